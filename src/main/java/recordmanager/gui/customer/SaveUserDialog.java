/*
 * Shows a modeless dialog for entering a new customer record or editing an existing one, and
 * writes the result through DataBaseide. The constructor loads the customer-type tree, builds the
 * GridBag form and limits the three phone fields to IntegerOnly documents. It then copies an
 * existing CustomerData into the controls and makes the editable name box a live lookup against
 * stored names. On save, save() copies every control back into customerData and calls add or
 * update depending on mark, and the button handler turns its 1, 0 or -1 result into a message and
 * a table refresh. A third button starts a configured external program or web address with the
 * caller's number or the mobile number.
 */
package recordmanager.gui.customer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import recordmanager.domain.CustomerData;
import recordmanager.domain.TypeDefine;
import recordmanager.gui.Config;
import recordmanager.gui.RecordMainFrame;
import recordmanager.sql.DataBaseide;

import elvenor.swing.JTreeComboBox;
import elvenor.util.GB2Alpha;
import elvenor.util.IntegerOnly;

/**
 * Keeps the record being edited in customerData; mark is set only in the constructor, so one
 * dialog instance stays in either add mode or edit mode for its whole life.
 */
public class SaveUserDialog extends JDialog {

    private TypeTree typeTree;
    private RecordMainFrame recordMainFrame;
    private DataBaseide dataBaseide;
    private CustomerData customerData;
    /**
     * 0 when opened without a record (add), 1 when opened with one (edit); save() and the save
     * handler branch on it, and with any other value save() returns 0 without touching the
     * database.
     */
    private int mark = 0;
    private CustomerManagePanel customerManagePanel;
    /**
     * Editor component of nameComboBox, fetched after initComponents; the key listener and the
     * save handler read the typed name from it rather than from the combo box selection.
     */
    private JTextField textField;
    /**
     * Incoming caller number set by setCallInPhone; while it is empty, jButton1ActionPerformed
     * falls back to the mobile field.
     */
    private String phone = "";
    /**
     * Model put into nameComboBox by setNameComboBox to hold the name suggestions.
     */
    private DefaultComboBoxModel nameComboBoxModel = new DefaultComboBoxModel();
    /**
     * Supplies the external path and the web-address flag that jButton1ActionPerformed uses.
     */
    private Config config;

    /**
     * 创建客户信息对话框，customerData为空时为新增，否则为编辑
     */
    public SaveUserDialog(RecordMainFrame recordMainFrame, CustomerData customerData, String num) {
        // The owner frame also supplies the config, the database handle and the customer panel
        // that is refreshed after a successful save.
        super(recordMainFrame);
        this.recordMainFrame = recordMainFrame;
        this.config =recordMainFrame.getConfig();
        this.customerData = customerData;
        if (customerData == null) {
            mark = 0;
        } else {
            mark = 1;
        }
        dataBaseide = recordMainFrame.getDataBaseide();
        customerManagePanel = recordMainFrame.getCustomerManagePanel();
        // Init runs before the tree is attached to treeComboBox and before setTextField searches
        // it for the stored type.
        typeTree = new TypeTree(dataBaseide, "客户分类", DataBaseide.CUSTOMER_TYPE);
        typeTree.Init();
        // initComponents creates every control, so each call below that touches a control must
        // stay after it.
        initComponents();
        treeComboBox.setTree(typeTree);
        // The phone fields get IntegerOnly documents before setTextField fills them; setDocument
        // installs a new empty document, so swapping these two calls would wipe the loaded
        // numbers.
        setNumOnly();
        setTextField();
        // The listener below works on the text component inside the editable name box, not on the
        // box itself.
        textField = (JTextField) nameComboBox.getEditor().getEditorComponent();
        textField.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Enter copies the highlighted suggestion into the editor, so it becomes the name
                // text that the save handler checks.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (nameComboBox.getItemCount() > 0) {
                        textField.setText(nameComboBox.getSelectedItem().toString());
                    }
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Enter and the arrow keys return early, so moving through the popup or accepting
                // a suggestion does not re-run the query and rebuild the list under the cursor.
                if (e.getKeyCode() == KeyEvent.VK_ENTER ||
                        e.getKeyCode() == KeyEvent.VK_DOWN ||
                        e.getKeyCode() == KeyEvent.VK_UP ||
                        e.getKeyCode() == KeyEvent.VK_LEFT ||
                        e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    return;
                }
                // Every other released key, including Backspace and plain characters, runs a fresh
                // lookup on the current text.
                setNameComboBox();
            }
        });
        // Modeless is set before setVisible(true), so the constructor returns at once and the
        // caller can still call setCallInPhone on the open dialog; a modal dialog would block here
        // until it closed.
        this.setModalityType(Dialog.ModalityType.MODELESS);
        this.setVisible(true);
    }

    /**
     * Rebuilds the name suggestions from a database lookup on whatever the user has typed so far.
     */
    private void setNameComboBox() {
        // The typed text is read before removeAllItems, which can change what the editor shows.
        String name = ((JTextField) nameComboBox.getEditor().getEditorComponent()).getText();
        List<CustomerData> list = dataBaseide.getCustomerDataForName(name);

        nameComboBox.removeAllItems();
        nameComboBox.setPopupVisible(false);
        // Adds at most 11 names because the break comes after the add, so indexes 0 through 10 are
        // kept: 25 matches show 11, and no matches leave the popup empty.
        for (int i = 0; i < list.size(); i++) {
            nameComboBoxModel.addElement(list.get(i).name);
            if (i >= 10) {
                break;
            }
        }
        nameComboBox.setModel(nameComboBoxModel);
        // Puts the typed text back after the removal and the model swap, so the editor keeps
        // exactly what the user typed instead of a suggestion.
        textField.setText(name);
        // The popup was hidden before the rebuild and is reopened here so it shows the new items.
        nameComboBox.setPopupVisible(true);
    }

    /**
     * 设置只能输入数字
     */
    public void setNumOnly() {
        // Called once from the constructor before setTextField; calling it again later would
        // install empty documents and clear all three phone fields.
        mobileTextField.setDocument(new IntegerOnly());
        homephoneTextField.setDocument(new IntegerOnly());
        workphoneTextField.setDocument(new IntegerOnly());
    }

    public void setCallInPhone(String phone) {
        // Stores the caller number for the detail button. For a new record it also pre-fills the
        // mobile field, while an existing record keeps its stored mobile number. The title suffix
        // is appended, so each call adds another one.
        this.phone = phone;
        if (customerData == null) {
            mobileTextField.setText(phone);
        }
        setTitle(getTitle() + "-->来电号码:" + phone);
    }

    /**
     * 通过customerdata的值来初始化窗口控件
     */
    public void setTextField() {
        // Edit mode copies each stored field into its control; the phone values pass through the
        // IntegerOnly documents installed just before.
        if (mark == 1) {
            // The tree is expanded, then the node whose user object matches a TypeDefine built
            // from the stored treetype id is wrapped in a TreePath and selected in the tree box.
            typeTree.expandAll(true);
            TypeDefine typedefine = new TypeDefine(customerData.treetype);
            TreePath treepath = new TreePath(typeTree.findUserObject(typedefine));
            treeComboBox.setSelectedItem(treepath);
            // The name box is cleared and given only the stored name, so the editor starts out
            // showing it.
            nameComboBox.removeAllItems();
            nameComboBox.addItem(customerData.name);
            nameComboBox.setSelectedItem(customerData.name);
            idcardTextField.setText(customerData.namecardnumber);
            cardnumberField.setText(customerData.cardnumber);
            emailTextField.setText(customerData.email);
            mobileTextField.setText(customerData.mobilenumber);
            homephoneTextField.setText(customerData.homenumber);
            workphoneTextField.setText(customerData.officenumber);
            addressTextField.setText(customerData.address);
            postalcodeTextField.setText(customerData.zipcode);
            qqnumberField.setText(customerData.qqnumber);
            remarkTextArea.setText(customerData.backup);
            companyTextField.setText(customerData.company);
            // sex is stored as the combo index, 0 to 2 for the three entries set in
            // initComponents; setSelectedIndex throws IllegalArgumentException for a value below
            // -1 or above 2.
            sexComboBox.setSelectedIndex(customerData.sex);
        } else {
            // Add mode preselects the first row of the tree, so a path is already selected when
            // save reads it.
            treeComboBox.setSelectedItem(typeTree.getPathForRow(0));
        }
    }

    /**
     * 保存更改，如果是增加时保存为添加一条记录
     * 编辑记录时更新这条记录
     *
     * @return 数据库更改的记录数
     */
    public int save() {
        GB2Alpha converter = new GB2Alpha();
        int result = 0;
        // A new object is created only when none was passed in; mark stays 0, so this object is
        // inserted rather than updated.
        if (customerData == null) {
            customerData = new CustomerData();
        }
        // The last component of the chosen path is the type node: a TypeDefine user object gives
        // its id as treetype, and any other user object gives 0.
        TreePath selectedPath = (TreePath) treeComboBox.getSelectedItem();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
        Object object = parentNode.getUserObject();
        if (object instanceof TypeDefine) {
            TypeDefine typeDefine = (TypeDefine) object;
            customerData.treetype = typeDefine.getId();
        } else {
            customerData.treetype = 0;
        }
        // The name is taken from the combo box's selected item and trimmed, and namepy is derived
        // from that same name by GB2Alpha.
        String name = nameComboBox.getSelectedItem().toString().trim();
        // Every text value is trimmed before it is stored, so a field holding only spaces is saved
        // as empty.
        customerData.namecardnumber = idcardTextField.getText().trim();
        customerData.name = name;
        customerData.namepy = converter.String2Alpha(name);
        customerData.cardnumber = cardnumberField.getText().trim();
        customerData.email = emailTextField.getText().trim();
        customerData.mobilenumber = mobileTextField.getText().trim();
        customerData.homenumber = homephoneTextField.getText().trim();
        customerData.officenumber = workphoneTextField.getText().trim();
        customerData.address = addressTextField.getText().trim();
        customerData.zipcode = postalcodeTextField.getText().trim();
        customerData.qqnumber = qqnumberField.getText().trim();
        customerData.backup = remarkTextArea.getText().trim();
        customerData.company = companyTextField.getText().trim();
        // sex keeps the combo index, not the label text.
        customerData.sex = sexComboBox.getSelectedIndex();

        // mark chooses insert or update; the count is returned unchanged, and the save handler
        // reads 1 as success, 0 as failure and -1 as a connection error.
        if (mark == 0) {
            result = dataBaseide.addCustomerData(customerData);
        } else if (mark == 1) {
            result = dataBaseide.updateCustomerData(customerData);

        }
        return result;
    }

    /**
     * 初始化界面组件
     */
    private void initComponents() {

        // Controls are created first and then laid out on a six-column GridBag grid: labels in
        // columns 0, 2 and 4, inputs in 1, 3 and 5, rows 0 to 3 for fields, row 4 for the type
        // tree and the note, rows 5 and 6 for remarks, and row 7 for the buttons.
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        cardnumberField = new JTextField();
        idcardTextField = new JTextField();
        qqnumberField = new JTextField();
        emailTextField = new JTextField();
        mobileTextField = new JTextField();
        addressTextField = new JTextField();
        homephoneTextField = new JTextField();
        postalcodeTextField = new JTextField();
        workphoneTextField = new JTextField();
        companyTextField = new JTextField();
        saveButton = new JButton();
        cancelButton = new JButton();
        sexComboBox = new JComboBox<>();
        treeComboBox = new JTreeComboBox();
        jLabel5 = new JLabel();
        jScrollPane1 = new JScrollPane();
        remarkTextArea = new JTextArea();
        jLabel6 = new JLabel();
        nameComboBox = new JComboBox<>();
        jButton1 = new JButton();

        // Closing the window disposes the dialog, the same as the cancel button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("客户详细信息");

        jPanel1.setPreferredSize(new Dimension(600, 340));
        jPanel1.setLayout(new GridBagLayout());

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Email:");
        jLabel2.setPreferredSize(new Dimension(60, 23));
        // A fresh GridBagConstraints is made for each component, so settings such as anchor or
        // gridwidth do not carry over to the next component.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel2, gridBagConstraints);

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("真实姓名:");
        jLabel1.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel1, gridBagConstraints);

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("手机号码:");
        jLabel3.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel3, gridBagConstraints);

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("地址:");
        jLabel4.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel4, gridBagConstraints);

        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("身份证号:");
        jLabel7.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel7, gridBagConstraints);

        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setText("性别:");
        jLabel8.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel8, gridBagConstraints);

        jLabel9.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel9.setText("家庭电话:");
        jLabel9.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel9, gridBagConstraints);

        jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel10.setText("邮编:");
        jLabel10.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel10, gridBagConstraints);

        jLabel13.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel13.setText("卡号:");
        jLabel13.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel13, gridBagConstraints);

        jLabel14.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel14.setText("QQ/MSN:");
        jLabel14.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel14, gridBagConstraints);

        jLabel15.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel15.setText("办公电话:");
        jLabel15.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel15, gridBagConstraints);

        jLabel16.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel16.setText("公司:");
        jLabel16.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel16, gridBagConstraints);

        jLabel17.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel17.setText("备注:");
        jLabel17.setVerticalAlignment(SwingConstants.TOP);
        jLabel17.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel17, gridBagConstraints);

        cardnumberField.setMaximumSize(new Dimension(80, 23));
        cardnumberField.setMinimumSize(new Dimension(80, 23));
        cardnumberField.setPreferredSize(new Dimension(80, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(cardnumberField, gridBagConstraints);

        idcardTextField.setMaximumSize(new Dimension(136, 23));
        idcardTextField.setMinimumSize(new Dimension(136, 23));
        idcardTextField.setPreferredSize(new Dimension(136, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        // Inputs in column 5 get a right inset of 10 to keep a margin from the dialog edge; the
        // other columns use 0.
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        jPanel1.add(idcardTextField, gridBagConstraints);

        qqnumberField.setMaximumSize(new Dimension(120, 23));
        qqnumberField.setMinimumSize(new Dimension(120, 23));
        qqnumberField.setPreferredSize(new Dimension(120, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(qqnumberField, gridBagConstraints);

        emailTextField.setMaximumSize(new Dimension(136, 23));
        emailTextField.setMinimumSize(new Dimension(136, 23));
        emailTextField.setPreferredSize(new Dimension(136, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        jPanel1.add(emailTextField, gridBagConstraints);

        mobileTextField.setMaximumSize(new Dimension(120, 23));
        mobileTextField.setMinimumSize(new Dimension(120, 23));
        mobileTextField.setPreferredSize(new Dimension(120, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(mobileTextField, gridBagConstraints);

        addressTextField.setMaximumSize(new Dimension(136, 23));
        addressTextField.setMinimumSize(new Dimension(136, 23));
        addressTextField.setPreferredSize(new Dimension(136, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        jPanel1.add(addressTextField, gridBagConstraints);

        homephoneTextField.setMaximumSize(new Dimension(120, 23));
        homephoneTextField.setMinimumSize(new Dimension(120, 23));
        homephoneTextField.setPreferredSize(new Dimension(120, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(homephoneTextField, gridBagConstraints);

        postalcodeTextField.setMaximumSize(new Dimension(80, 23));
        postalcodeTextField.setMinimumSize(new Dimension(80, 23));
        postalcodeTextField.setPreferredSize(new Dimension(80, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(postalcodeTextField, gridBagConstraints);

        workphoneTextField.setMaximumSize(new Dimension(120, 23));
        workphoneTextField.setMinimumSize(new Dimension(120, 23));
        workphoneTextField.setPreferredSize(new Dimension(120, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(workphoneTextField, gridBagConstraints);

        companyTextField.setMaximumSize(new Dimension(136, 23));
        companyTextField.setMinimumSize(new Dimension(136, 23));
        companyTextField.setPreferredSize(new Dimension(136, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        jPanel1.add(companyTextField, gridBagConstraints);

        saveButton.setText("保存");
        saveButton.setPreferredSize(new Dimension(60, 24));
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
        jPanel1.add(saveButton, gridBagConstraints);

        cancelButton.setText("取消");
        cancelButton.setPreferredSize(new Dimension(60, 24));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 30, 10, 10);
        jPanel1.add(cancelButton, gridBagConstraints);

        // The position of each entry here is the value that save stores as sex and that
        // setTextField restores.
        sexComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"保密", "男", "女"}));
        sexComboBox.setMaximumSize(new Dimension(80, 23));
        sexComboBox.setMinimumSize(new Dimension(80, 23));
        sexComboBox.setPreferredSize(new Dimension(80, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(sexComboBox, gridBagConstraints);

        treeComboBox.setMinimumSize(new Dimension(280, 23));
        treeComboBox.setPreferredSize(new Dimension(280, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        // The tree box spans columns 1 to 3 so its 280-pixel width sits beside its label.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(treeComboBox, gridBagConstraints);

        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("类型:");
        jLabel5.setPreferredSize(new Dimension(60, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel5, gridBagConstraints);

        jScrollPane1.setMinimumSize(new Dimension(496, 100));
        jScrollPane1.setPreferredSize(new Dimension(496, 100));

        remarkTextArea.setColumns(20);
        remarkTextArea.setLineWrap(true);
        remarkTextArea.setRows(2);
        remarkTextArea.setMinimumSize(new Dimension(144, 44));
        jScrollPane1.setViewportView(remarkTextArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        // The remark scroll pane spans columns 1 to 5 and rows 5 and 6, under the type row.
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        jPanel1.add(jScrollPane1, gridBagConstraints);

        jLabel6.setForeground(Color.RED);
        jLabel6.setText("注:备注字数不能超过2000字!");
        jLabel6.setPreferredSize(new Dimension(156, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        jPanel1.add(jLabel6, gridBagConstraints);

        // Editable so a new name can be typed; the constructor attaches its key listener to this
        // box's editor.
        nameComboBox.setEditable(true);
        nameComboBox.setMaximumSize(new Dimension(80, 23));
        nameComboBox.setMinimumSize(new Dimension(80, 23));
        nameComboBox.setPreferredSize(new Dimension(80, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(nameComboBox, gridBagConstraints);

        jButton1.setText("调客户详细资料");
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        jPanel1.add(jButton1, gridBagConstraints);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        getAccessibleContext().setAccessibleParent(null);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 623 by 356 dialog with integer division: on a 1920 by 1080 screen the origin
        // is ((1920 - 623) / 2, (1080 - 356) / 2) = (648, 362).
        setBounds((screenSize.width - 623) / 2, (screenSize.height - 356) / 2, 623, 356);
    }

    /**
     * 保存按钮的响应事件
     *
     * @param evt
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
        // The check uses the editor text trimmed, so a name of only spaces is rejected before save
        // runs.
        String namestr = textField.getText().trim();
        if (namestr.equals("")) {
            JOptionPane.showMessageDialog(this, "姓名不能为空");
        } else {
            // A result of 1 shows success, closes the dialog and reloads the customer table, 0
            // keeps the dialog open with a failure message, and -1 reports a connection error; any
            // other value shows nothing.
            int result = save();
            if (result == 1) {
                if (mark == 0) {
                    JOptionPane.showMessageDialog(this, "增加成功");
                } else if (mark == 1) {
                    JOptionPane.showMessageDialog(this, "修改成功");
                }
                this.dispose();
                customerManagePanel.refreshTable();
            } else if (result == 0) {
                if (mark == 0) {
                    JOptionPane.showMessageDialog(this, "增加失败");
                } else if (mark == 1) {
                    JOptionPane.showMessageDialog(this, "修改失败");
                }
            } else if (result == -1) {
                JOptionPane.showMessageDialog(this, "数据库连接错误");
            }
        }
    }

    /**
     * 取消按钮的响应事件
     *
     * @param evt
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // If the configured external path is empty, the handler shows a message and runs nothing.
        String lsApp=config.GetPath();
        if (lsApp.equals("")) {
            JOptionPane.showMessageDialog(this, "未设置外部路径！");
            return;
        }

        // The mobile field is read as typed, without trimming.
        String mobilephone = mobileTextField.getText();

        String exc = "";
        Runtime runn = Runtime.getRuntime();
        // Web mode appends one number to the configured address and opens it through rundll32's
        // URL handler; the caller number takes priority over the mobile field. With phone empty
        // and mobile 13800, the target is the path followed directly by 13800.
        if (config.isWebAddress()) {
            //网址
            if (phone.equals("") && !mobilephone.equals("")) {
                //使用默认浏览器打开网页
                exc = "rundll32 url.dll,FileProtocolHandler " + lsApp + mobilephone;
            } else if (!phone.equals("")) {
                exc = "rundll32 url.dll,FileProtocolHandler " + lsApp + phone;
            } else {
                JOptionPane.showMessageDialog(this, "调用客户详细信息失败！");
                return;
            }
        } else {
            // Program mode runs the path with the caller number and then the mobile number as
            // separate arguments, and leaves out the mobile number when it repeats the caller's:
            // phone 555 with mobile 555 gives "path 555", and phone 555 with mobile 777 gives
            // "path 555 777".
            if (phone.equals("") && mobilephone.equals("")) {
                JOptionPane.showMessageDialog(this, "调用客户详细信息失败！");
                return;
            } else {
                exc = lsApp;
                if (!phone.equals("")) {
                    exc = exc + " " + phone;
                }
                if (!mobilephone.equals("") && !mobilephone.equals(phone)) {
                    exc = exc + " " + mobilephone;
                }
            }
        }
        try {
            // exec(String) splits the command on whitespace, so the path and each number reach the
            // program as separate tokens.
            runn.exec(exc);
        } catch (IOException ex) {
            // An IOException from starting the process is logged and reported, and the dialog
            // stays open.
            Logger.getLogger(SaveUserDialog.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "调用客户详细信息失败！");
        }
    }

    // Variables declaration - do not modify
    public JTextField addressTextField;
    public JTextField cardnumberField;
    public JTextField companyTextField;
    public JTextField emailTextField;
    public JTextField homephoneTextField;
    public JTextField idcardTextField;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    /**
     * Holds an IntegerOnly document after setNumOnly; setCallInPhone pre-fills it for new records.
     */
    public JTextField mobileTextField;
    /**
     * Editable name box whose list setNameComboBox replaces after each non-navigation key release.
     */
    private JComboBox nameComboBox;
    public JTextField postalcodeTextField;
    public JTextField qqnumberField;
    private JTextArea remarkTextArea;
    public JButton cancelButton;
    public JButton saveButton;
    /**
     * Its selected index, 0 to 2, is the sex value stored in CustomerData.
     */
    public JComboBox sexComboBox;
    /**
     * Drop-down showing typeTree; save reads its selected item as a TreePath.
     */
    private JTreeComboBox treeComboBox;
    public JTextField workphoneTextField;
    // End of variables declaration
}

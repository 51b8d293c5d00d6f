/*
 * Builds the customer management screen: a type tree on the left filters a paged customer table,
 * and a toolbar offers add, modify, delete, keyword search, import and export. The shared fields
 * page, keywords, treetype and totalpage hold the current query, and every filter or paging action
 * changes them and then calls refreshTable. refreshTable is the single path to
 * DataBaseide.getCustomerList, and it reloads both the table and the page-number panel. Only the
 * one-argument constructor sets recordMainFrame and dataBaseide and registers the paging and key
 * listeners, so the no-argument constructor builds just the components.
 */
package recordmanager.gui.customer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import recordmanager.gui.PageNumberPanel;
import recordmanager.gui.RecordMainFrame;
import recordmanager.sql.DataBaseide;

public class CustomerManagePanel extends JPanel implements KeyListener, ActionListener {

    private RecordMainFrame recordMainFrame;
    private DataBaseide dataBaseide;
    /**
     * Current page, starting at 1, passed to getCustomerList with perPage; reset to 1 whenever the
     * filter changes.
     */
    private int page = 1;
    private final int perPage = 20;
    /**
     * Trimmed search text from the keyword field; Init and the initial value set it to empty.
     */
    private String keywords = "";
    /**
     * Page count derived in refreshTable from the returned total; used by the last-page button and
     * to bound typed page numbers.
     */
    private int totalpage = 1;
    /**
     * Type ids of the selected tree node, passed as the type filter; starts as an empty vector
     * until a node is selected.
     */
    private Vector treetype = new Vector();
    private JButton addButton;
    private CustomerTable clientTable;
    private JButton delButton;
    /**
     * Import button; its handler calls importData.
     */
    private JButton jButton1;
    /**
     * Export button; its handler calls backupData.
     */
    private JButton jButton2;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextField keywordsTextField;
    private JButton modifyButton;
    private PageNumberPanel pageNumberPanel;
    private JButton searchButton;
    private TypeTree typeTree;

    public CustomerManagePanel() {
        initComponents();
    }

    public CustomerManagePanel(RecordMainFrame recordMainFrame) {
        this.recordMainFrame = recordMainFrame;
        // dataBaseide must be set before initComponents, because the type tree is built with it
        // there.
        dataBaseide = recordMainFrame.getDataBaseide();
        initComponents();
        addListener();
        // Enables delete and modify based on whether the table has any rows, not on whether a row
        // is actually selected.
        clientTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (clientTable.getRowCount() == 0) {
                    delButton.setEnabled(false);
                    modifyButton.setEnabled(false);
                } else {
                    delButton.setEnabled(true);
                    modifyButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Resets the tree, page and keyword, then reloads; the type filter in treetype is left as it
     * was.
     */
    public void Init() {
        typeTree.Init();
        page = 1;
        keywords = "";
        refreshTable();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        typeTree = new TypeTree(dataBaseide, "客户类型", DataBaseide.CUSTOMER_TYPE);
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        clientTable = new CustomerTable();
        pageNumberPanel = new PageNumberPanel();
        jPanel3 = new JPanel();
        addButton = new JButton();
        modifyButton = new JButton();
        delButton = new JButton();
        searchButton = new JButton();
        keywordsTextField = new JTextField();
        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "客户管理"));
        setMinimumSize(new Dimension(1020, 640));
        setPreferredSize(new Dimension(1020, 640));
        setLayout(new BorderLayout());

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "客户类型"));
        jPanel1.setPreferredSize(new Dimension(160, 500));
        jPanel1.setLayout(new CardLayout());

        typeTree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent evt) {
                typeTreeValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(typeTree);

        jPanel1.add(jScrollPane1, "card2");

        add(jPanel1, BorderLayout.WEST);

        jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "客户查询"));
        jPanel2.setPreferredSize(new Dimension(800, 500));
        jPanel2.setLayout(new BorderLayout());

        jScrollPane2.setPreferredSize(new Dimension(750, 465));
        clientTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                clientTableMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(clientTable);

        jPanel2.add(jScrollPane2, BorderLayout.CENTER);

        jPanel2.add(pageNumberPanel, BorderLayout.SOUTH);

        jPanel3.setPreferredSize(new Dimension(650, 40));
        // Null layout, so each toolbar control below is placed by its setBounds call, and
        // preferred sizes do not position it.
        jPanel3.setLayout(null);

        addButton.setText("增加");
        addButton.setPreferredSize(new Dimension(60, 24));
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        jPanel3.add(addButton);
        addButton.setBounds(10, 8, 60, 24);

        modifyButton.setText("修改");
        modifyButton.setPreferredSize(new Dimension(60, 24));
        modifyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                modifyButtonActionPerformed(evt);
            }
        });
        jPanel3.add(modifyButton);
        modifyButton.setBounds(80, 8, 60, 24);

        delButton.setText("删除");
        delButton.setPreferredSize(new Dimension(60, 24));
        delButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                delButtonActionPerformed(evt);
            }
        });
        jPanel3.add(delButton);
        delButton.setBounds(150, 8, 60, 24);

        searchButton.setText("查询");
        searchButton.setPreferredSize(new Dimension(60, 24));
        searchButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        });
        jPanel3.add(searchButton);
        searchButton.setBounds(370, 8, 60, 24);

        keywordsTextField.setPreferredSize(new Dimension(80, 20));
        jPanel3.add(keywordsTextField);
        keywordsTextField.setBounds(280, 10, 80, 20);

        jLabel1.setText("关键字:");
        jPanel3.add(jLabel1);
        jLabel1.setBounds(230, 10, 42, 20);

        jButton1.setText("导入");
        jButton1.setPreferredSize(new Dimension(60, 24));
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton1);
        jButton1.setBounds(440, 8, 60, 24);

        jButton2.setText("导出");
        jButton2.setPreferredSize(new Dimension(60, 24));
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton2);
        jButton2.setBounds(510, 8, 60, 24);

        jPanel2.add(jPanel3, BorderLayout.NORTH);

        add(jPanel2, BorderLayout.CENTER);
    }

    private void addButtonActionPerformed(ActionEvent evt) {
        // Opens the same dialog as modify, but with no customer data, so it creates a new record.
        new SaveUserDialog(recordMainFrame, null, "");
    }

    private void modifyButtonActionPerformed(ActionEvent evt) {
        if (clientTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(recordMainFrame, "请选择要修改的记录");
            return;
        }
        // Reads the customer id from column 6 of the selected row and passes column 2's value
        // along with the loaded customer data.
        int id = Integer.valueOf(clientTable.getValueAt(clientTable.getSelectedRow(), 6).toString());
        new SaveUserDialog(recordMainFrame, dataBaseide.getCustomerData(id), clientTable.getValueAt(clientTable.getSelectedRow(), 2).toString());

    }

    private void delButtonActionPerformed(ActionEvent evt) {
        // Exactly one selected row takes the single-record path; any other count, including none,
        // takes the batch path. With no rows selected, the batch path still asks for confirmation
        // and reports zero deletions.
        if (clientTable.getSelectedRowCount() == 1) {
            int id = Integer.valueOf(clientTable.getValueAt(clientTable.getSelectedRow(), 7).toString());
            int j = JOptionPane.showConfirmDialog(recordMainFrame, "确认删除这条记录?", "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (j == JOptionPane.YES_OPTION) {
                // Result codes map to messages: 1 for success, 0 for failure, -1 for a connection
                // error; any other value shows nothing.
                int i = dataBaseide.delCustomerData(id);
                if (i == 1) {
                    JOptionPane.showMessageDialog(recordMainFrame, "删除成功");
                    refreshTable();
                } else if (i == 0) {
                    JOptionPane.showMessageDialog(recordMainFrame, "删除失败");
                } else if (i == -1) {
                    JOptionPane.showMessageDialog(recordMainFrame, "连接错误");
                }
            }
        } else {
            // View row indices are captured once; the table is not reloaded until after the loop,
            // so they stay valid while ids are read.
            int[] ID = clientTable.getSelectedRows();
            int succeed = 0;
            int lost = 0;
            int j = JOptionPane.showConfirmDialog(recordMainFrame, "确认删除选中的所有记录?", "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (j == JOptionPane.YES_OPTION) {
                for (int i = 0; i < ID.length; i++) {
                    int id = Integer.valueOf(clientTable.getValueAt(ID[i], 7).toString());
                    int k = dataBaseide.delCustomerData(id);
                    if (k == 1) {
                        succeed++;
                    } else if (k == 0) {
                        lost++;
                    } else if (k == -1) {
                        JOptionPane.showMessageDialog(recordMainFrame, "连接错误");
                        break;
                    }
                }
                JOptionPane.showMessageDialog(recordMainFrame, "删除成功" + succeed + "条，失败" + lost + "条");
            }
            // Runs whether or not the user confirmed, because it sits outside the YES check.
            refreshTable();
        }
    }

    private void typeTreeValueChanged(TreeSelectionEvent evt) {
        DefaultMutableTreeNode node = typeTree.getTreeNode(evt.getPath());
        // The filter becomes the id set gathered for the chosen node, and the page resets so the
        // new filter starts at its first page.
        treetype = typeTree.getAllSelectionNodeID(node);
        page = 1;
        refreshTable();
        // Buttons are toggled after the refresh because it is the reloaded row count that decides
        // them.
        if (clientTable.getRowCount() == 0) {
            delButton.setEnabled(false);
            modifyButton.setEnabled(false);
        } else {
            delButton.setEnabled(true);
            modifyButton.setEnabled(true);
        }
    }

    private void clientTableMouseClicked(MouseEvent evt) {
        if (evt.getButton() == MouseEvent.BUTTON1) {
            int column = clientTable.columnAtPoint(evt.getPoint());
            int id = Integer.valueOf(clientTable.getValueAt(clientTable.getSelectedRow(), 6).toString());
            // A double click anywhere in a row, or a single click in column 6, opens the edit
            // dialog. A single click in column 7 goes through delButton so the usual confirmation
            // runs.
            if (evt.getClickCount() >= 2 || column == 6) {
                new SaveUserDialog(recordMainFrame, dataBaseide.getCustomerData(id), clientTable.getValueAt(clientTable.getSelectedRow(), 2).toString());
            } else if (column == 7) {
                delButton.doClick();
            }
        }
    }

    private void searchButtonActionPerformed(ActionEvent evt) {
        // Only pressing search or Enter copies the field into keywords; typing alone does not
        // change the query.
        keywords = keywordsTextField.getText().trim();
        page = 1;
        refreshTable();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        importData();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        backupData();
    }

    /**
     * 导入客户资料
     */
    public void importData() {
        Object[] object = {"本机", "录音盒", "取消"};
        JOptionPane jOptionPane = new JOptionPane("请选择从何处导入客户资料?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, object);
        jOptionPane.createDialog("系统提示").setVisible(true);
        // getValue returns the chosen option object, so only the two named choices act; cancel or
        // closing the dialog matches neither and does nothing.
        if ("本机".equals(jOptionPane.getValue())) {
            JFileChooser putinFileChooser = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("客户资料(*.dat)", "dat");
            putinFileChooser.setFileFilter(filter);
            putinFileChooser.setDialogTitle("客户资料导入");
            int returnVal = putinFileChooser.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String file = putinFileChooser.getSelectedFile().toString();
                try {
                    dataBaseide.importCustomerData(file);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(recordMainFrame, "导入失败!");
                }
            }
        } else if ("录音盒".equals(jOptionPane.getValue())) {
            recordMainFrame.getInfoFromFtp();
        }
    }

    /**
     * 备份客户资料
     */
    public void backupData() {
        Object[] object = {"本机", "录音盒", "取消"};
        JOptionPane jOptionPane = new JOptionPane("请选择将客户资料导出到何处?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, object);
        jOptionPane.createDialog("系统提示").setVisible(true);
        if ("本机".equals(jOptionPane.getValue())) {
            JFileChooser putoutFileChooser = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("客户资料(*.dat)", "dat");
            putoutFileChooser.setFileFilter(filter);
            putoutFileChooser.setDialogTitle("客户资料导出");
            int returnVal = putoutFileChooser.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String file = putoutFileChooser.getSelectedFile().toString();
                // Adds the extension when the user omits it, e.g. "backup" becomes "backup.dat"
                // and "backup.dat" stays unchanged.
                file = file.endsWith(".dat") ? file : file + ".dat";
                dataBaseide.backupCustomerData(file);
            }
        } else if ("录音盒".equals(jOptionPane.getValue())) {
            recordMainFrame.setInfoToFtp();
        }
    }

    /**
     * 数据面板页面刷新
     */
    public void refreshTable() {
        Vector rows = new Vector();
        // getCustomerList fills rows with one page of results, and its return value is used as the
        // total count across all pages.
        int i = dataBaseide.getCustomerList(rows, treetype, keywords, this.perPage, this.page);
        clientTable.loadData(rows);
        // Ceiling division: 45 rows at 20 per page gives 44/20+1 = 3; 40 gives 39/20+1 = 2; 0
        // gives -1/20+1 = 1 because integer division truncates toward zero.
        totalpage = (i - 1) / perPage + 1;
        pageNumberPanel.PageInfo(i, totalpage, page);
    }

    /**
     * 监听添加
     */
    private void addListener() {
        // All five navigation buttons share this panel as listener, and actionPerformed tells them
        // apart by event source.
        pageNumberPanel.pagefirstButton.addActionListener(this);
        pageNumberPanel.pageupButton.addActionListener(this);
        pageNumberPanel.pagedownButton.addActionListener(this);
        pageNumberPanel.pagelastButton.addActionListener(this);
        pageNumberPanel.turnButton.addActionListener(this);
        pageNumberPanel.pagenumTextField.addKeyListener(this);
        keywordsTextField.addKeyListener(this);
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Enter is handled by whichever registered field has focus: in the keyword field it runs a
     * search, and in the page field it runs the jump.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (keywordsTextField.hasFocus()) {
                searchButton.doClick();
            } else if (pageNumberPanel.pagenumTextField.hasFocus()) {
                pageNumberPanel.turnButton.doClick();
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == pageNumberPanel.pagefirstButton) {
            page = 1;
            refreshTable();
        } else if (e.getSource() == pageNumberPanel.pagelastButton) {
            page = totalpage;
            refreshTable();
        } else if (e.getSource() == pageNumberPanel.pageupButton) {
            // Up and down step page by one and reload.
            page--;
            refreshTable();
        } else if (e.getSource() == pageNumberPanel.pagedownButton) {
            page++;
            refreshTable();
        } else if (e.getSource() == pageNumberPanel.turnButton) {
            String text = pageNumberPanel.pagenumTextField.getText().trim();
            if (text.length() > 0) {
                // The field is cleared before parsing. Only pages 1 to totalpage are accepted:
                // with totalpage 3, entering 3 loads page 3, and entering 4 or 0 is ignored.
                pageNumberPanel.pagenumTextField.setText("");
                int turnpage = Integer.parseInt(text);
                if (turnpage < totalpage + 1 && turnpage > 0) {       //页码输入控制
                    page = turnpage;
                    refreshTable();
                }
            }
        }
    }
}

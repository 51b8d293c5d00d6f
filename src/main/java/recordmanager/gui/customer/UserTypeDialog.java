/*
 * Dialog for managing the customer type tree. The constructor takes the database and the customer
 * panel from the main frame, builds the components, loads the tree, then shows itself; when modal,
 * setVisible blocks until the dialog is closed. Each button asks the TypeTree to change both store
 * and tree, then calls the customer panel's Init so that panel reloads too.
 */
package recordmanager.gui.customer;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;

import recordmanager.gui.RecordMainFrame;
import recordmanager.sql.DataBaseide;

public class UserTypeDialog extends javax.swing.JDialog {

    RecordMainFrame recordMainFrame;

    private DataBaseide dataBaseide;

    /**
     * Fetched once in the constructor, so every button refreshes that same panel instance.
     */
    CustomerManagePanel customerManagePanel;

    public UserTypeDialog(RecordMainFrame recordMainFrame, boolean modal) {
        super(recordMainFrame, modal);
        this.recordMainFrame = recordMainFrame;
        // Must be assigned before initComponents, because the TypeTree built there receives this
        // reference.
        this.dataBaseide = recordMainFrame.getDataBaseide();
        this.customerManagePanel = recordMainFrame.getCustomerManagePanel();
        initComponents();
        // Needs initComponents to have created the tree first.
        typeTree1.Init();
        setVisible(true);
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        addButton = new javax.swing.JButton();
        modifyButton = new javax.swing.JButton();
        delButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        // Uses the customer type set, so every store call from this tree passes CUSTOMER_TYPE.
        typeTree1 = new TypeTree(dataBaseide, "客户分类", DataBaseide.CUSTOMER_TYPE);
        exitButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("客户分类管理");
        jPanel1.setPreferredSize(new java.awt.Dimension(500, 400));
        // With a null layout, each component is placed only by the setBounds calls below.
        jPanel1.setLayout(null);

        addButton.setText("添加");
        addButton.setPreferredSize(new java.awt.Dimension(80, 40));
        addButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        jPanel1.add(addButton);
        addButton.setBounds(410, 20, 80, 40);

        modifyButton.setText("修改");
        modifyButton.setPreferredSize(new java.awt.Dimension(80, 40));
        modifyButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                modifyButtonActionPerformed(evt);
            }
        });

        jPanel1.add(modifyButton);
        modifyButton.setBounds(410, 70, 80, 40);

        delButton.setText("删除");
        delButton.setPreferredSize(new java.awt.Dimension(80, 40));
        delButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delButtonActionPerformed(evt);
            }
        });

        jPanel1.add(delButton);
        delButton.setBounds(410, 120, 80, 40);

        jScrollPane1.setViewportView(typeTree1);

        jPanel1.add(jScrollPane1);
        jScrollPane1.setBounds(10, 10, 390, 380);

        exitButton.setText("关闭");
        exitButton.setPreferredSize(new java.awt.Dimension(80, 40));
        exitButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });

        jPanel1.add(exitButton);
        exitButton.setBounds(410, 170, 80, 40);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 508 x 434 window, e.g. on a 1920 x 1080 screen x = (1920 - 508) / 2 = 706 and
        // y = (1080 - 434) / 2 = 323.
        setBounds((screenSize.width - 508) / 2, (screenSize.height - 434) / 2, 508, 434);
    }

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        String name = JOptionPane.showInputDialog(this, "请输入名称");
        // A cancelled prompt returns null and an empty entry is rejected, so neither reaches the
        // tree or refreshes the panel.
        if (name != null && !name.equals("")) {
            typeTree1.addNode(name);
            // Runs even if the store call failed inside addNode, which only prints to the console.
            customerManagePanel.Init();
        }
    }//GEN-LAST:event_addButtonActionPerformed

    private void modifyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_modifyButtonActionPerformed
        String name = JOptionPane.showInputDialog(this, "请输入名称");
        if (name != null && !name.equals("")) {
            // With nothing selected or the root selected, changeNode does nothing, but the panel
            // is still reloaded.
            typeTree1.changeNode(name);
            customerManagePanel.Init();
        }
    }//GEN-LAST:event_modifyButtonActionPerformed

    /**
     * Runs without confirmation; with the root selected, delNode clears every customer type.
     */
    private void delButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_delButtonActionPerformed
        typeTree1.delNode();
        customerManagePanel.Init();
    }//GEN-LAST:event_delButtonActionPerformed

    private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitButtonActionPerformed
        // Only closes the dialog; every change has already been written by the tree methods.
        this.dispose();
    }//GEN-LAST:event_exitButtonActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;

    private javax.swing.JButton delButton;

    private javax.swing.JButton exitButton;

    private javax.swing.JPanel jPanel1;

    private javax.swing.JScrollPane jScrollPane1;

    private javax.swing.JButton modifyButton;

    private TypeTree typeTree1;
    // End of variables declaration//GEN-END:variables
}

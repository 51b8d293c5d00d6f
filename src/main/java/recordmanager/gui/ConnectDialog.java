/*
 * Dialog that collects a server IP, login name and password, plus save-password and auto-login
 * choices, and hands them to the owning RecordMainFrame to log in. The constructor fills the
 * fields from the frame's stored server and user info, builds an absolutely positioned layout and
 * shows itself. The connect handler checks that the IP and login name are not blank and packs the
 * inputs into a new UserInfo. It writes the IP into the frame's server info and closes the dialog
 * only when login reports success.
 */
package recordmanager.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import recordmanager.domain.ServerInfo;
import recordmanager.domain.UserInfo;

/**
 * 描述：连接录音盒并登录座席(座席号0-15或帐号名)
 */
public class ConnectDialog extends JDialog {

    private RecordMainFrame recordMainFrame;

    public ConnectDialog(RecordMainFrame recordMainFrame, boolean modal) {
        super(recordMainFrame, modal);
        this.recordMainFrame = recordMainFrame;
        initComponents();
        // Server info is read without a null check, so the frame must already hold one.
        ipTextField.setText(recordMainFrame.getServerInfo().getIpaddress());
        UserInfo userInfo = recordMainFrame.getUserInfo();
        // With no stored user the fields stay empty and both boxes stay unchecked.
        if (userInfo != null) {
            loginnameTextField.setText(userInfo.getLoginname());
            // The flags are ints where 1 means on, and the stored password is filled in only when
            // it was saved.
            if (userInfo.getSavepassword() == 1) {
                passwordField.setText(userInfo.getPassword());
            }
            savepasswordCheckBox.setSelected(userInfo.getSavepassword() == 1);
            autologinCheckBox.setSelected(userInfo.getAutologin() == 1);
        }
        // For a modal dialog this call blocks until the dialog is disposed, so the constructor
        // returns only after the dialog closes.
        setVisible(true);
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        ipTextField = new JTextField();
        jLabel2 = new JLabel();
        loginnameTextField = new JTextField();
        jLabel3 = new JLabel();
        passwordField = new JPasswordField();
        savepasswordCheckBox = new JCheckBox();
        autologinCheckBox = new JCheckBox();
        connectButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("连接");
        setResizable(false);

        jPanel1.setPreferredSize(new Dimension(300, 200));
        // With no layout manager every component needs setBounds, and pack sizes the dialog from
        // this preferred size.
        jPanel1.setLayout(null);

        jLabel1.setText("服务器IP:");
        jPanel1.add(jLabel1);
        jLabel1.setBounds(30, 20, 70, 23);
        jPanel1.add(ipTextField);
        ipTextField.setBounds(100, 20, 160, 23);

        jLabel2.setText("登录名:");
        jLabel2.setToolTipText("座席号(0-15)或帐号");
        jPanel1.add(jLabel2);
        jLabel2.setBounds(30, 55, 70, 23);
        jPanel1.add(loginnameTextField);
        loginnameTextField.setBounds(100, 55, 160, 23);

        jLabel3.setText("密码:");
        jPanel1.add(jLabel3);
        jLabel3.setBounds(30, 90, 70, 23);
        jPanel1.add(passwordField);
        passwordField.setBounds(100, 90, 160, 23);

        savepasswordCheckBox.setText("保存密码");
        jPanel1.add(savepasswordCheckBox);
        savepasswordCheckBox.setBounds(100, 120, 80, 23);

        autologinCheckBox.setText("自动登录");
        jPanel1.add(autologinCheckBox);
        autologinCheckBox.setBounds(180, 120, 80, 23);

        connectButton.setText("连接");
        connectButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                connectButtonActionPerformed(evt);
            }
        });
        jPanel1.add(connectButton);
        connectButton.setBounds(70, 155, 70, 25);

        cancelButton.setText("取消");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        jPanel1.add(cancelButton);
        cancelButton.setBounds(160, 155, 70, 25);

        getContentPane().add(jPanel1);
        // Pressing Enter in any field triggers connect.
        getRootPane().setDefaultButton(connectButton);
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centred after pack, so getWidth and getHeight hold the final size.
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
    }

    private void connectButtonActionPerformed(ActionEvent evt) {
        String ip = ipTextField.getText().trim();
        String loginname = loginnameTextField.getText().trim();
        // The blank checks run on trimmed text, IP first, and each failure returns with the dialog
        // still open.
        if (ip.equals("")) {
            JOptionPane.showMessageDialog(this, "服务器IP不能为空");
            return;
        }
        if (loginname.equals("")) {
            JOptionPane.showMessageDialog(this, "登录名不能为空");
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setLoginname(loginname);
        // The password is taken as typed, untrimmed, whether or not it is to be saved.
        userInfo.setPassword(new String(passwordField.getPassword()));
        userInfo.setSavepassword(savepasswordCheckBox.isSelected() ? 1 : 0);
        userInfo.setAutologin(autologinCheckBox.isSelected() ? 1 : 0);
        ServerInfo serverInfo = recordMainFrame.getServerInfo();
        serverInfo.setIpaddress(ip);
        // A false result keeps the dialog open so the user can try again.
        if (recordMainFrame.login(userInfo, serverInfo)) {
            dispose();
        }
    }

    // Variables declaration - do not modify
    private JCheckBox autologinCheckBox;
    private JButton cancelButton;
    private JButton connectButton;
    private JTextField ipTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JTextField loginnameTextField;
    private JPasswordField passwordField;
    private JCheckBox savepasswordCheckBox;
    // End of variables declaration
}

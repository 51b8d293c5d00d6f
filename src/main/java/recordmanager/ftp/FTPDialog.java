/*
 * Settings dialog that shows the FTP account held in the main frame's ServerInfo together with the
 * external-program path and the pop-out flag held in Config, and writes them back on save. The
 * constructor fills the fields only after initComponents has built them, then shows itself, so
 * with modal true the constructor call does not return until the dialog closes. Saving first
 * updates the shared ServerInfo and stores it through the frame's database object, then writes the
 * Config file. The dialog closes only when that file write succeeds, so a failed write leaves it
 * open with a message.
 */
package recordmanager.ftp;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import recordmanager.domain.ServerInfo;
import recordmanager.gui.Config;
import recordmanager.gui.RecordMainFrame;

/**
 * 描述：参数设置，录音盒FTP帐号及来电调用的外部程序
 */
public class FTPDialog extends JDialog {

    /**
     * Dialog owner, and source of the ServerInfo and database object that save reads and updates.
     */
    private RecordMainFrame recordMainFrame;
    /**
     * Config obtained from the frame; save() writes it to config.properties.
     */
    private Config config;

    public FTPDialog(RecordMainFrame recordMainFrame, boolean modal) {
        super(recordMainFrame, modal);
        this.recordMainFrame = recordMainFrame;
        this.config = recordMainFrame.getConfig();
        // Components must exist before the stored values below are put into them.
        initComponents();
        ServerInfo serverInfo = recordMainFrame.getServerInfo();
        ftpuserTextField.setText(serverInfo.getFtpuser());
        ftppasswordField.setText(serverInfo.getFtppassword());
        pathTextField.setText(config.GetPath());
        outScreenCheckBox.setSelected(config.isOutScreenParameter());
        // Called last, after the fields are filled; for a modal dialog this call blocks until the
        // dialog is disposed.
        setVisible(true);
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        ftpuserTextField = new JTextField();
        jLabel2 = new JLabel();
        ftppasswordField = new JPasswordField();
        jLabel3 = new JLabel();
        pathTextField = new JTextField();
        outScreenCheckBox = new JCheckBox();
        saveButton = new JButton();
        cancelButton = new JButton();

        // Closing from the title bar discards edits, just like the cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("参数设置");
        setResizable(false);

        jPanel1.setPreferredSize(new Dimension(400, 200));
        // Absolute layout: each component below is placed with setBounds inside the 400x200
        // preferred size, and pack sizes the dialog to this panel.
        jPanel1.setLayout(null);

        jLabel1.setText("FTP用户名:");
        jPanel1.add(jLabel1);
        jLabel1.setBounds(20, 20, 90, 23);
        jPanel1.add(ftpuserTextField);
        ftpuserTextField.setBounds(110, 20, 150, 23);

        jLabel2.setText("FTP密码:");
        jPanel1.add(jLabel2);
        jLabel2.setBounds(20, 55, 90, 23);
        jPanel1.add(ftppasswordField);
        ftppasswordField.setBounds(110, 55, 150, 23);

        jLabel3.setText("外部程序路径:");
        jLabel3.setToolTipText("外部程序或http://、https://网址，调用时后接来电号码");
        jPanel1.add(jLabel3);
        jLabel3.setBounds(20, 90, 90, 23);
        jPanel1.add(pathTextField);
        pathTextField.setBounds(110, 90, 270, 23);

        outScreenCheckBox.setText("来电弹出外部程序");
        jPanel1.add(outScreenCheckBox);
        outScreenCheckBox.setBounds(110, 120, 200, 23);

        saveButton.setText("保存");
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        jPanel1.add(saveButton);
        saveButton.setBounds(120, 160, 70, 25);

        cancelButton.setText("取消");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Cancel discards edits; nothing has been written to ServerInfo or Config at this
                // point.
                dispose();
            }
        });
        jPanel1.add(cancelButton);
        cancelButton.setBounds(210, 160, 70, 25);

        getContentPane().add(jPanel1);
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers on the screen, e.g. a 1920-pixel-wide screen and a 400-pixel-wide dialog give x
        // = (1920 - 400) / 2 = 760.
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
    }

    private void saveButtonActionPerformed(ActionEvent evt) {
        ServerInfo serverInfo = recordMainFrame.getServerInfo();
        // The user name is trimmed, but the password is kept exactly as typed, including any
        // spaces.
        serverInfo.setFtpuser(ftpuserTextField.getText().trim());
        serverInfo.setFtppassword(new String(ftppasswordField.getPassword()));
        // The database update comes before the config write, so if config.save fails the FTP
        // account is already stored.
        recordMainFrame.getDataBaseide().updateServerInfo(serverInfo);
        config.setPath(pathTextField.getText().trim());
        config.setOutScreenParameter(outScreenCheckBox.isSelected());
        try {
            config.save();
            // Disposed only on success, so after the error message the user can retry with the
            // same input.
            dispose();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "参数保存失败！");
        }
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JPasswordField ftppasswordField;
    private JTextField ftpuserTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JCheckBox outScreenCheckBox;
    private JTextField pathTextField;
    private JButton saveButton;
    // End of variables declaration
}

/*
 * Runs the main frame end to end: a first start on an empty data folder, the about box, the exit
 * confirmation, the settings dialog, the start-with-Windows switch and table initialization. Most
 * tests share the logged-in seat 3 frame from Gui, so a test that changes persistent settings puts
 * them back before it ends. Tests that open a second frame close it, so only one main frame stays
 * live. A Cancel answer is followed by a short sleep before asserting that nothing changed.
 */
package recordmanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static recordmanager.Gui.answer;
import static recordmanager.Gui.button;
import static recordmanager.Gui.click;
import static recordmanager.Gui.dialog;
import static recordmanager.Gui.edt;
import static recordmanager.Gui.field;
import static recordmanager.Gui.waitUntil;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.io.File;
import java.security.Permission;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import recordmanager.Gui;
import recordmanager.domain.CustomerData;
import recordmanager.sql.DataBaseide;
import regeditbase.RegeditBase;

public class RecordMainFrameTest {

    /** 首次启动：工作目录中尚无数据库 */
    @BeforeClass
    public static void emptyWorkingFolder() throws Exception {
        Gui.delete(new File("data"));
    }

    @Test
    public void startOpensWindowWithTrayClockAndDatabase() throws Exception {
        RecordMainFrame frame = Gui.frame();
        assertEquals("座席弹屏软件", frame.getTitle());
        assertEquals("未连接", frame.connectLabel.getText());
        assertTrue(button(frame, "连  接").isEnabled());
        assertFalse(button(frame, "DAT客户资料导入").isEnabled());
        // Starting the frame creates these working folders.
        assertTrue(new File("data").isDirectory() && new File("customerdata").isDirectory() && new File("CallHistory").isDirectory());
        assertEquals("192.168.2.22", frame.getServerInfo().getIpaddress());
        assertTrue(SystemTray.getSystemTray().getTrayIcons().length > 0);
        JLabel clock = field(frame, "timeLabel");
        // Waits for the clock label to hold 19 characters and then for its text to change, which
        // shows that a timer keeps updating it.
        waitUntil("时钟", () -> clock.getText() != null && clock.getText().length() == 19);
        String time = clock.getText();
        waitUntil("时钟走动", () -> !clock.getText().equals(time));

        edt(() -> frame.setExtendedState(Frame.ICONIFIED));
        // Iconifying hides the window to the tray.
        waitUntil("最小化到托盘", () -> !frame.isVisible());
        MenuItem show = field(frame, "menuItem1");
        // Fires the tray menu item's action event directly.
        edt(() -> show.dispatchEvent(new ActionEvent(show, ActionEvent.ACTION_PERFORMED, "显示主界面")));
        waitUntil("从托盘恢复", frame::isVisible);
        Gui.close(frame);
    }

    @Test
    public void aboutShowsVersion() throws Exception {
        click(Gui.seat3(), "关于");
        assertTrue(answer(0).contains("产品版本:Ver2.14"));
    }

    @Test
    public void exitAsksThenEnds() throws Exception {
        RecordMainFrame frame = Gui.seat3();
        int[] status = {-1};
        // Allows every permission but records the exit status and turns System.exit into an
        // exception, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            click(frame, "退  出");
            assertEquals("请确认是否要退出本系统？", answer(JOptionPane.CANCEL_OPTION));
            // Gives an exit that wrongly went ahead time to happen before checking that no status
            // was recorded.
            Thread.sleep(200);
            assertEquals(-1, status[0]);
            click(frame, "退  出");
            answer(JOptionPane.OK_OPTION);
            waitUntil("退出", () -> status[0] == 0);
        } finally {
            // Removed in finally, so the rest of the run is unaffected even if an assertion fails.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void settingsAreSavedAndKept() throws Exception {
        RecordMainFrame frame = Gui.seat3();
        click(frame, "参数设置");
        JDialog dialog = dialog("参数设置");
        JTextField user = field(dialog, "ftpuserTextField");
        JPasswordField password = field(dialog, "ftppasswordField");
        JTextField path = field(dialog, "pathTextField");
        JCheckBox outScreen = field(dialog, "outScreenCheckBox");
        edt(() -> {
            user.setText("admin");
            password.setText("pw");
            path.setText("http://crm/?tel=");
            outScreen.setSelected(true);
        });
        // The dialog closes only after the config file has been written.
        click(dialog, "保存");
        waitUntil("保存后关闭", () -> !dialog.isShowing());
        // A new Config rereads the file, which shows that the values were written to disk and not
        // only held in memory.
        Config config = new Config();
        assertEquals("http://crm/?tel=", config.GetPath());
        assertTrue(config.isOutScreenParameter());
        // Read back through the database rather than from the frame's object, so the stored row is
        // what gets checked.
        assertEquals("admin", frame.getDataBaseide().getServerInfo().getFtpuser());
        assertEquals("pw", frame.getDataBaseide().getServerInfo().getFtppassword());

        // Restores an empty path, the flag turned off and the box's FTP account, so other tests
        // see the defaults.
        config.setPath("");
        config.setOutScreenParameter(false);
        config.save();
        frame.getServerInfo().setFtpuser("user");
        frame.getServerInfo().setFtppassword("123");
        frame.getDataBaseide().updateServerInfo(frame.getServerInfo());
    }

    @Test
    public void startWithWindowsWritesAndDeletesRunEntry() throws Exception {
        RecordMainFrame frame = Gui.seat3();
        String run = "Microsoft\\Windows\\CurrentVersion\\Run";
        click(frame, "开机自动运行");
        // getValue returns the stored program name once the entry exists and an empty string after
        // it is removed.
        waitUntil("写入Run", () -> RegeditBase.getValue("SOFTWARE", run, "SOC1800").equals("SOC1800.exe"));
        // A second frame shows the switch as checked, so the state is read back from the registry
        // at startup.
        RecordMainFrame next = Gui.frame();
        assertTrue(button(next, "开机自动运行").isSelected());
        Gui.close(next);
        click(frame, "开机自动运行");
        waitUntil("删除Run", () -> RegeditBase.getValue("SOFTWARE", run, "SOC1800").equals(""));
    }

    @Test
    public void initializeTablesAfterConfirmation() throws Exception {
        RecordMainFrame frame = Gui.seat3();
        DataBaseide db = frame.getDataBaseide();
        CustomerData customer = new CustomerData();
        customer.name = "初始化";
        customer.namepy = "CSH";
        db.addCustomerData(customer);
        // Stores a custom server address to show which initialization keeps it.
        db.updateServerInfo(Gui.server(frame, "127.0.0.1"));

        click(frame, "初始化客户资料表");
        answer(JOptionPane.CANCEL_OPTION);
        Thread.sleep(200);
        // After Cancel the customer is still there.
        assertEquals(1, db.getCustomerDataForName("初始化").size());
        click(frame, "初始化客户资料表");
        answer(JOptionPane.OK_OPTION);
        edt(() -> { });
        assertTrue(db.getCustomerDataForName("初始化").isEmpty());
        // Initializing the customer table removes the customers but keeps the server settings.
        assertEquals("127.0.0.1", db.getServerInfo().getIpaddress());

        click(frame, "初始化所有表");
        answer(JOptionPane.OK_OPTION);
        edt(() -> { });
        // Initializing all tables restores the default server address and clears the last login.
        assertEquals("192.168.2.22", db.getServerInfo().getIpaddress());
        assertNull(db.getLastLoginUserInfo());
    }
}

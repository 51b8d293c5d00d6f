/*
 * Checks SocketClient and the main window's login, reconnect and incoming-call handling. Some
 * tests connect to the box from Gui.box() at BOX_IP. Others open their own ServerSocket on
 * SocketClient.PORT at another loopback address and play the box by hand: acceptLogin answers the
 * seat login, and loginTo starts a login and waits for success. heartbeats() moves the client's
 * timetick forward by whole send periods instead of waiting in real time. Frames from Gui.frame()
 * are closed with Gui.close at the end of each test that makes one.
 */
package recordmanager.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static recordmanager.Gui.answer;
import static recordmanager.Gui.button;
import static recordmanager.Gui.click;
import static recordmanager.Gui.dialog;
import static recordmanager.Gui.edt;
import static recordmanager.Gui.field;
import static recordmanager.Gui.get;
import static recordmanager.Gui.waitUntil;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import recordmanager.Gui;
import recordmanager.domain.CustomerData;
import recordmanager.domain.UserInfo;
import recordmanager.gui.Config;
import recordmanager.gui.RecordMainFrame;
import recordmanager.gui.customer.SaveUserDialog;

public class SocketClientTest {

    /**
     * Reads a JLabel's text by field name and turns the checked exception into an unchecked one,
     * so it can be called inside the waitUntil condition in autoLoginAtStart.
     */
    private static String label(RecordMainFrame frame, String name) {
        try {
            return Gui.<javax.swing.JLabel>field(frame, name).getText();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 假录音盒接受下一个连接，读座席登录命令并答登录成功 */
    private static Socket acceptLogin(ServerSocket box) throws Exception {
        Socket socket = box.accept();
        // 24 bytes is the size of the seat login as RecordingBox parses it: 0xAC, 1, 0x15, one
        // seat byte and a 20-byte password.
        new DataInputStream(socket.getInputStream()).readFully(new byte[24]); // 座席登录命令
        // The fourth byte is the status; RecordingBox uses 1 for LOGIN_SUCCEED.
        socket.getOutputStream().write(new byte[]{(byte) 0xBD, 1, 1, 1}); // 登录成功
        return socket;
    }

    /** 主窗口以座席seat登录到另一个本机地址上的假录音盒box，返回登录成功后的连接 */
    private static Socket loginTo(ServerSocket box, RecordMainFrame frame, String seat) throws Exception {
        // invokeLater does not wait, so this thread can go on to accept the login connection and
        // answer it.
        SwingUtilities.invokeLater(() -> frame.login(Gui.user(seat, "123"), Gui.server(frame, box.getInetAddress().getHostAddress())));
        Socket socket = acceptLogin(box);
        waitUntil("登录", () -> frame.getLoginStatus() == SocketClient.LOGIN_SUCCEED);
        return socket;
    }

    /** 让时钟走过n个心跳周期(每个10秒) */
    private static void heartbeats(SocketClient client, int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // Each step adds one TIME_OUT_SEND to timetick and then sleeps 300 ms, so n=4 moves
            // the clock four periods in about 1.2 s of real time.
            client.setTimetick(client.getTimetick() + SocketClient.TIME_OUT_SEND);
            Thread.sleep(300);
        }
    }

    /** 在连接对话框中填写并按连接 */
    private JDialog connect(RecordMainFrame frame, String ip, String loginname, String password) throws Exception {
        Gui.box();
        click(frame, "连  接");
        JDialog dialog = dialog("连接");
        JTextField ipTextField = field(dialog, "ipTextField");
        JTextField loginnameTextField = field(dialog, "loginnameTextField");
        JPasswordField passwordField = field(dialog, "passwordField");
        edt(() -> {
            ipTextField.setText(ip);
            loginnameTextField.setText(loginname);
            passwordField.setText(password);
        });
        click(dialog, "连接");
        return dialog;
    }

    @Test
    public void connectDialogLogsInAndDisconnectEnablesConnectAgain() throws Exception {
        RecordMainFrame frame = Gui.frame();
        JDialog dialog = connect(frame, Gui.BOX_IP, "4", "123");
        waitUntil("登录后关闭", () -> !dialog.isShowing());
        // After a successful login the dialog closes, the labels show channel 4 and the box
        // address, box-dependent buttons are enabled and 连  接 is disabled; the login user and
        // server are also saved in the database.
        assertEquals("已连接", frame.connectLabel.getText());
        assertEquals("通道号:4", label(frame, "channelsLabel"));
        assertEquals("IP:127.0.0.1", label(frame, "IPLabel"));
        assertTrue(button(frame, "DAT客户资料导入").isEnabled());
        assertFalse(button(frame, "连  接").isEnabled());
        UserInfo last = get(() -> frame.getDataBaseide().getLastLoginUserInfo());
        assertEquals(4, last.getId());
        assertEquals("127.0.0.1", get(() -> frame.getDataBaseide().getServerInfo()).getIpaddress());

        click(frame, "断  开");
        waitUntil("断开", () -> !frame.getSocketClient().isConnected());
        // The label and button checks run 300 ms after the client reports the socket closed.
        Thread.sleep(300);
        assertEquals("未连接", frame.connectLabel.getText());
        assertTrue(button(frame, "连  接").isEnabled());
        assertFalse(button(frame, "DAT客户资料导入").isEnabled());

        // Connecting a second time must work after a disconnect.
        connect(frame, Gui.BOX_IP, "4", "123");
        waitUntil("再次登录", () -> "已连接".equals(frame.connectLabel.getText()));
        Gui.close(frame);
    }

    @Test
    public void loginErrorsAreShown() throws Exception {
        RecordMainFrame frame = Gui.frame();
        connect(frame, Gui.BOX_IP, "4", "999");
        assertEquals("密码错误！", answer(0));
        connect(frame, Gui.BOX_IP, "15", "123");
        assertEquals("该帐号未启用！", answer(0));
        Gui.seat3();
        connect(frame, Gui.BOX_IP, "3", "123");
        assertEquals("该帐号已登陆！", answer(0));
        connect(frame, "127.0.0.2", "4", "123");
        assertEquals("登陆超时！", answer(0));
        dialog("连接").dispose();
        assertEquals("未连接", frame.connectLabel.getText());
        Gui.close(frame);
    }

    @Test
    public void autoLoginAtStart() throws Exception {
        RecordMainFrame first = Gui.frame();
        // Seat 5 is saved with auto-login and saved password, together with the server at BOX_IP,
        // and the first frame is closed, so the frame that main starts can log in without a
        // dialog.
        UserInfo seat5 = Gui.user("5", "123");
        seat5.setId(5);
        seat5.setAutologin(1);
        seat5.setSavepassword(1);
        Gui.box();
        edt(() -> {
            first.getDataBaseide().updateUserInfo(seat5);
            first.getDataBaseide().updateServerInfo(Gui.server(first, Gui.BOX_IP));
        });
        Gui.close(first);

        RecordMainFrame.main(new String[0]);
        // One-element array so the waitUntil lambda can hand back the frame it found; any showing
        // RecordMainFrame other than first is taken.
        RecordMainFrame[] started = new RecordMainFrame[1];
        waitUntil("自动登录", () -> {
            for (Window w : Window.getWindows()) {
                if (w != first && w instanceof RecordMainFrame && w.isShowing()) {
                    started[0] = (RecordMainFrame) w;
                }
            }
            return started[0] != null && "通道号:5".equals(label(started[0], "channelsLabel"));
        });
        assertEquals("已连接", started[0].connectLabel.getText());
        Gui.close(started[0]);
    }

    @Test
    public void heartbeatsKeepTheConnection() throws Exception {
        SocketClient client = Gui.seat3().getSocketClient();
        // Against the box, five heartbeat periods must pass on the same socket object, i.e.
        // without reconnecting.
        Socket socket = client.socket;
        heartbeats(client, 5);
        assertSame(socket, client.socket);
        assertTrue(client.isConnected());
    }

    /** 三次心跳无应答后重连；重连后心跳有应答，就留在新的连接上 */
    @Test
    public void silentHeartbeatsReconnectOnce() throws Exception {
        RecordMainFrame frame = Gui.frame();
        try (ServerSocket box = new ServerSocket(SocketClient.PORT, 5, InetAddress.getByName("127.0.0.4"));
                Socket first = loginTo(box, frame, "7")) {
            SocketClient client = frame.getSocketClient();
            // Four periods with no heartbeat replies make the client reconnect, which the accept
            // below waits for.
            heartbeats(client, 4);
            try (Socket second = acceptLogin(box)) {
                new Thread(() -> {
                    try {
                        // Answers each 3-byte heartbeat with 0xBD 0 0, the reply RecordingBox
                        // sends; the loop ends when a read returns fewer bytes or the stream
                        // fails.
                        while (second.getInputStream().read(new byte[3]) == 3) { // 心跳
                            second.getOutputStream().write(new byte[]{(byte) 0xBD, 0, 0});
                        }
                    } catch (Exception e) {
                        // 连接关闭
                    }
                }).start();
                heartbeats(client, 3);
                // A 1 s accept timeout shows that no third connection follows while heartbeats are
                // answered.
                box.setSoTimeout(1000);
                try {
                    box.accept();
                    throw new AssertionError("又重连了一次");
                } catch (SocketTimeoutException e) {
                    // 没有第三个连接
                }
                assertEquals("已连接", frame.connectLabel.getText());
            }
        } finally {
            Gui.close(frame);
        }
    }

    /** 一条来电指令分两次读到，前一次还带着一条完整的指令：照常解析 */
    @Test
    public void commandSplitAcrossReadsIsParsed() throws Exception {
        RecordMainFrame frame = Gui.frame();
        try (ServerSocket box = new ServerSocket(SocketClient.PORT, 1, InetAddress.getByName("127.0.0.3"));
                Socket socket = loginTo(box, frame, "6")) {
            OutputStream out = socket.getOutputStream();
            // The first write holds a whole login reply (0xBD 1 1 1) plus the first 6 of the 14
            // caller-id bytes: 0xBD 3 11, seat 6, then digits packed two per byte as
            // RecordingBox.call packs them.
            out.write(new byte[]{(byte) 0xBD, 1, 1, 1, (byte) 0xBD, 3, 11, 6, 0x13, 0x51});
            Thread.sleep(300);
            // The remaining 8 bytes finish the frame: 0x13 0x51 0x11 0x12 0x22 0x2F give
            // 13511112222, F filling the odd last half-byte, and 0xFF fills the rest.
            out.write(new byte[]{0x11, 0x12, 0x22, 0x2F, -1, -1, -1, -1});
            // The number appears in the title of the dialog opened for the call; the dialog is
            // disposed and the status area checked for the same call.
            edt(dialog("-->来电号码:13511112222")::dispose);
            java.awt.TextArea status = field(frame.getRecordManagePanel(), "statusArea");
            assertTrue(status.getText().contains(" 通道:6  来电号码:13511112222"));
        } finally {
            Gui.close(frame);
        }
    }

    @Test
    public void incomingCallOpensCustomerOrCallsExternalProgram() throws Exception {
        RecordMainFrame frame = Gui.seat3();
        java.awt.TextArea status = field(frame.getRecordManagePanel(), "statusArea");
        // An unknown number opens an empty customer dialog with the mobile field pre-filled.
        Gui.box().command("call 3 13800138000 8001 65");
        SaveUserDialog unknown = (SaveUserDialog) dialog("-->来电号码:13800138000");
        assertTrue(status.getText().contains(" 通道:3  来电号码:13800138000"));
        assertEquals("13800138000", unknown.mobileTextField.getText());
        edt(unknown::dispose);

        CustomerData customer = new CustomerData();
        customer.name = "张三";
        customer.mobilenumber = "13900001111";
        // Once 张三 is stored with this number, the dialog opened for the call selects his name.
        edt(() -> frame.getDataBaseide().addCustomerData(customer));
        Gui.box().command("call 3 13900001111 8001 0");
        SaveUserDialog known = (SaveUserDialog) dialog("-->来电号码:13900001111");
        javax.swing.JComboBox name = field(known, "nameComboBox");
        assertEquals("张三", name.getSelectedItem());
        edt(known::dispose);

        File number = new File("13700000000");
        number.delete();
        // A new Config is saved with touch as path and the out-screen option on, so an incoming
        // call runs the program with the caller number; finally turns the option off again even
        // when a wait fails.
        Config config = new Config();
        config.setPath("touch");
        config.setOutScreenParameter(true);
        config.save();
        try {
            Gui.box().command("call 3 13700000000 8001 0");
            waitUntil("外部程序以来电号码运行", number::exists);

            File log = new File("rundll32.log");
            log.delete();
            // An https path goes to rundll32 with the number appended, as in the customer dialog.
            config.setPath("https://crm/?tel=");
            config.save();
            Gui.box().command("call 3 13700000001 8001 0");
            waitUntil("网址交给rundll32", () -> log.exists() && log.length() > 0);
            assertEquals("https://crm/?tel=13700000001", new String(java.nio.file.Files.readAllBytes(log.toPath())).trim());
        } finally {
            config.setOutScreenParameter(false);
            config.save();
        }
    }

    @Test
    public void offhookIsPrinted() throws Exception {
        Gui.seat3();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is replaced by a UTF-8 stream to capture the non-ASCII message, and restored
        // in finally.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // The frame is expected to print the off-hook for physical number 2 to System.out, and
            // the captured text is searched for it.
            Gui.box().command("offhook 2");
            waitUntil("摘机", () -> printed.toString().contains("物理号=2 分机摘机"));
        } finally {
            System.setOut(out);
        }
    }
}

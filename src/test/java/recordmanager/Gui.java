/*
 * Test helpers that act on the Swing UI as a user would, plus process-wide fixtures: a
 * RecordingBox server started once and a main frame logged in as seat 3, both created lazily under
 * synchronization and then reused by every test class. The lookup helpers poll through waitUntil,
 * so components, dialogs and option panes that appear asynchronously can still be found. Clicks
 * are posted to the event thread, while edt and get run work there synchronously. The field helper
 * reads private fields by reflection.
 */
package recordmanager;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import recordingbox.RecordingBox;
import recordmanager.domain.ServerInfo;
import recordmanager.domain.UserInfo;
import recordmanager.gui.RecordMainFrame;
import recordmanager.protocol.SocketClient;

/**
 * 测试辅助：像用户一样操作界面(点击、回答提示框、选择文件)，以及录音盒替身和已登录的主窗口。
 */
public final class Gui {

    public static final String BOX_IP = "127.0.0.1";
    private static RecordingBox box;
    private static RecordMainFrame seat3;

    /** 录音盒替身(每个测试进程启动一次)，根目录为工作目录下的 box-root */
    public static synchronized RecordingBox box() throws Exception {
        if (box == null) {
            File accounts = new File("accounts.properties");
            // The accounts file is rewritten whenever the box is first created in a process, so
            // accounts left over from earlier runs do not carry over.
            java.nio.file.Files.write(accounts.toPath(), "3=3,123,1\n4=4,123,1\n5=5,123,1\n15=15,123,0\n".getBytes());
            box = new RecordingBox(new File("box-root"), accounts);
            // Started with the same FTP user and password that the settings test restores on the
            // frame afterwards.
            box.start("user", "123");
        }
        return box;
    }

    /** 主窗口，已在录音盒替身上以座席3登录 */
    public static synchronized RecordMainFrame seat3() throws Exception {
        if (seat3 == null) {
            // The box must be running before login, because the frame connects to it.
            box();
            seat3 = frame();
            // Login runs on the event thread and its result arrives asynchronously, hence the wait
            // on the login status.
            edt(() -> seat3.login(user("3", "123"), server(seat3, BOX_IP)));
            waitUntil("座席3登录", () -> seat3.getLoginStatus() == SocketClient.LOGIN_SUCCEED);
        }
        return seat3;
    }

    /** 先删去座席3旧的通话记录，再依次来电calls(主叫 被叫 秒数)并关掉弹出的客户资料，然后在通话记录中下载 */
    public static void callsAndDownload(RecordMainFrame frame, String... calls) throws Exception {
        // Deletes both the box's copy and the local downloaded copy, so the download holds only
        // the calls placed below.
        new File("box-root/usr/local/boa/www/bf531/voice/utb/3.utb").delete();
        new File("CallHistory/3.utb").delete();
        for (String call : calls) {
            box().command("call 3 " + call);
            // Each call pops a dialog whose title contains the caller number, taken as the first
            // word of the call string; waiting for that dialog and disposing it also places the
            // calls one at a time.
            edt(dialog("-->来电号码:" + call.split(" ")[0])::dispose);
        }
        click(frame, "通话记录");
        click(frame.getRecordManagePanel(), "下载通话记录");
        java.awt.TextArea status = field(frame.getRecordManagePanel(), "statusArea");
        // Completion is detected from the status text, because the download reports progress there
        // rather than returning a result.
        waitUntil("下载结束", () -> status.getText().contains("ftp下载结束！"));
    }

    public static RecordMainFrame frame() throws Exception {
        // A one-element array carries the frame out of the lambda; invokeAndWait ensures it is set
        // before the return.
        RecordMainFrame[] frame = new RecordMainFrame[1];
        edt(() -> {
            frame[0] = new RecordMainFrame();
            frame[0].setVisible(true);
        });
        return frame[0];
    }

    /** 断开另开的主窗口，关闭它及其数据库连接(同一进程中只留一个主窗口，如同真实程序) */
    public static void close(RecordMainFrame frame) throws Exception {
        // Disconnects before closing the database, so nothing uses the connection after it is
        // closed.
        edt(() -> frame.setConnectEnabled(false));
        frame.getDataBaseide().close();
        edt(frame::dispose);
    }

    public static void delete(File file) {
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children are removed first because a non-empty directory cannot be deleted.
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    public static UserInfo user(String loginname, String password) {
        UserInfo userInfo = new UserInfo();
        userInfo.setLoginname(loginname);
        userInfo.setPassword(password);
        return userInfo;
    }

    public static ServerInfo server(RecordMainFrame frame, String ip) {
        ServerInfo serverInfo = frame.getServerInfo();
        serverInfo.setIpaddress(ip);
        return serverInfo;
    }

    public static void edt(Runnable task) throws Exception {
        // Blocks until the task has run; invokeAndWait throws if it is called from the event
        // thread itself.
        SwingUtilities.invokeAndWait(task);
    }

    /** 在事件线程上取值(数据库连接与界面共用) */
    public static <T> T get(java.util.concurrent.Callable<T> task) throws Exception {
        Object[] value = new Object[1];
        edt(() -> {
            try {
                value[0] = task.call();
            } catch (Exception e) {
                // Checked exceptions are wrapped so that they surface from invokeAndWait as an
                // InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) value[0];
        return t;
    }

    /** 点击按钮或菜单项，不等待(可能弹出模态对话框) */
    public static void click(Container root, String text) throws Exception {
        // The lookup retries until a button or menu item with exactly this text exists.
        AbstractButton button = button(root, text);
        SwingUtilities.invokeLater(button::doClick);
    }

    public static AbstractButton button(Container root, String text) throws Exception {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) throws Exception {
        Object[] found = new Object[1];
        // The tree is searched from the test thread on each poll; the timeout message uses
        // root.getName(), which is null for unnamed containers.
        waitUntil(type.getSimpleName() + " in " + root.getName(), () -> (found[0] = search(root, type, test)) != null);
        return type.cast(found[0]);
    }

    private static <T extends Component> T search(Component c, Class<T> type, Predicate<T> test) {
        // Depth-first pre-order, returning the first match.
        if (type.isInstance(c) && test.test(type.cast(c))) {
            return type.cast(c);
        }
        // A JMenu keeps its items in its popup rather than its component list, so they are reached
        // through getMenuComponents.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            T t = search(child, type, test);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** 等待显示中的对话框(标题含title) */
    public static JDialog dialog(String title) throws Exception {
        Object[] found = new Object[1];
        waitUntil("对话框 " + title, () -> {
            for (Window w : Window.getWindows()) {
                // If several showing dialogs match, the last one in Window.getWindows order is
                // kept.
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().contains(title)) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return (JDialog) found[0];
    }

    /** 等待提示框并作答(确认框答0即确定，输入框答输入的文字，选项框答选项)，返回提示文字 */
    public static String answer(Object reply) throws Exception {
        JOptionPane pane = showing(JOptionPane.class);
        edt(() -> {
            // Input panes take the text as their input value followed by OK; other panes take the
            // reply as the chosen value, e.g. 0 for OK on a confirm box.
            if (pane.getWantsInput()) {
                pane.setInputValue(reply);
                pane.setValue(JOptionPane.OK_OPTION);
            } else {
                pane.setValue(reply);
            }
        });
        // This empty task runs only after the events queued before it, including the handling of
        // the answer.
        edt(() -> { }); // 等提示框之后的处理做完
        return String.valueOf(pane.getMessage());
    }

    /** 等待文件选择框并选中file */
    public static void choose(File file) throws Exception {
        JFileChooser chooser = showing(JFileChooser.class);
        edt(() -> {
            chooser.setSelectedFile(file.getAbsoluteFile());
            // approveSelection closes the chooser as if its approve button had been pressed.
            chooser.approveSelection();
        });
    }

    private static <T extends Component> T showing(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitUntil("显示中的" + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                // Only showing JDialogs are searched, because modal option panes and file choosers
                // are displayed inside such dialogs.
                T t = w instanceof JDialog && w.isShowing() ? search(w, type, x -> true) : null;
                if (t != null) {
                    found[0] = t;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 300 tries 50 ms apart allow about 15 seconds before the test fails.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("等待超时：" + what);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's exact class, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}

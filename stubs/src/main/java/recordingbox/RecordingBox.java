/*
 * 替身：录音盒(设备)。本机没有录音盒，这个程序代替它：
 * - 本机(127.0.0.1)TCP 9892 端口按座席协议应答座席登录、帐号登录和心跳，帐号取自一个 properties 文件
 *   (一行一个：登录名=座席号,密码,启用1/0；座席以座席号为登录名)；
 * - 标准输入的命令：
 *     call 座席 主叫号码 被叫号码 秒数   向该座席发送来电号码，并在 <根目录>/usr/local/boa/www/bf531/voice/utb/<座席>.utb 追加一条通话记录(秒数0为未接)
 *     offhook 物理号                   向已登录的座席发送分机摘机事件
 * - FTP(21端口)由 Apache FtpServer 提供，一个用户，主目录为根目录。
 * 用法：java -cp target/recordmanager.jar recordingbox.RecordingBox 根目录 帐号文件 [FTP用户 FTP密码]
 */
package recordingbox;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class RecordingBox {

    public static final int PORT = 9892;
    public static final String UTB_DIR = "usr/local/boa/www/bf531/voice/utb";
    public static final String CUSTOMER_DIR = "usr/local/boa/www/bf531/customerdata";
    static final int LOGIN_WRONG_PASSWORD = 0, LOGIN_SUCCEED = 1, LOGIN_NO_ID = 2, LOGINED = 3;

    private final File root;
    private final Properties accounts = new Properties();
    private final Map<Integer, OutputStream> seats = new ConcurrentHashMap<>(); // 已登录座席 -> 连接

    public RecordingBox(File root, File accountFile) throws IOException {
        this.root = root;
        try (InputStream in = new FileInputStream(accountFile)) {
            accounts.load(in);
        }
    }

    public static void main(String[] args) throws Exception {
        RecordingBox box = new RecordingBox(new File(args[0]), new File(args[1]));
        box.start(args.length > 3 ? args[2] : "user", args.length > 3 ? args[3] : "123");
        System.out.println("录音盒已启动：座席端口 " + PORT + "，FTP端口 21，根目录 " + box.root.getAbsolutePath());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            box.command(line);
        }
    }

    /** 启动座席端口和FTP */
    public void start(String ftpUser, String ftpPassword) throws IOException, FtpException {
        new File(root, UTB_DIR).mkdirs();
        new File(root, CUSTOMER_DIR).mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(ftpUser);
        user.setPassword(ftpPassword);
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer ftp = factory.createServer();
        ftp.start();
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "seat").start();
                } catch (IOException ex) {
                    return;
                }
            }
        }, "accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** 一行命令：call 座席 主叫 被叫 秒数 | offhook 物理号 */
    public void command(String line) throws IOException {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("call") && words.length == 5) {
            call(Integer.parseInt(words[1]), words[2], words[3], Integer.parseInt(words[4]));
        } else if (words[0].equals("offhook") && words.length == 2) {
            byte[] event = {(byte) 0xCC, 0x68, 5, 1, 0, (byte) Integer.parseInt(words[1]), 0, 0};
            for (OutputStream out : seats.values()) {
                send(out, event);
            }
        } else if (!words[0].isEmpty()) {
            System.out.println("命令：call 座席 主叫号码 被叫号码 秒数 | offhook 物理号");
        }
    }

    private void call(int seat, String from, String to, int seconds) throws IOException {
        byte[] callerId = new byte[14];
        callerId[0] = (byte) 0xBD;
        callerId[1] = 3;
        callerId[2] = 11;
        callerId[3] = (byte) seat;
        for (int i = 4; i < callerId.length; i++) {
            callerId[i] = (byte) 0xFF;
        }
        for (int i = 0; i < from.length() && i < 20; i++) { // BCD，高半字节在前，奇数位时末尾补F
            int digit = from.charAt(i) - '0';
            int b = 4 + i / 2;
            callerId[b] = (byte) (i % 2 == 0 ? digit << 4 | 0x0F : (callerId[b] & 0xF0) | digit);
        }
        OutputStream out = seats.get(seat);
        if (out != null) {
            send(out, callerId);
        }
        File utb = new File(root, UTB_DIR + "/" + seat + ".utb");
        ByteBuffer record = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
        record.put(ascii(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 16));
        record.putInt(seat).putInt(0); // BoxId, BoxIdB
        record.put(ascii(to, 20)).put(ascii(from, 20));
        record.putInt(0).putInt(seconds); // UserPathEnd, 时长
        boolean isNew = !utb.exists();
        try (OutputStream file = new FileOutputStream(utb, true)) {
            if (isNew) {
                file.write(new byte[52]); // 文件头
            }
            file.write(record.array());
        }
    }

    private static byte[] ascii(String text, int length) {
        byte[] bytes = new byte[length];
        byte[] src = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(src, 0, bytes, 0, Math.min(src.length, length));
        return bytes;
    }

    private static void send(OutputStream out, byte[] data) throws IOException {
        synchronized (out) {
            out.write(data);
            out.flush();
        }
    }

    /** 一个座席连接：登录与心跳 */
    private void serve(Socket socket) {
        int seat = -1;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                if (in.readUnsignedByte() != 0xAC) {
                    continue;
                }
                int first = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                if (first == 0 && second == 0) {
                    send(out, new byte[]{(byte) 0xBD, 0, 0});
                } else if (first == 1 && (second == 0x15 || second == 0x3C)) {
                    String name = second == 0x15 ? String.valueOf(in.readUnsignedByte()) : text(in, 40);
                    String password = text(in, 20);
                    int status = login(name, password, out);
                    if (status == LOGIN_SUCCEED) {
                        seat = seatOf(name);
                    }
                    byte[] answer = second == 0x15
                            ? new byte[]{(byte) 0xBD, 1, 1, (byte) status}
                            : new byte[]{(byte) 0xBD, 1, 2, (byte) status, (byte) Math.max(seatOf(name), 0)};
                    send(out, answer);
                }
            }
        } catch (IOException ex) {
            // 座席断开
        } finally {
            if (seat >= 0) {
                seats.remove(seat);
            }
        }
    }

    private int login(String name, String password, OutputStream out) {
        String[] account = accounts.getProperty(name, "").split(",");
        if (account.length < 3 || !account[2].trim().equals("1")) {
            return LOGIN_NO_ID;
        }
        if (!account[1].trim().equals(password)) {
            return LOGIN_WRONG_PASSWORD;
        }
        return seats.putIfAbsent(seatOf(name), out) == null ? LOGIN_SUCCEED : LOGINED;
    }

    private int seatOf(String name) {
        String account = accounts.getProperty(name);
        return account == null ? -1 : Integer.parseInt(account.split(",")[0].trim());
    }

    private static String text(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        int end = 0;
        while (end < length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }
}

/*
 * Connects a desktop client to a call-center server over TCP, logs in, and turns the server's byte
 * frames into UI actions such as login status updates and incoming-call pop-ups. connect() opens
 * the socket, sends a login frame and starts a thread on run(). That thread loops: socketRd() cuts
 * the raw stream into frames and copies complete ones into the shared SocketComm receive ring,
 * readDeal() parses and dispatches them, socketWrtDeal() flushes bytes queued by socketWrt(), and
 * a heartbeat goes out every TIME_OUT_SEND ticks. The tick counter is advanced by the inner
 * TimeThread, started by the frame-taking constructor. Frames here, sent and received, are a head
 * byte, a command byte, a length byte, then that many payload bytes.
 */
package recordmanager.protocol;

import static recordmanager.protocol.SocketComm.CALLCENTERHEAD;
import static recordmanager.protocol.SocketComm.MAX_RXD_MASK;
import static recordmanager.protocol.SocketComm.MAX_TXD_BUF_SIZE;
import static recordmanager.protocol.SocketComm.MAX_TXD_MASK;
import static recordmanager.protocol.SocketComm.USOHEAD;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import recordmanager.domain.CustomerData;
import recordmanager.gui.Config;
import recordmanager.gui.RecordMainFrame;
import recordmanager.gui.callhistory.RecordManagePanel;
import recordmanager.gui.customer.SaveUserDialog;
import recordmanager.sql.DataBaseide;

import elvenor.util.StringFormat;

/**
 * 用户登录与命令处理
 */
public class SocketClient implements Runnable {

    public final static int PORT = 9892;                 //连接端口
    public final static int TIME_OUT_SEND = 100;
    public final static int TIME_OUT_RESPONSE = 5;
    public final static int TIME_OUT_SECOND = 10;
    public final static int LOGIN_WRONG_PASSWORD = 0;
    public final static int LOGIN_SUCCEED = 1;
    public final static int LOGIN_NO_ID = 2;
    public final static int LOGINED = 3;
    public final static int NO_LOGIN = 4;
    /**
     * Drives the run() loop: clearing it from any thread ends the loop after its current pass.
     */
    private boolean Connected = false;  //连接标志
    /**
     * Seat number, parsed from a numeric login name or replaced by a two-byte login reply;
     * incoming calls on this channel open the customer pop-up.
     */
    private int id;                         //座席号
    String loginname;
    private String password;
    SocketComm socketComm = new SocketComm();
    Socket socket = null;               //socket服务
    String host;
    Thread t = null;
    TimeThread timeThread = null;
    DataOutputStream os;
    DataInputStream is;
    /**
     * Heartbeat frame with command 0 and length 0; a reply with command 0 and length 0 resets
     * unansweredHeartbeats.
     */
    byte[] statusCommand = {(byte) 0xac, 0x00, 0x00};
    /**
     * Indexed like the frame, so payload starts at index 2; indexes 0 and 1 stay unused because
     * the command and length bytes are kept in socketComm.
     */
    byte[] rxdTmpbuf = new byte[512];   //接收中的指令的数据，一条指令可能分几次读到
    /**
     * Advanced by TimeThread about every 100 ms, so TIME_OUT_SEND of 100 ticks is roughly 10
     * seconds between heartbeats.
     */
    int timetick = 0;
    /**
     * Tick at which the last heartbeat was sent.
     */
    int persendTimeCount = 0;
    int perSecondTimeCount = 0;
    int persearchTimeCount = 0;
    /**
     * Heartbeats sent since the last heartbeat reply; reset by connect() and by a command-0,
     * length-0 reply in readDeal().
     */
    int unansweredHeartbeats;
    private RecordMainFrame recordMainFrame;
    private DataBaseide dataBaseide;
    private RecordManagePanel recordManagePanel;
    byte[] logincommand;
    /**
     * Set by connect() when the login name is a seat number, which selects the short login frame.
     */
    boolean isSeatNumber = false;
    /**
     * Only used inside connect(); it keeps its previous value when the login name is empty,
     * because the digit loop then does not run.
     */
    boolean isNumber = true;

    public SocketClient() {
    }

    /**
     * 构造 SocketClient
     */
    public SocketClient(RecordMainFrame recordMainFrame) {
        this.recordMainFrame = recordMainFrame;
        dataBaseide = recordMainFrame.getDataBaseide();
        recordManagePanel = recordMainFrame.getRecordManagePanel();
        // The tick thread is created and started only here, so a client built with the no-argument
        // constructor keeps timetick at 0 and never sends heartbeats.
        if (timeThread == null) {
            timeThread = new TimeThread("time");
        }
        if (!timeThread.isRunning()) {
            timeThread.start();
        }

    }

    /**
     * 用于建立socket连接
     *
     * @param host      服务器地址
     * @param loginname 用户名
     * @param password  密码
     */
    public void connect(String host, String loginname, String password) {
        this.host = host;
        this.loginname = loginname;
        this.password = password;
        unansweredHeartbeats = 0;           //新的连接从头计算未应答的心跳
        try {
            // Tear down any previous connection first; errors while closing are ignored so a new
            // socket is still opened.
            try {
                if (socket != null) {
                    is.close();
                    os.close();
                    socket.close();
                    socket = null;
                    Connected = false;
                }
            } catch (Exception e) {
            }
            // Any failure from here on lands in the outer catch, which leaves Connected false and
            // starts no thread.
            socket = new Socket(host, PORT);
            Connected = true;
            os = new DataOutputStream(socket.getOutputStream());
            is = new DataInputStream(socket.getInputStream());
            byte[] passwordByte;
            // A login name is a seat number only when every character is an ASCII digit (48 to
            // 57), it has at most two characters and its value is 0 to 15: "7" and "15" qualify,
            // "16" and "007" do not. An empty name with isNumber still true makes parseInt throw,
            // so connect fails.
            for (int i = 0; i < loginname.length(); i++) {
                if (loginname.charAt(i) < 48 || loginname.charAt(i) > 57) {
                    isNumber = false;
                    break;
                } else {
                    isNumber = true;
                }
            }
            if (isNumber) {
                if (loginname.length() < 3 && (Integer.parseInt(loginname) < 16) && (Integer.parseInt(loginname) >= 0)) {
                    isSeatNumber = true;
                } else {
                    isSeatNumber = false;
                }
            } else {
                isSeatNumber = false;
            }
            // Seat login frame, 24 bytes: head, command 1, length 0x15 (21 = one seat byte plus 20
            // password bytes), the seat number, then the password bytes truncated or zero-padded
            // to 20.
            if (isSeatNumber) {
                passwordByte = password.getBytes();
                id = Integer.parseInt(loginname);
                logincommand = new byte[24];
                logincommand[0] = (byte) 0xac;
                logincommand[1] = 1;
                logincommand[2] = 0x15;
                logincommand[3] = (byte) (id);
                for (int j = 0; j < 20; j++) {
                    if (passwordByte.length > j) {
                        logincommand[j + 4] = passwordByte[j];
                    } else {
                        logincommand[j + 4] = 0;
                    }
                }
            } else {
                // Named login frame, 63 bytes: head, command 1, length 0x3c (60 = 40 name bytes
                // plus 20 password bytes), the UTF-8 name truncated or zero-padded to 40 bytes at
                // offsets 3 to 42, then the password the same way at 43 to 62.
                byte[] loginnameByte = loginname.getBytes("UTF-8");
                // Unlike the name, the password is encoded with the platform default charset.
                passwordByte = password.getBytes();
                logincommand = new byte[63];
                logincommand[0] = (byte) 0xac;
                logincommand[1] = 1;
                logincommand[2] = 0x3c;
                for (int i = 0; i < 40; i++) {
                    if (loginnameByte.length > i) {
                        logincommand[i + 3] = loginnameByte[i];
                    } else {
                        logincommand[i + 3] = 0;
                    }
                }
                for (int j = 0; j < 20; j++) {
                    if (passwordByte.length > j) {
                        logincommand[j + 43] = passwordByte[j];
                    } else {
                        logincommand[j + 43] = 0;
                    }
                }
            }
            // Hex dump of the whole login frame on stdout, independent of the Debug flags.
            for (int i = 0; i < logincommand.length; i++) {
                System.out.printf("%02x", logincommand[i]);
            }
            System.out.print("\n");
            os.write(logincommand);
            os.flush();
            // The reader thread starts only after the login frame is written, and it is run() that
            // receives the login reply.
            t = new Thread(this, "socketThread");
            t.start();
        } catch (Exception e) {
            Connected = false;
            Debug.printlnc("无法连接，请重试");
            // socket may still be null if the Socket constructor failed; that exception is
            // swallowed too.
            try {
                socket.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 用于关闭socket连接
     */
    public void close() {
        // Only IOException is ignored here; after closing, Connected and socket are reset, which
        // ends run()'s loop after its current pass and lets connect() skip its teardown.
        try {
            is.close();
            os.close();
            socket.close();
        } catch (IOException ex) {
        }
        Connected = false;
        socket = null;
    }

    /*
     * 处理读写
     */
    @Override
    public void run() {
        // Each pass reads, parses, flushes queued output and checks the heartbeat, then sleeps 1
        // ms; readDeal() only sees frames socketRd() completed in this pass or earlier.
        while (Connected) {
            try {
                //读
                socketRd();
                //对数据进行处理，判断是哪条消息
                readDeal();
                //写
                socketWrtDeal();
                //判断是否超时
                if (timetick - persendTimeCount >= TIME_OUT_SEND) {
                    persendTimeCount = timetick;
                    os.write(statusCommand);
                    os.flush();
                    // Post-increment checks the count before it grows, so the fourth heartbeat in
                    // a row without a reply (counter 0, 1, 2, 3 before each send) triggers close()
                    // and a reconnect.
                    if (unansweredHeartbeats++ >= 3) {
                        close();
                        connect(host, loginname, password);
                        if (Connected) {
                            return;         //新的线程接着处理，重连失败时往下显示未连接
                        }
                    }
                }
                // If timetick falls behind the last send mark, for example after setTimetick with
                // a smaller value, the mark moves back so the next heartbeat comes TIME_OUT_SEND
                // ticks later instead of waiting for the ticks to catch up.
                if (timetick - persendTimeCount <= 0) {
                    persendTimeCount = timetick;
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException ex) {
                }
            } catch (IOException e) {
                Debug.printlnc("连接已断开");
                Connected = false;
                try {
                    socket.close();
                } catch (Exception ex) {
                }
            }
        }
        // Reached when the loop ends through a read or write failure, a failed reconnect, close()
        // or setConnected(false); a successful reconnect returns above instead.
        recordMainFrame.setConnectEnabled(false);
    }

    /*
     * 读取数据
     */
    private void socketRd() throws IOException {
        int nread = 0;
        byte[] buf = new byte[512];
        // Reads only bytes already buffered, so this call does not block and the loop can still
        // send heartbeats and queued output.
        int available = is.available();    //取得能读出的字节数量
        if (available > 0) {
            nread = is.read(buf);
        } else {
            nread = 0;
        }
        if (nread == -1) {        //如果读到数据流结束
            Debug.printlnc("连接已断开");
        } else if (nread > 0) {
            // Frame state machine: outside a frame only the two head bytes start one and anything
            // else is logged and dropped; inside, byte 0 is the command, byte 1 the payload
            // length, and later bytes go to rxdTmpbuf at the same index. State lives in
            // socketComm, so a frame split across reads continues on the next call.
            for (int i = 0; i < nread; i++) {
                if (socketComm.RxdBeginMark) {
                    if (socketComm.RxdCounterTemp == 0) {
                        //第一个字节
                        socketComm.FirstByte = buf[i];
                    } else if (socketComm.RxdCounterTemp == 1) {
                        //第二个字节
                        socketComm.SecondByte = buf[i];

                    } else if (socketComm.RxdCounterTemp >= 2) {
                        rxdTmpbuf[socketComm.RxdCounterTemp] = buf[i];
                    }
                    socketComm.RxdCounterTemp++;

                    // Complete once the bytes after the length byte reach SecondByte: BD 00 00
                    // ends at its second byte (0 <= 2 - 2), while CC 68 05 needs five payload
                    // bytes and ends when RxdCounterTemp reaches 7.
                    if (socketComm.SecondByte <= socketComm.RxdCounterTemp - 2) {
                        // Only whole frames are copied into the RxdBuffer ring, head byte first,
                        // each index wrapped with MAX_RXD_MASK, and RxdCommCounter counts them for
                        // readDeal().
                        socketComm.RxdBuffer[socketComm.RxdCounter++] = socketComm.HeadByte;
                        socketComm.RxdCounter &= MAX_RXD_MASK;
                        socketComm.RxdBuffer[socketComm.RxdCounter++] = socketComm.FirstByte;
                        socketComm.RxdCounter &= MAX_RXD_MASK;
                        socketComm.RxdBuffer[socketComm.RxdCounter++] = socketComm.SecondByte;
                        socketComm.RxdCounter &= MAX_RXD_MASK;

                        Debug.printfr("%02x%02x%02x", socketComm.HeadByte, socketComm.FirstByte, socketComm.SecondByte);
                        for (int j = 2; j < socketComm.RxdCounterTemp; j++) {
                            Debug.printfr("%02x", rxdTmpbuf[j]);
                            socketComm.RxdBuffer[socketComm.RxdCounter++] = rxdTmpbuf[j];
                            socketComm.RxdCounter &= MAX_RXD_MASK;
                        }
                        Debug.printfr("\n");
                        socketComm.RxdCommCounter++;
                        socketComm.RxdBeginMark = false;
                    }
                } else {
                    if (buf[i] == USOHEAD || buf[i] == CALLCENTERHEAD) {
                        if (socketComm.RxdBeginMark) {
                            Debug.printfc("ERROR: double %x\n", buf[i]);
                        }
                        socketComm.HeadByte = buf[i];
                        socketComm.RxdCounterTemp = 0;
                        socketComm.RxdBeginMark = true;
                        socketComm.RxdCounter &= MAX_RXD_MASK;
                    } else {
                        Debug.printfc("error socket %02x\n", buf[i]);
                    }
                }
            }
        }
    }

    /*
     * 对读入的数据判断其类型，进行处理
     */
    private void readDeal() {
        // Mirrors rxdTmpbuf: payload starts at index 2.
        byte[] tmpbuf = new byte[512];
        //接收中的半条指令也用这些字段，处理完后恢复
        byte headByte = socketComm.HeadByte, firstByte = socketComm.FirstByte, secondByte = socketComm.SecondByte;
        int rxdCounterTemp = socketComm.RxdCounterTemp;
        if (socketComm.RxdCommCounter > 0) {
            // Walks RxdBuffer from index 0 up to RxdCounter with the same head, command and length
            // scheme; socketRd() copies only finished frames into it.
            for (int i = 0; i < socketComm.RxdCounter; i++) {
                if (socketComm.RxdInUseMark) {
                    if (socketComm.HeadByte == USOHEAD) {
                        if (socketComm.RxdCounterTemp == 0) {
                            socketComm.FirstByte = socketComm.RxdBuffer[i];
                        } else if (socketComm.RxdCounterTemp == 1) {
                            socketComm.SecondByte = socketComm.RxdBuffer[i];
                        } else if (socketComm.RxdCounterTemp >= 2) {
                            tmpbuf[socketComm.RxdCounterTemp] = socketComm.RxdBuffer[i];
                        }
                        socketComm.RxdCounterTemp++;
                        // USOHEAD frames are acted on only with command 0x68; payload byte 0x01
                        // with length 5 prints the value of tmpbuf[4].
                        if (socketComm.SecondByte <= socketComm.RxdCounterTemp - 2 && socketComm.FirstByte == 0x68) {
                            switch (tmpbuf[2]) {
                                case 0x01:                    //分机应答
                                    if (socketComm.SecondByte == 5) {
                                        System.out.printf("物理号=%d 分机摘机", tmpbuf[4]);
                                    }
                                    break;
                            }
                            socketComm.RxdCommCounter--;
                            socketComm.RxdInUseMark = false;
                        }
                    } else if (socketComm.HeadByte == CALLCENTERHEAD) {
                        if (socketComm.RxdCounterTemp == 0) {
                            //第一个字节
                            socketComm.FirstByte = socketComm.RxdBuffer[i];
                        } else if (socketComm.RxdCounterTemp == 1) {
                            //第二个字节
                            socketComm.SecondByte = socketComm.RxdBuffer[i];
                        } else if (socketComm.RxdCounterTemp >= 2) {
                            tmpbuf[socketComm.RxdCounterTemp] = socketComm.RxdBuffer[i];
                        }
                        socketComm.RxdCounterTemp++;

                        if (socketComm.SecondByte <= socketComm.RxdCounterTemp - 2) {
                            // Dispatch on the command byte; each completed CALLCENTERHEAD frame,
                            // handled or not, decrements RxdCommCounter below.
                            switch (socketComm.FirstByte) {
                                case 0x00:
                                    //呼叫机通信命令应答处理
                                    if (socketComm.SecondByte == 0) {
                                        // Heartbeat reply: clears the count that run() uses to
                                        // trigger a reconnect.
                                        unansweredHeartbeats = 0;
                                    }
                                    break;
                                case 0x01:
                                    //处理用户登录应答
                                    if (socketComm.SecondByte == 1) {
                                        // The first payload byte is the login status; a two-byte
                                        // reply also replaces id with the second payload byte.
                                        recordMainFrame.setLoginStatus(tmpbuf[2]);
                                    } else if (socketComm.SecondByte == 2) {
                                        recordMainFrame.setLoginStatus(tmpbuf[2]);
                                        id = tmpbuf[3];
                                    }
                                    break;
                                case 0x02:
                                    //命令应答
                                    if (socketComm.SecondByte == 7) {
                                    }
                                    break;
                                case 0x03:
                                    //来电显示
                                    if (socketComm.SecondByte == 11) {
                                        // Caller-ID payload: channel byte, then packed digits two
                                        // per byte, high nibble first, until a 0xff byte. The high
                                        // nibble is always appended and the low nibble only when
                                        // at most 10, so 0x13 gives "13" and 0x5f gives "5".
                                        int incoming = tmpbuf[2];
                                        String phone = "";
                                        for (int k = 3; tmpbuf[k] != (byte) 0xff; k++) {
                                            int high = (tmpbuf[k] >> 4) & 0xf;
                                            int low = (tmpbuf[k]) & 0xf;
                                            phone += high;
                                            if (low <= 10) {
                                                phone += low;
                                            }
                                        }
                                        Date date = Calendar.getInstance().getTime();
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        String time = format.format(date);

                                        String str = time + " 通道:" + incoming + "  来电号码:" + phone + "\n";
                                        recordManagePanel.append(str);
                                        // Only calls on this client's own channel pop anything up;
                                        // others are only logged to the panel.
                                        if (incoming == id) {
                                            Config config = new Config();
                                            String lsApp = config.GetPath();
                                            // With an external program configured, it is launched
                                            // with the number appended (through rundll32's URL
                                            // handler when the path is a web address), and the
                                            // break leaves the switch, skipping the customer
                                            // dialog.
                                            if (config.isOutScreenParameter() && !lsApp.equals("")) {
                                                Runtime runn = Runtime.getRuntime();
                                                String exc = "";
                                                if (config.isWebAddress()) {
                                                    exc = "rundll32 url.dll,FileProtocolHandler " + lsApp + phone;
                                                } else {
                                                    exc = lsApp + " " + phone;
                                                }
                                                try {
                                                    runn.exec(exc);
                                                } catch (IOException ex) {
                                                    Logger.getLogger(SaveUserDialog.class.getName()).log(Level.SEVERE, null, ex);
                                                    JOptionPane.showMessageDialog(recordMainFrame, "调用客户详细信息失败！");
                                                }
                                                break;
                                            }
                                            // Otherwise look up the customer by number, restore
                                            // and raise the main frame (toggling always-on-top
                                            // brings it forward without keeping it on top), and
                                            // open a SaveUserDialog with the record and the
                                            // number.
                                            CustomerData customerData = dataBaseide.getCustomerDataForPhone(phone);
                                            recordMainFrame.setVisible(true);
                                            recordMainFrame.setExtendedState(JFrame.NORMAL);
                                            recordMainFrame.setAlwaysOnTop(true);
                                            recordMainFrame.setAlwaysOnTop(false);
                                            SaveUserDialog saveUserDialog = new SaveUserDialog(recordMainFrame, customerData, phone);
                                            saveUserDialog.setCallInPhone(phone);
                                        }
                                    }
                                    break;
                            }
                            socketComm.RxdCommCounter--;
                            socketComm.RxdInUseMark = false;
                        }
                    }
                } else {
                    if (socketComm.RxdBuffer[i] == USOHEAD || socketComm.RxdBuffer[i] == CALLCENTERHEAD) {
                        if (socketComm.RxdBeginMark) {
                        }
                        // A head byte starts a new frame; its command and length come from the
                        // next two bytes.
                        socketComm.HeadByte = socketComm.RxdBuffer[i];
                        socketComm.RxdCounterTemp = 0;
                        socketComm.RxdInUseMark = true;
                    }
                }
            }
            // Every buffered byte has been walked, so writing restarts at index 0; restoring the
            // saved fields lets socketRd() continue a frame it has only partly received.
            socketComm.RxdCounter = 0;
            socketComm.HeadByte = headByte;
            socketComm.FirstByte = firstByte;
            socketComm.SecondByte = secondByte;
            socketComm.RxdCounterTemp = rxdCounterTemp;
        }
    }

    /*
     * 发送TxdBuffer中的数据
     */
    private synchronized void socketWrtDeal() throws IOException {
        // Flushes all pending bytes starting at TxdTailCounter; synchronized on this like
        // socketWrt()'s store, and TxdInUseMark makes socketWrt() spin meanwhile.
        if (socketComm.TxdCounter > 0) {
            socketComm.TxdInUseMark = true;
            //分段处理
            if (socketComm.TxdTailCounter >= socketComm.TxdHeadCounter) {
                os.write(socketComm.TxdBuffer, socketComm.TxdTailCounter, MAX_TXD_BUF_SIZE - socketComm.TxdTailCounter);
                socketComm.TxdCounter = socketComm.TxdCounter - (MAX_TXD_BUF_SIZE - socketComm.TxdTailCounter);
                socketComm.TxdTailCounter = 0;
                os.write(socketComm.TxdBuffer, socketComm.TxdTailCounter, socketComm.TxdCounter);
                socketComm.TxdTailCounter = socketComm.TxdTailCounter + socketComm.TxdCounter;
                socketComm.TxdCounter = 0;
            } else {
                // Contiguous case: one write, then the tail advances and wraps with MAX_TXD_MASK.
                os.write(socketComm.TxdBuffer, socketComm.TxdTailCounter, (socketComm.TxdCounter));
                socketComm.TxdTailCounter += socketComm.TxdCounter;
                socketComm.TxdTailCounter &= MAX_TXD_MASK;
                socketComm.TxdCounter = 0;
            }
            os.flush();
            socketComm.TxdInUseMark = false;
        }
    }

    /*
     * 将数据写入到txdbuffer
     */
    public void socketWrt(byte buf[], int length) {
        // Producer side of the TxdBuffer ring: each byte spins while a flush runs or while the
        // buffer holds MAX_TXD_BUF_SIZE bytes, then is stored at TxdHeadCounter under the lock.
        // Nothing is sent here; the socket thread's next socketWrtDeal() writes it out.
        int count = 0;
        for (int i = 0; i < length; i++) {
            while (socketComm.TxdInUseMark) {
            }
            do {
                count = socketComm.TxdCounter;
            } while (count == MAX_TXD_BUF_SIZE);
            synchronized (this) {
                socketComm.TxdBuffer[socketComm.TxdHeadCounter] = buf[i];
                Debug.printfc("%02x", buf[i]);
                socketComm.TxdHeadCounter++;
                socketComm.TxdCounter++;
                // The size is a power of two, so masking wraps index 1024 to 0.
                socketComm.TxdHeadCounter &= MAX_TXD_MASK;
            }
        }
        Debug.printfc("\n");
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the timetick
     */
    public int getTimetick() {
        return timetick;
    }

    /**
     * @param timetick the timetick to set
     */
    public void setTimetick(int timetick) {
        this.timetick = timetick;
    }

    /**
     * @return the Connected
     */
    public boolean isConnected() {
        return Connected;
    }

    /**
     * @param Connected the Connected to set
     */
    public void setConnected(boolean Connected) {
        // Setting false stops run() after its current pass without closing the socket.
        this.Connected = Connected;
    }

    /**
     * Increments timetick every 100 ms and refreshes the time shown in the main frame; it loops
     * forever, and running only records that run() has begun.
     */
    class TimeThread extends Thread {

        String message;
        private boolean running = false;

        public TimeThread(String message) {
            this.message = message;
            setPriority(Thread.MAX_PRIORITY);
        }

        @Override
        public void run() {
            running = true;
            while (true) {
                timetick++;
                try {
                    sleep(100);
                    recordMainFrame.setTime(StringFormat.GetNowTime());
                } catch (InterruptedException ex) {
                    System.out.println(ex);
                }
            }
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }

    /**
     * Builds a client without a frame, so no tick thread starts, then busy-counts down from
     * 100000000 before exiting.
     */
    public static void main(String[] args) {
        new SocketClient();
        int i = 100000000;
        while (i-- != 0) {
        }
    }
}

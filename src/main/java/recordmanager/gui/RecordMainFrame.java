/*
 * Main window of a desktop client that keeps customer records and call history in a local database
 * and logs in to a server over a socket. The constructor prepares folders and database tables,
 * builds the Swing components, centres the window and puts it in the system tray before creating
 * the socket client. login waits for loginStatus to change and then calls setConnectEnabled, which
 * switches the toolbar, menu items and status bar between the connected and disconnected states.
 * The fields userInfo, serverInfo and loginStatus are shared by login, the export actions, the FTP
 * upload and download methods and the public getters. Menu and toolbar handlers switch between the
 * call-record and customer cards, open dialogs, edit the Windows autorun entry and move customer
 * data to and from Excel files.
 */
package recordmanager.gui;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.JToolBar.Separator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import jfree.MoreChart;

import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import recordmanager.domain.CustomerData;
import recordmanager.domain.ServerInfo;
import recordmanager.domain.UserInfo;
import recordmanager.ftp.FTPDialog;
import recordmanager.gui.callhistory.CallHistory;
import recordmanager.gui.callhistory.RecordManagePanel;
import recordmanager.gui.callhistory.WriteCallHistory;
import recordmanager.gui.customer.CustomerInfo;
import recordmanager.gui.customer.CustomerManagePanel;
import recordmanager.gui.customer.DownloadCustomerDataTask;
import recordmanager.gui.customer.SaveUserDialog;
import recordmanager.gui.customer.UpCustomerDataTask;
import recordmanager.gui.customer.UserTypeDialog;
import recordmanager.protocol.SocketClient;
import recordmanager.sql.DataBaseide;

import regeditbase.RegeditBase;

import elvenor.util.GB2Alpha;

/**
 * Every component field is created in initComponents, so any method that touches a component,
 * setConnectEnabled included, may only run after the constructor has called it.
 */
public class RecordMainFrame extends JFrame {

    /**
     * Shown after the product name in the about dialog.
     */
    public static final String VERSION = "Ver2.14";
    private TrayIcon trayIcon; //托盘图标
    private SystemTray systemTray; //系统托盘
    /**
     * Counted against login's poll loop, which sleeps 100 ms per pass, so 30 means about 3 seconds
     * of waiting, not 30.
     */
    final static long TIME_OUT_LOGIN = 30;// 登录超时等待时间
    /**
     * Taken from MainPanel's layout in initComponents and used by the card-switching handlers.
     */
    private CardLayout cardLayout;
    /**
     * Opened in the constructor and kept for the whole life of the frame; the import, export and
     * database-reset actions all use this one instance.
     */
    private DataBaseide dataBaseide;
    /**
     * Created at the end of the constructor and again in login if it is null;
     * setConnectEnabled(false) closes it but keeps the reference.
     */
    private SocketClient socketClient;
    /**
     * Starts at NO_LOGIN; login polls it, and setConnectEnabled(false) and the failed-login
     * branches set it back to NO_LOGIN.
     */
    private int loginStatus = SocketClient.NO_LOGIN;// 登录返回状态码，初始化状态为4
    /**
     * Loaded from the database as the last logged-in user and replaced by login; its id supplies
     * the channel label and the call-history export.
     */
    private UserInfo userInfo;
    /**
     * Read from the database in the constructor and replaced by login; only its IP address is used
     * here, for the connection and the status label.
     */
    private ServerInfo serverInfo;
    /**
     * Exposed only through getConfig; nothing else in this class reads it.
     */
    private Config config = new Config();// 客户数据dat文件存放路径设置


    /**
     * Creates new form RecordMainFrame
     */
    public RecordMainFrame() {
        // On platforms without tray support getSystemTray throws UnsupportedOperationException,
        // and the constructor fails before the window exists.
        systemTray = SystemTray.getSystemTray();
        // The folders have to exist before isFirst checks for its marker file inside CUSTOMERPATH
        // and before anything writes customer or call-history files.
        new File(CustomerInfo.CUSTOMERPATH).mkdirs(); // 客户资料及通话记录目录
        new File(CallHistory.PATH).mkdirs();
        dataBaseide = new DataBaseide();
        // The connection is opened before any of the Init or get calls below, which all go through
        // it.
        dataBaseide.createConnect();
        // isFirst deletes its marker file, so default user data is seeded only once for each time
        // that file appears.
        if (isFirst()) { // 此程序第一次执行
            dataBaseide.InitUserInfo(); // 初始化默认数据
        }
        serverInfo = dataBaseide.getServerInfo();
        // A null server record is taken to mean the tables are missing; they are all created and
        // the record is read again, so serverInfo is expected to be non-null from here on.
        if (serverInfo == null) { // 数据库表尚未建立
            dataBaseide.InitAllDatabase();
            serverInfo = dataBaseide.getServerInfo();
        }
        // May return a user or null; main only attempts auto-login when this value is non-null.
        userInfo = dataBaseide.getLastLoginUserInfo();
        // autoRunMenuItem is created inside initComponents, which is why its checked state can
        // only be set afterwards.
        initComponents(); //初始化界面
        autoRunMenuItem.setSelected(isAutoRun());
        //将窗口位置设置到屏幕居中
        Dimension displaySize = Toolkit.getDefaultToolkit().getScreenSize();
        // This is the size pack() gave the frame at the end of initComponents.
        Dimension frameSize = this.getSize();
        // A frame larger than the screen is clamped so that the centring formula below never
        // produces a negative x or y.
        if (frameSize.width > displaySize.width) {
            frameSize.width = displaySize.width;
        }
        if (frameSize.height > displaySize.height) {
            frameSize.height = displaySize.height;
        }
        // Example: a 816 by 560 frame on a 1366 by 768 screen is placed at (275, 104), since
        // (1366-816)/2 = 275 and (768-560)/2 = 104.
        this.setLocation((displaySize.width - frameSize.width) / 2, (displaySize.height - frameSize.height) / 2);
        //添加托盘图标
        ImageIcon icon = new ImageIcon(getClass().getResource("/picture/login.png"));
        Image image = icon.getImage();
        // The same image serves as the window icon and, below, as the tray icon.
        this.setIconImage(image);
        try {
            // popupMenu is built in initComponents, so the tray icon must be created after it; the
            // tray menu holds the show-window and exit items.
            this.trayIcon = new TrayIcon(image, "座席弹屏软件", popupMenu);
            this.trayIcon.setImageAutoSize(true);
            // Only add can fail here; trayIcon is already assigned, so the mouse listener below
            // can still be attached when adding to the tray fails.
            this.systemTray.add(trayIcon);
        } catch (AWTException e2) {
            e2.printStackTrace();
        }
        //设置窗口最小化隐藏到托盘事件
        this.addWindowListener(new WindowAdapter() {
            // Minimising hides the frame entirely, so after that the tray icon or its menu is the
            // only way back to the window.
            public void windowIconified(WindowEvent e) {
                RecordMainFrame.this.setVisible(false);
            }
        });
        //添加托盘图标回到正常状态(非最小化)
        trayIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a left-button double click restores the window; the state is reset to
                // NORMAL because the frame is still iconified when it is hidden.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    RecordMainFrame.this.setVisible(true);
                    RecordMainFrame.this.setExtendedState(Frame.NORMAL);
                }
            }
        });
        // Created last, after every component exists, because the client is handed this frame.
        socketClient = new SocketClient(this); // 建立客户端
    }

    /**
     * 描述：各功能按钮可用设定
     */
    public void setConnectEnabled(boolean en) {
        // Switches every session-dependent control to en and the connect controls to the opposite,
        // so only one of connect and disconnect can be used at any time.
        this.jMenuItem1.setEnabled(en);
        this.jMenuItem2.setEnabled(en);
        this.jMenuItem3.setEnabled(en);
        this.jMenuItem4.setEnabled(en);
        this.jMenuItem5.setEnabled(en);
        this.jMenuItem7.setEnabled(en);
        this.jMenuItem9.setEnabled(en);
        this.jMenuItem10.setEnabled(en);
        this.AddCustomerButton.setEnabled(en);
        this.CustomerManageButton.setEnabled(en);
        this.CustomerTypeButton.setEnabled(en);
        this.RecordManageButton.setEnabled(en);
        this.autoRunMenuItem.setEnabled(en);
        // The connect button and connect menu item get !en, so they are enabled exactly when the
        // session controls are not.
        this.connectButton.setEnabled(!en);
        this.connectMenuItem.setEnabled(!en);
        this.cutButton.setEnabled(en);
        this.jMenuItem18.setEnabled(en);
        // The record panel switches its own buttons to match the connection state.
        this.recordManagePanel.setButtonStatus(en);
        // On disconnect the socket is closed only if it exists and reports a connection;
        // loginStatus returns to NO_LOGIN so that a later login starts its wait loop again.
        if (!en) {
            if (socketClient != null && socketClient.isConnected()) {
                socketClient.close();
            }
            loginStatus = SocketClient.NO_LOGIN;
            connectLabel.setText("未连接");
            connectLabel.setForeground(Color.RED);
            channelsLabel.setText("无通道号");
            IPLabel.setText("IP地址未设定");
        } else {
            // The connected branch reads userInfo and serverInfo, so both must already be set, as
            // login does before calling this method.
            channelsLabel.setText("通道号:" + userInfo.getId());
            IPLabel.setText("IP:" + serverInfo.getIpaddress());            
            connectLabel.setText("已连接");
            connectLabel.setForeground(Color.GREEN);
        }
    }

    /**
     * 描述：用户登录
     */
    public boolean login(UserInfo userInfo, ServerInfo serverInfo) {
        // The fields and the record panel take the new user before connecting, so the labels and
        // panel show this user once the login succeeds.
        this.userInfo = userInfo;
        this.serverInfo = serverInfo;
        recordManagePanel.setUserInfo(userInfo);
        // Counts passes of the wait loop, not milliseconds.
        long timeout = 0;
        if (socketClient==null) {
            socketClient=new SocketClient(this); // 建立客户端
        }
        // connect only starts the login; the result comes back by way of loginStatus, which the
        // loop below polls.
        socketClient.connect(serverInfo.getIpaddress(), userInfo.getLoginname(), userInfo.getPassword());
        this.setSocketClient(socketClient);//socketClient提交至主界面
        // 登录状态为4：等待登录
        while (this.loginStatus == SocketClient.NO_LOGIN) {
            // Counted before the check: pass 31 raises it to 31, which exceeds 30, so the wait
            // ends after 30 sleeps of 100 ms. On timeout loginStatus is still NO_LOGIN and the
            // socket is closed.
            timeout++;
            if (timeout > TIME_OUT_LOGIN) {
                JOptionPane.showMessageDialog(this, "登陆超时！");
                socketClient.close();
                return false;
            }
            try {
                // This thread only sleeps between checks; loginStatus has to be changed from
                // outside this method, through setLoginStatus, for the loop to end early.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                System.out.println(ex);
            }

        }
        // Any status not handled by these branches falls through to return false with loginStatus
        // left unchanged.
        if (loginStatus == SocketClient.LOGIN_SUCCEED) {
            // 登录状态为1：登录成功
            userInfo.setId(socketClient.getId());
            setConnectEnabled(true);
            dataBaseide.updateUserInfo(userInfo);
            dataBaseide.updateServerInfo(serverInfo);
            return true;
        } else if (loginStatus == SocketClient.LOGIN_WRONG_PASSWORD) {
            // 登录状态为0：密码错误
            setLoginStatus(SocketClient.NO_LOGIN); // 重新设置状态
            socketClient.close();
            JOptionPane.showMessageDialog(this, "密码错误！");
        } else if (loginStatus == SocketClient.LOGIN_NO_ID) {
            // 登录状态为2：账号未激活
            setLoginStatus(SocketClient.NO_LOGIN); // 重新设置状态
            socketClient.close();
            JOptionPane.showMessageDialog(this, "该帐号未启用！");
        } else if (loginStatus == SocketClient.LOGINED) {
            // 登录状态为3：账号重复登录
            setLoginStatus(SocketClient.NO_LOGIN); // 重新设置状态
            socketClient.close();
            JOptionPane.showMessageDialog(this, "该帐号已登陆！");
        }
        // Reached on every outcome except success and timeout.
        return false;
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">


    private void initComponents() {

        // Builds the tray menu, toolbar, card panel, status bar and menu bar and wires each
        // control to its handler; pack() at the end fixes the frame size that the constructor
        // centres.
        popupMenu = new PopupMenu();
        menuItem1 = new MenuItem();
        menuItem2 = new MenuItem();
        jToolBar1 = new JToolBar();
        jSeparator2 = new Separator();
        connectButton = new JButton();
        jSeparator4 = new Separator();
        cutButton = new JButton();
        jSeparator5 = new Separator();
        RecordManageButton = new JButton();
        jSeparator6 = new Separator();
        CustomerManageButton = new JButton();
        jSeparator7 = new Separator();
        AddCustomerButton = new JButton();
        jSeparator8 = new Separator();
        CustomerTypeButton = new JButton();
        jSeparator9 = new Separator();
        jButton1 = new JButton();
        jSeparator10 = new Separator();
        MainPanel = new JPanel();
        recordManagePanel = new RecordManagePanel(this);
        customerManagePanel = new CustomerManagePanel(this);
        jPanel1 = new JPanel();
        connectLabel = new JLabel();
        channelsLabel = new JLabel();
        IPLabel = new JLabel();
        timeLabel = new JLabel();
        jMenuBar1 = new JMenuBar();
        jMenu6 = new JMenu();
        connectMenuItem = new JMenuItem();
        jMenuItem18 = new JMenuItem();
        jMenuItem7 = new JMenuItem();
        jMenu3 = new JMenu();
        jMenuItem12 = new JMenuItem();
        jMenuItem13 = new JMenuItem();
        jSeparator3 = new JSeparator();
        autoRunMenuItem = new JCheckBoxMenuItem();
        jMenuItem19 = new JMenuItem();
        jMenu1 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jMenuItem3 = new JMenuItem();
        jMenuItem4 = new JMenuItem();
        jSeparator1 = new JSeparator();
        jMenuItem9 = new JMenuItem();
        jMenuItem10 = new JMenuItem();
        jMenuItem6 = new JMenuItem();
        jMenuItem11 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenu2 = new JMenu();
        jMenuItem8 = new JMenuItem();

        popupMenu.setLabel("popupMenu1");

        menuItem1.setActionCommand("显示主界面");
        menuItem1.setLabel("显示主界面");
        menuItem1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                menuItem1ActionPerformed(evt);
            }
        });
        popupMenu.add(menuItem1);

        menuItem2.setLabel("退出");
        menuItem2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                menuItem2ActionPerformed(evt);
            }
        });
        popupMenu.add(menuItem2);

        // Closing the window disposes it without calling System.exit; the exit handlers below end
        // the process themselves.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("座席弹屏软件");

        jToolBar1.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        // The toolbar cannot be dragged out of its NORTH position.
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setPreferredSize(new Dimension(800, 50));
        jToolBar1.add(jSeparator2);

        // Each toolbar button loads its icon from the classpath folder /picture and stacks its
        // text under the icon at a fixed 60 by 40 size.
        connectButton.setIcon(new ImageIcon(getClass().getResource("/picture/connect.gif"))); // NOI18N
        connectButton.setText("连  接");
        connectButton.setBorder(null);
        connectButton.setFocusable(false);
        connectButton.setHorizontalTextPosition(SwingConstants.CENTER);
        connectButton.setIconTextGap(0);
        connectButton.setMaximumSize(new Dimension(60, 40));
        connectButton.setMinimumSize(new Dimension(60, 40));
        connectButton.setPreferredSize(new Dimension(60, 40));
        connectButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        connectButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                connectButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(connectButton);
        jToolBar1.add(jSeparator4);

        cutButton.setIcon(new ImageIcon(getClass().getResource("/picture/cut.gif"))); // NOI18N
        cutButton.setText("断  开");
        cutButton.setBorder(null);
        cutButton.setFocusable(false);
        cutButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cutButton.setIconTextGap(0);
        cutButton.setMaximumSize(new Dimension(60, 40));
        cutButton.setMinimumSize(new Dimension(60, 40));
        cutButton.setPreferredSize(new Dimension(60, 40));
        cutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        cutButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cutButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(cutButton);
        jToolBar1.add(jSeparator5);

        RecordManageButton.setIcon(new ImageIcon(getClass().getResource("/picture/callHistory.gif"))); // NOI18N
        RecordManageButton.setText("通话记录");
        RecordManageButton.setBorder(null);
        RecordManageButton.setFocusable(false);
        RecordManageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        RecordManageButton.setIconTextGap(0);
        RecordManageButton.setMaximumSize(new Dimension(60, 40));
        RecordManageButton.setMinimumSize(new Dimension(60, 40));
        RecordManageButton.setPreferredSize(new Dimension(60, 40));
        RecordManageButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        RecordManageButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                RecordManageButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(RecordManageButton);
        jToolBar1.add(jSeparator6);

        CustomerManageButton.setIcon(new ImageIcon(getClass().getResource("/picture/customerManage.gif"))); // NOI18N
        CustomerManageButton.setText("客户管理");
        CustomerManageButton.setBorder(null);
        CustomerManageButton.setFocusable(false);
        CustomerManageButton.setHorizontalTextPosition(SwingConstants.CENTER);
        CustomerManageButton.setIconTextGap(0);
        CustomerManageButton.setMaximumSize(new Dimension(60, 40));
        CustomerManageButton.setMinimumSize(new Dimension(60, 40));
        CustomerManageButton.setPreferredSize(new Dimension(60, 40));
        CustomerManageButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        CustomerManageButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                CustomerManageButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(CustomerManageButton);
        jToolBar1.add(jSeparator7);

        AddCustomerButton.setIcon(new ImageIcon(getClass().getResource("/picture/addCustomer.gif"))); // NOI18N
        AddCustomerButton.setText("增加客户");
        AddCustomerButton.setBorder(null);
        AddCustomerButton.setFocusable(false);
        AddCustomerButton.setHorizontalTextPosition(SwingConstants.CENTER);
        AddCustomerButton.setIconTextGap(0);
        AddCustomerButton.setMaximumSize(new Dimension(60, 40));
        AddCustomerButton.setMinimumSize(new Dimension(60, 40));
        AddCustomerButton.setPreferredSize(new Dimension(60, 40));
        AddCustomerButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        AddCustomerButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                AddCustomerButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(AddCustomerButton);
        jToolBar1.add(jSeparator8);

        CustomerTypeButton.setIcon(new ImageIcon(getClass().getResource("/picture/customerType.gif"))); // NOI18N
        CustomerTypeButton.setText("客户类型");
        CustomerTypeButton.setBorder(null);
        CustomerTypeButton.setFocusable(false);
        CustomerTypeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        CustomerTypeButton.setIconTextGap(0);
        CustomerTypeButton.setMaximumSize(new Dimension(60, 40));
        CustomerTypeButton.setMinimumSize(new Dimension(60, 40));
        CustomerTypeButton.setPreferredSize(new Dimension(60, 40));
        CustomerTypeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        CustomerTypeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                CustomerTypeButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(CustomerTypeButton);
        jToolBar1.add(jSeparator9);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/picture/exit.gif"))); // NOI18N
        jButton1.setText("退  出");
        jButton1.setBorder(null);
        jButton1.setFocusable(false);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setIconTextGap(0);
        jButton1.setMaximumSize(new Dimension(60, 40));
        jButton1.setPreferredSize(new Dimension(60, 40));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jToolBar1.add(jButton1);
        jToolBar1.add(jSeparator10);

        // Toolbar at the top, card panel in the centre and status bar at the bottom of the
        // BorderLayout content pane.
        getContentPane().add(jToolBar1, BorderLayout.NORTH);

        MainPanel.setMinimumSize(new Dimension(1020, 640));
        MainPanel.setPreferredSize(new Dimension(800, 450));
        // recordManagePanel is added first, so it is the card shown at start-up.
        MainPanel.setLayout(new CardLayout());
        // These card names are the strings the show calls in the handlers use; renaming one here
        // without the others leaves that card unreachable.
        MainPanel.add(recordManagePanel, "recordManagePanel");
        MainPanel.add(customerManagePanel, "customerManagePanel");
        getContentPane().add(MainPanel, BorderLayout.CENTER);
        // The cast is valid because the CardLayout was set on MainPanel just above.
        cardLayout = (CardLayout) MainPanel.getLayout();

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setPreferredSize(new Dimension(800, 30));
        // With a null layout every status label is placed by setBounds; each box starts 10 px
        // after the previous one ends, for example 10 + 80 = 90, so channelsLabel starts at 100.
        jPanel1.setLayout(null);

        connectLabel.setForeground(new Color(255, 0, 51));
        connectLabel.setHorizontalAlignment(SwingConstants.CENTER);
        connectLabel.setText("未连接");
        connectLabel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        connectLabel.setPreferredSize(new Dimension(80, 20));
        jPanel1.add(connectLabel);
        connectLabel.setBounds(10, 5, 80, 20);

        channelsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channelsLabel.setText("无通道号");
        channelsLabel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        channelsLabel.setPreferredSize(new Dimension(100, 20));
        jPanel1.add(channelsLabel);
        channelsLabel.setBounds(100, 5, 100, 20);

        IPLabel.setHorizontalAlignment(SwingConstants.CENTER);
        IPLabel.setText("IP地址未设定");
        IPLabel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        IPLabel.setPreferredSize(new Dimension(160, 20));
        jPanel1.add(IPLabel);
        IPLabel.setBounds(210, 5, 160, 20);

        timeLabel.setForeground(new Color(0, 0, 204));
        timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeLabel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        jPanel1.add(timeLabel);
        // timeLabel starts empty and is filled by setTime.
        timeLabel.setBounds(380, 5, 160, 20);

        getContentPane().add(jPanel1, BorderLayout.SOUTH);

        jMenuBar1.setBorder(new SoftBevelBorder(BevelBorder.RAISED));

        jMenu6.setMnemonic('S');
        jMenu6.setText("系统菜单(S)");

        // Connect uses Ctrl+C, disconnect Ctrl+Q, settings Ctrl+F, autorun Ctrl+W and exit Ctrl+X.
        connectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        connectMenuItem.setIcon(new ImageIcon(getClass().getResource("/picture/connect.gif"))); // NOI18N
        connectMenuItem.setText("连接");
        connectMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                connectMenuItemActionPerformed(evt);
            }
        });
        jMenu6.add(connectMenuItem);

        jMenuItem18.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        jMenuItem18.setIcon(new ImageIcon(getClass().getResource("/picture/cut.gif"))); // NOI18N
        jMenuItem18.setText("断开");
        // Session items start disabled, matching the disconnected state that the status bar shows
        // at start-up, until setConnectEnabled(true) turns them on.
        jMenuItem18.setEnabled(false);
        jMenuItem18.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem18ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem18);

        jMenuItem7.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        jMenuItem7.setIcon(new ImageIcon(getClass().getResource("/picture/ftp.gif"))); // NOI18N
        jMenuItem7.setText("参数设置");
        jMenuItem7.setEnabled(false);
        jMenuItem7.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem7);

        jMenu3.setText("初始化数据库");

        jMenuItem12.setText("初始化所有表");
        jMenuItem12.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem12ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem12);

        jMenuItem13.setText("初始化客户资料表");
        jMenuItem13.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem13ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem13);

        jMenu6.add(jMenu3);
        jMenu6.add(jSeparator3);

        autoRunMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
        autoRunMenuItem.setText("开机自动运行");
        // Autorun can only be changed while connected, but its checked state is read from the
        // registry in the constructor.
        autoRunMenuItem.setEnabled(false);
        autoRunMenuItem.setIcon(new ImageIcon(getClass().getResource("/picture/running.gif"))); // NOI18N   
        autoRunMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                autoRunMenuItemActionPerformed(evt);
            }
        });
        jMenu6.add(autoRunMenuItem);

        jMenuItem19.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        jMenuItem19.setIcon(new ImageIcon(getClass().getResource("/picture/exit.gif"))); // NOI18N
        jMenuItem19.setText("退出");
        jMenuItem19.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem19ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem19);

        jMenuBar1.add(jMenu6);

        jMenu1.setMnemonic('F');
        jMenu1.setText("功能管理(F)");

        jMenuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
        jMenuItem1.setIcon(new ImageIcon(getClass().getResource("/picture/customerType.gif"))); // NOI18N
        jMenuItem1.setText("客户类型");
        jMenuItem1.setEnabled(false);
        jMenuItem1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        jMenuItem2.setIcon(new ImageIcon(getClass().getResource("/picture/addCustomer.gif"))); // NOI18N
        jMenuItem2.setText("增加客户");
        jMenuItem2.setEnabled(false);
        jMenuItem2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem2);

        jMenuItem3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
        jMenuItem3.setIcon(new ImageIcon(getClass().getResource("/picture/customerManage.gif"))); // NOI18N
        jMenuItem3.setText("客户管理");
        jMenuItem3.setEnabled(false);
        jMenuItem3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem3);

        jMenuItem4.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
        jMenuItem4.setIcon(new ImageIcon(getClass().getResource("/picture/callHistory.gif"))); // NOI18N
        jMenuItem4.setText("通话记录");
        jMenuItem4.setEnabled(false);
        jMenuItem4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem4);
        jMenu1.add(jSeparator1);

        jMenuItem9.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
        jMenuItem9.setIcon(new ImageIcon(getClass().getResource("/picture/putin.gif"))); // NOI18N
        jMenuItem9.setText("DAT客户资料导入");
        jMenuItem9.setEnabled(false);
        jMenuItem9.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem9ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem9);

        jMenuItem10.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        jMenuItem10.setIcon(new ImageIcon(getClass().getResource("/picture/putout.gif"))); // NOI18N
        jMenuItem10.setText("DAT客户资料导出");
        jMenuItem10.setEnabled(false);
        jMenuItem10.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem10);

        // The two Excel items are never disabled here and setConnectEnabled does not touch them,
        // so customer data can be imported and exported without a connection.
        jMenuItem6.setText("EXCEL客户资料导入");
        jMenuItem6.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem6);

        jMenuItem11.setText("EXCEL客户资料导出");
        jMenuItem11.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem11ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem11);

        jMenuItem5.setText("txt格式导出通话记录");
        jMenuItem5.setEnabled(false);
        jMenuItem5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem5);
        jMenuBar1.add(jMenu1);

        jMenu2.setMnemonic('B');
        jMenu2.setText("关于(B)");

        jMenuItem8.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
        jMenuItem8.setIcon(new ImageIcon(getClass().getResource("/picture/about.gif"))); // NOI18N
        jMenuItem8.setText("关于");
        jMenuItem8.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem8);
        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        // Sizes the frame from the preferred sizes; MainPanel's preferred 800 by 450 counts here,
        // not its minimum 1020 by 640.
        pack();
    }// </editor-fold>

    /**
     * Exit from the system menu; only OK ends the process, and Cancel or closing the dialog keeps
     * the program running.
     */
    private void jMenuItem19ActionPerformed(ActionEvent evt) {
        int c = JOptionPane.showConfirmDialog(this, "请确认是否要退出本系统？", "系统提示", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (c == JOptionPane.OK_OPTION) {
            System.exit(0);
        }
    }

    private void jMenuItem3ActionPerformed(ActionEvent evt) {
        cardLayout.show(MainPanel, "customerManagePanel");
        // The customer panel is refreshed with Init each time it is shown, whether from the menu
        // or from the toolbar.
        customerManagePanel.Init();
    }

    private void jMenuItem4ActionPerformed(ActionEvent evt) {
        // The record panel is shown as it is, with no refresh.
        cardLayout.show(MainPanel, "recordManagePanel");
    }

    private void CustomerManageButtonActionPerformed(ActionEvent evt) {
        cardLayout.show(MainPanel, "customerManagePanel");
        customerManagePanel.Init();
    }

    private void RecordManageButtonActionPerformed(ActionEvent evt) {
        cardLayout.show(MainPanel, "recordManagePanel");
    }

    private void AddCustomerButtonActionPerformed(ActionEvent evt) {
        // The add-customer button and menu item both open the same dialog, passing null and an
        // empty string.
        new SaveUserDialog(this, null, "");
    }

    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        new SaveUserDialog(this, null, "");
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        // Both the menu item and the toolbar button open the customer-type dialog with true as the
        // second argument.
        new UserTypeDialog(this, true);
    }

    private void CustomerTypeButtonActionPerformed(ActionEvent evt) {
        new UserTypeDialog(this, true);
    }

    private void cutButtonActionPerformed(ActionEvent evt) {
        // Disconnecting is just setConnectEnabled(false), which closes the socket and resets the
        // status and labels.
        setConnectEnabled(false);
    }

    private void connectMenuItemActionPerformed(ActionEvent evt) {
        // Connecting goes through a dialog; it receives this frame, which exposes login.
        new ConnectDialog(this, true);        
    }

    private void jMenuItem9ActionPerformed(ActionEvent evt) {
        // The DAT import and export are carried out by the customer panel.
        customerManagePanel.importData();
    }

    private void jMenuItem10ActionPerformed(ActionEvent evt) {
        customerManagePanel.backupData();
    }

    private void jMenuItem8ActionPerformed(ActionEvent evt) {
        Icon icon = new ImageIcon(getClass().getResource("/picture/login.png"));
        // The about box shows the product name, VERSION and the login.png icon.
        JOptionPane.showMessageDialog(this, "产品名称:座席弹屏软件\n  产品版本:" + VERSION + "\n", "关于", JOptionPane.PLAIN_MESSAGE, icon);
    }

    private void connectButtonActionPerformed(ActionEvent evt) {
        new ConnectDialog(this, true);
    }

    private void jMenuItem7ActionPerformed(ActionEvent evt) {
        // Opens the settings dialog named FTPDialog, modal to this frame.
        new FTPDialog(this, true);
    }

    private void jMenuItem18ActionPerformed(ActionEvent evt) {
        this.setConnectEnabled(false);
    }

    /**
     * Tray menu item that restores the window after a minimise has hidden it.
     */
    private void menuItem1ActionPerformed(ActionEvent evt) {
        this.setVisible(true);
        this.setExtendedState(Frame.NORMAL);
    }

    /**
     * Exit from the tray menu, with the same confirmation as the other two exit handlers.
     */
    private void menuItem2ActionPerformed(ActionEvent evt) {
        int c = JOptionPane.showConfirmDialog(this, "请确认是否要退出本系统？", "系统提示", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (c == JOptionPane.OK_OPTION) {
            System.exit(0);
        }
    }

    private void autoRunMenuItemActionPerformed(ActionEvent evt) {
        // The menu item has already toggled when this runs, so isSelected is the new state.
        if (autoRunMenuItem.isSelected()) {
            String Path = RegeditBase.getValue("SOFTWARE", "Microsoft\\Windows\\CurrentVersion\\Uninstall\\{0C8A0979-A694-426D-B5EB-7B1F89C44063}_is1", "InstallLocation");
            // The file name is appended to the install location as read, with no separator added
            // between them.
            Path = Path + "SOC1800.exe";
            // The program's full path is stored under the name SOC1800 in the Windows
            // CurrentVersion Run key, whose entries Windows starts at logon.
            RegeditBase.setValue("SOFTWARE", "Microsoft\\Windows\\CurrentVersion\\Run", "SOC1800", Path);
        } else {
            // Unchecking removes that Run entry; isAutoRun then no longer finds a matching path.
            RegeditBase.deleteValue("SOFTWARE", "Microsoft\\Windows\\CurrentVersion\\Run", "SOC1800");
        }
    }

    /**
     * Toolbar exit button, with the same confirmation as the other exit handlers.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        int c = JOptionPane.showConfirmDialog(this, "请确认是否要退出本系统？", "系统提示", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (c == JOptionPane.OK_OPTION) {
            System.exit(0);
        }
    }

    private void jMenuItem5ActionPerformed(ActionEvent evt) {
        // Exports the current user's call history to an Excel file chosen through a save dialog.
        JFileChooser putoutFileChooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("通话记录(*.xls)", "xls");
        putoutFileChooser.setFileFilter(filter);
        putoutFileChooser.setDialogTitle("通话记录导出");
        int returnVal = putoutFileChooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String file = putoutFileChooser.getSelectedFile().toString();
            // The check is case-sensitive: "calls" becomes "calls.xls", while "calls.XLS" becomes
            // "calls.XLS.xls".
            if (!file.endsWith(".xls")) {
                file = file + ".xls";//文件后缀名
            }
            System.out.println(file);
            // Needs userInfo set; this menu item is only enabled after a successful login, which
            // sets it.
            WriteCallHistory writeCallHistory = new WriteCallHistory(this, userInfo.getId(), file);
            try {
                // Either exception type shows the same error message, and no message is shown on
                // success.
                writeCallHistory.writeFile(writeCallHistory.getFile());
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "数据导出出错！");
            } catch (WriteException ex) {
                JOptionPane.showMessageDialog(null, "数据导出出错！");
            }
        }
    }

    private void jMenuItem6ActionPerformed(ActionEvent evt) {
        // Imports customers from an Excel sheet whose columns follow the same order that the Excel
        // export writes.
        JFileChooser putinFileChooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("客户资料(*.xls)", "xls");
        putinFileChooser.setFileFilter(filter);
        putinFileChooser.setDialogTitle("客户资料导入");
        int returnVal = putinFileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String file = putinFileChooser.getSelectedFile().toString();
            // ".xls" is appended even to the name of a file chosen for opening, so choosing "data"
            // reads "data.xls".
            if (!file.endsWith(".xls")) {
                file = file + ".xls";//文件后缀名
            }
            try {
                // getData returns one Vector for each sheet row, and each row is a Vector of cell
                // strings.
                Vector totalVector = new MoreChart().getData(file, 0, null);

                for (int i = 0; i < totalVector.size(); i++) {
                    Vector vv = (Vector) totalVector.get(i);
                    CustomerData customerData = new CustomerData();
                    // Cells 0 to 12 are mapped by position; cells past 12 end the row, and a row
                    // with fewer cells leaves the remaining fields at their defaults.
                    for (int j = 0; j < vv.size(); j++) {
                        if (j == 0) {
                            customerData.name = (String) vv.get(j);
                        } else if (j == 1) {
                            customerData.namecardnumber = (String) vv.get(j);
                        } else if (j == 2) {
                            customerData.email = (String) vv.get(j);
                        } else if (j == 3) {
                            customerData.qqnumber = (String) vv.get(j);
                        } else if (j == 4) {
                            // The sex cell holds text: "男" is stored as 1, "女" as 2 and anything
                            // else as 0, the inverse of the mapping the export uses.
                            String str = (String) vv.get(j);
                            if (str.equals("男")) {
                                customerData.sex = 1;
                            } else if (str.equals("女")) {
                                customerData.sex = 2;
                            } else {
                                customerData.sex = 0;
                            }
                        } else if (j == 5) {
                            customerData.mobilenumber = (String) vv.get(j);
                        } else if (j == 6) {
                            customerData.homenumber = (String) vv.get(j);
                        } else if (j == 7) {
                            customerData.officenumber = (String) vv.get(j);
                        } else if (j == 8) {
                            customerData.address = (String) vv.get(j);
                        } else if (j == 9) {
                            customerData.zipcode = (String) vv.get(j);
                        } else if (j == 10) {
                            customerData.cardnumber = (String) vv.get(j);
                        } else if (j == 11) {
                            customerData.backup = (String) vv.get(j);
                        } else if (j == 12) {
                            customerData.company = (String) vv.get(j);
                        } else {
                            break;
                        }
                    }
                    // namepy is filled from the name by GB2Alpha.String2Alpha before each insert.
                    GB2Alpha gb2Alpha = new GB2Alpha();
                    customerData.namepy = gb2Alpha.String2Alpha(customerData.name);
                    // Rows are inserted one at a time as they are read, so rows added before a
                    // later failure stay in the database.
                    dataBaseide.addCustomerData(customerData);
                }
            } catch (FileNotFoundException ex) {
                // A read failure is only logged at SEVERE; the user sees no dialog.
                Logger.getLogger(RecordMainFrame.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(RecordMainFrame.class.getName()).log(Level.SEVERE, null, ex);
            } catch (BiffException ex) {
                Logger.getLogger(RecordMainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    private void jMenuItem11ActionPerformed(ActionEvent evt) {
        // Exports every customer row to an Excel sheet named 报表, one row per customer with no
        // header row.
        JFileChooser putoutFileChooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("客户资料(*.xls)", "xls");
        putoutFileChooser.setFileFilter(filter);
        putoutFileChooser.setDialogTitle("客户资料导入");
        int returnVal = putoutFileChooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String file = putoutFileChooser.getSelectedFile().toString();
            if (!file.endsWith(".xls")) {
                file = file + ".xls";//文件后缀名
            }
            Vector rows = new Vector();
            // The column order of this select is the column order of the sheet and the order the
            // Excel import expects.
            String sql = "select name, namecardnumber,email,qqnumber,sex,mobilenumber,homenumber,officenumber,address,zipcode,cardnumber,backup,company from customerdata";
            // getAllData fills rows with one Vector of strings per record.
            dataBaseide.getAllData(rows, sql);
            WritableWorkbook book = null;
            try {
                File xlsfile = new File(file);
                // The target file is created if it does not exist; createWorkbook writes into that
                // file.
                if (!xlsfile.exists()) {
                    xlsfile.createNewFile();
                }
                // Sheet row index for the next record, starting at 0 because no header row is
                // written.
                int row = 0;
                book = Workbook.createWorkbook(xlsfile);
                WritableSheet sheet = book.createSheet("报表", 0);
                Iterator it = rows.iterator();
                while (it.hasNext()) {
                    Vector vc = (Vector) it.next();
                    Label label;
                    String str;
                    // Column i of the sheet is field i of the select, so name lands in column 0
                    // and company in column 12.
                    for (int i = 0; i < vc.size(); i++) {
                        if (i == 4) {
                            // Sex is stored as a numeric string and parsed here; 1 is written as
                            // "男", 2 as "女", and 0 or any other number as "保密".
                            int sex = Integer.parseInt((String) vc.get(i));
                            if (sex == 0) {
                                str = "保密";
                            } else if (sex == 1) {
                                str = "男";
                            } else if (sex == 2) {
                                str = "女";
                            } else {
                                str = "保密";
                            }
                            label = new Label(i, row, str);
                        } else {
                            label = new Label(i, row, (String) vc.get(i));
                        }
                        sheet.addCell(label);
                    }
                    row++;
                }
                // Cells are only written to the file by write, which has to come before close; the
                // success message follows it.
                book.write();
                JOptionPane.showMessageDialog(null, "数据导出完毕！");
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "数据导出出错！");
            } catch (WriteException ex) {
                JOptionPane.showMessageDialog(null, "数据导出出错！");
            } finally {
                try {
                    if (book != null) {
                        book.close();
                    }
                } catch (Exception e) {
                    System.out.println("exception when closing Connection in finally");
                }
            }
        }
    }

    private void jMenuItem12ActionPerformed(ActionEvent evt) {
        // Confirmed before InitAllDatabase, the same call the constructor makes when the tables
        // are missing.
        int i = JOptionPane.showConfirmDialog(this, "将会清空所有客户资料,是否继续？", "系统提示", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (i == JOptionPane.OK_OPTION) {
            dataBaseide.InitAllDatabase();
        }
    }

    private void jMenuItem13ActionPerformed(ActionEvent evt) {
        // Same warning text as above, but only InitCustomer runs.
        int i = JOptionPane.showConfirmDialog(this, "将会清空所有客户资料,是否继续？", "确认", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (i == JOptionPane.OK_OPTION) {
            dataBaseide.InitCustomer();
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The Windows look and feel is requested by class name; any failure, such as that class
        // being absent, is ignored and the default look is kept.
        try {
            UIManager.setLookAndFeel(
                    "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            JFrame.setDefaultLookAndFeelDecorated(true);
            JDialog.setDefaultLookAndFeelDecorated(true);
        } catch (Exception ex) {
        }
        // The frame is built and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                RecordMainFrame main = new RecordMainFrame();
                main.setVisible(true);
                UserInfo info = main.getUserInfo();
                // Auto-login runs only when a last user exists and its autologin flag is 1; it
                // uses the server record loaded by the constructor, and login's poll loop runs on
                // this same thread.
                if (info != null && info.getAutologin() == 1) {
                    main.login(info, main.getServerInfo());
                }
            }
        });
    }

    /**
     * 描述：从FTP下载最新的客户资料压缩包
     */
    public void getInfoFromFtp() {
        // The download task starts only after a successful login; otherwise a note goes to the
        // record panel's text.
        if (getLoginStatus() == SocketClient.LOGIN_SUCCEED) {
            new DownloadCustomerDataTask(this);
        } else {
            recordManagePanel.append("未登陆，无法下载客户资料\n");
        }
    }

    /**
     * 描述：上传客户数据至FTP服务器
     */
    public void setInfoToFtp() {
        // Upload likewise needs a successful login; otherwise a note is appended to the record
        // panel.
        if (getLoginStatus() == SocketClient.LOGIN_SUCCEED) {
            String filename = CustomerInfo.CUSTOMERPATH + "SOC1800.dat";
            // The name already ends in ".dat", so this line leaves it as it is.
            filename = filename.endsWith(".dat") ? filename : filename + ".dat";
            // The customer data is written to the file first, and the upload task then gets that
            // same file.
            dataBaseide.backupCustomerData(filename);// 客户资料导出
            File file = new File(filename);
            new UpCustomerDataTask(this, file);
        } else {
            recordManagePanel.append("未登陆，无法上传客户资料\n");
        }
    }

    /**
     * 描述：判断程序是否是第一次执行
     */
    private boolean isFirst() {
        // A marker file update.soc in the customer folder signals a first run.
        String path = CustomerInfo.CUSTOMERPATH + "update.soc";
        File file = new File(path);
        if (file.exists()) {
            // The marker is deleted and true returned, so later starts return false until the file
            // appears again.
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    //以下方法为寻找组件及获取变量值提供接口
    public boolean isCutButton() {
        // True while connected, because setConnectEnabled enables cutButton exactly when the
        // session is on.
        return cutButton.isEnabled();
    }

    public DataBaseide getDataBaseide() {
        return dataBaseide;
    }

    public void setDataBaseide(DataBaseide dataBaseide) {
        this.dataBaseide = dataBaseide;
    }

    public CustomerManagePanel getCustomerManagePanel() {
        return customerManagePanel;
    }

    public void setCustomerManagePanel(CustomerManagePanel customerManagePanel) {
        this.customerManagePanel = customerManagePanel;
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }

    public void setSocketClient(SocketClient socketClient) {
        this.socketClient = socketClient;
    }

    /**
     * Only sets the status-bar time label; nothing in this class calls it.
     */
    public void setTime(String time) {
        timeLabel.setText(time);
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * Changing the status from NO_LOGIN is what ends the wait loop in login.
     */
    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RecordManagePanel getRecordManagePanel() {
        return recordManagePanel;
    }

    public void setRecordManagePanel(RecordManagePanel recordManagePanel) {
        this.recordManagePanel = recordManagePanel;
    }

    /**
     * 描述：判断是否开机自动运行
     */
    private boolean isAutoRun() {
        // Builds the expected autorun path the same way autoRunMenuItemActionPerformed writes it.
        String Path = RegeditBase.getValue("SOFTWARE", "Microsoft\\Windows\\CurrentVersion\\Uninstall\\{0C8A0979-A694-426D-B5EB-7B1F89C44063}_is1", "InstallLocation");
        Path = Path + "SOC1800.exe";
        String route = RegeditBase.getValue("SOFTWARE", "Microsoft\\Windows\\CurrentVersion\\Run", "SOC1800");
        // Exact string comparison: autorun counts as on only if the Run value equals the computed
        // path character for character.
        if (route.equals(Path)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the Config object created with the frame.
     */
    public Config getConfig() {
        return config;
    }

    // Variables declaration - do not modify
    private JButton AddCustomerButton;
    /**
     * Enabled and disabled by setConnectEnabled; its checked state comes from isAutoRun.
     */
    private JCheckBoxMenuItem autoRunMenuItem;
    private JButton CustomerManageButton;
    private JButton CustomerTypeButton;
    private JLabel IPLabel;
    /**
     * Holds the two cards shown through cardLayout.
     */
    private JPanel MainPanel;
    private JButton RecordManageButton;
    private JLabel channelsLabel;
    private JButton connectButton;
    /**
     * Public so that code outside this class can change the connection label directly.
     */
    public JLabel connectLabel;
    private JMenuItem connectMenuItem;
    private CustomerManagePanel customerManagePanel;
    private JButton cutButton;
    private JButton jButton1;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu6;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem10;
    private JMenuItem jMenuItem11;
    private JMenuItem jMenuItem12;
    private JMenuItem jMenuItem13;
    /**
     * The disconnect menu item, enabled together with cutButton.
     */
    private JMenuItem jMenuItem18;
    private JMenuItem jMenuItem19;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JMenuItem jMenuItem8;
    private JMenuItem jMenuItem9;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private Separator jSeparator10;
    private Separator jSeparator2;
    private JSeparator jSeparator3;
    private Separator jSeparator4;
    private Separator jSeparator5;
    private Separator jSeparator6;
    private Separator jSeparator7;
    private Separator jSeparator8;
    private Separator jSeparator9;
    private JToolBar jToolBar1;
    private MenuItem menuItem1;
    private MenuItem menuItem2;
    private PopupMenu popupMenu;
    /**
     * Constructed with this frame and also reached through getRecordManagePanel, and used for the
     * status notes from the FTP methods.
     */
    private RecordManagePanel recordManagePanel;
    private JLabel timeLabel;
    // End of variables declaration
}

/*
 * Swing panel that filters a user's call-history file and shows one page of matches in a table.
 * The search and today buttons copy the form into the snapshot fields through getCallText and
 * reset Page; the paging buttons only change Page. Both then call getCallList, which runs
 * readCallHistory over the whole file and passes the current page's rows and the match count to
 * the table and pageNumberPanel. The editable name combo box suggests customer names from the
 * database as the user types, and double-clicking a table cell offers to copy its text to the
 * clipboard. getCallList does nothing until setUserInfo has supplied a user and the main frame's
 * isCutButton returns true.
 */
package recordmanager.gui.callhistory;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import recordmanager.domain.CustomerData;
import recordmanager.domain.UserInfo;
import recordmanager.gui.RecordMainFrame;
import recordmanager.protocol.SocketClient;
import recordmanager.sql.DataBaseide;

import elvenor.util.StringFormat;

/**
 * 记录管理类面板
 */
public class RecordManagePanel extends javax.swing.JPanel implements KeyListener, ActionListener {
	/**
	 * Main frame that supplies the database, the login status and the isCutButton gate used by
	 * getCallList.
	 */
	private RecordMainFrame recordMainFrame;
	/**
	 * Used for customer lookups by name (suggestions) and by phone (names shown beside numbers).
	 */
	private DataBaseide dataBaseide;
	/**
	 * Null until setUserInfo is called; its id names the call-history file that is read.
	 */
	private UserInfo userInfo;
	/**
	 * Filter snapshot taken by getCallText. readCallHistory reads these fields, not the widgets,
	 * so paging reuses the last search. readCallHistory replaces empty dates with default bounds.
	 */
	private String name,phonea,firstday,lastday;
	/**
	 * Index of noteComboBox: 0 keeps answered calls (nonzero counter), 1 keeps missed calls (zero
	 * counter), and any other value keeps all calls.
	 */
	private int type;
	/**
	 * Current page, counted from 1; search and today reset it to 1.
	 */
	private int Page=1;
	/**
	 * Set by getCallList from the match count; used as the upper bound in the go-to-page check.
	 */
	private int TotalPage;
	private int perpage = 20;
	/**
	 * Text of the last double-clicked cell, copied to the clipboard by the popup's first item.
	 */
	private String word = null;
	private JTextField textField;
	/**
	 * Shared suggestion model. It is installed in nameComboBox on the first setNameComboBox call
	 * and refilled in place after that.
	 */
	private DefaultComboBoxModel nameComboBoxModel = new DefaultComboBoxModel();
	private boolean del;
    /** Creates new form RecordManagePanel */
    public RecordManagePanel(RecordMainFrame recordMainFrame) {
    	this.recordMainFrame = recordMainFrame;
    	dataBaseide = recordMainFrame.getDataBaseide();
        initComponents();
        addListener();
        // The editable combo box's editor field holds the typed name; getCallText reads the name
        // from here.
        textField = (JTextField) nameComboBox.getEditor().getEditorComponent();
        textField.addKeyListener(new KeyListener(){
        public void keyTyped(KeyEvent e){
        }
        public void keyPressed(KeyEvent e){
        	// Enter copies the highlighted suggestion into the editor, but only when there are
        	// suggestions.
        	if (e.getKeyCode() == KeyEvent.VK_ENTER && nameComboBox.getItemCount() > 0)
	        textField.setText(nameComboBox.getSelectedItem().toString());
        }
        public void keyReleased(KeyEvent e){
        	// Enter and the arrow keys are ignored, so moving through the popup or confirming a
        	// choice does not run the query again and reset the list. Any other released key
        	// reruns the suggestion query.
        	if (!(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_DOWN||e.getKeyCode() == KeyEvent.VK_UP
        		 ||e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)){
            	setNameComboBox();
            }	
         }
        });}
     /**
      * Rebuilds the suggestion list from the database on each qualifying key release. The popup is
      * hidden during the rebuild and shown again after it. At most eleven names are added, because
      * the break comes after the add, so indexes 0 through 10 are used.
      */
     private void setNameComboBox() {
        String namey = textField.getText().trim();
        List<CustomerData> list =dataBaseide.getCustomerDataForName(namey);
        // On the first call this clears the combo box's original model; later calls clear
        // nameComboBoxModel itself, so old suggestions do not pile up.
        nameComboBox.removeAllItems();
        nameComboBox.setPopupVisible(false);
        for (int i=0;i<list.size();i++){
        	nameComboBoxModel.addElement(list.get(i).name);
        	if (i >= 10) break;
        }
        nameComboBox.setModel(nameComboBoxModel);

        // Adding the first element to an empty DefaultComboBoxModel selects it, which puts that
        // name in the editor; this line puts back what the user typed.
        textField.setText(namey);
        nameComboBox.setPopupVisible(true);
     }

    /**
     * Appends to the status area; callers supply their own newline.
     */
    public void append(String s){
    	statusArea.append(s);
    }
    
    /**
     * Must run before getCallList for a new search. readCallHistory reads these fields and calls
     * equals on them, so they must not be null.
     */
    public void getCallText(){
    	name = textField.getText().trim();
    	phonea = zhujiaoTextField.getText().trim();
    	type = noteComboBox.getSelectedIndex();    	
    	firstday =firstdayTextField.getText().trim();
    	lastday =lastdayTextField.getText().trim();
    }
    /**
     * Enables or disables the four action buttons together; all of them start disabled.
     */
    public void setButtonStatus(boolean en){
    	searchButton.setEnabled(en);
        todaynoteButton.setEnabled(en);
        clearButton.setEnabled(en);
        jButton1.setEnabled(en);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPopupMenu1 = new javax.swing.JPopupMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jPanel2 = new javax.swing.JPanel();
        pageNumberPanel = new recordmanager.gui.PageNumberPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        statusArea = new java.awt.TextArea();
        jScrollPane1 = new javax.swing.JScrollPane();
        callSearchTable = new CallSearchTable();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        firstdayTextField = new elvenor.swing.DateChooserJTextField();
        jLabel2 = new javax.swing.JLabel();
        lastdayTextField = new elvenor.swing.DateChooserJTextField();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        zhujiaoTextField = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        noteComboBox = new JComboBox();
        searchButton = new javax.swing.JButton();
        todaynoteButton = new javax.swing.JButton();
        clearButton = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        nameComboBox = new JComboBox();

        // The first popup item copies word to the clipboard. The second item has no listener, so
        // choosing it only closes the menu.
        jMenuItem1.setText("\u590d\u5236");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });

        jPopupMenu1.add(jMenuItem1);

        jMenuItem2.setText("\u53D6\u6D88");
        jPopupMenu1.add(jMenuItem2);

        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "\u901A\u8BDD\u8BB0\u5F55"));
        setPreferredSize(new java.awt.Dimension(800, 460));
        setLayout(new java.awt.BorderLayout());

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED), "\u67E5\u8BE2\u7ED3\u679C"));
        jPanel2.setPreferredSize(new java.awt.Dimension(650, 500));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel2.add(pageNumberPanel, java.awt.BorderLayout.SOUTH);

        jSplitPane1.setDividerLocation(500);
        jPanel4.setMinimumSize(new java.awt.Dimension(112, 140));
        jPanel4.setPreferredSize(new java.awt.Dimension(150, 400));
        jPanel4.setLayout(new java.awt.BorderLayout());

        jButton2.setText("\u6E05\u7A7A\u72B6\u6001");
        jButton2.setPreferredSize(new java.awt.Dimension(80, 23));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel5.add(jButton2);

        jPanel4.add(jPanel5, java.awt.BorderLayout.SOUTH);

        statusArea.setEditable(false);
        jPanel4.add(statusArea, java.awt.BorderLayout.CENTER);

        jSplitPane1.setRightComponent(jPanel4);

        jScrollPane1.setPreferredSize(new java.awt.Dimension(500, 450));
        callSearchTable.setCellSelectionEnabled(true);
        callSearchTable.setMinimumSize(new java.awt.Dimension(800, 0));
        callSearchTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                callSearchTableMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(callSearchTable);

        jSplitPane1.setLeftComponent(jScrollPane1);

        jPanel2.add(jSplitPane1, java.awt.BorderLayout.CENTER);

        add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED), "\u67E5\u8BE2\u9009\u9879"));
        jPanel1.setPreferredSize(new java.awt.Dimension(160, 500));
        // Null layout: the filter widgets are placed by the setBounds calls below, not by their
        // preferred sizes.
        jPanel1.setLayout(null);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("\u65E5\u671F\u4ECE:");
        jLabel1.setPreferredSize(new java.awt.Dimension(60, 20));
        jPanel1.add(jLabel1);
        jLabel1.setBounds(10, 30, 60, 20);

        firstdayTextField.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel1.add(firstdayTextField);
        firstdayTextField.setBounds(70, 30, 80, 20);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText("\u5230");
        jLabel2.setPreferredSize(new java.awt.Dimension(60, 20));
        jPanel1.add(jLabel2);
        jLabel2.setBounds(10, 60, 60, 20);

        lastdayTextField.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel1.add(lastdayTextField);
        lastdayTextField.setBounds(70, 60, 80, 20);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setText("\u5BA2\u6237\u59D3\u540D:");
        jLabel3.setPreferredSize(new java.awt.Dimension(60, 20));
        jPanel1.add(jLabel3);
        jLabel3.setBounds(10, 90, 60, 20);

        jLabel4.setText("\u7535\u8BDD\u53F7\u7801:");
        jPanel1.add(jLabel4);
        jLabel4.setBounds(10, 120, 54, 20);

        zhujiaoTextField.setPreferredSize(new java.awt.Dimension(130, 20));
        jPanel1.add(zhujiaoTextField);
        zhujiaoTextField.setBounds(70, 120, 80, 20);

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel5.setText("\u901A\u8BDD\u7C7B\u578B:");
        jPanel1.add(jLabel5);
        jLabel5.setBounds(10, 150, 60, 20);

        noteComboBox.setPreferredSize(new java.awt.Dimension(80, 20));
        // The item order sets the type values that readCallHistory tests: 0, then 1, then 2 for
        // all records.
        String[] note={"已接电话","未接电话","所有记录"};
        for (int i=0; i < note.length; i++)noteComboBox.addItem(note[i]);
        jPanel1.add(noteComboBox);
        noteComboBox.setBounds(70, 150, 80, 20);

        searchButton.setText("\u67E5\u8BE2");
        // Search, today, clear and download all start disabled; setButtonStatus and
        // setDownLoadButtonEnabled turn them on.
        searchButton.setEnabled(false);
        searchButton.setPreferredSize(new java.awt.Dimension(90, 30));
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        });

        jPanel1.add(searchButton);
        searchButton.setBounds(25, 200, 110, 30);

        todaynoteButton.setText("\u4ECA\u65E5\u8BB0\u5F55");
        todaynoteButton.setEnabled(false);
        todaynoteButton.setPreferredSize(new java.awt.Dimension(90, 30));
        todaynoteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                todaynoteButtonActionPerformed(evt);
            }
        });

        jPanel1.add(todaynoteButton);
        todaynoteButton.setBounds(25, 240, 110, 30);

        clearButton.setText("\u6E05\u7A7A");
        clearButton.setEnabled(false);
        clearButton.setPreferredSize(new java.awt.Dimension(90, 30));
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        jPanel1.add(clearButton);
        clearButton.setBounds(25, 280, 110, 30);

        jButton1.setText("\u4E0B\u8F7D\u901A\u8BDD\u8BB0\u5F55");
        jButton1.setEnabled(false);
        jButton1.setPreferredSize(new java.awt.Dimension(120, 23));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton1);
        jButton1.setBounds(25, 320, 110, 30);

        // Editable so that its editor field can take typed names for the suggestion lookup.
        nameComboBox.setEditable(true);
        nameComboBox.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel1.add(nameComboBox);
        nameComboBox.setBounds(70, 90, 80, 20);

        add(jPanel1, java.awt.BorderLayout.WEST);

    }

    /**
     * Copies the cell text saved by the last double-click. No clipboard owner is registered, so
     * nothing is notified when the content is replaced.
     */
    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
    	 Clipboard clipboard= Toolkit.getDefaultToolkit().getSystemClipboard();
         //封装文本内容
         StringSelection trans = new StringSelection(word);
         //把文本内容设置到系统剪贴板
         clipboard.setContents(trans,null);
    }

    /**
     * A left double-click saves the selected cell's text and shows the copy menu at the pointer,
     * but only when that text is not empty.
     */
    private void callSearchTableMouseClicked(java.awt.event.MouseEvent evt) {
        //显示
    	 if (evt.getButton()==MouseEvent.BUTTON1){
    		if(evt.getClickCount()==2){
    			int row = callSearchTable.getSelectedRow();	
    			int column = callSearchTable.getSelectedColumn();
    			word = callSearchTable.getValueAt(row,column).toString();
    			if (word != null && !word.equals("")){
    				jPopupMenu1.show(callSearchTable, evt.getX(), evt.getY());
    			}	
    		}
    	 }

    }

    private void clearButtonActionPerformed(java.awt.event.ActionEvent evt) {
        clearText();
    }

    /**
     * Sets both date bounds to today so the search covers one day, then searches from page 1 the
     * same way the search button does.
     */
    private void todaynoteButtonActionPerformed(java.awt.event.ActionEvent evt) {
        firstdayTextField.setText(StringFormat.GetNowDate());
        lastdayTextField.setText(StringFormat.GetNowDate());
        getCallText();
        Page = 1;
        getCallList();
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        statusArea.setText("");
    }

    /**
     * Downloading requires a successful login; otherwise a message is appended to the status area
     * and nothing else happens.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        //下载通话记录
    	if (recordMainFrame.getLoginStatus()==SocketClient.LOGIN_SUCCEED){  //已经登陆了
    	new DownloadCallHistoryTask(recordMainFrame);
    	// Disabled so a second download cannot start; it stays off until
    	// setDownLoadButtonEnabled(true) is called.
    	setDownLoadButtonEnabled(false);
    	}else append("未登陆，无法下载通话记录\n");
    }

    private void searchButtonActionPerformed(java.awt.event.ActionEvent evt){
        //搜索通话记录
        getCallText();
        // A new filter can produce fewer pages, so the search restarts at page 1.
        Page = 1;
        getCallList();
    }
    
    public void setDownLoadButtonEnabled(boolean b) {
    	jButton1.setEnabled(b);
    }
    /**
     * Resets only the filter widgets; the snapshot fields and the table stay as they are until the
     * next search.
     */
    public void clearText(){
    	nameComboBox.removeAllItems();
    	zhujiaoTextField.setText("");
        firstdayTextField.setText("");
        lastdayTextField.setText("");
        noteComboBox.setSelectedIndex(0);
    }
  
    // Variables declaration
    private elvenor.swing.DateChooserJTextField firstdayTextField;
    private elvenor.swing.DateChooserJTextField lastdayTextField;
    private CallSearchTable callSearchTable;
    private javax.swing.JButton clearButton;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSplitPane jSplitPane1;
    private JComboBox nameComboBox;
    private JComboBox noteComboBox;
    private recordmanager.gui.PageNumberPanel pageNumberPanel;
    private javax.swing.JButton searchButton;
    private java.awt.TextArea statusArea;
    private javax.swing.JButton todaynoteButton;
    private javax.swing.JTextField zhujiaoTextField;
    // End of variables declaration
    
    public RecordManagePanel(){
    	// Builds the form only. No database, listeners or name suggestions are attached, so
    	// textField stays null.
    	initComponents();
    }

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Enter in a filter field runs a search; Enter in the page-number field jumps to that page
	 * through the turn button.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER){// 回车照应
			if (zhujiaoTextField.hasFocus()|| nameComboBox.hasFocus()||
					firstdayTextField.hasFocus()||lastdayTextField.hasFocus())
				searchButton.doClick();
			else if (pageNumberPanel.pagenumTextField.hasFocus())pageNumberPanel.turnButton.doClick();
		}
	}

	public void keyReleased(KeyEvent e) {
	}
	/**
	 * Registers this panel for the paging buttons and for Enter handling. Search, clear and today
	 * also have listeners from initComponents that do their work, while actionPerformed reacts
	 * only to paging sources.
	 */
	private void addListener(){
		searchButton.addActionListener(this);
		clearButton.addActionListener(this);
		todaynoteButton.addActionListener(this);
    	pageNumberPanel.pagefirstButton.addActionListener(this);
		pageNumberPanel.pageupButton.addActionListener(this);
		pageNumberPanel.pagedownButton.addActionListener(this);
		pageNumberPanel.pagelastButton.addActionListener(this);
		pageNumberPanel.turnButton.addActionListener(this);
		
		zhujiaoTextField.addKeyListener(this);
		firstdayTextField.addKeyListener(this);
		lastdayTextField.addKeyListener(this);
		pageNumberPanel.pagenumTextField.addKeyListener(this);
		
	}
	
	// 读取用户的通话记录文件，把当前页的匹配记录放入rows，返回匹配记录总数
	private int readCallHistory(Vector rows,int id,int perpagecount,int Page){
		// Count is the number of matches so far; it numbers each row and is the value returned.
		int Count=0;
		int totalcount = 0;
		int BoxId=0;
		int BoxIdB=0;
		int UserPathEnd=0;
		int MessageTimeCounter=0;
		int min=0;
		int max=0;
		// Sets the window of match numbers for this page. For example, with perpagecount 20 and
		// Page 3, min is 40 and max is 60, so matches 41 to 60 are kept.
		max=perpagecount*Page;
		min=perpagecount*(Page-1);
		String time=null;
		// Buffers for the fixed-size fields of each record: a 16-byte time and two 20-byte
		// numbers.
		byte [] DataBeginbyte=new byte[16];
		byte [] DTMFIDbyte=new byte[20];
		byte [] DTMFIDBbyte=new byte[20];	
		boolean findmark=false;
		String MessageTime=null;
		// Empty dates become wide default bounds. The fields themselves are overwritten, so later
		// page loads reuse these bounds.
		if (firstday.equals("")) firstday="2008-01-01";
		if (lastday.equals("")) lastday="2108-01-01";
		// startday and endday are compared with the first eight characters of each record's time,
		// read as an integer.
		int startday=StringFormat.StringToInt(firstday);
		int endday=StringFormat.StringToInt(lastday);
		try{
			// The file is chosen by user id; if it does not exist, the outer catch returns 0.
			DataInputStream in = new DataInputStream(new FileInputStream(CallHistory.PATH+id+".utb"));
			// try-with-resources closes the stream on every exit, including the early return and
			// the IOException path.
			try(in){
		      // 跳过52字节文件头
		      for(int i=0;i<52;i++)
		      if (in.read()==-1) return 0;
		      // Each record takes 84 bytes: 16 for the time, two 4-byte ints, two 20-byte numbers,
		      // two more 4-byte ints and 12 skipped bytes. The loop has no exit test; it ends only
		      // when a read throws IOException, which is caught below.
		      while (true){
				in.read(DataBeginbyte);
				time = StringFormat.ByteToNumber(DataBeginbyte);
				String DataBegin=StringFormat.NumToTime(time);
				// These ints are read as little-endian through StringFormat rather than with
				// DataInputStream's big-endian readInt.
				BoxId = StringFormat.readIntLittleEndian(in);
				BoxIdB = StringFormat.readIntLittleEndian(in);
				in.read(DTMFIDbyte);
				String DTMFID=StringFormat.ByteToNumber(DTMFIDbyte).trim();
				in.read(DTMFIDBbyte);
				String DTMFIDB=StringFormat.ByteToNumber(DTMFIDBbyte).trim();
				UserPathEnd = StringFormat.readIntLittleEndian(in);
				// Duration counter, formatted by SecToHour; the type filter treats zero as a
				// missed call.
				MessageTimeCounter = StringFormat.readIntLittleEndian(in);
				// 跳过记录末尾12字节
				for(int i=0;i<12;i++)in.read();
				MessageTime=StringFormat.SecToHour(MessageTimeCounter);
				// Both numbers are looked up for every record, whether it matches or not, so each
				// record costs two database queries.
				CustomerData customerDatab=dataBaseide.getCustomerDataForPhone(DTMFIDB);
				CustomerData customerData=dataBaseide.getCustomerDataForPhone(DTMFID);
				int day=0;
				// Only a 14-character time yields a day. Otherwise day stays 0, and the record
				// falls outside the date range unless startday is 0 or less.
				if (time.length()==14)day = Integer.valueOf(time.substring(0,8));
				// Row columns in order: number, customer for the second number or empty, second
				// number, customer for the first number or empty, first number, start time,
				// duration.
				Vector currentrow = new Vector();
				// Count has not been incremented yet, so a match gets its position among all
				// matches, counted from 1; for example, the 41st match shows 41.
				currentrow.addElement(Count+1);
				if (customerDatab!=null && !customerDatab.name.equals(""))currentrow.addElement(customerDatab);
				else currentrow.addElement("");
				currentrow.addElement(DTMFIDB);
				if (customerData!=null && !customerData.name.equals(""))currentrow.addElement(customerData);
				else currentrow.addElement("");
				currentrow.addElement(DTMFID);
				currentrow.addElement(DataBegin);
				currentrow.addElement(MessageTime);
				totalcount ++;
				findmark =false;
				// The same rule applies in every type branch: a record matches when one of its
				// numbers contains phonea (always true when phonea is empty) and the name is empty
				// or exactly equals one of the two customers' names. For example, phonea 555 with
				// an empty name keeps a record whose first number is 5551234.
				if (day>=startday && day<=endday){
				if (type==0){//已接
					// This test governs the whole if-else chain below, so answered calls are those
					// with a nonzero counter.
					if (MessageTimeCounter!=0)
					if (phonea.equals("")&& name.equals("")) findmark =true;
					else if (DTMFIDB.contains(phonea)|| DTMFID.contains(phonea)){
						if (name.equals("")) findmark =true;
						else if (phonea.equals("") &&(
						(customerDatab!=null && name.equals(customerDatab.name))||
						(customerData!=null && name.equals(customerData.name))))
							findmark =true;
						else if((DTMFIDB.contains(phonea)|| DTMFID.contains(phonea)) &&(
						(customerDatab!=null && name.equals(customerDatab.name))||
						(customerData!=null && name.equals(customerData.name))))
							findmark =true;
					}
				}
				else if (type==1){//未接
					// Missed calls are those with a zero counter; otherwise the same phone and
					// name rule applies.
					if (MessageTimeCounter==0) {
						if (phonea.equals("")&& name.equals("")) findmark =true;
						else if (DTMFIDB.contains(phonea)|| DTMFID.contains(phonea)){
							if (name.equals("")) findmark =true;
							else if (phonea.equals("") &&(
							(customerDatab!=null && name.equals(customerDatab.name))||
							(customerData!=null && name.equals(customerData.name))))
								findmark =true;
							else if((DTMFIDB.contains(phonea)|| DTMFID.contains(phonea)) &&(
							(customerDatab!=null && name.equals(customerDatab.name))||
							(customerData!=null && name.equals(customerData.name))))
								findmark =true;
						}
					}
				}
				else{//所有记录
				// No call-type restriction here; only the date, phone and name rules apply.
				if (phonea.equals("")&& name.equals("")) findmark =true;
				else if (DTMFIDB.contains(phonea)|| DTMFID.contains(phonea)){
					if (name.equals("")) findmark =true;
					else if (phonea.equals("") &&(
					(customerDatab!=null && name.equals(customerDatab.name))||
					(customerData!=null && name.equals(customerData.name))))
						findmark =true;
					else if((DTMFIDB.contains(phonea)|| DTMFID.contains(phonea)) &&(
					(customerDatab!=null && name.equals(customerDatab.name))||
					(customerData!=null && name.equals(customerData.name))))
						findmark =true;
				}
				}
				if (findmark){
					Count ++;
					// Matches before the window are counted but not stored, and matches after it
					// are only counted, so Count ends as the total for the whole file.
					if (Count<=min) ;
					else if (Count<=max)rows.addElement(currentrow);
				}
		      }
		    }}catch(IOException ex){
		       // This is where the loop normally ends: it returns the total match count for the
		       // paging display.
		       return Count;
		     }
		}catch(FileNotFoundException ex){
			// A missing file counts as zero matches.
			return Count; }
  }
	
   /**
    * Reloads the current page for the stored user and filter snapshot. When no user is set or the
    * frame's isCutButton is false, nothing happens and the table keeps its old rows.
    */
   public void getCallList(){
	   Vector rows=new Vector();
	   if (userInfo!=null && recordMainFrame.isCutButton()){
		   int count =readCallHistory(rows,userInfo.getId(),perpage,Page);
			if (count>=0){
				callSearchTable.loadData(rows);
				// Ceiling division: 45 matches at 20 per page gives 44/20+1 = 3 pages, and 40
				// matches gives 2. Zero matches gives (-1)/20+1 = 1, because Java integer division
				// truncates toward zero.
				TotalPage=(count-1)/perpage+1;
				pageNumberPanel.PageInfo(count,TotalPage,Page);
			} 
	   }
   }
	/**
	 * Handles paging sources only. Each branch changes Page and reloads using the last filter
	 * snapshot, without reading the form again.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==pageNumberPanel.pagefirstButton){
    		Page=1;
    		getCallList();
    	}else if (e.getSource()==pageNumberPanel.pagelastButton){
    		Page=TotalPage;
    		getCallList();
    	}
    	else if (e.getSource()==pageNumberPanel.pageupButton){
    		// Page moves by one here with no range check.
    		Page-=1;
    		getCallList();
    	}
    	else if (e.getSource()==pageNumberPanel.pagedownButton){
    		Page+=1;
    		getCallList();
    	}
    	else if (e.getSource()==pageNumberPanel.turnButton){
    		String text=pageNumberPanel.pagenumTextField.getText().trim();
    		if (text.length()>0){
    			pageNumberPanel.pagenumTextField.setText("");
    			// Non-numeric text makes parseInt throw NumberFormatException; the field has
    			// already been cleared by then.
    			int TurnPage = Integer.parseInt(text);
    			// Only pages 1 through TotalPage are applied; any other number leaves Page
    			// unchanged.
    			if (TurnPage<TotalPage+1&&TurnPage>0){
    				Page=TurnPage;
    				getCallList();
    			}
    		}
    		
    	}
		
	}
	public DataBaseide getDataBaseide() {
		return dataBaseide;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	/**
	 * Must be set before any search can load rows; the user's id selects the file that is read.
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}

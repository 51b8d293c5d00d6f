/*
 * Shows an undecorated popup calendar that writes a picked date into a text field as yyyy-MM-dd.
 * jbInit lays out a weekday header, a 6x7 JTable of day numbers and year and month spinners at
 * fixed positions, then init fills the table for the current date. Changes to either spinner go
 * through stateChanged to change, which rebuilds the table model via print. print also pushes the
 * year, month and day back into the spinners and sets the today, x and y fields that selectedCell
 * uses to highlight the day. Clicking a day writes the date, and a double click or focus loss
 * hides the popup.
 */
package elvenor.swing;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DateChooser
    extends JDialog
    implements ChangeListener,  WindowFocusListener {

    /**
     * Shared popup handed out by getInstance; later calls only move it and point it at another
     * text field instead of rebuilding it.
     */
    private static DateChooser instance = null;

    public static DateChooser getInstance(int x, int y, JTextField txtInput) {
        if (instance == null) {
            instance = new DateChooser(x, y, txtInput);
        } else {
            instance.setLocation(x, y);
            instance.setTxtInput(txtInput);
        }
        return instance;
    }

    /**
     * Builds the popup owned by the given window and shows it at once, unlike the other
     * constructor.
     */
    public DateChooser(Window owner, JTextField txtInput) {
        super(owner);
        try {
            jbInit();
            this.txtInput = txtInput;
            setVisible(true);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the popup hidden at the given screen position with a fixed 230 by 192 size, so it can
     * be shown later.
     */
    public DateChooser(int x, int y, JTextField txtInput) {
         try {
             jbInit();
             this.txtInput = txtInput;
             setBounds(x, y, 230, 192);
             setLocation(x, y);
             setVisible(false);
         }
         catch (Exception exception) {
             exception.printStackTrace();
         }
     }

    /**
     * One-based row and column of the highlighted day's cell, set by print and read by
     * selectedCell.
     */
    int x = 0;
    int y = 0;
    /**
     * Day of month from the last printed date; change keeps it when switching month, clamped to
     * that month's length.
     */
    int today = 0;
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JSpinner sprYYYY = new JSpinner();
    JLabel jLabel2 = new JLabel();
    JSpinner sprMM = new JSpinner();
    JTable dateList = null;
    MyTableModel dtm;
    final String[] title = {
        "日", "一", "二", "三", "四", "五", "六"};
    JPanel jPanel2 = new JPanel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    GridLayout gridLayout1 = new GridLayout();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    FlowLayout flowLayout1 = new FlowLayout();
    private JTextField txtInput;

    /**
     * Uses a null layout, so every child needs explicit bounds. init runs before the spinner
     * listeners are added, so the setValue calls it makes on the spinners do not trigger change.
     */
    private void jbInit() throws Exception {
        this.addWindowFocusListener(this);
        this.setUndecorated(true);
        dateList = new JTable();
        jLabel1.setText("年：");
        jLabel2.setText("月：");
        dateList.setAutoscrolls(false);
        dateList.setBorder(BorderFactory.createLineBorder(Color.black));

        dateList.setRequestFocusEnabled(false);
        dateList.setRowHeight(20);
        dateList.setBounds(new Rectangle(6, 34, 217, 120));
        jPanel2.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanel2.setBounds(new Rectangle(6, 7, 217, 27));
        jPanel2.setLayout(gridLayout1);
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("日");
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("一");
        gridLayout1.setColumns(7);
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("二");
        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText("三");
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("四");
        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setText("五");
        jLabel9.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel9.setText("六");
        this.getContentPane().setLayout(null);
        jPanel1.setBounds(new Rectangle(6, 155, 217, 30));
        jPanel1.setLayout(flowLayout1);
        getContentPane().setBackground(SystemColor.inactiveCaption);
        jPanel1.add(jLabel1);
        jPanel1.add(sprYYYY);
        jPanel1.add(jLabel2);
        jPanel1.add(sprMM);
        getContentPane().add(dateList, null);
        getContentPane().add(jPanel2, null);
        jPanel2.add(jLabel3);
        jPanel2.add(jLabel4);
        jPanel2.add(jLabel5);
        jPanel2.add(jLabel6);
        jPanel2.add(jLabel7);
        jPanel2.add(jLabel8);
        jPanel2.add(jLabel9);

        dateList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Cells before the 1st and after the month's end hold null, so clicks there change
                // nothing. A single-digit month or day such as 3 is padded to 03.
                Object value = dateList.getValueAt(dateList.getSelectedRow(), dateList.getSelectedColumn());
                if (value != null) {
                    String MM = sprMM.getValue().toString();
                    String dd = value.toString();
                    if (MM.length() == 1) {
                        MM = "0" + MM;
                    }
                    if (dd.length() == 1) {
                        dd = "0" + dd;
                    }
                    txtInput.setText(sprYYYY.getValue() + "-" + MM + "-" + dd);
                }
                // A single click already fills the field; only a double click on a day also closes
                // the popup.
                if (e.getClickCount() == 2 && value != null) {
                    showDialog(false);
                }
            }
        });
        dateList.setRowSelectionAllowed(true);
        dateList.setColumnSelectionAllowed(true);
        getContentPane().add(jPanel1, null);
        init();
        sprMM.addChangeListener(this);
        sprYYYY.addChangeListener(this);
    }

    private void change(Object yyyy, Object mm) {
        try {
            Calendar month = Calendar.getInstance(); //所选月份没有today这一天时取其月末
            month.set(Integer.parseInt(String.valueOf(yyyy)), Integer.parseInt(String.valueOf(mm)) - 1, 1);
            // Example: with today 31 and the spinners on 2023 and 2, February has 28 days, so the
            // date passed to print is 2023-2-28.
            dtm = new MyTableModel(print(yyyy + "-" + mm + "-" + Math.min(today, month.getActualMaximum(Calendar.DAY_OF_MONTH))), title);
            dateList.setModel(dtm);
            selectedCell(x, y);
        }
        catch (Exception ex) {

        }
    }

    /**
     * Converts the one-based x and y into zero-based table indices and selects that single cell.
     */
    private void selectedCell(int row, int col) {
        row--;
        col--;
        dateList.setRowSelectionInterval(row, row);
        dateList.setColumnSelectionInterval(col, col);
    }

    //初使化
    private void init() {

        try {
            dtm = new MyTableModel(print(), title);
            dateList.setModel(dtm);
            selectedCell(x, y);
        }
        catch (Exception ex) {

        }
    }

    //生成当前月份的日历
    private String[][] print() throws Exception {
        return print(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    //根据日期字符串生成所在月份的日历
    private String[][] print(String str) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar d = Calendar.getInstance();
        Date date = format.parse(str);

        d.setTime(date);

        // Syncs the spinners to the parsed date before filling the grid.
        sprYYYY.setValue(d.get(Calendar.YEAR));
        sprMM.setValue(d.get(Calendar.MONTH) + 1);
        today = d.get(Calendar.DAY_OF_MONTH);

        d.set(Calendar.DATE, 1);
        int ww = d.get(Calendar.DAY_OF_WEEK); //计算月初的星期

        d.set(Calendar.DAY_OF_MONTH, today);
        int dd = d.getActualMaximum(Calendar.DAY_OF_MONTH); //计算月末

        // ww runs from 1 for Sunday to 7 for Saturday, matching the Sunday-first header. tmp
        // counts cells, so day 1 lands in the first cell whose count reaches ww. Example: if the
        // 1st is a Wednesday, ww is 4, so the first three cells stay null and 1 goes in the fourth
        // column of the first row.
        String[][] mydate = new String[6][7];
        int tmp = 0;
        int n = 1;
        boolean flag = true;
        for (int i = 0; i < 6 && flag; i++) {
            for (int j = 1; j <= 7; j++) {
                if (++tmp >= ww) {
                    // Records the one-based position of today for selectedCell.
                    if (n == today) {
                        y = j;
                        x = i + 1;
                    }
                    mydate[i][j - 1] = String.valueOf(n);
                    // After the last day dd is written, flag also stops the outer loop, leaving
                    // the remaining cells null.
                    if (++n > dd) {
                        flag = false;
                        break;
                    }
                }
            }
        }
        return mydate;
    }

    /**
     * Only the month spinner is range-checked: a month of 0 wraps to 12 and 13 wraps to 1, with
     * the year left unchanged.
     */
    public void stateChanged(ChangeEvent e) {
        JSpinner o = (JSpinner) e.getSource();
        if (!o.equals(sprYYYY)) {
            int value = Integer.parseInt(String.valueOf(sprMM.getValue()));
            if (value < 1) {
                sprMM.setValue(12);
            }
            if (value > 12) {
                sprMM.setValue(1);
            }
        }
        change(sprYYYY.getValue(), sprMM.getValue());
    }

    public void showDialog(boolean showOrhide) {
        setVisible(showOrhide);
    }

    public void setTxtInput(JTextField txtInput) {
        this.txtInput = txtInput;
    }

    public JTextField getTxtInput() {
        return txtInput;
    }

    public void windowGainedFocus(WindowEvent e) {

    }

    /**
     * Clicking outside the popup hides it, so it behaves like a drop-down.
     */
    public void windowLostFocus(WindowEvent e) {
        setVisible(false);
    }

}

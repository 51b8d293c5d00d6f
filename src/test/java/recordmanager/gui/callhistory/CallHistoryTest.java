/*
 * Checks call-history download, search, export and error reporting against two calls placed once
 * for the class. One is an answered 65-second call from a number with no customer; the other is a
 * zero-second call from a number stored as a customer. search fills the panel's type, name, number
 * and first-day filters and presses the query button; type 0 lists the answered call, 1 the missed
 * one and 2 both. Tests that damage the downloaded file restore its bytes in finally, so the other
 * tests keep seeing the same two records.
 */
package recordmanager.gui.callhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static recordmanager.Gui.answer;
import static recordmanager.Gui.choose;
import static recordmanager.Gui.click;
import static recordmanager.Gui.edt;
import static recordmanager.Gui.field;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import jxl.Sheet;
import jxl.Workbook;
import recordmanager.Gui;
import recordmanager.domain.CustomerData;
import recordmanager.gui.RecordMainFrame;

public class CallHistoryTest {

    private static RecordMainFrame frame;
    private static RecordManagePanel panel;

    /** 座席3接了13800138000的65秒来电，未接张三(13900001111)的来电，然后下载通话记录 */
    @BeforeClass
    public static void callsAndDownload() throws Exception {
        frame = Gui.seat3();
        panel = frame.getRecordManagePanel();
        CustomerData customer = new CustomerData();
        customer.name = "张三";
        customer.mobilenumber = "13900001111";
        edt(() -> frame.getDataBaseide().addCustomerData(customer));
        Gui.callsAndDownload(frame, "13800138000 8001 65", "13900001111 8001 0");
        // The downloaded file is 52 leading bytes plus one 84-byte record per call, so two calls
        // give 220 bytes.
        assertTrue(new File("CallHistory/3.utb").length() == 52 + 2 * 84);
    }

    /** 按条件查询，返回结果表 */
    private JTable search(int type, String name, String phone, String firstday) throws Exception {
        JComboBox noteComboBox = field(panel, "noteComboBox");
        JComboBox nameComboBox = field(panel, "nameComboBox");
        JTextField zhujiao = field(panel, "zhujiaoTextField");
        JTextField first = field(panel, "firstdayTextField");
        edt(() -> {
            noteComboBox.setSelectedIndex(type);
            ((JTextField) nameComboBox.getEditor().getEditorComponent()).setText(name);
            zhujiao.setText(phone);
            first.setText(firstday);
        });
        click(panel, "查询");
        edt(() -> { });
        return field(panel, "callSearchTable");
    }

    /** 本进程打开着的、路径以name结尾的文件数 */
    private static int openFiles(String name) throws IOException {
        int count = 0;
        // Lists this process's open descriptors through /proc, so the check works only on Linux;
        // the canonical path resolves each descriptor link to the file it refers to.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().endsWith(name)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void searchListsCallsWithNamesAndDurations() throws Exception {
        JTable table = search(2, "", "", "");
        // The search must have closed the history file once it finished reading it.
        assertEquals(0, openFiles("CallHistory/3.utb"));
        assertEquals(2, table.getRowCount());
        assertEquals("13800138000", table.getValueAt(0, 2));
        assertEquals("8001", table.getValueAt(0, 4));
        // 65 seconds is shown as 00:01:05.
        assertEquals("00:01:05", table.getValueAt(0, 6));
        assertTrue(table.getValueAt(0, 5).toString().startsWith(LocalDate.now().toString()));
        // The second row's name comes from the customer record whose mobile number matches the
        // caller.
        assertEquals("张三", table.getValueAt(1, 1).toString());
        assertEquals("00:00:00", table.getValueAt(1, 6));
    }

    @Test
    public void searchFiltersByTypeNumberNameAndDate() throws Exception {
        assertEquals("13800138000", search(0, "", "", "").getValueAt(0, 2));
        assertEquals(1, search(0, "", "", "").getRowCount());
        assertEquals("13900001111", search(1, "", "", "").getValueAt(0, 2));
        assertEquals(1, search(1, "", "", "").getRowCount());
        assertEquals(1, search(2, "", "1380", "").getRowCount());
        JTable byName = search(2, "张三", "", "");
        assertEquals(1, byName.getRowCount());
        assertEquals("13900001111", byName.getValueAt(0, 2));
        assertEquals(0, search(2, "张三", "1380", "").getRowCount());
        // A first day after today excludes both calls.
        assertEquals(0, search(2, "", "", LocalDate.now().plusDays(1).toString()).getRowCount());

        // Leaves a filter that matches nothing, so two rows after the today button show that the
        // button ignores that filter.
        search(2, "", "", LocalDate.now().plusDays(1).toString());
        click(panel, "今日记录");
        edt(() -> { });
        assertEquals(2, Gui.<JTable>field(panel, "callSearchTable").getRowCount());
    }

    @Test
    public void exportCallHistoryToExcel() throws Exception {
        File xls = new File("calls.xls");
        click(frame, "txt格式导出通话记录");
        // The name is chosen without an extension; the export is then read back from calls.xls.
        choose(new File("calls"));
        assertEquals("数据导出完毕！", answer(0));
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("主叫号码", sheet.getCell(2, 0).getContents());
        // One header row plus the two calls.
        assertEquals(3, sheet.getRows());
        assertEquals("13800138000", sheet.getCell(2, 1).getContents());
        assertEquals("张三", sheet.getCell(1, 2).getContents());
        assertEquals("00:01:05", sheet.getCell(6, 1).getContents());
    }

    /** 本机的CallHistory文件夹不在、下载的文件写不进去时，报告出错 */
    @Test
    public void downloadThatCannotBeWrittenIsReported() throws Exception {
        File utb = new File("CallHistory/3.utb");
        byte[] calls = Files.readAllBytes(utb.toPath());
        // With the folder gone, writing the downloaded file fails; the download still finishes and
        // reports the error in the status area.
        Gui.delete(new File("CallHistory"));
        try {
            java.awt.TextArea status = field(panel, "statusArea");
            edt(() -> status.setText(""));
            click(panel, "下载通话记录");
            Gui.waitUntil("下载结束", () -> status.getText().contains("ftp下载结束！"));
            assertTrue(status.getText().contains("文件出错！"));
        } finally {
            new File("CallHistory").mkdirs();
            // Recreates the folder and the original bytes, so the later tests see the two calls
            // again.
            Files.write(utb.toPath(), calls);
        }
    }

    /** 通话记录多于工作表的65536行时，告诉用户导出出错 */
    @Test
    public void exportOfMoreCallsThanASheetHoldsIsReported() throws Exception {
        File utb = new File("CallHistory/3.utb");
        byte[] calls = Files.readAllBytes(utb.toPath());
        // Copies the first record, the 84 bytes after the 52 leading bytes.
        byte[] call = Arrays.copyOfRange(calls, 52, 52 + 84);
        Arrays.fill(call, 24, 64, (byte) 0); // 没有号码的来电
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(utb, true))) {
            // 65536 added records, plus the two existing ones and the header row, exceed the 65536
            // rows a sheet holds.
            for (int i = 0; i < 65536; i++) {
                out.write(call);
            }
        }
        try {
            click(frame, "txt格式导出通话记录");
            choose(new File("many"));
            assertEquals("通话记录超出表格的最大行数，数据导出出错！", answer(0));
        } finally {
            // Writes the original bytes back, dropping the added records.
            Files.write(utb.toPath(), calls);
        }
    }
}

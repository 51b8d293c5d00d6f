/*
 * Checks the pager's button states directly, then uses the logged-in main frame to check that
 * going to an out-of-range page leaves the current page unchanged. This is tested on both the
 * customer panel and the call-history panel, each filled with just over one 20-row page. press
 * types a page number and clicks a pager button, then returns the info label followed by the
 * table's row count. Each assertion therefore checks the page position and the visible rows
 * together.
 */
package recordmanager.gui;

import static org.junit.Assert.assertEquals;
import static recordmanager.Gui.click;
import static recordmanager.Gui.edt;
import static recordmanager.Gui.field;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.tree.TreePath;

import org.junit.Test;

import recordmanager.Gui;
import recordmanager.domain.CustomerData;
import recordmanager.domain.TypeDefine;
import recordmanager.gui.callhistory.RecordManagePanel;
import recordmanager.gui.customer.TypeTree;
import recordmanager.sql.DataBaseide;

public class PageNumberPanelTest {

    /**
     * Concatenates the four enabled flags in first, previous, next, last order.
     */
    private static String enabled(PageNumberPanel pager) {
        return "" + pager.pagefirstButton.isEnabled() + pager.pageupButton.isEnabled()
                + pager.pagedownButton.isEnabled() + pager.pagelastButton.isEnabled();
    }

    @Test
    public void buttonsStopAtFirstAndLastPage() {
        PageNumberPanel pager = new PageNumberPanel();
        pager.PageInfo(45, 3, 1);
        assertEquals("falsefalsetruetrue", enabled(pager));
        // Changing the third argument from 1 to 3 flips which end of the buttons is disabled.
        pager.PageInfo(45, 3, 3);
        assertEquals("truetruefalsefalse", enabled(pager));
        // With zero records all four buttons are off.
        pager.PageInfo(0, 1, 1);
        assertEquals("falsefalsefalsefalse", enabled(pager));
    }

    /** 在panel的分页栏按button(转到时先填页码)，返回分页信息与表格行数 */
    private static String press(JPanel panel, JTable table, String button, String page) throws Exception {
        PageNumberPanel pager = field(panel, "pageNumberPanel");
        edt(() -> pager.pagenumTextField.setText(page));
        click(pager, button);
        // Lets the posted click run before the label and the table are read.
        edt(() -> { });
        return Gui.<javax.swing.JLabel>field(pager, "infoLabel").getText() + " " + table.getRowCount() + "行";
    }

    /** 两页的表：转到超出范围的页不改变当前页，之后翻页和转到照常 */
    private static void turnKeepsPageInRange(JPanel panel, JTable table, int count) throws Exception {
        // With 20 rows per page, 25 records give 20 then 5 rows, and 21 records give 20 then 1
        // row.
        String page1 = "共" + count + "条记录  第1/2页 20行";
        String page2 = "共" + count + "条记录  第2/2页 " + (count - 20) + "行";
        // Page 5 is beyond the 2 pages, so the panel stays on page 1.
        assertEquals(page1, press(panel, table, "转到", "5"));
        assertEquals(page2, press(panel, table, "下一页", ""));
        // Page 0 is below the range, so page 2 is kept.
        assertEquals(page2, press(panel, table, "转到", "0"));
        assertEquals(page1, press(panel, table, "上一页", ""));
        assertEquals(page2, press(panel, table, "转到", "2"));
    }

    /** 两个面板都不转到超出范围的页；客户管理在第2页时选中只有客户0的类型VIP，回到第1页 */
    @Test
    public void turnToPageOutOfRangeKeepsThePageInBothPanels() throws Exception {
        RecordMainFrame frame = Gui.seat3();
        TypeDefine vip = new TypeDefine();
        edt(() -> {
            // Clears the customers so the record counts below are exact.
            frame.getDataBaseide().InitCustomer();
            vip.setLevel(1);
            vip.setName("VIP");
            frame.getDataBaseide().addProductSort(vip, DataBaseide.CUSTOMER_TYPE);
            frame.getDataBaseide().getProductSort(vip, DataBaseide.CUSTOMER_TYPE);
            for (int i = 0; i < 25; i++) {
                CustomerData customer = new CustomerData();
                customer.name = "客户" + i;
                // %04d pads the index, e.g. 7 gives "13900000007", so every customer has a
                // distinct number.
                customer.mobilenumber = String.format("1390000%04d", i);
                // Only customer 0 gets the VIP type id; all the others get type 0.
                customer.treetype = i == 0 ? vip.getId() : 0;
                frame.getDataBaseide().addCustomerData(customer);
            }
        });
        click(frame, "客户管理");
        click(frame.getCustomerManagePanel(), "查询");
        edt(() -> { });
        JTable clientTable = field(frame.getCustomerManagePanel(), "clientTable");
        turnKeepsPageInRange(frame.getCustomerManagePanel(), clientTable, 25);
        TypeTree tree = field(frame.getCustomerManagePanel(), "typeTree");
        // Selecting the VIP node reloads the list filtered to that type; its single record would
        // otherwise land on a page that no longer exists.
        edt(() -> tree.setSelectionPath(new TreePath(tree.findUserObject(vip).getPath())));
        PageNumberPanel pager = field(frame.getCustomerManagePanel(), "pageNumberPanel");
        assertEquals("共1条记录  第1/1页", Gui.<javax.swing.JLabel>field(pager, "infoLabel").getText());
        assertEquals(1, clientTable.getRowCount());

        String[] calls = new String[21];
        for (int i = 0; i < calls.length; i++) {
            // Each call string is caller, called number and seconds: 21 distinct callers, each
            // making a 10-second call to 8001.
            calls[i] = String.format("1380000%04d 8001 10", i);
        }
        Gui.callsAndDownload(frame, calls);
        RecordManagePanel panel = frame.getRecordManagePanel();
        JComboBox noteComboBox = field(panel, "noteComboBox");
        // Type index 2 lists all calls, as the searches in CallHistoryTest show, where 2 returns
        // both answered and missed calls.
        edt(() -> noteComboBox.setSelectedIndex(2));
        click(panel, "查询");
        edt(() -> { });
        turnKeepsPageInRange(panel, field(panel, "callSearchTable"), 21);
    }
}

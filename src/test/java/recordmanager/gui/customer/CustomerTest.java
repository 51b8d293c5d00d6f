/*
 * Drives the customer screens of a seat-3 main window through the Gui helpers and checks the
 * results both on screen and in the database. Each test starts with emptied customer tables and
 * builds its data through the same dialogs a user would. types() picks a node in the type dialog
 * and presses a button, add() fills and saves the customer dialog, and manage() runs a keyword
 * query in the management panel. Customer types must be created before add() can assign them,
 * because findSort reads them back from the database. sorts() and named() read state back through
 * DataBaseide for the asserts.
 */
package recordmanager.gui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static recordmanager.Gui.answer;
import static recordmanager.Gui.choose;
import static recordmanager.Gui.click;
import static recordmanager.Gui.dialog;
import static recordmanager.Gui.edt;
import static recordmanager.Gui.field;
import static recordmanager.Gui.get;
import static recordmanager.Gui.waitUntil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

import elvenor.swing.JTreeComboBox;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;
import recordmanager.Gui;
import recordmanager.domain.CustomerData;
import recordmanager.domain.TypeDefine;
import recordmanager.gui.RecordMainFrame;
import recordmanager.sql.DataBaseide;

public class CustomerTest {

    /**
     * Both fields are set again before every test, so each test works on the window Gui.seat3
     * returns at its start and on that window's database.
     */
    private RecordMainFrame frame;
    private DataBaseide db;

    @Before
    public void emptyCustomerTables() throws Exception {
        frame = Gui.seat3();
        db = frame.getDataBaseide();
        // Clears the customer data before each test; the call goes through edt, as do the other
        // direct database writes in this class.
        edt(db::InitCustomer);
    }

    /** 在客户类型对话框中选中path所指的类型(空为根)，按button并回答reply */
    private TypeTree types(String button, Object reply, String... path) throws Exception {
        JDialog dialog = dialog("客户分类管理");
        TypeTree tree = field(dialog, "typeTree1");
        edt(() -> {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
            // Walks the path one level at a time from the root, matching each child's user-object
            // text. A name that no child matches leaves node where it was, so a mistyped path
            // selects its parent rather than failing, and an empty path selects the root.
            for (String name : path) {
                for (int i = 0; i < node.getChildCount(); i++) {
                    if (((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject().toString().equals(name)) {
                        node = (DefaultMutableTreeNode) node.getChildAt(i);
                    }
                }
            }
            tree.setSelectionPath(new TreePath(node.getPath()));
        });
        click(dialog, button);
        // Pass null when the button shows no prompt, as delete does in these tests; otherwise
        // reply answers the prompt with the new or changed type name.
        if (reply != null) {
            answer(reply);
        }
        // The empty edt task changes nothing; it is one more pass through edt after the button and
        // the answer, made before the tree is handed back to the caller's assertions.
        edt(() -> { });
        return tree;
    }

    /**
     * Returns the customer types whose parent is prevID, with 0 meaning the top level; the tests
     * expect null, not an empty array, once a level has none.
     */
    private TypeDefine[] sorts(int prevID) throws Exception {
        return get(() -> db.getProductSorts(prevID, DataBaseide.CUSTOMER_TYPE));
    }

    /** 在增加客户对话框中填写并保存，返回提示 */
    private String add(String name, String mobile, String... type) throws Exception {
        click(frame, "增加客户");
        JDialog dialog = dialog("客户详细信息");
        JComboBox nameComboBox = field(dialog, "nameComboBox");
        JTreeComboBox treeComboBox = field(dialog, "treeComboBox");
        TypeTree tree = field(dialog, "typeTree");
        edt(() -> {
            nameComboBox.setSelectedItem(name);
            ((SaveUserDialog) dialog).mobileTextField.setText(mobile);
            // Each name is looked up anywhere in the two-level type tree and replaces node, so the
            // last name decides: ("VIP", "金卡") selects 金卡, and with no names the root path is
            // selected.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (String t : type) {
                node = tree.findUserObject(findSort(t));
            }
            treeComboBox.setSelectedItem(new TreePath(node.getPath()));
        });
        click(dialog, "保存");
        // The message shown after saving is answered with 0 and its text returned, e.g. 增加成功 on
        // success.
        return answer(0);
    }

    /**
     * Searches the top level, then each top-level type's children, so only two levels are
     * reachable. The first match in that order wins, and an unknown name fails the test with the
     * name as the message.
     */
    private TypeDefine findSort(String name) {
        for (TypeDefine parent : db.getProductSorts(0, DataBaseide.CUSTOMER_TYPE)) {
            if (parent.getName().equals(name)) {
                return parent;
            }
            for (TypeDefine child : db.getProductSorts(parent.getId(), DataBaseide.CUSTOMER_TYPE)) {
                if (child.getName().equals(name)) {
                    return child;
                }
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Customers stored under this name, read through get; the tests treat an empty list as no such
     * customer.
     */
    private List<CustomerData> named(String name) throws Exception {
        return get(() -> db.getCustomerDataForName(name));
    }

    private JTable manage(String keywords) throws Exception {
        // Opens the management panel, runs a keyword query and returns its clientTable; tests keep
        // the table from one call and read it again after later queries, as after manage("")
        // below.
        click(frame, "客户管理");
        CustomerManagePanel panel = frame.getCustomerManagePanel();
        JTextField keywordsTextField = field(panel, "keywordsTextField");
        edt(() -> keywordsTextField.setText(keywords));
        click(panel, "查询");
        edt(() -> { });
        return field(panel, "clientTable");
    }

    @Test
    public void customerTypesAreAddedRenamedAndDeleted() throws Exception {
        click(frame, "客户类型");
        // The first call has an empty path, so VIP is added under the root; the second has path
        // VIP, so 金卡 becomes its child at level 2.
        types("添加", "VIP");
        types("添加", "金卡", "VIP");
        TypeDefine vip = sorts(0)[0];
        assertEquals("VIP", vip.getName());
        assertEquals("金卡", sorts(vip.getId())[0].getName());
        assertEquals(2, sorts(vip.getId())[0].getLevel());

        // The path VIP, 金卡 selects the child, and the reply 银卡 renames it in place under the same
        // parent.
        types("修改", "银卡", "VIP", "金卡");
        assertEquals("银卡", sorts(vip.getId())[0].getName());
        types("删除", null, "VIP", "银卡");
        assertNull(sorts(vip.getId()));
        types("添加", "普通");
        // An empty path selects the root; deleting there leaves no top-level type, neither 普通 nor
        // the now childless VIP, as the tree and database checks below show.
        TypeTree tree = types("删除", null);
        assertEquals(0, tree.getModel().getChildCount(tree.getModel().getRoot()));
        assertNull(sorts(0));
    }

    @Test
    public void saveCustomerChecksNameAndDigitsAndStoresTypeAndInitials() throws Exception {
        click(frame, "客户类型");
        types("添加", "VIP");
        dialog("客户分类管理").dispose();

        click(frame, "增加客户");
        SaveUserDialog dialog = (SaveUserDialog) dialog("客户详细信息");
        edt(() -> {
            // replaceSelection feeds a non-digit as typed input; the mobile field keeps only
            // digits, so the text stays 139.
            dialog.mobileTextField.setText("139");
            dialog.mobileTextField.replaceSelection("a");
        });
        assertEquals("139", dialog.mobileTextField.getText());
        // Saving with no name is refused with a message and the dialog stays open, so it is
        // disposed here before add() opens a new one.
        click(dialog, "保存");
        assertEquals("姓名不能为空", answer(0));
        assertTrue(dialog.isShowing());
        edt(dialog::dispose);

        assertEquals("增加成功", add("张三", "13900001111", "VIP"));
        CustomerData saved = named("张三").get(0);
        // namepy holds the initials of the name, ZS for 张三, and treetype holds the id of the
        // chosen top-level type VIP.
        assertEquals("ZS", saved.namepy);
        assertEquals("13900001111", saved.mobilenumber);
        assertEquals(sorts(0)[0].getId(), saved.treetype);
    }

    @Test
    public void customerManagementFindsFiltersEditsAndDeletes() throws Exception {
        click(frame, "客户类型");
        types("添加", "VIP");
        types("添加", "金卡", "VIP");
        types("添加", "普通");
        dialog("客户分类管理").dispose();
        // 张三 goes under 金卡 below VIP and the other two under 普通; the filter checks below depend on
        // this split.
        add("张三", "13900001111", "VIP", "金卡");
        add("李四", "13900002222", "普通");
        add("王五", "13900003333", "普通");

        // The keyword zs matches 张三 through the stored initials; column 1 of the table holds the
        // name.
        JTable table = manage("zs");
        assertEquals(1, table.getRowCount());
        assertEquals("张三", table.getValueAt(0, 1));
        manage("");
        assertEquals(3, table.getRowCount());

        TypeTree tree = field(frame.getCustomerManagePanel(), "typeTree");
        // Selecting VIP in the panel's type tree filters the table without pressing 查询, and 张三,
        // stored under VIP's child 金卡, is still listed.
        edt(() -> tree.setSelectionPath(new TreePath(tree.findUserObject(findSort("VIP")).getPath())));
        assertEquals(1, table.getRowCount());
        assertEquals("张三", table.getValueAt(0, 1));
        // No row is selected yet, so 修改 only shows a prompt.
        click(frame.getCustomerManagePanel(), "修改");
        assertEquals("请选择要修改的记录", answer(0));

        edt(() -> table.setRowSelectionInterval(0, 0));
        click(frame.getCustomerManagePanel(), "修改");
        SaveUserDialog edit = (SaveUserDialog) dialog("客户详细信息");
        assertEquals("13900001111", edit.mobileTextField.getText());
        edt(() -> edit.companyTextField.setText("电信"));
        click(edit, "保存");
        assertEquals("修改成功", answer(0));
        assertEquals("电信", named("张三").get(0).company);

        edt(() -> tree.setSelectionPath(new TreePath(tree.findUserObject(findSort("普通")).getPath())));
        assertEquals(2, table.getRowCount());
        // Both 普通 customers are selected; deleting several asks one yes/no question and then
        // reports the success and failure counts.
        edt(() -> table.setRowSelectionInterval(0, 1));
        click(frame.getCustomerManagePanel(), "删除");
        answer(JOptionPane.YES_OPTION);
        assertEquals("删除成功2条，失败0条", answer(0));
        // Row 0 of the type tree is the root, which lists all remaining customers, here only 张三.
        // Deleting a single row asks a different confirmation, whose text answer returns.
        edt(() -> tree.setSelectionRow(0));
        edt(() -> table.setRowSelectionInterval(0, 0));
        click(frame.getCustomerManagePanel(), "删除");
        assertEquals("确认删除这条记录?", answer(JOptionPane.YES_OPTION));
        assertEquals("删除成功", answer(0));
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void customerDetailsCallExternalProgramOrAddress() throws Exception {
        add("张三", "13900001111");
        JTable table = manage("张三");
        edt(() -> table.setRowSelectionInterval(0, 0));
        // With an empty external path the button shows only a warning.
        frame.getConfig().setPath("");
        click(frame.getCustomerManagePanel(), "修改");
        SaveUserDialog dialog = (SaveUserDialog) dialog("客户详细信息");
        click(dialog, "调客户详细资料");
        assertEquals("未设置外部路径！", answer(0));

        // With path touch the number is passed as the program's argument, so touch creates a file
        // named 13900001111 in the working directory. The file is deleted first so that its
        // existence proves this run.
        File number = new File("13900001111");
        number.delete();
        frame.getConfig().setPath("touch");
        click(dialog, "调客户详细资料");
        waitUntil("外部程序以号码运行", number::exists);

        File log = new File("rundll32.log");
        // Both http and https paths are treated as addresses: rundll32.log must then hold the
        // address followed directly by the customer's number.
        for (String address : new String[]{"http://crm/?tel=", "https://crm/?tel="}) {
            log.delete();
            frame.getConfig().setPath(address);
            click(dialog, "调客户详细资料");
            waitUntil("网址交给rundll32", () -> log.exists() && log.length() > 0);
            assertEquals(address + "13900001111", new String(Files.readAllBytes(log.toPath())).trim());
        }
        frame.getConfig().setPath("");
        edt(dialog::dispose);
    }

    @Test
    public void datFileExportAndImportOnThisComputer() throws Exception {
        add("张三", "13900001111");
        File dat = new File("customers");
        click(frame, "DAT客户资料导出");
        // 本机 picks this computer rather than the box; the chosen name customers gets .dat added,
        // and that is the file the wait and the import use.
        answer("本机");
        choose(dat);
        waitUntil("导出", () -> new File("customers.dat").length() > 0);
        // After InitCustomerData no 张三 is left, so the import below is the only source of the
        // record checked at the end.
        edt(db::InitCustomerData);
        assertTrue(named("张三").isEmpty());

        click(frame, "DAT客户资料导入");
        answer("本机");
        choose(new File("customers.dat"));
        edt(() -> { });
        assertEquals("13900001111", named("张三").get(0).mobilenumber);
    }

    @Test
    public void datExportAndImportThroughTheBox() throws Exception {
        add("张三", "13900001111");
        manage("");
        frame.getServerInfo().setFtppassword("999"); // 参数设置中的FTP密码不对
        // finally restores 123 even when an assert fails, because the rest of the test uploads
        // with that password.
        try {
            click(frame.getCustomerManagePanel(), "导出");
            answer("录音盒");
            assertEquals("导出失败!", answer(0));
        } finally {
            frame.getServerInfo().setFtppassword("123");
        }
        click(frame.getCustomerManagePanel(), "导出");
        answer("录音盒");
        assertEquals("导出完毕!", answer(0));
        // The upload lands under the box's FTP root in customerdata/SOC1800.dat, and the local
        // copy in customerdata is removed afterwards, which the wait checks.
        File uploaded = new File("box-root", "usr/local/boa/www/bf531/customerdata/SOC1800.dat");
        assertTrue(uploaded.length() > 0);
        waitUntil("上传后删除本机文件", () -> !new File("customerdata/SOC1800.dat").exists());
        // The data is cleared and the table refreshed together, so the single row seen after
        // importing comes from the import.
        edt(() -> {
            db.InitCustomerData();
            frame.getCustomerManagePanel().refreshTable();
        });

        click(frame.getCustomerManagePanel(), "导入");
        answer("录音盒");
        assertEquals("导入完毕!", answer(0));
        JTable table = field(frame.getCustomerManagePanel(), "clientTable");
        // The table refresh after the import is awaited rather than checked at once.
        waitUntil("导入后刷新客户列表", () -> table.getRowCount() == 1);
        assertEquals("13900001111", named("张三").get(0).mobilenumber);
    }

    @Test
    public void excelExportAndImport() throws Exception {
        add("张三", "13900001111");
        // sex 1 and a company are set directly in the database so the export has non-empty columns
        // to check.
        edt(() -> {
            CustomerData data = db.getCustomerDataForName("张三").get(0);
            data.sex = 1;
            data.company = "电信";
            db.updateCustomerData(data);
        });
        File xls = new File("customers.xls");
        click(frame, "EXCEL客户资料导出");
        choose(xls);
        assertEquals("数据导出完毕！", answer(0));
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // The exported sheet has 13 columns and no header row: row 0 is the customer, column 4
        // shows sex 1 as 男 and column 12 the company.
        assertEquals(13, sheet.getColumns());
        assertEquals("张三", sheet.getCell(0, 0).getContents());
        assertEquals("男", sheet.getCell(4, 0).getContents());
        assertEquals("电信", sheet.getCell(12, 0).getContents());
        edt(db::InitCustomerData);

        click(frame, "EXCEL客户资料导入");
        choose(xls);
        edt(() -> { });
        // The imported row gets its initials ZS back along with sex and company.
        CustomerData imported = named("张三").get(0);
        assertEquals("ZS", imported.namepy);
        assertEquals(1, imported.sex);
        assertEquals("电信", imported.company);

        File list = new File("list.xls"); // 只有姓名和手机号码两列的名单
        WritableWorkbook book = Workbook.createWorkbook(list);
        book.createSheet("名单", 0).addCell(new Label(0, 0, "李四"));
        // Column 5 holds the mobile number in the import layout; the other columns stay empty,
        // which the import stores as an empty company.
        book.getSheet(0).addCell(new Label(5, 0, "13900002222"));
        book.write();
        book.close();
        click(frame, "EXCEL客户资料导入");
        choose(list);
        edt(() -> { });
        assertEquals("13900002222", named("李四").get(0).mobilenumber);
        assertEquals("", named("李四").get(0).company);
    }
}

/*
 * Defines the customer table: eight headed columns in a DefaultTableModel, with the row count
 * taken from getDatarows, plus preferred column widths.
 */
package recordmanager.gui.customer;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import recordmanager.gui.CallCenterTable;

public class CustomerTable extends CallCenterTable {
    Object[] tablehead = {"序号", "客户姓名", "电话号码", "公司", "地址", "备注", "详细信息", "删除"};
    int datarows=getDatarows();
    /**
     * Field initializers run in order, so datarows is filled before the model is created with it.
     */
    DefaultTableModel model=new DefaultTableModel(tablehead,datarows);
    public CustomerTable(){
        super.setModel(model);     //生成表格
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); //设置表格列宽自动分配

               /*设置表格列宽(共八列)*/
        int[] columnWidths = {50, 80, 120, 120, 120, 80, 70, 50};
        // Widths are applied by index, so the array must hold one entry per column.
        for (int i = 0; i < columnWidths.length; i++) {
            getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
            getColumnModel().getColumn(i).sizeWidthToFit();
        }
    }
}

/*
 * JTable base that refuses cell edits, replaces all rows in bulk from Vectors, and takes each
 * column's class from its first row.
 */
package recordmanager.gui;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * 描述：客户列表与通话记录表格的基类，单元格不可编辑
 */
public class CallCenterTable extends JTable {

    private int datarows = 0; // 初始行数

    public int getDatarows() {
        return datarows;
    }

    /**
     * 描述：以rows中的各行(Vector)替换表格的全部数据
     */
    public void loadData(Vector rows) {
        DefaultTableModel model = (DefaultTableModel) getModel();
        // Clearing first makes loadData a full replacement; the model must be a DefaultTableModel
        // or the cast fails.
        model.setRowCount(0);
        for (int i = 0; i < rows.size(); i++) {
            model.addRow((Vector) rows.get(i));
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * 描述：列的类型取第一行的值的类型，图标列因此显示为图标
     */
    @Override
    public Class getColumnClass(int c) {
        // An empty table, or a null value in the first row, gives Object.class.
        Object value = getRowCount() > 0 ? getValueAt(0, c) : null;
        return value == null ? Object.class : value.getClass();
    }
}

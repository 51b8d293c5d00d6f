/*
 * Table model built from a string grid and column titles, reporting every cell as not editable.
 */
package elvenor.swing;

import javax.swing.table.DefaultTableModel;

/**
 * 描述：不可编辑的表格模型
 */
public class MyTableModel extends DefaultTableModel {

    public MyTableModel(String[][] data, String[] title) {
        super(data, title);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}

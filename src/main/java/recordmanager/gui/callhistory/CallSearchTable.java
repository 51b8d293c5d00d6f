/*
 * Builds a call search table with seven fixed headers, as many empty rows as getDatarows reports,
 * and a preferred width for each column.
 */
package recordmanager.gui.callhistory;

import javax.swing.table.DefaultTableModel;

import recordmanager.gui.CallCenterTable;

public class CallSearchTable extends CallCenterTable {
	
	static String[] tablehead = new String[] {
		"序号", "主叫", "主叫号码", "被叫", "被叫号码", "始呼时间", "时长"
	};
	
	DefaultTableModel model = null;
	int datarows = 0;
	
	public CallSearchTable() {
		datarows = this.getDatarows();
		
		model = new DefaultTableModel(tablehead, datarows);
		super.setModel(model);	
		
		// Widths pair with the headers by index, so this array must not grow past seven entries or
		// getColumn will throw.
		int[] columnWidths = {40, 60, 80, 60, 80, 140 , 40};
		for(int i = 0; i < columnWidths.length; i++) {
				this.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
				this.getColumnModel().getColumn(i).sizeWidthToFit();
			}
	}
	
	@Override
	public Class getColumnClass(int c) { 
		return this.getModel().getColumnClass(this.convertColumnIndexToModel(c));	
	}
	
}

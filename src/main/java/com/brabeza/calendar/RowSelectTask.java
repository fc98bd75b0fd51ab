/*
 * A TimerTask that selects one row of a ColumnTable's view, focusing the cell in model column 1; a
 * row of -1 does nothing.
 */
package com.brabeza.calendar;

import java.util.TimerTask;

class RowSelectTask extends TimerTask {

	final int row;

	final ColumnTable table;

	RowSelectTask(ColumnTable owner, int selectedRow) {
		
		table = owner;
		
		row = selectedRow;
	}

	@Override
	public void run() {

		if (row != -1) {

			// The model column is converted to its view position so reordered columns still hit
			// the same one; false, false replaces the selection instead of toggling or extending
			// it.
			table.view.changeSelection(row, table.view.convertColumnIndexToView(1), false, false);
		}
	}
}

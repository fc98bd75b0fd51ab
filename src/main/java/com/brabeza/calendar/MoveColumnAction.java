/*
 * Lets the user add a column chosen in a dialog and place it at a fixed position. The action
 * gathers the names of the columns already shown, hands them to ColumnState's dialog, then appends
 * the created column and moves it to the stored index.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;

class MoveColumnAction extends AbstractAction {
    final int column;
    final ColumnTable table;

    MoveColumnAction(ColumnTable inTable, String name, int inColumn) {
        super(name);
        this.table = inTable;
        this.column = inColumn;
    }

    public void actionPerformed(ActionEvent e) {
        boolean tooBoolean = ColumnTable.flag;
        int columnCount = table.view.getColumnCount();
        LinkedList<String> shownNames = new LinkedList<String>();

        // When ColumnTable.flag is set, the loop stops after the first name and the labeled break
        // also skips the dialog, so the check below reads whatever ColumnState already held.
        collect: {
            for (int i = 0; i < columnCount; i++) {
                shownNames.add(table.view.getColumnName(i));
                if (tooBoolean) break collect;
            }
            ColumnState.showDialog(ColumnTable.getOwner(table), shownNames);
        }

        if (ColumnState.result == 1) {
            if (ColumnState.selectedColumn != 220 && AppSupport.isIndexEnabled(ColumnState.selectedColumn)) {
                table.view.addColumn(ColumnTable.createColumn(table,
                        ColumnState.selectedColumn));
                // The new column lands at index columnCount, so with 4 columns and column 1 it
                // moves from 4 to 1.
                table.view.moveColumn(columnCount, column);
                table.setChanged(true);
            }
        }
        shownNames.clear();
    }
}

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
        int ind = table.view.getColumnCount();
        LinkedList<String> newColumnOrder = new LinkedList<String>();

        collect: {
            for (int i = 0; i < ind; i++) {
                newColumnOrder.add(table.view.getColumnName(i));
                if (tooBoolean) break collect;
            }
            ColumnState.showDialog(ColumnTable.getOwner(table), newColumnOrder);
        }

        if (ColumnState.result == 1) {
            if (ColumnState.selectedColumn != 220 && AppSupport.isIndexEnabled(ColumnState.selectedColumn)) {
                table.view.addColumn(ColumnTable.createColumn(table,
                        ColumnState.selectedColumn));
                table.view.moveColumn(ind, column);
                table.setChanged(true);
            }
        }
        newColumnOrder.clear();
    }
}

package com.brabeza.calendar;

import javax.swing.JTable;

/**
 * The check table of the selection dialog: only the check box column can be edited.
 */
class SelectionTable extends JTable {
    final SelectionDialog owner;

    SelectionTable(SelectionDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }
}

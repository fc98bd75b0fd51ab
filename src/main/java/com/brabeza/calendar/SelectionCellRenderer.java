package com.brabeza.calendar;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Centres the ID and date columns of the selection dialog (the model formats the dates).
 */
class SelectionCellRenderer extends DefaultTableCellRenderer {
    final SelectionDialog owner;

    SelectionCellRenderer(SelectionDialog owner) {
        super();
        this.owner = owner;
        setHorizontalAlignment(SwingConstants.CENTER);
    }
}

package com.brabeza.calendar;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the ID and date columns of the selection dialog.
 */
class SelectionCellRenderer extends DefaultTableCellRenderer {
    final SelectionDialog owner;

    SelectionCellRenderer(SelectionDialog owner) {
        super();
        this.owner = owner;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        if (value instanceof Date) {
            value = DateFormatter.formatDate((Date) value);
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}

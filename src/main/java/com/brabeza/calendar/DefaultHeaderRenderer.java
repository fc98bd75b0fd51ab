package com.brabeza.calendar;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer of the task sheet for columns without their own header renderer:
 * the look and feel's header with the column name as tooltip.
 */
public class DefaultHeaderRenderer implements TableCellRenderer {

    final TableCellRenderer delegate;

    public DefaultHeaderRenderer(DataTable table) {
        delegate = table.getTableHeader().getDefaultRenderer();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (c instanceof JComponent) {
            ((JComponent) c).setToolTipText(null == value ? null : value.toString());
        }
        return c;
    }
}

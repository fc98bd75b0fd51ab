/*
 * Renders table cells, turning Date values into text through DateFormatter and aligning each cell
 * by its model column description. It also acts as a mouse listener that forwards plain left
 * clicks to Settings on both click and release.
 */
package com.brabeza.calendar;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DataCellRenderer extends DefaultTableCellRenderer
        implements MouseListener {
    TaskTableModel columnInfo = null;

    public DataCellRenderer(TaskTableModel model) {
        columnInfo = model;
    }


    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Dates are formatted before the superclass sets the text; every other value passes
        // through unchanged.
        super.getTableCellRendererComponent(table, value instanceof Date ? DateFormatter.formatDate((Date) value) : value, isSelected, hasFocus, row, column);
        // Icon and tooltip are cleared on each call because this one component is reused to paint
        // every cell.
        setIcon(null);
        setToolTipText(null);

        setHorizontalAlignment(columnInfo.getColumn(column).horizontalAlignment);

        switch (column) {
            case 1:
                // Column 1 is expected to hold a String, and its full text becomes the tooltip.
                setToolTipText((String) value);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                // When AppSupport.isEnabled() is true, columns 5 to 8 render with empty text;
                // column is the view index, so this follows the displayed column order.
                if (AppSupport.isEnabled()) {
                    setText("");
                    return this;
                }
                break;
        }

        return this;
    }

    public void mouseClicked(MouseEvent e) {
        if (SPVFrame.isPlainClick(e)) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                // mouseReleased below applies the same test, so a plain left click reaches
                // Settings.handleClick from both events.
                Settings.handleClick(e);
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    ;

    public void mouseExited(MouseEvent e) {
        SPVFrame.resetCursor(true);
    }

    public void mousePressed(MouseEvent e) {
    }

    ;

    public void mouseReleased(MouseEvent e) {
        if (SPVFrame.isPlainClick(e)) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                Settings.handleClick(e);
            }
        }
    }

}

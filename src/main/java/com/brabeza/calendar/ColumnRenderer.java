/*
 * Renders the task sheet's cells with one reused label. Dates are formatted to text before the
 * label is filled, and the horizontal alignment is looked up from the model column. The name
 * column also gets an outline indent, a row icon and its own text as a tooltip. The nested
 * MarkIcon draws a 10-by-10 mark chosen by its kind, and the three static icons are instances of
 * it.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the task sheet: one instance renders every column,
 * taking each column's alignment from the model.
 */
public class ColumnRenderer extends DefaultTableCellRenderer {

    /** icon in front of each task name */
    public static final Icon rowIcon = new MarkIcon(0);

    /** checked box */
    public static final Icon checkedIcon = new MarkIcon(1);

    /** empty box */
    public static final Icon uncheckedIcon = new MarkIcon(2);

    /**
     * Supplies the per-column alignment and the outline level read for the name column.
     */
    final RecordModel model;

    public ColumnRenderer(RecordModel model) {
        this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The date is turned into text before super fills the label, so the cell shows the
        // formatted string rather than the Date's toString.
        if (value instanceof Date) {
            value = DateFormatter.formatDefault((Date) value);
        }
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The same label is returned for every cell, so the icon and tooltip left by a name cell
        // are cleared here; otherwise they would appear on the next cell painted.
        setIcon(null);
        setToolTipText(null);

        // Alignment and the special cases are keyed by model column, so a moved view column still
        // gets its own settings.
        int col = table.convertColumnIndexToModel(column);
        // LEFT and CENTER are the SwingConstants values inherited through the label; any other
        // alignment, including RIGHT itself, ends up right-aligned.
        switch (model.getColumn(col).getAlignment()) {
            case LEFT:
                setHorizontalAlignment(LEFT);
                break;
            case CENTER:
                setHorizontalAlignment(CENTER);
                break;
            default:
                setHorizontalAlignment(RIGHT);
                break;
        }
        if (col == 1) {
            // outline indent, as TableMouseHandler measures it
            Object level = model.getCellValue(model.toModelRow(row), 8);
            // The indent is ten pixels per level: a level of 3 gives a 30-pixel empty left border,
            // and a missing or non-Integer level gives no indent.
            int indent = (level instanceof Integer) ? ((Integer) level).intValue() * 10 : 0;
            setBorder(BorderFactory.createEmptyBorder(0, indent, 0, 0));
            setIcon(rowIcon);
            setToolTipText(getText());
        } else if (col == 6) {
            setToolTipText(getText());
        }
        return this;
    }

    /**
     * The three icons of the sheet, drawn
     */
    static class MarkIcon implements Icon {
        /**
         * 0 draws the blue row mark, 1 the box with a tick, and any other value the empty box.
         */
        final int kind;

        MarkIcon(int kind) {
            this.kind = kind;
        }

        public int getIconWidth() {
            return 10;
        }

        public int getIconHeight() {
            return 10;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color old = g.getColor();
            switch (kind) {
                case 0:
                    g.setColor(new Color(70, 110, 170));
                    g.fillRect(x + 1, y + 3, 8, 5);
                    break;
                case 1:
                    g.setColor(Color.DARK_GRAY);
                    g.drawRect(x, y, 9, 9);
                    g.drawLine(x + 2, y + 5, x + 4, y + 7);
                    g.drawLine(x + 4, y + 7, x + 7, y + 2);
                    break;
                default:
                    g.setColor(Color.DARK_GRAY);
                    g.drawRect(x, y, 9, 9);
                    break;
            }
            // The caller's colour is restored so painting the icon leaves the Graphics state as it
            // found it.
            g.setColor(old);
        }
    }
}

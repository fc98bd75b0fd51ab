/*
 * Renders the cells of an ItemTableModel2 table through one shared DefaultTableCellRenderer. It
 * formats dates, takes each column's alignment from its ColumnFilter, and gives the name column
 * the row's status icon, an indent by outline level and bold text where column 8 holds TRUE.
 * Because the same label is reused for every cell, the icon, border and font are reset on each
 * call, so one cell's settings never carry over to the next.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of the task usage table: the name column is indented by outline level and carries
 * the expand/collapse icon of its row.
 */
public class ColumnTableModel implements TableCellRenderer {

    // Row icons by ItemTableModel2.getRowStatus: 0 collapsed, 1 expanded, 2 assignment, 3 leaf.
    public static Icon itemIcon = new RowIcon(0);

    /**
     * Indexed by getRowStatus, 0 to 3; itemIcon is the icon at index 0.
     */
    private static final Icon[] icons = { itemIcon, new RowIcon(1), new RowIcon(2), new RowIcon(3) };

    private final ItemTableModel2 model;

    private final DefaultTableCellRenderer label = new DefaultTableCellRenderer();

    public ColumnTableModel(ItemTableModel2 model) {
        this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // Formatted first, so the label shows the text form of the date.
        if (value instanceof Date)
            value = DateFormatter.formatDate((Date) value);
        // The delegate sets the value, the colors and the selection look; the settings after this
        // call override it.
        label.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Looks the spec up by model column, so a column the user moved keeps its alignment.
        int modelColumn = table.convertColumnIndexToModel(column);
        ColumnFilter spec = model.getColumn(modelColumn);
        label.setHorizontalAlignment(spec.align);
        label.setIcon(null);
        label.setBorder(null);
        label.setFont(table.getFont());
        if (modelColumn == 1) {
            int status = model.getRowStatus(row);
            label.setIcon(icons[status]);
            // The left inset grows by 15 pixels a level: level 2 gives 4 + 30 = 34 pixels.
            label.setBorder(BorderFactory.createEmptyBorder(0, 4 + 15 * model.getRowLevel(row), 0, 0));
            if (Boolean.TRUE.equals(model.getValueAt(row, 8)))
                label.setFont(table.getFont().deriveFont(Font.BOLD));
        }
        return label;
    }

    // A small painted row icon: a box with plus or minus, a person for an assignment, a bar for a task.
    static class RowIcon implements Icon {

        private final int kind;

        RowIcon(int kind) {
            this.kind = kind;
        }

        public int getIconWidth() {
            return 12;
        }

        public int getIconHeight() {
            return 12;
        }

        /**
         * Kinds 0 and 1 both draw a box with a horizontal bar, and kind 0 adds a vertical bar to
         * make a plus; kind 2 draws a head and body; any other kind draws a blue bar.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.DARK_GRAY);
            switch (kind) {
                case 0:
                case 1:
                    g.drawRect(x + 1, y + 1, 9, 9);
                    g.drawLine(x + 3, y + 6, x + 8, y + 6);
                    if (kind == 0)
                        g.drawLine(x + 6, y + 3, x + 6, y + 8);
                    break;
                case 2:
                    g.fillOval(x + 4, y + 1, 4, 4);
                    g.fillRect(x + 3, y + 6, 6, 5);
                    break;
                default:
                    g.setColor(new Color(90, 120, 200));
                    g.fillRect(x + 1, y + 4, 10, 4);
            }
        }
    }
}

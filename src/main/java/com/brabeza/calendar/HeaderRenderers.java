package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The column header renderers shared by the tables of the frame.
 */
public class HeaderRenderers {

    private TableCellRenderer defaultRenderer = null;

    private final HashMap<Integer, TableCellRenderer> pinned = new HashMap<Integer, TableCellRenderer>();

    /**
     * @return the renderer of a plain column header
     */
    public TableCellRenderer defaultRenderer() {
        if (null == defaultRenderer) {
            defaultRenderer = new HeaderCell(0);
        }
        return defaultRenderer;
    }

    /**
     * @param count number of pinned columns on the left
     * @return a renderer drawing the headers of the pinned columns in bold
     */
    public TableCellRenderer pinnedRenderer(int count) {
        TableCellRenderer r = pinned.get(count);
        if (null == r) {
            r = new HeaderCell(count);
            pinned.put(count, r);
        }
        return r;
    }

    static class HeaderCell extends DefaultTableCellRenderer {
        final int pinnedCount;

        HeaderCell(int pinnedCount) {
            this.pinnedCount = pinnedCount;
            setHorizontalAlignment(CENTER);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, false, false, row, column);
            JTableHeader header = (null == table) ? null : table.getTableHeader();
            if (null != header) {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                Font f = header.getFont();
                setFont(column < pinnedCount ? f.deriveFont(Font.BOLD) : f);
            }
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            setToolTipText(null == value ? null : value.toString());
            return this;
        }
    }
}

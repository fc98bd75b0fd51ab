package com.brabeza.calendar;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.brabeza.ChildLink;
import com.brabeza.ChildList;
import com.brabeza.Item;

/**
 * The predecessors of the task shown in the activity details:
 * ID, name and % complete, plus the task's id in the hidden column 3.
 */
public class PredecessorTableModel extends AbstractTableModel {
    private static final String[] columnNames = {
        Messages.getMessage("predecessortablemodel.id"),
        Messages.getMessage("predecessortablemodel.name"),
        Messages.getMessage("predecessortablemodel.complete") };

    private final Vector<Object[]> rows = new Vector<Object[]>();

    public PredecessorTableModel(ActivityDetailPanel listener) {
        addTableModelListener(listener);
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        return rows.get(row)[col];
    }

    public void loadRows(Item item) {
        rows.clear();
        ChildList predecessors = null == item ? null : (ChildList) item.getValue(9);
        if (null != predecessors) {
            for (ChildLink link : predecessors.getLinks()) {
                Item p = link.getItem();
                if (null != p && accepts(p)) {
                    rows.add(new Object[] { p.getValue(0), p.getValue(1), p.getValue(5), p.getId() });
                }
            }
        }
        fireTableDataChanged();
    }

    /** Whether a predecessor belongs in this table. */
    boolean accepts(Item predecessor) {
        return true;
    }
}

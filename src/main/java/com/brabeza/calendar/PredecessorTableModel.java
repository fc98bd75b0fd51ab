package com.brabeza.calendar;

import com.brabeza.ChildLink;
import com.brabeza.ChildList;
import com.brabeza.Item;

/**
 * The predecessors of the task shown in the activity details:
 * ID, name and % complete, plus the task's id in the hidden column 3.
 */
public class PredecessorTableModel extends ResourceTableModel {
    /**
     * Messages are looked up once, when the class loads.
     */
    private static final String[] columnNames = {
        Messages.getMessage("predecessortablemodel.id"),
        Messages.getMessage("predecessortablemodel.name"),
        Messages.getMessage("predecessortablemodel.complete") };

    public PredecessorTableModel(ActivityDetailPanel listener) {
        super(listener);
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public void loadRows(Item item) {
        rows.clear();
        // Field 9 holds the predecessor links. With no item or no links the table is empty, and
        // the change is still fired.
        ChildList predecessors = null == item ? null : (ChildList) item.getValue(9);
        if (null != predecessors) {
            for (ChildLink link : predecessors.getLinks()) {
                Item predecessor = link.getItem();
                if (null != predecessor && accepts(predecessor)) {
                    // The columns hold fields 0, 1 and 5, then the id in column 3.
                    rows.add(new Object[] { predecessor.getValue(0), predecessor.getValue(1), predecessor.getValue(5), predecessor.getId() });
                }
            }
        }
        fireTableDataChanged();
    }

    /** Whether a predecessor belongs in this table. */
    boolean accepts(Item predecessor) {
        // Subclasses narrow the rows by overriding this; here every predecessor is kept.
        return true;
    }
}

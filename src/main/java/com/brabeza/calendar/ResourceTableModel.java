/*
 * Table model of one task's resource assignments, kept as rows of four values while three columns
 * show.
 */
package com.brabeza.calendar;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.brabeza.Item;
import com.brabeza.ItemData;
import com.brabeza.ResourceEntry;

/**
 * The resources assigned to the task shown in the activity details:
 * ID, name and units, plus the resource id in the hidden column 3.
 */
public class ResourceTableModel extends AbstractTableModel {
    /**
     * Header texts are read from the messages once, when the class loads.
     */
    private static final String[] columnNames = {
        Messages.getMessage("resourcetablemodel.id"),
        Messages.getMessage("resourcetablemodel.name"),
        Messages.getMessage("resourcetablemodel.units") };

    /**
     * Each row holds ID, name, units and the resource id again. getValueAt reads the array
     * directly, so column 3 can be read though getColumnCount hides it.
     */
    final Vector<Object[]> rows = new Vector<Object[]>();

    public ResourceTableModel(ActivityDetailPanel listener) {
        // The detail panel listens from construction on and hears every data change.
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
        // A null item or data list adds nothing but still fires a change, and assignments without
        // a resource are skipped. Rows are appended, so only clearRows empties the table.
        if (null != item && null != item.getData()) {
            for (ItemData data : item.getData()) {
                ResourceEntry resource = data.getResource();
                if (null != resource) {
                    rows.add(new Object[] { resource.getId(), resource.getName(),
                        data.getUnits(), resource.getId() });
                }
            }
        }
        fireTableDataChanged();
    }

    public void clearRows() {
        rows.clear();
        fireTableDataChanged();
    }
}

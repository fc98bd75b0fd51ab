package com.brabeza.calendar;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Clicks in the task list.
 */
public class Settings {

    public static boolean quickReturn = false;

    /**
     * Selects the clicked task in the task sheet model and shows its details.
     *
     * @param e MouseEvent on a table whose column 0 holds the task ID
     */
    public static void handleClick(MouseEvent e) {
        JTable table = (JTable) e.getSource();
        int row = table.rowAtPoint(e.getPoint());
        RecordModel model = SPVFrame.getRecordModel();
        if (row < 0 || null == model) {
            return;
        }
        // column 0 holds the task's ID (field 0)
        Object id = table.getModel().getValueAt(table.convertRowIndexToModel(row), 0);
        int index = -1;
        for (int i = 0; i < model.getItemCount() && index < 0; i++) {
            if (null != id && id.equals(model.getItem(i).getValue(0))) {
                index = i;
            }
        }
        if (index > -1) {
            model.setSelectedRow(index);
            SPVFrame.postEvent(5, new TypedCount(model, index));
        }
    }
}

package com.brabeza.calendar;

import com.brabeza.ColumnSpec;
import com.brabeza.Item;
import com.brabeza.ValueType;

/**
 * What a click on an interactive cell of the task sheet does:
 * the name shows the details, a hyperlink opens, a yes/no flag toggles.
 */
public class CellActions {

    /**
     * @param model the sheet model
     * @param modelRow model row of the cell
     * @param modelCol model column of the cell
     * @param controller the sheet
     */
    public static void perform(RecordModel model, int modelRow, int modelCol, TableController controller) {
        if (modelRow < 0 || modelCol < 0 || !ColumnSpec.forIndex(modelCol).isInteractive()) {
            return;
        }
        Item item = model.getItem(modelRow);
        if (null == item) {
            return;
        }
        if (ColumnSpec.forIndex(modelCol).getValueType() == ValueType.FLAG) {
            item.setValue(modelCol, Boolean.valueOf(!Boolean.TRUE.equals(item.getValue(modelCol))));
            controller.getTable().repaint();
        } else if (modelCol == 1) {
            model.setSelectedRow(modelRow);
            SPVFrame.postEvent(5, new TypedCount(model, modelRow));
        } else {
            // the hyperlink address, without its markers
            Object link = model.getCellValue(modelRow, 185);
            if (null != link && link.toString().length() > 0) {
                AppSupport.openFile(link.toString());
            }
        }
    }

    /**
     * @return whether a click on the cell at the view row and column does something
     */
    public static boolean canPerform(RecordModel model, DataTable table, int viewRow, int viewCol) {
        if (viewRow < 0 || viewCol < 0) {
            return false;
        }
        int col = table.convertColumnIndexToModel(viewCol);
        if (!ColumnSpec.forIndex(col).isInteractive()) {
            return false;
        }
        Object value = model.getCellValue(model.toModelRow(viewRow), col);
        return null != value && value.toString().length() > 0;
    }
}

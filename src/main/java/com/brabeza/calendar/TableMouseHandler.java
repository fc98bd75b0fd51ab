/*
 * Mouse listener for a DataTable reached through a TableController. A popup trigger or control
 * press shows the controller's popup, selects the cell under the pointer and records its time.
 * Clicks within 500 ms after that, or on a row's icon, are ignored. Other clicks select the row's
 * record and, if plain, run the cell's action through CellActions while the static suppressed flag
 * is raised. Mouse movement shows a hand cursor over interactive columns.
 */
package com.brabeza.calendar;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.table.TableColumn;

import com.brabeza.Column;
import com.brabeza.ColumnSpec;

/**
 * Handles mouse navigation inside the table
 */
public class TableMouseHandler extends MouseAdapter implements MouseMotionListener {
    /**
     * Static, so it is shared by all handler instances; read through isSuppressed.
     */
    private static boolean suppressed = false;

    TableController data = null;
    /**
     * Time of the last popup press or release, compared against later click times.
     */
    long lastPressTime = 0;

    public TableMouseHandler(TableController controller) {
        data = controller;
    }

    public void mouseClicked(MouseEvent ev) {
        // Example: popup press at 1000 ms and click at 1300 ms gives 1500 > 1300, so the click is
        // dropped.
        if (lastPressTime + 500 > ev.getWhen()
                || isOnIcon(ev)) {
            return;
        }

        // take touched row
        DataTable table = data.getTable();
        int row = table.rowAtPoint(ev.getPoint());
        RecordModel model = data.getModel();
        Integer id = model.getItemId(row);
        // Selection happens for every accepted click; only plain clicks go on to the cell action
        // and consume the event.
        data.setSelected(id, false);

        if (SPVFrame.isPlainClick(ev)) {
            handleCellAction(ev);
            ev.consume();
        }
    }

    public void mouseDragged(MouseEvent mouseEvent) {
    }

    public void mouseExited(MouseEvent mouseEvent) {
        // The controller handles the exit first; the cursor is reset only if it declines.
        if (!data.handlesExit(mouseEvent)) {
            SPVFrame.resetCursor(true);
        }

    }

    public void mouseMoved(MouseEvent e) {
        if (!data.handlesMove(e)) {
            // The cursor changes only when no buttons or modifier keys are held.
            if (e.getModifiersEx() == 0) {
                Point pt = e.getPoint();
                DataTable table = data.getTable();
                int column = table.columnAtPoint(pt);
                // Converted to a model index so the ColumnSpec lookup does not depend on column
                // order; outside any column this stays -1 and the check below skips it.
                int col = table.convertColumnIndexToModel(column);
                if (col > -1) {
                    boolean interactive = ColumnSpec.forIndex(col).isInteractive();
                    if (Column.isClickable(interactive)) {
                        SPVFrame.showHandCursor();
                    }
                    else {
                        SPVFrame.resetCursor(true);
                    }

                }
            }
        }
    }

    public void mousePressed(MouseEvent mouseEvent) {
        // Both press and release are checked because platforms differ in which event reports
        // isPopupTrigger.
        selectOnPress(mouseEvent);
    }

    public void mouseReleased(MouseEvent mouseEvent) {
        selectOnPress(mouseEvent);
    }

    private void selectOnPress(MouseEvent mouseEvent) {
        if ((mouseEvent.isPopupTrigger() || mouseEvent.isControlDown())
                && null != mouseEvent.getPoint()) {
            // Recorded so mouseClicked drops the click that follows this popup gesture.
            lastPressTime = mouseEvent.getWhen();
            data.showPopup(mouseEvent);
            Point p = mouseEvent.getPoint();
            DataTable table = data.getTable();
            int row = table.rowAtPoint(p);
            int col = table.columnAtPoint(p);
            // The cell is selected only when a row and a column were actually hit.
            if (row >= 0 && table.getRowCount() > 0) {
                if (table.getRowCount() >= row && col >= 0 && table.getColumnCount() >= col) {
                    table.setRowSelectionInterval(row, row);
                    table.setColumnSelectionInterval(col, col);
                }

            }
            mouseEvent.consume();
        }
    }

    private void handleCellAction(MouseEvent ev) {
        suppressed = true;
        Point p = ev.getPoint();
        RecordModel model = data.getModel();
        // The row goes through RecordModel.toModelRow while the column goes through the table's
        // column model.
        int index = model.toModelRow(data.getTable().rowAtPoint(p));
        int col = data.getTable().columnAtPoint(p);
        col = data.getTable().convertColumnIndexToModel(col);
        CellActions.perform(model, index, col, data);
        suppressed = false;
    }

    private boolean isOnIcon(MouseEvent ev) {
        Point p = ev.getPoint();
        RecordModel model = data.getModel();
        // With no rows there is no icon to hit.
        if (model.getRowCount() > 0) {
            DataTable table = data.getTable();
            int row = table.rowAtPoint(p);
            int col = table.columnAtPoint(p);
            int index = model.toModelRow(row);
            boolean overIcon = isPointOverIcon(table, model, index, p);

            // Counts as on the icon only if the point lies over it and CellActions allows an
            // action for that cell.
            if (!overIcon || !CellActions.canPerform(model, table, row, col)) {
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }

    private boolean isPointOverIcon(DataTable table, RecordModel model, int modelRow, Point p) {
        int dx = 0;
        // sum the widths of the columns left of the first column
        for (int n = 0; n < table.getColumnCount(); n++) {
            TableColumn column = table.getColumnModel().getColumn(n);
            String id = (String) column.getIdentifier();
            String first = table.getFirstColumnName();
            if (first.compareTo(id) == 0) {
                break;
            }
            dx += column.getWidth();
        }
        // Model column 8 holds an Integer that shifts the icon right by 10 pixels per unit; for
        // example, dx 120 and value 2 put the icon from x 140 to 140 plus its width.
        Object value = model.getCellValue(modelRow, 8);

        int n = ((Integer) value).intValue();
        n *= 10;


        int w = ColumnRenderer.rowIcon.getIconWidth();
        int dl = dx + n;
        return p.x >= dl && p.x <= dl + w;
    }

    /**
     * Whether a cell action is currently running
     */
    public static boolean isSuppressed() {
        return suppressed;
    }
}

/*
 * A JTable bound to its own RecordModel, whose columns are added one by one from Column
 * descriptions instead of being generated from the model. Every cell is drawn by one shared
 * ColumnRenderer, and row height is multiplied by the frame's scale. Filtering marks each record
 * checked or unchecked in the model. refreshRecordsSelection picks one of three strategies
 * (explicit id selection, one named condition, or all filter values combined) according to a saved
 * setting. applyFilter does a case-insensitive substring search on one column. Both call selectAll
 * first when asked to refresh.
 */
package com.brabeza.calendar;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.brabeza.Alignment;
import com.brabeza.Column;
import com.brabeza.Entry;
import com.brabeza.Item;

/**
 * JTable with bound model
 */
public class DataTable extends JTable implements FilterPanelHost {
    /**
     * Created in init; serves as the table model and is handed to the shared renderer.
     */
    private RecordModel recordModel = null;
    /**
     * One instance for the whole table: getCellRenderer returns it for every cell, and
     * setHorizontalAlignment in addDataColumn acts on this same object.
     */
    private ColumnRenderer headerRenderer = null;
    /**
     * When above zero, ordinary columns get a pinned header renderer built for this count.
     */
    private int pinnedColumns = 0;
    /**
     * Name of the column with model index 1; TableMouseHandler uses it to find where that column
     * starts horizontally.
     */
    private String firstColumnName = "";
    /**
     * Index 2 is the settings key read in refreshRecordsSelection to choose the filter strategy;
     * indexes 0 and 1 are the prefixes passed to reportError.
     */
    private static final String[] messages = {decode(""), decode(""), "filter.mode"};

    public DataTable() {
        super();
        init(0);
    }

    public DataTable(int pinned) {
        super();
        init(pinned);
    }

    private void init(int pinned) {
        recordModel = new RecordModel();

        // Must be switched off before setModel, otherwise setting the model would generate default
        // columns; with it off the table shows nothing until addDataColumn runs.
        setAutoCreateColumnsFromModel(false);
        setModel(recordModel);

        // Base height only; getRowHeight scales it, so with scale 2 a row is 38 pixels.
        setRowHeight(19);
        setGridColor(AppSupport.backgroundColor);

        setAutoResizeMode(AUTO_RESIZE_OFF);
        headerRenderer = new ColumnRenderer(recordModel);

        getTableHeader().setReorderingAllowed(false);

        pinnedColumns = pinned;
    }

    public RecordModel getRecordModel() {
        return recordModel;
    }

    public void addDataColumn(Column column) {
        // Columns whose index AppSupport reports as disabled are skipped entirely.
        if (!AppSupport.isIndexEnabled(column.getIndex())) {
            return;
        }

        ColumnRenderer cr = headerRenderer;
        TableColumn col = new TableColumn(column.getIndex(), column.getWidth());
        col.setCellRenderer(cr);
        Alignment ha = column.getAlignment();
        int alignment;
        // Maps the Column alignment to a Swing constant; any value other than LEFT or CENTER
        // becomes RIGHT.
        switch (ha) {
            case LEFT:
                alignment = DefaultTableCellRenderer.LEFT;
                break;
            case CENTER:
                alignment = DefaultTableCellRenderer.CENTER;
                break;
            default:
                alignment = DefaultTableCellRenderer.RIGHT;
                break;
        }
        cr.setHorizontalAlignment(alignment);
        // Model index 190 installs a default header renderer for the whole table instead of a
        // per-column header renderer.
        if (190 == column.getIndex()) {
            getTableHeader().setDefaultRenderer(new DefaultHeaderRenderer(this));
        } else {
            if (pinnedColumns > 0) {
                col.setHeaderRenderer(SPVFrame.headers.pinnedRenderer(pinnedColumns));
            } else {
                col.setHeaderRenderer(SPVFrame.headers.defaultRenderer());
            }
        }
        String name = column.getName();
        col.setIdentifier(name);
        if (column.getIndex() == 1) {
            firstColumnName = name;
        }
        col.setHeaderValue(name);
        addColumn(col);
    }


    /**
     * Each tooltip gets offset 60, and the shared ToolTipManager dismiss delay is set to 60
     * seconds, which applies to every component.
     */
    public JToolTip createToolTip() {
        CustomToolTip tip = new CustomToolTip();
        tip.setOffset(60);
        ToolTipManager.sharedInstance().setDismissDelay(60 * 1000);
        ToolTipManager.sharedInstance().registerComponent(this);
        return tip;

    }

    /**
     * Applies available filters to the records
     */
    public void filterChanged(boolean refresh, FilterToolBar filter) {
        // Passes forceDateRange as false, so the condition branch runs only when the saved mode is
        // "condition".
        refreshRecordsSelection(refresh, filter, false);
    }

    /**
     * Disables the filter bar and shows the wait cursor while working; on success both are
     * restored at the end, and on an exception reportError re-enables the bar and resets the
     * cursor.
     */
    public void refreshRecordsSelection(boolean refresh, FilterToolBar filter, boolean forceDateRange) {
        SPVFrame.showWaitCursor();
        filter.setEnabled(false);
        Entry entry = SPVFrame.getEntry();

        try {
            if (refresh) {
                recordModel.selectAll();
            }


            FilterSpec fs = filter.getFilter();
            // The saved mode picks the branch: "selection" with a selection checks by id,
            // "condition" (or forceDateRange) with a condition tests one field, and anything else
            // falls through to the per-type loop.
            String savedSetting = SettingsStore.get(messages[2]);

            if (fs.hasSelection() && savedSetting.equals("selection")) {
                for (int i = 0; i < recordModel.getItemCount(); i++) {
                    Item item = recordModel.getItem(i);
                    boolean ok = fs.getSelection().contains(item.getId());
                    recordModel.setChecked(item.getId(), Boolean.valueOf(ok));
                }
            } else if ((forceDateRange || savedSetting.equals("condition")) && fs.hasCondition()) {
                String mode = fs.getCondition();
                // The condition applies only if it is non-empty and names a field of the current
                // entry; otherwise no record changes.
                if (mode != null && mode.length() > 0 && entry.hasField(mode)) {

                    for (int i = 0; i < recordModel.getItemCount(); i++) {

                        Item item = recordModel.getItem(i);
                        boolean ok = SPVFrame.getEntry().matches(item, mode);
                        recordModel.setChecked(item.getId(), Boolean.valueOf(ok));
                    }
                }
            } else {
                // compare with each type
                ArrayList<String> types = filter.getFilterValues();

                for (int i = 0; i < recordModel.getItemCount(); i++) {
                    // Excluded rows keep whatever checked state they already had.
                    if (recordModel.isRowExcluded(i)) {
                        continue;
                    }
                    Item item = recordModel.getItem(i);

                    // A record passes only if it matches every filter value that names an entry
                    // field; values that are not fields are ignored and an empty list passes all.
                    // Example: types [a, b] where only b is a field gives matches(item, b).
                    boolean gotOne = true;

                    for (String type : types) {
                        boolean validType = entry.hasField(type);
                        if (validType) {
                            gotOne = entry.matches(item, type);
                        }
                        if (!gotOne) {
                            break;
                        }
                    }
                    recordModel.setChecked(item.getId(), Boolean.valueOf(gotOne));
                } // records
            }
        } catch (IllegalArgumentException x) {
            // IllegalArgumentException is caught ahead of the generic handler so it is logged with
            // its own prefix.
            reportError(messages[0], x, filter);
            return;
        } catch (Exception x) {
            reportError(messages[1], x, filter);
            return;
        }
        filter.setEnabled(true);
        SPVFrame.hideWaitCursor();
    }

    /**
     * Checks the records whose text in the search column contains the search text
     */
    public void applyFilter(boolean refresh, FilterModel filter) {
        // Unlike refreshRecordsSelection, this touches neither the cursor nor the filter bar and
        // visits every row, excluded or not.
        if (refresh) {
            recordModel.selectAll();
        }
        String text = filter.getSearchText().toLowerCase();
        int col = filter.getColumn();
        for (int i = 0; i < recordModel.getItemCount(); i++) {
            Object value = recordModel.getCellValue(i, col);
            // An empty search text checks every record, and a null cell fails any non-empty
            // search. Example: search "Ab" becomes "ab" and matches the cell "cab".
            boolean ok = text.length() == 0 || (value != null && value.toString().toLowerCase().contains(text));
            recordModel.setChecked(recordModel.getItem(i).getId(), Boolean.valueOf(ok));
        }
    }


    /**
     * Leaves the wait cursor state via resetCursor rather than hideWaitCursor, and logs the prefix
     * followed by the exception message.
     */
    private void reportError(String prefix, Exception x, FilterToolBar filter) {
        filter.setEnabled(true);
        SPVFrame.resetCursor(true);
        x.printStackTrace();
        ErrorLog.error(prefix + x.getMessage());
    }

    /**
     * Clears the column model
     */
    public void removeAllColumns() {
        // Always removes the column at position 0 and rereads the count, since each removal shifts
        // the rest down.
        TableColumnModel cm = getColumnModel();
        int n = cm.getColumnCount();
        while (n > 0) {
            removeColumn(cm.getColumn(0));
            n = cm.getColumnCount();

        }
    }

    /**
     * Row and column are ignored; every cell gets the same renderer.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        return headerRenderer;
    }

    /**
     * Scaled row height
     */
    public int getRowHeight() {
        // Example: base 19 with scale 3 returns 57.
        return super.getRowHeight() * SPVFrame.getScale();
    }

    public String getFirstColumnName() {
        return firstColumnName;
    }

    // strings are stored XOR-scrambled
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 102;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}

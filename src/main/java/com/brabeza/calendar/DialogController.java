package com.brabeza.calendar;

/**
 * Hands the value picked in the {@link ChoiceDialog} to the task sheet's search.
 */
public class DialogController {

    final ChoiceDialog dialog;

    /** the task sheet whose search field takes the picked value */
    private ColumnTable table = null;

    public DialogController(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    void setTable(ColumnTable table) {
        this.table = table;
    }

    /**
     * After OK in the dialog, puts the picked value into the search field and searches the dialog's column.
     */
    public void commit() {
        if (null == table || ChoiceDialog.result != 1) {
            return;
        }
        ColumnTable.getSearchField(table).setText(ChoiceDialog.getSelectedValue());
        table.filterModel.setMode(ChoiceDialog.column);
        // the value is used once
        ChoiceDialog.result = 2;
    }
}

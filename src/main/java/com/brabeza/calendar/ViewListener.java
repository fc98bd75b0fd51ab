package com.brabeza.calendar;

/**
 * Told when the navigation model behind the selected item changes.
 */
public interface ViewListener {

    /**
     * The changed model is passed in, so the listener needn't look it up.
     */
    void dataModelChanged(DataModelListener model);
}

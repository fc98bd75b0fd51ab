package com.brabeza.calendar;

import javax.swing.JComponent;

import com.brabeza.Entry;
import com.brabeza.Item;

/**
 * A view of the main window: every view is loaded with the Entry when a project opens.
 */
public interface ProjectListener {

    int getViewId();

    JComponent getViewComponent();

    void itemSelected(Item item);

    void displayEntry(Entry entry) throws OutOfMemoryError, Exception;
}

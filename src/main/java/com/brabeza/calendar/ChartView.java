package com.brabeza.calendar;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * A page-sized view that scrolls and brings its own tool bars.
 */
public interface ChartView {

    JComponent getScrollComponent();

    JToolBar[] getToolBars();

    void applySize();

    void clear();
}

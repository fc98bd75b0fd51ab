/*
 * Scroll listener that copies the scroll bar value into the project context's offset, marks header
 * and body dirty, then repaints everything.
 */
package com.brabeza.calendar;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollAdjustListener implements AdjustmentListener {
    final ProjectContext owner;

    ScrollAdjustListener(ProjectContext projectContext) {
        owner = projectContext;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        owner.setOffset(owner.scrollBar.getValue());
        owner.getHeader().setDirty(true);
        owner.getBody().setDirty(true);
        owner.repaintAll();

    }
}

/*
 * Reacts to clicks on a selectable calendar box: a click that SPVFrame.isPlainClick accepts
 * selects the component and repaints it.
 */
package com.brabeza.calendar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a calendar box selects its item.
 */
class SelectionMouseHandler extends MouseAdapter {

    final SelectableComponent component;

    SelectionMouseHandler(SelectableComponent component) {
        this.component = component;
    }

    public void mouseClicked(MouseEvent e) {
        // Clicks this test rejects leave the selection unchanged.
        if (!SPVFrame.isPlainClick(e)) {
            return;
        }
        component.select();
        component.repaint();
    }
}

/*
 * Action listener that, on any action event, asks its owning panel to show the view at index 0.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler implements ActionListener {
    final RefreshablePanel owner;

    ActionHandler(RefreshablePanel panel) {
        owner = panel;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showView(0);
    }
}

package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the next task in the activity details.
 */
class NextAction extends AbstractAction {

    NextAction(String name) {
        super(name);
    }

    public void actionPerformed(ActionEvent e) {
        ActivityDetailPanel.goToNext();
    }
}

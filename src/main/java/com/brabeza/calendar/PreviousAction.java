package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the previous task in the activity details.
 */
class PreviousAction extends AbstractAction {

    PreviousAction(String name) {
        super(name);
    }

    public void actionPerformed(ActionEvent e) {
        ActivityDetailPanel.goToPrevious();
    }
}

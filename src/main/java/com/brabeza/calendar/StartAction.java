package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The note button of the entry panel: opens the note dialog.
 */
class StartAction extends AbstractAction {
    final EntryPanel owner;

    StartAction(EntryPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        StatusBar.show(SPVFrame.mainFrame);
    }
}

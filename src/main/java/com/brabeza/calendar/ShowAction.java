/*
 * Swing action that, when triggered, asks the options dialog, through a static call, to update its
 * password row.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowAction extends AbstractAction
{
    final OptionsDialog owner;

    ShowAction(OptionsDialog owner) {
        super();
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        OptionsDialog.updatePasswordRow();
    }
}

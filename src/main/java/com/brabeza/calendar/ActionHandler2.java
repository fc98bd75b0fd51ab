/*
 * Passes each action event to the static PageSetupDialog.saveFrom for the dialog given at
 * construction; the event itself is ignored.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler2
    implements ActionListener
{

    final PageSetupDialog owner;

    ActionHandler2(PageSetupDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        PageSetupDialog.saveFrom(owner);
    }
}

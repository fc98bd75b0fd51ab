/*
 * Passes a click on the page setup's Apply button to PageSetupDialog.applyFrom, with the dialog
 * given at construction.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Apply button of the page setup.
 */
class ApplyButtonListener
    implements ActionListener
{

    final PageSetupDialog owner;

    ApplyButtonListener(PageSetupDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        PageSetupDialog.applyFrom(owner);
    }
}

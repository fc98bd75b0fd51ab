/*
 * Passes a click on the page setup's Cancel button to PageSetupDialog.revertFrom, with the dialog
 * given at construction.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Cancel button of the page setup.
 */
class CancelButtonListener
    implements ActionListener
{

    final PageSetupDialog owner;

    CancelButtonListener(PageSetupDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        PageSetupDialog.revertFrom(owner);
    }
}

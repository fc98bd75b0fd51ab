/*
 * Hands the OK button's action to PageSetupDialog.acceptFrom with the dialog this listener was
 * built for, so the static method knows whose values to take.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of the page setup.
 */
class OkButtonListener
    implements ActionListener
{

    final PageSetupDialog owner;

    OkButtonListener(PageSetupDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        PageSetupDialog.acceptFrom(owner);
    }
}

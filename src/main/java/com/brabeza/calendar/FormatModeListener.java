package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Date order radios: refill the sample formats in the chosen order.
 */
class FormatModeListener implements ActionListener
{
    final OptionsDialog owner;

    FormatModeListener(OptionsDialog dialog) {
        super();
        this.owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        OptionsDialog.refreshFormat();
    }
}

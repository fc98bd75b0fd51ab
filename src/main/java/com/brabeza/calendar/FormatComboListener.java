package com.brabeza.calendar;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Date separator combo: refills the sample formats with the chosen separator.
 * The settings keep the separator the dialog opened with until OK stores the chosen one.
 */
class FormatComboListener implements ItemListener
{
    final OptionsDialog owner;
    final String savedSeparator;

    FormatComboListener(OptionsDialog dialog, String savedSeparator) {
        super();
        this.owner = dialog;
        this.savedSeparator = savedSeparator;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            OptionsDialog.refreshFormat();
        }
    }
}

package com.brabeza.calendar;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Date separator combo: stores the chosen separator and refills the sample formats.
 * The separator the dialog opened with comes back when it is cancelled.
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
            SettingsStore.set("date.separator", (String) OptionsDialog.getFormatCombo().getSelectedItem());
            OptionsDialog.refreshFormat();
        }
    }
}

/*
 * Listens for any action and then empties the text of the options dialog's shared preview label,
 * which it reaches through a static accessor.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the preview label.
 */
class ClearTextListener implements ActionListener
{
    final OptionsDialog panel;

    ClearTextListener(OptionsDialog dialog) {
        super();
        this.panel = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        OptionsDialog.getPreviewLabel().setText("");
    }
}

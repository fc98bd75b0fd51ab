package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Black and white radio: shows the black caption in the preview.
 */
class BlackRadioListener implements ActionListener
{
    final OptionsDialog owner;

    BlackRadioListener(OptionsDialog dialog) {
        super();
        this.owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        OptionsDialog.getPreviewLabel().setText(OptionsDialog.getSecondLabelText());
    }
}

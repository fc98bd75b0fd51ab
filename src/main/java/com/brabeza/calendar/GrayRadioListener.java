package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Gray colour radio: shows the gray caption in the preview.
 */
class GrayRadioListener implements ActionListener
{
    final OptionsDialog owner;

    GrayRadioListener(OptionsDialog dialog) {
        super();
        this.owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        OptionsDialog.getPreviewLabel().setText(OptionsDialog.getFirstLabelText());
    }
}

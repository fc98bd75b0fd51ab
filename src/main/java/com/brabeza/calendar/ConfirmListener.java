/*
 * Confirms a text-input dialog: it stores the trimmed input as the status text, hides the dialog,
 * then tells the entry panel whether that text is non-empty.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener implements ActionListener {
    final StatusBar owner;

    ConfirmListener(StatusBar statusBar) {
        owner = statusBar;
    }

    public void actionPerformed(ActionEvent e) {
        StatusBar.setText(StatusBar.getInputField().getText().trim());
        StatusBar.getDialog().setVisible(false);
        EntryPanel.setActionText(StatusBar.getText().length() > 0);
    }
}

/*
 * Keeps one modal note dialog, built on first use, and one note text in a static field that every
 * caller shares. show copies the stored note into the input field, centres the dialog on the given
 * parent and blocks until it closes. The OK button and Enter in the field both go to the same
 * ConfirmListener.
 */
package com.brabeza.calendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The note dialog of the entry panel; it keeps the one note of the next entry.
 */
public class StatusBar {
    private static StatusBar instance = null;
    /**
     * Starts empty, so the first show opens with an empty field; setText replaces it.
     */
    private static String text = "";

    private final JDialog dialog;
    private final JTextField inputField = new JTextField(30);

    public StatusBar() {
        // Modal and owned by the main frame, so that frame must exist before the dialog is first
        // used.
        dialog = new JDialog(SPVFrame.mainFrame, Messages.getMessage("statusbar.title"), true);
        ConfirmListener listener = new ConfirmListener(this);
        JButton okButton = new JButton(Messages.getMessage("statusbar.ok"));
        okButton.addActionListener(listener);
        // Enter in the field fires the same listener as the OK button.
        inputField.addActionListener(listener);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(Messages.getMessage("statusbar.label")), BorderLayout.NORTH);
        panel.add(inputField, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        dialog.getContentPane().add(panel);
        dialog.pack();
    }

    private static StatusBar getInstance() {
        if (null == instance) {
            instance = new StatusBar();
        }
        return instance;
    }

    static JTextField getInputField() {
        return getInstance().inputField;
    }

    static Window getDialog() {
        return getInstance().dialog;
    }

    static String getText() {
        return text;
    }

    static void setText(String note) {
        text = note;
    }

    /** Shows the dialog over <code>parent</code> with the stored note. */
    static void show(Component parent) {
        // The field is filled from the stored note on every show, so it shows the last stored
        // note, not whatever was typed before.
        getInputField().setText(text);
        getDialog().setLocationRelativeTo(parent);
        // Blocks until the dialog is closed, because it is modal.
        getDialog().setVisible(true);
    }
}

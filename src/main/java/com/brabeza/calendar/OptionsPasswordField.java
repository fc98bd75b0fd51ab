/*
 * A password field that masks its input. Its preferred, minimum and maximum sizes all return
 * OptionsDialog.getDefaultSize(), so every layout keeps it at that one size.
 */
package com.brabeza.calendar;

import java.awt.Dimension;

import javax.swing.JPasswordField;

/**
 * The password field of the Options dialog, of fixed size.
 */
class OptionsPasswordField extends JPasswordField
{
    final OptionsDialog owner;

    /**
     * The second argument is not used.
     */
    OptionsPasswordField(OptionsDialog dialog, Object unused) {
        super();
        this.owner = dialog;
    }

    public Dimension getPreferredSize() {
        return OptionsDialog.getDefaultSize();
    }

    public Dimension getMaximumSize() {
        return OptionsDialog.getDefaultSize();
    }

    public Dimension getMinimumSize() {
        return OptionsDialog.getDefaultSize();
    }
}

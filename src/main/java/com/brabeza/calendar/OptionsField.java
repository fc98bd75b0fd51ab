/*
 * A text field whose preferred, minimum and maximum sizes all return
 * OptionsDialog.getDefaultSize(). Because of this, layout managers can neither stretch nor shrink
 * it.
 */
package com.brabeza.calendar;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * A user field of the Options dialog, of fixed size.
 */
class OptionsField extends JTextField
{
    final OptionsDialog owner;

    /**
     * The second argument is ignored.
     */
    OptionsField(OptionsDialog dialog, Object unused) {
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

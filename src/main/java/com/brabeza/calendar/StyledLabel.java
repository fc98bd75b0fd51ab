/*
 * A JLabel held at one fixed size, optionally with text and font.
 */
package com.brabeza.calendar;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * A label of fixed size.
 */
public class StyledLabel extends JLabel {

    public StyledLabel(int width, int height) {
        setFixedSize(new Dimension(width, height));
    }

    public StyledLabel(String text, Dimension size, Font font) {
        super(text);
        setFont(font);
        setFixedSize(size);
    }

    /**
     * Setting all three size hints pins the label; with only the preferred size, a layout could
     * still stretch or shrink it.
     */
    private void setFixedSize(Dimension size) {
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }
}

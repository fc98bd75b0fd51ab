/*
 * Swing input verifier for text fields that may be blank or hold a whole number within inclusive
 * bounds.
 */
package com.brabeza.calendar;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Accepts a blank field or a whole number from min to max.
 */
public class RangeVerifier extends InputVerifier
{
    private final int min;
    private final int max;

    public RangeVerifier(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public boolean verify(JComponent input) {
        // The component must be a text component, or the cast throws; surrounding spaces are
        // ignored.
        String text = ((JTextComponent) input).getText().trim();
        if (text.length() == 0)
            return true;
        try {
            // Non-numbers and numbers beyond int range both throw and give false. With min 1 and
            // max 12, " 7 " passes while "13" and "7a" fail.
            int value = Integer.parseInt(text);
            return value >= min && value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

package com.brabeza.calendar;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A short text field that takes at most <code>digits</code> characters; it may stay empty.
 */
public class NumberField extends JTextField {

    public NumberField(String text, final int digits) {
        super(new PlainDocument() {
            @Override
            public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
                if (null != str) {
                    int room = Math.max(0, digits - getLength());
                    super.insertString(offset, str.substring(0, Math.min(room, str.length())), a);
                }
            }
        }, text, digits);
        setMaximumSize(getPreferredSize());
    }
}

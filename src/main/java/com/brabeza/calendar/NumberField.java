package com.brabeza.calendar;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A short text field that takes at most <code>digits</code> digits; it may stay empty.
 * Other characters are not filtered and do not count: EntryPanel enters a dd/mm/yy date in a 6-digit field.
 */
public class NumberField extends JTextField {

    public NumberField(String text, final int digits) {
        super(new PlainDocument() {
            @Override
            public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
                if (null == str) {
                    return;
                }
                int room = digits - countDigits(getText(0, getLength()));
                int end = 0;
                for (; end < str.length(); end++) {
                    if (Character.isDigit(str.charAt(end)) && room-- <= 0) {
                        break;
                    }
                }
                super.insertString(offset, str.substring(0, end), a);
            }
        }, text, digits);
        setMaximumSize(getPreferredSize());
    }

    private static int countDigits(String s) {
        int n = 0;
        for (char c : s.toCharArray()) {
            if (Character.isDigit(c)) {
                n++;
            }
        }
        return n;
    }
}

package com.brabeza.calendar;

import java.util.Date;

import javax.swing.JTextField;

/**
 * A date entry field of the entry panel; Enter is handed to the panel.
 */
public class DateField extends JTextField {

    public DateField(EntryPanel owner, Date initial) {
        super(null == initial ? "" : DateFormatter.formatDefault(initial), 10);
        setMaximumSize(getPreferredSize());
        addActionListener(owner);
    }
}

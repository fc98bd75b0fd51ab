package com.brabeza.calendar;

import javax.swing.JTextField;

/**
 * Text field of the task sheet's Find button.
 */
public class SearchField extends JTextField {

    public SearchField(int columns) {
        super(columns);
    }

    /**
     * @return the text to search, without surrounding blanks
     */
    public String getSearchText() {
        return getText().trim();
    }
}

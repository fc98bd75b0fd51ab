package com.brabeza.calendar;

import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Accepts a text field whose whole text is a number in the project's number format.
 */
public class DateInputVerifier extends InputVerifier {

  public DateInputVerifier() {
  }

  public boolean verify(JComponent input) {
    String text = ((JTextComponent) input).getText().trim();
    NumberFormat format = SPVFrame.getEntry().getNumberFormat();
    ParsePosition pos = new ParsePosition(0);
    format.parse(text, pos);
    return text.length() > 0 && pos.getIndex() == text.length();
  }
}

/*
 * A single shared modal dialog asks the user for either a date or a number, depending on the
 * DatePart mode passed to showFor. showFor creates the dialog on its first call, stores the mode,
 * resets result to 2 and calls rebuild. rebuild replaces the content with a prompt label, a text
 * field and OK/Cancel buttons, then shows the dialog. Because the dialog is modal,
 * setVisible(true) blocks until actionPerformed hides it. Callers then read getResult, getText
 * and, in date mode, getDate. All state lives in static fields shared by every call.
 */
package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateInputDialog extends JDialog implements ActionListener {
  /**
   * Created by the first showFor call and reused afterwards, so the owner frame stays the one
   * found on that first call.
   */
  private static DateInputDialog instance = null;
  private static DatePart mode = DatePart.DATE;
  private static JTextField input;
  private static String text = "";
  private static SimpleDateFormat format;
  private static Date parsed = null;
  private static final String cancelLabel = Messages.getMessage("dateinputdialog.cancel");
  private static final String okLabel = Messages.getMessage("dateinputdialog.ok");
  /**
   * 1 means OK was accepted and 2 means cancelled; showFor resets it to 2, so closing the window
   * without a button also leaves 2.
   */
  private static int result = 2;
  /**
   * Message keys and literal fragments looked up by index in rebuild: entries 0 and 5 wrap the
   * hint in parentheses, and 2 and 4 are the content-pane layout constraints.
   */
  private static final String[] encoded = { ")", "dateinputdialog.title.date", "South", "dateinputdialog.title.number", "North", " (", "dateinputdialog.number", "dateinputdialog.date" };

  public DateInputDialog(Frame frame) {
    super(frame, "", true);
  }

  public static void showFor(Component component, DatePart mode) {
    Frame frame = JOptionPane.getFrameForComponent(component);
    if (instance == null) {
      instance = new DateInputDialog(frame);
    }
    DateInputDialog.mode = mode;
    // Reset before showing so a result left over from an earlier use is not reported again.
    result = 2;
    instance.setLocationRelativeTo(frame);
    rebuild();
  }

  public static void rebuild() {
    // When the flag is zero, each switch case ends at its own break; a nonzero value lets the date
    // case fall through into the number case.
    int byteIn = FilterToolBar.skipFlag;
    // The dialog is reused, so the old components must be removed first or each call would stack
    // another form and button row.
    instance.getContentPane().removeAll();
    instance.setModal(true);
    JPanel backButtons = new JPanel();
    backButtons.setLayout(new BoxLayout(backButtons, BoxLayout.LINE_AXIS));
    backButtons.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 20));
    backButtons.add(Box.createHorizontalGlue());
    JButton okButton = createButton(okLabel);
    JButton cancelButton = createButton(cancelLabel);
    backButtons.add(okButton);
    backButtons.add(Box.createRigidArea(new Dimension(10, 0)));
    backButtons.add(cancelButton);
    // A new field on each rebuild starts the input empty, and clearing parsed makes getDate return
    // null until a new date is accepted.
    input = new JTextField(10);
    input.setMaximumSize(new Dimension(60, 18));
    parsed = null;
    JLabel label = new JLabel();
    // The mapped value 1 selects the date prompt and 2 the number prompt.
    switch (ModeOrdinals.map[mode.ordinal()]) {
    case 1:
      instance.setTitle(Messages.getMessage(encoded[1]));
      format = DateFormatter.defaultFormatter();
      // The pattern is shown in capitals as a hint; for example a "dd.MM.yyyy" pattern produces
      // the label suffix "(DD.MM.YYYY)".
      String template = format.toPattern().toUpperCase();
      label.setText(Messages.getMessage(encoded[7]) + encoded[5] + template + encoded[0]);
      if (byteIn == 0)
        break;
    case 2:
      instance.setTitle(Messages.getMessage(encoded[3]));
      input.setInputVerifier(new DateInputVerifier());
      NumberFormat numberFormat = SPVFrame.getEntry().getNumberFormat();
      String separator = "";
      if (numberFormat != null)
        separator = numberFormat.format(1.5).substring(1, 2);
      label.setText(Messages.getMessage(encoded[6]) + encoded[5] + separator + encoded[0]);
    }
    label.setFont(new Font(label.getFont().getName(), Font.PLAIN, label.getFont().getSize() + 2));
    FormPanel form = new FormPanel(new Dimension(190, 30), BoxLayout.X_AXIS, 5);
    form.add(label);
    form.addComponent(Box.createHorizontalGlue());
    form.add(input);
    instance.getContentPane().add(Box.createRigidArea(new Dimension(0, 30)));
    instance.getContentPane().add(form, encoded[4]);
    instance.getContentPane().add(backButtons, encoded[2]);
    instance.setSize(200, 90);
    instance.setResizable(false);
    // Pressing Enter in the field triggers OK.
    instance.getRootPane().setDefaultButton(okButton);
    // Blocks here until the dialog is hidden, because it is modal.
    instance.setVisible(true);
  }

  private static JButton createButton(String caption) {
    JButton button = new JButton(caption);
    // The caption doubles as the action command, and actionPerformed identifies the button by
    // comparing it with okLabel and cancelLabel.
    button.setActionCommand(caption);
    button.addActionListener(instance);
    return button;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    int byteIn = FilterToolBar.skipFlag;
    String command = actionEvent.getActionCommand();
    if (command.equals(cancelLabel)) {
      result = 2;
      setVisible(false);
      if (byteIn == 0) {
        return;
      }
    }
    if (command.equals(okLabel)) {
      // The raw text is stored before parsing, so getText holds what was typed even when the date
      // is rejected.
      text = input.getText();
      switch (ModeOrdinals.map[mode.ordinal()]) {
      case 1:
        parsed = parseDate(text);
        // On an invalid date the warning is shown and the dialog stays open with result unchanged,
        // so the user can correct the entry.
        if (parsed == null) { ErrorLog.showWarning(Messages.getMessage("dateinputdialog.invalid")); return; }
        result = 1;
        setVisible(false);
        if (byteIn == 0) {
          return;
        }
      // Number mode accepts the text as typed; no parsing happens here.
      case 2:
        result = 1;
        setVisible(false);
      }
    }
  }

  private static Date parseDate(String dateText) {
    Date date = null;
    // Strict parsing rejects out-of-range fields, so a day 31 in February fails instead of rolling
    // into March.
    format.setLenient(false);
    try {
      // DateFormat.parse(String) reads from the start and need not consume the whole text, so
      // trailing characters after a valid date are accepted.
      date = format.parse(dateText);
    }
    catch (ParseException parseException) {}
    return date;
  }

  public static int getResult() {
    return result;
  }

  public static String getText() {
    return text;
  }

  /**
   * Returns null unless the last OK in date mode parsed successfully.
   */
  public static Date getDate() {
    return parsed;
  }

  // Short strings get their first character masked a second time.
  private static char[] toMaskedChars(String ssIn) {
    char[] result = ssIn.toCharArray();
    if (result.length == 1) result[0] ^= 18;
    return result;
  }

  // Removes the per-position XOR mask of the string table.
  private static String fromMaskedChars(char[] info) {
    // The array is changed in place with a mask that repeats every five positions, and the
    // resulting string is interned.
    int max = info.length;
    for (int offset = 0; offset < max; offset++) {
      char ssIn = info[offset];
      switch (offset % 5) {
      case 0:
        ssIn ^= 'k';
        break;
      case 1:
        ssIn ^= '8';
        break;
      case 2:
        ssIn ^= 7;
        break;
      case 3:
        ssIn ^= '6';
        break;
      default:
        ssIn ^= 18;
      }
      info[offset] = ssIn;
    }
    return new String(info).intern();
  }
}

/*
 * Form panel that adds an entry to a target Item. A summary screen offers three kinds of entry,
 * and submitting it switches to one of three entry views: a start date with a duration or finish;
 * a date with a percent or rate; or a date with an until date or amount. Nearly all state is
 * static and reached through the single instance set in the constructor, so showMode, reset and
 * the view builders work from static context once a panel exists. showMode empties the shared
 * rows, runs the builder for the current mode to refill them, then layoutButtons rebuilds the
 * bottom bar. In an entry view, submit calls submitEntry, which checks the fields, fills an
 * EntryBuilder and adds it to the target, and the panel returns to a cleared summary on success.
 */
package com.brabeza.calendar;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import com.brabeza.Amount;
import com.brabeza.Item;
import com.brabeza.Unit;

/**
 * Panel for entering new entries.
 */
public class EntryPanel extends FormPanel implements ActionListener {
	
	public static int level = 2;

	/**
	 * When true, the switches in showMode, submitEntry and actionPerformed fall through into the
	 * following cases instead of stopping after the matching one; it starts false.
	 */
	public static boolean alternateFlow;

	// view modes
	private static final int SUMMARY_MODE = 0;
	private static final int MASKED_MODE = 1;
	private static final int LEVELED_MODE = 2;
	private static final int AMOUNT_MODE = 3;

	/**
	 * Keys and fragments addressed by index throughout the class, so entries must keep their
	 * positions; most go through Messages.getMessage or SettingsStore, some are passed straight to
	 * ErrorLog, and one is a help page name.
	 */
	private static final String[] texts = {
		    "entry.html", // 0
		    "entrypanel.error.amount", // 1
		    "entrypanel.error.value", // 2
		    "entrypanel.error.choice", // 3
		    "entrypanel.percent", // 4
		    "entrypanel.error.percent", // 5
		    "entrypanel.until", // 6
		    "entrypanel.added", // 7
		    "entrypanel.duration", // 8
		    xorToString(toXorChars("")), // 9
		    "entrypanel.percentsign", // 10
		    "entrypanel.choose", // 11
		    "entrypanel.date", // 12
		    "entrypanel.per", // 13
		    "entrypanel.rate", // 14
		    "user.name", // 15
		    "entrypanel.error.username", // 16
		    "entrypanel.start", // 17
		    "entrypanel.finish", // 18
		    xorToString(toXorChars("")), // 19
		    xorToString(toXorChars("")), // 20
		    "entrypanel.continue", // 21
		    "entrypanel.title", // 22
		    "entrypanel.amount", // 23
		    "entrypanel.error.date"  // 24
		};
	
	/**
	 * Resolved once at class load; actionPerformed tells the buttons apart by comparing each
	 * event's action command with these strings.
	 */
	private static final String
		    countCommand = Messages.getMessage("entrypanel.command.count"),
		    rateCommand = Messages.getMessage("entrypanel.command.rate"),
		    amountCommand = Messages.getMessage("entrypanel.command.amount"),
		    resetCommand = Messages.getMessage("entrypanel.command.reset"),
		    submitCommand = Messages.getMessage("entrypanel.command.submit"),
		    helpCommand = Messages.getMessage("entrypanel.command.help"),
		    optionFirst = Messages.getMessage("entrypanel.minutes"),
		    optionSecond = Messages.getMessage("entrypanel.hours"),
		    optionThird = Messages.getMessage("entrypanel.days"),
		    optionFourth = Messages.getMessage("entrypanel.weeks"),
		    optionFifth = Messages.getMessage("entrypanel.months"),
		    startText = Messages.getMessage("entrypanel.note"),
		    stopText = Messages.getMessage("entrypanel.notechange");

	/**
	 * Unit choices for every unit combo; the order matters because the selected index, not the
	 * text, is handed to Unit.getInstance, so the first entry maps to index 0.
	 */
	private static Vector<String> options;
	static {
		options = new Vector<String>();
		options.add(optionFirst);
		options.add(optionSecond);
		options.add(optionThird);
		options.add(optionFourth);
		options.add(optionFifth);
	}

  /**
   * Set by the constructor; the static methods all work on it, so none of them may run before a
   * panel is constructed, and a second panel would take over every shared row and field.
   */
  private static EntryPanel instance = null;
  
  private static FormPanel summaryPanel = null;
  private static FormPanel panelA = null;
  private static FormPanel panelB = null;
  private static FormPanel panelC = null;
  private static FormPanel buttonPanel = null;

  private static ButtonGroup modeGroup = null;

  private static JButton submitButton = null,
      resetButton = null,  
      helpButton = null,
      actionButton = null;

  private static Item target = null;

  /**
   * Starts as MASKED_MODE, but buildPanel switches it to SUMMARY_MODE before the first refresh.
   */
  private static int mode = MASKED_MODE;

  private static Dimension rowSize = new Dimension(680, 22);

  /**
   * Shared row containers refilled by whichever view builder runs; showMode empties them first so
   * a row never keeps components from the previous view.
   */
  private static FormPanel dateRow = null,
      labelRow = null,
      choiceRow = null,
      amountRow = null,
      buttonRow = null,
      titleRow = null;

  private static DateField dateField = null,
      secondDateField = null;

  /**
   * Created by the view builders, so both are null until an entry view has been shown; clearFields
   * checks for that.
   */
  private static NumberField countField = null,
      amountField = null;

  /**
   * Starts as an empty combo and is replaced by each builder that adds a unit chooser.
   */
  private static JComboBox unitCombo = new JComboBox();

  /**
   * Both show the same date pattern hint; two labels are needed because view C shows both at once
   * and a Swing component can have only one parent.
   */
  private static JLabel dateLabel = null,
      amountLabel = null;

  private static final Dimension labelSize = new Dimension(
      (int) AppSupport.scaled(180.0F), 22);

  private static final Dimension buttonSize = new Dimension(
      (int) AppSupport.scaled(60.0F), 22);

  private static final Dimension spacerSize = new Dimension(0, 3);

  /**
   * Constructs an <code>EntryPanel</code> with the specified size, layout axis and border.
   * @param size the desired panel size
   * @param orientation the box layout axis
   * @param spacing the width of the empty border
   */
  public EntryPanel(Dimension size, int orientation, int spacing) {
    super(size, orientation, spacing);

    // The summary panel gets a fixed width of 1000 and the caller's height, while the three view
    // panels use the given size.
    summaryPanel = new FormPanel(new Dimension(1000, (int)size.getHeight()),orientation,spacing);
    
    panelA = new FormPanel(size, orientation, spacing);
    panelB = new FormPanel(size, orientation, spacing);
    panelC = new FormPanel(size, orientation, spacing);

    // Assigned before buildPanel because buildPanel ends in refresh, which works through instance;
    // the two date fields must exist by then too, since the views place them.
    instance = this;

    dateField = new DateField(this,null);
    secondDateField = new DateField(this,null);

    buildPanel();
  }

  private void buildPanel() {
    dateRow = new FormPanel(rowSize,0);
    labelRow = new FormPanel(rowSize,0);
    choiceRow = new FormPanel(rowSize,0);
    amountRow = new FormPanel(rowSize,0);
    buttonRow = new FormPanel(rowSize,0);
    titleRow = new FormPanel(rowSize,0);

    submitButton = AppSupport.createButton(submitCommand,this);
    buttonPanel = new FormPanel(rowSize,0);
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

    StartAction action = new StartAction(this, startText);
    actionButton = new JButton(action);
    helpButton = AppSupport.createButton(helpCommand,this);
    resetButton = AppSupport.createButton(resetCommand,this);

    // Forces the summary screen as the first view regardless of the initial mode value.
    mode = EntryPanel.SUMMARY_MODE;
    EntryPanel.refresh();

    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(helpButton);
  }

  private static String getPatternLabel() {
    String pattern = DateFormatter.defaultFormatter().toPattern();
    // Places the default date pattern, lower-cased, between two texts entries.
    return texts[20] + pattern.toLowerCase() + texts[19];
  }

  /**
   * Rebuilds the panel for the current mode.
   */
  private static void refresh() {
    showMode(mode);
  }

  /**
   * This static method dynamically switches the visible
   * content in the <code>EntryPanel</code>. SUMMARY mode provides
   * a chooser screen; the other modes show the rows for data entry.
   * @param viewMode an <code>int</code> specifying the mode
   */
  public static void showMode(int viewMode) {

	boolean x = alternateFlow;

	mode = viewMode;
	// Hidden during the rebuild and shown again at the end; removeAll drops the previous view
	// panel and the button bar before new ones are added.
	instance.setVisible(false);
	instance.removeAll();
	String pattern = DateFormatter.defaultFormatter().toPattern();

	// Fresh labels on every rebuild, so the hint follows the current default formatter pattern.
	dateLabel = new JLabel(texts[20] + pattern.toLowerCase() + texts[19]);
	amountLabel = new JLabel(texts[20] + pattern.toLowerCase() + texts[19]);

	titleRow.removeAll();
	dateRow.removeAll();
	labelRow.removeAll();
	choiceRow.removeAll();
	amountRow.removeAll();
	buttonRow.removeAll();

	// Every mode change restores the action button's start text and clears the status bar, which
	// submitEntry reads as the entry note.
	resetActionButton();

	// With alternateFlow false each case builds only its own view; when true, a case also runs
	// every builder below it, so SUMMARY_MODE would add the summary plus views A, B and C.
	switch (viewMode) {
	case SUMMARY_MODE:
		buildSummaryView();
		if (!x) break;
	case MASKED_MODE:
		buildViewA();
		if (!x) break;
	case LEVELED_MODE:
		buildViewB();
		if (!x) break;
	case AMOUNT_MODE:
		buildViewC();
		break;
	default:
		break;
	} // switch

	// Runs after the builder so the button bar matches the mode just set, and is added last so it
	// sits below the view.
	layoutButtons();
	instance.add(buttonPanel);
	instance.setVisible(true);
  } // method

  /**
   * Parses a date with the default format in strict mode.
   * Reports an error and returns null if the text is blank or invalid.
   */
  private Date parseDate(String text) {
    // Blank input is reported the same way as unparseable text; callers treat null as already
    // reported and only move the focus.
    if (null == text || text.length() == 0) {
      ErrorLog.error(Messages.getMessage(texts[24])); return null;
    }
    SimpleDateFormat formatter = DateFormatter.defaultFormatter();
    // Strict parsing rejects out-of-range parts, such as a month of 13, instead of rolling them
    // over into a later date.
    formatter.setLenient(false);
    try {
      return formatter.parse(text);
    } catch (ParseException x) {
      ErrorLog.error(Messages.getMessage(texts[24])); return null;
    }
  }

  private static void resetActionButton() {
    actionButton.setText(startText);
    StatusBar.setText("");
  }

  /**
   * Fires a warning and opens the options dialog if the setting
   * is empty or still has its default value.
   */
  public static void verifyEntry() {
    // Treats both a blank name and the settings default as unset; in either case the user is
    // warned and sent to the options dialog.
    String userName = SettingsStore.get(texts[15]);
    if (userName.equals(SettingsStore.defaultValue(texts[15])) || userName.equals("")) {
      ErrorLog.warn(20, texts[16]);
      OptionsDialog.showAt(SPVFrame.mainFrame,3);
    }
  }

  private static void buildSummaryView() {

	// showMode has already emptied the static rows; the summary panel itself is reused across
	// refreshes, so it is cleared here.
	summaryPanel.removeAll();

	titleRow.addLabel(Messages.getMessage(texts[22]));
	titleRow.addDefaultComponents();

	Font basefont = titleRow.getFont();
	Font boldfont = new Font(basefont.getName(), Font.BOLD, basefont.getSize());
	// Shows the open document's name in bold next to the title.
	StyledLabel itemLabel = new StyledLabel(SPVFrame.getDocument().getName(),labelSize,boldfont);
	titleRow.addComponent(itemLabel);

	Font italicfont = new Font(basefont.getName(), Font.ITALIC, basefont.getSize());
	// This local label shadows the static dateLabel, which is left unchanged here.
	StyledLabel dateLabel = new StyledLabel(Messages.getMessage(texts[11]),labelSize,italicfont);
	dateRow.addComponent(dateLabel);

	JRadioButton countButton = labelRow.addRadioButton(countCommand, false);
	JRadioButton rateButton = choiceRow.addRadioButton(rateCommand, false);
	JRadioButton amountButton = amountRow.addRadioButton(amountCommand, false);

	// A fresh group each time, so only one of the three choices can be selected and no selection
	// carries over from a previous view; actionPerformed reads this selection to pick the next
	// mode.
	modeGroup = new ButtonGroup();
	modeGroup.add(countButton);
	modeGroup.add(rateButton);
	modeGroup.add(amountButton);

    summaryPanel.setLayout(new BoxLayout(summaryPanel,BoxLayout.Y_AXIS));
	summaryPanel.add(titleRow);
    summaryPanel.add(dateRow);
    summaryPanel.add(labelRow);
    summaryPanel.add(choiceRow);
    summaryPanel.add(amountRow);

	// On this screen the submit button shows the continue text; the entry views set it back to the
	// submit text.
	submitButton.setText(Messages.getMessage(texts[21]));
	buttonPanel.add(resetButton);

    instance.add(summaryPanel);
  }

  /**
   * mode = 1
   *
   */
  private static void buildViewA() {

	// Masked view: a start date, then either a duration given as a count plus a unit, or a finish
	// date typed into amountField next to the pattern hint.
	FormPanel masterPanel = panelA;
	masterPanel.removeAll();

	dateRow.addLabel(Messages.getMessage(texts[17]));
	dateRow.add(AppSupport.defaultHorizontalSpacer());
	dateRow.add(dateField);
	dateRow.add(AppSupport.defaultHorizontalSpacer());
	dateRow.addLabel(getPatternLabel());

	labelRow.addLabel(Messages.getMessage(texts[11]));

	JRadioButton countButton = choiceRow.addRadioButton(
			 Messages.getMessage(texts[8]), false);
	choiceRow.add(AppSupport.defaultHorizontalSpacer());
	// Whole-number count that the field limits to 0..Short.MAX_VALUE; submitEntry parses it with
	// Integer.parseInt.
	countField = choiceRow.addNumberField("", 0, Short.MAX_VALUE, 3);
	choiceRow.add(AppSupport.defaultHorizontalSpacer());
	unitCombo = choiceRow.addComboBox(options,optionSecond);

	JRadioButton amountButton = amountRow.addRadioButton(
			Messages.getMessage(texts[18]), false);

	// In this view amountField holds date text, which submitEntry parses with parseDate rather
	// than as a number.
	amountField = new NumberField("", 6);
	amountRow.add(AppSupport.defaultHorizontalSpacer());
	amountRow.add(amountField);
	amountRow.add(AppSupport.defaultHorizontalSpacer());
	amountRow.add(amountLabel);

	// Only these two buttons share the group; submitEntry tells them apart by comparing the
	// selected action command with the same messages used as labels here, so labels and checks
	// must use the same keys.
	modeGroup = new ButtonGroup();
	modeGroup.add(countButton);
	modeGroup.add(amountButton);

	buttonRow.add(actionButton);

	masterPanel.add(dateRow);
	masterPanel.add(labelRow);
	masterPanel.add(choiceRow);
	masterPanel.add(amountRow);
	masterPanel.add(Box.createRigidArea(spacerSize));
	masterPanel.add(buttonRow);

	submitButton.setText(submitCommand);
	// layoutButtons rebuilds buttonPanel afterwards, so the final button order is decided there.
	buttonPanel.remove(resetButton);

	instance.add(masterPanel);
  }

  /**
   * mode = 2
   *
   */
  private static void buildViewB() {

	// Leveled view: a date, then either a percent in countField limited to 0..100, or a rate given
	// as an amount per chosen unit.
	FormPanel masterPanel = panelB;
	masterPanel.removeAll();

	dateRow.addLabel(Messages.getMessage(texts[12]));
	dateRow.add(AppSupport.defaultHorizontalSpacer());
	dateRow.add(dateField);
	dateRow.add(AppSupport.defaultHorizontalSpacer());
	dateRow.add(dateLabel);

	labelRow.addLabel(Messages.getMessage(texts[11]));

	JRadioButton rateButton = choiceRow.addRadioButton(
			 Messages.getMessage(texts[4]), false);
	choiceRow.add(AppSupport.defaultHorizontalSpacer());
	countField = choiceRow.addNumberField("", 0, 100, 10);
	choiceRow.add(AppSupport.defaultHorizontalSpacer());
	choiceRow.addLabel(Messages.getMessage(texts[10]));

	JRadioButton amountButton = amountRow.addRadioButton(
			Messages.getMessage(texts[14]), false);
	amountRow.add(AppSupport.defaultHorizontalSpacer());
	amountField = amountRow.addNumberField("", 0, Short.MAX_VALUE, 10);
	amountRow.add(AppSupport.defaultHorizontalSpacer());
	amountRow.addLabel(Messages.getMessage(texts[13]));
	amountRow.add(AppSupport.defaultHorizontalSpacer());
	unitCombo = amountRow.addComboBox(options,optionSecond);
	amountRow.add(AppSupport.defaultHorizontalSpacer());
	amountRow.addLabel(Messages.getMessage(texts[9]));

	modeGroup = new ButtonGroup();
	modeGroup.add(rateButton);
	modeGroup.add(amountButton);

	buttonRow.add(actionButton);

	masterPanel.add(dateRow);
	masterPanel.add(labelRow);
	masterPanel.add(choiceRow);
	masterPanel.add(amountRow);
	masterPanel.add(Box.createRigidArea(spacerSize));
	masterPanel.add(buttonRow);

	submitButton.setText(submitCommand);
	buttonPanel.add(resetButton);
	instance.add(masterPanel);
  }

  /**
   * mode = 3
   */
  private static void buildViewC() {

	// Amount view: a date, then either an until date in secondDateField or an amount with a unit.
	FormPanel masterPanel = panelC;
	masterPanel.removeAll();

	dateRow.addLabel(Messages.getMessage(texts[12]));
	dateRow.add(AppSupport.defaultHorizontalSpacer());
	dateRow.add(dateField);
	dateRow.add(AppSupport.defaultHorizontalSpacer());
	dateRow.add(dateLabel);

	labelRow.addLabel(Messages.getMessage(texts[11]));

	JRadioButton rateButton = choiceRow.addRadioButton(
			 Messages.getMessage(texts[6]), false);
	choiceRow.add(AppSupport.defaultHorizontalSpacer());
	choiceRow.add(secondDateField);
	choiceRow.add(AppSupport.defaultHorizontalSpacer());
	choiceRow.add(amountLabel);

	JRadioButton amountButton = amountRow.addRadioButton(
			Messages.getMessage(texts[23]), false);
	amountRow.add(AppSupport.defaultHorizontalSpacer());
	amountField = amountRow.addNumberField("", 0, Short.MAX_VALUE, 10);
	amountRow.add(AppSupport.defaultHorizontalSpacer());
	unitCombo = amountRow.addComboBox(options,optionSecond);

	modeGroup = new ButtonGroup();
	modeGroup.add(rateButton);
	modeGroup.add(amountButton);

	buttonRow.add(actionButton);

	masterPanel.add(dateRow);
	masterPanel.add(labelRow);
	masterPanel.add(choiceRow);
	masterPanel.add(amountRow);
	masterPanel.add(Box.createRigidArea(spacerSize));
	masterPanel.add(buttonRow);

	submitButton.setText(submitCommand);
	buttonPanel.add(resetButton);
	instance.add(masterPanel);
  }

  /**
   * Clears the panel and returns it to its initial state.
   */
  public static void reset() {
    // Unlike the reset button, which only calls showMode, this also clears the field text before
    // showing the summary.
    mode = EntryPanel.SUMMARY_MODE;
    clearFields();
    refresh();
  }

  /**
   * Sets the target to add the entry to.
   * @param item the <code>Item</code> that new entries are added to.
   */
  public static void setTarget(Item item) {
    target = item;
  }

  /**
   * Fields may not exist yet, and unitCombo starts empty, where setSelectedIndex(0) would throw;
   * index 0 picks the first unit, not the optionSecond the builders preselect.
   */
  private static void clearFields() {
    if (null != dateField)
      dateField.setText("");
    if (null != secondDateField)
      secondDateField.setText("");
    if (null != countField)
      countField.setText("");
    if (null != amountField)
      amountField.setText("");
    if (null != unitCombo && unitCombo.getItemCount() > 0)
      unitCombo.setSelectedIndex(0);
  }

  /**
   * Collects the current view's input into an EntryBuilder; at the first problem it reports it,
   * focuses the field and returns false, and it returns true only when the entry is added to
   * target without errors.
   */
  private boolean submitEntry() {

    boolean debug = alternateFlow;

    EntryBuilder builder = new EntryBuilder();
    builder.setItem(target);

    // Parsed before the selection check, so an invalid date is reported even when no option is
    // chosen.
    Date date = parseDate(dateField.getText());

    ButtonModel model = modeGroup.getSelection();
    if (null == model) {
      ErrorLog.alert(texts[3]); return false;
    }

    String selector = model.getActionCommand();
    if (null == selector)
      return false;

    if (null == date) {
      dateField.requestFocusInWindow(); return false;
    }
    // The note is whatever text the status bar holds at submit time.
    builder.setNote(StatusBar.getText());

    // With alternateFlow false each inner branch breaks after its own fields, and a selector that
    // does not match the first option runs the second part of the same case. Example: in
    // MASKED_MODE with the finish option chosen, the builder gets the start date, skips the
    // duration block and parses amountField as the end date.
    switch (mode) {
    case EntryPanel.MASKED_MODE: {
      builder.setStartDate(date);

      if (selector.equals(Messages.getMessage(texts[8]))) {
        Unit unit = Unit.getInstance(unitCombo.getSelectedIndex());
        String value = countField.getText();
        if (value.length() == 0 || !countField.getInputVerifier().verify(countField)) {
          ErrorLog.alert(texts[2]);
          countField.requestFocusInWindow();
          return false;
        }
        // The count is read as a whole number and widened to double for the Amount.
        double x = Integer.parseInt(value);
        builder.setPeriod(new Amount(x, unit, SPVFrame.getDocument()));
        if (!debug) break;
      }

      date = parseDate(amountField.getText());
      if (null == date) {
        amountField.requestFocusInWindow(); return false;
      }
      builder.setEndDate(date);
      if (!debug) break;
    }

    case EntryPanel.LEVELED_MODE: {
      builder.setDate(date);

      double x;
      if (selector.equals(Messages.getMessage(texts[4]))) {
        String value = countField.getText();
        if (value.length() == 0 || !countField.getInputVerifier().verify(countField)) {
          ErrorLog.alert(texts[5]);
          countField.requestFocusInWindow();
          return false;
        }
        // The percent goes to setCount as an int; the field limits it to 0..100.
        builder.setCount(Integer.parseInt(value));
        if (!debug) break;
      }

      Unit unit = Unit.getInstance(unitCombo.getSelectedIndex());
      String value = amountField.getText();
      if (value.length() == 0 || !amountField.getInputVerifier().verify(amountField)) {
        ErrorLog.alert(texts[2]);
        amountField.requestFocusInWindow();
        return false;
      }

      x = Double.parseDouble(value);
      builder.setRate(new Amount(x, unit, SPVFrame.getDocument()));
      if (!debug) break;
    }

    case EntryPanel.AMOUNT_MODE: {
      builder.setDate(date);

      double x;
      if (selector.equals(Messages.getMessage(texts[6]))) {
        date = parseDate(secondDateField.getText());
        if (null == date) {
          secondDateField.requestFocusInWindow(); return false;
        }
        builder.setSecondDate(date);
        if (!debug) break;
      }

      Unit unit = Unit.getInstance(unitCombo.getSelectedIndex());
      String value = amountField.getText();
      if (value.length() == 0 || !amountField.getInputVerifier().verify(amountField)) {
        ErrorLog.alert(texts[1]);
        amountField.requestFocusInWindow();
        return false;
      }
      x = Double.parseDouble(value);
      builder.setAmount(new Amount(x, unit, SPVFrame.getDocument()));
    } } // switch

    // addTo returns a list of error messages, and an empty list means the entry was added.
    ArrayList errorStack = builder.addTo(target);
    if (errorStack.isEmpty()) {
      ErrorLog.status(10, Messages.getMessage(texts[7]) + " " + builder.describe());
      // Also clears the status bar, so the note does not carry over into the next entry.
      resetActionButton();
      return true;
    }

    // Only the first error is shown.
    ErrorLog.status(10, (String) errorStack.get(0));
    return false;
  }

  /**
   * Handles control events from all components in the panel.
   */
  public void actionPerformed(ActionEvent e) {

    boolean debug = alternateFlow;

    // Each path below ends with endAction, so every event gets one begin/end pair.
    SPVFrame.beginAction();

    String action = e.getActionCommand();

    if (action.equals(submitCommand)) { // the submit button

      submit: {
        switch (mode) {
        // On the summary screen submit only picks the next mode from the selected choice and
        // redraws, and break submit skips submitEntry. Example: choosing the rate option sets
        // LEVELED_MODE, and refresh then shows view B.
        case EntryPanel.SUMMARY_MODE: {
          ButtonModel model = modeGroup.getSelection();
          // No choice made: nothing changes.
          if (null == model) break submit;

          String command = model.getActionCommand();

          select: {
            if (command.equals(countCommand)) {
              mode = EntryPanel.MASKED_MODE;
              if (!debug) break select;
            }
            if (command.equals(rateCommand)) {
              mode = EntryPanel.LEVELED_MODE;
              if (!debug) break select;
            }
            // A command matching none of the three leaves the mode and the view as they were.
            if (!command.equals(amountCommand)) break submit;
            mode = EntryPanel.AMOUNT_MODE;
          }

          refresh();
          if (!debug) break submit;
        } } // switch

        // Reached in the entry modes, for which the switch has no case; a successful entry returns
        // the panel to a cleared summary.
        if (submitEntry()) EntryPanel.reset();
      }

      if (!debug) {
        SPVFrame.endAction();
        return;
      }
    }

    if (action.equals(resetCommand)) { // the reset button
      // showMode alone keeps the date fields' text; reset() would clear it as well.
      EntryPanel.showMode(EntryPanel.SUMMARY_MODE);
      if (!debug) {
        SPVFrame.endAction();
        return;
      }
    }

    if (action.equals(helpCommand)) { // the help button
      // The help page name from texts is appended to the help location.
      AppSupport.openFile(AppSupport.getHelpUrl() + texts[0]);
    }

    SPVFrame.endAction();
  }

  private static void layoutButtons() {
    // Rebuilt from scratch after every view change: glue pushes the buttons to the right, reset
    // and a gap appear only in the three entry modes, then help, a gap and submit.
    buttonPanel.removeAll();
    buttonPanel.add(Box.createHorizontalGlue());
    switch (mode) {
      case MASKED_MODE:
      case LEVELED_MODE:
      case AMOUNT_MODE: {
        buttonPanel.add(resetButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      }
    }
    buttonPanel.add(helpButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(submitButton);
  }

  static void setActionText(boolean hasNote) {
    // Shows the stop text when a note exists and the start text otherwise.
    actionButton.setText(hasNote ? stopText : startText);
  }

  static Dimension getButtonSize() {
    return buttonSize;
  }



  /**
   * Changes only a one-character input, by XOR with a fixed mask; empty and longer strings come
   * back as their plain char arrays.
   */
  private static char[] toXorChars(String str) {
	    char[] chars = str.toCharArray();
	    if (chars.length < 2) {
	      if (chars.length == 0) return chars;
	      chars[0] ^= 0x53;
	    }
	    return chars;
	  }

  /**
   * XORs each char in place with a key picked by its index modulo 5, so the keys repeat every five
   * chars, and returns the interned result.
   */
  private static String xorToString(char[] chars) {
	    char end = 0;
	    for (int i = 0; i < chars.length; i++) {
	      switch(i % 5) {
	      case 0: end = 0x23; break;
	      case 1: end = 0x67; break;
	      case 2: end = 0x5D; break;
	      case 3: end = 0x15; break;
	      default: end = 0x53;
	      }
	      chars[i] ^= end;
	    }
	    return new String(chars).intern();
	  }
}

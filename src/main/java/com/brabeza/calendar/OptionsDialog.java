/*
 * Runs a modal settings dialog with four sections: general printing, display, date format and user
 * fields. It copies values from SettingsStore into static fields, builds Swing controls from them,
 * and writes them back when OK is pressed. showAt calls loadSettings and then shows one cached
 * instance. The first call builds it through initUi, buildPanels, showPanel and refreshControls;
 * later calls only refresh the controls. OK runs saveSettings, which validates and writes every
 * key, while Reset writes defaults, flushes, reloads and refreshes. Many branches test
 * SettingsStore.stopPropagation: when it is zero each switch or labelled block stops at its first
 * match, and otherwise later cases also run and overwrite earlier assignments.
 */
package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.brabeza.DateStyle;
import com.brabeza.Entry;

/**
 * All widgets and loaded values are static, so the single cached instance and the helper listener
 * classes share them through the package-level accessors at the end. The dialog is also its own
 * listener for its three buttons, the fit-to-page checkbox and the category list.
 */
public class OptionsDialog extends JDialog implements ActionListener, ListSelectionListener {
    // Cached dialog instance
    private static OptionsDialog instance = null;

    // List of available categories: 0-3
    private static JList categoryList;

    // Dialog state: 0 - dialog is showing, 1 - OK was pressed, 2 - cancelled or not shown
    public static int dialogState = 2;

    // Buttons
    private static final java.lang.String CANCEL_COMMAND = Messages.getMessage("optionsdialog.cancel");
    /**
     * createButton uses the same localized text as both button label and action command, so
     * actionPerformed recognises these buttons only by comparing against these strings.
     */
    private static final java.lang.String OK_COMMAND = Messages.getMessage("optionsdialog.ok");
    private static final java.lang.String RESET_COMMAND = Messages.getMessage("optionsdialog.reset");

    /**
     * Preview captions chosen by buildDisplayPanel from the stored color mode, also handed out
     * through getFirstLabelText, getSecondLabelText and getThirdLabelText.
     */
    private static final java.lang.String GRAY_PREVIEW_TEXT = Messages.getMessage("optionsdialog.preview.gray");
    private static final java.lang.String BLACK_PREVIEW_TEXT = Messages.getMessage("optionsdialog.preview.black");
    private static final java.lang.String CUSTOM_PREVIEW_TEXT = Messages.getMessage("optionsdialog.preview.custom");

    /**
     * The section panel now in the content pane's center; showPanel removes it before adding the
     * next one, so one section panel is shown at a time.
     */
    private static JPanel currentPanel = null;

    // General setup panel
    private static FormPanel generalPanel = null;

    // Display setup panel
    private static FormPanel displayPanel = null;

    // Format setup panel
    private static FormPanel formatPanel = null;

    // Title and user setup panel
    private static FormPanel fieldsPanel = null;

    // User setup panel: label column
    private static FormPanel labelColumn = null;

    // User setup panel: editor column
    private static FormPanel fieldColumn = null;

    // User setup panel: row holding both columns
    private static FormPanel passwordRow = null;

    /**
     * Index 0 to 3 of the visible section, matching the order of categoryList entries; the "No"
     * answer of Reset resets just this section.
     */
    private static int selectedSection = 0;

    // General setup panel: copies field
    private static NumberField pageCountField = null;

    // General setup panel: options
    private static JRadioButton selectionRadio = null;
    /**
     * Range radio, its count field and its unit combo form one row; the unit choice decides
     * whether saveSettings updates singleCopies or rangeCopies.
     */
    private static JRadioButton rangeRadio = null;
    private static NumberField rangeCountField = null;
    private static JComboBox rangeUnitBox = null;
    private static ButtonGroup selectionGroup = null; // Radio group

    // General setup panel: reverse page order
    private static JCheckBox reverseBox = null;

    // General setup panel: paper type
    private static JComboBox paperTypeBox = null;

    // General setup panel: collate
    private static JCheckBox collateBox = null;

    // Display setup panel: preview label
    private static JLabel previewLabel = null;

    // Display setup panel: color options
    private static JRadioButton colorRadio = null;
    /**
     * These four radios share colorGroup, and updateColorOptions disables all of them while fit to
     * page is checked.
     */
    private static JRadioButton grayRadio = null;
    private static JRadioButton blackRadio = null;
    private static JRadioButton customRadio = null;
    private static ButtonGroup colorGroup = null; // Radio group

    // Format setup panel: combobox parts of format pattern
    private static JComboBox separatorCombo = null;
    /**
     * Lists today's date rendered in each pattern DateFormatter offers for the current order and
     * separator; on save its selected index is passed to DateFormatter.patternFor.
     */
    private static JComboBox formatDateCombo = null;

    // Format setup panel: radio elements for switching date formats
    private static JRadioButton formatFirstRadio = null;
    /**
     * Their action commands are compared with the FORMAT_* labels in saveSettings to pick the
     * order code.
     */
    private static JRadioButton formatSecondRadio = null;
    private static JRadioButton formatThirdRadio = null;

    // Format setup panel: group for format switches
    private static ButtonGroup formatGroup = null;

    // Format setup panel: optional seconds switch for time
    private static JCheckBox formatSecondsBox = null;

    // Fit to page option
    private static JCheckBox fitToPageBox = null;

    // Scale option
    private static JCheckBox scaleBox = null;

    // Fields setup panel: name editor
    private static OptionsField nameField = null;

    // Fields setup panel: code editor
    private static OptionsField codeField = null;

    // Fields setup panel: short editor
    private static OptionsField shortField = null;

    // User setup panel: password field
    private static JPasswordField passwordField = null;

    // User setup panel: use password
    private static JCheckBox usePasswordBox = null;

    // Password hint
    private static JLabel passwordHintLabel = null;

    /**
     * Fixed 180 by 20 pixels, not passed through AppSupport.scaled; only getDefaultSize returns
     * it.
     */
    private static Dimension defaultSize = new Dimension(180, 20);

    /**
     * Compared with the localized "all" message and with the codes at indexes 37 and 30;
     * saveSettings writes whichever of these results from the selected radio and unit.
     */
    private static java.lang.String selectionMode = "";
    /**
     * Number of pages; saveSettings clamps it to 1 through 100 before storing.
     */
    private static int pageCount = 0;
    /**
     * Copy count kept for the per-unit choice, while rangeCopies holds the count for the other
     * unit; saving updates only the one matching the selected unit.
     */
    private static int singleCopies = 0;
    private static int rangeCopies = 0;
    /**
     * Item text of paperTypeBox, stored as is.
     */
    private static java.lang.String paperType = "";
    private static boolean collated = false;
    private static boolean reversed = false;
    /**
     * Text of the chosen color radio, taken from its action command on save and matched against
     * the same localized messages on load.
     */
    private static java.lang.String colorMode = "";
    private static boolean fitToPage = false;
    /**
     * Defaults to true until loadSettings reads the stored value.
     */
    private static boolean scaleToFit = true;
    /**
     * SimpleDateFormat pattern stored under the key at index 11.
     */
    private static java.lang.String formatValue = "";
    /**
     * After loading it holds one of the order codes at indexes 42 to 44; after saving it holds the
     * selected radio's action command until the next load.
     */
    private static java.lang.String formatMode = "";
    private static java.lang.String dateSeparator = "";
    /**
     * Read from and written to the key at index 40; in loadSettings it also decides whether the
     * date order is taken from the current entry's DateStyle.
     */
    private static boolean includeSeconds = true;
    private static java.lang.String nameValue = "";
    private static java.lang.String codeValue = "";
    private static java.lang.String shortValue = "";
    /**
     * The code at index 45 marks "no password"; refreshControls turns it into an empty string
     * before showing.
     */
    private static java.lang.String passwordValue = "";
    /**
     * Set when the dialog opens on section 3; it turns on the stricter name, code and short-value
     * check in saveSettings and is cleared by OK, Cancel, Reset and a window close.
     */
    private static boolean firstRunFlag = false;

    /**
     * Localized labels of the three date order radios; saveSettings compares the selected radio's
     * command with them.
     */
    private static final java.lang.String FORMAT_FIRST_VALUE = Messages.getMessage("optionsdialog.order.dmy");
    private static final java.lang.String FORMAT_SECOND_VALUE = Messages.getMessage("optionsdialog.order.mdy");
    private static final java.lang.String FORMAT_THIRD_VALUE = Messages.getMessage("optionsdialog.order.ymd");

    /**
     * Settings keys, message keys, layout constraint names and codes, all looked up by numeric
     * position, so entries must never be reordered or removed. Entries 28, 29 and 35 are computed
     * while the class initialises by passing decodeChars output through decodeString.
     */
    private static final String[] encodedStrings = new String[]{
            "display.mode",                             // 0
            "print.copies.1",                           // 1
            "print.paper",                              // 2
            "user.password",                            // 3
            "user.name",                                // 4
            "display.scale",                            // 5
            "user.code",                                // 6
            "print.pages",                              // 7
            "print.reverse",                            // 8
            "print.copies.2",                           // 9
            "user.short",                               // 10
            "date.pattern",                             // 11
            "display.fit",                              // 12
            "print.selection",                          // 13
            "print.collate",                            // 14
            "Center",                                   // 15
            "optionsdialog.title",                      // 16
            "optionsdialog.dateorder",                  // 17
            "optionsdialog.format",                     // 18
            "date.order",                               // 19
            "optionsdialog.projectformat",              // 20
            "date.separator",                           // 21
            "optionsdialog.separator",                  // 22
            "optionsdialog.paper.photo",                // 23
            "optionsdialog.copies",                     // 24
            "optionsdialog.collate",                    // 25
            "optionsdialog.all",                        // 26
            "optionsdialog.paper.plain",                // 27
            decodeString(decodeChars("")),              // 28
            decodeString(decodeChars("")),              // 29
            "range",                                    // 30
            "optionsdialog.pages.after",                // 31
            "optionsdialog.pages.before",               // 32
            "optionsdialog.paper",                      // 33
            "optionsdialog.unit.all",                   // 34
            decodeString(decodeChars("")),              // 35
            "optionsdialog.reverse",                    // 36
            "single",                                   // 37
            "optionsdialog.unit.each",                  // 38
            "optionsdialog.printing",                   // 39
            "date.projectformat",                       // 40
            "optionsdialog.required",                   // 41
            "MDY",                                      // 42
            "DMY",                                      // 43
            "YMD",                                      // 44
            "<none>",                                   // 45
            "optionsdialog.reset.title",                // 46
            "optionsdialog.reset.section",              // 47
            "optionsdialog.fit.info",                   // 48
            "optionsdialog.reset.all",                  // 49
            "optionsdialog.fit",                        // 50
            "optionsdialog.custom",                     // 51
            "optionsdialog.black",                      // 52
            "optionsdialog.gray",                       // 53
            "West",                                     // 54
            "optionsdialog.display",                    // 55
            "South",                                    // 56
            "optionsdialog.general",                    // 57
            "optionsdialog.sections",                   // 58
            "optionsdialog.user",                       // 59
            "optionsdialog.code",                       // 60
            "optionsdialog.name",                       // 61
            "optionsdialog.usepassword",                // 62
            "optionsdialog.password",                   // 63
            "optionsdialog.short",                      // 64
            "optionsdialog.color",                      // 65
            "preview.png",                              // 66
            "optionsdialog.colormode",                  // 67
            "optionsdialog.scale",                      // 68
    };

    /**
     * Opens the dialog on the first section.
     */
    public static boolean show(Frame owner) {
        return showAt(owner, 0);
    }

    // Show modal dialog box
    public static boolean showAt(java.awt.Frame owner, int section) {
        // Re-entry guard: while a dialog is showing, a second call returns true at once without
        // showing anything.
        if (dialogState == 0) return true; // Another dialog is already active, return back to caller

        // loadSettings runs before the dialog is built, because buildPanels reads the static
        // values. A stored count that is not an integer makes Integer.parseInt throw
        // NumberFormatException before dialogState is set to 0.
        if (loadSettings()) {
            // Show dialog box modal
            dialogState = 0;

            // The owner passed on the first call stays the dialog's owner; later owners only
            // affect placement. initUi already ends with refreshControls, so the extra refresh
            // here happens only when stopPropagation is nonzero.
            if (null == instance) {
                instance = new OptionsDialog(owner);
                if (SettingsStore.stopPropagation != 0) {
                    OptionsDialog.refreshControls();
                }
            } else {
                // The instance already exists, so its widgets still show the previous session;
                // this pushes the freshly loaded values into them.
                OptionsDialog.refreshControls();
            }

            // Only section 3 turns on the first-run validation.
            if (3 == section) {
                OptionsDialog.firstRunFlag = true;
            }

            // setVisible(true) on a modal dialog blocks here until actionPerformed or a window
            // close hides it.
            instance.showPanel(section);
            instance.setLocationRelativeTo(owner);
            instance.setVisible(true);
            // A state still 0 means the window was closed without OK or Cancel; this treats it as
            // a cancel.
            if (dialogState == 0) { dialogState = 2; firstRunFlag = false; }

            // Returns true for both OK and Cancel, so callers read dialogState to tell them apart:
            // 1 for OK, 2 for cancel.
            return true;
        }

        // Reached only when loadSettings returns false.
        dialogState = 2;
        return false;
    }

    private OptionsDialog(java.awt.Frame owner) {
        // The third argument makes the dialog modal, which showAt relies on to block.
        super(owner, Messages.getMessage(encodedStrings[16]), true);
        initUi();
    }

    /**
     * Copies every stored setting into the static fields; called by showAt before showing and by
     * resetSection after defaults are written. The shown code always returns true.
     */
    private static boolean loadSettings() {
        // Read once so every branch below sees the same value.
        final int loopCount = SettingsStore.stopPropagation;
        // Print options
        OptionsDialog.selectionMode = SettingsStore.get(encodedStrings[13]);
        // Counts are stored as decimal text; a non-numeric value throws NumberFormatException
        // here.
        OptionsDialog.pageCount = Integer.parseInt(SettingsStore.get(encodedStrings[7]));
        OptionsDialog.singleCopies = Integer.parseInt(SettingsStore.get(encodedStrings[1]));
        OptionsDialog.rangeCopies = Integer.parseInt(SettingsStore.get(encodedStrings[9]));
        OptionsDialog.paperType = SettingsStore.get(encodedStrings[2]);
        // Booleans are stored as the text "true"; any other value, including differing case, reads
        // as false.
        OptionsDialog.collated = SettingsStore.get(encodedStrings[14]).equals("true");
        OptionsDialog.reversed = SettingsStore.get(encodedStrings[8]).equals("true");

        OptionsDialog.colorMode = SettingsStore.get(encodedStrings[0]);

        OptionsDialog.fitToPage = SettingsStore.get(encodedStrings[12]).equals("true");
        OptionsDialog.scaleToFit = SettingsStore.get(encodedStrings[5]).equals("true");

        OptionsDialog.includeSeconds = SettingsStore.get(encodedStrings[40]).equals("true");

        // When an entry exists and the flag at index 40 is set, the date order and pattern come
        // from the entry's DateStyle instead of the stored keys.
        Entry entry = SPVFrame.getEntry();

        if (OptionsDialog.includeSeconds && entry != null) {
            DateStyle style = entry.getDateStyle();

            java.lang.String dateFormat = "";

            // The enum ordinal goes through FormatSwitchMap.ordinalMap: mapped value 1 gives the
            // DMY code, 2 gives MDY, and anything else gives YMD. With stopPropagation zero,
            // mapped value 1 stops at DMY; when nonzero, it falls through and ends on YMD.
            switch (FormatSwitchMap.ordinalMap[style.getFormatFirst().ordinal()]) {
                case 1: {
                    dateFormat = OptionsDialog.FORMAT_FIRST_VALUE;
                    OptionsDialog.formatMode = encodedStrings[43];

                    if (loopCount == 0) {
                        break;
                    }
                }

                case 2: {
                    dateFormat = OptionsDialog.FORMAT_SECOND_VALUE;
                    OptionsDialog.formatMode = encodedStrings[42];

                    if (loopCount == 0) {
                        break;
                    }
                }

                default: {
                    dateFormat = OptionsDialog.FORMAT_THIRD_VALUE;
                    OptionsDialog.formatMode = encodedStrings[44];
                }
            }

            // The pattern is built from the style's value and the order code chosen above, so
            // formatMode must be set first.
            OptionsDialog.formatValue = (DateFormatter.patternFor(style.getValue(), OptionsDialog.formatMode));
            OptionsDialog.dateSeparator = style.getDateSeparator();

            // With stopPropagation nonzero the stored keys override the entry-derived pattern,
            // separator and order.
            if (loopCount != 0) {
                OptionsDialog.formatValue = SettingsStore.get(encodedStrings[11]);
                OptionsDialog.dateSeparator = SettingsStore.get(encodedStrings[21]);
                OptionsDialog.formatMode = SettingsStore.get(encodedStrings[19]);
            }
        } else {
            // With no current entry or the flag cleared, all three date values come straight from
            // the store.
            OptionsDialog.formatValue = SettingsStore.get(encodedStrings[11]);
            OptionsDialog.dateSeparator = SettingsStore.get(encodedStrings[21]);
            OptionsDialog.formatMode = SettingsStore.get(encodedStrings[19]);
        }

        OptionsDialog.nameValue = SettingsStore.get(encodedStrings[4]);
        OptionsDialog.codeValue = SettingsStore.get(encodedStrings[6]);
        OptionsDialog.shortValue = SettingsStore.get(encodedStrings[10]);
        OptionsDialog.passwordValue = SettingsStore.get(encodedStrings[3]);

        // On the first call formatDateCombo is still null, so this does nothing. Later it rebuilds
        // the combo from the radios' current state, which still reflect the previous session;
        // refreshControls sets the radios and calls it again.
        OptionsDialog.refreshFormatOptions();

        return true;
    }

    /**
     * Reads every widget, validates, and writes all keys; returning false leaves the dialog open
     * with nothing written to the store.
     */
    private static boolean saveSettings() {
        // Read once so every branch below sees the same value.
        final int loopCount = SettingsStore.stopPropagation;
        OptionsDialog.nameValue = OptionsDialog.nameField.getText();
        OptionsDialog.codeValue = OptionsDialog.codeField.getText();
        OptionsDialog.shortValue = OptionsDialog.shortField.getText();

        // On first run the name must differ from its default and have at least 6 characters, the
        // code at least 3, and the short value at least 1. For example, a 4-character name shows
        // message 20 and aborts.
        if (firstRunFlag && (OptionsDialog.nameValue.equals(SettingsStore.defaultValue(encodedStrings[4])) || OptionsDialog.nameValue.length() < 6 || OptionsDialog.codeValue.length() < 3 || OptionsDialog.shortValue.length() < 1)) {
            ErrorLog.showMessage(20, encodedStrings[41]);
            return false;
        }

        // Check password
        if (OptionsDialog.usePasswordBox.isSelected()) {
            // With the box unchecked, or stopPropagation nonzero, the marker at index 45 is stored
            // instead of the typed password.
            OptionsDialog.passwordValue = new String(OptionsDialog.passwordField.getPassword());

            if (loopCount != 0) {
                OptionsDialog.passwordValue = encodedStrings[45];
            }
        } else {
            OptionsDialog.passwordValue = encodedStrings[45];
        }

        // Each number field's InputVerifier is asked directly. The first field that fails gets
        // focus and saving stops before any key is written.
        for (NumberField field : new NumberField[] {OptionsDialog.pageCountField, OptionsDialog.rangeCountField}) {
            if (!field.getInputVerifier().verify(field)) {
                field.requestFocusInWindow();
                return false;
            }
        }

        // Set print range
        OptionsDialog.selectionMode = OptionsDialog.selectionGroup.getSelection().getActionCommand();

        // Only the range radio reaches this block. The unit decides which count is updated and an
        // empty field counts as 1. For example, count "3" with the "all" unit sets rangeCopies to
        // 3 and the mode to the code at index 30.
        if (OptionsDialog.selectionMode.equals(Messages.getMessage(encodedStrings[24]))) {
            java.lang.String unitText = (java.lang.String) OptionsDialog.rangeUnitBox.getSelectedItem();
            java.lang.String countText = OptionsDialog.rangeCountField.getText();

            // The "each" unit normally stores a single count; with stopPropagation nonzero the
            // count and mode are overwritten as a range.
            if (unitText.equals(Messages.getMessage(encodedStrings[38]))) {
                OptionsDialog.singleCopies = countText.length() > 0 ? Integer.parseInt(countText) : 1;
                OptionsDialog.selectionMode = encodedStrings[37];

                if (loopCount != 0) {
                    OptionsDialog.rangeCopies = countText.length() > 0 ? Integer.parseInt(countText) : 1;
                    OptionsDialog.selectionMode = encodedStrings[30];
                }
            } else {
                OptionsDialog.rangeCopies = countText.length() > 0 ? Integer.parseInt(countText) : 1;
                OptionsDialog.selectionMode = encodedStrings[30];
            }
        }

        // An empty field means 1; out-of-range numbers are clamped further down.
        OptionsDialog.pageCount = OptionsDialog.pageCountField.getText().length() > 0 ? Integer.parseInt(OptionsDialog.pageCountField.getText()) : 1;
        OptionsDialog.paperType = (java.lang.String) OptionsDialog.paperTypeBox.getSelectedItem();
        OptionsDialog.collated = OptionsDialog.collateBox.isSelected();
        OptionsDialog.reversed = OptionsDialog.reverseBox.isSelected();

        // Store selected color mode
        OptionsDialog.colorMode = OptionsDialog.colorGroup.getSelection().getActionCommand();

        OptionsDialog.fitToPage = OptionsDialog.fitToPageBox.isSelected();
        OptionsDialog.scaleToFit = OptionsDialog.scaleBox.isSelected();

        // The radio's command is kept in formatMode, while the order code written to the store is
        // worked out separately in mode.
        OptionsDialog.formatMode = OptionsDialog.formatGroup.getSelection().getActionCommand();

        java.lang.String mode;

        // First radio gives DMY, second gives MDY, and none gives YMD; when stopPropagation is
        // nonzero every path ends on YMD.
        selectMode:
        {
            if (OptionsDialog.formatMode.equals(OptionsDialog.FORMAT_FIRST_VALUE)) {
                mode = encodedStrings[43];

                if (loopCount == 0) {
                    break selectMode;
                }
            }

            if (OptionsDialog.formatMode.equals(OptionsDialog.FORMAT_SECOND_VALUE)) {
                mode = encodedStrings[42];

                if (loopCount != 0) {
                    mode = encodedStrings[44];
                }
            } else {
                mode = encodedStrings[44];
            }
        }

        // The order code is written at once, ahead of the other keys.
        SettingsStore.set(encodedStrings[19], mode);

        // refreshFormats runs with the chosen separator before patternFor builds the pattern from
        // the combo index and order code.
        OptionsDialog.dateSeparator = ((java.lang.String) OptionsDialog.separatorCombo.getSelectedItem());
        DateFormatter.refreshFormats(OptionsDialog.dateSeparator);
        OptionsDialog.formatValue = (DateFormatter.patternFor(OptionsDialog.formatDateCombo.getSelectedIndex(), mode));

        OptionsDialog.includeSeconds = OptionsDialog.formatSecondsBox.isSelected();

        // Clamp to 1 through 100, the same limits given to the page number field: 0 becomes 1 and
        // 250 becomes 100.
        if (OptionsDialog.pageCount < 1) {
            OptionsDialog.pageCount = 1;
        }

        if (OptionsDialog.pageCount > 100) {
            OptionsDialog.pageCount = 100;
        }

        // buildGeneralPanel shows counts below 1 as 0; this raises them back to 1 before storing.
        OptionsDialog.singleCopies = OptionsDialog.singleCopies < 1 ? 1 : OptionsDialog.singleCopies;
        OptionsDialog.rangeCopies = OptionsDialog.rangeCopies < 1 ? 1 : OptionsDialog.rangeCopies;

        // Save all values
        SettingsStore.set(encodedStrings[13], OptionsDialog.selectionMode);
        // Every value is written as text, with booleans as "true" or "false", the form
        // loadSettings parses. The store is not flushed here; in this class only resetSection
        // calls flush.
        SettingsStore.set(encodedStrings[7], Integer.toString(OptionsDialog.pageCount));
        SettingsStore.set(encodedStrings[1], Integer.toString(OptionsDialog.singleCopies));
        SettingsStore.set(encodedStrings[9], Integer.toString(OptionsDialog.rangeCopies));
        SettingsStore.set(encodedStrings[2], OptionsDialog.paperType);
        SettingsStore.set(encodedStrings[14], OptionsDialog.collated ? "true" : "false");
        SettingsStore.set(encodedStrings[8], OptionsDialog.reversed ? "true" : "false");

        SettingsStore.set(encodedStrings[0], OptionsDialog.colorMode);

        SettingsStore.set(encodedStrings[11], OptionsDialog.formatValue);
        SettingsStore.set(encodedStrings[21], OptionsDialog.dateSeparator);

        SettingsStore.set(encodedStrings[40], OptionsDialog.includeSeconds ? "true" : "false");

        SettingsStore.set(encodedStrings[12], OptionsDialog.fitToPage ? "true" : "false");
        SettingsStore.set(encodedStrings[5], OptionsDialog.scaleToFit ? "true" : "false");

        SettingsStore.set(encodedStrings[4], OptionsDialog.nameValue);
        SettingsStore.set(encodedStrings[6], OptionsDialog.codeValue);
        SettingsStore.set(encodedStrings[10], OptionsDialog.shortValue);
        SettingsStore.set(encodedStrings[3], OptionsDialog.passwordValue);

        return true;
    }

    /**
     * Dispatches on the action command. Each matching branch returns when stopPropagation is zero;
     * otherwise control falls through to the later checks.
     */
    public void actionPerformed(ActionEvent event) {
        final int loopCount = SettingsStore.stopPropagation;
        java.lang.String command = event.getActionCommand();

        // Cancel hides the dialog without saving; the static fields keep whatever loadSettings
        // read, and the next showAt reloads them anyway.
        if (command.equals(OptionsDialog.CANCEL_COMMAND)) {
            OptionsDialog.firstRunFlag = false;
            setVisible(false);
            OptionsDialog.dialogState = 2;

            if (loopCount == 0) {
                return;
            }
        }

        if (command.equals(OptionsDialog.OK_COMMAND)) {
            // A failed save returns with the dialog still visible and dialogState still 0, so the
            // user can correct the input.
            if (!saveSettings()) return;
            OptionsDialog.firstRunFlag = false;
            setVisible(false);
            // State 1 is set right after hiding so that showAt's check after setVisible(true)
            // finds a finished state rather than 0.
            OptionsDialog.dialogState = 1;

            if (loopCount == 0) {
                return;
            }
        }

        if (command.equals(OptionsDialog.RESET_COMMAND)) {
            OptionsDialog.firstRunFlag = false;
            // Yes resets all sections, No resets only the visible section, and Cancel or closing
            // the prompt changes nothing.
            int result = JOptionPane.showConfirmDialog(this, Messages.getMessage(encodedStrings[49]) + Messages.getMessage(encodedStrings[47]), Messages.getMessage(encodedStrings[46]), JOptionPane.YES_NO_CANCEL_OPTION);

            switch (result) {
                case JOptionPane.YES_OPTION: {
                    // Each resetSection call flushes, reloads and refreshes, so this does that
                    // four times.
                    resetSection(0);
                    resetSection(1);
                    resetSection(2);
                    resetSection(3);
                    // currentPanel is revalidated because refreshControls may have changed
                    // component contents, such as the password row.
                    OptionsDialog.currentPanel.revalidate();
                    OptionsDialog.currentPanel.repaint();

                    if (loopCount != 0) {
                        resetSection(OptionsDialog.selectedSection);
                        OptionsDialog.currentPanel.revalidate();
                        OptionsDialog.currentPanel.repaint();
                    }
                    break;
                }

                case JOptionPane.NO_OPTION: {
                    resetSection(OptionsDialog.selectedSection);
                    OptionsDialog.currentPanel.revalidate();
                    OptionsDialog.currentPanel.repaint();
                    break;
                }

                default: {
                    // Cancel is NO-OP
                }
            }

            if (loopCount == 0) {
                return;
            }
        }

        // The fit-to-page checkbox has this dialog as listener, and its command is its label text.
        if (command.equals(Messages.getMessage(encodedStrings[50]))) {
            // Toggling fit to page enables or disables the color radios, and turning it on also
            // shows information message 10.
            updateColorOptions();

            if (OptionsDialog.fitToPageBox.isSelected()) {
                ErrorLog.showMessage(10, encodedStrings[48]);
            }
        }
    }

    /**
     * The color radios are enabled exactly when fit to page is unchecked; their selection is left
     * untouched.
     */
    private static void updateColorOptions() {
        boolean enabled = !OptionsDialog.fitToPageBox.isSelected();

        OptionsDialog.colorRadio.setEnabled(enabled);
        OptionsDialog.grayRadio.setEnabled(enabled);
        OptionsDialog.blackRadio.setEnabled(enabled);
        OptionsDialog.customRadio.setEnabled(enabled);
    }

    /**
     * Swaps the section panel in the content pane's center. Unknown sections keep and re-add the
     * previous panel.
     */
    private void showPanel(int section) {
        final int loopCount = SettingsStore.stopPropagation;
        if (null != OptionsDialog.currentPanel) {
            getContentPane().remove(OptionsDialog.currentPanel);
        }

        OptionsDialog.selectedSection = section;

        // With stopPropagation nonzero, cases 0 to 2 fall through to case 3, so the fields panel
        // is always the one shown.
        switch (OptionsDialog.selectedSection) {
            case 0: {
                OptionsDialog.currentPanel = OptionsDialog.generalPanel;

                if (loopCount == 0) {
                    break;
                }
            }

            case 1: {
                OptionsDialog.currentPanel = OptionsDialog.displayPanel;

                if (loopCount == 0) {
                    break;
                }
            }

            case 2: {
                OptionsDialog.currentPanel = OptionsDialog.formatPanel;

                if (loopCount == 0) {
                    break;
                }
            }

            case 3: {
                OptionsDialog.currentPanel = OptionsDialog.fieldsPanel;
                break;
            }

            default: {
                // Unknown section keeps the current panel
            }
        }

        // Index 15 holds the BorderLayout center constraint used by a JDialog content pane.
        getContentPane().add(OptionsDialog.currentPanel, encodedStrings[15]);
        // When the list selection changes, the listener calls showPanel again with the same index;
        // that second call changes nothing more, so the recursion stops. An index outside the list
        // leaves the selection unchanged.
        OptionsDialog.categoryList.setSelectedIndex(OptionsDialog.selectedSection);

        OptionsDialog.currentPanel.revalidate();
        OptionsDialog.currentPanel.repaint();
    }

    /**
     * A cleared selection gives -1, which falls into the default branch and keeps the current
     * panel.
     */
    public void valueChanged(ListSelectionEvent event) {
        showPanel(OptionsDialog.categoryList.getSelectedIndex());
    }

    /**
     * Writes defaults for one section's keys, then flushes, reloads and refreshes. With
     * stopPropagation nonzero a section also resets every later section, so section 0 resets all
     * four.
     */
    private void resetSection(int section) {
        final int loopCount = SettingsStore.stopPropagation;
        switch (section) {
            case 0: {
                SettingsStore.putDefault(encodedStrings[13]);
                SettingsStore.putDefault(encodedStrings[7]);
                SettingsStore.putDefault(encodedStrings[1]);
                SettingsStore.putDefault(encodedStrings[9]);
                SettingsStore.putDefault(encodedStrings[2]);
                SettingsStore.putDefault(encodedStrings[14]);
                SettingsStore.putDefault(encodedStrings[8]);

                if (loopCount == 0) {
                    break;
                }
            }

            case 1: {
                SettingsStore.putDefault(encodedStrings[0]);
                SettingsStore.putDefault(encodedStrings[12]);
                SettingsStore.putDefault(encodedStrings[5]);

                if (loopCount == 0) {
                    break;
                }
            }

            case 2: {
                // Separator and order are reset before refreshFormats and the pattern, as the
                // existing comment below requires.
                SettingsStore.putDefault(encodedStrings[21]);
                SettingsStore.putDefault(encodedStrings[19]);
                SettingsStore.putDefault(encodedStrings[40]);
                DateFormatter.refreshFormats(); // the default pattern takes the default separator
                SettingsStore.putDefault(encodedStrings[11]);

                if (loopCount == 0) {
                    break;
                }
            }

            case 3: {
                SettingsStore.putDefault(encodedStrings[4]);
                SettingsStore.putDefault(encodedStrings[6]);
                SettingsStore.putDefault(encodedStrings[10]);
                SettingsStore.putDefault(encodedStrings[3]);
                break;
            }

            default: {
                // Unknown section resets nothing but still reloads
            }
        }

        // flush must come before loadSettings so the reload reads the defaults just written.
        SettingsStore.flush();
        loadSettings();
        refreshControls();
    }

    // Refresh controls from the loaded settings
    private static void refreshControls() {
        // Pushes the static values into the widgets and needs every widget built by initUi; call
        // it only after the instance exists.
        final int loopCount = SettingsStore.stopPropagation;
        // Any mode other than the localized "all" message selects the range radio.
        boolean allSelected = OptionsDialog.selectionMode.equals(Messages.getMessage(encodedStrings[26]));

        OptionsDialog.selectionRadio.setSelected(allSelected);
        OptionsDialog.rangeRadio.setSelected(!allSelected);

        OptionsDialog.pageCountField.setText(Integer.toString(OptionsDialog.pageCount));

        // Range mode shows rangeCopies with the "all" unit; any other mode shows singleCopies with
        // the "each" unit, and stopPropagation nonzero forces the latter.
        if (OptionsDialog.selectionMode.equals(encodedStrings[30])) {
            OptionsDialog.rangeCountField.setText(Integer.toString(OptionsDialog.rangeCopies));
            OptionsDialog.rangeUnitBox.setSelectedItem(Messages.getMessage(encodedStrings[34]));

            if (loopCount != 0) {
                OptionsDialog.rangeCountField.setText(Integer.toString(OptionsDialog.singleCopies));
                OptionsDialog.rangeUnitBox.setSelectedItem(Messages.getMessage(encodedStrings[38]));
            }
        } else {
            OptionsDialog.rangeCountField.setText(Integer.toString(OptionsDialog.singleCopies));
            OptionsDialog.rangeUnitBox.setSelectedItem(Messages.getMessage(encodedStrings[38]));
        }

        OptionsDialog.paperTypeBox.setSelectedItem(OptionsDialog.paperType);
        OptionsDialog.collateBox.setSelected(OptionsDialog.collated);
        OptionsDialog.reverseBox.setSelected(OptionsDialog.reversed);

        // Checks gray, then black, then custom; an unknown mode selects the color radio. Because
        // the radios share colorGroup, each setSelected(true) deselects the previous choice.
        selectColor:
        {
            if (OptionsDialog.colorMode.equals(Messages.getMessage(encodedStrings[53]))) {
                OptionsDialog.grayRadio.setSelected(true);

                if (loopCount == 0) {
                    break selectColor;
                }
            }

            if (OptionsDialog.colorMode.equals(Messages.getMessage(encodedStrings[52]))) {
                OptionsDialog.blackRadio.setSelected(true);

                if (loopCount == 0) {
                    break selectColor;
                }
            }

            if (OptionsDialog.colorMode.equals(Messages.getMessage(encodedStrings[51]))) {
                OptionsDialog.customRadio.setSelected(true);

                if (loopCount != 0) {
                    OptionsDialog.colorRadio.setSelected(true);
                }
            } else {
                OptionsDialog.colorRadio.setSelected(true);
            }
        }

        // Radios are matched against order codes; when formatMode holds none of the three, none of
        // these calls selects a radio.
        java.lang.String mode = OptionsDialog.formatMode;

        OptionsDialog.formatFirstRadio.setSelected(mode.equals(encodedStrings[43]));
        OptionsDialog.formatSecondRadio.setSelected(mode.equals(encodedStrings[42]));
        OptionsDialog.formatThirdRadio.setSelected(mode.equals(encodedStrings[44]));
        // Called after the radios are set so the rebuilt combo uses the loaded order.
        refreshFormatOptions();

        // A result of -1 means no known order was found, so today's date in the default pattern
        // for the mode is selected instead.
        int orderIndex = DateFormatter.detectDateOrderCode();

        if (orderIndex != -1) {
            OptionsDialog.formatDateCombo.setSelectedIndex(orderIndex);

            if (loopCount != 0) {
                OptionsDialog.formatDateCombo.setSelectedItem(new SimpleDateFormat(DateFormatter.defaultPattern(mode)).format(new Date()));
            }
        } else {
            OptionsDialog.formatDateCombo.setSelectedItem(new SimpleDateFormat(DateFormatter.defaultPattern(mode)).format(new Date()));
        }

        java.lang.String separator = OptionsDialog.dateSeparator;

        OptionsDialog.separatorCombo.setSelectedItem(separator);

        OptionsDialog.fitToPageBox.setSelected(OptionsDialog.fitToPage);
        updateColorOptions();
        OptionsDialog.scaleBox.setSelected(OptionsDialog.scaleToFit);

        OptionsDialog.nameField.setText(OptionsDialog.nameValue);
        OptionsDialog.codeField.setText(OptionsDialog.codeValue);
        OptionsDialog.shortField.setText(OptionsDialog.shortValue);

        // The marker at index 45 means "no password" and is shown as an empty field.
        if (OptionsDialog.passwordValue.equals(encodedStrings[45])) {
            OptionsDialog.passwordValue = "";
        }

        // The checkbox is checked exactly when a password is present; updatePasswordVisibility
        // then adds or removes the password row.
        OptionsDialog.usePasswordBox.setSelected(!OptionsDialog.passwordValue.equals(""));
        OptionsDialog.passwordField.setText(OptionsDialog.passwordValue);

        updatePasswordVisibility();
    }

    /**
     * Builds the category list, the four panels and the button row, then fills the widgets. It
     * relies on loadSettings having run, because the panel builders read the static values.
     */
    private void initUi() {
        this.setResizable(false);
        // The dialog size is scaled through AppSupport, while the inner panel sizes are mostly
        // fixed.
        this.setSize((int) AppSupport.scaled(430.0F), (int) AppSupport.scaled(320.0F));

        // Create list of categories
        Vector categories = new Vector();

        // Add categories
        categories.add(Messages.getMessage(encodedStrings[57]));
        // The order here defines section indexes 0 to 3 used by showPanel and resetSection.
        categories.add(Messages.getMessage(encodedStrings[55]));
        categories.add(Messages.getMessage(encodedStrings[18]));
        categories.add(Messages.getMessage(encodedStrings[59]));

        OptionsDialog.categoryList = new JList(categories);

        JScrollPane scrollPane = new JScrollPane(OptionsDialog.categoryList);

        scrollPane.setPreferredSize(new Dimension(120, 40));
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel listPanel = new JPanel();

        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.PAGE_AXIS));
        JLabel listLabel = new JLabel(Messages.getMessage(encodedStrings[58]));

        listLabel.setLabelFor(OptionsDialog.categoryList);
        listPanel.add(listLabel);
        listPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        listPanel.add(scrollPane);
        listPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Panels must exist before showPanel(0) assigns generalPanel as the center panel.
        buildPanels();
        // Runs before the list listener is added, so selecting index 0 here does not call back
        // into showPanel.
        showPanel(0);

        JPanel buttonPanel = new JPanel();

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.add(Box.createHorizontalGlue());

        JButton resetButton = createButton(OptionsDialog.RESET_COMMAND);
        JButton cancelButton = createButton(OptionsDialog.CANCEL_COMMAND);
        JButton okButton = createButton(OptionsDialog.OK_COMMAND);

        buttonPanel.add(resetButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);

        Container container = getContentPane();

        // Indexes 54, 15 and 56 hold the BorderLayout west, center and south constraints. Adding
        // currentPanel again is harmless, because Container.add first removes a component from its
        // current parent.
        container.add(listPanel, encodedStrings[54]);
        container.add(OptionsDialog.currentPanel, encodedStrings[15]);
        container.add(buttonPanel, encodedStrings[56]);

        OptionsDialog.categoryList.addListSelectionListener(this);

        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        refreshControls();
    }

    // Build categories
    private void buildPanels() {
        // Row width is scaled 220 pixels, widened by 1.3 for supported locales; if scaled(220)
        // gives 220, rows are 286 wide. Height stays 30.
        double factor = 1.0;

        if (AppSupport.isSupportedLocale()) {
            factor = 1.3;
        }

        Dimension dimension = new Dimension((int) ((double) AppSupport.scaled(220.0F) * factor), 30);

        buildGeneralPanel(dimension, 12);
        buildDisplayPanel(dimension, 12);
        buildFormatPanel(dimension, 12);
        buildFieldsPanel(dimension, 12);
    }

    // Build user fields panel
    private void buildFieldsPanel(Dimension dimension, int spacing) {
        // Labels and editors sit in two side-by-side columns inside passwordRow, and
        // updatePasswordVisibility appends or removes the password hint and field at the end of
        // each.
        OptionsDialog.fieldsPanel = createPanel();

        int labelWidth = (int) AppSupport.scaled(65.0F);
        int fieldWidth = (int) AppSupport.scaled(160.0F);
        int columnHeight = (int) AppSupport.scaled(150.0F);
        int rowSpacing = (int) AppSupport.scaled(15.0F);

        // Build first column for labels
        OptionsDialog.labelColumn = new FormPanel(new Dimension(labelWidth, columnHeight), BoxLayout.Y_AXIS);

        // Build second column for editors
        OptionsDialog.fieldColumn = new FormPanel(new Dimension(fieldWidth, columnHeight), BoxLayout.Y_AXIS);

        // Build row holding both columns
        OptionsDialog.passwordRow = new FormPanel(new Dimension((int) dimension.getWidth(), 200), BoxLayout.X_AXIS);

        // A small scaled spacer above the first label lines it up with the first editor.
        OptionsDialog.labelColumn.addComponent(AppSupport.verticalSpacer((int) AppSupport.scaled(4.0F)));
        OptionsDialog.labelColumn.addLabel(Messages.getMessage(encodedStrings[61]));

        // Space before first editor
        OptionsDialog.labelColumn.addComponent(AppSupport.verticalSpacer(rowSpacing));

        // Name editor
        OptionsDialog.nameField = new OptionsField(this, null);
        OptionsDialog.fieldColumn.addComponent(OptionsDialog.nameField);
        OptionsDialog.fieldColumn.addComponent(AppSupport.defaultVerticalSpacer());

        // Label for code
        OptionsDialog.labelColumn.addLabel(Messages.getMessage(encodedStrings[60]));

        // Space between fields
        OptionsDialog.labelColumn.addComponent(AppSupport.verticalSpacer(rowSpacing));

        // Code editor
        OptionsDialog.codeField = new OptionsField(this, null);
        OptionsDialog.fieldColumn.addComponent(OptionsDialog.codeField);
        OptionsDialog.fieldColumn.addComponent(AppSupport.defaultVerticalSpacer());

        // Label for short value
        OptionsDialog.labelColumn.addLabel(Messages.getMessage(encodedStrings[64]));

        // Space between fields
        OptionsDialog.labelColumn.addComponent(AppSupport.verticalSpacer(rowSpacing));

        // Short value editor
        OptionsDialog.shortField = new OptionsField(this, null);
        OptionsDialog.fieldColumn.addComponent(OptionsDialog.shortField);
        OptionsDialog.fieldColumn.addComponent(AppSupport.defaultVerticalSpacer());

        // Create password field
        OptionsDialog.passwordField = new OptionsPasswordField(this, null);
        // The field is assigned from OptionsPasswordField and stored as a JPasswordField.
        OptionsDialog.passwordField.enableInputMethods(true);

        // Create use password checkbox
        OptionsDialog.usePasswordBox = new JCheckBox(Messages.getMessage(encodedStrings[62]));

        // ShowAction receives this dialog and listens to the use-password checkbox.
        ShowAction showListener = new ShowAction(this);

        OptionsDialog.usePasswordBox.addActionListener(showListener);

        // Password hint
        OptionsDialog.passwordHintLabel = new JLabel(Messages.getMessage(encodedStrings[63]) + encodedStrings[29]);

        // passwordRow holds both columns, so the password widgets appear once
        // updatePasswordVisibility adds them to the columns.
        OptionsDialog.passwordRow.addComponent(OptionsDialog.labelColumn);
        OptionsDialog.passwordRow.addComponent(OptionsDialog.fieldColumn);

        OptionsDialog.fieldsPanel.addComponents(new Component[]{createBoldLabel(Messages.getMessage(encodedStrings[59])), Box.createVerticalStrut(spacing), OptionsDialog.passwordRow, OptionsDialog.usePasswordBox});
    }

    // Show/hide password panel depending on password checkbox
    private static void updatePasswordVisibility() {
        // Adding a component that is already present moves it to the end instead of duplicating
        // it, and removing an absent one does nothing, so repeated calls are harmless. With
        // stopPropagation nonzero the widgets are removed even when the box is checked.
        if (OptionsDialog.usePasswordBox.isSelected()) {
            OptionsDialog.labelColumn.addComponent(OptionsDialog.passwordHintLabel);
            OptionsDialog.fieldColumn.addComponent(OptionsDialog.passwordField);

            if (SettingsStore.stopPropagation != 0) {
                OptionsDialog.labelColumn.remove(OptionsDialog.passwordHintLabel);
                OptionsDialog.fieldColumn.remove(OptionsDialog.passwordField);
            }
        } else {
            OptionsDialog.labelColumn.remove(OptionsDialog.passwordHintLabel);
            OptionsDialog.fieldColumn.remove(OptionsDialog.passwordField);
        }

        // Revalidating the columns and the row makes the layout pick up the added or removed
        // widgets.
        OptionsDialog.labelColumn.revalidate();
        OptionsDialog.labelColumn.repaint();

        OptionsDialog.passwordRow.revalidate();
        OptionsDialog.passwordRow.repaint();
    }

    // Build general panel
    private void buildGeneralPanel(Dimension dimension, int spacing) {
        // Initial widget states come from the static values loaded before the dialog was built.
        OptionsDialog.generalPanel = createPanel();

        // Count of pages row
        FormPanel pagesRow = new FormPanel(dimension, BoxLayout.X_AXIS);

        OptionsDialog.selectionRadio = pagesRow.addRadioButton(Messages.getMessage(encodedStrings[26]), OptionsDialog.selectionMode.equals(Messages.getMessage(encodedStrings[26])));

        java.lang.StringBuffer buffer = new java.lang.StringBuffer(OptionsDialog.selectionRadio.getText());

        buffer.append(encodedStrings[29]);
        OptionsDialog.selectionRadio.setText(buffer.toString());
        pagesRow.addLabel(Messages.getMessage(encodedStrings[32]));

        // The bounds 1 and 100 match the page clamp in saveSettings.
        OptionsDialog.pageCountField = pagesRow.addNumberField(Integer.toString(OptionsDialog.pageCount), 1, 100, 3);

        pagesRow.addLabel(Messages.getMessage(encodedStrings[31]));
        pagesRow.setLayout(new BoxLayout(pagesRow, BoxLayout.X_AXIS));

        // Counts below 1 are shown as 0 here; saveSettings raises them back to 1.
        if (OptionsDialog.singleCopies < 1) {
            OptionsDialog.singleCopies = 0;
        }

        if (OptionsDialog.rangeCopies < 1) {
            OptionsDialog.rangeCopies = 0;
        }

        // Copies of range row
        FormPanel rangeRow = new FormPanel(dimension, BoxLayout.X_AXIS);

        // This initial check is overwritten a few lines below, where the two radios are set from
        // the "all" comparison.
        OptionsDialog.rangeRadio = rangeRow.addRadioButton(Messages.getMessage(encodedStrings[24]), OptionsDialog.selectionMode.equals(encodedStrings[37]) || OptionsDialog.selectionMode.equals(encodedStrings[30]));

        java.lang.StringBuffer rangeBuffer = new java.lang.StringBuffer(OptionsDialog.rangeRadio.getText());

        rangeBuffer.append(encodedStrings[29]);
        OptionsDialog.rangeRadio.setText(rangeBuffer.toString());
        rangeRow.addLabel(Messages.getMessage(encodedStrings[28]));

        Vector units = new Vector();

        units.add(Messages.getMessage(encodedStrings[38]));
        units.add(Messages.getMessage(encodedStrings[34]));

        java.lang.String countText;
        java.lang.String unitText;

        // Range mode shows rangeCopies with the "all" unit, otherwise singleCopies with "each",
        // mirroring refreshControls.
        if (OptionsDialog.selectionMode.equals(encodedStrings[30])) {
            countText = Integer.toString(OptionsDialog.rangeCopies);
            unitText = Messages.getMessage(encodedStrings[34]);

            if (SettingsStore.stopPropagation != 0) {
                countText = Integer.toString(OptionsDialog.singleCopies);
                unitText = Messages.getMessage(encodedStrings[38]);
            }
        } else {
            countText = Integer.toString(OptionsDialog.singleCopies);
            unitText = Messages.getMessage(encodedStrings[38]);
        }

        OptionsDialog.rangeCountField = rangeRow.addNumberField(countText, 1, 100, 3);
        rangeRow.addLabel(" ");

        OptionsDialog.rangeUnitBox = rangeRow.addComboBox(units, unitText);

        // The unit listener receives this dialog and can reach the counts and the count field
        // through the package-level accessors below.
        ComboSelectionListener unitListener = new ComboSelectionListener(this);

        OptionsDialog.rangeUnitBox.addItemListener(unitListener);

        boolean allSelected = OptionsDialog.selectionMode.equals(Messages.getMessage(encodedStrings[26]));

        OptionsDialog.selectionRadio.setSelected(allSelected);
        OptionsDialog.rangeRadio.setSelected(!allSelected);

        // The group is created after both radios are set, and it keeps them exclusive from then
        // on.
        OptionsDialog.selectionGroup = new ButtonGroup();
        OptionsDialog.selectionGroup.add(OptionsDialog.selectionRadio);
        OptionsDialog.selectionGroup.add(OptionsDialog.rangeRadio);

        // Reverse row
        FormPanel reverseRow = new FormPanel(dimension, BoxLayout.X_AXIS);

        OptionsDialog.reverseBox = reverseRow.addCheckBox(Messages.getMessage(encodedStrings[36]), OptionsDialog.reversed);

        // Paper type row
        Vector paperTypes = new Vector();

        paperTypes.add(Messages.getMessage(encodedStrings[27]));
        paperTypes.add(Messages.getMessage(encodedStrings[23]));

        FormPanel paperRow = new FormPanel(dimension, BoxLayout.X_AXIS);

        paperRow.addLabel(Messages.getMessage(encodedStrings[33]));

        // The stored paper type is passed as the initial selection of the two-item combo.
        OptionsDialog.paperTypeBox = paperRow.addComboBox(paperTypes, OptionsDialog.paperType);

        paperRow.addLabel(Messages.getMessage(encodedStrings[35]));

        // Collate row
        FormPanel collateRow = new FormPanel(dimension, BoxLayout.X_AXIS);

        OptionsDialog.collateBox = collateRow.addCheckBox(Messages.getMessage(encodedStrings[25]), OptionsDialog.collated);

        // Join rows
        OptionsDialog.generalPanel.addComponents(new Component[]{createBoldLabel(Messages.getMessage(encodedStrings[39])), Box.createVerticalStrut(spacing), pagesRow, rangeRow, reverseRow, paperRow, collateRow});
    }

    // Build display panel
    private void buildDisplayPanel(Dimension dimension, int spacing) {
        // Read once so every check below sees the same value.
        final int loopCount = SettingsStore.stopPropagation;
        OptionsDialog.displayPanel = createPanel();

        // Color mode row
        FormPanel modeRow = new FormPanel(dimension, BoxLayout.X_AXIS);
        java.lang.String colorText = Messages.getMessage(encodedStrings[65]);
        java.lang.String grayText = Messages.getMessage(encodedStrings[53]);
        java.lang.String blackText = Messages.getMessage(encodedStrings[52]);
        java.lang.String customText = Messages.getMessage(encodedStrings[51]);
        java.lang.String previewText = "";

        // Chooses the preview caption from the stored color mode; color mode gets an empty
        // caption. Since colorMode can equal only one of these texts, stopPropagation does not
        // change the result.
        selectPreview:
        {
            if (OptionsDialog.colorMode.equals(colorText)) {
                previewText = "";

                if (loopCount == 0) {
                    break selectPreview;
                }
            }

            if (OptionsDialog.colorMode.equals(grayText)) {
                previewText = OptionsDialog.GRAY_PREVIEW_TEXT;

                if (loopCount == 0) {
                    break selectPreview;
                }
            }

            if (OptionsDialog.colorMode.equals(blackText)) {
                previewText = OptionsDialog.BLACK_PREVIEW_TEXT;

                if (loopCount == 0) {
                    break selectPreview;
                }
            }

            if (OptionsDialog.colorMode.equals(customText)) {
                previewText = OptionsDialog.CUSTOM_PREVIEW_TEXT;
            }
        }

        // The preview icon is loaded from the file named at index 66 in the configuration
        // directory.
        OptionsDialog.previewLabel = modeRow.addIconLabel(previewText, new ImageIcon(AppSupport.getConfigDir() + encodedStrings[66]));

        OptionsDialog.colorRadio = modeRow.addRadioButton(colorText, OptionsDialog.colorMode.equals(colorText));
        OptionsDialog.grayRadio = modeRow.addRadioButton(grayText, OptionsDialog.colorMode.equals(grayText));
        OptionsDialog.blackRadio = modeRow.addRadioButton(blackText, OptionsDialog.colorMode.equals(blackText));
        OptionsDialog.customRadio = modeRow.addRadioButton(customText, OptionsDialog.colorMode.equals(customText));
        OptionsDialog.colorGroup = new ButtonGroup();
        OptionsDialog.colorGroup.add(OptionsDialog.colorRadio);
        OptionsDialog.colorGroup.add(OptionsDialog.grayRadio);
        OptionsDialog.colorGroup.add(OptionsDialog.blackRadio);
        OptionsDialog.colorGroup.add(OptionsDialog.customRadio);
        // Each color radio gets its own listener object, each given this dialog.
        OptionsDialog.colorRadio.addActionListener(new ClearTextListener(this));
        OptionsDialog.grayRadio.addActionListener(new GrayRadioListener(this));
        OptionsDialog.blackRadio.addActionListener(new BlackRadioListener(this));
        OptionsDialog.customRadio.addActionListener(new TextRefreshListener(this));

        // Fit to page row
        FormPanel fitRow = new FormPanel(dimension, BoxLayout.X_AXIS);

        OptionsDialog.fitToPageBox = fitRow.addCheckBox(Messages.getMessage(encodedStrings[50]), OptionsDialog.fitToPage);
        // The dialog itself handles this checkbox in actionPerformed.
        OptionsDialog.fitToPageBox.addActionListener(this);

        // Scale row
        FormPanel scaleRow = new FormPanel(dimension, BoxLayout.X_AXIS);

        OptionsDialog.scaleBox = scaleRow.addCheckBox(Messages.getMessage(encodedStrings[68]), OptionsDialog.scaleToFit);

        // Join rows
        OptionsDialog.displayPanel.addComponents(new Component[]{createBoldLabel(Messages.getMessage(encodedStrings[67])), Box.createVerticalStrut(spacing), OptionsDialog.previewLabel, OptionsDialog.colorRadio, OptionsDialog.grayRadio, OptionsDialog.blackRadio, OptionsDialog.customRadio, fitRow, scaleRow});
    }

    // Build format panel
    private void buildFormatPanel(Dimension dimension, int spacing) {
        // Radios start unselected; refreshControls selects the stored order later.
        OptionsDialog.formatPanel = createPanel();

        // Header bold
        OptionsDialog.formatPanel.add(createBoldLabel(Messages.getMessage(encodedStrings[18])));

        // Vertical space
        OptionsDialog.formatPanel.add(Box.createVerticalStrut(spacing));

        // Date format label
        OptionsDialog.formatPanel.addLabel(Messages.getMessage(encodedStrings[17]));

        // Date format radio buttons
        OptionsDialog.formatFirstRadio = OptionsDialog.formatPanel.addRadioButton(OptionsDialog.FORMAT_FIRST_VALUE, false);
        OptionsDialog.formatSecondRadio = OptionsDialog.formatPanel.addRadioButton(OptionsDialog.FORMAT_SECOND_VALUE, false);
        OptionsDialog.formatThirdRadio = OptionsDialog.formatPanel.addRadioButton(OptionsDialog.FORMAT_THIRD_VALUE, false);

        FormatModeListener modeListener = new FormatModeListener(this);

        OptionsDialog.formatFirstRadio.addActionListener(modeListener);
        OptionsDialog.formatSecondRadio.addActionListener(modeListener);
        OptionsDialog.formatThirdRadio.addActionListener(modeListener);

        OptionsDialog.formatGroup = new ButtonGroup();

        OptionsDialog.formatGroup.add(OptionsDialog.formatFirstRadio);
        OptionsDialog.formatGroup.add(OptionsDialog.formatSecondRadio);
        OptionsDialog.formatGroup.add(OptionsDialog.formatThirdRadio);

        // The stored pattern must be valid for SimpleDateFormat, which throws
        // IllegalArgumentException otherwise.
        java.lang.String savedFormat = SettingsStore.get(encodedStrings[11]);
        java.lang.String savedSeparator = SettingsStore.get(encodedStrings[21]);
        // Options are generated from the current time using the stored order and separator.
        Vector formats = DateFormatter.formatAll(Calendar.getInstance().getTime(), SettingsStore.get(encodedStrings[19]), savedSeparator);
        FormPanel formatRow = new FormPanel(dimension, BoxLayout.X_AXIS);

        OptionsDialog.formatDateCombo = formatRow.addComboBox(formats, new SimpleDateFormat(savedFormat).format(new Date()));

        FormPanel separatorRow = new FormPanel(dimension, BoxLayout.X_AXIS);

        separatorRow.addLabel(Messages.getMessage(encodedStrings[22]));

        OptionsDialog.separatorCombo = separatorRow.addComboBox(Messages.dateSeparators, savedSeparator);

        // The separator listener receives this dialog and the separator stored when the panel was
        // built.
        FormatComboListener separatorListener = new FormatComboListener(this, savedSeparator);

        OptionsDialog.separatorCombo.addItemListener(separatorListener);

        // The separator row is placed above the format row.
        OptionsDialog.formatPanel.add(separatorRow);
        OptionsDialog.formatPanel.add(formatRow);

        // Vertical space
        OptionsDialog.formatPanel.add(Box.createVerticalStrut(spacing));

        // Seconds inclusion switch
        FormPanel secondsRow = new FormPanel(dimension, BoxLayout.X_AXIS);

        OptionsDialog.formatSecondsBox = secondsRow.addCheckBox(Messages.getMessage(encodedStrings[20]), OptionsDialog.includeSeconds);
        OptionsDialog.formatPanel.add(OptionsDialog.formatSecondsBox);
    }

    // Create standard panel
    private FormPanel createPanel() {
        // Every section panel has the same fixed 240 by 200 size and a 25-pixel top margin.
        FormPanel panel = new FormPanel(new Dimension(240, 200), BoxLayout.Y_AXIS);

        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10));

        return panel;
    }

    /**
     * The text is also the action command, which actionPerformed compares.
     */
    private JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setActionCommand(text);
        button.addActionListener(this);

        return button;
    }

    /**
     * Keeps the label's current font family and size, adding only bold.
     */
    private JLabel createBoldLabel(java.lang.String text) {
        JLabel label = new JLabel(text);

        label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize()));

        return label;
    }

    /**
     * Rebuilds the format combo for the selected order radio and the current separator, trying to
     * keep the selected position. Before initUi builds the combo it does nothing.
     */
    private static void refreshFormatOptions() {
        final int loopCount = SettingsStore.stopPropagation;
        if (null != OptionsDialog.formatDateCombo) {
            java.lang.String mode;

            // First radio gives DMY, second gives MDY, and none gives YMD; with stopPropagation
            // nonzero every path ends on YMD.
            selectMode:
            {
                if (OptionsDialog.formatFirstRadio.isSelected()) {
                    mode = encodedStrings[43];

                    if (loopCount == 0) {
                        break selectMode;
                    }
                }

                if (OptionsDialog.formatSecondRadio.isSelected()) {
                    mode = encodedStrings[42];

                    if (loopCount != 0) {
                        mode = encodedStrings[44];
                    }
                } else {
                    mode = encodedStrings[44];
                }
            }

            // The index is saved first, because removeAllItems clears the selection.
            int selectedIndex = OptionsDialog.formatDateCombo.getSelectedIndex();

            OptionsDialog.formatDateCombo.removeAllItems();

            Iterator iterator = DateFormatter.formatAll(Calendar.getInstance().getTime(), mode, (java.lang.String) OptionsDialog.separatorCombo.getSelectedItem()).iterator();

            // Adds every generated item when stopPropagation is zero; otherwise it stops after the
            // first item.
            fill:
            while (true) {
                if (iterator.hasNext()) {
                    java.lang.String item = (java.lang.String) iterator.next();

                    OptionsDialog.formatDateCombo.addItem(item);

                    if (loopCount != 0) {
                        break fill;
                    }

                    continue;
                }

                // Restores the old position, for example index 2 if the new list has at least
                // three items. An index beyond the rebuilt list makes setSelectedIndex throw
                // IllegalArgumentException.
                if (selectedIndex != -1) {
                    OptionsDialog.formatDateCombo.setSelectedIndex(selectedIndex);

                    if (loopCount == 0) {
                        return;
                    }
                }

                break;
            }

            // With no earlier selection, today's date in the default pattern for the mode is
            // selected.
            OptionsDialog.formatDateCombo.setSelectedItem(new SimpleDateFormat(DateFormatter.defaultPattern(mode)).format(new Date()));
        }
    }

    /**
     * Package-level accessors below give the listener classes access to the static widgets and
     * values.
     */
    static void updatePasswordRow() {
        updatePasswordVisibility();
    }

    static int getRangeCopies() {
        return OptionsDialog.rangeCopies;
    }

    static NumberField getRangeCountField() {
        return OptionsDialog.rangeCountField;
    }

    static int getSingleCopies() {
        return OptionsDialog.singleCopies;
    }

    static JLabel getPreviewLabel() {
        return OptionsDialog.previewLabel;
    }

    static java.lang.String getFirstLabelText() {
        return OptionsDialog.GRAY_PREVIEW_TEXT;
    }

    static java.lang.String getSecondLabelText() {
        return OptionsDialog.BLACK_PREVIEW_TEXT;
    }

    static java.lang.String getThirdLabelText() {
        return OptionsDialog.CUSTOM_PREVIEW_TEXT;
    }

    static void refreshFormat() {
        OptionsDialog.refreshFormatOptions();
    }

    /**
     * Returns the separator combo.
     */
    static JComboBox getFormatCombo() {
        return OptionsDialog.separatorCombo;
    }

    static Dimension getDefaultSize() {
        return OptionsDialog.defaultSize;
    }

    // Strings shorter than two characters get their first character masked
    private static char[] decodeChars(final String text) {
        // Only a one-character array is changed, by XOR of its character with 0xf; arrays of any
        // other length come back unchanged. The loop body runs once.
        final char[] chars = text.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0xf;
        return chars;
    }

    // XOR-decodes every character with a repeating five-value key
    private static String decodeString(final char[] chars) {
        // Changes the array in place, XOR-ing each character with a key picked by position modulo
        // 5: 0 and 4 use 15, 1 uses 6, 2 uses 118, and 3 uses 61. Position 7 gives 7 % 5 = 2, so
        // key 118. The result is interned.
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}

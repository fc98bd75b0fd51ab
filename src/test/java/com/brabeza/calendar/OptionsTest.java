/*
 * Drives the Options dialog on the loaded sample and checks what OK, Cancel, Reset and the close
 * box leave in SettingsStore, in the saved properties file and in DateFormatter's output. Tests
 * open the dialog at a section index through showAt, find controls by message key, first combo
 * item or component type, and close it through a button, then wait for showAt to return. Settings
 * are global, so @AfterEach hides any dialog still showing and restores the date keys, and
 * @AfterAll restores the print and user keys.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.DateStyle;

class OptionsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        TestProjects.open(dir);
    }

    @AfterEach
    void closeAndRestoreTheDateFormat() throws Exception {
        // A test that failed with the dialog open would leave it showing, and dialog() returns the
        // first showing one it finds.
        if (dialog() != null)
            SwingUtilities.invokeAndWait(() -> dialog().setVisible(false));
        SwingUtilities.invokeAndWait(() -> { }); // showAt has returned
        // dialogState must not be zero once showAt has returned, whichever way the test closed the
        // dialog.
        assertNotEquals(0, OptionsDialog.dialogState);
        for (String key : new String[] { "date.order", "date.separator", "date.pattern", "date.projectformat" })
            SettingsStore.set(key, SettingsStore.defaultValue(key));
        DateFormatter.refreshFormats();
    }

    @AfterAll
    static void restoreTheOptions() {
        for (String key : new String[] { "print.selection", "print.pages", "print.copies.1", "print.copies.2",
                "print.collate", "print.reverse", "user.name", "user.code", "user.short", "user.password" })
            SettingsStore.set(key, SettingsStore.defaultValue(key));
    }

    static OptionsDialog dialog() {
        // Window.getWindows also lists windows that are hidden but not disposed, so only a showing
        // OptionsDialog counts.
        for (Window w : Window.getWindows())
            if (w instanceof OptionsDialog && w.isShowing())
                return (OptionsDialog) w;
        return null;
    }

    static void open(int section) throws Exception {
        // showAt returns only once the dialog shuts, which is why closing waits with an empty
        // invokeAndWait; invokeLater keeps the test thread free meanwhile.
        SwingUtilities.invokeLater(() -> OptionsDialog.showAt(SPVFrame.mainFrame, section));
        TestProjects.waitFor(w -> w instanceof OptionsDialog);
    }

    /** the first component of the showing Options dialog of that type that passes the test */
    static <T extends Component> T find(Class<T> type, Predicate<T> test) {
        return TestProjects.all(dialog(), type).stream().filter(test).findFirst().orElse(null);
    }

    /** the combo box whose first item is that text */
    static JComboBox<?> combo(String first) {
        return find(JComboBox.class, c -> c.getItemCount() > 0 && first.equals(c.getItemAt(0)));
    }

    static AbstractButton button(String key) {
        return TestProjects.button(dialog(), key);
    }

    static void click(String key) throws Exception {
        TestProjects.press(dialog(), key);
    }

    /** clicks the button that shuts the dialog and waits until showAt has returned */
    static void close(String key) throws Exception {
        click(key);
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(dialog());
    }

    /** clicks the button, answers the message it shows and returns the message's text */
    static Object answer(String key, int option) throws Exception {
        return TestProjects.answer(dialog(), key, option);
    }

    @Test
    void yearMonthDayWithADashIsHowDatesAreShownAndRead() throws Exception {
        // Section 2 holds the date order buttons and the separator combo, reached by its first
        // item, the slash.
        open(2);
        click("optionsdialog.order.ymd");
        SwingUtilities.invokeAndWait(() -> combo("/").setSelectedItem("-"));
        close("optionsdialog.ok");
        Date day = new GregorianCalendar(2024, 2, 5).getTime();
        assertEquals("YMD", SettingsStore.get("date.order"));
        // After this change formatTime gives the same text as formatDate, and parsing it gives the
        // day back; month index 2 prints as 03.
        assertEquals("2024-03-05", DateFormatter.formatDate(day));
        assertEquals("2024-03-05", DateFormatter.formatTime(day));
        assertEquals(day, DateFormatter.defaultFormatter().parse("2024-03-05"));
    }

    @Test
    void theChosenSampleFormatIsTheStoredPattern() throws Exception {
        open(2);
        click("optionsdialog.order.mdy");
        SwingUtilities.invokeAndWait(() -> combo("/").setSelectedItem("."));
        // The sample-format combo is told apart by its 20 items. Choosing the DD_MM_YYYY entry
        // still stores MM.dd.yyyy, because the stored pattern follows the chosen MDY order and the
        // dot separator.
        JComboBox<?> formats = find(JComboBox.class, c -> c.getItemCount() == 20);
        SwingUtilities.invokeAndWait(() -> formats.setSelectedIndex(DateStyle.DD_MM_YYYY.getValue()));
        close("optionsdialog.ok");
        assertEquals("MM.dd.yyyy", SettingsStore.get("date.pattern"));
        assertEquals("03.05.2024", DateFormatter.formatTime(new GregorianCalendar(2024, 2, 5).getTime()));
    }

    @Test
    void theYearFirstEntryAndARefreshFollowTheSeparator() {
        SettingsStore.set("date.separator", "-");
        DateFormatter.refreshFormats();
        // With separator - and order DMY the year-first style stays year-first while DD_MM_YYYY
        // gives dd-MM-yyyy; under order YMD even the two-digit-year style becomes yyyy-MM-dd.
        assertEquals("yyyy-MM-dd", DateFormatter.patternFor(DateStyle.YYYY_MM_DD.getValue(), "DMY"));
        assertEquals("dd-MM-yyyy", DateFormatter.patternFor(DateStyle.DD_MM_YYYY.getValue(), "DMY"));
        assertEquals("yyyy-MM-dd", DateFormatter.patternFor(DateStyle.DD_MM_YY.getValue(), "YMD"));
    }

    @Test
    void okSavesEachSectionToTheFileAndCancelKeepsIt() throws Exception {
        open(0);
        SwingUtilities.invokeAndWait(() -> {
            button("optionsdialog.collate").setSelected(true);
            button("optionsdialog.copies").setSelected(true);
            combo(Messages.getMessage("optionsdialog.unit.each"))
                    .setSelectedItem(Messages.getMessage("optionsdialog.unit.all"));
            // An empty page count is saved as 1, as the file check below shows.
            find(JTextField.class, f -> true).setText(""); // the page count
            OptionsDialog.getRangeCountField().setText("3");
        });
        close("optionsdialog.ok");
        Properties saved = new Properties();
        // Reading SPV.properties from the config directory shows OK wrote the settings to disk,
        // not only into SettingsStore.
        saved.load(new FileInputStream(new File(SettingsStore.getConfigDirectory(), "SPV.properties")));
        assertEquals("true", saved.getProperty("print.collate"));
        assertEquals("false", saved.getProperty("print.reverse"));
        // After these changes the selection key is stored as range and the range count field's 3
        // as print.copies.2.
        assertEquals("range", saved.getProperty("print.selection"));
        assertEquals("3", saved.getProperty("print.copies.2"));
        assertEquals("1", saved.getProperty("print.pages"));

        open(0);
        assertTrue(button("optionsdialog.collate").isSelected());
        assertFalse(button("optionsdialog.reverse").isSelected());
        assertEquals(Messages.getMessage("optionsdialog.unit.all"),
                combo(Messages.getMessage("optionsdialog.unit.each")).getSelectedItem());
        assertEquals("3", OptionsDialog.getRangeCountField().getText());
        SwingUtilities.invokeAndWait(() -> button("optionsdialog.collate").setSelected(false));
        // Cancel drops the unchecked collate box, so the store still holds true.
        close("optionsdialog.cancel");
        assertEquals("true", SettingsStore.get("print.collate"));

        open(0);
        answer("optionsdialog.reset", JOptionPane.NO_OPTION); // No: this section only
        // Reset answered No changes only this section, back to collate off and the each unit, and
        // print.selection is already all in the store before any OK.
        assertFalse(button("optionsdialog.collate").isSelected());
        assertEquals(Messages.getMessage("optionsdialog.unit.each"),
                combo(Messages.getMessage("optionsdialog.unit.each")).getSelectedItem());
        assertEquals("all", SettingsStore.get("print.selection"));
    }

    @Test
    void cancelLeavesTheSeparatorAsItWasEvenWithTheProjectsFormat() throws Exception {
        SettingsStore.set("date.separator", "-");
        SettingsStore.set("date.projectformat", "true"); // the sample's own separator is "/"
        open(2);
        SwingUtilities.invokeAndWait(() -> combo("/").setSelectedItem("."));
        assertEquals("-", SettingsStore.get("date.separator")); // it takes effect on OK
        close("optionsdialog.cancel");
        assertEquals("-", SettingsStore.get("date.separator"));
        // Cancel kept the separator -, so the default DMY order with a two-digit year gives
        // 05-03-24, the stored separator winning over the sample's own slash.
        assertEquals("05-03-24", DateFormatter.formatDate(new GregorianCalendar(2024, 2, 5).getTime()));
    }

    @Test
    void okShowsTheNewFormatInTheDetailsAndTheUsageHeaders() throws Exception {
        DetailsTest.show("Build");
        // The Options item is found in the popup of menu 2 and clicked through invokeLater, as
        // open does; JList index 2 then picks the date section.
        SwingUtilities.invokeLater(() -> TestProjects.button(SPVFrame.mainFrame.getJMenuBar().getMenu(2).getPopupMenu(),
                "menu.tools.options").doClick());
        TestProjects.waitFor(w -> w instanceof OptionsDialog);
        SwingUtilities.invokeAndWait(() -> find(JList.class, l -> true).setSelectedIndex(2));
        click("optionsdialog.order.mdy");
        SwingUtilities.invokeAndWait(() -> combo("/").setSelectedItem("-"));
        close("optionsdialog.ok");
        // Build's detail panel must now show a label in the MDY, dash, two-digit-year form.
        assertTrue(TestProjects.all(ActivityDetailPanel.getInstance(), JLabel.class).stream()
                .anyMatch(l -> "03-11-24".equals(l.getText()))); // Build starts on 11 March 2024
        JTable grid = ((ItemPanel) TestProjects.view(3)).getSelectionComponent();
        // The first column's shown header must equal the model's column name, so the header was
        // rebuilt after OK.
        assertEquals(grid.getColumnName(0), grid.getColumnModel().getColumn(0).getHeaderValue());
    }

    @Test
    void resetPutsTheDateFormatSectionBackToItsDefaults() throws Exception {
        SettingsStore.set("date.order", "YMD");
        SettingsStore.set("date.separator", "-");
        SettingsStore.set("date.pattern", "yyyy-MM-dd");
        open(2);
        // Reset answered No writes the date section's defaults straight into the store, DMY, slash
        // and dd/MM/yy, and selects the DMY button.
        answer("optionsdialog.reset", JOptionPane.NO_OPTION);
        assertEquals("DMY", SettingsStore.get("date.order"));
        assertEquals("/", SettingsStore.get("date.separator"));
        assertEquals("dd/MM/yy", SettingsStore.get("date.pattern"));
        assertTrue(button("optionsdialog.order.dmy").isSelected());
    }

    @Test
    void closingWithTheCloseBoxLetsOptionsOpenAgain() throws Exception {
        open(1);
        // Dispatching WINDOW_CLOSING closes the dialog as the close box would.
        SwingUtilities.invokeAndWait(() -> dialog().dispatchEvent(new WindowEvent(dialog(), WindowEvent.WINDOW_CLOSING)));
        SwingUtilities.invokeAndWait(() -> { }); // showAt has returned
        assertNull(dialog());
        // After the close box dialogState is 2, and a second open must still show the dialog.
        assertEquals(2, OptionsDialog.dialogState);
        open(1);
        assertNotNull(dialog());
    }

    @Test
    void aTooShortUserNameIsRefusedWithItsMessage() throws Exception {
        open(3);
        // The first OptionsField is the user name; three letters are refused with the required
        // message, the dialog stays open and user.name stays empty.
        SwingUtilities.invokeAndWait(() -> find(OptionsField.class, f -> true).setText("Bob"));
        assertEquals(Messages.getMessage("optionsdialog.required"), answer("optionsdialog.ok", JOptionPane.OK_OPTION));
        assertNotNull(dialog());
        assertEquals("", SettingsStore.get("user.name"));
    }

    @Test
    void aPageCountOutsideItsRangeIsRefused() throws Exception {
        open(0);
        // 1x5 is refused: OK leaves the dialog open and print.pages at its default, while 5 is
        // then accepted and stored.
        SwingUtilities.invokeAndWait(() -> find(JTextField.class, f -> true).setText("1x5"));
        click("optionsdialog.ok");
        assertNotNull(dialog());
        assertEquals(SettingsStore.defaultValue("print.pages"), SettingsStore.get("print.pages"));
        SwingUtilities.invokeAndWait(() -> find(JTextField.class, f -> true).setText("5"));
        close("optionsdialog.ok");
        assertEquals("5", SettingsStore.get("print.pages"));
    }
}

/*
 * Checks the started program's main window, licence handling, settings, help location and several
 * menu and toolbar actions, using the sample project opened once into a temporary home. Swing work
 * runs on the event thread through run. Calls that open modal dialogs are started with invokeLater
 * instead; the test thread then waits for the dialog window and answers it, using ok for message
 * boxes.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void start() throws Exception {
        TestProjects.open(home);
    }

    static void run(Runnable action) throws Exception {
        // Blocks until the action has run on the event thread, so its effects are visible on
        // return; an empty action flushes the events queued before it.
        SwingUtilities.invokeAndWait(action);
    }

    @Test
    void mainShowsTheWindowWithItsMenuBar() {
        assertTrue(SPVFrame.mainFrame.isShowing());
        JMenuBar bar = SPVFrame.mainFrame.getJMenuBar();
        assertEquals(4, bar.getMenuCount());
        assertEquals("File", bar.getMenu(0).getText());
    }

    @Test
    void theLicenceRefusesAMissingAnEmptyAndAFilledFile() throws Exception {
        // The file checked is license.dat in the config directory, and three contents are tried:
        // no file, an empty file and a key, each of which is refused.
        File licence = new File(SettingsStore.getConfigDirectory(), "license.dat");
        Files.deleteIfExists(licence.toPath());
        assertFalse(AppSupport.checkLicense(false, 2, false));
        Files.writeString(licence.toPath(), "");
        assertFalse(AppSupport.checkLicense(false, 2, false));
        Files.writeString(licence.toPath(), "SPV-1234-5678-ABCD");
        // The file's text is read back exactly as written, yet the check still fails and the
        // program is left in read-only mode.
        assertEquals("SPV-1234-5678-ABCD", LicenseFile.read(AppSupport.getSettingsPath()));
        assertFalse(AppSupport.checkLicense(false, 2, false));
        assertTrue(LicenseState.isReadOnly());
    }

    /** Answers the next message with OK; gives its text. */
    static Object ok() throws Exception {
        // Any window that holds a JOptionPane counts as the next message box.
        java.awt.Window dialog = TestProjects.waitFor(w -> !TestProjects.all(w, JOptionPane.class).isEmpty());
        JOptionPane pane = TestProjects.all(dialog, JOptionPane.class).get(0);
        // Setting the value on a pane shown in a dialog closes that dialog, just as pressing OK
        // does.
        run(() -> pane.setValue(JOptionPane.OK_OPTION));
        return pane.getMessage();
    }

    @Test
    void anEnteredLicenceKeyIsKeptInTheLicenceFileAndRefused() throws Exception {
        Path licence = Path.of(SettingsStore.getConfigDirectory(), "license.dat");
        Files.writeString(licence, "");
        boolean[] passed = { true };
        // Uses invokeLater because the check waits inside modal dialogs; the result goes into the
        // array when the check returns.
        SwingUtilities.invokeLater(() -> passed[0] = AppSupport.checkLicense(false, 2, true));
        assertEquals(Messages.getMessage("license.error.2"), ok());
        // After the first error the key entry dialog opens, and the typed key is taken by OK and
        // then refused with the same error.
        java.awt.Window entry = TestProjects.waitFor(w -> w instanceof TextInputDialog);
        run(() -> {
            TestProjects.all(entry, JTextField.class).get(0).setText("SPV-9999");
            TestProjects.button(entry, "textinput.ok").doClick();
        });
        assertEquals(Messages.getMessage("license.error.2"), ok());
        // Cancel also opens a modal message, so it is clicked from a later event instead of
        // through run.
        SwingUtilities.invokeLater(() -> TestProjects.button(entry, "textinput.cancel").doClick());
        assertEquals(Messages.getMessage("textinput.cancelled"), ok());
        // Flushes the event queue before the file and the result are checked.
        run(() -> { });
        assertEquals("SPV-9999", LicenseFile.read(licence.toString()));
        assertFalse(passed[0]);
    }

    @Test
    void settingsAreKeptUnderTheirOwnKeys() {
        // A missing message key yields an empty string, not the key or null.
        assertEquals("", Messages.getMessage("no.such.key"));
        SettingsStore.set("page.left", "50");
        assertEquals("50", SettingsStore.get("page.left"));
        // Page top keeps its default of 36 points (half an inch), while the left margin set just
        // before reads back as given.
        assertEquals("36", SettingsStore.get("page.top"));
        assertEquals("DMY", SettingsStore.get("date.order"));
    }

    @Test
    void helpPointsAtThePageShippedWithTheProgram() throws Exception {
        // getHelpUrl must end in a separator so that appending index.html gives the file URI of a
        // page on disk.
        assertTrue(new File(new URI(AppSupport.getHelpUrl() + "index.html")).isFile());
    }

    @Test
    void theBorderToggleSwapsThePanesEachTime() throws Exception {
        MenuModel menus = new MenuModel(SPVFrame.mainFrame);
        ToggleBorderAction toggle = new ToggleBorderAction(menus, "", null, new EmptyBorder(1, 1, 1, 1),
                new BevelBorder(BevelBorder.LOWERED));
        // The first toggle gives the bevel to the primary pane, and the second moves it to the
        // secondary pane.
        run(() -> toggle.actionPerformed(null));
        assertTrue(menus.primaryPane.getBorder() instanceof BevelBorder);
        run(() -> toggle.actionPerformed(null));
        assertTrue(menus.secondaryPane.getBorder() instanceof BevelBorder);
    }

    @Test
    void theViewContainerActionsShowTheFirstViewAndTheProjectAgain() throws Exception {
        ActionHost host = new ActionHost(SPVFrame.mainFrame);
        run(() -> {
            SPVFrame.views.showView(11);
            // From view 11 the container action returns to the first view, ID 1.
            new ActionHandler(SPVFrame.views).actionPerformed(null);
        });
        assertEquals(1, SPVFrame.views.getSelected().getViewId());
        // Clearing the views leaves the sheet without columns; the apply action then reloads all 7
        // tasks along with their columns.
        run(() -> SPVFrame.views.clear());
        assertEquals(0, SPVFrame.taskSheet.view.getColumnCount());
        run(() -> new ApplyAction(host, "", null).actionPerformed(null));
        assertEquals(7, SPVFrame.taskSheet.view.getRowCount());
        assertTrue(SPVFrame.taskSheet.view.getColumnCount() > 0);
    }

    @Test
    void theToolbarCommandCopiesTheTimelineAsAnImage() throws Exception {
        run(() -> {
            SPVFrame.views.showView(11);
            new ToolbarAction(new MenuModel(SPVFrame.mainFrame), "", null).actionPerformed(null);
        });
        // The system clipboard must now offer an image, copied from the timeline view shown above.
        assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));
    }

    @Test
    void theViewCommandAnnotatesTheTaskSelectedInTheCalendarOnce() throws Exception {
        com.brabeza.Item task = SPVFrame.getEntry().getItems().get(2);
        run(() -> SPVFrame.calendarView.selectItem(task));
        run(() -> SPVFrame.views.showView(10));
        // Uses invokeLater because the editor is modal; the test thread waits for it and cancels
        // it.
        SwingUtilities.invokeLater(() -> new ViewAction(new MenuModel(SPVFrame.mainFrame), "", null).actionPerformed(null));
        java.awt.Window dialog = TestProjects.waitFor(AnnotationTest.EDITOR);
        TestProjects.press(dialog, "annotationeditdialog.cancel");
        // The pause gives a second run of the command time to open another editor, and the flush
        // then handles anything still queued before the check.
        Thread.sleep(300);
        run(() -> { });
        for (java.awt.Window w : java.awt.Window.getWindows())
            assertFalse(w.isShowing() && AnnotationTest.EDITOR.test(w), "the command ran twice");
    }

    @Test
    void savingASettingLeavesNoFileOpen() {
        // On Linux each open descriptor appears as an entry under /proc/self/fd; twenty saves must
        // leave fewer than ten more than before.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++)
            SettingsStore.set("page.left", "50");
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    void theKeyEntryShowsItsWarningAgainAfterAShowWithoutIt() throws Exception {
        // The first show passes false and is cancelled; the second passes true and brings back the
        // same window, which must show the warning label again.
        SwingUtilities.invokeLater(() -> TextInputDialog.show(SPVFrame.mainFrame, false, true));
        java.awt.Window entry = TestProjects.waitFor(w -> w instanceof TextInputDialog);
        TestProjects.press(entry, "textinput.cancel");
        SwingUtilities.invokeLater(() -> TextInputDialog.show(SPVFrame.mainFrame, true, true));
        TestProjects.waitFor(w -> w == entry);
        assertTrue(TestProjects.all(entry, javax.swing.JLabel.class).stream()
                .anyMatch(l -> Messages.getMessage("textinput.warning").equals(l.getText())));
        TestProjects.press(entry, "textinput.cancel");
    }
}

/*
 * JUnit tests that drive the annotation dialog through the popup entries ViewController builds,
 * then check what getAnnotations returns and what the shadow file beside the sample project holds.
 * Each test opens the sample afresh in its own temporary directory. popup queues the entry's click
 * and waitFor finds the dialog; answer fills the dialog in and waits until the event queue has run
 * the button's work. Saving, editing, removing with confirmation, a title-bar close, write and
 * read failures, the timeline state and the icon renderer are covered.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.brabeza.calendar.TestProjects.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.Item;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;
import com.brabeza.spv.data.shadowData.TimelineData;

/** Annotations through the calendar view's popup, and the shadow data file beside the project. */
public class AnnotationTest {

    @TempDir
    Path dir;

    ProjectView view;

    @BeforeEach
    void load() throws Exception {
        open(dir);
        view = SPVFrame.calendarView;
    }

    /** Clicks a popup entry of the task (its dialog is modal, so the click is queued) and waits for the dialog. */
    static Window popup(ProjectView view, Item item, int entry, Predicate<Window> dialog) throws Exception {
        // Popup components: 0 is the add entry, 1 a separator when annotations exist, and 2 onward
        // one edit entry per annotation.
        SwingUtilities.invokeLater(() -> ((JMenuItem) view.createPopup(item).getComponent(entry)).doClick());
        return waitFor(dialog);
    }

    /** Fills in the annotation dialog and presses one of its buttons. */
    static void answer(Window dialog, int icon, String note, String button) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The icon combo is reached through a static method, without the dialog; index 2 picks
            // annotation03.png and index 5 annotation06.png, as the checks below show.
            AnnotationEditDialog.getIconCombo().setSelectedIndex(icon);
            all(dialog, JTextArea.class).get(0).setText(note);
        });
        press(dialog, button);
        // The pause lets the pressed button's work reach the queue; the empty invokeAndWait then
        // returns only after the queue has run it.
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { });
    }

    static final Predicate<Window> EDITOR = w -> w instanceof AnnotationEditDialog;

    @Test
    void anAnnotationIsShownSavedBesideTheProjectAndComesBack() throws Exception {
        Item build = item("Build");
        answer(popup(view, build, 0, EDITOR), 2, "check the build", "annotationeditdialog.save");
        List<Annotation> shown = ViewController.getAnnotations(build);
        assertEquals(1, shown.size());
        assertEquals("annotation03.png", shown.get(0).getIconName());
        // Add entry, separator and one edit entry make three components.
        assertEquals(3, view.createPopup(build).getComponentCount());
        // The shadow file's name is the project file's name plus .spv.xml.
        Path file = dir.resolve("sample.xml.spv.xml");
        assertTrue(Files.readString(file).contains("check the build"));

        // Unloading and loading again makes the annotation come back from the file rather than
        // from memory.
        ShadowDataFileManager.getInstance().unload();
        ShadowDataFileManager.getInstance().load(dir.resolve("sample.xml").toString());
        Annotation back = ViewController.getAnnotations(build).get(0);
        assertEquals("check the build", back.getText());
        assertEquals("annotation03.png", back.getIconName());
    }

    @Test
    void editingChangesTheAnnotationAndRemovingAsksFirst() throws Exception {
        Item test = item("Test");
        // Creates the annotation directly, so the edit entry at index 2 exists before the popup is
        // built.
        AnnotationsUtils.updateAnnotation("annotation01.png", "old", test.getTask().getUniqueID(), 0);
        long id = ViewController.getAnnotations(test).get(0).getId();

        answer(popup(view, test, 2, EDITOR), 5, "new", "annotationeditdialog.save");
        Annotation edited = ViewController.getAnnotations(test).get(0);
        // Editing keeps the id, so the annotation is changed in place rather than replaced.
        assertEquals(id, edited.getId());
        assertEquals("annotation06.png", edited.getIconName());
        assertEquals("new", edited.getText());

        answer(popup(view, test, 2, EDITOR), 5, "new", "annotationeditdialog.remove");
        Window confirm = waitFor(w -> !all(w, JOptionPane.class).isEmpty());
        // Still one annotation while the confirmation is open: the removal waits for the answer.
        assertEquals(1, ViewController.getAnnotations(test).size());
        // Setting YES on the option pane answers the confirmation as a button press would.
        SwingUtilities.invokeAndWait(() -> all(confirm, JOptionPane.class).get(0)
                .setValue(JOptionPane.YES_OPTION));
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(ViewController.getAnnotations(test).isEmpty());
        assertFalse(Files.readString(dir.resolve("sample.xml.spv.xml")).contains("annotation06.png"));
    }

    @Test
    void closingTheDialogWithTheTitleBarSavesNothing() throws Exception {
        Item docs = item("Docs");
        // A nonzero result is left in place beforehand, and the close must still add nothing.
        AnnotationEditDialog.result = 1;
        Window dialog = popup(view, docs, 0, EDITOR);
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(ViewController.getAnnotations(docs).isEmpty());
    }

    @Test
    void aShadowFileThatCannotBeWrittenIsReported() throws Exception {
        Item ship = item("Ship");
        // Loads from a directory that does not exist, so the later save cannot write its file.
        ShadowDataFileManager.getInstance().load(dir.resolve("gone/sample.xml").toString());
        List<LogRecord> log = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                log.add(r);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // The handler collects what the calendar package logs during the save.
        Logger.getLogger("com.brabeza.calendar").addHandler(handler);
        try {
            answer(popup(view, ship, 0, EDITOR), 0, "ship it", "annotationeditdialog.save");
        } finally {
            // Removed in finally, so a failing answer does not leave the handler on the shared
            // logger.
            Logger.getLogger("com.brabeza.calendar").removeHandler(handler);
        }
        assertTrue(log.stream().anyMatch(r -> r.getMessage().startsWith(
                Messages.getMessage("deleteannotationaction.saveerror")) && r.getMessage().contains("gone")));
        // The annotation stays in memory even though the file was not written.
        assertEquals("ship it", ViewController.getAnnotations(ship).get(0).getText());
    }

    @Test
    void aShadowFileThatCannotBeReadIsKeptWhenAnAnnotationIsAdded() throws Exception {
        Path file = dir.resolve("sample.xml.spv.xml");
        // Shadow data whose timeline start is not a date, so it cannot be read; it also holds an
        // annotation for uid 5.
        String old = "<spv-project-data><timeline start=\"soon\"/><annotations><task uid=\"5\">"
                + "<annotation id=\"1\" icon=\"annotation01.png\">kept</annotation></task></annotations></spv-project-data>";
        Files.writeString(file, old);
        open(dir.resolve("sample.xml").toFile());
        answer(popup(view, item("Build"), 0, EDITOR), 0, "new", "annotationeditdialog.save");
        // The file must be left exactly as it was, not overwritten with the new annotation.
        assertEquals(old, Files.readString(file));
    }

    @Test
    void theTimelineStateComesBackFromTheShadowFile() throws Exception {
        Vector<Item> items = new Vector<>(List.of(item("Build"), item("Ship")));
        Date start = new Date(1709251200000L);
        Date end = new Date(1711929600000L);
        ProjectEvents events = ProjectEvents.getInstance();
        events.setTimeline(start, end, true);
        events.setOrientation(Orientation.VERTICAL, true);
        events.setSelectedItems(items, true);
        // The flag is set to false, the opposite of TimelineData's default of true, so its restore
        // is visible.
        events.setTimelineFlag(false);

        ShadowDataFileManager.getInstance().unload();
        // Unloading drops the project data, so what follows comes only from the file.
        assertNull(ShadowDataFileManager.getInstance().getProjectData());
        ShadowDataFileManager.getInstance().load(dir.resolve("sample.xml").toString());
        TimelineData back = ShadowDataFileManager.getInstance().getProjectData().getTimelineData();
        assertEquals(Orientation.VERTICAL, back.getOrientation());
        assertEquals(start, back.getStartDate());
        assertEquals(end, back.getEndDate());
        assertEquals(List.of(items.get(0).getId(), items.get(1).getId()), List.of(back.getSelectedIds()));
        assertFalse(back.getTimelineFlag());
    }

    @Test
    void theAnnotationIconListDrawsNoIconForAValueWithoutOne() throws Exception {
        JLabel cell = edt(() -> {
            AnnotationEditDialog.getIcon("annotation01.png");
            JList list = new JList();
            // A value with an icon is rendered first, so the null cell must not carry that icon
            // over.
            AnnotationEditDialog.getIconCombo().getRenderer().getListCellRendererComponent(list, "annotation01.png", 0, false, false);
            return (JLabel) AnnotationEditDialog.getIconCombo().getRenderer().getListCellRendererComponent(list, null, -1, false, false);
        });
        assertNull(cell.getIcon());
    }
}

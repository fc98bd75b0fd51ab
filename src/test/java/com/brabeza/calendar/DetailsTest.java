/*
 * JUnit tests of the activity details panel, all sharing one program opened once in a static
 * temporary directory, so tests that change the view mode or a task's critical flag put them back
 * at their end. show selects a task's row and posts an event for it; shown reads the label that a
 * caption label points to; table finds a table by its model class. click sends press, release and
 * click, and form steps through the entry tab for the task Test.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.brabeza.calendar.TestProjects.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.Amount;
import com.brabeza.Item;
import com.brabeza.Unit;

/** The activity details: a task's fields and related tables, stepping, jumps, notes, links and new entries. */
class DetailsTest {

    @TempDir
    static Path home;

    static ActivityDetailPanel panel;

    /** Opens the sample in the program; the details are its own panel. */
    @BeforeAll
    static void load() throws Exception {
        open(home);
        panel = ActivityDetailPanel.getInstance();
    }

    /** Shows a task as a click on its name in the task sheet does. */
    static void show(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            RecordModel model = SPVFrame.getRecordModel();
            int row = model.indexOfId(item(name).getId());
            // The row is selected before the event is posted, and the TypedCount carries the same
            // model and row.
            model.setSelectedRow(row);
            SPVFrame.postEvent(5, new TypedCount(model, row));
        });
    }

    /** The value shown beside the label of this key. */
    static String shown(String key) {
        // Only a caption label with labelFor set counts; its target label holds the value.
        return all(panel, JLabel.class).stream().filter(l -> Messages.getMessage(key).equals(l.getText())
                && l.getLabelFor() != null).map(l -> ((JLabel) l.getLabelFor()).getText()).findFirst().get();
    }

    static JTable table(Class<?> model) {
        // Compares classes exactly, so only a model of that very class matches.
        return all(panel, JTable.class).stream().filter(t -> t.getModel().getClass() == model).findFirst().get();
    }

    static void click(Component c, Point p, int button) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Pressed, released, clicked in that order; isPopupTrigger is true only on the press
            // of button 3, so a right click opens a single popup.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, p.x, p.y, 1,
                        button == 3 && id == MouseEvent.MOUSE_PRESSED, button));
        });
    }

    @Test
    void aTaskShowsItsFieldsResourcesAndPredecessors() throws Exception {
        show("Review spec");
        Item task = item("Review spec");
        // Showing a task selects the details panel itself.
        assertSame(panel, SPVFrame.views.getSelected());
        assertEquals("Review spec", shown("activitydetailpanel.name"));
        // Values 2, 3 and 4 of the task are compared with the start, finish and duration shown.
        assertEquals(DateFormatter.formatTime((Date) task.getValue(2)), shown("activitydetailpanel.start"));
        assertEquals(DateFormatter.formatTime((Date) task.getValue(3)), shown("activitydetailpanel.finish"));
        assertEquals(task.getValue(4).toString(), shown("activitydetailpanel.duration"));
        assertEquals(Messages.getMessage("activitydetailpanel.fixedunits"), shown("activitydetailpanel.type"));
        assertEquals("0", shown("activitydetailpanel.complete"));
        // Column 1 of the first row holds the name in both tables.
        assertEquals("Ann", table(ResourceTableModel.class).getValueAt(0, 1));
        assertEquals("Write spec", table(PredecessorTableModel.class).getValueAt(0, 1));
    }

    @Test
    void nextAndPreviousStepThroughTheTasks() throws Exception {
        show("Review spec");
        // Next goes from Review spec to Build, and two steps back land on Write spec, so the order
        // is Write spec, Review spec, Build.
        press(panel, "activitydetailpanel.next");
        assertEquals("Build", shown("activitydetailpanel.name"));
        press(panel, "activitydetailpanel.previous");
        press(panel, "activitydetailpanel.previous");
        assertEquals("Write spec", shown("activitydetailpanel.name"));
    }

    @Test
    void theModesShowCriticalPredecessorsAndSuccessors() throws Exception {
        // Marking Build critical makes it a critical predecessor of Test; Review spec then shows
        // none.
        item("Build").getTask().setCritical(true);
        SwingUtilities.invokeAndWait(() -> ActivityDetailPanel.setViewMode(ViewMode.RESOURCE_CRITICAL_PREDECESSOR));
        show("Test");
        JTable critical = table(CriticalPredecessorTableModel.class);
        assertTrue(critical.isShowing());
        assertEquals("Build", critical.getValueAt(0, 1));
        show("Review spec");
        assertEquals(0, critical.getRowCount());
        // Reset because the program is shared by all the tests in the class.
        item("Build").getTask().setCritical(false);

        SwingUtilities.invokeAndWait(() -> ActivityDetailPanel.setViewMode(ViewMode.PREDECESSOR_SUCCESSOR));
        show("Write spec");
        // Successors are shown in a plain RowTableModel table.
        JTable successors = table(RowTableModel.class);
        assertTrue(successors.isShowing());
        assertEquals("Review spec", successors.getValueAt(0, 1));
        // Mode restored so the tests that follow see resource and predecessor tables.
        SwingUtilities.invokeAndWait(() -> ActivityDetailPanel.setViewMode(ViewMode.RESOURCE_PREDECESSOR));
    }

    @Test
    void theTableModeHoldsWhenAnAssignmentInTheResourcesOpensItsTask() throws Exception {
        SwingUtilities.invokeAndWait(() -> ActivityDetailPanel.setViewMode(ViewMode.PREDECESSOR_SUCCESSOR));
        JTable assignments = ResourcesTest.table(SPVFrame.resourceView);
        // A left click on the assignment opens its task, and the successor table must still be
        // showing afterwards.
        click(assignments, assignments.getCellRect(1, 1, true).getLocation(), 1); // Ann on Write spec
        assertEquals("Write spec", shown("activitydetailpanel.name"));
        assertTrue(table(RowTableModel.class).isShowing());
        SwingUtilities.invokeAndWait(() -> ActivityDetailPanel.setViewMode(ViewMode.RESOURCE_PREDECESSOR));
    }

    @Test
    void aClickOnAPredecessorShowsItAndOnAResourceOpensTheResources() throws Exception {
        show("Test");
        JTable predecessors = table(PredecessorTableModel.class);
        // Clicking a predecessor row moves the details to that task.
        click(predecessors, predecessors.getCellRect(0, 1, true).getLocation(), 1);
        assertEquals("Build", shown("activitydetailpanel.name"));
        JTable resources = table(ResourceTableModel.class);
        // A resource row instead switches to the resource view.
        click(resources, resources.getCellRect(0, 1, true).getLocation(), 1);
        assertSame(SPVFrame.resourceView, SPVFrame.views.getSelected());
    }

    @Test
    void aControlReleaseLeftOfTheTaskSheetsCellsLeavesItsSelection() throws Exception {
        DataTable sheet = SPVFrame.taskSheet.view;
        Rectangle cell = sheet.getCellRect(2, 1, true);
        int selected = sheet.getSelectedRow();
        // x is -5, left of every cell, with Ctrl held.
        SwingUtilities.invokeAndWait(() -> sheet.dispatchEvent(new MouseEvent(sheet, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, -5, cell.y + 5, 1, false, MouseEvent.BUTTON1)));
        assertEquals(selected, sheet.getSelectedRow());
    }

    @Test
    void theNotesTabShowsTheNotesAndItsLinksPopUpWhereClicked() throws Exception {
        show("Write spec");
        JTextArea notes = all(panel, JTextArea.class).get(0);
        assertEquals("Spec note", notes.getText());
        show("Build");
        // Build's notes begin with a numbered link line.
        assertTrue(notes.getText().startsWith("1 " + Messages.getMessage("activitydetailpanel.link")));
        // Tab change before the right click; the tab is put back to 0 at the end.
        SwingUtilities.invokeAndWait(() -> all(panel, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(1));
        click(notes, new Point(20, 10), 3);
        // The open popup is the first element of the menu selection path.
        JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertSame(notes, popup.getInvoker());
        Point at = notes.getLocationOnScreen();
        // The popup's top-left corner is at the click point, 20 by 10 inside the notes area.
        assertEquals(new Point(at.x + 20, at.y + 10), popup.getLocationOnScreen());
        // Entry 2 of the popup opens the link, and its path is the link from Build's notes.
        OpenFileAction open = (OpenFileAction) ((JMenuItem) popup.getComponent(2)).getAction();
        assertEquals("http://example.com/build", open.path);
        SwingUtilities.invokeAndWait(() -> {
            // Popup hidden and tab reset, so the shared panel is left as it was found.
            popup.setVisible(false);
            all(panel, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(0);
        });
    }

    /** Test's entry tab on the form of this chooser, dated 18/03/24, with this choice and its number field's text. */
    static EntryPanel form(String chooser, String choice, int field, String text) throws Exception {
        show("Test");
        EntryPanel entries = all(panel, EntryPanel.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            // The static reset runs before each form, since every test shares the one panel.
            EntryPanel.reset();
            button(entries, chooser).setSelected(true);
        });
        // Continue moves on to the form for the chosen kind, where the date, choice and number
        // field are then set.
        press(entries, "entrypanel.continue");
        SwingUtilities.invokeAndWait(() -> {
            all(entries, DateField.class).get(0).setText("18/03/24");
            button(entries, choice).setSelected(true);
            all(entries, NumberField.class).get(field).setText(text);
        });
        return entries;
    }

    @Test
    void theEntryTabAddsACountEntryWithAFinishDate() throws Exception {
        // the finish date goes into a 6-digit field
        press(form("entrypanel.command.count", "entrypanel.finish", 1, "22/03/24"), "entrypanel.command.submit");
        SwingUtilities.invokeAndWait(() -> { }); // the status line is set after the press
        // The expected status text joins the added message, the task name and both dates.
        String added = Messages.getMessage("entrypanel.added") + " Test: 18/03/24 - 22/03/24";
        assertTrue(all(SPVFrame.mainFrame.getContentPane(), JLabel.class).stream().anyMatch(l -> added.equals(l.getText())));
    }

    @Test
    void aNonNumericAmountOrPercentIsRefusedWithAMessage() throws Exception {
        EntryPanel entries = form("entrypanel.command.amount", "entrypanel.amount", 0, "abc");
        // Text in the amount field is refused with the amount message, and in the percent form
        // with the percent one.
        assertEquals(Messages.getMessage("entrypanel.error.amount"), answer(entries, "entrypanel.command.submit", JOptionPane.OK_OPTION));
        entries = form("entrypanel.command.rate", "entrypanel.percent", 0, "abc");
        assertEquals(Messages.getMessage("entrypanel.error.percent"), answer(entries, "entrypanel.command.submit", JOptionPane.OK_OPTION));
        assertTrue(SPVFrame.isKeyInputEnabled()); // the action has ended
    }

    @Test
    void entryBuilderAddsEntriesAndRefusesIncompleteOnes() {
        Item task = item("Docs");
        Date day = (Date) task.getValue(2);
        EntryBuilder rate = new EntryBuilder();
        rate.setDate(day);
        rate.setCount(50);
        rate.setNote("half");
        // addTo returns the error messages; an empty list means the entry was added.
        assertTrue(rate.addTo(task).isEmpty());
        // describe gives the task, the date, the count with a percent sign and the note in
        // brackets.
        assertEquals("Docs: " + DateFormatter.formatDefault(day) + ", 50% (half)", rate.describe());

        EntryBuilder empty = new EntryBuilder();
        empty.setDate(day);
        assertEquals(List.of(Messages.getMessage("entrybuilder.error.value")), empty.addTo(task));
        EntryBuilder backwards = new EntryBuilder();
        backwards.setDate(day);
        // A second date one day (86400000 ms) before the first gives the order error.
        backwards.setSecondDate(new Date(day.getTime() - 86400000L));
        assertEquals(List.of(Messages.getMessage("entrybuilder.error.order")), backwards.addTo(task));
        EntryBuilder noTask = new EntryBuilder();
        noTask.setStartDate(day);
        noTask.setPeriod(new Amount(0, Unit.HOURS, SPVFrame.getDocument()));
        // A null task and a zero-hour period give both errors, task first.
        assertEquals(List.of(Messages.getMessage("entrybuilder.error.task"), Messages.getMessage("entrybuilder.error.amount")),
                noTask.addTo(null));
    }
}

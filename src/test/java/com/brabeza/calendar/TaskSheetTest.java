/*
 * Works on the program's own sheet, opened on the sample project, through the same inputs a user
 * gives: synthetic mouse events, popup items found by message key, buttons, and actions run on the
 * event thread. Cells are located by model field, converted to the current view column, and by the
 * task name in field 1, so moved or hidden columns don't break the lookups. The sheet, search
 * field, filters and open file are shared by every test, so several tests put them back at their
 * end, and view 1 is shown again before each test.
 */
package com.brabeza.calendar;

import static com.brabeza.calendar.TestProjects.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Relation;
import net.sf.mpxj.Task;
import net.sf.mpxj.mspdi.MSPDIWriter;
import net.sf.mpxj.reader.UniversalProjectReader;

/** The task sheet as the frame holds it: rows, cell action, column insert, refresh and find. */
public class TaskSheetTest {

    @TempDir
    static Path dir;

    static ColumnTable sheet;

    /** Opens the sample in the program; the sheet is the program's own. */
    @BeforeAll
    static void load() throws Exception {
        open(dir);
        sheet = SPVFrame.taskSheet;
    }

    @BeforeEach
    void showTheSheet() throws Exception {
        SwingUtilities.invokeAndWait(() -> SPVFrame.views.showView(1));
    }

    static void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three rounds let handlers that post further events finish before the test reads the
            // sheet.
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /** The popup menu the last popup-trigger press showed. */
    static JPopupMenu popup() {
        return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }

    /** A popup-trigger press (or a plain click) in the middle of the cell or header of a view column. */
    void mouse(JComponent target, int id, boolean popup, int row, int viewCol) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // For the header (row -1), the row 0 cell gives the column's x range, and y is then 5,
            // inside the header.
            Rectangle r = sheet.view.getCellRect(Math.max(row, 0), viewCol, true);
            // The point is 8 pixels inside the cell's right edge, e.g. a cell at x 100 that is 75
            // wide gives x 167; a popup press uses button 3 and a plain click button 1.
            target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, r.x + r.width - 8,
                    row < 0 ? 5 : r.y + r.height / 2, 1, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
        });
        idle();
    }

    int viewColumn(int field) {
        return sheet.view.convertColumnIndexToView(field);
    }

    String cell(String name, int field) {
        for (int r = 0; r < sheet.view.getRowCount(); r++) {
            // The first row whose name in field 1 matches is used; null comes back when no row
            // matches or the cell is empty.
            if (name.equals(sheet.view.getValueAt(r, viewColumn(1)))) {
                Object v = sheet.view.getValueAt(r, viewColumn(field));
                return v == null ? null : v.toString();
            }
        }
        return null;
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (int r = 0; r < sheet.view.getRowCount(); r++) {
            names.add((String) sheet.view.getValueAt(r, viewColumn(1)));
        }
        return names;
    }

    @Test
    void sheetListsEveryTaskButTheSummary() throws Exception {
        assertEquals(List.of("Design", "Write spec", "Review spec", "Build", "Test", "Docs", "Ship"), names());
        for (int field : new int[] {0, 1, 2, 3, 4, 5, 9, 25, 180}) {
            // A hidden or absent field converts to -1, so every field listed here must have a view
            // column.
            assertTrue(viewColumn(field) > -1, "column " + field);
        }
        assertEquals("Start No Earlier Than", cell("Build", 25));
        assertEquals("Fixed Units", cell("Build", 180));
        assertEquals("Yes", cell("Write spec", 11));
        assertEquals("No", cell("Build", 11));
        // Predecessors are shown by ID: Review spec follows Write spec, which has ID 2.
        assertEquals("2", cell("Review spec", 9));
        assertEquals("5 days", cell("Build", 4));
    }

    @Test
    void clickOnNameShowsTheTaskDetails() throws Exception {
        Thread.sleep(500); // the sheet ignores a click within 0.5 s of a popup press (of another test)
        mouse(sheet.view, MouseEvent.MOUSE_CLICKED, false, names().indexOf("Build"), viewColumn(1));
        assertEquals(5, SPVFrame.views.getSelected().getViewId());
        assertEquals("Build", sheet.getModel().getSelectedItem().getName());
    }

    @Test
    void headerPopupInsertsAColumnThatStaysAfterRefresh() throws Exception {
        // Duration is field 4; its header name is kept so the insert dialog can pick it again.
        String duration = sheet.getModel().getColumnName(4);
        int was = viewColumn(4);
        // Row -1 aims at the header, and the column is hidden first so the insert has something to
        // bring back.
        mouse(sheet.view.getTableHeader(), MouseEvent.MOUSE_PRESSED, true, -1, was);
        press(popup(), "columntable.hide");
        assertEquals(-1, viewColumn(4));
        int at = viewColumn(2);
        mouse(sheet.view.getTableHeader(), MouseEvent.MOUSE_PRESSED, true, -1, at);
        // The inserted column takes the view position of the column that was clicked, so field 4
        // lands where field 2 stood.
        answer(popup(), "columntable.insert", d -> {
            all(d, JList.class).get(0).setSelectedValue(duration, false);
            all(d, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
        });
        idle();
        assertEquals(at, viewColumn(4));
        // A refresh reloads the rows but must keep the inserted column at the same position.
        SwingUtilities.invokeAndWait(() -> new RefreshAction(null, "", null).actionPerformed(null));
        idle();
        assertEquals(at, viewColumn(4));
        assertEquals(7, sheet.view.getRowCount());
        SwingUtilities.invokeAndWait(() -> { // the column back in its place for the other tests
            sheet.view.moveColumn(at, was);
            sheet.setChanged(true);
        });
    }

    @Test
    void findNarrowsTheRowsByTextAndByAPickedValue() throws Exception {
        find("spec");
        assertEquals(List.of("Write spec", "Review spec"), names());
        // the rows are filtered: each view row still gives its own task
        assertEquals("Review spec", sheet.getModel().getItem(sheet.getModel().indexOfId(sheet.getModel().getItemId(1))).getName());

        // Row 0 is now Write spec; picking alpha from field 150 of that row puts it into the
        // search field and filters the sheet down to that task alone.
        mouse(sheet.view, MouseEvent.MOUSE_PRESSED, true, 0, viewColumn(150));
        answer(popup(), "columntable.findvalue", d -> {
            all(d, JComboBox.class).get(0).setSelectedItem("alpha");
            button(d, "choicedialog.ok").doClick();
        });
        idle();
        assertEquals("alpha", ColumnTable.getSearchField(sheet).getText());
        assertEquals(List.of("Write spec"), names());
        find(""); // every row again for the other tests
    }

    @Test
    void resetViewClearsTheSearchTheFiltersAndTheSelection() throws Exception {
        find("spec");
        SwingUtilities.invokeAndWait(() -> {
            SPVFrame.getFilterPanel().getTypeCombo().setSelectedItem(FilterToolBar.TYPE_OPTION_3);
            // Search text, a type filter and a selected row are all set, so the reset has all
            // three to clear.
            sheet.setSelected(item("Review spec").getId(), true);
        });
        SwingUtilities.invokeAndWait(() -> new ResetAction(SPVFrame.mainFrame, "", null).actionPerformed(null));
        idle();
        assertEquals(7, names().size());
        assertEquals("", ColumnTable.getSearchField(sheet).getText());
        assertEquals(FilterToolBar.TYPE_ALL, SPVFrame.getFilterPanel().getTypeCombo().getSelectedItem());
        assertEquals(-1, sheet.view.getSelectedRow());
    }

    @Test
    void closeEmptiesTheSheetAndTheToolbarLists() throws Exception {
        // Closing the project must leave no rows, and the toolbar's level and resource lists with
        // only 2 and 1 entries.
        SwingUtilities.invokeAndWait(() -> new CloseAction(SPVFrame.mainFrame, "", null).actionPerformed(null));
        find("");
        assertEquals(0, sheet.view.getRowCount());
        assertEquals(2, SPVFrame.getFilterPanel().getLevelCombo().getItemCount());
        assertEquals(1, SPVFrame.getFilterPanel().getResourceCombo().getItemCount());
        // The sample is opened again for the tests that follow.
        open(dir);
    }

    static void find(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ColumnTable.getSearchField(sheet).setText(text);
            button(sheet, "columntable.find").doClick();
        });
    }

    @Test
    void aSecondTableLeavesTheSheetItsRows() throws Exception {
        // Building another DataTable on the event thread must not take over or empty the sheet's
        // rows.
        edt(DataTable::new);
        assertEquals(7, names().size());
        assertEquals("Design", names().get(0));
    }

    @Test
    void nextStaysOnTheLastTaskWhenAFilterHidesIt() throws Exception {
        JMenu saved = SPVFrame.savedFilters();
        SwingUtilities.invokeAndWait(() -> {
            // Ship is selected before the first saved filter hides every task except Design;
            // selectNext must stay on Ship rather than move to a hidden row.
            sheet.setSelected(item("Ship").getId(), false);
            saved.getItem(0).doClick();
        });
        assertEquals(List.of("Design"), names());
        assertEquals("Ship", edt(() -> sheet.getModel().selectNext()).getName());
        SwingUtilities.invokeAndWait(() -> saved.getItem(3).doClick());
    }

    @Test
    void aProjectWithoutTasksOpensAfterAnother() throws Exception {
        File empty = dir.resolve("empty.xml").toFile();
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        // A project with only a default calendar and no tasks is written, so opening it meets an
        // empty task list.
        new MSPDIWriter().write(project, empty);
        open(empty);
        // The title ending in the file name shows that the empty project really opened; the sample
        // is then loaded again.
        assertTrue(SPVFrame.mainFrame.getTitle().endsWith("empty.xml"));
        open(dir);
    }

    @Test
    void unknownIdIsNotFound() throws Exception {
        // An ID that no task has gives -1 instead of an index.
        assertEquals(-1, sheet.getModel().indexOfId(9999));
    }

    @Test
    void predecessorIdsAreSeparatedByCommas() throws Exception {
        // The file from write is read with the MPXJ universal reader, and Test and Docs are then
        // added as predecessors of Ship.
        File file = write(dir);
        ProjectFile project = new UniversalProjectReader().read(file);
        Task ship = project.getTasks().stream().filter(t -> "Ship".equals(t.getName())).findFirst().get();
        for (Task t : project.getTasks()) {
            if ("Test".equals(t.getName()) || "Docs".equals(t.getName())) {
                ship.addPredecessor(new Relation.Builder().targetTask(t));
            }
        }
        File two = dir.resolve("two.xml").toFile();
        new MSPDIWriter().write(project, two);
        open(two);
        assertNotNull(cell("Ship", 9));
        // IDs follow the listed order, so Test and Docs are 5 and 6, joined by a comma with no
        // space.
        assertEquals("5,6", cell("Ship", 9));
    }
}

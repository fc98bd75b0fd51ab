/*
 * Checks the usage figures that UsageCalculator derives from the sample's assignments, and how the
 * ItemPanel with view id 3 shows them. That panel has a tree of task and assignment rows on the
 * left and a grid of PeriodValue cells per period on the right. Cells are found by their column's
 * key, which is the local-midnight millisecond time of a day as text. The tests also cover
 * collapsing rows, stepping the selection, copying with Ctrl+C and saving the column layout in
 * SettingsStore.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ItemData;
import com.brabeza.ResourceEntry;
import com.brabeza.Unit;

class UsageTest {

    /**
     * Static, so one directory is shared by every test in the class; each load writes sample.xml
     * into it again and reopens it.
     */
    @TempDir
    static Path home;

    static Entry entry;

    @BeforeEach
    void load() throws Exception {
        // Each test starts from a freshly opened sample, so collapsed rows or a changed zoom from
        // one test do not carry over.
        entry = TestProjects.open(home);
    }

    static String day(int d) {
        // Epoch milliseconds at local midnight, as a string, the form the usage maps and grid
        // columns use as keys.
        return Long.toString(Date.from(LocalDate.of(2024, 3, d).atStartOfDay(ZoneId.systemDefault()).toInstant()).getTime());
    }

    static ItemPanel panel() {
        return (ItemPanel) TestProjects.view(3);
    }

    static double hours(Object periodValue) {
        return ((PeriodValue) periodValue).getValue();
    }

    // the grid cell of a left-table row on the period starting on March d
    static Object cell(ItemPanel p, int row, int d) {
        TimelineTableModel model = ((DataTable2) p.getSelectionComponent()).model;
        // Linear search of the grid columns for the one keyed on that day; returns null when the
        // current zoom has no such column.
        for (int c = 0; c < model.getColumnCount(); c++)
            if (((Row) model.getColumn(c)).key.equals(day(d)))
                return model.getValueAt(row, c);
        return null;
    }

    @Test
    void anAssignmentOfAFlatContourOnTheStandardCalendarWorksEightHoursADay() {
        // Item 2 is Write spec in the sample's order: Sample, Design, Write spec.
        ItemData spec = entry.getItems().get(2).getData().getFirst();
        // Clears the cached results for this entry, so the figures are computed afresh.
        UsageCalculator.resetCache(entry);
        HashMap<String, PeriodValue> usage = UsageCalculator.getUsageMap(spec, 0);
        // Write spec runs on days 4..6, three days at 8 h each, so the map has three entries.
        assertEquals(3, usage.size());
        for (int d = 4; d <= 6; d++)
            assertEquals(8.0, usage.get(day(d)).getValue(), 0.01);
        // by resource, summed over Bob's two assignments in the week of the 11th; a copy of his id still matches
        ResourceEntry bob = entry.getResources().get(1);
        TimelineDates.setRange(entry.getStartDate(), entry.getEndDate());
        HashMap week = UsageCalculator.getUsageByResource(new ResourceEntry(new Integer(bob.getId()), "Bob", null, null, null), 2);
        // Build and Docs each give 40 h in that week: 40 + 40 = 80.
        assertEquals(80.0, ((PeriodValue) week.get(day(11))).getValue(), 0.01);
    }

    @Test
    void theGridListsAssignmentRowsAndSummariesAddUpPerDayAndPerWeek() throws Exception {
        ItemPanel p = panel();
        ItemTableModel2 rows = p.getItemModel();
        // Sample, Design, Write spec, Ann, Review spec, Ann, Build, Bob, Test, Cy, Docs, Bob, Ship
        assertEquals(13, rows.getRowCount());
        // Row 3 is the resource row under Write spec, and column 1 holds the names.
        assertEquals("Ann", rows.getValueAt(3, 1));
        // That resource row carries Write spec's 8 h on day 5.
        assertEquals(8.0, hours(cell(p, 3, 5)), 0.01);
        // Design on day 7 is Review spec's 8 h.
        assertEquals(8.0, hours(cell(p, 1, 7)), 0.01);
        // The root on day 11 adds Build and Docs: 8 + 8 = 16.
        assertEquals(16.0, hours(cell(p, 0, 11)), 0.01);
        ((DataTable2) p.getSelectionComponent()).reloadColumns(2);
        // With reloadColumns(2), the column keyed on day 4 covers that week: 24 h of Write spec +
        // 16 h of Review spec = 40.
        assertEquals(40.0, hours(cell(p, 1, 4)), 0.01);
        // The root's week of day 11 is Build 40 + Docs 40 = 80, since Test starts on day 18.
        assertEquals(80.0, hours(cell(p, 0, 11)), 0.01);
    }

    @Test
    void switchingTheZoomBackShowsTheDaysAgain() throws Exception {
        ItemPanel p = panel();
        DataTable2 grid = (DataTable2) p.getSelectionComponent();
        // With zoom 3, the first column is keyed on day 1 and holds the root's whole 160 h.
        grid.reloadColumns(3);
        assertEquals(160.0, hours(cell(p, 0, 1)), 0.01);
        grid.reloadColumns(0);
        // Back to daily columns: days 4 to 29 inclusive give 26.
        assertEquals(26, grid.getColumnCount());
        assertEquals(8.0, hours(cell(p, 2, 4)), 0.01);
    }

    @Test
    void collapsingATaskHidesItsAssignmentRowsAndNavigationStopsAtTheEnds() throws Exception {
        ItemPanel p = panel();
        ItemTable table = (ItemTable) p.getTable();
        ItemTableModel2 rows = p.getItemModel();
        Item build = entry.getItems().get(4);
        // selectRow on a task toggles its collapse; Build's one assignment row goes, 13 rows
        // become 12, and Test moves up to row 7.
        rows.selectRow(build.getId());
        assertEquals(12, rows.getRowCount());
        assertEquals("Test", rows.getValueAt(7, 1));
        // the details step through the model rows, hidden ones included
        table.setSelectedRow(12);
        // Index 12 counts the hidden row, so it reaches Ship, the last item.
        assertEquals("Ship", table.getSelectedItem().getName());
        // selectNext on the last row stays on Ship rather than wrapping, and selectPrevious on row
        // 0 stays on Sample.
        assertEquals("Ship", table.selectNext().getName());
        table.setSelectedRow(0);
        assertEquals("Sample", table.selectPrevious().getName());
    }

    @Test
    void collapsingASummaryHidesItsSubtasksAndExpandingShowsThemAgain() throws Exception {
        ItemPanel p = panel();
        ItemTableModel2 rows = p.getItemModel();
        Integer design = entry.getItems().get(1).getId();
        rows.selectRow(design);
        // Collapsing Design hides its two subtasks and their two assignment rows: 13 - 4 = 9, with
        // Build now at row 2.
        assertEquals(9, rows.getRowCount());
        assertEquals("Build", rows.getValueAt(2, 1));
        // The grid rows follow the collapse: row 2 now gives Build's 8 h on day 11.
        assertEquals(8.0, hours(cell(p, 2, 11)), 0.01);
        // A second selectRow on the same summary expands it again.
        rows.selectRow(design);
        assertEquals("Write spec", rows.getValueAt(2, 1));
    }

    static void ctrlC(JTable table) {
        // Takes the table's own Ctrl+C binding from its ancestor input map and runs the bound
        // action directly, with no key event or focus needed.
        Object key = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .get(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
        table.getActionMap().get(key).actionPerformed(null);
    }

    @Test
    void ctrlCCopiesTheSelectedBlockAsTabSeparatedText() throws Exception {
        ItemPanel p = panel();
        ItemTable table = (ItemTable) p.getTable();
        SwingUtilities.invokeAndWait(() -> {
            // Anchor at row 1 column 0, then extend to row 2 column 1: a 2 x 2 block.
            table.changeSelection(1, 0, false, false);
            table.changeSelection(2, 1, false, true);
            ctrlC(table);
        });
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertEquals("1\tDesign\n2\t  Write spec\n", text);
        DataTable2 grid = (DataTable2) p.getSelectionComponent();
        SwingUtilities.invokeAndWait(() -> {
            // Grid rows 2 and 3, Write spec and its resource row, over the first two day columns,
            // days 4 and 5, each holding 8 h.
            grid.changeSelection(2, 0, false, false);
            grid.changeSelection(3, 1, false, true);
            ctrlC(grid);
        });
        text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // Built through PeriodValue.toString, so the expected text uses the same formatting as the
        // copy.
        String h = new PeriodValue(8, Unit.HOURS).toString();
        assertEquals(h + "\t" + h + "\n" + h + "\t" + h + "\n", text);
    }

    @Test
    void theColumnOrderIsSavedOnAHeaderDragAndRestored() throws Exception {
        SettingsStore.set("usage.order", "1,0,4");
        SettingsStore.set("usage.widths", "200,30,80");
        // The saved order and widths are in place before the panel is built on the event thread.
        ItemPanel p = TestProjects.edt(ItemPanel::new); // a new view reads the saved layout
        ItemTable table = (ItemTable) p.getTable();
        assertEquals(3, table.getColumnCount());
        assertEquals(1, table.convertColumnIndexToModel(0));
        // Model column 1, shown first, keeps its saved 200 px.
        assertEquals(200, table.getColumnModel().getColumn(0).getWidth());
        // Moves model column 4 from view position 2 to the front; the release on the header then
        // saves the new layout.
        table.moveColumn(2, 0);
        table.mouseReleased(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        assertEquals("4,1,0", SettingsStore.get("usage.order"));
        // The widths follow the same view order: 80, 200, 30.
        assertEquals("80,200,30", SettingsStore.get("usage.widths"));
        SettingsStore.set("usage.order", "");
        SettingsStore.set("usage.widths", "");
        // With both settings empty, a new panel shows its 9 columns.
        assertEquals(9, TestProjects.edt(ItemPanel::new).getTable().getColumnCount());
    }
}

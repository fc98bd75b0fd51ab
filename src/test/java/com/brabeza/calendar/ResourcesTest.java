/*
 * Checks the resource view and the day task list against the sample project, which is opened once
 * into a temporary home, and all tests share the Entry that this returns. Each view's table is
 * reached through the scroll pane that is the view's last child. Column contents are compared as
 * comma-joined strings, so blank cells show up as empty places between commas.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.Entry;
import com.brabeza.ResourceEntry;

class ResourcesTest {

    @TempDir
    static Path home;

    static Entry entry;

    @BeforeAll
    static void load() throws Exception {
        entry = TestProjects.open(home);
    }

    static JTable table(JComponent view) {
        // The table is the viewport view of the scroll pane that is the view's last child
        // component.
        return (JTable) ((JScrollPane) view.getComponent(view.getComponentCount() - 1)).getViewport().getView();
    }

    static String names(JTable table, int column) {
        StringBuilder s = new StringBuilder();
        // A comma goes after every row except the last, so "Cy," is the Cy row followed by one
        // more row whose cell is empty.
        for (int r = 0; r < table.getRowCount(); r++)
            s.append(table.getValueAt(r, column)).append(r < table.getRowCount() - 1 ? "," : "");
        return s.toString();
    }

    @Test
    void everyResourceIsListedWithItsAssignmentsAndCollapses() throws Exception {
        SwingUtilities.invokeAndWait(() -> SPVFrame.resourceView.displayEntry(entry));
        JTable table = table(SPVFrame.resourceView);
        // Each resource row is followed by one row per assignment, with a blank name column: Ann
        // has two, Bob two and Cy one.
        assertEquals("Ann,,,Bob,,,Cy,", names(table, 0));
        assertEquals("ann@example.com,Write spec,Review spec,bob@example.com,Build,Docs,cy@example.com,Test", names(table, 1));
        ResultTreeModel model = (ResultTreeModel) table.getModel();
        Integer ann = entry.getResources().getFirst().getId();
        assertTrue(model.isExpanded(ann));
        // Collapsing Ann drops her two assignment rows and leaves Bob and Cy as they were.
        model.toggleRow(ann);
        assertFalse(model.isExpanded(ann));
        assertEquals("Ann,Bob,,,Cy,", names(table, 0));
    }

    @Test
    void postingResourceIdsShowsTheViewWithOnlyThoseResources() throws Exception {
        ResourceEntry bob = entry.getResources().get(1);
        Vector<Integer> ids = new Vector<Integer>();
        ids.add(bob.getId());
        // Posting event 2 with a list of resource IDs must select the resource view and keep only
        // Bob and his assignments.
        SwingUtilities.invokeAndWait(() -> SPVFrame.postEvent(2, ids));
        assertTrue(SPVFrame.views.getSelected() == SPVFrame.resourceView);
        assertEquals("bob@example.com,Build,Docs", names(table(SPVFrame.resourceView), 1));
    }

    @Test
    void theTaskListShowsEveryTaskButTheSummaryOrThoseOfADay() throws Exception {
        SwingUtilities.invokeAndWait(() -> SPVFrame.dayView.displayEntry(entry));
        JTable table = table(SPVFrame.dayView);
        assertEquals("Design,Write spec,Review spec,Build,Test,Docs,Ship", names(table, 1));
        assertEquals("Bob", table.getValueAt(3, 9));
        assertEquals("20%", table.getValueAt(3, 4));
        assertEquals("Test", ((JLabel) table.getCellRenderer(4, 1).getTableCellRendererComponent(
                table, table.getValueAt(4, 1), false, false, 4, 1)).getText());
        // Row 3 is Build. If its column 3 holds no Date, a null day is posted; otherwise the day
        // bucket must narrow the list to that day's tasks, Build and Docs.
        Date day = table.getValueAt(3, 3) instanceof Date ? (Date) table.getValueAt(3, 3) : null;
        SwingUtilities.invokeAndWait(() -> SPVFrame.postEvent(6, new DateBucket(day, Period.DAY)));
        assertEquals("Build,Docs", names(table, 1));
    }
}

/*
 * Checks loading and saving of projects: the sample's outline, links, notes, assignments and
 * resources as an Entry, a save-as that reloads to the same items, failures reported on the main
 * window's status line rather than thrown, defaults filled in for a bare in-memory project,
 * work-time conversion of amounts, and the row flags of a CheckedSet. Each test gets its own
 * temporary directory and reopens the sample through TestProjects.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.ActivityState;
import com.brabeza.Amount;
import com.brabeza.ChildList;
import com.brabeza.Document;
import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ItemData;
import com.brabeza.SaveException;
import com.brabeza.Unit;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;

class LoaderTest {
    @TempDir
    Path dir;

    /**
     * Joins values 0 and 8 around the name for each item, so a whole outline compares as one
     * string in load order.
     */
    private static ArrayList<String> names(Entry entry) {
        ArrayList<String> names = new ArrayList<String>();
        for (Item item : entry.getItems()) {
            names.add(item.getValue(0) + " " + item.getName() + " " + item.getValue(8));
        }
        return names;
    }

    @Test
    void loadBuildsTheOutlineWithLinksNotesAndAssignments() throws Exception {
        Entry entry = TestProjects.open(dir);
        LinkedList<Item> items = entry.getItems();
        assertEquals("[0 Sample 0, 1 Design 1, 2 Write spec 2, 3 Review spec 2, 4 Build 1, 5 Test 1, 6 Docs 1, 7 Ship 1]",
            names(entry).toString());
        Item design = items.get(1), spec = items.get(2), review = items.get(3), build = items.get(4);
        assertEquals(Boolean.TRUE, items.get(0).getValue(7));
        assertSame(design, spec.getParent());
        assertEquals(2, design.getChildren().size());
        // A task without children reports null, not an empty list.
        assertNull(spec.getChildren());
        // The link is recorded on both ends: the review's ChildList points at spec, and spec's
        // linked ids start with the review's id.
        assertSame(spec, ((ChildList) review.getValue(9)).getLinks().get(0).getItem());
        assertEquals(review.getId(), spec.getLinkedIds().getFirst());
        assertSame(review, entry.findItem(review.getId()));
        assertEquals("Spec note", spec.getRelations().getNotes());
        assertEquals("http://example.com/build", build.getRelations().getDependencies().get(0).getLink());
        assertEquals(Boolean.TRUE, spec.getValue(11));
        assertEquals(Boolean.FALSE, build.getValue(11));
        assertEquals("alpha", spec.getValue(150));
        assertEquals(3.0, ((Amount) spec.getValue(4)).getValue());
        assertEquals(100, ((Number) spec.getValue(5)).intValue());
        assertEquals(3, entry.getResources().size());
        assertEquals("ann@example.com", entry.getResources().getFirst().getEmail());
        assertEquals(5, entry.getItemDataList().size());
        ItemData bob = build.getData().getFirst();
        assertEquals("Bob", bob.getResource().getName());
        // Work is compared after conversion to hours, so the check holds whatever unit the loader
        // stored it in.
        assertEquals(40.0, bob.getWork().convert(Unit.HOURS).getValue());
        assertEquals(100.0, bob.getUnits());
        assertEquals("Bob", build.getValue(10));
        // Empty because every resource named on a task matched a loaded resource; the bare-project
        // test shows the opposite case.
        assertTrue(entry.getExtraResourceNames().isEmpty());
    }

    @Test
    void saveAsWritesAProjectThatLoadsWithTheSameItems() throws Exception {
        TestProjects.open(dir);
        Document doc = SPVFrame.getDocument();
        File copy = dir.resolve("copy.xml").toFile();
        doc.saveTo(copy.getPath());
        assertEquals(names(doc.getEntry()), names(TestProjects.open(copy)));
        // Nothing creates the none directory inside the temporary one, so this save must fail with
        // SaveException.
        assertThrows(SaveException.class, () -> doc.saveTo(dir.resolve("none/x.xml").toString()));
    }

    /** the text of the main window's status line */
    private static String status() throws Exception {
        // The empty invokeAndWait returns only after events queued before it, such as status
        // updates, have run.
        SwingUtilities.invokeAndWait(() -> { });
        // The status line is whatever sits in the SOUTH slot of the content pane's BorderLayout,
        // cast to JLabel.
        return ((JLabel) ((BorderLayout) SPVFrame.mainFrame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText();
    }

    @Test
    void aSaveAsThatFailsIsShownOnTheStatusLine() throws Exception {
        TestProjects.open(dir);
        // invokeLater keeps the test thread free to find the file chooser and approve a path whose
        // directory does not exist.
        SwingUtilities.invokeLater(AppSupport::saveFileAs);
        Window dialog = TestProjects.waitFor(w -> !TestProjects.all(w, JFileChooser.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser chooser = TestProjects.all(dialog, JFileChooser.class).get(0);
            chooser.setSelectedFile(dir.resolve("none/x.xml").toFile());
            chooser.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Messages.getMessage("appsupport.saveerror"), status());
    }

    @Test
    void aFileThatIsNoProjectIsReportedNotThrown() throws Exception {
        File bad = dir.resolve("bad.xml").toFile();
        Files.writeString(bad.toPath(), "this is not a project");
        assertNull(TestProjects.open(bad));
        // The not-a-project message is followed directly by the file's path, while the missing
        // file only has to start with the general error message.
        assertEquals(Messages.getMessage("projectloader.notproject") + bad.getPath(), status());
        assertNull(TestProjects.open(dir.resolve("nosuch.xml").toFile()));
        assertTrue(status().startsWith(Messages.getMessage("projectloader.error")));
        TestProjects.open(dir);
        assertEquals(" ", status());
    }

    @Test
    void missingValuesGetDefaultsAndASummaryIsMadeUp() {
        ProjectFile project = new ProjectFile();
        Task t = project.addTask();
        t.setName("Bare");
        t.setResourceNames("Zed");
        // Built straight from a ProjectFile with no document; a summary item is made up at index 0
        // and the bare task becomes its child, and its resource name, unknown to the project, is
        // listed as extra.
        Entry entry = ProjectLoader.build(project, null);
        Item summary = entry.getItems().getFirst(), bare = entry.getItems().get(1);
        assertEquals(0, summary.getValue(0));
        assertSame(summary, bare.getParent());
        assertNotNull(bare.getValue(4));
        assertEquals(0, ((Number) bare.getValue(5)).intValue());
        assertEquals(ActivityState.FIXED_UNITS, bare.getValue(180));
        assertEquals(Boolean.FALSE, bare.getValue(189));
        assertEquals("[Zed]", entry.getExtraResourceNames().toString());
    }

    @Test
    void amountsConvertWithTheProjectsWorkingTime() throws Exception {
        // Without a document a day is 8 hours: 2 days give 16 hours, 90 minutes give 1.5, and one
        // week gives 40, that is five 8-hour days.
        assertEquals(16.0, new Amount(2, Unit.DAYS, null).convert(Unit.HOURS).getValue());
        assertEquals(1.5, new Amount(90, Unit.MINUTES, null).convert(Unit.HOURS).getValue());
        assertEquals(40.0, new PeriodValue(new Amount(1, Unit.WEEKS, null)).getValue());
        TestProjects.open(dir);
        Document doc = SPVFrame.getDocument();
        // With the document passed in, a day converts through its getMinutesPerDay, so the result
        // follows the project's own working time.
        assertEquals(doc.getMinutesPerDay() / 60.0, new Amount(1, Unit.DAYS, doc).convert(Unit.HOURS).getValue());
    }

    @Test
    void checkedSetHasOneFlagPerRowAndToggleHidesAssignments() throws Exception {
        Entry entry = TestProjects.open(dir);
        CheckedSet set = new CheckedSet(true);
        for (Item item : entry.getItems()) {
            set.addItem(item);
        }
        set.update();
        // 8 tasks, 5 assignment rows (the summary "Design" has none)
        assertEquals(13, set.getFlags().length);
        Item build = entry.getItems().get(4);
        // Collapsing Build turns exactly one flag false, 13 down to 12 shown, so its single
        // assignment row is hidden.
        set.toggle(build.getId());
        assertFalse(set.isExpanded(build.getId()));
        int shown = 0;
        for (boolean f : set.getFlags()) {
            shown += f ? 1 : 0;
        }
        assertEquals(12, shown);
    }
}

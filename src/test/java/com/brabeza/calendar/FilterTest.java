/*
 * Drives the filter toolbar against the sample project, which is opened once into a class-wide
 * temporary directory. Date ranges, presets, combo choices and saved filters each yield a filter
 * string, and passing evaluates that string against every loaded task, while sheet reads back what
 * the task sheet still shows. All tests share one project and one toolbar, so a test that changes
 * selections ends with resetSelections or with the saved filter that brings back the full list. UI
 * changes go through invokeAndWait so each assertion sees the event thread's work finished.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.DateRanges;
import com.brabeza.Entry;
import com.brabeza.Item;

class FilterTest {
    @TempDir
    static Path dir;

    static FilterToolBar bar;

    @BeforeAll
    static void load() throws Exception {
        TestProjects.open(dir);
        bar = SPVFrame.getFilterPanel();
    }

    /** names of the loaded tasks that pass the filter string */
    private static List<String> passing(String filter) {
        Entry entry = SPVFrame.getEntry();
        // Makes a check fail early when the entry does not accept the string through hasField,
        // instead of just reporting no passing tasks; DATE_ALL at the end of the first test is the
        // case where hasField is false.
        assertTrue(entry.hasField(filter));
        List<String> names = new ArrayList<String>();
        for (Item item : entry.getItems())
            if (entry.matches(item, filter))
                names.add(item.getName());
        return names;
    }

    private static List<String> items(JComboBox<?> combo) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < combo.getItemCount(); i++)
            l.add((String) combo.getItemAt(i));
        return l;
    }

    /** the task names left in the task sheet */
    private static List<String> sheet() {
        RecordModel model = SPVFrame.getRecordModel();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < model.getRowCount(); i++)
            names.add(model.getItem(model.toModelRow(i)).getName());
        return names;
    }

    private static String slot(FilterField field) {
        // Reads the slot at the FilterField's ordinal, so the enum's order has to match the order
        // of the toolbar's values list.
        return bar.getFilterValues().get(field.ordinal());
    }

    @Test
    void rangesKeepTheTasksInsideOutsideOrSpanningAPeriod() throws Exception {
        Entry entry = SPVFrame.getEntry();
        // GregorianCalendar months count from zero, so month 2 is the third month; both days fall
        // in it, four days apart.
        GregorianCalendar d11 = new GregorianCalendar(2024, 2, 11), d15 = new GregorianCalendar(2024, 2, 15);
        // customRange and between(..., false) over the same period keep disjoint sets, and Sample
        // is in neither.
        assertEquals(Arrays.asList("Build", "Docs"), passing(entry.format(DateRanges.customRange(d11.getTime(), d15.getTime()))));
        assertEquals(Arrays.asList("Design", "Write spec", "Review spec", "Test", "Ship"),
            passing(entry.format(DateRanges.between(d11.getTime(), d15.getTime(), false))));
        assertEquals(Arrays.asList("Sample", "Test"), passing(entry.format(DateRanges.singleDay(new GregorianCalendar(2024, 2, 20).getTime()))));
        // the toolbar's presets, taken from a given day
        SwingUtilities.invokeAndWait(() -> bar.applyDatePreset(FilterToolBar.DATE_WEEK, new GregorianCalendar(2024, 2, 13)));
        // applyDatePreset takes its reference day as an argument, so the result does not depend on
        // when the test runs; the week around day 13 keeps the same two tasks as the custom period
        // above.
        assertEquals(Arrays.asList("Build", "Docs"), passing(slot(FilterField.DATE)));
        SwingUtilities.invokeAndWait(() -> bar.applyDatePreset(FilterToolBar.DATE_WEEK_SPAN, new GregorianCalendar(2024, 2, 7)));
        assertEquals(Arrays.asList("Sample", "Design", "Write spec", "Review spec"), passing(slot(FilterField.DATE)));
        // DATE_ALL is not a field the entry accepts, so it is never passed to passing.
        assertFalse(entry.hasField(FilterToolBar.DATE_ALL));
    }

    @Test
    void combosListTheLevelsAndResourcesAndSendNothingUnlicensed() throws Exception {
        assertEquals(Arrays.asList(FilterToolBar.LEVEL_ALL, FilterToolBar.LEVEL_OPTION, "1", "2"), items(bar.getLevelCombo()));
        assertEquals(Arrays.asList(FilterToolBar.RESOURCE_ALL, "Ann", "Bob", "Cy"), items(bar.getResourceCombo()));
        List<String> before = sheet();
        SwingUtilities.invokeAndWait(() -> bar.getLevelCombo().setSelectedItem("1"));
        assertEquals(Arrays.asList("Sample", "Design", "Build", "Test", "Docs", "Ship"), passing(slot(FilterField.LEVEL)));
        SwingUtilities.invokeAndWait(() -> bar.getResourceCombo().setSelectedItem("Bob"));
        assertEquals(Arrays.asList("Build", "Docs"), passing(slot(FilterField.RESOURCE)));
        // With the license state read-only the combos still fill their slots, but no filter
        // request reaches ConfigContext and the sheet keeps the rows captured before.
        assertTrue(LicenseState.isReadOnly());
        assertNull(ConfigContext.getFilterRequest());
        assertEquals(before, sheet());
        SwingUtilities.invokeAndWait(() -> bar.resetSelections());
    }

    @Test
    void aSavedFilterLeavesOnlyItsTasksInTheSheetAndShowsInTheCombo() throws Exception {
        JMenu saved = SPVFrame.savedFilters();
        // Menu items are reached by index: item 1 leaves only Ship in the sheet, and item 3
        // restores all seven rows and the all-types choice.
        SwingUtilities.invokeAndWait(() -> saved.getItem(1).doClick());
        assertEquals(Arrays.asList("Ship"), sheet());
        assertEquals(SPVFrame.getEntry().format(DateRanges.ofType(189)), slot(FilterField.TYPE));
        assertEquals(FilterToolBar.TYPE_OPTION_2, bar.getTypeCombo().getSelectedItem());
        SwingUtilities.invokeAndWait(() -> saved.getItem(3).doClick());
        assertEquals(7, sheet().size());
        assertEquals(FilterToolBar.TYPE_ALL, bar.getTypeCombo().getSelectedItem());
    }

    @Test
    void openingOrClosingAProjectPutsTheCombosBackAfterASavedFilter() throws Exception {
        JMenu saved = SPVFrame.savedFilters();
        // Narrows the sheet, then reopens the project to check the reload brings back every row
        // and TYPE_ALL in the type combo.
        SwingUtilities.invokeAndWait(() -> saved.getItem(1).doClick());
        TestProjects.open(dir);
        assertEquals(7, sheet().size());
        assertEquals(FilterToolBar.TYPE_ALL, bar.getTypeCombo().getSelectedItem());
        SwingUtilities.invokeAndWait(() -> saved.getItem(1).doClick());
        SwingUtilities.invokeAndWait(() -> new CloseAction(SPVFrame.mainFrame, "", null).actionPerformed(null));
        assertEquals(FilterToolBar.TYPE_ALL, bar.getTypeCombo().getSelectedItem());
        TestProjects.open(dir);
        SwingUtilities.invokeAndWait(() -> saved.getItem(1).doClick());
        assertEquals(Arrays.asList("Ship"), sheet());
        assertEquals(FilterToolBar.TYPE_OPTION_2, bar.getTypeCombo().getSelectedItem());
        // Leaves the full list selected for the tests that follow.
        SwingUtilities.invokeAndWait(() -> saved.getItem(3).doClick());
    }

    @Test
    void theToolbarHiddenAndShownAgainIsShown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            bar.setVisible(false);
            bar.setVisible(true);
        });
        assertTrue(bar.isShowing());
    }

    @Test
    void applyingASpecOfTheLiveListKeepsTheList() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The spec is built from the very list getFilterValues returns; afterwards the list
            // must still hold five slots and take the type combo's new choice.
            bar.applyFilter(new FilterSpec("live", bar.getFilterValues()));
            bar.getTypeCombo().setSelectedItem(FilterToolBar.TYPE_OPTION_1);
        });
        assertEquals(5, bar.getFilterValues().size());
        assertEquals(Arrays.asList("Sample", "Design"), passing(slot(FilterField.TYPE)));
        SwingUtilities.invokeAndWait(() -> bar.resetSelections());
    }

    @Test
    void theCustomRangeDialogGivesStartAndEndInTheirOrder() throws Exception {
        // invokeLater leaves the test thread free to wait for the DateRangeDialog this selection
        // shows and to fill it in.
        SwingUtilities.invokeLater(() -> bar.getDateCombo().setSelectedItem(FilterToolBar.DATE_CUSTOM_RANGE));
        Window dialog = TestProjects.waitFor(w -> w instanceof DateRangeDialog);
        SimpleDateFormat f = DateFormatter.defaultFormatter();
        List<JTextField> fields = TestProjects.all(dialog, JTextField.class);
        String start = f.format(new GregorianCalendar(2024, 2, 11).getTime());
        String end = f.format(new GregorianCalendar(2024, 2, 15).getTime());
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText(start);
            fields.get(1).setText(end);
            TestProjects.button(dialog, "daterangedialog.ok").doClick();
        });
        // Polls at most 50 times at 100 ms, about five seconds, for the dialog to close; the empty
        // invokeAndWait then lets the event thread finish the work queued by closing.
        for (int i = 0; i < 50 && dialog.isShowing(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, DateRangeDialog.getResult());
        assertEquals(start, f.format(DateRangeDialog.getStartDate()));
        assertEquals(Arrays.asList("Build", "Docs"), passing(slot(FilterField.DATE)));
        SwingUtilities.invokeAndWait(() -> bar.resetSelections());
    }

}

/*
 * Drives the timeline view of the running program on the sample project from TestProjects, and
 * checks what it paints, its date picker, its task chooser, its tool bar and page size, and what
 * it stores through ShadowDataFileManager. Bars are not read from a model. Instead, bars() paints
 * the view into an image and sweeps it for tooltips of the form name:…, turning each name into the
 * rectangle its hits cover. Presses that open a modal dialog go through invokeLater, and a later
 * edt call or invokeAndWait waits for the click to finish.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.brabeza.calendar.TestProjects.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

/** The timeline view: chosen tasks as bars between two dates, the date picker, the item chooser, the shadow file. */
public class TimelineTest {

    /**
     * A new directory per test; each load writes the sample there and opens it in the one program
     * instance the whole JVM shares.
     */
    @TempDir
    Path dir;

    /**
     * Static so the static helpers can reach it; reassigned by every load.
     */
    static TimelinePanel2 view;

    /** Opens the sample project in the program, with the timeline shown. */
    @BeforeEach
    void load() throws Exception {
        open(dir);
        // Looked up again after every open, so the helpers act on the view of the current load.
        view = (TimelinePanel2) view(11);
        SwingUtilities.invokeAndWait(() -> SPVFrame.views.showView(11));
    }

    static ProjectEvents events() {
        return ProjectEvents.getInstance();
    }

    /**
     * A plain button-1 event with no modifiers and a click count of 1, used both as a tooltip
     * query and as a click.
     */
    static MouseEvent at(Component c, int id, int x, int y) {
        return new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /** Paints the view, then reads the bars back through their tooltips: name -> area. */
    static java.util.Map<String, Rectangle> bars() throws Exception {
        return edt(() -> {
            view.paint(new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
            java.util.Map<String, Rectangle> bars = new java.util.TreeMap<>();
            // Samples every second pixel in both directions, so a bar's rectangle can fall up to 2
            // px short of its drawn size, and a bar thinner than 2 px may be missed.
            for (int x = 0; x < view.getWidth(); x += 2) {
                for (int y = 0; y < view.getHeight(); y += 2) {
                    String tip = view.getToolTipText(at(view, MouseEvent.MOUSE_MOVED, x, y));
                    // Only tips with a colon count as bars; the text before the first colon is the
                    // task name, and the TreeMap keeps the names sorted.
                    if (tip != null && tip.contains(":")) {
                        Point p = new Point(x, y);
                        // The first hit makes an empty rectangle at that point, and Rectangle.add
                        // grows it to cover every later hit; for example, hits at (10,40) and
                        // (60,44) give x 10, width 50 and height 4.
                        bars.computeIfAbsent(tip.substring(0, tip.indexOf(':')), k -> new Rectangle(p.x, p.y, 0, 0)).add(x, y);
                    }
                }
            }
            return bars;
        });
    }

    static Date date(int day) {
        // Date counts years from 1900 and months from zero, so this is the same day as
        // TestProjects.day(day), but at local midnight.
        return new Date(124, 2, day);
    }

    @Test
    void showsTheChosenTasksBetweenTwoDates() throws Exception {
        assertEquals(Set.of("Ship", "Write spec"), bars().keySet()); // flagged for the timeline, project range
        edt(() -> {
            events().setTimeline(date(11), date(16), false);
            events().setSelectedItems(new Vector<>(Arrays.asList(item("Write spec"), item("Build"), item("Test"))), false);
            return null;
        });
        Rectangle build = bars().get("Build");
        assertEquals(Set.of("Build"), bars().keySet()); // the others lie outside 11-16 March
        // A five-day bar laid out horizontally: its swept width must exceed five times its height.
        assertTrue(build.width > 5 * build.height);
    }

    /** Clicks the start date in the header; gives the date picker it opens. */
    static Window pickStartDate() throws Exception {
        // Scans column by column from the left edge over rows 0..79 and clicks 2 px inside the
        // first tooltip hit, taken to be the start date in the header.
        Point start = edt(() -> {
            view.paint(new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
            for (int x = 0; ; x++) {
                for (int y = 0; y < 80; y++) {
                    if (view.getToolTipText(at(view, MouseEvent.MOUSE_MOVED, x, y)) != null) {
                        return new Point(x + 2, y + 2);
                    }
                }
            }
        });
        // Posted with invokeLater because the click opens the modal picker and would not return
        // until it closes.
        SwingUtilities.invokeLater(() -> view.dispatchEvent(at(view, MouseEvent.MOUSE_CLICKED, start.x, start.y)));
        return waitFor(w -> w instanceof DatePickerDialog);
    }

    @Test
    void thePickedStartDateMovesTheTimelineAndIsKeptWithTheProject() throws Exception {
        Date[] range = new Date[2];
        // The listener keeps the last range announced, so range[0] shows what the OK click set.
        events().addTimelineListener((s, e) -> { range[0] = s; range[1] = e; });
        Window picker = pickStartDate();
        AbstractButton ok = button(picker, "datepickerdialog.ok");
        JTextField field = all(picker, JTextField.class).get(0);
        // Unparseable text: OK must show a message and leave the picker open.
        SwingUtilities.invokeAndWait(() -> field.setText("no date"));
        // Posted, since the message box that OK opens is modal.
        SwingUtilities.invokeLater(ok::doClick);
        Window message = waitFor(w -> w instanceof javax.swing.JDialog && w != picker); // the message about the bad date
        SwingUtilities.invokeAndWait(message::dispose);
        // Gives the picker time to close, if it were going to, before checking that it is still
        // shown.
        Thread.sleep(200);
        assertTrue(edt(picker::isShowing));
        // Formatted with the program's own date.pattern setting, so the field can parse it
        // whatever the locale.
        String text = new SimpleDateFormat(SettingsStore.get("date.pattern")).format(date(6));
        // Typing and OK run in one event-thread task, so nothing runs between them.
        SwingUtilities.invokeAndWait(() -> { field.setText(text); ok.doClick(); });
        edt(() -> null); // the click on the header ends after the picker closes
        assertEquals(date(6), range[0]);
        // Kept as set by the change, for comparison after the reload.
        Date end = range[1];

        // Cleared so that the check after load sees only a range announced by the reopen.
        range[0] = null;
        load(); // closed and opened again: the shadow file brings the range back
        assertEquals(date(6), range[0]);
        assertEquals(end, range[1]);
    }

    /**
     * Minimal pixel position used by the sweeps; java.awt.Point is not imported, so the name is
     * free.
     */
    record Point(int x, int y) {
    }

    @Test
    void closingThePickerByItsTitleBarChangesNothing() throws Exception {
        for (int day : new int[] {6, 7}) { // OK on the 6th, then the 7th typed and the window closed
            Window picker = pickStartDate();
            SwingUtilities.invokeAndWait(() -> {
                // The date field is the first JTextField in the picker.
                all(picker, JTextField.class).get(0).setText(new SimpleDateFormat(SettingsStore.get("date.pattern")).format(date(day)));
                if (day == 6)
                    button(picker, "datepickerdialog.ok").doClick();
                else
                    picker.dispatchEvent(new WindowEvent(picker, WindowEvent.WINDOW_CLOSING));
            });
            // Waits for the posted header click to finish before the next round or the final
            // check.
            edt(() -> null);
        }
        // Read straight from the shadow data, which still holds the day set by the OK round.
        assertEquals(date(6), ShadowDataFileManager.getInstance().getProjectData().getTimelineData().getStartDate());
    }

    @Test
    void tickedTasksShowLiveCancelRestoresThemAcceptKeepsThem() throws Exception {
        // The chooser button sits in the view component's tool bar and is found by its translated
        // label.
        AbstractButton select = button(view.getViewComponent(), "timelinetoolbar.select");
        for (String button : new String[] {"selectiondialog.cancel", "selectiondialog.accept"}) {
            // Posted, since the selection dialog is modal; waitFor then finds it.
            SwingUtilities.invokeLater(select::doClick);
            Window dialog = waitFor(w -> w instanceof SelectionDialog);
            edt(() -> {
                JTable table = all(dialog, JTable.class).get(0);
                // Assumes the table has one row per item, in the entry's item order.
                int row = SPVFrame.getEntry().getItems().indexOf(item("Build"));
                assertTrue(table.isCellEditable(row, 0));
                table.setValueAt(Boolean.TRUE, row, 0);
                return null;
            });
            // Ticking shows the bar at once, before any button is pressed.
            assertEquals(Set.of("Build", "Ship", "Write spec"), bars().keySet());
            press(dialog, button);
            // Cancel drops the tick and brings back the two flagged bars; accept keeps Build.
            assertEquals(button.endsWith("cancel") ? Set.of("Ship", "Write spec") : Set.of("Build", "Ship", "Write spec"),
                    bars().keySet());
        }
        // Compared as sets, so the order in which the ids are saved does not matter.
        Set<Integer> saved = new TreeSet<>(Arrays.asList(
                ShadowDataFileManager.getInstance().getProjectData().getTimelineData().getSelectedIds()));
        assertEquals(new TreeSet<>(Arrays.asList(item("Build").getId(), item("Ship").getId(), item("Write spec").getId())), saved);
    }

    @Test
    void orientationOnOffAndCopyFromTheToolBar() throws Exception {
        Container bar = view.getViewComponent();
        // Each tool bar button toggles; one press turns the layout vertical.
        press(bar, "timelinetoolbar.orientation");
        Rectangle spec = bars().get("Write spec");
        assertTrue(spec.height > spec.width); // time runs down the page
        assertEquals(Orientation.VERTICAL, ShadowDataFileManager.getInstance().getProjectData().getTimelineData().getOrientation());
        // With the view switched off, the sweep finds no bar tooltips at all.
        press(bar, "timelinetoolbar.onoff");
        assertTrue(bars().isEmpty());
        press(bar, "timelinetoolbar.copy");
        // The copy puts an image of the whole view on the system clipboard, matching the view's
        // size.
        Image image = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
        assertEquals(view.getWidth(), image.getWidth(null));
        assertEquals(view.getHeight(), image.getHeight(null));
    }

    @Test
    void thePageFollowsThePageSetup() throws Exception {
        String[] keys = {"page.printable.width", "page.printable.height"};
        // The old values are kept so that the finally block puts the page setup back for tests
        // that later run in the same program.
        String[] old = {SettingsStore.get(keys[0]), SettingsStore.get(keys[1])};
        edt(() -> {
            SettingsStore.set(keys[0], "600");
            SettingsStore.set(keys[1], "700");
            return null;
        });
        try {
            assertEquals(600, view.getWidth());
            assertEquals(700, view.getHeight());
            assertEquals(Set.of("Ship", "Write spec"), bars().keySet());
            // Ship on day 29 is the last day of the range, so its bar sits near the right edge,
            // past 560 on a 600 px page.
            assertTrue(bars().get("Ship").x > 560);
        } finally {
            edt(() -> {
                SettingsStore.set(keys[0], old[0]);
                SettingsStore.set(keys[1], old[1]);
                return null;
            });
        }
    }

    @Test
    void thePageFollowsAChangeOfItsWidthAlone() throws Exception {
        String old = SettingsStore.get("page.printable.width");
        // Taken before the change, to show that a width-only change leaves the height alone.
        int height = edt(view::getHeight);
        edt(() -> { SettingsStore.set("page.printable.width", "600"); return null; });
        try {
            assertEquals(600, view.getWidth());
            assertEquals(height, view.getHeight());
        } finally {
            edt(() -> { SettingsStore.set("page.printable.width", old); return null; });
        }
    }

    @Test
    void theHeaderPaintsWithoutDatesAndShowsANewLabel() throws Exception {
        edt(() -> {
            // A fresh header with no dates set; painting it must not fail.
            DateRangePanel header = new DateRangePanel();
            BufferedImage before = new BufferedImage(header.getContentWidth(), header.getContentHeight(), BufferedImage.TYPE_INT_ARGB);
            header.paintComponent(before.createGraphics()); // no dates yet
            header.setLabel("Another project");
            BufferedImage after = new BufferedImage(before.getWidth(), before.getHeight(), BufferedImage.TYPE_INT_ARGB);
            header.paintComponent(after.createGraphics());
            // The label change must alter at least one pixel of the same-sized image.
            assertFalse(Arrays.equals(before.getRGB(0, 0, before.getWidth(), before.getHeight(), null, 0, before.getWidth()),
                    after.getRGB(0, 0, after.getWidth(), after.getHeight(), null, 0, after.getWidth())));
            return null;
        });
    }
}

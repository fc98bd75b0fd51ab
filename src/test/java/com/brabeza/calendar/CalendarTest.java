/*
 * JUnit tests of the calendar view on the sample project, opened fresh in a temporary directory
 * before each test. Most checks run on the event dispatch thread through edt and read the boxes
 * from the calendar's componentMap. They cover box widths and positions under zoom, a click that
 * opens the task details, the events calendar's period buttons, a flag button's effect on
 * selection and totals, and the equality of IntPairKey.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.brabeza.calendar.TestProjects.*;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.Item;

/** The calendar views: boxes on the tasks' dates, zoom, selection, the events calendar and the item list. */
public class CalendarTest {

    @TempDir
    Path dir;

    ProjectView view;

    @BeforeEach
    void load() throws Exception {
        open(dir);
        view = SPVFrame.calendarView;
    }

    @Test
    void eachTaskIsABoxOnItsDatesAndZoomSizesThem() throws Exception {
        edt(() -> {
            // Seven tasks in the sample, one box each.
            assertEquals(7, view.getCalendar().componentMap.size());
            SelectableComponent spec = view.getCalendar().componentMap.get(item("Write spec")); // 4-6 March
            SelectableComponent build = view.getCalendar().componentMap.get(item("Build"));     // 11-15 March
            SelectableComponent docs = view.getCalendar().componentMap.get(item("Docs"));       // 11-15 March
            // Boxes are a whole number of days wide less a 2-pixel gap: the three-day spec box is
            // 3*day-2, so adding 2 and dividing by 3 recovers one day's width.
            int day = (spec.getWidth() + 2) / 3;
            // Five days less the gap; for example, a day of 20 gives 98.
            assertEquals(5 * day - 2, build.getWidth());
            // Spec starts on the 4th and Build on the 11th, seven days apart.
            assertEquals(7 * day, build.getX() - spec.getX());
            assertEquals(build.getBounds().x, docs.getBounds().x);
            // Boxes with the same dates share x, so the second one is stacked below.
            assertTrue(docs.getY() > build.getY());
            view.setViewMode(4);
            int full = view.getCalendar().componentMap.get(item("Build")).getWidth();
            view.setViewMode(0);
            assertEquals((full + 2) / 10, (view.getCalendar().componentMap.get(item("Build")).getWidth() + 2));
            return null;
        });
    }

    @Test
    void clickingABoxShowsTheTaskDetails() throws Exception {
        edt(() -> {
            SelectableComponent box = view.getCalendar().componentMap.get(item("Review spec"));
            box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
                    false, MouseEvent.BUTTON1));
            // The click switches the selected view and marks the details as changed.
            assertEquals(5, SPVFrame.views.getSelected().getViewId());
            assertTrue(view.getDetails().changed);
            assertTrue(all(ActivityDetailPanel.getInstance(), JLabel.class).stream()
                    .anyMatch(l -> "Review spec".equals(l.getText())));
            return null;
        });
    }

    @Test
    void forwardMovesTheEventsCalendarToTheNextPeriod() throws Exception {
        ContentPanel events = (ContentPanel) view(4);
        edt(() -> {
            Set<String> first = names(events.getTable().getRows());
            assertTrue(first.contains("Build") && !first.contains("Test"));
            List<AbstractButton> buttons = all((Container) events.getViewComponent(), AbstractButton.class);
            // Button 1 advances a period: Test and Ship appear and Build leaves.
            buttons.get(1).doClick();
            Set<String> next = names(events.getTable().getRows());
            assertTrue(next.contains("Test") && next.contains("Ship") && !next.contains("Build"));
            // Button 0 is then clicked, and the rows must stay as they were for the next period.
            buttons.get(0).doClick();
            assertEquals(next, names(events.getTable().getRows()));
            return null;
        });
    }

    private static Set<String> names(List<Item> items) {
        Set<String> names = new HashSet<>();
        items.forEach(i -> names.add(i.getName()));
        return names;
    }

    @Test
    void aFlagButtonExcludesItsTaskFromTheTotals() throws Exception {
        edt(() -> {
            String before = view.getTotals().getText();
            Item build = item("Build");
            // Flag buttons are named with their task's id, which is how Build's button is found.
            FlagToggleButton button = all(view, FlagToggleButton.class).stream()
                    .filter(b -> b.getName().equals(String.valueOf(build.getId()))).findFirst().get();
            // The click turns the flag off and takes Build out of both the view's selection and
            // its box's selection.
            button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
            assertFalse(button.isChecked());
            assertFalse(view.getSelectedItems().contains(build));
            assertFalse(view.getCalendar().componentMap.get(build).selection.isSelected());
            assertFalse(before.equals(view.getTotals().getText()));
            // Worked totals: six tasks and 160 before, five and 120 after, so Build alone accounts
            // for 40.
            assertTrue(before.contains("6") && before.contains("160"));
            assertTrue(view.getTotals().getText().contains("5") && view.getTotals().getText().contains("120"));
            return null;
        });
    }

    @Test
    void equalPairKeysAreOneKey() {
        Set<IntPairKey> keys = new HashSet<>();
        keys.add(new IntPairKey(null, 3, 7));
        // A fresh key with equal parts must match, so equals and hashCode agree.
        assertTrue(keys.contains(new IntPairKey(null, 3, 7)));
    }
}

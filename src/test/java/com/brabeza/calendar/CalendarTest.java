package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.Item;

/** The calendar views: boxes on the tasks' dates, zoom, selection, the events calendar and the item list. */
public class CalendarTest {

    @TempDir
    Path dir;

    /** Opens the sample project in a frame-less set of views, as the program does; returns the calendar view. */
    static ProjectView open(Path dir) throws Exception {
        String path = TestProjects.write(dir).getPath();
        SwingUtilities.invokeAndWait(() -> {
            if (SPVFrame.mainFrame == null) {
                AppSupport.initLocalization();
                SPVFrame.mainFrame = new SPVFrame();
                AppSupport.applyFonts(SPVFrame.mainFrame);
            }
            SPVFrame.views = new RefreshablePanel();
            SPVFrame.views.addView(ActivityDetailPanel.getInstance());
            SPVFrame.views.addView(SPVFrame.calendarView = new ProjectView());
        });
        SPVFrame.openFile(path);
        for (int i = 0; i < 100 && onEdt(() -> SPVFrame.calendarView.getCalendar().getRows().isEmpty()); i++) {
            Thread.sleep(100);
        }
        return SPVFrame.calendarView;
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get(0);
    }

    static Item item(ProjectView view, String name) {
        for (Item item : view.getCalendar().getRows()) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        throw new AssertionError(name);
    }

    static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    @Test
    void eachTaskIsABoxOnItsDatesAndZoomSizesThem() throws Exception {
        ProjectView view = open(dir);
        onEdt(() -> {
            assertEquals(7, view.getCalendar().componentMap.size());
            SelectableComponent spec = view.getCalendar().componentMap.get(item(view, "Write spec")); // 4-6 March
            SelectableComponent build = view.getCalendar().componentMap.get(item(view, "Build"));     // 11-15 March
            SelectableComponent docs = view.getCalendar().componentMap.get(item(view, "Docs"));       // 11-15 March
            int day = (spec.getWidth() + 2) / 3;
            assertEquals(5 * day - 2, build.getWidth());
            assertEquals(7 * day, build.getX() - spec.getX());
            assertEquals(build.getBounds().x, docs.getBounds().x);
            assertTrue(docs.getY() > build.getY());
            view.setViewMode(4);
            int full = view.getCalendar().componentMap.get(item(view, "Build")).getWidth();
            view.setViewMode(0);
            assertEquals((full + 2) / 10, (view.getCalendar().componentMap.get(item(view, "Build")).getWidth() + 2));
            return null;
        });
    }

    @Test
    void clickingABoxShowsTheTaskDetails() throws Exception {
        ProjectView view = open(dir);
        onEdt(() -> {
            SelectableComponent box = view.getCalendar().componentMap.get(item(view, "Review spec"));
            box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
                    false, MouseEvent.BUTTON1));
            assertEquals(5, SPVFrame.views.getSelected().getViewId());
            assertTrue(view.getDetails().changed);
            assertTrue(find(ActivityDetailPanel.getInstance(), JLabel.class, new ArrayList<>()).stream()
                    .anyMatch(l -> "Review spec".equals(l.getText())));
            return null;
        });
    }

    @Test
    void forwardMovesTheEventsCalendarToTheNextPeriod() throws Exception {
        open(dir);
        ContentPanel events = new ContentPanel();
        onEdt(() -> {
            events.init();
            events.displayEntry(SPVFrame.getEntry());
            Set<String> first = names(events.getTable().getRows());
            assertTrue(first.contains("Build") && !first.contains("Test"));
            List<AbstractButton> buttons = find((Container) events.getViewComponent(), AbstractButton.class, new ArrayList<>());
            buttons.get(1).doClick();
            Set<String> next = names(events.getTable().getRows());
            assertTrue(next.contains("Test") && next.contains("Ship") && !next.contains("Build"));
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
        ProjectView view = open(dir);
        onEdt(() -> {
            String before = view.getTotals().getText();
            Item build = item(view, "Build");
            FlagToggleButton button = find(view, FlagToggleButton.class, new ArrayList<>()).stream()
                    .filter(b -> b.getName().equals(String.valueOf(build.getId()))).findFirst().get();
            button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
            assertFalse(button.isChecked());
            assertFalse(view.getSelectedItems().contains(build));
            assertFalse(view.getCalendar().componentMap.get(build).selection.isSelected());
            assertFalse(before.equals(view.getTotals().getText()));
            assertTrue(before.contains("6") && before.contains("160"));
            assertTrue(view.getTotals().getText().contains("5") && view.getTotals().getText().contains("120"));
            return null;
        });
    }

    @Test
    void equalPairKeysAreOneKey() {
        Set<IntPairKey> keys = new HashSet<>();
        keys.add(new IntPairKey(null, 3, 7));
        assertTrue(keys.contains(new IntPairKey(null, 3, 7)));
    }
}

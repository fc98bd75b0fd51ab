/*
 * Lays out a grid of whole days from a first day set back to the start of its week, with one row
 * per task that overlaps the days shown. Call setEvents first: it fixes the entry and first day,
 * and reload and refresh need both. reload picks the rows; when the panel has an owning view, each
 * row also gets an ItemBox child that is placed by boxBounds and entered in componentMap.
 * paintComponent draws the header, weekend shading and row lines; without an owner it also draws
 * the task boxes itself. Every length goes through scale, so the owner's view mode zooms the whole
 * grid.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import com.brabeza.Entry;
import com.brabeza.Item;

/**
 * The calendar grid of the calendar views: a header of months and days above one row per task, each task a box
 * from its start day to its finish day. The events calendar (view 4) pages through two weeks at a time and paints
 * the boxes itself; the calendar view (10) shows the whole project with a selectable box per task.
 */
public class CalendarPanel extends JComponent {

    /** Width of the grid shown last: the events calendar's button row follows it. */
    static int panelWidth = 600;

    /**
     * Header height in pixels: the month names sit in the top half at y 15, and the day labels sit
     * near the bottom at HEADER - 6.
     */
    static final int HEADER = 40;
    /**
     * Day width at full zoom, which scale reduces: at mode 1 it is 350 / 4 = 87 pixels.
     */
    private static final int DAY_WIDTH = 350;
    /**
     * Row height at full zoom: at mode 1 it is 124 / 4 = 31 pixels.
     */
    private static final int ROW_HEIGHT = 124;
    /**
     * Days per page when there is no owner; refresh moves forward by this many.
     */
    private static final int PERIOD_DAYS = 14;
    /**
     * Extra width after the last day when there is an owner, so the annotations painted to the
     * right of a box still fit.
     */
    private static final int ICON_ROOM = 120;
    /**
     * dayIndex divides by this and rounds, so a 23 or 25 hour day at a clock change still counts
     * as one day.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final Color GRID = new Color(225, 225, 225);
    private static final Color WEEKEND = new Color(248, 248, 248);

    /**
     * Filled only when there is an owner; CalendarController.focusItem looks boxes up here to
     * scroll to them.
     */
    public Map<Item, SelectableComponent> componentMap = new HashMap<Item, SelectableComponent>();

    /**
     * Null selects the events-calendar behaviour throughout: a fixed period, zoom mode 1 and
     * self-painted boxes.
     */
    private final ProjectView owner;
    /**
     * The position in this list is the row index that boxBounds and paintComponent use.
     */
    private final List<Item> rows = new ArrayList<Item>();
    private Entry entry;
    /**
     * Midnight of the first day shown; null means nothing is shown, and paintComponent then stops
     * after the white fill.
     */
    private Calendar first;
    private int days;

    public CalendarPanel() {
        this(null);
    }

    CalendarPanel(ProjectView owner) {
        this.owner = owner;
        // A null layout keeps the bounds that boxBounds gives each ItemBox.
        setLayout(null);
        setOpaque(true);
        setBackground(Color.WHITE);
    }

    /** Empties the calendar. */
    public void reset() {
        entry = null;
        first = null;
        days = 0;
        clearRows();
        resize();
    }

    /** Shows the project from the week of its start. */
    public void setEvents(Entry e) {
        // The reset comes first, so a null entry or one without a start date leaves an empty grid.
        reset();
        if (e == null || e.getStartDate() == null) {
            return;
        }
        entry = e;
        first = toDay(e.getStartDate());
        // Steps back one day at a time to the entry's first day of the week; a Wednesday start
        // with a Monday week start takes two steps.
        first.setFirstDayOfWeek(e.getFirstDayOfWeek());
        while (first.get(Calendar.DAY_OF_WEEK) != first.getFirstDayOfWeek()) {
            first.add(Calendar.DATE, -1);
        }
        reload();
    }

    /** Rebuilds the rows and boxes of the period shown. */
    public void reload() {
        clearRows();
        if (entry != null) {
            // Without an owner the period is 14 days; with one it runs through the project's end
            // day and is at least 7 days, so an end at day index 20 gives 21 days.
            days = owner == null ? PERIOD_DAYS : Math.max(7, dayIndex(entry.getEndDate()) + 1);
            LinkedList<Item> items = entry.getItems();
            items.removeFirst(); // the project summary
            for (Item item : items) {
                Date start = (Date) item.getValue(2);
                Date finish = (Date) item.getValue(3);
                // Skips undated tasks and tasks wholly outside days 0 to days - 1; a finish at
                // index -1 ended before the first day.
                if (start == null || finish == null
                        || dayIndex(finish) < 0 || dayIndex(start) >= days) {
                    continue;
                }
                rows.add(item);
                if (owner != null) {
                    // The box takes the bounds of the row just added, at index rows.size() - 1.
                    ItemBox box = new ItemBox(item, new ItemSelection(item, owner.getSelectedItems()), owner);
                    box.setBounds(boxBounds(item, rows.size() - 1));
                    owner.installPopup(box, item);
                    add(box);
                    componentMap.put(item, box);
                }
            }
        }
        resize();
    }

    /** Goes on to the next period. */
    public void refresh() {
        if (first != null) {
            // Moves the first day forward by the current period length, which is 14 days without
            // an owner.
            first.add(Calendar.DATE, days);
            reload();
        }
    }

    /** A length at the zoom level of the view (the events calendar stays at level 1). */
    public int scale(int value) {
        // Modes 0 to 3 divide lengths by 10, 4, 2 and 4/3; any other mode keeps full size.
        switch (owner == null ? 1 : owner.getViewMode()) {
            case 0:
                return value / 10;
            case 1:
                return value / 4;
            case 2:
                return value / 2;
            case 3:
                return value * 3 / 4;
            default:
                return value;
        }
    }

    int rowHeight() {
        return scale(ROW_HEIGHT);
    }

    /** The tasks of the period, one a row, in outline order. */
    List<Item> getRows() {
        return rows;
    }

    protected void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (first == null) {
            return;
        }
        int dayWidth = scale(DAY_WIDTH);
        int height = getHeight();
        // The day is cloned so that stepping through the period leaves first unchanged.
        Calendar day = (Calendar) first.clone();
        for (int d = 0; d < days; d++, day.add(Calendar.DATE, 1)) {
            int x = d * dayWidth;
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
                g.setColor(WEEKEND);
                g.fillRect(x, HEADER, dayWidth, height - HEADER);
            }
            g.setColor(Color.BLACK);
            // A month and year label, with a tick in the header's top half, marks the first column
            // and every 1st of a month.
            if (d == 0 || day.get(Calendar.DATE) == 1) {
                g.drawString(ContentPanel.monthNames[day.get(Calendar.MONTH)] + " " + day.get(Calendar.YEAR), x + 3, 15);
                g.drawLine(x, 0, x, HEADER / 2);
            }
            String date = String.valueOf(day.get(Calendar.DATE));
            // From 45 pixels per day the weekday name, keyed by the Calendar DAY_OF_WEEK number,
            // goes before the date; at mode 0 a day is 35 pixels wide and shows the number alone.
            if (dayWidth >= 45) {
                date = Messages.getMessage("calendarpanel.day" + weekday) + " " + date;
            }
            // The label is drawn only if it fits within the day with 4 pixels to spare.
            if (dayWidth >= g.getFontMetrics().stringWidth(date) + 4) {
                g.drawString(date, x + 3, HEADER - 6);
            }
            g.setColor(GRID);
            g.drawLine(x, HEADER / 2, x, height);
        }
        g.drawLine(0, HEADER / 2, getWidth(), HEADER / 2);
        g.setColor(Color.GRAY);
        g.drawLine(0, HEADER - 1, getWidth(), HEADER - 1);
        for (int r = 0; r < rows.size(); r++) {
            Item item = rows.get(r);
            Rectangle b = boxBounds(item, r);
            g.setColor(GRID);
            // A separator line along the bottom pixel of each row.
            g.drawLine(0, HEADER + (r + 1) * rowHeight() - 1, getWidth(), HEADER + (r + 1) * rowHeight() - 1);
            // With an owner the ItemBox children paint the boxes, so only the annotations are
            // drawn here, 3 pixels to the right of the box.
            if (owner != null) {
                owner.paintAnnotations(g, item, b.x + b.width + 3, b.y, b.height);
                continue;
            }
            g.setColor(ItemColors.SELECTED_BACKGROUND);
            g.fillRect(b.x, b.y, b.width, b.height);
            g.setColor(ItemColors.SELECTED_FOREGROUND);
            g.drawRect(b.x, b.y, b.width, b.height);
            g.drawString(SelectableComponent.truncateToWidth(g.getFontMetrics(), g, item.getName(), b.width - 6),
                    b.x + 3, b.y + g.getFontMetrics().getAscent() + 1);
        }
    }

    private Rectangle boxBounds(Item item, int row) {
        // Clamps the task to the days shown. At mode 1, a task on days 2 to 4 in row 0 gets x 175,
        // y 42, width 259 and height 27.
        int from = Math.max(0, dayIndex((Date) item.getValue(2)));
        int to = Math.min(days - 1, dayIndex((Date) item.getValue(3)));
        int dayWidth = scale(DAY_WIDTH);
        return new Rectangle(from * dayWidth + 1, HEADER + row * rowHeight() + 2,
                (to - from + 1) * dayWidth - 2, rowHeight() - 4);
    }

    private void clearRows() {
        removeAll();
        componentMap.clear();
        rows.clear();
    }

    private void resize() {
        // At mode 1 without an owner, 14 days give a width of 14 * 87 + 1 = 1219.
        int width = days * scale(DAY_WIDTH) + (owner == null ? 1 : ICON_ROOM);
        setPreferredSize(new Dimension(width, HEADER + rows.size() * rowHeight()));
        // Only the events calendar publishes its width, because the button row is sized from it.
        if (owner == null) {
            panelWidth = width;
        }
        revalidate();
        repaint();
    }

    /** Days from the first day shown to the day of this date. */
    private int dayIndex(Date date) {
        // This needs first to be set; a date before the first day gives a negative index.
        return (int) Math.round((toDay(date).getTimeInMillis() - first.getTimeInMillis()) / (double) DAY_MS);
    }

    /**
     * Midnight of the date's day in the default time zone.
     */
    private static Calendar toDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}

/*
 * Draws items as bars or diamonds between a start and an end date by recording shapes into a Flags
 * painter that is replayed on paint. Each listener callback stores the new range, orientation,
 * enabled flag or items, marks the recording stale and asks the owner to repaint; paintComponent
 * rebuilds a stale recording first. Dates map linearly to pixels, a tick unit is chosen from the
 * length of the range, and a box is kept for each drawn item so tool tips can find it. Horizontal
 * layout puts time left to right with one row per item; vertical layout puts it top to bottom with
 * one column per item.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;

import com.brabeza.Item;

/**
 * The graph of the timeline view: the chosen items as bars (milestones as diamonds) between the
 * start and end of the timeline, below the header of its owner. It is never added to a container:
 * the owner paints it.
 */
@SuppressWarnings("serial")
public class TimelinePanel extends JComponent implements ScaleListener, SelectionListener, ItemListListener {

    /**
     * Pixel gap around the drawing.
     */
    private static final int MARGIN = 20;
    /**
     * Distance from the top edge down to the horizontal time axis.
     */
    private static final int AXIS = 30;
    /**
     * Upper limit for a row's height, or a column's width when the layout is vertical.
     */
    private static final int MAX_ROW = 28;
    private static final Color barColor = new Color(150, 180, 230);
    private static final Color borderColor = new Color(40, 70, 150);
    private static final Color axisColor = Color.gray;
    private static final Color guideColor = Color.lightGray;
    private static final Color textColor = Color.black;
    /**
     * This must stay after borderColor: static fields are set in text order, and createMilestone
     * fills the diamond with borderColor, which would still be null before it.
     */
    private static final BufferedImage milestone = createMilestone(12);

    private final TimelinePanel2 owner;
    /**
     * Cleared and filled again by refresh; paintComponent only replays it.
     */
    private final Flags painter = new Flags();
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Shifts the whole drawing down below the owner's header.
     */
    private final int topOffset;
    /**
     * Null until onTimelineChanged; while either date is null the recording stays empty.
     */
    private Date startDate;
    private Date endDate;
    private Vector<Item> items;
    private Orientation orientation = Orientation.getDefaultOrientation();
    private boolean enabled = true;
    /**
     * True at the start, so the first paint builds the recording.
     */
    private boolean repaintNeeded = true;
    /**
     * boxes and boxItems run in parallel: the box at an index belongs to the item at the same
     * index.
     */
    private final ArrayList<Rectangle> boxes = new ArrayList<Rectangle>();
    private final ArrayList<Item> boxItems = new ArrayList<Item>();

    public TimelinePanel(int width, int height, int topOffset, TimelinePanel2 owner) {
        this.layoutWidth = width;
        this.layoutHeight = height;
        this.topOffset = topOffset;
        this.owner = owner;
        ProjectEvents.getInstance().addTimelineListener(this);
        ProjectEvents.getInstance().addSettingsListener(this);
        ProjectEvents.getInstance().addSelectionListener(this);
    }

    /** Forgets the range and turns the timeline on again (the default) before a project is shown. */
    public void clearRange() {
        startDate = null;
        endDate = null;
        enabled = true;
        setRepaintNeeded(true);
    }

    public void setLayoutWidth(int width) {
        layoutWidth = width;
    }

    public void setLayoutHeight(int height) {
        layoutHeight = height;
    }

    public void setRepaintNeeded(boolean repaintNeeded) {
        this.repaintNeeded = repaintNeeded;
    }

    public void onTimelineChanged(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        changed();
    }

    public void onPanelChanged(Orientation o) {
        // A null orientation falls back to the default one.
        orientation = o == null ? Orientation.getDefaultOrientation() : o;
        changed();
    }

    public void onEnabledChanged(boolean enabled) {
        this.enabled = enabled;
        changed();
    }

    public void onItemsSelected(Vector<Item> items) {
        this.items = items;
        changed();
    }

    private void changed() {
        // Only marks the recording stale; the actual rebuild waits for the next paintComponent,
        // and the repaint request goes to the owner, not to this component.
        repaintNeeded = true;
        owner.repaint();
    }

    @Override
    public Rectangle getBounds() {
        // Starts at x 0, shifted down by topOffset, with the size last set by the owner.
        return new Rectangle(0, topOffset, layoutWidth, layoutHeight);
    }

    /** Records the drawing of the current items, range and orientation. */
    public void refresh() {
        // Everything is cleared before the checks, so a disabled timeline or a missing range
        // leaves an empty drawing and no tool tips.
        painter.clear();
        boxes.clear();
        boxItems.clear();
        repaintNeeded = false;
        // The end must be strictly after the start, because position divides by the length of the
        // range, which would otherwise be zero or negative.
        if (!enabled || startDate == null || endDate == null || !endDate.after(startDate)) {
            return;
        }
        Font font = TimelinePanel2.defaultFont().deriveFont(11.0F);
        painter.setFont(true, font);
        FontMetrics metrics = getFontMetrics(font);
        ArrayList<Item> shown = new ArrayList<Item>();
        if (items != null) {
            for (Item item : items) {
                Date start = (Date) item.getValue(2);
                Date finish = (Date) item.getValue(3);
                // An item is kept when it overlaps the range: it finishes on or after the start
                // and starts on or before the end. Items missing either date are left out. For a
                // range of 1 to 10 March, an item from 25 February to 2 March is kept and later
                // clipped to start on 1 March.
                if (start != null && finish != null && !finish.before(startDate) && !start.after(endDate)) {
                    shown.add(item);
                }
            }
        }
        if (orientation == Orientation.VERTICAL) {
            layoutVertical(shown, font, metrics);
        } else {
            layoutHorizontal(shown, metrics);
        }
    }

    private void layoutHorizontal(ArrayList<Item> shown, FontMetrics metrics) {
        float left = MARGIN;
        float right = layoutWidth - MARGIN;
        float axisY = topOffset + AXIS;
        // time axis with its ticks
        painter.addLine(true, left, axisY, right, axisY);
        int field = tickField();
        for (Date tick : ticks(field)) {
            float x = position(tick, left, right);
            // A tick mark reaches 5 px above the axis, with its label 2 px to the right and 7 px
            // above.
            painter.addLine(true, x, axisY - 5, x, axisY);
            painter.drawString(true, tickLabel(tick, field), x + 2, axisY - 7);
        }
        painter.setColor(true, axisColor);
        if (shown.isEmpty()) {
            return;
        }
        // The space below the axis is shared among the items, capped at MAX_ROW. With topOffset 40
        // and layoutHeight 400, axisY is 70 and the space is 40 + 400 - 20 - 70 - 5 = 345; 5 items
        // give 69, capped to 28, while 20 items give 17.25.
        float rowHeight = Math.min(MAX_ROW, (topOffset + layoutHeight - MARGIN - axisY - 5) / shown.size());
        // 8 px of padding per row, but a bar is never less than 2 px tall; a 17.25 px row gives a
        // 9.25 px bar.
        float barHeight = Math.max(2, rowHeight - 8);
        float y = axisY + 5;
        for (Item item : shown) {
            // Dates are clipped first, so bars never extend past the axis ends.
            float x1 = position(clip((Date) item.getValue(2)), left, right);
            float x2 = position(clip((Date) item.getValue(3)), left, right);
            float top = y + (rowHeight - barHeight) / 2;
            painter.add(new DashedLine(painter, left, y + rowHeight, right - left));
            painter.setColor(true, guideColor);
            String name = String.valueOf(item.getValue(1));
            // A diamond is drawn when field 189 is TRUE or the bar would be narrower than 1 px. It
            // is centred on the start, and x1 and x2 then become its edges so the label is placed
            // beside it.
            if (Boolean.TRUE.equals(item.getValue(189)) || x2 - x1 < 1) {
                int size = milestone.getWidth();
                painter.add(new ImagePainter(painter, milestone, x1 - size / 2, top + (barHeight - size) / 2, null));
                // The tool tip box spans the full bar height, not just the diamond's size.
                remember(item, x1 - size / 2, top, size, barHeight);
                x2 = x1 + size / 2;
                x1 -= size / 2;
            } else {
                painter.add(new RoundRectShape2(painter, x1, top, x2 - x1, barHeight, 6, 6));
                painter.setColor(true, barColor);
                painter.add(new RoundRectShape(painter, x1, top, x2 - x1, barHeight, 6, 6));
                painter.setColor(true, borderColor);
                remember(item, x1, top, x2 - x1, barHeight);
            }
            float textX = x2 + 4;
            // The name goes right of the bar; if it would pass the right margin, it moves to the
            // left of the bar, but never left of the margin.
            if (textX + metrics.stringWidth(name) > right) {
                textX = Math.max(left, x1 - 4 - metrics.stringWidth(name));
            }
            painter.drawString(true, name, textX, top + barHeight / 2 + metrics.getAscent() / 2 - 1);
            painter.setColor(true, textColor);
            y += rowHeight;
        }
    }

    private void layoutVertical(ArrayList<Item> shown, Font font, FontMetrics metrics) {
        // Leaves 70 px to the left of the axis for the tick labels.
        float axisX = MARGIN + 70;
        float top = topOffset + MARGIN;
        float bottom = topOffset + layoutHeight - MARGIN;
        float right = layoutWidth - MARGIN;
        // time axis with its ticks, guides across the columns
        painter.addLine(true, axisX, top, axisX, bottom);
        int field = tickField();
        for (Date tick : ticks(field)) {
            float y = position(tick, top, bottom);
            painter.addLine(true, axisX - 5, y, axisX, y);
            painter.drawString(true, tickLabel(tick, field), MARGIN, y + metrics.getAscent() / 2);
        }
        painter.setColor(true, axisColor);
        // A dashed guide runs across the columns at each tick, drawn after all the tick marks.
        for (Date tick : ticks(field)) {
            painter.add(new DashedLine(painter, axisX + 1, position(tick, top, bottom), right - axisX - 1));
        }
        painter.setColor(true, guideColor);
        if (shown.isEmpty()) {
            return;
        }
        // The width beside the axis is shared among the columns, capped at MAX_ROW, in the same
        // way rows share height in the horizontal layout.
        float columnWidth = Math.min(MAX_ROW, (right - axisX - 5) / shown.size());
        float barWidth = Math.max(2, columnWidth - 8);
        float x = axisX + 5;
        for (Item item : shown) {
            float y1 = position(clip((Date) item.getValue(2)), top, bottom);
            float y2 = position(clip((Date) item.getValue(3)), top, bottom);
            float left = x + (columnWidth - barWidth) / 2;
            String name = String.valueOf(item.getValue(1));
            if (Boolean.TRUE.equals(item.getValue(189)) || y2 - y1 < 1) {
                int size = milestone.getWidth();
                painter.add(new ImagePainter(painter, milestone, left + (barWidth - size) / 2, y1 - size / 2, null));
                remember(item, left, y1 - size / 2, barWidth, size);
                // With a diamond, the name starts below the diamond instead of at its centre.
                y2 = y1 + size / 2;
            } else {
                painter.add(new RoundRectShape2(painter, left, y1, barWidth, y2 - y1, 6, 6));
                painter.setColor(true, barColor);
                painter.add(new RoundRectShape(painter, left, y1, barWidth, y2 - y1, 6, 6));
                painter.setColor(true, borderColor);
                remember(item, left, y1, barWidth, y2 - y1);
            }
            // the name runs down from the end of the bar
            double textX = left + barWidth / 2 - metrics.getAscent() / 2 + 1;
            // The point is given in the rotated frame: a quarter turn about the origin maps (a, b)
            // to (-b, a), so (y2 + 4, -textX) lands at x textX, 4 px past the end of the bar.
            painter.add(new RotatedText(painter, name, y2 + 4, -textX, Math.PI / 2, font, null, null));
            painter.setColor(true, textColor);
            x += columnWidth;
        }
    }

    private void remember(Item item, float x, float y, float w, float h) {
        // Values are truncated to int, and width and height are kept at least 1, since a Rectangle
        // with zero width or height contains no point.
        boxes.add(new Rectangle((int) x, (int) y, Math.max(1, (int) w), Math.max(1, (int) h)));
        boxItems.add(item);
    }

    private Date clip(Date date) {
        // Keeps a date within the range; a date exactly on either end is returned unchanged.
        return date.before(startDate) ? startDate : date.after(endDate) ? endDate : date;
    }

    private float position(Date date, float from, float to) {
        // Fraction of the range already past at this date, scaled onto from..to. A date 2.5 days
        // into a 10-day range, drawn from 20 to 620, lands at 20 + 0.25 * 600 = 170.
        double part = (double) (date.getTime() - startDate.getTime()) / (endDate.getTime() - startDate.getTime());
        return (float) (from + part * (to - from));
    }

    /** The tick unit: days, weeks, months or years by the length of the range. */
    private int tickField() {
        long days = (endDate.getTime() - startDate.getTime()) / 86400000L;
        // Up to 14 days gives day ticks, up to 90 gives week ticks, up to 1100 gives month ticks,
        // and longer ranges give year ticks; a 60-day range gets weekly ticks.
        return days <= 14 ? Calendar.DATE : days <= 90 ? Calendar.WEEK_OF_YEAR
                : days <= 1100 ? Calendar.MONTH : Calendar.YEAR;
    }

    /** Tick dates inside the range. */
    private ArrayList<Date> ticks(int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        CalendarUtil.truncate(cal, false);
        // The first tick is moved back to the start of its week, month or year so ticks fall on
        // unit boundaries; any that land before startDate are skipped in the loop.
        if (field == Calendar.WEEK_OF_YEAR) {
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        } else if (field == Calendar.MONTH) {
            cal.set(Calendar.DATE, 1);
        } else if (field == Calendar.YEAR) {
            cal.set(Calendar.DAY_OF_YEAR, 1);
        }
        ArrayList<Date> ticks = new ArrayList<Date>();
        // The end date itself is included when a tick falls exactly on it.
        while (!cal.getTime().after(endDate)) {
            if (!cal.getTime().before(startDate)) {
                ticks.add(cal.getTime());
            }
            cal.add(field, 1);
        }
        return ticks;
    }

    private static String tickLabel(Date tick, int field) {
        if (field == Calendar.MONTH) {
            // Months read like "Mar 24" and years show four digits, both in the default locale;
            // day and week ticks use DateFormatter's month-day form.
            return new SimpleDateFormat("MMM yy").format(tick);
        }
        return field == Calendar.YEAR ? new SimpleDateFormat("yyyy").format(tick) : DateFormatter.formatMonthDay(tick);
    }

    @Override
    public void paintComponent(Graphics g) {
        if (repaintNeeded) {
            // The recording is rebuilt only when something changed since the last one.
            refresh();
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        painter.draw(g2);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // The first box that holds the point wins, in drawing order; returning null shows no tool
        // tip.
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).contains(event.getPoint())) {
                Item item = boxItems.get(i);
                return item.getValue(1) + ": " + DateFormatter.formatDate((Date) item.getValue(2))
                        + " - " + DateFormatter.formatDate((Date) item.getValue(3));
            }
        }
        return null;
    }

    private static BufferedImage createMilestone(int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int h = size / 2;
        // The diamond's points are the midpoints of the image's edges; for size 12 they are (6,0),
        // (11,6), (6,11) and (0,6).
        int[] xs = {h, size - 1, h, 0};
        int[] ys = {0, h, size - 1, h};
        g.setColor(borderColor);
        g.fillPolygon(xs, ys, 4);
        g.dispose();
        return image;
    }
}

/*
 * Shows the load of one resource per period as a bar chart. displayEntry turns each resource's
 * hours per day from UsageCalculator into a percent of its scheduled working time. groupDataSets
 * folds these into one value per period for the current zoom level, sets the time scale and counts
 * the periods that size the scroll bar. The lists resources, dailyLoads and dataSets share one
 * index, which is also the resource combo's index. Choosing a resource or zoom rebuilds the
 * selected resource's assignments and redraws the header and chart.
 */
package com.brabeza.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;

import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ItemData;
import com.brabeza.ResourceEntry;
import com.brabeza.Unit;
import com.brabeza.WorkSchedule;

/**
 * The resource usage view (id 8): the load of one resource per period, in percent of its working
 * time, as a bar chart ({@link UsageChartPanel}) under a header of period dates and above a scroll bar.
 * There is one data set per resource, computed from the loaded assignments.
 */
@SuppressWarnings("serial")
public class ProjectContext extends JPanel implements ProjectListener {

    public static boolean flag = false;
    public static boolean quickReturn = false;

    JComponent component;
    JScrollBar scrollBar;

    private final ViewState viewState = new ViewState();
    private final Header header = new Header();
    private final Body body;
    private final UsageChartPanel chart;
    private final JComboBox<String> resourceBox = new JComboBox<String>();
    private final JComboBox<String> zoomBox = new JComboBox<String>();
    /**
     * Period start in milliseconds mapped to the rounded load percent, with one map per resource
     * in the order of the resources list.
     */
    private final LinkedList<HashMap<Long, Integer>> dataSets = new LinkedList<HashMap<Long, Integer>>();
    private final LinkedList<HashMap<String, PeriodValue>> dailyLoads = new LinkedList<HashMap<String, PeriodValue>>();
    private final LinkedList<ResourceEntry> resources = new LinkedList<ResourceEntry>();
    /**
     * The entry's item data whose resource is the one chosen in the combo, rebuilt by
     * selectPending.
     */
    private final LinkedList<ItemData> pendingTasks = new LinkedList<ItemData>();
    private Entry entry;
    /**
     * Index of the first period shown, held both here and in the time scale.
     */
    private int offset = 0;
    private int periodCount = 0;
    /**
     * True while the resource combo is refilled, so the chooser ignores the events that
     * removeAllItems and addItem fire.
     */
    private boolean loading = false;

    public ProjectContext() {
        super(new BorderLayout());
        chart = new UsageChartPanel(this);
        chart.initialize();
        component = chart;
        body = new Body();
        scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        scrollBar.addAdjustmentListener(new ScrollAdjustListener(this));
        chart.setFocusable(true);
        chart.setBorder(BorderFactory.createEmptyBorder(0, 60, 0, 0)); // the caption's margin
        chart.addKeyListener(new FocusTraversalKeyListener(this));

        // Zoom items 0 to 4: the selected index is the zoom level, and levels 3 and up label and
        // truncate by month.
        for (int i = 0; i <= 4; i++) {
            zoomBox.addItem(Messages.getMessage("projectcontext.zoom." + i));
        }
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new JLabel(Messages.getMessage("projectcontext.resource") + " "));
        toolBar.add(resourceBox);
        toolBar.addSeparator();
        toolBar.add(new JLabel(Messages.getMessage("projectcontext.zoom") + " "));
        toolBar.add(zoomBox);
        ActionListener chooser = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!loading) {
                    // A zoom change regroups every data set; both a zoom change and a resource
                    // change rebuild the pending tasks.
                    if (e.getSource() == zoomBox) {
                        viewState.zoomLevel = zoomBox.getSelectedIndex();
                        groupDataSets();
                    }
                    selectPending();
                    header.setDirty(true);
                    body.setDirty(true);
                    repaintAll();
                }
            }
        };
        resourceBox.addActionListener(chooser);
        zoomBox.addActionListener(chooser);

        JPanel chartArea = new JPanel(new BorderLayout());
        chartArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
        chartArea.setBackground(Color.white);
        chartArea.add(header, BorderLayout.NORTH);
        chartArea.add(body, BorderLayout.CENTER);
        add(toolBar, BorderLayout.NORTH);
        add(chartArea, BorderLayout.CENTER);
        add(scrollBar, BorderLayout.SOUTH);
        // A resize changes how many periods fit, so the scroll bar's extent is recomputed.
        body.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateScrollBar();
                header.setDirty(true);
                body.setDirty(true);
                repaintAll();
            }
        });
    }

    public int getViewId() {
        return 8;
    }

    public JComponent getViewComponent() {
        return this;
    }

    public void itemSelected(Item item) {
    }

    /** Computes the daily load of every resource from the entry's assignments. */
    public void displayEntry(Entry entry) throws OutOfMemoryError, Exception {
        this.entry = entry;
        resources.clear();
        dailyLoads.clear();
        // The usage cache is reset for the new entry before any resource is read; a null entry
        // leaves all lists empty and makes the time scale null.
        if (entry != null) {
            UsageCalculator.resetCache(entry);
            for (ResourceEntry resource : entry.getResources()) {
                resources.add(resource);
                dailyLoads.add(dailyLoad(resource, UsageCalculator.getUsageByResource(resource, 0)));
            }
        }
        loading = true;
        resourceBox.removeAllItems();
        for (ResourceEntry resource : resources) {
            resourceBox.addItem(resource.getName());
        }
        loading = false;
        // Grouping runs after the combo is filled. JComboBox selects the first item added to an
        // empty box, so selectPending finds resource 0, or -1 when there are no resources.
        groupDataSets();
        selectPending();
        scrollBar.setValue(0);
        setOffset(0);
        header.setDirty(true);
        body.setDirty(true);
        repaintAll();
    }

    /** The load of each day in percent of the working time of the resource that day. */
    static HashMap<String, PeriodValue> dailyLoad(ResourceEntry resource, HashMap<String, PeriodValue> hours) {
        HashMap<String, PeriodValue> load = new HashMap<String, PeriodValue>();
        WorkSchedule schedule = resource.getSchedule();
        for (Map.Entry<String, PeriodValue> day : hours.entrySet()) {
            long start = Long.parseLong(day.getKey());
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(start);
            // Calendar.add(DATE, 1) keeps the clock time, so a day across a daylight saving change
            // is 23 or 25 hours long.
            end.add(Calendar.DATE, 1);
            double capacity = schedule == null ? 0 : schedule.getWorkingMinutes(start, end.getTimeInMillis()) / 60.0;
            // Capacity is the day's working minutes over 60, so 6 hours of work against 480
            // minutes gives 6 × 100 / 8 = 75. A day with no schedule or no working time gets 0,
            // whatever the work.
            double percent = capacity > 0 ? day.getValue().getValue() * 100.0 / capacity : 0;
            load.put(day.getKey(), new PeriodValue(percent, Unit.HOURS));
        }
        return load;
    }

    /** Groups the daily loads into the periods of the zoom level (the peak of each period). */
    private void groupDataSets() {
        dataSets.clear();
        long first = Long.MAX_VALUE;
        long last = Long.MIN_VALUE;
        for (HashMap<String, PeriodValue> daily : dailyLoads) {
            HashMap grouped = PeriodGrouper.groupByPeriod(daily, viewState.zoomLevel);
            HashMap<Long, Integer> dataSet = new HashMap<Long, Integer>();
            for (Object o : grouped.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                // Keys are parsed back to milliseconds and values rounded to whole percent; first
                // and last track the earliest and latest period over all resources.
                long key = Long.parseLong(e.getKey().toString());
                dataSet.put(key, (int) Math.round(((PeriodValue) e.getValue()).getValue()));
                first = Math.min(first, key);
                last = Math.max(last, key);
            }
            dataSets.add(dataSet);
        }
        Calendar origin = Calendar.getInstance();
        // Without any period the origin is the entry's start date, and without that it is the
        // current time.
        if (first != Long.MAX_VALUE) {
            origin.setTimeInMillis(first);
        } else if (entry != null && entry.getStartDate() != null) {
            origin.setTime(entry.getStartDate());
        }
        // The month flag is true from zoom 3 up; the snapper's time of day then replaces the
        // origin's.
        CalendarUtil.truncate(origin, viewState.zoomLevel >= 3);
        TimeSnapper snapper = chart.timeSnapper; // the chart's bars snap to its time of day
        origin.set(Calendar.HOUR_OF_DAY, snapper.getHours());
        origin.set(Calendar.MINUTE, snapper.getMinutes());
        origin.set(Calendar.SECOND, snapper.getSeconds());
        TimeScale scale = new TimeScale(origin.getTime(), viewState.zoomLevel);
        Date end = last != Long.MIN_VALUE ? new Date(last) : entry != null ? entry.getEndDate() : null;
        // One more than the rounded-up span counts the period that starts at the end: an end
        // exactly 4 periods after the origin gives 5 periods, and 4.2 periods gives 6.
        periodCount = end == null ? 0 : (int) Math.ceil(scale.periods(end)) + 1;
        // With no entry the scale is null and the header draws no dates.
        viewState.setTimeScale(entry == null ? null : scale);
        viewState.setStartDate(scale.getDate(periodCount));
        updateScrollBar();
    }

    private void selectPending() {
        pendingTasks.clear();
        // This is -1 when the combo is empty, and then no tasks are collected.
        int selected = getSelectedDataSet();
        if (entry != null && selected >= 0) {
            for (ItemData data : entry.getItemDataList()) {
                // Matched by resource id with equals, so every assignment of the selected resource
                // is taken in the entry's order.
                if (resources.get(selected).getId().equals(data.getResource().getId())) {
                    pendingTasks.add(data);
                }
            }
        }
    }

    private void updateScrollBar() {
        // Visible periods are the body width less the chart's left inset, divided by the period
        // width, and at least 1.
        int visible = Math.max(1, (int) ((body.getWidth() - chart.getInsets().left) / TimeScale.PERIOD_WIDTH));
        // The value is held where a full extent still fits, and the maximum is at least the
        // extent: 30 periods with 12 visible and offset 25 give value 18 on a range of 0 to 30.
        scrollBar.setValues(Math.min(offset, Math.max(0, periodCount - visible)), visible, 0, Math.max(visible, periodCount));
    }

    public void setOffset(int offset) {
        this.offset = offset;
        // The scale is null until an entry is shown; the offset is still kept for the scroll bar.
        if (viewState.getTimeScale() != null) {
            viewState.getTimeScale().setOffset(offset);
        }
    }

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public void repaintAll() {
        header.repaint();
        chart.refresh();
    }

    public ViewState getViewState() {
        return viewState;
    }

    public LinkedList getPendingTasks() {
        return pendingTasks;
    }

    public LinkedList<HashMap<Long, Integer>> getDataSets() {
        return dataSets;
    }

    /** The resources, one per data set. */
    public Collection getUsageData() {
        return resources;
    }

    public int getSelectedDataSet() {
        return resourceBox.getSelectedIndex();
    }

    /** The top of the scale: the largest value of the data set, at least 100 (the capacity). */
    public int getMaxValue(HashMap data) {
        // 100 is the floor: values 40 and 130 give 130, and an empty set or one with only low
        // values gives 100.
        int max = 100;
        for (Object value : data.values()) {
            max = Math.max(max, ((Integer) value).intValue());
        }
        return max;
    }

    /** Units per grid line: a fifth of the maximum, rounded up to tens; at least 1. */
    public int getScaleStep(int max) {
        // A max of 130 gives ceil(26) = 26, rounded up to 30; a max of 100 gives 20; a max of 0
        // gives 0, which is raised to 1.
        int step = (int) Math.ceil(max / 5.0);
        step = (step + 9) / 10 * 10;
        return Math.max(1, step);
    }

    /** The period dates above the chart. */
    class Header extends JComponent {
        Header() {
            setPreferredSize(new Dimension(100, 20));
        }

        void setDirty(boolean dirty) {
            if (dirty) {
                repaint();
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            TimeScale scale = viewState.getTimeScale();
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Shifted by the chart's left inset so the date lines line up with the chart area
            // inside its border.
            g.translate(chart.getInsets().left, 0);
            if (scale == null) {
                return;
            }
            g.setColor(Color.darkGray);
            FontMetrics metrics = g.getFontMetrics();
            SimpleDateFormat months = new SimpleDateFormat("MMM yy");
            // Starts at the first shown period and ends at the first period whose position is past
            // the right edge.
            for (int period = offset; period < periodCount; period++) {
                Date date = scale.getDate(period);
                float x = scale.getPosition(date);
                if (x > getWidth()) {
                    break;
                }
                // From zoom 3 up each label is month and year; below that it is month and day.
                String text = viewState.zoomLevel >= 3 ? months.format(date) : DateFormatter.formatMonthDay(date);
                g.drawString(text, (int) x + 2, metrics.getAscent() + 2);
                g.drawLine((int) x, 0, (int) x, getHeight());
            }
        }
    }

    /** Holds the chart; marking it dirty makes the chart record its drawing again. */
    class Body extends JPanel {
        Body() {
            super(new BorderLayout());
            add(chart, BorderLayout.CENTER);
        }

        void setDirty(boolean dirty) {
            if (dirty) {
                // Only asks the chart to record its drawing again; repaintAll then calls
                // chart.refresh.
                chart.setRepaintRequested(true);
            }
        }
    }
}

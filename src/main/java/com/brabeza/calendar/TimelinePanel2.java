/*
 * Renders a printable timeline page. A date-range header strip, which also handles the mouse, is
 * painted at the top, and a timeline graph is painted below it on the same Graphics. The page size
 * comes from the printable width and height settings, minus the page header and any shown bands,
 * and is recomputed when one of four page settings changes. displayEntry takes the date range and
 * selected items either from saved timeline state or from the entry itself, then publishes both
 * through ProjectEvents. init() must run first, because it creates the toolbar, header, graph and
 * scroll pane that the other methods use.
 */
package com.brabeza.calendar;

import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.spv.data.shadowData.TimelineData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;

public class TimelinePanel2 extends JPanel implements
    ProjectListener,
    Selectable,
    ChartView,
    ExportableView,
    SettingListener
{

    private JScrollPane scrollPane = null;
    /**
     * The header strip is painted by this panel and also registered as its mouse listener; its
     * content height is the graph's vertical offset.
     */
    private DateRangePanel mouseHandler = null;
    /**
     * Rebuilt only by collectSelected and restoreState, and published on each displayEntry.
     */
    private Vector<Item> selected = null;
    private Date startDate;
    private Date endDate;
    private TimelineToolBar toolBar;
    private TimelinePanel graph;
    private boolean initialized = false;
    private int width;
    private int height;
    /**
     * The outer component returned by getViewComponent, with the toolbar on top and, in the
     * centre, the scroll pane that wraps this panel in a PaddedPanel.
     */
    private final JPanel view = new JPanel(new BorderLayout());

    /**
     * Registering with the ToolTipManager is what makes Swing ask getToolTipText for hover text.
     */
    public void init() {
        toolBar = new TimelineToolBar();
        ToolTipManager.sharedInstance().registerComponent(this);
        readWidth();
        readHeight();
        setBackground(Color.white);
        mouseHandler = new DateRangePanel();
        addMouseMotionListener(mouseHandler);
        addMouseListener(mouseHandler);
        // The graph gets the remaining height and sits below the header. For example, a height of
        // 730 with a 50-pixel header gives a 680-pixel graph offset by 50.
        int graphHeight = height - mouseHandler.getContentHeight();
        graph = new TimelinePanel(width, graphHeight, mouseHandler.getContentHeight(), this);
        PaddedPanel paddedPanel = new PaddedPanel(this, this);
        scrollPane = new JScrollPane(paddedPanel);
        scrollPane.setBackground(Color.lightGray);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        SettingsStore.addListener(strings[1],this);
        SettingsStore.addListener(strings[0],this);
        SettingsStore.addListener(strings[3],this);
        SettingsStore.addListener(strings[2],this);
        view.add(toolBar, BorderLayout.NORTH);
        view.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * The stored float is truncated, so "595.9" gives 595. A missing or non-numeric setting
     * throws.
     */
    private void readWidth() {
        width = (int) Float.parseFloat(SettingsStore.get(strings[1]));
    }

    /**
     * For example, 842 minus a 40-pixel header and a 30-pixel first band gives 772. Bands count
     * only when the band feature is active.
     */
    private void readHeight() {
        height = (int) Float.parseFloat(SettingsStore.get(strings[0]));
        height -= Printable.isHeaderShown() ? Printable.getHeaderHeight() : 0;
        PageBands bands = new PageBands();
        if (bands.isActive()) {
            height -= bands.isFirstBandShown() ? bands.getFirstBandHeight() : 0;
            height -= bands.isSecondBandShown() ? bands.getSecondBandHeight() : 0;
            height -= bands.isThirdBandShown() ? bands.getThirdBandHeight() : 0;
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(width, height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(width, height);
    }

    /**
     * The header is painted before the graph, so the graph draws over it wherever the two overlap.
     */
    @Override
    public void paintComponent(Graphics g) {
        setBackground(Color.WHITE);
        super.paintComponent(g);
        mouseHandler.paintComponent(g);
        graph.paintComponent(g);
    }

    public JComponent getViewComponent() {
        return view;
    }

    public int getViewId() {
        return 11;
    }

    public JComponent getScrollComponent() {
        return scrollPane;
    }

    /**
     * A null entry clears the label, range and selection. Otherwise, saved state takes precedence
     * over the entry's own dates and flags.
     */
    public void displayEntry(Entry entry) throws OutOfMemoryError, Exception {
        graph.clearRange();
        if (entry == null) {
            clear();
            return;
        }
        TimelineData shadow = ProjectEvents.ensureTimeline(false);
        if (shadow != null) {
            restoreState(shadow, entry);
            if (ProjectEvents.cancelled){
                applyProject(entry);
            }
        } else {
            applyProject(entry);
        }
        mouseHandler.setLabel(entry.getLabel());
        ProjectEvents.getInstance().setTimeline(startDate, endDate, false);
        ProjectEvents.getInstance().setSelectedItems(selected, false);
    }

    private void applyProject(Entry entry) {
        collectSelected(entry);
        startDate = entry.getStartDate();
        endDate = entry.getEndDate();
        ProjectEvents.getInstance().setOrientation(Orientation.getDefaultOrientation(), false);
    }

    /**
     * Keeps the entry's item order. Value 11 is unboxed as a Boolean, so a null value throws.
     */
    private void collectSelected(Entry entry) {
        boolean cancelled = ProjectEvents.cancelled;
        selected = new Vector<Item>();
        for (Item item : (LinkedList<Item>) (LinkedList) entry.getItems()) {
            if ((Boolean) item.getValue(11)) {
                selected.add(item);
            }
            if (cancelled) {
                break;
            }
        }
    }

    /**
     * Saved ids pick items by equality with item.getId(), in the entry's order; saved ids with no
     * matching item are dropped. If either saved date is missing, both dates come from the entry.
     */
    private void restoreState(TimelineData shadow, Entry entry) {
        boolean cancelled = ProjectEvents.cancelled;

        restore:
        {
            if (shadow.getSelectedIds() == null) {
                collectSelected(entry);
            } else {
                selected = new Vector<Item>(shadow.getSelectedIds().length);
                List selectedIds = Arrays.asList(shadow.getSelectedIds());
                for (Item item : (LinkedList<Item>) (LinkedList) entry.getItems()) {
                    if (cancelled) {
                        break restore;
                    }
                    if (selectedIds.contains(item.getId())) {
                        selected.add(item);
                    }
                }
            }

            if (shadow.getStartDate() == null || shadow.getEndDate() == null) {
                startDate = entry.getStartDate();
                endDate = entry.getEndDate();
            } else {
                startDate = shadow.getStartDate();
                endDate = shadow.getEndDate();
            }
        }

        if (cancelled) {
            startDate = shadow.getStartDate();
            endDate = shadow.getEndDate();
        }

        // On this path, the orientation and the timeline flag are both taken from the saved state.
        Orientation orientation = shadow.getOrientation();
        ProjectEvents.getInstance().setTimelineFlag(shadow.getTimelineFlag());
        ProjectEvents.getInstance().setOrientation(orientation, false);
    }

    public JToolBar[] getToolBars() {
        return new JToolBar[]{toolBar};
    }

    /**
     * Exports this panel, not the outer view with its toolbar, as an image to the system
     * clipboard.
     */
    public void copyToClipboard() {
        Clipboard clipboard = SPVFrame.mainFrame.getToolkit().getSystemClipboard();
        ImageTransferHandler handler = new ImageTransferHandler();
        handler.exportToClipboard(this, clipboard, TransferHandler.COPY);
    }

    public void clear() {
        mouseHandler.setLabel(null);
        ProjectEvents.getInstance().setTimeline(null, null, false);
        ProjectEvents.getInstance().setSelectedItems(null, false);
    }

    /**
     * Both dimensions are reread on the call after a completed resize, because initialized is
     * reset to false. After a call that returned on a zero size, only the changed setting is
     * reread. A zero width or height leaves the current size in place.
     */
    public void settingChanged(String name, String newValue, String oldValue) {
        if (initialized == false) {
            initialized = true;
            readWidth();
            readHeight();
        }

        if (name.equals(strings[1])) {
            readWidth();
        } else if (name.equals(strings[0])) {
            readHeight();
        } else if (name.equals(strings[3]) || name.equals(strings[2])) {
            readWidth();
            readHeight();
        }
        if (width == 0 || height == 0) {
            return;
        }

        initialized = false;
        applySize();
    }

    /**
     * Pushes the computed size into this panel, the header width and the graph layout, and marks
     * the header and graph for repainting.
     */
    public void applySize() {
        this.setPreferredSize(new Dimension(width, height));
        this.setSize(new Dimension(width, height));
        this.setMaximumSize(new Dimension(width, height));
        mouseHandler.setContentWidth(width);
        mouseHandler.setDirty(true);
        int graphHeight = height - mouseHandler.getContentHeight();
        graph.setLayoutWidth(width);
        graph.setLayoutHeight(graphHeight);
        graph.refresh();
        graph.setRepaintNeeded(true);
        this.invalidate();
        this.repaint();
    }

    /**
     * The header is tested first, so a point inside both bounds gets the header's tooltip. A null
     * result means no tooltip.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        String text = null;
        if (mouseHandler.getBounds().contains(event.getPoint())) {
            text = mouseHandler.getToolTipText(event);
        } else if (graph.getBounds().contains(event.getPoint())) {
            text = graph.getToolTipText(event);
        }
        return text;
    }

    public static Font defaultFont() {
        return AppSupport.getCurrentFont().deriveFont(13.0F);
    }

    public void itemSelected(Item item) {
    }

    private static final String[] strings;

    static {
        // Decode the XOR-encoded strings
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 3;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 125;
                        break;
                    default:
                        key = 8;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }

        // Setting keys by index: 0 printable height, 1 printable width, 2 page height, 3 page
        // width.
        strings = new String[] {"page.printable.height", "page.printable.width", "page.height", "page.width"};
    }
}

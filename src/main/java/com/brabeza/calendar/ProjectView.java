/*
 * Calendar view of the loaded tasks: a CalendarPanel draws them in a scroll pane whose row header
 * is an OwnerTable, with a zoom combo above and a totals label below. displayEntry fills the panel
 * from the entry and then loads the table from the panel's rows. A zoom change stores the level
 * and reloads both.
 */
package com.brabeza.calendar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import com.brabeza.Entry;
import com.brabeza.Item;

/**
 * The calendar view (view 10): a box per task on its dates, at five zoom levels, beside the list that includes or
 * excludes tasks. A click on a box shows the task's details; a right-click annotates it.
 */
public class ProjectView extends ViewController {

    public static int guardFlag;

    private static final int ZOOM_LEVELS = 5;

    /** Set when a box of this view changed the details' task. */
    public boolean changed = false;

    private final CalendarPanel calendar;
    private final OwnerTable ownerTable;
    private final JScrollPane scrollPane;
    private final JComboBox zoom = new JComboBox();
    private final JLabel totals = new JLabel(" ");
    private int viewMode = 2;

    public ProjectView() {
        setLayout(new BorderLayout());
        calendar = new CalendarPanel(this);
        ownerTable = new OwnerTable(this);
        scrollPane = new JScrollPane(calendar);
        scrollPane.setRowHeaderView(ownerTable);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(20);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);

        // One combo entry per zoom level, labelled from the messages by index.
        for (int i = 0; i < ZOOM_LEVELS; i++) {
            zoom.addItem(Messages.getMessage("projectview.zoom" + i));
        }
        // The level is selected before the listener is added, so the initial choice does not
        // trigger a refresh.
        zoom.setSelectedIndex(viewMode);
        // Capping the maximum at the preferred size keeps the toolbar from stretching the combo.
        zoom.setMaximumSize(zoom.getPreferredSize());
        zoom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setViewMode(zoom.getSelectedIndex());
            }
        });
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new JLabel(Messages.getMessage("projectview.zoom") + " "));
        toolBar.add(zoom);
        toolBar.add(Box.createHorizontalGlue());

        totals.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        add(toolBar, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        add(totals, BorderLayout.SOUTH);
    }

    public int getViewId() {
        return 10;
    }

    public JComponent getViewComponent() {
        return this;
    }

    public void itemSelected(Item item) {
        currentItem = item;
    }

    public void displayEntry(Entry entry) throws OutOfMemoryError, Exception {
        currentItem = null;
        // setEvents comes first because the owner table is loaded from the rows the calendar panel
        // holds at that point.
        calendar.setEvents(entry);
        ownerTable.load(calendar.getRows());
    }

    /** Shows the task's details. */
    public void selectItem(Item item) {
        currentItem = item;
        // Posts event 5 with a single-item selection at index 0.
        SPVFrame.postEvent(5, new TypedCount(new SingleSelection(item), 0));
    }

    public ProjectView getDetails() {
        return this;
    }

    /** The zoom level, 0 (smallest) to 4. */
    public int getViewMode() {
        return viewMode;
    }

    void setViewMode(int mode) {
        viewMode = mode;
        // The level is stored unchecked; the combo only offers 0 to 4.
        refresh();
    }

    public void refresh() {
        calendar.reload();
        ownerTable.reload();
        repaint();
    }

    public CalendarPanel getCalendar() {
        return calendar;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    Collection<Item> getSelectedItems() {
        // The selection is read from the owner table's controller.
        return OwnerTable.getController(ownerTable).selectedItems;
    }

    JLabel getTotals() {
        return totals;
    }
}

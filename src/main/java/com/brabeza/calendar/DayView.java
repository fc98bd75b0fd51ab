/*
 * Shows the task list as a table whose columns are built by hand from the model's ColumnDef
 * entries, all using one DataCellRenderer. showDay reloads the tasks from the current entry each
 * time. When it is given a day bucket, it keeps only the tasks whose start-to-finish span overlaps
 * that day, then updates the title and tells the table the data has changed.
 */
package com.brabeza.calendar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ResourceEntry;

/**
 * The task list (view 6): every task of the project but the summary, or, for a day opened
 * from the task usage view, the tasks active on that day.
 */
public class DayView extends JPanel implements ProjectListener {

    /**
     * TaskTableModel.tasks is static, so the list loaded and filtered here is the one that model
     * instances read.
     */
    private final TaskTableModel model = new TaskTableModel();

    private final JTable table;

    private final JLabel title = new JLabel();

    public DayView() {
        super(new BorderLayout());
        table = new JTable(model);
        // The JTable constructor has already created default columns from the model. Turning
        // auto-creation off keeps them from coming back, and the loop removes them so only the
        // columns built below remain.
        table.setAutoCreateColumnsFromModel(false);
        while (table.getColumnCount() > 0)
            table.removeColumn(table.getColumnModel().getColumn(0));
        DataCellRenderer renderer = new DataCellRenderer(model);
        for (int i = 0; i < model.getColumnCount(); i++) {
            ColumnDef c = model.getColumn(i);
            // Each column takes its model index and width from the ColumnDef and the shared
            // renderer; it gets no editor.
            TableColumn column = new TableColumn(c.modelIndex, c.width, renderer, null);
            column.setHeaderValue(c.title);
            table.addColumn(column);
        }
        table.setRowHeight(19);
        table.setGridColor(AppSupport.backgroundColor);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // the renderer reads its alignment by view column
        table.getTableHeader().setReorderingAllowed(false);
        // The same renderer object also receives the table's mouse events.
        table.addMouseListener(renderer);

        JPanel top = new JPanel(new BorderLayout());
        top.add(title, BorderLayout.CENTER);
        // The button calls showDay(null), which reloads the tasks and lifts any day filter.
        top.add(new JButton(new AbstractAction(Messages.getMessage("dayview.all")) {
            public void actionPerformed(ActionEvent e) {
                showDay(null);
            }
        }), BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public int getViewId() {
        return 6;
    }

    public JComponent getViewComponent() {
        return this;
    }

    public void itemSelected(Item item) {
    }

    public void displayEntry(Entry entry) {
        // A newly displayed entry always starts with the unfiltered task list.
        showDay(null);
    }

    // Lists the tasks active on the bucket's day: postEvent(6, DateBucket); null lists every task.
    public void showDay(DateBucket bucket) {
        Entry entry = SPVFrame.getEntry();
        if (entry == null) {
            TaskTableModel.tasks = null;
        } else {
            // Reloading first means a previous day's filter is not applied on top of the new one.
            model.loadTasks(entry);
        }
        if (bucket != null && bucket.date != null && TaskTableModel.tasks != null) {
            GregorianCalendar day = new GregorianCalendar();
            day.setTime(bucket.date);
            // The bucket's date is truncated to the start of its day. from is that moment and to
            // is one calendar day later, so together they describe the day as a half-open range.
            CalendarUtil.truncate(day, false);
            Date from = day.getTime();
            day.add(Calendar.DATE, 1);
            Date to = day.getTime();
            // Tasks outside the day are removed from the shared list itself, not from a copy.
            TaskTableModel.tasks.removeIf(t -> !isActive(t, from, to));
            title.setText(" " + Messages.getMessage("dayview.day") + " " + DateFormatter.formatDate(from));
        } else {
            title.setText(" " + Messages.getMessage("dayview.tasks"));
        }
        model.fireTableDataChanged();
    }

    // A task is active on a day when its start..finish overlaps it.
    private static boolean isActive(ResourceEntry task, Date from, Date to) {
        // The test is start before to and finish not before from. A task starting the day before
        // and finishing the day after is active, while one that finished just before from is not.
        // A task missing its start or its finish is never active.
        return task.getStart() != null && task.getFinish() != null
                && task.getStart().before(to) && !task.getFinish().before(from);
    }
}

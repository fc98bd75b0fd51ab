package com.brabeza.calendar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import com.brabeza.Entry;
import com.brabeza.Item;

/**
 * The task usage view: the tasks with their assignment rows on the left, the hours of work
 * per period on the right, both scrolled together; a zoom (scale) combo and Copy above.
 */
public class ItemPanel extends JPanel implements ProjectListener {

    private final ItemTable table;

    private final DataTable2 grid;

    private final JComboBox<String> scaleBox;

    private final JSplitPane split;

    public ItemPanel() {
        super(new BorderLayout());
        table = new ItemTable(this);
        grid = new DataTable2(this);

        JScrollPane left = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        JScrollPane right = new JScrollPane(grid, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // one vertical scroll for both tables; the wheel over the left one scrolls the right one
        left.getVerticalScrollBar().setModel(right.getVerticalScrollBar().getModel());
        left.setWheelScrollingEnabled(false);
        left.addMouseWheelListener(e -> right.dispatchEvent(SwingUtilities.convertMouseEvent(left, e, right)));
        grid.getTableHeader().setPreferredSize(table.getTableHeader().getPreferredSize());

        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        split.setDividerLocation(520);
        split.setVisible(false);
        add(split, BorderLayout.CENTER);

        // zoom levels, in the order of Period and of the grid's view modes
        scaleBox = new JComboBox<String>(new String[] {
            Messages.getMessage("itempanel.day"), Messages.getMessage("itempanel.threedays"),
            Messages.getMessage("itempanel.week"), Messages.getMessage("itempanel.month") });
        scaleBox.setMaximumSize(scaleBox.getPreferredSize());
        scaleBox.addActionListener(e -> {
            grid.reloadColumns(scaleBox.getSelectedIndex());
            refresh();
        });

        Action copy = new AbstractAction(Messages.getMessage("itempanel.copy")) {
            public void actionPerformed(ActionEvent e) {
                if (grid.getSelectedRowCount() > 0)
                    grid.copySelection();
                else
                    table.copySelection();
            }
        };
        // Ctrl+C copies the selected cells of either table as tab-separated text
        table.getActionMap().put("copy", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                table.copySelection();
            }
        });
        grid.getActionMap().put("copy", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                grid.copySelection();
            }
        });

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(new JLabel(Messages.getMessage("itempanel.scale") + " "));
        bar.add(scaleBox);
        bar.addSeparator();
        bar.add(new JButton(copy));
        add(bar, BorderLayout.NORTH);
    }

    public int getViewId() {
        return 3;
    }

    public JComponent getViewComponent() {
        return this;
    }

    // Selects the item's row.
    public void itemSelected(Item item) {
        ItemTableModel2 model = getItemModel();
        model.selectItem(item);
        int row = model.indexOfRow(model.getSelectedIndex());
        if (row > -1)
            table.changeSelection(row, 1, false, false);
    }

    // Loads the project: the grid spans the project's dates; a closed project leaves the view empty.
    public void displayEntry(Entry entry) {
        split.setVisible(entry != null);
        if (entry == null)
            return;
        TimelineDates.setRange(entry.getStartDate(), entry.getEndDate());
        UsageCalculator.resetCache(entry);
        getItemModel().onModelChanged(entry, null);
        grid.model.resetModeLoaded(entry);
        grid.reloadColumns(scaleBox.getSelectedIndex());
        refresh();
    }

    // Shows the rows again after an expand or collapse.
    public void refresh() {
        getItemModel().fireTableDataChanged();
        grid.model.fireTableDataChanged();
        revalidate();
        repaint();
    }

    // The grid, whose selection is cleared when the left table is clicked.
    public JTable getSelectionComponent() {
        return grid;
    }

    public ItemTableModel2 getItemModel() {
        return table.model;
    }

    public JTable getTable() {
        return table;
    }
}

/*
 * Puts a filter tool bar and a search row above a scrolled DataTable of tasks. displayEntry loads
 * the project into the RecordModel, applies the search filter again if there is search text, and
 * calls refresh. refresh rebuilds the columns from the saved layout, or from every model column
 * when none is saved, and selects the remembered row again. Hiding a column and the insert action
 * call setChanged, which stores the view's column order so that later loads keep it. Selections
 * made in other views arrive through itemSelected and setSelected.
 */
package com.brabeza.calendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

import com.brabeza.Entry;
import com.brabeza.Item;

/**
 * The task sheet view: one row per task, one column per enabled field,
 * with a Find field above it and a column header popup.
 */
public class ColumnTable extends JPanel implements TableController, ProjectListener {

    static boolean flag = false;

    /** the sheet */
    DataTable view = null;

    /** the search of the sheet */
    FilterModel filterModel = new FilterModel();

    private SearchField searchField = null;

    private SearchAction findAction = null;

    private FilterToolBar toolBar = null;

    /** model indices of the shown columns in view order; null for all enabled columns */
    private LinkedList<Integer> layout = null;

    public ColumnTable() {
        super(new BorderLayout());
        view = new DataTable();

        // A single handler takes both the clicks and the mouse moves on the sheet.
        TableMouseHandler handler = new TableMouseHandler(this);
        view.addMouseListener(handler);
        view.addMouseMotionListener(handler);
        // The popup is tried on both press and release, because Swing platforms differ in which of
        // the two is the popup trigger.
        view.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showHeaderPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showHeaderPopup(e);
            }
        });

        toolBar = new FilterToolBar(Messages.getMessage("columntable.filters"), view, getModel());
        // The tool bar also becomes the frame's shared filter panel.
        SPVFrame.filterPanel = toolBar;

        searchField = new SearchField(20);
        // The find action and the value chooser share ChoiceDialog's controller, which is pointed
        // at this sheet.
        DialogController controller = ChoiceDialog.getController();
        controller.setTable(this);
        findAction = new SearchAction(this, Messages.getMessage("columntable.find"), controller);
        searchField.addActionListener(findAction);
        // a typed text is searched in the task names
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                filterModel.setMode(1);
            }

            public void removeUpdate(DocumentEvent e) {
                filterModel.setMode(1);
            }

            // Left empty because a plain text field makes no attribute changes.
            public void changedUpdate(DocumentEvent e) {
            }
        });

        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel.add(new JLabel(Messages.getMessage("columntable.search")));
        searchPanel.add(searchField);
        searchPanel.add(new JButton(findAction));

        JPanel top = new JPanel(new BorderLayout());
        top.add(toolBar, BorderLayout.NORTH);
        top.add(searchPanel, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(view), BorderLayout.CENTER);
    }

    /**
     * Dialogs are parented to the enclosing window, or to the panel itself when it is not yet in a
     * window.
     */
    static Component getOwner(ColumnTable table) {
        Component window = SwingUtilities.getWindowAncestor(table);
        return null == window ? table : window;
    }

    static SearchField getSearchField(ColumnTable table) {
        return table.searchField;
    }

    /**
     * A column of the given field, built as DataTable.addDataColumn builds it
     */
    static TableColumn createColumn(ColumnTable table, int field) {
        // The column is built by adding it to the sheet, so it gets the same setup as a shown
        // column, and then removing it again; with 5 columns shown it is found at index 5.
        int n = table.view.getColumnCount();
        table.view.addDataColumn(table.getModel().getColumn(field));
        TableColumn c = table.view.getColumnModel().getColumn(n);
        table.view.removeColumn(c);
        return c;
    }

    /**
     * @param changed true when the user changed the columns: keeps their order for later loads
     */
    void setChanged(boolean changed) {
        // A false value keeps any layout saved earlier.
        if (changed) {
            layout = new LinkedList<Integer>();
            for (int i = 0; i < view.getColumnCount(); i++) {
                // The layout holds model indices in view order, so addColumns can rebuild the same
                // arrangement.
                layout.add(view.convertColumnIndexToModel(i));
            }
        }
    }

    private void addColumns() {
        view.removeAllColumns();
        RecordModel model = getModel();
        if (null == layout) {
            for (int i = 0; i < model.getColumnCount(); i++) {
                view.addDataColumn(model.getColumn(i));
            }
        } else {
            for (Integer field : layout) {
                view.addDataColumn(model.getColumn(field));
            }
        }
    }

    /**
     * Rebuilds the columns and rows and selects the selected task again
     */
    public void refresh() {
        addColumns();
        getModel().fireTableDataChanged();
        // invokeLater runs the row selection after the events already queued, including those from
        // the data change.
        SwingUtilities.invokeLater(new RowSelectTask(this, getModel().getSelectedViewRow()));
    }

    private void showHeaderPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        final int column = view.columnAtPoint(e.getPoint());
        if (column < 0) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        popup.add(new JMenuItem(new MoveColumnAction(this, Messages.getMessage("columntable.insert"), column)));
        popup.add(new JMenuItem(new AbstractAction(Messages.getMessage("columntable.hide")) {
            public void actionPerformed(ActionEvent ev) {
                // The column leaves only the view, not the model; setChanged then saves the
                // shorter layout.
                view.removeColumn(view.getColumnModel().getColumn(column));
                setChanged(true);
            }
        }));
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    public void showPopup(MouseEvent e) {
        final int row = view.rowAtPoint(e.getPoint());
        // convertColumnIndexToModel passes -1 through unchanged, so the check below catches a
        // click outside any row or column.
        final int column = view.convertColumnIndexToModel(view.columnAtPoint(e.getPoint()));
        if (row < 0 || column < 0) {
            return;
        }
        final RecordModel model = getModel();
        // The model row is taken here because the view row can differ from it when the rows are
        // filtered.
        final int modelRow = model.toModelRow(row);
        JPopupMenu popup = new JPopupMenu();
        popup.add(new JMenuItem(new AbstractAction(Messages.getMessage("columntable.details")) {
            public void actionPerformed(ActionEvent ev) {
                model.setSelectedRow(modelRow);
                // Event 5 with a TypedCount is the same one a click on a name cell posts in
                // CellActions.
                SPVFrame.postEvent(5, new TypedCount(model, modelRow));
            }
        }));
        JMenuItem pick = new JMenuItem(new AbstractAction(Messages.getMessage("columntable.findvalue")) {
            public void actionPerformed(ActionEvent ev) {
                ChoiceDialog.show(model, column);
                // The find runs only if the chooser ended with a value picked.
                if (ChoiceDialog.result == 1) {
                    findAction.actionPerformed(ev);
                }
            }
        });
        // The entry is enabled only for the columns that ChoiceDialog.isSpecialCode accepts.
        pick.setEnabled(ChoiceDialog.isSpecialCode(column));
        popup.add(pick);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    // TableController

    public boolean handleMousePressed(MouseEvent e) {
        return false;
    }

    public boolean handleMouseReleased(MouseEvent e) {
        return false;
    }

    public boolean handleMouseClicked(MouseEvent e) {
        return false;
    }

    public boolean handlesExit(MouseEvent e) {
        return false;
    }

    public boolean handlesMove(MouseEvent e) {
        return false;
    }

    public void onItemSelected(Item item) {
        itemSelected(item);
    }

    public RecordModel getModel() {
        return view.getRecordModel();
    }

    public DataTable getTable() {
        return view;
    }

    /**
     * Selects the task with the given id
     *
     * @param id Integer task id
     * @param state true to also select and show its row in the sheet
     */
    public void setSelected(Integer id, boolean state) {
        RecordModel model = getModel();
        // An id that is not in the model gives -1, and the call then does nothing.
        int index = model.indexOfId(id);
        if (index > -1) {
            model.setSelectedRow(index);
            if (state) {
                // Runs at once, unlike refresh, which defers the selection.
                new RowSelectTask(this, model.getSelectedViewRow()).run();
            }
        }
    }

    // ProjectListener

    public int getViewId() {
        return 1;
    }

    public JComponent getViewComponent() {
        return this;
    }

    public void itemSelected(Item item) {
        RecordModel model = getModel();
        model.selectItem(item);
        new RowSelectTask(this, model.getSelectedViewRow()).run();
    }

    public void displayEntry(Entry entry) throws OutOfMemoryError, Exception {
        // A null entry only removes the columns; the model keeps its rows.
        if (null == entry) {
            view.removeAllColumns();
            return;
        }
        getModel().loadItemsWithCallback(entry, false, toolBar);
        // The search is applied again before refresh, so the rebuilt sheet still shows only the
        // matching rows.
        if (filterModel.getSearchText().length() > 0) {
            view.applyFilter(false, filterModel);
        }
        refresh();
    }
}

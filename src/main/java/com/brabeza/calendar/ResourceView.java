/*
 * Resource view listing each resource with its task assignments beneath it, backed by a
 * ResultTreeModel and a JTable with hand-built columns. displayEntry and showResources load the
 * model from the frame's current entry, optionally limited to a set of resource ids, then fire a
 * data change. A plain click on a resource row toggles its expansion in the model. A plain click
 * on an assignment row selects it in the model, makes the model the selection source and posts
 * event 5. RowRenderer draws resource rows bold with an expand icon, and the other mouse hooks and
 * task-sheet accessors do nothing or return false or null.
 */
package com.brabeza.calendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ItemData;
import com.brabeza.ResourceEntry;

/**
 * The resources view: each resource (name, e-mail, notes) with its assignments under it.
 * A click on a resource collapses or expands it; a click on an assignment shows the task's details.
 */
public class ResourceView extends JPanel implements ProjectListener, TableController {

    private final ResultTreeModel model;

    private final JTable table;

    public ResourceView() {
        super(new BorderLayout());
        model = new ResultTreeModel(this);
        table = new JTable(model);
        // Columns are not regenerated from the model, so the ones built below stay; the defaults
        // the table created are removed first.
        table.setAutoCreateColumnsFromModel(false);
        while (table.getColumnCount() > 0)
            table.removeColumn(table.getColumnModel().getColumn(0));
        RowRenderer renderer = new RowRenderer();
        for (int i = 0; i < model.getColumnCount(); i++) {
            Column c = model.getColumn(i);
            // Each column takes its model index, width and header from the model's column
            // description, and all share one renderer.
            TableColumn column = new TableColumn(c.modelIndex, c.width, renderer, null);
            column.setHeaderValue(c.name);
            table.addColumn(column);
        }
        table.setRowHeight(19);
        table.setGridColor(AppSupport.backgroundColor);
        table.getTableHeader().setReorderingAllowed(false);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                handleMouseClicked(e);
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public int getViewId() {
        return 2;
    }

    public JComponent getViewComponent() {
        return this;
    }

    public void itemSelected(Item item) {
    }

    // Lists every resource of the project.
    public void displayEntry(Entry entry) {
        // The argument is ignored, since showResources reads the entry from the frame.
        showResources(null);
    }

    // Lists only the resources with these ids (all for null): postEvent(2, ids).
    public void showResources(Collection<Integer> resourceIds) {
        Entry entry = SPVFrame.getEntry();
        // With no loaded entry the rows are emptied; otherwise the ids are copied into a Vector,
        // and null means every resource.
        if (entry == null)
            model.getRows().clear();
        else
            model.load(entry, resourceIds == null ? null : new Vector<Integer>(resourceIds));
        refresh();
    }

    public void refresh() {
        model.fireTableDataChanged();
        table.repaint();
    }

    // Resource row: collapse or expand it; assignment row: the task's details.
    public boolean handleMouseClicked(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        // Clicks off any row, or clicks that are not plain, are left unhandled and return false.
        if (row < 0 || !SPVFrame.isPlainClick(e))
            return false;
        Object value = model.getRowValue(row);
        if (value instanceof ResourceEntry) {
            // Resource rows toggle by resource id.
            model.toggleRow(((ResourceEntry) value).getId());
        } else if (value instanceof ItemData) {
            model.selectItem(value);
            SPVFrame.setSelectionSource(model);
            // The model is made the selection source, so the posted count refers to its selected
            // index.
            SPVFrame.postEvent(5, new TypedCount(model, model.getSelectedIndex()));
        }
        // Any other row value still counts as handled.
        return true;
    }

    public boolean handleMousePressed(MouseEvent e) {
        return false;
    }

    public boolean handleMouseReleased(MouseEvent e) {
        return false;
    }

    public boolean handlesExit(MouseEvent e) {
        return false;
    }

    public boolean handlesMove(MouseEvent e) {
        return false;
    }

    public void showPopup(MouseEvent e) {
    }

    public void onItemSelected(Item item) {
        itemSelected(item);
    }

    // The resources view has no task sheet model or table.
    public RecordModel getModel() {
        return null;
    }

    public DataTable getTable() {
        return null;
    }

    public void setSelected(Integer id, boolean state) {
    }

    // Resource rows in bold with their expand/collapse icon; assignment rows plain.
    class RowRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            // The base call sets text and colours. Font and icon are reset on each call because
            // the same component draws every cell.
            super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
            int modelColumn = t.convertColumnIndexToModel(column);
            setHorizontalAlignment(model.getColumn(modelColumn).align);
            setFont(t.getFont());
            setIcon(null);
            Object rowValue = model.getRowValue(row);
            if (rowValue instanceof ResourceEntry) {
                setFont(t.getFont().deriveFont(Font.BOLD));
                // Only the first model column of a resource row gets the icon: 1 when expanded, 0
                // when collapsed.
                if (modelColumn == 0)
                    setIcon(new ColumnTableModel.RowIcon(
                            model.isExpanded(((ResourceEntry) rowValue).getId()) ? 1 : 0));
            }
            return this;
        }
    }
}

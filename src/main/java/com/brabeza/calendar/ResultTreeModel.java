/*
 * A table model that shows resources as group rows, each followed by the items assigned to it, and
 * tracks a selection among those item rows. load takes the item list from an entry and the
 * resources from the frame's current entry, and refreshRows groups items under each resource that
 * passes the status filter. All state is static, so every instance shares one row list, column
 * list, selection and controller. The expanded vector holds one flag per resource and item, FALSE
 * for resource rows and collapsed items, and selection steps only onto TRUE entries.
 */
package com.brabeza.calendar;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ItemData;
import com.brabeza.ResourceEntry;

public class ResultTreeModel extends DefaultTableModel implements DataModelListener {

	private static LinkedList items;

	/**
	 * One ResultNode per resource that passed the filter, in resource order.
	 */
	private static LinkedList<ResultNode> rows = new LinkedList<ResultNode>();

	private static LinkedList<ResourceEntry> records;

    private static Vector<Column> columns;

	/**
	 * Set when rows change; getRowCount clears it.
	 */
	private static boolean dirty;

	private static TableController listener;

	private static Vector<Boolean> expanded;

	/**
	 * Index into the full layout used by itemAt, where every item counts whether collapsed or not;
	 * -1 means no selection.
	 */
	private static int selectedRow = -1;

	public static int guard;

	/**
	 * Read once, when the class is initialised.
	 */
	private static final String message = Messages.getMessage("resulttreemodel.notfound");

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded) {

		char[] chars = encoded.toCharArray();

		for (int index = 0; index < chars.length; index++) {

			int key;

			// The key cycles with period five, so positions 0, 5 and 10 share the same key.
			switch (index % 5) {

			  case 0:
				key = 63;
				break;
			  case 1:
				key = 10;
				break;
			  case 2:
				key = 61;
				break;
			  case 3:
				key = 48;
				break;
			  default:
				key = 121;
				break;
			}

			chars[index] = (char) (chars[index] ^ key);
		}

		// intern hands back the JVM's pooled instance for an equal string.
		return new String(chars).intern();
	}

	public ResultTreeModel(TableController owner) {

		super();

		initColumns();

		listener = owner;
	}

	private void initColumns() {

		// Four slots are tried, but index 3 falls to the default case, so at most three columns
		// are added.
		int count = 4;

		columns = new Vector<Column>(count);

		for (int index = 0; index < count; index++) {

			boolean add = true;

			// Defaults are 60 wide and right aligned. When the look-and-feel status is 1 and the
			// scale factor is 1.5, the 400-wide column becomes 600.
			int width = 60;

			int align = SwingConstants.RIGHT;

			switch (index) {

			  case 0 :
				width = 25;
				add = (0 == guard);
				break;
			  case 1:
				width = 400;
				align = SwingConstants.LEFT;
				break;
			  case 2:
				align = SwingConstants.LEFT;
				break;
			  default:
				add = false;
				break;
		    }

			if (add) {

				if (AppSupport.getLookAndFeelStatus() == 1) {

					width = (int) (width * AppSupport.getScaleFactor());
				}

				// The model index is stored with the column so it can be mapped back after
				// reordering.
				columns.add(new Column(Column.names[index], width,
						align, index));
			}

			if (guard != 0) {

				break;
			}
		}
	}

	public void load(Entry entry, Vector statusFilter) {

		items = entry.getItemDataList();

		// Resources come from the frame's current entry, not from the entry argument.
		records = SPVFrame.getEntry().getResources();

		refreshRows(statusFilter);
	}

	public void refreshRows(Vector statusFilter) {

		rows.clear();

		// expanded is rebuilt in step with rows: FALSE for each kept resource, then TRUE for each
		// of its matching items.
		expanded = new Vector<Boolean>();

		resourceLoop:
		for (ListIterator records2 = records.listIterator(); records2
			.hasNext();) {

			ResourceEntry resource = (ResourceEntry) records2.next();

			if (guard != 0) {

				return;
			}

			// A null filter keeps every resource; otherwise the resource's id must be in the
			// vector.
			if (null == statusFilter || statusFilter.contains(resource.getId())) {

				ResultNode row = new ResultNode(this, resource);

				expanded.add(Boolean.FALSE);

				// Every item is scanned for every kept resource, so the cost grows as resources
				// times items.
				for (ListIterator items2 = items.listIterator(); items2.hasNext();) {

					ItemData item = (ItemData) items2.next();

					boolean matches = item.getResource().getId().equals(resource.getId());

					if (guard != 0) {

						break resourceLoop;
					}

					if (matches) {

						row.addItem(item);

						expanded.add(Boolean.TRUE);
					}

					if (guard != 0) {

						break;
					}
				}

				rows.add(row);
			}

			if (guard != 0) {

				break;
			}
		}

		// Tells getValueAt to recount rows before its next read.
		dirty = true;
	}

	/**
	 * Walks the visible layout. Example: the first resource is expanded with 2 items; rowIndex 3
	 * skips row 0, adds 2 items to reach row 3, and matches the second resource, returning its id.
	 * An item row gives null.
	 */
	public Integer rowIdAt(int rowIndex) {

		int row = 0;

		for (ListIterator rows1 = rows.listIterator(); rows1.hasNext();) {

			ResultNode node = (ResultNode) rows1.next();

			if (row++ == rowIndex) {

				return node.getResource().getId();
			}

			if (!node.isCollapsed()) {

				row += node.getItems().size();

				if (rowIndex < row) {

					return null;
				}
			}

			if (guard != 0) {

				break;
			}
		}

		return null;
	}

	/**
	 * Returns false for an id that matches no row.
	 */
	public boolean isExpanded(Integer resourceId) {

		for (ListIterator nodes = rows.listIterator(); nodes.hasNext();) {

			ResultNode node = (ResultNode) nodes.next();

			boolean matches = node.getResource().getId().equals(resourceId);

			if (guard != 0) {

				return matches;
			}

			if (matches) {

				return !node.isCollapsed();
			}

			if (guard != 0) {

				break;
			}
		}

		return false;
	}

	/**
	 * Counts every item of earlier nodes, collapsed or not, matching the layout of expanded.
	 * Example: after a resource with 2 items, the second resource sits at flag 3, and its items at
	 * flags 4 and 5 are rewritten.
	 */
	public void toggleRow(Integer resourceId) {

		int row = 0;

		for (ListIterator rows1 = rows.listIterator(); rows1.hasNext();) {

		    ResultNode node = (ResultNode) rows1.next();

		    row++;

		    int childCount = node.getItems().size();

			if (node.getResource().getId().equals(resourceId)) {

				boolean collapse = !node.isCollapsed();

				node.setCollapsed(collapse);

				for (int index = row; index < row + childCount; index++) {

					expanded.setElementAt((collapse) ? Boolean.FALSE
							: Boolean.TRUE, index);

					if (guard != 0) {

						break;
					}
				}

				dirty = true;

				// Moves the selection forward to the next item still flagged TRUE, or keeps it if
				// none follows.
				setSelectedRow(nextSelectableIndex());

				listener.refresh();

				break;
			}

			row += childCount;

			if (guard != 0) {

				break;
			}
		}
	}

	public LinkedList<ResultNode> getRows() {
		return rows;
	}

	@Override
	public int getRowCount() {

		// Each resource counts 1, plus its items when expanded: with 2 and 3 items and the second
		// collapsed, the total is 1+2+1 = 4.
		int rowCount = 0;

		for (ListIterator rows2 = rows.listIterator(); rows2.hasNext();) {

			rowCount++;

			ResultNode row = (ResultNode) rows2.next();

			boolean collapsed = row.isCollapsed();

			if (guard != 0) {

				return collapsed ? 1 : 0;
			}

			if (!collapsed) {

				rowCount += row.getItems().size();
			}

			if (guard != 0) {

				break;
			}
		}

		dirty = false;

		return rowCount;
	}

	@Override
	public int getColumnCount() {

		return columns.size();
	}

	/**
	 * Returns the ResourceEntry for a resource row or the ItemData for an item row in the visible
	 * layout. Example: the first resource is expanded with 2 items, so rowIndex 2 gives index 1,
	 * its second item.
	 */
	public Object getRowValue(int rowIndex) {

		int row = 0;

		for (ResultNode node : rows) {

			if (row++ == rowIndex) {

				return node.getResource();
			}

			if (node.isCollapsed()) {

				continue;
			}

			int size = node.getItems().size();

			int index = rowIndex - row;

			if (index >= size) {

				row += size;

				if (guard == 0) {

					continue;
				}
			}

			return node.getItems().get(index);
		}

		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		if (dirty) {

			// Called only to clear dirty; the count is discarded.
			getRowCount();
		}

		int row = 0;

		for (ResultNode node : rows) {

			if (row++ == rowIndex) {

				ResourceEntry resource = node.getResource();

				// Resource rows fill columns 0 to 3 with name, email, notes and id.
				switch (columnIndex) {

				  case 0:

					return resource.getName();

				  case 1:

					return resource.getEmail();

				  case 2:

					return resource.getNotes();

				  case 3:

					return resource.getId();

				  default:

					if (guard == 0) {

						continue;
					}
				}
			}

			if (node.isCollapsed()) {

				continue;
			}

			int size = node.getItems().size();

			int index = rowIndex - row;

			if (index >= size) {

				row += size;

				if (guard == 0) {

					continue;
				}
			}

			ItemData item = node.getItems().get(index);

			// Item rows leave column 0 blank and give the item itself in column 5, for use by a
			// renderer.
			switch (columnIndex) {

			  case 0:

				return "";

			  case 1:

				return item.getItem().getValue(1);

			  case 2:

				return item.getNotes();

			  case 5:

				return item;
			}

			if (guard != 0) {

				break;
			}
		}

		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		return false;
	}

	public Column getColumn(int i) {

		return columns.elementAt(i);
	}

	/**
	 * Searches the full layout by identity, collapsed items included; returns -1 when the item is
	 * absent.
	 */
	private int indexOfItem(ItemData item) {

		int rows = countRows();

		for (int index = 0; index < rows; index++) {

			if (itemAt(index) == item) {

				return index;
			}

			if (guard != 0) {

				break;
			}
		}

		return -1;
	}

    public void selectItem(Object value) {

		if (value instanceof ItemData) {

			int index = indexOfItem((ItemData) value);

			if (index > -1) {

				selectedRow = index;

				if (guard == 0) {

					return;

				}
			}

			// Reached when an ItemData is not in the rows; other value types are ignored.
			ErrorLog.log(message);
		}
	}

    public void setSelectedRow(int rowIndex) {

		// Only item rows can be selected; a resource row or an out-of-range index leaves the
		// selection unchanged.
		if (itemAt(rowIndex) instanceof ItemData) {

			ResultTreeModel.selectedRow = rowIndex;
		}
	}

	public int getSelectedIndex() {
		return selectedRow;
	}

	public Item getSelectedItem() {

		Object value = itemAt(selectedRow);

		if (null != value && value instanceof ItemData) {

			return ((ItemData) value).getItem();
		}

		return null;
	}

	public Item selectNext() {

		setSelectedRow(nextSelectableIndex());

		return getSelectedItem();
	}

	public Item selectPrevious() {

		setSelectedRow(previousSelectableIndex());

		return getSelectedItem();
	}

	public boolean canSelect() {
		return true;
	}

	/**
	 * Maps an index in the full layout to a ResourceEntry or ItemData. Example: with 2 items under
	 * the first resource, 0 gives that resource, 1 and 2 give its items, and 3 gives the next
	 * resource. A negative index gives null.
	 */
	private Object itemAt(int rowIndex) {

		if (rowIndex > -1) {

			int row = 0;

			for (Iterator iter = rows.iterator(); iter.hasNext();) {

				ResultNode node = (ResultNode) iter.next();

				if (rowIndex == row) {

					return node.getResource();
				}

				LinkedList nodes = node.getItems();

				if (rowIndex <= row++ + nodes.size()) {

					return nodes.get(rowIndex - row);
				}

				row += nodes.size();

				if (guard != 0) {

					break;
				}
			}
		}

		return null;
	}

    /**
     * Counts every resource and item, ignoring collapse.
     */
    private int countRows() {

		int rowCount = 0;

		for (ResultNode node : rows) {

			rowCount++;

			LinkedList nodes = node.getItems();

			rowCount += nodes.size();

			if (guard != 0) {

				break;
			}
		}

		return rowCount;
	}

	/**
	 * Example: flags F T T F T with 2 selected give 4. The index is unchanged when nothing is
	 * selected, the selection is last, or no TRUE flag follows.
	 */
	private int nextSelectableIndex() {

        int index = selectedRow;

		if (selectedRow > -1 && selectedRow < expanded.size() - 1) {

			for (int rowIndex = selectedRow + 1; rowIndex < expanded.size(); rowIndex++) {

				boolean selectable = expanded.elementAt(rowIndex).equals(Boolean.TRUE);

				if (guard != 0) {

					return selectable ? 1 : 0;
				}

				if (selectable) {

					index = rowIndex;

					break;
				}
			}
		}

		return index;
	}

	private int previousSelectableIndex() {

	    int index = selectedRow;

		// Row 0 is always a resource, so a selection at 0 or 1 has nothing earlier to move to.
		// Flags F T T F T with 4 selected give 2.
		if (selectedRow > 1 && selectedRow < expanded.size()) {

			for (int rowIndex = selectedRow - 1; rowIndex >= 0; rowIndex--) {

				boolean selectable = expanded.elementAt(rowIndex).equals(Boolean.TRUE);

				if (guard != 0) {

					return selectable ? 1 : 0;
				}

				if (selectable) {

					index = rowIndex;

					break;
				}
			}
		}

		return index;
	}

	/**
	 * Converts the selection from the full layout into a visible-row position, skipping the items
	 * of collapsed nodes. Example: the second item of an expanded first resource gives 1 + 1 = 2.
	 * Returns -1 when the item sits in a collapsed node.
	 */
	public int indexOfSelected() {

		Object value = itemAt(selectedRow);

		int index = 0;

		for (ResultNode node : rows) {

			index++;

			boolean collapsed = node.isCollapsed();

			if (guard != 0) {

				return collapsed ? 1 : 0;
			}

			if (collapsed) {

				continue;
			}

			LinkedList nodes = node.getItems();

			int nodeIndex = nodes.indexOf(value);

			if (nodeIndex > -1) {

				return index + nodeIndex;
			}

			index += nodes.size();

			if (guard != 0) {

				break;
			}
		}

		return -1;
	}
}

/*
 * A table model that flattens the entry's items into one row list, where each non-summary Item is
 * followed by its ItemData rows. A CheckedSet session holds per-row flags, and updateVisibleRows
 * turns them into visibleRows, the indices into rows that are actually shown. Table row numbers
 * are therefore view indices, while selection and isChecked use indices into rows. Model-changed
 * events call loadRows, and the dirty flag makes getRowCount and getValueAt rebuild visibleRows
 * lazily. All fields are static, so every instance shares the same rows and selection.
 */
package com.brabeza.calendar;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ItemData;

public class ItemTableModel2 extends AbstractTableModel implements DataModelListener {
  private static CheckedSet session = null;
  /**
   * True when visibleRows must be recomputed from the session flags before it is read.
   */
  private static boolean dirty = false;
  private static boolean[] selected = null;
  private static Vector rows = new Vector<>();
  private static Vector<ColumnSpec> columns = new Vector<>();
  private static ItemTable owner = null;
  private static int selectedIndex = -1;
  /**
   * Stays null until the first load; getRowCount treats null as zero rows.
   */
  private static int[] visibleRows;
  // Control-flow flag; zero in normal operation.
  public static int flag;
  /**
   * Messages that selectItem and getSelectedItem write to the error log.
   */
  private static final String[] encoded;

  public ItemTableModel2(ItemTable owner) {
    ItemTableModel2.owner = owner;
    initColumns();
  }

  public void onModelChanged(Entry entry, Vector vector) {
    loadRows();
  }

  /**
   * Builds nine columns: column 0 is 25 wide and right-aligned, column 1 is 180 wide and
   * left-aligned, and the rest are 60 wide and right-aligned, all scaled when the look-and-feel
   * status is 1. A nonzero flag stops after one column, 180 wide and left-aligned.
   */
  private void initColumns() {
    int byteIn = flag;
    columns = new Vector<>(9);
    int column = 0;
    while (column < 9) {
      int size = 60;
      int align = SwingConstants.RIGHT;
      switch (column) {
      case 0:
        size = 25;
        if (byteIn != 0) {
          size = 180;
          align = SwingConstants.LEFT;
        }
        break;
      case 1:
        size = 180;
        align = SwingConstants.LEFT;
        break;
      default:
        break;
      }
      if (AppSupport.getLookAndFeelStatus() == 1) {
        size = (int) AppSupport.scaled(size);
      }
      columns.add(new ColumnSpec(ColumnSpec.columnNames[column], size, align, column));
      column++;
      if (byteIn != 0)
        break;
    }
  }

  private void loadRows() {
    int byteIn = flag;
    // A new session on every reload replaces all earlier per-row flags.
    session = new CheckedSet(true);
    rows.removeAllElements();
    LinkedList items = SPVFrame.getEntry().getItems();
    // With no items every array is emptied and the selection cleared, so the table shows nothing.
    if (items.size() < 1) {
      visibleRows = new int[0]; selected = new boolean[0]; selectedIndex = -1;
      return;
    }
    Iterator i = items.iterator();
    boolean summary;
    while (true) {
      if (i.hasNext()) {
        Item item = (Item)i.next();
        session.addItem(item);
        rows.add(item);
        // The summary value is unboxed, so it must be a non-null Boolean.
        summary = (Boolean) item.getValue(7);
        if (byteIn != 0)
          break;

        // With the flag at zero, the labelled loop runs once: the do-while appends every data
        // entry in list order directly after its item, and the break then leaves.
        if (!summary) {
          LinkedList data = item.getData();
          Object last = null;
          listLoop: while (last != data) {
            Iterator iData = data.iterator();
            do {
              if (!iData.hasNext()) {
                break;
              }
              ItemData itemData = (ItemData)iData.next();
              last = null;
              if (byteIn != 0)
                continue listLoop;

              if (last != itemData) {
                rows.add(itemData);
              }
            } while (byteIn == 0);
            break;
          }
        }
        if (byteIn == 0)
          continue;
      }
      // Runs once all items are read: the flags are refreshed and dirty is set, so the next read
      // rebuilds visibleRows.
      session.update();
      selected = session.getFlags();
      summary = true;
      break;
    }
    dirty = summary;
  }

  /**
   * Collects the indices of set flags, for example flags [true, false, true, true] give
   * visibleRows [0, 2, 3], and then clears dirty.
   */
  public void updateVisibleRows() {
    int byteIn = flag;
    selected = session.getFlags();
    // Sized for the worst case where every row is shown, then copied down to the exact count.
    int[] data = new int[selected.length];
    int i = 0;
    int j = 0;
    boolean check;
    while (true) {
      if (j < selected.length) {
        check = selected[j];
        if (byteIn != 0)
          break;

        if (check) {
          data[i++] = j;
        }
        j++;
        if (byteIn == 0)
          continue;
      }
      visibleRows = new int[i];
      System.arraycopy(data, 0, visibleRows, 0, visibleRows.length);
      check = false;
      break;
    }
    dirty = check;
  }

  public int getRowCount() {
    if (dirty) {
      updateVisibleRows();
    }
    if (null == visibleRows) {
      return 0;
    }
    return visibleRows.length;
  }

  public int getColumnCount() {
    return columns.size();
  }

  public ColumnFilter getColumn(int columnIndex) {
    return columns.elementAt(columnIndex);
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (dirty) {
      updateVisibleRows();
    }
    // A view row outside the range yields an empty string instead of an exception.
    if (rowIndex >= 0 && rowIndex < visibleRows.length) {
      return valueAt(visibleRows[rowIndex], columnIndex);
    }
    return "";
  }

  /**
   * Takes an index into rows, not a view index; any column without a mapping returns an empty
   * string.
   */
  private Object valueAt(int rowIndex, int columnIndex) {
    if (rowIndex >= 0 && rowIndex < selected.length) {
      Object object = rows.elementAt(rowIndex);
      if (object instanceof Item) {
        Item item = (Item)object;
        switch (columnIndex) {
        case 0:
          return item.getValue(0);
        case 1:
          return item.getValue(1);
        case 2:
          return item.getValue(183);
        case 3:
          return item.getValue(4);
        case 4:
          return item.getValue(2);
        case 5:
          return item.getValue(3);
        case 6:
          return item.getValue(10);
        case 7:
          return item.getValue(8);
        case 8:
          return item.getValue(7);
        default:
          return "";
        }
      }
      if (object instanceof ItemData) {
        ItemData itemData = (ItemData)object;
        switch (columnIndex) {
        case 1:
          return itemData.getResource().getName();
        case 2:
          return itemData.getDetail();
        case 4:
          return itemData.getStart();
        case 5:
          return itemData.getEnd();
        case 7:
          // A data row is one level deeper than its item, so an item at level 0 gives 1.
          return ((Integer)itemData.getItem().getValue(8)).intValue() + 1;
        case 8:
          return Boolean.FALSE;
        default:
          return "";
        }
      }
      return "";
    }
    return "";
  }

  /**
   * Toggles the id in the session, rebuilds the visible rows at once and asks the owning table to
   * refresh; a null id is ignored.
   */
  public void selectRow(Integer id) {
    if (id != null) {
      session.toggle(id);
      dirty = true;
      updateVisibleRows();
      owner.refreshOwner();
    }
  }

  /**
   * Takes a view index. It returns 3 for a non-summary item with no data, 1 or 0 depending on
   * session.isExpanded for other items, and 2 for any data row.
   */
  public int getRowStatus(int rowId) {
    Object object = rows.elementAt(visibleRows[rowId]);
    if (object instanceof Item) {
      Item item = (Item)object;
      LinkedList itemData = item.getData();
      if (!(Boolean)item.getValue(7) && (null == itemData || itemData.size() <= 0)) {
        return 3;
      }
      return session.isExpanded(item.getId()) ? 1 : 0;
    }
    return 2;
  }

  public Object getRowObject(int rowIndex) {
    return rows.elementAt(visibleRows[rowIndex]);
  }

  /**
   * Converts an index into rows to a view index by a linear scan. With visibleRows [0, 2, 3],
   * rowId 2 gives 1, and a hidden row gives -1.
   */
  public int indexOfRow(int rowId) {
    int byteIn = flag;
    int i = 0;
    int row;
    while (i < visibleRows.length) {
      row = visibleRows[i];
      if (byteIn != 0) {
        return row;
      }
      if (row == rowId) {
        return i;
      }
      i++;
      if (byteIn != 0)
        break;
    }
    return -1;
  }

  /**
   * Takes an index into rows, and gives false for any index outside the flag array.
   */
  public boolean isChecked(int rowIndex) {
    return rowIndex >= 0 && rowIndex < selected.length && selected[rowIndex];
  }

  public int getRowLevel(int row) {
    Object object = rows.elementAt(visibleRows[row]);

    if (object instanceof Item) {
      return (Integer)((Item)object).getValue(8);
    }
    if (object instanceof ItemData) {
      return ((Integer)((ItemData)object).getItem().getValue(8)).intValue() + 1;
    }
    return 0;
  }

  /**
   * Returns the shared vector itself, so changes made by the caller affect the model.
   */
  public static Vector getRows() {
    return rows;
  }

  public static int[] getVisibleRows() {
    return visibleRows;
  }

  /**
   * Finds the item with indexOf, which compares by equals, and selects it; an item not in rows is
   * logged instead, and non-Item arguments are ignored.
   */
  public void selectItem(Object object) {
    if (object instanceof Item) {
      Item item = (Item) object;
      int index = rows.indexOf(item);
      if (index > -1) {
        selectedIndex = index;
        if (flag == 0)
          return;
      }
      ErrorLog.log(encoded[0]);
    }
  }

  public void setSelectedRow(int row) {
    if (row > -1 && row < rows.size()) {
      selectedIndex = row;
    }
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * A selection that sits on a data row is logged and gives null.
   */
  public Item getSelectedItem() {
    if (selectedIndex > -1) {
      Object object = rows.elementAt(selectedIndex);
      if (object instanceof Item) {
        return (Item) object;
      }
      ErrorLog.log(encoded[1]);
    }
    return null;
  }

  /**
   * Scans forward from the selection, skipping data rows and unchecked items, and selects the
   * first checked Item. From -1 the scan starts at row 0. If none is found, the selection stays
   * and the current item is returned.
   */
  public Item selectNext() {
    int byteIn = flag;
    if (selectedIndex < rows.size() - 1) {
      int i = selectedIndex;
      rowLoop: while (i < rows.size() - 1) {
        Object object = rows.elementAt(++i);
        if (!(object instanceof Item) && i < rows.size()) {
          continue;
        }
        boolean isChecked = isChecked(i);
        do {
          if (!isChecked)
            continue rowLoop;
          isChecked = object instanceof Item;
        } while (byteIn != 0);
        if (isChecked) {
          selectedIndex = i;
          setSelectedRow(selectedIndex);
        }
        break;
      }
    }
    return getSelectedItem();
  }

  /**
   * Mirror of selectNext that scans backward and stops at row 0.
   */
  public Item selectPrevious() {
    int byteIn = flag;
    if (selectedIndex > 0) {
      int i = selectedIndex;
      rowLoop: while (i > 0) {
        Object object = rows.elementAt(--i);
        if (!(object instanceof Item) && i > 0) {
          continue;
        }
        boolean isChecked = isChecked(i);
        do {
          if (!isChecked)
            continue rowLoop;
          isChecked = object instanceof Item;
        } while (byteIn != 0);
        if (isChecked) {
          selectedIndex = i;
          setSelectedRow(selectedIndex);
        }
        break;
      }
    }
    return getSelectedItem();
  }

  public int getSelectedRowIndex() {
    return selectedIndex;
  }

  public boolean canSelect() {
    return true;
  }

  // Removes the per-position XOR mask of the string table.
  static {
    String[] entry = new String[2];
    char[] info = "".toCharArray();
    int infoLen = info.length;
    int i = 0;
    while (i < infoLen) {
      char ssIn2 = info[i];
      switch (i % 5) {
      case 0:
        ssIn2 ^= '2';
        break;
      case 1:
        ssIn2 ^= 'K';
        break;
      case 2:
        ssIn2 ^= 'H';
        break;
      case 3:
        ssIn2 ^= '`';
        break;
      default:
        ssIn2 ^= 29;
      }
      info[i] = ssIn2;
      i++;
    }
    entry[0] = new String(info).intern();
    info = "".toCharArray();
    infoLen = info.length;
    i = 0;
    while (i < infoLen) {
      char ssIn2 = info[i];
      switch (i % 5) {
      case 0:
        ssIn2 ^= '2';
        break;
      case 1:
        ssIn2 ^= 'K';
        break;
      case 2:
        ssIn2 ^= 'H';
        break;
      case 3:
        ssIn2 ^= '`';
        break;
      default:
        ssIn2 ^= 29;
      }
      info[i] = ssIn2;
      i++;
    }
    entry[1] = new String(info).intern();
    encoded = entry;
  }
}

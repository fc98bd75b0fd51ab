package com.brabeza.calendar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import com.brabeza.Alignment;
import com.brabeza.Amount;
import com.brabeza.Category;
import com.brabeza.ActivityState;
import com.brabeza.ChildLink;
import com.brabeza.ChildList;
import com.brabeza.Column;
import com.brabeza.ColumnSpec;
import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ResourceEntry;
import com.brabeza.ValueType;

/**
 * Class RecordModel
 * implements TableModel that allows retrieval of row Item
 * from visual table row, ensures valid JTable behavior
 */
public class RecordModel extends AbstractTableModel
     implements TableColumnModelListener, DataModelListener, UsageListener  {

   /** decoded string table */
   private static final String[] strings = {decode(toChars("")), "<",
         "recordmodel.constraint.snet",
         "recordmodel.constraint.fnet",
         "recordmodel.constraint.alap",
         "recordmodel.constraint.asap",
         "recordmodel.constraint.mfo",
         decode(toChars("")),
         "recordmodel.type.work", "recordmodel.type.duration",
         "recordmodel.type.units",
         "recordmodel.constraint.fnlt",
         "recordmodel.constraint.snlt",
         "recordmodel.constraint.mso",
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars(""))};

   /** text shown for a true flag */
   final static String yesText = Messages.getMessage("messages.yes");

   /** text shown for a false flag */
   final static String noText = Messages.getMessage("messages.no");

   /** set of checked items */
   private CheckedSet checked = null;

   /** all rows */
   private Vector<Item> rows = null;

   /** number of rows after filtering */
   private int rowCount = 0;

   /** rows need to be refreshed */
   private boolean stale = false;

   /** inclusion flag per model row */
   private boolean included[];

   /** model row index per view row */
   private int[] rowIndexes;

   /** row by id map*/
   private HashMap<Integer,Integer> rowByIdMap;

   /** Model columns */
   private Vector<Column> columns = null;
   
   /** selected model row */
   private int selectedRow = -1;

   /** highest value of column 8 among registered items */
   private int highestLevel = 0;

   /**
    * Creates an empty model and registers it as listener
    */
   public RecordModel() {
      rows = new Vector<>();
      rowByIdMap = new HashMap<Integer,Integer>();
      initColumns();
      // register change listener
      ListenerRegistry.getInstance().addListener(this);
   }

   /**
    * Initializes predefined columns
    */
   public void initColumns() {
      columns = new Vector<>(220);
      for (int i = 0; i < 220; i++) {
         int width = 60;
         Alignment a = Alignment.RIGHT;
         switch (i) {
            case 0:
               width = 25;
               break;
            case 1:
               a = Alignment.LEFT;
               width = 280;
               break;
            case 6:
               width = 210;
               a = Alignment.LEFT;
               break;
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 184:
               a = Alignment.LEFT;
               width = 150;
               break;
         }
         // scale width for look-and-feel status 1
         if (AppSupport.getLookAndFeelStatus() == 1) {
             width = (int) AppSupport.scaled((float) width);
         }
         columns.add(new Column(i, a, width));
      }
   }

   /**
    * Calculates rows that remain after filtering.
    */
   public void refreshRows() {
      // retrieve flags from checked set
      included = checked.getFlags();
      // collect indexes of included rows
      int[] indexes = new int[included.length];
      int j = 0;
      for (int i = 0; i < included.length; i++) {
         if (included[i]) {
            indexes[j++] = i;
         }
      }
      rowCount = j;
      rowIndexes = new int[rowCount];
      System.arraycopy(indexes, 0, rowIndexes, 0, rowCount);
      // update status
      stale = false;
   }

   /**
    * @return the number of rows in this model
    */
   public int getRowCount() {
      if (stale) {
         refreshRows();
      }
      return rowCount;
   }

   /**
    * @return the # of columns in this model
    */
   public int getColumnCount() {
      return columns.size();
   }

   @Override
   public String getColumnName(int column) {
      return getColumn(column).getName();
   }

   public Column getColumn(int index) {
      return columns.elementAt(index);
   }

   @Override
   public boolean isCellEditable(int row, int col) {
      return false;
   }

   public Object getValueAt(int row, int col) {
      // pick fresh data if model changed
      if (stale) {
         refreshRows();
      }
      // nothing to do
      if (row < 0 || row >= rowIndexes.length || col < 0 || col >= columns.size()) {
          return "";
      }
      // get value and map it to visual column
      return getCellValue(rowIndexes[row], getColumn(col).getIndex());
   }

   /**
    * Returns column value for certain row type and specific column
    * @param row int index
    * @param col int column
    * @return Object value
    */
   public Object getCellValue(int row, int col) {
      // error handling
      if (row < 0 || row >= rows.size()) {
         return "";
      }
      return formatValue(col, rows.elementAt(row));
   }

   /**
    * Retrieves column value and formats it according to its type
    * @param col int column
    * @param item Item
    * @return Object formatted value
    */
   private Object formatValue(int col, Item item) {
	      if (col >= 220) {
	         ErrorLog.error(Messages.getMessage(strings[7]));
	         return "";
	      }
	      // date or nominal value
	      if (ColumnSpec.forIndex(col).getValueType() == ValueType.DURATION) {
	         return new PeriodValue((Amount)item.getValue(col));
	      }
	      switch (col) {
	         case 1:
	         case 6: {
	            String text = (String) item.getValue(col);
	            return text != null ? text : "";
	         }
	         case 9: {
	            ChildList kids = (ChildList) item.getValue(9);
	            String s = "";
	            if (null != kids) {
	               List<ChildLink> childs = kids.getLinks();
	               for (ChildLink child: childs) {
	                  s += child.getItem().getValue(0) + ",";
	               }
	            }
	            if (s.length() > 1) {
	               s = s.substring(0, s.length() - 1);
	            }
	            return s;
	         }
	         case 188: {
	            LinkedList refs = item.getReferenceIds();
	            if (null != refs && refs.size() != 0) {
	               String s = "";
	               for (Iterator<Integer> it = refs.iterator(); it.hasNext();){
	                  Integer id = it.next();
	                  Item found = SPVFrame.getEntry().findItem(id);
	                  if (found != null) {
	                     s += found.getValue(0) + ",";
	                  }
	               }
	               // remove trailing separator
	               if (s.length() > 1) {
	                  s = s.substring(0, s.length() - 1);
	               }
	               return s;
	            } else {
	               return "";
	            }
	         }
	         case 180: {
	            ActivityState state = (ActivityState) item.getValue(col);
	            switch (state) {
	               case FIXED_UNITS:
	                  return Messages.getMessage(strings[10]);
	               case FIXED_WORK:
	                  return Messages.getMessage(strings[8]);
	               default:
	                  return Messages.getMessage(strings[9]);
	            }
	         }
	         case 25: {
	            Category category = (Category) item.getValue(col);
	            if (null == category) {
	               return "";
	            }
	            switch (category) {
				case AS_LATE_AS_POSSIBLE:
					return Messages.getMessage(strings[4]);
				case AS_SOON_AS_POSSIBLE:
					return Messages.getMessage(strings[5]);
				case FINISH_NO_LATER_THAN:
					return Messages.getMessage(strings[11]);
				case FINISH_NO_EARLIER_THAN:
					return Messages.getMessage(strings[3]);
				case MUST_START_ON:
					return Messages.getMessage(strings[13]);
				case MUST_FINISH_ON:
					return Messages.getMessage(strings[6]);
				case START_NO_EARLIER_THAN:
					return Messages.getMessage(strings[2]);
				case START_NO_LATER_THAN:
					return Messages.getMessage(strings[12]);
	            }
	            return "";
	         }
	         case 7:
	         case 11:
	         case 60:
	         case 61:
		     case 74:
		     case 75:
		     case 76:
		     case 77:
		     case 78:
		     case 79:
		     case 80:
		     case 81:
		     case 82:
		     case 83:
		     case 84:
		     case 85:
		     case 86:
		     case 87:
		     case 88:
		     case 89:
		     case 90:
		     case 91:
		     case 92:
		     case 93:
		     case 94:
		     case 95:
		     case 96:
	         case 139:
	         case 189:
	         case 191:
	        	 boolean status = (boolean)item.getValue(col);
	             return status ? yesText : noText;
	         case 182: {
	        	 String resources = (String) item.getValue(col);
	        	 return null == resources ? (String)item.getValue(10) : resources;
	         }
	         case 185: {
	        	 String values = (String) item.getValue(col);
	        	 if (null != values && values.length() > 0) {
	        		 if (values.equals(strings[1])) {
	        			 return null;
	        		 }
	        		 // remove leading marker
	        		 StringBuffer sb = new StringBuffer(values);
	        		 int k = sb.indexOf(strings[1]);
	        		 if (k == 0) {
	        			 sb.delete(k, strings[1].length());
	        		 }
	        		 if (values.endsWith(">")) {
	        			 sb.deleteCharAt(sb.length() - 1);
	        		 }
	        		 values = sb.toString();
	        	 }
	        	 return values;
	         }
	         case 186: {
	        	 String value = (String) item.getValue(col);
	        	 if (null != value && value.length() >= 1 && !value.equals(strings[1])) {
	        		 return value;
	        	 }
	        	 // fall back to the value of column 185
	        	 String fallback = (String) getItemValue(item, 185);
	        	 if (null != fallback && fallback.length() >= 1 && !fallback.equals(strings[1])) {
	        		 return fallback;
	        	 }
	        	 return null;
	         }
	         case 190:
	        	 return null;
	      }
	      return item.getValue(col);
	   }

   /**
    * @param row
    * @param col
    * @return boolean flag
    */
   public boolean hasText(int row, int col) {
      String text = null;
      Object value = null;
      try {
         value = getCellValue(row, col);
         if (value != null) {
            text = (String) value;
         }
      } catch (ClassCastException e) {
         ErrorLog.error(strings[0] + value);
      }
      return null != text && Messages.isAffirmative(text);
   }

   /**
    * Initializes rows array from data
    * Creates id map of rows
    *
    * @param data Entry
    * @throws OutOfMemoryError
    * @throws Exception
    */
   public void loadItems(Entry data) throws OutOfMemoryError, Exception {
      loadItemsWithCallback(data, false, null);
   }


   /**
    *
    * @param data
    * @param hidden
    * @throws OutOfMemoryError
    * @throws Exception
    */
   public void loadItemsWithCallback(Entry data, boolean hidden, ActivationListener callback) throws OutOfMemoryError, Exception {
      highestLevel = 0;
      try {
    	  LinkedList<Item> items = data.getItems();
         if (0 == items.size()) {
            return;
         }
         // strip head
         for (Iterator<Item> it = items.iterator(); it.hasNext();) {
            Item item = it.next();
            int key = ((Integer) item.getValue(0)).intValue();
            if (key == 0) {
               // strip zero element
               items.remove(item);
               break;
            }
         }
         rows = new Vector<>(items.size());

         checked = new CheckedSet();
         included = new boolean[items.size()];
         rowIndexes = new int[items.size()];

         int maxId = 0;
         rowCount = 0;
         for (Iterator<Item> ri = items.iterator(); ri.hasNext();) {
            Item item = ri.next();
            checked.add(item, item.isExpanded());
            rows.add(item);
            // track highest ID
            maxId = Math.max(maxId, ((Integer) item.getValue(0)).intValue());
            included[rowCount] = true;
            rowIndexes[rowCount] = rowCount;
            // track highest value of column 8
            highestLevel = Math.max(highestLevel, ((Integer)item.getValue(8)).intValue());
            rowCount++;
         }
         stale = false;
         rebuildIndex();
      } catch (Exception e) {
         ErrorLog.error(strings[18] + e.getMessage());
         e.printStackTrace();
         throw e;
      }
      // callback
      if (!hidden && callback != null) {
    	  callback.onActivated(highestLevel);
      }
   }


   
   /**
    * rebuild row map index
    */
   private void rebuildIndex() {
      int i = 0;
      this.rowByIdMap.clear();
      // rebuild map
      for (Item item : rows) {
    	  this.rowByIdMap.put(item.getId(), i++);
      }
   }


   /**
    * @param id Integer item id
    * @param value Boolean boolean value
    */
   public void setChecked(Integer id, Boolean value) {
      checked.setState(id, value.booleanValue());
      markDirty();
   }

   /**
    * Finds index of item in currently used items
    *
    * @param id Integer
    *
    * @return boolean
    */
   public boolean isIncluded(Integer id) {
      int rowIndex = indexOfId(id);
      return rowIndex > -1 && rowIndex < included.length && included[rowIndex];
   }

   /**
    * Safely find item
    *
    * @param name String
    *
    * @return Item
    */
   public Item findItemByName(String name) {
      for (Item item: rows) {
          if (name.equals(item.getName())) {
              return item;
          }
      }
      return null;
   }

   /**
    * Finds row index by id
    *
    * @param id Integer
    *
    * @return int model row index
    */
   public int indexOfId(Integer id) {
	  Integer r = rowByIdMap.get(id); return r == null ? -1 : r;
   }

   public int toModelRow(int viewIndex) {
      // nothing to do
      if (viewIndex < 0) {
        viewIndex = 0;
      }
      // pick fresh data if model changed
      if (stale) {
         refreshRows();
      }
      return rowIndexes[viewIndex];
   }

   /**
    * Maps table row index to Item entity
    *
    * @param modelIndex int always model row index
    * @return Item item
    */
   public Item getItem(int modelIndex) {
      try {
         return rows.elementAt(modelIndex);
      } catch (IndexOutOfBoundsException iobe) {
         ErrorLog.error(strings[17] + modelIndex + strings[16] + rows.size());
         iobe.printStackTrace();
         return null;
      }
   }

   /**
    * Retrieves item id from row index
    * @param rowIndex into view model
    * @return Integer
    */
   public Integer getItemId(int rowIndex) {
      int modelRow = toModelRow(rowIndex);
      if (modelRow >= 0 && modelRow < rows.size()) {
         Item item = rows.elementAt(modelRow);
         if (item != null) {
        	 return item.getId();
         }
      }
      return 1;
   }

   private void markDirty() {
      stale = true;
   }


   /**
    * Recheck all
    */
   public void selectAll() {
      if (null != checked) {
         checked.fill();
         // mark data as stale, requires filtering
         markDirty();
      }
   }


   /**
    * Unchecks all
    */
   public void clearSelection() {
      if (null != checked) {
         checked.clear();
         markDirty();
      }
   }

   /**
    * Unchecks item
    * @param id Integer
    */
   public void deselect(Integer id) {
      if (id != null) {
         checked.remove(id);
      }
      // mark data as stale, requires filtering
      markDirty();
   }

   /**
    * Sets state of a single item
    * @param id Integer item id
    * @param state boolean
    */
   public void setSelected(Integer id, boolean state) {
      if (id != null) {
         checked.setState(id, state);
      }
      // mark data as stale, requires filtering
      markDirty();
      // filter rows based on selected items
      refreshRows();
   }


   /**
    * Checks if item at specified row is included or not
    *
    * @param row int
    *
    * @return boolean
    */
   public boolean isRowExcluded(int row) {
      Item item = getItem(row);
      if (item == null) {
         ErrorLog.error(strings[15] + row);
         return true;
      }
      return !checked.contains(item.getId());
   }

   /**
    * @param item Item
    *
    * @return boolean
    */
   public boolean isItemExcluded(Item item) {
      return isRowExcluded(indexOfId(item.getId()));
   }

   /**
    *
    * @param row int
    *
    * @return boolean
    */
   public boolean isItemSelected(int row) {
      Item item = getItem(row);
      return checked.isSelected(item.getId());
   }


   /**
    *
    * @return the number of rows
    */
   public int getItemCount() {
      return rows.size();
   }

   public void columnMoved(TableColumnModelEvent tableColumnModelEvent) {
   }

   public void columnAdded(TableColumnModelEvent tableColumnModelEvent) {
   }

   public void columnRemoved(TableColumnModelEvent tableColumnModelEvent) {
   }

   public void columnMarginChanged(ChangeEvent changeEvent) {
   }

   public void columnSelectionChanged(ListSelectionEvent listSelectionEvent) {
   }

   /**
    * @param modelRow int
    * @return ChildList for row
    */
   public ChildList getSubItems(int modelRow) {
      Item item = rows.elementAt(modelRow);
      if (null != item) {
         ChildList childList = (ChildList) item.getValue(9);
         return childList;
      }
      return null;
   }

   /**
    * Selects item in model
    * @param crtItem Object
    */
   public void selectItem(Object crtItem) {
      if (crtItem instanceof Item) {
         Item item = (Item) crtItem;
         int row = rows.indexOf(item);
         if (row > -1) {
            selectedRow = row;
        	return;
         }
         ErrorLog.warn(strings[14]);
      }
   }

   /**
    * @param row Selected row
    */
   public void setSelectedRow(int row) {
      if (row > -1) {
         selectedRow = row;
      }
   }

   /**
    * @return int selected model row
    */
   public int getSelectedIndex() {
      return selectedRow;
   }

   /**
    * @return Item selected item
    */
   public Item getSelectedItem() {
      if (selectedRow > -1) {
    	  return rows.elementAt(selectedRow);
      }
      return null;
   }


   /**
    * Retrieves next item
    * @return Item
    */
   public Item selectNext() {
      int viewRow = toViewRow(selectedRow);
      // model row to view if available
      if (viewRow != -1) {
         viewRow++;
         if (viewRow  < rowIndexes.length) {
            setSelectedRow(toModelRow(viewRow));
         } else {
            // repeat last position
            viewRow--;
         }
         return rows.elementAt(rowIndexes[viewRow]);
      } else {
         if (selectedRow >= rows.size() - 1) return getSelectedItem(); selectedRow++;
         setSelectedRow(selectedRow);
    	 return rows.elementAt(selectedRow);
      }
   }

   /**
    * @return Item item
    */
   public Item selectPrevious() {
      int viewRow = toViewRow(selectedRow);
      // model row to view if available
      if (viewRow != -1) {
         if (--viewRow > -1) {
            setSelectedRow(toModelRow(viewRow));
         } else {
            // repeat first position
            viewRow++;
         }
         return rows.elementAt(rowIndexes[viewRow]);
      } else {
    	 if (selectedRow <= 0) return getSelectedItem(); selectedRow--;
         setSelectedRow(selectedRow);
         return rows.elementAt(selectedRow);
      }
   }

   /**
    *
    * @return boolean flag
    */
   public boolean canSelect() {
      return true;
   }

   /**
    * Converts row index from model to view if able
    * @param model int model row
    * @return int view row or -1
    */
   public int toViewRow(int model) {
      for (int i = 0; i < rowIndexes.length; i++) {
         if (model == rowIndexes[i]) {
            return i;
         }
      }
      return -1;
   }

   /**
    *
    * @return int view row of the selected model row,
    *         returns -1 if not found in current filtered part of data.
    */
   public int getSelectedViewRow() {
      for (int i = 0; i < rowIndexes.length; i++) {
         if (selectedRow == rowIndexes[i]) {
            return i;
         }
      }
      return -1;
   }


   /**
    * @param item Item
    * @param index int key
    * @return Object
    */
   public Object getItemValue(Item item, int index) {
      return item.getValue(index);
   }

   /**
    *
    * @param row int row
    * @return boolean flag
    */
   public boolean isExpandable(int row) {
      Item item = getItem(row);
      if (item != null) {
          return item.isExpanded() || item.getChildren() != null;
      }
      return false;
   }

   /**
    *
    * @return Object model copy
    * @throws CloneNotSupportedException
    */
   @Override
   protected Object clone() throws CloneNotSupportedException {
      Object copy = super.clone();
      RecordModel modelCopy = null;
      if (copy instanceof RecordModel) {
         modelCopy = (RecordModel) copy;
         return modelCopy;
      }
      return modelCopy;
   }

   public void refresh() {
   }

   public void clear() {
      rows = new Vector<>();
      checked = new CheckedSet();
      rowCount = 0;
      selectedRow = -1;
      highestLevel = 0;
      rebuildIndex();
   }


   /**
    * For new item, recursively add to checked set
    * @param item Item
    */
   private void addItemRecursive(Item item) {
	   checked.add(item);

	   // track highest value of column 8
	   highestLevel = Math.max(highestLevel, ((Integer) item.getValue(8)).intValue());

       if (null == item.getChildren()) {
       	return;
       }
       for (Iterator it = item.getChildren().iterator(); it.hasNext();) {
           Item sub = (Item) it.next();
           addItemRecursive(sub);
       }
   }

   /**
    * Register new Items and all contained
    * @param item Item where insert happened
    * @param inserted List<Item> to be added after it
    */
   public void updateSchedule(Item item, List<Item> inserted) {
	   if (null == checked) {
		   return;
	   }
	   addItemRecursive(item);
	   // set all available children
	   if (null != inserted && !inserted.isEmpty() && !rows.contains(inserted.get(0))) {
		   // add after row index
		   rows.addAll(rows.indexOf(item) + 1, inserted);
	   }
	   rebuildIndex();
	   refreshRows();
   }

   /**
    * @param items
    */
   public void setRows(List<ResourceEntry> items) {

   }
   
   /**
    * @return highest value of column 8
    */
   public int getHighestLevel() {
	   return highestLevel;
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x57;
      }
      return chars;
   }

   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 6;
               break;
            case 1:
               key = 84;
               break;
            case 2:
               key = 79;
               break;
            case 3:
               key = 27;
               break;
            default:
               key = 87;
               break;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }
}

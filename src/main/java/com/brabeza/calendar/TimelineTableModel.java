package com.brabeza.calendar;

import com.brabeza.Amount;
import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ItemData;
import com.brabeza.Unit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Timeline model, tied to a data model
 * The view mode is a class variable, so no matter how
 * many instances of this class we create, we always get all of them
 * at a consistent view mode
 */
public class TimelineTableModel extends AbstractTableModel {

   private static ItemTableModel2 dataSource;
   private static Vector<Row> columns;
   private static int viewMode;
   ResultCache cache;
   private final ResultCache[] caches = new ResultCache[5];
   private final boolean[] modeLoaded = new boolean[5];
   private static final String errorText;

   static
   {
      String text = "";
      char[] array = text.toCharArray();
      int n = array.length;
      int m = 0;
      while (m < n) {
         array[m] = (char) (array[m] ^ (m % 5 == 0 ? 18 : (m % 5 == 1 ? 7 : (m % 5 == 2 ? 50 : (m % 5 == 3 ? 1 :
            22)))));
         m++;
      }
      errorText = new String(array).intern();
      dataSource = null;
      columns = new Vector<Row>();
      viewMode = 0;
   }

   /**
    * CTOR: set the item table model
    */
   public TimelineTableModel(ItemTableModel2 source) {
      dataSource = source;
   }

   /**
    * Set the view mode and rebuild the columns
    */
   public void setViewMode(int pMode) {
      boolean halt = ItemTableModel2.flag != 0;
      viewMode = pMode;
      refresh();
      long min = TimelineDates.getStart().getTime();
      long max = TimelineDates.getEnd().getTime();
      int w = 60;
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTimeInMillis(min);

      int count = 0;

      // parse the calendar start/end dates, and create a set of column names
      // based upon the view mode
      columns.removeAllElements();
      while (gc.getTimeInMillis() < max) {
         CalendarUtil.truncate(gc, viewMode >= 3);
         // scale the column width
         if (AppSupport.getLookAndFeelStatus() == 1) {
            w = (int) (60 * AppSupport.getScaleFactor());
         }
         columns.add(new Row(Long.toString(gc.getTimeInMillis()), w,
            SwingConstants.RIGHT, count++, Long.toString(gc.getTimeInMillis())));
         switch (viewMode) {
            case 0:
               gc.add(Calendar.DATE, 1);
               if (!halt) {
                  break;
               }
            case 1:
               gc.add(Calendar.DATE, 3);
               if (!halt) {
                  break;
               }
            case 2:
               gc.add(Calendar.DATE, 7);
               if (!halt) {
                  break;
               }
            case 3:
            case 4:
               gc.add(Calendar.MONTH, 1);
         }
         if (halt) {
            break;
         }
      }
   }

   /**
    * Clear the loaded flags of all view modes
    */
   public void resetModeLoaded(Entry entry) {
      boolean halt = ItemTableModel2.flag != 0;
      int i = 0;
      while (i < modeLoaded.length) {
         modeLoaded[i] = false;
         i++;
         if (halt) {
            break;
         }
      }
   }

   /**
    * Build the cache for the current view mode
    */
   public void refresh() {
      buildRows();
   }

   /**
    * Create the cache data if not done for this view
    */
   private void buildRows() {
      boolean halt = ItemTableModel2.flag != 0;
      // if cache is built already for this mode, return
      if (modeLoaded[viewMode]) {
         cache = caches[viewMode];
         return;
      }
      Object rows[] = ItemTableModel2.getRows().toArray();
      cache = new ResultCache(this, rows.length);
      HashMap<Item, Integer> map = new HashMap<Item, Integer>();
      // pre-load all rows of the cache
      int i = 0;

      do {
         Object element;
         HashMap<String, PeriodValue> result;
         if (i < rows.length) {
            element = rows[i];
         } else {
            break;
         }
         if (element instanceof Item) {
            Item item = (Item) element;
            // if item has no children, compute its usage directly
            if (null == item.getChildren() || item.getChildren().size() == 0) {
               cache.setResult(i, UsageCalculator.getUsageByItem(item, viewMode));
               // calculate item info for any parent items starting with the immediate parent
               Item parent = item.getParent();
               if (null != parent) {
                  Integer idx = (Integer) parent.getValue(0);
                  // propagate the utilization to the parent rows if they exist
                  while (null != parent) {
                     Integer rowNum = map.get(parent);
                     if (null != rowNum) {
                        if (cache.getResult(i).size() > 0) {
                           result = cache.getResult(rowNum);
                           result = mergeUsage(result, cache.getResult(i));
                           cache.setResult(rowNum, result);
                        }
                     }
                     parent = parent.getParent();
                     if (halt) {
                        break;
                     }
                  }
                  // remember the last activity row
                  if (halt) {
                     map.put(item, i);
                  }
               }
            } else {
               // remember the row for repeat lookups
               map.put(item, i);
            }
         } else if (element instanceof ItemData) {
            // if item is an itemdata object
            ItemData itemData = (ItemData) element;
            result = UsageCalculator.getUsageMap(itemData, viewMode);
            cache.setResult(i, result);
         } else {
            ErrorLog.error(errorText);
         }
         i++;
      } while (!halt);
      caches[viewMode] = cache;
      modeLoaded[viewMode] = true;
   }

   private HashMap<String, PeriodValue> mergeUsage(
      HashMap<String, PeriodValue> targetMap,
      HashMap<String, PeriodValue> sourceMap) {
      boolean halt = ItemTableModel2.flag != 0;
      if (null == targetMap) {
         targetMap = new HashMap<String, PeriodValue>();
      }
      for (String key : sourceMap.keySet()) {
         PeriodValue pv2 = sourceMap.get(key);
         if (targetMap.containsKey(key)) {
            PeriodValue pv1 = targetMap.get(key);
            if (null != pv1) {
               targetMap.put(key, new PeriodValue(
                  new Amount(pv1.getValue() + pv2.getValue(),
                     Unit.HOURS, SPVFrame.getDocument())));
            }
         } else {
            targetMap.put(key, new PeriodValue(
               new Amount(pv2.getValue(),
                  Unit.HOURS, SPVFrame.getDocument())));
         }
         if (halt) {
            break;
         }
      }
      return targetMap;
   }

   /**
    * Get the item table model
    */
   public ItemTableModel2 getDataSource() {
      return dataSource;
   }

   /**
    * Get the timeline view mode
    */
   public int getViewMode() {
      return viewMode;
   }

   /**
    * Get number of table rows
    */
   public int getRowCount() {
      return dataSource.getRowCount();
   }

   /**
    * Get number of columns
    */
   public int getColumnCount() {
      return columns.size();
   }

   /**
    * Get the data for a single cell
    */
   public Object getValueAt(int row, int col) {
      Row column = columns.get(col);
      int[] visibleRows = ItemTableModel2.getVisibleRows();
      HashMap<String, PeriodValue> usage = cache.getResult(visibleRows[row]);
      Object thisKey = column.key;
      if (null != usage && null != thisKey) {
         return usage.get(thisKey);
      } else {
         return "";
      }
   }

   /**
    * Get the column title: the day, or the month, its period starts on
    */
   public String getColumnName(int col) {
      Date start = new Date(Long.parseLong(columns.get(col).value));
      return viewMode >= 3 ? new SimpleDateFormat("MMM yy").format(start) : DateFormatter.formatMonthDay(start);
   }

   /**
    * Get the column definition
    */
   public ColumnFilter getColumn(int columnIndex) {
      return columns.elementAt(columnIndex);
   }
}

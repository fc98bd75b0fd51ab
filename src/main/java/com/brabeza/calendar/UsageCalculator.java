package com.brabeza.calendar;

import com.brabeza.ActivityState;
import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ItemData;
import com.brabeza.ResourceEntry;
import com.brabeza.Unit;
import com.brabeza.WorkSchedule;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * This class is the underlying calculation engine used for timeline calculations
 */
public class UsageCalculator {
   private static HashMap<ItemData, ArrayList<HashMap<String, PeriodValue>>> cache;
   private static boolean[] cached;
   private static String[] dayKeys;
   private static final PeriodValue zeroUsage;
   private static final HashMap<String, PeriodValue> emptyUsage;
   private static final String[] messages;

   static {
      String texts[] = new String[3];
      String text0 = "";
      char[] array = text0.toCharArray();
      int n = array.length;
      int m = 0;
      int r;
      while (m < n) {
         r = m % 5;
         array[m] = (char) (array[m] ^ (r == 0 ? 20 : (r == 1 ? 22 : (r == 2 ? 106 : (r == 3 ? 86 : 4)))));
         m++;
      }
      texts[0] = new String(array).intern();
      String text1 = "";
      array = text1.toCharArray();
      n = array.length;
      m = 0;
      while (m < n) {
         r = m % 5;
         array[m] = (char) (array[m] ^ (r == 0 ? 20 : (r == 1 ? 22 : (r == 2 ? 106 : (r == 3 ? 86 : 4)))));
         m++;
      }
      texts[1] = new String(array).intern();
      String text2 = "";
      array = text2.toCharArray();
      n = array.length;
      m = 0;
      while (m < n) {
         r = m % 5;
         array[m] = (char) (array[m] ^ (r == 0 ? 20 : (r == 1 ? 22 : (r == 2 ? 106 : (r == 3 ? 86 : 4)))));
         m++;
      }
      texts[2] = new String(array).intern();
      messages = texts;
      cache = new HashMap<ItemData, ArrayList<HashMap<String, PeriodValue>>>();
      cached = new boolean[5];
      dayKeys = new String[5];
      zeroUsage = new PeriodValue(0.0, Unit.MINUTES);
      emptyUsage = new HashMap<String, PeriodValue>();
   }

   /**
    * Public interface into this class to trigger new calculations
    */
   public static void resetCache(Entry entry) {
      boolean halt = Flags.halt;
      ArrayList<HashMap<String, PeriodValue>> v;
      cache.clear();
      for (int i = 0; i < cached.length; i++) {
         cached[i] = false;
         if (halt) {
            break;
         }
      }
      // store calculation map for this itemdata object across all modes
      for (ItemData itemData : entry.getItemDataList()) {
         v = new ArrayList<HashMap<String, PeriodValue>>(5);
         v.add(new HashMap<String, PeriodValue>());
         v.add(new HashMap<String, PeriodValue>());
         v.add(new HashMap<String, PeriodValue>());
         v.add(new HashMap<String, PeriodValue>());
         v.add(new HashMap<String, PeriodValue>());
         cache.put(itemData, v);
         if (halt) {
            break;
         }
      }
   }

   /**
    * Get the utilization of the given item data for the given view mode
    */
   public static HashMap<String, PeriodValue> getUsageMap(ItemData itemData, int viewMode) {
      // check to see if this mode is already calculated, if not, calculate all
      if (!cached[viewMode]) {
         fillCache(viewMode);
      }
      ArrayList<HashMap<String, PeriodValue>> v = cache.get(itemData);
      if (null == v) {
         ErrorLog.error(messages[0] + viewMode + messages[1] + itemData.getItem().getValue(1));
         return null;
      } else {
         return v.get(viewMode);
      }
   }

   private static void fillCache(int mode) {
      boolean halt = Flags.halt;
      for (ItemData k : cache.keySet()) {
         cache.get(k).set(mode, computeUsage(k, mode));
         if (halt) {
            break;
         }
      }
      cached[mode] = true;
   }


   private static HashMap<String, PeriodValue> computeUsage(ItemData itemData, int viewMode) {
      boolean halt = Flags.halt;
      double unitsFraction = itemData.getUnits() / 100.0d;
      GregorianCalendar itemStart = (GregorianCalendar)
         GregorianCalendar.getInstance();
      itemStart.setTime(itemData.getStart());
      long startMillis = itemStart.getTimeInMillis();
      CalendarUtil.truncate(itemStart, false);
      GregorianCalendar itemEnd;
      double workingMinutes;
      // get the work schedule and the distribution curve
      WorkSchedule schedule = itemData.getResource().getSchedule();
      int cindex = itemData.getCurveIndex();
      double[] predArray = CurveTables.curveFor(cindex);
      if (null == schedule) {
         return emptyUsage;
      }
      final double totalWKminutes = schedule.getWorkingMinutes(
         itemData.getStart().getTime(), itemData.getEnd().getTime());
      // total work of the item in minutes
      double minutes =
         itemData.getWork().convert(Unit.MINUTES).getValue();
      Item item = itemData.getItem();
      if (null == item) {
         return emptyUsage;
      }

      ActivityState atype = (ActivityState)
         item.getValue(180);

      double totalavg;
      // calculate the average for each of the 10 slots
      switch (atype) {
         case FIXED_UNITS:
            totalavg = (minutes / 10);
            break;
         case FIXED_WORK:
            totalavg = (minutes * CurveTables.curveOne[cindex] / 10);
            break;
         default:
            totalavg = totalWKminutes / 10;
      }
      final double slotMinutes[] = new double[10];
      for (int i = 0; i < slotMinutes.length; i++) {
         slotMinutes[i] = totalavg;
         if (halt) {
            break;
         }
      }
      // create a list of dates that have values
      HashMap<String, PeriodValue> resultData =
         new HashMap<String, PeriodValue>();
      double totalAllocMinutes = 0, currMinutes, allocMinutes;
      int slot = 0, periodDays;
      String strDate;

      // calculate utilization for each period of the item
      while (itemStart.getTime().compareTo(itemData.getEnd()) < 0) {
         allocMinutes = 0.0;
         itemEnd = (GregorianCalendar) itemStart.clone();
         switch (viewMode) {
            case 2: // week
               periodDays = 7;
               if (resultData.size() == 0) {
                  itemEnd = nextPeriodStart(periodDays, startMillis, itemStart);
               }
               itemEnd.add(Calendar.DATE, periodDays);
               break;
            case 1: // three days
               periodDays = 3;
               if (resultData.size() == 0) {
                  itemEnd = nextPeriodStart(periodDays, startMillis, itemStart);
               }
               itemEnd.add(Calendar.DATE, periodDays);
               break;
            case 3:
            case 4:
               CalendarUtil.truncate(itemStart, true); // snap to the start of the period
               itemEnd.setTimeInMillis(itemStart.getTimeInMillis());
               itemEnd.add(Calendar.MONTH, 1);  // one month
               break;
            default: // daily
               itemEnd.add(Calendar.DATE, 1);
         }
         itemEnd.add(Calendar.MILLISECOND, -1);
         // if this is the last "week" (future week)
         if (itemData.getEnd().before(itemEnd.getTime())) {
            itemEnd.setTimeInMillis(itemData.getEnd().getTime());
         }
         // if this is the first "week" (past week)
         workingMinutes = ((resultData.size() == 0) ?
            schedule.getWorkingMinutes(startMillis, itemEnd.getTimeInMillis()) :
            schedule.getWorkingMinutes(itemStart.getTimeInMillis(), itemEnd.getTimeInMillis()));

         // now calculate the utilization for this week
         currMinutes = workingMinutes * unitsFraction;
         // now scroll through the slotMinutes array and scale the
         // curve so that we use up the daily availability effectively
         if (currMinutes > 0) {
            // we have enough working minutes to fully include these slots in the current period
            while (slot < slotMinutes.length && roundToInt(currMinutes) >= roundToInt(slotMinutes[slot])) {
               // subtract the min from the remaining minutes on this day //
               currMinutes -= slotMinutes[slot];
               // remember the minutes
               allocMinutes += (slotMinutes[slot] * predArray[slot++]);
            }
            if (roundToInt(currMinutes) > 0 && slot < slotMinutes.length) // minutes not rounded down
            {
               // put the remaining minutes on the current slot
               allocMinutes += (currMinutes *
                  (CurveTables.curveFor(itemData.getCurveIndex())[slot]));
               slotMinutes[slot] -= currMinutes;
            }
            totalAllocMinutes += roundToInt(allocMinutes);
            // put the utilization data into the map for this week
            strDate = Long.toString(itemStart.getTimeInMillis());
            resultData.put(strDate,
               new PeriodValue(allocMinutes / 60, Unit.HOURS));
            if (roundToInt(totalAllocMinutes) == roundToInt(minutes)) {
               return resultData;
            }
         } else {
            // put zero for this week
            strDate = Long.toString(itemStart.getTimeInMillis());
            resultData.put(strDate, zeroUsage);
         }
         // remember the first date with a value so we can draw bar accordingly
         if (resultData.size() == 1) {
            dayKeys[viewMode] = strDate;
         }
         itemStart.setTime(itemEnd.getTime());
         itemStart.add(Calendar.MILLISECOND, 1); // set to start of next week
         if (halt) {
            break;
         }
      }
      return resultData;
   }
   /**
    * Calculate the start of the first period, stepping from the current reference date
    */
   public static GregorianCalendar nextPeriodStart(int periodDays,
      long startMillis, GregorianCalendar itemStart) {
      boolean halt = Flags.halt;
      long currentTime;
      switch (SPVFrame.context.getApplication().getAppType()) {
         case 2:
            currentTime = ScheduleDates.getStart().getTime();
            break;
         case 3:
            currentTime = TimelineDates.getStart().getTime();
            break;
         case 9:
            currentTime = TimeSnapper.getDate().getTime();
            break;
         default:
            ErrorLog.error(messages[2]);
            currentTime = TimelineDates.getStart().getTime();
      }
      GregorianCalendar spacer = new GregorianCalendar(); // steps of one period from the day of currentTime
      spacer.setTimeInMillis(currentTime);
      CalendarUtil.truncate(spacer, false);
      spacer.add(Calendar.DATE, periodDays);
      // push currentTime out until it is larger than the start of the selection
      while (spacer.getTimeInMillis() < startMillis || (!halt && (startMillis == spacer.getTimeInMillis()))) {
         spacer.add(Calendar.DATE, periodDays);
         if (halt) {
            break;
         }
      }
      spacer.add(Calendar.DATE, -periodDays);
      // step back to the last period start not after the start of the selection
      itemStart.setTimeInMillis(spacer.getTimeInMillis());
      itemStart = (GregorianCalendar) itemStart.clone();
      return itemStart;
   }

   private static int roundToInt(double d) {
      return (int) (d + 0.001d);
   }

   /**
    * Extract utilization data summed over all item data of the given resource and view mode
    */
   public static HashMap getUsageByResource(ResourceEntry resource, int mode) {
      boolean halt = Flags.halt;
      if (!cached[mode]) {
         fillCache(mode);
      }
      HashMap<String, PeriodValue> hm;
      String key;
      PeriodValue pv, pv2;
      double keyVal;
      // create a map that sums all items using this item
      HashMap<String, PeriodValue> lm = new HashMap<String, PeriodValue>();
      for (ItemData itemData : cache.keySet()) {
         if (itemData.getResource().getId().equals(resource.getId())) {
            hm = cache.get(itemData).get(mode);
            for (String dateKey : hm.keySet()) {
               key = dateKey;
               pv = hm.get(key);
               if (lm.containsKey(key)) {
                  keyVal = pv.getValue();
                  if (keyVal == 0.0d) {
                     continue;
                  }
                  pv2 = lm.get(key);
                  lm.put(key,
                     new PeriodValue(pv2.getValue() + keyVal, Unit.HOURS));
               } else {
                  lm.put(key, hm.get(key));
               }
               if (halt) {
                  break;
               }
            }
         }
         if (halt) {
            break;
         }
      }
      return lm;
   }

   /**
    * Sum the utilization of all item data belonging to the given item
    */
   public static HashMap<String, PeriodValue> getUsageByItem(Item item, int mode) {
      boolean halt = Flags.halt;
      String key;
      double keyVal;
      // check to see if this mode is already calculated, if not, calculate all
      if (!cached[mode]) {
         fillCache(mode);
      }
      final HashMap<String, PeriodValue> lm = new HashMap<String, PeriodValue>();
      PeriodValue pv, pv2;
      for (ItemData itemData : cache.keySet()) {
         if (item.equals(itemData.getItem())) {
            HashMap<String, PeriodValue> hm = cache.get(itemData).get(mode);
            for (String dateKey : hm.keySet()) {
               key = dateKey;
               pv = hm.get(key);
               if (lm.containsKey(key)) {
                  keyVal = pv.getValue();
                  if (keyVal == 0.0d) {
                     continue;
                  }
                  pv2 = lm.get(key);
                  lm.put(key,
                     new PeriodValue(pv2.getValue() + keyVal, Unit.HOURS));
               } else {
                  lm.put(key, hm.get(key));
               }
               if (halt) {
                  break;
               }
            }
         }
         if (halt) {
            break;
         }
      }
      return lm;
   }
}

package com.brabeza.calendar;

import java.util.HashMap;

/**
 * This class is a cache that underlies the fast display of the timeline
 * spreadsheet.  Each entry in the results array correlates to a row
 * of the table.
 */
class ResultCache {
   HashMap[] results;
   final TimelineTableModel owner;

   /**
    * Create a result cacheMap using the defined row count
    */
   public ResultCache(TimelineTableModel owner, int rowCount) {
      this.owner = owner;
      results = new HashMap[rowCount];
   }

   /**
    * Store results at the given row
    */
   public void setResult(int r, HashMap<String, PeriodValue> hashMap) {
      if (r > -1 && r < results.length) {
         results[r] = hashMap;
      }
   }

   /**
    * Get the calculated results from the given row
    */
   public HashMap<String, PeriodValue> getResult(int r) {
      return results[r];
   }
}

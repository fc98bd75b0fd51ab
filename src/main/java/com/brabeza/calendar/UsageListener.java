package com.brabeza.calendar;

import com.brabeza.Item;
import com.brabeza.ResourceEntry;
import java.util.List;

/**
 * Receiver of usage values for resources
 */
public interface UsageListener {
   /**
    * Refresh the view
    */
   public void refresh();

   /**
    * Clear the content of the view
    */
   public void clear();

   /**
    * Sets the schedule
    */
   public void updateSchedule(final Item schedule, List<Item> list);

   /**
    * Sets the ResourceEntries
    */
   public void setRows(List<ResourceEntry> rowItems);
}

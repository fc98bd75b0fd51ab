package com.brabeza.calendar;

public class IndexRange {
   String name = null;
   String label = null;
   int start = 0, end = 0;

   public IndexRange(String name, String label, int start, int end) {
      this.label = label;
      this.start = start;
      this.name = name;
      this.end = end;
   }

   public String getLabel() {
      return label;
   }

   public int getStart() {
      return start;
   }

   public int getEnd() {
      return end;
   }
}

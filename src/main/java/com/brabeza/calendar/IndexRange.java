/*
 * Holds a name, a label, a height and a width, all set by the constructor; the getters return
 * every value except the name.
 */
package com.brabeza.calendar;

public class IndexRange {
   String name = null;
   String label = null;
   int height = 0, width = 0;

   public IndexRange(String name, String label, int height, int width) {
      this.label = label;
      this.height = height;
      this.name = name;
      this.width = width;
   }

   public String getLabel() {
      return label;
   }

   public int getHeight() {
      return height;
   }

   public int getWidth() {
      return width;
   }
}

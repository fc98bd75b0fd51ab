/*
 * Callback that receives an int index when a value changes.
 */
package com.brabeza.calendar;

public interface IndexListener {
  void onValueChanged(int idx);
}

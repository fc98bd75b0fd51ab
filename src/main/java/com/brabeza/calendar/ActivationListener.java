package com.brabeza.calendar;

/**
 * Told the highest outline level once the rows of a model are loaded.
 */
public interface ActivationListener {
  public void onActivated(int highestLevel);
}

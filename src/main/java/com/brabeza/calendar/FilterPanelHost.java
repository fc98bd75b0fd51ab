package com.brabeza.calendar;

/**
 * Owner of a {@link FilterToolBar}: told when the filter has changed.
 */
public interface FilterPanelHost {
  public void filterChanged(boolean refresh, FilterToolBar filter);
}

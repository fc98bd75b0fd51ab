package com.brabeza.calendar;

/**
 * The current configuration: the selected view and the last filter request.
 */
public class ConfigContext {
  private static final ConfigContext instance = new ConfigContext();

  private static FilterRequest filterRequest = null;

  public static ConfigContext getInstance() {
    return instance;
  }

  /** the context of the selected view */
  public static ConfigContext getCurrent() {
    return instance;
  }

  /** the id of the selected view */
  public int getId() {
    return SPVFrame.views.getSelected().getViewId();
  }

  /** the last filter request, or null */
  public static FilterRequest getFilterRequest() {
    return filterRequest;
  }

  public static void setFilterRequest(FilterRequest request) {
    filterRequest = request;
  }
}

package com.brabeza.calendar;

/**
 * A filter to send: its source (the view id), its type and its criteria,
 * plus the current item when one is selected.
 */
public class FilterRequest {
  private final Object source;
  private final Object type;
  private final Object criteria;
  private final TypedCount current;

  public FilterRequest(Object target, FilterSpec spec) {
    // The target becomes the source and the spec the criteria; type and current stay null.
    this(target, null, spec, null);
  }

  public FilterRequest(Object source, Object type, Object criteria, TypedCount current) {
    this.source = source;
    this.type = type;
    this.criteria = criteria;
    this.current = current;
  }

  public Object getSource() {
    return source;
  }

  public Object getType() {
    return type;
  }

  public Object getCriteria() {
    return criteria;
  }

  public TypedCount getCurrent() {
    return current;
  }
}

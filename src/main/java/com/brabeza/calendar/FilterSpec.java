package com.brabeza.calendar;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A filter: its name and one filter string per {@link FilterField}, or a
 * selection of item ids, or a condition (a filter string or search text).
 * Every constructor and {@link #setValues} copies the given list.
 */
public class FilterSpec {
  private String name = "";
  /**
   * The list is final and setValues replaces its contents, so a list got from getValues stays the
   * one in use.
   */
  private final ArrayList<String> values = new ArrayList<String>();
  private Collection<Integer> selection = null;
  private String condition = null;

  public FilterSpec(String name, ArrayList<String> values) {
    this.name = name;
    setValues(values);
  }

  /** a search for the text, in the given mode */
  public FilterSpec(String searchText, Object mode) {
    // The mode becomes the type, and so the name; the search text becomes the value.
    this((Object) mode, (Object) searchText);
  }

  /**
   * A saved filter: the type is a {@link FilterField} (or its name) and the
   * value its filter string; a collection value is a selection of item ids.
   */
  @SuppressWarnings("unchecked")
  public FilterSpec(Object type, Object value) {
    if (type != null)
      name = type.toString();
    // The five defaults must follow FilterField's ordinal order, since a field's value is set at
    // its ordinal below.
    values.add(FilterToolBar.STATUS_ALL);
    values.add(FilterToolBar.TYPE_ALL);
    values.add(FilterToolBar.DATE_ALL);
    values.add(FilterToolBar.LEVEL_ALL);
    values.add(FilterToolBar.RESOURCE_ALL);
    if (value instanceof Collection) {
      // A collection becomes a copied selection; the values stay at their defaults and there is no
      // condition.
      selection = new ArrayList<Integer>((Collection<Integer>) value);
      return;
    }
    condition = value == null ? null : value.toString();
    FilterField field = null;
    if (type instanceof FilterField)
      field = (FilterField) type;
    else
      for (FilterField f : FilterField.values())
        if (f.name().equalsIgnoreCase(name))
          field = f;
    if (field != null && condition != null)
      values.set(field.ordinal(), condition);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** the name followed by the filter values */
  public String getDescription() {
    return name + " " + values;
  }

  public ArrayList<String> getValues() {
    return values;
  }

  public void setValues(ArrayList<String> newValues) {
    values.clear();
    values.addAll(newValues);
  }

  /** whether the filter keeps every item */
  public boolean isEmpty() {
    // The values are compared with those of a fresh spec, i.e. the five "all" defaults.
    return values.equals(new FilterSpec((Object) null, null).values) && !hasSelection() && !hasCondition();
  }

  public boolean hasSelection() {
    return selection != null;
  }

  public Collection<Integer> getSelection() {
    return selection;
  }

  public boolean hasCondition() {
    return condition != null;
  }

  public String getCondition() {
    return condition;
  }
}

/*
 * Keeps one shared, lazily created list of UsageListeners and forwards rows, schedule, clear and
 * refresh notices to each listener in turn. Registration and the list copy are synchronized. Each
 * fire method loops over a copy, so a listener added while a notice is going out is first reached
 * by the next fire.
 */
package com.brabeza.calendar;

import java.util.ArrayList;
import java.util.List;

import com.brabeza.Item;
import com.brabeza.ResourceEntry;

/**
 * The one registry of {@link UsageListener}s; the project loader broadcasts
 * through it.
 */
public class ListenerRegistry {
  private static ListenerRegistry instance = null;

  private final List<UsageListener> listeners = new ArrayList<UsageListener>();

  /**
   * Synchronized so two threads cannot create two registries.
   */
  public static synchronized ListenerRegistry getInstance() {
    if (instance == null) {
      instance = new ListenerRegistry();
    }
    return instance;
  }

  public synchronized void addListener(UsageListener listener) {
    // A listener added twice is kept and notified once.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  private synchronized List<UsageListener> snapshot() {
    return new ArrayList<UsageListener>(listeners);
  }

  public void fireRows(List<ResourceEntry> rows) {
    for (UsageListener l : snapshot()) {
      l.setRows(rows);
    }
  }

  public void fireSchedule(Item schedule, List<Item> items) {
    for (UsageListener l : snapshot()) {
      l.updateSchedule(schedule, items);
    }
  }

  public void fireClear() {
    for (UsageListener l : snapshot()) {
      l.clear();
    }
  }

  public void fireRefresh() {
    for (UsageListener l : snapshot()) {
      l.refresh();
    }
  }
}

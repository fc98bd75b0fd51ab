/*
 * Callback interface for panel orientation changes and enabled-state changes.
 */
package com.brabeza.calendar;

public interface SelectionListener {
    void onPanelChanged(Orientation o);

    void onEnabledChanged(boolean enabled);
}

package com.brabeza.calendar;

/**
 * A view that builds its user interface once, when it joins the view container.
 */
public interface Selectable {

    void init();
}

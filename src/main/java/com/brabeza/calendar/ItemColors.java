package com.brabeza.calendar;

import java.awt.Color;

/**
 * Colours of the calendar's item boxes: selected (included) and normal.
 */
public interface ItemColors {

    Color SELECTED_BACKGROUND = new Color(204, 224, 255);
    Color SELECTED_FOREGROUND = new Color(0, 0, 128);
    Color NORMAL_BACKGROUND = new Color(245, 245, 245);
    Color NORMAL_FOREGROUND = Color.GRAY;
}

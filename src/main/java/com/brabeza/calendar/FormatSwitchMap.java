package com.brabeza.calendar;

import com.brabeza.DateOrder;

/**
 * Maps a project's date order to the case of OptionsDialog.loadSettings: 1 DMY, 2 MDY, 0 YMD.
 */
class FormatSwitchMap
{
    static final int[] ordinalMap = new int[DateOrder.values().length];

    static {
        ordinalMap[DateOrder.DMY.ordinal()] = 1;
        ordinalMap[DateOrder.MDY.ordinal()] = 2;
        ordinalMap[DateOrder.YMD.ordinal()] = 0;
    }
}

package com.brabeza.calendar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a row's check button includes or excludes its item (the button is named after the item id).
 */
class FlagMouseHandler extends MouseAdapter {

    final FlagToggleButton button;
    final OwnerTable table;

    FlagMouseHandler(FlagToggleButton button, OwnerTable table) {
        this.button = button;
        this.table = table;
    }

    public void mouseClicked(MouseEvent e) {
        FlagToggleButton.applySelection(button, Integer.valueOf(button.getName()));
    }
}

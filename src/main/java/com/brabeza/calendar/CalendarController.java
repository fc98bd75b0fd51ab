package com.brabeza.calendar;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;

import com.brabeza.Amount;
import com.brabeza.Item;
import com.brabeza.Unit;

/**
 * The controller of the calendar's item list: the included (selected) items and their totals.
 */
class CalendarController {

    final ProjectView view;

    /** The items included in the totals (all, when a project opens). */
    final Collection<Item> selectedItems = new HashSet<Item>();

    private int count;
    private double work;

    CalendarController(ProjectView view) {
        this.view = view;
    }

    /** Brings the item's box into sight. */
    void focusItem(Item item) {
        // An item without a box in the calendar is ignored.
        SelectableComponent box = view.getCalendar().componentMap.get(item);
        if (box != null) {
            view.getCalendar().scrollRectToVisible(box.getBounds());
        }
    }

    /** Counts the included tasks (summaries left out) and adds up their work in hours. */
    void recalculate() {
        count = 0;
        work = 0;
        for (Item item : selectedItems) {
            // Items whose field 7 is TRUE are not counted. A null or FALSE value counts.
            if (Boolean.TRUE.equals(item.getValue(7))) {
                continue;
            }
            count++;
            Object value = item.getValue(183);
            // An item whose value is not an Amount still counts but adds no work.
            if (value instanceof Amount) {
                work += ((Amount) value).convert(Unit.HOURS).getValue();
            }
        }
    }

    /** Shows the totals. */
    void update() {
        // Work is shown rounded to whole hours; for example, 7.5 becomes 8.
        view.getTotals().setText(MessageFormat.format(Messages.getMessage("calendarcontroller.totals"),
                count, Math.round(work)));
    }

    /** The calendar the item list belongs to. */
    CalendarPanel getCalendar() {
        return view.getCalendar();
    }
}

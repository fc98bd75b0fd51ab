package com.brabeza.spv.data.shadowData;

import java.util.Date;
import java.util.Vector;

import com.brabeza.Item;
import com.brabeza.calendar.Orientation;

/**
 * The saved state of the timeline view: orientation, range, chosen items and on/off.
 */
public class TimelineData {

    private Orientation orientation = Orientation.getDefaultOrientation();
    private Date startDate;
    private Date endDate;
    private Integer[] selectedIds;
    private boolean enabled = true;

    public TimelineData() {
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /** Null means the project's start. */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /** Null means the project's finish. */
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setItems(Vector<Item> items) {
        if (items == null) {
            selectedIds = null;
            return;
        }
        selectedIds = new Integer[items.size()];
        for (int i = 0; i < selectedIds.length; i++) {
            selectedIds[i] = items.get(i).getId();
        }
    }

    /** The ids of the chosen items; null means the items flagged for the timeline (field 11). */
    public Integer[] getSelectedIds() {
        return selectedIds;
    }

    void setSelectedIds(Integer[] ids) {
        selectedIds = ids;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getTimelineFlag() {
        return enabled;
    }
}

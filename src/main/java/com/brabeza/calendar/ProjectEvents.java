package com.brabeza.calendar;

import com.brabeza.Item;
import com.brabeza.spv.data.shadowData.SPVProjectData;
import com.brabeza.spv.data.shadowData.ShadowDataFileException;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;
import com.brabeza.spv.data.shadowData.TimelineData;

import java.util.Date;
import java.util.Vector;

public class ProjectEvents {

    private final static ProjectEvents instance = new ProjectEvents();
    private Vector<ScaleListener> timelineListeners = new Vector<ScaleListener>();
    private Vector<SelectionListener> settingsListeners = new Vector<SelectionListener>();
    private Vector<ItemListListener> selectionListeners = new Vector<ItemListListener>();
    private Vector<Item> selectedItems;
    public static boolean cancelled = false;

    private ProjectEvents() {
    }

    public static ProjectEvents getInstance() {
        return instance;
    }

    public Vector<Item> getSelectedItems() {
        return selectedItems;
    }

    public void addTimelineListener(ScaleListener listener) {
        timelineListeners.add(listener);
    }

    public void addSettingsListener(SelectionListener listener) {
        settingsListeners.add(listener);
    }

    public void addSelectionListener(ItemListListener listener) {
        selectionListeners.add(listener);
    }

    public void setOrientation(Orientation orientation, boolean flush) {
        boolean quickExit = cancelled;
        if (flush) {
            TimelineData timeline = ensureTimeline(true);
            timeline.setOrientation(orientation);
            try {
                ShadowDataFileManager.getInstance().save();
            } catch (ShadowDataFileException e) {
                ErrorLog.status(30, e.getMessage());
            }
        }
        for (SelectionListener listener : settingsListeners) {
            listener.onPanelChanged(orientation);
            if (quickExit)
                break;
        }
    }

    public void setTimeline(Date startDate, Date endDate, boolean flush) {
        boolean quickExit = cancelled;
        if (flush) {
            TimelineData timeline = ensureTimeline(true);
            timeline.setStartDate(startDate);
            timeline.setEndDate(endDate);
            try {
                ShadowDataFileManager.getInstance().save();
            } catch (ShadowDataFileException e) {
                ErrorLog.status(30, e.getMessage());
            }
        }
        for (ScaleListener listener : timelineListeners) {
            listener.onTimelineChanged(startDate, endDate);
            if (quickExit)
                break;
        }
    }

    public void setSelectedItems(Vector<Item> items, boolean flush) {
        boolean quickExit = cancelled;
        selectedItems = items;
        if (flush) {
            TimelineData timeline = ensureTimeline(true);
            timeline.setItems(items);
            try {
                ShadowDataFileManager.getInstance().save();
            } catch (ShadowDataFileException e) {
                ErrorLog.status(30, e.getMessage());
            }
        }
        for (ItemListListener listener : selectionListeners) {
            listener.onItemsSelected(items);
            if (quickExit)
                break;
        }
    }

    public static TimelineData ensureTimeline(boolean create) {
        SPVProjectData spvProject = ShadowDataFileManager.getInstance().getProjectData();
        if (spvProject == null) {
            spvProject = new SPVProjectData();
            ShadowDataFileManager.getInstance().setProjectData(spvProject);
        }
        TimelineData timeline = spvProject.getTimelineData();
        if (timeline == null && create) {
            timeline = new TimelineData();
            spvProject.setTimelineData(timeline);
        }
        return timeline;
    }

    public void setTimelineFlag(boolean enabled) {
        boolean quickExit = cancelled;
        TimelineData timeline = ensureTimeline(true);
        timeline.setEnabled(enabled);
        try {
            ShadowDataFileManager.getInstance().save();
        } catch (ShadowDataFileException e) {
            ErrorLog.status(30, e.getMessage());
        }
        for (SelectionListener listener : settingsListeners) {
            listener.onEnabledChanged(enabled);
            if (quickExit)
                break;
        }
    }

}

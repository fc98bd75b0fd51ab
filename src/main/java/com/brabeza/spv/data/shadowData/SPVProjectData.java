package com.brabeza.spv.data.shadowData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The contents of a shadow data file: the timeline state and the annotations by task unique id.
 */
public class SPVProjectData {

    private TimelineData timelineData;
    private final Map<Integer, List<Annotation>> annotations = new TreeMap<Integer, List<Annotation>>();

    public SPVProjectData() {
    }

    public TimelineData getTimelineData() {
        return timelineData;
    }

    public void setTimelineData(TimelineData timelineData) {
        this.timelineData = timelineData;
    }

    /** The annotations of a task (empty when it has none). */
    public List<Annotation> getAnnotations(int uid) {
        List<Annotation> list = annotations.get(uid);
        return list == null ? Collections.<Annotation>emptyList() : Collections.unmodifiableList(list);
    }

    Map<Integer, List<Annotation>> getAnnotationMap() {
        return annotations;
    }

    List<Annotation> getOrCreateAnnotations(int uid) {
        List<Annotation> list = annotations.get(uid);
        if (list == null) {
            list = new ArrayList<Annotation>();
            annotations.put(uid, list);
        }
        return list;
    }
}

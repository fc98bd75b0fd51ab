/*
 * Edits the per-task annotation lists held by the singleton shadow data, creating an empty
 * SPVProjectData when none is loaded. Updates create a task's list on demand, deletes drop a list
 * once it is empty, and new ids come from a scan of every task's list.
 */
package com.brabeza.spv.data.shadowData;

import java.util.List;

/**
 * Adds, replaces and deletes annotations in the loaded shadow data (created on demand).
 */
public class AnnotationsUtils {

    private AnnotationsUtils() {
    }

    /** Id 0 adds a new annotation with the next free id; any other id replaces that annotation. */
    public static void updateAnnotation(String icon, String text, int taskUid, long id) {
        SPVProjectData data = getData();
        List<Annotation> list = data.getOrCreateAnnotations(taskUid);
        if (id == 0) {
            // Example: if the largest id in any task is 7, the new annotation gets 8; with no
            // annotations at all it gets 1.
            list.add(new Annotation(nextId(data), icon, text));
            return;
        }
        // An id not found here changes nothing, but the task's list, possibly just created empty,
        // stays in the map.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                list.set(i, new Annotation(id, icon, text));
                return;
            }
        }
    }

    public static void deleteAnnotation(Integer taskUid, long id) {
        SPVProjectData data = getData();
        List<Annotation> list = data.getAnnotationMap().get(taskUid);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                list.remove(i);
                break;
            }
        }
        // Dropping the emptied list makes getAnnotations return the shared empty list for that
        // task.
        if (list.isEmpty()) {
            data.getAnnotationMap().remove(taskUid);
        }
    }

    private static long nextId(SPVProjectData data) {
        long max = 0;
        for (List<Annotation> list : data.getAnnotationMap().values()) {
            for (Annotation a : list) {
                max = Math.max(max, a.getId());
            }
        }
        return max + 1;
    }

    private static SPVProjectData getData() {
        ShadowDataFileManager manager = ShadowDataFileManager.getInstance();
        if (manager.getProjectData() == null) {
            manager.setProjectData(new SPVProjectData());
        }
        return manager.getProjectData();
    }
}

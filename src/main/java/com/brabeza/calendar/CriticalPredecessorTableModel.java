package com.brabeza.calendar;

import com.brabeza.Item;

/**
 * The predecessors of the task shown in the activity details that are on the critical path.
 */
public class CriticalPredecessorTableModel extends PredecessorTableModel {

    public CriticalPredecessorTableModel(ActivityDetailPanel listener) {
        super(listener);
    }

    @Override
    boolean accepts(Item predecessor) {
        return null != predecessor.getTask() && predecessor.getTask().getCritical();
    }
}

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
    public String getColumnName(int col) {
        return 1 == col ? Messages.getMessage("criticalpredecessortablemodel.name") : super.getColumnName(col);
    }

    @Override
    boolean accepts(Item predecessor) {
        return null != predecessor.getTask() && predecessor.getTask().getCritical();
    }
}

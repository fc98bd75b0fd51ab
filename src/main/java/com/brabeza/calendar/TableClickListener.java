/*
 * Routes accepted clicks on a related-task table to the ActivityDetailPanel forwarder that matches
 * the table type given at construction; clicks that isPlainClick rejects are dropped.
 */
package com.brabeza.calendar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards a click on one of the related-task tables to the activity details.
 */
class TableClickListener extends MouseAdapter {
    /**
     * The type is fixed for each listener, so each table needs its own instance.
     */
    private final TableType type;

    TableClickListener(TableType type) {
        this.type = type;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!SPVFrame.isPlainClick(e)) {
            return;
        }
        switch (type) {
            case TABLE_RESOURCES:
                ActivityDetailPanel.forwardResourceClick(e);
                break;
            case TABLE_CRITICAL_PREDECESSORS:
                ActivityDetailPanel.forwardCriticalClick(e);
                break;
            case TABLE_SUCCESSORS:
                ActivityDetailPanel.forwardSuccessorClick(e);
                break;
            // TABLE_PREDECESSORS, and any value not matched above, goes to the predecessor
            // forwarder.
            default:
                ActivityDetailPanel.forwardPredecessorClick(e);
        }
    }
}

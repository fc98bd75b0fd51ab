package com.brabeza;

/**
 * Constraint type of a task (field 25).
 */
public enum Category {
    AS_LATE_AS_POSSIBLE, AS_SOON_AS_POSSIBLE, FINISH_NO_EARLIER_THAN, FINISH_NO_LATER_THAN, MUST_FINISH_ON,
    MUST_START_ON, START_NO_EARLIER_THAN, START_NO_LATER_THAN
}

/*
 * Maps each task-sheet field number to the kind of value it holds and whether a click on it acts.
 * Each spec is built on its first request by create and cached in a static array, so every later
 * request for the same field returns the same instance.
 */
package com.brabeza;

/**
 * What a task-sheet field holds and whether a click on it does something.
 */
public class ColumnSpec {
    /**
     * One slot per field number 0-219; a null slot means the spec has not been built yet.
     */
    private static final ColumnSpec[] specs = new ColumnSpec[220];

    private final ValueType valueType;
    private final boolean interactive;

    private ColumnSpec(ValueType valueType, boolean interactive) {
        this.valueType = valueType;
        this.interactive = interactive;
    }

    /**
     * @param index field number (0-219)
     * @return the spec of the field
     */
    public static ColumnSpec forIndex(int index) {
        // An index outside 0-219 throws ArrayIndexOutOfBoundsException here, before create runs.
        if (specs[index] == null) {
            specs[index] = create(index);
        }
        return specs[index];
    }

    private static ColumnSpec create(int index) {
        switch (index) {
            case 2:
            case 3:
                return new ColumnSpec(ValueType.DATE, false);
            case 4:
            case 183:
                return new ColumnSpec(ValueType.DURATION, false);
            case 0:
            case 5:
            case 8:
            case 181:
                return new ColumnSpec(ValueType.NUMBER, false);
            case 1:
            case 185:
            case 186:
                // Name (1) and fields 185 and 186 are the only text fields a click acts on.
                return new ColumnSpec(ValueType.TEXT, true);
            case 7:
            case 11:
            case 60:
            case 61:
            case 139:
            case 189:
            case 191:
                // Of the listed flag fields only 11 is interactive; field 60, for example, gives a
                // FLAG spec that ignores clicks.
                return new ColumnSpec(ValueType.FLAG, index == 11);
            default:
                // Fields 74 through 96 inclusive are flags that ignore clicks; any other unlisted
                // field, say 100, is text that ignores clicks.
                if (index >= 74 && index <= 96) {
                    return new ColumnSpec(ValueType.FLAG, false);
                }
                return new ColumnSpec(ValueType.TEXT, false);
        }
    }

    public ValueType getValueType() {
        return valueType;
    }

    public boolean isInteractive() {
        return interactive;
    }
}

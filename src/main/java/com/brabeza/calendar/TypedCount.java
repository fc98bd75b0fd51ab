/*
 * Pairs a DataModelListener with an int count; both fields are package-visible and can be changed.
 */
package com.brabeza.calendar;

public class TypedCount
{
    DataModelListener item = null;
    int count = 0;

    public TypedCount(DataModelListener item, int count)
    {
        this.item = item;
        this.count = count;
    }
}

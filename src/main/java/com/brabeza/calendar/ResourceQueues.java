/*
 * Builds one empty LinkedList of DateRanges per FilterField value up to and including RESOURCE,
 * with each list stored at that value's ordinal.
 */
package com.brabeza.calendar;

import java.util.ArrayList;
import java.util.LinkedList;

import com.brabeza.DateRanges;

public class ResourceQueues {

	final FilterToolBar owner;

	private ArrayList<LinkedList<DateRanges>> queues;

    public ResourceQueues(FilterToolBar bar) {

    	int skipFlag = FilterToolBar.skipFlag;

		owner = bar;

    	int index = 0;

    	queues = new ArrayList<LinkedList<DateRanges>>();

    	// Capacity is RESOURCE's ordinal plus one: if RESOURCE had ordinal 3, there would be four
    	// lists at indexes 0 to 3.
    	int capacity = FilterField.RESOURCE.ordinal() + 1;

    	queues.ensureCapacity(capacity);

    	while (index < capacity) {

    		queues.add(index, new LinkedList<DateRanges>());

    		index++;

    		if (skipFlag != 0) {

    			break;
    		}
    	}
    }

}

/*
 * Builds two lookup tables, indexed by enum ordinal, that turn each listed ActivityState or
 * Category constant into a small case number starting at 1; slots that are never assigned stay 0.
 */
package com.brabeza.calendar;

import com.brabeza.ActivityState;
import com.brabeza.Category;

class SwitchMaps {
	static final int[] constraintSwitchMap;
	static final int[] effortSwitchMap = new int[ActivityState.values().length]; 

	static {
		// Each assignment sits in its own try, so a constant the loaded enum lacks raises
		// NoSuchFieldError, which is swallowed and leaves its slot at 0 without stopping the other
		// entries.
		try {
			effortSwitchMap[ActivityState.FIXED_UNITS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			effortSwitchMap[ActivityState.FIXED_WORK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			effortSwitchMap[ActivityState.FIXED_DURATION.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		// Sized from Category.values(), so there is one slot per Category constant.
		constraintSwitchMap = new int[Category.values().length];
		try {
			constraintSwitchMap[Category.AS_LATE_AS_POSSIBLE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			constraintSwitchMap[Category.AS_SOON_AS_POSSIBLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			constraintSwitchMap[Category.FINISH_NO_EARLIER_THAN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			constraintSwitchMap[Category.FINISH_NO_LATER_THAN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			constraintSwitchMap[Category.MUST_FINISH_ON.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			constraintSwitchMap[Category.MUST_START_ON.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			constraintSwitchMap[Category.START_NO_EARLIER_THAN.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			constraintSwitchMap[Category.START_NO_LATER_THAN.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
	}
}

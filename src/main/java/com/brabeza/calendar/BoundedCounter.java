/*
 * Holds an int that increment caps at 4 and decrement floors at 0; the constructor and setValue
 * skip both checks.
 */
package com.brabeza.calendar;

public class BoundedCounter {
	int value;
	
	public BoundedCounter(int value) {
		super();
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	
	public void increment() {
		if(value == 4) return;
		value++;
	}
	
	public void decrement() {
		if(value == 0) return;
		value--;
	}
	
}

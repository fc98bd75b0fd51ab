/*
 * A selection model holding a single Item: next and previous return that same item, the index is
 * always 0, row selection is ignored, and canSelect reports false. selectItem replaces the item
 * only when given an Item.
 */
package com.brabeza.calendar;

import com.brabeza.Item;

public class SingleSelection implements DataModelListener {

	Item node = null;

	public SingleSelection(Item node) {
		
		this.node = node;
	}

	public void setSelectedRow(int row) {
	}

	public void selectItem(Object value) {

		if (value instanceof Item) {

			node = (Item) value;
		}
	}

	public int getSelectedIndex() {
		return 0;
	}

	public Item getSelectedItem() {

		return node;
	}

    public Item selectNext() {
		return node;
	}

    public Item selectPrevious() {
		return node;
	}

	public boolean canSelect() {
		return false;
	}
}

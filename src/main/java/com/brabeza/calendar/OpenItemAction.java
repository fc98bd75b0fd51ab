/*
 * An action labelled with an item's name and icon that, when fired, clears the filter panel's
 * selections and applies a filter built from the item's filter type and value.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import com.brabeza.ProjectItem;

class OpenItemAction extends AbstractAction {

	final ProjectItem item;

	final SPVFrame frame;
	
	OpenItemAction(SPVFrame spvFrame, String itemName, Icon itemIcon, ProjectItem selectedItem) {

		super(itemName, itemIcon);

		frame = spvFrame;

		item = selectedItem;
	}

	public void actionPerformed(ActionEvent ae) {

		// Selections are reset before the new filter is applied, so it starts from none.
		SPVFrame.getFilterPanel().resetSelections();

		SPVFrame.applyFilter(0, new FilterSpec(item.getFilterType(), item.getFilterValue()));
	}
}

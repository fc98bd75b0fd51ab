/*
 * A checkbox-like button for one row of an OwnerTable, showing a checked or unchecked icon
 * according to whether its item is in the controller's shared selectedItems list. A click, routed
 * through FlagMouseHandler, ends in applySelection, which looks the item up by id, flips the icon
 * and the list membership together, recalculates and reloads the calendar, optionally focuses the
 * item, then marks the row's component dirty and repaints it before telling the controller to
 * update. The icon itself holds the checked state: isChecked and toggleSelection compare it by
 * identity with ColumnRenderer.checkedIcon.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;

import com.brabeza.Item;

class FlagToggleButton extends JButton {

	final OwnerTable panel;

	Item selected = null;

	FlagToggleButton(OwnerTable ownerTable, Item rowEntry) {
		
		super();
		
		panel = ownerTable;
				
		// The starting icon mirrors the shared selection list, so a rebuilt button shows
		// selections made before it existed.
		if (OwnerTable.getController(panel).selectedItems.contains(rowEntry)) {
			
			this.setIcon(ColumnRenderer.checkedIcon);
			
			if (ProjectView.guardFlag != 0) {

				setIcon(ColumnRenderer.uncheckedIcon);
			}
		}
		else {

			setIcon(ColumnRenderer.uncheckedIcon);
		}

		setPreferredSize(new Dimension(10, 10));
		
		this.setBackground(Color.WHITE);
		
		addMouseListener(new FlagMouseHandler(this, ownerTable));
	}

	private void selectRecord(Integer itemId) {

		selected = SPVFrame.getEntry().findItem(itemId);

		toggleSelection(selected);
		
		refreshState();
		
		if (panel.followSelection) {
			
			// Focus follows the toggled item only when the owning table asks for it.
			OwnerTable.getController(panel).focusItem(selected);
		}

		((SelectableComponent) OwnerTable.getComponentMap(panel).get(this.getName())).dirty = true;

		((JComponent) OwnerTable.getComponentMap(panel).get(this.getName())).repaint();

		OwnerTable.getController(panel).update();
	}

	private void toggleSelection(Item entry) {
		
		// The current icon, not the list, decides the direction of the toggle; the contains check
		// before each add keeps an item from being listed twice.
		if (this.getIcon() == ColumnRenderer.checkedIcon) {

			this.setIcon(ColumnRenderer.uncheckedIcon);
		
			OwnerTable.getController(panel).selectedItems.remove(entry);
			
			if (ProjectView.guardFlag != 0) {

				this.setIcon(ColumnRenderer.checkedIcon);

				if (!((OwnerTable.getController(panel)).selectedItems.contains(entry))) {

					(OwnerTable.getController(panel)).selectedItems.add(entry);

				}
			}
		}
		else {
			
			this.setIcon(ColumnRenderer.checkedIcon);

			if (!((OwnerTable.getController(panel)).selectedItems.contains(entry))) {
			
				(OwnerTable.getController(panel)).selectedItems.add(entry);
				
			}
		}
	}

	private void refreshState() {
		
		OwnerTable.getController(panel).recalculate();
		
		OwnerTable.getController(panel).getCalendar().reload();
	}

	public boolean isChecked(){
		
		return (this.getIcon() == ColumnRenderer.checkedIcon);
	}

	static void applySelection(FlagToggleButton button, Integer itemId) {

		button.selectRecord(itemId);
	}
}

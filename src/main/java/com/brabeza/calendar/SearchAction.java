/*
 * A Swing action that searches a ColumnTable. It commits the controller, builds a FilterSpec from
 * the search field's text and the filter model's current mode, applies it to the view and
 * refreshes the table.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Search Action
 */
class SearchAction extends AbstractAction {
	final DialogController controller;
	final ColumnTable host;
	SearchAction( ColumnTable host, String name, DialogController controller ) {
		super( name );
		this.host = host;
		this.controller = controller;
	}

	public void actionPerformed(ActionEvent e) {

		controller.commit();
		host.filterModel.setFilter(new FilterSpec(ColumnTable.getSearchField(host).getSearchText(), host.filterModel.getMode()) );
		host.view.applyFilter(false, host.filterModel);
		host.refresh();
	}
}

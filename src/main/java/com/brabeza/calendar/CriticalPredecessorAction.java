/*
 * Menu action that, when fired, switches the shared ActivityDetailPanel view mode to
 * RESOURCE_CRITICAL_PREDECESSOR through a static call.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CriticalPredecessorAction extends AbstractAction
{
	CriticalPredecessorAction( MenuModel owner, String name ) 
	{
		super( name );
		this.owner = owner;
	}

	public void actionPerformed( ActionEvent e )
	{
		ActivityDetailPanel.setViewMode( ViewMode.RESOURCE_CRITICAL_PREDECESSOR );
	}

	final MenuModel owner;
}

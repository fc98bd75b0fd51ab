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
		Navigator.setViewMode( ResourceKind.CRITICAL_PREDECESSOR );
	}

	final MenuModel owner;
}

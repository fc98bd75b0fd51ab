/*
 * Swing action with a name and icon that marks the frame's table invalid and then switches the
 * frame to state 2 with a null argument.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ReloadAction extends AbstractAction
{
	ReloadAction( SPVFrame frame, String name, Icon icon )
	{
		super( name, icon );
		this.frame = frame;
	}

	public void actionPerformed( ActionEvent e )
	{
        // invalidate table state
        SPVFrame.getTable().invalidate();

		// switch mode
		SPVFrame.updateState( 2, null );
	}

	final SPVFrame frame;
}

package com.brabeza.calendar;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class FocusTraversalKeyListener
    implements KeyListener
{

    FocusTraversalKeyListener(ProjectContext projectContext)
    {
        owner = projectContext;
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        owner.component.setFocusTraversalKeysEnabled(true);
    }

    final ProjectContext owner;
}

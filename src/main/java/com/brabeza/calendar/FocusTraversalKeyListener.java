package com.brabeza.calendar;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class FocusTraversalKeyListener
    implements KeyListener
{

    FocusTraversalKeyListener(ProjectContext projectcontext)
    {
        owner = projectcontext;
    }

    public void keyTyped(KeyEvent keyevent)
    {
    }

    public void keyPressed(KeyEvent keyevent)
    {
    }

    public void keyReleased(KeyEvent keyevent)
    {
        owner.component.setFocusTraversalKeysEnabled(true);
    }

    final ProjectContext owner;
}

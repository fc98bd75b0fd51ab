/*
 * Frames a TimelinePanel2 in a light gray margin 20 pixels wide on every side, using absolute
 * positioning. The child is placed at (20, 20) and sized to its preferred size once, in the
 * constructor, and this panel never resizes it. The panel reports preferred and maximum sizes
 * equal to the child's plus 40 in each direction.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

class PaddedPanel
    extends JPanel
{

    public PaddedPanel(TimelinePanel2 owner, TimelinePanel2 child)
    {
        super(null);
        this.owner = owner;
        this.child = child;
        child.setLocation(20, 20);
        child.setSize(child.getPreferredSize());
        add(child);
    }

    @Override
    public void paintComponent(Graphics g)
    {
        setBackground(Color.lightGray);
        super.paintComponent(g);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(child.getPreferredSize().width + 40,
                             child.getPreferredSize().height + 40);
    }

    @Override
    public Dimension getMaximumSize()
    {
        return new Dimension(child.getMaximumSize().width + 40,
                             child.getMaximumSize().height + 40);
    }

    private TimelinePanel2 child;
    final TimelinePanel2 owner;

}

package com.brabeza.calendar;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class DashedLine extends DrawOp {
    float x;
    float y;
    float width;
    final Flags owner;

    public DashedLine(Flags flags, float x, float y, float width)
    {
        owner = flags;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    // Draws alternating short dashes along the line
    void drawDashes(Graphics2D g2d)
    {
        boolean flag = Flags.flag;
        boolean dash = true;
        for (int i = 0; (float)i <= width;)
        {
            if (dash)
            {
                g2d.drawLine((int)x + i, (int)y, (int)x + i + 2, (int)y);
                if (flag)
                    i++;
            } else
            {
                i++;
            }
            i += 2;
            dash = !dash;
            if (flag)
                return;
        }

    }

    @Override
    void draw(Graphics2D g2d)
    {
        Rectangle rectangle = new Rectangle((int)x, (int)y, (int)width, 1);
        if (Flags.shouldPaint(owner, g2d, rectangle))
            drawDashes(g2d);
    }
}

/*
 * Draws a deferred filled rectangle, painting only when Flags.shouldPaint approves its integer
 * bounds for the given graphics.
 */
package com.brabeza.calendar;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class FillRectShape
    extends DrawOp
{

    float x;
    float y;
    float width;
    float height;
    final Flags owner;

    public FillRectShape(Flags flags, float x1, float y1, float w, float h)
    {
        super();
        owner = flags;
        x = x1;
        y = y1;
        // Adding 0.5 before the int cast in draw rounds the size to the nearest pixel instead of
        // truncating it; a width of 2.6 becomes 3.1 and fills 3 pixels, while x and y still
        // truncate.
        width = w + 0.5F;
        height = h + 0.5F;
    }

    @Override
    void draw(Graphics2D g)
    {
        java.awt.Rectangle bounds = new java.awt.Rectangle(
            (int)x, (int)y, (int)width, (int)height);

        if (Flags.shouldPaint(owner, g, bounds))
            g.fillRect((int)x, (int)y, (int)width, (int)height);
    }
}

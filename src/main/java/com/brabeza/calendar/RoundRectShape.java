/*
 * Drawing operation for a rounded-rectangle outline that paints only when Flags.shouldPaint
 * approves its integer bounds for the given graphics.
 */
package com.brabeza.calendar;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class RoundRectShape extends DrawOp {
    float x, y, width, height;
    float arcWidth;
    float arcHeight;
    final Flags owner;

    public RoundRectShape(Flags owner, float x, float y, float width, float height,
                          float arcWidth, float arcHeight) {
        super();
        this.owner = owner;
        this.x = x;
        this.y = y;
        // Adding 0.5 before the later int casts rounds size and arcs to the nearest integer for
        // non-negative values, while x and y are truncated; for example, width 9.6 becomes 10.1
        // and is drawn as 10.
        this.width = width + .5f;
        this.height = height + .5f;
        this.arcWidth = arcWidth + .5f;
        this.arcHeight = arcHeight + .5f;
    }

    @Override
    void draw(Graphics2D g2) {
        Rectangle r = new Rectangle((int) x, (int) y, (int) width, (int) height);
        if (Flags.shouldPaint(owner, g2, r)) {
            g2.drawRoundRect((int) x, (int) y, (int) width, (int) height, (int) arcWidth, (int) arcHeight);
        }
    }
}

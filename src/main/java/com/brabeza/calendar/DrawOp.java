package com.brabeza.calendar;

import java.awt.Graphics2D;

/**
 * One recorded drawing operation of a Flags painter.
 */
abstract class DrawOp {

    DrawOp() {
    }

    abstract void draw(Graphics2D g2d);
}

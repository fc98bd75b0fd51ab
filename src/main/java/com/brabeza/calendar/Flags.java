/*
 * Records drawing operations into a list and replays them in order when draw is called. Each
 * recorded operation gets an entry in a parallel colour list, which starts as null. setColor later
 * fills in the entries recorded since its previous call. Lines are skipped when they fall outside
 * the current clip, and fonts set during replay carry over to the text drawn after them.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

/**
 * Display-list painter: records drawing operations and replays them with draw().
 * A colour applies to the operations recorded since the previous setColor call.
 */
public class Flags {

    public static boolean flag = false;
    public static boolean halt = false;
    public static boolean alternateFlow = false;
    public static boolean flowFlag = false;

    /**
     * ops and colors always have the same length. colored is the index of the first operation that
     * has not yet been given a colour.
     */
    private final ArrayList<DrawOp> ops = new ArrayList<DrawOp>();
    private final ArrayList<Color> colors = new ArrayList<Color>();
    private int colored = 0;

    public Flags() {
    }

    public void clear() {
        ops.clear();
        colors.clear();
        colored = 0;
    }

    void add(DrawOp op) {
        ops.add(op);
        // The null colour is a placeholder until the next setColor call.
        colors.add(null);
    }

    public void setColor(boolean chart, Color color) {
        // For example, after addLine, addLine, setColor(red), drawString, setColor(blue), the two
        // lines are red, the text is blue, and colored is 3.
        for (int i = colored; i < ops.size(); i++) {
            colors.set(i, color);
        }
        colored = ops.size();
    }

    public void setFont(boolean chart, Font font) {
        add(new FontOp(font));
    }

    public void addLine(boolean chart, float x1, float y1, float x2, float y2) {
        add(new LineOp(x1, y1, x2, y2));
    }

    public void drawString(boolean chart, String text, float x, float y) {
        add(new TextOp(text, x, y));
    }

    public void addRect(boolean chart, float x, float y, float width, float height) {
        add(new RoundRectShape(this, x, y, width, height, 0, 0));
    }

    public void addFilledRect(boolean chart, float x, float y, float width, float height) {
        add(new FillRectShape(this, x, y, width, height));
    }

    public void draw(Graphics2D g2d) {
        for (int i = 0; i < ops.size(); i++) {
            // A null colour leaves the Graphics2D colour unchanged, so operations recorded after
            // the last setColor are drawn in the last colour applied.
            if (colors.get(i) != null) {
                g2d.setColor(colors.get(i));
            }
            ops.get(i).draw(g2d);
        }
    }

    public static boolean shouldPaint(Flags owner, Graphics2D g2d, Rectangle bounds) {
        Shape clip = g2d.getClip();
        // With no clip set, everything is painted.
        return clip == null || clip.intersects(bounds);
    }

    private class FontOp extends DrawOp {
        final Font font;

        FontOp(Font font) {
            this.font = font;
        }

        void draw(Graphics2D g2d) {
            // The font stays on the Graphics2D for every later text operation until another FontOp
            // replaces it.
            g2d.setFont(font);
        }
    }

    class LineOp extends DrawOp {
        final float x1, y1, x2, y2;

        LineOp(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        void draw(Graphics2D g2d) {
            // One pixel is added to each side so that horizontal and vertical lines get a
            // non-empty rectangle; an empty rectangle would never intersect the clip. A line from
            // (5,2) to (5,8) gives the rectangle (5,2,1,7).
            Rectangle r = new Rectangle((int) Math.min(x1, x2), (int) Math.min(y1, y2),
                    (int) Math.abs(x2 - x1) + 1, (int) Math.abs(y2 - y1) + 1);
            if (shouldPaint(Flags.this, g2d, r)) {
                g2d.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
            }
        }
    }

    class TextOp extends DrawOp {
        final String text;
        final float x, y;

        TextOp(String text, float x, float y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }

        void draw(Graphics2D g2d) {
            // Text is drawn without the clip test that lines get.
            g2d.drawString(text, x, y);
        }
    }
}

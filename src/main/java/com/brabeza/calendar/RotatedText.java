/*
 * Draws one string rotated by an angle, as a drawing operation that holds its text, position, font
 * and optional pivot. The draw method builds a rotation, appends a translation to the position,
 * and puts the combined transform into a derived font, so the text itself is drawn at the origin.
 */
package com.brabeza.calendar;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

class RotatedText extends DrawOp
{
    String text;
    double x, y, angle;
    Font font;
    Double pivotX, pivotY;

    final Flags owner;

    public RotatedText(Flags owner, String text, double x, double y, double angle, Font font,
                        Double pivotX, Double pivotY)
    {
        super();

        this.owner = owner;
        this.text = text;
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.font = font;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    void draw(Graphics2D g2)
    {
        // Create transform that will be used to position text.
        AffineTransform endTransform = AffineTransform.getTranslateInstance(x, y);
        // Create transform for font rendering.
        AffineTransform transform = new AffineTransform();
        transform.setToIdentity();

        // Both pivot coordinates must be set to rotate about that point; if either is null, the
        // rotation is about the origin.
        if((pivotX != null) && (pivotY != null)) {
            transform.rotate(angle, pivotX, pivotY);
        } else {
            transform.rotate(angle);
        }

        // The translation is applied before the rotation, so the position itself is rotated: angle
        // π/2 about the origin turns position (10, 0) into (0, 10).
        transform.concatenate(endTransform);

        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                            RenderingHints.VALUE_STROKE_PURE);

        Font current = g2.getFont();
        g2.setFont(font.deriveFont(transform));
        g2.drawString(text, 0, 0);
        // Restoring the previous font keeps the transformed font from affecting later drawing on
        // this Graphics.
        g2.setFont(current);
    }
}

/*
 * Paints tooltips as several lines and sizes them to fit. lines() splits the tip text at newlines,
 * or word-wraps it when the tooltip is a CustomToolTip whose offset is positive and shorter than
 * the text. paint() and getPreferredSize() both call lines(), so the drawn text and the computed
 * size always agree.
 */
package com.brabeza.calendar;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tooltip look of the task sheet: the tip text in lines of at most
 * the tooltip's offset in characters.
 */
public class CustomToolTipUI extends BasicToolTipUI {

    /**
     * A single instance serves every tooltip; this works because the UI keeps no per-component
     * state and reads everything from the component it is given.
     */
    private static final CustomToolTipUI sharedInstance = new CustomToolTipUI();

    public static ComponentUI createUI(JComponent c) {
        return sharedInstance;
    }

    private static String[] lines(JComponent c) {
        String text = ((JToolTip) c).getTipText();
        if (null == text) {
            return new String[0];
        }
        // Tooltips that are not a CustomToolTip get width 0, which turns wrapping off.
        int width = (c instanceof CustomToolTip) ? ((CustomToolTip) c).getOffset() : 0;
        // Short text, or text with no wrap width, is only split at its own newlines; a null tip
        // already returned zero lines above.
        if (width <= 0 || text.length() <= width) {
            return text.split("\n");
        }
        StringBuilder sb = new StringBuilder();
        int lineLength = 0;
        // With width 10, "alpha beta gamma" becomes "alpha beta" and "gamma": after "beta" the
        // line length is 10, and 10 + 5 >= 10 forces a break. A single word longer than the width
        // is kept whole on its own line.
        for (String word : text.split(" ")) {
            if (lineLength > 0 && lineLength + word.length() >= width) {
                sb.append('\n');
                lineLength = 0;
            } else if (lineLength > 0) {
                sb.append(' ');
                lineLength++;
            }
            sb.append(word);
            lineLength += word.length();
        }
        return sb.toString().split("\n");
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        FontMetrics fm = c.getFontMetrics(c.getFont());
        Insets in = c.getInsets();
        g.setColor(c.getForeground());
        // y is the baseline of the first line: the top inset plus the font ascent. Each later line
        // moves down by one font height.
        int y = in.top + fm.getAscent();
        for (String line : lines(c)) {
            g.drawString(line, in.left + 3, y);
            y += fm.getHeight();
        }
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        FontMetrics fm = c.getFontMetrics(c.getFont());
        Insets in = c.getInsets();
        String[] all = lines(c);
        int w = 0;
        for (String line : all) {
            w = Math.max(w, fm.stringWidth(line));
        }
        // The extra 6 pixels cover the 3-pixel text offset used in paint on both sides; the height
        // is the number of lines times the font height, plus the insets.
        return new Dimension(w + in.left + in.right + 6, all.length * fm.getHeight() + in.top + in.bottom);
    }
}

/*
 * Draws a centered two-line header: a project label, and a start–end date range whose dates are
 * underlined and clickable. Layout is computed lazily. Setters, timeline changes and changes to
 * the date order or separator settings mark the panel dirty, and the next paintComponent rebuilds
 * the text into the renderer and records a hit rectangle for each date. Moving the mouse over
 * those rectangles swaps the cursor and tooltips name them. A click opens the modal
 * DatePickerDialog and pushes an accepted date to ProjectEvents as the new timeline.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

/**
 * Panel showing the project date range; clicking a date lets the user change it
 */
@SuppressWarnings("serial")
public class DateRangePanel extends JPanel implements MouseMotionListener ,
                                                                   MouseListener , ScaleListener ,
                                                                   SettingListener
{
	public DateRangePanel()
	{
		setFocusable( true );

		// add text renderer
		textRenderer = new Flags();

		// default panel font
		Font font = TimelinePanel2.defaultFont(); 
		setFont( font );

		// Width comes from the printable page width setting, parsed as a float and truncated, so
		// 612.5 gives 612.
		int pageWidth = (int) Float.parseFloat( SettingsStore.get( strings[11] ) );
		setContentWidth( pageWidth );

		// calculate required panel height
		FontMetrics fontMetrics = getFontMetrics( font );
		// Two text lines plus fixed offsets: for example, a font height of 15 gives 30 + 25 + 2 +
		// 10 = 67 pixels.
		int height = (int) (fontMetrics.getHeight() * 2 + 25.0f/*label y*/ + 2/*date y*/ + 10/*separator between range and timeline*/);
		contentHeight = height;

		// add listeners
		ProjectEvents.getInstance().addTimelineListener( this );
		// Only the date order and date separator settings are watched, since those change the
		// formatted dates; settingChanged just marks the panel dirty.
		SettingsStore.addListener( strings[7], this );
		SettingsStore.addListener( strings[5], this );
	}

	public void paintComponent( Graphics g )
	{
		Graphics2D g2 = (Graphics2D) g;
		setBackground( Color.WHITE );
		super.paintComponent( g2 );

		// Layout is rebuilt only when something has changed; otherwise the renderer replays the
		// strings and lines recorded by the last layout.
		if( dirty )
		{
			// clear old entries from glyphs after previous paint
			textRenderer.clear();

			// first line: label
			final StringBuffer labelBuffer = new StringBuffer();
			// The label line is the localized project caption, a colon separator and the label,
			// which may be absent.
			labelBuffer.append( Messages.getMessage( strings[3] ) );
			labelBuffer.append( strings[2] );
			if( label != null )
			{
				labelBuffer.append( label );
			}

			// second line: date range
			SimpleDateFormat format = buildDateFormat();
			final StringBuffer startCaption = new StringBuffer();
			startCaption.append( Messages.getMessage( strings[1] ) );
			startCaption.append( strings[2] );
			// A null date renders as empty text, so its underline and hit rectangle have zero
			// width and the rectangle contains no point.
			String startText = startDate == null ? "" : format.format( startDate );
			String endText = endDate == null ? "" : format.format( endDate );

			// -----------------
			// calculate fonts and text width to center text horizontally
			textRenderer.setFont( false, getFont() );
			FontMetrics metrics = getFontMetrics( getFont() );
			// Both lines are measured and the wider one sets the shared left edge; for example, a
			// content width of 600 and a widest line of 200 give x = 200.
			int rangeWidth = metrics.stringWidth( startCaption + startText + strings[0] + endText );
			int labelWidth = metrics.stringWidth( labelBuffer.toString() );
			int n = Math.max( rangeWidth, labelWidth );
			float x = (getContentWidth() - n) / 2.0f;

			// -----------------
			// first line
			textRenderer.setColor( false, textColor );
			// The y values are text baselines: the first sits 25 pixels down and the second one
			// line height plus 5 below it.
			float y1 = 25;
			textRenderer.drawString( false, labelBuffer.toString(), x, y1 );

			// -----------------
			// second line (date range)
			float y2 = y1 + metrics.getHeight() + 5;
			float x2 = x;
			textRenderer.drawString( false, startCaption.toString(), x2, y2 );

			// draw start date value
			x2 += metrics.stringWidth( startCaption.toString() );
			textRenderer.drawString( false, startText, x2, y2 );

			// underline
			n = metrics.stringWidth( startText );
			// The underline sits one pixel below the baseline, and the hit rectangle recorded next
			// reaches from the baseline up one line height over the same width.
			textRenderer.addLine( false, x2, y2 + 1, x2 + n, y2 + 1 );

			// remember bounds for mouse hit tests
			startBounds = new Rectangle( (int) x2, (int) y2 - metrics.getHeight(), n, metrics.getHeight() );

			// draw separator
			x2 += n;
			String separator = strings[0];
			textRenderer.drawString( false, separator, x2, y2 );

			// draw end date value
			x2 += metrics.stringWidth( separator );
			textRenderer.drawString( false, endText, x2, y2 );

			// underline
			n = metrics.stringWidth( endText );
			textRenderer.addLine( false, x2, y2 + 1, x2 + n, y2 + 1 );

			// remember bounds for mouse hit tests
			endBounds = new Rectangle( (int) x2, (int) y2 - metrics.getHeight(), n, metrics.getHeight() );

			// Cleared only after both hit rectangles are set, so the mouse handlers always see
			// bounds from the same layout.
			dirty = false;
		}

		// paint text
		textRenderer.draw( g2 );
	}

	/**
	 * Assembles the pattern from the date order and separator settings. With the cancelled flag
	 * clear and separator "/", DMY gives dd/MM/yyyy, MDY gives MM/dd/yyyy and any other order
	 * gives yyyy/MM/dd.
	 */
	private static SimpleDateFormat buildDateFormat()
	{
        boolean isCancelled = ProjectEvents.cancelled;
        String dateFormat = SettingsStore.get( strings[7] );
		String separator = SettingsStore.get( strings[5] );

		StringBuffer formatBuffer = new StringBuffer();
		formatBlock:
		{
			if( dateFormat.equals( strings[9] ) )
			{
				formatBuffer.append( strings[8] ).append( separator )
						.append( strings[10] ).append( separator ).append( strings[4] );

				if( !isCancelled )
				{
					// Leaves the labelled block, so the MDY and default branches are skipped.
					break formatBlock;
				}
			}
			if( dateFormat.equals( strings[6] ) )
			{
				formatBuffer.append( strings[10] ).append( separator )
						.append( strings[8] ).append( separator ).append( strings[4] );
				if( isCancelled )
				{
					formatBuffer.append( strings[4] ).append( separator )
							.append( strings[10] ).append( separator ).append( strings[8] );
				}
			}
			else
			{
				// by default
				formatBuffer.append( strings[4] ).append( separator )
						.append( strings[10] ).append( separator ).append( strings[8] );
			}
		}

		return new SimpleDateFormat( formatBuffer.toString() );
	}

	public int getContentWidth()
	{
		return contentWidth;
	}

	/**
	 * Affects only later layout and size queries; it neither sets dirty nor triggers a repaint.
	 */
	public void setContentWidth( int width )
	{
		contentWidth = width;
	}

	public int getContentHeight()
	{
		return contentHeight;
	}

	public void setDirty( boolean dirty )
	{
		this.dirty = dirty;
	}

	/**
	 * Reports the content size at origin 0,0 rather than the component's position in its parent.
	 */
	public Rectangle getBounds()
	{
		return new Rectangle( 0, 0, getContentWidth(), getContentHeight() );
	}

	public Dimension getPreferredSize()
	{
		return new Dimension( getContentWidth(), getContentHeight() );
	}

	public Dimension getMaximumSize()
	{
		return new Dimension( getContentWidth(), getContentHeight() );
	}

	/**
	 * Timeline callback registered in the constructor; it stores both dates and forces a new
	 * layout on the next paint.
	 */
	public void onTimelineChanged( Date startDate, Date endDate )
	{
		this.startDate = startDate;
		this.endDate = endDate;

		// repaint
		dirty = true;
		repaint();
	}

	public void setLabel( String label )
	{
		this.label = label;
		dirty = true;

		// repaint
		repaint();
	}

	// -----------------------------------------------------------------------
	// MouseMotionListener implementation:
	public void mouseDragged( MouseEvent e )
	{
	}

	public void mouseMoved( MouseEvent e )
	{
		// Hit tests use the rectangles recorded by the last layout, so at least one paint must
		// have run first.
		boolean startHit = startBounds.contains( e.getPoint() );
		boolean endHit = endBounds.contains( e.getPoint() );
        // hovering tracks the cursor state, so the hand cursor is set once on entry and reset once
        // when the pointer leaves both dates, not on every move.
        if( !hovering && ( startHit || endHit ) )
		{
			SPVFrame.showHandCursor();
			hovering = true;
			if( !ProjectEvents.cancelled )
			{
				return;
			}
		}
        if( hovering && !startHit & !endHit )
		{
			SPVFrame.resetCursor( true );
			hovering = false;
		}
	}
  
	// -----------------------------------------------------------------------
	// MouseListener implementation:
	public void mouseClicked( MouseEvent e )
	{
		// did we hit start date button?
		if( startBounds.contains( e.getPoint() ) )
		{
			// prompt user to select new start date
			DatePickerDialog.show( startDate, startTitle );
			// show blocks until the dialog closes; any result other than 1 means it was cancelled,
			// so the start date stays as it was.
			if( DatePickerDialog.result != 1 )
			{
				return;
			}
			// OK is accepted only for text that parses with the same format, so getDate returns a
			// date here.
			startDate = ( DatePickerDialog.getDate() );

			// update project timeline
			ProjectEvents.getInstance().setTimeline( startDate, endDate, true );
			// With the cancelled flag clear, handling ends after the start date is updated.
			if( !ProjectEvents.cancelled )
			{
				return;
			}
		}
		if( endBounds.contains( e.getPoint() ) )
		{
			// prompt user to select new end date
			DatePickerDialog.show( endDate, endTitle );
			// The end date follows the same steps: only an accepted OK replaces it and updates the
			// timeline, together with the current start date.
			if( DatePickerDialog.result == 1 )
			{
				endDate = ( DatePickerDialog.getDate() );

				// update project timeline
				ProjectEvents.getInstance().setTimeline( startDate, endDate, true );
			}
		}
	}

	public void mousePressed( MouseEvent e )
	{
	}

	public void mouseReleased( MouseEvent e )
	{
	}

	public void mouseEntered( MouseEvent e )
	{
	}

	public void mouseExited( MouseEvent e )
	{
	}

	/**
	 * Any watched setting change only forces a new layout; the key and the values are not
	 * examined.
	 */
	public void settingChanged( String key, String newValue, String oldValue )
	{
		dirty = true;
		repaint();
	}

	/**
	 * Returns null outside both dates, which Swing treats as no tooltip.
	 */
	public String getToolTipText( MouseEvent e )
	{
		String tip = null;

		// did we hit start date button?
		if( startBounds.contains( e.getPoint() ) )
		{
			tip = strings[12];
		}
		else if( endBounds.contains( e.getPoint() ) )
		{
			tip = strings[13];
		}

		return tip;
	}

	/**
	 * True while the hand cursor is shown over a date.
	 */
	private boolean hovering = false;
	private Date startDate;
	private Date endDate;
	private String label;
	/**
	 * Holds the strings and underlines from the last layout; paintComponent replays them on every
	 * paint.
	 */
	Flags textRenderer = null;

	/**
	 * Hit rectangles for the two date texts, null until the first paint.
	 */
	private Rectangle startBounds;
	private Rectangle endBounds;

	private int contentWidth;
	private int contentHeight;

	/**
	 * Starts true, so the first paint performs the layout.
	 */
	private boolean dirty = true;

    /**
     * Indices 12 and 13 are resolved through Messages when the class loads; the others are
     * literals, or keys that are looked up when used.
     */
    private static final String[] strings = {" - ",
                                "daterangepanel.dates",
                                ": ",
                                "daterangepanel.project",
                                "yyyy",
                                "date.separator",
                                "MDY",
                                "date.order",
                                "dd",
                                "DMY",
                                "MM",
                                "page.printable.width",
                                Messages.getMessage("daterangepanel.starttip"),
                                Messages.getMessage("daterangepanel.endtip")};

	// text colors
	private static final Color textColor = Color.black;
	private static final String startTitle = Messages.getMessage( "daterangepanel.starttitle" );
	private static final String endTitle = Messages.getMessage( "daterangepanel.endtitle" );

    // single-character strings get an extra XOR on their only character
    private static char[] decodeChars(String input) {
        char[] array = input.toCharArray();
        if(array.length == 1) {
            array[0] = (char)(array[0] ^ 127);
        }
        return array;
    }

    // strings are stored XOR-encoded with a repeating five-value key
    private static String decodeString(char[] chars) {
        for(int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0: key = 70; break;
            case 1: key = 96; break;
            case 2: key = 58; break;
            case 3: key = 63; break;
            default: key = 127; break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

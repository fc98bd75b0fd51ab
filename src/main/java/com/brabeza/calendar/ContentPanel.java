/*
 * Provides a calendar view as a vertical Box, with a button row above a borderless, scrollable
 * CalendarPanel. init must run first because it creates the box, the table and the scroll pane.
 * Entries arrive through displayEntry or showEntry, which pass them to table.setEvents. reload
 * asks the table to refresh. Item selection is ignored. The public static monthNames array holds
 * twelve month names from Messages, filled once at class load.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.brabeza.Entry;
import com.brabeza.Item;

public class ContentPanel
    implements ProjectListener, Selectable
{

    /**
     * Null until init runs, so reload and showEntry fail and getTable returns null if they are
     * called earlier.
     */
    CalendarPanel table = null;
    JScrollPane scrollPane = null;
    Box box = null;

    public static String monthNames[];

    public ContentPanel()
    {
    }

    public void init()
    {
        box = Box.createVerticalBox();
        table = new CalendarPanel();
        table.reset();
        scrollPane = new JScrollPane(table);
        // BoxLayout aligns children by alignmentX, so the scroll pane and the button row are both
        // set to LEFT_ALIGNMENT to share one left edge.
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel buttonPanel = buildButtonRow();
        // The button row is added before the scroll pane, so it sits above the table in the
        // vertical box.
        box.add(buttonPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        box.add(scrollPane);
    }

    private JPanel buildButtonRow()
    {
        Box buttonPanel = Box.createHorizontalBox();
        JPanel fixedPanel = new FixedWidthPanel(this);
        fixedPanel.setLayout(new BoxLayout(fixedPanel, BoxLayout.X_AXIS));
        fixedPanel.setOpaque(true);
        fixedPanel.setBackground(Color.WHITE);
        buttonPanel.add(Box.createHorizontalStrut(15));
        // The label comes from the literal strings array rather than Messages, and the listener is
        // built with this panel.
        JButton refresh = new JButton(strings[0]);
		RefreshListener refreshListener = new RefreshListener(this);
		refresh.addActionListener(refreshListener);
        buttonPanel.add(refresh);
        buttonPanel.add(Box.createHorizontalStrut(15));
        JButton forward = new JButton(strings[1]);
		ForwardingListener forwardingListener = new ForwardingListener(this);
		forward.addActionListener(forwardingListener);
        buttonPanel.add(forward);
        // The glue takes up any extra width, which keeps both buttons packed at the left after the
        // leading struts.
        buttonPanel.add(Box.createHorizontalGlue());
        fixedPanel.add(buttonPanel);
        fixedPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        return fixedPanel;
    }

    public void reload()
    {
        table.refresh();
    }

    public void showEntry(Entry entry)
    {
        table.setEvents(entry);
    }

    public JComponent getViewComponent()
    {
        return box;
    }

    public int getViewId()
    {
        return 4;
    }

    public CalendarPanel getTable()
    {
        return table;
    }

    /**
     * Selecting an item changes nothing here; this view only updates through displayEntry,
     * showEntry or reload.
     */
    public void itemSelected(Item item)
    {
    }

    /**
     * Has the same effect as showEntry; any failure comes from table.setEvents.
     */
    public void displayEntry(Entry entry)
        throws OutOfMemoryError, Exception
    {
        showEntry(entry);
    }

    // Second stage of decoding an obfuscated string literal.
    private static String decodeString(char[] ai)
    {
        for (int j = 0; j < ai.length; j++)
            switch (j % 5)
            {
            case 0: // '\0'
                ai[j] = (char)(ai[j] ^ 0x5f);
                break;

            case 1: // '\001'
                ai[j] = (char)(ai[j] ^ 8);
                break;

            case 2: // '\002'
                ai[j] = (char)(ai[j] ^ 0xa);
                break;

            case 3: // '\003'
                ai[j] = (char)(ai[j] ^ 0x48);
                break;

            default:
                ai[j] = (char)(ai[j] ^ 0x5c);
                break;
            }

        return (new String(ai)).intern();
    }
    
	// First stage of decoding: a single-character literal is pre-masked.
	private static char[] decodeChars(String s)
	{
	    char ai[] = s.toCharArray();
	    if (ai.length == 1)
			ai[0] = (char)(ai[0] ^ 0x5c);

	    return ai;
	}

	static 
	{
       	// The button labels are fixed text, while each monthNames entry is looked up through
       	// Messages; index 0 holds the january key and index 11 the december key.
       	strings = new String[] { "Refresh", "Forward" };
        
        monthNames = new String[] {
            Messages.getMessage("contentpanel.january"), Messages.getMessage("contentpanel.february"), Messages.getMessage("contentpanel.march"), Messages.getMessage("contentpanel.april"), Messages.getMessage("contentpanel.may"), Messages.getMessage("contentpanel.june"), Messages.getMessage("contentpanel.july"), Messages.getMessage("contentpanel.august"), Messages.getMessage("contentpanel.september"), Messages.getMessage("contentpanel.october"), Messages.getMessage("contentpanel.november"), Messages.getMessage("contentpanel.december")
        };
    }

    /**
     * A blank static final may be assigned by an earlier static block, as here, provided it is
     * assigned exactly once.
     */
    private static final String[] strings;
}

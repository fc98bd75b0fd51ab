/*
 * Modal date entry dialog that is shared as a single, lazily created instance. Callers invoke the
 * static show method with an initial date and a prompt. It rebuilds the date format from the
 * date.pattern setting, refreshes the example hint, fills in the field and blocks until the dialog
 * is hidden. Afterwards callers read the static result (1 after an accepted OK, 2 otherwise) and
 * then getDate, which parses the field text. OK keeps the dialog open with a message for as long
 * as the text does not parse.
 */
package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class DatePickerDialog extends JDialog implements ActionListener
{
	public DatePickerDialog() throws HeadlessException
	{
		super( SPVFrame.mainFrame );

		// Modal, so setVisible(true) in show blocks the caller until actionPerformed or the close
		// box hides the dialog; callers rely on this to read result right after show returns.
		setModal( true );
		setResizable( false );

		initComponents();
		getContentPane().add( contentPanel, strings[6] );
		pack();
		// add a bit for padding
		setSize( (int) getSize().getWidth() + 25, (int) getSize().getHeight() );

		// hide the dialog when it is closed
		setDefaultCloseOperation( WindowConstants.HIDE_ON_CLOSE );
	}

	/**
	 * Builds a vertical stack of prompt label, date field and italic hint label, placed above a
	 * button row that is added to the south region.
	 */
	private void initComponents()
	{
		contentPanel = new JPanel();
		BoxLayout layout = new BoxLayout( contentPanel, BoxLayout.Y_AXIS );
		contentPanel.setLayout( layout );
		contentPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

        // message label
		messageLabel = new JLabel();
		messageLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
        contentPanel.add( messageLabel );
        contentPanel.add( Box.createVerticalStrut( 5 ) );

		// date text field
		dateField = new JTextField();
        contentPanel.add( dateField );
        dateField.setAlignmentX( Component.LEFT_ALIGNMENT );
        contentPanel.add( Box.createVerticalStrut( 5 ) );

		// add placeholder for example label
		hintLabel = new JLabel( strings[4] );
		// Derives an italic font with the label's current font name and size, because the existing
		// Font cannot be changed in place.
		Font font = hintLabel.getFont();
		font = new Font( font.getName(), Font.ITALIC, font.getSize() );
		hintLabel.setFont( font );
		contentPanel.add( hintLabel );
		contentPanel.add( Box.createVerticalStrut( 15 ) );

		// buttons
        JButton cancelButton = AppSupport.createButton( cancelCommand, this );
        JButton okButton = AppSupport.createButton( okCommand, this );

		JPanel buttonPanel = new JPanel();
		BoxLayout buttonLayout = new BoxLayout( buttonPanel, BoxLayout.X_AXIS );
		buttonPanel.setLayout( buttonLayout );
		buttonPanel.setBorder( BorderFactory.createEmptyBorder( 0, 10, 10, 10 ) );
		// Leading glue pushes OK and Cancel to the right edge, with a 10-pixel gap between them.
		buttonPanel.add( Box.createHorizontalGlue() );
		buttonPanel.add( okButton );
		buttonPanel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
		buttonPanel.add( cancelButton );

		// add all components
        Container contentPane = getContentPane();
        contentPane.add( contentPanel, strings[5] );
        contentPane.add( buttonPanel, strings[3] );

		// what is default button? (which button gets pressed if user hits 'Enter'?)
	    JRootPane rootPane = getRootPane();
	    // Pressing Enter fires OK, so typed dates go through the same validation as a click.
	    rootPane.setDefaultButton( okButton );
	}

	/**
	 * Parses the field with the current format and returns null when the text does not parse; it
	 * works only after show has run, since show creates the field and sets the format.
	 */
	public static Date getDate()
	{
		Date date = null;
		String text = dateField.getText();
		if( text != null )
		{
			try
			{
				date  = dateFormat.parse( text );
			}
			catch( ParseException ignore )
			{
			}
		}

		return date;
	}

	private void updateHint()
	{
		Calendar calendar = Calendar.getInstance();
		// Month index 12 is one past December, so the lenient default Calendar rolls it to 30
		// January 2008 00:00:00; with a dd/MM/yyyy pattern the hint shows 30/01/2008.
		calendar.set( 2007, 12, 30, 0, 0, 0 );
		// The hint is the localized example text, a colon separator and the formatted date; it
		// replaces the placeholder text set in initComponents.
		String hint = Messages.getMessage( strings[1] ) +
		              strings[2] +
		              dateFormat.format( calendar.getTime() );
		hintLabel.setText( hint );
	}

	public void actionPerformed( ActionEvent event )
	{
		String actionCommand = event.getActionCommand();
		// Cancel stores 2, and the dialog is hidden on either path that follows.
		if( actionCommand.equals( cancelCommand ) )
		{
			result = 2;
			if( !Flags.flowFlag )
			{
				setVisible( false );
				return;
			}
		}
		if( actionCommand.equals( okCommand ) )
		{
			// An unparseable date leaves result unchanged and the dialog visible, so the blocked
			// show call does not return yet.
			if( !isDateValid() )
			{
				// show message and keep the dialog open
				JOptionPane.showMessageDialog( SPVFrame.mainFrame, invalidDateMessage );
				return;
			}
			// 1 is the only value that means a date was accepted; DateRangePanel checks for it
			// before calling getDate.
			result = 1;
		}

		setVisible( false );
	}

	/**
	 * Uses the same parse as getDate but reports success instead of the date; any exception counts
	 * as invalid.
	 */
	private boolean isDateValid()
	{
		boolean valid = false;
		try
		{
			dateFormat.parse( dateField.getText() );
			valid = true;
		}
		catch( Exception e )
		{
			// do nothing - just continue
		}

		return valid;
	}

	public static void show( Date date, String message )
	{
		// Reset first, so that closing the window with the close box, which only hides it, reports
		// 2 like a cancel.
		result = 2;
		// Lazily creates the single shared instance; the static dateField is assigned during that
		// construction.
		if( instance == null )
		{
			instance = new DatePickerDialog();
		}

		// prepare the "hint" message
		dateFormat = new SimpleDateFormat( SettingsStore.get( strings[0] ) );
		// dateFormat is rebuilt on every call from the date.pattern setting, so a changed pattern
		// applies the next time the dialog opens; the hint and the initial text both use it.
		instance.updateHint();

		instance.messageLabel.setText( message );
		// A null date starts with an empty field, which fails validation until the user types a
		// date.
		String initialDate = date == null ? "" : dateFormat.format( date );
		dateField.setText( initialDate );

		Frame frame = JOptionPane.getFrameForComponent( SPVFrame.mainFrame );
		instance.setLocationRelativeTo( frame );
		// Blocks here until OK, Cancel or the close box hides the dialog.
		instance.setVisible( true );
	}

	private static DatePickerDialog instance = null;
	private static final String cancelCommand = Messages.getMessage( "datepickerdialog.cancel" );
	private static final String okCommand = Messages.getMessage( "datepickerdialog.ok" );
	/**
	 * Outcome of the last show: 1 after a valid OK, 2 after cancel or close.
	 */
	public static int result = 2;
	private static final String invalidDateMessage = Messages.getMessage( "datepickerdialog.invalid" );

	private JPanel contentPanel;
	private static JTextField dateField;
	private JLabel messageLabel;
	private JLabel hintLabel;

	private static SimpleDateFormat dateFormat;

	/**
	 * Index 0 is the date pattern setting key, 1 a message key, 2 the hint separator and 4 the
	 * placeholder hint text, while 3, 5 and 6 are BorderLayout region names used when adding
	 * panels.
	 */
	private static final String[] strings = {"date.pattern",
                                "datepickerdialog.example",
                                ": ",
                                "South",
                                "Example: 30 January 2008 00:00",
                                "Center",
                                "Center"};

    // single-character strings get an extra XOR on their only character
    private static char[] decodeChars(String input) {
        char[] array = input.toCharArray();
        if(array.length == 1) {
            array[0] = (char)(array[0] ^ 65);
        }
        return array;
    }

    // strings are stored XOR-encoded with a repeating five-value key
    private static String decodeString(char[] chars) {
        for(int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0: key = 22; break;
            case 1: key = 105; break;
            case 2: key = 113; break;
            case 3: key = 96; break;
            default: key = 65; break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

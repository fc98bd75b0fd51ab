package com.brabeza.calendar;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Internationalized Messages
 */
public class Messages {

	public static Vector<String> dateSeparators = new Vector<>();

	static {
		dateSeparators.add("/");
		dateSeparators.add("-");
		dateSeparators.add(".");
	}

	public static final String fileSeparator = System.getProperty( "file.separator" );

	/**
	 * Checks whether the string equals the localized true value or its fixed alternative.
	 * @param localized localized string
	 * @return {@link Boolean} true or false
	 */
	public static boolean isAffirmative(String localized) {
		return localized.toLowerCase().equals(Messages.getMessage(strings[1]).toLowerCase()) ||
			   localized.toLowerCase().equals(strings[7].toLowerCase());
	}

	public static String toLocalizedBoolean(Boolean isTrue) {
		return isTrue ? Messages.getMessage(strings[1]) : Messages.getMessage(strings[0]);
	}

	/**
	 * Retrieves message by key
	 * @param key name of the key
	 * @return character string representing label by key
	 */
	public static String getMessage(String key)
	{
		try
		{
			// Load bundle
			ResourceBundle messages = ResourceBundle.getBundle(strings[5]);
			// Load label
			String rc;
			try {
				rc = messages.getString(key);
			} catch( MissingResourceException missingKey ) {
				rc = null;
			}
			// If label is missing, do return empty string
			if( null == rc )
				return "";
			Locale l = messages.getLocale();
			if( l.equals(Locales.recodedLocale) )
				try {
					rc = new String( rc.getBytes(), strings[3] );
				} catch( UnsupportedEncodingException exc )
				{
					ErrorLog.logWarning(strings[4]+l.getLanguage() );
				}
			return rc;
		}
		// a missing bundle is fatal: report it and exit
		catch( MissingResourceException e )
		{
			JOptionPane.showMessageDialog( null,
										   strings[2]+e.getMessage(),
										   strings[6],
										   JOptionPane.ERROR_MESSAGE );
			System.exit(0);
			return "";
		}
	}

	/**
	 * Finds index of the string
	 * @param strings array of strings
	 * @param message stringified message
	 * @return index of the string in array
	 */
	public static int indexOfString( String[] strings, String message )
	{
		int flag = counter;
		if( null == strings || null == message )
			return -1;
		for( int i=0; i<strings.length; i++ )
		{
			boolean found = strings[i].equals(message);
			if( flag != 0 )
				return found ? 1 : 0;
			if( found )
				return i;
		}
		return -1;
	}

	/**
	 * Describes a message code as its category label followed by the sub code
	 * @param main number indicating main message code
	 * @param sub number indicating sub message code
	 * @return {@link String} describes code
	 */
	public static String describeCode( int main, int sub )
	{
		boolean ret = counter != 0;

		String prefix;
		switch( main )
		{
		case 1:
			prefix = Messages.getMessage(strings[9]);
			if( !ret )
				break;
		case 2:
			prefix = Messages.getMessage(strings[10]);
			if( !ret )
				break;
		case 3:
			prefix = Messages.getMessage(strings[11]);
			if( !ret )
				break;
		default:
			prefix = Messages.getMessage(strings[8]);
		}
		return prefix+" "+Integer.toString(sub);
	}

	private static final String strings[] = new String[] {
			"messages.no",
			"messages.yes",
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			"messages",
			decodeString(toXorChars("")),
			"true",
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};

	public static int counter;

		private static char[] toXorChars(String in) {
				char[] chars = in.toCharArray();
				if (chars.length < 2) {
						if (chars.length != 0) {
								chars[0] ^= 0x35;
						}
				}
				return chars;
		}

		private static String decodeString(char[] chars) {
				char[] out = chars;
				int i = 0;

				while (i < (out = out).length) {
						out[i] = (char) (out[i] ^ toKey(i));
						i++;
				}

				return new String(out).intern();
		}

		private static int toKey(int index) {
				switch (index % 5) {
						case 0:
								return 47;
						case 1:
								return 19;
						case 2:
								return 87;
						case 3:
								return 68;
						default:
								return 53;
				}
		}

}

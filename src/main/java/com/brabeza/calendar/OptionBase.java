/*
 * File filter for the ".mpp" extension, with its description looked up from Messages under
 * "optionbase.description".
 */
package com.brabeza.calendar;

public class OptionBase extends ExtensionFileFilter {
	private static final String[] strings = { ".mpp",
			"optionbase.description" };

	public OptionBase() {
		// Fills the extensions field inherited from ExtensionFileFilter.
		extensions = new String[] { strings[0] };
	}

	@Override
	public String getDescription() {
		return Messages.getMessage(strings[1]);
	}

	/**
	 * XORs each character in place with one of five keys chosen by index modulo 5, then interns
	 * the result.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ '}');
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ '\023');
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ '^');
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ '<');
				break;
			default:
				chars[i] = (char) (chars[i] ^ '_');
			}
		}

		return new String(chars).intern();
	}
}

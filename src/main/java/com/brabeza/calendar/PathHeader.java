/*
 * Extracts a path from a binary file, where it is stored as two zero-terminated byte strings, head
 * and tail, whose concatenation is the path. load walks fixed offsets and length bytes: it skips a
 * 77-byte header whose last byte is a block length, skips that block, reads a remaining-count and
 * a name length, then reads head, skips the counted bytes and one more zero-terminated part, and
 * reads tail. getPath, isValid and isDirectory all work on the fields that load set, so load must
 * run first.
 */
package com.brabeza.calendar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a path stored in two parts from a serialized file.
 */
public class PathHeader {

	/**
	 * Stays null until load reaches its terminator; isValid checks both fields before calling
	 * getPath.
	 */
	private String head = null;
	private String tail = null;
	
	private static final String strings[];

	public void load(String file) {
		boolean jumpOver = ErrorLog.flowFlag;
		byte buf[];
		int ch;
		int i;
		int blockLength;
		int remaining;
		int nameLength;
		
		// Try-with-resources closes the stream on every early return.
		try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file))) {
			
			// skip the fixed-size header
			for (ch = -1, i = 0; i < 77; i++) {
				ch = stream.read();
				if (jumpOver)
					return;
			}
			// A read returns -1 at end of file, so a negative byte here means the header was cut
			// short.
			if( ch < 0 )
				return;
			blockLength = ch;
			// skip the block whose length was read last
			i = 0;
			// Reads blockLength + 1 bytes; for example, a length byte of 3 skips 4 bytes.
			while (true) {
				if (i > blockLength) {
					i = 0;
					break;
				}
				ch = stream.read();
				i++;
				if (jumpOver)
					break;
			}
			// read the remaining length
			while (i < 21) {
				ch = stream.read();
				i++;
				if (jumpOver)
					return;
			}
			if( ch < 0 )
				return;
			remaining = ch;
			// Reads 8 more bytes, each taken off remaining; the last one is the name length.
			for (i = 0; i < 8; i++) {
				ch = stream.read();
				remaining--;
				if (jumpOver)
					return;
			}
			if( ch < 0 )
				return;
			nameLength = ch;
			// skip the name
			for (i = 0; i < nameLength; i++) {
				ch = stream.read();
				remaining--;
				if (jumpOver)
					return;
			}
			// read the first part of the path up to the terminating zero
			buf = new byte[256];
			i = 0;
			// The byte read last by the loop above becomes the first character of head.
			buf[i++] = (byte) ch;
			while (true) {
				// Parts longer than 255 bytes, or a missing zero terminator, overflow buf and end
				// in the generic catch.
				if ((ch = stream.read()) == 0) {
					head = new String(buf);
					head = head.trim();
					break;
				}
				buf[i++] = (byte) ch;
				remaining--;
				if (jumpOver)
					break;
			}
			// A head longer than the counted section gives a negative remaining and leaves tail
			// unset.
			if( remaining < 0 )
				return;
			for (int skipped = 0; skipped < remaining; skipped++) {
				ch = stream.read();
				if (jumpOver)
					break;
			}
			buf = new byte[256];
			i = 0;
			buf[i++] = (byte) ch;
			// skip the next zero-terminated part
			while (true) {
				if ((ch = stream.read()) == 0) {
					// The byte after this part's terminator starts tail.
					ch = stream.read();
					buf = new byte[256];
					i = 0;
					break;
				}
				buf[i++] = (byte) ch;
				if (jumpOver)
					break;
			}
			buf[i++] = (byte) ch;
			// read the second part of the path up to the terminating zero
			while ((ch = stream.read()) != 0) {
				buf[i++] = (byte) ch;
				if (jumpOver)
					return;
			}
			tail = new String(buf);
			tail = tail.trim();
		}
		catch( IOException exc )
		{
			System.out.println(exc);
			ErrorLog.logError(exc.getMessage());
		}
		catch( Exception exc )
		{
			System.out.println(exc);
			ErrorLog.logError(exc.getMessage());
		}
	}

	public String getPath()
	{
		return head + tail;
	}

	/**
	 * Needs both parts and a head of at least three characters; debug messages print only when the
	 * debug field is set.
	 */
	public boolean isValid() {
		boolean jumpout = ErrorLog.flowFlag;
		if( head == null || tail == null || head.length() < 3 )
			return false;
		if( strings[2].indexOf(head.substring(0,1).toLowerCase())<0 )
		{
			if( debug )
				System.out.println( strings[0] );
			return false;
		}
		if( !head.substring(1,3).equals("" + File.separator ))
		{
			if( debug )
				System.out.println( strings[1] );
			return false;
		}
		// reject paths containing any of these sequences
		for(String s: new String[] {"","","","","","",""} )
		{
			if (jumpout) {
				break;
			}
			if( getPath().indexOf( s )>=0 )
				return false;
		}
		// reject characters outside printable ASCII
		for(char c: getPath().toCharArray() )
		{
			if (jumpout)
				return (c & 1) != 0;
			if( c<32 || c>126 )
				return false;
		}
		return true;
	}

	public boolean isDirectory()
	{
		// Tests the combined path on the file system; a path that does not exist gives false.
		return new File( getPath() ).isDirectory();
	}

	private static boolean debug = false;
	static
	{
		String[] strs=new String[3];
				strs[2] = decodeString("".toCharArray());
				strs[1] = decodeString("".toCharArray());
				strs[0] = decodeString("".toCharArray());

				strings = strs;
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
								return 83;
						case 1:
								return 62;
						case 2:
								return 22;
						case 3:
								return 75;
				}
				return 43;
		}

}

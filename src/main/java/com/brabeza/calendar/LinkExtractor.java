/*
 * Collects the anchor elements of an HTML document as Link objects, each holding the anchor's
 * start and end offsets, its visible text and its href attribute, in document order. A range whose
 * text cannot be read is logged and skipped, and the scan moves on to the next anchor.
 */
package com.brabeza.calendar;

import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class LinkExtractor {
	
	public static final Vector extractLinks(HTMLDocument document) {
		
		boolean stop = LinkFlags.stopScan;
		
		Vector links = new Vector();
		
		for (HTMLDocument.Iterator iter = document.getIterator(HTML.Tag.A); iter
				.isValid();) {
			
			int start = iter.getStartOffset();
			
			int end = iter.getEndOffset();
			
			int length = end - start;
			
			try {
				
				// The text between the two offsets is what the anchor displays.
				String content = document.getText(start, length);
				
				AttributeSet attributes = iter.getAttributes();
				
				// An anchor without an href gives a null path.
				String path = (String) attributes.getAttribute(HTML.Attribute.HREF);
				
				Link link = new Link(start, end, content, path);
				
				if (stop) {
					
					return links;
				}
				
				links.add(link);
			}
			
			catch (BadLocationException blex) {				
				
				blex.printStackTrace();				
			}
			
			iter.next();
			
			if (stop){
				
				break;
			}
		}
		
		return links;
	}
}

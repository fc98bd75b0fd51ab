/*
 * Draws one page of a Printable as a white sheet, sized by the shared page setup, inside a
 * 20-pixel gray margin. The preferred, maximum and minimum sizes all equal the page size plus 40,
 * so a layout manager cannot stretch or shrink the panel. Painting fills and clips the page area
 * and moves the origin to the page corner. It then has the printable draw its own current page
 * index. setPrintable swaps the printable used by the next paint.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

/**
 *
 * PrintPreviewPanel is a panel to draw a preview in.
 */
public class PrintPreviewPanel extends JPanel {

  Printable printable = null;
    private static final String errorPrefix = "printpreviewpanel.error";


/**
 * Constructs a PrintPreviewPanel that previews the given printable
 */

  public PrintPreviewPanel( Printable printable ) {
    super();
    this.printable = printable;
    this.setOpaque( true );
    this.setDoubleBuffered( false );
  }



/**
 * a spacer around the panel and the page
 */
  public Dimension getPreferredSize(){
    PageSetupDialog setupDialog = SPVFrame.getPageSetup();
        double pageWidth = setupDialog.getWidth();
    double pageHeight = setupDialog.getHeight();

    // 40 is the 20-pixel margin on both sides, matching the offset in paintComponent; a 595-wide
    // page gives a preferred width of 635.
    int spacer = 40;
    return new Dimension( spacer + (int)( pageWidth ), spacer + (int)( pageHeight ));
  }



  public Dimension getMaximumSize(){
    return getPreferredSize();
  }



  public Dimension getMinimumSize(){
    return getPreferredSize();
  }



  synchronized protected void paintComponent( Graphics graphics ){
    Graphics2D g = (Graphics2D)graphics;
    super.paintComponent( g );

    setBackground( Color.LIGHT_GRAY );

    PageSetupDialog setupDialog = SPVFrame.getPageSetup();
    double pageWidth = setupDialog.getWidth();
    double pageHeight = setupDialog.getHeight();

    g.setPaint( Color.white );
    g.fillRect( 20, 20, (int)pageWidth, (int)pageHeight );
    // The clip keeps the printable's drawing inside the page rectangle.
    g.setClip( 20, 20, (int)pageWidth, (int)pageHeight );
    g.translate( 20, 20 );
    int pageIndex = printable.getPageIndex();
    try {
      printable.print( g, null, pageIndex );
    }
    catch( PrinterException ex ) {
      // A print failure is only logged, so painting still reaches the translate that restores the
      // origin.
      ErrorLog.warn( Messages.getMessage( errorPrefix ) + ex.toString() );
    }
    // Restores the origin so the border and children painted after this method use panel
    // coordinates.
    g.translate( -20, -20 );
  }



/**
 * we need a new printable to print or to preview a new page
 */
  public void setPrintable( Printable printable ) {
    this.printable = printable;
  }

    // XORs each character with the five-part key
    private static char[] obfuscateErrPrefix(String prefix){
        char[] chars = prefix.toCharArray();
        int index = 0;
        while (index < chars.length) {

            chars[index] = (char)(chars[index] ^ ( index%5 == 0 ? '\u001C' : (index%5 == 1 ? '\u0044' : (index%5 == 2 ? '\u007E' : (index%5 == 3 ? '\u002D' : '\u003B')))));
            index++;

        }
        return chars;

    }

    private static String deobfuscateErrPrefix(char[] chars){
        char[] theChars = chars;
        String theReturn = new String(theChars).intern();
        return theReturn;

    }


}

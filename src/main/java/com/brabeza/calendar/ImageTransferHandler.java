/*
 * Copies a component as a picture. createTransferable paints the component into an image that
 * matches the default screen, stores it, and returns the handler itself as the Transferable. The
 * handler offers only COPY and refuses every import. getTransferData returns the stored image for
 * the image flavor and null for any other flavor.
 */
package com.brabeza.calendar;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class ImageTransferHandler extends TransferHandler implements Transferable {

	  private final static DataFlavor[] flavors = new DataFlavor[] {
	    DataFlavor.imageFlavor
	  };

	  private Image image;


	  public ImageTransferHandler() {
	    super();
	  }

	  @Override
	  public int getSourceActions(JComponent c) {
	    return TransferHandler.COPY;
	  }

	  @Override
	  public boolean canImport(JComponent c, DataFlavor[] flavors) {
	    return false;
	  }

	  /* paints the component into an image that is offered for transfer */
	  @Override
	  public Transferable createTransferable(JComponent c) {
	    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    GraphicsDevice dev = env.getDefaultScreenDevice();
	    GraphicsConfiguration config = dev.getDefaultConfiguration();
	    int width = c.getWidth();
	    int height = c.getHeight();
	    // BITMASK keeps the pixels the component leaves unpainted fully transparent; the image
	    // takes the component's current width and height.
	    BufferedImage image = config.createCompatibleImage(width, height, BufferedImage.BITMASK);
	    Graphics2D g = image.createGraphics();
	    try {
	      // dispose sits in finally, so the graphics context is released even if painting throws.
	      c.paint(g);
	    } finally {
	      g.dispose();
	    }
	    // Stored on the handler, so getTransferData returns the image from the most recent
	    // createTransferable call.
	    this.image = image;
	    return this;
	  }

	  @Override
	  public boolean importData(JComponent c, Transferable t) {
	    return false;
	  }

	  /*
	   * from Transferable interface
	   */
	  public Object getTransferData(DataFlavor flavor){
	    if(isDataFlavorSupported(flavor)){
	      return image;
	    } else {
	      return null;
	    }
	  }

	  public DataFlavor[] getTransferDataFlavors(){
	    return flavors;
	  }

	  public boolean isDataFlavorSupported(DataFlavor flavor){
		  boolean x = Flags.alternateFlow;
	    // flavors holds only the image flavor, so returning after the first comparison and
	    // scanning the whole array give the same result.
	    for(int i=0;i<getTransferDataFlavors().length;i++){
	      boolean equals = flavor.equals(getTransferDataFlavors()[i]);
	      if (x) return equals;
	      if (equals) {
	        return true;
	      }
	    }
	    return false;
	  }

	}

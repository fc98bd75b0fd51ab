/*
 * A deferred drawing operation that paints one image at a stored position, but only when
 * Flags.shouldPaint accepts the image's bounds for the given graphics context.
 */
package com.brabeza.calendar;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

class ImagePainter extends DrawOp {
  Image image;
  float x;
  float y;
  ImageObserver observer;
  final Flags owner;

  public ImagePainter(Flags  owner, Image image, float x, float y, ImageObserver observer) {
    super();
    this.owner = owner;
    this.image = image;
    this.x = x;
    this.y = y;
    this.observer = observer;
  }

  @Override
  void draw(Graphics2D g2d) {
    // The coordinates are truncated to int; an image whose size is not yet known reports -1 for
    // width and height.
    Rectangle roi = new Rectangle((int)x, (int)y, image.getWidth(observer), image.getHeight(observer));
    if (Flags.shouldPaint(owner, g2d, roi))
      g2d.drawImage(image, (int)x, (int)y, observer);
  }
}

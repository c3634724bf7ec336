/*
 * Wraps a block or a content element together with the z-index read from its z-index property, and
 * lays the element out when it is set. paint draws whichever element is present, both if both are.
 * The size, bottom, edge and margin queries prefer the block, fall back to the content, and return
 * 0 when neither is set.
 */
package org.wellarel.html.doc.view;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.wellarel.html.doc.BlockElement;
import org.wellarel.html.doc.ContentElement;
import org.wellarel.html.doc.ElementFactory;
import org.wellarel.html.util.LayoutArea;

/**
 box that wraps a block or a content element
 together with its z-index
 */
public class Layer2 extends ViewBox {

  public ElementFactory block = null;
  public ContentElement content = null;
  public short zIndex = 0;

  public short getZIndex() {
    return zIndex;
  }

  /**
   * Only parent is kept, as owner; the block or content arrives later through setBlock or
   * setContent.
   */
  public Layer2(BlockElement context, ViewBox parent) {
    owner = parent;
  }

  public void setBlock(ElementFactory block, LayoutArea contentArea, int width) {
    this.block = block;
    // The z-index property, defaulting to 0, is narrowed to short, so values outside the short
    // range wrap.
    zIndex = (short) block.getIntProperty("z-index", 0, false);
    block.layout(contentArea, width);
  }

  public void setContent(ContentElement c, LayoutArea contentArea, int width) {
    this.content = c;
    zIndex = (short) c.getIntProperty("z-index", 0, false);
    c.layout(contentArea, width);
  }

  public void paint(int x, int y, Rectangle e2, Graphics g) {
    if (block != null) {
      block.paint(x, y, e2, g);
    }
    if (content != null) {
      content.paint(x, y, e2, g);
    }
  }

  public int getHeight() {
    if (block != null) {
      return block.getHeight();
    }
    if (content != null) {
      return content.getHeight();
    }
    return 0;
  }

  public int getWidth() {
    if (block != null) {
      return block.getWidth();
    }
    if (content != null) {
      return content.getWidth();
    }
    return 0;
  }

  public int getBottom(int y) {
    if (block != null) {
      return y + block.getInset() + block.getHeight();
    }
    if (content != null) {
      return y + content.getInset() + content.getHeight();
    }
    return 0;
  }

  /**
   * Shifts _default by the block's inset, or else the content's; with neither it returns 0 rather
   * than _default.
   */
  public int getRightEdge(int _default) {
    if (block != null) {
      return _default + block.getInset();
    }
    if (content != null) {
      return _default + content.getInset();
    } else {
      return 0;
    }
  }

  public int getOrder() {
    return -1;
  }

  public short getMargin() {
    if (block != null) {
      return block.getMargin();
    }
    if (content != null) {
      return content.getMargin();
    }
    return 0;
  }

}

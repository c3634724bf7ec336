/*
 * Wraps a laid-out content box as a footnote, or as a footnote caption when the content is a
 * SelectBox, and tracks the page it is placed on. During PDF generation, paint asks the PD4Device
 * for space when the page probe succeeds, moving pageNumber forward after each refused request
 * until space is granted. The content is drawn only in the footnote-generation pass, and reset
 * clears the flags so a new pass can place it again.
 */
package org.wellarel.html.doc.view;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.wellarel.html.doc.ButtonBox;
import org.wellarel.html.doc.SelectBox;
import org.wellarel.html.util.LayoutArea;
import org.wellarel.pd4ml.pdf.PD4Device;

public class Footnote extends ViewBox {
  public ButtonBox content = null;
  /**
   * Set once space is granted, so later paints of the same pass skip allocation until reset.
   */
  private boolean placed = false;
  /**
   * Set after a refused allocation and passed back to the device on later attempts.
   */
  private boolean overflow = false;
  /**
   * Starts at -1; setPageNumber writes it only while it is still negative.
   */
  public int pageNumber = -1;

  public boolean isCaption() {
    return (content instanceof SelectBox);
  }

  public Footnote(ViewBox parent) {
    owner = parent;
  }

  public String toString() {
    return (isCaption() ? "FootnoteCaption" : "Footnote") + " " + pageNumber;
  }

  public void reset() {
    placed = false;
    overflow = false;
  }

  public void setContent(ButtonBox content, LayoutArea contentArea, int width) {
    this.content = content;
    content.layout(contentArea, width);
  }

  public void paint(int x, int y, Rectangle e2, Graphics g) {
    if (content != null) {
      // only during PDF generation, not during footnote generation
      if (content.getRenderContext().isPdfGeneration() && !content.getRenderContext().isFootnoteGeneration()) {
        // probe the page at the top of the footnote
        if (( (PD4Device) g).probe(y + this.getPageOffset(), 1)) {
          // only while the footnote has not been placed yet
          if (!placed) {
            // Here the Graphics must be a PD4Device, otherwise the cast throws.
            if (! ( (PD4Device) g).allocateFoonoteSpace(y + content.getContentTop(),
                                                    getHeight(), isCaption(), overflow)) {
              overflow = true;
              pageNumber++;
            } else {
              // Records the device's current page number minus one and marks the footnote placed.
              pageNumber = ( (PD4Device) g).getCurrentPageNumber() - 1;
              placed = true;
            }
          }
        }
      }
      // draw only during footnote generation
      if (content.getRenderContext().isFootnoteGeneration()) {
        content.paint(x, y, e2, g);
      }
    }
  }

  public int getPageOffset() {
    if (content != null) {
      return content.getPageOffset();
    } else {
      return 0;
    }
  }

  public int getHeight() {
    if (content != null) {
      return content.getHeight();
    } else {
      return 0;
    }
  }

  public int getWidth() {
    if (content != null) {
      return content.getWidth();
    } else {
      return 0;
    }
  }

  /**
   * Bottom is y plus inset plus height; without content it returns 0 rather than y.
   */
  public int getBottom(int y) {
    if (content != null) {
      return y + content.getInset() + content.getHeight();
    } else {
      return 0;
    }
  }

  /**
   * Returns x shifted by the content inset, or 0 when there is no content.
   */
  public int getRightEdge(int x) {
    if (content != null) {
      return x + content.getInset();
    } else {
      return 0;
    }
  }

  public int getOrder() {
    return -1;
  }

  public int getPageNumber() {
    return pageNumber;
  }

  public void setPageNumber(int pageNumber) {
    if (this.pageNumber < 0) { // PN allocated only once
      this.pageNumber = pageNumber;
    }
  }
}

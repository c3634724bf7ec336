/*
 * Lays out and paints a block whose content must fit a fixed height, first by shrinking it and
 * then by splitting it into columns. layout runs layoutContent again and again on a wider, taller
 * area, growing the scale step by step and then the column count. It keeps the first result whose
 * height fits the scaled target. layoutContent rebuilds the inherited floats list of line boxes,
 * block views and footnotes, plus a FloatManager for side floats; measureColumnsHeight and paint
 * both walk that list with the same column-breaking rule. layout sets scaleFactor, columnCount,
 * columnWidth, columnHeight and columnSpacing, which paint reads, so layout must run before paint.
 */
package org.wellarel.html.doc;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.wellarel.html.doc.view.FloatManager;
import org.wellarel.html.doc.view.FloatPlacement;
import org.wellarel.html.doc.view.FloatView;
import org.wellarel.html.doc.view.Footnote;
import org.wellarel.html.doc.view.LineBox;
import org.wellarel.html.doc.view.ViewItem;
import org.wellarel.html.doc.css.CssValues;
import org.wellarel.html.util.LayoutArea;
import org.wellarel.pd4ml.pdf.PD4Device;
import org.wellarel.pd4ml.pdf.PdfGraphics;

public class FloatBox extends BlockElement
{
  /**
   * Limits read from the maxcols and colspacing attributes; columnSpacing is read again at the
   * start of every layout because a successful fit multiplies it by the chosen scale.
   */
  private int maxColumns, columnSpacing;
  /**
   * maxScaleFactor is the reciprocal of the scalelimit attribute, and scaleStep is how much each
   * trial raises the scale.
   */
  private double maxScaleFactor, scaleStep;
  /**
   * Layout scale: content is laid out in an area this many times larger and painted at
   * 1/scaleFactor, so 1 means unscaled.
   */
  private double scaleFactor = 1;
  private int columnCount = 1;
  /**
   * Size of one column in layout units (already multiplied by scaleFactor), used by paint to place
   * and break columns.
   */
  private int columnWidth, columnHeight;

  public FloatBox(Container _parent, HashMap _attributes, ElementType _elementType, Document _document, PageContext pageContext)
  {
    super(_parent, _attributes, _elementType, _document, pageContext);

    String val;

    maxColumns = getIntAttribute("maxcols", 4, false);

    columnSpacing = getIntAttribute("colspacing", 20, false);

    // A missing, unparsable or non-positive scalelimit falls back to 0.75. For example, "0.5"
    // gives maxScaleFactor 2, so content may be shrunk to half size.
    val = getStringAttributeOrDefault("scalelimit", "0.75");
    double sl = 0.75;
    try {
      sl = Double.parseDouble(val);
      if( sl <= 0 ) {
        sl = 0.75;
      }
    } catch( NumberFormatException e ) {
      sl = 0.75;
    }
    maxScaleFactor = 1 / sl;

    // scalestep gets the same fallback treatment: a non-numeric or non-positive value becomes
    // 0.02.
    val = getStringAttributeOrDefault("scalestep", "0.02");

    double ss = 0.02;
    try {
      ss = Double.parseDouble(val);
      if (ss <= 0) {
        ss = 0.02;
      }
    } catch (NumberFormatException e) {
      ss = 0.02;
    }
    scaleStep = ss;
  }


  /**
   * Paints the scaled content column by column, using the geometry fixed by the last layout call.
   */
  public void paint(int x, int y, Rectangle clip, Graphics g)
  {
    if( isHidden() )
      return;

    paintPageBreaks(y, clip, g, 0);

    x += getLeftPosition();
    y += getTopPosition();

    x += getRelativeLeft();
    y += getRelativeTop();

    // On a PdfGraphics target only the block content is painted, and the column and scaling pass
    // below is skipped.
    if(g instanceof PdfGraphics) {
      paintBlockContent(x, y, clip, g);
      return;
    }

    Shape prevClip = g.getClip();
    // In position mode 1 with an explicit left or top, the origin is adjusted and an optional clip
    // attribute is parsed relative to the outer margin edge.
    if( getPositionMode() == 1 &&
        (getStringAttribute("left", (String)null, false) != null ||
         getStringAttribute("top", (String)null, false) != null) )
    {
      x = adjustLeft(x);
      y = adjustTop(y);

      String clipValue = getStringAttribute("clip", (String)null, false);
      if( clipValue != null ) {
        Rectangle clipRect = parseClipRect(x - getLeftBorderWidth() - getPaddingLeft() - getMarginLeft(), y - getTopBorderWidth() - getPaddingTop() - getMarginTop(), clipValue);
        if( clipRect != null ) {
          g.setClip(clipRect);
        }
      }
    }

    // paintBackground returns the view to continue from; a null result marks the background as
    // exhausted for later calls.
    lastView = paintBackground(x, y, g, floatLevel, lastView, exhausted);
    if( lastView == null ) {
      exhausted = true;
    }

    y += topOffset;

    // Clips to the content box, whose width comes from getMarginLeftValue(), the same value
    // layoutContent uses as the line width.
    g.setClip(x, y, getMarginLeftValue(), getContentHeight());

    int orgX = x;
    int orgY = y;

    AffineTransform originalTransform = null;

    // Off the PDF path, the Graphics2D transform is scaled by 1/scaleFactor about (x, y), so the
    // top-left corner stays fixed. With scaleFactor 1.25, for example, content is drawn at 0.8
    // size.
    if( !getDocument().isPdfGeneration() ) {
      if( !PD4Device.isVersionOlder14() ) {
        Graphics2D g2 = (Graphics2D)g;
        originalTransform = g2.getTransform();

        AffineTransform fontTransform = new AffineTransform();
        fontTransform.setToTranslation(x, y);

        fontTransform.scale(1 / scaleFactor, 1 / scaleFactor);
        fontTransform.translate(-x, -y);
        // fontTransform starts from the identity and is composed with the existing transform.
        // The saved originalTransform is put back after painting.
        g2.transform(fontTransform);
      }
    } else {
      // On the PDF path the device CTM gets the same scaling. If updateCTM refuses, the clip is
      // restored and nothing more is painted; otherwise drawing continues at x 0 and the device's
      // current offset.
      PD4Device pdf = (PD4Device)g;
      if( !pdf.updateCTM(1 / scaleFactor, 0, 0, 1 / scaleFactor, x, y, -getMarginLeftValue()) ) {
        g.setClip(prevClip);
        return;
      }

      x = 0;
      y = pdf.getCurrentOffset();
    }

    if( floats != null && g != null ) {
      int yOffset = 0;
      int height = 0;
      int col = 0;
      int colHeight = 0;
      int totalHeight = 0;
      int skipCount = 0;

      ViewItem lastItem = null;

      // items that do not fit into a column continue in the next one
      for(col = 0; col < columnCount; col++) {
        int startOffset = yOffset;

        for( Iterator i = floats.iterator(); i.hasNext(); ) {
          ViewItem item = (ViewItem)i.next();

          // In a later column, every item up to the last one painted is passed over; reaching that
          // item clears skipCount so painting resumes with the next one.
          if( skipCount != 0 && lastItem == item ) {
            skipCount = 0;
            continue;
          }

          if( skipCount != 0 ) {
            continue;
          }

          boolean culled = false;
          // Items of kind 3 are never culled.
          if( item.getKind() != 3 ) {
            // Items other than kind 3 are culled against the clip with 2 px of slack. Items wholly
            // above or below it are not painted, but still count toward the column heights.
            if( item.getBottom(y - yOffset) + 2 < clip.getY() ) {
              culled = true;
            }

            if( item.getTop(y - yOffset) - 2 > clip.getY() + clip.getHeight() ) {
              culled = true;
            }
          }

          // A LineBox contributes its base Y to the column height, and any other item its full
          // height; measureColumnsHeight uses the same rule, so both agree on where columns break.
          if( item instanceof LineBox ) {
            height = ((LineBox)item).getBaseY();
          } else {
            height = item.getHeight();
          }

          // The last column never breaks, so any items left over go into it even if they overflow
          // columnHeight.
          if( col != columnCount - 1 && colHeight + height - 1 > columnHeight ) {
            colHeight = 0;
            yOffset = totalHeight;
            skipCount = 1;
            break;
          }

          if( !culled ) {
            // Each column is shifted right by columnWidth plus columnSpacing, and up by the height
            // of all items already placed in earlier columns.
            item.paint(x + (columnWidth + columnSpacing) * col, y - yOffset, clip, g);
          }
          colHeight += height;
          totalHeight += height;

          lastItem = item;
        }

        // The side floats are painted once per column, lifted by the offset at which that column
        // started.
        if( flowLayout != null ) {
          flowLayout.paint(x + (columnWidth + columnSpacing) * col, y - startOffset, clip, g);
        }
      }
    }

    // The saved Graphics2D transform or the PDF graphics context is restored before borders are
    // drawn; on PDF the original unscaled origin is also put back.
    if( !getDocument().isPdfGeneration() ) {
      if( !PD4Device.isVersionOlder14() ) {
        ((Graphics2D)g).setTransform((AffineTransform)originalTransform);
      }
    } else {
      ((PD4Device)g).restoreContext();
      x = orgX;
      y = orgY;
    }

    g.setClip(prevClip);

    // Borders are drawn at the unscaled origin, above the topOffset shift applied earlier.
    paintBorders(x, y - topOffset, g, getMarginLeftValue(), 0, 0);

  }

  /**
   * Returns the tallest column height that results from splitting the floats list into colCount
   * columns of at most colMaxHeight. It uses the same skip and break rule as paint, and returns
   * colMaxHeight unchanged when there is no floats list.
   */
  public int measureColumnsHeight(int colCount, int colMaxHeight)
  {
    if( floats != null ) {
      int result = 0;
      int colHeight = 0;
      int totalHeight = 0;
      int col = 0;
      int skipCount = 0;
      ViewItem lastItem = null;

      for( col = 0; col < colCount; col++) {
        for( Iterator i = floats.iterator(); i.hasNext(); ) {
          ViewItem item = (ViewItem)i.next();

          if( skipCount != 0 && lastItem == item ) {
            skipCount = 0;
            continue;
          }

          if( skipCount != 0 ) {
            continue;
          }

          int itemHeight;
          if( item instanceof LineBox ) {
            itemHeight = ((LineBox)item).getBaseY();
          } else {
            itemHeight = item.getHeight();
          }

          // When an item would overflow a non-last column, the column's height so far is recorded
          // and the next column starts with that item. For example, heights 60, 60, 60 with
          // colMaxHeight 100 and two columns give 60 and 120, so the result is 120.
          if( col != colCount - 1 && colHeight + itemHeight - 1 > colMaxHeight ) {
            result = Math.max(result, colHeight);
            colHeight = 0;
            skipCount = 1;
            break;
          }

          colHeight += itemHeight;
          totalHeight += itemHeight;

          lastItem = item;
        }
      }
      // The last column gathers every remaining item, so its height is included here and may
      // exceed colMaxHeight, which tells layout that this trial did not fit.
      result = Math.max(result, colHeight);
      return result;
    }
    return colMaxHeight;
  }

  /**
   * Chooses the scale and column count, then leaves the content laid out in that final
   * configuration for paint to use.
   */
  public void layout(LayoutArea area, int pageWidth)
  {
    columnSpacing = getIntAttribute("colspacing", 20, false);

    // The previous layout's scale and column count are reset so each call starts from the unscaled
    // single-column case.
    scaleFactor = 1;
    columnCount = 1;

    if( !isDefaultLayout() ) {
      applyStyles(this, false);
    }

    // Target content height and width are the specified height and width attributes minus borders
    // and padding. Without a height attribute, defHeight is negative and the fitting search below
    // is skipped.
    int defHeight = getSpecifiedHeight();
    defHeight -= getTopBorderWidth() + getBottomBorderWidth() + getPaddingTop() + getPaddingBottom();

    int defWidth = getIntAttribute("width", -1, false);
    defWidth -= getLeftBorderWidth() + getRightBorderWidth() + getPaddingLeft() + getPaddingRight();

    setContentHeight(defHeight);

    // The layout area is widened to the target width if it is narrower.
    if( area.getWidth() < defWidth ) {
      area.setWidth(defWidth);
    }

    int height = layoutContent(area, pageWidth, defWidth, defHeight);

    double bestScale = (double)height/defHeight;

    // The first search stays in one column and tries scales 1, 1+scaleStep, and so on below
    // maxScaleFactor. Each trial lays out in an area s times larger, and the first trial whose
    // height fits the scaled target height wins.
    if( defHeight > 0 && height > defHeight ) {
       for( double s = 1; s < maxScaleFactor; s+=scaleStep) {
         height = layoutContent(area, pageWidth, (int)(defWidth*s), (int)(defHeight*s));
         if( height <= (int)(defHeight*s)) {
           scaleFactor = s;
           columnWidth = (int)(defWidth*scaleFactor);
           columnHeight = (int)(defHeight*scaleFactor);
           columnSpacing *= scaleFactor;
           setContentWidth(defWidth);
           return;
         }
         if( s < bestScale ) {
           bestScale = s;
         }
       }

       // The second search tries 2 up to maxColumns columns. Each column width is the target width
       // minus the gaps, split evenly; for example, 400 wide with spacing 20 and 3 columns gives
       // (400-40)/3 = 120.
       for(int colCount=2; colCount <= maxColumns; colCount++) {
         int colWidth = (defWidth - columnSpacing*(colCount-1))/colCount;

         for( double s = 1; s < maxScaleFactor; s+=scaleStep) {
           layoutContent(area, pageWidth, (int)(colWidth*s), (int)(defHeight*s));

           // The total height from layoutContent spans all content, so the fit is judged on the
           // tallest column from measureColumnsHeight.
           height = measureColumnsHeight(colCount, (int)(defHeight*s));

           if( height <= (int)(defHeight*s)) {
             scaleFactor = s;

             columnWidth = (int)(colWidth*scaleFactor);
             columnHeight = (int)(defHeight*scaleFactor);
             columnSpacing *= scaleFactor;
             columnCount = colCount;

             setContentWidth(defWidth);
             return;
           }

           if( s < bestScale ) {
             bestScale = s;
           }
         }
       }

       // If nothing fitted, maxColumns columns are used and the scale keeps growing with no upper
       // limit until the columns fit the scaled height.
       int colCount = maxColumns;
       int colWidth = (defWidth - columnSpacing*(colCount-1))/colCount;
       for( double s = 1; ; s+=scaleStep) {
         layoutContent(area, pageWidth, (int)(colWidth*s), (int)(defHeight*s));
         height = measureColumnsHeight(colCount, (int)(defHeight*s));

         if( height <= (int)(defHeight*s)) {
           scaleFactor = s;

           columnWidth = (int)(colWidth*scaleFactor);
           columnHeight = (int)(defHeight*scaleFactor);
           columnSpacing *= scaleFactor;
           columnCount = colCount;
           break;
         }
       }
    } else {
      // Content fits unscaled, or no target height is known, in a single column.
      scaleFactor = 1;
      columnWidth = defWidth;
      columnHeight = defHeight;
    }
    setContentWidth(defWidth);
  }

  /**
   * Lays out all children into the given width and height, building a fresh floats list and
   * FloatManager, and returns the content's bottom coordinate. Any Throwable is caught and printed
   * with the start of the text content, and in that case the method returns 0.
   */
  public int layoutContent(LayoutArea area, int pageWidth, int width, int height)
  {
    String str = "";

    int leftSpace = 0;
    int rightSpace = 0;

    int y = 0;
    int bottom = 0;
    int result = 0;

    int tmp, tmp1, tmp2;
    LayoutArea layoutArea = null;
    boolean isMultipleBoxes = false;

    try {
      // The floats list is created or emptied only when there are children, so repeated trial
      // layouts never keep items from an earlier pass.
      if( getChildCount() > 0 ) {
        if( floats == null ) {
          floats = (ArrayList)new ArrayList();
        } else {
          floats.clear();
        }
      }

      floatLevel = 0;
      setY( getMarginTop() + getTopBorderWidth() + getPaddingTop() );
      setDefaultLayout(false);

      setX(area.getX() + getMarginLeft() + getLeftBorderWidth() + getPaddingLeft());
      setY(area.getY() + getMarginTop() + getTopBorderWidth() + getPaddingTop());

      String whiteSpace = getWhiteSpace();
      // white-space nowrap or pre turns off wrapping, but word-wrap break-word turns it back on.
      boolean noWrap = "nowrap".equalsIgnoreCase(whiteSpace) ||
                       "pre".equalsIgnoreCase(whiteSpace);

      String wordWrap = getStringAttribute("word-wrap", (String)null, true);
      if( "break-word".equalsIgnoreCase(wordWrap) ) {
        noWrap = false;
      }


      floatingStart = true;
      // floatLevel starts at the requested width and ends as the widest item or the FloatManager
      // height, whichever is larger.
      floatLevel = width;

      leftSpace = getLeftSpacing(area.getY());
      rightSpace = getRightSpacing(area.getY());

      // The shared area is set to this trial's width, so later trials and the caller see the last
      // trial's width.
      area.setWidth(width);

      String float_ = getStringAttribute("float", (String)null, false);
      if( float_ != null &&
          ("left".equalsIgnoreCase(float_) ||
           "right".equalsIgnoreCase(float_)) )
      {
        floatingStart = true;
      }

      setContentWidth(width);

      layoutArea = new LayoutArea(0, 0, 0, 0);

      if( getChildCount() > 0 ) {
        // Side indents at the area's top apply only when not floating; a nonzero indent gets 3
        // more, and the first line box gets the width that remains.
        int leftStart = floatingStart ? 0 : leftSpace;
        int rightStart = floatingStart ? 0 : rightSpace;

        flowLayout = new FloatManager(this, getMarginLeftValue());

        tmp = leftStart + ( leftStart > 0 ? 3 : 0 );
        tmp1 = rightStart + ( rightStart > 0 ? 3 : 0 );
        isMultipleBoxes = tmp > 3 || tmp1 > 3;

        LineBox currentView = new LineBox(this, null, tmp, y,
            Math.max(0, getMarginLeftValue() - tmp1 - tmp), isMultipleBoxes);

        currentView.setPending(true);

        for( int i = 0; i < getChildCount(); i++) {
          Container child = getChild(i);

          if( child instanceof TextBox ) {
            int start = 0;

            // Up to roughly 256 characters of child text are gathered only for the error report in
            // the catch block.
            if( str.length() < 256 ) {
              str += child.toString() + "\n";
            }

            // If side floats are waiting and the current pending line already has content, that
            // line is flushed. New boxes are then started lower, using findClearY, until one gets
            // a nonzero state or the width is zero.
            if( currentView.isPending() &&
                flowLayout.hasPending(currentView) &&
                currentView.hasContent() )
            {
              int nextY = flushBox(y, currentView);

              do {
                currentView = startNewBox(nextY, currentView);
                y = nextY;

                nextY = flowLayout.findClearY(nextY, nextY + getLineHeight());
              } while( getMarginLeftValue() > 0 && currentView.getState() == 0 );
              currentView.setPending(true);
            }

            // addText returns the index to resume from when the line fills up, and a negative
            // value once the text is used up. Each full line is flushed and a new box is started
            // at the next y.
            while( (start = currentView.addText(start, (TextBox)child, noWrap)) >= 0 ) {
              y = flushBox(y, currentView);
              currentView = startNewBox(y, currentView);
            }
          } else if( child instanceof ImageBox ) {
            String align = child.getStringAttribute("align", "bottom", false);
            String childFloat = child.getStringAttribute("float", (String)null, false);
            // Images with left or right align or float become side floats in the FloatManager,
            // which may widen the content past the line width.
            if( "left".equalsIgnoreCase(align) ||
                "left".equalsIgnoreCase(childFloat) )
            {
              FloatPlacement floatItem = new FloatPlacement(currentView, true);
              floatItem.setContent((ImageBox)child);
              flowLayout.addFloat(floatItem);
              if( flowLayout.width > getMarginLeftValue() ) {
                setContentWidth(flowLayout.width);
              }
            } else if( "right".equalsIgnoreCase(align) ||
                       "right".equalsIgnoreCase(childFloat) )
            {
              FloatPlacement floatItem = new FloatPlacement(currentView, false);
              floatItem.setContent((ImageBox)child);
              flowLayout.addFloat(floatItem);
              if( flowLayout.width > getMarginLeftValue() ) {
                setContentWidth(flowLayout.width);
              }
            } else {
              // An inline image first makes waiting floats lay out and moves below them when
              // needed, keeping the line's pending flag.
              if( flowLayout.hasPending(currentView) && currentView.hasContent() ) {
                boolean pending1 = currentView.isPending();

                flowLayout.layoutFloats(currentView);
                y = Math.max(y, flowLayout.findClearPosition(y, y + child.getLineHeight(), child.getOuterWidth()));
                currentView = startNewBox(y, currentView);

                if( pending1 ) {
                  currentView.setPending(true);
                }
              }
              leftSpace = getLeftSpacing(y);
              rightSpace = getRightSpacing(y);
              ((BoxElement)child).setAvailableWidth(getMarginLeftValue() - leftSpace - rightSpace);

              // If the image does not fit on the current line, y moves past that line (its height,
              // or the image's line height when the line is empty) and below any float that blocks
              // the image's width. The image is then added to a new line.
              if(!currentView.addImage((ImageBox)child, noWrap, 0)) {
                flowLayout.layoutFloats(currentView);
                tmp=currentView.getHeight();
                if( tmp == 0 ) {
                  tmp = child.getLineHeight();
                }

                if( !currentView.hasContent() ) {
                  y += tmp;
                }

                y = Math.max(y, flowLayout.findClearPosition(y-tmp, y, child.getOuterWidth()));
                currentView = startNewBox(y, currentView);
                currentView.addImage((ImageBox)child, noWrap, 0);
              }
            }
          } else if(  child instanceof BlockBox ||
                      child instanceof MarkerBox ||
                      child instanceof InlineBox ) {
            // Block, marker and inline children follow the same steps as inline images: place
            // waiting floats, then retry on a new line if the child does not fit.
            if( flowLayout.hasPending(currentView) && currentView.hasContent() ) {
              boolean pending = currentView.isPending();
              flowLayout.layoutFloats(currentView);
              y = Math.max(y, flowLayout.findClearPosition(y, y + child.getLineHeight(), child.getOuterWidth()));
              currentView = startNewBox(y, currentView);
              if( pending ) {
                currentView.setPending(true);
              }
            }
            if(!currentView.addElement(child, noWrap)) {
              flowLayout.layoutFloats(currentView);

              tmp = currentView.getHeight();
              if( tmp == 0 ) {
                tmp = child.getLineHeight();
              }

              if( !currentView.hasContent() ) {
                y += tmp;
              }

              y = Math.max(y, flowLayout.findClearPosition(y-tmp, y, child.getOuterWidth()));
              currentView = startNewBox(y, currentView);
              currentView.addElement(child, noWrap);
            }
          } else if( child instanceof FrameBox ||
                     ( child instanceof FormBox &&
                       ( "always".equalsIgnoreCase(child.getStringAttribute("page-break-before", "inherit", false)) ||
                         "always".equalsIgnoreCase(child.getStringAttribute("page-break-after", "inherit", false)) ) ) ) {
            // A FormBox with a forced page break is replaced by a FrameBox and put on its own line
            // below all floats. In PDF mode, the break's absolute y is found by adding up the top
            // offsets of every ancestor.
            if( child instanceof FormBox ) {
              child = new FrameBox(child.getParent(), child.getAttributes(), getDocument());
            }
            flowLayout.layoutFloats(currentView);
            y = Math.max(flowLayout.getMaxBound(y), y + (currentView.hasContent() ? 0 : currentView.getHeight()));

            currentView = startNewBox(y, currentView);
            currentView.addElement(child, noWrap);
            if( getDocument().isPdfGeneration() ) {
              tmp = getTopBorderWidth() + getPaddingTop() + getMarginTop();
              ElementFactory element = (ElementFactory)getParent();
              do {
                tmp += element.getTopPosition() + element.getMarginTop() + element.getTopBorderWidth() + element.getPaddingTop();
                element = (ElementFactory)element.getParent();
              } while( element != null );
              getDocument().pageBreaks.add(new Integer(y + tmp + 1));
            }
            y = flushBox(y, currentView);
            currentView = startNewBox(y, currentView);
          } else if( child instanceof FormBox ) {
            // Any other FormBox ends the flow: an empty line is flushed and marked last; otherwise
            // floats are placed and y moves below the form's line height plus 3.
            if( !currentView.hasContent() ) {
              y = flushBox(y, currentView);
              currentView.setLast(true);
              currentView = startNewBox(y, currentView);
            } else {
              boolean pending = currentView.isPending();
              flowLayout.layoutFloats(currentView);

              y = flowLayout.findClearY(y, y + child.getLineHeight() + 3);
              currentView = startNewBox(y, currentView);
              if( pending ) {
                currentView.setPending(true);
              }
            }
          } else if( child instanceof ReplacedBox ) {
            // A replaced child ends the current line and is placed below floats according to its
            // clear rule, in the width left between the side indents.
            y = flushBox(y, currentView);

            flowLayout.layoutFloats(currentView);

            tmp = Math.max(flowLayout.getLeftStart(y), flowLayout.getRightStart(y));
            if( !currentView.hasContent() ) {
              floats.add(currentView);
            }

            y = applyClear(tmp, child);
            leftSpace = getLeftIndent(y);
            rightSpace = getRightIndent(y);

            FloatView floatItem = new FloatView(this, currentView);

            layoutArea.setBounds(leftSpace, y, getMarginLeftValue() - leftSpace - rightSpace, getContentHeight() - y);
            child.layout(layoutArea, pageWidth);

            // If the child is wider than the space between floats, it moves below every float and
            // is laid out again at full width.
            if( child.getOuterWidth() > getMarginLeftValue() - leftSpace - rightSpace ) {
              y = flowLayout.getMaxBound(y);

              leftSpace = getLeftIndent(y);
              rightSpace = getRightIndent(y);

              layoutArea.setBounds(0, y, getMarginLeftValue(), getContentHeight() - y);
              floatItem.layout((ElementFactory)child, layoutArea, pageWidth);
            } else {
              floatItem.place((ElementFactory)child);
            }

            floats.add(floatItem);

            // Spare width aligns the item by the child's text-align, which defaults to center
            // here. For example, 500 available and 300 used give a center offset of 100, or 200
            // for right.
            tmp = getMarginLeftValue() - leftSpace - rightSpace;
            if( tmp > floatItem.getWidth() ) {
              tmp -= floatItem.getWidth();
              String defaultAlign = "center";
              if( "right".equalsIgnoreCase(child.getStringAttributeOrDefault("text-align", defaultAlign)) ) {
                floatItem.setOffset(tmp);
              }

              if( "center".equalsIgnoreCase(child.getStringAttributeOrDefault("text-align", defaultAlign)) ) {
                floatItem.setOffset(tmp/2);
              }
            }

            y += floatItem.getHeight();

            leftSpace = getLeftIndent(y);
            rightSpace = getRightIndent(y);

            isMultipleBoxes = leftSpace > 3 || rightSpace > 3;

            currentView = new LineBox(this, floatItem, leftSpace, y,
                                      Math.max(0, getMarginLeftValue() - rightSpace - leftSpace), isMultipleBoxes);
          } else if( child instanceof ButtonBox ) {
            // A ButtonBox becomes a footnote laid out from the current line's baseline, across the
            // page width minus body margins and up to 8000 units tall.
            LayoutArea footnoteArea = new LayoutArea(
              0,
              y + currentView.getBaseY(),
              getDocument().getInitialUserSpaceWidth() - getDocument().getHorizontalBodyMargins(),
              8000
            );

            Footnote footnote = new Footnote(currentView);
            footnote.setContent((ButtonBox)child, footnoteArea, pageWidth);
            floats.add(footnote);
          } else if( child instanceof ElementFactory ) {
            String childFloat = child.getStringAttribute("float", (String)null, false);

            // A floated ElementFactory child is laid out in the free width at y, after moving
            // below earlier floats on the same side when clear is that side or both. It is then
            // registered with the FloatManager and takes no space in the line flow.
            if( childFloat != null ) {
              String clear;
              clear = child.getStringAttribute("clear", (String)null, false);
              if( "left".equalsIgnoreCase(childFloat) ) {
                if( "left".equalsIgnoreCase(clear) ) {
                  tmp = 1;
                } else {
                  tmp = 0;
                }

                if( tmp == 0 && "both".equalsIgnoreCase(clear) ) {
                  tmp = 1;
                }

                if( tmp != 0 ) {
                  tmp = flushBox(y, currentView);
                  y = flowLayout.getLeftBound(tmp);
                }
              } else if( "right".equalsIgnoreCase(childFloat) ) {
                if( "right".equalsIgnoreCase(clear) ) {
                  tmp = 1;
                } else {
                  tmp = 0;
                }

                if( tmp == 0 && "both".equalsIgnoreCase(clear) ) {
                  tmp = 1;
                }

                if( tmp != 0 ) {
                  tmp = flushBox(y, currentView);
                  y = flowLayout.getRightBound(tmp);
                }
              }

              leftSpace = getLeftSpacing(y);
              rightSpace = getRightSpacing(y);

              layoutArea.setBounds(leftSpace, y, getMarginLeftValue() - leftSpace - rightSpace, getContentHeight() - y);

              if( "left".equalsIgnoreCase(childFloat) ) {
                FloatPlacement floatItem = new FloatPlacement(currentView, true);
                floatItem.layout((ElementFactory)child, layoutArea, pageWidth);

                // A nested FloatBox adjusts its floats' width after it has been laid out as a
                // float.
                if( child instanceof FloatBox ) {
                  ((FloatBox)child).adjustFloatsWidth();
                }

                flowLayout.addFloat(floatItem);

                if( flowLayout.width > getMarginLeftValue() ) {
                  setContentWidth(flowLayout.width);
                }
                continue;
              }

              if( "right".equalsIgnoreCase(childFloat) ) {
                FloatPlacement floatItem = new FloatPlacement(currentView, false);
                floatItem.layout((ElementFactory)child, layoutArea, pageWidth);

                if( child instanceof FloatBox ) {
                  ((FloatBox)child).adjustFloatsWidth();
                }

                flowLayout.addFloat(floatItem);

                if( flowLayout.width > getMarginLeftValue() ) {
                  setContentWidth(flowLayout.width);
                }
                continue;
              }
            }

            // An empty current line is flushed and kept in the list before the block; a line with
            // content instead has its floats placed. In both cases y then follows the child's
            // clear rule.
            if( !currentView.hasContent() ) {
              tmp1 = flushBox(y, currentView);

              y = applyClear(tmp1, child);

              floats.add(currentView);
            } else {
              flowLayout.layoutFloats(currentView);
              y = applyClear(y, child);
            }
            leftSpace = getLeftIndent(y);
            rightSpace = getRightIndent(y);

            // indented is 0 when neither side indent is more than 3.
            int indented = leftSpace <= 3 && rightSpace <= 3 ? 0 : 1;

            FloatView floatItem = new FloatView(this, currentView);

            if( child.getElementType() == TABLE ) {
              layoutArea.setBounds(leftSpace, y, getMarginLeftValue() - leftSpace - rightSpace, getContentHeight() - y);
            } else {
              layoutArea.setBounds(0, y, getMarginLeftValue(), getContentHeight() - y);
            }

            // Because && binds tighter than ||, full FloatView layout is used for non-tables that
            // are not auto-placed, and for any child with no side indent. Other children are laid
            // out first and then placed beside floats, or moved below all floats when too wide.
            if( child.getElementType() != TABLE &&
                !((ElementFactory)child).isAutoPlaced() ||
                indented == 0 ) {
              floatItem.layout((ElementFactory)child, layoutArea, pageWidth);
            } else {
              child.layout(layoutArea, pageWidth);

              tmp = flowLayout.getLeftOffset(y);
              tmp1 = flowLayout.getRightOffset(y);
              tmp2 = tmp + (tmp > 0 ? 3 : 0) + (tmp1 + (tmp1 > 0 ? 3 : 0));

              if( tmp2 + child.getOuterWidth() > getMarginLeftValue() ) {
                tmp = flushBox(y, currentView);
                y = flowLayout.getMaxBound(tmp);

                leftSpace = getLeftIndent(y);
                rightSpace = getRightIndent(y);

                layoutArea.setBounds(0, y, getMarginLeftValue(), getContentHeight() - y);
                floatItem.layout((ElementFactory)child, layoutArea, pageWidth);
              } else {
                floatItem.place((ElementFactory)child);
              }
            }

            tmp = 0;
            // Children in position mode 2 are inserted just before the first item with a larger
            // sort key; when there is none, they are appended below.
            if( ((RenderBox)child).getPositionMode() == 2 )
            {
              // keep such items ordered by their sort key
              int index=-1;
              tmp1 = floatItem.getSortKey();
              for(Iterator it=floats.iterator(); it.hasNext();) {
                ViewItem vi = (ViewItem)it.next();
                index++;
                if( tmp1 < vi.getSortKey() ) {
                  floats.add(index, floatItem);
                  tmp=1;
                  break;
                }
              }

              ((ElementFactory)child).markFloatOrder();
            }

            if( tmp == 0 ) {
              floats.add(floatItem);
            }

            // The spare width counts the left indent only for tables. A table with align center is
            // centered; other items follow this element's text-align, which defaults to left.
            tmp = getMarginLeftValue() - rightSpace - (child.getElementType() == TABLE ? leftSpace : 0);
            if( tmp > floatItem.getWidth() ) {
              tmp -= floatItem.getWidth();
              String defaultAlign = "left";
              if( child.getElementType() == TABLE && "center".equalsIgnoreCase(child.getStringAttribute("align", defaultAlign, false)) ) {
                floatItem.setOffset(tmp/2);
              } else {
                if( "right".equalsIgnoreCase(getStringAttributeOrDefault("text-align", defaultAlign)) ) {
                  floatItem.setOffset(tmp);
                }

                if( "center".equalsIgnoreCase(getStringAttributeOrDefault("text-align", defaultAlign)) ) {
                  floatItem.setOffset(tmp/2);
                }
              }
            }


            y += floatItem.getHeight();

            leftSpace = getLeftIndent(y);
            rightSpace = getRightIndent(y);

            isMultipleBoxes = leftSpace > 3 || rightSpace > 3;

            // Text resumes in a new pending line placed under the block, sized to the indents at
            // that height.
            currentView = new LineBox(this, floatItem, leftSpace, y,
                                      Math.max(0, getMarginLeftValue() - rightSpace - leftSpace), isMultipleBoxes);
            currentView.setPending(true);
          }
        }

        // The trailing line is kept and flushed if empty; otherwise its floats are placed.
        if( !currentView.hasContent() ) {
          floats.add(currentView);
          flushBox(y, currentView);
        } else {
          flowLayout.layoutFloats(currentView);
        }

        ViewItem item, lastLine = null;

        Object[] floatsArr = floats.toArray();

        // Only the trailing run of line boxes is scanned from the end, and the first empty one
        // found is closed.
        for( int i = floatsArr.length - 1; i >= 0 && floatsArr[i] instanceof LineBox; i-- ) {
          LineBox line = (LineBox)floatsArr[i];
          if( !line.hasContent() ) {
            line.close();
            break;
          }
        }

        // One pass finds the widest item, counting widths above the 0x7C17 limit as 1, and the
        // bottom of the last item. It also marks the final line box of each run of lines that ends
        // at a non-line item.
        for( Iterator i = floats.iterator(); i.hasNext(); ) {
          item = (ViewItem)i.next();
          tmp = item.getWidth();
          if( tmp > 0x7C17 ) {
            tmp = 1;
          }
          floatLevel = Math.max(floatLevel, Math.abs(tmp));
          bottom = item.getTop(0) + item.getHeight();
          if( item instanceof LineBox ) {
            lastLine = item;
          } else if( lastLine != null ) {
            ((LineBox)lastLine).setLast(true);
            lastLine = null;
          }
        }

        if( lastLine != null ) {
          ((LineBox)lastLine).setLast(true);
          lastLine = null;
        }

        // The bottom is pushed below every side float, so floats that reach below the last line
        // still count toward the height.
        bottom = flowLayout.getMaxBound(bottom);
        floatLevel = Math.max(floatLevel, flowLayout.getHeight());
      }

      // A non-empty element always reports a height of at least 1.
      if( bottom < 1 && !isEmpty() ) {
        bottom = 1;
      }

      result = bottom;

      // In PDF mode, page-break-before records a break at this element's top margin, and
      // page-break-after records one at its bottom; after wins when both are set. The position is
      // made absolute by adding every ancestor's top offset.
      if( getDocument().isPdfGeneration() ) {
        int newPBreak = -1;

        if( "always".equalsIgnoreCase(getStringAttribute("page-break-before", "inherit", false)) ) {
          newPBreak = getTopPosition() + getMarginTop();
        }

        if( "always".equalsIgnoreCase(getStringAttribute("page-break-after", "inherit", false)) ) {
          newPBreak = getTopPosition() + result;
        }

        if( newPBreak >= 0 ) {
          ElementFactory element = (ElementFactory)getParent();
          do {
            newPBreak += element.getTopPosition();
            element = (ElementFactory)element.getParent();
          } while( element != null );
          getDocument().pageBreaks.add(new Integer(newPBreak + 1));
        }
      }

    } catch( Throwable e1 ) {

      System.err.println(toString() + "\n" + str);
      e1.printStackTrace(System.err);
    }

    // An empty FloatManager is dropped so paint has no side floats to draw.
    if( flowLayout != null && flowLayout.isEmpty() ) {
      flowLayout = null;
    }

    return result;
  }

  /**
   * Returns the specified height, or -1 when there is none. An integer attribute is used directly,
   * a Double is truncated, and a length value is resolved through getIntAttributeWithFallback with
   * the parent's specified height.
   */
  protected int getSpecifiedHeight()
  {
    int defValue = getIntAttribute("height", -1, false);
    if( defValue >= 0 ) {
      return defValue;
    }

    Object objectValue = attributes.get("height");
    if( objectValue == null ) {
      return -1;
    }

    if( objectValue instanceof Double ) {
      return (int)((Double)objectValue).doubleValue();
    }

    if( objectValue instanceof CssValues.LengthValue ) {
      defValue = getIntAttributeWithFallback("height", ((BlockElement)getParent()).getSpecifiedHeight(), -1);
      if( defValue >= 0 ) {
        return defValue;
      }
    }

    return -1;
  }

  /**
   * Used by layoutContent's error report, together with the gathered text.
   */
  public String toString() {
    return "LayoutBoxElement(" + getElementType() + ") " +
           (id == null ? "" : " #" + id + ", ") +
           attributes;
  }

}

/*
 * Lays out the floated boxes of one block context. addFloat queues floats, and layoutFloats places
 * them all at once into left and right FloatLine rows; each row has a top y and the items that
 * share it. To find free width at a y, placement asks the context for the width already taken on
 * each side (getLeftFloatWidth, getRightFloatWidth). After placement, the offset, bound,
 * break-point and next-edge queries scan the same two row lists to fit lines and resolve clearing.
 * Each side's list stays null until its first row is made, so every reader checks for null first.
 */
package org.wellarel.html.doc.view;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.wellarel.html.doc.BlockElement;

/**
 * Places the left and right floats of a block context.
 */
public final class FloatManager {

  /**
   * Supplies the widths taken by left and right floats at a given y; FloatLine.addItem also reads
   * it to set each item's x.
   */
  private BlockElement context; //context owner

  /**
   * Width of the float area. addFloat widens it to the widest queued float, and getAvailableWidth
   * and right-float x positions are computed from that value.
   */
  public int width;

  /**
   * Rows of left floats in the order they were created; null until layoutFloats makes the first
   * one.
   */
  private List leftFloats;
  private List rightFloats;
  /**
   * Floats queued by addFloat, placed and then cleared by layoutFloats.
   */
  private List pending;

  public FloatManager(BlockElement context, int width) {
    this.width = width;
    this.context = context;
    pending = new ArrayList();
  }

  public boolean isEmpty() {
    // Only placed rows count, so a manager holding only pending floats still reports empty.
    return ((leftFloats == null || leftFloats.isEmpty()) && (rightFloats == null || rightFloats.isEmpty()));
  }

  public void layoutFloats(ContentArea contentArea) {
    // Both sides start at the bottom of the content laid out so far; after that, left_top and
    // right_top move down independently.
    int left_top = contentArea.getTop() + contentArea.getHeight();
    int right_top = left_top;
    FloatLine line;
    FloatBox item;
    int leftFound;

    for (Iterator i = pending.iterator(); i.hasNext();) {
      item = (FloatBox) i.next();
      ViewBox contentBox = item.owner;
      // Reuses the newest row on this side that belongs to the same box, so successive floats of
      // one box share a row. Otherwise a new row starts at this side's current top.
      line = findLine(contentBox, item.left);
      if (line == null) {
        // Create new float placeholder
        if (item.left) {
          line = new FloatLine(contentBox, left_top, item.left);
          if (leftFloats == null) {
            leftFloats = new ArrayList();
          }
          leftFloats.add(line);
        }
        else {
          line = new FloatLine(contentBox, right_top, item.left);
          if (rightFloats == null) {
            rightFloats = new ArrayList();
          }
          rightFloats.add(line);
        }
      }
      // A float clears only against its own side: a left float honours left or both, and a right
      // float honours right or both. Any other value, null included, leaves doClear false.
      String clear = item.getClear();
      boolean doClear = false;
      if (item.left) {
        doClear = "left".equalsIgnoreCase(clear);
        if (!doClear && "both".equalsIgnoreCase(clear)) {
          doClear = true;
        }
      }
      else {
        doClear = "right".equalsIgnoreCase(clear);
        if (!doClear && "both".equalsIgnoreCase(clear)) {
          doClear = true;
        }
      }
      leftFound = 0;
      if (!doClear) {
        // Free width at this side's current top. When clearing, it stays 0, and the width test
        // below is already decided by doClear.
        leftFound = getAvailableWidth(item.left ? left_top : right_top);
      }
      if (doClear || leftFound < item.getWidth()) {
        // not enough space - move to next line
        if(item.getWidth() >= width) {
          left_top = getLeftBound(left_top);
          right_top = getRightBound(right_top);
          line = new FloatLine(contentBox, Math.max(left_top, right_top), item.left);
        }
        else {
          // Clearing moves the top down to the bottom of this side's floats. Otherwise
          // findFloatPosition searches break points for enough room and falls back to that same
          // bottom.
          if (doClear) {
            if(item.left){
              left_top = getLeftBound(left_top);
            }
            else {
              right_top = getRightBound(right_top);
            }
          }
          else {
            if(item.left){
              left_top = findFloatPosition(left_top, getLeftBound(left_top), item);
            }
            else {
              right_top = findFloatPosition(right_top, getRightBound(right_top), item);
            }
          }
          line = new FloatLine(contentBox, item.left ? left_top : right_top, item.left);
        }
        // The side's list exists here, because the lookup above either found a row in it or
        // created the list.
        if(item.left){
          leftFloats.add(line);
        }
        else {
          rightFloats.add(line);
        }
      }
      // addItem fixes the item's x and y from the row's y. The queue is cleared only after every
      // queued float has been placed.
      line.addItem(item);
    }
    pending.clear();
  }

  public void addFloat(FloatBox item) {
    pending.add(item);
    // Widening here means a float wider than the area still gets a width it fits in.
    width = Math.max(width, item.getWidth());
  }

  public boolean hasPending(ContentArea contentArea) {
    return !pending.isEmpty();
  }

  /**
   * Collects candidate y values: break points of same-side rows, scanned from newest back and
   * stopping at the first row that starts above top, plus the newest opposite-side row's. It
   * returns the first candidate, in ascending order, where getAvailableWidth fits the item.
   */
  private int findFloatPosition(int top, int _default, FloatBox item) {
    List list, list2;
    if (item.left) {
      list = leftFloats;
      list2 = rightFloats;
    }
    else {
      list = rightFloats;
      list2 = leftFloats;
    }
    int y = 0;
    List breakPointsLeftItem = null;
    if (list != null && !list.isEmpty()) {
      Object[] all = list.toArray();
      FloatLine itemLine;
      for (int i = all.length - 1; i >= 0; i--) {
        itemLine = (FloatLine) all[i];
        if (itemLine.items == null) {
          continue;
        }
        if (itemLine.y < top) {
          break;
        }
        if (breakPointsLeftItem == null) {
          breakPointsLeftItem = itemLine.getBreakPoints();
        }
        else {
          breakPointsLeftItem.addAll(itemLine.getBreakPoints());
          Collections.sort(breakPointsLeftItem);
        }
      }
    }
    if (list2 != null && !list2.isEmpty()) {
      FloatLine itemLine = (FloatLine) list2.get(list2.size() - 1);
      if (breakPointsLeftItem == null) {
        breakPointsLeftItem = itemLine.getBreakPoints();
      }
      else {
        breakPointsLeftItem.addAll(itemLine.getBreakPoints());
        Collections.sort(breakPointsLeftItem);
      }
    }
    // With no break point on either side, the caller's fallback bound is used.
    if (breakPointsLeftItem == null) {
      return _default;
    }

    for (Iterator i = breakPointsLeftItem.iterator(); i.hasNext();) {
      y = ((Integer) i.next()).intValue();
      int x = getAvailableWidth(y);
      if (x >= item.getWidth()) {
        return y;
      }
    }
    // When no candidate leaves enough room, the last candidate examined is returned.
    return y;
  }

  /**
   * Sorts the break points of every non-empty row on both sides and returns the first one below
   * top with at least clearMinWidth free. For example, points 40 and 80 with top 50 give 80 if
   * that y has room. With no fit it returns the largest point; with no points it returns _default.
   */
  public int findClearPosition(int top, int _default, int clearMinWidth) {
    List list = new ArrayList();
    FloatLine i;
    if (leftFloats != null && !leftFloats.isEmpty()) {
      for (Iterator j = leftFloats.iterator(); j.hasNext();) {
        i = (FloatLine) j.next();
        if (i.items == null) {
          continue;
        }
        list.addAll(i.getBreakPoints());
      }
    }
    if (rightFloats != null && !rightFloats.isEmpty()) {
      for (Iterator j = rightFloats.iterator(); j.hasNext();) {
        i = (FloatLine) j.next();
        if (i.items == null) {
          continue;
        }
        list.addAll(i.getBreakPoints());
      }
    }
    if (list.isEmpty()) {
      return _default;
    }
    Collections.sort(list);
    int y = 0;
    for (Iterator j = list.iterator(); j.hasNext();) {
      y = ((Integer) j.next()).intValue();
      if (y > top) {
        int x = getAvailableWidth(y);
        if (x >= clearMinWidth) {
          break;
        }
      }
    }
    return y;
  }

  /**
   * For example, width 500 with 120 taken on the left and 80 on the right gives 300.
   */
  private int getAvailableWidth(int y) {
    int leftFound = context.getLeftFloatWidth(y);
    int rightFound = context.getRightFloatWidth(y);
    return width - rightFound - leftFound;
  }

  /**
   * Returns the y of the first left row whose span, from its y to its y plus its width field,
   * contains y. Returns y itself when no row covers it, so the result is a vertical position.
   */
  public int getLeftClearX(int y) {
    if (leftFloats == null) {
      return y;
    }
    for (Iterator i = leftFloats.iterator(); i.hasNext();) {
      FloatLine left_line = (FloatLine) i.next();
      if (y >= left_line.getY() && y < left_line.getWidth() + left_line.getY()) {
        return left_line.getY();
      }
    }
    return y;
  }

  /**
   * Same scan as getLeftClearX, over the right rows.
   */
  public int getRightClearX(int y) {
    if (rightFloats == null) {
      return y;
    }
    for (Iterator i = rightFloats.iterator(); i.hasNext();) {
      FloatLine right_line = (FloatLine) i.next();
      if (y >= right_line.getY() && y < right_line.getWidth() + right_line.getY()) {
        return right_line.getY();
      }
    }
    return y;
  }

  /**
   * Horizontal end of the left floats at y: the maximum getEndAt over the covering rows, or 0 when
   * none covers y.
   */
  public int getLeftOffset(int y) {
    int endFloat;
    int x = 0;
    if (leftFloats == null) {
      return x;
    }
    for (Iterator i = leftFloats.iterator(); i.hasNext();) {
      FloatLine left_line = (FloatLine) i.next();
      if (y >= left_line.getY() && y < left_line.getY() + left_line.getWidth()) {
        endFloat = left_line.getEndAt(y);
        x = Math.max(x, endFloat);
      }
    }
    return x;
  }

  /**
   * Same scan over the right rows. For right items, getEndAt yields the area width minus the item
   * offset, and the largest value is kept.
   */
  public int getRightOffset(int y) {
    int endFloat;
    int x = 0;
    if (rightFloats == null) {
      return x;
    }
    for (Iterator i = rightFloats.iterator(); i.hasNext();) {
      FloatLine right_line = (FloatLine) i.next();
      if (y >= right_line.getY() && y < right_line.getY() + right_line.getWidth()) {
        endFloat = right_line.getEndAt(y);
        x = Math.max(x, endFloat);
      }
    }
    return x;
  }

  /**
   * Scans the whole list so the last match wins, meaning the newest row of that box.
   */
  private FloatLine findLine(ViewBox fc, boolean left) {
    List list = (left ? leftFloats : rightFloats);
    FloatLine result = null;
    if (list != null) {
      FloatLine line;
      for (Iterator i = list.iterator(); i.hasNext();) {
        line = (FloatLine) i.next();
        if (line.belongsTo(fc)) {
          result = line;
        }
      }
    }
    return result;
  }

  /**
   * Lowest extent of any left row (y plus its width field), but never less than top; with no rows
   * the result is top.
   */
  public int getLeftBound(int top) {
    int bound = 0, b;
    if (leftFloats != null) {
      FloatLine line;
      for (Iterator i = leftFloats.iterator(); i.hasNext();) {
        line = (FloatLine) i.next();
        b = line.getY() + line.getWidth();
        if (b > bound) {
          bound = b;
        }
      }
    }
    return Math.max(top, bound);
  }

  public int getRightBound(int top) {
    int bound = 0, b;
    if (rightFloats != null) {
      FloatLine line;
      for (Iterator i = rightFloats.iterator(); i.hasNext();) {
        line = (FloatLine) i.next();
        b = line.getY() + line.getWidth();
        if (b > bound) {
          bound = b;
        }
      }
    }
    return Math.max(top, bound);
  }

  /**
   * Largest starting y among the left rows, raised to at least top.
   */
  public int getLeftStart(int top) {
    int bound = 0;
    if (leftFloats != null) {
      FloatLine line;
      for (Iterator i = leftFloats.iterator(); i.hasNext();) {
        line = (FloatLine) i.next();
        bound = Math.max(bound, line.getY());
      }
    }
    return Math.max(top, bound);
  }

  /**
   * Largest starting y among the right rows, raised to at least top.
   */
  public int getRightStart(int top) {
    int bound = 0;
    if (rightFloats != null) {
      FloatLine line;
      for (Iterator i = rightFloats.iterator(); i.hasNext();) {
        line = (FloatLine) i.next();
        bound = Math.max(bound, line.getY());
      }
    }
    return Math.max(top, bound);
  }

  /**
   * Lowest extent of the floats on both sides, never less than top.
   */
  public int getMaxBound(int top) {
    return Math.max(top, Math.max(getLeftBound(top), getRightBound(top)));
  }

  /**
   * Left rows contribute their bottom field and right rows their getFirstEnd value; the largest
   * wins, or 0 with no rows.
   */
  public int getHeight() {
    int max = 0, b;
    FloatLine line;
    if (leftFloats != null) {
      for (Iterator i = leftFloats.iterator(); i.hasNext();) {
        line = (FloatLine) i.next();
        b = line.getBottom();
        max = Math.max(max, b);
      }

    }
    if (rightFloats != null) {
      for (Iterator i = rightFloats.iterator(); i.hasNext();) {
        line = (FloatLine) i.next();
        b = line.getFirstEnd();
        max = Math.max(max, b);
      }
    }
    return max;
  }

  /**
   * Only the newest left row is asked for its next edge, while every right row is. The smallest
   * edge strictly between top and _default wins.
   */
  public int findNextEdgeOf(int top, int _default) {
    int result = _default;
    FloatLine line;
    if (leftFloats != null && !leftFloats.isEmpty()) {
      line = (FloatLine) leftFloats.get(leftFloats.size() - 1);
      result = line.findNextEdge(top, _default);
    }
    if (rightFloats != null && !rightFloats.isEmpty()) {
      for (Iterator i = rightFloats.iterator(); i.hasNext();) {
        line = (FloatLine) i.next();
        result = Math.min(result, line.findNextEdge(top, _default));
      }
    }
    return result;
  }

  /**
   * Paints all left rows first, then all right rows, each at the same origin.
   */
  public void paint(int x, int y, Rectangle e2, Graphics g) {
    if (leftFloats != null) {
      for (Iterator i = leftFloats.iterator(); i.hasNext();) {
        ( (FloatLine) i.next()).paint(x, y, e2, g);
      }
    }
    if (rightFloats != null) {
      for (Iterator i = rightFloats.iterator(); i.hasNext();) {
        ( (FloatLine) i.next()).paint(x, y, e2, g);
      }
    }
  }

  /**
   * One row of floats on one side, sharing a top y and a single owning box. Its width field holds
   * the height of the tallest item added, and the manager uses it as the row's vertical extent.
   */
  public class FloatLine {

    private ViewBox owner; //item domain

    private List items;
    private int top = 0;
    private int y = 0; //float top y
    private int width = 0;
    private int bottom = 0;
    private boolean left; //true for left, false for right floats;

    public FloatLine(ViewBox owner, int y, boolean left) {
      this.owner = owner;
      this.left = left;
      this.y = y;
    }

    /**
     * Walks the items from newest to oldest and keeps each bottom (row y plus item height) that
     * rises past the last one kept, stopping at the first that does not. For example, y 10 with
     * heights 20, 50, 30 (oldest first) gives 40, then 60, then stops at 30.
     */
    public List getBreakPoints() {
      List result = new ArrayList();
      if (items == null || items.isEmpty()) {
        return result;
      }
      int bottom = 0;
      Object[] all = items.toArray();
      FloatBox item;
      for (int i = all.length - 1; i >= 0; i--) {
        item = (FloatBox) all[i];
        int y = this.y + item.getHeight();
        if (y <= bottom) {
          break;
        }
        bottom = y;
        result.add(new Integer(y));
      }
      return result;
    }

    /**
     * The newest item whose bottom lies below y decides the result. A left item ends at its offset
     * plus its width; a right item starts at the manager width minus its offset. Returns 0 when
     * every item ends at or above y.
     */
    public int getEndAt(int y) {
      FloatBox float_item;
      Object[] all = items.toArray();
      for (int i = all.length - 1; i >= 0; i--) {
        float_item = (FloatBox) all[i];
        int float_bottom = this.y + float_item.getHeight();
        if (float_bottom <= y) {
          continue;
        }
        int x;
        if (float_item.left) {
          x = float_item.getOffset() + float_item.getWidth();
        }
        else {
          x = FloatManager.this.width - float_item.getOffset();
        }
        return x;
      }
      return 0;
    }

    /**
     * Looks only at the newest item. Returns its bottom if that lies strictly between y and
     * _default, else the row y plus its width field if that does, else _default.
     */
    public int findNextEdge(int y, int _default) {
      if (items != null && !items.isEmpty()) {
        FloatBox float_item = (FloatBox) items.get(items.size() - 1); //end of float set
        int float_bottom = this.y + float_item.getHeight();
        if (float_bottom > y && float_bottom < _default) {
          return float_bottom;
        }
        int float_right = this.y + width;
        if (float_right > y && float_right < _default) {
          return float_right;
        }
      }
      return _default;
    }

    /**
     * A left item starts where the context's left floats end at the row y. A right item is placed
     * so it ends where the right floats begin: area 500, right taken 100 and item 80 give x 320.
     */
    public void addItem(FloatBox item) {
      if (items == null) {
        items = new ArrayList();
      }
      int x;
      if (left) {
        x = context.getLeftFloatWidth(y);
        bottom = x + item.getWidth();
      }
      else {
        x = FloatManager.this.width - context.getRightFloatWidth(y) - item.getWidth();
        bottom += item.getWidth();
      }
      item.setPosition(x, y);
      this.width = Math.max(this.width, item.getHeight());
      this.top = Math.min(this.top, x);
      items.add(item);
    }

    public void paint(int x, int y, Rectangle e2, Graphics g) {
      if (items == null) {
        return;
      }
      FloatBox item;
      for (Iterator i = items.iterator(); i.hasNext();) {
        item = (FloatBox) i.next();
        item.paint(x, y, e2, g);
      }
    }

    /**
     * Offset plus width of the oldest item, or 0 for an empty row; getHeight uses it for right
     * rows.
     */
    public int getFirstEnd() {
      if (items == null || items.isEmpty()) {
        return 0;
      }
      else {
        FloatBox item = (FloatBox) items.get(0);
        return item.getOffset() + item.getWidth();
      }
    }

    public int getWidth() {
      return width;
    }

    public int getBottom() {
      return bottom;
    }

    public int getY() {
      return y;
    }

    public boolean belongsTo(ViewBox contentBox) {
      return contentBox == owner;
    }
  }
}

/*
 * Builds and serves a tree of render boxes for HTML elements. A static factory picks the box
 * subclass for each element type, and the constructor attaches the new box to its parent.
 * Attribute lookups climb the parent chain under fixed inheritance rules, converting stored
 * Integer, Double and LengthValue values to pixels. applyStyles turns margin, border, padding and
 * table border/frame/rules attributes into box geometry, either before layout or lazily from the
 * size getters. The paint methods then draw backgrounds, four-sided borders and page-break markers
 * onto a screen Graphics, a PDF device or an image device.
 */
package org.wellarel.html.doc;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.wellarel.font.FontInfo;
import org.wellarel.html.doc.css.CssValues.LengthValue;
import org.wellarel.html.doc.view.ImageResource;
import org.wellarel.html.util.LayoutArea;
import org.wellarel.pd4ml.pdf.PD4Device;
import org.wellarel.pd4ml.pdf.PD4ImageDevice;
import org.wellarel.pd4ml.pdf.PD4LayoutGraphics;

/**
 * Abstract base of the render tree. Each instance holds one element's attribute map and a link to
 * its parent Container. Subclasses supply child storage (getChild, getChildCount), block-level
 * status and child layout. The geometry accessors at the end of this class hold no state here:
 * getters return 0 and setters ignore their argument.
 */
public abstract class RenderBox extends HtmlTag implements Container {

  public RenderBox(Container parent,
                      HashMap htmlAttrs,
                      ElementType elementType,
                      Document document,
                      PageContext pageContext) {

    /* setting basic attributes */

    this.parent = parent;
    // References are stored before any attribute lookup because getStringAttribute and
    // getIntAttribute below walk through both attributes and parent.
    this.elementType = elementType;
    this.attributes = htmlAttrs;
    this.document = document;
    this.pageContext = pageContext;

    // Text boxes skip all default box settings and the width/height attributes; the display,
    // visibility, writing-mode and position checks below still apply to them.
    boolean isTxtBox = (this instanceof TextBox);

    if (!isTxtBox) {
      /* set default paddings, margins, etc. */
      setMarginStub(-1, -1, -1, -1);
      setOffsetStub(0, 0, 0, 0);
      setPaddingStub(0, 0, 0, 0);
      // Table boxes skip the zero border reset that every other non-text box gets.
      boolean isTocTable = (this instanceof TocTable);
      if (!isTocTable) {
        setBorderStub(0,0,0,0);
      }
 
      if (htmlAttrs != null) {
        // Only positive values set a content size; zero, negative or absent height and width leave
        // it untouched. Inheritance is requested, but shouldInherit refuses "height" and "width",
        // so only the element's own attributes count.
        int height = getIntAttributeOrDefault("height", 0);
        if (height > 0) {
          setContentHeight(height);
        }
        int width = getIntAttributeOrDefault("width", 0);
        if (width > 0) {
          setContentWidth(width);
        }
      }
    }

    /* adding new element into the parent's children list */
    String display = getStringAttribute("display", "undefined", true);
    // display is never inherited (shouldInherit blocks it), so only the element's own display:none
    // keeps it out of the parent's child list. The box is still built and returned to the caller.
    if (parent != null && !display.equalsIgnoreCase("none")) {
      parent.addChild(this);
    }

    // visibility does inherit, so a hidden ancestor hides every descendant that sets no visibility
    // of its own.
    String visibility = getStringAttribute("visibility", "undefined", true);
    if (visibility.equalsIgnoreCase("hidden")) {
      setHidden(true);
    }
    // A tb-rl writing mode sets bit 1 of flags through setLayoutFlag; the lookup inherits.
    if ("tb-rl".equalsIgnoreCase(getStringAttribute("writing-mode", (String)null, true))) {
      setLayoutFlag(true);
    }

    // position is read without inheritance. Values other than absolute (1) and relative (2) leave
    // positionMode at 0, i.e. static.
    String positionStr = getStringAttribute("position", (String)null, false);
    if (positionStr != null) {
      if ("absolute".equalsIgnoreCase(positionStr)) {
        positionMode = 1;
      }
      if ("relative".equalsIgnoreCase(positionStr)) {
        positionMode = 2;
      }
    }
  }

  /*
   * Creates the box matching the element type; returns null for
   * elements that get no box.
   */
  public static RenderBox createBox(Container parent,
                                  HashMap htmlAttrs,
                                  ElementType elementType,
                                  Document document,
                                  PageContext pageContext) {

    // Checks run top to bottom and the first match wins. The INPUT type="image" case must
    // therefore stay above the generic INPUT branch, and every specific type must stay above the
    // closing isBlockElement fallback.
    if (elementType == TABLE) {
      return new TocTable(parent, htmlAttrs, elementType, document, pageContext);
    }

    // Rows get an InlineBox built with the flag false and without the element type passed.
    if (elementType == TR) {
      return new InlineBox(parent, htmlAttrs, false, document, pageContext);
    }

    if (elementType == TD || elementType == TH) {
      return new TableBox(parent, htmlAttrs, elementType, document, pageContext);
    }

    if (elementType == IMG) {
      return new ImageBox(parent, htmlAttrs, document, pageContext);
    }

    if (elementType == TEXTAREA) {
      return new TextBox2(parent, htmlAttrs, document, pageContext);
    }

    if (elementType == LI) {
      return new ListItemBox(parent, htmlAttrs, document, pageContext);
    }

    /* <input type="image"> is treated as an image */
    if (elementType == INPUT && "image".equalsIgnoreCase((String)htmlAttrs.get("type"))) {
      // Reaching this line needs a non-null htmlAttrs for INPUT elements. A missing "type" key is
      // harmless because "image".equalsIgnoreCase(null) is false.
      return new ImageBox(parent, htmlAttrs, document, pageContext);
    }

    if (elementType == BUTTON || elementType == SELECT) {
      return new MarkerBox(parent, htmlAttrs, elementType, document, pageContext);
    }

    if (elementType == PD4ML_LAYOUTBOX) {
      return new FloatBox(parent, htmlAttrs, elementType, document, pageContext);
    }

    if (elementType == PD4ML_INCLUDE) {
      return new TableRowBox(parent, htmlAttrs, elementType, document, pageContext);
    }

    /* forms directly inside a table or a table row get no box */
    if (elementType == FORM) {
      // parent is dereferenced, so a FORM needs a non-null parent. A form placed directly in a
      // TABLE or TR yields null, and callers must accept a null box.
      if (parent.getElementType() == TABLE || parent.getElementType() == TR) {
        return null;
      }
      return new FormBox(parent, htmlAttrs, document);
    }

    // Every INPUT type other than image ends up as a plain BlockBox.
    if (elementType == INPUT) {
      return new BlockBox(parent, htmlAttrs, elementType, document, pageContext);
    }

    if (elementType == HR) {
      return new ReplacedBox(parent, htmlAttrs, document, pageContext);
    }

    // These five element types share the plain BlockBox treatment.
    if (elementType == SPACER ||
        elementType == AUDIO ||
        elementType == DIV ||
        elementType == P ||
        elementType == CENTER) {
      return new BlockBox(parent, htmlAttrs, elementType, document, pageContext);
    }

    if (elementType == PD4ML_PAGE_BREAK) {
      return new FrameBox(parent, htmlAttrs, document);
    }

    if (elementType == PD4ML_PAGE_HEADER ||
        elementType == PD4ML_PAGE_FOOTER) {
      return new HeaderFooterBox(parent, htmlAttrs, elementType, document);
    }

    if (elementType == PD4ML_FOOTNOTE_CAPTION) {
      return new SelectBox(parent, htmlAttrs, document, pageContext);
    }

    if (elementType == PD4ML_ATTACHMENT) {
      return new RubyBox(parent, htmlAttrs, document, pageContext);
    }

    if (elementType == PD4ML_BUTTON) {
      return new ButtonBox(parent, htmlAttrs, document, pageContext);
    }

    // Unmatched element types get a generic BlockElement only when they report block level; inline
    // ones fall through to null.
    if (elementType.isBlockElement()) {
      return new BlockElement(parent, htmlAttrs, elementType, document, pageContext);
    }
    return null;
  }

  /*
   * Put box under layout. The offsets are the outer upper left corner;
   * margin, border and padding get added to reach the content position.
   */
  public void layout(int offsetX, int offsetY) {

    // Order matters. Layout is prepared and reset first, and then styles are applied with
    // paddingSet true, so paddings already on the box are kept. Margins and borders are read after
    // that, so the position below uses fresh values.
    prepareLayout();
    resetLayout();
    applyStyles(this, true);

    // Only the horizontal offset is clamped at 0. Example: offsetX -5 with a left margin 10,
    // border 1 and padding 2 gives x = 0+10+1+2 = 13.
    offsetX = Math.max(0, offsetX);

    setX(offsetX +
         getMarginLeft() +
         getLeftBorderWidth() +
         getPaddingLeft()
         );

    setY(offsetY +
         getMarginTop() +
         getTopBorderWidth() +
         getPaddingTop()
         );
    return;
  }

  public Document getDocument() {
    return this.document;
  }

  public Container getParent() {
    return parent;
  }

  public HashMap getAttributes() {
    return attributes;
  }

  public void setAttribute(String name, Object value) {
    // The map is cloned before the write, so the map object held before the call stays unchanged.
    // attributes must be non-null here, or clone() fails.
    attributes = (HashMap)attributes.clone();
    attributes.put(name, value);
    return;
	}

  /*
   * Boxes inherit just a subset of attributes starting from the level up.
   * Boxes form a tree structure dual to the tags structure.
   *
   * @param attr attribute name
   * @param inherit whether to look the attribute up in the parent
   */
  public String getStringAttribute(String attr, String defaultValue, boolean inherit) {

    // A box without attributes always yields the default and does not consult its parent.
    if (attributes == null) {
      return defaultValue;
    }

    Object o = attributes.get(attr);

    if (o == null) {
      // A missing key falls back to the parent only when inheritance is requested, a parent
      // exists, and shouldInherit allows the key for this parent/child type pair.
      if ((!inherit) || (parent == null) ||
          (!shouldInherit(attr, parent.getElementType(), getElementType()))) {
        return defaultValue;
      }
      // This guard keeps a box registered as its own parent from recursing forever.
      if (parent == this) {
        return defaultValue;
      }
      // The parent must be a RenderBox for this cast. The call keeps inheritance on, so the lookup
      // climbs until it finds a value, meets a blocked key or reaches the root.
      return ((RenderBox)parent).getStringAttributeOrDefault(attr, defaultValue);
    }
    // Values that are not strings, such as Integer, Color or LengthValue, come back through
    // toString().
    return o.toString();
  }

  /*
   * Get attribute searching backward up to the root/parent.
   */
  public String getStringAttributeOrDefault(String attr, String defaultValue) {
    return getStringAttribute(attr, defaultValue, true);
  }

  public java.awt.Color getColorAttribute(String attr, Color defaultValue, boolean inherit) {

    if (attributes == null) {
      return defaultValue;
    }

    Object o = attributes.get(attr);

    if (o == null) {
      // Unlike the string and int lookups, colour inheritance does not consult shouldInherit. With
      // inherit true even background-color climbs to the parent.
      if ((!inherit) || (parent == null)) {
        return defaultValue;
      }
      return parent.getColorAttribute(attr, defaultValue, true);
    }
    // "transparent" and "inherit" give null, and the border and background painters skip drawing
    // on a null colour.
    if ("transparent".equalsIgnoreCase(o.toString()) ||
        "inherit".equalsIgnoreCase(o.toString())) {
      return null;
    }
    // Any stored value that is not a Color, such as an unparsed string, yields the default.
    if (o instanceof Color) {
      return (Color)o;
    } else {
      return defaultValue;
    }
  }

  public String[] getStringArrayAttribute(String attr, boolean inherit) {

    if (attributes == null) {
      return null;
    }
    Object o = attributes.get(attr);

    // The own value is used when not inheriting, or when it is present and is not a String[] whose
    // first element is "". Example: {"Serif"} is returned directly, while {""} means "take the
    // parent's value". A single String is wrapped in a one-element array.
    if (!inherit || (o != null && (!(o instanceof String[]) || !"".equalsIgnoreCase(((String[])o)[0]) ))) {
      if (o == null) {
        return null;
      }
      if (o instanceof String) {
        return new String[] {(String)o};
      }
      if (o instanceof String[]) {
        return (String[])o;
      }
      return null;
    }

    /* in case empty string has been put in the attributes */
    if (parent == null || !shouldInherit(attr, parent.getElementType(), getElementType())) {
      return null;
    }
    // This point is reached with inheritance on and either no value or a {""} marker. A missing
    // parent or a blocked key has already returned null above; otherwise the parent resolves
    // recursively.
    return parent.getStringArrayAttribute(attr, true);
  }

  public int getIntAttribute(String attr, int defaultValue, boolean inherit) {

    if (attributes == null) {
      return defaultValue;
    }

    Object o = attributes.get(attr);

    if (o == null) {
      // These are the same inheritance conditions as in getStringAttribute.
      if ((!inherit) || (parent == null) ||
          (!shouldInherit(attr, parent.getElementType(), getElementType()))) {
        return defaultValue;
      }
      // The parent lookup itself inherits, so the value can come from any ancestor.
      int value = parent.getIntAttributeOrDefault(attr, defaultValue);

      /*
       * widths inherited by cells from their row or by rows from
       * their table are reduced to 1
       */
      if (value > 1 && attr.endsWith("width") &&
          ((parent.getElementType() == TR && (getElementType() == TD || getElementType() == TH)) ||
          (parent.getElementType() == TABLE && getElementType() == TR)
         )) {
        // shouldInherit lets only border *-width keys through for row-to-cell and table-to-row
        // pairs ("width" itself is refused). So, for example, a table's border-left-width 3
        // arrives at a row as 1, and a row's arrives at a cell as 1.
        return 1;
      }
      return value;
    }
    // Integer is returned as stored. Double is truncated toward zero, so 12.9 becomes 12.
    if (o instanceof Integer) {
      return ((Integer)o).intValue();
    }
    if (o instanceof Double) {
      return (int)((Double)o).doubleValue();
    }
    if (o instanceof LengthValue) {
      // Absolute lengths, and any font-size length, return the default here. Relative lengths
      // scale with this box's font size. font-size must be excluded because getFontSize itself
      // calls this method, and resolving against getFontSize would recurse.
      if(!((LengthValue)o).isRelative() || "font-size".equals(attr)) {
        return defaultValue;
      }
      return ((LengthValue)o).toPixels(getFontSize());
    }
    return defaultValue;
  }

  /*
   * Search for attribute parent chain up to the root element.
   */
  public int getIntAttributeOrDefault(String attr, int defaultValue) {
    return getIntAttribute(attr, defaultValue, true);
  }

  /**
   * This lookup never inherits. The fallback covers a missing map, a missing key and unknown value
   * types, while defaultValue is only the base handed to LengthValue.toPixels.
   */
  public int getIntAttributeWithFallback(String attr, int defaultValue, int fallbackValue) {
    if (attributes == null) {
      return fallbackValue;
    }
    Object attrValue = attributes.get(attr);
    if (attrValue == null) {
      return fallbackValue;
    }
    if (attrValue instanceof Integer) {
      return ((Integer)attrValue).intValue();
    }
    if (attrValue instanceof Double) {
      return (int)((Double)attrValue).doubleValue();
    }
    if (attrValue instanceof LengthValue) {
      if(!((LengthValue)attrValue).isRelative()) {
        return ((LengthValue)attrValue).toPixels(defaultValue);
      }
      // relative font-size is resolved against the given value
      if ("font-size".equals(attr)) {
        return ((LengthValue)attrValue).toPixels(defaultValue);
      }
      return ((LengthValue)attrValue).toPixels(getFontSize());
    }
    return fallbackValue;
  }

  /**
   * line-height is read only from this box, not inherited.
   */
  public int getLineHeight() {
    // line height defaults to font size
    int fontSize = getFontSize();
    int lineHeight = fontSize;

    /* line-height can be relative to font-size */
    LengthValue size = getSizeConverter2("line-height");
    // A LengthValue, including a Double converted by getSizeConverter2, is scaled by the font
    // size. Otherwise a positive Integer is used as pixels. Zero, negative or absent values fall
    // back to the font size, e.g. 16 for a 16px font.
    if (size != null) {
      lineHeight = size.toPixels(fontSize);
    } else {
      lineHeight = getIntAttribute("line-height", -1, false);
      if (lineHeight > 0) {
        // css unit
      } else {
        lineHeight = fontSize;
      }
    }

    return lineHeight;
  }

  public int getFontSize() {

    // The first computed size is cached. A later font-size change on this box does not show until
    // cachedFontSize is reset to a value of 0 or less.
    if (cachedFontSize > 0) {
      return cachedFontSize;
    }

    int fontSize = -1;
    // Only the own value is read here. It is -1 when absent and also for any LengthValue, since
    // getIntAttribute returns the default for font-size lengths; those are resolved below against
    // a base.
    fontSize = getIntAttribute("font-size", -1, false);

    if (fontSize < 0) {
      /* tables do not inherit the font size of their parent */
      if (parent != null && getElementType() != TABLE) {
        fontSize = parent.getFontSize();
        int fSize = getIntAttributeWithFallback("font-size", fontSize, -1);
        if (fSize > 0) fontSize = fSize;
      }
    }

    // Root boxes, and tables whose own font-size is not a plain number, start from the document's
    // base size and resolve their own length against that.
    if (fontSize == -1) {
      fontSize = getDocument().getBaseFontSize();
      int fSize = getIntAttributeWithFallback("font-size", fontSize, -1);
      if (fSize > 0) fontSize = fSize;
    }

    // The cache is a short, and the initial -1 marks "not computed".
    cachedFontSize = (short)fontSize;

    return fontSize;
  }

  public LengthValue getSizeConverter2(String key) {
    // Double values are converted through the document data cache and written back into this box's
    // current map, so the next call finds the LengthValue directly. Missing keys and other types
    // give null.
    if (attributes == null) return null;
    Object value  = attributes.get(key);
    if ( value instanceof LengthValue) return (LengthValue)value;
    if ( !(value instanceof Double) ) return null;
    LengthValue size = getDocument().getDataCache().getSizeConverter((Double) value);
    /* keep the converted value */
    attributes.put(key, (LengthValue)size);
    return size;
  }

  private static boolean shouldInherit(String key, ElementType p, ElementType child) {
    if (key.equals("height")) return false;
    if (key.equals("width")) return false;
    if (key.equals("text-align") && p == TABLE) return false;
    if (key.equals("vertical-align") && p == TABLE) return false;
    // Border keys never inherit, except *-width keys from TR to TD/TH and from TABLE to TR, which
    // getIntAttribute then clamps to 1.
    if (key.startsWith("border")) {
      if (key.endsWith("width") &&
          ((p == TR && (child == TD || child == TH)) || (p == TABLE && child == TR))
         ) {
        return true;
      }
      return false;
    }
    if (key.startsWith("margin")) return false;
    if (key.startsWith("padding")) return false;
    if (key.equals("display")) return false;
    if (key.equals("background-color")) return false;
    if (key.equals("left")) return false;
    if (key.equals("right")) return false;
    if (key.equals("top")) return false;
    if (key.equals("bottom")) return false;
    return true;
  }

  public ElementType getElementType() {
    return elementType;
  }

  /**
   * Subclasses own the child list, block-level status and child layout; the paint, anchor and size
   * methods here iterate children only through these two accessors.
   */
  public abstract Container getChild(int index);

  public abstract int getChildCount();

  public abstract boolean isBlockLevel();

  public abstract void layoutChildren(LayoutArea area, int offset);

  public void paintChildren(int baseX, int baseY, final Rectangle clip, Graphics g) {

    // A hidden box skips its whole subtree. This base version draws nothing itself, passes
    // baseX/baseY on unchanged, and casts each child to RenderBox.
    if (isHidden()) {
      return;
    }

    for (int i = 0; i < getChildCount(); i++) {
      ((RenderBox)getChild(i)).paintChildren(baseX, baseY, clip, g);
    }
  }

  /**
   * Boxes without text or alt text return null, and the two callbacks below ignore text and
   * comment nodes unless overridden.
   */
  public String getText() {
    return null;
  }

  public String getAlt() {
    return null;
  }

  public void onTextNode(String text) {
  }

  public void onComment(String text) {
  }

  protected int getBorderStyleType(String selector) {
    // Inheritance is requested, but shouldInherit refuses border-*-style keys, so only the box's
    // own style counts. The painters treat results above 0 as patterned (1 dotted, 2 dashed) and
    // results of 0 or less as continuous (0 solid, -1 double).
    String style = getStringAttributeOrDefault(selector, null);

    if (style != null) {
      if ("dotted".equalsIgnoreCase(style)) return 1;
      if ("dashed".equalsIgnoreCase(style)) return 2;
      if ("double".equalsIgnoreCase(style)) return -1;
    }
    /* other styles are painted solid */
    return 0;
  }

  public static int[] computeDashPositions(int borderStyle, int borderWidth, int denominator, int roundedAA) {

    int dashGapVariance = 0;
    // Callers pass the last minus the first pixel coordinate, so adding one turns that into a
    // pixel count. Example: pixels 10..29 are passed as 19 and become 20.
    denominator++;
    // roundedAA carries the painter's maskOffset. When it is 0, mark widths above 7 are handled as
    // if it were 1.
    if (roundedAA == 0) {
      if (borderWidth > 7) {
        roundedAA = 1;
      }
    }
    // Pitch from one mark start to the next: dotted uses 2 or 3 times the width (depending on
    // roundedAA), dashed uses 1.5 times the width, truncated.
    int dashGapPrototype = borderStyle == 1 ? borderWidth * (3 - roundedAA) : (int)(1.5 * borderWidth);
    // The number of marks whose start fits so that one more mark width still ends inside the span.
    int dashGapCount = (denominator + dashGapPrototype - borderWidth)/ dashGapPrototype;

    // Single-mark case. If mark plus pitch overflows, the pitch is stretched so that two marks sit
    // at both ends. Spans shorter than 2.5 widths plus one then get no marks at all, e.g. width 4
    // and span 9 need 11, so an empty array comes back.
    if (dashGapCount == 1) {
      if ((dashGapPrototype + borderWidth) > denominator) {
        dashGapPrototype = denominator - borderWidth;
        dashGapCount = 2;
      }
      if ((borderWidth*2 + borderWidth/2 + 1)  > denominator) {
        return new int [0];
      }
    }
    int[] arr = new int[dashGapCount];

    // Starts are multiples of the pitch. dashGapVariance ends as the pixels left over after the
    // last mark.
    for (int item = 0; item < dashGapCount; item++) {
      arr[item] = (item == 0) ? 0: dashGapPrototype * item;
      if (item == dashGapCount - 1 || arr[item] + borderWidth < denominator) {
        dashGapVariance = denominator - (arr[item] + borderWidth);
      }
    }

    /* distribute the remaining space over the gaps */
    if (dashGapVariance > 0) {
      // The leftover is spread by shifting suffixes one pixel at a time from the last index down.
      // Example: dotted, width 2, span 21, roundedAA 1 gives pitch 4, 5 marks at 0,4,8,12,16 and
      // leftover 3. Three shifts yield 0,4,9,14,19, so the last mark ends exactly at 21.
      for (int i = dashGapCount - 1; i > 0; i--) {
        shiftPositions(arr, i);
        if (--dashGapVariance == 0) break;
        /* this pass is not enough, start again until no variance left */
        if (i == 1 && dashGapVariance > 0) {
          // Setting i to the count makes the loop's decrement restart at the last index for
          // another pass.
          i = dashGapCount;
        }
      }
    }
    return arr;
  }

  private static void shiftPositions(int[] arr, int startIndex) {
    // Adds one to every position from startIndex to the end, keeping earlier marks in place.
    for (int i = startIndex; i < arr.length; i++) {
      arr[i] += 1;
    }
    return;
  }

  protected void paintBorder(int x, int y, Graphics g, int width) {
    // Zero notch width means no clip notch is cut.
    paintBorders(x, y, g, width, 0, 0);
  }

  /**
   * Paints the four borders; solid and double ones first, dotted and dashed ones over them.
   */
  protected void paintBorders(int x, int y, Graphics g, int scaledWidth, int lineWidth, int lineHeight) {

    // Drawing on the layout graphics type is skipped entirely.
    if (g instanceof PD4LayoutGraphics) {
      return;
    }

    // Left and top receive these as (c1, c2), while right and bottom receive them swapped. As a
    // result pickBorderColor's inset darkens the left and top and lightens the right and bottom,
    // and outset does the reverse.
    final Color lightColor = new Color(0xECE9D8);
    final Color darkColor = new Color(0xACA899);

    /* default border color */
    Color lCol = this instanceof ImageBox ? Color.black : new Color(0xECE9D8);
    // All four sides share one default: black for image boxes, the light shade otherwise.
    Color tCol = lCol;
    Color rCol = lCol;
    Color bCol = lCol;

    Shape savedClip = null;
    boolean clipSet = false;

    /* clip out a notch of lineWidth pixels in the top edge, lineHeight pixels from the left */
    if (lineWidth > 0) {
      // The clip is the outer box minus a notch in the top edge, so no top border is painted
      // there. The notch starts lineHeight plus left margin and border from the outer left, is
      // lineWidth wide, and dips to the content top. Example: outer left 0, no margin, border 1,
      // lineHeight 10, lineWidth 40 gives a gap from x 11 to 51.
      int leftMost   = x - getPaddingLeft() - getLeftBorderWidth() - getMarginLeft();
      int topMost    = y - getPaddingTop() - getTopBorderWidth() - getMarginTop();
      int rightMost  = leftMost + getOuterWidth();
      int bottomMost = topMost + getOuterHeight();
      int heightLine = topMost + getMarginTop() + getTopBorderWidth() + getPaddingTop();
      int leftSide   = lineHeight + getMarginLeft() + getLeftBorderWidth();
      int[] x2 =
      {
        leftMost,
        leftMost + leftSide,
        leftMost + leftSide,
        leftMost + leftSide + lineWidth,
        leftMost + leftSide + lineWidth,
        rightMost,
        rightMost,
        leftMost
      };
      int[] y2 =
      {
        topMost,
        topMost,
        heightLine,
        heightLine,
        topMost,
        topMost,
        bottomMost,
        bottomMost
      };
      Polygon polygon = new Polygon(x2, y2, 8);
      // The previous clip is kept and restored once all sides are painted.
      savedClip = g.getClip();
      clipSet = true;
      g.setClip(polygon);
    }

    // Screen and other graphics use 1: it adds a pixel to 1px pattern marks and is passed to
    // computeDashPositions as roundedAA. The PDF device uses 0.
    int maskOffset = 1;
    if (g instanceof PD4Device) {
      maskOffset = 0;
      if (getElementType() == TABLE) {
        // Tables on the PDF device take their vertical position from pdfY instead of the given y.
        y = ((TocTable)this).pdfY;
      }
    }
    boolean tableCollapsed = false;
    if (this instanceof TableBox) tableCollapsed = true;

    Color colorCopy = g.getColor();

    // Two passes are made. Continuous sides (style 0 or less) go first, and dotted or dashed ones
    // follow, so their marks lie over the corners of continuous neighbours.
    int leftStyle = getBorderStyleType("border-left-style");
    int topStyle = getBorderStyleType("border-top-style");
    int rightStyle = getBorderStyleType("border-right-style");
    int bottomStyle = getBorderStyleType("border-bottom-style");
    if (leftStyle <= 0) {
      paintLeftBorder(x, y, g, lightColor, darkColor, lCol, maskOffset, tableCollapsed);
    }
    if (topStyle <= 0) {
      paintTopBorder(x, y, g, lightColor, darkColor, tCol, maskOffset, tableCollapsed);
    }
    if (rightStyle <= 0) {
      paintRightBorder(x, y, g, lightColor, darkColor, rCol, maskOffset, tableCollapsed);
    }
    if (bottomStyle <= 0) {
      paintBottomBorder(x, y, g, lightColor, darkColor, bCol, maskOffset, tableCollapsed);
    }
    if (leftStyle > 0)
      paintLeftBorder(x, y, g, lightColor, darkColor, lCol, maskOffset, tableCollapsed);
    if (rightStyle > 0)
      paintRightBorder(x, y, g, lightColor, darkColor, rCol, maskOffset, tableCollapsed);
    if (topStyle > 0)
      paintTopBorder(x, y, g, lightColor, darkColor, tCol, maskOffset, tableCollapsed);
    if (bottomStyle > 0)
      paintBottomBorder(x, y, g, lightColor, darkColor, bCol, maskOffset, tableCollapsed);

    // The clip is restored only if one was set; the colour is always restored.
    if (clipSet) g.setClip(savedClip);
    g.setColor(colorCopy);
    return;
  }

  private void paintBottomBorder(int x, int y, Graphics g, Color c1, Color c2, Color defaultColor, int maskOffset, boolean tableCollapsed) {
    Color color;
    if (getBottomBorderWidth() > 0) {
      // Colour precedence: border-bottom-color, then for cells the bordercolor of the grandparent
      // (the table via its row), for tables their own bordercolor, and otherwise the shaded
      // colour. A null result, e.g. transparent, skips drawing.
      color = pickBorderColor(c2, c1, defaultColor, "border-bottom-style");
      Color borderColor = getColorAttribute("border-bottom-color", (Color)null, false);
      if (borderColor == null) {
        if (this instanceof TableBox) {
          borderColor = getParent().getParent().getColorAttribute("bordercolor", color, false);
        } else if (this instanceof TocTable) {
          borderColor = getColorAttribute("bordercolor", color, false);
        } else {
          borderColor = color;
        }
      }
      // The vertical extent normally comes from the content height. Tables on the PDF device use
      // pdfHeight, and the printable area is widened by the shift plus bottom border width; the
      // call at the end takes off the same amount.
      int adjustY = getContentHeight();
      if (g instanceof PD4Device) {
        if (this instanceof TocTable) {
          adjustY = ((TocTable)this).pdfHeight;
          ((PD4Device)g).modifyPrintableArea(((TocTable)this).getPrintableAreaShift() +
              getBottomBorderWidth());
        }
      }

      int borderStyle = getBorderStyleType("border-bottom-style");
      if (borderColor != null) {
        g.setColor(borderColor);
        // For a 1px border, left and length are the inclusive outer ends across the left and right
        // borders, and lineY lies just below the bottom padding.
        if (getBottomBorderWidth() == 1) {
          int left = x - getPaddingLeft() - getLeftBorderWidth();
          int length = x + getContentWidth() + getPaddingRight() + getRightBorderWidth() - 1;
          int lineY = y + adjustY + getPaddingBottom();
          if (borderStyle > 0) {
            // item is how many 5px steps come before the 4px ones, so the last mark lands on left.
            // Example: left 0, length 19, maskOffset 1 gives item 22 % 4 = 2, so marks fall at 18,
            // 13, 8, 4 and 0, each 2px wide.
            int item = (length - left + 1 + 4 - getBottomBorderWidth() - maskOffset) % 4;
            int plus = 0;
            for (int pos = length - maskOffset; pos >= left; pos -= 4 + plus) {
              if (borderStyle == 2) {
                g.fillRect(pos, lineY, getBottomBorderWidth() + maskOffset, getBottomBorderWidth());
              } else {
                g.fillOval(pos, lineY, getBottomBorderWidth() + maskOffset, getBottomBorderWidth());
              }
              plus = item--;
              if (plus < 1) plus = 0;
              else plus = 1;
            }
          } else {
            g.drawLine(left, lineY, length, lineY);
          }
        } else {
          // Dots are one border width long and dashes two. Either length is passed to
          // computeDashPositions as its mark width, over the span m2 - m1.
          if (borderStyle > 0) {
            int m1 = x - getPaddingLeft() - getLeftBorderWidth();
            int m2 = x + getContentWidth() + getPaddingRight() + getRightBorderWidth() - 1;
            int lineY = y + adjustY + getPaddingBottom();
            int gapSize = getBottomBorderWidth();
            int gap = borderStyle == 1 ? gapSize : gapSize*2;
            int positions[] = computeDashPositions(borderStyle, gap, m2 - m1, maskOffset);
            for (int k = 0; k < positions.length; k++) {
              if (borderStyle == 1) {
                // On screen, 2px dots are filled squares rather than ovals.
                if (maskOffset == 1 && gapSize == 2) {
                  g.fillRect(m1 + positions[k], lineY, gapSize, gapSize);
                } else {
                  g.fillOval(m1 + positions[k], lineY, gapSize, gapSize);
                }
              } else {
                g.fillRect(m1 + positions[k], lineY, gapSize*2, gapSize);
              }
            }
          } else {
            // A solid border is a trapezoid: the outer edge spans the full width, and the inner
            // edge is inset by the left and right border widths, giving mitred corners.
            int[] x2 = new int[4];
            int[] y2 = new int[4];
            x2[0] = x - getPaddingLeft() - getLeftBorderWidth();
            x2[1] = x + getContentWidth() + getPaddingRight() + getRightBorderWidth();
            x2[2] = x2[1] - getRightBorderWidth();
            x2[3] = x2[0] + getLeftBorderWidth();

            y2[0] = y + adjustY + getPaddingBottom() + getBottomBorderWidth();
            y2[1] = y2[0];
            y2[2] = y2[0] - getBottomBorderWidth();
            y2[3] = y2[2];
            // Double (-1) draws only the outer and inner edge lines of that trapezoid.
            if (borderStyle == 0) {
              g.fillPolygon(x2, y2, 4);
            } else {
              g.drawLine(x2[0], y2[0], x2[1], y2[1]);
              g.drawLine(x2[2], y2[2], x2[3], y2[3]);
            }
          }
        }
      }
      // This reverses the printable-area shift made before drawing, and it runs even when no
      // colour was drawn.
      if (this instanceof TocTable && g instanceof PD4Device) {
        int unscaledHeight = ((TocTable)this).pdfHeight;
        ((PD4Device)g).modifyPrintableArea(-getBottomBorderWidth() - ((TocTable)this).getPrintableAreaShift());
      }
    }
    return;
  }

  private void paintRightBorder(int x, int y, Graphics g, Color c1, Color c2, Color defaultColor, int maskOffset, boolean tableCollapsed) {
    Color color, borderColor;
    if (getRightBorderWidth() > 0) {
      // Colour selection follows the same chain as the bottom border; the shading pair is swapped
      // so that inset lightens this side.
      color = pickBorderColor(c2, c1, defaultColor, "border-right-style");
      /* border-right-color->bordercolor->default */
      borderColor = getColorAttribute("border-right-color", (Color)null, false);
      int adjustY = getContentHeight();
      if (g instanceof PD4Device) {
        if (this instanceof TocTable) {
          adjustY = ((TocTable)this).pdfHeight;
        }
      }
      if (borderColor == null) {
        if (this instanceof TableBox) {
          borderColor = getParent().getParent().getColorAttribute("bordercolor", color, false);
        } else if (this instanceof TocTable) {
          borderColor = getColorAttribute("bordercolor", color, false);
        } else {
          borderColor = color;
        }
      }
      int borderStyle = getBorderStyleType("border-right-style");
      if (borderColor != null) {
        g.setColor(borderColor);
        if (getRightBorderWidth() == 1) {
          // For a 1px border the column sits just right of the right padding and runs inclusively
          // from the outer top to the outer bottom, covering the border corners.
          int lineX = x + getContentWidth() + getPaddingRight();
          int top = y - getPaddingTop() - getTopBorderWidth();
          int length = y + adjustY + getPaddingBottom() + getBottomBorderWidth() - 1;
          if (borderStyle > 0) {
            // This uses the same 5px/4px step scheme as the bottom border, walking upward from the
            // bottom end.
            int item = (length - top + 1 + 4 - getRightBorderWidth() - maskOffset) % 4;
            int plus = 0;
            for (int pos = length - maskOffset; pos >= top; pos -= 4 + plus) {
              if (borderStyle == 2) {
                g.fillRect(lineX, pos, getRightBorderWidth(), getRightBorderWidth() + maskOffset);
              } else {
                g.fillOval(lineX, pos, getRightBorderWidth(), getRightBorderWidth() + maskOffset);
              }
              plus = item--;
              if (plus < 1) plus = 0;
              else plus = 1;
            }
          } else {
            g.drawLine(lineX, top, lineX, length);
          }
        } else {
          if (borderStyle > 0) {
            // Vertical dots and dashes along the same column, laid out by computeDashPositions
            // over the full outer height.
            int lineX = x + getContentWidth() + getPaddingRight();
            int top = y - getPaddingTop() - getTopBorderWidth();
            int m2 = y + adjustY + getPaddingBottom() + getBottomBorderWidth() - 1;
            int gap2 = getRightBorderWidth();
            int gap = borderStyle == 1 ? gap2 : gap2*2;
            int positions2[] = computeDashPositions(borderStyle, gap, m2 - top, maskOffset);
            for (int k = 0; k < positions2.length; k++) {
              if (borderStyle == 1) {
                if (maskOffset == 1 && gap2 == 2) {
                  g.fillRect(lineX, top + positions2[k], gap2, gap2);
                } else {
                  g.fillOval(lineX, top + positions2[k], gap2, gap2);
                }
              } else {
                g.fillRect(lineX, top + positions2[k], gap2, gap2*2);
              }
            }
          } else {
            int[] x7 = new int[4];
            int[] y7 = new int[4];
            // The outer vertical edge spans the full outer height, and the inner edge is shortened
            // by the top and bottom border widths.
            x7[0] = x + getContentWidth() + getPaddingRight() + getRightBorderWidth();
            x7[1] = x7[0];
            x7[2] = x7[1] - getRightBorderWidth();
            x7[3] = x7[2];

            y7[0] = y - getPaddingTop() - getTopBorderWidth();
            y7[1] = y + adjustY + getPaddingBottom() + getBottomBorderWidth();
            y7[2] = y7[1] - getBottomBorderWidth();
            y7[3] = y7[0] + getTopBorderWidth();


            if (borderStyle == 0) {
              g.fillPolygon(x7, y7, 4);
            } else {
              g.drawLine(x7[0], y7[0], x7[1], y7[1]);
              g.drawLine(x7[2], y7[2], x7[3], y7[3]);
            }
          }
        }
      }
    }
    return;
  }

  /**
   * Renders element's top border.
   */
  private void paintTopBorder(int x, int y, Graphics g, Color c1, Color c2, Color defaultColor, int maskOffset, boolean tableCollapsed) {
    if (getTopBorderWidth() > 0) {
      // The shading pair is passed unswapped, so inset picks the dark shade here; the colour chain
      // matches the other sides.
      Color color = pickBorderColor(c1, c2, defaultColor, "border-top-style");
      /* border-top-color->bordercolor->default */
      Color borderColor = getColorAttribute("border-top-color", (Color)null, false);
      if (borderColor == null) {
        if (this instanceof TableBox) {
          borderColor = getParent().getParent().getColorAttribute("bordercolor", color, false);
        } else if (this instanceof TocTable) {
          borderColor = getColorAttribute("bordercolor", color, false);
        } else {
          borderColor = color;
        }
      }
      int borderStyle = getBorderStyleType("border-top-style");
      if (borderColor != null) {
        g.setColor(borderColor);
        if (getTopBorderWidth() == 1) {
          // The top line runs along the outer top edge between the same inclusive left and right
          // ends as the bottom border.
          int left = x - getPaddingLeft() - getLeftBorderWidth();
          int length = x + getContentWidth() + getPaddingRight() + getRightBorderWidth() - 1;
          int lineY = y - getPaddingTop() - getTopBorderWidth();
          if (borderStyle > 0) {
            int item = (length - left + 1 + 4 - getTopBorderWidth() - maskOffset) % 4;
            int plus = 0;
            for (int pos = length - maskOffset; pos >= left; pos -= 4 + plus) {
              if (borderStyle == 2) {
                g.fillRect(pos, lineY, getTopBorderWidth() + maskOffset, getTopBorderWidth());
              } else {
                g.fillOval(pos, lineY, getTopBorderWidth() + maskOffset, getTopBorderWidth());
              }
              plus = item--;
              if (plus < 1) plus = 0;
              else plus = 1;
            }
          } else {
            g.drawLine(left, lineY, length, lineY);
          }
        } else {
          // Dashes and dots start at the outer left and cover the full outer width.
          if (borderStyle > 0) {
            int m1 = x - getPaddingLeft() - getLeftBorderWidth();
            int length = x + getContentWidth() + getPaddingRight() + getRightBorderWidth() - 1;
            int lineY = y - getPaddingTop() - getTopBorderWidth();
            int gapSize = getTopBorderWidth();
            int gap = borderStyle == 1 ? gapSize : gapSize*2;
            int positions[] = computeDashPositions(borderStyle, gap, length-m1, maskOffset);
            for (int k = 0; k < positions.length; k++) {
              if (borderStyle == 1) {
                if (maskOffset == 1 && gapSize == 2) {
                  g.fillRect(m1 + positions[k], lineY, gapSize, gapSize);
                } else {
                  g.fillOval(m1 + positions[k], lineY, gapSize, gapSize);
                }
              } else {
                g.fillRect(m1 + positions[k], lineY, gapSize*2, gapSize);
              }
            }
          } else {
            // The outer top edge is full width, and the inner edge sits one top-border width
            // lower, inset by the side widths.
            int[] x2 = new int[4];
            int[] y2 = new int[4];
            x2[0] = x - getPaddingLeft() - getLeftBorderWidth();
            x2[1] = x + getContentWidth() + getPaddingRight() + getRightBorderWidth();
            x2[2] = x2[1] - getRightBorderWidth();
            x2[3] = x2[0] + getLeftBorderWidth();

            y2[0] = y - getPaddingTop() - getTopBorderWidth();
            y2[1] = y2[0];
            y2[2] = y2[0] + getTopBorderWidth();
            y2[3] = y2[2];
            if (borderStyle == 0) {
              g.fillPolygon(x2, y2, 4);
            } else {
              g.drawLine(x2[0], y2[0], x2[1], y2[1]);
              g.drawLine(x2[2], y2[2], x2[3], y2[3]);
            }
          }
        }
      }
    }
    return;
  }

  private void paintLeftBorder(int x, int y, Graphics g, Color c1, Color c2, Color defaultColor, int maskOffset, boolean tableCollapsed) {
    Color color;
    if (getLeftBorderWidth() > 0) {
      // The shading is unswapped like the top border. On the PDF device a table's height comes
      // from pdfHeight just as for the other sides.
      color = pickBorderColor(c1, c2, defaultColor, "border-left-style");
      /* border-left-color->bordercolor->default */
      Color borderColor = getColorAttribute("border-left-color", (Color)null, false);
      int adjustY = getContentHeight();
      if (g instanceof PD4Device) {
        if (this instanceof TocTable) {
          adjustY = ((TocTable)this).pdfHeight;
        }
      }
      if (borderColor == null) {
        if (this instanceof TableBox) {
          borderColor = getParent().getParent().getColorAttribute("bordercolor", color, false);
        } else if (this instanceof TocTable) {
          borderColor = getColorAttribute("bordercolor", color, false);
        } else {
          borderColor = color;
        }
      }
      int borderStyle = getBorderStyleType("border-left-style");
      if (borderColor != null) {
        g.setColor(borderColor);
        if (getLeftBorderWidth() == 1) {
          // For a 1px border the column sits at the outer left. The solid line ends at the last
          // pixel of the bottom padding.
          int lineX = x - getPaddingLeft() - getLeftBorderWidth();
          int top = y - getPaddingTop() - getTopBorderWidth();
          int length = y + adjustY + getPaddingBottom() - 1;
          if (borderStyle > 0) {
            // Patterned marks extend through the bottom border width as well, using the same step
            // scheme as the other sides.
            int bottom = length + getBottomBorderWidth();
            int item = (bottom - top + 1 + 4 - getLeftBorderWidth() - maskOffset) % 4;
            int plus = 0;
            for (int pos = bottom - maskOffset; pos >= top; pos -= 4 + plus) {
              if (borderStyle == 2) {
                g.fillRect(lineX, pos, getLeftBorderWidth(), getLeftBorderWidth() + maskOffset);
              } else {
                g.fillOval(lineX, pos, getLeftBorderWidth(), getLeftBorderWidth() + maskOffset);
              }
              plus = item--;
              if (plus < 1) plus = 0;
              else plus = 1;
            }
          } else {
            g.drawLine(lineX, top, lineX, length);
          }
        } else {
          if (borderStyle > 0) {
            // Vertical dots and dashes run from the outer top through the bottom border.
            int lineX = x - getPaddingLeft() - getLeftBorderWidth();
            int top = y - getPaddingTop() - getTopBorderWidth();
            int m2 = y + adjustY + getPaddingBottom() - 1 + getBottomBorderWidth();
            int gapSize = getLeftBorderWidth();
            int gap = borderStyle == 1 ? gapSize : gapSize*2;
            int positions[] = computeDashPositions(borderStyle, gap, m2 - top, maskOffset);
            for (int k = 0; k < positions.length; k++) {
              if (borderStyle == 1) {
                if (maskOffset == 1 && gapSize == 2) {
                  g.fillRect(lineX, top + positions[k], gapSize, gapSize);
                } else {
                  g.fillOval(lineX, top + positions[k], gapSize, gapSize);
                }
              } else {
                g.fillRect(lineX, top + positions[k], gapSize, gapSize*2);
              }
            }
          } else {
            int[] x5 = new int[4];
            int[] y5 = new int[4];
            // y5 traces outer top, outer bottom, inner bottom (bottom border removed) and inner
            // top (y minus top padding), i.e. one top-border width below the outer top.
            x5[0] = x - getPaddingLeft() - getLeftBorderWidth();
            x5[1] = x5[0];
            x5[2] = x - getPaddingLeft();
            x5[3] = x5[2];

            y5[0] = y - getPaddingTop() - getTopBorderWidth();
            y5[1] = y5[0] + getPaddingTop() + getTopBorderWidth() +
                adjustY + getPaddingBottom() + getBottomBorderWidth();
            y5[2] = y5[1] - getBottomBorderWidth();
            y5[3] = y5[2] - adjustY - getPaddingTop() - getPaddingBottom();
            if (borderStyle == 0) {
              g.fillPolygon(x5, y5, 4);
            } else {
              g.drawLine(x5[0], y5[0], x5[1], y5[1]);
              g.drawLine(x5[2], y5[2], x5[3], y5[3]);
            }
          }
        }
      }
    }
    return;
  }

  private Color pickBorderColor(Color c1, Color c2, Color defaultColor, String attr) {
    // Inheritance is requested, but border style keys are blocked, so only the own style counts.
    // Without one, cells default to inset and tables to outset, and other boxes keep the unshaded
    // default. Styles other than inset or outset also return the default.
    String style = getStringAttributeOrDefault(attr, (String)null);
    if (style == null) {
      if (this instanceof TableBox) {
        style = "inset";
      } else if (this instanceof TocTable) {
        style = "outset";
      } else {
        return defaultColor;
      }
    }
    /* only "inset" and "outset" change the shading color */
    if (style.equalsIgnoreCase("inset")) {
      defaultColor = c2;
    } else if (style.equalsIgnoreCase("outset")) {
      defaultColor = c1;
    }
    return defaultColor;
  }

  /**
   * These side hooks return false here, so childMap in applyStyles stays 0 unless they report a
   * side.
   */
  boolean hasTopSide() {
    return false;
  }

  boolean hasLeftSide() {
    return false;
  }

  boolean hasRightSide() {
    return false;
  }

  boolean hasBottomSide() {
    return false;
  }

  /**
   * Reads margins, borders and (unless already set) paddings from the attributes.
   * Table cells take their borders from the table's border, frame and rules attributes.
   */
  protected void applyStyles(RenderBox box, boolean paddingSet) {

    // The font size serves as the base when a margin is a LengthValue. Margins are read with
    // getIntAttributeWithFallback, so they never inherit and default to 0.
    int fontSize = getFontSize();
    int doublePix = 0;

    // Table cells get no margins set here.
    if (!(this instanceof TableBox)) {
      setMarginLeft(getIntAttributeWithFallback("margin-left", fontSize, 0));
      setMarginTop(getIntAttributeWithFallback("margin-top", fontSize, 0));
      setMarginRight(getIntAttributeWithFallback("margin-right", fontSize, 0));
      setMarginBottom(getIntAttributeWithFallback("margin-bottom", fontSize, 0));
    }

    if (this instanceof TableBox) {
      /* the cell reads border, rules and frame of its table */
      int tableBorder = getParent().getParent().getIntAttribute("table-border", -1, false);
      // table-border -1 means the attribute is absent, and 0 means an explicit "no border", which
      // skips the whole frame and rules handling. A positive value is the border width.
      if (tableBorder != 0) {
        String rules = getParent().getParent().getStringAttribute("rules", (String)null, false);
        String frame = getParent().getParent().getStringAttribute("frame", (String)null, false);
        // With a positive border, missing rules and frame default to "all" and "box".
        if (rules == null && tableBorder > 0) {
          rules = "all";
        }
        if (frame == null && tableBorder > 0) {
          frame = "box";
        }
        /* side bits: 8 left, 4 top, 2 right, 1 bottom */
        int childMap = 0;
        // frameMap follows applyRulesMask's bits: 1 bottom, 2 right, 4 top, 8 left. So hsides is 5
        // (top and bottom) and vsides is 10 (left and right). An unknown frame value leaves 0.
        int frameMap = 0;

        // childMap collects one bit per side reported by the hooks; with the hooks above returning
        // false it stays 0.
        if (hasTopSide()) {
          childMap += 8;
        }
        if (hasBottomSide()) {
          childMap += 4;
        }
        if (hasLeftSide()) {
          childMap += 2;
        }
        if (hasRightSide()) {
          childMap++;
        }

        if (frame != null) {
          if ("above".equalsIgnoreCase(frame)) {
            frameMap = 4;
          } else if ("below".equalsIgnoreCase(frame)) {
            frameMap = 1;
          } else if ("hsides".equalsIgnoreCase(frame)) {
            frameMap = 5;
          } else if ("vsides".equalsIgnoreCase(frame)) {
            frameMap = 10;
          } else if ("lhs".equalsIgnoreCase(frame)) {
            frameMap = 8;
          } else if ("rhs".equalsIgnoreCase(frame)) {
            frameMap = 2;
          } else if ("void".equalsIgnoreCase(frame)) {
            frameMap = 0;
          } else if ("box".equalsIgnoreCase(frame) || "border".equalsIgnoreCase(frame)) {
            frameMap = 15;
            if (rules == null) {
              rules = "all";
            }
          }
          // A frame that names at least one side, with no border attribute, counts as a 1px
          // border.
          if (tableBorder < 0 && frameMap > 0) {
            tableBorder = 1;
          }
        }

        // rules="all" alone also counts as a 1px border.
        if (tableBorder < 0 && rules != null) {
          if ("all".equalsIgnoreCase(rules)) {
            tableBorder = 1;
          }
        }

        if (rules != null) {
          // By Java precedence (& before ^ before |), rows means (childMap & frameMap) |
          // ((childMap & 5) ^ 5). With childMap 0 this is 0 for none, 5 for rows, 10 for cols and
          // 15 for all.
          if ("none".equalsIgnoreCase(rules)) {
            applyRulesMask(childMap & frameMap);
          } else if ("rows".equalsIgnoreCase(rules)) {
            applyRulesMask(childMap & frameMap | childMap & 5 ^ 5);
          } else if ("cols".equalsIgnoreCase(rules)) {
            applyRulesMask(childMap & frameMap | childMap & 10 ^ 10);
          } else if ("all".equalsIgnoreCase(rules)) {
            // Under rules="all", a frame with no sides is promoted to the full box unless it is
            // explicitly "void".
            if (frameMap == 0 && !"void".equalsIgnoreCase(frame)) {frameMap = 15;}
            applyRulesMask(childMap & frameMap | childMap ^ 15);
          } else if ("groups".equalsIgnoreCase(rules)) {
          }
        } else {
          // Without rules, the frame mask alone is applied, and only when it names a side.
          if (frameMap > 0) {
            applyRulesMask(childMap & frameMap);
          }
        }
      }

      // tableBorder == 0 overrides anything inside the original block
      String tmp = getStringAttribute("border-left-style", "none", false);
      // The widths are re-read after the masks. With no border (0 or less, as the local value may
      // have been promoted above) and a none or hidden style, where an absent style counts as
      // none, the side is zeroed. Otherwise the cell's own border-*-width wins, and the width set
      // by the mask is the default.
      if (tableBorder <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
        setLeftBorderWidth(0);
      } else {
        setLeftBorderWidth(getIntAttribute("border-left-width",
                                           getLeftBorderWidth(), false));
      }

      tmp = getStringAttribute("border-top-style", "none", false);
      if (tableBorder <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
        setTopBorderWidth(0);
      } else {
        setTopBorderWidth(getIntAttribute("border-top-width", getTopBorderWidth(), false));
      }

      tmp = getStringAttribute("border-right-style", "none", false);
      if (tableBorder <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
        setRightBorderWidth(0);
      } else {
        setRightBorderWidth(getIntAttribute("border-right-width", getRightBorderWidth(), false));
      }

      tmp = getStringAttribute("border-bottom-style", "none", false);
      if (tableBorder <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
        setBottomBorderWidth(0);
      } else {
        setBottomBorderWidth(getIntAttribute("border-bottom-width", getBottomBorderWidth(), false));
      }

    } else  if (this instanceof TocTable) {

      // The same attribute is read twice. NZ keeps -1 for "absent", while tableBorder maps absent
      // to 0, so both absent and 0 give no default width, but only an explicit 0 in NZ skips frame
      // handling below.
      int tableBorderNZ = getIntAttribute("table-border", -1, false);
      int tableBorder   = getIntAttribute("table-border", 0, false);
      String frame = getStringAttribute("frame", (String)null, false);
      String rules = getStringAttribute("rules", (String)null, false);
      // A table with a positive border or rules="all" and no frame is treated as frame="box".
      if (frame == null && (tableBorderNZ > 0 || "all".equalsIgnoreCase(rules))) {
        frame = "box";
      }

      // tableBorder == 0 overrides anything inside the original block
      String tmp = getStringAttribute("border-left-style", "none", false);
      if (tableBorder <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
        setLeftBorderWidth(0);
      } else {
        // A positive border width becomes each side's default, and the table's own border-*-width
        // overrides it. Example: border=2 gives 2 on all four sides.
        setLeftBorderWidth(getIntAttribute("border-left-width",
                                           tableBorder > 0 ? tableBorder : getLeftBorderWidth(), false));
      }

      tmp = getStringAttribute("border-top-style", "none", false);
      if (tableBorder <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
        setTopBorderWidth(0);
      } else {
        setTopBorderWidth(getIntAttribute("border-top-width",
                                          tableBorder > 0 ? tableBorder : getTopBorderWidth(), false));
      }

      tmp = getStringAttribute("border-right-style", "none", false);
      if (tableBorder <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
        setRightBorderWidth(0);
      } else {
        setRightBorderWidth(getIntAttribute("border-right-width",
                                            tableBorder > 0 ? tableBorder : getRightBorderWidth(), false));
      }

      tmp = getStringAttribute("border-bottom-style", "none", false);
      if (tableBorder <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
        setBottomBorderWidth(0);
      } else {
        setBottomBorderWidth(getIntAttribute("border-bottom-width",
                                             tableBorder > 0 ? tableBorder : getBottomBorderWidth(), false));
      }

      // Frame masks apply unless the border is explicitly 0. For border=2 and frame box, mask 15
      // keeps the 2s, and the re-read below keeps them too.
      if (tableBorderNZ != 0) {
        if (frame != null) {
          if ("void".equalsIgnoreCase(frame)) {
            applyRulesMask(0);
          } else if ("above".equalsIgnoreCase(frame)) {
            applyRulesMask(4);
          } else if ("below".equalsIgnoreCase(frame)) {
            applyRulesMask(1);
          } else if ("hsides".equalsIgnoreCase(frame)) {
            applyRulesMask(5);
          } else if ("vsides".equalsIgnoreCase(frame)) {
            applyRulesMask(10);
          } else if ("lhs".equalsIgnoreCase(frame)) {
            applyRulesMask(8);
          } else if ("rhs".equalsIgnoreCase(frame)) {
            applyRulesMask(2);
          } else if ("box".equalsIgnoreCase(frame) || "border".equalsIgnoreCase(frame)) {
            applyRulesMask(15);
            // A full box frame with no border attribute counts as a 1px border for the re-read.
            if (tableBorderNZ < 0) {
              tableBorderNZ = 1;
            }
          }

          /* reread border widths, the frame may have changed them */
          tmp = getStringAttribute("border-left-style", "none", false);
          if (tableBorderNZ <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
            setLeftBorderWidth(0);
          } else {
            setLeftBorderWidth(getIntAttribute("border-left-width", getLeftBorderWidth(), false));
          }

          tmp = getStringAttribute("border-top-style", "none", false);
          if (tableBorderNZ <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
            setTopBorderWidth(0);
          } else {
            setTopBorderWidth(getIntAttribute("border-top-width", getTopBorderWidth(), false));
          }

          tmp = getStringAttribute("border-right-style", "none", false);
          if (tableBorderNZ <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
            setRightBorderWidth(0);
          } else {
            setRightBorderWidth(getIntAttribute("border-right-width", getRightBorderWidth(), false));
          }

          tmp = getStringAttribute("border-bottom-style", "none", false);
          if (tableBorderNZ <= 0 && ("none".equals(tmp) || "hidden".equals(tmp))) {
            setBottomBorderWidth(0);
          } else {
            setBottomBorderWidth(getIntAttribute("border-bottom-width", getBottomBorderWidth(), false));
          }
        }
      }
    } else {
      // For ordinary boxes a border needs an own style other than none or hidden, and an absent
      // style counts as none. The width then comes from the own border-*-width, defaulting to 0.
      String tmp = getStringAttribute("border-left-style", "none", false);
      if ("none".equals(tmp) || "hidden".equals(tmp)) {
        setLeftBorderWidth(0);
      } else {
        setLeftBorderWidth(getIntAttribute("border-left-width", 0, false));
      }

      tmp = getStringAttribute("border-top-style", "none", false);
      if ("none".equals(tmp) || "hidden".equals(tmp)) {
        setTopBorderWidth(0);
      } else {
        setTopBorderWidth(getIntAttribute("border-top-width", 0, false));
      }

      tmp = getStringAttribute("border-right-style", "none", false);
      if ("none".equals(tmp) || "hidden".equals(tmp)) {
        setRightBorderWidth(0);
      } else {
        setRightBorderWidth(getIntAttribute("border-right-width", 0, false));
      }

      tmp = getStringAttribute("border-bottom-style", "none", false);
      if ("none".equals(tmp) || "hidden".equals(tmp)) {
        setBottomBorderWidth(0);
      } else {
        setBottomBorderWidth(getIntAttribute("border-bottom-width", 0, false));
      }
    }

    // Paddings are re-read only when the caller did not keep them. The current padding is the
    // default, and padding keys never inherit, so only own attributes change them.
    if (!paddingSet) {
      setPaddingLeft(getIntAttributeOrDefault("padding-left", getPaddingLeft()));
      setPaddingTop(getIntAttributeOrDefault("padding-top", getPaddingTop()));
      setPaddingRight(getIntAttributeOrDefault("padding-right", getPaddingRight()));
      setPaddingBottom(getIntAttributeOrDefault("padding-bottom", getPaddingBottom()));
    }

    // Marks styles as applied so that the size getters below skip their lazy applyStyles call.
    setDefaultLayout(true);

    return;
  }

  /* side bits: 1 bottom, 2 right, 4 top, 8 left; a set bit ensures at least 1px, a cleared one removes the border */
  private void applyRulesMask(int rulesMask) {
    /* bottom */
    if ((rulesMask & 1<<0) > 0 && getBottomBorderWidth() < 1) {
      // A set bit raises a width below 1 to 1 and keeps larger ones, while a clear bit zeroes that
      // side. Example: mask 5 leaves bottom and top at least 1 and sets right and left to 0.
      setBottomBorderWidth(1);
    } else if ((rulesMask & 1<<0) == 0) {
      setBottomBorderWidth(0);
    }
    /* right */
    if ((rulesMask & 1<<1) > 0 && getRightBorderWidth() < 1) {
      setRightBorderWidth(1);
    } else if ((rulesMask & 1<<1) == 0) {
      setRightBorderWidth(0);
    }
    /* top */
    if ((rulesMask & 1<<2) > 0 && getTopBorderWidth() < 1) {
      setTopBorderWidth(1);
    } else if ((rulesMask & 1<<2) == 0) {
      setTopBorderWidth(0);
    }
    /* left */
    if ((rulesMask & 1<<3) > 0 && getLeftBorderWidth() < 1) {
      setLeftBorderWidth(1);
    } else if ((rulesMask & 1<<3) == 0) {
      setLeftBorderWidth(0);
    }
    return;
  }

  /**
   * Paints background color and background image; returns the image used
   * so that callers can reuse it.
   */
  public ImageResource paintBackground(int x, int y, final Graphics g,
                                   int basicWidth,
                                   ImageResource resource,
                                   boolean ignoreImageLoad) {

    // The painted area is the padding box, widened to basicWidth when that is larger.
    int expandedWidth  = Math.max(getContentWidth() + getPaddingLeft() + getPaddingRight(),
                                  basicWidth);
    int expandedHeight = getContentHeight() + getPaddingTop() + getPaddingBottom();

    // A cell with no content height and no spanned height fills its row's outer height minus its
    // own top and bottom borders.
    if (getContentHeight() == 0 && this instanceof TableBox) {
      if (((TableBox)this).getSpannedHeight() == 0) {
        expandedHeight = (((TableBox)this).getParent().getOuterHeight()) - getTopBorderWidth() - getBottomBorderWidth();
      }
    }

    // A cell in a zero-height row with no spanned height paints neither colour nor image.
    if (!((this instanceof TableBox) && ((TableBox)this).getParent().getOuterHeight() == 0 &&
          ((TableBox)this).getSpannedHeight() == 0)) {

      Color fg = g.getColor();
      Color bgColor = getColorAttribute("background-color", (Color)null, false);
      if (bgColor != null) {
        g.setColor(bgColor);
        // The body is filled from x 0 across its whole outer width and further down than its own
        // height.
        if (getElementType() == BODY) {
          /* extend body fill to the bottom of the current page plus one page */
          int outerHeight = getOuterHeight();
          if (getDocument().isPdfGeneration()) {
            PD4Device device = (PD4Device)g;
            int docVerticalOffset = device.getUserSpaceHeight();
            if (docVerticalOffset > 0) {
              // The height is rounded up to whole pages plus one page per page break. Example:
              // outer 2500, page 1000 and 1 break give (2+1+1)*1000 = 4000.
              outerHeight = (outerHeight/docVerticalOffset + 1 + device.getPageBreaksNr())*docVerticalOffset;
            }
          } else {
            // On screen a fixed 8000 pixels is added below the body.
            outerHeight += 8000;
          }
          g.fillRect(0, y - getPaddingTop(), getOuterWidth(), outerHeight);
        } else {
          g.fillRect(x - getPaddingLeft(),
                     y - getPaddingTop(),
                     expandedWidth,
                     expandedHeight);
        }
        // The caller's drawing colour is restored after the fill.
        g.setColor(fg);
      }
    }
    String image = getStringAttribute("background-image", (String)null, false);
    if (image != null && !image.equalsIgnoreCase("none") && !(
          (this instanceof TableBox) && ((TableBox)this).getParent().getOuterHeight() == 0 &&
          ((TableBox)this).getSpannedHeight() == 0)) {

      String repeat = getStringAttribute("background-repeat", "repeat", false);
      // Positions are inherited, since shouldInherit does not block them. Keyword values are not
      // numbers, so they come back as 0 and are resolved from the strings further down.
      int xpos = getIntAttributeOrDefault("background-position-x", 0);
      int ypos = getIntAttributeOrDefault("background-position-y", 0);
      // An image is loaded only when the caller passed none and loading is allowed. The resource
      // is returned so the caller can hand it back next time.
      if (resource == null && !ignoreImageLoad) {
        resource = loadBackgroundImage(image);
      }
      boolean repeatX = false, repeatY = false, scaleX = false, scaleY = false;
      // Unknown repeat values, such as no-repeat, leave all four flags false, so a single unscaled
      // tile is drawn.
      if (repeat.equalsIgnoreCase("repeat")) {
        repeatX = true;
        repeatY = true;
      } else if (repeat.equalsIgnoreCase("repeat-x")) {
        repeatX = true;
      } else if (repeat.equalsIgnoreCase("repeat-y")) {
        repeatY = true;
      } else if (repeat.equalsIgnoreCase("scale-x")) {
        scaleX = true;
      } else if (repeat.equalsIgnoreCase("scale-y")) {
        scaleY = true;
      } else if (repeat.equalsIgnoreCase("scale-xy")) {
        scaleX = true;
        scaleY = true;
      }

      // Without a usable image (null, or zero or negative size), only the colour has been painted.
      if (resource == null || resource.height <= 0 || resource.width <= 0) {
        return resource;
      }
      // Keywords are consulted only when the numeric position is 0. Example: center with a box 200
      // wide and an image 50 wide gives 100 - 25 = 75.
      if (xpos == 0) {
        /* test for css keywords */
        String xpos2 = getStringAttribute("background-position-x", (String)null, false);
        if (xpos2 != null) {
          if ("left".equalsIgnoreCase(xpos2)) {
            xpos = 0;
          }
          if ("center".equalsIgnoreCase(xpos2)) {
            xpos = expandedWidth/2 - resource.width/2;
          }
          if ("right".equalsIgnoreCase(xpos2)) {
            xpos = expandedWidth - resource.width;
          }
        }
      }
      if (ypos == 0) {
        /* test for css keywords */
        String ypos2 = getStringAttribute("background-position-y", (String)null, false);
        if (ypos2 != null) {
          if ("top".equalsIgnoreCase(ypos2)) {
            ypos = 0;
          }
          if ("center".equalsIgnoreCase(ypos2) || "middle".equalsIgnoreCase(ypos2)) {
            ypos = expandedHeight/2 - resource.height/2;
          }
          if ("bottom".equalsIgnoreCase(ypos2)) {
            ypos = expandedHeight - resource.height;
          }
        }
      }

      boolean imgSplitEnabled = true;
      // The PDF device's image-split setting is remembered, forced on while drawing, and restored
      // after the try block.
      if (getDocument().isPdfGeneration()) {
        PD4Device device = (PD4Device)g;
        imgSplitEnabled = device.isImgSplitEnabled();
        device.enableImgSplit(true);
      }
      try {
        if (!(scaleX || scaleY)) {
          /* repeating background, restricted to the box */
          Shape clipSaved = g.getClip();
          // Tiles are clipped to the padding box, so partial tiles at the edges are cut.
          g.setClip(x - getPaddingLeft(), y - getPaddingTop(), expandedWidth, expandedHeight);
          // One extra tile covers the remainder. Example: 200/50 + 1 = 5 tiles across, with the
          // fifth clipped.
          int win = repeatX ? (expandedWidth/resource.width + 1) : 1;
          int hin = repeatY ? (expandedHeight/resource.height + 1) : 1;
          boolean fill = false;
          for (int i = 0; i < win; i++) {
            // fill turns true as soon as more than one tile is drawn in either direction.
            if (i > 0) { fill = true; }
            for (int j = 0; j < hin; j++) {
              if (j > 0) { fill = true; }
              if (getDocument().isPdfGeneration()) {
                PD4Device device = (PD4Device)g;
                // Embeddable images go to the device as raw data with their natural size given for
                // both drawn and source dimensions; other images are drawn from the image object.
                if (resource.isEmbeddable()) {
                  device.embedImage(resource.getImageData(), resource.getImageFormat(), resource.getImageParams(),
                                    x - getPaddingLeft() + resource.width*i + xpos,
                                    y - getPaddingTop() + resource.height*j + ypos,
                                    resource.width,
                                    resource.height,
                                    resource.width,
                                    resource.height,
                                    resource.getImageParams(),
                                    resource.getImageMask());
                } else if (resource.getImage() != null) {
                  device.drawImage(resource,
                                   x - getPaddingLeft() + resource.width*i + xpos,
                                   y - getPaddingTop() + resource.height*j + ypos,
                                   resource.width,
                                   resource.height);
                }
              } else {
                if (resource.getImage() != null) {
                  g.drawImage(resource.getImage(),
                              x - getPaddingLeft() + resource.width*i + xpos,
                              y - getPaddingTop() + resource.height*j + ypos,
                              resource.width,
                              resource.height, null);
                }
              }
            }
          }
          // After repeated tiles, a spacer image is stretched over the padding box on the
          // Graphics. The cached resource is preferred, and the data cache's spacer image is used
          // otherwise.
          if (fill) {
            /* draw the spacer image over the repeated area */
            ImageResource spacerResource = getDocument().getDataCache().getImage("java:/resources/icons/spacer.gif", getDocument().useNativeImageObjects());
            if (spacerResource != null && spacerResource.getImage() != null) {
              g.drawImage(spacerResource.getImage(),
                          x - getPaddingLeft(),
                          y - getPaddingTop(),
                          expandedWidth,
                          expandedHeight, null);
            } else {
              g.drawImage(getDocument().getDataCache().getSpacerImage(),
                          x - getPaddingLeft(),
                          y - getPaddingTop(),
                          expandedWidth,
                          expandedHeight, null);
            }
          }
          // The clip saved before tiling is restored.
          g.setClip(clipSaved);
        } else {
          /* scaled background; scaling a single side keeps the aspect ratio */
          double imageAspectRatio = (double)resource.width/(double)resource.height;
          int expWidth = expandedWidth;
          int expHeight = expandedHeight;
          if (scaleX && scaleY) {
            expWidth = expandedWidth;
            expHeight = expandedHeight;
          } else if (scaleX) {
            expWidth = expandedWidth;
            expHeight = (int)(expandedWidth/imageAspectRatio);
          } else if (scaleY) {
            expHeight = expandedHeight;
            expWidth = (int)(expandedHeight*imageAspectRatio);
          }
          Shape clipSaved = g.getClip();
          // The clip is one pixel larger than the padding box in both directions.
          g.setClip(x - getPaddingLeft(), y - getPaddingTop(), expandedWidth + 1, expandedHeight + 1);
          if (getDocument().isPdfGeneration()) {
            PD4Device device = (PD4Device)g;
            if (resource.isEmbeddable()) {
              device.embedImage(resource.getImageData(),
                                resource.getImageFormat(),
                                resource.getImageParams(),
                                x - getPaddingLeft() + xpos,
                                y - getPaddingTop() + ypos,
                                expWidth,
                                expHeight,
                                resource.width,
                                resource.height,
                                resource.getImageParams(),
                                resource.getImageMask());
            } else if (resource.getImage() != null) {
              device.drawImage(resource,
                               x - getPaddingLeft() + xpos,
                               y - getPaddingTop() + ypos,
                               expWidth,
                               expHeight);
            }
          } else {
            if (resource.getImage() != null) {
              g.drawImage(resource.getImage(),
                          x - getPaddingLeft() + xpos,
                          y - getPaddingTop() + ypos,
                          expWidth,
                          expHeight, null);
            }
          }

          g.setClip(clipSaved);
        }
      } catch (IllegalArgumentException iae) {
        /* invalid image dimensions are ignored */
      }
      if (getDocument().isPdfGeneration()) {
        ((PD4Device)g).enableImgSplit(imgSplitEnabled);
      }
    }
    return resource;
  }

  /* sets the block position and size from the layout area */
  protected void layoutBlock(LayoutArea layoutArea) {

    // Styles are applied first if not yet done. Tables keep their paddings (paddingSet true),
    // while other boxes re-read them.
    if (!isDefaultLayout()) {
      boolean isTocTable = false;
      if (this instanceof TocTable) {
        isTocTable = true;
      }
      applyStyles(this, isTocTable);
    }

    // A box with a known content width reserves it in the layout area.
    if (getContentWidth() > 0) {
      layoutArea.reserveWidth(getContentWidth());
    }

    // A negative x marks an unplaced box. It is placed at the area origin inside its margin,
    // border and padding, and sized to fill the area. Example: area width 500 with margins 10+10,
    // borders 1+1 and paddings 4+4 gives content 470.
    if (getX() < 0) {
      this.setX(layoutArea.getX() +
                getMarginLeft() +
                getLeftBorderWidth() +
                getPaddingLeft()
               );
      this.setY(layoutArea.getY() +
                getMarginTop() +
                getTopBorderWidth() +
                getPaddingTop()
               );
      this.setContentWidth(Math.max(0,
                                    layoutArea.getWidth() -
                                    getMarginRight() -
                                    getRightBorderWidth() -
                                    getPaddingRight() -
                                    getMarginLeft() -
                                    getLeftBorderWidth() -
                                    getPaddingLeft()
                                   ));
      // The height is derived the same way from the area height, clamped at 0.
      this.setContentHeight(Math.max(0, layoutArea.getHeight() -
                              getMarginTop() -
                              getTopBorderWidth() -
                              getPaddingTop() -
                              getMarginBottom() -
                              getBottomBorderWidth() -
                              getPaddingBottom()
                             ));
    }
  }

  /*
   * Applies "page-break-before/after: always": page breaks on PDF and image devices,
   * a marker line on screen.
   *
   * @param parentY parent's vertical offset
   * @param clip visible area, its width is used for the screen marker
   * @param g graphics
   */
  protected void paintPageBreaks(int parentY, final Rectangle clip, Graphics g, int podType) {

    // page-break-before is checked first, and page-break-after is honoured only when the before
    // value is not "always". The attributes are not inherited.
    if (getDocument().isPdfGeneration()) {
      /* page before */
      if ("always".equalsIgnoreCase(getStringAttribute("page-break-before", "inherit", false))) {
        // The break is suppressed inside absolutely positioned boxes. Each ancestor is cast to
        // ElementFactory, so the walk needs that type up to the root.
        boolean topAbsolute = (getPositionMode() == 1);
        /* no break inside absolutely positioned boxes */
        ElementFactory parent = (ElementFactory)this.getParent();
        if (!topAbsolute) {
          while(parent != null) {
            if (parent.getPositionMode() == 1) {
              topAbsolute = true;
              break;
            }
            parent = (ElementFactory)parent.getParent();
          }
        }
        // The legacy absolute address space flag allows the break anyway. The break falls at the
        // top of the top border.
        if (!topAbsolute || getDocument().isLegacyAbsoluteAddressSpace()) {
          ((PD4Device)g).pageBreak(parentY + getY() - getTopBorderWidth());
        }
      /* page after */
      } else if ("always".equalsIgnoreCase(getStringAttribute("page-break-after", "inherit", false))) {
        boolean bottomAbsolute = (getPositionMode() == 1);
        /* no break inside absolutely positioned boxes */
        ElementFactory parent = (ElementFactory)this.getParent();
        if (!bottomAbsolute) {
          while(parent != null) {
            if (parent.getPositionMode() == 1) {
              bottomAbsolute = true;
              break;
            }
            parent = (ElementFactory)parent.getParent();
          }
        }
        // The after-break falls one pixel below the bottom border.
        if (!bottomAbsolute || getDocument().isLegacyAbsoluteAddressSpace()) {
          ((PD4Device)g).pageBreak(parentY + getY() + getContentHeight() + getBottomBorderWidth() + 1);
        }
      }
    } else if (g instanceof PD4ImageDevice) {
      /* page before */
      if ("always".equalsIgnoreCase(getStringAttribute("page-break-before", "inherit", false))) {
        ((PD4ImageDevice)g).pageBreak(parentY + getY() - getTopBorderWidth());
      /* page after */
      } else if ("always".equalsIgnoreCase(getStringAttribute("page-break-after", "inherit", false))) {
        ((PD4ImageDevice)g).pageBreak(parentY + getY() + getContentHeight() + getBottomBorderWidth() + 1);
      }
    } else {
      /* paint visual page break marker for HTML display */
      if ("always".equalsIgnoreCase(getStringAttribute("page-break-before", "inherit", false)
                                   )) {
        // On screen the break is shown as a line across the clip width instead of a real page
        // break; image devices get a real break without the absolute check.
        g.setColor(new Color(0xfcdbd6));
        g.drawLine(   0,
                      parentY + getY() - getTopBorderWidth(),
                      (int)clip.getWidth(),
                      parentY + getY() - getTopBorderWidth());
      } else if ("always".equalsIgnoreCase(getStringAttribute("page-break-after", "inherit", false)
                                          )) {
        g.setColor(new Color(0xfcdbd6));
        g.drawLine( 0,
                    parentY + getY() + getContentHeight() + getBottomBorderWidth() + 1,
                    (int)clip.getWidth(),
                    parentY + getY() + getContentHeight() + getBottomBorderWidth() + 1);

      }
    }
  }

  public int getAvailableWidth() {
    // Returns the outer left edge: x minus left margin, border and padding.
    return (getX() - getMarginLeft() -
            getLeftBorderWidth() -
            getPaddingLeft());
  }

  /* horizontal margins, borders and paddings */
  public int getHorizontalSpace() {
    // Styles are applied lazily when not yet done, so the sum reflects current attributes.
    if (!isDefaultLayout()) {
      applyStyles(this, false);
    }
    return
       getMarginLeft() +
       getMarginRight() +
       getLeftBorderWidth() +
       getRightBorderWidth() +
       getPaddingLeft() +
       getPaddingRight()
       ;
  }

  /* vertical margins, borders and paddings */
  public int getVerticalSpace() {
    if (!isDefaultLayout()) {
      applyStyles(this, false);
    }
    return
      getMarginTop() + getMarginBottom() +
      getTopBorderWidth() + getBottomBorderWidth() +
      getPaddingTop() + getPaddingBottom()
      ;
  }

  protected void setHeightFromAttribute(int minimumHeight) {
    // The height attribute is treated as the outer height. Example: height 100 with 30 of vertical
    // space and minimum 0 gives content 70; an absent height gives the minimum.
    int heightAttr = getIntAttributeOrDefault("height", minimumHeight);
    setContentHeight(Math.max(minimumHeight,
                              heightAttr - getVerticalSpace() ));
  }

  public int getOuterHeight() {
    // The outer height is content plus vertical margins, borders and paddings, with styles applied
    // lazily first.
    if (!isDefaultLayout()) {
      applyStyles(this, false);
    }

    return
       getContentHeight() +
       getMarginTop() +
       getMarginBottom() +
       getTopBorderWidth() +
       getBottomBorderWidth() +
       getPaddingTop() +
       getPaddingBottom()
       ;
  }

  /* content width plus horizontal margins, borders and paddings */
  public int getOuterWidth() {
    // getHorizontalSpace applies styles lazily, so this also works before layout.
    return getContentWidth() + getHorizontalSpace();
  }

  public void setOuterWidth(int width) {

    if (!isDefaultLayout()) {
      applyStyles(this, false);
    }

    // The content width is the outer width minus horizontal space, clamped at 0. Example: 300 with
    // 40 of space gives 260.
    setContentWidth(Math.max(0,
                      width -
                      getHorizontalSpace()
                     ));
  }

  public void setHeight(int height) {
    if (!isDefaultLayout()) {
      applyStyles(this, false);
    }
    // The same for height: outer minus vertical space, clamped at 0.
    setContentHeight(Math.max(0, height -
                         getMarginTop() -
                         getMarginBottom() -
                         getTopBorderWidth() - getBottomBorderWidth() -
                         getPaddingTop() -
                         getPaddingBottom()
                        ));
  }

  public void setTopCoordinate(int height) {
    if (!isDefaultLayout()) {
      applyStyles(this, false);
    }
    // The given value is treated as the outer top of the border. Only the top border and padding
    // are added, not the margin, and the result is clamped at 0.
    setY(Math.max(0,
                  height +
                  getTopBorderWidth() +
                  getPaddingTop()
                 ));
  }

  public int getRemainingHeight() {
    /* y coord decremented to the outer top */
    return (getY() - getTopBorderWidth() -
                     getMarginTop() -
                     getPaddingTop()
           );
  }

  public int getBodyHeight() {
    return getContentHeight();
  }

  public int getMarginLeftBase() {
    return getContentWidth();
  }

  private final ImageResource loadBackgroundImage(String imgUrl) {
    // "none" and "inherit" yield no image.
    if (!"none".equalsIgnoreCase(imgUrl)
        && !"inherit".equalsIgnoreCase(imgUrl)) {
      /* relative paths are resolved against the document base */
      URL u, base = getDocument().getBase();
      ImageResource imageResource = null;
      // data:image URIs, in any letter case, go straight to the data cache without URL resolution.
      if (imgUrl.toLowerCase().startsWith("data:image")) {
        imageResource = getDocument().getDataCache().getImage(imgUrl, getDocument().useNativeImageObjects());
      } else {
        try {
          u = null;
          // Relative paths resolve against the document base; with a null base only absolute URLs
          // parse. A malformed URL gives null and a debug message.
          u = new URL(base, imgUrl);
        } catch (MalformedURLException ex) {
          if (getDocument().isDebugOn()) {
            System.out.println("invalid image URL: " + imgUrl);
          }
          return null;
        }
        // The cache receives both the resolved URL and the original string.
        imageResource = getDocument().getDataCache().getImage(u.toString(), imgUrl, getDocument().useNativeImageObjects());
      }
      if (imageResource == null) {
        logDebug("can not load image: " + imgUrl);
        return null;
      }
      return imageResource;
    }
    return null;
  }

  protected FontInfo createFont(String text) {
    int fontSize = getFontSize();
    int fontStyle = 0;
    String weight = getStringAttributeOrDefault("font-weight", "normal");
    // Only the exact words bold and bolder set bold, so numeric weights such as 700 stay plain.
    // Only italic sets italic.
    if (weight.equals("bold") || weight.equals("bolder")) {
      fontStyle |= Font.BOLD;
    }
    String style = getStringAttributeOrDefault("font-style", "normal");
    if (style.equals("italic")) {
      fontStyle |= Font.ITALIC;
    }

    /* family defaulted if undefined */
    String[] familyArr = getStringArrayAttribute("font-family", true);
    if (familyArr == null) {
      familyArr = new String[1];
      familyArr[0] = "Arial";
    } else {
      /* names not representable in Windows-1252 fall back to Arial */
      for (int i = 0; i < familyArr.length; i++) {
        try {
          // getBytes replaces characters it cannot encode with '?', so any '?' byte swaps that
          // entry for the default family, including a literal '?' in the name. The array can be
          // the one held in the attributes map, so replacements persist there.
          byte[] bytes = familyArr[i].getBytes("WINDOWS-1252");
          boolean unknownChars = false;
          for (int j = 0; j < bytes.length; j++) {
            if (bytes[j] == '?') {
                unknownChars = true;
                break;
            }
          }
          if (unknownChars) {
            familyArr[i] = "Arial";
          }
        } catch (UnsupportedEncodingException ue) {
          /* Windows-1252 is not available */
        }
      }

    }
    // The font info comes from the data cache, keyed by families, style, size, output target and
    // the text.
    return getDocument().getDataCache().getFontMetrics(familyArr,
                                                       fontStyle,
                                                       fontSize,
                                                       getDocument().isPdfGeneration(),
                                                       text);
  }

/*
 * Non-empty text triggers font reset
 */
  protected void ensureFont(String text2echo) {
    // A font is created on first use and re-created for every non-empty text, since createFont
    // takes the text into account.
    if (font == null) {
      font = createFont(text2echo);
    } else {
      if (text2echo != null && text2echo.length() > 0) {
        font = createFont(text2echo);
      }
    }
  }

  public int getRelativeLeft() {
    int left = 0;
    // Only relative positioning (mode 2) adds the own left or top value. The page context shift
    // applies in every mode when a context exists.
    if (positionMode == 2) {
      left = getIntAttribute("left", 0, false);
    }
    return left + (pageContext == null ? 0 : pageContext.getLeftShift());
  }

  public int getRelativeTop() {
    int top = 0;
    if (positionMode == 2) {
      top = getIntAttribute("top", 0, false);
    }
    return top + (pageContext == null ? 0 : pageContext.getTopShift());
  }

  public String getAnchorTitle() {
    // The anchor and destination lookups inherit, so descendants of an anchored element report the
    // same title, href, name and destination.
    return getStringAttribute("pd4ml-anchor-title", (String)null, true);
  }

  public String getAnchorHref() {
    return getStringAttribute("pd4ml-anchor-href", (String)null, true);
  }

  public String getAnchorName() {
    return getStringAttribute("pd4ml-anchor-name", (String)null, true);
  }

  public String getDestinationName() {
    return getStringAttribute("pd4ml-destination-name", (String)null, true);
  }

  protected void logDebug(String debugMessage) {
    if (getDocument().isDebugOn()) {
      System.out.println(debugMessage);
    }
  }

  public boolean isHidden() {
    // Bit 0 of flags holds hidden, bit 1 the tb-rl writing mode.
    return ((flags & 1) > 0);
  }

  public void setHidden(boolean hidden) {
    if (hidden) {
      flags |= 1;
    } else {
      // The mask clears bit 0 and keeps bit 1.
      flags &= 0xfe;
    }
  }

  public boolean isLayoutFlag() {
    return ((flags & 2) > 0);
  }

  public void setLayoutFlag(boolean layoutFlag) {
    if (layoutFlag) {
      flags |= 1<<1;
    } else {
      flags &= 0xfd;
    }
  }


  public String getWhiteSpace() {
    return getStringAttribute("white-space", (String)null, false);
  }

  public void collectAnchors(Map mastermap, int parentY) {
    // Recurses into every child with the same parentY; this base version adds no anchors of its
    // own.
    for (int i = 0; i < getChildCount(); i++) {
      Container child = getChild(i);
      ((RenderBox)child).collectAnchors(mastermap, parentY);
    }
    return;
  }

  private Document document;
  private Container parent;
  protected HashMap attributes;
  public ElementType elementType;
  /**
   * -1 means not computed; getFontSize fills this on first call.
   */
  protected short cachedFontSize = -1;
  /**
   * Set by ensureFont and replaced on each non-empty text.
   */
  protected FontInfo font = null;
  private short flags = 0
    /* bit 0 - hidden, bit 1 - tb-rl writing mode */
  ;

  /* 0 - static, 1 - absolute, 2 - relative */
  protected short positionMode = 0;
  /**
   * May be null, and getRelativeLeft and getRelativeTop then add no shift.
   */
  protected PageContext pageContext;


  /**
   * These stubs ignore their arguments; margins, paddings, borders and offsets are not stored in
   * this class.
   */
  public void setMarginStub(int top, int right, int bottom, int left) {}

  public void setPaddingStub(int top, int right, int bottom, int left) {}

  public void setBorderStub(int top, int right, int bottom, int left) {}

  public void setOffsetStub(int top, int right, int bottom, int left) {}

  /**
   * The geometry getters below return 0 and their setters discard the value, so layout and
   * painting arithmetic here sees zero sizes unless these are overridden.
   */
  public int getBottomBorderWidth() { return 0; }

  public void setBottomBorderWidth(int bottomBorderWidth) {}

  public int getLeftBorderWidth() { return 0; }

  public void setLeftBorderWidth(int leftBorderWidth) {}

  public int getRightBorderWidth() { return 0; }

  public void setRightBorderWidth(int rightBorderWidth) {}

  public int getTopBorderWidth() { return 0; }

  public void setTopBorderWidth(int topBorderWidth) {}

  public void resetLayout() {}

  public int getMarginBottom() { return 0; }

  public void setMarginBottom(int marginBottom) {}

  public int getMarginLeft() { return 0; }

  public void setMarginLeft(int marginLeft) {}

  public int getMarginRight() { return 0; }

  public void setMarginRight(int right) {}

  public int getMarginTop() { return 0; }

  public void setMarginTop(int top) {}

  public void prepareLayout() {}

  public int getPaddingBottom() { return 0; }

  public void setPaddingBottom(int bottom) {}

  public int getPaddingLeft() { return 0; }

  public void setPaddingLeft(int left) {}

  public int getPaddingRight() { return 0; }

  public void setPaddingRight(int right) {}

  public int getPaddingTop() { return 0; }

  public void setPaddingTop(int top) {}

  public int getContentHeight() { return 0; }

  public void setContentHeight(int contentHeight) {}

  public int getContentWidth() { return 0; }

  public void setContentWidth(int contentWidth) {}

  public int getX() { return 0; }

  public void setX(int x) {}

  public int getY() { return 0; }

  public void setY(int y) {}


  /**
   * Because this returns true, the lazy applyStyles calls in layoutBlock and the size getters are
   * skipped as written here.
   */
  public boolean isDefaultLayout() { return true; }

  public void setDefaultLayout(boolean layoutTmp) {}

  public short getPositionMode() { return positionMode; }


  public void incrementDebugCounter2() {
    // Delegates to the document's debug counter.
    getDocument().incrementDebugCounter();
  }


  public void setParent(Container parent1) {
    // Only the link is changed; the old and new parents' child lists are not updated here.
    this.parent = parent1;
    return;
  }

}

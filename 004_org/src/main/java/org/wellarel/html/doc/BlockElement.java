/*
 * Lays out an HTML block's children and paints the result, either on a graphics device or as RTF.
 * layout() walks the children in order and keeps a running y. Each child is placed into the
 * current LineBox, the FloatManager, a FloatBox, a Layer2 or a Footnote, and the results are
 * collected in layoutItems. The block's content width and height are then measured from those
 * items. paint() reads layoutItems and flowLayout, so layout must run before paint. The indent
 * helpers pass float offsets from block to enclosing block. The constructor numbers list items,
 * and RomanNumeral formats their ordered-list markers.
 */
package org.wellarel.html.doc;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.wellarel.html.doc.css.CssValues.LengthValue;
import org.wellarel.html.doc.view.FloatBox;
import org.wellarel.html.doc.view.FloatElement;
import org.wellarel.html.doc.view.FloatManager;
import org.wellarel.html.doc.view.Footnote;
import org.wellarel.html.doc.view.ImageResource;
import org.wellarel.html.doc.view.Layer2;
import org.wellarel.html.doc.view.LayoutItem;
import org.wellarel.html.doc.view.LineBox;
import org.wellarel.html.util.LayoutArea;
import org.wellarel.pd4ml.pdf.PD4Device;
import org.wellarel.pd4ml.pdf.RtfDevice;

/**
 * Subclasses change the behaviour through instanceof checks in this class. TableBox opens RTF
 * tables and keeps fixed cell layouts. BackgroundImage never asks for enclosing indents. An
 * enclosing InlineBox is not asked for indents.
 */
public class BlockElement extends ElementFactory {

    /**
     * Ordered output of layout(), read by paint() and getBaseline(). Positioned layers are
     * inserted by z-index, not appended. The list is created only when the block has children, so
     * a block that never had children keeps null here.
     */
    protected List layoutItems;
    /**
     * Reset to 0 at the start of each layout. It becomes the widest laid-out item, and is widened
     * further by floats and by the available line width. For rotated blocks it is swapped with the
     * height.
     */
    protected int contentWidth = 0;
    /**
     * Added to the y coordinate for the overflow clip and for where items and markers are painted.
     * It is subtracted again when borders are drawn.
     */
    protected int topOffset = 0;
    /**
     * Content height from the last layout. For a rotated block it keeps the height measured before
     * width and height are swapped.
     */
    private int blockHeight;
    /**
     * Zero-based list position, worked out once in the constructor. Markers display listIndex + 1.
     */
    private short listIndex;
    /**
     * Created fresh by each layout of a block with children. It is reset to null at the end of
     * layout if it ended up holding no floats, so every reader checks it for null.
     */
    protected FloatManager flowLayout;

    /**
     * Value returned by applyStyles on the previous paint, handed back on the next call. A null
     * result marks the styles as exhausted.
     */
    protected ImageResource lastView;
    /**
     * Becomes true the first time applyStyles returns null and never returns to false. It is
     * passed to every later applyStyles call.
     */
    protected boolean exhausted = false;

    /**
     * For LI elements this works out listIndex: from an explicit value attribute, from the
     * parent's start attribute for the first item, or from the preceding LI sibling plus one.
     */
    public BlockElement(Container parent, HashMap attributes, ElementType elementType, Document doc, PageContext pageContext) {
        super(parent, attributes, elementType, doc, pageContext);
        if (elementType == LI) {
            // -1 is the "no value attribute" signal. An explicit value=5 skips the sibling scan
            // and gives listIndex 4.
            int val = getIntAttribute("value", -1, false);
            if (val < 0) {
                int cnt = parent.getChildCount();
                BlockElement firstItem = null;
                BlockElement lastItem = null;
                // Scans the parent's children up to this element. firstItem is checked before the
                // break, so this element can be its own firstItem. lastItem is the nearest LI
                // before it. The casts require LI siblings to be BlockElements.
                for (int i = 0; i < cnt; i++) {
                    if (firstItem == null && parent.getChild(i).getElementType() == LI) {
                        firstItem = (BlockElement) parent.getChild(i);
                    }
                    if (parent.getChild(i) == this) {
                        break;
                    }
                    if (parent.getChild(i).getElementType() == LI) {
                        lastItem = (BlockElement) parent.getChild(i);
                    }
                }
                // start only affects the first LI: start=3 gives listIndex 2, displayed "3.". A
                // start of 0 or less, or no start at all, falls through to the sibling rule.
                if (firstItem == this) {
                    short startIndex = (short) parent.getIntAttribute("start", -1, false);
                    if (startIndex > 0) {
                        listIndex = (short) (startIndex - 1);
                        return;
                    }
                }
                // With no earlier LI the index is 0. Otherwise it continues from the predecessor,
                // so an earlier value=10 item makes this one index 10, shown as "11.".
                if (lastItem == null) {
                    listIndex = 0;
                    return;
                }
                listIndex = (short) (lastItem.getListIndex() + 1);
                return;
            }
            listIndex = (short) (val - 1);
        }
    }

    /**
     * List item (in {@code <ol>}) index.
     *
     * @return short index
     */
    protected short getListIndex() {
        return listIndex;
    }

    /**
     * Paints list markers and child elements on an {@link RtfDevice}.
     *
     */
    protected void paintBlockContent(int absX, int absY, Rectangle bounds, Graphics doc) {

        // Only reached from paint() when the device is an RtfDevice. List markers and tabs are
        // written as RTF control text through drawString.
        RtfDevice xms = (RtfDevice) doc;

        // Tables open an RTF table. List-like elements open a paragraph with the true flag,
        // everything else with false. The closing call at the end of the method matches the same
        // choice.
        if (this instanceof TableBox) {
            xms.startTable(false);
        } else if (getElementType() == LI || getElementType() == OL || getElementType() == UL || getElementType() == DT
                || getElementType() == BULLET_ITEM || getElementType() == DIR || getElementType() == MENU) {
            xms.startParagraph(true);
        } else {
            xms.startParagraph(false);
        }

        xms.setTextAlign(getStringAttribute("text-align", (String) null, true));
        xms.setVerticalAlign(getStringAttribute("vertical-align", (String) null, true));

        // liIdx is local and starts at 0, so the liIdx++ == 0 guards below pass on their first
        // check. Each call emits at most one marker.
        int liIdx = 0;

        if (getParent() != null && getParent().getElementType() == OL) {

            // nestLvl is declared but not read anywhere in this method.
            int nestLvl = 1;
            if (getElementType() == LI && liIdx++ == 0) {
                doc.setColor(getColorAttribute("color", Color.black, false));


                // nl counts OL and UL ancestors in the unbroken chain of LI/OL/UL nodes that
                // starts at the parent. Because it starts at -1, a direct list child gets 0.
                // Example: li in ol in li in ul gives ol=0 and ul=1, so nl=1.
                int nl = -1;
                String style = getStringAttribute("list-style-type", (String) null, false);
                if (style == null) {
                    style = getParent().getStringAttribute("list-style-type", "1", false);
                }
                Container node = getParent();
                while (node != null) {
                    ElementType et = node.getElementType();
                    if (et != LI
                            && et != OL
                            && et != UL) {
                        break;
                    }
                    if (et == UL || et == OL) {
                        nl++;
                    }
                    node = node.getParent();
                }

                // Nesting depth becomes leading RTF tabs: depth 0 a space, depth 1 one tab, deeper
                // levels two tabs.
                String indent = "";
                if (nl == 0) {
                    indent = " ";
                } else if (nl == 1) {
                    indent = "\\tab ";
                } else if (nl > 1) {
                    indent = "\\tab\\tab ";
                }

                // Decimal is the default. The alpha styles add listIndex to the letter, so index 2
                // gives "c.". The roman styles go through RomanNumeral(listIndex + 1), so index 3
                // gives "iv." or "IV.". RomanNumeral throws for numbers outside 1..3999.
                String idx = "" + (listIndex + 1) + ".";
                if (style.equals("a") || style.equals("lower-alpha")) {
                    idx = "" + (char) ('a' + listIndex) + ".";
                } else if (style.equals("A") || style.equals("upper-alpha")) {
                    idx = "" + (char) ('A' + listIndex) + ".";
                } else if (style.equals("i") || style.equals("lower-roman")) {
                    RomanNumeral rn = new RomanNumeral(listIndex + 1);
                    idx = rn.toString().toLowerCase() + ".";
                } else if (style.equals("I") || style.equals("upper-roman")) {
                    RomanNumeral rn = new RomanNumeral(listIndex + 1);
                    idx = rn.toString() + ".";
                }
                doc.drawString(indent + idx + " ", absX, absY);
            }

        } else if (getElementType() == LI || getElementType() == BULLET_ITEM) {
            if (liIdx++ == 0) {
                doc.setColor(getColorAttribute("color", Color.black, false));

                int nl = -1;
                String style = getStringAttribute("list-style-type", (String) null, false);
                if (style == null && getParent() != null) {
                    style = getParent().getStringAttribute("list-style-type", (String) null, false);
                }
                Container node = getParent();
                while (node != null) {
                    ElementType et = node.getElementType();
                    if (et != LI
                            && et != OL
                            && et != UL
                            && et != DIR
                            && et != MENU) {
                        break;
                    }
                    if (et == UL || et == OL || et == DIR || et == MENU) {
                        nl++;
                    }
                    node = node.getParent();
                }

                // Writes the depth's tab prefix before the marker. At depth 0 an empty string is
                // drawn.
                if (nl == 0) {
                    doc.drawString("", absX, absY);
                } else if (nl == 1) {
                    doc.drawString("" + "\\tab", absX, absY);
                } else if (nl > 1) {
                    doc.drawString("" + "\\tab\\tab", absX, absY);
                }

                // An explicit style picks the marker by name, and any other name writes no marker.
                // With no style at all, depth 0 gets the disc string, depth 1 the circle string
                // and deeper levels the square string.
                if (style != null) {
                    if (style.equalsIgnoreCase("disc")) {
                        doc.drawString("\\bullet " + " ", absX, absY);
                    } else if (style.equalsIgnoreCase("circle")) {
                        doc.drawString("\\u9702?" + " ", absX, absY);
                    } else if (style.equalsIgnoreCase("square")) {
                        doc.drawString("\\u9642?" + " ", absX, absY);
                    }

                } else {
                    if (nl == 0) {
                        doc.drawString("\\bullet " + " ", absX, absY);
                    } else if (nl == 1) {
                        doc.drawString("\\u9702?" + " ", absX, absY);
                    } else if (nl > 1) {
                        doc.drawString("\\u9642?" + " ", absX, absY);
                    }
                }
            }
        }
        // Text directly under OL, UL or DT is not emitted. Every non-text child of an LI starts a
        // new RTF paragraph before it is painted.
        for (int i = 0; i < getChildCount(); i++) {
            Container child = getChild(i);
            if (child instanceof TextBox) {
                if (getElementType() == OL
                        || getElementType() == UL
                        || getElementType() == DT) {
                    continue;
                }
            } else if (getElementType() == LI) {
                xms.newParagraph();
            }

            child.paint(absX, absY, bounds, doc);
        }
        // Closes whichever structure was opened at the start: endTable for tables, endParagraph
        // otherwise.
        if (this instanceof TableBox) {
            xms.endTable(false);
        } else {
            xms.endParagraph();
        }
    }

    /**
     * Draws the content of this block element: backgrounds, nested line
     * boxes and borders.
     *
     */
    public void paint(int offsetX, int offsetY, Rectangle bounds, Graphics doc) {
        // A hidden block paints nothing, not even its page breaks.
        if (isHidden()) {
            return;
        }

        // Page breaks are painted before the offset is applied, using only the parent-relative
        // offsetY.
        paintPageBreaks(offsetY, bounds, doc, 0);

        // currentTop receives the x value (absX plus relative left) and currentLeft the y value.
        // Every later call passes them in x, y order.
        int absX = offsetX + getOffsetX();
        int absY = offsetY + getOffsetY();

        int currentTop = absX + getRelativeLeft();
        int currentLeft = absY + getRelativeTop();

        // RTF output skips clipping, bookmarks, rotation and layout items entirely. It walks the
        // children through paintBlockContent instead.
        if (doc instanceof RtfDevice) {
            paintBlockContent(currentTop, currentLeft, bounds, doc);
            return;
        }

        // The original clip is kept so that both the overflow clip and the CSS clip can be undone
        // later.
        Shape clip = doc.getClip();
        boolean clipChanged = false;
        // For positionMode 1 with a left or top value, the relative offsets are applied. The clip
        // rectangle is parsed from the margin-box origin, found by stepping back over border,
        // padding and margin.
        if (getPositionMode() == 1
                && (getStringAttribute("left", (String) null, false) != null || getStringAttribute("top", (String) null, false) != null)) {
            currentTop = applyRelativeLeft(currentTop);
            currentLeft = applyRelativeTop(currentLeft);

            String clipValue = getStringAttribute("clip", (String) null, false);
            if (clipValue != null) {
                Rectangle dims = parseClipRect(currentTop - getLeftBorderWidth() - getPaddingLeft() - getMarginLeft(), currentLeft - getTopBorderWidth() - getPaddingTop() - getMarginTop(), clipValue);
                if (dims != null) {
                    doc.setClip(dims);
                    clipChanged = true;
                }
            }
        }

        // Heading bookmarks and TOC entries exist only in PDF output, and only when heading
        // bookmarks or a TOC table are enabled. H1 to H6 map to levels 1 to 6. Any other element
        // leaves -1 and is skipped.
        if (getDocument().isPdfGeneration() && (getDocument().isGenerateBookmarksFromHeadings() || getDocument().getTocTable() != null)) {
            int bookmarkLevel = -1;
            if (getElementType() == H1) {
                bookmarkLevel = 1;
            } else if (getElementType() == H2) {
                bookmarkLevel = 2;
            } else if (getElementType() == H3) {
                bookmarkLevel = 3;
            } else if (getElementType() == H4) {
                bookmarkLevel = 4;
            } else if (getElementType() == H5) {
                bookmarkLevel = 5;
            } else if (getElementType() == H6) {
                bookmarkLevel = 6;
            }
            if (bookmarkLevel > 0) {
                // The pd4ml-bookmark-visibility value "hidden" suppresses the outline entry only.
                // The TOC destination below is still added. The title is the trimmed getText(),
                // and hashCode() identifies the entry.
                if (getDocument().isGenerateBookmarksFromHeadings()
                        && !"hidden".equalsIgnoreCase(getStringAttribute("pd4ml-bookmark-visibility", "show", false))) {
                    String bookmarkTitle = getText();
                    ((PD4Device) doc).addBookmark(currentLeft, bookmarkLevel, bookmarkTitle.trim(), hashCode());
                }
                String destination = getDestinationName();
                if (null != getDocument().getTocTable() && destination != null) {
                    ((PD4Device) doc).addDestination(currentLeft, destination);
                }
                // A TOC entry still holding the "###" placeholder gets the current page number
                // plus the document's correction. This happens only when the heading fits on the
                // current page. After that the text is no longer "###", so later paints leave it
                // alone.
                if (getDocument().isTocDefined()) {
                    if (destination != null
                            && ((PD4Device) doc).fitsTheCurrentPage(currentLeft, getContentHeight())) {
                        TextBox tb = getDocument().getTocPageEntry(destination);
                        if (tb != null && tb.getTextContent().equals("###")) {
                            // put a correct page number
                            int pageNumber = ((PD4Device) doc).getCurrentPageNumber();
                            tb.setTextContent("" + (pageNumber + getDocument().getTocPageNumberCorrection()));
                        }
                    }
                }
            }
        }
        // When ids are used as destinations and hyperlinks are enabled, the value from getAlt()
        // becomes a named PDF destination at this block's y.
        if (getDocument().isPdfGeneration() && getDocument().useIdsAsDestinations() && !getDocument().isDisableHyperlinks()) {
            String id = getAlt();
            if (id != null) {
                ((PD4Device) doc).addDestination(currentLeft, id);
            }
        }

        boolean clipDefined = false;
        // The overflow clip starts at the block's x and at y + topOffset. Its width is
        // getMarginLeftValue(), less the left border width when the right border is under 1, and
        // its height is the content height.
        if ("hidden".equalsIgnoreCase(getStringAttribute("overflow", "visible", false))) {
            doc.setClip(currentTop, currentLeft + topOffset, getMarginLeftValue() - (getRightBorderWidth() < 1 ? getLeftBorderWidth() : 0), getContentHeight());
            clipDefined = true;
        }
        // applyStyles is handed the previous view and the exhausted flag. A null return sets
        // exhausted permanently.
        lastView = applyStyles(currentTop, currentLeft, doc, contentWidth, lastView, exhausted);
        if (lastView == null) {
            exhausted = true;
        }

        // paint elements
        AffineTransform prevT = null;
        // Rotation is applied only at the outermost rotated block, so nested rotated blocks are
        // not turned twice. On screen, translate, rotate by 90° and translate back maps (x, y) to
        // (x + width, y). Content one unit right of x lands one unit below y.
        if (isRotated() && !((RenderBox) getParent()).isRotated()) {
            if (!getDocument().isPdfGeneration()) {
                if (!PD4Device.isVersionOlder14()) {
                    Graphics2D g2 = (Graphics2D) doc;
                    prevT = g2.getTransform();
                    AffineTransform at = new AffineTransform();
                    at.setToTranslation(currentTop + getMarginLeftValue(), currentLeft);
                    at.rotate(Math.PI / 2);
                    at.translate(-currentTop, -currentLeft);
                    g2.transform(at);
                }
            } else {
                ((org.wellarel.pd4ml.pdf.PD4Device) doc).updateCTM(0, 1, -1, 0, currentTop, currentLeft, getMarginLeftValue());
            }
        }

        // lblLeft and lblTop are the origin handed to every layout item and to the list markers.
        int lblLeft = currentTop;
        int lblTop = currentLeft + topOffset;

        // Children of OL or UL set the device font first, so the markers drawn below use this
        // block's font. On screen, bold and italic are rebuilt as an AWT style mask.
        if (getParent() != null && (getParent().getElementType() == OL || getParent().getElementType() == UL)) {
            ensureFont(null);
            if (getDocument().isPdfGeneration()) {
                ((PD4Device) doc).setFont(font);
            } else {
                Font newFont = font.getFont();
                int fontDerive = 0;
                if (font.isBold()) {
                    fontDerive |= Font.BOLD;
                }
                if (font.isItalic()) {
                    fontDerive |= Font.ITALIC;
                }
                doc.setFont(newFont.deriveFont(fontDerive));
            }
        }

        // First pass: every item except types 1 and 2, which are painted in the second pass near
        // the end.
        if (layoutItems != null) {
            int liIdx1 = 0;

            for (LayoutItem item : (List<org.wellarel.html.doc.view.LayoutItem>) layoutItems) {
                if (item.getType() == 1 || item.getType() == 2) {
                    continue;
                }

                // Footnotes are queued with the current page number minus one, but only while
                // footnotes themselves are not being generated.
                if (item instanceof Footnote) {
                    if (getDocument().isPdfGeneration() && !getDocument().isFootnoteGeneration()) {
                        ((Footnote) item).setPageNumber(((org.wellarel.pd4ml.pdf.PD4Device) doc).getCurrentPageNumber() - 1); // -1 correcture
                        getDocument().addFootnote((Footnote) item);
                    }
                }

                if (doc == null) {
                    System.out.println(item.toString());
                } else {
                    // omit the items out of visible area
                    if (item.getType() != 3) {
                        if (item.getBottom(lblTop) + 2 < bounds.getY()) {
                            continue;
                        }
                        if (item.getRightEdge(lblTop) - 2 > bounds.getY() + bounds.getHeight()) {
                            break;
                        }
                    }
                    item.paint(lblLeft, lblTop, bounds, doc);
                }

                // The ordered marker is drawn once, after the first item, on that item's baseline.
                // A negative baseline falls back to the font ascent, and 1 is added. The text is
                // right-aligned 10 units left of the content. Example: lblLeft 100 and a
                // 12-unit-wide "3." give x = 78.
                if (getParent() != null && getParent().getElementType() == OL) {
                    if (getElementType() == LI && liIdx1++ == 0) {
                        doc.setColor(getColorAttribute("color", Color.black, true));
                        int defBase = item.getBaseline();
                        if (defBase < 0) {
                            defBase = TextBox.computeAscent(font, getFontSize(), getLineHeight());
                        }
                        defBase++;
                        String style = getStringAttribute("list-style-type", (String) null, false);
                        if (style == null) {
                            style = getParent().getStringAttribute("list-style-type", "1", false);
                        }
                        String idx = "" + (listIndex + 1) + ".";
                        if (style.equals("a") || style.equals("lower-alpha")) {
                            idx = "" + (char) ('a' + listIndex) + ".";
                        } else if (style.equals("A") || style.equals("upper-alpha")) {
                            idx = "" + (char) ('A' + listIndex) + ".";
                        } else if (style.equals("i") || style.equals("lower-roman")) {
                            RomanNumeral rn = new RomanNumeral(listIndex + 1);
                            idx = rn.toString().toLowerCase() + ".";
                        } else if (style.equals("I") || style.equals("upper-roman")) {
                            RomanNumeral rn = new RomanNumeral(listIndex + 1);
                            idx = rn.toString() + ".";
                        }
                        doc.drawString(idx, lblLeft - 10 - font.stringWidth(idx), lblTop + defBase);
                    }
                } else if (getElementType() == LI && liIdx1++ == 0) {
                    doc.setColor(getColorAttribute("color", Color.black, true));
                    int defBase = item.getBaseline();
                    if (defBase < 0) {
                        defBase = TextBox.computeAscent(font, getFontSize(), getLineHeight());
                    }
                    defBase++;
                    int nl = -1;
                    String style = getStringAttribute("list-style-type", (String) null, false);
                    if (style == null && getParent() != null) {
                        style = getParent().getStringAttribute("list-style-type", (String) null, false);
                    }
                    if (style == null) {
                        Container node = getParent();
                        while (node != null) {
                            ElementType et = node.getElementType();
                            if (et != LI
                                    && et != OL
                                    && et != UL) {
                                break;
                            }
                            if (et == UL || et == OL) {
                                nl++;
                            }
                            node = node.getParent();
                        }
                    } else {
                        if (style.equalsIgnoreCase("disc")) {
                            nl = 0;
                        } else if (style.equalsIgnoreCase("circle")) {
                            nl = 1;
                        } else if (style.equalsIgnoreCase("square")) {
                            nl = 2;
                        }
                    }
                    if (nl == 0) {
                        doc.fillOval(lblLeft - 10 - 4, lblTop + defBase - 3 - 4, 4, 4);
                    } else if (nl == 1) {
                        doc.drawOval(lblLeft - 10 - 4, lblTop + defBase - 3 - 4, 4, 4);
                    } else if (nl > 1) {
                        doc.fillRect(lblLeft - 10 - 4, lblTop + defBase - 3 - 4, 4, 4);
                    }
                }
            }
            // Floats are painted after the flowed items, using the same origin.
            if (flowLayout != null) {
                flowLayout.paint(lblLeft, lblTop, bounds, doc);
            }
        }

        // Undoes the rotation set up before the items were painted. Screen output restores the
        // saved transform, PDF output restores the graphics context.
        if (isRotated() && !((RenderBox) getParent()).isRotated()) {
            if (!getDocument().isPdfGeneration()) {
                if (!PD4Device.isVersionOlder14()) {
                    ((Graphics2D) doc).setTransform((AffineTransform) prevT);
                }
            } else {
                ((org.wellarel.pd4ml.pdf.PD4Device) doc).restoreContext();
            }
        }

        // The overflow clip is removed before the borders, so borders are never cut off by it.
        if (clipDefined) {
            doc.setClip(clip);
        }

        // For a FIELDSET the first LEGEND child provides text and color. The top border leaves a
        // gap of the legend width plus 7, starting half a font size in. Example: legend 40 wide
        // with font size 12 gives a 47-unit gap at offset 6.
        int borderStartPos = 0;
        String legend = null;
        BlockElement le = null;
        Color sc = null;
        int legendXOffset = getFontSize() / 2;
        if (getElementType() == FIELDSET) {
            for (int i = 0; i < getChildCount(); i++) {
                Container c = getChild(i);
                if (c.getElementType() == LEGEND) {
                    legend = ((BlockElement) c).getText();
                    le = (BlockElement) c;
                    sc = c.getColorAttribute("color", new Color(0, 70, 213), false);
                    break;
                }
            }
            if (legend != null) {
                if (le.font == null) {
                    le.ensureFont(null);
                }
                borderStartPos = (int) le.font.getTextWidth(legend) + 7;
            }
        }
        // Cells (TD and TH) get no borders from this method. The border y removes topOffset again.
        if (getElementType() != TD && getElementType() != TH) {
            paintBorders(lblLeft, lblTop - topOffset, doc, contentWidth, borderStartPos, legendXOffset);
        }


        if (legend != null) {
            /* the legend text */
            doc.setColor(sc);
            if (getDocument().isPdfGeneration()) {
                ((PD4Device) doc).setFont(le.font);
            } else {
                doc.setFont(le.font.getFont());
            }
            // The legend sits on the top border line: lblTop − paddingTop − half the top border +
            // 0.335 × font size. Example: font 12 and border 2 give lblTop − paddingTop − 1 + 4.
            doc.drawString(legend, lblLeft + legendXOffset - getPaddingLeft() + 4, lblTop - getPaddingTop() - (getTopBorderWidth() / 2) + (int) (getFontSize() * 0.67 / 2.0));
        }


        // Second pass: types 1 and 2. The caller's Rectangle is widened to y 0 and
        // Integer.MAX_VALUE height so these items are never culled, then restored. For PDF, type 1
        // items are wrapped in absolute address space unless header/footer generation or the
        // legacy mode is active.
        if (layoutItems != null) {
            Iterator it = layoutItems.iterator();
            int y_save = bounds.y;
            int h_save = bounds.height;
            bounds.y = 0;
            bounds.height = Integer.MAX_VALUE;
            while (it.hasNext()) {
                LayoutItem item = (LayoutItem) it.next();
                if (item.getType() == 1 || item.getType() == 2) {
                    if (doc == null) {
                        System.out.println(item.toString());
                    } else {

                        if (item.getType() == 1) {
                            if (getDocument().isPdfGeneration() && !getDocument().isHeaderfooterGeneration() && !getDocument().isLegacyAbsoluteAddressSpace()) {
                                ((org.wellarel.pd4ml.pdf.PD4Device) doc).absoluteAddressSpace(true);
                            }
                        }

                        item.paint(lblLeft, lblTop, bounds, doc);

                        if (item.getType() == 1) {
                            if (getDocument().isPdfGeneration() && !getDocument().isHeaderfooterGeneration() && !getDocument().isLegacyAbsoluteAddressSpace()) {
                                ((org.wellarel.pd4ml.pdf.PD4Device) doc).absoluteAddressSpace(false);
                            }
                        }
                    }
                }
            }
            bounds.y = y_save;
            bounds.height = h_save;
        }

        // Removes the CSS clip set for relatively positioned blocks.
        if (clipChanged) {
            doc.setClip(clip);
        }
    }

    /**
     * Returns the description of the bookmark, i.e. the displayed text.
     *
     * @return the bookmark description
     */
    public String getText() {
        // Builds the text recursively: each TextBox child adds its trimmed text and each
        // BlockElement child adds its own getText(), each followed by a space. Only the outer ends
        // are trimmed. Example: "Intro" plus a nested "Part A" gives "Intro Part A". An empty text
        // box leaves a double space in the middle.
        String result = "";
        for (int i = 0; i < getChildCount(); i++) {
            Container cont = getChild(i);
            if (cont instanceof TextBox) {
                result = result + ((TextBox) cont).getTextContent().trim() + " ";
            }
            if (cont instanceof BlockElement) {
                result = result + ((BlockElement) cont).getText() + " ";
            }
        }
        return result.trim();
    }

    /**
     * Lays out the children of this block into line boxes, floats and nested
     * blocks.
     *
     */
    public void layout(LayoutArea ctx, int pageIndex) {
        // Collects TextBox descriptions until the buffer reaches 256 characters, so that a failed
        // layout can report the text it was working on.
        String debugText = "";
        // The width is read before setAvailableWidth and written back afterwards, so for rotated
        // blocks ctx.getWidth() is the same after these calls as on entry.
        if (isRotated()) {
            int tempW = ctx.getWidth();
            ctx.setAvailableWidth(ctx.getAvailableWidth());
            ctx.setWidth(tempW);
        }

        // Everything is inside one Throwable catch. A failure prints a report and leaves the block
        // partly laid out; the cleanup of an empty flowLayout still runs.
        try {

            if (getChildCount() > 0) {
                if (layoutItems == null) {
                    layoutItems = new ArrayList();
                } else {
                    layoutItems.clear();
                }
            }
            // Cells in a fixed-layout table keep their layout; every other block resets to the
            // default first. The cast means TD and TH elements must be TableBox instances.
            if (getElementType() == TD || getElementType() == TH) {
                if (!((TableBox) this).isFixedLayout()) {
                    setDefaultLayout(false);
                }
            } else {
                setDefaultLayout(false);
            }
            // Clears the previous measurements so that a repeated layout starts from zero.
            contentWidth = 0;
            resetLineOffset(-1);


            // start state is the top counted from container's margin edge
            setY(getMarginTop() + getTopBorderWidth() + getPaddingTop());

            setContentWidth(-1);

            // nowrap and pre suppress wrapping, but word-wrap: break-word turns wrapping back on.
            String wsp = getWhiteSpace();
            boolean noWrap = "nowrap".equalsIgnoreCase(wsp) || "pre".equalsIgnoreCase(wsp);
            if ("break-word".equalsIgnoreCase(getStringAttribute("word-wrap", (String) null, true))) {
                noWrap = false;
            }
            floated = false;

            // The enclosing block's float indents at the context's y are captured here, before
            // this block's width is changed.
            int ctxLeftIndent = getLeftSpacing(ctx.getY());
            int ctxRightIndent = getRightSpacing(ctx.getY());

            // A non-table block with an explicit width counts as floated for indent purposes. Its
            // content width is that width minus the horizontal space. Example: width 200 with 22
            // of padding, border and margin gives 178. A right float with a length-valued width
            // loses one unit. A nonzero left indent gets the 3-unit gap.
            if (!(this instanceof TableBox)) {
                int aw = ctx.getAvailableWidth();
                int sw = getIntAttributeWithFallback("width", aw, -1);
                if (sw < 0) {
                    sw = aw;
                } else {
                    String floatType = getStringAttribute("float", (String) null, false);
                    if (attributes.get("width") instanceof LengthValue
                            && ("right".equalsIgnoreCase(floatType))) {
                        sw--;
                    }
                    floated = true;
                    contentWidth = sw - getHorizontalSpace();
                    ctx.setLeftIndent(ctxLeftIndent + (ctxLeftIndent == 0 ? 0 : 3));
                }
                ctx.setWidth(sw);
            }

            // float: left or right also marks the block floated. This stops computeLeftIndent and
            // computeRightIndent from adding the enclosing block's indents.
            Object o = getStringAttribute("float", (String) null, false);
            if (o != null
                    && ("left".equalsIgnoreCase((String) o)
                    || "right".equalsIgnoreCase((String) o))) {
                floated = true;
            }

            layoutBlock(ctx);

            // A fieldset must be wide enough for its legend: text width + 7 + font size. Example:
            // 40 + 7 + 12 = 59.
            if (getElementType() == FIELDSET) {
                String legend = null;
                for (int i = 0; i < getChildCount(); i++) {
                    Container c = getChild(i);
                    if (c.getElementType() == LEGEND) {
                        legend = ((BlockElement) c).getText(); // get legend text
                        break;
                    }
                }
                if(legend != null) {
                    if (font == null) {
                        ensureFont(null);
                    }
                    int legendTextLength = (int) (font.getTextWidth(legend));
                    int len = legendTextLength + 7 + getFontSize();
                    if (getMarginLeftValue() < len) {
                        setContentWidth(len);
                    }
                }
            }


            // One LayoutArea is reused for every nested child laid out below.
            LayoutArea copyA = new LayoutArea(0, 0, 0, 0);
            int contentHeight = 0;
            if (getChildCount() > 0) {
                int flowY = 0;
                // Floated blocks ignore enclosing indents. Others inset the first line by them,
                // plus 3 when nonzero. Example: an enclosing float 20 wide gives lti 23. Any inset
                // above 3 marks the line as invalidate.
                int ln = floated ? 0 : ctxLeftIndent;
                int rn = floated ? 0 : ctxRightIndent;
                flowLayout = new FloatManager(this, getMarginLeftValue());
                int lti = ln + (ln > 0 ? 3 : 0);
                int rti = rn + (rn > 0 ? 3 : 0);
                boolean invalidate = (lti > 3 || rti > 3);
                LineBox flowContainer = new LineBox(this, null, lti, flowY, Math.max(0, getMarginLeftValue() - rti - lti), invalidate);
                flowContainer.setClosed(true);

                for (int i = 0; i < getChildCount(); i++) {
                    Container cont = getChild(i);

                    // If the current line is empty but has content, and floats are still pending,
                    // the line is flushed. New lines are then started at cleared y positions until
                    // one has room for a line, as long as the block has a positive width.
                    if (cont instanceof TextBox) {
                        int offset = 0;
                        if (debugText.length() < 256) {
                            debugText += ((TextBox) cont).toString() + "\n";
                        }
                        if (flowContainer.hasContent() && flowLayout.hasPending(flowContainer) && flowContainer.isEmptyLine()) {
                            int cleared = flushBox(flowY, flowContainer);
                            do {
                                flowContainer = startNewBox(cleared, flowContainer);
                                flowY = cleared;
                                cleared = flowLayout.findClearY(flowY, flowY + getLineHeight());
                            } while (getMarginLeftValue() > 0 && flowContainer.getLineCount() == 0);
                            flowContainer.setClosed(true);
                        }
                        // addText returns the offset where the next line must continue, or a
                        // negative value when the text is finished. Text needing three lines
                        // therefore flushes twice, and each flush starts a new line at the
                        // advanced y.
                        while ((offset = flowContainer.addText(offset, (TextBox) cont, noWrap)) >= 0) {
                            flowY = flushBox(flowY, flowContainer);
                            flowContainer = startNewBox(flowY, flowContainer);
                        }
                    } else if (cont instanceof ImageBox) {
                        String imgAlign = cont.getStringAttribute("align", "bottom", false);
                        Object o1 = cont.getStringAttribute("float", (String) null, false);
                        String position = cont.getStringAttribute("position", (String) null, false);

                        if ("left".equalsIgnoreCase(imgAlign) || "left".equalsIgnoreCase((String) o1)) {
                            FloatElement floatEl = new FloatElement(flowContainer, true);
                            floatEl.setContent((ImageBox) cont);
                            flowLayout.addFloat(floatEl);
                            if (flowLayout.width > getMarginLeftValue()) {
                                setContentWidth(flowLayout.width);
                            }
                        } else if ("right".equalsIgnoreCase(imgAlign) || "right".equalsIgnoreCase((String) o1)) {
                            FloatElement floatEl = new FloatElement(flowContainer, false);
                            floatEl.setContent((ImageBox) cont);
                            flowLayout.addFloat(floatEl);
                            if (flowLayout.width > getMarginLeftValue()) {
                                setContentWidth(flowLayout.width);
                            }
                        } else {
                            // Before an inline image, pending floats are laid out and y moves to a
                            // position that is clear for the image's outer width.
                            if (flowLayout.hasPending(flowContainer) && flowContainer.isEmptyLine()) {
                                boolean closePending = flowContainer.hasContent();
                                flowLayout.layoutFloats(flowContainer);
                                flowY = Math.max(flowY, flowLayout.findClearPosition(flowY, flowY + cont.getLineHeight(), cont.getOuterWidth()));
                                flowContainer = startNewBox(flowY, flowContainer);
                                if (closePending) {
                                    flowContainer.setClosed(true);
                                }
                            }

                            // A relatively positioned image with both left and top set becomes a
                            // Layer2. The layer is laid out in its own 8000×8000 area and taken
                            // out of the flow.
                            if (((RenderBox) cont).getPositionMode() == 1 && (null != cont.getStringAttribute("left", (String) null, false) && null != cont.getStringAttribute("top", (String) null, false))) {
                                LayoutArea tmp = new LayoutArea(0, 0, 8000, 8000);
                                Layer2 layer = new Layer2(this, flowContainer);
                                layer.setContent((ImageBox) cont, tmp, pageIndex);
                                boolean inserted = false;
                                Iterator iter_ = null;
                                int index = -1;
                                // Insertion by z-index: the layer goes before the first item with
                                // a larger z-index, so equal z-indexes keep document order.
                                // Example: z-indexes [0, 5] with a layer of 2 give [0, 2, 5].
                                for (iter_ = layoutItems.iterator(); iter_.hasNext();) {
                                    org.wellarel.html.doc.view.LayoutItem layoutItem = (org.wellarel.html.doc.view.LayoutItem) iter_.next();
                                    index++;
                                    if (layer.getZIndex() < layoutItem.getZIndex()) {
                                        layoutItems.add(index, layer);
                                        inserted = true;
                                        break;
                                    }
                                }
                                if (!inserted) {
                                    layoutItems.add(layer);
                                }
                            } else {
                                // The image is told the width left between floats. If the current
                                // line refuses it, y moves past that line (when it is not empty)
                                // and to a position clear for the image width. The image is then
                                // put on a new line without checking the result again.
                                int leftFloatWidth = getLeftSpacing(flowY);
                                int rightFloatWidth = getRightSpacing(flowY);
                                ((PositionedBox) cont).setFloatWidth(getMarginLeftValue() - leftFloatWidth - rightFloatWidth);
                                if (!flowContainer.setContent((ImageBox) cont, noWrap, 0)) {
                                    flowLayout.layoutFloats(flowContainer);
                                    int flowHeight = flowContainer.getHeight();
                                    if (flowHeight == 0) {
                                        flowHeight = cont.getLineHeight();
                                    }
                                    if (!flowContainer.isEmptyLine()) {
                                        flowY += flowHeight;
                                    }
                                    int freeY = flowLayout.findClearPosition(flowY - flowHeight, flowY, cont.getOuterWidth());
                                    flowY = Math.max(flowY, freeY);
                                    flowContainer = startNewBox(flowY, flowContainer);
                                    flowContainer.setContent((ImageBox)cont, noWrap, 0);
                                }
                            }
                        }
                    } else if (cont instanceof ListItemBox) {
                        flowContainer.addListItem((ListItemBox) cont, noWrap);
                    } else if (cont instanceof BlockBox || cont instanceof MarkerBox || cont instanceof RubyBox) {
                        if (flowLayout.hasPending(flowContainer) && flowContainer.isEmptyLine()) {
                            boolean closePending = flowContainer.hasContent();
                            flowLayout.layoutFloats(flowContainer);
                            int freeY = flowLayout.findClearPosition(flowY, flowY + cont.getLineHeight(), cont.getOuterWidth());
                            flowY = Math.max(flowY, freeY);
                            flowContainer = startNewBox(flowY, flowContainer);
                            if (closePending) {
                                flowContainer.setClosed(true);
                            }
                        }

                        if (((RenderBox) cont).getPositionMode() == 1 && (null != cont.getStringAttribute("left", (String) null, false) && null != cont.getStringAttribute("top", (String) null, false))) {
                            LayoutArea tmp = new LayoutArea(0, 0, 8000, 8000);
                            Layer2 layer = new Layer2(this, flowContainer);
                            if (cont instanceof BlockBox) {
                                layer.setContent((PositionedBox) cont, tmp, pageIndex);
                            } else {
                                layer.setBlock((ElementFactory) cont, tmp, pageIndex);
                            }
                            boolean inserted = false;
                            Iterator iter_ = null;
                            int index = -1;
                            for (iter_ = layoutItems.iterator(); iter_.hasNext();) {
                                org.wellarel.html.doc.view.LayoutItem layoutItem = (org.wellarel.html.doc.view.LayoutItem) iter_.next();
                                index++;
                                if (layer.getZIndex() < layoutItem.getZIndex()) {
                                    layoutItems.add(index, layer);
                                    inserted = true;
                                    break;
                                }
                            }
                            if (!inserted) {
                                layoutItems.add(layer);
                            }
                        } else if (!flowContainer.addElement(cont, noWrap)) {
                            flowLayout.layoutFloats(flowContainer);
                            int flowHeight = flowContainer.getHeight();
                            if (flowHeight == 0) {
                                flowHeight = cont.getLineHeight();
                            }
                            if (!flowContainer.isEmptyLine()) {
                                flowY += flowHeight;
                            }
                            flowY = Math.max(flowY, flowLayout.findClearPosition(flowY - flowHeight, flowY, cont.getOuterWidth()));
                            flowContainer = startNewBox(flowY, flowContainer);
                            flowContainer.addElement(cont, noWrap);
                        }
                    } else if ((cont instanceof FrameBox
                            || (cont instanceof FormBox
                            && ("always".equalsIgnoreCase(cont.getStringAttribute("page-break-before", "inherit", false))
                            || "always".equalsIgnoreCase(cont.getStringAttribute("page-break-after", "inherit", false)))))) {
                        if (cont instanceof FormBox) {
                            BlockElement parentEl = (BlockElement) cont.getParent();
                            cont = new FrameBox(null, cont.getAttributes(), getDocument());
                            ((FrameBox) cont).setParent(parentEl);
                        }
                        flowLayout.layoutFloats(flowContainer);
                        flowY = Math.max(flowLayout.getMaxBound(flowY), flowY + (flowContainer.isEmptyLine() ? 0 : flowContainer.getHeight()));
                        flowContainer = startNewBox(flowY, flowContainer);
                        flowContainer.addElement(cont, noWrap);
                        if (getDocument().isPdfGeneration()) {
                            // The PDF page break is recorded as an absolute y. It is this block's
                            // top spacing plus, for each ancestor, its offsetY and top spacing,
                            // then flowY + 1. The do-while requires a non-null parent.
                            int pageBreakY = getMarginTop() + getTopBorderWidth() + getPaddingTop();
                            ElementFactory currentEl = (ElementFactory) getParent();
                            do {
                                pageBreakY += currentEl.getOffsetY();
                                pageBreakY += currentEl.getMarginTop() + currentEl.getTopBorderWidth() + currentEl.getPaddingTop();
                            } while ((currentEl = (ElementFactory) currentEl.getParent()) != null);
                            getDocument().pageBreaks.add(new Integer(flowY + pageBreakY + 1));
                        }
                        flowY = flushBox(flowY, flowContainer);
                        flowContainer = startNewBox(flowY, flowContainer);
                    } else if (cont instanceof FormBox) {
                        if (!flowContainer.isEmptyLine()) {
                            int nextY = flushBox(flowY, flowContainer);
                            flowContainer.setComplete(true);
                            flowY = applyClear(nextY, cont);
                            flowContainer = startNewBox(flowY, flowContainer);
                            flowContainer.markPageBreak(true);
                        } else {
                            boolean closePending = flowContainer.hasContent();
                            if (closePending || flowContainer.isPageBreakPending()) {
                                flowLayout.layoutFloats(flowContainer);
                                flowY = applyClear(flowLayout.findClearY(flowY, flowY + cont.getLineHeight() + 3), cont);
                                flowContainer = startNewBox(flowY, flowContainer);
                                flowContainer.markPageBreak(true);
                                if (closePending) {
                                    flowContainer.setClosed(true);
                                }
                            }
                        }
                    } else if (cont instanceof ReplacedBox) {
                        int nextY = flushBox(flowY, flowContainer);
                        flowLayout.layoutFloats(flowContainer);
                        nextY = Math.max(flowLayout.getLeftStart(nextY), flowLayout.getRightStart(nextY));

                        if (!flowContainer.isEmptyLine()) {
                            layoutItems.add(flowContainer);
                        }
                        nextY = applyClear(nextY, cont);
                        int left = getLeftSpacingGapped(nextY);
                        int right = getRightIndent(nextY);
                        FloatBox fb = new FloatBox(this, flowContainer);
                        copyA.setBounds(left, nextY, getMarginLeftValue() - left - right, getContentHeight() - nextY);

                        cont.layout(copyA, pageIndex);

                        if (cont.getOuterWidth() > getMarginLeftValue() - left - right) {
                            nextY = flowLayout.getMaxBound(nextY);
                            left = getLeftSpacingGapped(nextY);
                            right = getRightIndent(nextY);
                            invalidate = left > 3 || right > 3;
                            copyA.setBounds(0, nextY, getMarginLeftValue(), getContentHeight() - nextY);
                            fb.setContent((ElementFactory) cont, copyA, pageIndex);
                        } else {
                            fb.attach((ElementFactory) cont);
                        }
                        layoutItems.add(fb);
                        // Alignment uses the child's own text-align, defaulting to center.
                        // Example: free width 300 and box width 100 give an offset of 200 for
                        // right and 100 for center.
                        int freeWidth = getMarginLeftValue() - left - right;
                        if (freeWidth > fb.getWidth()) {
                            int rightFreeSpace = freeWidth - fb.getWidth();
                            if ("right".equalsIgnoreCase(cont.getStringAttribute("text-align", "center"))) {
                                fb.setOffset(rightFreeSpace);
                            }
                            if ("center".equalsIgnoreCase(cont.getStringAttribute("text-align", "center"))) {
                                fb.setOffset(rightFreeSpace / 2);
                            }
                        }
                        flowY = nextY + fb.getHeight();
                        // state changed
                        left = getLeftSpacingGapped(flowY);
                        right = getRightIndent(flowY);
                        invalidate = left > 3 || right > 3;
                        flowContainer = new LineBox(this, fb, left, flowY, Math.max(0, getMarginLeftValue() - right - left), invalidate);
                    } else if (cont instanceof ButtonBox) {
                        LayoutArea tmp = new LayoutArea(0, flowY + flowContainer.getTop(), getDocument().getInitialUserSpaceWidth() - getDocument().getHorizontalBodyMargins(), 8000);
                        Footnote fn = new Footnote(flowContainer);
                        fn.setContent((ButtonBox) cont, tmp, pageIndex);
                        layoutItems.add(fn);
                    } else if (cont instanceof ElementFactory && cont.getElementType() != LEGEND) {
                        Object o1 = cont.getStringAttribute("float", (String) null, false);
                        // For a floated child, a clear on the same side first flushes the line and
                        // moves y past that side's floats. The float is laid out between the
                        // current indents and added to the float manager. It is not added to
                        // layoutItems, because flowLayout.paint draws it.
                        if (o1 != null) {
                            Object o2 = cont.getStringAttribute("clear", (String) null, false);
                            if ("left".equalsIgnoreCase((String) o1)) {
                                boolean clear = "left".equalsIgnoreCase((String) o2) || "both".equalsIgnoreCase((String) o2);
                                if (clear) {
                                    int nextY = flushBox(flowY, flowContainer);
                                    flowY = flowLayout.getLeftBound(nextY);
                                }
                            } else if ("right".equalsIgnoreCase((String) o1)) {
                                boolean clear = "right".equalsIgnoreCase((String) o2) || "both".equalsIgnoreCase((String) o2);
                                if (clear) {
                                    int nextY = flushBox(flowY, flowContainer);
                                    flowY = flowLayout.getRightBound(nextY);
                                }
                            }

                            int left = getLeftSpacing(flowY);
                            int right = getRightSpacing(flowY);

                            copyA.setBounds(left, flowY, getMarginLeftValue() - left - right, getContentHeight() - flowY);
                            if ("left".equalsIgnoreCase((String) o1)) {
                                FloatElement floatEl = new FloatElement(flowContainer, true);
                                floatEl.layoutFloat((ElementFactory) cont, copyA, pageIndex);
                                if (cont instanceof BlockElement) {
                                    ((BlockElement) cont).adjustFloatsWidth();
                                }
                                flowLayout.addFloat(floatEl);
                                if (flowLayout.width > getMarginLeftValue()) {
                                    setContentWidth(flowLayout.width);
                                }
                                continue;
                            } else if ("right".equalsIgnoreCase((String) o1)) {
                                FloatElement floatEl = new FloatElement(flowContainer, false);
                                floatEl.layoutFloat((ElementFactory) cont, copyA, pageIndex);
                                if (cont instanceof BlockElement) {
                                    ((BlockElement) cont).adjustFloatsWidth();
                                }
                                flowLayout.addFloat(floatEl);
                                if (flowLayout.width > getMarginLeftValue()) {
                                    setContentWidth(flowLayout.width);
                                }
                                continue;
                            }
                        }
                        // A block child normally ends the current line first, and a ClearBox
                        // clears both sides. An empty line only settles floats and applies clear.
                        // Inside an LI, a nested UL, OL, DL, DIR or MENU always flushes and keeps
                        // the line, even an empty one.
                        if (flowContainer.isEmptyLine() && !(getElementType() == LI && (cont.getElementType() == UL || cont.getElementType() == OL || cont.getElementType() == DL || cont.getElementType() == DIR || cont.getElementType() == MENU))) {
                            flowLayout.layoutFloats(flowContainer);
                            flowY = applyClear(flowY, cont);
                        } else {
                            int nextY = flushBox(flowY, flowContainer);
                            if (cont instanceof ClearBox) {
                                flowY = flowLayout.getMaxBound(nextY);
                            } else {
                                flowY = applyClear(nextY, cont);
                            }
                            layoutItems.add(flowContainer);
                        }

                        // Tables are laid out between the float indents. Other blocks get the full
                        // width from x 0, and their own indent queries handle the floats.
                        int left = getLeftSpacingGapped(flowY);
                        int right = getRightIndent(flowY);
                        invalidate = left > 3 || right > 3;

                        FloatBox fb = new FloatBox(this, flowContainer);
                        if (cont.getElementType() == TABLE) {
                            copyA.setBounds(left, flowY, getMarginLeftValue() - left - right, getContentHeight() - flowY);
                        } else {
                            copyA.setBounds(0, flowY, getMarginLeftValue(), getContentHeight() - flowY);
                        }

                        // Unlike the inline case, left or top alone is enough to make a positioned
                        // block into a Layer2. flowY is not advanced, so the following content
                        // flows as if the layer were absent.
                        if (((RenderBox) cont).getPositionMode() == 1 && (null != cont.getStringAttribute("left", (String) null, false) || null != cont.getStringAttribute("top", (String) null, false))) {

                            int ww = cont.getIntAttributeWithFallback("width", getMarginLeftValue(), 8000);
                            int hh = cont.getIntAttributeWithFallback("height", getContentHeight(), 8000);
                            LayoutArea tmp = new LayoutArea(0, 0, ww, hh);
                            Layer2 layer = new Layer2(this, flowContainer);
                            layer.setBlock((ElementFactory) cont, tmp, pageIndex);
                            boolean inserted = false;
                            Iterator iter_ = null;
                            int index = -1;
                            for (iter_ = layoutItems.iterator(); iter_.hasNext();) {
                                org.wellarel.html.doc.view.LayoutItem layoutItem = (org.wellarel.html.doc.view.LayoutItem) iter_.next();
                                index++;
                                if (layer.getZIndex() < layoutItem.getZIndex()) {
                                    layoutItems.add(index, layer);
                                    inserted = true;
                                    break;
                                }
                            }
                            if (!inserted) {
                                layoutItems.add(layer);
                            }
                            ((ElementFactory) cont).finishFloat();
                            continue;
                        }

                        // Tables and auto-width blocks next to floats are measured first. Example:
                        // a left float 50 wide (53 with the gap), no right float, a table 300 wide
                        // and a line width of 320 give 353 > 320. The table drops below all floats
                        // and is laid out at full width.
                        if ((cont.getElementType() == TABLE || ((ElementFactory) cont).isAutoWidth()) && invalidate) {
                            cont.layout(copyA, pageIndex);
                            int oldLeft = flowLayout.getLeftOffset(flowY);
                            int oldRight = flowLayout.getRightOffset(flowY);
                            if (oldLeft + (oldLeft > 0 ? 3 : 0) + (oldRight + (oldRight > 0 ? 3 : 0)) + cont.getOuterWidth() > getMarginLeftValue()) {
                                int nextY = flushBox(flowY, flowContainer);
                                flowY = flowLayout.getMaxBound(nextY);
                                left = getLeftSpacingGapped(flowY);
                                right = getRightIndent(flowY);
                                invalidate = left > 3 || right > 3;
                                copyA.setBounds(0, flowY, getMarginLeftValue(), getContentHeight() - flowY);
                                fb.setContent((ElementFactory) cont, copyA, pageIndex);
                            } else {
                                fb.attach((ElementFactory) cont);
                            }
                        } else {
                            fb.setContent((ElementFactory) cont, copyA, pageIndex);
                        }
                        boolean inserted = false;
                        // Blocks with positionMode 2 are ordered among the items by z-index, in
                        // the same way as the layers. Any other block is appended.
                        if (((RenderBox) cont).getPositionMode() == 2) {
                            // order by Z-index
                            int index = -1;
                            int fbz = fb.getZIndex();
                            for (Iterator iter_ = layoutItems.iterator(); iter_.hasNext();) {
                                org.wellarel.html.doc.view.LayoutItem layoutItem = (org.wellarel.html.doc.view.LayoutItem) iter_.next();
                                index++;
                                if (fbz < layoutItem.getZIndex()) {
                                    layoutItems.add(index, fb);
                                    inserted = true;
                                    break;
                                }
                            }
                            ((ElementFactory) cont).finishFloat();
                        }
                        if (!inserted) {
                            layoutItems.add(fb);
                        }
                        // For tables the free width also subtracts the left indent. A table with
                        // align=center is centred. Otherwise this block's text-align (default
                        // left) decides the offset.
                        int freeW = getMarginLeftValue() - right - (cont.getElementType() == TABLE ? left : 0);
                        if (freeW > fb.getWidth()) {
                            int rightFreeSpace = freeW - fb.getWidth();
                            if (cont.getElementType() == TABLE && "center".equalsIgnoreCase((String) cont.getStringAttribute("align", "left", false))) {
                                fb.setOffset(rightFreeSpace / 2);
                            } else {
                                if ("right".equalsIgnoreCase(getStringAttribute("text-align", "left"))) {
                                    fb.setOffset(rightFreeSpace);
                                }
                                if ("center".equalsIgnoreCase(getStringAttribute("text-align", "left"))) {
                                    fb.setOffset(rightFreeSpace / 2);
                                }
                            }
                        }
                        // The next line starts below the box, with indents recomputed for the new
                        // y, and records the box as its predecessor.
                        flowY += fb.getHeight();
                        // state changed
                        left = getLeftSpacingGapped(flowY);
                        right = getRightIndent(flowY);
                        invalidate = left > 3 || right > 3;
                        flowContainer = new LineBox(this, fb, left, flowY, Math.max(0, getMarginLeftValue() - right - left), invalidate);
                        flowContainer.setClosed(true);
                    }
                }
                // A trailing empty line is dropped unless this block is an LI. An LI always keeps
                // its last line and flushes it.
                if (flowContainer.isEmptyLine() && getElementType() != LI) {
                    flowLayout.layoutFloats(flowContainer);
                } else {
                    layoutItems.add(flowContainer);
                    flushBox(flowY, flowContainer);
                }

                // finish last linebox
                Object[] array = layoutItems.toArray();
                // Walks back over the trailing LineBoxes only and finishes the last one that is
                // not empty. It stops at the first item that is not a LineBox.
                for (int i = array.length - 1; i >= 0 && array[i] instanceof LineBox; i--) {
                    LineBox lb = (LineBox) array[i];
                    if (!lb.isEmptyLine()) {
                        lb.finish();
                        break;
                    }
                }

                // Find the maximum width and the bottom of the laid out items
                LineBox previous = null;
                Iterator iter_ = null;
                // Layers are not measured. Width is the largest absolute item width, and a width
                // above 31767 counts as 1. Height is the largest getRightEdge(0) + height. A
                // LineBox is marked complete when a non-line item follows it, or when it ends the
                // list.
                for (iter_ = layoutItems.iterator(); iter_.hasNext();) {
                    org.wellarel.html.doc.view.LayoutItem layoutItem = (org.wellarel.html.doc.view.LayoutItem) iter_.next();
                    if (layoutItem instanceof Layer2) { // ignore layers
                        continue;
                    }

                    int lineWidth = layoutItem.getWidth();
                    if (lineWidth > 31767) {
                        lineWidth = 1;
                    }
                    contentWidth = Math.max(contentWidth, Math.abs(lineWidth));
                    contentHeight = Math.max(contentHeight, layoutItem.getRightEdge(0) + layoutItem.getHeight());
                    if (layoutItem instanceof LineBox) {
                        previous = (LineBox) layoutItem;
                    } else if (previous != null) {
                        previous.setComplete(true);
                        previous = null;
                    }
                }
                if (previous != null) {
                    previous.setComplete(true);
                    previous = null;
                }


                // Extends the height so that floats reaching below the last line are included.
                contentHeight = flowLayout.getMaxBound(contentHeight);

                // Float extents can widen the block; this uses the float manager's width. Like a
                // line width, a width above 31767 stands for an unbounded layout and is not used.
                if (flowLayout.width <= 31767) {
                    contentWidth = Math.max(contentWidth, flowLayout.width);
                }

                // The width becomes at least the available line width, unless that width is above
                // 31767. A non-empty block with no measured width still gets width 1.
                if (contentWidth > 0) {
                    if (getMarginLeftValue() > 31767) {
                        setContentWidth(contentWidth);// the layout width is effectively unbounded
                    } else {
                        setContentWidth(Math.max(getMarginLeftValue(), contentWidth));
                    }
                } else if (!isEmpty()) {
                    setContentWidth(1);
                }
            }

            // A rotated block keeps its unrotated height as blockHeight, then swaps the
            // dimensions. Example: 200 wide and 50 tall with 300 available gives blockHeight 50,
            // height 200 and width max(50, 300) = 300.
            if (isRotated()) {
                setBlockHeight(contentHeight);
                int prevHeight = contentHeight;
                int availableWidth = ctx.getWidth() - getHorizontalSpace();
                if (availableWidth < 31767) {
                    prevHeight = Math.max(prevHeight, availableWidth);
                }
                contentHeight = contentWidth;
                contentWidth = prevHeight;
                setContentWidth(prevHeight);
            }

            if (contentHeight < 1 && !isEmpty()) {
                contentHeight = 1;
            }

            // With overflow hidden, the height is capped at the specified height minus vertical
            // space, except for BODY. A width attribute is forced onto the content width.
            if ("hidden".equalsIgnoreCase(getStringAttribute("overflow", "visible", false))) {
                if (getElementType() != BODY) {
                    int h = getSpecifiedHeight();
                    if (h >= 0 && h - getVerticalSpace() < contentHeight) {
                        contentHeight = h - getVerticalSpace();
                    }
                }
                int forcedWidth = getIntAttribute("width", -1, false);
                if (forcedWidth >= 0) {
                    setContentWidth(forcedWidth);
                }
            }

            // Set content dimensions
            if (!isRotated()) {
                setBlockHeight(contentHeight);
            }

            // Tables grow to their height attribute minus vertical space but never shrink below
            // their content. Other blocks apply their height attribute through
            // setHeightFromAttribute.
            if (this instanceof TableBox) {
                setContentHeight(Math.max(contentHeight, getIntAttributeOrDefault("height", contentHeight) - getVerticalSpace()));
            } else {
                setHeightFromAttribute(contentHeight);
            }


            // page-break-after overrides page-break-before when both are set. The y is made
            // absolute by adding each ancestor's offsetY, then stored + 1 in the document's page
            // break list.
            if (getDocument().isPdfGeneration()) {
                int pageBreakY = -1;
                if ("always".equalsIgnoreCase(getStringAttribute("page-break-before", "inherit", false))) {
                    pageBreakY = getOffsetY() + getMarginTop();
                }
                if ("always".equalsIgnoreCase(getStringAttribute("page-break-after", "inherit", false))) {
                    pageBreakY = getOffsetY() + contentHeight; // absolute page Y
                }
                if (pageBreakY >= 0) {
                    ElementFactory currentEl = (ElementFactory) getParent();
                    do {
                        pageBreakY += currentEl.getOffsetY();
                    } while ((currentEl = (ElementFactory) currentEl.getParent()) != null);
                    getDocument().pageBreaks.add(new Integer(pageBreakY + 1));
                }
            }


        } catch (Throwable e) {
            System.err.println(this.toString() + "\n" + debugText);
            e.printStackTrace(System.err);
        }

        // Releases an unused float manager so that paint and the indent helpers see null.
        if (flowLayout != null && flowLayout.isEmpty()) {
            flowLayout = null;
        }
    }

    /**
     * Returns the specified height, resolving a relative height against the
     * parent's one, or -1 if none is known.
     *
     */
    protected int getSpecifiedHeight() {
        // Order: an integer height, then a raw Double truncated, then a relative LengthValue
        // resolved against the parent's specified height. Example: parent height 400 with a
        // relative height that resolves to half gives 200. Anything else gives -1. The recursion
        // assumes the parent is a BlockElement.
        int h = getIntAttribute("height", -1, false);
        if (h >= 0) {
            return h;
        }
        Object oh = attributes.get("height");
        if (oh == null) {
            return -1;
        }
        if (oh instanceof Double) {
            return (int) ((Double) oh).doubleValue();
        }
        if (oh instanceof LengthValue) {
            int relative = getIntAttributeWithFallback("height", ((BlockElement) getParent()).getSpecifiedHeight(), -1);
            if (relative >= 0) {
                return relative;
            }
        }
        return -1;
    }

    /**
     * clear: left, right, or both/all moves y down to the bottom of the matching floats. A null or
     * unknown value keeps y. flowLayout must already exist, which is true only during layout().
     */
    protected int applyClear(int y, Container cont) {
        String clear = cont.getStringAttribute("clear", (String) null, false);
        if (clear != null) {
            if ("left".equalsIgnoreCase(clear)) {
                y = flowLayout.getLeftBound(y);
            } else if ("right".equalsIgnoreCase(clear)) {
                y = flowLayout.getRightBound(y);
            } else if ("both".equalsIgnoreCase(clear) || "all".equalsIgnoreCase(clear)) {
                y = flowLayout.getMaxBound(y);
            }
        }
        return y;
    }

    protected LineBox startNewBox(int y, LineBox flowContainer) {
        layoutItems.add(flowContainer);
        int left = getLeftSpacingGapped(y);
        int right = getRightIndent(y);
        boolean invalidate = left > 3 || right > 3;
        return new LineBox(this, flowContainer, left, y, Math.max(0, getMarginLeftValue() - right - left), invalidate);
    }

    /**
     * Finishes the line and lays out the floats anchored to it, then returns the y below it. An
     * empty line instead returns the clear y for the span it would have covered. The box is not
     * added to layoutItems here.
     */
    protected int flushBox(int y, LineBox flowContainer) {
        flowContainer.finishBox();
        flowLayout.layoutFloats(flowContainer);
        y += flowContainer.getHeight();
        if (flowContainer.isEmptyLine()) {
            return flowLayout.findClearY(y - flowContainer.getHeight(), y);
        }
        return y;
    }

    /**
     * Applies the content width to this block when no width is specified and
     * to all its line boxes.
     *
     */
    protected void adjustFloatsWidth() {
        // The 1000 base and -1 fallback make a negative result mean no width attribute. Only then
        // is the block shrunk to its measured content width. Every LineBox is set to that width.
        if (getIntAttributeWithFallback("width", 1000, -1) < 0) {
            setContentWidth(contentWidth);
        }
        if (layoutItems != null) {
            for (LayoutItem d : (List<LayoutItem>) layoutItems) {
                if (d instanceof LineBox) {
                    ((LineBox) d).setLineWidth(contentWidth);
                }
            }
        }
    }

    public void setBlockHeight(int blockHeight) {
        this.blockHeight = blockHeight;
    }

    /**
     * A block is empty when it has no item list, or when both its items and its floats are empty.
     */
    public boolean isEmpty() {
        if (layoutItems == null) {
            return true;
        }
        return layoutItems.isEmpty() && (flowLayout == null || flowLayout.isEmpty());
    }

    /**
     * Outer width: content width plus horizontal space as computed by getHorizontalSpace().
     */
    public int getTotalWidth() {
        return contentWidth + getHorizontalSpace();
    }

    /**
     * Asks the enclosing block's FloatManager for the left indent at the
     * given position.
     *
     */
    public int getLeftSpacing(int absY) {
        // The y is moved into the parent's coordinates by adding this block's offsetY. The
        // parent's computeLeftIndent falls back to its own getLeftSpacing when it has no float
        // there, so indents pass up through nested blocks.
        int offset = 0;
        if (this instanceof BackgroundImage) {
            return offset;
        }

        Container nextLevel = getParent();
        if (nextLevel instanceof BlockElement && !(nextLevel instanceof InlineBox)) {
            offset = ((BlockElement) nextLevel).computeLeftIndent(getOffsetY() + absY, false);
        }
        return offset;
    }

    /**
     * Asks the enclosing block's FloatManager for the right indent at the
     * given position.
     *
     */
    public int getRightSpacing(int absY) {
        int offset = 0;
        if (this instanceof BackgroundImage) {
            return offset;
        }

        Container nextLevel = getParent();
        if (nextLevel instanceof BlockElement && !(nextLevel instanceof InlineBox)) {
            offset = ((BlockElement) nextLevel).computeRightIndent(getOffsetY() + absY, false);
        }

        return offset;
    }

    /**
     * Own float offset plus, for non-floated blocks, the enclosing indent. When an own float
     * exists, the enclosing query is passed getLeftClearX(beginY) instead of beginY.
     */
    public int getLeftFloatWidth(int beginY) {
        int res = flowLayout == null ? 0 : flowLayout.getLeftOffset(beginY);
        if (!floated) { // add the enclosing block's left indent
            res += getLeftSpacing(res > 0 ? flowLayout.getLeftClearX(beginY) : beginY);
        }
        return res;
    }

    /**
     * Mirror of getLeftFloatWidth for the right side, using getRightClearX when an own right float
     * exists.
     */
    public int getRightFloatWidth(int y) {
        int offs = flowLayout == null ? 0 : flowLayout.getRightOffset(y);
        if (!floated) { // add the enclosing block's right indent
            offs += getRightSpacing(offs > 0 ? flowLayout.getRightClearX(y) : y);
        }
        return offs;
    }

    public int getLeftSpacingGapped(int y) {
        return computeLeftIndent(y, true);
    }

    /**
     * Own floats take precedence. The enclosing indent is used only when there is no own float and
     * the block is not floated. gap adds 3 to any positive result. Example: no own float and a
     * parent indent of 40 give 43 when gapped.
     */
    public int computeLeftIndent(int y, boolean gap) {
        int res = flowLayout == null ? 0 : flowLayout.getLeftOffset(y);
        if (res == 0 && !floated) {
            res = getLeftSpacing(y);
        }
        if (gap && res > 0) {
            res += 3;
        }
        return res;
    }

    public int getRightIndent(int y) {
        return computeRightIndent(y, true);
    }

    /**
     * Right-side mirror of computeLeftIndent with the same precedence and 3-unit gap.
     */
    public int computeRightIndent(int y, boolean gap) {
        int res = flowLayout == null ? 0 : flowLayout.getRightOffset(y);
        if (res == 0 && !floated) {
            res = getRightSpacing(y);
        }
        if (gap && res > 0) {
            res += 3;
        }
        return res;
    }

    public int getBlockHeight() {
        return blockHeight;
    }

    /**
     * Adds text to the last TextBox child when there is one. A false result means there was no
     * such child to add to.
     */
    public boolean appendText(String text) {
        if (getChildCount() > 0) {
            Container last = getChild(getChildCount() - 1);
            if (last != null && last instanceof TextBox) {
                ((TextBox) last).appendContent(text);
                return true;
            }
        }
        return false;
    }

    /**
     * The baseline comes from the first LineBox or FloatBox in layoutItems. If there is none, it
     * is the font ascent for the current size and line height. ensureFont runs either way.
     */
    public int getBaseline() {
        ensureFont(null);
        int tempBaseline;
        tempBaseline = TextBox.computeAscent(font, getFontSize(), getLineHeight());

        if (layoutItems != null && !layoutItems.isEmpty()) {
            Iterator it = layoutItems.iterator();
            while (it.hasNext()) {
                LayoutItem item = (LayoutItem) it.next();
                if (item instanceof LineBox) {
                    return ((LineBox) item).getBaseline();
                }
                if (item instanceof FloatBox) {
                    return ((FloatBox) item).getBaseline();
                }
            }
        }
        return tempBaseline;
    }

    /**
     * Returns the lowest y at padding and border level, not margin, with tok as the parent's top.
     * Children are measured from this block's top and can only lower the result. overflow hidden
     * stops at the block's own box. Example: tok 100, offsetY 10 and content 50 with 5 of padding
     * and border give 165.
     */
    public int getTotalHeight(int tok) {
        if (isHidden()) {
            return 0;
        }

        int top = tok + getOffsetY() + getRelativeTop();
        if (getPositionMode() == 1) {
            if (getStringAttribute("left", (String) null, false) != null || getStringAttribute("top", (String) null, false) != null) {
                top = applyRelativeTop(top);
            }
        }

        int result = top + getContentHeight() + getPaddingBottom() + getBottomBorderWidth();
        if ("hidden".equalsIgnoreCase(getStringAttribute("overflow", "visible", false))) {
            return result;
        }
        for (int i = 0; i < getChildCount(); i++) {
            Container cont = getChild(i);
            if (cont instanceof BlockElement) {
                result = Math.max(result, ((BlockElement) cont).getTotalHeight(top));
            }
        }
        return result;
    }

    /**
     * Debug description: element type, optional id and the raw attribute map.
     */
    public String toString() {
        return "BlockElement(" + getElementType() + ") "
                + (id == null ? "" : " #" + id + ", ")
                + attributes;
    }

    /**
     * Converts a value from 1 to 3999 to Roman numerals.
     *
     */
    public static class RomanNumeral {

        /**
         * arabicValues and romanSymbols are parallel arrays in descending order, including the
         * subtractive pairs such as 900 and CM.
         */
        private final int value;
        private static int[] arabicValues = {1000, 900, 500, 400, 100, 90, 50,
            40, 10, 9, 5, 4, 1};
        private static String[] romanSymbols = {"M", "CM", "D", "CD", "C", "XC",
            "L", "XL", "X", "IX", "V", "IV", "I"};

        /**
         * Values outside 1..3999 throw NumberFormatException. A list marker for index + 1 beyond
         * that range fails here.
         */
        public RomanNumeral(int value) {
            if (value < 1) {
                throw new NumberFormatException("Value of RomanNumeral must be positive.");
            }
            if (value > 3999) {
                throw new NumberFormatException("Value of RomanNumeral"
                        + " must be 3999 or less.");
            }
            this.value = value;
        }

        /**
         * Finds the Roman numeral corresponding to the value represented.
         *
         */
        public String toString() {
            // Greedy conversion: each symbol is taken as many times as it fits before moving on.
            // Example: 1994 gives M (994 left), CM (94), XC (4), IV, which is MCMXCIV.
            String My_Roman = "";
            int i = value;
            for (int iIdx = 0; iIdx < arabicValues.length; iIdx++) {
                while (i >= arabicValues[iIdx]) {
                    My_Roman = My_Roman + romanSymbols[iIdx];
                    i = i - arabicValues[iIdx];
                }
            }
            return My_Roman;
        }
    }
}

/*
 * Represents a table cell that measures, lays out and paints its content within a TocTable. The
 * constructors take colspan and rowspan either as arguments or from Integer attributes. Minimum
 * and maximum column widths come from trial layouts at zero and very large widths, and they are
 * cached until first computed. paint honours the table's empty-cell setting and resumes multi-page
 * content through lastView and exhausted, while paintPdf draws only the borders.
 */
package org.wellarel.html.doc;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;

import org.wellarel.html.doc.css.CssValues.LengthValue;
import org.wellarel.html.util.LayoutArea;
import org.wellarel.pd4ml.pdf.PdfGraphics;

public class TableBox extends BlockElement {

	/**
	 * Spans are stored as short, so values outside the short range wrap when narrowed.
	 */
	private short colSpan = 1;

	private short rowSpan = 1;

	/**
	 * Column widths stay -1 until measured; the compute methods rerun only while the value is not
	 * positive.
	 */
	private long minColumnWidth = -1;

	private long maxColumnWidth = -1;

	/**
	 * -1 means not yet read; a computed 0 is cached like any other value.
	 */
	private float cachedWidth = -1;

	public TableBox(Container parent, HashMap attributes, int colSpan,
			int rowSpan, Document doc, PageContext ctx) {
		super(parent, attributes, HtmlTag.TD, doc, ctx);
		this.colSpan = (short) colSpan;
		this.rowSpan = (short) rowSpan;
	}

	public TableBox(Container parent, HashMap attributes, ElementType type,
			Document doc, PageContext ctx) {
		super(parent, attributes, type, doc, ctx);

		Integer tmp = null;

		// A non-Integer colspan is ignored and leaves the default of 1.
		try {
			tmp = (Integer) attributes.get("colspan");
		} catch (ClassCastException cce) {
		}
		if (tmp != null) {
			colSpan = tmp.shortValue();
		}

		try {
			tmp = (Integer) attributes.get("rowspan");
		} catch (ClassCastException cce) {
		}
		if (tmp != null) {
			rowSpan = tmp.shortValue();
		}
	}

	public void paint(int ax, int ay, Rectangle clip, Graphics g) {
		if (isHidden()) {
			return;
		}
		// Background and content are painted only for a cell with height and width that is
		// non-empty or whose table shows empty cells. Otherwise a PdfGraphics target is told to
		// skip borders and content.
		if (getContentHeight() > 0 && getMarginLeftValue() > 0
				&& (!isEmpty() || ((TocTable) getRow().getTable()).isShowEmptyCells())) {
			super.paint(ax, ay, clip, g);
		} else if (g instanceof PdfGraphics) {
			((PdfGraphics) g).setDrawBorders(false);
			((PdfGraphics) g).setDrawContent(false);
		}
		if (isEmpty() && !((TocTable) getRow().getTable()).isShowEmptyCells()) {
			return;
		}
		// paintContinued returns the view to resume from on the next page; null marks the cell
		// exhausted.
		lastView = paintContinued(ax + getX(), ay + getY(), g, floatMode,
			lastView, exhausted);
		if (lastView == null) {
			exhausted = true;
		}
	}

	public void paintPdf(int ax, int ay, Rectangle clip, Graphics g) {
		if (isHidden()) {
			return;
		}
		// Borders are drawn at the cell top, so contentOffset is removed again from shiftY.
		if (getContentHeight() > 0 && getMarginLeftValue() > 0) {
			if (!isEmpty() || ((TocTable) getRow().getTable()).isShowEmptyCells()) {
				paintPageBreaks(ay, clip, g, 0);
				int shiftX = ax + getX();
				int shiftY = ay + getY() + contentOffset;
				int lineIndent = 0;
				int fontSizeHalf = getFontSize() / 2;
				paintBorders(shiftX, shiftY - contentOffset, g,
					floatMode, lineIndent, fontSizeHalf);
			}
		}
	}

	public void computeMinWidth(int media) {
		if (minColumnWidth > 0) {
			return;
		}
		// A CSS width wider than the maximum content width wins outright. Otherwise a layout at
		// width 0 wraps everything, giving the narrowest width.
		int cssWidth = getIntAttributeOrDefault("width", -1);
		if (cssWidth > getMaxColumnWidth()) {
			minColumnWidth = getWidthAttr();
		} else {
			layout(new LayoutArea(0, 0, 0, Integer.MAX_VALUE), media);
			minColumnWidth = measureWidth();
		}
	}

	public void computeMaxWidth() {
		if (maxColumnWidth > 0) {
			return;
		}
		// A layout 32767 wide avoids wrapping, so the measured width is the widest the content
		// wants.
		layout(new LayoutArea(0, 0, 32767, Integer.MAX_VALUE), 0);
		maxColumnWidth = measureWidth();
	}

	public void layout(LayoutArea layoutArea, int media) {
		// without own padding the table's cellpadding applies
		if (!hasOwnPadding()) {
			// The cellpadding default is 1 and is applied to all four sides.
			int padding = getRow().getTable().getIntAttribute("cellpadding", 1, false);
			setPaddingLeft(padding);
			setPaddingRight(padding);
			setPaddingTop(padding);
			setPaddingBottom(padding);
		}
		// Unless media is 2, it becomes 1 only when the cell has no positive width and media was
		// not 0; for example, media 1 with width 100 becomes 0.
		if (media != 2) {
			if (getIntAttribute("width", -1, false) <= 0
			&& media != 0) {
				media = 1;
			} else {
				media = 0;
			}
		}
		super.layout(layoutArea, media);
	}

	public void alignContent(int valign, int offset) {
		// valign 1 centres and 2 bottom-aligns: with height 100 and content 40, the offset is 30
		// or 60. Other values keep the previous offset, and rotated cells measure against
		// getMarginLeftValue instead.
		if (offset < 1) {
			return;
		}
		if (isRotated()) {
			switch (valign) {
			case 1:
					contentOffset = Math.max((getMarginLeftValue() - offset) / 2, 0);
					break;
			case 2:
					contentOffset = Math.max(getMarginLeftValue() - offset, 0);
					break;
			default:
				break;
			}
		} else {
			switch (valign) {
			case 1:
				contentOffset = Math.max((getContentHeight() - offset) / 2, 0);
				break;
			case 2:
				contentOffset = Math.max(getContentHeight() - offset, 0);
				break;
			default:
				break;
			}
		}
	}

	public String toString() {
		return "TableCellElement(" + getElementType() + ") " + attributes;
	}

	public int getColSpan() {
		return colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int val) {
		this.rowSpan = (short) val;
	}

	public void setColSpan(int val) {
		this.colSpan = (short) val;
	}

	/**
	 * An absent or negative width attribute reads as 0.
	 */
	public int getWidthAttr() {
		int width = getIntAttributeOrDefault("width", -1);
		if (width < 0) {
			return 0;
		}
		return width;
	}

	public int getHeightAttr() {
		int height = getIntAttributeOrDefault("height", -1);
		if (height < 0) {
			return 0;
		}
		return height;
	}

	/**
	 * Triggers a lazy measurement with media 0.
	 */
	public long getMinColumnWidth() {
		if (minColumnWidth < 0) {
			computeMinWidth(0);
		}
		return minColumnWidth;
	}

	public long getMaxColumnWidth() {
		if (maxColumnWidth < 0) {
			computeMaxWidth();
		}
		return maxColumnWidth;
	}

	/**
	 * Row and column edge tests delegate to the table, which must be a TocTable.
	 */
	boolean isRowStart() {
		return ((TocTable) getRow().getTable()).isInFirstColumn(this);
	}

	boolean isRowEnd() {
		return ((TocTable) getRow().getTable()).isInLastColumn(this);
	}

	boolean isColumnStart() {
		return ((TocTable) getRow().getTable()).isInFirstRow(this);
	}

	boolean isColumnEnd() {
		return ((TocTable) getRow().getTable()).isInLastRow(this);
	}

	public float getCssWidth() {
		if (attributes == null) {
			return 0;
		}  
		if (cachedWidth < 0) {
			// Only absolute LengthValues and Doubles count; relative lengths and other values give
			// 0.
			Object val = attributes.get("width");
			if (val instanceof LengthValue && !((LengthValue) val).isRelative()) {	 
				cachedWidth = (float) ((LengthValue) val).getValue2();	   
			} else if (val instanceof Double) {
				cachedWidth = ((Double) val).floatValue();
			} else {
				cachedWidth = 0;
			}
		}
		return cachedWidth;
	}

	/**
	 * Cells count as fixed-width exactly when their table is collapsed.
	 */
	public boolean isFixedWidth() {
		return ((TocTable) getRow().getTable()).isCollapsed();
	}
}

/*
 * Builds a rectangular grid of cell references from the table's row children, sizes columns and
 * rows through ColumnLayout and RowLayout, and paints the result either through AWT Graphics or as
 * a PdfGraphics table stream. appendChild records the cells that arrive before the first row so
 * their width attributes can become column widths. buildGrid must run before doLayout, because
 * layout reads grid and columnCount. A cell that spans several slots appears as the same object in
 * each of those slots, so span, collapsed-border and painting logic compare slots by identity.
 * doLayout keeps its area and mode so relayout can repeat it, and paint uses firstRow and
 * lastVisibleRow, which callers can set through public setters, to limit which rows it paints.
 */
package org.wellarel.html.doc;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.wellarel.html.doc.util.ColumnLayout;
import org.wellarel.html.doc.util.RowLayout;
import org.wellarel.html.doc.view.ImageResource;
import org.wellarel.html.util.BoxEdges;
import org.wellarel.html.util.LayoutArea;
import org.wellarel.pd4ml.pdf.PD4Device;
import org.wellarel.pd4ml.pdf.PdfCellInfo;
import org.wellarel.pd4ml.pdf.PdfGraphics;

/**
 * TableElement represents HTML TABLE element in the HTML node-tree.
 */
public class TocTable extends ElementFactory {
    /**
     * A value of -1 means not yet known. getColumnCount fills it in from the first row, buildGrid
     * decrements it for each merged column, and doLayout stops early with zero height while it is
     * still negative.
     */
    private int columnCount = -1;

    /**
     * Indexed as grid[row][column]. When one TableBox occupies neighbouring slots, that cell spans
     * them.
     */
    private TableBox[][] grid = null;
    /**
     * Stays at -1 until the first doLayout resolves it from attributes; collapsed tables set it to
     * 0 on every layout.
     */
    private int cellSpacing = -1;
    private static int layoutDepth = 0;
    /**
     * Saved by doLayout together with layoutMode so relayout can repeat the last layout.
     */
    private LayoutArea availableBox;
    private int layoutMode = 0;
    /**
     * Non-positive means no limit. When positive, paint stops once its 1-based row count passes
     * this value.
     */
    private int lastVisibleRow = -1;
    /**
     * Rows whose 0-based index is below this value are skipped by both cell-painting passes; -1
     * skips none.
     */
    private int firstRow = -1;
    /**
     * Returned by paintBackground and passed back into it on the next paint; once it comes back
     * null, renderStateDone is latched to true.
     */
    private ImageResource renderState; // background painting state
    private boolean renderStateDone = false;
    /**
     * Cache for isShowEmptyCells: -1 not yet resolved, 0 hide, 1 show.
     */
    private int emptyCellsState = -1;
    private boolean collapsed = false;
    /**
     * Set when a THEAD is appended, so that the next TR is flagged as a header row.
     */
    private boolean rowOpen = false;

    /**
     * TD nodes appended while the table has no children yet. They are consumed and discarded when
     * the first TR arrives.
     */
    private ArrayList pendingWidthCells;
    /**
     * Raw, unparsed width attribute values, one per pending cell. Left null when no cells were
     * pending or when any of them had a colspan other than 1.
     */
    private Object[] columnWidths;

    /**
     * paint sets this to the painted y, and sets paintHeight to the content height and then to 0
     * before the rows are painted.
     */
    public int paintY;
    public int paintHeight;

    /**
     * border-collapse is read once at construction; only a case-insensitive "collapse" turns on
     * collapsed borders.
     */
    public TocTable(Container parent, HashMap map, ElementType type, Document doc, PageContext ctx) {
        super(parent, map, type, doc, ctx);
        String s = getStringAttribute("border-collapse", (String) null, false);
        collapsed = "collapse".equalsIgnoreCase(s);
    }

    public String toString() {
        return "TableElement(" + getElementType() + ") ";
    }

    /**
     * build structures for the table layout
     */
    public void buildGrid() {

        // One array, sized by the row count, is passed to every row's fillCells in row order, so
        // whatever one row records in it is visible to the rows after it.
        int[] spans = new int[this.getChildCount()];
        Arrays.fill(spans, 0);

        // ccount ends as the widest row; every row is then padded to that width so the grid is
        // rectangular.
        int ccount = 0;
        for (int i = 0; i < this.getChildCount(); i++)
            ccount = Math.max(getRow(i).fillCells(spans), ccount);
        for (int i = 0; i < this.getChildCount(); i++)
            getRow(i).padToColumns(ccount);

        // eat identical rows
        for (int i = 0; i < this.getChildCount(); i++)
            getRow(i).resolveSpans();
        // previous starts with all nulls, so a first row that has any non-SpannedCell entry always
        // counts as differing and is kept.
        TableBox[] previous = new TableBox[getColumnCount()];
        Iterator it = childIterator();
        while (it.hasNext()) {
            InlineBox tr = (InlineBox) it.next();
            TableBox[] cells = tr.getCellArray();
            // A row is removed when every non-SpannedCell slot holds the same object as the slot
            // above it, meaning the row is fully covered by row spans from the previous row. A row
            // made only of SpannedCell entries is removed too.
            boolean differs = false;
            boolean allSpans = true;
            for (int i = 0; i < cells.length; i++) {
                if (!(cells[i] instanceof SpannedCell)) {
                    allSpans = false;
                    if (previous[i] != cells[i]) {
                        differs = true;
                        break;
                    }
                }
            }
            if (!differs || allSpans)
                it.remove();
            // previous advances even when the row was removed; the removed row's slots hold the
            // same cells as before, so later comparisons are unchanged.
            previous = cells;
        }

        // The grid is built only from the rows that survived removal, so grid row indices match
        // child indices.
        this.grid = new TableBox[getChildCount()][];
        int rowNdx = 0;
        it = childIterator();
        while (it.hasNext()) {
            InlineBox tr = (InlineBox) it.next();
            grid[rowNdx++] = tr.getCellArray();
        }
        // eat identical columns
        for (int col = 0; col < getColumnCount() - 1; col++) {
            // Column col is merged with col + 1 when every row holds the same object in both. One
            // differing row keeps both columns. Example: with columns A,A,B in every row, column 0
            // is removed, leaving A,B.
            boolean differs = false;
            boolean allSpans = true;
            for (int row = 0; row < getChildCount(); row++) {
                if (!(grid[row][col + 1] instanceof SpannedCell))
                    allSpans = false;
                if (grid[row][col] != grid[row][col + 1]) {
                    differs = true;
                    allSpans = false;
                    break;
                }
            }
            // differs always clears allSpans, so this skips exactly the columns that differ from
            // their right neighbour.
            if (differs && !allSpans)
                continue;

            // When every slot of col + 1 is a SpannedCell, that right column is removed instead of
            // col.
            if (allSpans)
                col++;

            // columnCount was already cached by the getColumnCount call above, so decrementing it
            // here also shrinks the loop bound.
            columnCount--;

            for (int row = 0; row < getChildCount(); row++) {
                InlineBox tr = getRow(row);
                // The new row array is one shorter. Slots before col are copied, then the slots
                // after the removed index fill the rest, which uses up the old row exactly.
                TableBox[] cells = new TableBox[columnCount];
                System.arraycopy(grid[row], 0, cells, 0, col); // copy before
                if (col + 1 < grid[row].length)
                    System.arraycopy(grid[row], col + 1, cells, col, cells.length - col); // copy after
                grid[row] = cells;
                tr.setCellArray(cells);
            }
            // Undoing the index moves makes the loop's col++ land on the same index again, so the
            // merged column is compared with its new right neighbour. Example: A,A,A collapses to
            // a single A in two passes.
            if (allSpans) {
                col--;
            }
            col--;
        }
    }

    /**
     * Compares by identity and returns -1 when the row is not a child of this table.
     */
    public int indexOfRow(InlineBox row) {
        for (int i = 0; i < getChildCount(); i++) {
            if (row == getRow(i))
                return i;
        }
        return -1;
    }

    /**
     * Returns null for an index past the last child or for a child that is not an InlineBox.
     */
    public InlineBox getRow(int i) {
        if (i >= getChildCount())
            return null;

        ElementFactory e = (ElementFactory) getChild(i);
        if (e instanceof InlineBox)
            return (InlineBox) e;
        else
            return null;
    }

    /**
     * The first row's cell count is cached. An empty table returns 0 without caching, so a later
     * call after rows are added still computes the count.
     */
    public int getColumnCount() {
        if (columnCount < 0) {
            if (getChildCount() > 0) {
                InlineBox r = (InlineBox) this.getChild(0); // first row determines
                columnCount = r.getCellCount();
            } else {
                return 0;
            }
        }
        return columnCount;
    }

    /**
     * Only TR nodes are attached as children here. TD and THEAD nodes only update the
     * pending-width and header-row state.
     */
    public void appendChild(Container n) {
        // rowOpen is cleared after any TR, so only the first row after a THEAD is flagged as a
        // header.
        if (n.getElementType() == TYPE_TR) {
            if (rowOpen)
                ((InlineBox) n).setHeaderRow(true);
            super.appendChild(n);
            rowOpen = false;

            // column widths decision
            if (columnWidths == null && pendingWidthCells != null) {
                // Width decisions happen once, on the first TR, and only when cells were recorded
                // before it.
                Object w;
                int ndx = 0;
                columnWidths = new Object[pendingWidthCells.size()];
                for (Iterator it = pendingWidthCells.iterator(); it.hasNext(); ) {
                    Container hn = (Container) it.next();
                    // Any pending cell whose colspan is not 1 discards all column widths.
                    if (hn.getIntAttributeOrDefault("colspan", 1) != 1) {
                        // not implemented yet:
                        columnWidths = null;
                        break;
                    }
                    // Stores whatever the width attribute holds, which may be null for cells
                    // without a width.
                    w = hn.getAttributes().get("width");
                    columnWidths[ndx++] = w;
                }

                pendingWidthCells.clear();
                pendingWidthCells = null;
            }
        }
        // A TD is recorded only while the table has no rows, so only cells arriving before the
        // first TR supply column widths.
        if (n.getElementType() == TYPE_TD)
            if (getChildCount() < 1) {
                if (pendingWidthCells == null) {
                    pendingWidthCells = new ArrayList();
                }
                pendingWidthCells.add(n);
            }

        if (n.getElementType() == TYPE_THEAD) {
            rowOpen = true;
        }
    }

    /**
     * Repeats the last layout using the saved area and the caller's original mode.
     */
    public void relayout() {
        layout(availableBox, layoutMode);
    }

    /**
     * outputs formatting behavior
     */
    public void layout(LayoutArea box, int layoutMode) {
        doLayout(box, layoutMode);
    }

    /**
     * Positions the table with layoutBlock, sizes columns with ColumnLayout and rows with
     * RowLayout, then places every row and cell, shifting rows up past collapsed empty rows.
     */
    public void doLayout(LayoutArea box, int layoutMode) {
        // Clears the paint window so that a fresh layout paints from the first row with no row
        // limit.
        lastVisibleRow = -1;
        firstRow = -1;

        // The clone is taken before box's width is overwritten below, so relayout and ColumnLayout
        // see the width the caller passed.
        availableBox = (LayoutArea) box.clone();
        this.layoutMode = layoutMode;

        // Resolved only once. cellspacing defaults to 2 and is clamped at 0, and a non-negative
        // border-spacing replaces it. Example: cellspacing 4 with border-spacing 1 gives 1;
        // cellspacing -3 alone gives 0.
        if (cellSpacing < 0) {
            cellSpacing = getIntAttributeOrDefault("cellspacing", 2);
            cellSpacing = Math.max(0, cellSpacing); // no negative spacing allowed
            int borderSpacing = getIntAttributeOrDefault("border-spacing", -1);
            if (borderSpacing >= 0) {
                cellSpacing = borderSpacing;
            }
        }

        boolean isRoot = false;
        if (collapsed) {
            cellSpacing = 0;
            isRoot = true;
        }

        // The spacing is set as a four-sided border stub before styles are applied.
        if (!isDefaultLayout()) {
            setBorderStub(cellSpacing, cellSpacing, cellSpacing, cellSpacing);
            applyStyles(this, isRoot);
        }
        // Horizontal margins, which are subtracted from or added to the allocated width below.
        int shiftW = getMarginLeft() + getMarginRight();

        int useAvailableW = box.getWidth();
        int allocatedW = 0;
        boolean widthCalculated = false;

        // Example with 600 available and margins 10 and 10: no width gives 580. A width of 300
        // without a size converter gives 320, because the margins are added. In mode 1 with a
        // converted width, the result is 580 regardless of the width.
        if (getSizeConverter2("width") != null && layoutMode == 1) {
            // avoid relocation for table if in absolute mode
            widthCalculated = true;
            allocatedW = useAvailableW - shiftW;
        } else {
            allocatedW = getIntAttributeWithFallback("width", useAvailableW, -1);
            if (allocatedW < 0) {
                widthCalculated = true;
                allocatedW = useAvailableW - shiftW;

            } else {
                if (getSizeConverter2("width") != null)
                    ; // absolute width specified
                else {
                    allocatedW += shiftW;
                }
            }
        }

        // On mobile-optimized documents, a width above the restriction falls back to the available
        // width minus margins and is treated as not calculated.
        if (getDocument().isMobileOptimize() && getDocument().getMobileWidthRestriction() > 0)
            if (allocatedW > getDocument().getMobileWidthRestriction()) {
                widthCalculated = false;
                allocatedW = useAvailableW - shiftW;
            }

        box.setWidth(allocatedW);

        setX(-1);
        setContentWidth(-1);
        this.layoutBlock(box);

        // columnCount stays negative only when no row was ever counted, so an empty table gets
        // zero height and skips the grid work.
        if (this.columnCount < 0) {
            this.setContentHeight(0);
            return;
        }

        // Only the parameter is reassigned here; the field saved above keeps the caller's mode for
        // relayout. Mode 2 is kept, otherwise mode 0 is chosen for an explicit positive width and
        // mode 1 for anything else.
        if (layoutMode != 2) {
            if (this.getIntAttribute("width", -1, false) > 0 || (layoutMode != 1 && getIntAttributeWithFallback("width", useAvailableW, -1) > 0))
                layoutMode = 0;
            else
                layoutMode = 1;
        }

        // -1 when cellpadding is absent, in which case collapsed-border setup leaves the cell
        // padding alone.
        int cpad = getIntAttribute("cellpadding", -1, false);

        // rowsCompleted[j] lists each cell whose first slot lies in row j, once per cell, for
        // ColumnLayout.
        List[] rowsCompleted = new List[grid.length];

        for (int j = 0; j < grid.length; j++) {
            rowsCompleted[j] = new ArrayList();
            for (int i = 0; i < grid[j].length; i++) {

                TableBox cell = grid[j][i];

                // adjust borders for collapsed tables where the border and padding are lapsed into one
                if (collapsed) {
                    // In collapsed mode, a slot that continues a span from the row above gets no
                    // border work and is skipped for the rest of this pass.
                    if (j > 0)
                        if (cell == grid[j - 1][i])
                            continue;

                    layoutCellBorders(cell, grid, j, i, cpad);

                }

                // coli becomes the rightmost slot in this row that holds the same cell. Example: a
                // cell in slots 1 to 3 gives coli 3, so the scan resumes at slot 4.
                int coli = i;
                // checks if the cell has more columns to the right and moves index accordingly
                for (int k = grid[j].length - 1; k >= i; k--) {
                    if (grid[j][k] == cell) {
                        coli = k;
                        break;
                    }
                }

                // cells spanned down from the previous row are laid out only once
                if (j <= 0 || grid[j - 1][i] != cell) {
                    // Runs only for a cell's first row, so a row-spanning cell is reset and listed
                    // once.
                    cell.resetLayout();
                    cell.setPositionMode(layoutMode);

                    rowsCompleted[j].add(cell);
                    this.setCellSpans(cell, j, i);
                }

                i = coli; // jumpover the column span
            }
        }

        // The table's own left and right border widths, passed to the column calculation.
        int tdSPad = getLeftBorderWidth() + getRightBorderWidth();

        // The available width comes from the saved area, that is, before setWidth replaced it with
        // the allocated width.
        ColumnLayout colLayout = new ColumnLayout(rowsCompleted, grid, columnWidths,
                this.columnCount, this.getMarginLeftValue() + cellSpacing * 2, availableBox.getWidth(), shiftW, tdSPad,
                cellSpacing, widthCalculated, layoutMode);
        colLayout.compute();

        // 0 when the table has no height attribute.
        int availH = getIntAttribute("height", 0, false);

        RowLayout rowLayout = new RowLayout(getChildCount(), cellSpacing, availH);

        // now the row heights:
        for (int j = 0; j < getChildCount(); j++) {
            // Each cell is laid out at its column position and width, so that its content height
            // can feed the row heights.
            InlineBox tr = (InlineBox) getChild(j);
            for (Iterator it = tr.childIterator(); it.hasNext(); ) {
                TableBox cell = (TableBox) it.next();
                int w = colLayout.getCellWidth(cell, j);
                int x = colLayout.getCellX(cell, j);

                // The height falls back from the cell's own height attribute to the table's, then
                // to the table's current content height.
                int h = cell.getIntAttribute("height", -1, false);
                if (h < 0)
                    h = getIntAttribute("height", -1, false);
                if (h < 0) {
                    h = this.getContentHeight();
                }

                // Tables resolved to mode 1 lay out their cells in mode 2; all others use mode 0.
                cell.layout(new LayoutArea(x, 0, w, h), layoutMode == 1 ? 2 : 0);
                if (w < cell.getOuterWidth() || (w > 1 && cell.getMarginLeftValue() == 1))
                    cell.setCellWidth(w);

                // Only a positive span from RowLayout lets the cell's outer and minimum heights
                // feed the rows from j up to j + rowSpan.
                int rowSpan = rowLayout.getRowSpan(grid, j, cell);

                if (rowSpan > 0) {
                    rowLayout.applyHeight(j, j + rowSpan, cell.getOuterHeight());
                    int minHeight = cell.getMinimumHeight();
                    if (minHeight > 0) {
                        rowLayout.applyMinimumHeight(j, j + rowSpan, minHeight);
                    }
                }
            }
        }

        // Must run after every cell has reported its height, because it turns those reports into
        // row offsets and sizes.
        rowLayout.compute();

        // Row width is the column total without the table's side borders.
        int tw = colLayout.getTableWidth() - getLeftBorderWidth() - getRightBorderWidth();
        // Every row's x is the table's x less one cell spacing.
        int h = getX() - cellSpacing;

        // Total height plus spacing of the collapsed rows so far; later rows and cells move up by
        // this amount.
        int topShift = 0;
        for (int i = 0; i < getChildCount(); i++) {
            InlineBox tr = (InlineBox) getChild(i);

            int rh = 0;
            int y = 0;
            boolean collapsedRow = true;
            int ridx = i;

            // A row can collapse only when every grid slot in it holds one of the row's own cells.
            // A cell that has flow content, a minimum height, or shown empty cells then cancels
            // the collapse.
            collapsedRow = allRowCellsIn(tr.getCellList(), i);

            for (Iterator it = tr.childIterator(); it.hasNext(); ) {
                TableBox cell = (TableBox) it.next();

                int rowSpan = rowLayout.getRowSpan(grid, ridx, cell);

                if (rowSpan > 0) {
                    int ch = rowLayout.getCellHeight(grid, ridx, rowSpan, cell);
                    int cy = rowLayout.getCellY(grid, ridx, rowSpan, cell);
                    int flowHeight = cell.getFlowHeight();
                    // A cell with no content and no minimum height, while empty cells are hidden,
                    // gets zero height.
                    if (flowHeight <= 0 && cell.getMinimumHeight() <= 0 && !isShowEmptyCells()) {
                        ch = 0;
                    } else {
                        collapsedRow = false;
                    }

                    // A row's y and height are the maximum over the cells that start in it.
                    y = Math.max(y, cy);
                    rh = Math.max(rh, ch);

                    // Alignable cells that are not left-aligned are laid out again at their final
                    // height plus one, then their content width is restored to the value used for
                    // that layout.
                    if (cell.isAlignable()) {
                        if (!("left".equalsIgnoreCase(cell.getStringAttributeOrDefault("text-align", "left")))) {
                            int tmpW = cell.getMarginLeftValue(); // we need the original width
                            cell.layout(new LayoutArea(cell.getLayoutX(), 0, cell.getMarginLeftValue(), ch + 1),
                                    layoutMode == 1 ? 2 : 0);
                            cell.setContentWidth(tmpW);
                        }
                    }

                    cell.setHeight(ch);
                    cell.setTopCoordinate(cy - topShift);
                    tr.setTopCoordinate(cy - topShift);

                    // Missing vertical-align defaults to centering; "bottom" aligns to the bottom,
                    // and any other value leaves the cell as laid out.
                    String valign = cell.getStringAttribute("vertical-align", "center", true);

                    if ("middle".equalsIgnoreCase(valign) || "center".equalsIgnoreCase(valign)) {
                        cell.alignVertically(1, flowHeight); // put in center
                    } else if ("bottom".equalsIgnoreCase(valign)) {
                        cell.alignVertically(2, flowHeight); // put in bottom
                    }
                }
            }

            tr.setX(h);
            tr.setY(y - topShift);
            tr.setContentWidth(tw);
            tr.setContentHeight(rh);
            // Example: a collapsed row of height 0 with spacing 2 moves every later row up by 2.
            if (collapsedRow) {
                topShift += rh + cellSpacing;
                tr.setCollapsed(true);
            }
        }

        // The trailing spacing and the collapsed rows' shift are removed from RowLayout's total.
        this.setContentHeight(rowLayout.getTotalHeight() - cellSpacing - topShift);
        this.setContentWidth(colLayout.getTableWidth());

        layoutDepth--;
    }

    /**
     * True when every slot of grid row j holds an object contained in hs, using Vector.contains.
     */
    private boolean allRowCellsIn(Vector hs, int j) {
        for (int i = 0; i < grid[j].length; i++) {
            if (!hs.contains(grid[j][i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lets adjoining collapsed borders share one line. Each cell keeps its right and bottom
     * borders, keeps on top and left only the width beyond the neighbouring cell's or the table's
     * border, and gives back to the table's border on the last row and column. The result is set
     * as a padding stub.
     */
    private void layoutCellBorders(TableBox cell, TableBox[][] grid, int j, int i, int cpad) {

        // cellpadding is applied to all four sides before applyStyles, and only for cells that are
        // not in default layout.
        if (!cell.isDefaultLayout()) {
            if (cpad >= 0) {
                cell.setPaddingLeft(cpad);
                cell.setPaddingRight(cpad);
                cell.setPaddingTop(cpad);
                cell.setPaddingBottom(cpad);

            }
            cell.applyStyles(cell, false);
        }

        TableBox box = cell;

        // Examples: a cell with top 3 under a cell with bottom 1 keeps 2. In the first row with a
        // table top of 2, a cell top of 1 keeps 0. In the last column with a table right of 1, a
        // cell right of 3 keeps 2.
        BoxEdges bs = new BoxEdges(0, box.getRightBorderWidth(), box
                .getBottomBorderWidth(), 0);

        /* top */
        if (j == 0 /* first row */)
            if (getTopBorderWidth() == 0) {
                bs.setTop(box.getTopBorderWidth());
            } else if (box.getTopBorderWidth() > getTopBorderWidth())
                bs.setTop(box.getTopBorderWidth() - getTopBorderWidth());
            else
                ;
        else if (grid[j - 1][i] != cell /* straight above is not a span item */)
            if (grid[j - 1][i].getBottomBorderWidth() < box.getTopBorderWidth())
                bs.setTop(box.getTopBorderWidth() - grid[j - 1][i].getBottomBorderWidth());

        /* left */
        if (i == 0 /* first col */)
            if (getLeftBorderWidth() == 0) {
                bs.setLeft(box.getLeftBorderWidth());
            } else if (box.getLeftBorderWidth() > getLeftBorderWidth())
                bs.setLeft(box.getLeftBorderWidth() - getLeftBorderWidth());
            else
                ;
        else if (grid[j][i - 1] != cell /* immediate left is not a span item */)
            if (grid[j][i - 1].getRightBorderWidth() < box.getLeftBorderWidth()) {
                bs.setLeft(box.getLeftBorderWidth() - grid[j][i - 1].getRightBorderWidth());
            }

        /* bottom */
        if (j == grid.length - 1 /* last row */|| grid[j][i].getRowSpan() + j == grid.length /* spans to the last row */)
            if (getBottomBorderWidth() >= bs.getBottom())
                bs.setBottom(0);
            else
                bs.setBottom(bs.getBottom() - getBottomBorderWidth());

        /* right */
        if (i == grid[0].length - 1 /* last col */|| grid[j][i].getColSpan() + i == grid[0].length
                /* spans to the last column */)
            if (getRightBorderWidth() < bs.getRight())
                bs.setRight(bs.getRight() - getRightBorderWidth());
            else
                bs.setRight(0);

        // Padding stub arguments are in the order top, right, bottom, left.
        cell.setPaddingStub(bs.getTop(), bs.getRight(),
                bs.getBottom(), bs.getLeft());
    }

    /**
     * Counts consecutive identical slots downward and rightward from slot (j, i). Example: a cell
     * filling rows 2 to 4 and columns 1 to 2, visited at (2, 1), gets row span 3 and column span
     * 2.
     */
    private void setCellSpans(TableBox cell, int j, int i) {
        int rspan = 1;

        for (int nextj = j + 1; nextj < grid.length && grid[nextj][i] == cell; nextj++) {
            rspan++;
        }

        int cspan = 1;

        for (int nexti = i + 1; nexti < grid[j].length && grid[j][nexti] == cell; nexti++) {
            cspan++;
        }

        cell.setRowSpan(rspan);
        cell.setColSpan(cspan);
    }

    /**
     * Returns 0 unless the row needs an offset and at least one of its cells has no top border.
     * Otherwise it returns the smallest positive bottom border in the previous row plus the cell
     * spacing. Example: previous bottoms 0, 2 and 1 with spacing 2 give 3.
     */
    private int computeRowOffset(InlineBox tr) {
        if (!tr.needsOffset())
            return 0;

        boolean hasZeroBorder = false;
        for (int i = 0; i < tr.getChildCount(); i++) {
            TableBox cell = (TableBox) tr.getChild(i);
            if (cell.getTopBorderWidth() < 1)
                hasZeroBorder = true;
        }
        if (!hasZeroBorder)
            return 0; // all of the cells of this row have borders

        int offset = -1;
        // The previous row is found through the row's own index, not its position among the
        // children.
        int prevRowNdx = tr.getRowIndex() - 1;
        if (prevRowNdx >= 0) {
            InlineBox prevr = getRow(prevRowNdx);
            if (prevr != null) {
                for (int i = 0; i < prevr.getChildCount(); i++) {
                    TableBox cell = (TableBox) prevr.getChild(i);
                    int b = cell.getBottomBorderWidth();
                    if (b > 0)
                        if (offset < 0)
                            offset = b;
                        else
                            offset = Math.min(offset, b);
                }
            }
        }
        if (offset < 0)
            offset = 0;
        if (offset > 0)
            offset += this.cellSpacing;
        return offset;
    }

    public void paint(int x, int y, Rectangle clip, Graphics g) {

        // Hidden tables paint nothing, neither background nor border.
        if (isHidden()) {
            return;
        }

        // Clears the row skip on entry, so the cell passes skip rows only if firstRow is set again
        // while rows are being painted.
        firstRow = -1;

        // The document's TOC table is laid out again on every paint.
        if (getDocument().isTocDefined() && this == getDocument().getTocTable()) {
            // fill out TOC
            relayout();
        }

        // PDF table output takes over painting completely and returns.
        if (g instanceof PdfGraphics) {
            paintPdf(x, y, clip, g);
            return;
        }

        // Page breaks are painted with the y as received, before the table's own offsets are
        // added.
        paintPageBreaks(y, clip, g, 0);

        y += getY();
        x += getX();

        x += getRelativeLeft();
        y += getRelativeTop();

        paintY = y;
        paintHeight = this.getContentHeight();

        // In absolute mode, left or top replace the flow coordinates.
        if (getPositionMode() == 1) {
            String l = getStringAttribute("left", (String) null, false);
            String t = getStringAttribute("top", (String) null, false);
            if (l != null || t != null) {
                x = resolveAbsoluteX(x);
                y = resolveAbsoluteY(y);
            }
        }

        // The page-break checks below apply only during PDF generation outside headers and
        // footers, and only to a table with height.
        if (getDocument().isPdfGeneration() && !getDocument().isHeaderfooterGeneration() && getContentHeight() > 0) {

            String pageBreaks = getStringAttribute("page-break-inside", "auto", false);
            if ("avoid".equalsIgnoreCase(pageBreaks)) {

                // A table marked avoid that does not fit on the current page is pushed to a new
                // page. This is skipped when it or an ancestor is absolutely positioned, unless
                // the legacy absolute address space is on.
                if (!((PD4Device) g).fitsTheCurrentPage(y - getMarginTop() - this.getTopBorderWidth(),
                        getOuterHeight())) {
                    // this is a normal page break request
                    boolean absoluteFound = getPositionMode() == 1;
                    ElementFactory rel = (BlockElement) getParent();
                    if (!absoluteFound && rel != null)
                        do {
                            if (rel.getPositionMode() == 1) {
                                absoluteFound = true;
                            }
                        } while (!absoluteFound && (rel = (ElementFactory) rel.getParent()) != null);

                    if (!absoluteFound || getDocument().isLegacyAbsoluteAddressSpace()) {
                        ((PD4Device) g).pageBreak(y - getMarginTop() - this.getTopBorderWidth());
                        return;
                    }
                }

                // A header row plus the next row, each with one spacing, must fit together,
                // otherwise the page breaks before the table. Example: 20 plus 2 plus 30 plus 2
                // needs 54.
                InlineBox r0 = getRow(0);
                if (r0 != null && r0.isHeaderRow()) {
                    int l = r0.getOuterHeight() + getCellSpacing();
                    InlineBox r1 = getRow(1);
                    if (r1 != null) {
                        l += r1.getOuterHeight() + getCellSpacing();
                        if (!((PD4Device) g).fitsTheCurrentPage(y, l)) {
                            ((PD4Device) g).pageBreak(y);
                            return;
                        }
                    }
                }

            }
        }

        // The clip is saved so that a clip set for this table is undone at the end.
        Shape clipOld = g.getClip();

        // stylistic, allow clipping (very useful if positioning honored):
        boolean clipped = false;
        // The clip attribute is honored only for absolutely positioned tables, measured from the
        // outer margin edge.
        String clipValue = getStringAttribute("clip", (String) null, false);
        if (clipValue != null)
            if (getPositionMode() == 1) {
                Rectangle r = parseClip(x - getLeftBorderWidth() - getPaddingLeft() - getMarginLeft(),
                        y - getTopBorderWidth() - getPaddingTop() - getMarginTop(), clipValue);
                if (r != null) {
                    g.setClip(r);
                    clipped = true;
                }
            }

        // The background is painted before any row or cell.
        renderState = paintBackground(x, y, g, getMarginLeftValue(), renderState,
                renderStateDone);
        if (renderState == null) {
            renderStateDone = true;
        }

        int firstRowIndex = 0;

        // setup safety parameters for row painting
        double absClipY = clip.getY() - 2 - y;
        // The clip window is converted to table-relative y and widened by 2 on each side. Rows and
        // cells ending above it are skipped, and the first one starting below it ends the loop.
        double absClipY1 = clip.getY() + clip.getHeight() - y + 2;

        InlineBox pdf_last_row = null;

        paintY = y;
        paintHeight = 0;

        Iterator rowIt = this.childIterator();
        while (rowIt.hasNext()) {
            InlineBox tr = (InlineBox) rowIt.next();

            double trh = tr.getRemainingHeight() + tr.getOuterHeight();
            if (trh < absClipY) {
                continue;
            }

            if (tr.getRemainingHeight() > absClipY1) {
                break;
            }

            // In PDF generation the origin shifts by the row offset, except when table breaks are
            // enabled and the first row is a header.
            int rowOffset = computeRowOffset(tr);
            if (rowOffset > 0) {
                boolean perform = true; // be conformant with joint-rows where row offset is performed differently

                if (getDocument().isEnableTableBreaks()) {
                    InlineBox r0 = getRow(0);
                    if (r0 != null && r0.isHeaderRow()) {
                        perform = false;
                    }
                }
                if (perform && getDocument().isPdfGeneration())
                    ((PD4Device) g).shiftOrigin(rowOffset);
            }
            // This pass paints only the row boxes; cell backgrounds and content are painted in the
            // next two passes.
            tr.paint(x, y, clip, g);
        }
        if (!rowIt.hasNext()) {
        }

        // Once a page break happens inside the table, every later row is marked as not allowed to
        // break.
        boolean pageBroken = false;
        for (Iterator it = this.childIterator(); it.hasNext(); ) {
            InlineBox tr = (InlineBox) it.next();

            if (pageBroken)
                tr.setBreakAllowed(false);

            // Uses a post-increment, so firstRowIndex holds the 1-based count in the
            // lastVisibleRow check. Example: with lastVisibleRow 3, rows 0 to 2 paint and the
            // fourth row stops the loop.
            if (firstRowIndex++ < getFirstRow())
                continue;

            if ((this.lastVisibleRow > 0) && firstRowIndex > this.lastVisibleRow) {
                break;
            }

            // The page-break count before this row, used to detect whether painting its cells
            // started a new page.
            int nrp = 0;
            if (getDocument().isPdfGeneration()) {
                nrp = ((PD4Device) g).getPageBreaksNr();
            }

            boolean exitPaint = false;
            for (Iterator it2 = tr.childIterator(); it2.hasNext(); ) {
                TableBox cell = (TableBox) it2.next();

                if (g == null) {
                    System.out.println(cell.toString());
                    continue;
                }

                double cellh = cell.getRemainingHeight() + cell.getOuterHeight();
                if (cellh < absClipY) {
                    continue;
                }

                // A cell starting below the window marks the table as partially painted and ends
                // this pass.
                if (cell.getRemainingHeight() > absClipY1) {
                    exitPaint = true;
                    break;
                }

                cell.paint(x, y, clip, g);
                // The last row with a painted cell; the foreground pass stops after it.
                pdf_last_row = tr;

            }

            // A new page lifts the row limit for later paints.
            if (getDocument().isPdfGeneration() && (nrp != ((PD4Device) g).getPageBreaksNr())) {
                // on a page break adjust the last row paint state
                setLastVisibleRow(-1);
                pageBroken = true;
            }

            if (exitPaint) {
                markPartiallyPainted();
                break;
            }
        }

        // The foreground pass repeats the same row and clip skipping. Its lower cutoff is 2
        // tighter, so cells right at the window's bottom edge get no foreground.
        firstRowIndex = 0;
        for (Iterator it = this.childIterator(); it.hasNext(); ) {
            InlineBox tr = (InlineBox) it.next();
            if (firstRowIndex++ < getFirstRow())
                continue;

            boolean exitLoop = false;
            for (Iterator it2 = tr.childIterator(); it2.hasNext(); ) {
                TableBox cell = (TableBox) it2.next();

                if (g == null)
                    continue;

                double cellh = cell.getRemainingHeight() + cell.getOuterHeight();
                if (cellh < absClipY) {
                    continue;
                }

                if (cell.getRemainingHeight() >= absClipY1 - 2) {
                    exitLoop = true;
                    break;
                }

                cell.paintForeground(x, y, clip, g);
            }
            if (exitLoop)
                break;

            if (tr == pdf_last_row)
                break;
        }

        // The table border is painted last, over the cells.
        paintBorder(x, y, g, getMarginLeftValue());

        if (clipped)
            g.setClip(clipOld);
    }

    /**
     * Emits the grid row by row to PdfGraphics. For each slot it fills a PdfCellInfo with size,
     * padding, borders, alignment and span flags, then paints only the slots where a cell starts.
     * Grid row j is matched with child row j.
     */
    public void paintPdf(int x, int y, Rectangle clip, Graphics g) {

        PdfGraphics pdf = (PdfGraphics) g;

        // align takes precedence over text-align for the whole table.
        String tableAlign = getStringAttribute("align", (String) null, true);
        if (tableAlign == null)
            tableAlign = getStringAttribute("text-align", (String) null, true);

        pdf.startTable();
        for (int j = 0; j < grid.length; j++) {

            PdfCellInfo[] da = new PdfCellInfo[grid[j].length];

            InlineBox trow = getRow(j);

            for (int i = 0; i < grid[j].length; i++) {

                // The column width is the cell's outer width plus its x.
                int colW = grid[j][i].getOuterWidth() + grid[j][i].getX();
                da[i] = new PdfCellInfo();
                da[i].tableAlign = tableAlign;
                da[i].width = colW;
                da[i].height = trow.getOuterHeight();
                da[i].padding.left = grid[j][i].getPaddingLeft();
                da[i].padding.right = grid[j][i].getPaddingRight();
                da[i].padding.top = grid[j][i].getPaddingTop();
                da[i].padding.bottom = grid[j][i].getPaddingBottom();
                da[i].border.left = grid[j][i].getLeftBorderWidth();
                da[i].border.right = grid[j][i].getRightBorderWidth();
                da[i].border.top = grid[j][i].getTopBorderWidth();
                da[i].border.bottom = grid[j][i].getBottomBorderWidth();

                da[i].textAlign = grid[j][i].getStringAttribute("text-align", trow
                        .getStringAttribute("text-align", (String) null, false), false);
                da[i].verticalAlign = grid[j][i].getStringAttribute("vertical-align", trow
                        .getStringAttribute("vertical-align", (String) null, false), false);

                // spansBelow is set only on slots not already continued from above, so a cell
                // spanning three rows marks it only on its first row.
                if (i > 0 && grid[j][i] == grid[j][i - 1])
                    da[i].spannedFromLeft = true;
                if (j > 0 && grid[j][i] == grid[j - 1][i])
                    da[i].spannedFromAbove = true;
                else if (j < grid.length - 1 && grid[j][i] == grid[j + 1][i])
                    da[i].spansBelow = true;
            }

            pdf.startRow(da);

            for (int i = 0; i < grid[j].length; i++) {

                // Slots continued from above set the spanned and suppressed flags on the PDF
                // graphics instead of painting, and slots continued from the left are skipped.
                if (j > 0 && grid[j][i] == grid[j - 1][i]) {
                    pdf.setSpanned(true);
                    pdf.setSuppressed(true);
                    continue;
                } else if (da[i].spannedFromLeft) {
                    continue;
                }
                grid[j][i].paint(x, y, clip, g);
            }

            pdf.endRow();
        }
        pdf.endTable();
    }

    /**
     * Repeats the header rows at the top of a later page and returns their total height, used as
     * the vertical space they take. Nothing is painted when toRow is 0 or equals firstRow. Any
     * header row or cell outside the clip, with 2 of tolerance, returns 0.
     */
    public int paintPrecedingRows(int x, int y, Rectangle clip, PD4Device g, int toRow) {
        int ret = 0;
        if (toRow != 0 && getFirstRow() != toRow) {
            for (Iterator it = this.childIterator(); it.hasNext(); ) {
                InlineBox tr = (InlineBox) it.next();
                // Header rows are taken only as the leading run of rows; the first non-header row
                // ends the scan.
                if (!tr.isHeaderRow())
                    break;
                if (y + tr.getRemainingHeight() + tr.getOuterHeight() + 2 < clip.getY())
                    return 0;
                if (y + tr.getRemainingHeight() - 2 > clip.getY() + clip.getHeight())
                    return 0;
                tr.paint(x, y, clip, g);
            }

            int tby = getTopBorderWidth();
            int rh = 0;
            int cnt = 0;

            for (Iterator it = this.childIterator(); it.hasNext(); ) {
                InlineBox tr = (InlineBox) it.next();
                if (!tr.isHeaderRow())
                    break;
                int trh = 0;

                for (Iterator it2 = tr.childIterator(); it2.hasNext(); ) {
                    TableBox cell = (TableBox) it2.next();

                    if (g == null) {
                        System.out.println(cell.toString());
                        continue;
                    }

                    if (y + cell.getRemainingHeight() + cell.getOuterHeight() + 2 < clip.getY())
                        return 0;
                    if (y + cell.getRemainingHeight() - 2 > clip.getY() + clip.getHeight())
                        return 0;
                    cell.paint(x, y, clip, g);
                    cell.paintForeground(x, y, clip, g);
                    // Each header row adds its tallest cell plus spacing. Example: cells 18 and 20
                    // with spacing 2 add 22.
                    trh = Math.max(trh, cell.getOuterHeight() + this.getCellSpacing());
                }
                cnt++;
                rh += trh;
            }

            ret = rh;
        }
        return ret;
    }

    /**
     * For specified cell determines whether it is in first column
     */
    boolean isInFirstColumn(TableBox cell) {
        for (int j = 0; j < grid.length; j++) {
            if (grid[j][0] == cell)
                return true;
        }
        return false;
    }

    /**
     * Looks at the last slot of every grid row, so a cell that spans into the last column also
     * counts.
     */
    boolean isInLastColumn(TableBox cell) {
        for (int j = 0; j < grid.length; j++) {
            if (grid[j][grid[j].length - 1] == cell)
                return true;
        }
        return false;
    }

    /**
     * Looks at every slot of the final grid row, so a cell whose row span reaches it also counts.
     */
    boolean isInLastRow(TableBox cell) {
        for (int i = 0; i < grid[grid.length - 1].length; i++) {
            if (grid[grid.length - 1][i] == cell)
                return true;
        }
        return false;
    }

    /**
     * Looks at every slot of the first grid row, so a cell spanning from the first row also
     * counts.
     */
    boolean isInFirstRow(TableBox cell) {
        for (int i = 0; i < grid[0].length; i++) {
            if (grid[0][i] == cell)
                return true;
        }
        return false;
    }

    public int getLastVisibleRow() {
        return lastVisibleRow;
    }

    /**
     * A positive value limits paint. paint sets it back to -1 after a page break.
     */
    public void setLastVisibleRow(int i) {
        lastVisibleRow = i;
    }

    public int getCellSpacing() {
        return cellSpacing;
    }

    public int getFirstRow() {
        return firstRow;
    }

    /**
     * paint resets this to -1 on entry.
     */
    public void setFirstRow(int r) {
        firstRow = r;
    }

    /**
     * Resolved once and cached. "show" turns it on, any other value including a missing attribute
     * shows empty cells only in collapsed tables.
     */
    public boolean isShowEmptyCells() {
        if (emptyCellsState < 0) {
            if ("show".equalsIgnoreCase(getStringAttribute("empty-cells", "inherit", false)))
                emptyCellsState = 1;
            else {
                if (collapsed)
                    emptyCellsState = 1;
                else
                    emptyCellsState = 0;
            }
        }
        return emptyCellsState > 0;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

}

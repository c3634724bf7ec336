/*
 * Converts drawing calls made in a scaled raster coordinate space into PDF page content streams,
 * splits that content into pages and columns, and finally serializes fonts, images, annotations,
 * form fields, outlines and the cross-reference table. Each drawing method maps a raster y through
 * toPageY and drops anything above topLimit. Anything below the current body is deferred by
 * lowering the free-height marks, which later decide how far pageOffset advances. The rest becomes
 * PDF operators appended to pageContent. startNewPage either moves to the next column or flushes
 * the page stream and opens a new one. close must be the last call: it flushes the open page,
 * writes the catalog tree and the trailer, and closes the stream.
 */
package org.wellarel.pd4ml.pdf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.color.ICC_Profile;
import java.awt.font.GlyphVector;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.wellarel.font.FontInfo;
import org.wellarel.font.FontRegistry;
import org.wellarel.font.TrueType;
import org.wellarel.html.doc.view.ImageResource;
import org.wellarel.pd4ml.PD4ML;
import org.wellarel.pd4ml.PD4PageMark;

/**
 * Fills and serializes the state inherited from PdfBase: the page list, object references, image
 * and font maps, links, outlines, destinations, annotations, form fields and the encryptor.
 */
public class PdfWriter
        extends PdfBase {
    /**
     * When true, flushPageContent writes pending images after every page, instead of leaving all
     * of them to writeCatalog. It is set from a system property or from the same key in the
     * constructor's properties.
     */
    private boolean cacheImagesInTmp = false;
    /**
     * Passed to the image writers as their compression flag, both for plain image data and for
     * pixel data grabbed from AWT images.
     */
    private boolean compressStreams = false;
    private PdfFont currentFont;
    private int fontSize = 12;
    private boolean italic = false;
    private boolean bold = false;
    /**
     * Page dimensions are in PDF points, and the defaults are A4. pageHeight is also the origin
     * from which the CTM, watermark and annotation y values are flipped.
     */
    protected int pageHeight = 842;      // 842 A4 points
    protected int pageWidth = 595;       // 595 A4 points
    /**
     * View dimensions feed the scale computations. setViewportSpec can change pageWidth and
     * pageHeight without touching these.
     */
    protected int viewHeight = pageHeight;
    protected int viewWidth = pageWidth;
    /**
     * Height recorded by a forced fitsOnPage call. It is subtracted from the usable body and
     * folded into the page's extraHeight the first time extra height is reserved.
     */
    protected int pendingGap = 0;
    /**
     * Raster heights cut from fullBodyHeight at the top and bottom of the body. Both are reset to
     * zero at every new page or column.
     */
    protected int topOffset = 0;
    protected int bottomOffset = 0;
    /**
     * Margins in points (top, left, bottom, right). They drive the scale, the body clip rectangle,
     * the CTM translation and annotation placement.
     */
    protected Insets margins = new Insets(25, 50, 25, 25); // top left bottom right
    protected Insets pageInsets = new Insets(25, 50, 25, 25); // top left bottom right
    /**
     * Usable raster height of the current page body. Breaks, offsets and reserved heights shrink
     * it, and it is rebuilt from fullBodyHeight on each new page or column. Items at or below it
     * are deferred.
     */
    private int bodyHeight = pageHeight;
    /**
     * Raster height of the whole body area between the top and bottom margins, before any offsets
     * are taken away.
     */
    private int fullBodyHeight = pageHeight;
    /**
     * Number of raster units that span the available width. The scale is available points divided
     * by this, so a larger value makes everything smaller.
     */
    private int rasterWidth = pageWidth;
    private boolean clipEnabled = true;
    public String fontPath = null;
    /**
     * Raster y positions where the visible content of the current page ends. The lower* helpers
     * only ever decrease them, and getMinFreeHeight turns them into the step by which pageOffset
     * advances.
     */
    protected int freeHeight = 842;
    protected int freeHeightLimit = 842;
    /**
     * Raster y on the current page above which content was already shown on the previous page.
     * Drawing methods skip anything whose page y falls above it.
     */
    protected int topLimit = 0;
    private int freeHeightMin = 842;
    /**
     * Total raster height of the document. needsNewPage compares pageOffset plus the next step
     * against it.
     */
    private int pageLimit = 0;
    /**
     * Raster y of the top of the current page, measured in whole-document coordinates. toPageY
     * subtracts it.
     */
    private int pageOffset = 0;
    /**
     * Number of q operators still open in the current stream. flushPageContent appends that many Q
     * so the stream stays balanced.
     */
    private int stateDepth = 0;
    private boolean streamOpen = false;
    /**
     * Three buffers are joined at flush time. pageHeader holds the clip and CTM, pageContent holds
     * the drawing operators, and trailerContent is appended after every state is closed, so
     * watermarks there use plain page coordinates.
     */
    private StringBuffer pageContent = new StringBuffer();
    private StringBuffer trailerContent = new StringBuffer();
    private StringBuffer pageHeader = new StringBuffer();
    /**
     * Extra raster shift added by toPageY. drawTextMoveOrigin accumulates into it, and it is reset
     * at every page or column.
     */
    private int currentYOffset = 0;
    private Color color = Color.black;
    private float lineWidth = 1;
    /**
     * Object reference of the encryption dictionary. It is created at most once, by writeTrailer.
     */
    private PdfBase.ObjectRef encryptRef = null;
    private StringBuffer diagnosticText;
    /**
     * Raster y positions of recorded page breaks. markBreak uses it to ignore breaks within two
     * units of an existing one, and getPageCount reports its size.
     */
    private ArrayList pageStack = new ArrayList();
    /**
     * Set by markBreak when a break must start a real page. In that case startNewPage skips the
     * column advance and opens a new page.
     */
    private boolean forcedBreak = false;
    /**
     * When true, most drawing and state methods return without emitting anything. Image methods
     * still report success in this mode.
     */
    private boolean suppressed;
    private boolean fixedSize;
    /**
     * Column layout. columns and columnGap come from the constructor, columnIndex is the active
     * column, and columnWidth is the per-column width in points computed by updateScale.
     */
    private int columns;
    private int columnGap;
    private int columnIndex;
    private int columnWidth;
    private boolean subsetFonts = true;
    private String javaScript;
    public static final boolean isEnabled() {
        return false;
    }

    private String anchorName;
    private String linkTarget;

    /**
     * State of setSuspended. frozen blocks markBreak, nestingLevel counts nested suspends, and the
     * saved* fields hold the layout values to restore when the outermost suspend ends.
     */
    private boolean frozen = false;
    private int nestingLevel = 0;
    private int savedYOffset = -1;
    private int savedPageOffset = -1;
    private int savedFreeHeight = -1;
    private int savedFreeHeightMin = -1;
    private int savedFreeHeightLimit = -1;
    private int savedBodyHeight = -1;

    /**
     * The page size is set before columns and columnGap are stored, so the first scale is computed
     * for a single column. A later setMargins or setResolution call recomputes it with columns.
     * The PDF header is written at once, so the stream receives bytes during construction.
     */
    public PdfWriter(OutputStream outputstream, boolean flag, Dimension dimension, Insets insets, Properties properties,
                     int columns, int i, boolean flag1) {
        super(outputstream);
        this.setPageSize(dimension);
        pageInsets = insets;
        this.properties = properties;
        currentPage = new PdfBase.PageInfo(pageWidth, pageHeight, viewHeight, pageInsets, rasterWidth,
                scale, false);
        writeHeader();
        this.suppressed = flag;
        this.fixedSize = false;
        this.columns = columns;
        this.columnGap = i;
        embedAllFonts = flag1;
        // A compression property of "false" sets compressionLevel to 0. Later code checks
        // compressionLevel > 0 before writing the encryption dictionary and encrypting font
        // strings, so it turns those off as well.
        if (properties != null && "false".equalsIgnoreCase(properties.getProperty("pd4ml.compression")))
            compressionLevel = 0;
        // System.getProperty may throw a SecurityException under a security manager. The lookup is
        // guarded so construction still succeeds, and the properties object is consulted next
        // either way.
        try {
            String debugFlag = System.getProperty("pd4ml.cache.images.in.tmp.dir");
            if ("true".equalsIgnoreCase(debugFlag))
                cacheImagesInTmp = true;
        } catch (Throwable e) {
        }
        if (properties != null) {
            String debugFlag = properties.getProperty("pd4ml.cache.images.in.tmp.dir");
            if ("true".equalsIgnoreCase(debugFlag))
                cacheImagesInTmp = true;
        }
    }

    /**
     * Writes the version line followed by a line of fixed non-ASCII bytes after the % comment
     * marker. ISO8859_1 is a charset every Java platform provides, so the empty catch is not
     * reached in practice.
     */
    private final void writeHeader() {
        try {
            byte[] header = "%PDF-1.4\n%".getBytes("ISO8859_1");
            byte[] signature = new byte[]{-57, -27, -12, -27, -16, '\n'};
            writeBytes(header, 0, header.length);
            writeBytes(signature, 0, signature.length);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Writes every registered image that has not been written yet, iterating over a snapshot of
     * the image map's values. Each image gets a fresh object number, and release is called once
     * its bytes are out. isWritten lets writeCatalog skip images already written here.
     */
    public void writeImages() {
        Collection images = this.images.values();
        List imagesCopy = new ArrayList(images);
        for (Object imageObj : imagesCopy) {
            PdfBase.ImageObject image = (PdfBase.ImageObject) imageObj;
            if (image.isWritten()) continue;
            // Images with data are written directly, using encodedData if present and raw data
            // otherwise. Images without data go through the mask path: a mask object is written
            // first, and its PixelGrabber is reused to write the pixel object.
            if (image.data != null) {
                PdfBase.ObjectRef imgref = newObjectRef();
                image.objectNumber = imgref.number;
                write(new StringBuffer().append("").append(imgref.number).append(" 0 obj\n").toString());
                flush();
                if (image.encodedData != null)
                    image.writeEncoded(imgref.number);
                else
                    image.writeData(imgref.number, compressStreams);
                write("endobj\n");
            } else {
                PdfBase.ObjectRef imgmaskref = newObjectRef();
                // The mask number is stored on the image so the page resource dictionary can list
                // it under the image name plus "Mask".
                image.maskObjectNumber = imgmaskref.number;
                write(new StringBuffer().append("").append(imgmaskref.number).append(" 0 obj\n").toString());
                PixelGrabber pixelgrabber = image.writeMask(imgmaskref.number);
                write("endobj\n");
                PdfBase.ObjectRef imgref = newObjectRef();
                image.objectNumber = imgref.number;
                write(new StringBuffer().append("").append(imgref.number).append(" 0 obj\n").toString());
                image.writePixels(imgref.number, pixelgrabber, compressStreams);
                write("endobj\n");
            }
            image.release();
        }

    }

    /**
     * Walks backward from the last page and removes empty pages until it reaches one with content,
     * decrementing pageNumber for each removal. Index 0 is never examined, so the first page
     * always stays, even when blank.
     */
    protected void removeBlankPages() {
        for (int i = pages.size() - 1; i > 0; i--) {
            PdfBase.PageInfo pagemeta = (PdfBase.PageInfo) pages.get(i);
            if (pagemeta.hasContent()) break;
            PD4ML.debug(new StringBuffer().append("removing blank page #").append(i + 1).toString());
            pages.remove(i);
            pageNumber--;
        }

    }

    /**
     * Writes the encryption dictionary if needed, then the catalog (which writes every remaining
     * object), then the info dictionary, the xref table and the trailer. startxref points at
     * xrefOffset as maintained by the base class.
     */
    protected final void writeTrailer() {
        long longi = 0L;
        // The encryption dictionary is written only with an encryptor, a nonzero compression level
        // and no existing reference, so repeated trailer writes never duplicate it.
        if (encryptor != null && compressionLevel > 0 && encryptRef == null) {
            encryptRef = newObjectRef();
            StringBuffer buffer = new StringBuffer();
            buffer.append(encryptRef.number).append(" 0 obj\n").append("<<\n/Filter /Standard\n").append("/P ")
                    .append(encryptor.getPermissions()).append("\n");
            // With a 128-bit key the standard security handler is declared as revision 3, version
            // 2, length 128. Otherwise it is declared as revision 2, version 1.
            if (encryptor.is128Bit())
                buffer.append("/R 3\n").append("/V 2\n").append("/Length 128\n");
            else
                buffer.append("/R 2\n").append("/V 1\n");
            buffer.append("/U (");
            write(buffer.toString());
            flush();
            byte[] output = encryptor.getUValue();
            writeEscapedBytes(output, 0, output.length);
            write(")\n/O (");
            flush();
            output = encryptor.getOValue();
            writeEscapedBytes(output, 0, output.length);
            write(")\n>>\nendobj\n");
            flush();
        }
        int cataloghash = writeCatalog();
        int infohash = writeInfo();
        longi = xrefOffset;
        // The subsection starts at object 0 and has objectCount + 1 entries. Entry 0 is the
        // free-list head, written as offset 0 with generation 65535.
        write(new StringBuffer().append("xref\n0 ").append(objectCount + 1).append("\n").toString());
        write("0000000000 65535 f \n");
        int lastvalidoffset = 0;
        // Every reference becomes an in-use entry. A reference with no recorded offset reuses the
        // first nonzero offset seen so far, so the table keeps one fixed-width line per object.
        for (Object o : objectRefs) {
            PdfBase.ObjectRef objectref = (PdfBase.ObjectRef) o;
            if (objectref.offset != 0 && lastvalidoffset == 0)
                lastvalidoffset = objectref.offset;
            String xref = objectref.offset == 0 ? Integer.toString(lastvalidoffset) : Integer
                    .toString(objectref.offset);
            // Offsets are left-padded to ten digits by taking a suffix of ten zeros. For example,
            // "1234" gets "000000" in front and is written as 0000001234.
            if (xref.length() < 10)
                write("0000000000".substring(xref.length()));
            write(new StringBuffer().append(xref).append(" 00000 n \n").toString());
        }
        StringBuffer buffer1 = new StringBuffer();
        buffer1.append("trailer\n").append("<<\n").append("/Info ").append(infohash).append(" 0 R\n")
                .append("/Root ").append(cataloghash).append(" 0 R\n").append("/Size ")
                .append(objectCount + 1).append("\n").append("/ID ").append(getDocumentId())
                .append("\n");
        // /Encrypt is added under the same conditions that created encryptRef, so the trailer
        // references the dictionary only when it exists.
        if (compressionLevel > 0 && encryptor != null && encryptRef != null)
            buffer1.append("/Encrypt ").append(encryptRef.number).append(" 0 R\n");
        buffer1.append(">>\n").append("startxref\n").append(longi).append("\n").append("%%EOF\n");
        write(buffer1.toString());
    }

    /**
     * The order matters. finish completes pending work, flushPageContent closes the open page
     * stream, writeTrailer appends all shared objects and the xref, and only then is the
     * underlying stream closed.
     */
    public final void close() {
        finish("");
        flushPageContent();
        writeTrailer();
        super.close();
    }

    public void setPageInsets(Insets insets) {
        pageInsets = insets;
    }

    /**
     * Computes the points-per-raster-unit scale and resets all body heights. Example: width 595,
     * margins left 50 and right 25 give 520 points; rasterWidth 595 gives scale about 0.874. The
     * height 842 minus 25 and 25 gives 792, and 792 / 0.874 gives bodyHeight 906.
     */
    private void updateScale() {
        int availableWidth = Math.max(1, viewWidth - margins.left - margins.right);
        int availableHeight = Math.max(1, viewHeight - margins.top - margins.bottom);
        // With several columns the width is one column's share. For example, 520 points, 2 columns
        // and gap 20 give (520 + 20) / 2 - 20 = 250.
        if (columns > 1) {
            availableWidth = Math.max(1, (availableWidth + columnGap) / columns - columnGap);
            columnWidth = availableWidth;
        }
        scale = (float) availableWidth / rasterWidth;
        if (scale != 0.0F) {
            bodyHeight = (int) (availableHeight / scale) - bottomOffset - topOffset;
            freeHeight = bodyHeight;
            freeHeightLimit = bodyHeight;
            freeHeightMin = bodyHeight;
            fullBodyHeight = bodyHeight;
            // Unless the size is fixed, the current page gets the scroll height in raster units
            // taken from the page insets, plus the raster width and scale, so it matches the
            // values just computed.
            if (currentPage != null && fixedSize == false) {
                int _pageScrollHeight = Math.max(1,
                        pageHeight - pageInsets.top - pageInsets.bottom);
                int _pageScrollMax = (int) (_pageScrollHeight / scale);
                currentPage.scrollHeight = _pageScrollMax;
                currentPage.rasterWidth = rasterWidth;
                currentPage.scale = scale;
            }
        }
    }

    /**
     * Sets both page and view size, then recomputes the scale and body heights. Any previous body
     * shrinking is discarded.
     */
    public final void setPageSize(Dimension dimension) {
        pageWidth = dimension.width;
        pageHeight = dimension.height;
        viewWidth = dimension.width;
        viewHeight = dimension.height;
        updateScale();
    }

    public final void setMargins(Insets insets) {
        margins = insets;
        updateScale();
    }

    /**
     * A resolution of 0 is ignored. Any other value becomes the raster width and rescales the
     * page.
     */
    public final void setResolution(int resolution) {
        if (resolution == 0)
            return;
        rasterWidth = resolution;
        updateScale();
    }

    /**
     * Same width calculation as updateScale, without changing any field. Useful when the stored
     * scale may have been overwritten by a page template.
     */
    public double getScale() {
        int availableWidth = Math.max(1, viewWidth - margins.left - margins.right);
        if (columns > 1) {
            availableWidth = Math.max(1, (availableWidth + columnGap) / columns - columnGap);
        }
        return (double) availableWidth / rasterWidth;
    }

    /**
     * Returns the stored scale of a page only when that page has trailing contents. Otherwise it
     * returns the scale for the current width settings.
     */
    public double getScaleForPage(int pageIndex) {
        double scale = getScale();
        for (Iterator iterator = pages.iterator(); iterator.hasNext(); ) {
            PdfBase.PageInfo pageInfo = (PdfBase.PageInfo) iterator.next();
            if (pageInfo.pageIndex == pageIndex && pageInfo.getTrailingContents() != null) {
                scale = pageInfo.scale;
                break;
            }
        }
        return scale;
    }

    /**
     * Returns the extra height reserved for the first page with the given index, or 0 when there
     * is none.
     */
    public int getPageExtent(int pageIndex) {
        for (Iterator iterator = pages.iterator(); iterator.hasNext(); ) {
            PdfBase.PageInfo pageInfo = (PdfBase.PageInfo) iterator.next();
            if (pageInfo.pageIndex == pageIndex)
                return pageInfo.extraHeight;
        }
        return 0;
    }

    public final void setCompressStreams(boolean flag) {
        compressStreams = flag;
    }

    /**
     * Accepts an optional "WIDTHxHEIGHT" spec and an optional raster width. Example: available
     * width 520, i = 1040 gives scale 0.5. Then "800x1000" gives fullBodyHeight (1000 - 50) / 0.5
     * = 1900, and rasterWidth becomes max(1040, (800 - 75) / 0.5) = 1450.
     */
    public final void setViewportSpec(int i, String s) {
        boolean flag = false;
        if (s != null) {
            StringTokenizer tokenizer = new StringTokenizer(s, "x");
            if (tokenizer.hasMoreTokens()) {
                String s1 = tokenizer.nextToken();
                if (tokenizer.hasMoreTokens()) {
                    String s2 = tokenizer.nextToken();
                    try {
                        int j = Integer.parseInt(s1);
                        int k = Integer.parseInt(s2);
                        // A spec that does not parse, or that has a non-positive part, is ignored
                        // and leaves the page size unchanged.
                        if (j > 0 && k > 0) {
                            pageWidth = j;
                            pageHeight = k;
                            flag = true;
                        }
                    } catch (Exception exception) {
                    }
                }
            }
        }
        if (i > 0) {
            rasterWidth = i;
            // The scale is taken from viewWidth, not from the possibly updated pageWidth. A wider
            // page therefore keeps the scale and widens rasterWidth instead.
            scale = (float) Math.max(1, viewWidth - margins.left - margins.right)
                    / rasterWidth;
            flag = true;
        }
        if (flag) {
            if (scale != 0.0F) {
                fullBodyHeight = (int) (Math.max(1, pageHeight - margins.top - margins.bottom) / scale);
                if (i < 1) {
                    int _j = viewWidth - margins.left - margins.right;
                    int _k = pageWidth - margins.left - margins.right;
                    rasterWidth = Math.max((int) (_j / scale), (int) (_k / scale));
                } else
                    rasterWidth = Math.max(i,
                            (int) ((pageWidth - margins.left - margins.right) / scale));
            }
        }
    }

    /**
     * Returns false only when the block's page y lies between bodyHeight minus its height (and
     * minus any pending gap) and fullBodyHeight. Example: bodyHeight 906, height 50, no gap: y 860
     * gives false. For other in-body positions, space is reserved (or, with force, a pending gap
     * is recorded) and true is returned.
     */
    public boolean fitsOnPage(int top, int height, boolean force, boolean singleRow) {
        int pageY = toPageY(top);
        // For a single row the position is pinned to 1, so the check only depends on whether the
        // block's height leaves room.
        if (singleRow) pageY = 1;
        int availableBodyHeight = bodyHeight - height - (currentPage.extraHeight == 0 ? pendingGap : 0);
        if (pageY < availableBodyHeight || pageY > fullBodyHeight) {
            // Positions outside the body, or above topLimit, are reported as fitting without
            // reserving anything.
            if (pageY <= 0 || pageY > bodyHeight || pageY <= topLimit) {
                return true;
            }
            if (force)
                pendingGap = height;
            else {
                // The first reservation includes the pending gap plus 8. Later ones add only the
                // height. Example: gap 10 and height 50 give extraHeight 68.
                if (currentPage.extraHeight == 0)
                    currentPage.extraHeight = pendingGap + height + 8; // +8 by magic number
                else currentPage.extraHeight += height;
                // The body only ever shrinks here. The new height is applied, and the free marks
                // are reset to it, only when it is below the current bodyHeight.
                int _h = fullBodyHeight - bottomOffset - topOffset - currentPage.extraHeight;
                if (_h < bodyHeight) {
                    bodyHeight = _h;
                    freeHeight = bodyHeight;
                    freeHeightLimit = bodyHeight;
                    freeHeightMin = bodyHeight;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * clear collapses the body to zero height, so every later item is deferred. Otherwise the body
     * is rebuilt from fullBodyHeight. Example: full 906 and topOffset 100 give bodyHeight 806, and
     * the page stores 100 times scale 0.874, that is 87 points.
     */
    public void setTopOffset(int topOffset, boolean clear) {
        if (clear) {
            bodyHeight = 0;
            freeHeight = bodyHeight;
            freeHeightLimit = bodyHeight;
            freeHeightMin = bodyHeight;
            return;
        }
        this.topOffset = topOffset;
        bodyHeight = fullBodyHeight - bottomOffset - this.topOffset;
        freeHeight = bodyHeight;
        freeHeightLimit = bodyHeight;
        freeHeightMin = bodyHeight;
        int availableWidth = Math.max(1, viewWidth - margins.left - margins.right);
        if (columns > 1) {
            availableWidth = Math.max(1, (availableWidth + columnGap) / columns - columnGap);
        }
        // A zero raster width is treated as 1, so the point conversion never divides by zero.
        int _w = rasterWidth > 0 ? rasterWidth : 1;
        float _s = (float) availableWidth / _w;
        currentPage.topOffset = (int) (_s * topOffset);
    }

    /**
     * Mirror of setTopOffset for the bottom edge. The offset is kept in raster units for layout
     * and stored on the page in points for the clip rectangle.
     */
    public void setBottomOffset(int bottomOffset, boolean clear) {
        if (clear) {
            bodyHeight = 0;
            freeHeight = bodyHeight;
            freeHeightLimit = bodyHeight;
            freeHeightMin = bodyHeight;
            return;
        }
        this.bottomOffset = bottomOffset;
        bodyHeight = fullBodyHeight - this.bottomOffset - topOffset;
        freeHeight = bodyHeight;
        freeHeightLimit = bodyHeight;
        freeHeightMin = bodyHeight;
        int availableWidth = Math.max(1, viewWidth - margins.left - margins.right);
        if (columns > 1) {
            availableWidth = Math.max(1, (availableWidth + columnGap) / columns - columnGap);
        }
        int _w = rasterWidth > 0 ? rasterWidth : 1;
        float _s = (float) availableWidth / _w;
        currentPage.bottomOffset = (int) (_s * bottomOffset);
    }

    /**
     * Returns availableWidth times the argument divided by availableHeight, truncated. Example:
     * width 520, height 792, argument 1000 gives scale 0.792 and the result 656. An argument of 0
     * returns the current raster width.
     */
    public int getRasterHeight(int rasterWidth) {
        if (rasterWidth == 0)
            return this.rasterWidth;
        int availableWidth = Math.max(1, viewWidth - margins.left - margins.right);
        int availableHeight = Math.max(1, viewHeight - margins.top - margins.bottom);
        if (columns > 1) {
            availableWidth = Math.max(1, (availableWidth + columnGap) / columns - columnGap);
        }
        float scale = (float) availableHeight / rasterWidth;
        if (scale != 0.0F)
            return (int) (availableWidth / scale);
        return this.rasterWidth;
    }

    public final int getBodyHeight() {
        return bodyHeight;
    }

    public int getRasterWidth() {
        return rasterWidth;
    }

    /**
     * Restores rasterWidth from a page that has trailing contents, as its usable width divided by
     * its stored scale. The divisor is floored at 0.0001 to avoid dividing by zero.
     */
    public void setScaleForPage(int pageIndex) {
        for (Iterator iterator = pages.iterator(); iterator.hasNext(); ) {
            PdfBase.PageInfo pageInfo = (PdfBase.PageInfo) iterator.next();
            if (pageInfo.pageIndex == pageIndex && pageInfo.getTrailingContents() != null) {
                rasterWidth = (int) (
                        ((float) Math.max(1, pageInfo.width - margins.left - margins.right))
                                / Math.max(0.0001D, pageInfo.scale));
                break;
            }
        }
    }

    /**
     * The three lower* helpers only move a mark downward and ignore limits at or beyond
     * bodyHeight. lowerFreeHeightMin also ignores non-positive limits.
     */
    private void lowerFreeHeightLimit(int limit) {
        if (limit < bodyHeight && freeHeightLimit > limit)
            freeHeightLimit = limit;
    }

    private final void lowerFreeHeight(int limit) {
        if (limit < bodyHeight && freeHeight > limit)
            freeHeight = limit;
    }

    private final void lowerFreeHeightMin(int limit) {
        if (limit > 0 && limit < bodyHeight && freeHeightMin > limit)
            freeHeightMin = limit;
    }

    /**
     * The smaller of freeHeightMin and freeHeight. startNewPage advances pageOffset by this
     * amount, so the next page starts at the highest deferred item.
     */
    public final int getMinFreeHeight() {
        if (freeHeightMin < freeHeight)
            return freeHeightMin;
        else
            return freeHeight;
    }

    public final int getPageOffset() {
        return pageOffset;
    }

    public final int getPageCount() {
        return pageStack.size();
    }

    public void clearPageStack() {
        pageStack.clear();
    }

    public String getAnchor() {
        return anchorName;
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    /**
     * Records a page break at raster y pageNo. Breaks are ignored while suspended. A break within
     * two units of an existing one only applies the viewport spec. Otherwise the body and free
     * marks are cut at the break, later breaks are discarded, and the anchor and target are kept
     * for the next page.
     */
    public final void markBreak(int pageNo, int rasterWidth, String info, boolean flag, String target, String anchor) {
        if (frozen)
            return;
        int i = toPageY(pageNo);
        // Any break from pageNo - 2 to pageNo + 2 already in the stack counts as the same break,
        // which stops near-duplicate positions from producing empty pages.
        if (pageStack.contains(new Integer(pageNo)) || pageStack.contains(new Integer(pageNo + 1))
                || pageStack.contains(new Integer(pageNo + 2)) || pageStack
                .contains(new Integer(pageNo - 1)) || pageStack
                .contains(new Integer(pageNo - 2))) {
            if (rasterWidth > 0 || info != null)
                setViewportSpec(rasterWidth, info);
            return;
        }
        // A page y of 1 or less would create a zero-height page, and values outside the body or
        // above topLimit fall on another page, so both are ignored.
        if (i <= 1)
            return;
        if (i <= 0 || i > bodyHeight || i <= topLimit)
            return;
        if (flag)
            forcedBreak = true;
        lowerFreeHeightMin(i);
        lowerFreeHeightLimit(i);
        lowerFreeHeight(i);
        if (rasterWidth > 0 || info != null)
            setViewportSpec(rasterWidth, info);
        if (bodyHeight > i)
            bodyHeight = i;
        // Breaks recorded below the new one are removed, because the page they belonged to now
        // ends earlier.
        Iterator iterator = pageStack.iterator();
        do {
            if (!iterator.hasNext())
                break;
            Integer integer = (Integer) iterator.next();
            if (integer.intValue() > pageNo)
                iterator.remove();
        } while (true);
        if (anchor != null)
            anchorName = anchor;
        if (target != null)
            linkTarget = target;
        pageStack.add(new Integer(pageNo));
    }

    /**
     * Starts the next column when multiple columns are active, no forced break is pending and a
     * column remains. Otherwise it flushes the page and opens a new one. Either way pageOffset
     * advances by the smallest free height, and all body marks are reset.
     */
    public final void startNewPage() {
        anchorName = null;
        linkTarget = null;
        frozen = false;
        int i;
        if (!forcedBreak && columns > 1 && columnIndex < columns - 1) {
            columnIndex++;
            // The step is at least 1, so pageOffset always moves forward even when every item was
            // deferred at the top.
            i = getMinFreeHeight();
            if (i <= 0)
                i = 1;
            pageOffset += i;
            currentYOffset = 0;
            bottomOffset = 0;
            topOffset = 0;
            // Computed from the old limit and free height before they are reset below. Drawing
            // calls then skip page y values above topLimit on the new page or column.
            topLimit = freeHeightLimit - freeHeight;
            bodyHeight = fullBodyHeight - bottomOffset - topOffset;
            freeHeight = bodyHeight;
            freeHeightLimit = bodyHeight;
            freeHeightMin = bodyHeight;
            // Emits operators that close every open state and set up the clip and CTM for the next
            // column within the same stream.
            shiftCTM();
        } else {
            // The old stream is flushed before currentPage is replaced, because flushPageContent
            // writes to the current page's content reference.
            flushPageContent();
            currentPage = new PdfBase.PageInfo(pageWidth, pageHeight, viewHeight, pageInsets, rasterWidth,
                    scale, false);
            i = getMinFreeHeight();
            forcedBreak = false;
            if (i <= 0)
                i = 1;
            pageOffset += i;
            currentYOffset = 0;
            bottomOffset = 0;
            topOffset = 0;
            topLimit = freeHeightLimit - freeHeight;
            bodyHeight = fullBodyHeight - bottomOffset - topOffset;
            freeHeight = bodyHeight;
            freeHeightLimit = bodyHeight;
            freeHeightMin = bodyHeight;
            pageHeader = new StringBuffer();
            columnIndex = 0;
            beginObject();
        }
    }

    /**
     * Drops the current page object from the page list. Content already written for it stays in
     * the output.
     */
    public void removeCurrentPage() {
        pages.remove(currentPage);
    }

    /**
     * Opens a page stream for page index i, making it current and resetting pageOffset. The header
     * holds two q operators and stateDepth is set to 2, so flushPageContent later closes both. A
     * page built from a template adopts its scroll height, scale and size.
     */
    public void beginPage(int i, boolean flag) {
        if (streamOpen)
            flushPageContent();
        pageNumber = i + 1;
        pageOffset = 0;
        pageHeader = new StringBuffer();
        PdfBase.ObjectRef content = newObjectRef();
        write(new StringBuffer().append("").append(content.number).append(" 0 obj\n%he/foo\n").toString());
        pageHeader = new StringBuffer("q\n");
        stateDepth = 1;
        PdfBase.PageInfo meta = new PdfBase.PageInfo(i, content.number, flag);
        currentPage = meta;
        currentPage.setContent(content);
        // The line width, color and cap are written into pageContent before the stream is marked
        // open, so every page starts with explicit graphics state.
        setLineWidth(-1);
        setColorWithTarget(color, false);
        setRoundCap();
        streamOpen = true;
        pageHeader.append("q\n");
        stateDepth++;
        if (meta.template != null) {
            bodyHeight = fullBodyHeight = meta.template.scrollHeight;
            scale = meta.template.scale;
            pageHeight = meta.template.height;
            pageWidth = meta.template.width;
        }
    }

    /**
     * Stores the header, footer and background image on the current page. The font and size are
     * saved beforehand and restored afterwards, so they stay as they were.
     */
    public final void setPageMarks(PD4PageMark header, PD4PageMark footer, Integer backgroundImage) {
        PdfFont tempFont = currentFont;
        int basefi = fontSize;
        currentPage.header = header;
        currentPage.footer = footer;
        currentPage.backgroundImage = backgroundImage;
        currentFont = tempFont;
        fontSize = basefi;
    }

    /**
     * If TrueType is in use and the registry knows the lowercased name, the page gets that
     * TrueType font under "TT" plus the name plus the style, and synthetic italic and bold are
     * turned off. Otherwise a standard font is chosen by family name and style.
     */
    public final void setFont(Font font) {
        font.getName();
        String s = font.getName();
        if (hasTrueTypeFonts()) {
            s = new StringBuffer().append("TT").append(font.getName().toLowerCase()).toString();
            TrueType truetype = FontRegistry.lookup(font.getName().toLowerCase());
            if (truetype != null) {
                PdfFont trueTypeFont = getOrCreateTrueTypeFont(font, truetype);
                currentPage.addFont((new StringBuffer()).append(s).append(font.getStyle()).toString(),
                        trueTypeFont);
                currentFont = trueTypeFont;
                fontSize = font.getSize();
                italic = false;
                bold = false;
                return;
            }
        }
        PD4ML.debug(new StringBuffer().append("set font: ").append(s).toString());
        String basefont = getFamilyName(font.getName(), font.getStyle());
        PdfFont fontdescriptor = getOrCreateFont(basefont, font.getStyle());
        currentPage.addFont((new StringBuffer()).append(basefont).append(font.getStyle()).toString(),
                fontdescriptor);
        currentFont = fontdescriptor;
        fontSize = font.getSize();
    }

    /**
     * TrueType fonts also take the spec's italic and bold flags, which drawText turns into a
     * text-matrix shear and a stroke outline. The standard-font path leaves those flags as they
     * were. The size is truncated to an int.
     */
    public void setFontSpec(FontInfo fontspec) {
        if (hasTrueTypeFonts() && fontspec != null && fontspec.getTrueType() != null) {
            PdfFont trueTypeFont = getOrCreateTrueTypeFontByName(fontspec.getName(), fontspec.getStyle(),
                    fontspec.getTrueType());
            currentPage.addFont((new StringBuffer()).append(fontspec.getName())
                    .append(fontspec.getStyle()).toString(), trueTypeFont);
            currentFont = trueTypeFont;
            fontSize = (int) fontspec.getSize();
            italic = fontspec.isItalic();
            bold = fontspec.isBold();
            return;
        }
        PD4ML.debug(new StringBuffer().append("set font: ").append(fontspec.getName()).toString());
        Object fontname = getFamilyName(fontspec.getName(), fontspec.getStyle());
        Object fontstyle = getOrCreateFont(((String) (fontname)), fontspec.getStyle());
        currentPage.addFont((new StringBuffer()).append(fontname).append(
                ((PdfFont) (fontstyle)).getStyle()).toString(),
                ((PdfFont) (fontstyle)));
        currentFont = ((PdfFont) (fontstyle));
        fontSize = (int) fontspec.getSize();
    }

    /**
     * Looks up the key "name:style" in the font map and, when it is absent, builds a new PdfFont
     * bound to this writer. The TrueType variants use "TT" plus the name as the key prefix.
     */
    private final PdfFont getOrCreateFont(String name, int style) {
        PdfFont basefont = (PdfFont) fonts.get((new StringBuffer()).append(name).append(":").append(style).toString());
        if (basefont == null)
            basefont = new PdfFont(name, style, this);
        return basefont;
    }

    private final PdfFont getOrCreateTrueTypeFont(Font font, TrueType truetype) {
        PdfFont basefont = (PdfFont) fonts.get((new StringBuffer()).append("TT").append(font.getName())
                .append(":").append(font.getStyle()).toString());
        if (basefont == null)
            basefont = new PdfTrueTypeFont(font.getName(), font.getStyle(), truetype, this, subsetFonts);
        return basefont;
    }

    private final PdfFont getOrCreateTrueTypeFontByName(
            String fontName, int fontStyle, TrueType filename) {
        PdfFont font = (PdfFont) fonts.get(
                (new StringBuffer()).append("TT").append(fontName)
                        .append(":").append(fontStyle).toString());
        if (font == null) {
            font = new PdfTrueTypeFont(fontName, fontStyle,
                    filename, this, subsetFonts);
        }
        return font;
    }

    public final int getPageNumber() {
        return pageNumber;
    }

    /**
     * Opens a stream if none is open, and adds the body clip and the flipping CTM to the header
     * exactly once per stream. Every drawing method calls this before appending operators.
     */
    private final void beginPageContent() {
        if (!streamOpen)
            beginObject();
        if (!pageContentBegun) {
            clipToBody();
            modifyCTM();
            pageContentBegun = true;
        }
    }

    /**
     * Writes everything the page objects reference, then the page objects themselves, with i as
     * their /Parent. Pages without content first get an empty template stream, so each page has a
     * Contents entry.
     */
    private final void writeResources(int i) {
        PdfBase.PageInfo meta;
        PdfFont basefont;
        for (Iterator iterator = pages.iterator(); iterator.hasNext();
        ) {
            meta = (PdfBase.PageInfo) iterator.next();
            if (meta.contentRef == null)
                meta.setContent(beginTemplatePage());
        }

        for (Iterator iterator1 = pages.iterator(); iterator1.hasNext();
        ) {
            meta = (PdfBase.PageInfo) iterator1.next();
            meta.prepare(meta.width, meta.height, margins, title);
        }

        // TrueType fonts become a Type0 font built from several objects: an optional subset font
        // stream, a font descriptor, a CIDFontType2 descendant, a ToUnicode CMap stream and the
        // top-level font. Other fonts are written as standard fonts.
        for (Iterator iterator2 = fonts.values().iterator(); iterator2
                .hasNext();
        ) {
            basefont = (PdfFont) iterator2.next();
            if (hasTrueTypeFonts() && (basefont instanceof PdfTrueTypeFont)) {
                String usedChars = ((PdfTrueTypeFont) basefont).getUsedChars();
                TrueType s2 = ((PdfTrueTypeFont) basefont).getTrueType();
                // When all fonts are embedded but none of a font's characters were used, "." is
                // substituted, so the subset still has at least one glyph.
                if (embedAllFonts && (usedChars == null || "".equals(usedChars))) {
                    usedChars = ".";
                }
                HashMap charMapping = s2.setUsedChars(usedChars);
                // If no used character maps to a glyph, the font falls back to the standard
                // Helvetica font and no embedded objects are written.
                if (charMapping.size() == 0) {
                    basefont.setObjectNumber(basefont.writeStandardFont("Helvetica"));
                    continue;
                }
                try {
                    int subTTFontRef = -1;
                    // Without subsetting, the font stream reference stays -1, and the descriptor
                    // is built from that value.
                    if (subsetFonts) {
                        byte[] optimizedFontB = s2.getOptimizedFontBytes(charMapping);
                        subTTFontRef = writeStream(optimizedFontB, subTTFontRef);
                    }
                    int fontDescrRef = newObjectRef().number;
                    StringBuffer fdBuf = objectHeader(fontDescrRef);
                    fdBuf.append(s2.getFontDescriptor(subTTFontRef, subsetFonts));
                    fdBuf.append(objectFooter());
                    write(fdBuf.toString());

                    int descendantFontRef = newObjectRef().number;
                    StringBuffer descendantFont = objectHeader(descendantFontRef);

                    String cStr = "Identity";
                    String oStr = "Adobe";
                    // With encryption, the CIDSystemInfo strings are encrypted with the descendant
                    // font's object number and written as hex strings. Otherwise they are written
                    // as literal strings in parentheses.
                    if (compressionLevel > 0 && encryptor != null) {
                        byte[] arraybyte = cStr.getBytes();
                        encryptor.setObjectNumber(descendantFontRef);
                        encryptor.encrypt(arraybyte, arraybyte);
                        String ordstring = toHex(arraybyte);
                        cStr = (new StringBuffer()).append("<").append(ordstring).append(">")
                                .toString();

                        byte[] arraybyte1 = oStr.getBytes();
                        encryptor.setObjectNumber(descendantFontRef);
                        encryptor.encrypt(arraybyte1, arraybyte1);
                        ordstring = toHex(arraybyte1);
                        oStr = (new StringBuffer()).append("<").append(ordstring).append(">")
                                .toString();
                    } else {
                        cStr = (new StringBuffer()).append("(").append(cStr).append(")")
                                .toString();
                        oStr = (new StringBuffer()).append("(").append(oStr).append(")")
                                .toString();
                    }
                    String s7 = s2
                            .getCIDFontType2(fontDescrRef, charMapping, cStr, oStr, subsetFonts);
                    descendantFont.append(s7);
                    descendantFont.append(objectFooter());
                    write(descendantFont.toString());

                    byte[] toUnicodeF = s2.getToUnicode(charMapping).getBytes("8859_1");

                    int cMapRef = writeStream(toUnicodeF, -1);

                    int fontRef = newObjectRef().number;
                    StringBuffer sb = objectHeader(fontRef);
                    sb.append(s2.getFontBaseType(descendantFontRef, cMapRef, subsetFonts));
                    sb.append(objectFooter());
                    write(sb.toString());

                    // The object number set here is the one written into every page's /Font
                    // resource entry.
                    basefont.setObjectNumber(fontRef);
                } catch (IOException e) {
                    e.printStackTrace(System.err);
                }
            } else {
                basefont.setObjectNumber(basefont.writeStandardFont(null));
            }
        }

        // Each page object lists its fonts and images as resources, its content streams, its
        // MediaBox and any annotations. Object numbers are assigned in page-list order.
        for (int j = 0; j < pages.size(); j++) {
            PdfBase.PageInfo pagemeta = (PdfBase.PageInfo) pages.get(j);
            PdfBase.ObjectRef pageobjref = newObjectRef();
            pagemeta.setObjectNumber(pageobjref.number);
            StringBuffer buffer = new StringBuffer();
            buffer.append(objectHeader(pageobjref.number).toString());
            buffer.append("/Resources <<\n");
            if (embedAllFonts) ;
            boolean flag2 = false;
            Iterator iterator3 = pagemeta.fonts.values().iterator();
            do {
                if (!iterator3.hasNext())
                    break;
                PdfFont font = (PdfFont) iterator3.next();
                if (!flag2) {
                    buffer.append("\t/Font <<\n");
                    flag2 = true;
                }
                buffer.append("\t\t/").append(font.getResourceName()).append(" ").append(
                        font.getObjectNumber()).append(" 0 R\n");
            } while (true);
            if (flag2)
                buffer.append("\t>>\n");
            Collection images = pagemeta.images;
            List imagesList = new ArrayList(images);
            Collections.sort(imagesList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((PdfBase.ImageObject) o1).sortKey.compareTo(
                            ((PdfBase.ImageObject) o2).sortKey);
                }
            }
            );
            boolean flag3 = false;
            Iterator iterator4 = images.iterator();
            if (iterator4.hasNext()) {
                buffer.append("\t/XObject <<\n");
                flag3 = true;
            }
            while (iterator4.hasNext()) {
                PdfBase.ImageObject _image = (PdfBase.ImageObject) iterator4.next();

                // Images whose object number is still negative have not been written and are left
                // out of the XObject dictionary.
                if (_image.objectNumber < 0)
                    continue;
                buffer.append("\t\t").append(_image.name).append(" ").append(_image.objectNumber).append(" 0 R\n");
                if (_image.maskObjectNumber > 0) {
                    String s7 = (new StringBuffer()).append(_image.name).append("Mask").toString();
                    buffer.append("\t\t").append(s7).append(" ").append(
                            _image.maskObjectNumber).append(" 0 R\n");
                }
            }

            if (flag3)
                buffer.append("\t>>\n");
            buffer.append("\t/ProcSet [/PDF /Text /ImageB /ImageC /ImageI]\n");
            buffer.append(">>\n");
            buffer.append("/Type /Page\n");
            buffer.append("/Parent ").append(i).append(" 0 R\n");
            int k = pagemeta.getOverlayRef();
            List beforeRefs = pagemeta.getTrailingContents();
            List afterRefs = pagemeta.getLeadingContents();
            // When extra streams exist, Contents becomes an array: leading contents first, then
            // the page's own stream, then trailing contents, then the overlay stream. Later
            // streams paint on top.
            if (k > 0 || (beforeRefs != null && !beforeRefs.isEmpty()) || afterRefs != null) {
                buffer.append("/Contents [\n");
                String stringref;
                if (afterRefs != null && !afterRefs.isEmpty())
                    for (Iterator iterator5 = afterRefs.iterator(); iterator5.hasNext();
                         buffer.append(stringref).append(" 0 R\n"))
                        stringref = (String) iterator5.next();

                buffer.append(pagemeta.contentRef.number).append(" 0 R\n");
                if (beforeRefs != null && !beforeRefs.isEmpty())
                    for (Iterator iterator6 = beforeRefs.iterator(); iterator6.hasNext();
                         buffer.append(stringref).append(" 0 R\n"))
                        stringref = (String) iterator6.next();

                if (k > 0)
                    buffer.append(k).append(" 0 R\n");
                buffer.append("\n]\n");
            } else {
                buffer.append("/Contents ").append(pagemeta.contentRef.number).append(
                        " 0 R\n");
            }
            buffer.append("/MediaBox [0 0 ").append(pagemeta.width).append(" ").append(
                    pagemeta.height).append("]\n");
            StringBuffer annotBuf = null;
            // Links carry 1-based page numbers, hence the comparison with pageIndex + 1. Links,
            // annotations and form field widgets all go into one /Annots array.
            for (Iterator iterator = links.iterator(); iterator.hasNext(); ) {
                PdfBase.Link annot = (PdfBase.Link) iterator.next();
                if (annot.pageNumber == pagemeta.pageIndex + 1) {
                    if (annotBuf == null)
                        annotBuf = new StringBuffer("/Annots [ ");
                    annotBuf.append(annot.ref.number).append(" 0 R ");
                }

            }
            if (pagemeta.annotations != null) {
                if (annotBuf == null)
                    annotBuf = new StringBuffer("/Annots [ ");
                for (Iterator iterator = pagemeta.annotations.iterator(); iterator.hasNext(); ) {
                    PdfBase.Annotation annot = (PdfBase.Annotation) iterator.next();
                    int xref = annot.ref.number;
                    annotBuf.append(xref).append(" 0 R ");
                }
            }
            if (pagemeta.formFields != null) {
                if (annotBuf == null)
                    annotBuf = new StringBuffer("/Annots [ ");
                for (Iterator iterator = pagemeta.formFields.iterator(); iterator.hasNext(); ) {
                    PdfBase.FormField fmeta = (PdfBase.FormField) iterator.next();
                    int xref = fmeta.ref.number;
                    annotBuf.append(xref).append(" 0 R ");
                }
            }
            if (annotBuf != null) {
                annotBuf.append("]\n");
                buffer.append(annotBuf.toString());
            }
            buffer.append(objectFooter());
            write(buffer.toString());
        }

    }

    public void setSubsetFonts(boolean value) {
        subsetFonts = value;
    }

    /**
     * The tree object number is reserved first, so writeResources can use it as /Parent. The
     * offset is marked only after writeResources, because that call writes many other objects
     * before the tree itself. Link objects follow the tree.
     */
    private final int writePageTree() {
        PdfBase.ObjectRef treeobjref = newObjectRef();
        writeResources(treeobjref.number);
        treeobjref.markOffset();
        StringBuffer buffer = new StringBuffer();
        buffer.append(objectHeader(treeobjref.number).toString());
        buffer.append("/Type /Pages\n");
        buffer.append("/Count ").append(pages.size()).append("\n");
        buffer.append("/Kids [\n");
        for (Iterator iterator = pages.iterator(); iterator.hasNext(); ) {
            PdfBase.PageInfo meta = (PdfBase.PageInfo) iterator.next();
            buffer.append(meta.objectNumber).append(" 0 R\n");
        }

        buffer.append("]\n");
        buffer.append(objectFooter());
        write(buffer.toString());
        for (Iterator iterator1 = links.iterator(); iterator1.hasNext();
        ) {
            PdfBase.Link linkref = (PdfBase.Link) iterator1.next();
            linkref.write();
        }

        return treeobjref.number;
    }

    /**
     * Writes each named destination object, then a names object whose /Names array gets an entry
     * for every destination. Returns -1 when none were added, and the catalog then omits /Names.
     */
    private int writeDestinations() {
        if (destinations != null) {
            for (Iterator iterator2 = destinations.keySet().iterator();
                 iterator2.hasNext(); ((PdfBase.Destination) destinations.get(iterator2.next())).writeObject());
            PdfBase.ObjectRef dstrootobjref = newObjectRef();
            StringBuffer buffer = new StringBuffer();
            buffer.append(objectHeader(dstrootobjref.number).toString());
            buffer.append("/Names [");
            write(buffer.toString());
            flush();
            for (Iterator iterator1 = destinations.keySet().iterator(); iterator1
                    .hasNext();
                 ((PdfBase.Destination) destinations.get(iterator1.next())).
                         writeEntry(dstrootobjref.number)) ;
            write("\n]\n");
            write(objectFooter());
            return dstrootobjref.number;
        } else {
            return -1;
        }
    }

    /**
     * Builds the AcroForm fields array from the form fields' references, with an empty default
     * resource dictionary. Returns -1 when no fields were added.
     */
    private int writeAcroForm() {
        if (formFields != null) {
            PdfBase.ObjectRef acrofrobjref = newObjectRef();
            StringBuffer buffer = new StringBuffer();
            buffer.append(objectHeader(acrofrobjref.number).toString());
            buffer.append("/Fields [");
            write(buffer.toString());
            flush();
            for (Iterator iterator2 = formFields.iterator(); iterator2.hasNext();
                    write((new StringBuffer()).append(
                    ((PdfBase.FormField) iterator2.next()).ref.number).append(
                    " 0 R ").toString()));
            write("]\n/DR <<>>\n");
            write(objectFooter());
            return acrofrobjref.number;
        } else {
            return -1;
        }
    }

    /**
     * Returns -1 when no outlines were added. Otherwise it writes the top-level items and an
     * Outlines dictionary whose First, Last and Count describe the top level.
     */
    private final int writeOutlines() {
        if (outlines != null) {
            int firstref = -1;
            int lastref = -1;
            int count = 0;
            // Slots 1 to 6 record whether any item at that level is open. Outline levels index
            // this seven-slot array directly, so they must lie between 0 and 6.
            boolean openLevel[] = new boolean[7];
            openLevel[6] = false;
            openLevel[5] = false;
            openLevel[4] = false;
            openLevel[3] = false;
            openLevel[2] = false;
            openLevel[1] = false;
            PdfBase.OutlineItem topItem = null;
            for (Iterator iterator3 = outlines.iterator(); iterator3.hasNext(); ) {
                PdfBase.OutlineItem item = (PdfBase.OutlineItem) iterator3.next();
                if (!item.closed) {
                    openLevel[item.level] = true;
                }
                if (item.level == 1) {
                    topItem = item;
                    if (firstref < 0)
                        firstref = item.ref.number;
                    lastref = item.ref.number;
                    count++;
                }
            }

            PdfBase.ObjectRef outlinesobjref = newObjectRef();
            // A single top-level item with hash -1 is skipped, along with any chain of single
            // children that also have hash -1. The children of the last one become the top level.
            // count == 1 guarantees topItem was set in the loop above.
            if (count == 1 && topItem.hash == -1) {
                while (topItem.children.size() == 1
                        && ((PdfBase.OutlineItem) topItem.children.get(0)).hash == -1) {
                    topItem = (PdfBase.OutlineItem) topItem.children.get(0);
                }
                count = topItem.children.size();
                firstref = -1;
                for (Iterator iterator1 = topItem.children.iterator(); iterator1
                        .hasNext(); ) {
                    PdfBase.OutlineItem item = (PdfBase.OutlineItem) iterator1.next();
                    item.write(outlinesobjref.number, openLevel);
                    if (firstref < 0)
                        firstref = item.ref.number;
                    lastref = item.ref.number;
                }

            } else {
                for (Iterator iterator2 = outlines.iterator(); iterator2.hasNext(); ) {
                    PdfBase.OutlineItem item = (PdfBase.OutlineItem) iterator2.next();
                    if (item.level == 1)
                        item.write(outlinesobjref.number, openLevel);
                }

            }
            outlinesobjref.markOffset();
            StringBuffer buffer = new StringBuffer();
            buffer.append(objectHeader(outlinesobjref.number).toString());
            buffer.append("/Count ").append(count).append("\n");
            buffer.append("/Type /Outlines\n");
            buffer.append("/First ").append(firstref).append(" 0 R\n");
            buffer.append("/Last ").append(lastref).append(" 0 R\n");
            buffer.append(objectFooter());
            write(buffer.toString());
            return outlinesobjref.number;
        } else {
            return -1;
        }
    }

    /**
     * The order is color profiles, images not yet written, annotation objects, form field
     * appearances, the page tree (with fonts and pages), outlines, destinations and AcroForm, and
     * last the catalog that references them. Returns the catalog object number for the trailer
     * /Root.
     */
    private final int writeCatalog() {
        int catalogobjno;
        if (colorProfiles != null) {
            for (Iterator iterator3 = colorProfiles.values().iterator(); iterator3.hasNext();
                 ((PdfBase.ColorProfile) iterator3.next()).write())
                ;
        }
        Object imgObjref;
        Collection values = images.values();
        List imagesList = new ArrayList(values);
        Collections.sort(imagesList, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return ((PdfBase.ImageObject) o1).sortKey.compareTo(
                                ((PdfBase.ImageObject) o2).sortKey);
                    }
                }
        );
        for (Iterator iterator4 = imagesList.iterator(); iterator4.hasNext(); ) {
            PdfBase.ImageObject image = (PdfBase.ImageObject) iterator4.next();
            if (image.isWritten()) continue;
            // Mask images get two objects: the mask first, then the pixel data written from the
            // same PixelGrabber.
            if (image.data == null) {// case images with mask
                imgObjref = newObjectRef();
                image.maskObjectNumber = ((PdfBase.ObjectRef) (imgObjref)).number;
                write(new StringBuffer().append("").append(
                        ((PdfBase.ObjectRef) (imgObjref)).number).append(" 0 obj\n").toString());
                PixelGrabber maskgrabber = image.writeMask(((PdfBase.ObjectRef) (imgObjref)).number);
                write("endobj\n");
                PdfBase.ObjectRef maskref = newObjectRef();
                image.objectNumber = maskref.number;
                write(new StringBuffer().append("").append(maskref.number).append(" 0 obj\n").toString());
                image.writePixels(maskref.number, maskgrabber, compressStreams);
                write("endobj\n");
            } else {
                imgObjref = newObjectRef();
                image.objectNumber = ((PdfBase.ObjectRef) (imgObjref)).number;
                write(new StringBuffer().append("").append(
                        ((PdfBase.ObjectRef) (imgObjref)).number).append(" 0 obj\n").toString());
                flush();
                if (image.encodedData != null)
                    image.writeEncoded(((PdfBase.ObjectRef) (imgObjref)).number);
                else
                    image.writeData(((PdfBase.ObjectRef) (imgObjref)).number, compressStreams);
                write("endobj\n");
            }
        }

        if (annotations != null) {
            PdfBase.ObjectRef oref;
            for (Iterator iterator3 = annotations.iterator(); iterator3.hasNext(); ) {
                PdfBase.Annotation linkref = (PdfBase.Annotation) iterator3.next();
                oref = null;
                // An annotation without content writes only its own dictionary, with -1 for every
                // referenced object.
                if (linkref.hasNoContent()) {
                    linkref.write(-1, -1, -1);
                    continue;
                }
                oref = newObjectRef();
                linkref.writeContent(oref);
                PdfBase.ObjectRef doref = newObjectRef();
                linkref.writeData(doref, oref.number);
                PdfBase.ObjectRef unref = newObjectRef();
                linkref.writeAction(unref, doref.number);
                PdfBase.ObjectRef diref = null;
                // With a thumbnail, two appearance objects of the annotation's size are written,
                // and their numbers are passed to the annotation dictionary. Without one, both are
                // -1.
                if (linkref.thumbnail != null) {
                    diref = newObjectRef();
                    linkref.writeAppearance(diref,
                            linkref.bounds.width, linkref.bounds.height);
                }
                PdfBase.ObjectRef dowref = null;
                if (linkref.thumbnail != null) {
                    dowref = newObjectRef();
                    linkref.writeAppearance(dowref,
                            linkref.bounds.width, linkref.bounds.height);
                }
                linkref.write(
                        unref.number, diref != null ? diref.number : -1,
                        dowref != null ? dowref.number : -1);
            }

        }
        if (formFields != null) {
            for (Iterator iterator4 = formFields.iterator(); iterator4.hasNext(); ) {
                PdfBase.FormField fmeta = (PdfBase.FormField) iterator4.next();
                // A type 3 field writes two shared appearance states once and passes them to every
                // kid. The parent is written without appearances. Other fields get appearance
                // states 1, 2 and 3 of their own.
                if (fmeta.type == 3) {
                    PdfBase.ObjectRef n = fmeta.writeAppearance(
                            fmeta.bounds.width, fmeta.bounds.height, 1);
                    PdfBase.ObjectRef i = fmeta.writeAppearance(
                            fmeta.bounds.width, fmeta.bounds.height, 2);
                    for (Iterator iterator5 = fmeta.kids.iterator(); iterator5.hasNext();
                    )
                        ((PdfBase.FormField) iterator5.next()).write(n, i, null);

                    fmeta.write(null, null, null);
                } else {
                    fmeta.write(fmeta.writeAppearance(
                            fmeta.bounds.width, fmeta.bounds.height, 1),
                            fmeta.writeAppearance(
                                    fmeta.bounds.width, fmeta.bounds.height, 2), fmeta.writeAppearance(
                            fmeta.bounds.width, fmeta.bounds.height, 3));
                }
            }

        }
        int pageTreeObjno = writePageTree();
        int outlinesobjno = writeOutlines();
        int destrootobjno = writeDestinations();
        int acroformobjno = writeAcroForm();
        int metaobjno = -1;
        if (embedAllFonts)
            ;
        PdfBase.ObjectRef catalogref = newObjectRef();
        catalogobjno = catalogref.number;
        StringBuffer buffer = new StringBuffer();
        buffer.append(objectHeader(catalogobjno).toString());
        buffer.append("/Pages ").append(pageTreeObjno).append(" 0 R\n");
        buffer.append("/Type /Catalog\n");
        if (outlinesobjno > 0) {
            buffer.append("/Outlines ").append(outlinesobjno).append(" 0 R\n");
            buffer.append("/PageMode /UseOutlines\n");
        }
        if (metaobjno > 0) {
            buffer.append("/Metadata ").append(metaobjno).append(" 0 R\n");
        }
        if (title != null) {
            buffer.append("/ViewerPreferences <</DisplayDocTitle true>>\n");
        }
        if (destrootobjno > 0) {
            buffer.append("/Names <</Dests ").append(destrootobjno).append(" 0 R>>\n");
        }
        if (acroformobjno > 0) {
            buffer.append("/AcroForm ").append(acroformobjno).append(" 0 R\n");
        }
        // A script containing "printdialog" adds an OpenAction that runs a print call with a
        // dialog when the document opens.
        if (javaScript != null && javaScript.indexOf("printdialog") >= 0) {
            buffer.append("/OpenAction <</JS (this.print\\(true\\);)\n");
            buffer.append("/S /JavaScript>>\n");
        }

        /* page layout */
        if (properties != null) {
            String layout = properties.getProperty("pd4ml.document.view.mode");
            String layout0 = null;
            if ("SinglePage".equalsIgnoreCase(layout)) {
                layout0 = "SinglePage";
            } else if ("OneColumn".equalsIgnoreCase(layout)) {
                layout0 = "OneColumn";
            } else if ("TwoColumnLeft".equalsIgnoreCase(layout)) {
                layout0 = "TwoColumnLeft";
            } else if ("TwoColumnRight".equalsIgnoreCase(layout)) {
                layout0 = "TwoColumnRight";
            } else if ("TwoPageLeft".equalsIgnoreCase(layout)) {
                layout0 = "TwoPageLeft";
            } else if ("TwoPageRight".equalsIgnoreCase(layout)) {
                layout0 = "TwoPageRight";
            }
            if (layout0 != null) {
                buffer.append(new StringBuffer()
                        .append("/PageLayout /").append(layout0).append("\n")
                        .toString());
            } else {
                buffer.append("/PageLayout /OneColumn\n");
            }
        } else {
            buffer.append("/PageLayout /OneColumn\n");
        }

        buffer.append(objectFooter());
        write(buffer.toString());
        return catalogobjno;
    }

    /**
     * Writes the info dictionary. Every text value is encoded with the info object's number, so
     * encrypted output uses the right per-object key.
     */
    private final int writeInfo() {
        String dateString = formatCreationDate(properties, false);
        PdfBase.ObjectRef inforef = newObjectRef();
        StringBuffer buffer = new StringBuffer();
        buffer.append(objectHeader(inforef.number).toString());
        write(buffer.toString());
        String globalCreator = getDefaultCreator();
        String creator = null;
        boolean creatorIsDefault = false;
        try {
            String x = System.getProperty("pd4ml.creator.application", null);
            if (x != null && x.length() > 0) {
                creator = encodeText(x, inforef.number, false);
            }
        } catch (Throwable t) {
        }
        if (creator == null) {
            creator = encodeText(globalCreator, inforef.number, false);
            creatorIsDefault = true;
        }
        write("/Creator <");
        write(creator);
        write(">\n");

        // Producer ends up as the producer system property when set, and otherwise as the default
        // creator text, whichever way Creator was chosen.
        if (!creatorIsDefault) creator = null;
        try {
            String x = System.getProperty("pd4ml.producer.application", null);
            if (x != null && x.length() > 0) {
                creator = encodeText(x, inforef.number, false);
            }
        } catch (Throwable t) {
        }
        if (creator == null) {
            creator = encodeText(globalCreator, inforef.number, false);
        }

        write("/Producer <");
        write(creator);
        write(">\n");
        if (author != null) {
            write("/Author <");
            write(encodeText(author, inforef.number, false));
            write(">\n");
        }
        if (title != null) {
            write("/Title <");
            write(encodeText(title, inforef.number, false));
            write(">\n");
        }
        if (keywords != null) {
            write("/Keywords <");
            write(encodeText(keywords, inforef.number, false));
            write(">\n");
        }
        if (subject != null) {
            write("/Subject <");
            write(encodeText(subject, inforef.number, false));
            write(">\n");
        }
        write("/CreationDate (");
        // With an encryptor, the date bytes are encrypted in place with the info object number and
        // written as an escaped literal string.
        if (encryptor != null) {
            flush();
            byte[] dates = dateString.getBytes();
            encryptor.setObjectNumber(inforef.number);
            encryptor.encrypt(dates, dates);
            writeEscapedBytes(dates, 0, dates.length);

        } else
            write(dateString);
        write(")\n");
        write(objectFooter());
        return inforef.number;
    }

    /**
     * Flushes any open stream, then starts a new content object for the current page and writes
     * the initial line width, color and cap. Returns the reference so template pages can keep it.
     */
    protected final PdfBase.ObjectRef beginObject() {
        if (streamOpen)
            flushPageContent();
        PdfBase.ObjectRef objref = newObjectRef();
        write(new StringBuffer().append("").append(
                objref.number).append(" 0 obj\n").toString());
        currentPage.setContent(objref);
        setLineWidth(-1);
        setColorWithTarget(color, false);
        setRoundCap();
        // On page 1 the diagnostic text is appended to the header unless the disable system
        // property is "true". The buffer is read here, so setDiagnostics must run before the first
        // page starts.
        if (pageNumber == 1) {
            String disablediags = null;
            try {
                disablediags = System.getProperty("pd4ml.disable.diag");
            } catch (Throwable t) {
            }
            if (disablediags == null || !disablediags.equalsIgnoreCase("true")) {
                pageHeader.append(diagnosticText.toString());
            }
        }
        streamOpen = true;
        return objref;
    }

    /**
     * Clips drawing to the body rectangle in points. Example: left 50, bottom 25, width 520,
     * height 842 - 25 - 25 = 792 gives "50 25 520 792 re W n". When columns are active and the
     * size is not fixed, the width is one column.
     */
    protected final void clipToBody() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(margins.left).append(" ");
        buffer.append(margins.bottom + currentPage.bottomOffset).append(" ");
        if (columnWidth > 0 && !fixedSize)
            buffer.append(columnWidth).append(" ");
        else
            buffer.append(currentPage.width - margins.left - margins.right).append(
                    " ");
        buffer.append(currentPage.height - margins.top - margins.bottom - currentPage.bottomOffset - currentPage.topOffset).append(" re W n\n");
        pageHeader.append(buffer.toString());
    }

    /**
     * Scales raster units into points, flips y so it grows downward, and moves the origin to the
     * body's top-left corner. Example: scale 0.5 gives "0.5 0 0 -0.5 50 817 cm", so raster (100,
     * 40) lands at (100, 797).
     */
    private final void modifyCTM() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("% modifyCTM\n");
        buffer.append(scale).append(" 0 0 ").append(-scale).append(" ").append(margins.left)
                .append(" ").append((pageHeight - margins.top) - currentPage.topOffset)
                .append(" cm\n");
        pageHeader.append(buffer.toString());
    }

    /**
     * Emits stateDepth + 1 Q operators to leave every open state, including the clip and CTM from
     * the header, and resets stateDepth. It then opens a fresh state for the column. Example:
     * column 1 of width 250 with gap 20 starts at x = 50 + 270 = 320.
     */
    private final void shiftCTM() {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        while (i <= stateDepth) {
            buffer.append("Q\n");
            i++;
        }
        stateDepth = 0;

        buffer.append("q\n% shiftCTM\n");
        buffer.append(margins.left + (columnWidth + columnGap) * columnIndex).append(" ");
        buffer.append(margins.bottom + currentPage.bottomOffset).append(" ");
        buffer.append(columnWidth).append(" ");
        buffer.append(currentPage.height - margins.top - margins.bottom - currentPage.bottomOffset - currentPage.topOffset).append(" re W n\n");

        buffer.append(scale).append(" 0 0 ").append(-scale).append(" ").append(margins.left + (columnWidth + columnGap) * columnIndex)
                .append(" ").append((pageHeight - margins.top) - currentPage.topOffset)
                .append(" cm\n");
        pageContent.append(buffer.toString());
    }

    /**
     * Builds the stream as q, the header, the content, Q, then one Q per remaining open state, and
     * finally the trailer content outside every state. It writes the stream under the page's
     * content reference and resets the buffers and stream flags.
     */
    private final void flushPageContent() {
        if (!streamOpen)
            return;
        StringBuffer buffer = new StringBuffer();
        buffer.append("q\n").append(pageHeader.toString()).append(
                "% main stream\n").append(pageContent.toString()).append("Q\n");
        for (int i = 0; i < stateDepth; i++)
            buffer.append("Q\n");

        buffer.append(trailerContent.toString());
        trailerContent = new StringBuffer();
        stateDepth = 0;
        writeStream(buffer.toString().getBytes(), currentPage.contentRef.number);
        pageContent = new StringBuffer();
        streamOpen = false;
        pageContentBegun = false;
        if (cacheImagesInTmp)
            writeImages();
    }

    /**
     * Makes a template page current and immediately writes an empty content stream for it.
     * writeResources uses this for pages that never got content.
     */
    private final PdfBase.ObjectRef beginTemplatePage() {
        currentPage = new PdfBase.PageInfo(pageWidth, pageHeight, viewHeight, pageInsets, rasterWidth,
                scale, true);
        PdfBase.ObjectRef oref = beginObject();
        flushPageContent();
        return oref;
    }

    /**
     * Only the x shift is emitted as a cm. The y shift is added to currentYOffset, so later
     * toPageY results move down instead.
     */
    public final void drawTextMoveOrigin(int x, int y) {
        if (x == 0 && y == 0)
            return;
        StringBuffer buffer = new StringBuffer();
        buffer.append("1 0 0 1 ").append(x).append(" ").append("0").append(
                " cm %move origin\n");
        pageContent.append(buffer.toString());
        currentYOffset += y;
    }

    public void resetOffset() {
        currentYOffset = 0;
        pageOffset = 0;
    }

    /**
     * Converts a page position given in points back into a raster offset counted from the bottom
     * of the full body. The +1 keeps the item's last row on the page.
     */
    public void setOffsetFromY(double page_ypos, int height) {
        currentYOffset = fullBodyHeight - (int) (page_ypos / scale) - height + 1;
    }

    public void shiftOffset(int delta) {
        pageOffset -= delta;
    }

    /**
     * The first suspend saves the layout fields and switches to a whole-page layout with
     * pageOffset computed from pageNumber. Nested suspends only count. The matching resume
     * restores the saved values once the count returns to zero, and does nothing if nothing was
     * frozen.
     */
    public void setSuspended(boolean flag) {
        if (flag) {
            nestingLevel++;
            if (frozen)
                return;
            savedYOffset = currentYOffset;
            savedPageOffset = pageOffset;
            savedFreeHeight = freeHeight;
            savedFreeHeightMin = freeHeightMin;
            savedFreeHeightLimit = freeHeightLimit;
            savedBodyHeight = bodyHeight;
            frozen = true;
            currentYOffset = 0;
            pageOffset = (pageNumber - 1) * fullBodyHeight;
            freeHeight = fullBodyHeight;
            freeHeightLimit = fullBodyHeight;
            freeHeightMin = fullBodyHeight;
            bodyHeight = fullBodyHeight;
        } else {
            nestingLevel--;
            if (nestingLevel > 0)
                return;
            if (!frozen)
                return;
            nestingLevel = 0;
            currentYOffset = savedYOffset;
            pageOffset = savedPageOffset;
            freeHeight = savedFreeHeight;
            freeHeightMin = savedFreeHeightMin;
            freeHeightLimit = savedFreeHeightLimit;
            bodyHeight = savedBodyHeight;
            frozen = false;
        }
    }

    /**
     * Zeroes the body and every free mark, so every later in-body check treats items as below the
     * body.
     */
    public void resetBounds() {
        freeHeight = 0;
        freeHeightLimit = 0;
        freeHeightMin = 0;
        bodyHeight = 0;
    }

    /**
     * Opens a new graphics state and appends a cm matrix. A negative mh means a pure scale at the
     * mapped y, refused when that y lies at or below the body. Otherwise a rotation: m10 > 0 adds
     * mh to the y shift and negates m01; otherwise mh is added to the x shift. A second cm moves
     * back by -m02 and -y.
     */
    public boolean applyTransform(double m00, double m01, double m10, double m11, double m02,
                                  double m12, double mh) {
        StringBuffer buffer = new StringBuffer();
        if (mh < 0) { // x-scale
            int _x = toPageY((int) m12);
            if (_x >= bodyHeight)
                return false;
            buffer.append("q\n% updateCTM (scale)\n");
            addStateDepth(1);
            buffer.append(m00).append(" ").append(0).append(" ")
                    .append(0).append(" ").append(m11).append(" ").append(m02).append(" ")
                    .append(_x).append(" cm\n");
        } else { // rotation
            int _x = toPageY((int) m12);
            buffer.append("q\n% updateCTM (as a rule, rotate viewport)\n");
            addStateDepth(1);
            double _h = 0;
            double _w = 0;
            if (m10 > 0) {
                _w = mh;
                m01 = -m01;
            } else {
                _h = mh;
            }
            buffer.append(m00).append(" ").append(m01).append(" ")
                    .append(m10).append(" ").append(m11).append(" ").append(m02 + _h).append(" ")
                    .append(_x + _w).append(" cm\n");
            buffer.append(1).append(" ").append(0).append(" ").append(0)
                    .append(" ").append(1).append(" ").append(-m02).append(" ").append(-_x)
                    .append(" cm\n");
        }
        pageContent.append(buffer.toString());
        return true;
    }

    public final void saveGraphicsState() {
        StringBuffer buffer = new StringBuffer("q\n");
        addStateDepth(1);
        pageContent.append(buffer.toString());
    }

    /**
     * Q resets color and line width, so both are written again to keep drawing consistent with the
     * tracked values.
     */
    public final void restoreGraphicsState() {
        StringBuffer buffer = new StringBuffer("Q\n");
        addStateDepth(-1);
        pageContent.append(buffer.toString());
        setColorWithTarget(color, false); // restore current color
        setLineWidth(-1);
    }

    /**
     * Shapes other than polygons are clipped to their bounding rectangle. A clip can only narrow
     * the drawing area, so one open state is closed first to drop the previous clip, and color and
     * line width are then written again.
     */
    public final void clipToShape(Shape shape) {
        if (!(shape instanceof Polygon)) {
            clipToRectangle(shape.getBounds());
            return;
        }
        Polygon polygon = (Polygon) shape;

        StringBuffer buffer = new StringBuffer();
        boolean flag = false;
        if (getStateDepth() > 0) {
            addStateDepth(-1);
            buffer.append("Q\n");
            flag = true;
        }

        buffer.append("q\n");
        for (int i = 0; i < polygon.npoints; i++) {
            int j = polygon.xpoints[i];
            int k = toPageY(polygon.ypoints[i]);
            buffer.append(j).append(" ");
            buffer.append(k).append(" ");
            if (i == 0) {
                buffer.append(" m\n"); // start
            } else
                buffer.append(" l\n"); // continue
        }

        // The first point is repeated with an l operator so the clip path returns to its start.
        if (polygon.npoints > 0) {
            buffer.append(polygon.xpoints[0]).append(" ");
            buffer.append(toPageY(polygon.ypoints[0])).append(" ");
            buffer.append(" l\n"); // close poly

        }
        buffer.append(" W n\n");
        addStateDepth(1);
        pageContent.append(buffer.toString());

        if (flag) {
            setColorWithTarget(color, false);
            setLineWidth(-1);
        }
    }

    /**
     * Replaces the last clip with the given rectangle, its y mapped to the page. A y further above
     * than one body height is clamped to 0.
     */
    public final void clipToRectangle(Rectangle oldclip) {
        Rectangle clip = (Rectangle) oldclip.clone();
        clip.y = toPageY(oldclip.y);
        Rectangle bounds = new Rectangle(0, topLimit,
                rasterWidth, bodyHeight);
        StringBuffer buffer = new StringBuffer();
        boolean flag = false;
        if (getStateDepth() > 0) {
            addStateDepth(-1);
            buffer.append("Q\n");
            flag = true;
        }

        buffer.append("q\n");
        buffer.append(clip.x).append(" ");
        buffer.append(clip.y < -bodyHeight ? 0 : clip.y).append(" ");
        buffer.append(clip.width).append(" ");
        buffer.append(clip.height).append(" re W n\n");

        addStateDepth(1);
        pageContent.append(buffer.toString());
        if (flag) {
            setColorWithTarget(color, false);
            setLineWidth(-1);
        }
    }

    /**
     * Resolves the glyph vector's font through the font factory and registers it on the page. Text
     * is drawn only when the page's current font is TrueType, by converting the glyph codes back
     * to a string.
     */
    public void drawGlyphs(GlyphVector glyphvector, int i, int j) {
        Font font = glyphvector.getFont();
        setFont(fontFactory.getFontMetrics(new String[]{font.getName()}, font.getStyle(),
                font.getSize(), true, null));
        Object filename = currentFont.getName();
        if (currentFont instanceof PdfTrueTypeFont)
            filename = (new StringBuffer()).append("TT").append(filename).toString();
        currentPage.addFont(((String) (filename)), currentFont);
        int charmap[] = glyphvector.getGlyphCodes(0, glyphvector.getNumGlyphs(), null);
        if (hasTrueTypeFonts() && (currentPage.currentFont instanceof PdfTrueTypeFont)) {
            String text = ((PdfTrueTypeFont) currentPage.currentFont).getTrueType().convertToString(charmap, true);
            drawText(i, j, text, false);
        }
    }

    /**
     * True when the block ends within the body. A block taller than the whole body is also
     * reported as fitting, since a new page would not give it more room.
     */
    public boolean canFit(int y, int height) {
        if (toPageY(y) + height > bodyHeight) {
            if (height > bodyHeight)
                return true;
            else
                return false;
        } else
            return true;
    }

    /**
     * Blank text is skipped. With flag, y is used as given and the text goes to the overlay
     * stream. Otherwise y is mapped to the page, text above topLimit is dropped, and text at or
     * below the body lowers the free marks and is left for the next page.
     */
    public final void drawText(int x, int y, String text, boolean flag) {
        if (text == null || text.trim().length() == 0)
            return;
        int xcoord = x;
        int pagey;

        StringBuffer buffer = new StringBuffer();
        if (flag)
            pagey = y;
        else {
            pagey = toPageY(y);
            // The baseline minus four fifths of the font size approximates the glyph top. Example:
            // size 12 and page y 200 give 191, so with bodyHeight 906 a page y of 910 defers from
            // 901.
            int ybottom = pagey - (fontSize * 4) / 5;
            if (pagey < 0 || ybottom < topLimit)
                return;
            if (pagey >= bodyHeight) {
                lowerFreeHeight(ybottom);
                lowerFreeHeightLimit(ybottom);
                lowerFreeHeightMin(ybottom);
                return;
            }
            beginPageContent();
        }
        if (currentPage.currentFont == null) {
            currentFont.getName();
            currentPage.addFont((new StringBuffer()).append(
                    currentFont.getName()).append(currentFont.getStyle()).toString(),
                    currentFont);
        }
        currentPage.setHasContent(true);

        // TrueType text is recorded as used characters for subsetting and written as hex glyph
        // codes. Each newline-separated token after the first starts with a Tj and a TD that moves
        // down one font size.
        if (hasTrueTypeFonts() && (currentFont instanceof PdfTrueTypeFont)) {
            ((PdfTrueTypeFont) currentFont).addUsedChars(text);
            StringBuffer glyphbuf = new StringBuffer();
            StringTokenizer tokenizer = new StringTokenizer(text, "\n");
            boolean newlineFlag = true;
            while (tokenizer.hasMoreTokens()) {
                if (!newlineFlag)
                    glyphbuf.append(
                            (new StringBuffer()).append("> Tj\n\t0 -").append(fontSize).toString()).
                            append(" TD\n\t<");
                String t = tokenizer.nextToken();
                if (t.length() < 1)
                    continue;
                glyphbuf.append(((PdfTrueTypeFont) currentPage.currentFont).getTrueType().convertToHex(t));
                newlineFlag = false;
            }
            // The inner cm flips y back (1 0 0 -1) at the baseline, so glyphs are upright within
            // the flipped page CTM.
            buffer.append("q\n\t").append("1 0 0 -1 0 ").append(pagey).append(
                    " cm\n\t").append("BT\n\t").append(xcoord).append(" ").
                    append("0").append(" Td\n\t").append("/").append(
                    currentFont.getResourceName()).append(" ").append(fontSize).
                    append(" Tf\n\t");
            // The text matrix [1 0 c 1 x 0] shears the glyphs horizontally, and it is reset to
            // identity after the string.
            if (italic) {
                buffer.append((new StringBuffer()).
                        append("1 0 0.21256 1 ").append(xcoord).append(" ").
                        append(0).append(" Tm\n\t").toString());
            }
            // Render mode 2 fills and strokes glyphs, with a stroke width of size / 40. Example:
            // size 20 gives 0.5. Mode 0 and width 1 are restored afterwards.
            if (bold) {
                float temp = fontSize / 40.0f;
                buffer.append("2 Tr\n\t");
                buffer.append(temp);
                buffer.append(" w\n\t");
            }
            buffer.append("<").append(glyphbuf.toString()).append("> Tj\n\t");
            if (bold) {
                buffer.append("0 Tr\n\t1 w\n\t");
            }
            if (italic) {
                buffer.append((new StringBuffer()).append("1 0 0 1 0 0 Tm\n\t").toString());
            }
            buffer.append("ET\n").append("Q\n");
        } else {
            // Standard fonts take text converted to single bytes. Each character is encoded in
            // WINDOWS-1252, and any byte above 127 is written as an octal escape. Example: é
            // becomes byte 0xE9, written as \351.
            try {
                String s3 = convertText(text, false);
                StringBuffer strbuf = new StringBuffer();
                char strchar[] = s3.toCharArray();
                byte oct = 0;
                for (int i = 0; i < strchar.length; i++) {
                    boolean hasOct0 = false;
                    oct = 0;
                    // A few listed code points become fixed bytes. Two wide spaces, the thin space
                    // and the two direction marks become a plain space (\40). Zero-width
                    // non-joiner and joiner are dropped.
                    switch (strchar[i]) {
                        case '\u0402':
                            oct = (byte) -120;
                            hasOct0 = true;
                            break;

                        case '\u2002':
                        case '\u2003':
                        case '\u2009':
                        case '\u200e':
                        case '\u200f':
                            oct = (byte) 32;
                            // falls through
                        case '\u200c':
                        case '\u200d':
                            hasOct0 = true;
                            break;

                        case '\u2116':
                            oct = (byte) -71;
                            hasOct0 = true;
                            break;
                    }
                    byte byteStr[] = null;
                    if (hasOct0 && oct != 0) {
                        strbuf.append((new StringBuffer()).append("\\").append(
                                Integer.toOctalString(oct & 0xff)).toString());
                    }
                    if (!hasOct0) {
                        byteStr = (new String((new StringBuffer()).append("").append(
                                strchar[i]).toString())).getBytes("WINDOWS-1252");
                    }
                    if (byteStr != null && byteStr.length > 0 && byteStr[0] < 0) {
                        strbuf.append((new StringBuffer()).append("\\").append(
                                Integer.toOctalString(byteStr[0] & 0xff)).toString());
                    } else {
                        // A newline closes the current string with Tj and moves down one font size
                        // with TD before opening the next string.
                        if (byteStr != null && byteStr[0] == '\n') {
                            strbuf.append(
                                    (new StringBuffer()).append(") Tj\n\t0 -").append(fontSize).
                                    toString()).
                                    append(" TD\n\t(");
                        } else if (!hasOct0) {
                            strbuf.append(strchar[i]);
                        }
                    }
                }

                buffer.append("q\n\t").
                        append("1 0 0 -1 0 ").
                        append(pagey).append(" cm\n\t").
                        append("BT\n\t").
                        append(xcoord).append(" ").append("0").append(" Td\n\t").
                        append("/").append(currentFont.getResourceName()).append(" ").
                        append(fontSize).append(" Tf\n\t").
                        append("(").append(strbuf.toString()).append(") Tj\n\t").
                        append("ET\n").
                        append("Q\n");
            } catch (UnsupportedEncodingException unsupportedencodingexception) {
                unsupportedencodingexception.printStackTrace(System.err);
            }
        }
        // Absolute-position text goes to the page's overlay stream, which is drawn after the main
        // stream. Everything else goes into the page content.
        if (flag)
            currentPage.overlay.append(buffer.toString());
        else
            pageContent.append(buffer.toString());
        currentPage.setHasContent(true);
    }

    /**
     * Adds a level-1 outline item that points at the mapped y on the current page. Items that
     * would fall on the next page are deferred the same way as text. Titles are deduplicated by
     * hash code, and the new item is linked after the last outline item.
     */
    public void addBookmark(int y, String title, String dest) {
        if (dest == null && title == null)
            return;
        int i = toPageY(y);
        int j = i;
        if (i < 0 || j < topLimit)
            return;
        if (i + fontSize >= bodyHeight) {
            lowerFreeHeight(j);
            lowerFreeHeightLimit(j);
            lowerFreeHeightMin(j);
            return;
        }

        PdfBase.OutlineItem prev = null;
        if (outlines == null)
            outlines = new ArrayList();
        else prev = (PdfBase.OutlineItem) outlines.get(
                outlines.size() - 1);
        // An empty destination falls back to the title.
        if (dest == null || dest.length() == 0)
            dest = title;
        int vrefno = getPageYDown(i);
        int refno = title.hashCode();
        for (Iterator iterator2 = outlines.iterator(); iterator2.hasNext(); ) {
            PdfBase.OutlineItem item = (PdfBase.OutlineItem) iterator2.next();
            if (item.hash == refno)
                return;
        }
        PdfBase.OutlineItem item = new PdfBase.OutlineItem(title, dest, refno,
                pageNumber, vrefno, 1);
        outlines.add(item);
        if (prev != null) {
            prev.next = item.ref.number;
            item.prev = prev.ref.number;
        }
    }

    /**
     * Registers a named destination at the mapped y. The first registration of a name wins and
     * later ones are ignored.
     */
    public void addDestination(int y, String destination) {
        int i = toPageY(y);
        int j = i;
        if (i < 0 || j < topLimit) {
            return;
        }
        if (i >= bodyHeight) {
            lowerFreeHeight(j);
            lowerFreeHeightLimit(j);
            lowerFreeHeightMin(j);
            return;
        }

        if (destinations == null)
            destinations = new HashMap();
        int vrefno = getPageYDown(i);
        if (destinations.get(destination) != null)
            return;
        PdfBase.Destination item = new PdfBase.Destination(destination,
                pageNumber, vrefno);
        destinations.put(destination, item);
    }

    /**
     * Adds an outline item at the given level. Duplicate hashes are ignored. Level-1 items are
     * linked after the last level-1 item found. Deeper items are attached to the parent that
     * findParent returns for that level.
     */
    public void addOutline(int y, int outlineLevel, String outlineTitle, int outlineHash) {
        if (outlineTitle == null && outlineLevel < 0) {
            return;
        }
        int i = toPageY(y);
        int j = i;
        if (i < 0 || j < topLimit) {
            return;
        }
        if (i + fontSize >= bodyHeight) {
            lowerFreeHeight(j);
            lowerFreeHeightLimit(j);
            lowerFreeHeightMin(j);
            return;
        }

        PdfBase.OutlineItem topItem = null;
        if (outlines == null)
            outlines = new ArrayList();
        int vrefno = getPageYDown(i);
        int refno = outlineHash;
        for (Iterator iterator2 = outlines.iterator(); iterator2.hasNext(); ) {
            PdfBase.OutlineItem item = (PdfBase.OutlineItem) iterator2.next();
            if (item.hash == refno)
                return;
            if (item.level == 1)
                topItem = item;
        }

        PdfBase.OutlineItem item = new PdfBase.OutlineItem(null, outlineTitle, refno,
                pageNumber, vrefno, outlineLevel);
        if (outlineLevel == 1) {
            outlines.add(item);
            if (topItem != null) {
                topItem.next = item.ref.number;
                item.prev = topItem.ref.number;
            }
        } else {
            PdfBase.OutlineItem parItem = item.findParent(outlineLevel);
            outlines.add(item);
            parItem.addChild(item);
        }
    }

    /**
     * Converts the raster rectangle to points. Example: scale 0.874 and raster y 100 give y 842 -
     * 25 - 0 - 87 = 730. The annotation is added to the document list and to the current page.
     */
    public void addAnnotation(Rectangle r, byte[] thumbData,
                              String uriContent, String uriType, String destination) {
        int i = toPageY((int) r.getY());
        int j = i;
        if (i < 0 || j < topLimit) {
            return;
        }
        if (i + fontSize >= bodyHeight) {
            lowerFreeHeight(j);
            lowerFreeHeightLimit(j);
            lowerFreeHeightMin(j);
            return;
        }

        int x = getPageXDown((int) r.getX());
        int y = getPageYDown(i);
        int width = (int) (r.getWidth() * scale);
        int height = (int) (r.getHeight() * scale);
        PdfBase.Annotation item = new PdfBase.Annotation("", pageNumber, new Rectangle(x, y, width, height),
                uriContent, uriType, thumbData, destination);

        if (annotations == null) {
            annotations = new ArrayList();
        }
        annotations.add(item);
        currentPage.addAnnotation(item);
    }

    /**
     * Type 3 fields sharing a name are grouped. The first occurrence creates the parent, and every
     * call adds a kid widget to the current page. Other types create a standalone field. A null
     * name never matches, so each such call creates a new parent.
     */
    public void addFormField(int type, Rectangle r, String value, String name, boolean ro,
                             List options, boolean flag1, boolean flag2, int maxlen) {
        int i = toPageY((int) r.getY());
        int j = i;
        if (i < 0 || j < topLimit) {
            return;
        }
        if (i + fontSize >= bodyHeight) {
            lowerFreeHeight(j);
            lowerFreeHeightLimit(j);
            lowerFreeHeightMin(j);
            return;
        }

        int x = getPageXDown((int) r.getX());
        int y = getPageYDown(i);
        int width = (int) (r.getWidth() * scale);
        int height = (int) (r.getHeight() * scale);
        Rectangle rect = new Rectangle(x, y, width, height);
        if (type == 3) {
            if (formFields == null) {
                formFields = new ArrayList();
            }
            PdfBase.FormField item = null;
            for (Iterator iterator2 = formFields.iterator(); iterator2
                    .hasNext(); ) {
                PdfBase.FormField eachItem = (PdfBase.FormField) iterator2.next();
                if (name == null || !name.equals(eachItem.name)) {
                    continue;
                }
                item = eachItem;
                break;
            }

            if (item == null) {
                item = new PdfBase.FormField(name,
                        pageNumber, type, value, rect, ro, options, flag1, flag2, maxlen);
                formFields.add(item);
            }
            PdfBase.FormField eachKid = item.addKid(name, value, rect, ro);
            currentPage.addFormField(eachKid);
            return;
        }
        PdfBase.FormField item = new PdfBase.FormField(name, pageNumber,
                type, value, rect, ro, options, flag1, flag2, maxlen);
        if (formFields == null) {
            formFields = new ArrayList();
        }
        formFields.add(item);
        currentPage.addFormField(item);
    }

    public void addNamedLink(Rectangle r, String destinationName) {
        addAnnotation(r, null, null, destinationName, null);
    }

    /**
     * Adds a URI link in page coordinates. writeResources attaches it to the page whose 1-based
     * number matches.
     */
    public void addUriLink(Rectangle r, String rootPath, URL baseUrl, String uriContent) {
        if (uriContent == null || uriContent == null) {
            return;
        }
        int i = toPageY((int) r.getY());
        int j = i;
        if (i < 0 || j < topLimit) {
            return;
        }
        if (i + fontSize >= bodyHeight) {
            lowerFreeHeight(j);
            lowerFreeHeightLimit(j);
            lowerFreeHeightMin(j);
            return;
        }

        int x = getPageXDown((int) r.getX());
        int y = getPageYDown(i);
        int width = (int) (r.getWidth() * scale);
        int height = (int) (r.getHeight() * scale);
        Rectangle rect = new Rectangle(x, y, width, height);
        PdfBase.Link item = new PdfBase.Link(uriContent, rootPath, baseUrl, pageNumber,
                rect);
        links.add(item);
    }

    /**
     * Maps a page-relative raster y to a PDF y in points measured from the bottom. Truncation
     * happens after scaling.
     */
    private int getPageYDown(int y) {
        return pageHeight - margins.top - currentPage.topOffset - (int) (y * scale);
    }

    private int getPageXDown(int x) {
        return margins.left + (int) (x * scale);
    }

    /**
     * An 8 by 8 ellipse is shrunk to 4 by 4 and kept centered. The y is converted to the bottom
     * edge, and the shape is built from four Bezier curves whose control points sit half a radius
     * from the ends. Example: width 20, height 10 gives x offsets of 5 and y offsets of 2.5.
     */
    public void drawEllipse(int x, int y, int width, int height, boolean flag) {
        if (width == 8 && height == 8) {
            width = 4;
            height = 4;
            x += 2;
            y += 2;
        }
        y = toPageY(y) + height;
        if (y - 1 > freeHeightLimit) {
            return;
        }
        Rectangle r1 = new Rectangle(x, y - 1, width, height + 1);
        Rectangle r2 = new Rectangle(
                0, topLimit, rasterWidth, bodyHeight - topLimit);
        if (!r1.intersects(r2)) {
            return;
        }

        double radiusw = width / 2.0;
        double radiush = height / 2.0;
        double radiuswq = radiush / 2;
        double radiushq = radiusw / 2;
        StringBuffer buffer = new StringBuffer();
        buffer.append(x + radiusw).append(' ').append(y - radiush).append(" m\n");
        buffer.append(x + width).append(' ').append(y - radiush).append(" m\n"); // start
        buffer.append(x + width).append(' ').append(y - radiuswq).append(' '); // q1
        buffer.append(x + width - radiushq).append(' ').append(y).append(' ');
        buffer.append(x + radiusw).append(' ').append(y).append(" c\n");
        buffer.append(x + radiushq).append(' ').append(y).append(' '); // q2
        buffer.append(x).append(' ').append(y - radiuswq).append(' ');
        buffer.append(x).append(' ').append(y - radiush).append(" c\n");
        buffer.append(x).append(' ').append(y - height + radiuswq).append(' '); // q3
        buffer.append(x + radiushq).append(' ').append(y - height).append(' ');
        buffer.append(x + radiusw).append(' ').append(y - height).append(" c\n");
        buffer.append(x + radiusw + radiushq).append(' ').append(y - height).append(' ');
        buffer.append(x + width).append(' ').append(y - height + radiuswq).append(' ');
        buffer.append(x + width).append(' ').append(y - radiush).append(" c\n");
        // b* closes, fills with the even-odd rule and strokes. s closes and only strokes.
        if (flag) {
            buffer.append("b*\n"); // fill and close path
        } else {
            buffer.append("s\n"); // draw a line, and close path
        }
        beginPageContent();
        pageContent.append(buffer.toString());
        currentPage.setHasContent(true);
    }

    /**
     * Shifts the rectangle by half the line width so the stroke is drawn inside whole raster
     * units, and skips rectangles starting below the free limit or outside the visible body.
     */
    public final void drawRectOutline(int x, int y, int width, int height) {
        y = toPageY(y);
        if (y - 1 > freeHeightLimit) {
            return;
        }
        Rectangle r1 = new Rectangle(x, y, width, height);
        Rectangle r2 = new Rectangle(
                0, topLimit, rasterWidth, bodyHeight - topLimit);
        if (!r1.intersects(r2)) {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(x + lineWidth / 2).append(" ");
        buffer.append(y + lineWidth / 2).append(" ");
        buffer.append(width).append(" ");
        buffer.append(height).append(" re\n");
        buffer.append("S\n");
        beginPageContent();
        pageContent.append(buffer.toString());
        currentPage.setHasContent(true);
    }

    /**
     * Tests a 10-unit-wide probe of height j at the mapped y against the visible body band from
     * topLimit to bodyHeight.
     */
    public final boolean isVisible(int i, int j) {
        i = toPageY(i);
        Rectangle rectangle = new Rectangle(0, i, 10, j);
        Rectangle rectangle1 = new Rectangle(0, topLimit, rasterWidth, bodyHeight - topLimit);
        if (!rectangle.intersects(rectangle1))
            return false;
        else
            return true;
    }

    /**
     * Maps the y values of up to npoints points and needs at least two. Line join 2 is set for the
     * path, which is closed, filled and stroked by b, and the join is then reset to 0.
     */
    public void drawPolygon(int xpoints[], int ypoints[], int npoints) {
        int xpoints1[] = xpoints;
        int ypoints1[] = new int[ypoints.length];
        int i;
        for (i = 0; i < npoints && i < ypoints.length; i++) {
            ypoints1[i] = toPageY(ypoints[i]);
        }
        if (i < 2) {
            return;
        }
        Polygon polygon = new Polygon(xpoints1, ypoints1, i);
        Rectangle r1 = polygon.getBounds();
        Rectangle r2 = new Rectangle(
                0, topLimit, rasterWidth, bodyHeight - topLimit);
        if (!r1.intersects(r2)) {
            return;
        }
        if (suppressed)
            return;
        StringBuffer buffer = new StringBuffer("2 j ");
        buffer.append(xpoints1[0]).append(" ");
        buffer.append(ypoints1[0]).append(" ");
        buffer.append("m\n");
        for (int j = 1; j < i; j++) {
            buffer.append(xpoints1[j]).append(" ");
            buffer.append(ypoints1[j]).append(" ");
            buffer.append("l\n");
        }

        buffer.append(" b");
        buffer.append(" 0 j\n");
        beginPageContent();
        pageContent.append(buffer.toString());
        currentPage.setHasContent(true);
    }

    /**
     * Paints the whole page rectangle in the given color inside its own state. The tracked color
     * is left unchanged, so later drawing keeps its color.
     */
    public void setColor(Color newColor) {
        StringBuffer buffer = new StringBuffer("q\n");
        buffer.append((newColor.getRed() & 0xFF) / 255f).append(" ");
        buffer.append((newColor.getGreen() & 0xFF) / 255f).append(" ");
        buffer.append((newColor.getBlue() & 0xFF) / 255f).append(" RG\n");
        buffer.append((newColor.getRed() & 0xFF) / 255f).append(" ");
        buffer.append((newColor.getGreen() & 0xFF) / 255f).append(" ");
        buffer.append((newColor.getBlue() & 0xFF) / 255f).append(" rg\n");
        buffer.append(0).append(" ");
        buffer.append(0).append(" ");
        buffer.append(currentPage.width).append(" ");
        buffer.append(currentPage.height).append(" re\n");
        buffer.append("f\nQ\n");
        pageContent.append(buffer.toString());
    }

    public final void fillRect(int x, int y, int width, int height) {
        y = toPageY(y);
        if (y - 1 > freeHeightLimit) {
            return;
        }
        Rectangle r1 = new Rectangle(x, y, width, height);
        Rectangle r2 = new Rectangle(
                0, topLimit, rasterWidth, bodyHeight - topLimit);
        if (!r1.intersects(r2)) {
            return;
        }

        if (suppressed)
            return;
        StringBuffer buffer = new StringBuffer();
        buffer.append(x).append(" ");
        buffer.append(y).append(" ");
        buffer.append(width).append(" ");
        buffer.append(height).append(" re\n");
        buffer.append("f\n");
        beginPageContent();
        pageContent.append(buffer.toString());
        currentPage.setHasContent(true);
    }

    /**
     * The bounding box gets +1 in each size, so horizontal and vertical lines have nonzero area
     * and the intersection test with the body does not reject them.
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        y1 = toPageY(y1);
        y2 = toPageY(y2);
        Rectangle r1 = new Rectangle(x1, y1, x2 > x1 ? x2 - x1 + 1 : x1 - x2 + 1,
                y2 > y1 ? y2 - y1 + 1 : y1 - y2 + 1);
        Rectangle r2 = new Rectangle(
                0, topLimit, rasterWidth, bodyHeight - topLimit);
        if (!r1.intersects(r2)) {
            return;
        }

        if (suppressed)
            return;
        moveTo(x1, y1);
        lineTo(x2, y2);
    }

    /**
     * Positions are offset by half the line width and formatted through BigDecimal with four
     * decimals rounded up, which always gives plain decimal text. PDF numbers cannot use an
     * exponent, which float formatting could produce.
     */
    protected final void moveTo(int x, int y) {
        if (suppressed)
            return;
        StringBuffer buffer = new StringBuffer();
        BigDecimal x1 = new BigDecimal(lineWidth / 2.0F + x);
        BigDecimal y1 = new BigDecimal(lineWidth / 2.0F + y);
        x1 = x1.setScale(4, BigDecimal.ROUND_UP);
        y1 = y1.setScale(4, BigDecimal.ROUND_UP);
        buffer.append(x1.toString()).append(" ");
        buffer.append(y1.toString()).append(" m\n");
        beginPageContent();
        pageContent.append(buffer.toString());
        currentPage.setHasContent(true);
    }

    protected final void lineTo(int x, int y) {
        if (suppressed)
            return;
        StringBuffer buffer = new StringBuffer();
        BigDecimal x1 = new BigDecimal(lineWidth / 2.0F + x);
        BigDecimal y1 = new BigDecimal(lineWidth / 2.0F + y);
        x1 = x1.setScale(4, BigDecimal.ROUND_UP);
        y1 = y1.setScale(4, BigDecimal.ROUND_UP);
        buffer.append(x1.toString()).append(" ");
        buffer.append(y1.toString()).append(" l\nS\n");
        beginPageContent();
        pageContent.append(buffer.toString());
        currentPage.setHasContent(true);
    }

    /**
     * Sets both stroke (RG) and fill (rg) colors from 0-255 components divided by 255. With flag
     * the operators go to the overlay. Otherwise the color is remembered, so restoreGraphicsState
     * and clip changes can write it again.
     */
    public final void setColorWithTarget(Color curcolor, boolean flag) {
        if (suppressed || curcolor == null)
            return;
        StringBuffer buffer = new StringBuffer();
        buffer.append((curcolor.getRed() & 0xFF) / 255f).append(" ");
        buffer.append((curcolor.getGreen() & 0xFF) / 255f).append(" ");
        buffer.append((curcolor.getBlue() & 0xFF) / 255f).append(" RG\n");
        buffer.append((curcolor.getRed() & 0xFF) / 255f).append(" ");
        buffer.append((curcolor.getGreen() & 0xFF) / 255f).append(" ");
        buffer.append((curcolor.getBlue() & 0xFF) / 255f).append(" rg\n");
        if (flag) {
            currentPage.overlay.append(buffer.toString());
        } else {
            color = curcolor;
            pageContent.append(buffer.toString());
        }
    }

    /**
     * A negative argument keeps the current width and only writes it again, together with line cap
     * style 2. Callers use -1 after Q resets the graphics state.
     */
    public final void setLineWidth(int i) {
        if (suppressed)
            return;
        StringBuffer buffer = new StringBuffer();
        if (i >= 0)
            lineWidth = i;
        buffer.append("2 J\n").append(lineWidth).append(" w\n");
        pageContent.append(buffer.toString());
    }

    public final void setRoundCap() {
        if (suppressed)
            return;
        StringBuffer buffer = new StringBuffer();
        buffer.append("2 J\n");
        pageContent.append(buffer.toString());
    }

    /**
     * Loads the image from a URL resolved against context only when it is not already registered,
     * and registers it with the given alpha. The drawing goes into trailerContent, outside every
     * state, so y is flipped in plain page points. Example: page 842, y 100, height 200 gives 542.
     */
    public void addWatermarkImage(URL context,
                                  String imgName, Rectangle location, int alphaPerCent, boolean altLoaderFlag) {
        if (suppressed)
            return;
        Rectangle bounds = new Rectangle(
                0, 0, currentPage.width, currentPage.height);
        if (!location.intersects(bounds))
            return;
        Image image = null;
        if (findImage(imgName, imgName, (Image) null) == null) {
            URL u;
            try {
                u = new URL(context, imgName);
            } catch (MalformedURLException m) {
                m.printStackTrace(System.err);
                return;
            }
            if (altLoaderFlag) {
                System.out.println((new StringBuffer()).append("document base ").append(
                        context).toString());
                System.out.println((new StringBuffer()).append("loading image ").append(
                        u).toString());
            }
            try {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte buf[] = new byte[2048];
                InputStream in0 = u.openConnection().getInputStream();
                InputStream in = new BufferedInputStream(in0, buf.length);
                int nRead = 0;

                do {
                    nRead = in0.read(buf, 0, buf.length);
                    if (nRead > 0) {
                        bout.write(buf, 0, nRead);
                    }
                } while (nRead > 0);

                byte[] imgBytes0 = bout.toByteArray();
                bout.close();
                in.close();
                in0.close();
                image = Toolkit.getDefaultToolkit().createImage(
                        imgBytes0, 0, imgBytes0.length);
            } catch (IOException ioe) {
                System.err.println((new StringBuffer())
                        .append("can not read watermark image: ")
                        .append(ioe.getMessage()).toString());
                return;
            }
        }
        String img = registerImage(image, imgName, imgName, null, null, alphaPerCent);
        StringBuffer buffer = new StringBuffer();
        buffer.append("q\n").append(location.width).append(" 0 0 ").
                append(location.height).append(" ").append(location.x).append(" ").
                append(pageHeight - location.y - location.height).append(" cm\n").append("\t").
                append(img).append(" Do\n").append("Q\n");
        trailerContent.append(buffer.toString());
    }

    /**
     * Registers the image and stores its name as the header or footer image, for the first page or
     * for the other pages, for use when the page marks are written.
     */
    public void setHeaderFooterImage(Image bgi, int alpha, int offset, boolean header,
                                     boolean firstpage, String imgName) {
        if (suppressed)
            return;
        registerImage(bgi, imgName, imgName, null, null, -1);
        if (header) {
            if (firstpage)
                firstPageHeaderImage = imgName;
            else
                headerImage = imgName;
        } else {
            if (firstpage)
                firstPageFooterImage = imgName;
            else footerImage = imgName;
        }
    }

    public final boolean drawImageView(ImageResource imageview, int i, int j, int k, int l) {
        ICC_Profile colprofile = imageview.getColorProfile();
        if (colprofile != null) {
            PdfBase.ColorProfile colref = new PdfBase.ColorProfile(colprofile, imageview.getKey());
        }
        return drawImage(imageview.getImage(),
                i, j, k, l, null, null, imageview.getKey());
    }

    /**
     * With clipping disabled, an image that fits the body but would cross its bottom lowers the
     * free marks and returns false, so it is drawn on the next page. A negative height takes the
     * natural height, scaled to the width. Example: 400x300 at width 200 gives 150.
     */
    public final boolean drawImage(Image img, int originX, int originY, int width, int height,
                                   Color bgcolor, ImageObserver imgOb, String modelName) {

        int toPageY = toPageY(originY);
        if (!clipEnabled && height <= bodyHeight) {
            if (toPageY < 0) {
                return false;
            }
            if (toPageY + height >= bodyHeight) {
                lowerFreeHeight(toPageY);
                lowerFreeHeightMin(toPageY);
                return false;
            }
        }

        if (suppressed)
            return true;
        beginPageContent();
        if (height < 0) {
            height = img.getHeight(imgOb);
            if (width > 0) {
                int maxWidth = img.getWidth(imgOb);
                if (maxWidth > width)
                    height = (width * height) / maxWidth;
            }
        }

        if (width < 0) {
            width = img.getWidth(imgOb);
        }
        if (width < 1 || height < 1) {
            return false;
        }

        int i = originX;
        Rectangle imgRect = new Rectangle(i, toPageY, width, height);
        Rectangle pageClipRect = new Rectangle(
                0, currentYOffset, rasterWidth, bodyHeight);
        if (!imgRect.intersects(pageClipRect)) {
            return false;
        }

        PD4ML.debug((new StringBuffer()).append("dims ").append(width).append(" ").
                append(height).toString());
        PD4ML.debug(new StringBuffer().append("hash ").append(modelName).
                toString());
        String colName = registerImage(img, modelName, modelName, bgcolor, imgOb, -1);
        StringBuffer buffer = new StringBuffer();
        // The negative vertical scale, with the origin at the image's bottom, draws the image
        // upright under the y-down page CTM.
        buffer.append("q\n").append(width).append(" 0 0 ").append(-height).
                append(" ").append(i).append(" ").append(toPageY + height)
                .append(" cm\n").append("\t").append(colName).append(" Do\n").
                append("Q\n");
        pageContent.append(buffer.toString());
        currentPage.setHasContent(true);
        return true;
    }

    /**
     * Draws without any page or body checks, using a positive vertical scale at the given origin,
     * and leaves the page's content flag unchanged.
     */
    public final boolean drawImageUnclipped(
            Image img, int originX, int originY, int width, int height,
            Color bgcolor, ImageObserver imgOb, String modelName) {

        if (width < 1 || height < 1) {
            return false;
        }
        PD4ML.debug((new StringBuffer()).append("dims ").append(width).append(" ").
                append(height).toString());
        PD4ML.debug(new StringBuffer().append("hash ").append(modelName).
                toString());
        String colName = registerImage(img, modelName, modelName, bgcolor, imgOb, -1);
        StringBuffer buffer = new StringBuffer();
        buffer.append("q\n").append(width).append(" 0 0 ").append(height).
                append(" ").append(originX).append(" ").append(originY)
                .append(" cm\n").append("\t").append(colName).append(" Do\n").
                append("Q\n");
        pageContent.append(buffer.toString());
        return true;
    }

    /**
     * Same deferral and flipping rules as drawImage, for raw pixel bytes with an optional mask.
     * Unlike drawImage, the visibility check here uses a body starting at 0 instead of
     * currentYOffset.
     */
    public final boolean drawRawImage(byte[] maskBytes, byte[] bits,
                                      int originX, int originY, int width, int height,
                                      int srcWidth, int srcHeight, String colModel,
                                      String hashKey, boolean altLoaderFlag) {
        int toPageY = toPageY(originY);
        if (!clipEnabled && height <= bodyHeight) {
            if (toPageY < 0) {
                return false;
            }
            if (toPageY + height >= bodyHeight) {
                lowerFreeHeight(toPageY);
                lowerFreeHeightMin(toPageY);
                return false;
            }
        }

        if (suppressed)
            return true;
        beginPageContent();
        if (height < 0) {
            height = srcHeight;
        }
        if (width < 0) {
            width = srcWidth;
        }
        if (width < 1 || height < 1) {
            return false;
        }

        int i = originX;
        Rectangle imgRect = new Rectangle(i, toPageY, width, height);
        Rectangle pageClipRect = new Rectangle(
                0, 0, rasterWidth, bodyHeight);
        if (!imgRect.intersects(pageClipRect)) {
            return false;
        }

        PD4ML.debug((new StringBuffer()).append("dims ").append(width).append(" ").
                append(height).toString());
        PD4ML.debug(new StringBuffer().append("hash ").append(hashKey).
                toString());

        String colName = registerRawImage(
                maskBytes, bits, hashKey, colModel, srcWidth, srcHeight, altLoaderFlag);
        StringBuffer buffer = new StringBuffer();
        buffer.append("q\n").append(width).append(" 0 0 ").append(-height).
                append(" ").append(i).append(" ").append(toPageY + height)
                .append(" cm\n").append("\t").append(colName).append(" Do\n").
                append("Q\n");
        pageContent.append(buffer.toString());
        currentPage.setHasContent(true);
        return true;
    }

    public final boolean drawRawImageUnclipped(
            byte[] maskBytes, byte[] bits, int originX, int originY,
            int width, int height, int srcWidth, int srcHeight,
            String colModel, String hashKey, boolean forceLzw) {
        if (width < 1 || height < 1) {
            return false;
        }
        PD4ML.debug(new StringBuffer().append("hash ").append(hashKey).
                toString());
        String colName = registerRawImage(maskBytes, bits, hashKey, colModel, srcWidth, srcHeight, forceLzw);
        StringBuffer buffer = new StringBuffer();
        buffer.append("q\n").append(width).append(" 0 0 ").append(height).
                append(" ").append(originX).append(" ").append(originY)
                .append(" cm\n").append("\t").append(colName).append(" Do\n").
                append("Q\n");
        pageContent.append(buffer.toString());
        return true;
    }

    /**
     * A null key falls back to the image's resource name.
     */
    public final void putImage(String key, PdfBase.ImageObject image) {
        if (key == null) {
            key = image.name;
        }
        images.put(key, image);
    }

    /**
     * Reuses an image already registered under the key. Otherwise it creates one named /img plus
     * the next counter value. Either way the image is added to the current page's resources and
     * its name is returned for the Do operator.
     */
    private final String registerImage(Image img, String key, String hashKey, Color bgcolor,
                                       ImageObserver imgOb, int
                                               tilex) {
        PdfBase.ImageObject image = findImage(key, hashKey, img);
        if (image == null) {
            String name = (new StringBuffer()).append("/img").append(imageCounter++).toString();
            image = new PdfBase.ImageObject(name, img, key, hashKey, bgcolor, imgOb, tilex);
            putImage(key, image);
        }
        currentPage.addImage(image);
        return image.name;
    }

    private final String registerRawImage(byte[] _maskBytes, byte[] _bits, String key,
                                          String model, int srcWidth, int srcHeight, boolean altLoaderFlag) {
        PdfBase.ImageObject image = findImage(key, model, (Image) null);
        if (image == null) {
            String name = (new StringBuffer()).append("/img").append(imageCounter++).toString();
            image = new PdfBase.ImageObject(name, _maskBytes, _bits, key, model, srcWidth, srcHeight, altLoaderFlag);
            putImage(key, image);
        }
        currentPage.addImage(image);
        return image.name;
    }

    private final void addStateDepth(int i) {
        stateDepth += i;
    }

    private final int getStateDepth() {
        return stateDepth;
    }

    /**
     * Converts a whole-document raster y into a y within the current page body. Example: y 1000,
     * currentYOffset 0 and pageOffset 906 give 94.
     */
    public final int toPageY(int i) {
        return i + currentYOffset - pageOffset;
    }

    public final void setPageLimit(int i) {
        pageLimit = i;
    }

    public final int getPageLimit() {
        return pageLimit;
    }

    /**
     * True while pageOffset plus the next page step stays below pageLimit. Example: limit 3000,
     * offset 1812 and step 906 give 2718, so another page is needed.
     */
    public final boolean needsNewPage() {
        PD4ML.debug((new StringBuffer()).append("# needed scroll: ").append(
                getMinFreeHeight()).toString());
        PD4ML.debug((new StringBuffer()).append("# current offset: ").append(
                pageOffset).toString());
        if (pageOffset + getMinFreeHeight() >= pageLimit) {
            return false;
        } else {
            return true;
        }
    }

    public final void setClipEnabled(boolean value) {
        clipEnabled = value;
    }

    public final boolean isClipEnabled() {
        return clipEnabled;
    }

    public final void setAuthor(String s) {
        author = s;
    }

    /**
     * Only the first title is kept. Later calls are ignored.
     */
    public final void setTitle(String s) {
        if (titleSet)
            return;
        title = s;
        titleSet = true;
    }

    public void setFontPath(String path) {
        fontPath = path;
    }

    /**
     * TrueType handling is on when all fonts are embedded, or when a font path with non-blank text
     * is set.
     */
    public boolean hasTrueTypeFonts() {
        return embedAllFonts ||
                fontPath != null && fontPath.trim().length() > 0 ;
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * Sets the diagnostic text.
     */
    public void setDiagnostics(StringBuffer text) {
        diagnosticText = text;
    }

    public void setSubject(String string) {
        subject = string;
    }

    public void setKeywords(String string) {
        keywords = string;
    }

    /**
     * A fixed size stops updateScale from changing the page's scroll height and scale, and makes
     * clipToBody use the full page width instead of the column width.
     */
    public void markFixedSize() {
        fixedSize = true;
    }

    public void setJavaScript(String s) {
        javaScript = s;
    }

    /**
     * Enlarges the current body by i raster units. The free marks are not raised, so they still
     * limit page advancement.
     */
    public void extendBodyHeight(int i) {
        bodyHeight += i;
    }


}

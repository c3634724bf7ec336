/*
 * Stand-in for org.wellarel.pd4ml.PD4ML of the PD4ML HTML-to-PDF converter (not served by any
 * registry). It hands the work on to flying-saucer-pdf (on iText 2.1.7), after jsoup has made
 * well-formed XHTML of the HTML:
 *  - the page size and insets (points) become the CSS @page box;
 *  - the HTML width (pixels) is scaled to the width between the insets, as PD4ML does;
 *  - header and footer marks become running elements in the page margins, with ${page} (or $[page]) and
 *    ${total} as the page number and page count;
 *  - <pd4ml:page.break> starts a new page;
 *  - page range, permissions/password, outlines, author, title, styles, cookies and $[param]
 *    parameters are applied.
 * adjustHtmlWidth, fitPageVertically, protectPhysicalUnitDimensions and generatePdfForms are
 * accepted but have no effect here (a message says so).
 */
package org.wellarel.pd4ml;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.xhtmlrenderer.pdf.ITextRenderer;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

public class PD4ML implements PD4Constants
{
  private static final int DOTS_PER_PIXEL = 20;
  private static final float MM = 72f / 25.4f;

  private Dimension pageSize = A4;
  private Insets insets = new Insets(20, 20, 20, 20);
  private int htmlWidth = 640;
  private PD4PageMark header;
  private PD4PageMark footer;
  private String ttfDir;
  private boolean embedFonts;
  private boolean imgSplit = true;
  private boolean smartTableBreaks;
  private boolean debug;
  private boolean hyperlinks = true;
  private Boolean outlinesFromHeadings;
  private String author;
  private String title;
  private String pageRange;
  private String password;
  private int permissions;
  private boolean encrypt;
  private boolean strongEncryption;
  private boolean pdfa;
  private Map dynamicParams;
  private final List<String> styles = new ArrayList<String>();
  private final Map<String, String> cookies = new LinkedHashMap<String, String>();

  public void setPageSize(Dimension size) { pageSize = size; }

  /** The same format turned by 90 degrees. */
  public Dimension changePageOrientation(Dimension size) { return new Dimension(size.height, size.width); }

  /** Page insets in points (top, left, bottom, right). */
  public void setPageInsets(Insets in) { insets = in; }

  /** Page insets in millimetres. */
  public void setPageInsetsMM(Insets in)
  {
    insets = new Insets(Math.round(in.top * MM), Math.round(in.left * MM), Math.round(in.bottom * MM),
        Math.round(in.right * MM));
  }

  /** Width in pixels at which the HTML is laid out; it is scaled to the page width between the insets. */
  public void setHtmlWidth(int width) { htmlWidth = width; }

  public void setPageHeader(PD4PageMark mark) { header = mark; }

  public void setPageFooter(PD4PageMark mark) { footer = mark; }

  /** TrueType fonts from this directory are usable by their family names. */
  public void useTTF(String dir, boolean embed)
  {
    ttfDir = dir;
    embedFonts = embed;
  }

  /** false: an image is not split across pages. */
  public void enableImgSplit(boolean split) { imgSplit = split; }

  /** true: table rows are not split across pages and the table head repeats. */
  public void enableSmartTableBreaks(boolean smart) { smartTableBreaks = smart; }

  public void enableDebugInfo() { debug = true; }

  public void disableHyperlinks() { hyperlinks = false; }

  /** Bookmarks: true from the headings h1..h6, false from the named anchors. */
  public void generateOutlines(boolean fromHeadings) { outlinesFromHeadings = Boolean.valueOf(fromHeadings); }

  public void setAuthorName(String name) { author = name; }

  public void setDocumentTitle(String t) { title = t; }

  /** Pages to keep, e.g. "1-3,5". */
  public void outputRange(String range) { pageRange = range; }

  /** $[name] in the HTML is replaced with the value of name. */
  public void setDynamicParams(Map params) { dynamicParams = params; }

  /** Adds CSS rules; override=true puts them after the document's own styles. */
  public void addStyle(String css, boolean override)
  {
    if (override)
      styles.add(css);
    else
      styles.add(0, css);
  }

  /** Sent with the request when the HTML is fetched from a web address. */
  public void setCookie(String name, String value) { cookies.put(name, value); }

  /**
   * Encrypts the PDF: password is needed to open it ("empty" or null: none);
   * permissions are PDF permission bits (see PD4Constants), -4 allows everything.
   */
  public void setPermissions(String password, int permissions, boolean strong)
  {
    this.password = "empty".equals(password) ? null : password;
    this.permissions = permissions;
    this.strongEncryption = strong;
    this.encrypt = true;
  }

  public void generatePdfa(boolean on) { pdfa = on; }

  /**
   * In PD4ML this widens the layout width to fit the content; in this stub it only prints a
   * message and setHtmlWidth stays in force.
   */
  public void adjustHtmlWidth() { unsupported("adjustHtmlWidth"); }

  public void fitPageVertically() { unsupported("fitPageVertically"); }

  public void protectPhysicalUnitDimensions() { unsupported("protectPhysicalUnitDimensions"); }

  public void generatePdfForms(boolean on, String fontFace) { if (on) unsupported("generatePdfForms"); }

  private static void unsupported(String what)
  {
    System.err.println("PD4ML stand-in: " + what + " has no effect");
  }

  public void render(String url, OutputStream out) throws IOException
  {
    render(new URL(url), out);
  }

  public void render(URL url, OutputStream out) throws IOException
  {
    long start = System.currentTimeMillis();
    String base = url.toExternalForm();
    Document doc = prepare(read(url), base);
    float contentWidth = pageSize.width - insets.left - insets.right;
    float dotsPerPoint = htmlWidth > 0 ? DOTS_PER_PIXEL * htmlWidth / contentWidth
        : ITextRenderer.DEFAULT_DOTS_PER_POINT;
    ITextRenderer renderer = new ITextRenderer(dotsPerPoint, DOTS_PER_PIXEL);
    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
    try {
      if (ttfDir != null)
        renderer.getFontResolver().addFontDirectory(ttfDir, embedFonts);
      if (pdfa)
        renderer.setPDFXConformance(PdfWriter.PDFA1B);
      renderer.setDocumentFromString(doc.html(), base);
      renderer.layout();
      renderer.createPDF(pdf);
      if (pageRange != null || encrypt)
        pdf = postProcess(pdf.toByteArray());
    }
    catch (DocumentException e) {
      throw new IOException(e.getMessage(), e);
    }
    pdf.writeTo(out);
    out.flush();
    if (debug)
      System.out.println("PD4ML stand-in: " + base + " -> PDF " + pageSize.width + "x" + pageSize.height
          + "pt, html width " + htmlWidth + "px, " + (System.currentTimeMillis() - start) + " ms");
  }

  private byte[] read(URL url) throws IOException
  {
    URLConnection con = url.openConnection();
    if (!cookies.isEmpty()) {
      StringBuffer sb = new StringBuffer();
      for (Map.Entry<String, String> c : cookies.entrySet())
        sb.append(sb.length() == 0 ? "" : "; ").append(c.getKey()).append('=').append(c.getValue());
      con.setRequestProperty("Cookie", sb.toString());
    }
    InputStream in = con.getInputStream();
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0)
        bytes.write(buf, 0, n);
      return bytes.toByteArray();
    }
    finally {
      in.close();
    }
  }

  /** The HTML as XHTML with the page setup, marks, breaks and options built in. */
  private Document prepare(byte[] html, String base) throws IOException
  {
    Document doc = Jsoup.parse(new ByteArrayInputStream(html), null, base);
    if (dynamicParams != null && !dynamicParams.isEmpty()) {
      String text = doc.outerHtml();
      for (Iterator it = dynamicParams.entrySet().iterator(); it.hasNext();) {
        Map.Entry e = (Map.Entry) it.next();
        text = text.replace("$[" + e.getKey() + "]", String.valueOf(e.getValue()));
      }
      doc = Jsoup.parse(text, base);
    }
    for (Element br : doc.getElementsByTag("pd4ml:page.break")) {
      // the HTML parser takes the unclosed tag for a container of what follows: keep that content
      br.before(new Element("div").attr("style", "page-break-before: always"));
      br.unwrap();
    }
    if (!hyperlinks)
      doc.select("a[href]").removeAttr("href");
    if (title != null)
      doc.title(title);
    if (author != null)
      doc.head().appendElement("meta").attr("name", "author").attr("content", author);
    if (outlinesFromHeadings != null)
      addBookmarks(doc);

    float pxToPt = htmlWidth > 0 ? (pageSize.width - insets.left - insets.right) / (float) htmlWidth : 0.75f;
    StringBuffer css = new StringBuffer();
    css.append("@page { size: ").append(pageSize.width).append("pt ").append(pageSize.height).append("pt; margin: ")
        .append(insets.top + markHeight(header, pxToPt)).append("pt ").append(insets.right).append("pt ")
        .append(insets.bottom + markHeight(footer, pxToPt)).append("pt ").append(insets.left).append("pt;");
    PD4PageMark bg = footer != null ? footer : header;
    if (bg != null && bg.pageBackgroundColor != null)
      css.append(" background-color: ").append(cssColor(bg.pageBackgroundColor)).append(';');
    if (bg != null && bg.pageBackgroundImageUrl != null)
      css.append(" background-image: url('").append(bg.pageBackgroundImageUrl).append("');");
    if (header != null)
      css.append(" @top-center { content: element(pd4mlheader); vertical-align: bottom; width: 100%; }");
    if (footer != null)
      css.append(" @bottom-center { content: element(pd4mlfooter); vertical-align: top; width: 100%; }");
    css.append(" }\n");
    // With pagesToSkip above 1 this stub still leaves the mark off the first page only, unlike
    // PD4ML, which leaves it off the first n pages.
    if (header != null && header.pagesToSkip > 0)
      css.append("@page :first { @top-center { content: none; } }\n"); // only the first page can be told apart
    if (footer != null && footer.pagesToSkip > 0)
      css.append("@page :first { @bottom-center { content: none; } }\n");
    css.append("#pd4mlheader { position: running(pd4mlheader); }\n");
    css.append("#pd4mlfooter { position: running(pd4mlfooter); }\n");
    css.append(".pd4ml-page:before { content: counter(page); }\n");
    css.append(".pd4ml-total:before { content: counter(pages); }\n");
    if (!imgSplit)
      css.append("img { page-break-inside: avoid; }\n");
    if (smartTableBreaks)
      css.append("table { -fs-table-paginate: paginate; } tr { page-break-inside: avoid; }\n");
    doc.head().prependElement("style").attr("type", "text/css").appendText(css.toString());
    for (String style : styles)
      doc.head().appendElement("style").attr("type", "text/css").appendText(style);

    // running elements must come before the content to appear from the first page on
    if (footer != null)
      doc.body().prependChild(markElement("pd4mlfooter", footer, base));
    if (header != null)
      doc.body().prependChild(markElement("pd4mlheader", header, base));

    doc.outputSettings().syntax(Document.OutputSettings.Syntax.xml).escapeMode(Entities.EscapeMode.xhtml)
        .charset("UTF-8").prettyPrint(false);
    return doc;
  }

  /** Height of the mark area in points: as set, or estimated from its lines of text. */
  private static float markHeight(PD4PageMark mark, float pxToPt)
  {
    if (mark == null)
      return 0;
    if (mark.areaHeight > 0)
      return mark.areaHeight;
    int lines = 0;
    if (mark.titleTemplate != null)
      lines++;
    if (mark.htmlTemplate != null) {
      Element body = Jsoup.parseBodyFragment(mark.htmlTemplate).body();
      lines += Math.max(1, body.select("tr, p, br, div, h1, h2, h3, h4, h5, h6, li").size());
    }
    float fontPx = mark.fontSize > 0 ? mark.fontSize : 16;
    return lines * fontPx * 1.5f * pxToPt + 6;
  }

  private static Element markElement(String id, PD4PageMark mark, String base)
  {
    Element div = new Element("div").attr("id", id);
    if (mark.titleTemplate != null) {
      Element t = div.appendElement("div");
      StringBuffer style = new StringBuffer("text-align: center;");
      if (mark.color != null)
        style.append(" color: ").append(cssColor(mark.color)).append(';');
      if (mark.fontSize > 0)
        style.append(" font-size: ").append(mark.fontSize).append("px;");
      t.attr("style", style.toString()).html(placeholders(Entities.escape(mark.titleTemplate)));
    }
    if (mark.htmlTemplate != null) {
      Element body = Jsoup.parseBodyFragment(placeholders(mark.htmlTemplate), base).body();
      div.appendElement("div").html(body.html());
    }
    return div;
  }

  private static String placeholders(String template)
  {
    // Pd4Cmd's usage writes the marks as $[page] and $[total]; both forms are taken.
    return template.replace("${page}", "<span class=\"pd4ml-page\"></span>")
        .replace("${total}", "<span class=\"pd4ml-total\"></span>")
        .replace("$[page]", "<span class=\"pd4ml-page\"></span>")
        .replace("$[total]", "<span class=\"pd4ml-total\"></span>");
  }

  private static String cssColor(Color c)
  {
    return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }

  /** flying-saucer takes the PDF outline from head/bookmarks. */
  private void addBookmarks(Document doc)
  {
    Element marks = doc.head().appendElement("bookmarks");
    int n = 0;
    String query = outlinesFromHeadings.booleanValue() ? "h1, h2, h3, h4, h5, h6" : "a[name]";
    for (Element e : doc.body().select(query)) {
      String target = e.hasAttr("name") ? e.attr("name") : e.id();
      if (target.length() == 0) {
        target = "pd4ml-outline-" + (++n);
        e.attr("id", target);
      }
      String name = e.text().length() > 0 ? e.text() : target;
      marks.appendElement("bookmark").attr("name", name).attr("href", "#" + target);
    }
  }

  private ByteArrayOutputStream postProcess(byte[] pdf) throws IOException, DocumentException
  {
    PdfReader reader = new PdfReader(pdf);
    if (pageRange != null)
      reader.selectPages(pageRange);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PdfStamper stamper = new PdfStamper(reader, out);
    if (encrypt) {
      byte[] user = password == null ? null : password.getBytes("ISO-8859-1");
      byte[] owner = ("pd4ml-" + System.nanoTime()).getBytes("ISO-8859-1"); // permissions stay fixed
      stamper.setEncryption(user, owner, permissions,
          strongEncryption ? PdfWriter.ENCRYPTION_AES_128 : PdfWriter.STANDARD_ENCRYPTION_40);
    }
    stamper.close();
    return out;
  }
}

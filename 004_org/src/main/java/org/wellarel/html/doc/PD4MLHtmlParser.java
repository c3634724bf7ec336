/*
 * Turns HTML read from a URL, a Reader or a string into a Document tree of render boxes that carry
 * resolved CSS styles. The constructors only record the input and the base URL, and then
 * initialize sets up the cookie manager, the resource cache, the CSS resolver, fonts and media
 * flags. buildDocument calls parse, which tokenizes and retries when the markup declares another
 * encoding, and then normalizes the tokens. A first pass over the tokens collects the BASE URL and
 * the stylesheets. A second pass keeps stacks of boxes, computed styles and page contexts to build
 * elements, text, footnotes and headings, and addTocEntry then turns the collected headings into
 * rows of the TOC table.
 */
package org.wellarel.html.doc;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

import org.wellarel.cache.CookieManager;
import org.wellarel.cache.HttpsResourceProvider;
import org.wellarel.cache.JavaResourceProvider;
import org.wellarel.cache.LegacyHttpsResourceProvider;
import org.wellarel.cache.ResourceCache;
import org.wellarel.cache.ResourceProvider;
import org.wellarel.cache.UrlResourceProvider;
import org.wellarel.html.doc.css.AttributeStyles;
import org.wellarel.html.doc.css.CssValues;
import org.wellarel.html.doc.css.CssValues.LengthValue;
import org.wellarel.html.parser.EncodingChangeException;
import org.wellarel.html.parser.HtmlTokenizer;
import org.wellarel.html.parser.ParseResult;
import org.wellarel.html.parser.tokens.Attribute;
import org.wellarel.html.parser.tokens.Attributes;
import org.wellarel.html.parser.tokens.CommentToken;
import org.wellarel.html.parser.tokens.EndTagToken;
import org.wellarel.html.parser.tokens.StartTagToken;
import org.wellarel.html.parser.tokens.StyleToken;
import org.wellarel.html.parser.tokens.TextToken;
import org.wellarel.html.parser.tokens.Token;
import org.wellarel.html.parser.tokens.WhitespaceToken;
import org.wellarel.pd4ml.pdf.PD4Device;
import org.wellarel.pd4ml.pdf.TextUtil;

public class PD4MLHtmlParser extends HtmlTag {
	/**
	 * Shared empty map. computeStyle returns it when there is neither a parent style nor a
	 * specified style, and whitespace FormBoxes use it, so it must be treated as read-only.
	 */
	private static final HashMap emptyStyles = new HashMap(0);
	/**
	 * When non-null, parse fetches the bytes from this URL and replaces reader with a decoding
	 * reader on each attempt.
	 */
	private URL sourceUrl = null;
	private Reader reader = null;
	private URL baseUrl = null;
	/**
	 * Set when a caller supplies a base URL for non-local input, so that a BASE tag in the markup
	 * cannot override it.
	 */
	private boolean baseLocked = false;
	private boolean pdfOutput;
	private CssValues cssParser;
	private boolean ignoreCharset = false;
	/**
	 * Starting encoding for parse. It is overwritten by parse with the encoding that was finally
	 * used, which may come from the HTTP header or the markup.
	 */
	private String encoding = "ISO8859_1";
	private String defaultEncoding;
	private boolean profiling = false;
	private boolean debug = false;
	private boolean local;
	/**
	 * Reference time for profile output. It is set at the end of initialize.
	 */
	private long startTime = 0L;
	private ResourceCache cache;
	private CookieManager cookieManager;
	/**
	 * Passed to CssValues and AttributeStyles. It stays -1 only until a constructor runs
	 * initialize.
	 */
	private double scale = -1;
	Properties runtimeProperties = null;
	/**
	 * Caller-supplied extra stylesheets. loadMoreStyles stops at the first null entry, so the
	 * array may be padded with trailing nulls.
	 */
	private AdditionalStyle[] moreStyles;
	private boolean pdfa;
	/**
	 * Screen media is matched by default. The print flag and the override of screen come from a
	 * runtime property read in initialize.
	 */
	private boolean printMedia = false;
	private boolean screenMedia = true; 
	private boolean structuredDocumentGeneration = false;

	/**
	 * URL input: the source doubles as the base URL, and parse loads the content itself, so no
	 * reader exists until parse runs.
	 */
	public PD4MLHtmlParser(URL url, String defaultFontdir, String fontDirectory,
			String htmlStart, String htmlEnd, boolean pdfOutput,
			String tempDir, CookieManager cookieManager, boolean debug,
			ResourceCache cache, ServletContext ctx, double scale, boolean local) {
		this.sourceUrl = url;
		this.baseUrl = this.sourceUrl;
		initialize(defaultFontdir, pdfOutput, tempDir, cookieManager, debug, cache, ctx, fontDirectory, htmlStart, htmlEnd, scale, local,null, false);

	}

	public PD4MLHtmlParser(URL url, String defaultFontdir, String fontDirectory,
			String htmlStart, String htmlEnd, boolean pdfOutput,
			String tempDir, CookieManager cookieManager, boolean debug,
			ResourceCache cache, ServletContext ctx, double scale,
			boolean local, Properties runtimeProperties) {
		this.sourceUrl = url;
		this.baseUrl = this.sourceUrl;
		initialize(defaultFontdir, pdfOutput, tempDir, cookieManager, debug, cache, ctx, fontDirectory, htmlStart, htmlEnd, scale, local, runtimeProperties, false);

	}

	public PD4MLHtmlParser(URL url, String defaultFontdir, String fontDirectory,
			String htmlStart, String htmlEnd, boolean pdfOutput,
			String tempDir, CookieManager cookieManager, boolean debug,
			ResourceCache cache, ServletContext ctx, double scale,
			boolean local, Properties runtimeProperties, boolean pdfa) {
		this.sourceUrl = url;
		this.baseUrl = this.sourceUrl;
		initialize(defaultFontdir, pdfOutput, tempDir, cookieManager, debug, cache, ctx, fontDirectory, htmlStart, htmlEnd, scale, local, runtimeProperties, pdfa);

	}
	
	/**
	 * Reader input: the content must already be available. A non-null base for non-local input is
	 * locked against BASE tags.
	 */
	public PD4MLHtmlParser(Reader reader, URL baseUrl, String defaultFontdir,
			String fontDirectory, String htmlStart, String htmlEnd,
			boolean pdfOutput, String tempDir, CookieManager cookieManager,
			boolean debug, ResourceCache cache, ServletContext ctx,
			double scale, boolean local, Properties runtimeProperties) {
		this.reader = reader;
		this.baseUrl = baseUrl;
		if (baseUrl != null && !local) {
			this.baseLocked = true;
		}
		initialize(defaultFontdir, pdfOutput, tempDir, cookieManager, debug, cache, ctx, fontDirectory, htmlStart, htmlEnd, scale, local, runtimeProperties, false);
	}

	/**
	 * String input is wrapped in a StringReader, which supports reset(), so an encoding change
	 * found during tokenizing can re-read it.
	 */
	public PD4MLHtmlParser(String html, URL baseUrl, String defaultFontdir,
			String fontDirectory, String htmlStart, String htmlEnd,
			boolean pdfOutput, String tempDir, CookieManager cookieManager,
			boolean debug, ResourceCache cache, ServletContext ctx,
			double scale, boolean local, Properties runtimeProperties) {
		this.reader = new StringReader(html);
		this.baseUrl = baseUrl;
		if (baseUrl != null && !local) {
			this.baseLocked = true;
		}
		initialize(defaultFontdir, pdfOutput, tempDir, cookieManager, debug, cache, ctx, fontDirectory, htmlStart, htmlEnd, scale, local, runtimeProperties, false);
	}
	
	public PD4MLHtmlParser(Reader reader, URL baseUrl, String defaultFontdir,
			String fontDirectory, String htmlStart, String htmlEnd,
			boolean pdfOutput, String tempDir, CookieManager cookieManager,
			boolean debug, ResourceCache cache, ServletContext ctx,
			double scale, boolean local, Properties runtimeProperties, boolean pdfa) {
		this.reader = reader;
		this.baseUrl = baseUrl;
		if (baseUrl != null && !local) {
			this.baseLocked = true;
		}
		initialize(defaultFontdir, pdfOutput, tempDir, cookieManager, debug, cache, ctx, fontDirectory, htmlStart, htmlEnd, scale, local, runtimeProperties, pdfa);
	}

	public PD4MLHtmlParser(String html, URL baseUrl, String defaultFontdir,
			String fontDirectory, String htmlStart, String htmlEnd,
			boolean pdfOutput, String tempDir, CookieManager cookieManager,
			boolean debug, ResourceCache cache, ServletContext ctx,
			double scale, boolean local, Properties runtimeProperties, boolean pdfa) {
		this.reader = new StringReader(html);
		this.baseUrl = baseUrl;
		if (baseUrl != null && !local) {
			this.baseLocked = true;
		}
		initialize(defaultFontdir, pdfOutput, tempDir, cookieManager, debug, cache, ctx, fontDirectory, htmlStart, htmlEnd, scale, local, runtimeProperties, pdfa);
	}

	private void initialize(String defaultFontdir, boolean pdfOutput,
			String tempDir, CookieManager cookieManager, boolean debug,
			ResourceCache cache, ServletContext ctx, String fontDirectory,
			String htmlStart, String htmlEnd, double scale, 
			boolean local, Properties runtimeProperties, boolean pdfa) {
		this.pdfOutput = pdfOutput;
		this.debug = debug;
		this.scale = scale;
		this.local = local;
		this.runtimeProperties = runtimeProperties;
		this.pdfa = pdfa;

		// A missing cookie manager is replaced with a fresh one, so the cache created below and
		// the loaders in parse always receive one.
		if (cookieManager == null) {
			cookieManager = new CookieManager();
		}
		this.cookieManager = cookieManager;
		// A cache supplied by the caller is used as is. Only a newly created cache gets the pdfa
		// flag here.
		if (cache != null) {
			this.cache = cache;
		} else {
			this.cache = new ResourceCache(null, null, tempDir, ctx,
					cookieManager, defaultFontdir, fontDirectory, htmlStart,
					htmlEnd, runtimeProperties, false, this.debug);
			this.cache.setPdfa(pdfa);
		}
		// Probes that the external CSS parser class can be loaded. A failure is only printed, and
		// construction continues.
		try {
			Class.forName("com.steadystate.css.parser.SACParser");
		} catch (ClassNotFoundException e) {
			System.err.println("\nError. ss_css2.jar is not in the classpath. See README.txt\n");
		}
		// Created after this.cache is assigned because the resolver receives the cache. It also
		// receives the scale for length conversion.
		cssParser = new CssValues(this.cache, this.debug, scale);
		// Fonts are loaded into the cache only when a default font directory is given. A missing
		// directory is printed rather than thrown.
		if (defaultFontdir != null)
			try {
				org.wellarel.font.FontLoader.loadFonts(defaultFontdir, this.cache, debug, pdfa);
			} catch (FileNotFoundException fnfE) {
				System.err.println(fnfE.getMessage());
			}
		try {
			defaultEncoding = System.getProperty("file.encoding",
					"ISO8859_1");
		} catch (Throwable t) {
			defaultEncoding = "ISO8859_1";
		}
		// With a value of "add", print media is matched in addition to screen. With "override",
		// only print is matched. Any other value, including the default "disable", keeps screen
		// only.
		if (this.runtimeProperties != null) {
			String mediaType = this.runtimeProperties.getProperty("pd4ml.media.type.print", "disable");
			if ("add".equals(mediaType)) {
				printMedia = true;
			} else if ("override".equals(mediaType)) {
				printMedia = true;
				screenMedia = false;
			}
		}
		startTime = System.currentTimeMillis();
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setProfile(boolean profile) {
		this.profiling = profile;
	}

	/**
	 * Builds the whole document in one call and returns null if reading or tokenizing fails. It is
	 * meant to run once, because it consumes the reader and the normalized token list.
	 */
	public Document buildDocument() {

		// Without any base URL, relative references resolve against the current directory through
		// "file:.". A malformed-URL failure would leave the base null.
		if (baseUrl == null) {
			try {
				baseUrl = new URL("file:.");
			} catch (MalformedURLException e) {
				// ignored
			}
		}

		Document doc = new Document(cache, pdfOutput);
		doc.setDebugOn(debug);
		doc.setBase(baseUrl);
		doc.setStructuredDocumentGeneration(structuredDocumentGeneration);
		ParseResult parseResult = null;
		try {
			// Starts at recursion level 1. The encoding is the field value, which is "ISO8859_1"
			// unless setEncoding was called.
			parseResult = parse(1, getEncoding(), isIgnoreCharset());
			profile("parsed");
		} catch (FileNotFoundException me) {
			me.printStackTrace();
			return null;
		} catch (IOException io) {
			io.printStackTrace();
			return null;
		} catch (EncodingChangeException e) {
			e.printStackTrace();
			return null;
		}

		// Read after parse because parse may have switched the encoding to one taken from the HTTP
		// header or from the markup.
		doc.setEncoding(getEncoding());

		List normalized = TokenNormalizer.normalize(parseResult, debug);
		profile("normalized");

		// Called with true, so only the entries whose deferred flag is false are loaded, before
		// any document stylesheet. The deferred entries are loaded at the first BODY start tag.
		loadMoreStyles(true);
		boolean additionalStylesApplied = false;

		Stack boxStack = new Stack();
		Stack styleStack = new Stack();
		Stack pcStack = new Stack();
		PageContext pageCtx = null;
		HashMap currStyle;

		// The bottom entry is an empty parent style for the root element. Each start tag pushes
		// one entry and each end tag pops one.
		styleStack.push(new HashMap(0));

		boolean in_HEAD = false;
		boolean headElementFound = false;
		boolean textAppended = false;
		TocTable toc = null;
		boolean tocDefined = false;

		ArrayList tocHeadings = new ArrayList();

		HashMap tocStyle = null;
		int anchorIndex = 0;
		int footnoteCounter = 0; // used as "nr"
		int titleTagCounter = 0; // 1 - set from TITLE, 2 - set from PD4ML_TITLE
		// First pass: only stylesheets, BASE and the presence of a TOC element are handled, so
		// every rule is known before any style is resolved.
		Iterator it = normalized.iterator();
		while (it.hasNext()) {
			Token tok = (Token) it.next();
			if (tok instanceof StyleToken) {
				StyleToken styleTok = (StyleToken) tok;
				String css = styleTok.content.toString();
				String mediaType = styleTok.attributes
						.getAttribute("media");
				// A style block whose media list does not match is skipped completely.
				if (!mediaMatches(mediaType))
					continue;
				// The prefix, substring and suffix attribute operators are rewritten to plain
				// equality before parsing, so [href^="x"] is parsed as [href="x"].
				css = TextUtil.replace(css, "^=", "=");
				css = TextUtil.replace(css, "*=", "=");
				css = TextUtil.replace(css, "$=", "=");
				cssParser.parseStylesheet(css, baseUrl, false);
			} else if (tok instanceof StartTagToken) {
				StartTagToken tag = (StartTagToken) tok;
				ElementType elem = tag.elementType;
				// Recorded in the first pass, so headings placed before the TOC element also
				// receive anchor names in the second pass.
				if (elem == PD4ML_TOC) {
					tocDefined = true;
				}
				// BASE is applied here so that the LINK hrefs that follow resolve against it. A
				// locked base or a malformed href leaves the current base unchanged.
				if (elem == BASE) {
					String href = tag.getAttribute("href");
					if (href != null && !this.baseLocked) {
						try {
							baseUrl = new URL(href);
							doc.setBase(baseUrl);
						} catch (MalformedURLException mue) {
						}
					}
				}
				// A LINK stylesheet is skipped if its type is given and is not text/css, if its
				// media list does not match, if it has no href, or if the cache cannot supply its
				// bytes.
				if (elem == LINK) {
					String rel = tag == null ? null : tag
							.getAttribute("rel");
					if (rel != null && rel.equalsIgnoreCase("stylesheet")) {
						String type = tag.getAttribute("type");
						if (type != null && !type.equalsIgnoreCase("text/css"))
							continue;

						if (!mediaMatches(tag.getAttribute("media")))
							continue;

						String href = tag.getAttribute("href");
						if (href == null)
							continue;
						try {
							URL url = new URL(baseUrl, href);
							debugLog("loading CSS file " + url.toString());
							try {
								byte[] bfr = cache.getObject(url.toString());
								if (bfr == null) {
									debugLog("can not read " + url.toString());
									continue;
								}
								// When the buffer starts with exactly these three bytes, they are
								// overwritten with spaces, so the CSS parser sees leading
								// whitespace instead of them.
								if (bfr != null && bfr.length > 2 && bfr[0] == -17
										&& bfr[1] == -69 && bfr[2] == -65) {
									bfr[0] = ' ';
									bfr[1] = ' ';
									bfr[2] = ' ';
								}
								// Decoded with the platform default charset, not with the document
								// encoding.
								String css = new String(bfr);
								css = TextUtil.replace(css, "^=", "=");
								css = TextUtil.replace(css, "*=", "=");
								css = TextUtil.replace(css, "$=", "=");
								cssParser.parseStylesheet(css, url, true);
							} catch (Throwable ex) {
								System.err.println("processing "
										+ url.toString());
								ex.printStackTrace(System.err);
							}
						} catch (MalformedURLException mue) {
							mue.printStackTrace();
						}
					}
				}
			}
		}

		// Second pass: it builds the box tree. j tracks the index of the next unvisited token for
		// the forward scan used by absolutely positioned SPANs.
		int j = 0;
		it = normalized.iterator();
		while (it.hasNext()) {
			Token tok = (Token) it.next();
			// Each visited slot is cleared. This lets the forward scan from j see only unconsumed
			// tokens and skip cleared ones, and an end token rewritten there is picked up later in
			// this loop.
			normalized.set(j++, null);
			if (tok == null)
				continue;

			// currentBox is the innermost open container, or null before the root element exists.
			ElementFactory currentBox = (boxStack.isEmpty()) ? null
					: (ElementFactory) boxStack.peek();

			if (tok instanceof StyleToken) {
				continue;
			} else if (tok instanceof CommentToken) {
				continue;
			} else if (tok instanceof StartTagToken) {	// Start tag
				StartTagToken tag = (StartTagToken) tok;
				ElementType elem = tag.elementType;
				textAppended = false;
				// The deferred additional styles are loaded once, at the first BODY start, so they
				// are parsed after every stylesheet found in the head.
				if (elem == BODY) {
					in_HEAD = false;
					headElementFound = true;
					if (!additionalStylesApplied) {
						loadMoreStyles(false);
						additionalStylesApplied = true;
					}
				}

				// META name and content pairs are stored on the document with the name lowercased.
				// They are only stored while still inside the head.
				if (in_HEAD && elem == META && tag != null) {
					String name = tag.getAttribute("name");
					String content = tag.getAttribute("content");
					if (name != null && content != null) {
						doc.addMeta(name.toLowerCase(), content);
					}
				}

				// A titleChildTag inside TITLE adds a line break to the title, or starts an empty
				// title. It is ignored once the other title element has set the title, which is
				// counter value 2.
				if (in_HEAD && elem == titleChildTag
						&& currentBox.getElementType() == TITLE) {
					
					if (titleTagCounter > 1)
						continue;
					
					String title = doc.getTitle();
					doc.setTitle(title == null ? "" : title + "\n");
					titleTagCounter = 1;
					continue;
				}
				
				// When a TOC element exists, each heading without an anchor name gets one in
				// document order: "ptoc-0", "ptoc-1" and so on. addTocEntry links to these names.
				if (tocDefined && (elem == H1 || elem == H2 || elem == H3
						|| elem == H4 || elem == H5 || elem == H6)
						&& tag.getAttribute("pd4ml-destination-name") == null) {
					tag.addAttribute(new Attribute("pd4ml-destination-name", "ptoc-" + (anchorIndex++)));
				}
				 
				// Links with an href get blue and underline attributes. These attributes go
				// through buildStyle like other presentational attributes.
				if (elem == A && tag != null && tag.getAttribute("href") != null) {
					tag.addAttribute(new Attribute("color", "#0000ff"));
					tag.addAttribute(new Attribute("text-decoration", "underline"));
				}
				
				// The box stack gives the resolver the ancestor context that selectors need.
				HashMap style = buildStyle(elem, tag.attributes, boxStack);

				// A block whose percent margin-top is above 100000 gets a zero top margin when the
				// block directly before it is a BlockElement. The map is cloned first so that the
				// resolved style stays unchanged.
				if (elem.isBlock() && currentBox != null) {
					Object o1 = style.get("margin-top");
					if (o1 instanceof LengthValue
							&& ((LengthValue) o1).isPercent()
							&& ((LengthValue) o1).getValue() > 100000.0) {

						int ch = currentBox.getChildCount();
						Container prevChild = ch < 1 ? null : currentBox
								.getChild(ch - 1);
						if (prevChild != null && prevChild instanceof BlockElement) {
							style = (HashMap) style.clone();
							style.put("margin-top", new Integer(0));
						}
					}
				}

				// Style inheritance
				ElementType parentType = null;
				if (currentBox != null) {
					parentType = currentBox.getElementType();
				}
				// For a SPAN the style is computed once, keeping the position keys, to check for
				// absolute positioning.
				if (elem == SPAN) {
					// If SPAN is absolutely positioned, convert into DIV.
					HashMap span_style = computeStyle(doc, elem, parentType,
							styleStack.isEmpty() ? null : (HashMap) styleStack
									.peek(), style, false, false);
					String pos = (String) span_style.get("position");
					if ("absolute".equalsIgnoreCase(pos)) {
						// An absolutely positioned SPAN is turned into a DIV. The scan below keeps
						// a depth stack of the start tags in between, and replaces the first SPAN
						// end tag found at depth zero with a DIV end tag.
						elem = DIV;
						Stack stack = new Stack();
						for (int i = j; i < normalized.size(); i++) {
							Token tok2 = (Token) normalized.get(i);
							if (tok2 == null)
								continue;
							if (tok2 instanceof EndTagToken) {
								if (stack.isEmpty()) {
									if (((EndTagToken) tok2).elementType == SPAN) {
										// matching closing tag found
										normalized.set(i, new EndTagToken(DIV));
										break;
									}
								}
								String a = (String) stack.pop();
								if (debug && a != null
										&& !a.equals(((EndTagToken) tok2).elementType.toString())) {
									System.out.println("warning: opening and closing tag mismatch: " 
											+ a + " != " + ((EndTagToken) tok2).elementType.toString());
								}
							} else if (tok2 instanceof StartTagToken) {
								stack.push(((StartTagToken) tok2).elementType.toString());
							}
						}
					} else {
						// A SPAN that is not absolute opens a page context with its own style,
						// chained to the previous one. The SPAN end tag pops it again.
						pageCtx = new PageContext(span_style, pageCtx);
						pcStack.push(pageCtx);
					}
				}
				// Background colour is dropped from the inherited style only when no page context
				// is open, or when the innermost one has no background-color.
				currStyle = computeStyle(doc, elem, parentType, styleStack.isEmpty() ? null
						: (HashMap) styleStack.peek(),
						style,
						true,
						pcStack.isEmpty() ? true
								: ((PageContext) pcStack.peek()).getProperty(
										"background-color", null) == null);
				// Pushed for every start tag, hidden and void ones included, to keep it in step
				// with the unconditional pop on the end tag.
				styleStack.push(currStyle);
				if (!elem.isHidden()) {

					// HEAD switches on head mode only if no BODY or HEAD end tag has been seen
					// yet.
					if (elem == HEAD && !headElementFound)
						in_HEAD = true;

					// As written, id holds the class attribute and name holds the id attribute.
					// They are passed to onTextNode and onComment respectively.
					String id = tag == null ? null : tag.getAttribute("class");
					String name = tag == null ? null : tag.getAttribute("id");

					if (elem == BODY) {
						in_HEAD = false;
						headElementFound = true;

						if (tag != null) {
							String dir = tag.getAttribute("dir");
							if (dir != null && dir.equalsIgnoreCase("rtl")) {
								doc.setRtl(true);
							}
						}
					}

					TextBox footnoteTextBox = null;
					// Footnotes are numbered unless noref is set. An explicit Integer nr resets
					// the counter, so three footnotes with nr unset, 5 and unset are numbered 1, 5
					// and 6.
					if (elem == FOOTNOTE && (String) style.get("noref") == null) {
						Object nr = style.get("nr");
						if (nr == null || !(nr instanceof Integer)) {
							nr = new Integer(++footnoteCounter);
							style.put("nr", nr);
						} else if (nr instanceof Integer) {
							footnoteCounter = ((Integer)nr).intValue();
						}
						final ElementType footnoteRefType = PD4ML_FOOTNOTE_REF;
						// The reference marker is styled through the "fnref" + number id. Its text
						// box is built now and attached to the footnote box once that box exists.
						final HashMap footnoteRefStyle = cssParser.resolveStyle(
								footnoteRefType, null, "fnref" + nr, boxStack,
								null, "");
						final HashMap inheritedFootnoteRefStyle = computeStyle(doc,
								footnoteRefType, parentType, styleStack
										.isEmpty() ? null : (HashMap) styleStack
										.peek(), footnoteRefStyle, false,
								pcStack.isEmpty() ? true
										: ((PageContext) pcStack.peek())
												.getProperty("background-color",
														null) == null);
						final PageContext footnotePageCtx = new PageContext(
								inheritedFootnoteRefStyle, pageCtx);
						footnoteTextBox = new TextBox(currentBox, inheritedFootnoteRefStyle,
								PD4CONTENT, "" + nr, doc, footnotePageCtx);
					}

					// Only the first TOC element becomes the table, with zero cellspacing and the
					// ptoc-table class. Its style is kept for the rows, and continue skips pushing
					// it onto the box stack.
					if (elem == PD4ML_TOC && toc == null) {
						style.put("cellspacing", new Integer(0));
						HashMap inheritedStyle = cssParser.resolveStyle(TABLE, "ptoc-table", null, boxStack, style, "");
						RenderBox tocBox = ElementFactory.createBox(currentBox,
								inheritedStyle, TABLE, doc, pageCtx);
						if (tocBox != null) {
							tocBox.onComment(name);
							tocBox.onTextNode("ptoc-table");
							toc = (TocTable) tocBox;
							tocStyle = currStyle;
							// An Integer pncorr in the resolved table style becomes the document's
							// TOC page-number correction.
							Object pn = inheritedStyle.get("pncorr");
							if (pn instanceof Integer)
								doc.setTocPageNumberCorrection((Integer)pn);
						}
						continue;
					} else if (!elem.isVoid()) {
						// Elements inside the head are created without a parent box.
						if (in_HEAD)
							currentBox = null;
						// A table row whose inherited display is none also gets display none in
						// its own style, so the row box itself hides.
						if (elem == TR) {
							Object o = currStyle.get("display");
							if ("none".equalsIgnoreCase((String) o)) {
								style = (HashMap) style.clone();
								style.put("display", "none");
							}
						}
						// Lists copy the inherited colour into their own style when they set none.
						if (elem == OL || elem == UL) {
							Object o = currStyle.get("color");
							if (o != null && style.get("color") == null) {
								style = (HashMap) style.clone();
								style.put("color", o);
							}
						}
						RenderBox newBox = ElementFactory.createBox(currentBox,
								style, elem, doc, pageCtx);
						if (newBox != null) {
							newBox.onComment(name);
							newBox.onTextNode(id);
							// The first container created while the box stack is empty becomes the
							// document root. Headings are recorded in document order for the TOC.
							if (boxStack.size() == 0) {
								doc.setRoot((BlockElement) newBox);
							}
							boxStack.push(newBox);
							if (elem == H1 || elem == H2 || elem == H3
									|| elem == H4 || elem == H5 || elem == H6) {
								tocHeadings.add(newBox);
							}
							if (elem == FOOTNOTE && footnoteTextBox != null) {
								newBox.attachFootnote(footnoteTextBox);
							}
						}
					} else {
						// For these void elements the inherited values are merged over the
						// specified ones, and an inherited value wins when both set the same key.
						if (elem == IMG || elem == PD4ML_DOTS
								|| elem == PD4ML_ATTACHMENT || elem == INPUT) {
							HashMap toStyle = (HashMap) style.clone();
							toStyle.putAll(currStyle);
							style = toStyle;
						}
						RenderBox newBox = ElementFactory.createBox(currentBox,
								style, elem, doc, pageCtx);
						if (newBox != null) {
							newBox.onComment(name);
							newBox.onTextNode(id);
						}
					}
				}
				// Every block start opens an empty page context. The block end tag pops it.
				if (elem.isBlock()) {
					pageCtx = new PageContext(null, null);
					pcStack.push(pageCtx);
				}
			} else if (tok instanceof EndTagToken) {	// End tag
				EndTagToken tag = (EndTagToken) tok;

				// Pops the page context that the matching SPAN or block start pushed, and restores
				// the enclosing one.
				if (!pcStack.isEmpty()) {
					if (tag.elementType == SPAN
							|| tag.elementType.isBlock()) {
						pcStack.pop();
						pageCtx = pcStack.isEmpty() ? null : (PageContext) pcStack.peek();
					}
				}

				textAppended = false;
				// Once HEAD closes, head mode stays off, because headElementFound blocks it from
				// being re-entered.
				if (tag.elementType == HEAD) {
					in_HEAD = false;
					headElementFound = true;
				}

				// A LINK end tag inside the head returns before the style stack is popped.
				if (in_HEAD && tag.elementType == LINK)
					continue;
				if (!styleStack.isEmpty())
					styleStack.pop();
				// Void and hidden elements never pushed a box, so only their style entry is
				// popped.
				if (tag.elementType.isVoid()
						|| tag.elementType.isHidden())
					continue;

				Container lastBox = (Container) boxStack.pop();

				// When a block closes, its last child, if it is a BlockElement with a percent
				// margin-bottom above 100000, gets a zero bottom margin. A closing DIV is
				// excluded.
				if (tag.elementType == lastBox.getElementType()
						&& lastBox.getElementType().isBlock()
						&& currentBox != null) {
						int ch = lastBox.getChildCount();
						for (int i = 0; i < ch; i++) {
							Container child = lastBox.getChild(i);
							if ( child instanceof BlockElement) {
								Object o1 = child.getAttributes().get("margin-bottom");
								if (o1 instanceof LengthValue
										&& ((LengthValue) o1).isPercent()
										// bigger than some "unlimited"
										&& ((LengthValue) o1).getValue() > 100000.0) {
									if (lastBox.getElementType()!=DIV&& i == ch - 1)
										child.setAttribute("margin-bottom", new Integer(0));
								}
							}
						}
				}

				// TABLE boxes are finished as soon as they close.
				if (lastBox.getElementType() == TABLE)
					((TocTable) lastBox).finish();
			} else if (tok instanceof TextToken) {	// Text
				TextToken tt = (TextToken) tok;
				// Text inside TITLE is appended to the title with a space separator. It is ignored
				// once the other title element has set the title.
				if (in_HEAD && currentBox.getElementType() == TITLE) {
					
					if (titleTagCounter > 1)
						continue;
					
					String title = doc.getTitle();
					doc.setTitle(title == null ? tt.text
									: title + " " + tt.text);
					titleTagCounter = 1;
					continue;
				} else if (currentBox != null
						&& currentBox.getElementType() == PD4ML_TITLE) {
					// Counter value 1 means the title came from TITLE, so it is cleared first.
					// Value 2 makes any later TITLE text be ignored.
					if (titleTagCounter == 1) {
						doc.setTitle(null); // reset the content
					}
					doc.setTitle((doc.getTitle()!=null?(" " + tt.text):tt.text));
					titleTagCounter = 2;
					continue;
				}

				// Text under an inherited display of none is dropped.
				HashMap style = (HashMap) styleStack.peek();
				if (style != null) {
					Object display = (Object) style.get("display");
					if ("none".equalsIgnoreCase((String) display))
						continue;
				}

				// TEXTAREA text becomes an entry keyed by the box's hash code, instead of a text
				// box.
				if (currentBox != null && !in_HEAD
						&& currentBox.getElementType() == TEXTAREA) {
					((MarkerBox) currentBox).addEntry(tt.text, currentBox
							.hashCode()
							+ "", null);
					continue;
				}

				// OPTION text is added to the enclosing SELECT together with the option's value
				// and selected attributes.
				if (currentBox != null && !in_HEAD
						&& currentBox.getElementType() == OPTION
						&& currentBox.getSelect().getElementType() == SELECT) {
					String value = currentBox.getStringAttribute(
							"value", (String) null, false);
					String selected = currentBox.getStringAttribute(
							"selected", (String) null, false);
					((MarkerBox) currentBox.getSelect()).addEntry(tt.text,
							value, selected);
					continue;
				}

				// Text is only placed below the root, so text that belongs directly to the root
				// box is dropped.
				if (boxStack.size() > 1) {
					boolean trimming = true;
					if ("pre".equalsIgnoreCase(currentBox.getWhiteSpace())) {
						trimming = false;
					}
					if (tt.text != null && tt.text.indexOf('\u00ad') >= 0) {
						textAppended = true;
						// split at soft hyphens, keeping the hyphen after letters and digits
						StringTokenizer st = new StringTokenizer(tt.text, "\u00ad");
						while (st.hasMoreTokens()) {
							String token = st.nextToken();
							if (token.trim().length() == 0) continue;
							if (st.hasMoreTokens()
									&& Character.isLetterOrDigit(token
											.charAt(token.length() - 1))) {
								token += '\u00ad';
							}
							new TextBox(currentBox, (HashMap) styleStack
									.peek(), PD4CONTENT, token, doc, pageCtx);
						}

					} else if (trimming && textAppended
							&& currentBox instanceof BlockElement
							&& !currentBox.rejectsText()) {
						if (!((BlockElement) currentBox).appendText(tt.text)) {
							new TextBox(currentBox, (HashMap) styleStack.peek(),
									PD4CONTENT, tt.text, doc, pageCtx);
						}
					} else {
						// In a block that collapses whitespace, text made only of whitespace is
						// dropped. Otherwise every text is kept.
						boolean nonSpacesFound = (trimming && currentBox instanceof BlockElement 
												&& currentBox.collapsesWhitespace()) ? false : true;
						if (trimming && currentBox instanceof BlockElement 
											&& currentBox.collapsesWhitespace()) {
							for (int i = 0; i < tt.text.length(); i++) {
								if (!Character.isWhitespace(tt.text.charAt(i))) {
									nonSpacesFound = true;
								}
							}
						}
						
						if (nonSpacesFound) {
							textAppended = true;
							
							// Leading punctuation is split off into its own box, so ",foo" gives
							// "," and "foo", while a lone "," stays a single box.
							char firstChar = tt.text.charAt(0);
							if (tt.text.length() > 1 && (firstChar == ','
									|| firstChar == '.' || firstChar == ';'
									|| firstChar == ':' || firstChar == '!' || firstChar == '?')) {
								new TextBox(currentBox, (HashMap) styleStack.peek(),
										PD4CONTENT, "" + firstChar, doc, pageCtx);
								String sub = tt.text.substring(1, tt.text.length());
								new TextBox(currentBox, (HashMap) styleStack.peek(),
										PD4CONTENT, sub, doc, pageCtx);
							} else {
								new TextBox(currentBox, (HashMap) styleStack
										.peek(), PD4CONTENT, tt.text, doc,
										pageCtx);
							}
						}
					}
				}
			} else if (tok instanceof WhitespaceToken) { // whitespace
				// In structured generation, whitespace becomes empty text boxes. A new one is
				// added only after other text, or when the block does not already end with a
				// space.
				if (doc.isStructuredDocumentGeneration()) {
					if (currentBox instanceof BlockElement) {
						if (!textAppended) {
							textAppended = true;
							new TextBox(currentBox, (HashMap) styleStack.peek(),
									PD4CONTENT, "", doc, pageCtx);
						} else {
							if (!currentBox.endsWithSpace()
									&& currentBox.getElementType() != HTML
									&& currentBox.getElementType() != HEAD) {
								new TextBox(currentBox, (HashMap) styleStack
										.peek(), PD4CONTENT, "", doc, pageCtx);
							}
						}
					}
					continue;
				}
				// Whitespace inside TEXTAREA becomes a newline entry.
				if (currentBox != null && !in_HEAD
						&& currentBox.getElementType() == TEXTAREA) {
					((MarkerBox) currentBox).addEntry("\n", currentBox.hashCode() + "", null);
					continue;
				}
				if (!in_HEAD) {
					if (boxStack.size() > 1) {
						boolean keepWhitespace = false; 
						if ("pre".equalsIgnoreCase(currentBox.getWhiteSpace())) {
							keepWhitespace = true;
						}
						// Under pre white-space, each whitespace token becomes a FormBox, except
						// directly in TABLE or TR.
						if (keepWhitespace) {
							if (currentBox.getElementType() != TABLE
									&& currentBox.getElementType() != TR) {
								// we don't expect any text to append in a TABLE
								// element
								new FormBox(currentBox, emptyStyles, doc);
							}
						} else if (currentBox instanceof BlockElement && !currentBox.rejectsText()) {
							// Otherwise a run of whitespace collapses to one space box. A space
							// follows earlier text only if the block does not already end with a
							// space, and never directly in HTML or HEAD.
							if (!textAppended) {
								textAppended = true;
								new TextBox(currentBox, (HashMap) styleStack.peek(),
										PD4CONTENT, " ", doc, pageCtx);
							} else {
								if (!currentBox.endsWithSpace()
										&& currentBox.getElementType() != HTML
										&& currentBox.getElementType() != HEAD) {
									new TextBox(currentBox, (HashMap) styleStack
											.peek(), PD4CONTENT, " ", doc, pageCtx);
								}
							}
						}
					}
				}
			}
		}
		
		// TOC rows are built after the tree is complete, in the order the headings appeared. This
		// happens only if a TOC table exists and at least one heading was found.
		if (toc != null && !tocHeadings.isEmpty()) {
			doc.setTocDefined(true);
			Iterator hit = tocHeadings.iterator();
			while (hit.hasNext()) {
				BlockElement heading = (BlockElement) hit.next();
				addTocEntry(toc, heading, tocStyle);
			}
			toc.finish();
			doc.setTocTable(toc);
		}
		profile("structured");
		// The resolved stylesheet and the runtime properties are handed over to the document at
		// the end.
		doc.setStylesheet(cssParser.getStylesheet());
		doc.setRuntimeProperties(runtimeProperties);
		return doc;
	}
	
	/*
	 *  Very simple media check
	 */
	private boolean mediaMatches(String mediaSpecList) {
		// A missing media attribute always matches. Otherwise the comma-separated list matches if
		// any entry equals screen while screen is enabled, print while print is enabled, all or
		// pdf, ignoring case. With the defaults, "print, screen" matches on screen.
		if (mediaSpecList == null) return true;
		StringTokenizer st = new StringTokenizer(mediaSpecList, ",");
		while (st.hasMoreTokens()) {
			String spec = st.nextToken().trim(); 
			int i = 0;
			while (i < spec.length() && Character.isWhitespace(spec.charAt(i))) i++;
			if (i > 0) spec = spec.substring(i);
			if (      (   screenMedia && spec.equalsIgnoreCase("screen") )
				   || ( printMedia && spec.equalsIgnoreCase("print") )	
				   || spec.equalsIgnoreCase("all")
		           || spec.equalsIgnoreCase("pdf")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Loads the entries whose deferred flag differs from the argument, so true loads the
	 * non-deferred ones and false loads the deferred ones. The loop stops at the first null entry.
	 */
	private void loadMoreStyles(boolean deferred) {
		if (moreStyles == null) return;
		for (int i = 0; i < moreStyles.length; i++) {
			AdditionalStyle as = moreStyles[i];
			if (as == null) break;
			if (as.deferred != deferred) {
				URL url = baseUrl;
				try {
					// Inline CSS is given a name of the form "addStyle[i]" resolved against the
					// base URL. If that URL cannot be built, the base itself is used.
					url = new URL(baseUrl, "addStyle[" + i + "]");
				} catch (MalformedURLException mue) {
					// ignored
				}
				String css = null;
				if (as.hasUrl()) {
					url = as.url;
					debugLog("loading additional CSS file " + url.toString());
					// A style given by URL is read from the cache and decoded with the platform
					// charset. An unreadable URL is skipped.
					byte[] bfr = cache.getObject(url.toString());
					if (bfr == null) {
						debugLog("can not read " + url.toString());
						continue;
					}
					css = new String(bfr);
				} else {
					css = as.inlineCss;
				}
				try {
					cssParser.parseStylesheet(css, url, as.hasUrl());
				} catch (Throwable ex) {
					System.err.println("processing " + url.toString());
					ex.printStackTrace(System.err);
				}
			}
		}
	}
	
	/**
	 * Builds one TOC row: a left cell holding the heading text and a dotted leader, and a right
	 * cell holding the page-number text. Headings other than H1 to H6, or without an anchor name,
	 * add nothing.
	 */
	private void addTocEntry(TocTable table, BlockElement heading, HashMap style) {
		int level = 0;
		if (heading.getElementType() == H1) {
			level = 1;
		} else if (heading.getElementType() == H2) {
			level = 2;
		} else if (heading.getElementType() == H3) {
			level = 3;
		} else if (heading.getElementType() == H4) {
			level = 4;
		} else if (heading.getElementType() == H5) {
			level = 5;
		} else if (heading.getElementType() == H6) {
			level = 6;
		} else {
			return;
		}
		String displayedItemName = heading.getText();

		String linkName = heading.getStringAttribute("pd4ml-destination-name", (String)null, false);
		if (linkName == null) return; 
		
		Attributes attr;
		
		// Local stacks mimic the main pass, so the ptoc class selectors resolve with the table as
		// the ancestor. The TOC element's saved style is the parent style.
		Stack boxStack = new Stack();
		boxStack.push(table);
		
		Stack styleStack = new Stack();
		HashMap parentStyle = style;
		styleStack.push(parentStyle);

		attr = new Attributes();
		attr.add(new Attribute("class", "ptoc" + level + "-row"));
		HashMap inheritedStyle = buildStyle(TR, attr, boxStack);
		HashMap specifiedStyle = inheritedStyle;
		// The row's style is inherited from the saved TOC style. Later levels inherit from the
		// entry below them on this stack.
		HashMap currentStyle = inheritStyle(heading.getDocument(), null, TABLE, (HashMap) styleStack.peek(), specifiedStyle, true);
		styleStack.push(currentStyle);
		RenderBox boxRow = ElementFactory.createBox(table, specifiedStyle, TR, table.getDocument(), null);
		boxRow.onTextNode("ptoc" + level + "-row");
		boxStack.push(boxRow);

		attr.clear();
		
		// If the heading's pd4toc attribute contains "nopagenum", the entry is caption-only: the
		// cell classes end in -justcaption, no dots are added, and the page text is empty instead
		// of "###".
		String specialHtml = heading.getStringAttributeOrDefault("pd4toc", "");
		boolean textual = false;
		if (specialHtml.indexOf("nopagenum") < 0) {
			textual = false;
		} else {
			textual = true;
		}
				
		String pageStr = "###";
		if (textual) {
			attr.add(new Attribute("class", "ptoc-left-col-justcaption"));
			pageStr = "";
		} else {
			attr.add(new Attribute("class", "ptoc-left-col"));
		}
		inheritedStyle = buildStyle(TD, attr, boxStack);
		specifiedStyle = inheritedStyle;
		currentStyle = inheritStyle(heading.getDocument(), null, TR, (HashMap) styleStack.peek(), specifiedStyle, true);
		styleStack.push(currentStyle);
		RenderBox boxCell = ElementFactory.createBox(boxRow, specifiedStyle, TD, table.getDocument(), null);
		if (boxCell != null) {
			if (textual) 
				boxCell.onTextNode("ptoc-left-col-justcaption");
			else 
				boxCell.onTextNode("ptoc-left-col");
		}
		boxStack.push(boxCell);

		// No A box is created. The link attributes only produce a style that the inner DIV
		// inherits, so link colours reach the caption text.
		attr.clear();
		attr.add(new Attribute("href", "#" + linkName));
		attr.add(new Attribute("pd4ml-anchor-href", "#" + linkName));
		attr.add(new Attribute("class", "ptoc-link"));
		inheritedStyle = buildStyle(A, attr, boxStack);
		specifiedStyle = inheritedStyle;
		currentStyle = inheritStyle(heading.getDocument(), null, TD, (HashMap) styleStack.peek(), specifiedStyle, true);
		styleStack.push(currentStyle);

		attr.clear();
		attr.add(new Attribute("class", "ptoc" + level + "-style-left"));
		inheritedStyle = buildStyle(DIV, attr, boxStack);
		specifiedStyle = inheritedStyle;
		currentStyle = inheritStyle(heading.getDocument(), null, TD, (HashMap) styleStack.peek(), specifiedStyle, true);
		styleStack.push(currentStyle);
		RenderBox boxInner = ElementFactory.createBox(boxCell, specifiedStyle, DIV, table.getDocument(), null);
		if (boxInner != null) {
			boxInner.onTextNode("ptoc" + level + "-style-left");
		}

		boxStack.push(boxInner);

		new TextBox(boxInner, (HashMap) styleStack.peek(), PD4CONTENT, displayedItemName,
				table.getDocument(), null);
		
		attr.clear();
		if (textual) {
			// In caption-only mode this attribute is added to a list that is cleared before it is
			// used again.
			attr.add(new Attribute("nopagenum", "true"));
		} else {
			// The dotted leader is placed after the caption inside the same inner DIV.
			inheritedStyle = buildStyle(PD4ML_DOTS, attr, boxStack);
			inheritStyle(heading.getDocument(), null, DIV, (HashMap) styleStack.peek(), inheritedStyle, true);
			ElementFactory.createBox(boxInner, inheritedStyle, PD4ML_DOTS, table.getDocument(), null);
		}
		// The three style pops remove the DIV, A and TD styles, leaving the row style on top. The
		// two box pops remove the inner DIV and the cell, so the right cell is built under the
		// row.
		styleStack.pop();
		styleStack.pop();
		styleStack.pop();
		boxStack.pop();
		boxStack.pop();
		
		attr.clear();
		if (textual) {
			attr.add(new Attribute("class", "ptoc-right-col-justcaption"));
		} else {
			attr.add(new Attribute("class", "ptoc-right-col"));
		}
		inheritedStyle = buildStyle(TD, attr, boxStack);
		specifiedStyle = inheritedStyle;
		currentStyle = inheritStyle(heading.getDocument(), null, TR, (HashMap) styleStack.peek(), specifiedStyle, true);
		styleStack.push(currentStyle);
		boxCell = ElementFactory.createBox(boxRow, specifiedStyle, TD, table.getDocument(), null);
		if (boxCell != null) {
			if (textual) {
				boxCell.onTextNode("ptoc-right-col-justcaption");
			} else {
				boxCell.onTextNode("ptoc-right-col");
			}
		}
		boxStack.push(boxCell);

		attr.clear();
		attr.add(new Attribute("href", "#" + linkName));
		attr.add(new Attribute("pd4ml-anchor-href", "#" + linkName));
		attr.add(new Attribute("class", "ptoc-link"));
		inheritedStyle = buildStyle(A, attr, boxStack);
		specifiedStyle = inheritedStyle;
		currentStyle = inheritStyle(heading.getDocument(), null, TD, (HashMap) styleStack.peek(), specifiedStyle, true);
		styleStack.push(currentStyle);

		attr.clear();
		attr.add(new Attribute("class", "ptoc" + level + "-style-right"));
		inheritedStyle = buildStyle(DIV, attr, boxStack);
		specifiedStyle = inheritedStyle;
		currentStyle = inheritStyle(heading.getDocument(), null, TD, (HashMap) styleStack.peek(), specifiedStyle, true);
		styleStack.push(currentStyle);
		boxInner = ElementFactory.createBox(boxCell, specifiedStyle, DIV, table.getDocument(), null );
		if (boxInner != null) {
			boxInner.onTextNode("ptoc" + level + "-style-right");
		}
		boxStack.push(boxInner);
		
		// The right-hand text box is registered with the document under the anchor name together
		// with its placeholder text.
		TextBox tb = new TextBox(boxInner, (HashMap) styleStack.peek(), PD4CONTENT, pageStr,
				table.getDocument(), null);

		table.getDocument().addTocPageEntry (linkName, tb);
	}

	/**
	 * Same as computeStyle with background-colour handling always switched on.
	 */
	private HashMap inheritStyle(Document doc, ElementType elem, ElementType elemParent,
			HashMap parentStyle, HashMap specifiedStyle, boolean managePosition) {
		return computeStyle(doc, elem, elemParent, parentStyle,
				specifiedStyle, managePosition, true);
	}

	/**
	 * Starts from a copy of the parent style, then adds the inherited keys of the specified style.
	 * Keys that are not inherited never enter the result, except background-color on SPAN.
	 */
	private HashMap computeStyle(Document doc, ElementType elem,
			ElementType elemParent, HashMap parentStyle,
			HashMap specifiedStyle, boolean managePositionalStyles,
			boolean manageBackgroundColor) {
		HashMap tempStyle = null;
		if (parentStyle != null) {
			tempStyle = (HashMap) parentStyle.clone();
		}
		if (tempStyle != null) {
			// Background colour is not inherited from a block parent when this handling is on.
			if (manageBackgroundColor) {
				if (elemParent != null
						&& elemParent.isBlock())
					tempStyle.remove("background-color");
			}
			// The TOC element drops an inherited white-space. It also drops the font size and
			// family unless that white-space was "pre".
			if (elem != null && elem == PD4ML_TOC) {
				Object o = tempStyle.get("white-space");
				if (o != null) {
					tempStyle.remove("white-space");
					if (!"pre".equals(o)) {
						tempStyle.remove("font-size");
						tempStyle.remove("font-family");
					}
				} else {
					tempStyle.remove("font-size");
					tempStyle.remove("font-family");
				}
			}
		}
		if (tempStyle == null) {
			if (specifiedStyle.size() > 0) {
				tempStyle = new HashMap(specifiedStyle.size());
			}
		}
		Iterator it = specifiedStyle.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if ("font-size".equals(key)) {
				Object o = specifiedStyle.get(key);
				// A length font-size is resolved to an Integer. The TOC element resolves it
				// against the document base size, and other elements against the parent's Integer
				// size, or the base size if the parent has none. A parent size of 12 is passed to
				// resolve as 12.
				if (o instanceof LengthValue) {
					int parentFontSize;
					int fontSize;
					if (elem != null && elem == PD4ML_TOC) {
						parentFontSize = doc.getBaseFontSize(); 
						fontSize = ((LengthValue) o).resolve(parentFontSize);
						tempStyle.put(key, new Integer(fontSize));
						continue;
					}
					if (parentStyle != null) {
						Object p = parentStyle.get("font-size");
						if (p == null)
							p = new Integer(doc.getBaseFontSize());
						if (p instanceof Integer) {
							parentFontSize = ((Integer) p).intValue();
							fontSize = ((LengthValue) o).resolve(parentFontSize);
							tempStyle.put(key, new Integer(fontSize));
							continue;
						}
					}
				}
				// A font-size of "inherit" is skipped, so the parent's value in the copy stays.
				if (o instanceof String && "inherit".equals(o))
					continue;
			}
			if (CssValues.isInherited(key)
					|| (elem == SPAN && key.equals("background-color"))) {
				tempStyle.put(key, specifiedStyle.get(key));
			}
		}
		// Position and offsets are removed, so an absolutely positioned parent does not pass its
		// placement on to its children.
		if (managePositionalStyles) {
			if (tempStyle != null) {
				tempStyle.remove("position");
				tempStyle.remove("left");
				tempStyle.remove("right");
				tempStyle.remove("top");
				tempStyle.remove("bottom");
			}
		}
		if (tempStyle == null) {
			tempStyle = emptyStyles;
		}
		return tempStyle;
	}
	
	/**
	 * Sorts the attributes into a non-empty id, the first class attribute only, the style
	 * attributes and presentational attributes. The presentational ones are converted by
	 * AttributeStyles, and resolveStyle then combines them with the matching rules and the inline
	 * CSS.
	 */
	private HashMap buildStyle(ElementType element, Attributes attrs, Stack boxStack) {
		String classAttr = null;
		String idAttr = null;
		String inlineAttr = null;
		HashMap style = new HashMap(attrs == null ? 0 : attrs.size());
		if (attrs != null) {
			Iterator ait = attrs.iterator();
			while (ait.hasNext()) {
				Attribute a = (Attribute) ait.next();
				// An attribute without a value is stored as the string "undefined", and the others
				// are decoded first.
				String value = a.isUndefined() ? "undefined"
						: ParseResult.decode(a.value);
				if (a.name.equals("id") && !a.isUndefined()
						&& !"".equals(value)) {
					idAttr = value;
				} else if (a.name.equals("class")
						&& !a.isUndefined()) {
					if (classAttr != null)
						continue; // first "class" attribute is used only
					classAttr = value.trim();
				} else if (a.name.equals("style")
						&& !a.isUndefined() && !"".equals(value)) {
					// Repeated style attributes are joined with a semicolon, so "color:red" and
					// "margin:0" become "color:red;margin:0".
					if (inlineAttr != null) {
						if (!inlineAttr.endsWith(";"))
							inlineAttr += ";";
						inlineAttr += value.trim();
					} else {
						inlineAttr = value.trim();
					}
				} else {
					style.put(a.name, value);
				}
			}
			style = AttributeStyles.toStyle(element, style,
											cssParser.getDefaults(), scale);
		} else if (element == PRESET_STYLED_TAG) {
			style = AttributeStyles.toStyle(element, null,
											cssParser.getDefaults(), scale);
		}
		HashMap specifiedStyle = cssParser.resolveStyle(element, classAttr,
															idAttr, boxStack, style, inlineAttr);
		return specifiedStyle;
	}

	public ParseResult parse(int levelOfRecursion, String encoding,
			boolean ignoreEncoding)
			throws UnsupportedEncodingException, IOException, EncodingChangeException {

		// The level is checked and then incremented. A first call with 1 and one retry at 2 are
		// allowed, and a further retry at 3 throws.
		if (levelOfRecursion++ > 2) {
			throw new UnsupportedEncodingException(
					"can not parse '" + encoding + "' encoded document");
		}
		if (sourceUrl != null) {
			String path = sourceUrl.toString();
			ResourceProvider loader;
			// The loader is chosen by the scheme prefix, ignoring case: java: resources, https
			// with a legacy variant on older runtimes, or a generic URL loader for anything else.
			if (path.toLowerCase().startsWith("java:")) {
				loader = new JavaResourceProvider();
			} else if (path.toLowerCase().startsWith("https:")) {
				if (PD4Device.isVersionOlder14())
					loader = new LegacyHttpsResourceProvider();
				else
					loader = new HttpsResourceProvider();
			} else {
				loader = new UrlResourceProvider();
			}
			loader.setCookies(cookieManager);
			if (runtimeProperties != null)
				loader.setBasicAuthentication(runtimeProperties
						.getProperty("pd4ml.basic.authentication"));
			byte[] bfr;
			String contentEncoding;
			try {
				try {
					bfr = loader.getResourceAsBytes(path, debug);
				} catch (IOException ioe) {
					// Only an IOException with exactly this message triggers one more attempt with
					// the legacy HTTPS loader. Any other error is rethrown.
					if (!"older ssl version".equals(ioe.getMessage())) {
						throw ioe;
					}
					loader = new LegacyHttpsResourceProvider();
					loader.setCookies(cookieManager);
					bfr = loader.getResourceAsBytes(path, debug);
				}
				if (bfr == null) {
					throw new IOException("empty content: " + path);
				}
				contentEncoding = loader.getEncoding();
			} catch (IOException ioe) {
				debugLog(path + " not found.");
				throw ioe;
			}
			ByteArrayInputStream inputStream = new ByteArrayInputStream(bfr);
			// The HTTP header encoding is applied only on the first attempt, where the level is 2
			// after the increment, and only when the encoding is not being ignored.
			if (!ignoreEncoding && contentEncoding != null && levelOfRecursion == 2) {
				encoding = contentEncoding;
				setEncoding(encoding);
				debugLog("using content encoding from HTTP header: "
								+ encoding);
			}
			// A null encoding uses the platform default reader, and records the name that reader
			// reports.
			if (encoding == null) {
				InputStreamReader streamReader = new InputStreamReader(inputStream);
				this.reader = streamReader;
				encoding = streamReader.getEncoding();
			} else {
				this.reader = new InputStreamReader(inputStream, encoding);
			}
		}

		// Input given to a constructor uses the reader stored there, while URL input uses the
		// reader built above.
		HtmlTokenizer tokenizer = new HtmlTokenizer(reader, encoding, ignoreEncoding);
		try {
			ParseResult parseResult = tokenizer.tokenize();

			this.reader.close();

			setEncoding(encoding);
			return parseResult;
		} catch (EncodingChangeException ece) {
			// The tokenizer asks for another encoding through a message prefixed with
			// "ENCODING_CHANGE: ", for example "ENCODING_CHANGE: UTF-8". Exceptions without this
			// prefix are rethrown.
			String msg = ece.getMessage();
			if (msg != null
					&& msg.startsWith("ENCODING_CHANGE: ")) {
				String newEncoding = msg
						.substring("ENCODING_CHANGE: ".length());
				// Reader input must support reset() to be read again. URL input is simply fetched
				// again by the recursive call.
				if (sourceUrl == null) {
					try {
						reader.reset();
					} catch (IOException ex) {
						throw new IOException("can not change default encoding " + encoding +
								" to " + newEncoding + " as specified in the source HTML: " +
								"the given input stream reader does not support reset()");
					}
				} else {
					this.reader.close();
				}

				debugLog("new parse attempt with: " + newEncoding);
				setEncoding(newEncoding);
				// The retry ignores further encoding declarations, so the markup cannot switch the
				// encoding again.
				return parse(levelOfRecursion, newEncoding, true);
			}
			throw ece;
		}
	}

	private void debugLog(String message) {
		if (debug)
			System.out.println(message);
	}

	/**
	 * Prints the milliseconds elapsed since initialize finished, with the message, only when
	 * profiling is on.
	 */
	public void profile(String message) {
		if (profiling) {
			System.out.println((System.currentTimeMillis() - startTime) + ": "
					+ message);
		}
	}

	public boolean isIgnoreCharset() {
		return ignoreCharset;
	}

	public void setIgnoreCharset(boolean ignoreCharset) {
		this.ignoreCharset = ignoreCharset;
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * Also written by parse with the encoding that was actually used.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public ResourceCache getCache() {
		return cache;
	}

	/**
	 * May differ from the constructor's base after buildDocument, which can replace it with
	 * "file:." or with a BASE tag href.
	 */
	public URL getDocumentBase() {
		return baseUrl;
	}
	
	public AdditionalStyle[] getMoreStyles() {
		return moreStyles;
	}
	
	public void setMoreStyles(AdditionalStyle[] moreStyles) {
		this.moreStyles = moreStyles;
	}
	
	/**
	 * An extra stylesheet given either by URL or by inline CSS. hasUrl decides which one is used,
	 * and the URL wins if both are set.
	 */
	public static class AdditionalStyle {
		public AdditionalStyle(URL url, boolean deferred) {
			this.url = url;
			this.deferred = deferred;
		}

		public AdditionalStyle(String inlineCSS, boolean deferred) {
			this.inlineCss = inlineCSS;
			this.deferred = deferred;
		}

		boolean hasUrl () {
			return null != url;
		}

		public URL url;

		public String inlineCss;

		/**
		 * Deferred styles are loaded at the first BODY start. The others are loaded before any
		 * document stylesheet.
		 */
		public boolean deferred = false;
	}

	public boolean isStructuredDocumentGeneration() {
		return structuredDocumentGeneration;
	}

	/**
	 * The flag is copied into the Document when buildDocument starts, so it must be set before
	 * that call. It changes how whitespace tokens become text boxes.
	 */
	public void setStructuredDocumentGeneration(boolean structuredDocumentGeneration) {
		this.structuredDocumentGeneration = structuredDocumentGeneration;
	} 
}

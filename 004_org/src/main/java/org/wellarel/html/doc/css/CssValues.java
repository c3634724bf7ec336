/*
 * Parses CSS text into a list of rules with one selector each, starting from a built-in default
 * sheet, and computes the style map for an element by scoring those rules against its type,
 * classes, id, attribute map and the stack of enclosing containers. parse() unwraps an HTML
 * comment wrapper, runs CssParser, follows @import through nested instances that share one
 * included-URL list, and resolves image URLs against the sheet's URL. Each rule is folded into the
 * list under its selector text. computeStyle() merges the matches from lowest to highest score,
 * adds the inline style last and caches the resulting map. LengthValue holds a length whose
 * scaled() removes the 100000 offset carried by the default vertical margins.
 */
package org.wellarel.html.doc.css;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SimpleSelector;
import org.wellarel.cache.ResourceCache;
import org.wellarel.html.doc.BlockElement;
import org.wellarel.html.doc.Container;
import org.wellarel.html.doc.ElementFactory;
import org.wellarel.html.doc.ElementType;
import org.wellarel.html.doc.HtmlTag;
import org.wellarel.html.doc.TextBox;

/**
 *  <p>Parse CSS rules, support inheritance and conditional rules.
 */
public class CssValues extends HtmlTag {
 
	/**
	 * Shared zero-capacity map that computeStyle returns, and caches, when neither rules nor
	 * defaults give a style, so every such caller receives this same instance.
	 */
	private static final HashMap emptyStyle = new HashMap(0);

	/**
	 * Filled once by the static initializer from defaultCss and then copied into each instance by
	 * loadDefaults; it stays null if parsing the defaults throws.
	 */
	private static List defaultRules = null; // list of StyleRule

	// vertical margins of the defaults carry a 100000 offset, see LengthValue.scaled()
    private final static StringBuffer defaultCss = new StringBuffer()
	.append("ADDRESS,\n")
	.append("BLOCKQUOTE,\n")
	.append("BODY, DD, DIV,\n")
	.append("DL, DT,\n")
	.append("H1, H2, H3, H4,\n")
	.append("H5, H6,\n")
	.append("OBJECT, OL, P,\n") 
	.append("UL, APPLET,\n")
	.append("DIR,\n")
	.append("HR, MENU, PRE   { display: block }\n")

	.append("LI              { display: list-item }\n")
	.append("HEAD            { display: none }\n")
	.append("TABLE           { display: table }\n")
	.append("TD, TH          { display: table-cell }\n")
	.append("CAPTION         { display: table-caption }\n")
	.append("TH              { font-weight: bolder }\n")
	.append("CAPTION         { text-align: center }\n")

	.append("BODY            { margin: 8px; line-height: 1.2 }\n")

	.append("H1              { font-size: 2em; margin: 100000.50em 0 }\n")
	.append("H2              { font-size: 1.5em; margin: " + (100000+0.67) + "em 0 }\n")
	.append("H3              { font-size: 1.17em; margin: " + (100000+1) + "em 0 }\n")
	.append("H4              { font-size: 1em; margin: " + (100000+1.33) + "em 0 }\n")
	.append("H5              { font-size: .83em; margin: " + (100000+1.17) + "em 0 }\n")
	.append("H6              { font-size: .67em; margin: " + (2.33+100000) + "em 0 }\n")
	.append("BLOCKQUOTE      { margin:  " + (100000+1.17) + "em 40px " + (100000+1.17) + "em 40px }\n") 

	.append("H1, H2, H3, H4,\n")
	.append("H5, H6, B,\n")
	.append("STRONG          { font-weight: bolder }\n")

	.append("ADDRESS, XMP, UL, OL, DL, DIR, MENU\n")
	.append("                { margin: " + (100000+1.17) + "em 0 " + (100000+1.17) + "em 0 }\n")
	.append("P               { margin: " + (100000+1.17) + "em 0 " + (100000+1.17) + "em 0 }\n")
	
	.append("EMPTYBLOCK      { margin: " + (100000+1.17) + "em 0 0 0 }\n")

	.append("P:first-child, ADDRESS:first-child, BLOCKQUOTE:first-child, XMP:first-child,\n")
	.append("UL:first-child, OL:first-child, DL:first-child, DIR:first-child,\n")
	.append("H1:first-child, H2:first-child, H3:first-child, H4:first-child, H5:first-child, H6:first-child, ")
	.append("DT:first-child, MENU:first-child ")
	.append("                { margin-top: 0 }\n")

	.append("I, CITE, EM,\n")
	.append("VAR, ADDRESS, DFN { font-style: italic }\n")

	.append("PRE, TT, CODE,\n")
	.append("KBD, SAMP, XMP  { font-family: monospace }\n")

	.append("PRE, XMP        { white-space: pre; font-size: 0.83em; margin: " + (100000+1.17) + "em 0 " + (100000+1.17) + "em 0 }\n")
	.append("TD > PRE:first-child { margin-top: 0 }\n")

	.append("BIG             { font-size: 1.17em }\n")
	.append("SMALL, SUB, SUP { font-size: .83em }\n")

	.append("SUB             { vertical-align: sub }\n")
	.append("SUP             { vertical-align: super }\n")

	.append("S, STRIKE, DEL  { text-decoration: line-through }\n")

	.append("HR              { margin-top: 10; margin-bottom: 9 }\n")

	.append("OL, UL, DIR,\n")
	.append("MENU, DD        { margin-left: 40px }\n")

	.append("OL UL, UL OL, DT DD,\n")
	.append("UL UL, OL OL    { margin-top: 0; margin-bottom: 0 }\n")

	.append("U, INS          { text-decoration: underline }\n")

	.append("CENTER          { text-align: center }\n")

	.append("BODY            { font-family: Serif; font-size: 16 }\n")

	// make sure that consecutive headers don't have margins
	.append("H1 + H1, H1 + H2, H1 + H3, H1 + H4, H1 + H5, H1 + H6,")
	.append("H2 + H1, H2 + H2, H2 + H3, H2 + H4, H2 + H5, H2 + H6,")
	.append("H3 + H1, H3 + H2, H3 + H3, H3 + H4, H3 + H5, H3 + H6,")
	.append("H4 + H1, H4 + H2, H4 + H3, H4 + H4, H4 + H5, H4 + H6,")
	.append("H5 + H1, H5 + H2, H5 + H3, H5 + H4, H5 + H5, H5 + H6,")
	.append("H6 + H1, H6 + H2, H6 + H3, H6 + H4, H6 + H5, H6 + H6 {margin-top: 0}\n")

	.append("INPUT, SELECT { margin: 1; margin-right: 3; border: solid 1 #7F9DB9; font-family: SansSerif; ")
	.append("font-size: 13; font-weight: normal; text-decorations: none; background-color: white; page-break-inside: avoid }\n")
	.append("INPUT[type=image], INPUT[type=checkbox], INPUT[type=radio] ")
	.append("{ border-width: 0; margin: 1; margin-right: 3; }\n")
	.append("TEXTAREA         { margin: 1; border: solid 1 #7F9DB9; page-break-inside: avoid; font-family: monospace; font-size: 14; line-height: 1.16 }\n")
	.append("SELECT           { line-height: 1.17; margin: 2 }\n")

	.append("BUTTON           { border: 1 outset; margin: 2; padding: 3; overflow: hidden; background-color: white }\n")
	.append("FIELDSET         { border: 1 outset; margin: 2; margin-top: .64em; padding: 3; padding-top: .64em; }\n")

	/* defaults for html5 tags */
	.append("AUDIO, VIDEO, EMBED, CANVAS { width: 300; height: 150 }\n")
	
	/* make PTOC look like TOC */
	.append(".ptoc1-style-left { margin-left: 0 }\n")
	.append(".ptoc2-style-left { margin-left: 16 }\n")
	.append(".ptoc3-style-left { margin-left: 32 }\n")
	.append(".ptoc4-style-left { margin-left: 48 }\n")
	.append(".ptoc5-style-left { margin-left: 64 }\n")
	.append(".ptoc6-style-left { margin-left: 80 }\n")
	.append(".ptoc-table { border: 0; width: 100% }\n")
	.append(".ptoc-left-col { width: 99%; padding-right: 0 }\n")
	.append(".ptoc-right-col { text-align: right; padding-left: 0; vertical-align: bottom }\n")
	.append(".ptoc-link { text-decoration: none; color: black }\n")
	
	/* add style for footnotes */
	.append("pd4ml-footnote-ref { vertical-align: super; font-size: 0.8em; }\n")
	
	/* add style for headers and footers */
	.append("pd4ml-page-footer, pd4ml-page-header { clear: both; }\n")
	
	/* add style for custom tag */
	.append("pd4ml-title { display: none }\n")
	;

	static {
		// The defaults are parsed by a throwaway instance. skipDefaults is true because
		// defaultRules is still null here, so parse must not call loadDefaults. The base URL is
		// only needed to resolve relative image URLs.
		try {
			CssValues cv = new CssValues(new ResourceCache(null, null, null, null, null, null, null, null, null, null, false, false), new ArrayList(), false, true, -1.0);   
			cv.parse(defaultCss.toString(), new URL("file:."), false);
			// The throwaway instance has already split the default rules per selector and merged
			// repeated selectors, such as the several TH or CAPTION blocks, into single entries.
			defaultRules = cv.getRules();
		} catch (CSSException e) {
			// The whole default sheet is printed so a parse error can be located in it.
			System.err.println(defaultCss.toString());
			e.printStackTrace(System.err);
		} catch (MalformedURLException e1) {
			e1.printStackTrace(System.err);
		}
	}

	/**
	 * Per instance, so the defaults are copied into rules at most once however many sheets this
	 * instance parses.
	 */
	private boolean defaultsLoaded = false;

	/**
	 * Built with the same scale as the StyleRule merges, and shared by parse and parseInline.
	 */
	private CssParser parser; // used in parse();
	private ResourceCache cache;
	private boolean debug = false;
	private boolean skipDefaults = false;
	private List includedUrls = null; // avoid CSS @import looping

	/**
	 * One StyleRule per distinct selector text, compared case-insensitively. The order is defaults
	 * first, then rules as parsed, and computeStyle keeps this order among matches of equal score.
	 */
	private List rules = null; // list of StyleRule
	/**
	 * Passed to CssParser and to every StyleRule construction and merge.
	 */
	private double scale = -1.0;
	
	/** computed style maps, keyed by element, class, id, defaults, inline style and matched selectors. */
	private HashMap styleCache = new HashMap();
	
	/**
	 * Creates an instance with no rules loaded. The other constructors build on this one, and
	 * parse loads the defaults unless skipDefaults is set.
	 */
	public CssValues(ResourceCache cache, double scale) {
		rules = new ArrayList();
		includedUrls = new ArrayList();
		this.cache = cache;
		this.scale = scale;
				
		parser = new CssParser(scale);
	}
	
	/**
	 * Loads the defaults immediately, so they precede every rule that parse adds later; parse's
	 * own loadDefaults call then does nothing.
	 */
	public CssValues(ResourceCache cache, boolean debug, double scale) {
		this(cache, scale);

		this.debug = debug;
		
		// add default style
		try {
			loadDefaults();
		} catch (CSSException e) {
			if (debug) e.printStackTrace();
		}
	}
	
	/**
	 * Used for imported sheets and for building the defaults. It keeps the caller's includedUrls
	 * list by reference and can skip the defaults, so only the sheet's own rules end up in
	 * getRules().
	 */
	public CssValues(ResourceCache cache, List includedUrls, boolean debug, boolean skipDefaults, double scale) {
		this(cache, scale);

		this.debug = debug;
		this.includedUrls = includedUrls;
		this.skipDefaults = skipDefaults;
	}
	
	public void parse(String css, URL url, boolean insideInclude) {

		// Only imported sheets are recorded. The top-level sheet's URL is never added, so a sheet
		// that imports the top-level one is read once more before the loop is detected.
		if (insideInclude) { 
			if (includedUrls.contains(url.toString())) {
				log("looping inclusions found: " + url.toString());
				return;
			}
			includedUrls.add(url.toString());
		}

		// Text before the wrapper is returned untouched unless it is all whitespace, for example "
		// <!-- p {} //-->" becomes " p {} ".
		String cleanCss = stripComments(css);

		InputSource source = new InputSource(new StringReader(cleanCss));
		// The URI lets the parser know which sheet the rules came from; relative URLs below are
		// resolved against url itself.
		source.setURI(url.toExternalForm());

		try {
			if (!skipDefaults) {
				loadDefaults();
			}
			List ruleList = parser.parseStylesheet(source);
			// A null result means nothing was parsed, and the method returns without adding rules;
			// the defaults may already have been loaded.
			if (ruleList == null) return;
			
			for (Iterator i = ruleList.iterator(); i.hasNext();) {
				Object rule = i.next();
				
				// CSS @import rule
				if (rule instanceof CssParser.ImportRule) {
					try {
						String href = ((CssParser.ImportRule)rule).href; 
						// The href is resolved against the importing sheet, so nested imports
						// resolve relative to their own sheet rather than to the top-level one.
						URL includedUrl = new URL(url, href);
						log("include: " + includedUrl.toString());
						// Bytes come from the resource cache. When it returns null, the import is
						// skipped silently, though the URL was already created.
						byte[] b = cache.getObject(includedUrl.toString());
						// The nested instance skips the defaults, so addRules folds in only the
						// imported rules.
						CssValues cssValues1 = new CssValues(cache, includedUrls, debug, true, this.scale);
						if (b != null) {
							// The bytes are decoded with the platform default charset. Passing
							// true makes the nested instance record includedUrl and stop on a
							// repeat.
							cssValues1.parse(new String(b), includedUrl, true);
							// The imported rules go through findRule and merge, so an imported
							// selector equal to an existing one is merged into the existing entry
							// instead of appended.
							addRules(cssValues1.getRules());
						}
						log("end of include: " + includedUrl.toString());
					} catch (MalformedURLException e1) {
						if (debug) e1.printStackTrace();
					}
					
				} else { // style rule
					StyleRule styleRule = (StyleRule) rule;
					
					// resolve image URLs relative to the stylesheet
					for (int c = 0; c < styleRule.count; c++) {
						// Only these two properties hold URLs that need resolving here. Other
						// properties are added as parsed.
						String name = styleRule.properties[c].name;

						if ("background-image".equals(name) || "list-style-image".equals(name)) {
							Object val = styleRule.properties[c].value;
							if (val instanceof String) {
								// A value such as "../img/bg.png" is replaced by its absolute form
								// relative to this sheet. The keywords none and inherit are left
								// as they are; non-string values are never changed.
								if (!"none".equalsIgnoreCase((String) val) && !"inherit".equalsIgnoreCase((String) val) ) {
									// A bad image URL is left as written, and the remaining
									// rules of this sheet are still added.
									URL bgImgUrl;
									try {
										bgImgUrl = new URL(url, val.toString());
									} catch (MalformedURLException e2) {
										if (debug) e2.printStackTrace();
										continue;
									}
									
									styleRule.properties[c].value = bgImgUrl.toString();
								}
							}
						}
					}
					
					// Added after its URLs are rewritten, so entries in rules hold absolute image
					// URLs.
					addRule(styleRule);
				}
			}
		} catch (IOException e) {
			if (debug) e.printStackTrace();
		} catch (CSSException e) {
			if (debug) {
				log(cleanCss);
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Each rule goes through addRule, which splits selector lists and merges by selector text. A
	 * null list is not checked here.
	 */
	private void addRules(List styleRules) {
		for (Iterator i = styleRules.iterator(); i.hasNext();) {
			addRule((StyleRule)i.next());
		}
	}
	
	// call this before parse
	private void loadDefaults() {
		// The flag makes repeated calls from parse, once per sheet, harmless.
		if (!defaultsLoaded) {
			addRules(defaultRules);
			defaultsLoaded = true;
		}
	}
	
	/**
	 * Returns the live list, not a copy. Imports and the static initializer read a nested
	 * instance's rules through it.
	 */
	public List getRules() {
		return rules;
	}
	
	/**
	 * A rule with a selector list becomes one entry per selector; for example "H1, H2 { … }" is
	 * stored under H1 and under H2 separately. A rule without either selector is dropped.
	 */
	private void addRule(StyleRule rule) {

		SelectorList rules = rule.selectors;
		if (rules != null) {
			for (int i = 0, len = rules.getLength(); i < len; i++) {
				Selector selector = (Selector) rules.item(i);
				addSelector(rule, selector);
			}
		} else if (rule.selector != null) {
			addSelector(rule, rule.selector);
		}
	}
	
	/**
	 * When the selector text already exists, the new declarations are merged into that entry, and
	 * the entry keeps its original position in rules. A new entry is a single-selector copy built
	 * from the parsed rule.
	 */
	private void addSelector(StyleRule rule, Selector selector) {
		StyleRule existingRule = findRule(selector);
		if (existingRule != null) {
			existingRule.merge(rule, scale);
		
		} else { // new CSS definition
			StyleRule styleRule = new StyleRule(selector, rule, scale);
			
			rules.add(styleRule);
		}
	}
	
	/**
	 * Linear, case-insensitive search on the selector's string form, so "h1" and "H1" share one
	 * entry. Selectors that differ only in spacing or form may not.
	 */
	private StyleRule findRule(Selector selector) {
		String selectorText = selector.toString();
		
		for (Iterator i = rules.iterator(); i.hasNext();) {
			StyleRule rule = (StyleRule)i.next();
			if (rule.selector.toString().equalsIgnoreCase(selectorText)) {
				return rule;
			}
		}
		return null;
	}
	
	/**
	 * Handles sheets wrapped in an HTML comment. Only the end marker "//-->" is searched for;
	 * without it, everything after "<!--" is kept.
	 */
	private String stripComments(final String str) {
		int start = str.indexOf("<!--");
		if (start >= 0) {
			// make sure nothing but whitespace before start of comment
			for (int i = 0; i < start; i++) {
				if (!Character.isWhitespace(str.charAt(i))) {
					return str; // leave untouched
				}
			}
			String str1 = str.substring(start + 4);
			int end = str1.indexOf("//-->");
			if (end >= 0) {
				return str1.substring(0, end);
			} else {
				return str1;
			}
		} else {
			return str;
		}
	}
	
	/**
	 * The braces let the parser read bare declarations, such as "color: red; margin: 0", as a rule
	 * without a selector. Syntax errors return null silently, while I/O errors are printed and
	 * also return null.
	 */
	public StyleRule parseInline(String rule) {
		InputSource source = new InputSource(new StringReader("{" + rule + "}"));
		try {
			StyleRule stiRule = parser.parseRule(source);
			return stiRule;
			
		} catch (CSSException e) {
			// ignore syntax errors in CSS rules
			return null;
			
		} catch (IOException e) {
			System.err.println("processing \"" + rule + "\"");
			e.printStackTrace(System.err);
			return null;
		}
	}
	
	/**
	 * filter rules for specific tag/element instance.
	 */
	public HashMap computeStyle(ElementType element, String className, String id, Stack tagStack, HashMap defaults, String inlineStyle) {
		// Kept sorted ascending and parallel to matchedRules: each score sits at the same index as
		// its rule.
		List specificicties = new ArrayList();
		List matchedRules = new ArrayList();
		
		// key for style-cache: element + classNames + id + defaults + inlineStyle (+ matched selectors below)
		String uniqueKey1 = new StringBuffer()
							.append(element).append("&&&")
							.append(className).append("&&&")
							.append(id).append("&&&")
							.append( (defaults == null)? "": defaults.toString()).append("&&&")
							.append(inlineStyle)
							.toString();
		
		// With no usable class, the array holds one null, so each rule is still tested once,
		// without a class.
		Object classArray[] = { null };
		if (className != null && !"".equals(className.trim())) {
			List classList = new ArrayList(); // vector
			// Splits on single spaces only. Tabs or other whitespace stay inside a token.
			StringTokenizer st = new StringTokenizer(className, " ");
			while (st.hasMoreTokens()) {
				String curClassName = st.nextToken();
				if (curClassName != null && curClassName.length() != 0)
					classList.add(curClassName);
			}
			classArray = classList.toArray();
		}
		
		// Every rule is tested against each class token separately. A rule that does not look at
		// the class, such as "P", therefore matches once per token and enters matchedRules that
		// many times.
		for (Iterator i = rules.iterator(); i.hasNext();) {
			StyleRule rule = (StyleRule)i.next();
			
			int total = 0;
			for (int k = 0; k < classArray.length; k++) {
				// The depth is the stack size, so stack.get(depth-1) in the matchers is the
				// topmost container. The initial sibling offset is 1.
				int specificity = matchSelector(
					rule.selector, element.toString(), (String)classArray[k], id, defaults, tagStack, tagStack.size(), /*weight*/ 1);

				if (specificity > 0) {
					// keep rules in order of specificity (least to most)
					Integer iw = new Integer(specificity);
					// Finds the insertion point after all scores that are less than or equal to
					// this one. Equal scores keep rule order, so the later rule in the list wins.
					// For example, existing scores [1, 11] plus 11 insert at index 2; plus 10
					// insert at index 1.
					int j = 0;
					for (Iterator k1 = specificicties.iterator(); k1.hasNext();) {
						Integer weightAtJ = (Integer)k1.next();
						if (weightAtJ.intValue() <= iw.intValue())
							j++;
						else
							break;
					}

					// Adding each matched selector to the key is needed because matching also
					// depends on tagStack, which the key does not include. Two elements with the
					// same type, class, id and defaults can match different rules.
					uniqueKey1 = new StringBuffer()
								.append(uniqueKey1).append("%%%")
								.append(rule.selector.toString())
								.toString();
					specificicties.add(j, iw);
					matchedRules.add(j, rule);
				}
			}			
		}
		
		// see if this tag was previously used (speeds things up a bit)
		HashMap rtn = (HashMap) styleCache.get(uniqueKey1);
		if (rtn != null) {
			return rtn;
		} 
		
		// create a rule that includes all the accumulated style map
		// effects of the matching selectors
		StyleRule accumRule = null;
		// Merging goes from lowest to highest score, so each merge is done by a more specific rule
		// than the one before.
		for (Iterator i = matchedRules.iterator(); i.hasNext(); ) {
			StyleRule rule = (StyleRule)i.next();
	
			if (accumRule == null) {
				// The first match is copied into a selector-less rule, so merging never changes an
				// entry in rules.
				accumRule = new StyleRule(null, rule, scale);
			} else {
				accumRule.merge(rule, scale);
			}
		}
	
	
		// add the inline style
		if (inlineStyle != null) {
			// The inline style is merged after every matched rule, whatever their scores.
			StyleRule inlineRule = parseInline(inlineStyle);
			if (accumRule == null) {
				accumRule = new StyleRule(null, inlineRule, scale);
			} else {
				accumRule.merge(inlineRule, scale);
			}
		}
		
		// With no matched rule and no inline style, rtn is the caller's defaults map itself, so
		// the changes below and later changes to the cached map affect that object.
		rtn = (accumRule == null)? defaults: accumRule.getAsMap(defaults);
		
		// special processing
		if (rtn != null) {
			// put default value of cellspacing = 0 in table
			if ( element == TABLE) {
				// A table with border-collapse: collapse and no cellspacing gets cellspacing 0. An
				// explicit cellspacing is kept.
				Object borderCollapse = rtn.get("border-collapse");
				if (borderCollapse != null
					&& "collapse".equalsIgnoreCase(borderCollapse.toString())
					&& rtn.get("cellspacing") == null) {
						rtn.put("cellspacing", new Integer(0));
				}
			}

			// remove height
			if ( element == BODY
				&& rtn.get("height") != null) {
					// A height on BODY is dropped from the computed map whatever rule supplied it.
					rtn.remove("height");
			}
		} else {
			rtn = emptyStyle;
		}
		
		// cache result for this rule for subsequent uses
		styleCache.put(uniqueKey1, rtn);
		return rtn;
	}
	
	/**
	 * Match a single rule selector.
	 * Return 0 for no match, > 0 for match.
	 */
	public int matchSelector(
		Selector selector, String type, String clazz, String id,
		HashMap initValues, Stack stack, int depth, int weight) {

		// The score adds 1 per matched element name, 10 per class, attribute or pseudo-class, and
		// 100 per id. For example, "P.note" scores 1 + 10 = 11 and "UL LI" scores 1 + 1 = 2. The
		// weight parameter is the sibling offset, not a score; an unsupported selector type scores
		// 0.
		switch(selector.getSelectorType()) {
		
			case Selector.SAC_CONDITIONAL_SELECTOR: { /* like a td with an id */
				/* ConditionalSelector */ 
				org.w3c.css.sac.ConditionalSelector conditionalSel = 
					(org.w3c.css.sac.ConditionalSelector)selector;
				SimpleSelector simpleSelector = conditionalSel.getSimpleSelector();
				// The simple part's score is handed to matchCondition as its starting value, and
				// the condition adds to it.
				int result = matchSelector(
					simpleSelector, type, clazz, id, initValues, stack, depth, weight);
				if (result == 0)
					return 0;
		
				Condition condition = conditionalSel.getCondition();
				return matchCondition(clazz, id, initValues, stack, depth, condition, result);
			}
			
			case Selector.SAC_ELEMENT_NODE_SELECTOR: { 
				/* ElementSelector */ 
				org.w3c.css.sac.ElementSelector elementSelector = 
						(org.w3c.css.sac.ElementSelector)selector;
		
				// A null local name is the universal selector, which matches any type with score
				// 1, as in ".x" or "#id".
				if (null == elementSelector.getLocalName())
					return 1;
		
				if (elementSelector.getLocalName().equalsIgnoreCase(type))			
					return 1;
				break;
			}
				
			case Selector.SAC_DESCENDANT_SELECTOR: { // match only if parent element matches too
				/* DescendantSelector */
				DescendantSelector descendantSelector = (DescendantSelector )selector;
				org.w3c.css.sac.SimpleSelector simpleSelector = 
					descendantSelector.getSimpleSelector(); // may be a compound selector
		
				// An empty stack means no ancestors, so no descendant selector can match.
				if (stack.isEmpty())
					return 0;
		
				int result = matchSelector(
					simpleSelector, type, clazz, id, initValues, stack, depth, weight);
				if (result == 0)
					return 0;
		
				org.w3c.css.sac.Selector selector2 = 
							descendantSelector.getAncestorSelector();

				boolean parentFound = false;
				// look for match going up the stack
				for (int i = depth-1; i >= 0; i--) {
					// The entries of the stack must be Container objects; the matcher reads their
					// type, class and id.
					Container parentElement = (Container) stack.get(i);			
					int result2 = matchSelector(
						selector2, parentElement.getElementType().toString(),
						parentElement.getClassName(), parentElement.getId(),
						initValues, stack, i, weight);
					if (result2 > 0) { // sucess
						result += result2;
						parentFound = true;
						break;
					}
				}
				if (!parentFound)
					return 0;
		
				return result;
			}
			
			case Selector.SAC_CHILD_SELECTOR: {
				/* DescendantSelector */
				DescendantSelector descendantSelector = (DescendantSelector )selector;
				org.w3c.css.sac.SimpleSelector simpleSelector2 = 
						descendantSelector.getSimpleSelector(); // may be a compound selector
		
				if (stack.isEmpty())
					return 0;

				int result = matchSelector(
					simpleSelector2, type, clazz, id, initValues, stack, depth, weight);
				if (result == 0)
					return 0;
		
				boolean parentMatches = false;
				org.w3c.css.sac.Selector selector3 = 
					descendantSelector.getAncestorSelector();
				// The parent, stack.get(depth-1), is checked only when depth is above 1. At depth
				// 1 or below, the selector's own part decides alone and no parent score is added.
				if (depth > 1) {
					Container parentElement1 = (Container) stack.get(depth-1);
					int result2 = matchSelector(
						selector3, parentElement1.getElementType().toString(), parentElement1.getClassName(),
						parentElement1.getId(), initValues, stack, depth - 1, weight);
					if (result2 > 0) {
						result += result2;
						parentMatches = true;
					} else 
						return 0;
				}
				return result;
			}

			case Selector.SAC_DIRECT_ADJACENT_SELECTOR: { // p + p
				/* SiblingSelector */
				org.w3c.css.sac.SiblingSelector siblingSelector = 
						(org.w3c.css.sac.SiblingSelector)selector;
		
				org.w3c.css.sac.SimpleSelector simpleSelector2 = 
					siblingSelector.getSiblingSelector(); // may be a compound selector
		
				if (stack.isEmpty())
					return 0;
		
				int result = matchSelector(simpleSelector2, type, clazz, id,
					initValues, stack, depth, weight);
				if (result == 0)
					return 0;

				// This is the part before the "+", which must match the preceding sibling.
				org.w3c.css.sac.Selector selector2 = siblingSelector.getSelector();
				
				// The sibling index comes from the container on top of the stack. Every nested
				// sibling lookup reads this same node, because the stack is not changed in the
				// recursion.
				Container currentNode = (Container) stack.peek();
				int siblingIndex = currentNode.getSiblingIndex();

				if (siblingIndex < 1) {
					return 0; // no previous sibling
				}

				// get previous sibling element if it exists
				if (!(currentNode instanceof ElementFactory)) {
					return 0; // just in case
				}
				
				// The offset counts back from the top node. For "H1 + H2" the H1 part is tested at
				// siblingIndex-1. A chain such as "A + B + C" recurses with weight+1, so A is
				// tested at siblingIndex-2.
				Container siblingNode = ((ElementFactory)currentNode).getSiblingAt(siblingIndex-weight);
				if (siblingNode == null) {
					return 0;
				}
				int result2 = matchSelector(selector2, siblingNode.getElementType().toString(),
					siblingNode.getClassName(), siblingNode.getId(),
					initValues, stack, depth, weight+1);

				if (result2 > 0) {
					result += result2;
				} else 
					return 0;
		
				return result;
			}
		}
		
		return 0;
	}
	
	/**
	 * The weight parameter is the score so far, and successful branches return it plus their own
	 * score. A result of 0 means no match.
	 */
	private int matchCondition(
		String clazz, String id, HashMap initValues, Stack stack, int depth, Condition condition, int weight) {

			switch(condition.getConditionType()) {

				case Condition.SAC_AND_CONDITION: {
					CombinatorCondition combCondition = (CombinatorCondition) condition;
					Condition subCondition1 = combCondition.getFirstCondition();
					Condition subCondition2 = combCondition.getSecondCondition();
					// This declaration has no effect; c1sum is set after the first condition
					// matches.
					int c1sum= 0;

					int subResult1;
					// Class and id parts are scored directly, without the incoming weight. Other
					// parts recurse, and their result already includes weight.
					if (subCondition1.getConditionType() == Condition.SAC_CLASS_CONDITION
						|| subCondition1.getConditionType() == Condition.SAC_ID_CONDITION) {
							subResult1 = matchSimpleCondition(subCondition1, clazz, id);
							if (subResult1 == 0) 
								return 0;
					} else {
						subResult1 = matchCondition(clazz, id, initValues, stack, depth, subCondition1, weight);
						if (subResult1 == 0) 
							return 0;
					}
		
					int subResult2;
					// For ".a.b" on "P": weight 1, the first class gives 10 so c1sum is 11, and
					// the second gives 10, for a total of 21.
					c1sum = weight + subResult1;
					if (subCondition2.getConditionType() == Condition.SAC_CLASS_CONDITION
						|| subCondition2.getConditionType() == Condition.SAC_ID_CONDITION) {
							subResult2 = matchSimpleCondition(subCondition2, clazz, id);
							if (subResult2 == 0) 
								return 0;
					} else {
						subResult2 = matchCondition(clazz, id, initValues, stack, depth, subCondition2, c1sum);
						if (subResult2 == 0) 
							return 0;
					}

					return c1sum + subResult2;
				}

				case Condition.SAC_ID_CONDITION:
				case Condition.SAC_CLASS_CONDITION: {
					int result = matchSimpleCondition(condition, clazz, id);
					if (result == 0)
						return 0;
					
					// For "DIV#main" the id adds 100 to the element's 1, giving 101.
					return weight + result;
				}

				case Condition.SAC_ATTRIBUTE_CONDITION: {					
					org.w3c.css.sac.AttributeCondition attrCondition = 
							(org.w3c.css.sac.AttributeCondition)condition;
		
					String name = attrCondition.getLocalName();
		
					// Only "odd" and "even" are accepted. Text children are skipped, and the
					// parity used is the position of this element among the parent's element
					// children.
					if (name.equals("nth-child")) { // nth-child(odd&even)
						// The parent is the container at depth-1 of the stack, and only
						// ElementFactory parents can list their children.
						Container parentElement = (Container) stack.get(depth-1);
						if (!(parentElement instanceof ElementFactory)) {
							return 0;
						}
						
						String tmpValue = attrCondition.getValue().trim(); // odd or even
						// Any value other than odd or even fails the match.
						boolean oddness = "odd".equalsIgnoreCase(tmpValue);
						if (!oddness && !"even".equalsIgnoreCase(tmpValue)) {
							return 0;
						}

						ElementFactory tag = (ElementFactory)parentElement;
						// The element is stack.get(depth). At the top depth it is being styled
						// before it is added, so all of the parent's children precede it.
						Container childNode = depth < stack.size() ? (Container) stack.get(depth) : null;
						int childCount = 0; // element children before this element
						for (int i = 0; i < tag.getChildCount(); i++) {
							Container child = tag.getChild(i);
							if (child == childNode) {
								break;
							}
							if (child instanceof TextBox) {
								continue;
							}
							childCount++;
						}
						
						// Zero preceding elements means the first child, so an even count matches
						// odd. For example, two elements before it make it the third child, which
						// matches "odd"; one before it makes it the second, which matches "even".
						if ((childCount % 2 == 0) && oddness) {
							return weight + 10;
						} else if ((childCount % 2 == 1) && !oddness) {
							return weight + 10;
						} else {
							return 0;
						}
					}
					
					// Attribute conditions read initValues, the caller's defaults map, not the
					// element's markup. Names are compared case-insensitively, and when several
					// keys match, the last one seen wins.
					String propVal = null;
					if (initValues != null) {
						for (Iterator i = initValues.keySet().iterator(); i.hasNext(); ) {
							String key = (String)i.next();
		
							if (key.equalsIgnoreCase(name)) {
								Object val = initValues.get(key);
								if (val != null)
									propVal = val.toString();
							}
						}
					}
					
					// An attribute missing from initValues, or present with a null value, never
					// matches.
					if (propVal == null) {
						return 0;
					}
		
					String attValue = attrCondition.getValue();
					if (attValue != null) {
						// "INPUT[type=image]" compares the value case-insensitively and scores 1 +
						// 10 = 11. A condition without a value, like "[name]", matches whenever
						// the attribute has a value.
						if (propVal.equalsIgnoreCase(attValue)) {
							return weight + 10;
						}
					} else
						return weight + 10;
					// A value mismatch falls through to return 0.
					break;
				}
				
				case Condition.SAC_PSEUDO_CLASS_CONDITION: {
					// Both supported pseudo-classes read the stack, so there must be at least one
					// container on it.
					if (depth < 1) return 0;

					org.w3c.css.sac.AttributeCondition attrCondition = 
							(org.w3c.css.sac.AttributeCondition)condition;
		
					if ("first-child".equalsIgnoreCase(attrCondition.getValue())) {
						// The parent is taken at depth-1 while the child is the top of the stack;
						// the loop stops when it reaches that child.
						Container parentElement = (Container) stack.get(depth-1);

						Container childNode = (Container) stack.peek();
						
						if (!(parentElement instanceof ElementFactory)) {
							return 0;
						}
						
						ElementFactory tag = (ElementFactory) parentElement;
						// check the children preceding this element
						for (int i = 0; i < tag.getChildCount(); i++) {
							Container child = tag.getChild(i);
							if (child == childNode) {
								break;
							}
		
							// Only blank text may come before the child. Any element, or text that
							// is not blank, means the child is not the first.
							if (!(child instanceof TextBox)) {
								return 0; // found non-text element
							}

							if (!((TextBox)child).isBlank()) { 
								return 0;
							}
						}
						
						return weight + 10;
						
					}
					
					// <td class="empty"/>
					if ("empty".equalsIgnoreCase(attrCondition.getValue())) {
						// The top of the stack must be a BlockElement. One with no children, or
						// with only blank text children, counts as empty.
						Container childNode = (Container) stack.peek();
						if (!(childNode instanceof BlockElement)) {
							return 0;
						}
						
						BlockElement tag = (BlockElement) childNode;
						// check the children of this element
						for (int i = 0; i < tag.getChildCount(); i++) {
							Container child = tag.getChild(i);

							if (!(child instanceof TextBox)) {
								return 0; // found non-text element
							}

							if (!((TextBox)child).isBlank()) { 
								return 0;
							}
						}
						
						return weight + 10;
					}
				}
			}		
		// Pseudo-classes other than first-child and empty, and condition types not handled above,
		// end here with no match.
		return 0;
	}
	
	/** 
	 * Simple classes and id's only. Return 0 for failure,
	 * some other int for success.
	 */
	private int matchSimpleCondition(
		Condition condition, String className, String id) {

			// Matches ignore case. An id match scores 100 and a class match scores 10; anything
			// else returns 0.
			switch(condition.getConditionType()) {
				case Condition.SAC_ID_CONDITION: {
					if (id != null && id.equalsIgnoreCase(((org.w3c.css.sac.AttributeCondition)condition).getValue())) {
						return 100;
					}
					break;
				}
						
			
				case Condition.SAC_CLASS_CONDITION: {
					if (className != null) {
						org.w3c.css.sac.AttributeCondition attrCondition =
							(org.w3c.css.sac.AttributeCondition)condition;
						String conditionClassList = attrCondition.getValue();
						// The class value matches either as a whole or, when it holds spaces, as
						// any one of its space-separated tokens. For example, class "abc xyz"
						// matches ".xyz". computeStyle passes single tokens, so the token branch
						// applies only to direct callers.
						if (className.equalsIgnoreCase(conditionClassList)) {
							return 10;
						} else { //if className not equal to conditionClassList
							if (className.indexOf(' ') >= 0) {  // check if class="abc xyz" or class="xyz abc"
								StringTokenizer st = new StringTokenizer(className, " ");
								while (st.hasMoreTokens()) {
									String curClassName = st.nextToken();
									if (curClassName != null && curClassName.length() != 0)
										if(curClassName.equalsIgnoreCase(conditionClassList))
											return 10;
								}
							}
						}
					}
					break;
				}
			}
		return 0;
	}
		
	/**
	 * Output goes to standard out and only in debug mode.
	 */
	private void log(String s) {
		if (debug)
			System.out.println(s);
	}

	/**
	 * Exact, case-sensitive comparison against each entry of KNOWN_NAMES, so "Div" and "DIV" are
	 * different names.
	 */
	public static boolean isKnownName(String s) {
		for (int i = 0; i < KNOWN_NAMES.length; i++) {
			if (KNOWN_NAMES[i].equals(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the instance's own parser, the same one parse and parseInline use.
	 */
	public CssParser getParser() {
		return parser;
	}
    
    /**
     * A length factor, plus a flag the caller sets to mark it relative.
     */
    public static class LengthValue {
    	private double value;
    	private boolean relative;
    	public LengthValue(double value, boolean relative) {
    		this.value = value;
    		this.relative = relative;
    	}
    	// values above 100000 carry an offset that is removed before scaling
    	public int scaled(int base) {
    		// Rounds value*base by adding 0.5 before truncating. For example, a default margin of
    		// 100001.17em with base 16 gives (1.17*16 + 0.5) = 19.22, so 19; a plain 0.5 with base
    		// 16 gives 8.
    		return (value > 100000) ? (int) ((value - 100000) * base + 0.5) : (int) (value * base + 0.5);
    	}
    	
		/**
		 * Returns the stored number as is, including any 100000 offset.
		 */
		public double getValue2() {
			return value;
		}
		public boolean isRelative() {
			return relative;
		}
		
		/**
		 * Shows the raw value, offset included.
		 */
		public String toString() {
			return "scale (" + value + ")";
		}
    }

}

/*
 * Declares one shared Tag constant for each supported element, each built from a name and six
 * numeric settings, and indexes them in TAGS_BY_NAME so that a name string can be turned back into
 * its constant. The constants are created first as static fields. The static block then registers
 * each one under its toString() key, and registers the pd4ml- tags a second time under a literal
 * "pd4ml:" spelling, so both spellings return the same object. All of this happens once during
 * class initialization, and a HashMap lookup for a name that was never put returns null.
 */
package org.wellarel.html.doc;

import java.util.HashMap;

import org.wellarel.html.doc.css.StyleConstants;

/**
* Supported HTML element tags with their default properties.
**/

public class HtmlTag extends StyleConstants 
{
	// Each tag is created from its name followed by six default settings.
	public static final Tag HTML = new Tag("html", 
		1, 0, 0, 0, 0, 0);
	/**
	 * TITLE's argument list is exactly the one later given to PD4ML_TITLE; among the constants
	 * here, only those two, OPTION and TEXTAREA have 1 in the sixth position.
	 */
	public static final Tag TITLE = new Tag("title",
		1, 0, 0, 1, 0, 1);
	/**
	 * ISINDEX, META, LINK and BASE share one argument list; apart from TITLE, SCRIPT, STYLE and
	 * PD4ML_TITLE, they are the only tags here with 1 in the fourth position.
	 */
	public static final Tag ISINDEX = new Tag("isindex",
		0, 0, 1, 1, 0, 0);
	public static final Tag META = new Tag("meta",
		0, 0, 1, 1, 0, 0);
	public static final Tag LINK = new Tag("link",
		0, 0, 1, 1, 0, 0);
	public static final Tag BASE = new Tag("base",
		0, 0, 1, 1, 0, 0);
	/**
	 * SCRIPT and STYLE differ from the META group only in the third value, which is 0 here instead
	 * of 1.
	 */
	public static final Tag SCRIPT = new Tag("script", 
		0, 0, 0, 1, 0, 0);
	public static final Tag STYLE = new Tag("style", 
		0, 0, 0, 1, 0, 0);
	/**
	 * The headings, like the list tags after them, reuse HTML's list; each constant is still its
	 * own Tag instance, so editing one declaration changes only that tag.
	 */
	public static final Tag H1 = new Tag("h1", 
		1, 0, 0, 0, 0, 0);
	public static final Tag H2 = new Tag("h2", 
		1, 0, 0, 0, 0, 0);
	public static final Tag H3 = new Tag("h3", 
		1, 0, 0, 0, 0, 0);
	public static final Tag H4 = new Tag("h4", 
		1, 0, 0, 0, 0, 0);
	public static final Tag H5 = new Tag("h5", 
		1, 0, 0, 0, 0, 0);
	public static final Tag H6 = new Tag("h6", 
		1, 0, 0, 0, 0, 0);
	public static final Tag UL = new Tag("ul", 
		1, 0, 0, 0, 0, 0);
	public static final Tag OL = new Tag("ol", 
		1, 0, 0, 0, 0, 0);
	public static final Tag DIR = new Tag("dir", 
		1, 0, 0, 0, 0, 0);
	public static final Tag MENU = new Tag("menu", 
		1, 0, 0, 0, 0, 0);
	public static final Tag LI = new Tag("li", 
		1, 0, 0, 0, 0, 0);
	public static final Tag DL = new Tag("dl", 
		1, 0, 0, 0, 0, 0);
	public static final Tag DT = new Tag("dt", 
		1, 0, 0, 0, 0, 0);
	public static final Tag DD = new Tag("dd", 
		1, 0, 0, 0, 0, 0);
	/**
	 * From P onward, many block tags also carry 1 in the fifth position, while HTML through DD
	 * keep it at 0, so the two groups do not have the same settings.
	 */
	public static final Tag P = new Tag("p", 
		1, 0, 0, 0, 1, 0);
	public static final Tag PRE = new Tag("pre", 
		1, 0, 0, 0, 1, 0);
	public static final Tag XMP = new Tag("xmp", 
		1, 0, 0, 0, 1, 0);
	public static final Tag BLOCKQUOTE = new Tag("blockquote", 
		1, 0, 0, 0, 1, 0);
	/**
	 * ADDRESS has 0 first and 1 second, the reverse of its neighbours; of all the constants
	 * declared here, none has 1 in both of the first two positions.
	 */
	public static final Tag ADDRESS = new Tag("address", 
		0, 1, 0, 0, 1, 0);
	public static final Tag DIV = new Tag("div", 
		1, 0, 0, 0, 1, 0);
	public static final Tag SECTION = new Tag("section", 
		1, 0, 0, 0, 1, 0);
	public static final Tag ARTICLE = new Tag("article", 
		1, 0, 0, 0, 1, 0);
	public static final Tag ASIDE = new Tag("aside", 
		1, 0, 0, 0, 1, 0);
	public static final Tag HGROUP = new Tag("hgroup", 
		1, 0, 0, 0, 1, 0);
	public static final Tag HEADER = new Tag("header", 
		1, 0, 0, 0, 1, 0);
	public static final Tag FOOTER = new Tag("footer", 
		1, 0, 0, 0, 1, 0);
	public static final Tag NAV = new Tag("nav", 
		1, 0, 0, 0, 1, 0);
	/**
	 * FIGURE, FIGCAPTION, MARK, PROGRESS, METER, TIME, RUBY, CANVAS, COMMAND and DETAILS all use
	 * 0,1,0,0,1,0, the same list as ADDRESS.
	 */
	public static final Tag FIGURE = new Tag("figure",
			0, 1, 0, 0, 1, 0);
	public static final Tag FIGCAPTION = new Tag("figcaption",
			0, 1, 0, 0, 1, 0);
	/**
	 * VIDEO and AUDIO share IMG's argument list, with only the third value set.
	 */
	public static final Tag VIDEO = new Tag("video", 0, 0, 1, 0, 0, 0);
	public static final Tag AUDIO = new Tag("audio", 0, 0, 1, 0, 0, 0);
	public static final Tag MARK = new Tag("mark",
			0, 1, 0, 0, 1, 0);
	public static final Tag PROGRESS = new Tag("progress",
			0, 1, 0, 0, 1, 0);
	public static final Tag METER = new Tag("meter",
			0, 1, 0, 0, 1, 0);
	public static final Tag TIME = new Tag("time",
			0, 1, 0, 0, 1, 0);
	/**
	 * OUTPUT is the only tag here with 1 in both the third and fifth positions.
	 */
	public static final Tag OUTPUT = new Tag("output", 0, 0, 1, 0, 1, 0);
	public static final Tag RUBY = new Tag("ruby",
			0, 1, 0, 0, 1, 0);
	public static final Tag WBR = new Tag("wbr",
			0, 0, 1, 0, 0, 0);
	public static final Tag CANVAS = new Tag("canvas",
			0, 1, 0, 0, 1, 0);
	public static final Tag COMMAND = new Tag("command",
			0, 1, 0, 0, 1, 0);
	public static final Tag DETAILS = new Tag("details",
			0, 1, 0, 0, 1, 0);
	public static final Tag CENTER = new Tag("center", 
		1, 0, 0, 0, 1, 0);
	/**
	 * EM through LABEL all use 0,1,0,0,0,0, the list that FORM, SPAN, TBODY, ABBR, ACRONYM,
	 * NOSCRIPT and PD4ML_FOOTNOTE_REF also get.
	 */
	public static final Tag EM = new Tag("em", 
		0, 1, 0, 0, 0, 0);
	public static final Tag STRONG = new Tag("strong", 
		0, 1, 0, 0, 0, 0);
	public static final Tag DFN = new Tag("dfn", 
		0, 1, 0, 0, 0, 0);
	public static final Tag CODE = new Tag("code", 
		0, 1, 0, 0, 0, 0);
	public static final Tag SAMP = new Tag("samp", 
		0, 1, 0, 0, 0, 0);
	public static final Tag KBD = new Tag("kbd", 
		0, 1, 0, 0, 0, 0);
	public static final Tag VAR = new Tag("var", 
		0, 1, 0, 0, 0, 0);
	public static final Tag CITE = new Tag("cite", 
		0, 1, 0, 0, 0, 0);
	public static final Tag TT = new Tag("tt", 
		0, 1, 0, 0, 0, 0);
	public static final Tag I = new Tag("i", 
		0, 1, 0, 0, 0, 0);
	public static final Tag B = new Tag("b", 
		0, 1, 0, 0, 0, 0);
	public static final Tag U = new Tag("u", 
		0, 1, 0, 0, 0, 0);
	public static final Tag INS = new Tag("ins", 
		0, 1, 0, 0, 0, 0);
	public static final Tag STRIKE = new Tag("strike", 
		0, 1, 0, 0, 0, 0);
	public static final Tag S = new Tag("s", 
		0, 1, 0, 0, 0, 0);
	public static final Tag DEL = new Tag("del", 
		0, 1, 0, 0, 0, 0);
	public static final Tag BIG = new Tag("big", 
		0, 1, 0, 0, 0, 0);
	public static final Tag SMALL = new Tag("small", 
		0, 1, 0, 0, 0, 0);
	public static final Tag SUB = new Tag("sub", 
		0, 1, 0, 0, 0, 0);
	public static final Tag SUP = new Tag("sup", 
		0, 1, 0, 0, 0, 0);
	public static final Tag NOBR = new Tag("nobr", 
		0, 1, 0, 0, 0, 0);
	public static final Tag FONT = new Tag("font", 
		0, 1, 0, 0, 0, 0);
	public static final Tag A = new Tag("a", 
		0, 1, 0, 0, 0, 0);
	public static final Tag LABEL = new Tag("label",
		0, 1, 0, 0, 0, 0);
	/**
	 * BASEFONT is the only tag here with 1 in both the second and third positions.
	 */
	public static final Tag BASEFONT = new Tag("basefont", 
		0, 1, 1, 0, 0, 0);
	public static final Tag IMG = new Tag("img",
		0, 0, 1, 0, 0, 0);
	/**
	 * APPLET, OBJECT and EMBED reuse HTML's list, while PARAM and HR add 1 in the third position.
	 */
	public static final Tag APPLET = new Tag("applet", 
		1, 0, 0, 0, 0, 0);
	public static final Tag PARAM = new Tag("param", 
		1, 0, 1, 0, 0, 0);
	public static final Tag OBJECT = new Tag("object",
		1, 0, 0, 0, 0, 0);
	/**
	 * EMBED is never put into TAGS_BY_NAME below, so it can be reached only through this constant
	 * and not by a name lookup.
	 */
	public static final Tag EMBED = new Tag("embed",
	    1, 0, 0, 0, 0, 0);
	public static final Tag HR = new Tag("hr", 
		1, 0, 1, 0, 0, 0);
	public static final Tag BR = new Tag("br", 
		0, 0, 1, 0, 0, 0);
	public static final Tag MAP = new Tag("map", 
		1, 0, 0, 0, 0, 0);
	public static final Tag AREA = new Tag("area", 
		0, 0, 1, 0, 0, 0);
	public static final Tag FORM = new Tag("form", 
		0, 1, 0, 0, 0, 0);
	/**
	 * FIELDSET, LEGEND and BUTTON use DIV's list 1,0,0,0,1,0, whereas SELECT has 0 in the fifth
	 * position.
	 */
	public static final Tag FIELDSET = new Tag("fieldset", 
			1, 0, 0, 0, 1, 0);
	public static final Tag LEGEND = new Tag("legend", 
			1, 0, 0, 0, 1, 0);
	public static final Tag INPUT = new Tag("input",
		0, 0, 1, 0, 0, 0);
	public static final Tag SELECT = new Tag("select",
		1, 0, 0, 0, 0, 0);
	/**
	 * OPTION and TEXTAREA share one list, the only block lists here that end in 1.
	 */
	public static final Tag OPTION = new Tag("option",
		1, 0, 0, 0, 0, 1);
	public static final Tag TEXTAREA = new Tag("textarea",
		1, 0, 0, 0, 0, 1);
	public static final Tag BUTTON = new Tag("button",
		1, 0, 0, 0, 1, 0);;
	public static final Tag TABLE = new Tag("table", 
		1, 0, 0, 0, 0, 0);
	public static final Tag CAPTION = new Tag("caption", 
		1, 0, 0, 0, 0, 0);
	public static final Tag TR = new Tag("tr", 
		1, 0, 0, 0, 0, 0);
	public static final Tag TH = new Tag("th", 
		1, 0, 0, 0, 0, 0);
	public static final Tag TD = new Tag("td", 
		1, 0, 0, 0, 0, 0);
	public static final Tag COL = new Tag("col", 
		0, 0, 1, 0, 0, 0);
	/**
	 * P_IMPLIED has all six values set to 0, as does PD4CONTENT.
	 */
	public static final Tag P_IMPLIED = new Tag("p-implied",
		0, 0, 0, 0, 0, 0);
	public static final Tag SPAN = new Tag("span", 
		0, 1, 0, 0, 0, 0);
	public static final Tag BODY = new Tag("body", 
		1, 0, 0, 0, 0, 0);
	public static final Tag HEAD = new Tag("head", 
		1, 0, 0, 0, 0, 0);
	public static final Tag TBODY = new Tag("tbody", 
		0, 1, 0, 0, 0, 0);
	public static final Tag ABBR = new Tag("abbr", 
		0, 1, 0, 0, 0, 0);
	public static final Tag ACRONYM = new Tag("acronym", 
		0, 1, 0, 0, 0, 0);
	public static final Tag NOSCRIPT = new Tag("noscript", 
		0, 1, 0, 0, 0, 0);
	public static final Tag NOFRAMES = new Tag("noframes", 
		1, 0, 0, 0, 0, 0);
	public static final Tag SPACER = new Tag("spacer",
		0, 0, 1, 0, 0, 0);
	public static final Tag PD4CONTENT = new Tag("pd4content",
		0, 0, 0, 0, 0, 0);
	/**
	 * PD4ML_PAGE_BREAK, PD4ML_TOC and PD4ML_DOTS share BR's argument list.
	 */
	public static final Tag PD4ML_PAGE_BREAK = new Tag("pd4ml-page-break",
		0, 0, 1, 0, 0, 0);
	public static final Tag PD4ML_TOC = new Tag("pd4ml-toc",
		0, 0, 1, 0, 0, 0);
	public static final Tag PD4ML_ATTACHMENT = new Tag("pd4ml-attachment",
		1, 0, 0, 0, 0, 0);
	public static final Tag PD4ML_DOTS = new Tag("pd4ml-dots",
		0, 0, 1, 0, 0, 0);
	public static final Tag PD4ML_PAGE_HEADER = new Tag("pd4ml-page-header",
		1, 0, 0, 0, 0, 0);
	public static final Tag PD4ML_PAGE_FOOTER = new Tag("pd4ml-page-footer",
		1, 0, 0, 0, 0, 0);
	/**
	 * PD4ML_TITLE has exactly TITLE's values but is a separate instance built by new, so an
	 * identity comparison with TITLE does not match it.
	 */
	public static final Tag PD4ML_TITLE = new Tag("pd4ml-title",
		1, 0, 0, 1, 0, 1);
	public static final Tag PD4ML_FOOTNOTE = new Tag("pd4ml-footnote",
		1, 0, 0, 0, 0, 0);
	public static final Tag PD4ML_FOOTNOTE_REF = new Tag("pd4ml-footnote-ref",
		0, 1, 0, 0, 0, 0);		
	public static final Tag PD4ML_FOOTNOTE_CAPTION = new Tag("pd4ml-footnote-caption",
		1, 0, 0, 0, 0, 0);
		
	public static final Tag PD4ML_LAYOUTBOX = new Tag("pd4ml-layoutbox", 
		1, 0, 0, 0, 1, 0);

	public static final Tag PD4ML_INCLUDE = new Tag("pd4ml-include", 
		1, 0, 0, 0, 1, 0);
	/**
	 * EMPTYBLOCK, like EMBED, is left out of TAGS_BY_NAME.
	 */
	public static final Tag EMPTYBLOCK = new Tag("emptyblock",
		1, 0, 0, 0, 1, 0);
	
	// Tags by name, including the "pd4ml:" aliases
	public static HashMap TAGS_BY_NAME = new HashMap();
	
	/**
	 * Java runs static initializers in textual order, so every constant above is already built
	 * when this block runs; a constant declared after the block would still be null here, and
	 * calling toString() on it would throw and make class initialization fail.
	 */
	static
	{
		// Each tag is keyed by the String its toString() returns; String keys match only by exact,
		// case-sensitive equality, so a name that differs in any character finds nothing and get
		// returns null.
		TAGS_BY_NAME.put(HTML.toString(), HTML);
		TAGS_BY_NAME.put(TITLE.toString(), TITLE);
		TAGS_BY_NAME.put(ISINDEX.toString(), ISINDEX);
		TAGS_BY_NAME.put(META.toString(), META);
		TAGS_BY_NAME.put(LINK.toString(), LINK);
		TAGS_BY_NAME.put(BASE.toString(), BASE);
		TAGS_BY_NAME.put(SCRIPT.toString(), SCRIPT);
		TAGS_BY_NAME.put(STYLE.toString(), STYLE);
		TAGS_BY_NAME.put(H1.toString(), H1);
		TAGS_BY_NAME.put(H2.toString(), H2);
		TAGS_BY_NAME.put(H3.toString(), H3);
		TAGS_BY_NAME.put(H4.toString(), H4);
		TAGS_BY_NAME.put(H5.toString(), H5);
		TAGS_BY_NAME.put(H6.toString(), H6);
		TAGS_BY_NAME.put(UL.toString(), UL);
		TAGS_BY_NAME.put(OL.toString(), OL);
		TAGS_BY_NAME.put(DIR.toString(), DIR);
		TAGS_BY_NAME.put(MENU.toString(), MENU);
		TAGS_BY_NAME.put(LI.toString(), LI);
		TAGS_BY_NAME.put(DL.toString(), DL);
		TAGS_BY_NAME.put(DT.toString(), DT);
		TAGS_BY_NAME.put(DD.toString(), DD);
		TAGS_BY_NAME.put(P.toString(), P);
		TAGS_BY_NAME.put(PRE.toString(), PRE);
		TAGS_BY_NAME.put(BLOCKQUOTE.toString(), BLOCKQUOTE);
		TAGS_BY_NAME.put(ADDRESS.toString(), ADDRESS);
		TAGS_BY_NAME.put(DIV.toString(), DIV);
		TAGS_BY_NAME.put(CENTER.toString(), CENTER);
		TAGS_BY_NAME.put(EM.toString(), EM);
		TAGS_BY_NAME.put(STRONG.toString(), STRONG);
		TAGS_BY_NAME.put(DFN.toString(), DFN);
		TAGS_BY_NAME.put(CODE.toString(), CODE);
		TAGS_BY_NAME.put(SAMP.toString(), SAMP);
		TAGS_BY_NAME.put(KBD.toString(), KBD);
		TAGS_BY_NAME.put(VAR.toString(), VAR);
		TAGS_BY_NAME.put(CITE.toString(), CITE);
		// XMP is registered among the inline tags instead of beside PRE; put order has no effect
		// on lookups, except that a later put with an equal key replaces the earlier value.
		TAGS_BY_NAME.put(XMP.toString(), XMP);
		TAGS_BY_NAME.put(TT.toString(), TT);
		TAGS_BY_NAME.put(I.toString(), I);
		TAGS_BY_NAME.put(B.toString(), B);
		TAGS_BY_NAME.put(U.toString(), U);
		TAGS_BY_NAME.put(INS.toString(), INS);
		TAGS_BY_NAME.put(STRIKE.toString(), STRIKE);
		TAGS_BY_NAME.put(S.toString(), S);
		TAGS_BY_NAME.put(DEL.toString(), DEL);
		TAGS_BY_NAME.put(BIG.toString(), BIG);
		TAGS_BY_NAME.put(SMALL.toString(), SMALL);
		TAGS_BY_NAME.put(SUB.toString(), SUB);
		TAGS_BY_NAME.put(SUP.toString(), SUP);
		TAGS_BY_NAME.put(FONT.toString(), FONT);
		TAGS_BY_NAME.put(A.toString(), A);
		TAGS_BY_NAME.put(BASEFONT.toString(), BASEFONT);
		TAGS_BY_NAME.put(IMG.toString(), IMG);
		TAGS_BY_NAME.put(APPLET.toString(), APPLET);
		TAGS_BY_NAME.put(PARAM.toString(), PARAM);
		TAGS_BY_NAME.put(OBJECT.toString(), OBJECT);
		TAGS_BY_NAME.put(HR.toString(), HR);
		TAGS_BY_NAME.put(BR.toString(), BR);
		TAGS_BY_NAME.put(MAP.toString(), MAP);
		TAGS_BY_NAME.put(AREA.toString(), AREA);
		TAGS_BY_NAME.put(FORM.toString(), FORM);
		TAGS_BY_NAME.put(FIELDSET.toString(), FIELDSET);
		TAGS_BY_NAME.put(LEGEND.toString(), LEGEND);
		TAGS_BY_NAME.put(INPUT.toString(), INPUT);
		TAGS_BY_NAME.put(SELECT.toString(), SELECT);
		TAGS_BY_NAME.put(OPTION.toString(), OPTION);
		TAGS_BY_NAME.put(TEXTAREA.toString(), TEXTAREA);
		TAGS_BY_NAME.put(BUTTON.toString(), BUTTON);
		TAGS_BY_NAME.put(TABLE.toString(), TABLE);
		TAGS_BY_NAME.put(CAPTION.toString(), CAPTION);
		TAGS_BY_NAME.put(TR.toString(), TR);
		TAGS_BY_NAME.put(TH.toString(), TH);
		TAGS_BY_NAME.put(TD.toString(), TD);
		TAGS_BY_NAME.put(COL.toString(), COL);
		TAGS_BY_NAME.put(P_IMPLIED.toString(), P_IMPLIED);
		TAGS_BY_NAME.put(SPAN.toString(), SPAN);
		TAGS_BY_NAME.put(TBODY.toString(), TBODY);
		TAGS_BY_NAME.put(BODY.toString(), BODY);
		TAGS_BY_NAME.put(HEAD.toString(), HEAD);
		TAGS_BY_NAME.put(NOSCRIPT.toString(), NOSCRIPT);
		TAGS_BY_NAME.put(NOFRAMES.toString(), NOFRAMES);
		TAGS_BY_NAME.put(SPACER.toString(), SPACER);
		// From here, most pd4ml tags are entered twice, under their toString() key and under a
		// literal "pd4ml:" key, and both entries point to the same instance.
		TAGS_BY_NAME.put(PD4CONTENT.toString(), PD4CONTENT);
		TAGS_BY_NAME.put(PD4ML_PAGE_BREAK.toString(), PD4ML_PAGE_BREAK); 
		// This alias is found only when spelled exactly so, with the colon and the dot; for
		// example, "PD4ML:PAGE.BREAK" does not match.
		TAGS_BY_NAME.put("pd4ml:page.break", PD4ML_PAGE_BREAK); 
		TAGS_BY_NAME.put(PD4ML_PAGE_HEADER.toString(), PD4ML_PAGE_HEADER);
		TAGS_BY_NAME.put("pd4ml:page.header", PD4ML_PAGE_HEADER); 
		TAGS_BY_NAME.put(PD4ML_PAGE_FOOTER.toString(), PD4ML_PAGE_FOOTER); 
		TAGS_BY_NAME.put("pd4ml:page.footer", PD4ML_PAGE_FOOTER); 
		TAGS_BY_NAME.put(PD4ML_ATTACHMENT.toString(), PD4ML_ATTACHMENT);
		TAGS_BY_NAME.put("pd4ml:attachment", PD4ML_ATTACHMENT);
		TAGS_BY_NAME.put(PD4ML_FOOTNOTE.toString(), PD4ML_FOOTNOTE);
		TAGS_BY_NAME.put("pd4ml:footnote", PD4ML_FOOTNOTE);
		TAGS_BY_NAME.put(PD4ML_FOOTNOTE_REF.toString(), PD4ML_FOOTNOTE_REF);
		TAGS_BY_NAME.put("pd4ml:footnote.ref", PD4ML_FOOTNOTE_REF);
		TAGS_BY_NAME.put(PD4ML_FOOTNOTE_CAPTION.toString(), PD4ML_FOOTNOTE_CAPTION);
		TAGS_BY_NAME.put("pd4ml:footnote.caption", PD4ML_FOOTNOTE_CAPTION);
		TAGS_BY_NAME.put(PD4ML_INCLUDE.toString(), PD4ML_INCLUDE);
		TAGS_BY_NAME.put("pd4ml:include", PD4ML_INCLUDE);
		TAGS_BY_NAME.put(PD4ML_LAYOUTBOX.toString(), PD4ML_LAYOUTBOX);
		TAGS_BY_NAME.put("pd4ml:layoutbox", PD4ML_LAYOUTBOX);       
		// NOBR, LABEL, ABBR and ACRONYM are registered late, which is harmless because HashMap
		// lookups do not depend on insertion position.
		TAGS_BY_NAME.put(NOBR.toString(), NOBR);
		TAGS_BY_NAME.put(LABEL.toString(), LABEL);
		TAGS_BY_NAME.put(ABBR.toString(), ABBR);
		TAGS_BY_NAME.put(ACRONYM.toString(), ACRONYM);
		// PD4ML_TOC and PD4ML_TITLE get "pd4ml:" aliases, but PD4ML_DOTS just below gets only its
		// toString() key, so it has no colon form.
		TAGS_BY_NAME.put(PD4ML_TOC.toString(), PD4ML_TOC);
		TAGS_BY_NAME.put("pd4ml:toc", PD4ML_TOC);
		TAGS_BY_NAME.put(PD4ML_TITLE.toString(), PD4ML_TITLE);
		TAGS_BY_NAME.put("pd4ml:title", PD4ML_TITLE);
		TAGS_BY_NAME.put(PD4ML_DOTS.toString(), PD4ML_DOTS);
		// The sectioning and media tags declared near DIV are registered only here; once these
		// puts finish, every constant declared above except EMBED and EMPTYBLOCK has a key.
		TAGS_BY_NAME.put(SECTION.toString(), SECTION);
		TAGS_BY_NAME.put(ARTICLE.toString(), ARTICLE);
		TAGS_BY_NAME.put(ASIDE.toString(), ASIDE);
		TAGS_BY_NAME.put(HGROUP.toString(), HGROUP);
		TAGS_BY_NAME.put(HEADER.toString(), HEADER);
		TAGS_BY_NAME.put(FOOTER.toString(), FOOTER);
		TAGS_BY_NAME.put(NAV.toString(), NAV);
		TAGS_BY_NAME.put(FIGURE.toString(), FIGURE);
		TAGS_BY_NAME.put(FIGCAPTION.toString(), FIGCAPTION);
		TAGS_BY_NAME.put(VIDEO.toString(), VIDEO);
		TAGS_BY_NAME.put(AUDIO.toString(), AUDIO);
		TAGS_BY_NAME.put(MARK.toString(), MARK);
		TAGS_BY_NAME.put(PROGRESS.toString(), PROGRESS);
		TAGS_BY_NAME.put(METER.toString(), METER);
		TAGS_BY_NAME.put(TIME.toString(), TIME);
		TAGS_BY_NAME.put(RUBY.toString(), RUBY);
		TAGS_BY_NAME.put(WBR.toString(), WBR);
		TAGS_BY_NAME.put(CANVAS.toString(), CANVAS);
		TAGS_BY_NAME.put(COMMAND.toString(), COMMAND);
		TAGS_BY_NAME.put(DETAILS.toString(), DETAILS);
		// OUTPUT is the last entry; a new constant needs its own put here, plus an alias put if it
		// should also answer to a "pd4ml:" name, before any name lookup can return it.
		TAGS_BY_NAME.put(OUTPUT.toString(), OUTPUT);
	}
}

/*
 * Turns presentational HTML attributes and CSS declarations into typed values, and stores CSS
 * shorthand properties as their separate longhand properties. convertAttributes maps one element's
 * attribute map to a new map keyed by CSS-style names. addDeclaration and expand feed a
 * DeclarationList; margin, padding, border, font, background and list-style go through helper
 * expanders that call back into addDeclaration once for each longhand. Both paths pass single
 * values through the convert overloads, which parse text with the CssParser and turn lexical units
 * into Integer, Double, LengthValue, Color or string values. The static color and font-size tables
 * are filled once at class load and shared by every caller; the element constants used in
 * comparisons are inherited through HtmlTag.
 */
package org.wellarel.html.doc.css;

import com.steadystate.css.parser.TokenMgrError;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.LexicalUnit;
import org.wellarel.html.doc.ElementType;
import org.wellarel.html.doc.HtmlTag;
import org.wellarel.html.doc.css.CssValue.LengthValue;
import org.wellarel.html.doc.css.DeclarationList.CssDeclaration;

/**
 * The <tt>StyleConverter</tt> class is used to convert HTML 
 * attributes to CSS values and to properly handle shorthand 
 * properties in CSS (e.g. transform border to single-side border).
 * There is no reason to create instances of this class, static methods
 * have to be used.
 */
public class StyleConverter extends HtmlTag 
{
	
	/**
	 * Maps a lower-case color keyword to a packed 0xRRGGBB Integer; "transparent" is stored with a
	 * null value, so a lookup for it returns null just as for an unknown name, while the key set
	 * and COLOR_NAMES still contain it.
	 */
	public static HashMap COLORS = new HashMap();
	/**
	 * Maps HTML font size 1 to 7 to an Integer size; convertAttributes clamps numbers outside that
	 * range to the entries for 1 and 7.
	 */
	public static HashMap FONT_SIZES = new HashMap();
	/**
	 * The absolute CSS keywords map, from xx-small to xx-large, to the same Integers as FONT_SIZES
	 * 1 to 7; relative keywords and signed HTML steps map to LengthValue factors instead.
	 */
	public static HashMap FONT_SIZE_KEYWORDS = new HashMap();
	/**
	 * Snapshot of the COLORS keys taken at class load and scanned by isColorName; names put into
	 * COLORS later are not in it.
	 */
	private static String[] COLOR_NAMES;
	static {
		// The block runs once at class initialisation, and each table is filled only if it is
		// still empty.
		if(COLORS.isEmpty())
		{
			COLORS.put("aliceblue", new Integer(0xf0f8ff));
			COLORS.put("antiquewhite", new Integer(0xfaebd7));
			COLORS.put("aqua", new Integer(0x00ffff));
			COLORS.put("aquamarine", new Integer(0x7fffd4));
			COLORS.put("azure", new Integer(0xf0ffff));
			COLORS.put("beige", new Integer(0xf5f5dc));
			COLORS.put("bisque", new Integer(0xffe4c4));
			COLORS.put("black", new Integer(0x000000));
			COLORS.put("blanchedalmond", new Integer(0xffebcd));
			COLORS.put("blue", new Integer(0x0000ff));
			COLORS.put("blueviolet", new Integer(0x8a2be2));
			COLORS.put("brown", new Integer(0xa52a2a));
			COLORS.put("burlywood", new Integer(0xdeb887));
			COLORS.put("cadetblue", new Integer(0x5f9ea0));
			COLORS.put("chartreuse", new Integer(0x7fff00));
			COLORS.put("chocolate", new Integer(0xd2691e));
			COLORS.put("coral", new Integer(0xff7f50));
			COLORS.put("cornflowerblue", new Integer(0x6495ed));
			COLORS.put("cornsilk", new Integer(0xfff8dc));
			COLORS.put("crimson", new Integer(0xdc143c));
			COLORS.put("cyan", new Integer(0x00ffff));
			COLORS.put("darkblue", new Integer(0x00008b));
			COLORS.put("darkcyan", new Integer(0x008b8b));
			COLORS.put("darkgoldenrod", new Integer(0xb8860b));
			COLORS.put("darkgray", new Integer(0xa9a9a9));
			COLORS.put("darkgrey", new Integer(0xa9a9a9));
			COLORS.put("darkgreen", new Integer(0x006400));
			COLORS.put("darkkhaki", new Integer(0xbdb76b));
			COLORS.put("darkmagenta", new Integer(0x8b008b));
			COLORS.put("darkolivegreen", new Integer(0x556b2f));
			COLORS.put("darkorange", new Integer(0xff8c00));
			COLORS.put("darkorchid", new Integer(0x9932cc));
			COLORS.put("darkred", new Integer(0x8b0000));
			COLORS.put("darksalmon", new Integer(0xe9967a));
			COLORS.put("darkseagreen", new Integer(0x8fbc8f));
			COLORS.put("darkslateblue", new Integer(0x483d8b));
			COLORS.put("darkslategray", new Integer(0x2f4f4f));
			COLORS.put("darkslategrey", new Integer(0x2f4f4f));
			COLORS.put("darkturquoise", new Integer(0x00ced1));
			COLORS.put("darkviolet", new Integer(0x9400d3));
			COLORS.put("deeppink", new Integer(0xff1493));
			COLORS.put("deepskyblue", new Integer(0x00bfff));
			COLORS.put("dimgray", new Integer(0x696969));
			COLORS.put("dimgrey", new Integer(0x696969));
			COLORS.put("dodgerblue", new Integer(0x1e90ff));
			COLORS.put("firebrick", new Integer(0xb22222));
			COLORS.put("floralwhite", new Integer(0xfffaf0));
			COLORS.put("forestgreen", new Integer(0x228b22));
			COLORS.put("fuchsia", new Integer(0xff00ff));
			COLORS.put("gainsboro", new Integer(0xdcdcdc));
			COLORS.put("ghostwhite", new Integer(0xf8f8ff));
			COLORS.put("gold", new Integer(0xffd700));
			COLORS.put("goldenrod", new Integer(0xdaa520));
			COLORS.put("gray", new Integer(0x808080));
			COLORS.put("grey", new Integer(0x808080));
			COLORS.put("green", new Integer(0x008000));
			COLORS.put("greenyellow", new Integer(0xadff2f));
			COLORS.put("honeydew", new Integer(0xf0fff0));
			COLORS.put("hotpink", new Integer(0xff69b4));
			COLORS.put("indianred", new Integer(0xcd5c5c));
			COLORS.put("indigo", new Integer(0x4b0082));
			COLORS.put("ivory", new Integer(0xfffff0));
			COLORS.put("khaki", new Integer(0xf0e68c));
			COLORS.put("lavender", new Integer(0xe6e6fa));
			COLORS.put("lavenderblush", new Integer(0xfff0f5));
			COLORS.put("lawngreen", new Integer(0x7cfc00));
			COLORS.put("lemonchiffon", new Integer(0xfffacd));
			COLORS.put("lightblue", new Integer(0xadd8e6));
			COLORS.put("lightcoral", new Integer(0xf08080));
			COLORS.put("lightcyan", new Integer(0xe0ffff));
			COLORS.put("lightgoldenrodyellow", new Integer(0xfafad2));
			COLORS.put("lightgray", new Integer(0xd3d3d3));
			COLORS.put("lightgrey", new Integer(0xd3d3d3));
			COLORS.put("lightgreen", new Integer(0x90ee90));
			COLORS.put("lightpink", new Integer(0xffb6c1));
			COLORS.put("lightsalmon", new Integer(0xffa07a));
			COLORS.put("lightseagreen", new Integer(0x20b2aa));
			COLORS.put("lightskyblue", new Integer(0x87cefa));
			COLORS.put("lightslategray", new Integer(0x778899));
			COLORS.put("lightslategrey", new Integer(0x778899));
			COLORS.put("lightsteelblue", new Integer(0xb0c4de));
			COLORS.put("lightyellow", new Integer(0xffffe0));
			COLORS.put("lime", new Integer(0x00ff00));
			COLORS.put("limegreen", new Integer(0x32cd32));
			COLORS.put("linen", new Integer(0xfaf0e6));
			COLORS.put("magenta", new Integer(0xff00ff));
			COLORS.put("maroon", new Integer(0x800000));
			COLORS.put("mediumaquamarine", new Integer(0x66cdaa));
			COLORS.put("mediumblue", new Integer(0x0000cd));
			COLORS.put("mediumorchid", new Integer(0xba55d3));
			COLORS.put("mediumpurple", new Integer(0x9370d8));
			COLORS.put("mediumseagreen", new Integer(0x3cb371));
			COLORS.put("mediumslateblue", new Integer(0x7b68ee));
			COLORS.put("mediumspringgreen", new Integer(0x00fa9a));
			COLORS.put("mediumturquoise", new Integer(0x48d1cc));
			COLORS.put("mediumvioletred", new Integer(0xc71585));
			COLORS.put("midnightblue", new Integer(0x191970));
			COLORS.put("mintcream", new Integer(0xf5fffa));
			COLORS.put("mistyrose", new Integer(0xffe4e1));
			COLORS.put("moccasin", new Integer(0xffe4b5));
			COLORS.put("navajowhite", new Integer(0xffdead));
			COLORS.put("navy", new Integer(0x000080));
			COLORS.put("oldlace", new Integer(0xfdf5e6));
			COLORS.put("olive", new Integer(0x808000));
			COLORS.put("olivedrab", new Integer(0x6b8e23));
			COLORS.put("orange", new Integer(0xffa500));
			COLORS.put("orangered", new Integer(0xff4500));
			COLORS.put("orchid", new Integer(0xda70d6));
			COLORS.put("palegoldenrod", new Integer(0xeee8aa));
			COLORS.put("palegreen", new Integer(0x98fb98));
			COLORS.put("paleturquoise", new Integer(0xafeeee));
			COLORS.put("palevioletred", new Integer(0xd87093));
			COLORS.put("papayawhip", new Integer(0xffefd5));
			COLORS.put("peachpuff", new Integer(0xffdab9));
			COLORS.put("peru", new Integer(0xcd853f));
			COLORS.put("pink", new Integer(0xffc0cb));
			COLORS.put("plum", new Integer(0xdda0dd));
			COLORS.put("powderblue", new Integer(0xb0e0e6));
			COLORS.put("purple", new Integer(0x800080));
			COLORS.put("red", new Integer(0xff0000));
			COLORS.put("rosybrown", new Integer(0xbc8f8f));
			COLORS.put("royalblue", new Integer(0x4169e1));
			COLORS.put("saddlebrown", new Integer(0x8b4513));
			COLORS.put("salmon", new Integer(0xfa8072));
			COLORS.put("sandybrown", new Integer(0xf4a460));
			COLORS.put("seagreen", new Integer(0x2e8b57));
			COLORS.put("seashell", new Integer(0xfff5ee));
			COLORS.put("sienna", new Integer(0xa0522d));
			COLORS.put("silver", new Integer(0xc0c0c0));
			COLORS.put("skyblue", new Integer(0x87ceeb));
			COLORS.put("slateblue", new Integer(0x6a5acd));
			COLORS.put("slategray", new Integer(0x708090));
			COLORS.put("slategrey", new Integer(0x708090));
			COLORS.put("snow", new Integer(0xfffafa));
			COLORS.put("springgreen", new Integer(0x00ff7f));
			COLORS.put("steelblue", new Integer(0x4682b4));
			COLORS.put("tan", new Integer(0xd2b48c));
			COLORS.put("teal", new Integer(0x008080));
			COLORS.put("thistle", new Integer(0xd8bfd8));
			COLORS.put("tomato", new Integer(0xff6347));
			COLORS.put("turquoise", new Integer(0x40e0d0));
			COLORS.put("violet", new Integer(0xee82ee));
			COLORS.put("wheat", new Integer(0xf5deb3));
			COLORS.put("white", new Integer(0xffffff));
			COLORS.put("windowtext", new Integer(0x000000));
			COLORS.put("window", new Integer(0xffffff));
			COLORS.put("whitesmoke", new Integer(0xf5f5f5));
			COLORS.put("yellow", new Integer(0xffff00));
			COLORS.put("yellowgreen", new Integer(0x9acd32));
			COLORS.put("transparent", null);

			// The array is sized after every put, so it has one slot per key including
			// "transparent"; its order follows HashMap iteration and carries no meaning.
			COLOR_NAMES = new String[COLORS.size()];
			int i = 0;
			for (Iterator it = COLORS.keySet().iterator(); it.hasNext();)
			{
				String name = (String) it.next();
				COLOR_NAMES[i++] = name;
			}
		}
		if(FONT_SIZES.isEmpty())
		{	// HTML font sizes 1-7
			FONT_SIZES.put(new Integer(1), new Integer(10));
			FONT_SIZES.put(new Integer(2), new Integer(13));
			FONT_SIZES.put(new Integer(3), new Integer(16));
			FONT_SIZES.put(new Integer(4), new Integer(18));
			FONT_SIZES.put(new Integer(5), new Integer(24));
			FONT_SIZES.put(new Integer(6), new Integer(32));
			FONT_SIZES.put(new Integer(7), new Integer(48));
		}
		
		if(FONT_SIZE_KEYWORDS.isEmpty())
		{	// CSS size keywords and relative HTML font sizes
			FONT_SIZE_KEYWORDS.put("xx-small", new Integer(10));
			FONT_SIZE_KEYWORDS.put("x-small", new Integer(13));
			FONT_SIZE_KEYWORDS.put("small", new Integer(16));
			FONT_SIZE_KEYWORDS.put("medium", new Integer(18));
			FONT_SIZE_KEYWORDS.put("large", new Integer(24));
			FONT_SIZE_KEYWORDS.put("x-large", new Integer(32));
			FONT_SIZE_KEYWORDS.put("xx-large", new Integer(48));

			// larger and +1 share the factor 1.17, and smaller and -1 share 0.83, so either
			// spelling scales the size the same way.
			FONT_SIZE_KEYWORDS.put("larger", new LengthValue(1.17D, true));
			FONT_SIZE_KEYWORDS.put("smaller", new LengthValue(0.83D, true));
			FONT_SIZE_KEYWORDS.put("-2", new LengthValue(0.65D, true)); 
			FONT_SIZE_KEYWORDS.put("-1", new LengthValue(0.83D, true)); 

			FONT_SIZE_KEYWORDS.put("+1", new LengthValue(1.17D, true)); 
			FONT_SIZE_KEYWORDS.put("+2", new LengthValue(1.5D, true)); 
			FONT_SIZE_KEYWORDS.put("+3", new LengthValue(2.0D, true)); 
			FONT_SIZE_KEYWORDS.put("+4", new LengthValue(3.0D, true)); 
			
		}
	}


    /** Converts lexical value of property into object. */
	private static final Object convert(LexicalUnit attr, double scale)
	{
		// Delegates with removeLeadingSlash false, so a unit of the first switch case falls
		// through to the integer result.
		return convert(attr, scale, false);
	}

    /** Converts lexical value of property into object. */
	private static final Object convert(LexicalUnit attr, double scale, boolean removeLeadingSlash)
	{
		// A null unit yields null, which lets expandBox pass a missing trailing unit straight in.
		if (attr == null) 
			return null;

		// factor scales the absolute units: scale 0.5 gives factor 2.0, and a scale of zero or
		// below leaves the fixed 1.35.
		double factor = 1.35D;
		if (scale > 0.0D)
			factor = 1.0D / scale;

        // Each numeric case multiplies the float value by a per-unit constant and by factor, then
        // adds 0.5 and truncates to round half up; for example 2.0 in the multiply-by-12 case with
        // factor 1.35 gives 2*12*1.35 = 32.4, then 32.9, truncated to 32.
        switch (attr.getLexicalUnitType()) 
        {
            case 13:
                // With the flag set the value becomes a LengthValue with the true flag; otherwise
                // control falls into the next case and breaks to the getIntegerValue return at the
                // end.
                if (removeLeadingSlash)
                {
                    return new LengthValue(attr.getFloatValue(), true);
                }
            case 17:
                break;

            case 23:
                // Divides by 100 and marks the LengthValue false, so 150 becomes 1.5.
                return new LengthValue(attr.getFloatValue() / 100.0F, false);

            case 15:
                return new LengthValue(attr.getFloatValue(), true);

            case 19:
                return new Integer((int) (attr.getFloatValue() * 10.0F * 2.835D * factor + 0.5D));

            case 22:
                return new Integer((int) (attr.getFloatValue() * 12.0F * factor + 0.5D));

            case 21:
                return new Integer((int) (attr.getFloatValue() * factor + 0.5D));

            case 20:
                return new Integer((int) (attr.getFloatValue() * 2.835D * factor + 0.5D));

            case 18:
                return new Integer((int) (attr.getFloatValue() * 72D * factor + 0.5D));

            case 14:
                return new Double(attr.getFloatValue());

            case 27:
                // Reads three integer parameters, skipping every second unit between them, and
                // builds an opaque java.awt.Color from the red, green and blue integers.
                LexicalUnit last = attr.getParameters();
                int r = last.getIntegerValue();
                last = last.getNextLexicalUnit().getNextLexicalUnit();
                int g = last.getIntegerValue();
                int b = last.getNextLexicalUnit().getNextLexicalUnit().getIntegerValue();
                return new Color(r, g, b);

            default:
            	// Any other unit is tried as a color name after lower-casing; a null string value
            	// is looked up as the empty string, which is not a key.
            	Object objectvalue = COLORS.get(attr.getStringValue() == null?"":attr.getStringValue().toLowerCase());
            	if (objectvalue != null)
            	{	
            		// The mask keeps the low 24 bits, and the one-argument Color constructor makes
            		// the color opaque, so red becomes Color(255,0,0).
            		return new Color(((Integer) objectvalue).intValue() & 0xffffff);
            	}
            	else
            	{	//return raw
            		// Unknown words, and "transparent" whose table value is null, come back as
            		// their text with surrounding double quotes removed.
            		return unquote(attr.toString());
            	}
        }
		// Reached only through the break of the integer-like cases above.
		return new Integer(attr.getIntegerValue());
	}
	
    /** If the string is in double quotes (optionally preceded by whitespace), returns the text within the quotes. */
	public static String unquote(String v)
	{
		// Only a quote preceded by nothing but whitespace is stripped: ' "Times"' gives Times,
		// while 'a"b"' and a lone '"x' are returned unchanged.
		int i = 0, i1;
		if (0 <= (i1 = (v).indexOf("\"")))
		{
			for (int j = 0; j < i1; ++j)
			{
				if ( ! Character.isWhitespace(v.charAt(j)))
				{	//found something meaningful before quote
					return v;
				}
				
			}
			int i2;
			// The search for the closing quote starts after the opening one, so any found index is
			// greater than i1 and therefore positive.
			if (0 < (i2 = (v).indexOf("\"", i1 + 1)))
			{
				v = v.substring(i1 + 1, i2);
			}
		}
		return v;
	}
	

	/** Converts property from string to object. */
	private static final Object convert(String attr, CssParser cssparser, double scale)
	{
		return convert(attr, cssparser, scale, false);
	}

    /** Converts property from string to object. */
	private static final Object convert(String attr, CssParser cssparser, double scale, boolean removeLeadingSlash)
	{
		try
		{
			// For these four failure types the original text is returned, so callers get either a
			// converted value or the raw attribute string.
			return convert(cssparser.parse(attr), scale, removeLeadingSlash);
		}
		catch (NumberFormatException ex)
		{
			return attr;
		}
		catch (TokenMgrError ex)
		{
			return attr;
		}
		catch (CSSException ex)
		{
			return attr;
		}
		catch (IOException ex)
		{
			return attr;
		}
	}

	/**
	 * Builds a new map from HTML attribute names and String values to CSS property keys and
	 * converted values; the input map is not modified. Each attribute runs through an if-chain in
	 * which the first matching rule stores its result and usually continues to the next attribute,
	 * so the order of the rules decides which mapping wins. Attributes that no rule claims are
	 * converted under their own name. Every value is cast to String.
	 */
	public static final HashMap convertAttributes(ElementType elementtype, HashMap attrs, CssParser cssparser, double scale)
	{
		// A null or empty map is returned as given, except for TH, which gets a fresh map holding
		// only a centered text-align.
		if (attrs == null || attrs.isEmpty())
		{
			if (elementtype == TH)
			{
				HashMap<String, Object> newattrs = new HashMap<String, Object>(1);
				newattrs.put("text-align", "center");
				return newattrs;
			}
			return attrs;
		}
		
		HashMap<String, Object> newattrs = new HashMap<String, Object>(attrs.size());	//old attr, new attr
        String names[] = (String[]) attrs.keySet().toArray(new String[0]);
        for(int i = 0; i < names.length; i++)
        {
        	String attrName = names[i];
        	String attrValue = (String)attrs.get(attrName);
        	// Empty values skip conversion and keep their key, even for attributes that would
        	// otherwise be renamed or dropped.
        	if(attrValue.length() == 0)
        	{ // empty attributes are kept as is
        	   	newattrs.put(attrName, attrValue);
        		continue;
        	}
        	// For anchors, href, name and title are copied under extra pd4ml-anchor keys and still
        	// kept under their own names; only color is converted, and every other anchor
        	// attribute stays a raw string.
        	if(elementtype == A)
        	{
        		if(attrName.equals("href"))
        			newattrs.put("pd4ml-anchor-href", attrValue);
        		if(attrName.equals("name"))
        			newattrs.put("pd4ml-anchor-name", attrValue);
        		if(attrName.equals("title"))
        			newattrs.put("pd4ml-anchor-title", attrValue);
        		if(attrName.equals("color"))
        			newattrs.put("color", convert(attrValue, cssparser, scale));
        		else
        			newattrs.put(attrName, attrValue);
        		continue;
        	} else
        	if(attrName.equals("title"))
        	{
        		newattrs.put("title", attrValue);
        		continue;
        	} else
        	if((attrName.equals("value") && elementtype != LI) || 
        			attrName.equals("content") || 
        			attrName.equals("onclick") || 
        			attrName.equals("action") || 
        			attrName.equals("onsubmit"))
        	{
        		// value (except on LI, which is handled further down), content and the script and
        		// form attributes are kept as raw text without parsing; right after this, color is
        		// dropped on every element other than FONT and A.
        		newattrs.put(attrName, attrValue);
        		continue;
        	} else
        	if(attrName.equals("color") && elementtype != FONT)
        		continue;
        	else
        	if(attrName.equals("valign"))
        	{
        		// valign applies only to table cells and rows, with "center" rewritten to
        		// "middle"; on other elements the attribute is dropped.
        		if((elementtype == TD || elementtype == TH || elementtype == TR))
        		{
        			Object value = convert(attrValue, cssparser, scale);
        			if(value != null && "center".equalsIgnoreCase(value.toString()))
						value = "middle";
        			newattrs.put("vertical-align", value);
        		}
        		continue;
        	} else
        	if(attrName.equals("height"))
        	{
        		newattrs.put("height", convert(attrValue, cssparser, scale));
        		continue;
        	} else
        	if(attrName.equals("bgcolor"))
        	{
        		newattrs.put("background-color", convert(attrValue, cssparser, scale));
        		continue;
        	} else
        	if(attrName.equals("background"))
        	{
        		newattrs.put("background-image", attrValue);
        		continue;
        	} else
        	if(attrName.equals("width"))
        	{
        		newattrs.put("width", convert(attrValue, cssparser, scale));
        		continue;
        	} else
        	if(attrName.equals("vspace"))
        	{
        		// vspace sets equal top and bottom margins and hspace equal left and right
        		// margins, only for APPLET and IMG; on other elements both are dropped.
        		if(elementtype == APPLET || elementtype == IMG)
        		{
        			Object value = convert(attrValue, cssparser, scale);
        			newattrs.put("margin-bottom", value);
        			newattrs.put("margin-top", value);
        		}
        		continue;
        	} else
        	if(attrName.equals("hspace"))
        	{
        		if(elementtype == APPLET || elementtype == IMG)
        		{
        			Object value = convert(attrValue, cssparser, scale);
        			newattrs.put("margin-left", value);
        			newattrs.put("margin-right", value);
        		}
        		continue;
        	} else
        	if(attrName.equals("nowrap"))
        	{
        		// nowrap becomes white-space only on TD and TH, and is dropped elsewhere.
        		if(elementtype == TD || elementtype == TH)
        			newattrs.put("white-space", "nowrap");
        		continue;
        	} else
        	if(attrName.equals("align") && (elementtype == IMG || elementtype == TABLE) && 
        			(attrValue.equalsIgnoreCase("left") || attrValue.equalsIgnoreCase("right")))
        		newattrs.put("float", convert(attrValue, cssparser, scale));
        	// The float rule above has no continue, so an IMG or TABLE align of left or right also
        	// reaches the align branch below and is stored as both float and align.
        	if(elementtype == SPACER && attrName.equals("pd4ml-anchor-title"))
        	{
        		newattrs.put("pd4ml-anchor-title", attrValue);
        		continue;
        	}
        	// For IMG, INPUT, TABLE and PD4ML_INCLUDE: an align other than left or right becomes
        	// vertical-align except on TABLE, a TABLE center is kept as the literal "center",
        	// every remaining align is converted under align, and src stays raw.
        	if(elementtype == IMG || elementtype == INPUT || elementtype == TABLE || elementtype == PD4ML_INCLUDE)
        	{
        		if(elementtype != TABLE && attrName.equals("align") && 
        				!attrValue.equalsIgnoreCase("left") && !attrValue.equalsIgnoreCase("right"))
        		{
        			newattrs.put("vertical-align", convert(attrValue, cssparser, scale));
        			continue;
        		}
        		else
        		if(elementtype == TABLE && attrName.equals("align") && 
        				attrValue.equalsIgnoreCase("center"))
        		{
        			newattrs.put("align", "center");
        			continue;
        		}
        		else
        		if(attrName.equals("align"))
        		{
        			newattrs.put(attrName, convert(attrValue, cssparser, scale));
        			continue;
        		}
        		else
        		if(attrName.equals("src"))
        		{
        			newattrs.put(attrName, attrValue);
        			continue;
        		}
        	}
        	if((elementtype == TABLE || elementtype == IMG || elementtype == INPUT) && attrName.equals("border"))
        	{
        		// A TABLE border goes under table-border; for IMG and INPUT the one converted
        		// value is copied to all four side widths and also stored under border.
        		Object value = convert(attrValue, cssparser, scale);
				if(elementtype == TABLE)
					// TABLE border is kept under its own key
					newattrs.put("table-border", value); 
				else
				{
					newattrs.put("border-left-width", value);
					newattrs.put("border-right-width", value);
					newattrs.put("border-top-width", value);
					newattrs.put("border-bottom-width", value);
					newattrs.put(attrName, value);
				}        	        		
			} else
        	if(elementtype == TABLE && attrName.equals("bordercolor"))
        	{
        		// bordercolor on TABLE also sets a solid style on all four sides, while the color
        		// itself stays under bordercolor.
        		Object value = convert(attrValue, cssparser, scale);
				String solid = "solid";
				newattrs.put("border-left-style", solid);
				newattrs.put("border-top-style", solid);
				newattrs.put("border-right-style", solid);
				newattrs.put("border-bottom-style", solid);
				newattrs.put(attrName, value);
			} else
        	if(elementtype == PD4ML_ATTACHMENT)
        	{
        		// Attachment elements keep every remaining attribute as raw text.
        		newattrs.put(attrName, attrValue);
        	} else
        	if(elementtype == FONT)
        	{
        		// Within FONT only face, size and color produce output; any other FONT attribute
        		// is dropped.
        		if(attrName.equals("face"))
				{	// comma-separated list of font families
					// Each comma-separated name is unquoted and then loses its leading spaces, so
					// 'Arial, "Times New Roman"' gives Arial and Times New Roman; spaces before a
					// comma are kept.
					StringTokenizer st = new StringTokenizer(attrValue, ",");
					String familiesnames[] = new String[st.countTokens()];
					for (int j = 0; j < familiesnames.length && st.hasMoreTokens(); j++)
					{
						familiesnames[j] = unquote(st.nextToken());
						for (int k = 0; familiesnames[j] != null && k < familiesnames[j].length(); k++)
						{
							if (familiesnames[j].charAt(k) != ' ')
							{
								if(k != 0)
									familiesnames[j] = familiesnames[j].substring(k);
								break;
							}
						}
					}
					newattrs.put("font-family", familiesnames);
				} else
        		if(attrName.equals("size"))
        		{
        			// Signed sizes are looked up as text: +1 gives the 1.17 factor, while a step
        			// with no entry, such as +5, stores a null font-size.
        			if(attrValue.startsWith("+") || attrValue.startsWith("-"))
        				newattrs.put("font-size", FONT_SIZE_KEYWORDS.get(attrValue));
        			else
        			{
        				Object value = convert(attrValue, cssparser, scale);
        				Object fontSize = value;
        				// An Integer result is mapped through FONT_SIZES and clamped: size 3 gives
        				// 16, 0 gives 10 and 9 gives 48; other results, such as a Double, are
        				// stored as converted.
        				if(value instanceof Integer)
        				{
        					fontSize = FONT_SIZES.get(value);
        					if(fontSize == null)
							{	// out of the 1-7 range: clamp
								int k = ((Integer)value).intValue();
								if(k < 1)
									fontSize = FONT_SIZES.get(new Integer(1));	//10
								if(k > 7)
									fontSize = FONT_SIZES.get(new Integer(7));	//48
								
							}
        				}
        				if(fontSize != null)
        					newattrs.put("font-size", fontSize);
        			}
        		} else
        		if(attrName.equals("color"))
        			newattrs.put("color", convert(attrValue, cssparser, scale));
        	} else
        	if(elementtype == BASEFONT)
        	{
        		// BASEFONT keeps only size, converted without the FONT_SIZES mapping.
        		if(attrName.equals("size")) 
        			newattrs.put("font-size", convert(attrValue, cssparser, scale));
        	} else
        	if(elementtype == LI || elementtype == OL || elementtype == UL)
        	{
				// For list elements only type, start and value produce output, and type is renamed
				// to list-style-type.
				if(attrName.equals("type"))
				{
					Object val = convert(attrValue, cssparser, scale);
					newattrs.put("list-style-type", val);
        		}
				if(attrName.equals("start"))
				{
					Object val = convert(attrValue, cssparser, scale);
					newattrs.put(attrName, val);
        		}
				if(attrName.equals("value"))
				{
					Object val = convert(attrValue, cssparser, scale);
					newattrs.put(attrName, val);
        		}
        	} else
			if(attrName.equals("align"))
			{
				// A generic align becomes text-align, with "middle" turned into "center", the
				// reverse of the valign rule.
				Object value = convert(attrValue, cssparser, scale);
				if(value != null && "middle".equalsIgnoreCase(value.toString()))
					value = "center";
				newattrs.put("text-align", value);
			} else
			if( attrName.equals("scope") 
			&& (elementtype == PD4ML_PAGE_FOOTER 
			||  elementtype == PD4ML_PAGE_HEADER
			||  elementtype.toString().equalsIgnoreCase("pd4ml-page-header") 
			||  elementtype.toString().equalsIgnoreCase("pd4ml-page-footer") 
			) )
			{
				// scope is kept raw only on page header and footer elements, matched either by
				// constant or by element name.
				newattrs.put(attrName, attrValue);
			}
			else
			if(attrName.equals("line-height")) 
			{
				// With the flag set, a unit of the first switch case in convert becomes a
				// LengthValue instead of an Integer.
				Object o = convert(attrValue, cssparser, scale, true);
        		newattrs.put(attrName, o);	// plain numbers are relative
			} 
        	else
        		newattrs.put(attrName, convert(attrValue, cssparser, scale));
        }
        // TH content is centered by default
        if(elementtype == TH && newattrs.get("text-align") == null)
        	newattrs.put("text-align", "center");
        // Whenever attrs was non-empty, the returned map is a new one, so callers can change it
        // without touching the input.
        return newattrs;
	}

	/**
	 * Adds one declaration to a DeclarationList. A LexicalUnit value is parsed and, for
	 * shorthands, split by expand; an already converted value either replaces a same-named entry
	 * through replaceDeclaration or is appended. The expanders call back here with converted
	 * values, which is why the non-lexical path exists.
	 */
	public static final void addDeclaration(CssDeclaration cssdeclaration, DeclarationList declarationlist, double scale)
	{
		if(cssdeclaration.value instanceof LexicalUnit )
			expand(cssdeclaration.name, (LexicalUnit)cssdeclaration.value, cssdeclaration.important, declarationlist, scale);
		else
		{
			if (replaceDeclaration(cssdeclaration.name, cssdeclaration, declarationlist))
				return;
			
			// When the array is full it grows by 20 slots: a full list of 20 becomes 40 long, with
			// count and the existing entries unchanged.
			if(declarationlist.count == declarationlist.items.length)
			{
				CssDeclaration grown[] = new CssDeclaration[declarationlist.items.length + 20];
				System.arraycopy(declarationlist.items, 0, grown, 0, declarationlist.items.length);
				declarationlist.items = grown;
			}
			declarationlist.items[declarationlist.count++] = cssdeclaration;
		}
	}
	
	/**
	 * Converts one parsed property value and stores it. Shorthands are split into longhand
	 * declarations and return early. Other keys may get a precomputed value from the keyword
	 * checks at the top; otherwise the unit is converted. The last step uses the same
	 * replace-or-append rule as addDeclaration, and important is passed to every declaration a
	 * shorthand produces.
	 */
	public static final void expand(String key, LexicalUnit attr, boolean important, DeclarationList declarationlist, double scale)
	{
		Object value = null;

		// A URI background-image keeps its string value instead of going through convert.
		if(key.equals("background-image") && 
				attr.getLexicalUnitType() == LexicalUnit.SAC_URI)
			value = attr.getStringValue();				
		
		if(key.equals("font-size"))
		{	
			// Absolute and relative size keywords are taken from FONT_SIZE_KEYWORDS; any other
			// value is converted at the end.
			String keyword = attr.toString().toLowerCase();
			if(keyword.equals("xx-small") || keyword.equals("x-small") || keyword.equals("small") || 
				keyword.equals("medium") || keyword.equals("large") || keyword.equals("x-large") ||
				keyword.equals("xx-large") || keyword.equals("larger") || keyword.equals("smaller"))
					value = FONT_SIZE_KEYWORDS.get(keyword);
		} 

		// pd4ml-visibility and pd4ml-display also add visibility or display, always marked
		// important; there is no return, so the original key is stored too at the end.
		if(key.equals("pd4ml-visibility"))
			addDeclaration(new CssDeclaration("visibility", attr, true), 
					declarationlist, scale);
		if(key.equals("pd4ml-display"))
			addDeclaration(new CssDeclaration("display", attr, true), 
					declarationlist, scale);

		if(key.equals("font-family"))
		{
			String families[] = toFamilies(attr);
			addDeclaration(new CssDeclaration("font-family", families, important), declarationlist, scale);
			return;
		}
		
		if(key.equals("font-style"))
		{	
			String style = attr.toString().toLowerCase();
			value = style;					
		}
		
		if(key.equals("font-weight"))
		{
			
			// Weight defaults to normal; for a unit of the first case, an integer above 500 gives
			// bold, so 600 is bold and 500 stays normal.
			value = "normal";
			switch(attr.getLexicalUnitType()){
				case 13:
					if(attr.getIntegerValue() > 500)
						value = "bold";
					break;
				default:
					String weight = attr.toString();
					if(weight.equalsIgnoreCase("bold") || weight.equalsIgnoreCase("bolder"))
						value = FONT_SIZE_KEYWORDS.get(weight.toLowerCase());
					break;
			}
				
		} 
		
		if(key.equals("margin"))
		{
			expandBox(attr, important, "margin-top", "margin-right", "margin-bottom", "margin-left", declarationlist, scale);
			return;
		}
		
		if(key.equals("list-style"))
		{
			expandListStyle(attr, important, "list-style-type", "list-style-position", "list-style-image", declarationlist, scale);
			return;
		}
		
		if(key.equals("padding"))
		{
			expandBox(attr, important, "padding-top", "padding-right", "padding-bottom", "padding-left", declarationlist, scale);
			return;
		}

		if(key.equals("border-width"))
		{
			expandBox(attr, important, "border-top-width", "border-right-width", "border-bottom-width", "border-left-width", declarationlist, scale);
			return;
		}

		if(key.equals("border-color"))
		{
			expandBox(attr, important, "border-top-color", "border-right-color", "border-bottom-color", "border-left-color", declarationlist, scale);
			return;
		}

		if(key.equals("border-style"))
		{
			expandBox(attr, important, "border-top-style", "border-right-style", "border-bottom-style", "border-left-style", declarationlist, scale);
			return;
		}

		if(key.equals("border-top"))
		{
			expandBorderSide(attr, important, "border-top-width", "border-top-style", "border-top-color", declarationlist, scale);
			return;
		}
		
		if(key.equals("border-right"))
		{
			expandBorderSide(attr, important, "border-right-width", "border-right-style", "border-right-color", declarationlist, scale);
			return;
		}
		
		if(key.equals("border-bottom"))
		{
			expandBorderSide(attr, important, "border-bottom-width", "border-bottom-style", "border-bottom-color", declarationlist, scale);
			return;
		}
		
		if(key.equals("border-left"))
		{
			expandBorderSide(attr, important, "border-left-width", "border-left-style", "border-left-color", declarationlist, scale);
			return;
		}
		
		if(key.equals("border"))
		{
			// border runs the same unit chain once for each of the four sides, so every side gets
			// the same width, style and color.
			expandBorderSide(attr, important, "border-top-width", "border-top-style", "border-top-color", declarationlist, scale);
			expandBorderSide(attr, important, "border-right-width", "border-right-style", "border-right-color", declarationlist, scale);
			expandBorderSide(attr, important, "border-bottom-width", "border-bottom-style", "border-bottom-color", declarationlist, scale);
			expandBorderSide(attr, important, "border-left-width", "border-left-style", "border-left-color", declarationlist, scale);
			return;
		}

		// handle pd4ml-page-break-border
		// it can be set as 'solid 1pt #000' or just '#000' for example
		
		if (key.equals("pd4ml-page-break-border-top"))
		{
			expandBorderSide(attr, important,
					"pd4ml-page-break-border-top-width",
					"pd4ml-page-break-border-top-style",
					"pd4ml-page-break-border-top-color",
					declarationlist, scale);
			return;
		}
		if (key.equals("pd4ml-page-break-border-bottom"))
		{
			expandBorderSide(attr, important,
					"pd4ml-page-break-border-bottom-width",
					"pd4ml-page-break-border-bottom-style",
					"pd4ml-page-break-border-bottom-color",
					declarationlist, scale);
			return;
		}
		
		if(key.equals("font"))
		{
			// The font shorthand is read left to right as a small state machine; only the
			// longhands that were found are emitted, in the fixed order size, style, variant,
			// weight, line-height, family.
			String fontStyle = null;	// font-style
			String fontVariant = null;	// font-variant
			Object fontWeight = null;	// font-weight
			Object fontSize = null;		// font-size
			Object lineHeight = null;	// line-height
			String fontFamilies[] = null;	// font-family
			
			// A "/" token sets nextIsLineHeight; weightKnown and sizeKnown track which slot a
			// number fills, since a leading integer is first taken as a weight and may later be
			// moved to size.
			boolean nextIsLineHeight = false;
			boolean weightKnown = false;
			boolean sizeKnown = false;
			do{
				if(nextIsLineHeight)
				{
					// continue in a do-while still evaluates the loop condition, so the unit after
					// "/" is used as the line-height and the walk moves on.
					nextIsLineHeight = false;	//means: last was '/'
					lineHeight = convert(attr, scale, true); 
					continue;
				}
				String token = attr.toString().toLowerCase();
				if(!sizeKnown && (token.equals("xx-small") || token.equals("x-small") || token.equals("small") || 
			            token.equals("medium") || token.equals("large") || token.equals("x-large") ||
			            token.equals("xx-large") || token.equals("larger") || token.equals("smaller")))
				{
					fontSize = FONT_SIZE_KEYWORDS.get(token);
					sizeKnown = true;
				}
				else if(token.equals("/"))
				{
					// A slash shows the previous number was a size: in "12 / 1.5 Arial" the 12
					// first lands in fontWeight, is moved to fontSize here, 1.5 becomes the
					// line-height, and Arial starts the family list.
					if(weightKnown && !sizeKnown)
					{ //move weight value to size
						fontSize = fontWeight;
						weightKnown = false;	
						fontWeight = null;
						sizeKnown = true; 
					}
					nextIsLineHeight = true;	// next LU is line-height
				}
				else if(attr.getStringValue() == null)
				{
					// Units with no string value are numbers: an integer before any size is taken
					// for now as a weight, and any other number fills the size once.
					if(!weightKnown && attr.getLexicalUnitType() == LexicalUnit.SAC_INTEGER && !sizeKnown)
					{
						fontWeight = convert(attr, scale);
						weightKnown = true;
					} else
					if(!sizeKnown)
					{
						fontSize = convert(attr, scale);
						sizeKnown = true;	// size ...
					}
				}
				else 	 if(token.equals("small-caps"))
				{
					fontVariant = token;
				}
				else 	 if(token.equals("italic") || token.equals("oblique"))
				{
					fontStyle = token;
				}
				else 	 if(token.equals("bold") || token.equals("bolder") || token.equals("lighter"))
				{
							fontWeight = token;
							weightKnown = true;
				}
				else 	 if(token.equals("normal"))
				{
					// normal fills the first still-empty slot of style, variant and weight, in
					// that order.
					if(fontStyle == null)
					{
						fontStyle = token;
					} 
					else 	if(fontVariant == null)
					{
						fontVariant = token;
					} 
					else 	if(fontWeight == null)
					{
						fontWeight = token;
						weightKnown = true;
					} 
				}
				else
				{
					// An unrecognised non-integer word after a tentative weight shows that the
					// weight was the size, so it is moved over; once a size is known the remaining
					// units are read as families and the loop ends, and words before any size are
					// ignored.
					if(weightKnown && attr.getLexicalUnitType() != LexicalUnit.SAC_INTEGER)
					{
						if(!sizeKnown)
						{
							fontSize = fontWeight;
							weightKnown = false;		// move weight value to size
							fontWeight = null;
							sizeKnown = true;
						}
					}
					if(sizeKnown)		// ignore unknowns 
					{
						fontFamilies = toFamilies(attr);
						break;
					} // end else family
				} // end else (others)
			} while((attr = attr.getNextLexicalUnit()) != null);
	
			if(fontSize != null)
			{
				addDeclaration(new CssDeclaration("font-size", fontSize, important), declarationlist, scale);
			}
			if(fontStyle != null)
			{
				addDeclaration(new CssDeclaration("font-style", fontStyle, important), declarationlist, scale);
			}
			if(fontVariant != null)
			{
				addDeclaration(new CssDeclaration("font-variant", fontVariant, important), declarationlist, scale);
			}
			if(fontWeight != null)
			{
				addDeclaration(new CssDeclaration("font-weight", fontWeight, important), declarationlist, scale);
			}
			if(lineHeight != null)
			{
				addDeclaration(new CssDeclaration("line-height", lineHeight, important), declarationlist, scale);
			}
			if(fontFamilies != null)
			{
				addDeclaration(new CssDeclaration("font-family", fontFamilies, important), declarationlist, scale);
			}		
			return;
		}
		
		if(key.equals("background"))
		{
			// The background shorthand sorts each unit by keyword or unit type; only the parts
			// found are emitted.
			Object backgroundColor = null;		// background-color
			String backgroundImage = null;		// background-image
			String backgroundRepeat = null;		// background-repeat
			String backgroundAttachment = null;	// background-attachment
			Object positionX = null;			// background-position-x
			Object positionY = null;			// background-position-y
			do{
				String token = attr.toString().toLowerCase();
				if(token.equals("none"))
				{
					// none sets the image to none and, unless a color was already seen, the color
					// to transparent.
					backgroundImage = "none";
					if(backgroundColor == null)
						backgroundColor = "transparent";
				} 
				else if(token.equals("repeat") || token.equals("repeat-x") 
					|| token.equals("repeat-y") || token.equals("no-repeat") 
					|| token.equals("scale"))
				{
					backgroundRepeat = token;
				} 
				else if(token.equals("scroll") || token.equals("fixed"))
				{
					backgroundAttachment = token;
				} 
				else if(token.equals("transparent"))
				{
					backgroundColor = token;
				} 
				else if(isColorName(token))
				{
					// Color names are resolved straight from the table; transparent is caught by
					// the earlier branch, so its null entry is never reached here.
					Integer rgb = (Integer)COLORS.get(token);
					if(rgb != null)
					{
						backgroundColor = new Color(rgb.intValue());
					}
				} 
				else if(attr.getLexicalUnitType() == LexicalUnit.SAC_RGBCOLOR)
				{
					backgroundColor = convert(attr, scale);
				} 
				else if(token.equals("none") || attr.getLexicalUnitType() == LexicalUnit.SAC_URI)
				{
					backgroundImage = attr.getStringValue();
				} 
				else if(token.equals("inherit"))
				{
					// ignored
				} 
				else if(attr.getLexicalUnitType() == LexicalUnit.SAC_INTEGER)
				{
					// a plain integer ends the parsing
					break;
				} 
				else
				{
					// Remaining units are positions: the first fills X, and every later one
					// overwrites Y.
					if(positionX != null)
					{
						positionY = convert(attr, scale);
					} 
					else
					{
						positionX = convert(attr, scale);
					}
				} 
			} while((attr = attr.getNextLexicalUnit()) != null);
	
			if(backgroundColor != null)
			{
				addDeclaration(new CssDeclaration("background-color", backgroundColor, important), declarationlist, scale);
			}
			if(backgroundImage != null)
			{
				addDeclaration(new CssDeclaration("background-image", backgroundImage, important), declarationlist, scale);
			}
			if(backgroundRepeat != null)
			{
				addDeclaration(new CssDeclaration("background-repeat", backgroundRepeat, important), declarationlist, scale);
			}
			if(backgroundAttachment != null)
			{
				addDeclaration(new CssDeclaration("background-attachment", backgroundAttachment, important), declarationlist, scale);
			}
			if(positionX != null)
			{
				addDeclaration(new CssDeclaration("background-position-x", positionX, important), declarationlist, scale);
			} 
			if(positionY != null)
			{
				addDeclaration(new CssDeclaration("background-position-y", positionY, important), declarationlist, scale);
			} 
			return;
		}
		
		if(key.equals("background-position"))
		{
			// Numeric units fill X, then Y, and stop after the second; keywords count only before
			// any number, with top and bottom going to Y, left and right to X, and any other
			// keyword filling Y first and X next.
			Object positionX = null;			// background-position-x
			Object positionY = null;			// background-position-y
			boolean numberSeen = false;
			do{
				String token = attr.toString().toLowerCase();
				if(token.equals("inherit"))
				{
					break;
				} 
				else if(attr.getLexicalUnitType() == LexicalUnit.SAC_INTEGER
						|| attr.getLexicalUnitType() == LexicalUnit.SAC_PIXEL
						|| attr.getLexicalUnitType() == LexicalUnit.SAC_REAL
						|| attr.getLexicalUnitType() == LexicalUnit.SAC_INCH
						|| attr.getLexicalUnitType() == LexicalUnit.SAC_POINT
						|| attr.getLexicalUnitType() == LexicalUnit.SAC_PICA
						|| attr.getLexicalUnitType() == LexicalUnit.SAC_MILLIMETER
						|| attr.getLexicalUnitType() == LexicalUnit.SAC_CENTIMETER)
				{
					numberSeen = true;
					if(positionX != null)
					{
						if(positionY == null)
							positionY = convert(attr, scale);
						break;
					}
					positionX = convert(attr, scale);
				} 
				else 
				{
					if(!numberSeen)
					{
						Object keyword = convert(attr, scale);
						String text = keyword == null ? null : keyword.toString();
						if("top".equalsIgnoreCase(text))
							positionY = keyword;
						else
						if("bottom".equalsIgnoreCase(text))
							positionY = keyword;
						else
						if("left".equalsIgnoreCase(text))
							positionX = keyword;
						else
						if("right".equalsIgnoreCase(text))
							positionX = keyword;
						else
						if(positionY != null)
							positionX = convert(attr, scale);
						else
							positionY = convert(attr, scale);
					}
				} 
			} while((attr = attr.getNextLexicalUnit()) != null);

			// A missing axis defaults to center: "10px" gives X from 10px and Y center, and "top"
			// gives Y top and X center. The second block sees positionY unchanged, so center is
			// never added for both axes.
			if(positionX != null)
			{
				addDeclaration(new CssDeclaration("background-position-x", positionX, important), declarationlist, scale);
				if(positionY == null)
					addDeclaration(new CssDeclaration("background-position-y", "center", important), declarationlist, scale);
			}
			if(positionY != null)
			{
				addDeclaration(new CssDeclaration("background-position-y", positionY, important), declarationlist, scale);
				if(positionX == null)
					addDeclaration(new CssDeclaration("background-position-x", "center", important), declarationlist, scale);
			}
			return;
		}
		
		
		Object declaration;
		// Keys with no precomputed value are converted here, line-height with the leading-slash
		// flag so that it matches the font shorthand.
		if(value == null)
		{
			if(key.equals("line-height"))
				declaration = new CssDeclaration(key, convert(attr, scale, true), important);
			else
				declaration = new CssDeclaration(key, convert(attr, scale), important);
		}
		else
			declaration = new CssDeclaration(key, value, important);

		if (replaceDeclaration(key, (CssDeclaration)declaration, declarationlist))
			return;
			
		// Same growth rule as addDeclaration: 20 extra slots when the array is full.
		if(declarationlist.count == declarationlist.items.length)
		{
			CssDeclaration grown[] = new CssDeclaration[declarationlist.items.length + 20];
			System.arraycopy(declarationlist.items, 0, grown, 0, declarationlist.items.length);
			declarationlist.items = grown;
		}
		declarationlist.items[declarationlist.count++] = (CssDeclaration)declaration;
		
	}
	

	/**
	 * Splits a comma-separated unit chain into family names. The first pass counts commas to size
	 * the array; the second joins identifier and string units with spaces and trims at each comma,
	 * so Times New Roman, serif gives "Times New Roman" and "serif". Units of other types add no
	 * text, and two commas in a row leave an empty name.
	 */
	private static String[] toFamilies(LexicalUnit attr)
	{
		LexicalUnit lexicalunit = attr;
		int countFamilies = 1;
		do {
			if(lexicalunit.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA )
				countFamilies++;
		} while((lexicalunit = lexicalunit.getNextLexicalUnit()) != null);
		
		String familiesnames[] = new String[countFamilies];
		lexicalunit = attr;
		countFamilies = 0;
		familiesnames[countFamilies] = "";
		do {
			if(lexicalunit.getLexicalUnitType() == LexicalUnit.SAC_IDENT ||
					lexicalunit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE )
				familiesnames[countFamilies] += lexicalunit.getStringValue() + " ";
			
			if(lexicalunit.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA )
			{
				familiesnames[countFamilies] = familiesnames[countFamilies].trim();
				countFamilies++;
				familiesnames[countFamilies] = "";
			}
		} while((lexicalunit = lexicalunit.getNextLexicalUnit()) != null);
		familiesnames[countFamilies] = familiesnames[countFamilies].trim();
		return familiesnames;
	}
	
	/**
	 * Looks for the first entry whose name matches propName, ignoring case. A match is replaced
	 * unless it is important and the new one is not; in both cases true is returned, so the caller
	 * does not append and a non-important value never displaces an important one. Null slots are
	 * skipped, and false means no match, so the caller appends.
	 */
	public static final boolean replaceDeclaration(String propName, CssDeclaration decl, DeclarationList declarationlist)
	{
		for (int i = 0; i < declarationlist.count; i++)
		{
			if (declarationlist.items[i] == null)
				continue;
			if (declarationlist.items[i].name.equalsIgnoreCase(propName))
			{	//property found
				if (declarationlist.items[i].important && ! decl.important)
				{	//do not override important one
					return true;
				}
				declarationlist.items[i] = decl;
				return true;
			}
		}
		return false;
	}

	
    /** Expands shorthand notations "margin", "border-width" and "padding". */
	private static final Object expandBox(LexicalUnit attr, boolean important, String propTop, String propRight, String propBottom, String propLeft, DeclarationList declarationlist, double scale)
	{
		// first
		LexicalUnit topLU = skipOperators(attr);
		// Follows the one-to-four value rule: "1px 2px 3px" gives top 1px, right 2px, bottom 3px
		// and left 2px, and a single value fills all four sides. Units skipped by skipOperators do
		// not count as values.
		Object objTop = convert(topLU, scale);
		Object objRight = objTop;		// default: all the same
		Object objBottom = objTop;
		Object objLeft = objTop;	
		// 	second 
		if(topLU != null && (topLU = skipOperators(topLU.getNextLexicalUnit())) != null)
		{
			objRight = convert(topLU, scale);
			objLeft = objRight;
			objBottom = objTop;
			//third
			if(topLU != null && (topLU = skipOperators(topLU.getNextLexicalUnit())) != null)
			{
				objBottom = convert(topLU, scale);
				// 4th
				if(topLU != null && (topLU = skipOperators(topLU.getNextLexicalUnit())) != null)
				{
					objLeft = convert(topLU, scale);
				}
			}
		}

		addDeclaration(new CssDeclaration(propTop, objTop, important), declarationlist, scale);
		addDeclaration(new CssDeclaration(propRight, objRight, important), declarationlist, scale);
		addDeclaration(new CssDeclaration(propBottom, objBottom, important), declarationlist, scale);
		addDeclaration(new CssDeclaration(propLeft, objLeft, important), declarationlist, scale);

		// Returns the conversion of the unit the walk stopped at, which is null once the chain
		// runs out.
		return convert(topLU, scale);
	}
	
	/**
	 * returns either 
	 * --  non operator lexical unit or
	 * -- MINUS NUMBER lexical unit, 
	 * -- NULL if there is no such a lexical unit
	 * @param topLU1 the lexical unit to start from
	 * @return the first unit that is not a dash-prefixed word, or null
	 */
	private static LexicalUnit skipOperators(LexicalUnit topLU1)
	{
		while (null != topLU1)
		{
			// A unit is skipped when its text is at least two bytes long, starts with '-' and has
			// no digit next: -5px is returned, while -moz-x is skipped.
			byte buf[] = topLU1.toString().getBytes();
			if(buf.length < 2 || buf[0] != '-' || Character.isDigit((char)buf[1]))
				return topLU1;	//got
			else
				topLU1 = topLU1.getNextLexicalUnit();
		}
		return null;
	}

	/**
	 * Case-insensitive membership test by linear scan of COLOR_NAMES; "transparent" counts as a
	 * name even though its table value is null.
	 */
	public static boolean isColorName(String name)
    {
        if(name == null)
        	return false;
        else
        {
            name = name.toLowerCase();
            for(int i = 0; i < COLOR_NAMES.length; i++)
                if(COLOR_NAMES[i].equals(name))
                	return true;
        }
        return false;
    }
	
    /** Expands shorthand notations "list-style". */
	private static final void expandListStyle(LexicalUnit attr, boolean important, String propType, String propPosition, String propImage, DeclarationList declarationlist, double scale)
	{
		// all three to be expanded from "list-style"
		String listStyleType = null;		
		String listStylePosition = null;	
		String listStyleImage = null;		
		// Order is free: inside or outside set the position, the first none sets the type and a
		// second none sets the image, a URI sets the image, and any other word overwrites the
		// type.
		do{
			String token = attr.toString().toLowerCase();
			if(token.equals("inside") || token.equals("outside"))
			{
				listStylePosition = token;
			} 
			else if(token.equals("none"))
			{
				if(listStyleType == null)
					listStyleType = token;
				else 
					listStyleImage = token;
			} 
			else if(attr.getLexicalUnitType() == LexicalUnit.SAC_URI)
			{
					listStyleImage = attr.getStringValue();
			} 
			else 	
			{
				// order of these 3 is not enforced						
				listStyleType = token;
			} 
		} while((attr = attr.getNextLexicalUnit()) != null);

		if(listStyleType != null)
		{
			addDeclaration(new CssDeclaration(propType, listStyleType, important), declarationlist, scale);
		}
		if(listStylePosition != null)
		{
			addDeclaration(new CssDeclaration(propPosition, listStylePosition, important), declarationlist, scale);
		}
		if(listStyleImage != null)
		{
			addDeclaration(new CssDeclaration(propImage, listStyleImage, important), declarationlist, scale);
		}
	}
	
	/**
	 * Splits one border value into width, style and color for a single side. Each part is emitted
	 * only when found, so a part that is left out does not replace an existing declaration.
	 */
	private static final void expandBorderSide(LexicalUnit attr, boolean important, String widthProp, String styleProp, String colorProp, DeclarationList declarationlist, double scale)
	{
		String borderStyle = null;
		Object borderWidth = null;
		Object borderColor = null;
		do{
			String token = attr.toString().toLowerCase();
			
			if(token.startsWith("-"))		// dash-prefixed values are skipped
			; 
			else if(attr.getLexicalUnitType() == LexicalUnit.SAC_RGBCOLOR || isColorName(token))
			{
				// rgb units and color names set the color; transparent passes isColorName, but
				// convert returns its text because its table value is null.
				borderColor = convert(attr, scale);
			} 
			else if(token.equals("thin") || token.equals("medium") || token.equals("thick"))
			{
				// Width keywords only fill an empty width, but a later dimension in the last
				// branch overwrites any width.
				if(borderWidth == null)
					borderWidth = token;
			} 
			else
			{
				// none sets width 0 when no width was seen and is also taken as the style; "1px
				// solid red" gives a width from 1px, style solid and color Color(255,0,0).
				if(token.equals("none") && borderWidth == null)
				{
					borderWidth = new Integer(0);
				} 
				if((token.equals("none") ||
					token.equals("dotted") || 
					token.equals("dashed") || 
					token.equals("solid") || 
					token.equals("double") ||
					token.equals("groove") || 
					token.equals("ridge") || 
					token.equals("inset") || 
					token.equals("outset")))
				{
					if(borderStyle == null)
						borderStyle = token;
				} 
				else
					borderWidth = convert(attr, scale);
			}
		} while((attr = attr.getNextLexicalUnit()) != null);
						
		if(borderWidth != null)
			addDeclaration(new CssDeclaration(widthProp, borderWidth, important), declarationlist, scale);
		if(borderStyle != null)
			addDeclaration(new CssDeclaration(styleProp, borderStyle, important), declarationlist, scale);
		if(borderColor != null)
			addDeclaration(new CssDeclaration(colorProp, borderColor, important), declarationlist, scale);
	}
}

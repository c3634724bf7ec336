/*
 * Holds one run of styled text and breaks it into line-sized fragments for layout. The constructor
 * collapses whitespace, applies text-transform and resolves the font. Text appended later is kept
 * in pending parts, which joinPendingText merges before the text is read by hasVisibleText,
 * getText and fitFragment. fitFragment reorders right-to-left text once per layout pass, measures
 * characters with the FontInfo until the width is exceeded, and returns a TextFragment whose
 * nextIndex tells the caller where to resume, or -1 at the end. TextFragment instances read the
 * box's current text and bidiConverter directly, so replacing the text changes what existing
 * fragments return.
 */
package org.wellarel.html.doc;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.wellarel.font.CharClasses;
import org.wellarel.font.FontInfo;
import org.wellarel.html.doc.bidi.BidiConverter;
import org.wellarel.html.util.Base64Decoder;
import org.wellarel.pd4ml.pdf.PD4Device;
import org.wellarel.pd4ml.pdf.PdfGraphics;
import org.wellarel.pd4ml.pdf.PdfTextReplacer;

/**
 *	Holds the parsed text. TextBox knows how to break the text into
 *  TextFragments when it is fitted in a limited space.
 */

public final class TextBox extends BaseBox {
	/**
	 * Text before variable substitution; applyVariables always starts from it, so substitutions
	 * for a new index replace rather than stack on earlier ones.
	 */
	private String displayText = null;
	private String text = null;
	/**
	 * The text-transform style value, reapplied to appended text; the value "base64" also triggers
	 * decoding in joinPendingText.
	 */
	private String tt;
	/**
	 * Set during layout only when the text has right-to-left characters; fragments then read their
	 * substrings through it.
	 */
	private BidiConverter bidiConverter;
	/**
	 * Index of the last applyVariables call that substituted; starts at -1.
	 */
	private short replacementIndex = -1;
	/**
	 * Strings appended but not yet merged into text; null when there are none.
	 */
	private List pendingParts = null;
	/**
	 * Packs four flags as bits: 1 laid out, 2 preserve whitespace, 4 nowrap, 8 break-word.
	 */
	private short stateFlags = 0;
	public TextBox (Container parent, HashMap styles, ElementType type, 
		String text, Document doc, PageContext pageCtx) {
		super (parent, styles, type, doc, pageCtx);
		
		// hide the inherited background color from the TEXT-BOX
		if (parent != null && parent.getType() == TEXT_TYPE 
			&& null == pageCtx.getAttribute("background-color", null)) {
			// The map is cloned before removal, so the map passed in keeps its background-color
			// entry.
			this.styles = (HashMap) styles.clone();
			this.styles.remove("background-color");
		}
		String ws = getWhiteSpace();
		if ("pre".equalsIgnoreCase((String)ws)) {
			setPreserveWhitespace(true);
		}
		if ("nowrap".equalsIgnoreCase((String)ws)){
			setNoWrap(true);
		}
		// word-wrap
		String breakWord = getStyle("word-wrap", (String)null, true);
		if ("break-word".equalsIgnoreCase(breakWord)) {
			setBreakWord(true);
		}
		// break-word overrides nowrap, so a box with both styles wraps.
		if (isBreakWord()) setNoWrap(false);
		
		
		// With "pre" set, collapsing only turns tabs into spaces.
		this.text = collapseWhitespace(text, isPreserveWhitespace());
		tt = getStyle("text-transform", null);
		this.text = applyTextTransform(this.text, tt);

		// A box built without a parent gets its font later, in bindElement or bindFont.
		if (parent != null) {
			resolveFont(null);
		}
		this.displayText = this.text;
	}

	public void bindElement(Container newParent) {
		super.bindElement(newParent);
		// Resolves the font for boxes that were created with a null parent.
		if (fontInfo == null) {
			// the font is resolved once the element is bound
			resolveFont(text);
		}
	}

	/**
	 * Binds like bindElement but takes a font chosen by the caller instead of resolving one, so
	 * each piece made by splitByUnicodeBlock keeps the font picked for its block.
	 */
	private void bindFont(Container newParent, FontInfo fi) {
		super.bindElement(newParent);
		fontInfo = fi;
	}
	
	/**
	 * Splits the text into separate boxes at Unicode block boundaries
	 * when the current font cannot display all of it.
	 * @return the boxes replacing this one, or null when no split is needed
	 */
	public ArrayList splitByUnicodeBlock(){
		// fontInfo must already be set; it is dereferenced here.
		if( text.length() == 0 || fontInfo.canDisplay(text))
			return null;
		
		Character.UnicodeBlock compText = null, lastText = null;
		ArrayList paragraphs = null;		
		int position = 0;
		
		compText = lastText = Character.UnicodeBlock.of( text.charAt(position) ); // first character of a new element

		for (int i=1; i < text.length(); i++) { // the first character is already added
			char ch = text.charAt(i);
			// Soft hyphens never start a new piece.
			if (ch == '\u00AD') {
				continue;
			}

			// On a right-to-left character the loop stops; if a split already happened, everything
			// from position onward, including that character, becomes the last piece.
			if(!PD4Device.isVersionOlder14()){
			
				final byte directionality = Character.getDirectionality(ch);
				if(directionality==Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
					|| directionality==Character.DIRECTIONALITY_RIGHT_TO_LEFT
					|| directionality==Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
					|| directionality==Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
						// right-to-left text ends the splitting
						break;
					}
			}
			compText = Character.UnicodeBlock.of(ch);
			
			// A block change at i closes the piece from position up to i. Example: "abc" followed
			// by two Han characters changes block at i=3, giving a Latin box "abc" and then the
			// rest.
			if( compText != lastText) {
				
				// create and add a new element
				if( paragraphs == null)
					paragraphs = new ArrayList();

				// Collects every character of the whole text that lies in the closing piece's
				// block, not only the piece, to test whether the font can show that block.
				String requiredFont = ""; // characters of the current block
				for(int j=0; j < text.length(); j++) {
					ch = text.charAt(j);
					if(lastText == Character.UnicodeBlock.of(ch))
						requiredFont = "" + requiredFont + ch;
				}
				// The new box has no parent, so its constructor resolves no font; bindFont
				// supplies it just below.
				TextBox s2 = new TextBox(null, styles, getType(), text.substring(position, i), getDocument(), pageContext);
				FontInfo fi = this.fontInfo;
				if (!fi.canDisplay(requiredFont)) {
					fi = findFallbackFont(requiredFont);
				}
				s2.bindFont(getParent(), fi);
				paragraphs.add(s2);
				
				// move to next position - to prepare splitting
				position = i;
				lastText = compText;
			}

		}
		if( paragraphs != null) {
			// the rest of the text becomes the last element
			String requiredFont = ""; // characters of the current block
			for(int j=0; j < text.length(); j++) {
				char ch = text.charAt(j);
				if(lastText == Character.UnicodeBlock.of(ch))
					requiredFont = "" + requiredFont + ch;
			}
			TextBox s2 = new TextBox(null, styles, getType(), text.substring(position), getDocument(), pageContext);
			FontInfo fi = this.fontInfo;
			if (!fi.canDisplay(requiredFont)) {
				fi = findFallbackFont(requiredFont);
			}
			s2.bindFont(getParent(), fi);
			paragraphs.add(s2);
		} else if( !fontInfo.canDisplay(text)) {
			// no split happened, so look for a font for the whole text
			resolveFont(text); 
		}
		
		return paragraphs;
	}
	public String toString () {
		return "ContentElement(" + getType() + ") [" + text + "] " + styles;
	}

	//================= TEXT methods ==================

	/**
	 * Adds a space to the end of the text while defering it from
	 * the real string operation.
	 */
	public void appendSpace() {
		// Pending parts are only concatenated by joinPendingText, which avoids rebuilding the
		// string on every append.
		if (pendingParts == null) pendingParts = new ArrayList();
		pendingParts.add(" ");
	}

	/**
	 * Stores the text and marks it as not laid out,
	 * but does NOT reset the FontInfo.
	 */
	public void setText(String text){
		pendingParts = null;
		// Pending parts are discarded. Clearing the laid-out flag makes the next fitFragment redo
		// the bidi reordering.
		this.text = collapseWhitespace(applyTextTransform(text, tt), isPreserveWhitespace());

		displayText = this.text;
		setLaidOut(false);
	}
	public void appendText (String s) {
		// The transform is applied now; collapsing waits for the join and runs over the whole
		// text, so whitespace on both sides of a part boundary becomes one space.
		s = applyTextTransform(s, tt);

		if (pendingParts == null) pendingParts = new ArrayList();

		pendingParts.add(s);
	}

	private void joinPendingText() {
		if (pendingParts == null || pendingParts.isEmpty()) return;
		int totalLength = 0;
		for (Iterator i = pendingParts.iterator(); i.hasNext(); ) {
			String chunk = (String) i.next();
			totalLength += chunk.length();
		}
		// Sized for the existing text plus all parts, with a small margin.
		StringBuffer sb = new StringBuffer(totalLength + (text == null? 0 : text.length()) + 16);
		sb.append(text);

		for (Iterator i = pendingParts.iterator(); i.hasNext(); ) {
			String pendingText = (String) i.next();
			sb.append(pendingText);
		}

		pendingParts.clear();
		pendingParts = null;
		// Collapsing runs on the joined string.
		text = collapseWhitespace(sb.toString(), isPreserveWhitespace());

		// base64 decoding support
		if ("base64".equalsIgnoreCase(tt)) {
			byte[] b = Base64Decoder.decode(text);
			// When the decoded bytes start with 0x0e and there are more than 7, bytes 6 and 7 give
			// a little-endian length and that many bytes after offset 14 are kept. Example:
			// b[6]=3, b[7]=0 gives uchLen 3 and beg 17, keeping bytes 14 to 16.
			if (b != null && b.length > 7 && b[0] == 0x0e){
				int uchLen = b[6] & 0xff;
				uchLen += ((int)b[7] & 0xff) * 256;
				int beg = 0x0e + uchLen;
				text = text.substring(0x0e, beg);
				byte[] c = new byte[beg-0x0e];
				System.arraycopy(b, 0x0e, c, 0, c.length);
				// replace the 0x81 bytes by "?"
				for (int i=0;i<c.length;i++) {
					if (c[i] == -127) {
						c[i] = 63;
					}
				}
				b = c;
			}
			try {
				new String(b, "UTF-8");
				// The text is rebuilt from the bytes with the platform default charset.
				text = new String(b);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		// Keeps displayText in step, so applyVariables substitutes into the joined text.
		displayText = text;
	}

	public boolean hasVisibleText() {
		
		// Preserved whitespace counts as visible even when the text is blank or empty; pending
		// parts are not joined on this path.
		if(isPreserveWhitespace()) 
			return true;
		
		// the deferred text parts are joined first
		joinPendingText();

		for(int i=0; i < text.length(); i++) {
			if(!Character.isWhitespace(text.charAt(i)))
				return true;
		}

		return false;
	}

	public Font getFont() {
		return fontInfo.getFont();
	}
    
    public Color getColor() {
        return getStyle("color", Color.black, true);
    }

    public Color getBackgroundColor() {
        return getStyle("background-color", (Color)null, false);
    }
	
	/**
	 * top and bottom are the font height and line height. Zero font metrics fall back to fractions
	 * of the line height. Example: ascent 10, descent 3, top 14, bottom 20 gives verticalSpacing
	 * 7, halfVSpace 3-1+3=5 and baseline 15.
	 */
	public static int computeBaseline(FontInfo fi, int top, int bottom) {
		int ascent = fi.getAscent();
		if (ascent == 0) ascent = top + bottom/3;
		int descent = fi.getDescent();
		if (descent == 0) descent = bottom/3;
		int verticalSpacing = bottom - ascent - descent;

        int halfVSpace = verticalSpacing/2 - 1;
        
        halfVSpace += (bottom - top)/2;
        
        int baseline = ascent + halfVSpace;
		
		return baseline;
	}

	// index position is the char index from start
	public TextFragment fitFragment(int index, int width, boolean skipLeadSpace, boolean svgInside, boolean noBreak){

		// Parts are joined first so the length checks below see the full text.
		joinPendingText();

		if (fontInfo == null) {
			resolveFont(text);
		}

		// reorder right-to-left text once
		if (!isLaidOut()) {
			bidiConverter = null;
			if (text != null && text.length() > 0 && hasRtlChars(text)) {
				bidiConverter = new BidiConverter(
					text, getDocument().isRtl());
				text = bidiConverter.convert();
			}
			setLaidOut(true);
		}


		boolean noWrap = noBreak | isNoWrap();
		// This clears preserve-whitespace on the box for good, not only for this call.
		if (isBreakWord()) setPreserveWhitespace(false);

		int totalHeight = getFontHeight();
		int lineHeight = getHeight();
		// Fragments receive lineHeight in the ascent slot and baseline in the descent slot, so a
		// fragment's getAscent returns the line height and getDescent the baseline.
		int baseline = computeBaseline(fontInfo, totalHeight, lineHeight);

		// vertical shift for sub- and superscript
		int baselineShift = 0;

		// With zero width and SVG content, a placeholder (-1,-1) is returned with nextIndex equal
		// to index, so the caller resumes at the same position.
		if (width == 0 && svgInside) {
			return new TextFragment(this, -1, -1, 0, lineHeight, baseline, baselineShift, index);
		}

		// Empty text gives a placeholder with nextIndex -1, which marks the end.
		if (text.length() == 0) {
			return new TextFragment(this, -1, -1, 0, lineHeight, baseline, baselineShift, -1);
		}

		String valign = getStyle("vertical-align", "baseline");
		if (valign != null) {
			if (valign.equalsIgnoreCase("sub")){
				// Subscript moves the text down by half the font height and grows the line when
				// the shifted descent passes it. Example: totalHeight 12, baseline 10, descent 3
				// gives shift 6 and devi 19, so a line height of 16 becomes 19.
				baselineShift = totalHeight/2;
				int devi = baseline + fontInfo.getDescent() + baselineShift;
				if (devi > lineHeight) lineHeight += devi - lineHeight;
			} else if (valign.equalsIgnoreCase("super")) {
				baselineShift = -totalHeight/2;
				// Superscript moves up by half the font height. When the shifted top goes above
				// zero, baseline and line height both grow by the overshoot. Example: baseline 10,
				// ascent 9, shift -6 gives devi -5, so the baseline becomes 15.
				int devi = baseline - fontInfo.getAscent() + baselineShift;
				if (devi < 0) {
					baseline -= devi;
					lineHeight -= devi;
				}
			}
		}

		if (index >= text.length()){
			// The out-of-range index is only logged; processing continues.
			log("index: " + index + ", content='" + text + "'");
		}

		// a single punctuation character
		if (!skipLeadSpace && index == 0 && text.length() == 1) {
			char ch = text.charAt(index);
			// A lone punctuation mark is returned at full width even if it is wider than width.
			if (ch == ',' || ch == '.' || ch == ';' || ch == ':' || ch == '!' || ch == '?') {
				int stringWidth = fontInfo.stringWidth("" + text.charAt(index));
				return new TextFragment(this, 0, 1, stringWidth, lineHeight, baseline, baselineShift, -1);
			}
		}

		if (skipLeadSpace && text.charAt(index) == ' '){
			// A text that is a single space returns a fragment holding just that space.
			if (text.length() == 1) { // whitespace only content
				int spaceWidth = fontInfo.stringWidth(" ");
				return new TextFragment(this, 0, 1, spaceWidth, lineHeight, baseline, baselineShift, -1);
			}
			index++;
		}
		// last is the exclusive end of the longest prefix found to fit and lastw its width;
		// spaceAdded means the character at last is a space that belongs to neither this fragment
		// nor the next.
		int last = index;   // end of the last position that fits
		int lastw = 0;
		boolean spaceAdded = false;

		StringBuffer sb = new StringBuffer();
		for (int i = index; i < text.length(); i++) {
			char ch = text.charAt(i);
            char nextChar = (i == text.length() - 1) ? 0 : text.charAt(i + 1);

			if (!noWrap && ch == '\u00AD'){

				String s = sb.toString();

				int stringWidth = fontInfo.stringWidth( "" + s + '-');

				int plainWidth = fontInfo.stringWidth(s);

				// The first soft hyphen whose prefix plus '-' fits ends the fragment, even if more
				// text would fit after it. The fragment width excludes the hyphen, and the width
				// including it is kept for skipSoftHyphen.
				if (stringWidth < width ) {
					// index of the next char after the soft hyphen
					int lastIndex = i + 1; 
					if (lastIndex >= text.length()){
						// the break is at the end of the input text
						lastIndex = -1;
					}
					return new TextFragment(this, index, i, plainWidth, lineHeight, baseline, baselineShift, lastIndex, (short)stringWidth);
				} else {

					// i is an absolute index, so this only holds when fitting starts at position
					// 0.
					if (i == 0) {
						// one element wide
						return new TextFragment(this, 0, 1, stringWidth, lineHeight, baseline, baselineShift, 1);
					} else if (last == index && svgInside) {
						// cannot split here, so an empty fragment will be returned
						return new TextFragment(this, -1, -1, 0, lineHeight, baseline, baselineShift, index);
 					} else if (skipLeadSpace && last == index) {
 						// Nothing has fit yet and skipLeadSpace is set, so the overflowing piece
 						// is taken whole; without skipLeadSpace last stays at index and the
 						// fragment is empty.
 						last = i+1;
 						lastw = stringWidth;
 						spaceAdded = false;
 					}
 					break;
				}
			}

			if (i !=  text.length() - 1) {
				// check for a breakable position after this character
				if (!noWrap && canBreakBetween(ch, nextChar)) {
					sb.append("" + ch);
					int stringWidth = fontInfo.stringWidth(sb.toString());
					if (stringWidth > width) {
						// check for line overflow
						if (i == 0) {
							// one char wide
							return new TextFragment(this, 0, 1, stringWidth, lineHeight, baseline, baselineShift, 1);
						} else if (last == index && svgInside) {
							// cannot split here, so an empty fragment will be returned
							return new TextFragment(this, -1, -1, 0, lineHeight, baseline, baselineShift, index);
						} else if (skipLeadSpace && last == index) {
							last = i+1;
							lastw = stringWidth;
							spaceAdded = false;
						}
						break;
					} else {
						last = i+1; // incr by 1: include the char to the result
						lastw = stringWidth;
						spaceAdded = false;
					}
				} else if (noWrap || ch != ' ' && ch != '\u3000') {
					sb.append("" + ch);
					// break-word measures each added character only while no break point has fit
					// yet, and breaks before the character that overflows; i != index keeps at
					// least one character.
					if (isBreakWord() && last == index) {
						String s = sb.toString();
						if (fontInfo.stringWidth(s) > width && i != index) {
							// break inside the word
							last = i;
							lastw = fontInfo.stringWidth(s.substring(0, s.length() -1));
							spaceAdded = false;
							break;
						}
					}
				} else { // (ch == ' ')
					// At a space, the text before it is measured. If it fits, last excludes the
					// space and spaceAdded lets nextIndex skip it, but the space stays in sb so
					// later widths include it.
					int stringWidth = fontInfo.stringWidth(sb.toString());
					if (stringWidth > width) {
						if (last == index && svgInside) {
							return new TextFragment(this, -1, -1, 0, lineHeight, baseline, baselineShift, index);
						} else if (skipLeadSpace && last == index) {
							last = i;
							lastw = stringWidth;
							spaceAdded = false;
						}
						break;
					}
					last = i; // exclude the character from the result
					sb.append(ch);
					lastw = stringWidth;
					spaceAdded = true;
				}

				continue;
			}

			// the last character
			int stringWidth;
			// A trailing space that would not fit after the text ends the fragment before the
			// space.
			if (ch == ' ') {
				stringWidth = fontInfo.stringWidth(sb.toString());
				if (stringWidth <= width) {
					if (stringWidth + getSpaceWidth() > width) {
						last = i;
						lastw = stringWidth;
						spaceAdded = false;
						break;
					}
				}
			}

			// this append must be after the check above
			sb.append("" + ch);
			stringWidth = fontInfo.stringWidth(sb.toString());
			if (stringWidth > width){

				if (i == 0) {
					return new TextFragment(this, 0, 1, stringWidth, lineHeight, baseline, baselineShift, -1);
				} else if (last == index && svgInside) {
					return new TextFragment(this, -1, -1, 0, lineHeight, baseline, baselineShift, index);
				} else if (skipLeadSpace && last == index) {
					last = i+1;
					lastw = stringWidth;
					spaceAdded = false;
				}
			} else {
				last = i+1;
				lastw = stringWidth;
				spaceAdded = false;
			}
			break;
		}


		// get the end index and shift one position right in case of space
		int next = last + (spaceAdded? 1: 0);
		// -1 marks the end of the text
		if (next >= text.length()) next = -1;

		return new TextFragment(this, index, last, lastw, lineHeight, baseline, baselineShift, next);
	}

    /**
     * nextChar is 0 at the end of the text. Apart from '-', breaks are allowed only when either
     * character lies between U+3000 and U+9FFF, and not after an opening bracket or quote, nor
     * before closing punctuation, a small kana or an iteration mark.
     */
    public static boolean canBreakBetween(char ch, char nextChar) {
        if (ch == '-')
            return true;
        if ((ch >= 12288 && ch <= 40959) || (nextChar >= 12288 && nextChar <= 40959)) {
            if (CharClasses.isOpenBracket(ch) || CharClasses.isQuote(ch)) {
                return false;
            }
            if (nextChar != 0 && (CharClasses.isClosePunct(nextChar)
                    || CharClasses.isSmallKana(nextChar) || CharClasses.isIterationMark(nextChar)))
                return false;

            return true;
        }
        return  false;
    }

	/**
	 * Collapses each whitespace run into a single space, or only replaces
	 * tabs by spaces when all whitespace is kept.
	 * @return collapsed text
	 */
	public static String collapseWhitespace(String s, boolean keepAll) {

		if (s.length() < 1)
			return s;

		// With keepAll, only tabs change; a string without tabs is returned as is.
		if (keepAll) {
			// just replace tabs
			if (s.indexOf('\t') < 0) return s;
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<s.length(); i++) {
				char c = s.charAt(i);
				if (c == '\t') {
					sb.append(' ');
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}

		StringBuffer collapsedS = new StringBuffer(s.length());

		boolean collapsed = false;
		// ls is the start of the current non-whitespace run and collapseChars tells whether that
		// run is still open.
		int ls = -1;
		boolean collapseChars = false;
		for (int i=0; i<s.length(); i++) {
			if (!Character.isWhitespace(s.charAt(i))) {
				// character
				if (!collapseChars) {
					// new beginning
					ls = i;
					collapseChars = true;
				}
			} else {
				// whitespace detected
				if (!Character.isWhitespace(s.charAt(i))) {
					continue;
				} else {
					// whitespaces
					collapsed = true;
					// Only whitespace at index 0 writes the leading space, so a run of leading
					// whitespace becomes one space. Example: "  a \n b" becomes " a b".
					if (i == 0) {
						// starting whitespace
						collapsedS.append(' ');
					} else {
						// middle whitespace
						if (collapseChars) {
							collapsedS.append(s.substring(ls, i));
							collapsedS.append(' ');
						}
						collapseChars = false;
					}
				}
			}
		}
		// A non-empty string made only of whitespace collapses to a single space.
		if (ls < 0) {
			// whitespace only
			return " ";
		}
		// A string with no whitespace is returned unchanged.
		if (collapsed == false) return s;

		// the end
		if (collapseChars) collapsedS.append(s.substring(ls));
		return collapsedS.toString();
	}

	public int getSpaceWidth() {
        return fontInfo.charWidth(' ');
    }

	public int measureText(String text) {
        return fontInfo.stringWidth(text);
    }

	public FontInfo getFontInfo(){
		return fontInfo;
	}

	public String getText() {
		joinPendingText();
		return text;
	}

	public void updateFont(FontInfo newFont){
		// The font is replaced only when the new font's fallback is the current font; any other
		// font is ignored.
		if (newFont.getFallback() == fontInfo) {
			fontInfo = newFont;
		}
	}

	public void applyVariables(Map variables, int newIndex) {
		// Substitution runs again only for a new index. Each key k replaces "$[k]" in displayText;
		// for example "Page $[page]" with page=3 becomes "Page 3". The result goes into text,
		// while displayText keeps the placeholders.
		if (newIndex != replacementIndex) {
			String s = displayText;
			for (Iterator i = variables.keySet().iterator(); i.hasNext(); ) {
				String k = (String) i.next();
				String v = (String) variables.get(k);
				// placeholders have the form $[KEY]
				s = PdfTextReplacer.replace(s, "$[" + k + "]", v);
			}
			text = s;
			replacementIndex = (short) newIndex;
			setLaidOut(false); // to reset the directionality
		}
	}

	/**
	 * Only one transform applies, since tt is compared whole. capitalize upper-cases a letter at
	 * the start or after a non-letter: "o'neil x2y" becomes "O'Neil X2Y".
	 */
	private static String applyTextTransform(String s, String tt) {
		if (tt != null && s != null && s.length() > 0) {
			if ("uppercase".equalsIgnoreCase(tt)) {
				s = s.toUpperCase();
			}
			if ("lowercase".equalsIgnoreCase(tt)) {
				s = s.toLowerCase();
			}
			if ("capitalize".equalsIgnoreCase(tt)) {
				StringBuffer sb = new StringBuffer();
				for (int i=0; i<s.length(); i++) {
					char c = s.charAt(i);
					if (i == 0 || !Character.isLetter(s.charAt(i-1))) {
						if (Character.isLetter(c)) c = Character.toUpperCase(c);
					}
					sb.append(c);
				}
				s = sb.toString();
			}
		}
		return s;
	}

	private boolean hasRtlChars(String text) {
		for(int i=0; i<text.length(); i++){
			char c = text.charAt(i);
			// Hebrew, Arabic, Syriac and Thaana blocks
			if (c >= 0x0590 && c <= 0x07bf){
				return true;
			}
		}
		return false;
	}

	public boolean isLaidOut() {
		// The setters below clear a bit by masking with its complement and leave the other flags
		// unchanged.
		return (stateFlags & 0x1) > 0;
	}
	public void setLaidOut(boolean value) {
		if (value) {
			stateFlags |= 1;
		} else {
			stateFlags &= 0xFFFE;
		}
	}
	public boolean isPreserveWhitespace() {
		return (stateFlags & 0x2) > 0;
	}
	public void setPreserveWhitespace(boolean value) {
		if (value) {
			stateFlags |= 2;
		} else {
			stateFlags &= 0xFFFD;
		}
	}
	public boolean isNoWrap() {
		return (stateFlags & 0x4) > 0;
	}
	public void setNoWrap(boolean value) {
		if (value) {
			stateFlags |= 4;
		} else {
			stateFlags &= 0xFFFB;
		}
	}
	public boolean isBreakWord() {
		return (stateFlags & 0x8) > 0;
	}
	public void setBreakWord(boolean value) {
		if (value) {
			stateFlags |= 8;
		} else {
			stateFlags &= 0xFFF7;
		}
	}
	//================ Model ===================

	/**
	 * Represents the piece of text that is fitted in a limited text area.
	 */
	public final class TextFragment  {
		/**
		 * Both indexes are -1 for a placeholder; nextIndex -1 means the text is used up.
		 */
		private int startIndex = 0;
		private int endIndex = 0;
		private int width = 0;
		private short ascent = 0;
		private short descent = 0;
		private int nextIndex = -1;
		// for super- or subscript
		private short baselineShift = 0;

		// width including the hyphen at a soft hyphen break
		private short hyphenWidth = -1;

		private TextBox owner = null;

		public TextFragment(TextBox owner, int startIndex, int endIndex, int width, int ascent, int descent, int baselineShift, int nextIndex) {
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.width = width;
			this.ascent = (short)ascent;
			this.nextIndex = nextIndex;
			this.owner = owner;
			this.descent = (short)descent;
			this.baselineShift = (short)baselineShift;
		}

		public TextFragment(TextBox owner, int startIndex, int endIndex, int width, int ascent, int descent, int baselineShift, int nextIndex, short shyLength){
			this(owner, startIndex, endIndex, width, ascent, descent, baselineShift, nextIndex);
			hyphenWidth = shyLength;
		}

		public String toString() {
			
			return "'" + getText() + "'";
		}

		public int getAscent() {
			
			return ascent;
		}

		public int getWidth() {
			
			return width;
		}

		public boolean isEmpty() {
			// Placeholders (-1,-1) also count as empty.
			return startIndex == endIndex;
		}

		public boolean isPlaceholder() {
			return startIndex < 0;
		}

		public boolean isWhitespaceOnly() {
			// Preserved text never counts as whitespace-only.
			if (isPreserveWhitespace()) {
				// collapsing not done
				return false;
			}
			for (int i=startIndex; i<endIndex; i++) {
				if (!Character.isWhitespace(text.charAt(i))) {
					return false;
				}
			}
			return true;
		}

		public String getText() {
			try {
				if (isEmpty()) {
					return "";
				} else if (bidiConverter != null) {
					return bidiConverter.substring(startIndex, endIndex);
				} else {
					return text.substring(startIndex, endIndex);
				}
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
				return "";
			}
		}

		public int getNextIndex() {
			
			return nextIndex;
		}

		public Color getColor() {
			
			return owner.getColor();
		}

        public Color getBackgroundColor() {
            return owner.getBackgroundColor();
        }

		public int getDescent() {
			
			return descent;
		}

		public boolean isPreserveWhitespace() {
			
			return TextBox.this.isPreserveWhitespace();
		}

		/**
		 * Drops one trailing space by shrinking endIndex and returns its width for the caller to
		 * subtract; the width field itself is unchanged. It reads text directly even when a bidi
		 * converter exists.
		 */
		public int trimTrailingSpace() {
			
			if (isEmpty()) {
				return 0;
			} else {
				String s = text.substring(startIndex, endIndex);
				int last = s.length() - 1;
				if (last < 0) {
					return 0;
				}
				if (s.charAt(last) == ' ') {
					endIndex--;
					return owner.getSpaceWidth();
				} 
				return 0;
			}
		}

		public Font getFont() {
			
			return owner.getFont();
		}

		public int getBaselineShift() {
			
			return baselineShift;
		}

		public int getSpaceWidth() {
			
			return owner.getSpaceWidth();
		}
		
		public int measureText(String s) {
			return owner.measureText(s);
		}
		

		/**
		 * Counts only U+0020, not other whitespace.
		 */
		public int countSpaces() {
			
			int result = 0;
			for (int i=startIndex; i<endIndex; i++) {
				if (text.charAt(i) == ' ') result++;
			}
			return result;
		}
		
		public Document getDocument() {
			
			return owner.getDocument();
		}

		public FontInfo getFontInfo() {
			
			return owner.getFontInfo();
		}
		
		public TextBox getOwner() {
			
			return owner;
		}

		public int getDecoration() {
			// Returns 1 for underline, 2 for line-through and 0 otherwise; a value listing several
			// decorations gives 0 because the whole string is compared.
			String s = owner.getStyle("text-decoration", (String)null, false);
			if ("underline".equalsIgnoreCase(s)) {
				return 1;
			} else if ("line-through".equalsIgnoreCase(s)) {
				return 2;
			}
			return 0;
		}
		
		public boolean hasHyphen(){
			return hyphenWidth > 0;
		}

		/**
		 * If the character at endIndex is a soft hyphen, the fragment grows over it, takes the
		 * width including the hyphen, and returns the added width. Example: width 40 and
		 * hyphenWidth 46 give 6. Any exception, such as endIndex at the end of the text, is
		 * printed and gives 0.
		 */
		public int skipSoftHyphen(){
			try{// include a soft hyphen following the fragment
				char c;
				if (bidiConverter != null) {
					String s = bidiConverter.substring(endIndex, endIndex + 1);
					c = s.charAt(0);
				} else {
					c = text.charAt(endIndex);
				}
				if (c != 0xAD) {
					return 0;
				}

				int shyOverlap = hyphenWidth - width;
				width = hyphenWidth;
				endIndex++;
				return shyOverlap;
			} catch(Exception e){
				e.printStackTrace();
				return 0;
			}
		}
	}

	public void drawText(int logicalX, int y, Rectangle html4t, Graphics g) {
        final boolean isHyperlinked = g instanceof PdfGraphics;
        
        // Drawing happens only on PdfGraphics; other Graphics get nothing.
        if (!isHyperlinked) return;
        
        // try if the fragment is a link

		String href = null;
		if (!this.getDocument().isDisableHyperlinks()) {
			href = getHref();
			URL base = getDocument().getBase();
			String strBase = base.toString().toLowerCase();
			// A relative href is resolved against the document base only when the base is http or
			// https; a malformed result leaves href as it was.
			if (strBase.startsWith("http:")||strBase.startsWith("https:")){
				try {
					href = (new URL(base, href)).toString();
				} catch (MalformedURLException mex) {
					// keep the link as it is
				}
			}
		}
        
		if (href != null) {
			((PdfGraphics)g).beginLink(href);
        }
        // get the text and set the font's color
        String drawText = this.getText();
        // Color and font are set only for non-blank text; blank text is drawn with the current
        // graphics state.
        if(!"".equals(drawText.trim()) ) {
	        g.setColor(this.getColor());
			g.setFont(getFont());
        }

		g.drawString(drawText, logicalX, y);
        
        
        if (isHyperlinked && href != null) {
        	((PdfGraphics)g).endLink();
        }
    }
}

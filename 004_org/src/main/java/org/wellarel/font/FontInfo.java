/*
 * Font metrics that measure text from one of three sources: fixed tables of relative character
 * widths, TrueType advance widths, or the AWT metrics of a resolved font, depending on which
 * constructor built the object. The first constructor resolves a family name and, when names are
 * treated as generic families, picks a width table by family kind and style. The second loads font
 * files through FontLoader, can search a fallback list for a font able to show sample text, and
 * records in bold and italic flags a style the loaded face lacks. measureString, charAdvance and
 * wrapText choose among the same sources, and the FontMetrics overrides round their results to
 * whole pixels.
 */
package org.wellarel.font;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.CharacterIterator;

import org.wellarel.html.doc.TextBox;

public class FontInfo extends FontMetrics
{
    /**
     * Holds the integer size passed to a constructor; every relative width is multiplied by it.
     */
    private float size;
    private String familyName;
    private int style;
    private boolean italic;
    private boolean bold;

    /**
     * AWT metrics for the resolved font; they answer ascent, descent, leading and max advance, and
     * widths when neither a table nor TrueType data exists.
     */
    private FontMetrics baseMetrics;
    private FontInfo fallback;

    /**
     * Set only by the second constructor when forcePDF is true; its widths are in thousandths of
     * the font size.
     */
    private TrueType trueType;

    /**
     * Candidate lists tried in order by the test-text search in the second constructor;
     * pickFallbackFonts picks one of the three.
     */
    private static String[] serifFonts = {"Times New Roman", "MS Mincho", "MingLiU", "SimSun", "Mangal", "David", "Batang", "Wingdings", "Symbol",
                                          "Lucida Sans Regular"};
    private static String[] sansFonts = {"Arial", "MS Gothic", "MingLiU", "SimSun", "Mangal", "David", "Gulim", "Wingdings", "Symbol",
                                         "Lucida Sans Regular"};
    private static String[] monoFonts = {"Courier New", "MS Gothic", "MingLiU", "SimSun", "Mangal", "David", "GulimChe", "Wingdings", "Symbol",
                                         "Lucida Sans Regular"};

    private boolean monospace = false;

    // relative character widths (in units of the font size) for codes 0..255
    private double[] charWidths;

    /**
     * Leaves the width table null when isFamilyName is false, so that object measures with AWT
     * metrics; when isFamilyName is true a table is always chosen and used for every width.
     */
    public FontInfo(String[] fontFamilies, int style, int size, boolean isFamilyName)
    {
        // The base class gets no font; the inherited font field is assigned below, and every
        // metric is answered by baseMetrics or the width table instead.
        super((Font) null);
        String fontName = null;
        if (! isFamilyName) {
            boolean didFindFont = false;
            for (int i = 0; fontFamilies != null && i < fontFamilies.length; i++) {
                // AWT substitutes another family for a name it does not know, so a
                // case-insensitive match between getFamily and the requested name shows the font
                // is really installed; otherwise the next entry is tried.
                font = new Font(fontFamilies[i] , style, size);
                if (font.getFamily().equalsIgnoreCase(fontFamilies[i])) {
                    didFindFont = true;
                    fontName = fontFamilies[i];
                    break;
                }
            }
            if (! didFindFont) {
                // A null array becomes one holding a single null, which takes the default serif
                // name.
                if (fontFamilies == null)
                    fontFamilies = new String[1];
                if (fontFamilies[0] == null)
                    fontName = "Times New Roman";
                else {
                    fontName = FontLoader.resolveFamilyName(fontFamilies[0]);
                    if (fontName == null)
                        fontName = "Times New Roman";
                }
                font = new Font(fontName, style, size);
            }
            familyName = fontName;
        } else {
            String fam = null;
            // Stops at the first lower-cased entry that starts with one of the generic prefixes;
            // when none matches, fam is left holding the last entry, so the last family,
            // lower-cased, is resolved.
            for (int i = 0; i < fontFamilies.length; i++) {
                fam = fontFamilies[i];
                fam = fam.toLowerCase();
                if (fam.startsWith("times") || fam.startsWith("tms") ||
                     fam.startsWith("courier") || fam.startsWith("helv") ||
                     fam.startsWith("arial") || fam.startsWith("serif") ||
                     fam.startsWith("sansserif") || fam.startsWith("monospace")) {
                     break;
                }
            }
             if (fam == null) {
                fam = fontFamilies[0];
                familyName = FontLoader.resolveFamilyName(fam);
            } else {
                familyName = FontLoader.resolveFamilyName(fam);
            }

            if (familyName == null)
                familyName = "Times New Roman";

            // Serif-like prefixes select the serif tables, courier or monospace a uniform table,
            // and any other name the sans tables; in each style switch an unknown style value is
            // treated as plain.
            String lowerName = familyName.toLowerCase();
            if (lowerName.startsWith("times") ||
                lowerName.startsWith("tms") ||
                lowerName.startsWith("serif")) {
                switch (style) {
                    case Font.BOLD:
                        charWidths = CharClasses.serifBold;
                        break;
                    case Font.ITALIC:
                        charWidths = CharClasses.serifItalic;
                        break;
                    case Font.BOLD + Font.ITALIC:
                        charWidths = CharClasses.serifBoldItalic;
                        break;
                    case Font.PLAIN:
                    default:
                        charWidths = CharClasses.serifPlain;
                }
            } else if (lowerName.startsWith("courier") ||
                       lowerName.startsWith("monospace")) {
                // Every code gets 0.6 font sizes, e.g. ten characters at size 10 measure 60
                // pixels.
                monospace = true;
                charWidths = new double[256];
                for (int i = 0; i < 256; i++) {
                    charWidths[i] = 0.6;
                }
            } else {
                switch (style) {
                    case Font.BOLD:
                        charWidths = CharClasses.sansBold;
                        break;
                    case Font.ITALIC:
                        charWidths = CharClasses.sansItalic;
                        break;
                    case Font.BOLD + Font.ITALIC:
                        charWidths = CharClasses.sansBoldItalic;
                        break;
                    case Font.PLAIN:
                    default:
                        charWidths = CharClasses.sansPlain;
                }
            }

            // The AWT font is built from the lower-cased resolved name; widths still come from the
            // table, while this font supplies ascent, descent, leading and max advance.
            font = new Font(lowerName, style, size);
        }
        baseMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
        this.size = size;
        this.style = style;
    }

    /**
     * With test text and forcePDF, a fallback list is searched for a font that can show the text;
     * with test text and no forcePDF, a system font is resolved as in the first constructor and
     * always accepted; otherwise, or when the search fails, FontLoader loads the families with
     * style degradation. No width table is set here.
     */
    public FontInfo(String[] fontFamilies, int style, int size, String basePath, boolean forcePDF, boolean forceLocal, String test) throws FileNotFoundException
    {
        super((Font) null);
        boolean didFindFont = false;
        if (test != null) {
            if (forcePDF) {
                // try the fallback fonts until one can display the test text
                String[] newFonts = pickFallbackFonts(fontFamilies);
                Font f = null;
                for (int i = 0; i < newFonts.length; i++) {
                    f = FontLoader.loadFont(basePath, new String[]{newFonts[i]}, Font.PLAIN, size, forcePDF, forceLocal);
                    if (f != null && f.canDisplayUpTo(test) < 0) {
                        didFindFont = true;
                        break;
                    }
                }
                // The requested style is never loaded on this path, only recorded, e.g. a BOLD
                // request sets bold to true on the plain face; if no candidate fits, the
                // FontLoader path below runs with the original families.
                if (didFindFont) {
                    font = f;
                    trueType = FontLoader.getTrueTypeFont(font.getName().toLowerCase());
                    baseMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
                    this.size = size;
                    familyName = font.getName();
                    this.style = style;
                    monospace = familyName.toLowerCase().startsWith("courier");
                    switch (style) {
                        case Font.BOLD:
                            bold = true;
                            break;
                        case Font.ITALIC:
                            italic = true;
                            break;
                        case Font.BOLD + Font.ITALIC:
                            italic = true;
                            bold = true;
                    }
                }
            } else {
                String fontName = null;
                for (int i = 0; fontFamilies != null && i < fontFamilies.length; i++) {
                    font = new Font(fontFamilies[i] , style, size);
                    if (font.getFamily().equalsIgnoreCase(fontFamilies[i])) {
                        didFindFont = true;
                        fontName = fontFamilies[i];
                        break;
                    }
                }
                if (! didFindFont) {
                    if (fontFamilies == null)
                        fontFamilies = new String[1];
                    if (fontFamilies[0] == null)
                        fontName = "Times New Roman";
                    else {
                        fontName = FontLoader.resolveFamilyName(fontFamilies[0]);
                        if (fontName == null)
                            fontName = "Times New Roman";
                    }
                    font = new Font(fontName, style, size);
                }
                familyName = fontName;
                baseMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
                this.size = size;
                this.style = style;
                this.monospace = familyName.toLowerCase().startsWith("courier");
                didFindFont = true;
            }
        }

        // Reached when test is null or when no fallback candidate could show the test text.
        if (! didFindFont) {
            if (fontFamilies == null) {
                fontFamilies = new String[1];
                fontFamilies[0] = null;
            }
            font = FontLoader.loadFont(basePath, fontFamilies, style, size, forcePDF, forceLocal);
            // A missing styled face degrades to plainer ones and the missing part becomes a flag:
            // BOLD falls back to PLAIN with bold set, ITALIC to PLAIN with italic set, and
            // BOLD+ITALIC tries BOLD (italic set), then ITALIC (bold set), then PLAIN (both set).
            // A failed PLAIN request has no fallback and throws.
            if (font == null) {
                boolean fontFound = false;
                switch (style) {
                    case Font.BOLD:
                        font = FontLoader.loadFont(basePath, fontFamilies, Font.PLAIN, size, forcePDF, forceLocal);
                        if (font != null) {
                            bold = true;
                            fontFound = true;
                        }
                        break;
                    case Font.ITALIC:
                        font = FontLoader.loadFont(basePath, fontFamilies, Font.PLAIN, size, forcePDF, forceLocal);
                        if (font != null) {
                            italic = true;
                            fontFound = true;
                        }
                        break;
                    case Font.BOLD + Font.ITALIC:
                        font = FontLoader.loadFont(basePath, fontFamilies, Font.BOLD, size, forcePDF, forceLocal);
                        if (font != null) {
                            italic = true;
                            fontFound = true;
                        } else {
                            font = FontLoader.loadFont(basePath, fontFamilies, Font.ITALIC, size, forcePDF, forceLocal);
                            if (font != null) {
                                bold = true;
                                fontFound = true;
                            } else {
                                font = FontLoader.loadFont(basePath, fontFamilies, Font.PLAIN, size, forcePDF, forceLocal);
                                if (font != null) {
                                    bold = true;
                                    italic = true;
                                    fontFound = true;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                if (! fontFound) {
                    throw new FileNotFoundException("font(s) " + fontFamilies.toString() +
                            " is not available as TTF" +
                            " for " + basePath);
                }
            }

            // TrueType data is fetched only for forcePDF, keyed by the lower-cased font name;
            // without it widths come from AWT metrics.
            if (forcePDF)
                trueType = FontLoader.getTrueTypeFont(font.getName().toLowerCase());
            baseMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
            this.size = size;
            familyName = font.getName();
            this.style = style;
            // Without a width table, measureString and charAdvance use TrueType or AWT widths
            // whatever this flag says, while wrapText checks it first and uses 0.6 sizes per
            // character.
            monospace = familyName.toLowerCase().startsWith("courier");
        }
    }

    public String toString()
    {
        return font.getFontName();
    }

    /**
     * The resolved name of the first family chooses the sans list for the sans name tested here,
     * the serif list for the default serif name, and the monospace list for anything else,
     * including a null resolution; the array must hold at least one entry.
     */
    private String[] pickFallbackFonts(String[] fontFamilies)
    {
        String ff = FontLoader.resolveFamilyName(fontFamilies[0]);
        if ("Helvetica".equals(ff)) {
            return sansFonts;
        } else if ("Times New Roman".equals(ff)) {
            return serifFonts;
        } else {
            return monoFonts;
        }
    }

    public int getAscent()
    {
        return baseMetrics.getAscent();
    }

    public int getDescent()
    {
        return baseMetrics.getDescent();
    }

    public int getLeading()
    {
        return baseMetrics.getLeading();
    }

    public int getMaxAdvance()
    {
        return baseMetrics.getMaxAdvance();
    }

    /**
     * Rounded pixel widths for codes 0 to 255, each taken from charWidth.
     */
    public int[] getWidths()
    {
        int[] widths = new int[256];
        for (int i = 0; i < 256; i++) {
            widths[i] = charWidth((char) i);
        }
        return widths;
    }

    /**
     * Adds 0.5 and truncates, e.g. 0.6 at size 12 gives 7.2 and then 7.
     */
    public int charWidth(char arg0)
    {
        return (int) (charAdvance(arg0) + 0.5);
    }

    /**
     * Rounds the total rather than each character, so it can differ from summed charWidth values:
     * three monospace characters at size 12 give 21.6 and then 22, while charWidth sums to 21.
     */
    public int stringWidth(String arg0)
    {
        return (int) (measureString(arg0)+0.5);
    }

    public Rectangle2D getStringBounds(String arg0, Graphics arg1)
    {
        char[] carray = arg0.toCharArray();
        return getStringBounds(carray, 0, carray.length, arg1);
    }

    /**
     * arg1 and arg2 are begin and end indexes as in String.substring, not a start and a length.
     */
    public Rectangle2D getStringBounds(String arg0, int arg1, int arg2, Graphics arg3)
    {
        arg0 = arg0.substring(arg1, arg2);
        return getStringBounds(arg0, arg3);
    }

    /**
     * The Graphics argument is ignored; the box starts at the ascent above the baseline and spans
     * the rounded string width and getHeight, which FontMetrics builds from the overridden ascent,
     * descent and leading.
     */
    public Rectangle2D getStringBounds(char[] arg0, int arg1, int arg2, Graphics arg3)
    {
        if (arg1 < 0) {
            throw new IndexOutOfBoundsException("beginIndex: " + arg1);
        }
        if (arg2 > arg0.length) {
            throw new IndexOutOfBoundsException("limit: " + arg2);
        }
        if (arg1 > arg2) {
            throw new IndexOutOfBoundsException("range length: " + (arg2 - arg1));
        }
        String text = new String(arg0, arg1, arg2 - arg1);
        return new Rectangle2D.Float(0, -getAscent(), stringWidth(text), getHeight());
    }

    /**
     * Copies arg2 - arg1 characters starting at arg1 and leaves the iterator's current position at
     * arg2.
     */
    public Rectangle2D getStringBounds(CharacterIterator arg0, int arg1, int arg2, Graphics arg3)
    {
        int start = arg0.getBeginIndex();
        int end = arg0.getEndIndex();
        if (arg1 < start) {
            throw new IndexOutOfBoundsException("beginIndex: " + arg1);
        }
        if (arg2 > end) {
            throw new IndexOutOfBoundsException("limit: " + arg2);
        }
        if (arg1 > arg2) {
            throw new IndexOutOfBoundsException("range length: " + (arg2 - arg1));
        }
        char[] chars = new char[arg2 - arg1];
        int i = arg1;
        arg0.setIndex(i);
        int len = chars.length;
        for (int j = 0; j < len; j++) {
            chars[j] = arg0.current();
            arg0.next();
        }
        return getStringBounds(chars, 0, chars.length, arg3);
    }

    /**
     * Uses the bounds of a single capital M as the maximum character box.
     */
    public Rectangle2D getMaxCharBounds(Graphics arg0)
    {
        return getStringBounds("M", arg0);
    }


    /**
     * Returns unrounded pixels; null measures 0, and the width table, when present, wins over
     * TrueType and AWT data.
     */
    public double measureString(String str)
    {
        if (str == null)
            return 0;
        else if (charWidths == null) {
            if (trueType != null) {
                // TrueType widths are in thousandths of the size, e.g. 500 units at size 12 give
                // 6.0 pixels.
                return (trueType.getWidth(str)/1000.0) * ((double) size);
            } else
                return baseMetrics.stringWidth(str);
        }
        else if (monospace) {   // don't test all the characters in a monospace font
            return str.length() * 0.6 * size;
        }
        else if (charWidths == null) {
            return baseMetrics.stringWidth(str);
        } else {
            double totalWidth = 0;
            int length = str.length();
            for (int i = 0; i < length; i++) {
                char ch = str.charAt(i);
                // Tested before the range check because this code is above 255; it counts 1.2
                // sizes, while every other code above 255 counts 0.6.
                if (ch == '\u2014')    // em dash
                    totalWidth += 1.2;
                else if (ch > 255 || ch < 0) {
                    totalWidth += ((double) 0.6);
                } else {
                    totalWidth += charWidths[ch];
                }
            }
            return totalWidth * size;
        }
    }

    /**
     * Returns the longest prefix of the text that fits into the given width,
     * preferably broken after whitespace.
     */
    public String wrapText(String text, int treeMaxWidth)
    {
        if (text == null)
            return null;

        // idx keeps the last whitespace index seen so far, which is where a line may be broken
        // when the overflowing character cannot start one.
        double totalWidth = 0;
        int idx = -1;
        char[] ch = text.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            if (monospace) {
                totalWidth += 0.6 * size;
            }
            else if (charWidths == null) {
                if (trueType != null) {
                    String chWrapper = "" + ch[i];
                    totalWidth += (trueType.getWidth(chWrapper)/1000.0) * ((double) size);
                } else {
                    totalWidth += baseMetrics.charWidth(ch[i]);
                }
            } else {
                if (ch[i] > 255 || ch[i] < 0)
                    totalWidth += 0.6 * size;
                else
                    totalWidth += charWidths[(int) ch[i]] * size;
            }

            // Truncates, then adds 1 before comparing: with a limit of 100, a running width of
            // 99.9 gives 100 and still fits, while 100.0 gives 101 and breaks.
            if ((int) totalWidth+1 > treeMaxWidth) {
                // An overflowing first character returns the whole text, so a non-empty text never
                // yields an empty line; otherwise, when the two characters at the overflow cannot
                // be broken between and a whitespace was seen, the cut falls just after that
                // whitespace, else just before the overflowing character.
                if (i > 0) {
                    if (! TextBox.canBreakBetween(ch[i-1], ch[i]) && idx >= 0)
                        return new String(ch, 0, idx+1);
                    else
                        return new String(ch, 0, i);
                } else
                    return text;
            } else if (Character.isWhitespace(ch[i]))
                idx = i;
        }
        return text;
    }

    /**
     * Width of one character from the same sources as measureString: without a table, TrueType or
     * AWT widths; with a table, 0.6 sizes for codes above 255 or in a monospace font, otherwise
     * the table entry times size.
     */
    public double charAdvance(char ch)
    {
        if (charWidths == null) {
            if (trueType != null) {
                String chWrapper = "" + ch;
                return (trueType.getWidth(chWrapper)/1000.0) * size;
            } else {
                return baseMetrics.stringWidth("" + ch);
            }
        } else if (ch > 255 || ch < 0)
            return 0.6 * size;

        if (monospace)
            return 0.6 * size;
        else if (charWidths == null) {
            return baseMetrics.stringWidth("" + ch);
        } else {
            return charWidths[(int) ch] * size;
        }
    }

    public String getFamilyName()
    {
        return familyName;
    }

    public float getSize()
    {
        return size;
    }

    public int getStyle()
    {
        return style;
    }

    /**
     * Null unless the second constructor ran with forcePDF and FontLoader returned data.
     */
    public TrueType getTrueType()
    {
        return trueType;
    }

    /**
     * Only setFallback assigns this; no constructor does.
     */
    public FontInfo getFallback()
    {
        return fallback;
    }

    public void setFallback(FontInfo fallback)
    {
        this.fallback = fallback;
    }

    /**
     * Without TrueType data, the text is encoded as windows-1252 and a '?' byte at an index where
     * the text has no '?' counts as unmappable; an unsupported charset also yields false. With
     * TrueType data, the AWT font must be able to show every character.
     */
    public boolean canDisplay(String text)
    {
        if (trueType == null) {
            try {
                byte[] bytes = text.getBytes("WINDOWS-1252");
                for (int i = 0; i < bytes.length; i++) {
                    if (bytes[i] == '?' && text.charAt(i) != '?') {
                        return false;
                    }
                }
                return true;
            } catch(UnsupportedEncodingException e) {
                return false;
            }
        } else
            return this.getFont().canDisplayUpTo(text) < 0 ? true : false;
    }

    /**
     * True only when a bold face was requested but a face without bold was loaded in its place; a
     * face loaded bold leaves this false.
     */
    public boolean isBold()
    {
        return bold;
    }

    public boolean isItalic()
    {
        return italic;
    }
}

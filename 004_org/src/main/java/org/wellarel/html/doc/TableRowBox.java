/*
 * Embeds HTML taken from the element's own base64 text or from the document's data cache under the
 * src key. On layout it turns that content into markup, decoding quoted-printable or base64 MIME
 * text parts, parses it with PD4MLHtmlParser and swaps in the parsed tree as its child. The parsed
 * flag keeps this to one successful pass; every layout call then continues with the normal block
 * layout. The encoding attribute chosen in the constructor sets the text charset and the
 * quoted-printable defaults.
 */
package org.wellarel.html.doc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.wellarel.html.doc.css.CssUtil;
import org.wellarel.html.doc.css.CssValues;
import org.wellarel.html.doc.util.MimeReader;
import org.wellarel.html.util.Base64Decoder;
import org.wellarel.html.util.LayoutArea;

public class TableRowBox extends BlockElement {
    
    private String src;
    private String encoding;
    /**
     * Set from the last "charset=" found in a MIME part. It stays set for later parts and for
     * decodeQuotedPrintable.
     */
    private String charset = null;
    private boolean debug;
    /**
     * Used as the transfer encoding of any MIME part that has no transfer-encoding header.
     */
    private boolean qpDefault;
    /**
     * Wraps the whole final content in a pre block.
     */
    private boolean plainText = false;
    /**
     * Set only after the parser has built the tree, so a failed pass is retried on the next
     * layout.
     */
    private boolean parsed = false;
    
    public TableRowBox(Container parent, HashMap attrs, ElementType type, Document doc, PageContext pageContext) {
        super(parent, attrs, type, doc, pageContext);
        src = getStringAttribute("src", (String)null, false);
        // Other names pass through unchanged and must be Java charset names for the decoding in
        // layout.
        encoding = getStringAttribute("encoding", "ISO8859_1", false);
        if ("none".equalsIgnoreCase(encoding)) {
            encoding = "ISO8859_1";
        }
        else if ("qp".equalsIgnoreCase(encoding)) {
            encoding = "ISO8859_1";
            qpDefault = true;
        }
        else if ("qptxt".equalsIgnoreCase(encoding)){
            encoding = "ISO8859_1";
            qpDefault = true;
            plainText = true;
        }
        debug = "true".equalsIgnoreCase(getStringAttribute("debug", "false", false)); 
    }
    
    public void layout(LayoutArea area, int pos) {
        if (!parsed) {
            String s = null;
            byte[] btext = null;
            // Without src, the element's text is base64 and the decoded bytes are read with
            // encoding. An unknown name falls back to ISO8859_1, which Java always supports.
            if (src == null) {
                s = getText();
                btext = Base64Decoder.decode(s);
                try {
                    s = new String(btext, encoding);
                }
                catch (UnsupportedEncodingException e) {
                    try {
                        if (debug) {
                            System.out.println("unknown encoding "+encoding+", retry with "+"ISO8859_1");
                        }
                        s = new String(btext, "ISO8859_1");
                    } catch (UnsupportedEncodingException e1) {}
                }
            }
            else {
                // Cached bytes are read with the platform default charset.
                byte[] b = getDocument().getDataCache().getObject(src);
                s = new String(b);
            }
            if (debug) {
                System.out.println("Content before:\n\n"+s);
            }         
            String result = "";
            // The MIME path runs when src is set, or when the decoded bytes number more than two
            // and start with 2, 0.
            if (src != null
                    || (btext!=null && (btext.length >2)
                            && btext[0]==2 && btext[1]==0 )  ) {
                // it's the multi-part MIME: handle it
                 try {                     
                    MimeReader reader = new MimeReader(new ByteArrayInputStream(s.getBytes()));
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    while (reader.hasMoreParts()) {
                        String ct = reader.contentType();
                        // A part with no content type makes everything after the first CRLF,
                        // wrapped in pre, the whole result and ends the loop. With no CRLF,
                        // indexOf gives -1, so the text starts at index 1.
                        if (ct == null) {
                            String sm = s.substring(s.indexOf("\r\n")+2);
                            result = "<pre>"+sm+"</pre>";
                            break;
                        }
                        if (!ct.startsWith("text"))
                            continue;
                        // With no transfer-encoding header, both flags take qpDefault. Because the
                        // quoted-printable branch is tested first, such a part is then decoded as
                        // quoted-printable.
                        boolean qptr = (reader.getTransferEncoding() != null) ? (reader
                                .getTransferEncoding().indexOf("quoted-printable") >= 0)
                                : qpDefault;
                        boolean base64qq = (reader.getTransferEncoding() != null) ? (reader
                                .getTransferEncoding().indexOf("base64") >= 0)
                                : qpDefault;
                        String body = reader.getBody();
                        // Keeps the text after "charset=" up to the first LF, or an earlier CR.
                        // "charset=utf-8\r\n" yields "utf-8". With no LF after it, the rest of the
                        // body is kept. A match at index 0 is ignored.
                        if (body.indexOf("Content-Type:") >= 0) { // get charset
                            String subStr = "charset=";
                            int idx = body.indexOf(subStr);
                            if (idx > 0) {
                                body = body.substring(idx+subStr.length());
                                int le = body.indexOf('\n');
                                int ce = body.indexOf('\r');
                                if (ce > 0 && ce < le) le = ce;
                                if (le > 0) {
                                    body = body.substring(0, le);
                                }
                                charset = body;
                                charset = CssUtil.normalize(charset);
                            }
                        }
                        // The decoding below works on the bytes written to out; the body string is
                        // replaced.
                        reader.writePartBody(out);
                        if (qptr) {
                            // A bad escape returns null, and the raw part is then used as text.
                            body = decodeQuotedPrintable(out.toByteArray(), true);
                            if (body == null)
                                body = out.toString();
                        } else if (qpDefault || base64qq) {
                            if (base64qq) {
                                // Decoded with the part's charset when one was found, else with
                                // the platform default.
                                byte[] bb = Base64Decoder.decode(out.toByteArray(), 0, out.size());
                                if (charset == null)
                                    body = new String(bb);
                                else
                                    try {
                                        body = new String(bb, charset);
                                    } catch (UnsupportedEncodingException e) {
                                        body = new String(bb);
                                    }
                            }
                            else {
                                // Reached when a header names neither quoted-printable nor base64
                                // while qpDefault is set. Escapes are decoded without soft line
                                // breaks.
                                body = decodeQuotedPrintable(out.toByteArray(), false);
                                if (body == null)
                                    body = out.toString();
                            }
                        } else
                            body = out.toString();
                        if (ct.startsWith("text/plain") || plainText)
                            body = "<pre>" + body + "</pre>";
                        result += body;
                        // Emptied so the next part does not carry this part's bytes.
                        out.reset();
                    }
                }
                catch (Exception ex) {
                    // After an error, the parts gathered so far still replace s.
                    ex.printStackTrace();
                }
                s = result;
            }
            // This wraps the MIME result too, on top of any per-part pre blocks.
            if (plainText)
                s = "<pre>" + s + "</pre>";            
            Document doc = getDocument();
            if (debug) {
                System.out.println("Content after:\n\n"+s);
            }         
            try {
                // Relative references resolve against the current directory unless src parses as a
                // URL.
                URL base = new URL("file:.");
                if (src!=null) {
                    try {
                        base = new URL(src);
                    } catch (MalformedURLException e) {
                        // src is not a URL, so the current directory stays the base.
                    }
                }
                PD4MLHtmlParser parser = new PD4MLHtmlParser(s, base,
                        doc.getDataCache().getTtfDir(), doc.getDataCache().getDefaultSerif(),
                        doc.getDataCache().getDefaultSansSerif(), doc
                                .getDataCache().getDefaultMonospace(), getDocument().isPdfGeneration(),
                        null, null, getDocument().isDebugOn(), null, null, -1.0, false, doc.runtimeProperties);
                parser.setEncoding("ISO8859_1");
                RenderBox doc1 = parser.buildDocument().getRoot();
                // Old children are dropped. The parsed root's first child becomes the only child,
                // or the root itself when it has none, and it takes this element as parent and
                // this page context.
                if (children != null) {
                    children.clear();
                }
                if (doc1.getChildCount() > 0)
                    doc1 = (RenderBox) doc1.getChild(0);
                addChild(doc1);
                doc1.setParent(this);
                doc1.parentPageContext = pageContext;
                parsed = true;
            } catch (MalformedURLException ex2) {
            }
        }
        // Runs on every call, after the one-time parse.
        super.layout(area, pos);
    }

    /**
     * Decodes "=XY" hex escapes, for example "=41" becomes byte 0x41. An "=" followed by CR, LF or
     * "=" is a soft line break, and the two bytes after it are dropped, or only the LF when LF
     * comes first. A non-hex escape returns
     * null. The bytes are decoded with charset when it is set, else with the platform default.
     */
    private String decodeQuotedPrintable(byte[] input, boolean needSoftLineBreaks) {
        byte[] tt = new byte[2];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i=0; i < input.length; i++) {
            byte t = input[i];
            // An '=' among the last two bytes has fewer than two bytes after it and is copied as
            // it is, so "a=4" stays "a=4".
            if (t == '=' && i < input.length-2) {
                i++;
                t = input[i];
                tt[0] = t;
                i++;
                t = input[i];
                tt[1] = t;
                if (tt[0] == '\r' || tt[0] == '\n' || tt[0] == '=') { // soft line break
                    if (tt[0] == '\n')
                        i--;
                    continue;
                }
                try {
                    // Character.digit accepts lowercase too, so "=4a" gives byte 0x4A.
                    int b = parseIntBytes(tt, 0, 2, 16);
                    out.write((byte)b);
                }
                catch (NumberFormatException e) {
                    if (debug) {
                        System.out.println("Error in QENC stream "+e.getMessage());
                    }
                    out.write('=');
                    i-=2;
                    return null;
                }
            }
            else {
                out.write(t);
            }
        }
        if (charset == null)
            return out.toString();
        else {
            try {
                return out.toString(charset);
            }
            catch (UnsupportedEncodingException e) {
                return out.toString();                
            }
        }
    }
    
    /**
     * An int height of 0 or more is used directly, and a Double height is truncated. A LengthValue
     * is resolved with the parent's specified height passed as a fallback. Anything else gives -1.
     */
    protected int getSpecifiedHeight() {
        int h = getIntAttribute("height", -1, false);
        if (h>=0) return h;
        Object ho = attributes.get("height");
        if (ho==null) return -1;
        if (ho instanceof Double)  
            return (int)(((Double)ho).doubleValue());
        if (ho instanceof CssValues.LengthValue) {
            int eh = ((BlockElement)getParentElement()).getSpecifiedHeight();
            h = getIntAttributeWithFallback("height", eh, -1);
            if (h>=0)
                return h;
        }
        return -1;
    }
    
    public String toString() {
        return "IncludeElement(" + getElementType() + ") "
                + ((elementId == null) ? ""
                        : (" #" + elementId + ", "))
                + attributes;
    }
    
    /**
     * Parses the bytes from beginIndex up to endIndex, each taken as a char, in the given radix.
     * An empty range, a bad digit, overflow or a lone "-" all throw NumberFormatException.
     * Example: "1F" in radix 16 gives -1, then -1*16-15 = -31, and the result is 31.
     */
    public static int parseIntBytes(byte[] s, int beginIndex, int endIndex, int radix)
            throws NumberFormatException {
        if (s == null) {
            throw new NumberFormatException("null");
        }

        int result = 0;
        boolean negative = false;
        // The limit is -Integer.MAX_VALUE for positive input and MIN_VALUE for negative input. The
        // value builds up as a negative number so that MIN_VALUE can be reached.
        int i = beginIndex, limit = -2147483647, multmin;
        int digit;

        if (endIndex > beginIndex) {
            if (s[i] == '-') {
                negative = true;
                limit = Integer.MIN_VALUE;
                i++;
            }
            // A result below multmin would overflow when multiplied by radix, so this is checked
            // before each multiply.
            multmin = limit / radix;
            if (i < endIndex) {
                digit = Character.digit((char)s[i++],radix);
                if (digit < 0) {
                    throw new NumberFormatException("illegal number: "+bytesToString(s, beginIndex, endIndex));
                } else {
                    result = -digit;
                }
            }
            while (i < endIndex) {
                // Accumulating negatively avoids surprises near MAX_VALUE
                digit = Character.digit((char)s[i++],radix);
                if (digit < 0) {
                    throw new NumberFormatException("illegal number");
                }
                if (result < multmin) {
                    throw new NumberFormatException("illegal number");
                }
                result *= radix;
                // This checks that subtracting digit stays at or above the limit.
                if (result < limit + digit) {
                    throw new NumberFormatException("illegal number");
                }
                result -= digit;
            }
        } else {
            throw new NumberFormatException("illegal number");
        }
        if (negative) {
            if (i > beginIndex+1) {
                return result;
            } else { /* Only got "-" */
                throw new NumberFormatException("illegal number");
            }
        } else {
            return -result;
        }
    }
    
    public static String bytesToString(byte[] bb, int beginIndex, int endIndex) {
        int len = endIndex-beginIndex;
        char[] cc = new char[len];
        for (int i=0,j=beginIndex; i<len; i++,j++) {
            cc[i] = (char)(bb[j] & 0xff);
        }
        return new String(cc);
    }
    
}

/*
 * Read-only styled text pane filled through append, which reads a light markup of <name>…</name>
 * tags that name styles registered on its document. It decodes numeric character entities and
 * inserts the text with the open styles applied. Components can be embedded inline, and add places
 * a component followed by a line break instead of laying it out as a normal child.
 */
package util;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class MyTextPane2 extends JTextPane {
	private StyledDocument doc = getStyledDocument();
	public JTextComponent focusComponent;

	public MyTextPane2() {
		this.addStylesToDocument();
		this.setEditable(false);
	}

	private void addStylesToDocument() {
		Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		Style regular = doc.addStyle("regular", def);
		// Regular and every style below it inherit from the default style, so this size reaches
		// all of them even though it is set afterwards.
		StyleConstants.setFontSize(def, SwingUtil.NORMAL_FONT_SIZE);

		Style style = doc.addStyle("italic", regular);
		StyleConstants.setItalic(style, true);

		style = doc.addStyle("bold", regular);
		StyleConstants.setBold(style, true);

		style = doc.addStyle("underline", regular);
		StyleConstants.setUnderline(style, true);

		style = doc.addStyle("small", regular);
		StyleConstants.setFontSize(style, SwingUtil.SMALL_FONT_SIZE);
		
		style = doc.addStyle("big", regular);
		StyleConstants.setFontSize(style, SwingUtil.BIG_FONT_SIZE);
	}

	public void append(String taggedText) {
		// Names of the currently open tags. The set is local, so tags left open do not carry into
		// the next append call.
		Set<String> styles = new HashSet<String>();
		Style regular = doc.getStyle("regular");
		StringBuffer remaining = new StringBuffer(taggedText);
		
		while(remaining.length()>0) {
			int tagStart = remaining.indexOf("<");
			// Example "x<bold>y</bold>": x is inserted unstyled, then bold is opened, y is
			// inserted and set bold, and the closing tag removes bold.
			if ( tagStart > 0) {	// text before next tag
				String text = remaining.substring(0, tagStart);
				remaining.delete(0, tagStart);
				try {
					int pos = doc.getLength();
					text = replaceEntities(text);
					doc.insertString(pos, text, regular);
					applyStyles(styles, pos, doc.getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
				tagStart = 0;
			}

			int tagEnd = remaining.indexOf(">");
			if ( tagStart>=0 && tagEnd>=0) {
				String tag = remaining.substring(tagStart+1,tagEnd);
				if ( tag.startsWith("/") ) {
					tag = tag.substring(1);
					styles.remove(tag);
				}
				else {
					styles.add(tag);
				}
				remaining.delete(tagStart, tagEnd+1);
			}
			else {	// when there are no more tags
				// With no '<' left, or a '<' with no '>' after it, the rest is inserted as plain
				// text, angle bracket included.
				try {
					int pos = doc.getLength();
					String text = replaceEntities(remaining);
					doc.insertString(pos, text, regular);
					applyStyles(styles, pos, doc.getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
				remaining.delete(0, remaining.length());	// all clear. Nothing remaining! Will cause loop to end.
			}
		}
	}

	private String replaceEntities(CharSequence text) {
		StringBuffer rep = new StringBuffer();
		// Matches "&#65;" and "&#x41;", which both give 'A'. The hex form accepts digits only. A
		// digit run beyond int range throws NumberFormatException out of append.
		Pattern pattern = Pattern.compile("&#(x{0,1}[0-9]+);");
		Matcher matcher = pattern.matcher(text);

		while (matcher.find()) {
			String noS = matcher.group(1);

			int code;
			if (noS.startsWith("x")) { // hex code
				code = Integer.parseInt(noS.substring(1), 16);
			} else { // normal code
				code = Integer.parseInt(noS);
			}
			// quoteReplacement keeps a decoded '$' or '\' from being read as a group reference.
			// The char cast keeps only the low 16 bits of larger codes.
			matcher.appendReplacement(rep, Matcher.quoteReplacement(String.valueOf((char) code)));
		}
		matcher.appendTail(rep);
		String result = rep.toString();
		
		// Runs after numeric decoding, so "&#38;quot;" ends up as '"'.
		result = result.replaceAll("&quot;", "\"");
		return result;
	}

	private void applyStyles(Set<String> styles, int start, int end) {
		for (String styleName : styles) {
			Style style = doc.getStyle(styleName);
			if (style != null) {
				// Given the full document length as its length, the range covers the text just
				// inserted at the document's end. false merges attributes rather than replacing
				// them.
				doc.setCharacterAttributes(start, end, style, false);
			}
		}
	}
	/**
	 * Add Component inline.
	 */
	public Component addInline(Component comp) {
		// Class and hash code make the name distinct per component, so each component gets its own
		// style holding it.
		String styleName = "comp" + comp.getClass() + "." + comp.hashCode();
		Style regular = doc.getStyle("regular");
		Style s = doc.addStyle(styleName, regular);

		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
		StyleConstants.setComponent(s, comp);
		try {
			// The single space carries the component attribute and is drawn as the component.
			doc.insertString(doc.getLength(), " ", s);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return comp;
	}

	public void newLine() {
		this.append("\n");
	}

	/** see {@link java.awt.Container#add(Component)} */
	@Override
	public Component add(Component comp) {
		addInline(comp);
		newLine();
		return comp;
	}
}

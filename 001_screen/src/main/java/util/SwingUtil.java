/*
 * Helper routines for Swing screens. They push one property down a component tree, shorten and
 * strip marked-up text, place windows, set fonts and tab stops, and register JavaHelp. Most of the
 * code converts a small markup language (<bold>, <italic>, <underline>, <big>, <small>, plus a few
 * table, img, hr and div tags) to HTML and back for text panes, labels, buttons and menu items.
 * State is shared through static fields: getStyleContext creates the named styles lazily,
 * setDefaultFontSize rewrites the font size fields and HTML_PREFIX/HTML_SUFFIX that setStyledText
 * later uses, and the scratch pane rawTp is reused by getRawText and getHtmlText(String). Call
 * setDefaultFontSize before building screens so the new sizes reach the components and the markup
 * conversion.
 */
package util;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.Instruction;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import persister.PersisterFactory;

import screen.frames.RootFrame;

public class SwingUtil {
	/**
	 * When true, <big>/<small> become HTML font sizes, toggleAttribute handles the size styles,
	 * and setDefaultFontSize adds a base font size to HTML_PREFIX.
	 */
	static boolean enableFontSizes = true;
	/**
	 * These fields stay null until getStyleContext has run; toggleAttribute and insertFontTags
	 * compare against them by identity.
	 */
	public static Style styleBold, styleItalic, styleUnderline, styleBig;
	/**
	 * Point size for <big>; setDefaultFontSize resets it to NORMAL_FONT_SIZE + 4.
	 */
	public static int BIG_FONT_SIZE = 16;
	/**
	 * HTML font size value (the 1 to 7 scale of the size attribute) written for <big>; it is taken
	 * from the HTML_FONT_SIZES_SMALL_NORMAL_BIG row that setDefaultFontSize picks.
	 */
	private static int BIG_FONT_HTML_SIZE = 5;

	public static Style styleSmall;
	public static int SMALL_FONT_SIZE = 9;
	private static int SMALL_FONT_HTML_SIZE = 2;

	public static Style styleNormalSize;
	public static int NORMAL_FONT_SIZE = 12;
	private static int NORMAL_FONT_HTML_SIZE = 3;

	public static Style styleNull;
	/**
	 * Created once by getStyleContext and holds the named styles.
	 */
	private static StyleSheet styleContext;

	// provides a PropertySetter object that is applied to the container and all
	// its components (recursively)
	public static void setVisible4ContainerComponents(Container p, final boolean visible) {
		setProperty4ContainerComponents(p, visible, new PropertySetter() {
			public void setProperty(Component c, Object value) {
				c.setVisible(((Boolean) value).booleanValue());
			}
		});
	}

	/**
	 * Every component in the tree gets the colour, except a JComponent whose client property
	 * "testbaum.bgcolor" holds a Color; that component keeps its own colour.
	 */
	public static void setBackgroundColor4ContainerComponents(Container p, final Color color) {
		setProperty4ContainerComponents(p, color, new PropertySetter() {
			public void setProperty(Component c, Object value) {
				c.setBackground((Color) value);
				if (c instanceof JComponent) {
					Color extraBgColor = (Color) ((JComponent) c).getClientProperty("testbaum.bgcolor");
					if (extraBgColor != null)
						c.setBackground(extraBgColor);
				}
			}
		});
	}

	/**
	 * Takes any Component; a component that is not a Container is the only one changed.
	 */
	public static void setEnabled4ContainerComponents(Component p, final boolean enabled) {
		setProperty4ContainerComponents(p, enabled, new PropertySetter() {
			public void setProperty(Component c, Object value) {
				c.setEnabled(((Boolean) value).booleanValue());
			}
		});
	}

	/**
	 * Walks the tree depth-first, root before children, and passes the same value to every setter
	 * call; a null root does nothing.
	 */
	public static void setProperty4ContainerComponents(Component rootComponent, final Object value,
			PropertySetter propertySetter) {
		if (rootComponent == null)
			return;

		propertySetter.setProperty(rootComponent, value);

		if (rootComponent instanceof Container) {
			Component[] comp = ((Container) rootComponent).getComponents();

			// apply the property to all inner components
			for (int i = 0; i < comp.length; i++) {
				setProperty4ContainerComponents(comp[i], value, propertySetter);
			}
		}
	}

	/**
	 * Every element must be a Component, or the cast fails; containers also pass the flag down to
	 * all their descendants.
	 */
	public static void setEnabled4ListComponents(List p, boolean enabled) {
		Component comp;
		Iterator componentnIterator = p.iterator();
		while (componentnIterator.hasNext()) {
			comp = (Component) componentnIterator.next();
			comp.setEnabled(enabled);
			if (comp instanceof Container)
				setEnabled4ContainerComponents((Container) comp, enabled);
		}
	}

	/**
	 * Works like setEnabled4ListComponents, but for visibility.
	 */
	public static void setVisible4ListComponents(List p, boolean visible) {
		Component comp;
		Iterator componentnIterator = p.iterator();
		while (componentnIterator.hasNext()) {
			comp = (Component) componentnIterator.next();
			comp.setVisible(visible);
			if (comp instanceof Container)
				setVisible4ContainerComponents((Container) comp, visible);
		}
	}

	/**
	 * Markup is stripped first, so maxLength counts visible characters. Example: maxLength 70 and
	 * 100 plain characters give the first 64 characters plus " (...)", which is 70 in total.
	 * maxLength must be at least 6, or substring throws.
	 */
	public static void setTextWithEllipse(JTextField tf, String text, int maxLength) {
		text = getRawText(text);
		if (text.length() > maxLength)
			text = text.substring(0, maxLength - 6) + " (...)";
		tf.setText(text);
	}

	/**
	 * Uses a default limit of 70 characters.
	 */
	public static void setTextWithEllipse(JTextField tf, String text) {
		setTextWithEllipse(tf, text, 70);
	}

	/**
	 * Same shortening as the JTextField version, applied to a label.
	 */
	public static void setTextWithEllipse(JLabel tf, String text, int maxLength) {
		text = getRawText(text);
		if (text.length() > maxLength)
			text = text.substring(0, maxLength - 6) + " (...)";
		tf.setText(text);
	}

	/**
	 * Scratch pane shared by getRawText and getHtmlText(String); each call overwrites its content.
	 */
	static JTextPane rawTp = new JTextPane();

	/**
	 * Replaces line breaks with spaces and trims the result.
	 */
	public static synchronized String getRawText(String text) {
		return getRawText(text, true);
	}

	/**
	 * Only text holding '<' or '&' goes through rawTp as HTML, so tags and entities disappear;
	 * plain text skips that. Null gives "". Because \s also matches line breaks, the final
	 * collapse turns runs such as "a\n\n  b" into "a b" either way; removeNewLine adds the trim.
	 */
	public static synchronized String getRawText(String text, boolean removeNewLine) {
		if (text == null)
			return "";
		// simple styles
		if ((text.indexOf('<') >= 0) || (text.indexOf('&') >= 0)) {
			setStyledText(rawTp, text);
			text = getRawText(rawTp);
		}
		// Whitespaces 
		if (removeNewLine) {
			text = text.replace('\n', ' ');
			text = text.trim();
		}
		// multiple whitespace chars are collapsed into one
		text = text.replaceAll("\\s+", " ");
		return text;
	}

	/**
	 * Returns the document's plain text, or "" if the range is rejected.
	 */
	public static String getRawText(JTextPane aTextFane) {
		try {
			return aTextFane.getDocument().getText(0, aTextFane.getDocument().getLength());
		} catch (BadLocationException e) {
			return "";
		}	
	}

	// Formatierung der Anzeigewerte für die Einsatzbedingungen
	public static void updateInstructionField(JTextField instructionField, Instruction ins) {
		if (ins != null) {
			setTextWithEllipse(instructionField, ins.dbInstructionNo + " - " + ins.dbInstructionText);
		} else {
			instructionField.setText("");
		}
	}

	/**
	 * Builds an HTML table tooltip with one row per element, from trc.getColumns, for at most
	 * trc.getMaxRowCount() elements. String cells have their markup converted, with <br> for line
	 * breaks. A null or empty collection clears the tooltip.
	 */
	public static void updateToolTipTable(JComponent aComponent, Collection aCollection, TableRowCreator trc) {
		if (aCollection != null && aCollection.size() > 0) {
			StringBuffer sb = new StringBuffer("<html><table cellspacing=0 cellpadding=1>");

			int colCount = 0;

			Iterator scaleIter = aCollection.iterator();
			for (int n = 0; n < trc.getMaxRowCount() && scaleIter.hasNext(); n++) {
				Object[] columns = trc.getColumns(scaleIter.next());
				colCount = columns.length;
				sb.append("<tr>");
				for (int i = 0; i < colCount; i++) {
					Object c = columns[i];
					if (c instanceof String) {
						c = convertCustomTags2HTMLTags((String) c, "<br>");
					}
					sb.append("<td valign=top>" + c + "</td>");
				}
				sb.append("</tr>");
			}
			// If elements remain, one extra row of "..." cells is added, with as many cells as the
			// last row built.
			if (scaleIter.hasNext()) {
				sb.append("<tr>");
				for (int i = 0; i < colCount; i++) {
					sb.append("<td>...</td>");
				}
				sb.append("</tr>");
			}
			sb.append("</table></html>");

			aComponent.setToolTipText(sb.toString());
			// Sets the dismiss delay to 100000 ms (100 s) on the shared ToolTipManager, so it
			// applies to every tooltip in the application.
			ToolTipManager.sharedInstance().setDismissDelay(100000);
		} else
			aComponent.setToolTipText("");
	}

	// Formatierung der Anzeigewerte für die Antwortskalen
	public static void updateAnswerScaleField(
		JTextField answerScaleField,
		AnswerScale ans,
		PersisterFactory persisterFactory,
		final JButton buttonEnabledOnScaleSelected) {
		// With a scale, the field shows "number - name", the tooltip lists the scale points
		// fetched through persisterFactory, and the optional button is enabled; with null, all
		// three are reset and the button is disabled.
		if (ans != null) {
			setTextWithEllipse(answerScaleField, ans.dbScaleNo + " - " + ans.dbScaleName);
			List<AnswerScalePoint> scalePoints = persisterFactory.getAnswerScalePoints(ans);
			updateToolTipTable(answerScaleField, scalePoints, new TableRowCreator() {
				public Object[] getColumns(Object anElement) {
					AnswerScalePoint scalePoint = (AnswerScalePoint) anElement;
					// Column 1 is the numeric value as a Double, so it is printed as for example
					// "1.0". Only column 2, the answer text, has its markup converted, because it
					// is a String.
					Object[] o = { new Double(scalePoint.dbScaleValue), scalePoint.dbAnswerText };
					return o;
				}

			});
			if (buttonEnabledOnScaleSelected != null)
				buttonEnabledOnScaleSelected.setEnabled(true);
		} else {
			answerScaleField.setText("");
			answerScaleField.setToolTipText("");
			if (buttonEnabledOnScaleSelected != null)
				buttonEnabledOnScaleSelected.setEnabled(false);
		}
	}

	/**
	 * Einfügen von Text an der Caret-Position
	 *
	 */

	public static void insertTextAtCaretPosition(JTextComponent aTextComponent, String tag) {
		// In a JTextPane the inserted text takes the attributes of the character at the caret, so
		// it continues the surrounding formatting; other components get plain text. The caret is
		// then put after the inserted text and focus is returned.
		AttributeSet a;
		int caretPosition = aTextComponent.getCaretPosition();
		try {
			if (aTextComponent instanceof JTextPane) {
				StyledDocument doc = ((JTextPane) aTextComponent).getStyledDocument();
				a = doc.getCharacterElement(caretPosition).getAttributes();
				doc.insertString(caretPosition, tag, a);
			} else
				aTextComponent.getDocument().insertString(caretPosition, tag, null);
		} catch (BadLocationException e) {
		}

		aTextComponent.setCaretPosition(caretPosition + tag.length());
		aTextComponent.requestFocus();
	}

	/**
	 * The reference area is the parent's bounds, or without a parent the screen from (0,0). Any
	 * anchor value not listed centres the window. Positions can go negative when the window is
	 * larger than the reference area.
	 */
	public static void anchorWindow(Window window, int anchor, Window parent, boolean adjustSize) {
		Point origin = new Point(0, 0);
		Dimension parentSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Without a parent, the bottom 30 pixels of the screen are left out of the reference
		// height.
		parentSize.height -= 30;

		Dimension windowsSize = window.getSize();

		int x = 0;
		int y = 0;

		if (parent != null) {
			origin = parent.getLocation();
			parentSize = parent.getSize();
		}

		if (adjustSize) {
			// The new size is the average of the window and the reference area. Example: a 400x300
			// window on a 1280x994 area becomes 840x647.
			windowsSize.height = (windowsSize.height + parentSize.height) / 2;
			windowsSize.width = (windowsSize.width + parentSize.width) / 2;
			window.setSize(windowsSize);
		}

		// Example: origin x 0, area width 1280, window width 840 gives xCenter = 640 - 420 = 220.
		int xCenter = origin.x + parentSize.width / 2 - windowsSize.width / 2;
		int xWest = origin.x;
		int xEast = origin.x + parentSize.width - windowsSize.width;

		int yCenter = origin.y + parentSize.height / 2 - windowsSize.height / 2;
		int ySouth = origin.y + parentSize.height - windowsSize.height;
		int yNorth = origin.y;

		// anchor the window relative to its parents position+dimension
		switch (anchor) {
			case GridBagConstraints.NORTH : // NORTH
				x = xCenter;
				y = yNorth;
				break;
			case GridBagConstraints.NORTHEAST : // NORTH EAST
				x = xEast;
				y = yNorth;
				break;
			case GridBagConstraints.EAST : // EAST
				x = xEast;
				y = yCenter;
				break;
			case GridBagConstraints.SOUTHEAST : // SOUTH_EAST
				x = xEast;
				y = ySouth;
				break;
			case GridBagConstraints.SOUTH : // SOUTH
				x = xCenter;
				y = ySouth;
				break;
			case GridBagConstraints.SOUTHWEST : // SOUTH_WEST:
				x = xWest;
				y = ySouth;
				break;
			case GridBagConstraints.WEST : // WEST
				x = xWest;
				y = yCenter;
				break;
			case GridBagConstraints.NORTHWEST : // NORTH_WEST
				x = xWest;
				y = yNorth;
				break;
			case GridBagConstraints.CENTER :
			default :
				x = xCenter;
				y = yCenter;
				break;
		}
		window.setLocation(x, y);
	}

	/**
	 * Centres on the screen and also resizes (adjustSize true).
	 */
	public static void centerWindow(Window window) {
		centerWindow(window, true);
	}

	/**
	 * No parent, so the window is placed against the screen minus the 30 px strip.
	 */
	public static void centerWindow(Window window, boolean adjustSize) {
		anchorWindow(window, GridBagConstraints.CENTER, null, adjustSize);
	}

	/**
	 * makeRowVisible
	 *
	 * @param table JTable
	 * @param row int
	 */
	public static void makeRowVisible(JTable table, int row) {
		// Uses the rectangle of column 0, spacing included, so an enclosing viewport scrolls that
		// row into view.
		Rectangle cellRect = table.getCellRect(row, 0, true);
		if (cellRect != null)
			table.scrollRectToVisible(cellRect);
	}

	/**
	 * Selects the first button whose action command equals the given one. A null command, or no
	 * match, leaves the selection unchanged.
	 */
	public static void selectAppropriateButton(ButtonGroup conditionButtonGroup, String actionCommand) {
		if (actionCommand == null)
			return;
		AbstractButton aButton;
		Enumeration buttonEnum = conditionButtonGroup.getElements();
		while (buttonEnum.hasMoreElements()) {
			aButton = (AbstractButton) buttonEnum.nextElement();
			if (aButton.getActionCommand().equals(actionCommand)) {
				aButton.setSelected(true);
				return;
			}
		}

	}

	/**
	 * Layout für StyledDocuments erstellen/modifizieren. Ein Layout besteht
	 * aus einer Sammlung von Style-Objects
	 */
	public static StyleSheet getStyleContext() {
		if (styleContext == null) {
			styleContext = new StyleSheet();
			styleBold = styleContext.addStyle("bold", null);
			styleItalic = styleContext.addStyle("italic", null);
			styleUnderline = styleContext.addStyle("underline", null);
			styleBig = styleContext.addStyle("big", null);
			styleNormalSize = styleContext.addStyle("normalSize", null);
			styleSmall = styleContext.addStyle("small", null);
			styleNull = styleContext.addStyle("null", null);

			StyleConstants.setBold(styleBold, true);
			StyleConstants.setItalic(styleItalic, true);
			StyleConstants.setUnderline(styleUnderline, true);
			StyleConstants.setFontSize(styleBig, BIG_FONT_SIZE);
			StyleConstants.setFontSize(styleNormalSize, NORMAL_FONT_SIZE);
			StyleConstants.setFontSize(styleSmall, SMALL_FONT_SIZE);
		}
		return styleContext;
	}

	/**
	 * Turns literal tag text in the document into character attributes, one tag kind at a time;
	 * the style fields must already exist from getStyleContext.
	 */
	public static void applyFontTags(StyledDocument doc) {
		applyStyle(doc, "bold", styleBold);
		applyStyle(doc, "italic", styleItalic);
		applyStyle(doc, "underline", styleUnderline);
		applyStyle(doc, "big", styleBig);
		applyStyle(doc, "small", styleSmall);
	}

	/**
	 * Searches a lowercased copy, so tags match in any case, and deletes the same ranges from the
	 * copy to keep it aligned with doc. Example: "a<bold>bc</bold>" styles offsets 1 to 8, removes
	 * the close tag at 9 and then the open tag at 1, leaving "abc" with "bc" bold. An open tag
	 * without a close tag styles up to the end.
	 */
	private static void applyStyle(StyledDocument doc, String tag, AttributeSet style) {
		String openTag = "<" + tag.toLowerCase() + ">";
		String closeTag = "</" + tag.toLowerCase() + ">";

		try {
			int startIndex = -1;
			int endIndex = -1;
			StringBuffer s = new StringBuffer(doc.getText(0, doc.getLength()).toLowerCase());
			while ((startIndex = s.indexOf(openTag)) != -1) {
				if ((endIndex = s.indexOf(closeTag)) == -1)
					endIndex = s.length();
				doc.setCharacterAttributes(startIndex, endIndex - startIndex, style, false);
				// The close tag is removed before the open tag so that startIndex still points at
				// the right place.
				doc.remove(endIndex, closeTag.length());
				doc.remove(startIndex, openTag.length());
				s.delete(endIndex, endIndex + closeTag.length());
				s.delete(startIndex, startIndex + openTag.length());
			}
		} catch (BadLocationException ex) {
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * Reverse of applyFontTags: for each character it checks the five styles, writes an opening or
	 * closing tag whenever one changes, then writes the character. When several change at the same
	 * character, tags are always written in the order bold, italic, underline, big, small.
	 */
	public static String insertFontTags(StyledDocument doc) {
		StringBuffer s = new StringBuffer();
		char text[] = (char[]) null;
		try {
			text = doc.getText(0, doc.getLength()).toCharArray();
		} catch (BadLocationException ex) {
			ex.printStackTrace(System.err);
		}
		boolean bold = false;
		boolean underline = false;
		boolean italic = false;
		boolean big = false;
		boolean small = false;
		for (int i = 0; i < text.length; i++) {
			Element e = doc.getCharacterElement(i);

			bold = checkAttrib(s, "bold", bold, e, styleBold);
			italic = checkAttrib(s, "italic", italic, e, styleItalic);
			underline = checkAttrib(s, "underline", underline, e, styleUnderline);
			big = checkAttrib(s, "big", big, e, styleBig);
			small = checkAttrib(s, "small", small, e, styleSmall);

			s.append(text[i]);
		}
		//Clear everything...
		bold = checkAttrib(s, "bold", bold, null, null);
		italic = checkAttrib(s, "italic", italic, null, null);
		underline = checkAttrib(s, "underline", underline, null, null);
		big = checkAttrib(s, "big", big, null, null);
		small = checkAttrib(s, "small", small, null, null);

		return s.toString();
	}

	/**
	 * Looks for an attribute name whose toString is the same String object (==) as the style's
	 * name. Writes "<tag>" when the state turns on and "</tag>" when it turns off, then returns
	 * the new state.
	 */
	private static boolean checkAttrib(
		StringBuffer stringToAppend,
		String tagName,
		boolean currentTagValue,
		Element e,
		Style st) {
		boolean newTagValue = false;
		if (e != null && st != null) {
			Enumeration enumer = e.getAttributes().getAttributeNames();
			while (enumer.hasMoreElements()) {
				Object item = enumer.nextElement();
				if (item.toString() == st.getName()) {
					newTagValue = true;
				}
			}
		}
		if (currentTagValue != newTagValue) {
			stringToAppend.append("<" + (newTagValue ? "" : "/") + tagName + ">");
		}
		return newTagValue;
	}

	/**
	 * Balances tags across pieces in place: a piece with an unclosed tag gets the closing tag
	 * appended, and the next piece gets the opening tag in front. Example: ["<bold>a", "b</bold>"]
	 * becomes ["<bold>a</bold>", "<bold>b</bold>"].
	 */
	public static void checkFontTags(String[] parts) {
		boolean bold = false;
		boolean italic = false;
		boolean underline = false;
		boolean big = false;
		boolean small = false;

		for (int i = 0; i < parts.length; i++) {
			if (bold)
				parts[i] = "<bold>" + parts[i];
			if (italic)
				parts[i] = "<italic>" + parts[i];
			if (underline)
				parts[i] = "<underline>" + parts[i];
			if (big)
				parts[i] = "<big>" + parts[i];
			if (small)
				parts[i] = "<small>" + parts[i];

			// A tag counts as open when its last opening occurrence comes after its last closing
			// one (-1 when missing).
			if (parts[i].lastIndexOf("<underline>") > parts[i].lastIndexOf("</underline>")) {
				underline = true;
				parts[i] += "</underline>";
			} else
				underline = false;
			if (parts[i].lastIndexOf("<italic>") > parts[i].lastIndexOf("</italic>")) {
				italic = true;
				parts[i] += "</italic>";
			} else
				italic = false;
			if (parts[i].lastIndexOf("<bold>") > parts[i].lastIndexOf("</bold>")) {
				bold = true;
				parts[i] += "</bold>";
			} else
				bold = false;
			if (parts[i].lastIndexOf("<big>") > parts[i].lastIndexOf("</big>")) {
				big = true;
				parts[i] += "</big>";
			} else
				big = false;
			if (parts[i].lastIndexOf("<small>") > parts[i].lastIndexOf("</small>")) {
				small = true;
				parts[i] += "</small>";
			} else
				small = false;
		}
	}

	/**
	 * Writes open or close tags for those attribute names that equal one of the five custom names,
	 * ignoring case; closing tags come in reverse order so they mirror the opening ones.
	 */
	private static String generateTags(AttributeSet attributeSet, boolean closingTag) {
		StringBuffer s = new StringBuffer();
		List attributeNames = Collections.list(attributeSet.getAttributeNames());
		if (closingTag)
			Collections.reverse(attributeNames);

		String attribute;
		for (Iterator attributeIter = attributeNames.iterator(); attributeIter.hasNext();) {
			attribute = attributeIter.next().toString();
			if (attribute.equalsIgnoreCase("bold")
				|| attribute.equalsIgnoreCase("italic")
				|| attribute.equalsIgnoreCase("underline")
				|| attribute.equalsIgnoreCase("big")
				|| attribute.equalsIgnoreCase("small")) {
				s.append("<");
				if (closingTag)
					s.append("/");
				s.append(attribute);
				s.append(">");
			}
		}
		return s.toString();
	}

	/**
	 * Reverse of setStyledText: writes the pane as HTML, keeps the body, maps b/i/u and font sizes
	 * to custom tags, removes other font and paragraph tags, and decodes &lt;, &gt; and &quot;.
	 * The HTML output must contain <body> and </body>, or substring throws.
	 */
	public static String getStyledText(JTextPane tp) {
		String text = getHtmlText(tp);

		StringBuffer s = new StringBuffer();
		int p1 = text.indexOf("<body>");
		int p2 = text.indexOf("</body>");
		text = text.substring(p1 + 6, p2);

		text = text.replaceAll("<b>", "<bold>");
		text = text.replaceAll("</b>", "</bold>");
		text = text.replaceAll("<i>", "<italic>");
		text = text.replaceAll("</i>", "</italic>");
		text = text.replaceAll("<u>", "<underline>");
		text = text.replaceAll("</u>", "</underline>");
		text = text.replaceAll("<small>", "");
		text = text.replaceAll("</small>", "");
		text = text.replaceAll("<big>", "");
		text = text.replaceAll("</big>", "");
		if (enableFontSizes) {
			// Only font sizes equal to the current BIG/SMALL_FONT_HTML_SIZE are recognised, so
			// they must match what convertCustomTags2HTMLTags wrote. Each match ends at the first
			// </font>.
			text = text.replaceAll("(?s)<font size=\"" + BIG_FONT_HTML_SIZE + "\">((.(?!</font>))*.)</font>", "<big>$1</big>");
			text = text.replaceAll("(?s)<font size=\"" + SMALL_FONT_HTML_SIZE + "\">((.(?!</font>))*.)</font>", "<small>$1</small>");
		}
		// A size tag nested directly in another, or repeated, is folded so the outer one wins.
		text = text.replaceAll("<big><small>", "<big>");
		text = text.replaceAll("</small></big>", "</big>");
		text = text.replaceAll("<small><big>", "<small>");
		text = text.replaceAll("</big></small>", "</small>");
		text = text.replaceAll("<big><big>", "<big>");
		text = text.replaceAll("</big></big>", "</big>");
		text = text.replaceAll("<small><small>", "<small>");
		text = text.replaceAll("</small></small>", "</small>");
		// Whitespace is collapsed before paragraph breaks become "\n", so every line break in the
		// result comes from a paragraph boundary.
		text = text.replaceAll("\\s+", " ");
		text = text.replaceAll("<font[ \\w\\.\\'\\;\\\"\\:\\=\\-]*>", "");
		text = text.replaceAll("</font>", "");
		text = text.replaceAll("</p>\\s*<p[ \\w\\.\\'\\;\\\"\\:\\=\\-]*>", "\n");
		text = text.replaceAll("</p>", "");
		text = text.replaceAll("<p[ \\w\\.\\'\\;\\\"\\:\\=\\-]*>", "");

		// Restores the < and > that convertCustomTags2HTMLTags escaped on the way in, so they show
		// up again as literal characters in the stored text.
		text = text.replaceAll("&lt;", "<");
		text = text.replaceAll("&gt;", ">");
		text = text.replaceAll("&quot;", "\"");

		// if the document ends with a line break, the styled text keeps it
		try {
			int l = tp.getDocument().getLength();
			// The break is added only if the visible text is not blank.
			if (l > 0 && tp.getDocument().getText(l - 1, 1).equals("\n") && !text.trim().equals(""))
				text += "\n";
		} catch (BadLocationException e) {
		}

		return text;
	}

	/**
	 * Renders the markup into the shared rawTp and returns that pane's HTML.
	 */
	public static String getHtmlText(String styledText) {
		setStyledText(rawTp, styledText);
		return getHtmlText(rawTp);
	}

	/**
	 * The pane must hold an HTMLEditorKit and an HTMLDocument, as setStyledText sets up; errors
	 * while writing are printed, and whatever was written so far is returned.
	 */
	private static String getHtmlText(JTextPane tp) {
		HTMLEditorKit kit = (HTMLEditorKit) tp.getEditorKit();
		HTMLDocument doc = (HTMLDocument) tp.getDocument();

		StringWriter sw = new StringWriter();
		try {
			kit.write(sw, doc, 0, doc.getLength());
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		String text = sw.getBuffer().toString();
		return text;
	}

	/**
	 * Changes only the font family and size, both in the input attributes (for new typing) and on
	 * all existing text.
	 */
	public static void setJTextPaneFont(JTextPane jtp, Font font) {
		MutableAttributeSet attrs = jtp.getInputAttributes();
		StyleConstants.setFontFamily(attrs, font.getFamily());
		StyleConstants.setFontSize(attrs, font.getSize());

		StyledDocument doc = jtp.getStyledDocument();
		// the +1 is used to set attributes of all existing text -
		// you don't have to use the +1 to affect newly added text.
		doc.setCharacterAttributes(0, doc.getLength() + 1, attrs, false);
	}

	/**
	 * Uses a fresh attribute set, so the pane's input attributes are left unchanged.
	 */
	public static void setJTextPaneFontSize(JTextPane jtp, int size) {
		MutableAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setFontSize(attrs, size);

		StyledDocument doc = jtp.getStyledDocument();
		// the +1 is used to set attributes of all existing text -
		// you don't have to use the +1 to affect newly added text.
		doc.setCharacterAttributes(0, doc.getLength() + 1, attrs, false);
	}

	/**
	 * Sets the html content of the given JTextPane to the passed String.
	 *
	 * <b>All</b> custom tags are converted to standard HTML tags before
	 * the text ist set to the control
	 */
	public static void setStyledText(JTextPane tp, String text) {
		setStyledText(tp, text, false);
	}

	/**
	 * Text not starting with "<html>" (any case) is converted from markup and wrapped in
	 * HTML_PREFIX, <p>…</p> and HTML_SUFFIX; text that already starts with <html> is used as it
	 * is. Null counts as "". Underscores become &nbsp; only when replaceNBSP is true.
	 */
	public static void setStyledText(JTextPane tp, String text, boolean replaceNBSP) {
		// Called for its side effect: the named styles must exist before any toggling or tag
		// handling on this pane.
		getStyleContext();
		if (text == null)
			text = "";
		boolean hasLineBrakes = !"".equals(text.trim());
		if (!text.toLowerCase().startsWith("<html>")) {
			text = convertCustomTags2HTMLTags(text, replaceNBSP);
			text = HTML_PREFIX + "<p>" + text + "</p>" + HTML_SUFFIX;
		}
		// The font comes from the shared prototype label, so the pane matches the label font.
		Font font = getPrototypeLabel().getFont();

		tp.setContentType("text/html");
		tp.setText("");
		tp.setFont(font);

		HTMLEditorKit kit = (HTMLEditorKit) tp.getEditorKit();
		HTMLDocument doc = (HTMLDocument) tp.getDocument();

		StyleSheet myStyleSheet = kit.getStyleSheet();

		// body and p use NORMAL_FONT_SIZE, while td uses the label font's own size.
		myStyleSheet.addRule("body {font-size: " + NORMAL_FONT_SIZE + "pt; " + "font-family:" + font.getFamily() + "; " + "margin-top:0em; margin-bottom:0em;" + "}");
		myStyleSheet.addRule("p {font-size: " + NORMAL_FONT_SIZE + "pt; " + "font-family:" + font.getFamily() + "; " + "margin-top:0em; margin-bottom:0em;" +
		"}");
		myStyleSheet.addRule("td {font-size: " + font.getSize2D() + "pt; " + "font-family:" + font.getFamily() + "; " + "margin-top:0em; margin-bottom:0em;" + "}");

		// Classes for big and small text, in the current point sizes.
		myStyleSheet.addRule(".big {font-size: " + BIG_FONT_SIZE + "pt;}");
		myStyleSheet.addRule(".small {font-size: " + SMALL_FONT_SIZE + "pt;}");
		//As we modify the StyleSheet after the JTextPane creation, we need to reinitialize the kit
		kit.setStyleSheet(myStyleSheet);

		StringReader reader = new StringReader(text);
		try {
			// Reads into the just-cleared document at offset 0; a failure is printed and the pane
			// keeps whatever was read.
			kit.read(reader, doc, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reader.close();

		// Paragraph attributes from the p rule, with no space above or below, are applied to the
		// whole document (the +1 reaches the final paragraph end) so lines sit tight.
		AttributeSet attrSet = myStyleSheet.getDeclaration("p");
		MutableAttributeSet attr = new SimpleAttributeSet(attrSet);
		StyleConstants.setSpaceAbove(attr, 0.0f);
		StyleConstants.setSpaceBelow(attr, 0.0f);

		if (enableFontSizes) {
			StyleConstants.setFontSize(attr, NORMAL_FONT_SIZE);
		}

		doc.setParagraphAttributes(0, doc.getLength() + 1, attr, false);
		tp.setCaretPosition(0);
	}

	/**
	 * Line breaks become paragraph breaks.
	 */
	public static String convertCustomTags2HTMLTags(String text, boolean replaceNBSP) {
		return convertCustomTags2HTMLTags(text, "</p><p>", replaceNBSP);
	}
	/**
	 * Line breaks become paragraph breaks, and underscores become &nbsp;.
	 */
	public static String convertCustomTags2HTMLTags(String text) {
		return convertCustomTags2HTMLTags(text, "</p><p>", true);
	}
	/**
	 * Uses the given line-break tag, and underscores become &nbsp;.
	 */
	public static String convertCustomTags2HTMLTags(String text, String newLineTag) {
		return convertCustomTags2HTMLTags(text, newLineTag, true);
	}

	/*
	 * For a better performance we could maintain one HashMap with the custom
	 * tags and their corresponding HTML tags.
	 * The replacement below could be performed using this HashMap in a loop.
	 */
	public static String convertCustomTags2HTMLTags(String text, String newLineTag, boolean replaceNBSP) {
		if (text.indexOf('<') >= 0) {
			text = text.replaceAll("<", "&lt;");
			text = text.replaceAll(">", "&gt;");

			// replace all custom tags with their HTML equivalent
			text = text.replaceAll("&lt;bold&gt;", "<b>");
			text = text.replaceAll("&lt;/bold&gt;", "</b>");
			text = text.replaceAll("&lt;italic&gt;", "<i>");
			text = text.replaceAll("&lt;/italic&gt;", "</i>");
			text = text.replaceAll("&lt;underline&gt;", "<u>");
			text = text.replaceAll("&lt;/underline&gt;", "</u>");
			if (enableFontSizes) {
				text = text.replaceAll("&lt;big&gt;", "<font size=\"" + BIG_FONT_HTML_SIZE + "\">");
				text = text.replaceAll("&lt;/big&gt;", "</font>");
				text = text.replaceAll("&lt;small&gt;", "<font size=\"" + SMALL_FONT_HTML_SIZE + "\">");
				text = text.replaceAll("&lt;/small&gt;", "</font>");
			}
			// The attributes of table, tr and td may use only the characters in this class; a tag
			// with any other character stays escaped.
			text = text.replaceAll("&lt;table([ \\w\\.\\'\\;\\\"\\:\\=\\-\\%]*)&gt;", "<table$1>");
			text = text.replaceAll("&lt;/table&gt;", "</table>");
			text = text.replaceAll("&lt;tr([ \\w\\.\\'\\;\\\"\\:\\=\\-\\%]*)&gt;", "<tr$1>");
			text = text.replaceAll("&lt;/tr&gt;", "</tr>");
			text = text.replaceAll("&lt;td([ \\w\\.\\'\\;\\\"\\:\\=\\-\\%]*)&gt;", "<td$1>");
			// img attributes may also contain slashes and backslashes, for file paths.
			text = text.replaceAll("&lt;img([ \\w\\.\\'\\;\\\"\\:\\=\\-\\%\\\\\\/]*)&gt;", "<img$1>");
			text = text.replaceAll("&lt;/td&gt;", "</td>");
			
			text = text.replaceAll("&lt;hr&gt;", "<hr>");
			// Only a div with exactly a centimetre left margin (style="margin-left:Ncm") is let
			// through.
			text = text.replaceAll("&lt;div style=\"margin-left:(\\d*)cm\"&gt;", "<div style=\"margin-left:$1cm\">");
			text = text.replaceAll("&lt;/div&gt;", "</div>");
			
			text = text.replaceAll("&quot;", "\"");
		}

		// An underscore is how a non-breaking space is written in this markup.
		if (replaceNBSP)
			text = text.replaceAll("_", "&nbsp;");

		if (text.indexOf('\n') >= 0) {
			text = text.replaceAll("\n", newLineTag);
		}

		return text;
	}

	/**
	 * Uses the current selection as the range.
	 */
	private static void setCharacterAttributes(JTextPane editor, AttributeSet attr, boolean replace) {
		int start = editor.getSelectionStart();
		int end = editor.getSelectionEnd();
		setCharacterAttributes(editor, start, end, attr, replace);
	}

	/**
	 * A non-empty range gets the attributes in the document. The input attributes are always
	 * updated, so the next typed text uses them too; replace clears them first.
	 */
	private static void setCharacterAttributes(JTextPane editor, int start, int end, AttributeSet attr, boolean replace) {
		if (start != end) {
			StyledDocument doc = editor.getStyledDocument();
			doc.setCharacterAttributes(start, end - start, attr, replace);
		}
		StyledEditorKit k = (StyledEditorKit) editor.getEditorKit();
		MutableAttributeSet inputAttributes = k.getInputAttributes();
		if (replace)
			inputAttributes.removeAttributes(inputAttributes);
		inputAttributes.addAttributes(attr);
	}

	/**
	 * Bold, italic and underline are flipped against the current input attributes. The size styles
	 * are only set, never unset: choosing big when the text is already big adds nothing. style is
	 * compared by identity, so it must be one of the static style fields.
	 */
	public static void toggleAttribute(JTextPane tp, Style style) {
		JEditorPane editor = (JEditorPane) tp;
		if (null != editor) {
			StyledEditorKit kit = (StyledEditorKit) tp.getEditorKit();
			MutableAttributeSet attr = kit.getInputAttributes();
			SimpleAttributeSet sas = new SimpleAttributeSet();
			if (style == styleBold) {
				boolean bold = !(StyleConstants.isBold(attr));
				StyleConstants.setBold(sas, bold);
			}

			if (style == styleItalic) {
				boolean italic = !(StyleConstants.isItalic(attr));
				StyleConstants.setItalic(sas, italic);
			}

			if (style == styleUnderline) {
				boolean underline = !(StyleConstants.isUnderline(attr));
				StyleConstants.setUnderline(sas, underline);
			}

			if (enableFontSizes) {
				if (style == styleBig) {
					boolean big = StyleConstants.getFontSize(attr) != BIG_FONT_SIZE;
					if (big)
						StyleConstants.setFontSize(sas, BIG_FONT_SIZE);
				}

				if (style == styleSmall) {
					boolean small = StyleConstants.getFontSize(attr) != SMALL_FONT_SIZE;
					if (small)
						StyleConstants.setFontSize(sas, SMALL_FONT_SIZE);
				}

				if (style == styleNormalSize) {
					boolean normalSize = StyleConstants.getFontSize(attr) != NORMAL_FONT_SIZE;
					if (normalSize)
						StyleConstants.setFontSize(sas, NORMAL_FONT_SIZE);
				}
			}

			setCharacterAttributes(tp, sas, false);
		}
		tp.requestFocus();
	}

	/**
	 * Acts only while a cell editor is a JScrollPane wrapping a JTextPane; in any other case,
	 * including no editor, nothing happens.
	 */
	public static void toggleAttribute(JTable aTable, Style style) {
		Component editor = aTable.getEditorComponent();
		if ((editor) instanceof JScrollPane) {
			editor = ((JScrollPane) editor).getViewport().getView();
			if ((editor) instanceof JTextPane)
				toggleAttribute((JTextPane) editor, style);
		}
	}

	/**
	 * Used only to read the look-and-feel colours when the class is initialised.
	 */
	private static final JLabel prototypeLabel2 = new JLabel();
	public static final Color DEFAULT_BACKGROUND_COLOR;
	public static final Color DEFAULT_FOREGROUND_COLOR;

	static {
		// The colours come from whatever look and feel is active when SwingUtil is first loaded.
		DEFAULT_BACKGROUND_COLOR = prototypeLabel2.getBackground();
		DEFAULT_FOREGROUND_COLOR = prototypeLabel2.getForeground();
	}

	/**
	 * The _INTERN versions never change and are used for labels, buttons and menu items, so those
	 * stay free of the base font size that setDefaultFontSize adds to HTML_PREFIX/HTML_SUFFIX.
	 */
	private static final String HTML_PREFIX_INTERN = "<html><head></head><body>";
	public static String HTML_PREFIX = "<html><head></head><body>";
	public static final String HTML_PARAGRAPH_PREFIX = "<p>";
	private static final String HTML_SUFFIX_INTERN = "</body></html>";
	public static String HTML_SUFFIX = "</body></html>";
	public static final String HTML_PARAGRAPH_SUFFIX = "</p>";

	/**
	 * Returns a read-only, disabled pane that looks like a JLabel and passes 950 to
	 * setMaximumWidth.
	 */
	public static MyTextPane createTextPaneSimilar2JLabel() {
		MyTextPane tp = new MyTextPane();
		setTextComponentPropertiesLikeJLabel(tp);
		tp.setMaximumWidth(950);
		return tp;
	}

	/**
	 * Centre alignment is applied as a paragraph attribute over the current text.
	 */
	public static void centerTextInTextPane(JTextPane textPane) {
		Font font = textPane.getFont();

		// this lines set the alignment...
		StyledDocument doc = textPane.getStyledDocument();
		MutableAttributeSet standard = new SimpleAttributeSet();
		StyleConstants.setAlignment(standard, StyleConstants.ALIGN_CENTER);
		doc.setParagraphAttributes(0, doc.getLength(), standard, false);
		// ...after this and refresh, the alignment is ok. 
	}

	/**
	 * Left alignment is applied as a paragraph attribute over the current text.
	 */
	public static void leftAlignTextInTextPane(JTextPane textPane) {
		Font font = textPane.getFont();

		// this lines set the alignment...
		StyledDocument doc = textPane.getStyledDocument();
		MutableAttributeSet standard = new SimpleAttributeSet();
		StyleConstants.setAlignment(standard, StyleConstants.ALIGN_LEFT);
		doc.setParagraphAttributes(0, doc.getLength(), standard, false);
		// ...after this and refresh, the alignment is ok. 
	}

	/**
	 * The component is disabled, so its disabled text colour is set to the label foreground, which
	 * keeps the text from looking greyed out.
	 */
	public static void setTextComponentPropertiesLikeJLabel(JTextComponent tc) {
		tc.setEditable(false);
		tc.setEnabled(false);
		JLabel l = getPrototypeLabel();
		tc.setBackground(l.getBackground());
		tc.setDisabledTextColor(l.getForeground());
		tc.setFont(l.getFont());
	}

	private static JLabel prototypeLabel;
	/**
	 * Liefert ein "prototype-label"
	 */
	private static JLabel getPrototypeLabel() {
		if (prototypeLabel == null)
			prototypeLabel = new JLabel();
		return prototypeLabel;
	}

	/**
	 * Row index = whole points added by setDefaultFontSize, limited to 0 to 7; the columns hold
	 * the HTML size values for small, normal and big.
	 */
	static int[][]
//		small				normal				big
		HTML_FONT_SIZES_SMALL_NORMAL_BIG = {
			{	2,					3,					5	},		// default
			{	2,					3,					5	},		// + 1 pt
			{	3,					4,					5	},		// + 2 pt
			{	3,					4,					5	},		// + 3 pt
			{	4,					5,					6	},		// + 4 pt
			{	4,					5,					6	},		// + 5 pt
			{	4,					5,					6	},		// + 6 pt
			{	4,					5,					6	}		// + 7 pt
		};
	/**
	 * Setzt die Default-Schriftgröße der Anwendung.
	 */
	public static void setDefaultFontSize(float deltaPt) {

		// modify the font api entries
		UIDefaults defs = UIManager.getLookAndFeelDefaults();
		// Iterates over a copy of the keys. Every Font default is enlarged by deltaPt through
		// UIManager.put, which only affects components created afterwards.
		Iterator i = new HashSet(defs.keySet()).iterator();
		for (; i.hasNext();) {
			Object key = i.next();
			Font font = defs.getFont(key);
			if (font != null) {
				Font newFont = font.deriveFont(font.getSize2D() + deltaPt);
				UIManager.put(key, newFont);
			}
		}

		// modify size of aux entries
		MyTextPane exampleTextPane = SwingUtil.createTextPaneSimilar2JLabel();
		SwingUtil.setStyledText(exampleTextPane, "");
		NORMAL_FONT_SIZE = exampleTextPane.getFont().getSize();
		BIG_FONT_SIZE = NORMAL_FONT_SIZE + 4;
		SMALL_FONT_SIZE = NORMAL_FONT_SIZE - 2;
		if(deltaPt > 5)
			SMALL_FONT_SIZE -= 2;
		
		// Clamps the HTML table row. Example: deltaPt 2.7 uses row 2, a negative value row 0, and
		// 10 row 7.
		int delta = Math.max(Math.min((int)deltaPt, HTML_FONT_SIZES_SMALL_NORMAL_BIG.length - 1), 0);
		int[] fontSizes = HTML_FONT_SIZES_SMALL_NORMAL_BIG[delta]; 
		SMALL_FONT_HTML_SIZE = fontSizes[0];
		NORMAL_FONT_HTML_SIZE = fontSizes[1];
		BIG_FONT_HTML_SIZE = fontSizes[2];
		
		if(enableFontSizes) {
			// Every text set through setStyledText then starts at the normal HTML size;
			// HTML_SUFFIX closes the extra font tag.
			HTML_PREFIX = HTML_PREFIX_INTERN + "<basefont size=\"" + NORMAL_FONT_HTML_SIZE + "\"><font size=\"" + NORMAL_FONT_HTML_SIZE+"\">";
			HTML_SUFFIX = "</font>" + HTML_SUFFIX_INTERN;			
		}

		// select colors
		UIManager.put("Menu.selectionForeground", Color.black);
		UIManager.put("Menu.selectionBackground", new Color(200, 214, 251));
		UIManager.put("MenuItem.selectionForeground", Color.black);
		UIManager.put("MenuItem.selectionBackground", new Color(200, 214, 251));
	}

	/**
	 * Widths are given in characters. Each tab stop is the running sum of width + 1, multiplied by
	 * the width of 'w'. Example: widths {10,5,8} with 'w' 9 px give stops at 99 and 153; the last
	 * column needs no stop. Fewer than two widths does nothing.
	 */
	public static void setTabWidths(JTextPane textPane, int[] columnWidths) {
		if (columnWidths == null)
			return;
		if (columnWidths.length < 2)
			return;

		FontMetrics fm = textPane.getFontMetrics(textPane.getFont());
		int charWidth = fm.charWidth('w');

		// compute the tab stops from the column widths
		TabStop[] tabs = new TabStop[columnWidths.length - 1];
		int tab = 0;
		for (int i = 0; i < tabs.length; i++) {
			tab += columnWidths[i] + 1;
			tabs[i] = new TabStop(tab * charWidth);
		}
		TabSet tabSet = new TabSet(tabs);

		// Sets tab positions for all paragraphs
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setTabSet(attributes, tabSet);
		int length = textPane.getDocument().getLength();
		textPane.getStyledDocument().setParagraphAttributes(0, length, attributes, false);
	}

	/**
	 * The help ID is the component's class name without its package; nothing happens without a
	 * root frame or help broker.
	 */
	public static void initHelp(RootFrame rootFrame, Component c) {
		if (rootFrame != null) {
			javax.help.HelpBroker hb = rootFrame.getHelpBroker();
			if (hb != null) {
				String thisHelpID = getClassNameWithoutPackage(c.getClass());
				enableHelp(c, hb, thisHelpID);
			}
		}
	}
	/**
	 * Example: "screen.frames.RootFrame" gives "RootFrame"; a nested class keeps its "$" part.
	 */
	public static String getClassNameWithoutPackage(Class c) {
		String s = c.getName();
		String[] qualifiedClassNameParts = s.split("\\.");
		String className = qualifiedClassNameParts[qualifiedClassNameParts.length - 1];
		return className;
	}
	
	public static void enableHelp(Component c, javax.help.HelpBroker hb, Class helpIDClass) {

		String helpId = getClassNameWithoutPackage(helpIDClass);
		enableHelp(c, hb, helpId);
	}

	/**
	 * Registers help only for IDs that the help set's local map knows; known and unknown IDs are
	 * both logged to standard output.
	 */
	public static void enableHelp(Component c, javax.help.HelpBroker hb, String thisHelpID) {
		if (hb != null) {
			// enable Help-Function for given component
			javax.help.Map m = hb.getHelpSet().getLocalMap();

			// A help set without a local map is reported as an unknown ID.
			if (m != null && m.isValidID(thisHelpID, hb.getHelpSet())) {
				hb.enableHelp(c, thisHelpID, hb.getHelpSet());
				System.out.println("*** Help-ID: " + thisHelpID);
			} else
				System.out.println("*** Unbekannte Help-ID: " + thisHelpID);
		}
	}

	/**
	 * Opens the "Testbaum" help ID in a secondary window named "TestbaumHelp" when the help key is
	 * pressed in this root pane.
	 */
	public static void enableHelpKey(HelpBroker hb, JRootPane rp) {
		if (hb != null) {
			// enable the help key for the main application
			hb.enableHelpKey(rp, "Testbaum", hb.getHelpSet(), "javax.help.SecondaryWindow", "TestbaumHelp");
		}
	}

	public static void enableHelpKey(RootFrame rf, JRootPane rp) {
		if (rf != null) {
			enableHelpKey(rf.getHelpBroker(), rp);
		}
	}

	private static JTextField pasteDummyTextField = new JTextField();

	static JTextPane pasteDummyTextArea = new JTextPane();

	/**
	 * The listener receives every mouse event in the application; each call adds one more
	 * listener.
	 */
	public static void addDefaultPopup(javax.help.HelpBroker hb) {
		// register with the Toolkit to receive notification of mouse events
		Toolkit.getDefaultToolkit().addAWTEventListener(new ContextMenuMouseListener(hb), AWTEvent.MOUSE_EVENT_MASK);
	}

	public static JLabel setStyledText(JLabel label, String text) {
		return setStyledText(label, text, SwingConstants.LEFT);
	}

	/**
	 * Only CENTER and RIGHT add an alignment div; any other value leaves the text left-aligned.
	 * Line breaks become <br>, and the fixed HTML prefix is used, without a base font size.
	 */
	public static JLabel setStyledText(JLabel label, String text, int alignment) {
		String alignOpen = "";
		String alignClose = "";
		if (alignment == SwingConstants.CENTER) {
			alignOpen = "<div align=\"center\">";
			alignClose = "</div>";
		}
		if (alignment == SwingConstants.RIGHT) {
			alignOpen = "<div align=\"right\">";
			alignClose = "</div>";
		}

		text =
			HTML_PREFIX_INTERN
				+ alignOpen
				+ SwingUtil.convertCustomTags2HTMLTags(text, "<br>")
				+ alignClose
				+ HTML_SUFFIX_INTERN;
		label.setText(text);
		return label;
	}

	/**
	 * Same conversion as for labels, without alignment.
	 */
	public static AbstractButton setStyledText(AbstractButton button, String text) {
		text = HTML_PREFIX_INTERN + SwingUtil.convertCustomTags2HTMLTags(text, "<br>") + HTML_SUFFIX_INTERN;
		button.setText(text);
		return button;
	}

	/**
	 * Wraps the text in a paragraph, so line breaks from the conversion become paragraph breaks.
	 */
	public static JMenuItem setText(JMenuItem menuItem, String text) {
		text = HTML_PREFIX_INTERN + "<p>" + SwingUtil.convertCustomTags2HTMLTags(text) + "</p>" + HTML_SUFFIX_INTERN;
		menuItem.setText(text);
		return menuItem;
	}

	/**
	 * Replaces the table's model with a new one holding one row per list element from rf.getRow,
	 * under rf's column names.
	 */
	public static void setTableFromList(JTable tab, List l, RowFactory rf) {
		DSTableModel tabModel = new DSTableModel();
		tabModel.setColumnIdentifiers(rf.getColumnIdentifiers());
		for (Iterator listIter = l.iterator(); listIter.hasNext();) {
			tabModel.addRow(rf.getRow(listIter.next()));
		}
		tab.setModel(tabModel);
	}

	/**
	 * Compies words from given String and compresses each line until given lineLength is reached
	 * Each line ist separated with the given newLine String
	 */
	public static String wordWrap(String s, int lineLength, String newLine) {
		StringBuffer b = new StringBuffer();
		String[] words = s.split("\\s");
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < words.length; i++) {
			if (line.length() != 0 && line.length() + words[i].length() + 1 > lineLength) {
				if (b.length() > 0)
					b.append(newLine);
				b.append(line);
				line.setLength(0);
			}
			line.append(" ");
			line.append(words[i]);
		}
		if (b.length() > 0 && line.length() > 0)
			b.append(newLine);
		b.append(line);
		return b.toString();
	}

	/**
	 * Sets the caret position of the given TextField to the last position.
	 * In most cases this is the position following the last (non-space) character.
	 */
	public static void moveCaretToEndOfString(JTextField aTextField) {
		String t = aTextField.getText();
		int l;
		if (t != null)
			l = t.trim().length();
		else
			l = 0;
		aTextField.setCaretPosition(l);
	}

	/**
	 * Runs r at once on the event dispatch thread, otherwise blocks until the event dispatch
	 * thread has run it; an interruption, or an exception thrown by r, is printed and not passed
	 * on.
	 */
	public static void executeInEDT(Runnable r) {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
	}

	// to abstract the use of a closure we have a poor man's closure implementation. 
	public static interface PropertySetter {
		/**
		 * Called once for each component visited by setProperty4ContainerComponents, with the
		 * value given there.
		 */
		public void setProperty(Component c, Object value);
	}

}

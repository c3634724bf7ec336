/*
 * Lays out and paints textarea, list box and drop-down select form controls, and can emit them as
 * PDF form fields. The page builder fills the options through addOption, and applyValues
 * substitutes placeholders in them for each page. layout derives the control kind, content width
 * and content height from the element's attributes and option texts, and the size getters call it
 * first. paint then draws the options, a scroll-bar strip and borders through java.awt.Graphics.
 * On a PdfGraphics target it writes a bracketed plain-text form through paintText instead.
 */
package org.wellarel.html.doc;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.wellarel.html.doc.bidi.BidiConverter;
import org.wellarel.html.doc.view.ImageResource;
import org.wellarel.html.util.LayoutArea;
import org.wellarel.pd4ml.pdf.PD4Device;
import org.wellarel.pd4ml.pdf.PdfGraphics;
import org.wellarel.pd4ml.pdf.PdfTextReplacer;

/**
 * Select box (and list, multi-select list box) implementation, as well as textarea.
 */
public class MarkerBox
  extends ElementFactory
{
  /**
   * Checked by the size getters and paint; when false they run layout before using any dimension.
   */
  private boolean initialized = false;

  /**
   * Kind of the control: 7 textarea, 8 list box, 9 drop-down select.
   */
  private int kind;

  /**
   * List of {@link SelectOption}s of the select box or list, or the text
   * lines of a textarea.
   */
  private List options = new ArrayList();
  /**
   * Field name for the input field.
   */
  private String fieldName = getProperty("name", (String)null, false);
  /**
   * How many lines are visible.
   */
  private int visibleRows;

  /**
   * Up and down arrow images for selects.
   */
  private ImageResource upArrowImage, downArrowImage;
  /**
   * Resource paths of the up and down arrow icons.
   */
  public static final String[] ARROW_ICONS = new String[] {
	    "/resources/icons/arrow-up.gif",
	    "/resources/icons/arrow-dn.gif",
	  };

  /**
   * Constructor.
   * @param parent The parent of this element.
   * @param attributes Attributes of this element.
   * @param type Type of the element.
   * @param doc The overall document of this element.
   * @param pageContext The page context of this element.
   */
  public MarkerBox(Container parent, HashMap attributes, ElementType type,
    Document doc, PageContext pageContext) {
    super(parent, attributes, type, doc, pageContext);
  }


  public String toString() {
    return "InputElement(" + getElementType() + ") " + attributes;
  }

  /**
   * Outer height: content height plus the vertical margins and borders.
   */
  public int getOuterHeight() {
    if (!initialized) layout();
    return
      getContentHeight() + getTopMargin() +
      getBottomMargin() + getTopBorderWidth() + getBottomBorderWidth();
  }

  public int getOuterWidth() {
    if (!initialized) layout();
    return
      getContentWidth() + getLeftMargin() +
      getRightMargin() + getLeftBorderWidth() + getRightBorderWidth();
  }

  /**
   * Baseline is the bottom of the content area minus the font descent.
   */
  public int getBaseline() {
    if (!initialized) layout();
    return getTopMargin() + getTopBorderWidth() + getContentHeight() -
      fontMetrics.getDescent();
  }

  /**
   * Layouts the textarea (number of rows and columns).
   */
  private void layout() {

    getFontSize();
    
    if (getElementType() == TEXTAREA) {
      kind = 7; // textarea
      visibleRows = getIntProperty("rows", 2, false);
    } else if (getElementType() == SELECT) {
      int size = getIntProperty("size", 1, false);
      if (size == 1) {
        kind = 9; // drop-down select
        visibleRows = 1;
      } else if (size > 1) {
        kind = 8; // list box
        visibleRows = size;
      }
    }
    // The text content is the option texts joined without separators; for options "ab" and "cd" it
    // is "abcd".
    String txt = "";
    SelectOption option;
    for (Iterator iter=options.iterator(); iter.hasNext();) {
      option = (SelectOption) iter.next();
      txt = txt + option.getText();
    }
    setTextContent(txt);
    // An explicit width attribute of zero or more overrides the computed width for every kind.
    int width = getIntAttribute("width", -1);
    if (width >= 0) {
      setContentWidth(width);
    } else {
      switch (kind) {
        case 7: { // textarea
          // The 17 pixels reserved for the scroll-bar strip are dropped only when overflow is
          // hidden, matching paint, which skips the strip for a clipped textarea.
          boolean nowrap = false;
          if (getElementType() == TEXTAREA) {
            String wrapStr = getProperty("overflow", "visible", false);
            nowrap = "hidden".equalsIgnoreCase(wrapStr);
          }
          int cols = getIntAttribute("cols", 20);
          // With a "W" 8 pixels wide and the default 20 columns, the width is 160 + 17 + 5 = 182.
          setContentWidth((int) (fontMetrics.measureWidth("W") * cols)
                         + ((nowrap) ? 0 : 17)
                         + 5
                         );
          break;
        }

        case 8: // list box
        case 9: { // drop-down select
          // Options never narrower than 10 pixels; with a widest option of 60 pixels the width is
          // 60 + 17 + 5 = 82.
          setContentWidth(
            widestOptionWidth() + 17 +
            5
            );
          break;
        }
      }
    }
    int height = getIntAttribute("height", -1);
    if (height >= 0){
      setContentHeight(height);
    } else {
      // by default, at least 38 pixels high
      int rh = getLineHeight();
      switch (kind) {
        case 7: // textarea
        setContentHeight(Math.max(38, rh * getIntProperty("rows", 2, false) + 2));
        break;
        case 8: // list box
          setContentHeight(Math.max(38, rh * getIntProperty("size", 1, false) + 2));
        break;
        case 9: // drop-down select
          setContentHeight(19);
          break;
      }
    }

    fireLayoutChanged(this,true);
  }



  /**
   * Writes the control as one line of text in Courier New at the element's font size, separating
   * entries with the literal marker backslash-line.
   */
  public void paintText(int x, int y, Rectangle viewPort, Graphics g) {

    Font font = new Font("Courier New", Font.PLAIN, getFontSize());

    switch (kind) {

      case 7: { // textarea
        // For options "a", "\n", "b", the newline entry is skipped and the result is "[a\lineb] ".
        String text = "[";
        SelectOption option;
        for (Iterator iter=options.iterator(); iter.hasNext();) {
          option = (SelectOption) iter.next();
          String label = TextBox.collapseWhitespace(option.getText(), false);
          if ("\n".equals(option.getText())) {
            // ignore
          } else {
            text = text + label + "\\line";
          }
        }
        // remove the trailing \\line
        if (text.endsWith("\\line")) {
          // Five characters are the length of the backslash-line marker.
          text = text.substring(0, text.length() - 5);
        }
        text = text + "] ";
        g.setFont(font);
        g.drawString(text, x, y);
        break;
      }
      case 8: // list box
      case 9: { // drop-down select
        // Selected entries are prefixed with an asterisk. Options A (unselected) and B (selected)
        // give "[ A\line  *B ] ", while a selected first option turns the opening "[ " into "[*".
        String text = "[ ";
        SelectOption option;
        boolean first = true;
        for (Iterator iter=options.iterator(); iter.hasNext();) {
          option = (SelectOption) iter.next();
          String label = TextBox.collapseWhitespace(option.getText(), false);
          if (option.isSelected()) {
            if (first) {
              text = "[*";
            } else {
              text = text + " *";
            }
          } else {
            if (!first) {
              text = text + "  ";
            }
          }
          text = text + label + "\\line ";
          first=false;
        }
        // remove the trailing \\line
        if (text.endsWith("\\line ")) {
          // Six characters cover the marker plus its trailing space.
          text = text.substring(0, text.length() - 6);
        }
        text = text + " ] ";
        g.setFont(font);
        g.drawString(text, x, y);
        break;
      }
    }
  }


  public void paint(int x, int y, Rectangle viewPort, Graphics g) {

    if (isHidden()) return;

    if (!initialized) layout();

    // render as plain text
    if (g instanceof PdfGraphics) {
      paintText(x, y, viewPort, g);
      return;
    }

    beforePaint(y, viewPort, g, 0);

    // check for page break
    if (getContext().isPdfGeneration() && getContentHeight() > 0 &&
      "avoid".equalsIgnoreCase(getProperty("page-break-inside", "auto", false))) {
      if (! ((PD4Device) g).fitsTheCurrentPage(y + getInnerOffsetY(), getContentHeight())) {
        ((PD4Device) g).pageBreak(y + getInnerOffsetY());
        return;
      }
    }

    // init element css sizes
    if (getInnerOffsetX() <= 0) {
      setInnerOffsetX(getLeftMargin() + getLeftBorderWidth());
      setInnerOffsetY(getTopMargin() + getTopBorderWidth());
    }

    int inner_x = x + getInnerOffsetX();
    int inner_y = y + getInnerOffsetY();
    int h = getContentHeight();

    // inner origin of the element
    int ix = inner_x + getLeftPadding();
    int iy = inner_y + getTopPadding();

    // support for relative position
    if (getPositionType() == 1) {
      String left = getProperty("left", (String)null, false);
      String top = getProperty("top", (String)null, false);
      // The relative shift applies only when left or top is actually set.
      if (left != null || top != null) {
        ix = shiftRelativeX(ix);
        iy = shiftRelativeY(iy);
      }
    }

    // The original clip is kept so that a textarea clipped for overflow hidden can be restored at
    // the end of paint.
    Shape clipBak = g.getClip();
    boolean isClip = false;
    // handle overflow:hidden
    if (getElementType() == TEXTAREA) {
      String overflow = getProperty("overflow", "visible", false);
      boolean hidden = "hidden".equalsIgnoreCase(overflow);
      if (hidden) {
        g.setClip(ix, iy, getContentWidth(), h);
        isClip = true;
      }
    }

    paintBackground(ix, iy, g, getContentWidth(), null, true);

    int fh = getLineHeight();

    // padding
    int pt = fontAscent;         // padding top
    int pd = getLineHeight() - fontAscent + 1;
    pt += (pd / 2) - 2;

    String strDisabled = getProperty("disabled", (String)null, false);
    // Any present value except "false" or "off", including an empty one, counts as disabled;
    // readonly below follows the same rule.
    boolean disabled = strDisabled != null &&
      !"false".equalsIgnoreCase(strDisabled) && !"off".equalsIgnoreCase(strDisabled);
    String strReadOnly = getProperty("readonly", (String)null, false);
    boolean readOnly = strReadOnly != null &&
      ! "false".equalsIgnoreCase(strReadOnly) && !"off".equalsIgnoreCase(strReadOnly);

    if (options!=null) {

      Color mem = null;
      Shape clipBak1 = null;

      // paint options
      mem = g.getColor();
      clipBak1 = g.getClip();
      g.setClip(ix, iy, getContentWidth(), h);

      if (disabled) {
        g.setColor(Color.lightGray);
      } else {
        g.setColor(Color.black);
      }
      if (getContext().isPdfGeneration()) {
        ((PD4Device) g).setFont(fontMetrics);
      } else {
        Font font = fontMetrics.getFont();
        int style = 0;
        if (fontMetrics.isBold()) {
          style |= Font.BOLD;
        }
        if (fontMetrics.isItalic()) {
          style |= Font.ITALIC;
        }
        g.setFont(font.deriveFont(style));
      }

      switch(kind){

        case 7: { // textarea

          SelectOption option = null;
          int ofi = 0;
          boolean txtStarted=false;

          boolean wrap = false;
          // The default "soft" and the values hard, virtual and physical turn wrapping on; any
          // other value draws each line unwrapped.
          String type = getProperty("wrap", "soft", false);
          if ("soft".equalsIgnoreCase(type) ||
              "hard".equalsIgnoreCase(type) ||
              "virtual".equalsIgnoreCase(type) ||
              "physical".equalsIgnoreCase(type)) {
            wrap = true;
          }

          for (Iterator iter=options.iterator(); iter.hasNext();) {
            option = (SelectOption) iter.next();
            String label = TextBox.collapseWhitespace(option.getText(), wrap);
            // A newline entry moves down one line, except the first one before any text, which
            // starts the text without adding a blank line.
            if ("\n".equals(option.getText())) {
              if (txtStarted) { // in case empty lines are on the beginning
                pt += fh;
              } else {
                txtStarted = true;
              }
            } else {
              txtStarted=true;
              // bidi reordering
              String s1 = toBidi(label);
              // Wrapping is only done when bidi conversion left the text unchanged; converted text
              // is drawn as a single line.
              if (wrap && s1 != null && s1.equals(label)) {
                // wrap the text to the box width
                String text = s1;
                String s2;
                do {
                  // Wrapping width is the content width minus the 18-pixel scroll-bar strip,
                  // unless the textarea is clipped and has no strip.
                  s2 = fontMetrics.fitToWidth(
                    text, getContentWidth() -(isClip?0:18));
                  g.drawString(s2, 2+ix, iy+pt);
                  int index = s2.length();
                  // Whitespace after the fitted part is skipped so that the next wrapped line does
                  // not start with a space.
                  while (index < text.length() &&
                         Character.isWhitespace(text.charAt(index))) {
                    index++;
                  }
                  text = text.substring(index);
                  pt += fh;
                } while (text != null && text.length() > 0);
                // Undoes the advance after the last wrapped line, so that the next newline entry
                // moves down exactly once.
                pt -= fh;
              } else {
                g.drawString(s1, 2+ix, iy+pt);
              }
            }
          }

          // save as PDF form
          if (getContext().isPdfGeneration() &&
              getContext().isGenerateForms() && !disabled) {
            // add forms
            String value = "";
            // Only the text of the first entry becomes the PDF field value.
            if (options != null && !options.isEmpty()) {
              value = ((SelectOption) (options.get(0))).getText();
            }
            ((PD4Device) g).addFormElement(7, // textarea
              new Rectangle(ix+1, iy+1, getOuterWidth() -5, getOuterHeight()-5),
              value, fieldName, false, options, false, readOnly, 1);
          }
          break;
        }
        case 9: { // drop-down select
          // When a PDF form field is produced, it replaces the drawn option text, so the break
          // skips drawing.
          if (getContext().isPdfGeneration() &&
              getContext().isGenerateForms() && !disabled) {
            // add forms
            ((PD4Device) g).addFormElement(9, // drop-down select
              new Rectangle(ix-1, iy-1, getOuterWidth() -2, getOuterHeight()-2),
              null, fieldName, false, options, false, readOnly, 1);
            break;
          }

          // show the selected option, or the first one if none is selected
          boolean found = false;
          SelectOption option;
          for (Iterator iter=options.iterator(); iter.hasNext();) {
            option = (SelectOption) iter.next();
            if (option.isSelected()) {
              g.drawString(toBidi(TextBox.collapseWhitespace(
                option.getText(), false)), 2+ix, iy+pt);
              found = true;
              break;
            }
          }
          if (!found) {
            Iterator iter = options.iterator();
            if (iter.hasNext()) {
              g.drawString(toBidi(TextBox.collapseWhitespace(
                ((SelectOption) iter.next()).getText(), false)), 2+ix, iy+pt);
            }
          }
          break;
        }
        case 8: { // list box

          SelectOption option;
          // ofi counts the options drawn so far and gives the row of the highlight, keeping it
          // aligned with the baseline advance pt.
          int ofi=0;
          for (Iterator iter=options.iterator(); iter.hasNext();) {
            option = (SelectOption) iter.next();
            if (! option.isSelected()) {

              g.drawString(toBidi(TextBox.collapseWhitespace(
                option.getText(), false)), 2+ix, iy+pt);
              ofi ++;

            } else {
              if (disabled) {
                // A selected row gets a filled band one line high across the content width, is
                // drawn in white, and then the normal text color is restored for the rows that
                // follow.
                g.setColor(new Color(191, 215, 237));
              } else {
                g.setColor(new Color(49, 106, 197));
              }
              g.fillRect(ix+1, iy+(ofi*fh), (getContentWidth()-2), fh);
              g.setColor(Color.white);
              g.drawString(toBidi(TextBox.collapseWhitespace(
                option.getText(), false)), 2+ix, iy+pt);
              if (disabled) {
                g.setColor(Color.lightGray);
              } else {
                g.setColor(Color.black);
              }
              ofi ++;
            }
            pt += fh;
          }

          // save as PDF form
          if (getContext().isPdfGeneration() &&
              getContext().isGenerateForms() && !disabled) {

            // add form element
            int size = getIntProperty("size", 4, false);
            // Any present value other than "false" or "off", including an empty one, makes the PDF
            // list box multi-select.
            String multiple = getProperty("multiple", "false", false);
            ((PD4Device) g).addFormElement(8, // list box
              new Rectangle(ix+1, iy+1, getOuterWidth() -6, getOuterHeight()-6),
              null, fieldName, false, options,
              multiple != null && !"false".equalsIgnoreCase(multiple) && !"off".equalsIgnoreCase(multiple),
              readOnly, size);
          }
          break;
        }
      }

      // Restores the clip taken before option painting, which still includes a textarea's overflow
      // clip; that clip is undone by the else branch below.
      g.setClip(clipBak1);
      g.setColor(mem);
    }

    // paint the scroll bar area
    if (! isClip) {
      // The strip is painted unless a PDF form field was produced, since the field takes its
      // place. A disabled control gets the strip without arrows.
      if (!getContext().isPdfGeneration() ||
          !getContext().isGenerateForms() ||
          disabled) {
        g.setColor(new Color(246, 245, 240));
        g.fillRect(ix+getContentWidth()-18, iy, 18, getContentHeight());
        if (!disabled) {
          // Drop-down selects show only the down arrow; list boxes and textareas get both.
          if (kind != 9) { // not a drop-down select
            if (upArrowImage == null) {
              String arrow = ARROW_ICONS[0];
              // Arrow images are loaded from the data cache on first use and kept in the fields
              // for later paints.
              upArrowImage = getContext().getDataCache().getImage("java:" + arrow, false);
            }
            if (upArrowImage != null && upArrowImage.getImage() != null) {
              if (g instanceof PD4Device) {
                ((PD4Device)g).drawImage(upArrowImage, ix+getContentWidth()-18, iy, 17, 17);
              } else {
                g.drawImage(upArrowImage.getImage(), ix+getContentWidth()-18, iy, 17, 17, null);
              }
            }
          }
          if (downArrowImage == null) {
            String arrow = ARROW_ICONS[1];
            downArrowImage = getContext().getDataCache().getImage("java:" + arrow, false);
          }
          if (downArrowImage != null && downArrowImage.getImage() != null) {
            if (g instanceof PD4Device) {
              ((PD4Device)g).drawImage(downArrowImage, ix+getContentWidth()-18, iy+getContentHeight()-18, 17, 17);
            } else {
              g.drawImage(downArrowImage.getImage(), ix+getContentWidth()-18, iy+getContentHeight()-18, 17, 17, null);
            }
          }
        }
      }
    } else {
      g.setClip(clipBak);
    }
    paintBorders(ix, iy, g, getContentWidth());
  }

  /*
   * Applies the global values to listed values.
   */

  public void applyValues(Map globalValues, int pageNo) {
    for (Iterator it = options.iterator(); it.hasNext();) {
      ((SelectOption)it.next()).resolveText(globalValues, pageNo);
    }
  }

  /**
   * Returns the widest option text in pixels, with a floor of 10 when there are no options or all
   * are narrower.
   */
  private int widestOptionWidth() {
    int width = 10; // minimum
    SelectOption option;
    for (Iterator it = options.iterator(); it.hasNext();) {
      option = (SelectOption)it.next();
      width = Math.max(width, fontMetrics.stringWidth(
                       option.getText()));
    }
    return width;
  }

  /**
   * Add an option to the list of options. For a textarea the text is added
   * as a new line; for a select an option with the same value gets the text appended.
   * @param text The text of the option to add.
   * @param value The value of the option to add. If null, then text as value.
   * @param selected The string representation of boolean matter. If not null, entry is selected.
   */
  public void addOption(String text, String value, String selected) {
    if (getElementType() == TEXTAREA) {
      SelectOption option = new SelectOption(text, value, false);
      options.add(option);
    } else {
      boolean sel = false;
      if (selected != null) sel = true;
      SelectOption option = null;
      for (Iterator it = options.iterator(); it.hasNext();) {
        SelectOption selOpt = (SelectOption) it.next();
        if (selOpt.getValue().equals(value)) {
          option = selOpt;
        }
      }
      if (option == null) {
        option = new SelectOption(text, value, sel);
        options.add(option);
      } else {
        option.appendText(text);
      }
    }
  }

  /**
   * Bounds changes of the layout source do not affect this control.
   */
  public void onBoundsChanged(LayoutArea source, int bottomOffset) {
    // ignore
  }

  /**
   * Null and empty strings are returned unchanged; otherwise the text is reordered for the
   * context's text direction.
   */
  private String toBidi(String s) {
    if (s!=null && s.length()>0) {
      BidiConverter converter = new BidiConverter(s, getContext().isRtl());
      return converter.convert();
    }
    return s;
  }

  /**
   * One option or textarea line: display text, submitted value and selection state, plus the
   * bookkeeping needed to re-resolve placeholders per page.
   */
  public static class SelectOption {

    private String text, resolvedText;
    private String value;
    private boolean selected;
    private int appliedIndex = -1;
    /**
     * Set when no value was given, so that the value keeps following the text through appendText
     * and resolveText.
     */
    private boolean textAsValue = false;

    public SelectOption(String text, String value, boolean selected) {
      this.text = text;
      this.value = value;
      this.selected = selected;
      if (text == null) this.text = "";
      if (value == null) {
        textAsValue = true;
        this.value = text;
      }
    }

    public void appendText(String txt) {
      if (text == null) {
        text = txt;
      } else {
        text = text + " " + txt;
      }
      if (textAsValue) {
        value = text;
      }
    }

    public void resolveText(Map globalValues, int pageNo) {
      // The first call captures the unresolved text, so each new page substitutes from the
      // original placeholders rather than from the previous page's result.
      if (resolvedText == null) resolvedText = text;
      // appliedIndex starts at -1, so the first call always resolves. A repeated call for the same
      // page keeps the current text.
      if (pageNo != appliedIndex) {
        String txt = resolvedText;
        for (Iterator it = globalValues.keySet().iterator(); it.hasNext();) {
          String param = (String)it.next();
          // Each key k replaces every occurrence of "$[k]" with its mapped value.
          txt = PdfTextReplacer.replace(txt, "$[" + param + "]",
            (String)globalValues.get(param));
        }
        text = txt;
        appliedIndex = pageNo;
      }
      if (textAsValue) {
        value = text;
      }
    }


    public String getText() {
      return text;
    }

    public String getValue() {
      return value;
    }

    public boolean isSelected() {
      return selected;
    }
  }
}

package GaltaLio;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

/**
 * Klasse zur Ermöglichung eines Styled Document, welches mit "max" Zeilen der Eingabe begrenzt ist.
 */


public class TherOS_LimitedStyledDocument extends HTMLDocument
{
  /**
   * Document that rejects any insertion that would exceed maxLines lines, and beeps instead.
   */
  int maxLines;
  int maxCharacters;

  /** Styled Document, welches mit "max" Zeilen der Eingabe begrenzt ist.
   *
   *  Die Breite des Bereiches mit der maximalen Zeilenanzahl ermittelt man im Programm über die zur
   *  Verfügung stehenden Zeichen: <br>
   *  "For a monospaced font, for example, the overall width of the area for the final line (No
   *  of columns) should be equal to the 'average character width' multiplied by the sum
   *  of the number of characters + 0.5 to make it centred."
   *
   */
  public TherOS_LimitedStyledDocument(int maxLines)
  { super();
    this.maxLines = maxLines;
    // maxCharacters is set equal to maxLines and is not read in this class.
    maxCharacters = maxLines;
  }

  public void insertString(int offs, String str, AttributeSet attribute) throws BadLocationException
  { // The root of an HTML document is the html element; its last child, the body, holds one
    // element per line.
    Element root = getDefaultRootElement().getElement(getDefaultRootElement().getElementCount() - 1);
    // A root element count already includes the current line. An insert with one newline therefore
    // adds 1, so with maxLines 3 and two lines present it is refused.
    int lineCount = getLineCount(str);

    // String is OK.
    if( ( lineCount + root.getElementCount() ) <= maxLines)
    { super.insertString(offs, str, attribute); }

    else
    { Toolkit.getDefaultToolkit().beep(); }
  }

  /**
   * Counts newline characters, so text without a trailing newline adds 0. Example: "a\nb" gives 1,
   * and an empty string gives 0.
   */
  private int getLineCount(String str)
  { String tempStr = new String(str);
    int lineCount = 0;
    int index;
    while (tempStr.length() > 0)
    { index = tempStr.indexOf("\n");
      if (index == -1)
      { return lineCount;}
      lineCount++;
      tempStr = tempStr.substring( index + 1 );
    }
    return lineCount;
  }

}

package GaltaLio;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/*
 * PlainDocument fuer Textfelder mit fester Maximallaenge.
 */
public class TherOS_FixedSizeDocument extends PlainDocument
{
  private int maxLength;
  private boolean nurZiffern;

  /**
   * @param maxLength  hoechstens so viele Zeichen
   * @param nurZiffern true: nur Ziffern werden angenommen
   */
  public TherOS_FixedSizeDocument(int maxLength, boolean nurZiffern)
  { super();
    this.maxLength = maxLength;
    this.nurZiffern = nurZiffern;
  }

  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
  {
    if (str == null)
      return;
    if (getLength() + str.length() > maxLength || (nurZiffern && !str.matches("[0-9]*")))
    { Toolkit.getDefaultToolkit().beep();
      return;
    }
    super.insertString(offset, str, attr);
  }
}

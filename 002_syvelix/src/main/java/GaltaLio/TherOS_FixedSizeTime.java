package GaltaLio;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/*
 * PlainDocument fuer Zeiteingabefelder "hh:mm".
 */
public class TherOS_FixedSizeTime extends PlainDocument
{
  /** Five characters fit "hh:mm". */
  private int maxLength = 5;

  public TherOS_FixedSizeTime()
  { super();
  }

  /** Nur Ziffern; nach der Stunde wird der Doppelpunkt selbst gesetzt. */
  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
  {
    if (str == null)
      return;
    if (getLength() + str.length() > maxLength || !str.matches("[0-9]*(:[0-9]*)?"))
    { Toolkit.getDefaultToolkit().beep();
      return;
    }
    if (str.length() == 1 && getLength() == 2 && offset == 2 && !str.equals(":"))
      str = ":" + str; // "12" + "3" wird "12:3"
    if (getLength() + str.length() > maxLength)
    { Toolkit.getDefaultToolkit().beep();
      return;
    }
    super.insertString(offset, str, attr);
  }
}

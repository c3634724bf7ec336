package GaltaLio;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/*
 * PlainDocument fuer Datumseingabefenstern.
 */


public class TherOS_FixedSizeDate extends PlainDocument
{
  /**
   * Ten characters fit "dd.mm.yyyy".
   */
  private int maxLength = 10;

  /** Erzeugt ein Dokument fuer Datum-Eingabefelder.
   *
   */
  public TherOS_FixedSizeDate()
  { super();
  }

  /** Prueft vor dem Einfuegen von Zeichen, ob die max. Anzahl der Stellen nicht ueberschritten wird.
   * @param offset Stelle im String an der Zeichen eingefuegt werden wuerden.
   * @param str Einzufuegende Zeichen.
   * @param attr Attributset
   * @throws BadLocationException
   */
  public void insertString(int offset, String str, AttributeSet attr)  throws BadLocationException
  {
    // When the document length would reach 2 or 5, a dot is appended. Typing "3" after "1"
    // produces "13.", so day and month separators are inserted automatically. This branch skips
    // the digit check.
    if(getLength()+str.length() == 2 || getLength()+str.length() == 5)
    { super.insertString(offset, str+".", attr);
      // Setzt nach Tag und Monat einen Punkt dahinter!
    }

    // Nur Ziffern sind erlaubt.
    else
    { if(str.length() < maxLength)
      { try
        { int myInt = Integer.parseInt(str);

          // At length 4 the character is the first month digit, after "dd." at positions 0..2.
          // Values above 1 are rejected, so "13.2" beeps.
          if(getLength()+str.length() == 4
             && myInt > 1)
          { Toolkit.getDefaultToolkit().beep();  // Erste Monatsziffer hoechstens 1
            return;
          }
        }
         
        catch(NumberFormatException exp)
        { Toolkit.getDefaultToolkit().beep(); return; }
      }

      // Final length cap. Pasted text of 10 or more characters skips the digit check above and is
      // limited only here.
      if(getLength()+str.length() > maxLength)
      { Toolkit.getDefaultToolkit().beep(); return; }
      super.insertString(offset, str, attr);
    }
  }
}

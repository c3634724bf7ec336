/*
 * Time field of 5 columns backed by a TherOS_FixedSizeTime document, set in bold 14-point Dialog.
 * jbInit adds a focus listener that selects the whole text each time the field gains focus, so
 * typing replaces the old value.
 */
package GaltaLio;

import java.awt.Font;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class TherOS_JTextfieldTime extends JTextField
{

  /** Textfield, dass Zeichen nach einem bestimmten Schema akzeptiert.
   *
   */
  public TherOS_JTextfieldTime()
  {  super(new TherOS_FixedSizeTime(), "", 5);
     setFont(new Font("Dialog", Font.BOLD, 14));
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.addFocusListener(new java.awt.event.FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        this_focusGained(e);
      }
    });
  }
  
  private void this_focusGained(FocusEvent e)
  {
    String text = this.getText();
    this.setSelectionStart(0);
    this.setSelectionEnd(text.length());
  }
}

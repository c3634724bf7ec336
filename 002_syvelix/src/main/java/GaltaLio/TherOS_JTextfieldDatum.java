/*
 * Date field of 10 columns backed by a TherOS_FixedSizeDate document, set in bold 14-point Dialog;
 * on gaining focus it selects its whole text so typing replaces it.
 */
package GaltaLio;

import java.awt.Font;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class TherOS_JTextfieldDatum extends JTextField
{
  public TherOS_JTextfieldDatum()
  {  super(new TherOS_FixedSizeDate(), "", 10);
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

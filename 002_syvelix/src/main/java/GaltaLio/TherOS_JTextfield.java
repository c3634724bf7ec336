/*
 * Text field in bold 14-point Dialog that selects all its text whenever it gains focus, through a
 * focus listener added in jbInit. The length constructor installs a TherOS_FixedSizeDocument and
 * uses the same length as the column count; the no-argument constructor keeps the default
 * document.
 */
package GaltaLio;

import java.awt.Font;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class TherOS_JTextfield extends JTextField
{

  /** Textfield, dass Zeichen nach einem bestimmten Schema akzeptiert.
   * @param length Maximale Anzahl der Zeichen und Anzahl der Spalten
   */
  public TherOS_JTextfield(int length)
  {  super(new TherOS_FixedSizeDocument(length, false), "", length);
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
  
  public TherOS_JTextfield()
  {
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
  
  /**
   * Selecting from 0 to the current text length means the next keystroke replaces the whole
   * content.
   */
  private void this_focusGained(FocusEvent e)
  {
    String text = this.getText();
    this.setSelectionStart(0);
    this.setSelectionEnd(text.length());
  }
}

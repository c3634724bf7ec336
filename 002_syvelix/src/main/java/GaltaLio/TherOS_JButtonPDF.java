/*
 * Button whose constructor sets its icon from the classpath resource pdf_24.gif.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonPDF extends JButton
{
  public TherOS_JButtonPDF()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/pdf_24.gif"))); }
}

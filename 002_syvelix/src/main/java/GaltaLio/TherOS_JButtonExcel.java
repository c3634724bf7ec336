/*
 * Button whose constructor sets its icon from the classpath resource Excel.gif.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonExcel extends JButton
{
  public TherOS_JButtonExcel()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/Excel.gif"))); }
}

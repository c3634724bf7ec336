/*
 * Button whose constructor sets its icon from the classpath resource icon-calculate.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonBerechnen extends JButton
{
  public TherOS_JButtonBerechnen()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/icon-calculate.png"))); }
}

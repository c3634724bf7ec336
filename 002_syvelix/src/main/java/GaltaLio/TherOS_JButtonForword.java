/*
 * Button whose constructor sets its icon from the classpath resource icon-forward.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonForword extends JButton
{
  public TherOS_JButtonForword()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/icon-forward.png"))); }
}

/*
 * Button whose constructor sets its icon from the classpath resource exit24.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonExit extends JButton
{
  public TherOS_JButtonExit()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/exit24.png"))); }
}

/*
 * Button whose constructor sets its icon from the classpath resource Message_32.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonMessage extends JButton
{
  public TherOS_JButtonMessage()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/Message_32.png"))); }
}

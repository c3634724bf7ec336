/*
 * Button whose constructor sets its icon from the classpath resource icon_password.jpg.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonPassword extends JButton
{
  public TherOS_JButtonPassword()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/icon_password.jpg"))); }

}

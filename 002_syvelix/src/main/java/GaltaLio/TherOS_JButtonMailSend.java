/*
 * Button whose constructor sets its icon from the classpath resource mail_send.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonMailSend extends JButton
{
  public TherOS_JButtonMailSend()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/mail_send.png"))); }

}

/*
 * Button whose constructor sets its icon from the classpath resource icon_ok.gif.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonOK extends JButton
{
  public TherOS_JButtonOK()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/icon_ok.gif"))); }

}

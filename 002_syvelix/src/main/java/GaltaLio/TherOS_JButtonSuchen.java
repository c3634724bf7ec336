/*
 * Button whose constructor sets its icon from the classpath resource search_32.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonSuchen extends JButton
{
  public TherOS_JButtonSuchen()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/search_32.png"))); }

}

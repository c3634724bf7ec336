/*
 * Button whose constructor sets the classpath icon cross_24.png, also used by
 * TherOS_JButtonDelete.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonAbbrechen extends JButton
{
  public TherOS_JButtonAbbrechen()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/cross_24.png"))); }

}

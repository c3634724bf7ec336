/*
 * Button showing the classpath icon cross_24.png, the same image as TherOS_JButtonAbbrechen.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonDelete extends JButton
{
  public TherOS_JButtonDelete()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/cross_24.png"))); }
}

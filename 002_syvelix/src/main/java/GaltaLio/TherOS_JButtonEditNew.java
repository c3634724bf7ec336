/*
 * Button whose constructor sets its icon from the classpath resource Edit_Add_32.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonEditNew extends JButton
{
  public TherOS_JButtonEditNew()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/Edit_Add_32.png"))); }
}

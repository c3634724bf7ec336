/*
 * Button whose constructor sets its icon from the classpath resource folder_32.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonAkte extends JButton
{
  public TherOS_JButtonAkte()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/folder_32.png"))); }

}

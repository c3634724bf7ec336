/*
 * Button whose constructor sets its icon from the classpath resource Edit_24.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonErstellen extends JButton
{
  public TherOS_JButtonErstellen()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/Edit_24.png"))); }

}

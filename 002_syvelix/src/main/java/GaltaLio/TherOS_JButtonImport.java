/*
 * Button whose constructor sets its icon from the classpath resource db_Import-32.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonImport extends JButton
{
  public TherOS_JButtonImport()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/db_Import-32.png"))); }

}

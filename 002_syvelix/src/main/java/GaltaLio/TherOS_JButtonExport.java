/*
 * Button whose constructor sets its icon from the classpath resource db_Export.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonExport extends JButton
{
  public TherOS_JButtonExport()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/db_Export.png"))); }
}

/*
 * Button whose constructor sets its icon from the classpath resource floppy_disk_24.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonSpeichern extends JButton
{
  public TherOS_JButtonSpeichern()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/floppy_disk_24.png"))); }

}

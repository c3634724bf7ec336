/*
 * Button whose constructor sets its icon from the classpath resource LinedPaper.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonShow extends JButton
{
  public TherOS_JButtonShow()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/LinedPaper.png"))); }

}

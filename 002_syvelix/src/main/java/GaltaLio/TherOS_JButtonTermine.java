/*
 * Button whose constructor sets its icon from the classpath resource TerminSmall.png.
 */
package GaltaLio;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class TherOS_JButtonTermine extends JButton
{
  public TherOS_JButtonTermine()
  { setIcon(new ImageIcon(this.getClass().getResource("/TherOS_icons/TerminSmall.png"))); }
}

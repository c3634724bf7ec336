/*
 * Checkbox that its private initialize method gives the background colour RGB 139, 197, 255 at
 * construction.
 */
package GaltaLio;

import java.awt.Color;

import javax.swing.JCheckBox;

public class TherOS_JCheckBox extends JCheckBox
{
  /**Default-Konstruktor Bedienfeld.*/
  public TherOS_JCheckBox()
  { initialize(); }

  /**Initialisieren des Bedienfeldes.*/
  private void initialize()
  { setBackground(new Color(139, 197, 255)); }
}

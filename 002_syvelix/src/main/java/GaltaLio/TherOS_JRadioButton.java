/*
 * Radio button that its private initialize method gives the background colour RGB 139, 197, 255 at
 * construction.
 */
package GaltaLio;

import java.awt.Color;

import javax.swing.JRadioButton;

public class TherOS_JRadioButton extends JRadioButton
{
  /**Default Konstruktor RadioButtons.*/
  public TherOS_JRadioButton()
  { initialize(); }

  /** Initialisieren der Radiobuttons. */
  private void initialize()
  { setBackground(new Color(139, 197, 255)); }

}

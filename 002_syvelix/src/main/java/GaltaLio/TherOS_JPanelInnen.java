/*
 * Panel whose constructor sets the background colour RGB 200, 227, 254.
 */
package GaltaLio;

import java.awt.Color;

import javax.swing.JPanel;

public class TherOS_JPanelInnen extends JPanel
{
  public TherOS_JPanelInnen()
  { super();
    setBackground(new Color(200, 227, 254));
  }
}

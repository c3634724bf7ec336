/*
 * Menu item whose constructor sets a bold 16-point Dialog font.
 */
package GaltaLio;

import java.awt.Font;

import javax.swing.JMenuItem;

/**Menuitem Klasse.*/
  public class TherOS_JMenuItem extends JMenuItem
  {
    public TherOS_JMenuItem()
    { setFont(new Font("Dialog", Font.BOLD, 16)); }

  }

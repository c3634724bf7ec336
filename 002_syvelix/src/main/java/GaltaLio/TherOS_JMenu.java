package GaltaLio;

import java.awt.Font;

import javax.swing.JMenu;

/**
   * Klasse zu den Menus.
   */
  public class TherOS_JMenu extends JMenu
  {
    /**Default-Konstruktor eines Menus.*/
    public TherOS_JMenu()
    { setFont(new Font("Dialog", Font.BOLD, 20)); }
  }

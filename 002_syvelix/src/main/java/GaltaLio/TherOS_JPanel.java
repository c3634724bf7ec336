package GaltaLio;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class TherOS_JPanel extends JPanel
{
  /**Default-Konstruktor.*/
  public TherOS_JPanel() { initialize(); }
  
  /**Methode zum initialisieren und erstellen aller relevanten Bedienelemente.*/
  private void initialize()
  { 
    setBackground(new Color(139, 197, 255));
    // setSize only takes effect when the parent has no layout manager.
    this.setSize(new Dimension(82, 124));
  }
  
}

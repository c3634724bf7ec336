/*
 * Label preset in its constructor to white, bold 15-point Arial and a fixed web address as its
 * text.
 */
package GaltaLio;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class TherOS_JLable_InternetInfo extends JLabel {
  public TherOS_JLable_InternetInfo()
  { super();
    setForeground(Color.white);
    setFont(new Font("Arial", Font.BOLD, 15));
    setText(" www.vendor-portal.example");
  }
}

/*
 * Combo box that sets the background colour RGB 200, 227, 254 in each of its three constructors:
 * empty, filled from a Vector, or filled from a String array.
 */
package GaltaLio;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JComboBox;

public class TherOS_JComboBox extends JComboBox
{
  public TherOS_JComboBox()
  { super();
    setBackground(new Color(200, 227, 254));
  }  
  
  
  public TherOS_JComboBox(Vector v)
  { super(v);
    setBackground(new Color(200, 227, 254));
  }
  
 
  public TherOS_JComboBox(String[] items)
  { super(items);
    setBackground(new Color(200, 227, 254));
  }
  
}

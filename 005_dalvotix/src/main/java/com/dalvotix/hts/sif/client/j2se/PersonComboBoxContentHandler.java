/*
 * Fills a combo box with all available subjects, preceded by a "choose person ..." placeholder
 * string.
 */
package com.dalvotix.hts.sif.client.j2se;

import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;

import java.util.List;

import javax.swing.JComponent;

public class PersonComboBoxContentHandler
  extends ComboBoxContentHandler
{
  private static SoftwareInterface hsif = Factory.getInstance();

  public PersonComboBoxContentHandler( JComponent component )
  {
    super( component );
  }

  @Override
  protected List getData()
  {
    List result = hsif.getAvailableSubjects();
    // Inserting at index 0 makes the placeholder the first item. BatteryComboBoxContentHandler
    // treats that string as "no person" because it is not a Subject.
    result.add( 0, "choose person ..." );
    return result;
  }
}

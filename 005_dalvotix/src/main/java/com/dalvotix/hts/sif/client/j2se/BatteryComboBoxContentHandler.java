/*
 * Fills a battery combo box with one subject's batteries, keeping only those whose status equals
 * statusFilter. When it is linked to a person combo box, each refresh takes the subject from that
 * box's current selection. Otherwise it uses the subjectID set through the setter. A placeholder
 * string appears when no battery matches.
 */
package com.dalvotix.hts.sif.client.j2se;

import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.BatteryStatus;
import com.dalvotix.hts.sif.model.Subject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class BatteryComboBoxContentHandler
  extends ComboBoxContentHandler
{
  /**
   * Obtained once when the class loads and shared by every instance.
   */
  private static SoftwareInterface hsif = Factory.getInstance();

  private int subjectID;

  private BatteryStatus statusFilter;

  private PersonComboBoxContentHandler pHandler;

  /**
   * @return Returns the subjectID.
   */
  public int getSubjectID()
  {
    return subjectID;
  }

  /**
   * @param subjectID The subjectID to set.
   */
  public void setSubjectID( int subjectID )
  {
    this.subjectID = subjectID;
  }

  /**
   * @return Returns the statusFilter.
   */
  public BatteryStatus getStatusFilter()
  {
    return statusFilter;
  }

  /**
   * @param statusFilter The statusFilter to set.
   */
  public void setStatusFilter( BatteryStatus statusFilter )
  {
    this.statusFilter = statusFilter;
  }

  public BatteryComboBoxContentHandler( JComponent component )
  {
    super( component );
  }

  public BatteryComboBoxContentHandler( 
    JComboBox batteryBox, 
    PersonComboBoxContentHandler pHandler )
  {
    // refresh already ran inside the super constructor, before pHandler and statusFilter were set.
    // So the first fill used subject 0 and a null filter, and refresh must be called again after
    // setup.
    this( batteryBox );
    this.pHandler = pHandler;
  }

  @Override
  protected List getData()
  {
    if( pHandler != null )
    {
      Object s =
        ((JComboBox) pHandler.getComponent()).getSelectedItem();
      // The person box puts a placeholder string at index 0. Selecting it, or selecting nothing,
      // gives -1 here rather than a subject ID.
      if( s instanceof Subject )
      {
        subjectID = (int) ( (Subject) s ).getSubjectID();
      }
      else
      {
        subjectID = -1;
      }
    }
    List<Battery> list = hsif.getBatteryList( subjectID );
    List result = new ArrayList();
    for( Battery battery : list )
    {
      // Compared with ==, so a null statusFilter keeps only batteries whose status is also null.
      if( battery.getStatus() == statusFilter )
        result.add( battery );
    }
    // The placeholder also appears when a person is chosen but has no batteries with the filtered
    // status.
    if( result.size() == 0 )
    {
      result.add( 0, "choose person first ..." );
    }
    return result;
  }
}

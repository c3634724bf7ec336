/*
 * Base for combo box handlers: each refresh replaces every item in the combo box with the list
 * that the subclass's getData returns.
 */
package com.dalvotix.hts.sif.client.j2se;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public abstract class ComboBoxContentHandler
  extends GUIContentHandler
{
  public ComboBoxContentHandler( JComponent component )
  {
    super( component );
  }

  @Override
  public void refresh()
  {
    JComboBox comp = (JComboBox) getComponent();
    // Clearing first means a refresh replaces the items instead of appending them, so duplicates
    // do not build up.
    comp.removeAllItems();
    for( Object obj : getData() )
    {
      comp.addItem( obj );
    }
  }

  /**
   * @return a List of all new Elements
   */
  protected abstract List getData();
}

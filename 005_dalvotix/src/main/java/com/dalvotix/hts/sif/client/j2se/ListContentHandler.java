/*
 * Base for JList handlers: refresh replaces the list's whole content with the Vector that the
 * subclass's getListData returns.
 */
package com.dalvotix.hts.sif.client.j2se;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;

public abstract class ListContentHandler
  extends GUIContentHandler
{
  public ListContentHandler( JComponent component )
  {
    super( component );
  }

  @Override
  public void refresh()
  {
    JList comp = (JList) getComponent();
    comp.setListData( getListData() );
  }

  protected abstract Vector getListData();
}

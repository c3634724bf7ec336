/*
 * Pairs a Swing component with a refresh method that fills it. The constructor calls refresh
 * before any subclass field is assigned.
 */
package com.dalvotix.hts.sif.client.j2se;

import javax.swing.JComponent;

public abstract class GUIContentHandler
{
  private JComponent component;

  public GUIContentHandler( JComponent component )
  {
    this.component = component;
    refresh();
  }

  public JComponent getComponent()
  {
    return component;
  }

  public abstract void refresh();
}

package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;
import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;

import java.awt.event.ActionListener;

/**
 * 
 * An abstract class to implement the GUI action listeners.
 * 
 * Implement the <code>actionPerformed</code> in subclasses
 * and register an instance of that subclass as an ActionListener on a button or similar to react to
 * that button (or whatever) to be clicked.
 * 
 */
public abstract class MyActionAdapter implements ActionListener{
	
	protected GUIRunner gui;
	/**
	 * Each adapter takes the factory instance when it is constructed, and subclasses call it for
	 * all their actions.
	 */
	protected SoftwareInterface hsif;

	public MyActionAdapter(GUIRunner gui) {
		this.gui = gui;
		this.hsif = Factory.getInstance();
	}
}

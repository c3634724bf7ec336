package com.dalvotix.hts.sif.impl;

import com.dalvotix.hts.sif.iface.SoftwareInterface;

/**
 * The class, which accounts for calls to the creation of a SoftwareInterface
 * instance. 
 */

public class Factory {
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private Factory(){
	}
	
	/*
	 *  the only SoftwareInterface instance
	 */
	
	private static SoftwareInterface theInstance;
	
	/**
	 *  This method provides access to the single instance
	 *  of the SoftwareInterface
	 *  @return - The single instance
	 */
	
	public static SoftwareInterface getInstance() {
		// Created lazily on first request; later calls return the same object until
		// disposeInstance.
		if (theInstance == null){
			theInstance = new SoftwareInterfaceImpl();
		}
		return theInstance;
	}
	
	/**
	 * sets the only ( public ) instance to NULL
	 */
	
	public static void disposeInstance(){
		// The next getInstance call builds a fresh SoftwareInterfaceImpl.
		theInstance = null;
	}
}

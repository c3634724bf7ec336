/*
 * Protocol has one method, processInput, which returns null for any input.
 */
package com.dalvotix.hts.sif.util;

public class Protocol {

	public Protocol() {
		
	}
	public String processInput(Object object) {
		return null;
	}
	
}

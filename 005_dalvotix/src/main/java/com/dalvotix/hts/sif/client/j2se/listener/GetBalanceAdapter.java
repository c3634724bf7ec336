/*
 * Clears the output area and opens the balance dialog, where the product is chosen.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;

import java.awt.event.ActionEvent;

public class GetBalanceAdapter extends MyActionAdapter {

	public GetBalanceAdapter(GUIRunner gui) {
		super(gui);
	}
	
	public void actionPerformed(ActionEvent e){
		gui.getTextArea().setText("");
		gui.getGetBalanceDialog().setVisible(true);
	}
}

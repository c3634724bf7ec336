/*
 * Clears the output area and opens the battery-creation dialog.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;

import java.awt.event.ActionEvent;

public class CreateBatteryAdapter extends MyActionAdapter {

	public CreateBatteryAdapter(GUIRunner gui) {
		super(gui);	
	}

	public void actionPerformed(ActionEvent e) {
		gui.getTextArea().setText("");
		gui.getCreateBatteryDialog().setVisible(true);
	}

}

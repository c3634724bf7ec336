/*
 * Clears the output area and refreshes the GUI, then shows the start-battery dialog.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;

import java.awt.event.ActionEvent;

public class StartBatteryAdapter extends MyActionAdapter {

	public StartBatteryAdapter(GUIRunner gui){
		super(gui);

	}
	
	public void actionPerformed(ActionEvent e){

		gui.getTextArea().setText("");
		gui.refresh();
		gui.getStartBatteryDialog().setVisible(true);

	}
}

/*
 * Action handler that replaces the whole contents of the GUI text area with one fixed message each
 * time the action fires.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;

import java.awt.event.ActionEvent;

public class UploadPointsAdapter extends MyActionAdapter {

	public UploadPointsAdapter(GUIRunner gui) {
		super(gui);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.getTextArea().setText("UploadPoints not implemented yet");
	}
}

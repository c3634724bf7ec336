/*
 * Keeps the test list in step with the battery combo box. On each selection it passes the chosen
 * battery's ID to the test handler, or -1 for any non-Battery item, and then reloads that handler.
 * The refresh runs in finally, so the test box is reloaded even when reading the selection fails;
 * the failure's message is then shown in the output area.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;
import com.dalvotix.hts.sif.client.j2se.TestComboBoxContentHandler;
import com.dalvotix.hts.sif.model.Battery;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ChooseBatteryAdapter extends MyActionAdapter implements ActionListener{

	private JComboBox testBox;
	private TestComboBoxContentHandler tHandler;

	public ChooseBatteryAdapter(GUIRunner gui, JComboBox testBox){
		super(gui);
		this.testBox = testBox;
	}
	
	public ChooseBatteryAdapter(GUIRunner gui, TestComboBoxContentHandler tHandler){
		super(gui);
		this.tHandler = tHandler;
	}	
	
	public void actionPerformed(ActionEvent e) {
		// The event source must be a JComboBox; this cast runs outside the try, so a
		// ClassCastException would not be caught here.
		JComboBox batteryBox = (JComboBox) e.getSource();
		try{
			if(batteryBox.getSelectedItem() instanceof Battery){
				Battery battery = (Battery) batteryBox.getSelectedItem();
				tHandler.setBatteryID(battery.getId());
			}else{
				tHandler.setBatteryID(-1);
			}
		}catch(Exception e2){
			gui.getTextArea().setText(e2.getMessage());
			e2.printStackTrace();
		}finally{
			tHandler.refresh();
		}
	}
}

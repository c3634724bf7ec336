/*
 * Keeps the battery list in step with the person combo box. A selected Subject's ID goes to the
 * battery handler, and any other item gives -1. The handler is then refreshed in finally, even
 * after an error, whose message appears in the output area.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.BatteryComboBoxContentHandler;
import com.dalvotix.hts.sif.client.j2se.GUIRunner;
import com.dalvotix.hts.sif.model.BatteryStatus;
import com.dalvotix.hts.sif.model.Subject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ChoosePersonAdapter extends MyActionAdapter implements ActionListener{

	private JComboBox batteryBox;	
	private BatteryStatus statusFilter;
	BatteryComboBoxContentHandler bHandler;

	public ChoosePersonAdapter(GUIRunner gui, JComboBox batteryBox, BatteryStatus statusFilter){
		super(gui);
		this.batteryBox = batteryBox;
		this.statusFilter = statusFilter;
	}
	
	public ChoosePersonAdapter(GUIRunner gui, BatteryComboBoxContentHandler bHandler){
		super(gui);
		this.bHandler = bHandler;
	}	
	
	public void actionPerformed(ActionEvent e) {
		JComboBox personBox = (JComboBox) e.getSource();
		try{
			if(personBox.getSelectedItem() instanceof Subject){
				Subject subject = (Subject) personBox.getSelectedItem();
				// The cast to int keeps only the low 32 bits if getSubjectID returns a wider
				// number.
				bHandler.setSubjectID((int) subject.getSubjectID());
			}else{
				bHandler.setSubjectID(-1);
			}
		}catch(Exception e2){
			gui.getTextArea().setText(e2.getMessage());
			e2.printStackTrace();
		}finally{
			// The refresh makes the battery handler reload its list for the new subject ID.
			bHandler.refresh();
		}
	}
}

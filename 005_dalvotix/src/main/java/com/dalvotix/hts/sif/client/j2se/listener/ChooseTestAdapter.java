/*
 * Keeps the norm list in step with the test combo box. It hands the selected TestInfo, or null for
 * a placeholder item, to the norm handler. It then refreshes that handler in finally, so the norm
 * box is reloaded even if an error is reported.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;
import com.dalvotix.hts.sif.client.j2se.NormComboBoxContentHandler;
import com.dalvotix.hts.sif.model.TestInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ChooseTestAdapter extends MyActionAdapter implements ActionListener{

	private JComboBox normBox;	
	private NormComboBoxContentHandler nHandler;

	public ChooseTestAdapter(GUIRunner gui, JComboBox normBox){
		super(gui);
		this.normBox = normBox;
	}
	public ChooseTestAdapter(GUIRunner gui, NormComboBoxContentHandler nHandler){
		super(gui);
		this.nHandler = nHandler;
	}	
	
	public void actionPerformed(ActionEvent e) {
		JComboBox testBox = (JComboBox) e.getSource();
		try{
			if(testBox.getSelectedItem() instanceof TestInfo){
				TestInfo testInfo = (TestInfo) testBox.getSelectedItem();
				nHandler.setTestInfo(testInfo);
			}else{
				nHandler.setTestInfo(null);
			}
		}catch(Exception e2){
			gui.getTextArea().setText(e2.getMessage());
			e2.printStackTrace();
		}finally{
			nHandler.refresh();
		}
	}
}

/*
 * Supplies the items for a test combo box by asking the software interface for the tests of one
 * battery ID. The ID can be pushed in through setBatteryID, as ChooseBatteryAdapter does. If a
 * battery handler is linked, the ID is instead re-read from that handler's combo box each time
 * getData runs. Failed lookups and empty results both become a single placeholder prompt.
 */
package com.dalvotix.hts.sif.client.j2se;

import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.model.Battery;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Default implementation of a <code>ComboBoxContentHandler</code>
 * for those JComboBoxes whose purpose it is to display information about
 * tests in the software interface.
 * 
 */

public class TestComboBoxContentHandler extends ComboBoxContentHandler {	
	
	/**
	 * This field is static, so every handler shares the one interface instance obtained when the
	 * class loads.
	 */
	private static SoftwareInterface hsif = Factory.getInstance();
	
	private BatteryComboBoxContentHandler bHandler;
	/**
	 * The value -1 stands for "no battery selected"; it is what gets passed when the battery box
	 * shows something other than a Battery.
	 */
	private int batteryID;

	public int getBatteryID() {
		return batteryID;
	}

	public void setBatteryID(int batteryID) {
		this.batteryID = batteryID;
	}

	public TestComboBoxContentHandler(JComponent component){
		super(component);
	}	

	public TestComboBoxContentHandler(JComboBox testBox, BatteryComboBoxContentHandler bHandler) {
		this(testBox);
		this.bHandler = bHandler;
	}

	@Override
	protected List getData() {
		// When a battery handler is linked, its current selection overrides any ID set through
		// setBatteryID.
		if(bHandler!=null){
			Object b = ((JComboBox)bHandler.getComponent()).getSelectedItem();
			if(b instanceof Battery){				
				this.batteryID = ((Battery)b).getId();
			}else{
				this.batteryID = -1;
			}
		}
		List result;
		try {
			result = hsif.getTestList(batteryID);
		} catch (Exception e) {
			// An exception turns into an empty list, which then receives the placeholder below.
			result = new ArrayList<>();
			e.printStackTrace();
		}
		// The placeholder is a String, not a TestInfo, so ChooseTestAdapter treats choosing it as
		// "no test" and clears the norm handler.
		if(result.size()==0)
			result.add(0, "choose battery first ...");
		return result;
	}
}

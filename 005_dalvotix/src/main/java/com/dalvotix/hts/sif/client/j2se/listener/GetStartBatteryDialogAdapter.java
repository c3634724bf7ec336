/*
 * Runs the battery chosen in the start dialog. It uses only the ID of the selected item to fetch a
 * fresh battery from the interface. It then starts that battery and saves whatever object
 * startBattery returns. Debug lines record, by reference identity, whether the selected, loaded
 * and returned batteries are the same object. Success or failure, the dialog is then hidden and
 * reset.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;
import com.dalvotix.hts.sif.model.Battery;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetStartBatteryDialogAdapter extends MyActionAdapter implements
		ActionListener {
    private static final Logger logger = LoggerFactory.getLogger(GetStartBatteryDialogAdapter.class);

	private JComboBox batteryBox;

	public GetStartBatteryDialogAdapter(GUIRunner gui, JComboBox batteryBox) {
		super(gui);
		this.batteryBox = batteryBox;
	}

	@Override
  public void actionPerformed(ActionEvent e) {
		// load the chosen battery, run it and save the returned battery again
		try {
			Battery bat = (Battery) batteryBox.getSelectedItem();
			// Only the ID is taken from the selection, so changes held in the combo box item
			// itself do not affect what is run.
			int batteryID = bat.getId();
			Battery loadedBattery = hsif.loadBattery(batteryID);
			// The == operator compares object identity, not equality, and this line only logs the
			// result.
			logger.debug("Battery from SelectBox is the *same* as loaded from database: "+(bat==loadedBattery));
			Battery readyBattery = hsif.startBattery(loadedBattery);
			logger.debug("Battery returned from player is the *same* as loaded from database: "+(readyBattery==loadedBattery));
			logger.debug("Battery returned from player is the *same* as chosen from SelectBox: "+(readyBattery==bat));
			// The battery saved is the one returned by startBattery, not the loaded instance.
			hsif.saveBattery(readyBattery);
		} catch (Exception e1) {
			gui.getTextArea().setText(e1.getMessage());
			e1.printStackTrace();
		} finally {
			gui.getStartBatteryDialog().setVisible(false);
			// The reset follows hiding, and it runs after failures as well as successes.
			gui.resetStartBatteryDialog();
		}
	}
}

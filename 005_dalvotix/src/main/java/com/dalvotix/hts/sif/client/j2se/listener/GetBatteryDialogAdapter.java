/*
 * Creates a battery from the battery dialog. It first checks that the id and age fields parse as
 * numbers and then turns each selected product into a TestInfo that carries its product ID and
 * form. It then calls createBattery with these, reports the returned number and refreshes the GUI.
 * If validation fails, a modal warning appears and the dialog stays open; after any creation
 * attempt the dialog is hidden.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;
import com.dalvotix.hts.sif.client.j2se.SubTestWarningDialog;
import com.dalvotix.hts.sif.model.Gender;
import com.dalvotix.hts.sif.model.TestInfo;
import com.dalvotix.hts.sif.model.TestProduct;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

public class GetBatteryDialogAdapter extends MyActionAdapter {

	private final JTextField idField;
	private final JTextField ageField;
	private final JComboBox genderField;
	private final JList listField;
	/**
	 * The GUI runner itself serves as the frame that owns the warning dialog.
	 */
	private JFrame frame;

	public GetBatteryDialogAdapter(GUIRunner gui, JTextField idField, JTextField ageField, JComboBox genderField,
			JList listField) {
		super(gui);
		this.frame = gui;
		this.idField = idField;
		this.ageField = ageField;
		this.genderField = genderField;
		this.listField = listField;
	}

	@SuppressWarnings("deprecation")
	public void actionPerformed(ActionEvent e) {
		
		// Validation runs before anything is sent, so bad input never reaches createBattery.
		if(validate()==false){
			return;
		}
		
		List<TestInfo> testList = new ArrayList<TestInfo>();
		// The items come in list-selection order. Each selected value must be a TestProduct, or
		// the cast throws before the try below.
		for(Object obj : listField.getSelectedValues()){
			TestProduct tp = (TestProduct) obj;
			TestInfo ti = new TestInfo();
			ti.setTestProductID(tp.getProductID());
			ti.setTestForm(tp.getForm());
			testList.add(ti);
		}
		System.out.println("testList: "+testList);
		// The value -1 remains only if createBattery throws, and in that case it is never shown.
		int i = -1;
		try {
			// These parses repeat the ones in validate, which has already shown that they succeed.
			i = hsif.createBattery( Integer.parseInt(idField.getText()), Float.parseFloat(ageField.getText()), (Gender)genderField.getSelectedItem(), testList);
			gui.getTextArea().setText("created battery " + i);
			gui.refresh();
		} catch (Exception e2) {
			gui.getTextArea().setText(e2.getMessage());
			e2.printStackTrace();
		} finally {
			gui.getCreateBatteryDialog().setVisible(false);
		}

	}

	/**
	 * Example: an id of "12a" throws NumberFormatException, which leads to the warning and a false
	 * result. An id of "12" with an age of "7.5" passes, since parseFloat accepts decimals.
	 */
	private boolean validate() {
		try{
		Integer.parseInt(idField.getText());
		Float.parseFloat(ageField.getText());
		return true;
		}catch(NumberFormatException nfe){
			nfe.printStackTrace();
			// Constructing the dialog blocks until the user dismisses it, and only then does the
			// method return false.
			new SubTestWarningDialog(frame, "Please set numbers into the id and age field", "Please set numbers into the id and age field");
			return false;
		}	
	}
}

/*
 * Shows the balance of the product chosen in the balance dialog, as "abbreviation - form:
 * balance". The dialog is hidden in finally, whether the lookup succeeds or fails.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;
import com.dalvotix.hts.sif.model.NoSuchTestProductException;
import com.dalvotix.hts.sif.model.TestProduct;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

public class GetBalanceDialogAdapter extends MyActionAdapter {

	private final JComboBox productBox;

	public GetBalanceDialogAdapter(GUIRunner gui, JComboBox productBox) {
		super(gui);
    this.productBox = productBox;
	}

	public void actionPerformed(ActionEvent e) {
		int balance;
		try {
			// An empty selection causes a NullPointerException on the next line. The catch below
			// does not handle it, but finally still hides the dialog.
			TestProduct theChosen = (TestProduct) productBox.getSelectedItem();
			balance = hsif.getTestProductBalance(theChosen.getProductID(), theChosen.getForm());
			gui.getTextArea().setText(theChosen.getShortName() + " - " + theChosen.getFormTitle() + ": " + balance);
		} catch (NoSuchTestProductException e1) {
			gui.getTextArea().setText(e1.getMessage());
		} finally {
			gui.getGetBalanceDialog().setVisible(false);
		}

	}
}

/*
 * Mouse listener on the list of available test products. A double-click adds a clone of each
 * selected product to the model behind the selection list. A product with no sub-tests is added at
 * once. Otherwise it is added only if the sub-test dialog ends with Finish and at least one
 * sub-test is kept.
 */
package com.dalvotix.hts.sif.client.j2se;

import com.dalvotix.hts.sif.model.TestProduct;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;

public class SelectTestFormsActionJList extends MouseAdapter {

	protected JList list;
	DefaultListModel testProducts;
	private JList subTestJListSelection;
	private JFrame frame;

	public SelectTestFormsActionJList(
			JList list,
			DefaultListModel testProducts,
			JList subTestJListSelection, JFrame frame) {
		this.list = list;
		this.testProducts = testProducts;
		this.subTestJListSelection = subTestJListSelection;
		this.frame = frame;

	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a click count of exactly 2 acts.
		if (e.getClickCount() == 2) {
			int index = this.list.locationToIndex(e.getPoint());
			this.list.ensureIndexIsVisible(index);
			JList list = (JList) e.getSource();
			int[] selections = list.getSelectedIndices();
			Object[] selectedValues = list.getSelectedValues();
			int n = selections.length;
			for (int i = 0; i < n; i++) {
				if (selectedValues[i] instanceof TestProduct) {
					// The product is cloned before the dialog can edit its sub-test list, so the
					// entry in the available list is not edited.
					TestProduct tempTestProduct =
						((TestProduct) selectedValues[i]).clone();
					if (tempTestProduct.getSubTests().isEmpty()) {
						testProducts.addElement(tempTestProduct);
						// Setting the model again after each add makes sure the selection list
						// shows this model.
						subTestJListSelection.setModel(testProducts);
					}else{
						
						SimpleSubTestDialog subTestDialog =
							new SimpleSubTestDialog(frame, tempTestProduct);
							// The dialog is modal, so this returns only after it is hidden, and
							// finishState can be read at once.
							subTestDialog.createSubTestDialog();
							if (subTestDialog.isFinishState() && !tempTestProduct.getSubTests().isEmpty()) {
								testProducts.addElement(tempTestProduct);
								subTestJListSelection.setModel(testProducts);
							}
					}
				}
			}
		}
	}
}

/*
 * Mouse listener on a list of test products already chosen. A double-click opens a sub-test dialog
 * for each selected product that has sub-tests. Each selected product is paired with the entry in
 * testProducts that has the same product ID and form, and the dialog offers that entry's
 * sub-tests.
 */
package com.dalvotix.hts.sif.client.j2se;

import com.dalvotix.hts.sif.model.TestProduct;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;

public class ReSelectTestFormsActionJList extends MouseAdapter {

	protected JList list;

	private JFrame frame;

	private List<TestProduct> testProducts;

	public ReSelectTestFormsActionJList(JList list, JFrame frame, List<TestProduct>testProducts) {
		this.list = list;
		this.frame = frame;
		this.testProducts = testProducts;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a click count of exactly 2 acts; single and triple clicks are ignored.
		if (e.getClickCount() == 2) {
			int index = this.list.locationToIndex(e.getPoint());
			// Scrolls the list so the row under the pointer is in view before the selection is
			// read.
			this.list.ensureIndexIsVisible(index);
			JList list = (JList) e.getSource();
			int[] selections = list.getSelectedIndices();
			Object[] selectedValues = list.getSelectedValues();
			int n = selections.length;
			for (int i = 0; i < n; i++) {
				if (selectedValues[i] instanceof TestProduct) {
					TestProduct currentTestproduct =
						(TestProduct) selectedValues[i];
					TestProduct originalTestProduct = getOriginalTestProduct(currentTestproduct.getProductID(),currentTestproduct.getForm());
					// Products without sub-tests are skipped, so no dialog opens for them.
					if (!currentTestproduct.getSubTests().isEmpty()) {

						ReselectSimpleSubTestDialog subTestDialog =
							new ReselectSimpleSubTestDialog(
								frame,
								currentTestproduct,
								originalTestProduct);
						subTestDialog.createSubTestDialog();
					}
				}
			}
		}
	}

	/**
	 * Returns the first product whose ID and form both equal the arguments, or null if none does.
	 */
	private TestProduct getOriginalTestProduct(String productID, String form){
		for (TestProduct testProduct : testProducts) {
			if (testProduct.getProductID().equals(productID) && testProduct.getForm().equals(form)) {
				return testProduct;
			}
		}

		return null;
	}
}

/*
 * Modal dialog for changing which sub-tests stay selected in a product that was already chosen. It
 * shows one checkbox for each sub-test of the original product and checks those present in the
 * current product's list. Checking or unchecking edits that list directly and keeps at least one
 * sub-test. Cancel puts back the list as it was when the dialog was built.
 */
package com.dalvotix.hts.sif.client.j2se;

import com.dalvotix.hts.sif.model.SubTest;
import com.dalvotix.hts.sif.model.TestProduct;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ReselectSimpleSubTestDialog extends JDialog {

	private boolean finishState = false;

	private static final String SUB_TEST_DIALOG = "Sub-Test Dialog";

	private static final long serialVersionUID = 1L;

	private TestProduct originalTestProduct;

	private JFrame frame;

	private List<SubTest> subTestSelection;

	public ReselectSimpleSubTestDialog(JFrame frame, TestProduct currentTestProduct, TestProduct originalTestProduct) {
		super(frame, SUB_TEST_DIALOG);
		subTestSelection = new ArrayList<SubTest>();
		this.frame = frame;
		// Holds the current product's own sub-test list, so every toggle changes that product
		// directly.
		this.subTestSelection = currentTestProduct.getSubTests();
		finishState = false;
		this.originalTestProduct = originalTestProduct;
	}

	public void createSubTestDialog() {

		super.setModal(true);
		super.setLocationRelativeTo(null);
		super.getContentPane().setLayout(new CardLayout(10, 10));

		JPanel checkBoxPanel = new JPanel();
		super.getContentPane().add(checkBoxPanel, "CREATE");
		checkBoxPanel.setLayout(
			new GridLayout(originalTestProduct.getSubTests().size() + 1, 1, 5, 5));

		for (final SubTest subTest : originalTestProduct.getSubTests()) {
			final JCheckBox subTestJCheckBox =
				new JCheckBox(subTest.getId());
			subTestJCheckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (subTestJCheckBox.isSelected()) {
						subTestSelection.add(subTest);
					}else{
						// Unchecking the last remaining sub-test is refused. With two selected,
						// the first uncheck removes one; unchecking the last one shows a warning
						// and checks its box again.
						if (subTestSelection.size()<=1) {
							new SubTestWarningDialog(frame, "Sub-Test Warning", "You must have at least one sub-test selected");
							subTestJCheckBox.setSelected(true);
						}else{
							subTestSelection.remove(subTest);
							}
					}
					
				}
			});
			// Initial checks come from contains on the current selection; setSelected fires no
			// ActionEvent, so the list is not changed here.
			if (subTestSelection.contains(subTest)) {
				subTestJCheckBox.setSelected(true);
			}
			checkBoxPanel.add(subTestJCheckBox);
		}

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		checkBoxPanel.add(buttonPanel);

		// Copy taken before the dialog is shown; Cancel restores the shared list from this copy.
		final List<SubTest> savedSelection = new ArrayList<SubTest>(subTestSelection);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				subTestSelection.clear();
				subTestSelection.addAll(savedSelection);
				ReselectSimpleSubTestDialog.super.setVisible(false);
			}
		});
		buttonPanel.add(cancelButton);

		JButton finishButton = new JButton("Finish");
		finishButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ReselectSimpleSubTestDialog.super.setVisible(false);			
			}
		});
		buttonPanel.add(finishButton);

		super.pack();
		Dimension dim = super.getSize();
		dim.width = 400;
		super.setSize(dim);

		// Because the dialog is modal, this call blocks until Cancel or Finish hides the dialog.
		super.setVisible(true);

	}

	public void setFinishState(boolean finishState) {
		this.finishState = finishState;
	}

	public boolean isFinishState() {
		return finishState;
	}

}

/*
 * Modal dialog for choosing which sub-tests of a newly picked product to keep. It opens with every
 * sub-test checked and edits the product's own sub-test list as boxes are toggled. Finish requires
 * at least one sub-test and sets finishState. Cancel, or closing the window, leaves finishState
 * false, which tells the caller to drop the product.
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

public class SimpleSubTestDialog extends JDialog {

	private boolean finishState = false;

	private static final String SUB_TEST_DIALOG = "Sub-Test Dialog";

	private static final long serialVersionUID = 1L;

	private TestProduct testProduct;

	private JFrame frame;

	private List<SubTest> subTestSelection;

	public SimpleSubTestDialog(JFrame frame, TestProduct tempTestProduct) {
		super(frame, SUB_TEST_DIALOG);
		subTestSelection = new ArrayList<SubTest>();
		this.testProduct = tempTestProduct;
		this.frame = frame;
		// Holds the product's own sub-test list, so an unchecked sub-test is removed from the
		// product itself.
		this.subTestSelection = tempTestProduct.getSubTests();
		finishState = false;
	}

	public void createSubTestDialog() {

		super.setModal(true);
		super.setLocationRelativeTo(null);
		super.getContentPane().setLayout(new CardLayout(10, 10));

		JPanel checkBoxPanel = new JPanel();
		super.getContentPane().add(checkBoxPanel, "CREATE");
		checkBoxPanel.setLayout(
			new GridLayout(testProduct.getSubTests().size() + 1, 1, 5, 5));

		for (final SubTest subTest : testProduct.getSubTests()) {
			final JCheckBox subTestJCheckBox =
				new JCheckBox(subTest.getId());
			subTestJCheckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (subTestJCheckBox.isSelected()) {
						subTestSelection.add(subTest);
					} else {
						subTestSelection.remove(subTest);
					}
				}
			});
			// setSelected fires no ActionEvent, so checking every box here leaves the list
			// complete and in step with the boxes.
			subTestJCheckBox.setSelected(true);
			checkBoxPanel.add(subTestJCheckBox);
		}

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		checkBoxPanel.add(buttonPanel);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel only hides the dialog: removals already made stay in the product's list,
				// but finishState stays false.
				SimpleSubTestDialog.super.setVisible(false);
			}
		});
		buttonPanel.add(cancelButton);

		JButton finishButton = new JButton("Finish");
		finishButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With every box unchecked the list is empty; Finish then shows a warning and
				// keeps the dialog open.
				if (subTestSelection.isEmpty()) {
					new SubTestWarningDialog(
						frame,
						"Sub-Test Warning",
						"Please choose one sub-test");
				} else {
					SimpleSubTestDialog.super.setVisible(false);
					finishState = true;
				}
			}
		});
		buttonPanel.add(finishButton);

		super.pack();
		Dimension dim = super.getSize();
		dim.width = 400;
		super.setSize(dim);

		// Blocks until Cancel or a valid Finish hides the modal dialog.
		super.setVisible(true);

	}

	public void setFinishState(boolean finishState) {
		this.finishState = finishState;
	}

	public boolean isFinishState() {
		return finishState;
	}

}

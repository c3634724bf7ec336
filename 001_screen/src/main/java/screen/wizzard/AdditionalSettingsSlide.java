/*
 * A wizard slide that shows and edits the extra run-time options of a Test entity: its name
 * (read-only), how many items may be paged back without changing answers, how many past answers
 * may be corrected, whether a test may be suspended, and whether the plain-text protocol is output
 * at the end. updateView fetches the Test from the wizard iterator and copies its fields into the
 * widgets. updateData writes the widget state back into that same Test object, so updateView must
 * have run first to set the test field. getErrorInfo reports an error only for a blank name and
 * otherwise defers to Slide.
 */
package screen.wizzard;

import entity.Entity;
import entity.Instruction;
import entity.Test;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class AdditionalSettingsSlide extends Slide<Entity> {
	private JLabel testNameLabel = null;
	private JTextField testNameTextField = null;
	/**
	 * The Test being edited; it is assigned only in updateView and changed in place by updateData.
	 */
	private Test test;
	private Instruction instruction;
	private JLabel itemReviewLimitLabel = null;
	private JLabel itemCorrectLimitLabel = null;
	private JCheckBox suspendTestCheckBox = null;
	private JCheckBox showClearText1CheckBox = null;
	private JFormattedTextField itemsReviewLimitTextField = null;
	private JFormattedTextField itemsUndoLimitTextField = null;
	private JLabel settingsHeaderLabel = null;

	public AdditionalSettingsSlide() {
		super();
		initialize();
		// Called only after initialize has created and added all components.
		registerAllComponents4FocusEvents();
	}

	private void initialize() {
			// Grid rows: 0 has the name label plus the name field spanning columns 1 to 2; 1 has
			// the header across all three columns; 2 and 3 each have a limit label over columns 0
			// to 1 and its number field in column 2; 4 and 5 each hold one checkbox across all
			// columns.
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.gridwidth = 3;
			gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints15.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints15.gridy = 1;
			settingsHeaderLabel = new JLabel();
			settingsHeaderLabel.setText("Zusatzeinstellungen:");
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints14.gridy = 3;
			gridBagConstraints14.weightx = 1.0;
			gridBagConstraints14.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints14.anchor = GridBagConstraints.WEST;
			gridBagConstraints14.gridx = 2;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.fill = GridBagConstraints.NONE;
			gridBagConstraints13.gridy = 2;
			gridBagConstraints13.weightx = 1.0;
			gridBagConstraints13.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints13.anchor = GridBagConstraints.WEST;
			gridBagConstraints13.gridx = 2;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridwidth = 3;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints6.gridy = 5;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridwidth = 3;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints5.gridy = 4;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridwidth = 2;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints4.gridy = 3;
			itemCorrectLimitLabel = new JLabel();
			itemCorrectLimitLabel.setText("Zurückliegende Antworten korrigieren, maximal");
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridwidth = 2;
			gridBagConstraints3.fill = GridBagConstraints.NONE;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints3.gridy = 2;
			itemReviewLimitLabel = new JLabel();
			itemReviewLimitLabel
					.setText("Items zurückblättern (ohne Antwortkorrektur), maximal ");
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.ipadx = 0;
			gridBagConstraints1.ipady = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.ipadx = 0;
			gridBagConstraints.ipady = 0;
			gridBagConstraints.gridwidth = 1;
			testNameLabel = new JLabel();
			testNameLabel.setText("Test-Name:");
			this.setLayout(new GridBagLayout());
			this.setSize(new Dimension(593, 335));
			this.setPreferredSize(new Dimension(200, 244));
			this.setToolTipText("Legen Sie hier grundlegende Einstellungen für den Test fest.");
			this.add(testNameLabel, gridBagConstraints);
			this.add(getTestNameTextField(), gridBagConstraints1);
			this.add(itemReviewLimitLabel, gridBagConstraints3);
			this.add(itemCorrectLimitLabel, gridBagConstraints4);
			this.add(getSuspendTestCheckBox(), gridBagConstraints5);
			this.add(getShowClearText1CheckBox(), gridBagConstraints6);
			// numberFormat is already set when this getter runs during construction, because field
			// initializers run before the constructor body even though the field is declared
			// further down.
			this.add(getItemsReviewLimitTextField(), gridBagConstraints13);
			this.add(getItemsUndoLimitTextField(), gridBagConstraints14);
			this.add(settingsHeaderLabel, gridBagConstraints15);
		}

	@Override
	public String getInfoText() {
		return "<html><h1>Zusatzeinstellungen zum Test</h1>" +
				"Was soll bei der Testdurchführung erlaubt sein?" +
			"</html>";
	}

	/**
	 * This method initializes testNameTextField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTestNameTextField() {
		if (testNameTextField == null) {
			testNameTextField = new JTextField();
			testNameTextField
					.setToolTipText("<html>Geben Sie hier einen beschreibenden Namen für den Test ein.<br>Dieser Name wird Ihnen bei der Testauswahl zur Identifikation des Tests angezeigt.</html>");
			// Read-only: the name is loaded from the Test in updateView and is never written back
			// by updateData.
			testNameTextField.setEditable(false);
		}
		return testNameTextField;
	}

	@Override
	public void focusFirstComponent() {
		getTestNameTextField().requestFocusInWindow();
	}

	@Override
	public void updateView(WizzardIterator<Entity> wizzardIterator) {
		// Looks up the Test element through the iterator with the argument 1 and keeps it for
		// updateData.
		test = (Test) wizzardIterator.getElement(Test.class, 1);
		getTestNameTextField().setText(test.dbTestName);
		// The limits are put in as raw text by concatenating with an empty string, not through the
		// formatter's value.
		getItemsReviewLimitTextField().setText("" + test.dbMaxReviewSteps);
		getItemsUndoLimitTextField().setText("" + test.dbMaxUndoSteps);

		getSuspendTestCheckBox().setSelected(test.dbSuspendOfTestAllowed);
		getShowClearText1CheckBox().setSelected(test.dbShowEvaluationText);
	}

	@Override
	public void updateData(WizzardIterator<Entity> wizzardIterator) {
		// Parses the raw text rather than the formatted value. For example, "12" becomes 12, while
		// empty or non-numeric text throws. The exception is printed to stderr and the previous
		// dbMaxReviewSteps is kept.
		try {
			test.dbMaxReviewSteps = Long
					.parseLong(getItemsReviewLimitTextField().getText());
		} catch (NumberFormatException ex1) {
			System.err.println(ex1);
		}
		// The same rule applies to the correction limit. The two parses fail independently, so one
		// bad field does not stop the other from being stored.
		try {
			test.dbMaxUndoSteps = Long.parseLong(getItemsUndoLimitTextField()
					.getText());
		} catch (NumberFormatException ex2) {
			System.err.println(ex2);
		}
		// The checkboxes are always copied, whatever happened with the limit fields.
		test.dbSuspendOfTestAllowed = getSuspendTestCheckBox().isSelected();
		test.dbShowEvaluationText = getShowClearText1CheckBox().isSelected();

	}

	@Override
	public String getErrorInfo(boolean moveFocusToErrorComponent) {
		JComponent focusComponent = null;
		String error = null;
		// Because the field is read-only, its text is whatever updateView last loaded; a blank or
		// whitespace-only name is the only error this slide detects.
		if (getTestNameTextField().getText().trim().isEmpty()) {
			focusComponent = getTestNameTextField();
			error = "Der Test-Name fehlt. Bitte geben Sie einen Test-Namen an.";
		}
		// focusComponent is set together with error, so the focus request never runs on null; with
		// no error the base class decides.
		if (error != null) {
			if (moveFocusToErrorComponent)
				focusComponent.requestFocusInWindow();
			return error;
		} else
			return super.getErrorInfo(moveFocusToErrorComponent);
	}

	@Override
	public String getWarning() {
		// This slide defines no warning condition.
		return null;
	}

	/**
	 * This method initializes suspendTestCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getSuspendTestCheckBox() {
		if (suspendTestCheckBox == null) {
			suspendTestCheckBox = new JCheckBox();
			suspendTestCheckBox
					.setText("Testunterbrechung (mit späterer Fortsetzung) erlauben");
		}
		return suspendTestCheckBox;
	}

	/**
	 * This method initializes showClearText1CheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getShowClearText1CheckBox() {
		if (showClearText1CheckBox == null) {
			showClearText1CheckBox = new JCheckBox();
			showClearText1CheckBox
					.setText("Am Ende der Testdurchführung automatische Ausgabe des Klartextprotokolls (sofern definiert)");
		}
		return showClearText1CheckBox;
	}

	/**
	 * Shared by both limit fields. The pattern "###" has no fraction digits and no grouping
	 * separator, so 1234 is shown as "1234".
	 */
	DecimalFormat numberFormat = new DecimalFormat("###");

	/**
	 * This method initializes itemsReviewLimitTextField
	 *
	 * @return javax.swing.JFormattedTextField
	 */
	private JFormattedTextField getItemsReviewLimitTextField() {
		if (itemsReviewLimitTextField == null) {
			itemsReviewLimitTextField = new JFormattedTextField(numberFormat);
			// Five columns fix the preferred width, since the grid cell does not stretch this
			// field horizontally.
			itemsReviewLimitTextField.setColumns(5);
		}
		return itemsReviewLimitTextField;
	}

	/**
	 * This method initializes itemsUndoLimitTextField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getItemsUndoLimitTextField() {
		if (itemsUndoLimitTextField == null) {
			// Built the same way as the review field and sharing numberFormat, though the getter's
			// return type is JTextField.
			itemsUndoLimitTextField = new JFormattedTextField(numberFormat);
			itemsUndoLimitTextField.setColumns(5);
		}
		return itemsUndoLimitTextField;
	}

}

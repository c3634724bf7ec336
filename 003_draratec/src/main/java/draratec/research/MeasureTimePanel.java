/*
 * Swing form panel for a research configuration's measurement points: either all sessions, or
 * selected session types, and for one countable session type also a list of session numbers and a
 * counting direction. setConfig copies a ResearchConfigDetails into the radio buttons and fields.
 * getConfig writes the widget state back into the object returned by the superclass.
 * checkValuesValid vets the entered numbers. The count area (numbers field, hint, count label and
 * the three count radios) is switched on and off as one block by setCountAreaEnabled, and its
 * enabled state also decides whether validation runs; session numbers are parsed by
 * getMeasurePointNos, which throws IllegalArgumentException on malformed input.
 */
package draratec.research;

import entity.PIT;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.CountType;
import draratec.config.ResearchConfigDetails;

import persister.PersisterFactory;

@SuppressWarnings("serial")
public class MeasureTimePanel extends FGPanel {

	private JLabel sessionSelectLabel = null;
	private JRadioButton allSessionsButton = null;
	private JRadioButton selectedSessionsButton = null;
	private JLabel selectedCountedSessionsLabel = null;
	/**
	 * Read-only display of the chosen session types; clicking it opens the selection dialog
	 * instead of accepting typed text.
	 */
	private JTextField selectedSessionsField = null;
	/**
	 * Free-text session numbers, used only for a single countable session type and parsed by
	 * getMeasurePointNos.
	 */
	private JTextField selectedTherapySessionsField = null;
	/**
	 * Count-mode radios; getConfig maps them to countedSessionAscending, countedSessionDescending
	 * and countedSessionRelative, and setConfig maps those back.
	 */
	private JRadioButton countCountableSessionsAscendingButton = null;
	private JRadioButton countCountableSessionsDescendingButton = null;
	private JRadioButton countCountableSessionsRelativeButton = null;
	private JLabel countLabel = null;

	/**
	 * Makes "all sessions" and "selected session types" mutually exclusive; it is filled in
	 * initBG.
	 */
	private ButtonGroup measureTypeBG = new ButtonGroup();
	/**
	 * Holds the three count modes; getSelection() stays null until one is picked, which
	 * checkValuesValid rejects while the count area is enabled.
	 */
	private ButtonGroup countTypeBG = new ButtonGroup();
	private JButton selectSessionsButton = null;
	private JLabel measurePointInfoLabel = null;
	/**
	 * Hint shown under the numbers field; the parser also accepts spaces and semicolons as
	 * separators and treats PO case-insensitively.
	 */
	private final static String measurePointInfoText = 
		"<html>Gültiges Eingabeformat:<br>" +
		"- Einzelne Sitzungsnummer, z.B.: 5<br>" +
		"- PO für Post-Sitzung<br>" +
		"- Mehrere Sitzungsnummern, durch Komma getrennt, z.B.: 1, 2, 3, 20, PO<br>" +
		"- Sitzungsnummernbereiche, z.B.: 5-10, 25-29</html>";

	/**
	 * Builds the widgets and layout first, then groups the radios; nothing from a config is shown
	 * until setConfig is called.
	 */
	public MeasureTimePanel(PersisterFactory pf) {
		super(pf);
		initialize();
		// initBG must follow initialize(), because the radio buttons are only created by the
		// getters that initialize() calls.
		initBG();
	}

	private void initBG() {

		measureTypeBG.add(allSessionsButton);
		measureTypeBG.add(selectedSessionsButton);

		countTypeBG.add(countCountableSessionsAscendingButton);
		countTypeBG.add(countCountableSessionsDescendingButton);
		countTypeBG.add(countCountableSessionsRelativeButton);

	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);

		// The cast requires every config passed here to be a ResearchConfigDetails.
		ResearchConfigDetails conf = (ResearchConfigDetails)config;

		String measurePointNosString = conf.getMeasurePointNosString();

		// Only allSessions selects the first radio; every other count type, listed or not, falls
		// into the selected-types branch.
		switch (conf.tmpCountType) {
		case allSessions : 
			allSessionsButton.setSelected(true);
			setCountAreaEnabled(false);
			break;
		case uncountedSession :
		case countedSessionAscending :
		case countedSessionDescending : 
		case countedSessionRelative :
		default:
			selectedSessionsButton.setSelected(true);
			// Shows the PIT list as text; the session numbers themselves are restored only below,
			// for the single countable case.
			selectedSessionsField.setText(conf.tmpMeasurePointPIT.toString());

			// The count area is enabled only for exactly one session type whose dbWithCounter flag
			// is set; two selected types, or one uncountable type, leave it disabled and the
			// numbers field unchanged.
			if (conf.tmpMeasurePointPIT.size() == 1) {

				PIT singlePIT = conf.tmpMeasurePointPIT.get(0);

				if (singlePIT.dbWithCounter) {
					// zählbarer einzelner Sitzungstyp

					setCountAreaEnabled(true);
					// The stored numbers string fills the field, so a later getConfig reparses the
					// same text.
					selectedTherapySessionsField.setText(measurePointNosString);
					// Descending and relative select their own radios; any other type, including
					// uncountedSession, selects ascending as the default mode.
					switch (conf.tmpCountType) {
					case countedSessionDescending : countCountableSessionsDescendingButton.setSelected(true); break;
					case countedSessionRelative : countCountableSessionsRelativeButton.setSelected(true); break;
					default : countCountableSessionsAscendingButton.setSelected(true); 
					}
				} else {
					setCountAreaEnabled(false);
				}
			} else {
				setCountAreaEnabled(false);
			}
			break;
		}
	}

	/**
	 * Toggles the whole count block together; isCountAreaEnabled reads the state back from the
	 * numbers field alone, so every change should go through this method to keep the two in step.
	 */
	private void setCountAreaEnabled(boolean enabled) {

		getSelectedTherapySessionsField().setEnabled(enabled);
		getSelectedTherapySessionsField().setEditable(enabled);
		measurePointInfoLabel.setEnabled(enabled);
		measurePointInfoLabel.setText(MeasureTimePanel.measurePointInfoText);
		countLabel.setEnabled(enabled);
		getCountCountableSessionsAscendingButton().setEnabled(enabled);
		getCountCountableSessionsDescendingButton().setEnabled(enabled);
		getCountCountableSessionsRelativeButton().setEnabled(enabled);
	}

	/**
	 * checkValuesValid uses this to decide whether a count mode and numbers are required.
	 */
	private boolean isCountAreaEnabled() {
		return getSelectedTherapySessionsField().isEnabled();
	}


	@Override
	public CommonConfigDetails getConfig() {

		// Mutates and returns the superclass's config object; only tmpCountType and
		// tmpMeasurePointNos are changed here, never the PIT list.
		ResearchConfigDetails conf = (ResearchConfigDetails)super.getConfig();

		// If neither top radio is selected, tmpCountType keeps the value the config already had.
		if (allSessionsButton.isSelected()) {
			conf.tmpCountType = CountType.allSessions;
		}
		if (selectedSessionsButton.isSelected()) {

			// Together the two tests reduce to exactly one selected type with dbWithCounter set,
			// the same rule setConfig uses.
			if (conf.tmpMeasurePointPIT.size() == 1 &&
					(conf.tmpMeasurePointPIT.size() != 1 || conf.tmpMeasurePointPIT.get(0).dbWithCounter)) {
				// einzelner, zählbarer Sitzungstyp
				String nos = selectedTherapySessionsField.getText();

				// Zählung relevant
				if (countCountableSessionsAscendingButton.isSelected()) {
					// If no count radio is selected, tmpCountType is left as it was;
					// checkValuesValid reports that case as a missing count mode.
					conf.tmpCountType = CountType.countedSessionAscending;
				}
				if (countCountableSessionsDescendingButton.isSelected()) {
					conf.tmpCountType = CountType.countedSessionDescending;
				}
				if (countCountableSessionsRelativeButton.isSelected()) {
					conf.tmpCountType = CountType.countedSessionRelative;
				}


				// The numbers list is replaced, not merged; because clear() runs first, an
				// IllegalArgumentException from getMeasurePointNos propagates out of getConfig and
				// leaves the list empty.
				conf.tmpMeasurePointNos.clear();
				conf.tmpMeasurePointNos.addAll(getMeasurePointNos(nos));
			} else {
				// Several types or an uncountable type; the stored numbers list is left untouched
				// in this branch.
				conf.tmpCountType = CountType.uncountedSession;
			}
		}

		return conf;
	}

	/**
	 * Parses free text into session numbers in input order; each token is a number, a range a-b or
	 * po, stored as -1. Example: "1, 3-5; PO" gives [1, 3, 4, 5, -1]. Duplicates are kept, so "2,
	 * 1-2" gives [2, 1, 2].
	 */
	private List<Integer> getMeasurePointNos(String nos) throws IllegalArgumentException {

		List<Integer> measurePointNos = new ArrayList<Integer>();

		// Group 1 is the start, group 3 the optional range end and group 4 the po marker;
		// matches() below requires the whole token to fit one alternative.
		final Pattern pattern = Pattern.compile("(\\d+)(-(\\d+))?|(po)");
		// Lower-casing lets "PO" match. A spaced range such as "5 - 10" splits into "5", "-" and
		// "10", and the lone "-" then fails the pattern.
		String[] noIndiv = nos.toLowerCase().split("[\\s,;]");

		measurePointNos.clear();

		for (int i = 0; i < noIndiv.length; i++) {

			noIndiv[i] = noIndiv[i].trim();
			// Adjacent separators such as ", " yield empty tokens, which are skipped, so input
			// made only of separators returns an empty list.
			if ("".equals(noIndiv[i])) continue;

			Matcher m = pattern.matcher(noIndiv[i]);

			if (!m.matches()) {
				throw new IllegalArgumentException("Ungültiger Wert: " + noIndiv[i]);
			}

			String startString = m.group(1);
			String endString   = m.group(3);
			String po          = m.group(4);

			// Processing for Post-PIT, stored as -1
			if (po != null && po.equals("po")) {
				measurePointNos.add(-1);
				continue;
			}
			
			// Processing for single appointment and appointment range
			endString = endString != null ? endString : startString;
			int start = 1, no, end = 1;

			try {
				// The pattern already guarantees digits, so a NumberFormatException here arises
				// only when the digits exceed int range, e.g. 99999999999.
				start = Integer.parseInt(startString);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Ungültiger Wert: " + startString);
			}
			try {
				end = Integer.parseInt(endString);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Ungültiger Wert: " + endString);
			}

			// A reversed range such as 10-5 adds nothing and raises no error; it only produces an
			// empty result if every token behaves this way.
			for (no = start; no <= end; no++) {
				measurePointNos.add(no);
			}
		}

		return measurePointNos;
	}

	/**
	 * Returns null when the numbers field yields at least one session number. Blank input and
	 * input that yields no numbers both get a German message asking for numbers; on a parse
	 * failure the message includes the exception text, which names the offending token.
	 */
	private String checkMeasurePointNosInValidFormat() {

		String selNo = getSelectedTherapySessionsField().getText();
		if (selNo != null && !"".equals(selNo.trim())) {
			try {
				List<Integer> mp = getMeasurePointNos(selNo); 
				if (mp.size() == 0) {
					return "Sie haben einen zählbaren Sitzungstyp gewählt.\n" +
					"Bitte geben Sie die gewünschten Sitzungsnummern an.";
				}
			} catch (IllegalArgumentException ex) {
				return "Das Format der angegebenen Sitzungsnummern konnte nicht erkannt werden.\n" +
				"Bitte überprüfen Sie die Angaben.\n" + ex.getMessage();
			}	
		} else {
			return "Sie haben einen zählbaren Sitzungstyp gewählt.\n" +
			"Bitte geben Sie die gewünschten Sitzungsnummern an.";
		}
		return null;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Column 0 holds the heading at row 0. Column 1 stacks all-sessions (row 0),
		// selected-types (1), type field (2), numbers label (3), numbers field (4, spanning two
		// columns), hint (5), count label (6) and the three count radios (7-9). The choose button
		// sits in column 2 beside the type field, and the left inset of 23 indents dependent
		// controls under their radio.
		GridBagConstraints measurePointInfoLabelConstraints = new GridBagConstraints();
		measurePointInfoLabelConstraints.gridx = 1;
		measurePointInfoLabelConstraints.insets = new Insets(0, 23, 0, 0);
		measurePointInfoLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
		measurePointInfoLabelConstraints.gridy = 5;
		measurePointInfoLabel = new JLabel();
		measurePointInfoLabel.setFont(getFont().deriveFont(Font.ITALIC));
		measurePointInfoLabel.setText(MeasureTimePanel.measurePointInfoText);
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 2;
		gridBagConstraints17.gridy = 2;
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridx = 1;
		gridBagConstraints16.anchor = GridBagConstraints.WEST;
		gridBagConstraints16.insets = new Insets(7, 23, 0, 0);
		gridBagConstraints16.gridy = 6;
		countLabel = new JLabel();
		countLabel.setText("Zählung:");
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		gridBagConstraints11.insets = new Insets(0, 23, 0, 0);
		gridBagConstraints11.gridy = 9;
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.anchor = GridBagConstraints.WEST;
		gridBagConstraints9.insets = new Insets(0, 23, 0, 0);
		gridBagConstraints9.gridy = 8;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.insets = new Insets(0, 23, 0, 0);
		gridBagConstraints8.gridy = 7;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.gridy = 4;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.insets = new Insets(0, 23, 0, 0);
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.gridx = 1;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.insets = new Insets(0, 23, 0, 0);
		gridBagConstraints3.gridx = 1;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(7, 23, 0, 0);
		gridBagConstraints2.gridy = 3;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.gridy = 1;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = 0;
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 0;
		sessionSelectLabel = new JLabel();
		sessionSelectLabel.setText("Messzeitpunkte:");
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(585, 301));
		this.add(sessionSelectLabel, gridBagConstraints7);
		this.add(getAllSessionsButton(), gridBagConstraints);
		this.add(getSelectedSessionsButton(), gridBagConstraints1);
		this.add(getSelectedCountedSessionsLabel(), gridBagConstraints2);
		this.add(getSelectedSessionsField(), gridBagConstraints3);
		this.add(getSelectedTherapySessionsField(), gridBagConstraints5);
		this.add(getCountCountableSessionsAscendingButton(), gridBagConstraints8);
		this.add(getCountCountableSessionsDescendingButton(), gridBagConstraints9);
		this.add(getCountCountableSessionsRelativeButton(), gridBagConstraints11);
		this.add(countLabel, gridBagConstraints16);
		this.add(getSelectSessionsButton(), gridBagConstraints17);
		this.add(measurePointInfoLabel, measurePointInfoLabelConstraints);
	}

	/**
	 * This method initializes allSessionsButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllSessionsButton() {
		if (allSessionsButton == null) {
			allSessionsButton = new JRadioButton();
			allSessionsButton.setText("Alle Sitzungen");
			allSessionsButton.setOpaque(false);
			allSessionsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					allSessionsSelected();
				}
			});
		}
		return allSessionsButton;
	}

	/**
	 * Callback from the all-sessions radio; the count fields keep their text while disabled, so it
	 * is still there when the block is enabled again.
	 */
	protected void allSessionsSelected() {
		setCountAreaEnabled(false);
	}

	/**
	 * This method initializes selectedSessionsButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSelectedSessionsButton() {
		if (selectedSessionsButton == null) {
			selectedSessionsButton = new JRadioButton();
			selectedSessionsButton.setText("Ausgewählte Sitzungstypen (Therapie, Diagnostik, Sondersitzungen)");
			selectedSessionsButton.setOpaque(false);
			selectedSessionsButton.setEnabled(true);
			selectedSessionsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectedSessionsSelected();
				}});
		}
		return selectedSessionsButton;
	}

	/**
	 * Decides whether the count block applies by running getConfig on the current widget state,
	 * which also writes tmpCountType, and possibly the numbers, into the config.
	 */
	protected void selectedSessionsSelected() {
		ResearchConfigDetails conf;
		try {
			conf = (ResearchConfigDetails)getConfig();
		} catch (IllegalArgumentException e) {
			// Only a single countable session type reads the numbers; malformed ones are reported
			// later by checkValuesValid, so the count area stays open for correcting them.
			setCountAreaEnabled(true);
			return;
		}

		// If tmpCountType is still allSessions, the count block is left as it was.
		if (conf.tmpCountType != CountType.allSessions) {
			// Same rule as setConfig: the block opens only for one selected type with
			// dbWithCounter set.
			if (conf.tmpMeasurePointPIT != null && conf.tmpMeasurePointPIT.size() == 1) {

				PIT singlePIT = conf.tmpMeasurePointPIT.get(0);

				if (singlePIT.dbWithCounter) {
					// zählbarer einzelner Sitzungstyp
					setCountAreaEnabled(true);

				} else {
					setCountAreaEnabled(false);
				}

			} else {
				setCountAreaEnabled(false);
			}
		}
	}

	/**
	 * This method initializes selectedCountedSessionsLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getSelectedCountedSessionsLabel() {
		if (selectedCountedSessionsLabel == null) {
			selectedCountedSessionsLabel = new JLabel();
			selectedCountedSessionsLabel.setText("Sitzungsnummern (nur bei zählbarem Sitzungstyp)");
		}
		return selectedCountedSessionsLabel;
	}

	/**
	 * This method initializes selectedSessionsField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getSelectedSessionsField() {
		if (selectedSessionsField == null) {
			selectedSessionsField = new JTextField();
			selectedSessionsField.setEnabled(true);
			// The value changes only through the selection dialog, opened by a click here or by
			// the choose button.
			selectedSessionsField.setEditable(false);
			selectedSessionsField.addMouseListener(new java.awt.event.MouseAdapter() {
				@Override
				public void mouseClicked(java.awt.event.MouseEvent e) {
					showSelectSessionsDialog();
				}
			});
		}
		return selectedSessionsField;
	}

	/**
	 * This method initializes selectedTherapySessionsField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getSelectedTherapySessionsField() {
		if (selectedTherapySessionsField == null) {
			selectedTherapySessionsField = new JTextField();
			selectedTherapySessionsField.addKeyListener(new java.awt.event.KeyAdapter() {
				@Override
				public void keyPressed(java.awt.event.KeyEvent e) {

					// Typing numbers without a chosen count mode selects ascending, so the mode
					// check in checkValuesValid passes once a key was pressed in this field.
					if (countTypeBG.getSelection() == null) {
						getCountCountableSessionsAscendingButton().setSelected(true);
					}
				}
			});
		}
		return selectedTherapySessionsField;
	}

	/**
	 * This method initializes countCountableSessionsAscendingButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getCountCountableSessionsAscendingButton() {
		if (countCountableSessionsAscendingButton == null) {
			countCountableSessionsAscendingButton = new JRadioButton();
			// The button labels come from CountType's toString, so the visible text follows that
			// enum.
			countCountableSessionsAscendingButton.setText(CountType.countedSessionAscending.toString());
			countCountableSessionsAscendingButton.setOpaque(false);
		}
		return countCountableSessionsAscendingButton;
	}

	/**
	 * This method initializes countCountableSessionsDescendingButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getCountCountableSessionsDescendingButton() {
		if (countCountableSessionsDescendingButton == null) {
			countCountableSessionsDescendingButton = new JRadioButton();
			countCountableSessionsDescendingButton.setText(CountType.countedSessionDescending.toString());
			countCountableSessionsDescendingButton.setOpaque(false);
		}
		return countCountableSessionsDescendingButton;
	}

	/**
	 * This method initializes countCountableSessionsRelativeButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getCountCountableSessionsRelativeButton() {
		if (countCountableSessionsRelativeButton == null) {
			countCountableSessionsRelativeButton = new JRadioButton();
			countCountableSessionsRelativeButton.setText(CountType.countedSessionRelative.toString());
			countCountableSessionsRelativeButton.setOpaque(false);
		}
		return countCountableSessionsRelativeButton;
	}

	/**
	 * This method initializes selectSessionsButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSelectSessionsButton() {
		if (selectSessionsButton == null) {
			selectSessionsButton = new JButton();
			selectSessionsButton.setText("Wählen...");
			selectSessionsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showSelectSessionsDialog();
				}
			});
		}
		return selectSessionsButton;
	}

	protected void showSelectSessionsDialog() {

		// Selecting the radio programmatically fires no ActionListener, so
		// selectedSessionsSelected does not run here and the count block keeps its current state.
		getSelectedSessionsButton().setSelected(true);
		showDetailPanel(new SelectSessionPanel(getPersisterFactory()));

	}

	/**
	 * Returns null when valid, otherwise the first problem as a message; checks run only while the
	 * count block is enabled, the count mode first, then the numbers.
	 */
	@Override
	public String checkValuesValid() {

		String errorMsg;

		if (this.isCountAreaEnabled()) {

			if (countTypeBG.getSelection() == null) {
				return "Bitte wählen Sie einen Zählungs-Modus:\n" +
				"Vorwärts, rückwärts oder relativ gezählte Sitzungen.";
			}

			if ((errorMsg = checkMeasurePointNosInValidFormat()) != null) {
				return errorMsg;
			}
		}

		return null;
	}
}

/*
 * Swing panel for putting together a research data export from a config object held by the
 * superclass and then writing it out. The config covers tests, variables, sample, constraints and
 * output format. setConfig copies the config into the list, table and text fields, and ends with
 * refreshVisibilitySettings. That method enables the editing controls only once tests exist, and
 * enables the output button only when refreshOKFlags reports every part complete. Each edit path
 * opens a detail panel through showDetailPanel, reads the config back, changes it, and hands it to
 * setConfig again. The export runs on a worker thread that queries the evaluation persister and
 * writes a main file plus patient-number and therapist-info side files. A second thread advances a
 * ProgressMonitor until the worker clears its note.
 */
package draratec.research;

import entity.Test;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.table.DefaultTableModel;

import draratec.FGPanel;
import draratec.TestSelectionPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.Output;
import draratec.config.ResearchConfigDetails;
import draratec.config.Variable;
import draratec.general.OKFlagLabel;
import draratec.research.output.CSVDataOutput;
import draratec.research.output.DataOutput;
import draratec.research.output.SPSSDataOutput;

import persister.EvaluationPersister;
import persister.MyResultSet;
import persister.PersisterFactory2;

/**
 * Hauptmaske über die die Datenerhebung für die Forschung gesteuert wird.<br/>
 * 
 *
 */
public class ResearchMainPanel extends FGPanel {
	
	private JPanel testPanel = null;
	private JPanel variableListPanel = null;
	private JLabel testLabel = null;
	private JPanel samplePanel = null;
	private JPanel outputFormatPanel = null;
	private JPanel buttonPanel = null;
	private JButton outputButton = null;
	private JLabel variableListLabel = null;
	private JScrollPane testScrollPane = null;
	private JList testList = null;
	private JButton selectTestButton = null;
	private JButton addVariableButton = null;
	private JScrollPane variableListScrollPane = null;
	private JTable variableListTable = null;
	private JLabel sampleLabel = null;
	private JTextField sampleTextField = null;
	private JButton sampleButton = null;
	private JLabel constraintLabel = null;
	private JButton constraintButton = null;
	private JLabel outputFormatLabel = null;
	private JTextField outputFormatTextField = null;
	private JButton outputFormatButton = null;

	/**
	 * Model behind the variable table. setConfig adds one row per entry of conf.variables, in list
	 * order, and no sorter is set, so a selected row index is also an index into conf.variables.
	 * The delete handler relies on this.
	 */
	private DefaultTableModel variableListTableModel = null;
	
	private JButton deleteVariablesButton = null;
	/**
	 * The five OK flags sit in column 0 of their sub-panels and are created only inside the panel
	 * getters. They stay null until initialize has run, so refreshVisibilitySettings and
	 * refreshOKFlags must not be called before that.
	 */
	private OKFlagLabel okTestFlag = null;
	private OKFlagLabel okVariableFlag = null;
	private OKFlagLabel okSampleFlag = null;
	private OKFlagLabel okConstraintFlag = null;
	private OKFlagLabel okOutputFlag = null;
	private JScrollPane constraintScrollPane = null;
	private JTextArea constraintTextArea = null;
	private JButton addDescriptiveVariableButton = null;
	/**
	 * Checkbox that drives the static Variable.longVarNames switch through longVarNamesChanged.
	 */
	private JCheckBox chckbxLongVarNames;

	public ResearchMainPanel() {
		this(null);
		initialize();
	}

	/**
	 * The factory goes to the superclass. getPersisterFactory later passes it to every detail
	 * panel it builds, and the export casts it to PersisterFactory2 to get the evaluation
	 * persister.
	 */
	public ResearchMainPanel(PersisterFactory2 pf){
		super(pf);
		initialize();
		
	}
	
	/* (non-Javadoc)
	 * @see draratec.FGPanel#setConfig(draratec.config.CommonConfigDetails)
	 */
	public void setConfig(CommonConfigDetails config) {
		// The superclass stores the config first, so getConfig, refreshOKFlags and
		// refreshVisibilitySettings see the new object. The cast below throws ClassCastException
		// if anything other than ResearchConfigDetails is passed in.
		super.setConfig(config);
		ResearchConfigDetails conf = (ResearchConfigDetails)config;
		// Befüllt die Tests
		DefaultListModel testListModel = (DefaultListModel)testList.getModel();
		// The list is cleared and rebuilt in full, so calling setConfig again after a change never
		// leaves duplicate entries.
		testListModel.clear();
		for(Test test: conf.tests) {
			testListModel.addElement(test);
		}
		
		// Befüllt die Variablenliste
		variableListTableModel.setRowCount(0);
		// Rows are rebuilt from asTableRow, so any formatting inside Variable, such as the
		// long-name switch, shows up each time setConfig runs.
		for(Variable variable: conf.variables) {
			variableListTableModel.addRow(variable.asTableRow());
		}
		// The label shows the variable count, e.g. "Variablenliste (3 Variablen):" for three
		// variables.
		variableListLabel.setText("Variablenliste ("+conf.variables.size()+" Variablen):");
		
		// Befüllt die Stichprobe
		sampleTextField.setText(conf.sample.toString());
		
		// Befüllt die Beschränkung
		constraintTextArea.setText(conf.constraints.toString());
		
		// Befüllt den Output
		outputFormatTextField.setText(conf.output.toString());
		
		// Runs last so the enabled states and OK flags reflect the config that was just loaded.
		refreshVisibilitySettings();
	}


	/**
	 * Delegates unchanged to the superclass; the callers in this class cast the result to
	 * ResearchConfigDetails.
	 */
	public CommonConfigDetails getConfig() {return super.getConfig();}


	/**
	 * Diese Methode initialisiert this
	 * 
	 */
	private void initialize() {
		// The five sub-panels are stacked in column 0, rows 0 to 4: tests, variables,
		// sample/constraints, output format and buttons.
		GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
		buttonPanelConstraints.gridx = 0;
		buttonPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		buttonPanelConstraints.weightx = 1D;
		buttonPanelConstraints.gridy = 4;
		GridBagConstraints outputFormatPanelConstraints = new GridBagConstraints();
		outputFormatPanelConstraints.gridx = 0;
		outputFormatPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		outputFormatPanelConstraints.gridy = 3;
		GridBagConstraints samplePanelConstraints = new GridBagConstraints();
		samplePanelConstraints.gridx = 0;
		samplePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		samplePanelConstraints.weightx = 1D;
		samplePanelConstraints.gridy = 2;
		GridBagConstraints variableListPanelConstraints = new GridBagConstraints();
		variableListPanelConstraints.gridx = 0;
		variableListPanelConstraints.fill = GridBagConstraints.BOTH;
		variableListPanelConstraints.weightx = 1.0;
		// The test panel has weighty 0.3 and the variable list 0.7, so extra height is split 30/70
		// between them. The other rows take none.
		variableListPanelConstraints.weighty = 0.7;
		variableListPanelConstraints.gridy = 1;
		GridBagConstraints testPanelConstraints = new GridBagConstraints();
		testPanelConstraints.gridx = 0;
		testPanelConstraints.fill = GridBagConstraints.BOTH;
		testPanelConstraints.weightx = 1.0;
		testPanelConstraints.weighty = 0.3;
		testPanelConstraints.gridy = 0;
		// Each getter below builds its component lazily on first call, so adding them here is what
		// creates the OK flags and controls that later methods use.
		this.setLayout(new GridBagLayout());
		this.setSize(843, 385);
		this.add(getTestPanel(), testPanelConstraints);
		this.add(getVariableListPanel(), variableListPanelConstraints);
		this.add(getSamplePanel(), samplePanelConstraints);
		this.add(getOutputFormatPanel(), outputFormatPanelConstraints);
		this.add(getButtonPanel(), buttonPanelConstraints);
	}

	/**
	 * This method initializes testPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getTestPanel() {
		if (testPanel == null) {
			// Grid columns: 0 for the OK flag, 1 for the label, 2 for the stretching test list, 3
			// for the select button.
			GridBagConstraints okTestFlagConstraints = new GridBagConstraints();
			okTestFlagConstraints.gridx = 0;
			okTestFlagConstraints.gridy = 0;
			okTestFlag = new OKFlagLabel();
			GridBagConstraints selectTestButtonConstraints = new GridBagConstraints();
			selectTestButtonConstraints.gridx = 3;
			GridBagConstraints testScrollPaneConstraints = new GridBagConstraints();
			testScrollPaneConstraints.fill = GridBagConstraints.BOTH;
			testScrollPaneConstraints.weighty = 1.0;
			testScrollPaneConstraints.gridx = 2;
			testScrollPaneConstraints.gridy = 0;
			testScrollPaneConstraints.weightx = 1.0;
			GridBagConstraints testLabelConstraints = new GridBagConstraints();
			testLabelConstraints.insets = new Insets(5, 5, 5, 5);
			testLabelConstraints.gridy = 0;
			testLabelConstraints.gridx = 1;
			testLabel = new JLabel();
			testLabel.setText("Tests:");
			testPanel = new JPanel();
			testPanel.setLayout(new GridBagLayout());
			testPanel.add(testLabel, testLabelConstraints);
			testPanel.add(getTestScrollPane(), testScrollPaneConstraints);
			testPanel.add(getSelectTestButton(), selectTestButtonConstraints);
			testPanel.add(okTestFlag, okTestFlagConstraints);
		}
		return testPanel;
	}

	/**
	 * This method initializes variableListPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getVariableListPanel() {
		if (variableListPanel == null) {
			// Row 0 holds the flag, label, checkbox and three buttons in columns 0 to 5. Row 1
			// holds the table scroll pane spanning columns 1 to 5.
			GridBagConstraints addDescriptiveVariableButtonConstraints = new GridBagConstraints();
			addDescriptiveVariableButtonConstraints.anchor = GridBagConstraints.BASELINE;
			addDescriptiveVariableButtonConstraints.insets = new Insets(0, 0, 5, 5);
			addDescriptiveVariableButtonConstraints.gridx = 3;
			addDescriptiveVariableButtonConstraints.gridy = 0;
			GridBagConstraints okVariableFlagConstraints = new GridBagConstraints();
			okVariableFlagConstraints.insets = new Insets(0, 0, 5, 5);
			okVariableFlagConstraints.gridx = 0;
			okVariableFlagConstraints.gridy = 0;
			okVariableFlag = new OKFlagLabel();
			GridBagConstraints deleteVariablesButtonConstraints = new GridBagConstraints();
			deleteVariablesButtonConstraints.anchor = GridBagConstraints.BASELINE;
			deleteVariablesButtonConstraints.insets = new Insets(0, 0, 5, 0);
			deleteVariablesButtonConstraints.gridx = 5;
			deleteVariablesButtonConstraints.gridy = 0;
			GridBagConstraints variableListScrollPaneConstraints = new GridBagConstraints();
			variableListScrollPaneConstraints.fill = GridBagConstraints.BOTH;
			variableListScrollPaneConstraints.gridy = 1;
			variableListScrollPaneConstraints.weightx = 1.0;
			variableListScrollPaneConstraints.weighty = 1.0;
			variableListScrollPaneConstraints.gridwidth = 5;
			variableListScrollPaneConstraints.gridx = 1;
			GridBagConstraints addVariableButtonConstraints = new GridBagConstraints();
			addVariableButtonConstraints.anchor = GridBagConstraints.BASELINE;
			addVariableButtonConstraints.insets = new Insets(0, 0, 5, 5);
			addVariableButtonConstraints.gridx = 4;
			addVariableButtonConstraints.gridy = 0;
			GridBagConstraints variableListLabelConstraints = new GridBagConstraints();
			variableListLabelConstraints.anchor = GridBagConstraints.BASELINE;
			variableListLabelConstraints.insets = new Insets(5, 5, 5, 5);
			variableListLabelConstraints.gridy = 0;
			variableListLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			variableListLabelConstraints.gridx = 1;
			variableListLabel = new JLabel();
			variableListLabel.setText("Variablenliste:");
			variableListPanel = new JPanel();
			GridBagLayout gbl_variableListPanel = new GridBagLayout();
			// Only column 2, the checkbox column, takes extra width, so the three buttons in
			// columns 3 to 5 stay packed to the right.
			gbl_variableListPanel.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, 0.0};
			variableListPanel.setLayout(gbl_variableListPanel);
			variableListPanel.add(variableListLabel, variableListLabelConstraints);
			GridBagConstraints gbc_chckbxLongVarNames = new GridBagConstraints();
			gbc_chckbxLongVarNames.anchor = GridBagConstraints.BASELINE_LEADING;
			gbc_chckbxLongVarNames.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxLongVarNames.gridx = 2;
			gbc_chckbxLongVarNames.gridy = 0;
			variableListPanel.add(getChckbxLongVarNames(), gbc_chckbxLongVarNames);
			variableListPanel.add(getAddVariableButton(), addVariableButtonConstraints);
			variableListPanel.add(getVariableListScrollPane(), variableListScrollPaneConstraints);
			variableListPanel.add(getDeleteVariablesButton(), deleteVariablesButtonConstraints);
			variableListPanel.add(okVariableFlag, okVariableFlagConstraints);
			variableListPanel.add(getAddDescriptiveVariableButton(), addDescriptiveVariableButtonConstraints);
		}
		return variableListPanel;
	}

	/**
	 * This method initializes samplePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSamplePanel() {
		if (samplePanel == null) {
			// Despite its name, this constraint places the constraint scroll pane in row 1, column
			// 2, where it fills and takes both weights. The sample text field sits in row 0 above
			// it.
			GridBagConstraints sampleScrollPaneConstraints = new GridBagConstraints();
			sampleScrollPaneConstraints.fill = GridBagConstraints.BOTH;
			sampleScrollPaneConstraints.weighty = 1.0;
			sampleScrollPaneConstraints.gridx = 2;
			sampleScrollPaneConstraints.gridy = 1;
			sampleScrollPaneConstraints.weightx = 1.0;
			GridBagConstraints okConstraintFlagConstraints = new GridBagConstraints();
			okConstraintFlagConstraints.gridx = 0;
			okConstraintFlagConstraints.gridy = 1;
			okConstraintFlag = new OKFlagLabel();
			// The constraint flag's displayed mnemonic is set to VK_UNDEFINED.
			okConstraintFlag.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
			GridBagConstraints okSampleFlagConstraints = new GridBagConstraints();
			okSampleFlagConstraints.gridx = 0;
			okSampleFlagConstraints.gridy = 0;
			okSampleFlag = new OKFlagLabel();
			GridBagConstraints constraintButtonConstraints = new GridBagConstraints();
			constraintButtonConstraints.gridx = 3;
			constraintButtonConstraints.gridy = 1;
			GridBagConstraints constraintLabelConstraints = new GridBagConstraints();
			constraintLabelConstraints.gridx = 1;
			constraintLabelConstraints.gridy = 1;
			constraintLabel = new JLabel();
			constraintLabel.setText("Beschränkung:");
			GridBagConstraints sampleButtonConstraints = new GridBagConstraints();
			sampleButtonConstraints.insets = new Insets(0, 0, 0, 0);
			sampleButtonConstraints.gridy = 0;
			sampleButtonConstraints.gridx = 3;
			GridBagConstraints sampleTextFieldConstraints = new GridBagConstraints();
			sampleTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			sampleTextFieldConstraints.gridx = 2;
			sampleTextFieldConstraints.gridy = 0;
			sampleTextFieldConstraints.weightx = 1.0;
			sampleTextFieldConstraints.insets = new Insets(0, 0, 0, 0);
			GridBagConstraints sampleLabelConstraints = new GridBagConstraints();
			sampleLabelConstraints.insets = new Insets(0, 0, 0, 0);
			sampleLabelConstraints.gridy = 0;
			sampleLabelConstraints.anchor = GridBagConstraints.WEST;
			sampleLabelConstraints.gridx = 1;
			sampleLabel = new JLabel();
			sampleLabel.setText("Stichprobe:");
			samplePanel = new JPanel();
			samplePanel.setLayout(new GridBagLayout());
			samplePanel.add(sampleLabel, sampleLabelConstraints);
			samplePanel.add(getSampleTextField(), sampleTextFieldConstraints);
			samplePanel.add(getSampleButton(), sampleButtonConstraints);
			samplePanel.add(constraintLabel, constraintLabelConstraints);
			samplePanel.add(getConstraintButton(), constraintButtonConstraints);
			samplePanel.add(okSampleFlag, okSampleFlagConstraints);
			samplePanel.add(okConstraintFlag, okConstraintFlagConstraints);
			samplePanel.add(getConstraintScrollPane(), sampleScrollPaneConstraints);
		}
		return samplePanel;
	}

	/**
	 * This method initializes outputFormatPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getOutputFormatPanel() {
		if (outputFormatPanel == null) {
			// Same column scheme as the other rows: flag in 0, label in 1, stretching text field
			// in 2, button in 3.
			GridBagConstraints okOutputFlagConstraints = new GridBagConstraints();
			okOutputFlagConstraints.gridx = 0;
			okOutputFlagConstraints.gridy = 0;
			okOutputFlag = new OKFlagLabel();
			GridBagConstraints outputFormatLabelConstraints = new GridBagConstraints();
			outputFormatLabelConstraints.gridx = 1;
			GridBagConstraints outputFormatButtonConstraints = new GridBagConstraints();
			outputFormatButtonConstraints.gridx = 3;
			outputFormatButtonConstraints.gridy = 0;
			GridBagConstraints outputFormatTextFieldConstraints = new GridBagConstraints();
			outputFormatTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			outputFormatTextFieldConstraints.gridx = 2;
			outputFormatTextFieldConstraints.weightx = 1.0;
			outputFormatLabel = new JLabel();
			outputFormatLabel.setText("Ausgabeformat:");
			outputFormatPanel = new JPanel();
			outputFormatPanel.setLayout(new GridBagLayout());
			outputFormatPanel.add(outputFormatLabel, outputFormatLabelConstraints);
			outputFormatPanel.add(getOutputFormatTextField(), outputFormatTextFieldConstraints);
			outputFormatPanel.add(getOutputFormatButton(), outputFormatButtonConstraints);
			outputFormatPanel.add(okOutputFlag, okOutputFlagConstraints);
		}
		return outputFormatPanel;
	}

	/**
	 * This method initializes buttonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			// Default FlowLayout centres the single output button.
			buttonPanel = new JPanel();
			buttonPanel.add(getOutputButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes outputButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOutputButton() {
		if (outputButton == null) {
			outputButton = new JButton();
			outputButton.setText("Ausgabe");
			outputButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// Starts the export on background threads; see showEvaluation.
					showEvaluation();
				}
			});
		}
		return outputButton;
	}

	
	/**
	 * This method initializes testScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getTestScrollPane() {
		if (testScrollPane == null) {
			testScrollPane = new JScrollPane();
			testScrollPane.setViewportView(getTestList());
		}
		return testScrollPane;
	}


	/**
	 * This method initializes testList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getTestList() {
		if (testList == null) {
			testList = new JList<>(new DefaultListModel());
			testList.addMouseListener(new MouseAdapter() { 
				public void mouseClicked(MouseEvent e) { 
					// A click opens test selection only while the list is still empty. Once tests
					// are present, the "Wählen..." button is the way to change them.
					if(testList.getModel().getSize() == 0)
						showSelectTestPanel();
				}
			});

		}
		return testList;
	}

	private void showSelectTestPanel() {
		// After the selection panel, the enabled states are recomputed, because choosing tests is
		// what unlocks the rest of the form.
		showDetailPanel(new TestSelectionPanel(getPersisterFactory()), "Tests wählen");
		refreshVisibilitySettings();
	}
	 	
	/**
	 * This method initializes selectTestButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSelectTestButton() {
		if (selectTestButton == null) {
			selectTestButton = new JButton();
			selectTestButton.setText("Wählen...");
			selectTestButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					showSelectTestPanel();	
				}
			});
		}
		return selectTestButton;
	}
	
	/**
	 * Aktiviert die Bedienelemente erst, wenn Tests gewählt sind.
	 */
	protected void refreshVisibilitySettings() {
		// A config with no tests disables all editing controls except test selection and the
		// delete button.
		ResearchConfigDetails conf = (ResearchConfigDetails)getConfig();
		boolean enabled = !conf.tests.isEmpty();
		
		getAddVariableButton().setEnabled(enabled);
		getSampleTextField().setEnabled(enabled);
		getSampleButton().setEnabled(enabled);
		getOutputFormatTextField().setEnabled(enabled);
		getOutputFormatButton().setEnabled(enabled);
		getConstraintTextArea().setEnabled(enabled);
		getConstraintButton().setEnabled(enabled);
		okVariableFlag.setEnabled(enabled);
		okSampleFlag.setEnabled(enabled);
		okConstraintFlag.setEnabled(enabled);
		okOutputFlag.setEnabled(enabled);
		
		// The output button depends only on the OK-flag check, so it can be disabled even while
		// the other controls are enabled.
		getOutputButton().setEnabled(refreshOKFlags());
	}

	
	/**
	 * Aktualisiert die OK-Markierungen und liefert, ob alle Angaben vollständig sind.
	 */
	protected boolean refreshOKFlags() {
		ResearchConfigDetails conf = (ResearchConfigDetails)getConfig();
		// Uses non-short-circuit &= so every flag is updated even after an earlier part has
		// already failed.
		boolean okFlag = true;
		
		// A null message is passed when the part is complete; each setOk result is ANDed into the
		// overall answer.
		okFlag &= okTestFlag.setOk(conf.tests.isEmpty() ? "Noch kein Test gewählt": null);
		// The constraint flag is set with true and an empty message regardless of the config.
		okFlag &= okConstraintFlag.setOk(true, "");
		// The output and sample parts supply their own message through errorMessage, which the
		// flag receives just like the test and variable checks.
		okFlag &= okOutputFlag.setOk(conf.output.errorMessage());
		okFlag &= okSampleFlag.setOk(conf.sample.errorMessage());
		okFlag &= okVariableFlag.setOk(conf.variables.isEmpty() ? "Keine Variablen gewählt": null);
		return okFlag;
	}


	/**
	 * This method initializes addVariableButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getAddVariableButton() {
		if (addVariableButton == null) {
			addVariableButton = new JButton();
			addVariableButton.setText("Variablen hinzufügen...");
			addVariableButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// Opens the variable chooser and merges its result; see
					// addVariableButtonPressed.
					addVariableButtonPressed();	
				}
			});
		}
		return addVariableButton;
	}

	/**
	 * This method initializes variableListScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getVariableListScrollPane() {
		if (variableListScrollPane == null) {
			variableListScrollPane = new JScrollPane();
			variableListScrollPane.setViewportView(getVariableListTable());
		}
		return variableListScrollPane;
	}


	/**
	 * This method initializes variableListTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getVariableListTable() {
		if (variableListTable == null) {
			variableListTable = new JTable();
			variableListTable.setModel(getVariableListTableModel());
		}
		return variableListTable;
	}


	/**
	 * This method initializes sampleTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getSampleTextField() {
		if (sampleTextField == null) {
			sampleTextField = new JTextField();
			// Read-only display. The sample is edited only through the detail panel, which a click
			// on this field also opens.
			sampleTextField.setEditable(false);
			sampleTextField.addMouseListener(new MouseAdapter() { 
				public void mouseClicked(MouseEvent e) { 
					showSelectSamplePanel();
				}
			});
		}
		return sampleTextField;
	}


	/**
	 * Zeigt die Maske zur Auswahl der Stichprobe, sofern aktiviert.
	 */
	protected void showSelectSamplePanel() {
		// Gating on the button makes a click on the text field do nothing in exactly the cases
		// where the button is disabled, i.e. while no tests are chosen.
		if(getSampleButton().isEnabled()) {
			showDetailPanel(new SamplePanel(getPersisterFactory()), "Stichprobe");
		}
	}


	/**
	 * This method initializes sampleButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSampleButton() {
		if (sampleButton == null) {
			sampleButton = new JButton();
			sampleButton.setText("Bearbeiten...");
			sampleButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					showSelectSamplePanel();
				}
			});
		}
		return sampleButton;
	}


	/**
	 * Zeigt die Maske zur Auswahl der Beschränkung, sofern aktiviert.
	 */
	protected void showSelectConstraintsPanel() {
		// Same gate as the sample path: the constraint text area click and the button share the
		// button's enabled state.
		if(getConstraintButton().isEnabled()) {
			showDetailPanel(new SelectConstraintPanel(getPersisterFactory()), "Beschränkung");
		}
	}


	/**
	 * This method initializes constraintButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getConstraintButton() {
		if (constraintButton == null) {
			constraintButton = new JButton();
			constraintButton.setText("Bearbeiten...");
			constraintButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					showSelectConstraintsPanel();	
				}
			});
		}
		return constraintButton;
	}


	/**
	 * This method initializes outputFormatTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getOutputFormatTextField() {
		if (outputFormatTextField == null) {
			outputFormatTextField = new JTextField();
			outputFormatTextField.setEditable(false);
			outputFormatTextField.addMouseListener(new MouseAdapter() { 
				public void mouseClicked(MouseEvent e) { 
					showOutputFormatPanel();
				}
			});
		}
		return outputFormatTextField;
	}

	
	/**
	 * Zeigt die Maske zur Auswahl des Ausgabeformats, sofern aktiviert.
	 */
	protected void showOutputFormatPanel() {
		// The output format panel is built without a persister factory, unlike the sample and
		// constraint panels.
		if(getOutputFormatButton().isEnabled())
			showDetailPanel(new OutputFormatPanel(), "Ausgabeformat");
	}


	/**
	 * This method initializes outputFormatButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOutputFormatButton() {
		if (outputFormatButton == null) {
			outputFormatButton = new JButton();
			outputFormatButton.setText("Bearbeiten...");
			outputFormatButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					showOutputFormatPanel();
				}
			});
		}
		return outputFormatButton;
	}
	
	/**
	 * This method initializes variableListTableModel	
	 * 	
	 * @return javax.swing.table.DefaultTableModel	
	 */
	private DefaultTableModel getVariableListTableModel() {
		if (variableListTableModel == null) {
			variableListTableModel = new DefaultTableModel();
			// setColumnIdentifiers below resets the column count to the length of its array, so
			// the table ends up with the six named columns.
			variableListTableModel.setColumnCount(5);
			// The ten placeholder rows last only until the first setConfig, which sets the row
			// count to 0 before refilling.
			variableListTableModel.setNumRows(10);
			variableListTableModel.setColumnIdentifiers(new String[] {"VarName", "Test", "Quelle", "Name", "Sitzung", "Datentypus"});
		}
		return variableListTableModel;
	}

		
	/**
	 * This method initializes deleteVariablesButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDeleteVariablesButton() {
		if (deleteVariablesButton == null) {
			deleteVariablesButton = new JButton();
			deleteVariablesButton.setText("Variablen löschen");
			deleteVariablesButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// Indices are view rows; since the table has no sorter and rows follow
					// conf.variables, they also index the list.
					int[] selectedRows = getVariableListTable().getSelectedRows();
					// Sorted ascending and removed from the highest index down, so each removal
					// leaves the smaller indices valid. With rows 1 and 3 selected, index 3 goes
					// first, then 1.
					Arrays.sort(selectedRows);
					ResearchConfigDetails conf = (ResearchConfigDetails)getConfig();
					List<Variable> vars = conf.variables;
					for(int i=selectedRows.length-1; i>=0;i--) {
						// selectedRows[i] is an int, so this is List.remove(int index), which
						// removes by position and not by value.
						vars.remove(selectedRows[i]);
					}
					// Reloading the config rebuilds the table and the count label and re-evaluates
					// the OK flags after the removal.
					setConfig(conf);
				}
			});
		}
		return deleteVariablesButton;
	}


	/**
	 * Erzeugt die Datenauswertung in einem eigenen Thread und zeigt den Fortschritt an.
	 */
	private void showEvaluation() {
		// Disabled for the whole run and re-enabled at the end of the worker, so a second export
		// cannot be started from the button meanwhile.
		getOutputButton().setEnabled(false);
		final ProgressMonitor pm = new ProgressMonitor(this, 
				"Datenauswertung wird erzeugt", 
				"               Datenbankabfrage wird ausgeführt...               ", 
				0, 100);
		
		// With both delays at zero, the monitor pops up as soon as setProgress is called, which
		// happens straight away with 1.
		pm.setMillisToDecideToPopup(0);
		pm.setMillisToPopup(0);
		pm.setProgress(1);
		// Progress-only thread: every 3 seconds it sets progress to i*40/numVars, filling 0 to
		// about 40 while the query runs. With 4 variables that is 0, 10, 20, 30. It stops on
		// cancel or once the worker has set the note to an empty string. With no variables the
		// loop does not run and the thread ends at once.
		Thread pmrunn = new Thread() {
			public void run() {
				int numVars = ((ResearchConfigDetails)getConfig()).variables.size();
				for(int i=0; i<numVars;i++) {
					if(pm.isCanceled())
						return;
					// The worker sets the note to "" as its last step, so this is how the progress
					// thread learns the export has finished.
					if("".equals(pm.getNote())) {
						pm.close();
						return;
					}
					pm.setProgress(i*40/numVars);

					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {								
					}
				}
			}
		};

		Runnable runner = new Runnable() { 
			public void run() {
				// Worker: confirm overwrites, query, write the main file at 40%, then the side
				// files at 80%. Each stage is skipped once the user cancels.
				ResearchConfigDetails conf = (ResearchConfigDetails)getConfig();
				String suffixPatNo = "_patientenNr.txt";
				String suffixTherapistInfos = "_therapeutInfos.txt";
				// If the user declines to overwrite, the export is skipped, but the cleanup at the
				// end still runs.
				if(isFileCreateOk(conf.output.fileName, suffixPatNo, suffixTherapistInfos)) {
					try {
						EvaluationPersister ep = ((PersisterFactory2)getPersisterFactory()).getEvaluationPersister();
						MyResultSet rs = ep.retrieveResearchData(conf);

						if(!pm.isCanceled()) {
							pm.setNote("Daten werden eingelesen und in Datei gespeichert...");
							pm.setProgress(40);


							// The parent directory is created first, so an output path in a
							// directory that does not exist yet does not make the PrintStream
							// fail. A bare file name has a null parent and skips this.
							String parent = new File(conf.output.fileName).getParent();
							if(parent != null)
								new File(parent).mkdirs();
							PrintStream out = new PrintStream(new File(conf.output.fileName));
							DataOutput dataOutput = null;
							// The outputFormat value picks the writer: perPatient uses
							// SPSSDataOutput and CSVExport uses CSVDataOutput.
							switch(conf.output.outputFormat) {
								case perPatient:
									dataOutput = new SPSSDataOutput();
									break;
								case CSVExport:
									dataOutput = new CSVDataOutput();
									break;
								default:
									break;
							}
							dataOutput.createOutput(out,rs, conf);
							// The file stream and the result set are closed before the side files
							// are written.
							out.close();
							rs.close();

							if(!pm.isCanceled()) {
								pm.setNote("Patienten-Nr. werden in Datei gespeichert...");
								pm.setProgress(80);
								// Side files are named by appending the fixed suffix to the main
								// file name, the same names isFileCreateOk checked earlier.
								dataOutput.writePatientNumbers2File(conf.output.fileName+suffixPatNo);
							}

							// Therapist infos are written only when the chosen writer reports
							// having them.
							if(!pm.isCanceled() && dataOutput.isTherapistInfoAvailable()) {
								pm.setNote("Therapeut-Infos werden in Datei gespeichert...");
								pm.setProgress(80);
								dataOutput.writeTherapistInfos2File(conf.output.fileName+suffixTherapistInfos);
							}
						}
					} catch (FileNotFoundException fileException) {
						// Raised by the PrintStream constructor when the main file cannot be
						// opened or created; the user gets an error dialog and the run ends
						// normally.
						JOptionPane.showMessageDialog(null, 
								"Fehler beim Schreiben der Datei:\n"+fileException.getMessage(), 
								"Datei-Fehler", 
								JOptionPane.ERROR_MESSAGE);
						fileException.printStackTrace();
					} 
				}
				// Clearing the note signals the progress thread to close the monitor and stop; see
				// its loop.
				pm.setNote("");
				pm.close();
				getOutputButton().setEnabled(true);
			}
		};
		// The worker starts first and the progress thread second; the two communicate only through
		// the monitor's cancel state and note.
		new Thread(runner).start();
		pmrunn.start();
	}
	
	/**
	 * Fragt nach, ob bereits vorhandene Ausgabedateien überschrieben werden dürfen.
	 * 
	 * @return true, wenn keine Datei vorhanden ist oder das Überschreiben bestätigt wurde
	 */
	protected boolean isFileCreateOk(String fileName, String suffixPatNo, String suffixTherapistInfos) {
		// For base name "data" the candidates are "data", "data_patientenNr.txt" and
		// "data_therapeutInfos.txt". Any that do not exist are dropped.
		List<String> checkFiles = new ArrayList<>();
		checkFiles.add(fileName);
		checkFiles.add(fileName+suffixPatNo);
		checkFiles.add(fileName+suffixTherapistInfos);
		// Removing through the iterator avoids a ConcurrentModificationException while filtering
		// the list in place.
		Iterator iter = checkFiles.iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			if(!new File(name).exists())
				iter.remove();
		}
		
		if(!checkFiles.isEmpty()) {
			String message;
			// Singular or plural wording depending on how many files already exist; each existing
			// path is then listed on its own line.
			if(checkFiles.size()==1)
				message = "Datei bereits vorhanden!\n\nMöchten Sie die folgende Datei überschreiben:\n";
			else
				message = "Dateien bereits vorhanden!\n\nMöchten Sie die folgenden Dateien überschreiben:\n";
			for (String name : checkFiles) {
				message += name +"\n";
			}

			// Only an explicit YES allows overwriting; NO or closing the dialog returns false.
			if (JOptionPane.showConfirmDialog(this, message, "Überschreiben bestätigen", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)  {
				return true;
			}
			else
				return false;
		}
		else 
			return true;
	}


	/**
	 * This method initializes constraintScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getConstraintScrollPane() {
		if (constraintScrollPane == null) {
			constraintScrollPane = new JScrollPane();
			constraintScrollPane.setViewportView(getConstraintTextArea());
		}
		return constraintScrollPane;
	}


	/**
	 * This method initializes constraintTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getConstraintTextArea() {
		if (constraintTextArea == null) {
			constraintTextArea = new JTextArea();
			// Display only, like the sample field; clicks open the constraint panel through the
			// same enabled check.
			constraintTextArea.setEditable(false);
			constraintTextArea.setWrapStyleWord(true);
			constraintTextArea.setLineWrap(true);
			// Copies the text field's background so the read-only area looks like the text fields
			// beside it. This also creates the sample text field if it does not exist yet.
			constraintTextArea.setBackground(getSampleTextField().getBackground());
			constraintTextArea.addMouseListener(new MouseAdapter() { 
				public void mouseClicked(MouseEvent e) { 
					showSelectConstraintsPanel();
				}
			});
		}
		return constraintTextArea;
	}


	/**
	 * This method initializes addDescriptiveVariableButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getAddDescriptiveVariableButton() {
		if (addDescriptiveVariableButton == null) {
			addDescriptiveVariableButton = new JButton();
			addDescriptiveVariableButton.setText("Deskriptive Daten hinzufügen...");
			addDescriptiveVariableButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// Same merge flow as the normal variable chooser, but with the descriptive
					// data panel.
					addDescriptiveVariableButtonPressed();
				}
			});
		}
		return addDescriptiveVariableButton;
	}

	/**
	 * This method initializes chckbxLongVarNames	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getChckbxLongVarNames() {
		if (chckbxLongVarNames == null) {
			chckbxLongVarNames = new JCheckBox("Lange Variablennamen mit 18+ Stellen");
			// Selected before the listener is attached, so no itemStateChanged fires here and
			// Variable.longVarNames is not set by this line.
			chckbxLongVarNames.setSelected(true);
			chckbxLongVarNames.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					longVarNamesChanged();
				}
			});
		}
		return chckbxLongVarNames;
	}
	
	/**
	 * Diese Methode reagiert auf ein Ändern der Checkbox für die langen Variablennamen
	 */
	protected void longVarNamesChanged() {
		// The switch is static on Variable, so it affects every Variable, not only those in this
		// panel's config.
		Variable.longVarNames = getChckbxLongVarNames().isSelected();
		getVariableListTableModel().fireTableDataChanged();
		// Re-running setConfig on the stored config rebuilds every row through asTableRow, so the
		// table picks up the changed name form.
		setConfig(config);
	}
	
	/**
	 * Diese Methode fügt Deskriptive Daten zur Variablenliste hinzu
	 */
	private void addDescriptiveVariableButtonPressed() {
		ResearchConfigDetails conf = (ResearchConfigDetails)getConfig();
		// The currently highlighted test, or null if none, is handed to the detail panel through
		// the config's temporary field.
		conf.tmpSelectedTest = (Test) getTestList().getSelectedValue();
		SelectDescriptiveDataPanel dvp = new SelectDescriptiveDataPanel(getPersisterFactory());
		showDetailPanel(dvp, "Deskriptive Variablen hinzufügen");
		
		// The config is fetched again after the panel, since the panel may have replaced or
		// changed the stored object.
		conf = (ResearchConfigDetails)getConfig();
		if(dvp.isClosedByOk()) {
			List<Variable> newVars = dvp.getNewVariables();
			List<String> duplicateVariableNames = new ArrayList<>();
			for (Variable variable : newVars) {
				// A variable whose name clashes with one already in the list is not added but
				// reported by name. Variables from the same batch that are added first count as
				// existing for later ones.
				if(conf.isVariableNameDuplicate(variable))
					duplicateVariableNames.add(variable.getVarName());
				else
					conf.variables.add(variable);
			}
			if(!duplicateVariableNames.isEmpty()) {
				// The text area gets size/8+3 rows and 60 columns, e.g. 20 duplicates give 20/8+3
				// = 5 rows.
				JTextArea duplicateVarTextArea = new JTextArea(
						"Folgende Variablennamen sind doppelt vorhanden\n"+
						"und wurden nicht erneut eingefügt:\n"+
						duplicateVariableNames, 
						duplicateVariableNames.size()/8+3,
						60);
				duplicateVarTextArea.setEditable(false);
				duplicateVarTextArea.setLineWrap(true);
				duplicateVarTextArea.setWrapStyleWord(true);
				new JScrollPane(duplicateVarTextArea);
				
				JOptionPane.showMessageDialog(null, 
						duplicateVarTextArea, 
						"Doppelte Variablennamen", 
						JOptionPane.ERROR_MESSAGE
						);				
			}
			// The temporary selection is cleared before setConfig so it does not stay in the
			// config once the dialog has been handled.
			conf.clearTmp();
			this.setConfig(conf);
		}
	}

	/**
	 * Fügt die in der Auswahlmaske gewählten Variablen zur Variablenliste hinzu.
	 */
	private void addVariableButtonPressed() {
		ResearchConfigDetails conf = (ResearchConfigDetails)getConfig();
		// As in the descriptive path, the highlighted test, possibly null, goes to the chooser
		// through conf.tmpSelectedTest.
		conf.tmpSelectedTest = (Test) getTestList().getSelectedValue();
		ChooseVariablesPanel vp = new ChooseVariablesPanel(getPersisterFactory());
		showDetailPanel(vp, "Variablen hinzufügen");
		
		// Re-read after the chooser, in case the detail panel swapped the stored config.
		conf = (ResearchConfigDetails)getConfig();
		if(vp.isClosedByOk()) {
			List<Variable> newVars = vp.getNewVariables();
			List<String> duplicateVariableNames = new ArrayList<>();
			for (Variable variable : newVars) {
				// Duplicates by name are skipped and collected for the message; the others are
				// appended in the order the chooser returned them.
				if(conf.isVariableNameDuplicate(variable))
					duplicateVariableNames.add(variable.getVarName());
				else
					conf.variables.add(variable);
			}
			if(!duplicateVariableNames.isEmpty()) {
				JTextArea duplicateVarTextArea = new JTextArea(
						"Die Auswahl führt zu doppelten Variablennamen, die nicht in die Liste eingefügt werden konnten.\n\n\n\n"+
						"Folgende Variablennamen sind doppelt vorhanden und wurden nicht (erneut) eingefügt:\n"+
						duplicateVariableNames, 
						duplicateVariableNames.size()/8+3,
						60);
				duplicateVarTextArea.setEditable(false);
				duplicateVarTextArea.setLineWrap(true);
				duplicateVarTextArea.setWrapStyleWord(true);
				// The scroll pane is capped at 600 by 400 and its preferred size set to that cap,
				// so the dialog stays that size for a long list and the rest scrolls.
				JScrollPane dupScroll = new JScrollPane(duplicateVarTextArea);
				dupScroll.setMaximumSize(new Dimension(600, 400));
				dupScroll.setPreferredSize(dupScroll.getMaximumSize());
				
				JOptionPane.showMessageDialog(null, 
						dupScroll, 
						"Doppelte Variablennamen", 
						JOptionPane.ERROR_MESSAGE
						);				
			}
			// Clears the temporary test selection, then setConfig rebuilds the table and count and
			// re-checks the OK flags.
			conf.clearTmp();
			this.setConfig(conf);
		}
	}

}

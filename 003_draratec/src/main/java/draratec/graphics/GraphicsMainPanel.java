/*
 * Builds a Swing form for choosing what an evaluation graphic shows: person, test, test values,
 * point in time, graphics type, comparison sample, value transformation and layout. It then opens
 * a graphics dialog for that choice. The choice lives in a GraphicsConfigDetails kept through the
 * inherited setConfig/getConfig; each picker panel is opened through showDetailPanel, and
 * setConfig copies the config's descriptions back into the read-only fields. A compact mode offers
 * quick line-graph and bipolar buttons plus a radio group for which values to show, while detail
 * mode reveals every selection row. With configureDefaultSettings on, a combo box lists the stored
 * GraphicsConfig presets of the first selected test; leaving an entry writes the on-screen
 * settings into it, and presets can be added, renamed and deleted. Components are built lazily by
 * their getters, and the constructor runs initialize before the first setConfig, which reads
 * several fields directly.
 */
package draratec.graphics;

import entity.GraphicsConfig;
import entity.Subtest;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import draratec.ChooseTestValuesPanel;
import draratec.FGPanel;
import draratec.ItemSelectionPanel;
import draratec.SubtestSelectionPanel;
import draratec.TestSelectionPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.TestValues;
import draratec.graphics.renderer.PitIdentifier;

import persister.DataBag;
import persister.EvaluationPersister;
import persister.EvaluationPersisterNew;
import persister.GraphicsConfigPersister;
import persister.PersisterFactory;
import persister.PersisterFactory2;
import persister.SubtestPersister;

import util.SwingUtil;

/**
 * This form allows to choose from various graphics.
 */
public class GraphicsMainPanel extends FGPanel {
	// ---BEAN - Headerpanel ---
	private javax.swing.JPanel headerPanel = null;

	private javax.swing.JPanel selectSummaryPanel = null;

	private javax.swing.JPanel commandButtonPanel = null;

	private javax.swing.JButton showGraphicsButton = null;

	private JLabel patientLabel = null;

	private JLabel dienstleisterLabel = null;

	private JTextField patientTextField = null;

	private JTextField dienstleisterTextField = null;

	private JLabel headerHeadlineLabel = null;

	private JLabel testLabel = null;

	private JLabel testValuesLabel = null;

	private JLabel timeLabel = null;

	private JLabel graphicsTypeLabel = null;

	private JLabel sampleCompareLabel = null;

	private JTextField testTextField = null;

	private JButton testButton = null;

	private JTextArea testValuesTextArea = null;

	private JTextField timeTextField = null;

	private JTextField graphicsTypeTextField = null;

	private JTextField sampleCompareTextField = null;

	private JButton testValuesButton = null;

	private JButton timeButton = null;

	private JButton graphicsTypeButton = null;

	private JButton sampleCompareButton3 = null;

	private JButton personButton = null;

	private JScrollPane testValuesScrollPane = null;

	private JPanel shortOptionsPanel = null;

	private JButton detailOptionsButton = null;

	private ButtonGroup graphicsTypeShortBG = new ButtonGroup();

	private JButton showLineGraphButton = null;

	private JButton showBipolarGraphButton = null;

	private JPanel fillerPanel2 = null;

	private JPanel fillerPanel1 = null;

	private JButton storeDefaultSettingsButton = null;

	/**
	 * When true, the form edits stored presets instead of showing graphics. The header and the
	 * show button are hidden, the preset panel appears in detail mode, and deselecting a combo
	 * entry or calling checkValuesValid saves the form into a preset.
	 */
	private boolean configureDefaultSettings = false;

	/**
	 * Mode last passed to showGraphicsOptionsDetails; setConfigureDefaultSettings passes it back
	 * in so the visibility rules are recomputed with the new flag without changing the mode.
	 */
	private boolean detail;

	private JButton storeDefaultSettingsButton2 = null;

	private JPanel itemsOrSubtestsPanel = null;

	private JRadioButton showItemsRadioButton = null;

	private JRadioButton showSubtestsRadioButton = null;

	/**
	 * Holds the four value radio buttons that initBG adds, so selecting one deselects the others.
	 * Because showDefaultRadioButton starts selected, selectValuesToShow takes its default branch
	 * until the user picks another option.
	 */
	private ButtonGroup showItemsOrSubtestsButtonGroup = new ButtonGroup();

	private JLabel showValuesLabel = null;

	private JRadioButton showSummarySubtestRadioButton = null;

	private JRadioButton showDefaultRadioButton = null;

	private JLabel valueTransformationLabel = null;

	private JTextField valueTransformationTextField = null;

	private JButton valueTransformationButton = null;

	private JButton loadDefaultSettingsButton1 = null;

	private JButton loadDefaultSettingsButton2 = null;

	private JComboBox configComboBox = null;

	private JButton addConfigButton = null;

	private JButton removeConfigButton = null;

	private JCheckBox supplierOnlyCheckBox = null;

	public GraphicsMainPanel() {
		this(null);
	}

	/**
	 * The order matters. initialize builds every panel and field, initBG groups the radio buttons,
	 * and setConfig then writes into patientTextField and the other fields directly, which would
	 * throw on null fields if it ran first. showGraphicsOptionsDetails(false) starts the form in
	 * compact mode.
	 */
	public GraphicsMainPanel(PersisterFactory2 pf) {
		super(pf);
		initialize();
		initBG();
		setConfig(new GraphicsConfigDetails());
		showGraphicsOptionsDetails(false);
	}

	/**
	 * Id of the test whose presets fill the combo box. The starting value of -1 differs from any
	 * real test id, so the first initComboBox call for a test always loads its presets.
	 */
	long currentComboTestId = -1;

	/**
	 * Passed to retrieveAllOfTest when the presets are loaded. setConfigureDefaultSettings also
	 * uses it to show or hide the supplier-only check box.
	 */
	private boolean showSupplierConfigs;

	private JButton renameConfigButton = null;

	/**
	 * Initialize combo box with all configs for the test
	 * 
	 * @param testId
	 * @param force
	 */
	private void initComboBox(long testId, boolean force) {
		if (getPersisterFactory() == null) {
			return;
		}
		// Presets are reloaded only when the test changes or force is set. For example, a
		// setConfig for test 7 while currentComboTestId is 7 does nothing here, while
		// setConfigureDefaultSettings forces a reload with the same id.
		if (currentComboTestId != testId || force) {
			PersisterFactory2 pf = (PersisterFactory2) getPersisterFactory();
			GraphicsConfigPersister gcp = pf.getGraphicsConfigPersister();
			List<GraphicsConfig> gConfigs = gcp.retrieveAllOfTest(testId,
					showSupplierConfigs);
			setComboData(getConfigComboBox(), gConfigs);
			// The id is stored before updateConfigDisplay runs. That method calls setConfig, which
			// calls initComboBox again with force false, and finding the id already stored makes
			// that nested call return without reloading.
			currentComboTestId = testId;
			// The first preset of the list is loaded into the form. With no presets the form keeps
			// its current config.
			if (!gConfigs.isEmpty()) {
				updateConfigDisplay(gConfigs.get(0));
			}
		}
	}

	/**
	 * Only these four buttons belong to the group; graphicsTypeShortBG is not filled in this
	 * method.
	 */
	private void initBG() {
		showItemsOrSubtestsButtonGroup.add(getShowDefaultRadioButton());
		showItemsOrSubtestsButtonGroup.add(getShowItemsRadioButton());
		showItemsOrSubtestsButtonGroup.add(getShowSummarySubtestRadioButton());
		showItemsOrSubtestsButtonGroup.add(getShowSubtestsRadioButton());
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Header at the top, selection grid in the centre, command buttons at the bottom. Each
		// getter builds its panel and children on first use.
		BorderLayout borderLayout = new BorderLayout();
		this.setLayout(borderLayout);
		this.setSize(828, 566);
		this.add(getHeaderPanel(), java.awt.BorderLayout.NORTH);
		this.add(getSelectSummaryPanel(), java.awt.BorderLayout.CENTER);
		this.add(getCommandButtonPanel(), java.awt.BorderLayout.SOUTH);
	}

	/**
	 * This method initializes headerPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getHeaderPanel() {
		// Header grid: the headline sits in row 0 across two columns. Right-aligned labels go in
		// column 0, with the provider in row 1 and the patient in row 2, and their read-only
		// fields stretch across column 1 (weightx 1). The person button sits in column 2 across
		// both rows.
		if (headerPanel == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridheight = 2;
			gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints5.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints5.gridy = 1;

			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridwidth = 2;
			gridBagConstraints4.gridy = 0;
			headerHeadlineLabel = new JLabel();
			headerHeadlineLabel.setText("Grafikmaske");
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridy = 2;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints1.gridx = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.gridy = 1;
			dienstleisterLabel = new JLabel();
			dienstleisterLabel.setText("Dienstleister:");
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints7.anchor = GridBagConstraints.EAST;
			gridBagConstraints7.gridy = 2;
			patientLabel = new JLabel();
			patientLabel.setText("Patient:");
			headerPanel = new javax.swing.JPanel();
			headerPanel.setLayout(new GridBagLayout());
			headerPanel.add(patientLabel, gridBagConstraints7);
			headerPanel.add(dienstleisterLabel, gridBagConstraints2);
			headerPanel.add(getPatientTextField(), gridBagConstraints1);
			headerPanel.add(getDienstleisterTextField(), gridBagConstraints3);
			headerPanel.add(headerHeadlineLabel, gridBagConstraints4);
			headerPanel.add(getPersonButton(), gridBagConstraints5);
		}
		return headerPanel;
	}

	/**
	 * This method initializes selectSummaryPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getSelectSummaryPanel() {
		// Selection grid, with labels right-aligned in column 0, stretching fields in column 1 and
		// choose buttons in column 3. Rows: 0 test, 1 preset panel across four columns, 2 test
		// values (scroll pane with weighty 0.5), 3 vertical spacer across three columns with
		// weighty 1, 4 compact options, then 6 time, 7 graphics type, 8 comparison sample, 9 value
		// transformation and 10 layout.
		if (selectSummaryPanel == null) {
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
			gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints32.gridy = 10;
			gridBagConstraints32.weightx = 1.0;
			gridBagConstraints32.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints32.gridx = 1;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 3;
			gridBagConstraints13.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints13.gridy = 10;
			GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
			gridBagConstraints33.gridx = 0;
			gridBagConstraints33.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints33.anchor = GridBagConstraints.EAST;
			gridBagConstraints33.gridy = 10;
			// layoutLabel is created here rather than in a getter. showGraphicsOptionsDetails
			// reads the field directly, so this panel must be built first, which initialize does
			// in the constructor.
			layoutLabel = new JLabel();
			layoutLabel.setText("Layout:");
			GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
			gridBagConstraints29.gridx = 3;
			gridBagConstraints29.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints29.gridy = 9;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints31.gridy = 9;
			gridBagConstraints31.weightx = 1.0;
			gridBagConstraints31.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints31.gridx = 1;
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
			gridBagConstraints30.gridx = 0;
			gridBagConstraints30.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints30.anchor = GridBagConstraints.EAST;
			gridBagConstraints30.gridy = 9;
			valueTransformationLabel = new JLabel();
			valueTransformationLabel.setText("Wert-Transformation:");
			// These constraints are for fillerPanel1. Its weighty of 1 takes up the spare height
			// in compact mode, when the detail rows are hidden.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.gridy = 3;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.weighty = 0.0D;
			gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints6.gridwidth = 4;
			gridBagConstraints6.gridy = 1;
			GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
			gridBagConstraints38.gridx = 0;
			gridBagConstraints38.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints38.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints38.gridwidth = 3;
			gridBagConstraints38.gridy = 4;
			GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
			gridBagConstraints28.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints28.gridy = 2;
			gridBagConstraints28.weightx = 0.0D;
			gridBagConstraints28.weighty = 0.5D;
			gridBagConstraints28.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints28.ipadx = 0;
			gridBagConstraints28.ipady = 0;
			gridBagConstraints28.gridx = 1;
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.gridx = 3;
			gridBagConstraints27.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints27.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints27.gridy = 8;
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.gridx = 3;
			gridBagConstraints26.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints26.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints26.gridy = 7;
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 3;
			gridBagConstraints25.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints25.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints25.gridy = 6;
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.gridx = 3;
			gridBagConstraints23.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints23.anchor = GridBagConstraints.NORTH;
			gridBagConstraints23.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints23.gridy = 2;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints22.gridy = 8;
			gridBagConstraints22.weightx = 1.0;
			gridBagConstraints22.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints22.gridx = 1;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridy = 7;
			gridBagConstraints21.weightx = 1.0;
			gridBagConstraints21.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints21.gridx = 1;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints20.gridy = 6;
			gridBagConstraints20.weightx = 1.0;
			gridBagConstraints20.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints20.gridx = 1;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 3;
			gridBagConstraints12.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.gridy = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints11.gridx = 1;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.anchor = GridBagConstraints.EAST;
			gridBagConstraints10.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints10.gridy = 8;
			sampleCompareLabel = new JLabel();
			sampleCompareLabel.setText("Vergleichsstichprobe:");
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.anchor = GridBagConstraints.EAST;
			gridBagConstraints9.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints9.gridy = 7;
			graphicsTypeLabel = new JLabel();
			graphicsTypeLabel.setText("Grafiktyp:");
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.EAST;
			gridBagConstraints8.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints8.gridy = 6;
			timeLabel = new JLabel();
			timeLabel.setText("Messzeitpunkt:");
			timeLabel.setEnabled(true);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.NORTHEAST;
			gridBagConstraints5.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints5.gridy = 2;
			testValuesLabel = new JLabel();
			testValuesLabel.setText("Testwerte:");
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints3.gridy = 0;
			testLabel = new JLabel();
			testLabel.setText("Test:");
			selectSummaryPanel = new javax.swing.JPanel();
			selectSummaryPanel.setLayout(new GridBagLayout());
			selectSummaryPanel.add(testLabel, gridBagConstraints3);
			selectSummaryPanel.add(testValuesLabel, gridBagConstraints5);
			selectSummaryPanel.add(timeLabel, gridBagConstraints8);
			selectSummaryPanel.add(graphicsTypeLabel, gridBagConstraints9);
			selectSummaryPanel.add(sampleCompareLabel, gridBagConstraints10);
			selectSummaryPanel.add(getTestTextField(), gridBagConstraints11);
			selectSummaryPanel.add(getTestButton(), gridBagConstraints12);
			selectSummaryPanel.add(getTimeTextField(), gridBagConstraints20);
			selectSummaryPanel.add(getGraphicsTypeTextField(),
					gridBagConstraints21);
			selectSummaryPanel.add(getSampleCompareTextField(),
					gridBagConstraints22);
			selectSummaryPanel.add(getTestValuesButton(), gridBagConstraints23);
			selectSummaryPanel.add(getTimeButton(), gridBagConstraints25);
			selectSummaryPanel.add(getGraphicsTypeButton(), gridBagConstraints26);
			selectSummaryPanel.add(getSampleCompareButton3(),
					gridBagConstraints27);
			selectSummaryPanel.add(getTestValuesScrollPane(),
					gridBagConstraints28);
			selectSummaryPanel.add(getShortOptionsPanel(), gridBagConstraints38);
			selectSummaryPanel.add(getFillerPanel2(), gridBagConstraints6);
			selectSummaryPanel.add(getFillerPanel1(), gridBagConstraints);
			selectSummaryPanel.add(valueTransformationLabel,
					gridBagConstraints30);
			selectSummaryPanel.add(getValueTransformationTextField(),
					gridBagConstraints31);
			selectSummaryPanel.add(getValueTransformationButton(),
					gridBagConstraints29);
			selectSummaryPanel.add(layoutLabel, gridBagConstraints33);
			selectSummaryPanel.add(getLayoutButton(), gridBagConstraints13);
			selectSummaryPanel.add(getLayoutTextField(), gridBagConstraints32);
		}
		return selectSummaryPanel;
	}

	/**
	 * This method initializes commandButtonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getCommandButtonPanel() {
		// Left-aligned row of command buttons. The four load/store buttons start hidden through
		// setVisible(false) in their getters, so at first only the show button is seen.
		if (commandButtonPanel == null) {
			java.awt.FlowLayout flowLayout = new java.awt.FlowLayout();
			flowLayout.setAlignment(java.awt.FlowLayout.LEFT);
			commandButtonPanel = new javax.swing.JPanel();
			commandButtonPanel.setLayout(flowLayout);
			commandButtonPanel.add(getShowGraphicsButton(), null);
			commandButtonPanel.add(getLoadDefaultSettingsButton1(), null);
			commandButtonPanel.add(getStoreDefaultSettingsButton(), null);
			commandButtonPanel.add(getLoadDefaultSettingsButton2(), null);
			commandButtonPanel.add(getStoreDefaultSettingsButton2(), null);
		}
		return commandButtonPanel;
	}

	/**
	 * This method initializes showGraphicsButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getShowGraphicsButton() {
		if (showGraphicsButton == null) {
			showGraphicsButton = new JButton();
			showGraphicsButton
					.setText("<html>Grafikauswertung<br>anzeigen</html>");
			showGraphicsButton
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// Passing false means the preset selected in the combo box is not
							// applied to the dialog; the current form settings are shown as they
							// are.
							showGraphics(false);
						}
					});
		}
		return showGraphicsButton;
	}

	/**
	 * This method initializes patientTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPatientTextField() {
		// The text is only a placeholder; the constructor's setConfig replaces it with the
		// config's patient name. Clicking the field opens the same person picker as the choose
		// button.
		if (patientTextField == null) {
			patientTextField = new JTextField();
			patientTextField.setText("Mustermann");
			patientTextField.setEditable(false);
			patientTextField.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showProviderRolePatientSelectionPanel();
				}
			});
		}
		return patientTextField;
	}

	/**
	 * This method initializes dienstleisterTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getDienstleisterTextField() {
		if (dienstleisterTextField == null) {
			dienstleisterTextField = new JTextField();
			dienstleisterTextField.setText("Musterfrau");
			dienstleisterTextField.setEditable(false);
			dienstleisterTextField.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showProviderRolePatientSelectionPanel();
				}
			});
		}
		return dienstleisterTextField;
	}

	/**
	 * This method initializes testTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTestTextField() {
		// The placeholder text is overwritten by setConfig. A click on the read-only field opens
		// the test picker, like the button beside it.
		if (testTextField == null) {
			testTextField = new JTextField();
			testTextField.setText("GAS - Goal Attainment Scale");
			testTextField.setEditable(false);
			testTextField.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showTestSelectionPanel();
				}
			});
		}
		return testTextField;
	}

	/**
	 * This method initializes testButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTestButton() {
		if (testButton == null) {
			testButton = new JButton();
			testButton.setText("Wählen...");
			testButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showTestSelectionPanel();
				}
			});
		}
		return testButton;
	}

	/**
	 * After the picker has run through showDetailPanel, the config is read back. If it holds a
	 * test, preset number 1 of the first test is fetched and its config string and additional
	 * settings are applied. If there is no such preset, the config stays as the picker left it.
	 * setConfig then refreshes the fields and, through initComboBox, the preset list.
	 */
	private void showTestSelectionPanel() {
		showDetailPanel(new TestSelectionPanel(getPersisterFactory()));
		GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
		if (!conf.tests.isEmpty()) {
			GraphicsConfig confStr = getPersisterFactory()
					.getGraphicsConfigPersister().retrieveByNumber(
							conf.tests.get(0), 1);
			if (confStr != null) {
				conf.setConfigFromString(getPersisterFactory(),
						confStr.getConfigString(),
						confStr.dbConfigAdditionalSettings);
			}
		}
		setConfig(conf);
	}

	/**
	 * This method initializes testValuesTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getTestValuesTextArea() {
		// Line and word wrapping let a long description of selected values span several lines
		// inside the scroll pane. Clicking anywhere on the area opens the value picker.
		if (testValuesTextArea == null) {
			testValuesTextArea = new JTextArea();
			testValuesTextArea.setText("Gesamtwert");
			testValuesTextArea.setLineWrap(true);
			testValuesTextArea.setWrapStyleWord(true);
			testValuesTextArea.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
			testValuesTextArea.setBackground(new Color(235, 235, 228));
			testValuesTextArea.setEditable(false);
			testValuesTextArea.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showChooseTestValuesPanel();
				}
			});
		}
		return testValuesTextArea;
	}

	/**
	 * This method initializes timeTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTimeTextField() {
		// Placeholder, replaced by the config's time description. In default-settings mode the
		// whole time row is hidden by showGraphicsOptionsDetails.
		if (timeTextField == null) {
			timeTextField = new JTextField();
			timeTextField.setText("4. Diagnostiksitzung");
			timeTextField.setEditable(false);
			timeTextField.setEnabled(true);
			timeTextField.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showTimeOfSampleSelectionPanel();
				}
			});
		}
		return timeTextField;
	}

	/**
	 * This method initializes graphicsTypeTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getGraphicsTypeTextField() {
		if (graphicsTypeTextField == null) {
			graphicsTypeTextField = new JTextField();
			graphicsTypeTextField.setText("Verlaufskurve");
			graphicsTypeTextField.setEditable(false);
			graphicsTypeTextField.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showGraphicsTypePanel();
				}
			});
		}
		return graphicsTypeTextField;
	}

	/**
	 * This method initializes sampleCompareTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getSampleCompareTextField() {
		if (sampleCompareTextField == null) {
			sampleCompareTextField = new JTextField();
			sampleCompareTextField.setText("Alle Patienten mit gleicher Diagnose");
			sampleCompareTextField.setEditable(false);
			sampleCompareTextField.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showCompareSamplePanel();
				}
			});
		}
		return sampleCompareTextField;
	}

	/**
	 * This method initializes testValuesButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTestValuesButton() {
		if (testValuesButton == null) {
			testValuesButton = new JButton();
			testValuesButton.setText("Wählen...");
			testValuesButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showChooseTestValuesPanel();
				}
			});
		}
		return testValuesButton;
	}

	/**
	 * This method initializes timeButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTimeButton() {
		if (timeButton == null) {
			timeButton = new JButton();
			timeButton.setText("Wählen...");
			timeButton.setEnabled(true);
			timeButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showTimeOfSampleSelectionPanel();
				}
			});
		}
		return timeButton;
	}

	/**
	 * This method initializes graphicsTypeButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getGraphicsTypeButton() {
		if (graphicsTypeButton == null) {
			graphicsTypeButton = new JButton();
			graphicsTypeButton.setText("Wählen...");
			graphicsTypeButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showGraphicsTypePanel();
				}
			});
		}
		return graphicsTypeButton;
	}

	/**
	 * This method initializes sampleCompareButton3
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSampleCompareButton3() {
		if (sampleCompareButton3 == null) {
			sampleCompareButton3 = new JButton();
			sampleCompareButton3.setText("Wählen...");
			sampleCompareButton3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showCompareSamplePanel();
				}
			});
		}
		return sampleCompareButton3;
	}

	/**
	 * Copies each description from the config into its read-only field, so the form always mirrors
	 * the current config. The fields are accessed directly and must already exist. When the config
	 * has a test, the preset combo box is synced to the first test's presets; initComboBox reloads
	 * only if that test differs from the one already loaded.
	 */
	@Override
	public void setConfig(CommonConfigDetails c) {
		super.setConfig(c);
		GraphicsConfigDetails conf = (GraphicsConfigDetails) c;
		patientTextField.setText(conf.getPatientName());
		dienstleisterTextField.setText(conf.getProviderName());
		testTextField.setText(conf.getTestName());
		testValuesTextArea.setText(conf.getTestValuesDescription());
		timeTextField.setText(conf.getTimeDescription());
		graphicsTypeTextField.setText(conf.getGraphicsTypeDescription());
		sampleCompareTextField.setText(conf.getSampleCompareDescription());
		getValueTransformationTextField().setText(
				conf.getValueTransformationDescription());
		getLayoutTextField().setText(conf.getLayoutDescription());
		if (!conf.tests.isEmpty()) {
			initComboBox(conf.tests.get(0).dbId, false);
		}
	}

	/**
	 * This method initializes personButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getPersonButton() {
		if (personButton == null) {
			personButton = new JButton();
			personButton.setText("Wählen...");
			personButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showProviderRolePatientSelectionPanel();
				}
			});
		}
		return personButton;
	}

	/**
	 * The button is disabled first so it cannot be clicked again while the dialog is built, and it
	 * is enabled again at the end. If the evaluation persister is an EvaluationPersisterNew, it
	 * first gets a DataBag built from the current factory and config. Then an owning window is
	 * found, the dialog is configured, the shared GraphicsDisplay instance is attached and
	 * refreshed, and the dialog is made visible. The returned instance lets callers such as
	 * showLineGraph wait for completion.
	 */
	public GraphicsDisplay showGraphics(boolean reset2SelectedConfigPreset) {
		showGraphicsButton.setEnabled(false);
		showGraphicsButton.validate();
		GraphicsDisplay gdinstance = GraphicsDisplay.getInstance();
		EvaluationPersister evaluationPersister = ((PersisterFactory2) getPersisterFactory())
				.getEvaluationPersister();
		if (evaluationPersister instanceof EvaluationPersisterNew) {
			EvaluationPersisterNew newPersister = (EvaluationPersisterNew) evaluationPersister;
			newPersister.setBag(new DataBag((PersisterFactory2) getPersisterFactory(),
					(GraphicsConfigDetails) getConfig()));

		}
		// Find the enclosing dialog or frame to own the graphics dialog
		GraphicsDisplayDialog gDialog = null;
		// Walks up the component tree and stops at the nearest Dialog or Frame. If the chain ends
		// without either, for example when the panel is not inside a window, ancestor ends as null
		// and the dialog is created without an owner.
		Container ancestor = getParent();
		while (ancestor != null) {
			if (ancestor instanceof Dialog) {
				break;
			}
			if (ancestor instanceof Frame) {
				break;
			}
			ancestor = ancestor.getParent();
		}
		if (ancestor instanceof Dialog) {
			gDialog = new GraphicsDisplayDialog((Dialog) ancestor);
		} else if (ancestor instanceof Frame) {
			gDialog = new GraphicsDisplayDialog((Frame) ancestor);
		} else {
			gDialog = new GraphicsDisplayDialog();
		}
		gDialog.setPersisterFactory((PersisterFactory2) getPersisterFactory());
		gDialog.setConfig((GraphicsConfigDetails) getConfig());
		// Only callers that pass true, namely showLineGraph and showBipolarOrSpiderGraph with a
		// configNo above zero, have the dialog use the combo box's selected preset. Otherwise the
		// dialog uses only the config set just above.
		if (reset2SelectedConfigPreset) {
			gDialog.setConfigurationPreset((GraphicsConfig) getConfigComboBox()
					.getSelectedItem());
		}
		gDialog.setGraphicsDisplay(gdinstance);
		gDialog.refreshGraphics();
		gDialog.setVisible(true);
		showGraphicsButton.setEnabled(true);
		return gdinstance;
	}

	/**
	 * Each show...Panel method below builds a picker with the current persister factory and hands
	 * it to the inherited showDetailPanel. Only showTestSelectionPanel does extra work afterwards.
	 */
	private void showChooseTestValuesPanel() {
		showDetailPanel(new ChooseTestValuesPanel(getPersisterFactory()));
	}

	private void showGraphicsTypePanel() {
		showDetailPanel(new GraphicsTypePanel(getPersisterFactory()));
	}

	private void showValueTransformationPanel() {
		showDetailPanel(new ValueTransformationPanel(getPersisterFactory()));
	}

	private void showTimeOfSampleSelectionPanel() {
		showDetailPanel(new TimeOfSampleSelectionPanel(getPersisterFactory()));
	}

	private void showCompareSamplePanel() {
		showDetailPanel(new CompareSample(getPersisterFactory()));
	}

	private void showProviderRolePatientSelectionPanel() {
		showDetailPanel(new ProviderRolePatientSelectionPanel(
				getPersisterFactory()));
	}

	/**
	 * This method initializes testValuesScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getTestValuesScrollPane() {
		if (testValuesScrollPane == null) {
			testValuesScrollPane = new JScrollPane();
			testValuesScrollPane.setViewportView(getTestValuesTextArea());
		}
		return testValuesScrollPane;
	}

	/**
	 * This method initializes shortOptionsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getShortOptionsPanel() {
		// Compact options: in row 1 the line-graph button is in column 3, the bipolar button in
		// column 4 and the detail button in column 5, each stretching vertically. In row 2 the
		// value radio panel spans columns 3 to 5, with 25 and 35 pixel top and bottom insets
		// around it.
		if (shortOptionsPanel == null) {
			GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
			gridBagConstraints39.gridx = 3;
			gridBagConstraints39.gridwidth = 3;
			gridBagConstraints39.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints39.ipadx = 5;
			gridBagConstraints39.ipady = 0;
			gridBagConstraints39.weighty = 0.0D;
			gridBagConstraints39.insets = new Insets(25, 0, 35, 0);
			gridBagConstraints39.gridy = 2;
			GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
			gridBagConstraints37.gridx = 4;
			gridBagConstraints37.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints37.fill = java.awt.GridBagConstraints.VERTICAL;
			gridBagConstraints37.weightx = 1.0D;
			gridBagConstraints37.gridy = 1;
			GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
			gridBagConstraints36.gridx = 3;
			gridBagConstraints36.fill = java.awt.GridBagConstraints.VERTICAL;
			gridBagConstraints36.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints36.weightx = 1.0D;
			gridBagConstraints36.gridy = 1;
			GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
			gridBagConstraints35.fill = java.awt.GridBagConstraints.VERTICAL;
			gridBagConstraints35.gridy = 1;
			gridBagConstraints35.weightx = 1.0D;
			gridBagConstraints35.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints35.gridx = 5;
			shortOptionsPanel = new JPanel();
			shortOptionsPanel.setLayout(new GridBagLayout());
			shortOptionsPanel.add(getDetailOptionsButton(), gridBagConstraints35);
			shortOptionsPanel.add(getShowLineGraphButton(), gridBagConstraints36);
			shortOptionsPanel.add(getShowBipolarGraphButton(),
					gridBagConstraints37);
			shortOptionsPanel.add(getItemsOrSubtestsPanel(),
					gridBagConstraints39);
		}
		return shortOptionsPanel;
	}

	/**
	 * This method initializes detailOptionsButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDetailOptionsButton() {
		if (detailOptionsButton == null) {
			detailOptionsButton = new JButton();
			detailOptionsButton
					.setText("<html>Darstellung<br>im Detail<br>festlegen</html>");
			detailOptionsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showGraphicsOptionsDetails(true);
				}
			});
		}
		return detailOptionsButton;
	}

	/**
	 * Switches between compact and detail mode. configureDefaultSettings also affects the result:
	 * for example, detail true with configureDefaultSettings true shows the preset panel but hides
	 * the show button, the time row and the header.
	 */
	public void showGraphicsOptionsDetails(boolean detail) {
		this.detail = detail;
		// Show either the short options or the detailed option rows
		SwingUtil.setVisible4ContainerComponents(getShortOptionsPanel(),
				!detail);
		if (!detail) {
			// Enable the value radio buttons according to the subtests of the
			// first test
			PersisterFactory pf = getPersisterFactory();
			GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
			// The subtest lookup needs a factory and at least one test, and reads only the first
			// test. Otherwise the radio buttons keep their enabled state.
			if (pf != null && conf.tests != null && !conf.tests.isEmpty()) {
				Test test1 = conf.tests.get(0);
				List<Subtest> subtests = pf.getSubtestPersister()
						.retrieveAllOfTest(test1);
				// The subtest option is enabled exactly when the first test has subtests.
				getShowSubtestsRadioButton().setEnabled(!subtests.isEmpty());
				// The summary button ends up enabled only if some subtest in the list is named
				// "Gesamtwert" or "Gesamttest". With no subtests the summary button keeps its
				// previous state.
				for (Subtest subtest : subtests) {
					// Example: with subtests [A, Gesamtwert], A first disables the summary button,
					// then Gesamtwert enables it and ends the loop, so it ends up enabled. With
					// [A, B] it ends up disabled.
					if (!"Gesamtwert".equals(subtest.dbSubtestName)
							&& !"Gesamttest".equals(subtest.dbSubtestName)) {
						getShowSummarySubtestRadioButton().setEnabled(false);
					} else {
						getShowSummarySubtestRadioButton()
								.setEnabled(true);
						break;
					}
				}
			}
		}
		// The empty spacer takes the slack only in compact mode. The preset management panel
		// appears only in detail mode while configuring defaults.
		getFillerPanel1().setVisible(!detail);
		getFillerPanel2().setVisible(detail && configureDefaultSettings);
		getPersonButton().setVisible(detail);
		getTestButton().setVisible(detail);
		testValuesLabel.setVisible(detail);
		SwingUtil.setVisible4ContainerComponents(getTestValuesScrollPane(),
				detail);
		getTestValuesButton().setVisible(detail);
		graphicsTypeLabel.setVisible(detail);
		getGraphicsTypeTextField().setVisible(detail);
		getGraphicsTypeButton().setVisible(detail);
		timeLabel.setVisible(detail);
		getTimeTextField().setVisible(detail);
		getTimeButton().setVisible(detail);
		sampleCompareLabel.setVisible(detail);
		getSampleCompareTextField().setVisible(detail);
		getSampleCompareButton3().setVisible(detail);
		valueTransformationLabel.setVisible(detail);
		getValueTransformationTextField().setVisible(detail);
		getValueTransformationButton().setVisible(detail);
		layoutLabel.setVisible(detail);
		getLayoutTextField().setVisible(detail);
		getLayoutButton().setVisible(detail);
		getShowGraphicsButton().setVisible(detail && !configureDefaultSettings);
		// These three calls run after the earlier detail-only calls for the same time row and
		// override them. The time row is therefore hidden whenever default settings are being
		// configured, even in detail mode.
		timeLabel.setVisible(detail && !configureDefaultSettings);
		getTimeTextField().setVisible(detail && !configureDefaultSettings);
		getTimeButton().setVisible(detail && !configureDefaultSettings);
		// The whole header with patient and provider is hidden while configuring defaults, and
		// shown otherwise in both modes.
		SwingUtil.setVisible4ContainerComponents(getHeaderPanel(),
				!configureDefaultSettings);
	}

	/**
	 * Prepare for configuring the default settings.
	 */
	public void setConfigureDefaultSettings(boolean configureDefaultSettings,
			long testid, long configNo, boolean showSupplierConfigs) {
		// Both flags are stored before showGraphicsOptionsDetails runs, because that method reads
		// configureDefaultSettings. For a test id above zero the preset list is reloaded by force,
		// and the preset with configNo is selected and loaded. Ids of zero or below leave the
		// combo box unchanged.
		this.configureDefaultSettings = configureDefaultSettings;
		this.showSupplierConfigs = showSupplierConfigs;
		getSupplierOnlyCheckBox().setVisible(showSupplierConfigs);
		showGraphicsOptionsDetails(detail);
		if (testid > 0) {
			initComboBox(testid, true);
			selectConfigNo(configNo);
		}
	}

	/**
	 * Scans the combo entries in order and stops at the first one whose dbConfigNo matches. For
	 * example, configNo 2 among presets numbered 1, 2 and 5 selects the second entry. If nothing
	 * matches, both selection and config stay unchanged. Selecting a different entry fires the
	 * combo's item events and so configSelectionChanged. The explicit updateConfigDisplay also
	 * covers the case where the entry was already selected and no event fires.
	 */
	private void selectConfigNo(long configNo) {
		ComboBoxModel model = getConfigComboBox().getModel();
		int size = model.getSize();
		for (int i = 0; i < size; i++) {
			GraphicsConfig gc = (GraphicsConfig) model.getElementAt(i);
			if (gc.dbConfigNo == configNo) {
				getConfigComboBox().setSelectedItem(gc);
				updateConfigDisplay(gc);
				return;
			}
		}

	}

	/**
	 * This method initializes showLineGraphButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getShowLineGraphButton() {
		if (showLineGraphButton == null) {
			showLineGraphButton = new JButton();
			showLineGraphButton
					.setText("<html>Verlaufskurve<br>anzeigen</html>");
			showLineGraphButton
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// The quick line-graph button asks for preset 1, so the preset with
							// number 1 is selected and applied to the dialog.
							showLineGraph(1);
						}
					});
		}
		return showLineGraphButton;
	}

	/**
	 * Select the values to show according to the chosen radio button.
	 */
	protected void selectValuesToShow() {
		// The default option keeps the values already in the config and only makes sure some are
		// shown, through ensureValuesAreShown. The other options map to codes for
		// selectValuesToShow(int): 1 items, 2 summary subtest, 3 all subtests. If none of the four
		// is selected, nothing changes.
		if (getShowDefaultRadioButton().isSelected()) {
			GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
			conf.ensureValuesAreShown(getPersisterFactory());
			setConfig(conf);
			return;
		}
		if (getShowItemsRadioButton().isSelected()) {
			selectValuesToShow(1);
		} else if (getShowSummarySubtestRadioButton().isSelected()) {
			selectValuesToShow(2);
		} else if (getShowSubtestsRadioButton().isSelected()) {
			selectValuesToShow(3);
		}
	}

	/**
	 * Works only on the first test's TestValues, and testValueMap must hold an entry for that
	 * test, because values is used without a check. Items, subtests and nodes are cleared first,
	 * so each mode replaces the previous choice instead of adding to it. A code other than 1, 2 or
	 * 3 leaves the three lists empty without refreshing the fields.
	 */
	protected void selectValuesToShow(int valueType) {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
		if (conf.tests == null || conf.tests.isEmpty()) {
			return;
		}
		Test test1 = conf.tests.get(0);
		TestValues values = conf.testValueMap.get(test1);
		values.items.clear();
		values.subtests.clear();
		values.nodes.clear();
		if (valueType == 1) {
			// Lass alle Items wählen
			ItemSelectionPanel itemSelPanel = new ItemSelectionPanel(
					getPersisterFactory(), test1); // panel muss nicht gezeigt werden !
			// The selection panel is never shown. It is used only for its selectAllItems logic,
			// and its config is taken back and pushed into this form.
			itemSelPanel.setConfig(conf);
			itemSelPanel.selectAllItems();
			conf = (GraphicsConfigDetails) itemSelPanel.getConfig();
			setConfig(conf);
		} else if (valueType == 2) {
			// Lass Gesamtwert wählen. Nicht alle Subtests!
			// Durch values.subtests.clear();
			// wurden alle subtests deselektiert. nur Gesamttest bleibt
			// übrig.
			PersisterFactory pf = getPersisterFactory();
			SubtestPersister subtestPersister = pf.getSubtestPersister();
			List summarySubtest = subtestPersister.retrieveByName(test1,
					"Gesamtwert");
			// Looks for a subtest named Gesamtwert first and falls back to Gesamttest. If neither
			// exists, the subtest list stays empty after the clear above.
			if (summarySubtest.isEmpty()) {
				summarySubtest = subtestPersister.retrieveByName(test1,
						"Gesamttest");
			}
			if (!summarySubtest.isEmpty()) {
				values.subtests.addAll(summarySubtest);
			}
			setConfig(conf);
		} else if (valueType == 3) {
			// Lass alle Subtests wählen
			SubtestSelectionPanel subSelPanel = new SubtestSelectionPanel(
					getPersisterFactory(), test1); // panel muss nicht gezeigt werden !
			// As in the item case, the panel is never displayed; selectAllSubtests fills the
			// config, which is then read back.
			subSelPanel.setConfig(conf);
			subSelPanel.selectAllSubtests();
			conf = (GraphicsConfigDetails) subSelPanel.getConfig();
			setConfig(conf);
		}
	}

	/**
	 * This method initializes showBipolarGraphButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getShowBipolarGraphButton() {
		if (showBipolarGraphButton == null) {
			showBipolarGraphButton = new JButton();
			showBipolarGraphButton
					.setText("<html>Bipolare Darstellung<br>einzelner Sitzung<br>anzeigen</html>");
			showBipolarGraphButton
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// The quick bipolar button asks for preset 2 and forces the
							// spiderOpenSingle graphics type.
							showBipolarOrSpiderGraph(2, GraphicsType.spiderOpenSingle);
						}
					});
		}
		return showBipolarGraphButton;
	}

	/**
	 * Panel for managing the stored graphics configurations; it is only
	 * visible in detail mode while configuring the default settings.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getFillerPanel2() {
		// Preset management grid: the hint label fills row 0 across five columns. Row 1 holds the
		// stretching combo box in column 0, the supplier-only check box in column 1, and the new,
		// delete and rename buttons in columns 2, 3 and 4.
		if (fillerPanel2 == null) {

			GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
			gridBagConstraints44.gridx = 0;
			gridBagConstraints44.gridwidth = 5;
			gridBagConstraints44.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints44.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints44.gridy = 0;
			configHintLabel = new JLabel();
			configHintLabel
					.setText("<html><i>Hier lassen sich Voreinstellungen (wie Testwerte, Grafiktyp, Vergleichsstichprobe) etc. festlegen, die dann unter einem Namen (einer Konfiguration) abgelegt werden können. Diese Voreinstellungen können bei der Anzeige von Auswertungsgrafiken unter diesem Namen verwendet werden.<br>Mindestens zwei Vorgabe-Konfigurationen sind standardmäßig vorgesehen: Für Verlaufskuven und bipolare Darstellung.</i></html>");
			GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
			gridBagConstraints43.gridx = 4;
			gridBagConstraints43.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints43.gridy = 1;
			GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
			gridBagConstraints42.gridx = 1;
			gridBagConstraints42.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints42.gridy = 1;
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.gridx = 3;
			gridBagConstraints41.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints41.gridy = 1;
			GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
			gridBagConstraints40.gridx = 2;
			gridBagConstraints40.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints40.gridy = 1;
			GridBagConstraints gridBagConstraints3a = new GridBagConstraints();
			gridBagConstraints3a.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3a.gridy = 1;
			gridBagConstraints3a.weightx = 1.0D;
			gridBagConstraints3a.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints3a.gridx = 0;
			fillerPanel2 = new JPanel();
			fillerPanel2.setLayout(new GridBagLayout());
			fillerPanel2.add(getConfigComboBox(), gridBagConstraints3a);
			fillerPanel2.add(getAddConfigButton(), gridBagConstraints40);
			fillerPanel2.add(getRemoveConfigButton(), gridBagConstraints41);
			fillerPanel2.add(getSupplierOnlyCheckBox(), gridBagConstraints42);
			fillerPanel2.add(getJButton(), gridBagConstraints43);
			fillerPanel2.add(configHintLabel, gridBagConstraints44);
		}
		return fillerPanel2;
	}

	/**
	 * Empty spacer. Its only job is to take vertical space in compact mode, through the
	 * constraints set in getSelectSummaryPanel.
	 */
	private JPanel getFillerPanel1() {
		if (fillerPanel1 == null) {
			fillerPanel1 = new JPanel();
			fillerPanel1.setLayout(new GridBagLayout());
		}
		return fillerPanel1;
	}

	/**
	 * This method initializes storeDefaultSettingsButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getStoreDefaultSettingsButton() {
		// Saves the form as the first test's line-graph default. Without a test nothing happens. A
		// graphics type that is not a line type is replaced by graph before saving; for example, a
		// config set to spiderOpenSingle is stored as graph. setConfig shows that change in the
		// form, then the string goes into dbGraphicsDefaultSettings and the test is updated
		// through the test persister.
		if (storeDefaultSettingsButton == null) {
			storeDefaultSettingsButton = new JButton();
			storeDefaultSettingsButton
					.setText("<html>Als Voreinstellung<br><b><i>für Verlaufskurven</i></b><br><b>speichern</b></html>");
			storeDefaultSettingsButton.setVisible(false);
			storeDefaultSettingsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
					if (conf.tests.isEmpty()) {
						return;
					}
					if (!conf.graphicsType.isLineType()) {
						conf.graphicsType = GraphicsType.graph;
					}
					String s = conf.getConfigAsString();
					setConfig(conf);
					Test t = conf.tests.get(0);
					t.dbGraphicsDefaultSettings = s;
					getPersisterFactory().getTestPersister().update(t);
				}
			});
		}
		return storeDefaultSettingsButton;
	}

	/**
	 * This method initializes storeDefaultSettingsButton2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getStoreDefaultSettingsButton2() {
		// The same as the line-graph store button, except that any type that is not a spider-open
		// type is replaced by spiderOpenSingle and the string goes into
		// dbGraphicsDefaultSettings2.
		if (storeDefaultSettingsButton2 == null) {
			storeDefaultSettingsButton2 = new JButton();
			storeDefaultSettingsButton2
					.setText("<html>Als Voreinstellung<br><b><i>für bipolare Darstellung</i></b><br><b>speichern</b></html>");
			storeDefaultSettingsButton2.setVisible(false);
			storeDefaultSettingsButton2
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
							if (conf.tests.isEmpty()) {
								return;
							}
							if (!conf.graphicsType.isSpiderOpenType()) {
								conf.graphicsType = GraphicsType.spiderOpenSingle;
							}
							String s = conf.getConfigAsString();
							setConfig(conf);
							Test t = conf.tests.get(0);
							t.dbGraphicsDefaultSettings2 = s;
							getPersisterFactory().getTestPersister().update(t);
						}
					});
		}
		return storeDefaultSettingsButton2;
	}

	/**
	 * This method initializes itemsOrSubtestsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getItemsOrSubtestsPanel() {
		// The label sits in column 0, followed by the default option in column 1, items in column
		// 2, the summary subtest in column 3 and subtests in column 4. The items and subtests
		// constraints leave gridy at its RELATIVE default.
		if (itemsOrSubtestsPanel == null) {
			GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
			gridBagConstraints49.gridx = 1;
			gridBagConstraints49.gridy = 0;
			GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
			gridBagConstraints50.gridx = 3;
			gridBagConstraints50.gridy = 0;
			GridBagConstraints gridBagConstraints53 = new GridBagConstraints();
			gridBagConstraints53.gridx = 4;
			GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
			gridBagConstraints52.gridx = 2;
			GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
			gridBagConstraints51.gridx = 0;
			gridBagConstraints51.gridy = 0;
			showValuesLabel = new JLabel();
			showValuesLabel.setText("Folgende Werte anzeigen:");
			itemsOrSubtestsPanel = new JPanel();
			itemsOrSubtestsPanel.setLayout(new GridBagLayout());
			itemsOrSubtestsPanel.add(getShowItemsRadioButton(),
					gridBagConstraints52);
			itemsOrSubtestsPanel.add(getShowSubtestsRadioButton(),
					gridBagConstraints53);
			itemsOrSubtestsPanel.add(showValuesLabel, gridBagConstraints51);
			itemsOrSubtestsPanel.add(getShowSummarySubtestRadioButton(),
					gridBagConstraints50);
			itemsOrSubtestsPanel.add(getShowDefaultRadioButton(),
					gridBagConstraints49);
		}
		return itemsOrSubtestsPanel;
	}

	/**
	 * This method initializes showItemsRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getShowItemsRadioButton() {
		// Drawn in light grey, unlike the default option. showGraphicsOptionsDetails may disable
		// it depending on the first test's subtests.
		if (showItemsRadioButton == null) {
			showItemsRadioButton = new JRadioButton();
			showItemsRadioButton.setText("Itemwerte");
			showItemsRadioButton.setForeground(java.awt.Color.lightGray);
		}
		return showItemsRadioButton;
	}

	/**
	 * This method initializes showSubtestsRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getShowSubtestsRadioButton() {
		if (showSubtestsRadioButton == null) {
			showSubtestsRadioButton = new JRadioButton();
			showSubtestsRadioButton.setText("Subtestwerte");
			showSubtestsRadioButton.setForeground(java.awt.Color.lightGray);
		}
		return showSubtestsRadioButton;
	}

	/**
	 * This method initializes showSummarySubtestRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getShowSummarySubtestRadioButton() {
		if (showSummarySubtestRadioButton == null) {
			showSummarySubtestRadioButton = new JRadioButton();
			showSummarySubtestRadioButton.setText("Test-Gesamtwert");
			showSummarySubtestRadioButton.setForeground(java.awt.Color.lightGray);
		}
		return showSummarySubtestRadioButton;
	}

	/**
	 * This method initializes showDefaultRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getShowDefaultRadioButton() {
		// Selected from the start, so the default branch of selectValuesToShow applies until the
		// user picks another option.
		if (showDefaultRadioButton == null) {
			showDefaultRadioButton = new JRadioButton();
			showDefaultRadioButton.setText("wie voreingestellt");
			showDefaultRadioButton.setSelected(true);
		}
		return showDefaultRadioButton;
	}

	/**
	 * Returns null when the config has no test. Otherwise the steps are: select preset configNo in
	 * the combo box, force the graph type, copy the current points in time, refresh the form,
	 * apply the radio choice, and open the dialog, applying the preset when configNo is above
	 * zero. A background thread then puts the saved points in time back.
	 */
	public GraphicsDisplay showLineGraph(long configNo) {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
		if (conf.tests.isEmpty()) {
			return null;
		}
		Test t = conf.tests.get(0);
		selectConfigNo(configNo);
		conf.graphicsType = GraphicsType.graph;
		// A copy is taken rather than a reference, because the restore below first clears
		// conf.pointInTime; a reference to that same list would be emptied by that clear.
		List<PitIdentifier> pitOld = new ArrayList<PitIdentifier>();
		pitOld.addAll(conf.pointInTime);
		setConfig(conf);
		selectValuesToShow();
		GraphicsDisplay gdinstance = showGraphics(configNo > 0);

		// Restore the previous points in time once the display is complete
		new Thread() {
			@Override
			public void run() {
				// Blocks only this background thread, not the caller, until the display reports
				// completion. Only then are the points in time restored and the form refreshed.
				gdinstance.waitForCompletion();
				conf.pointInTime.clear();
				conf.pointInTime.addAll(pitOld);
				setConfig(conf);
			}
		}.start();
		return gdinstance;
	}

	/**
	 * Like showLineGraph, but with no restore of the points in time. A null graphicsType keeps
	 * whatever type the config already has. Returns null when the config has no test.
	 */
	public GraphicsDisplay showBipolarOrSpiderGraph(long configNo,
			GraphicsType graphicsType) {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
		if (conf.tests.isEmpty()) {
			return null;
		}
		Test t = conf.tests.get(0);
		selectConfigNo(configNo);
		if (graphicsType != null) {
			conf.graphicsType = graphicsType;
		}
		setConfig(conf);
		selectValuesToShow();
		GraphicsDisplay gd = showGraphics(configNo > 0);
		return gd;
	}

	/**
	 * This method initializes valueTransformationTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getValueTransformationTextField() {
		// Placeholder text, replaced through setConfig by the config's value transformation
		// description. Clicking the field opens the same picker as the button next to it.
		if (valueTransformationTextField == null) {
			valueTransformationTextField = new JTextField();
			valueTransformationTextField.setText("z-Transformation");
			valueTransformationTextField.setEditable(false);
			valueTransformationTextField.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showValueTransformationPanel();
				}
			});
		}
		return valueTransformationTextField;
	}

	/**
	 * This method initializes valueTransformationButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getValueTransformationButton() {
		if (valueTransformationButton == null) {
			valueTransformationButton = new JButton();
			valueTransformationButton.setEnabled(true);
			valueTransformationButton.setText("Wählen...");
			valueTransformationButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showValueTransformationPanel();
				}
			});
		}
		return valueTransformationButton;
	}

	/**
	 * This method initializes loadDefaultSettingsButton1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getLoadDefaultSettingsButton1() {
		// Loads the first test's stored line-graph default, dbGraphicsDefaultSettings, into the
		// config with empty additional settings, then refreshes the form. Without a test nothing
		// happens. The button starts hidden.
		if (loadDefaultSettingsButton1 == null) {
			loadDefaultSettingsButton1 = new JButton();
			loadDefaultSettingsButton1
					.setText("<html>Voreinstellung<br><b><i>für Verlaufskurven</i></b><br><b>laden</b></html>");
			loadDefaultSettingsButton1.setVisible(false);
			loadDefaultSettingsButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
					if (conf.tests.isEmpty()) {
						return;
					}
					Test t = conf.tests.get(0);
					String s = t.dbGraphicsDefaultSettings;
					conf.setConfigFromString(getPersisterFactory(), s, "");
					setConfig(conf);
				}
			});
		}
		return loadDefaultSettingsButton1;
	}

	/**
	 * This method initializes loadDefaultSettingsButton2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getLoadDefaultSettingsButton2() {
		// Like the first load button, but reads dbGraphicsDefaultSettings2, the string saved by
		// the bipolar store button.
		if (loadDefaultSettingsButton2 == null) {
			loadDefaultSettingsButton2 = new JButton();
			loadDefaultSettingsButton2
					.setText("<html>Voreinstellung<br><b><i>für bipolare Darstellung</i></b><br><b>laden</b></html>");
			loadDefaultSettingsButton2.setVisible(false);
			loadDefaultSettingsButton2
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
							if (conf.tests.isEmpty()) {
								return;
							}
							Test t = conf.tests.get(0);
							String s = t.dbGraphicsDefaultSettings2;
							conf.setConfigFromString(getPersisterFactory(), s,
									"");
							setConfig(conf);
						}
					});
		}
		return loadDefaultSettingsButton2;
	}

	/**
	 * This method initializes configComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getConfigComboBox() {
		// The item listener receives both the deselection of the old entry and the selection of
		// the new one. configSelectionChanged handles the two cases differently.
		if (configComboBox == null) {
			configComboBox = new JComboBox();
			configComboBox.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					configSelectionChanged(e);
				}
			});
		}
		return configComboBox;
	}

	/**
	 * On DESELECTED, and only in default-settings mode, the form is written into the preset being
	 * left. JComboBox sends that event before the SELECTED event for the new entry, so the old
	 * preset is saved before the new one overwrites the form. On SELECTED, the new preset is
	 * loaded into the form.
	 */
	protected void configSelectionChanged(java.awt.event.ItemEvent e) {
		GraphicsConfig gc = (GraphicsConfig) e.getItem();
		if (e.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {
			if (configureDefaultSettings) {
				updateConfigEntity(gc);
			}
			return;
		}
		updateConfigDisplay(gc);
	}

	/**
	 * @param gc
	 */
	private void updateConfigDisplay(GraphicsConfig gc) {
		// Parses the preset's stored config string and additional settings into the current
		// config, sets the supplier-only check box from the preset, and refreshes every field
		// through setConfig.
		GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
		conf.setConfigFromString(pf, gc.dbConfigString,
				gc.dbConfigAdditionalSettings);
		getSupplierOnlyCheckBox().setSelected(gc.dbSupplierOnlyConfig);
		setConfig(conf);
	}

	/**
	 * @param gc
	 */
	private void updateConfigEntity(GraphicsConfig gc) {
		// The reverse of updateConfigDisplay: serializes the current config and additional
		// settings into the preset, copies the check box state into it, and persists it through
		// the graphics config persister.
		GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
		gc.dbConfigString = conf.getConfigAsString();
		gc.dbConfigAdditionalSettings = conf.getAdditionalSettingsAsString();
		gc.dbSupplierOnlyConfig = getSupplierOnlyCheckBox().isSelected();
		pf.getGraphicsConfigPersister().update(gc);
	}

	/**
	 * This method initializes addConfigButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAddConfigButton() {
		if (addConfigButton == null) {
			addConfigButton = new JButton();
			addConfigButton.setText("Neu ...");
			addConfigButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					addConfig();
				}
			});
		}
		return addConfigButton;
	}

	/**
	 * Keeps prompting as long as the entered name matches another preset; the helper shows the
	 * error each time. Cancelling returns null, which matches no name, so the loop ends and the
	 * method returns. The config must hold a test, since get(0) is used. The new preset takes the
	 * next free number for that test and is stored before it is added and selected. Selecting it
	 * fires the combo events, which save the form into the previously selected preset in
	 * default-settings mode and then load the new one.
	 */
	protected void addConfig() {
		String nameOfConfig;
		do {
			nameOfConfig = JOptionPane.showInputDialog(this,
					"Name der neuen Konfiguration eingeben:",
					"Name der neuen Konfiguration", JOptionPane.QUESTION_MESSAGE);
		} while (otherConfigWithSameNameExists(null, nameOfConfig));
		if (nameOfConfig == null || nameOfConfig.isEmpty()) {
			// Input cancelled or empty
			return;
		}
		GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
		GraphicsConfigPersister gcp = pf.getGraphicsConfigPersister();
		Test test = conf.tests.get(0);
		GraphicsConfig gc = new GraphicsConfig();
		gc.dbConfigNo = gcp.getNextAvailableConfigNo(test);
		gc.dbConfigName = nameOfConfig;
		gc.dbTestId = test.dbId;
		gcp.update(gc);
		getConfigComboBox().addItem(gc);
		getConfigComboBox().setSelectedItem(gc);
	}

	/**
	 * This method initializes removeConfigButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getRemoveConfigButton() {
		if (removeConfigButton == null) {
			removeConfigButton = new JButton();
			removeConfigButton.setText("Löschen ...");
			removeConfigButton.setVisible(true);
			removeConfigButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					removeConfig();
				}
			});
		}
		return removeConfigButton;
	}

	/**
	 * Delete the selected configuration; the standard configurations 1 and 2
	 * cannot be deleted.
	 */
	protected void removeConfig() {
		// Presets with the two standard numbers are refused with an error message. Any other
		// preset is deleted only after the user confirms.
		GraphicsConfig gc = (GraphicsConfig) getConfigComboBox()
				.getSelectedItem();
		if (gc == null) {
			return;
		}
		if (gc.dbConfigNo == GraphicsConfig.CHART_BIPOLAR_DEFAULT_NO || gc.dbConfigNo == GraphicsConfig.CHART_LINE_DEFAULT_NO) {
			JOptionPane.showMessageDialog(this,
					"Die Standardkonfigurationen 1 und 2\n"
							+ "für die Bipolare Darstellung und Verlaufskurve\n"
							+ "können nicht gelöscht werden!",
					"Löschen nicht möglich", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int confirmDelete = JOptionPane.showConfirmDialog(this,
				"Wollen Sie die Konfiguration\n" + gc.dbConfigName
						+ "\nwirklich löschen?", "Löschen bestätigen",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (confirmDelete != JOptionPane.YES_OPTION) {
			return;
		}
		GraphicsConfigPersister gcp = pf.getGraphicsConfigPersister();
		// Removing the selected entry changes the combo selection. In default-settings mode the
		// resulting DESELECTED event can write the form into gc through configSelectionChanged,
		// and the delete that follows removes it from the store. Afterwards the first remaining
		// entry is selected.
		getConfigComboBox().removeItem(gc);
		gcp.delete(gc);
		getConfigComboBox().setSelectedIndex(0);
	}

	/**
	 * Its state is saved into each preset as dbSupplierOnlyConfig and loaded back in
	 * updateConfigDisplay. setConfigureDefaultSettings shows it only when supplier presets are
	 * listed.
	 */
	private JCheckBox getSupplierOnlyCheckBox() {
		if (supplierOnlyCheckBox == null) {
			supplierOnlyCheckBox = new JCheckBox();
			supplierOnlyCheckBox
					.setText("<html>Lieferantenkonfiguration<br>(gegen Benutzeränderungen sperren)</html>");
		}
		return supplierOnlyCheckBox;
	}

	@Override
	public String checkValuesValid() {
		// In default-settings mode the selected preset receives the current form before the
		// inherited check runs. Otherwise edits made since the last combo change would not be
		// stored.
		if (configureDefaultSettings) {
			// Store the settings on screen into the selected configuration
			GraphicsConfig gc = (GraphicsConfig) getConfigComboBox()
					.getSelectedItem();
			updateConfigEntity(gc);
		}
		return super.checkValuesValid();
	}

	/**
	 * This method initializes renameConfigButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		// Builds the rename button of the preset panel; getFillerPanel2 places it in column 4.
		if (renameConfigButton == null) {
			renameConfigButton = new JButton();
			renameConfigButton.setText("Umbenennen ...");
			renameConfigButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					renameConfig();
				}
			});
		}
		return renameConfigButton;
	}

	/**
	 * The prompt is prefilled with the current name. The duplicate check skips gc itself, so
	 * keeping the same name passes. A name that another preset already has shows an error and
	 * prompts again. Cancelling or an empty entry leaves the preset unchanged. A valid name is
	 * stored and persisted, and the combo box is repainted so it shows the new name.
	 */
	protected void renameConfig() {
		GraphicsConfig gc = (GraphicsConfig) getConfigComboBox()
				.getSelectedItem();
		if (gc == null) {
			return;
		}
		while (true) {
			String name = (String) JOptionPane
					.showInputDialog(this,
							"Legen Sie den neuen Namen für die Konfiguration fest:",
							"Konfiguration umbenennen",
							JOptionPane.QUESTION_MESSAGE, null, null,
							gc.dbConfigName);
			if (otherConfigWithSameNameExists(gc, name)) {
				continue;
			}
			if (name == null || name.isEmpty()) {
				return;
			}
			gc.dbConfigName = name;
			break;
		}
		GraphicsConfigPersister gcp = pf.getGraphicsConfigPersister();
		gcp.update(gc);
		getConfigComboBox().repaint();
	}

	private boolean otherConfigWithSameNameExists(GraphicsConfig gc, String name) {
		return otherConfigWithSameNameExists(this, getConfigComboBox(), gc,
				name);

	}

	/**
	 * Compares name with every combo entry except the one equal to gc, using an exact,
	 * case-sensitive equals. At most one error dialog is shown, however many matches there are.
	 * Example: with presets named A and B, renaming B to B finds no duplicate because B is
	 * skipped, while renaming B to A finds one. A null name matches nothing.
	 */
	public static boolean otherConfigWithSameNameExists(Component parent,
			JComboBox configComboBox, GraphicsConfig gc, String name) {
		boolean duplicateFound = false;
		ComboBoxModel model = configComboBox.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			GraphicsConfig candidate = (GraphicsConfig) model.getElementAt(i);
			if (candidate.equals(gc)) {
				continue;
			}
			if (candidate.dbConfigName.equals(name)) {
				duplicateFound = true;
			}
		}
		if (duplicateFound) {
			JOptionPane
					.showMessageDialog(
							parent,
							"Es existiert bereits eine andere Konfiguration mit demselben Namen.\nBitte wählen Sie einen anderen Namen!",
							"Doppelter Name", JOptionPane.ERROR_MESSAGE);
		}
		return duplicateFound;
	}

	// All things LAYOUT
	private JLabel layoutLabel = null;

	private JButton layoutButton = null;

	private JTextField layoutTextField = null;

	/**
	 * Italic explanation text for the preset panel; it is created and placed in getFillerPanel2.
	 */
	private JLabel configHintLabel = null;

	/**
	 * This method initializes layoutButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getLayoutButton() {
		// Opens the layout picker, the same action as clicking the layout field.
		// showGraphicsOptionsDetails shows it only in detail mode.
		if (layoutButton == null) {
			layoutButton = new JButton();
			layoutButton.setText("Wählen ...");
			layoutButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showGraphicsLayoutPanel();
				}
			});
		}
		return layoutButton;
	}

	/**
	 * This method initializes layoutTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getLayoutTextField() {
		// Starts empty; setConfig fills it with the layout description. Clicking it opens the
		// layout picker.
		if (layoutTextField == null) {
			layoutTextField = new JTextField();
			layoutTextField.setEditable(false);
			layoutTextField.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showGraphicsLayoutPanel();
				}
			});
		}
		return layoutTextField;
	}

	protected void showGraphicsLayoutPanel() {
		showDetailPanel(new GraphicsLayoutPanel(getPersisterFactory()));

	}

	public static final boolean ALWAYS_SHOW_LAST_PIT = false;

}

/*
 * Edits the graphics settings of one test using a persister factory. A combo box of stored, named
 * configurations sits above read-only fields for test values, graphics type, comparison sample, a
 * hidden value transformation and layout. setConfig pushes a GraphicsConfigDetails into the
 * widgets, and the getConfig override pulls the combo selections back into it, so each detail
 * dialog starts from the widget state and hands its result back through setConfig. Selecting a
 * stored configuration loads its strings from the persister into the details. Leaving one writes
 * the current details into its entity and saves it if dirty, after a prompt unless suppressed.
 * Save, remove and rename buttons manage the stored entries, and two flags steer how deselect
 * events behave.
 */
package draratec.graphics;

import entity.GraphicsConfig;
import entity.Test;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import draratec.ChooseTestValuesPanel;
import draratec.FGPanel;
import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.SampleCompare;

import persister.GraphicsConfigPersister;
import persister.PersisterFactory;
import persister.PersisterFactory2;

public class GraphicsSettingsMiniPanel extends FGPanel {

	/**
	 * Id of the test whose stored configurations fill the config combo; -1 marks that none have
	 * been loaded yet, so the first setConfig call with a test fills the combo.
	 */
	private long currentConfigTestId = -1;
	private JPanel configDetailPanel = null;
	private JLabel testValuesLabel = null;
	private JTextField testValuesTextField = null;
	private JButton testValuesSelectButton = null;
	private JLabel graphicsTypeLabel = null;
	private JComboBox graphicsTypeComboBox = null;
	private JLabel compareSampleLabel = null;
	private JComboBox sampleCompareComboBox = null;

	private JLabel transformLabel = null;
	private JTextField transformTextField = null;

	private JComboBox configComboBox = null;
	private JLabel configurationLabel = null;
	private JButton saveConfigButton = null;

	private JButton removeConfigButton = null;
	private JButton renameConfigButton = null;

	/**
	 * Gate for refreshGraphicsAuto; updateConfigDisplay clears it while it applies a loaded
	 * configuration and restores the previous value afterwards.
	 */
	private boolean autoRefresh;
	/**
	 * While true, a dirty configuration left by a selection change is saved without asking;
	 * selectConfigNo sets it around its own programmatic selection.
	 */
	private boolean noConfirmForConfigChange = false;
	/**
	 * True only while removeConfig takes the deleted entry out of the combo, so the deselect event
	 * this fires does not write the deleted entity back to the persister.
	 */
	private boolean removingConfig = false;
	private JLabel layoutLabel = null;
	private JTextField layoutTextField = null;
	private JButton layoutSelectButton = null;

	/**
	 * initialize builds all widgets at once, but the combos stay empty until setConfig supplies a
	 * configuration.
	 */
	public GraphicsSettingsMiniPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize() {

		// Row 0 holds the configuration label, the stretching combo (weightx 1) and the three
		// buttons in columns 2 to 4; the detail panel sits on gridy 3 across all five columns, and
		// the empty rows 1 and 2 take no height.
		GridBagConstraints renameConfigConstraints = new GridBagConstraints();
		renameConfigConstraints.gridx = 4;
		renameConfigConstraints.insets = new Insets(2, 3, 2, 3);
		renameConfigConstraints.fill = GridBagConstraints.HORIZONTAL;
		renameConfigConstraints.gridy = 0;
		GridBagConstraints removeConfigConstraints = new GridBagConstraints();
		removeConfigConstraints.gridx = 3;
		removeConfigConstraints.insets = new Insets(2, 3, 2, 3);
		removeConfigConstraints.fill = GridBagConstraints.HORIZONTAL;
		removeConfigConstraints.gridy = 0;
		GridBagConstraints saveConfigConstraints = new GridBagConstraints();
		saveConfigConstraints.gridx = 2;
		saveConfigConstraints.insets = new Insets(2, 3, 2, 3);
		saveConfigConstraints.fill = GridBagConstraints.HORIZONTAL;
		saveConfigConstraints.gridy = 0;
		GridBagConstraints configurationLabelConstraints = new GridBagConstraints();
		configurationLabelConstraints.gridx = 0;
		configurationLabelConstraints.insets = new Insets(2, 9, 2, 3);
		configurationLabelConstraints.gridy = 0;
		configurationLabel = new JLabel();
		configurationLabel.setText("Name der Konfiguration:");
		GridBagConstraints configComboConstraints = new GridBagConstraints();
		configComboConstraints.fill = GridBagConstraints.BOTH;
		configComboConstraints.gridy = 0;
		configComboConstraints.weightx = 1.0;
		configComboConstraints.insets = new Insets(2, 3, 2, 3);
		configComboConstraints.gridx = 1;
		GridBagConstraints configDetailConstraints = new GridBagConstraints();
		configDetailConstraints.fill = GridBagConstraints.BOTH;
		configDetailConstraints.gridy = 3;
		configDetailConstraints.gridx = 0;
		configDetailConstraints.gridwidth = 5;
		configDetailConstraints.insets = new Insets(10, 0, 0, 0);
		configDetailConstraints.weightx = 1.0D / 10;

		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(547, 178));
		this.add(getConfigDetailPanel(), configDetailConstraints);
		this.add(getConfigComboBox(), configComboConstraints);
		this.add(configurationLabel, configurationLabelConstraints);
		this.add(getSaveConfigButton(), saveConfigConstraints);
		this.add(getRemoveConfigButton(), removeConfigConstraints);
		this.add(getRenameConfigButton(), renameConfigConstraints);
	}

	/**
	 * This method initializes configDetailPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getConfigDetailPanel() {
		// Builds the bordered detail panel once and caches it. Rows 1 to 5 hold test values,
		// graphics type, comparison sample, value transformation and layout, each with its label
		// in column 0, its widget in column 1 and, where there is one, a select button in column
		// 2.
		if (configDetailPanel == null) {
			GridBagConstraints layoutSelectConstraints = new GridBagConstraints();
			layoutSelectConstraints.gridx = 2;
			layoutSelectConstraints.gridy = 5;
			GridBagConstraints layoutTextConstraints = new GridBagConstraints();
			layoutTextConstraints.fill = GridBagConstraints.HORIZONTAL;
			layoutTextConstraints.gridy = 5;
			layoutTextConstraints.weightx = 1.0D;
			layoutTextConstraints.insets = new Insets(2, 3, 2, 3);
			layoutTextConstraints.gridx = 1;
			GridBagConstraints layoutLabelConstraints = new GridBagConstraints();
			layoutLabelConstraints.gridx = 0;
			layoutLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			layoutLabelConstraints.insets = new Insets(2, 3, 2, 3);
			layoutLabelConstraints.gridy = 5;
			layoutLabel = new JLabel();
			layoutLabel.setText("Layout:");
			GridBagConstraints transformTextConstraints = new GridBagConstraints();
			transformTextConstraints.fill = GridBagConstraints.HORIZONTAL;
			transformTextConstraints.gridx = 1;
			transformTextConstraints.gridy = 4;
			transformTextConstraints.weightx = 1.0;
			transformTextConstraints.insets = new Insets(2, 3, 2, 3);
			GridBagConstraints transformLabelConstraints = new GridBagConstraints();
			transformLabelConstraints.anchor = GridBagConstraints.WEST;
			transformLabelConstraints.insets = new Insets(2, 3, 2, 3);
			transformLabelConstraints.gridx = 0;
			transformLabelConstraints.gridy = 4;
			transformLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			transformLabel = new JLabel();
			transformLabel.setText("Wert-Transformation:");
			// The transformation row is created but hidden here and in getTransformTextField, so
			// GridBagLayout gives it no space.
			transformLabel.setVisible(false);
			GridBagConstraints sampleCompareConstraints = new GridBagConstraints();
			sampleCompareConstraints.fill = GridBagConstraints.HORIZONTAL;
			sampleCompareConstraints.gridx = 1;
			sampleCompareConstraints.gridy = 3;
			sampleCompareConstraints.weightx = 1.0;
			sampleCompareConstraints.insets = new Insets(2, 3, 2, 3);
			GridBagConstraints compareSampleLabelConstraints = new GridBagConstraints();
			compareSampleLabelConstraints.anchor = GridBagConstraints.WEST;
			compareSampleLabelConstraints.insets = new Insets(2, 3, 2, 3);
			compareSampleLabelConstraints.gridx = 0;
			compareSampleLabelConstraints.gridy = 3;
			compareSampleLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			compareSampleLabel = new JLabel();
			compareSampleLabel.setText("Vergleichsstichprobe:");
			GridBagConstraints graphicsTypeConstraints = new GridBagConstraints();
			graphicsTypeConstraints.fill = GridBagConstraints.HORIZONTAL;
			graphicsTypeConstraints.gridx = 1;
			graphicsTypeConstraints.gridy = 2;
			graphicsTypeConstraints.weightx = 1.0;
			graphicsTypeConstraints.insets = new Insets(2, 3, 2, 3);
			GridBagConstraints graphicsTypeLabelConstraints = new GridBagConstraints();
			graphicsTypeLabelConstraints.anchor = GridBagConstraints.WEST;
			graphicsTypeLabelConstraints.insets = new Insets(2, 3, 2, 3);
			graphicsTypeLabelConstraints.gridx = 0;
			graphicsTypeLabelConstraints.gridy = 2;
			graphicsTypeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			graphicsTypeLabel = new JLabel();
			graphicsTypeLabel.setText("Grafiktyp:");
			GridBagConstraints testValuesSelectConstraints = new GridBagConstraints();
			testValuesSelectConstraints.fill = GridBagConstraints.HORIZONTAL;
			testValuesSelectConstraints.gridx = 2;
			testValuesSelectConstraints.gridy = 1;
			testValuesSelectConstraints.insets = new Insets(2, 3, 2, 3);
			GridBagConstraints testValuesTextConstraints = new GridBagConstraints();
			testValuesTextConstraints.fill = GridBagConstraints.HORIZONTAL;
			testValuesTextConstraints.gridx = 1;
			testValuesTextConstraints.gridy = 1;
			testValuesTextConstraints.weightx = 1.0;
			testValuesTextConstraints.insets = new Insets(2, 3, 2, 3);
			GridBagConstraints testValuesLabelConstraints = new GridBagConstraints();
			testValuesLabelConstraints.anchor = GridBagConstraints.WEST;
			testValuesLabelConstraints.insets = new Insets(2, 3, 2, 3);
			testValuesLabelConstraints.gridx = 0;
			testValuesLabelConstraints.gridy = 1;
			testValuesLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			testValuesLabel = new JLabel();
			testValuesLabel.setText("Testwerte:");
			configDetailPanel = new JPanel();
			configDetailPanel.setLayout(new GridBagLayout());
			configDetailPanel.setBorder(BorderFactory.createTitledBorder(null,
					"Layout der ausgewählten Konfiguration definieren",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Tahoma",
							Font.PLAIN, 11), Color.black));
			configDetailPanel.add(testValuesLabel, testValuesLabelConstraints);
			configDetailPanel.add(getTestValuesTextField(),
					testValuesTextConstraints);
			configDetailPanel.add(getTestValuesSelectButton(),
					testValuesSelectConstraints);
			configDetailPanel.add(graphicsTypeLabel,
					graphicsTypeLabelConstraints);
			configDetailPanel.add(getGraphicsTypeComboBox(),
					graphicsTypeConstraints);
			configDetailPanel.add(compareSampleLabel,
					compareSampleLabelConstraints);
			configDetailPanel.add(getSampleCompareComboBox(),
					sampleCompareConstraints);
			configDetailPanel.add(transformLabel, transformLabelConstraints);
			configDetailPanel
					.add(getTransformTextField(), transformTextConstraints);
			configDetailPanel.add(layoutLabel, layoutLabelConstraints);
			configDetailPanel
					.add(getLayoutTextField(), layoutTextConstraints);
			configDetailPanel.add(getLayoutSelectButton(),
					layoutSelectConstraints);
		}
		return configDetailPanel;
	}

	/**
	 * This method initializes testValuesTextField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTestValuesTextField() {
		if (testValuesTextField == null) {
			testValuesTextField = new JTextField();
			// Read-only because the text only mirrors the configuration; a click opens the same
			// chooser as the button beside it.
			testValuesTextField.setEditable(false);
			testValuesTextField.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					showChooseTestValuesPanel();
				}
			});
		}
		return testValuesTextField;
	}

	/**
	 * This method initializes testValuesSelectButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getTestValuesSelectButton() {
		if (testValuesSelectButton == null) {
			testValuesSelectButton = new JButton();
			testValuesSelectButton.setText("Wählen ...");
			testValuesSelectButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showChooseTestValuesPanel();
				}
			});
		}
		return testValuesSelectButton;
	}

	/**
	 * This method initializes graphicsTypeComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getGraphicsTypeComboBox() {
		if (graphicsTypeComboBox == null) {
			graphicsTypeComboBox = new JComboBox();
			// Selection changes, including those caused when setConfig selects an item in a fresh
			// model, go through refreshGraphicsAuto.
			graphicsTypeComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					refreshGraphicsAuto();
				}
			});
		}
		return graphicsTypeComboBox;
	}

	/**
	 * This method initializes sampleCompareComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getSampleCompareComboBox() {
		if (sampleCompareComboBox == null) {
			sampleCompareComboBox = new JComboBox();
			sampleCompareComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					refreshGraphicsAuto();
				}
			});
		}
		return sampleCompareComboBox;
	}

	/**
	 * This method initializes transformTextField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTransformTextField() {
		if (transformTextField == null) {
			transformTextField = new JTextField();
			// Hidden and read-only; it still receives the transformation description in setConfig.
			transformTextField.setEditable(false);
			transformTextField.setVisible(false);
		}
		return transformTextField;
	}

	/**
	 * Hands the current widget state from getConfig to the test-value chooser, then pushes the
	 * returned details back through setConfig, which also reloads the config combo if the first
	 * test's id changed.
	 */
	protected void showChooseTestValuesPanel() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) FGPanel
				.showDetailPanel(this, getConfig(), new ChooseTestValuesPanel(
						getPersisterFactory(), false), "Testwerte wählen");
		setConfig(conf);
		refreshGraphicsAuto();
	}

	/**
	 * Same round trip as showChooseTestValuesPanel, for the value transformation, whose field is
	 * hidden in this panel.
	 */
	protected void showChooseValueTransformationPanel() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) FGPanel
				.showDetailPanel(this, getConfig(),
						new ValueTransformationPanel(getPersisterFactory()),
						"Werttransformation wählen");
		setConfig(conf);
		refreshGraphicsAuto();
	}

	/**
	 * Copies the details into every widget; config.tests must have a first entry, because
	 * selectSampleCompare and updateConfigsCombo both read tests.get(0).
	 */
	public void setConfig(GraphicsConfigDetails config) {
		super.setConfig(config);
		getTestValuesTextField()
				.setText(config.getTestValuesDescriptionShort());
		selectGraphicsType(config.graphicsType);
		selectSampleCompare(config);
		getTransformTextField().setText(
				config.getValueTransformationDescription());
		getLayoutTextField().setText(config.getLayoutDescription());
		// Runs last and reloads the stored configurations only when the first test's id differs
		// from currentConfigTestId.
		updateConfigsCombo(config);
	}

	/**
	 * Rebuilds the model each time with the three offered types; a type outside those three is
	 * appended only so the current value can still be shown and selected. Example: for
	 * spiderSingle the model has three entries; for any other type it has four, with that type
	 * selected.
	 */
	private void selectGraphicsType(GraphicsType graphicsType) {
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		comboModel.addElement(GraphicsType.graph);
		comboModel.addElement(GraphicsType.spiderOpenSingle);
		comboModel.addElement(GraphicsType.spiderSingle);
		if (graphicsType != GraphicsType.graph
				&& graphicsType != GraphicsType.spiderOpenSingle
				&& graphicsType != GraphicsType.spiderSingle)
			comboModel.addElement(graphicsType);
		getGraphicsTypeComboBox().setModel(comboModel);
		getGraphicsTypeComboBox().setSelectedItem(graphicsType);
	}

	/**
	 * The model lists noCompareSample first, then the current SampleCompare if it is neither
	 * noCompareSample nor specialNormValues, then the first test's data source names as plain
	 * objects. specialNormValues itself never appears. It is shown by selecting the name stored
	 * for the first test in sampleCompareNormValueNames, which setSampleCompare turns back into
	 * specialNormValues.
	 */
	private void selectSampleCompare(GraphicsConfigDetails config) {
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		comboModel.addElement(SampleCompare.noCompareSample);
		if (config.sampleCompare != SampleCompare.noCompareSample
				&& config.sampleCompare != SampleCompare.specialNormValues)
			comboModel.addElement(config.sampleCompare);
		List dataSourceNames = getPersisterFactory()
				.getSubtestNormValuePersister().retrieveDataSourceNames(
						config.tests.get(0));
		for (Object dataSource : dataSourceNames)
			comboModel.addElement(dataSource);
		getSampleCompareComboBox().setModel(comboModel);
		if (config.sampleCompare == SampleCompare.specialNormValues)
			getSampleCompareComboBox().setSelectedItem(
					config.sampleCompareNormValueNames.get(config.tests.get(0)));
		else
			getSampleCompareComboBox().setSelectedItem(config.sampleCompare);
	}

	/**
	 * The factory must be a PersisterFactory2 or null, otherwise the cast throws; with null the
	 * combo is left as it is.
	 */
	private void updateConfigsCombo(GraphicsConfigDetails config) {
		PersisterFactory2 pf = (PersisterFactory2) getPersisterFactory();
		if (pf != null) {
			long testId = config.tests.get(0).dbId;
			if (currentConfigTestId != testId) {
				// The id is recorded before loading, so the setConfig that updateConfigDisplay
				// runs for the first entry reaches this check with an equal id and stops rather
				// than reloading the list, as long as that configuration keeps the same first
				// test.
				currentConfigTestId = testId;
				GraphicsConfigPersister gcp = pf.getGraphicsConfigPersister();
				List<GraphicsConfig> gConfigs = gcp.retrieveAllOfTest(
						currentConfigTestId, false);
				FGPanel.setComboData(getConfigComboBox(), gConfigs);
				// An empty list leaves the details unchanged; otherwise the first stored
				// configuration is applied.
				if (!gConfigs.isEmpty()) {
					updateConfigDisplay(gConfigs.get(0));
				}
			}
		}
	}

	/**
	 * Widget changes funnel through here, and refreshGraphics runs only while autoRefresh is true.
	 */
	private void refreshGraphicsAuto() {
		if (autoRefresh)
			refreshGraphics();
	}

	/**
	 * Does nothing in this panel.
	 */
	private void refreshGraphics() {
	}

	/**
	 * This method initializes configComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getConfigComboBox() {
		if (configComboBox == null) {
			configComboBox = new JComboBox();
			// Each selection change delivers a DESELECTED event for the old entry and a SELECTED
			// event for the new one, both handled by configurationSelectionChanged.
			configComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					configurationSelectionChanged(e);
				}
			});
		}
		return configComboBox;
	}

	/**
	 * This method initializes saveConfigButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getSaveConfigButton() {
		// Labelled as new, yet saveConfig overwrites the selected entry when its name is kept.
		if (saveConfigButton == null) {
			saveConfigButton = new JButton();
			saveConfigButton.setText("Neu ...");
			saveConfigButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveConfig();
				}
			});
		}
		return saveConfigButton;
	}

	/**
	 * On deselect, the entry being left gets the current details and may be saved, except during
	 * removal; on select, the chosen entry is loaded from the persister and shown.
	 */
	protected void configurationSelectionChanged(ItemEvent e) {
		GraphicsConfig gc = (GraphicsConfig) e.getItem();
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			if (!removingConfig)
				updateConfigEntity(gc);
		} else
			updateConfigDisplay(gc);
	}

	/**
	 * Reloads the entity by dbId so the strings come from the persister rather than from the entry
	 * object held in the combo, then parses them into the current details.
	 */
	private void updateConfigDisplay(GraphicsConfig gc) {
		boolean autoRefreshOld = autoRefresh;
		// Refreshes are off while setConfig refills the widgets, so the item events from the type
		// and comparison combos do not refresh; a single refresh follows with the old setting
		// restored.
		autoRefresh = false;
		GraphicsConfigPersister gcp = getPersisterFactory()
				.getGraphicsConfigPersister();
		gc = gcp.retrieve(gc.dbId);
		GraphicsConfigDetails conf = getConfig();
		conf.setConfigFromString(getPersisterFactory(), gc.dbConfigString,
				gc.dbConfigAdditionalSettings);
		setConfig(conf);
		autoRefresh = autoRefreshOld;
		refreshGraphicsAuto();
	}

	/**
	 * Select the configuration, that has the configuration number given.
	 *
	 * @param configNo
	 *            the configuration number
	 */
	public void selectConfigNo(long configNo) {
		// Marks the selection as programmatic, so the previous entry's deselect event saves its
		// dirty changes without a prompt. If no entry has the number configNo, the selection stays
		// as it is.
		noConfirmForConfigChange = true;
		DefaultComboBoxModel m = (DefaultComboBoxModel) getConfigComboBox()
				.getModel();
		for (int n = 0; n < m.getSize(); n++) {
			GraphicsConfig config = (GraphicsConfig) m.getElementAt(n);
			if (config.dbConfigNo == configNo) {
				m.setSelectedItem(config);
				break;
			}
		}
		noConfirmForConfigChange = false;
	}

	/**
	 * Prompts for a name seeded with the selected entry's name, repeating while
	 * GraphicsMainPanel.otherConfigWithSameNameExists reports a clash; a null or empty answer
	 * saves nothing. Keeping the selected name overwrites that entry. Any other name creates a new
	 * GraphicsConfig for the first test, numbered by the persister's next free number, and adds it
	 * to the combo. Example: with 'Standard' selected, answering 'Kopie' adds a new entry, while
	 * answering 'Standard' rewrites the existing one.
	 */
	protected void saveConfig() {
		GraphicsConfig gc = (GraphicsConfig) getConfigComboBox()
				.getSelectedItem();
		String nameOfConfig;
		do {
			nameOfConfig = (String) JOptionPane.showInputDialog(this,
					"Name der Voreinstellung:", "Voreinstellung speichern",
					JOptionPane.QUESTION_MESSAGE, null, null, gc.dbConfigName);
		} while (GraphicsMainPanel.otherConfigWithSameNameExists(this,
				getConfigComboBox(), gc, nameOfConfig));
		if (nameOfConfig != null && !nameOfConfig.isEmpty()) {
			GraphicsConfigPersister gcp = getPersisterFactory()
					.getGraphicsConfigPersister();
			GraphicsConfigDetails conf = getConfig();
			if (!nameOfConfig.equals(gc.dbConfigName)) {
				Test test = conf.tests.get(0);
				gc = new GraphicsConfig();
				gc.dbConfigNo = gcp.getNextAvailableConfigNo(test);
				gc.dbConfigName = nameOfConfig;
				gc.dbTestId = test.dbId;
				getConfigComboBox().addItem(gc);
			}
			// Both strings come from getConfig, so they reflect the current combo selections.
			gc.setConfigString(conf.getConfigAsString());
			gc.dbConfigAdditionalSettings = conf.getAdditionalSettingsAsString();
			gcp.update(gc);
			// Selecting the saved entry fires a deselect for the previous entry when it differs,
			// which writes the current details into that entry too and may ask whether to save it.
			getConfigComboBox().setSelectedItem(gc);
		}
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
			removeConfigButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					removeConfig();
				}
			});
		}
		return removeConfigButton;
	}

	/**
	 * This method initializes renameConfigButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getRenameConfigButton() {
		if (renameConfigButton == null) {
			renameConfigButton = new JButton();
			renameConfigButton.setText("Umbenennen ...");
			renameConfigButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					renameConfig();
				}
			});
		}
		return renameConfigButton;
	}

	/**
	 * Needs a selected entry. The two built-in defaults are refused with an error message; any
	 * other entry is deleted only after the user confirms.
	 */
	protected void removeConfig() {
		GraphicsConfig gc = (GraphicsConfig) getConfigComboBox()
				.getSelectedItem();
		if (gc != null) {
			// configurations 1 and 2 are the built-in defaults
			if (gc.dbConfigNo == GraphicsConfig.CHART_BIPOLAR_DEFAULT_NO
					|| gc.dbConfigNo == GraphicsConfig.CHART_LINE_DEFAULT_NO)
				JOptionPane
						.showMessageDialog(
								this,
								"Die Standardkonfigurationen 1 und 2\nfür die Bipolare Darstellung und Verlaufskurve\nkönnen nicht gelöscht werden!",
								"Löschen nicht möglich",
								JOptionPane.ERROR_MESSAGE);
			else {
				int confirmDelete = JOptionPane.showConfirmDialog(this,
						"Wollen Sie die Konfiguration\n" + gc.dbConfigName
								+ "\nwirklich löschen?", "Löschen bestätigen",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (confirmDelete == JOptionPane.YES_OPTION) {
					GraphicsConfigPersister gcp = pf
							.getGraphicsConfigPersister();
					// The entity is deleted in the persister before it leaves the combo.
					// removingConfig is set around removeItem so the resulting deselect does not
					// update the deleted row, and the finally block resets it even if removal
					// throws.
					gcp.delete(gc);
					removingConfig = true;
					try {
						getConfigComboBox().removeItem(gc);
					} finally {
						removingConfig = false;
					}
					// Ends on the first remaining entry; any SELECTED event this fires loads that
					// entry through updateConfigDisplay.
					getConfigComboBox().setSelectedIndex(0);
				}
			}
		}
	}

	/**
	 * Same prompt loop as saveConfig, but the selected entity keeps its number and only its name
	 * changes, after which repaint makes the combo redraw the entry. A null or empty answer leaves
	 * the entity unchanged.
	 */
	protected void renameConfig() {
		GraphicsConfig gc = (GraphicsConfig) getConfigComboBox()
				.getSelectedItem();
		if (gc != null) {
			String name;
			do {
				name = (String) JOptionPane.showInputDialog(this,
						"Legen Sie den neuen Namen für die Konfiguration fest:",
						"Konfiguration umbenennen",
						JOptionPane.QUESTION_MESSAGE, null, null,
						gc.dbConfigName);
			} while (otherConfigWithSameNameExists(gc, name));
			if (name != null && !name.isEmpty()) {
				gc.dbConfigName = name;
				GraphicsConfigPersister gcp = pf.getGraphicsConfigPersister();
				gcp.update(gc);
				getConfigComboBox().repaint();
			}
		}
	}

	/**
	 * Applies the shared GraphicsMainPanel check to this panel's config combo.
	 */
	private boolean otherConfigWithSameNameExists(GraphicsConfig gc,
			String name) {
		return GraphicsMainPanel.otherConfigWithSameNameExists(this,
				getConfigComboBox(), gc, name);
	}

	/**
	 * Before the inherited validation, the selected stored configuration receives the current
	 * details and is saved if dirty, with a prompt unless noConfirmForConfigChange is set.
	 */
	@Override
	public String checkValuesValid() {
		GraphicsConfig gc = (GraphicsConfig) getConfigComboBox()
				.getSelectedItem();
		updateConfigEntity(gc);
		return super.checkValuesValid();
	}

	/**
	 * isDirty is read right after refreshConfigEntity, so it judges the entity as overwritten with
	 * the current details; a no answer leaves the persister untouched, but the entity object keeps
	 * the new strings.
	 */
	private void updateConfigEntity(GraphicsConfig gc) {
		refreshConfigEntity(gc);
		if (gc.isDirty())
			if (noConfirmForConfigChange
					|| JOptionPane
							.showConfirmDialog(this,
									"Soll die geänderte Konfiguration gespeichert werden?",
									"Speichern bestätigen",
									JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				pf.getGraphicsConfigPersister().update(gc);
			}
	}

	/**
	 * Copies the current details, read from the widgets by getConfig, into the entity and clears
	 * dbSupplierOnlyConfig, so every entry written here carries false in that field.
	 */
	private void refreshConfigEntity(GraphicsConfig gc) {
		GraphicsConfigDetails conf = getConfig();
		gc.dbConfigString = conf.getConfigAsString();
		gc.dbConfigAdditionalSettings = conf.getAdditionalSettingsAsString();
		gc.dbSupplierOnlyConfig = false;
	}

	/**
	 * Takes the details object from FGPanel and overwrites its graphics type and comparison sample
	 * from the combos, so callers get the widget state rather than only what setConfig last
	 * stored.
	 */
	@Override
	public GraphicsConfigDetails getConfig() {
		GraphicsConfigDetails config = (GraphicsConfigDetails) super
				.getConfig();
		config.graphicsType = (GraphicsType) getGraphicsTypeComboBox()
				.getSelectedItem();
		setSampleCompare(config);
		return config;
	}

	/**
	 * A SampleCompare item is stored directly. A String item is a data source name, stored as
	 * specialNormValues with the name kept under the first test. Any other value, such as null
	 * when nothing is selected, leaves the config unchanged.
	 */
	private void setSampleCompare(GraphicsConfigDetails config) {
		Object sc = getSampleCompareComboBox().getSelectedItem();
		if (sc instanceof SampleCompare)
			config.sampleCompare = (SampleCompare) sc;
		else if (sc instanceof String) {
			config.sampleCompare = SampleCompare.specialNormValues;
			config.sampleCompareNormValueNames.put(config.tests.get(0),
					(String) sc);
		}
	}

	/**
	 * This method initializes layoutTextField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getLayoutTextField() {
		if (layoutTextField == null) {
			layoutTextField = new JTextField();
			// Read-only like the test values field; a click opens the layout dialog, the same as
			// the button beside it.
			layoutTextField.setEditable(false);
			layoutTextField.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					showGraphicsLayoutPanel();
				}
			});
		}
		return layoutTextField;
	}

	/**
	 * This method initializes layoutSelectButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getLayoutSelectButton() {
		if (layoutSelectButton == null) {
			layoutSelectButton = new JButton();
			layoutSelectButton.setText("Wählen ...");
			layoutSelectButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showGraphicsLayoutPanel();
				}
			});
		}
		return layoutSelectButton;
	}

	/**
	 * Same round trip as the other detail dialogs: the layout panel edits the current details, and
	 * its result is pushed back through setConfig.
	 */
	protected void showGraphicsLayoutPanel() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) FGPanel
				.showDetailPanel(this, getConfig(),
						new GraphicsLayoutPanel(getPersisterFactory()),
						"Layout festlegen");
		setConfig(conf);
		refreshGraphicsAuto();
	}
}

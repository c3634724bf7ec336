/*
 * Swing panel for choosing the comparison sample: none, all patients, patients with the same
 * diagnosis, patients of this therapist, or a special norm sample picked from a combo box.
 * setConfig copies a GraphicsConfigDetails into the controls and, when exactly one test is
 * configured, asks the persister for that test's norm data source names. getConfig reads the
 * selection back into the configuration from the superclass. The constructor builds every control
 * through initialize, and setConfig uses the fields directly, so it relies on that having happened
 * first.
 */
package draratec.graphics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.SampleCompare;

import persister.PersisterFactory;

public class CompareSample extends FGPanel {

	private JLabel compareSampleHeadline = null;
	private JRadioButton allPatientsRadioButton = null;
	private JRadioButton allPatientsWithSameDiagnosisRadioButton = null;
	private JRadioButton allPatientsOfThisTherapistRadioButton = null;
	/**
	 * One group for all five radio buttons, so selecting one clears the others; each lazy getter
	 * adds its button exactly once, when it creates it.
	 */
	private ButtonGroup sampleButtonGroup = new ButtonGroup();
	private JRadioButton noCompareSampleRadioButton = null;
	private JRadioButton normValuesRadioButton = null;
	/**
	 * Lists the norm data source names for the single selected test; setConfig empties and refills
	 * it on every call.
	 */
	private JComboBox normValueComboBox = null;
	
	public CompareSample(PersisterFactory persisterFactory) {
		super(persisterFactory);
		initialize();
	}

	/**
	 * Single-column GridBag layout with rows 0 to 6: headline, no sample, all patients, same
	 * diagnosis, same therapist, norm-values button, then the combo. The constraint variables are
	 * numbered out of row order, so go by their gridy values when moving controls.
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.gridy = 6;
		gridBagConstraints21.weightx = 1.0;
		// The combo fills its row horizontally and is indented 22 pixels on the left, so it sits
		// under its radio button.
		gridBagConstraints21.insets = new Insets(2, 22, 5, 5);
		gridBagConstraints21.gridx = 0;
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.fill = GridBagConstraints.NONE;
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.gridy = 5;
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		gridBagConstraints11.gridy = 1;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridy = 4;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridy = 3;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridy = 2;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridy = 0;
		compareSampleHeadline = new JLabel();
		compareSampleHeadline.setText("Vergleichsstichprobe");
		this.setLayout(new GridBagLayout());
		this.setSize(300, 200);
		this.add(compareSampleHeadline, gridBagConstraints);
		this.add(getAllPatientsRadioButton(), gridBagConstraints1);
		this.add(getAllPatientsWithSameDiagnosisRadioButton(), gridBagConstraints2);
		this.add(getAllPatientsOfThisTherapistRadioButton(), gridBagConstraints3);
		// Created after the other three sample buttons but placed in row 1, directly under the
		// headline.
		this.add(getNoCompareSampleRadioButton(), gridBagConstraints11);
		this.add(getNormValuesRadioButton(), gridBagConstraints12);
		this.add(getNormValueComboBox(), gridBagConstraints21);
	}

	/**
	 * Lazily created; its label is the matching SampleCompare constant's text, and it is
	 * non-opaque so the panel background shows through.
	 */
	private JRadioButton getAllPatientsRadioButton() {
		if (allPatientsRadioButton == null) {
			allPatientsRadioButton = new JRadioButton();
			allPatientsRadioButton.setText(SampleCompare.allPatients.toString());
			allPatientsRadioButton.setOpaque(false);
			sampleButtonGroup.add(allPatientsRadioButton);
		}
		return allPatientsRadioButton;
	}

	private JRadioButton getAllPatientsWithSameDiagnosisRadioButton() {
		if (allPatientsWithSameDiagnosisRadioButton == null) {
			allPatientsWithSameDiagnosisRadioButton = new JRadioButton();
			allPatientsWithSameDiagnosisRadioButton.setText(SampleCompare.allPatientsWithSameDiagnosis.toString());
			allPatientsWithSameDiagnosisRadioButton.setOpaque(false);
			sampleButtonGroup.add(allPatientsWithSameDiagnosisRadioButton);
		}
		return allPatientsWithSameDiagnosisRadioButton;
	}

	private JRadioButton getAllPatientsOfThisTherapistRadioButton() {
		if (allPatientsOfThisTherapistRadioButton == null) {
			allPatientsOfThisTherapistRadioButton = new JRadioButton();
			allPatientsOfThisTherapistRadioButton.setText(SampleCompare.allPatientsOfThisTherapist.toString());
			allPatientsOfThisTherapistRadioButton.setOpaque(false);
			sampleButtonGroup.add(allPatientsOfThisTherapistRadioButton);
		}
		return allPatientsOfThisTherapistRadioButton;
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		GraphicsConfigDetails conf = (GraphicsConfigDetails)config;
		if (conf.sampleCompare==SampleCompare.noCompareSample) {
			noCompareSampleRadioButton.setSelected(true);
		}
		if (conf.sampleCompare==SampleCompare.allPatients) {
			allPatientsRadioButton.setSelected(true);
		}
		if (conf.sampleCompare==SampleCompare.allPatientsWithSameDiagnosis) {
			allPatientsWithSameDiagnosisRadioButton.setSelected(true);
		}
		if (conf.sampleCompare==SampleCompare.allPatientsOfThisTherapist) {
			allPatientsOfThisTherapistRadioButton.setSelected(true);
		}
		((DefaultComboBoxModel)normValueComboBox.getModel()).removeAllElements();
		// Special norm values are offered only when exactly one test is configured. For that test
		// the persister's data source names fill the combo, and an empty result disables both the
		// button and the combo and explains why in the tooltip.
		if (conf.tests.size()==1) {
			List l = getPersisterFactory().getSubtestNormValuePersister().retrieveDataSourceNames(conf.tests.get(0));        		 
			for (Object dataSource : l) {
				normValueComboBox.addItem(dataSource);
			}
		    if (l.isEmpty()) {
		    	normValuesRadioButton.setEnabled(false);
		    	normValuesRadioButton.setToolTipText("Es liegen f\u00fcr den gew\u00e4hlten Test keine speziellen Normstichproben vor."); 
		    	normValueComboBox.setEnabled(false);
		    } else {
		    	normValuesRadioButton.setEnabled(true);
		    	normValuesRadioButton.setToolTipText("");
		    	normValueComboBox.setEnabled(true);
		    }
        } else {
        	normValuesRadioButton.setEnabled(false);
        	normValuesRadioButton.setToolTipText("Auswahl nur m\u00f6glich, wenn genau ein Test gew\u00e4hlt ist.");
        	normValueComboBox.setEnabled(false);
        }
		// The stored source is looked up by the single test. With zero or several tests the saved
		// choice cannot be shown, so the panel falls back to the no-sample button. A null lookup
		// leaves the combo at its first entry.
		if (conf.sampleCompare==SampleCompare.specialNormValues) {
			normValuesRadioButton.setSelected(true);
			if (conf.tests.size()==1) {
				String selectedSource = conf.sampleCompareNormValueNames.get(conf.tests.get(0));
				if (selectedSource!=null) {
					normValueComboBox.setSelectedItem(selectedSource);
				}
			} else {
				noCompareSampleRadioButton.setSelected(true);
			}
		}
	}

	@Override
	public CommonConfigDetails getConfig() {
		GraphicsConfigDetails conf =  (GraphicsConfigDetails)super.getConfig();
		if (this.getNoCompareSampleRadioButton().isSelected()) {
			conf.sampleCompare = SampleCompare.noCompareSample; 
		}
		if (this.getAllPatientsRadioButton().isSelected()) {
			conf.sampleCompare = SampleCompare.allPatients; 
		}
		if (this.getAllPatientsWithSameDiagnosisRadioButton().isSelected()) {
			conf.sampleCompare = SampleCompare.allPatientsWithSameDiagnosis; 
		}
		if (this.getAllPatientsOfThisTherapistRadioButton().isSelected()) {
			conf.sampleCompare = SampleCompare.allPatientsOfThisTherapist; 
		}
		if (this.getNormValuesRadioButton().isSelected()) {
			conf.sampleCompare = SampleCompare.specialNormValues;
			// The chosen source is stored under the first test; setConfig enables this option only
			// when exactly one test is configured.
			conf.sampleCompareNormValueNames.put(conf.tests.get(0), (String)this.getNormValueComboBox().getSelectedItem());
		}
		return conf;
	}

	

	private JRadioButton getNoCompareSampleRadioButton() {
		if (noCompareSampleRadioButton == null) {
			noCompareSampleRadioButton = new JRadioButton();
			noCompareSampleRadioButton.setText(SampleCompare.noCompareSample.toString());
			noCompareSampleRadioButton.setOpaque(false);
			sampleButtonGroup.add(noCompareSampleRadioButton);
		}
		return noCompareSampleRadioButton;
	}

	private JRadioButton getNormValuesRadioButton() {
		if (normValuesRadioButton == null) {
			normValuesRadioButton = new JRadioButton();
			// Same label as the SampleCompare constant, plus a note that it applies only to
			// subtests, ending in a colon that leads into the combo below.
			normValuesRadioButton.setText(SampleCompare.specialNormValues.toString()+" (nur bei Subtests):");
			normValuesRadioButton.setOpaque(false);
			sampleButtonGroup.add(normValuesRadioButton);
		}
		return normValuesRadioButton;
	}

	private JComboBox getNormValueComboBox() {
		if (normValueComboBox == null) {
			normValueComboBox = new JComboBox();
			// Focusing the combo selects the norm-values button, so picking a source also picks
			// that option; by the time focus events arrive, initialize has created the button.
			normValueComboBox.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					normValuesRadioButton.setSelected(true);
				}
			});
		}
		return normValueComboBox;
	}
}

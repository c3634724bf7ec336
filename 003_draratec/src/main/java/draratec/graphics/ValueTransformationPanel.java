/*
 * Builds a Swing panel where the user turns on at most one of two value transformations: z-values
 * against a calibration sample, or an effect size relative to the first test administration. For
 * these, the user also picks the comparison sample and the effect direction. Controls are created
 * lazily by their getters and laid out once in getZValuePanel. The listeners on the two check
 * boxes keep the boxes exclusive and call refreshCompareSampleStatesAndSelection to enable the
 * dependent buttons. setConfig copies a GraphicsConfigDetails into the controls and loads norm
 * value names when exactly one test is chosen; getConfig writes the control states back into the
 * superclass config.
 */
package draratec.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.SampleCompare;

import persister.PersisterFactory;

/**
 * Panel, in dem die Wert-Transformationen (z-Werte, Effektstärke) selektiert werden.
 */
public class ValueTransformationPanel extends FGPanel {
  /**
   * Holds the four comparison sample buttons so at most one is selected. Its getSelection stays
   * null until one is chosen, and the refresh uses that to pick a default.
   */
  private ButtonGroup transformCompareSampleBG = new ButtonGroup();
  /**
   * After setConfig, exactly one of the two direction buttons in this group is selected.
   */
  private ButtonGroup effectStrengthDirectionBG = new ButtonGroup();

  /**
   * The listener on this box clears the effect size box whenever this box becomes selected.
   */
  private JCheckBox zWertCheckBox = null;
  private JRadioButton allPatientsRadioButton = null;
  private JRadioButton allPatientsWithSameDiagnosisRadioButton = null;
  private JRadioButton allPatientsOfThisTherapistRadioButton = null;
  private JRadioButton normValuesRadioButton = null;
  private JComboBox normValueComboBox = null;
  private JPanel zValuePanel = null;
  private JCheckBox effectStrengthTransformCheckBox = null;
  private JLabel transformCompareSampleLabel = null;
  private JLabel transformInfoLabel = null;
  private JRadioButton effectPostMinusPreRadioButton = null;
  private JRadioButton effectPreMinusPostRadioButton = null;


  public ValueTransformationPanel(PersisterFactory persisterFactory) {
    super(persisterFactory);
    // initialize must run before initBG. initBG reads the four sample button fields directly, and
    // those fields are only created when initialize builds the z-value panel through their
    // getters.
    initialize();
    initBG();
  }


  /**
   * The sample buttons are read from their fields, which is why this depends on initialize. The
   * direction buttons go through their getters.
   */
  private void initBG() {
    transformCompareSampleBG.add(allPatientsRadioButton);
    transformCompareSampleBG.add(allPatientsWithSameDiagnosisRadioButton);
    transformCompareSampleBG.add(allPatientsOfThisTherapistRadioButton);
    transformCompareSampleBG.add(normValuesRadioButton);
    effectStrengthDirectionBG.add(getEffectPostMinusPreRadioButton());
    effectStrengthDirectionBG.add(getEffectPreMinusPostRadioButton());
  }


  /**
   * Puts the titled z-value panel at column 1, row 0. Building that panel creates every other
   * control of this class.
   */
  private void initialize() {
    GridBagConstraints zValuePanelConstr = new GridBagConstraints();
    zValuePanelConstr.gridx = 1;
    zValuePanelConstr.gridheight = 1;
    zValuePanelConstr.fill = java.awt.GridBagConstraints.BOTH;
    zValuePanelConstr.gridy = 0;
    this.setLayout(new GridBagLayout());
    this.setName("");
    this.setSize(new Dimension(677, 321));
    this.add(getZValuePanel(), zValuePanelConstr);
  }


  private JCheckBox getZWertCheckBox() {
    if (zWertCheckBox == null) {
      zWertCheckBox = new JCheckBox();
      zWertCheckBox.setText("z-Wert-Berechnung in Bezug zu Eichstichprobe");
      zWertCheckBox.setOpaque(false);
	      // Clearing the other box fires that box's listener with DESELECTED, so one click runs
	      // the refresh twice. A plain deselect only refreshes, which disables the dependent
	      // buttons once both boxes are off.
	      zWertCheckBox.addItemListener(new java.awt.event.ItemListener() {
	        public void itemStateChanged(java.awt.event.ItemEvent e) {
	          if (e.getStateChange() == ItemEvent.SELECTED) {
	          	getEffectStrengthTransformCheckBox().setSelected(false);
	          }
	          
	          refreshCompareSampleStatesAndSelection();
	        }
	      });
    }
    return zWertCheckBox;
  }

  
  /**
   * Sample buttons are enabled when either box is checked; direction buttons only when the effect
   * size box is checked. Example: z-value checked, effect size unchecked gives enabled sample
   * buttons and disabled direction buttons.
   */
  private void refreshCompareSampleStatesAndSelection() {
    if (!getZWertCheckBox().isSelected() && !getEffectStrengthTransformCheckBox().isSelected()) {
      this.setEnabled4TransformCompareButtons(false);
    }
    else {
      this.setEnabled4TransformCompareButtons(true);
      // ggf. Vorgabe machen:
      if (transformCompareSampleBG.getSelection() == null) {
        // The default applies only when no sample is chosen yet, so an earlier choice survives
        // unchecking and rechecking a box.
        getAllPatientsRadioButton().setSelected(true);
      }
    }

    if (getEffectStrengthTransformCheckBox().isSelected()) {
      setEnabled4EffectStrengthDirectionButtons(true);
    }
    else {
      setEnabled4EffectStrengthDirectionButtons(false);
    }
  }
  
  
  private void setEnabled4EffectStrengthDirectionButtons(boolean b) {
    getEffectPostMinusPreRadioButton().setEnabled(b);
    getEffectPreMinusPostRadioButton().setEnabled(b);
  }
  
  
  /**
   * Sets all sample buttons and the combo together. Then, whenever the combo has no entries, it
   * forces the norm value button and the combo to disabled. Since setConfig empties the combo
   * unless exactly one test is chosen, norm values can be enabled here only for a single test with
   * at least one name.
   */
  private void setEnabled4TransformCompareButtons(boolean b) {
    getAllPatientsRadioButton().setEnabled(b);
    getAllPatientsWithSameDiagnosisRadioButton().setEnabled(b);
    getAllPatientsOfThisTherapistRadioButton().setEnabled(b);
    getNormValuesRadioButton().setEnabled(b);
    getNormValueComboBox().setEnabled(b);
    
    if (getNormValueComboBox().getModel().getSize() == 0) {
      getNormValuesRadioButton().setEnabled(false);
      getNormValueComboBox().setEnabled(false);
    }
  }


  private JRadioButton getAllPatientsRadioButton() {
    if (allPatientsRadioButton == null) {
      allPatientsRadioButton = new JRadioButton();
			// The label is the SampleCompare constant's text; the same constants map buttons to
			// config values in setConfig and getConfig.
			allPatientsRadioButton.setText(SampleCompare.allPatients.toString());
			allPatientsRadioButton.setOpaque(false);
    }
    return allPatientsRadioButton;
  }


  private JRadioButton getAllPatientsWithSameDiagnosisRadioButton() {
    if (allPatientsWithSameDiagnosisRadioButton == null) {
      allPatientsWithSameDiagnosisRadioButton = new JRadioButton();
			allPatientsWithSameDiagnosisRadioButton.setText(SampleCompare.allPatientsWithSameDiagnosis.toString());
			allPatientsWithSameDiagnosisRadioButton.setOpaque(false);
    }
    return allPatientsWithSameDiagnosisRadioButton;
  }


  private JRadioButton getAllPatientsOfThisTherapistRadioButton() {
    if (allPatientsOfThisTherapistRadioButton == null) {
      allPatientsOfThisTherapistRadioButton = new JRadioButton();
			allPatientsOfThisTherapistRadioButton.setText(SampleCompare.allPatientsOfThisTherapist.toString());
			allPatientsOfThisTherapistRadioButton.setOpaque(false);
    }
    return allPatientsOfThisTherapistRadioButton;
  }


  private JRadioButton getNormValuesRadioButton() {
    if (normValuesRadioButton == null) {
      normValuesRadioButton = new JRadioButton();
			normValuesRadioButton.setText(SampleCompare.specialNormValues.toString() + " (nur bei Subtests):");
			normValuesRadioButton.setOpaque(false);
			// Starts disabled and is enabled only through setEnabled4TransformCompareButtons or
			// setConfig.
			normValuesRadioButton.setEnabled(false);
    }
    return normValuesRadioButton;
  }


  private JComboBox getNormValueComboBox() {
    if (normValueComboBox == null) {
      // Uses the default model, which setConfig casts to DefaultComboBoxModel to clear it before
      // loading norm value names.
      normValueComboBox = new JComboBox();
      normValueComboBox.setEnabled(false);
    }
    return normValueComboBox;
  }


  private JPanel getZValuePanel() {
    if (zValuePanel == null) {
      // Lays out all controls in a single column by gridy. Row 0 holds the info label, rows 1 and
      // 2 the check boxes, and rows 3 and 4 the direction buttons. Row 5 holds the sample label,
      // rows 6 to 9 the sample buttons and row 10 the combo.
      GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 0;
      gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
      // The left inset of 17 indents the two direction buttons below the effect size box.
      gridBagConstraints8.insets = new Insets(0, 17, 0, 0);
      gridBagConstraints8.gridy = 4;
      GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
      gridBagConstraints71.gridx = 0;
      gridBagConstraints71.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints71.insets = new Insets(0, 17, 0, 0);
      gridBagConstraints71.gridy = 3;
      GridBagConstraints gridBagConstraints614 = new GridBagConstraints();
      gridBagConstraints614.gridx = 0;
      gridBagConstraints614.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints614.insets = new Insets(3, 5, 10, 5);
      gridBagConstraints614.gridy = 0;
      transformInfoLabel = new JLabel();
      transformInfoLabel.setText("<html><i>Die hier gewählten Wert-Transformationen werden für alle dargestellten Werte durchgeführt, einschließlich der evtl. dargestellten Vergleichsstichprobe.</i></html>");
      GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
      gridBagConstraints51.gridx = 0;
      gridBagConstraints51.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints51.insets = new Insets(11, 0, 0, 0);
      gridBagConstraints51.gridy = 5;
      transformCompareSampleLabel = new JLabel();
      transformCompareSampleLabel.setText("Eichstichprobe für Transformation:");
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints4.gridy = 2;
      GridBagConstraints normValueComboBoxConstr = new GridBagConstraints();
      normValueComboBoxConstr.fill = java.awt.GridBagConstraints.HORIZONTAL;
      normValueComboBoxConstr.gridx = 0;
      normValueComboBoxConstr.gridy = 10;
      normValueComboBoxConstr.weightx = 0;
      // Only the combo's cell has nonzero weighty, so all spare height goes to row 10. The NORTH
      // anchor keeps the combo directly under the norm value button and the rows above packed at
      // the top.
      normValueComboBoxConstr.weighty = 1;
      normValueComboBoxConstr.anchor = java.awt.GridBagConstraints.NORTH;
      normValueComboBoxConstr.insets = new Insets(0, 22, 0, 0);
      GridBagConstraints normValuesRadioButtonConstr = new GridBagConstraints();
      normValuesRadioButtonConstr.fill = java.awt.GridBagConstraints.HORIZONTAL;
      normValuesRadioButtonConstr.gridx = 0;
      normValuesRadioButtonConstr.gridy = 9;
      normValuesRadioButtonConstr.insets = new Insets(0, 0, 0, 0);
      GridBagConstraints allPatientsOfTherapistConstr = new GridBagConstraints();
      allPatientsOfTherapistConstr.fill = java.awt.GridBagConstraints.HORIZONTAL;
      allPatientsOfTherapistConstr.gridx = 0;
      allPatientsOfTherapistConstr.gridy = 8;
      allPatientsOfTherapistConstr.insets = new Insets(0, 0, 0, 0);
      GridBagConstraints sameDiagnosisConstr = new GridBagConstraints();
      sameDiagnosisConstr.fill = java.awt.GridBagConstraints.HORIZONTAL;
      sameDiagnosisConstr.gridx = 0;
      sameDiagnosisConstr.gridy = 7;
      sameDiagnosisConstr.insets = new Insets(0, 0, 0, 0);
      GridBagConstraints allPatientsConstr = new GridBagConstraints();
      allPatientsConstr.fill = java.awt.GridBagConstraints.HORIZONTAL;
      allPatientsConstr.gridx = 0;
      allPatientsConstr.gridy = 6;
      allPatientsConstr.insets = new Insets(0, 0, 0, 0);
      GridBagConstraints zWertCheckBoxConstr = new GridBagConstraints();
      zWertCheckBoxConstr.insets = new Insets(0, 0, 0, 0);
      zWertCheckBoxConstr.gridy = 1;
      zWertCheckBoxConstr.fill = java.awt.GridBagConstraints.HORIZONTAL;
      // As the first control added in row 1, the box still
      // lands in column 0.
      zWertCheckBoxConstr.gridx = java.awt.GridBagConstraints.RELATIVE;
      zValuePanel = new JPanel();
      zValuePanel.setLayout(new GridBagLayout());
      zValuePanel.setBorder(BorderFactory.createTitledBorder(null, "Wert-Transformation", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      // Calling the check box getters here registers their listeners, so the setSelected calls in
      // setConfig trigger them.
      zValuePanel.add(getZWertCheckBox(), zWertCheckBoxConstr);
      zValuePanel.add(getAllPatientsRadioButton(), allPatientsConstr);
      zValuePanel.add(getAllPatientsWithSameDiagnosisRadioButton(), sameDiagnosisConstr);
      zValuePanel.add(getAllPatientsOfThisTherapistRadioButton(), allPatientsOfTherapistConstr);
      zValuePanel.add(getNormValuesRadioButton(), normValuesRadioButtonConstr);
      zValuePanel.add(getNormValueComboBox(), normValueComboBoxConstr);
      zValuePanel.add(getEffectStrengthTransformCheckBox(), gridBagConstraints4);
      zValuePanel.add(transformCompareSampleLabel, gridBagConstraints51);
      zValuePanel.add(transformInfoLabel, gridBagConstraints614);
      zValuePanel.add(getEffectPostMinusPreRadioButton(), gridBagConstraints71);
      zValuePanel.add(getEffectPreMinusPostRadioButton(), gridBagConstraints8);
    }
    return zValuePanel;
  }


  private JCheckBox getEffectStrengthTransformCheckBox() {
    if (effectStrengthTransformCheckBox == null) {
      effectStrengthTransformCheckBox = new JCheckBox();
      effectStrengthTransformCheckBox.setText("Effektstärke in Vergleich zur Prä-Messung (1. Testgabe)");
      effectStrengthTransformCheckBox.setOpaque(false);
      effectStrengthTransformCheckBox.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent e) {
          if (e.getStateChange() == ItemEvent.SELECTED) {
          	getZWertCheckBox().setSelected(false);
          }
          
          refreshCompareSampleStatesAndSelection();
        }
      });
    }
    return effectStrengthTransformCheckBox;
  }


  public void setConfig(CommonConfigDetails cd) {
  	// The superclass receives the config even when it is null; the controls are then left
  	// unchanged.
  	super.setConfig(cd);

  	if (cd == null) {
  		return;
  	}

  	GraphicsConfigDetails gcd = (GraphicsConfigDetails) cd;

    // Order matters, because setSelected fires the listeners when the state changes. With
    // zTransformationEnabled=true and effectStrengthEnabled=true, the effect size box is set
    // second and clears the z-value box, leaving only effect size checked.
    getZWertCheckBox().setSelected(gcd.zTransformationEnabled);
    getEffectStrengthTransformCheckBox().setSelected(gcd.effectStrengthEnabled);
    // Swing ignores deselecting a button inside a ButtonGroup, so only the call passing true takes
    // effect and selects the matching direction.
    getEffectPostMinusPreRadioButton().setSelected(gcd.effectStrengthPostMinusPre);
    getEffectPreMinusPostRadioButton().setSelected(!gcd.effectStrengthPostMinusPre);
    
    switch (gcd.transformSample) {
      case allPatients:
        getAllPatientsRadioButton().setSelected(true);
        break;
  
      case allPatientsWithSameDiagnosis:
        getAllPatientsWithSameDiagnosisRadioButton().setSelected(true);
        break;
  
      case allPatientsOfThisTherapist:
        getAllPatientsOfThisTherapistRadioButton().setSelected(true);
        break;
  
      case specialNormValues:
        getNormValuesRadioButton().setSelected(true);
        break;
        
      // An unmatched value leaves the current sample selection as it was.
      default:
        break;
    }

    ((DefaultComboBoxModel) normValueComboBox.getModel()).removeAllElements();

    // The combo was just emptied, so it stays empty for zero or several tests. For exactly one
    // test it is refilled with the names the subtest norm value persister returns for that test.
    if (gcd.tests.size() == 1) {
      List dsns = getPersisterFactory().getSubtestNormValuePersister().retrieveDataSourceNames(gcd.tests.get(0));

      Iterator itNV = dsns.iterator();  
      while (itNV.hasNext()) {
        // Adding to an empty model selects the first name, which stays as the default when no
        // stored choice matches.
        normValueComboBox.addItem(itNV.next());
      }


      // normwert-Vorauswahl:
      String vorauswahl = gcd.transformNormValueNames.get(gcd.tests.get(0));
      // The stored name is looked up by test. On a non-editable combo, a name not in the list
      // leaves the current selection unchanged.
      if (vorauswahl != null) {
        normValueComboBox.setSelectedItem(vorauswahl);
      }

      // The refresh at the end recomputes these enabled states from the check boxes and the combo
      // size; only the tooltip stays as set here.
      normValuesRadioButton.setEnabled(true);
      normValuesRadioButton.setToolTipText("");
      normValueComboBox.setEnabled(true);
    }
    else {
      normValuesRadioButton.setEnabled(false);
      normValuesRadioButton.setToolTipText("Auswahl nur möglich, wenn genau ein Test gewählt ist.");
      normValueComboBox.setEnabled(false);
    }

    // Runs after every selection is restored, so the enabled states and the default sample reflect
    // the loaded config.
    refreshCompareSampleStatesAndSelection();
  }


  public CommonConfigDetails getConfig() {
  	// Starts from the superclass config and overwrites the transformation fields. The direction
  	// flag is written even when effect size is off.
  	GraphicsConfigDetails gcd = (GraphicsConfigDetails) super.getConfig();

  	gcd.zTransformationEnabled = getZWertCheckBox().isSelected();
  	gcd.effectStrengthEnabled = getEffectStrengthTransformCheckBox().isSelected();
  	gcd.effectStrengthPostMinusPre = getEffectPostMinusPreRadioButton().isSelected();

  	// If neither transformation is on, transformSample keeps the value the superclass config
  	// holds.
  	if (gcd.zTransformationEnabled || gcd.effectStrengthEnabled) {
  		if (getAllPatientsRadioButton().isSelected()) {
  			gcd.transformSample = SampleCompare.allPatients;
  		}
  		else if (getAllPatientsWithSameDiagnosisRadioButton().isSelected()) {
  			gcd.transformSample = SampleCompare.allPatientsWithSameDiagnosis;
  		}
  		else if (getAllPatientsOfThisTherapistRadioButton().isSelected()) {
  			gcd.transformSample = SampleCompare.allPatientsOfThisTherapist;
  		}
  		else if (getNormValuesRadioButton().isSelected()) {
  			gcd.transformSample = SampleCompare.specialNormValues;
  			// Stores the chosen name under the first test, matching the lookup key in setConfig.
  			gcd.transformNormValueNames.put(gcd.tests.get(0), (String) getNormValueComboBox().getSelectedItem());
  		}
  		else {
  			// Falls back to all patients when no sample button in the group is selected.
  			gcd.transformSample = SampleCompare.allPatients;
  		}
  	}

  	return gcd;
  }


	/**
	 * Direction buttons are grouped in initBG and enabled only while the effect size box is
	 * checked.
	 */
	private JRadioButton getEffectPostMinusPreRadioButton() {
		if (effectPostMinusPreRadioButton == null) {
			effectPostMinusPreRadioButton = new JRadioButton();
			effectPostMinusPreRadioButton.setText("Höherer Testwert steht für (Post-Prä)/SD(Prä)");
			effectPostMinusPreRadioButton.setOpaque(false);
		}
		return effectPostMinusPreRadioButton;
	}


	private JRadioButton getEffectPreMinusPostRadioButton() {
		if (effectPreMinusPostRadioButton == null) {
			effectPreMinusPostRadioButton = new JRadioButton();
			effectPreMinusPostRadioButton.setText("Höherer Testwert steht für (Prä-Post)/SD(Prä)");
			effectPreMinusPostRadioButton.setOpaque(false);
		}
		return effectPreMinusPostRadioButton;
	}
}

/*
 * Swing panel, laid out with GridBagLayout, whose check boxes pick the patient, therapist and
 * therapy attributes that go into the raw-data output. setConfig copies the category list of a
 * ResearchConfigDetails onto the boxes, and getConfig writes the ticked boxes back into that list
 * in a fixed order. The diagnosis box has a read-only text area and a button beside it; both open
 * a SelectPitAndKindPanel for choosing points in time and diagnosis kinds, and setConfig shows the
 * stored choice in the text area. getNewVariables first calls getConfig and then turns each
 * selected category into Variable objects, expanding the diagnosis category into many
 * per-diagnosis variables. Each check box, the text area, scroll pane and button is built lazily
 * by its own getter, so the getters work in any call order.
 */
package draratec.research;

import entity.AnswerScalePoint;
import entity.PIT;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.CountType;
import draratec.config.ResearchConfigDetails;
import draratec.config.Variable;

import persister.PITPersister;
import persister.PersisterFactory;

import ralritix.FGSettings;
import ralritix.TestDesigner;

/**
 * Panel zum Festlegen, welche Merkmale eines Patienten oder eines Therapeuten in
 * den Rohdaten ausgeben werden können.
 */
public class SelectDescriptiveDataPanel extends FGPanel{

    private JLabel infoLabel = null;  
    private JCheckBox patientAgeCheckBox = null;
    private JCheckBox patientSexCheckBox = null;
    private JCheckBox therapyStateCheckBox = null;
    private JCheckBox therapySessionCounterCheckBox = null;
    private JCheckBox patientMaritalStatusCheckBox = null;
    private JCheckBox patientJobCheckBox = null;
    private JCheckBox therapistNoCheckBox = null;
    private JCheckBox therapyCanceledCheckBox = null;
    private JCheckBox therapistExperienceCheckBox = null;
    private JCheckBox therapistAgeCheckBox = null;
    private JCheckBox therapistSexCheckBox = null;
    /**
     * Section headings; unlike the check boxes they are created directly in initialize, not by
     * lazy getters.
     */
    private JLabel patientHeaderLabel = null;
    private JLabel therapistHeaderLabel = null;
    private JLabel theraphyHeaderLabel = null;
    /**
     * One box stands for all three diagnosis categories, the plain, DSM and ICD variants.
     */
    private JCheckBox patientDiagnosisCheckBox = null;
    /**
     * Wraps pitTextArea; it sits in grid row 9 and is the only component that takes spare space.
     */
    private JScrollPane pitScrollPane = null;
    /**
     * Read-only summary of the chosen points in time and kinds, written only by setConfig; a click
     * on it opens the chooser.
     */
    private JTextArea pitTextArea = null;
    /**
     * Opens the same chooser as a click on pitTextArea.
     */
    private JButton pitAndKindSelectButton = null;
    /**
     * Visible only when the feature set enables research case numbers; clone id below follows the
     * same pattern.
     */
    private JCheckBox patientCaseNoCheckBox = null;
    private JCheckBox patientMandantCheckBox = null;
    private JCheckBox patientCloneIdCheckBox = null;
     
    /**
     * Standard-Konstruktor.
     */
    public SelectDescriptiveDataPanel() {
        // initialize is not run here, so no components are added to the panel; the lazy getters
        // still create boxes if setConfig or getConfig is called later.
        super();
    }
    
    public SelectDescriptiveDataPanel(PersisterFactory pf) {
        super(pf);
        // initialize adds every widget, so this constructor is the one that yields a populated
        // panel.
        initialize();
        dbSpecificSettings();
    }    
    
    private void dbSpecificSettings() {
        // derzeit keine datenbankspezifischen Anpassungen
        getPersisterFactory().isPostgreSql();
    }
    
    /* (non-Javadoc)
     * @see draratec.FGPanel#setConfig(draratec.config.CommonConfigDetails)
     */
    public void setConfig(CommonConfigDetails config_) {
        // The base class receives the config first.
        super.setConfig(config_);
        
        // The cast throws ClassCastException for any config type other than ResearchConfigDetails.
        ResearchConfigDetails conf = (ResearchConfigDetails)config_;
        
        // Clearing first makes the boxes mirror exactly the incoming list; without it, boxes
        // ticked by an earlier config would stay ticked. An empty list leaves every box cleared.
        clearCheckBoxes();
        for(Variable.DescriptiveDataCategory category : conf.tmpDescriptiveDataList) {
            // Each listed category ticks at most one box; duplicates in the list just tick the
            // same box again.
            setCategoryCheckBox(category);
            
            // ggf. Diagnosezeitpunkte- und - art anzeigen 
            if(category == Variable.DescriptiveDataCategory.patientDiagnoses 
                    || category == Variable.DescriptiveDataCategory.patientDiagnosesDSM
                    || category == Variable.DescriptiveDataCategory.patientDiagnosesICD) {
                // Runs once per diagnosis category in the list, but each run writes the same text
                // from tmpDiagnosisPit and tmpDiagnosisKind, so repeats change nothing. Without
                // any diagnosis category the text area is not touched here and keeps its earlier
                // content.
                getPitTextArea().setText(
                        new StringBuilder().append("Zeitpunkte: ").append(conf.tmpDiagnosisPit)
                        .append("\nArt:").append(conf.tmpDiagnosisKind).toString());
            }
        }
    }
    
    /**
     * Ticks the one box matching category_. The plain, DSM and ICD diagnosis categories share a
     * single box; categories with no box, such as diagnosis severity and reliability, fall to the
     * default branch and are ignored.
     */
    private void setCategoryCheckBox(Variable.DescriptiveDataCategory category_) {
        switch (category_) {
        case patientAge:
            getPatientAgeCheckBox().setSelected(true);
            break;
        case patientSex:
            getPatientSexCheckBox().setSelected(true);
            break;
        case patientMartialStatus:
            getPatientMaritalStatusCheckBox().setSelected(true);
            break;
        case patientJob:
            getPatientJobCheckBox().setSelected(true);
            break;
        case patientDiagnoses:
            getPatientDiagnosisCheckBox().setSelected(true);
            break;
        case patientDiagnosesDSM:
            getPatientDiagnosisCheckBox().setSelected(true);
            break;
        case patientDiagnosesICD:
            getPatientDiagnosisCheckBox().setSelected(true);
            break;
        case patientCaseNo:
            getPatientCaseNoCheckBox().setSelected(true);
            break;
        case patientMandant:
            getPatientMandantCheckBox().setSelected(true);
            break;
           
        case patientCloneId:
            getPatientCloneIdCheckBox().setSelected(true);
            break;
        case therapistNo:
            getTherapistNoCheckBox().setSelected(true);
            break;
        case therapistAge:
            getTherapistAgeCheckBox().setSelected(true);
            break;
        case therapistExperience:
            getTherapistExperienceCheckBox().setSelected(true);
            break;
        case therapistSex:
            getTherapistSexCheckBox().setSelected(true);
            break;
        case therapyState:
            getTherapyStateCheckBox().setSelected(true);
            break;
        case therapySessionCounter:
            getTherapySessionCounterCheckBox().setSelected(true);
            break;
        case therapyCanceled:
            getTherapyCanceledCheckBox().setSelected(true);
            break;
        default:
            break;
        }
    }
    
    /**
     * Unticks every box that setCategoryCheckBox can tick, including the hidden job box, so
     * setConfig starts from a blank state.
     */
    private void clearCheckBoxes() {
        getPatientAgeCheckBox().setSelected(false);
        getPatientJobCheckBox().setSelected(false);
        getPatientMaritalStatusCheckBox().setSelected(false);
        getPatientSexCheckBox().setSelected(false);
        
        getPatientDiagnosisCheckBox().setSelected(false);
        
        getPatientCaseNoCheckBox().setSelected(false);
        getPatientMandantCheckBox().setSelected(false);
        getPatientCloneIdCheckBox().setSelected(false);
        
        getTherapistNoCheckBox().setSelected(false);
        getTherapistAgeCheckBox().setSelected(false);
        getTherapistSexCheckBox().setSelected(false);
        getTherapistExperienceCheckBox().setSelected(false);
        getTherapySessionCounterCheckBox().setSelected(false);
        getTherapyStateCheckBox().setSelected(false);       
        getTherapyCanceledCheckBox().setSelected(false);
    }
    
    /* (non-Javadoc)
     * @see draratec.FGPanel#getConfig()
     */
    public ResearchConfigDetails getConfig() {
        // Rebuilds tmpDescriptiveDataList of the object returned by the base class on every call.
        // The order comes from the if chain below, not from the order of clicks, and there are no
        // duplicates because each box adds at most one entry. With no box ticked the list ends up
        // empty.
        ResearchConfigDetails conf = (ResearchConfigDetails)super.getConfig();
        conf.tmpDescriptiveDataList.clear();
        if(getPatientAgeCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.patientAge);
        }
        if(getPatientSexCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.patientSex);
        }
        if(getPatientMaritalStatusCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.patientMartialStatus);
        }
        // The job box is created hidden, so it can only be ticked through setConfig; if it is,
        // patientJob is still written here.
        if(getPatientJobCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.patientJob);
        }
        // A config that held patientDiagnosesDSM or patientDiagnosesICD comes back as
        // patientDiagnoses, because the shared box always maps to that category.
        if(getPatientDiagnosisCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.patientDiagnoses);
        }
        
        // Case number and clone id boxes are read even when the feature set hides them, so a value
        // ticked through setConfig survives the round trip.
        if(getPatientCaseNoCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.patientCaseNo);
        }
        if(getPatientMandantCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.patientMandant);
        }
        
        if(getPatientCloneIdCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.patientCloneId);
        }
        if(getTherapistNoCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.therapistNo);
        }
        if(getTherapistAgeCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.therapistAge);
        }
        if(getTherapistSexCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.therapistSex);
        }
        if(getTherapistExperienceCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.therapistExperience);
        }
        if(getTherapyStateCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.therapyState);
        }
        if(getTherapySessionCounterCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.therapySessionCounter);
        }
        if(getTherapyCanceledCheckBox().isSelected()) {
            conf.tmpDescriptiveDataList.add(Variable.DescriptiveDataCategory.therapyCanceled);
        }
        return conf;
    }
    
    /**
     * This method initializes this
     */
    private void initialize() {
        // Two columns, rows 0 to 18: intro text, patient heading, case number and clone id side by
        // side in row 2, then patient age, sex, marital status, mandant, job and the diagnosis
        // box; row 9 holds the text area beside the select button; therapist heading at 10 with
        // rows 11 to 14, therapy heading at 15 with rows 16 to 18.
        final GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridwidth = 1;
        gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.gridy = 2;
        final GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 1;
        gridBagConstraints25.gridwidth = 1;
        gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints25.gridy = 2;
        final GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 1;
        // Anchored north so the button stays at the top of row 9 while the scroll pane beside it
        // grows vertically.
        gridBagConstraints22.anchor = GridBagConstraints.NORTH;
        gridBagConstraints22.gridy = 9;
        final GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        // Only these constraints carry weight, so the scroll pane takes all spare width and
        // height; the left inset indents it 21 pixels.
        gridBagConstraints18.fill = GridBagConstraints.BOTH;
        gridBagConstraints18.gridy = 9;
        gridBagConstraints18.weightx = 1.0;
        gridBagConstraints18.weighty = 1.0;
        // Indents the scroll pane 21 pixels from the left edge of column 0.
        gridBagConstraints18.insets = new Insets(0, 21, 0, 0);
        gridBagConstraints18.gridx = 0;
        final GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.gridwidth = 2;
        gridBagConstraints17.gridy = 8;
        final GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints24.gridwidth = 2;
        gridBagConstraints24.gridy = 15;
        theraphyHeaderLabel = new JLabel();
        theraphyHeaderLabel.setText("Therapie");
        final GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints23.gridwidth = 2;
        gridBagConstraints23.gridy = 10;
        therapistHeaderLabel = new JLabel();
        therapistHeaderLabel.setText("Therapeut");
        final GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.gridwidth = 2;
        gridBagConstraints16.gridy = 1;
        patientHeaderLabel = new JLabel();
        patientHeaderLabel.setText("Patient");
        final GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.gridwidth = 2;
        gridBagConstraints15.gridy = 13;
        final GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.gridwidth = 2;
        gridBagConstraints14.gridy = 12;
        final GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.gridwidth = 2;
        gridBagConstraints13.gridy = 14;
        final GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.anchor = GridBagConstraints.WEST;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.gridwidth = 2;
        gridBagConstraints12.gridy = 18;
        final GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.gridwidth = 2;
        gridBagConstraints11.gridy = 11;
        final GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.gridwidth = 2;
        gridBagConstraints10.gridy = 7;
        final GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.gridwidth = 2;
        gridBagConstraints9.gridy = 5;
        final GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.gridy = 6;
        final GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.gridy = 17;
        final GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.gridy = 16;
        final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.gridy = 4;
        final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.gridx = 0;
        final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.insets = new Insets(8, 0, 5, 0);
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.gridx = 0;
        // The layout must be set before the add calls, otherwise the constraints passed to add
        // would not reach the GridBagLayout.
        this.setLayout(new GridBagLayout());
        infoLabel = new JLabel();
        infoLabel.setText("Welche deskriptiven Daten möchten Sie ausgeben?");
        // Position comes only from each constraints object's explicit gridx and gridy, so
        // reordering these add calls does not move anything on screen.
        this.add(infoLabel, gridBagConstraints3);
        this.add(getPatientAgeCheckBox(), gridBagConstraints4);
        this.add(getPatientSexCheckBox(), gridBagConstraints5);
        this.add(getTherapyStateCheckBox(), gridBagConstraints6);
        this.add(getTherapySessionCounterCheckBox(), gridBagConstraints7);
        this.add(getPatientMaritalStatusCheckBox(), gridBagConstraints9);
        this.add(getPatientJobCheckBox(), gridBagConstraints10);
        this.add(getTherapistNoCheckBox(), gridBagConstraints11);
        this.add(getTherapyCanceledCheckBox(), gridBagConstraints12);
        this.add(getTherapistExperienceCheckBox(), gridBagConstraints13);
        this.add(getTherapistAgeCheckBox(), gridBagConstraints14);
        this.add(getTherapistSexCheckBox(), gridBagConstraints15);
        this.add(patientHeaderLabel, gridBagConstraints16);
        this.add(therapistHeaderLabel, gridBagConstraints23);
        this.add(theraphyHeaderLabel, gridBagConstraints24);
        this.add(getPatientDiagnosisCheckBox(), gridBagConstraints17);
        this.add(getPitScrollPane(), gridBagConstraints18);
        this.add(getPitAndKindSelectButton(), gridBagConstraints22);
        this.add(getPatientCaseNoCheckBox(), gridBagConstraints20);
        this.add(getPatientMandantCheckBox(), gridBagConstraints8);
        this.add(getPatientCloneIdCheckBox(), gridBagConstraints25);
    }

    /**
     * This method initializes patientAgeCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getPatientAgeCheckBox() {
        // Built on first call and reused afterwards. The label is the category's toString, and
        // setOpaque(false) lets the panel background show through; the other check box getters
        // follow this pattern.
        if (patientAgeCheckBox == null) {
            patientAgeCheckBox = new JCheckBox();
            patientAgeCheckBox.setText(Variable.DescriptiveDataCategory.patientAge.toString());
            patientAgeCheckBox.setOpaque(false);
        }
        return patientAgeCheckBox;
    }

    /**
     * This method initializes patientSexCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getPatientSexCheckBox() {
        if (patientSexCheckBox == null) {
            patientSexCheckBox = new JCheckBox();
            patientSexCheckBox.setText(Variable.DescriptiveDataCategory.patientSex.toString());
            patientSexCheckBox.setOpaque(false);
        }
        return patientSexCheckBox;
    }

    /**
     * This method initializes therapyStateCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getTherapyStateCheckBox() {
        if (therapyStateCheckBox == null) {
            therapyStateCheckBox = new JCheckBox();
            therapyStateCheckBox.setText(Variable.DescriptiveDataCategory.therapyState.toString());
            therapyStateCheckBox.setOpaque(false);
        }
        return therapyStateCheckBox;
    }

    /**
     * This method initializes therapySessionCounterCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getTherapySessionCounterCheckBox() {
        if (therapySessionCounterCheckBox == null) {
            therapySessionCounterCheckBox = new JCheckBox();
            therapySessionCounterCheckBox.setText(Variable.DescriptiveDataCategory.therapySessionCounter.toString());
            therapySessionCounterCheckBox.setOpaque(false);
        }
        return therapySessionCounterCheckBox;
    }

    /**
     * This method initializes patientMaritalStatusCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getPatientMaritalStatusCheckBox() {
        if (patientMaritalStatusCheckBox == null) {
            patientMaritalStatusCheckBox = new JCheckBox();
            patientMaritalStatusCheckBox.setText(Variable.DescriptiveDataCategory.patientMartialStatus.toString());
            patientMaritalStatusCheckBox.setOpaque(false);
        }
        return patientMaritalStatusCheckBox;
    }
    
    /**
     * This method initializes patientJobCheckBox
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getPatientJobCheckBox() {
        if (patientJobCheckBox == null) {
            patientJobCheckBox = new JCheckBox();
            patientJobCheckBox.setText(Variable.DescriptiveDataCategory.patientJob.toString());
            // Created hidden, so the user cannot tick it; only setConfig can select it.
            patientJobCheckBox.setVisible(false);
        }
        return patientJobCheckBox;
    }

    /**
     * This method initializes therapistNoCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getTherapistNoCheckBox() {
        if (therapistNoCheckBox == null) {
            therapistNoCheckBox = new JCheckBox();
            therapistNoCheckBox.setText(Variable.DescriptiveDataCategory.therapistNo.toString());
            therapistNoCheckBox.setOpaque(false);
        }
        return therapistNoCheckBox;
    }

    /**
     * This method initializes therapyCanceledCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getTherapyCanceledCheckBox() {
        if (therapyCanceledCheckBox == null) {
            therapyCanceledCheckBox = new JCheckBox();
            therapyCanceledCheckBox.setText(Variable.DescriptiveDataCategory.therapyCanceled.toString());
            therapyCanceledCheckBox.setOpaque(false);
        }
        return therapyCanceledCheckBox;
    }

    /**
     * This method initializes therapistExperienceCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getTherapistExperienceCheckBox() {
        if (therapistExperienceCheckBox == null) {
            therapistExperienceCheckBox = new JCheckBox();
            therapistExperienceCheckBox.setText(Variable.DescriptiveDataCategory.therapistExperience.toString());
            therapistExperienceCheckBox.setOpaque(false);
        }
        return therapistExperienceCheckBox;
    }

    /**
     * This method initializes therapistAgeCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getTherapistAgeCheckBox() {
        if (therapistAgeCheckBox == null) {
            therapistAgeCheckBox = new JCheckBox();
            therapistAgeCheckBox.setText(Variable.DescriptiveDataCategory.therapistAge.toString());
            therapistAgeCheckBox.setOpaque(false);
        }
        return therapistAgeCheckBox;
    }

    /**
     * This method initializes therapistSexCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getTherapistSexCheckBox() {
        if (therapistSexCheckBox == null) {
            therapistSexCheckBox = new JCheckBox();
            therapistSexCheckBox.setText(Variable.DescriptiveDataCategory.therapistSex.toString());
            therapistSexCheckBox.setOpaque(false);
        }
        return therapistSexCheckBox;
    }

    /**
     * This method initializes patientDiagnosisCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getPatientDiagnosisCheckBox() {
        if (patientDiagnosisCheckBox == null) {
            patientDiagnosisCheckBox = new JCheckBox();
            // A fixed label rather than an enum toString, since this box covers three categories.
            patientDiagnosisCheckBox.setText("Diagnose(n)");
            patientDiagnosisCheckBox.setOpaque(false);
        }
        return patientDiagnosisCheckBox;
    }

    /**
     * This method initializes pitScrollPane	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getPitScrollPane() {
        if (pitScrollPane == null) {
            pitScrollPane = new JScrollPane();
            // The text area scrolls inside this pane when the summary grows longer than the
            // visible area.
            pitScrollPane.setViewportView(getPitTextArea());
        }
        return pitScrollPane;
    }

    /**
     * This method initializes pitTextArea
     * @return javax.swing.JTextArea
     */
    private JTextArea getPitTextArea() {
        if (pitTextArea == null) {
            pitTextArea = new JTextArea();
            // Not editable: its text comes only from setConfig, and a mouse click opens the
            // chooser instead.
            pitTextArea.setEditable(false);
            pitTextArea.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Clicking the summary behaves like pressing the select button.
                    showSelectPitAndKindPanel();
                }
            });
        }
        return pitTextArea;
    }
    
    /**
     * This method initializes pitAndKindSelectButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getPitAndKindSelectButton() {
        if (pitAndKindSelectButton == null) {
            pitAndKindSelectButton = new JButton();
            pitAndKindSelectButton.setText("Zeitpunkte & Arten wählen...");
            pitAndKindSelectButton.addActionListener(new ActionListener() {
        
                public void actionPerformed(ActionEvent e) {
                    // Same path as a click on the text area.
                    showSelectPitAndKindPanel();
                }
            });
        }
        return pitAndKindSelectButton;
    }
    
    protected void showSelectPitAndKindPanel() {
        // Choosing points in time also ticks the diagnosis box, so a following getConfig or
        // getNewVariables includes patientDiagnoses. A new SelectPitAndKindPanel is created on
        // every call and shown through showDetailPanel.
        getPatientDiagnosisCheckBox().setSelected(true);
        showDetailPanel(new SelectPitAndKindPanel(getPersisterFactory()), 
                "Zeitpunkte & Arten wählen");
    }
    
    /**
     * Erzeugt ein oder mehrere neue Variablen, die sich auf die ausgewählten deskriptiven
     * Daten beziehen. Die Diagnose-Variablen hängen von den Einstellungen in den
     * {@link FGSettings} ab.
     * 
     * @return Liste mit einer oder mehreren neuen Variablen (je nach der oder den ausgewählten
     *      deskriptiven Datenkategorie(n). 
     */
    public List<Variable> getNewVariables() {
        // Result grows in the order of tmpDescriptiveDataList, with each diagnosis expansion
        // inserted where patientDiagnoses sits in that list.
        List<Variable> variables = new ArrayList<Variable>();
        
        // getConfig resyncs the category list from the boxes, so the variables follow the current
        // ticks rather than an older config.
        ResearchConfigDetails conf = getConfig();      
        int varCounter;
        int newVariableCount = 0;
                
        // Because getConfig only ever adds patientDiagnoses, the DSM and ICD categories never
        // reach the loop below from this list.
        newVariableCount = conf.tmpDescriptiveDataList.size();
        
        PIT singlePIT = null;
        List sessionList = new ArrayList();
        sessionList.add(null);  // simuliert eine einzelne Sitzung
        // The list holds one null element, so this loop body runs exactly once, and session is not
        // read inside it.
        for(Object session : sessionList) {
            for(varCounter = 0; varCounter < newVariableCount; varCounter++) {
                Variable v = new Variable();
                
                v.dataType = Variable.DataType.descriptive;
                
                v.descriptiveDataCategory = conf.tmpDescriptiveDataList.get(
                        varCounter);
                // Every non-diagnosis category yields exactly one session-independent Variable.
                v.counter.countType = CountType.sessionIndependent;
                
                // patientDiagnoses is not emitted as itself; it expands into variables for every
                // chosen kind, point in time, diagnosis number and component. Empty kind or
                // point-in-time lists make it contribute nothing.
                if(v.descriptiveDataCategory == Variable.DescriptiveDataCategory.patientDiagnoses) {
                    List<AnswerScalePoint> kinds = conf.tmpDiagnosisKind;
                    List<PIT> pits = conf.tmpDiagnosisPit;
                    for(AnswerScalePoint kind : kinds) {
                        for(PIT pit : pits) {
                            // The PITPersister returns the highest diagnosis count for this kind
                            // and point in time; it is queried once per pair, and a result of zero
                            // adds no variables for that pair.
                            int numsOfDiags = ((PITPersister)getPersisterFactory()
                                .getPersister(PIT.class)).getMaxCount4Diagnoses(kind
                                    , pit);
                            // i is the 1-based diagnosis number stored in descDiagCounter.
                            for(int i = 1; i <= numsOfDiags; i++) {
                                // j selects the component: 0 the whole diagnosis, 1 DSM, 2 ICD, 3
                                // severity, 4 reliability. Without multiple-tests mode j = 0, 3, 4
                                // pass (three variables); with it j = 1, 2, 3, 4 pass (four).
                                // Example: 2 kinds, 3 points in time, a maximum count of 2 and the
                                // mode off give 2 × 3 × 2 × 3 = 36 variables, ordered by kind,
                                // then point in time, then number, then component.
                                for(int j = 0; j < 5; j++) {
                                    // im Mehrfachtest-Modus DSM und ICD getrennt (1, 2),
                                    // sonst die Diagnose als Ganzes (0); Schweregrad und Sicherheit immer
                                    if((j != 0 || !FGSettings.getInstance().isDiagnosisMultipleTestsMode())
                                            && (!(j==1 || j==2) || FGSettings.getInstance().isDiagnosisMultipleTestsMode())) {
                                    Variable diagVariable = new Variable();
                                    diagVariable.test = null;
                                    diagVariable.dataType = Variable.DataType.descriptive;
                                    // Diagnosis variables are bound to the point in time through
                                    // an uncounted session with session number 0, unlike the
                                    // session-independent variables of the other categories.
                                    diagVariable.counter.countType = CountType.uncountedSession;
                                    diagVariable.counter.noOfSession = 0;
                                    diagVariable.counter.pitOfSession = pit;
                                    
                                    diagVariable.descDiagCounter = i;
                                    // The kind's database scale value is narrowed to int by the
                                    // cast.
                                    diagVariable.descDiagKind = (int) kind.dbScaleValue;
                                    diagVariable.descDiagPit = pit;
                                    
                                    // j is always in 0 to 4 here, so one case always sets the
                                    // category.
                                    switch(j) {
                                    case 0:
                                        diagVariable.descriptiveDataCategory = 
                                            Variable.DescriptiveDataCategory.patientDiagnoses;
                                        break;
                                    case 1:
                                        diagVariable.descriptiveDataCategory = 
                                            Variable.DescriptiveDataCategory.patientDiagnosesDSM;
                                        break;
                                    case 2:
                                        diagVariable.descriptiveDataCategory = 
                                            Variable.DescriptiveDataCategory.patientDiagnosesICD;
                                        break;
                                    case 3:
                                        diagVariable.descriptiveDataCategory = 
                                            Variable.DescriptiveDataCategory.patientDiagnosisSeverity;
                                        break;
                                    case 4:
                                        diagVariable.descriptiveDataCategory = 
                                            Variable.DescriptiveDataCategory.patientDiagnosisReliability;
                                        break;
                                    }
                                    variables.add(diagVariable);
                                }
                                }
                            }
                        }
                    }
                    // Dropping the placeholder keeps patientDiagnoses itself out of the result;
                    // only the expanded variables remain.
                    v = null;
                }
                
                // v is null only for patientDiagnoses; every other category adds its single
                // variable here.
                if(v != null) {
                    variables.add(v);
                }
            }
        }
        // An empty list when no box is ticked, or when the only category is patientDiagnoses and
        // nothing expands.
        return variables;
    }
   
    /**
     * This method initializes patientCaseNoCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getPatientCaseNoCheckBox() {
        if (patientCaseNoCheckBox == null) {
            patientCaseNoCheckBox = new JCheckBox();
            patientCaseNoCheckBox.setText("Fall-Nr. des Patienten / Chiffre");
            patientCaseNoCheckBox.setOpaque(false);
            // Visibility is read from the feature set once, when the box is first built; later
            // changes to the feature set do not affect an existing box.
            patientCaseNoCheckBox.setVisible(TestDesigner.getFeatureSet().isResearchCaseNoEnabled());
        }
        return patientCaseNoCheckBox;
    }

    /**
     * This method initializes patientCloneIdCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getPatientCloneIdCheckBox() {
        if (patientCloneIdCheckBox == null) {
            patientCloneIdCheckBox = new JCheckBox();
            patientCloneIdCheckBox.setText("Klon-ID des Patienten");
            patientCloneIdCheckBox.setOpaque(false);
            // Same one-time feature check as the case number box, for clone ids.
            patientCloneIdCheckBox.setVisible(TestDesigner.getFeatureSet().isResearchCloneIdEnabled());
        }
        return patientCloneIdCheckBox;
    }
    
    /**
     * This method initializes patientMandantCheckBox
     * 
     * @return javax.swing.JCheckBox
     */
    public JCheckBox getPatientMandantCheckBox() {
        // The only public check box getter; unlike the others, the box can be reached from outside
        // this class.
        if (patientMandantCheckBox == null) {
            patientMandantCheckBox = new JCheckBox();
            patientMandantCheckBox.setText("Mandant");
            patientMandantCheckBox.setOpaque(false);
        }
        return patientMandantCheckBox;
    }
}

/*
 * Swing panel that lets the user choose which descriptive patient, therapist and therapy data to
 * output, and turns that choice into Variable objects. setConfig copies the category list of a
 * ResearchConfigDetails into the check boxes, getConfig writes the check box states back into that
 * same list, and getNewVariables reads getConfig to build one Variable per chosen category.
 * Diagnoses are expanded into several variables for each chosen kind and time point. Each
 * component is built lazily by its getter, so any method may touch a check box first. The
 * diagnosis text area and button open a SelectPitAndKindPanel as a detail panel.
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
import java.util.Iterator;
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
import draratec.config.Variable.DescriptiveDataCategory;

import persister.PITPersister;
import persister.PersisterFactory;

import ralritix.TestDesigner;

public class SelectDescriptiveDataPanel extends FGPanel {

    private JLabel infoLabel;
    private JCheckBox patientAgeCheckBox;
    private JCheckBox patientSexCheckBox;
    private JCheckBox therapyStateCheckBox;
    private JCheckBox therapySessionCounterCheckBox;
    private JCheckBox patientMaritalStatusCheckBox;
    private JCheckBox patientJobCheckBox;
    private JCheckBox therapistNoCheckBox;
    private JCheckBox therapyCanceledCheckBox;
    private JCheckBox therapistExperienceCheckBox;
    private JCheckBox therapistAgeCheckBox;
    private JCheckBox therapistSexCheckBox;
    private JLabel patientHeaderLabel;
    private JLabel therapistHeaderLabel;
    private JLabel theraphyHeaderLabel;
    private JCheckBox patientDiagnosisCheckBox;
    /**
     * Wraps pitTextArea so that long summaries of the chosen diagnosis time points and kinds can
     * scroll; it sits in row 8 under the diagnosis check box.
     */
    private JScrollPane pitScrollPane;
    /**
     * Read-only summary of conf.tmpDiagnosisPit and conf.tmpDiagnosisKind, filled only by
     * setConfig; clicking it opens the same selection panel as the button.
     */
    private JTextArea pitTextArea;
    private JButton pitAndKindSelectButton;
    private JCheckBox patientCaseNoCheckBox;

    /**
     * Only sets every component field to null and does not call initialize, so nothing is added to
     * the layout here. The lazy getters still create the check boxes when setConfig or getConfig
     * first touches them.
     */
    public SelectDescriptiveDataPanel() {
        super();
        infoLabel = null;
        patientAgeCheckBox = null;
        patientSexCheckBox = null;
        therapyStateCheckBox = null;
        therapySessionCounterCheckBox = null;
        patientMaritalStatusCheckBox = null;
        patientJobCheckBox = null;
        therapistNoCheckBox = null;
        therapyCanceledCheckBox = null;
        therapistExperienceCheckBox = null;
        therapistAgeCheckBox = null;
        therapistSexCheckBox = null;
        patientHeaderLabel = null;
        therapistHeaderLabel = null;
        theraphyHeaderLabel = null;
        patientDiagnosisCheckBox = null;
        pitScrollPane = null;
        pitTextArea = null;
        pitAndKindSelectButton = null;
        patientCaseNoCheckBox = null;
    }

    /**
     * The persister factory passed here is what getNewVariables and showSelectPitAndKindPanel
     * later read through getPersisterFactory. Fields are nulled before initialize so that every
     * lazy getter builds a fresh component when initialize adds it to the grid.
     */
    public SelectDescriptiveDataPanel(PersisterFactory pf) {
        super(pf);
        infoLabel = null;
        patientAgeCheckBox = null;
        patientSexCheckBox = null;
        therapyStateCheckBox = null;
        therapySessionCounterCheckBox = null;
        patientMaritalStatusCheckBox = null;
        patientJobCheckBox = null;
        therapistNoCheckBox = null;
        therapyCanceledCheckBox = null;
        therapistExperienceCheckBox = null;
        therapistAgeCheckBox = null;
        therapistSexCheckBox = null;
        patientHeaderLabel = null;
        therapistHeaderLabel = null;
        theraphyHeaderLabel = null;
        patientDiagnosisCheckBox = null;
        pitScrollPane = null;
        pitTextArea = null;
        pitAndKindSelectButton = null;
        patientCaseNoCheckBox = null;
        initialize();
        dbSpecificSettings();
    }

    private void dbSpecificSettings() {
        getPersisterFactory().isPostgreSql();

    }

    /**
     * Loads a stored selection into the UI. The config must be a ResearchConfigDetails, or the
     * cast throws ClassCastException. super.setConfig runs first, so that getConfig later returns
     * this same object.
     */
    @Override
    public void setConfig(CommonConfigDetails config) {
        super.setConfig(config);
        ResearchConfigDetails conf = (ResearchConfigDetails) config;
        // All boxes are unticked before the loop, so any category missing from the list ends up
        // unchecked and no state is left over from an earlier config.
        clearCheckBoxes();
        for (Iterator it = conf.tmpDescriptiveDataList.iterator(); it.hasNext(); ) {
            DescriptiveDataCategory category = (DescriptiveDataCategory) it.next();
            setCategoryCheckBox(category);
            // The summary text is only replaced when diagnoses are in the list. Otherwise the text
            // area keeps whatever it showed before. The list values are rendered with their own
            // toString, after the "Zeitpunkte" and "Art" labels.
            if (category == DescriptiveDataCategory.patientDiagnoses) {
                getPitTextArea().setText((new StringBuilder("Zeitpunkte: ")).append(conf.tmpDiagnosisPit).append("\nArt:").append(conf.tmpDiagnosisKind).toString());
            }
        }

    }

    /**
     * Maps one category to its check box and ticks it. Categories without a box, such as the
     * diagnosis severity and reliability values that getNewVariables creates, fall to the default
     * branch and change nothing. Calling it twice with the same category has no further effect.
     */
    private void setCategoryCheckBox(DescriptiveDataCategory category) {
        switch (category) {
            default:
                break;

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

            case patientCaseNo:
                getPatientCaseNoCheckBox().setSelected(true);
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
        }
    }

    /**
     * Unticks every category check box, including the hidden job box and the case number box. It
     * is needed before setConfig ticks the boxes one by one.
     */
    private void clearCheckBoxes() {
        getPatientAgeCheckBox().setSelected(false);
        getPatientJobCheckBox().setSelected(false);
        getPatientMaritalStatusCheckBox().setSelected(false);
        getPatientSexCheckBox().setSelected(false);
        getPatientDiagnosisCheckBox().setSelected(false);
        getPatientCaseNoCheckBox().setSelected(false);
        getTherapistNoCheckBox().setSelected(false);
        getTherapistAgeCheckBox().setSelected(false);
        getTherapistSexCheckBox().setSelected(false);
        getTherapistExperienceCheckBox().setSelected(false);
        getTherapySessionCounterCheckBox().setSelected(false);
        getTherapyStateCheckBox().setSelected(false);
        getTherapyCanceledCheckBox().setSelected(false);
    }

    /**
     * Rebuilds tmpDescriptiveDataList in place on the object returned by super.getConfig, so the
     * stored config itself changes and is not copied. The list is cleared first, then refilled in
     * this fixed order: patient, therapist, therapy. For example, ticking therapy state and
     * patient age gives [patientAge, therapyState], whatever the order stored before.
     * tmpDiagnosisPit and tmpDiagnosisKind are not touched here. If no box is ticked, the list
     * ends up empty.
     */
    @Override
    public ResearchConfigDetails getConfig() {
        ResearchConfigDetails conf = (ResearchConfigDetails) super.getConfig();
        conf.tmpDescriptiveDataList.clear();
        if (getPatientAgeCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientAge);
        if (getPatientSexCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientSex);
        if (getPatientMaritalStatusCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientMartialStatus);
        if (getPatientJobCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientJob);
        if (getPatientDiagnosisCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientDiagnoses);
        if (getPatientCaseNoCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.patientCaseNo);
        if (getTherapistNoCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapistNo);
        if (getTherapistAgeCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapistAge);
        if (getTherapistSexCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapistSex);
        if (getTherapistExperienceCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapistExperience);
        if (getTherapyStateCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapyState);
        if (getTherapySessionCounterCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapySessionCounter);
        if (getTherapyCanceledCheckBox().isSelected())
            conf.tmpDescriptiveDataList.add(DescriptiveDataCategory.therapyCanceled);
        return conf;
    }

    /**
     * Places the components in a GridBagLayout by row: 0 info text, 1 patient header, 2 case
     * number, 3 to 7 patient boxes, and 8 the time point summary with the button beside it. Rows 9
     * to 13 hold the therapist header and boxes, and rows 14 to 17 the therapy header and boxes.
     * The constraints, not the order of the add calls, decide each position.
     */
    private void initialize() {
        GridBagConstraints caseNoConstraints = new GridBagConstraints();
        caseNoConstraints.gridx = 0;
        caseNoConstraints.gridwidth = 3;
        // A fill value of 2 is GridBagConstraints.HORIZONTAL. The case number row spans three
        // columns, while the other rows span two.
        caseNoConstraints.fill = 2;
        caseNoConstraints.gridy = 2;
        GridBagConstraints pitAndKindSelectButtonConstraints = new GridBagConstraints();
        pitAndKindSelectButtonConstraints.gridx = 1;
        // An anchor value of 11 is GridBagConstraints.NORTH, so the button stays at the top of row
        // 8 while the scroll pane beside it grows taller.
        pitAndKindSelectButtonConstraints.anchor = 11;
        pitAndKindSelectButtonConstraints.gridy = 8;
        GridBagConstraints pitScrollPaneConstraints = new GridBagConstraints();
        // A fill value of 1 is GridBagConstraints.BOTH. With both weights at 1.0, this scroll pane
        // takes all the extra space in the panel, and the left inset of 21 indents it under the
        // diagnosis check box.
        pitScrollPaneConstraints.fill = 1;
        pitScrollPaneConstraints.gridy = 8;
        pitScrollPaneConstraints.weightx = 1.0D;
        pitScrollPaneConstraints.weighty = 1.0D;
        pitScrollPaneConstraints.insets = new Insets(0, 21, 0, 0);
        pitScrollPaneConstraints.gridx = 0;
        GridBagConstraints patientDiagnosisConstraints = new GridBagConstraints();
        patientDiagnosisConstraints.gridx = 0;
        patientDiagnosisConstraints.fill = 2;
        patientDiagnosisConstraints.gridwidth = 2;
        patientDiagnosisConstraints.gridy = 7;
        GridBagConstraints therapyHeaderConstraints = new GridBagConstraints();
        therapyHeaderConstraints.gridx = 0;
        therapyHeaderConstraints.fill = 2;
        // The top inset of 5 separates the therapy group from the rows above; the therapist header
        // below uses the same gap.
        therapyHeaderConstraints.insets = new Insets(5, 0, 0, 0);
        therapyHeaderConstraints.gridwidth = 2;
        therapyHeaderConstraints.gridy = 14;
        theraphyHeaderLabel = new JLabel();
        theraphyHeaderLabel.setText("Therapie");
        GridBagConstraints therapistHeaderConstraints = new GridBagConstraints();
        therapistHeaderConstraints.gridx = 0;
        therapistHeaderConstraints.fill = 2;
        therapistHeaderConstraints.insets = new Insets(5, 0, 0, 0);
        therapistHeaderConstraints.gridwidth = 2;
        therapistHeaderConstraints.gridy = 9;
        therapistHeaderLabel = new JLabel();
        therapistHeaderLabel.setText("Therapeut");
        GridBagConstraints patientHeaderConstraints = new GridBagConstraints();
        patientHeaderConstraints.gridx = 0;
        patientHeaderConstraints.fill = 2;
        patientHeaderConstraints.gridwidth = 2;
        patientHeaderConstraints.gridy = 1;
        patientHeaderLabel = new JLabel();
        patientHeaderLabel.setText("Patient");
        GridBagConstraints therapistSexConstraints = new GridBagConstraints();
        therapistSexConstraints.gridx = 0;
        therapistSexConstraints.fill = 2;
        therapistSexConstraints.gridwidth = 2;
        therapistSexConstraints.gridy = 12;
        GridBagConstraints therapistAgeConstraints = new GridBagConstraints();
        therapistAgeConstraints.gridx = 0;
        therapistAgeConstraints.fill = 2;
        therapistAgeConstraints.gridwidth = 2;
        therapistAgeConstraints.gridy = 11;
        GridBagConstraints therapistExperienceConstraints = new GridBagConstraints();
        therapistExperienceConstraints.gridx = 0;
        therapistExperienceConstraints.fill = 2;
        therapistExperienceConstraints.gridwidth = 2;
        therapistExperienceConstraints.gridy = 13;
        GridBagConstraints therapyCanceledConstraints = new GridBagConstraints();
        therapyCanceledConstraints.gridx = 0;
        // An anchor value of 17 is GridBagConstraints.WEST. Because fill is horizontal, it only
        // matters if a box ends up narrower than its cell.
        therapyCanceledConstraints.anchor = 17;
        therapyCanceledConstraints.fill = 2;
        therapyCanceledConstraints.gridwidth = 2;
        therapyCanceledConstraints.gridy = 17;
        GridBagConstraints therapistNoConstraints = new GridBagConstraints();
        therapistNoConstraints.gridx = 0;
        therapistNoConstraints.anchor = 17;
        therapistNoConstraints.fill = 2;
        therapistNoConstraints.gridwidth = 2;
        therapistNoConstraints.gridy = 10;
        GridBagConstraints patientJobConstraints = new GridBagConstraints();
        patientJobConstraints.gridx = 0;
        patientJobConstraints.anchor = 17;
        patientJobConstraints.fill = 2;
        patientJobConstraints.gridwidth = 2;
        patientJobConstraints.gridy = 6;
        GridBagConstraints patientMaritalStatusConstraints = new GridBagConstraints();
        patientMaritalStatusConstraints.gridx = 0;
        patientMaritalStatusConstraints.anchor = 17;
        patientMaritalStatusConstraints.fill = 2;
        patientMaritalStatusConstraints.gridwidth = 2;
        patientMaritalStatusConstraints.gridy = 5;
        GridBagConstraints therapySessionCounterConstraints = new GridBagConstraints();
        therapySessionCounterConstraints.gridx = 0;
        therapySessionCounterConstraints.anchor = 17;
        therapySessionCounterConstraints.fill = 2;
        therapySessionCounterConstraints.gridwidth = 2;
        therapySessionCounterConstraints.gridy = 16;
        GridBagConstraints therapyStateConstraints = new GridBagConstraints();
        therapyStateConstraints.gridx = 0;
        therapyStateConstraints.anchor = 17;
        therapyStateConstraints.fill = 2;
        therapyStateConstraints.gridwidth = 2;
        therapyStateConstraints.gridy = 15;
        GridBagConstraints patientSexConstraints = new GridBagConstraints();
        patientSexConstraints.gridx = 0;
        patientSexConstraints.anchor = 17;
        patientSexConstraints.fill = 2;
        patientSexConstraints.gridwidth = 2;
        patientSexConstraints.gridy = 4;
        GridBagConstraints patientAgeConstraints = new GridBagConstraints();
        patientAgeConstraints.insets = new Insets(0, 0, 0, 0);
        patientAgeConstraints.gridy = 3;
        patientAgeConstraints.anchor = 17;
        patientAgeConstraints.fill = 2;
        patientAgeConstraints.gridwidth = 2;
        patientAgeConstraints.gridx = 0;
        GridBagConstraints infoLabelConstraints = new GridBagConstraints();
        infoLabelConstraints.insets = new Insets(8, 0, 5, 0);
        infoLabelConstraints.gridy = 0;
        infoLabelConstraints.gridwidth = 2;
        infoLabelConstraints.fill = 2;
        infoLabelConstraints.anchor = 17;
        infoLabelConstraints.gridx = 0;
        // The layout manager is set before any add call, so every component is placed with its
        // GridBagConstraints.
        setLayout(new GridBagLayout());
        infoLabel = new JLabel();
        infoLabel.setText("Welche deskriptiven Daten m\366chten Sie ausgeben?");
        add(infoLabel, infoLabelConstraints);
        add(getPatientAgeCheckBox(), patientAgeConstraints);
        add(getPatientSexCheckBox(), patientSexConstraints);
        add(getTherapyStateCheckBox(), therapyStateConstraints);
        add(getTherapySessionCounterCheckBox(), therapySessionCounterConstraints);
        add(getPatientMaritalStatusCheckBox(), patientMaritalStatusConstraints);
        add(getPatientJobCheckBox(), patientJobConstraints);
        add(getTherapistNoCheckBox(), therapistNoConstraints);
        add(getTherapyCanceledCheckBox(), therapyCanceledConstraints);
        add(getTherapistExperienceCheckBox(), therapistExperienceConstraints);
        add(getTherapistAgeCheckBox(), therapistAgeConstraints);
        add(getTherapistSexCheckBox(), therapistSexConstraints);
        add(patientHeaderLabel, patientHeaderConstraints);
        add(therapistHeaderLabel, therapistHeaderConstraints);
        add(theraphyHeaderLabel, therapyHeaderConstraints);
        add(getPatientDiagnosisCheckBox(), patientDiagnosisConstraints);
        add(getPitScrollPane(), pitScrollPaneConstraints);
        add(getPitAndKindSelectButton(), pitAndKindSelectButtonConstraints);
        add(getPatientCaseNoCheckBox(), caseNoConstraints);
    }

    /**
     * The lazy getters below each create their check box on first call and return the same
     * instance afterwards, so initialize, setConfig, clearCheckBoxes and getConfig all work on one
     * set of components. The box is labelled with the category's toString, and setOpaque(false)
     * lets the panel background show through.
     */
    private JCheckBox getPatientAgeCheckBox() {
        if (patientAgeCheckBox == null) {
            patientAgeCheckBox = new JCheckBox();
            patientAgeCheckBox.setText(Variable.DescriptiveDataCategory.patientAge.toString());
            patientAgeCheckBox.setOpaque(false);
        }
        return patientAgeCheckBox;
    }

    private JCheckBox getPatientSexCheckBox() {
        if (patientSexCheckBox == null) {
            patientSexCheckBox = new JCheckBox();
            patientSexCheckBox.setText(Variable.DescriptiveDataCategory.patientSex.toString());
            patientSexCheckBox.setOpaque(false);
        }
        return patientSexCheckBox;
    }

    private JCheckBox getTherapyStateCheckBox() {
        if (therapyStateCheckBox == null) {
            therapyStateCheckBox = new JCheckBox();
            therapyStateCheckBox.setText(Variable.DescriptiveDataCategory.therapyState.toString());
            therapyStateCheckBox.setOpaque(false);
        }
        return therapyStateCheckBox;
    }

    private JCheckBox getTherapySessionCounterCheckBox() {
        if (therapySessionCounterCheckBox == null) {
            therapySessionCounterCheckBox = new JCheckBox();
            therapySessionCounterCheckBox.setText(Variable.DescriptiveDataCategory.therapySessionCounter.toString());
            therapySessionCounterCheckBox.setOpaque(false);
        }
        return therapySessionCounterCheckBox;
    }

    private JCheckBox getPatientMaritalStatusCheckBox() {
        if (patientMaritalStatusCheckBox == null) {
            patientMaritalStatusCheckBox = new JCheckBox();
            patientMaritalStatusCheckBox.setText(Variable.DescriptiveDataCategory.patientMartialStatus.toString());
            patientMaritalStatusCheckBox.setOpaque(false);
        }
        return patientMaritalStatusCheckBox;
    }

    /**
     * Unlike the other boxes, this one is made invisible. It is still added to the grid, can be
     * ticked by setConfig, and is read by getConfig, so a stored patientJob entry survives a load
     * and save.
     */
    private JCheckBox getPatientJobCheckBox() {
        if (patientJobCheckBox == null) {
            patientJobCheckBox = new JCheckBox();
            patientJobCheckBox.setText(Variable.DescriptiveDataCategory.patientJob.toString());
            patientJobCheckBox.setVisible(false);
        }
        return patientJobCheckBox;
    }

    private JCheckBox getTherapistNoCheckBox() {
        if (therapistNoCheckBox == null) {
            therapistNoCheckBox = new JCheckBox();
            therapistNoCheckBox.setText(Variable.DescriptiveDataCategory.therapistNo.toString());
            therapistNoCheckBox.setOpaque(false);
        }
        return therapistNoCheckBox;
    }

    private JCheckBox getTherapyCanceledCheckBox() {
        if (therapyCanceledCheckBox == null) {
            therapyCanceledCheckBox = new JCheckBox();
            therapyCanceledCheckBox.setText(Variable.DescriptiveDataCategory.therapyCanceled.toString());
            therapyCanceledCheckBox.setOpaque(false);
        }
        return therapyCanceledCheckBox;
    }

    private JCheckBox getTherapistExperienceCheckBox() {
        if (therapistExperienceCheckBox == null) {
            therapistExperienceCheckBox = new JCheckBox();
            therapistExperienceCheckBox.setText(Variable.DescriptiveDataCategory.therapistExperience.toString());
            therapistExperienceCheckBox.setOpaque(false);
        }
        return therapistExperienceCheckBox;
    }

    private JCheckBox getTherapistAgeCheckBox() {
        if (therapistAgeCheckBox == null) {
            therapistAgeCheckBox = new JCheckBox();
            therapistAgeCheckBox.setText(Variable.DescriptiveDataCategory.therapistAge.toString());
            therapistAgeCheckBox.setOpaque(false);
        }
        return therapistAgeCheckBox;
    }

    private JCheckBox getTherapistSexCheckBox() {
        if (therapistSexCheckBox == null) {
            therapistSexCheckBox = new JCheckBox();
            therapistSexCheckBox.setText(Variable.DescriptiveDataCategory.therapistSex.toString());
            therapistSexCheckBox.setOpaque(false);
        }
        return therapistSexCheckBox;
    }

    /**
     * Uses a fixed label instead of the category's toString. Ticking it alone adds
     * patientDiagnoses to the config; which diagnoses are produced depends on the time points and
     * kinds chosen through the detail panel.
     */
    private JCheckBox getPatientDiagnosisCheckBox() {
        if (patientDiagnosisCheckBox == null) {
            patientDiagnosisCheckBox = new JCheckBox();
            patientDiagnosisCheckBox.setText("Diagnose(n)");
            patientDiagnosisCheckBox.setOpaque(false);
        }
        return patientDiagnosisCheckBox;
    }

    private JScrollPane getPitScrollPane() {
        if (pitScrollPane == null) {
            pitScrollPane = new JScrollPane();
            pitScrollPane.setViewportView(getPitTextArea());
        }
        return pitScrollPane;
    }

    /**
     * The text area is not editable, so a mouse click on it acts as a second way to open the time
     * point and kind selection, just like the button.
     */
    private JTextArea getPitTextArea() {
        if (pitTextArea == null) {
            pitTextArea = new JTextArea();
            pitTextArea.setEditable(false);
            pitTextArea.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    showSelectPitAndKindPanel();
                }


            });
        }
        return pitTextArea;
    }

    private JButton getPitAndKindSelectButton() {
        if (pitAndKindSelectButton == null) {
            pitAndKindSelectButton = new JButton();
            pitAndKindSelectButton.setText("Zeitpunkte & Arten w\344hlen...");
            pitAndKindSelectButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showSelectPitAndKindPanel();
                }


            });
        }
        return pitAndKindSelectButton;
    }

    /**
     * Ticks the diagnosis box before opening the detail panel, because choosing time points and
     * kinds only matters when diagnoses are output. After this, the next getConfig will include
     * patientDiagnoses. A new SelectPitAndKindPanel is built on each call, using this panel's
     * persister factory.
     */
    protected void showSelectPitAndKindPanel() {
        getPatientDiagnosisCheckBox().setSelected(true);
        showDetailPanel(new SelectPitAndKindPanel(getPersisterFactory()), "Zeitpunkte & Arten w\344hlen");
    }

    /**
     * Builds the variable list from the current check box state by calling getConfig, which also
     * rewrites the config's category list. Each chosen category except diagnoses yields one
     * session-independent descriptive Variable, in the list's order. Diagnoses are replaced by
     * their expanded variables at the same position in the output.
     */
    public List<Variable> getNewVariables() {
        List<Variable> variables = new ArrayList<>();
        ResearchConfigDetails conf = getConfig();
        int newVariableCount = 0;
        newVariableCount = conf.tmpDescriptiveDataList.size();
        PIT singlePIT = null;
        List sessionList = new ArrayList();
        sessionList.add(null);
        // The list walked here holds a single null element, so the body runs exactly once.
        for (Iterator sessionIterator = sessionList.iterator(); sessionIterator.hasNext(); ) {
            Object session = sessionIterator.next();
            for (int varCounter = 0; varCounter < newVariableCount; varCounter++) {
                Variable v = new Variable();
                v.dataType = Variable.DataType.descriptive;
                v.descriptiveDataCategory = conf.tmpDescriptiveDataList.get(varCounter);
                v.counter.countType = CountType.sessionIndependent;
                // For diagnoses, variables are produced for each kind, then each time point, then
                // each diagnosis number from 1 to the stored maximum. For example, 2 kinds and 3
                // time points with a maximum of 2 each give 2*3*2*3 = 36 variables. A pair whose
                // maximum is 0 adds nothing, and an empty kind or time point list adds nothing at
                // all.
                if (v.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnoses) {
                    List<AnswerScalePoint> kinds = conf.tmpDiagnosisKind;
                    List<PIT> pits = conf.tmpDiagnosisPit;
                    for (Iterator iKinds = kinds.iterator(); iKinds.hasNext(); ) {
                        AnswerScalePoint kind = (AnswerScalePoint) iKinds.next();
                        for (Iterator iPits = pits.iterator(); iPits.hasNext(); ) {
                            PIT pit = (PIT) iPits.next();
                            // Looks up the largest number of diagnoses of this kind recorded at
                            // this time point through the PIT persister. This runs once for each
                            // kind and time point pair, so it is called kinds.size() * pits.size()
                            // times per call.
                            int numsOfDiags = ((PITPersister) getPersisterFactory().getPersister(PIT.class)).getMaxCount4Diagnoses(kind, pit);
                            // each diagnosis yields three variables: diagnosis, severity, reliability
                            for (int i = 1; i <= numsOfDiags; i++) {
                                for (int j = 0; j < 3; j++) {
                                    Variable diagVariable = new Variable();
                                    diagVariable.test = null;
                                    diagVariable.dataType = Variable.DataType.descriptive;
                                    // Diagnosis variables are bound to a time point rather than a
                                    // session number, so noOfSession stays 0 and pitOfSession
                                    // carries the time point. descDiagPit repeats it for the
                                    // diagnosis lookup.
                                    diagVariable.counter.countType = CountType.uncountedSession;
                                    diagVariable.counter.noOfSession = 0;
                                    diagVariable.counter.pitOfSession = pit;
                                    diagVariable.descDiagCounter = i;
                                    // The kind is stored by its database scale value cast to int,
                                    // and the diagnosis number i starts at 1.
                                    diagVariable.descDiagKind = (int) kind.dbScaleValue;
                                    diagVariable.descDiagPit = pit;
                                    switch (j) {
                                        case 0:
                                            diagVariable.descriptiveDataCategory = DescriptiveDataCategory.patientDiagnoses;
                                            break;

                                        case 1:
                                            diagVariable.descriptiveDataCategory = DescriptiveDataCategory.patientDiagnosisSeverity;
                                            break;

                                        case 2:
                                            diagVariable.descriptiveDataCategory = DescriptiveDataCategory.patientDiagnosisReliability;
                                            break;
                                    }
                                    variables.add(diagVariable);
                                }

                            }

                        }

                    }

                    // The placeholder variable for the diagnosis category is dropped, because the
                    // expanded variables above replace it. This is why only non-null v is added
                    // below.
                    v = null;
                }
                if (v != null)
                    variables.add(v);
            }

        }

        return variables;
    }

    /**
     * Whether this box is shown depends on the research case number feature, read once when the
     * box is created. While hidden it can still be ticked by setConfig and is included by
     * getConfig.
     */
    private JCheckBox getPatientCaseNoCheckBox() {
        if (patientCaseNoCheckBox == null) {
            patientCaseNoCheckBox = new JCheckBox();
            patientCaseNoCheckBox.setText("Fall-Nr. des Patienten / Chiffre");
            patientCaseNoCheckBox.setOpaque(false);
            patientCaseNoCheckBox.setVisible(TestDesigner.getFeatureSet().isResearchCaseNoEnabled());
        }
        return patientCaseNoCheckBox;
    }
}

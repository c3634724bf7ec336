/*
 * Builds a Swing editor in which the text for each idiosyncratic placeholder of the root frame's
 * test is entered for the persons chosen in four combos. The constructor lays out the widgets,
 * fills the combos and loads the placeholder list, and the list's first entry is then selected.
 * Each list selection or combo change first saves the text field for the placeholder shown before,
 * using the person and repetition ids cached when it was shown. It then loads the stored text and
 * the instruction and item context for the new state. Pressing Enter in the text field steps to
 * the next placeholder, and isInputValid can confirm and fill incomplete assignments.
 */
package screen.parts;

import entity.Entity;
import entity.IdiosyncraticText;
import entity.IdiosyncraticTextForIndividual;
import entity.Instruction;
import entity.Item;
import entity.Person;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import persister.IdiosyncraticPersister;
import persister.IdiosyncraticTextForIndividualPersister;
import persister.PersisterFactory;
import persister.PersonPersister;

import ralritix.TestProperties;

import screen.frames.RootFrame;
import screen.parts.editpanels.Editor;

import util.SwingUtil;

/**
 * Panel for assigning individual texts to idiosyncratic placeholders.
 * <br><br>
 * The panel has a top section containing the person selection combos
 * (interviewer, proband, topic, repetition).
 * <br>
 * The left panel contains a list of all idio-elements provided for the
 * input role. Selecting an idio-element in the left panel causes the
 * other displays to be updated.
 * <br>
 * The right part of this panel shows the currently selected idio-element
 * together with a text-field for entering the assignment.
 * <br>
 * Below that, the context of the currently selected idio-element is shown,
 * which facilitates the task of associating a value for it.
 */
@SuppressWarnings("all")
public class IdioAssignmentPanelOld extends Editor {

    /**
     * Left column holding the heading label, the scrolling placeholder list and the checkbox grid;
     * jbInit places it in the WEST region.
     */
    JPanel jPanel1 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel2 = new JPanel();
    JCheckBox showTopicCheckbox = new JCheckBox();
    JCheckBox showProbandCheckbox = new JCheckBox();
    JCheckBox showInterviewerCheckbox = new JCheckBox();
    GridLayout gridLayout1 = new GridLayout();
    JList idioList = new JList();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel4 = new JPanel();

    /**
     * titledBorder3 frames the context fields panel jPanel4; jbInit creates all three with empty
     * titles.
     */
    TitledBorder titledBorder1,titledBorder2,titledBorder3;

    JPanel jPanel5 = new JPanel();
    JButton contextForwardButton = new JButton();
    JButton contextBackwardButton = new JButton();
    JLabel contextLabel = new JLabel();
    JLabel idioHeader = new JLabel();
    JLabel idioLabel = new JLabel();
    JLabel assignmentHeader = new JLabel();
    JPanel jPanel6 = new JPanel();
    JLabel idioNameLabel = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField idioNameField = new JTextField();
    JTextField idioTextField = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanel7 = new JPanel();
    JPanel jPanel8 = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jPanel9 = new JPanel();
    JButton nextIdioButton = new JButton();
    JButton previousIdioButton = new JButton();
    JLabel entityTextLabel = new JLabel();
    JTextField entityNoField = new JTextField();
    JLabel entityNoLabel = new JLabel();
    JTextField entityTextField = new JTextField();
    BorderLayout borderLayout3 = new BorderLayout();

    /** iterates over the elements needed to express the context for the current idio-section*/
    private ListIterator contextIterator;
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JPanel personSelectionPanel = new JPanel();
    JLabel interviewerLabel = new JLabel();
    JComboBox interviewerCombo = new JComboBox();
    JLabel probandLabel = new JLabel();
    JLabel topicLabel = new JLabel();
    JComboBox probandCombo = new JComboBox();
    JComboBox topicCombo = new JComboBox();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JLabel idioTitleLabel = new JLabel();
    JPanel jPanel10 = new JPanel();
    JLabel roleLabel = new JLabel();
    JLabel personName = new JLabel();
    /**
     * When true, refreshPersonCombos offers only the preSelected persons, one per combo, instead
     * of querying every person of each role.
     */
    private boolean fixToPreSelected;
    private Person preSelectedTopic;
    /**
     * Role whose placeholders are listed: it is passed to retrieveIdioListForRole and shown
     * through role2Description in the header.
     */
    private String inputRole;
    private Person preSelectedInterviewer;
    private Person preSelectedProband;
    private Person preSelectedRepetition;
    /**
     * Only its dbName is displayed in the header, and the header is empty when it is null.
     */
    private Person inputName;
    JLabel repetitionLabel = new JLabel();
    JComboBox repetitionCombo = new JComboBox();
    /**
     * Placeholder currently shown; saveCurrentIndividualIdio writes the text field to it, so it
     * must still point to the old entry until that save has run.
     */
    private IdiosyncraticText currentIdio;
    /**
     * Persons selected in the combos for the input roles of the current placeholder at the time it
     * was displayed; either may be null, and no save happens when both are.
     */
    private Person personForCurrentIdio;
    private Person repetitionForCurrentIdio;
    /**
     * Ids of the two persons above, 0 when the person is null; a save stores under these cached
     * ids, not the live combo selection, so a combo change can still save the old selection before
     * switching.
     */
    private long personForCurrentIdioId;
    private long repetitionForCurrentIdioId;
    /**
     * Placeholders last loaded for inputRole; passed unchanged to the completeness check.
     */
    private List currentIdioList;
    /**
     * When set, isInputValid asks for confirmation if the assignments are incomplete.
     */
    private boolean checkForComplete;
    /**
     * Stops typing in the text field and stops the explicit saves in save() and at the end of the
     * list.
     */
    private boolean readOnly;
    private JLabel assignementLabel = null;

    public IdioAssignmentPanelOld() {
        this(null);
    }

    /**
     * Uses Person.USER as input role, with no person, no preselection, combos filled from the
     * persister and no completeness check.
     */
    public IdioAssignmentPanelOld(RootFrame rootFrame) {
        this(rootFrame, Person.USER, null, null, null, null, null, false, false);
    }
    /**
     * Constructs an association panel set up according to the passed parameters.
     *
     * @param rootFrame contains the complete environment of the desktop top-level-frame
     * @param inputRole the role to which the assignments should be applied
     * @param inputName the person to whom the assignments should be applied
     * @param preSelectedInterviewer interviewer offered when fixed to the preselection
     * @param preSelectedProband proband offered when fixed to the preselection
     * @param preSelectedTopic topic offered when fixed to the preselection
     * @param preSelectedRepetition repetition offered when fixed to the preselection
     * @param fixToPreSelected whether the combos only offer the preselected persons
     * @param checkForComplete flag indicating whether the input is checked for complete assignments
     */
    public IdioAssignmentPanelOld(RootFrame rootFrame, String inputRole, Person inputName,
                               Person preSelectedInterviewer, Person preSelectedProband, Person preSelectedTopic, Person preSelectedRepetition, boolean fixToPreSelected, boolean checkForComplete) {
        super(rootFrame);
        // Layout failures are only printed, and construction continues with whatever was built.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.inputRole = inputRole;
        this.inputName = inputName;
        this.preSelectedInterviewer = preSelectedInterviewer;
        this.preSelectedProband = preSelectedProband;
        this.preSelectedTopic = preSelectedTopic;
        this.preSelectedRepetition = preSelectedRepetition;
        this.fixToPreSelected = fixToPreSelected;
        this.checkForComplete = checkForComplete;
        // The order matters: refreshIdioList selects index 0, and the resulting save and
        // assignment lookup read the person combos, so the combos must already be filled.
        // Without a root frame (default constructor) there is no test, so nothing is loaded.
        if (rootFrame != null) {
            refreshInputByDisplay();
            refreshPersonCombos();
            refreshIdioList();
        }
    }

    /**
     * Only the text field's editability and the explicit saves follow this flag; the list and
     * combos stay usable.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        idioTextField.setEditable(!readOnly);
    }

    private void refreshInputByDisplay(){
        roleLabel.setText(Person.role2Description(getRootFrame().getTest(), this.inputRole));
        personName.setText(this.inputName== null ? "" : this.inputName.dbName);
    }

    /**
     * Relabel the person label and choices according to the contents of the test properties.
     * Redisplay the choices
     */
    private void refreshPersonCombos(){
        // refresh the labels and the visibility of the person panels and combos
        Test t = getRootFrame().getTest();
        // Each label takes the test's description for that role plus a colon, replacing the
        // defaults set in jbInit; a combo and its label are hidden together when the role is not
        // relevant for the test.
        interviewerLabel.setText(t.dbInterviewerDescription + ":");
        probandLabel.setText(t.dbProbandDescription + ":");
        topicLabel.setText(t.dbTopicDescription + ":");
        repetitionLabel.setText(t.dbRepetitionDescription + ":");
        interviewerLabel.setVisible(t.dbInterviewerRelevant);
        interviewerCombo.setVisible(t.dbInterviewerRelevant);
        probandLabel.setVisible(t.dbProbandRelevant);
        probandCombo.setVisible(t.dbProbandRelevant);
        topicLabel.setVisible(t.dbTopicRelevant);
        topicCombo.setVisible(t.dbTopicRelevant);
        repetitionLabel.setVisible(t.dbRepetitionRelevant);
        repetitionCombo.setVisible(t.dbRepetitionRelevant);
        // retrieve the lists of values and set up combos accordingly
        List interviewerList = new ArrayList();
        List probandList = new ArrayList();
        List topicList = new ArrayList();
        List repetitionList = new ArrayList();
        if (this.fixToPreSelected) {	// if we have not have combos, just set up the "chosen" values in singleton lists
            // A null preselection still yields a one-entry list, so that combo holds a single null
            // entry.
            interviewerList.add(this.preSelectedInterviewer);
            probandList.add(this.preSelectedProband);
            topicList.add(this.preSelectedTopic);
            repetitionList.add(this.preSelectedRepetition);
        } else {
            PersisterFactory pf = getPersisterFactory();
            // Without a persister factory the lists stay empty, so the combos are empty and
            // getSelectedItem returns null for them.
            if (pf != null) {
                PersonPersister pp = getPersisterFactory().getPersonPersister();
                interviewerList = pp.retrieveByRole(getRootFrame().getTest(), Person.INTERVIEWER);
                probandList = pp.retrieveByRole(getRootFrame().getTest(), Person.PROBAND);
                topicList = pp.retrieveByRole(getRootFrame().getTest(), Person.TOPIC);
                repetitionList = pp.retrieveByRole(getRootFrame().getTest(), Person.REPETITION);
            }
        }
        // Selecting an entry fires the combos' action listeners, so personCombo_actionPerformed
        // runs here with whatever placeholder is current at that moment.
        interviewerCombo.setModel(new DefaultComboBoxModel( interviewerList.toArray()));
        probandCombo.setModel(new DefaultComboBoxModel( probandList.toArray()));
        topicCombo.setModel(new DefaultComboBoxModel( topicList.toArray()));
        repetitionCombo.setModel(new DefaultComboBoxModel( repetitionList.toArray()));
        // Index 0 is selected only when a list has entries, because setSelectedIndex(0) on an
        // empty combo is out of range.
        if ( interviewerList.size() > 0)  interviewerCombo.setSelectedIndex(0);
        if ( probandList.size() > 0)  probandCombo.setSelectedIndex(0);
        if ( topicList.size() > 0)  topicCombo.setSelectedIndex(0);
        if ( repetitionList.size() > 0)  repetitionCombo.setSelectedIndex(0);
    }


    //Component initialization
    private void jbInit() throws Exception {
        // gridBagConstraints1 to 3 place the name section jPanel7: the heading spans two columns
        // in row 0, and the label and the read-only name field share row 1, where only the field
        // (weightx 1.0) takes extra width.
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.gridwidth = 1;
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.gridx = 0;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridx = 0;
        jPanel7.setLayout(new GridBagLayout());
        assignementLabel = new JLabel();
        assignementLabel.setText("<html><b>2. Legen Sie den Text fest</b></html>");
        // Places the prompt label at the top left of the text entry panel jPanel6.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        // The whole panel uses a border layout: the placeholder column goes WEST, the person
        // selection NORTH and the stacked editing sections CENTER, with a 10 pixel horizontal and
        // 3 pixel vertical gap between regions.
        this.setLayout(borderLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(borderLayout1);
        // The three checkboxes are hidden and start selected; toggling one only reloads the
        // placeholder list through showCheckbox_actionPerformed.
        showTopicCheckbox.setVisible(false);
        showTopicCheckbox.setSelected(true);
        showTopicCheckbox.setText("Beurteilungsgegenstand");
        showTopicCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCheckbox_actionPerformed(e);
            }
        });
        showProbandCheckbox.setVisible(false);
        showProbandCheckbox.setSelected(true);
        showProbandCheckbox.setText("Proband");
        showProbandCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCheckbox_actionPerformed(e);
            }
        });
        showInterviewerCheckbox.setVisible(false);
        showInterviewerCheckbox.setSelected(true);
        showInterviewerCheckbox.setText("Interviewer");
        showInterviewerCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCheckbox_actionPerformed(e);
            }
        });
        // One column of three rows, one row per checkbox, below the list.
        jPanel2.setLayout(gridLayout1);
        gridLayout1.setColumns(1);
        gridLayout1.setRows(3);
        jScrollPane1.setPreferredSize(new Dimension(150, 130));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setLayout(borderLayout2);
        jPanel4.setBorder(titledBorder3);
        jPanel4.setLayout(gridBagLayout3);
        contextForwardButton.setText("Kontext >");
        contextForwardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                contextForwardButton_actionPerformed(e);
            }
        });
        contextBackwardButton.setText("< Kontext");
        contextBackwardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                contextBackwardButton_actionPerformed(e);
            }
        });
        contextLabel.setText("Kontext des gewählten Idiosynkratischen Textteils");
        idioHeader.setText("<html></html>");
        assignmentHeader.setText("<html><b>2. Legen Sie den zugeordneten Text für den Platzhalter fest</b></html>");
        idioLabel.setText("<html><b>1. Markieren Sie zunächst einen Platzhalter</b><br>Folgende Platzhalter für individuelle (idiosynkratische) Textteile sind vorgesehen:</html>");
        jPanel6.setBorder(BorderFactory.createEtchedBorder());
        jPanel6.setLayout(gridBagLayout1);
        idioNameLabel.setText("Textteil-Name:");
        jLabel2.setText("<html>Für diesen Platzhalter soll bei diesem PATIENTEN folgender Text eingesetzt werden:</html>");
        idioNameField.setEditable(false);
        idioNameField.setText("");
        idioNameField.setColumns(30);
        idioTextField.setText("");
        // Pressing Enter here acts like the next button, which moves on or, at the last entry,
        // saves.
        idioTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                idioTextField_actionPerformed(e);
            }
        });
        jPanel8.setLayout(gridBagLayout2);
        nextIdioButton.setText("Nächster Idiosynkratischer Textteil >");
        nextIdioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextIdioButton_actionPerformed(e);
            }
        });
        previousIdioButton.setText("< Letzter Idiosynkratischer Textteil");
        previousIdioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                previousIdioButton_actionPerformed(e);
            }
        });
        borderLayout1.setHgap(10);
        borderLayout1.setVgap(3);
        entityTextLabel.setText("Text:");
        entityNoField.setEditable(false);
        entityNoField.setText("");
        entityNoLabel.setText("Nr.:");
        entityTextField.setEditable(false);
        entityTextField.setText("");
        borderLayout3.setHgap(10);
        borderLayout3.setVgap(3);
        this.setMinimumSize(new Dimension(400, 300));
        this.setSize(new Dimension(918, 420));
        this.setPreferredSize(new Dimension(400, 300));
        // Every selection change goes through idioList_valueChanged and so saves before switching,
        // including the selections made by refreshIdioList, the navigation buttons and
        // fillAllEditedIdios.
        idioList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                idioList_valueChanged(e);
            }
        });
        interviewerLabel.setText("Interviewer:");
        probandLabel.setText("Proband:");
        topicLabel.setText("Beurteilungsgegenstand:");
        personSelectionPanel.setLayout(gridBagLayout4);
        idioTitleLabel.setText("Eingabe von individuellen (idiosynkratischen) Textteilen durch");
        roleLabel.setText("ROLLE");
        personName.setText("NAME");
        repetitionLabel.setText("Testwiederholung:");
        // All four combos share one handler, which saves under the cached ids and then reloads for
        // the new selection.
        interviewerCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                personCombo_actionPerformed(e);
            }
        });
        probandCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                personCombo_actionPerformed(e);
            }
        });
        topicCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                personCombo_actionPerformed(e);
            }
        });
        repetitionCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                personCombo_actionPerformed(e);
            }
        });

        jPanel10.add(idioTitleLabel, null);
        jPanel10.add(roleLabel, null);
        jPanel10.add(personName, null);
        // Person grid: the title row jPanel10 spans five columns in row 0, interviewer and proband
        // sit in row 1, and topic and repetition in row 2; labels in columns 0 and 2 are
        // right-aligned, and combos in columns 1 and 3 stretch with weight 0.8.
        personSelectionPanel.add(repetitionCombo, new GridBagConstraints(3, 2, 1, 1, 0.8, 0.0
                       ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        personSelectionPanel.add(repetitionLabel, new GridBagConstraints(2, 2, 1, 1, 0.2, 0.0
                       ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
        jPanel7.add(assignementLabel, gridBagConstraints1);
        jPanel7.add(idioNameLabel, gridBagConstraints2);
        jPanel7.add(idioNameField, gridBagConstraints3);
        this.add(jPanel8, BorderLayout.CENTER);
        jPanel5.add(contextBackwardButton, null);
        jPanel5.add(contextForwardButton, null);
        // jPanel8 stacks the name section (row 0), text entry (row 1), context (row 2) and
        // navigation buttons (row 3). Only rows 1 and 2 have vertical weight, so extra height is
        // split 0.1 to 0.25: for example, 70 spare pixels give about 20 to the entry and 50 to the
        // context.
        jPanel8.add(jPanel9,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel9.add(previousIdioButton, null);
        jPanel9.add(nextIdioButton, null);
        jPanel3.add(contextLabel, BorderLayout.NORTH);
        jPanel8.add(jPanel7, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel8.add(jPanel6, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.1
                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(jPanel4, BorderLayout.CENTER);
        jPanel3.add(jPanel5, BorderLayout.SOUTH);
        this.add(jPanel1, BorderLayout.WEST);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(idioList, null);
        jPanel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(showInterviewerCheckbox, null);
        jPanel2.add(showProbandCheckbox, null);
        jPanel2.add(showTopicCheckbox, null);
        jPanel1.add(idioLabel, BorderLayout.NORTH);
        this.add(personSelectionPanel, BorderLayout.NORTH);
        jPanel8.add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.25
                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Context fields: the number label and field are in row 0 and the text label and field in
        // row 1; labels take a quarter and fields three quarters of the extra width.
        jPanel4.add(entityTextLabel,  new GridBagConstraints(0, 1, 1, 1, 0.25, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel4.add(entityNoLabel,  new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel4.add(entityNoField,  new GridBagConstraints(1, 0, 1, 1, 0.75, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel4.add(entityTextField,  new GridBagConstraints(1, 1, 1, 1, 0.75, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        personSelectionPanel.add(interviewerLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
        personSelectionPanel.add(interviewerCombo, new GridBagConstraints(1, 1, 1, 1, 0.8, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        personSelectionPanel.add(probandLabel, new GridBagConstraints(2, 1, 1, 1, 0.2, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
        personSelectionPanel.add(probandCombo, new GridBagConstraints(3, 1, 1, 1, 0.8, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        personSelectionPanel.add(topicLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
        personSelectionPanel.add(topicCombo, new GridBagConstraints(1, 2, 1, 1, 0.8, 0.0
                       ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        personSelectionPanel.add(jPanel10,  new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel6.add(jLabel2,  gridBagConstraints);
        jPanel6.add(idioTextField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Reloading the list saves the placeholder shown before and then selects the first entry
     * again.
     */
    void showCheckbox_actionPerformed(ActionEvent e) {
        refreshIdioList();
    }

    /**
     * Counts the entries in the list model, which refreshIdioList fills from currentIdioList.
     */
    public int getIdioListSize() {
        return idioList.getModel().getSize();
    }

    /**
     * Checks against the persons currently selected in the combos and the loaded placeholder list;
     * without a persister factory it reports false, so isInputValid would then ask for
     * confirmation.
     */
    public boolean isIdiosyncraticAssignmentComplete() {
        PersisterFactory pf = getPersisterFactory();
        if (pf != null) {
            TestProperties tp = this.getTestPropertiesForCurrentSelection();
            return pf.getIdiosyncraticTextForIndividualPersister().isIdiosyncraticAssignmentComplete(tp, currentIdioList);
        }
        return false;
    }

    /**
     * Queries the placeholders for inputRole with the fixed selector "VORHER". Replacing the list
     * data and selecting index 0 triggers idioList_valueChanged, which saves the previous entry
     * and shows the first; an empty result leaves nothing selected.
     */
    private void refreshIdioList() {
        PersisterFactory pf = getPersisterFactory();
        if (pf != null) {
            IdiosyncraticPersister ip = pf.getIdiosyncraticPersister();
            currentIdioList = ip.retrieveIdioListForRole( getRootFrame().getTest(), this.inputRole, "VORHER");
            idioList.setListData(currentIdioList.toArray());
            if ( currentIdioList.size() > 0) {
                idioList.setSelectedIndex(0);
            }
        }
    }

    /**
     * Order matters: the save must run while currentIdio and the text field still belong to the
     * old selection, and only then is the new entry read and its name, context and stored text
     * shown.
     */
    void idioList_valueChanged(ListSelectionEvent e) {
        saveCurrentIndividualIdio();
        currentIdio = (IdiosyncraticText) idioList.getSelectedValue();
        if ( currentIdio != null )
            idioNameField.setText(currentIdio.dbIdioName);
        updateContext(currentIdio);
        updateAssignments();
    }

    /**
     * Writes the text field under the test id and number of currentIdio and the cached person and
     * repetition ids. Example: a placeholder whose input role names only the proband saves with
     * the proband's id and repetition id 0. When there is no current placeholder, or neither
     * cached person is set, nothing is written and the three values are printed to standard
     * output.
     */
    private void saveCurrentIndividualIdio(){
        if ( currentIdio != null && (personForCurrentIdio != null || repetitionForCurrentIdio != null)) {
            IdiosyncraticTextForIndividualPersister ip
                    = getPersisterFactory().getIdiosyncraticTextForIndividualPersister();
            ip.updateIndividualIdioAssignment(currentIdio.dbTestId, currentIdio.dbIdioNo,
                    personForCurrentIdioId, repetitionForCurrentIdioId, this.idioTextField.getText());
        }
        else {
            System.out.println("currentIdio = " + currentIdio);
            System.out.println("personForCurrentIdio = " + personForCurrentIdio);
            System.out.println("repetitionForCurrentIdio = " + repetitionForCurrentIdio);
        }
    }

    /**
     * Resolves the combo selections that match currentIdio.dbInputFor and caches them with their
     * ids for the next save. It then loads the stored text for the current four-combo selection,
     * or shows an empty field when nothing is stored or no placeholder is current.
     */
    private void updateAssignments() {
        if ( currentIdio != null) {
            this.personForCurrentIdio = getSelectedPersonForRole(currentIdio.dbInputFor);
            this.repetitionForCurrentIdio = getSelectedRepetitionForRole(currentIdio.dbInputFor);
            this.personForCurrentIdioId = (personForCurrentIdio == null ? 0 : personForCurrentIdio.dbId);
            this.repetitionForCurrentIdioId = (repetitionForCurrentIdio == null ? 0 : repetitionForCurrentIdio.dbId);
            TestProperties tp = this.getTestPropertiesForCurrentSelection();
            IdiosyncraticTextForIndividual idioIndiv = getPersisterFactory().getIdiosyncraticTextForIndividualPersister().retrieveIndividualIdio(tp, currentIdio);
            if (idioIndiv != null) {
                this.idioTextField.setText(idioIndiv.dbText);
            } else {
                this.idioTextField.setText("");
            }
        } else {
            this.idioTextField.setText("");
        }
    }

    /**
     * Builds a new TestProperties on each call from the current selections of the four combos; any
     * of them may be null when its combo is empty.
     */
    private TestProperties getTestPropertiesForCurrentSelection(){
        TestProperties tp = new TestProperties();
        tp.persisterFactory = getPersisterFactory();
        tp.interviewer = (Person)this.interviewerCombo.getSelectedItem();
        tp.proband = (Person)this.probandCombo.getSelectedItem();
        tp.topic = (Person)this.topicCombo.getSelectedItem();
        tp.repetition = (Person)this.repetitionCombo.getSelectedItem();
        return tp;
    }

    /**
     * Matches by substring, testing interviewer, then proband, then topic, so the first role found
     * in the string decides; a string that contains none of them yields null.
     */
    private Person getSelectedPersonForRole(String role){
        if ( role == null) {
            return null;
        } else {
            if ( role.indexOf(Person.INTERVIEWER) >= 0) {
                return ((Person)this.interviewerCombo.getSelectedItem());
            } else if ( role.indexOf(Person.PROBAND) >= 0) {
                return ((Person)this.probandCombo.getSelectedItem());
            } else if ( role.indexOf(Person.TOPIC) >= 0) {
                return ((Person)this.topicCombo.getSelectedItem());
            }
        }
        return null;
    }

    /**
     * The repetition is resolved apart from the person, so one placeholder can be tied to a person
     * and a repetition at the same time.
     */
    private Person getSelectedRepetitionForRole(String role){
        if ( role == null) {
            return null;
        } else {
            if ( role.indexOf(Person.REPETITION) >= 0) {
                return ((Person)this.repetitionCombo.getSelectedItem());
            }
        }
        return null;
    }

    /**
     * The context is the placeholder's instructions followed by its items. A fresh iterator
     * replaces the old one and the first element is displayed at once; a null placeholder gives an
     * empty list.
     */
    private void updateContext(IdiosyncraticText idio){
        PersisterFactory pf = getPersisterFactory();
        if (pf != null) {
            List contextList = new ArrayList();
            if ( idio != null) {
                contextList = pf.getInstructionPersister().retrieveInstructionsForIdio(idio);
                List part2 = pf.getItemPersister().retrieveItemsForIdio(idio);
                if (part2 != null) {
                    contextList.addAll(part2);
                }
            }
            contextIterator = contextList.listIterator();
            nextContextElement();
        }
    }

    private void nextContextElement(){
        if ( contextIterator != null && contextIterator.hasNext()) {
            Entity e = (Entity)contextIterator.next();
            displayContextElement(e);
        }
    }

    /**
     * A ListIterator's cursor sits between elements, so after a forward step the first backward
     * step returns the element already shown, and the reverse holds too.
     */
    private void previousContextElement(){
        if (contextIterator != null && contextIterator.hasPrevious()) {
            Entity e = (Entity)contextIterator.previous();
            displayContextElement(e);
        }
    }

    /**
     * Fills the two context fields according to the element type; any other type shows the
     * instruction captions with empty fields.
     */
    private void displayContextElement(Entity e){
        if (e instanceof Item) {
            this.entityNoLabel.setText("Item-Nr.:");
            this.entityNoField.setText("" + ((Item)e).dbItemNo);
            this.entityTextLabel.setText("Item-Frage:");
            this.entityTextField.setText(SwingUtil.getRawText("" + ((Item)e).dbItemQuestion, false));
        } else if (e instanceof Instruction) {
            this.entityNoLabel.setText("Instruktions-Nr.:");
            this.entityNoField.setText("" + ((Instruction)e).dbInstructionNo);
            this.entityTextLabel.setText("Instruktions-Frage:");
            this.entityTextField.setText(SwingUtil.getRawText("" + ((Instruction)e).dbInstructionText, false));
        } else {
            this.entityNoLabel.setText("Instruktions-Nr.:");
            this.entityNoField.setText("");
            this.entityTextLabel.setText("Instruktions-Frage:");
            this.entityTextField.setText("");
        }
    }

    void contextBackwardButton_actionPerformed(ActionEvent e) {
        previousContextElement();
    }

    void contextForwardButton_actionPerformed(ActionEvent e) {
        nextContextElement();
    }

    /**
     * Nothing happens at the first entry or with no selection, where getSelectedIndex returns -1
     * and the target becomes -2.
     */
    void previousIdioButton_actionPerformed(ActionEvent e) {
        int prevIndex = idioList.getSelectedIndex() - 1;
        if (prevIndex >= 0) {
            idioList.setSelectedIndex(prevIndex);
        }
    }

    /**
     * With no selection the target is 0, so the first entry is selected. At the last entry, for
     * example index 4 of 5, the target 5 is out of range, so instead of moving the current text is
     * saved unless the panel is read-only.
     */
    void nextIdioButton_actionPerformed(ActionEvent e) {
        int nextIndex = idioList.getSelectedIndex() + 1;
        if (nextIndex < idioList.getModel().getSize()) {
            idioList.setSelectedIndex(nextIndex);
        } else {
            if ( ! readOnly) {
                saveCurrentIndividualIdio();
            }
        }
    }

    /**
     * Persists only the placeholder now shown; the other entries were saved when the selection
     * left them.
     */
    public void save(){
        if ( ! readOnly) {
            saveCurrentIndividualIdio();
        }
    }

    /**
     * Saves under the ids cached for the previous selection before updateAssignments reads the new
     * one; swapping the two calls would store the old text under the new persons.
     */
    void personCombo_actionPerformed(ActionEvent e) {
        this.saveCurrentIndividualIdio();
        this.updateAssignments();
    }

    public void idioTextField_actionPerformed(ActionEvent e) {
        nextIdioButton_actionPerformed(e);
    }

    /**
     * Returns true unless the completeness check is on, the assignments are incomplete and the
     * user declines to leave the rest empty. Answering yes visits every placeholder through
     * fillAllEditedIdios before returning true.
     */
    public boolean isInputValid(){
        if (checkForComplete) {
            boolean assignmentComplete = isIdiosyncraticAssignmentComplete();
            if (!assignmentComplete) {
                int answer = JOptionPane.showConfirmDialog(this, "Zuweisungen nicht vollständig!\nSollen die restlichen idiosynkratischen Zuweisungen leer bleiben?", "Zuweisungen nicht vollständig", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                if (answer != JOptionPane.YES_OPTION) {
                    return false;
                }
                else {
                    fillAllEditedIdios();
                }
            }
        }
        return true;
    }
    /**
     * Walking the selection from 0 to the end loads each entry's stored text, or an empty one, and
     * saves it back when the next entry is selected; save then writes the last one. Example with 3
     * entries and index 1 shown: selecting 0 saves entry 1, selecting 1 saves entry 0, selecting 2
     * saves entry 1 again, and save writes entry 2. An empty list is left alone.
     */
    private void fillAllEditedIdios(){
        int ls = getIdioListSize();
        if ( ls > 0) {
            // selecting each entry saves the previously selected one
            for ( int i = 0; i < ls; i++) {
                this.idioList.setSelectedIndex(i);
            }
            save();
        }
    }

    /**
     * Takes effect at the next isInputValid call.
     */
    public void setCheckForComplete(boolean checkForComplete) {
        this.checkForComplete = checkForComplete;
    }

    public boolean isCheckForComplete() {
        return checkForComplete;
    }
}

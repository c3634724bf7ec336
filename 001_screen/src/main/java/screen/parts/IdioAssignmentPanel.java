/*
 * Lets a user enter per-person texts for a test's placeholders in a three-column table, whose rows
 * come from IdiosyncraticText records for the input role and whose editable last column comes from
 * the matching IdiosyncraticTextForIndividual records. The interviewer, proband, topic and
 * repetition combos decide which individual records are joined in, and any combo change saves the
 * table's changed data before the model is rebuilt for the new selection. Selecting a row records
 * the current placeholder, resolves the person and repetition it belongs to, and fills a context
 * preview of the instructions and items that use it, stepped through by one shared list iterator.
 * Outside callers use save() and isInputValid(): the first commits an open cell edit before
 * persisting, the second may ask the user to leave incomplete entries empty.
 */
package screen.parts;

import entity.Entity;
import entity.IdiosyncraticText;
import entity.IdiosyncraticTextForIndividual;
import entity.Instruction;
import entity.Item;
import entity.Person;
import entity.Test;
import entity.TwoEntitiesTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import persister.IdiosyncraticPersister;
import persister.IdiosyncraticTextForIndividualPersister;
import persister.PersisterFactory;
import persister.PersonPersister;

import ralritix.TestDesigner;
import ralritix.TestProperties;

import screen.frames.RootFrame;
import screen.parts.editpanels.Editor;

import util.SwingUtil;

/** Eingabe der idiosynkratischen Texte zu ausgewählten Test-Person und -Wiederholung
*/
public class IdioAssignmentPanel
		extends Editor {

	GridLayout gridLayout1 = new GridLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel previewPanel = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel4 = new JPanel();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	TitledBorder titledBorder3;
	JPanel jPanel5 = new JPanel();
	JButton contextForwardButton = new JButton();
	JButton contextBackwardButton = new JButton();
	JLabel contextLabel = new JLabel();
	JLabel assignmentHeader = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel8 = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel entityTextLabel = new JLabel();
	JTextField entityNoField = new JTextField();
	JLabel entityNoLabel = new JLabel();
	BorderLayout borderLayout3 = new BorderLayout();
	/**
	 * Shared cursor over the context list that updateContext builds; the forward and backward
	 * steps and the button states all read it. It stays null until a row selection happens while a
	 * persister factory exists.
	 */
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
	 * When true, refreshPersonCombos offers only the preselected persons, one per combo, instead
	 * of every person with that role.
	 */
	private boolean fixToPreSelected;
	private Person preSelectedTopic;
	private String inputRole;
	private Person preSelectedInterviewer;
	private Person preSelectedProband;
	private Person preSelectedRepetition;
	private Person inputName;
	JLabel repetitionLabel = new JLabel();
	JComboBox repetitionCombo = new JComboBox();
	/**
	 * Placeholder of the currently selected table row, or null when no row is selected; replaced
	 * on each selection change.
	 */
	private IdiosyncraticText currentIdio;
	/**
	 * Person and repetition resolved for currentIdio from its dbInputFor role, with ids of 0 for
	 * null. Both updateAssignments and the table model's new-entity hook write these fields.
	 */
	private Person personForCurrentIdio;
	private Person repetitionForCurrentIdio;
	private long personForCurrentIdioId;
	private long repetitionForCurrentIdioId;
	/**
	 * Read on every isInputValid call, so changing it later through the setter takes effect at the
	 * next check.
	 */
	private boolean checkForComplete;
	/**
	 * When true, save() skips committing and persisting altogether.
	 */
	private boolean readOnly;
	private JScrollPane assignmentScrollPane = null;
	private JTable assignmentTable = null;
	private JLabel testLabel = null;
	private JTextField testTextField = null;
	private JScrollPane previewTextScrollPane = null;
	private JTextArea entityTextArea = null;

	/**
	 * This is the default constructor
	 */
	public IdioAssignmentPanel() {
		// Chains through the one-argument constructor with a null frame, so the test name, combos
		// and assignments are never loaded.
		this(null);
	}

	/**
	 * Erzeuge Panel für die Eingabe durch den Benutzer ohne Vorauswahl
	 * @param rootFrame
	 */
	public IdioAssignmentPanel(RootFrame rootFrame) {
		// Defaults: the USER role, no input name, no preselection, combos filled with every person
		// per role, no completeness check and the short test label.
		this(rootFrame, Person.USER, null, null, null, null, null, false, false, true);
	}

	/** Erzeuge Panel als Standalone-Objekt mit ausgewählten Vorgaben
	 *<br>Bei fixToPreSelected == false werden alle Personen zur Auswahl angeboten,
	 * sonst die vorgegebenen Argumente 
	 *@param rootFrame
	 * @param inputRole
	 * @param inputName
	 * @param preSelectedInterviewer  bestimmt die Vorauswahl und die Auswahlliste
	 * @param preSelectedProband  bestimmt die Vorauswahl und die Auswahlliste
	 * @param preSelectedTopic bestimmt die Vorauswahl und die Auswahlliste
	 * @param preSelectedRepetition  bestimmt die Vorauswahl und die Auswahlliste
	 * @param fixToPreSelected true: Person-Auswahl-Combos enthalten basierend auf den Vorauswahl-Argumenten nur einen Eintrag
	 * @param checkForComplete  bestimmt, ob Menge der Idios überprüft wird, und das Panel dann nicht mehr so leicht verlassen werden kann
	 * @param  hideFullTestName bestimmt, ob der kompletten Testname oder das Kurzlabel angezeigt wird 
	 */
	public IdioAssignmentPanel(RootFrame rootFrame, String inputRole, Person inputName, Person preSelectedInterviewer, Person preSelectedProband, Person preSelectedTopic, Person preSelectedRepetition, boolean fixToPreSelected, boolean checkForComplete, boolean hideFullTestName) {
		super(rootFrame);
		try {
			// jbInit builds the layout and, through getAssignmentScrollPane, creates the table;
			// any exception is only printed and construction goes on.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Editieren bei Fokusverlust beenden
		getAssignmentTable().putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// explicite Aktivierung:
		getAssignmentTable().setSurrendersFocusOnKeystroke(true);

		// jetzt erst Zuweisung für die Rolle und die Personenauswahl vornehmen
		this.inputRole = inputRole;
		this.inputName = inputName;
		this.preSelectedInterviewer = preSelectedInterviewer;
		this.preSelectedProband = preSelectedProband;
		this.preSelectedTopic = preSelectedTopic;
		this.preSelectedRepetition = preSelectedRepetition;
		this.fixToPreSelected = fixToPreSelected;
		this.checkForComplete = checkForComplete;

		// Without a root frame (default constructor) there is no test, so nothing is shown or loaded.
		if (rootFrame != null) {
			// Shows either the short label or the full test name; needs a test on the root frame.
			testTextField.setText(hideFullTestName ? rootFrame.getTest().dbTestShortLabel : rootFrame.getTest().dbTestName);

			refreshInputByDisplay();
			// refreshPersonCombos must run before retrieveAssignments, because the join filter
			// built there reads the persons now selected in the combos.
			refreshPersonCombos();
			retrieveAssignments();
		}

		// Kontext-Vorschau je nach Feature-Set ausblenden
		if (!TestDesigner.getFeatureSet().isShowIdioAssignmentContextPanel()) {
			// With the context panel switched off in the feature set, its components are hidden,
			// but row selection still updates the preview's fields.
			SwingUtil.setVisible4ContainerComponents(previewPanel, false);
		}
	}

	/**
	 * Initialisierung beim Anzeigen des Panels
	 */
	@Override
	public void initOnShow() {
		// After the base setup, starts editing row 0, column 2, the assigned-text column. With no
		// rows or a non-editable cell no editor exists, getEditorComponent returns null, and no
		// focus is requested.
		super.initOnShow();

		// erste Tabellenzeile in Editiermodus umschalten:
		getAssignmentTable().setCellSelectionEnabled(true);
		getAssignmentTable().editCellAt(0, 2);
		Component ec = getAssignmentTable().getEditorComponent();
		if (ec != null) {
			ec.requestFocus();
		}
	}

	/**
	 * Affects only save(); editing in the table itself is not blocked by this flag.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Informations-Anzeige füllen
	 */
	private void refreshInputByDisplay() {
		// The role label comes from Person.role2Description for the current test; a null input
		// name shows as an empty string.
		roleLabel.setText(Person.role2Description(getRootFrame().getTest(), inputRole));
		personName.setText((inputName == null) ? "" : inputName.dbName);
	}

	/**
	 * Auswahl-Combos mit den verf. Personen füllen (je nach Rolle)
	 */
	private void refreshPersonCombos() {
		Test t = getRootFrame().getTest();
		// Labels take their wording from the test, replacing the defaults set in jbInit, and each
		// relevance flag hides or shows both label and combo.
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

		// ausgewählte Versuchspersonen laden oder vorgegebene festsetzen:
		List interviewerList = new ArrayList();
		List probandList = new ArrayList();
		List topicList = new ArrayList();
		List repetitionList = new ArrayList();
		// Each list then holds exactly one element, even when the preselected person is null.
		if (fixToPreSelected) {
			// einen Wert vorgeben, der nicht geändert werden kann
			interviewerList.add(preSelectedInterviewer);
			probandList.add(preSelectedProband);
			topicList.add(preSelectedTopic);
			repetitionList.add(preSelectedRepetition);
		} else {
			PersisterFactory pf = getPersisterFactory();
			// Without a persister factory the four lists stay empty and so do the combos.
			if (pf != null) {
				PersonPersister pp = getPersisterFactory().getPersonPersister();
				// setze alle Personen mit dieser Rolle als Auswahl zur Verfügung 
				interviewerList = pp.retrieveByRole(getRootFrame().getTest(), Person.INTERVIEWER);
				probandList = pp.retrieveByRole(getRootFrame().getTest(), Person.PROBAND);
				topicList = pp.retrieveByRole(getRootFrame().getTest(), Person.TOPIC);
				repetitionList = pp.retrieveByRole(getRootFrame().getTest(), Person.REPETITION);
			}
		}

		// Fresh models replace any previous ones, so earlier selections are dropped.
		interviewerCombo.setModel(new DefaultComboBoxModel(interviewerList.toArray()));
		probandCombo.setModel(new DefaultComboBoxModel(probandList.toArray()));
		topicCombo.setModel(new DefaultComboBoxModel(topicList.toArray()));
		repetitionCombo.setModel(new DefaultComboBoxModel(repetitionList.toArray()));

		// Only non-empty combos get a selection; an empty combo returns null from getSelectedItem,
		// and every role that resolves to it yields null.
		if (interviewerList.size() > 0) {
			interviewerCombo.setSelectedIndex(0);
		}
		if (probandList.size() > 0) {
			probandCombo.setSelectedIndex(0);
		}
		if (topicList.size() > 0) {
			topicCombo.setSelectedIndex(0);
		}
		if (repetitionList.size() > 0) {
			repetitionCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Component initialization
	 *
	 * @throws java.lang.Exception
	 */
	private void jbInit() throws Exception {
		// Spans two columns at row 0 and holds the title panel with role and name; the gridwidth
		// of 5 from the constructor is overwritten.
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		gridBagConstraints12.gridwidth = 2;
		gridBagConstraints12.fill = GridBagConstraints.NONE;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.weighty = 0.1;
		gridBagConstraints8.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints8.gridx = 1;
		// Places the read-only number field in column 1, row 0 of the preview's detail panel,
		// beside its label.
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints(1, 0, 1, 1, 0.75, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		gridBagConstraints7.insets = new Insets(3, 5, 3, 5);
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(2);
		gridLayout.setHgap(5);
		gridLayout.setVgap(3);
		gridLayout.setColumns(1);
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.gridx = 1;
		gridBagConstraints31.ipadx = 0;
		gridBagConstraints31.gridy = 1;
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.ipadx = 0;
		gridBagConstraints21.ipady = 0;
		gridBagConstraints21.fill = GridBagConstraints.BOTH;
		gridBagConstraints21.weightx = 0.1;
		gridBagConstraints21.weighty = 0.1;
		gridBagConstraints21.gridy = 1;
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.ipadx = 0;
		gridBagConstraints11.insets = new Insets(15, 5, 3, 5);
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.gridwidth = 2;
		gridBagConstraints11.gridy = 0;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints5.gridx = 3;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints4.anchor = GridBagConstraints.EAST;
		gridBagConstraints4.gridy = 0;
		testLabel = new JLabel();
		testLabel.setText("Test:");
		// Row 2 of the centre panel, for the context preview, under the header at row 0 and the
		// table at row 1.
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints(0, 2, 1, 1, 1.0, 0.25, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		gridBagConstraints2.gridy = 2;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 3, 5);
		gridBagConstraints.gridy = 0;
		// Row 1 with weighty 1.0, so the assignment table takes most of the extra height against
		// 0.25 for the preview.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.weightx = 1.0;
		{
			titledBorder1 = new TitledBorder("");
		}
		{
			titledBorder2 = new TitledBorder("");
		}
		{
			titledBorder3 = new TitledBorder("");
		}
		// The root panel uses a BorderLayout: person selection at NORTH, header, table and preview
		// at CENTER.
		setLayout(borderLayout3);
		gridLayout1.setColumns(1);
		gridLayout1.setRows(3);
		previewPanel.setBorder(BorderFactory.createEtchedBorder());
		previewPanel.setLayout(new GridBagLayout());
		jPanel4.setBorder(titledBorder3);

		jPanel4.setLayout(gridBagLayout3);
		contextForwardButton.setText("n\u00E4chstes Beispiel >");
		contextForwardButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				contextForwardButton_actionPerformed(e);
			}
		});
		contextBackwardButton.setText("< vorheriges Beispiel");
		contextBackwardButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				contextBackwardButton_actionPerformed(e);
			}
		});
		contextLabel.setText("Hier k\u00F6nnen Sie sehen, bei welchen Items oder Instruktionen der markierte Platzhalter eingesetzt wird:");
		assignmentHeader.setText("<html><b>Legen Sie f\u00FCr die Platzhalter die Texte fest, die im Test eingesetzt werden sollen:</b></html>");
		jPanel8.setLayout(gridBagLayout2);
		borderLayout1.setHgap(10);
		borderLayout1.setVgap(3);
		entityTextLabel.setText("Text:");
		entityNoField.setEditable(false);
		entityNoField.setText("");
		entityNoLabel.setText("Nr.:");
		borderLayout3.setHgap(10);
		borderLayout3.setVgap(3);
		this.setMinimumSize(new Dimension(400, 300));
		this.setSize(new Dimension(787, 420));
		this.setPreferredSize(new Dimension(400, 300));
		interviewerLabel.setText("Interviewer:");
		probandLabel.setText("Proband:");
		topicLabel.setText("Beurteilungsgegenstand:");
		personSelectionPanel.setLayout(gridBagLayout4);
		idioTitleLabel.setText("Eingabe von individuellen (idiosynkratischen) Textteilen durch");
		roleLabel.setText("ROLLE");
		personName.setText("NAME");
		repetitionLabel.setText("Testwiederholung:");
		// All four combos share one handler, so any selection change saves and reloads the whole
		// table.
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
		// Person selection grid: row 0 holds title and test field, row 1 interviewer and proband,
		// row 2 topic and repetition, labels in columns 0 and 2 and combos in columns 1 and 3.
		personSelectionPanel.add(repetitionCombo, new GridBagConstraints(3, 2, 1, 1, 0.8, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		personSelectionPanel.add(repetitionLabel, new GridBagConstraints(2, 2, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		this.add(jPanel8, BorderLayout.CENTER);
		jPanel5.setLayout(gridLayout);
		jPanel5.add(contextBackwardButton, null);
		jPanel5.add(contextForwardButton, null);
		previewPanel.add(contextLabel, gridBagConstraints11);
		previewPanel.add(jPanel4, gridBagConstraints21);
		previewPanel.add(jPanel5, gridBagConstraints31);
		this.add(personSelectionPanel, BorderLayout.NORTH);
		jPanel8.add(previewPanel, gridBagConstraints2);
		// getAssignmentScrollPane creates the table lazily, which also registers its row selection
		// listener.
		jPanel8.add(getAssignmentScrollPane(), gridBagConstraints1);
		jPanel8.add(assignmentHeader, gridBagConstraints);
		jPanel4.add(entityTextLabel, new GridBagConstraints(0, 1, 1, 1, 0.25, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add(entityNoLabel, new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add(entityNoField, gridBagConstraints7);
		jPanel4.add(getPreviewTextScrollPane(), gridBagConstraints8);
		personSelectionPanel.add(interviewerLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		personSelectionPanel.add(interviewerCombo, new GridBagConstraints(1, 1, 1, 1, 0.8, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		personSelectionPanel.add(probandLabel, new GridBagConstraints(2, 1, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		personSelectionPanel.add(probandCombo, new GridBagConstraints(3, 1, 1, 1, 0.8, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		personSelectionPanel.add(topicLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		personSelectionPanel.add(topicCombo, new GridBagConstraints(1, 2, 1, 1, 0.8, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		personSelectionPanel.add(jPanel10, gridBagConstraints12);
		personSelectionPanel.add(testLabel, gridBagConstraints4);
		personSelectionPanel.add(getTestTextField(), gridBagConstraints5);
	}

	/**
	 * Liefert true bei vollständig belegter Idiotext-Liste
	 * @return
	 */
	public boolean isIdiosyncraticAssignmentComplete() {
		// Stays false when no persister factory exists; otherwise the persister judges the table's
		// rows against a snapshot of the current combo selection.
		boolean assignmentComplete = false;
		PersisterFactory pf = getPersisterFactory();
		if (pf != null) {
			List currentIdioList = getCurrentIdioList();
			TestProperties tp = getTestPropertiesForCurrentSelection();
			assignmentComplete = pf.getIdiosyncraticTextForIndividualPersister().isIdiosyncraticAssignmentComplete(tp, currentIdioList);
		}
		return assignmentComplete;
	}

	/**
	 * Liefert die aktuell angezeigte Idiosynkratische-Texte-Liste
	 * @return
	 */
	private List<IdiosyncraticText> getCurrentIdioList() {
		// Returns the model's data directly; before retrieveAssignments installs a
		// TwoEntitiesTableModel, an empty list comes back.
		TableModel model = assignmentTable.getModel();
		if (model instanceof TwoEntitiesTableModel) {
			@SuppressWarnings("unchecked")
			TwoEntitiesTableModel<IdiosyncraticText, IdiosyncraticTextForIndividual> tm = (TwoEntitiesTableModel<IdiosyncraticText, IdiosyncraticTextForIndividual>) model;
			return tm.getData();
		}
		return new ArrayList<IdiosyncraticText>();
	}

	/**
	 * Reagiere auf Tabellenzeilen-Wechsel
	 * @param e
	 */
	void assignmentTable_selectionChanged(ListSelectionEvent e) {
		// Saving first is needed: currentIdio and its person still belong to the previously
		// selected row at this point.
		saveCurrentIndividualIdio();
		// getSelectedRow gives the row that is selected now, whichever direction the selection moved.
		int rowNo = assignmentTable.getSelectedRow();
		// getSelectedRow is -1 when nothing is selected; getIdioAt then returns null, which clears
		// the preview and skips updateAssignments.
		currentIdio = getIdioAt(rowNo);
		updateContext(currentIdio);
		updateAssignments();
	}

	/**
	 * Liefere Idiosynkratischen Text-Eintrag am spezifizierten Index
	 * @param rowNo
	 * @return
	 */
	private IdiosyncraticText getIdioAt(int rowNo) {
		// Null for a negative row or when the model is not a TwoEntitiesTableModel.
		IdiosyncraticText it = null;
		TableModel model = assignmentTable.getModel();
		if (rowNo >= 0) {
			if (model instanceof TwoEntitiesTableModel) {
				@SuppressWarnings("unchecked")
				TwoEntitiesTableModel<IdiosyncraticText, IdiosyncraticTextForIndividual> tm = (TwoEntitiesTableModel<IdiosyncraticText, IdiosyncraticTextForIndividual>) model;
				it = tm.getEntityAtLine(rowNo);
			}
		}
		return it;
	}

	/**
	 * Holt den Persister für den aktuellen Eintrag, sonst Ausgabe des Zustands auf der Konsole
	 */
	private void saveCurrentIndividualIdio() {
		// The person and repetition checked here are those resolved for the row that was selected
		// before, since the selection handler calls this ahead of switching rows.
		if ((currentIdio != null) && ((personForCurrentIdio != null) || (repetitionForCurrentIdio != null))) {
			getPersisterFactory().getIdiosyncraticTextForIndividualPersister();
		} else {
			System.out.println("currentIdio = " + currentIdio);
			System.out.println("personForCurrentIdio = " + personForCurrentIdio);
			System.out.println("repetitionForCurrentIdio = " + repetitionForCurrentIdio);
		}
	}

	/**
	 * Lege Wahl des aktuellen Assignments fest
	 */
	private void updateAssignments() {
		// Example: a placeholder whose dbInputFor contains Person.PROBAND resolves to the proband
		// combo's selection, and its repetition stays null with id 0 unless the role string also
		// contains Person.REPETITION.
		if (currentIdio != null) {
			personForCurrentIdio = getSelectedPersonForRole(currentIdio.dbInputFor);
			repetitionForCurrentIdio = getSelectedRepetitionForRole(currentIdio.dbInputFor);
			personForCurrentIdioId = (personForCurrentIdio == null) ? 0 : personForCurrentIdio.dbId;
			repetitionForCurrentIdioId = (repetitionForCurrentIdio == null) ? 0 : repetitionForCurrentIdio.dbId;

			// The persister loads the individual text for this placeholder under the current combo
			// selection.
			TestProperties tp = getTestPropertiesForCurrentSelection();
			getPersisterFactory().getIdiosyncraticTextForIndividualPersister().retrieveIndividualIdio(tp, currentIdio);
		}
	}

	/**
	 * Builds a new snapshot on every call; combos without a selection contribute null fields.
	 */
	private TestProperties getTestPropertiesForCurrentSelection() {
		TestProperties tp = new TestProperties();
		tp.persisterFactory = getPersisterFactory();
		tp.interviewer = (Person) interviewerCombo.getSelectedItem();
		tp.proband = (Person) probandCombo.getSelectedItem();
		tp.topic = (Person) topicCombo.getSelectedItem();
		tp.repetition = (Person) repetitionCombo.getSelectedItem();
		return tp;
	}

	/**
	 * Liefere im aktuellen GUI gesetzte Person für spezifizierte Role
	 * @param role
	 * @return null falls keine verknüpfte Person gesetzt ist
	 */
	private Person getSelectedPersonForRole(String role) {
		// Roles are matched by substring in the fixed order interviewer, proband, topic,
		// repetition, and the first match wins, so a role string containing both INTERVIEWER and
		// REPETITION returns the interviewer.
		if (role == null) {
			return null;
		}
		if (role.indexOf(Person.INTERVIEWER) >= 0) {
			return (Person) interviewerCombo.getSelectedItem();
		} else if (role.indexOf(Person.PROBAND) >= 0) {
			return (Person) probandCombo.getSelectedItem();
		} else if (role.indexOf(Person.TOPIC) >= 0) {
			return (Person) topicCombo.getSelectedItem();
		} else if (role.indexOf(Person.REPETITION) >= 0) {
			return (Person) repetitionCombo.getSelectedItem();
		}
		return null;
	}

	/**
	 * Liefere im aktuellen GUI gesetzte Repetition für spezifizierte Rolle
	 * @param role
	 * @return null falls keine verknüpfte Person gesetzt ist
	 */
	private Person getSelectedRepetitionForRole(String role) {
		// Unlike getSelectedPersonForRole, only the repetition part of the role counts; any other
		// role yields null.
		if (role == null) {
			return null;
		}
		if (role.indexOf(Person.REPETITION) >= 0) {
			return (Person) repetitionCombo.getSelectedItem();
		}
		return null;
	}

	/**
	 * preview von einem Idio-Eintrag setzen 
	 * @param idio
	 */
	private void updateContext(IdiosyncraticText idio) {
		// Nothing changes when no persister factory exists; the iterator and preview keep their
		// previous state.
		PersisterFactory pf = getPersisterFactory();
		if (pf != null) {
			List contextList = new ArrayList();
			if (idio != null) {
				// Instructions come first and items follow, so stepping forward shows every
				// instruction before any item.
				contextList = pf.getInstructionPersister().retrieveInstructionsForIdio(idio);
				List part2 = pf.getItemPersister().retrieveItemsForIdio(idio);
				if (part2 != null) {
					contextList.addAll(part2);
				}
			}
			// A new iterator starts before the first element; nextContextElement then shows that
			// element and moves the cursor past it.
			contextIterator = contextList.listIterator();
			// For an empty list, including a null placeholder, the fields are cleared and both
			// buttons are disabled, because the iterator has neither a previous nor a next
			// element.
			if (contextList.isEmpty()) {
				displayContextElement(null);
				refreshContextNavigationButtonStates();
			} else {
				nextContextElement();
			}
		}
	}

	private void nextContextElement() {
		// Does nothing at the end of the list or before any context was built.
		if ((contextIterator != null) && contextIterator.hasNext()) {
			Entity e = (Entity) contextIterator.next();
			displayContextElement(e);
		}
	}

	private void previousContextElement() {
		// Does nothing at the start of the list or before any context was built.
		if ((contextIterator != null) && contextIterator.hasPrevious()) {
			Entity e = (Entity) contextIterator.previous();
			displayContextElement(e);
		}
	}

	private void displayContextElement(Entity e) {
		// Items and instructions each fill number, label and text their own way; null or any other
		// entity clears the fields under instruction labels.
		if (e instanceof Item) {
			entityNoLabel.setText("Item-Nr.:");
			entityNoField.setText("" + ((Item) e).dbItemNo);
			entityTextLabel.setText("Item-Frage:");
			entityTextArea.setText(SwingUtil.getRawText(((Item) e).dbItemQuestion + "", false));
		} else if (e instanceof Instruction) {
			entityNoLabel.setText("Instruktions-Nr.:");
			entityNoField.setText("" + ((Instruction) e).dbInstructionNo);
			entityTextLabel.setText("Instruktions-Frage:");
			entityTextArea.setText(SwingUtil.getRawText(((Instruction) e).dbInstructionText + "", false));
		} else {
			entityNoLabel.setText("Instruktions-Nr.:");
			entityNoField.setText("");
			entityTextLabel.setText("Instruktions-Frage:");
			entityTextArea.setText("");
		}
		// Refreshing after every display keeps both buttons in step with the iterator's position.
		refreshContextNavigationButtonStates();
	}

	private void refreshContextNavigationButtonStates() {
		// Backward is enabled when an element lies before the cursor, forward when one lies after
		// it.
		if (contextIterator != null) {
			contextBackwardButton.setEnabled(contextIterator.hasPrevious());
			contextForwardButton.setEnabled(contextIterator.hasNext());
		} else {
			contextBackwardButton.setEnabled(false);
			contextBackwardButton.setEnabled(false);
		}
	}

	/**
	 * Handle <code>ActionEvent</code> on the contextBackwardButton
	 * @param e ActionEvent
	 */
	void contextBackwardButton_actionPerformed(ActionEvent e) {
		previousContextElement();
	}

	/**
	 * Handle <code>ActionEvent</code> on the contextForwardButton
	 * @param e ActionEvent
	 */
	void contextForwardButton_actionPerformed(ActionEvent e) {
		nextContextElement();
	}

	/**
	 * Dieses <code>Editor</code> speichern
	 */
	public void save() {
		if (!readOnly) {
			// Moving focus to the table and then to the button makes the open cell editor lose
			// focus. An editor that is still open is stopped, so the pending text is committed
			// before saveChangedData runs.
			assignmentTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			assignmentTable.requestFocus();
			contextForwardButton.requestFocus();
			if (assignmentTable.isEditing()) {
				assignmentTable.getCellEditor().stopCellEditing();
			}
			// Table changes are persisted through the model's saveChangedData before
			// saveCurrentIndividualIdio runs for the current row.
			saveAssignments();
			saveCurrentIndividualIdio();
		}
	}

	/**
	 * Handle <code>ActionEvent</code> on the Personen-Auswahl-Combos
	 * @param e ActionEvent
	 */
	void personCombo_actionPerformed(ActionEvent e) {
		// The order matters: edits made under the old selection are saved first, because
		// retrieveAssignments replaces the model and its unsaved data.
		saveAssignments();
		retrieveAssignments();
	}

	public boolean isInputValid() {
		// Without the completeness check every input counts as valid.
		if (checkForComplete) {
			boolean assignmentComplete = isIdiosyncraticAssignmentComplete();
			if (!assignmentComplete) {
				int answer = JOptionPane.showConfirmDialog(this, "Zuweisungen nicht vollst\u00E4ndig!\nSollen die restlichen idiosynkratischen Zuweisungen leer bleiben?", "Zuweisungen nicht vollst\u00E4ndig", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
				// Both No and closing the dialog count as refusal and keep the panel open.
				if (answer != JOptionPane.YES_OPTION) {
					return false;
				}
				// wenn noch offene IDIO-Eintäge vorhanden sind, dann sind diese nicht gesetzten Eintäge/Spalten explizit auf 
				// leer (null) zu setzen, damit diese nicht mehr auf den 'isIdiosyncraticAssignmentComplete()' weiter offen sind 
				// => alle offen-stehenden Zuordnungen werden damit explizit auf 'leer' gesetzt

				fillAllEditedIdios();
			}
		}
		return true;
	}

	/**
	 * Belege alle noch nicht belegten Idios mit null
	 */
	private void fillAllEditedIdios() {
		// Example: with the three-column model, col is 2, the assigned-text column; every row
		// whose value there is null gets that null written back through setValueAt, then save()
		// persists, which does nothing in read-only mode.
		int listSize = getIdioListSize();
		// An empty table skips both the loop and the save.
		if (listSize > 0) {
			TableModel model = assignmentTable.getModel();
			int col = model.getColumnCount() - 1;
			for (int row = 0; row < listSize; row++) {
				Object value = model.getValueAt(row, col);
				if (value == null) {
					model.setValueAt(value, row, col);
				}
			}
			save();
		}
	}

	public void setCheckForComplete(boolean checkForComplete) {
		this.checkForComplete = checkForComplete;
	}

	public boolean isCheckForComplete() {
		return checkForComplete;
	}

	/**
	 * This method initializes assignmentScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getAssignmentScrollPane() {
		// Created once; the first call, from jbInit, also creates the table inside it.
		if (assignmentScrollPane == null) {
			assignmentScrollPane = new JScrollPane();
			assignmentScrollPane.setViewportView(getAssignmentTable());
		}
		return assignmentScrollPane;
	}

	/**
	 * This method initializes assignmentTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getAssignmentTable() {
		// The selection listener is registered only here, when the table is first created.
		if (assignmentTable == null) {
			assignmentTable = new JTable();
			assignmentTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					assignmentTable_selectionChanged(e);
				}
			});
		}
		return assignmentTable;
	}

	/**
	 * Hole aktuelle Idiosynkratische Text-Eintäge
	 */
	private void retrieveAssignments() {
		// The three column arrays line up by index: "Nr." is 30 wide and fixed, the other two can
		// be resized.
		String[] columnNames = new String[]{"Nr.", "Platzhalter", "Zugeordneter Text"};
		int[] columnWidths = new int[]{30, 200, 400};
		boolean[] columnWidthFixed = {true, false, false};

		// Spalten des Tabellenmodells, die aus dem IdiosyncraticText-Persister angezeigt werden:
		String[] fields1 = new String[]{"dbIdioNo", "dbIdioName"};

		// Spalte des Tabellenmodells, die aus dem IdiosyncraticTextForIndividual-Persister angezeigt werden:
		String[] fields2 = new String[]{"dbText"};

		// IdiosyncraticText-Persister
		IdiosyncraticPersister ip = getPersisterFactory().getIdiosyncraticPersister();
		// filter to role
		String where = ip.getWhere4RoleAndPIT(inputRole, "VORHER");

		// IdiosyncraticTextForIndividual-Persister
		IdiosyncraticTextForIndividualPersister itfip = getPersisterFactory().getIdiosyncraticTextForIndividualPersister();

		// Persons come from the combos; a combo with no selection passes null into the join
		// filter.
		Person inter = getSelectedPersonForRole(Person.INTERVIEWER);
		Person proband = getSelectedPersonForRole(Person.PROBAND);
		Person topic = getSelectedPersonForRole(Person.TOPIC);
		Person repetition = getSelectedPersonForRole(Person.REPETITION);
		String where2 = itfip.getWhere4JoinWithPersonsAndRepetition(inter, proband, topic, repetition);
		// The anonymous subclass fills the links of a newly created individual record for the
		// given row: person id, repetition id and test id.
		TwoEntitiesTableModel<IdiosyncraticText, IdiosyncraticTextForIndividual> tm = new TwoEntitiesTableModel<IdiosyncraticText, IdiosyncraticTextForIndividual>(ip, getRootFrame().getTest(), where, fields1, columnNames, columnWidths, columnWidthFixed, itfip, "dbIdioNo", fields2, where2) {
			@Override
			public void setAdditionalInitValues4NewEntity(Entity newEntity, int row) {
				super.setAdditionalInitValues4NewEntity(newEntity, row);

				// noch die Personen-Id und die Id der Testwiederholung verknüpfen
				if (newEntity instanceof IdiosyncraticTextForIndividual) {
					IdiosyncraticTextForIndividual newIdio = (IdiosyncraticTextForIndividual) newEntity;
					// This local currentIdio hides the field of the same name, but
					// personForCurrentIdio and the other fields written below are the panel's own.
					IdiosyncraticText currentIdio = getEntityAtLine(row);
					if (currentIdio != null) {
						personForCurrentIdio = getSelectedPersonForRole(currentIdio.dbInputFor);
						repetitionForCurrentIdio = getSelectedRepetitionForRole(currentIdio.dbInputFor);
						personForCurrentIdioId = (personForCurrentIdio == null) ? 0 : personForCurrentIdio.dbId;
						repetitionForCurrentIdioId = (repetitionForCurrentIdio == null) ? 0 : repetitionForCurrentIdio.dbId;
						// Example: a placeholder for the proband role gets the selected proband's
						// id as dbPersonId and 0 as dbTestRepetitionId.
						newIdio.dbPersonId = personForCurrentIdioId;
						newIdio.dbTestRepetitionId = repetitionForCurrentIdioId;
					}
					// The test id is set even when the row has no placeholder.
					newIdio.dbTestId = IdioAssignmentPanel.this.getRootFrame().getTest().dbId;
				}
			}
		};
		// Editing is switched off for the model as a whole and on for its second entity, which
		// supplies the assigned-text column.
		tm.setEditable(false);
		tm.setEditableSecondEntity(true);
		assignmentTable.setModel(tm);
		// Widths are applied after setModel, since JTable rebuilds its column model from a new
		// model by default.
		tm.updateColumnModelSettings(assignmentTable.getColumnModel());
	}

	/**
	 * Modifiziertes Assignment persistieren
	 */
	private void saveAssignments() {
		// Before a TwoEntitiesTableModel is installed there is nothing to save.
		TableModel model = assignmentTable.getModel();
		if (model instanceof TwoEntitiesTableModel) {
			@SuppressWarnings("unchecked")
			TwoEntitiesTableModel<IdiosyncraticText, IdiosyncraticTextForIndividual> tm = (TwoEntitiesTableModel<IdiosyncraticText, IdiosyncraticTextForIndividual>) model;
			tm.saveChangedData();
		}
	}

	/**
	 * This method initializes testTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTestTextField() {
		// Read-only; it only shows the test name or short label set in the constructor.
		if (testTextField == null) {
			testTextField = new JTextField();
			testTextField.setEditable(false);
		}
		return testTextField;
	}

	/**
	 * This method initializes previewTextScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getPreviewTextScrollPane() {
		if (previewTextScrollPane == null) {
			previewTextScrollPane = new JScrollPane();
			previewTextScrollPane.setViewportView(getEntityTextArea());
		}
		return previewTextScrollPane;
	}

	/**
	 * This method initializes entityTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getEntityTextArea() {
		// Read-only preview of the selected item or instruction text.
		if (entityTextArea == null) {
			entityTextArea = new JTextArea();
			entityTextArea.setText("");
			entityTextArea.setEditable(false);
		}
		return entityTextArea;
	}

	/**
	 * Anzahl der Eintrage in der Liste der Idiosyncratischen text-Einträge
	 * @return 0 bei leerer Liste
	 */
	public int getIdioListSize() {
		// Counts the rows of whichever model the table has installed.
		return assignmentTable.getModel().getRowCount();
	}

}

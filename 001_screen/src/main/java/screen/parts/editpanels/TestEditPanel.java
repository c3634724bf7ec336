/*
 * Swing editor panel, built on NodeEditPanel, that shows and edits one Test entity in a tabbed
 * pane: a general tab with identity, category, navigation, role and date settings, then up to six
 * ClearTextEditPanel tabs for styled header and footer texts. updateView copies the entity's db
 * fields into the widgets and updateEntity writes them back, translating role names between
 * display labels and stored codes through two parallel arrays. The constructor runs jbInit to
 * build the widgets, then loads role descriptions and category lists through the persister
 * factory, before the relevant-checkbox logic and refreshAdvancedFunctions set enabled and visible
 * states.
 */
package screen.parts.editpanels;

import entity.FileDocument;
import entity.Instruction;
import entity.Person;
import entity.PersonDefaultDescription;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import persister.PersonDefaultDescriptionPersister;
import persister.TestPersister;

import ralritix.FeatureSet;

import screen.dialogs.SelectionDialog;
import screen.frames.RootFrame;
import screen.parts.browser.FileDocumentBrowsePanel;
import screen.parts.browser.InstructionBrowsePanel;

import testtree.BaseNode;
import testtree.TestNode;

import util.LimitedLengthFormatter;
import util.SwingUtil;

/**
 * Panel for editing Tests.
 * 
 */
public class TestEditPanel extends NodeEditPanel {
	
	/**
	 * Content of the first tab; jbInit lays it out with gridBagLayout2 in rows from 0 (a spacer)
	 * to 14 (another spacer), with the role grid jPanel2 in row 13.
	 */
	JPanel testGeneralProperties = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	JLabel testNameLabel = new JLabel();

	JTextField testNameField = new JTextField();

	JTextField testAuthorField = new JTextField();

	JLabel testAuthorLabel = new JLabel();

	JTextField testVersionField = new JTextField();

	JLabel testVersionLabel = new JLabel();

	JTextField testNoField = new JTextField();

	JLabel testNoLabel = new JLabel();

	JTextField testCreateDateField = new JTextField();

	JLabel testCreateDateLabel = new JLabel();

	JTextField testLastChangeDateField = new JTextField();

	JLabel testLastChangeDateLabel = new JLabel();

	JCheckBox changeLockVersionCheck = new JCheckBox();

	/**
	 * Role grid of the general tab, holding the five role rows and the test and session date
	 * settings below them.
	 */
	JPanel jPanel2 = new JPanel();

	JLabel roleRelevantLabel = new JLabel();

	JLabel roleDescriptionLabel = new JLabel();

	JLabel roleInputListLabel = new JLabel();

	JLabel roleInputNameLabel = new JLabel();

	JLabel roleInputModeLabel = new JLabel();

	JCheckBox userRelevantCheck = new JCheckBox();

	JComboBox userDescriptionField = new JComboBox();

	/**
	 * Items of every input-list combo; each entry also appears in nameDescriptionList, so
	 * getDbRole can map the selection to a stored code.
	 */
	String[] valuesInputList = { "Nutzer", "Interviewer" };

	/**
	 * Items of every input-name combo; both entries appear in nameDescriptionList as well, which
	 * getDbRole relies on when storing.
	 */
	String[] nameInputList = { "Interviewer", "Proband" };

	/**
	 * Display labels that run parallel to nameDBList: index i here belongs to index i there, so
	 * both arrays must keep the same length and order, or getDbRole and getDisplayRole will map a
	 * label to the wrong code.
	 */
	String[] nameDescriptionList = { "Testautor", "Nutzer", "Interviewer", "Proband" };

	/**
	 * Stored role codes paired by index with nameDescriptionList; no combo offers the label of the
	 * first entry, but getDisplayRole still maps it back when a test holds it.
	 */
	String[] nameDBList = { "AUTHOR", Person.USER, Person.INTERVIEWER, Person.PROBAND };

	/**
	 * Input mode choices; unlike the role combos these values are stored and restored as the plain
	 * selected text, with no translation.
	 */
	String[] inputModeList = { "Listenauswahl", "Eingabe & Vergleich",
			"Eintragung" };

	JComboBox userInputListCombo = new JComboBox(valuesInputList);

	JComboBox userInputNameCombo = new JComboBox(nameInputList);

	JComboBox userInputModeCombo = new JComboBox(inputModeList);

	JComboBox interviewerInputListCombo = new JComboBox(valuesInputList);

	JComboBox interviewerInputModeCombo = new JComboBox(inputModeList);

	JCheckBox interviewerRelevantCheck = new JCheckBox();

	JComboBox interviewerDescriptionField = new JComboBox();

	JComboBox interviewerInputNameCombo = new JComboBox(nameInputList);

	JCheckBox probandRelevantCheck = new JCheckBox();

	JComboBox probandDescriptionField = new JComboBox();

	JComboBox probandInputListCombo = new JComboBox(valuesInputList);

	JComboBox probandInputModeCombo = new JComboBox(inputModeList);

	JComboBox probandInputNameCombo = new JComboBox(nameInputList);

	JCheckBox topicRelevantCheck = new JCheckBox();

	JComboBox topicDescriptionField = new JComboBox();

	JComboBox topicInputListCombo = new JComboBox(valuesInputList);

	JComboBox topicInputModeCombo = new JComboBox(inputModeList);

	JComboBox topicInputNameCombo = new JComboBox(nameInputList);

	JCheckBox repetitionRelevantCheck = new JCheckBox();

	JComboBox repetitionDescriptionField = new JComboBox();

	JComboBox repetitionInputListCombo = new JComboBox(valuesInputList);

	JComboBox repetitionInputModeCombo = new JComboBox(inputModeList);

	JComboBox repetitionInputNameCombo = new JComboBox(nameInputList);

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JLabel testAllowedUndoStepsLabel = new JLabel();

	JTextField testAllowedUndoStepsField = new JTextField();

	JTextField testAllowedViewBackStepsField = new JTextField();

	JCheckBox suspendOfTestAllowedCheck = new JCheckBox();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	JPanel jPanel3 = new JPanel();

	JPanel jPanel4 = new JPanel();

	JPanel jPanel5 = new JPanel();

	JPanel jPanel6 = new JPanel();
	

	JPanel jPanel7 = new JPanel();

	/**
	 * Per-role widget lists filled by initRoleFieldLists with the description, input name, input
	 * mode and input list widgets of one row; the relevant-check and visible-update methods pass a
	 * whole list to SwingUtil together with one flag.
	 */
	private List userComponentList = new ArrayList();

	private List interviewerComponentList = new ArrayList();

	private List repetitionComponentList = new ArrayList();

	private List probandComponentList = new ArrayList();

	private List topicComponentList = new ArrayList();

	JLabel testInstructionLabel = new JLabel();

	JTextField testInstructionField = new JTextField();

	JButton testInstructionSelectButton = new JButton();
	
	/**
	 * Number of the instruction chosen for the test; loaded in updateView, changed only by the
	 * selection dialog (0 when the dialog returns no instruction) and copied back in updateEntity,
	 * since the instruction field itself is a read-only display.
	 */
	private long testInstructionNo;
	
	private static final int USER = 1;

	JCheckBox showEvaluationTextCheckBox = new JCheckBox();
	
	JTextField testDateField = new JTextField();
	
	JTextField sessionDateField = new JTextField();

	/**
	 * When true, role rows stay disabled whatever their relevant checkbox says, and the
	 * instruction dialog does not open.
	 */
	private boolean limitedEdit;

	/**
	 * Tab 0 is the general tab; refreshAdvancedFunctions inserts or removes the clear-text tabs at
	 * indices 1 and 2 according to the feature set.
	 */
	JTabbedPane jTabbedPane1 = new JTabbedPane();

	/**
	 * Header and footer editors for the first clear text; like the other two pairs they are
	 * created in jbInit and receive the root frame again through setRootFrame after jbInit
	 * returns.
	 */
	ClearTextEditPanel evaluationTextHeader;
	ClearTextEditPanel evaluationTextFooter;

	ClearTextEditPanel evaluationTextHeader2;
	ClearTextEditPanel evaluationTextFooter2;

	ClearTextEditPanel evaluationTextHeader3;
	ClearTextEditPanel evaluationTextFooter3;
	
	JLabel category1Label = new JLabel();
	
	JLabel category2Label = new JLabel();

    JComboBox category1Combo = new JComboBox();
    
    JComboBox category2Combo = new JComboBox();
    
	JLabel testShortNameLabel = new JLabel();
	
	JFormattedTextField testShortNameField = new JFormattedTextField();
	/**
	 * Most of these fields stay null until a lazy getter creates them; updateView and updateEntity
	 * read several of them directly, so they depend on jbInit having finished, which reaches every
	 * getter through the panel builders.
	 */
	private JLabel showEvaluationTextLabel = null;
	private JCheckBox showEvaluationText2CheckBox = null;
	private JCheckBox showEvaluationText3CheckBox = null;
	private JCheckBox directJumpEnabledCheckBox = null;
	private JLabel testSPSSLabelLabel = null;
	private JFormattedTextField testSPSSLabelTextField = null;
	private JPanel navigationOptionsPanel = null;
	private JPanel clearTextOptionsPanel = null;
	private JPanel evaluationTextHeaderPanel;
	private JPanel mainPanel = null;
	private JCheckBox preliminaryEndOfTestCheckBox = null;
	private JLabel testInfoFileLabel = null;
	private JTextField testInfoFileTextField = null;
	private JButton testInfoFileChooseButton = null;
	private JCheckBox testDateRelevantCheckBox = null;
	private JCheckBox sessionDateRelevantCheckBox = null;
	private JPanel jPanel = null;
	private JLabel testAllowedViewBackStepsLabel = null;
	private JTextField testAllowedViewBackStepsField1 = null;
	private JLabel jLabel = null;
	private JPanel jPanel1 = null;
	private JLabel testMaxWaitTimeLabel = null;
	private JTextField testMaxWaitTimeField = null;
	private JLabel jLabel1 = null;

	/**
	 * Sets the limitedEdit status. 
	 * 
	 * @param limitedEdit if true the panel must not be modified
	 */
	public void setLimitedEdit(boolean limitedEdit) {
		// The flag is stored before anything else because relevantCheckboxesUpdate at the end
		// reads it. The plain !limitedEdit applied below to the role description and input combos
		// is only a first step; the role rows get their final state from that last call.
		this.limitedEdit = limitedEdit;
		testNameField.setEnabled(!limitedEdit);
		testAuthorField.setEnabled(!limitedEdit);
		testVersionField.setEnabled(!limitedEdit);
		changeLockVersionCheck.setEnabled(!limitedEdit);
		userRelevantCheck.setEnabled(!limitedEdit);
		userDescriptionField.setEnabled(!limitedEdit);
		userInputListCombo.setEnabled(!limitedEdit);
		userInputNameCombo.setEnabled(!limitedEdit);
		userInputModeCombo.setEnabled(!limitedEdit);
		interviewerInputListCombo.setEnabled(!limitedEdit);
		interviewerInputModeCombo.setEnabled(!limitedEdit);
		interviewerRelevantCheck.setEnabled(!limitedEdit);
		interviewerDescriptionField.setEnabled(!limitedEdit);
		interviewerInputNameCombo.setEnabled(!limitedEdit);
		probandRelevantCheck.setEnabled(!limitedEdit);
		probandDescriptionField.setEnabled(!limitedEdit);
		probandInputListCombo.setEnabled(!limitedEdit);
		probandInputModeCombo.setEnabled(!limitedEdit);
		probandInputNameCombo.setEnabled(!limitedEdit);
		topicRelevantCheck.setEnabled(!limitedEdit);
		topicDescriptionField.setEnabled(!limitedEdit);
		topicInputListCombo.setEnabled(!limitedEdit);
		topicInputModeCombo.setEnabled(!limitedEdit);
		topicInputNameCombo.setEnabled(!limitedEdit);
		repetitionRelevantCheck.setEnabled(!limitedEdit);
		repetitionDescriptionField.setEnabled(!limitedEdit);
		repetitionInputListCombo.setEnabled(!limitedEdit);
		repetitionInputModeCombo.setEnabled(!limitedEdit);
		repetitionInputNameCombo.setEnabled(!limitedEdit);
		testInstructionField.setEnabled(!limitedEdit);
		testInstructionSelectButton.setEnabled(!limitedEdit);
		testDateField.setEnabled(!limitedEdit);
		sessionDateField.setEnabled(!limitedEdit);
		// Recomputes each role row from its checkbox and the new flag. Example: with limitedEdit
		// false and probandRelevantCheck unselected, probandDescriptionField is enabled above and
		// disabled again here.
		relevantCheckboxesUpdate();
	}
	
	/**
	 * Creates a new TestEditPanel.
	 */
	public TestEditPanel() {
		// No root frame and no tree node: the delegated constructor skips
		// refreshAdvancedFunctions, so all tabs and role widgets keep the state jbInit gave them.
		this(null, null);
	}

	/**
	 * Creates a new TestEditPanel for the test of the root frame.
	 * @param rootFrame
	 */
	public TestEditPanel(RootFrame rootFrame) {
		// Without a tree node there is nothing for retrieveEntity to load, so the test is taken
		// from the root frame after the delegated constructor has built and filled all widgets.
		// rootFrame must not be null here, because getTest is called on it.
		this(rootFrame, null);
		setEntity(rootFrame.getTest());
		// All six clear-text editors are switched to limited buttons in this root-frame variant;
		// the two-argument constructor leaves them as created.
		evaluationTextHeader.setLimitedButtons(true);
		evaluationTextFooter.setLimitedButtons(true);
		
		evaluationTextHeader2.setLimitedButtons(true);
		evaluationTextFooter2.setLimitedButtons(true);
		
		evaluationTextHeader3.setLimitedButtons(true);
		evaluationTextFooter3.setLimitedButtons(true);
	}
	
	/**
	 * Creates a new TestEditPanel.
	 * 
	 * @param rootFrame used for data source access
	 * @param currentTreeNode tree node of the test
	 */
	public TestEditPanel(RootFrame rootFrame, TestNode currentTreeNode) {
		super(rootFrame, currentTreeNode);
		// An exception from jbInit or setRootFrame is only printed and construction continues; the
		// steps below then run against whatever widgets jbInit managed to create.
		try {
			jbInit();
			setRootFrame(rootFrame);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run after jbInit and before relevantCheckboxesUpdate, because the per-role lists it
		// fills are what the relevant checkboxes act on; with empty lists the first update would
		// change nothing.
		initRoleFieldLists();
		// Category 1 is filled first since the category 2 list is fetched for the current category
		// 1 selection.
		fillCategory1ComboWithCategoryDefaults();
		fillCategory2ComboWithCategoryDefaults();
		// The listener is attached only after the initial fill, so clearing and refilling category
		// 1 above does not trigger it. Afterwards every new category 1 selection, including the
		// one updateView makes, reloads the category 2 defaults for that category.
		category1Combo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// An item change fires one event for the deselected old item and one for the
				// selected new item; reacting only to SELECTED reloads once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					fillCategory2ComboWithCategoryDefaults();
				}
			}});
		relevantCheckboxesUpdate();
		setInitComplete(true);
		// Edition and feature-set adjustments need a root frame, so a panel built without one
		// keeps every tab and role widget visible.
		if (rootFrame != null) {
			refreshAdvancedFunctions();
		}
	}
	
	/**
	 * Sets the RootFrame.
	 * 
	 * @param rootFrame
	 */
	@Override
	public void setRootFrame(RootFrame rootFrame) {
		// The frame is forwarded to all six clear-text editors; the null checks let this run
		// before jbInit has created them.
		super.setRootFrame(rootFrame);
		if (evaluationTextHeader != null) {
			evaluationTextHeader.setRootFrame(rootFrame);
		}
		if (evaluationTextFooter != null) {
			evaluationTextFooter.setRootFrame(rootFrame);
		}
		if (evaluationTextHeader2 != null) {
			evaluationTextHeader2.setRootFrame(rootFrame);
		}
		if (evaluationTextFooter2 != null) {
			evaluationTextFooter2.setRootFrame(rootFrame);
		}
		if (evaluationTextHeader3 != null) {
			evaluationTextHeader3.setRootFrame(rootFrame);
		}
		if (evaluationTextFooter3 != null) {
			evaluationTextFooter3.setRootFrame(rootFrame);
		}
	}

	/**
	 * Adapts the panel to the current advanced mode state, edition and feature set. 
	 *
	 */
	@Override
	protected void refreshAdvancedFunctions() {
		super.refreshAdvancedFunctions();
		if (getRootFrame() != null) {
			boolean visible = getRootFrame().isAdvancedMode(); 
			// Advanced mode first sets the visibility of the user and interviewer checkboxes, and
			// the visible-update methods copy it onto their row widgets; the edition checks below
			// then set the same widgets again, so the edition flags decide their final visibility.
			userRelevantCheck.setVisible(visible);
			userRelevantVisibleUpdate();
			interviewerRelevantCheck.setVisible(visible);
			interviewerRelevantVisibleUpdate();
			// Role rows need a stand-alone full edition. Proband and topic are split: their
			// checkbox and description need only the full edition, while their input combos also
			// need stand-alone. Example: in an integrated full edition the proband checkbox and
			// description stay visible, while the proband input combos and the whole user row are
			// hidden.
			boolean standAloneEdition = !getRootFrame().isIntegratedEdition();
			boolean fullEdition = getRootFrame().isFullEdition();
			roleRelevantLabel.setVisible(standAloneEdition && fullEdition);
			roleDescriptionLabel.setVisible(standAloneEdition && fullEdition);
			roleInputNameLabel.setVisible(standAloneEdition && fullEdition);
			roleInputModeLabel.setVisible(standAloneEdition && fullEdition);
			roleInputListLabel.setVisible(standAloneEdition && fullEdition);
			userRelevantCheck.setVisible(standAloneEdition && fullEdition);
			userDescriptionField.setVisible(standAloneEdition && fullEdition);
			userInputListCombo.setVisible(standAloneEdition && fullEdition);
			userInputModeCombo.setVisible(standAloneEdition && fullEdition);
			userInputNameCombo.setVisible(standAloneEdition && fullEdition);
			interviewerRelevantCheck.setVisible(standAloneEdition && fullEdition);
			interviewerDescriptionField.setVisible(standAloneEdition && fullEdition);
			interviewerInputListCombo.setVisible(standAloneEdition && fullEdition);
			interviewerInputModeCombo.setVisible(standAloneEdition && fullEdition);
			interviewerInputNameCombo.setVisible(standAloneEdition && fullEdition);
			probandRelevantCheck.setVisible(fullEdition);
			probandDescriptionField.setVisible(fullEdition);
			probandInputListCombo.setVisible(standAloneEdition && fullEdition);
			probandInputModeCombo.setVisible(standAloneEdition && fullEdition);
			probandInputNameCombo.setVisible(standAloneEdition && fullEdition);
			topicRelevantCheck.setVisible(fullEdition);
			topicDescriptionField.setVisible(fullEdition);
			topicInputListCombo.setVisible(standAloneEdition && fullEdition);
			topicInputModeCombo.setVisible(standAloneEdition && fullEdition);
			topicInputNameCombo.setVisible(standAloneEdition && fullEdition);
			repetitionRelevantCheck.setVisible(standAloneEdition && fullEdition);
			repetitionDescriptionField.setVisible(standAloneEdition && fullEdition);
			repetitionInputListCombo.setVisible(standAloneEdition && fullEdition);
			repetitionInputModeCombo.setVisible(standAloneEdition && fullEdition);
			repetitionInputNameCombo.setVisible(standAloneEdition && fullEdition);
			// The test and session date checkboxes and fields follow the same stand-alone full
			// edition rule as the role rows.
			getTestDateRelevantCheckBox().setVisible(standAloneEdition && fullEdition);
			testDateField.setVisible(standAloneEdition && fullEdition);
			getTestDateRelevantCheckBox().setVisible(standAloneEdition && fullEdition);
			getSessionDateRelevantCheckBox().setVisible(standAloneEdition && fullEdition);
			sessionDateField.setVisible(standAloneEdition && fullEdition);
			// The clear-text editors adjust their own widgets to the current mode as well.
			evaluationTextHeader.refreshAdvancedFunctions();
			evaluationTextFooter.refreshAdvancedFunctions();
			evaluationTextHeader2.refreshAdvancedFunctions();
			evaluationTextFooter2.refreshAdvancedFunctions();
			evaluationTextHeader3.refreshAdvancedFunctions();
			evaluationTextFooter3.refreshAdvancedFunctions();
			FeatureSet featureSet = getRootFrame().getFeatureSet();
			// Pairs are handled from 3 down to 1, each inserted at indices 1 and 2, so every
			// earlier pair pushes the later ones right. With all enabled: after pair 3 the order
			// is general, Kopf 3, Fuß 3; after pair 2 general, Kopf 2, Fuß 2, Kopf 3, Fuß 3; after
			// pair 1 general, Kopf 1, Fuß 1, Kopf 2, Fuß 2, Kopf 3, Fuß 3. JTabbedPane moves a
			// component that is already a tab rather than adding it twice, so repeated refreshes
			// keep one tab per editor.
			if (featureSet.isShowItemClearTextTab3()) {
				jTabbedPane1.add(evaluationTextHeader3, "Klartext-Kopf 3", 1);
				jTabbedPane1.add(evaluationTextFooter3, "Klartext-Fuß 3", 2);
			} else {
				jTabbedPane1.remove(evaluationTextHeader3);
				jTabbedPane1.remove(evaluationTextFooter3);
			}
			if (featureSet.isShowItemClearTextTab2()) {
				jTabbedPane1.add(evaluationTextHeader2, "Klartext-Kopf 2", 1);
				jTabbedPane1.add(evaluationTextFooter2, "Klartext-Fuß 2", 2);
			} else {
				jTabbedPane1.remove(evaluationTextHeader2);
				jTabbedPane1.remove(evaluationTextFooter2);
			}
			if (featureSet.isShowItemClearTextTab1()) {
				jTabbedPane1.add(evaluationTextHeader, "Klartext-Kopf 1", 1);
				jTabbedPane1.add(evaluationTextFooter, "Klartext-Fuß 1", 2);
			} else {
				jTabbedPane1.remove(evaluationTextHeader);
				jTabbedPane1.remove(evaluationTextFooter);
			}
			// Each show checkbox is visible only when its clear-text tabs are; hiding a checkbox
			// does not change its selection, which updateEntity still writes.
			showEvaluationTextCheckBox.setVisible(featureSet.isShowItemClearTextTab1());
			getShowEvaluationText2CheckBox().setVisible(featureSet.isShowItemClearTextTab2());
			getShowEvaluationText3CheckBox().setVisible(featureSet.isShowItemClearTextTab3());
			// The test info label, field and choose button appear only with the test-info feature,
			// and the direct jump checkbox only with the tree-jump feature.
			testInfoFileLabel.setVisible(featureSet.isShowTestInfo());
			getTestInfoFileTextField().setVisible(featureSet.isShowTestInfo());
			getTestInfoFileChooseButton().setVisible(featureSet.isShowTestInfo());
			getDirectJumpEnabledCheckBox().setVisible(featureSet.isShowTreeJump());
		}
	}
	
	/**
	 * Each list receives the four widgets of one role row; the repetition list includes
	 * repetitionInputListCombo although that combo sits in the navigation options panel, so it
	 * still follows the repetition checkbox.
	 */
	private void initRoleFieldLists() {
		userComponentList.add(userDescriptionField);
		userComponentList.add(userInputNameCombo);
		userComponentList.add(userInputModeCombo);
		userComponentList.add(userInputListCombo);
		interviewerComponentList.add(interviewerDescriptionField);
		interviewerComponentList.add(interviewerInputNameCombo);
		interviewerComponentList.add(interviewerInputModeCombo);
		interviewerComponentList.add(interviewerInputListCombo);
		probandComponentList.add(probandDescriptionField);
		probandComponentList.add(probandInputNameCombo);
		probandComponentList.add(probandInputModeCombo);
		probandComponentList.add(probandInputListCombo);
		topicComponentList.add(topicDescriptionField);
		topicComponentList.add(topicInputNameCombo);
		topicComponentList.add(topicInputModeCombo);
		topicComponentList.add(topicInputListCombo);
		repetitionComponentList.add(repetitionDescriptionField);
		repetitionComponentList.add(repetitionInputNameCombo);
		repetitionComponentList.add(repetitionInputModeCombo);
		repetitionComponentList.add(repetitionInputListCombo);
		// The stored default descriptions are appended to the editable description combos. The
		// text set in jbInit stays selected, because a DefaultComboBoxModel only selects an added
		// item by itself when nothing is selected yet.
		fillComboWithPersonDefaults(userDescriptionField, Person.USER);
		fillComboWithPersonDefaults(interviewerDescriptionField, Person.INTERVIEWER);
		fillComboWithPersonDefaults(probandDescriptionField, Person.PROBAND);
		fillComboWithPersonDefaults(topicDescriptionField, Person.TOPIC);
		fillComboWithPersonDefaults(repetitionDescriptionField, Person.REPETITION);
	}

	/**
	 * The current selection is saved first because removeAllElements clears it; since the combo is
	 * editable, restoring works even when the old value is not among the reloaded defaults. Null
	 * entries in the persister list are skipped.
	 */
	private void fillCategory1ComboWithCategoryDefaults() {
		Object cat1Selection = category1Combo.getSelectedItem();
		((DefaultComboBoxModel)category1Combo.getModel()).removeAllElements();
		TestPersister testPersister = getPersisterFactory().getTestPersister();
		List defaultValues = testPersister.retrieveDefaultCategory1List();
		Iterator iter = defaultValues.iterator();
		while (iter.hasNext()) {
			String category1 = (String)iter.next();
			if (category1 != null) {
				category1Combo.addItem(category1);
			}
		}
		category1Combo.setSelectedItem(cat1Selection);
	}

	/**
	 * Saves the editor text rather than the selected item, so text typed into category 2 survives
	 * the reload. When category 1 is null the list stays empty; otherwise it holds the non-null
	 * category 2 defaults the persister returns for that category 1 value.
	 */
	private void fillCategory2ComboWithCategoryDefaults() {
		String cat2Selection = getSelectedText(category2Combo);
		String category1 = (String)category1Combo.getSelectedItem();
		((DefaultComboBoxModel)category2Combo.getModel()).removeAllElements();
		if (category1 != null) {
			TestPersister testPersister = getPersisterFactory().getTestPersister();
			List defaultValues = testPersister.retrieveDefaultCategory2List(category1);
			Iterator iter = defaultValues.iterator();
			while (iter.hasNext()) {
				String category2 = (String)iter.next();
				if (category2 != null) {
					category2Combo.addItem(category2);
				}
			}
		}
		category2Combo.setSelectedItem(cat2Selection);
	}


	/**
	 * Adds the defined Person descriptions of the Role to the combo box.
	 * 
	 * @param comboBox the box to change
	 * @param role the Role to which all descriptions are collected
	 */
	private void fillComboWithPersonDefaults(JComboBox comboBox, String role) {
		// Items are appended, not replaced, and are not checked for null or duplicates; each
		// description combo is filled once, from initRoleFieldLists, so every stored default
		// appears once.
		PersonDefaultDescriptionPersister defaultDescriptionPersister = 
			getPersisterFactory().getPersonDefaultDescriptionPersister();
		List defaultValues = defaultDescriptionPersister.retrieveByRole(role);
		Iterator iter = defaultValues.iterator();
		while (iter.hasNext()) {
			PersonDefaultDescription item = (PersonDefaultDescription)iter.next();
			comboBox.addItem(item.dbDescription);
		}
	}
	
	/**
	 * Loads the test of the given tree node and sets it as entity.
	 * 
	 * @param currentTreeNode
	 */
	@Override
	protected void retrieveEntity(BaseNode currentTreeNode) {
		// A null node leaves the current entity as it is. Otherwise the test id is read from the
		// node's tree entity and the test is loaded fresh through the persister factory.
		if (currentTreeNode != null) {
			long testId = currentTreeNode.getTreeNode().dbTestId;
			Test e = getPersisterFactory().retrieveTest(testId);
			setEntity(e);
		}
	}
	
	/**
	 * Shows the properties of the related test entity.
	 */
	@Override
	protected void updateView() {
		// A null entity leaves every widget untouched.
		Test t = (Test)getEntity();
		if (t != null) {
			testNameField.setText(t.dbTestName);
			testShortNameField.setText(t.dbTestShortLabel);
			testSPSSLabelTextField.setText(t.dbTestSPSSLabel);
			testAuthorField.setText(t.dbTestAuthor);
			testVersionField.setText(t.dbTestVersion);
			testNoField.setText(String.valueOf(t.dbId));
			changeLockVersionCheck.setSelected(t.dbTestClosed);
			// Category 2 must be set after category 1: selecting category 1 fires the listener
			// that reloads the category 2 list and restores its previous text, which would
			// otherwise overwrite the loaded value.
			category1Combo.setSelectedItem(t.dbCategory1);
			category2Combo.setSelectedItem(t.dbCategory2);
			testCreateDateField.setText(t.dbCreationDate);
			testLastChangeDateField.setText(t.dbLastChangeDate);
			testAllowedUndoStepsField.setText(String.valueOf(t.dbMaxUndoSteps));
			testAllowedViewBackStepsField.setText(String.valueOf(t.dbMaxReviewSteps));
			suspendOfTestAllowedCheck.setSelected(t.dbSuspendOfTestAllowed);
			preliminaryEndOfTestCheckBox.setSelected(t.dbPreliminaryEndOfTestAllowed);
			directJumpEnabledCheckBox.setSelected(t.dbDirectJumpEnabled);
			testMaxWaitTimeField.setText(String.valueOf(t.dbMaxWaitTime));
			showEvaluationTextCheckBox.setSelected(t.dbShowEvaluationText);
			showEvaluationText2CheckBox.setSelected(t.dbShowEvaluationText2);
			showEvaluationText3CheckBox.setSelected(t.dbShowEvaluationText3);
			// The number is kept in a field so updateEntity can write it back unchanged; the
			// instruction itself is looked up by test and number only for display.
			testInstructionNo = t.dbTestInstructionNo;
			Instruction ins = getPersisterFactory().getInstruction(t, Long.valueOf(testInstructionNo));
			SwingUtil.updateInstructionField(testInstructionField, ins);
			getTestInfoFileTextField().setText(t.dbTestInfoFileName);
			userRelevantCheck.setSelected(t.dbUserRelevant);
			userDescriptionField.setSelectedItem(t.dbUserDescription);
			// List and name inputs are stored as role codes and shown as labels through
			// getDisplayRole; a stored code such as Person.INTERVIEWER becomes the label at the
			// same index in nameDescriptionList, while an unknown code is shown unchanged.
			userInputListCombo.setSelectedItem(getDisplayRole(t.dbUserListInput));
			userInputModeCombo.setSelectedItem(t.dbUserInputMode);
			userInputNameCombo.setSelectedItem(getDisplayRole(t.dbUserNameInput));
			interviewerRelevantCheck.setSelected(t.dbInterviewerRelevant);
			interviewerDescriptionField.setSelectedItem(t.dbInterviewerDescription);
			interviewerInputListCombo.setSelectedItem(getDisplayRole(t.dbInterviewerListInput));
			interviewerInputModeCombo.setSelectedItem(t.dbInterviewerInputMode);
			interviewerInputNameCombo.setSelectedItem(getDisplayRole(t.dbInterviewerNameInput));
			probandRelevantCheck.setSelected(t.dbProbandRelevant);
			probandDescriptionField.setSelectedItem(t.dbProbandDescription);
			probandInputListCombo.setSelectedItem(getDisplayRole(t.dbProbandListInput));
			probandInputModeCombo.setSelectedItem(t.dbProbandInputMode);
			probandInputNameCombo.setSelectedItem(getDisplayRole(t.dbProbandNameInput));
			topicRelevantCheck.setSelected(t.dbTopicRelevant);
			topicDescriptionField.setSelectedItem(t.dbTopicDescription);
			topicInputListCombo.setSelectedItem(getDisplayRole(t.dbTopicListInput));
			topicInputModeCombo.setSelectedItem(t.dbTopicInputMode);
			topicInputNameCombo.setSelectedItem(getDisplayRole(t.dbTopicNameInput));
			repetitionRelevantCheck.setSelected(t.dbRepetitionRelevant);
			repetitionDescriptionField.setSelectedItem(t.dbRepetitionDescription);
			repetitionInputListCombo.setSelectedItem(getDisplayRole(t.dbRepetitionListInput));
			repetitionInputModeCombo.setSelectedItem(t.dbRepetitionInputMode);
			repetitionInputNameCombo.setSelectedItem(getDisplayRole(t.dbRepetitionNameInput));
			getTestDateRelevantCheckBox().setSelected(t.dbTestDateRelevant);
			testDateField.setText(t.dbTestDateDescription);
			getSessionDateRelevantCheckBox().setSelected(t.dbSessionDateRelevant);
			sessionDateField.setText(t.dbSessionDateDescription);
			// Runs after all relevant checkboxes are set, so each role row is enabled according to
			// the loaded flags and limitedEdit.
			relevantCheckboxesUpdate();
			// Styled texts are loaded into all six editors whether or not their tabs are currently
			// shown.
			evaluationTextHeader.setStyledText(t.dbEvaluationHeader);
			evaluationTextFooter.setStyledText(t.dbEvaluationFooter);
			evaluationTextHeader2.setStyledText(t.dbEvaluationHeader2);
			evaluationTextFooter2.setStyledText(t.dbEvaluationFooter2);
			evaluationTextHeader3.setStyledText(t.dbEvaluationHeader3);
			evaluationTextFooter3.setStyledText(t.dbEvaluationFooter3);
		}
	}

	/**
	 * For editable combos the editor text is returned, so typed text that was never committed as a
	 * selection is still captured. Otherwise the selected item is concatenated to an empty string:
	 * a null selection gives the text null, and an input mode item gives its own string.
	 */
	private String getSelectedText(JComboBox cb) {
		if (cb.isEditable()) {
			return ((JTextComponent)cb.getEditor().getEditorComponent()).getText();
		} else {
			return ("" + cb.getSelectedItem());
		}
	}

	/**
	 * Writes the test properties to the related test entity. 
	 */
	@Override
	protected void updateEntity() {
		// The tree node is renamed first so the tree reflects the edited test name; this path
		// needs a root frame, whose test is passed to refreshTreeNodeEntity.
		TestNode node = (TestNode)getCurrentTreeNode();
		if (node != null) {
			node.name = testNameField.getText();
			node.refreshTreeNodeEntity(getRootFrame().getTest());
		}
		Test t = (Test)getEntity();
		if (t != null) {
			t.dbTestName = testNameField.getText();
			t.dbTestShortLabel = testShortNameField.getText();
			t.dbTestSPSSLabel = testSPSSLabelTextField.getText();
			t.dbTestAuthor = testAuthorField.getText();
			t.dbTestVersion = testVersionField.getText();
			// The number field is read-only; a value that does not parse leaves dbId unchanged
			// without any message.
			try {
				t.dbId = Long.parseLong(testNoField.getText());
			} catch (NumberFormatException e) {
				
			}
			// Unparsable step and wait-time numbers keep the previous value and print the
			// exception to standard error. Example: typing abc into the undo field keeps
			// dbMaxUndoSteps at the value last held, while 5 sets it to 5.
			try {
				t.dbMaxUndoSteps = Long.parseLong(testAllowedUndoStepsField
						.getText());
			} catch (NumberFormatException undoStepsException) {
				System.err.println(undoStepsException);
			}
			try {
				t.dbMaxReviewSteps = Long.parseLong(testAllowedViewBackStepsField
						.getText());
			} catch (NumberFormatException reviewStepsException) {
				System.err.println(reviewStepsException);
			}
			t.dbSuspendOfTestAllowed = suspendOfTestAllowedCheck.isSelected();
			t.dbPreliminaryEndOfTestAllowed = preliminaryEndOfTestCheckBox.isSelected();
			t.dbDirectJumpEnabled = directJumpEnabledCheckBox.isSelected();
			try {
				t.dbMaxWaitTime = Long.parseLong(testMaxWaitTimeField
						.getText());
			} catch (NumberFormatException maxWaitTimeException) {
				System.err.println(maxWaitTimeException);
			}
			t.dbTestClosed = changeLockVersionCheck.isSelected();
			// Categories and descriptions come from editable combos, so getSelectedText captures
			// typed values that are not in the default lists.
			t.dbCategory1 = getSelectedText(category1Combo);
			t.dbCategory2 = getSelectedText(category2Combo);
			t.dbCreationDate = testCreateDateField.getText();
			t.dbLastChangeDate = testLastChangeDateField.getText();
			t.dbShowEvaluationText = showEvaluationTextCheckBox.isSelected();
			t.dbShowEvaluationText2 = showEvaluationText2CheckBox.isSelected();
			t.dbShowEvaluationText3 = showEvaluationText3CheckBox.isSelected();
			t.dbTestInstructionNo = testInstructionNo;
			t.dbTestInfoFileName = getTestInfoFileTextField().getText();
			t.dbUserRelevant = userRelevantCheck.isSelected();
			t.dbUserDescription = getSelectedText(userDescriptionField);
			// Role selections are turned back into codes by getDbRole; a label not found in
			// nameDescriptionList, or no selection, is stored as an empty string.
			t.dbUserListInput = getDbRole(userInputListCombo);
			t.dbUserInputMode = getSelectedText(userInputModeCombo);
			t.dbUserNameInput = getDbRole(userInputNameCombo);
			t.dbInterviewerRelevant = interviewerRelevantCheck.isSelected();
			t.dbInterviewerDescription = getSelectedText(interviewerDescriptionField);
			t.dbInterviewerListInput = getDbRole(interviewerInputListCombo);
			t.dbInterviewerInputMode = getSelectedText(interviewerInputModeCombo);
			t.dbInterviewerNameInput = getDbRole(interviewerInputNameCombo);
			t.dbProbandRelevant = probandRelevantCheck.isSelected();
			t.dbProbandDescription = getSelectedText(probandDescriptionField);
			t.dbProbandListInput = getDbRole(probandInputListCombo);
			t.dbProbandInputMode = getSelectedText(probandInputModeCombo);
			t.dbProbandNameInput = getDbRole(probandInputNameCombo);
			t.dbTopicRelevant = topicRelevantCheck.isSelected();
			t.dbTopicDescription = getSelectedText(topicDescriptionField);
			t.dbTopicListInput = getDbRole(topicInputListCombo);
			t.dbTopicInputMode = getSelectedText(topicInputModeCombo);
			t.dbTopicNameInput = getDbRole(topicInputNameCombo);
			t.dbRepetitionRelevant = repetitionRelevantCheck.isSelected();
			t.dbRepetitionDescription = getSelectedText(repetitionDescriptionField);
			t.dbRepetitionListInput = getDbRole(repetitionInputListCombo);
			t.dbRepetitionInputMode = getSelectedText(repetitionInputModeCombo);
			t.dbRepetitionNameInput = getDbRole(repetitionInputNameCombo);
			t.dbTestDateRelevant = getTestDateRelevantCheckBox().isSelected();
			t.dbTestDateDescription = testDateField.getText();
			t.dbSessionDateRelevant = getSessionDateRelevantCheckBox().isSelected();
			t.dbSessionDateDescription = sessionDateField.getText();
			// All six styled texts are written, including those whose tabs the feature set hides.
			t.dbEvaluationHeader = evaluationTextHeader.getStyledText();
			t.dbEvaluationFooter = evaluationTextFooter.getStyledText();
			t.dbEvaluationHeader2 = evaluationTextHeader2.getStyledText();
			t.dbEvaluationFooter2 = evaluationTextFooter2.getStyledText();
			t.dbEvaluationHeader3 = evaluationTextHeader3.getStyledText();
			t.dbEvaluationFooter3 = evaluationTextFooter3.getStyledText();
		}
	}

	/**
	 * Scans all of nameDescriptionList without stopping, so the last matching index wins; with no
	 * match or a null selection the result is the empty string. Example: Interviewer is at index 2
	 * and yields nameDBList[2], which is Person.INTERVIEWER.
	 */
	private String getDbRole(JComboBox roleCombo) {
		String selected = (String)roleCombo.getSelectedItem();
		String result = "";
		for (int i = 0; i < nameDescriptionList.length; i++) {
			if (nameDescriptionList[i].equals(selected)) {
				result = nameDBList[i];
			}
		}
		return result;
	}

	/**
	 * Inverse of getDbRole over the same parallel arrays, but it falls back to its input: a code
	 * missing from nameDBList, including null, is returned unchanged. Example: Person.PROBAND at
	 * index 3 maps to Proband, and the code at index 0 maps to Testautor.
	 */
	private String getDisplayRole(String dbRole) {
		String result = dbRole;
		for (int i = 0; i < nameDBList.length; i++) {
			if (nameDBList[i].equals(dbRole)) {
				result = nameDescriptionList[i];
			}
		}
		return result;
	}

	/**
	 * Builds every widget and the layout. Many constraints are made with the full constructor and
	 * then overwritten, so the gridx and gridy assigned afterwards are the ones that count.
	 * Example: gridBagConstraints2166 starts at column 4, row 3 and ends at row 1, placing the
	 * category 2 label beside category 1.
	 */
	private void jbInit() throws Exception {
        // General tab rows as finally assigned: 0 spacer, 1 categories, 2 name and number, 3
        // author, short name, SPSS label and version, 5 creation and change dates and the lock
        // checkbox, 6 spacer, 8 review and undo steps beside navigation options, 9 wait time
        // beside clear-text options, 10 jPanel5, 11 instruction and test info, 12 spacer, 13 role
        // grid, 14 spacer.
        GridBagConstraints gridBagConstraints2877 = new GridBagConstraints();
        gridBagConstraints2877.gridx = 0;
        gridBagConstraints2877.fill = GridBagConstraints.BOTH;
        gridBagConstraints2877.gridwidth = 4;
        gridBagConstraints2877.gridy = 9;
        GridBagConstraints gridBagConstraints2873 = new GridBagConstraints();
        gridBagConstraints2873.gridx = 0;
        gridBagConstraints2873.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2873.gridwidth = 5;
        gridBagConstraints2873.weightx = 0.0D;
        gridBagConstraints2873.ipady = 16;
        gridBagConstraints2873.gridy = 8;
        GridBagConstraints gridBagConstraints2166 = new GridBagConstraints(4, 3, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0);
        gridBagConstraints2166.gridy = 1;
        gridBagConstraints2166.gridx = 4;
        GridBagConstraints gridBagConstraints2702 = new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0);
        gridBagConstraints2702.gridy = 3;
        GridBagConstraints gridBagConstraints2664 = new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints2664.gridy = 5;
		GridBagConstraints gridBagConstraints2164 = new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints2164.gridy = 1;
		gridBagConstraints2164.gridx = 1;
		GridBagConstraints gridBagConstraints2158 = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints2158.gridy = 3;
		GridBagConstraints gridBagConstraints2157 = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints2157.gridy = 2;
		GridBagConstraints gridBagConstraints2162 = new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints2162.gridx = 0;
		gridBagConstraints2162.gridy = 1;
		GridBagConstraints gridBagConstraints2660 = new GridBagConstraints();
		gridBagConstraints2660.gridx = 3;
		gridBagConstraints2660.gridy = 6;
		GridBagConstraints gridBagConstraints252 = new GridBagConstraints();
		gridBagConstraints252.gridx = 0;
		gridBagConstraints252.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints252.gridy = 6;
		gridBagConstraints252.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 5, 0, 5), 0, 0);
		gridBagConstraints5.insets = new Insets(3, 5, 3, 5);
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 9;
		gridBagConstraints4.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints4.gridy = 11;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridy = 11;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.gridx = 6;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 5;
		gridBagConstraints2.gridy = 11;
		testInfoFileLabel = new JLabel();
		testInfoFileLabel.setText("Test-Info:");
		// Short name cell: weightx 0.2 gives it a share of extra width and ipadx 22 widens it
		// beyond the field's own size.
		GridBagConstraints gridBagConstraints = new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 22, 0);
		gridBagConstraints.weightx = 0.2;
		gridBagConstraints.gridy = 3;
		GridBagConstraints gridBagConstraints220 = new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints220.weightx = 0.5;
		gridBagConstraints220.gridy = 3;
		// Spacer rows like this one span all ten columns with BOTH fill and weighty 0.1; with
		// their 1×1 sizes they take no height of their own and absorb part of any extra height.
		GridBagConstraints gridBagConstraintsJPanel6 = new GridBagConstraints(0, 0, 8, 1, 0.0, 0.1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraintsJPanel6.gridwidth = 10;
		GridBagConstraints gridBagConstraints29 = new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints29.anchor = GridBagConstraints.WEST;
		gridBagConstraints29.gridy = 5;
		gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints gridBagConstraints25 = new GridBagConstraints(0, 5, 8, 1, 0.0, 0.1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints25.gridwidth = 10;
		gridBagConstraints25.gridy = 6;
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 4;
		gridBagConstraints21.fill = GridBagConstraints.BOTH;
		gridBagConstraints21.gridwidth = 6;
		gridBagConstraints21.gridy = 9;
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints20.gridwidth = 2;
		gridBagConstraints20.gridy = 5;
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints19.gridx = 4;
		gridBagConstraints19.gridwidth = 2;
		gridBagConstraints19.gridy = 5;
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints(4, 4, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints17.gridx = 6;
		gridBagConstraints17.gridwidth = 3;
		gridBagConstraints17.gridy = 5;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints(1, 1, 4, 1, 0.1, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints6.gridwidth = 6;
		gridBagConstraints6.gridy = 2;
		GridBagConstraints gridBagConstraints49 = new GridBagConstraints(0, 12, 8, 1, 0.0, 0.1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints49.gridy = 14;
		gridBagConstraints49.gridwidth = 10;
		GridBagConstraints gridBagConstraints48 = new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints48.gridy = 11;
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints(0, 8, 6, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints16.gridy = 10;
		gridBagConstraints16.gridwidth = 10;
		GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
		gridBagConstraints47.gridx = 5;
		gridBagConstraints47.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints47.weightx = 0.0D;
		gridBagConstraints47.weighty = 0.0D;
		gridBagConstraints47.gridwidth = 5;
		gridBagConstraints47.ipadx = 0;
		gridBagConstraints47.ipady = 0;
		gridBagConstraints47.gridy = 8;
		GridBagConstraints gridBagConstraints46 = new GridBagConstraints(0, 11, 8, 1, 1.0, 0.5,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0);
		gridBagConstraints46.gridwidth = 10;
		gridBagConstraints46.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints46.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints46.gridy = 13;
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints(0, 10, 8, 1, 0.0, 0.1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 3, 5), 0, 0);
		gridBagConstraints18.gridwidth = 9;
		gridBagConstraints18.gridy = 12;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints(1, 9, 5, 1, 0.1, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.gridy = 11;
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.gridy = 3;
		gridBagConstraints15.weightx = 0.1D;
		gridBagConstraints15.gridx = 6;
		gridBagConstraints15.ipadx = 26;
		gridBagConstraints15.insets = new Insets(3, 5, 3, 5);
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints(6, 9, 1, 1, 0.0, 0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints10.gridx = 4;
		gridBagConstraints10.gridy = 11;
		GridBagConstraints gridBagConstraints35 = new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints35.gridx = 9;
		gridBagConstraints35.gridy = 3;
		gridBagConstraints35.weightx = 0.2;
		GridBagConstraints gridBagConstraints28 = new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints28.gridx = 9;
		gridBagConstraints28.gridy = 2;
		GridBagConstraints gridBagConstraints27 = new GridBagConstraints(6, 3, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints27.gridx = 6;
		gridBagConstraints27.gridwidth = 3;
		gridBagConstraints27.gridy = 1;
		GridBagConstraints gridBagConstraints26 = new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints26.gridx = 7;
		gridBagConstraints26.gridy = 3;
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints9.gridx = 7;
		gridBagConstraints9.gridy = 2;
		GridBagConstraints testSPSSLabelConstraints = new GridBagConstraints();
		testSPSSLabelConstraints.gridx = 5;
		testSPSSLabelConstraints.gridy = 3;
		testSPSSLabelConstraints.insets = new Insets(3, 5, 3, 5);
		testSPSSLabelLabel = new JLabel();
		testSPSSLabelLabel.setText("SPSS-Kürzel:");
		// Created with getRootFrame(), which may still be unset here; setRootFrame passes the
		// frame to them again once jbInit returns.
		evaluationTextHeader = new ClearTextEditPanel(getRootFrame(), false);
		evaluationTextFooter = new ClearTextEditPanel(getRootFrame(), false);
		evaluationTextHeader2 = new ClearTextEditPanel(getRootFrame(), false);
		evaluationTextFooter2 = new ClearTextEditPanel(getRootFrame(), false);
		evaluationTextHeader3 = new ClearTextEditPanel(getRootFrame(), false);
		evaluationTextFooter3 = new ClearTextEditPanel(getRootFrame(), false);
		showEvaluationTextLabel = new JLabel();
		showEvaluationTextLabel.setText("<html>Klartextauswertungen<br>anzeigen:</html>");
		this.setLayout(borderLayout1);
		testGeneralProperties.setLayout(gridBagLayout2);
		testNameLabel.setLabelFor(testNameField);
		testNameLabel.setText("Test-Name:");
		testNameField.setText("");
		testNameField.setColumns(30);
		testAuthorField.setColumns(30);
		testAuthorField.setText("");
		testAuthorLabel.setText("Test-Autor:");
		testAuthorLabel.setLabelFor(testAuthorField);
		testVersionField.setColumns(12);
		testVersionField.setMinimumSize(new Dimension(70, 21));
		testVersionField.setText("");
		testVersionLabel.setText("Test-Version:");
		testVersionLabel.setLabelFor(testVersionField);
		testNoField.setColumns(5);
		// Read-only; the number is shown from dbId and parsed back in updateEntity.
		testNoField.setPreferredSize(new Dimension(60, 20));
		testNoField.setEditable(false);
		testNoField.setText("");
		testNoLabel.setText("Test-Nr:");
		testNoLabel.setLabelFor(testNoField);
		testCreateDateField.setColumns(12);
		testCreateDateField.setMinimumSize(new Dimension(70, 21));
		// Creation and change dates are read-only text, shown from the entity and written back
		// unchanged.
		testCreateDateField.setEditable(false);
		testCreateDateField.setText("");
		testCreateDateLabel.setText("Erstellungsdatum:");
		testCreateDateLabel.setLabelFor(testCreateDateField);
		testLastChangeDateField.setColumns(12);
		testLastChangeDateField.setMinimumSize(new Dimension(70, 21));
		testLastChangeDateField.setEditable(false);
		testLastChangeDateField.setText("");
		testLastChangeDateLabel.setText("Letzte Änderung:");
		testLastChangeDateLabel.setLabelFor(testLastChangeDateField);
		changeLockVersionCheck.setText("<html>Änderungen sperren</html>");
		changeLockVersionCheck.setOpaque(false);
		// Hidden from the start and not shown anywhere in this class, yet updateView and
		// updateEntity still load and store dbTestClosed through it.
		changeLockVersionCheck.setVisible(false);
		jPanel2.setLayout(gridBagLayout1);
		roleRelevantLabel.setText("Relevant");
		roleDescriptionLabel.setText("Bezeichnung");
		roleInputListLabel.setText("Eingabe Liste");
		roleInputNameLabel.setText("Eingabe Name");
		roleInputModeLabel.setText("Eingabemodus");
		userRelevantCheck.setText("Nutzer");
		userRelevantCheck.setOpaque(false);
		// Each relevant checkbox re-evaluates only its own row when clicked.
		userRelevantCheck.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				userRelevantCheckUpdate();
			}
		});
		// Editable so a free description can be typed; setSelectedItem accepts this text although
		// the list is still empty, which a non-editable combo would ignore.
		userDescriptionField.setEditable(true);
		userDescriptionField.setSelectedItem("Forscher");
		interviewerRelevantCheck.setText("Interviewer");
		interviewerRelevantCheck.setOpaque(false);
		interviewerRelevantCheck.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				interviewerRelevantCheckUpdate();
			}
		});
		interviewerDescriptionField.setEditable(true);
		interviewerDescriptionField.setSelectedItem("Forschungsassistent");
		probandRelevantCheck.setText("Proband");
		probandRelevantCheck.setOpaque(false);
		probandRelevantCheck.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				probandRelevantCheckUpdate();
			}
		});
		probandDescriptionField.setEditable(true);
		probandDescriptionField.setSelectedItem("Therapeut");
		topicRelevantCheck.setText("Beurteilungsgegenstand");
		topicRelevantCheck.setOpaque(false);
		topicRelevantCheck.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				topicRelevantCheckUpdate();
			}
		});
		topicDescriptionField.setEditable(true);
		topicDescriptionField.setSelectedItem("Patient");
		testAllowedUndoStepsLabel.setLabelFor(testAllowedUndoStepsField);
		testAllowedUndoStepsLabel.setText("Fragen Korrektur erlauben.");
		testAllowedUndoStepsField.setMinimumSize(new Dimension(70, 21));
		testAllowedUndoStepsField.setText("");
		testAllowedUndoStepsField.setColumns(4);
		testAllowedViewBackStepsField.setMinimumSize(new Dimension(70, 21));
		testAllowedViewBackStepsField.setText("");
		testAllowedViewBackStepsField.setColumns(4);
		suspendOfTestAllowedCheck.setText("<html>Testunterbrech-<br>ung erlauben</html>");
		suspendOfTestAllowedCheck.setOpaque(false);
		suspendOfTestAllowedCheck.setToolTipText("Diese Option ermöglicht es, die Beantwortung eines Tests zu unterbrechen und zu einem beliebigen" +
				" späteren Zeitpunkt fortzusetzen. Sinnvoll bei umfangreicheren Tests.");
		userInputListCombo.setToolTipText("");
		// Clears the first item that the array constructor selected, so no input list is shown as
		// chosen until updateView loads a test.
		userInputListCombo.setSelectedItem(null);
		repetitionRelevantCheck.setToolTipText("");
		repetitionRelevantCheck.setOpaque(false);
		repetitionRelevantCheck.setText("Testwiederholung");
		repetitionRelevantCheck.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				repetitionRelevantCheckUpdate();
			}
		});
		repetitionDescriptionField.setEditable(true);
		repetitionDescriptionField.setToolTipText("");
		repetitionDescriptionField.setSelectedItem("Wiederholung");
		testInstructionLabel.setText("Testinstruktion:");
		testInstructionSelectButton.setText("Wählen...");
		// The button and a mouse click on the read-only instruction field both open the same
		// selection dialog.
		testInstructionSelectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testInstructionSelectButton_actionPerformed();
			}
		});
		testInstructionField.setEnabled(true);
		// Not editable, so the instruction changes only through the dialog, which keeps
		// testInstructionNo in step with the shown text.
		testInstructionField.setEditable(false);
		testInstructionField.setText("");
		testInstructionField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testInstructionField_actionPerformed(e);
			}
		});
		testInstructionField.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				testInstructionSelectButton_actionPerformed();
			}
		});
		// Selected by default until updateView loads the stored flag.
		showEvaluationTextCheckBox.setSelected(true);
		showEvaluationTextCheckBox.setOpaque(false);
		showEvaluationTextCheckBox.setText("Klartext 1");
		testDateField.setText("Test-Datum");
		sessionDateField.setText("Sitzungs-Datum");
		this.setMinimumSize(new Dimension(500, 400));
		this.setSize(new Dimension(748, 500));
		this.setPreferredSize(new Dimension(822, 500));
		// The whole panel is a single center cell holding the tabbed pane.
		this.add(getMainPanel(), java.awt.BorderLayout.CENTER);
		jPanel6.setMinimumSize(new Dimension(1, 1));
		jPanel6.setPreferredSize(new Dimension(1, 1));
		jPanel3.setMinimumSize(new Dimension(1, 1));
		jPanel3.setPreferredSize(new Dimension(1, 1));
		jPanel4.setMinimumSize(new Dimension(1, 1));
		jPanel7.setMinimumSize(new Dimension(1, 1));
		category1Label.setText("Testverz. Ebene 1:");
		category2Label.setText("Testverz. Ebene 2:");
		// Editable so categories outside the stored defaults can be entered; getSelectedText reads
		// the typed value.
		category1Combo.setEditable(true);
		category2Combo.setEditable(true);
		testShortNameLabel.setText("Test-Kurzname:");
		// Replaces the instance made at field initialization before it is added to the layout, so
		// only this formatted instance is ever shown or read.
		testShortNameField = new JFormattedTextField(new LimitedLengthFormatter(15));
		testShortNameField.setText("");
		testGeneralProperties.add(testInstructionLabel, gridBagConstraints48);
		testGeneralProperties.add(testInstructionField, gridBagConstraints1);
		testGeneralProperties.add(testInstructionSelectButton, gridBagConstraints10);
		testGeneralProperties.add(jPanel3, gridBagConstraints25);
		testGeneralProperties.add(jPanel4, gridBagConstraints18);
		testGeneralProperties.add(jPanel6, gridBagConstraintsJPanel6);
		testGeneralProperties.add(jPanel7, gridBagConstraints49);
		testGeneralProperties.add(testNoField, gridBagConstraints28);
		testGeneralProperties.add(testNameLabel, gridBagConstraints2157);
		testGeneralProperties.add(testNameField, gridBagConstraints6);
		testGeneralProperties.add(testNoLabel, gridBagConstraints9);
		testGeneralProperties.add(testAuthorLabel, gridBagConstraints2158);
		// Role grid columns: 0 relevant checkbox, 1 description, 2 input name, 3 input mode, 4
		// input list; row 0 holds the headers and rows 1 to 5 user, interviewer, proband, topic
		// and repetition.
		jPanel2.add(userRelevantCheck, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(userDescriptionField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(roleRelevantLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(interviewerDescriptionField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(interviewerRelevantCheck, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(probandDescriptionField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(probandRelevantCheck, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(userInputModeCombo, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(interviewerInputModeCombo, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(probandInputModeCombo, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(topicInputModeCombo, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(roleInputModeLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(roleInputNameLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(userInputNameCombo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(interviewerInputNameCombo, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(probandInputNameCombo, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(topicInputNameCombo, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(roleInputListLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(userInputListCombo, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(interviewerInputListCombo, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(probandInputListCombo, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(topicInputListCombo, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(roleDescriptionLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(topicRelevantCheck, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(topicDescriptionField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		// The repetition row has no input list cell here; repetitionInputListCombo is placed in
		// the navigation options panel instead.
		jPanel2.add(repetitionRelevantCheck, gridBagConstraints5);
		jPanel2.add(repetitionDescriptionField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(repetitionInputNameCombo, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(repetitionInputModeCombo, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		// Row 6 holds the date settings: test date checkbox and field in columns 0 to 2, session
		// date checkbox and field in columns 3 and 4.
		jPanel2.add(sessionDateField, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(testDateField, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		jPanel2.add(getTestDateRelevantCheckBox(), gridBagConstraints252);
		jPanel2.add(getSessionDateRelevantCheckBox(), gridBagConstraints2660);
		testGeneralProperties.add(jPanel5, gridBagConstraints16);
		testGeneralProperties.add(testAuthorField, gridBagConstraints220);
		testGeneralProperties.add(jPanel2, gridBagConstraints46);
		testGeneralProperties.add(testCreateDateLabel, gridBagConstraints29);
		testGeneralProperties.add(testCreateDateField, gridBagConstraints2664);
		testGeneralProperties.add(category1Label, gridBagConstraints2162);
		testGeneralProperties.add(category1Combo, gridBagConstraints2164);
		testGeneralProperties.add(testVersionLabel, gridBagConstraints26);
		testGeneralProperties.add(category2Label, gridBagConstraints2166);
		testGeneralProperties.add(testVersionField, gridBagConstraints35);
		testGeneralProperties.add(category2Combo, gridBagConstraints27);
		testGeneralProperties.add(testLastChangeDateLabel, gridBagConstraints20);
		testGeneralProperties.add(testLastChangeDateField, gridBagConstraints19);
		// All six clear-text tabs are added here in order; without a root frame they all stay,
		// otherwise refreshAdvancedFunctions rebuilds their set.
		jTabbedPane1.add(testGeneralProperties, "Allgemeines");
		jTabbedPane1.add(evaluationTextHeader, "Klartext-Kopf 1");
		jTabbedPane1.add(evaluationTextFooter, "Klartext-Fuß 1");
		jTabbedPane1.add(evaluationTextHeader2, "Klartext-Kopf 2");
		jTabbedPane1.add(evaluationTextFooter2, "Klartext-Fuß 2");
		jTabbedPane1.add(evaluationTextHeader3, "Klartext-Kopf 3");
		jTabbedPane1.add(evaluationTextFooter3, "Klartext-Fuß 3");
		testGeneralProperties.add(changeLockVersionCheck, gridBagConstraints17);
		testGeneralProperties.add(testShortNameLabel, gridBagConstraints2702);
		testGeneralProperties.add(testShortNameField, gridBagConstraints);
		testGeneralProperties.add(testSPSSLabelLabel, testSPSSLabelConstraints);
		testGeneralProperties.add(getTestSPSSLabelTextField(), gridBagConstraints15);
		testGeneralProperties.add(getNavigationOptionsPanel(), gridBagConstraints47);
		testGeneralProperties.add(getClearTextOptionsPanel(), gridBagConstraints21);
		testGeneralProperties.add(testInfoFileLabel, gridBagConstraints2);
		testGeneralProperties.add(getTestInfoFileTextField(), gridBagConstraints3);
		testGeneralProperties.add(getTestInfoFileChooseButton(), gridBagConstraints4);
		testGeneralProperties.add(getJPanel(), gridBagConstraints2873);
		testGeneralProperties.add(getJPanel1(), gridBagConstraints2877);
	}

	/**
	 * Gets the name of the related test entity.
	 * 
	 * @return String test name.
	 */
	@Override
	public String getNodeNameFromEntityValue() {
		// Requires a Test entity: a null entity throws NullPointerException and any other entity
		// type a ClassCastException.
		return ((Test)getEntity()).dbTestName;
	}
	
	/**
	 * Called from the constructor, setLimitedEdit and updateView so each role row matches its
	 * checkbox and the current limitedEdit flag.
	 */
	void relevantCheckboxesUpdate() {
		userRelevantCheckUpdate();
		interviewerRelevantCheckUpdate();
		probandRelevantCheckUpdate();
		topicRelevantCheckUpdate();
		repetitionRelevantCheckUpdate();
	}
	
	/**
	 * The row is enabled only when the checkbox is selected and the panel is not limited. Example:
	 * selected with limitedEdit false gives enabled; selected with limitedEdit true, or
	 * unselected, gives disabled.
	 */
	void userRelevantCheckUpdate() {
		SwingUtil.setEnabled4ListComponents(userComponentList, 
				userRelevantCheck.isSelected() && !limitedEdit);
	}
	
	/**
	 * Copies the checkbox's current visibility onto its row; refreshAdvancedFunctions calls it
	 * right after changing that visibility, before the edition checks set the row widgets again.
	 */
	void userRelevantVisibleUpdate() {
		SwingUtil.setVisible4ListComponents(userComponentList,
				userRelevantCheck.isVisible());
		
	}
	
	/**
	 * Same selected-and-not-limited rule as the user row, applied to the interviewer widgets.
	 */
	void interviewerRelevantCheckUpdate() {
		SwingUtil.setEnabled4ListComponents(interviewerComponentList, 
				interviewerRelevantCheck.isSelected() && !limitedEdit);
	}

	/**
	 * Interviewer counterpart of userRelevantVisibleUpdate; proband, topic and repetition have no
	 * such method, so their rows are shown or hidden only by the edition checks.
	 */
	void interviewerRelevantVisibleUpdate() {
		SwingUtil.setVisible4ListComponents(interviewerComponentList,
				interviewerRelevantCheck.isVisible());
		
	}
	
	/**
	 * Proband row follows the same selected-and-not-limited rule.
	 */
	void probandRelevantCheckUpdate() {
		SwingUtil.setEnabled4ListComponents(probandComponentList, 
				probandRelevantCheck.isSelected() && !limitedEdit);
	}
	
	void topicRelevantCheckUpdate() {
		SwingUtil.setEnabled4ListComponents(topicComponentList, 
				topicRelevantCheck.isSelected() && !limitedEdit);
	}
	
	/**
	 * Applies to the repetition widgets, including repetitionInputListCombo in the navigation
	 * options panel.
	 */
	void repetitionRelevantCheckUpdate() {
		SwingUtil.setEnabled4ListComponents(repetitionComponentList, 
				repetitionRelevantCheck.isSelected() && !limitedEdit);
	}
	
	void testInstructionSelectButton_actionPerformed() {
		// Does nothing while limitedEdit is set, whichever of the two triggers called it.
		if (!limitedEdit) {
			// The browse panel starts at the current instruction number. The selection is read
			// right after the dialog is constructed; a cancel changes nothing, while confirming
			// with no instruction resets the number to 0 and passes null to
			// SwingUtil.updateInstructionField.
			SelectionDialog dialog = new SelectionDialog(getRootFrame(),
					new InstructionBrowsePanel(getRootFrame(), testInstructionNo),
					"Testinstruktion wählen");
			Instruction ins = (Instruction)dialog.getSelectedEntity();
			if (!dialog.isCanceled()) {
				if (ins != null) {
					testInstructionNo = ins.dbInstructionNo;
				} else {
					testInstructionNo = 0;
				}
				SwingUtil.updateInstructionField(testInstructionField, ins);
			}
		}
	}

	void testInstructionField_actionPerformed(ActionEvent e) {
	}

	/**
	 * Created on first use; jbInit reaches it through getClearTextOptionsPanel, and updateView and
	 * updateEntity then use the field directly.
	 */
	private JCheckBox getShowEvaluationText2CheckBox() {
		if (showEvaluationText2CheckBox == null) {
			showEvaluationText2CheckBox = new JCheckBox();
			showEvaluationText2CheckBox.setText("Klartext 2");
			showEvaluationText2CheckBox.setOpaque(false);
		}
		return showEvaluationText2CheckBox;
	}

	private JCheckBox getShowEvaluationText3CheckBox() {
		if (showEvaluationText3CheckBox == null) {
			showEvaluationText3CheckBox = new JCheckBox();
			showEvaluationText3CheckBox.setText("Klartext 3");
			showEvaluationText3CheckBox.setOpaque(false);
		}
		return showEvaluationText3CheckBox;
	}

	/**
	 * Created through getNavigationOptionsPanel during jbInit; refreshAdvancedFunctions shows it
	 * only with the tree-jump feature.
	 */
	private JCheckBox getDirectJumpEnabledCheckBox() {
		if (directJumpEnabledCheckBox == null) {
			directJumpEnabledCheckBox = new JCheckBox();
			directJumpEnabledCheckBox.setText("<html>Baumsprung<br>aktivieren</html>");
			directJumpEnabledCheckBox.setOpaque(false);
		}
		return directJumpEnabledCheckBox;
	}

	/**
	 * The SPSS label field is formatted by LimitedLengthFormatter with argument 2. The short name
	 * uses the same formatter with 15.
	 */
	private JFormattedTextField getTestSPSSLabelTextField() {
		if (testSPSSLabelTextField == null) {
			testSPSSLabelTextField = new JFormattedTextField(new LimitedLengthFormatter(2));
			// setColumns only sets the preferred width; it does not bound the input.
			testSPSSLabelTextField.setColumns(8);
		}
		return testSPSSLabelTextField;
	}

	/**
	 * Left-aligned flow row with 10 pixel gaps holding repetitionInputListCombo, the suspend and
	 * preliminary-end checkboxes and the direct jump checkbox; it sits in row 8 of the general tab
	 * beside the review and undo step row.
	 */
	private JPanel getNavigationOptionsPanel() {
		if (navigationOptionsPanel == null) {
			FlowLayout navigationLayout = new FlowLayout();
			navigationLayout.setAlignment(java.awt.FlowLayout.LEFT);
			navigationLayout.setVgap(3);
			navigationLayout.setHgap(10);
			navigationOptionsPanel = new JPanel();
			navigationOptionsPanel.setLayout(navigationLayout);
			navigationOptionsPanel.add(repetitionInputListCombo, null);
			navigationOptionsPanel.add(suspendOfTestAllowedCheck, null);
			navigationOptionsPanel.add(getPreliminaryEndOfTestCheckBox(), null);
			navigationOptionsPanel.add(getDirectJumpEnabledCheckBox(), null);
		}
		return navigationOptionsPanel;
	}

	/**
	 * Flow row with the show label and the three show checkboxes; refreshAdvancedFunctions hides
	 * the checkboxes whose clear-text tabs are disabled, while the label stays.
	 */
	private JPanel getClearTextOptionsPanel() {
		if (clearTextOptionsPanel == null) {
			FlowLayout clearTextLayout = new FlowLayout();
			clearTextLayout.setHgap(10);
			clearTextLayout.setAlignment(java.awt.FlowLayout.LEFT);
			clearTextLayout.setVgap(3);
			clearTextOptionsPanel = new JPanel();
			clearTextOptionsPanel.setLayout(clearTextLayout);
			clearTextOptionsPanel.add(showEvaluationTextLabel, null);
			clearTextOptionsPanel.add(showEvaluationTextCheckBox, null);
			clearTextOptionsPanel.add(getShowEvaluationText2CheckBox(), null);
			clearTextOptionsPanel.add(getShowEvaluationText3CheckBox(), null);
		}
		return clearTextOptionsPanel;
	}

	/**
	 * One cell with weights 1.0 and BOTH fill, so the tabbed pane takes all space the border
	 * layout gives the center.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.weighty = 1.0D;
			gridBagConstraints3.weightx = 1.0D;
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			mainPanel.add(jTabbedPane1, gridBagConstraints3);
		}
		return mainPanel;
	}

	/**
	 * Created through the navigation panel; updateView and updateEntity map it to
	 * dbPreliminaryEndOfTestAllowed.
	 */
	private JCheckBox getPreliminaryEndOfTestCheckBox() {
		if (preliminaryEndOfTestCheckBox == null) {
			preliminaryEndOfTestCheckBox = new JCheckBox();
			preliminaryEndOfTestCheckBox.setText("<html>Vorzeitiges Test-<br>ende erlauben</html>");
			preliminaryEndOfTestCheckBox.setOpaque(false);
		}
		return preliminaryEndOfTestCheckBox;
	}

	/**
	 * Read-only, so the file name changes only through testInfoFileChoose; updateEntity stores its
	 * text as dbTestInfoFileName.
	 */
	private JTextField getTestInfoFileTextField() {
		if (testInfoFileTextField == null) {
			testInfoFileTextField = new JTextField();
			testInfoFileTextField.setEditable(false);
		}
		return testInfoFileTextField;
	}

	private JButton getTestInfoFileChooseButton() {
		if (testInfoFileChooseButton == null) {
			testInfoFileChooseButton = new JButton();
			testInfoFileChooseButton.setText("Datei wählen ...");
			// The listener is attached once, when the button is first created.
			testInfoFileChooseButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					testInfoFileChoose();
				}});
		}
		return testInfoFileChooseButton;
	}

	/**
	 * An empty field means no preselection; otherwise file documents with that name are looked up
	 * for the root frame's test and the first one found is preselected. After the dialog a cancel
	 * keeps the old name, a confirmed document puts its file name in the field, and a confirmation
	 * without a document empties it.
	 */
	protected void testInfoFileChoose() {
		FileDocumentBrowsePanel fileBrowsePanel = new FileDocumentBrowsePanel(getRootFrame());
		String fileName = getTestInfoFileTextField().getText();
		fileName = "".equals(fileName) ? null : fileName;
		if (fileName != null) {
			List fileDocs = getPersisterFactory().getFileDocumentPersister().retrieveByName(
					getRootFrame().getTest(), fileName);
			if (!fileDocs.isEmpty()) {
				fileBrowsePanel.setSelectedItem((FileDocument)fileDocs.get(0));
			}
		}
		SelectionDialog fileSelector = new SelectionDialog(
		        getRootFrame(), fileBrowsePanel, 
		        "Datei für Testinfo wählen"); 
		FileDocument fileDocument = (FileDocument)fileSelector.
			getSelectedEntity();
		if (!fileSelector.isCanceled()) {
			if (fileDocument != null) {
				getTestInfoFileTextField().setText(fileDocument.dbFileName);
			} else {
				getTestInfoFileTextField().setText("");
			}
		}
		
	}

	/**
	 * Created on first use; jbInit places it in row 6, column 0 of the role grid.
	 */
	private JCheckBox getTestDateRelevantCheckBox() {
		if (testDateRelevantCheckBox == null) {
			testDateRelevantCheckBox = new JCheckBox();
			testDateRelevantCheckBox.setText("Test-Datum");
			testDateRelevantCheckBox.setOpaque(false);
		}
		return testDateRelevantCheckBox;
	}

	private JCheckBox getSessionDateRelevantCheckBox() {
		if (sessionDateRelevantCheckBox == null) {
			sessionDateRelevantCheckBox = new JCheckBox();
			sessionDateRelevantCheckBox.setText("Sitzungs-Datum");
			sessionDateRelevantCheckBox.setOpaque(false);
		}
		return sessionDateRelevantCheckBox;
	}

	/**
	 * Builds one left-aligned row that reads as a sentence: the Max. label, the review steps
	 * field, the middle label, the undo steps field and the undo label.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			FlowLayout jPanelLayout = new FlowLayout();
			jPanelLayout.setAlignment(java.awt.FlowLayout.LEFT);
			jPanelLayout.setVgap(3);
			jLabel = new JLabel();
			jLabel.setText("Fragen zurückblättern, davon bei");
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.fill = GridBagConstraints.NONE;
			testAllowedViewBackStepsLabel = new JLabel();
			testAllowedViewBackStepsLabel.setText("Max.");
			testAllowedViewBackStepsLabel.setLabelFor(getTestAllowedViewBackStepsField1());
			jPanel = new JPanel();
			jPanel.setLayout(jPanelLayout);
			jPanel.add(testAllowedViewBackStepsLabel, null);
			jPanel.add(testAllowedViewBackStepsField, null);
			jPanel.add(jLabel, null);
			jPanel.add(testAllowedUndoStepsField, null);
			jPanel.add(testAllowedUndoStepsLabel, null);
		}
		return jPanel;
	}

	/**
	 * Created when getJPanel links its label to it, so it exists once jbInit has run.
	 */
	private JTextField getTestAllowedViewBackStepsField1() {
		if (testAllowedViewBackStepsField1 == null) {
			testAllowedViewBackStepsField1 = new JTextField();
			testAllowedViewBackStepsField1.setMinimumSize(new Dimension(70, 21));
			testAllowedViewBackStepsField1.setColumns(12);
			testAllowedViewBackStepsField1.setText("");
		}
		return testAllowedViewBackStepsField1;
	}

	/**
	 * Row with the wait-time label, the wait-time field and the unit label, placed in row 9 of the
	 * general tab.
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			FlowLayout jPanel1Layout = new FlowLayout();
			jPanel1Layout.setAlignment(java.awt.FlowLayout.LEFT);
			jPanel1Layout.setVgap(3);
			jLabel1 = new JLabel();
			jLabel1.setText("Sekunden ohne Eingabe.");
			testMaxWaitTimeLabel = new JLabel();
			testMaxWaitTimeLabel.setText("Automatisches Testende nach");
			jPanel1 = new JPanel();
			jPanel1.setLayout(jPanel1Layout);
			jPanel1.add(testMaxWaitTimeLabel, null);
			jPanel1.add(getTestMaxWaitTimeField(), null);
			jPanel1.add(jLabel1, null);
		}
		return jPanel1;
	}

	/**
	 * Six columns wide; updateEntity parses its text as a long into dbMaxWaitTime and keeps the
	 * old value if that fails.
	 */
	private JTextField getTestMaxWaitTimeField() {
		if (testMaxWaitTimeField == null) {
			testMaxWaitTimeField = new JTextField();
			testMaxWaitTimeField.setMinimumSize(new Dimension(70, 21));
			testMaxWaitTimeField.setColumns(6);
		}
		return testMaxWaitTimeField;
	}

}

/*
 * A Swing panel for editing a styled evaluation text. A JTextPane sits in a scroll pane,
 * surrounded by groups of buttons; each button either inserts a fixed or generated placeholder at
 * the caret or toggles a character style, both through SwingUtil. Two radio buttons choose whether
 * multiple answers are joined by a newline or by a typed connection word. Callers load and read
 * the panel's state with the styled-text, connection-word and indent accessors. Which buttons show
 * depends on includeCurrentScaleValue, limitedButtons and the root frame's FeatureSet, and
 * refreshAdvancedFunctions recomputes it. The package-level adapter classes at the end forward
 * button events to this panel's package-private handlers.
 */
package screen.parts.editpanels;

import entity.Subtest;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import ralritix.FeatureSet;

import screen.dialogs.EditorDialog;
import screen.frames.RootFrame;

import util.JCheckBoxX;
import util.SwingUtil;

/**
 * <p>
 * Titel: ClearTextEditPanel
 * </p>
 * 
 * <p>
 * Beschreibung: Panel zum Bearbeiten der ganz einfachen Auswertungsvorschrift
 * (Auswertungstext) der Testgestaltung und der Zeilenumbruch-/Verbindungswort-
 * Einstellung
 * </p>
 */
public class ClearTextEditPanel extends Editor
{
	BorderLayout borderLayout1 = new BorderLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JButton itemInstructionButton = new JButton();
	GridBagLayout gridBagLayoutWhichWasVFL6 = new GridBagLayout();
	JRadioButton answerConnectAsNewLineButton = new JRadioButton();
	JRadioButton answerConnectionWordButton = new JRadioButton();
	ButtonGroup answerConnectBG = new ButtonGroup();
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanel4 = new JPanel();
	JButton answerRelativeButton2 = new JButton();
	JButton itemNoButton = new JButton();
	JButton interviewerButton = new JButton();
	JButton itemQuestionButton = new JButton();
	JLabel evaluationTextLabel = new JLabel();
	JButton conditionButton = new JButton();
	JButton italicButton1 = new JButton();
	JPanel jPanel3 = new JPanel();
	GridBagLayout gridBagLayoutWhichWasVFL4 = new GridBagLayout();
	JButton boldButton1 = new JButton();
	JPanel personInfoButtonPanel = new JPanel();
	JButton answerTextButton = new JButton();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JPanel charFormatButtonsPanel = new JPanel();
	GridBagLayout gridBagLayoutWhichWasVFL5 = new GridBagLayout();
	JPanel answerReferenceButtonPanel = new JPanel();
	JPanel subtestButtonPanel = new JPanel();
	JButton answerGlobalButton2 = new JButton();
	JButton answerLocalButton2 = new JButton();
	JButton subtestValueButton = new JButton();
	JButton scaleValueButton = new JButton();
	JButton scaleImageButton = new JButton();
	JButton underlineButton1 = new JButton();
	JPanel answerInfoButtonPanel = new JPanel();
	JButton intermediateInstructionButton = new JButton();
	JButton nodePathButton = new JButton();
	JPanel itemInfoButtonPanel = new JPanel();
	JButton topicButton = new JButton();
	GridBagLayout gridBagLayoutWhichWasVFL7 = new GridBagLayout();
	GridBagLayout gridBagLayoutWhichWasVFL8 = new GridBagLayout();
	/**
	 * Connection word used between multiple answers. It can only be edited while
	 * answerConnectionWordButton is selected (see refreshAnswerConnectState), and jbInit starts it
	 * at ", ".
	 */
	JTextField answerConnectionWordField = new JTextField();
	JButton freeCommentButton = new JButton();
	FlowLayout flowLayout3 = new FlowLayout();
	JButton dateButton = new JButton();
	JPanel itemEvaluationTab = new JPanel();
	JButton probandButton = new JButton();
	/**
	 * Every insert and style toggle in this class targets this text pane, including those from the
	 * lazily built buttons.
	 */
	JTextPane evaluationTextField = new JTextPane();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JButton repetitionButton = new JButton();
	/**
	 * Its state is read and written through isEvaluationIndented/setEvaluationIndented;
	 * setEvalTextIndentable only changes whether it is shown.
	 */
	JCheckBoxX indentCheckBox = new JCheckBoxX();
	JLabel infoTextLabel = new JLabel();
	/**
	 * Passed on to ConditionGenerationEditPanel and combined with limitedButtons in
	 * refreshAdvancedFunctions to show or hide the item, answer and answer-reference panels.
	 */
	private boolean includeCurrentScaleValue;
	/**
	 * Starts false. setLimitedButtons sets it, and refreshAdvancedFunctions reads it to hide the
	 * item, answer and answer-reference buttons.
	 */
	private boolean limitedButtons;

	/**
	 * These components stay null until their getters first run, which happens inside jbInit; after
	 * that each getter returns the same instance.
	 */
	private JPanel buttonFloatPanel1 = null;
	private JPanel buttonFloatPanel2 = null;
	private JLabel fillerLabel1 = null;
	private JLabel fillerLabel2 = null;
	private JButton bigButton = null;
	private JButton normalSizeButton = null;
	private JButton smallButton = null;
	private JButton dateSessionButton = null;
	private JButton testInstructionButton = null;

	/**
	 * Konstruktor
	 * 
	 * @param rootFrame
	 *            Referenz auf Oberflächenfenster
	 * @param includeCurrentScaleValue
	 *            Soll der Aufzaehlungseintrag {Antwort:Skala} der aktuellen
	 *            Skala mit angezeigt werden?
	 */
	public ClearTextEditPanel(RootFrame rootFrame,
			boolean includeCurrentScaleValue)
	{
		super(rootFrame);
		// If jbInit throws, the stack trace is printed and construction goes on with whatever part
		// of the UI was built. The radio grouping and visibility refresh below still run.
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Runs after jbInit because jbInit preselects answerConnectionWordButton, and initBG ends
		// by syncing the field's enabled state to that selection, so the field starts out
		// editable.
		initBG();
		// This setter already calls refreshAdvancedFunctions once, before setInitComplete; the
		// call on the next lines repeats the refresh after init is marked complete.
		this.setIncludeCurrentScaleValue(includeCurrentScaleValue);
		setInitComplete(true);
		refreshAdvancedFunctions();
	}

	@Override
	protected void updateView()
	{
	}

	/**
	 * hoert den Button zu Aktivierung/Deaktivierung des Verbindungswortes ab
	 */
	private void initBG()
	{
		// Grouping makes the two radio buttons mutually exclusive, so exactly one of them stays
		// selected once one has been chosen.
		this.answerConnectBG.add(this.answerConnectAsNewLineButton);
		this.answerConnectBG.add(this.answerConnectionWordButton);
		// One listener is shared by both radio buttons, because clicking either one changes which
		// mode is active.
		ActionListener answerConnectionChanged = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				refreshAnswerConnectState();
			}
		};
		this.answerConnectionWordButton
				.addActionListener(answerConnectionChanged);
		this.answerConnectAsNewLineButton
				.addActionListener(answerConnectionChanged);
		// Aligns the field with the current selection right away, since no action event has fired
		// yet.
		refreshAnswerConnectState();
	}

	/**
	 * De-/aktiviert Textfield fuer Verbindungswort bei Mehrfachantworten in
	 * Abhaengigkeit vom ausgewaehlten Button
	 */
	protected void refreshAnswerConnectState()
	{
		// Only the enabled flag changes; the typed word is kept while the field is disabled, and
		// getAnswerConnWord ignores it in newline mode.
		this.answerConnectionWordField.setEnabled(this.answerConnectionWordButton
				.isSelected());
	}

	/**
	 * Methode schaltet Moeglichkeit fuer Indentation des Auswertungstexts ein/aus
	 * 
	 * @param indentable
	 *          Soll die moeglichkeit angeboten werden, den Auswertungstext
	 *          einzurueckten?
	 */
	public void setEvalTextIndentable(boolean indentable)
	{
		// Only the checkbox's visibility changes. Its selection is kept and is still returned by
		// isEvaluationIndented.
		this.indentCheckBox.setVisible(indentable);
	}

	/**
	 * Panel-Erstellung
	 * 
	 * @throws Exception
	 *             Exception
	 */
	@SuppressWarnings("serial")
	void jbInit() throws Exception
	{
		// Places jPanel4 (the text pane plus connection settings) in columns 0–1, rows 2–4. Its
		// weights of 1.0 make it take the spare width and height of the evaluation tab, and its
		// anchor is reset to CENTER just below.
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints(0, 2, 2,
				3, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		gridBagConstraints12.anchor = GridBagConstraints.CENTER;
		// Two rows by three columns. GridLayout fills row by row, so bold, italic and underline
		// form the top row and big, normal and small the bottom row, in the order they are added
		// further down.
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(2);
		gridLayout.setHgap(10);
		gridLayout.setVgap(5);
		gridLayout.setColumns(3);
		// Constraints for buttonFloatPanel2: column 3, starting at row 1, four rows tall, filling
		// its cell.
		GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.gridx = 3;
		gridBagConstraints41.fill = GridBagConstraints.BOTH;
		gridBagConstraints41.gridheight = 4;
		gridBagConstraints41.gridy = 1;
		// Constraints for buttonFloatPanel1: column 2, starting at row 1, six rows tall. Its small
		// vertical weight lets the column share extra height.
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.gridx = 2;
		gridBagConstraints31.fill = GridBagConstraints.BOTH;
		gridBagConstraints31.gridheight = 6;
		gridBagConstraints31.weighty = 0.1;
		gridBagConstraints31.gridy = 1;
		// Puts jPanel3 (indent checkbox and connection-word controls) in row 2 of jPanel4, under
		// the scroll pane in row 1, stretched horizontally without taking extra height.
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints(0, 2,
				1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		gridBagConstraints7.gridwidth = 1;
		// The connection-word radio button sits at column 0, row 1 of jPanel3, with its text field
		// beside it in column 1.
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints(0, 1,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0);
		// The newline radio button takes row 2 of jPanel3 across both columns.
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints(0, 2,
				2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0);
		// The hint label goes at column 0, row 1 of the tab, next to the format buttons. Its
		// weightx of 0.5 against their 0.11 gives it most of the extra width in that row.
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints(0, 0,
				1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.weightx = 0.5;
		gridBagConstraints5.gridy = 1;
		// Puts the format button grid at column 1, row 1 of the tab, anchored top-right with a
		// small horizontal weight.
		GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 1,
				1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 0.11;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.gridy = 1;
		this.setSize(new Dimension(744, 340));
		this.answerConnectionWordButton
				.setText("Verbindungswort bei Mehrfachantwort:");
		this.answerConnectAsNewLineButton
				.setText("Zeilenumbruch bei Mehrfachantwort");
		// Each button gets its own adapter object from the end of this file; the adapter only
		// calls the matching *_actionPerformed method of this panel.
		this.itemInstructionButton
				.addActionListener(new ClearTextEditPanel_itemInstructionButton_actionAdapter(
						this));
		this.itemInstructionButton.setText("Item-Instruktion");
		this.setLayout(this.borderLayout1);
		this.jPanel4.setLayout(this.gridBagLayout5);
		// The button label is a short form; the handler inserts the longer token "{zurückliegende
		// Antwort:1}".
		this.answerRelativeButton2.setText("{zur\u00fcckl. AW}");
		this.answerRelativeButton2
				.addActionListener(new ClearTextEditPanel_answerRelativeButton2_actionAdapter(
						this));
		this.itemNoButton.setText("Item-Nr.");
		this.itemNoButton
				.addActionListener(new ClearTextEditPanel_itemNoButton_actionAdapter(
						this));
		this.interviewerButton.setText("Interviewer");
		this.interviewerButton
				.addActionListener(new ClearTextEditPanel_interviewerButton_actionAdapter(
						this));
		this.itemQuestionButton.setText("Item-Frage");
		this.itemQuestionButton
				.addActionListener(new ClearTextEditPanel_itemQuestionButton_actionAdapter(
						this));
		this.evaluationTextLabel.setText("Auswertungstext");
		this.conditionButton.setText("Ausgabebedingung");
		this.conditionButton
				.addActionListener(new ClearTextEditPanel_conditionButton_actionAdapter(
						this));
		this.italicButton1.setEnabled(true);
		this.italicButton1.setText("<html><em>K</em></html>");
		this.italicButton1.setMargin(new Insets(2, 2, 2, 2));
		this.italicButton1
				.addActionListener(new ClearTextEditPanel_italicButton1_actionAdapter(
						this));
		this.jPanel3.setLayout(this.gridBagLayout4);
		this.boldButton1.setEnabled(true);
		this.boldButton1.setText("<html><b>F</b></html>");
		this.boldButton1.setMargin(new Insets(2, 2, 2, 2));
		this.boldButton1
				.addActionListener(new ClearTextEditPanel_boldButton1_actionAdapter(
						this));
		this.personInfoButtonPanel
				.setBorder(BorderFactory.createEtchedBorder());
		this.personInfoButtonPanel.setLayout(this.gridBagLayoutWhichWasVFL6);
		// getGBCLikeVFL builds a fresh constraint object on each call. One object is reused for
		// every add to the same panel, and GridBagLayout keeps its own copy per component, so the
		// RELATIVE row stacks the buttons one under another.
		GridBagConstraints vfl6gbc = this.getGBCLikeVFL();
		this.answerTextButton.setText("Antwort-Text");
		this.answerTextButton
				.addActionListener(new ClearTextEditPanel_answerTextButton_actionAdapter(
						this));
		this.charFormatButtonsPanel.setLayout(gridLayout);
		this.answerReferenceButtonPanel.setBorder(BorderFactory
				.createEtchedBorder());
		this.answerReferenceButtonPanel
				.setLayout(this.gridBagLayoutWhichWasVFL7);
		GridBagConstraints vfl7gbc = this.getGBCLikeVFL();
		this.subtestButtonPanel.setBorder(BorderFactory.createEtchedBorder());
		this.subtestButtonPanel.setLayout(this.gridBagLayoutWhichWasVFL8);
		GridBagConstraints vfl8gbc = this.getGBCLikeVFL();
		this.answerGlobalButton2.setText("{AW:fix}");
		this.answerGlobalButton2
				.addActionListener(new ClearTextEditPanel_answerGlobalButton2_actionAdapter(
						this));
		this.answerLocalButton2.setText("{AW:var}");
		this.answerLocalButton2
				.addActionListener(new ClearTextEditPanel_answerLocalButton2_actionAdapter(
						this));
		this.subtestValueButton.setText("{Subtest(x)}");
		this.subtestValueButton
				.addActionListener(new ClearTextEditPanel_subtestValueButton_actionAdapter(
						this));
		this.scaleValueButton.setText("Skalenwert");
		this.scaleValueButton
				.addActionListener(new ClearTextEditPanel_scaleValueButton_actionAdapter(
						this));
		this.scaleImageButton.setText("Skalenbild");
		this.scaleImageButton
				.addActionListener(new ClearTextEditPanel_scaleImageButton_actionAdapter(
						this));
		this.underlineButton1.setEnabled(true);
		this.underlineButton1.setText("<html><u>U</u></html>");
		this.underlineButton1.setMargin(new Insets(2, 2, 2, 2));
		this.underlineButton1
				.addActionListener(new ClearTextEditPanel_underlineButton1_actionAdapter(
						this));
		this.answerInfoButtonPanel.setBorder(BorderFactory.createEtchedBorder());
		this.answerInfoButtonPanel.setLayout(this.gridBagLayoutWhichWasVFL5);
		GridBagConstraints vfl5gbc = this.getGBCLikeVFL();
		this.intermediateInstructionButton.setText("Zusatzinstr.");
		this.intermediateInstructionButton
				.addActionListener(new ClearTextEditPanel_intermediateInstructionButton_actionAdapter(
						this));
		this.nodePathButton.setText("Knotenpfad");
		this.nodePathButton
				.addActionListener(new ClearTextEditPanel_nodePathButton_actionAdapter(
						this));
		this.itemInfoButtonPanel.setName("");
		this.itemInfoButtonPanel.setBorder(BorderFactory.createEtchedBorder());
		this.itemInfoButtonPanel.setLayout(this.gridBagLayoutWhichWasVFL4);
		GridBagConstraints vfl4gbc = this.getGBCLikeVFL();
		this.topicButton.setText("Beurteilungsgegenstand");
		this.topicButton
				.addActionListener(new ClearTextEditPanel_topicButton_actionAdapter(
						this));
		// Defaults: connection-word mode selected with ", " as the word, until setAnswerConnWord
		// replaces both.
		this.answerConnectionWordField.setText(", ");
		this.answerConnectionWordField.setColumns(30);
		this.answerConnectionWordButton.setSelected(true);
		this.freeCommentButton.setText("Freier Kommentar");
		this.freeCommentButton
				.addActionListener(new ClearTextEditPanel_freeCommentButton_actionAdapter(
						this));
		this.flowLayout3.setAlignment(FlowLayout.RIGHT);
		this.flowLayout3.setHgap(5);
		this.flowLayout3.setVgap(3);
		this.dateButton.setText("Datum");
		this.dateButton
				.addActionListener(new ClearTextEditPanel_dateButton_actionAdapter(
						this));
		this.itemEvaluationTab.setLayout(this.gridBagLayout3);
		this.probandButton.setText("Proband");
		this.probandButton
				.addActionListener(new ClearTextEditPanel_probandButton_actionAdapter(
						this));
		// Starts empty; stored content is loaded later with setStyledText.
		this.evaluationTextField.setText("");
		this.repetitionButton.setText("Wiederholung");
		this.repetitionButton
				.addActionListener(new ClearTextEditPanel_repetitionButton_actionAdapter(
						this));
		this.indentCheckBox.setText("Untergeordnete Auswertungstexte einr\u00fccken");
		this.infoTextLabel
				.setText("<html><i>Hinweis: Mehrere Leerzeichen m\u00fcssen durch Unterstrich (_) ersetzt werden, wenn sie in der Ausgabe ber\u00fccksichtigt werden sollen.</i></html>");
		// The order of these adds decides the top-to-bottom order of the buttons in each bordered
		// panel, because the shared constraints use a RELATIVE row.
		this.itemInfoButtonPanel.add(this.nodePathButton, vfl4gbc);
		this.itemInfoButtonPanel.add(this.itemNoButton, vfl4gbc);
		this.itemInfoButtonPanel
				.add(this.intermediateInstructionButton, vfl4gbc);
		this.itemInfoButtonPanel.add(this.itemInstructionButton, vfl4gbc);
		this.itemInfoButtonPanel.add(this.itemQuestionButton, vfl4gbc);
		this.answerInfoButtonPanel.add(this.scaleValueButton, vfl5gbc);
		this.answerInfoButtonPanel.add(this.scaleImageButton, vfl5gbc);
		this.answerInfoButtonPanel.add(this.answerTextButton, vfl5gbc);
		this.answerInfoButtonPanel.add(this.freeCommentButton, vfl5gbc);
		this.itemEvaluationTab
				.add(this.evaluationTextLabel, new GridBagConstraints(0, 0, 1,
						1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0,
						0));
		// The null constraints are ignored by GridLayout; only the add order decides the cell.
		this.charFormatButtonsPanel.add(this.boldButton1, null);
		this.charFormatButtonsPanel.add(this.italicButton1, null);
		this.charFormatButtonsPanel.add(this.underlineButton1, null);
		// These getters build the size buttons on first call, so these three lines are where the
		// buttons are created.
		this.charFormatButtonsPanel.add(this.getBigButton(), null);
		this.charFormatButtonsPanel.add(this.getNormalSizeButton(), null);
		this.charFormatButtonsPanel.add(this.getSmallButton(), null);
		this.answerReferenceButtonPanel.add(this.answerGlobalButton2, vfl7gbc);
		this.answerReferenceButtonPanel.add(this.answerLocalButton2, vfl7gbc);
		this.answerReferenceButtonPanel.add(this.answerRelativeButton2, vfl7gbc);
		this.subtestButtonPanel.add(this.subtestValueButton, vfl8gbc);
		// This getter creates the test-instruction button, which is placed first in the person
		// panel, before interviewer, proband, topic, repetition and date.
		this.personInfoButtonPanel.add(this.getTestInstructionButton(), vfl6gbc);
		this.personInfoButtonPanel.add(this.interviewerButton, vfl6gbc);
		this.personInfoButtonPanel.add(this.probandButton, vfl6gbc);
		this.personInfoButtonPanel.add(this.topicButton, vfl6gbc);
		this.personInfoButtonPanel.add(this.repetitionButton, vfl6gbc);
		this.personInfoButtonPanel.add(this.dateButton, vfl6gbc);
		this.personInfoButtonPanel.add(this.getDateSessionButton(), vfl6gbc);
		// Row 0 of the tab holds only the "Auswertungstext" label; the format grid and hint label
		// share row 1, and the text area starts at row 2.
		this.itemEvaluationTab.add(this.charFormatButtonsPanel,
				gridBagConstraints);
		this.itemEvaluationTab.add(this.jPanel4, gridBagConstraints12);
		this.itemEvaluationTab.add(this.infoTextLabel, gridBagConstraints5);
		// The two float-panel getters build the side columns around the bordered button panels
		// configured above and return the same panels on later calls.
		this.itemEvaluationTab.add(this.getButtonFloatPanel1(),
				gridBagConstraints31);
		this.itemEvaluationTab.add(this.getButtonFloatPanel2(),
				gridBagConstraints41);
		// The scroll pane holds the text pane, and its weights of 1.0 let the text area take all
		// extra space in jPanel4. Row 0 of jPanel4 stays empty.
		this.jPanel4.add(this.jScrollPane1, new GridBagConstraints(0, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel4.add(this.jPanel3, gridBagConstraints7);
		this.jScrollPane1.setViewportView(this.evaluationTextField);
		this.jPanel3.add(this.answerConnectionWordButton, gridBagConstraints6);
		this.jPanel3.add(this.answerConnectionWordField,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 3, 5, 3), 0, 0));
		this.jPanel3.add(this.answerConnectAsNewLineButton, gridBagConstraints9);
		// The indent checkbox sits on row 0 of jPanel3, above the two connection-mode rows,
		// spanning both columns.
		this.jPanel3
				.add(this.indentCheckBox, new GridBagConstraints(0, 0, 2, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0),
						0, 0));
		// The whole evaluation tab fills the CENTER of this panel's BorderLayout.
		this.add(this.itemEvaluationTab, BorderLayout.CENTER);
	}

	/**
	 * Einfuegen der Referenz auf den Knotenpfad
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void nodePathButton_actionPerformed(ActionEvent e)
	{
		// Inserts "{Knotenpfad}" at the caret of the evaluation text. The other placeholder
		// handlers below insert their own literal tokens the same way.
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Knotenpfad}");
	}

	/**
	 * Einfuegen der Referenz auf die ID des Items/Knotens
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void itemNoButton_actionPerformed(ActionEvent e)
	{
		// The button reads "Item-Nr." but the inserted token is "{ItemNr}".
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField, "{ItemNr}");
	}

	/**
	 * Einfuegen der Referenz auf den Zwischeninstruktionstext
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void intermediateInstructionButton_actionPerformed(ActionEvent e)
	{
		// The button is labelled "Zusatzinstr.", while the inserted token is
		// "{Zwischeninstruktion}".
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Zwischeninstruktion}");
	}

	/**
	 * Einfuegen der Referenz auf den Iteminstruktionstext
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void itemInstructionButton_actionPerformed(ActionEvent e)
	{
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Iteminstruktion}");
	}

	/**
	 * Einfuegen der Referenz auf den Fragetext
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void itemQuestionButton_actionPerformed(ActionEvent e)
	{
		SwingUtil
				.insertTextAtCaretPosition(this.evaluationTextField, "{Itemfrage}");
	}

	/**
	 * Einfuegen der Referenz auf den Skalenwert
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void scaleValueButton_actionPerformed(ActionEvent e)
	{
		// Token for the scale value. Its button lives in answerInfoButtonPanel, so
		// refreshAdvancedFunctions hides it together with that panel.
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Skalenwert}");
	}

	/**
	 * Einfuegen der Referenz fuer Ausgabe Bild der Skala
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void scaleImageButton_actionPerformed(ActionEvent e)
	{
		// Token for the scale image. It shares answerInfoButtonPanel's visibility with the scale
		// value button.
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Skalenbild}");
	}

	/**
	 * Einfuegen der Referenz auf den Antworttext
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void answerTextButton_actionPerformed(ActionEvent e)
	{
		// The answer-text token; the button is in the same panel as the scale buttons.
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Antworttext}");
	}

	/**
	 * Einfuegen der Referenz auf den freien Kommentar
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void freeCommentButton_actionPerformed(ActionEvent e)
	{
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{FreierKommentar}");
	}

	/**
	 * Text, der von diesen Zeitpunkt an angehaengt (bzw. selektiert) wird, soll
	 * in Fett dargestellt werden
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void boldButton1_actionPerformed(ActionEvent e)
	{
		// Bold, italic, underline and the three size buttons all go through
		// SwingUtil.toggleAttribute with different style constants, each on the evaluation text
		// pane.
		SwingUtil.toggleAttribute(this.evaluationTextField,
				SwingUtil.styleBold);
	}

	/**
	 * Text, der von diesen Zeitpunkt an angehaengt (bzw. selektiert) wird, soll
	 * in Kursiv dargestellt werden
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void italicButton1_actionPerformed(ActionEvent e)
	{
		SwingUtil.toggleAttribute(this.evaluationTextField,
				SwingUtil.styleItalic);
	}

	/**
	 * Text, der von diesen Zeitpunkt an angehaengt (bzw. selektiert) wird, soll
	 * unterstrichen dargestellt werden
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void underlineButton1_actionPerformed(ActionEvent e)
	{
		SwingUtil.toggleAttribute(this.evaluationTextField,
				SwingUtil.styleUnderline);
	}

	/**
	 * Ausgabebedingung wird per ConditionGenerationEditPanel eingefuegt
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void conditionButton_actionPerformed(ActionEvent e)
	{
		// The condition editor gets the current includeCurrentScaleValue, so it matches the scale
		// setting this panel was given.
		ConditionGenerationEditPanel cgep = new ConditionGenerationEditPanel(
				this.getRootFrame(), this.isIncludeCurrentScaleValue());
		// The condition panel is read right after setVisible returns. Only a run that was not
		// canceled inserts its generated expression at the caret; a canceled one leaves the text
		// as it was.
		EditorDialog editor = new EditorDialog(this.getRootFrame(), cgep);
		editor.setVisible(true);
		if (!cgep.isCanceled())
		{
			String condition = cgep.generateConditionalExpression();
			SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
					condition);
		}
	}

	/**
	 * Soll der Aufzaehlungseintrag {Antwort:Skala} der aktuellen Skala mit
	 * angezeigt werden?
	 * 
	 * @param includeCurrentScaleValue
	 *            Info
	 */
	void setIncludeCurrentScaleValue(boolean includeCurrentScaleValue)
	{
		// Storing and then refreshing makes the three button panels follow the new value at once,
		// combined with limitedButtons (see refreshAdvancedFunctions).
		this.includeCurrentScaleValue = includeCurrentScaleValue;
		refreshAdvancedFunctions();
	}

	/**
	 * Soll der Aufzaehlungseintrag {Antwort:Skala} der aktuellen Skala mit
	 * angezeigt werden?
	 * 
	 * @return Info
	 */
	private boolean isIncludeCurrentScaleValue()
	{
		// Read both by the visibility refresh and when the condition dialog is built.
		return this.includeCurrentScaleValue;
	}

	/**
	 * Einfuegen der Referenz auf Interviewerbezeichnung
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void interviewerButton_actionPerformed(ActionEvent e)
	{
		// The token stays "{Interviewer}" even though initPersonButtons may relabel the button
		// with the test's own description.
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Interviewer}");
	}

	/**
	 * Einfuegen der Referenz auf Probandenbezeichnung
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void probandButton_actionPerformed(ActionEvent e)
	{
		// As with the interviewer button, the label may come from the loaded test, but the token
		// is always "{Proband}".
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Proband}");
	}

	/**
	 * Einfuegen der Referenz auf Beurteilungsgegenstandbezeichnung
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void topicButton_actionPerformed(ActionEvent e)
	{
		// The button is labelled "Beurteilungsgegenstand" or the test's topic description, while
		// the token inserted is "{Gegenstand}".
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Gegenstand}");
	}

	/**
	 * Einfuegen der Referenz auf Wiederholungsbezeichnung
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void repetitionButton_actionPerformed(ActionEvent e)
	{
		// Inserts "{Wiederholung}" whatever the button currently reads after initPersonButtons.
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Wiederholung}");
	}

	/**
	 * Einfuegen der Referenz auf Datum
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void dateButton_actionPerformed(ActionEvent e)
	{
		// Inserts "{Datum}"; the separate session-date button inserts "{Datum-Sitzung}".
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Datum}");
	}

	/**
	 * Einfuegen der Referenz auf globale Antwort
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void answerGlobalButton2_actionPerformed(ActionEvent e)
	{
		// Unlike the other reference buttons, this one does not insert a fixed string; it
		// delegates to the shared Editor helper, which receives the root frame as well as the text
		// pane.
		Editor.insertGlobalAnswerRefIntoTextComponent(this.evaluationTextField,
				this.getRootFrame());
	}

	/**
	 * Einfuegen der Referenz auf skalenlokale Antwort
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void answerLocalButton2_actionPerformed(ActionEvent e)
	{
		// Inserts the literal "{Antwort:Bezeichner}", a fixed string, whichever scale is current.
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Antwort:Bezeichner}");
	}

	/**
	 * Einfuegen der Referenz auf eine zurückliegende Antwort
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void answerRelativeButton2_actionPerformed(ActionEvent e)
	{
		// The inserted token already carries the number 1; the user edits it in the text if
		// another value is needed.
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{zur\u00fcckliegende Antwort:1}");
	}

	/**
	 * Einfuegen der Referenzen auf die Werte der ausgewaehlten Subtests
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void subtestValueButton_actionPerformed(ActionEvent e)
	{
		// A null result inserts nothing. Otherwise each selected subtest adds one line; for
		// example, number 3 named "Basis" gives "Subtest 3 (Basis): {Subtest(3)}" followed by a
		// newline.
		Subtest[] subtests = selectSubtestsDialog(null, this.getRootFrame());
		if (subtests != null)
		{
			for (Subtest s : subtests)
			{
				SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
						"Subtest " + s.dbSubtestNo + " (" + s.dbSubtestName
								+ "): {Subtest(" + s.dbSubtestNo + ")}\n");
			}
		}
	}

	/**
	 * liefert Text als StyledText-Tag-annotierter String
	 * 
	 * @return Style-annotierter Text
	 */
	public String getStyledText()
	{
		// The counterpart of setStyledText: both hand the conversion between the pane's styled
		// document and the tag-annotated string to SwingUtil.
		return SwingUtil.getStyledText(this.evaluationTextField);
	}

	/**
	 * Setzt Style-annotierter Text im Panel
	 * 
	 * @param text
	 *            Style-annotierter Text
	 */
	public void setStyledText(String text)
	{
		// Replaces the pane's content with the decoded text; the connection word and indent
		// settings are untouched.
		SwingUtil.setStyledText(this.evaluationTextField, text);
	}

	/**
	 * setzt Zeilenumbruch/Verbindungswort-Beziehung im Gui entsprechend des
	 * Parameters
	 * 
	 * @param connWord
	 *            - Zeilenumbruch bei "\n", ansonsten Verbindungswort-Bezug,
	 *            der Parameter wird dann zum Text
	 */
	public void setAnswerConnWord(String connWord)
	{
		// Zeilenumbruch
		if ("\n".equals(connWord))
		{
			// Only the exact string "\n" selects newline mode. The text field keeps its previous
			// word, which comes back if the user switches modes.
			this.answerConnectAsNewLineButton.setSelected(true);
		}
		else
		{
			// Verbindungswort
			this.answerConnectionWordButton.setSelected(true);
			// Any other value, including an empty string, becomes the connection word; a null
			// value goes through this branch too.
			this.answerConnectionWordField.setText(connWord);
		}
		// Selecting a button in code fires no action event, so the listener from initBG does not
		// run; this call updates the field's enabled state instead.
		refreshAnswerConnectState();
	}

	/**
	 * liefert Verbindungswort zur Verkettung 'mehrfach' gesetzter Antworten
	 * 
	 * @return Verbindungswort oder Zeilenumbruch
	 */
	public String getAnswerConnWord()
	{
		// Round trip with setAnswerConnWord: with "und" typed in connection-word mode this returns
		// "und"; in newline mode it returns "\n" no matter what the field holds.
		if (this.answerConnectionWordButton.isSelected())
		{
			return this.answerConnectionWordField.getText();
		}
		else
		{
			return "\n";
		}
	}

	/**
	 * setzt Beschriftungen/Verfuegbarkeit fuer die Personen-Auswahlbuttons
	 * entsprechend der aktuell geladenen Daten
	 */
	void initPersonButtons()
	{
		// Without a root frame or a loaded test, nothing changes and the buttons keep their labels
		// and visibility from jbInit.
		RootFrame rf = this.getRootFrame();
		if (rf != null)
		{
			Test t = rf.getTest();
			if (t != null)
			{
				// Buttons werden entweder versteckt oder mit neuen Bezeichnung
				// versehen und versichtbar gemacht
				this.interviewerButton.setText(t.dbInterviewerDescription);
				this.interviewerButton.setVisible(t.dbInterviewerRelevant);
				this.probandButton.setText(t.dbProbandDescription);
				this.probandButton.setVisible(t.dbProbandRelevant);
				this.topicButton.setText(t.dbTopicDescription);
				this.topicButton.setVisible(t.dbTopicRelevant);
				this.repetitionButton.setText(t.dbRepetitionDescription);
				this.repetitionButton.setVisible(t.dbRepetitionRelevant);
			}
		}
	}

	/**
	 * blendet die Item-, Antwort- und Antwortreferenz-Buttons sowie die
	 * Verbindungswort-Einstellung aus, wenn nur eingeschraenkte Buttons
	 * angeboten werden sollen
	 * 
	 * @param limited
	 *            Nur eingeschraenkte Button-Auswahl verfügbar
	 */
	public void setLimitedButtons(boolean limited)
	{
		// Stored so that later refreshes keep honouring the limited mode.
		this.limitedButtons = limited;
		// These panel-wide settings are partly overridden by the refresh below. For example, with
		// limited false and includeCurrentScaleValue false, the three button panels are shown here
		// and then hidden again, while jPanel3 keeps the value set here.
		SwingUtil.setVisible4ContainerComponents(this.itemInfoButtonPanel,
				!limited);
		SwingUtil.setVisible4ContainerComponents(this.answerInfoButtonPanel,
				!limited);
		SwingUtil.setVisible4ContainerComponents(
				this.answerReferenceButtonPanel, !limited);
		SwingUtil.setVisible4ContainerComponents(this.jPanel3, !limited);

		// The refresh afterwards sets the panels' contents again from the scale flag, limited mode
		// and the feature set.
		this.refreshAdvancedFunctions();
	}

	/**
	 * liefert, ob der Auswertungstext eingerückt werden soll
	 * 
	 * @return info ob Text eingerückt werden soll
	 */
	public Boolean isEvaluationIndented()
	{
		// Returns the checkbox's state even while setEvalTextIndentable has hidden it.
		return this.indentCheckBox.isSelectedX();
	}

	/**
	 * Setzt die Auswahl der indentCheckBox je nach Argument
	 * 
	 * @param indented
	 *            ob Text eingerückt werden soll
	 */
	public void setEvaluationIndented(Boolean indented)
	{
		// The Boolean is passed straight to JCheckBoxX's own setter.
		this.indentCheckBox.setSelectedX(indented);
	}

	@Override
	protected void refreshAdvancedFunctions()
	{
		// The superclass's refresh runs first; the visibility below is applied afterwards.
		super.refreshAdvancedFunctions();

		// falls die Skalenwertreferenz raus ist, sind am Ende die Panels zu
		// verstecken, weil sie nur Skalenwert-Bezogene Refs enthalten
		boolean curScaleVis = this.isIncludeCurrentScaleValue()
				&& !this.limitedButtons;
		// The visibility of the three panels' contents follows the scale flag and limited mode.
		SwingUtil.setVisible4ContainerComponents(this.itemInfoButtonPanel,
				curScaleVis);
		SwingUtil.setVisible4ContainerComponents(this.answerInfoButtonPanel,
				curScaleVis);
		SwingUtil.setVisible4ContainerComponents(
				this.answerReferenceButtonPanel, curScaleVis);

		// Einzelreferenz-Buttons je nach Feature-Set ein-/ausblenden
		if (this.getRootFrame() != null)
		{
			FeatureSet fs = this.getRootFrame().getFeatureSet();
			// These calls run after the panel-wide ones above. For buttons inside those panels
			// (node path, item number and the three answer references) the setting here is the
			// last one applied.
			this.nodePathButton.setVisible(!this.limitedButtons
					&& fs.isShowClearTextNodePath());
			this.itemNoButton.setVisible(!this.limitedButtons
					&& fs.isShowClearTextItemNo());
			// The condition and subtest buttons depend only on the feature set; limitedButtons
			// does not affect them.
			this.conditionButton.setVisible(fs.isShowClearTextCondition());
			this.subtestValueButton.setVisible(fs.isShowClearTextSubtest());
			this.answerGlobalButton2.setVisible(!this.limitedButtons
					&& fs.isShowClearTextAnswerFix());
			this.answerLocalButton2.setVisible(!this.limitedButtons
					&& fs.isShowClearTextAnswerVar());
			this.answerRelativeButton2.setVisible(!this.limitedButtons
					&& fs.isShowClearTextAnswerEarlier());
		}
	}

	/**
	 * This method initializes buttonFloatPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonFloatPanel1()
	{
		// Built once, on the call from jbInit. Column 0 stacks the item panel (row 0), the answer
		// panel (row 1), the condition button (row 2) and a filler (row 3).
		if (this.buttonFloatPanel1 == null)
		{
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			// Only this filler row has a vertical weight, so the extra height goes to it and the
			// panels above stay at the top.
			gridBagConstraints10.weighty = 0.1;
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.gridy = 3;
			this.fillerLabel1 = new JLabel();
			this.fillerLabel1.setText("");
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints(1,
					1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0);
			// The constructor values for column and row are overwritten, putting the condition
			// button in column 0, row 2.
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 2;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints(1,
					3, 1, 2, 0.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0);
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridheight = 1;
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.gridy = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints(1,
					2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0);
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			this.buttonFloatPanel1 = new JPanel();
			this.buttonFloatPanel1.setLayout(new GridBagLayout());
			this.buttonFloatPanel1.add(this.itemInfoButtonPanel,
					gridBagConstraints2);
			this.buttonFloatPanel1.add(this.answerInfoButtonPanel,
					gridBagConstraints8);
			this.buttonFloatPanel1.add(this.conditionButton, gridBagConstraints1);
			this.buttonFloatPanel1.add(this.fillerLabel1, gridBagConstraints10);
		}
		return this.buttonFloatPanel1;
	}

	/**
	 * This method initializes buttonFloatPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonFloatPanel2()
	{
		// Built once, on the call from jbInit. Column 0 stacks the person panel (row 0), the
		// answer-reference panel (row 2), the subtest panel (row 3) and a filler (row 4); row 1
		// holds nothing.
		if (this.buttonFloatPanel2 == null)
		{
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			// As in the first float panel, the filler takes all the extra height and keeps the
			// button panels at the top.
			gridBagConstraints11.weighty = 0.1;
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 4;
			this.fillerLabel2 = new JLabel();
			this.fillerLabel2.setText("");
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints(2,
					5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.gridy = 3;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints(2,
					4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0);
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.fill = GridBagConstraints.BOTH;
			gridBagConstraints9.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints(2,
					2, 1, 2, 0.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0);
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridheight = 1;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 0;
			this.buttonFloatPanel2 = new JPanel();
			this.buttonFloatPanel2.setLayout(new GridBagLayout());
			this.buttonFloatPanel2.add(this.personInfoButtonPanel,
					gridBagConstraints3);
			this.buttonFloatPanel2.add(this.answerReferenceButtonPanel,
					gridBagConstraints9);
			this.buttonFloatPanel2.add(this.subtestButtonPanel,
					gridBagConstraints4);
			this.buttonFloatPanel2.add(this.fillerLabel2, gridBagConstraints11);
		}
		return this.buttonFloatPanel2;
	}

	/**
	 * This method initializes bigButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBigButton()
	{
		// Lazily created and added to the format grid in jbInit; clicking it toggles
		// SwingUtil.styleBig on the evaluation text.
		if (this.bigButton == null)
		{
			this.bigButton = new JButton();
			this.bigButton.setEnabled(true);
			this.bigButton.setText("<html>GROSS</html>");
			this.bigButton.setMargin(new Insets(2, 2, 2, 2));
			this.bigButton
					.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							SwingUtil.toggleAttribute(
									ClearTextEditPanel.this.evaluationTextField,
									SwingUtil.styleBig);
						}
					});
		}
		return this.bigButton;
	}

	/**
	 * This method initializes normalSizeButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getNormalSizeButton()
	{
		// Same pattern as the big button, with the normal-size style constant.
		if (this.normalSizeButton == null)
		{
			this.normalSizeButton = new JButton();
			this.normalSizeButton.setEnabled(true);
			this.normalSizeButton.setText("<html>Normal</html>");
			this.normalSizeButton.setMargin(new Insets(2, 2, 2, 2));
			this.normalSizeButton
					.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							SwingUtil.toggleAttribute(
									ClearTextEditPanel.this.evaluationTextField,
									SwingUtil.styleNormalSize);
						}
					});

		}
		return this.normalSizeButton;
	}

	/**
	 * This method initializes smallButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSmallButton()
	{
		// Same pattern, toggling the small-size style.
		if (this.smallButton == null)
		{
			this.smallButton = new JButton();
			this.smallButton.setEnabled(true);
			this.smallButton.setText("<html>klein</html>");
			this.smallButton.setMargin(new Insets(2, 2, 2, 2));
			this.smallButton
					.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							SwingUtil.toggleAttribute(
									ClearTextEditPanel.this.evaluationTextField,
									SwingUtil.styleSmall);
						}
					});
		}
		return this.smallButton;
	}

	/**
	 * Liefert Constraints, mit denen Komponenten untereinander in einer
	 * Spalte angeordnet werden
	 * 
	 * @return GridBagConstraints fuer vertikale Anordnung
	 */
	private GridBagConstraints getGBCLikeVFL()
	{
		// Each component gets 1 pixel above and below and 5 pixels left and right. With weightx 1
		// and horizontal fill, every button in a panel is stretched to the panel's width.
		int hgap = 5;
		int vgap = 1;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		// RELATIVE puts each component in the row after the previously added one in column 0; for
		// example, the five item buttons land in rows 0 to 4.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.insets = new Insets(vgap, hgap, vgap, hgap);
		gbc.weightx = 1d;
		return gbc;
	}

	/**
	 * This method initializes dateSessionButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDateSessionButton()
	{
		// Unlike most buttons, this one inserts its token ("{Datum-Sitzung}") directly in the
		// anonymous listener, with no separate handler method.
		if (this.dateSessionButton == null)
		{
			this.dateSessionButton = new JButton();
			this.dateSessionButton.setText("Sitzungsdatum");
			this.dateSessionButton
					.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							SwingUtil.insertTextAtCaretPosition(
									ClearTextEditPanel.this.evaluationTextField,
									"{Datum-Sitzung}");
						}
					});
		}
		return this.dateSessionButton;
	}

	/**
	 * This method initializes testInstructionButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTestInstructionButton()
	{
		if (this.testInstructionButton == null)
		{
			this.testInstructionButton = new JButton();
			this.testInstructionButton.setText("Test-Instruktion");
			// The listener calls the protected handler instead of inserting directly, so a
			// subclass can change what the test-instruction button inserts by overriding it.
			this.testInstructionButton
					.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							testInstructionActionPerformed(e);
						}
					});
		}
		return this.testInstructionButton;
	}

	/**
	 * Einfügen der Referenz auf Testinstruktion
	 * 
	 * @param e
	 *            ActionEvent
	 */
	protected void testInstructionActionPerformed(ActionEvent e)
	{
		// Default insertion for the test-instruction button: the literal "{Testinstruktion}".
		SwingUtil.insertTextAtCaretPosition(this.evaluationTextField,
				"{Testinstruktion}");
	}

} // EOC ClearTextEditPanel

/**
 * Each adapter keeps a reference to the panel it was built with and sends every action event to
 * one handler on it. This is why those handlers are package-private rather than private.
 */
class ClearTextEditPanel_itemInstructionButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_itemInstructionButton_actionAdapter(
			ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the handler that inserts the item instruction token.
		this.adaptee.itemInstructionButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_answerRelativeButton2_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_answerRelativeButton2_actionAdapter(
			ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the handler that inserts the past-answer token with the number 1.
		this.adaptee.answerRelativeButton2_actionPerformed(e);
	}
}

class ClearTextEditPanel_itemNoButton_actionAdapter implements ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_itemNoButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the item-number handler.
		this.adaptee.itemNoButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_interviewerButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_interviewerButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the interviewer handler, which inserts the same token whatever the button
		// label.
		this.adaptee.interviewerButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_itemQuestionButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_itemQuestionButton_actionAdapter(
			ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the item-question handler.
		this.adaptee.itemQuestionButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_conditionButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_conditionButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the handler that opens the condition dialog and inserts its expression
		// unless the dialog was canceled.
		this.adaptee.conditionButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_italicButton1_actionAdapter implements ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_italicButton1_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the italic toggle.
		this.adaptee.italicButton1_actionPerformed(e);
	}
}

class ClearTextEditPanel_boldButton1_actionAdapter implements ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_boldButton1_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the bold toggle.
		this.adaptee.boldButton1_actionPerformed(e);
	}
}

class ClearTextEditPanel_answerTextButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_answerTextButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the answer-text handler.
		this.adaptee.answerTextButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_answerGlobalButton2_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_answerGlobalButton2_actionAdapter(
			ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the handler that uses the Editor helper for the global answer reference.
		this.adaptee.answerGlobalButton2_actionPerformed(e);
	}
}

class ClearTextEditPanel_answerLocalButton2_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_answerLocalButton2_actionAdapter(
			ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the handler that inserts the fixed local answer token.
		this.adaptee.answerLocalButton2_actionPerformed(e);
	}
}

class ClearTextEditPanel_subtestValueButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_subtestValueButton_actionAdapter(
			ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the handler that opens the subtest selection and writes one line per chosen
		// subtest.
		this.adaptee.subtestValueButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_scaleValueButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_scaleValueButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the scale-value handler.
		this.adaptee.scaleValueButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_scaleImageButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_scaleImageButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the scale-image handler.
		this.adaptee.scaleImageButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_underlineButton1_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_underlineButton1_actionAdapter(
			ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the underline toggle.
		this.adaptee.underlineButton1_actionPerformed(e);
	}
}

class ClearTextEditPanel_intermediateInstructionButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_intermediateInstructionButton_actionAdapter(
			ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the intermediate-instruction handler.
		this.adaptee.intermediateInstructionButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_nodePathButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_nodePathButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the node-path handler.
		this.adaptee.nodePathButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_topicButton_actionAdapter implements ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_topicButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the topic handler, which inserts "{Gegenstand}".
		this.adaptee.topicButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_freeCommentButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_freeCommentButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the free-comment handler.
		this.adaptee.freeCommentButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_dateButton_actionAdapter implements ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_dateButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the date handler.
		this.adaptee.dateButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_probandButton_actionAdapter implements ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_probandButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the proband handler.
		this.adaptee.probandButton_actionPerformed(e);
	}
}

class ClearTextEditPanel_repetitionButton_actionAdapter implements
		ActionListener
{
	ClearTextEditPanel adaptee;

	ClearTextEditPanel_repetitionButton_actionAdapter(ClearTextEditPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards to the repetition handler.
		this.adaptee.repetitionButton_actionPerformed(e);
	}
}

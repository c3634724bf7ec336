/*
 * Lets the user write the clear-text template for the wizard's current item. Buttons insert
 * placeholder tokens at the caret of a styled text pane. updateView takes the test and the current
 * item from the WizzardIterator, loads the item's evaluation text into the pane and writes an item
 * label into the read-only name field. updateData later reads the pane back and stores it in an
 * entity field chosen by that label. updateView must run first, because updateData relies on the
 * test and item fields it sets and on the label it wrote.
 */
package screen.wizzard;

import entity.Item;
import entity.Subtest;
import entity.Test;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import screen.frames.RootFrame;
import screen.parts.editpanels.ClearTextEditPanel;

import util.SwingUtil;

/**
 * initialize builds the slide once, and each component getter creates its component on first call
 * and returns the same instance after that.
 */
public class ClearTextInfoSlide extends Slide
{
	/**
	 * Names which text the pane edits: the test's evaluation header, its footer, or the current
	 * item's evaluation text. No field holds the value; getType reads it back from the name
	 * field's text.
	 */
	public enum DisplayedType
	{
		header1,
		footer1,
		itemText1
	}
	
	/*
	 * Components
	 */
	private JLabel itemNameLabel = null;
	/**
	 * Read-only; its text is also the marker getType uses to decide where updateData stores the
	 * pane content.
	 */
	private JTextField itemNameTextField = null;
	private JScrollPane ctScrollPane = null;
	/**
	 * Holds the template being edited. Placeholder handlers insert into it, and updateData reads
	 * it back through SwingUtil.getStyledText.
	 */
	private JTextPane clearTextTextPane = null;
	private JLabel clearTextLabel = null;
	private JLabel infoTextLabel = null;
	private JPanel buttonPanel = null;
	private JButton scaleValueButton = null;
	private JButton answerTextButton = null;
	private JButton itemQuestionButton = null;
	private JLabel buttonHeaderLabel = null;
	private JLabel dummyLabel = null;
	
	//data
	Test test;
	/**
	 * Current Item from the iterator, assigned in updateView. It is null before that call or when
	 * the iterator has no current item, and both updateData and setType check for that case.
	 */
	Item item;
	/**
	 * Keeps the iterator passed to the last updateView call.
	 */
	private WizzardIterator wizzardIterator;
	private JButton itemNoButton = null;
	private JButton testInstructionButton = null;
	private JButton subtestValueButton = null;
	/**
	 * Owner frame passed to the subtest selection dialog. Only the one-argument constructor sets
	 * it, so it stays null after the no-argument constructor.
	 */
	private RootFrame rootFrame;

	public ClearTextInfoSlide()
	{
		initialize();
	}
	public ClearTextInfoSlide(RootFrame root)
	{
		// Runs initialize first, so every component exists before the frame is stored.
		this();
		this.rootFrame = root;
	}
	
	private void initialize()
	{
		// Main grid: row 0 holds the label and name field, row 1 the caption across three columns,
		// row 2 the scroll pane in columns 0 and 1, and row 3 the hint text. The button panel sits
		// in column 2 and spans rows 2 and 3.
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.insets = new Insets(3,5,3,5);
		gridBagConstraints20.gridx = 2;
		gridBagConstraints20.gridy = 2;
		gridBagConstraints20.ipadx = 0;
		gridBagConstraints20.ipady = 0;
		gridBagConstraints20.fill = GridBagConstraints.BOTH;
		gridBagConstraints20.gridwidth = 1;
		gridBagConstraints20.weightx = 0.0D;
		gridBagConstraints20.gridheight = 2;
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.insets = new Insets(3,5,3,5);
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 3;
		gridBagConstraints13.ipadx = 0;
		gridBagConstraints13.ipady = 0;
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.weightx = 1.0D;
		gridBagConstraints13.gridwidth = 2;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.insets = new Insets(3,5,3,5);
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.ipadx = 0;
		gridBagConstraints8.ipady = 0;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.gridwidth = 3;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.gridwidth = 2;
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 2;
		gridBagConstraints6.ipadx = 0;
		gridBagConstraints6.ipady = 0;
		gridBagConstraints6.weightx = 30D;
		// This is the only vertical weight on the panel, so the text area alone grows in height
		// when the slide is resized.
		gridBagConstraints6.weighty = 1D;
		gridBagConstraints6.insets = new Insets(3,5,3,5);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.ipadx = 0;
		gridBagConstraints3.ipady = 0;
		gridBagConstraints3.weightx = 1D;
		gridBagConstraints3.insets = new Insets(3,5,3,5);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(3,5,3,5);
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.ipadx = 0;
		gridBagConstraints1.ipady = 0;
		gridBagConstraints1.gridx = 0;
		infoTextLabel = new JLabel();
		infoTextLabel.setText("<html><i>Hinweis: Mehrere Leerzeichen müssen durch Unterstrich (_) ersetzt werden, wenn sie in der Ausgabe berücksichtigt werden sollen.</i></html>");
		clearTextLabel = new JLabel();
		clearTextLabel.setText("Klartext:");
		itemNameLabel = new JLabel();
		itemNameLabel.setText("Item:");		
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(719, 382));
		this.setPreferredSize(new Dimension(200, 244));
		this.add(itemNameLabel, gridBagConstraints1);
		this.add(getItemNameTextField(), gridBagConstraints3);
		this.add(getCtScrollPane(), gridBagConstraints6);
		this.add(clearTextLabel, gridBagConstraints8);
		this.add(infoTextLabel, gridBagConstraints13);
		this.add(getButtonPanel(), gridBagConstraints20);
	}

	/**
	 * Empty, so no component here receives focus through this hook.
	 */
	@Override
	public void focusFirstComponent() 
	{
	}

	/**
	 * HTML help for this slide; its example token {Antworttext} is the same string the
	 * Antwort-Text button inserts.
	 */
	@Override
	public String getInfoText() 
	{
		return "<html><h1>Definition eines Klartextprotokolls</h1>" +
				"Definieren Sie für das markierte Item den Text, der ausgegeben werden soll. Sie können einen Text in das Feld " +
				"schreiben und an gewünschten Stellen einen oder mehrere 'Platzhalter' einfügen " +
				"(z.B. 'Der Patient hat die folgende Antwort gegeben: {Antworttext}'); bei der späteren Ausgabe wird dann der Platzhalten " +
				"durch den jeweiligen 'Wert' ersetzt, also bei {Antworttext} durch den vom Pb. gewählten Antworttext, z.B. 'in den meisten Fällen'."+
				"</html>";
	}

	@Override
	public void updateData(WizzardIterator wizzardIterator)
	{
		//store data altered in view to entity
		DisplayedType type = getType();		
		// Example: after updateView with item 3 named Mood, the field reads '3 - Mood', getType
		// returns itemText1 and the pane text goes to item.dbEvaluationText. The header and footer
		// branches fire only when the field holds one of the two marker strings, and they then
		// write to test, which updateView must already have set.
		String text = SwingUtil.getStyledText(getClearTextTextPane());
		switch (type)
		{
			case header1:
				test.dbEvaluationHeader = text;
				break;
			case footer1:
				test.dbEvaluationFooter = text;
				break;
			default:
				// With no item, the field shows '<Kein Item vorhanden>', which also maps to
				// itemText1; this check is then the only thing that stops the write.
				if (item != null)
					item.dbEvaluationText = text;
				break;
		}
	}
	// the displayed type is derived from the text shown in the item name field
	private DisplayedType getType()
	{
		// These marker strings must match those written by setType exactly. Any other text,
		// whether an item label or the no-item text, falls through to itemText1.
		String name = getItemNameTextField().getText();
		if ("<Klartext-Kopf>".equals(name))
			return DisplayedType.header1;
		else if ("<Klartext-Fuß>".equals(name))
			return DisplayedType.footer1;
		else
			return DisplayedType.itemText1;
	}
	private void setType(DisplayedType type)
	{
		String t = "";
		switch (type)
		{
			case header1:
				t = "<Klartext-Kopf>";	
				break;
			case footer1:
				t = "<Klartext-Fuß>";
				break;
			case itemText1:
				// The item label is its number, a dash and its name; for example, item 3 named
				// Mood gives '3 - Mood'.
				t = (item != null) ? "" + item.dbItemNo + " - " + item.dbItemName : "<Kein Item vorhanden>";
				break;
		}
		getItemNameTextField().setText(t);
	}
	
	@Override
	public void updateView(WizzardIterator wizzardIterator)
	{
		//get entities
		this.wizzardIterator = wizzardIterator;
		// The test is looked up as element 1 of Test.class and the item as the iterator's current
		// Item. Both fields are overwritten on every call.
		test = (Test) wizzardIterator.getElement(Test.class,1);
		item = (Item) wizzardIterator.getCurrentElement(Item.class);
		
		//display the entity
		DisplayedType type = DisplayedType.itemText1;
		if (item != null)
		{
			switch (type)
			{
				case header1:
					SwingUtil.setStyledText(getClearTextTextPane(), test.dbEvaluationHeader);
					break;
				case footer1:
					SwingUtil.setStyledText(getClearTextTextPane(), test.dbEvaluationFooter);
					break;
				case itemText1:
					SwingUtil.setStyledText(getClearTextTextPane(), item.dbEvaluationText);
					break;
			}
		}
		else
			SwingUtil.setStyledText(getClearTextTextPane(), "");
		// The label is written last; it records the type that getType, and through it updateData,
		// reads.
		setType(type);
	}

	/**
	 * This method initializes itemNameTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getItemNameTextField()
	{
		if (itemNameTextField == null)
		{
			itemNameTextField = new JTextField();
			// Not editable, so the user cannot change the marker text that getType relies on.
			itemNameTextField.setEditable(false);
		}
		return itemNameTextField;
	}

	/**
	 * This method initializes ctScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getCtScrollPane()
	{
		if (ctScrollPane == null)
		{
			ctScrollPane = new JScrollPane();
			// Wraps the single pane instance from getClearTextTextPane, so the visible pane is the
			// same one the buttons and updateData use.
			ctScrollPane.setViewportView(getClearTextTextPane());
		}
		return ctScrollPane;
	}

	/**
	 * This method initializes clearTextTextPane	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getClearTextTextPane()
	{
		if (clearTextTextPane == null)
			clearTextTextPane = new JTextPane();
		return clearTextTextPane;
	}

	/**
	 * This method initializes buttonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtonPanel()
	{
		if (buttonPanel == null)
		{
			// Button panel rows: header 0, Skalenwert 1, Antwort-Text 2, Item-Frage 5, Item-Nr. 6,
			// Subtest-Wert 7, Test-Instruktion 8 and an empty label at row 10. Rows 3, 4 and 9
			// hold no component, so GridBagLayout gives them no height.
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.insets = new Insets(3,5,3,5);
			gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints16.gridy = 7;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.insets = new Insets(3,5,3,5);
			gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints17.gridy = 8;
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 0;
			gridBagConstraints18.insets = new Insets(3,5,3,5);
			gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints18.gridy = 6;
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 0;
			gridBagConstraints19.fill = GridBagConstraints.BOTH;
			gridBagConstraints19.weightx = 0.0D;
			// The empty label's weighty of 1 takes all spare height, which keeps the buttons
			// packed at the top while the panel stretches over two rows.
			gridBagConstraints19.weighty = 1.0D;
			gridBagConstraints19.gridy = 10;
			dummyLabel = new JLabel();
			dummyLabel.setText("");
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.insets = new Insets(3,5,3,5);
			gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints15.gridy = 0;
			buttonHeaderLabel = new JLabel();
			buttonHeaderLabel.setText("Platzhalter:");
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints14.insets = new Insets(3,5,3,5);
			gridBagConstraints14.gridy = 5;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.insets = new Insets(3,5,3,5);
			gridBagConstraints12.gridy = 2;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.insets = new Insets(3,5,3,5);
			gridBagConstraints7.gridy = 1;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getScaleValueButton(), gridBagConstraints7);
			buttonPanel.add(getAnswerTextButton(), gridBagConstraints12);
			buttonPanel.add(getItemQuestionButton(), gridBagConstraints14);
			buttonPanel.add(buttonHeaderLabel, gridBagConstraints15);
			buttonPanel.add(dummyLabel, gridBagConstraints19);
			buttonPanel.add(getItemNoButton(), gridBagConstraints18);
			buttonPanel.add(getTestInstructionButton(), gridBagConstraints17);
			buttonPanel.add(getSubtestValueButton(), gridBagConstraints16);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes scaleValueButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getScaleValueButton()
	{
		if (scaleValueButton == null)
		{
			scaleValueButton = new JButton();
			scaleValueButton.setText("Skalenwert");
			// Each button listener forwards the event to a handler method further down that
			// inserts one token.
			scaleValueButton.addActionListener(new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					scaleValueButton_actionPerformed(e);
				}
			});
		}
		return scaleValueButton;
	}

	/**
	 * This method initializes answerTextButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getAnswerTextButton()
	{
		if (answerTextButton == null)
		{
			answerTextButton = new JButton();
			answerTextButton.setText("Antwort-Text");
			answerTextButton.addActionListener(new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					answerTextButton_actionPerformed(e);
				}
			});
		}
		return answerTextButton;
	}

	/**
	 * This method initializes itemQuestionButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getItemQuestionButton()
	{
		if (itemQuestionButton == null)
		{
			itemQuestionButton = new JButton();
			itemQuestionButton.setText("Item-Frage");
			itemQuestionButton.addActionListener(new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					itemQuestionButton_actionPerformed(e);
				}
			});
		}
		return itemQuestionButton;
	}

	/**
	 * Each handler passes only the pane and a fixed token to SwingUtil.insertTextAtCaretPosition.
	 * A new placeholder needs just another button getter and a handler of this shape.
	 */
	void itemQuestionButton_actionPerformed(ActionEvent e) 
	{
		SwingUtil.insertTextAtCaretPosition(getClearTextTextPane(), "{Itemfrage}");
	}

	void scaleValueButton_actionPerformed(ActionEvent e) 
	{
		SwingUtil.insertTextAtCaretPosition(getClearTextTextPane(), "{Skalenwert}");
	}

	void answerTextButton_actionPerformed(ActionEvent e) 
	{
		SwingUtil.insertTextAtCaretPosition(getClearTextTextPane(), "{Antworttext}");
	}
	
	@Override
	public String getNextElementButtonDescription()
	{
		return "<html>Nächsten Klartext<br>definieren</html>";
	}
	@Override
	public boolean isRepetitiveElementSlide()
	{
		return true;
	}
	/**
	 * This method initializes itemNoButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getItemNoButton()
	{
		if (itemNoButton == null)
		{
			itemNoButton = new JButton();
			itemNoButton.setText("Item-Nr.");
			itemNoButton.addActionListener(new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					itemNo_actionPerformed(e);
				}
			});
		}
		return itemNoButton;
	}
	/**
	 * Inserts the {ItemNr} token at the caret, like the other fixed-token handlers.
	 */
	protected void itemNo_actionPerformed(ActionEvent e)
	{
		SwingUtil.insertTextAtCaretPosition(getClearTextTextPane(), "{ItemNr}");
	}
	/**
	 * This method initializes testInstructionButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getTestInstructionButton()
	{
		if (testInstructionButton == null)
		{
			testInstructionButton = new JButton();
			testInstructionButton.setText("Test-Instruktion");
			testInstructionButton.addActionListener(new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					testInstructionButton_actionPerformed(e);
				}
			});
		}
		return testInstructionButton;
	}

	/**
	 * Inserts the {Testinstruktion} token at the caret.
	 */
	void testInstructionButton_actionPerformed(ActionEvent e)
	{
		SwingUtil.insertTextAtCaretPosition(getClearTextTextPane(), "{Testinstruktion}");
	}
	
	/**
	 * This method initializes subtestValueButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSubtestValueButton()
	{
		if (subtestValueButton == null)
		{
			subtestValueButton = new JButton();
			subtestValueButton.setText("Subtest-Wert");
			subtestValueButton.addActionListener(new java.awt.event.ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					subtestValue_actionPerformed();
				}
			});
		}
		return subtestValueButton;
	}
	
	protected void subtestValue_actionPerformed() 
	{

		// Opens the subtest selection dialog with rootFrame as owner. A null result returns before
		// anything is inserted.
		Subtest[] subtests = ClearTextEditPanel.selectSubtestsDialog(null, rootFrame);
		if (subtests==null) return;
		// Each chosen subtest adds one line at the caret. For example, subtest 2 named Anx gives
		// 'Subtest 2 (Anx): {Subtest(2)}' followed by a newline. An empty array adds nothing.
		for (Subtest s : subtests)
			SwingUtil.insertTextAtCaretPosition(getClearTextTextPane(), "Subtest " + s.dbSubtestNo + " (" + s.dbSubtestName + 
					"): {Subtest(" + s.dbSubtestNo + ")}\n");	
	}
	
}

/*
 * A Swing editor panel for an Instruction entity: a name field, a read-only number field and a
 * styled text pane. updateView copies the entity's fields into the widgets, and updateEntity
 * writes them back. The row of buttons either inserts brace-delimited placeholder text at the
 * caret of the text pane or toggles a style attribute through SwingUtil. refreshAdvancedFunctions
 * shows or hides the placeholder buttons and the font-size buttons according to the root frame's
 * FeatureSet. The four lazily built buttons are created on their first getter call inside jbInit,
 * so the later visibility calls reach the same instances that sit in the layout.
 */
package screen.parts.editpanels;

import entity.IdiosyncraticText;
import entity.Instruction;
import entity.Subtest;

import java.awt.BorderLayout;
import java.awt.Color;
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

import ralritix.FeatureSet;

import screen.dialogs.SelectionDialog;
import screen.frames.RootFrame;
import screen.parts.browser.IdioBrowsePanel;

import util.SwingUtil;

/**
 * The widgets are package-private fields wired up once in jbInit, and every button handler acts on
 * instructionTextField.
 */
public class InstructionEditor extends Editor {
	
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel instructionLabel = new JLabel();
	JButton answerButton = new JButton();
	JButton scaleButton = new JButton();
	JButton italicsButton = new JButton();
	JButton boldButton = new JButton();
	JButton underlineButton = new JButton();
	JTextField instructionNameField = new JTextField();
	JLabel instructionNameLabel = new JLabel();
	JTextField instructionNumberField = new JTextField();
	JLabel instructionNumberLabel = new JLabel();
    JButton idioButton = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextPane instructionTextField = new JTextPane();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel5 = new JPanel();
	JButton relativeAnswerButton = new JButton();
	JButton answerLocalButton = new JButton();
	/**
	 * These four start as null and are built on demand by their getters, so code must always go
	 * through getBigButton() and its siblings rather than read the fields directly.
	 */
	private JButton bigButton = null;
	private JButton normalSizeButton = null;
	private JButton smallButton = null;
	private JButton subtestValueButton = null;

	public InstructionEditor() {
		// Passes a null root frame, so any call that goes through getRootFrame() needs a frame set
		// by other means first.
		this(null);
	}

	public InstructionEditor(RootFrame rootFrame) {
		super(rootFrame);
		try {
			// Any exception while building the widgets is only printed, so setInitComplete(true)
			// below still runs after a partial build.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setInitComplete(true);
	}

	protected void refreshAdvancedFunctions() {
		// The feature set is read before the superclass refresh runs, and both flags below come
		// from it.
		FeatureSet featureSet = getRootFrame().getFeatureSet();
		super.refreshAdvancedFunctions();
		
		// DSG-separate functions
		boolean showRefButtons = featureSet.isDsgInstructionShowReferenceButtons();
		// One flag governs all six placeholder buttons, so they are always shown or hidden
		// together.
		scaleButton.setVisible(showRefButtons);
		answerButton.setVisible(showRefButtons);
		answerLocalButton.setVisible(showRefButtons);
		relativeAnswerButton.setVisible(showRefButtons);
		idioButton.setVisible(showRefButtons);
		getSubtestValueButton().setVisible(showRefButtons);
		
		// font size functions
		boolean showFontSizes = featureSet.isFontSizes();
		// The three font-size buttons share one flag, independent of the placeholder buttons
		// above.
		getBigButton().setVisible(showFontSizes);
		getNormalSizeButton().setVisible(showFontSizes);
		getSmallButton().setVisible(showFontSizes);
	}
	
	protected void updateView() {
		Instruction ins = (Instruction) getEntity();
		// With no entity loaded, the widgets keep whatever text they last showed.
		if (ins != null) {
			instructionNameField.setText(ins.dbInstructionName);
			// The long is turned into text by string concatenation, for example 42 becomes "42".
			instructionNumberField.setText(""+ins.dbInstructionNo);
			SwingUtil.setStyledText(instructionTextField, ins.dbInstructionText);
		}
	}

	protected void updateEntity() {
		Instruction ins = (Instruction) getEntity();
		if (ins != null) {
			ins.dbInstructionName = instructionNameField.getText();
			try {
				// The number field is not editable, so it normally holds the value updateView
				// wrote; if it holds text that does not parse, for example "" before any entity
				// was shown, the NumberFormatException is swallowed and dbInstructionNo is left
				// unchanged.
				ins.dbInstructionNo = Long.parseLong(instructionNumberField.getText());
			} catch (NumberFormatException e1) {
				// keep the previous number
			}
			// Reads the text back through the SwingUtil styled-text helper, the counterpart of
			// setStyledText in updateView.
			ins.dbInstructionText = SwingUtil.getStyledText(instructionTextField);
		}
	}

	private void jbInit() throws Exception {
		GridBagConstraints subtestValueButtonConstraints = new GridBagConstraints();
		subtestValueButtonConstraints.gridx = 6;
		subtestValueButtonConstraints.gridy = 3;
		// The gridwidth set on the next line overrides the 7 passed here, so the name field spans
		// ten columns, 1 through 10.
		GridBagConstraints instructionNameFieldConstraints = new GridBagConstraints(1, 1, 7, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 3), 0, 0);
		instructionNameFieldConstraints.gridwidth = 10;
		// gridx is moved from 8 to 11, to the right of the ten-column name field.
		GridBagConstraints instructionNumberLabelConstraints = new GridBagConstraints(8, 1, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 3), 0, 0);
		instructionNumberLabelConstraints.gridx = 11;
		instructionNumberLabelConstraints.gridy = 1;
		// gridx is moved from 10 to 13, so the number field lines up with the last toolbar column,
		// where the small-size button sits.
		GridBagConstraints instructionNumberFieldConstraints = new GridBagConstraints(10, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 3), 0, 0);
		instructionNumberFieldConstraints.gridx = 13;
		instructionNumberFieldConstraints.gridy = 1;
		// With the override to width 13, the text area spans columns 1 to 13 of row 6, and its
		// weights of 1.0 give it most of the extra space when the panel is resized.
		GridBagConstraints instructionTextConstraints = new GridBagConstraints(1, 6, 10, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 5, 3), 0, 0);
		instructionTextConstraints.gridwidth = 13;
		GridBagConstraints smallButtonConstraints = new GridBagConstraints();
		smallButtonConstraints.gridx = 13;
		smallButtonConstraints.gridy = 3;
		GridBagConstraints normalSizeButtonConstraints = new GridBagConstraints();
		normalSizeButtonConstraints.gridx = 12;
		normalSizeButtonConstraints.gridy = 3;
		GridBagConstraints bigButtonConstraints = new GridBagConstraints();
		bigButtonConstraints.gridx = 11;
		bigButtonConstraints.gridy = 3;
		// A fixed starting size, which the BorderLayout of the parent container may change.
		this.setSize(new Dimension(881, 326));
		this.setLayout(borderLayout1);
		jPanel1.setLayout(gridBagLayout1);
		instructionLabel.setText("Instruktion:");
		answerButton.setEnabled(true);
		answerButton.setMargin(new Insets(2, 2, 2, 2));
		answerButton.setToolTipText("Bereits gegebene Antwort zu einem Item einfügen");
		answerButton.setText("{AW:fix}");
		answerButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				answerButton_actionPerformed(e);
			}
		});
		scaleButton.setToolTipText("Eingebettete Skala einfügen");
		scaleButton.setMargin(new Insets(2, 2, 2, 2));
		scaleButton.setText("{Skala}");
		scaleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scaleButton_actionPerformed(e);
			}
		});
		italicsButton.setEnabled(true);
		italicsButton.setText("<html><em>K</em></html>");
		italicsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				italicsButton_actionPerformed(e);
			}
		});
		boldButton.setEnabled(true);
		boldButton.setText("<html><b>F</b></html>");
		boldButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boldButton_actionPerformed(e);
			}
		});
		underlineButton.setEnabled(true);
		underlineButton.setText("<html><u>U</u></html>");
		underlineButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				underlineButton_actionPerformed(e);
			}
		});
		instructionNameField.setDisabledTextColor(Color.gray);
		instructionNameField.setText("");
		instructionNameField.setColumns(30);
		instructionNameLabel.setLabelFor(instructionNameField);
		instructionNameLabel.setText("Instruktionsname:");
		// Read-only, so updateEntity normally parses back the same number that updateView
		// displayed.
		instructionNumberField.setEditable(false);
		instructionNumberField.setText("");
		instructionNumberField.setColumns(5);
		instructionNumberLabel.setLabelFor(instructionNumberField);
		instructionNumberLabel.setText("Instruktions-Nr.:");
		idioButton.setEnabled(true);
		idioButton.setMargin(new Insets(2, 2, 2, 2));
		idioButton.setToolTipText("Idiosynkratischen Textteil einfügen");
		idioButton.setText("{Idio}");
		idioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				idioButton_actionPerformed(e);
			}
		});
		instructionTextField.setVerifyInputWhenFocusTarget(true);
		instructionTextField.setText("");
		// Fixing both minimum and preferred size keeps the text area at least 200 pixels tall
		// inside the grid.
		jScrollPane1.setMinimumSize(new Dimension(100, 200));
		jScrollPane1.setPreferredSize(new Dimension(100, 200));
		relativeAnswerButton.setText("{zurückl. Awt}");
		relativeAnswerButton.setMargin(new Insets(2, 2, 2, 2));
		relativeAnswerButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				relativeAnswerButton_actionPerformed(e);
			}
		});
		answerLocalButton.setText("{AW:var}");
		answerLocalButton.setMargin(new Insets(2, 2, 2, 2));
		answerLocalButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				answerLocalButton_actionPerformed(e);
			}
		});
		// The text pane scrolls inside jScrollPane1, and it is the scroll pane, not the pane, that
		// gets added to the grid.
		jScrollPane1.getViewport().add(instructionTextField, null);
		this.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(instructionNameField, instructionNameFieldConstraints);
		jPanel1.add(instructionNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 3), 0, 0));
		jPanel1.add(instructionNumberLabel, instructionNumberLabelConstraints);
		jPanel1.add(instructionNumberField, instructionNumberFieldConstraints);
		jPanel1.add(idioButton, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		// The label spans three rows, 3 to 5, so it stays in column 0 next to both the toolbar row
		// and the text area below it.
		jPanel1.add(instructionLabel, new GridBagConstraints(0, 3, 1, 3, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 3), 0, 0));
		jPanel1.add(jScrollPane1, instructionTextConstraints);
		// jPanel4 (row 0), jPanel2 (row 2) and jPanel3 (row 8) are empty spacers whose weighty of
		// 0.1 spreads vertical slack above and below the editing rows.
		jPanel1.add(jPanel2, new GridBagConstraints(0, 2, 11, 1, 0.0, 0.1
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jPanel3, new GridBagConstraints(0, 8, 11, 1, 0.0, 0.1
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jPanel4, new GridBagConstraints(0, 0, 11, 1, 0.0, 0.1
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(scaleButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		jPanel1.add(answerButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 0), 0, 0));
		jPanel1.add(boldButton, new GridBagConstraints(8, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		jPanel1.add(underlineButton, new GridBagConstraints(10, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		jPanel1.add(italicsButton, new GridBagConstraints(9, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		// Toolbar row 3 runs left to right: scale 1, fixed answer 2, variable answer 3, relative
		// answer 4, Idio 5, subtest 6, this spacer 7, then bold 8, italics 9, underline 10, big
		// 11, normal 12, small 13. The spacer's weightx of 0.5 pushes the style buttons to the
		// right.
		jPanel1.add(jPanel5, new GridBagConstraints(7, 3, 1, 1, 0.5, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(answerLocalButton, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 0), 0, 0));
		jPanel1.add(relativeAnswerButton, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		// Calling the getters here creates the lazy buttons, so they exist before
		// refreshAdvancedFunctions sets their visibility.
		jPanel1.add(getBigButton(), bigButtonConstraints);
		jPanel1.add(getNormalSizeButton(), normalSizeButtonConstraints);
		jPanel1.add(getSmallButton(), smallButtonConstraints);
		jPanel1.add(getSubtestValueButton(), subtestValueButtonConstraints);
	}

	void scaleButton_actionPerformed(ActionEvent e) {
		// Inserts the literal placeholder unchanged at the caret.
		SwingUtil.insertTextAtCaretPosition(instructionTextField,"{Skala}");
	}

	void idioButton_actionPerformed(ActionEvent e) {
		// A new browser and dialog are built on every click, with nothing kept between clicks.
		IdioBrowsePanel idioBrowser = new IdioBrowsePanel(getRootFrame());
		SelectionDialog idioSelect = new SelectionDialog(getRootFrame(), idioBrowser, "Idiosynkratischen Textteil auswählen");
		// A canceled dialog or a null selection inserts nothing.
		if (!idioSelect.isCanceled()) {
			IdiosyncraticText it = (IdiosyncraticText) idioSelect.getSelectedEntity();
			if (it != null) {
				// The placeholder carries the selected text's number, for example dbIdioNo 7 gives
				// "{Idio:7}".
				String s = "{Idio:" + it.dbIdioNo + "}";
				SwingUtil.insertTextAtCaretPosition(instructionTextField,s);
			}
		}
	}

	void boldButton_actionPerformed(ActionEvent e) {
		// The bold, italic and underline handlers differ only in the SwingUtil style constant they
		// toggle on the text pane.
		SwingUtil.toggleAttribute(instructionTextField, SwingUtil.styleBold);
	}

	void italicsButton_actionPerformed(ActionEvent e) {
		SwingUtil.toggleAttribute(instructionTextField, SwingUtil.styleItalic);
	}

	void underlineButton_actionPerformed(ActionEvent e) {
		SwingUtil.toggleAttribute(instructionTextField, SwingUtil.styleUnderline);
	}

	void answerButton_actionPerformed(ActionEvent e) {
		// Delegates to the inherited helper, passing the instruction text pane as the target.
		insertGlobalAnswerRefIntoTextComponent(instructionTextField);
	}

	void relativeAnswerButton_actionPerformed(ActionEvent e) {
		// This handler and the one below insert fixed literals at the caret, with no dialog.
		SwingUtil.insertTextAtCaretPosition(instructionTextField,"{zurückliegende Antwort:1}");
	}

	void answerLocalButton_actionPerformed(ActionEvent e) {
		SwingUtil.insertTextAtCaretPosition(instructionTextField,"{Antwort:Bezeichner}");
	}

	/**
	 * This method initializes bigButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBigButton() {
		// The null check makes later calls return the same instance, so only one listener is ever
		// attached.
		if (bigButton == null) {
			bigButton = new JButton();
			bigButton.setEnabled(true);
			bigButton.setText("<html>GROSS</html>");
			bigButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
			        // The size buttons toggle a size style on the text pane, in the same way the
			        // bold, italic and underline buttons toggle theirs.
			        SwingUtil.toggleAttribute(instructionTextField, SwingUtil.styleBig);
				}
			});
		}
		return bigButton;
	}

	/**
	 * This method initializes normalSizeButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getNormalSizeButton() {
		if (normalSizeButton == null) {
			normalSizeButton = new JButton();
			normalSizeButton.setEnabled(true);
			normalSizeButton.setText("<html>normal</html>");
			normalSizeButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SwingUtil.toggleAttribute(instructionTextField, SwingUtil.styleNormalSize);
				}
			});
		}
		return normalSizeButton;
	}

	/**
	 * This method initializes smallButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSmallButton() {
		if (smallButton == null) {
			smallButton = new JButton();
			smallButton.setEnabled(true);
			smallButton.setText("<html>klein</html>");
			smallButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SwingUtil.toggleAttribute(instructionTextField, SwingUtil.styleSmall);
				}
			});
		}
		return smallButton;
	}

	/** 
	 * This method initializes subtestValueButton	
	 * @return javax.swing.JButton	
	 */
	private JButton getSubtestValueButton() {
		// Built lazily like the size buttons, and its visibility follows the placeholder flag in
		// refreshAdvancedFunctions.
		if (subtestValueButton == null) {
			subtestValueButton = new JButton();
			subtestValueButton.setMargin(new Insets(2, 2, 2, 2));
			subtestValueButton.setText("{Subtest(x)}");
			subtestValueButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					subtestValueButton_actionPerformed(e);
				}
			});
		}
		return subtestValueButton;
	}

	/**
	 * This method is called after pressing subtestValueButton
	 *
	 * @param e Action Event
	 */
	protected void subtestValueButton_actionPerformed(ActionEvent e) {
		// A null result returns at once, and an empty array falls through the loop with no
		// insertion.
		Subtest[] subtests = selectSubtestsDialog(null, getRootFrame());
		if (subtests == null) {
			return;
		}
		for (Subtest s : subtests) {

			// One line is inserted for each selected subtest, in array order; for example number 3
			// named "Rechnen" gives "Subtest 3 (Rechnen): {Subtest(3)}" followed by a newline.
			SwingUtil.insertTextAtCaretPosition(instructionTextField, 
					"Subtest "+s.dbSubtestNo+" ("+s.dbSubtestName+"): " +
					"{Subtest("+s.dbSubtestNo+")}\n");
		}
	}
}

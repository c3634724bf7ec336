/*
 * Modal Swing dialog that asks, for four kinds of imported elements (subtest trees, items, answer
 * scales and instructions), what to do when the target test already has an element of the same
 * name: update it, leave it unchanged, or insert the import as a copy. The constructor builds the
 * component tree through lazy getters, groups each section's three radio buttons, and then anchors
 * the window to its owner. Once the modal display returns, a caller reads isCanceled() and the
 * four getImpType methods, which map each section's selected button to an ImpType. The update
 * option starts selected in every section, so an untouched dialog yields UPDATE_EXISTING_MATCH for
 * all four.
 */
package screen.dialogs;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import persister.ImpType;

import util.SwingUtil;

public class ImportFromOtherTestSettings extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Each component field starts null and is filled once by its lazy getter. The getters test for
	 * null, so repeated calls return the same instance and never rebuild or re-add it.
	 */
	private JPanel jContentPane = null;
	private JLabel importInfoLabel = null;
	private JPanel independentFolderPanel = null;
	private JLabel folderInfoLabel = null;
	/**
	 * Each section has an update/use/copy triple. The getters create the first button of each
	 * triple selected and the other two unselected.
	 */
	private JRadioButton updateFoldersRadioButton = null;
	private JRadioButton useFoldersRadioButton = null;
	private JRadioButton copyFoldersRadioButton = null;
	private JPanel itemPanel = null;
	private JLabel itemInfoLabel = null;
	private JRadioButton updateItemsRadioButton = null;
	private JRadioButton useItemsRadioButton = null;
	private JRadioButton copyItemsRadioButton = null;
	private JPanel scalePanel = null;
	private JLabel scaleInfoLabel = null;
	private JRadioButton updateScalesRadioButton = null;
	private JRadioButton useScalesRadioButton = null;
	private JRadioButton copyScalesRadioButton = null;
	private JPanel instructionFolderPanel = null;
	private JLabel instructionInfoLabel = null;
	private JRadioButton updateInstructionsRadioButton = null;
	private JRadioButton useInstructionsRadioButton = null;
	private JRadioButton copyInstructionsRadioButton = null;
	/**
	 * These texts are shared by all four sections: every update, use and copy button gets the same
	 * label and tooltip, so editing one constant changes all four sections. They are static but
	 * not final, and a getter reads them only when it builds a button, so reassigning one affects
	 * only buttons created afterwards.
	 */
	private static String UPDATE_EXISTING_ELEMENTS = "aktualisiert";
	private static String UPDATE_EXISTING_ELEMENTS_TOOLTIP = "<html>Wählen Sie diese Option, wenn die importierten Daten aktueller sind.<br>Vorhandene Daten im Zieltest werden mit den neuen Werten überschrieben.</html>";
	private static String USE_EXISTING_ELEMENTS = "unverändert gelassen";
	private static String USE_EXISTING_ELEMENTS_TOOLTIP = "<html>Wählen Sie diese Option, wenn die Daten im Zieltest aktueller sind.<br>Verweise auf diese Elemente werden beim Import aktualisiert.";
	private static String COPY_EXISTING_ELEMENTS = "als Kopie eingefügt";
	private static String COPY_EXISTING_ELEMENTS_TOOLTIP = "<html>Wählen Sie diese Option, wenn sowohl die Daten des Zieltests als auch die Daten des importierten Tests verfügbar sein sollen.</html>";
	/**
	 * There is one group per section. A ButtonGroup keeps at most one of its buttons selected, so
	 * picking an option deselects the other two in the same section and leaves the other sections
	 * alone.
	 */
	ButtonGroup folderBG = new ButtonGroup();
	ButtonGroup itemBG = new ButtonGroup();
	ButtonGroup scaleBG = new ButtonGroup();
	ButtonGroup instructionBG = new ButtonGroup();
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	/**
	 * Starts true and is only set by the two buttons. Closing the dialog through the window frame
	 * leaves it true, so isCanceled() returns false only after the OK button was pressed.
	 */
	private boolean canceled = true;

	/**
	 * The selected update button is added to each group first, so it becomes the group's
	 * selection. ButtonGroup.add deselects a selected button when the group already has a
	 * selection, so a second preselected button added later would lose its state. Because the
	 * getters are lazy, this works whether or not initialize() has already created the buttons.
	 */
	private void initBG() {
		folderBG.add(getUpdateFoldersRadioButton());
		folderBG.add(getUseFoldersRadioButton());
		folderBG.add(getCopyFoldersRadioButton());
		itemBG.add(getUpdateItemsRadioButton());
		itemBG.add(getUseItemsRadioButton());
		itemBG.add(getCopyItemsRadioButton());
		scaleBG.add(getUpdateScalesRadioButton());
		scaleBG.add(getUseScalesRadioButton());
		scaleBG.add(getCopyScalesRadioButton());
		instructionBG.add(getUpdateInstructionsRadioButton());
		instructionBG.add(getUseInstructionsRadioButton());
		instructionBG.add(getCopyInstructionsRadioButton());
	}

	/**
	 * Reads the folder section's buttons at call time. Update gives UPDATE_EXISTING_MATCH and use
	 * gives USE_EXISTING_MATCH. Anything else, meaning the copy button or no selection at all,
	 * falls through to COPY; for example, clicking copy makes both tests fail and returns COPY.
	 */
	public ImpType getImpTypeFolder() {
		if (getUpdateFoldersRadioButton().isSelected()) return ImpType.UPDATE_EXISTING_MATCH;
		else if (getUseFoldersRadioButton().isSelected()) return ImpType.USE_EXISTING_MATCH;
		else return ImpType.COPY;
	}

	/**
	 * Uses the same mapping for the items section. Its group is separate from the folder group, so
	 * items can be COPY while folders stay UPDATE_EXISTING_MATCH.
	 */
	public ImpType getImpTypeItem() {
		if (getUpdateItemsRadioButton().isSelected()) return ImpType.UPDATE_EXISTING_MATCH;
		else if (getUseItemsRadioButton().isSelected()) return ImpType.USE_EXISTING_MATCH;
		else return ImpType.COPY;
	}

	/**
	 * Uses the same three-way mapping for the answer-scale section, with COPY as the fall-through
	 * result.
	 */
	public ImpType getImpTypeAnswerScale() {
		if (getUpdateScalesRadioButton().isSelected()) return ImpType.UPDATE_EXISTING_MATCH;
		else if (getUseScalesRadioButton().isSelected()) return ImpType.USE_EXISTING_MATCH;
		else return ImpType.COPY;
	}

	/**
	 * Uses the same mapping for instructions. All four getters still work after the dialog is
	 * disposed, because dispose releases the window's native resources but keeps each button's
	 * selection state.
	 */
	public ImpType getImpTypeInstruction() {
		if (getUpdateInstructionsRadioButton().isSelected()) return ImpType.UPDATE_EXISTING_MATCH;
		else if (getUseInstructionsRadioButton().isSelected()) return ImpType.USE_EXISTING_MATCH;
		else return ImpType.COPY;
	}

	/**
	 * The order matters. initialize() sizes the dialog and installs the complete content pane,
	 * initBG() then groups the buttons, and anchoring comes last, so it runs with the final 637 by
	 * 529 size and the full component tree in place.
	 */
	public ImportFromOtherTestSettings(Frame owner) {
		super(owner);
		initialize();
		initBG();
		SwingUtil.anchorWindow(this, 10, owner, false);
	}

	/**
	 * The dialog gets a fixed size instead of being packed, so all six rows must fit in 637 by 529
	 * pixels. Modality makes setVisible(true) block the caller until a button disposes the dialog
	 * or the window is closed.
	 */
	private void initialize() {
		this.setSize(637, 529);
		this.setModal(true);
		// Calling getJContentPane here builds every section, every radio button and both action
		// buttons in one pass.
		this.setContentPane(getJContentPane());
	}

	/**
	 * Builds a one-column GridBagLayout with six rows: the heading in row 0, the folder, item,
	 * scale and instruction sections in rows 1 to 4, and the buttons in row 5. The variable names
	 * do not follow row order (gridBagConstraints4 is row 0, gridBagConstraints is row 1,
	 * gridBagConstraints21 is row 4, gridBagConstraints3 is row 5), so check gridy, not the name,
	 * before moving a row.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.ipadx = 0;
			// The button row gets only a top inset of 5, unlike the 3,5,3,5 insets above it. It
			// fills the column's width, and the button panel's right-aligned FlowLayout pushes
			// both buttons to the right edge.
			gridBagConstraints3.insets = new Insets(5, 0, 0, 0);
			gridBagConstraints3.gridy = 5;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints21.gridy = 4;
			gridBagConstraints21.ipadx = 0;
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.weightx = 0.1;
			// No row has vertical weight, so GridBagLayout gives any spare height around the whole
			// grid instead of stretching a section.
			gridBagConstraints21.weighty = 0.0;
			gridBagConstraints21.gridx = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints2.gridy = 3;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.weightx = 0.1;
			gridBagConstraints2.weighty = 0.0;
			gridBagConstraints2.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints1.gridy = 2;
			gridBagConstraints1.ipadx = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.weightx = 0.1;
			gridBagConstraints1.weighty = 0.0;
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints.gridy = 1;
			gridBagConstraints.ipadx = 0;
			// ipady adds internal height to a component: 11 extra pixels for the folder section
			// here, 21 for the heading label below, and none for the other rows.
			gridBagConstraints.ipady = 11;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 0.1;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.gridx = 0;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.ipadx = 0;
			gridBagConstraints4.ipady = 21;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.weightx = 0.1;
			gridBagConstraints4.weighty = 0.0;
			gridBagConstraints4.gridx = 0;
			importInfoLabel = new JLabel();
			// The HTML lets the heading show a bold title and a line break. The German text says
			// these settings apply only to imported elements whose name matches one already
			// present in the target test.
			importInfoLabel.setText("<html><b>Einstellungen für den Import</b><br>Legen Sie hier fest, wie mit zu importierenden Elementen umgegangen werden soll, für die es bereits gleichnamige Elemente im Zieltest gibt.</html>");
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			// The order of these add calls does not affect placement, because each constraint's
			// gridy fixes the row.
			jContentPane.add(importInfoLabel,
				gridBagConstraints4);
			jContentPane.add(getIndependentFolderPanel(),
				gridBagConstraints);
			jContentPane.add(getItemPanel(),
				gridBagConstraints1);
			jContentPane.add(getScalePanel(),
				gridBagConstraints2);
			jContentPane.add(getInstructionFolderPanel(),
				gridBagConstraints21);
			jContentPane.add(getButtonPanel(),
				gridBagConstraints3);
		}
		return jContentPane;
	}

	/**
	 * Each section panel follows the same pattern. The info label spans all three columns in row
	 * 0, and the update, use and copy buttons sit in row 1, in columns 0, 1 and 2. Each button has
	 * weightx 0.1, so extra width is split evenly among the three columns.
	 */
	private JPanel getIndependentFolderPanel() {
		if (independentFolderPanel == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.ipadx = 0;
			gridBagConstraints5.ipady = 0;
			gridBagConstraints5.weightx = 0.1D;
			// fill BOTH stretches each radio button over its whole grid cell instead of centering
			// it at its preferred size.
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.gridx = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.ipadx = 0;
			gridBagConstraints3.ipady = 0;
			gridBagConstraints3.weightx = 0.1D;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.ipady = 0;
			gridBagConstraints2.weightx = 0.1D;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridx = 0;
			GridBagConstraints labelGridBagConstraints = new GridBagConstraints();
			labelGridBagConstraints.gridx = 0;
			labelGridBagConstraints.gridwidth = 3;
			labelGridBagConstraints.insets = new Insets(3, 5, 3, 5);
			labelGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			labelGridBagConstraints.weightx = 0.1;
			labelGridBagConstraints.gridy = 0;
			folderInfoLabel = new JLabel();
			folderInfoLabel.setText("Gleichnamige importierte Teiltestbäume werden im Zieltest ...");
			independentFolderPanel = new JPanel();
			independentFolderPanel.setLayout(new GridBagLayout());
			// The inner border is null, so BorderFactory uses the look and feel's default border.
			// The title font (Tahoma plain 11) and colour (black) are set explicitly, and the
			// other three sections repeat the same values.
			independentFolderPanel.setBorder(BorderFactory.createTitledBorder(
				null, "Teiltestbäume", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Tahoma",
					Font.PLAIN, 11), Color.black));
			independentFolderPanel.add(folderInfoLabel, labelGridBagConstraints);
			independentFolderPanel.add(getUpdateFoldersRadioButton(),
				gridBagConstraints2);
			independentFolderPanel.add(getUseFoldersRadioButton(),
				gridBagConstraints3);
			independentFolderPanel.add(getCopyFoldersRadioButton(),
				gridBagConstraints5);
		}
		return independentFolderPanel;
	}

	/**
	 * This getter creates the folder section's default choice. It is the only folder button built
	 * with setSelected(true).
	 */
	private JRadioButton getUpdateFoldersRadioButton() {
		if (updateFoldersRadioButton == null) {
			updateFoldersRadioButton = new JRadioButton();
			// Without this line no folder button would start selected, and getImpTypeFolder()
			// would return COPY through its else branch until the user picked an option.
			updateFoldersRadioButton.setSelected(true);
			updateFoldersRadioButton.setText(UPDATE_EXISTING_ELEMENTS);
			updateFoldersRadioButton.setToolTipText(UPDATE_EXISTING_ELEMENTS_TOOLTIP);
		}
		return updateFoldersRadioButton;
	}

	/**
	 * The shared tooltip says that references to the existing elements in the target test are
	 * updated during the import.
	 */
	private JRadioButton getUseFoldersRadioButton() {
		if (useFoldersRadioButton == null) {
			useFoldersRadioButton = new JRadioButton();
			useFoldersRadioButton.setText(USE_EXISTING_ELEMENTS);
			useFoldersRadioButton.setToolTipText(USE_EXISTING_ELEMENTS_TOOLTIP);
		}
		return useFoldersRadioButton;
	}

	/**
	 * This button is never preselected. It becomes selected only when the user clicks it, and
	 * getImpTypeFolder() then returns COPY.
	 */
	private JRadioButton getCopyFoldersRadioButton() {
		if (copyFoldersRadioButton == null) {
			copyFoldersRadioButton = new JRadioButton();
			copyFoldersRadioButton.setText(COPY_EXISTING_ELEMENTS);
			copyFoldersRadioButton.setToolTipText(COPY_EXISTING_ELEMENTS_TOOLTIP);
		}
		return copyFoldersRadioButton;
	}

	/**
	 * Uses the folder section's layout for items, with constraints 6, 7 and 8 for the update, use
	 * and copy buttons.
	 */
	private JPanel getItemPanel() {
		if (itemPanel == null) {
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.gridx = 2;
			gridBagConstraints8.gridy = 1;
			gridBagConstraints8.ipadx = 0;
			gridBagConstraints8.ipady = 0;
			gridBagConstraints8.weightx = 0.1;
			gridBagConstraints8.insets = new Insets(3, 5, 3, 5);
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.ipadx = 0;
			gridBagConstraints7.ipady = 0;
			gridBagConstraints7.weightx = 0.1;
			gridBagConstraints7.insets = new Insets(3, 5, 3, 5);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.ipadx = 0;
			gridBagConstraints6.ipady = 0;
			gridBagConstraints6.weightx = 0.1;
			gridBagConstraints6.insets = new Insets(3, 5, 3, 5);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 0.1;
			gridBagConstraints.insets = new Insets(3, 5, 3, 5);
			itemInfoLabel = new JLabel();
			itemInfoLabel.setText("Gleichnamige importierte Items werden im Zieltest ...");
			itemPanel = new JPanel();
			itemPanel.setLayout(new GridBagLayout());
			itemPanel.setBorder(BorderFactory.createTitledBorder(null, "Items",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN,
					11), Color.black));
			itemPanel.add(itemInfoLabel, gridBagConstraints);
			itemPanel.add(getUpdateItemsRadioButton(), gridBagConstraints6);
			itemPanel.add(getUseItemsRadioButton(), gridBagConstraints7);
			itemPanel.add(getCopyItemsRadioButton(), gridBagConstraints8);
		}
		return itemPanel;
	}

	private JRadioButton getUpdateItemsRadioButton() {
		if (updateItemsRadioButton == null) {
			updateItemsRadioButton = new JRadioButton();
			// The update option is preselected for items too, matching the folder section.
			updateItemsRadioButton.setSelected(true);
			updateItemsRadioButton.setText(UPDATE_EXISTING_ELEMENTS);
			updateItemsRadioButton.setToolTipText(UPDATE_EXISTING_ELEMENTS_TOOLTIP);
		}
		return updateItemsRadioButton;
	}

	private JRadioButton getUseItemsRadioButton() {
		if (useItemsRadioButton == null) {
			useItemsRadioButton = new JRadioButton();
			useItemsRadioButton.setText(USE_EXISTING_ELEMENTS);
			useItemsRadioButton.setToolTipText(USE_EXISTING_ELEMENTS_TOOLTIP);
		}
		return useItemsRadioButton;
	}

	private JRadioButton getCopyItemsRadioButton() {
		if (copyItemsRadioButton == null) {
			copyItemsRadioButton = new JRadioButton();
			copyItemsRadioButton.setText(COPY_EXISTING_ELEMENTS);
			copyItemsRadioButton.setToolTipText(COPY_EXISTING_ELEMENTS_TOOLTIP);
		}
		return copyItemsRadioButton;
	}

	/**
	 * Uses the same label-over-three-buttons layout for answer scales, with constraints 9, 10 and
	 * 11 for the buttons.
	 */
	private JPanel getScalePanel() {
		if (scalePanel == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridx = 2;
			gridBagConstraints11.gridy = 1;
			gridBagConstraints11.ipadx = 0;
			gridBagConstraints11.ipady = 0;
			gridBagConstraints11.weightx = 0.1;
			gridBagConstraints11.insets = new Insets(3, 5, 3, 5);
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.gridx = 1;
			gridBagConstraints10.gridy = 1;
			gridBagConstraints10.ipadx = 0;
			gridBagConstraints10.ipady = 0;
			gridBagConstraints10.weightx = 0.1;
			gridBagConstraints10.insets = new Insets(3, 5, 3, 5);
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.BOTH;
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 1;
			gridBagConstraints9.ipadx = 0;
			gridBagConstraints9.ipady = 0;
			gridBagConstraints9.weightx = 0.1;
			gridBagConstraints9.insets = new Insets(3, 5, 3, 5);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridwidth = 3;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.weightx = 0.1;
			gridBagConstraints4.insets = new Insets(3, 5, 3, 5);
			scaleInfoLabel = new JLabel();
			scaleInfoLabel.setText("Gleichnamige importierte Antwortskalen werden im Zieltest ...");
			scalePanel = new JPanel();
			scalePanel.setLayout(new GridBagLayout());
			scalePanel.setBorder(BorderFactory.createTitledBorder(null,
				"Antwortskalen", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Tahoma",
					Font.PLAIN, 11), Color.black));
			scalePanel.add(scaleInfoLabel, gridBagConstraints4);
			scalePanel.add(getUpdateScalesRadioButton(), gridBagConstraints9);
			scalePanel.add(getUseScalesRadioButton(), gridBagConstraints10);
			scalePanel.add(getCopyScalesRadioButton(), gridBagConstraints11);
		}
		return scalePanel;
	}

	private JRadioButton getUpdateScalesRadioButton() {
		if (updateScalesRadioButton == null) {
			updateScalesRadioButton = new JRadioButton();
			// This is the third preselected update button. It makes getImpTypeAnswerScale() return
			// UPDATE_EXISTING_MATCH if the user leaves the section untouched.
			updateScalesRadioButton.setSelected(true);
			updateScalesRadioButton.setText(UPDATE_EXISTING_ELEMENTS);
			updateScalesRadioButton.setToolTipText(UPDATE_EXISTING_ELEMENTS_TOOLTIP);
		}
		return updateScalesRadioButton;
	}

	private JRadioButton getUseScalesRadioButton() {
		if (useScalesRadioButton == null) {
			useScalesRadioButton = new JRadioButton();
			useScalesRadioButton.setText(USE_EXISTING_ELEMENTS);
			useScalesRadioButton.setToolTipText(USE_EXISTING_ELEMENTS_TOOLTIP);
		}
		return useScalesRadioButton;
	}

	private JRadioButton getCopyScalesRadioButton() {
		if (copyScalesRadioButton == null) {
			copyScalesRadioButton = new JRadioButton();
			copyScalesRadioButton.setText(COPY_EXISTING_ELEMENTS);
			copyScalesRadioButton.setToolTipText(COPY_EXISTING_ELEMENTS_TOOLTIP);
		}
		return copyScalesRadioButton;
	}

	/**
	 * Uses the same layout for instructions, with constraints 12, 13 and 14 for the buttons. The
	 * panel sits in row 4 of the content pane.
	 */
	private JPanel getInstructionFolderPanel() {
		if (instructionFolderPanel == null) {
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.fill = GridBagConstraints.BOTH;
			gridBagConstraints14.gridx = 2;
			gridBagConstraints14.gridy = 1;
			gridBagConstraints14.ipadx = 0;
			gridBagConstraints14.ipady = 0;
			gridBagConstraints14.weightx = 0.1;
			gridBagConstraints14.insets = new Insets(3, 5, 3, 5);
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.fill = GridBagConstraints.BOTH;
			gridBagConstraints13.gridx = 1;
			gridBagConstraints13.gridy = 1;
			gridBagConstraints13.ipadx = 0;
			gridBagConstraints13.ipady = 0;
			gridBagConstraints13.weightx = 0.1;
			gridBagConstraints13.insets = new Insets(3, 5, 3, 5);
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.fill = GridBagConstraints.BOTH;
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 1;
			gridBagConstraints12.ipadx = 0;
			gridBagConstraints12.ipady = 0;
			gridBagConstraints12.weightx = 0.1;
			gridBagConstraints12.insets = new Insets(3, 5, 3, 5);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridwidth = 3;
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.weightx = 0.1;
			gridBagConstraints5.insets = new Insets(3, 5, 3, 5);
			instructionInfoLabel = new JLabel();
			instructionInfoLabel.setText("Gleichnamige importierte Instruktionen werden im Zieltest ...");
			instructionFolderPanel = new JPanel();
			instructionFolderPanel.setLayout(new GridBagLayout());
			instructionFolderPanel.setBorder(BorderFactory.createTitledBorder(
				null, "Instruktionen", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Tahoma",
					Font.PLAIN, 11), Color.black));
			instructionFolderPanel.add(instructionInfoLabel, gridBagConstraints5);
			instructionFolderPanel.add(getUpdateInstructionsRadioButton(),
				gridBagConstraints12);
			instructionFolderPanel.add(getUseInstructionsRadioButton(),
				gridBagConstraints13);
			instructionFolderPanel.add(getCopyInstructionsRadioButton(),
				gridBagConstraints14);
		}
		return instructionFolderPanel;
	}

	private JRadioButton getUpdateInstructionsRadioButton() {
		if (updateInstructionsRadioButton == null) {
			updateInstructionsRadioButton = new JRadioButton();
			// This is the fourth and last preselected update button. With all four preselected,
			// the constructor leaves the dialog in the all-update state described in the getters.
			updateInstructionsRadioButton.setSelected(true);
			updateInstructionsRadioButton.setText(UPDATE_EXISTING_ELEMENTS);
			updateInstructionsRadioButton.setToolTipText(UPDATE_EXISTING_ELEMENTS_TOOLTIP);
		}
		return updateInstructionsRadioButton;
	}

	private JRadioButton getUseInstructionsRadioButton() {
		if (useInstructionsRadioButton == null) {
			useInstructionsRadioButton = new JRadioButton();
			useInstructionsRadioButton.setText(USE_EXISTING_ELEMENTS);
			useInstructionsRadioButton.setToolTipText(USE_EXISTING_ELEMENTS_TOOLTIP);
		}
		return useInstructionsRadioButton;
	}

	private JRadioButton getCopyInstructionsRadioButton() {
		if (copyInstructionsRadioButton == null) {
			copyInstructionsRadioButton = new JRadioButton();
			copyInstructionsRadioButton.setText(COPY_EXISTING_ELEMENTS);
			copyInstructionsRadioButton.setToolTipText(COPY_EXISTING_ELEMENTS_TOOLTIP);
		}
		return copyInstructionsRadioButton;
	}

	/**
	 * OK is added before cancel, so in the right-aligned FlowLayout it appears to the left of
	 * cancel. FlowLayout ignores the null constraint argument.
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			buttonPanel = new JPanel();
			buttonPanel.setLayout(flowLayout);
			buttonPanel.add(getOkButton(), null);
			buttonPanel.add(getCancelButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * The listener only forwards to okButtonPressed(). Because that method is protected, a
	 * subclass can override what accepting the dialog does.
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("Import starten");
			okButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					okButtonPressed();
				}
			});
		}
		return okButton;
	}

	/**
	 * The listener likewise forwards to the protected cancelButtonPressed(), so a subclass can
	 * override that as well.
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Abbrechen");
			cancelButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					cancelButtonPressed();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * The flag is cleared before dispose, so it already reads false when the blocked modal call
	 * returns. The radio selections are not copied here; the getImpType getters read them from the
	 * buttons afterwards.
	 */
	protected void okButtonPressed() {
		this.canceled = false;
		this.dispose();
	}

	protected void cancelButtonPressed() {
		// The flag is set explicitly instead of relying on its initial true. That way, if the
		// dialog is shown again after an earlier OK, pressing cancel still reports it as canceled.
		this.canceled = true;
		this.dispose();
	}

	/**
	 * Only meaningful after the modal dialog has returned. Before that, and after a frame close,
	 * it is true.
	 */
	public boolean isCanceled() {
		// The four getImpType methods return values whether or not the user accepted, so this flag
		// is the only sign that the OK button was pressed.
		return canceled;
	}


}

/*
 * Builds and runs a Swing editor panel for one Item entity, arranged as tabs for general data,
 * answer mode and layout, three clear-text output panels and a preview. updateView copies the
 * entity's fields into the widgets and updateEntity writes them back. The answer mode travels
 * between the two as a short code string: "D" plus optional "W"/"T" for direct input, or "A" plus
 * one display-variant letter. refreshAdvancedFunctions shows or hides controls from the root
 * frame's advanced/full-edition flags and the feature sets. Selection dialogs fill in
 * instructions, answer scales, idiosyncratic texts, file references and a source test, and an
 * InputVerifier checks item numbers against existing items of the same test.
 */
package screen.parts.editpanels;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.FileDocument;
import entity.IdiosyncraticText;
import entity.Instruction;
import entity.Item;
import entity.Subtest;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;

import ralritix.FeatureSet;
import ralritix.TestDesigner;
import ralritix.TestProperties;

import screen.dialogs.EditorDialog;
import screen.dialogs.SelectionDialog;
import screen.dialogs.TestSelectionDialog;
import screen.frames.RootFrame;
import screen.parts.browser.AnswerScaleBrowsePanel;
import screen.parts.browser.FileDocumentBrowsePanel;
import screen.parts.browser.IdioBrowsePanel;
import screen.parts.browser.InstructionBrowsePanel;

import testtree.BaseNode;

import util.FileUtil;
import util.JCheckBoxX;
import util.MyTextPane2;
import util.SwingUtil;

/**
 * Editor-Panel f&uuml;r ein Item. Siehe {@link Item}
 */
public class ItemEditor extends Editor
{
	JPanel mainPanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel itemDetailPanel = new JPanel();
	JPanel itemHeaderPanel = new JPanel();
	JLabel itemNameLabel = new JLabel();
	JTextField itemNameField = new JTextField();
	JTextField itemNumberField = new JTextField();
	JLabel itemNumberErrorField = new JLabel();
	JLabel itemNumberLabel = new JLabel();

	FlowLayout flowLayout1 = new FlowLayout();
	/**
	 * Holds the tabs in the order general, mode/layout, clear text 1–3, preview; the tab titles
	 * come from each component's name set in jbInit, and refreshAdvancedFunctions re-inserts or
	 * removes the three clear-text tabs at index 2.
	 */
	JTabbedPane itemDetailTabbedPane = new JTabbedPane();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel itemGeneralTab = new JPanel();
	JPanel itemModeLayoutTab = new JPanel();
	/**
	 * The three clear-text panels stay null until jbInit creates them, which is why setRootFrame
	 * checks for null before forwarding the root frame.
	 */
	ClearTextEditPanel itemEvaluationTab = null;
	ClearTextEditPanel itemEvaluationTab2 = null;
	ClearTextEditPanel itemEvaluationTab3 = null;
	JPanel itemPreviewTab = new JPanel();
	JLabel instructionLabel = new JLabel();
	JLabel questionLabel = new JLabel();
	JLabel additionalCommentLabel = new JLabel();
	JLabel answerScaleLabel = new JLabel();
	JTextField instructionField = new JTextField();
	JButton instructionSelectButton = new JButton();
	JScrollPane questionScrollPane = new JScrollPane();
	JTextPane itemQuestionField = new JTextPane(new HTMLDocument());
	JButton idioButton = new JButton();
	JButton answerButton = new JButton();
	JPanel jPanel1 = new JPanel();
	JButton boldButton = new JButton();
	JButton italicButton = new JButton();
	JButton underlineButton = new JButton();
	JLabel jLabel1 = new JLabel();
	FlowLayout flowLayout2 = new FlowLayout();
	JScrollPane additionalCommentScrollPane = new JScrollPane();
	JTextPane additionalCommentField = new JTextPane(new HTMLDocument());
	JTextField answerScaleField = new JTextField();
	JButton answerScaleSelectButton = new JButton();
	JTextField intermediateInstructionField = new JTextField();
	JLabel intermediateInstructionLabel = new JLabel();
	JButton intermediateInstructionSelectButton = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * The two answer-mode radio buttons share this group, so at most one of direct input or
	 * answer-scale display is selected; updateView clears it when the entity has no answer mode.
	 */
	ButtonGroup answerModeButtonGroup = new ButtonGroup();
	/**
	 * Groups the six display variants shown under "Anzeige Antwortskala"; the selected button's
	 * action command becomes the second character of the stored answer mode.
	 */
	ButtonGroup answerScaleButtonGroup = new ButtonGroup();
	/**
	 * Working copies of the chosen instruction, intermediate instruction and answer-scale numbers.
	 * Null means the entity had none; 0 means a selection dialog was confirmed without a choice.
	 * updateEntity writes all three back unchanged.
	 */
	private Long instructionNo;
	private Long intermediateInstructionNo;
	private Long answerscaleNo;
	JLabel answerModeLabel = new JLabel();
	JRadioButton directInputRadioButton = new JRadioButton();
	JRadioButton displayAnswerScaleRadioButton = new JRadioButton();
	JPanel directInputOptionsPanel = new JPanel();
	JPanel answerScaleOptionsPanel = new JPanel();
	JCheckBoxX inputScaleValueCheck = new JCheckBoxX();
	JCheckBoxX inputScaleTextCheck = new JCheckBoxX();
	JRadioButton analogScaleRadioButton = new JRadioButton();
	JRadioButton disjunctScaleRadioButton = new JRadioButton();
	JRadioButton windowCascadeRadioButton = new JRadioButton();
	JRadioButton scrollWindowInItemInstructionRadioButton = new JRadioButton();
	JRadioButton scrollWindowRadioButton = new JRadioButton();
	JPanel otherSettingsPanel = new JPanel();
	JLabel otherSettingsLabel = new JLabel();
	JCheckBoxX copyPreviousAnswersCheck = new JCheckBoxX();
	JCheckBoxX suppressIdenticalItemsCheck = new JCheckBoxX();
	JCheckBoxX showNumericScaleValueCheck = new JCheckBoxX();
	JCheckBoxX freeCommentsCheck = new JCheckBoxX();
	JLabel freeCommentLabelLabel = new JLabel();
	JTextField freeCommentLabelTextField = new JTextField();
	GridBagLayout gridBagLayout4OtherSettingsPanel = new GridBagLayout();
	GridBagLayout gridBagLayoutWhichWasVFL2 = new GridBagLayout();
	GridBagLayout gridBagLayoutWhichWasVFL3 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JButton intermediateInstructionButton = new JButton();
	JButton itemInstructionButton = new JButton();
	JButton scaleValueButton = new JButton();
	JButton answerTextButton = new JButton();
	JButton freeCommentButton = new JButton();
	JButton nodePathButton = new JButton();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	JCheckBoxX multiAnswerCheck = new JCheckBoxX();
	JButton italicButton1 = new JButton();
	JButton boldButton1 = new JButton();
	JButton underlineButton1 = new JButton();
	JRadioButton scrollWindowInQuestionButton = new JRadioButton();
	JButton scaleButton = new JButton();
	JScrollPane previewPanel = new JScrollPane();

	JButton answerScaleEditButton = new JButton();
	JButton conditionButton = new JButton();
	JButton answerRelativeButton = new JButton();
	JButton answerLocalButton = new JButton();

	private JLabel poleInfoLabel = null;
	private JPanel poleInfoPanel = null;
	private JLabel maxPoleDescriptionLabel = null;
	private JLabel minPoleDescriptionLabel = null;
	private JTextComponent minPoleDescriptionTextField = null;
	private JTextComponent maxPoleDescriptionTextField = null;
	private JCheckBoxX reversePoleCheckBox = null;
	/**
	 * Kept as fields rather than locals so refreshPoleReverseDisplayOrder can change their gridx
	 * and re-add the pole widgets in swapped order.
	 */
	private GridBagConstraints gridBagConstraintsReversePoleCheckBox;
	private GridBagConstraints gridBagConstraintsMaxPoleLabel;
	private GridBagConstraints gridBagConstraintsMaxPoleField;
	private GridBagConstraints gridBagConstraintsMinPoleField;
	private GridBagConstraints gridBagConstraintsMinPoleLabel;
	private JScrollPane maxScrollPane = null;
	private JScrollPane minScrollPane = null;
	private JPanel formatAdditionalInfoPanel = null;
	private JLabel jLabel11 = null;
	private JButton boldButton2 = null;
	private JButton italicButton2 = null;
	private JButton underlineButton2 = null;
	private JButton jButtonBig = null;
	private JButton jButtonSmall = null;
	private JButton jButtonBig2 = null;
	private JButton jButtonSmall2 = null;
	private JButton jButtonNormalSize = null;
	private JButton jButtonNormalSize2 = null;
	private JButton additionalCommentFromFileButton = null;
	private JCheckBoxX copyAnswerFromOtherTestCheckBox = null;
	private JTextField otherTestTextField = null;
	private JCheckBoxX suppressItemIfAnswersCopiedCheckBox = null;
	private JButton chooseTest4SustainedAnswerButton = null;
	private JLabel sustainInfoLabel = null;
	private JButton subtestValueButton = null;
	private JCheckBoxX showScaleTextCheckBox = null;
	private JCheckBoxX showScaleIconCheckBox = null;
	/**
	 * Item number text as last loaded or saved; checkItemNoIsValid accepts this exact text without
	 * a lookup, so it must be set (by updateView or updateEntity) before the verifier runs.
	 */
	private String oldItemNo;
	/**
	 * Background taken from the name field in updateView; checkItemNoEdit puts it back on the
	 * number field once an error is corrected.
	 */
	private Color itemNoBackgroundColor;

	public ItemEditor()
	{
		// With a null root frame, refreshAdvancedFunctions does nothing until a root frame is
		// supplied through setRootFrame.
		this(null);
	}

	public ItemEditor(RootFrame rootFrame)
	{
		super(rootFrame);
		try
		{
			// Builds every widget and tab; the steps below use the clear-text panels and radio
			// buttons created here. An exception is only printed and construction continues.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Zustandswechsel ausloesen, damit die abhaengigen Options-Panels aktualisiert werden:
		directInputRadioButton.setSelected(true);
		// Toggling the selection above fires answermode_itemStateChanged, which calls setEnabled
		// on both option panels; their property-change listeners then enable or disable the
		// checkboxes and radio buttons inside them.
		directInputRadioButton.setSelected(false);
		initStyles();
		// Person buttons are set up only after jbInit has created the three panels; setRootFrame
		// repeats this when the root frame changes.
		itemEvaluationTab.initPersonButtons();
		itemEvaluationTab2.initPersonButtons();
		itemEvaluationTab3.initPersonButtons();
		// Must come before refreshAdvancedFunctions, because that method checks isInitComplete and
		// otherwise leaves all visibility untouched.
		setInitComplete(true);
		refreshAdvancedFunctions();
	}

	@Override
	protected void refreshAdvancedFunctions()
	{
		super.refreshAdvancedFunctions();
		// Skipped while there is no root frame or construction is still running, since the widgets
		// and the clear-text tabs may not exist yet.
		if ((getRootFrame() != null) && (isInitComplete()))
		{
			boolean visible = getRootFrame().isAdvancedMode();
			boolean fullEdition = getRootFrame().isFullEdition();
			FeatureSet featureSet = TestDesigner.getFeatureSet();
			// Placeholder-insert buttons, direct-input options and the window-cascade variant are
			// shown only in advanced mode.
			answerButton.setVisible(visible);
			answerLocalButton.setVisible(visible);
			answerRelativeButton.setVisible(visible);
			idioButton.setVisible(visible);
			scaleButton.setVisible(visible);
			subtestValueButton.setVisible(visible);
			directInputRadioButton.setVisible(visible);
			inputScaleTextCheck.setVisible(visible);
			inputScaleValueCheck.setVisible(visible);
			windowCascadeRadioButton.setVisible(visible);
			// Font size buttons for both the question and the additional info depend on the global
			// feature set rather than on advanced mode.
			boolean showFontSizes = featureSet.isFontSizes();
			getJButtonBig().setVisible(showFontSizes);
			getJButtonBig2().setVisible(showFontSizes);
			getJButtonNormalSize().setVisible(showFontSizes);
			getJButtonNormalSize2().setVisible(showFontSizes);
			getJButtonSmall().setVisible(showFontSizes);
			getJButtonSmall2().setVisible(showFontSizes);
			boolean showIntermediateInstr = visible;
			intermediateInstructionLabel.setVisible(showIntermediateInstr);
			intermediateInstructionField.setVisible(showIntermediateInstr);
			intermediateInstructionSelectButton.setVisible(showIntermediateInstr);

			// The additional info text, its label and its formatting toolbar are shown only in the
			// full edition.
			boolean showAdditionalComment = fullEdition;
			SwingUtil.setVisible4ContainerComponents(formatAdditionalInfoPanel, showAdditionalComment);
			additionalCommentLabel.setVisible(showAdditionalComment);
			additionalCommentScrollPane.setVisible(showAdditionalComment);

			boolean showExtendedAnswerModes = visible;
			directInputRadioButton.setVisible(showExtendedAnswerModes);
			SwingUtil.setVisible4ContainerComponents(directInputOptionsPanel, showExtendedAnswerModes);
			displayAnswerScaleRadioButton.setVisible(showExtendedAnswerModes);
			scrollWindowInQuestionButton.setVisible(showExtendedAnswerModes);
			scrollWindowInItemInstructionRadioButton.setVisible(showExtendedAnswerModes);
			windowCascadeRadioButton.setVisible(showExtendedAnswerModes);

			boolean showExtendedSettings = visible;
			copyPreviousAnswersCheck.setVisible(showExtendedSettings);
			suppressIdenticalItemsCheck.setVisible(showExtendedSettings);

			// Visibility of the copy-from-other-test controls is first taken from the global
			// feature set; the later block using the root frame's feature set overrides it for the
			// checkbox, text field and suppress checkbox, while the test-chooser button keeps this
			// first setting.
			boolean copyAnswerFromOtherTest = featureSet.isSustainAnswerFromOtherTest();
			getCopyAnswerFromOtherTestCheckBox().setVisible(copyAnswerFromOtherTest);
			getOtherTestTextField().setVisible(copyAnswerFromOtherTest);
			getChooseTest4SustainedAnswerButton().setVisible(copyAnswerFromOtherTest);
			getSuppressItemIfAnswersCopiedCheckBox().setVisible(copyAnswerFromOtherTest);

			// analoge Antwortskalendarstellung:
			FeatureSet fs = getRootFrame().getFeatureSet();
			analogScaleRadioButton.setVisible(fs.isShowItemAnswerScaleAnalog());

			// Switching to the first tab before adding or removing tabs keeps the selection on a
			// tab that always stays present. Inserting at index 2 in the order 3, 2, 1 yields
			// general, mode, 1, 2, 3, preview: tab 3 goes to 2, tab 2 pushes it to 3, tab 1 pushes
			// both right. Re-adding a tab already present moves it, and its title comes from its
			// component name.
			Component curSel = itemDetailTabbedPane.getSelectedComponent();
			itemDetailTabbedPane.setSelectedIndex(0);
			if (fs.isShowItemClearTextTab3())
				itemDetailTabbedPane.add(itemEvaluationTab3, 2);
			else
				itemDetailTabbedPane.remove(itemEvaluationTab3);
			if (fs.isShowItemClearTextTab2())
				itemDetailTabbedPane.add(itemEvaluationTab2, 2);
			else
				itemDetailTabbedPane.remove(itemEvaluationTab2);
			if (fs.isShowItemClearTextTab1())
				itemDetailTabbedPane.add(itemEvaluationTab, 2);
			else
				itemDetailTabbedPane.remove(itemEvaluationTab);
			// Restores the previously selected tab if it still exists; if it was removed, index is
			// -1 and the first tab stays selected. Restoring the preview tab fires the change
			// listener, which calls updatePreview(true).
			int idx = itemDetailTabbedPane.indexOfComponent(curSel);
			if (idx >= 0)
				itemDetailTabbedPane.setSelectedIndex(idx);

			copyAnswerFromOtherTest = fs.isShowSustainAnswersFromOtherTest();
			getCopyAnswerFromOtherTestCheckBox().setVisible(copyAnswerFromOtherTest);
			getOtherTestTextField().setVisible(copyAnswerFromOtherTest);
			getSuppressItemIfAnswersCopiedCheckBox().setVisible(copyAnswerFromOtherTest);
			// Tab and widget visibility changed above, so the detail panel is laid out again.
			itemDetailPanel.revalidate();
		}
	}

	@Override
	public void setRootFrame(RootFrame rootFrame)
	{
		super.setRootFrame(rootFrame);
		// Calls made before jbInit has created the clear-text panels are passed only to the
		// superclass.
		if (itemEvaluationTab != null)
		{
			itemEvaluationTab.setRootFrame(rootFrame);
			itemEvaluationTab.initPersonButtons();
			itemEvaluationTab2.setRootFrame(rootFrame);
			itemEvaluationTab2.initPersonButtons();
			itemEvaluationTab3.setRootFrame(rootFrame);
			itemEvaluationTab3.initPersonButtons();
		}
	}

	private void initStyles()
	{
	}

	/**
	 * UI-Felder mit Inhalt der Entity aktualisieren.
	 */
	protected void updateView()
	{
		// Does nothing when no entity is set. The entity's values overwrite every widget,
		// including the working numbers instructionNo, intermediateInstructionNo and
		// answerscaleNo.
		Item item = (Item) getEntity();

		if (item != null)
		{
			itemNameField.setText(((Item) getEntity()).dbItemName);

			// The long is turned into text by string concatenation, and that text is stored as
			// oldItemNo so the verifier treats the loaded number as valid without a lookup.
			itemNumberField.setText("" + item.dbItemNo);
			oldItemNo = itemNumberField.getText();
			itemNoBackgroundColor = itemNameField.getBackground();
			// A negative item number locks both the name and the number field.
			if (item.dbItemNo < 0)
			{
				// Itemnr. darf nicht veraendert werden
				itemNameField.setEditable(false);
				itemNumberField.setEditable(false);
			}
			else
			{
				itemNameField.setEditable(true);
				// When the global feature set allows item number editing, the field is editable
				// even if the item is in use.
				if (TestDesigner.getFeatureSet().isDsgItemNoEditable())
				{
					itemNumberField.setEditable(true);
				}
				else
				{
					// Otherwise the number is locked when this editor has a tree node or the
					// tree-node persister reports the item as used; the tooltip gives the reason.
					if (getCurrentTreeNode() != null
							|| getPersisterFactory().getTreeNodePersister().isItemUsed(item))
					{
						itemNumberField.setEditable(false);
						itemNumberField
								.setToolTipText("Item-Nr. kann nicht ge\u00e4ndert werden, da das Item im Test verwendet wird.");
					}
					else
					{
						itemNumberField.setEditable(true);
						itemNumberField.setToolTipText("");
					}
				}
			}

			// An instruction is looked up only when a number is stored; a null Instruction still
			// goes to updateInstructionField so the field is cleared or reset.
			instructionNo = item.dbItemInstructionNo;
			Instruction ins = null;
			if (instructionNo != null)
				ins = getPersisterFactory().getInstruction(item.dbTestId, instructionNo);
			SwingUtil.updateInstructionField(instructionField, ins);

			intermediateInstructionNo = item.dbIntermediateInstructionNo;
			Instruction intIns = null;
			if (intermediateInstructionNo != null)
				intIns = getPersisterFactory().getInstruction(item.dbTestId, intermediateInstructionNo);
			SwingUtil.updateInstructionField(intermediateInstructionField, intIns);

			SwingUtil.setStyledText(itemQuestionField, item.dbItemQuestion);
			SwingUtil.setStyledText(additionalCommentField, item.dbAdditionalExplanation);

			// The answer scale is loaded through the entity (getAnswerScale), not from
			// answerscaleNo, and only when the entity has a scale number.
			answerscaleNo = item.dbAnswerScaleNo;
			AnswerScale ans = null;
			if (answerscaleNo != null)
				ans = getAnswerScale();
			SwingUtil.updateAnswerScaleField(answerScaleField, ans, getPersisterFactory(), answerScaleEditButton);
			refreshPoleAnswerPeekInfo(ans);
			// Pole labels are refreshed first so that the min/max labels show the scale's extreme
			// points, then the free-text descriptions are filled from the entity.
			getMinPoleDescriptionTextField().setText(item.dbMinPoleDescription);
			getMaxPoleDescriptionTextField().setText(item.dbMaxPoleDescription);
			getReversePoleCheckBox().setSelectedX(item.dbReversePoleDisplay);
			// The layout is rearranged explicitly here instead of relying on the checkbox's action
			// listener, which Swing fires for user clicks rather than for values set in code.
			refreshPoleReverseDisplayOrder();

			// No stored mode clears the answer-mode group, so neither direct input nor
			// answer-scale display is selected.
			if (item.dbAnswerMode == null)
			{
				StringBuffer dbAnswerMode = new StringBuffer();
				answerModeButtonGroup.clearSelection();
			}
			else
			{
				StringBuffer dbAnswerMode = new StringBuffer(item.dbAnswerMode);
				// Decodes direct input: "DWT" checks both boxes, "DW" only scale value, "DT" only
				// scale text. The letters are consumed from the front, so W must come before T.
				if (dbAnswerMode.charAt(0) == 'D')
				{
					directInputRadioButton.setSelected(true);
					dbAnswerMode.deleteCharAt(0);
					inputScaleValueCheck.setSelected(false);
					inputScaleTextCheck.setSelected(false);
					// Reading past the end of the buffer throws; for "D" the first charAt fails
					// and both checkboxes stay unchecked, for "DW" the second check fails after W
					// has been applied.
					try
					{
						if (dbAnswerMode.charAt(0) == 'W')
						{
							inputScaleValueCheck.setSelected(true);
							dbAnswerMode.deleteCharAt(0);
						}
						if (dbAnswerMode.charAt(0) == 'T')
						{
							inputScaleTextCheck.setSelected(true);
							dbAnswerMode.deleteCharAt(0);
						}
					}
					catch (Exception e)
					{ // hier darf was fehlen
					}
				}
				else if (dbAnswerMode.charAt(0) == 'A')
				{
					// Decodes answer-scale display: the next character is compared with each
					// button's action command in answerScaleButtonGroup, e.g. "AR" selects
					// Rollfenster and "AK" the window cascade.
					dbAnswerMode.deleteCharAt(0);
					displayAnswerScaleRadioButton.setSelected(true);
					Enumeration enumer = answerScaleButtonGroup.getElements();
					while (enumer.hasMoreElements())
					{
						AbstractButton aButton = (AbstractButton) enumer.nextElement();
						if (aButton.getActionCommand().equals(dbAnswerMode.substring(0, 1)))
						{
							aButton.setSelected(true);
						}
					}
				}
			}

			showNumericScaleValueCheck.setSelectedX(item.dbShowNumericScaleValue);
			getShowScaleTextCheckBox().setSelectedX(item.dbShowScaleText);
			getShowScaleIconCheckBox().setSelectedX(item.dbShowScalePointImages);
			multiAnswerCheck.setSelectedX(item.dbMultiAnswerAllowed);
			copyPreviousAnswersCheck.setSelectedX(item.dbAnswerSustain);
			freeCommentsCheck.setSelectedX(item.dbFreeComments);
			// A null or blank stored label shows the default "Zusatzkommentar:"; updateEntity
			// avoids writing that default back for items that never had a label.
			if ((item.dbFreeCommentLabel == null) || (item.dbFreeCommentLabel.trim().length() == 0))
				freeCommentLabelTextField.setText("Zusatzkommentar:");
			else
				freeCommentLabelTextField.setText(item.dbFreeCommentLabel);
			// Syncs the enabled state of the label controls with the checkbox just set, because
			// setting it in code does not go through its action listener.
			setEnabledStatus4FreeCommentDetails();
			suppressIdenticalItemsCheck.setSelectedX(item.dbSuppressIdenticalItems);

			// A null or blank source test name means copying is off and the text field is cleared.
			if ((item.dbAnswerSustainFromTest != null) && (!item.dbAnswerSustainFromTest.trim().equals("")))
			{
				getCopyAnswerFromOtherTestCheckBox().setSelected(true);
				getOtherTestTextField().setText(item.dbAnswerSustainFromTest);
			}
			else
			{
				getCopyAnswerFromOtherTestCheckBox().setSelected(false);
				getOtherTestTextField().setText("");
			}
			getSuppressItemIfAnswersCopiedCheckBox().setSelectedX(item.dbSuppressDisplayOfCopiedAnswer);
			// Enables or disables the dependent controls to match the checkbox state set above.
			refreshCopyAnswerStates();
			refreshSustainInfos();

			// Each of the three clear-text tabs gets its own text, connecting word and indent flag
			// from the numbered entity fields.
			itemEvaluationTab.setStyledText(item.dbEvaluationText);
			itemEvaluationTab.setAnswerConnWord(item.dbEvaluationAnswerConnWord);
			itemEvaluationTab.setEvaluationIndented(item.dbEvaluationIndent);

			itemEvaluationTab2.setStyledText(item.dbEvaluationText2);
			itemEvaluationTab2.setAnswerConnWord(item.dbEvaluationAnswerConnWord2);
			itemEvaluationTab2.setEvaluationIndented(item.dbEvaluationIndent2);

			itemEvaluationTab3.setStyledText(item.dbEvaluationText3);
			itemEvaluationTab3.setAnswerConnWord(item.dbEvaluationAnswerConnWord3);
			itemEvaluationTab3.setEvaluationIndented(item.dbEvaluationIndent3);

			// The additional info field becomes read-only when its content is a file reference;
			// the preview is refreshed without saving, since the fields were just loaded from the
			// entity.
			refreshAdditionalCommentFieldVisibility();
			updatePreview(false);
		}
	}

	/**
	 * Finds the points with the lowest and highest scale value and writes them into the min/max
	 * pole labels. With values 1, 3 and 5, min is 1 and max is 5. A null scale or an empty point
	 * list leaves the labels unchanged.
	 */
	private void refreshPoleAnswerPeekInfo(AnswerScale ans)
	{
		if (ans != null)
		{
			List<AnswerScalePoint> points = getPersisterFactory().getAnswerScalePoints(ans);
			if ((points != null) && (!points.isEmpty()))
			{
				AnswerScalePoint minPoint = null;
				AnswerScalePoint maxPoint = null;
				for (AnswerScalePoint point : points)
				{
					// Strict comparisons mean that among points with equal value the first one in
					// the list wins.
					if (minPoint == null || point.dbScaleValue < minPoint.dbScaleValue)
						minPoint = point;
					if (maxPoint == null || point.dbScaleValue > maxPoint.dbScaleValue)
						maxPoint = point;
				}
				// Label text is "Min-Pol [value - answer text]:", e.g. "Min-Pol [1 - never]:",
				// shortened by setTextWithEllipse with limit 35.
				SwingUtil.setTextWithEllipse(
						minPoleDescriptionLabel,
						"Min-Pol [" + minPoint.dbScaleValue + " - " + minPoint.dbAnswerText + "]:",
						35);
				SwingUtil.setTextWithEllipse(
						maxPoleDescriptionLabel,
						"Max-Pol [" + maxPoint.dbScaleValue + " - " + maxPoint.dbAnswerText + "]:",
						35);
				return;
			}
		}
	}

	/**
	 * Looks the scale up from the current entity, not from answerscaleNo, which is why
	 * answerScaleSelectButton_actionPerformed writes the entity before editing is possible.
	 */
	private AnswerScale getAnswerScale()
	{
		Item item = (Item) getEntity();
		if (item != null)
		{
			AnswerScale ans = this.getPersisterFactory().getAnswerScale(item);
			return ans;
		}
		return null;
	}

	/**
	 * Entity mit Inhalt von UI-Feldern aktualisieren.
	 */
	protected void updateEntity()
	{
		// Does nothing without an entity. Copies every widget into the entity; names and pole
		// descriptions are trimmed.
		Item item = (Item) getEntity();

		if (item != null)
		{
			item.dbItemName = itemNameField.getText().trim();
			// A number that does not parse leaves dbItemNo unchanged. After a successful parse,
			// oldItemNo follows the saved value so the verifier accepts it unchanged later.
			try
			{
				item.dbItemNo = Long.parseLong(itemNumberField.getText().trim());
				oldItemNo = itemNumberField.getText().trim();
			}
			catch (NumberFormatException e)
			{
			}

			item.dbItemInstructionNo = instructionNo;
			item.dbIntermediateInstructionNo = intermediateInstructionNo;
			item.dbItemQuestion = SwingUtil.getStyledText(itemQuestionField);
			item.dbAdditionalExplanation = SwingUtil.getStyledText(additionalCommentField);
			item.dbAnswerScaleNo = answerscaleNo;
			item.dbMinPoleDescription = getMinPoleDescriptionTextField().getText().trim();
			item.dbMaxPoleDescription = getMaxPoleDescriptionTextField().getText().trim();
			item.dbReversePoleDisplay = getReversePoleCheckBox().isSelectedX();
			// Encodes the answer mode, the inverse of updateView: direct input with both checks
			// gives "DWT", with only the text check "DT".
			StringBuffer dbAnswerMode = new StringBuffer();
			if (directInputRadioButton.isSelected())
			{
				dbAnswerMode.append('D');
				if (inputScaleValueCheck.isSelected())
					dbAnswerMode.append('W');
				if (inputScaleTextCheck.isSelected())
					dbAnswerMode.append('T');
				item.dbAnswerMode = dbAnswerMode.toString();
			}
			else if (displayAnswerScaleRadioButton.isSelected())
			{
				dbAnswerMode.append('A');
				// Answer-scale display with no variant selected stores "AR", the Rollfenster
				// command.
				ButtonModel sel = answerScaleButtonGroup.getSelection();
				if (sel != null)
					dbAnswerMode.append(sel.getActionCommand());
				else
					dbAnswerMode.append(scrollWindowRadioButton.getActionCommand()); // Default: Rollfenster
				item.dbAnswerMode = dbAnswerMode.toString();
			}
			else
				item.dbAnswerMode = null;
			item.dbShowNumericScaleValue = showNumericScaleValueCheck.isSelectedX();
			item.dbShowScaleText = getShowScaleTextCheckBox().isSelectedX();
			item.dbShowScalePointImages = getShowScaleIconCheckBox().isSelectedX();
			item.dbMultiAnswerAllowed = multiAnswerCheck.isSelectedX();
			item.dbAnswerSustain = copyPreviousAnswersCheck.isSelectedX();
			item.dbFreeComments = freeCommentsCheck.isSelectedX();
			// The label is written when the entity already has a non-blank label or the field
			// differs from the default. Example: label null and field still "Zusatzkommentar:"
			// keeps null; label null and field "Notes" stores "Notes".
			if ((item.dbFreeCommentLabel != null) && (item.dbFreeCommentLabel.trim().length() != 0)
					|| (!freeCommentLabelTextField.getText().equals("Zusatzkommentar:")))
			{
				item.dbFreeCommentLabel = freeCommentLabelTextField.getText().trim();
			}
			item.dbSuppressIdenticalItems = suppressIdenticalItemsCheck.isSelectedX();
			// The source test is written only when isSelectedX yields a non-null value; then an
			// unchecked box stores an empty string instead of the field text.
			if (getCopyAnswerFromOtherTestCheckBox().isSelectedX() != null)
			{
				item.dbAnswerSustainFromTest = (getCopyAnswerFromOtherTestCheckBox().isSelected()) ? getOtherTestTextField()
						.getText() : "";
			}
			item.dbSuppressDisplayOfCopiedAnswer = getSuppressItemIfAnswersCopiedCheckBox().isSelectedX();

			// Each clear-text tab writes back to its own set of numbered entity fields.
			item.dbEvaluationText = itemEvaluationTab.getStyledText();
			item.dbEvaluationAnswerConnWord = itemEvaluationTab.getAnswerConnWord();
			item.dbEvaluationIndent = itemEvaluationTab.isEvaluationIndented();

			item.dbEvaluationText2 = itemEvaluationTab2.getStyledText();
			item.dbEvaluationAnswerConnWord2 = itemEvaluationTab2.getAnswerConnWord();
			item.dbEvaluationIndent2 = itemEvaluationTab2.isEvaluationIndented();

			item.dbEvaluationText3 = itemEvaluationTab3.getStyledText();
			item.dbEvaluationAnswerConnWord3 = itemEvaluationTab3.getAnswerConnWord();
			item.dbEvaluationIndent3 = itemEvaluationTab3.isEvaluationIndented();
		}
	}

	private void jbInit() throws Exception
	{
		// Builds the whole widget tree. On the general tab the rows are: 0–1 instruction, 2
		// question label and insert toolbar, 3 question text, 4 intermediate instruction, 5
		// additional-info toolbar, 6 additional info, 7 answer scale, 8 pole descriptions.
		GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
		gridBagConstraints33.gridx = 0;
		gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints33.gridwidth = 2;
		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints24.gridwidth = 2;
		gridBagConstraints24.gridx = 0;
		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.gridx = 0;
		gridBagConstraints23.anchor = GridBagConstraints.NORTH;
		gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints23.insets = new Insets(3, 20, 3, 5);
		gridBagConstraints23.gridwidth = 2;
		gridBagConstraints23.gridy = 12;
		sustainInfoLabel = new JLabel();
		sustainInfoLabel.setText("");
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 1;
		gridBagConstraints13.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints13.gridy = 10;
		GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
		gridBagConstraints32.gridx = 0;
		gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints32.insets = new Insets(0, 20, 0, 0);
		gridBagConstraints32.gridwidth = 2;
		gridBagConstraints32.gridy = 11;
		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints22.gridy = 10;
		gridBagConstraints22.weightx = 1.0D;
		gridBagConstraints22.anchor = GridBagConstraints.NORTH;
		gridBagConstraints22.insets = new Insets(3, 20, 3, 5);
		gridBagConstraints22.gridx = 0;
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.anchor = GridBagConstraints.NORTH;
		gridBagConstraints12.insets = new Insets(6, 0, 0, 0);
		gridBagConstraints12.gridwidth = 2;
		gridBagConstraints12.gridy = 9;
		// Several constraints are built with one gridy and then moved down one row, e.g. the scale
		// field's row goes from 6 to 7 and the additional info's from 5 to 6, which leaves row 5
		// for the formatting toolbar.
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints(3, 6, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints7.gridy = 7;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints(2, 6, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 0, 3, 0), 0, 0);
		gridBagConstraints6.gridy = 7;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints(1, 6, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints5.gridy = 7;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints(1, 5, 3, 1, 1.0D, 0.4D,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints4.gridy = 6;
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints31.gridy = 7;
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints21.gridy = 6;
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.gridwidth = 3;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.gridy = 5;
		// The clear-text panels are built with the root frame known at this moment, which may be
		// null; setRootFrame passes a later one on.
		itemEvaluationTab = new ClearTextEditPanel(getRootFrame(), true);
		itemEvaluationTab2 = new ClearTextEditPanel(getRootFrame(), true);
		itemEvaluationTab3 = new ClearTextEditPanel(getRootFrame(), true);
		// JTabbedPane.add(Component) uses the component's name as tab title, so these names become
		// the visible titles, also when refreshAdvancedFunctions re-inserts tabs.
		itemGeneralTab.setName("Allgemeines");
		itemModeLayoutTab.setName("Antwortmodus/Layout");
		itemEvaluationTab.setName("Klartext-Ausgabe 1");
		itemEvaluationTab2.setName("Klartext-Ausgabe 2");
		itemEvaluationTab3.setName("Klartext-Ausgabe 3");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.gridy = 8;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints.gridy = 8;
		poleInfoLabel = new JLabel();
		poleInfoLabel.setText("<html>Beschreibung der Pole in bipolarer Grafik:</html>");
		this.setSize(new java.awt.Dimension(847, 489));
		this.setLayout(borderLayout1);
		mainPanel.setLayout(borderLayout2);
		itemHeaderPanel.setLayout(flowLayout1);
		itemHeaderPanel.setBorder(null);
		itemHeaderPanel.setMinimumSize(new Dimension(1, 50));
		itemHeaderPanel.setPreferredSize(new Dimension(1, 50));
		itemDetailPanel.setLayout(borderLayout3);
		itemNameLabel.setText("Item-Name:");
		itemNameField.setDisabledTextColor(Color.gray);
		itemNameField.setText("");
		itemNameField.setColumns(35);
		// Stays read-only until updateView decides from the item number and its usage whether
		// editing is allowed.
		itemNumberField.setEditable(false);
		itemNumberField.setText("");
		itemNumberField.setColumns(5);
		// When checkItemNoEdit returns false, Swing keeps the focus in the number field until the
		// value is valid.
		itemNumberField.setInputVerifier(new InputVerifier()
		{
			@Override
			public boolean verify(JComponent input)
			{ // ueberprueft selbststaendig die Eingabe
				return checkItemNoEdit();
			}
		});
		itemNumberErrorField.setText("");
		itemNumberErrorField.setForeground(Color.RED);
		itemNumberLabel.setText("Item-Nr.:");
		itemGeneralTab.setLayout(gridBagLayout1);
		instructionLabel.setText("Item-Instruktion:");
		questionLabel.setText("Item-Frage:");
		additionalCommentLabel.setToolTipText("");
		additionalCommentLabel.setText("<html>Zusatzinfo<br>zum Item:</html>");
		answerScaleLabel.setText("Antwortskala:");
		instructionField.setEnabled(true);
		instructionField.setEditable(false);
		instructionField.setText("");
		// Clicking the read-only field opens the same selection dialog as the button next to it.
		instructionField.addMouseListener(new java.awt.event.MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				instructionSelectButton_actionPerformed();
			}
		});
		instructionSelectButton.setText("W\u00e4hlen...");
		instructionSelectButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				instructionSelectButton_actionPerformed();
			}
		});
		itemQuestionField.setVerifyInputWhenFocusTarget(true);
		itemQuestionField.setText("");
		idioButton.setEnabled(true);
		idioButton.setToolTipText("Idiosynkratischen Text einf\u00fcgen");
		idioButton.setActionCommand("{Idio}");
		idioButton.setMnemonic('\0');
		idioButton.setMargin(new Insets(2, 2, 2, 2));
		idioButton.setText("{Idio}");
		idioButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				idioButton_actionPerformed(e);
			}
		});
		answerButton.setEnabled(true);
		answerButton.setToolTipText("Antwort einf\u00fcgen");
		answerButton.setActionCommand("{Antwort}");
		answerButton.setMnemonic('\0');
		answerButton.setMargin(new Insets(2, 2, 2, 2));
		answerButton.setText("{AW:fix}");
		answerButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				answerButton_actionPerformed(e);
			}
		});
		jPanel1.setLayout(flowLayout2);
		boldButton.setEnabled(true);
		boldButton.setText("<html><b>F</b></html>");
		boldButton.setMnemonic('\0');
		boldButton.setMargin(new Insets(2, 4, 2, 4));
		// The question toolbar's formatting buttons act on itemQuestionField; the "2" buttons
		// built in the lazy getters act on additionalCommentField.
		boldButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				boldButton_actionPerformed(itemQuestionField, e);
			}
		});
		italicButton.setEnabled(true);
		italicButton.setText("<html><em>K</em></html>");
		italicButton.setMnemonic('\0');
		italicButton.setMargin(new Insets(2, 4, 2, 4));
		italicButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				italicButton_actionPerformed(itemQuestionField, e);
			}
		});
		underlineButton.setEnabled(true);
		underlineButton.setText("<html><u>U</u></html>");
		underlineButton.setMnemonic('\0');
		underlineButton.setMargin(new Insets(2, 4, 2, 4));
		underlineButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				underlineButton_actionPerformed(itemQuestionField, e);
			}
		});
		jLabel1.setMaximumSize(new Dimension(200, 0));
		jLabel1.setMinimumSize(new Dimension(20, 0));
		jLabel1.setPreferredSize(new Dimension(20, 0));
		jLabel1.setToolTipText("");
		jLabel1.setText("");
		flowLayout2.setAlignment(FlowLayout.LEFT);
		flowLayout2.setHgap(5);
		flowLayout2.setVgap(3);
		answerScaleField.setToolTipText("");
		answerScaleField.setEditable(false);
		answerScaleField.setText("");
		// A click opens the selection dialog when no scale is set and the scale editor otherwise.
		answerScaleField.addMouseListener(new java.awt.event.MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				answerScaleField_mouseClicked();
			}
		});
		additionalCommentField.setText("");
		answerScaleSelectButton.setText("W\u00e4hlen...");
		answerScaleSelectButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				answerScaleSelectButton_actionPerformed();
			}
		});
		intermediateInstructionField.setText("");
		intermediateInstructionField.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				intermediateInstructionSelectButton_actionPerformed();
			}
		});
		intermediateInstructionField.setEditable(false);
		intermediateInstructionField.setEnabled(true);
		intermediateInstructionLabel.setText("Zusatz-Instruktion:");
		intermediateInstructionSelectButton.setText("W\u00e4hlen...");
		intermediateInstructionSelectButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				intermediateInstructionSelectButton_actionPerformed();
			}
		});
		flowLayout1.setAlignment(FlowLayout.LEFT);
		itemModeLayoutTab.setLayout(gridBagLayout2);
		answerModeLabel.setText("Antwortmodus");
		directInputRadioButton.setActionCommand("D");
		directInputRadioButton.setOpaque(false);
		directInputRadioButton.setText("Direkteingabe");
		directInputRadioButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				directInputRadioButton_actionPerformed(e);
			}
		});
		// Both answer-mode radio buttons share one item listener, so any change of mode updates
		// the enabled state of both option panels.
		directInputRadioButton.addItemListener(new java.awt.event.ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				answermode_itemStateChanged(e);
			}
		});
		displayAnswerScaleRadioButton.setActionCommand("A");
		displayAnswerScaleRadioButton.setOpaque(false);
		displayAnswerScaleRadioButton.setText("Anzeige Antwortskala");
		displayAnswerScaleRadioButton.addItemListener(new java.awt.event.ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				answermode_itemStateChanged(e);
			}
		});
		directInputOptionsPanel.setLayout(gridBagLayoutWhichWasVFL3);
		// Each call returns a fresh constraints object that stacks components one below another.
		GridBagConstraints gridBagLayoutWhichWasVFL3GBC = createGBCLikeVFL();
		GridBagConstraints gridBagLayoutWhichWasVFL3GBC2 = createGBCLikeVFL();
		answerScaleOptionsPanel.setLayout(gridBagLayoutWhichWasVFL2);
		GridBagConstraints gridBagLayoutWhichWasVFL2GBC = createGBCLikeVFL();
		inputScaleValueCheck.setText("Eingabe Skalenwert");
		inputScaleValueCheck.setOpaque(false);
		inputScaleValueCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				inputScaleValueCheck_actionPerformed(e);
			}
		});
		inputScaleTextCheck.setText("Eingabe Skalentext");
		inputScaleTextCheck.setOpaque(false);
		inputScaleTextCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				inputScaleTextCheck_actionPerformed(e);
			}
		});
		analogScaleRadioButton.setActionCommand("A");
		analogScaleRadioButton.setOpaque(false);
		analogScaleRadioButton.setText("Kontinuierliche Analogskala");
		disjunctScaleRadioButton.setActionCommand("D");
		disjunctScaleRadioButton.setOpaque(false);
		disjunctScaleRadioButton.setText("Skala mit disjunkten Werten");
		windowCascadeRadioButton.setActionCommand("K");
		windowCascadeRadioButton.setOpaque(false);
		windowCascadeRadioButton.setText("Fenster-Kaskade");
		scrollWindowInItemInstructionRadioButton.setActionCommand("I");
		scrollWindowInItemInstructionRadioButton.setOpaque(false);
		scrollWindowInItemInstructionRadioButton.setText("Frage in Rollfenster");
		scrollWindowRadioButton.setActionCommand("R");
		scrollWindowRadioButton.setOpaque(false);
		scrollWindowRadioButton.setText("Rollfenster");
		otherSettingsPanel.setLayout(gridBagLayout4OtherSettingsPanel);
		otherSettingsLabel.setText("Sonstige Einstellungen");
		copyPreviousAnswersCheck.setText("\u00dcbernahme fr\u00fcherer Antworten (aus anderer Durchf\u00fchrung des gleichen Tests)");
		copyPreviousAnswersCheck.setOpaque(false);
		suppressIdenticalItemsCheck.setText("Identische Items unterdr\u00fccken");
		suppressIdenticalItemsCheck.setOpaque(false);
		freeCommentsCheck.setText("Freie Kommentareingabe m\u00f6glich");
		freeCommentsCheck.setOpaque(false);
		freeCommentLabelLabel.setText("Angezeigte Bezeichnung f\u00fcr Kommentar:");
		directInputOptionsPanel.setBorder(null);
		directInputOptionsPanel.setOpaque(false);
		// Reacts to every property change on the panel, including the enabled changes caused by
		// answermode_itemStateChanged, and passes the state on to the panel's children.
		directInputOptionsPanel.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				directInputOptionsPanel_propertyChange(e);
			}
		});
		answerScaleOptionsPanel.setBorder(null);
		answerScaleOptionsPanel.setOpaque(false);
		answerScaleOptionsPanel.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				answerScaleOptionsPanel_propertyChange(e);
			}
		});
		otherSettingsPanel.setBorder(null);
		otherSettingsPanel.setOpaque(false);
		itemDetailPanel.setBorder(null);
		itemPreviewTab.setEnabled(false);
		itemPreviewTab.setName("Vorschau");
		itemPreviewTab.setLayout(borderLayout4);
		showNumericScaleValueCheck.setText("Nummerischen Antwortskalenwert anzeigen");
		showNumericScaleValueCheck.setOpaque(false);
		multiAnswerCheck.setText("Mehrfachantwort erlaubt");
		multiAnswerCheck.setOpaque(false);
		mainPanel.setMaximumSize(new Dimension(2147483647, 2147483647));
		mainPanel.setMinimumSize(new Dimension(400, 347));
		mainPanel.setPreferredSize(new Dimension(400, 347));
		boldButton1.setEnabled(true);
		boldButton1.setText("<html><b>F</b></html>");
		itemDetailTabbedPane.setMinimumSize(new Dimension(471, 250));
		itemDetailTabbedPane.setPreferredSize(new Dimension(474, 250));
		// Every tab switch calls updatePreview(true), which acts only when the preview tab has
		// become the selected one.
		itemDetailTabbedPane.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				itemDetailTabbedPane_stateChanged(e);
			}
		});
		scrollWindowInQuestionButton.setActionCommand("F");
		scrollWindowInQuestionButton.setOpaque(false);
		scrollWindowInQuestionButton.setText("Rollfenster in Item-Frage");
		scaleButton.setToolTipText("Eingebettete Skala einf\u00fcgen");
		scaleButton.setText("{Skala}");
		scaleButton.setMargin(new Insets(2, 2, 2, 2));
		scaleButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				scaleButton_actionPerformed(e);
			}
		});
		answerScaleEditButton.setText("Editieren...");
		answerScaleEditButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				answerScaleEditButton_actionPerformed();
			}
		});
		answerRelativeButton.setText("{zur\u00fcckl. AW}");
		answerRelativeButton.setMnemonic('\0');
		answerRelativeButton.setMargin(new Insets(2, 2, 2, 2));
		answerRelativeButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				answerRelativeButton_actionPerformed(e);
			}
		});
		answerLocalButton.setText("{AW:var}");
		answerLocalButton.setMnemonic('\0');
		answerLocalButton.setMargin(new Insets(2, 2, 2, 2));
		answerLocalButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				answerLocalButton_actionPerformed(e);
			}
		});
		// Order of the question toolbar: insert buttons first, then an empty spacer label, then
		// formatting and font size buttons.
		jPanel1.add(scaleButton, null);
		jPanel1.add(answerButton, null);
		jPanel1.add(answerLocalButton, null);
		jPanel1.add(answerRelativeButton, null);
		jPanel1.add(idioButton, null);
		jPanel1.add(getSubtestValueButton(), null);
		jPanel1.add(jLabel1, null);
		jPanel1.add(boldButton, null);
		jPanel1.add(italicButton, null);
		jPanel1.add(underlineButton, null);
		jPanel1.add(getJButtonBig(), null);
		jPanel1.add(getJButtonNormalSize(), null);
		jPanel1.add(getJButtonSmall(), null);
		itemGeneralTab.add(answerScaleEditButton, gridBagConstraints6);
		// The instruction field spans two grid rows, which places the question label and toolbar
		// in row 2.
		itemGeneralTab.add(instructionField, new GridBagConstraints(1, 0, 2, 2, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		itemGeneralTab.add(instructionSelectButton, new GridBagConstraints(2, 0, 2, 2, 0.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		itemGeneralTab.add(intermediateInstructionField, new GridBagConstraints(1, 4, 2, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		itemGeneralTab.add(intermediateInstructionSelectButton, new GridBagConstraints(2, 4, 2, 1, 0.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		itemGeneralTab.add(instructionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		itemGeneralTab.add(additionalCommentLabel, gridBagConstraints21);
		itemGeneralTab.add(questionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		itemGeneralTab.add(answerScaleLabel, gridBagConstraints31);
		itemGeneralTab.add(questionScrollPane, new GridBagConstraints(1, 3, 3, 1, 1.0D, 0.5D, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		itemGeneralTab.add(additionalCommentScrollPane, gridBagConstraints4);
		itemGeneralTab.add(answerScaleField, gridBagConstraints5);
		itemGeneralTab.add(answerScaleSelectButton, gridBagConstraints7);
		itemGeneralTab.add(jPanel1, new GridBagConstraints(1, 2, 3, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		additionalCommentScrollPane.getViewport().add(additionalCommentField, null);
		questionScrollPane.getViewport().add(itemQuestionField, null);
		this.add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(itemDetailPanel, BorderLayout.CENTER);
		itemDetailPanel.add(itemDetailTabbedPane, BorderLayout.CENTER);
		mainPanel.add(itemHeaderPanel, BorderLayout.NORTH);
		itemHeaderPanel.add(itemNameLabel, null);
		itemHeaderPanel.add(itemNameField, null);
		itemHeaderPanel.add(itemNumberLabel, null);
		itemHeaderPanel.add(itemNumberField, null);
		itemHeaderPanel.add(itemNumberErrorField, null);
		answerModeButtonGroup.add(directInputRadioButton);
		answerModeButtonGroup.add(displayAnswerScaleRadioButton);
		directInputOptionsPanel.add(inputScaleValueCheck, gridBagLayoutWhichWasVFL3GBC);
		directInputOptionsPanel.add(inputScaleTextCheck, gridBagLayoutWhichWasVFL3GBC2);
		// The same constraints object serves for several components; GridBagLayout copies the
		// constraints at each add, and RELATIVE gridy stacks them downwards.
		answerScaleOptionsPanel.add(scrollWindowRadioButton, gridBagLayoutWhichWasVFL2GBC);
		answerScaleOptionsPanel.add(scrollWindowInQuestionButton, gridBagLayoutWhichWasVFL2GBC);
		answerScaleOptionsPanel.add(scrollWindowInItemInstructionRadioButton, gridBagLayoutWhichWasVFL2GBC);
		answerScaleOptionsPanel.add(windowCascadeRadioButton, gridBagLayoutWhichWasVFL2GBC);
		answerScaleOptionsPanel.add(disjunctScaleRadioButton, gridBagLayoutWhichWasVFL2GBC);
		answerScaleOptionsPanel.add(analogScaleRadioButton, gridBagLayoutWhichWasVFL2GBC);
		itemModeLayoutTab.add(otherSettingsPanel, new GridBagConstraints(2, 1, 1, 4, 1.0D, 1.0D,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 7), 0, 0));
		itemModeLayoutTab.add(answerModeLabel, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		itemModeLayoutTab.add(directInputRadioButton, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		itemModeLayoutTab.add(directInputOptionsPanel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 24, 0));
		// Initial tab order; refreshAdvancedFunctions may later remove or reposition the three
		// clear-text tabs.
		itemDetailTabbedPane.add(itemGeneralTab);
		itemDetailTabbedPane.add(itemModeLayoutTab);
		itemDetailTabbedPane.add(itemEvaluationTab);
		itemDetailTabbedPane.add(itemEvaluationTab2);
		itemDetailTabbedPane.add(itemEvaluationTab3);
		itemDetailTabbedPane.add(itemPreviewTab);
		// RELATIVE gridy puts each checkbox in the row below the previously added component; width
		// 2 spans both columns of the settings panel.
		GridBagConstraints gbc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		gbc.gridwidth = 2;
		freeCommentsCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setEnabledStatus4FreeCommentDetails();
			}
		});
		GridBagConstraints gbc2 = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0);
		gbc2.gridwidth = 2;
		gbc2.insets = new Insets(3, 20, 3, 5);
		// The empty label added with this has weighty 1.0 and takes up the remaining height, so
		// the settings stay at the top.
		GridBagConstraints gbc3 = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 1.0D,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0);
		otherSettingsPanel.add(showNumericScaleValueCheck, gbc);
		otherSettingsPanel.add(getShowScaleTextCheckBox(), gridBagConstraints24);
		otherSettingsPanel.add(getShowScaleIconCheckBox(), gridBagConstraints33);
		otherSettingsPanel.add(multiAnswerCheck, gbc);
		otherSettingsPanel.add(copyPreviousAnswersCheck, gbc);
		otherSettingsPanel.add(suppressIdenticalItemsCheck, gbc);
		otherSettingsPanel.add(freeCommentsCheck, gbc);
		otherSettingsPanel.add(freeCommentLabelLabel, gbc2);
		otherSettingsPanel.add(freeCommentLabelTextField, gbc2);
		otherSettingsPanel.add(getCopyAnswerFromOtherTestCheckBox(), gridBagConstraints12);
		otherSettingsPanel.add(getOtherTestTextField(), gridBagConstraints22);
		otherSettingsPanel.add(getSuppressItemIfAnswersCopiedCheckBox(), gridBagConstraints32);
		otherSettingsPanel.add(new JLabel(), gbc3);
		otherSettingsPanel.add(getChooseTest4SustainedAnswerButton(), gridBagConstraints13);
		otherSettingsPanel.add(sustainInfoLabel, gridBagConstraints23);
		itemModeLayoutTab.add(otherSettingsLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		itemModeLayoutTab.add(displayAnswerScaleRadioButton, new GridBagConstraints(0, 3, 2, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
		itemModeLayoutTab.add(answerScaleOptionsPanel, new GridBagConstraints(0, 4, 2, 1, 1.0D, 0.0D,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 5), 9, 11));
		// All six display variants form one group, including scrollWindowInQuestionButton, which
		// joins a few lines further down.
		answerScaleButtonGroup.add(scrollWindowRadioButton);
		answerScaleButtonGroup.add(scrollWindowInItemInstructionRadioButton);
		answerScaleButtonGroup.add(windowCascadeRadioButton);
		answerScaleButtonGroup.add(disjunctScaleRadioButton);
		answerScaleButtonGroup.add(analogScaleRadioButton);
		itemPreviewTab.add(previewPanel, BorderLayout.CENTER);
		answerScaleButtonGroup.add(scrollWindowInQuestionButton);
		itemGeneralTab.add(intermediateInstructionLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		// Row 8 holds the pole label and the pole panel built by getPoleInfoPanel; row 5 holds the
		// additional-info toolbar.
		itemGeneralTab.add(poleInfoLabel, gridBagConstraints);
		itemGeneralTab.add(getPoleInfoPanel(), gridBagConstraints1);
		itemGeneralTab.add(getFormatAdditionalInfoPanel(), gridBagConstraints11);
	}

	/**
	 * Liefert Constraints, mit denen ein GridBagLayout die Komponenten untereinander anordnet.
	 * 
	 * @return Constraints fuer eine neue Zeile
	 */
	private GridBagConstraints createGBCLikeVFL()
	{
		// Left and right insets of 18 pixels indent each option, and weightx 1.0 with horizontal
		// fill lets it take the full width.
		int hgap = 18;
		int vgap = 0;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.insets = new Insets(vgap, hgap, vgap, hgap);
		gbc.weightx = 1.0;
		return gbc;
	}

	/**
	 * Validates the trimmed number text; on error the field turns red and the message appears next
	 * to it, on success the saved background is restored and the message cleared.
	 */
	protected boolean checkItemNoEdit()
	{
		String newItemNo = itemNumberField.getText().trim();
		String errorMsg = checkItemNoIsValid(newItemNo);
		if (errorMsg == null)
		{
			itemNumberField.setBackground(itemNoBackgroundColor);
			itemNumberErrorField.setText("");
			return true;
		}
		else
		{
			itemNumberField.setBackground(Color.RED);
			itemNumberErrorField.setText(errorMsg);
			return false;
		}
	}

	/**
	 * Prueft neue Item-Nr. auf Gueltigkeit. Liefert eine Fehlermeldung oder <code>null</code>, wenn Gueltigkeit vorliegt.
	 * 
	 * @param newItemNoStr
	 * @return Fehlermeldung oder <code>null</code>, wenn Gueltigkeit vorliegt.
	 */
	private String checkItemNoIsValid(String newItemNoStr)
	{
		// Returns null for the unchanged value, for a number no item of this test uses, and error
		// texts otherwise. Example: old "12" and new "12" is valid; "13" already used gives the
		// duplicate message; "1a" gives the invalid-number message.
		if (oldItemNo.equals(newItemNoStr))
			return null; // immer gueltig bei Belassen im alten Wert
		try
		{
			long itemNo = Long.parseLong(newItemNoStr);
			Item it = getPersisterFactory().getItem(getEntity().getTestId(), itemNo);
			if (it == null)
				return null; // gueltige Item-Nr.
			else
				return "Item-Nr. bereits f\u00fcr ein anderes Item vergeben!";
		}
		catch (NumberFormatException ex)
		{
			return "Ung\u00fcltige Item-Nr.";
		}
	}

	/**
	 * The label text controls are usable only while free comments are enabled.
	 */
	protected void setEnabledStatus4FreeCommentDetails()
	{
		boolean freeCommentEnabled = freeCommentsCheck.isSelected();
		freeCommentLabelLabel.setEnabled(freeCommentEnabled);
		freeCommentLabelTextField.setEnabled(freeCommentEnabled);
	}

	/**
	 * Only sets the panels' enabled flag; the property-change listeners pass that state on to the
	 * controls inside.
	 */
	void answermode_itemStateChanged(ItemEvent e)
	{
		directInputOptionsPanel.setEnabled(directInputRadioButton.isSelected());
		answerScaleOptionsPanel.setEnabled(displayAnswerScaleRadioButton.isSelected());
	}

	void directInputOptionsPanel_propertyChange(PropertyChangeEvent e)
	{
		SwingUtil.setEnabled4ContainerComponents(directInputOptionsPanel, directInputRadioButton.isSelected());
	}

	/**
	 * When answer-scale display becomes active without a chosen variant, Rollfenster is selected,
	 * matching the default used in updateEntity.
	 */
	void answerScaleOptionsPanel_propertyChange(PropertyChangeEvent e)
	{
		SwingUtil.setEnabled4ContainerComponents(answerScaleOptionsPanel, displayAnswerScaleRadioButton.isSelected());
		if (displayAnswerScaleRadioButton.isSelected())
		{
			ButtonModel sel = answerScaleButtonGroup.getSelection();
			if (sel == null)
				scrollWindowRadioButton.setSelected(true);
		}
	}

	/**
	 * The browse panel starts at the current number or 0. The result is read right after the
	 * dialog is constructed; cancel changes nothing, and confirming without a choice sets the
	 * number to 0.
	 */
	void intermediateInstructionSelectButton_actionPerformed()
	{
		SelectionDialog f = new SelectionDialog(getRootFrame(), new InstructionBrowsePanel(getRootFrame(),
				(intermediateInstructionNo != null ? intermediateInstructionNo : 0)), "Zwischeninstruktion w\u00e4hlen");
		Instruction ins = (Instruction) f.getSelectedEntity();
		if (!f.isCanceled())
		{
			if (ins != null)
			{
				intermediateInstructionNo = ins.dbInstructionNo;
			}
			else
				intermediateInstructionNo = 0l;
			SwingUtil.updateInstructionField(intermediateInstructionField, ins);
		}
	}

	/**
	 * Same flow as the intermediate instruction: cancel keeps the old number, a confirmed empty
	 * choice stores 0, and the field text is updated from the chosen instruction or null.
	 */
	void instructionSelectButton_actionPerformed()
	{
		SelectionDialog f = new SelectionDialog(getRootFrame(), new InstructionBrowsePanel(getRootFrame(),
				(instructionNo != null ? instructionNo : 0)), "Item-Instruktion w\u00e4hlen");
		Instruction ins = (Instruction) f.getSelectedEntity();
		if (!f.isCanceled())
		{
			if (ins != null)
			{
				instructionNo = ins.dbInstructionNo;
			}
			else
				instructionNo = 0l;
			SwingUtil.updateInstructionField(instructionField, ins);
		}
	}

	/**
	 * The question text is passed to the browse panel as context. A confirmed empty choice sets 0,
	 * which isInputValid then rejects.
	 */
	void answerScaleSelectButton_actionPerformed()
	{
		String itemContext = itemQuestionField.getText();
		SelectionDialog f = new SelectionDialog(getRootFrame(), new AnswerScaleBrowsePanel(getRootFrame(),
				(answerscaleNo != null ? answerscaleNo : 0), itemContext), "Antwortskala w\u00e4hlen",
				15);
		AnswerScale ans = (AnswerScale) f.getSelectedEntity();
		if (!f.isCanceled())
		{
			if (ans != null)
			{
				answerscaleNo = ans.dbScaleNo;
				// Writing all fields into the entity stores the new scale number, which
				// getAnswerScale reads when the edit button is used.
				updateEntity();
			}
			else
				answerscaleNo = 0l;
			SwingUtil.updateAnswerScaleField(answerScaleField, ans, getPersisterFactory(), answerScaleEditButton);
			refreshPoleAnswerPeekInfo(ans);
		}
	}

	/**
	 * Inserts a placeholder with the chosen text's number at the caret, e.g. number 7 gives
	 * "{Idio:7}".
	 */
	void idioButton_actionPerformed(ActionEvent e)
	{
		IdioBrowsePanel idioBrowser = new IdioBrowsePanel(getRootFrame());
		SelectionDialog idioSelect = new SelectionDialog(getRootFrame(), idioBrowser,
				"Idiosynkratischen Textteil ausw\u00e4hlen");
		if (!idioSelect.isCanceled())
		{
			IdiosyncraticText it = (IdiosyncraticText) idioSelect.getSelectedEntity();
			if (it != null)
			{
				String s = "{Idio:" + it.dbIdioNo + "}";
				SwingUtil.insertTextAtCaretPosition(itemQuestionField, s);
			}
		}
	}

	public boolean isSuitedForCascadedAnswers()
	// Anwortskalen-Modus mit Rollfenster erlauben, aber nicht im Single/MultiChoice-Modus:
	{
		// True only with instruction number 0, no multiple answers and answer-scale display with
		// Rollfenster; a null instruction number gives false.
		if ((instructionNo != null && instructionNo == 0)
				&& !multiAnswerCheck.isSelected()
				&& displayAnswerScaleRadioButton.isSelected() && scrollWindowRadioButton.isSelected())
			return true;
		else
			return false;
	}

	public boolean isSuitedForDoubleQuestionPrimary()
	// Primaer-Frage fuer Doppelfrage:
	{
		// The double-question primary, secondary and parallel-answer checks share one condition:
		// answer-scale display with the Rollfenster variant.
		if (displayAnswerScaleRadioButton.isSelected() && scrollWindowRadioButton.isSelected())
			return true;
		else
			return false;
	}

	public boolean isSuitedForDoubleQuestionSecondary()
	// Sekundaer-Frage fuer Doppelfrage:
	{
		if (displayAnswerScaleRadioButton.isSelected() && scrollWindowRadioButton.isSelected())
			return true;
		else
			return false;
	}

	public boolean isSuitedForParallelAnswer()
	{
		if (displayAnswerScaleRadioButton.isSelected() && scrollWindowRadioButton.isSelected())
			return true;
		else
			return false;
	}

	void scaleButton_actionPerformed(ActionEvent e)
	{
		SwingUtil.insertTextAtCaretPosition(itemQuestionField, "{Skala}");
	}

	/**
	 * The toggle helpers take the target pane as parameter, so the same methods serve the question
	 * and the additional info toolbars.
	 */
	void boldButton_actionPerformed(JTextPane field, ActionEvent e)
	{
		SwingUtil.toggleAttribute(field, SwingUtil.styleBold);
	}

	void italicButton_actionPerformed(JTextPane field, ActionEvent e)
	{

		SwingUtil.toggleAttribute(field, SwingUtil.styleItalic);
	}

	void underlineButton_actionPerformed(JTextPane field, ActionEvent e)
	{
		SwingUtil.toggleAttribute(field, SwingUtil.styleUnderline);
	}

	void bigButton_actionPerformed(JTextPane field, ActionEvent e)
	{
		SwingUtil.toggleAttribute(field, SwingUtil.styleBig);
	}

	void normalSizeButton_actionPerformed(JTextPane field, ActionEvent e)
	{
		SwingUtil.toggleAttribute(field, SwingUtil.styleNormalSize);
	}

	void smallButton_actionPerformed(JTextPane field, ActionEvent e)
	{
		SwingUtil.toggleAttribute(field, SwingUtil.styleSmall);
	}

	void itemDetailTabbedPane_stateChanged(ChangeEvent e)
	{
		updatePreview(true);
	}

	/**
	 * Acts only while the preview tab is selected. The inherited save() runs first when requested;
	 * the tree node is then prepared with the root frame's test and this persister factory and its
	 * node panel is shown, or a note when there is none.
	 */
	private void updatePreview(boolean updateEntityNescessary)
	{
		if (itemDetailTabbedPane.getSelectedComponent() == itemPreviewTab)
		{
			if (updateEntityNescessary)
				save();
			BaseNode currNode = getCurrentTreeNode();
			if (currNode != null)
			{
				TestProperties tp = new TestProperties();
				tp.test = getRootFrame().getTest();
				tp.persisterFactory = getPersisterFactory();
				currNode.prepareTest(tp);
				MyTextPane2 nodePanel = currNode.getNodePanel();
				if (nodePanel != null)
				{
					nodePanel.setOpaque(true);
					previewPanel.setViewportView(nodePanel);
				}
				else
				{
					JLabel l = new JLabel("Dieser Knoten wird bei der Testdurchf\u00fchrung nicht selbst\u00e4ndig dargestellt.");
					previewPanel.setViewportView(l);
				}
			}
			else
			{
				JLabel l = new JLabel(
						"Diese Funktion steht nur zur Verf\u00fcgung, wenn das Item im Testbaum eingef\u00fcgt ist.");
				previewPanel.setViewportView(l);
			}
		}
	}

	/**
	 * Only with a real scale number. The scale editor dialog works on the same AnswerScale object,
	 * which is then used to refresh the field and the pole labels.
	 */
	void answerScaleEditButton_actionPerformed()
	{
		if (answerscaleNo != null && answerscaleNo != 0)
		{
			String itemContext = itemQuestionField.getText();
			AnswerScale ans = getAnswerScale();
			AnswerScaleEditor answerScaleEditor = new AnswerScaleEditor(getRootFrame(), itemContext);
			answerScaleEditor.setEntity(ans);
			EditorDialog editorDialog = new EditorDialog(getRootFrame(), answerScaleEditor, "Antwortskala editieren",
					15);
			editorDialog.show();
			SwingUtil.updateAnswerScaleField(answerScaleField, ans, getPersisterFactory(), answerScaleEditButton);
			refreshPoleAnswerPeekInfo(ans);
		}
	}

	void answerScaleField_mouseClicked()
	{
		if (answerscaleNo == null || answerscaleNo == 0)
		{
			answerScaleSelectButton_actionPerformed();
		}
		else
			answerScaleEditButton_actionPerformed();
	}

	void answerButton_actionPerformed(ActionEvent e)
	{
		insertGlobalAnswerRefIntoTextComponent(itemQuestionField);
	}

	/**
	 * The three handlers keep at least one input checkbox set: unchecking the last one re-checks
	 * the other, and choosing direct input with none set checks the scale value.
	 */
	void inputScaleValueCheck_actionPerformed(ActionEvent e)
	{
		if (!inputScaleValueCheck.isSelected() && !inputScaleTextCheck.isSelected())
			inputScaleTextCheck.setSelected(true);
	}

	void inputScaleTextCheck_actionPerformed(ActionEvent e)
	{
		if (!inputScaleValueCheck.isSelected() && !inputScaleTextCheck.isSelected())
			inputScaleValueCheck.setSelected(true);

	}

	void directInputRadioButton_actionPerformed(ActionEvent e)
	{
		if (!inputScaleValueCheck.isSelected() && !inputScaleTextCheck.isSelected())
			inputScaleValueCheck.setSelected(true);
	}

	/**
	 * Checks run in order name, answer scale, item number, and only the first failure shows a
	 * message. A null scale number passes; only 0 fails.
	 */
	@Override
	public boolean isInputValid()
	{
		boolean r = true;
		if (itemNameField.getText().trim().equals(""))
		{
			r = false;
			JOptionPane.showMessageDialog(this, "Bitte geben Sie einen Item-Namen an!", "Item-Name fehlt",
					JOptionPane.ERROR_MESSAGE);
		}
		else if (answerscaleNo != null && answerscaleNo == 0)
		{
			r = false;
			JOptionPane.showMessageDialog(this, "Bitte w\u00e4hlen Sie eine Antwortskala!", "Antwort-Skala fehlt",
					JOptionPane.ERROR_MESSAGE);
		}
		else if (!checkItemNoEdit())
		{
			r = false;
			JOptionPane.showMessageDialog(this, "Bitte korrigieren Sie die Item-Nr.!", "Fehlerhafte Item-Nr.",
					JOptionPane.ERROR_MESSAGE);
		}
		return r;
	}

	void answerRelativeButton_actionPerformed(ActionEvent e)
	{
		// Inserts a fixed placeholder referring to the previous answer with offset 1.
		SwingUtil.insertTextAtCaretPosition(itemQuestionField, "{zur\u00fcckliegende Antwort:1}");
	}

	public void answerLocalButton_actionPerformed(ActionEvent e)
	{
		SwingUtil.insertTextAtCaretPosition(itemQuestionField, "{Antwort:Bezeichner}");
	}

	/**
	 * This method initializes poleInfoPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPoleInfoPanel()
	{
		// Built once; the constraints are stored in fields and start in normal order: min label,
		// min field, max label, max field, reverse checkbox at column 4.
		if (poleInfoPanel == null)
		{
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.weighty = 1.0;
			gridBagConstraints3.weightx = 1.0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraintsReversePoleCheckBox = new GridBagConstraints();
			gridBagConstraintsReversePoleCheckBox.insets = new Insets(3, 5, 3, 5);
			gridBagConstraintsReversePoleCheckBox.gridx = 4;
			gridBagConstraintsMaxPoleLabel = new GridBagConstraints();
			gridBagConstraintsMaxPoleLabel.insets = new Insets(3, 5, 3, 5);
			gridBagConstraintsMaxPoleLabel.gridx = 2;
			gridBagConstraintsMaxPoleField = new GridBagConstraints();
			gridBagConstraintsMaxPoleField.fill = GridBagConstraints.BOTH;
			gridBagConstraintsMaxPoleField.insets = new Insets(3, 5, 3, 5);
			gridBagConstraintsMaxPoleField.gridx = 3;
			gridBagConstraintsMaxPoleField.weighty = 0.3;
			gridBagConstraintsMaxPoleField.weightx = 1.0D;
			gridBagConstraintsMinPoleField = new GridBagConstraints();
			gridBagConstraintsMinPoleField.fill = GridBagConstraints.BOTH;
			gridBagConstraintsMinPoleField.gridy = 0;
			gridBagConstraintsMinPoleField.weightx = 1.0;
			gridBagConstraintsMinPoleField.insets = new Insets(3, 5, 3, 5);
			gridBagConstraintsMinPoleField.weighty = 0.3;
			gridBagConstraintsMinPoleField.gridx = 1;
			gridBagConstraintsMinPoleLabel = new GridBagConstraints();
			gridBagConstraintsMinPoleLabel.gridx = 0;
			gridBagConstraintsMinPoleLabel.insets = new Insets(3, 5, 3, 5);
			gridBagConstraintsMinPoleLabel.gridy = 0;
			minPoleDescriptionLabel = new JLabel();
			minPoleDescriptionLabel.setText("Min-Pol:");
			maxPoleDescriptionLabel = new JLabel();
			maxPoleDescriptionLabel.setText("Max-Pol:");
			poleInfoPanel = new JPanel();
			poleInfoPanel.setLayout(new GridBagLayout());
			poleInfoPanel.add(minPoleDescriptionLabel, gridBagConstraintsMinPoleLabel);
			poleInfoPanel.add(getMinScrollPane(), gridBagConstraintsMinPoleField);
			poleInfoPanel.add(maxPoleDescriptionLabel, gridBagConstraintsMaxPoleLabel);
			poleInfoPanel.add(getMaxScrollPane(), gridBagConstraintsMaxPoleField);
			poleInfoPanel.add(getReversePoleCheckBox(), gridBagConstraintsReversePoleCheckBox);
		}
		return poleInfoPanel;
	}

	/**
	 * This method initializes minPoleDescriptionTextField
	 * 
	 * @return javax.swing.text.JTextComponent
	 */
	private JTextComponent getMinPoleDescriptionTextField()
	{
		if (minPoleDescriptionTextField == null)
		{
			// A plain JTextPane, unlike the question and additional info fields, which use an
			// HTMLDocument; updateView and updateEntity treat these as plain text.
			minPoleDescriptionTextField = new JTextPane();
		}
		return minPoleDescriptionTextField;
	}

	/**
	 * This method initializes maxPoleDescriptionTextField
	 * 
	 * @return javax.swing.text.JTextComponent
	 */
	private JTextComponent getMaxPoleDescriptionTextField()
	{
		if (maxPoleDescriptionTextField == null)
		{
			maxPoleDescriptionTextField = new JTextPane();
		}
		return maxPoleDescriptionTextField;
	}

	/**
	 * This method initializes reversePoleCheckBox
	 * 
	 * @return util.JCheckBoxX
	 */
	private JCheckBoxX getReversePoleCheckBox()
	{
		if (reversePoleCheckBox == null)
		{
			reversePoleCheckBox = new JCheckBoxX();
			reversePoleCheckBox.setText("Umgekehrte Pol-Darstellung");
			reversePoleCheckBox.setOpaque(false);
			// Clicking the checkbox rearranges the pole widgets at once; the value is saved only
			// through updateEntity.
			reversePoleCheckBox.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					refreshPoleReverseDisplayOrder();
				}
			});
		}
		return reversePoleCheckBox;
	}

	/**
	 * GridBagLayout copies constraints when a component is added, so changing gridx alone would
	 * not move widgets; they are removed and re-added. Reversed gives max label 0, max field 1,
	 * min label 2, min field 3, while the checkbox keeps column 4.
	 */
	protected void refreshPoleReverseDisplayOrder()
	{
		boolean reversed = getReversePoleCheckBox().isSelected();
		JPanel pip = getPoleInfoPanel();
		// alle Elemente entfernen:
		pip.remove(minPoleDescriptionLabel);
		pip.remove(getMinScrollPane());
		pip.remove(maxPoleDescriptionLabel);
		pip.remove(getMaxScrollPane());
		pip.remove(getReversePoleCheckBox());

		if (!reversed)
		{
			gridBagConstraintsMinPoleLabel.gridx = 0;
			gridBagConstraintsMinPoleField.gridx = 1;
			gridBagConstraintsMaxPoleLabel.gridx = 2;
			gridBagConstraintsMaxPoleField.gridx = 3;
		}
		else
		{
			gridBagConstraintsMaxPoleLabel.gridx = 0;
			gridBagConstraintsMaxPoleField.gridx = 1;
			gridBagConstraintsMinPoleLabel.gridx = 2;
			gridBagConstraintsMinPoleField.gridx = 3;
		}
		// alle Elemente in der gewuenschten Reihenfolge neu adden:
		pip.add(minPoleDescriptionLabel, gridBagConstraintsMinPoleLabel);
		pip.add(getMinScrollPane(), gridBagConstraintsMinPoleField);
		pip.add(maxPoleDescriptionLabel, gridBagConstraintsMaxPoleLabel);
		pip.add(getMaxScrollPane(), gridBagConstraintsMaxPoleField);
		pip.add(getReversePoleCheckBox(), gridBagConstraintsReversePoleCheckBox);
		pip.validate();
	}

	private JScrollPane getMaxScrollPane()
	{
		if (maxScrollPane == null)
		{
			maxScrollPane = new JScrollPane();
			maxScrollPane.setViewportView(getMaxPoleDescriptionTextField());
		}
		return maxScrollPane;
	}

	private JScrollPane getMinScrollPane()
	{
		if (minScrollPane == null)
		{
			minScrollPane = new JScrollPane();
			minScrollPane.setViewportView(getMinPoleDescriptionTextField());
		}
		return minScrollPane;
	}

	/**
	 * This method initializes formatAdditionalInfoPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getFormatAdditionalInfoPanel()
	{
		// Built once; its controls act on additionalCommentField, and the trailing button sets the
		// text to a file reference.
		if (formatAdditionalInfoPanel == null)
		{
			jLabel11 = new JLabel();
			jLabel11.setMaximumSize(new java.awt.Dimension(200, 0));
			jLabel11.setPreferredSize(new java.awt.Dimension(20, 0));
			jLabel11.setToolTipText("");
			jLabel11.setText("");
			jLabel11.setMinimumSize(new java.awt.Dimension(20, 0));
			FlowLayout flowLayout21 = new FlowLayout();
			flowLayout21.setHgap(5);
			flowLayout21.setAlignment(FlowLayout.RIGHT);
			flowLayout21.setVgap(3);
			formatAdditionalInfoPanel = new JPanel();
			formatAdditionalInfoPanel.setLayout(flowLayout21);
			formatAdditionalInfoPanel.add(getBoldButton2(), null);
			formatAdditionalInfoPanel.add(getItalicButton2(), null);
			formatAdditionalInfoPanel.add(getUnderlineButton2(), null);
			formatAdditionalInfoPanel.add(getJButtonBig2(), null);
			formatAdditionalInfoPanel.add(getJButtonNormalSize2(), null);
			formatAdditionalInfoPanel.add(getJButtonSmall2(), null);
			formatAdditionalInfoPanel.add(jLabel11, null);
			formatAdditionalInfoPanel.add(getAdditionalCommentFromFileButton(), null);
		}
		return formatAdditionalInfoPanel;
	}

	/**
	 * This method initializes boldButton2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBoldButton2()
	{
		if (boldButton2 == null)
		{
			boldButton2 = new JButton();
			boldButton2.setEnabled(true);
			boldButton2.setText("<html><b>F</b></html>");
			boldButton2.setMnemonic('\0');
			boldButton2.setMargin(new java.awt.Insets(2, 4, 2, 4));
			boldButton2.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					boldButton_actionPerformed(additionalCommentField, e);
				}
			});
		}
		return boldButton2;
	}

	/**
	 * This method initializes italicButton2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getItalicButton2()
	{
		if (italicButton2 == null)
		{
			italicButton2 = new JButton();
			italicButton2.setEnabled(true);
			italicButton2.setText("<html><em>K</em></html>");
			italicButton2.setMnemonic('\0');
			italicButton2.setMargin(new java.awt.Insets(2, 4, 2, 4));
			italicButton2.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					italicButton_actionPerformed(additionalCommentField, e);
				}
			});
		}
		return italicButton2;
	}

	/**
	 * This method initializes underlineButton2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getUnderlineButton2()
	{
		if (underlineButton2 == null)
		{
			underlineButton2 = new JButton();
			underlineButton2.setEnabled(true);
			underlineButton2.setText("<html><u>U</u></html>");
			underlineButton2.setMnemonic('\0');
			underlineButton2.setMargin(new java.awt.Insets(2, 4, 2, 4));
			underlineButton2.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					underlineButton_actionPerformed(additionalCommentField, e);
				}
			});
		}
		return underlineButton2;
	}

	/**
	 * This method initializes jButtonBig
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonBig()
	{
		// The size buttons in the question toolbar act on itemQuestionField; the ones with suffix
		// 2 act on additionalCommentField.
		if (jButtonBig == null)
		{
			jButtonBig = new JButton();
			jButtonBig.setEnabled(true);
			jButtonBig.setText("<html>GROSS</html>");
			jButtonBig.setMnemonic('\0');
			jButtonBig.setMargin(new java.awt.Insets(2, 2, 2, 2));
			jButtonBig.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					bigButton_actionPerformed(itemQuestionField, e);
				}
			});
		}
		return jButtonBig;
	}

	/**
	 * This method initializes jButtonSmall
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonSmall()
	{
		if (jButtonSmall == null)
		{
			jButtonSmall = new JButton();
			jButtonSmall.setEnabled(true);
			jButtonSmall.setText("<html>klein</html>");
			jButtonSmall.setMargin(new java.awt.Insets(2, 2, 2, 2));
			jButtonSmall.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					smallButton_actionPerformed(itemQuestionField, e);
				}
			});
		}
		return jButtonSmall;
	}

	/**
	 * This method initializes jButtonBig2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonBig2()
	{
		if (jButtonBig2 == null)
		{
			jButtonBig2 = new JButton();
			jButtonBig2.setEnabled(true);
			jButtonBig2.setText("<html>GROSS</html>");
			jButtonBig2.setMnemonic('\0');
			jButtonBig2.setMargin(new java.awt.Insets(2, 2, 2, 2));
			jButtonBig2.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					bigButton_actionPerformed(additionalCommentField, e);
				}
			});
		}
		return jButtonBig2;
	}

	/**
	 * This method initializes jButtonSmall2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonSmall2()
	{
		if (jButtonSmall2 == null)
		{
			jButtonSmall2 = new JButton();
			jButtonSmall2.setEnabled(true);
			jButtonSmall2.setText("<html>klein</html>");
			jButtonSmall2.setMnemonic('\0');
			jButtonSmall2.setMargin(new java.awt.Insets(2, 2, 2, 2));
			jButtonSmall2.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					smallButton_actionPerformed(additionalCommentField, e);
				}
			});
		}
		return jButtonSmall2;
	}

	/**
	 * This method initializes jButtonNormalSize
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonNormalSize()
	{
		if (jButtonNormalSize == null)
		{
			jButtonNormalSize = new JButton();
			jButtonNormalSize.setEnabled(true);
			jButtonNormalSize.setText("<html>Normal</html>");
			jButtonNormalSize.setMnemonic('\0');
			jButtonNormalSize.setMargin(new java.awt.Insets(2, 2, 2, 2));
			jButtonNormalSize.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					normalSizeButton_actionPerformed(itemQuestionField, e);
				}
			});
		}
		return jButtonNormalSize;
	}

	/**
	 * This method initializes jButtonNormalSize2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonNormalSize2()
	{
		if (jButtonNormalSize2 == null)
		{
			jButtonNormalSize2 = new JButton();
			jButtonNormalSize2.setEnabled(true);
			jButtonNormalSize2.setText("<html>Normal</html>");
			jButtonNormalSize2.setMnemonic('\0');
			jButtonNormalSize2.setMargin(new java.awt.Insets(2, 2, 2, 2));
			jButtonNormalSize2.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					normalSizeButton_actionPerformed(additionalCommentField, e);
				}
			});
		}
		return jButtonNormalSize2;
	}

	/**
	 * This method initializes additionalCommentFromFileButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAdditionalCommentFromFileButton()
	{
		if (additionalCommentFromFileButton == null)
		{
			additionalCommentFromFileButton = new JButton();
			additionalCommentFromFileButton.setText("Datei w\u00e4hlen...");
			additionalCommentFromFileButton.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					additionalCommentFileButtonPressed();
				}
			});
		}
		return additionalCommentFromFileButton;
	}

	/**
	 * Preselects the file named in the current reference, using the first match by name in the
	 * root frame's test. Confirming a file replaces the text with its reference; confirming no
	 * file clears the text only if it held a reference; cancel changes nothing.
	 */
	private void additionalCommentFileButtonPressed()
	{
		FileDocumentBrowsePanel fdbp = new FileDocumentBrowsePanel(getRootFrame());
		String fileName = FileUtil.getFileDocumentName(SwingUtil.getRawText(additionalCommentField));
		if (fileName != null)
		{
			List<FileDocument> fileDocs = getPersisterFactory().getFileDocumentPersister().retrieveByName(
					getRootFrame().getTest(), fileName);
			if (!fileDocs.isEmpty())
				fdbp.setSelectedItem(fileDocs.get(0));
		}
		SelectionDialog fileSelector = new SelectionDialog(getRootFrame(), fdbp, "Datei f\u00fcr Zusatzinfo w\u00e4hlen");
		FileDocument fileDocument = (FileDocument) fileSelector.getSelectedEntity();
		if (!fileSelector.isCanceled())
		{
			if (fileDocument != null)
			{
				SwingUtil.setStyledText(
						additionalCommentField,
						FileUtil.asFileDocumentReference(fileDocument.dbFileName));
			}
			else
			{
				String fileReference = SwingUtil.getRawText(additionalCommentField);
				if (FileUtil.isReference2FileDocument(fileReference))
				{
					SwingUtil.setStyledText(additionalCommentField, "");
				}
			}
			refreshAdditionalCommentFieldVisibility();
		}

	}

	/**
	 * A file reference makes the field read-only and disabled, so the reference itself cannot be
	 * edited by typing; it changes only through the file dialog.
	 */
	private void refreshAdditionalCommentFieldVisibility()
	{
		String fileName = SwingUtil.getRawText(additionalCommentField);
		if (FileUtil.isReference2FileDocument(fileName))
		{
			additionalCommentField.setEditable(false);
			additionalCommentField.setEnabled(false);
		}
		else
		{
			additionalCommentField.setEditable(true);
			additionalCommentField.setEnabled(true);
		}
	}

	/**
	 * This method initializes copyAnswerFromOtherTestCheckBox
	 * 
	 * @return util.JCheckBoxX
	 */
	private JCheckBoxX getCopyAnswerFromOtherTestCheckBox()
	{
		if (copyAnswerFromOtherTestCheckBox == null)
		{
			copyAnswerFromOtherTestCheckBox = new JCheckBoxX();
			copyAnswerFromOtherTestCheckBox
					.setText("\u00dcbernahme von Antworten aus anderem Test zu gleichem Item:");
			copyAnswerFromOtherTestCheckBox.setOpaque(false);
			// An item listener reacts to both user clicks and values set in code, so the dependent
			// controls follow any change.
			copyAnswerFromOtherTestCheckBox.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					refreshCopyAnswerStates();
				}
			});
		}
		return copyAnswerFromOtherTestCheckBox;
	}

	/**
	 * This method initializes otherTestTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getOtherTestTextField()
	{
		if (otherTestTextField == null)
		{
			otherTestTextField = new JTextField();
		}
		return otherTestTextField;
	}

	/**
	 * This method initializes suppressItemIfAnswersCopiedCheckBox
	 * 
	 * @return util.JCheckBoxX
	 */
	private JCheckBoxX getSuppressItemIfAnswersCopiedCheckBox()
	{
		if (suppressItemIfAnswersCopiedCheckBox == null)
		{
			suppressItemIfAnswersCopiedCheckBox = new JCheckBoxX();
			suppressItemIfAnswersCopiedCheckBox
					.setText("Itemanzeige unterdr\u00fccken, wenn Antworten \u00fcbernommen worden sind");
			suppressItemIfAnswersCopiedCheckBox.setOpaque(false);
		}
		return suppressItemIfAnswersCopiedCheckBox;
	}

	/**
	 * ausgewaehlte Zustaende (enabled) in Panel-Objekten herstellen.
	 */
	private void refreshCopyAnswerStates()
	{
		// Reads the field directly, so the checkbox must already exist; jbInit creates it through
		// its getter before updateView can run.
		boolean sel = copyAnswerFromOtherTestCheckBox.isSelected();
		getOtherTestTextField().setEnabled(sel);
		getChooseTest4SustainedAnswerButton().setEnabled(sel);
		getSuppressItemIfAnswersCopiedCheckBox().setEnabled(sel);
	}

	/**
	 * This method initializes chooseTest4SustainedAnswerButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getChooseTest4SustainedAnswerButton()
	{
		if (chooseTest4SustainedAnswerButton == null)
		{
			chooseTest4SustainedAnswerButton = new JButton();
			chooseTest4SustainedAnswerButton.setText("Test w\u00e4hlen ...");
			chooseTest4SustainedAnswerButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					chooseTest4SustainedAnswer();
				}
			});
		}
		return chooseTest4SustainedAnswerButton;
	}

	/**
	 * A chosen test's name goes into the text field; with no test returned, the field stays as it
	 * was.
	 */
	protected void chooseTest4SustainedAnswer()
	{
		TestSelectionDialog tsd = new TestSelectionDialog(SwingUtilities.getWindowAncestor(this),
				getPersisterFactory(), true, "Test f\u00fcr die \u00dcbernahme von Item-Antworten w\u00e4hlen", getRootFrame()
						.getHelpBroker());
		Test t = tsd.getTest();
		if (t != null)
		{
			getOtherTestTextField().setText(t.dbTestName);
			refreshSustainInfos();
		}
	}

	private void refreshSustainInfos()
	{
		sustainInfoLabel.setText("");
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
			subtestValueButton.setText("{Subtest(x)}");
			subtestValueButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
			subtestValueButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					subtestValueButton_actionPerformed(e);
				}
			});
		}
		return subtestValueButton;
	}

	/**
	 * Inserts one line per chosen subtest at the caret, e.g. subtest 2 named "Mood" gives "Subtest
	 * 2 (Mood): {Subtest(2)}" followed by a line break; a null result inserts nothing.
	 */
	protected void subtestValueButton_actionPerformed(java.awt.event.ActionEvent e)
	{
		Subtest[] subtests = selectSubtestsDialog(null, getRootFrame());
		if (subtests != null)
		{
			// Subtest-Verweise in die Item-Frage einfuegen:
			for (Subtest s : subtests)
			{
				SwingUtil.insertTextAtCaretPosition(itemQuestionField, "Subtest " + s.dbSubtestNo + " ("
						+ s.dbSubtestName + "): {Subtest(" + s.dbSubtestNo + ")}\n");
			}
		}
	}

	/**
	 * This method initializes showScaleTextCheckBox
	 * 
	 * @return util.JCheckBoxX
	 */
	private JCheckBoxX getShowScaleTextCheckBox()
	{
		if (showScaleTextCheckBox == null)
		{
			showScaleTextCheckBox = new JCheckBoxX();
			showScaleTextCheckBox.setText("Antwortskalentext anzeigen");
		}
		return showScaleTextCheckBox;
	}

	/**
	 * This method initializes showScaleIconCheckBox
	 * 
	 * @return util.JCheckBoxX
	 */
	private JCheckBoxX getShowScaleIconCheckBox()
	{
		if (showScaleIconCheckBox == null)
		{
			showScaleIconCheckBox = new JCheckBoxX();
			showScaleIconCheckBox.setText("Bilder zu Skalenpunkten anzeigen (falls vorhanden)");
		}
		return showScaleIconCheckBox;
	}

}

/*
 * Swing panel that shows and edits the settings of one tree-jump node. The constructor builds the
 * layout in jbInit, puts the four reachability radio buttons into one ButtonGroup, then calls
 * updateView to copy the node's fields into the widgets. updateEntity copies the widget states
 * back onto the node and then calls refreshTreeNodeEntity. Most widgets are created lazily by
 * getters, so layout, view and entity code all work on the same instances. A display condition of
 * up to two item-number/value pairs is stored on the node, and an item number of 0 means the pair
 * is unset.
 */
package screen.parts.editpanels;

import entity.Item;
import entity.TreeNode;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import screen.frames.RootFrame;

import testtree.TreeJumpNode;

import util.SwingUtil;

/**
 * Edit panel for a TreeJumpNode; updateView and updateEntity are the two directions of the
 * node-to-widget mapping.
 */
public class TreeJumpEditPanel extends NodeEditPanel {

	JPanel jPanel1 = new JPanel();
	JLabel jLabel2 = new JLabel();
	JPanel mainPanel = new JPanel();
	JCheckBox directJumpPossibleCheckBox = new JCheckBox();
	JCheckBox redisplayAlreadyAnsweredQuestionsCheckBox = new JCheckBox();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel4 = new JPanel();
	JTextField keywordField = new JTextField();
	JPanel jPanel2 = new JPanel();
	JLabel keywordLabel = new JLabel();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	GridLayout gridLayout = new GridLayout(3, 1);
	JPanel jPanel5 = new JPanel();
	/**
	 * Created by getForwardJumpPossible during jbInit; updateView reads this field directly, so it
	 * must not run before jbInit has created it.
	 */
	private JCheckBox forwardJumpEnabledCheckBox = null;
	/**
	 * Also read directly in updateView and updateEntity, so it too depends on jbInit having called
	 * its getter first.
	 */
	private JCheckBox forceAnswerIfPreliminaryEndOfTextCheckBox = null;
	private JCheckBox displayOnlyWhenItemAnswerFitsCheckBox = null;
	private JPanel itemForDisplayConditionPanel = null;
	private JLabel itemNoLabel = null;
	private JTextField itemNoTextField = null;
	private JLabel itemValueLabel = null;
	private JTextField itemValueTextField = null;
	private JLabel itemSentenceFinishLabel = null;
	private JButton itemChooseButton = null;
	private JCheckBox displaySuppressCheckBox = null;
	private JPanel itemForDisplayConditionPanel1 = null;
	private JLabel itemNoLabel2 = null;
	private JTextField itemNoTextField2 = null;
	private JButton itemChooseButton2 = null;
	private JLabel itemValueLabel2 = null;
	private JTextField itemValueTextField2 = null;
	private JLabel itemSentenceFinishLabel2 = null;
	private JLabel onlyReachableWhenLabel = null;
	private JPanel reachableConditionPanel = null;
	private JRadioButton reachableAlwaysRadioButton = null;
	private JRadioButton reachableWhenDirectJumpRadioButton = null;
	private JRadioButton reachableWhenDisplayedRadioButton = null;
	/**
	 * Created eagerly, unlike the lazy widgets; initBG adds the four radio buttons so that
	 * selecting one clears the others.
	 */
	private ButtonGroup reachableButtonGroup = new ButtonGroup();
	
	private JRadioButton reachableWhenDisplayedOrReachedByDirectJumpRadioButton = null;
	
	/**
	 * This is the default constructor
	 */
	public TreeJumpEditPanel() {
		// With a null node, updateView skips all copying and the widgets keep their initial
		// defaults.
		this(null, null);
	}

	public TreeJumpEditPanel(RootFrame rootFrame, TreeJumpNode currentTreeNode) {
		super (rootFrame, currentTreeNode);
		try {
			// Builds and places every widget; initBG and updateView below rely on the lazy getters
			// having already created them.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The getters return the instances that jbInit already placed in reachableConditionPanel,
		// so the group covers exactly the displayed buttons.
		initBG();
		updateView();
	}
	
	private void initBG() {
		reachableButtonGroup.add(getReachableAlwaysRadioButton());
		reachableButtonGroup.add(getReachableWhenDirectJumpRadioButton());
		reachableButtonGroup.add(getReachableWhenDisplayedRadioButton());
		reachableButtonGroup.add(getReachableWhenDisplayedOrReachedByDirectJumpRadioButton());
	}
	
	@Override
	protected void updateView() {
		// The cast assumes the panel was constructed with a TreeJumpNode; a null node leaves the
		// widgets untouched.
		TreeJumpNode node = (TreeJumpNode) getCurrentTreeNode();
		if (node != null) {
			keywordField.setText(node.getTreeNode().dbNodeName);
			directJumpPossibleCheckBox.setSelected(node.directJumpPossible);
			redisplayAlreadyAnsweredQuestionsCheckBox.setSelected(node.redisplayAlreadyAnsweredQuestions);
			forwardJumpEnabledCheckBox.setSelected(node.forwardJumpEnabled);
			forceAnswerIfPreliminaryEndOfTextCheckBox.setSelected(node.forceAnswerBeforePreliminaryEndOfTest);
			getDisplaySuppressCheckBox().setSelected(node.displaySuppress);
			// Both item numbers at 0 means no display condition, so the checkbox is cleared and
			// all four fields are emptied. The checkbox's item listener enables or disables both
			// condition panels whenever this call changes its state.
			if ((node.displayLimitingItemNo == 0) && (node.displayLimitingItemNo2 == 0)) {
				getDisplayOnlyWhenItemAnswerFitsCheckBox().setSelected(false);
				getItemNoTextField().setText("");
				getItemValueTextField().setText("");
				getItemNoTextField2().setText("");
				getItemValueTextField2().setText("");
			} else {
				getDisplayOnlyWhenItemAnswerFitsCheckBox().setSelected(true);
				// An unset item number shows as an empty field, but its value is still printed.
				// For example, with item number 0 and value 0.0 the value field shows "0.0". For
				// item number 12 with value 3.0, the fields show "12" and "3.0".
				getItemNoTextField().setText(node.displayLimitingItemNo == 0 ? "" : node.displayLimitingItemNo + "");
				getItemValueTextField().setText(node.displayLimitingItemValue + "");
				getItemNoTextField2().setText(node.displayLimitingItemNo2 == 0 ? "" : node.displayLimitingItemNo2 + "");
				getItemValueTextField2().setText(node.displayLimitingItemValue2 + "");
			}
		
			// The radio buttons are in the same order as these modes. A reachableMode that matches
			// no case leaves whatever radio selection was already there.
			switch (node.reachableMode) {
			case TreeJumpNode.REACHABLE_ALWAYS:
				getReachableAlwaysRadioButton().setSelected(true);
				break;
			case TreeJumpNode.REACHABLE_WHEN_DIRECT_JUMP:
				getReachableWhenDirectJumpRadioButton().setSelected(true);
				break;
			case TreeJumpNode.REACHABLE_WHEN_DISPLAYED:
				getReachableWhenDisplayedRadioButton().setSelected(true);
				break;
			case TreeJumpNode.REACHABLE_WHEN_DISPLAYED_OR_DIRECT_JUMP:
				getReachableWhenDisplayedOrReachedByDirectJumpRadioButton().setSelected(true);
				break;
			}
		}
	}
	
	@Override
	protected void updateEntity() {
		TreeJumpNode node = (TreeJumpNode) getCurrentTreeNode();
		if (node!= null) {
			// Base attributes are copied from the entity first, so that the widget values assigned
			// below override them.
			node.setAttributesFromTreeNodeEntity( (TreeNode) getEntity() );
			// Written to name, while updateView reads the keyword from the tree node's dbNodeName.
			node.name = keywordField.getText();
			node.directJumpPossible= directJumpPossibleCheckBox.isSelected();
			node.redisplayAlreadyAnsweredQuestions = redisplayAlreadyAnsweredQuestionsCheckBox.isSelected();
			node.forwardJumpEnabled = forwardJumpEnabledCheckBox.isSelected();
			node.forceAnswerBeforePreliminaryEndOfTest = forceAnswerIfPreliminaryEndOfTextCheckBox.isSelected();
			node.displaySuppress = getDisplaySuppressCheckBox().isSelected();
			if (getDisplayOnlyWhenItemAnswerFitsCheckBox().isSelected()) {
				// getItemNo returns 0 for empty or non-numeric text, so a blank field stores 0,
				// which updateView later treats as unset.
				node.displayLimitingItemNo = getItemNo(getItemNoTextField());
				try {
					// If the value text does not parse, the exception is swallowed and the node
					// keeps its previous value. For example, "abc" leaves displayLimitingItemValue
					// unchanged, while "2.5" stores 2.5.
					node.displayLimitingItemValue = Double.parseDouble(getItemValueTextField().getText());
				} catch (NumberFormatException e) {
					// do nothing
				}
				node.displayLimitingItemNo2 = getItemNo(getItemNoTextField2());
				try {
					node.displayLimitingItemValue2 = Double.parseDouble(getItemValueTextField2().getText());
				} catch (NumberFormatException e) {
					// do nothing
				}
			} else {
				// With the condition turned off, all four fields are zeroed, so the next
				// updateView shows the checkbox cleared and the fields empty.
				node.displayLimitingItemNo = 0;
				node.displayLimitingItemValue = 0d;
				node.displayLimitingItemNo2 = 0;
				node.displayLimitingItemValue2 = 0d;
			}

			// The first selected button decides the mode. If no button is selected, reachableMode
			// keeps its previous value.
			if (getReachableAlwaysRadioButton().isSelected()) {
				node.reachableMode = TreeJumpNode.REACHABLE_ALWAYS;
			} else if (getReachableWhenDirectJumpRadioButton().isSelected()) {
				node.reachableMode = TreeJumpNode.REACHABLE_WHEN_DIRECT_JUMP;
			} else if (getReachableWhenDisplayedRadioButton().isSelected()) {
				node.reachableMode = TreeJumpNode.REACHABLE_WHEN_DISPLAYED;
			} else if (getReachableWhenDisplayedOrReachedByDirectJumpRadioButton().isSelected()) {
				node.reachableMode = TreeJumpNode.REACHABLE_WHEN_DISPLAYED_OR_DIRECT_JUMP;
			}
			
			// Pushes the edited node state into its entity for the root frame's test, so a root
			// frame must be present by the time this runs.
			node.refreshTreeNodeEntity(getRootFrame().getTest());
		}

	}
	/**
	 * This method initializes this
	 */
	private void jbInit() throws Exception {
		// The mainPanel uses GridBag rows for the header, the keyword and spacer panels. The
		// control stack jPanel4 sits at column 1, row 5, and its children are stacked in column 0
		// by gridy from 0 to 10. Unused row numbers (such as 2) collapse, so only the relative
		// gridy order sets the vertical order. A left inset of 16 indents the dependent condition
		// panels and radio panel under their checkbox or label.
		GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
		gridBagConstraints61.gridx = 0;
		gridBagConstraints61.fill = GridBagConstraints.BOTH;
		gridBagConstraints61.weighty = 0.1D;
		gridBagConstraints61.ipadx = 0;
		gridBagConstraints61.ipady = 30;
		gridBagConstraints61.insets = new Insets(0,16,0,0);
		gridBagConstraints61.gridy = 10;
		GridBagConstraints gridBagConstraints81 = new GridBagConstraints();
		gridBagConstraints81.gridx = 0;
		gridBagConstraints81.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints81.gridy = 9;
		onlyReachableWhenLabel = new JLabel();
		onlyReachableWhenLabel.setText("Der Ordner wird vorgelegt:");
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.insets = new Insets(0,16,0,0);
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.weightx = 1.0D;
		gridBagConstraints7.gridy = 8;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.gridy = 5;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.ipadx = 0;
		gridBagConstraints5.insets = new Insets(0,16,0,0);
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.weightx = 1.0D;
		gridBagConstraints5.gridy = 7;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.ipadx = 0;
		gridBagConstraints4.ipady = 0;
		gridBagConstraints4.weightx = 1.0D;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.gridy = 6;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.ipadx = 0;
		gridBagConstraints3.ipady = 0;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx = 1.0D;
		gridBagConstraints3.gridy = 4;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.ipadx = 0;
		gridBagConstraints2.ipady = 0;
		gridBagConstraints2.weightx = 1.0D;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.gridy = 3;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.ipadx = 0;
		gridBagConstraints1.ipady = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.gridy = 1;
		GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
		gridBagConstraints0.gridx = 0;
		gridBagConstraints0.ipadx = 0;
		gridBagConstraints0.ipady = 0;
		gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints0.weightx = 1.0D;
		gridBagConstraints0.gridy = 0;
		// Changes the row count of the GridLayout field from 3 to 6.
		gridLayout.setRows(6);
		mainPanel.setPreferredSize(new Dimension(400, 235));
		// Spacer jPanel1 spans both columns at row 0; the small weighty lets it take only a little
		// of the extra height.
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints(0, 0, 2, 1, 0.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints9.weighty = 0.01D;
		this.setSize(new Dimension(740, 553));
		// jPanel5 sits below the controls at column 1, row 6 and absorbs leftover space, which
		// keeps the controls packed toward the top.
		GridBagConstraints gridBagConstraints51 = new GridBagConstraints(1, 6, 1, 1, 0.1D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		gridBagConstraints51.weighty = 0.1D;
		jPanel5.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// Header label position at column 1, row 3; it is added to mainPanel as the first
		// component in the add sequence below.
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints(1, 3, 1, 1, 0.1D, 0.6D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0);
		gridBagConstraints31.weighty = 0.1D;
		mainPanel.setLayout(gridBagLayout1);
		// The header text is HTML so that it wraps within the label; the icon is loaded from the
		// classpath next to the screen classes.
		jLabel2.setText("<html><b>Baumsprung-Funktionalit\u00e4t</b><br>Der Baumsprung-Knoten erm\u00f6glicht bei der Testdurchf\u00fchrung, dass der Benutzer gezielt einzelne Frage-Bereiche erstmals oder erneut anspringen kann. Bei der Testdurchf\u00fchrung wird eine Liste der m\u00f6glichen Spr\u00fcnge angezeigt, aus der der Benutzer w\u00e4hlen kann.<br>Alle Knoten, die diesem Baumsprung-Knoten untergeordnet sind, werden dann vorgelegt.</html>");
		jLabel2.setIcon(new ImageIcon(getClass().getResource("/screen/icons/TreeJumpNode-big.gif")));
		jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel2.setVerticalTextPosition(SwingConstants.TOP);
		directJumpPossibleCheckBox.setText("<html>Dieser Ordner kann bei der Testdurchf\u00fchrung vom Benutzer direkt angesprungen werden.</html>");
		redisplayAlreadyAnsweredQuestionsCheckBox.setText("<html>Bereits vorgelegte Fragen erneut beantworten.</html>");
		keywordField.setText("");
		keywordField.setColumns(25);
		keywordLabel.setText("Stichwort:");
		this.setLayout(borderLayout1);
		jPanel4.setLayout(new GridBagLayout());
		borderLayout1.setHgap(0);
		borderLayout1.setVgap(0);
		mainPanel.add(jLabel2, gridBagConstraints31);
		mainPanel.add(keywordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		mainPanel.add(keywordField, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		mainPanel.add(jPanel1, gridBagConstraints9);
		mainPanel.add(jPanel2, new GridBagConstraints(0, 2, 2, 1, 0.1D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		mainPanel.add(jPanel3, new GridBagConstraints(0, 4, 2, 1, 0.1D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		mainPanel.add(jPanel4, new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
		mainPanel.add(jPanel5, gridBagConstraints51);
		// The add order here does not matter for placement, since each constraint carries its own
		// gridy.
		jPanel4.add(directJumpPossibleCheckBox, gridBagConstraints0);
		jPanel4.add(getForwardJumpPossible(), gridBagConstraints1);
		jPanel4.add(redisplayAlreadyAnsweredQuestionsCheckBox, gridBagConstraints2);
		jPanel4.add(getForceAnswerIfPreliminaryEndOfTextCheckBox(), gridBagConstraints3);
		// Row 6 holds the checkbox, and rows 7 and 8 hold the two condition panels it enables and
		// disables. The display-suppress checkbox sits above them at row 5.
		jPanel4.add(getDisplayOnlyWhenItemAnswerFitsCheckBox(), gridBagConstraints4);
		jPanel4.add(getItemForDisplayConditionPanel(), gridBagConstraints5);
		jPanel4.add(getDisplaySuppressCheckBox(), gridBagConstraints);
		jPanel4.add(getItemForDisplayConditionPanel1(), gridBagConstraints7);
		// The reachability label at row 9 introduces the radio panel at row 10.
		jPanel4.add(onlyReachableWhenLabel, gridBagConstraints81);
		jPanel4.add(getReachableConditionPanel(), gridBagConstraints61);
		this.add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * This method initializes forwardJumpEnabledCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getForwardJumpPossible() {
		// Lazy getter: the first call creates and labels the box, and every later call returns
		// that same instance.
		if (forwardJumpEnabledCheckBox == null) {
			forwardJumpEnabledCheckBox = new JCheckBox();
			forwardJumpEnabledCheckBox.setText("Vorw\u00E4rtssprung zu diesem Ordner m\u00F6glich.");
		}
		return forwardJumpEnabledCheckBox;
	}

	/**
	 * This method initializes forceAnswerIfPreliminaryEndOfTextCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getForceAnswerIfPreliminaryEndOfTextCheckBox() {
		if (forceAnswerIfPreliminaryEndOfTextCheckBox == null) {
			forceAnswerIfPreliminaryEndOfTextCheckBox = new JCheckBox();
			forceAnswerIfPreliminaryEndOfTextCheckBox.setText("Ordner muss zwingend bearbeitet werden, auch bei vorzeitigem Test-Ende.");
		}
		return forceAnswerIfPreliminaryEndOfTextCheckBox;
	}

	/**
	 * This method initializes displayOnlyWhenItemAnswerFitsCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getDisplayOnlyWhenItemAnswerFitsCheckBox() {
		if (displayOnlyWhenItemAnswerFitsCheckBox == null) {
			displayOnlyWhenItemAnswerFitsCheckBox = new JCheckBox();
			displayOnlyWhenItemAnswerFitsCheckBox.setText("Knoten wird in der Knotenliste nur angezeigt, wenn");
			// One listener toggles both condition panels together, because the two item/value
			// pairs are edited as one condition.
			displayOnlyWhenItemAnswerFitsCheckBox.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					SwingUtil.setEnabled4ContainerComponents(getItemForDisplayConditionPanel(), getDisplayOnlyWhenItemAnswerFitsCheckBox().isSelected());
					SwingUtil.setEnabled4ContainerComponents(getItemForDisplayConditionPanel1(), getDisplayOnlyWhenItemAnswerFitsCheckBox().isSelected());
				}
			});
		}
		return displayOnlyWhenItemAnswerFitsCheckBox;
	}

	/**
	 * This method initializes itemForDisplayConditionPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getItemForDisplayConditionPanel() {
		// The components are added in reading order so that the row reads as a sentence: label,
		// item number, choose button, value label, value, closing label. The closing text links to
		// the second panel below.
		if (itemForDisplayConditionPanel == null) {
			FlowLayout flowLayout3 = new FlowLayout();
			flowLayout3.setAlignment(FlowLayout.LEFT);
			flowLayout3.setVgap(3);
			itemSentenceFinishLabel = new JLabel();
			itemSentenceFinishLabel.setText("gew\u00E4hlt wurde, ODER");
			itemValueLabel = new JLabel();
			itemValueLabel.setText("der Skalenwert");
			itemNoLabel = new JLabel();
			itemNoLabel.setText("bei der Antwort zu Item Nr.");
			itemForDisplayConditionPanel = new JPanel();
			itemForDisplayConditionPanel.setLayout(flowLayout3);
			itemForDisplayConditionPanel.add(itemNoLabel, null);
			itemForDisplayConditionPanel.add(getItemNoTextField(), null);
			itemForDisplayConditionPanel.add(getItemChooseButton(), null);
			itemForDisplayConditionPanel.add(itemValueLabel, null);
			itemForDisplayConditionPanel.add(getItemValueTextField(), null);
			itemForDisplayConditionPanel.add(itemSentenceFinishLabel, null);
		}
		return itemForDisplayConditionPanel;
	}

	/**
	 * This method initializes itemNoTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getItemNoTextField() {
		if (itemNoTextField == null) {
			itemNoTextField = new JTextField();
			itemNoTextField.setColumns(7);
		}
		return itemNoTextField;
	}

	/**
	 * This method initializes itemValueTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getItemValueTextField() {
		if (itemValueTextField == null) {
			itemValueTextField = new JTextField();
			itemValueTextField.setColumns(7);
		}
		return itemValueTextField;
	}

	/**
	 * This method initializes itemChooseButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getItemChooseButton() {
		if (itemChooseButton == null) {
			itemChooseButton = new JButton();
			itemChooseButton.setText("W\u00E4hlen ...");
			// This button writes its choice into the first item-number field; the second panel's
			// button targets the second field.
			itemChooseButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					itemChoose_actionPerformed(getItemNoTextField());
				}
			});
		}
		return itemChooseButton;
	}

	/**
	 * Shared by both choose buttons, each passing its own field. The current text is parsed to an
	 * item number, giving 0 when blank. That item is looked up for the root frame's test and
	 * passed to selectAnItemDialog as the starting selection. The returned item's dbItemNo is then
	 * written back into the same field.
	 */
	protected void itemChoose_actionPerformed(JTextField textField) {
		long itemNo = getItemNo(textField);
		Item selectedItem = getPersisterFactory().getItem(getRootFrame().getTest(), itemNo);
		selectedItem = selectAnItemDialog(selectedItem);
		textField.setText(selectedItem.dbItemNo + "");
	}

	/**
	 * Turns field text into an item number, defaulting to 0. For example, "42" gives 42, while "",
	 * "4a" or " 42" (Long.parseLong does not trim spaces) all give 0.
	 */
	private long getItemNo(JTextField textField) {
		long itemNo = 0;
		try {
			itemNo = Long.parseLong(textField.getText());
		} catch (NumberFormatException e) {
			// ignore strange or missing value
		}
		return itemNo;
	}

	/**
	 * This method initializes displaySuppressCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getDisplaySuppressCheckBox() {
		if (displaySuppressCheckBox == null) {
			displaySuppressCheckBox = new JCheckBox();
			displaySuppressCheckBox.setText("Knoten in Knotenliste nicht anzeigen");
		}
		return displaySuppressCheckBox;
	}

	/**
	 * This method initializes itemForDisplayConditionPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getItemForDisplayConditionPanel1() {
		// Mirrors the first condition panel but uses the second set of fields. Its closing label
		// ends the sentence that the first panel's closing label continues.
		if (itemForDisplayConditionPanel1 == null) {
			itemSentenceFinishLabel2 = new JLabel();
			itemSentenceFinishLabel2.setText("gew\u00E4hlt wurde.");
			itemValueLabel2 = new JLabel();
			itemValueLabel2.setText("der Skalenwert");
			itemNoLabel2 = new JLabel();
			itemNoLabel2.setText("bei der Antwort zu Item Nr.");
			FlowLayout flowLayout4 = new FlowLayout();
			flowLayout4.setAlignment(FlowLayout.LEFT);
			flowLayout4.setVgap(3);
			itemForDisplayConditionPanel1 = new JPanel();
			itemForDisplayConditionPanel1.setLayout(flowLayout4);
			itemForDisplayConditionPanel1.add(itemNoLabel2, null);
			itemForDisplayConditionPanel1.add(getItemNoTextField2(), null);
			itemForDisplayConditionPanel1.add(getItemChooseButton2(), null);
			itemForDisplayConditionPanel1.add(itemValueLabel2, null);
			itemForDisplayConditionPanel1.add(getItemValueTextField2(), null);
			itemForDisplayConditionPanel1.add(itemSentenceFinishLabel2, null);
		}
		return itemForDisplayConditionPanel1;
	}

	/**
	 * This method initializes itemNoTextField2	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getItemNoTextField2() {
		if (itemNoTextField2 == null) {
			itemNoTextField2 = new JTextField();
			itemNoTextField2.setColumns(7);
		}
		return itemNoTextField2;
	}

	/**
	 * This method initializes itemChooseButton2	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getItemChooseButton2() {
		// Writes the chosen item number into the second item-number field.
		if (itemChooseButton2 == null) {
			itemChooseButton2 = new JButton();
			itemChooseButton2.setText("W\u00E4hlen ...");
			itemChooseButton2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					itemChoose_actionPerformed(getItemNoTextField2());
				}
			});
		}
		return itemChooseButton2;
	}

	/**
	 * This method initializes itemValueTextField2	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getItemValueTextField2() {
		if (itemValueTextField2 == null) {
			itemValueTextField2 = new JTextField();
			itemValueTextField2.setColumns(7);
		}
		return itemValueTextField2;
	}

	/**
	 * This method initializes reachableConditionPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getReachableConditionPanel() {
		// Adds the radio buttons in the same order as the mode cases in updateView and
		// updateEntity. The zero vertical gap keeps the row compact.
		if (reachableConditionPanel == null) {
			FlowLayout flowLayout5 = new FlowLayout();
			flowLayout5.setAlignment(FlowLayout.LEFT);
			flowLayout5.setVgap(0);
			reachableConditionPanel = new JPanel();
			reachableConditionPanel.setLayout(flowLayout5);
			reachableConditionPanel.add(getReachableAlwaysRadioButton(), null);
			reachableConditionPanel.add(getReachableWhenDirectJumpRadioButton(), null);
			reachableConditionPanel.add(getReachableWhenDisplayedRadioButton(), null);
			reachableConditionPanel.add(getReachableWhenDisplayedOrReachedByDirectJumpRadioButton(), null);
		}
		return reachableConditionPanel;
	}

	/**
	 * This method initializes reachableAlwaysRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getReachableAlwaysRadioButton() {
		// Maps to TreeJumpNode.REACHABLE_ALWAYS in updateView and updateEntity.
		if (reachableAlwaysRadioButton == null) {
			reachableAlwaysRadioButton = new JRadioButton();
			reachableAlwaysRadioButton.setText("immer.");
		}
		return reachableAlwaysRadioButton;
	}

	/**
	 * This method initializes reachableWhenDirectJumpRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getReachableWhenDirectJumpRadioButton() {
		// Maps to TreeJumpNode.REACHABLE_WHEN_DIRECT_JUMP.
		if (reachableWhenDirectJumpRadioButton == null) {
			reachableWhenDirectJumpRadioButton = new JRadioButton();
			reachableWhenDirectJumpRadioButton.setText("wenn \u00FCber Direktsprung erreicht.");
		}
		return reachableWhenDirectJumpRadioButton;
	}

	/**
	 * This method initializes reachableWhenDisplayedRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getReachableWhenDisplayedRadioButton() {
		// Maps to TreeJumpNode.REACHABLE_WHEN_DISPLAYED.
		if (reachableWhenDisplayedRadioButton == null) {
			reachableWhenDisplayedRadioButton = new JRadioButton();
			reachableWhenDisplayedRadioButton.setText("wenn in Knotenliste angezeigt.");
		}
		return reachableWhenDisplayedRadioButton;
	}

	/**
	 * This method initializes reachableWhenDisplayedOrReachedByDirectJumpRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getReachableWhenDisplayedOrReachedByDirectJumpRadioButton() {
		// Maps to TreeJumpNode.REACHABLE_WHEN_DISPLAYED_OR_DIRECT_JUMP; it is the last button in
		// both the panel and the group.
		if (reachableWhenDisplayedOrReachedByDirectJumpRadioButton == null) {
			reachableWhenDisplayedOrReachedByDirectJumpRadioButton = new JRadioButton();
			reachableWhenDisplayedOrReachedByDirectJumpRadioButton.setText("wenn \u00FCber Direktsprung erreicht oder in Knotenliste angezeigt.");
		}
		return reachableWhenDisplayedOrReachedByDirectJumpRadioButton;
	}

}

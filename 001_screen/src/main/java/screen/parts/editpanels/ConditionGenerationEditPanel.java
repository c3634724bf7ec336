/*
 * Builds a Swing editor where the user types output text and picks a numeric condition, then turns
 * both into one template string through generateConditionalExpression. The left side of the
 * condition comes from the selected tab. It is either the current scale value, or an average or
 * sum over items or subtests gathered into list models through inherited selection dialogs. The
 * operator combo box and one or two bound fields supply the right side, and the combo's listener
 * shows the second bound only for the range choice. Generation does no checking of its own and
 * relies on isInputValid, which rejects an empty list on the selected tab and non-numeric bounds.
 */
package screen.parts.editpanels;

import entity.Item;
import entity.Subtest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import screen.frames.RootFrame;

import util.SQLString;

/**
 * Component to allow the user to specify a conditional expression to
 * be inserted into the report template.
 */
public class ConditionGenerationEditPanel extends Editor {

	private static final long serialVersionUID = 1L;

	private JPanel mainPanel = null;
	private JLabel infoTextLabel1 = null;
	private JScrollPane textScrollPane = null;
	private JTextPane textPane = null;
	private JLabel infoTextLabel2 = null;
	private JTabbedPane conditionTabbedPane = null;
	private JPanel itemSelectPanel = null;
	private JRadioButton avgItemsRadioButton = null;
	private JRadioButton sumItemsRadioButton = null;
	private JLabel itemInfoTextLabel1 = null;
	private JScrollPane itemScrollPane = null;
	private JList itemList = null;
	private JButton addItemButton = null;
	private JComboBox operationComboBox = null;
	private JTextField lowerBoundTextField = null;
	private JTextField upperBoundTextField = null;
	private JLabel infoTextLabel3 = null;
	private JPanel subtestSelectPanel = null;
	private JRadioButton avgSubtestRadioButton = null;
	private JRadioButton sumSubtestRadioButton = null;
	private JLabel subtestInfoTextLabel1 = null;
	private JScrollPane subtestScrollPane = null;
	private JList subtestList = null;
	private JButton selectSubtestButton = null;
	private JPanel rangePanel = null;

	/**
	 * Each group makes its two radio buttons mutually exclusive, so exactly one of average or sum
	 * is selected per tab, starting with average.
	 */
	ButtonGroup itemBG = new ButtonGroup();
	ButtonGroup subtestBG = new ButtonGroup();

	private JPanel currentScaleValuePanel = null;

	private JLabel currentScaleValueLabel = null;

	private JButton deleteItemButton = null;

	private JButton deleteSubtestButton = null;

	/**
	 * Set to true by cancel and read by isCanceled; nothing in this class sets it back to false.
	 */
	private boolean canceled;

	/**
	 * initialize builds the whole widget tree, including a tabbed pane whose first tab is the
	 * scale-value tab, so setIncludeCurrentScaleValueTab must run afterwards to drop or keep that
	 * tab.
	 */
	public ConditionGenerationEditPanel(RootFrame rootFrame, boolean includeCurrentScaleValueTab) {
		super(rootFrame);
		initialize();
		initBG();
		setIncludeCurrentScaleValueTab(includeCurrentScaleValueTab);
	}

	/**
	 * Removing before inserting keeps at most one scale-value tab, so the method can be called
	 * repeatedly with either value. With true the tab returns at index 0 ahead of the item and
	 * subtest tabs; with false only those two remain, and getNumExpression can then never produce
	 * the scale-value placeholder.
	 */
	public void setIncludeCurrentScaleValueTab(boolean includeCurrentScaleValueTab) {
		conditionTabbedPane.remove(getCurrentScaleValuePanel());
		if(includeCurrentScaleValueTab)
			conditionTabbedPane.insertTab("Aktueller Skalenwert", null, getCurrentScaleValuePanel(), null, 0);
	}

	/**
	 * The getters create the buttons lazily, so grouping works regardless of whether the panels
	 * holding them were built first.
	 */
	private void initBG() {
		itemBG.add(getAvgItemsRadioButton());
		itemBG.add(getSumItemsRadioButton());
		subtestBG.add(getAvgSubtestRadioButton());
		subtestBG.add(getSumSubtestRadioButton());
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(593, 483);
		this.setLayout(new BorderLayout());
		// getMainPanel reaches every child panel through the lazy getters, so this single call
		// constructs the complete form.
		this.add(getMainPanel(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes mainPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMainPanel() {
		// Lays out five rows in one column spanning two cells: heading, text pane, second label,
		// condition tabs and the operator row. The weighty values 0.3 and 0.7 share extra height
		// 3:7 between the text pane and the tabs, while the other rows keep their preferred
		// height.
		if (mainPanel == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.fill = GridBagConstraints.NONE;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints9.gridwidth = 2;
			gridBagConstraints9.gridy = 4;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridwidth = 2;
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.weighty = 0.7;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints8.gridy = 3;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridwidth = 2;
			gridBagConstraints7.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints7.gridy = 2;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.weighty = 0.3;
			gridBagConstraints6.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints6.gridy = 1;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints5.gridy = 0;
			// The "und" label is created here, before getRangePanel runs, because the range panel
			// adds it and updateRangeFields toggles its visibility; both would hit a null label if
			// this moved after getRangePanel.
			infoTextLabel3 = new JLabel();
			infoTextLabel3.setText("und");
			infoTextLabel2 = new JLabel();
			infoTextLabel2.setText("soll ausgegeben werden, wenn die folgende Bedingung zutrifft:");
			infoTextLabel1 = new JLabel();
			infoTextLabel1.setText("<html><b>Ausgabebedingung einfügen</b><br>Der folgende Text:</html>");
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(infoTextLabel1, gridBagConstraints5);
			mainPanel.add(getTextScrollPane(), gridBagConstraints6);
			mainPanel.add(infoTextLabel2, gridBagConstraints7);
			mainPanel.add(getConditionTabbedPane(), gridBagConstraints8);
			mainPanel.add(getRangePanel(), gridBagConstraints9);
		}
		return mainPanel;
	}

	/**
	 * This method initializes textScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getTextScrollPane() {
		if (textScrollPane == null) {
			textScrollPane = new JScrollPane();
			textScrollPane.setViewportView(getTextPane());
		}
		return textScrollPane;
	}

	/**
	 * This method initializes textPane	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getTextPane() {
		if (textPane == null) {
			textPane = new JTextPane();
		}
		return textPane;
	}

	/**
	 * This method initializes conditionTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getConditionTabbedPane() {
		// getNumExpression decides by comparing the selected component, not the tab index, so
		// moving or removing tabs does not change which expression a given panel produces.
		if (conditionTabbedPane == null) {
			conditionTabbedPane = new JTabbedPane();
			conditionTabbedPane.addTab("Aktueller Skalenwert", null, getCurrentScaleValuePanel(), null);
			conditionTabbedPane.addTab("Gewählte Items", null, getItemSelectPanel(), null);
			conditionTabbedPane.addTab("Gewählte Subtests", null, getSubtestSelectPanel(), null);
		}
		return conditionTabbedPane;
	}

	/**
	 * This method initializes itemSelectPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getItemSelectPanel() {
		// Row 0 holds the two radio buttons, row 1 the caption, and rows 2 and 3 the list spanning
		// two columns, with the add and delete buttons stacked in column 2 beside it. Only the
		// list has weight, so it takes all extra space.
		if (itemSelectPanel == null) {
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 2;
			gridBagConstraints14.anchor = GridBagConstraints.NORTH;
			gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints14.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints14.gridy = 3;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 2;
			gridBagConstraints13.anchor = GridBagConstraints.NORTH;
			gridBagConstraints13.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints13.gridy = 2;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.fill = GridBagConstraints.BOTH;
			gridBagConstraints12.gridy = 2;
			gridBagConstraints12.weightx = 1.0;
			gridBagConstraints12.weighty = 1.0;
			gridBagConstraints12.gridwidth = 2;
			gridBagConstraints12.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints12.gridheight = 2;
			gridBagConstraints12.gridx = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridwidth = 2;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints11.gridy = 1;
			itemInfoTextLabel1 = new JLabel();
			itemInfoTextLabel1.setText("der folgenden Items");
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 1;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints10.gridy = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints3.gridy = 0;
			itemSelectPanel = new JPanel();
			itemSelectPanel.setLayout(new GridBagLayout());
			itemSelectPanel.add(getAvgItemsRadioButton(), gridBagConstraints3);
			itemSelectPanel.add(getSumItemsRadioButton(), gridBagConstraints10);
			itemSelectPanel.add(itemInfoTextLabel1, gridBagConstraints11);
			itemSelectPanel.add(getItemScrollPane(), gridBagConstraints12);
			itemSelectPanel.add(getAddItemButton(), gridBagConstraints13);
			itemSelectPanel.add(getDeleteItemButton(), gridBagConstraints14);
		}
		return itemSelectPanel;
	}

	/**
	 * This method initializes avgItemsRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getAvgItemsRadioButton() {
		if (avgItemsRadioButton == null) {
			avgItemsRadioButton = new JRadioButton();
			avgItemsRadioButton.setText("Der Mittelwert");
			// Average is preselected, so a multi-item condition uses Mittelwert unless the user
			// switches to sum.
			avgItemsRadioButton.setSelected(true);
		}
		return avgItemsRadioButton;
	}

	/**
	 * This method initializes sumItemsRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getSumItemsRadioButton() {
		if (sumItemsRadioButton == null) {
			sumItemsRadioButton = new JRadioButton();
			sumItemsRadioButton.setText("Die Summe");
		}
		return sumItemsRadioButton;
	}

	/**
	 * This method initializes itemScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getItemScrollPane() {
		if (itemScrollPane == null) {
			itemScrollPane = new JScrollPane();
			itemScrollPane.setViewportView(getItemList());
		}
		return itemScrollPane;
	}

	/**
	 * This method initializes itemList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getItemList() {
		if (itemList == null) {
			// The model must stay a DefaultListModel, because addItems, deleteSelectedItems and
			// getNumExpression all cast to that type.
			itemList = new JList(new DefaultListModel());
		}
		return itemList;
	}

	/**
	 * This method initializes addItemButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getAddItemButton() {
		if (addItemButton == null) {
			addItemButton = new JButton();
			addItemButton.setText("Hinzufügen ...");
			addItemButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					addItems();
				}

			});
		}
		return addItemButton;
	}

	/**
	 * A null result from the inherited dialog means nothing was chosen and the list stays
	 * unchanged. Chosen items are appended without a duplicate check, so an item picked twice
	 * appears twice in the generated expression.
	 */
	protected void addItems() {
		Item[] items = selectItemsDialog(null, null, getRootFrame());
		if(items == null) return;
		DefaultListModel itemListModel = (DefaultListModel) getItemList().getModel();
		for(int j = 0; j < items.length; j++) 
			itemListModel.addElement(items[j]);
	}

	/**
	 * This method initializes operationComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getOperationComboBox() {
		// The listener is registered before the entries are added, so when the first addItem
		// selects "ist =" it already runs updateRangeFields, and the upper bound starts hidden.
		if (operationComboBox == null) {
			operationComboBox = new JComboBox();
			operationComboBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					updateRangeFields("liegt zwischen");
				}

			});
			operationComboBox.addItem("ist =");
			operationComboBox.addItem("ist <");
			operationComboBox.addItem("ist <=");
			operationComboBox.addItem("ist >");
			operationComboBox.addItem("ist >=");
			operationComboBox.addItem("ist <>");
			operationComboBox.addItem("liegt zwischen");
		}
		return operationComboBox;
	}

	/**
	 * Shows the "und" label and the upper bound field only while the selected entry equals
	 * enableString. The lower bound stays visible because every operator needs it. Reads the field
	 * directly rather than through the getter, so it relies on operationComboBox being assigned
	 * before any entry is added.
	 */
	protected void updateRangeFields(String enableString) {
		Object selItem = operationComboBox.getSelectedItem();
		boolean showRangeFields = enableString.equals(selItem);
		infoTextLabel3.setVisible(showRangeFields);
		getUpperBoundTextField().setVisible(showRangeFields);
	}

	/**
	 * This method initializes lowerBoundTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getLowerBoundTextField() {
		if (lowerBoundTextField == null) {
			lowerBoundTextField = new JTextField();
			lowerBoundTextField.setColumns(7);
		}
		return lowerBoundTextField;
	}

	/**
	 * This method initializes upperBoundTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getUpperBoundTextField() {
		if (upperBoundTextField == null) {
			upperBoundTextField = new JTextField();
			upperBoundTextField.setColumns(7);
		}
		return upperBoundTextField;
	}

	/**
	 * This method initializes subtestSelectPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSubtestSelectPanel() {
		// Same layout as the item panel: radio buttons in row 0, caption in row 1, and the list
		// over rows 2 and 3 with the add and delete buttons in column 2.
		if (subtestSelectPanel == null) {
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.gridx = 2;
			gridBagConstraints23.anchor = GridBagConstraints.NORTH;
			gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints23.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints23.gridy = 3;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 2;
			gridBagConstraints22.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints22.anchor = GridBagConstraints.NORTH;
			gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints22.gridy = 2;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.fill = GridBagConstraints.BOTH;
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.gridy = 2;
			gridBagConstraints21.weightx = 1.0;
			gridBagConstraints21.weighty = 1.0;
			gridBagConstraints21.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints21.gridheight = 2;
			gridBagConstraints21.gridwidth = 2;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			gridBagConstraints20.gridwidth = 2;
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.gridy = 1;
			gridBagConstraints20.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
			subtestInfoTextLabel1 = new JLabel();
			subtestInfoTextLabel1.setText("der folgenden Subtests");
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.anchor = GridBagConstraints.WEST;
			gridBagConstraints19.gridy = 0;
			gridBagConstraints19.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints19.gridx = 1;
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.anchor = GridBagConstraints.WEST;
			gridBagConstraints18.gridy = 0;
			gridBagConstraints18.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints18.gridx = 0;
			subtestSelectPanel = new JPanel();
			subtestSelectPanel.setLayout(new GridBagLayout());
			subtestSelectPanel.add(getAvgSubtestRadioButton(), gridBagConstraints18);
			subtestSelectPanel.add(getSumSubtestRadioButton(), gridBagConstraints19);
			subtestSelectPanel.add(subtestInfoTextLabel1, gridBagConstraints20);
			subtestSelectPanel.add(getSubtestScrollPane(), gridBagConstraints21);
			subtestSelectPanel.add(getSelectSubtestButton(), gridBagConstraints22);
			subtestSelectPanel.add(getDeleteSubtestButton(), gridBagConstraints23);
		}
		return subtestSelectPanel;
	}

	/**
	 * This method initializes avgSubtestRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getAvgSubtestRadioButton() {
		if (avgSubtestRadioButton == null) {
			avgSubtestRadioButton = new JRadioButton();
			avgSubtestRadioButton.setText("Der Mittelwert");
			// Average is preselected here as well, mirroring the item tab.
			avgSubtestRadioButton.setSelected(true);
		}
		return avgSubtestRadioButton;
	}

	/**
	 * This method initializes sumSubtestRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getSumSubtestRadioButton() {
		if (sumSubtestRadioButton == null) {
			sumSubtestRadioButton = new JRadioButton();
			sumSubtestRadioButton.setText("Die Summe");
		}
		return sumSubtestRadioButton;
	}

	/**
	 * This method initializes subtestScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getSubtestScrollPane() {
		if (subtestScrollPane == null) {
			subtestScrollPane = new JScrollPane();
			subtestScrollPane.setViewportView(getSubtestList());
		}
		return subtestScrollPane;
	}

	/**
	 * This method initializes subtestList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getSubtestList() {
		if (subtestList == null) {
			// Kept as a DefaultListModel for the same casts as the item list, in addSubtests,
			// seleteSelectedSubtests and getNumExpression.
			subtestList = new JList(new DefaultListModel());
		}
		return subtestList;
	}

	/**
	 * This method initializes selectSubtestButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSelectSubtestButton() {
		if (selectSubtestButton == null) {
			selectSubtestButton = new JButton();
			selectSubtestButton.setText("Hinzufügen ...");
			selectSubtestButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					addSubtests();
				}

			});
		}
		return selectSubtestButton;
	}

	/**
	 * Works like addItems: a null result changes nothing, and each returned subtest is appended in
	 * dialog order without a duplicate check.
	 */
	protected void addSubtests() {
		Subtest[] subtests = selectSubtestsDialog(null, getRootFrame());
		if(subtests == null) return;
		DefaultListModel subtestListModel = (DefaultListModel) getSubtestList().getModel();
		for(int j = 0; j < subtests.length; j++)
			subtestListModel.addElement(subtests[j]);
	}

	/**
	 * Empty because this editor stores nothing itself; its result is read through
	 * generateConditionalExpression.
	 */
	@Override
	public void save() {
	}

	/**
	 * This method initializes rangePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getRangePanel() {
		// FlowLayout places components left to right in the order they are added, so the row reads
		// operator, lower bound, "und", upper bound, matching the spoken form of the range choice.
		if (rangePanel == null) {
			GridBagConstraints operationConstraints = new GridBagConstraints();
			operationConstraints.gridx = -1;
			operationConstraints.gridy = -1;
			GridBagConstraints lowerBoundConstraints = new GridBagConstraints();
			lowerBoundConstraints.gridx = -1;
			lowerBoundConstraints.gridy = -1;
			GridBagConstraints infoLabelConstraints = new GridBagConstraints();
			infoLabelConstraints.gridx = -1;
			infoLabelConstraints.gridy = -1;
			GridBagConstraints upperBoundConstraints = new GridBagConstraints();
			upperBoundConstraints.gridx = -1;
			upperBoundConstraints.gridy = -1;
			rangePanel = new JPanel();
			rangePanel.setLayout(new FlowLayout());
			rangePanel.add(getOperationComboBox(), null);
			rangePanel.add(getLowerBoundTextField(), null);
			rangePanel.add(infoTextLabel3, null);
			rangePanel.add(getUpperBoundTextField(), null);
		}
		return rangePanel;
	}

	/**
	 * This method initializes currentScaleValuePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getCurrentScaleValuePanel() {
		// Holds only an explanatory label, because the scale-value condition needs no further
		// input.
		if (currentScaleValuePanel == null) {
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints17.weightx = 0.1;
			gridBagConstraints17.weighty = 0.1;
			gridBagConstraints17.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.gridy = 0;
			currentScaleValueLabel = new JLabel();
			currentScaleValueLabel.setText("Der Skalenwert des aktuellen Knotens/Items ...");
			currentScaleValuePanel = new JPanel();
			currentScaleValuePanel.setLayout(new GridBagLayout());
			currentScaleValuePanel.add(currentScaleValueLabel, gridBagConstraints17);
		}
		return currentScaleValuePanel;
	}

	/**
	 * Builds the user specified conditional expression from the
	 * entered text and the selected condition.
	 * @return the expression in the form [wenn:condition]text[/wenn]
	 */
	public String generateConditionalExpression() {
		// The text is inserted exactly as typed. For example, the scale tab with "ist >=", lower
		// bound 4 and text Hallo yields [wenn:{Skalenwert}>=4]Hallo[/wenn].
		String text = getTextPane().getText();
		String numExpression = getNumExpression();
		// The numeric expression is built first because getComparison embeds it once, or twice for
		// a range.
		String comparison = getComparison(numExpression);
		String conditionalExpression = new StringBuilder("[wenn:").append(comparison).append("]").append(text).append("[/wenn]").toString();

		return conditionalExpression;
	}


	/**
	 * Turns the selected tab into the left side of the comparison. If the tab is neither the
	 * scale, item nor subtest panel, the list stays empty and no aggregate name is set.
	 */
	private String getNumExpression() {
		Component selectedTab = getConditionTabbedPane().getSelectedComponent();
		String numExpr;
		// The scale-value tab ignores both lists and radio buttons and yields the fixed
		// placeholder.
		if(selectedTab == getCurrentScaleValuePanel())
			numExpr = "{Skalenwert}";
		else {
			String aggregateFunction = "";
			List<String> elementList = new ArrayList<String>();
			if(selectedTab == getItemSelectPanel()) {
				// The sum button is checked explicitly and everything else falls back to
				// Mittelwert; the button group guarantees one of the two is selected.
				if(getSumItemsRadioButton().isSelected()) aggregateFunction = "Summe";
				else aggregateFunction = "Mittelwert";
				Enumeration selectedItems = ((DefaultListModel)getItemList().getModel()).elements();
				while(selectedItems.hasMoreElements()) {
					Item item = (Item)selectedItems.nextElement();
					// Each entry is referenced by its database number, for example item 12 becomes
					// Item(12), in list order.
					elementList.add(new StringBuilder("Item(").append(item.dbItemNo).append(")").toString()); 
				}

			} else if(selectedTab == getSubtestSelectPanel()) {
				if(getSumSubtestRadioButton().isSelected()) aggregateFunction = "Summe";
				else aggregateFunction = "Mittelwert";
				Enumeration selectedSubtests = ((DefaultListModel)getSubtestList().getModel()).elements();
				while(selectedSubtests.hasMoreElements()) {
					Subtest subtest = (Subtest)selectedSubtests.nextElement();
					elementList.add(new StringBuilder("Subtest(").append(subtest.dbSubtestNo).append(")").toString());
				}
			}
			// The aggregate wrapper is added only for two or more elements. A single item
			// therefore stays plain, for example Item(12), and the chosen average or sum has no
			// effect. Two items under sum become "Summe(" plus the joined list plus ")".
			numExpr = SQLString.concat(elementList, ", ", false);
			if(elementList.size() > 1)
				numExpr = new StringBuilder(aggregateFunction).append("(").append(numExpr).append(")").toString();
		}
		return numExpr;
	}

	/**
	 * Builds the condition part placed after "wenn:" from the combo entry and the raw bound texts,
	 * which are inserted unparsed.
	 */
	private String getComparison(String numExpression) {
		// comparison expression
		String operationExpression = getOperationComboBox().getSelectedItem().toString();
		String lowerValue = getLowerBoundTextField().getText();
		String upperValue = getUpperBoundTextField().getText();
		String operator = "";
		String comparison;
		// A range becomes two inclusive comparisons joined by UND. With {Skalenwert}, lower 2 and
		// upper 5 it gives ({Skalenwert}>=2) UND ({Skalenwert}<=5).
		if ("liegt zwischen".equals(operationExpression)) {
			comparison = new StringBuilder("(").append(numExpression).append(">=").append(lowerValue).append(")")
			.append(" UND ")
			.append("(").append(numExpression).append("<=").append(upperValue).append(")").toString();

		} else {

			// Maps each German combo label to its symbol; the strings must match the entries added
			// in getOperationComboBox exactly, or the operator stays empty.
			if ("ist =".equals(operationExpression)) {
				operator = "=";
			} else if ("ist <".equals(operationExpression)) {
				operator = "<";
			} else if ("ist <=".equals(operationExpression)) {
				operator = "<=";
			} else if ("ist >".equals(operationExpression)) {
				operator = ">";
			} else if ("ist >=".equals(operationExpression)) {
				operator = ">=";
			} else if ("ist <>".equals(operationExpression)) {
				operator = "<>";
			}
			// A single comparison uses only the lower bound field; for example {Skalenwert} with
			// "ist <" and 3 gives {Skalenwert}<3. The upper field is ignored even if it holds
			// text.
			comparison = new StringBuilder(String.valueOf(numExpression)).append(operator).append(lowerValue).toString();
		}
		return comparison;
	}

	/**
	 * This method initializes deleteItemButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDeleteItemButton() {
		if (deleteItemButton == null) {
			deleteItemButton = new JButton();
			deleteItemButton.setText("Löschen");
			deleteItemButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					deleteSelectedItems();
				}

			});
		}
		return deleteItemButton;
	}

	/**
	 * getSelectedIndex returning -1 means no row is selected, so there is nothing to remove.
	 */
	protected void deleteSelectedItems() {
		if(getItemList().getSelectedIndex() == -1) return;
		DefaultListModel itemListModel = (DefaultListModel) getItemList().getModel();
		int[] selIndexes = getItemList().getSelectedIndices();
		// Indices are removed from last to first because each removal shifts later rows up. With
		// rows 1 and 3 selected, removing 1 first would move the old row 3 to index 2, and the
		// second removal would hit the wrong row.
		for(int i = (selIndexes.length - 1); i >= 0; i--)
			itemListModel.remove(selIndexes[i]);
		
	}

	/**
	 * This method initializes deleteSubtestButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDeleteSubtestButton() {
		if (deleteSubtestButton == null) {
			deleteSubtestButton = new JButton();
			deleteSubtestButton.setText("Löschen");
			deleteSubtestButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					seleteSelectedSubtests();
				}

			});
		}
		return deleteSubtestButton;
	}

	/**
	 * Same reverse-order removal as deleteSelectedItems, applied to the subtest list.
	 */
	protected void seleteSelectedSubtests() {
		if(getSubtestList().getSelectedIndex() == -1) return;
		DefaultListModel subtestListModel = 
			(DefaultListModel) getSubtestList().getModel();
		int[] selIndexes = getSubtestList().getSelectedIndices();
		for(int i = (selIndexes.length - 1); i >= 0; i--)
			subtestListModel.remove(selIndexes[i]);		
	}

	/**
	 * The bounds are checked, using Double.parseDouble, which throws for an empty field. The
	 * upper bound is checked only for "liegt zwischen". An empty item or subtest list on the
	 * selected tab fails this check.
	 */
	@Override
	public boolean isInputValid() {
		// The empty-list check applies only to the item and subtest tabs; the scale-value tab
		// needs no list and passes straight to the bound checks.
		Component selectedTab = getConditionTabbedPane().getSelectedComponent();
		if((selectedTab == getItemSelectPanel() && getItemList().getModel().getSize() == 0)
				|| (selectedTab == getSubtestSelectPanel() && getSubtestList().getModel().getSize() == 0)) {
			JOptionPane.showMessageDialog(this,
					"Es wurden keine Items oder Subtests ausgewählt!",
					"Fehler!",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The parsed value is discarded and only parseability matters. Because the raw text is
		// what ends up in the expression, any form Double.parseDouble accepts, such as surrounding
		// spaces or 1e3, is inserted exactly as typed.
		String lowerValue = getLowerBoundTextField().getText();
		try {
			Double.parseDouble(lowerValue);
		} catch(NumberFormatException ex) {
			JOptionPane.showMessageDialog(this,
					"Der angegebene Vergleichswert fehlt oder ist keine gültige Zahl!",
					"Fehler!",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The second bound is checked only for the range choice, matching getComparison, which
		// reads the upper field only in that case.
		if("liegt zwischen".equals(getOperationComboBox().getSelectedItem())) {
			String upperValue = getUpperBoundTextField().getText();
			try {
				Double.parseDouble(upperValue);
			} catch(NumberFormatException ex) {
				JOptionPane.showMessageDialog(this,
						"Der angegebene zweite Vergleichswert fehlt oder ist keine gültige Zahl!",
						"Fehler!",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

		}

		return true;
	}

	@Override
	public void cancel() {
		// Only records the choice; the surrounding dialog decides what to do with it through
		// isCanceled.
		canceled = true;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

}

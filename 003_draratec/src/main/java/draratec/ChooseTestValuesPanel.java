/*
 * Lets the user pick a test in a combo box and then shows the subtests, items and nodes recorded
 * for that test in a GraphicsConfigDetails. setConfig loads the config's tests into the combo box,
 * and refreshDisplay fills the three lists from the testValueMap entry for the selected test. The
 * combo box's item listener reruns refreshDisplay whenever the selection changes. Each "select
 * individually" button opens a modal selection panel for the current test, and each "select all"
 * button runs that panel's select-all without showing it. Both kinds then reload the resulting
 * config and restore the test the user had chosen, because setConfig resets the combo box to its
 * first entry.
 */
package draratec;

import entity.Item;
import entity.Subtest;
import entity.Test;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.TestValues;
import draratec.general.ListSelectorPanel;
import draratec.general.renderer.SelectorItemRenderer;
import draratec.general.renderer.SelectorNodeRenderer;
import draratec.general.renderer.SelectorSubtestRenderer;

import persister.PersisterFactory;

/**
 * Extends FGPanel as a raw type, so getConfig and setConfig take CommonConfigDetails and cast to
 * GraphicsConfigDetails themselves.
 */
public class ChooseTestValuesPanel extends FGPanel {

	private javax.swing.JLabel headlineLabel = null;

	private JLabel subtestLabel = null;

	private JLabel itemLabel = null;

	private ListSelectorPanel<Subtest> subtestList = null;

	private ListSelectorPanel<Item> itemList = null;

	private JButton selectSubtestButton = null;

	private JButton selectItemButton = null;

	private JLabel nodeLabel = null;

	private JButton selectNodeButton = null;

	/**
	 * Raw type, unlike the subtest and item lists; getNodeList creates it disabled.
	 */
	private ListSelectorPanel nodeList = null;

	private JLabel testHeadlineLabel = null;

	private JLabel testLabel = null;

	/**
	 * Its selected Test is the key used to look up the shown values in testValueMap.
	 */
	private JComboBox testComboBox = null;

	private JButton selectAllSubtestsButton = null;

	private JButton selectAllItemsButton = null;

	public ChooseTestValuesPanel() {
		this(null);
	}

	public ChooseTestValuesPanel(PersisterFactory pf) {
		this(pf, true);
	}

	/**
	 * initialize must run before setShowTreeNodeSelectionArea because nodeLabel is created only in
	 * initialize and has no lazy getter. Passing false hides the whole node row.
	 */
	public ChooseTestValuesPanel(PersisterFactory pf, boolean showTreeNodeSelectionArea) {
		super(pf);
		initialize();
		setShowTreeNodeSelectionArea(showTreeNodeSelectionArea);
	}

	/**
	 * Shows or hides the node selection area.
	 * 
	 */
	private void setShowTreeNodeSelectionArea(boolean showTreeNodeSelectionArea) {
		nodeLabel.setVisible(showTreeNodeSelectionArea);

		getSelectNodeButton().setVisible(showTreeNodeSelectionArea);
		// GridBagLayout skips invisible components, so with the node area hidden the extra height
		// is shared by the subtest and item lists alone.
		getNodeList().setVisible(showTreeNodeSelectionArea);
		

	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {

		// Grid rows are: 0 the test headline, 1 the test label and combo box, 2 the value
		// headline, 4, 6 and 8 the label rows for subtests, items and nodes, and 5, 7 and 9 their
		// list panels spanning all three columns. "Select all" buttons sit in column 1 (subtests
		// and items only) and "select individually" buttons in column 2.
		java.awt.GridBagConstraints selectAllItemsConstraints = new GridBagConstraints();
		selectAllItemsConstraints.gridx = 1;
		selectAllItemsConstraints.anchor = GridBagConstraints.EAST;
		selectAllItemsConstraints.insets = new Insets(0, 5, 0, 5);
		selectAllItemsConstraints.gridy = 6;
		java.awt.GridBagConstraints selectAllSubtestsConstraints = new GridBagConstraints();
		selectAllSubtestsConstraints.gridx = 1;
		selectAllSubtestsConstraints.anchor = GridBagConstraints.EAST;
		selectAllSubtestsConstraints.weightx = 0.1D;
		selectAllSubtestsConstraints.insets = new Insets(0, 5, 0, 5);
		selectAllSubtestsConstraints.gridy = 4;
		java.awt.GridBagConstraints testComboConstraints = new GridBagConstraints();
		testComboConstraints.fill = GridBagConstraints.HORIZONTAL;
		testComboConstraints.gridy = 1;
		testComboConstraints.weightx = 1.0;
		testComboConstraints.gridwidth = 2;
		testComboConstraints.gridx = 1;
		java.awt.GridBagConstraints testLabelConstraints = new GridBagConstraints();
		testLabelConstraints.gridx = 0;
		testLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
		testLabelConstraints.insets = new Insets(2, 0, 2, 0);
		testLabelConstraints.gridy = 1;
		testLabel = new JLabel();
		testLabel.setText("Test:");
		java.awt.GridBagConstraints testHeadlineConstraints = new GridBagConstraints();
		testHeadlineConstraints.gridx = 0;
		testHeadlineConstraints.fill = GridBagConstraints.HORIZONTAL;
		testHeadlineConstraints.gridwidth = 3;
		testHeadlineConstraints.insets = new Insets(2, 0, 2, 0);
		testHeadlineConstraints.gridy = 0;
		testHeadlineLabel = new JLabel();
		testHeadlineLabel.setText("Bitte Test wählen:");
		java.awt.GridBagConstraints nodeListConstraints = new GridBagConstraints();
		nodeListConstraints.gridx = 0;
		nodeListConstraints.gridwidth = 3;
		nodeListConstraints.fill = GridBagConstraints.BOTH;
		nodeListConstraints.weightx = 1.0;
		// Each of the three list panels has weighty 1.0, so they grow by equal shares of any extra
		// height.
		nodeListConstraints.weighty = 1.0;
		nodeListConstraints.gridy = 9;
		java.awt.GridBagConstraints selectNodeConstraints = new GridBagConstraints();
		selectNodeConstraints.gridx = 2;
		selectNodeConstraints.anchor = GridBagConstraints.EAST;
		selectNodeConstraints.gridy = 8;
		java.awt.GridBagConstraints nodeLabelConstraints = new GridBagConstraints();
		nodeLabelConstraints.gridx = 0;
		nodeLabelConstraints.anchor = GridBagConstraints.WEST;
		nodeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
		nodeLabelConstraints.gridy = 8;
		nodeLabel = new JLabel();
		nodeLabel.setText("Knoten:");
		java.awt.GridBagConstraints selectItemConstraints = new GridBagConstraints();
		selectItemConstraints.gridx = 2;
		selectItemConstraints.anchor = GridBagConstraints.EAST;
		selectItemConstraints.insets = new Insets(0, 5, 0, 0);
		selectItemConstraints.gridy = 6;
		java.awt.GridBagConstraints selectSubtestConstraints = new GridBagConstraints();
		selectSubtestConstraints.gridx = 2;
		selectSubtestConstraints.anchor = GridBagConstraints.EAST;
		selectSubtestConstraints.insets = new Insets(0, 5, 0, 0);
		selectSubtestConstraints.gridy = 4;
		java.awt.GridBagConstraints itemListConstraints = new GridBagConstraints();
		itemListConstraints.fill = GridBagConstraints.BOTH;
		itemListConstraints.gridy = 7;
		itemListConstraints.weightx = 1.0;
		itemListConstraints.weighty = 1.0;
		itemListConstraints.gridwidth = 3;
		itemListConstraints.gridx = 0;
		java.awt.GridBagConstraints subtestListConstraints = new GridBagConstraints();
		subtestListConstraints.fill = GridBagConstraints.BOTH;
		subtestListConstraints.gridy = 5;
		subtestListConstraints.weightx = 1.0;
		subtestListConstraints.weighty = 1.0;
		subtestListConstraints.gridwidth = 3;
		subtestListConstraints.gridx = 0;
		java.awt.GridBagConstraints itemLabelConstraints = new GridBagConstraints();
		itemLabelConstraints.gridx = 0;
		itemLabelConstraints.anchor = GridBagConstraints.WEST;
		itemLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
		itemLabelConstraints.gridy = 6;
		java.awt.GridBagConstraints subtestLabelConstraints = new GridBagConstraints();
		subtestLabelConstraints.gridx = 0;
		subtestLabelConstraints.anchor = GridBagConstraints.WEST;
		subtestLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
		subtestLabelConstraints.gridy = 4;
		java.awt.GridBagConstraints headlineConstraints = new GridBagConstraints();
		headlineConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		headlineConstraints.gridy = 2;
		headlineConstraints.anchor = GridBagConstraints.WEST;
		headlineConstraints.fill = GridBagConstraints.HORIZONTAL;
		headlineConstraints.gridwidth = 3;
		headlineConstraints.gridx = 0;
		headlineLabel = new javax.swing.JLabel();
		headlineLabel.setText("Bitte auszuwertende Testwerte wählen:");
		// The layout is set before any add call so the GridBagConstraints passed to add take
		// effect.
		setLayout(new GridBagLayout());
		setSize(426, 343);
		add(headlineLabel, headlineConstraints);
		add(getSubtestLabel(), subtestLabelConstraints);
		add(getItemLabel(), itemLabelConstraints);
		add(getSubtestList(), subtestListConstraints);
		add(getItemNodeList(), itemListConstraints);
		add(getSelectSubtestButton(), selectSubtestConstraints);
		add(getSelectItemButton(), selectItemConstraints);
		add(nodeLabel, nodeLabelConstraints);
		add(getSelectNodeButton(), selectNodeConstraints);
		add(getNodeList(), nodeListConstraints);
		add(testHeadlineLabel, testHeadlineConstraints);
		add(testLabel, testLabelConstraints);
		add(getTestComboBox(), testComboConstraints);
		add(getSelectAllSubtestsButton(), selectAllSubtestsConstraints);
		add(getSelectAllItemsButton(), selectAllItemsConstraints);
	}

	private JLabel getSubtestLabel() {
		if (subtestLabel == null) {
			subtestLabel = new JLabel();
			subtestLabel.setText("Subtests:");
		}
		return subtestLabel;
	}

	private JLabel getItemLabel() {
		if (itemLabel == null) {
			itemLabel = new JLabel();
			itemLabel.setText("Items:");
		}
		return itemLabel;
	}

	private ListSelectorPanel getSubtestList() {
		if (subtestList == null) {
			subtestList = new ListSelectorPanel<Subtest>(
					new SelectorSubtestRenderer());
		}
		return subtestList;
	}

	private ListSelectorPanel<Item> getItemNodeList() {
		if (itemList == null) {
			itemList = new ListSelectorPanel<Item>(
					new SelectorItemRenderer());
		}
		return itemList;
	}

	/**
	 * This method initializes selectSubtestButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSelectSubtestButton() {
		if (selectSubtestButton == null) {
			selectSubtestButton = new JButton();
			selectSubtestButton.setText("Einzeln auswählen ...");
			selectSubtestButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// showDetailPanel blocks on the modal dialog. It hands this panel's config to
					// the detail panel and afterwards calls setConfig with either the detail
					// panel's config (after OK) or the unchanged one.
					final Test currentTest = (Test) getTestComboBox().getSelectedItem();					
					showDetailPanel(new SubtestSelectionPanel(getPersisterFactory(), currentTest));
					GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
					// Reapplying the config reloads the test list and the value lists from
					// whatever the dialog left in the config.
					setConfig(conf);
					// setConfig has just selected the first test. Reselecting the remembered one
					// fires the item listener, so the lists show that test again. For example,
					// with tests A, B and C and the user on B, the combo box is on A after
					// setConfig, and this line returns it to B.
					getTestComboBox().setSelectedItem(currentTest);
				}
			});
		}
		return selectSubtestButton;
	}

	/**
	 * This method initializes selectItemButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSelectItemButton() {
		if (selectItemButton == null) {
			selectItemButton = new JButton();
			selectItemButton.setText("Einzeln auswählen...");
			selectItemButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same sequence as the subtest button, with an ItemSelectionPanel editing the
					// current test's items.
					final Test currentTest = (Test) getTestComboBox().getSelectedItem();
					showDetailPanel(new ItemSelectionPanel(getPersisterFactory(), currentTest));					
					GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
					setConfig(conf);
					getTestComboBox().setSelectedItem(currentTest);
				}
			});
		}
		return selectItemButton;
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
		subtestList.clear();
		itemList.clear();
		nodeList.clear();
		
		//add tests
		getTestComboBox().setModel(new DefaultComboBoxModel(conf.tests.toArray()));
		// A DefaultComboBoxModel built from a non-empty array already has its first element
		// selected. Selecting index 0 again may therefore raise no item event, so the lists are
		// filled by the explicit refreshDisplay that follows.
		if (getTestComboBox().getItemCount() > 0) {
			getTestComboBox().setSelectedIndex(0);
		}
		refreshDisplay();
		
	}

	/**
	 * Called from setConfig and from the combo box's item listener. The listener fires for both
	 * the deselected and the selected item, so one change runs this twice. Before any config is
	 * set, getConfig returns null and nothing changes.
	 */
	void refreshDisplay() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
		if (conf != null) {			
			// The selected Test must match a key of testValueMap for values to appear.
			TestValues testValues = conf.testValueMap.get(getTestComboBox().getSelectedItem());
			// With no entry for the selected test, the lists are cleared.
			if (testValues != null) { 
				subtestList.setList(testValues.subtests);
				itemList.setList(testValues.items);
				nodeList.setList(testValues.nodes);
			} else {
				subtestList.clear();
				itemList.clear();
				nodeList.clear();
			}
		}
	}

	/**
	 * Only narrows the stored config; a stored config that is not a GraphicsConfigDetails makes
	 * the cast throw ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public CommonConfigDetails getConfig() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) super.getConfig();
		return conf;
	}

	/**
	 * This method initializes selectNodeButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSelectNodeButton() {
		if (selectNodeButton == null) {
			selectNodeButton = new JButton();
			selectNodeButton.setText("Einzeln auswählen ...");
			selectNodeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same sequence as the subtest button, with a NodeSelectionPanel for the
					// current test.
					final Test currentTest = (Test) getTestComboBox().getSelectedItem();
					showDetailPanel(new NodeSelectionPanel(getPersisterFactory(), currentTest));
					GraphicsConfigDetails conf = (GraphicsConfigDetails) getConfig();
					setConfig(conf);
					getTestComboBox().setSelectedItem(currentTest);
				}
			});
		}
		return selectNodeButton;
	}

	/**
	 * This method initializes nodeList
	 * 
	 * @return draratec.general.ListSelectorPanel
	 */
	private ListSelectorPanel getNodeList() {
		if (nodeList == null) {
			nodeList = new ListSelectorPanel(new SelectorNodeRenderer());
			// Created disabled, unlike the subtest and item lists.
			nodeList.setEnabled(false);
		}
		return nodeList;
	}

	/**
	 * This method initializes testComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	@SuppressWarnings("unchecked")
	private JComboBox getTestComboBox() {
		if (testComboBox == null) {
			testComboBox = new JComboBox();
			// Any selection change, from the user or from setSelectedItem in the button handlers,
			// redraws the lists for the newly selected test.
			testComboBox.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					refreshDisplay();
				}
			});
		}
		return testComboBox;
	}

	/**
	 * This method initializes selectAllSubtestsButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSelectAllSubtestsButton() {
		if (selectAllSubtestsButton == null) {
			selectAllSubtestsButton = new JButton();
			selectAllSubtestsButton.setText("Alle auswählen");
			selectAllSubtestsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					selectAllSubtests();
				}
			});
		}
		return selectAllSubtestsButton;
	}

	/**
	 * This method initializes selectAllItemsButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSelectAllItemsButton() {
		if (selectAllItemsButton == null) {
			selectAllItemsButton = new JButton();
			selectAllItemsButton.setText("Alle auswählen");
			selectAllItemsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					selectAllItems();
				}
			});
		}
		return selectAllItemsButton;
	}

	/**
	 * Builds a subtest selection panel without showing it and uses it only to mark every subtest
	 * as selected. Reading its config back hands over the result, then the config is reloaded here
	 * and the chosen test is restored.
	 */
	private void selectAllSubtests() {
		final Test currentTest = (Test) getTestComboBox().getSelectedItem();
		SubtestSelectionPanel subSelPanel = new SubtestSelectionPanel(getPersisterFactory(), currentTest);
		// setConfig must come before selectAllSubtests so that the panel holds the test's full
		// list before everything in it is selected.
		subSelPanel.setConfig(getConfig());
		subSelPanel.selectAllSubtests();
		GraphicsConfigDetails conf = (GraphicsConfigDetails) subSelPanel.getConfig();
		setConfig(conf);
		getTestComboBox().setSelectedItem(currentTest);
	}

	/**
	 * Works the same way with an ItemSelectionPanel. That panel's getConfig clears the current
	 * test's TestValues.items and refills it with every selected item, so afterwards it lists each
	 * item the item persister returns for the test, or nothing without a persister factory.
	 */
	private void selectAllItems() {
		final Test currentTest = (Test) getTestComboBox().getSelectedItem();
		ItemSelectionPanel itemSelPanel = new ItemSelectionPanel(getPersisterFactory(), currentTest);
		itemSelPanel.setConfig(getConfig());
		itemSelPanel.selectAllItems();
		// This getConfig call is what writes the selection into the shared config object. The
		// later setConfig only redisplays it.
		GraphicsConfigDetails conf = (GraphicsConfigDetails) itemSelPanel.getConfig();
		setConfig(conf);
		getTestComboBox().setSelectedItem(currentTest);
	}
}

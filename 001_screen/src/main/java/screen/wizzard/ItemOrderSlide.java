/*
 * A wizard page where the user reviews and changes the order of the Item elements collected in a
 * WizzardIterator. updateView copies every Item from the iterator into a DSListModel shown in a
 * JList. The up and down buttons reorder the selected entries in that model in place. updateData
 * then removes all Items from the iterator and reinserts the model's contents, so the list order
 * becomes the iterator order. updateData depends on updateView having installed the DSListModel
 * first.
 */
package screen.wizzard;

import entity.Item;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import util.DSListModel;

public class ItemOrderSlide extends Slide {

	/**
	 * Bold heading label in grid row 0, above the buttons and the list.
	 */
	private JLabel itemOrderInfoLabel = null;

	private JScrollPane itemListScrollPane = null;
	/**
	 * Holds the current Item order as a DSListModel once updateView has run; until then it has the
	 * JList's default model.
	 */
	private JList itemList = null;

	private JButton upButton = null;
	private JButton downButton = null;
	private JButton deleteButton = null;
	private JPanel buttonsPanel = null;

	private JPanel itemListPanel = null;

	/**
	 * This is the default constructor
	 */
	public ItemOrderSlide() {
		super();
		initialize();
	}

	/**
	 * Die Bildschirmseite initialisieren.
	 */
	private void initialize() {
		// Grid layout of the page: row 0 is the heading, row 1 is the button row anchored left,
		// and row 2 is the scrollable list. The list row is the only one with nonzero weights, so
		// it takes all extra width and height when the page grows.
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints5.gridwidth = 3;
		gridBagConstraints5.fill = GridBagConstraints.NONE;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.gridy = 1;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.ipadx = 0;
		gridBagConstraints1.ipady = 0;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.weighty = 1.0D;
		gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = 3;
		itemOrderInfoLabel = new JLabel();
		itemOrderInfoLabel.setText("<html><b>Reihenfolge der Items</b></html>");
		// The layout must be set before the add calls below, because their constraint objects are
		// only understood by a GridBagLayout.
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(611, 335));
		this.setPreferredSize(new Dimension(200,244));
		this.setToolTipText("<html>Markieren Sie ein Item und verschieben es mit den Buttons nach oben (/\\) oder nach unten (\\/) oder l\u00f6schen Sie es (X).</html>");
		this.add(itemOrderInfoLabel, gridBagConstraints);
		this.add(getItemListScrollPane(), gridBagConstraints1);
		this.add(getButtonsPanel(), gridBagConstraints5);
	}

	public void focusFirstComponent() {
		getItemList().requestFocusInWindow();
	}

	public String getInfoText() {
		return "<html><h1>Item-Reihenfolge \u00FCberpr\u00FCfen</h1>"
				+ "Hier k\u00F6nnen Sie die Reihenfolge der Items \u00FCberpr\u00FCfen und bei Bedarf \u00E4ndern."
				+ "<br>"
				+ "Falls Sie die Reihenfolge ver\u00E4ndern wollen, in der die Items dargeboten werden, markieren Sie ein Item und verschieben es nach oben (/\\) oder nach unten (\\/) oder l\u00F6schen Sie es (X). "
				+ "</html>";
	}

	/**
	 * Writes the edited order back. All Item elements are removed first, and firstIdx is where the
	 * first of them stood. The model's items are then reinserted at that position, which keeps
	 * them at the same place relative to other element types. For example, if the Items occupied
	 * positions 3 to 5 and were reordered, the new order is inserted again starting at 3. A
	 * negative firstIdx means the iterator held no Items, so the collection is passed to
	 * addElement instead.
	 */
	public void updateData(WizzardIterator wizzardIterator) {
		int firstIdx = wizzardIterator.removeAllElements(Item.class); 
		// The cast requires the DSListModel that updateView installs; called before updateView,
		// the default JList model would fail this cast.
		DSListModel<Item> lm = (DSListModel)getItemList().getModel();
		if(firstIdx >= 0){
			wizzardIterator.addElements(firstIdx, lm.toCollection());
		} else {
			wizzardIterator.addElement(lm.toCollection());
		}
	}

	/**
	 * Builds a new model from the iterator's current Items on each call, so edits made here are
	 * only kept by a later updateData.
	 */
	public void updateView(WizzardIterator wizzardIterator) {
		List l = wizzardIterator.getAllElements(Item.class);
		DSListModel lm = new DSListModel(l);
		getItemList().setModel(lm);
	}

	
	/**
	 * Liefert eine Scrollpane, die die Itemliste enthält.
	 * 
	 * @return JScrollPane
	 */
	private JScrollPane getItemListScrollPane() {
		// Created lazily on first call; later calls return the same instance.
		if (itemListScrollPane == null) {
			itemListScrollPane = new JScrollPane();
			// The viewport shows the wrapper panel rather than the list directly, so the list
			// keeps its preferred height at the top while the panel fills the rest of the view.
			itemListScrollPane.setViewportView(this.getItemListPanel());
		}
		return itemListScrollPane;
	}

	/**
	 * This method initializes itemList
	 * 
	 * @return javax.swing.JList
	 */
	private JList getItemList() {
		if (itemList == null) {
			itemList = new JList();
			itemList.setToolTipText("<html>Markieren Sie ein Item und verschieben es mit den Buttons nach oben (/\\) oder nach unten (\\/) oder l\u00f6schen Sie es (X).</html>");
		}
		return itemList;
	}

	/**
	 * This method initializes upButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getUpButton() {
		if (upButton == null) {
			upButton = new JButton();
			upButton.setText("/\\");
			upButton.setFont(new Font("Dialog", Font.PLAIN, 11));
			upButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// -1 moves the selection one place towards the start of the list.
					moveSelectedItems(-1);
				}
			});
		}
		return upButton;
	}

	/**
	 * This method initializes downButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDownButton() {
		if (downButton == null) {
			downButton = new JButton();
			downButton.setText("\\/");
			downButton.setFont(new Font("Dialog", Font.PLAIN, 11));
			downButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// +1 moves the selection one place towards the end of the list.
					moveSelectedItems(1);
				}
			});
		}
		return downButton;
	}

	/**
	 * Moves every selected entry by delta positions using pairwise swaps, then moves the selection
	 * along with the items. Upward moves go through the indices in ascending order and downward
	 * moves in descending order, so adjacent selected items move as a block. Example: selected
	 * {2,3} with delta -1 swaps 2 with 1, then 3 with 2; the two items end at 1 and 2 in their old
	 * relative order. Going through them in the other order would move item 3 to index 1 instead.
	 * Nothing happens when nothing is selected.
	 */
	protected void moveSelectedItems(int delta) {
		int[] selectedItemIndices = getItemList().getSelectedIndices();
		DSListModel<Item> items = (DSListModel)getItemList().getModel();
		int size = items.size();
		if (selectedItemIndices.length > 0) {
			if (delta < 0) {
				for (int i = 0; i < selectedItemIndices.length; i++) {
					items.swap(selectedItemIndices[i], selectedItemIndices[i] + delta);
				}
			} else {
				for (int i = selectedItemIndices.length - 1; i >= 0; i--) {
					items.swap(selectedItemIndices[i], selectedItemIndices[i] + delta);
				}
			}
			// The new selection indices are clamped to 0..size-1. Example: the selection {0} moved
			// up becomes -1 and is clamped back to 0.
			for (int i = 0; i < selectedItemIndices.length; i++) {
				selectedItemIndices[i] = selectedItemIndices[i] + delta;
				if (selectedItemIndices[i] < 0) {
					selectedItemIndices[i] = 0;
				}
				if (selectedItemIndices[i] >= size) {
					selectedItemIndices[i] = size - 1;
				}
			}
			getItemList().setSelectedIndices(selectedItemIndices);
		}
	}

	/**
	 * This method initializes deleteButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteButton() {
		if (deleteButton == null) {
			deleteButton = new JButton();
			deleteButton.setText("X");
			deleteButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
			deleteButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					deleteSelectedItems();
				}
			});
		}
		return deleteButton;
	}

	protected void deleteSelectedItems() {
	}

	/**
	 * This method initializes buttonsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonsPanel() {
		// The button panel uses FlowLayout, so the three buttons are placed left to right in the
		// order they are added.
		if (buttonsPanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.insets = new java.awt.Insets(18, 20, 0, 383);
			gridBagConstraints4.gridy = -1;
			gridBagConstraints4.ipadx = 23;
			gridBagConstraints4.ipady = 0;
			gridBagConstraints4.gridx = -1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new java.awt.Insets(16, 5, 2, 20);
			gridBagConstraints3.gridy = -1;
			gridBagConstraints3.ipadx = 7;
			gridBagConstraints3.ipady = 0;
			gridBagConstraints3.gridx = -1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new java.awt.Insets(17, 26, 1, 5);
			gridBagConstraints2.gridy = -1;
			gridBagConstraints2.ipadx = 1;
			gridBagConstraints2.ipady = 0;
			gridBagConstraints2.gridx = -1;
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new FlowLayout());
			buttonsPanel.add(getUpButton(), null);
			buttonsPanel.add(getDownButton(), null);
			buttonsPanel.add(getDeleteButton(), null);
		}
		return buttonsPanel;
	}

	/**
	 * This method initializes itemListPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getItemListPanel() {
		if (itemListPanel == null) {
			itemListPanel = new JPanel();
			itemListPanel.setLayout(new BorderLayout());
			// The list's background colour is copied so that the empty area below a short list
			// looks like part of the list.
			itemListPanel.setBackground(this.getItemList().getBackground());
			itemListPanel.add(this.getItemList(), BorderLayout.NORTH);
		}
		return itemListPanel;
	}

}

/*
 * Lets the user mark which of a test's items are selected in a DividedSelectorPanel. The selection
 * is stored in a GraphicsConfigDetails (that test's TestValues.items) or otherwise in a
 * ResearchConfigDetails (tmpSelectedItems). setConfig fills the panel with all items the persister
 * returns for currentTest and marks the stored ones. getConfig writes the current selection back
 * into those same lists in place and returns the same config object.
 */
package draratec;

import entity.Item;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.ResearchConfigDetails;
import draratec.config.TestValues;
import draratec.general.DividedSelectorPanel;
import draratec.general.ListSelectorPanel;
import draratec.general.renderer.SelectorItemRenderer;

import persister.PersisterFactory;

/**
 * Panel for selecting the items of a test.
 * 
 */
public class ItemSelectionPanel extends FGPanel {

	private DividedSelectorPanel<Item>	dividedSelectorPanel	= null;

	private Test				currentTest;

	public ItemSelectionPanel() {
		this(null);
	}

	public ItemSelectionPanel(PersisterFactory pf) {
		this(pf, null);
	}

	public ItemSelectionPanel(PersisterFactory pf, Test currentTest) {
		super(pf);
		initialize();
		// currentTest is assigned after initialize, which does not use it. setConfig and getConfig
		// key on it, so they work only after construction.
		this.currentTest = currentTest;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		
		List<Item> items;
		if (config instanceof GraphicsConfigDetails) {
			GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
			// Expects an entry for currentTest; without one, testValues is null and the next line
			// throws.
			TestValues testValues = conf.testValueMap.get(currentTest);
			items = testValues.items;
		} else {
			// Any config that is not a GraphicsConfigDetails must be a ResearchConfigDetails, or
			// this cast throws.
			ResearchConfigDetails conf = (ResearchConfigDetails) config;
			items = conf.tmpSelectedItems;
		}

		List<Item> allItems = new ArrayList<Item>();
		PersisterFactory pf = getPersisterFactory();
		if (pf != null) { //without persister factory the list stays empty
			allItems = pf.getItemPersister().retrieveAllOfTest(currentTest);
		}
		
		getDividedSelectorPanel().setList1(allItems);
		getDividedSelectorPanel().setSelected(items);

	}

	/**
	 * Liefert config mit allen selektierten Items.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public CommonConfigDetails getConfig() {
		CommonConfigDetails config = super.getConfig();

		if (config instanceof GraphicsConfigDetails) {
			GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
			TestValues testValues = conf.testValueMap.get(currentTest);
			// Clearing and refilling mutates the list held by the caller's config.
			// FGPanel.showDetailPanel calls getConfig only after OK, so a dialog closed otherwise
			// leaves the stored selection untouched.
			testValues.items.clear();
			testValues.items.addAll(getDividedSelectorPanel().getSelected());
		} else {
			ResearchConfigDetails conf = (ResearchConfigDetails) config;
			conf.tmpSelectedItems.clear();
			conf.tmpSelectedItems.addAll(getDividedSelectorPanel().getSelected());
		}

		return config;
	}

	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(538, 344));
		this.add(getDividedSelectorPanel(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes dividedSelectorPanel
	 * 
	 * @return draratec.general.DividedSelectorPanel
	 */
	private DividedSelectorPanel<Item> getDividedSelectorPanel() {
		if (dividedSelectorPanel == null) {
			dividedSelectorPanel = new DividedSelectorPanel<Item>("Bitte wählen Sie die gewünschten Items",
					new ListSelectorPanel(
							new SelectorItemRenderer()),
					new ListSelectorPanel(
							new SelectorItemRenderer()));
		}
		return dividedSelectorPanel;
	}

	/**
	 * Selects all items
	 */
	public void selectAllItems() {
		this.getDividedSelectorPanel().selectAll();
	}

}

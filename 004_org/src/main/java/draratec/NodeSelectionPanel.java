/*
 * Lets the user pick nodes of a test tree in a divided selector that pairs a tree view with a list
 * of chosen nodes. setConfig takes the preselected nodes from the current test's values in a
 * graphics config, or from the temporary selection of any other config. It then builds the tree
 * for the current test and shows the selection. getConfig writes the selection back into that same
 * list.
 */
package draratec;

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
import draratec.general.TreeNodeSelectorPanel;
import draratec.general.renderer.SelectorNodeRenderer;

import persister.PersisterFactory;

import testtree.BaseNode;
import testtree.QuestionNode;
import testtree.TreeFactory;

public class NodeSelectionPanel extends FGPanel {

	private DividedSelectorPanel<BaseNode> dividedSelectorPanel = null;

	private Test currentTest;

	TreeNodeSelectorPanel tnp;

	/**
	 * Empty constructor.
	 * 
	 */
	public NodeSelectionPanel() {
		this(null, null);
	}

	/**
	 * Creates the panel for the given persister factory and test.
	 */
	public NodeSelectionPanel(PersisterFactory pf, Test currentTest) {
		super(pf);
		// initialize only builds the layout, so it can run before currentTest is assigned.
		initialize();
		this.currentTest = currentTest;
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		List<BaseNode> nodes;
		if (config instanceof GraphicsConfigDetails) {
			GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
			// The map must hold an entry for currentTest, otherwise testValues is null here.
			TestValues testValues = conf.testValueMap.get(currentTest);
			nodes = new ArrayList<BaseNode>(testValues.nodes);
		} else {
			// Any config that is not a GraphicsConfigDetails must be a ResearchConfigDetails, or
			// the cast throws.
			ResearchConfigDetails conf = (ResearchConfigDetails) config;
			nodes = new ArrayList<BaseNode>(conf.tmpSelectedNodes);
		}
		List<BaseNode> allNodes = new ArrayList<BaseNode>();
		PersisterFactory pf = getPersisterFactory();
		// Without a persister factory no tree is loaded, but the preselection is still applied
		// below.
		if (pf != null) {
			TreeFactory treeFactory = new TreeFactory(pf);
			BaseNode theTestTree = treeFactory.createTestTree(currentTest);
			tnp.setTestTree(theTestTree);
		}
		getDividedSelectorPanel().setSelected(nodes);
	}

	@Override
	public CommonConfigDetails getConfig() {
		CommonConfigDetails config = super.getConfig();
		List<QuestionNode> nodes;
		if (config instanceof GraphicsConfigDetails) {
			GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
			TestValues testValues = conf.testValueMap.get(currentTest);
			nodes = testValues.nodes;
		} else {
			ResearchConfigDetails conf = (ResearchConfigDetails) config;
			nodes = conf.tmpSelectedNodes;
		}
		// The config's own list is cleared and refilled in place, so the returned config carries
		// the new selection. Only QuestionNode entries are kept; other selected nodes are dropped.
		nodes.clear();
		List<BaseNode> selected = getDividedSelectorPanel().getSelected();
		for (BaseNode node : selected) {
			if (node instanceof QuestionNode) {
				nodes.add((QuestionNode) node);
			}
		}
		return config;
	}

	/**
	 * This method initializes this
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
	private DividedSelectorPanel<BaseNode> getDividedSelectorPanel() {
		// Created on first call, from initialize in the constructor, which also assigns tnp before
		// setConfig uses it.
		if (dividedSelectorPanel == null) {
			tnp = new TreeNodeSelectorPanel();
			dividedSelectorPanel = new DividedSelectorPanel<BaseNode>(
					"Bitte wählen Sie die gewünschten Testbaum-Knoten", tnp,
					new ListSelectorPanel(new SelectorNodeRenderer()));
		}
		return dividedSelectorPanel;
	}

}

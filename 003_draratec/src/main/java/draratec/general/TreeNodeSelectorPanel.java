/*
 * Selector that shows a test tree in a scroll pane and reports only the question nodes among the
 * tree's selected nodes. setTestTree passes the tree to the inner tree panel and sets up its cell
 * renderer with QuestionNode as a selectable class. The tree panel itself keeps the selection, not
 * the element list from the parent.
 */
package draratec.general;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JScrollPane;

import screen.parts.TestTreeCellRenderer;

import testtree.BaseNode;
import testtree.QuestionNode;

public class TreeNodeSelectorPanel extends SelectorPanel<BaseNode> {
	/**
	 * The tree panel from screen.parts, written out in full because this package has its own
	 * TreePanel class.
	 */
	private screen.parts.TreePanel treePanel;
	private JScrollPane jScrollPane = null;
	private ActionListener actionListener;

	public TreeNodeSelectorPanel() {
		// The parent constructor has already set a GridBagLayout. initialize replaces it with
		// BorderLayout and creates treePanel, so treePanel is non-null for setTestTree and
		// getSelected.
		initialize();
	}
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(334, 333));
		this.add(getJScrollPane(), BorderLayout.CENTER);
	}
	
	@Override
	public List getSelected() {
		List l=new ArrayList<QuestionNode>(); 
		List<BaseNode> selectedNodes = treePanel.getSelectedNodes();
		for (BaseNode node : selectedNodes) {
			if (node instanceof QuestionNode)
				l.add((QuestionNode) node);
		}
		return l;
	}

	@Override
	public void removeActionListener() {
		actionListener = null;
	}

	@Override
	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;		
	}

	public void setTestTree(BaseNode theTestTree) {
		treePanel.setTestTree(theTestTree);
		TestTreeCellRenderer cellRenderer = treePanel.getTestTreeCellRenderer();
		cellRenderer.setShadowInGray(false);
		cellRenderer.addSelectableNodeClass(QuestionNode.class);
	}
	private screen.parts.TreePanel getTreePanel() {
		if (treePanel == null) {
			treePanel = new screen.parts.TreePanel();
		}
		return treePanel;
	}
	@Override
	public void setSelected(Collection<BaseNode> c) {
		
	}
	@Override
	public void setSelected(BaseNode o) {
		
	}
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getTreePanel());
		}
		return jScrollPane;
	}
}

/*
 * Shows a tree of string paths under a fixed root and builds nodes as paths are added. Each path
 * component is matched against the user objects of the current node's children, so paths that
 * share a prefix share nodes. Only one node can be selected at a time. Its path below the root is
 * read back as a list of strings, and every selection change is passed on to a single registered
 * action listener.
 */
package draratec.general;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JScrollPane treeScrollPane = null;
	private JTree theTree = null;
	private TreeSelectionListener tsl;
	public TreePanel() {
		initialize();
	}
	private void initialize() {
		this.setSize(449, 339);
		this.setLayout(new BorderLayout());
		this.add(getTreeScrollPane(), BorderLayout.CENTER);
	}
	private JScrollPane getTreeScrollPane() {
		if (treeScrollPane == null) {
			treeScrollPane = new JScrollPane();
			treeScrollPane.setViewportView(getTheTree());
		}
		return treeScrollPane;
	}
	private JTree getTheTree() {
		if (theTree==null) {
			theTree = new JTree(new DefaultMutableTreeNode("<Alle>"));
			theTree.setRootVisible(true);
			theTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}
		return theTree;
	}
	public void setPathList(List<List<String>> pathList) {
		for (List<String> path : pathList) {
			addPath(path,false,false);
		}
		DefaultTreeModel treeModel2 = ((DefaultTreeModel) theTree.getModel());
		// Batch load: the paths are added without notifying the model, then one structure change
		// is fired and the root row is selected.
		treeModel2.nodeStructureChanged((TreeNode) theTree.getModel().getRoot());
		theTree.setSelectionRow(0);
	}
	public void addPath(String[] path) {
		addPath(Arrays.asList(path));
	}
	public void addPath(List<String> path) {
		addPath(path, false);
	}
	public void addPath(List<String> path,boolean shouldSelect) {
		addPath(path, shouldSelect, true);
	}
	public void addPath(List<String> path,boolean shouldSelect,boolean fireStructureChanged) {
		// Example: on an empty root, [a, b] creates a and b beneath it. A later [a, c] finds a
		// among the root's children and only adds c.
		DefaultMutableTreeNode node=(DefaultMutableTreeNode) theTree.getModel().getRoot();
		
		for (String pathComponent : path) {
			Enumeration<DefaultMutableTreeNode> iter = node.children();
			DefaultMutableTreeNode checkNode;
			boolean found=false;
			while (iter.hasMoreElements()) {
				checkNode=iter.nextElement();
				if (pathComponent.equals(checkNode.getUserObject())) {
					node=checkNode;
					found=true;
					break;
				}
			}
			if (!found) {
				DefaultMutableTreeNode newNode=new DefaultMutableTreeNode(pathComponent);
				node.add(newNode);
				node=newNode;
			}
		}
		if (fireStructureChanged)
			fireTreeStructureChanged();
		if (shouldSelect) {
			theTree.setSelectionPath(new TreePath(node.getPath()));
		}
	}
	public void fireTreeStructureChanged() {
		// The selection is saved and set again around the structure change so that it survives the
		// refresh. The saved path still names the same node objects.
		TreePath sp = theTree.getSelectionPath();
		DefaultTreeModel treeModel2 = ((DefaultTreeModel) theTree.getModel());
		treeModel2.nodeStructureChanged((TreeNode) theTree.getModel().getRoot());
		theTree.setSelectionPath(sp);
	}
	
	public List<String> getSelectedPath() {
		List<String> path=new ArrayList<String>();
		TreePath treePath = theTree.getSelectionPath();
		if (treePath!=null) {
		    Object[] pathComponents = ((DefaultMutableTreeNode)treePath.getLastPathComponent()).getUserObjectPath();
		    path=new ArrayList<String>();
		    // Index 0 is the root, so it is skipped. Selecting b under a gives [a, b], and
		    // selecting the root gives an empty list.
		    for (int i=1;i<pathComponents.length;i++) {
		    	String pathComponent=(String) pathComponents[i];
		    	path.add(pathComponent);
		    }
		    return path;
		} else {
			return path;
		}
	}
	public void setSelectedPath(List<String> path) {
		// only a null path is handled: it selects the first row
		if (path==null) {
			if ((theTree.getRowCount()>0)) {
				theTree.setSelectionRow(0);
			}
		}
	}
	public void setActionListener(final ActionListener actionListener) {
		removeActionListener();
		tsl = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Fires for every selection change, including changes made in code, such as
				// setPathList selecting row 0. The event source is this listener, not the panel.
				ActionEvent ae = new ActionEvent(this, 0, "");
				actionListener.actionPerformed(ae);
			}
		};
		theTree.addTreeSelectionListener(tsl);
	}
	public void removeActionListener() {
		if (tsl!=null) {
			theTree.removeTreeSelectionListener(tsl);
			tsl=null;
		}
	}
	public void clear() {
	   	// Replaces the whole model with a new root. The selection listener is attached to the
	   	// tree, not to the model, so it stays registered.
	   	theTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("<Alle>")));
	}
}

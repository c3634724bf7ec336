/*
 * Shows a test tree of BaseNode objects in a Swing JTree and lets the user edit its structure.
 * setTestTree wraps a root in a DefaultTreeModel and installs it together with a cell renderer and
 * a drop target. Selection changes go to registered TestTreeSelectionListener objects, and left
 * double clicks go to plain ActionListeners. Each creation command pairs an isNew…Allowed check
 * with a new… method: the selected node, often after a dialog, creates children through the
 * RootFrame's PersisterFactory, and then nodeStructureChanged redraws the view. Moving, indenting,
 * unindenting and deleting change the model and write node order or deletions through the tree
 * node persister.
 */
package screen.parts;

import entity.Entity;
import entity.Item;
import entity.Test;
import entity.TreeNode;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import persister.PersisterFactory;

import screen.dialogs.EditorDialog;
import screen.dialogs.SelectionDialog;
import screen.frames.RootFrame;
import screen.parts.editpanels.CascadedQuestionEditPanel;
import screen.parts.editpanels.ComplexDecisionEditPanel;
import screen.parts.editpanels.DoubleQuestionEditPanel;
import screen.parts.editpanels.Editor;
import screen.parts.editpanels.EmbeddedQuestionEditPanel;
import screen.parts.editpanels.ItemEditor;
import screen.parts.editpanels.ParallelAnswerEditPanel;
import screen.parts.editpanels.PathInterruptionEditPanel;
import screen.parts.editpanels.SimpleDecisionEditPanel;
import screen.parts.editpanels.TestEditPanel;
import screen.parts.editpanels.TreeJumpEditPanel;

import testtree.BaseNode;
import testtree.CascadedSelectionNode;
import testtree.ComplexDecisionNode;
import testtree.DecisionNode;
import testtree.DoubleQuestionNode;
import testtree.EmbeddedScaleQuestionNode;
import testtree.FolderNode;
import testtree.GotoTreeJumpNode;
import testtree.IndependentFolderNode;
import testtree.ParallelAnswerNode;
import testtree.PathInterruptionNode;
import testtree.QuestionNode;
import testtree.ReferenceNode;
import testtree.SimpleDecisionNode;
import testtree.TestEndNode;
import testtree.TestNode;
import testtree.TreeJumpNode;

/**
 * Holds one JTree inside a scroll pane. The tree starts without a model, so selection and editing
 * methods find no node until setTestTree or setTestTreeModel has run.
 */
public class TreePanel extends Selectable {
	
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Root handed to setTestTree; setTestTreeModel alone does not update this field.
	 */
	private BaseNode testTree;
	JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Built with a null model so nothing is drawn until a real model is installed.
	 */
	JTree theTestTree = new JTree((TreeModel) null);
	/**
	 * Every listener here receives each non-null selection and is asked to save by
	 * saveCurrentSelection. addSelectionListener keeps out nulls and duplicates, but
	 * getSelectionListeners returns this same list, so callers can add to it directly.
	 */
	private List<TestTreeSelectionListener> selectionListeners = new ArrayList<TestTreeSelectionListener>();
	/**
	 * May be null when the no-argument constructor is used. It supplies the PersisterFactory and
	 * the current Test, and the creation, move and indent methods call it without a null check, so
	 * they need a frame.
	 */
	private RootFrame rootFrame;

	//----------------------------------------------------------------------------
	public TreePanel() {
		// With no frame the drop target gets a null persister factory and deleteNode changes only
		// the view, not the database.
		this(null);
	}
	
	//----------------------------------------------------------------------------
	public TreePanel(RootFrame rootFrame) {
		this.rootFrame = rootFrame;
		// An exception from jbInit is printed and swallowed, so the constructor still finishes
		// even if the layout was only partly built.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A double click on a node is forwarded to the registered ActionListeners; a single click
		// only changes the selection, which the tree selection listener from jbInit handles.
		theTestTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	// Only a left-button click with a click count of exactly two counts, so a triple
            	// click fires nothing more.
            	if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2){
					Object selected = theTestTree.getLastSelectedPathComponent();
					if(selected != null){
						// The selected node itself is the event source, with id 0 and an empty
						// command, so listeners have to read the node from getSource().
						ActionEvent ae = new ActionEvent(selected, 0, "");
						// ListenerListe informieren
						Iterator actionListenerIter = actionListenerList.iterator();
						while(actionListenerIter.hasNext()){
						    ActionListener actionListener = (ActionListener)actionListenerIter.next();						    
							actionListener.actionPerformed(ae);
						}
					}
				}
            }
        });
	}

	/**
	 * Raw list of ActionListeners. Although it is declared below the constructor, field
	 * initializers run before the constructor body, so the list exists when the mouse listener is
	 * created and later fires.
	 */
	List actionListenerList = new ArrayList();
	
	public void addActionListener(ActionListener al){
		// No null or duplicate check here, unlike addSelectionListener, so a listener added twice
		// is called twice for each double click.
		actionListenerList.add(al);
	}
	

	//----------------------------------------------------------------------------
	public void setTestTree(BaseNode root) {
		// The root is given the JTree so that nodes can reach the view, and a new DefaultTreeModel
		// is built on every call, which drops the old expansion state.
		this.testTree = root;
		root.setJTree(this.theTestTree);
		DefaultTreeModel tm = new DefaultTreeModel(testTree);

		setTestTreeModel(tm);
	}

	//----------------------------------------------------------------------------
	public TestTreeCellRenderer getTestTreeCellRenderer() {
		// The cast holds only after setTestTreeModel has installed a TestTreeCellRenderer; before
		// that the JTree still has its default renderer.
		return (TestTreeCellRenderer)theTestTree.getCellRenderer();
	}
	
	
	
	//----------------------------------------------------------------------------
	public void setTestTreeModel(DefaultTreeModel tm) {
		// Each call installs a fresh renderer and attaches a new DropTarget whose listener gets
		// the frame's persister factory, or null when there is no frame.
		theTestTree.setCellRenderer(new TestTreeCellRenderer());
		theTestTree.setModel(tm);
		theTestTree.setShowsRootHandles(false);
		new DropTarget(theTestTree, 
				new TestTreeDropTargetListener(theTestTree, 
						(rootFrame != null) ? rootFrame.getPersisterFactory() : null));
		// The root must be a BaseNode for this cast. Firing a structure change on it makes the
		// tree rebuild its whole display from the new model.
		tm.nodeStructureChanged((BaseNode)tm.getRoot());
		// Row 0 is the root; expanding it shows the first level, since setShowsRootHandles(false)
		// gives the root no handle to click.
		theTestTree.expandRow(0);
		// Clearing first guarantees that selecting row 0 is a real change, so a selection event
		// fires and the listeners are told about the root.
		theTestTree.clearSelection();
		theTestTree.setSelectionRow(0);
	}
	
	
	
	/**
	 * Component initialization
	 */
	//----------------------------------------------------------------------------
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		// Every selection change, whether from the user or from code such as setSelectionRow, runs
		// theTestTree_valueChanged.
		theTestTree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				theTestTree_valueChanged(e);
			}});
		this.add(jScrollPane1, BorderLayout.CENTER);
		// The tree is placed in the viewport so it scrolls inside the BorderLayout centre.
		jScrollPane1.getViewport().add(theTestTree, null);
	}
	
	//----------------------------------------------------------------------------
	void theTestTree_valueChanged(TreeSelectionEvent e) {
		// The node at the end of the first selection path, or null once the selection has been
		// cleared. In that case no listener is called.
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();
		if(selectedNode != null){
			for(TestTreeSelectionListener selectionListener : selectionListeners){
				selectionListener.setSelectedNode(selectedNode);
			}
			// Expands the row in the first entry of the selected rows, so selecting a node also
			// shows its children.
			int[] selRows = theTestTree.getSelectionRows();
			if(selRows != null){ 
				int selRow = selRows[0];
				theTestTree.expandRow(selRow);				
			}
		}
		// After the listeners have run, the model reports the selected node as changed so that its
		// cell is repainted.
		TreePath selectedPath = theTestTree.getSelectionPath();
		((DefaultTreeModel)theTestTree.getModel()).nodeChanged(selectedNode);
	}
	
	//----------------------------------------------------------------------------
	/**
	 * deleteNode This method deletes a node and, recursively, all its childs 
	 * from the tree. Nodes that are not shadows will also be deleted from 
	 * the DataBase
	 * 
	 * @param aNode
	 *            The node that should be deleted
	 */
	//----------------------------------------------------------------------------
	
	public void deleteNode(BaseNode aNode) { 
		 // Children are removed depth first. Index 0 is always taken because each recursive call
		 // removes that child from aNode. For example, with three children the count goes 3, 2, 1,
		 // 0 and the loop ends.
		 while(aNode.getChildCount() > 0){
			 BaseNode childNode = (BaseNode)aNode.getChildAt(0);
			 deleteNode(childNode);
		 } 
		 BaseNode parentNode = (BaseNode) aNode.getParent();
		 ((DefaultTreeModel) theTestTree.getModel()).removeNodeFromParent(aNode);
		 // The node has already left the model at this point. Only non-shadow nodes have their
		 // TreeNode record deleted, and since the recursion runs first, child records are deleted
		 // before the parent's.
		 if(! aNode.isShadow()){
			 TreeNode tn = aNode.getTreeNode();
			 // Without a RootFrame the deletion stays in the view only.
			 if(rootFrame != null){
				 rootFrame.getPersisterFactory().getTreeNodePersister().delete(tn);			 
			 }
		 }		 
	}

	//----------------------------------------------------------------------------
	/**
	 * deletedSelectedNode This method deletes the selected nodes from the tree, This means that the 
	 * elements represented by these nodes with all childs, will be removed from 
	 * the TestTree and will be deleted from the DataBase
	 */
	//----------------------------------------------------------------------------
	
	public void deletedSelectedNode() {
		// Null when nothing is selected, in which case nothing is deleted.
		TreePath[] selectionPaths = theTestTree.getSelectionPaths();
		if(selectionPaths == null){
			return;
		}
		// Confirmation is asked only when several nodes are selected or the single node has
		// children. A lone leaf is deleted without a prompt.
		if(selectionPaths.length > 1 
				|| ((BaseNode)selectionPaths[0].getLastPathComponent()).getChildCount() > 0){
			// Sicherheitsabfrage
			int confirm = javax.swing.JOptionPane.showConfirmDialog(getRootPane(), 
					"Sollen die gewählten Knoten (und Unterknoten) wirklich gelöscht werden?",
					"Löschen bestätigen",
					javax.swing.JOptionPane.YES_NO_OPTION);
			// Any answer except YES, including closing the dialog, cancels the whole deletion
			// before anything changes.
			if(confirm != javax.swing.JOptionPane.YES_OPTION){
				return;
			}
		}
		// The selection moves to the root before anything is removed, so no deleted node stays
		// selected and the listeners switch to the root instead of a removed node.
		theTestTree.setSelectionRow(0);
		for(TestTreeSelectionListener selectionListener : selectionListeners){
			selectionListener.setSelectedNode((BaseNode)theTestTree.getModel().getRoot());
		}		
		for(int i = 0; i < selectionPaths.length; i++){
			BaseNode selectedNode = (BaseNode)selectionPaths[i].getLastPathComponent();			
			// The root has no parent and is skipped. A node whose selected ancestor was deleted
			// earlier in this loop has already been detached by the recursion, so it is skipped
			// too rather than deleted twice.
			if(selectedNode.getParent() != null){
				deleteNode(selectedNode);
			}
		}
		BaseNode lastNode = null;
		// The deleted nodes are detached now, so each former parent is read from the saved
		// TreePath rather than from the node, and is then renumbered.
		for(int i = 0; i < selectionPaths.length; i++){
			BaseNode aNode = (BaseNode)selectionPaths[i].getParentPath().getLastPathComponent();
			if(aNode != lastNode && aNode != null){
				renumber(aNode);
			}
		}
	}

	//----------------------------------------------------------------------------
	/**
	 * @return the selectionListener
	 */
	public List<TestTreeSelectionListener> getSelectionListeners() {
		return selectionListeners;
	}

	//----------------------------------------------------------------------------
	/**
	 * addSelectionListener
	 * @param newSelectionListener the selectionListener to add
	 */
	public void addSelectionListener(TestTreeSelectionListener newSelectionListener) {
		// Null and an already registered listener (by equals) are ignored.
		if((newSelectionListener != null) && ! selectionListeners.contains(newSelectionListener)){
			this.selectionListeners.add(newSelectionListener);
		}
	}
    
    //----------------------------------------------------------------------------
	public void setTransferEntity(Entity entity){
		// Only prints the entity to standard output; the tree is not changed.
		System.out.println("Entity transferred to tree: " + entity);
	}
	
	//----------------------------------------------------------------------------
	public boolean isNewSimpleDecisionAllowed(BaseNode selectedNode){
		// Simple decisions may be added only under a question or a parallel answer that passes the
		// general creation gate.
		if(isNewChildNodeCreationAllowed(selectedNode) && 
				(selectedNode instanceof QuestionNode 
						|| selectedNode instanceof ParallelAnswerNode)){
			return true;
		}
		return false;
	}	
	//----------------------------------------------------------------------------
	public void newSimpleDecisionNode(){
		// The path is taken before the change so the node can be expanded again afterwards. A null
		// selection fails the permission check, so nothing happens.
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();	
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewSimpleDecisionAllowed(selectedNode)){
			selectedNode.newSimpleDecisionNode(rootFrame.getPersisterFactory());
			nodeStructureChanged(selectedNode);
			// Opens the node so the new child is visible even if the node was a collapsed leaf
			// before.
			theTestTree.expandPath(selectionPath);				
		}
	}
	
	//----------------------------------------------------------------------------
	public boolean isNewQuestionAllowed(BaseNode selectedNode){
		// Questions may be added under folders and decision nodes.
		if(isNewChildNodeCreationAllowed(selectedNode) && 
				(selectedNode instanceof FolderNode 
						|| selectedNode instanceof DecisionNode)){
			return true;
		}
		return false;
	}
	
	//----------------------------------------------------------------------------
	private boolean isNewChildNodeCreationAllowed(BaseNode selectedNode) {
		// Shared gate for all creation checks and for the new parent in indent and unindent: there
		// must be a node, and it may be neither a shadow nor a ReferenceNode.
		if(selectedNode == null || selectedNode.isShadow() || selectedNode instanceof ReferenceNode){
			return false;
		}
		return true;
	}
	
	//----------------------------------------------------------------------------
	public void newQuestion() {
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();	
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewQuestionAllowed(selectedNode)){
			// The persister factory is set on the node before drop is called, since each dropped
			// item creates its child through it.
			PersisterFactory pf = rootFrame.getPersisterFactory();
			selectedNode.setPersisterFactory(pf);
			Test t = rootFrame.getTest();
			// When the item dialog returns null, nothing is added and the tree is left as it was.
			Item[] items = Editor.selectItemsDialog(null, null, rootFrame);
			if(items != null){
				// One drop per chosen item, in the order the dialog returned them.
				for(Item item : items){
					selectedNode.drop(item, pf);
				}
				nodeStructureChanged(selectedNode);
				theTestTree.expandPath(selectionPath);				
			}			
		}
	}
	//----------------------------------------------------------------------------
	public boolean isNewDoubleQuestionAllowed(BaseNode selectedNode){
		// Double questions go only under folders.
		if(isNewChildNodeCreationAllowed(selectedNode) && selectedNode instanceof FolderNode){
			return true;
		}
		return false;
	}
	
	//----------------------------------------------------------------------------
	public void newDoubleQuestion() {
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewDoubleQuestionAllowed(selectedNode)){
			FolderNode selectedFolderNode = ((FolderNode)selectedNode);
			PersisterFactory pf = rootFrame.getPersisterFactory();
			selectedFolderNode.setPersisterFactory(pf);
			Test t = rootFrame.getTest();
			// Generatordialog anzeigen
			GenerateDoubleQuestionPanel mdp = new GenerateDoubleQuestionPanel(rootFrame);
			// The completion flag is read right after show returns. Nodes are generated only when
			// the panel reports completion, and cancelling leaves the tree untouched.
			EditorDialog ed = new EditorDialog(rootFrame, mdp);
			ed.show();			
			// Bei Abschluss antworten erstellen
			if(mdp.getCompleted()){
				mdp.generateNewNodes(selectedFolderNode, rootFrame.getPersisterFactory());
				nodeStructureChanged(selectedNode);
				theTestTree.expandPath(selectionPath);				
			}
		}
	}

	
	//----------------------------------------------------------------------------
	public boolean isNewMultiDecisionAllowed(BaseNode selectedNode) {
		// Several decisions are generated only below a question node.
		if(isNewChildNodeCreationAllowed(selectedNode) && selectedNode instanceof QuestionNode){
			return true;
		}
		return false;
	}
	
	//----------------------------------------------------------------------------
	public void newMultiDecisions() {
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewMultiDecisionAllowed(selectedNode)){
			QuestionNode selectedQuestionNode = ((QuestionNode)selectedNode);
			PersisterFactory pf = rootFrame.getPersisterFactory();
			selectedQuestionNode.setPersisterFactory(pf);
			Test t = rootFrame.getTest();
			// Generatordialog anzeigen
			List itemList = pf.getItemPersister().retrieveAllOfTest(t, "ItemNo");
			List independenFolderNodeList = pf.getTreeNodePersister().retrieveByType(
					t,
					IndependentFolderNode.class, 
					"NodeOrder");		
			itemList.addAll(independenFolderNodeList);
			// The scale points come from the selected question's own item, so the panel can offer
			// its answer values.
			List scalePointList = pf.getAnswerScalePoints(selectedQuestionNode.getItem());
			GenerateMultiDecisionPanel mdp = new GenerateMultiDecisionPanel(this.getRootFrame(), itemList, scalePointList);
			EditorDialog ed = new EditorDialog(rootFrame, mdp);
			ed.show();		
			// Bei Abschluss antworten erstellen
			if(mdp.getCompleted()){
				mdp.generateNewNodes((QuestionNode)selectedNode, rootFrame.getPersisterFactory());
				nodeStructureChanged(selectedNode);
				theTestTree.expandPath(selectionPath);				
			}
		}
	}
	
	//----------------------------------------------------------------------------
	public void saveCurrentSelection(){
		// Every registered listener is asked to save, in the order it was registered.
		for(TestTreeSelectionListener selectionListener : selectionListeners){
			selectionListener.save();
		}
	}

	//----------------------------------------------------------------------------
	public boolean isNewParallelAnswerAllowed(BaseNode selectedNode){
		// Parallel answers go only under question nodes.
		if(isNewChildNodeCreationAllowed(selectedNode) && selectedNode instanceof QuestionNode){
			return true;
		}
		return false;
	}
	
	//----------------------------------------------------------------------------
	public void newParallelAnswer() {
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewParallelAnswerAllowed(selectedNode)){
			QuestionNode selectedQuestionNode = ((QuestionNode)selectedNode);
			PersisterFactory pf = rootFrame.getPersisterFactory();
			selectedQuestionNode.setPersisterFactory(pf);
			Test t = rootFrame.getTest();
			// Generatordialog anzeigen
			GenerateParallelAnswerPanel mdp = new GenerateParallelAnswerPanel(rootFrame, selectedQuestionNode.getItem());
			EditorDialog ed = new EditorDialog(rootFrame, mdp);
			ed.show();		
			// Bei Abschluss antworten erstellen
			if(mdp.getCompleted()){
				mdp.generateNewNodes(selectedQuestionNode, rootFrame.getPersisterFactory());
				nodeStructureChanged(selectedNode);
				theTestTree.expandPath(selectionPath);				
			}
		}
	}
	
	//----------------------------------------------------------------------------
	public boolean isNodeAsSubnodeAllowed(BaseNode parentNode, BaseNode childNode) {
		// A shadow child is never allowed to move. Otherwise the decision depends only on the
		// child's class, through the same checks the creation commands use.
		if(parentNode != null 
				&& childNode != null
				&& ! childNode.isShadow()){
			return isClassAsSubnodeAllowed(parentNode, childNode.getClass());
		}
		return false;
	}
	
	//----------------------------------------------------------------------------
	public boolean isClassAsSubnodeAllowed(BaseNode parentNode, Class childClass) {
		// Classes are compared with ==, not instanceof, so a child whose class is not exactly one
		// of these twelve, including any subclass, gets false. A folder therefore can never be
		// moved below another node.
		if(childClass == CascadedSelectionNode.class){
			return isNewCascadedQuestionAllowed(parentNode);
		}
		if(childClass == ComplexDecisionNode.class){
			return isNewComplexDecisionAllowed(parentNode);
		}
		if(childClass == DoubleQuestionNode.class){
			return isNewDoubleQuestionAllowed(parentNode);
		}
		if(childClass == EmbeddedScaleQuestionNode.class){
			return isNewEmbeddedScaleQuestionAllowed(parentNode);
		}
		if(childClass == GotoTreeJumpNode.class){
			return isNewGotoTreeJumpNodeAllowed(parentNode);
		}
		if(childClass == ParallelAnswerNode.class){
			return isNewParallelAnswerAllowed(parentNode);
		}
		if(childClass == PathInterruptionNode.class){
			return isNewPathInterruptionAllowed(parentNode);
		}
		if(childClass == QuestionNode.class){
			return isNewQuestionAllowed(parentNode);
		}
		if(childClass == ReferenceNode.class){
			return isNewReferenceAllowed(parentNode);
		}
		if(childClass == SimpleDecisionNode.class){
			return isNewSimpleDecisionAllowed(parentNode);
		}
		if(childClass == TestEndNode.class){
			return isNewTestEndNodeAllowed(parentNode);
		}
		if(childClass == TreeJumpNode.class){
			return isNewTreeJumpNodeAllowed(parentNode);
		}
		return false;
		
	}
	
	//----------------------------------------------------------------------------
	public boolean isNewCascadedQuestionAllowed(BaseNode selectedNode) {
		// Cascaded questions go only under folders.
		if(isNewChildNodeCreationAllowed(selectedNode) && selectedNode instanceof FolderNode){
			return true;
		}
		return false;
	}	
	//----------------------------------------------------------------------------
	public void newCascadedQuestion() {
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewCascadedQuestionAllowed(selectedNode)){
			((FolderNode)selectedNode).newCascadedSelectionQuestion(rootFrame.getPersisterFactory(), "Kaskadierende Items");
			nodeStructureChanged(selectedNode);
			theTestTree.expandPath(selectionPath);				
		}
	}
	

	//----------------------------------------------------------------------------
	public boolean isNewComplexDecisionAllowed(BaseNode selectedNode) {
		// Unlike most kinds, complex decisions are also allowed under the TestNode root and under
		// questions.
		if(isNewChildNodeCreationAllowed(selectedNode) 
				&& (selectedNode instanceof QuestionNode 
						|| selectedNode instanceof TestNode 
						|| selectedNode instanceof FolderNode)){
			return true;
		}
		return false;
	}
	
	//----------------------------------------------------------------------------
	public void newComplexDecisionNode(){
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();	
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewComplexDecisionAllowed(selectedNode)){
			selectedNode.newComplexDecisionNode(rootFrame.getPersisterFactory());
			nodeStructureChanged(selectedNode);
			theTestTree.expandPath(selectionPath);
		}
	}	
	//----------------------------------------------------------------------------
	private void exchangeNodes(BaseNode selectedNode, BaseNode exchangeNode) {
		// A null neighbour, meaning the node is already first or last among its siblings, makes
		// this a no-op.
		if(exchangeNode != null){
			BaseNode parent = ((BaseNode)selectedNode.getParent());
			// Swaps the stored order values; for example orders 3 and 4 become 4 and 3.
			int i = selectedNode.getTreeNode().dbNodeOrder;
			selectedNode.getTreeNode().dbNodeOrder = exchangeNode.getTreeNode().dbNodeOrder;
			exchangeNode.getTreeNode().dbNodeOrder = i;
			int index = parent.getIndex(exchangeNode);
			// Inserting at the neighbour's index puts selectedNode in its place. For example,
			// moving B up among A, B: A is at index 0, and inserting B there gives B, A.
			parent.insert(selectedNode, index);
			PersisterFactory persisterFactory = rootFrame.getPersisterFactory();
			// Both records are written, because their order values were both swapped.
			persisterFactory.getTreeNodePersister().update(selectedNode.getTreeNode());
			persisterFactory.getTreeNodePersister().update(exchangeNode.getTreeNode());
			this.nodeStructureChanged(parent);
			// The selection is rebuilt from the node's new path, since the structure event above
			// replaces what the view shows.
			theTestTree.setSelectionPath(new TreePath(selectedNode.getPath()));
		}
	}
	//----------------------------------------------------------------------------
	/**
	 * nodeStructureChanged This method fires a NodeStructureChanged
	 *                     Event on the given node to ensure
	 * 					   that all its childs are displayed again.
	 */
	//----------------------------------------------------------------------------
	public void nodeStructureChanged(BaseNode parent) {
		((DefaultTreeModel) theTestTree.getModel()).nodeStructureChanged(parent);
	}
	
	//----------------------------------------------------------------------------
	public void moveSelectedNodeUp(){
		// The nodes arrive sorted from getSelectedNodes and are moved from the first one on. For
		// example, with B and C selected in A, B, C: B swaps with A giving B, A, C, then C swaps
		// with A giving B, C, A, so the block moves up together.
		List<BaseNode> selectedNodes = getSelectedNodes();
		if(selectedNodes != null){
			for(BaseNode selectedNode : selectedNodes){
				BaseNode nodeBeforeSelectedNode = (BaseNode)selectedNode.getPreviousSibling();
				exchangeNodes(selectedNode, nodeBeforeSelectedNode);
			}
		}
		// Re-selects the moved nodes at their new paths.
		setSelectedNodes(selectedNodes);
	}
	
	//----------------------------------------------------------------------------
	public void moveSelectedNodeDown(){
		// Moving down walks the ascending list from its end, so the lowest node moves first. The
		// list is reversed afterwards only for the
		// reselection that follows; the tree order itself is unchanged.
		List<BaseNode> selectedNodes = getSelectedNodes();
		if(selectedNodes != null){
			// Example: with A and B selected in A, B, C, B first swaps with C giving A, C, B, then
			// A swaps with C giving C, A, B.
			for(int i = selectedNodes.size() - 1; i >= 0; i--){
				BaseNode selectedNode = selectedNodes.get(i);
				BaseNode nodeAfterSelectedNode = (BaseNode)selectedNode.getNextSibling();
				exchangeNodes(selectedNode, nodeAfterSelectedNode);
			}
			Collections.reverse(selectedNodes);
		}
		setSelectedNodes(selectedNodes);
		
	}
	
	//----------------------------------------------------------------------------
	public void indentSelectedNode(){
		// The first selected node decides the target: its previous sibling becomes the new parent.
		// If the node is first among its siblings there is none, and the gate rejects null.
		BaseNode firstSelectedNode = getSelectedNode();
		if(firstSelectedNode != null){
			BaseNode newParent = (BaseNode)firstSelectedNode.getPreviousSibling();
			// The following sibling is remembered so the selection can move on to it once a single
			// node has been indented.
			BaseNode nodeAfterSelectedNode = (BaseNode)firstSelectedNode.getNextSibling();
			if(isNewChildNodeCreationAllowed(newParent)){
				List<BaseNode> selectedNodes = getSelectedNodes();
				BaseNode oldParent = (BaseNode)firstSelectedNode.getParent();				
				for(BaseNode selectedNode : selectedNodes){
					// Only selected nodes under the same old parent move, and only if their class
					// is allowed under the new parent; the others stay where they are.
					if(selectedNode.getParent() == oldParent
						&& isNodeAsSubnodeAllowed(newParent, selectedNode)){
						selectedNode.removeFromParent();
						// The old parent is renumbered after each removal, so its remaining
						// children keep a gapless order before the next node leaves.
						oldParent.renumber();
						newParent.addNewNode2Tree(selectedNode);
						PersisterFactory persisterFactory = rootFrame.getPersisterFactory();
						// Only the moved node's record is written; the new parent and the
						// renumbered siblings are not updated here.
						persisterFactory.getTreeNodePersister().update(selectedNode.getTreeNode());
					}
				}
				// The old parent contains the new parent, so one structure event on it redraws
				// both.
				nodeStructureChanged(oldParent);
				if(selectedNodes.size() <= 1){
					// For a single node the selection goes to the following sibling, or stays on
					// the moved node when there is none, since the second call replaces the first.
					theTestTree.setSelectionPath(new TreePath(firstSelectedNode.getPath()));
					if(nodeAfterSelectedNode != null){
						theTestTree.setSelectionPath(new TreePath(nodeAfterSelectedNode.getPath()));
					}
				} else {
					setSelectedNodes(selectedNodes);
				}
			}
		}
	}
	
	//----------------------------------------------------------------------------
	public void unIndentSelectedNode(){
		BaseNode firstSelectedNode = getSelectedNode();	
		// The following sibling is read before anything moves, because afterwards it is no longer
		// next to the node.
		BaseNode nodeAfterSelectedNode = (firstSelectedNode == null) ? null : (BaseNode)firstSelectedNode.getNextSibling();
		if(firstSelectedNode != null){
			BaseNode oldParent = (BaseNode)firstSelectedNode.getParent();
			// The grandparent becomes the new parent. Children of the root have no grandparent, so
			// the null fails the gate and nothing moves.
			BaseNode newParent = (BaseNode)((oldParent == null) 
					? null 
							: oldParent.getParent());
			if(isNewChildNodeCreationAllowed(newParent)){
				List<BaseNode> selectedNodes = getSelectedNodes();
				for(BaseNode selectedNode : selectedNodes){
					if(selectedNode.getParent() == oldParent
						&& isNodeAsSubnodeAllowed(newParent, selectedNode)){
						selectedNode.removeFromParent();
						oldParent.renumber();
						newParent.addNewNode2Tree(selectedNode);
						PersisterFactory persisterFactory = rootFrame.getPersisterFactory();
						persisterFactory.getTreeNodePersister().update(selectedNode.getTreeNode());
					}
				}
				// The new parent contains the old parent, so this single event redraws both
				// levels.
				nodeStructureChanged(newParent);					
				if(selectedNodes.size() <= 1){
					theTestTree.setSelectionPath(new TreePath(firstSelectedNode.getPath()));
					if(nodeAfterSelectedNode != null){
						theTestTree.setSelectionPath(new TreePath(nodeAfterSelectedNode.getPath()));
					}
				} else {
					setSelectedNodes(selectedNodes);
				}
			}
		}		
	}
	//----------------------------------------------------------------------------
	
	/**
	 * newIndependentFolder This method creates a new independent Folder
	 * below the root of the tree.
	 */
	//----------------------------------------------------------------------------
	public void newIndependentFolder() {
		// The model's root must be a TestNode; every independent folder is created directly below
		// it.
		TestNode selectedNode = (TestNode)theTestTree.getModel().getRoot();
		selectedNode.newIndependentFolderNode(rootFrame.getPersisterFactory());
		((DefaultTreeModel) theTestTree.getModel()).nodeStructureChanged(selectedNode);		
	}
	
	//----------------------------------------------------------------------------
	public boolean isNewReferenceAllowed(BaseNode selectedNode){
		// References go under folders and decision nodes.
		if(isNewChildNodeCreationAllowed(selectedNode) 
				&& (selectedNode instanceof FolderNode || selectedNode instanceof  DecisionNode)){
			return true;
		}
		return false;
	}
	
	//----------------------------------------------------------------------------
	public boolean isNewGotoTreeJumpNodeAllowed(BaseNode selectedNode){
		// Goto jumps go under folders and decision nodes.
		if(isNewChildNodeCreationAllowed(selectedNode) 
				&& (selectedNode instanceof FolderNode || selectedNode instanceof  DecisionNode)){
			return true;
		}
		return false;
	}
	
	//----------------------------------------------------------------------------
	public void newReferenceNode(){
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewReferenceAllowed(selectedNode)){
			// The browser offers only IndependentFolderNode targets.
			TreeNodeSelectionPanel treeBrowser = new TreeNodeSelectionPanel(getRootFrame(), IndependentFolderNode.class);
			SelectionDialog answerSelect = new SelectionDialog(getRootFrame(), treeBrowser, "Teiltestbaum auswählen");
			// The cancel state is read straight after the dialog is constructed. A cancel, or no
			// node picked, leaves the tree unchanged.
			if(! answerSelect.isCanceled()){
				IndependentFolderNode fNode = (IndependentFolderNode)treeBrowser.getSelectedNode();
				if(fNode != null){
					selectedNode.newReferenceNode(getRootFrame().getPersisterFactory(), fNode);
					nodeStructureChanged(selectedNode);
					theTestTree.expandPath(selectionPath);					
				}
			}
					
		}
	}

	public RootFrame getRootFrame() {
		return rootFrame;
	}

	//----------------------------------------------------------------------------
	public DefaultTreeModel getTestTreeModel() {
	    return (DefaultTreeModel)theTestTree.getModel();
    }

	//----------------------------------------------------------------------------
	public boolean isNewPathInterruptionAllowed(BaseNode selectedNode) {
		// Path interruptions are permitted under folders and decision nodes.
		if(isNewChildNodeCreationAllowed(selectedNode) 
				&& (selectedNode instanceof FolderNode || selectedNode instanceof DecisionNode)){
			return true;
		}
		return false;
	}	
	//----------------------------------------------------------------------------
	public void newPathInterruptionNode() {
		BaseNode selectedNode = getSelectedNode();
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewPathInterruptionAllowed(selectedNode)){
			((FolderNode)selectedNode).newPathInterruptionNode(rootFrame.getPersisterFactory());
			nodeStructureChanged(selectedNode);
		}
	}
	
	//----------------------------------------------------------------------------
	public boolean isNewTreeJumpNodeAllowed(BaseNode selectedNode) {
		// Direct jump nodes are permitted under folders and decision nodes.
		if(isNewChildNodeCreationAllowed(selectedNode) 
				&& (selectedNode instanceof FolderNode || selectedNode instanceof DecisionNode)){
			return true;
		}
		return false;
	}	
	//----------------------------------------------------------------------------
	public void newTreeJumpNode() {
		BaseNode selectedNode = getSelectedNode();
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewTreeJumpNodeAllowed(selectedNode)){
			((FolderNode)selectedNode).newTreeJumpNode(rootFrame.getPersisterFactory());
			nodeStructureChanged(selectedNode);
		}
	}
	
	//----------------------------------------------------------------------------
	public void newGotoTreeJumpNode() {
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewGotoTreeJumpNodeAllowed(selectedNode)){
			// The browser offers only TreeJumpNode targets, and the chosen node becomes the target
			// of the new goto node.
			TreeNodeSelectionPanel treeBrowser = new TreeNodeSelectionPanel(getRootFrame(), TreeJumpNode.class);
			SelectionDialog answerSelect = new SelectionDialog(getRootFrame(), treeBrowser, "Direktsprungknoten auswählen");
			if(! answerSelect.isCanceled()){
				TreeJumpNode fNode = (TreeJumpNode)treeBrowser.getSelectedNode();
				if(fNode != null){
					selectedNode.newGotoTreeJumpNode(getRootFrame().getPersisterFactory(), fNode);
					nodeStructureChanged(selectedNode);
				}
			}
					
		}
	}
	
	public BaseNode getSelectedNode(){
		 // Returns the node at the end of the first selection path, or null when nothing is
		 // selected.
		 return (BaseNode)theTestTree.getLastSelectedPathComponent();
	}
	
	public List<BaseNode> getSelectedNodes(){
		// Never returns null: with no selection the list is empty. Otherwise it is sorted by
		// BaseNode's own ordering, which the move methods rely on.
		List<BaseNode> nodes = new ArrayList<BaseNode>();
		TreePath[] selectionPaths = theTestTree.getSelectionPaths();
		if(selectionPaths != null){
			for(TreePath path : selectionPaths){
				nodes.add((BaseNode)path.getLastPathComponent());
			}
			Collections.sort(nodes);
			return nodes;
		}
		return nodes;
	}

	public void renumber() {
		// Renumbers the selected node; with nothing selected, nothing happens.
		BaseNode selectedNode = getSelectedNode();
		renumber(selectedNode);
	}
	
	public void renumber(BaseNode selectedNode) {
		if(selectedNode != null){
			selectedNode.renumber();
		}
	}

	public void setSelectedNode(BaseNode node) {
		// A null node clears the selection instead of selecting anything.
		if(node != null){
			theTestTree.setSelectionPath(new TreePath(node.getPath()));
		} else {
			theTestTree.clearSelection();
		}
	}
	
	public void setSelectedNodes(Collection<BaseNode> nodes) {
		if(nodes != null && nodes.size() > 0){
			// Paths are built from each node's current getPath, so they reflect positions after a
			// move. A null or empty collection clears the selection.
			TreePath[] treePaths = new TreePath[nodes.size()];
			int i = 0;
			for(BaseNode node : nodes){
				treePaths[i] = new TreePath(node.getPath());
				i++;
			}
			theTestTree.setSelectionPaths(treePaths);
			
		} else {
			theTestTree.clearSelection();
		}
	}
	
	//----------------------------------------------------------------------------
	public boolean isNewEmbeddedScaleQuestionAllowed(BaseNode selectedNode) {
		// Embedded scale questions go only under folders.
		if(isNewChildNodeCreationAllowed(selectedNode) && selectedNode instanceof FolderNode){
			return true;
		}
		return false;
	}	
	//----------------------------------------------------------------------------
	public void newEmbeddedScaleQuestionNode() {
		BaseNode selectedNode = (BaseNode)theTestTree.getLastSelectedPathComponent();
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewEmbeddedScaleQuestionAllowed(selectedNode)){
			((FolderNode)selectedNode).newEmbeddedScaleQuestionNode(rootFrame.getPersisterFactory(), "Eingebettete Fragen");
			nodeStructureChanged(selectedNode);
			theTestTree.expandPath(selectionPath);				
		}
	}
	
	//----------------------------------------------------------------------------
	public boolean isNewTestEndNodeAllowed(BaseNode selectedNode) {
		// Test end nodes are permitted under folders and decision nodes.
		if(isNewChildNodeCreationAllowed(selectedNode) 
				&& (selectedNode instanceof FolderNode 
						|| selectedNode instanceof DecisionNode)){
			return true;
		}
		return false;
	}	
	//----------------------------------------------------------------------------
	public void newTestEndNode() {
		BaseNode selectedNode = getSelectedNode();
		TreePath selectionPath = theTestTree.getSelectionPath();
		if(isNewTestEndNodeAllowed(selectedNode)){
			((FolderNode)selectedNode).newTestEndNode(rootFrame.getPersisterFactory());
			nodeStructureChanged(selectedNode);
		}
	}
	
	
	public Class getHelpIdForSelectedNode(){
		// The checks run top to bottom and the first match wins, so if one listed type extends
		// another, its place in this chain decides the result. Independent folders, test ends, no
		// selection and unmatched types all give null.
		BaseNode node = getSelectedNode();
		if(node instanceof CascadedSelectionNode){
			return CascadedQuestionEditPanel.class;
		}
		if(node instanceof ComplexDecisionNode){
			return ComplexDecisionEditPanel.class;
		}
		if(node instanceof DoubleQuestionNode){
			return DoubleQuestionEditPanel.class;
		}
		if(node instanceof EmbeddedScaleQuestionNode){
			return EmbeddedQuestionEditPanel.class;
		}
		if(node instanceof IndependentFolderNode){
			return null;
		}
		if(node instanceof ParallelAnswerNode){
			return ParallelAnswerEditPanel.class;
		}
		if(node instanceof PathInterruptionNode){
			return PathInterruptionEditPanel.class;
		}
		if(node instanceof TreeJumpNode){
			return TreeJumpEditPanel.class;
		}
		if(node instanceof QuestionNode){
			return ItemEditor.class;
		}
		if(node instanceof ReferenceNode){
			return ReferencePanel.class;
		}
		if(node instanceof SimpleDecisionNode){
			return SimpleDecisionEditPanel.class;
		}
		if(node instanceof TestEndNode){
			return null;
		}
		if(node instanceof TestNode){
			return TestEditPanel.class;
		}
		return null;
	}
	
}

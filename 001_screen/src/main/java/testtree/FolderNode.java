/*
 * Holds a folder in the test tree and builds the nodes that go inside it. Each factory method
 * creates a node with the given persister factory and stores that factory on the folder. It then
 * binds the new node's tree node entity to this folder's test, attaches the node with
 * addNewNode2Tree and returns it to the caller. Dropping an Item on the folder takes the same path
 * as newQuestionNode. Two helpers switch the displayable flag on whole collections of nodes.
 */
package testtree;

import entity.Entity;
import entity.Item;

import java.util.Collection;
import java.util.Iterator;

import persister.AnswerStore;
import persister.PersisterFactory;

public class FolderNode extends BaseNode {
	private int maxUndoSteps;
	
		
	/**
	 * Accepts Items and ComplexDecisionNode instances; any other object, including null, is
	 * refused, since instanceof is false for null.
	 */
	@Override
	public boolean acceptsDropOfObject(Object anEntity) {
		if (anEntity instanceof Item)
			return true;
		if (anEntity instanceof ComplexDecisionNode)
			return true;
		return false;
	}
	
	
	/**
	 * Only an Item leads to a new question node; other entities match no branch and leave the tree
	 * unchanged.
	 */
	@Override
	public void drop(Entity anEntity, PersisterFactory persisterFactory) {
		if (anEntity instanceof Item)
			newQuestionNode((Item) anEntity, persisterFactory);
	}
	

	public QuestionNode newQuestionNode(Item newItem, PersisterFactory persisterFactory) {
		Item item = newItem;
		setPersisterFactory(persisterFactory);

		QuestionNode q = new QuestionNode(newItem, this, persisterFactory, getTest());
		// The QuestionNode constructor already receives this folder and the test; its tree node is
		// written through the tree node persister before the node joins the tree.
		persisterFactory.getTreeNodePersister().update(q.getTreeNode());
		addNewNode2Tree(q);
		return q;
	}

	
	public DoubleQuestionNode newDoubleQuestion(PersisterFactory persisterFactory) {
		// Delegates with a fixed default name, so both overloads build the node the same way.
		return newDoubleQuestion(persisterFactory, "Neue Doppelfrage");
	}
	
	
	public DoubleQuestionNode newDoubleQuestion(PersisterFactory persisterFactory, String name) {
		DoubleQuestionNode sdn = new DoubleQuestionNode(persisterFactory, name);
		setPersisterFactory(persisterFactory);

		// The node is bound to the test before it joins the tree; every factory method here uses
		// the same order of steps.
		sdn.refreshTreeNodeEntity(getTest());
		addNewNode2Tree(sdn);
		return sdn;
	}
	
	
	public CascadedSelectionNode newCascadedSelectionQuestion(PersisterFactory persisterFactory, String name) {
		CascadedSelectionNode sdn = new CascadedSelectionNode(persisterFactory, name);
		setPersisterFactory(persisterFactory);

		sdn.refreshTreeNodeEntity(getTest());
		addNewNode2Tree(sdn);
		return sdn;
	}

	
	public PathInterruptionNode newPathInterruptionNode(PersisterFactory persisterFactory) {
		PathInterruptionNode pin = new PathInterruptionNode(persisterFactory, "Pfadunterbrechung");
		setPersisterFactory(persisterFactory);

		pin.refreshTreeNodeEntity(getTest());
		addNewNode2Tree(pin);
		
		return pin;
	}
	
	
	
	/**
	 * With no persister factory, the folder gets one later from the first factory method called,
	 * since each of them stores the factory it is given.
	 */
	public FolderNode() {
		super(null);
	}
	
	
	public FolderNode(PersisterFactory pf) {
		super(pf);
	}
	
	
	public EmbeddedScaleQuestionNode newEmbeddedScaleQuestionNode(PersisterFactory persisterFactory, String name) {
		EmbeddedScaleQuestionNode sdn = new EmbeddedScaleQuestionNode(persisterFactory, name);
		setPersisterFactory(persisterFactory);

		sdn.refreshTreeNodeEntity(getTest());
		addNewNode2Tree(sdn);
		return sdn;
	}
	
	
	public TestEndNode newTestEndNode(PersisterFactory persisterFactory) {
		TestEndNode ten = new TestEndNode(persisterFactory, "Test-Ende");
		setPersisterFactory(persisterFactory);
		
		ten.refreshTreeNodeEntity(getTest());
		addNewNode2Tree(ten);
		return ten;
	}
	
	
	/**
	 * Every element must be a BaseNode, or the cast throws ClassCastException; an empty collection
	 * changes nothing.
	 */
	protected void disableDisplayabilityOfNodes(Collection nodeCollection) {
		Iterator nodeIter = nodeCollection.iterator();
		while (nodeIter.hasNext()) {
			BaseNode aNode = (BaseNode) nodeIter.next();
			aNode.setDisplayable(false);
		}
	}

	
	/**
	 * Same rule as the disabling variant: every element must be a BaseNode, and the flag is set to
	 * true on each.
	 */
	protected void enableDisplayabilityOfNodes(Collection nodeCollection) {
		Iterator nodeIter = nodeCollection.iterator();
		while (nodeIter.hasNext()) {
			BaseNode aNode = (BaseNode) nodeIter.next();
			aNode.setDisplayable(true);
		}
	}

	
	public boolean setAnswersFromAnswerStore(AnswerStore answerStore) {
		return false;
	}


	public TreeJumpNode newTreeJumpNode(PersisterFactory persisterFactory) {
		TreeJumpNode tjn = new TreeJumpNode(persisterFactory, "Baumsprung-Ordner");
		setPersisterFactory(persisterFactory);
		
		tjn.refreshTreeNodeEntity(getTest());
		addNewNode2Tree(tjn);
		return tjn;
	}

}

package testtree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Implements a ListIterator held in memory and traversing a BaseNode tree.
 * @see BaseNode
 */
public class
TreeListIterator
    implements
        ListIterator<BaseNode>
{

private boolean reachedByUserSelection;

BaseNode theTree;

List<BaseNode>
    traversedNodes = new ArrayList<BaseNode>();

List<Integer>
    traversedLevels = new ArrayList<Integer>();

BaseNode currentTreeRoot;

private boolean treeJumpNodeJustLeft;

int level;

private BaseNode currentNode;

private BaseNode previousTreeRoot;

/**
 * Constructor.
 * @param theTree tree to traverse.
 */
TreeListIterator(BaseNode theTree) {
    this.theTree = theTree;
    level = 0;
}

/**
 * check if the specified tree root has a next node.
 * @param currentTreeRoot tree root to traverse.
 * @return boolean indicating if there is a next node.
 */
private boolean
hasNext(BaseNode currentTreeRoot) {
    // The end marker counts as no next node at the current level; a null at this level falls back
    // to searching any level.
    BaseNode
    nextNode = currentTreeRoot.next(level);
    if (nextNode != null
        && nextNode
        instanceof
        TestEndNode)
    {
        return false;
    }
    if (nextNode != null) return true;
    // Integer.MAX_VALUE asks for a next node at any depth, so a deeper node keeps the iteration
    // going.
    nextNode
        = currentTreeRoot.next(Integer.MAX_VALUE);
    if (nextNode != null
        &&
        !(nextNode instanceof TestEndNode))
    {
        return true;   
    }
    return false;
}

/**
 * @see java.util.ListIterator#hasNext()
 */
public boolean
hasNext() {
    boolean
    nextNodeFound = false;
    // The assignment inside the condition runs only when a jump root is set; on failure the jump
    // root is dropped and traversal resumes from the main tree.
    if (currentTreeRoot != null
        &&
        (nextNodeFound
            = hasNext(currentTreeRoot))
            == false)
    {
        currentTreeRoot = null;
        setTreeJumpNodeJustLeft(true);
    }
    if (nextNodeFound == false) {
        nextNodeFound = hasNext(theTree);
    }
    return nextNodeFound;
}

/**
 * Traverse the tree by one node.
 * @param currentTreeRoot tree to traverse.
 * @return BaseNode next node in tree.
 */
private BaseNode
next(BaseNode currentTreeRoot) {
    // The level only ever rises here; it goes back down only through previous(), which restores
    // the level stored with each node.
    BaseNode
    nextNode
        = currentTreeRoot.next(level);
    // When nothing is found at this level but something exists deeper, step down one level at a
    // time until a node turns up.
    while (nextNode == null
           &&
           currentTreeRoot
            .next(Integer.MAX_VALUE)
               != null)
    {
        level++;
        nextNode
            = currentTreeRoot.next(level);
    }
    if (nextNode != null) {
        nextNode
            .setVisited(true);
        // Nodes and levels are appended together so both lists keep the same length and indexes;
        // previous() depends on this.
        traversedNodes
            .add(nextNode);
        traversedLevels
            .add(new Integer(level));
    }
    currentNode
        = nextNode;
    return nextNode;
}

/**
 * @see java.util.ListIterator#next()
 */
public BaseNode
next() {
    BaseNode
    nextNode = null;
    // A null from the jump root ends that branch: the root is cleared, the left flag set, and the
    // same call continues in the main tree.
    if (currentTreeRoot != null
        &&
        (nextNode = next(currentTreeRoot))
            == null)
    {
        currentTreeRoot = null;
        setTreeJumpNodeJustLeft(true);
    }
    if (nextNode == null) {
        nextNode = next(theTree);
    }
    currentNode = nextNode;
    return nextNode;
}

/**
 * Set the tree jump node for the first time or a later
 * one after a tree jump node has already been traversed.
 * (Replaces the current tree jump node if one existed).
 * @param nextNode new tree jump node.
 * @param reachedByUserSelection if false, the current tree root is kept as previous tree root.
 */
public void
setNextTreeJumpNode(
    TreeJumpNode nextNode,
    boolean reachedByUserSelection)
{
    // Sub-node visited flags are reset so the branch can be walked again from the jump node.
    nextNode.setReachedByDirectJump(true);
    nextNode.setVisitedFlags4SubNodes(false);
    // The current root is remembered only for jumps not made by user selection, so user jumps keep
    // the earlier previous root.
    if (reachedByUserSelection == false) {
        previousTreeRoot = currentTreeRoot;
    }
    currentTreeRoot = nextNode;
    this.reachedByUserSelection = reachedByUserSelection;
}

/**
 * @return true if the current tree jump node was reached by user selection.
 */
public boolean isReachedByUserSelection() {
    return reachedByUserSelection;
}

/**
 * Getter method.
 *
 * @return Returns the treeJumpNodeJustLeft.
 */
public boolean
isTreeJumpNodeJustLeft() {
    return treeJumpNodeJustLeft;
}

/**
 * Setter method.
 *
 * @param treeJumpNodeJustLeft The treeJumpNodeJustLeft to set.
 */
public void
setTreeJumpNodeJustLeft(boolean treeJumpNodeJustLeft) {
    this.treeJumpNodeJustLeft = treeJumpNodeJustLeft;
    // Leaving a jump node also forgets the previous root, so getPreviousTreeRoot returns null
    // afterwards.
    if (treeJumpNodeJustLeft) {
        previousTreeRoot = null;
    }
}

/**
 * @see java.util.ListIterator#hasPrevious()
 */

public boolean hasPrevious() {
    return traversedNodes.isEmpty() == false;
}

/**
 * @see java.util.ListIterator#previous()
 */

public BaseNode previous() {
    // Undoes the last step: the node is marked unvisited, removed from both lists, and the level
    // it was reached at is restored.
    if (traversedNodes.size() > 0) {
        int lastIndex = traversedNodes.size() - 1;
        BaseNode possNode
            = traversedNodes.get(lastIndex);
        Integer level
            = traversedLevels.get(lastIndex);
        possNode.setVisited(false);
        this.level = level.intValue();
        traversedNodes.remove(lastIndex);
        traversedLevels.remove(lastIndex);
        currentNode = possNode;
        return possNode;
    }
    throw new NoSuchElementException("Previous node does not exist.");
}

/**
 * @see java.util.ListIterator#nextIndex()
 */
public int nextIndex() {
    throw new UnsupportedOperationException("Method nextIndex() not yet implemented.");
}

/**
 * @see java.util.ListIterator#previousIndex()
 */
public int previousIndex() {
    throw new UnsupportedOperationException("Method previousIndex() not yet implemented.");
}

/**
 * @see java.util.ListIterator#remove()
 */
public void remove() {
    throw new UnsupportedOperationException("Method remove() not yet implemented.");
}

/**
 * @see java.util.ListIterator#set(java.lang.Object)
 */
public void set(BaseNode o) {
    throw new UnsupportedOperationException("Method set() not yet implemented.");
}

/**
 * @see java.util.ListIterator#add(java.lang.Object)
 */
public void add(BaseNode o) {
    throw new UnsupportedOperationException("Method add() not yet implemented.");
}

/**
 * Determine if a branch gated by a TreeJumpNode already has been
 * traversed.
 * @param branchNode2Check gating node
 * @return boolean indicating if the branch already has been
 *                 traversed.
 */
public boolean
isBranchVisited(
    TreeJumpNode branchNode2Check)
{
    // A branch counts as visited when any traversed node is a child of the gating node.
    for (Iterator iter = traversedNodes.iterator();
            iter.hasNext();)
    {
        BaseNode
        visitedNode = (BaseNode) iter.next();
        if (branchNode2Check.isNodeChild(visitedNode)) return true;
    }
    return false;
}

/**
 * Determine if a particular question already has been
 * traversed.
 * @param node to check
 * @return boolean indicating if the QuestionNode already has been
 *                 answered.
 */
public boolean
isQuestionAnswered(BaseNode node) {
    for (Iterator iter = traversedNodes.iterator();
            iter.hasNext();)
    {
        BaseNode
        visitedNode = (BaseNode) iter.next();
        // Compared by identity, not equals, so only this exact node instance matches.
        if (node == visitedNode) return true;
    }
    return false;
}

/**
 * Get the node last reached by the iterator.
 * @return current base node.
 */
public BaseNode getCurrentNode() {
    return this.currentNode;
}

/**
 * Get the tree root that was in use before the current tree jump node.
 * @return previous tree root, null if none.
 */
public BaseNode getPreviousTreeRoot() {
    return previousTreeRoot;
}

/**
 * Set the previous tree root to the given tree jump node.
 * @param tjNode tree jump node to remember.
 */
public void setCurrentTreeJumpDisplay(TreeJumpNode tjNode) {
    this.previousTreeRoot = tjNode;
}

}

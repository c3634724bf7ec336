/*
 * Renders TreeJumpNode list entries with a prefix mark for answer state: one mark for a fully
 * answered subtree, another when only some subnodes were visited, a third when none were. The
 * entry holding the iterator's current node is shaded, and entries not allowed as direct jumps are
 * greyed, disabled and kept unselected. setTreeIterator and setAnswerStore must be called before
 * the list is painted.
 */
package screen.parts;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import persister.AnswerStore;

import testtree.BaseNode;
import testtree.TreeJumpNode;
import testtree.TreeListIterator;

public class TreeJumpNodeRenderer extends DefaultListCellRenderer
  {
  private TreeListIterator treeIterator;
  private AnswerStore answerStore;

  public TreeJumpNodeRenderer()
    {
    super();
    // Keeps the background painted so the grey shading of the current entry shows.
    setOpaque(true);
    }

  public void setTreeIterator(TreeListIterator treeIterator)
    {
    this.treeIterator = treeIterator;
    }

  public void setAnswerStore(AnswerStore answerStore)
    {
    this.answerStore = answerStore;
    }

  public Component getListCellRendererComponent(
    JList list,
    Object value,            // value to display
    int index,               // cell index
    boolean isSelected,      // is the cell selected
    boolean cellHasFocus)    // the list and the cell have the focus
    {
    TreeJumpNode node = (TreeJumpNode) value;
    boolean directJumpAllowed = node.isDirectJumpAllowed(treeIterator);

    BaseNode currentTreeNode = treeIterator.getCurrentNode();

    boolean currentNode = false;
    // Checks whether this entry's node lies above the current node on its path; when the position
    // was not reached by user selection, the previous tree root is checked as a fallback.
    if (currentTreeNode != null && currentTreeNode.isNodeAncestor(node))
      currentNode = true;
    else if (!treeIterator.isReachedByUserSelection())
      {
      BaseNode prev = treeIterator.getPreviousTreeRoot();
      if (prev != null && prev.isNodeAncestor(node))
        currentNode = true;
      }


    boolean anySubnodesAnswered = node != null && answerStore.checkSubNodesVisited(node);


    if (anySubnodesAnswered)
      {
      boolean visitComplete = node.isAnswerOfSubtreeComplete(answerStore);
      if (visitComplete)
        value = "\u2612 "+value;
      else
        value = "\u303c "+value;
      }
    else
      {
      value = "\u2395 " + value;
      }

    // ANDing the flags with directJumpAllowed keeps entries that cannot be jumped to from being
    // drawn as selected or focused.
    Component comp = super.getListCellRendererComponent(list,
                                                        value,
                                                        index, isSelected && directJumpAllowed, cellHasFocus && directJumpAllowed);
    if (currentNode)
      {
      comp.setBackground(Color.LIGHT_GRAY);
      }
    comp.setEnabled(directJumpAllowed);
    if (!directJumpAllowed)
      {
      // Nicht direkt anspringbare Knoten werden grau dargestellt und nicht selektiert
      comp.setForeground(Color.LIGHT_GRAY);
      if (isSelected)
        list.clearSelection();
      }

    return comp;
    }


  }

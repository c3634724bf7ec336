/*
 * Callback for receiving the selected test-tree node and a save request.
 */
package screen.parts;

import testtree.BaseNode;

@SuppressWarnings("ALL")
public interface TestTreeSelectionListener
  {
  void setSelectedNode(BaseNode node);
  void save();
  }

/*
 * Lets the user pick test-tree nodes for one test, with a tree selector on the left, built through
 * the persister, and a list of chosen nodes on the right. setConfig reads the stored node
 * selection from either the GraphicsConfigDetails entry for currentTest or the
 * ResearchConfigDetails temporary list, loads the tree and shows the selection. getConfig writes
 * the current selection back into that same list in place, keeping only QuestionNode entries. Any
 * config that is not a GraphicsConfigDetails is cast to ResearchConfigDetails.
 */
package draratec;

import entity.Test;

import java.awt.BorderLayout;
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
  private Test currentTest = null;

  /**
   * The tree panel is kept in a field so that setConfig can hand it the loaded test tree; it is
   * created together with the divided selector during initialize.
   */
  TreeNodeSelectorPanel tnp = null;

  /**
   * This is the default constructor
   */
  public NodeSelectionPanel() {
    this(null, null);
  }

  public NodeSelectionPanel(PersisterFactory pf, Test currentTest) {
    super(pf);
    initialize();
    // currentTest is assigned after initialize, which does not read it; setConfig and getConfig
    // use it as the key into testValueMap and for loading the tree.
    this.currentTest = currentTest;
  }

  /* (non-Javadoc)
   * @see draratec.FGPanel#setConfig(draratec.config.CommonConfigDetails)
   */
  @Override
  public void setConfig(CommonConfigDetails config) {
    super.setConfig(config);

    java.util.List<BaseNode> nodes = null;
    if (config instanceof GraphicsConfigDetails) {
      GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
      // testValueMap must already hold an entry for currentTest, since the TestValues it returns
      // is dereferenced without a check. The node list is copied so the selector gets its own
      // list, separate from the config list that getConfig clears and refills.
      TestValues testValues = conf.testValueMap.get(currentTest);
      nodes = new ArrayList<BaseNode>(testValues.nodes);
    } else {
      ResearchConfigDetails conf = (ResearchConfigDetails) config;
      nodes = new ArrayList<BaseNode>((List<? extends BaseNode>) conf.tmpSelectedNodes);
    }

    new ArrayList<BaseNode>();

    PersisterFactory pf = this.getPersisterFactory();
    // Without a persister factory, as with the no-argument constructor, no tree is loaded and only
    // the stored selection is shown.
    if (pf != null) {
      TreeFactory treeFactory = new TreeFactory(pf);
      BaseNode theTestTree = treeFactory.createTestTree(currentTest);
      this.tnp.setTestTree(theTestTree);
    }

    this.getDividedSelectorPanel().setSelected(nodes);
  }

  @Override
  public CommonConfigDetails getConfig() {
    CommonConfigDetails config = super.getConfig();

    java.util.List<QuestionNode> nodes = null;
    if (config instanceof GraphicsConfigDetails) {
      GraphicsConfigDetails conf = (GraphicsConfigDetails) config;
      TestValues testValues = conf.testValueMap.get(currentTest);
      nodes = testValues.nodes;
    } else {
      ResearchConfigDetails conf = (ResearchConfigDetails) config;
      nodes = conf.tmpSelectedNodes;
    }

    // The config's own list is cleared and refilled rather than replaced, so the TestValues entry
    // or research config keeps the same list object. For example, a selection of one BaseNode that
    // is not a QuestionNode plus two question nodes leaves the list holding just the two question
    // nodes.
    nodes.clear();

    java.util.List<BaseNode> selected = this.getDividedSelectorPanel().getSelected();
    for (BaseNode node : selected) {
      if (node instanceof QuestionNode) {
        nodes.add((QuestionNode) node);
      }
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
    this.setSize(new java.awt.Dimension(538,344));
    this.add(this.getDividedSelectorPanel(), BorderLayout.CENTER);
  }

  /**
   * This method initializes dividedSelectorPanel	
   * 	
   * @return draratec.general.DividedSelectorPanel	
   */
  @SuppressWarnings("unchecked")
  private DividedSelectorPanel<BaseNode> getDividedSelectorPanel() {
    if (dividedSelectorPanel == null) {
      // Raw DividedSelectorPanel and ListSelectorPanel constructors are used, hence the suppressed
      // unchecked warnings. The right-hand list renders the chosen nodes with
      // SelectorNodeRenderer.
      tnp = new TreeNodeSelectorPanel();

      dividedSelectorPanel = new DividedSelectorPanel("Bitte wählen Sie die gewünschten Testbaum-Knoten", // list1 label
          tnp, new ListSelectorPanel(new SelectorNodeRenderer()) // selected nodes
          );
    }
    return dividedSelectorPanel;
  }

}

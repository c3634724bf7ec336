/*
 * Edits a node that refers to a target jump node. The user can rename it and sees its path and the
 * target's name, read-only. Construction builds the grid in jbInit and fills it from the node in
 * updateView. updateEntity writes back only the name, so the target cannot be changed from this
 * panel.
 */
package screen.parts.editpanels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import screen.frames.RootFrame;

import testtree.BaseNode;
import testtree.GotoTreeJumpNode;
import testtree.TreeJumpNode;

public class GotoTreeJumpNodePanel extends NodeEditPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel mainPanel = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel nodeNameLabel = new JLabel();
  JTextField nodeNameField = new JTextField();
  JPanel fillerPanel1 = new JPanel();
  JLabel nodePathLabel = new JLabel();
  JTextField nodePathField = new JTextField();
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextField referencedNodeNameField = new JTextField();

  public GotoTreeJumpNodePanel() {
    this(null, null);
  }

  /**
   * Takes a GotoTreeJumpNode, which updateView and updateEntity cast back from getCurrentTreeNode.
   */
  public GotoTreeJumpNodePanel(RootFrame rootFrame,
                               GotoTreeJumpNode currentTreeNode) {
    super(rootFrame, currentTreeNode);
    // If building the layout throws, only its stack trace is printed, and construction still goes
    // on to updateView.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    updateView();
  }

  /**
   * Shows the number path and the name path in brackets, as "N (P)". A name path longer than 70
   * characters keeps only its last 70 characters behind "...", so 80 characters shrink to 73.
   * Without a node the field is cleared.
   */
  private void updateQuestionNodeComponents() {
    BaseNode currentQuestionNode = getCurrentTreeNode();
    if (currentQuestionNode != null) {
      String numberPath = currentQuestionNode.getPathAsNodeNumberString();
      String namePath = currentQuestionNode.getPathAsString();
      if (namePath.length() > 70)
        namePath = "..." + namePath.substring(namePath.length() - 70);
      nodePathField.setText(numberPath + " (" + namePath + ")");
    }
    else
      nodePathField.setText("");
  }

  public void save() {
    super.save();
  }

  /**
   * When getJumpNode returns a node, the field shows its entity's dbNodeName. Otherwise it states
   * that the node numbered getJumpNodeNo was not found, so a dangling reference shows as a message
   * rather than a blank field.
   */
  protected void updateView() {
    GotoTreeJumpNode node = (GotoTreeJumpNode)getCurrentTreeNode();
    if (node != null) {
      nodeNameField.setText(node.getTreeNode().dbNodeName);
      updateQuestionNodeComponents();
      TreeJumpNode ifn = node.getJumpNode();
      if (ifn != null)
        referencedNodeNameField.setText(ifn.getTreeNode().dbNodeName);
      else
        referencedNodeNameField.setText("[Referenz auf Knoten Nr. " +
                                        node.getJumpNodeNo() +
                                        " nicht gefunden.]");
    }
  }

  /**
   * Only the name is written back; the jump target stays as loaded.
   */
  protected void updateEntity() {
    GotoTreeJumpNode node = (GotoTreeJumpNode)getCurrentTreeNode();
    if (node != null) {
      node.name = nodeNameField.getText();
      node.refreshTreeNodeEntity(getRootFrame().getTest());
    }
  }

  /**
   * The path sits at gridy 4, the name at 5, jPanel2 at 6, the explanation label at 7, the target
   * row at 11 and the filler at 12. Row numbers with no components get no height, so the gaps do
   * not show. jPanel2 and the filler each have a vertical weight of 0.05, so they share the spare
   * height equally.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    mainPanel.setLayout(gridBagLayout1);
    nodeNameLabel.setText("Knoten-Name:");
    nodeNameField.setText("");
    nodeNameField.setColumns(30);
    nodePathLabel.setText("Knoten-Pfad:");
    nodePathField.setEditable(false);
    nodePathField.setText("");
    jPanel1.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    jPanel1.setVisible(false);
    jLabel1.setText("Wenn im Testablauf dieser Knoten besucht wird, wird direkt zu einem Direktsprungknoten gesprungen.");
    jLabel2.setText("Direktsprungknoten:");
    // The target name is display-only, since updateEntity never reads it.
    referencedNodeNameField.setEditable(false);
    this.add(mainPanel,  BorderLayout.CENTER);
    mainPanel.add(nodeNameLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 0, 5), 0, 0));
    mainPanel.add(nodePathLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 3, 5), 0, 0));
    mainPanel.add(jPanel1, new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(jLabel2, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(jPanel2, new GridBagConstraints(0, 6, 3, 1, 1.0, 0.05,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(fillerPanel1, new GridBagConstraints(0, 12, 3, 1, 1.0, 0.05,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(referencedNodeNameField,
                  new GridBagConstraints(1, 11, 3, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(jLabel1, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(nodeNameField, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(nodePathField, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
  }
}

/*
 * Edits only the name of a tree node and shows its path, with no fields for a particular node
 * type. Construction builds the grid in jbInit and fills it through updateView; updateEntity
 * copies the edited name back onto the node. Any BaseNode works here, since neither method casts
 * the node.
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

public class EmptyPanel extends NodeEditPanel {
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

  /**
   * With a null node, updateView skips its work and both text fields stay empty.
   */
  public EmptyPanel() {
    this(null, null);
  }

  public EmptyPanel(RootFrame rootFrame, BaseNode currentTreeNode) {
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
   * characters is cut to its last 70 characters behind "...", so a 90-character path shows as 73
   * characters. Without a node the field is cleared.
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

  /**
   * Only delegates to NodeEditPanel.save.
   */
  public void save() {
    super.save();
  }

  /**
   * Takes the name from the tree-node entity's dbNodeName, then fills the path field; nothing
   * happens without a node.
   */
  protected void updateView() {
    BaseNode node = getCurrentTreeNode();
    if (node != null) {
      nodeNameField.setText(node.getTreeNode().dbNodeName);
      updateQuestionNodeComponents();
    }
  }

  /**
   * Writes only the name back, then calls refreshTreeNodeEntity with the current test after it is
   * set. Nothing happens without a node.
   */
  protected void updateEntity() {
    BaseNode node = getCurrentTreeNode();
    if (node != null) {
      node.name = nodeNameField.getText();
      node.refreshTreeNodeEntity(getRootFrame().getTest());
    }
  }

  /**
   * The path row sits at gridy 1 and the name row at gridy 2. The filler at gridy 3 carries the
   * only vertical weight, so spare height goes below both rows and keeps them at the top.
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
    // jPanel1 stays hidden, so its cell in the grid shows nothing.
    jPanel1.setVisible(false);

    this.add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(nodeNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                        ,
                                                        GridBagConstraints.
                                                        CENTER,
                                                        GridBagConstraints.
                                                        HORIZONTAL,
                                                        new Insets(3, 5, 0, 5),
                                                        0, 0));
    mainPanel.add(nodeNameField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                        ,
                                                        GridBagConstraints.
                                                        CENTER,
                                                        GridBagConstraints.
                                                        HORIZONTAL,
                                                        new Insets(3, 5, 3, 5),
                                                        0, 0));
    mainPanel.add(fillerPanel1, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.1,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(nodePathLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                        ,
                                                        GridBagConstraints.
                                                        WEST,
                                                        GridBagConstraints.
                                                        HORIZONTAL,
                                                        new Insets(3, 5, 3, 5),
                                                        0, 0));
    mainPanel.add(nodePathField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                        ,
                                                        GridBagConstraints.
                                                        WEST,
                                                        GridBagConstraints.
                                                        HORIZONTAL,
                                                        new Insets(3, 5, 3, 5),
                                                        0, 0));
    mainPanel.add(jPanel1, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.
                                                  HORIZONTAL,
                                                  new Insets(3, 5, 3, 5), 0, 0));
  }
}

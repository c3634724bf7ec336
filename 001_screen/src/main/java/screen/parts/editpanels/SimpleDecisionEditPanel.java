/*
 * Edits a simple decision node's keyword and the numeric scale range that decides whether its
 * child questions run. updateView copies the node's stored name and its scaleMin and scaleMax into
 * three text fields. updateEntity reads them back, parsing the bounds as doubles, and writes the
 * node's state into its tree node entity for the root frame's test. The constructor runs jbInit
 * before updateView, so the fields are set up before they are filled.
 */
package screen.parts.editpanels;

import entity.TreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import screen.frames.RootFrame;

import testtree.SimpleDecisionNode;

/**
 * Editor panel for simple decision nodes.
 */
public class SimpleDecisionEditPanel
    extends NodeEditPanel
{
  JPanel jPanel1 = new JPanel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JPanel mainPanel = new JPanel();
  JTextField scaleMinValueField = new JTextField();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel4 = new JPanel();
  JTextField keywordField = new JTextField();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel3 = new JLabel();
  JTextField scaleMaxValueField = new JTextField();
  JLabel keywordLabel = new JLabel();
  JPanel jPanel3 = new JPanel();
  JLabel jLabel5 = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel5 = new JPanel();

  /**
   * Constructor for JBuilder
   */
  public SimpleDecisionEditPanel()
  {
    // Both arguments are null, so this panel gets neither a root frame nor a node to show.
    this(null, null);
  }

  public SimpleDecisionEditPanel(RootFrame rootFrame, SimpleDecisionNode currentTreeNode)
  {
    super(rootFrame, currentTreeNode);
    // Any failure while building the layout is only printed; construction still goes on to
    // updateView.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    updateView();
  }

  /**
   * Initialize the on-screen components from the entity's attribute values.
   */
  protected void updateView()
  {
    // The current node must be a SimpleDecisionNode for this cast; when it is null the fields keep
    // the empty text that jbInit gave them.
    SimpleDecisionNode node = (SimpleDecisionNode) getCurrentTreeNode();
    if (node != null)
    {
      keywordField.setText(node.getTreeNode().dbNodeName);
      // String concatenation writes a double in Java's default form, e.g. 3 is shown as "3.0",
      // which Double.parseDouble reads back as the same value.
      scaleMinValueField.setText("" + node.scaleMin);
      scaleMaxValueField.setText("" + node.scaleMax);
    }
  }

  /**
   * Update the current entity with the element in the on-screen display.
   * This method is called when the current entity changes and before this entity will be saved.
   * Note that the underlying item entity is not modified by this method!
   */
  protected void updateEntity()
  {
    SimpleDecisionNode node = (SimpleDecisionNode) getCurrentTreeNode();
    if (node != null)
    {
      // Entity attributes are copied in first, so the edited name and bounds below overwrite them
      // rather than the other way round.
      node.setAttributesFromTreeNodeEntity((TreeNode) getEntity());
      node.name = keywordField.getText();
      // A bound that does not parse, e.g. "abc" or an empty field, is silently ignored and the
      // node keeps its previous value; min and max are parsed independently.
      try
      {
        node.scaleMin = Double.parseDouble(scaleMinValueField.getText());
      }
      catch (NumberFormatException ex)
      {
      }
      try
      {
        node.scaleMax = Double.parseDouble(scaleMaxValueField.getText());
      }
      catch (NumberFormatException ex)
      {
      }
      // Pushes the edited values into the tree node entity; this needs a non-null root frame, so
      // the no-argument constructor can't reach this point with real data.
      node.refreshTreeNodeEntity(getRootFrame().getTest());
    }
  }

  /**
   * Initialize the on-screen components.
   */
  private void jbInit()
    throws Exception
  {
    mainPanel.setLayout(gridBagLayout1);
    jLabel2.setPreferredSize(new Dimension(200, 30));
    jLabel2.setText("<html>Die untergeordneten Fragen werden ausgeführt, wenn der Skalenwert im Wertebereich</html>");
    jLabel4.setText("bis");
    scaleMinValueField.setText("");
    scaleMinValueField.setColumns(7);
    keywordField.setText("");
    keywordField.setColumns(25);
    jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel3.setText("von");
    scaleMaxValueField.setText("");
    scaleMaxValueField.setColumns(7);
    keywordLabel.setText("Stichwort:");
    jLabel5.setText("liegt.");
    this.setLayout(borderLayout1);
    jPanel4.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    borderLayout1.setHgap(0);
    borderLayout1.setVgap(0);
    mainPanel.add(jLabel2,
      new GridBagConstraints(1, 3, 1, 1, 0.1, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(keywordLabel,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(keywordField,
      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
    // Rows 0 and 6 hold empty panels with vertical weight 1.0, which share the spare height and
    // keep the form rows between them together.
    mainPanel.add(jPanel1,
      new GridBagConstraints(0, 0, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(jPanel2,
      new GridBagConstraints(0, 2, 2, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(jPanel3,
      new GridBagConstraints(0, 4, 2, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(jPanel4,
      new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(3, 5, 3, 5), 0, 0));
    // Row 5 reads as one sentence with the labels: "von", min field, "bis", max field, "liegt.",
    // laid out left to right by flowLayout1.
    jPanel4.add(jLabel3, null);
    jPanel4.add(scaleMinValueField, null);
    jPanel4.add(jLabel4, null);
    jPanel4.add(scaleMaxValueField, null);
    jPanel4.add(jLabel5, null);
    mainPanel.add(jPanel5,
      new GridBagConstraints(1, 6, 1, 1, 0.1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(mainPanel, BorderLayout.CENTER);
  }
}

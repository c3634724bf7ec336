package screen.parts.editpanels;

import entity.Item;
import entity.TreeNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import screen.frames.RootFrame;

import testtree.BaseNode;
import testtree.QuestionNode;

import util.SwingUtil;

/**
 * Dialog element that is used as the editor for item nodes (leaves) of test trees or of sub test trees.
 */
public class QuestionEditPanel
    extends NodeEditPanel
{
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel mainPanel = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel nodeNameLabel = new JLabel();
  JTextField nodeNameField = new JTextField();
  ItemEditor itemEditor = new ItemEditor();
  JPanel fillerPanel1 = new JPanel();
  JLabel nodePathLabel = new JLabel();
  JTextField nodePathField = new JTextField();
  JLabel itemCombinationLabel = new JLabel();
  JPanel jPanel1 = new JPanel();
  JRadioButton cascadeRadioButton = new JRadioButton();
  JRadioButton parallelAnswerRadioButton = new JRadioButton();
  JRadioButton doubleQuestionPrimaryRadioButton = new JRadioButton();
  JRadioButton noCombinationRadioButton = new JRadioButton();
  JPanel cascadeDepthPanel = new JPanel();
  JLabel cascadeDepthLabel = new JLabel();
  JTextField cascadeDepthInputField = new JTextField();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  ButtonGroup nodeCombinationButtonGroup = new ButtonGroup();
  JRadioButton doubleQuestionSecondaryRadioButton = new JRadioButton();

  /**
   * Constructor for JBuilder (no root frame scope, no initialization).
   */
  public QuestionEditPanel()
  {
    // Passes typed nulls so the BaseNode constructor is chosen; with a null node, updateView only
    // clears the item editor.
    this((RootFrame) null, (BaseNode) null);
  }

  /**
   * Constructor with reference to the root frame instance and initialization with a specific test tree node.
   */
  public QuestionEditPanel(RootFrame rootFrame, BaseNode currentTreeNode)
  {
    super(rootFrame, currentTreeNode);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The item editor gets its root frame only after jbInit has placed it, and before updateView
    // asks it to load the item.
    itemEditor.setRootFrame(rootFrame);
    // Runs even if jbInit threw, since that exception is only printed.
    updateView();
  }

  /**
   * Update table contents etc. with values from current entity.
   */
  private void updateQuestionNodeComponents()
  {
    // The cast is unchecked, so this panel must only be given QuestionNode instances; any other
    // node type throws ClassCastException here.
    QuestionNode currentQuestionNode = (QuestionNode) getCurrentTreeNode();
    // no combination? => set this as default radio button
    noCombinationRadioButton.setSelected(true);
    if (currentQuestionNode != null)
    {
      String numberPath = currentQuestionNode.getPathAsNodeNumberString();
      String namePath = currentQuestionNode.getPathAsString();
      // Long name paths keep only their last 70 characters behind "...", so the part nearest the
      // node stays visible; a 100-character path shows "..." plus characters 31 to 100.
      if (namePath.length() > 70)
      {
        namePath = "..." + namePath.substring(namePath.length() - 70);
      }
      nodePathField.setText(numberPath + " (" + namePath + ")");
      // These calls run in this order, so if the node reports several flags as true, the last one
      // set wins in the button group and the cascade check below takes precedence.
      doubleQuestionPrimaryRadioButton.setSelected(currentQuestionNode.isDoubleQuestionPrimaryNode());
      doubleQuestionSecondaryRadioButton.setSelected(currentQuestionNode.isDoubleQuestionSecondaryNode());
      parallelAnswerRadioButton.setSelected(currentQuestionNode.isParallelAnswer());
      cascadeDepthInputField.setText("" + currentQuestionNode.getCascadedQuestionDepth());
      // A positive depth is what marks the node as cascaded; there is no separate cascade flag, so
      // depth 0 means no cascade.
      cascadeRadioButton.setSelected(currentQuestionNode.getCascadedQuestionDepth() > 0); // we take this as criterion
    }
    else
    {
      nodePathField.setText("");
    }
  }

  /**
   * Gets the current status of the underlying entity from the on-screen controls, saves the underlying entity
   * and fires a property change event in order to notify any connected views about the saving action.
   * The underlying entity is the saied via the associated persister instance.
   * @see entity.TreeNode
   */
  public void save()
  {
    // The node entity is saved before the item, and listeners are notified only after both have
    // been saved.
    super.save();
    itemEditor.save();
    // let connected views know that an item entity has been saved
    firePropertyChange("Item", null, itemEditor.getEntity());
  }

  /**
   * If the entity is non-null, fetch the associated linked item entity and initialize the array of items
   * with this element. Also initialize the on-screen components from the entity's attribute values.
   */
  protected void updateView()
  {
    QuestionNode node = (QuestionNode) getCurrentTreeNode();
    if (node != null)
    {
      nodeNameField.setText(node.getTreeNode().dbNodeName);
      // The item is looked up by the node's item number in the current test, so getRootFrame()
      // must not be null whenever a node is set.
      Item itemEntity = getCurrentNodeItem();
      itemEditor.setCurrentTreeNode(node);
      itemEditor.setEntity(itemEntity);
      updateQuestionNodeComponents();
      // This must follow setEntity, because the enabled states depend on which combinations the
      // loaded item supports.
      setEnabledStatesForCombinationRadioButtons();
    }
    else
    {
      itemEditor.setEntity(null);
    }
  }

  /**
   * Retrieve the current node item.
   * @return the node's item or null
   */
  private Item getCurrentNodeItem()
  {
    QuestionNode node = (QuestionNode) getCurrentTreeNode();
    if (node != null)
    {
      Item itemEntity = getPersisterFactory().getItem(getRootFrame().getTest(),
        node.getTreeNode().dbItemNo);
      return itemEntity;
    }
    return null;
  }

  /**
   * Update the current entity with the element in the on-screen display.
   * This method is called when the current entity changes and before this entity will be saved.
   * Note that the underlying item entity is not modified by this method!
   */
  protected void updateEntity()
  {
    QuestionNode node = (QuestionNode) getCurrentTreeNode();
    if (node != null)
    {
      // Tree node attributes are copied first, so the on-screen values set below override them
      // before the entity is refreshed.
      node.setAttributesFromTreeNodeEntity((TreeNode) getEntity());
      node.name = nodeNameField.getText();
      node.setDoubleQuestionPrimaryNode(doubleQuestionPrimaryRadioButton.isSelected());
      node.setDoubleQuestionSecondaryNode(doubleQuestionSecondaryRadioButton.isSelected());
      node.setParallelAnswer(parallelAnswerRadioButton.isSelected());
      // The typed depth is used only while the cascade button is selected; otherwise the depth is
      // forced to 0, which keeps "depth > 0" meaning cascaded.
      if (cascadeRadioButton.isSelected())
      {
        int depth = 0;
        try
        {
          depth = Integer.parseInt(cascadeDepthInputField.getText());
        }
        catch (NumberFormatException ex)
        {
          // Text that does not parse, including an empty field, becomes depth 0, which means the
          // node is saved as not cascaded. Negative numbers parse and are stored unchanged.
          depth = 0;
        }
        node.setCascadedQuestionDepth(depth);
      }
      else
      {
        node.setCascadedQuestionDepth(0);
      }
      node.refreshTreeNodeEntity(getRootFrame().getTest());
    }
  }

  /**
   * Initialize the on-screen components.
   */
  private void jbInit()
    throws Exception
  {
    this.setLayout(borderLayout1);
    mainPanel.setLayout(gridBagLayout1);
    nodeNameLabel.setText("Knoten-Name:");
    nodeNameField.setText("");
    nodeNameField.setColumns(30);
    nodePathLabel.setText("Knoten-Pfad:");
    nodePathField.setEditable(false);
    nodePathField.setText("");
    // The label and the combination panel are hidden, but the buttons still load and store the
    // node's combination flags.
    itemCombinationLabel.setVisible(false);
    itemCombinationLabel.setText("Knoten-Kombination:");
    cascadeRadioButton.setText("Item-Kaskade");
    cascadeRadioButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        itemCombinationAnyRadioButton_actionPerformed(e);
      }
    });
    parallelAnswerRadioButton.setText("Parallelantwort (sekundär)");
    parallelAnswerRadioButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        itemCombinationAnyRadioButton_actionPerformed(e);
      }
    });
    doubleQuestionPrimaryRadioButton.setHorizontalAlignment(SwingConstants.LEADING);
    doubleQuestionPrimaryRadioButton.setText("Doppelfrage (primär)");
    doubleQuestionPrimaryRadioButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        itemCombinationAnyRadioButton_actionPerformed(e);
      }
    });
    noCombinationRadioButton.setSelected(true);
    noCombinationRadioButton.setText("Keine");
    noCombinationRadioButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        itemCombinationAnyRadioButton_actionPerformed(e);
      }
    });
    cascadeDepthLabel.setText("Tiefe:");
    jPanel1.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    cascadeDepthPanel.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout2.setHgap(5);
    flowLayout2.setVgap(2);
    cascadeDepthInputField.setText("");
    cascadeDepthInputField.setColumns(5);
    doubleQuestionSecondaryRadioButton.setText("Doppelfrage (sekundär)");
    doubleQuestionSecondaryRadioButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        itemCombinationAnyRadioButton_actionPerformed(e);
      }
    });
    jPanel1.setVisible(false);
    this.add(mainPanel, java.awt.BorderLayout.CENTER);
    mainPanel.add(nodeNameLabel,
      new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 0, 5), 0, 0));
    mainPanel.add(nodeNameField,
      new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(itemEditor,
      new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(3, 5, 3, 5), 0, 0));
    // The filler in row 0 takes a small share of the vertical space, so the rows below sit near
    // the top of the panel and the item editor below takes the rest.
    mainPanel.add(fillerPanel1,
      new GridBagConstraints(0, 0, 2, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(nodePathLabel,
      new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(nodePathField,
      new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
    mainPanel.add(itemCombinationLabel,
      new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5,
        3, 5), 0, 0));
    mainPanel.add(jPanel1,
      new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
    cascadeDepthPanel.add(cascadeDepthLabel, null);
    cascadeDepthPanel.add(cascadeDepthInputField, null);
    jPanel1.add(noCombinationRadioButton, null);
    jPanel1.add(doubleQuestionPrimaryRadioButton, null);
    jPanel1.add(doubleQuestionSecondaryRadioButton, null);
    jPanel1.add(parallelAnswerRadioButton, null);
    jPanel1.add(cascadeRadioButton, null);
    jPanel1.add(cascadeDepthPanel, null);
    // All five options share one group, so at most one combination is active at a time.
    nodeCombinationButtonGroup.add(noCombinationRadioButton);
    nodeCombinationButtonGroup.add(doubleQuestionPrimaryRadioButton);
    nodeCombinationButtonGroup.add(cascadeRadioButton);
    nodeCombinationButtonGroup.add(parallelAnswerRadioButton);
    nodeCombinationButtonGroup.add(doubleQuestionSecondaryRadioButton);
  }

  /**
   * The associated action.
   * @param e action event
   */
  void itemCombinationAnyRadioButton_actionPerformed(ActionEvent e)
  {
    // Every combination button goes through this handler, so the depth panel follows the cascade
    // selection.
    setEnabledStatesForCombinationRadioButtons();
  }

  /**
   * Enable or disable the on-screen combination radio buttons according to the criteria passed by the
   * associated item editable panel.
   */
  void setEnabledStatesForCombinationRadioButtons()
  {
    // Each button is enabled only if the item supports that combination. A button that is already
    // selected stays selected even when it is disabled.
    doubleQuestionPrimaryRadioButton.setEnabled(itemEditor.isSuitedForDoubleQuestionPrimary());
    doubleQuestionSecondaryRadioButton.setEnabled(itemEditor.isSuitedForDoubleQuestionSecondary());
    parallelAnswerRadioButton.setEnabled(itemEditor.isSuitedForParallelAnswer());
    cascadeRadioButton.setEnabled(itemEditor.isSuitedForCascadedAnswers());
    // Update active state of entire cascade depth panel
    SwingUtil.setEnabled4ContainerComponents(cascadeDepthPanel, cascadeRadioButton.isSelected());
  }
}

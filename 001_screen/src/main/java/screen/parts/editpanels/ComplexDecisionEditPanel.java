package screen.parts.editpanels;

import entity.IdiosyncraticText;
import entity.Item;
import entity.Subtest;
import entity.Test;
import entity.TreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import persister.IdiosyncraticPersister;

import screen.dialogs.SelectionDialog;
import screen.frames.RootFrame;
import screen.parts.TreeNodeSelectionPanel;
import screen.parts.browser.IdioBrowsePanel;

import testtree.BaseNode;
import testtree.ComplexDecisionNode;
import testtree.IndependentFolderNode;
import testtree.QuestionNode;

import util.SwingUtil;

/**
 *
 * The part to edit a complex decision node in the test problem tree.
 */
public class ComplexDecisionEditPanel extends NodeEditPanel {
  JPanel jPanel1 = new JPanel();
  JLabel jLabel2 = new JLabel();
  JPanel mainPanel = new JPanel();
  /**
   * Aggregate value for item conditions. updateEntity parses it with Double.parseDouble and keeps
   * the node's previous value when the text does not parse.
   */
  JTextField scaleValueAggregateField = new JTextField();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel4 = new JPanel();
  JTextField keywordField = new JTextField();
  JPanel jPanel2 = new JPanel();
  JLabel keywordLabel = new JLabel();
  JLabel jLabel5 = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JRadioButton averageButton = new JRadioButton();
  JRadioButton sumButton = new JRadioButton();
  JLabel jLabel1 = new JLabel();
  /**
   * jbInit fills it with six entries. The node stores only the selected index, 0 for "<" through 5
   * for "<>", so all three comparator combos must list the entries in the same order.
   */
  JComboBox scaleValueComparatorCombo = new JComboBox();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Holds Item objects, plus error strings of the form "number: ..." for stored item numbers that
   * could not be loaded.
   */
  JList itemList = new JList();
  JTabbedPane conditionClassesTabbedPane = new JTabbedPane();
  JPanel itemConstraintsPanel = new JPanel();
  JPanel idiosyncraticConstraintsPanel = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JTextField idiosyncraticTextField = new JTextField();
  JButton idiosyncraticSelectButton = new JButton();
  /**
   * Index 0 is "leer" and index 1 is "nicht leer"; the index itself is stored in
   * idiosyncraticTextComparator.
   */
  JComboBox idiosyncraticConditionCombo = new JComboBox();
  JPanel jPanel3 = new JPanel();
  JLabel jLabel6 = new JLabel();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  JRadioButton idiosyncaticButton = new JRadioButton();
  /**
   * Holds all eleven condition buttons from every tab, so only one condition can be active at a
   * time. The action command of the selected button becomes node.operation.
   */
  ButtonGroup conditionButtonGroup = new ButtonGroup();
  JButton addItemButton = new JButton();
  JButton deleteItemButton = new JButton();
  JPanel jPanel7 = new JPanel();
  /**
   * Changed only through setIdiosyncraticText; null means no text is chosen, which is saved as
   * number 0.
   */
  private IdiosyncraticText selectedIdiosyncraticText;
  /**
   * Set by updateView for WS nodes and by the subtest dialog; while it is null, the subtest number
   * is saved as 0.
   */
  private Subtest selectedSubtest;
  FlowLayout flowLayout4 = new FlowLayout();
  JButton deleteNodeButton = new JButton();
  JScrollPane jScrollPane2 = new JScrollPane();
  JPanel jPanel8 = new JPanel();
  JRadioButton sumButton1 = new JRadioButton();
  JPanel nodeConstraintsPanel = new JPanel();
  JLabel jLabel4 = new JLabel();
  /**
   * Holds TreeNode entities with their path string set, or plain strings for references that could
   * not be resolved.
   */
  JList nodeList = new JList();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  FlowLayout flowLayout5 = new FlowLayout();
  JComboBox scaleValueComparatorCombo1 = new JComboBox();
  JPanel jPanel9 = new JPanel();
  JRadioButton averageButton1 = new JRadioButton();
  JTextField scaleValueAggregateField1 = new JTextField();
  JButton addNodeButton = new JButton();
  JLabel jLabel8 = new JLabel();
  /**
   * These fields stay null until their lazy getters first run, and most of those getters are
   * called from jbInit.
   */
  private JRadioButton thresholdAboveRadioButton = null;
  private JTextField thresholdTextField = null;
  private JRadioButton thresholdAboveRadioButton1 = null;
  private JTextField thresholdTextField1 = null;
  private JPanel subtestConstraintsPanel = null;
  private JButton chooseSubtestButton = null;
  private JPanel jPanel61 = null;
  private JRadioButton subtestRadioButton = null;
  private JTextField subtestNoTextField = null;
  private JScrollPane jScrollPane11 = null;
  private JPanel jPanel41 = null;
  private JComboBox scaleValueComparatorCombo2 = null;
  private JTextField scaleValueAggregateField2 = null;
  private JLabel jLabel51 = null;
  private JRadioButton compareMultiAnswersRadioButton1 = null;
  private JRadioButton compareMultiAnswersRadioButton = null;
  private JPanel thresholdDetailPanel = null;
  private JLabel thresholdLabel = null;
  private JPanel thresholdDetailPanel1 = null;
  private JLabel thresholdLabel1 = null;
  /**
   * Created before jbInit by the constructor, so it can receive the root frame first.
   */
  private SubtestExpressionDetailPanel expressionDetailPanel = null;
  private JPanel expressionPanel = null;
  private JRadioButton expressionRadioButton = null;

  /** Creates a panel that's ready to select conditions for this node to be true or false. */
  public ComplexDecisionEditPanel() {
    this(null, null);
  }

  public ComplexDecisionEditPanel(RootFrame rootFrame, ComplexDecisionNode currentTreeNode) {
    super(rootFrame, currentTreeNode);
    // Creates the expression panel and gives it the root frame before jbInit places it on the
    // formula tab through getExpressionPanel.
    getExpressionDetailPanel().setRootFrame(rootFrame);
    try {
      // jbInit must run before updateView. thresholdTextField, thresholdTextField1,
      // scaleValueComparatorCombo2 and subtestNoTextField are only created by lazy getters that
      // jbInit calls, and updateView uses these fields directly.
      jbInit();
    } catch (Exception e) {
      // A layout failure is only printed; construction continues and updateView still runs.
      e.printStackTrace();
    }
    this.updateView();
  }

  /**
   * First clears every list, text field and comparator, then fills only the group matching
   * node.operation. After that it loads the idiosyncratic text for every operation and finally
   * shows the tab of the selected button. It does nothing when there is no current node.
   */
  protected void updateView() {
    ComplexDecisionNode node = (ComplexDecisionNode) this.getCurrentTreeNode();
    if (node != null) {
      keywordField.setText(node.getTreeNode().dbNodeName);
      // Sets the radio selection from the stored operation code; the tab choice at the end of this
      // method reads the buttons' selected state.
      SwingUtil.selectAppropriateButton(conditionButtonGroup, node.operation);

      // Resets every tab so values from another node or another operation type do not stay
      // visible; the branch below refills at most one group.
      itemList.setModel(new DefaultListModel());
      nodeList.setModel(new DefaultListModel());
      scaleValueAggregateField.setText("");
      scaleValueAggregateField1.setText("");
      scaleValueAggregateField2.setText("");
      thresholdTextField.setText("");
      thresholdTextField1.setText("");
      scaleValueComparatorCombo.setSelectedIndex(0);
      scaleValueComparatorCombo1.setSelectedIndex(0);
      scaleValueComparatorCombo2.setSelectedIndex(0);
      subtestNoTextField.setText("");
      getExpressionDetailPanel().setExpression("");

      if (node.operation.length() > 1) {
        if (node.operation.substring(1, 2).equals("I")) {
          // The stored index goes straight into the combo; JComboBox.setSelectedIndex throws
          // IllegalArgumentException for an index outside -1..5.
          scaleValueComparatorCombo.setSelectedIndex(node.compareScaleComparator);
          // Numbers are shown by string concatenation, so 3.0 appears as "3.0" and 2.5 as "2.5".
          scaleValueAggregateField.setText(node.scaleValueAggregate + "");
          thresholdTextField.setText(node.thresholdValue + "");
          DefaultListModel itemListModel = new DefaultListModel();
          // For item operations, selectedItems holds item numbers as Long values.
          Iterator itemIter = node.selectedItems.iterator();
          Test t = this.getRootFrame().getTest();
          while (itemIter.hasNext()) {
            Long itemNo = (Long) itemIter.next();
            // An entry whose item is not found is listed as a text entry that starts with the
            // number and a colon.
            // updateEntity reads the part before ':' back as a number, and drops the entry if that
            // part does not parse.
            Item item = itemNo == null ? null : this.getPersisterFactory().getItem(t, itemNo.longValue());
            if (item != null) {
              itemListModel.addElement(item);
            } else {
              itemListModel.addElement(
                  itemNo + ": Fehler - Item Nr. " + itemNo + " nicht gefunden.");
            }
          }
          itemList.setModel(itemListModel);          
        }
        // this is a complex decision based on nodes (K)
        else if (node.operation.substring(1, 2).equals("K")) {
          // Node-based operations (K) share the aggregate and threshold fields of the node with
          // the item operations, but show them in the node tab's own widgets.
          scaleValueComparatorCombo1.setSelectedIndex(node.compareScaleComparator);
          scaleValueAggregateField1.setText(node.scaleValueAggregate + "");
          thresholdTextField1.setText(node.thresholdValue + "");
          DefaultListModel nodeListModel = new DefaultListModel();
          // Entries are either Long tree node numbers or String paths; updateEntity decides which
          // form to write, based on the root folder of the path.
          Iterator nodeIter = node.selectedItems.iterator();
          while (nodeIter.hasNext()) {
            Object nodeNo = nodeIter.next();
            if (nodeNo == null) {
              // A null entry is listed as a placeholder string. updateEntity skips strings in the
              // node list, so this entry is gone after the next save.
              nodeListModel.addElement("[Pfad ist null]");
            }
            // tree node referenced by its number
            else if (nodeNo instanceof Long) {
              Long nodeNoAsLong = (Long) nodeNo;
              // Loads the referenced tree node entity by its number for the current test.
              TreeNode tNode =
                this.getPersisterFactory()
                    .getTreeNodePersister()
                    .retrieveByNumber(this.getRootFrame().getTest(), nodeNoAsLong.longValue());
             // A number whose tree node is not found adds no entry, so it is absent from the list
             // that updateEntity writes back.
             if (tNode != null) {
              // An entity loaded by number has no path. The path is taken from the matching
              // QuestionNode in the loaded tree, or set to a bracketed text when none is found,
              // because updateEntity splits this path to find its root.
              if (tNode.pathAsNodeNumberString == null) {
                QuestionNode referredNodeInTree = (QuestionNode) this.getRootFrame().getTheTestTree().findNode(
                    tNode.dbTreeNodeNo, QuestionNode.class, true);
                tNode.pathAsNodeNumberString = referredNodeInTree == null ? "[Knoten nicht gefunden]" : referredNodeInTree.getPathAsNodeNumberString();
              }
              nodeListModel.addElement(tNode);
             }
            } else if (!(nodeNo instanceof String)) {
              // Any element type other than Long or String aborts updateView with this exception.
              throw new ClassCastException(
                  "ComplexDecisionEditPanel.updateView: nodeNo is neither of type Long nor String as expected. Value = "
                      + nodeNo
                      + " Type: "
                      + (nodeNo == null ? "null" : nodeNo.getClass().toString()));
            } else {
              // tree node referenced by path
              String nodeNoAsString = (String) nodeNo;
              // Resolves the stored path against the loaded tree; on success the path string is
              // copied onto the node's TreeNode, so updateEntity can split it again.
              QuestionNode qNode =
                  (QuestionNode) this.getRootFrame()
                      .getTheTestTree()
                      .findNode(nodeNoAsString, QuestionNode.class);

              if (qNode != null) {
                TreeNode tNode = qNode.getTreeNode();
                tNode.pathAsNodeNumberString = nodeNoAsString;
                nodeListModel.addElement(tNode);
              } else {
                // An unresolved path is listed only as a plain string, which updateEntity skips
                // when saving.
                nodeListModel.addElement(nodeNoAsString + " [Pfad nicht gefunden!]");
              }
            }
          }
          nodeList.setModel(nodeListModel);
        } else if (node.operation.equals("WS")) {
          // Subtest conditions reuse compareScaleComparator and scaleValueAggregate but have no
          // threshold.
          scaleValueComparatorCombo2.setSelectedIndex(node.compareScaleComparator);
          scaleValueAggregateField2.setText(node.scaleValueAggregate + "");
          // fetch the subtest by its number
          selectedSubtest =
              this.getPersisterFactory().getSubtest(node.getTest().dbId, node.subtestNo);
          // When no subtest is found, selectedSubtest stays null and the text field stays empty,
          // so the next save writes subtest number 0.
          if (selectedSubtest != null) {
            setSubtest(selectedSubtest);
          }
        } else if (node.operation.equals("FO")) {
          // Selects the formula button and loads the formula text and its substitute-value flag
          // into the expression panel.
          this.getExpressionRadioButton().setSelected(true);
          this.getExpressionDetailPanel().setExpression(node.formula);
          this.getExpressionDetailPanel().setComputeSubstituteValueEnabled(node.formulaComputeSubstituteValues);
        }
      } else { // there are no items for this complex decision; empty model
        // Reached for the one-letter idiosyncratic code "I" and for an empty code; only the node
        // list is reset again.
        DefaultListModel nodeListModel = new DefaultListModel();
        nodeList.setModel(nodeListModel);
      }
      // finally display idiosyncratic text
      setIdiosyncraticText(node.idiosyncraticTextNo);
      // Loaded for every operation type, like the idiosyncratic text itself, so these values
      // survive a change of operation.
      idiosyncraticConditionCombo.setSelectedIndex(node.idiosyncraticTextComparator);

      // Shows the tab that holds the selected button. The item tab is the fallback, so it also
      // covers the item tab's average, sum and "mindestens einer" buttons.
      if (idiosyncaticButton.isSelected())
        conditionClassesTabbedPane.setSelectedComponent(idiosyncraticConstraintsPanel);
      else if (sumButton1.isSelected() || averageButton1.isSelected() || thresholdAboveRadioButton1.isSelected())
        conditionClassesTabbedPane.setSelectedComponent(nodeConstraintsPanel);
      else if (subtestRadioButton.isSelected())
        conditionClassesTabbedPane.setSelectedComponent(subtestConstraintsPanel);
      else if (getExpressionRadioButton().isSelected()) {
        conditionClassesTabbedPane.setSelectedComponent(getExpressionPanel());
      }
      else
        conditionClassesTabbedPane.setSelectedComponent(itemConstraintsPanel);
        
      // Called explicitly so the threshold fields match the selection even when no item event
      // fired, for example when the selected button's state did not change.
      this.updateThresholdVisibility();
    }
  }

  /** Writes the selections back into the model. */
  protected void updateEntity() {
    // Base attributes from getEntity() are applied first. This panel's fields then overwrite name,
    // operation and the condition values, and refreshTreeNodeEntity runs last, after every node
    // field is set.
    ComplexDecisionNode cplxDecNode = (ComplexDecisionNode) this.getCurrentTreeNode();

    if (cplxDecNode != null) {
      cplxDecNode.setAttributesFromTreeNodeEntity(
          (entity.TreeNode) this.getEntity()); // contribute base class' state
      cplxDecNode.name = keywordField.getText();
      // getSelection() returns null when no button in the group is selected, so this line relies
      // on one condition being chosen.
      cplxDecNode.operation = conditionButtonGroup.getSelection().getActionCommand();

      // Only the fields of the matching group are written. The node's other condition fields keep
      // whatever values they held before.
      if (cplxDecNode.operation.length() > 1) {
        if (cplxDecNode.operation.substring(1, 2).equals("K")) {
          cplxDecNode.compareScaleComparator = scaleValueComparatorCombo1.getSelectedIndex();
          // On a NumberFormatException the previous value stays. For example, "" or "1,5" (comma
          // instead of dot) leave scaleValueAggregate unchanged.
          try {
            cplxDecNode.scaleValueAggregate =
                Double.parseDouble(scaleValueAggregateField1.getText());
          } catch (NumberFormatException e) {
          }
          try {
            cplxDecNode.thresholdValue = Double.parseDouble(thresholdTextField1.getText());
          } catch (NumberFormatException e) {
          }
          ListModel nodeListModel = this.getNodeListModel();
          // The references are rebuilt from scratch in list order, so deletions in the list take
          // effect here.
          cplxDecNode.selectedItems.clear();
          // The split needs an escaped dot because split takes a regular expression. For example,
          // path "3.2.1" gives root "3", and a path without a dot is its own root.
          String pathRootOfDecisionNode = cplxDecNode.getPathAsNodeNumberString().split("\\.")[0];
          // Looks up the independent folder at the decision node's root. When it is not found,
          // every answer node below is stored by path.
          IndependentFolderNode fldrNode = (IndependentFolderNode) this.getRootFrame().getTheTestTree().findNode(pathRootOfDecisionNode, IndependentFolderNode.class);

          for (int i = 0; i < nodeListModel.getSize(); i++) {
            Object elementAtI = nodeListModel.getElementAt(i);
            // Non-TreeNode entries, such as the placeholder strings from updateView, are skipped
            // and so are not saved.
            if (elementAtI instanceof TreeNode) {
              TreeNode answerNode = (TreeNode) elementAtI;
              // support using paths to point to nodes in complex decision nodes
              if (answerNode != null) {
                String pathRootOfAnswerNode = answerNode.pathAsNodeNumberString.split("\\.")[0];
                // Same-root answers are stored by tree node number, others by path. For example,
                // decision "3.2.1" with answer "3.4" stores the answer's dbTreeNodeNo as a Long,
                // while answer "5.1" stores the string "5.1".
                if (fldrNode != null && pathRootOfDecisionNode.equals(pathRootOfAnswerNode)) {
                  cplxDecNode.selectedItems.add(new Long(answerNode.dbTreeNodeNo));
                }
                else {
                  cplxDecNode.selectedItems.add(answerNode.pathAsNodeNumberString);
                }
              }
            }
          }
        } else if (cplxDecNode.operation.substring(1, 2).equals("I")) {
          // Item conditions read the item tab's comparator, aggregate and threshold fields.
          cplxDecNode.compareScaleComparator = scaleValueComparatorCombo.getSelectedIndex();
          try {
            cplxDecNode.scaleValueAggregate = Double.parseDouble(scaleValueAggregateField.getText());
          } catch (NumberFormatException e) {
          }
          // As with the aggregate, an unparsable threshold keeps the node's previous
          // thresholdValue.
          try {
            cplxDecNode.thresholdValue = Double.parseDouble(thresholdTextField.getText());
          } catch (NumberFormatException e) {
          }
          ListModel itemListModel = this.getItemListModel();
          cplxDecNode.selectedItems.clear();
          // Item entries are saved by their dbItemNo, and error strings by their leading number,
          // so stored items that could not be loaded are not lost.
          for (int i = 0; i < itemListModel.getSize(); i++) {
            Object itemAsObj = itemListModel.getElementAt(i);
            if (itemAsObj instanceof Item) {
              Item item = (Item) itemAsObj;
              if (item != null) {
                cplxDecNode.selectedItems.add(item.dbItemNo);
              }
            } else if (itemAsObj instanceof String) {
              // error entries start with the item number followed by ':'
              String itemNoString = itemAsObj.toString().split(":")[0];
              // Traced example: "42: Fehler - Item Nr. 42 nicht gefunden." splits to "42" and is
              // kept as 42. A null item number gives "null", which fails to parse and is dropped.
              try {
                long itemNo = Long.parseLong(itemNoString);
                cplxDecNode.selectedItems.add(itemNo);
              } catch (NumberFormatException nFE) {
              }
            }
          }
        } 
        // add subtest as criterion
        else if (cplxDecNode.operation.equals("WS")) {
          // A subtest condition saves the comparator index, the chosen subtest's number (0 when
          // none) and the aggregate value.
          cplxDecNode.compareScaleComparator = scaleValueComparatorCombo2.getSelectedIndex();
          cplxDecNode.subtestNo = this.getSubtestNo();
          try {
            cplxDecNode.scaleValueAggregate = Double.parseDouble(scaleValueAggregateField2.getText());
          } catch (NumberFormatException e) {
          }
        } else if (cplxDecNode.operation.equals("FO")) {
          // A formula condition saves the expression text and the substitute-value flag from the
          // expression panel.
          cplxDecNode.formula = this.getExpressionDetailPanel().getExpression();
          cplxDecNode.formulaComputeSubstituteValues = this.getExpressionDetailPanel().isComputeSubstituteValueEnabled();
        }
      }
      // Saved for every operation type. 0 means that no idiosyncratic text is chosen.
      cplxDecNode.idiosyncraticTextNo = getIdiosyncraticTextNo();
      cplxDecNode.idiosyncraticTextComparator = idiosyncraticConditionCombo.getSelectedIndex();
      cplxDecNode.refreshTreeNodeEntity(this.getRootFrame().getTest());
    }
  }

  /**
   * Returns 0 when no subtest has been chosen or loaded.
   */
  private long getSubtestNo() {
    if (selectedSubtest == null) {
      return 0;
    }
    return selectedSubtest.dbSubtestNo;
  }

  /**
   * Builds the fixed layout. The main panel's GridBagLayout rows are the header panel (0), the
   * keyword row (1), jPanel2 (2), the heading label (3) and the tabbed pane (4). It adds the five
   * condition tabs and all listeners, and it calls the lazy getters that create the threshold,
   * subtest and formula widgets.
   */
  private void jbInit() throws Exception {
    GridBagConstraints gridBagConstraints5 =
      new GridBagConstraints(
            0,
            2,
            2,
            1,
            0.1,
            0.1,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(3, 5, 3, 5),
            0,
            0);
    // Lowers the vertical weight of rows 2 and 3 to 0.01, so nearly all extra height goes to the
    // tabbed pane in row 4, whose weight is 1.0.
    gridBagConstraints5.weighty = 0.01D;
    GridBagConstraints gridBagConstraints4 =
      new GridBagConstraints(
            0,
            3,
            2,
            1,
            0.1,
            0.5,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(3, 5, 3, 5),
            0,
            0);
    gridBagConstraints4.weighty = 0.01D;

    this.setSize(new Dimension(625, 298));
    mainPanel.setLayout(gridBagLayout1);
    jLabel2.setPreferredSize(new Dimension(200, 30));
    jLabel2.setText("<html>Die untergeordneten Fragen werden ausgeführt, wenn</html>");
    scaleValueAggregateField.setText("");
    scaleValueAggregateField.setColumns(7);
    keywordField.setText("");
    keywordField.setColumns(25);
    keywordLabel.setText("Stichwort:");
    jLabel5.setText("ist.");
    this.setLayout(borderLayout1);
    jPanel4.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    borderLayout1.setHgap(0);
    borderLayout1.setVgap(0);
    // Each condition button's action command is the operation code that updateEntity stores and
    // updateView dispatches on.
    averageButton.setActionCommand("MI");
    averageButton.setText("der Mittelwert");
    sumButton.setActionCommand("SI");
    sumButton.setText("die Summe");
    jLabel1.setText("der eingegebenen Skalenwerte der Items");
    scaleValueComparatorCombo.setMinimumSize(new Dimension(140, 19));
    scaleValueComparatorCombo.setPreferredSize(new Dimension(140, 19));

    // This add order fixes the meaning of the stored comparator index, from 0 for "<" up to 5 for
    // "<>".
    scaleValueComparatorCombo.addItem("< kleiner als");

    scaleValueComparatorCombo.addItem("<= kleiner als/gleich");

    scaleValueComparatorCombo.addItem("= gleich");

    scaleValueComparatorCombo.addItem(">= größer als/gleich");

    scaleValueComparatorCombo.addItem("> größer als");

    scaleValueComparatorCombo.addItem("<> ungleich");
    itemConstraintsPanel.setLayout(gridBagLayout2);
    idiosyncraticConstraintsPanel.setLayout(gridBagLayout3);
    idiosyncraticSelectButton.setText("Wählen...");
    idiosyncraticSelectButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            idiosyncraticSelectButton_actionPerformed(e);
          }
        });
    idiosyncraticConditionCombo.setMinimumSize(new Dimension(90, 19));
    idiosyncraticConditionCombo.setPreferredSize(new Dimension(90, 19));

    // The index, 0 for "leer" or 1 for "nicht leer", is stored in idiosyncraticTextComparator.
    idiosyncraticConditionCombo.addItem("leer");
    idiosyncraticConditionCombo.addItem("nicht leer");

    jLabel6.setText("ist.");
    jPanel3.setLayout(flowLayout2);

    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout2.setVgap(0);
    jPanel6.setLayout(flowLayout3);

    flowLayout3.setAlignment(FlowLayout.LEFT);
    // The only one-letter code, so updateView and updateEntity skip their two-letter branches for
    // it.
    idiosyncaticButton.setActionCommand("I");
    idiosyncaticButton.setText("der idiosynkratische Textteil");
    idiosyncraticTextField.setEnabled(false);
    idiosyncraticTextField.setEditable(true);
    idiosyncraticTextField.setText("");
    idiosyncraticTextField.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            idiosyncraticTextField_actionPerformed(e);
          }
        });
    addItemButton.setText("Hinzufügen...");
    addItemButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            addItemButton_actionPerformed(e);
          }
        });
    deleteItemButton.setText("Löschen");
    deleteItemButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            deleteItemButton_actionPerformed(e);
          }
        });
    this.flowLayout4.setAlignment(FlowLayout.LEFT);
    deleteNodeButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            deleteNodeButton_actionPerformed(e);
          }
        });
    deleteNodeButton.setText("Löschen");
    jPanel8.setLayout(flowLayout4);
    sumButton1.setActionCommand("SK");
    sumButton1.setText("die Summe");
    nodeConstraintsPanel.setLayout(gridBagLayout4);
    jLabel4.setText("der eingegebenen Skalenwerte der Knoten");
    flowLayout5.setAlignment(FlowLayout.LEFT);
    scaleValueComparatorCombo1.setMinimumSize(new Dimension(140, 19));
    scaleValueComparatorCombo1.setPreferredSize(new Dimension(140, 19));

    jPanel9.setLayout(flowLayout5);
    averageButton1.setActionCommand("MK");
    averageButton1.setText("der Mittelwert");
    scaleValueAggregateField1.setText("");
    scaleValueAggregateField1.setColumns(7);
    addNodeButton.setText("Hinzufügen...");
    addNodeButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            addNodeButton_actionPerformed(e);
          }
        });
    jLabel8.setText("ist.");
    mainPanel.add(
        conditionClassesTabbedPane,
        new GridBagConstraints(
            0,
            4,
            2,
            1,
            1.0,
            1.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(3, 5, 3, 5),
            0,
            0));
    mainPanel.add(jLabel2, gridBagConstraints4);
    mainPanel.add(
        keywordLabel,
        new GridBagConstraints(
            0,
            1,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(3, 5, 3, 5),
            0,
            0));
    mainPanel.add(
        keywordField,
        new GridBagConstraints(
            1,
            1,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(3, 5, 3, 5),
            0,
            0));
    mainPanel.add(
        jPanel1,
        new GridBagConstraints(
            0,
            0,
            2,
            1,
            0.0,
            0.1,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(3, 5, 3, 5),
            0,
            0));
    jPanel4.add(scaleValueComparatorCombo, null);
    jPanel4.add(scaleValueAggregateField, null);
    jPanel4.add(jLabel5, null);
    jPanel4.add(this.getThresholdDetailPanel(), null);

    // Tab order is idiosyncratic, nodes, items, subtest, formula. updateView selects tabs by
    // component, not by index.
    conditionClassesTabbedPane.add(idiosyncraticConstraintsPanel, "Idiosynkratische Textteile");
    conditionClassesTabbedPane.add(nodeConstraintsPanel, "Knoten/Antworten");
    itemConstraintsPanel.add(
        addItemButton,
        new GridBagConstraints(
            1,
            2,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL,
            new Insets(3, 5, 3, 5),
            0,
            0));
    itemConstraintsPanel.add(
        deleteItemButton,
        new GridBagConstraints(
            1,
            3,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL,
            new Insets(3, 5, 3, 5),
            0,
            0));
    itemConstraintsPanel.add(
        jPanel6,
        new GridBagConstraints(
            0,
            0,
            3,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(3, 5, 0, 5),
            0,
            0));
    jPanel6.add(averageButton, null);
    jPanel6.add(sumButton, null);
    jPanel6.add(getCompareMultiAnswersRadioButton(), null);
    jPanel6.add(getThresholdAboveRadioButton(), null);

    itemConstraintsPanel.add(
        jLabel1,
        new GridBagConstraints(
            0,
            1,
            4,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 3, 5),
            0,
            0));
    itemConstraintsPanel.add(
        jScrollPane1,
        new GridBagConstraints(
            0,
            2,
            1,
            2,
            0.5,
            0.5,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(3, 5, 3, 0),
            0,
            0));
    itemConstraintsPanel.add(
        jPanel4,
        new GridBagConstraints(
            0,
            4,
            2,
            1,
            0.0,
            0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(0, 5, 3, 5),
            0,
            0));
    mainPanel.add(
        jPanel2,
        gridBagConstraints5);
    jScrollPane1.getViewport().add(itemList, null);
    mainPanel.add(
        jPanel5,
        new GridBagConstraints(
            1,
            6,
            1,
            1,
            0.1,
            0.1,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0),
            0,
            0));
    conditionClassesTabbedPane.add(itemConstraintsPanel, "Item/Antworten");
    conditionClassesTabbedPane.add(this.getSubtestConstraintsPanel(), "Subtest");
    conditionClassesTabbedPane.addTab(
        "Formel",
        null,
        getExpressionPanel(),
        null);
    this.add(mainPanel, BorderLayout.CENTER);
    idiosyncraticConstraintsPanel.add(
        idiosyncraticTextField,
        new GridBagConstraints(
            0,
            1,
            1,
            1,
            1.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(3, 5, 3, 5),
            0,
            0));
    idiosyncraticConstraintsPanel.add(
        idiosyncraticSelectButton,
        new GridBagConstraints(
            1,
            1,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL,
            new Insets(3, 5, 3, 5),
            0,
            0));
    idiosyncraticConstraintsPanel.add(
            jPanel3,
            new GridBagConstraints(
                    0,
                    2,
                    2,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(3, 5, 3, 5),
                    0,
                    0));

    jPanel3.add(idiosyncraticConditionCombo, null);
    jPanel3.add(jLabel6, null);

    idiosyncraticConstraintsPanel.add(
            idiosyncaticButton,
            new GridBagConstraints(
                    0,
                    0,
                    2,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0),
                    0,
                    0));
    idiosyncraticConstraintsPanel.add(
            jPanel7,
            new GridBagConstraints(
                    0,
                    3,
                    2,
                    1,
                    0.0,
                    1.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0),
                    0,
                    0));
        nodeConstraintsPanel.add(
            addNodeButton,
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL,
                new Insets(3, 5, 3, 5),
                0,
                0));
        nodeConstraintsPanel.add(
            deleteNodeButton,
            new GridBagConstraints(
                1,
                3,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL,
                new Insets(3, 5, 3, 5),
                0,
                0));
        nodeConstraintsPanel.add(
            jPanel9,
            new GridBagConstraints(
                0,
                0,
                3,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(3, 5, 0, 5),
                0,
                0));
        jPanel9.add(averageButton1, null);
        jPanel9.add(sumButton1, null);
    jPanel9.add(this.getCompareMultiAnswersRadioButton1(), null);
    jPanel9.add(this.getThresholdAboveRadioButton1(), null);
        nodeConstraintsPanel.add(
            jLabel4,
            new GridBagConstraints(
                0,
                1,
                4,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 3, 5),
                0,
                0));
        nodeConstraintsPanel.add(
            jScrollPane2,
            new GridBagConstraints(
                0,
                2,
                1,
                2,
                0.5,
                0.5,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(3, 5, 3, 0),
                0,
                0));
        nodeConstraintsPanel.add(
            jPanel8,
            new GridBagConstraints(
                0,
                4,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 5, 3, 5),
                0,
                0));
        jScrollPane2.getViewport().add(nodeList, null);
        jPanel8.add(scaleValueComparatorCombo1, null);
        jPanel8.add(scaleValueAggregateField1, null);
        jPanel8.add(jLabel8, null);
        jPanel8.add(this.getThresholdDetailPanel1(), null);
        // Putting all condition buttons of all tabs into one group makes them mutually exclusive
        // across the whole panel.
        conditionButtonGroup.add(averageButton);
        conditionButtonGroup.add(sumButton);
        conditionButtonGroup.add(this.getThresholdAboveRadioButton());
        conditionButtonGroup.add(this.getCompareMultiAnswersRadioButton());
        conditionButtonGroup.add(idiosyncaticButton);
        conditionButtonGroup.add(this.getSubtestRadioButton());
    conditionButtonGroup.add(this.getExpressionRadioButton());
    // Same six entries in the same order as scaleValueComparatorCombo, so one stored index means
    // the same comparator on both tabs.
    scaleValueComparatorCombo1.addItem("< kleiner als");

    scaleValueComparatorCombo1.addItem("<= kleiner als/gleich");

    scaleValueComparatorCombo1.addItem("= gleich");

    scaleValueComparatorCombo1.addItem(">= größer als/gleich");

    scaleValueComparatorCombo1.addItem("> größer als");

    scaleValueComparatorCombo1.addItem("<> ungleich");
    conditionButtonGroup.add(averageButton1);
    conditionButtonGroup.add(sumButton1);
    conditionButtonGroup.add(this.getThresholdAboveRadioButton1());
    conditionButtonGroup.add(this.getCompareMultiAnswersRadioButton1());
  }

  /**
   * Opens a selection dialog over IdioBrowsePanel and reads isCanceled right after it is created.
   * When the dialog is not cancelled, the selected entity becomes the displayed text, and a null
   * selection clears it.
   */
  void idiosyncraticSelectButton_actionPerformed(ActionEvent e) {
    IdioBrowsePanel idioBrowser = new IdioBrowsePanel(this.getRootFrame());
    SelectionDialog idioSelect = new SelectionDialog(this.getRootFrame(), idioBrowser, "Idiosynkratischen Textteil auswählen");
    if (!idioSelect.isCanceled()) {
          IdiosyncraticText it = (IdiosyncraticText) idioSelect.getSelectedEntity();
          setIdiosyncraticText(it);
    }
  }

  /**
   * Returns 0 when no idiosyncratic text is chosen.
   */
  private long getIdiosyncraticTextNo() {
    if (selectedIdiosyncraticText == null) {
      return 0L;
    }
    else {
      return selectedIdiosyncraticText.dbIdioNo;
    }
  }

  /**
   * Loads the text by number for the current test. A null result clears the field and the
   * selection.
   */
  private void setIdiosyncraticText(long idioNo) {
    IdiosyncraticPersister ip = this.getPersisterFactory().getIdiosyncraticPersister();
    IdiosyncraticText it = ip.retrieveByNumber(this.getRootFrame().getTest(), idioNo);
    setIdiosyncraticText(it);
  }

  /**
   * Shows the text as "number - name", shortened with an ellipsis by SwingUtil, and remembers the
   * entity for getIdiosyncraticTextNo. A null argument clears both.
   */
  private void setIdiosyncraticText(IdiosyncraticText it) {
    if (it != null) {
      SwingUtil.setTextWithEllipse(idiosyncraticTextField, it.dbIdioNo + " - " + it.dbIdioName);
      selectedIdiosyncraticText = it;
    }
    else {
      idiosyncraticTextField.setText("");
      selectedIdiosyncraticText = null;
    }
  }

  /**
   * Pressing Enter in the text field opens the same selection dialog as the button.
   */
  void idiosyncraticTextField_actionPerformed(ActionEvent e) {
    idiosyncraticSelectButton_actionPerformed(e);
  }

  /**
   * Removes the selected rows from the last to the first, so each removal leaves earlier indices
   * valid. For example, selection [1, 3] removes row 3 and then row 1.
   */
  void deleteItemButton_actionPerformed(ActionEvent e) {
    if (this.itemList.getSelectedIndex() != -1) {
      DefaultListModel il = this.getItemListModel();
      int[] selIndexes = itemList.getSelectedIndices();
      for (int i = selIndexes.length - 1; i >= 0; i--) {
        il.remove(selIndexes[i]);
      }
    }
  }

  /**
   * The cast relies on updateView having installed a DefaultListModel.
   */
  private DefaultListModel getItemListModel() {
    DefaultListModel il = (DefaultListModel) itemList.getModel();
    return il;
  }

  private DefaultListModel getNodeListModel() {
    DefaultListModel il = (DefaultListModel) nodeList.getModel();
    return il;
  }

  /**
   * Appends each item chosen in the dialog without checking for duplicates, so an item picked
   * twice is also saved twice.
   */
  void addItemButton_actionPerformed(ActionEvent e) {
    Item[] items = this.selectItemsDialog(null, null);
    if (items != null) {
      for (Item selectedItem : items) {
        DefaultListModel il = this.getItemListModel();
        il.addElement(selectedItem);
      }
    }
  }

  void deleteNodeButton_actionPerformed(ActionEvent e) {
    if (this.nodeList.getSelectedIndex() != -1) {
      DefaultListModel nl = this.getNodeListModel();
      int[] selIndexes = nodeList.getSelectedIndices();
      for (int i = selIndexes.length - 1; i >= 0; i--) {
        nl.remove(selIndexes[i]);
      }
    }
  }

  /**
   * Only QuestionNode objects are accepted. Their path is copied onto the TreeNode because
   * updateEntity splits this path to decide between storing a number or a path.
   */
  void addNodeButton_actionPerformed(ActionEvent e) {
    TreeNodeSelectionPanel treeBrowser = new TreeNodeSelectionPanel(this.getRootFrame(), QuestionNode.class);
    SelectionDialog answerSelect = new SelectionDialog(this.getRootFrame(), treeBrowser, "Antwortknoten auswählen");
    if (!answerSelect.isCanceled()) {
        BaseNode qNode = treeBrowser.getSelectedNode();
        if (qNode != null && qNode instanceof QuestionNode) {
          DefaultListModel il = this.getNodeListModel();
          TreeNode tNode = qNode.getTreeNode();
          tNode.pathAsNodeNumberString = qNode.getPathAsNodeNumberString();
          il.addElement(tNode);
        }
    }
  }

  /**
   * Item-tab threshold condition, code AI. Its item listener updates the threshold fields'
   * visibility whenever its selection changes.
   */
  private JRadioButton getThresholdAboveRadioButton() {
    if (thresholdAboveRadioButton == null) {
      thresholdAboveRadioButton = new JRadioButton();
      thresholdAboveRadioButton.setText("die Anzahl über/ab dem Schwellenwert");
      thresholdAboveRadioButton.setActionCommand("AI");
      thresholdAboveRadioButton.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          updateThresholdVisibility();
        }
      });
    }
    return thresholdAboveRadioButton;
  }

  /**
   * The threshold label and field of each tab are visible only while that tab's "Anzahl über/ab
   * dem Schwellenwert" button is selected.
   */
  protected void updateThresholdVisibility() {
    SwingUtil.setVisible4ContainerComponents(this.getThresholdDetailPanel(), this.getThresholdAboveRadioButton().isSelected());
    SwingUtil.setVisible4ContainerComponents(this.getThresholdDetailPanel1(), this.getThresholdAboveRadioButton1().isSelected());
  }

  private JTextField getThresholdTextField() {
    if (thresholdTextField == null) {
      thresholdTextField = new JTextField();
      thresholdTextField.setColumns(8);
    }
    return thresholdTextField;
  }

  /**
   * Node-tab threshold condition, code AK; it updates visibility the same way as the item-tab
   * button.
   */
  private JRadioButton getThresholdAboveRadioButton1() {
    if (this.thresholdAboveRadioButton1 == null) {
      thresholdAboveRadioButton1 = new JRadioButton();
      thresholdAboveRadioButton1.setText("die Anzahl über/ab dem Schwellenwert");
      thresholdAboveRadioButton1.setActionCommand("AK");
      thresholdAboveRadioButton1.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          updateThresholdVisibility();
        }
      });
    }
    return thresholdAboveRadioButton1;
  }

  private JTextField getThresholdTextField1() {
    if (this.thresholdTextField1 == null) {
      thresholdTextField1 = new JTextField();
      thresholdTextField1.setColumns(8);
    }
    return thresholdTextField1;
  }

  /**
   * The scroll pane's constraint starts at row 2 and is then moved to row 5, below the comparator
   * row in row 4.
   */
  private JPanel getSubtestConstraintsPanel() {
    if (subtestConstraintsPanel == null) {
      GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 2, 1, 2, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 0), 0, 0);
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 5;
      subtestConstraintsPanel = new JPanel();
      subtestConstraintsPanel.setLayout(new GridBagLayout());
      subtestConstraintsPanel.add(this.getJPanel61(), new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
      subtestConstraintsPanel.add(this.getJScrollPane11(), gridBagConstraints);
      subtestConstraintsPanel.add(this.getJPanel41(), new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 3, 5), 0, 0));
    }
    return subtestConstraintsPanel;
  }

  private JButton getChooseSubtestButton() {
    if (chooseSubtestButton == null) {
      chooseSubtestButton = new JButton();
      chooseSubtestButton.setText("Wählen ...");
      chooseSubtestButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Opens the subtest dialog with the current subtest passed in; a null result keeps the
          // current choice.
          Subtest st = selectASubtestDialog(selectedSubtest);
          if (st != null) {
            setSubtest(st);
            selectedSubtest = st;
          }
        }
      });
    }
    return chooseSubtestButton;
  }

  private JPanel getJPanel61() {
    if (jPanel61 == null) {
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
      gridBagConstraints3.gridy = 1;
      gridBagConstraints3.gridx = 1;
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 1;
      gridBagConstraints2.weightx = 1.0;
      gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.gridwidth = 2;
      gridBagConstraints1.gridx = 0;
      jPanel61 = new JPanel();
      jPanel61.setLayout(new GridBagLayout());
      jPanel61.add(this.getSubtestRadioButton(), gridBagConstraints1);
      jPanel61.add(this.getSubtestNoTextField(), gridBagConstraints2);
      jPanel61.add(this.getChooseSubtestButton(), gridBagConstraints3);
    }
    return jPanel61;
  }

  /**
   * Subtest condition, code WS, compared whole in updateView and updateEntity.
   */
  private JRadioButton getSubtestRadioButton() {
    if (subtestRadioButton == null) {
      subtestRadioButton = new JRadioButton();
      subtestRadioButton.setActionCommand("WS");
      subtestRadioButton.setText("der Wert des Subtests");
    }
    return subtestRadioButton;
  }

  /**
   * Read-only display, filled only by setSubtest.
   */
  private JTextField getSubtestNoTextField() {
    if (subtestNoTextField == null) {
      subtestNoTextField = new JTextField();
      subtestNoTextField.setColumns(8);
      subtestNoTextField.setEditable(false);
    }
    return subtestNoTextField;
  }

  private JScrollPane getJScrollPane11() {
    if (jScrollPane11 == null) {
      jScrollPane11 = new JScrollPane();
    }
    return jScrollPane11;
  }

  /**
   * Also fills scaleValueComparatorCombo2 with the same six entries in the same order as the other
   * comparator combos.
   */
  private JPanel getJPanel41() {
    if (jPanel41 == null) {
      jLabel51 = new JLabel();
      jLabel51.setText("ist.");
      FlowLayout flowLayout11 = new FlowLayout();
      flowLayout11.setAlignment(FlowLayout.LEFT);
      jPanel41 = new JPanel();
      jPanel41.setLayout(flowLayout11);
      jPanel41.add(this.getScaleValueComparatorCombo2(), null);
      scaleValueComparatorCombo2.addItem("< kleiner als");
      scaleValueComparatorCombo2.addItem("<= kleiner als/gleich");
      scaleValueComparatorCombo2.addItem("= gleich");
      scaleValueComparatorCombo2.addItem(">= größer als/gleich");
      scaleValueComparatorCombo2.addItem("> größer als");
      scaleValueComparatorCombo2.addItem("<> ungleich");
      jPanel41.add(this.getScaleValueAggregateField2(), null);
      jPanel41.add(jLabel51, null);
    }
    return jPanel41;
  }

  private JComboBox getScaleValueComparatorCombo2() {
    if (scaleValueComparatorCombo2 == null) {
      scaleValueComparatorCombo2 = new JComboBox();
      scaleValueComparatorCombo2.setMinimumSize(new Dimension(140, 19));
      scaleValueComparatorCombo2.setPreferredSize(new Dimension(140, 19));
    }
    return scaleValueComparatorCombo2;
  }

  private JTextField getScaleValueAggregateField2() {
    if (scaleValueAggregateField2 == null) {
      scaleValueAggregateField2 = new JTextField();
      scaleValueAggregateField2.setText("");
      scaleValueAggregateField2.setColumns(7);
    }
    return scaleValueAggregateField2;
  }

  /**
   * Updates only the display as "number - name". Callers set selectedSubtest themselves, and
   * updateView keeps the one it loaded.
   */
  private void setSubtest(Subtest st) {
    getSubtestNoTextField().setText(st.dbSubtestNo + " - " + st.dbSubtestName);
  }

  /**
   * Node-tab "mindestens einer" condition, code VK.
   */
  private JRadioButton getCompareMultiAnswersRadioButton1() {
    if (compareMultiAnswersRadioButton1 == null) {
      compareMultiAnswersRadioButton1 = new JRadioButton();
      compareMultiAnswersRadioButton1.setText("mindestens einer");
      compareMultiAnswersRadioButton1.setActionCommand("VK");
    }
    return compareMultiAnswersRadioButton1;
  }

  /**
   * Item-tab "mindestens einer" condition, code VI.
   */
  private JRadioButton getCompareMultiAnswersRadioButton() {
    if (compareMultiAnswersRadioButton == null) {
      compareMultiAnswersRadioButton = new JRadioButton();
      compareMultiAnswersRadioButton.setText("mindestens einer");
      compareMultiAnswersRadioButton.setActionCommand("VI");
    }
    return compareMultiAnswersRadioButton;
  }

  /**
   * Holds the item tab's threshold label and field; updateThresholdVisibility shows or hides its
   * contents.
   */
  private JPanel getThresholdDetailPanel() {
    if (thresholdDetailPanel == null) {
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setVgap(0);
      thresholdLabel = new JLabel();
      thresholdLabel.setText("Skalen-Schwellenwert:");
      thresholdDetailPanel = new JPanel();
      thresholdDetailPanel.setLayout(flowLayout);
      thresholdDetailPanel.add(thresholdLabel, null);
      thresholdDetailPanel.add(this.getThresholdTextField(), null);
    }
    return thresholdDetailPanel;
  }

  private JPanel getThresholdDetailPanel1() {
    if (thresholdDetailPanel1 == null) {
      thresholdLabel1 = new JLabel();
      thresholdLabel1.setText("Skalen-Schwellenwert:");
      FlowLayout flowLayout6 = new FlowLayout();
      flowLayout6.setVgap(0);
      thresholdDetailPanel1 = new JPanel();
      thresholdDetailPanel1.setLayout(flowLayout6);
      thresholdDetailPanel1.add(thresholdLabel1, null);
      thresholdDetailPanel1.add(this.getThresholdTextField1(), null);
    }
    return thresholdDetailPanel1;
  }

  /**
   * Accepts only expressions with a Boolean result, since a formula condition must yield true or
   * false.
   */
  private SubtestExpressionDetailPanel getExpressionDetailPanel() {
    if (expressionDetailPanel == null) {
      expressionDetailPanel = new SubtestExpressionDetailPanel();
      expressionDetailPanel.setAcceptedReturnTypes(Boolean.class);
      expressionDetailPanel.setPreferredSize(new Dimension(5, 5));
      expressionDetailPanel.setHeadline("<html><b>Verzweigungsbedingung als Formel definieren</b><br>Tippen Sie unten einen beliebigen Ausdruck ein, um eine Bedingung für diese komplexe Antwortverzweigung zu berechnen. Die Buttons auf der rechten Seite können Ihnen bei der Formulierung helfen.<br>Antwortskalenwerte von Items können mit Ausdrücken wie z.B. <i>Item(5)</i> für das Item Nr. 5 referenziert werden. Desweiteren stehen arithmetische Operationen, Klammerung von Ausdrücken, sowie weitere Funktionen wie Mittelwert und Summe zur Verfügung.<br>Der Ausdruck muss einen Wahrheitswert (WAHR oder FALSCH) zurückliefern.</html>");
    }
    return expressionDetailPanel;
  }

  private JPanel getExpressionPanel() {
    if (expressionPanel == null) {
      expressionPanel = new JPanel();
      expressionPanel.setLayout(new BorderLayout());
      expressionPanel.add(this.getExpressionRadioButton(), BorderLayout.NORTH);
      expressionPanel.add(this.getExpressionDetailPanel(), BorderLayout.CENTER);
    }
    return expressionPanel;
  }

  /**
   * Formula condition, code FO, compared whole in updateView and updateEntity.
   */
  private JRadioButton getExpressionRadioButton() {
    if (expressionRadioButton == null) {
      expressionRadioButton = new JRadioButton();
      expressionRadioButton.setActionCommand("FO");
      expressionRadioButton.setText("die angegebene Formel den Wert WAHR zurückliefert.");
    }
    return expressionRadioButton;
  }
}

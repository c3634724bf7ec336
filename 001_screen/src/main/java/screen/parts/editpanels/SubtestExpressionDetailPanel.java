/*
 * Edits a subtest's evaluation formula in a Swing panel: a free-text area, groups of buttons that
 * insert formula fragments at the caret, and a checkbox for computing substitute values for
 * missing item values. updateView loads the Subtest entity's expression and flag into these
 * widgets, and updateEntity writes them back. Each fragment button goes through
 * insertIntoExpression, which uses a '|' in the fragment to decide where the caret ends up. The
 * item, subtest and node buttons first ask a picker dialog and insert one fragment per choice.
 * checkExpression hands the text, the current test id and the accepted return types to
 * SubtestEvaluator and reports the result in a dialog; isInputValid uses the same check, and
 * setItemSubset fills the per-pole item-number lists that the item pickers receive.
 */
package screen.parts.editpanels;

import entity.Item;
import entity.Subtest;
import entity.SubtestItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import ralritix.SubtestEvaluator;

import testtree.QuestionNode;

/**
 * Each private getter builds its widget on the first call and returns the same instance
 * afterwards. So the constructor's layout pass, updateView, checkExpression and the button
 * listeners all work on one text area and one checkbox. Most fields hold those lazily built
 * widgets; only the two item-number lists and the accepted return types carry data.
 */
public class SubtestExpressionDetailPanel extends Editor  {
  
  
  /**
   * Each widget field stays null until its getter first runs; initialize triggers every getter
   * through the panel tree it assembles.
   */
  private JLabel headlineLabel = null;
  private JScrollPane expressionScrollPane = null;
  private JTextArea expressionTextArea = null;
  
  private JPanel scaleValueButtonPanel = null;
  private JButton itemButton = null;
  
  private JPanel logicsButtonPanel = null;
  private JButton ifButton = null;
  private JButton andButton = null;
  private JButton orButton = null;
  private JButton notButton = null;
  
  private JPanel aggregateButtonPanel = null;
  private JButton avgButton = null;
  private JButton sumButton = null;
  private JPanel buttonPanel = null;
  private JButton checkExpressionButton = null;
  
  private JPanel numOperatorButtonsPanel = null;
  private JButton plusButton = null;
  private JButton minusButton = null;
  private JButton multButton = null;
  private JButton divButton = null;
  private JPanel compareButtonsPanel = null;
  private JButton lessButton = null;
  private JButton lessEqualjButton = null;
  private JButton greaterEqualButton = null;
  private JButton greaterButton = null;
  private JButton equalButton = null;
  private JButton notEqualButton = null;
  private JPanel shuntPanel = null;
  private JButton itemPoleReverseButton = null;
  
  /**
   * Item numbers of subtest items whose pole is not "-", filled by setItemSubset. The Item()
   * button reads this list at each click, so the picker always gets the contents current at that
   * moment.
   */
  private List<Long> itemSubsetPoleNormal = new ArrayList<Long>();
  /**
   * Item numbers of subtest items whose pole is exactly "-", read by the ItemUmgepolt() button at
   * each click.
   */
  private List<Long> itemSubsetPoleReversed = new ArrayList<Long>();
  private JButton subtestValueButton = null;
  private JButton treeNodeSelectButton = null;
  private JButton nodeReversedSelectButton = null;
  private JButton thresholdButton = null;
  private JButton itemAnswerContainsValueButton = null;
  private JCheckBox computeSubstituteValueEnabledCheckBox = null;
  
  public SubtestExpressionDetailPanel() {
    super();
    // initialize reaches every getter, so all widgets exist as soon as the constructor returns.
    initialize();
  }


  @Override
  protected void updateEntity() {
    // Copies the edited formula text and the checkbox state into the current Subtest; with no
    // entity set, nothing is written. The text is stored verbatim and unchecked, so validation
    // happens only through isInputValid or the check button.
    Subtest subtest = (Subtest) getEntity();
    if (subtest != null) {
      subtest.dbEvaluationExpression = getExpressionTextArea().getText();
      subtest.dbComputeSubstituteValueEnabled = getComputeSubstituteValueEnabledCheckBox().isSelected();
    }
  }


  @Override
  protected void updateView() {
    // Reverse of updateEntity: loads the stored expression and substitute-value flag into the
    // widgets. A null entity leaves whatever the widgets showed before.
    Subtest subtest = (Subtest) getEntity();
    if (subtest != null) {
      getExpressionTextArea().setText(subtest.dbEvaluationExpression);
      getComputeSubstituteValueEnabledCheckBox().setSelected(subtest.dbComputeSubstituteValueEnabled);
    }
  }
  

  @Override
  public boolean isInputValid() {
    // Reuses checkExpression without the success dialog. A valid formula passes silently, while an
    // invalid one still shows the error dialog before false is returned.
    return checkExpression(false);
  }

  /**
   * This method initializes this
   * 
   * @return void
   */
  private void initialize() {
    // The constraint objects are set up first and applied below in a different order. The
    // resulting grid has the headline across both columns in row 0 and the formula area in column
    // 0 of row 1. The button panel sits in column 1 spanning rows 1 and 2, the checkbox in row 2
    // and the check button in row 3.
    GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
    gridBagConstraints20.gridx = 0;
    gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints20.insets = new Insets(3, 5, 3, 5);
    gridBagConstraints20.gridy = 2;
    GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
    gridBagConstraints19.insets = new Insets(3, 5, 3, 5);
    gridBagConstraints19.gridy = 3;
    gridBagConstraints19.ipadx = 0;
    gridBagConstraints19.ipady = 5;
    // A NORTHWEST anchor with no fill keeps the check button at its preferred size in the top-left
    // corner of its cell.
    gridBagConstraints19.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints19.gridx = 0;
    GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
    gridBagConstraints18.insets = new Insets(3, 5, 3, 5);
    gridBagConstraints18.gridx = 1;
    gridBagConstraints18.gridy = 1;
    gridBagConstraints18.ipadx = 0;
    gridBagConstraints18.ipady = 0;
    gridBagConstraints18.fill = GridBagConstraints.VERTICAL;
    // gridheight 2 lets the button column run beside both the formula area and the checkbox row.
    gridBagConstraints18.gridheight = 2;
    GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
    gridBagConstraints17.fill = GridBagConstraints.BOTH;
    gridBagConstraints17.gridx = 0;
    gridBagConstraints17.gridy = 1;
    gridBagConstraints17.ipadx = 0;
    gridBagConstraints17.ipady = 0;
    // Weights of 1 in both directions make the formula area the only top-level cell that grows
    // when the panel is resized, so it absorbs the spare space.
    gridBagConstraints17.weightx = 1.0;
    gridBagConstraints17.weighty = 1.0;
    gridBagConstraints17.insets = new Insets(3, 5, 3, 5);
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.ipadx = 0;
    gridBagConstraints2.ipady = 0;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.weightx = 1;
    gridBagConstraints2.gridwidth = 2;
    headlineLabel = new JLabel();
    // Default headline that setHeadline can replace; the HTML markup lets the label wrap and use
    // bold and italic text.
    headlineLabel.setText("<html><b>Subtest-Auswerteregel als Formel definieren</b><br>Tippen Sie unten einen beliebigen Ausdruck ein, um die Subtestwerte für diesen Subtest zu berechnen. Die Buttons auf der rechten Seite können Ihnen bei der Formulierung helfen.<br>Antwortskalenwerte von Items können mit Ausdrücken wie z.B. <i>Item(5)</i> für das Item Nr. 5 referenziert werden. Desweiteren stehen arithmetische Operationen, Klammerung von Ausdrücken, sowie weitere Funktionen wie Mittelwert und Summe zur Verfügung.</html>");
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(656, 451));
    this.add(headlineLabel, gridBagConstraints2);
    this.add(getExpressionScrollPane(), gridBagConstraints17);
    this.add(getButtonPanel(), gridBagConstraints18);
    this.add(getCheckExpressionButton(), gridBagConstraints19);
    this.add(getComputeSubstituteValueEnabledCheckBox(), gridBagConstraints20);
  }

  /**
   * This method initializes expressionScrollPane	
   * 	
   * @return javax.swing.JScrollPane	
   */
  private JScrollPane getExpressionScrollPane() {
    if (expressionScrollPane == null) {
      expressionScrollPane = new JScrollPane();
      // Wraps the text area so long formulas scroll; because getExpressionTextArea is lazy, the
      // scroll pane and every other caller share one text area.
      expressionScrollPane.setViewportView(getExpressionTextArea());
    }
    return expressionScrollPane;
  }

  /**
   * This method initializes expressionTextArea	
   * 	
   * @return javax.swing.JTextArea	
   */
  private JTextArea getExpressionTextArea() {
    if (expressionTextArea == null) {
      expressionTextArea = new JTextArea();
    }
    return expressionTextArea;
  }

  /**
   * This method initializes scaleValueButtonPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getScaleValueButtonPanel() {
    // A 3 x 2 grid filled row by row: Item and ItemUmgepolt, then Knoten and KnotenUmgepolt, then
    // Subtest and ItemEnthaeltWert.
    if (scaleValueButtonPanel == null) {
      GridLayout gridLayout = new GridLayout();
      gridLayout.setRows(3);
      gridLayout.setColumns(2);
      scaleValueButtonPanel = new JPanel();
      scaleValueButtonPanel.setBorder(BorderFactory.createTitledBorder(null, "Werte", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      scaleValueButtonPanel.setLayout(gridLayout);
      scaleValueButtonPanel.add(getItemButton(), null);
      scaleValueButtonPanel.add(getItemPoleReverseButton(), null);
      scaleValueButtonPanel.add(getTreeNodeSelectButton(), null);
      scaleValueButtonPanel.add(getNodeReversedSelectButton(), null);
      scaleValueButtonPanel.add(getSubtestValueButton(), null);
      scaleValueButtonPanel.add(getItemAnswerContainsValueButton(), null);
    }
    return scaleValueButtonPanel;
  }

  /**
   * This method initializes itemButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getItemButton() {
    if (itemButton == null) {
      itemButton = new JButton();
      itemButton.setText("Item()");
      itemButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          // The list of normally poled items goes to the picker, and a null result inserts
          // nothing. Each chosen item is inserted in turn with a trailing space and no '|' marker,
          // so the caret moves past each one. For example, choosing items 3 and 7 yields "Item(3)
          // Item(7) ".
          Item[] selected = selectItemsDialog(null, itemSubsetPoleNormal);
          if (selected != null) {
            for (Item item : selected) {
              insertIntoExpression("Item(" + item.dbItemNo + ") ");
            }
          }
        }
      });
    }
    return itemButton;
  }
  
  /**
   * Inserts a fragment at the caret and treats the first '|' in it as the place where the caret
   * should end up; the '|' itself is dropped. Text without a marker gets one appended, so the
   * caret lands after the whole fragment. Example: with the caret at 10, "Wenn(|, , )" inserts
   * "Wenn(" at 10 and the caret moves to 15. Then ", , )" is inserted at 15 and the caret is set
   * back to 15, inside the parentheses. Only the first '|' counts; any later one stays in the
   * text.
   */
  protected void insertIntoExpression(String text) {
    JTextArea expTA = getExpressionTextArea();
    int pipeIndex = text.indexOf('|');
    if (pipeIndex < 0) {
      text += "|";
      pipeIndex = text.indexOf('|');
    }
    String before = text.substring(0, pipeIndex);
    // The second caret read below relies on the caret having moved past this prefix. The default
    // Swing caret does this for edits made on the event thread, where button handlers run.
    expTA.insert(before, expTA.getCaretPosition());
    text = text.substring(pipeIndex + 1);
    int caretPosition = expTA.getCaretPosition();
    expTA.insert(text, caretPosition);
    // Without this reset, the caret would sit after the suffix instead of at the marker position.
    expTA.setCaretPosition(caretPosition);
    // Returns focus to the text area, so the user can type at the new caret position right after
    // clicking a button.
    expTA.requestFocusInWindow();
  }

  /**
   * This method initializes logicsButtonPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getLogicsButtonPanel() {
    // Four rows in one column: Wenn, UND, ODER, NICHT.
    if (logicsButtonPanel == null) {
      GridLayout gridLayout1 = new GridLayout();
      gridLayout1.setColumns(1);
      gridLayout1.setRows(4);
      logicsButtonPanel = new JPanel();
      logicsButtonPanel.setBorder(BorderFactory.createTitledBorder(null, "Logik", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      logicsButtonPanel.setLayout(gridLayout1);
      logicsButtonPanel.add(getIfButton(), null);
      logicsButtonPanel.add(getAndButton(), null);
      logicsButtonPanel.add(getOrButton(), null);
      logicsButtonPanel.add(getNotButton(), null);
    }
    return logicsButtonPanel;
  }

  /**
   * This method initializes ifButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getIfButton() {
    if (ifButton == null) {
      ifButton = new JButton();
      ifButton.setText("Wenn()");
      ifButton.setToolTipText("Wenn(<Bedingung>, <Ausdruck wahr>, <Ausdruck falsch>)");
      ifButton.setMnemonic(KeyEvent.VK_UNDEFINED);
      ifButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          // The caret lands on the condition argument; the two empty slots after it are left for
          // the true and false expressions shown in the tooltip.
          insertIntoExpression("Wenn(|, , )");
        }
      });
    }
    return ifButton;
  }

  /**
   * This method initializes andButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getAndButton() {
    if (andButton == null) {
      andButton = new JButton();
      andButton.setText("UND");
      andButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          // The surrounding spaces keep operators apart from the operands next to them. With no
          // '|', the caret ends after the trailing space, as with every operator button below.
          insertIntoExpression(" UND ");
        }
      });
    }
    return andButton;
  }

  /**
   * This method initializes orButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getOrButton() {
    if (orButton == null) {
      orButton = new JButton();
      orButton.setText("ODER");
      orButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" ODER ");
        }
      });
    }
    return orButton;
  }

  /**
   * This method initializes notButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getNotButton() {
    if (notButton == null) {
      notButton = new JButton();
      notButton.setText("NICHT");
      notButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" NICHT ");
        }
      });
    }
    return notButton;
  }

  /**
   * This method initializes aggregateButtonPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getAggregateButtonPanel() {
    if (aggregateButtonPanel == null) {
      // Three rows with the column count left at zero make GridLayout stack the three statistics
      // buttons in a single column.
      GridLayout gridLayout2 = new GridLayout();
      gridLayout2.setRows(3);
      aggregateButtonPanel = new JPanel();
      aggregateButtonPanel.setBorder(BorderFactory.createTitledBorder(null, "Statistik", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      aggregateButtonPanel.setLayout(gridLayout2);
      aggregateButtonPanel.add(getAvgButton(), null);
      aggregateButtonPanel.add(getSumButton(), null);
      aggregateButtonPanel.add(getThresholdButton(), null);
    }
    return aggregateButtonPanel;
  }

  /**
   * This method initializes avgButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getAvgButton() {
    if (avgButton == null) {
      avgButton = new JButton();
      avgButton.setText("Mittelwert()");
      avgButton.setToolTipText("Mittelwert(<Wert1>, <Wert2>, <Wert3>, ...)");
      avgButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          // The caret goes to the first argument; the "..." placeholders are inserted as literal
          // text for the user to replace or delete.
          insertIntoExpression("Mittelwert(|, ..., ...)");
        }
      });
    }
    return avgButton;
  }

  /**
   * This method initializes sumButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getSumButton() {
    if (sumButton == null) {
      sumButton = new JButton();
      sumButton.setText("Summe()");
      sumButton.setToolTipText("Summe(<Wert1>, <Wert2>, <Wert3>, ...)");
      sumButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression("Summe(|, ..., ...)");
        }
      });
    }
    return sumButton;
  }

  /**
   * This method initializes buttonPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getButtonPanel() {
    // Lays the button groups out in two columns. The value group spans both columns at the top,
    // statistics and numeric operators share row 1, logic and comparison share row 2, and the
    // empty spacer panel fills row 3.
    if (buttonPanel == null) {
      GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 0;
      // This is the only nonzero weighty in the panel, so the spacer row takes all extra height
      // and keeps the button groups packed at the top.
      gridBagConstraints5.weighty = 1.0;
      gridBagConstraints5.gridy = 3;
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 1;
      gridBagConstraints4.fill = GridBagConstraints.BOTH;
      gridBagConstraints4.insets = new Insets(3, 5, 3, 5);
      gridBagConstraints4.gridy = 2;
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 1;
      gridBagConstraints3.fill = GridBagConstraints.BOTH;
      gridBagConstraints3.weightx = 1.0D;
      gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
      gridBagConstraints3.gridy = 1;
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints10.anchor = GridBagConstraints.NORTH;
      gridBagConstraints10.weighty = 0.0D;
      gridBagConstraints10.insets = new Insets(3, 5, 3, 5);
      gridBagConstraints10.gridwidth = 2;
      // gridBagConstraints10 sets no gridx or gridy. GridBagLayout's relative placement therefore
      // puts this first-added panel at row 0, column 0, and gridwidth 2 stretches it over both
      // columns.
      gridBagConstraints10.weightx = 1.0D;
      GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 0;
      gridBagConstraints8.fill = GridBagConstraints.BOTH;
      gridBagConstraints8.insets = new Insets(3, 5, 3, 5);
      gridBagConstraints8.gridwidth = 1;
      gridBagConstraints8.gridy = 1;
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = new Insets(3, 5, 3, 5);
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridy = 2;
      buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridBagLayout());
      buttonPanel.add(getScaleValueButtonPanel(), gridBagConstraints10);
      buttonPanel.add(getLogicsButtonPanel(), gridBagConstraints);
      buttonPanel.add(getAggregateButtonPanel(), gridBagConstraints8);
      buttonPanel.add(getNumOperatorButtonsPanel(), gridBagConstraints3);
      buttonPanel.add(getCompareButtonsPanel(), gridBagConstraints4);
      buttonPanel.add(getShuntPanel(), gridBagConstraints5);
    }
    return buttonPanel;
  }

  /**
   * This method initializes checkExpressionButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getCheckExpressionButton() {
    if (checkExpressionButton == null) {
      checkExpressionButton = new JButton();
      // The icon is loaded as a classpath resource relative to the root of the class path.
      checkExpressionButton.setIcon(new ImageIcon(getClass().getResource("/screen/icons/QuestionNode.gif")));
      checkExpressionButton.setText("Ausdruck prüfen ...");
      checkExpressionButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          // The explicit check also shows the success dialog, unlike isInputValid.
          checkExpression();
        }
      });
    }
    return checkExpressionButton;
  }


  protected boolean checkExpression() {
    // Convenience form used by the check button; it always ends in a dialog, either success or
    // error.
    return checkExpression(true);
  }

  protected boolean checkExpression(boolean showErrorFreeMessage) {
    String expression = getExpressionTextArea().getText();
    // The evaluator gets the current test's id, the raw text and the accepted return types, and
    // both the test and the test tree are read from the root frame on every call. A null message
    // means the expression passed, and any other string is shown to the user. The error dialog
    // appears regardless of showErrorFreeMessage, which only controls the success notice.
    SubtestEvaluator subtestEvaluator = SubtestEvaluator.getInstance(getPersisterFactory(),
        getRootFrame().getTheTestTree());
    String checkResultMessage = subtestEvaluator.checkExpression(getRootFrame().getTest().getTestId(),
        expression, getAcceptedReturnTypes());
    if (checkResultMessage == null) {
      if (showErrorFreeMessage)
        JOptionPane.showMessageDialog(this, "Die Auswerteregel ist syntaktisch korrekt und formal plausibel!", "Keine Fehler gefunden", JOptionPane.INFORMATION_MESSAGE);
      return true;
    } else {
      JOptionPane.showMessageDialog(this, "Die Auswerteregel ist fehlerhaft:\n"+checkResultMessage,
          "Fehler im Ausdruck", JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * This method initializes numOperatorButtonsPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getNumOperatorButtonsPanel() {
    // A 2 x 2 grid: + and - on top, * and / below.
    if (numOperatorButtonsPanel == null) {
      GridLayout gridLayout3 = new GridLayout();
      gridLayout3.setRows(2);
      gridLayout3.setColumns(2);
      numOperatorButtonsPanel = new JPanel();
      numOperatorButtonsPanel.setLayout(gridLayout3);
      numOperatorButtonsPanel.setBorder(BorderFactory.createTitledBorder(null, "Num. Operatoren", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      numOperatorButtonsPanel.add(getPlusButton(), null);
      numOperatorButtonsPanel.add(getMinusButton(), null);
      numOperatorButtonsPanel.add(getMultButton(), null);
      numOperatorButtonsPanel.add(getDivButton(), null);
    }
    return numOperatorButtonsPanel;
  }

  /**
   * This method initializes plusButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getPlusButton() {
    if (plusButton == null) {
      plusButton = new JButton();
      plusButton.setText("+");
      plusButton.setToolTipText("Addition");
      plusButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" + ");
        }
      });
    }
    return plusButton;
  }

  /**
   * This method initializes minusButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getMinusButton() {
    if (minusButton == null) {
      minusButton = new JButton();
      minusButton.setText("-");
      minusButton.setToolTipText("Subtraktion");
      minusButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" - ");
        }
      });
    }
    return minusButton;
  }

  /**
   * This method initializes multButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getMultButton() {
    if (multButton == null) {
      multButton = new JButton();
      multButton.setText("*");
      multButton.setToolTipText("Multiplikation");
      multButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" * ");
        }
      });
    }
    return multButton;
  }

  /**
   * This method initializes divButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getDivButton() {
    if (divButton == null) {
      divButton = new JButton();
      divButton.setText("/");
      divButton.setToolTipText("Division");
      divButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" / ");
        }
      });
    }
    return divButton;
  }

  /**
   * This method initializes compareButtonsPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getCompareButtonsPanel() {
    // A 3 x 2 grid filled row by row: < and <=, = and >, >= and <>.
    if (compareButtonsPanel == null) {
      GridLayout gridLayout4 = new GridLayout();
      gridLayout4.setRows(3);
      gridLayout4.setColumns(2);
      compareButtonsPanel = new JPanel();
      compareButtonsPanel.setLayout(gridLayout4);
      compareButtonsPanel.setBorder(BorderFactory.createTitledBorder(null, "Vergleich", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
      compareButtonsPanel.add(getLessButton(), null);
      compareButtonsPanel.add(getLessEqualjButton(), null);
      compareButtonsPanel.add(getEqualButton(), null);
      compareButtonsPanel.add(getGreaterButton(), null);
      compareButtonsPanel.add(getGreaterEqualButton(), null);
      compareButtonsPanel.add(getNotEqualButton(), null);
    }
    return compareButtonsPanel;
  }

  /**
   * This method initializes lessButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getLessButton() {
    if (lessButton == null) {
      lessButton = new JButton();
      lessButton.setText("<");
      lessButton.setToolTipText("kleiner");
      lessButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" < ");
        }
      });
    }
    return lessButton;
  }

  /**
   * This method initializes lessEqualjButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getLessEqualjButton() {
    if (lessEqualjButton == null) {
      lessEqualjButton = new JButton();
      lessEqualjButton.setText("<=");
      lessEqualjButton.setToolTipText("kleiner oder gleich");
      lessEqualjButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" <= ");
        }
      });
    }
    return lessEqualjButton;
  }

  /**
   * This method initializes greaterEqualButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getGreaterEqualButton() {
    if (greaterEqualButton == null) {
      greaterEqualButton = new JButton();
      greaterEqualButton.setText(">=");
      greaterEqualButton.setToolTipText("größer oder gleich");
      greaterEqualButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" >= ");
        }
      });
    }
    return greaterEqualButton;
  }

  /**
   * This method initializes greaterButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getGreaterButton() {
    if (greaterButton == null) {
      greaterButton = new JButton();
      greaterButton.setText(">");
      greaterButton.setToolTipText("größer");
      greaterButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" > ");
        }
      });
    }
    return greaterButton;
  }

  /**
   * This method initializes equalButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getEqualButton() {
    if (equalButton == null) {
      equalButton = new JButton();
      equalButton.setText("=");
      equalButton.setToolTipText("gleich");
      equalButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" = ");
        }
      });
    }
    return equalButton;
  }

  /**
   * This method initializes notEqualButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getNotEqualButton() {
    if (notEqualButton == null) {
      notEqualButton = new JButton();
      notEqualButton.setText("<>");
      notEqualButton.setToolTipText("ungleich");
      notEqualButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          insertIntoExpression(" <> ");
        }
      });
    }
    return notEqualButton;
  }

  /**
   * This method initializes shuntPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getShuntPanel() {
    if (shuntPanel == null) {
      // An empty panel used only as the vertical filler in getButtonPanel.
      shuntPanel = new JPanel();
      shuntPanel.setLayout(new GridBagLayout());
    }
    return shuntPanel;
  }

  /**
   * This method initializes itemPoleReverseButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getItemPoleReverseButton() {
    if (itemPoleReverseButton == null) {
      itemPoleReverseButton = new JButton();
      itemPoleReverseButton.setText("ItemUmgepolt()");
      itemPoleReverseButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          // Same flow as the Item() button, but with the reversed-pole list and ItemUmgepolt
          // fragments.
          Item[] selected = selectItemsDialog(null, itemSubsetPoleReversed);
          if (selected != null) {
            for (Item item : selected) {
              insertIntoExpression("ItemUmgepolt(" + item.dbItemNo + ") ");
            }
          }
        }
      });
    }
    return itemPoleReverseButton;
  }

  public boolean isFormulaEmpty() {
    // Whitespace-only text counts as empty, so "   " returns true.
    return getExpressionTextArea().getText().trim().equals("");
  }


  public void setItemSubset(List subtestItems) {
    // Clearing both lists first makes each call replace the previous subset instead of adding to
    // it. An item goes to the reversed list only when its pole equals "-" exactly; any other
    // value, including null, counts as normal. Duplicates are kept, and each element must be a
    // SubtestItem or the cast throws.
    itemSubsetPoleNormal.clear();
    itemSubsetPoleReversed.clear();
    Iterator iter = subtestItems.iterator();
    while (iter.hasNext()) {
      SubtestItem stItem = (SubtestItem)iter.next();
      if ("-".equals(stItem.dbPole)) {
        itemSubsetPoleReversed.add(Long.valueOf(stItem.dbItemNo));
      } else {
        itemSubsetPoleNormal.add(Long.valueOf(stItem.dbItemNo));
      }
    }
  }

  public void autoGenerateFormula(String function, List subtestItems) {
    // Builds a function call over the items in list order and replaces the whole formula with it.
    // Each item adds ",Item(n)" or ",ItemUmgepolt(n)" by the same pole rule as setItemSubset, and
    // the leading comma is cut off afterwards. Example: "Summe" with item 3 (pole "+") and item 7
    // (pole "-") gives "Summe(Item(3),ItemUmgepolt(7))".
    String formula = "";
    Iterator iter = subtestItems.iterator();
    while (iter.hasNext()) {
      SubtestItem stItem = (SubtestItem)iter.next();
      formula += "," + ("-".equals(stItem.dbPole) ? "ItemUmgepolt" : "Item") + "(" + stItem.dbItemNo + ")";
    }
    // An empty list leaves the formula as "", so the text area is cleared and the function name is
    // not used.
    if (formula.length() > 0) {
      formula = formula.substring(1);
      formula = function + "(" + formula + ")";
    }
    expressionTextArea.setText(formula);
  }


  /**
   * This method initializes subtestValueButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getSubtestValueButton() {
    if (subtestValueButton == null) {
      subtestValueButton = new JButton();
      subtestValueButton.setText("Subtest()");
      subtestValueButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          // Each chosen subtest is inserted in turn as "Subtest(n) ", with the caret moving past
          // each one.
          Subtest[] selected = selectSubtestsDialog(null);
          if (selected != null) {
            for (Subtest subtest : selected) {
              insertIntoExpression("Subtest(" + subtest.dbSubtestNo + ") ");
            }
          }
        }
      });
    }
    return subtestValueButton;
  }

  /**
   * This method initializes treeNodeSelectButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getTreeNodeSelectButton() {
    if (treeNodeSelectButton == null) {
      treeNodeSelectButton = new JButton();
      treeNodeSelectButton.setText("Knoten()");
      treeNodeSelectButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          // Inserts the node's path string in double quotes, with no trailing space, unlike the
          // item buttons. The cast relies on the dialog returning an instance of the class it was
          // asked for.
          QuestionNode node = (QuestionNode)selectANodeDialog(QuestionNode.class);
          if (node != null) {
            insertIntoExpression("Knoten(\"" + node.getPathAsNodeNumberString() + "\")");
          }
        }
      });
    }
    return treeNodeSelectButton;
  }

  /**
   * This method initializes nodeReversedSelectButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getNodeReversedSelectButton() {
    if (nodeReversedSelectButton == null) {
      nodeReversedSelectButton = new JButton();
      nodeReversedSelectButton.setText("KnotenUmgepolt()");
      nodeReversedSelectButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          // Same node picker as Knoten(), producing a KnotenUmgepolt fragment instead.
          QuestionNode node = (QuestionNode)selectANodeDialog(QuestionNode.class);
          if (node != null) {
            insertIntoExpression("KnotenUmgepolt(\"" + node.getPathAsNodeNumberString() + "\")");
          }
        }
      });
    }
    return nodeReversedSelectButton;
  }

  /**
   * This method initializes thresholdButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getThresholdButton() {
    if (thresholdButton == null) {
      thresholdButton = new JButton();
      thresholdButton.setText("Schwellenwert()");
      thresholdButton.setToolTipText("Schwellenwert(<Schwelle>, <Wert1>, <Wert2>, ...)");
      thresholdButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
          // The caret lands on the threshold argument, which the tooltip lists before the values.
          insertIntoExpression("Schwellenwert(|, ..., ...)");
        }
      });
    }
    return thresholdButton;
  }

  /**
   * This method initializes itemAnswerContainsValueButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getItemAnswerContainsValueButton() {
    if (itemAnswerContainsValueButton == null) {
      itemAnswerContainsValueButton = new JButton();
      itemAnswerContainsValueButton.setText("ItemEnthaeltWert()");
      itemAnswerContainsValueButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Passes null instead of a pole list, unlike the Item() and ItemUmgepolt() buttons. The
          // '|' leaves the caret on the value argument: item 4 produces "ItemEnthaeltWert(4, ) "
          // with the caret just before ")".
          Item[] selected = selectItemsDialog(null, null);
          if (selected != null) {
            for (Item item : selected) {
              insertIntoExpression("ItemEnthaeltWert(" + item.dbItemNo + ", |) ");
            }
          }
        }
      });
    }
    return itemAnswerContainsValueButton;
  }

  /**
   * This method initializes computeSubstituteValueEnabledCheckBox	
   * 	
   * @return javax.swing.JCheckBox	
   */
  private JCheckBox getComputeSubstituteValueEnabledCheckBox() {
    if (computeSubstituteValueEnabledCheckBox == null) {
      computeSubstituteValueEnabledCheckBox = new JCheckBox();
      // The HTML wrapper lets this long checkbox label wrap.
      computeSubstituteValueEnabledCheckBox.setText("<html>Ersatzwerte für fehlende Item-Werte (Missing Values) berechnen</html>");
    }
    return computeSubstituteValueEnabledCheckBox;
  }

  public void setHeadline(String headline) {
    // Replaces the default headline set in initialize; HTML markup in the new text is rendered by
    // the label.
    headlineLabel.setText(headline);
  }

  public String getHeadline() {
    // Returns the raw label text, including any HTML markup.
    return headlineLabel.getText();
  }

  /**
   * Result types that checkExpression passes to the evaluator for each check; the default accepts
   * Number only.
   */
  private Class[] acceptedReturnTypes = new Class[]{Number.class};
  
  public void setAcceptedReturnTypes(Class... acceptedReturnTypes) {
    // Stores the given array as is; calling with no arguments leaves an empty array for the next
    // check.
    this.acceptedReturnTypes = acceptedReturnTypes;
  }

  public Class[] getAcceptedReturnTypes() {
    return acceptedReturnTypes;
  }

  public String getExpression() {
    // Reads the text area directly, so the result can differ from the entity until updateEntity
    // runs.
    return getExpressionTextArea().getText();
  }

  public void setExpression(String expr) {
    // Replaces the whole formula text without touching the entity.
    getExpressionTextArea().setText(expr);
  }


  public boolean isComputeSubstituteValueEnabled() {
    // Mirrors the checkbox directly; the entity sees the value only when updateEntity runs.
    return getComputeSubstituteValueEnabledCheckBox().isSelected();
  }


  public void setComputeSubstituteValueEnabled(boolean compSubstVal) {
    getComputeSubstituteValueEnabledCheckBox().setSelected(compSubstVal);
  }
  
}

/*
 * Lets the user edit a test-tree node that holds styled text with embedded item markers. The user
 * can change its name, its linked instruction and its text, and a second tab shows a preview.
 * Construction builds the Swing layout in jbInit and then fills the widgets from the node through
 * updateView; updateEntity copies the widgets back onto the node. The chosen instruction lives in
 * the instructionNo field between loading, the selection dialog and writing back. Switching to the
 * preview tab first calls save, then has the node prepare itself and shows the panel it returns.
 */
package screen.parts.editpanels;

import entity.Instruction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ralritix.TestProperties;

import screen.dialogs.SelectionDialog;
import screen.frames.RootFrame;
import screen.parts.browser.InstructionBrowsePanel;

import testtree.BaseNode;
import testtree.EmbeddedScaleQuestionNode;

import util.MyTextPane2;
import util.SwingUtil;

/**
 * The current tree node must be an EmbeddedScaleQuestionNode. The constructor accepts any
 * BaseNode, but updateView and updateEntity cast to that type, so any other node type throws
 * ClassCastException there.
 */
public class EmbeddedQuestionEditPanel extends NodeEditPanel {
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
  JPanel previewTab = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JTabbedPane tabbedPane = new JTabbedPane();
  JScrollPane previewPanel = new JScrollPane();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel textEditTab = new JPanel();
  JPanel jPanel2 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane textFieldWithEmbedding = new JTextPane();
  JButton insertScaleButton = new JButton();
  JButton underlineButton = new JButton();
  JButton italicsButton = new JButton();
  JButton boldButton = new JButton();
  JTextField instructionField = new JTextField();
  JLabel instructionLabel = new JLabel();
  JButton instructionSelectButton = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Passes null for both frame and node; if getCurrentTreeNode then returns null, updateView
   * leaves every field as jbInit set it.
   */
  public EmbeddedQuestionEditPanel() {
    this(null, null);
  }

  public EmbeddedQuestionEditPanel(RootFrame rootFrame,
      BaseNode currentTreeNode) {
    super(rootFrame, currentTreeNode);
    // If building the layout throws, only its stack trace is printed, and construction still goes
    // on to updateView.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Runs after jbInit, so the widgets it fills already have their layout and listeners.
    updateView();
  }

  /**
   * Shows the number path followed by the name path in brackets, so number path N and name path P
   * give "N (P)". A name path longer than 70 characters keeps only its last 70, prefixed with
   * "...", so a 100-character path becomes 73 characters. Without a node the field is cleared.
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
   * Only delegates to NodeEditPanel.save; updatePreview calls it before building the preview when
   * a tab change asks for that.
   */
  public void save() {
    super.save();
  }

  /**
   * The name comes from the tree-node entity's dbNodeName, the instruction from the persister by
   * instructionNo, and the text is loaded as styled content. instructionNo is copied into the
   * panel, so later dialog choices change only the panel until updateEntity runs. The preview is
   * refreshed without saving, since the widgets have just been filled from the node.
   */
  protected void updateView() {
    EmbeddedScaleQuestionNode node = (EmbeddedScaleQuestionNode)
        getCurrentTreeNode();
    if (node != null) {
      nodeNameField.setText(node.getTreeNode().dbNodeName);
      updateQuestionNodeComponents();
      instructionNo = node.instructionNo;
      Instruction ins = getPersisterFactory().getInstruction(getRootFrame().
          getTest(), Long.valueOf(instructionNo));
      SwingUtil.updateInstructionField(instructionField, ins);

      SwingUtil.setStyledText(textFieldWithEmbedding, node.instructionText);

      updatePreview(false);
    }
  }

  /**
   * Writes the name, the styled text and the panel's instructionNo onto the node, then calls
   * refreshTreeNodeEntity with the current test once all three are set. Does nothing when there is
   * no node.
   */
  protected void updateEntity() {
    EmbeddedScaleQuestionNode node = (EmbeddedScaleQuestionNode)
        getCurrentTreeNode();
    if (node != null) {
      node.name = nodeNameField.getText();
      node.instructionText = SwingUtil.getStyledText(textFieldWithEmbedding);
      node.instructionNo = instructionNo;
      node.refreshTreeNodeEntity(getRootFrame().getTest());
    }
  }

  /**
   * The main grid has the path row at gridy 1 and the name row at gridy 2, with a filler panel at
   * gridy 3 that holds the tabbed pane. The edit tab stacks the hint label (row 0), then the
   * instruction label, field and button (row 1), then the formatting buttons (row 2), then the
   * text pane (row 3).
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
    // jPanel1 is kept hidden, so its cell in the main grid shows nothing.
    jPanel1.setVisible(false);
    previewTab.setLayout(borderLayout2);
    fillerPanel1.setLayout(borderLayout3);
    textEditTab.setLayout(gridBagLayout2);
    insertScaleButton.setText("{Item}");
    insertScaleButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        insertScaleButton_actionPerformed(e);
      }
    });
    underlineButton.setText("<html><u>U</u></html>");
    underlineButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        underlineButton_actionPerformed(e);
      }
    });
    italicsButton.setText("<html><i>K</i></html>");
    italicsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        italicsButton_actionPerformed(e);
      }
    });
    boldButton.setText("<html><b>F</b></html>");
    boldButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boldButton_actionPerformed(e);
      }
    });
    tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        tabbedPane_stateChanged(e);
      }
    });
    // The instruction field is read-only; any click on it opens the same selection dialog as the
    // button.
    instructionField.setEditable(false);
    instructionField.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        instructionSelectButton_actionPerformed();
      }
    });
    instructionLabel.setText("Instruktion:");
    instructionSelectButton.setText("Wählen...");
    instructionSelectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        instructionSelectButton_actionPerformed();
      }
    });
    jLabel1.setText("<html><em>Hinweis:</em> Um Fragen einbetten zu können fügen Sie im Testbaum unterhalb dieses Knotens die gewünschten Items/Fragen ein.</html>");
    // Both scroll bars are always shown on the preview, whatever the size of the node panel.
    previewPanel.setHorizontalScrollBarPolicy(
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    previewPanel.setVerticalScrollBarPolicy(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jPanel2.add(insertScaleButton, null);
    jPanel2.add(boldButton, null);
    jPanel2.add(italicsButton, null);
    jPanel2.add(underlineButton, null);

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
    fillerPanel1.add(tabbedPane, BorderLayout.CENTER);
    previewTab.add(previewPanel, BorderLayout.CENTER);
    // The edit tab must be added first (index 0) and the preview second (index 1), because
    // updatePreview checks for index 1; swapping these adds stops the preview from being built.
    tabbedPane.add(textEditTab, "Text editieren");
    tabbedPane.add(previewTab, "Vorschau");
    jScrollPane1.getViewport().add(textFieldWithEmbedding, null);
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
    textEditTab.add(jPanel2, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0
                                                    ,
                                                    GridBagConstraints.CENTER
                                                    ,
                                                    GridBagConstraints.
                                                    BOTH,
                                                    new Insets(0, 0, 0, 0), 0,
                                                    0));
    // A gridheight of 0 is GridBagConstraints.REMAINDER, making the text pane the last row, and
    // its weights of 1.0 give it all spare space in the tab.
    textEditTab.add(jScrollPane1, new GridBagConstraints(0, 3, 4, 0, 1.0, 1.0
                                                         ,
                                                         GridBagConstraints.
                                                         CENTER,
                                                         GridBagConstraints.
                                                         BOTH,
                                                         new Insets(0, 0, 0, 0),
                                                         0, 0));
    // Only the instruction field has horizontal weight in row 1, so it stretches and the select
    // button keeps its natural size.
    textEditTab.add(instructionField, new GridBagConstraints(2, 1, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(3, 5, 3, 5), 0, 0));
    textEditTab.add(instructionSelectButton,
                    new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                           ,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(3, 5, 3, 5), 0, 0));
    textEditTab.add(instructionLabel, new GridBagConstraints(0, 1, 2, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(3, 5, 3, 5), 0, 0));
    textEditTab.add(jLabel1, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
                                                    ,
                                                    GridBagConstraints.CENTER
                                                    ,
                                                    GridBagConstraints.
                                                    HORIZONTAL,
                                                    new Insets(3, 5, 3, 5), 0,
                                                    0));
  }

  /**
   * Acts only while the preview tab (index 1) is selected, and calls save first when asked. It
   * fills a TestProperties with the current test and persister factory, lets the node prepare
   * itself with it, and shows the node's panel, made opaque when it is not null. Without a node a
   * message label takes its place.
   */
  private void updatePreview(boolean updateEntityNescessary) {
    if (tabbedPane.getSelectedIndex() == 1) {
      if (updateEntityNescessary)
        save();
      BaseNode currNode = getCurrentTreeNode();
      if (currNode != null) {
        TestProperties tp = new TestProperties();
        tp.test = getRootFrame().getTest();
        tp.persisterFactory = getPersisterFactory();
        currNode.prepareTest(tp);
        MyTextPane2 nodePanel = currNode.getNodePanel();
        if (nodePanel != null)
          nodePanel.setOpaque(true);
        previewPanel.setViewportView(nodePanel);
      }
      else {
        JLabel l = new JLabel(
            "Diese Funktion steht nur zur Verfügung, wenn das Element im Testbaum eingefügt ist.");
        previewPanel.setViewportView(l);
      }
    }
  }

  /**
   * Fires on every tab change, including when the preview is left. updatePreview then finds index
   * 0 and does nothing, so save runs only when the preview is entered.
   */
  void tabbedPane_stateChanged(ChangeEvent e) {
    updatePreview(true);
  }

  /**
   * Each of the three style buttons toggles one text attribute on the text pane through SwingUtil.
   */
  void boldButton_actionPerformed(ActionEvent e) {
    SwingUtil.toggleAttribute(textFieldWithEmbedding, SwingUtil.styleBold);
  }

  void italicsButton_actionPerformed(ActionEvent e) {
    SwingUtil.toggleAttribute(textFieldWithEmbedding, SwingUtil.styleItalic);
  }

  void underlineButton_actionPerformed(ActionEvent e) {
    SwingUtil.toggleAttribute(textFieldWithEmbedding, SwingUtil.styleUnderline);
  }

  /**
   * Inserts, at the caret of the text pane, the same "{Item}" marker that the button shows.
   */
  void insertScaleButton_actionPerformed(ActionEvent e) {
    SwingUtil.insertTextAtCaretPosition(textFieldWithEmbedding, "{Item}");
  }

  /**
   * Number of the selected instruction; the dialog stores 0 when it returns no instruction.
   * updateView loads it from the node and updateEntity writes it back.
   */
  long instructionNo = 0;
  /**
   * As a field initializer it exists before the constructor runs jbInit, so jbInit can use it even
   * though it is declared further down.
   */
  JLabel jLabel1 = new JLabel();

  /**
   * Opens an instruction selection dialog seeded with the current instructionNo, then reads the
   * chosen entity and the cancel flag. On cancel nothing changes. Otherwise a chosen instruction
   * sets instructionNo to its number, no choice sets it to 0, and the field is redrawn either way.
   * The node changes only when updateEntity runs.
   */
  public void instructionSelectButton_actionPerformed() {
    SelectionDialog f = new SelectionDialog(getRootFrame(),
                                            new InstructionBrowsePanel(
                                                getRootFrame(),
                                                instructionNo),
                                            "Instruktion wählen");
    Instruction ins = (Instruction) f.getSelectedEntity();
    if (!f.isCanceled()) {
      if (ins != null)
        instructionNo = ins.dbInstructionNo;
      else
        instructionNo = 0L;

      SwingUtil.updateInstructionField(instructionField, ins);
    }
  }
}

/*
 * Swing editor panel in which the user builds answer branches for one question node. Answer scale
 * points start in the left tree and are moved as top-level nodes into the middle tree. Items or
 * subtrees from the right-hand list are attached beneath them as leaves. Buttons, double-clicks
 * and selection listeners all call the same handler methods, and those handlers finish by
 * recomputing which buttons are enabled. The middle tree's model is the shared state:
 * generateNewNodes walks it, creating one decision node per answer and one question or reference
 * node per attached child, while save and cancel only set the flag the caller reads through
 * getCompleted.
 */
package screen.parts;

import entity.AnswerScalePoint;
import entity.Item;
import entity.TreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import persister.PersisterFactory;

import screen.frames.RootFrame;
import screen.parts.editpanels.Editor;

import testtree.IndependentFolderNode;
import testtree.QuestionNode;
import testtree.SimpleDecisionNode;

/**
 * Editor subclass whose three views are arranged left to right: answer tree in grid column 0,
 * answer buttons in column 1, the middle tree in column 2, item buttons in column 3 and the item
 * list in column 4.
 */
public class GenerateMultiDecisionPanel extends Editor {

    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel explainLabel = new JLabel();
    JLabel nodeLabel = new JLabel();
    JTextField nodeInfoField = new JTextField();
    JCheckBox groupScaleValues = new JCheckBox();
    JPanel jPanel2 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JScrollPane jScrollPane3 = new JScrollPane();
    JLabel fillerLabel1 = new JLabel();
    JLabel fillerLabel2 = new JLabel();
    JLabel fillerLabel3 = new JLabel();
    JLabel fillerLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JButton addSelectedItemsButton = new JButton();
    JButton addAllItemsButton = new JButton();
    JButton removeSelectedItemsButton = new JButton();
    JButton removeAllItemsButton = new JButton();
    JButton addAllAnswersButton = new JButton();
    JButton addSelectedAnswersButton = new JButton();
    JButton removeSelectedAnswersButton = new JButton();
    JButton removeAllAnswersButton = new JButton();
    JList itemPanel = new JList();
    JTree middlePanel = new JTree();
    JTree answerPanel = new JTree();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel itemListLabel = new JLabel();
    JLabel decisionNodeTreeLabel = new JLabel();
    JLabel answerNameLabel = new JLabel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Set to true by save and to false by cancel; it stays false until one of them is called.
     */
    private boolean completed;

    /**
     * Builds the components, then installs empty hidden-root tree models and renderers, then sets
     * the initial button states; an exception from jbInit is only printed and construction
     * continues.
     */
    public GenerateMultiDecisionPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPanels();
        setEnableStatusForButtons();
    }

    /**
     * Sets the German texts, wires every listener and places the components in the two GridBag
     * panels.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jPanel1.setLayout(gridBagLayout2);
        explainLabel.setText("<html>Legen Sie für den gewählten Knoten die Items/Teilbäume fest, " +
                "die auf die einzelnen Antworten folgen sollen.</html>");
        nodeLabel.setText("Gewählter Knoten:");
        nodeInfoField.setEnabled(false);
        nodeInfoField.setEditable(false);
        groupScaleValues.setEnabled(false);
        groupScaleValues.setText("Aufeinanderfolgende Skalenwerte zu einer Verzweigung zusammenfassen");
        jPanel2.setLayout(gridBagLayout1);
        fillerLabel1.setText("");
        fillerLabel2.setText("");
        fillerLabel3.setText("");
        fillerLabel4.setText("");
        jLabel5.setText("");
        jLabel6.setText("");
        addSelectedItemsButton.setToolTipText("Markierte Items/Teilbäume den markierten Antwortstichworten "+
                "hinzufügen");
        addSelectedItemsButton.setText("<");
        // The item buttons point left ("<", "<<") to add, because items travel from the list in
        // column 4 into the middle tree in column 2.
        addSelectedItemsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addSelectedItemsButton_actionPerformed();
            }
        });
        addAllItemsButton.setToolTipText("Alle Items/Teilbäume den markierten Antwortstichworten hinzufügen");
        addAllItemsButton.setText("<<");
        addAllItemsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addAllItemsButton_actionPerformed(e);
            }
        });
        removeSelectedItemsButton.setToolTipText("Markierte Items/Teilbäume entfernen");
        removeSelectedItemsButton.setText(">");
        removeSelectedItemsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelectedItemsButton_actionPerformed();
            }
        });
        removeAllItemsButton.setToolTipText("Alle Items/Teilbäume entfernen");
        removeAllItemsButton.setText(">>");
        removeAllItemsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeAllItemsButton_actionPerformed(e);
            }
        });
        addAllAnswersButton.setToolTipText("Alle Antwortstichworte hinzufügen");
        // The answer buttons point right (">", ">>") to add, because answers travel from column 0
        // into the middle tree in column 2.
        addAllAnswersButton.setText(">>");
        addAllAnswersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addAllAnswersButton_actionPerformed(e);
            }
        });
        addSelectedAnswersButton.setToolTipText("Markierte Antwortstichworte hinzufügen");
        addSelectedAnswersButton.setText(">");
        addSelectedAnswersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addSelectedAnswersButton_actionPerformed();
            }
        });
        removeSelectedAnswersButton.setToolTipText("Markierte Antwortstichworte entfernen");
        removeSelectedAnswersButton.setText("<");
        removeSelectedAnswersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelectedAnswersButton_actionPerformed();
            }
        });
        removeAllAnswersButton.setToolTipText("Alle Antwortstichworte entfernen");
        removeAllAnswersButton.setText("<<");
        removeAllAnswersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeAllAnswersButton_actionPerformed(e);
            }
        });
        itemListLabel.setText("<html>Items/Teilbäume</html>");
        decisionNodeTreeLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
        decisionNodeTreeLabel.setText("<html>Zu generierende Antwortverzweigungen</html>");
        answerNameLabel.setText("<html>Antwortstichworte</html>");

        // All three views report selection changes to one handler, so the enabled state of every
        // button follows each change of selection.
        itemPanel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                anySelectionArea_valueChanged(e);
            }
        });
        middlePanel.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                anySelectionArea_valueChanged(e);
            }
        });
        answerPanel.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                anySelectionArea_valueChanged(e);
            }
        });

        // Double-click shortcuts that reuse the button handlers, so they operate on the current
        // selection rather than only on the clicked row.
        answerPanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                answerPanel_mouseClicked(e);
            }
        });
        itemPanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                itemPanel_mouseClicked(e);
            }
        });
        middlePanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                middlePanel_mouseClicked(e);
            }
        });
        this.setPreferredSize(new Dimension(400, 280));
        this.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(nodeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        jPanel1.add(nodeInfoField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        jPanel1.add(explainLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        // Only this inner panel gets weight 1.0 in both directions, so it takes all extra space
        // while the labels and check box keep their preferred height.
        jPanel1.add(jPanel2, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        // The three scroll panes span rows 1 to 7 and share weight 1.0, so the two button columns
        // between them stay narrow.
        jPanel2.add(jScrollPane1,  new GridBagConstraints(4, 1, 1, 7, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(jScrollPane2,  new GridBagConstraints(2, 1, 1, 7, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        // Filler labels in column 3 with a small vertical weight take up slack in rows 1, 4 and 7,
        // separating the add buttons from the remove buttons.
        jPanel2.add(fillerLabel1,  new GridBagConstraints(3, 1, 1, 1, 0.0, 0.1
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(fillerLabel2,  new GridBagConstraints(3, 4, 1, 1, 0.0, 0.1
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(removeSelectedItemsButton, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(jScrollPane3,     new GridBagConstraints(0, 1, 1, 7, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(addAllAnswersButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(addSelectedAnswersButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(removeSelectedAnswersButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(removeAllAnswersButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(jLabel5, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(fillerLabel4, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(addSelectedItemsButton, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(addAllItemsButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(removeAllItemsButton, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(fillerLabel3, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.1
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(jLabel6, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jScrollPane1.getViewport().add(itemPanel, null);
        jScrollPane2.getViewport().add(middlePanel, null);
        jScrollPane3.getViewport().add(answerPanel, null);
        jPanel2.add(itemListLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(decisionNodeTreeLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel2.add(answerNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        jPanel1.add(groupScaleValues, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
    }

    /**
     * Both trees get a hidden "Root" node. The answer tree has no root handles because it is flat,
     * while the middle tree shows them so answers can be expanded to show their attached items.
     */
    void initPanels() {
        //// answer panel
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultTreeModel answerTreeModel = new DefaultTreeModel(root);
        answerPanel.setModel(answerTreeModel);
        answerPanel.setRootVisible(false);
        answerPanel.setShowsRootHandles(false);
        middlePanel.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("Root")));
        middlePanel.setRootVisible(false);
        middlePanel.setShowsRootHandles(true);

        answerPanel.setCellRenderer(new GenerateAnswerCellRenderer());
        middlePanel.setCellRenderer(new GenerateAnswerCellRenderer());
        itemPanel.setCellRenderer(new GenerateAnswerCellRenderer());
   }

    /**
     * Replaces the answer tree with a fresh model holding one node per scale point, in list order.
     * Every element must be an AnswerScalePoint, or the cast throws. The middle tree is left as it
     * is.
     */
    void setAnswerScalePointList(List l) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        for (Iterator answerScalePointIter = l.iterator(); answerScalePointIter.hasNext();) {
            AnswerScalePoint scalePoint = (AnswerScalePoint)answerScalePointIter.next();
            root.add(new DefaultMutableTreeNode(scalePoint));
        }
        DefaultTreeModel answerTreeModel = new DefaultTreeModel(root);
        answerPanel.setModel(answerTreeModel);
        setEnableStatusForButtons();
    }
    /**
     * Copies the elements in order into a new list model. Any object type is accepted here, but
     * removal and generation only handle Item and TreeNode values.
     */
    void setItemList(List l) {
        DefaultListModel itemListModel = new DefaultListModel();
        for (Iterator listIter = l.iterator(); listIter.hasNext();) {
            Object newListItem = listIter.next();
            itemListModel.addElement(newListItem);
        }
        itemPanel.setModel(itemListModel);
        setEnableStatusForButtons();
    }

    /**
     * Recomputes every button from the current selections and row counts; because the middle
     * tree's root is hidden, a row count of 0 there means no answers have been moved. For example,
     * with three items and nothing selected in the middle tree, "<" and "<<" stay disabled because
     * there is no answer to attach to.
     */
    void setEnableStatusForButtons() {
        addSelectedItemsButton.setEnabled( itemPanel.getSelectedIndex() != -1 && middlePanel.getSelectionCount() > 0 );
        addSelectedAnswersButton.setEnabled( answerPanel.getSelectionCount() > 0 );
        // Both single-remove buttons follow any middle-tree selection, whether answers or items
        // are selected; each handler later filters by node type.
        if( middlePanel.getSelectionCount() > 0 ) {
            removeSelectedAnswersButton.setEnabled( true );
            removeSelectedItemsButton.setEnabled( true );
        } else {
            removeSelectedAnswersButton.setEnabled( false );
            removeSelectedItemsButton.setEnabled( false );
        }
        addAllItemsButton.setEnabled( itemPanel.getModel().getSize() > 0 && middlePanel.getSelectionCount() > 0 );
        addAllAnswersButton.setEnabled( answerPanel.getRowCount() > 0 );
        removeAllAnswersButton.setEnabled( middlePanel.getRowCount() > 0);
        removeAllItemsButton.setEnabled( middlePanel.getRowCount() > 0);
    }

    /**
     * Hidden root of the middle tree; moved answers become its direct children and
     * generateNewNodes iterates over them.
     */
    private DefaultMutableTreeNode getSelectionRoot() {
        DefaultMutableTreeNode middlePanelNode = (DefaultMutableTreeNode) middlePanel.getModel().getRoot();
        return middlePanelNode;
    }

    private DefaultMutableTreeNode getAnswerRoot() {
        DefaultMutableTreeNode answerParentNode = (DefaultMutableTreeNode) answerPanel.getModel().getRoot();
        return answerParentNode;
    }

    // Methode zum Hinzufügen eines Items/Teilbaums an den selektierten Knoten des middlePanel
    void copyItemToSelection( Object itemNode, DefaultMutableTreeNode middlePanelNode ) {
        if( middlePanelNode.getUserObject() instanceof AnswerScalePoint ) {
            // Reloading only the changed answer fires a structure change for that subtree alone.
            middlePanelNode.add(new DefaultMutableTreeNode(itemNode, false));
            ((DefaultTreeModel)middlePanel.getModel()).reload(middlePanelNode);
            // alles aufklappen, damit wirksames Reload gewährleistet ist
            middlePanel.expandPath(new TreePath(middlePanelNode.getPath()));
        }
    }

    /**
     * Removes only item and subtree nodes through the model, so the tree view is notified; answer
     * nodes passed here are left untouched.
     */
    void removeItemFromSelection( DefaultMutableTreeNode middlePanelNode ) {
        if( middlePanelNode.getUserObject() instanceof Item ||
            middlePanelNode.getUserObject() instanceof TreeNode ) {
            ((DefaultTreeModel)middlePanel.getModel()).removeNodeFromParent(middlePanelNode);
        }
    }

    // Methode zum Verschieben der selektierten Antworten in die Auwahlliste
    void moveAnswerToSelection( DefaultMutableTreeNode answerNode ) {
        // The same node object is moved rather than copied. It is removed from the answer model
        // first so that view receives a removal event, then appended after the existing answers,
        // so the middle tree keeps the order in which answers were moved.
        if( answerNode.getUserObject() instanceof AnswerScalePoint ) {
            // zuerst auf der linken Seite löschen
            ((DefaultTreeModel)answerPanel.getModel()).removeNodeFromParent(answerNode);
            DefaultMutableTreeNode middlePanelRoot = getSelectionRoot();
            // jetzt auf der rechten Seite hinzufügen
            answerNode.setAllowsChildren(true);
            middlePanelRoot.add(answerNode);
            ((DefaultTreeModel)middlePanel.getModel()).reload(middlePanelRoot);
        }
    }

    /**
     * Strips the attached items first, so the answer goes back to the left tree without children.
     * It is appended at the end there, so the original scale order is not restored.
     */
    void removeAnswerFromSelection( DefaultMutableTreeNode middlePanelNode ) {
        if( middlePanelNode.getUserObject() instanceof AnswerScalePoint ) {
            removeSubItems(middlePanelNode);
            ((DefaultTreeModel)middlePanel.getModel()).removeNodeFromParent(middlePanelNode);
            // addToAnswerPanel bypasses the model's events, which is why the whole answer model is
            // reloaded next.
            addToAnswerPanel(middlePanelNode);
            ((DefaultTreeModel)answerPanel.getModel()).reload();
        }
    }

    /**
     * Adds directly to the root node without a model event; the caller must reload the answer
     * model afterwards.
     */
    private void addToAnswerPanel(DefaultMutableTreeNode answerNode) {
        DefaultMutableTreeNode answerRoot = getAnswerRoot();
        answerRoot.add(answerNode);
    }

    /**
     * Always removes the current first child until none remain. The loop ends only if every child
     * is an Item or TreeNode, because removeItemFromSelection leaves other children in place and
     * the count would not drop.
     */
    private void removeSubItems(DefaultMutableTreeNode parentNode) {
        while (parentNode.getChildCount() > 0) {
            DefaultMutableTreeNode answerItem = (DefaultMutableTreeNode)parentNode.getFirstChild();
            removeItemFromSelection(answerItem);
        }
    }

    void anySelectionArea_valueChanged(EventObject e) {
        setEnableStatusForButtons();
    }

    /**
     * Attaches every selected item under every selected middle node, so two selected answers and
     * three selected items give six new leaves. The selection paths are captured before the loop
     * and reapplied afterwards, so the same answers remain the targets for the next add.
     */
    void addSelectedItemsButton_actionPerformed() {
        // With nothing selected in the middle tree this array is empty and nothing is attached.
        DefaultMutableTreeNode[] answerNodes = getSelectedNodes(middlePanel);
        Object[] itemNodes = itemPanel.getSelectedValues();
        TreePath[] oldSelectedPaths = middlePanel.getSelectionPaths();
        for( int n = 0; n < answerNodes.length; n++ ) {
            for( int i = 0; i < itemNodes.length; i++ ) {
                copyItemToSelection( itemNodes[i], answerNodes[n] );
            }
        }
        // vorher selektierte Pfade wieder selektieren
        middlePanel.setSelectionPaths(oldSelectedPaths);
        setEnableStatusForButtons();
    }

    /**
     * Maps the tree's selection paths to their last nodes; a null selection yields an empty array
     * instead of null.
     */
    private DefaultMutableTreeNode[] getSelectedNodes(JTree panel) {
        TreePath[] paths = panel.getSelectionPaths();
        DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[paths == null ? 0 : paths.length];
        for( int i = 0; i < nodes.length; i++) {
            nodes[i] = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
        }
        return nodes;
    }

    /**
     * Expects a middle-tree selection, since getSelectionPaths returns null otherwise; the
     * button's enable rule and the double-click check ensure one exists. Selected answer nodes are
     * skipped here and only their items are removed.
     */
    void removeSelectedItemsButton_actionPerformed() {
        TreePath[] selectedMiddlePanelNodes = middlePanel.getSelectionPaths();
        for (int i = 0; i < selectedMiddlePanelNodes.length; i++) {
            DefaultMutableTreeNode middleNode = (DefaultMutableTreeNode)selectedMiddlePanelNodes[i].getLastPathComponent();
            if( middleNode.getUserObject() instanceof Item ||
                middleNode.getUserObject() instanceof TreeNode ) {
                removeItemFromSelection( middleNode );
            }
        }
        setEnableStatusForButtons();
    }

    /**
     * Expands first so every attached item becomes a visible row, because the selection can only
     * cover rows.
     */
    void removeAllItemsButton_actionPerformed(ActionEvent e) {
        expandAll(middlePanel);
        selectAllVisible(middlePanel);
        removeSelectedItemsButton_actionPerformed();
    }

    /**
     * The row count is read on each pass, so rows revealed by expanding an earlier row are
     * expanded too.
     */
    private void expandAll(JTree panel) {
        for (int i = 0; i < panel.getRowCount(); i++) {
            panel.expandRow(i);
        }
    }

    /**
     * Selects the rows from the first to the row count; collapsed descendants are not included,
     * which is why callers expand first.
     */
    private void selectAllVisible(JTree panel) {
        panel.setSelectionInterval(0, panel.getRowCount());
    }

    /**
     * Selects every list entry and then reuses the single-add path, so the same middle-tree
     * selection rule applies.
     */
    void addAllItemsButton_actionPerformed(ActionEvent e) {
        itemPanel.setSelectionInterval(0, itemPanel.getModel().getSize() - 1);
        addSelectedItemsButton_actionPerformed();
    }

    /**
     * Moves each selected answer into the middle tree, then expands it and adds it to the
     * middle-tree selection. For example, moving two answers leaves both selected, so "<" can
     * immediately attach items to both.
     */
    void addSelectedAnswersButton_actionPerformed() {
        TreePath[] selectedAnswerPaths = answerPanel.getSelectionPaths();
        // A null selection returns early without recomputing the button states.
        if (selectedAnswerPaths == null) {
            return;
        }
        for (int i = 0; i < selectedAnswerPaths.length; i++) {
            DefaultMutableTreeNode answerNode = (DefaultMutableTreeNode)selectedAnswerPaths[i].getLastPathComponent();
            moveAnswerToSelection(answerNode);
            // The path is built from the node after the move, so it points into the middle tree
            // rather than the stale answer-tree path.
            TreePath pathToAnswerNode = new TreePath(answerNode.getPath());
            // Auswahl des Baumknotens erzwingt ein Reload
            middlePanel.expandPath(pathToAnswerNode);
            middlePanel.addSelectionPath(pathToAnswerNode);
        }
        setEnableStatusForButtons();
    }

    /**
     * Returns each selected answer, together with its items, to the left tree; selected item nodes
     * are ignored here. Like the item removal, it expects a non-null middle-tree selection.
     */
    void removeSelectedAnswersButton_actionPerformed() {
        TreePath[] selectedMiddlePanelNodes = middlePanel.getSelectionPaths();
        for (int i = 0; i < selectedMiddlePanelNodes.length; i++) {
            DefaultMutableTreeNode middleAnswerNode = (DefaultMutableTreeNode)selectedMiddlePanelNodes[i].getLastPathComponent();
            if( middleAnswerNode.getUserObject() instanceof AnswerScalePoint ) {
                removeAnswerFromSelection( middleAnswerNode );
            }
        }
        setEnableStatusForButtons();
    }

    /**
     * Expands and selects every visible answer row, then reuses the single-move path.
     */
    void addAllAnswersButton_actionPerformed(ActionEvent e) {
        expandAll(answerPanel);
        selectAllVisible(answerPanel);
        addSelectedAnswersButton_actionPerformed();
    }

    /**
     * Selects every row of the expanded middle tree; only the answer rows are acted on, and their
     * items go with them.
     */
    void removeAllAnswersButton_actionPerformed(ActionEvent e) {
        expandAll(middlePanel);
        selectAllVisible(middlePanel);
        removeSelectedAnswersButton_actionPerformed();
    }

    /**
     * Only marks the dialog as completed; the node creation happens in generateNewNodes.
     */
    public void save() {
        completed = true;
    }

    /**
     * Marks the dialog as not completed, so a caller checking getCompleted skips generation.
     */
    public void cancel() {
        completed = false;
    }

    /**
     * Read by the caller to decide whether generateNewNodes should run.
     */
    public boolean getCompleted() {
        return completed;
    }

    /**
     * Creates one decision node under the given question node for each answer in the middle tree,
     * in middle-tree order, passing the point name and the scale value for both value arguments.
     * An answer with no items still gets an empty decision node. The top-level nodes must all be
     * answers, which moveAnswerToSelection ensures.
     */
    public void generateNewNodes(QuestionNode selectedNode, PersisterFactory persisterFactory) {
        DefaultTreeModel treeModel = (DefaultTreeModel)middlePanel.getModel();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();

        for (Enumeration answerEnumeration = rootNode.children(); answerEnumeration.hasMoreElements();) {
            DefaultMutableTreeNode anAnswerNode = (DefaultMutableTreeNode)answerEnumeration.nextElement();
            AnswerScalePoint anAnswer = (AnswerScalePoint)anAnswerNode.getUserObject();
            // Console trace of each generated branch.
            System.out.println("Neue Antwort: " + anAnswerNode.getUserObject());
            SimpleDecisionNode newDecisionNode =
                    selectedNode.newSimpleDecisionNode(persisterFactory,
                                                       anAnswer.dbPointName,
                                                       anAnswer.dbScaleValue,
                                                       anAnswer.dbScaleValue);

            // Each attached Item becomes a question node. Each TreeNode is looked up by its number
            // in the root frame's test tree and added as a reference node, so a root frame must
            // have been set. Other types are reported on stderr and skipped.
            for (Enumeration itemEnum = anAnswerNode.children(); itemEnum.hasMoreElements();) {
                DefaultMutableTreeNode anItemNode = (DefaultMutableTreeNode)itemEnum.nextElement();
                Object anItem = anItemNode.getUserObject();
                if (anItem instanceof Item) { // Frage-Item gefunden
                    newDecisionNode.newQuestionNode((Item)anItem, persisterFactory);
                } else if (anItem instanceof TreeNode) { // Knoten gefunden
                    IndependentFolderNode ifn = getRootFrame().getTheTestTree().
                                                findIndependentFolderNode(
                            ((TreeNode)anItem).dbTreeNodeNo);
                    newDecisionNode.newReferenceNode(persisterFactory, ifn);
                } else
                    System.err.println(
                            "generateNewNodes(): unbekannter Knoten-Typ - " + anItem.getClass());
                System.out.println("+-- " + anItem);
            }
        }
    }

    /**
     * Runs the no-argument constructor first so the components exist. It then sets the root frame,
     * which generateNewNodes needs, and loads both lists into fresh models.
     */
    public GenerateMultiDecisionPanel(RootFrame rootFrame, List itemList, List scalePointList) {
        this();
        setRootFrame(rootFrame);
        setItemList(itemList);
        setAnswerScalePointList(scalePointList);
    }

    /**
     * A double-click moves the whole current answer selection, not only the clicked row.
     */
    void answerPanel_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
            addSelectedAnswersButton_actionPerformed();
    }

    /**
     * A double-click adds every selected item to the selected answers, so it does nothing useful
     * without a middle-tree selection.
     */
    void itemPanel_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
            addSelectedItemsButton_actionPerformed();
    }

    /**
     * Dispatches on the type of the lead selected node, but the chosen handler then acts on the
     * entire selection. The null check is needed because getSelectionPath returns null when
     * nothing is selected.
     */
    void middlePanel_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && middlePanel.getSelectionPath() != null) {
            Object o = ((DefaultMutableTreeNode)middlePanel.getSelectionPath().getLastPathComponent()).getUserObject();
            if (o instanceof AnswerScalePoint) 
                removeSelectedAnswersButton_actionPerformed();
            else if (o instanceof Item)
                removeSelectedItemsButton_actionPerformed();
        }
    }
}

/*
 * Edits a ReferenceNode, which points at an independent subtree and carries a list of assignments
 * of embedded answers. updateView copies the node's name, its tree path, the referenced folder's
 * name and its assignment list model into the Swing fields that jbInit lays out. updateEntity
 * writes the name and assignments back and then refreshes the node's entity against the root
 * frame's test. Each assignment is a ReferenceNode.Entry whose refNode is chosen in a
 * question-node selection dialog (by double-click or the assign button) or cleared by the remove
 * button. Every change is stored back into the list model at the same index.
 */
package screen.parts;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import screen.dialogs.SelectionDialog;
import screen.frames.RootFrame;
import screen.parts.editpanels.NodeEditPanel;

import testtree.BaseNode;
import testtree.IndependentFolderNode;
import testtree.QuestionNode;
import testtree.ReferenceNode;

public class ReferencePanel extends NodeEditPanel {


    /**
     * With a null node, updateView does nothing, so the fields stay empty.
     */
    public ReferencePanel() {
        this(null, null);
    }

    public ReferencePanel(RootFrame rootFrame, BaseNode currentTreeNode) {
        super(rootFrame, currentTreeNode);
        // jbInit has to run before updateView, because jbInit sets the name and path fields to "".
        // Reversing the order would blank the values updateView just filled in. Layout exceptions
        // are only printed, so construction still completes.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateView();
    }

    /**
     * Shows the numeric path followed by the name path in parentheses. A name path longer than 70
     * characters keeps only its last 70, prefixed with "..."; for example, a 100-character path
     * becomes "..." plus characters 30 to 99, 73 characters in all.
     */
    private void updateQuestionNodeComponents() {
        BaseNode currentQuestionNode = this.getCurrentTreeNode();
        if (currentQuestionNode != null) {
            String numberPath = currentQuestionNode.getPathAsNodeNumberString();
            String namePath = currentQuestionNode.getPathAsString();
            if (namePath.length() > 70) {
                namePath = "..." + namePath.substring(namePath.length() - 70);
            }
            nodePathField.setText(numberPath + " (" + namePath + ")");
        } else {
            nodePathField.setText("");
        }
    }

    public void save() {
        super.save();
    }

    /**
     * Casts the current node to ReferenceNode, so this panel must only be given reference nodes.
     * The list box takes the node's own model, so edits made here change that model directly.
     */
    protected void updateView() {
        ReferenceNode node = (ReferenceNode) this.getCurrentTreeNode();
        if (node != null) {
            nodeNameField.setText(node.getTreeNode().dbNodeName);
            updateQuestionNodeComponents();
            // The search starts at the tree root, so the referenced folder can sit anywhere in the
            // tree. When it is not found, the field shows a German notice with
            // referencedFolderNodeNo.
            IndependentFolderNode ifn = ((BaseNode) this.getCurrentTreeNode().getRoot()).findIndependentFolderNode(node);
            if (ifn != null) {
                referencedNodeNameField.setText(ifn.getTreeNode().dbNodeName);
            } else {
                referencedNodeNameField.setText("[Referenz auf Knoten Nr. " + node.referencedFolderNodeNo + " nicht gefunden.]");
            }
            assignmentListBox.setModel(node.getRefListModel());
        }
    }

    /**
     * The reverse of updateView. The name and the assignments from the list model are set first,
     * and refreshTreeNodeEntity runs last with the current test.
     */
    protected void updateEntity() {
        ReferenceNode node = (ReferenceNode) this.getCurrentTreeNode();
        if (node != null) {
            node.name = nodeNameField.getText();
            node.setAssignments(assignmentListBox.getModel());
            node.refreshTreeNodeEntity(getRootFrame().getTest());
        }
    }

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
    JLabel jLabel3 = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * updateView replaces this list's model with the node's model. It holds ReferenceNode.Entry
     * items, and editAssignment and removeAssignment cast the model to DefaultListModel.
     */
    JList assignmentListBox = new JList();
    JButton assignButton = new JButton();
    JButton unassignButton = new JButton();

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
        jLabel1.setText("Dieser Knoten verweist auf einen Teiltestbaum:");
        jLabel2.setText("Teiltestbaum:");
        referencedNodeNameField.setEditable(false);
        jLabel3.setText("Zuordnung von variablen eingebetteten Antworten");
        // A double-click on an entry opens the same editor as the assign button.
        assignmentListBox.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                assignmentListBox_mouseClicked(e);
            }
        });
        assignButton.setToolTipText("");
        assignButton.setText("Zuordnen...");
        assignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                assignButton_actionPerformed(e);
            }
        });
        unassignButton.setText("Zuordnung entfernen");
        unassignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                unassignButton_actionPerformed(e);
            }
        });
        this.add(mainPanel, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(assignmentListBox, null);
        // Grid rows from top to bottom: path 4, name 5, jPanel2 6, jLabel1 7, subtree name 11,
        // filler 12, assignment caption 13, list in rows 14 and 15. The two buttons are stacked in
        // column 3 beside the list.
        mainPanel.add(nodeNameLabel,   new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
        mainPanel.add(nodePathLabel,   new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 5), 0, 0));
        mainPanel.add(jPanel1,        new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(jLabel2,        new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(jPanel2,        new GridBagConstraints(0, 6, 3, 1, 1.0, 0.05
                                               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(fillerPanel1,        new GridBagConstraints(0, 12, 3, 1, 1.0, 0.05
                                               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The list spans rows 14 and 15 with weight 0.5 in both directions, so it takes the
        // panel's spare space.
        mainPanel.add(jScrollPane1,        new GridBagConstraints(0, 14, 3, 2, 0.5, 0.5
                                               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(jLabel3,       new GridBagConstraints(0, 13, 4, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(referencedNodeNameField,       new GridBagConstraints(1, 11, 3, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(jLabel1,       new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(nodeNameField,       new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(nodePathField,     new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(assignButton,     new GridBagConstraints(3, 14, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(unassignButton,     new GridBagConstraints(3, 15, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));


    }


    /**
     * Only a click count of exactly 2 opens the editor; single clicks just select.
     */
    public void assignmentListBox_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            editAssignment();
        }
    }

    /**
     * Does nothing when no row is selected. The browser is limited to QuestionNode and starts at
     * the entry's current refNode. A cancel, or confirming with nothing chosen, leaves the entry
     * unchanged.
     */
    private void editAssignment() {
        int selIndex = assignmentListBox.getSelectedIndex();
        if (selIndex >= 0) {
            ReferenceNode.Entry assignmentEntry = (ReferenceNode.Entry) assignmentListBox.getSelectedValue();
            TreeNodeSelectionPanel treeBrowser = new TreeNodeSelectionPanel(getRootFrame(), QuestionNode.class, assignmentEntry.refNode);
            // isCanceled is read right after construction, so the dialog's result must already be
            // known when the constructor returns.
            SelectionDialog answerSelect = new SelectionDialog(getRootFrame(), treeBrowser, "Antwortknoten auswählen");
            if (!answerSelect.isCanceled()) {
                QuestionNode qNode = (QuestionNode) treeBrowser.getSelectedNode();
                if (qNode != null) {
                    // The entry is changed in place and then set back at the same index.
                    // DefaultListModel.set fires a change event, so the list redraws the entry's
                    // new text.
                    assignmentEntry.refNode = qNode;
                    ((DefaultListModel) assignmentListBox.getModel()).set(selIndex, assignmentEntry);
                }
            }
        }
    }

    /**
     * Clears refNode but keeps the entry in the list. Setting the same object back at its index
     * makes the list repaint it.
     */
    private void removeAssignment() {
        int selIndex = assignmentListBox.getSelectedIndex();
        if (selIndex >= 0) {
            ReferenceNode.Entry assignmentEntry = (ReferenceNode.Entry) assignmentListBox.getSelectedValue();
            assignmentEntry.refNode = null;
            ((DefaultListModel) assignmentListBox.getModel()).set(selIndex, assignmentEntry);
        }
    }

    public void assignButton_actionPerformed(ActionEvent e) {
        editAssignment();
    }

    public void unassignButton_actionPerformed(ActionEvent e) {
        removeAssignment();
    }

}

/*
 * Edits a path-interruption node through two fields, a keyword and a numeric level. updateView
 * copies the node's tree-node name and its level into the fields. updateEntity writes them back to
 * the node and then refreshes the node's tree-node entity against the root frame's test. The
 * explanatory label says that questioning stops at this node and its child questions are asked in
 * later passes: level 1 across the whole test first, then level 2, and so on.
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

import testtree.PathInterruptionNode;

public class PathInterruptionEditPanel extends NodeEditPanel {

    JPanel jPanel1 = new JPanel();

    JLabel jLabel2 = new JLabel();

    JPanel mainPanel = new JPanel();

    JTextField levelField = new JTextField();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JPanel jPanel4 = new JPanel();

    JTextField keywordField = new JTextField();

    JPanel jPanel2 = new JPanel();

    JLabel levelLabel = new JLabel();

    JLabel keywordLabel = new JLabel();

    JPanel jPanel3 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    FlowLayout flowLayout1 = new FlowLayout();

    JPanel jPanel5 = new JPanel();

    public PathInterruptionEditPanel() {
        this(null, null);
    }

    public PathInterruptionEditPanel(RootFrame rootFrame,
            PathInterruptionNode currentTreeNode) {
        super(rootFrame, currentTreeNode);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateView();

    }

    protected void updateView() {

        // When no node is set, for example after NodeEditor has cleared this panel, the fields
        // keep their previous text.
        PathInterruptionNode node = (PathInterruptionNode) getCurrentTreeNode();

        if (node != null) {
            keywordField.setText(node.getTreeNode().dbNodeName);
            // Appending "" turns the int level into text; for example, 2 becomes "2".
            levelField.setText(node.level+"");
        }
    }

    protected void updateEntity() {
        PathInterruptionNode node = (PathInterruptionNode) getCurrentTreeNode();

        if (node != null) {
            // The entity's attributes are applied first, so the keyword and level typed in the
            // fields are assigned afterwards and win over any name or level the entity carries.
            node.setAttributesFromTreeNodeEntity((TreeNode) getEntity());
            node.name = keywordField.getText();
            try {
                // Only a plain integer is accepted: "3" sets level 3, while "", "abc" or " 3"
                // throw NumberFormatException, which is swallowed and leaves the previous level
                // unchanged.
                node.level = Integer.parseInt(levelField.getText());
            } catch (NumberFormatException ex) {
            }
            // Called after name and level are set, so the refresh sees the edited values.
            node.refreshTreeNodeEntity(getRootFrame().getTest());
        }
    }

    private void jbInit() throws Exception {
        mainPanel.setLayout(gridBagLayout1);
        // A preferred size of 200 by 300 pixels makes the HTML text wrap inside that width instead
        // of running as one long line.
        jLabel2
                .setPreferredSize(new Dimension(200, 300));
        jLabel2
                .setText("<html>An dieser Stelle wird in der Testdurchführung die Befragung unterbrochen. Die untergeordneten Fragen werden erst in einem späteren Durchgang erfragt.<br>Die angegebene Ebene gibt (bei mehreren geschachtelten Pfadunterbrechungen) an, bei welchem 'Durchlauf' dies erfolgen soll. Zuerst werden testweit nur alle Fragen bis zur Ebene 1 gestellt, danach bis zu Ebene 2, danach bis Ebene 3 usw.</html>");
        levelField.setText("");
        levelField.setColumns(7);
        keywordField.setText("");
        keywordField.setColumns(25);
        levelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        levelLabel.setText("Ebene:");
        keywordLabel.setText("Stichwort:");

        this.setLayout(borderLayout1);
        jPanel4.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        borderLayout1.setHgap(0);
        borderLayout1.setVgap(0);
        // Grid rows are 0 top spacer, 1 keyword, 2 spacer, 3 explanation, 4 spacer, 5 level, 6
        // bottom filler. Spare height is split by weighty 1.0, 0.6 and 1.0 among rows 0, 3 and 6;
        // for example, 260 spare pixels give 100, 60 and 100.
        mainPanel.add(jLabel2, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.6
                , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(keywordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(keywordField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(jPanel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(jPanel2, new GridBagConstraints(0, 2, 2, 1, 0.1, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(jPanel3, new GridBagConstraints(0, 4, 2, 1, 0.1, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(3, 5, 3, 5), 0, 0));
        // The level label and field share a left-aligned FlowLayout panel in column 1, so they
        // stay side by side below the explanation.
        mainPanel.add(jPanel4, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(3, 5, 3, 5), 0, 0));
        jPanel4.add(levelLabel, null);
        jPanel4.add(levelField, null);
        mainPanel.add(jPanel5, new GridBagConstraints(1, 6, 1, 1, 0.1, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(mainPanel, BorderLayout.CENTER);
    }

}

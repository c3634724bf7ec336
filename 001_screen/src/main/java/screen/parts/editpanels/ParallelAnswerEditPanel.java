/*
 * Shows a preview of the parallel-answer node's text panel, rendered after its parent question has
 * been prepared with sample answers from the parent item's answer scale. updateView rebuilds the
 * preview on every refresh. updateEntity writes nothing back, and jbInit adds no fields to edit.
 */
package screen.parts.editpanels;

import entity.Answer;
import entity.AnswerScalePoint;
import entity.Item;
import entity.MultipleAnswers;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import persister.AnswerStore;

import ralritix.TestProperties;

import screen.frames.RootFrame;

import testtree.BaseNode;
import testtree.ParallelAnswerNode;
import testtree.QuestionNode;

import util.MyTextPane2;

public class ParallelAnswerEditPanel extends NodeEditPanel {

    JTabbedPane tabbedPane = new JTabbedPane();

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel previewTab = new JPanel();

    JScrollPane previewPanel = new JScrollPane();

    BorderLayout borderLayout2 = new BorderLayout();

    public ParallelAnswerEditPanel(RootFrame rootFrame,
            ParallelAnswerNode currentTreeNode) {
        super(rootFrame, currentTreeNode);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateView();
    }

    public ParallelAnswerEditPanel() {
        this(null, null);
    }

    public void updateView() {
        updatePreview(false);

    }

    public void updateEntity() {
        // nop

    }

    /**
     * Baut die Vorschau mit bis zu fünf Beispielantworten aus der Skala
     * des Items der übergeordneten Frage auf.
     * @param updateEntityNescessary
     */
    private void updatePreview(boolean updateEntityNescessary) {
        // Index 0 is the "Vorschau" tab, the only tab jbInit adds, so the preview is rebuilt only
        // while that tab is selected.
        if (tabbedPane.getSelectedIndex() == 0) { // Vorschau
            if (updateEntityNescessary) {
                save();
            }
            BaseNode currNode = getCurrentTreeNode();
            if (currNode != null) {
                // A fresh TestProperties with its own AnswerStore on each refresh, so sample
                // answers from an earlier preview do not carry over.
                TestProperties tp = new TestProperties();
                tp.test = getRootFrame().getTest();
                tp.persisterFactory = getPersisterFactory();
                tp.answerStore = new AnswerStore(tp);
                // The cast requires the node to sit directly under a QuestionNode; the parent is
                // prepared and its panel built before any sample answer is stored.
                QuestionNode parentNode = (QuestionNode) (currNode.getParent());
                parentNode.prepareTest(tp);
                parentNode.getNodePanel();

                MultipleAnswers multiAnswersItem = new MultipleAnswers();
                multiAnswersItem.node = parentNode;

                Item parentItem = parentNode.getItem();
                List allScalePoints = getPersisterFactory()
                        .getAnswerScalePointPersister().retrieveAllOfScale(
                                parentItem);
                // Example: a scale of 7 points gives 5 sample answers using the first five points
                // in the order the persister returns them, a scale of 2 points gives 2, and an
                // empty scale gives an empty answer array.
                int cnt = Math.min(5, allScalePoints.size());

                multiAnswersItem.answers = new Answer[cnt];
                for (int n = 0; n < cnt; n++) {
                    multiAnswersItem.answers[n] = new Answer();
                    AnswerScalePoint aScalePoint = (AnswerScalePoint) allScalePoints
                            .get(n);
                    // Each sample answer carries only the scale value of its scale point.
                    multiAnswersItem.answers[n].dbAnswerScaleValue = aScalePoint.dbScaleValue;
                    tp.answerStore.addAnswer(multiAnswersItem);
                }
                tp.answerStore.addAnswer(multiAnswersItem);

                // The node's own panel is built only after the sample answers are in
                // tp.answerStore.
                MyTextPane2 nodePanel1 = currNode.getNodePanel();

                previewPanel.setViewportView(nodePanel1);
            } else {

                // A node without a parent is not in the test tree, so a notice is shown instead of
                // a preview.
                JLabel l = new JLabel(
                        "Diese Funktion steht nur zur Verfügung, wenn das Element im Testbaum eingefügt ist.");
                previewPanel.setViewportView(l);
            }

        }
    }

    /**
     * A single tab holding a scroll pane; updatePreview swaps that scroll pane's view.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        previewTab.setLayout(borderLayout2);
        this.add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.add(previewTab, "Vorschau");
        previewTab.add(previewPanel, BorderLayout.CENTER);
    }
}

package testtree.answerfassades;

import entity.Answer;
import entity.MultipleAnswers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

import testtree.QuestionNode;

import util.SwingUtil;

/**
 * Class CascadedAnswerFassade holds and maintains the fassade panels of the
 * cascaded fassade type.
 *
 * {@link AnswerFassade}
 *
 */
public class CascadedAnswersFassade
    extends
        AnswerFassade
{

private JComponent
    answerComponent;
/**
 * answerMapNode maps each node to its answer list; answerMapComponent maps each answer component
 * to the answer it shows. The two must be kept in step when answers are replaced or removed.
 */
private Map
    answerMapNode = new HashMap(),
    answerMapComponent = new HashMap();
private JComponent
    currentAnswerComponent;
private JComponent[]
    answerComponents;
private boolean
    showScaleImages;
private JButton[]
    deleteButtons;

@Override
public double[] getScaleValues() {
	// Answers come from the maps, not scale values, so getMultipleAnswersList is overridden.
	return new double[]{};
}

/**
 * Create a new Cascaded Fassade. Note: The answer components
 * here are seen as completely independent variables, because
 * they are visible/invisible from outside this class without
 * communication from this class. So make sure you fill the
 * answerComponents[0] reference with the object where you
 * want to receive the first answers.
 *
 * @param answerPanel
 * 		answer scale panel of the fassade
 * @param answerComponents
 * 		array of components receiving the answers
 * @param deleteButtons
 * 		array of buttons triggering an answer delete.
 * @param displayScalePictures
 * 		boolean indicating whether the scale point image shall be displayed
 */
public CascadedAnswersFassade(JPanel answerPanel,
                      QuestionNode questionNode,
                      JComponent[] answerComponents,
                      JButton[] deleteButtons,
                      boolean displayScalePictures)
{
    super(answerPanel, questionNode);
    this.answerComponents = answerComponents;
    showScaleImages = displayScalePictures;
    // answerComponents[0] receives the first answer; with a null or empty array no component is
    // current and addAnswer only records the answer.
    if (answerComponents != null
        &&
        answerComponents.length > 0)
    {
        answerComponent = answerComponents[0];
        setCurrentAnswerComponent(answerComponents[0]);
    }
    this.deleteButtons = deleteButtons;
    /*
     * A list needs a DefaultListModel to take the answers.
     */
    if (answerComponent != null) {
        // Model calls later cast to DefaultListModel, so any other list model is replaced here.
        if (answerComponent instanceof JList
            &&
            !(((JList)answerComponent).getModel()
                                      instanceof
                                      DefaultListModel))
        {
            ((JList)answerComponent)
                .setModel(new DefaultListModel());
        }
    }
}

/**
 * Clear all answers entered so far.
 */
public void
clearAnswers() {
    answerMapComponent.clear();
    answerMapNode.clear();
    if (answerComponent != null) {
        if (answerComponent instanceof JList) {
            getListModel().clear();
        }
        if (answerComponent instanceof JButton) {
            ((JButton)answerComponent).setText("");
        }
    }
}

/**
 * Get the DefaultListModel of an JList component.
 *
 * @return DefaultListModel The list model displayed on the component.
 */
private DefaultListModel
getListModel() {
    return (DefaultListModel)((JList)answerComponent).getModel();
}

/**
 * Create an Answer entity for the current user input.
 *
 * @param aNode
 * 		node with item to register answers for.
 * @param scaleVal
 * 		scale value to be saved.
 */
public void addAnswer(QuestionNode aNode, double scaleVal) {
    Answer anAnswer = new Answer();
    anAnswer.dbFreeComment = "";
    anAnswer.dbTestSessionId = 0L;
    anAnswer.dbTreeNodeNo = aNode.getTreeNode().dbTreeNodeNo;
    anAnswer.dbTreeNodePath= aNode.getPathAsNodeNumberString();
    anAnswer.dbAnswerScaleValue = scaleVal;
    anAnswer.dbTestId = aNode.getTest().dbId;
    anAnswer.dbAnswerScaleNo = aNode.getItem().dbAnswerScaleNo;
    anAnswer.dbItemNo = aNode.getItem().dbItemNo;
    add2MultiAnswer(aNode, anAnswer);
    // A button shows a single answer and moves on to the next button; a list collects answers,
    // inserting the newest at the top.
    if (currentAnswerComponent != null) {
        if (currentAnswerComponent instanceof JButton) {
            SwingUtil.setStyledText(
                (JButton) currentAnswerComponent,
                getScalePointDisplay(aNode, scaleVal));
            if (showScaleImages) {
                ImageIcon
                icon = getScalePointIcon(aNode, scaleVal);
                ((JButton)currentAnswerComponent)
                    .setIcon(icon);
            }
            showNextButton();
        }
        else if (currentAnswerComponent instanceof JList) {
            JList
            answerListBox
                = (JList)currentAnswerComponent;
            String
            scaleText
                = getScalePointDisplay(
                    aNode, scaleVal),
            answerDisplayText = SwingUtil.getRawText(scaleText);
            ((DefaultListModel)answerListBox.getModel())
                .insertElementAt( answerDisplayText, 0 );
        }
    }
}

/**
 * Remove the answer entity for the delete button clicked.
 * @param aNode Node belonging to answer to delete.
 * @param deleteButtonClicked the delete button that should be no more visible.
 */
public void
removeAnswer(QuestionNode aNode,
             JButton deleteButtonClicked)
{
    if (deleteButtons == null) return;
    int deleteIndex;
    // Finds the index of the clicked button by identity; the matching answer component shares that
    // index.
    for (deleteIndex = 0;
         deleteIndex < deleteButtons.length
         &&
         deleteButtonClicked != deleteButtons[deleteIndex];
         deleteIndex++)
    ;
    // A button not in the array is ignored.
    if (deleteIndex == deleteButtons.length) return;
    deleteButtons[deleteIndex].setVisible(false);
    answerComponents[deleteIndex].setVisible(false);
    // Answer components at this index are assumed to be JButtons; a different type fails the cast.
    removeAnswerFromMaps(
        aNode, (JButton) answerComponents[deleteIndex]);
    toggleVisibilityOfDeleteButtons();
}

/**
 * Remove one answer specified by its button and node from
 * the 2 datastore maps in this class.
 * @param aNode node the answer belongs to
 * @param deleteComponent answer component of the answer
 */
private void
removeAnswerFromMaps(
    QuestionNode aNode,
    JButton deleteComponent)
{
    List
    answers = (List)answerMapNode.get(aNode);
    if (answers != null) {
        Answer
        answer = (Answer)answerMapComponent.get(deleteComponent);
        if (answer != null) {
            answers.remove(answer);
        }
    }
    answerMapComponent.remove(deleteComponent);
}

/**
 * Make the answer component after the current one visible and current.
 */
private void showNextButton() {
    int i;
    if (answerComponents == null) return;
    for (i = 0; i < answerComponents.length; i++) {
        if (answerComponents[i] == currentAnswerComponent) {
            if (i + 1 < answerComponents.length) {
                answerComponents[i + 1].setVisible(true);
                toggleVisibilityOfDeleteButtons();
                setCurrentAnswerComponent(answerComponents[i + 1]);
            }
            break;
        }
    }
}

/**
 * Switch off the delete button, if there's only one enabled,
 * switch it off, if not, make sure it is visible.
 */
private void
toggleVisibilityOfDeleteButtons() {
    int
    visCnt = 0,
    i;
    JButton
    lastEnabledDeleteButton = null;
    if (deleteButtons == null) return;
    // Assumes deleteButtons is at least as long as answerComponents.
    for (i = 0; i < answerComponents.length; i++) {
        if (answerComponents[i].isVisible()) {
            visCnt++;
            deleteButtons[i].setVisible(true);
            lastEnabledDeleteButton = deleteButtons[i];
        }
        else {
        deleteButtons[i].setVisible(false);
        }
    }
    // With one visible answer its delete button is hidden, so the last answer cannot be deleted.
    if (visCnt == 1) {
        lastEnabledDeleteButton.setVisible(false);
    }
}

/**
 * Add a further answer to the list of the node, replacing the answer
 * of the current answer component.
 * @param aNode node the answer belongs to
 * @param anAnswer new answer to add
 */
private void
add2MultiAnswer(QuestionNode aNode, Answer anAnswer) {
    List answers = (List)answerMapNode.get(aNode);
    // Each node gets its own list on first use; put below stores it either way.
    if (answers == null) {
        answers = new ArrayList();
    }
    // A button already holding an answer has that answer replaced, not kept alongside the new
    // one; a list keeps all its answers.
    Answer existingAnswer = (Answer)answerMapComponent.get(currentAnswerComponent);
    if (existingAnswer != null && !(currentAnswerComponent instanceof JList)) {
        answers.remove(existingAnswer);
    }
    answers.add(anAnswer);
    answerMapNode.put(aNode, answers);
    answerMapComponent.put(currentAnswerComponent, anAnswer);
}

/**
 * Return the list of multiple answer entities for the materialized tree.
 */
@SuppressWarnings("unchecked")
@Override
public List
getMultipleAnswersList() {
    List
    resultList = new ArrayList();
    for (Iterator iter = answerMapNode.entrySet().iterator();
         iter.hasNext();)
    {
        Map.Entry
        entry = (Map.Entry)iter.next();
        QuestionNode
        aNode = (QuestionNode) entry.getKey();
        List
        answers = (List) entry.getValue();
        MultipleAnswers
        ma = new MultipleAnswers();
        ma.node = aNode;
        // Each answer gets the current free comment, overwriting the empty comment set in
        // addAnswer.
        ma.answers = (Answer[])answers.toArray(new Answer[0]);
        for (int i = 0; i < ma.answers.length; i++) {
            ma.answers[i].dbFreeComment
                = this.getFreeComment();
        }
        resultList.add(ma);
    }
    return resultList;
}

/**
 * Not relevant for cascaded fassades.
 */
@Override
public void
fassadeOnScreenAction() {
    if (answerComponent != null) {
        boolean isButton = answerComponent instanceof JButton;
    }
}

/**
 * @see testtree.answerfassades.AnswerFassade#setMultipleAnswers(MultipleAnswers)
 */
@Override
public boolean
setMultipleAnswers(MultipleAnswers ma) {
    if (ma == null || ma.node == null) return false;
    if (questionNode != null) {
        // Answers for a different tree node are rejected; the match is by node number, not
        // identity.
        if (questionNode.getTreeNode().dbTreeNodeNo
            != ma.node.getTreeNode().dbTreeNodeNo)
        {
            return false;
        }
        for (int i = 0; i < ma.answers.length; i++) {
            addAnswer(questionNode,
                ma.answers[i].dbAnswerScaleValue);
        }
        // The comment is taken from the first answer only.
        if (ma.answers.length > 0) {
            this.setFreeComment(ma.answers[0].dbFreeComment);
        }
    }
    else {
        for (int i = 0; i < ma.answers.length; i++) {
            addAnswer(
                ma.node,
                ma.answers[i].dbAnswerScaleValue);
        }
        if (ma.answers.length > 0) {
            this.setFreeComment(ma.answers[0].dbFreeComment);
        }
    }
    return true;
}

/**
 * Set the component which receives the next answer.
 */
public void setCurrentAnswerComponent(JComponent currentAnswerComponent) {
    this.currentAnswerComponent = currentAnswerComponent;
}

}

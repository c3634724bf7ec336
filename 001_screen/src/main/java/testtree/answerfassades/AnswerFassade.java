package testtree.answerfassades;

import entity.Answer;
import entity.AnswerScalePoint;
import entity.Item;
import entity.MultipleAnswers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import screen.dialogs.TestPerformanceDialog;
import screen.icons.IconFactory;

import testtree.QuestionNode;

import util.SQLString;

/**
 * Class AnswerFassade handles the fassade's on the questionnaire dialog
 * in the TestPerformanceDialog.<br>
 * A fassade holds the answer scale panel and the free comment field of a
 * question and turns the user input into answer entities.
 *
 */
public abstract class
AnswerFassade {

private TestPerformanceDialog
    performanceDialog;

private JTextComponent
    commentTextField;

JComponent
    answerScalePanel;

QuestionNode
    questionNode;

/**
 * Return a display text for the scale value passed in.
 * This string is specific to the QuestionNode's item.
 * @param aNode node holding the item and its scale points.
 * @param scaleVal scale value to display.
 * @return String text
 */
public static String
getScalePointDisplay(
    QuestionNode aNode,
    double scaleVal)
{
    AnswerScalePoint
    scalePoint = aNode.getAnswerScalePoint(scaleVal);
    return getScalePointDisplay(aNode, scalePoint);
}

/**
 * Return a display text for the scalePoint
 * passed in. This string is specific to the QuestionNode's item.
 * @param aNode node holding the item.
 * @param scalePoint entity holding the scale value text and scale value.
 * @return String text
 */
public static String
getScalePointDisplay(
    QuestionNode aNode,
    AnswerScalePoint scalePoint)
{
    return
        getScalePointDisplay(
            aNode.getItem(), scalePoint);
}

/**
 * Return a display text for the scalePoint
 * passed in. This string is specific to the Item and scale preferences.
 * @param item entity of the item
 * @param scalePoint entity holding the scale value text and scale value.
 * @return String text
 */
public static String
getScalePointDisplay(
    Item item,
    AnswerScalePoint scalePoint)
{
    String s = "";
    // With both options on the text reads "number - text", for example "3 - often"; with both off
    // it is empty.
    if (item.dbShowNumericScaleValue) {
        s = SQLString.double2String(scalePoint.dbScaleValue);
        if (item.isShowScaleText()) {
            s += " - ";
        }
    }
    if (item.isShowScaleText()) {
        s += scalePoint.dbAnswerText;
    }
    return s;
}

/**
 * Return an icon if the scale point has one and the preferences
 * allow it to be displayed on the fassade.
 * @param aNode node holding the item and its scale points.
 * @param scaleVal value of the scale value
 * @return ImageIcon held by scale point, null if no display is allowed.
 */
public static ImageIcon
getScalePointIcon(
    QuestionNode aNode,
    double scaleVal)
{
    Item
    item = aNode.getItem();
    ImageIcon icon;
    // The scale point is looked up only when images are enabled; otherwise null is returned
    // without a lookup.
    if (item.isShowScalePointImages()) {
        AnswerScalePoint
        scalePoint = aNode.getAnswerScalePoint(scaleVal);
        icon = IconFactory.getIconByFileDocumentName(
                    aNode.getPersisterFactory(),
                    aNode.getTest(),
                    scalePoint.dbPointImageFileName);
        return icon;
    }
    return null;
}

public AnswerFassade(JComponent theScalePanel, QuestionNode questionNode) {
    this.answerScalePanel = theScalePanel;
    this.questionNode = questionNode;
}

public abstract double[] getScaleValues();

public abstract boolean setMultipleAnswers(MultipleAnswers ma);

/**
 * Builds one MultipleAnswers holding one Answer per scale value, all with session id 0 and the
 * same free comment. No scale values gives an empty answers array, not an empty list.
 */
public List<MultipleAnswers>
getMultipleAnswersList() {
    MultipleAnswers
    ma = new MultipleAnswers();
    double[] scaleValues = getScaleValues();
    ma.answers = new Answer[scaleValues.length];
    ma.node = questionNode;
    for (int i = 0; i < ma.answers.length; i++) {
        ma.answers[i]
            = new Answer(questionNode,
                         0L, 
                         scaleValues[i],
                         getFreeComment());
    }
    List<MultipleAnswers>
    maList = new ArrayList<MultipleAnswers>();
    maList.add(ma);
    return maList;
}

/**
 * @return the free comment text, empty if there is no comment field.
 */
protected String getFreeComment() {
    // Without a comment field the comment is the empty string, never null.
    if (commentTextField != null) {
        return commentTextField.getText();
    }
    return "";
}

/**
 * @param comment text to show in the comment field.
 */
protected void setFreeComment(String comment) {
    // Setting a comment without a field does nothing.
    if (commentTextField != null) {
        commentTextField.setText(comment);
    }
}

/**
 * @return the answer scale panel.
 */
public JComponent getAnswerScalePanel() {
    return answerScalePanel;
}

/**
 * Hook for clearing mutually exclusive selections; does nothing by default.
 * @param sourceOfEvent
 */
public void clearMutualExclusiveSelections(Object sourceOfEvent) {

}

/**
 * @param theTextField field for comment entering
 */
public void setFreeCommentField(JTextComponent theTextField) {
    commentTextField = theTextField;
}

/**
 * @return JTextField field for comment entering
 */
public JTextComponent getFreeCommentField() {
    return commentTextField;
}

/**
 * Hook called on an action on the questionnaire dialog that needs fassade
 * specific handling; does nothing by default.
 */
public void fassadeOnScreenAction() {

}

public void setPerformanceDialog(TestPerformanceDialog testPerformanceDialog) {
    this.performanceDialog = testPerformanceDialog;
}

/**
 * @return Returns the performanceDialog.
 */
public TestPerformanceDialog getPerformanceDialog() {
    return performanceDialog;
}

}

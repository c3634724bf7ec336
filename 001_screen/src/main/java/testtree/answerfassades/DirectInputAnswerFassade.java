/*
 * Lets the user type a scale number and/or an answer text, matches that input against the item's
 * scale points, and records each matched value in both the Swing answer list and listboxEntries.
 * The constructor wires the add and delete actions only for multi-answer items. Single-answer
 * items are read on demand in getScaleValues, which runs the same matching first.
 * setMultipleAnswers replays stored answers through that matching path to restore the display.
 */
package testtree.answerfassades;

import entity.AnswerScalePoint;
import entity.Item;
import entity.MultipleAnswers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import testtree.QuestionNode;

import util.NumericTextField;
import util.SQLString;
import util.SwingUtil;

public class DirectInputAnswerFassade extends AnswerFassade
{

private NumericTextField
    scaleNoInputField;

private JButton
    entryButton;

private JTextField
    answerTextInputField;

private JList
    answerList;

private List
    scalePoints;

private JButton
    deleteButton;

private Item
item;

/**
 * Holds Double scale values in the same order as the answer list model. removeSelectedValue
 * depends on both sharing indexes.
 */
List
listboxEntries = new ArrayList();

@Override
public double[] getScaleValues() {
	// No listener was registered in single-answer mode, so the current field contents are matched
	// here. addNewValue first clears any earlier entry, so this yields at most one value, or none
	// if nothing matched.
	if (!item.dbMultiAnswerAllowed)
	{
		 addNewValue();
	}
	// Example: entries [2.0, 5.0] give {2.0, 5.0}.
	double[] scaleValues = new double[this.listboxEntries.size()];
	Iterator answers = listboxEntries.iterator();
	for(int i=0; i<scaleValues.length;i++)
	{
		Number answer = (Number)answers.next();
		scaleValues[i] = answer.doubleValue();
	}
	return scaleValues;
	
}

public DirectInputAnswerFassade(
    Item item,
    List scalePoints,
    JPanel answerPanel,
    NumericTextField scaleNoInputField,
    JTextField answerTextInputField,
    JButton entryButton,
    JButton deleteButton,
    JList answerList,
    QuestionNode questionNode)
{
    super(answerPanel, questionNode);
    this.item = item;
    this.scalePoints = scalePoints;
    this.scaleNoInputField = scaleNoInputField;
    this.answerTextInputField = answerTextInputField;
    this.entryButton = entryButton;
    this.deleteButton = deleteButton;
    this.answerList = answerList;
    ActionListener addEntryActionListener 
        = new ActionListener()
          {
              public void actionPerformed(ActionEvent e) {
                  addNewValue();
              }
          };
    // deleteButton, entryButton and both input fields are dereferenced only on this branch.
    if (item.dbMultiAnswerAllowed) {
        entryButton.addActionListener(addEntryActionListener);
        answerTextInputField.addActionListener(addEntryActionListener);
        scaleNoInputField.addActionListener(addEntryActionListener);
        ActionListener deleteEntryActionListener 
            = new ActionListener()
              {
                  public void actionPerformed(ActionEvent e) {
                      removeSelectedValue();
                  }
              };
        deleteButton.addActionListener(deleteEntryActionListener);
    }
}

/**
 * Remove the selected list entry.
 */
private void removeSelectedValue() {
    int selectedIndex = answerList.getSelectedIndex();
    // Removing the same index from the model and from listboxEntries keeps the two aligned.
    if (selectedIndex != -1) {
        ((DefaultListModel)answerList.getModel())
            .removeElementAt(selectedIndex);
        listboxEntries.remove(selectedIndex);
    }
}

/**
 * Add value into answerList.
 */
private void addNewValue() {
    String noValue
        = scaleNoInputField.getText();
    // NaN compares unequal to every double, so an unparsable number can never match a scale point
    // by value.
    double scaleValue = Double.NaN;
    try {
        scaleValue = Double.parseDouble(noValue);
    }
    catch (NumberFormatException e) {
        // no number entered, only the answer text can match
    }
    String answerText
        = this.answerTextInputField.getText();
    addNewValue(scaleValue, answerText);
}

/**
 * Add new answer value into answer list object.
 * @param scaleValue passed in value
 * @param answerText	passed in text
 */
private void addNewValue(double scaleValue, String answerText) {
    // In single-answer mode a new entry replaces the old one. The clearing happens before
    // matching, so input with no match leaves the list empty.
    if (listboxEntries.size() > 0
        &&
        !item.dbMultiAnswerAllowed) {
        listboxEntries.clear();
        ((DefaultListModel)answerList.getModel()).clear();
    }
    for (Iterator scalePointIterator
             = scalePoints
                   .iterator();
         scalePointIterator
             .hasNext();)
        {
            AnswerScalePoint
            scalePoint
                = (AnswerScalePoint)
                  scalePointIterator
                      .next();
            String answerTextRaw
                = SwingUtil.getRawText(
                        scalePoint.dbAnswerText, true);
            // A point matches on an exact scale value, or on non-empty text equal to its raw text
            // ignoring case. The break means the first matching point in scalePoints order wins.
            // Example: typing 3 together with the text of point 5 selects point 3 if it comes
            // first.
            if (scalePoint.dbScaleValue
                    == scaleValue
                || 
                (answerText != null
                 && 
                 !"".equals(answerText)
                 &&
                 answerTextRaw.equalsIgnoreCase(
                    answerText)))
            {
                // Echoing the matched point back into both fields shows a text entry's number, and
                // a number entry's text.
                if (!item.dbMultiAnswerAllowed) {
                    this.scaleNoInputField
                        .setText(
                        SQLString.double2String(
                                     scalePoint.dbScaleValue));
                this.answerTextInputField
                        .setText(answerTextRaw);
                }
                // Double.equals rejects a value already listed, so each scale value appears at
                // most once.
                if (!listboxEntries
                        .contains(
                             new Double(
                            scalePoint
                                             .dbScaleValue)))
                
                {
                    ((DefaultListModel)this.answerList
                         .getModel())
                        .addElement(
                             getScalePointDisplay(
                                 questionNode, 
                                scalePoint
                                    .dbScaleValue));
                    listboxEntries
                            .add(new Double(scalePoint
                                        .dbScaleValue));
                }
                break;
            }
        }
        // Multi-answer fields are emptied after every attempt, whether or not anything matched.
        if (item.dbMultiAnswerAllowed) {
        scaleNoInputField.setText("");
        answerTextInputField.setText("");
    }
}

/**
 * @see testtree.answerfassades.AnswerFassade#setMultipleAnswers(MultipleAnswers)
 */
@Override
public boolean
setMultipleAnswers(MultipleAnswers ma) {
    if (ma == null || ma.answers.length == 0) return false;
    for (int i = 0; i < ma.answers.length; i++) {
        // Empty text means restored answers match by scale value alone. The free comment is taken
        // from the first answer only.
        this.addNewValue(ma.answers[i].dbAnswerScaleValue, "");
    }
    this.setFreeComment(
        ma.answers[0].dbFreeComment);
    return true;
}

}

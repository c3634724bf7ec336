/*
 * On each action event, asks the answer facade to clear the selections that are mutually exclusive
 * with the component that fired the event.
 */
package testtree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import testtree.answerfassades.AnswerFassade;

public class SingleSelectionActionListener implements ActionListener {
    private AnswerFassade answerFassade;

    public SingleSelectionActionListener(AnswerFassade answerFassade) {
        this.answerFassade = answerFassade;
    }

    public void actionPerformed(ActionEvent e) {
        answerFassade.clearMutualExclusiveSelections(e.getSource());
    }
}

/*
 * Collects into one list the answers of the sub facades registered through add, for an embedded
 * scale question. The base class gets no question node. Reading scale values and restoring answers
 * both throw UnsupportedOperationException.
 */
package testtree.answerfassades;

import entity.MultipleAnswers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import testtree.EmbeddedScaleQuestionNode;

import util.MyTextPane2;

public class EmbeddedScaleAnswerFassade extends AnswerFassade {



    public EmbeddedScaleAnswerFassade(MyTextPane2 nodePanel, EmbeddedScaleQuestionNode embeddedNode) {
        super(nodePanel, null);
        this.embeddedNode = embeddedNode;
    }



    private EmbeddedScaleQuestionNode embeddedNode;


    /**
     * Holds AnswerFassade instances in the order add received them; getMultipleAnswersList casts
     * each element.
     */
    private List subAnswerFassades = new ArrayList();




    public boolean setMultipleAnswers(MultipleAnswers ma) {
        throw new UnsupportedOperationException("Method setMultipleAnswers() not yet implemented.");
    }

    public double[] getScaleValues() {
        throw new UnsupportedOperationException("Method getScaleValues() not yet implemented.");
    }

    public List getMultipleAnswersList() {
        List multiAnswersList = new ArrayList();

        Iterator answerFassadeIter = subAnswerFassades.iterator();
        int i = 1;
        while (answerFassadeIter.hasNext()) {
            AnswerFassade answerFassade = (AnswerFassade) answerFassadeIter.next();
            List l = answerFassade.getMultipleAnswersList();
            // A sub facade with no answers adds nothing, so the result is empty when none is
            // answered.
            if (l.size() > 0) {
                multiAnswersList.addAll(l);
            }
            i++;
        }
        return multiAnswersList;
    }


    public void add(AnswerFassade subAnswerFassade) {
        subAnswerFassades.add(subAnswerFassade);
    }


}

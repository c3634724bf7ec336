/*
 * Holds the answers to one question node and answers whether any of them has a given scale value
 * or lies within a range. When the answer array is null, both checks return false.
 */
package entity;

import testtree.QuestionNode;

public class MultipleAnswers {

    public Answer[] answers;

    public QuestionNode node;

    public MultipleAnswers() {

    }

    public MultipleAnswers(QuestionNode node) {
        this.node = node;
    }

    public boolean containsScaleValue(double scaleValue) {
        if (answers == null) {
            return false;
        }

        for (int i=0; i<answers.length; i++) {
            if (answers[i].dbAnswerScaleValue == scaleValue) {
                return true;
            }
        }
        return false;
    }

    public boolean containsScaleValueInRange(double scaleValueMin, double scaleValueMax) {
        // Bounds given in reverse order are swapped, so (5, 1) is checked as 1 to 5, with both
        // ends inclusive.
        if (scaleValueMin > scaleValueMax) {
            double temp = scaleValueMax;
            scaleValueMax = scaleValueMin;
            scaleValueMin = temp;
        }
        if (answers == null) {
            return false;
        }

        for (int i=0; i<answers.length; i++) {
            if ((scaleValueMin <= answers[i].dbAnswerScaleValue) && (answers[i].dbAnswerScaleValue <= scaleValueMax)) {
                return true;
            }
        }
        return false;
    }
}

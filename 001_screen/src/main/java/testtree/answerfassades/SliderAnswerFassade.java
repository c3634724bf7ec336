/*
 * Maps a single-choice answer onto a slider: the slider's current integer value is the one scale
 * value read, and restoring an answer moves the slider.
 */
package testtree.answerfassades;

import entity.MultipleAnswers;

import javax.swing.JPanel;
import javax.swing.JSlider;

import testtree.QuestionNode;

public class SliderAnswerFassade extends AnswerFassade  {



    public SliderAnswerFassade(JPanel answerScalePanel, JSlider slider, QuestionNode questionNode) {
        super(answerScalePanel, questionNode);
        this.slider = slider;
    }



    private JSlider slider;




    public double[] getScaleValues() {
        double[] scaleValues = new double[1];
        scaleValues[0] = slider.getValue();
        return scaleValues;
    }

    public boolean setMultipleAnswers(MultipleAnswers ma) {
        if (ma == null || ma.answers.length == 0)
            return false;
        // The cast drops the fraction, so a stored 3.7 sets 3; only the first answer and its free
        // comment are used.
        slider.setValue((int) ma.answers[0].dbAnswerScaleValue);
        setFreeComment(ma.answers[0].dbFreeComment);
        return true;
    }



}

/*
 * Reads and sets a multi-choice answer shown as check boxes, where each box's action command holds
 * its scale value as text. The boxes come either from an explicit list or from the current
 * children of a panel. getScaleValues, clearMutualExclusiveSelections and addNewValue all get them
 * through getScalePointComponents and cast every entry to JCheckBox.
 */
package testtree.answerfassades;

import entity.MultipleAnswers;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import testtree.QuestionNode;

public class ListBoxAnswerFassade extends AnswerFassade {


    public ListBoxAnswerFassade(JPanel answerScalePanelOutside, JPanel scalePointPanel, QuestionNode questionNode) {
        super(answerScalePanelOutside, questionNode);
        this.scalePointPanel = scalePointPanel;
    }

    public ListBoxAnswerFassade(JPanel answerScalePanelOutside, List scalePointComponents, QuestionNode questionNode) {
        super(answerScalePanelOutside, questionNode);
        this.scalePointComponents = scalePointComponents;
    }


    private JPanel scalePointPanel;
    private List scalePointComponents;

    /**
     * An explicit list wins; otherwise each call takes a fresh copy of the panel's children, so
     * boxes added to the panel later are seen.
     */
    private List getScalePointComponents() {
        if (scalePointComponents != null)
            return scalePointComponents;
        List componentList = new ArrayList();
        Component[] components = scalePointPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            componentList.add(components[i]);
        }
        return componentList;
    }

    public double[] getScaleValues() {
        List scaleValueStrings = new ArrayList();
        List listBoxEntries = getScalePointComponents();
        Iterator iter = listBoxEntries.iterator();
        while (iter.hasNext()) {
            JCheckBox listBoxEntry = (JCheckBox) iter.next();
            if (listBoxEntry.isSelected())
                scaleValueStrings.add(listBoxEntry.getActionCommand());
        }
        // Example: boxes with commands 1, 2 and 3 where 1 and 3 are checked give {1.0, 3.0}; a
        // command that does not parse leaves 0.0 in its slot.
        double[] scaleValues = new double[scaleValueStrings.size()];
        for (int i = 0; i < scaleValues.length; i++) {
            try {
                scaleValues[i] = Double.parseDouble(scaleValueStrings.get(i).toString());
            } catch (Exception e) {
            }
        }
        return scaleValues;
    }

    public void clearMutualExclusiveSelections(Object sourceOfEvent) {
        List listBoxEntries = getScalePointComponents();
        // An event from anywhere outside this list of boxes unchecks all of them; a click on one
        // of the boxes changes nothing.
        boolean isMutualExclusive = !listBoxEntries.contains(sourceOfEvent);
        if (isMutualExclusive) {
            Iterator iter = listBoxEntries.iterator();
            while (iter.hasNext()) {
                JCheckBox listBoxEntry = (JCheckBox) iter.next();
                listBoxEntry.setSelected(false);
            }
        } else {
            return;
        }
    }

    public void addNewValue(double scaleValue) {
        List listBoxEntries = getScalePointComponents();
        Iterator iter = listBoxEntries.iterator();
        while (iter.hasNext()) {
            JCheckBox listBoxEntry = (JCheckBox) iter.next();
            // Every box whose value is exactly equal gets checked; a non-numeric command here
            // throws NumberFormatException.
            double currentScaleValue = Double.parseDouble(listBoxEntry.getActionCommand());
            if (currentScaleValue == scaleValue)
                listBoxEntry.setSelected(true);
        }
    }

    public boolean setMultipleAnswers(MultipleAnswers ma) {
        if (ma == null || ma.answers.length == 0)
            return false;
        // Checks one box per answer without unchecking the others, and takes the free comment from
        // the first answer only.
        for (int i = 0; i < ma.answers.length; i++) {
            addNewValue(ma.answers[i].dbAnswerScaleValue);
        }
        setFreeComment(ma.answers[0].dbFreeComment);
        return true;
    }


}

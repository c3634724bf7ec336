/*
 * A decision branch that may be visited only when some answer stored for the question it depends
 * on has a scale value within the inclusive range [scaleMin, scaleMax]. Both bounds are persisted
 * through attributeMap as Doubles.
 */
package testtree;

import entity.Answer;
import entity.MultipleAnswers;

import persister.PersisterFactory;

public class SimpleDecisionNode extends DecisionNode {
    public SimpleDecisionNode() {
        super(null);
    }

    public SimpleDecisionNode(PersisterFactory pf) {
        super(pf);
    }

    public SimpleDecisionNode(PersisterFactory pf, String name, double scaleMin, double scaleMax) {
        super(pf);
        this.name = name;
        this.scaleMin = scaleMin;
        this.scaleMax = scaleMax;
    }

    public double scaleMin;
    public double scaleMax;

    protected void refreshMapFromAttributes() {
        attributeMap.put("scaleMin", new Double(scaleMin));
        attributeMap.put("scaleMax", new Double(scaleMax));
    }

    protected void refreshAttributesFromMap() {
        try {
            // The values are cast to Number, so any numeric type is accepted; if scaleMin is
            // missing, the exception is swallowed and neither bound changes.
            scaleMin = ((Number)attributeMap.get("scaleMin")).doubleValue();
            scaleMax = ((Number)attributeMap.get("scaleMax")).doubleValue();
        } catch (Exception e) {
        }
    }
    
    public boolean isBranchVisitable(int level) {
        BaseNode parent = (BaseNode)getParent();
        // When the parent is a MultiQuestionNode, the answers are looked up for the node above it.
        if (parent instanceof MultiQuestionNode)
            parent = (BaseNode)parent.getParent();
        MultipleAnswers multiAnswers = testProperties.answerStore.getAnswer(parent);
        if (multiAnswers != null) {
            Answer[] answers = multiAnswers.answers;
            for (int i = 0; i < answers.length; i++) {
                double scaleValue = answers[i].dbAnswerScaleValue;
                // Both ends of the range count: with range 2..4 and answers scaled 1 and 3, the
                // answer scaled 3 makes the branch visitable. When no answers are stored, the
                // result is false.
                if ((scaleValue >= scaleMin) && (scaleValue <= scaleMax)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}

/*
 * Groups several sub answer facades, pairing each by position with one point of a scale, so that
 * they are read, cleared and filled as one answer. getMultipleAnswersList walks the sub facades in
 * the order they were added and also fills scaleValues; getScaleValues only returns that array, so
 * it is null until the list has been read once.
 */
package testtree.answerfassades;

import entity.AnswerScalePoint;
import entity.MultipleAnswers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import testtree.QuestionNode;

public class DoubleQuestionAnswerFassade extends AnswerFassade {

	public DoubleQuestionAnswerFassade(JPanel answerScalePanel, QuestionNode questionNode, List<AnswerScalePoint> scalePoints) {
		super(answerScalePanel, questionNode);
		scale1Points = scalePoints;
	}

	List<AnswerFassade> subAnswerFassades = new ArrayList<AnswerFassade>();
	double[] scaleValues;
	private List<AnswerScalePoint> scale1Points;
	
	public void addSubAnswerFassade(AnswerFassade af) {
		subAnswerFassades.add(af);
	}

	@Override
	public List getMultipleAnswersList() {
		// Worked case: with three sub facades where only the second and third are answered, the
		// result holds their answers in that order, and scaleValues holds the values of scale
		// points 1 and 2.
		List answersForFirstQuestion = new ArrayList();
		List multiAnswersList = new ArrayList();
		Iterator answerFassadeIter = subAnswerFassades.iterator();
		int i = 0;
		while (answerFassadeIter.hasNext()) {
			AnswerFassade answerFassade = (AnswerFassade) answerFassadeIter.next();
			List l = answerFassade.getMultipleAnswersList();
			if (l.size() > 0 && ((MultipleAnswers) l.get(0)).answers.length > 0) {
				multiAnswersList.addAll(l);
				if (questionNode != null) {
					AnswerScalePoint p = scale1Points.get(i);
					answersForFirstQuestion.add(new Double(p.dbScaleValue));
				}
			}
			// The index advances for every sub facade, answered or not, so sub facade i stays
			// paired with scale1Points entry i.
			i ++;
		}
		scaleValues = new double[answersForFirstQuestion.size()];
		for (int i1 = 0; i1 < scaleValues.length; i1 ++) {
			scaleValues[i1] = ((Number) answersForFirstQuestion.get(i1)).doubleValue();
		}
		// The base class's own answers come first, then the sub answers.
		List theAnswerList = new ArrayList(super.getMultipleAnswersList());
		theAnswerList.addAll(multiAnswersList);
		return theAnswerList;
	}
	@Override
	public double[] getScaleValues() {
		return scaleValues;
	}

	@Override
	public void clearMutualExclusiveSelections(Object sourceOfEvent) {
		Iterator subFassadesIter = subAnswerFassades.iterator();
		while (subFassadesIter.hasNext()) {
			AnswerFassade aSubAnswerFassade = (AnswerFassade) subFassadesIter.next();
			aSubAnswerFassade.clearMutualExclusiveSelections(sourceOfEvent);
		}
	}

	public boolean setMultipleAnswers(MultipleAnswers ma) {
		boolean ret = false;
		// Passes ma only to sub facades whose node path string equals that of ma's node, and
		// returns true if any of them accepted it.
		for (AnswerFassade af: subAnswerFassades) {
			if (af.questionNode.getPathAsNodeNumberString().equals(ma.node.getPathAsNodeNumberString()))
				ret |= af.setMultipleAnswers(ma);
		}
		return ret;
	}
}

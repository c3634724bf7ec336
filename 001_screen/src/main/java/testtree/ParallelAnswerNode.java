/*
 * Question node for follow-up answers to the parent's question. Rows are limited to the scale
 * points the parent was answered with, and the second-level questions come from decision nodes
 * among this node's own children. The answer counts as valid only once enough rows are answered.
 */
package testtree;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.Item;
import entity.MultipleAnswers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import persister.PersisterFactory;

import testtree.answerfassades.AnswerFassade;

public class ParallelAnswerNode extends MultiQuestionNode {

	public ParallelAnswerNode() {
		super(null);
	}

	public ParallelAnswerNode(PersisterFactory pf) {
		super(pf);
	}

	public ParallelAnswerNode(PersisterFactory persisterFactory, String name) {
		super(persisterFactory);
		this.name = name;
	}

	@Override
	AnswerFassade createAnswerFassade() {
		BaseNode firstNode = getFirstNode();
		Item firstItem = getFirstItem();
		AnswerScale answerScale = getPersisterFactory().getAnswerScale(firstItem);
		AnswerFassade answerFassade = null;
		List<AnswerScalePoint> allScalePoints = getPersisterFactory().getAnswerScalePoints(answerScale); 
		MultipleAnswers givenAnswers = testProperties.answerStore.getAnswer(firstNode); 
		List scalePoints = new ArrayList();
		for (Iterator scalePointIter = allScalePoints.iterator(); scalePointIter.hasNext();) {
			AnswerScalePoint scalePoint = (AnswerScalePoint) scalePointIter.next();
			if (givenAnswers.containsScaleValue(scalePoint.dbScaleValue)) 
				scalePoints.add(scalePoint);
		}
		
		
		showFullInfoForFirstQuestion = false;
		answerFassade = createMultiQuestionAnswerPanel("Antworten zur letzten Frage", (List<AnswerScalePoint>) scalePoints, null);
			
		return answerFassade;
	}


	@Override
	protected BaseNode getParentOfCascadedDescicionNodes() {
		return this;
	}


	// The first question is the parent node.
	@Override
	protected BaseNode getFirstNode() {
		BaseNode firstNode = (BaseNode) parent; 
		return firstNode;
	}


	@Override
	public boolean isAnswerValid() {
		boolean valid = super.isAnswerValid();
		if (valid) {
			BaseNode firstNode = getFirstNode();
			MultipleAnswers asp = testProperties.answerStore.getAnswer(firstNode);
			List allAnswers = getAnswerFassade().getMultipleAnswersList();
			Iterator answerIter = allAnswers.iterator();
			int cnt = 0;
			while (answerIter.hasNext()) {
				MultipleAnswers multiAnswer = (MultipleAnswers) answerIter.next();
				if (multiAnswer.answers != null && multiAnswer.answers.length > 0) {
					long treeNodeNo = multiAnswer.answers[0].dbTreeNodeNo;
					if (treeNodeNo != firstNode.getTreeNode().dbTreeNodeNo)
						cnt++;
				}
			}
			if (asp.answers.length > cnt) 
				return false;
			else
				return true;	
		} else
			return false;
	}
	

}

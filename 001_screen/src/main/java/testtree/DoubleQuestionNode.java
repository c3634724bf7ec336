/*
 * Multi-question node whose answer facade is built from its first child question. It loads that
 * item's scale points, hides the first node from standalone display, and builds the multi-question
 * answer panel from the question text. The same first node is returned as the parent of cascaded
 * decision nodes.
 */
package testtree;

import entity.AnswerScalePoint;
import entity.Item;

import java.util.List;

import persister.PersisterFactory;

import testtree.answerfassades.AnswerFassade;

public class DoubleQuestionNode extends MultiQuestionNode
{

	public DoubleQuestionNode()
	{
		super();
	}
	public DoubleQuestionNode(PersisterFactory pf) {
		super(pf);
	}
	
    public DoubleQuestionNode(PersisterFactory persisterFactory, String name) {
  		this(persisterFactory);
  		this.name = name;
  	}
  	

	@Override
	AnswerFassade createAnswerFassade()
	{
		BaseNode firstNode = this.getFirstNode();
		Item firstItem = this.getFirstItem();
		
		AnswerFassade answerFassade = null;
		List<AnswerScalePoint> scalePoints = this.getPersisterFactory().getAnswerScalePoints(firstItem);
		firstNode.setDisplayable(false);
		// The first node must be a QuestionNode, or this cast throws ClassCastException.
		answerFassade = this.createMultiQuestionAnswerPanel(firstItem.dbItemQuestion, scalePoints, (QuestionNode)firstNode);
		
		return answerFassade;
	}

	
	/* (non-Javadoc)
	 * @see testtree.MultiQuestionNode#getParentOfCascadedDescicionNodes()
	 */
	@Override
	protected BaseNode getParentOfCascadedDescicionNodes()
	{
		return getFirstNode();
	}

}

/*
 * Menu action that records a chain of answers for a cascaded selection. When fired, it clears the
 * facade's answers, then walks from the leaf question node up through its ancestors, adding an
 * answer for each QuestionNode it passes. The walk stops just before rootNode. The scale value
 * starts as the action's own value. Passing a SimpleDecisionNode replaces it with that node's
 * scaleMin, so questions above the decision node are answered with the decision's lower bound.
 */
package testtree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import testtree.answerfassades.CascadedAnswersFassade;

/**
 * @see CascadedSelectionNode
 */
public class CascadedAnswerAction extends AbstractAction
{
	private CascadedSelectionNode rootNode;
	
	private QuestionNode leafNode;
	
	private double answerScaleValue;

	
	
	public CascadedSelectionNode getRootNode() {
		return rootNode;
	}

	public QuestionNode getLeafNode() {
		return leafNode;
	}

	
	public double getAnswerScaleValue() {
		return answerScaleValue;
	}

	/**
	 * @param answerFassade
	 * @param rootNode
	 * @param leafNode
	 * @param answerScaleValue
	 */
	public CascadedAnswerAction(
			CascadedAnswersFassade answerFassade,
			CascadedSelectionNode rootNode,
			QuestionNode leafNode,
			double answerScaleValue)
	{
		this.answerFassade = answerFassade;
		this.rootNode = rootNode;
		this.leafNode = leafNode;
		this.answerScaleValue = answerScaleValue;
	}
	
	private CascadedAnswersFassade answerFassade;
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// wir löschen alle bisherigen Antworten bei der AnswerFassade
		answerFassade.clearAnswers();
		

		System.out.println("Antwort gewählt!");
		double scaleVal = this.getAnswerScaleValue();

		BaseNode aNode = leafNode;
		// vom Blatt aufwärts bis zum Wurzelknoten alle Antworten eintragen
		do
		{
			if (aNode instanceof QuestionNode)
			{
				QuestionNode qNode = (QuestionNode)aNode;
				System.out.println(qNode.getItem().dbItemQuestion  + ": " + scaleVal);
				this.answerFassade.addAnswer(qNode, scaleVal);
			}
			else if (aNode instanceof SimpleDecisionNode)
			{
				SimpleDecisionNode sNode = (SimpleDecisionNode)aNode;
				// Example: the leaf is answered 3, then a decision node with scaleMin 1 is passed;
				// its parent question is recorded with 1, not 3.
				scaleVal = sNode.scaleMin;
			}
			
		}
		while((aNode = (BaseNode)aNode.getParent()) != rootNode);
		System.out.println("* aNode " + aNode);

	}



}

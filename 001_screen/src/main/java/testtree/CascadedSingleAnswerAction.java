/*
 * Menu action that adds one answer for a single question node, reading the scale value from the
 * event's action command rather than from a stored field. Unlike CascadedAnswerAction, it does not
 * clear earlier answers first. The setters let the facade and the node be replaced after
 * construction.
 */
package testtree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import testtree.answerfassades.CascadedAnswersFassade;

public class CascadedSingleAnswerAction extends AbstractAction
{
	private QuestionNode leafNode;
	
	private CascadedAnswersFassade answerFassade;

	
	public QuestionNode getLeafNode() {
		return leafNode;
	}

	public double getAnswerScaleValue(String actionCommand) {
		// Example: the command "2.5" yields 2.5. A command that is not a number makes parseDouble
		// throw NumberFormatException.
		return Double.parseDouble(actionCommand);
	}

	/**
	 * @param answerFassade
	 * @param leafNode
	 */
	public CascadedSingleAnswerAction(
			CascadedAnswersFassade answerFassade,
			QuestionNode leafNode
		)
	{
		this.answerFassade = answerFassade;
		this.leafNode = leafNode;
	}
	
	
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		System.out.println("Antwort gewählt!");
		double scaleVal = this.getAnswerScaleValue(e.getActionCommand());

			this.answerFassade.addAnswer(leafNode, scaleVal);

	}


	public void setCascadedAnswerFassade(CascadedAnswersFassade caf)
	{
		this.answerFassade = caf;	
	}
	
	
	public void setLeafNode(QuestionNode leafNode) {
		this.leafNode = leafNode;
	}

}

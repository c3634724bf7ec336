package testtree;

import entity.AnswerScalePoint;
import entity.Item;
import entity.MultipleAnswers;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import persister.AnswerStore;
import persister.PersisterFactory;

import testtree.answerfassades.AnswerFassade;
import testtree.answerfassades.CascadedAnswersFassade;

import util.SwingUtil;

/**
 * Ein {@link MultiQuestionNode}, der die Antwortmöglichkeiten der unter ihm
 * liegenden QuestionNodes als kaskadiertes Popup-Menü anbietet.
 * Alle dabei dargebotenen QuestionNodes werden <code>displayable = false</code> gesetzt.
 */
public class CascadedSelectionNode extends MultiQuestionNode {

	public void displayQuestion()
	{
		// Die Darstellung geschieht momentan außerhalb des CascadedSelectionNode
	}
	
	JPopupMenu popupMenu;
	
	public CascadedSelectionNode() {
		super(null);
	}
	public CascadedSelectionNode(PersisterFactory pf) {
		super(pf);
	}
	
    public CascadedSelectionNode(PersisterFactory pf, String name) {
  		this(pf);
  		this.name = name;
  	}

	
	
	/**
	 * Builds the answer panel: a button that opens the cascaded popup menu and a list showing the
	 * chosen answers. Each call rebuilds the popup and the set of collected question nodes grows.
	 */
	@Override
	AnswerFassade createAnswerFassade()
	{
		JPanel p = new JPanel();
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		p.setLayout(fl);
		JList answerList = new JList(); 
		CascadedAnswersFassade caf = new CascadedAnswersFassade(p, null, new JComponent[]{answerList}, null,false);
		
		popupMenu = new JPopupMenu();
		
		BaseNode aBaseNode = (BaseNode)this.getFirstChild(); 
		
		// 100 caps the recursion depth, because loops in the tree can make the branching infinite.
		List newMenuItemList = createSubMenuItems(caf,this, aBaseNode, 100); 

		Iterator menuItemIter = newMenuItemList.iterator();
		while (menuItemIter.hasNext())
		{
			Component menuItem = (Component)menuItemIter.next();
			popupMenu.add(menuItem);
		}
		
		
		JButton answerButton = new JButton("Antworten");
		answerButton.setMnemonic('A');
		answerButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				popupMenu.show(
						getAnswerFassade().getAnswerScalePanel()
						,0
						,0);
			}
		});

		
		p.add(answerButton);
		p.add(new JScrollPane(answerList));
		
		return caf;
		
	}
	
	
	/**
	 * Alle QuestionNodes, die von diesem Knoten aus abzuweigen sind, werden
	 * hier gesammelt.
	 * Sie werden in setAnswersFromAnswerStore ausgewertet.
	 */
	Set<QuestionNode> collectedCascadedQuestionNodes = new HashSet<QuestionNode>();
	
	/**
	 * Returns menu items for aNode and, recursively, for the child branch behind each scale point;
	 * remainingLevels shrinks by one per level and below zero yields an empty list.
	 */
	List createSubMenuItems(CascadedAnswersFassade caf, CascadedSelectionNode rootNode, BaseNode aNode, int remainingLevels)
	{
		List menuItemList = new ArrayList();

		
		// Es kann unendlich viele Verzweigungsebenen geben (mittels loop).
		// Wir brechen die Rekursion ab, wenn bestimmte Abbruchbedingungen
		// zutreffen.
		if ((remainingLevels < 0) || (null == aNode))
		{
			return menuItemList;
		}

		// Wir betrachten im Weiteren nur solche Knoten, deren Kinder von
		// einem "Standardtraverser" auch besucht werden würden:
		if (aNode instanceof PathInterruptionNode)
		{
			return menuItemList;
		}

		if (! (aNode instanceof QuestionNode))
		{
			if (aNode instanceof FolderNode)
			{
				// Only the first child of a folder is followed; later siblings produce no menu
				// items.
				BaseNode maybeNode = aNode;
				if (maybeNode.getChildCount() > 0)
				{
					// a FolderNode cannot be choosen for an answer.
					// But maybe it could have a child node 
					// that contains one or more questions
					return createSubMenuItems(caf,rootNode,(BaseNode)maybeNode.getFirstChild(),remainingLevels-1);
				}
			}
			return menuItemList;
		}

		// Questions offered in the menu are hidden from normal display and remembered for
		// setAnswersFromAnswerStore.
		aNode.setDisplayable(false);
		
		QuestionNode qNode = (QuestionNode)aNode;

		this.collectedCascadedQuestionNodes.add(qNode);
		
		Item item =	qNode.getItem();
		
		List<AnswerScalePoint> allScalePoints = this.getPersisterFactory().getAnswerScalePoints(item);
		
		// An empty question text adds neither a headline nor a separator.
		if (! "".equals(item.dbItemQuestion))
		{
			JMenuItem questionHeadline = new JMenuItem("<html><font color=black><b>"
				+SwingUtil.convertCustomTags2HTMLTags(item.dbItemQuestion)+"</b></font></html>"
			);
			questionHeadline.setEnabled(false);
			menuItemList.add(questionHeadline);
			menuItemList.add(new JSeparator());
		}
		
		
		Iterator scalePointIter = allScalePoints.iterator();
		
		while(scalePointIter.hasNext())
		{
			AnswerScalePoint anAnswerScalePoint =
				(AnswerScalePoint)scalePointIter.next();
			BaseNode childNodeForScalePoint = 
				MenuHelper.getChildNodeForScalePoint(aNode, anAnswerScalePoint.dbScaleValue);
			
			List childMenuItems = createSubMenuItems(caf,rootNode,childNodeForScalePoint, remainingLevels - 1);
			
			MenuHelper.insertMenuItemAndSubmenus(
					caf,
					rootNode,
					menuItemList,
					qNode,
					anAnswerScalePoint, 
					childMenuItems, 
					item.isShowScalePointImages()
			);
			
		}
		
		
		return menuItemList;
	}


	/* (non-Javadoc)
	 * @see testtree.MultiQuestionNode#getParentOfCascadedDescicionNodes()
	 */
	@Override
	protected BaseNode getParentOfCascadedDescicionNodes()
	{
		return null;
	}
	
	
	@Override
	public boolean setAnswersFromAnswerStore(AnswerStore answerStore)
	{
		AnswerFassade af = this.getAnswerFassade();
		
		if (null == af)
		{
			return false;
		}
		
		// In diesem Node muss ich die Antworten holen
		boolean answerFound = false;
		// Every collected node with a stored answer is passed to the fassade, so when several have
		// answers they are all applied, in HashSet order.
		for (QuestionNode node : this.collectedCascadedQuestionNodes)
		{
			MultipleAnswers ma = answerStore.getAnswer(node);
			if(ma != null)
			{
				af.setMultipleAnswers(ma);
				answerFound = true;
			}
		}
		
		return answerFound;
	}


}

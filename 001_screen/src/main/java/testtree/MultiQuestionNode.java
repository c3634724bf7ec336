/*
 * Builds the Swing answer grid for a two-level question and links it to the answer-handling
 * objects. Each row is a point of a first answer scale, and each column is a point of a second
 * scale. The second scale comes from question nodes that sit under SimpleDecisionNode children of
 * a parent node, which a subclass chooses. getSubItemNodesForDoubleQuestion maps first-scale
 * values to those second-level nodes. createMultiQuestionAnswerPanel uses that map to lay out
 * headings and one row of buttons per first-scale point, and registers each row with a
 * DoubleQuestionAnswerFassade. getNodePanel gets that facade through createAnswerFassade and
 * stacks it with instruction texts, and isAnswerValid and setAnswersFromAnswerStore then work
 * through the stored facade.
 */
package testtree;

import entity.AnswerScalePoint;
import entity.Instruction;
import entity.Item;
import entity.MultipleAnswers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import persister.AnswerStore;
import persister.InstructionPersister;
import persister.PersisterFactory;

import screen.icons.IconFactory;

import testtree.answerfassades.AnswerFassade;
import testtree.answerfassades.DoubleQuestionAnswerFassade;
import testtree.answerfassades.ListBoxAnswerFassade;
import testtree.answerfassades.RadioAnswerFassade;

import util.MyTextPane;
import util.MyTextPane2;
import util.SQLString;
import util.SwingUtil;

public abstract class MultiQuestionNode extends FolderNode {

	public MultiQuestionNode() {
		super();
	}

	public MultiQuestionNode(PersisterFactory pf) {
		super(pf);
	}


	
	/**
	 * Puts one heading label per second-scale point on grid row 1, starting at column 2 and moving
	 * right one column per point. This lines the labels up with the row buttons, because the
	 * button builders raise gridx from 1 before each add. A label can carry text, an icon, both or
	 * neither; an empty label still holds its column.
	 */
	protected void addAnswerHeadlinesForSecondDoubleQuestion(JPanel answerPanel, Item item, List<AnswerScalePoint> scale2Points) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.ipady = 5;

		Iterator scale1Iter = scale2Points.iterator();
		while (scale1Iter.hasNext()) {
			AnswerScalePoint answerScalePoint = (AnswerScalePoint) scale1Iter.next();
			JLabel l = new JLabel();
			if (item.isShowScaleText()) 
				SwingUtil.setStyledText(l, answerScalePoint.dbAnswerText, SwingConstants.CENTER);
			if (item.isShowScalePointImages()) {
				ImageIcon icon = IconFactory.getIconByFileDocumentName(getPersisterFactory(), getTest(), answerScalePoint.dbPointImageFileName);
				l.setIcon(icon);
			}
			answerPanel.add(l, gbc);
			gbc.gridx++;
		}
	}

	/**
	 * Adds two framed text blocks. The left block sits at column 0 from row 1 and spans
	 * scale1PointCount+1 rows, so it covers the heading row and every answer row from row 2 down.
	 * The item question goes on row 0 from column 2 and spans scale2PointCount columns, over the
	 * headings. Both casts need getDescriptionText to return a MyTextPane.
	 */
	protected void addQuestionHeadlinesForDoubleQuestion(JPanel answerPanel, String textOnLeftSide, Item item, int scale1PointCount, int scale2PointCount) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = scale1PointCount + 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(5,5,0,5);
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbct = new GridBagConstraints();
		gbct.fill = GridBagConstraints.HORIZONTAL;
		MyTextPane c = (MyTextPane) getDescriptionText(textOnLeftSide);
		c.setPreferredWidth(100);
		p.add(c, gbct);
		p.setBorder(new EtchedBorder());
		answerPanel.add(p, gbc);
		gbc.ipady = 0;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridheight = 1;
		gbc.gridwidth = scale2PointCount;
		gbc.ipady = 5;
		JPanel p1 = new JPanel(new GridBagLayout());
		GridBagConstraints gbcq = new GridBagConstraints();
		gbcq.fill = GridBagConstraints.HORIZONTAL;
		gbcq.weightx = 1.0;
		MyTextPane t = (MyTextPane) getDescriptionText(item.dbItemQuestion);
		t.setPreferredWidth(100);
		p1.add(t, gbcq);
		p1.setBorder(new EtchedBorder());
		answerPanel.add(p1, gbc);
	}

	/**
	 * Maps every whole step from scaleMin to scaleMax of each decision child to the question node
	 * that is that child's first child. For example, scaleMin 1 and scaleMax 3 give keys 1.0, 2.0
	 * and 3.0. Children that are not SimpleDecisionNodes, or whose first child is not a
	 * QuestionNode, are skipped. If ranges overlap, the later child overwrites the key.
	 */
	protected Map<Double,QuestionNode> getSubItemNodesForDoubleQuestion() {
		BaseNode parentNodeOfCascadedDecisionNodes = getParentOfCascadedDescicionNodes();
		Map<Double, QuestionNode> itemMap = new HashMap<Double, QuestionNode>();
		Enumeration enumer = parentNodeOfCascadedDecisionNodes.children();
		while (enumer.hasMoreElements()) {
			BaseNode aBaseNode = (BaseNode) enumer.nextElement();
			if (aBaseNode instanceof SimpleDecisionNode) {
				SimpleDecisionNode aSimpleDecisionNode = (SimpleDecisionNode) aBaseNode;
				BaseNode aQuestionNode = (BaseNode) aBaseNode.getFirstChild();
				if (aQuestionNode instanceof QuestionNode) {
					for (double i = aSimpleDecisionNode.scaleMin; i <= aSimpleDecisionNode.scaleMax; i++) {
						itemMap.put(new Double(i), (QuestionNode) aQuestionNode);
					}
				}
			}
		}
		return itemMap;
	}

	/**
	 * firstQuestionNode may be null, and ParallelAnswerNode passes null. In that case rows allow
	 * several answers, so no single-selection listener is added, and scale text and images are
	 * both shown. With an empty map, the layout switches to BorderLayout with a centred error
	 * label, and the facade is returned without sub-facades.
	 */
	protected DoubleQuestionAnswerFassade createMultiQuestionAnswerPanel(String textOnLeftSide, List<AnswerScalePoint> scalePoints, QuestionNode firstQuestionNode) {

		JPanel answerPanel = new JPanel(new GridBagLayout());
		DoubleQuestionAnswerFassade answerFassade = new DoubleQuestionAnswerFassade(answerPanel, firstQuestionNode, scalePoints);
		
		Map item2nodeMap = getSubItemNodesForDoubleQuestion();
		if (item2nodeMap.size() != 0) {
			disableDisplayabilityOfNodes(item2nodeMap.values());
			// Headings and the second scale come from whichever node the HashMap's value iterator
			// yields first. Every row then uses that one item's scale, its show flags and its
			// multi-answer flag.
			Item firstItem2 = ((QuestionNode) item2nodeMap.values().iterator().next()).getItem();
			List<AnswerScalePoint> scale2Points = getPersisterFactory().getAnswerScalePoints(firstItem2);
			addQuestionHeadlinesForDoubleQuestion(answerPanel, textOnLeftSide, firstItem2, scalePoints.size(), scale2Points.size());
			addAnswerHeadlinesForSecondDoubleQuestion(answerPanel, firstItem2, scale2Points);
			
			GridBagConstraints gbc = new GridBagConstraints();
			boolean multiAnswer1 = true;
			boolean multiAnswer2 = false;
			if (firstQuestionNode != null)
				multiAnswer1 = firstQuestionNode.getItem().dbMultiAnswerAllowed;
			multiAnswer2 = firstItem2.dbMultiAnswerAllowed;
			ActionListener singleSelectionSupport = null;
			// When the first question allows only one answer, the same
			// SingleSelectionActionListener, tied to the facade, is added to every button in every
			// row.
			if (!multiAnswer1) 
				singleSelectionSupport = new SingleSelectionActionListener(answerFassade);
			gbc.gridx = 2;
			gbc.gridy = 2;
			Color bgcolor1 = Color.WHITE;
			Color bgcolor2 = Color.LIGHT_GRAY;
			
			
			Item firstItem = null;
			if (firstQuestionNode != null)
				firstItem = firstQuestionNode.getItem();
			boolean showScaleText = (firstItem == null ? 
					true : // Für den Sonderfall des ParallelAnswerNode 
					firstItem.isShowScaleText());
			boolean showScalePointImages = (firstItem == null ? 
					true : // Für den Sonderfall des ParallelAnswerNode 
					firstItem.isShowScalePointImages());
			
			Iterator scale1Iter = scalePoints.iterator();
			while (scale1Iter.hasNext()) { // one row per point of the first scale
				AnswerScalePoint answerScale1Point = (AnswerScalePoint) scale1Iter.next();

				// Looks up this row's second-level node by the point's scale value. A value that
				// no decision range produced gives null, and that null is passed into the row's
				// sub-facade.
				QuestionNode item2node = (QuestionNode) item2nodeMap.get(new Double(answerScale1Point.dbScaleValue));

				// Rows start at gridy 2, so the first row is white and the next is light gray,
				// alternating. The colour is also kept as the client property "testbaum.bgcolor"
				// on the label and on each button.
				Color bgcolor = (gbc.gridy % 2 == 0 ? bgcolor1 : bgcolor2);
				gbc.gridx = 1;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.ipady = 5;

				JLabel l = new JLabel();
				l.setBackground(bgcolor);
				l.putClientProperty("testbaum.bgcolor", bgcolor);
				l.setOpaque(true);
				l.setIconTextGap(3);
				if (showScaleText) 
					SwingUtil.setStyledText(l, answerScale1Point.dbAnswerText);
				if (showScalePointImages) {
					ImageIcon icon = IconFactory.getIconByFileDocumentName(getPersisterFactory(), getTest(), answerScale1Point.dbPointImageFileName);
					l.setIcon(icon);
				}
				answerPanel.add(l, gbc);

				Iterator scale2Iter = scale2Points.iterator();

				// The buttons get weightx 1.0 so extra width goes to the answer columns. It is
				// reset to 0 after the row so the next row's label at column 1 takes no extra
				// width.
				gbc.weightx = 1.0;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.anchor = GridBagConstraints.CENTER;
				if (multiAnswer2) {
					createCheckBoxesForSecondQuestion(answerPanel, answerFassade, gbc, item2node, scale2Iter, singleSelectionSupport, bgcolor);
				} else {
					createRadioButtonsForSecondQuestion(answerPanel, answerFassade, gbc, item2node, scale2Iter, singleSelectionSupport, bgcolor);
				}
				gbc.gridy++;
				gbc.weightx = 0.0;
			}
		} else {
			answerPanel.setLayout(new BorderLayout());
			JLabel l = new JLabel("<html><b>Fehler: Fragen zweiter Ebene fehlen!</b></html>");
			l.setHorizontalAlignment(SwingConstants.CENTER);
			answerPanel.add(l, BorderLayout.CENTER);
		}

		return answerFassade;
	}



	protected abstract BaseNode getParentOfCascadedDescicionNodes();


	/**
	 * gbc is shared with the caller and is changed here: gridx moves one column per point, and the
	 * caller resets it to 1 for the next row. One ButtonGroup per row allows at most one selected
	 * radio button in that row. Each action command holds the point's scale value formatted by
	 * SQLString.double2String.
	 */
	private void createRadioButtonsForSecondQuestion(JPanel answerPanel, DoubleQuestionAnswerFassade answerFassade, GridBagConstraints gbc, QuestionNode item2node, Iterator scale2Iter, ActionListener singleSelectionSupport, Color bgcolor) {
		ButtonGroup bg = new ButtonGroup();
		JRadioButton aButton;
		AnswerScalePoint scalePoint;

		while (scale2Iter.hasNext()) {
			scalePoint = (AnswerScalePoint) scale2Iter.next();
			gbc.gridx++;
			aButton = new JRadioButton();
			aButton.setHorizontalAlignment(SwingConstants.CENTER);
			aButton.setBackground(bgcolor);
			aButton.putClientProperty("testbaum.bgcolor", bgcolor);
			aButton.setActionCommand(SQLString.double2String(scalePoint.dbScaleValue));
			if (singleSelectionSupport != null)
				aButton.addActionListener(singleSelectionSupport);
			bg.add(aButton);
			answerPanel.add(aButton, gbc);
		}

		// Add the button group as answer object to the answer fassade
		answerFassade.addSubAnswerFassade(new RadioAnswerFassade(null, bg, item2node));		
	}


	/**
	 * Works like the radio version but uses no group, so several checkboxes in a row can be
	 * ticked. The row's checkboxes are handed to a ListBoxAnswerFassade together with the panel.
	 */
	private void createCheckBoxesForSecondQuestion(JPanel answerPanel, DoubleQuestionAnswerFassade answerFassade, GridBagConstraints gbc, QuestionNode item2node, Iterator scale2Iter, ActionListener singleSelectionSupport, Color bgcolor) {
		List scaleButtonList = new ArrayList();
		JCheckBox aButton;
		AnswerScalePoint scalePoint;

		while (scale2Iter.hasNext()) {
			scalePoint = (AnswerScalePoint) scale2Iter.next();
			gbc.gridx++;
			aButton = new JCheckBox();
			aButton.setHorizontalAlignment(SwingConstants.CENTER);
			aButton.setBackground(bgcolor);
			aButton.putClientProperty("testbaum.bgcolor", bgcolor);
			aButton.setActionCommand(SQLString.double2String(scalePoint.dbScaleValue));

			if (singleSelectionSupport != null)
				aButton.addActionListener(singleSelectionSupport);
			answerPanel.add(aButton, gbc);
			scaleButtonList.add(aButton);
		}

		// Add the checkbox list as answer object to the answer fassade
		answerFassade.addSubAnswerFassade(new ListBoxAnswerFassade(answerPanel, scaleButtonList, item2node));
	}




	/**
	 * Returns the first child, or null when there are no children. ParallelAnswerNode overrides
	 * this to return its parent instead.
	 */
	protected BaseNode getFirstNode() {
		Enumeration childNodes = this.children();
		if (childNodes.hasMoreElements()) {
			BaseNode firstNode = (BaseNode) childNodes.nextElement();
			return firstNode;
		} else {
			return null;
		}
	}
	
	@Override
	public boolean isDisplayable() {
		return true;
	}
	
	/**
	 * Null when there is no first node or it is not a QuestionNode; getNodePanel then returns
	 * null.
	 */
	protected Item getFirstItem() {
		BaseNode firstNode = getFirstNode();
		if (firstNode != null && firstNode instanceof QuestionNode) {
			return ((QuestionNode) firstNode).getItem();
		} else 
			return null;		
	}
	
	/**
	 * When false, getNodePanel leaves out the item instruction and the intermediate instruction.
	 * ParallelAnswerNode clears it inside createAnswerFassade, which getNodePanel calls before it
	 * reads this flag, so the change takes effect on that same call.
	 */
	boolean showFullInfoForFirstQuestion = true;
	
	@Override
	public MyTextPane2 getNodePanel() {
		if (!isDisplayable()) {
			nodePanel = null;
			return null;
		}

		// This local variable hides the field. The field is set only at the end when the build
		// succeeds, and set to null on each early return.
		MyTextPane2 nodePanel = new MyTextPane2();
		// Find the elements and convert objects into text
		PersisterFactory pf = getPersisterFactory();
		InstructionPersister ip = pf.getInstructionPersister();
		Item item = getFirstItem();
		if (item == null) {
			this.nodePanel = null;
			return null;
		}

		// A missing instruction number is looked up as 0.
		Instruction itemInstruction = ip.retrieveByNumber(item.dbTestId, item.dbItemInstructionNo == null ? 0L : item.dbItemInstructionNo);
		
		// The facade is rebuilt on every call and stored before the answer panel is read.
		setAnswerFassade(createAnswerFassade());
		// In answer mode "AI", the instruction text and the scale panel go into one
		// getDescriptionText call, with an empty string if there is no instruction. Otherwise they
		// are added separately, and the panel is added only when a facade exists.
		if (item.dbAnswerMode.equals("AI")) {
			nodePanel.add(getDescriptionText(itemInstruction == null ? "" : itemInstruction.dbInstructionText, getAnswerFassade().getAnswerScalePanel()));
		} else {
			if (itemInstruction != null) // Wenn es mehrere Fragen gibt, wird der Fragestext nur einmal gezeigt... (für ParallelAnswerNode anders)
				if (showFullInfoForFirstQuestion)
					nodePanel.add(getDescriptionText(itemInstruction.dbInstructionText));
			if (getAnswerFassade() != null) {
				JComponent answerScalePanel = getAnswerFassade().getAnswerScalePanel();
				nodePanel.add(answerScalePanel);
			}
		}
		// The intermediate instruction, when found, is appended after the answer panel.
		if (showFullInfoForFirstQuestion) {
			Instruction intermediateInstruction = ip.retrieveByNumber(item.dbTestId, item.dbIntermediateInstructionNo == null ? 0L : item.dbIntermediateInstructionNo);
			if (intermediateInstruction != null)
				nodePanel.add(getDescriptionText(intermediateInstruction.dbInstructionText));
		}
	
		this.nodePanel = nodePanel;
		return nodePanel;
	}
	
	abstract AnswerFassade createAnswerFassade();

	@Override
	public boolean isQuestionNode() {
		return true;
	}


	@Override
	public boolean isStopNode() {
		return true;
	}

	
	// Valid as soon as any answer has been given.
	@Override
	public boolean isAnswerValid() {
		// Any non-empty answers list counts as valid. This needs a facade, which getNodePanel
		// sets.
		List answers = getAnswerFassade().getMultipleAnswersList();
		if (answers != null && answers.size() != 0)
			return true;
		else 
			return false;
	}


	/**
	 * Pushes the stored answers of every second-level node into the facade and returns true if at
	 * least one was found. A node mapped from several scale values appears that many times in
	 * values(), so its answers are applied once per value. Without a facade, it returns false.
	 */
	@Override
	public boolean setAnswersFromAnswerStore(AnswerStore answerStore) {
		Map<Double,QuestionNode> l = getSubItemNodesForDoubleQuestion();
		boolean answerFound = false;
		
		AnswerFassade af = getAnswerFassade();
		if (af == null)
			return false;

		for (QuestionNode node : l.values()) {
			MultipleAnswers ma = answerStore.getAnswer(node);
			if (ma != null) {
				af.setMultipleAnswers(ma);
				answerFound = true;
			}
		}
		return answerFound;
	}

}

package testtree;

import entity.AnswerScalePoint;
import entity.Entity;
import entity.IdiosyncraticText;
import entity.Item;
import entity.MultipleAnswers;
import entity.Test;
import entity.TreeNode;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import persister.AnswerStore;
import persister.IdiosyncraticPersister;
import persister.IdiosyncraticTextForIndividualPersister;
import persister.PersisterFactory;

import ralritix.TestProperties;
import ralritix.TestRuntimeConfig;

import screen.icons.IconFactory;

import testtree.answerfassades.AnswerFassade;

import util.FileUtil;
import util.MyTextPane2;
import util.SwingUtil;

/**
 * Basis-Knoten f\u00fcr Testbaum.
 */
public abstract class BaseNode extends DefaultMutableTreeNode implements Cloneable, Comparable<BaseNode> {
	
	private boolean visited; // marks visited nodes
    public String name;

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    protected Map<String,Object> attributeMap = new HashMap<String,Object>();
    private TreeNode treeNodeEntity;
    private PersisterFactory persisterFactory;
    TestProperties testProperties;
    
    /** Gespeichertes Panel des Knotens. */
	public MyTextPane2 nodePanel = null;

	/** Ob der Knoten angezeigt werden kann. */
	private boolean displayable;
	
	public BaseNode() {
		super();
	}
	
	/**
	 * Compound constructor.
	 * @param pf
	 */
	public BaseNode(PersisterFactory pf) {
		this();
		setPersisterFactory(pf);
		
		setDisplayable(true);
	}

	public boolean isDisplayable() {
		return displayable;
	}

	public void setDisplayable(boolean displayable) {
		this.displayable = displayable;
	}
	
    /**
     * Prepares this node and its subtree for a test run.
     * @param tp
     * @return
     */
    public BaseNode prepareTest(TestProperties tp) {
    	this.testProperties = tp;
    	this.persisterFactory = tp.persisterFactory;
    	
    	expandReferences();
        
        // Each child is prepared after this node expands its references, so nodes added by the
        // expansion are prepared too.
        Enumeration subNodes = children();
        while(subNodes.hasMoreElements()) {
            BaseNode subNode = (BaseNode)subNodes.nextElement();
            subNode.prepareTest(tp);
        }
        
		return this;
    }
    
    /** Override to process GoTo and Reference-Nodes. */
    protected void expandReferences() {
        Enumeration subNodes = children();
        while(subNodes.hasMoreElements()) {
            BaseNode subNode = (BaseNode)subNodes.nextElement();
            subNode.expandReferences();
        }
    }
    
    /**
     * Deep cloning of a subtree.
     * @return
     */
    public BaseNode cloneSubTree() {
    	BaseNode clonedSubTree = cloneNode();
    	return clonedSubTree;
    }
    
    /**
     * Clones the attributes of a node.
     * @return
     */
    private BaseNode cloneNode() {
    	return null;
    }

	/**
	 * Read data from entity.
	 * @param treeNodeEntity
	 */
    public void setAttributesFromTreeNodeEntity(TreeNode treeNodeEntity) {
    	this.treeNodeEntity = treeNodeEntity;

    	this.name = treeNodeEntity.dbNodeName;

    	// default: get attributes from entity
    	this.attributeMap = treeNodeEntity.getNodeAttributeMap();

    	// map might be modified:
    	refreshAttributesFromMap();
	}

    /**
     * Reflect data into entity.
     */
    public void refreshTreeNodeEntity(Test t) {
    	if (this.treeNodeEntity == null) {
    		// A node without an entity gets a new one bound to the test's id; the entity is
    		// created here but not persisted.
    		this.treeNodeEntity = new TreeNode(this.getPersisterFactory(), t.dbId);
    	}
    	this.treeNodeEntity.dbNodeName = this.name;
    	
    	// map might be modified:
    	refreshMapFromAttributes();
    	
    	// default: reflect attributes into entity
    	this.treeNodeEntity.setNodeAttributes(this.attributeMap);
    }

	/** @return The test where this node is embedded.*/
	public Test getTest() {
		return ((BaseNode)getRoot()).getTest();
	}

	/** Hook method to refresh attr map from object attrs before storing. */
	protected void refreshMapFromAttributes() {
		// Override with: this.attributeMap.put("PROMPT", promptText);
	}

	/** Hook method to refresh object attrs from map after reading. */
	protected void refreshAttributesFromMap() {
		// Override with: this.promptText = attributeMap.get("PROMPT");
	}
	
	/** @return<tt>true</tt>, if the node is at the end of a branch and must be visited after all answers are evaluated. */
	public boolean isStopNode() {
		return false;
	}
	/** @return<tt>true</tt>, if the node is a question node. */
	public boolean isQuestionNode() {
		return false;
	}
	/** @return<tt>true</tt>, if the node contains a valid answer. */
	public boolean isAnswerValid() {
		return false;
	}

	/**
	 * Gibt das Panel des Knotens zurueck.
	 * @return 
	 */
	public MyTextPane2 getNodePanel() {
		return null;
	}
	
	/**
	 * Get the persistable tree node.
	 * @return
	 */
	public TreeNode getTreeNode() {
		return this.treeNodeEntity;
	}

	/**
	 * Attach all the parts and notify the tree control.
	 * @param list
	 */
	public void add(List list) {
		DefaultTreeModel treeModel = getTreeModel();
		Iterator newChildrenIter = list.iterator();
		while (newChildrenIter.hasNext()) {
			BaseNode newChild = (BaseNode)newChildrenIter.next();
			// The tree model is looked up once before the loop; with a model, insertion through it
			// notifies the JTree so the new children show up.
			if (treeModel != null) {
				// use the treeModel method, if the tree is available, so the change will be visible in the tree
				treeModel.insertNodeInto(newChild, this, this.getChildCount());
			} else {
				// without the tree or its model, we can only use the plain add method
				add(newChild);
			}
		}
	}

	private DefaultTreeModel getTreeModel() {
		DefaultTreeModel treeModel = null;
		JTree jTree = getJTree();
		if (jTree != null) {
			treeModel = (DefaultTreeModel) jTree.getModel();
		}
		return treeModel;
	}
	
	/** Hook method for handling DnD on this node. */
	public boolean acceptsDropOfObject(Object o) {
		return false;
	}
	/** Hook method for handling DnD on this node. */
	public void drop(Entity droppedData, PersisterFactory persisterFactory) {
		// override to process/accept drops of inpropriate object types
	}

	public PersisterFactory getPersisterFactory() {
		return persisterFactory;
	}

	/** Set persister factory. */
	public void setPersisterFactory(PersisterFactory persisterFactory) {
		this.persisterFactory = persisterFactory;
	}
	
	public static final int PRE_ORDER = 0;
	public static final int POST_ORDER = 1;
	/**
	 * Execute an action on every node subsequently.
	 * @param treeAction  object with method to execute 
	 * @param order  {@link #PRE_ORDER} or {@link #POST_ORDER}
	 */
	public void traverseTest(TreeAction treeAction, int order) {
		if (order == PRE_ORDER) {
			// In pre-order a false result prunes the subtree of this node; in post-order the
			// result is ignored and every node is visited, children before parent.
			boolean result = treeAction.action(this);
			if (!result) {
				return;
			}
		}

		// recursively traverse subnodes
		Enumeration subNodes = this.children();
		while (subNodes.hasMoreElements()) {
			BaseNode subNode = (BaseNode)subNodes.nextElement();
			subNode.traverseTest(treeAction, order);
		}

		if (order == POST_ORDER) {
			treeAction.action(this);
		}
	}

	/**
	 * Sets all visited flags in the subtree to first parameter.
	 */
	public void setVisitedFlags4SubNodes(boolean newVisitedValue) {
		this.traverseTest(new TreeAction() {
			public boolean action(BaseNode node) {
				node.visited = newVisitedValue;
				return true;
			}
		}, BaseNode.PRE_ORDER);
	}

	/**
	 * Collect the final text parts of the path in a string.<br/>
	 * <i>Caution:</i> {@link MutableTreeNode#getPath()} reports the node itself as non.root=0'th element.
	 * @return
	 */
	public String getPathAsString() {
		javax.swing.tree.TreeNode[] path = this.getPath();
		StringBuffer sPath = new StringBuffer();
		// Starts at 1 to leave out the root's name; the leading "/" is then cut off, and the root
		// itself yields an empty string.
		for (int i = 1; i < path.length; i++) {
			sPath.append("/");
			sPath.append(((BaseNode)path[i]).name);
		}
		if (sPath.length() > 0) {
			return sPath.substring(1);
		} else {
			return "";
		}
	}

	/**
	 * Collect the node order numbers of the path in a dot-separated string.<br/>
	 * <i>Caution:</i> {@link MutableTreeNode#getPath()} reports the node itself as non-root==0'th element.
	 * <i>Does not cache.</i>
	 * @return
	 */
	public String getPathAsNodeNumberString() {
		javax.swing.tree.TreeNode[] path = this.getPath();
		StringBuffer sPath = new StringBuffer();
		for (int i = 1; i < path.length; i++) {
			sPath.append(".");
			sPath.append(((BaseNode)path[i]).getTreeNode().dbNodeOrder);
		}
		if (sPath.length() > 0) {
			return sPath.substring(1);
		} else {
			return "";
		}
	}
	
	/**
	 * Collect the final (looking like numbers) parts of the path in an integer array.<br/>
	 * <i>Caution:</i> {@link MutableTreeNode#getPath()} reports the node itself as non.root=0'th element.
	 * <i>Does not cache.</i>
	 * @return
	 */
	public int[] getPathAsNodeNumberArray() {
		javax.swing.tree.TreeNode[] path = this.getPath();
		// The array has one slot per path element including the root; slot 0 stays 0 and the real
		// order numbers start at index 1.
		int[] pathAsNodeNumberArray = new int[path.length];
		for (int i = 1; i < path.length; i++) {
			pathAsNodeNumberArray[i] = ((BaseNode)path[i]).getTreeNode().dbNodeOrder;
		}
		return pathAsNodeNumberArray;
	}
	
	/**
	 * Returns path as node number path.<br/>
	 * <i>Caution:</i> {@link MutableTreeNode#getPath()} reports the node itself as non.root=0'th element.
	 * <i>Does not cache.</i>
	 * @return
	 */
	public NodeNumberPath getPathAsNodeNumberPath() {
		return new NodeNumberPath(getPathAsNodeNumberArray());
	}

	/**
	 * Finds the first not yet visited node in this subtree (depth-first).
	 * @param level
	 * @return
	 */
	BaseNode next(int level) {
		// Depth-first: the first unvisited node in child order is returned, and an unvisited node
		// hides its own subtree. The level is only passed on.
		if (!this.visited) {
			return this;
		}
		// traverse tree to find the next
		BaseNode nextNode = null;
		Enumeration subNodes = this.children();
		while (nextNode == null && subNodes.hasMoreElements()) {
			BaseNode subNode = (BaseNode)subNodes.nextElement();
			nextNode = subNode.next(level);
		}
		return nextNode;
	}

	/**
	 * Checks all question node's answers in this subtree for completeness.
	 * @return
	 */
	public boolean isAnswerOfSubtreeComplete(final AnswerStore answerStore) {
		TreeActionWithResult<Boolean> checkAnswers = new TreeActionWithResult<Boolean>() {
			
			boolean result = true;
			
			public Boolean getResult() {
				return this.result;
			}
			
			// Pre-order: returning false stops descent into that node's subtree. Branches that
			// cannot be visited are skipped, and the first unvisited question marks the result
			// incomplete and is not descended into.
			public boolean action(BaseNode node) {
				if (node instanceof DecisionNode) {
					DecisionNode dNode = (DecisionNode)node;
					// Integer.MAX_VALUE is passed as the level limit so the check does not depend
					// on a level.
					if (!dNode.isBranchVisitable(Integer.MAX_VALUE)) {
						/* branch not visitable: skip its subtree */
						return false;
					}
				}
				if (!(node instanceof QuestionNode)) {
					return true;
				}
				if (node instanceof QuestionNode && answerStore.checkNodeVisited(node)) {
						return true;
				}
				// question node was not visited
				this.result = false;
				return false;
			}
		};

		this.traverseTest(checkAnswers, PRE_ORDER);
		return checkAnswers.getResult();
	}
	
	/**
	 * Iterate over elements of a subtree.
	 * @return
	 */
	public TreeListIterator listIterator() {
		TreeListIterator i = new TreeListIterator(this);
		return i;
	}
	
	/**
	 * Erzeugt eine Beschreibung mit einer Layout-Komponente als Platzhalter f\u00fcr Antworteingabe.
	 * @param question
	 * @return
	 */
	protected JComponent getDescriptionText(String question, JComponent embeddedAnswer) {
		MyTextPane2 masterPane = new MyTextPane2();
		masterPane.setOpaque(false);
		if (embeddedAnswer != null) {
			embeddedAnswer.setOpaque(false);
		}

		question = replaceVariableParts(question);
		// The split is case-insensitive on the letters and accepts either angle or curly brackets,
		// so "<Skala>" and "{SKALA}" both act as the answer placeholder. The answer component goes
		// only after the first part; all later parts are joined with a trailing space each, so a
		// second placeholder produces no second component.
		String[] textParts = question.split("[\\<\\{][sS][kK][aA][lL][aA][\\>\\}]");
		SwingUtil.checkFontTags(textParts);

		String firstPart = textParts[0];
		String remainingParts = "";
		for (int i = 1; i < textParts.length; i++) {
			remainingParts += textParts[i] + " ";
		}

		masterPane.append(firstPart);
		if (embeddedAnswer != null) {
			masterPane.addInline(embeddedAnswer);
		}
		masterPane.append(remainingParts);

		return masterPane;
	}
	
	/**
	 * Gibt die Beschreibung eines Knotens incl. Platzhalter zurueck wobei das Ganze formatiert werden kann.
	 * @param question
	 */
	protected JComponent getDescriptionText(String question) {
		
		question = replaceVariableParts(question);
		
		JTextPane textPane = SwingUtil.createTextPaneSimilar2JLabel();
		SwingUtil.setStyledText(textPane, question, true );

		return textPane;
	}

	/**
	 * Replaces all {Antwort:<node no>}, {Idio:<idioid>}, <relAnswer, etc.
	 * @param question
	 * @return
	 */
	protected String replaceVariableParts(String question) {
		// Order matters: idiosyncratic texts are replaced first, so an answer reference inside a
		// stored idio text is still resolved by the later steps; answer texts inserted later are
		// not scanned for idio placeholders.
		question = replaceIdioParts(question);
		question = replaceAnswerParts(question);
		question = replaceAnswerRelativeParts(question);
		question = replaceSubtestValues(question);
		return question;
	}
	
	/**
	 * Retrieves all other subtest's values from current protocol.
	 * @param question
	 * @return
	 */
	private String replaceSubtestValues(String question) {
		if (testProperties != null && testProperties.answerStore != null) {
			return EvaluationTexter.replaceSubtestValues(testProperties, question, true, this);
		} else {
			return question;
		}
	}

	/**
	 * Replaces {zur\u00fcckliegende Antwort:(\d+)} bzw. {zur&#252;ckliegende Antwort:(\d+)}
	 * @param question
	 * @return
	 */
	private String replaceAnswerRelativeParts(String question) {
		StringBuffer sb = new StringBuffer();
		Pattern pattern = Pattern.compile("(?i)[\\<\\{]zur(?:\u00fc|\\Q&#252;\\E)ckliegende Antwort:(\\d+)[\\>\\}]" );
		Matcher matcher = pattern.matcher(question);
		// A missing testProperties is only logged; the text is then returned with its placeholders
		// unchanged.
		if (testProperties == null) {
			System.err.println("testProperties ist null: "+getPathAsNodeNumberString()+" "+getPathAsString());
		}
		if (testProperties != null && testProperties.answerStore != null) {
			while (matcher.find()) {
				String levelCounter = matcher.group(1);

				long levelCnt = 0;
				try {
					levelCnt = Long.parseLong(levelCounter);
				} catch (NumberFormatException nfe) {
					//	
				}
				
				String answerTexts = "";
				// A level count of 0 (or an unparsable number) still finds the nearest enclosing
				// question, because the counter is decremented before the "<= 0" test.
				QuestionNode qNode = findSuperQuestionNode(this, levelCnt);
				if (qNode != null) {
					answerTexts = getAnswerTexts4Node(qNode.getTreeNode().dbTreeNodeNo);
					if (answerTexts == null) {
						answerTexts = "[keine Antwort zu Frage "+levelCnt+" Ebenen h\u00f6her gefunden.]";
					}
				} else {
					answerTexts = "[keine Frage "+levelCnt+" Ebenen h\u00f6her gefunden.]";
				}
				// The replacement text goes through appendReplacement, so a '$' or '\' inside an
				// answer text is read as a group reference or escape and can throw or be altered.
				matcher.appendReplacement(sb, answerTexts);
			}
			matcher.appendTail(sb);
		} else {
			sb.append(question);
		}
	
		return sb.toString();
	}

	/**
	 * @param baseNode
	 * @param levelCnt 1: next higher-level question, 2: 2nd higher-level question, etc.
	 * @return
	 */
	private QuestionNode findSuperQuestionNode(BaseNode baseNode, long levelCnt) {
		// Walks upward one parent at a time; each QuestionNode ancestor uses up one level.
		// Example: levelCnt 2 skips the first QuestionNode above and returns the second. Returns
		// null once the root is passed.
		if (baseNode == null) {
			return null;
		} else {
			BaseNode parent = (BaseNode)baseNode.getParent();
			if (parent instanceof QuestionNode) {
				levelCnt--;
				if (levelCnt <= 0) {
					return (QuestionNode)parent;
				}
			}
			return findSuperQuestionNode(parent, levelCnt);
		}
	}

	/**
	 * Replaces {Idio:(\d+)} bzw. <Idio:(\d+)>
	 * @param question
	 * @return
	 */
	private String replaceIdioParts(String question) {
		StringBuffer sb = new StringBuffer();
		
		// Requires a persister factory even when the text has no idio placeholder, since the
		// lookup is fetched before matching.
		final IdiosyncraticTextForIndividualPersister idioPers = getPersisterFactory().getIdiosyncraticTextForIndividualPersister();
		
		Pattern pattern = Pattern.compile("(?i)[\\<\\{]Idio:(\\d+)[\\>\\}]" );
		Matcher matcher = pattern.matcher(question);
		while (matcher.find()) {
			String idioNumber = matcher.group(1);

			long idioNo = 0;
			try {
				idioNo = Long.parseLong(idioNumber);
			} catch (NumberFormatException nfe) {
				//	
			}
			
			/* Lookup the idiosyncratic answer for this individual: */ 
			String individualIdioText = idioPers.getIdiosyncraticText(testProperties, idioNo);
			
			if (individualIdioText == null) {
				individualIdioText = idioPrompt(idioNo);
			}
			if (individualIdioText == null) {
				individualIdioText = "[Idiosynkratischer Text Nr. "+idioNo+"]";
			}
			
			/* Replace it in the question: */
			matcher.appendReplacement(sb, individualIdioText );
		}
		matcher.appendTail(sb);
		
		return sb.toString();
	}

	/**
	 * Asks the user (interactively if required) for an individual idiosyncratic text replacement.
	 * @param idioNo
	 * @return
	 */
	protected String idioPrompt(long idioNo) {
		/* If no individual idio text is stored and a test session is running,
		 * ask for it if the text is to be entered on demand, otherwise return an error message;
		 * without a test session silently return the idio no. */
		if (testProperties == null || testProperties.testsession == null) {
			// Without a running test session no dialog is shown; the placeholder is rendered as a
			// bracketed note with the number.
			return "[Idiosynkratischer Text Nr. "+idioNo+"]";
		}
		
		IdiosyncraticPersister ip = getPersisterFactory().getIdiosyncraticPersister();
		IdiosyncraticTextForIndividualPersister iip = getPersisterFactory().getIdiosyncraticTextForIndividualPersister();
		IdiosyncraticText idioText = ip.retrieveByNumber(getTest(), idioNo);
			// Only texts marked "BEDARF" are asked for interactively. The answer is stored for the
			// individual so later lookups find it and do not ask again; a cancelled dialog stores
			// nothing and yields null.
			if ("BEDARF".equals(idioText.dbInputWhen) ) {
					String result = "";
					result = JOptionPane.showInputDialog(null, "Bitte Wert f\u00fcr Idiosynkratischen Textteil \""+idioText.dbIdioName+"\" eingeben:", result);
					if (result == null) {
						return null;
					}
					if (testProperties != null && testProperties.testsession != null) {
						iip.updateIndividualIdioAssignment(idioText, testProperties, result);
					}
					return result;
			} else {
				return "[Idiosynkratischer Text Nr. "+idioNo+" nicht gefunden]";
			}
	}

	/**
	 * Replaces {Antwort:(\d+)} bzw. <Antwort:(\d+)>
	 * @param question
	 * @return
	 */
	private String replaceAnswerParts(String question) {
		StringBuffer sb = new StringBuffer();
		// A reference is either a number, used directly as a tree node number, or a symbolic name
		// starting with a letter (German umlauts and ß allowed), which is resolved up the parent
		// chain and gives 0 if unresolved.
		Pattern pattern = Pattern.compile("(?i)[\\<\\{]Antwort:([a-zA-Z\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df][a-zA-Z\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df\\d]*|\\d+)[\\>\\}]" );
		Matcher matcher = pattern.matcher(question);
		if (testProperties != null && testProperties.answerStore != null) {
		while (matcher.find()) {
			String treeNodeNumber = matcher.group(1);

			long treeNodeNo = 0;
			// The first character decides the branch: the pattern guarantees names start with a
			// letter, so a leading digit means the whole group is digits.
			if (Character.isDigit(treeNodeNumber.charAt(0))) {
				try {
					treeNodeNo = Long.parseLong(treeNodeNumber);
				} catch (NumberFormatException nfe) {
					//	
				}
			} else {
				treeNodeNo = resolveRelAnswerRef(treeNodeNumber);
			}
			
			String answerTexts = getAnswerTexts4Node(treeNodeNo);

			if (answerTexts == null) {
				answerTexts = "[keine Antwort zu Knoten Nr. "+treeNodeNo+"]";
			}
			matcher.appendReplacement(sb, answerTexts );
		}
		matcher.appendTail(sb);
		} else {
			sb.append(question);
		}

		return sb.toString();
	}

	/**
	 * @param treeNodeNo
	 * @return
	 */
	private String getAnswerTexts4Node(long treeNodeNo) {
		String answerTexts = "";
			
		// find node with this number
		PersisterFactory pf = getPersisterFactory();
		pf.getTreeNodePersister();
		TreeNode treeNode = null;
		// Only QuestionNodes whose class matches exactly are found; the search starts at the root
		// so any question of the whole test can be referenced.
		BaseNode baseNode = ((BaseNode)getRoot()).findNode(treeNodeNo, QuestionNode.class);
		if (baseNode != null) {
			treeNode = baseNode.getTreeNode();
		} else {
			return "[Testbaum-Knoten "+treeNodeNo+" nicht gefunden.]";
		}
		
		// get multiple answer list and skip all nodes in path from this to the searched-node
		MultipleAnswers multipleAnswers = null;
		List<AnswerScalePoint> allScalePoints = null;
		if (treeNode != null) {
			Item item = pf.getItem(treeNode.dbTestId, treeNode.dbItemNo);
			allScalePoints = getPersisterFactory().getAnswerScalePoints(item);
			multipleAnswers = testProperties.answerStore.getAnswer(treeNodeNo, this);
		}
		if (multipleAnswers != null && multipleAnswers.answers != null) {
			double scaleMin = Double.NEGATIVE_INFINITY;
			double scaleMax = Double.POSITIVE_INFINITY;
			BaseNode aNode = this;
			BaseNode lastNode = null;
			// Climbs from this node towards the referenced question. The child of that question on
			// this path, ignoring ParallelAnswerNodes, decides filtering: if it is a
			// SimpleDecisionNode, only answers inside its scale range are shown, otherwise all
			// answers are listed.
			while (!aNode.isRoot()) {
				if (!(aNode instanceof ParallelAnswerNode)) {
					lastNode = aNode;
				}
				aNode = (BaseNode)aNode.getParent();
				if (aNode.getTreeNode().dbTreeNodeNo == treeNodeNo) {
					if (lastNode instanceof SimpleDecisionNode) {
						scaleMin = ((SimpleDecisionNode)lastNode).scaleMin;
						scaleMax = ((SimpleDecisionNode)lastNode).scaleMax;
					}
					break;
				}
			}
			
			for (int i = 0; i < multipleAnswers.answers.length; i++) {
				double answerScaleValue = multipleAnswers.answers[i].dbAnswerScaleValue;
				// Both bounds are inclusive. Example: with range 2..3 and answers 1, 2, 4 only the
				// text of 2 is kept.
				if (answerScaleValue >= scaleMin && answerScaleValue <= scaleMax) {
					// Answer texts are comma-separated; a scale value without a matching scale
					// point contributes an empty text.
					answerTexts += (answerTexts.equals("") ? "" : ", ")+findScaleText(allScalePoints, answerScaleValue);
				}
			}
		} else {
			// null signals "no answer"; callers substitute their own message, unlike the "node not
			// found" case which already returns a message.
			answerTexts = null; // no answer available
		}
		return answerTexts;
	}

	/** GridBag-Constraints fuer Komponenten innerhalb von Dekorationen. */
	protected GridBagConstraints getGridBagConstraints() {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = GridBagConstraints.RELATIVE;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.ipady = 5;
		gc.insets = new Insets(10, 0, 5, 0);
		
		return gc;
	}

	/**
	 * Knoten-Panel entfernen.
	 */
	public void resetNodePanel() {
		this.nodePanel = null;
	}
	
	
	public void setEnabled(boolean enabled) {
		
		MyTextPane2 curNodePan = getCurrentNodePanel();
		
		SwingUtil.setEnabled4ContainerComponents(curNodePan, enabled);
		
		if (curNodePan != null) {
			if (enabled) {
				curNodePan.setBorder(BorderFactory.createEtchedBorder());
				
				// es wird abgewechselte Hintergundfarbe verwendet
				Color bgColor1 = TestRuntimeConfig.getInstance().getBgColor1();
				Color bgColor2 = TestRuntimeConfig.getInstance().getBgColor2();
				
					// The colour alternates per enabled panel across all nodes, which is why
					// lastBgColor is static; it is compared by reference, so the config must
					// return the same Color instances each time.
					lastBgColor = lastBgColor == bgColor1 ? bgColor2 : bgColor1;
					
					curNodePan.setOpaque(true);
					SwingUtil.setBackgroundColor4ContainerComponents(curNodePan, lastBgColor);
				
			} else {
				curNodePan.setBorder(BorderFactory.createEmptyBorder());
				SwingUtil.setBackgroundColor4ContainerComponents(curNodePan, SwingUtil.DEFAULT_BACKGROUND_COLOR);
			}
		}
		
	}


	// static, damit es nur eine gibt und dadurch der Wechsel funktioniert
	static Color lastBgColor = null;
	
	private AnswerFassade answerFassade;

	private boolean displayAnswerSustainText = true;
	private boolean answerSustained = false;
	private boolean shadow;
	private JTree theTestTree;
	
	public AnswerFassade getAnswerFassade() {
		return answerFassade;
	}
	
	public void setAnswerFassade(AnswerFassade answerFassade) {
		this.answerFassade = answerFassade;
	}
	
	public List<MultipleAnswers> getMultipleAnswersList() {
		AnswerFassade af = getAnswerFassade();
		if (af != null) {
			return af.getMultipleAnswersList();
		} else {
			return null;
		}
	}
	
	public SimpleDecisionNode newSimpleDecisionNode(PersisterFactory persisterFactory,
			String name, double scaleMin, double scaleMax) {
		SimpleDecisionNode sdn = new SimpleDecisionNode(persisterFactory, name, scaleMin, scaleMax);
		setPersisterFactory(persisterFactory);
		sdn.refreshTreeNodeEntity(getTest());
		addNewNode2Tree(sdn);
		return sdn;
	}

	public void addNewNode2Tree(BaseNode aNewBaseNode) {
		/* Always insert into position before IndependentFolderNodes:  */
		addNewNode2Tree(aNewBaseNode, true);
	}
	
	/**
	 * Persistiert den neuen Knoten und fuegt ihn als Kind ein.
	 * @param aNewBaseNode
	 * @param beforeIndependentNodes
	 */
	protected void addNewNode2Tree(BaseNode aNewBaseNode, boolean beforeIndependentNodes) {
		
		TreeNode tn = aNewBaseNode.getTreeNode();
		if (this.getChildCount() > 0) {
			// The new child is numbered one past the last child's order, not past the child count,
			// so gaps in the numbering are carried on.
			tn.dbNodeOrder = ((BaseNode)this.getLastChild()).getTreeNode().dbNodeOrder+1;
		} else {
			tn.dbNodeOrder = 1;
		}
		// The stored type is the class name with its first 9 characters removed, which matches the
		// length of the package prefix "testtree."; moving the class to another package changes
		// this stored value.
		tn.dbNodeType = aNewBaseNode.getClass().getName().substring(9);
		tn.dbSuperNodeNo = getTreeNode().dbTreeNodeNo;
		tn.dbTestId = this.getTreeNode().dbTestId;
		persisterFactory.getTreeNodePersister().update(tn);
		
		// Einfuegen
		int childIndex = this.getChildCount();
		// In a TestNode new children go before the trailing IndependentFolderNodes. Example:
		// children [A, B, F1, F2] with F = folder gives index 2.
		if (beforeIndependentNodes && this instanceof TestNode && childIndex > 0) {
			/* insert into position before IndependentFolderNodes */
			while (childIndex > 0) {
				if (!(this.getChildAt(childIndex-1) instanceof IndependentFolderNode)) {
					break;
				}
				childIndex--;
			}
		}
		DefaultTreeModel treeModel = getTreeModel();
		if (treeModel != null) {
			// use the treeModel method, if the tree is available, so the change will be visible in the tree
			treeModel.insertNodeInto(aNewBaseNode, this, childIndex);
		} else {
			// without the tree or its model, we can only insert directly
			this.insert(aNewBaseNode, childIndex);
		}
		// If the node was not appended at the end, the stored orders no longer follow the child
		// positions, so all children are renumbered and persisted.
		if (childIndex+1 != this.getChildCount()) {
			this.renumber();
		}
	}

	/**
	 * Renumber child nodes with a sequential sequence.
	 */
	public void renumber() {
		PersisterFactory persisterFactory = this.getPersisterFactory();
		Enumeration childEnum = this.children();
		int order = 1;
		while (childEnum.hasMoreElements()) {
			BaseNode childNode = (BaseNode)childEnum.nextElement();
			TreeNode childsTreeNode = childNode.getTreeNode();
			if (childsTreeNode.dbNodeOrder != order) {
				childsTreeNode.dbNodeOrder = order;
				persisterFactory.getTreeNodePersister().update(childsTreeNode);
			}
			order++;
		}
		
		DefaultTreeModel treeModel = getTreeModel();
		if (treeModel != null) {
			treeModel.nodeStructureChanged(this);
		}
	}
	
	public SimpleDecisionNode newSimpleDecisionNode(PersisterFactory persisterFactory) {
		return newSimpleDecisionNode(persisterFactory, "Antwortverzweigung", 0, 0);
	}
	
	public ComplexDecisionNode newComplexDecisionNode(PersisterFactory persisterFactory) {
		ComplexDecisionNode cdn = new ComplexDecisionNode(persisterFactory, "Komplexe Antwortverzweigung");
		setPersisterFactory(persisterFactory);
		cdn.refreshTreeNodeEntity(getTest());
		addNewNode2Tree(cdn);
		return cdn;
	}
	
	/**
	 * Hole den Skalentext <i>scaleText</i> mit dem Wert <i>scaleValue</i>.
	 * @param allScalePoints
	 * @param scaleValue
	 * @return
	 */
	protected String findScaleText(List<AnswerScalePoint> allScalePoints, double scaleValue) {
		if (allScalePoints != null) {
			Iterator aspIter = allScalePoints.iterator();
			while (aspIter.hasNext()) {
				AnswerScalePoint answerScalePoint = (AnswerScalePoint) aspIter.next();
				if (answerScalePoint.dbScaleValue == scaleValue) {
					return answerScalePoint.dbAnswerText;
				}
			}
		}
		return "";
	}

	/** Convert file path to slashed form, for use in URLs. */
    private static String slashify(String path, boolean isDirectory) {
        String p = path;
        // Uses '/' as separator and ensures a leading slash, adding a trailing slash only for
        // directories.
        if (File.separatorChar != '/')
            p = p.replace(File.separatorChar, '/');
        if (!p.startsWith("/"))
            p = "/" + p;
        if (!p.endsWith("/") && isDirectory)
            p = p + "/";
        return p;
    }
	
	/**
	 * Hole den Pfad zum Bild des Skalenpunktes <i>scaleText</i> mit dem Wert <i>scaleValue</i>.
	 * @param allScalePoints
	 * @param scaleValue
	 * @return
	 */
	protected String findScaleImageLink(List<AnswerScalePoint> allScalePoints, double scaleValue) {
		if (allScalePoints != null) {
			Iterator aspIter = allScalePoints.iterator();
			while (aspIter.hasNext()) {
				AnswerScalePoint answerScalePoint = (AnswerScalePoint) aspIter.next();
				if (answerScalePoint.dbScaleValue == scaleValue) {
					String imgStr = "";
					// Returns an empty string when the point has no image file or the file cannot
					// be found, and also when no scale point matches.
					if (answerScalePoint.dbPointImageFileName != null && !"".equals(answerScalePoint.dbPointImageFileName)) {
						File f = IconFactory.getFileByFileDocumentName(getPersisterFactory(), getTest(), answerScalePoint.dbPointImageFileName);
						if (f != null) {
							imgStr = "<img src=\"" + FileUtil.toURL(f) + "\">";
						}
					}
					return imgStr;
				}
			}
		}
		return "";
	}
	
	/**
	 * Create a shadow copy of the subtree.
	 * @return
	 */
	public BaseNode createShadow() {
		// Every node in the subtree is cloned and marked as shadow; shadow nodes are left out by
		// the searches that skip them, such as findIndependentFolderNode.
		BaseNode shadowNode = (BaseNode)clone();
		shadowNode.setShadow(true);
		Enumeration childEnum = children();
		while (childEnum.hasMoreElements()) {
			BaseNode aNode = (BaseNode) childEnum.nextElement();
			BaseNode aShadowNode = aNode.createShadow();
			shadowNode.add(aShadowNode);
		}
		return shadowNode;
	}
	
	/** Set status for a clone. */
	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}
	
	/**
	 * Erzeuge ReferenceNode auf <tt>folderNode</tt>
	 * @param persisterFactory
	 * @param folderNode
	 * @return new node instance
	 */
	public ReferenceNode newReferenceNode(PersisterFactory persisterFactory,
			IndependentFolderNode folderNode) {
		if (folderNode != null) {
			ReferenceNode refNode = new ReferenceNode(persisterFactory, folderNode, folderNode.getTreeNode().dbNodeName+" [Ref.]");
			setPersisterFactory(persisterFactory);
			refNode.refreshTreeNodeEntity(getTest());
			addNewNode2Tree(refNode);
			return refNode;
		} else {
			return null;
		}
	}

	/**
	 * Erzeuge GotoTreeJumpNode auf <tt>folderNode</tt>
	 * @param persisterFactory
	 * @param folderNode
	 * @return new node instance
	 */
	public GotoTreeJumpNode newGotoTreeJumpNode(PersisterFactory persisterFactory,
			TreeJumpNode folderNode) {
		if (folderNode != null) {
			GotoTreeJumpNode refNode = new GotoTreeJumpNode(persisterFactory, folderNode, folderNode.getTreeNode().dbNodeName+" [Sprung]");
			setPersisterFactory(persisterFactory);
			refNode.refreshTreeNodeEntity(getTest());
			addNewNode2Tree(refNode);
			return refNode;
		} else {
			return null;
		}
	}

	
	public boolean isShadow() {
		return shadow;
	}

	/**
	 * Inserted node has to fire changes to be seen in the tree.
	 */
	@Override
	public void add(MutableTreeNode tn) {
		super.add(tn);
		this.fireChanged();
	}

	/**
	 * Removed node has to fire changes to update the tree.
	 */
	@Override
	public void remove(int index) {
		super.remove(index);
		this.fireChanged();
	}

	/**
	 * Removed node has to fire changes to update the tree.
	 */
	@Override
	public void remove(MutableTreeNode aChild) {
		super.remove(aChild);
		this.fireChanged();
	}

	/**
	 * Inserted node has to fire changes to be seen in the tree.
	 */
	@Override
	public void insert(MutableTreeNode newChild, int childIndex) {
		super.insert(newChild, childIndex);
		this.fireChanged();
	}

	/**
	 * Propagates a change notification up to the root.
	 */
	public void fireChanged() {
		// Only walks up the parents; at the root nothing more happens unless a subclass overrides
		// this.
		BaseNode parent = (BaseNode)this.getParent();
		if (parent != null) {
			parent.fireChanged();
		}
	}

	/**
	 * Remember tree component for treeutil.
	 * @param theTestTree
	 */
	public void setJTree(JTree theTestTree) {
		this.theTestTree = theTestTree;
	}
	
	public JTree getJTree() {
		// The JTree is stored only where setJTree was called, typically the root; other nodes find
		// it by climbing up to it.
		if (theTestTree != null) {
			return theTestTree;
		}
		BaseNode parent = (BaseNode)this.getParent();
		if (parent != null) {
			return parent.getJTree();
		} else {
			return null;
		}
	}
	
	/**
	 * Find the node in the subtree that is referenced by the reference node.
	 * @param referenceNode
	 * @return
	 */
	public IndependentFolderNode findIndependentFolderNode(ReferenceNode referenceNode) {
		// find the referenced independent node
		long referencedFolderNodeNo = referenceNode.referencedFolderNodeNo;
		return findIndependentFolderNode(referencedFolderNodeNo);
	}

	/**
	 * Find the node in the subtree by id, skipping shadow nodes.
	 * @param referencedFolderNodeNo
	 * @return
	 */
	public IndependentFolderNode findIndependentFolderNode(long referencedFolderNodeNo) {
		// find the referenced independent node
		return (IndependentFolderNode)findNode(referencedFolderNodeNo, IndependentFolderNode.class, true);
	}
	
	/**
	 * Search subtree for nodes of a given type. Shadow nodes are searched too,
	 * and nodes have to match exactly.
	 * @param class2SearchFor
	 * @return
	 */
	public List<BaseNode> findNodes(Class class2SearchFor) {
		return findNodes(class2SearchFor, true, false);
	}
	
	/**
	 * Search subtree for nodes of a given type.
	 * @param class2SearchFor
	 * @param exactClassMatch  true - classes have to match exactly (class == class2SearchFor), otherwise subclasses are matched too
	 * @param skipShadowNodes  If true, shadow nodes are not searched at all, otherwise they match too. 
	 * @return new list, never <code>null</code>
	 */
	public List<BaseNode> findNodes(Class class2SearchFor, boolean exactClassMatch, boolean skipShadowNodes) {
		List<BaseNode> listOfFoundNodes = new ArrayList<BaseNode>();
		this.findNodes(listOfFoundNodes, class2SearchFor, exactClassMatch, skipShadowNodes);
		assert listOfFoundNodes != null;
		return listOfFoundNodes;
	}
	
	/**
	 * Search subtree for nodes of a given type.
	 * @param listOfFoundNodes
	 * @param class2SearchFor
	 * @param exactClassMatch  true - classes have to match exactly (class == class2SearchFor), otherwise subclasses are matched too
	 * @param skipShadowNodes  If true, shadow nodes are not searched at all, otherwise they match too. 
	 */
	public void findNodes(List<BaseNode> listOfFoundNodes, Class class2SearchFor, boolean exactClassMatch, boolean skipShadowNodes) {
		assert listOfFoundNodes != null;
		if (this.isShadow() && skipShadowNodes) {
			// shadow-nodes fit nowhere and must not be searched under.
			return;
		}
		// check this node itself:
		if (exactClassMatch) {
			if (this.getClass() == class2SearchFor) {
				listOfFoundNodes.add(this);
			}
		} else {
			if (class2SearchFor.isInstance(this)) {
				listOfFoundNodes.add(this);
			}
		}

		Enumeration childNodes = this.children();
		while (childNodes.hasMoreElements()) {
			BaseNode aNode = (BaseNode)childNodes.nextElement();
			aNode.findNodes(listOfFoundNodes, class2SearchFor, exactClassMatch, skipShadowNodes);
		}
	}
	
	/**
	 * Find node in subtree by id.
	 * @param nodeNo
	 * @param nodeClass
	 * @return
	 */
	public BaseNode findNode(long nodeNo, Class nodeClass) {
		return findNode(nodeNo, nodeClass, false);
	}

	/**
	 * Find node in subtree by id.
	 * @param nodeNo
	 * @param nodeClass
	 * @param skipShadowNodes  If true, shadow nodes are not searched at all.
	 * @return
	 */
	public BaseNode findNode(long nodeNo, Class nodeClass, boolean skipShadowNodes) {
		if (this.isShadow() && skipShadowNodes) {
			// shadow-nodes fit nowhere and must not be searched under.
			return null;
		}
		// The match uses exact class equality, so subclasses of nodeClass are never returned here.
		if (this.getClass() == nodeClass) {
			// check this node itself:
			if (this.getTreeNode().dbTreeNodeNo == nodeNo) {
				return this;
			}
		}
		// check the direct children first:
		BaseNode tn = null;
		Enumeration childNodes = this.children();
		while (tn == null && childNodes.hasMoreElements()) {
			BaseNode aNode = (BaseNode)childNodes.nextElement();
			if (aNode.getClass() == nodeClass) {
				if (!aNode.isShadow() || !skipShadowNodes) {
					if (aNode.getTreeNode().dbTreeNodeNo == nodeNo) {
						return aNode;
					}
				}
			}
		}

		// searched element was not found, search subtrees:
		childNodes = this.children();
		while (tn == null && childNodes.hasMoreElements()) {
			BaseNode aNode = (BaseNode)childNodes.nextElement();
			tn = aNode.findNode(nodeNo, nodeClass, skipShadowNodes);
		}
		return tn;
	}
	
	/**
	 * Find node in subtree by treeNodeNumber path.
	 * <b><i>Caution:</i>  Expensive</b>
	 * @param treeNodeNumberPath  (dot-separated node order numbers)
	 * @return
	 */
	public BaseNode findNode(String treeNodeNumberPath, Class nodeClass) {
		// Compares the dot-separated order path of each candidate, which rebuilds the path for
		// every node visited.
		if (this.getClass() == nodeClass) {
			// check this node itself:
			if (this.getPathAsNodeNumberString().equals(treeNodeNumberPath)) {
				return this;
			}
		}
		// check the direct children first:
		BaseNode tn = null;
		Enumeration childNodes = this.children();
		while (tn == null && childNodes.hasMoreElements()) {
			BaseNode aNode = (BaseNode)childNodes.nextElement();
			if (aNode.getClass() == nodeClass) {
				if (aNode.getPathAsNodeNumberString().equals(treeNodeNumberPath)) {
					return aNode;
				}
			}
		}

		// searched element was not found, search subtrees:
		childNodes = this.children();
		while (tn == null && childNodes.hasMoreElements()) {
			BaseNode aNode = (BaseNode)childNodes.nextElement();
			tn = aNode.findNode(treeNodeNumberPath, nodeClass);
		}
		return tn;
	}
	
	/**
	 * Hole das komplette Panel dieses Knotens, inkl. Frage, Beschreibung, etc.
	 * @return ein Panel
	 */
	public MyTextPane2 getCurrentNodePanel() {
		return this.nodePanel;
	}
	
	private static Object lock = new Object();
	
	public static long nodeCount = 0;
	
	/**
	 * Removes the children of the whole subtree.
	 */
	@Override
	public void removeAllChildren() {
		// Clears grandchildren first so whole subtrees are emptied, not only detached.
		Enumeration e = children();
		while (e.hasMoreElements()) {
			BaseNode node = (BaseNode)e.nextElement();
			node.removeAllChildren();
		}
		super.removeAllChildren();
	}

	/**
	 * Gives a short description of the item.
	 * The string will become the display-text in the tree.
	 */
	public String toString() {
		return getPathAsNodeNumberString()+": "+(name!=null?name:"<???>");
	}

	/**
	 * Kurzbeschreibung, die als Tooltip f\u00fcr den Knoten-Text genutzt wird.
	 * @return
	 */
	public String getToolTipText() {
		return null;
	}

	/**
	 * Set true for nodes that display the Text "Antwort bereits abgegeben".
	 * @param displayAnswerSustainText
	 */
	public void setDisplayAnswerSustainText(boolean displayAnswerSustainText) {
		this.displayAnswerSustainText = displayAnswerSustainText;
	}

	/**
	 * Override to return true for nodes that display the Text "Antwort bereits abgegeben".
	 * @return
	 */
	public boolean isDisplayAnswerSustainText() {
		return displayAnswerSustainText;
	}

	public boolean isAnswerSustained() {
		return answerSustained;
	}

	public void setAnswerSustained(boolean answerSustained) {
		this.answerSustained = answerSustained;
	}
	
	
	void collectOpenRelativeAnswerReferences(Set coll) {
		Enumeration childEnum = this.children();
		while (childEnum.hasMoreElements()) {
			BaseNode aNode = (BaseNode)childEnum.nextElement();
			aNode.collectOpenRelativeAnswerReferences(coll);
		}
	}

	/**
	 * Resolves a symbolic answer reference to a tree node number;
	 * by default delegated to the parent node.
	 * @param key  symbolic reference name
	 * @return the node number, or 0 if unresolved
	 */
	long resolveRelAnswerRef(String key) {
		// may be overridden
		BaseNode parent = (BaseNode)getParent();
		if (parent != null) {
			return parent.resolveRelAnswerRef(key);
		} else {
			return 0;
		}
	}

	/**
	 * Returns the number of output indentation levels for evaluation texts;
	 * by default delegated to the parent node, 0 at the root.
	 * @param protocolNo 
	 * @return
	 */
	public int getEvalIndentLevels(int protocolNo) {
		// may be overridden
		BaseNode parentNode = (BaseNode)getParent();
		if (parentNode != null) {
			return parentNode.getEvalIndentLevels(protocolNo);
		} else {
			return 0;
		}
	}
	
	/**
	 * Compares the two elements pathwise, top down left right.<br/>
	 * <i>Does not cache.</i> 
	 */
	public int compareTo(BaseNode otherNode) {
		// Compares order numbers level by level from the root. Index 0 is always 0 for both paths,
		// since the root entry is never filled. Example: 1.2 < 1.3, and the prefix 1.2 < 1.2.1.
		int[] path1 = this.getPathAsNodeNumberArray();
		int[] path2 = otherNode.getPathAsNodeNumberArray();
		int lastIndex = Math.min(path1.length, path2.length);
		int cmp = 0;
		for (int i = 0; i < lastIndex; i++) {
			// Plain subtraction is used as the result; order numbers are small, so overflow is not
			// expected.
			cmp = path1[i] - path2[i];
			if (cmp != 0) {
				return cmp;
			}
		}
		// prefix comparison:
		if (path1.length < path2.length) {
			return -1; // prefix is smaller
		} else if (path1.length > path2.length) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Retrieves the IndependentFolderNode this node (resp. its test) is defined in.
	 * @return  the node or <code>null</code>
	 */
	public IndependentFolderNode getParentIndependentFolderNode() {
		BaseNode parent =(BaseNode) this.getParent();
		if (parent == null) {
			return null;
		} else if (parent instanceof IndependentFolderNode) {
			return (IndependentFolderNode)parent;
		} else {
			return parent.getParentIndependentFolderNode();
		}
	}

	public static String refreshAnswerReferences(String text,
			Map<Long, Long> old2newNodeNo) {
		// Null and empty text are returned unchanged.
		if (text == null || "".equals(text)) {
			return text;
		}
		
		StringBuffer sb = new StringBuffer();
		Pattern pattern = Pattern.compile("(?i)[\\<\\{]Antwort:(\\d+)[\\>\\}]" );
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String treeNodeNumber = matcher.group(1);

			long treeNodeNo = 0;
			Object newNo = null;
			try {
				treeNodeNo = Long.parseLong(treeNodeNumber);
				
	    		// replace old with new no in answer-no field:
				newNo = old2newNodeNo.get(treeNodeNo);
			} catch (NumberFormatException nfe) {
				//	
			}
			// Numbers missing from the map are replaced by a German error note inside the braces,
			// so the old number is lost. The output always uses curly braces, whatever brackets
			// the input used.
			if (newNo == null) {
				newNo = "Knoten-Verweis konnte nicht aufgel\u00f6st werden";
			}
			matcher.appendReplacement(sb, "{Antwort:"+newNo+"}" );
		}
		matcher.appendTail(sb);
		
		return sb.toString();
	}

	/**
	 * Checks whether the given folder node is already referenced above this node;
	 * by default delegated to the parent node.
	 * @param referencedFolderNodeNo
	 * @return <tt>true</tt> for a recursive reference
	 */
	public boolean isRecursiveReference(long referencedFolderNodeNo) {
		// The base case only recurses; nodes that reference folders are expected to override and
		// compare the number. Reaching the root means no recursion was found.
		BaseNode parent = (BaseNode)this.getParent();
		if (parent == null) {
			// TestNode reached without finding another reference:
			return false;
		} else {
			return parent.isRecursiveReference(referencedFolderNodeNo);
		}
	}

}

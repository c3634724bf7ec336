/*
 * Folder whose children are copied as shadows for ReferenceNode instances, and whose contents can
 * point to other such folders. createShadowTree copies the direct children and records the
 * reference that asked, and fireChanged later calls shadowChanged on every recorded reference
 * until removeReference drops it. Two traversal methods collect what a test uses. One gathers the
 * item numbers of questions and of item-based complex decisions. The other gathers the independent
 * folders reached through reference nodes or through answer placeholders in question, instruction
 * and evaluation texts.
 */
package testtree;

import entity.Instruction;
import entity.Item;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import persister.PersisterFactory;

public class IndependentFolderNode extends FolderNode {

	
	public IndependentFolderNode() {
	}
	
	
	public IndependentFolderNode(PersisterFactory pf) {
		super(pf);
	}
	
	
	public IndependentFolderNode(PersisterFactory pf, String name) {
		super(pf);
		this.name = name;
	}
	
	
	/**
	 * Returns null for every level.
	 */
	@Override
	BaseNode next(int level) {
		return null;
	}
	
	
	/**
	 * References registered by createShadowTree, each held at most once; fireChanged notifies them
	 * in the order they were registered.
	 */
	List listOfShadowReferences = new ArrayList();
	
	
	/**
	 * Builds one shadow per direct child, in child order; a null refNode still gets the list but
	 * registers nothing.
	 */
	public List createShadowTree(ReferenceNode refNode) {
		List l = new ArrayList();
		
		Enumeration childEnum = children();
		while (childEnum.hasMoreElements()) {
			BaseNode tn = (BaseNode) childEnum.nextElement();
			l.add(tn.createShadow());
		}
		
		if (refNode != null) {
			// The contains check keeps each reference once, so calling this repeatedly does not
			// make fireChanged notify a reference twice.
			if (!listOfShadowReferences.contains(refNode)) {
				listOfShadowReferences.add(refNode);
			}
		}
		
		return l;
	}
	
	
	public void removeReference(ReferenceNode refNode) {
		if (refNode != null) 
			listOfShadowReferences.remove(refNode);
	}
	
	
	public void fireChanged() {
		Iterator refIter = listOfShadowReferences.iterator();
		while (refIter.hasNext()) {
			ReferenceNode refNode = (ReferenceNode) refIter.next();
			refNode.shadowChanged();
		}
	}
	
	
	
	/**
	 * Walks the test in pre-order and adds item numbers to the caller's set, where duplicates
	 * collapse.
	 */
	public void collectReferencedItemNos(final Set<Long> referencedItems) {
		traverseTest(new TreeAction() {
			public boolean action(BaseNode node) {
				
				if (node instanceof QuestionNode) {		// Fragen
					QuestionNode qnode = (QuestionNode) node;
					long itemNo = qnode.getItemNo();
					// Item number 0 counts as no item and is skipped.
					if (itemNo != 0) 
						referencedItems.add(itemNo);
					
				} else if (node instanceof ComplexDecisionNode) {
					ComplexDecisionNode dnode = (ComplexDecisionNode) node;
					// Only operations whose name ends in "I" have their selectedItems read;
					// entries that are not Long are skipped.
					if (dnode.operation.endsWith("I")) {
						List referencedItemNos = dnode.selectedItems;
						for (Object itemNo : referencedItemNos) {
							if (itemNo instanceof Long) {
								referencedItems.add((Long) itemNo);
							}
						}
					}
					return true;
				}
				
				return true;
			}
			
		}, PRE_ORDER);
	}
	
	
	
	/**
	 * Adds to the caller's set every independent folder the test reaches, walking with traversal
	 * mode 0.
	 */
	public void collectReferencedIndependentFolderNodes(final Set<IndependentFolderNode> referencedFolders) {
		final BaseNode root = (BaseNode) getRoot();
		
		traverseTest(new TreeAction() {
			public boolean action(BaseNode node) {
				if (node instanceof ReferenceNode) {	// Referenzen
					
					IndependentFolderNode folderNode = root.findIndependentFolderNode((ReferenceNode) node);
					if (folderNode != null) {
						// A folder already in the set gives false, the only false result of this
						// action, and is not added again.
						if (referencedFolders.contains(folderNode))
							return false;
						referencedFolders.add(folderNode);
					}
					
				} else if (node instanceof QuestionNode) {		// Fragen
					PersisterFactory pf = node.getPersisterFactory();
					Set<Long> nodeNos = new HashSet();
					
					Item item = ((QuestionNode) node).getItem();
					// Placeholders from the question text, both instruction texts and the three
					// evaluation texts go into one set, so a node number named several times is
					// looked up only once.
					addReferencedNodes(nodeNos, item.dbItemQuestion);
					// Instruction number null or 0 means there is no instruction, so no lookup is done.
					if (item.dbItemInstructionNo != null && item.dbItemInstructionNo != 0) {
						// The instruction is read by test id and instruction number; a null result
						// adds nothing.
						Instruction instruction = pf.getInstruction(item.dbTestId, item.dbItemInstructionNo);
						if (instruction != null) {
							addReferencedNodes(nodeNos, instruction.dbInstructionText);
						}
					}
					
					if (item.dbIntermediateInstructionNo != null && item.dbIntermediateInstructionNo != 0) {
						Instruction instruction = pf.getInstruction(item.dbTestId, item.dbIntermediateInstructionNo);
						if (instruction != null) {
							addReferencedNodes(nodeNos, instruction.dbInstructionText);
						}
					}

					
					addReferencedNodes(nodeNos, item.dbEvaluationText);
					addReferencedNodes(nodeNos, item.dbEvaluationText2);
					addReferencedNodes(nodeNos, item.dbEvaluationText3);

					findAndAddReferencedFolderNodes(node, referencedFolders, nodeNos);
				}
				return true;
				}
				
			}, 0);
		}
	

	
	/**
	 * Resolves each collected number to a QuestionNode under the root and adds the independent
	 * folder that encloses it; numbers with no question, and questions outside any independent
	 * folder, add nothing.
	 */
	protected void findAndAddReferencedFolderNodes(BaseNode node, Set<IndependentFolderNode> referencedFolders, Set<Long> nodeNos) {
		BaseNode root = (BaseNode) getRoot();
		for (Long nodeNo : nodeNos) {
			
			// Frage mit der Treeknoten-Nummer würde genommen.
			BaseNode referencedNode = root.findNode(nodeNo, QuestionNode.class, true);
			if (referencedNode == null)
				continue;
			
			IndependentFolderNode parentFolderNode = referencedNode.getParentIndependentFolderNode();
			
			if (parentFolderNode != null) {
				referencedFolders.add(parentFolderNode);
			}
		}
	}


	protected void addReferencedNodes(Set<Long> nodeNos, String text) {
		if ((text == null) || text.equals(""))
			return;
		
		// Verweise der Form <Antwort:n> oder {Antwort:n} finden, ohne Beachtung der Groß-/Kleinschreibung
		Pattern p = Pattern.compile("(?i)[\\<\\{]Antwort:(\\d+)[\\>\\}]");
		Matcher m = p.matcher(text);
		while (m.find()) {
			String treeNodeNumber = m.group(1);
			long treeNodeNo = 0L;
			// \d+ can match more digits than a long holds, such as a 20-digit number; parseLong
			// then throws and only that match is skipped.
			try {
				treeNodeNo = Long.parseLong(treeNodeNumber);
				nodeNos.add(treeNodeNo);
			} catch (NumberFormatException ex) {
			}
		} // while matches
	}
	
}

package persister;

import entity.Item;
import entity.Test;
import entity.TreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ProgressMonitor;

import testtree.BaseNode;
import testtree.IndependentFolderNode;
import testtree.TreeAction;

import util.SQLString;
import util.XMLhelper;

public class TreeNodePersister extends BasePersister<TreeNode> {


	TreeNodePersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	public String getNameFieldName() {
		return "NodeName";
	}

	public List<TreeNode> retrieveSubNodes(Test t, BaseNode superNode) {
		if (superNode == null) {
			return retrieveSubNodes(t.dbId, 0L);
		} else {
			return retrieveSubNodes(t.dbId, superNode.getTreeNode().dbTreeNodeNo);
		}
	}

	/**
	 * Number 0 stands for "no parent", so it becomes "SuperNodeNo IS NULL" because "= NULL" never
	 * matches in SQL. Children come back sorted by NodeOrder.
	 */
	public List<TreeNode> retrieveSubNodes(long testId, long superNodeNo) {
		return retrieveMany("TestId = " + testId + " AND SuperNodeNo "
				+ ((superNodeNo == 0) ? "IS NULL" : "= " + superNodeNo), "NodeOrder");
	}

	@Override
	protected Class getEntityClass() {
		try {
			return Class.forName("entity.TreeNode");
		} catch (ClassNotFoundException ex) {
			return null;
		}
	}

	public long getNextTreeNodeNo(Test t) {
		return getNextAvailableNumber("TreeNodeNo", t);
	}

	public long getNextTreeNodeNo(long testId) {
		return getNextAvailableNumber("TreeNodeNo", testId);
	}

	@Override
	public String getNumberFieldName() {
		return "TreeNodeNo";
	}

	@Override
	public void delete(TreeNode treeNode) {
		// First delete sub-nodes
		List<TreeNode> children = retrieveSubNodes(treeNode.dbTestId, treeNode.dbTreeNodeNo);
		for (TreeNode child : children) {
			delete(child);
		}
		// then the node itself
		super.delete(treeNode);
	}

	/**
	 * Checks whether any tree node of the item's test references the given item.
	 *
	 * @param i
	 * @return true if at least one tree node refers to the item
	 */
	public boolean isItemUsed(Item i) {
		if (i.dbTestId == null || i.dbItemNo == null) {
			return false;
		} else {
			List l = retrieveMany(i.dbTestId, "ItemNo = " + i.dbItemNo);
			return !l.isEmpty();
		}
	}

	private TreeNode retrieveRootNode(Test test) {
		List<TreeNode> rootNodes = retrieveSubNodes(test.dbId, 0L);
		if (rootNodes == null || rootNodes.isEmpty()) {
			return null;
		} else {
			return rootNodes.get(0);
		}
	}

	public List retrieveByType(Test t, Class nodeType) {
		return retrieveByType(t, nodeType, "NodeName");
	}

	public List retrieveByType(Test t, Class nodeType, String orderBy) {
		String className = nodeType.getName();
		String[] nameComps = className.split("\\.");
		className = nameComps[nameComps.length - 1];
		return retrieveMany(t, " NodeType = '" + className + "'", orderBy);
	}

	public List<TreeNode> retrieveByNameAndType(Test t, String name, String nodeType) {
		return retrieveMany(t, " " + getNameClauseExact(name) + " AND NodeType = '" + quoteLiteral(nodeType) + "'");
	}

	private static String quoteLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	public int cleanTestTreeStructure(long testId) {
		int deleteCntTotal = 0;
		int deleteCnt = 0;
		// Removing orphans can orphan their own children, so the loop repeats until a pass deletes
		// nothing. Example: with chain A->B->C and A gone, the first pass removes B and the second
		// removes C.
		do {
			String cleanTreeSql;
			// On Axion the node numbers are fetched first and inlined as a literal list, not
			// written as a subquery. With no nodes the list would be empty and "NOT IN ()" would
			// be invalid, so the delete is skipped.
			if (persisterFactory.isAxion()) {
				List l = retrieveStringListCustomSQL("SELECT TreeNodeNo FROM TreeNode WHERE TestId = " + testId);
				String s = SQLString.concat(l, ",", false);
				if (s.length() > 0) {
					cleanTreeSql = "TestId = " + testId + " AND NOT SuperNodeNO IS NULL AND SuperNodeNO NOT IN " + "(" + s
							+ ")";
					deleteCnt = deleteMany(cleanTreeSql, testId);
				} else {
					// No Nodes found:
					deleteCnt = 0;
				}
			} else {
				cleanTreeSql = "TestId = " + testId + " AND NOT SuperNodeNO IS NULL AND SuperNodeNO NOT IN " + "(SELECT TreeNodeNo FROM TreeNode WHERE TestId = "
						+ testId + ")";
				deleteCnt = deleteMany(cleanTreeSql, testId);
			}
			deleteCntTotal += deleteCnt;
		} while (deleteCnt != 0);
		return deleteCntTotal;
	}

	/**
	 * Returns the map from old to new node numbers. Progress is reported from pmMin upward in
	 * steps of (pmMax - pmMin) / folder count. Example: pmMin 0, pmMax 100, 4 folders gives 0, 25,
	 * 50, 75.
	 */
	public Map<Long, Long> importNodes(Test sourceTest, Test destTest, Set<IndependentFolderNode> folders2Import, ImpType forceImportOfNodes,
			Map<Long, Long> old2newItemNo, ProgressMonitor pm, int pmMin, int pmMax) {
		Map<Long, Long> old2newNodeNo = new HashMap<>();
		int pmDelta = pmMax - pmMin;
		int folderSetSize = folders2Import.size();
		int folderCnt = 0;

		// First import the top-level folder nodes
		for (Iterator<IndependentFolderNode> iter = folders2Import.iterator(); iter.hasNext();) {
			IndependentFolderNode node = iter.next();
			TreeNode srcTreeNode = node.getTreeNode();
			long srcNodeNo = srcTreeNode.dbTreeNodeNo;
			TreeNode existingNode = null;

			// If specified by the calling agent, check if a node with identical name and
			// type already exists in the destination tree
			if ((forceImportOfNodes == ImpType.UPDATE_EXISTING_MATCH) || (forceImportOfNodes == ImpType.USE_EXISTING_MATCH)) {
				existingNode = findExistingNode(destTest, srcTreeNode);
			}
			long newNodeNo;
			// if allowed and found, simply replace the destination node by updating
			if (existingNode != null) {
				// put 1:1 into mapping for later refinement:
				old2newNodeNo.put(srcNodeNo, existingNode.dbTreeNodeNo);
				if (forceImportOfNodes == ImpType.USE_EXISTING_MATCH) {
					// Auch hier muss die Struktur des vorhandenen Baums rekursiv bis auf die Blätter
					// gemappt werden:
					iter.remove();
					addMapping4ExistingTreeStructure(destTest, node, old2newNodeNo);
				} else {
					// Deleting the existing node also deletes its subtree. The source node then
					// takes over that node's id slots, parent, order and number, so references to
					// its number still resolve. Its children are re-imported in the second loop.
					delete(existingNode);
					srcTreeNode.dbId = 0L;
					srcTreeNode.dbTestId = existingNode.dbTestId;
					srcTreeNode.dbSuperNodeNo = existingNode.dbSuperNodeNo;
					srcTreeNode.dbNodeOrder = existingNode.dbNodeOrder;
					srcTreeNode.dbTreeNodeNo = existingNode.dbTreeNodeNo;
					update(srcTreeNode);
				}
			} else {
				// no existing node: import it below the root node
				newNodeNo = importFolderNode(sourceTest, destTest, srcTreeNode);
				old2newNodeNo.put(srcNodeNo, newNodeNo);
			}
		}
		// Import the subtrees of all start nodes except the ones that had an existing
		// match found, in this case we are done with those:
		for (IndependentFolderNode node : folders2Import) {
			if (pm != null) {
				// Dividing by folderSetSize is safe here because the loop only runs when the set
				// is non-empty.
				int progress = pmMin + ((pmDelta * folderCnt) / folderSetSize);
				pm.setProgress(progress);
				folderCnt++;
			}
			// node has been replaced or does not exist yet, import its child nodes
			// recursively.
			importSubTree(destTest, node, old2newItemNo, old2newNodeNo);
		}

		return old2newNodeNo;
	}

	/**
	 * Maps each non-shadow node in the subtree to a destination node of the same name and type,
	 * but only if that match is unique. Nodes without a unique match stay unmapped.
	 */
	private void addMapping4ExistingTreeStructure(final Test destTest, IndependentFolderNode node, final Map<Long, Long> old2newNodeNo) {
		node.traverseTest(new TreeAction() {

			@Override
			public boolean action(BaseNode node) {
				if (node.isShadow()) {
					// shadow nodes are ignored!
					return false;
				}
				TreeNode srcNode = node.getTreeNode();
				// put 1:1 into mapping for later refinement:
				TreeNode destNode = findExistingNode(destTest, srcNode);
				if (destNode != null) {
					old2newNodeNo.put(srcNode.dbTreeNodeNo, destNode.dbTreeNodeNo);
				}
				/// We always return true, because we have to go down to the leaves!
				return true;
			}
		}, BaseNode.PRE_ORDER);
	}

	/**
	 * Stores the given folder node as a new last child of the destination test's
	 * root node.
	 * 
	 * @param srcTreeNode
	 * 
	 * @return the new tree node number
	 */
	private long importFolderNode(Test sourceTest, Test destTest, TreeNode srcTreeNode) {
		// The folder is always placed under the root node, never under its old parent. A
		// destination test without a root node fails here.
		TreeNode rootNode = retrieveRootNode(destTest);
		if (rootNode == null) {
			throw new IllegalStateException("Test " + destTest + " hat keinen Wurzelknoten.");
		}
		int nextNodeOrderNo = getNextNodeOrderNo(rootNode);
		long nextTreeNodeNo = getNextTreeNodeNo(destTest);
		srcTreeNode.dbId = 0L;
		srcTreeNode.dbTestId = destTest.dbId;
		srcTreeNode.dbSuperNodeNo = rootNode.dbTreeNodeNo;
		srcTreeNode.dbNodeOrder = nextNodeOrderNo;
		srcTreeNode.dbTreeNodeNo = nextTreeNodeNo;
		update(srcTreeNode);
		return nextTreeNodeNo;
	}

	/**
	 * Returns one past the highest NodeOrder among the children, or 1 when there are none.
	 * Example: orders 1, 3, 2 give 4.
	 */
	private int getNextNodeOrderNo(TreeNode parentNode) {
		List<TreeNode> childNodes = retrieveSubNodes(parentNode.dbTestId, parentNode.dbTreeNodeNo);
		int max = 0;
		for (TreeNode node : childNodes) {
			max = Math.max(node.dbNodeOrder, max);
		}
		max++;
		return max;
	}

	private void importSubTree(Test destTest, IndependentFolderNode node, Map<Long, Long> old2newItemNo, Map<Long, Long> old2newNodeNo) {
		List<TreeNode> nodes2Import = new ArrayList<>();
		// Only one lookup is made, then numbers are counted up locally across the whole subtree.
		// This holds only while nothing else inserts nodes into this test until insertMany runs.
		long nextTreeNodeNo = getNextTreeNodeNo(destTest);
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			BaseNode child = (BaseNode) children.nextElement();
			nextTreeNodeNo = addNodeAndChildren2List(destTest, child, node.getTreeNode().dbTreeNodeNo, nodes2Import, old2newItemNo, old2newNodeNo,
					nextTreeNodeNo);
		}
		// Nodes are inserted in one batch after the subtree has been walked, in pre-order, so each
		// parent comes before its children.
		insertMany(nodes2Import, destTest.dbId);
	}

	private long addNodeAndChildren2List(Test destTest, BaseNode node, long parentTreeNodeNo, List<TreeNode> nodes2Import, Map<Long, Long> old2newItemNo,
			Map<Long, Long> old2newNodeNo, long nextTreeNodeNo) {
		if (node.isShadow()) {
			// shadow nodes are ignored!
			return nextTreeNodeNo;
		}
		TreeNode treeNode = node.getTreeNode();
		// The parent number passed in is already the new one, because update2NewTest rewrites
		// treeNode.dbTreeNodeNo before the children are visited.
		nextTreeNodeNo = update2NewTest(destTest, treeNode, parentTreeNodeNo, old2newItemNo, old2newNodeNo, nextTreeNodeNo);
		nodes2Import.add(treeNode);
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			BaseNode child = (BaseNode) children.nextElement();
			nextTreeNodeNo = addNodeAndChildren2List(destTest, child, treeNode.dbTreeNodeNo, nodes2Import, old2newItemNo, old2newNodeNo, nextTreeNodeNo);
		}
		return nextTreeNodeNo;
	}

	/**
	 * Gives the node a fresh number and parent and records old->new in old2newNodeNo. Returns the
	 * next free number.
	 */
	private long update2NewTest(Test destTest, TreeNode treeNode, long parentTreeNodeNo, Map<Long, Long> old2newItemNo, Map<Long, Long> old2newNodeNo,
			long nextTreeNodeNo) {
		treeNode.dbId = 0; // assure NEW entity!
		treeNode.dbSuperNodeNo = parentTreeNodeNo;
		long oldTreeNodeNo = treeNode.dbTreeNodeNo;
		treeNode.dbTreeNodeNo = nextTreeNodeNo++;
		old2newNodeNo.put(oldTreeNodeNo, treeNode.dbTreeNodeNo);
		if ("QuestionNode".equals(treeNode.dbNodeType)) {
			Long newItemNoLong = old2newItemNo.get(treeNode.dbItemNo);
			if (newItemNoLong != null) {
				treeNode.dbItemNo = newItemNoLong;
			} else {
				// When no mapping was found, the item number is set to 0
				System.err.println("*** Keine Item-Zuordnung gefunden für Nr. " + treeNode.dbItemNo + " -- Item auf 0 gesetzt.\nTreeNode:" + treeNode
						+ "\n\n");
				treeNode.dbItemNo = 0L;
			}
		} else if ("ReferenceNode".equals(treeNode.dbNodeType)) {
			Map m = XMLhelper.XML2Map(treeNode.dbNodeAttributes);
			Long refFolderNodeNo = (Long) m.get("referencedFolderNodeNo");
			// A reference to a folder outside the imported set maps to null.
			refFolderNodeNo = old2newNodeNo.get(refFolderNodeNo);
			m.put("referencedFolderNodeNo", refFolderNodeNo);
			treeNode.dbNodeAttributes = XMLhelper.map2XMLString(m);
		} else if ("ComplexDecisionNode".equals(treeNode.dbNodeType)) {
			Map m = XMLhelper.XML2Map(treeNode.dbNodeAttributes);

			List selectedItems = (List) m.get("selectedItems");
			String operation = (String) m.get("operation");
			// The suffix of "operation" decides what selectedItems holds: "I" means item numbers,
			// "K" means node numbers or paths. An unmapped item number becomes null. "operation"
			// must be present, or this line throws.
			if (operation.endsWith("I")) {
				for (ListIterator itemNoIter = selectedItems.listIterator(); itemNoIter.hasNext();) {
					Long itemNo = (Long) itemNoIter.next();
					itemNo = old2newItemNo.get(itemNo);
					itemNoIter.set(itemNo);
				}
			} else if (operation.endsWith("K")) {
				for (ListIterator nodeNoIter = selectedItems.listIterator(); nodeNoIter.hasNext();) {
					/*
					 * selectedItems may contain either a Long node number or a String node path
					 */
					Object nodeNo = nodeNoIter.next();
					if (nodeNo instanceof Long) {
						Long nodeNoAsLong = (Long) nodeNo;
						// A node number can only map if it was numbered earlier in this import,
						// that is, if it was visited before this node or is one of the top-level
						// folders.
						nodeNo = old2newNodeNo.get(nodeNoAsLong);
						if (nodeNo == null) {
							// here we have to tolerate potential breakage of the reference!
							nodeNo = "[Referenzierter Knotenpfad nicht im Teiltestbaum, daher nicht importiert!]";
						}
					} else if (nodeNo instanceof String) {
						String nodePathAsString = (String) nodeNo;
						// keep this value as is
					} else if (nodeNo == null) {
						// hier auch kein Fehlerfall, nur ein Platzhalter wird eingetragen
						nodeNo = "[Knotenpfad ist null]";
					} else {
						throw new ClassCastException("ComplexDecisionNode: nodeNo is neither of type Long nor String as expected");
					}
					nodeNoIter.set(nodeNo);
				}
			}
			m.put("selectedItems", selectedItems);
			m.put("operation", operation);
			treeNode.dbNodeAttributes = XMLhelper.map2XMLString(m);
		}
		return nextTreeNodeNo;
	}

	private TreeNode findExistingNode(Test test, TreeNode treeNode) {
		List<TreeNode> l = retrieveByNameAndType(test, treeNode.dbNodeName, treeNode.dbNodeType);
		// only use match if its unique
		if (l != null && l.size() == 1) {
			return l.get(0);
		} else {
			return null;
		}
	}

	public List<TreeNode> retrieveItemReferingNodes(Long testId, Long itemNo) {
		// Every ComplexDecisionNode and TreeJumpNode is returned whatever its item, so that
		// node.updateItemNos can rewrite references kept in their attributes.
		List l = retrieveMany(testId, "(ItemNo = " + itemNo + ") or NodeType IN ('ComplexDecisionNode', 'TreeJumpNode')");
		return l;
	}

	public void updateItemNos(Long testId, Long oldItemNo, Long newItemNo) {
		List<TreeNode> nodes = retrieveItemReferingNodes(testId, oldItemNo);
		for (TreeNode node : nodes) {
			if (node != null) {
				node.updateItemNos(oldItemNo, newItemNo);
			}
		}
		updateAll(nodes);
	}

}

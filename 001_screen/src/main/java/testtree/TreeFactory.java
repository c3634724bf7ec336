/*
 * Builds the node tree of a test from its persisted TreeNode rows. All rows are fetched in one
 * query, ordered by parent number and then by node order, and grouped into a map from parent
 * number to child rows, with top-level rows under 0. Nodes are then created recursively by
 * reflection from each row's node type name and given their children. The first top-level node
 * becomes the TestNode, and its references are expanded. A static helper collects the nodes of one
 * exact class in pre-order.
 */
package testtree;

import entity.Test;
import entity.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import persister.PersisterFactory;
import persister.TreeNodePersister;

public class TreeFactory {
    private PersisterFactory         persisterFactory;
    private TreeNodePersister        tnp;

    public TreeFactory(PersisterFactory pf) {
        persisterFactory = pf;
        tnp = pf.getTreeNodePersister();
    }

    private BaseNode createNode(TreeNode t) {
        try {
            // The node type must name a class in the testtree package that has a public no-arg
            // constructor; any failure is printed and the method returns null.
            Class newNodeClass = Class.forName("testtree." + t.dbNodeType);
            BaseNode newNode = (BaseNode)newNodeClass.newInstance();
            newNode.setPersisterFactory(persisterFactory);
            newNode.setAttributesFromTreeNodeEntity(t);
            return newNode;
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            return null;
        }
    }

    public TestNode createTestTree(Test t) {
        // Alle Knoten aus DB holen und in Map ablegen
        Map allNodeMap = getAllNodeMap(t);
        List rootNodeList = createSubTree(t, null, allNodeMap);
        allNodeMap.clear();
        // A test without persisted rows yields null.
        if (rootNodeList.isEmpty())
            return null;
        
        // Only the first top-level node is used, and it must be a TestNode.
        TestNode tn = (TestNode)rootNodeList.get(0);
        tn.expandReferences();
        return tn;
    }
    
    private Map getAllNodeMap(Test t) {
        // Ordering by the parent number, with null mapped to 0, keeps siblings next to each other,
        // which the grouping below depends on; within a group, NodeOrder sets the child order.
        List allNodes = tnp.retrieveAllOfTest(t, persisterFactory.sql.nvl("SuperNodeNo", "0") + ", " + "NodeOrder");
        Map allNodeMap = new HashMap();
    
        if (allNodes.isEmpty())
            return allNodeMap;
        
        Iterator treeNodeIter = allNodes.iterator();
        // A new group starts whenever the parent number changes; for example, parent numbers 0, 5,
        // 5, 7 give {0: [a], 5: [b, c], 7: [d]}.
        long lastSuperNodeNo = ((TreeNode)allNodes.get(0)).dbSuperNodeNo;
        List subNodeList = new ArrayList();
        while (treeNodeIter.hasNext()) {
            TreeNode tn = (TreeNode)treeNodeIter.next();
            if (tn.dbSuperNodeNo != lastSuperNodeNo) {
                allNodeMap.put(new Long(lastSuperNodeNo), subNodeList);
                subNodeList = new ArrayList();
                lastSuperNodeNo = tn.dbSuperNodeNo;
            }
            subNodeList.add(tn);
        }
        // The last group is never closed inside the loop, so it is stored here.
        allNodeMap.put(new Long(lastSuperNodeNo), subNodeList);
    
        return allNodeMap;
    }
    
    private List createSubTree(Test t, BaseNode superNode, Map allNodeMap) {
        List subNodesEntities = null;

        if (superNode == null)
            subNodesEntities = (List)allNodeMap.get(new Long(0));
        else
            subNodesEntities = (List)allNodeMap.get(new Long(superNode.getTreeNode().dbTreeNodeNo));
        
        // A node without a group in the map simply gets no children.
        if (subNodesEntities == null) {
            subNodesEntities = new ArrayList();
        }
        List subNodes = new ArrayList();
        Iterator entityIter = subNodesEntities.iterator();
        while (entityIter.hasNext()) {
            TreeNode aTreeNode = (TreeNode)entityIter.next();
            BaseNode newNode = createNode(aTreeNode);
            // Recursion goes one level deeper for each tree level, and children are attached in
            // NodeOrder.
            newNode.add(createSubTree(t, newNode, allNodeMap));
            subNodes.add(newNode);
        }
        return subNodes;
    }
    
    /**
     * Matching compares exact classes, so subclasses of nodeType are not collected. When
     * clipIndependentFolderNodes is true, the action returns false for IndependentFolderNode
     * instances.
     */
    public static List<BaseNode> getQuestionNodeList(TestNode testTree, final Class nodeType, final boolean clipIndependentFolderNodes) {
        final List<BaseNode> l = new ArrayList<BaseNode>();
        testTree.traverseTest(new TreeAction() {
            public boolean action(BaseNode node) { 
                if (node.getClass() == nodeType)
                    l.add(node);
                if (node.getClass() == IndependentFolderNode.class)
                    return !clipIndependentFolderNodes;
                else
                    return true;
            }
        }, BaseNode.PRE_ORDER);
        return l;
    }
}

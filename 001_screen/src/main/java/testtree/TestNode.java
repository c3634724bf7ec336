/*
 * Root node of a test tree. getTest fetches the test again from the persister on each call, using
 * the tree node's dbTestId instead of the public test field. The node panel is built lazily from
 * the test's instruction text and then cached. The node can also create and attach a new
 * independent folder for the test, and it takes its display name from the test name.
 */
package testtree;

import entity.Instruction;
import entity.Test;
import entity.TreeNode;

import persister.PersisterFactory;

import util.MyTextPane2;

public class TestNode extends FolderNode {
    public Test test;

    public Test getTest() {
        return getPersisterFactory().retrieveTest(getTreeNode().dbTestId);
    }

    public MyTextPane2 getNodePanel() {
        // The panel is built only once; later calls return the cached instance even if the
        // instruction text has changed.
        if (nodePanel == null) {
            MyTextPane2 newNodePanel = new MyTextPane2();

            PersisterFactory pf = getPersisterFactory();
            pf.getInstructionPersister();
            
            Test test = getTest();
            Instruction testInstruction = pf.getInstruction(test, new Long(test.dbTestInstructionNo));
            // When the test has no instruction, the panel stays empty.
            if (testInstruction != null) {
                newNodePanel.add(getDescriptionText(testInstruction.dbInstructionText));
            }
            nodePanel = newNodePanel;
        }

        return nodePanel;
    }

    public TestNode() {
        super(null);
    }

    public TestNode(PersisterFactory pf) {
        super(pf);
    }

    public IndependentFolderNode newIndependentFolderNode(PersisterFactory persisterFactory) {
        IndependentFolderNode ifn;
        
        ifn = new IndependentFolderNode(persisterFactory, "Teiltestbaum-Ordner");
        // The factory is set on this node before the new folder's entity is filled from the test
        // and the folder is added to the tree.
        setPersisterFactory(persisterFactory);
        ifn.refreshTreeNodeEntity(getTest());
        addNewNode2Tree(ifn, false);
        return ifn;
    }

    public void setAttributesFromTreeNodeEntity(TreeNode treeNodeEntity) {
        super.setAttributesFromTreeNodeEntity(treeNodeEntity);
        Test t = getTest();
        // The name is replaced only when the test exists and has a name; otherwise the name from
        // the entity is kept.
        if ((t != null) && (t.dbTestName != null))
            name = getTest().dbTestName;
    }
}

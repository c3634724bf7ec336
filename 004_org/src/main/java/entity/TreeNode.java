/*
 * Represents one node of a tree belonging to a test. The node has a number, a parent number in
 * dbSuperNodeNo, an order, a type, attributes and an item number. The constructors that take a
 * TreeNodePersister, or a PersisterFactory that supplies one, get the next free node number for
 * the test or test id from it. The no-argument constructor leaves the number at 0.
 */
package entity;

import persister.PersisterFactory;
import persister.TreeNodePersister;

public class TreeNode extends Entity {

    public long dbTreeNodeNo;

    public long dbTestId;

    public String dbQuestionPath;

    public String dbNodeName;

    public String dbNodeType;

    public long dbSuperNodeNo;

    public int dbNodeOrder;

    public String dbNodeAttributes;

    public long dbItemNo;

    /**
     * Not prefixed with db, unlike the other fields; it is only shown by toString, and only when
     * set.
     */
    public String pathAsNodeNumberString;

    public TreeNode(final long treeNodeNo) {
        dbTreeNodeNo = treeNodeNo;
    }

    public TreeNode(final PersisterFactory pf, final Test t) {
        this(pf.getTreeNodePersister(), t);
    }

    public TreeNode(final TreeNodePersister tnp, final Test t) {
        this(tnp.getNextTreeNodeNo(t));
    }

    public TreeNode(final TreeNodePersister tnp, final long testId) {
        this(tnp.getNextTreeNodeNo(testId));
    }

    public TreeNode(final PersisterFactory pf, final long testId) {
        this(pf.getTreeNodePersister(), testId);
    }

    public TreeNode() {

    }


    public void setTestId(final long testId) {
        dbTestId = testId;
    }

    public long getTestId() {
        return dbTestId;
    }

    public String toString() {
        // dbNodeType must be non-null, or this throws NullPointerException. For type
        // IndependentFolderNode, order 2, name "A" and no path, the result is "Knoten 2: A"; any
        // other type leaves out the order.
        return "Knoten"+ (dbNodeType.equals("IndependentFolderNode") ? (" "+ dbNodeOrder) : "") +": "+ dbNodeName
            + (pathAsNodeNumberString == null ? "" :  (" ("+ pathAsNodeNumberString +")"));
    }

    public String getPK() {
        return "(TestId = "+ dbTestId +", Knotennummer = "+ dbTreeNodeNo +")";
    }

}

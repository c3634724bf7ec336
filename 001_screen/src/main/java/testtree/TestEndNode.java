/*
 * A named end-of-test node with a public level, set to 1 by the naming constructor and left at 0
 * otherwise.
 */
package testtree;

import persister.PersisterFactory;

public class TestEndNode extends BaseNode {
    public TestEndNode() {
        super(null);
    }

    public TestEndNode(PersisterFactory pf, String name) {
        super(pf);
        this.name = name;
        level = 1;
    }

    public int level = 0;
}

/*
 * Shows a tree node as its node-number path string followed by its tree node's name.
 */
package draratec.general.renderer;

import testtree.BaseNode;

public class SelectorNodeRenderer extends SelectorElementRenderer<BaseNode> {

	public String asString(BaseNode n) {
		return (n==null) ? "<null>" : (n.getPathAsNodeNumberString()+" - " + n.getTreeNode().dbNodeName);
	}
	
}

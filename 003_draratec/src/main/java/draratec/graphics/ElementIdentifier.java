/*
 * Identifies one element of a test (an item, a subtest or a tree node) by test id, a type string,
 * a number and, for tree nodes, a path string. Equality, hashing and ordering use only these four
 * values, while elementName serves the display strings. Ordering goes by test id, then type name,
 * then path for tree nodes or number otherwise.
 */
package draratec.graphics;

import entity.Item;
import entity.Subtest;

import testtree.BaseNode;

public class ElementIdentifier implements Comparable<ElementIdentifier>{

	private long testId;
	private String type;
	/**
	 * One number field shared by all three element types.
	 */
	private long itemOrTreeNodeOrSubtestNo;
	/**
	 * Set only for type "TreeNode" and null otherwise; equals and hashCode treat null as a value.
	 */
	private String treeNodePath;
	private String elementName; 
	
	
	
	/**
	 * Default display name, e.g. number 7 gives "Nr. 7"; like the next constructor, this accepts
	 * only "Item" or "Subtest".
	 */
	public ElementIdentifier(long testId, String type,long itemOrSubtestNo) {
		this(testId, type, itemOrSubtestNo, "Nr. "+itemOrSubtestNo);	
	}
	
	public ElementIdentifier(long testId, String type,long itemOrTreeNodeOrSubtestNo, String elementName) {
		// "TreeNode" is rejected here as well, so tree nodes can only be built through the
		// five-argument constructor.
		if (!("Item".equals(type) || "Subtest".equals(type))) {
			throw new IllegalArgumentException("Typ darf nur sein: Item oder Subtest"); 
		}
		this.testId = testId;
		this.type = type;
		this.itemOrTreeNodeOrSubtestNo = itemOrTreeNodeOrSubtestNo;
		this.elementName = elementName;
	}
	
	/**
	 * constructor for option with path. The element type is chosen by the
	 * second parameter (treeNodePath must be filled for type "TreeNode")
	 * @param testId (long) 
	 * @param type (String), can be "Item", "Subtest" or "TreeNode"
	 * @param itemOrTreeNodeOrSubtestNo (long) 
	 * @param elementName (String)
	 * @param treeNodePath (String): required for type "TreeNode", ignored otherwise
	 */
	public ElementIdentifier(long testId, String type,long itemOrTreeNodeOrSubtestNo, String elementName, String treeNodePath) {
		if (!("Item".equals(type) || "Subtest".equals(type) || "TreeNode".equals(type))) {
			throw new IllegalArgumentException("Typ darf nur sein: Item, Subtest oder TreeNode"); 
		}
		if ("TreeNode".equals(type) && (treeNodePath==null || treeNodePath.length()==0)) {
			throw new IllegalArgumentException("Konstruktoraufruf für Elementtyp TreeNode muss Pfadangabe enthalten!");
		}
		this.testId = testId;
		this.type = type;
		this.itemOrTreeNodeOrSubtestNo = itemOrTreeNodeOrSubtestNo;
		this.elementName = elementName;
		// The path is kept only for tree nodes, so an Item given a path still equals one built
		// without it.
		if ("TreeNode".equals(type)) {
			this.treeNodePath = treeNodePath;
		}
 
	}
	
	
	
	public ElementIdentifier(long testId, long itemOrTreeNodeOrSubtestNo, String elementName, String treeNodePath) {
		// The last two parameters are passed on in swapped positions: this treeNodePath becomes
		// the five-argument constructor's elementName, and this elementName becomes its
		// treeNodePath.
		this(testId,"TreeNode",itemOrTreeNodeOrSubtestNo,treeNodePath,elementName);
	}
	
	
	
	public ElementIdentifier(Item item) {
		this(item.dbTestId,"Item",item.dbItemNo,item.dbItemName);		
	}
	
	public ElementIdentifier(Subtest subtest) {
		this(subtest.dbTestId,"Subtest",subtest.dbSubtestNo,subtest.dbSubtestName);
	}
	
	public ElementIdentifier(BaseNode treeNode) {
		// Traced through the swap in the four-argument constructor, the node's name ends up as
		// elementName and its node-number path string as treeNodePath.
		this(treeNode.getTreeNode().dbTestId,treeNode.getTreeNode().dbTreeNodeNo , treeNode.getPathAsNodeNumberString(), treeNode.name);
	}
	
	
	public boolean equals(Object other) {
		if (other==null) return false;
		if (! (other instanceof ElementIdentifier)) return false;
		ElementIdentifier o = (ElementIdentifier)other;
		if (testId!=o.testId) return false;
		if  (!((type == null && o.type == null) || (type != null && type.equals(o.type)))) return false;
		if (itemOrTreeNodeOrSubtestNo != o.itemOrTreeNodeOrSubtestNo) return false;
		if (!((treeNodePath == null && o.treeNodePath == null) || (treeNodePath != null && treeNodePath.equals(o.treeNodePath)))) return false;
		return true;
	}
	
	public int hashCode() {
		// Sums the same fields equals compares, so equal objects hash alike. E.g. test 3, item 7,
		// no path gives 10 plus "Item".hashCode(), truncated to int.
		int hash = (int) (testId+itemOrTreeNodeOrSubtestNo+(treeNodePath==null ? 0:treeNodePath.hashCode())+(type.hashCode()));
		return hash;
	}
	
	public String toString() {
		// E.g. item 7 of test 3 built with a default name gives "Item Nr. 7 (3)"; tree nodes read
		// "Knoten <name> - <path> (<testId>)".
		return ((type.equals("TreeNode") ? "Knoten" : type) + " "+elementName+(type.equals("TreeNode") ? " - "+treeNodePath : ""))+" ("+testId+")"; 
	}
	
	public String toHTMLTableString() {
		// Same as toString but without the test id, and with the number shown for items and
		// subtests, e.g. "Subtest 2 <name>".
		return ((type.equals("TreeNode") ? "Knoten" : type) + (type.equals("TreeNode") ? "" : " "+itemOrTreeNodeOrSubtestNo)+" "+elementName+(type.equals("TreeNode") ? " - "+treeNodePath : "")); 
	}
	
	public long getTestId() {
		return testId;
	}

	public int compareTo(ElementIdentifier o) {
		// E.g. test ids 5 and 3 give 2, so the first sorts later; equal ids fall through to the
		// type names, which String order ranks as "Item" < "Subtest" < "TreeNode".
		long comp = (this.testId-o.testId);
		if (comp==0L) {
			comp = this.type.compareTo(o.type); 
			if (comp==0L) {
				if (type.equals("TreeNode")) {
					// Tree node paths are compared as text, character by character, not by numeric
					// value.
					comp = this.treeNodePath.compareTo(o.treeNodePath);
				} else {				
					comp = (this.itemOrTreeNodeOrSubtestNo-o.itemOrTreeNodeOrSubtestNo);
				}
			}
		}
		return (int)comp;
	}

	public boolean isItem() {
		return (type.equals("Item"));						
	}

	public long getItemOrTreeNodeOrSubtestNo() {
	    return itemOrTreeNodeOrSubtestNo;
	}

	public boolean isSubtest() {
		return (type.equals("Subtest"));
	}

	public boolean isTreeNode() {
		return (type.equals("TreeNode"));
	}

	
}

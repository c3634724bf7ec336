/*
 * Marks a jump to a TreeJumpNode elsewhere in the tree and keeps both the target node and its tree
 * node number. Only the number goes into the attribute map, so after loading, getJumpNode finds
 * the target by number from the root and caches it.
 */
package testtree;

import persister.PersisterFactory;

	public class GotoTreeJumpNode extends BaseNode {

		public GotoTreeJumpNode() {
			super(null);
		}
		
		public GotoTreeJumpNode(PersisterFactory pf) {
			super(pf);
		}
		
		
		public GotoTreeJumpNode(PersisterFactory persisterFactory, TreeJumpNode jumpNode, String name) {
			super(persisterFactory);
			this.name = name;
			setJumpNode(jumpNode);
		}


		private TreeJumpNode jumpNode;
		private long jumpNodeNo;


		/**
		 * A null target is ignored and leaves both fields as they were, so jumpNodeNo stays 0 on a
		 * fresh node.
		 */
		private void setJumpNode(TreeJumpNode jumpNode) {
			if (jumpNode != null) {
				this.jumpNode = jumpNode;
				this.jumpNodeNo = jumpNode.getTreeNode().dbTreeNodeNo;	
			}
		}


		public TreeJumpNode getJumpNode() {
			if (jumpNode == null) {
				// Searches from the root for a TreeJumpNode with the stored number; a null result
				// is not cached, so the next call searches again.
				jumpNode = (TreeJumpNode)((BaseNode)getRoot()).findNode(getJumpNodeNo(), TreeJumpNode.class, true);
			}
			return jumpNode;
		}
		
		
		public long getJumpNodeNo() {
			return jumpNodeNo;
		}

	
		@Override
		protected void refreshMapFromAttributes() {
			attributeMap.put("jumpNodeNo", jumpNodeNo);
		}
		
		
		@Override
		protected void refreshAttributesFromMap() {
			try {
				// A missing entry gives null and a NullPointerException, and a non-number gives a
				// ClassCastException; both are swallowed and jumpNodeNo keeps its previous value.
				Number n = (Number)attributeMap.get("jumpNodeNo");
				jumpNodeNo = n.longValue();
			} catch (Exception ex) {}
		} 
		

}

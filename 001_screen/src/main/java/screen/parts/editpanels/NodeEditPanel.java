package screen.parts.editpanels;

import entity.TreeNode;

import screen.frames.RootFrame;

import testtree.BaseNode;

/**
 * This class is a Super Class of Node specialized EditPanels.
 */
public class NodeEditPanel extends Editor {
	
	public NodeEditPanel() {
		super();
	}
	
	public NodeEditPanel(RootFrame rootFrame, BaseNode currentTreeNode) {
		super(rootFrame);
		setCurrentTreeNode(currentTreeNode);
	}
	
	/**
	 * Setzt den currentTreeNode, wodurch der zugehörige Entity
	 * geladen wird.
	 * @param currentTreeNode
	 */
	public void setCurrentTreeNode(BaseNode currentTreeNode) {
		super.setCurrentTreeNode(currentTreeNode);
		retrieveEntity(currentTreeNode);
	}

	/**
	 * Loads Entity from DB
	 *
	 * @param currentTreeNode
	 */
	protected void retrieveEntity(BaseNode currentTreeNode) {
		// A null node clears the entity instead of loading anything.
		if (currentTreeNode != null) {
			long entityId = currentTreeNode.getTreeNode().dbId;
			// Reloaded from the store by id, so the editor always works on the stored state and
			// not on the node's cached values.
			TreeNode e = getPersisterFactory().getTreeNode(getRootFrame().getTest(), entityId);
			if (e == null) {
				// A node whose id is not in the store is treated as an error, not as an empty
				// editor.
				throw new RuntimeException("No TreeNodeEntity found! ID: " + entityId);
			}
			setEntity(e);
			// bring current TreeNode up to date with actual DB entities.
			currentTreeNode.setAttributesFromTreeNodeEntity(e);
		} else {
			setEntity(null);
		}
	}
	
	/**
	 * Speichert und aktualisiert den Knotennamen
	 */
	public void save() {
		// The node name is updated only after the entity has been saved.
		super.save();
		// Bring Node Name up to Date
		if (getCurrentTreeNode() != null) {
			getCurrentTreeNode().name = getNodeNameFromEntityValue();
		}
		// The old value is null, so the event fires on every save even when the entity is
		// unchanged.
		firePropertyChange("entity", null, getEntity());
	}

	/**
	 * Nimmt sich den Node-Namen aus dem Entity-Objekt
	 *
	 * @return String node Name
	 */
	public String getNodeNameFromEntityValue() {
		// Throws ClassCastException if the entity is not a TreeNode, and NullPointerException if
		// it is null.
		return ((TreeNode)getEntity()).dbNodeName;
	}

}

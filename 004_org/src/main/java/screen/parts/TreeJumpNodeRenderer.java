/*
 * List cell renderer for TreeJumpNode entries that disables and greys out entries the iterator
 * given through setTreeIterator does not allow as a direct jump. It also drops any selection that
 * lands on such an entry.
 */
package screen.parts;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import testtree.TreeJumpNode;
import testtree.TreeListIterator;

public class TreeJumpNodeRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object>
{
	public TreeJumpNodeRenderer()
	{
		super();
		// The renderer is made opaque so that its background is painted.
		this.setOpaque(true);
	}

	/**
	 * This field stays null until setTreeIterator is called, and it is passed as is to each node's
	 * check.
	 */
	private TreeListIterator treeIterator;

	public void setTreeIterator(TreeListIterator treeIterator)
	{
		this.treeIterator = treeIterator;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Every list value must be a TreeJumpNode, or the cast throws.
		TreeJumpNode node = (TreeJumpNode) value;
		boolean directJumpAllowed = node.isDirectJumpAllowed(treeIterator);
		
		// Selection and focus are passed on only for allowed entries, so disallowed ones never
		// render highlighted.
		Component comp = super.getListCellRendererComponent(list, value, index, 
				isSelected && directJumpAllowed, cellHasFocus && directJumpAllowed);
		comp.setEnabled(directJumpAllowed);
		if (!directJumpAllowed)
		{
			comp.setForeground(Color.LIGHT_GRAY);
			if (isSelected)
			{
				// Clearing the selection during painting stops a disallowed entry from remaining
				// chosen.
				list.clearSelection();
			}
		}
		return comp;
	}
}

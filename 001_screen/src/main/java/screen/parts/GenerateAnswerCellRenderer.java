/*
 * Draws the generator's answers and items the same way, whether they sit in a tree or in a combo
 * box list. Both entry points pass the shown object to decorate, which sets the text and, for the
 * three known entity types, an icon.
 */
package screen.parts;

import entity.AnswerScalePoint;
import entity.Item;
import entity.TreeNode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import screen.icons.IconFactory;

import util.SwingUtil;

/**
 * Renders the answers, items and sub-trees of the generator panels, in their trees as well as in
 * their lists: an answer as "value: name (text)", an item or sub-tree with the icon of the node
 * it will become.
 */
public class GenerateAnswerCellRenderer extends DefaultTreeCellRenderer implements ListCellRenderer {

	/**
	 * This object is itself the tree component, so lists get a separate renderer that keeps their
	 * own selection colours.
	 */
	private final DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Sets the selection colours and the default node icon first; decorate then overrides the
		// text and the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Tree cells hold their entity as the user object of the node.
		Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		decorate(this, userObject);
		return this;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		JLabel l = (JLabel) listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		decorate(l, value);
		return l;
	}

	private void decorate(JLabel l, Object userObject) {
		Icon icon = null;
		String text = userObject == null ? "" : userObject.toString();
		if (userObject instanceof AnswerScalePoint) {
			AnswerScalePoint asp = (AnswerScalePoint) userObject;
			String answerText = SwingUtil.getRawText(asp.dbAnswerText);
			// The answer text is appended in brackets only when it is not blank after trimming.
			if (answerText != null && answerText.trim().length() > 0) {
				text += " (" + answerText.trim() + ")";
			}
			icon = IconFactory.getIcon("SimpleDecisionNode");
		} else if (userObject instanceof Item) {
			icon = IconFactory.getIcon("QuestionNode");
		} else if (userObject instanceof TreeNode) {
			icon = IconFactory.getIcon("ReferenceNode");
		}
		l.setText(text);
		// Other values keep the icon that the base renderer set.
		if (icon != null) {
			l.setIcon(icon);
		}
	}
}

/*
 * Builds Swing menus from answer scale points. Each scale point's dbFolder is a path of submenu
 * names separated by "~". insertIntoMenuStructure walks or creates those submenus under a
 * JPopupMenu, JMenu or List, then adds the item at the end of the path. Leaf items for single
 * answers share one cached CascadedSingleAnswerAction and are told apart by their action command.
 * Items built by insertMenuItemAndSubmenus become a submenu when they have child items and
 * otherwise get their own CascadedAnswerAction. Texts longer than 35 characters are wrapped, and
 * icons are added on request.
 */
package testtree;

import entity.AnswerScalePoint;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import screen.icons.IconFactory;

import testtree.answerfassades.CascadedAnswersFassade;

import util.SwingUtil;

public class MenuHelper {
	
	/**
	 * Static cache shared by all callers; the action is rebuilt only when the facade or leaf node
	 * instance differs from the last call.
	 */
	private static CascadedSingleAnswerAction menuAction;
	private static CascadedAnswersFassade menuActionAnswerFassade;
	private static QuestionNode menuActionLeafNode;
	
	public static void insertIntoPopup(MenuElement pm, AnswerScalePoint sp, CascadedAnswersFassade caf, QuestionNode leafNode, boolean showScalePointImages) {
		JMenuItem leafMenuItem = newLeafMenuItem(sp, caf, leafNode, showScalePointImages);
		insertIntoMenuStructure(pm, sp.dbFolder, leafMenuItem);
	}
	
	
	/**
	 * Looks among the parent's entries for a JMenu whose component name equals menuName; the name
	 * holds the unwrapped path part, because the visible text may be wrapped. When nothing
	 * matches, a new submenu is created and appended to the parent, so a repeated path part always
	 * lands in the same submenu. A parent of any other type yields no entries and then fails in
	 * addChildMenu.
	 */
	private static JMenu getMenuFolder(Object parent, String menuName) {
		Object[] me;
		
		if (parent instanceof JMenu) {
			me = ((JMenu)parent).getMenuComponents();
		} else if (parent instanceof JPopupMenu) {
			me = ((MenuElement)parent).getSubElements();
		} else if (parent instanceof List) {
			me = ((List)parent).toArray();
		}	else {
			me = new Object[0];
		}
		
		for (int i = 0; i < me.length; i++) {
			Object anElement = me[i];
			if (anElement instanceof JMenu) {
				if (menuName.equals(((JMenu)anElement).getName())) {
					return (JMenu) anElement;
				}
			}
		}
		JMenu newMenu = new JMenu();
		
		SwingUtil.setText(newMenu, SwingUtil.wordWrap(menuName, 35, "\n"));
		newMenu.setName(menuName);
		addChildMenu(parent, newMenu);
		return newMenu;
		
	} 
	
	
	/**
	 * Accepts only a JPopupMenu, JMenu or List parent; any other parent, including null, throws
	 * ClassCastException.
	 */
	private static void addChildMenu(Object parentMenu, JMenuItem childMenuElement) {
		if (parentMenu instanceof JPopupMenu)
			((JPopupMenu)parentMenu).add(childMenuElement);
		else if (parentMenu instanceof JMenu)
			((JMenu)parentMenu).add(childMenuElement);
		else if (parentMenu instanceof List)
			((List)parentMenu).add(childMenuElement);
		else throw new ClassCastException("MenuHelper.addChildMenu(): Neither JPopupMenu nor JMenu nor List");
	}
	
	private static JMenuItem newLeafMenuItem(AnswerScalePoint sp, CascadedAnswersFassade caf, QuestionNode leafNode, boolean showScalePointImages) {
		JMenuItem leafMenuItem = new JMenuItem();
		CascadedSingleAnswerAction menuAction = getMenuAction(caf, leafNode);
		leafMenuItem.setAction(menuAction);	

		// setAction copies the action's properties, including its action command, so the scale
		// value is set afterwards to tell apart items that share one action; for a double value of
		// 2 the command is "2.0".
		leafMenuItem.setActionCommand("" + sp.dbScaleValue);
		
		// Text is set after setAction, which would otherwise replace it with the action's name.
		setMenuPropertiesFromScalePoint(leafMenuItem, leafNode, sp, showScalePointImages);
		return leafMenuItem;
	}
	
	
	private static String getMenuDisplayWrapped(AnswerScalePoint scale, QuestionNode node) {
		String menuDisplay = node.getScalePointDisplay(scale);
		
		// Text of more than 35 characters is wrapped unless it already contains a line break, in
		// which case its own breaks are kept.
		if (menuDisplay.length() > 35 && !(menuDisplay.contains("\n")))
			menuDisplay = SwingUtil.wordWrap(menuDisplay, 35, "\n");
		return menuDisplay;
	}

	
	/** Bei der gleichen Instanz der Answerfassade und der gleichen Instanz des Leafnodes behalte den ActionListener wg. listener */
	private static CascadedSingleAnswerAction getMenuAction(CascadedAnswersFassade caf, QuestionNode leafNode) {
		// The comparison is by identity, so a facade or node that is equal but a different
		// instance creates a new action.
		if ((menuAction == null) 
				||(menuActionAnswerFassade != caf) || (menuActionLeafNode != leafNode)) {
			menuAction = new CascadedSingleAnswerAction(caf, leafNode);
			menuActionAnswerFassade = caf;
			menuActionLeafNode = leafNode;
		}
		menuAction.setCascadedAnswerFassade(caf);
		menuAction.setLeafNode(leafNode);
		return menuAction;
	}
	
	
	/**
	 * An item with children becomes a submenu that holds them and carries no answer action. An
	 * item without children gets an action bound to the root node, the question and the scale
	 * value. Either kind is filed under the scale point's folder path inside menuItemList.
	 */
	public static void insertMenuItemAndSubmenus(
				CascadedAnswersFassade caf, 
				CascadedSelectionNode rootNode, 
				List menuItemList, 
				QuestionNode qNode,
				AnswerScalePoint anAnswerScalePoint, 
				List childMenuItems, 
				boolean showScalePointImages) {
		JMenuItem newMenuItem;
		if (childMenuItems.size() != 0) {
			newMenuItem = new JMenu();

			setMenuPropertiesFromScalePoint(newMenuItem, qNode, anAnswerScalePoint, showScalePointImages);
			Iterator childIter = childMenuItems.iterator();
			while (childIter.hasNext()) {
				// Each child must be a Component, or the cast throws.
				Component childMenuItem = (Component) childIter.next();
				newMenuItem.add(childMenuItem);
			}
		} else {
			newMenuItem = new JMenuItem();
			
			CascadedAnswerAction menuAction = new CascadedAnswerAction(caf, rootNode, qNode, anAnswerScalePoint.dbScaleValue);
			newMenuItem.setAction(menuAction);
			
			setMenuPropertiesFromScalePoint(newMenuItem, qNode, anAnswerScalePoint, showScalePointImages);
		}
		insertIntoMenuStructure(menuItemList, anAnswerScalePoint.dbFolder, newMenuItem);
	}
	
	

	/**
	 * Text is wrapped by the same 35-character rule as leaf items; an icon is loaded only when
	 * showScalePointImages is set.
	 */
	private static void setMenuPropertiesFromScalePoint(JMenuItem menuItem, QuestionNode qNode,	AnswerScalePoint scalePoint, boolean showScalePointImages) {
		String menuDisplay = getMenuDisplayWrapped(scalePoint, qNode);
		
		SwingUtil.setText(menuItem, menuDisplay);
		
		addAccelerator(menuItem, scalePoint.dbScaleValue);

		if (showScalePointImages) {
			ImageIcon icon = IconFactory.getIconByFileDocumentName(qNode.getPersisterFactory(), 
					qNode.getTest(), 
					scalePoint.dbPointImageFileName);
			menuItem.setIcon(icon);
		}
	}


	private static void addAccelerator(JMenuItem newMenuItem, double scaleValue) {
	}
	
	
	
	/**
	 * The path must be non-null. An empty path adds the item directly to parent, while "A~B"
	 * places it in submenu B inside submenu A and creates either one when it is missing.
	 */
	private static void insertIntoMenuStructure(Object parent, String path, JMenuItem menuItem) {
		String[] pathComponents = new String[0];
		
		if (!"".equals(path))
			pathComponents = path.split("~");
		
		for (int i = 0; i < pathComponents.length; i++) {
			parent = getMenuFolder(parent, pathComponents[i]);
		}
		
		addChildMenu(parent, menuItem);
		
	}

	
	/**
	 * Every child must be a SimpleDecisionNode, or the cast throws. The first decision whose
	 * inclusive range contains i and that has a child gives that child; with ranges 1–3 and 4–5
	 * and i = 4, the second decision's first child is returned. A matching decision with no
	 * children is passed over, and null means no decision matched.
	 */
	public static BaseNode getChildNodeForScalePoint(BaseNode aNode, double i) {
		Enumeration decisionNodes = aNode.children();
		while (decisionNodes.hasMoreElements()) {
			SimpleDecisionNode decisionNode = (SimpleDecisionNode) decisionNodes.nextElement();
			if ((decisionNode.scaleMin <= i) && (i <= decisionNode.scaleMax) && decisionNode.getChildCount() > 0) {
				BaseNode childNode = (BaseNode) decisionNode.getFirstChild();
				return childNode;
			}
		}
		return null;
	}
}

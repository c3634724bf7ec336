package draratec.general;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import draratec.general.renderer.SelectorElementRenderer;

/**
 * This panel displays on the left a TreeView and on the right a ListView. The
 * list view is filtered, according to the clicked item in the tree view.
 */
public class HierarchicalListSelectorPanel<Element> extends
		SelectorPanel<Element>
{

	private JSplitPane jSplitPane = null;

	private ListSelectorPanel<Element> listSelectorPanel = null;

	private TreePanel treePanel = null;

	private JPanel treePanelFrame = null;

	private JLabel treeHeadlineLabel = null;

	private JPanel listPanelFrame = null;

	private JLabel listHeadlineLabel = null;

	/**
	 * This is the default constructor
	 */
	public HierarchicalListSelectorPanel()
	{
		this(null);
	}

	/**
	 * This is the constructor, where you can specify your own
	 * SelectorElementRenderer.
	 * 
	 * @param renderer
	 */

	public HierarchicalListSelectorPanel(
			SelectorElementRenderer<Element> renderer)
	{
		this(renderer, "", "");
	}

	public HierarchicalListSelectorPanel(
			SelectorElementRenderer<Element> renderer, String treeHeadline,
			String listHeadline)
	{
		super(renderer);
		// initialize must run first, because it creates treePanel and the headline labels that the
		// next lines use.
		initialize();

		setTreeHeadline(treeHeadline);
		setListHeadline(listHeadline);

		ActionListener al = new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				filterListAccording2SelectedPath();
			}
		};

		treePanel.setActionListener(al);
	}

	public void setTreeHeadline(String headline)
	{
		treeHeadlineLabel.setText(headline);
	}

	public String getTreeHeadline()
	{
		return treeHeadlineLabel.getText();
	}

	public void setListHeadline(String headline)
	{
		listHeadlineLabel.setText(headline);
	}

	public String getListHeadline()
	{
		return listHeadlineLabel.getText();
	}

	/**
	 * Shows in the list only the elements whose path starts with the path
	 * selected in the tree.
	 */
	protected void filterListAccording2SelectedPath()
	{
		List<Element> source = getList();
		List<Element> dest = new ArrayList<Element>();
		// An empty path matches every element, so with no tree selection the whole list is shown.
		List<String> path = treePanel.getSelectedPath();
		SelectorElementRenderer<Element> renderer = getRenderer();
		int pathLength = path.size();
		for (Element e : source)
		{
			List<String> pathOfElement = renderer.getPath(e);
			// Cuts the element's path to the length of the selected path, so an element matches
			// any ancestor node. For example, with path [A] the element path [A, B] is cut to [A]
			// and matches. A shorter element path is never equal, so it is left out.
			if (pathLength < pathOfElement.size())
			{
				pathOfElement = pathOfElement.subList(0, pathLength);
			}
			if (path.equals(pathOfElement))
			{
				dest.add(e);
			}
		}

		// The renderer also serves as the Comparator, so the filtered list is always sorted.
		Collections.sort(dest, renderer);
		listSelectorPanel.setList(dest);

	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(465, 328));
		this.add(getJSplitPane(), BorderLayout.CENTER);
	}

	@Override
	public List<Element> getSelected()
	{
		return listSelectorPanel.getSelected();
	}

	@Override
	public void setSelected(Collection<Element> c)
	{
		filterListAccording2SelectedPath();
		listSelectorPanel.setSelected(c);
	}

	@Override
	public void setSelected(Element o)
	{
		filterListAccording2SelectedPath();
		listSelectorPanel.setSelected(o);
	}

	@Override
	public void setActionListener(ActionListener a)
	{
		listSelectorPanel.setActionListener(a);
	}

	@Override
	public void removeActionListener()
	{
		listSelectorPanel.removeActionListener();
	}

	/**
	 * This method initializes jSplitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getJSplitPane()
	{
		if (jSplitPane == null)
		{
			jSplitPane = new JSplitPane();
			jSplitPane.setDividerLocation(350);
			jSplitPane.setRightComponent(getListPanelFrame());
			jSplitPane.setLeftComponent(getTreePanelFrame());
		}
		return jSplitPane;
	}

	/**
	 * This method initializes listSelectorPanel
	 * 
	 * @return draratec.general.ListSelectorPanel
	 */
	private ListSelectorPanel<Element> getListSelectorPanel()
	{
		if (listSelectorPanel == null)
		{
			listSelectorPanel = new ListSelectorPanel<Element>(getRenderer());
		}
		return listSelectorPanel;
	}

	@Override
	public void addElement(Element o)
	{
		// The element is added to the full list and its path to the tree, and the visible list is
		// refiltered.
		super.addElement(o);
		List<String> pathOfNewElement = getRenderer().getPath(o);
		treePanel.addPath(pathOfNewElement);
		filterListAccording2SelectedPath();
	}

	/**
	 * shouldSelect is ignored, and each element goes through addElement so its path reaches the
	 * tree.
	 */
	@Override
	public void addManyElements(Collection<Element> c, boolean shouldSelect)
	{
		for (Element element : c)
		{
			addElement(element);
		}
	}

	@Override
	public List<Element> clear()
	{
		treePanel.clear();
		listSelectorPanel.clear();
		return super.clear();
	}

	@Override
	public List<Element> clearCurrentSubselection()
	{
		// Takes out only the entries now visible under the tree selection and removes them from
		// the full set as well.
		List<Element> l = listSelectorPanel.clear();
		removeMany(l);
		return l;
	}

	@Override
	public List<Element> getList()
	{
		return super.getList();
	}

	@Override
	public void removeElement(Element o)
	{
		// Removes from both the full set and the visible list, so the two stay consistent.
		super.removeElement(o);
		listSelectorPanel.removeElement(o);
	}

	@Override
	public void removeMany(Collection<Element> c)
	{
		super.removeMany(c);
		listSelectorPanel.removeMany(c);
	}

	@Override
	public void setList(List<Element> l)
	{
		// Tree nodes are added without events and the structure change is fired once at the end.
		// The tree is cleared first, so paths from an earlier list do not stay in it.
		super.setList(l);
		treePanel.clear();
		for (Element e : l)
		{
			List<String> path = getRenderer().getPath(e);
			treePanel.addPath(path, false, false);
		}
		// Resets the tree selection, so the filter that follows shows every element.
		treePanel.setSelectedPath(null);
		treePanel.fireTreeStructureChanged();
		listSelectorPanel.setList(l);
		filterListAccording2SelectedPath();
	}

	/**
	 * This method initializes treePanel
	 * 
	 * @return draratec.general.TreePanel
	 */
	private TreePanel getTreePanel()
	{
		if (treePanel == null)
		{
			treePanel = new TreePanel();
		}
		return treePanel;
	}

	/**
	 * This method initializes treePanelFrame
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTreePanelFrame()
	{
		if (treePanelFrame == null)
		{
			treeHeadlineLabel = new JLabel();
			treeHeadlineLabel.setText("JLabel");
			treePanelFrame = new JPanel();
			treePanelFrame.setLayout(new BorderLayout());
			treePanelFrame.add(treeHeadlineLabel, BorderLayout.NORTH);
			treePanelFrame.add(getTreePanel(), BorderLayout.CENTER);
		}
		return treePanelFrame;
	}

	/**
	 * This method initializes listPanelFrame
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getListPanelFrame()
	{
		if (listPanelFrame == null)
		{
			listHeadlineLabel = new JLabel();
			listHeadlineLabel.setText("JLabel");
			listPanelFrame = new JPanel();
			listPanelFrame.setLayout(new BorderLayout());
			listPanelFrame.add(listHeadlineLabel, BorderLayout.NORTH);
			listPanelFrame.add(getListSelectorPanel(), BorderLayout.CENTER);
		}
		return listPanelFrame;
	}

}

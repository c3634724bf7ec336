/*
 * Base for selector panels. It holds the elements as an ordered list without duplicates, compared
 * by equals, and the renderer that turns elements into text. Subclasses supply the view, its
 * selection and the action listener. A subclass such as the list panel overrides the change
 * methods, calls these first and then mirrors the change in its own component.
 */
package draratec.general;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import draratec.general.renderer.SelectorElementRenderer;
import draratec.general.renderer.SelectorObjectRenderer;

public abstract class SelectorPanel<Element> extends JPanel {
	private static final long serialVersionUID = 1L;
	@SuppressWarnings("unused")
	private ListCellRenderer lcr;
	private SelectorElementRenderer<Element> renderer = null;
	private List<Element> list = new ArrayList<Element>();	
	public SelectorPanel() {
		this(null);
	}
	public SelectorPanel(SelectorElementRenderer<Element> renderer) {
		// Without a renderer the default SelectorObjectRenderer is used, so getRenderer is
		// non-null unless setRenderer is later given null.
		if (renderer == null)
			renderer = new SelectorObjectRenderer<Element>();
		setRenderer(renderer);
		initialize();
	}

	public void addElement(Element o) {
		if (!list.contains(o))
			list.add(o);		
	}

	public void addManyElements(Collection<Element> c,boolean shouldSelect) {
		// Removes the already held elements from the caller's own collection, so after the call c
		// holds only the elements that were new.
		c.removeAll(list);
		list.addAll(c);
	}
	
	public List<Element> clear() {
		// The old list goes to the caller and a fresh one takes its place, so later changes to
		// this panel do not touch the returned list.
		List<Element> l = list;
		list = new ArrayList<Element>();
		return l;
	}

	public List<Element> clearCurrentSubselection() {
		return clear();
	}
	
	public List<Element> getList() {
		return list;
	}
	public SelectorElementRenderer<Element> getRenderer() {
		return renderer;
	}
	
	public abstract List<Element> getSelected();

	private void initialize() {
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());
		this.setBackground(Color.orange);
	}
	
	public abstract void removeActionListener();
	
	public void removeElement(Element o) {
		list.remove(o);
	}	
	
	public void removeMany(Collection<Element> c) {
		list.removeAll(c);
	}
	public abstract void setActionListener(ActionListener actionListener);
	
	public void setElementRenderer(ListCellRenderer lcr) {
		this.lcr = lcr;
	}
	
	public void setList(List<Element> l) {
		if (l != null) {
			list.clear();
			list.addAll(l);
		} else
			list.clear();
	}
	
	public void setRenderer(SelectorElementRenderer<Element> renderer) {
		this.renderer = renderer;
	}
	
	public abstract void setSelected(Collection<Element> c);
	public abstract void setSelected(Element o);
}

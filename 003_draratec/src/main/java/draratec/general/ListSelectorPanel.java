/*
 * Shows a selector's elements in a scrollable list that allows several separate ranges to be
 * selected. Each add, remove, clear or replace first updates the element list kept by the parent
 * panel and then makes the same change in the list model, so changes must go through these methods
 * for the two to stay in step. Cells show the text produced by the panel's element renderer, and a
 * double-click is passed on as an action event to the one registered listener.
 */
package draratec.general;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import draratec.general.renderer.SelectorElementRenderer;

public class ListSelectorPanel<Element> extends SelectorPanel<Element> {
	private JScrollPane jScrollPane = null;
	private JList elementList = null;
	public ListSelectorPanel() {
		this(null);
	}
	public ListSelectorPanel(SelectorElementRenderer<Element> renderer) {
		super(renderer);
		initialize();
		elementList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The cell shows the renderer's string for the element instead of its toString. The
		// renderer is set by the parent constructor, so it exists before any cell is painted.
		elementList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component c = super.getListCellRendererComponent(list,
						getRenderer().asString((Element) value), index,
						isSelected, cellHasFocus);
				return c;
			}
		});
	}
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(237, 171));
		this.add(getJScrollPane(), BorderLayout.CENTER);
	}
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getElementList());
		}
		return jScrollPane;
	}
	/**
	 * Built on first use. initialize reaches it through getJScrollPane, so elementList is non-null
	 * once the constructor returns, and the other methods use the field directly.
	 */
	private JList getElementList() {
		if (elementList == null) {
			elementList = new JList();
			elementList.setModel(new DefaultListModel());
		}
		return elementList;
	}
	@Override
	public void addElement(Element o) {
		super.addElement(o);
		((DefaultListModel) elementList.getModel()).addElement(o);
	}

	@Override
	public void addManyElements(Collection<Element> c, boolean shouldSelect) {
		// The parent call drops from c every element already held, so the loop adds only new
		// elements. When shouldSelect is true, only those new ones become selected.
		super.addManyElements(c, shouldSelect);
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			Element e = (Element) iterator.next();
			((DefaultListModel) elementList.getModel()).addElement(e);
		}
		if (shouldSelect) {
			setSelected(c);
		}
	}
	@Override
	public void removeElement(Element o) {
		super.removeElement(o);
		((DefaultListModel) elementList.getModel()).removeElement(o);
	}
	@Override
	public void removeMany(Collection<Element> c) {
		super.removeMany(c);
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			Element e = (Element) iterator.next();
			((DefaultListModel) elementList.getModel()).removeElement(e);
		}
	}
	@Override
	public List<Element> clear() {
		List<Element> list = super.clear();
		((DefaultListModel) elementList.getModel()).clear();
		return list;
	}
	private MouseListener ml = null;
	public void setActionListener(final ActionListener actionListener) {
		// Removing the previous adapter first keeps at most one double-click listener on the list.
		removeActionListener();
		ml = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// The event's source is the mouse adapter, not this panel. Its id is 0 and its
					// command is empty.
					ActionEvent ae = new ActionEvent(this, 0, "");
					actionListener.actionPerformed(ae);
				}
			}
			
		};
		elementList.addMouseListener(ml);
	}
	public void removeActionListener() {
		if (ml!=null) {
		    elementList.removeMouseListener(ml);
		    ml=null;
		}
	}
	public List<Element> getSelected() {
		return Arrays.asList((Element[]) elementList.getSelectedValues());
	}
	public void setSelected(Collection<Element> c) {
		int[] selIndices = new int[c.size()];
		int i=0;
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			Element e = (Element) iterator.next();
			selIndices[i] = ((DefaultListModel) elementList.getModel()).indexOf(e);
			i++;
		}
		elementList.setSelectedIndices(selIndices);
	}
	public void setSelected(Element o) {
		// Replaces the selection with this single element, and the true argument scrolls it into
		// view.
		elementList.setSelectedValue(o, true);
	}
	@Override
	public void setList(List<Element> l) {
		super.setList(l);
		DefaultListModel lm=(DefaultListModel) elementList.getModel();
		lm.clear();
		for (Element e : l) {
			lm.addElement(e);
		}
	}
}

package util;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultListModel;

/**
 * A {@link DefaultListModel} with the most important method {@link #toCollection()}, which contracts with the method
 * {@link #setElementsFromCollection(Collection)} a roundtrip between {@link DefaultListModel} and {@link Collection}.<br>
 * <br>
 * Using parameterized types is a hint to call the constructor {@link DSListModel#DSListModel(Collection)} to fill a
 * DSListModel from a collection that is given as a parameter.
 */
public class DSListModel<E> extends DefaultListModel<E> {

	public DSListModel() {
	}

	public DSListModel(Collection<E> collection) {
		// A null collection leaves the model empty.
		this.addCollection2Model(collection);
	}

	public void addCollection2Model(Collection<E> collection) {
		if (collection == null) {
			return;
		}
		for (E element : collection) {
            addElement(element);
		}
	}

	public void setElementsFromCollection(Collection<E> collection) {
		// Replaces all contents; with a null collection the model ends up empty.
		this.clear();
		this.addCollection2Model(collection);
	}

	/**
	 * Returns a new list in model order, so changing it does not affect the model.
	 */
	public Collection<E> toCollection() {
		Object[] a = this.toArray();
		Collection<E> l = new ArrayList<E>();
		for (Object e : a) {
			l.add((E) e);
		}
		return l;
	}

	/**
	 * Swaps the elements at i and j; does nothing if an index is out of range.
	 */
	public void swap(int i, int j) {
		int size = getSize();
		if (i < 0 || j < 0 || i >= size || j >= size) {
			return;
		}
		Object elemI = this.get(i);
		Object elemJ = this.get(j);
		// Each set fires a contents-changed event for its own index.
		this.set(j, (E) elemI);
		this.set(i, (E) elemJ);
	}
}

/*
 * A list model that keeps a separate list of extra values, one per row index, beside its elements.
 * The extra list may be shorter than the model: missing rows read as null, and setting a row past
 * its end first pads the list with nulls. swap moves elements and extra values together, and
 * addAdditionalInformation puts a row's value in front of its display text.
 */
package util;

import java.util.ArrayList;
import java.util.List;

/**
 * Ergänzt {@link DSListModel} mit einem Attribut additionalInformation, das zusätzliche Informationen zu der Liste speichert
 */
public class DSListModel2<E, F> extends DSListModel<E> {

	List<F> additionalInformation = new ArrayList<F>();

	public DSListModel2() {
	}

	public DSListModel2(List<E> collection) {
		this(collection, null);
	}

	public DSListModel2(List<E> collection, List<F> additionalInformation) {
		super(collection);
		if (additionalInformation != null) {
			this.additionalInformation.addAll(additionalInformation);
		}
	}

	public F getAdditionalInformation(int row) {
		if (row >= additionalInformation.size()) {
			return null;
		}
		return additionalInformation.get(row);
	}
	
	public void setAdditionalInformation(int row, F value) {
		// Liste bis einschließlich row mit null auffüllen
		if (row >= additionalInformation.size()) {
			// For example, with size 2 and row 4, nulls are added at 2, 3 and 4, and then row 4 is
			// set.
			for (int r = additionalInformation.size(); r <= row; r++) {
				additionalInformation.add(null);
			}
		}
		additionalInformation.set(row, value);
	}

	@Override
	public void swap(int i, int j) {
		super.swap(i, j);
		F iAdditional = getAdditionalInformation(i);
		F jAdditional = getAdditionalInformation(j);
		setAdditionalInformation(i, jAdditional);
		setAdditionalInformation(j, iAdditional);
	}
	
	public String addAdditionalInformation(int index, String value) {
		F info = getAdditionalInformation(index);
		// A row without extra information returns the value unchanged.
		return ((info == null) ? "" : (info.toString() + " ")) + value;
	}
}

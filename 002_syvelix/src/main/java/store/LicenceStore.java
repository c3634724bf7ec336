package store;

import java.util.Collection;
import java.util.Iterator;

import licence.AbstractLicence;

/**
 * LicenceStore is a container of licences for some one Customer or/and Product.
 * The contents of the store can be retrieved as a Collection.
 */
public interface LicenceStore<T extends AbstractLicence> extends Iterable<T> {
	/**
	 * Gets the licences contained at the store.
	 *
	 *   The method is not restricted to get the licences from in memory store, but the licences could be retrieved from network, file or database.
	 *   The size of the returned collection can be also zero if no licences are found.
	 */

	public Collection<T> getLicences();
	/**
	 * Gets the licences contained at the store - convenience method.
	 */
	public Iterator<T> iterator();
}

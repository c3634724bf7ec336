package store;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import licence.AbstractLicence;
import licence.InvalidLicenceException;
import licence.LicenceSolicitor;

/**
 * A trivial implementation of LicenceStore that stores licences in memory only.
 */
public class SimpleLicenceStore<T extends AbstractLicence> implements GranteeIdentifier, ProductIdentifier , LicenceStore<T> {
	private List<T> licences;
	private String product, grantee;
	private LicenceSolicitor solicitor;

	/**
	 * Constructs the LicenceStore with a reference to the name of a product to which licences this store will receive
	 * and the name of the entity that holding the licences.
	 * @param product The name of the protected product.
	 * @param grantee The name of the entity holding the licences.
	 * @param ls The solicitor which methods are used for converting the stored licences from String representation to Licence objects.
	 */
	public SimpleLicenceStore(String product, String grantee, LicenceSolicitor ls) {
		solicitor = ls;
		// LinkedList keeps licences in the order they were added; duplicates are kept too.
		licences = new LinkedList<T>();
		this.grantee = grantee;
		this.product = product;
	}
	
 	/**
 	* Iterates over the licences held in memory.
 	*/
    public Iterator<T> iterator() {
      return licences.iterator();
    }

	/**
	 * Converts the given String to a licence and adds it to the store.
	 * @throws InvalidLicenceException if the given String is not a valid licence
	 */
	
	public void addLicence(String s) throws InvalidLicenceException {
		// Unchecked cast: the solicitor's result is not checked against T, so a wrong type
		// surfaces only when a licence is used.
		T licence = (T)solicitor.getLicenceFromString(s);
		// Added only after a successful parse, so an invalid string leaves the store unchanged.
		licences.add(licence);
	}

	@Override
	public List<T> getLicences() {
		// Returns the internal list itself, so callers' changes alter the store and bypass parsing
		// in addLicence.
		return licences;
	}

	/**
	 * Get the name of the entity to which the grant was given.
	 * @return The person name. 	  
	 */
	public String getGranteeName() {
		return grantee;
	}

	/**
	 * Get the name of the protected product.
	 * @return The product name. The returned string caracterise to the product for which the licences in this LicenceStore are for.    
	 */
	@Override
	public String getProductName() {
		return product;
	}
	
	
}

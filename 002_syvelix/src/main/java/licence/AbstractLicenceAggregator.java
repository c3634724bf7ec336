package licence;

import java.util.HashSet;
import java.util.Set;

import store.GranteeIdentifier;
import store.LicenceStore;
import store.ProductIdentifier;

/**
 * 
 * AbstractLicenceAggregator provides a framework to model on top of it a class
 * that aggregates licences from a store and check if they are usable.
 * 
 */
public class AbstractLicenceAggregator<T extends AbstractLicence> {
	private GranteeIdentifier identity;
	private LicenceStore<T> licences;
	private ProductIdentifier product;

	/**
	 * @param id
	 *            used to manage access to the policy
	 * @param p
	 *            which product that Policy describes
	 * @param ls
	 *            is the Store containing Licences which are preselected for the
	 *            identity and the product
	 * */
	public AbstractLicenceAggregator(GranteeIdentifier id,
			ProductIdentifier p, LicenceStore<T> ls) {
		identity = id;
		product = p;
		licences = ls;
	}

	/**
	 * @return true, if this Licences name equals the proudct and identity. It
	 *         depends on this implementation if this behavior makes sense to
	 *         use.
	 * */
	protected boolean licenceIsUsable(T l, String product, Set<T> seen) {
		// The grantee must match exactly, case included. A mismatch is logged to stderr.
		if (!l.getGrantee().equals(identity.getGranteeName())) {
			System.err
					.println(new StringBuilder("Licence issued to ")
							.append(l.getGrantee()).append(", not to ")
							.append(identity.getGranteeName())
							.append("product:").append(product).toString());
			return false;
		}
		if(!l.getProduct().equals(product)) return false;
		// A licence equal to one already visited in this pass is rejected, so duplicates in the
		// store count once.
		if(seen.contains(l)) {
			System.err.println("Licence already seen...");
			return false;
		}
		return true;
	}

	/**
	 * @return true, if this Licences grantee equals the identity and the
	 *         licence was not seen before. The product is not checked.
	 * */
	protected boolean licenceIsUsableForSessions(T l, Set<T> seen) {
		if (!l.getGrantee().equals(identity.getGranteeName()))
			return false;
		if(seen.contains(l)) {
			System.err.println("Licence already seen...");
			return false;
		}
		return true;
	}

	
	/**
	 * Only the product is compared. The grantee is ignored.
	 */
	protected boolean exitLizenzWithAnOtherName(T l, String product) {
		if (l.getProduct().equals(product)) {
			return true;
		} 
		return false;
		
	}

	/**
	 * This method filters out valid licences for this instance specified by
	 * identity and product.
	 * 
	 * @see AbstractLicenceAggregator(GranteeIdentifier, ProductIdentifier)
	 * */
	protected Set<T> getValidLicences() {
		return getValidLicences(product.getProductName());
	}
	
	/**
	 * @return true, if the store contains a licence for the given product,
	 *         regardless of grantee.
	 * */
	protected boolean exitLicences(String product){
		Set<T> validated = new HashSet<T>();
		// Returns on the first licence whose product matches. An empty store gives false.
		for (T l : getLicences()) {
			System.out.println(product);
			if (exitLizenzWithAnOtherName(l, product)) {
				return true;
			}
		
		}
		return false;
	}

	/**
	 * @param product
	 *            which product is checking for... This method filters out valid
	 *            licences for the given params and for this instance specified
	 *            by identity and product.
	 * 
	 * @see AbstractLicenceAggregator(GranteeIdentifier, ProductIdentifier)
	 * */
	protected Set<T> getValidLicences(String product) {
		Set<T> validated = new HashSet<T>();
		HashSet<T> seen = new HashSet<T>(); 
		// Every licence goes into seen after its check, usable or not, so only the first of a
		// group of equal licences is ever tested.
		for (T l : getLicences()) {
			if (licenceIsUsable(l, product, seen)) {
				validated.add(l);
			}
			seen.add(l);
		}
		return validated;
	}

	/**
	 * This method filters out valid licences for the identity of this
	 * instance, without regard to the product.
	 * */
	protected Set<T> getValidLicencesForSessions() {
		Set<T> validated = new HashSet<T>();
		HashSet<T> seen = new HashSet<T>(); 
		// Same pass as getValidLicences(String), but without the product check.
		for (T l : getLicences()) {
			if (licenceIsUsableForSessions(l,seen)) {
				validated.add(l);
			}
			seen.add(l);
		}
		return validated;
	}


	protected LicenceStore<T> getLicences() {
		return licences;
	}

	protected ProductIdentifier getProduct() {
		return product;
	}
}

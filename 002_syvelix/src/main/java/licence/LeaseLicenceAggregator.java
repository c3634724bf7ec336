package licence;

import java.util.Calendar;
import java.util.Date;

import permissions.LeasePermission;

import store.GranteeIdentifier;
import store.LicenceStore;
import store.ProductIdentifier;

/**
 * A LeaseLicenceAggregator aggregates all valid {@link LeaseLicence} from a
 * given {@link LicenceStore} with relation to a given {@link GranteeIdentifier}
 * and {@link ProductIdentifier}. It implements {@link LeasePermission} for the
 * maximum of possible, valid licences for the given user name and the given
 * product.
 */
public class LeaseLicenceAggregator extends
		AbstractLicenceAggregator<LeaseLicence> implements LeasePermission {

	
	/**
	 * Set only as a side effect of getGrantedEndOfLease. It stays null until some valid licence
	 * ends after the epoch.
	 */
	private Date issueDate = null;
	
	/**
	 * @param identity
	 *            is used to manage access to the policy
	 * @param product
	 *            which product does this Policy describe
	 * @param ls
	 *            is the store containing usable Licences for this Policy
	 * */
	public LeaseLicenceAggregator(GranteeIdentifier identity,
			ProductIdentifier product, LicenceStore<LeaseLicence> ls) {
		super(identity, product, ls);
	}

	@Override
	public Date getGrantedEndOfLease() {
		return getGrantedEndOfLease(getProduct().getProductName());
	}
	/**
	 * @param product
	 *            which product is checking for... This method filters out valid
	 *            licences for the given params and for this instance specified
	 *            by identity and product. The date is the maximum of possible,
	 *            valid licences for the given user name and the given product.
	 * @return last valid expiry
	 * @see AbstractLicenceAggregator(GranteeIdentifier, ProductIdentifier)
	 * */
	public Date getGrantedEndOfLease(String product) {
		// Starts at the epoch. With no valid licence for the product, the epoch itself is
		// returned.
		Date max = new Date(0);
		for (LeaseLicence l : getValidLicences(product)) {
			// Only a strictly later end replaces max, so on ties the first licence in HashSet
			// iteration order keeps its issue date.
			if (l.getGrantedEndOfLease().compareTo(max) == 1) {
				max = l.getGrantedEndOfLease();
				issueDate  = l.getIssueDate();
			}
		}
		return max;
	}
	
	/**
	 * @return the issue date of the licence with the latest end of lease found
	 *         by the last call of getGrantedEndOfLease, or null.
	 * */
	public Date getLizenzIssueDateAktuellenLienz(String product){
		return issueDate;
	}

	
	public Date getIssueDateErstenLizenz(String product){
		// Starts at the current time. With no valid licence, or only ones issued in the future,
		// the result is now.
		Date max = new Date(); // now.
		for(LeaseLicence l : getValidLicences(product)){
			if(l.getIssueDate().before(max))
				max = l.getIssueDate();
		}
		return max;
	}

	public boolean existGrantedLease(String product) {

		// This checks the product only, with no grantee or duplicate check.
		return exitLicences(product);
	}
	
	
	
	/**
	 * @param product
	 *            which product is checking for...the enddate
	 * @return the remaining days until the end of lease.
	 *   The date is the maximum of possible,
	 *            valid licences for the given user name and the given product.
	 *   the returned value can be negative, so right use.
	 *   Maybe wrong number, if you not check existence the lizenz
	 * */
	public int getRemainingDays(String product){
		Date now = new Date();
		Date eol = getGrantedEndOfLease(product);
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		long nowMillis = cal.getTimeInMillis();
		cal.setTime(eol);
		long eolMillis = cal.getTimeInMillis();
		// Rounds up to whole days. 36 hours left gives ceil(1.5) = 2. Twelve hours past the end
		// gives ceil(-0.5) = 0, so a lease ending under a day ago still reads 0. With no licence,
		// eol is the epoch and the result is a large negative number.
		return (int)Math.ceil((eolMillis - nowMillis)/(86400000.0));
	}
	
	/**
	 * @return the remaining days until the end of lease of this instance's product.
	 *   The date is the maximum of possible,
	 *            valid licences for the given user name and the given product.
	 *   the returned value can be negative, so right use.
	 *   Maybe wrong number, if you not check existence the lizenz
	 * */
	public int getRemainingDays(){
		return getRemainingDays(getProduct().getProductName());
	}
	/**
	 * @param produktName
	 *            which product is checking for...
	 * @return verbleibende Leasetage des ausgewaehlten Produkts
	 *            Can be negative, so right use.
	 */
	public int getRemainingDaysOfProdukt(String produktName){
		return getRemainingDays(produktName);
	}
	
	
}

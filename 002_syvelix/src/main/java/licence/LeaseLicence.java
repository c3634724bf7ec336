package licence;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import permissions.LeasePermission;

/**
 * A licence that allows a "leasePermission" to be enforced.
 */
public class LeaseLicence extends AbstractLicence implements LeasePermission {
	public static final String TYPE = "LL";
	private Date endOfLease;

	public LeaseLicence(String product, String grantee, Date issueDate,
			UUID uniqueId, Date endOfLease) {
		super(TYPE, product, grantee, issueDate, uniqueId);
		this.endOfLease = endOfLease;
	}

	/**
	 * @param data
	 *            is an Iterator over fields for this licence.
	 * 
	 * */
	protected LeaseLicence(Iterator<String> data)
			throws InvalidLicenceException {
		super(TYPE, data);
		try {
			// The end of lease is the sixth field. It is read in the same yyyy-MM-dd format as the
			// issue date.
			endOfLease = DATE_FORMAT.parse(data.next());
		} catch (ParseException e) {
			throw new InvalidLicenceException();
		}
	}

	/**
	 * Appends the end of lease to the fields of the base licence.
	 * 
	 * @return the serialized fields.
	 */
	@Override
	protected List<String> serialize() {
		List<String> l = super.serialize();
		l.add(DATE_FORMAT.format(endOfLease));
		return l;
	}

	@Override
	public Date getGrantedEndOfLease() {
		return endOfLease;
	}

	@Override
	public boolean equals(Object o) {
		if (super.equals(o)) {
			// The cast holds because super.equals already required o to have this exact class.
			LeaseLicence l = (LeaseLicence) o;
			return (l.endOfLease.equals(endOfLease));
		}
		return false;
	}
}

package licence;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import permissions.SessionPermission;

/**
 * A SessionLicence allows so many sessions as specified in the licence file.
 * Sessions are not specific, that means you can just reuse sessions after the
 * application has been closed and restarted. More specific session handling
 * needs another implementation of SessionPermission.
 * */
public class SessionLicence extends AbstractLicence implements SessionPermission {
	public static final String TYPE = "SL";
	private long quantity;

	/**
	 * @param product
	 * @param grantee
	 * @param issueDate
	 * @param uniqueId
	 * @param quantity
	 *            specifies how many sessions this licence allows
	 */
	public SessionLicence(String product, String grantee, Date issueDate,
			UUID uniqueId, long quantity) {
		super(TYPE, product, grantee, issueDate, uniqueId);
		this.quantity = quantity;
	}

	protected SessionLicence(Iterator<String> data)
			throws InvalidLicenceException {
		super(TYPE, data);
		String token = data.next();
		// The quantity is the sixth field. A non-numeric token throws NumberFormatException rather
		// than InvalidLicenceException.
		quantity = Long.parseLong(token);
	}

	@Override
	public long getGrantedSessionQuantity() {
		return quantity;
	}

	@Override
	protected List<String> serialize() {
		List<String> l = super.serialize();
		// Written as a decimal string, matching Long.parseLong in the parsing constructor.
		l.add(new Long(quantity).toString());
		return l;
	}
}

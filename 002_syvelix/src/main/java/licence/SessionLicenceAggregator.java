package licence;

import permissions.SessionPermission;

import store.GranteeIdentifier;
import store.LicenceStore;
import store.SessionCounter;

/**
 * A SessionLicenceAggregator aggregates all valid {@link SessionLicence} from a
 * given {@link LicenceStore} with relation to a given {@link GranteeIdentifier}.
 * It implements {@link SessionPermission} for the sum of possible, valid
 * licences for the given user name.
 * 
 */
public class SessionLicenceAggregator extends
		AbstractLicenceAggregator<SessionLicence> implements SessionPermission {

	private SessionCounter sessions;

	/**
	 * @param identity
	 *            is used to manage access to the policy
	 * @param ls
	 *            is the store containing usable Licences for this Policy
	 * @param sc
	 *            specifies how the sessions are counted and which product is
	 *            used
	 * */
	public SessionLicenceAggregator(GranteeIdentifier identity,
			LicenceStore<SessionLicence> ls, SessionCounter sc) {
		// The counter's session type serves as the product, yet the session sum below never
		// filters by product.
		super(identity, sc.getSessionType(), ls);
		sessions = sc;
	}

	@Override
	public long getGrantedSessionQuantity() {
		return getGrantedSessionQuantity(sessions);
	}

	/**
	 * @param sc
	 *            is not used
	 * @return the sum of possible, valid licences for the given user name.
	 * */
	public long getGrantedSessionQuantity(SessionCounter sc) {
		// Adds the quantities of every licence for this grantee, any product. Equal licences count
		// once. A sum beyond Long.MAX_VALUE wraps.
		long sum = 0;
		for (SessionLicence l : getValidLicencesForSessions()) {
			sum += l.getGrantedSessionQuantity();
		}
		return sum;
	}

	public long getNumberOfConductedSessions() {
		return getNumberOfConductedSessions(sessions);
	}

	/**
	 * @param sc
	 *            specifies which session counter is used
	 * @return value of &lt;sessionCounter&gt;.
	 *         {@link SessionCounter.getNumberOfConductedSessions()}
	 * */
	public long getNumberOfConductedSessions(SessionCounter sc) {
		return sc.getNumberOfConductedSessions();
	}

	public long getRemainingSessions() {
		// Negative when more sessions were conducted than granted.
		return getGrantedSessionQuantity() - getNumberOfConductedSessions();
	}

	public long getTotalSessions() {
		return getGrantedSessionQuantity();
	}

	/**
	 * @param sc
	 *            specifies which session counter is used
	 * @return Sum of valid licences for the current user name subtracted by
	 *         the number of conducted sessions of sc.
	 * */
	public long getRemainingSessions(SessionCounter sc) {
		// sc affects only the conducted count. The granted sum ignores it.
		return getGrantedSessionQuantity(sc) - getNumberOfConductedSessions(sc);
	}
}

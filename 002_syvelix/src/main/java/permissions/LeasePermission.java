package permissions;

import java.util.Date;

/**
 * Marks a Store that contains licences that grant some lease expiration date.
 * Such licences may restrict access to some product version until date of End of Lease (EOL) 
 */
public interface LeasePermission {
	/** 
	 * The product that has been granted under the lease licence expires after the returned date.
	 * If there has been several lease licences, the longest is near date is returned.
	 * Returns null if no valid lease licences exist at the Store
	 */
	public Date getGrantedEndOfLease();
}

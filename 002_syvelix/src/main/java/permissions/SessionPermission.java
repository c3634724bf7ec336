package permissions;

/**
 * Marks a Store that contains licences that grant minimum number of program runs. 
 * Such licences restrict the total number of times the product for which the licence has been granted.
 */
public interface SessionPermission {
	/** 
	 * The maximum number of times some product can be used.
	 * If there has been several licences, the sum of the licences is returned.
	 * Returns zero if no valid licences exist at the Store.
	 */	
	public long getGrantedSessionQuantity();
}

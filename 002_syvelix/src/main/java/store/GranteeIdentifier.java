package store;

/**
 * Marks a Store that holds the name of the licence holder.
 */
public interface GranteeIdentifier {
	/**
	 * Get the name of the entity to which the grant was given.
	 * @return The person name. 	  
	 */
	public String getGranteeName();
}

package store;

/** 
 * Marks a Store that contains statistics of past sessions  
 */
public interface SessionCounter {
	/**
	 * Returns the information which product is measured  
	 * @return The name of the product which session number statistics this instance do hold to.    
	 */
	public ProductIdentifier getSessionType();
	/**
	 * Returns the number of sessions conducted for the product  
	 * @return The number of previous sessions.
	 */
	public long getNumberOfConductedSessions();
}

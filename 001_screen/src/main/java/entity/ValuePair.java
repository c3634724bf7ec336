/*
 * Pairs a stored string, which the constructor takes first, with its display text; toString
 * returns the display text and getStoreString returns the stored one.
 */
package entity;

public class ValuePair {

	private String displayString;
	private String storeString;
	
	public ValuePair(String storeString, String displayString) {
		this.displayString = displayString;
		this.storeString = storeString;
	}

	@Override
	public String toString() {
		return displayString;
	}
	
	public String getStoreString() {
		return storeString;
	}

}

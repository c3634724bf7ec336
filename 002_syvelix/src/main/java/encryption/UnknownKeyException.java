/*
 * Checked exception carrying the key id that a lookup could not find.
 */
package encryption;

public class UnknownKeyException extends Exception {
	private static final long serialVersionUID = 1L;
	private String keyId;
	
	public String getKeyId() {
		return keyId;
	}
	
	UnknownKeyException(String keyId)
	{
		this.keyId = keyId;
	}
	
}

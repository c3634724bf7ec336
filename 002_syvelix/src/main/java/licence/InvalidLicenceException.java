/*
 * Checked exception without a message, raised when licence fields fail the type, date or signature
 * checks.
 */
package licence;

public class InvalidLicenceException extends Exception {
	private static final long serialVersionUID = 1L;
}

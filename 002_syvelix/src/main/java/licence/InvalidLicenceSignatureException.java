/*
 * Raised when signature verification itself throws; handlers for InvalidLicenceException also
 * catch it.
 */
package licence;

public class InvalidLicenceSignatureException extends InvalidLicenceException{
	private static final long serialVersionUID = 1L;
}

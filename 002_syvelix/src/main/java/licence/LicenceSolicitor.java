package licence;

import encryption.ASCIIEncoder;
import encryption.HexArmor;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Iterator;

/**
 * LicenceSolicitor parses licence strings, verifies their signatures and signs
 * licences.
 */
public class LicenceSolicitor {

	/**
	 * @param pub
	 *            is the key against which licence signatures are validated
	 * */
	public LicenceSolicitor(PublicKey pub) {
		this.pub = pub;
	}

	/**
	 * @param licenceString
	 *            is a line, the string contained in it gets parsed and the data
	 *            is saved, validated and so on.
	 * @return the parsed licence
	 * @throws InvalidLicenceException
	 *             if anything goes wrong
	 */
	public AbstractLicence getLicenceFromString(String licenceString)
			throws InvalidLicenceException {
		// String.split drops trailing empty strings. The last remaining field is taken as the
		// signature.
		String[] fields = licenceString.split(String.valueOf(FIELD_SEPARATOR));
		String type = fields[0];
		String signature = fields[fields.length - 1];
		try {
			// The signed text is every field but the signature, each followed by ':'. This is the
			// exact byte layout signLicence produces, e.g. "type:product:grantee:date:id:extra:".
			if (!verifySignature(
					join(fields, FIELD_SEPARATOR, fields.length - 1)
							+ FIELD_SEPARATOR, signature))
				throw new InvalidLicenceException();
		} catch (InvalidKeyException e) {
			throw new InvalidLicenceSignatureException();
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidLicenceSignatureException();
		} catch (SignatureException e) {
			throw new InvalidLicenceSignatureException();
		}
		// The iterator starts at the type field, which the constructors check against their own
		// TYPE. The signature field is left unread.
		Iterator<String> data = Arrays.asList(fields).iterator();
		if (type.equals(LeaseLicence.TYPE))
			return new LeaseLicence(data);
		else if (type.equals(SessionLicence.TYPE))
			return new SessionLicence(data);
		// An unknown type yields null, even though its signature has already been verified.
		return null;
	}
	/**
	 * This will compute a String joined by a specified separator. The first
	 * parameter is the data to join together, the second is the separator and
	 * third is how many fields it contains of the first.
	 * 
	 * @return the joined fields
	 */
	private static String join(String[] data, char fieldSeparator, int n) {
		// n is capped at the array length. Separators go only between fields, never after the last
		// one.
		n = Math.min(data.length, n);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length && i < n; i++) {
			sb.append(data[i]);
			if(i + 1 < n) sb.append(fieldSeparator);
		}
		return sb.toString();
	}
	/**
	 * Method verifies signature of given data with the public key of this
	 * instance
	 * 
	 * @param data
	 *            data, which will be verified
	 * @param signature
	 *            signature
	 * @return true, if the signature is valid
	 */
	private boolean verifySignature(String data, String signature)
			throws NoSuchAlgorithmException, InvalidKeyException,
			SignatureException {
		Signature sig = Signature.getInstance(signatureMethod);
		sig.initVerify(pub);
		// getBytes uses the platform default charset, so signer and verifier must share it for
		// non-ASCII field values.
		sig.update(data.getBytes());
		return sig.verify(LicenceSolicitor.ae.decode(signature));
	}

	/**
	 * Sign the licence with the given private key
	 * 
	 * @param l
	 *            is the licence to sign
	 * @param key
	 *            is the private PrivateKey with which the signature is made
	 */
	public static String signLicence(AbstractLicence l, PrivateKey key)
			throws NoSuchAlgorithmException, InvalidKeyException,
			SignatureException, InvalidGranteeNameException, InvalidProductNameException {
		/**
		 * no : in name
		 */
		StringBuffer sb = new StringBuffer();
		for(String t : l.serialize()) {
			// A ':' inside any field, not only the grantee, would shift fields when the string is
			// split. It is rejected with InvalidGranteeNameException whichever field holds it.
			if(t.contains(":")) throw new InvalidGranteeNameException();
			sb.append(t);
			sb.append(':');
		}
		Signature sig = Signature.getInstance(signatureMethod);
		sig.initSign(key);
		sig.update(sb.toString().getBytes());
		// The encoded signature is appended with no separator after it, so it becomes the last
		// field on split.
		String signatureString = ae.encode(sig.sign());
		sb.append(signatureString);
		return sb.toString();
	}


	/**
	 * Separator between the fields of a licence string
	 * */
	public static final char FIELD_SEPARATOR = ':';

	/**
	 * DSA signing must match the DSA key factories below.
	 */
	private static final String signatureMethod = "SHA1withDSA";
	private static final ASCIIEncoder ae = new HexArmor();

	/**
	 * thrown when the grantee name is nonsupported in some way
	 * */
	public static final class InvalidGranteeNameException extends Exception {
	}

	/**
	 * thrown when the product name is nonsupported in some way
	 * */
	public static final class InvalidProductNameException extends Exception {
	}

	private PublicKey pub;

	public static PublicKey createPublicKeyFromString(String keyData)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		KeyFactory kf = KeyFactory.getInstance("DSA");
		// The key text is decoded by ae into X.509-encoded bytes.
		X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(ae
				.decode(keyData));

		PublicKey pub = kf.generatePublic(pubKeySpec);
	
		return pub;

	}

	public static PrivateKey createPrivateKeyFromString(String keyData)
		throws NoSuchAlgorithmException, InvalidKeySpecException {
		KeyFactory kf = KeyFactory.getInstance("DSA");
		// The key text is decoded by ae into PKCS#8-encoded bytes.
		PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(ae
				.decode(keyData));
		PrivateKey priv = kf.generatePrivate(privKeySpec);
		return priv;
		
	}

}

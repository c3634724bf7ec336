/*
 * Pairs a JCE key with a short id, taken as the last 8 hex characters of its SHA-256 fingerprint,
 * so messages can name the key that encrypted them. Keys come from generateKey, or from fromString
 * reading the 'ALGORITHM:hex' text that export writes. getCrypter wraps the key in a
 * SymmetricCrypter.
 */
package encryption;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class wraps the JCE SecretKey, and provides some extra convenience
 * features.
 * 
 */
public class CipherKey
{
	private static final String HASH_ALGORITHM = "SHA-256";
	private static final String DEFAULT_ALGORITHM = "AES";
	private static final int DEFAULT_KEYLENGTH = 128;
	private static final int KEY_ID_LENGTH = 8;

	/**
	 * The first constructor call creates this one MessageDigest, and every instance then shares it
	 * for fingerprints.
	 */
	private static MessageDigest md;

	private final Key key;
	private final String keyId;

	CipherKey(Key key) throws NoSuchAlgorithmException
	{
		if (md == null) md = MessageDigest.getInstance(HASH_ALGORITHM);
		this.key = key;
		String fp = getFingerprint();
		// The fingerprint is the hex SHA-256 of the encoded key, and its last KEY_ID_LENGTH
		// characters form the id.
		keyId = fp.substring(fp.length() - KEY_ID_LENGTH);

	}

	public static CipherKey fromString(String keyString) throws NoSuchAlgorithmException
		{
			// Expects the algorithm name before the first ':' and the hex key after it. A string
			// with no ':' makes comp[1] throw ArrayIndexOutOfBoundsException.
			String[] comp = keyString.split(":");
			byte[] key = HexArmor.hexToByteArray(comp[1]);
			SecretKeySpec sks = new SecretKeySpec(key, comp[0]);

			return new CipherKey(sks);
		}

	public String getFingerprint()
	{
		return HexArmor.asHex(md.digest(key.getEncoded()));
	}

	public String getKeyId()
	{
		return keyId;
	}

	public Key getKey()
	{
		return key;
	}

	public String export()
	{
		return key.getAlgorithm() + ":" + HexArmor.asHex(key.getEncoded());
	}

	public static CipherKey generateKey(String algorithm, int length) throws NoSuchAlgorithmException
		{
			KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
			kgen.init(length);
			return new CipherKey(kgen.generateKey());
		}

	public static CipherKey generateKey() throws NoSuchAlgorithmException
		{
			// Defaults to a 128-bit AES key.
			return generateKey(DEFAULT_ALGORITHM, DEFAULT_KEYLENGTH);
		}

	public AbstractCrypter getCrypter() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
		{
			return new SymmetricCrypter(this);
		}

}

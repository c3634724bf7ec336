/*
 * Provides the raw byte cipher under AbstractCrypter's salted string scheme, using one JCE Cipher
 * built from the key's algorithm name alone. As a result, the provider's default mode and padding
 * apply. Salting is turned on at construction, and each call re-initializes the shared cipher
 * before doFinal.
 */
package encryption;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SymmetricCrypter extends AbstractCrypter
{
	
	private CipherKey key;
	private Cipher cipher;
	
	public SymmetricCrypter(CipherKey key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
	{
		this.key = key;
		cipher = Cipher.getInstance(key.getKey().getAlgorithm());
        // Initializing here makes an unusable key fail with InvalidKeyException at construction
        // rather than on first use.
        cipher.init(Cipher.WRAP_MODE, this.key.getKey());
        setSalted(true);
	}
	
	
	protected String getKeyId()
	{
		return key.getKeyId();
	}
	
	private byte [] crypt(int mode, byte [] input) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException
	{
        // Re-initialized on every call because the one cipher serves both directions.
        cipher.init(mode, key.getKey());
        return cipher.doFinal(input);
	}
	
	protected byte [] decrypt(byte [] input) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException
	{
		return crypt(Cipher.DECRYPT_MODE, input);
	}

	protected byte [] encrypt(byte [] input) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException
	{
		return crypt(Cipher.ENCRYPT_MODE, input);
	}

}

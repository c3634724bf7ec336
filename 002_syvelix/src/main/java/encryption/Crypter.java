/*
 * Defines string-to-string encryption and decryption. UnknownKeyException lets implementations
 * that pick a key by id report an id they do not hold.
 */
package encryption;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public interface Crypter 
{
	public String encrypt(String input) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, UnknownKeyException;
	public String decrypt(String input) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnknownKeyException;
}

/*
 * Holds keys by key id, each with a ready crypter. It encrypts with one primary key and decrypts
 * with whichever key a message names. encrypt writes 'keyId:ciphertext', and decrypt splits on ':'
 * to find the crypter. Keys arrive through addKey, directly or from CipherKey export lines read
 * from a file or string. The first key added becomes primary until setPrimaryKey changes it.
 */
package encryption;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class KeyMaster implements Crypter
{
	/**
	 * addKey fills keys and crypters together, so an id is in both maps or in neither.
	 */
	private HashMap<String, CipherKey> keys;
	private HashMap<String, AbstractCrypter> crypters = new HashMap<String, AbstractCrypter>();
	private String primaryKeyId;
	public static final char FIELD_SEPARATOR = ':';
	/**
	 * Created lazily on the first getSingletonInstance call; instances made with new are separate
	 * from it.
	 */
	private static KeyMaster instance;

	public KeyMaster()
	{
		keys = new HashMap<String, CipherKey>();
	}
	
	public static KeyMaster getSingletonInstance()
	{
		if (instance == null)
		{
			instance = new KeyMaster();
		}
		return instance;
	}

	/**
	 * A key whose id is already held is ignored, so the first key with that id is kept and reading
	 * the same file twice adds nothing.
	 */
	public void addKey(CipherKey k) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
		{
			String id = k.getKeyId();
			if (crypters.containsKey(id)) return;
			keys.put(id, k);
			crypters.put(id, k.getCrypter());
			if (primaryKeyId == null)
			{
				primaryKeyId = id;
			}
		}

	public void setPrimaryKey(String keyId) throws UnknownKeyException
	{
		if (crypters.containsKey(keyId))
		{
			primaryKeyId = keyId;
		}
		else
		{
			throw new UnknownKeyException(keyId);
		}
	}

	public AbstractCrypter getCrypter(String keyId) throws UnknownKeyException
	{
		AbstractCrypter c = crypters.get(keyId);
		if (c == null)
		{
			throw new UnknownKeyException(keyId);
		}
		return c;
	}

	/**
	 * With no key added, primaryKeyId is null, HashMap.get returns null, and this throws
	 * UnknownKeyException with a null id.
	 */
	public AbstractCrypter getCrypter() throws UnknownKeyException
	{
		return getCrypter(primaryKeyId);
	}

	public boolean hasKey(String keyId)
	{
		return (crypters.containsKey(keyId));
	}

	public HashMap getHashMap()
	{
		return (HashMap) keys;
	}

	public String decrypt(String input) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnknownKeyException
		{
			// The first field picks the key and the last field is the ciphertext, so
			// 'abcd1234:0f3a' decrypts '0f3a' with key abcd1234. An input with no ':' uses the
			// whole string for both.
			String[] data = input.split(Character.toString(FIELD_SEPARATOR));
			return getCrypter(data[0]).decrypt(data[data.length - 1]);
		}

	public String encrypt(String input) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnknownKeyException
		{
			AbstractCrypter c = getCrypter(primaryKeyId);
			StringBuffer sb = new StringBuffer();
			sb.append(c.getKeyId());
			sb.append(FIELD_SEPARATOR);
			sb.append(c.encrypt(input));
			return sb.toString();
		}
	
	/**
	 * Writes one exported key per line, in HashMap iteration order and in the format
	 * readKeysFromFile parses.
	 */
	public void saveToFile(String filename) throws IOException
	{
		FileWriter fw = new FileWriter(filename);
		for (CipherKey k : keys.values())
		{
			fw.write(k.export() + "\n");
		}
		fw.close();
	}
	
	/**
	 * Reads all the keys from a file.
	 */
	public void readKeysFromFile(String filename) throws IOException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException
	{
		FileReader fr = new FileReader(filename);
		BufferedReader br = new BufferedReader(fr);
		String line;
		// Every line, blank ones included, goes to CipherKey.fromString.
		while ((line = br.readLine()) != null) 
		{
			CipherKey k = CipherKey.fromString(line);
			addKey(k);
		}
		fr.close();
	}
	
	/**
	 * Reads the key from a string
	 */
	public void readKeysFromStr(String key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException
	{
		CipherKey k = CipherKey.fromString(key);
		addKey(k);

	}
}

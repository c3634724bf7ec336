package encryption;

import java.io.IOException;

/**
 * Base64 text of byte arrays (standard alphabet, with padding), as Base64Armor uses it.
 */
public class Base64 {

	public static String encodeBytes(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * @throws IOException if the text is not Base64
	 */
	public static byte[] decode(String data) throws IOException
	{
		try {
			// The JDK decoder rejects whitespace, so line breaks and spaces in wrapped armor are
			// removed before decoding.
			return java.util.Base64.getDecoder().decode(data.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new IOException("not Base64: " + data);
		}
	}
}

/*
 * Implements the byte/text conversion with the Base64 helper and reports undecodable input as a
 * NumberFormatException that carries that input.
 */
package encryption;

import java.io.IOException;

public class Base64Armor implements ASCIIEncoder {

	public byte [] decode(String data)
	{
		try {
			return Base64.decode(data);
		} catch (IOException e) {
			throw(new NumberFormatException(data));
		}
	}

	public String encode(byte[] data) 
	{
		return Base64.encodeBytes(data);
	}
	

}

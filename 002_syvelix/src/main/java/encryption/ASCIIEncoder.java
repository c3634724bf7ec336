/*
 * Converts bytes to printable text and back; decode is meant to reverse encode.
 */
package encryption;

public interface ASCIIEncoder {
	public String encode(byte[] data);
	public byte[] decode(String data);
}

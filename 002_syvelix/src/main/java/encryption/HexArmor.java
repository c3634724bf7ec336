package encryption;

/**
 * Hexadecimal armor: every byte becomes two lower-case hex digits.
 */
public class HexArmor implements ASCIIEncoder {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public String encode(byte[] data)
	{
		return asHex(data);
	}

	public byte[] decode(String data)
	{
		return hexToByteArray(data);
	}

	public static String asHex(byte[] data)
	{
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++)
		{
			// The mask is needed because bytes are signed: (byte) 0xA5 >> 4 is -6, and & 0x0f
			// turns it into 10, giving 'a'.
			sb.append(DIGITS[(data[i] >> 4) & 0x0f]);
			sb.append(DIGITS[data[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * @throws NumberFormatException if the text is not an even number of hex digits
	 */
	public static byte[] hexToByteArray(String hex)
	{
		if (hex.length() % 2 != 0)
			throw new NumberFormatException(hex);
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++)
		{
			// Upper-case digits are accepted too; Character.digit returns -1 for any non-hex
			// character, which the check below rejects.
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new NumberFormatException(hex);
			result[i] = (byte) ((hi << 4) | lo);
		}
		return result;
	}
}

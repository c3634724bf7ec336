/*
 * Turns strings into printable ciphertext and back, leaving the raw cipher to subclasses.
 * encrypt(String) takes the platform-default bytes, puts a random salt block in front, passes the
 * result to the subclass's byte encrypt, and hex-armors the output. decrypt(String) removes the
 * armor, decrypts, then skips the salt block by walking its length headers. The random source and
 * the encoder are static and shared, while the salting switch and grain bounds belong to each
 * instance.
 */
package encryption;

import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public abstract class AbstractCrypter implements Crypter, Cloneable 
{
	
	/**
	 * One SecureRandom serves all instances, for both grain counts and grain values.
	 */
	private static Random rnd = new SecureRandom();
	private static ASCIIEncoder asciiEncoder = new HexArmor();
	
	private boolean salted;
	private int saltGrainsMax;
	private int saltGrainsMin;
	
	public AbstractCrypter() 
	{
		setSaltGrainsMax(128);
		setSaltGrainsMin(1);
	}
	
	protected abstract byte [] encrypt(byte [] input) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException;
	protected abstract byte [] decrypt(byte [] input) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException;
	protected abstract String getKeyId();
	
	public String encrypt(String input) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException
	{
		byte [] data = input.getBytes();
		byte [] enc = encrypt(salt(data));
		return asciiEncoder.encode(enc);
	}
	
	public String decrypt(String input) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException
	{
		byte [] data = asciiEncoder.decode(input);
		byte [] dec = decrypt(data);
		int n = findDataStart(dec);
		return new String(dec,n,dec.length-n);
	}

	/**
	 * Returns 0 when salting is off and exactly max when the bounds are equal. Otherwise it
	 * returns a value from min+1 to max, so the defaults 1 and 128 give 2..128.
	 */
	private int getSaltGrains()
	{
		if (!isSalted())
		{
			return 0;
		}
		int min = getSaltGrainsMin();
		int max = getSaltGrainsMax();
		if (max == min) 
			return max; 
		//Add one to get an extra salt grain every time
		return rnd.nextInt(max-min)+min+1;
	}
	
	/**
	 * Lays out [header n][n random bytes]...[0][data], where each header counts at most 255 grains
	 * and a zero header ends the salt. Example: 300 grains give headers = 1+(300+254)/255 = 3,
	 * with segments of 255 and 45. With 0 grains, only the single zero header is added.
	 */
	private byte [] salt(byte [] input)
	{
		int grains = getSaltGrains();
		// fromUnsignedByte(0x7f) is 127+128 = 255, the largest count one header byte can hold.
		int segmentLimit = fromUnsignedByte((byte)0x7f);
		int headers = 1+(grains+segmentLimit-1)/segmentLimit; // round up division
		byte [] result = new byte[input.length+grains+headers];
		int grainsLeft = grains;
		int i = 0;
		while (grainsLeft > 0)
		{
			int segmentSize = Math.min(segmentLimit, grainsLeft);
			grainsLeft -= segmentSize;
			result[i++] = toUnsignedByte(segmentSize); 
			while (segmentSize --> 0)
			{
				// Grain values fall in 0..254; decryption only skips them and never reads them.
				result[i++] = toUnsignedByte(rnd.nextInt(fromUnsignedByte((byte)0x7f)));
			}
		}
		result[i++] = toUnsignedByte(0);
		for (int j=0; j < input.length; j++) 
		{
			result[i++] = input[j];
		}
		return result;
	}
	private int findDataStart(byte [] saltedInput)
	{
		return findDataStart(saltedInput, 0);
	}
	/**
	 * A header value v at index h jumps to h+v+1, and a zero header means the data starts right
	 * after it. Example: a header 3 at index 0 jumps to index 4; a header 0 there returns 5.
	 */
	private int findDataStart(byte [] saltedInput, int firstHeader)
	{
		int value = fromUnsignedByte(saltedInput[firstHeader]);
		if (value == 0 ) return firstHeader + 1;
		return findDataStart(saltedInput, firstHeader+value+1);
		 
	}

	/**
	 * Stores 0..255 in a signed byte by subtracting 128, so 0 becomes -128 and 255 becomes 127;
	 * fromUnsignedByte adds the 128 back.
	 */
	private static byte toUnsignedByte(int n) 
	{
		if ((n > 0xff) || (n < 0)) throw new NumberFormatException(); 
		return (byte) (n - 0x80);
	}
	private static int fromUnsignedByte(byte n) 
	{
	   return n - (byte) 0x80;
	}
	
	public void setSalted(boolean salted) {
		this.salted = salted;
	}
	public boolean isSalted() {
		return salted;
	}
	
		
	public int getSaltGrainsMax() {
		return saltGrainsMax;
	}
	/**
	 * Lowers the minimum first if the new maximum is below it, so that min <= max holds.
	 */
	public void setSaltGrainsMax(int grains) {
		if (grains < getSaltGrainsMin())
			setSaltGrainsMin(grains);
		if (grains < 0)
			throw new NumberFormatException("Grain number must be positive");
		this.saltGrainsMax = grains;
	}


	public int getSaltGrainsMin() {
		return saltGrainsMin;
	}


	public void setSaltGrainsMin(int grains) {
		if (grains > getSaltGrainsMax())
			setSaltGrainsMax(grains);
		if (grains < 0)
			throw new NumberFormatException("Grain number must be positive");
		this.saltGrainsMin = grains;
	}
	
	/**
	 * Object.clone makes a shallow copy that keeps the salting flag and the bounds; the static
	 * random source and encoder stay shared.
	 */
	public AbstractCrypter clone() throws CloneNotSupportedException
	{
		AbstractCrypter clone = (AbstractCrypter) super.clone();
		return clone;
	}
	
}

package com.dalvotix.hts.hts_light.archive_handler.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher that .tac archives and licence files are stored with. "set" streams make the
 * dirty (enciphered) form, "get" streams give back the clear form.
 */
public class CryptUtils {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * AES needs a key of 16, 24 or 32 bytes, and CBC needs a 16-byte IV. Both strings here are 16
	 * ASCII characters.
	 */
	private static final byte[] KEY = "hts-archive-key1".getBytes();

	private static final byte[] IV = "hts-archive-iv01".getBytes();

	/**
	 * A new Cipher for every stream, because a Cipher keeps state between blocks.
	 */
	private static Cipher getCipher(int mode) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			return cipher;
		} catch (GeneralSecurityException e) {
			// The checked exception becomes unchecked, so the stream factories need no throws
			// clause.
			throw new IllegalStateException("archive cipher not available", e);
		}
	}

	// Reads the clear form of an enciphered stream.
	public static CipherInputStream getCipherInputStream(InputStream is) {
		return new CipherInputStream(is, getCipher(Cipher.DECRYPT_MODE));
	}

	// Reads the enciphered form of a clear stream.
	public static CipherInputStream setCipherInputStream(InputStream is) {
		return new CipherInputStream(is, getCipher(Cipher.ENCRYPT_MODE));
	}

	// Writes the clear form of what is written enciphered to it.
	public static CipherOutputStream getCipherOutputStream(OutputStream os) {
		// What is written here must be enciphered bytes. The last clear block is only written on
		// close.
		return new CipherOutputStream(os, getCipher(Cipher.DECRYPT_MODE));
	}

	// Enciphers what is written to it; closing writes the final block.
	public static CipherOutputStream setCipherOutputStream(OutputStream os) {
		return new CipherOutputStream(os, getCipher(Cipher.ENCRYPT_MODE));
	}
}

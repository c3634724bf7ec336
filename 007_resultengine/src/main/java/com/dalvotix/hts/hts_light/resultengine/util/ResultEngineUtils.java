package com.dalvotix.hts.hts_light.resultengine.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers of the result engine.
 */
public class ResultEngineUtils {

	/**
	 * A character a QTI identifier cannot hold is written as its hex code between "_-" and "-_",
	 * e.g. "_-E4-_" for "ä".
	 */
	private static final Pattern HEX_TOKEN = Pattern.compile("_-([0-9A-Fa-f]{1,4})-_");

	/**
	 * Replaces every hex token of an identifier by the character it codes, so
	 * "Gewissenhaftigkeit_-E4-_" gives "Gewissenhaftigkeitä"; other text is kept.
	 */
	public static String convertHEXTokensToString(String identifier) {
		Matcher matcher = HEX_TOKEN.matcher(identifier);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			// At most four hex digits, so the code is 0 to FFFF and fits a char. quoteReplacement
			// keeps a decoded "$" or "\" from being read as a group reference.
			matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Reads a stream to its end and closes it; an interrupt of the reading thread stops it. The
	 * result can then be read as often as needed.
	 */
	public static byte[] readBinaryData(InputStream is) throws IOException, InterruptedException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		try {
			while ((count = is.read(buffer)) != -1) {
				// Checked only between reads, so a blocked read is not cut short; interrupted()
				// also clears the flag.
				if (Thread.interrupted()) {
					throw new InterruptedException("reading stopped");
				}
				bout.write(buffer, 0, count);
			}
		} finally {
			// Closed also on interrupt or read failure.
			is.close();
		}
		return bout.toByteArray();
	}
}

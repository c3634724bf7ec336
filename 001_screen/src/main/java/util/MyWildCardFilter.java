package util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the files whose whole name matches the given pattern (a regular expression such as
 * "TestDesigner-[0-9\\.a-z]*.jar").
 */
public class MyWildCardFilter implements FilenameFilter {

	private final Pattern pattern;

	public MyWildCardFilter(String pattern) {
		// An invalid pattern throws PatternSyntaxException here, not when filtering.
		this.pattern = Pattern.compile(pattern);
	}

	@Override
	public boolean accept(File dir, String name) {
		// The whole name must match: "TestDesigner-1.2.jar" is accepted,
		// "TestDesigner-1.2.jar.bak" is not.
		return pattern.matcher(name).matches();
	}
}

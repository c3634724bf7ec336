/*
 * Builds a jar in a temporary folder from the Launcher class, the SplashWindow class and the
 * splash image found on the test classpath. Its manifest gives a Main-Class, a launch class, a
 * Lib-Path and one launch option. The jar is then run with java -jar in a separate process. The
 * process must exit with 0 even though the named launch class does not exist, and its merged
 * output must contain the child command line the launcher builds.
 */
package ralritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Launcher job: started from a jar whose manifest names the launch class, it starts that class in
 * a new JVM with the jars of its Lib-Path and shows the splash meanwhile.
 */
public class LauncherJobTest {

	/**
	 * Copies one classpath resource into a new jar entry with the same name. The read loop stops
	 * at the first read that returns 0 or -1.
	 */
	private static void add(JarOutputStream jar, String name) throws Exception {
		jar.putNextEntry(new JarEntry(name));
		InputStream in = LauncherJobTest.class.getClassLoader().getResourceAsStream(name);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			jar.write(buf, 0, n);
		}
		in.close();
		jar.closeEntry();
	}

	@org.junit.Test
	public void launcherStartsLaunchClassFromManifest() throws Exception {
		File dir = Files.createTempDirectory("launcher").toFile();
		new File(dir, "lib").mkdir();
		// An empty file is enough here, since only its path is expected in the child's command
		// line.
		new FileOutputStream(new File(dir, "lib/extra.jar")).close();
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "ralritix.Launcher");
		mf.getMainAttributes().putValue("Program-Title", "TestDesigner");
		mf.getMainAttributes().putValue("Launch-Class", "ralritix.NoSuchProgram");
		mf.getMainAttributes().putValue("Lib-Path", "lib");
		mf.getMainAttributes().putValue("Launch-Options1", "-Xmx64m");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "TestDesigner-1.2.jar")), mf);
		add(jar, "ralritix/Launcher.class");
		add(jar, "ralritix/SplashWindow.class");
		add(jar, "ralritix/splash.gif");
		jar.close();

		// The working directory is the temporary folder, so both the relative jar name and the lib
		// path resolve there.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", "TestDesigner-1.2.jar");
		pb.directory(dir);
		// Merging stderr into stdout lets a single read collect all output, and keeps the child
		// from blocking on an unread error pipe.
		pb.redirectErrorStream(true);
		Process p = pb.start();
		String out = new String(readAll(p.getInputStream()), "UTF-8");
		assertEquals(out, 0, p.waitFor());
		// the child JVM gets the options, the lib jars, this jar and the launch class
		assertTrue(out, out.contains(" -Xmx64m ") && out.contains("lib/extra.jar") && out.contains("./TestDesigner-1.2.jar ralritix.NoSuchProgram"));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}

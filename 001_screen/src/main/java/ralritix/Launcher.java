/*
 * Starts a second JVM from settings in a jar manifest and shows a splash window meanwhile. launch
 * takes the file name of the jar this class was loaded from and opens a jar of that name in the
 * working directory. It then reads the main class, options, title and library directories from the
 * manifest. It gathers every .jar in those directories into a classpath and runs java, or javaw on
 * Windows, from java.home. The splash stays up until the child writes its first byte, then five
 * seconds more.
 */
package ralritix;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class Launcher {

	/**
	 * Any failure in launch is only printed, so main ends normally.
	 */
	public Launcher() {
		try {
			launch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void launch() throws Exception {
		// For a class in a jar, getPath looks like
		// file:/dir/Name-VERS.jar!/ralritix/Launcher.class, and the next steps keep Name-VERS;
		// outside a jar, indexOf gives -1 and substring throws.
		String path = getClass().getResource("Launcher.class").getPath();
		String pathSeparator = System.getProperty("path.separator");
		int i = path.indexOf(".jar"); // path ist [path]/LauncherVERS.jar
		path = path.substring(0, i);
		i = path.lastIndexOf('/'); // Das letzte / in path suchen
		path = path.substring(i + 1, path.length()); // LauncherVERS
		i = path.lastIndexOf('-'); // Gibt es eine Versionsnummer ?
		String version = "";
		try {
			// Text after the last '-' is the version, e.g. Launcher-2.1 gives 2.1; with no '-', i
			// is -1 and the whole name is taken.
			version = path.substring(i + 1);
		} catch (IndexOutOfBoundsException e) {
		}
		String jar = path + ".jar";
		JarFile jarFile = new JarFile(jar);
		ZipEntry ze = jarFile.getEntry("META-INF/MANIFEST.MF");
		InputStream zis = jarFile.getInputStream(ze);
		BufferedReader br = new BufferedReader(new InputStreamReader(zis));
		String line = br.readLine();
		String launchClassLine = "";
		String libPathLine = "";
		String optionsLine = "";
		String programTitle = "";
		// Keys match in any case, and values are cut at fixed offsets; LAUNCH-CLASS, LIB-PATH and
		// single-digit LAUNCH-OPTIONS lines add up, separated by spaces, while a later
		// PROGRAM-TITLE replaces an earlier one.
		while (line != null) {
			if (line.toUpperCase().startsWith("PROGRAM-TITLE: ")) {
				programTitle = line.substring(15);
			}
			if (line.toUpperCase().startsWith("LAUNCH-CLASS: ")) {
				launchClassLine += line.substring(14) + " ";
			}
			if (line.toUpperCase().startsWith("LIB-PATH: ")) {
				libPathLine += line.substring(10) + " ";
			}
			if (line.toUpperCase().matches("^LAUNCH-OPTIONS\\d: .*")) {
				optionsLine += line.substring(16) + " ";
			}
			line = br.readLine();
		}
		if (launchClassLine != null) {
			String mainClass = launchClassLine;
			String options = optionsLine;
			String addLibPath = "";
			if (libPathLine != null) {
				// LIB-PATH entries are split on ';'; entries that are not directories are skipped,
				// and only .jar files directly inside are added.
				String[] libDirs = libPathLine.split(";");
				for (int k = 0; k < libDirs.length; k++) {
					String libDir = libDirs[k].trim();
					File f = new File(libDir);
					if (f.isDirectory()) {
						File[] jarList = f.listFiles();
						for (int j = 0; j < jarList.length; j++) {
							if (jarList[j].getName().toLowerCase().endsWith(".jar")) {
								addLibPath += libDir + "/" + jarList[j].getName() + pathSeparator;
							}
						}
					}
				}
			}
			String javaVersion = System.getProperty("java.version");
			String pathToJVM = System.getProperty("java.home") + File.separator + "bin" + File.separator;
			if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1)
				pathToJVM += "javaw";
			else
				pathToJVM += "java";
			// Order is library jars, help, the literal %CLASSPATH%, and then the launcher jar.
			String classPath = addLibPath + "help" + pathSeparator + "%CLASSPATH%" + pathSeparator + "./" + jar;
			String cmdLine = pathToJVM + " " + options + " -classpath " + classPath + " " + mainClass;
			// Printed only; the process starts from the token list below.
			System.out.println(cmdLine);
			SplashWindow.splash(getClass().getResource("splash.gif"), "Testbaum", programTitle + " " + version
					+ " (Java " + javaVersion + ")", "(c) 2003-2009 Example Company Ltd.",
					"Entwickelt von Max Mustermann, Musterstadt");
			List<String> cmd = new ArrayList<String>();
			cmd.add(pathToJVM);
			addTokens(cmd, options);
			cmd.add("-classpath");
			cmd.add(classPath);
			// Tokens after the first one in mainClass reach the child as program arguments.
			addTokens(cmd, mainClass);
			Process p = Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
			InputStream in = p.getInputStream();
			// read returns at the first byte or at end of stream.
			in.read(); // warte auf die erste Ausgabe des Programms
			Thread.sleep(5000);
			SplashWindow.disposeSplash();
		}
		br.close();
		zis.close();
	}

	/**
	 * Splits on runs of whitespace; the length check drops the single empty token that an empty
	 * string yields.
	 */
	private static void addTokens(List<String> cmd, String s) {
		for (String t : s.trim().split("\\s+")) {
			if (t.length() > 0)
				cmd.add(t);
		}
	}

	public static void main(String[] args) {
		new Launcher();
	}
}

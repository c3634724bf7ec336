/*
 * Starts the program in a separate JVM, configured from the manifest of the jar this class is
 * loaded from. The program title, launch class, library directories and numbered option lines are
 * read from the manifest. Every .jar file in the library directories is put on the classpath. A
 * splash window is shown, and the child process is started. The splash closes after the child's
 * first output plus five seconds.
 */
package ralritix;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Launcher, der die im Manifest eingetragene Launch-Class mit den
 * Libraries aus den angegebenen Lib-Pfaden als Kindprozess startet
 * und dabei ein Splash-Fenster anzeigt.
 */
public class Launcher
{

  public Launcher()
  {
    try
    {
      this.launch();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }


  private void launch() throws Exception
  {

    /* Pfad auslesen */
    String path = this.getClass().getResource("Launcher.class").getPath();
    // Separates classpath entries; it is ";" on Windows and ":" elsewhere.
    String pathSeparator = System.getProperty("path.separator");

    // Inside a jar the resource path contains "name.jar!/ralritix/Launcher.class", so cutting at
    // ".jar" and then after the last '/' leaves the bare jar name.
    int i = path.indexOf(".jar");
    path = path.substring(0, i);

    i = path.lastIndexOf('/')+1;
    path = path.substring(i, path.length());

    // Version steht im Jar-Namen hinter dem letzten '-'
    i = path.lastIndexOf('-');
    // Without a '-' the index is -1, so version becomes the whole jar name; for tool-abc it is
    // "abc".
    String version = ""; try { version = path.substring(i+1); } 
    	catch(IndexOutOfBoundsException e) {  }
  
    // The jar is then opened by its bare name, relative to the working directory.
    String jar = path + ".jar";


    /* lese Class aus dem manifest aus */
    JarFile jarFile = new JarFile(jar);
    ZipEntry ze = jarFile.getEntry("META-INF/MANIFEST.MF");
    InputStream zis = jarFile.getInputStream(ze);

    BufferedReader br = new BufferedReader(new InputStreamReader(zis));

    String line = br.readLine();
    String launchClassLine = "";
    String libPathLine = "";
    String optionsLine = "";
    String programTitle = "";

    while (line != null)
    {
      // Only the upper-cased copy is used for matching; the value comes from the original line, so
      // its case is kept. The prefixes are 15, 14 and 10 characters long.
      if (line.toUpperCase().startsWith("PROGRAM-TITLE: "))
      {
        programTitle = line.substring(15);
      }
      if (line.toUpperCase().startsWith("LAUNCH-CLASS: "))
      {
        launchClassLine += line.substring(14)+" ";
      }
      if (line.toUpperCase().startsWith("LIB-PATH: "))
      {
        libPathLine += line.substring(10)+" ";
      }
      // Keys LAUNCH-OPTIONS0 to LAUNCH-OPTIONS9 are matched, and substring(16) drops the key,
      // digit and colon. Their values are joined in manifest order.
      if (line.toUpperCase().matches("^LAUNCH-OPTIONS\\d: .*"))
      {
        optionsLine += line.substring(16)+" ";
      }
      line = br.readLine();
    }

    if (launchClassLine != null)
    {
      String mainClass = launchClassLine;
      String options = optionsLine;
      String addLibPath = "";

      if (libPathLine != null)
      {
        // Entries are separated by ";"; entries that are not directories add nothing.
        String libDirs[] = libPathLine.split(";");
        for (int k = 0; k < libDirs.length; k++)
        {
          String libDir = libDirs[k].trim();
          File f = new File(libDir);
          if (f.isDirectory())
          {
            File[] jarList = f.listFiles();
            for (int j = 0; j < jarList.length; j++)
            {
              if (jarList[j].getName().toLowerCase().endsWith(".jar"))
              {
                // Each jar entry ends with the separator, so the fixed entries that follow attach
                // directly.
                addLibPath += libDir+"/"+jarList[j].getName()+pathSeparator;
              }
            }
          }

        }

      }

      /* Programm als Kindprogramm starten */
      String pathToJVM = System.getProperty("java.home")
          + File.separator + "bin" + File.separator;

      /* unter Windows "javaw" verwenden */
      if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1)
      {
        // javaw starts the child without a console window on Windows.
        pathToJVM += "javaw";
      }
      else pathToJVM += "java";

      /* Kommandozeile zusammenbauen */

      String cmdLine = pathToJVM + " " +
          options+
          " -classpath "+addLibPath+
          "help"+pathSeparator+
          "%CLASSPATH%"+pathSeparator+
          "./" + jar +
          " "+mainClass;

      // The assembled command is echoed to standard output.
      System.out.println(cmdLine);
      
      SplashWindow.splash(this.getClass().getResource("splash.gif"),
          			"Testbaum",
          			programTitle+" "+version,
          			"(c) 2006 Beispiel-Institut, AE Musterabteilung",
          			"Entwickelt von Max Muster, Musterstadt");

      // exec splits the command string at whitespace, so options and classpath entries must not
      // contain spaces.
      Process p = Runtime.getRuntime().exec(cmdLine);
      InputStream in = p.getInputStream();
      // read blocks until the child writes its first byte or closes its output. The splash then
      // stays a further five seconds.
      in.read();
      Thread.sleep(5000);
      
      SplashWindow.disposeSplash();

    }
    br.close();
    zis.close();
  }


  public static void main(String[] args)
  {
    // All work happens in the constructor, which prints any exception instead of throwing it.
    new Launcher();

  }

}

package GaltaLio;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

/**
 * Oeffnet eine Datei (PDF, HTML) oder eine Adresse im Programm, das das System dafuer vorsieht.
 */
public class TherOS_BrowserLaunch
{
  public static void open(String fileOrUrl)
  {
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println("Ohne Bildschirm nicht geoeffnet: " + fileOrUrl);
      return;
    }
    try {
      boolean url = fileOrUrl.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !new File(fileOrUrl).exists();
      if (Desktop.isDesktopSupported()) {
        Desktop desktop = Desktop.getDesktop();
        if (url && desktop.isSupported(Desktop.Action.BROWSE)) {
          desktop.browse(new java.net.URI(fileOrUrl));
          return;
        }
        if (!url && desktop.isSupported(Desktop.Action.OPEN)) {
          desktop.open(new File(fileOrUrl));
          return;
        }
      }
      String os = System.getProperty("os.name").toLowerCase();
      String[] cmd;
      if (os.startsWith("windows"))
        cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", fileOrUrl };
      else if (os.startsWith("mac"))
        cmd = new String[] { "open", fileOrUrl };
      else
        cmd = new String[] { "xdg-open", fileOrUrl };
      Runtime.getRuntime().exec(cmd);
    }
    catch (IOException e) {
      System.err.println("Kann nicht oeffnen: " + fileOrUrl + " (" + e.getMessage() + ")");
    }
    catch (java.net.URISyntaxException e) {
      System.err.println("Keine gueltige Adresse: " + fileOrUrl);
    }
  }
}

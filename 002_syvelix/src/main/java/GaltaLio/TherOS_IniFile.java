/*
 * Parses ini text into a table of sections, each a table from key to value; a "[name]" line opens
 * or reopens a section and the "key=value" lines after it fill that section, while blank lines and
 * comment lines are skipped.
 */
package GaltaLio;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Liest eine ini-Datei:
 * <pre>
 * ; Kommentar
 * [Standort]
 * dbname=POSTGRES
 * </pre>
 * Abschnitts- und Schluesselnamen werden klein geschrieben, Werte bleiben wie sie stehen.
 */
public class TherOS_IniFile
{
  private final Hashtable sections = new Hashtable();

  public TherOS_IniFile(String fileName) throws IOException
  {
    InputStream in = new FileInputStream(fileName);
    try {
      read(in);
    }
    finally {
      // Runs even when parsing throws; the InputStream constructor leaves closing the stream to
      // its caller.
      in.close();
    }
  }

  public TherOS_IniFile(InputStream in) throws IOException
  {
    read(in);
  }

  private void read(InputStream in) throws IOException
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
    Hashtable section = null;
    String line;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      if (line.length() == 0 || line.startsWith(";") || line.startsWith("#"))
        continue;
      if (line.startsWith("[") && line.endsWith("]")) {
        String name = line.substring(1, line.length() - 1).trim().toLowerCase();
        section = (Hashtable) sections.get(name);
        if (section == null) {
          section = new Hashtable();
          sections.put(name, section);
        }
        continue;
      }
      int index = line.indexOf('=');
      // index < 1 also drops lines that start with '=', which would give an empty key.
      if (section == null || index < 1)
        continue; // Zeilen vor dem ersten Abschnitt oder ohne '=' zaehlen nicht
      // For "Name = Wert" the key is "name" and the value is " Wert"; a repeated key in the same
      // section overwrites the earlier value.
      section.put(line.substring(0, index).trim().toLowerCase(), line.substring(index + 1));
    }
  }

  /** Abschnittsname -> Hashtable (Schluessel -> Wert). */
  public Hashtable getSections()
  {
    return sections;
  }
}

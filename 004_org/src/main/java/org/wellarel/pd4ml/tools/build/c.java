package org.wellarel.pd4ml.tools.build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Konvertiert Tags in einer Datei
 *   - <!--%% bzw. %%--> in <info> bzw. </info> konvertiert
 *   - <!--$$ bzw. $$--> in <type> bzw. </type> konvertiert
 */
public class c {

  /**
   * Expects source and target file names and exits with status 1 if fewer are given.
   */
  public static void o00000(String args[])  {
    if (args.length < 2) {
      System.out.println("not enough args");
      System.exit(1);;
    }    
    
    o00000(args[0],args[1]);
  }
  
  /**
   * Copies the file line by line and trims each line. Every input line yields one output line.
   */
  private static void o00000(String srcName, String targetName) {
    try {
      File file=new File(targetName);
      FileOutputStream fos=new FileOutputStream(file);
      PrintStream ps=new PrintStream(fos);
      FileReader reader=new FileReader(srcName);
      if (reader!=null) {
        BufferedReader br=new BufferedReader(reader);
        int endings=0;
        while (br.ready() ) {
          String line = br.readLine(); 
              // Each marker is replaced on its own, so an opening or closing marker without its
              // partner is converted too.
              line = o00000( line, "<!--%%", "<info>");
              line = o00000( line, "%%-->", "</info>");
              line = o00000( line, "<!--$$", "<type>");
              line = o00000( line, "$$-->", "</type>");
              
              ps.println(line.trim());
         }
      }
      reader.close();
      ps.close();
    } catch (FileNotFoundException ex1) {
      ex1.printStackTrace(System.err);
    } catch (IOException ex2) {
      ex2.printStackTrace(System.err);
    }
  }


  /**
   * Replaces all instances of <code>strSearch</code> in the string
   * <code>line</code> by the string <code>strReplace</code>.
   *
   * @param  line        the string to do substitutions on.
   * @param  strSearch   the search string.
   * @param  strReplace  the replace string.
   */
  public static String o00000 (String line, String strSearch, String strReplace) {
    if (line == null) {
      return line;
    }

    if (strSearch == null) {
      return line;
    }

    if (strReplace == null) {
      strReplace = "";
    }

    int i = line.indexOf(strSearch);

    while (i != -1) {
      line =    line.substring(0, i)
              + strReplace
              + line.substring(i + strSearch.length());

      // The search resumes after the inserted text, so the replacement is never rescanned.
      // Replacing "a" by "aa" in "aba" gives "aabaa".
      i = line.indexOf(strSearch, i + strReplace.length());
    }
    return line;
  }
}

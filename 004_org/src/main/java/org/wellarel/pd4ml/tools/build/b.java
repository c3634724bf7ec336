/*
 * Copies every file below a source directory into a target directory, keeping the source
 * directory's own name and relative layout, and rewrites each line on the way. The public entry
 * point reads the arguments, picks a begin/end marker pair from the mode and collects files
 * recursively. It then hands each file to the line processor. The processor replaces "370" with
 * the given version number and turns marked blocks into "//" lines. The marker fields are static
 * and set before any file is processed, so every file in one run shares them.
 */
package org.wellarel.pd4ml.tools.build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Kopiert Dateien in anderes Verzeichnis und bereitet sie auf
 *   - Ersetzen von "370" durch die angegebene Versionsnummer
 *   - //begin_pro_version ... //end_pro_version auskommentieren ( -> //)
 */
public class b {
  /**
   * Three begin/end marker pairs. A pair is applied only when both of its strings are non-null;
   * only the first pair is assigned, by the mode.
   */
  private static String Õ00000 = null,
                        Ó00000 = null,
                        Ø00000 = null,
                        Ô00000 = null,
                        o00000 = null,
                        return_ = null;
  
  /**
   * Set by a leading "-verbose" argument; then each target path is printed as it is written.
   */
  private static boolean new_ = false;
  

  /**
   * Expects mode, source directory, target directory and version number, optionally preceded by
   * "-verbose".
   */
  public static void o00000(String args[])  {
    if (args.length < 4) {
      System.out.println("not enough args");
      System.exit(1);;
    }
    //parameters
    if ("-verbose".equals(args[0])) {
      if (args.length < 5) {
        System.out.println("not enough args");
        System.exit(1);;
      }
      new_ = true;
      // Shifts the four real arguments down by one so that the code below reads them at the same
      // indexes as without "-verbose".
      args[0] = args[1];
      args[1] = args[2];
      args[2] = args[3];
      args[3] = args[4];
    }
    
    // "prof", "pdfa", "proftrial" and any unrecognised mode leave the markers null, so only the
    // "370" replacement happens. "std"/"stddemo" blank pro_version blocks, and
    // "prof13"/"prof13demo" blank incompatible13 blocks.
    if ("prof".equalsIgnoreCase(args[0])) {
    	//nur 370-Ersetzung
    } else if ("std".equalsIgnoreCase(args[0])) {
      Õ00000 = "begin_pro_version";
      Ó00000 = "end_pro_version";
    } else if (("pdfa".equalsIgnoreCase(args[0]))
            ||("proftrial".equalsIgnoreCase(args[0]))) {
    	//nur 370-Ersetzung
    } else if ("stddemo".equalsIgnoreCase(args[0])) {
      Õ00000 = "begin_pro_version";
      Ó00000 = "end_pro_version";
    } else if ("prof13".equalsIgnoreCase(args[0])) {
      Õ00000 = "begin_incompatible13";
      Ó00000 = "end_incompatible13";
    } else if ("prof13demo".equalsIgnoreCase(args[0])) {
      Õ00000 = "begin_incompatible13";
      Ó00000 = "end_incompatible13";
    }      
    
    File target=new File(args[2]);
    if (!target.exists()) {
      target.mkdirs();
      System.out.println("directory "+args[2]+" created.");
    }
    File srcDir=new File(args[1]);
    int count=0;
    for(Iterator it=o00000(srcDir).iterator();it.hasNext();) {
      File file=(File)it.next(); 
    	if (file.toString().startsWith(srcDir.toString())) {
	      // Keeps the source directory's own name. With srcDir "src/java" (parent "src") and file
	      // "src/java/a/X.java", the substring is "/java/a/X.java", giving target +
	      // "/java/a/X.java". Without a parent, srcDir "java" gives target + separator +
	      // "java/a/X.java".
	      String targetFileName=target.toString()
	                         +(srcDir.getParent()==null ? File.separator+file.toString()
	                                                    : file.toString().substring(srcDir.getParent().length()));
	      File tg=new File(targetFileName);
	      tg.getParentFile().mkdirs();
	      if (new_) System.out.println(targetFileName);
	      o00000(file.toString(),tg.toString(),args[3]);
	      // Gives the output file the source file's timestamp.
	      tg.setLastModified(file.lastModified());
	      count++;
    	}
    }
    System.out.println("copied/preprocessed "+count+" file(s).");
  }

  private static List o00000(File dir) {
	  List result=new ArrayList();
	  File[] files=dir.listFiles();
	  for(int i=0;i<files.length;i++) {
	    // Directories whose path ends in "CVS" are not descended into; their files never appear in
	    // the result.
	    if (files[i].isDirectory() && files[i].toString().endsWith("CVS")) continue;
	    if (files[i].isDirectory()) {
	      result.addAll(o00000(files[i]));
	    } else {
	      result.add(files[i]);
	    }
	  }
	  return result;
  }

  private static void o00000(String srcName, String targetName, String targetVersionNumber) {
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
          // Only files whose name ends in "Parser.java" get this extra substitution, applied
          // before the version replacement.
          if (srcName.endsWith("Parser.java")) {
            line = Ò00000( line, "token, exptokseq, tokenImage", "token, exptokseq, ParserConstants.tokenImage");
          }
          line = Ò00000( line,"370", targetVersionNumber);
          // A line containing a begin marker becomes "//" and raises the nesting depth. An end
          // marker lowers it only while the depth is positive; otherwise that line is written out
          // like any other. Nested begin markers therefore need matching end markers.
          if ( (Õ00000!=null) && (Ó00000!=null) ) {
            if ( line.indexOf(Õ00000)>=0 ) {
              ps.println("//");
              endings++;
              continue;
            } else if ( (endings>0) && (line.indexOf(Ó00000)>=0) ) {
              ps.println("//");
              endings--;
              continue;
            }
          }
          if ( (Ø00000!=null) && (Ô00000!=null) ) {
              if ( line.indexOf(Ø00000)>=0 ) {
                ps.println("//");
                endings++;
                continue;
              } else if ( (endings>0) && (line.indexOf(Ô00000)>=0) ) {
                ps.println("//");
                endings--;
                continue;
              }
            }
          if ( (o00000!=null) && (return_!=null) ) {
              if ( line.indexOf(o00000)>=0 ) {
                ps.println("//");
                endings++;
                continue;
              } else if ( (endings>0) && (line.indexOf(return_)>=0) ) {
                ps.println("//");
                endings--;
                continue;
              }
            }
          // Inside a marked block the whole line becomes "//"; outside it the line is written
          // trimmed of leading and trailing whitespace.
          if (endings>0) {
            ps.println("//");
          } else {
            ps.println(line.trim());
          }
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
  public static String Ò00000 (String line, String strSearch, String strReplace) {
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

      // Resumes the search after the inserted text, so a replacement containing the search string
      // is not replaced again. For example, "v370-370" with "41" becomes "v41-41".
      i = line.indexOf(strSearch, i + strReplace.length());
    }
    return line;
  }
}

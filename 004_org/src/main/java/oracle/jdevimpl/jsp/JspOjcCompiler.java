package oracle.jdevimpl.jsp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.jsp.parse.Jsp2JavaParms;
import oracle.jsp.provider.JspCompileException;
import oracle.jsp.provider.JspCompiler;
import oracle.jsp.provider.JspResourceProvider;
import oracle.ojc.compiler.SystemLog;

public class JspOjcCompiler implements JspCompiler
{
  /**
   * Key of the initialization parameter holding the extra classpath
   * that is passed to the compiler.
   */
  public final static String COMPILE_PATH = "classpath";
  private String classPath;
  private boolean needsInit = true;

  private static final ResourceBundle m_JspOjcCompilerResourceBundle =
                   ResourceBundle.getBundle(JspOjcCompilerRes.class.getName());

  public JspOjcCompiler()
  {
  }

  /**
   * Initializes the compiler with the information contained in the passed
   * Hashtable. Only the first call takes effect; duplicates are ignored.
   */
  public void init(Hashtable p)
  {
    // Later calls keep the first classpath.
    if (needsInit)
    {
      classPath = (String) p.get(COMPILE_PATH);
      needsInit = false;
    }
  }

  /**
   * Compiles the JSP source with ojc.  When a tag file repository is
   * given, its root is added to the classpath so that recursive tag
   * handlers generated in the implied package structure can be found.
   */
  public synchronized long compile(String sourceFileName,
                                   int scriptLanguage,
                                   String encoding,
                                   JspResourceProvider source,
                                   JspResourceProvider appClasses,
                                   Jsp2JavaParms jsp2JavaParms) throws JspCompileException
  {
    // Only scripting language 0 is accepted.
    if (scriptLanguage != 0)
    {
      throw new JspCompileException(m_JspOjcCompilerResourceBundle.getString(
                                               JspOjcCompilerRes.BAD_LANG));
    }
    ByteArrayOutputStream compileOut = new ByteArrayOutputStream();

    // A null path means the provider cannot supply files on disk.
    sourceFileName = source.translateToAbsolutePath(sourceFileName);
    if (sourceFileName == null)
    {
      throw new JspCompileException(m_JspOjcCompilerResourceBundle.getString(
                                           JspOjcCompilerRes.NO_FILES_REP));
    }
    String appClassesPath = generateAppClassPath(appClasses);
    String newOjcClassPathEntry = null;
    /**
     * If we're really translating a tag file, instead of a JSP then
     * add the tag file repository root to the classpath.
     */
    if (jsp2JavaParms != null)
    {
      if (jsp2JavaParms.tagFileRepository != null)
      {
        // The root is appended last, so application classes take precedence over tag handlers.
        newOjcClassPathEntry = jsp2JavaParms.tagFileRepository.getRepositoryRoot();
        /**
         * Add to regular classpath or the beginning if no other classpath
         * specified.
         */
        if (appClassesPath == null)
        {
          appClassesPath = newOjcClassPathEntry;
        }
        else
        {
          appClassesPath +=
                (File.pathSeparator + newOjcClassPathEntry);
        }
      }
    }

    int numParms = encoding != null ? 6 : 4;
    int idx=0;

    String[] argv = new String[numParms];
    if (encoding != null)
    {
      argv[idx++] = "-encoding";
      argv[idx++] = encoding;
    }
    argv[idx++] = "-g";
    argv[idx++] = "-classpath";

    // Classpath search order is the IDE's own class path, then the init "classpath" entry, then
    // WEB-INF/classes and jars, then the tag file repository root.
    argv[idx] = System.getProperty("java.class.path");

    if (classPath != null)
    {
      argv[idx] += (File.pathSeparator + classPath);
    }
    if (appClassesPath != null)
    {
      argv[idx] += (File.pathSeparator + appClassesPath);
    }

    idx++;

    argv[idx++] = sourceFileName;

    // The compiler writes its diagnostics to System.out, so stdout is captured for the run. The
    // redirect affects the whole process, which is why it is guarded by a class-wide lock.
    synchronized (JspOjcCompiler.class)
    {
    PrintStream origSysOut = System.out;
    System.setOut( new PrintStream(compileOut, true));

    try
    {
      oracle.ojc.compiler.Compiler.main(argv, new SystemLog());
    }
    catch (Throwable problem)
    {
      throw new JspCompileException(String.valueOf(problem));
    }
    finally
    {
      System.setOut(origSysOut);
    }
    }

    String cs = compileOut.toString();

    // Apart from a Throwable from the compiler, success is judged only from the captured text, so
    // the ERROR string must match the compiler's own wording in the current locale.
    if (cs.indexOf(
      m_JspOjcCompilerResourceBundle.getString(JspOjcCompilerRes.ERROR)) != -1)
    {
      throw new JspCompileException(formatCompilerErrors(sourceFileName, cs));
    }

    // No point in putting this before the compile since the file isn't there.
    File theFile = new File( stripExtension(sourceFileName) + ".class");

    // The timestamp comes from the .class file beside the source. If that file is absent,
    // File.lastModified returns 0.
    return (theFile.lastModified());
  }

  /**
   * Compiles the JSP without additional translation parameters.
   */
  public long compile(String sourceFileName,
                      int scriptLanguage,
                      String encoding,
                      JspResourceProvider source,
                      JspResourceProvider appClasses) throws JspCompileException
  {
    return compile(sourceFileName, scriptLanguage, encoding, source,
                   appClasses, null);
  }

  private static String stripExtension(String s)
  {
    // Expects a '.' in s. With none, lastIndexOf gives -1 and substring throws.
    return s.substring(0, s.lastIndexOf('.'));
  }

  private String generateAppClassPath(JspResourceProvider appClasses)
  {
    String rc = null;
    /**
     * This could probably be handled by giving the root as a param.
     */
    try
    {
      // If the classes directory cannot be resolved, it is left out and only the jars are used.
      rc = appClasses.getAbsolutePath("/WEB-INF/classes");
    }
    catch (Throwable t)
    {
    }
    /**
     * Add jars that appear in WEB-INF/lib.
     */
    String[] theJars = appClasses.listClassRepositories("/WEB-INF/lib");
    // With no jar listing, only the classes path (possibly null) is returned.
    if (theJars == null)
    {
      return rc;
    }

    for (int i=0; i < theJars.length; i++)
    {
      String lJar = null;

      try
      {
        // A jar whose path throws is skipped, and the rest are still added in listing order.
        lJar = appClasses.getAbsolutePath("/WEB-INF/lib/" +theJars[i]);
        if (rc == null)
        {
          rc = lJar;
        }
        else
        {
          rc += File.pathSeparator + lJar;
        }
      }
      catch (Throwable t)
      {
      }
    }
    return rc;
  }


  // Converts the compiler output into an HTML table of line numbers
  // and error messages.
  private static String formatCompilerErrors(String fName,
                                             String compilerOutput)
  {
    // This is a capacity guess that allows room for the markup and entities.
    int estLength = 2 * compilerOutput.length();

    StringBuffer formattedString = new StringBuffer(estLength);

    // Create standard table headings for the various component messages
    formattedString.append("<H3>");
    formattedString.append(m_JspOjcCompilerResourceBundle.getString(
                                   JspOjcCompilerRes.COMPILE_ERROR_HDR));
    formattedString.append(fName);
    formattedString.append("</H3>\n<TABLE BORDER=1><TR><TH>");
    formattedString.append(m_JspOjcCompilerResourceBundle.getString(
                                 JspOjcCompilerRes.LINE_NUMBER_HEADING));
    formattedString.append("</TH><TH>");
    formattedString.append(m_JspOjcCompilerResourceBundle.getString(
                                   JspOjcCompilerRes.ERROR_HEADING));
    formattedString.append("</TH></TR>\n");

    final String error = m_JspOjcCompilerResourceBundle.getString(
                                  JspOjcCompilerRes.ERROR);
    final String errors = m_JspOjcCompilerResourceBundle.getString(
                                  JspOjcCompilerRes.ERRORS);

    // Each segment runs to the newline after the next '^', so a message and its caret line form
    // one table row.
    for (int currI = 0, nextI; (nextI = findEndOfErrorStatement( compilerOutput,
                                                                currI)) != -1;
         currI = nextI+1)
    {
      // Two adjacent newlines give an empty segment, which is skipped.
      if (nextI == currI) continue;
      // Skip to the next error marker
      int startL;
      // Finds the first ':' that is followed by a digit. In "A.java:12:5: x" this yields the line
      // "12".
      for (startL = compilerOutput.indexOf(':', currI);
           !(startL == -1 ||
               Character.isDigit( compilerOutput.charAt(startL+1)));
           startL = compilerOutput.indexOf(':', startL+1))
           ; // nothing

      if (startL != -1)
      {
        int endL = compilerOutput.indexOf(':', startL+1);
        String line = compilerOutput.substring(startL+1, endL);

        // Move past the unused column string
        int startM = compilerOutput.indexOf(':', endL+1);
        String message = formatErrorMessage(
                           compilerOutput.substring(startM+1, nextI).trim());

        formattedString.append( "<TR><TD VALIGN=TOP><CENTER>");
        formattedString.append(line);
        formattedString.append("<CENTER></TD><TD VALIGN=TOP><PRE>");
        formattedString.append(message);
        formattedString.append("</PRE></TD></TR>\n");
      }
      else
      {
        String message = formatErrorMessage(
                           compilerOutput.substring(currI, nextI).trim());

        // Skip lines that are e.g., "2 errors"
        int i;
        int length = message.length();
        // Strips a leading count and its whitespace, so "2 errors" leaves "errors" and the summary
        // line is not shown as an error.
        for (i=0; i<length && Character.isDigit(message.charAt(i)); i++)
          ;
        for ( ; i<length && Character.isWhitespace(message.charAt(i)); i++)
          ;
        String rest = message.substring( i);

        if (rest.equals( error) || rest.equals( errors))
        {
          continue;
        }

        formattedString.append( "<TR><TD COLSPAN=2 VALIGN=TOP><PRE>");
        formattedString.append(message);
        formattedString.append("</PRE></TD></TR>\n");
      }
    }

    formattedString.append("</TABLE>\n");
    return formattedString.toString();
  }

  /**
   * Finds the end of an error statement that is conventially followed by a
   * line that points out the syntactical error location.  Upon finding
   * the '^', finds the next new line, and returns it.
   * @param compilerOutput the compile output.
   * @param currI the start index to find the finish at.
   * @return the integer of a '\n', included in the remaining index, or -1
   *         if none can be found.
   */
  private static int findEndOfErrorStatement(String compilerOutput, int currI)
  {
    // Find the next occurence of '^'.
    int nextArrow = compilerOutput.indexOf( '^', currI);
    if (nextArrow != -1)
    {
      return compilerOutput.indexOf( '\n', nextArrow);
    }
    else
    {
      return compilerOutput.indexOf( '\n', currI);
    }
  }

  private static String formatErrorMessage(String message)
  {
    String replace;
    StringBuffer sb = new StringBuffer( message);

    for (int i=0; i < sb.length(); i++)
    {
      char ch = sb.charAt(i);
      replace = null;

      switch (ch)
      {
      case '&':
        replace = "&amp;";
        break;
      case '<':
        replace = "&lt;";
        break;
      case '>':
        replace = "&gt;";
        break;
      case '"':
        replace = "&quot;";
        break;
      default:
        break;
      }

      if (replace != null)
      {
        sb.replace( i, i+1, replace);
        // Moves past the inserted entity so the '&' it adds is not escaped again.
        i += (replace.length() - 1);
      }
    }

    return sb.toString();
  }
}

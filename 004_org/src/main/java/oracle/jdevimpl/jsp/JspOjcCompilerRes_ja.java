/*
 * Japanese counterpart of the default compiler strings, chosen by ResourceBundle.getBundle over
 * the default bundle when a Japanese locale is asked for, so it must define the same eight key
 * values.
 */
package oracle.jdevimpl.jsp;

import java.util.ListResourceBundle;

public class JspOjcCompilerRes_ja extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * ERROR, ERROR_HEADING and ERRORS carry identical escaped text, so the compiler's singular and
   * plural summary checks both match the same word, and that word is also what marks a failed
   * compile in the captured output.
   */
  static final Object[][] contents = {
    {JspOjcCompilerRes_ja.NO_FILES_REP, "\u30ea\u30dd\u30b8\u30c8\u30ea\u304c\u30d5\u30a1\u30a4\u30eb\u3092\u63d0\u4f9b\u3067\u304d\u307e\u305b\u3093\u3002"},    // "Repository isn't capable of providing files."
    {JspOjcCompilerRes_ja.BAD_LANG, "\u6307\u5b9a\u3055\u308c\u305f\u30b3\u30f3\u30d1\u30a4\u30e9\u306b\u5bfe\u3057\u3066\u7121\u52b9\u306a\u30b9\u30af\u30ea\u30d7\u30c8\u8a00\u8a9e\u3067\u3059\u3002"},    // "Invalid scripting language for configured compiler."
    {JspOjcCompilerRes_ja.ERROR, "\u30a8\u30e9\u30fc"},    // "error"
    {JspOjcCompilerRes_ja.LINE_NUMBER_HEADING, "\u884c\u756a\u53f7"},    // "Line #"
    {JspOjcCompilerRes_ja.ERROR_HEADING, "\u30a8\u30e9\u30fc"},    // "Error"
    {JspOjcCompilerRes_ja.COMPILE_ERROR_HDR, "\u30b3\u30f3\u30d1\u30a4\u30eb\u30fb\u30a8\u30e9\u30fc:"},    // "Errors compiling:"
    {JspOjcCompilerRes_ja.BAD_SQLJ, "JSP\u306b\u306fSQLJ\u306e\u30ea\u30a8\u30f3\u30c8\u30e9\u30f3\u30c8\u30fb\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u5fc5\u8981\u3067\u3059\u3002"},    // "JSP requires a re-entrant version of SQLJ"
    {JspOjcCompilerRes_ja.ERRORS, "\u30a8\u30e9\u30fc"}    // "errors"
  };

  /**
   * These constants only need to equal the default bundle's key strings, because the compiler
   * looks keys up through JspOjcCompilerRes and never through this class.
   */
  public static final String NO_FILES_REP = "no_files_rep";
  public static final String BAD_LANG = "bad_lang";
  public static final String ERROR = "error";
  public static final String LINE_NUMBER_HEADING = "line_number_heading";
  public static final String ERROR_HEADING = "error_heading";
  public static final String COMPILE_ERROR_HDR = "compile_error_hdr";
  public static final String BAD_SQLJ = "bad_sqlj";
  public static final String ERRORS = "errors";
}

/*
 * Supplies the default strings that the JSP compiler looks up by key: its failure texts, the
 * headings of the HTML error table, and the words it searches compiler output for.
 */
package oracle.jdevimpl.jsp;

import java.util.ListResourceBundle;

public class JspOjcCompilerRes extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row pairs a key constant declared below with its text, and getContents hands back this
   * array itself; a renamed key must change here and in the Japanese bundle.
   */
  static final Object[][] contents = {

    { JspOjcCompilerRes.NO_FILES_REP, "Repository isn't capable of providing files." },
    { JspOjcCompilerRes.BAD_LANG, "Invalid scripting language for configured compiler." },
    { JspOjcCompilerRes.ERROR, "error" },
    { JspOjcCompilerRes.LINE_NUMBER_HEADING, "Line #" },
    { JspOjcCompilerRes.ERROR_HEADING,    "Error" },
    { JspOjcCompilerRes.COMPILE_ERROR_HDR, "Errors compiling:" },
    { JspOjcCompilerRes.BAD_SQLJ, "JSP requires a re-entrant version of SQLJ" },
    { JspOjcCompilerRes.ERRORS, "errors" }

  };

  public static final String NO_FILES_REP = "no_files_rep";
  public static final String BAD_LANG = "bad_lang";
  public static final String ERROR = "error";
  public static final String LINE_NUMBER_HEADING = "line_number_heading";
  public static final String ERROR_HEADING = "error_heading";
  public static final String COMPILE_ERROR_HDR  = "compile_error_hdr";
  public static final String BAD_SQLJ = "bad_sqlj";
  /**
   * Summary lines made of a count followed by this word or by ERROR are dropped from the error
   * table.
   */
  public static final String ERRORS = "errors";
}

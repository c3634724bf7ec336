package oracle.jsp.parse;

/**
 * Stand-in for the OracleJSP container's oracle.jsp.parse.Jsp2JavaParms: parameters of one JSP-to-Java
 * translation that the container passes on to the compiler plug-in.
 */
public class Jsp2JavaParms
{
  /** Set when a tag file rather than a JSP is translated; null otherwise. */
  public JspTagFileRepository tagFileRepository;
}

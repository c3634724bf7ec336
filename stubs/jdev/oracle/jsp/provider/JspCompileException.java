package oracle.jsp.provider;

/**
 * Stand-in for the OracleJSP container's oracle.jsp.provider.JspCompileException: a compile failure whose
 * message the container shows to the user (it may hold HTML).
 */
public class JspCompileException extends Exception
{
  public JspCompileException(String message)
  {
    super(message);
  }
}

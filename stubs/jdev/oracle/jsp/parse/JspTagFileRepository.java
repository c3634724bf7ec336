package oracle.jsp.parse;

/**
 * Stand-in for the OracleJSP container's tag file repository: the directory under which the handlers
 * generated from tag files are kept.
 */
public class JspTagFileRepository
{
  private final String root;

  public JspTagFileRepository(String root)
  {
    this.root = root;
  }

  public String getRepositoryRoot()
  {
    return root;
  }
}

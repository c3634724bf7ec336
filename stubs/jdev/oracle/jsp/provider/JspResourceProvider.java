package oracle.jsp.provider;

/**
 * Stand-in for the OracleJSP container's oracle.jsp.provider.JspResourceProvider: gives the compiler
 * plug-in access to the files of a web application, by application-relative paths.
 */
public interface JspResourceProvider
{
  /** Absolute file path of a resource, or null if this provider cannot supply files on disk. */
  String translateToAbsolutePath(String path);

  /** Absolute file path of an application-relative path such as /WEB-INF/classes. */
  String getAbsolutePath(String path) throws Exception;

  /** Names of the class repositories (jars) in a directory such as /WEB-INF/lib, or null. */
  String[] listClassRepositories(String dir);
}

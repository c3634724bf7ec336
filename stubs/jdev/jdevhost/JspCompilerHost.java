package jdevhost;

import java.io.File;
import java.util.Hashtable;

import oracle.jsp.provider.JspCompileException;
import oracle.jsp.provider.JspCompiler;
import oracle.jsp.provider.JspResourceProvider;

/**
 * Example doing the JSP container's (the host's) part for a JspCompiler plug-in: serves the files of a
 * web application directory, hands the plug-in its init parameters and compiles one translated source.
 * usage: jdevhost.JspCompilerHost <webAppDir> <source relative to it> [extra classpath]
 */
public class JspCompilerHost
{
  /** Serves the files below one web application directory. */
  public static class DirectoryProvider implements JspResourceProvider
  {
    private final File root;

    public DirectoryProvider(File root)
    {
      this.root = root;
    }

    public String translateToAbsolutePath(String path)
    {
      return new File(root, path).getAbsolutePath();
    }

    public String getAbsolutePath(String path)
    {
      return new File(root, path).getAbsolutePath();
    }

    public String[] listClassRepositories(String dir)
    {
      return new File(root, dir).list((d, name) -> name.endsWith(".jar"));
    }
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length < 2)
    {
      System.out.println("usage: jdevhost.JspCompilerHost <webAppDir> <source> [classpath]");
      return;
    }
    String cls = System.getProperty("jsp.compiler", "oracle.jdevimpl.jsp.JspOjcCompiler");
    JspCompiler compiler = (JspCompiler) Class.forName(cls).newInstance();
    Hashtable params = new Hashtable();
    if (args.length > 2)
    {
      params.put("classpath", args[2]);
    }
    compiler.init(params);
    DirectoryProvider app = new DirectoryProvider(new File(args[0]));
    try
    {
      long stamp = compiler.compile(args[1], 0, "UTF-8", app, app);
      System.out.println("compiled " + args[1] + ", class file time stamp " + new java.util.Date(stamp));
    }
    catch (JspCompileException e)
    {
      System.out.println(e.getMessage());
    }
  }
}

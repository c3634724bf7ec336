/*
 * Drives the JSP compiler on plain Java sources written into a temporary folder and served through
 * DirectoryProvider instances rooted at its subfolders. The first test shows that a page referring
 * to a tag handler class fails to compile. It succeeds once the handler is compiled in its own
 * folder and a tag file repository naming that folder is passed in Jsp2JavaParms; the returned
 * stamp must equal the class file's modification time. The other tests check that compiler errors
 * come back as an HTML table with escaped source text. They also check that a nonzero language
 * code, or a provider that cannot resolve absolute paths, is refused with fixed messages.
 */
package oracle.jdevimpl.jsp;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import jdevhost.JspCompilerHost.DirectoryProvider;

import oracle.jsp.parse.Jsp2JavaParms;
import oracle.jsp.parse.JspTagFileRepository;
import oracle.jsp.provider.JspCompileException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JspOjcCompilerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Writes the text as UTF-8 to a path under the temporary root, creating the parent folders first
   * so that nested paths such as tags/tagh work.
   */
  private File write(String path, String text) throws Exception
  {
    File f = new File(tmp.getRoot(), path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  @Test
  public void compilesWithTagFileRepositoryOnTheClasspath() throws Exception
  {
    write("tags/tagh/Greeting.java", "package tagh; public class Greeting { public static String hi() { return \"hi\"; } }");
    File tags = new File(tmp.getRoot(), "tags");
    assertTrue(new File(tags, "tagh").isDirectory());
    write("web/page_jsp.java", "public class page_jsp { String s = tagh.Greeting.hi(); }");
    DirectoryProvider app = new DirectoryProvider(new File(tmp.getRoot(), "web"));
    JspOjcCompiler compiler = new JspOjcCompiler();
    compiler.init(new Hashtable());

    try
    {
      compiler.compile("/page_jsp.java", 0, null, app, app);
      fail("tag handler package is not on the classpath yet");
    }
    catch (JspCompileException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("<CENTER>1<CENTER>"));
    }

    // the repository holds the handler's source only, so compile it in place first
    Jsp2JavaParms parms = new Jsp2JavaParms();
    parms.tagFileRepository = new JspTagFileRepository(tags.getAbsolutePath());
    DirectoryProvider tagApp = new DirectoryProvider(tags);
    compiler.compile("/tagh/Greeting.java", 0, "UTF-8", tagApp, tagApp);
    // Only this overload takes the parms that carry the repository. The returned stamp must match
    // web/page_jsp.class and be positive, which shows the class file was written.
    long stamp = compiler.compile("/page_jsp.java", 0, "UTF-8", app, app, parms);
    assertEquals(new File(tmp.getRoot(), "web/page_jsp.class").lastModified(), stamp);
    assertTrue(stamp > 0);
  }

  @Test
  public void compilerErrorsBecomeAnEscapedTable() throws Exception
  {
    write("web/bad_jsp.java", "public class bad_jsp {\n  boolean b = \"a\" < 3;\n}\n");
    DirectoryProvider app = new DirectoryProvider(new File(tmp.getRoot(), "web"));
    try
    {
      new JspOjcCompiler().compile("/bad_jsp.java", 0, null, app, app);
      fail();
    }
    catch (JspCompileException e)
    {
      String html = e.getMessage();
      assertTrue(html, html.startsWith("<H3>Errors compiling:"));
      assertTrue(html, html.contains("<TR><TD VALIGN=TOP><CENTER>2<CENTER>"));
      assertTrue(html, html.contains("&quot;a&quot; &lt; 3"));
      // The compiler's own summary text, such as "1 error", must not appear in the HTML.
      assertFalse(html, html.contains("1 error"));
    }
  }

  @Test
  public void refusesOtherLanguagesAndProvidersWithoutFiles() throws Exception
  {
    DirectoryProvider app = new DirectoryProvider(tmp.getRoot());
    try
    {
      // The language argument 1 is refused, while 0 is used wherever a compile is meant to go
      // ahead.
      new JspOjcCompiler().compile("/a.java", 1, null, app, app);
      fail();
    }
    catch (JspCompileException e)
    {
      assertEquals("Invalid scripting language for configured compiler.", e.getMessage());
    }
    // This provider's translateToAbsolutePath returns null. It is passed only as the first
    // provider argument, while the second argument stays an ordinary provider.
    DirectoryProvider noFiles = new DirectoryProvider(tmp.getRoot())
    {
      public String translateToAbsolutePath(String path)
      {
        return null;
      }
    };
    try
    {
      new JspOjcCompiler().compile("/a.java", 0, null, noFiles, app);
      fail();
    }
    catch (JspCompileException e)
    {
      assertEquals("Repository isn't capable of providing files.", e.getMessage());
    }
  }
}

/*
 * Calls Pd4Cmd's main method through reflection while System.out is redirected into a buffer, then
 * inspects either the printed text or the PDF written to the temporary folder. The conversion test
 * reads the PDF back to check three things: the landscape A5 page size, the header and footer
 * placeholders filled with page numbers, and the document title.
 */
package pd4cmd;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Pd4Cmd (default package) keeps its options in static fields, so each test makes one call only and the
 * wrong-argument call stops at its first argument, before any field is set.
 */
public class Pd4CmdTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The class is loaded by name because a class in the default package cannot be imported from a
   * named package. The previous stream is restored in finally, so a failing main does not leave
   * System.out captured for later tests. The buffer is decoded as UTF-8, the same charset the
   * PrintStream encodes with.
   */
  private static String run(String... args) throws Exception
  {
    Method main = Class.forName("Pd4Cmd").getMethod("main", String[].class);
    PrintStream orig = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try
    {
      // The cast to Object passes the array as the single String[] argument instead of spreading
      // it out as varargs.
      main.invoke(null, (Object) args);
    }
    finally
    {
      System.setOut(orig);
    }
    return out.toString("UTF-8");
  }

  @Test
  public void convertsLocalHtmlFileWithFormatOrientationInsetsHeaderAndFooter() throws Exception
  {
    File html = tmp.newFile("in.html");
    Files.write(html.toPath(), "<html><body><h1>Befund</h1><p>Hello PDF</p></body></html>".getBytes("UTF-8"));
    File pdf = new File(tmp.getRoot(), "out.pdf");

    run(html.toURI().toURL().toString(), "800", "A5", "-orientation", "LANDSCAPE",
        "-insets", "20,10,20,10,mm", "-title", "Report",
        "-header", "<div>Page ${page}</div>", "-footer", "<div>Foot, pages: ${total}</div>",
        "-out", pdf.getPath());

    PdfReader reader = new PdfReader(pdf.getPath());
    Rectangle size = reader.getPageSizeWithRotation(1);
    // A5 measures 420 by 595 points, and LANDSCAPE swaps the sides, so the width is 595 and the
    // height 420, each within one point.
    assertEquals(595, size.getWidth(), 1);
    assertEquals(420, size.getHeight(), 1);
    String text = new PdfTextExtractor(reader).getTextFromPage(1);
    assertTrue(text, text.contains("Hello PDF"));
    assertTrue(text, text.contains("Page 1"));
    assertTrue(text, text.contains("Foot, pages: 1"));
    assertEquals("Report", reader.getInfo().get("Title"));
    reader.close();
  }

  @Test
  public void wrongArgumentPrintsUsage() throws Exception
  {
    String out = run("-nosuch", "file:/x.html", "800");
    assertTrue(out, out.startsWith("unknown parameter: -nosuch"));
    assertTrue(out, out.contains("Usage: java -Xmx512m"));
  }
}

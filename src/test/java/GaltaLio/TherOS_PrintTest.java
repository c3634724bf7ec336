package GaltaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

public class TherOS_PrintTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** HTML text to an A4 PDF; the footer numbers the pages, the page break tag starts page 2. */
	@Test
	public void htmlBecomesA4PdfWithPageFooter() throws Exception {
		File html = new File(tmp.getRoot(), "Bericht.html");
		TherOS_Print.createHTMLDatei("<html><body><p>Erste Seite</p><pd4ml:page.break><p>Zweite Seite</p></body></html>",
				html.getAbsolutePath());
		File pdf = new File(tmp.getRoot(), "Bericht.pdf");
		String footer = "<body><table width=930><tr><td>Seite ${page} von ${total}</td></tr></table></body>";

		assertTrue(TherOS_Print.generatePDF(html.getAbsolutePath(), pdf, null, null, "", footer, "Institut"));

		PdfReader reader = new PdfReader(pdf.getAbsolutePath());
		assertEquals(2, reader.getNumberOfPages());
		Rectangle size = reader.getPageSize(1);
		assertEquals(595, size.getWidth(), 1);
		assertEquals(842, size.getHeight(), 1);
		PdfTextExtractor text = new PdfTextExtractor(reader);
		String page1 = text.getTextFromPage(1);
		String page2 = text.getTextFromPage(2);
		assertTrue(page1.contains("Erste Seite") && page1.contains("Seite") && page1.contains("von"));
		assertTrue(page2.contains("Zweite Seite"));
		// the extractor gives the text runs in drawing order, not left to right: compare the
		// footer's numbers only (page, total)
		assertEquals("12", page1.replaceAll("[^0-9]", ""));
		assertEquals("22", page2.replaceAll("[^0-9]", ""));
		reader.close();
	}
}

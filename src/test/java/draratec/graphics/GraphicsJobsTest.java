/*
 * Exercises the graphics result dialog and settings panel against the seeded chart database. Each
 * chart type is drawn for the first client's two sessions and checked in the PNG and HTML files
 * written. ZIP export and printing are driven through their buttons, and a preset is saved,
 * reloaded, renamed and deleted. config assembles a configuration from the stored standard
 * setting; draw renders it and waits for the display. Modal dialogs are answered by Dialogs
 * handlers, or by a polling thread for the file chooser.
 */
package draratec.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import entity.GraphicsConfig;
import entity.Klient;
import entity.TestSession;
import entity.Therapeut;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import draratec.ChartsDb;
import draratec.Dialogs;
import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;

import persister.DataBag;
import persister.EvaluationPersisterNew;
import persister.GraphicsConfigPersister;
import persister.KlientPersister;
import persister.PersisterFactory2;
import persister.TherapeutPersister;

import util.DBConnection;

/** GraphicsEval's result dialog: each chart type drawn over two sessions, and the ZIP export. */
public class GraphicsJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static PersisterFactory2 pf;

	@BeforeClass
	public static void database() throws Exception {
		// ChartsDb.connect creates and seeds the database on its first call in the JVM; later
		// calls only open a connection.
		pf = new PersisterFactory2(DBConnection.createPersisterFactory(ChartsDb.connect(), null));
	}

	/** The configuration GraphicsEval builds for the first client's two test sessions. */
	private static GraphicsConfigDetails config(GraphicsType type) {
		GraphicsConfigDetails conf = new GraphicsConfigDetails();
		// Therapist and client are looked up through sessions[0], which belongs to CLIENT.
		conf.provider = ((TherapeutPersister) pf.getPersister(Therapeut.class)).retrieveByTestSessionId(ChartsDb.sessions[0]);
		conf.patient = ((KlientPersister) pf.getPersister(Klient.class)).retrieveByTestsessionId(ChartsDb.sessions[0]);
		conf.tests.add(ChartsDb.test);
		// i = 0 and 1 take the two sessions of CLIENT, dated January and March 2020 in the seed.
		for (int i = 0; i < 2; i++)
			conf.pointInTime.add(pf.getEvaluationPersister().retrievePitOfTestSession(
					(TestSession) pf.getPersister(TestSession.class).retrieve(ChartsDb.sessions[i])));
		// the stored standard setting 1 gives the layout defaults; the type is then chosen
		GraphicsConfig standard = pf.getGraphicsConfigPersister().retrieveByNumber(ChartsDb.test, 1L);
		// The layout comes from standard setting 1; the type assigned next overrides the one that
		// setting carries.
		conf.setConfigFromString(pf, standard.dbConfigString, standard.dbConfigAdditionalSettings);
		conf.graphicsType = type;
		List<GraphicsConfigDetails.ThermometerRange> ranges = new ArrayList<GraphicsConfigDetails.ThermometerRange>();
		// The loop runs for low = 0 and low = 3, giving ranges 0–3 "unauffällig" and 3–6
		// "auffällig".
		for (int low = 0; low < 6; low += 3) {
			GraphicsConfigDetails.ThermometerRange r = conf.new ThermometerRange();
			r.lowerBound = low;
			r.upperBound = low + 3;
			r.description = low == 0 ? "unauffällig" : "auffällig";
			ranges.add(r);
		}
		// Only subtest 1 gets these ranges.
		conf.element2Range.put(conf.new Element(GraphicsConfigDetails.ElementType.SUBTEST, 1), ranges);
		return conf;
	}

	/** Draws the configuration in a result dialog as the graphics mask does and waits for it. */
	private static GraphicsDisplayDialog draw(GraphicsConfigDetails conf) {
		((EvaluationPersisterNew) pf.getEvaluationPersister()).setBag(new DataBag(pf, conf));
		GraphicsDisplayDialog dialog = new GraphicsDisplayDialog();
		dialog.setPersisterFactory(pf);
		dialog.setConfig(conf);
		GraphicsDisplay display = GraphicsDisplay.getInstance();
		dialog.setGraphicsDisplay(display);
		dialog.refreshGraphics();
		// Waiting here means the chart and HTML files exist before the caller reads the dialog's
		// path.
		display.waitForCompletion();
		return dialog;
	}

	@Test
	public void everyChartTypeIsWrittenAsPngAndHtml() throws Exception {
		for (GraphicsType type : new GraphicsType[] {GraphicsType.graph, GraphicsType.multiGraph,
				GraphicsType.spiderSingle, GraphicsType.spiderDouble, GraphicsType.spiderOpenSingle,
				GraphicsType.spiderOpenDouble, GraphicsType.thermometer, GraphicsType.multiGraphMultiTests}) {
			GraphicsDisplayDialog dialog = draw(config(type));
			File dir = new File(dialog.getPath());
			// the line graph draws one chart per scale, the others one chart for all scales
			assertEquals(type.name(), type == GraphicsType.graph ? 3 : 1, dir.list((d, n) -> n.matches("chart\\d+\\.png")).length);
			// The HTML is read as ISO-8859-1; its name starts with the patient's surname from the
			// seed.
			String html = new String(java.nio.file.Files.readAllBytes(new File(dir, "Muster_fg.html").toPath()), "ISO-8859-1");
			assertTrue(type.name(), html.contains("<img src='chart1.png'>") && html.contains("Skala 1"));
			dialog.dispose();
		}
	}

	@Test
	public void saveAsZipPacksHtmlAndCharts() throws Exception {
		final GraphicsDisplayDialog dialog = draw(config(GraphicsType.graph));
		final File zip = new File(tmp.getRoot(), "auswertung.zip");
		// The file chooser is modal and click blocks until it closes. This thread polls the
		// windows every 100 ms for a showing dialog that holds a JFileChooser, then approves zip
		// on the EDT.
		Thread chooser = new Thread() {
			public void run() {
				JFileChooser fc = null;
				while (fc == null) {
					for (Window w : Window.getWindows())
						if (w.isShowing() && w instanceof JDialog)
							fc = Dialogs.find(((JDialog) w).getContentPane(), JFileChooser.class);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
				final JFileChooser approve = fc;
				SwingUtilities.invokeLater(() -> {
					approve.setSelectedFile(zip);
					approve.approveSelection();
				});
			}
		};
		chooser.start();
		Dialogs.click(dialog, "Speichern als ZIP...");
		// The join is capped at 10000 ms; the polling loop itself has no limit.
		chooser.join(10000);
		List<String> names = new ArrayList<String>();
		ZipFile z = new ZipFile(zip);
		for (Enumeration<? extends java.util.zip.ZipEntry> e = z.entries(); e.hasMoreElements();)
			names.add(e.nextElement().getName());
		z.close();
		// The entries must appear in this order: the HTML first, then the three charts.
		assertEquals("[Muster_fg.html, chart1.png, chart2.png, chart3.png]", names.toString());
		dialog.dispose();
	}

	@Test
	public void printMakesAPdf() throws Exception {
		GraphicsDisplayDialog dialog = draw(config(GraphicsType.spiderSingle));
		// The PDF path is fixed, so deleting it first ensures the text read comes from this print.
		File pdf = GaltaLio.GaltaLio_2.getPDFAusgabeDatei();
		pdf.delete();
		Dialogs.click(dialog, "Drucken...");
		// The seed's value 1 + (no + 2i) % 5 for the first session (i = 0) gives 2, 3 and 4 for no
		// = 1, 2, 3.
		String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
		// the first session's answers: 2, 3 and 4 on scales 1 to 3
		assertTrue(text, text.contains("Patient: Muster, Max") && text.contains("Skala 1 () 2.00") && text.contains("Skala 3 () 4.00"));
		dialog.dispose();
	}

	@Test
	public void presetIsSavedLoadedRenamedAndDeleted() throws Exception {
		final GraphicsSettingsMiniPanel panel = new GraphicsSettingsMiniPanel(pf);
		final GraphicsConfigDetails conf = config(GraphicsType.graph);
		SwingUtilities.invokeAndWait(() -> panel.setConfig(conf));
		// The preset combo is the one whose first item is a GraphicsConfig.
		final JComboBox presets = combo(panel, GraphicsConfig.class);
		GraphicsConfigPersister gcp = pf.getGraphicsConfigPersister();
		// Handlers are registered by title before any click, because each click blocks until its
		// modal dialog is answered: a name for saving, NO to the save confirmation, a new name for
		// renaming, YES to deleting.
		Dialogs.on("Voreinstellung speichern", Dialogs.reply("Spinne"));
		Dialogs.on("Speichern bestätigen", Dialogs.reply(JOptionPane.NO_OPTION));
		Dialogs.on("Konfiguration umbenennen", Dialogs.reply("Spinne gefüllt"));
		Dialogs.on("Löschen bestätigen", Dialogs.reply(JOptionPane.YES_OPTION));
		try {
			// save the chart type on screen under a new name
			SwingUtilities.invokeAndWait(() -> combo(panel, GraphicsType.class).setSelectedItem(GraphicsType.spiderSingle));
			Dialogs.click(panel, "Neu ...");
			GraphicsConfig saved = (GraphicsConfig) presets.getSelectedItem();
			assertEquals("Spinne", saved.dbConfigName);
			// The stored configuration string must carry the name of the chosen type.
			assertTrue(gcp.retrieveByNumber(ChartsDb.test, saved.dbConfigNo).dbConfigString.contains("spiderSingle"));
			// load: the standard setting 1 shows its line graph, the preset its spider chart again
			SwingUtilities.invokeAndWait(() -> presets.setSelectedIndex(0));
			assertEquals(GraphicsType.graph, combo(panel, GraphicsType.class).getSelectedItem());
			SwingUtilities.invokeAndWait(() -> presets.setSelectedItem(saved));
			assertEquals(GraphicsType.spiderSingle, combo(panel, GraphicsType.class).getSelectedItem());
			Dialogs.click(panel, "Umbenennen ...");
			assertEquals("Spinne gefüllt", gcp.retrieveByNumber(ChartsDb.test, saved.dbConfigNo).dbConfigName);
			Dialogs.click(panel, "Löschen ...");
			assertNull(gcp.retrieveByNumber(ChartsDb.test, saved.dbConfigNo));
			// After the delete two presets remain in the list.
			assertEquals(2, presets.getItemCount());
		} finally {
			// Cleared even on failure, so these handlers do not answer dialogs in later tests.
			Dialogs.clear();
		}
	}

	/** The combo box of the panel that lists items of the given kind. */
	private static JComboBox combo(Container panel, Class<?> items) {
		// Returns the first combo whose item 0 is of the given class; an empty combo's null item
		// never matches, and null is returned when none does.
		for (JComboBox c : Dialogs.findAll(panel, JComboBox.class))
			if (items.isInstance(c.getItemAt(0)))
				return c;
		return null;
	}
}

/*
 * Builds a chart report for a patient on a background thread. showGraphics makes a per-user,
 * time-stamped folder under the home tmp directory and writes an HTML header with patient,
 * provider, test and sample details. It then calls generateGraphics once per chart; each call
 * picks a renderer from the configured graphics type and hands it the subtests, items or question
 * nodes, the shared HTML writer and a PNG path. A ProgressMonitor counts the charts and lets the
 * user cancel. The completed field is shared with waitForCompletion: showGraphics resets it to 0,
 * and the worker sets 1 after handing the results to the dialog, or 2 on a failed file open or a
 * cancel.
 */
package draratec.graphics;

import entity.Item;
import entity.Subtest;
import entity.Test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.ProgressMonitor;

import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.TestValues;
import draratec.graphics.renderer.BipolarChartRenderer;
import draratec.graphics.renderer.LineChartRenderer;
import draratec.graphics.renderer.MyChartRenderer;
import draratec.graphics.renderer.SpiderChartRenderer;
import draratec.graphics.renderer.ThermometerRenderer;

import persister.EvaluationPersister;
import persister.EvaluationPersisterNew;
import persister.PersisterFactory2;

import ralritix.GraphicsEvalData;

import testtree.QuestionNode;

public class GraphicsDisplay {
	/**
	 * 0 while a run is pending, 1 once the dialog has the results, 2 when the HTML file could not
	 * be opened or the user canceled; written by the worker thread and polled by
	 * waitForCompletion.
	 */
	private int completed = 0;


	/**
	 * The line, spider, spider-open and thermometer checks are tried in that order and the first
	 * match wins; if none matches, nothing is drawn. Any of the three lists may be null, since the
	 * single-element wrappers below pass null for the other two. Every caller in this class passes
	 * null for graphEvalData.
	 */
	public void generateGraphics(PersisterFactory2 pf, GraphicsConfigDetails conf, List<Subtest> subtestList,
			List<Item> itemList, List<QuestionNode> nodeList, String picName, PrintWriter html, ProgressMonitor pm, String testName,
			GraphicsEvalData graphEvalData) {
		MyChartRenderer chartRenderer = null;
		if (conf.graphicsType.isLineType()) {
			chartRenderer = new LineChartRenderer();
		} else if (conf.graphicsType.isSpiderType()) {
			chartRenderer = new SpiderChartRenderer();			
		} else if (conf.graphicsType.isSpiderOpenType()) {
			chartRenderer = new BipolarChartRenderer();			
		} else if (conf.graphicsType.isThermometerType()) {
			chartRenderer = new ThermometerRenderer();			
		}
		if (chartRenderer != null) {
			EvaluationPersister ep = pf.getEvaluationPersister();
			boolean isNewPersister = ep instanceof EvaluationPersisterNew;
			chartRenderer.buildAndWriteChart(pf, testName, conf, subtestList, itemList, nodeList, picName, html, pm, testName, graphEvalData);
		}	
	}

	/**
	 * Wraps one question node in a list so it gets a chart of its own; used by the per-element
	 * graph path, like the item and subtest wrappers below.
	 */
	private void generateGraphics(PersisterFactory2 pf, GraphicsConfigDetails conf, QuestionNode node, String picName, PrintWriter html, ProgressMonitor pm, String testName) {
		List<QuestionNode> nodeList = new ArrayList<>();
		nodeList.add(node);
		this.generateGraphics(pf, conf, null, null, nodeList, picName, html, pm, testName, null);
	}

	private void generateGraphics(PersisterFactory2 pf, GraphicsConfigDetails conf, Item item, String picName, PrintWriter html, ProgressMonitor pm, String testName) {
		List<Item> itemList = new ArrayList<>();
		itemList.add(item);
		this.generateGraphics(pf, conf, null, itemList, null, picName, html, pm, testName, null);
	}

	private void generateGraphics(PersisterFactory2 pf, GraphicsConfigDetails conf, Subtest subtest, String picName, PrintWriter html, ProgressMonitor pm, String testName) {
		List<Subtest> subtestList = new ArrayList<>();
		subtestList.add(subtest);
		this.generateGraphics(pf, conf, subtestList, null, null, picName, html, pm, testName, null);
	}

	/**
	 * The lock is held only until the worker thread is started, not until the charts are done, so
	 * callers that need the result must use waitForCompletion.
	 */
	public synchronized void showGraphics(final GraphicsDisplayDialog displayDialog, final PersisterFactory2 pf, final GraphicsConfigDetails conf) {


		pf.caching = -1L;
		completed = 0;				

		// Each run gets a fresh folder named from the user name and the current milliseconds, so
		// files from an earlier run are not overwritten; mkdirs also creates any missing parent
		// folders.
		String dir = System.getProperty("user.home") + "/tmp/";
		dir += "graphics/";
		dir += System.getProperty("user.name") + "_" + System.currentTimeMillis() + "/"; 
		File pFile = new File(dir);
		if (!pFile.exists()) {
			pFile.mkdirs();
			pFile.deleteOnExit();
		}

		final String path = dir;
		final String htmlFileName = path + conf.patient.dbName + "_fg.html";

		// total is the progress maximum. For the graph type it has one step per subtest, item and
		// node across all tests, so two tests with 3+2+1 and 1+0+0 entries give 7. The other types
		// use a fixed 4, since the worker reports them in three phases.
		int total = 0;
		if (conf.graphicsType == GraphicsType.graph) {
			for (Map.Entry<Test, TestValues> entry : conf.testValueMap.entrySet() ) {
				total += entry.getValue().items.size() + entry.getValue().subtests.size() + entry.getValue().nodes.size();
			}
		} else {
			total = 4;
		}

		final int cnt = total;
		final ProgressMonitor pm = new ProgressMonitor(displayDialog, "Grafikauswertung wird erstellt...", "", 0, cnt);
		// Zero delays make the monitor appear at once instead of after its default wait.
		pm.setMillisToDecideToPopup(0);
		pm.setMillisToPopup(0);
		pm.setProgress(0);
		displayDialog.validate();


		// Drawing runs on its own thread so the caller, and with it the dialog, is not blocked;
		// the captured locals are final so the anonymous class can use them.
		Thread t = new Thread() {
			public void run() {
				PrintWriter html = null;
				try {
					File htmlFile = new File(htmlFileName);
					htmlFile.deleteOnExit();
					html = new PrintWriter(new FileWriter(htmlFile));
					html.println("<html><head></head>");
					html.println("<body>");
					html.println("<h1></h1>");
					html.println("<p>Patient: " + conf.getPatientName() + "<br>");
					html.println("Dienstleister: " + conf.getProviderName() + "<br>");
					html.println("Test" + (conf.tests.size() == 1 ? "" : "s") + ": " + conf.getTestName() + "<br>");
					html.println("Vergleichsstichprobe: " + conf.getSampleCompareDescription() + "<br>");
					// The writer stays open and is passed to every generateGraphics call, so
					// anything the renderers add lands after this header.
					html.print("Generierungszeitpunkt: " + (new Date()).toLocaleString() + "</p>");
				} catch (IOException e1) {
					e1.printStackTrace();
					pm.close();
					completed = 2;
					return;
				}

				// picCnt numbers the PNG files from chart1.png and doubles as the progress value;
				// after the loops it is one more than the number of charts requested, and that
				// value goes to setGraphics2Display.
				int picCnt = 1;
				// One chart per subtest, then per item, then per node, test by test. A cancel sets
				// completed to 2, which breaks the inner loop and then, through the completed > 1
				// checks, the outer loop.
				if (conf.graphicsType == GraphicsType.graph) {
					for (Map.Entry<Test, TestValues> entry : conf.testValueMap.entrySet() ) {					
						//geordnet ausgeben
						Iterator<Subtest> subtestIT = new TreeSet<Subtest>(entry.getValue().subtests).iterator();
						while (subtestIT.hasNext()) {
							Subtest subtest = subtestIT.next();
							// Progress is set before drawing, so it shows the number of the chart
							// being built.
							pm.setProgress(picCnt);
							generateGraphics(pf, conf, subtest, path + "chart" + picCnt++ + ".png", html, pm, entry.getKey().dbTestName);
							if (pm.isCanceled()) {
								completed = 2;
								break;
							}
						}
						if (completed > 1) {
							break;
						}
						// Copying into a TreeSet orders items by their natural order and merges
						// entries that compare equal; nodes below are visited in plain list order.
						Iterator<Item> itemIT = new TreeSet<Item>(entry.getValue().items).iterator();
						while (itemIT.hasNext()) {
							Item item = itemIT.next();
							pm.setProgress(picCnt);
							generateGraphics(pf, conf, item, path + "chart" + picCnt++ + ".png", html, pm, entry.getKey().dbTestName);
							if (pm.isCanceled()) {
								completed = 2;
								break;							
							}
						}
						if (completed > 1) {
							break;
						}
						for (QuestionNode node : entry.getValue().nodes) {
							pm.setProgress(picCnt);
							generateGraphics(pf, conf, node, path + "chart" + picCnt++ + ".png", html, pm, entry.getKey().dbTestName);
							if (pm.isCanceled()) {
								completed = 2;
								break;							
							}
						}
						if (completed > 1) {
							break;
						}
					}
				} else if (conf.graphicsType == GraphicsType.multiGraph || conf.graphicsType.isSpiderType() || conf.graphicsType.isSpiderOpenType() || conf.graphicsType.isThermometerType()) {
					// One chart per test holds all of that test's subtests, then one per test for
					// items, then for nodes, with progress moving 1, 2, 3 between phases. A test
					// whose list is empty gets no chart and uses no file number.
					pm.setProgress(1);
					for (Map.Entry<Test, TestValues> entry : conf.testValueMap.entrySet() ) {
						if (entry.getValue().subtests.size() > 0) {
							generateGraphics(pf, conf, entry.getValue().subtests, null, null, path + "chart" + picCnt++ + ".png", html, pm, entry.getKey().dbTestName, null);
						}
						if (pm.isCanceled()) {
							completed = 2;
							break;							
						}
					}
					// The empty then-branch means a cancel skips all remaining phases.
					if (completed > 1) {
					} else {
						pm.setProgress(2);
						for (Map.Entry<Test, TestValues> entry : conf.testValueMap.entrySet() ) {
							if (entry.getValue().items.size() > 0) {
								generateGraphics(pf, conf, null, entry.getValue().items, null, path + "chart" + picCnt++ + ".png", html, pm, entry.getKey().dbTestName, null);
							}
							if (pm.isCanceled()) {
								completed = 2;
								break;							
							}
						}
						if (completed > 1) {
						} else {
							pm.setProgress(3);
							for (Map.Entry<Test, TestValues> entry : conf.testValueMap.entrySet() ) {
								if (entry.getValue().nodes.size() > 0) {
									generateGraphics(pf, conf, null, null, entry.getValue().nodes, path + "chart" + picCnt++ + ".png", html, pm, entry.getKey().dbTestName, null);
								}
								if (pm.isCanceled()) {
									completed = 2;
									break;							
								}
							}
						}
					}
				} else if (conf.graphicsType == GraphicsType.multiGraphMultiTests) {
					// Lists from all tests are merged into one chart per kind, so at most three
					// charts, each passed conf.getTestName() instead of a per-test name.
					pm.setProgress(1);
					List<Subtest> subtests = new ArrayList<Subtest>();
					for (Map.Entry<Test, TestValues> entry : conf.testValueMap.entrySet() ) {
						subtests.addAll(entry.getValue().subtests);
					}
					if (subtests.size() > 0) {
						generateGraphics(pf, conf, subtests, null, null, path + "chart" + picCnt++ + ".png", html, pm, conf.getTestName(), null);
					}
					if (pm.isCanceled()) {
						completed = 2;
					} else {
						pm.setProgress(2);
						List<Item> items = new ArrayList<Item>();
						for (Map.Entry<Test, TestValues> entry : conf.testValueMap.entrySet() ) {
							items.addAll(entry.getValue().items);
						}
						if (items.size() > 0) {
							generateGraphics(pf, conf, null, items, null, path + "chart" + picCnt++ + ".png", html, pm, conf.getTestName(), null);
						}
						if (pm.isCanceled()) {
							completed = 2;
						} else {
							pm.setProgress(3);
							List<QuestionNode> nodes = new ArrayList<QuestionNode>();
							for (Map.Entry<Test, TestValues> entry : conf.testValueMap.entrySet() ) {
								nodes.addAll(entry.getValue().nodes);
							}
							if (nodes.size() > 0) {
								generateGraphics(pf, conf, null, null, nodes, path + "chart" + picCnt++ + ".png", html, pm, conf.getTestName(), null);
							}
							if (pm.isCanceled()) {
								completed = 2;
							} else {
								// Only this branch sets 0 explicitly on success.
								completed = 0;
							}
						}
					}
				}

				// html is not null here, since a failed open closes the monitor and returns
				// before any chart is drawn.
				synchronized (html) {
					html.println("</body>");
					html.println("</html>");
					html.close();
				}

				// The progress popup is closed whether the run finished or was canceled, before
				// the dialog is updated.
				pm.close();

				// completed stays 0 only when no branch set it: the graph, combined-by-type and
				// multi-test paths leave it at 0 on success. A cancel sets 2, which skips the
				// dialog update.
				if (completed == 0) {
					displayDialog.setGraphics2Display(path, htmlFileName, picCnt);
					// Setting 1 only after the dialog update means waitForCompletion returns once
					// the dialog already has the folder, HTML file and count.
					completed = 1;
				}
			}
		};

		t.start();

	}

	private static GraphicsDisplay instance;

	private GraphicsDisplay() {

	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards, so the completed
	 * flag is shared by all callers.
	 */
	public static GraphicsDisplay getInstance() {
		if (instance == null) {
			instance = new GraphicsDisplay();
		}
		return instance;
	}

	/**
	 * Polls once a second and returns when completed is 1 or 2. Called before showGraphics has
	 * reset the flag, it returns at once if an earlier run left 1 or 2. An interrupt is printed
	 * and polling continues.
	 */
	public void waitForCompletion() {
		while (completed == 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Starts a networked Derby server, opens a test connection and runs GraphicsEval with a chosen
 * feature set. It then fetches the evaluation data for subtests and exports each available
 * element's graph three ways: as a PNG file, an HTML table and a JTable in a dialog. Any exception
 * ends the run, with its stack trace printed.
 */
import java.awt.BorderLayout;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ralritix.AutoShow;
import ralritix.FeatureSet;
import ralritix.GraphicsEval;
import ralritix.GraphicsEvalData;

import util.NetworkDerby;

/**
 * Test the readHistory function of Graphics.
 * 
 */
public class MumtazGraphicsTest {

	public static void main(String args[]) {
		try {
			Class.forName("org.axiondb.jdbc.AxionDriver");
			Class.forName("oracle.jdbc.driver.OracleDriver");
			Class.forName("org.postgresql.Driver");

			NetworkDerby.startDerbyServer(
					"C:\\Users\\tester\\Desktop\\TestOSDB", "local");

			Connection conn = NetworkDerby
					.getTestOsConnection(10000L, "local");

			// The feature set is placed on the static GraphicsEval before either startGraphics
			// call.
			GraphicsEval.setFeatureSet(FeatureSet.AMBOS_SHORT);

			GraphicsEval.startGraphics(conn, null, 150L, null, null);

			List<Long> ids = new ArrayList<Long>();
			ids.add(1L);
			ids.add(2L);
			ids.add(3L);
			ids.add(4L);
			ids.add(5L);
			GraphicsEval.startGraphics(conn, "", null, AutoShow.CONFIG_DIALOG,
					null, null, 281L);
			GraphicsEvalData data = GraphicsEval.getGraphicsForSubtests(conn,
					null, 281L, null, 1L, null);
			System.out.println(data);

			Set<Long> elementNos = data.getAvailableElementNos();
			// Each element number gets its own output path; for example, element 3 is written to
			// c:/tmp/subtest-3.png.
			for (Long no : elementNos) {
				// In eine Datei schreiben.
				data.writeGraph2File(no, "c:/tmp/subtest-" + no + ".png");

				// Rückgabewert entnehmen:
				if (data.isValueAvailable(no)) {
					System.out.println("Enthält Wert:");
				}

				// Für HTML
				System.out.println(data.getHtmlTable(no));

				// In eine JTable integrieren:
				JTable table = data.getJTable(no);
				JScrollPane scrollpane = new JScrollPane(table);
				JDialog dialog = new JDialog();
				dialog.setLayout(new BorderLayout());
				dialog.setModal(true);
				dialog.add(scrollpane);
				dialog.pack();
			}
		} catch (Exception ex) {
			System.err.println("Fehler: ");
			ex.printStackTrace();
		}
	}
}

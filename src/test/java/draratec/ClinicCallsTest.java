package draratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Arrays;

import org.junit.Test;

import ralritix.AutoShow;
import ralritix.GraphicsEval;
import ralritix.GraphicsEvalData;

/** The calls the clinic program makes for a test session's charts. */
public class ClinicCallsTest {

	@Test
	public void lineAndBipolarChartsWithTablesForASession() throws Exception {
		Connection c = ChartsDb.connect();
		// This is CLIENT's second session, dated 2020-03-10.
		long session = ChartsDb.sessions[1];
		GraphicsEvalData line = GraphicsEval.getGraphicsForSubtests(c, null, session, Arrays.asList(1L, 2L, 3L), AutoShow.CHART_LINE);
		assertEquals("[1, 2, 3]", line.getAvailableElementNos().toString());
		assertTrue(line.isValueAvailable(2));
		assertTrue(line.getGraphAsImage(2).getWidth(null) > 0);
		// the line chart runs over both sessions of the client up to the given one
		String table = line.getHtmlTable(2);
		// Subtest 2's value is 1 + (2 + 2i) % 5, giving 3 for the first session and 5 for the
		// second.
		assertTrue(table, table.contains("<td>10.01.2020, 1. Testung</td><td>Subtest 2 Skala 2 ()</td><td>3.00</td>")
				&& table.contains("<td>10.03.2020, 2. Testung</td><td>Subtest 2 Skala 2 ()</td><td>5.00</td>"));
		// the clinic's bipolar report asks the deprecated call with CHART_BIPOLAR (standard setting 2)
		GraphicsEvalData bipolar = GraphicsEval.getGraphicsForSubtests(c, null, session, Arrays.asList(1L, 2L, 3L), AutoShow.CHART_BIPOLAR);
		String profile = bipolar.getHtmlTable(1);
		// In the second session, scale 1 has the value 4 and scale 3 has the value 1.
		assertTrue(profile, profile.contains("Skala 1 ()</td><td>4.00") && profile.contains("Skala 3 ()</td><td>1.00"));
		c.close();
	}
}

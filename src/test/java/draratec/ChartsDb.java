package draratec;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.Item;
import entity.Subtest;
import entity.Test;
import entity.TestSession;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Hashtable;

import persister.PersisterFactory2;

import ralritix.TestDesigner;

import util.DBConnection;

/**
 * Test support for the chart and research programs: a fresh PostgreSQL database on 127.0.0.1:5432,
 * made as .ci/ambos-db makes "ambos" (owner and schema ambos, the role's own search_path) and
 * reached with the shipped ambos.ini's settings, whose clinic and questionnaire tables are made by
 * the clinic program's own structure script (AmbOS_Utils.datenbankStrukturAnlegen); the persister
 * factory adds its views and columns on first use.
 */
public final class ChartsDb {

	/** The database's URL, as the clinic program builds it from the shipped ambos.ini. */
	private static String url;

	/** The therapist, clients and questionnaire the seed makes. */
	public static final long THERAPIST = 901, CLIENT = 901, OTHER_CLIENT = 902;
	/**
	 * Set by seed(), so it stays null until connect() has run once.
	 */
	public static Test test;
	/** Test sessions of CLIENT (two) and of OTHER_CLIENT (one), in date order. */
	public static long[] sessions;

	private ChartsDb() {
	}

	/** A new connection to the database, which is created and given its structure once per JVM. */
	public static synchronized Connection connect() throws Exception {
		// A non-null url means the database has been created; synchronized makes concurrent first
		// callers create it only once.
		if (url == null) {
			// Points user.home at a new temporary directory for this JVM before any clinic code
			// runs; the path keeps a trailing separator.
			System.setProperty("user.home", Files.createTempDirectory("charts_home").toString() + File.separator);
			Hashtable<String, String> login = brilario.TestDb.neueDatenbank("charts_");
			String dbUrl = "jdbc:postgresql://" + login.get("dblocation");
			// as the CASEMANAGER start
			AmbOS_Session session = new AmbOS_Session(login, true);
			session.setAppName("CASEMANAGER");
			session.loadData();
			AmbOS_Utils.datenbankStrukturAnlegen(session, false);
			// and its database update (this one makes the session counting function)
			AmbOS_Utils.updatedatenbankIntern(session, true);
			session.closeConn("ChartsDb");
			// If any earlier step throws, url stays null and the next call starts over with a new
			// database.
			url = dbUrl;
			Connection c = DriverManager.getConnection(url, "ambos", "ambos");
			seed(c);
			c.close();
		}
		return DriverManager.getConnection(url, "ambos", "ambos");
	}

	/**
	 * A therapist with two clients, a questionnaire "Befinden" (scale 1-5, subtests 1-3 with poles,
	 * items 1-3) filled in by the first client at two counted sessions and by the second at one.
	 */
	private static void seed(Connection c) throws Exception {
		// The persister factory is made over the seed's own connection, so its views and columns
		// exist before the questionnaire rows are written.
		PersisterFactory2 pf = new PersisterFactory2(DBConnection.createPersisterFactory(c, null));
		insert(c, "INSERT INTO therapeut (therapeut_nr, name, vorname, login_name) VALUES (?,?,?,?)",
				THERAPIST, "Berg", "Anna", "aberg");
		insert(c, "INSERT INTO zpt_dienstl_rollen (dienstleister_nr, rollennr, von) VALUES (?,?,?)",
				THERAPIST, 2, Date.valueOf("2000-01-01"));
		insert(c, "INSERT INTO klient (klient_nr, name, vorname, sex, therapeut_nr, geburts_datum) VALUES (?,?,?,?,?,?)",
				CLIENT, "Muster", "Max", "M", THERAPIST, Date.valueOf("1980-05-01"));
		insert(c, "INSERT INTO klient (klient_nr, name, vorname, sex, therapeut_nr, geburts_datum) VALUES (?,?,?,?,?,?)",
				OTHER_CLIENT, "Probe", "Petra", "W", THERAPIST, Date.valueOf("1975-02-01"));
		insert(c, "INSERT INTO zpt_sitzungstypen_kat (id, kategorie_name) VALUES (?,?)", 901, "Diagnostik");
		insert(c, "INSERT INTO zpt_sitzungstypen_kat2 (id, kat_1_id, name, mit_zaehlung, kuerzel) VALUES (?,?,?,?,?)",
				901, 901, "Befund", "J", "BF");
		insert(c, "INSERT INTO sitzungstypen (sitzungstypen_nr, sitzungstypen_name, kategorie_nr, kuerzel) VALUES (?,?,?,?)",
				901, "Testung", 901, "TE");

		test = TestDesigner.initNewTest(pf, 0, "Befinden");
		AnswerScale scale = new AnswerScale();
		scale.dbTestId = test.dbId;
		scale.dbScaleNo = 1;
		scale.dbScaleName = "Fuenfstufig";
		pf.getAnswerScalePersister().update(scale);
		// Answer scale 1 has the points 1 to 5, and each point's value equals its answer number.
		for (int v = 1; v <= 5; v++) {
			AnswerScalePoint point = new AnswerScalePoint(test);
			point.dbScaleNo = 1;
			point.dbAnswerNo = v;
			point.dbScaleValue = v;
			point.dbPointName = "Stufe " + v;
			point.dbAnswerText = "Stufe " + v;
			pf.getAnswerScalePointPersister().update(point);
		}
		// Row no - 1 holds subtest no's poles, min first and max second.
		String[][] poles = {{"Ruhe", "Unruhe"}, {"traurig", "froh"}, {"müde", "wach"}};
		for (int no = 1; no <= 3; no++) {
			Subtest st = new Subtest();
			st.dbTestId = test.dbId;
			st.dbSubtestNo = no;
			st.dbSubtestName = "Skala " + no;
			st.dbMinPoleDescription = poles[no - 1][0];
			st.dbMaxPoleDescription = poles[no - 1][1];
			pf.getSubtestPersister().update(st);
			Item item = new Item();
			item.dbTestId = test.dbId;
			item.dbItemNo = (long) no;
			item.dbItemName = "Frage " + no;
			item.dbItemQuestion = "Wie geht es Ihnen (" + no + ")?";
			item.dbAnswerScaleNo = 1L;
			pf.getItemPersister().update(item);
		}

		long[] clients = {CLIENT, CLIENT, OTHER_CLIENT};
		// Entry i gives the client and date of sessions[i]. Each client's dates ascend, and the
		// other client's session falls between the first client's two.
		String[] dates = {"2020-01-10", "2020-03-10", "2020-02-10"};
		sessions = new long[clients.length];
		for (int i = 0; i < clients.length; i++) {
			TestSession ts = new TestSession();
			ts.dbTestId = test.dbId;
			ts.dbTestCompleted = true;
			ts.dbTestDate = dates[i];
			pf.getPersister(TestSession.class).update(ts);
			sessions[i] = ts.dbId;
			// This gives session numbers 9000, 9001 and 9002.
			long sitzung = 9000 + i;
			insert(c, "INSERT INTO sitzungen (sitzungs_nr, klient_nr, sitzungstypen_nr, sitzungs_datum, therapeut_nr) VALUES (?,?,?,?,?)",
					sitzung, clients[i], 901, Date.valueOf(dates[i]), THERAPIST);
			insert(c, "INSERT INTO zpt_sitzung_testsession (testid, sitzungs_nr, testsessionid, reinfolge) VALUES (?,?,?,?)",
					test.dbId, sitzung, ts.dbId, 1);
			for (int no = 1; no <= 3; no++) {
				// This yields 2,3,4 for i = 0, then 4,5,1 for i = 1 and 1,2,3 for i = 2, always
				// within scale 1 to 5. The same value is stored as the answer and as the subtest's
				// standard value.
				int value = 1 + (no + 2 * i) % 5;
				insert(c, "INSERT INTO answer (id, testsessionid, testid, itemno, answerscaleno, answerscalevalue, treenodeno) VALUES (?,?,?,?,?,?,?)",
						10 * ts.dbId + no, ts.dbId, test.dbId, no, 1, value, 0);
				insert(c, "INSERT INTO subtest_stdwerte (testsessionid, subtestno, stdwert) VALUES (?,?,?)",
						ts.dbId, no, value);
			}
		}
	}

	/**
	 * Values are bound in order to the 1-based parameters, and setObject picks each one's SQL
	 * type.
	 */
	private static void insert(Connection c, String sql, Object... values) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		ps.executeUpdate();
		ps.close();
	}
}

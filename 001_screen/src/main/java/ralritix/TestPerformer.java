package ralritix;

import entity.MultipleAnswers;
import entity.Person;
import entity.Subtest;
import entity.Subtest_Stdwerte;
import entity.Test;
import entity.TestSession;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import persister.AnswerStore;
import persister.PersisterFactory;
import persister.PersonPersister;
import persister.Subtest_StdwertePersister;
import persister.TestSessionPersister;

import screen.dialogs.EditorDialog;
import screen.dialogs.EvaluationTextDialog;
import screen.dialogs.TestCancelledException;
import screen.dialogs.TestCompleteState;
import screen.dialogs.TestDetailDialog;
import screen.dialogs.TestPerformanceDialog;
import screen.dialogs.TestSelectionDialog;
import screen.dialogs.dbLoginDialog;
import screen.parts.IdioAssignmentPanel;
import screen.parts.ItemAndNodeLister;

import testtree.BaseNode;
import testtree.EvaluationTexter;
import testtree.QuestionNode;
import testtree.TestNode;
import testtree.TreeFactory;

import util.DBConnection;
import util.SQLString;
import util.SwingUtil;

public class TestPerformer {

	public static TestRuntimeConfig getTestRuntimeConfig(){
		return TestRuntimeConfig.getInstance();
	}

	/**
	 * Methode, die als "Hauptprogramm" die Steuerung des Programmablaufs übernimmt:
	 * Login, Testauswahl, Eingabe der Testdetails, Testdurchführung und ggf. Anzeige der Protokolle.
	 *
	 * @param args Kommandozeilenargumente (sind Argumente angegeben, wird abgebrochen, da der Batch-Modus nicht unterstützt wird)
	 */
	public static void main(final String args[]) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) { }
		// Setting the look and feel replaces the default fonts, so enlarging them first would be
		// undone.
		SwingUtil.setDefaultFontSize(2);  // Nicht vor dem Aufruf von setLookAndFeel starten!

		// Drivers are registered before any dialog can try to open a connection.
		DBConnection.registerDBDrivers();
		final TestProperties tp = new TestProperties();
		// The standalone program always runs with STANDALONE_SHORT; the performTest entry points
		// default to AMBOS_SHORT instead.
		tp.featureSet = FeatureSet.STANDALONE_SHORT;
		tp.featureSet.setPerformerFadeEnabled(true);
	  	if (args.length == 0) {
			Runnable r1 = new Runnable() {
				public void run() {
					try {
						login(tp);
					} catch (TestCancelledException ex1) {
						ex1.printStackTrace();
						tp.canceled = true;
					}
				}
			};
			Runnable r2 = new Runnable() {
				public void run() {
					try {
						selectTest(tp);
					} catch (TestCancelledException ex1) {
						ex1.printStackTrace();
						tp.canceled = true;
					}
				}
			};
			Runnable r3 = new Runnable() {
				public void run() {
					if (!tp.canceled) {
						// Buffer nach dem dem Login (s.o.) und der Test-Auswahl (s.o.) initialisieren
						tp.getPersisterFactory().initBuffers(tp.getTest());
						// Die Liste und Angaben zur Auswertung holen
						initTestTree(tp);
					}
				}
			};
			Runnable r4 = new Runnable() {
				public void run() {
					try {
						if (!tp.canceled) {
							enterTestDetails(tp);
						}
					} catch (TestCancelledException ex1) {
						ex1.printStackTrace();
						tp.canceled = true;
					}
				}
			};


			// The four steps must keep this order: the persister factory comes from login, the
			// test from selection, buffers and tree need both, and test details need the tree and
			// persons.
			SwingUtil.executeInEDT(r1);
			SwingUtil.executeInEDT(r2);
			SwingUtil.executeInEDT(r3);
			SwingUtil.executeInEDT(r4);
		} else {
			// Any command line argument ends the program without a test; tp.canceled skips the
			// rest of main.
			System.err.println("Batch-Modus wird nicht unterstützt.");
			tp.canceled = true;
		}

		// Everything from here on runs on the calling thread, not inside executeInEDT, so the test
		// dialog and protocols open after all four steps have returned.
		if (!tp.canceled) {
			try {
				TestCompleteState testCompleteState = startTestPerformance(tp);
				if (testCompleteState == TestCompleteState.COMPLETED ||
						testCompleteState == TestCompleteState.SUSPENDED) {
					//Nach Ausfüllen Protokoll, falls zugelassen
					SwingUtil.setDefaultFontSize(-2);  // Vor dem Anzeigen von Dialogen zurücksetzen!
					// Protocol numbers run from 1 to 3; each one is shown only if the test allows
					// its evaluation text.
					for (int i = 1; i <= 3; i++) {
						if (tp.getTest().isShowEvaluationText(i)) {
							showProtocol(tp, i);
						}
					}
				}
			} catch (SQLException ex2) {
				ex2.printStackTrace(System.err);
			}
		}

		// finishUp always ends the process with System.exit(0), also after a cancel or an
		// SQLException, so nothing after this call in main would run.
		finishUp(tp);
	}


	/**
	 * Führt einen Test (als Interviewertest) durch. Mehrere Testdurchführungen können nacheinander durchgeführt werden.
	 * Benötigt wird eine Connection zur Datenbank, aus der die Antworten abgelegt werden und dann die Werte für die
	 * Berechnung der Subtests geladen werden. Zudem kann die Connection auch verwaltungstechnische Aufgaben wie
	 * bspw. das Neuanlegen von Personendatensätzen abdecken.
	 * @param dbConn Offene Connection zur Tedaris-Datenbank.
	 * @param testSessionID Id der durchzuführenden Testsitzung
	 * @param locationID ID des RegionPersonLocation-Eintrages
         * @throws IllegalArgumentException
         * @throws SQLException
	 */
	public static TestCompleteState performTest(Connection dbConn, long testSessionID, int locationID) throws IllegalArgumentException, SQLException {
		return performTest(dbConn, testSessionID, false, locationID);
	}

	/**
	 * Führt einen Test (als Interviewertest) durch. Mehrere Testdurchführungen können nacheinander durchgeführt werden.
	 * Benötigt wird eine Connection zur Datenbank, aus der die Antworten abgelegt werden und dann die Werte für die
	 * Berechnung der Subtests geladen werden. Die Connection muss bereits mit einem Benutzerlogin versehen sein.
	 * Zudem kann die Connection auch verwaltungstechnische Aufgaben wie bspw. das Neuanlegen von Personendatensätzen abdecken.
	 * @param dbConn Offene Connection zur Tedaris-Datenbank.
	 * @param testSessionID Id der durchzuführenden Testsitzung
	 * @param showEvalText Wenn true, werden nach vollständiger Testdurchführung die zugelassenen Klartext-Protokolle angezeigt
         * @param locationID ID des RegionPersonLocation-Eintrages
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	@Deprecated
	public static TestCompleteState performTest(Connection dbConn, long testSessionID, boolean showEvalText, int locationID) throws IllegalArgumentException, SQLException {
                return performTest(dbConn, null, testSessionID, showEvalText, locationID, FeatureSet.AMBOS_SHORT);
        }

        /**
	 * Führt einen Test (als Interviewertest) durch. Mehrere Testdurchführungen können nacheinander durchgeführt werden.
	 * Benötigt wird eine Connection zur Datenbank, aus der die Antworten abgelegt werden und dann die Werte für die
	 * Berechnung der Subtests geladen werden. Die Connection muss bereits mit einem Benutzerlogin versehen sein.
	 * Zudem kann die Connection auch verwaltungstechnische Aufgaben wie bspw. das Neuanlegen von Personendatensätzen abdecken.
	 * @param dbConn Offene Connection zur Tedaris-Datenbank.
         * @param password Passwort des Benutzers (falls bekannt), bei null greift nur die Benutzer-Id
	 * @param testSessionID Id der durchzuführenden Testsitzung
	 * @param showEvalText Wenn true, werden nach vollständiger Testdurchführung die zugelassenen Klartext-Protokolle angezeigt
         * @param locationID ID des RegionPersonLocation-Eintrages
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	public static TestCompleteState performTest(Connection dbConn, String password, long testSessionID, boolean showEvalText, int locationID) throws IllegalArgumentException, SQLException {
                return performTest(dbConn, password, testSessionID, showEvalText, locationID, FeatureSet.AMBOS_SHORT);
        }
        
        /**
	 * Führt einen Test (als Interviewertest) durch. Mehrere Testdurchführungen können nacheinander durchgeführt werden.
	 * Benötigt wird eine Connection zur Datenbank, aus der die Antworten abgelegt werden und dann die Werte für die
	 * Berechnung der Subtests geladen werden. Die Connection muss bereits mit einem Benutzerlogin versehen sein.
	 * Zudem kann die Connection auch verwaltungstechnische Aufgaben wie bspw. das Neuanlegen von Personendatensätzen abdecken.
	 * @param dbConn Offene Connection zur Tedaris-Datenbank.
         * @param password Passwort des Benutzers (falls bekannt), bei null greift nur die Benutzer-Id
	 * @param testSessionID Id der durchzuführenden Testsitzung
	 * @param showEvalText Wenn true, werden nach vollständiger Testdurchführung die zugelassenen Klartext-Protokolle angezeigt
         * @param locationID ID des RegionPersonLocation-Eintrages
         * @param featureSet Einstellungen bestimmter Testparameter und andere Umgebungsmerkmale
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 */
	public static TestCompleteState performTest(Connection dbConn, String password, long testSessionID, boolean showEvalText, int locationID, FeatureSet featureSet) throws IllegalArgumentException, SQLException {
                System.out.println("FeatureSet: " + featureSet);
                
		// Loading also fetches interviewer, proband, topic and repetition, because the persons are
		// needed by the performance dialogs.
		TestProperties tp = initTestPropertiesByTestSession(dbConn, password, testSessionID, featureSet);
		// A completed session is rejected so that its stored answers and subtest values are not
		// overwritten by a second run.
		if (tp.testsession.dbTestCompleted) {
			throw new IllegalArgumentException("Testdurchführung bereits abgeschlossen (TestCompleted). Test-Nr.: " + tp.testsession.dbTestId + ", Testsession-Id: " + testSessionID);
		}

		PersisterFactory pf = tp.getPersisterFactory();
                // The location id must be set on the factory before initBuffers, which runs right
                // after it.
                pf.locationId = locationID;
		pf.initBuffers(tp.getTest());

		//Die Liste und Angaben zur Auswertung holen
		initTestTree(tp);

		TestCompleteState completed = startTestPerformance(tp);
		// Unlike main, protocols are shown here only for COMPLETED, not for SUSPENDED sessions.
		if (completed == TestCompleteState.COMPLETED) {
			if (showEvalText) {
				//Nach Ausfüllen Protokoll, falls zugelassen
				for (int i = 1; i <= 3; i++) if (tp.getTest().isShowEvaluationText(i)) showProtocol(tp, i);
			}
		}

		// The factory is closed even though the caller passed in dbConn; the caller must not rely
		// on it afterwards unless close leaves the connection open.
		pf.close();

		return completed;
	}


	/**
	 * Zeigt für Nutzer, Interviewer und Proband den Dialog zum Pflegen der idiosynkratischen Textteile an,
	 * sofern noch nicht alle belegt sind oder die Anzeige erzwungen wird.
	 *
	 * @param dbConn Offene Connection zu einer Datenbank
	 * @param testSessionID Id der Testsitzung
	 * @param forceShowOrReadOnly Der volle idiosynkratische Dialog wird auch angezeigt, wenn kein Idio-Feld mehr zu belegen ist. (Gedacht für administrative Zwecke.). Mit dem Wert 'R' wird der komplette Idio-Dialog nur lesend angezeigt.)
         * @throws java.sql.SQLException
         * @throws IllegalArgumentException
	 */
	public static void fillIdiosyncraticTexts(Connection dbConn, long testSessionID, String forceShowOrReadOnly) throws SQLException, IllegalArgumentException {
		// A null FeatureSet keeps the default FeatureSet of the new TestProperties.
		TestProperties tp = initTestPropertiesByTestSession(dbConn, null, testSessionID, null);

		// The dialog is offered for the user, interviewer and proband roles in this order, each
		// one modal and shown only if needed.
		fillIdiosyncraticTexts(tp, Person.USER, forceShowOrReadOnly, false);
		fillIdiosyncraticTexts(tp, Person.INTERVIEWER, forceShowOrReadOnly, false);
		fillIdiosyncraticTexts(tp, Person.PROBAND, forceShowOrReadOnly, false);
	}

	/**
	 * Prüft, ob das Belegen der idiosynkratischen Textteile bereits abgeschlossen wurde.
	 * @param dbConn Offene Connection zu einer Datenbank
	 * @param testSessionID Id der Testsitzung
         * @return false, wenn noch nicht alle idiosynkratischen Textteile gefühllt wurden, andernfalls true
         * @throws java.sql.SQLException
         * @throws IllegalArgumentException bei ungültiger Connection oder nicht gefundener Testsitzung
	 */
	public static boolean checkIdiosyncraticTextsComplete(Connection dbConn, long testSessionID) throws SQLException, IllegalArgumentException {
		TestProperties tp = initTestPropertiesByTestSession(dbConn, null, testSessionID, null);
                PersisterFactory pf = tp.getPersisterFactory();
		// A null role asks for the idiosyncratic entries across all roles, at the "VORHER" stage.
		List idios = pf.getIdiosyncraticPersister().retrieveIdioListForRole(tp.getTest(), null, "VORHER");
		return pf.getIdiosyncraticTextForIndividualPersister().isIdiosyncraticAssignmentComplete(tp, idios);
        }
        
        /**
         * Anzeigen des Klartext-Protokolls.
         * @param dbConn
         * @param testSessionID
	 * @param protocolNo Protokolldefinition die verwendet wird (1-3).
         * @throws java.sql.SQLException
         * @throws IllegalArgumentException
         */
	public static void showProtocol(Connection dbConn, long testSessionID, int protocolNo) throws SQLException, IllegalArgumentException {
		showProtocol(dbConn, testSessionID, null, protocolNo);
	}

        /**
         * Anzeigen des Klartext-Protokolls.
         * @param dbConn
         * @param testSessionID
	 * @param evalTextTemplate Auf null setzen, wenn der Standardtext des Tests verwendet werden soll
	 * @param protocolNo Protokolldefinition die verwendet wird (1-3).
         * @throws java.sql.SQLException
         * @throws IllegalArgumentException
         */
	public static void showProtocol(Connection dbConn, long testSessionID, String evalTextTemplate, int protocolNo) throws SQLException, IllegalArgumentException {
            // Only protocol numbers 1 to 3 are valid; anything else throws before the database is
            // touched.
            if (protocolNo >= 1 && protocolNo <= 3) {
                TestProperties tp = initTestPropertiesByTestSession(dbConn, null, testSessionID, null);

                // A protocol needs stored answers of a finished session, so an open session is
                // refused.
                if (tp.testsession.dbTestCompleted) {
                        tp.getPersisterFactory().initBuffers(tp.getTest());

                        initTestTree(tp);
                        // prepareTest must run after initTestTree, since it works on the tree that
                        // call creates.
                        tp.getTheTestTree().prepareTest(tp);

                        showProtocol(tp, evalTextTemplate, protocolNo);
                } else {
                        throw new IllegalArgumentException("Testdurchführung noch nicht abgeschlossen (TestCompleted).");
                }

            } else {
                throw new IllegalArgumentException("Ungültige Protokoll-Nummer " + protocolNo + " für das Klartext-Protokoll. Gültige Werte: 1-3.");
            }
	}

	/**
	 * Ermittelt einen Klartextauswertungstext.
	 * @param dbConn
	 * @param testSessionID
	 * @param type
	 * @param protocolNo
         * @throws java.sql.SQLException
	 * @throws IllegalArgumentException
	 */
	public static String getEvaluationText(Connection dbConn, long testSessionID, String type, int protocolNo) throws SQLException, IllegalArgumentException {
		return getEvaluationText(dbConn, testSessionID, type, protocolNo, -1, null);
	}

	/**
	 * Ermittelt einen Klartextauswertungstext.
	 * @param dbConn
	 * @param testSessionID
	 * @param type
	 * @param protocolNo
	 * @param restrict2itemNo Auszugebende Nr. des Items [>0], anderenfalls -1.
         * @throws java.sql.SQLException
         * @throws IllegalArgumentException
	 */
	public static String getEvaluationText(Connection dbConn, long testSessionID, String type, int protocolNo, long restrict2itemNo) throws SQLException, IllegalArgumentException {
		// Item numbers start at 1; -1 as "no restriction" is reserved for the private overload.
		if (restrict2itemNo < 1) {
			throw new IllegalArgumentException("Der Wert " + restrict2itemNo + " für die auszugebende Item-Nr. ist ungültig. Item-Nr. muss größer als 0 sein.");
		} else {
			return getEvaluationText(dbConn, testSessionID, type, protocolNo, restrict2itemNo, null);
		}
	}

	/**
	 * Ermittelt einen Klartextauswertungstext.
	 * @param dbConn
	 * @param testSessionID
	 * @param type
	 * @param protocolNo
	 * @param restrict2nodePath Auszugebender Knotenpfad (Komponente in Form des Pfades)
         * @throws java.sql.SQLException
	 * @throws IllegalArgumentException
	 */
	public static String getEvaluationText(Connection dbConn, long testSessionID, String type, int protocolNo, String restrict2nodePath) throws SQLException, IllegalArgumentException {
		// null means "no restriction" in the private overload, so a public caller may not pass it
		// here.
		if (restrict2nodePath == null) {
			throw new IllegalArgumentException("Für den auszugebenden Knotenpfad ist der Wert null nicht zulässig.");
		} else {
			return getEvaluationText(dbConn, testSessionID, type, protocolNo, -1, restrict2nodePath);
		}
	}

	/**
	 * Ermittelt einen Klartextauswertungstext.
	 * @param dbConn
	 * @param testSessionID
	 * @param type
	 * @param protocolNo
	 * @param restrict2itemNo Auszugebende Nr. des Items [>0], anderenfalls -1.
	 * @param restrict2nodePath Auszugebender Knotenpfad (Komponente in Form des Pfades)
         * @throws IllegalArgumentException
         * @throws java.sql.SQLException
	 */
	private static String getEvaluationText(Connection dbConn, long testSessionID, String type, int protocolNo, long restrict2itemNo, String restrict2nodePath) throws SQLException, IllegalArgumentException {
		// Every call builds its own TestProperties, buffers and tree, so repeated calls reload the
		// whole test.
		TestProperties tp = initTestPropertiesByTestSession(dbConn, null, testSessionID, null);
                tp.getPersisterFactory().initBuffers(tp.getTest());

                initTestTree(tp);
                tp.getTheTestTree().prepareTest(tp);

                String t = getEvaluationText(tp, null, protocolNo, restrict2itemNo, restrict2nodePath);
                t = transformTextFormat(type, t);

                // Buffers are cleared after the text is built; the returned string does not depend
                // on them.
                tp.getPersisterFactory().clearBuffers();

                return t;
	}

	/**
	 * Listet alle Item-Knoten des Testmodells auf und versieht sie mit zusätzlichen Informationen.
	 * Das Ergebnis wird als String zurückgegeben.
	 * @param testId Test-ID
	 * @param showScaleName Wenn true, dargestellte Items-Knoten mit der Skalen-Bezeichnung
	 * @param showScalePoints Wenn true, Skalenpunkte ausgeben
	 * @param showItemInstruction Ausgabe des Instruktionstextes, falls vorhanden
	 * @param showAdditionalInstruction Wenn true werden zusätzliche Instruktionen ausgegeben
	  * @param type Das auszugebende Ausgabeformat 'TEXT', 'HTML', 'HTML-BODY' oder 'INTERN' (HTML-String)]
         * @throws IllegalArgumentException
         * @throws java.sql.SQLException
	 */
	public static String getItemList(Connection dbConn, long testId, boolean showScaleName, boolean showScalePoints, boolean showItemInstruction, boolean showAdditionalInstruction, String type) throws IllegalArgumentException, SQLException {
		// A TestProperties built from a test id has no session and no persons, so only test
		// structure is listed.
		TestProperties tp = initTestPropertiesByTest(dbConn, null, testId);
		tp.getPersisterFactory().initBuffers(tp.getTest());
		initTestTree(tp);
		tp.getTheTestTree().prepareTest(tp);

		String t = ItemAndNodeLister.getItemList(tp, showScaleName, showScalePoints, showItemInstruction, showAdditionalInstruction);
		t = transformTextFormat(type, t);

		tp.getPersisterFactory().clearBuffers();
		return t;
	}

	/**
	 * Listet alle Item-Knoten des Testmodells auf und versieht sie mit zusätzlichen Informationen.
	 * Das Ergebnis wird als String zurückgegeben.
	 * @param dbConn Offene Connection
	 * @param testId Test-ID
	  * @param type Das auszugebende Ausgabeformat 'TEXT', 'HTML', 'HTML-BODY' oder 'INTERN' (HTML-String)]
	 */
	public static String getItemList(Connection dbConn, long testId, String type) throws IllegalArgumentException, SQLException {
		return getItemList(dbConn, testId, true, true, true, true, type);
	}

	/**
	 * Listet alle Knoten des Testmodells auf und versieht sie mit zusätzlichen Informationen.
	 * Das Ergebnis wird als String zurückgegeben.
	 * @param dbConn Offene Connection
	 * @param testId Test-ID
	 * @param showScaleName Wenn true, dargestellte Items-Knoten mit der Skalen-Bezeichnung
	 * @param showScalePoints Wenn true, Skalenpunkte ausgeben
	 * @param showItemInstruction Ausgabe des Instruktionstextes, falls vorhanden
	 * @param showAdditionalInstruction Wenn true werden zusätzliche Instruktionen ausgegeben
         * @param type Das auszugebende Ausgabeformat 'TEXT', 'HTML', 'HTML-BODY' oder 'INTERN' (HTML-String)
         * @throws IllegalArgumentException
         * @throws java.sql.SQLException
	 */
	public static String getNodeList(Connection dbConn, long testId, boolean showScaleName, boolean showScalePoints, boolean showItemInstruction, boolean showAdditionalInstruction, String type) throws IllegalArgumentException, SQLException {
		TestProperties tp = initTestPropertiesByTest(dbConn, null, testId);
		tp.getPersisterFactory().initBuffers(tp.getTest());
		initTestTree(tp);
		tp.getTheTestTree().prepareTest(tp);

		String t = ItemAndNodeLister.getNodeList(tp, showScaleName, showScalePoints, showItemInstruction, showAdditionalInstruction);
		t = transformTextFormat(type, t);

		tp.getPersisterFactory().clearBuffers();
		return t;
	}

	/**
	 * Listet alle Knoten des Testmodells auf und versieht sie mit zusätzlichen Informationen.
	 * Das Ergebnis wird als String zurückgegeben.
	 * @param dbConn Offene Connection
	 * @param testId Test-ID
	  * @param type Das auszugebende Ausgabeformat 'TEXT', 'HTML', 'HTML-BODY' oder 'INTERN' (HTML-String)]
	 */
	public static String getNodeList(Connection dbConn, long testId, String type) throws IllegalArgumentException, SQLException {
		return getNodeList(dbConn, testId, true, true, true, true, type);
	}

	/**
	 * Listet alle Item-Knoten des Testmodells auf und versieht sie mit zusätzlichen Informationen, soweit sie auf dem Paper
	 * (dem Testbogen) gedruckt auftauchen. Das Ergebnis wird als String zurückgegeben.
	 *
	 * @param dbConn Offene Connection
	 * @param testId Test-ID
	 * @param showScaleName Wenn true, dargestellte Items-Knoten mit der Skalen-Bezeichnung
	 * @param showScalePoints Wenn true, Skalenpunkte ausgeben
	 * @param showItemInstruction Ausgabe des Instruktionstextes, falls vorhanden
	 * @param showAdditionalInstruction Wenn true werden zusätzliche Instruktionen ausgegeben
         * @param type Das auszugebende Ausgabeformat 'TEXT', 'HTML', 'HTML-BODY' oder 'INTERN' (HTML-String)
         * @throws IllegalArgumentException
         * @throws java.sql.SQLException
	 */
	public static String getPaperTestList(Connection dbConn, long testId, boolean showScaleName, boolean showScalePoints, boolean showItemInstruction, boolean showAdditionalInstruction, String type) throws IllegalArgumentException, SQLException {
		TestProperties tp = initTestPropertiesByTest(dbConn, null, testId);
		tp.getPersisterFactory().initBuffers(tp.getTest());
		initTestTree(tp);
		tp.getTheTestTree().prepareTest(tp);

		String t = ItemAndNodeLister.getPaperTestList(tp, showScaleName, showScalePoints, showItemInstruction, showAdditionalInstruction);
		t = transformTextFormat(type, t);

		tp.getPersisterFactory().clearBuffers();
		return t;
	}

	/**
	 * Listet alle Item-Knoten des Testmodells auf und versieht sie mit zusätzlichen Informationen, soweit sie auf dem Paper
	 * (dem Testbogen) gedruckt auftauchen. Das Ergebnis wird als String zurückgegeben.
	 * @param dbConn Offene Connection
	 * @param testId Test-ID
	  * @param type Das auszugebende Ausgabeformat 'TEXT', 'HTML', 'HTML-BODY' oder 'INTERN' (HTML-String)]
	 */
	public static String getPaperTestList(Connection dbConn, long testId, String type) throws IllegalArgumentException, SQLException {
		return getPaperTestList(dbConn, testId, true, true, true, true, type);
	}


	/**
	 * Hilfsmethode zum Umformen der Ausgabe.
	 * @param type Das auszugebende Ausgabeformat 'TEXT', 'HTML', 'HTML-BODY' oder 'INTERN' (HTML-String)]
	 */
	private static String transformTextFormat(String type, String t) throws IllegalArgumentException {
		// "TEXT" gives raw text, "HTML" a full HTML text, "HTML-BODY" only the part between the
		// body tags, and "INTERN" the string as built; the type is matched without regard to case.
		if (!"TEXT".equalsIgnoreCase(type)) {
			if ("HTML".equalsIgnoreCase(type)) {
				t = SwingUtil.getHtmlText(t);
			} else if ("HTML-BODY".equalsIgnoreCase(type)) {
				// Without both body tags indexOf returns -1 and substring throws; the +6 skips the
				// six characters of "<body>".
				int p1 = t.indexOf("<body>");
				int p2 = t.indexOf("</body>");
				t = t.substring(p1 + 6, p2);
			} else if (!"INTERN".equalsIgnoreCase(type)) {
				throw new IllegalArgumentException("Ausgabetyp (" + type + ") unbekannt! Erlaubt sind: TEXT, HTML, HTML-BODY, INTERN");
			}
		} else {
			t = SwingUtil.getRawText(t, false);
		}
		return t;
	}


	private static TestProperties initTestPropertiesByTest(Connection dbConn, String password, long testId) throws IllegalArgumentException, SQLException {
		// Closed or read-only connections are refused because the persisters write to the
		// database.
		if (dbConn != null && !dbConn.isClosed() && !dbConn.isReadOnly()) {
			TestProperties tp = new TestProperties();
			tp.persisterFactory = DBConnection.createPersisterFactory(dbConn, password);

                        // Laden: Test
			tp.test = tp.persisterFactory.getTestPersister().retrieve(testId);
                        if (tp.test == null) throw new IllegalArgumentException("Test (ID " + testId + ") kann nicht gefunden werden.");
                        
			return tp;
                } else {
			throw new IllegalArgumentException("Angegebene Datenbank-Connection ungültig.");
		}
	}

	private static TestProperties initTestPropertiesByTestSession(Connection dbConn, String password, long testSessionID, FeatureSet featureSet) throws IllegalArgumentException, SQLException {
		return initTestPropertiesByTestSession(dbConn, password, testSessionID, true, featureSet);
	}

	private static TestProperties initTestPropertiesByTestSession(Connection dbConn, String password, long testSessionID, boolean withPersons, FeatureSet featureSet) throws IllegalArgumentException, SQLException {
		if (dbConn != null && !dbConn.isClosed() && !dbConn.isReadOnly()) {
			TestProperties tp = new TestProperties();
                        // A null featureSet leaves the default of the new TestProperties in place.
                        if (featureSet != null) {
                            tp.featureSet = featureSet;
                        }
			tp.persisterFactory = DBConnection.createPersisterFactory(dbConn, password);

                        //Laden: TestSession
			tp.testsession = tp.persisterFactory.getTestSessionPersister().retrieve(testSessionID);
                        // A missing session or test is reported as IllegalArgumentException with
                        // the id, not as a null result.
                        if (tp.testsession == null) throw new IllegalArgumentException("Angegebene TestSession (ID " + testSessionID + ") kann nicht gefunden werden.");
                                
                        // Laden: Test
			tp.test = tp.persisterFactory.retrieveTest(tp.testsession.dbTestId);
                        if (tp.test == null) throw new IllegalArgumentException("Test (ID " + tp.testsession.dbTestId + ") kann nicht gefunden werden.");
			
                        // Without persons the fields interviewer, proband, topic, repetition and
                        // both dates stay unset; only callers that need no persons pass false.
                        if (withPersons) {
				PersonPersister pp = tp.getPersisterFactory().getPersonPersister();
				tp.interviewer = pp.retrieve(tp.testsession.dbInterviewerId);
				tp.proband = pp.retrieve(tp.testsession.dbProbandId);
				tp.topic = pp.retrieve(tp.testsession.dbTopicId);
                                tp.repetition = pp.retrieve(tp.testsession.dbTestRepetitionId);
				tp.date = tp.testsession.dbTestDate;
				tp.sessionDate = tp.testsession.dbSessionDate;
			}

			return tp;
		} else {
			throw new IllegalArgumentException("Angegebene Datenbank-Connection ungültig.");
		}
	}

	private static void initTestTree(TestProperties tp) {
		tp.testTree = getTestTree(tp);
	}

	private static void fillIdiosyncraticTexts(TestProperties tp, String role, String forceShowOrReadOnly, boolean hideFullTestName) {
		IdioAssignmentPanel iap = new IdioAssignmentPanel(tp, role, null, tp.interviewer, tp.proband, tp.topic, tp.repetition, true, true, hideFullTestName);
		EditorDialog idioEditor = new EditorDialog(null, tp, iap, "Idiosynkratische Textteile pflegen");

                // The dialog opens only if there are entries for the role at all, and then either
                // because it is forced (any non-empty string) or because entries are still
                // missing. A null forceShowOrReadOnly throws a NullPointerException.
                if (
                ((forceShowOrReadOnly.length() > 0) || (!iap.isIdiosyncraticAssignmentComplete()))
                  && (iap.getIdioListSize() > 0)
                ) {
                        // "R" forces the dialog and also makes it read-only; any other non-empty
                        // value forces it editable.
                        if (forceShowOrReadOnly.equalsIgnoreCase("R")) {
                                iap.setReadOnly(true);
                        }

                        idioEditor.show();
                }
	}

	/** Holt die Login-Daten ab und erstellt die Verbindung
	 *
	 * @param testproperties Testeigenschaften
     * @throws TestCancelledException
	 */
	private static void login(TestProperties testproperties) throws TestCancelledException {
		// Settings from the ini file are tried first; the login dialog appears only if they give
		// no connection.
		testproperties.persisterFactory = dbLoginDialog.establishConnectionFromIniFile();
                if (testproperties.persisterFactory == null) {
				dbLoginDialog firstLoginDialog = new dbLoginDialog();
				testproperties.persisterFactory = firstLoginDialog.getPersisterFactory();
                }
		if (testproperties.persisterFactory != null) {
			System.out.println("Verbindung hergestellt.");
                } else {
			System.out.println("Keine Verbindung hergestellt. Programm wird beendet.");
			throw new TestCancelledException();
		}
	}

	/** Lässt einen Test auswählen
	 *
	 * @param testproperties Testeigenschaften
     * @throws TestCancelledException
	 */
	private static void selectTest(TestProperties testproperties) throws TestCancelledException {
		List<Test> tests = testproperties.persisterFactory.getTestPersister().retrieveAll();
		// With exactly one test it is chosen without a dialog; with none or several the user
		// picks, and a null choice cancels.
		if (tests != null && tests.size() == 1) {
			testproperties.test = tests.get(0);
		} else {
			TestSelectionDialog tsf = new TestSelectionDialog(testproperties.persisterFactory, true, null);
			testproperties.test = tsf.getTest();
		}

		if (testproperties.test == null) {
			throw new TestCancelledException();
		}
	}

	/** Nimmt die Details des Tests entgegen
	 *
	 * @param testproperties Testeigenschaften
     * @throws TestCancelledException
	 */
	private static void enterTestDetails(TestProperties testproperties) throws TestCancelledException {
		// Test date and session date are both set to the current time.
		testproperties.date = SQLString.getCurrentTimeStamp();
		testproperties.sessionDate = SQLString.getCurrentTimeStamp();
		// The dialogs are used for their effect on testproperties; the tdf references themselves
		// are not read again.
		TestDetailDialog tdf = new TestDetailDialog(testproperties, Person.INTERVIEWER);

		//Idiosynkratische Textteile auswählen
		fillIdiosyncraticTexts(testproperties, Person.INTERVIEWER, "", true);
		tdf = new TestDetailDialog(testproperties, Person.PROBAND);
		fillIdiosyncraticTexts(testproperties, Person.PROBAND, "", true);

                //Prüfen, ob die von User geforderten idiosynkratische Textteile gefühllt wurden
                PersisterFactory pf = testproperties.getPersisterFactory();
                // The entries the user must prefill are only checked here, not edited; if any is
                // missing the run is cancelled with a message.
                List idios = pf.getIdiosyncraticPersister().retrieveIdioListForRole(testproperties.getTest(), Person.USER, "VORHER");
                boolean complete = pf.getIdiosyncraticTextForIndividualPersister().isIdiosyncraticAssignmentComplete(testproperties, idios);
                if (! complete) {
        			JOptionPane.showMessageDialog(null, "Testdurchführung nicht möglich.\nFür die angemeldeten Personen sind vom Nutzer " + testproperties.getTest().dbUserDescription + " nicht alle\n" +
                                        "idiosynkratischen Textteile vorbelegt worden.\nBitte wenden Sie sich an ihn, damit er im TestConfigurator\n" +
                                        "die fehlenden Informationen eintragen kann.",
                                        "Idiosynkratische Textteile fehlen",
                                        JOptionPane.ERROR_MESSAGE);
                                throw new TestCancelledException();
                }
	}

	/** Startet die Testbearbeitung durch Öffnen des Testbearbeitungsdialogs
	 *
	 * @param testproperties Testeigenschaften
     * @return Zustand, in dem die Testbearbeitung beendet wurde
	 * @throws SQLException
	 */
	private static TestCompleteState startTestPerformance(TestProperties testproperties) throws SQLException {
		// Answers are loaded by default; only an explicit choice of the second option drops the
		// stored ones, closing the dialog keeps them.
		boolean loadAnswersFromDB = true;
		// A session given by the caller is used as is; only the standalone path searches for or
		// creates one.
		if (testproperties.testsession == null) {
			// A suspended session is looked up only if the test allows suspending; otherwise a new
			// session is always created.
			if (testproperties.test.dbSuspendOfTestAllowed) {
				testproperties.testsession = testproperties.persisterFactory.getTestSessionPersister().retrieveByTestProperties(testproperties);
			}
			if (testproperties.testsession == null) {
				testproperties.testsession = new TestSession(testproperties);
			} else {
				// TestSession gefunden
				Object[] options = {"Alte Antworten beibehalten", "Test komplett neu beantworten" };
				int answer = JOptionPane.showOptionDialog(
						null,
						"Zu Ihren Angaben liegt eine unterbrochene Testsitzung vor,\n" +
								"die noch nicht abgeschlossen wurde.\n" +
								"Möchten Sie die bereits gespeicherten Antworten beibehalten \n" +
								"und die Bearbeitung des Tests jetzt fortsetzen?",
								"Unterbrochenen Test fortsetzen",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null, options, options[0]);
				if (answer == JOptionPane.YES_OPTION) {
					loadAnswersFromDB = true;
				} else if (answer == JOptionPane.NO_OPTION) {
					loadAnswersFromDB = false;
				}
			}
		}


		testproperties.answerStore = new AnswerStore(testproperties, loadAnswersFromDB);
		TestCompleteState testCompleted = TestPerformanceDialog.startTestPerformanceDialog(testproperties);
		// Only COMPLETED and SUSPENDED are saved; every other end state discards the answers after
		// telling the user.
		if (testCompleted == TestCompleteState.COMPLETED || testCompleted == TestCompleteState.SUSPENDED) {
			savePerformanceResults(testproperties, testCompleted);
		} else {
        	JOptionPane.showMessageDialog(null, "Test nicht vollständig bearbeitet. Testergebnisse wurden nicht gespeichert!", "Daten nicht gespeichert", JOptionPane.ERROR_MESSAGE);
		}
		return testCompleted;
	}

	/**
	 * Evaluationstext ausgeben
	 */
	private static void showProtocol(TestProperties tp, int protocolNo) {
		showProtocol(tp, null, protocolNo);
	}

	/**
	 * Evaluationstext ausgeben
	 */
	private static void showProtocol(TestProperties tp, String evalTextTemplate, int protocolNo) {
		String evalTextComplete = getEvaluationText(tp, evalTextTemplate, protocolNo, -1, null);
                EvaluationTextDialog evalDialog = new EvaluationTextDialog(null, evalTextComplete);
                evalDialog.pack();
                SwingUtil.centerWindow(evalDialog);
                evalDialog.setModal(true);
                evalDialog.show();
        }

	/**
	 * Auszuwertenden Protokolltext zurückgeben.
	 *
	 */
	private static String getEvaluationText(TestProperties tp, String evalTextTemplate, int protocolNo, long restrict2itemNo, String restrict2nodePath) {
            // An answer store is loaded from the database if none exists, for callers that only
            // show or return protocols.
            if (tp.answerStore == null) {
                            tp.answerStore = new AnswerStore(tp, true);
            }
            tp.getPersisterFactory().initBuffers(tp.getTest());

            AnswerStore as = tp.answerStore;
            List allAnswers = as.getAnswerList();

            StringBuffer evalTextComplete = new StringBuffer("");
            String header;
            String footer;
            // Header and footer belong only to the full protocol; a text restricted to one item or
            // path leaves both out.
            if (restrict2itemNo <= 0 && restrict2nodePath == null) {
                    // Header and footer are evaluated at the last leaf of the tree, with no
                    // answer, so their templates see the whole test.
                    header = EvaluationTexter.getEvaluationText(tp, (BaseNode) tp.getTheTestTree().getLastLeaf(),
                                    null, tp.getTest().getEvaluationHeader(protocolNo), protocolNo);
                    footer = EvaluationTexter.getEvaluationText(tp, (BaseNode) tp.getTheTestTree().getLastLeaf(),
                                    null, tp.getTest().getEvaluationFooter(protocolNo), protocolNo);

                    header = SwingUtil.convertCustomTags2HTMLTags(header, true);
                    footer = SwingUtil.convertCustomTags2HTMLTags(footer, true);
            } else {
                    header = "";
                    footer = "";
            }

            evalTextComplete.append(SwingUtil.HTML_PREFIX);

            evalTextComplete.append(header);

            int lastIndent = 0;
            boolean closeParagraphManually = false;
            for (Iterator answerIter = allAnswers.iterator(); answerIter.hasNext();) {
                    MultipleAnswers anAnswer = (MultipleAnswers) answerIter.next();

                    QuestionNode aQuestionNode = anAnswer.node;
                    // Answers without a node are skipped; the item and path filters apply only
                    // when set (item number > 0, path not null).
                    if (aQuestionNode != null
                        && (restrict2itemNo <= 0 ||
                            aQuestionNode.getItem().dbItemNo.longValue() == restrict2itemNo)
                        && (restrict2nodePath == null ||
                            restrict2nodePath.equals(aQuestionNode.getPathAsNodeNumberString()))
                      ) {
                            String evalText = EvaluationTexter.getEvaluationText(tp, aQuestionNode,
                                            anAnswer, evalTextTemplate, protocolNo);
                            // Blank texts are left out and do not change the indentation state.
                            if (evalText != null && !evalText.trim().equals("")) {
                                    evalText = SwingUtil.convertCustomTags2HTMLTags(evalText, true);
                                    int extraIndent = 0;
                                    BaseNode p = (BaseNode) aQuestionNode.getParent();
                                    if (p != null) {
                                            extraIndent = p.getEvalIndentLevels(protocolNo);
                                    }
                                    // The indentation of an answer comes from its parent node.
                                    // When it changes, a paragraph opened here earlier is closed,
                                    // and an indented text without its own paragraph is put into
                                    // one which is closed later.
                                    if (extraIndent != lastIndent) {
                                            if (closeParagraphManually) {
                                                    evalTextComplete.append("</p>");
                                                    closeParagraphManually = false;
                                            }
                                            if (extraIndent > 0 && !evalText.startsWith("<p>")) {
                                                    evalText = "<p>" + evalText;
                                                    closeParagraphManually = true;
                                            }
                                    }
                                    // Every paragraph of the text gets the left margin of the
                                    // current level, e.g. level 2 gives margin-left:2cm.
                                    evalText = evalText.replaceAll("<p>", "<p style=\"margin-left:" + extraIndent + "cm;\">");
                                    evalTextComplete.append(evalText);
                                    evalTextComplete.append(' ');

                                    lastIndent = extraIndent;
                            }
                    }
            }

            // A paragraph opened for the last indented text is still open and is closed before the
            // footer.
            if (closeParagraphManually) {
                    evalTextComplete.append("</p>");
            }

            evalTextComplete.append(footer);

            evalTextComplete.append(SwingUtil.HTML_SUFFIX);

            return evalTextComplete.toString();
    }

	/** Baut den Auswertungsbaum des Tests
	 *
	 * @param tp Testeigenschaften
     * @return Baum der Auswertungsknoten
	 */
	private static TestNode getTestTree(TestProperties tp) {
            TreeFactory tf = new TreeFactory(tp.persisterFactory);
            TestNode testTree = tf.createTestTree(tp.test);

            return testTree;
	}

	/** Schreibt die Testergebnisse in die Datenbank
	 *
	 * @param testproperties Testeigenschaften
     * @param testCompleteState Gibt an, ob der Test komplett durchgeführt wurde
	 * @throws SQLException
	 */
	private static void savePerformanceResults(TestProperties testproperties, TestCompleteState testCompleteState) throws SQLException {
    	// The flag tells the store whether the session counts as completed; a suspended run is
    	// saved as not completed.
    	testproperties.answerStore.saveToDB(testCompleteState == TestCompleteState.COMPLETED);

		// Subtest values are computed only for completed runs and only if the feature set asks for
		// it.
		if (testCompleteState == TestCompleteState.COMPLETED && testproperties.featureSet.isSubtestEvaluation()) {
            //Aufgrund der Ergebnisse Subtest-Werte berechnen und ablegen
			evalAllSubtestsOfTestsession(testproperties);
		}
	}

	/** Räumt die Datenbankverbindung auf und beendet das Programm
	 *
	 * @param tp Testeigenschaften
	 */
	private static void finishUp(TestProperties tp) {
		if (tp.persisterFactory != null) {
			tp.getPersisterFactory().close();
		}

		//Programm beenden
		System.exit(0);
	}


	/**
	 * Wertet eine Testdurchführung aus und gibt den Wert des zu rechnenden Subtest zurück. Die Datenbankverbindung bleibt geöffnet.
	 *
	 * @param dbConn Offene Datenbankverbindung
	 * @param testSessionID Id der Testdurchführung
	 * @param subtestNo Nummer des auszuwertenden Subtest
	 * @return Ergebniswert der Auswertung
     * @throws IllegalArgumentException
     * @throws SQLException
	 */
	public static Number evalSpecialSubtestValue(Connection dbConn, long testSessionID, int subtestNo) throws IllegalArgumentException, SQLException {
		// No persons are loaded, since the subtest evaluation needs only session, test and
		// answers.
		TestProperties tp = initTestPropertiesByTestSession(dbConn, null, testSessionID, false, null);

		if (!tp.testsession.dbTestCompleted) {
			throw new IllegalArgumentException("Testdurchführung noch nicht abgeschlossen (TestCompleted).");
		} else {
			// The evaluator uses the buffers and the test tree; buffers are built only if not
			// present yet.
			tp.getPersisterFactory().initBuffersIfNescessary(tp.getTest());

			SubtestEvaluator evaluator = SubtestEvaluator.getInstance(tp.getPersisterFactory(), tp.getTheTestTree());
			evaluator.answerStore = new AnswerStore(tp, true);

			// Ergebnis auf Subtest-Genauigkeit runden
			return Subtest_Stdwerte.roundValue2SubtestPrecision(evaluator.evalSubtest(tp.test.dbId, subtestNo));
		}
	}

	/**
	 * Wertet alle Subtests aller abgeschlossenen Testdurchführungen in einem Bereich aus. Bereits errechnete Ergebnisse gehen verloren.
	 *
	 * @param dbConn Offene Datenbankverbindung
	 * @param firstTestSessionId Kleinste Id der auszuwertenden Testdurchführungen
	 * @param lastTestSessionId Höchste Id der auszuwertenden Testdurchführungen
         * @throws SQLException 
	 */
	public static void evalAllSubtestsForTestsessions(Connection dbConn, long firstTestSessionId, long lastTestSessionId) throws SQLException {
		PersisterFactory pf = DBConnection.createPersisterFactory(dbConn);
		TestSessionPersister tsp = pf.getTestSessionPersister();
		// The range is inclusive at both ends and only completed sessions are taken, sorted by
		// test id.
		List<TestSession> sessions = tsp.retrieveMany("id BETWEEN " + firstTestSessionId + " AND " + lastTestSessionId + " AND testcompleted='Y'", "testid");
		for (TestSession ts : sessions) {
			try {
				TestProperties tp = initTestPropertiesByTestSession(dbConn, null, ts.getDbIdX(), false, null);

				if (tp.testsession.dbTestCompleted) {
		            //Aufgrund der Ergebnisse Subtest-Werte berechnen und ablegen
					evalAllSubtestsOfTestsession(tp);
				}

			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Wertet alle Subtests einer Testdurchführung aus. Bereits errechnete Ergebnisse gehen verloren.
	 *
	 * @param tp Testeigenschaften
	 */
	private static void evalAllSubtestsOfTestsession(TestProperties tp) {
		if (!tp.testsession.dbTestCompleted) {
			throw new IllegalArgumentException("Testdurchführung noch nicht abgeschlossen (TestCompleted).");
		} else {
			tp.getPersisterFactory().initBuffersIfNescessary(tp.getTest());

			PersisterFactory pf = tp.getPersisterFactory();
			Subtest_StdwertePersister sswp = pf.getSubtest_StdwertePersister();

			//Alle Stdwerte löschen
			sswp.deleteAllOfTestsession(tp.testsession);

			//Alle Subtests laden
			List<Subtest> allSubtests = pf.getSubtestPersister().retrieveAllOfTest(tp.getTest());

			SubtestEvaluator evaluator = SubtestEvaluator.getInstance(tp.getPersisterFactory(), tp.getTheTestTree());
			evaluator.answerStore = new AnswerStore(tp, true);
			// The evaluator is shared; its cache and current node are reset so results of an
			// earlier session do not leak into this one.
			evaluator.clearSubtestTestCache();
			evaluator.setCurrentNode(null);

			for (Subtest subtest : allSubtests) {
				Number value;
				try {
					value = evaluator.evalSubtest(tp.test.dbId, subtest.dbSubtestNo, true);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
					value = null;
				}

				if (value != null) {
					// Wert ermittelt, also ablegen
					Subtest_Stdwerte stdWert = new Subtest_Stdwerte(tp.testsession, subtest);
					stdWert.setDbStdwert(value.doubleValue());
					sswp.update(stdWert, false);
				}
			}
		}
	}

        /**
         * Passes the customerInfo string on to the FeatureSet.
         */
        public static void setCustomerInfo(String customerInfo) {
            FeatureSet.setCustomerInfo(customerInfo);
        }

        public static String getVersionInfo() {
            return "0.99i73";
        }
}

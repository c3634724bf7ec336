package ralritix;

import entity.GraphicsConfig;
import entity.Item;
import entity.Klient;
import entity.Subtest;
import entity.SubtestNormValue;
import entity.Test;
import entity.TestSession;
import entity.Therapeut;
import entity.ZPT_Rollen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;

import draratec.FGPanel;
import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.SampleCompare;
import draratec.graphics.GraphicsDisplay;
import draratec.graphics.GraphicsMainPanel;
import draratec.graphics.GraphicsSettingsMiniPanel;
import draratec.graphics.renderer.PitIdentifier;

import persister.DataBag;
import persister.EvaluationPersister;
import persister.EvaluationPersisterNew;
import persister.GraphicsConfigPersister;
import persister.KlientPersister;
import persister.PersisterFactory2;
import persister.TestPersister;
import persister.TestSessionPersister;
import persister.TherapeutPersister;
import persister.ZPT_RollenPersister;

import screen.dialogs.dbLoginDialog;

import util.DBConnection;
import util.SQLString;
import util.SwingUtil;

public class GraphicsEval extends CommonStarter {

	/** Öffnet Dialog zur Konfiguration der Grafik zum angegebenen Test (eventuell bereits vorhandene Konfiguration ("Auswahlmaske") wird geladen).<br>
	 * 
	 *	@param dbConn DB-Connection.
	 * @param testId TestId des Tests, für den die Grafikmaske geöffnet werden soll.
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * @throws IllegalArgumentException Bei unerwarteten Parameterwerten (bisher hier nicht verwendet).
	 * 
	 * @deprecated Bitte {@link #configureGraphics(Connection, String, long, JDialog)} bzw. {@link #configureGraphics(Connection, String, long, JDialog, AutoShow)} verwenden.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	@Deprecated
	public static void configureGraphics(Connection dbConn, long testId, final JDialog parentDialog)
	throws IllegalArgumentException, SQLException {
		GraphicsEval.configureGraphics(dbConn, null, testId, parentDialog);
	}
	
	/** Öffnet Dialog zur Konfiguration der Grafik zum angegebenen Test (eventuell bereits vorhandene Konfiguration ("Auswahlmaske") wird geladen).<br>
	 * 
	 * @param dbConn DB-Connection.
	 * @param testId TestId des Tests, für den die Grafikmaske geöffnet werden soll.
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * @param type Diagrammtyp, nach dem die vorausgewählte Konfiguration bestimmt wird.
	 * 
	 * @throws IllegalArgumentException Bei unerwarteten Parameterwerten (bisher hier nicht verwendet).
	 * 
	 * @deprecated Bitte {@link #configureGraphics(Connection, String, long, JDialog, AutoShow)} verwenden.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	@Deprecated
	public static void configureGraphics(Connection dbConn, long testId, final JDialog parentDialog, AutoShow type)
	throws IllegalArgumentException, SQLException {
		GraphicsEval.configureGraphics(dbConn, null, testId, parentDialog, type);
	}

	/** Öffnet Dialog zur Konfiguration der Grafik zum angegebenen Test (eventuell bereits vorhandene Konfiguration ("Auswahlmaske") wird geladen).<br>
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testId TestId des Tests, für den die Grafikmaske geöffnet werden soll.
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * 
	 * @throws IllegalArgumentException Bei unerwarteten Parameterwerten (bisher hier nicht verwendet).
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static void configureGraphics(Connection dbConn, String password, long testId, final JDialog parentDialog)
	throws IllegalArgumentException, SQLException {
		// The line chart type leads to preselected configuration 2 through the AutoShow overload.
		GraphicsEval.configureGraphics(dbConn, password, testId, parentDialog, AutoShow.CHART_LINE); // default: line chart selected
	}
	
	/** Öffnet Dialog zur Konfiguration der Grafik zum angegebenen Test (eventuell bereits vorhandene Konfiguration ("Auswahlmaske") wird geladen).<br>
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testId TestId des Tests, für den die Grafikmaske geöffnet werden soll.
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * @param type Diagrammtyp, nach dem die vorausgewählte Konfiguration bestimmt wird
	 * ({@link AutoShow#CHART_BIPOLAR} &rarr; Konfiguration 1, sonst Konfiguration 2).
	 * 
	 * @throws IllegalArgumentException Bei unerwarteten Parameterwerten (bisher hier nicht verwendet).
	 * 
	 * @deprecated Bitte {@link #configureGraphics(Connection, String, long, JDialog, long, boolean)} verwenden.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	@Deprecated
	public static void configureGraphics(Connection dbConn, String password, long testId, final JDialog parentDialog, AutoShow type)
	throws IllegalArgumentException, SQLException {
		// CHART_BIPOLAR selects configuration 1, and every other type selects configuration 2.
		// Supplier configurations are always shown.
		GraphicsEval.configureGraphics(dbConn, password, testId, parentDialog, type == AutoShow.CHART_BIPOLAR ? 1 : 2, true);
	}

	/** Öffnet Dialog zur Konfiguration der Grafik zum angegebenen Test (eventuell bereits vorhandene Konfiguration ("Auswahlmaske") wird geladen).<br>
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testId TestId des Tests, für den die Grafikmaske geöffnet werden soll.
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * @param configNo Nummer der vorausgewählten Konfiguration.
	 * @param showSupplierConfigs Herstellerkonfigurationen anzeigen.
	 * 
	 * @throws IllegalArgumentException Bei unerwarteten Parameterwerten (bisher hier nicht verwendet).
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static void configureGraphics(Connection dbConn, String password, long testId, final JDialog parentDialog, long configNo, boolean showSupplierConfigs)
	throws IllegalArgumentException, SQLException {
		final PersisterFactory2 pf = CommonStarter.initPersisterFactory(dbConn, password);
		
		GraphicsConfigDetails conf = new GraphicsConfigDetails();
		TestPersister testp = pf.getTestPersister();
		Test t = testp.retrieve(testId);
		// A graphics configuration is ensured for the test before an existing one is looked up by
		// number.
		TestDesigner.ensureGraphicsConfigExists(pf, t);
		conf.tests.add(t);
		
		// Evtl. vorausgewählte bestehende Konfiguration vorbelegen:
		
		if (configNo == 0)	configNo = 1; // Keine Nummer angegeben: Konfiguration 1 verwenden.
		if (configNo != 0) {
			GraphicsConfigPersister testConfP = (GraphicsConfigPersister)pf.getPersister(GraphicsConfig.class);
			GraphicsConfig testConf = testConfP.retrieveByNumber(testId, configNo);
			// If no configuration with this number exists, the dialog opens with the defaults of a
			// new GraphicsConfigDetails.
			if (testConf != null) {
				System.out.println("CONFIG: "+testConf.getConfigString());
				conf.setConfigFromString(pf, testConf.getConfigString(), testConf.dbConfigAdditionalSettings);
			}
		}
	
		// Grafik-Auswahlmaske anzeigen:
		
		if (showSupplierConfigs) {
			GraphicsEval.showMainPanel(pf, conf, JDialog.DISPOSE_ON_CLOSE, parentDialog, true, AutoShow.CONFIG_DIALOG, configNo, showSupplierConfigs);
		} else {
			GraphicsEval.showGraphicsSettingsMini(pf, conf, parentDialog, configNo);
		}
	}
	
	/** Miniversion des Grafikmaskendialogs (nur Diagrammtyp, Vergleichswerte, PiT-Vergleiche).
	 * 
	 */
	private static void showGraphicsSettingsMini(final PersisterFactory2 pf, final GraphicsConfigDetails conf, 
			final JDialog parentDialog, long configNo) {
		GraphicsSettingsMiniPanel gSetMiniPanel = new GraphicsSettingsMiniPanel(pf);
		
		gSetMiniPanel.setConfig(conf);
		gSetMiniPanel.selectConfigNo(configNo);
		
		FGPanel.showDetailPanel(parentDialog, conf, gSetMiniPanel, "Grafik-Layout definieren");
	}
	
	/** Gibt Liste der Grafikkonfigurationen für einen Test zurück.<br>
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testId TestId des Tests.
	 * @param onlySupplierConfigs Nur Herstellerkonfigurationen berücksichtigen (wird derzeit nicht ausgewertet).
	 * 
	 * @throws IllegalArgumentException Bei unerwarteten Parameterwerten (bisher hier nicht verwendet).
	 * 
	 * @throws SQLException bei DB-Problemen.
	 * 
	 * @return Liste mit Grafikkonfigurationen des Tests.
	 */
	public static List<GraphicsConfig> getGraphicConfigList(Connection dbConn, String password, long testId, boolean onlySupplierConfigs)
	throws IllegalArgumentException, SQLException {
		final PersisterFactory2 pf = CommonStarter.initPersisterFactory(dbConn, password);
		// All configurations of the test are returned. The onlySupplierConfigs flag does not
		// narrow the list.
		List<GraphicsConfig> graphicsConfigs = pf.getGraphicsConfigPersister().retrieveAllOfTest(testId);
	
		// Die Liste wird nicht nach onlySupplierConfigs gefiltert.
		
		return graphicsConfigs;
	}

	/** Öffnet Dialog zur Anzeige der Grafik für alle Leistungen einer Testsitzung.<br>
	 * 
	 * Hierbei wird ein eventuell bereits vorhandener Speicherwert ("Auswahl") genutzt.
	 * 
	 *	@param dbConn DB-Connection.
	 * @param testsessionId TestsessionId des Tests, für den die Grafikmaske geöffnet werden soll.
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * @throws IllegalArgumentException Bei unerwarteten Parameterwerten.
	 * 
	 * @deprecated Bitte {@link #startGraphics(Connection, String, long, JDialog)} bzw. {@link #startGraphics(Connection, String, long, JDialog, AutoShow)} verwenden.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	@Deprecated
	public static void startGraphics(Connection dbConn, long testsessionId, final JDialog parentDialog)
	throws IllegalArgumentException, SQLException {
		GraphicsEval.startGraphics(dbConn, null, testsessionId, parentDialog);
	}
	
	/** Öffnet Dialog zur Anzeige der Grafik für alle Leistungen einer Testsitzung.<br>
	 * 
	 * Hierbei wird ein eventuell bereits vorhandener Speicherwert ("Auswahl") genutzt.
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testsessionId TestsessionId des Tests, für den die Grafikmaske geöffnet werden soll.
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * 
	 * @throws IllegalArgumentException Bei unerwarteten Parameterwerten.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static void startGraphics(Connection dbConn, String password, long testsessionId, final JDialog parentDialog)
	throws IllegalArgumentException, SQLException {
		GraphicsEval.startGraphics(dbConn, password, testsessionId, parentDialog, AutoShow.CONFIG_DIALOG);
	}
	
	/** Öffnet Dialog zur Anzeige der Grafik für alle Leistungen einer Testsitzung.<br>
	 * 
	 * Hierbei wird ein eventuell bereits vorhandener Speicherwert ("Auswahl") genutzt.
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testsessionId TestsessionId des Tests, für den die Grafikmaske geöffnet werden soll.
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * @param autoShow Automatisch die Eingabemaske ({@link AutoShow#CONFIG_DIALOG}), ein Liniendiagramm ({@link AutoShow#CHART_LINE})
	 * oder ein bipolares Spinnennetz ({@link AutoShow#CHART_BIPOLAR}) anzeigen.
	 * 
	 * @throws IllegalArgumentException Bei unerwarteten Parameterwerten.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static void startGraphics(Connection dbConn, String password, long testsessionId, final JDialog parentDialog, AutoShow autoShow)
	throws IllegalArgumentException, SQLException {
		startGraphics(dbConn, password, testsessionId, parentDialog, autoShow, null, null);
	}
	
	/** Öffnet Dialog zur Anzeige der Grafik für alle Leistungen der angegebenen Testsitzung(en).<br>
	 * 
	 * Die Testsitzungs-Nummern müssen sich auf Testsitzungen desselben Klienten, Therapeuten und Tests beziehen.<br>
	 * 
	 * Falls vorhanden wird hierbei ein vorhandener Speicherwert ("Auswahl") genutzt.
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testsessionId TestsessionId des Tests, für den die Grafikmaske geöffnet werden soll.
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * @param autoShow Automatisch die Eingabemaske ({@link AutoShow#CONFIG_DIALOG}), ein Liniendiagramm ({@link AutoShow#CHART_LINE})
	 * oder ein bipolares Spinnennetz ({@link AutoShow#CHART_BIPOLAR}) anzeigen.
	 * @param therapistName Name des Therapeuten.
	 * @param patientName Name des Patienten.
	 * 
	 * @throws IllegalArgumentException Bei unerwarteten Parameterwerten.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static void startGraphics(Connection dbConn, String password, long testsessionId, final JDialog parentDialog, AutoShow autoShow,
			String therapistName, String patientName) throws IllegalArgumentException, SQLException {
		// One session id is passed on as a one-element varargs list to the multi-session overload.
		startGraphics(dbConn, password, parentDialog, autoShow, therapistName, patientName, testsessionId);
	}
	
	/** Öffnet Dialog zur Anzeige der Grafik für alle Leistungen der angegebenen Testsitzung(en).<br>
	 * 
	 * Die Testsitzungs-Nummern müssen sich auf Testsitzungen desselben Klienten, Therapeuten und Tests beziehen.<br>
	 * 
	 * Falls vorhanden wird hierbei ein vorhandener Speicherwert ("Auswahl") genutzt.
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testsessionIds TestsessionIds des Tests, für den die Grafikmaske geöffnet werden soll.
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * @param autoShow Automatisch die Eingabemaske ({@link AutoShow#CONFIG_DIALOG}), ein Liniendiagramm ({@link AutoShow#CHART_LINE})
	 * oder ein bipolares Spinnennetz ({@link AutoShow#CHART_BIPOLAR}) anzeigen (<code>null</code> &rarr; Liniendiagramm).
	 * @param therapistName Name des Therapeuten.
	 * @param patientName Name des Patienten.
	 * 
	 * @throws IllegalArgumentException Bei unerwarteten Parametern.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static void startGraphics(Connection dbConn, String password, JDialog parentDialog, AutoShow autoShow,
			String therapistName, String patientName, long... testsessionIds)
			throws IllegalArgumentException, SQLException {
		PersisterFactory2 pf = CommonStarter.initPersisterFactory(dbConn, password);
		GraphicsConfigDetails conf = initConfigPropertiesByTestsession(pf, testsessionIds);
		
		conf.setProviderName(therapistName);
		conf.setPatientName(patientName);

		// The test was resolved from the sessions, and all of them share it.
		Test t = conf.tests.get(0);
		// Number 2 is the default for CONFIG_DIALOG and any other type not listed below.
		long configNo = 2;
		
		// CHART_LINE uses configuration 1. CHART_BIPOLAR and CHART_SPIDER_SINGLE use configuration
		// 2.
		if (autoShow != null) {
			// Konfigurationsnummer passend zum Diagrammtyp wählen:
			if (autoShow == AutoShow.CHART_LINE) {
				configNo = 1;
			} else if (autoShow == AutoShow.CHART_BIPOLAR) {
				configNo = 2;
			} else if (autoShow == AutoShow.CHART_SPIDER_SINGLE) {
				configNo = 2;
			}
		} else {
			// A null type means a line chart with configuration 1.
			autoShow = AutoShow.CHART_LINE; // Standard-Grafik-Typ
			configNo = 1;
		}
		
		showMainPanel(pf, conf, JDialog.DISPOSE_ON_CLOSE, parentDialog, false, autoShow, configNo, true);
	}

	/** Erstellt Grafiken für die angegebenen Testleistungen anhand der angegebenen Konfiguration.<br>
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testsessionId Testsession-Id der abgeschlossenen Testsession.
	 * @param subtestNos Liste mit den anzuzeigenden Testleistungen (<code>null</code> für alle Testleistungen).
	 * @param configNo Nummer der zu verwendenden Konfiguration.
	 * @param type Möglichkeit zum Erzwingen eines bestimmten Diagramm-Typs, normalerweise <code>null</code>.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static GraphicsEvalData getGraphicsForSubtests(Connection dbConn, String password, long testsessionId, Collection<Long> subtestNos, long configNo, AutoShow type)
	throws IllegalArgumentException, SQLException {
		return GraphicsEval.getGraphicsForSubtests(dbConn, password, testsessionId, subtestNos, configNo, type, null);
	}
	
	/** Erstellt Grafiken für die angegebenen Testleistungen anhand der angegebenen Konfiguration.<br>
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testsessionId Testsession-Id der abgeschlossenen Testsession.
	 * @param subtestNos Liste mit den anzuzeigenden Testleistungen (<code>null</code> für alle Testleistungen).
	 * @param configNo Nummer der zu verwendenden Konfiguration.
	 * @param type Möglichkeit zum Erzwingen eines bestimmten Diagramm-Typs, normalerweise <code>null</code>.
	 * @param specialNormValues ggf. zu nutzende Bezeichnung der Sondernormwerte (<code>null</code>, um Standardnormwerte des
	 * Testergebnis-Grafikdialogs zu nutzen).
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static GraphicsEvalData getGraphicsForSubtests(Connection dbConn, String password, long testsessionId, Collection<Long> subtestNos, long configNo, AutoShow type, String specialNormValues)
	throws IllegalArgumentException, SQLException {
		return getGraphics(dbConn, password, testsessionId, subtestNos, null, configNo, type, specialNormValues);
	}
	
	/** Erstellt Grafiken für die angegebenen Items anhand der angegebenen Konfiguration.<br>
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testsessionId Testsession-Id der abgeschlossenen Testsession.
	 * @param itemNos Liste mit den anzuzeigenden Items (<code>null</code> bzw. leer für alle Items).
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static GraphicsEvalData getGraphicsForItems(Connection dbConn, String password, long testsessionId, Collection<Long> itemNos, long configNo, AutoShow type)
	throws IllegalArgumentException, SQLException {
		// A null item list becomes an empty one so that getGraphics takes the item branch. An
		// empty list there means all items of the test.
		if (itemNos == null)	itemNos = new ArrayList<Long>();
		return getGraphics(dbConn, password, testsessionId, null, itemNos, configNo, type, null);
	}
	
	/** Erstellt Grafiken anhand der angegebenen Konfiguration.<br>
	 * 
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testsessionId Testsession-Id der abgeschlossenen Testsession.
	 * @param configNo Nummer der zu verwendenden Konfiguration.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static GraphicsEvalData getGraphics(Connection dbConn, String password, long testsessionId, long configNo)
	throws IllegalArgumentException, SQLException {
		return GraphicsEval.getGraphics(dbConn, password, testsessionId, null, null, configNo, null, null);
	}
	
	/** Erstellt Grafiken anhand der angegebenen Konfiguration.<br>
	 *
	 * @param dbConn DB-Connection.
	 * @param password Passwort für verschlüsselte Verbindung (oder <code>null</code>, falls keine Voschlüsselung genutzt wird.
	 * @param testsessionId Testsession-Id der abgeschlossenen Testsession.
	 * @param subtestNos Liste mit den anzuzeigenden Testleistungen (<code>null</code> für alle Testleistungen).
	 * @param itemNos Liste mit den anzuzeigenden Items (leer für alle Items).
	 * @param configNo Nummer der zu verwendenden Konfiguration.
	 * @param type Möglichkeit zum Erzwingen eines bestimmten Diagramm-Typs ({@link AutoShow#CHART_BIPOLAR}, {@link AutoShow#CHART_LINE}
	 * oder {@link AutoShow#CHART_SPIDER_SINGLE}), normalerweise <code>null</code> (automatische Ermittlung über Konfiguration).
	 * @param specialNormValues ggf. zu nutzende Bezeichnung der Sondernormwerte (<code>null</code>, um Standardnormwerte des
	 * Testergebnis-Grafikdialogs zu nutzen).
	 * 
	 * @throws SQLException bei DB-Problemen.
	 */
	public static GraphicsEvalData getGraphics(Connection dbConn, String password, long testsessionId, Collection<Long> subtestNos, Collection<Long> itemNos, long configNo, AutoShow type, String specialNormValues)
	throws IllegalArgumentException, SQLException {
		// The password is printed only as "***" (or null), so the log never shows its value.
		System.out.println("GraphicsEval.getGraphics(" + dbConn + "," + (password != null ? "***" : null) + ","
				+ testsessionId + "," + subtestNos + "," + itemNos + ","
				+ configNo + "," + specialNormValues + ")");
		
		final PersisterFactory2 pf = CommonStarter.initPersisterFactory(dbConn, password);
		GraphicsConfigDetails conf = initConfigPropertiesByTestsession(pf, testsessionId);
		Test t = conf.tests.get(0);

		// Angegebene Konfiguration laden:

		GraphicsConfigPersister gcp = pf.getGraphicsConfigPersister();
		// Configurations are numbered per test. An unknown number ends the call with an
		// IllegalArgumentException before any graphic is made.
		GraphicsConfig gc = gcp.retrieveByNumber(t, configNo);
		if (gc == null) {
			throw new IllegalArgumentException("Angegebene Grafik-Konfiguration Nr. " + configNo + " nicht gefunden.");
		}
		// The stored configuration is applied before the chart type is resolved. An explicit type
		// below therefore overrides the graphics type read from that configuration.
		conf.setConfigFromString(pf, gc.dbConfigString, gc.dbConfigAdditionalSettings);
		
		EvaluationPersister ep = pf.getEvaluationPersister();
		// Only EvaluationPersisterNew receives a DataBag built from the loaded configuration.
		// Other persisters are used as they are.
		if(ep instanceof EvaluationPersisterNew){
			DataBag bag = DataBag.getBag(pf, conf);
			((EvaluationPersisterNew) ep).setBag(bag);
		}
		
		// With no forced type, the type comes from the configuration. Graph and thermometer give
		// CHART_LINE, spiderOpenSingle gives CHART_BIPOLAR, and spiderSingle gives
		// CHART_SPIDER_SINGLE. Any other graphics type is rejected with an
		// IllegalArgumentException.
		if (type == null) {
			if ((conf.graphicsType == GraphicsType.graph)
			||	(conf.graphicsType == GraphicsType.thermometer)) {
				type = AutoShow.CHART_LINE;
			} else if (conf.graphicsType == GraphicsType.spiderOpenSingle) {
				type = AutoShow.CHART_BIPOLAR;
			} else if (conf.graphicsType == GraphicsType.spiderSingle) {
				type = AutoShow.CHART_SPIDER_SINGLE;
			} else {
				throw new IllegalArgumentException("Konfiguration Nr. "+configNo+" enthält nicht unterstützten Grafiktyp (nur Bipolar, Thermometer und Verlaufskurve werden unterstützt).");
			}
		} else {
			// Über type expliziter Grafiktyp vorgegeben:
			switch (type) {
			// The forced type overwrites conf.graphicsType. The switch over conf.graphicsType
			// below then draws that type, whatever the configuration stored.
			case CHART_BIPOLAR:
				conf.graphicsType = GraphicsType.spiderOpenSingle;
				break;
			case CHART_LINE:
				conf.graphicsType = GraphicsType.graph;
				break;
			case CHART_SPIDER_SINGLE:
				conf.graphicsType = GraphicsType.spiderSingle;
				break;
			// CONFIG_DIALOG changes nothing here. The graphics type from the configuration stays,
			// and that value is what goes into GraphicsEvalData.
			default:
				break;
			}
		}

		// The result carries the resolved chart type, never null at this point. It collects every
		// graphic created below.
		GraphicsEvalData graphEvalData = new GraphicsEvalData(type);
		GraphicsDisplay gd = GraphicsDisplay.getInstance();
		
		// Einzelne Grafiken erstellen:
		
		switch (conf.graphicsType) {
		
			case thermometer:
			case graph: {
				conf.ensureValuesAreShown(pf);

				// Subtest graphics are built when subtest numbers are given, or when no item list
				// was passed and the test has subtests. Everything else, including an empty item
				// list, goes to item graphics.
				if ((subtestNos != null) || (itemNos == null && !conf.testValueMap.get(t).subtests.isEmpty())) {
					// Testergebnis-Grafiken
					
					changeSpecialNormValueSettingsIfNescessary(pf, conf, specialNormValues);
					List<Subtest> subtestList = new ArrayList<Subtest>();
					// Explicit subtest numbers are looked up against this test in the given order.
					// Otherwise the subtests already held in the configuration are used.
					if(subtestNos != null){
						for(Long stNo : subtestNos){
							Subtest st = pf.getSubtest(t.dbId, stNo);
							subtestList.add(st);
						}
					}else{
						subtestList = conf.testValueMap.get(t).subtests;
					}
					// Line and thermometer charts get one graphic per subtest. Each
					// generateGraphics call receives a one-element list.
					for (Subtest st : subtestList) {
						List<Subtest> subtestSingle = new ArrayList<Subtest>();
						subtestSingle.add(st);
						gd.generateGraphics(pf, conf, subtestSingle, null,null, null, null, null, t.dbTestName, graphEvalData);
					}
				} else {
					// Item-Grafiken:
					List<Item> itemList = new ArrayList<Item>();
					// A non-empty list is resolved number by number against the test. An empty
					// list selects all items in the configuration and uses those.
					if(itemNos != null && !itemNos.isEmpty()){
						for(Long itNo: itemNos){
							Item it = pf.getItem(t.dbId, itNo);
							itemList.add(it);
						}
					}else{
						conf.selectAllItems(pf, t);
						itemList = conf.testValueMap.get(t).items;
					}
					
					// One graphic is created per item, the same way as for subtests.
					for(Item it : itemList){
						List<Item> itemSingle = new ArrayList<Item>();
						itemSingle.add(it);
						gd.generateGraphics(pf, conf, null, itemSingle, null, null, null, null, t.dbTestName, graphEvalData);
					}
					
				}
				
				break;
			}
			
			case spiderSingle:
			case spiderOpenSingle: {
				// Spinnennetzgrafiken:
				conf.ensureValuesAreShown(pf);
				
				if ((subtestNos != null) || (itemNos == null && !conf.testValueMap.get(t).subtests.isEmpty())) {
					// Testergebnis-Grafiken
					
					changeSpecialNormValueSettingsIfNescessary(pf, conf, specialNormValues);
					List<Subtest> subtestList = new ArrayList<Subtest>();
					
					if(subtestNos != null){
						for(Long stNo : subtestNos){
							Subtest st = pf.getSubtest(t.dbId, stNo);
							subtestList.add(st);
						}
					}else{
						subtestList = conf.testValueMap.get(t).subtests;
					}
					
					// A spider chart puts all selected subtests into one graphic, unlike the
					// per-subtest loop of the line case.
					gd.generateGraphics(pf, conf, subtestList, null,null, null, null, null, t.dbTestName, graphEvalData);
				} else {
					// Item-Grafiken:
					List<Item> itemList = new ArrayList<Item>();
					// An empty or null item list means all items of the test.
					if(itemNos != null && !itemNos.isEmpty()){ // if no item list was passed use all items
						for(Long itNo: itemNos){
							Item it = pf.getItem(t.dbId, itNo);
							itemList.add(it);
						}
					}else{
						conf.selectAllItems(pf, t);
						itemList = conf.testValueMap.get(t).items;
					}
					// All selected items also go into one spider graphic.
					gd.generateGraphics(pf, conf, null, itemList, null, null, null, null, t.dbTestName, graphEvalData);
				}
				
				break;
			}
			
			// Any other graphics type produces no graphics, and the result stays empty.
			default:
				break;
			
		} // END: switch (conf.graphicsType) {
		
		return graphEvalData;
	}
	
	/** Gibt eine Übersicht der vorhandenen Sondernormwert-Namen zurück.
	 * 
	 * @param con DB-Connection.
	 * @param testId Test-Id.
	 * 
	 * @throws SQLException bei DB-Problemen.
	 * 
	 * @return Liste von vorhandenen Sondernormwertenamen, oder leerer Vector (nicht <code>null</code>).
	 */
	public static Vector<String> getAvailableSpecialNormValueNames(Connection con, long testId)
	throws IllegalArgumentException, SQLException {
		final PersisterFactory2 pf = CommonStarter.initPersisterFactory(con, null);
		List<SubtestNormValue> subtestNormValues = pf.getSubtestNormValuePersister().retrieveAllOfTest(testId);
		Set<String> normValueNames = new HashSet<String>();
		for (SubtestNormValue normValue : subtestNormValues) {
			// Norm values without a data source name are skipped. The set removes duplicates, so
			// the returned order is not defined.
			String dateSourceName = normValue.dbDataSourceName;
			if (dateSourceName != null) {
				normValueNames.add(dateSourceName);
			}
		}
		// The result is never null. A test without named norm values gives an empty Vector.
		return new Vector<String>(normValueNames);
	}
	
	/** Passt ggf. die Einstellungen für die Nutzung von Sondernormwerten zur Grafikerstellung im Testergebnis-Grafikdialog an.
	 * 
	 * @throws IllegalArgumentException Falls kein Sondernormwert mit der angegebenen Bezeichnung vorliegt.
	 */
	private static void changeSpecialNormValueSettingsIfNescessary(final PersisterFactory2 pf, GraphicsConfigDetails conf, String specialNormValues)
	{
		// Null keeps the default norm value settings. Only a given name switches the comparison to
		// special norm values.
		if (specialNormValues != null) {
			Test t = conf.tests.get(0);
			List normValues = pf.getSubtestNormValuePersister().retrieveByName(t, specialNormValues);
			// The name must match at least one norm value set of the test. Otherwise the call
			// fails instead of drawing against nothing.
			if (normValues.isEmpty()) {
				throw new IllegalArgumentException("Keine Normwerte mit der Bezeichnung '"+specialNormValues+"' vorhanden.");
			}
			conf.sampleCompare = SampleCompare.specialNormValues;
			conf.sampleCompareNormValueNames.put(t, specialNormValues);
		}
	}

	/** Gibt GraphicsConfigDetails für die angegebenen Testsessions (mit Grundeinstellungen) zurück. 
	 * @throws IllegalArgumentException Falls keine Ids angegeben sind, Daten fehlen oder die Testsessions
	 * zu unterschiedlichen Therapeuten, Tests oder Klienten gehören.
	 * 
	 * */
	private static GraphicsConfigDetails initConfigPropertiesByTestsession(final PersisterFactory2 pf, long... testsessionIds)
	throws IllegalArgumentException, SQLException {
		// An empty varargs call is rejected at once. Every later step reads element 0 of the lists
		// built from the ids.
		if(testsessionIds.length == 0){
			throw new IllegalArgumentException("Keine Testsession-Ids angegeben.");
		}
		
		GraphicsConfigDetails conf = new GraphicsConfigDetails();
	
		// Testsession zu Test (und Session-Id) finden:
		
		TestSessionPersister tsp = (TestSessionPersister)pf.getPersister(TestSession.class);
		TherapeutPersister tp = (TherapeutPersister)pf.getPersister(Therapeut.class);
		ZPT_RollenPersister rp = (ZPT_RollenPersister)pf.getPersister(ZPT_Rollen.class);
		KlientPersister kp = (KlientPersister) pf.getPersister(Klient.class);
		TestPersister testp = pf.getTestPersister();
		
		Set<Long> providerNos = new HashSet<Long>();
		for(long testsessionId : testsessionIds){
			// conf.provider is overwritten on every pass. Once the check below passes, all
			// sessions share one therapist number, so the last one kept is as good as any.
			conf.provider = tp.retrieveByTestSessionId(testsessionId);
			if (conf.provider == null) {
				// The message lists all given ids, not just the one that failed.
				throw new IllegalArgumentException("Therapeut zur Testsession (ID "+SQLString.concat(testsessionIds, ",")+") kann nicht gefunden werden (ggf. Sitzungstypen überprüfen).");
			}
			providerNos.add(conf.provider.dbTherapeut_Nr);
		}
		
		// Duplicate ids collapse in the set. Only genuinely different therapists cause this error.
		if(providerNos.size() > 1){
			throw new IllegalArgumentException("Die angegebenen Testsessions sind von unterschiedlichen Therapeuten ("+providerNos+") durchgeführt worden.");
		}

		// TODO: Einzlene Rolle zurück geben methode nutzen
		conf.providerRole = (ZPT_Rollen) rp.retrieveMany("rollennr = 2").get(0);

		// Test ermitteln:

		List<TestSession> testsessions = new ArrayList<TestSession>();
		Set<Long> testIds = new HashSet<Long>();
		for(long testsessionId : testsessionIds){
			// Every session must exist. A missing one aborts with the full id list in the message.
			TestSession ts = tsp.retrieve(testsessionId);
			if (ts == null) {
				throw new IllegalArgumentException("Testsession (ID "+SQLString.concat(testsessionIds, ",")+") kann nicht gefunden werden.");
			}

			testIds.add(ts.dbTestId);
			testsessions.add(ts);
		}
		
		if(testIds.size() > 1){
			throw new IllegalArgumentException("Die angegebenen Testsessions gehören zu unterschiedlichen Tests ("+testIds+")."); 
		}
		
		// Klienten ermitteln:
		
		Set<Long> patientNos = new HashSet<Long>();
		
		for(long testsessionId : testsessionIds){
			// Like the provider, conf.patient ends up holding the client of the last session. The
			// check below ensures all sessions share it.
			conf.patient = kp.retrieveByTestsessionId(testsessionId);
			if (conf.patient == null) {
				throw new IllegalArgumentException("Patient zur Testsession (ID "+SQLString.concat(testsessionIds, ",")+") kann nicht gefunden werden (ggf. Sitzungstypen überprüfen).");
			}
			patientNos.add(conf.patient.dbKlient_Nr);
		}
		
		if(patientNos.size() > 1){
			throw new IllegalArgumentException("Die angegebenen Testsessions sind mit unterschiedlichen Klienten ("+patientNos+") durchgeführt worden.");
		}
		
		// All sessions share one test, so the first session's test id stands for all of them.
		Test test = testp.retrieve(testsessions.get(0).dbTestId);
		
		// The test's graphics configuration is created if missing before the test goes into
		// conf.tests. Callers rely on conf.tests.get(0).
		TestDesigner.ensureGraphicsConfigExists(pf, test);
		conf.tests.add(test); 
		
		// PiTs der angegebenen Testsessions setzen:
		
		conf.pointInTime.clear();
		
		for(TestSession testSession : testsessions){
			PitIdentifier pit = pf.getEvaluationPersister().retrievePitOfTestSession(testSession);
			conf.pointInTime.add(pit);
		}
		
		return conf;
	}
	
	/** Zeigt das Grafikmaskenfenster an.<br>
	 * 
	 * @param pf PersisterFactory.
	 * @param conf Konfiguration.
	 * @param defaultCloseOperation Verhalten beim Schließen des Fensters (siehe {@link JDialog#setDefaultCloseOperation(int)}).
	 * @param parentDialog Eltern-Dialog (für diesen und folgende modalen Dialoge).
	 * @param configureDefaultSettings <code>true</code>, falls in der Maske vor Konfiguration die Grundeinstellungen geöffnet werden sollen (UI Grafikmaske).
	 * @param autoShow Automatisch die Eingabemaske ({@link AutoShow#CONFIG_DIALOG}), ein Liniendiagramm ({@link AutoShow#CHART_LINE})
	 * oder ein bipolares Spinnennetz ({@link AutoShow#CHART_BIPOLAR}) anzeigen.
	 * @param configNo Konfigurationsnummer dieser Konfig (zum Speichern).
	 * @param showSupplierConfigs Herstellerkonfigurationen anzeigen.
	 */
	private static void showMainPanel(final PersisterFactory2 pf, final GraphicsConfigDetails conf, int defaultCloseOperation,
			final JDialog parentDialog, boolean configureDefaultSettings, AutoShow autoShow, long configNo, boolean showSupplierConfigs) {
		JDialog rframe;
		
		// Without a parent, a free-standing dialog is created and titled separately.
		if (parentDialog == null)	{
			rframe = new JDialog();
			rframe.setTitle("Grafikmaske");
		}else	rframe = new JDialog(parentDialog, "Grafikmaske");
		final GraphicsMainPanel gp = new GraphicsMainPanel(pf);
		gp.setConfig(conf);
		if (configureDefaultSettings)
			gp.showGraphicsOptionsDetails(true); // Grundeinstellungen anzeigen
		// Test id 0 is passed when no test is set yet, as when the graphics dialog is started from
		// main.
		gp.setConfigureDefaultSettings(configureDefaultSettings, conf.tests.isEmpty() ? 0 : conf.tests.get(0).dbId, configNo, showSupplierConfigs);

		// Hauptfenster zusammenstellen:
		rframe.getContentPane().add(gp);
		rframe.setSize(800, 600);
		SwingUtil.centerWindow(rframe);
		
        // The entered values are checked when the window is closed. This runs before the default
        // close operation disposes the dialog.
        rframe.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                gp.checkValuesValid();
            }
        });
        
        // Anzeigen (abhängig von autoShow als modaler Dialog oder als Diagramm):
        
        rframe.setDefaultCloseOperation(defaultCloseOperation);
        
        // CONFIG_DIALOG makes the dialog modal, so setVisible blocks until it is closed. The chart
        // types do not show the dialog here and pass control to the panel instead.
        switch (autoShow) {
			case CONFIG_DIALOG:
				rframe.setModal(true);
				rframe.setVisible(true);
				break;
			case CHART_BIPOLAR:
			case CHART_LINE:
			case CHART_SPIDER_SINGLE:
				// The type is read back from the panel's configuration. Thermometer charts go
				// through the bipolar/spider display, and only line types use showLineGraph.
				GraphicsType shownType = ((GraphicsConfigDetails) gp.getConfig()).graphicsType;
				if (shownType.isSpiderType()
				||	shownType.isSpiderOpenType()
				||	shownType.isThermometerType()) 	gp.showBipolarOrSpiderGraph(configNo, null);
				else if (shownType.isLineType())	gp.showLineGraph(configNo);
				break;
			default:
				break;
        }
	}

	/** @deprecated Bitte {@link #getGraphicsForSubtests(Connection, String, long, Collection, long, AutoShow)} verwenden. */
	@Deprecated public static GraphicsEvalData getGraphicsForSubtests(Connection dbConn, String password, long testsessionId, Collection<Long> subtestNos, AutoShow type)
	throws IllegalArgumentException, SQLException {
		return GraphicsEval.getGraphicsForSubtests(dbConn, password, testsessionId, subtestNos, type, null);
	}

	/** @deprecated Bitte {@link #getGraphicsForSubtests(Connection, String, long, Collection, long, AutoShow, String)} verwenden. */
	@Deprecated public static GraphicsEvalData getGraphicsForSubtests(Connection dbConn, String password, long testsessionId, Collection<Long> subtestNos, AutoShow type, String specialNormValues)
	throws IllegalArgumentException, SQLException {
		// Forwards to the variant that derives the configuration number from the type.
		return GraphicsEval.getGraphics(dbConn, password, testsessionId, subtestNos, null, type, specialNormValues);
	}
	
	/** @deprecated Bitte {@link #getGraphicsForItems(Connection, String, long, Collection, long, AutoShow)} verwenden. */
	@Deprecated public static GraphicsEvalData getGraphicsForItems(Connection dbConn, String password, long testsessionId, Collection<Long> itemNos, AutoShow type)
	throws IllegalArgumentException, SQLException {
		// A null item list becomes an empty one so that getGraphics takes the item branch and then
		// uses all items.
		if (itemNos == null)	itemNos = new ArrayList<Long>();
		return GraphicsEval.getGraphics(dbConn, password, testsessionId, null, itemNos, type, null);
	}
	
	/** @deprecated Bitte {@link #getGraphics(Connection, String, long, Collection, Collection, long, AutoShow, String)} verwenden. */
	@Deprecated public static GraphicsEvalData getGraphics(Connection dbConn, String password, long testsessionId, Collection<Long> subtestNos, Collection<Long> itemNos, AutoShow type, String specialNormValues)
	throws IllegalArgumentException, SQLException {
		long configNo;
		
		// CHART_LINE maps to configuration 1 and CHART_BIPOLAR to configuration 2 (the defaults made
		// by TestDesigner.ensureGraphicsConfigExists). Every other type, including null, throws.
		if (type == AutoShow.CHART_LINE)	configNo = 1;
		else if (type == AutoShow.CHART_BIPOLAR)	configNo = 2;
		else	throw new IllegalArgumentException("Typ "+type+" nicht unterstützt.");
		return getGraphics(dbConn, password, testsessionId, subtestNos, itemNos, configNo, type, specialNormValues);
	}
	
	/** Startet die Grafikmaske (Konfigurationseinstellungen für die Testergebnis-Grafiken definieren).<br>
	 * 
	 * @param args wird nicht ausgewertet.
	 */
	public static void main(String[] args) {
		
		DBConnection.registerDBDrivers();
		final dbLoginDialog loginDialog = new dbLoginDialog();
		// The persister factory is built from the connection chosen in the login dialog.
		final PersisterFactory2 pf = new PersisterFactory2(loginDialog.getPersisterFactory());
		
		GraphicsConfigDetails conf = new GraphicsConfigDetails();
		
		// Therapeut anhand des Login-Namens des Systembenutzers vorbelegen:
		
		TherapeutPersister tp = (TherapeutPersister)pf.getPersister(Therapeut.class);
		// The therapist is preselected from the operating system login name. It stays null if none
		// matches.
		conf.provider = tp.retrieveByLoginName(System.getProperty("user.name"));
	
		// Grafikmaske anzeigen:
		
		GraphicsEval.showMainPanel(pf, conf, JDialog.DISPOSE_ON_CLOSE, null, false, AutoShow.CONFIG_DIALOG, 0, true);
		// The dialog is modal, so exit runs only after it has been closed.
		System.exit(0);
		
	}
	
	public static void setFeatureSet(FeatureSet featureSet) {
		// The feature set is shared with TestDesigner and is not stored in this class.
		TestDesigner.setFeatureSet(featureSet);
	}
	
	public static String getVersionInfo() {
		return Research.getVersionInfo();
	}

}

package ralritix;

import entity.GraphicsConfig;
import entity.Test;
import entity.TreeNode;
import entity.ZPT_FB_Beschreibung;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.SwingHelpUtilities;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

import persister.ExAndImport;
import persister.GraphicsConfigPersister;
import persister.PersisterFactory;
import persister.TreeNodePersister;
import persister.ZPT_FB_BeschreibungPersister;

import screen.dialogs.EditorDialog;
import screen.dialogs.TestSelectionDialog;
import screen.dialogs.dbLoginDialog;
import screen.frames.DesignFrame;
import screen.parts.editpanels.TestDescriptionEditPanel;
import screen.wizzard.TestWizzardIterator;
import screen.wizzard.Wizzard;

import testtree.TestNode;
import testtree.TreeFactory;

import util.DBConnection;
import util.EDTRunnable;
import util.SwingUtil;

public class TestDesigner
{
    /**
     * Set inside the EDT and read afterwards on the main thread; this relies on executeInEDT
     * having finished the runnable before it returns.
     */
    private static dbLoginDialog firstLoginDialog;

    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e)
        {}

        SwingUtil.setDefaultFontSize(0);

        // The default locale is forced to US for the whole JVM, which affects formatting
        // everywhere in the process.
        Locale.setDefault(Locale.US);

        System.out.println("Test-Designer wurde gestartet...");

        DBConnection.registerDBDrivers();

        // Tries an automatic login from the ini file first; only when that yields null is the
        // login dialog shown.
        PersisterFactory persisterFactory = dbLoginDialog.establishConnectionFromIniFile();
        if(persisterFactory == null)
        {
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    firstLoginDialog = new dbLoginDialog();
                }
            };
            SwingUtil.executeInEDT(r);
            // Returns null when the dialog gives no factory, which leads to System.exit below.
            persisterFactory = firstLoginDialog.getPersisterFactory();
        }

        if(persisterFactory != null)
        {
            System.out.println("Verbindung hergestellt.");
            // Help has to be ready before the selection dialog is built, because the dialog gets
            // the static broker hb, which stays null if no help set is found.
            initHelpSystem();

            final PersisterFactory pf = persisterFactory;
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    // Dialog im EDT erzeugen
                    new TestSelectionDialog(pf, hb);
                }
            };
            SwingUtil.executeInEDT(r);
        }
        else
        {
            System.out.println("Keine Verbindung hergestellt. Programm wird beendet.");
            System.exit(0);
        }

    }


    /**
     * Einsprungspunkt für die Testdesigner-Anwendung ohne Passwort.
     *
     * @param dbConn   Connection aktive JDBC-Connection
     * @param testId   long Die Hauptschlüssel-ID des Tests, der geladen wird; bei 0 wird ein neuer Test angelegt
     * @return JFrame ein aktives DesignFrame-Fenster
     * @throws IllegalArgumentException wenn die Connection ungültig ist
     * @throws SQLException             wenn beim Zugriff auf die Datenbank
     *                                  ein Problem entsteht
     * @see util.DBConnection#createPersisterFactory(Connection, String)
     * @deprecated stattdessen design(Connection, String, long) verwenden
     */
    @Deprecated
    public static JFrame design(Connection dbConn, long testId)
            throws IllegalArgumentException, SQLException
    {
        return design(dbConn, null, testId);
    }

    /**
     * Einsprungspunkt für die Testdesigner-Anwendung ohne Passwort.
     *
     * @param dbConn   Connection aktive JDBC-Connection
     * @param testId   long Die Hauptschlüssel-ID des Tests, der geladen wird; bei 0 wird ein neuer Test angelegt
     * @param featureSet Spezifiziert die Version
     * @return JFrame ein aktives DesignFrame-Fenster
     * @throws IllegalArgumentException wenn die Connection ungültig ist
     * @throws SQLException             wenn beim Zugriff auf die Datenbank
     *                                  ein Problem entsteht
     * @see util.DBConnection#createPersisterFactory(Connection, String)
     * @deprecated stattdessen design(Connection, String, long, FeatureSet) verwenden
     */
    @Deprecated
    public static JFrame design(Connection dbConn, long testId, FeatureSet
            featureSet)
            throws IllegalArgumentException, SQLException
    {
        return design(dbConn, null, testId, featureSet);
    }

    /**
     * Einsprungspunkt für die Testdesigner-Anwendung mit dem Feature-Set
     * {@link FeatureSet#AMBOS_SHORT}.
     *
     * @param dbConn Connection Administrative JDBC-Connection
     * @param password Passwort für die PersisterFactory, kann null sein
     * @param testId long Die Hauptschlüssel-ID des Tests, der geladen wird; bei 0 wird ein neuer Test angelegt
     * @return JFrame ein aktives DesignFrame-Fenster
     * @throws IllegalArgumentException wenn die Connection ungültig ist
     * @throws SQLException wenn beim Zugriff auf die Datenbank
     * ein Problem entsteht
     * @see persister.PersisterFactory
     */
    public static JFrame design(Connection dbConn, String password,
                              long testId)
            throws IllegalArgumentException, SQLException
    {
        return design(dbConn, password, testId, FeatureSet.AMBOS_SHORT);
    }

    /**
     * Einsprungspunkt für die Testdesigner-Anwendung.
     *
     * @param dbConn Connection Administrative JDBC-Connection
     * @param password Passwort für die PersisterFactory, kann null sein
     * @param testId long Die Hauptschlüssel-ID des Tests, der geladen wird; bei 0 wird ein neuer Test angelegt
     * @param featureSet Spezifiziert die Version
     * @return JFrame ein aktives DesignFrame-Fenster, oder null wenn der Assistent abgebrochen wurde
     * @throws IllegalArgumentException wenn die Connection ungültig ist
     * @throws SQLException wenn beim Zugriff auf die Datenbank
     * ein Problem entsteht
     * @see persister.PersisterFactory
     */
    public static JFrame design(Connection dbConn, String password,
                              long testId, FeatureSet featureSet)
            throws IllegalArgumentException, SQLException
    {
        // The feature set is stored statically before the connection check, so it stays changed
        // even when an exception follows.
        TestDesigner.featureSet = featureSet;
        if(dbConn == null || dbConn.isClosed() || dbConn.isReadOnly())
            throw new IllegalArgumentException("Angegebene Datenbank-Connection ungültig.");
        PersisterFactory persisterFactory = DBConnection.createPersisterFactory(dbConn, password);
        // Every entry through design() marks the factory as integrated edition.
        persisterFactory.setIntegratedEdition(true);
        Test test = null;
        // An ID of 0 never queries the database and always leads to a new test.
        if(testId != 0)
            test = persisterFactory.getTestPersister().retrieve(testId);
        // An unknown nonzero ID also creates a new test, which starts with that ID before saving.
        if(test == null)
        {
            // kein Test vorhanden: neuen Test anlegen und Assistenten starten
            test = initNewTest(persisterFactory, testId, "Neuer Test");
            // update() may assign a different ID, so the stored one is read back.
            testId = test.dbId;
            if(!startWizzard(persisterFactory, test))
            {
                // If the wizard is cancelled, the test already saved is deleted again, so no
                // partial test is left, and the caller gets null.
                persisterFactory.getTestPersister().delete(test);
                return null;
            }
        }

        initHelpSystem();

        // DesignFrame im Swing Event Dispatcher Thread erzeugen
        final PersisterFactory persisterFactory_Clone = persisterFactory;
        EDTRunnable<Test, DesignFrame> r = new EDTRunnable<Test, DesignFrame>()
        {
            @Override
            public void run()
            {
                // The frame is built on the EDT; the return value is only read after executeInEDT,
                // so this depends on that call being synchronous.
                setReturnValue(new DesignFrame(persisterFactory_Clone, getInputValue(), hb));
            }
        };
        r.setInputValue(test);
        SwingUtil.executeInEDT(r);

        return r.getReturnValue();
    }

    /**
     * Erzeugt einen neuen Test und alle notwendigen Standard-Objekte
     *
     * @param persisterFactory PersisterFactory
     * @param testId long
     * @param testName String Vorgabe für Testnamen, der dann erstmal auf Einzigartigkeit 
     * in der Datenbank hin geprüft wird
     * @return Test der neue und gespeicherte Test
     */
    public static Test initNewTest(PersisterFactory persisterFactory, long testId, String testName)
    {
        Test test = new Test();
        test.setDbId(testId);
        // The given name is only a proposal; the persister makes it unique, for example "Neuer
        // Test" may become a variant of it.
        test.dbTestName = persisterFactory.getTestPersister().generateUniqueNewTestName(testName);
        test.dbTestAuthor = System.getProperty("user.name");
        // The test must be saved before the root node, because the node takes test.dbId.
        persisterFactory.getTestPersister().update(test);
        // This only reassigns the local parameter; the caller has to read test.dbId itself.
        testId = test.dbId; // da sich die ID durch das speichern geändert haben kann
        TreeNode rootNode = new TreeNode(persisterFactory, test);
        rootNode.dbNodeName = test.dbTestName;
        rootNode.dbNodeOrder = 1;
        rootNode.dbNodeType = "TestNode";
        // Superior node number 0 and order 1 mark this node as the single root of the tree.
        rootNode.dbSuperNodeNo = 0L;
        rootNode.dbTestId = test.dbId;
        TreeNodePersister tnp = persisterFactory.getTreeNodePersister();
        tnp.update(rootNode);

        ensureGraphicsConfigExists(persisterFactory, test);
        
        return test;
    }

    /**
     * Standardobjekte (GraphicsConfig) erzeugen, falls sie nicht schon da sind:
     * Nr. 1 für die Verlaufskurve ("GT:graph") und
     * Nr. 2 für die bipolare Darstellung ("GT:spiderOpenSingle").
     *
     * @param persisterFactory PersisterFactory
     * @param test Test
     */
    public static void ensureGraphicsConfigExists(PersisterFactory persisterFactory, Test test) 
    {
        // Checks each number separately, so calling this again only adds the configurations that
        // are missing and never makes duplicates.
        GraphicsConfigPersister gcp = persisterFactory.getGraphicsConfigPersister();
        GraphicsConfig gc1 = gcp.retrieveByNumber(test, GraphicsConfig.CHART_LINE_DEFAULT_NO);
        if(gc1 == null)
        {
            gc1 = new GraphicsConfig(test.dbId, GraphicsConfig.CHART_LINE_DEFAULT_NO, "Standardeinstellung für Verlaufskurve", false, "GT:graph");
            gcp.update(gc1);
        }
        GraphicsConfig gc2 = gcp.retrieveByNumber(test, GraphicsConfig.CHART_BIPOLAR_DEFAULT_NO);
        if(gc2 == null)
        {
            gc2 = new GraphicsConfig(test.dbId, GraphicsConfig.CHART_BIPOLAR_DEFAULT_NO, "Standardeinstellung für Bipolare Darstellung", false, "GT:spiderOpenSingle");
            gcp.update(gc2);
        }
    }

    /**
     * Startet den Wizzard für einen neuen Test und seine initialen Knoten
     *
     * @param pf PersisterFactory
     * @param t Test
     * @return boolean true falls alles fertig, false falls abgebrochen
     */
    public static boolean startWizzard(PersisterFactory pf, Test t)
    {
        TreeFactory treeFactory = new TreeFactory(pf);
        TestNode theTestTree = treeFactory.createTestTree(t);
        return startWizzard(pf, t, theTestTree);
    }

    /**
     * Startet den Wizzard für einen neuen Test und seine initialen Knoten
     *
     * @param pf PersisterFactory
     * @param t Test
     * @param theTestTree TestNode
     * @return boolean true falls alles fertig, false falls abgebrochen
     */
    public static boolean startWizzard(PersisterFactory pf, Test t, TestNode theTestTree)
    {
        // The dialog is application-modal, so setVisible(true) blocks until it is disposed and
        // isCancelled can be read afterwards.
        final JDialog d = new JDialog();
        TestProperties tp = new TestProperties();
        tp.persisterFactory = pf;
        tp.test = t;
        tp.testTree = theTestTree;
        final TestWizzardIterator wizzIt = new TestWizzardIterator(tp, false);
        wizzIt.refreshData(t);

        d.setLayout(new BorderLayout());
        d.add(new Wizzard(wizzIt), BorderLayout.CENTER);
        d.pack();
        d.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        SwingUtil.centerWindow(d);
        // The close button does nothing by itself; windowClosing first asks for confirmation.
        d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        d.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                int ans = JOptionPane.showConfirmDialog(d, "Wollen Sie die Bearbeitung des Tests abbrechen?",
                        "Assistenen abbrechen", JOptionPane.YES_NO_OPTION);
                if(ans == JOptionPane.YES_OPTION)
                {
                    // The flag has to be set before dispose, because dispose ends the modal wait
                    // and the result is read at once.
                    wizzIt.isCancelled = true;
                    d.dispose();
                }
            }
        });
        d.setVisible(true);
        // A wizard that finishes without this cancel path counts as completed.
        return !wizzIt.isCancelled;
    }

    /**
     * Shared by all callers in the JVM; design, editTestDescription and setFeatureSet overwrite
     * it.
     */
    private static FeatureSet featureSet = new FeatureSet(FeatureSet.FeatureSetType.STANDALONE_FULL);
    private static HelpSet hs;
    private static HelpBroker hb;
    private static String helpSetURL;

    /**
     * Liefert das aktuell gesetzte Feature-Set.
     */
    public static FeatureSet getFeatureSet()
    {
        return featureSet;
    }

    /**
   	 * Löscht einen Test durch Weiterleitung an den TestPersister der
     * {@link PersisterFactory}.
     * @param dbConn Connection Administrative JDBC-Connection
     * @param testId long Die Hauptschlüssel-ID des Tests, der gelöscht wird 
     * @throws IllegalArgumentException wenn die Connection ungültig ist oder der Test nicht gefunden wird
     * @throws SQLException wenn beim Zugriff auf die Datenbank
     * ein Problem entsteht
     * @see persister.PersisterFactory
     */
    public static void deleteTest(Connection dbConn, long testId)
    		throws IllegalArgumentException, SQLException 
    {
        if(dbConn == null || dbConn.isClosed() || dbConn.isReadOnly())
            throw new IllegalArgumentException("Angegebene Datenbank-Connection ungültig.");
        // A null password is always used here, even when other entry points take one.
        PersisterFactory persisterFactory = DBConnection.createPersisterFactory(dbConn, null);
        Test t = persisterFactory.getTestPersister().retrieve(testId);
        if(t == null)
        	throw new IllegalArgumentException("Test (ID "
                    + testId + ") kann nicht gefunden werden.");
        // The factory is not closed here, unlike in export and import.
        persisterFactory.getTestPersister().delete(t);
    }
    
    /**
     * Exportiert einen Test in eine Datei, mit dem Namenszusatz " (Kopie)".
     * @param dbConn Connection Administrative JDBC-Connection
     * @param testId long Die Hauptschlüssel-ID des Tests, der exportiert wird
     * @param fileName String Name der Exportdatei
     * @throws IllegalArgumentException wenn die Connection ungültig ist oder der Test nicht gefunden wird
     * @throws SQLException wenn beim Zugriff auf die Datenbank
     * ein Problem entsteht
     * @see persister.ExAndImport
     */
    public static void exportTest(Connection dbConn, long testId, String fileName)
    		throws SQLException, IllegalArgumentException
    {
    	exportTest(dbConn, testId, fileName, " (Kopie)");
    }
    
    /**
	 * Exportiert einen Test durch Weiterleitung an
	 * {@link persister.ExAndImport#exportTest(PersisterFactory, Test, String, String)}.
     * @param dbConn Connection Administrative JDBC-Connection
     * @param testId long Die Hauptschlüssel-ID des Tests, der exportiert wird
     * @param fileName String Name der Exportdatei
     * @param testNameSuffix String Zusatz zum Testnamen
     * @throws IllegalArgumentException wenn die Connection ungültig ist oder der Test nicht gefunden wird
     * @throws SQLException wenn beim Zugriff auf die Datenbank
     * ein Problem entsteht
     * @see persister.ExAndImport
     */
    public static void exportTest(Connection dbConn, long testId, 
    		String fileName, String testNameSuffix)
		throws SQLException, IllegalArgumentException 
    {
        if(dbConn == null || dbConn.isClosed() || dbConn.isReadOnly())
            throw new IllegalArgumentException("Angegebene Datenbank-Connection ungültig.");
        PersisterFactory persisterFactory = DBConnection.createPersisterFactory(dbConn, null);
        Test t = persisterFactory.getTestPersister().retrieve(testId);
        if(t == null)
        	throw new IllegalArgumentException("Test (ID "
                    + testId + ") kann nicht gefunden werden.");
        
        ExAndImport.exportTest(persisterFactory, t, fileName, testNameSuffix);
        // Not reached when the export throws, so the factory is then left open.
        persisterFactory.close();		
	}
    
    
    /**
   	 * Importiert einen Test durch Weiterleitung an
     * {@link persister.ExAndImport#importTest(PersisterFactory, long, String, ProgressMonitor, String, String)}.
     * @param dbConn Connection Administrative JDBC-Connection
     * @param testId long Die Hauptschlüssel-ID des Tests
     * @param fileName String Pfadname der Importdatei
     * @param progressMonitor ProgressMonitor oder null
     * @param testShortLabel String Kurzbezeichnung des Tests
     * @param testSPSSLabel String SPSS-Bezeichnung des Tests
     * @return ID des importierten Tests
     * @throws IllegalArgumentException wenn die Connection ungültig ist
     * @throws SQLException wenn beim Zugriff auf die Datenbank
     * ein Problem entsteht
     * @see persister.ExAndImport
     */
    public static long importTest(Connection dbConn, long testId, String fileName,
                                  ProgressMonitor progressMonitor, String testShortLabel, String testSPSSLabel)
    		throws SQLException, IllegalArgumentException
    {
    	if(dbConn == null || dbConn.isClosed() || dbConn.isReadOnly())
    		throw new IllegalArgumentException("Angegebene Datenbank-Connection ungültig.");
    	PersisterFactory persisterFactory = DBConnection.createPersisterFactory(dbConn, null);
    	// The parameter is reused to carry the ID that the import returns.
    	testId = ExAndImport.importTest(persisterFactory, testId, fileName, progressMonitor, testShortLabel, testSPSSLabel);
    	persisterFactory.close();
    	return testId;		
    }


    public static long importTest(Connection dbConn, long testId, String fileName,
                                  ProgressMonitor progressMonitor, String testShortLabel)
            throws SQLException, IllegalArgumentException
    {
        // The SPSS label is passed as null.
        return importTest(dbConn, testId, fileName, progressMonitor, testShortLabel, null);
    }

    /**
     * Einsprungspunkt für die Bearbeitung der Testbeschreibung
     *
     * @param dbConn Connection Administrative JDBC-Connection
     * @param password Passwort für die PersisterFactory, kann null sein
     * @param testId long Die Hauptschlüssel-ID des Tests, dessen Beschreibung bearbeitet wird
     * @param featureSet Spezifiziert die Version
     * @throws IllegalArgumentException wenn die Connection ungültig ist oder der Test nicht gefunden wird
     * @throws SQLException wenn beim Zugriff auf die Datenbank
     * ein Problem entsteht
     * @see persister.PersisterFactory
     * @see ralritix.TestProperties
     */
    public static void editTestDescription(Connection dbConn, String password, 
    		long testId, FeatureSet featureSet)
            throws IllegalArgumentException, SQLException
    {
        TestDesigner.featureSet = featureSet;
        if(dbConn == null || dbConn.isClosed() || dbConn.isReadOnly())
            throw new IllegalArgumentException("Angegebene Datenbank-Connection ungültig.");
        PersisterFactory persisterFactory = DBConnection.createPersisterFactory(dbConn, password);
        persisterFactory.setIntegratedEdition(true);
        Test test = null;
        // ID 0 is never loaded and always ends in the exception below.
        if(testId != 0)
            test = persisterFactory.getTestPersister().retrieve(testId);
        if(test == null)
        {
           throw new IllegalArgumentException("Test nicht gefunden.");
        }
        
        TestProperties tp = new TestProperties();
		tp.persisterFactory = persisterFactory;
		tp.test = test;
		tp.featureSet = featureSet;
		
		ZPT_FB_BeschreibungPersister beschP = (ZPT_FB_BeschreibungPersister)
				persisterFactory.getPersister(ZPT_FB_Beschreibung.class);
		// The description is looked up with the test ID as its key.
		ZPT_FB_Beschreibung b = beschP.retrieve(testId);
		
		TestDescriptionEditPanel tdp =
				new TestDescriptionEditPanel(tp);
		
		tdp.setEntity(b);
		EditorDialog testDescr = new EditorDialog(tp, tdp, "Testbeschreibung bearbeiten");
		testDescr.setModal(true);
		// The dialog is modal, so show() blocks and the factory is only closed after it has been
		// closed.
		testDescr.show();
        persisterFactory.close();
		return; 
    }

    /**
     * Bevorzugte URL für die Hilfedatei setzen und das Hilfesystem initialisieren
     *
     * @param helpSetURL z.B http://localhost/Testbaum.hs
     */
    public static void setHelpSetURL(String helpSetURL)
    {
        TestDesigner.helpSetURL = helpSetURL;
        // Has no effect when help is already initialised, because initHelpSystem returns early;
        // the new URL then only applies if help was never loaded.
        initHelpSystem();
    }

    /**
     * Intialisiert das Hilfesystem des TestDesigners:
     * liest die HelpSet-Datei (helpSetURL oder Testbaum.hs)
     * und erzeugt den HelpBroker.
     */
    private static void initHelpSystem()
    {
        // A failed attempt leaves both fields null, so a later call tries again.
        if(hs != null || hb != null) return; // nix zu tun, schon initalisiert
        if(System.getProperty("os.name", "").toLowerCase().indexOf("windows") >= 0)
        {
            // Unter Windows den nativen Content-Viewer verwenden
            SwingHelpUtilities.setContentViewerUI("javax.help.plaf.basic.BasicNativeContentViewerUI");
        }
        // Lesen der HelpSet Datei (Testbaum.hs)
        String helpHS = "Testbaum.hs";
        ClassLoader cl = TestDesigner.class.getClassLoader();
        try
        {
            URL hsURL;
            // An explicitly set URL takes precedence over searching the class path for
            // Testbaum.hs.
            if(helpSetURL != null) hsURL = new URL(helpSetURL);
            else hsURL = HelpSet.findHelpSet(cl, helpHS);
            hs = new HelpSet(cl, hsURL);
        } catch(Exception ee)
        {
            // Fehlende Hilfedatei wird nur gemeldet
            System.out.println("HelpSet " + ee.getMessage());
            System.out.println("HelpSet " + helpHS + " not found");
            return;
        }

        // hs can only be null here if no exception was thrown, so the broker is created only after
        // a help set was loaded.
        if(hs != null) hb = hs.createHelpBroker();
    }

	/**
	 * Ändert das Feature-Set
	 * 
	 * @param featureSet {@link FeatureSet}
	 */
    public static void setFeatureSet(FeatureSet featureSet)
    {
    	TestDesigner.featureSet = featureSet;
    }
}

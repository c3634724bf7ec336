/*
 * Builds and runs the administration window for a test database: it holds the current
 * PersisterFactory connection and the selected Test, and offers actions on them through a menu bar
 * and three panels of icon buttons. Each action is a DSAction that its getter creates once. The
 * same object is passed to a JMenuItemX, and for many actions also to an IconButtonWithInfo. The
 * constructor builds the UI, resolves a connection and a test (from the arguments, an ini file or
 * dialogs), and then calls refreshMenuStates. That method turns the connection, the test and the
 * fixed flag into enabled states, visibility, labels and status text. Handlers open dialogs and
 * pass this frame, through which they reach getPersisterFactory, getTest and the cached test tree.
 */
package screen.frames;

import entity.FileDocument;
import entity.IdiosyncraticText;
import entity.Person;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeModel;

import persister.FileDocumentPersister;
import persister.PersisterFactory;

import ralritix.FeatureSet;
import ralritix.TestDesigner;

import screen.dialogs.EditorDialog;
import screen.dialogs.ResearchOutputDialog;
import screen.dialogs.SelectionDialog;
import screen.dialogs.TestSelectionDialog;
import screen.dialogs.dbLoginDialog;
import screen.parts.IdioAssignmentPanel;
import screen.parts.ItemAndNodeLister;
import screen.parts.browser.PersonBrowsePanel;
import screen.parts.browser.SubtestBrowsePanel;
import screen.parts.browser.TestSessionBrowsePanel;
import screen.parts.editpanels.TestEditPanel;

import testtree.TestNode;
import testtree.TreeFactory;

import util.DSAction;
import util.FileUtil;
import util.IconButtonWithInfo;
import util.JMenuItemX;
import util.SwingUtil;

/**
 * Administrations-Frame für Testverwaltung. Enthält Knöpfe für die im Programm
 * möglichen Personen-Editoren. Ruft über das Hauptmenü den Editor für die
 * Testeinstellungen auf. Bietet die Möglichkeit, Daten auszugeben und nach der
 * sprechenden Darstellung als Interpretationshilfe anzusehen.
 */
public class ConfigFrame extends JFrame implements RootFrame {
    /**
     * Content pane of the frame, laid out with borderLayout1 by jbInit: the status bar goes south
     * and the panel of action buttons goes in the center.
     */
    JPanel mainPanel = new JPanel();

    JMenuBar mainMenuBar = new JMenuBar();

    JMenu personMenu;

    JMenu testAndDBMenu;

    JMenu testDataMenu;

    DSAction testResultAction;

    DSAction testSessionAdminAction;

    DSAction editIdiosyncraticTextsAction;

    DSAction editTopicsAction;

    DSAction editProbandsAction;

    DSAction editInterviewersAction;

    DSAction dataExportAction;

    DSAction testSettingsMenuItem;

    DSAction testSelectionAction;

    DSAction dbConnectMenuItem;

    DSAction dbDisconnectAction;

    DSAction applicationCloseAction;

    /**
     * Current database connection, or null when not connected. refreshMenuStates uses its null
     * state to switch the connect, disconnect and test selection actions. Disconnecting sets it
     * back to null.
     */
    private PersisterFactory persisterFactory;

    /**
     * Currently selected test, or null when none is chosen. When it is null, refreshMenuStates
     * disables the person and test data menus and the test settings action. Handlers that read its
     * descriptions expect it to be set.
     */
    private Test test;

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel statusBar = new JPanel();

    /**
     * Read-only status fields. Their placeholder texts are replaced by refreshMenuStates as soon
     * as the constructor calls it.
     */
    JTextField dbStatusLabel = new JTextField();

    JTextField testStatusLabel = new JTextField();

    TitledBorder titledBorder1;

    FlowLayout flowLayout1 = new FlowLayout();

    DSAction editRepetitionsMenuItem;

    /**
     * When true, refreshMenuStates disables connect, disconnect and test selection as its last
     * step, so the connection and the test cannot be changed from this window.
     */
    private boolean fixedConnectionAndTest;

    /** Konstruktor. */
    public ConfigFrame(PersisterFactory pf, Test test) {
        // Delegates with fixedConnectionAndTest set to false, so the user can still reconnect and
        // choose another test.
        this(pf, test, false);
    }

    /**
     * Konstruktor.
     * 
     * @param pf                   der PersisterFactory für den Zugriff auf die
     *                                 Datenbank.
     * @param test                 der zu bearbeitende Test.
     * @param fixedConnectionAndTest wenn <code>true</code>, kann die Test bzw. die
     *                                 Verbindung während das Fensters nicht
     *                                 geändert werden.
     */
    public ConfigFrame(PersisterFactory pf, Test test, boolean fixedConnectionAndTest) {
        // The UI must be built first, because refreshMenuStates dereferences the actions and
        // panels that jbInit creates through the lazy getters. An exception here is only printed,
        // and the constructor continues.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first refresh runs while persisterFactory and test are still null, so the window
        // starts in the disconnected, no-test state until they are resolved below.
        refreshMenuStates();
        // pack() sets the final window size from the preferred sizes of the components before the
        // window is centered.
        pack();
        SwingUtil.centerWindow(this);
        // Closing the window goes through the same path as the close menu entry: disconnect, then
        // System.exit(0). A null event is passed because the handler does not read it.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                applicationCloseMenuItem_actionPerformed(null);
            }
        });
        // With no factory given, a connection is first tried from the ini file. If that yields
        // null, the interactive login runs through the connect handler, which may also leave the
        // factory null.
        if (pf == null) {
            persisterFactory = dbLoginDialog.establishConnectionFromIniFile();
            if (persisterFactory == null) // wenn keine Verbindung entstanden
                                          // ist:
                dbConnectMenuItem_actionPerformed(null);
        }
        else
            persisterFactory = pf;
        if (test == null) {
            // Tests are only listed while a connection exists. Without one the list stays null and
            // the selection branch below runs, where selectTest returns null without showing a
            // dialog.
            List<Test> tests = persisterFactory != null ? persisterFactory.getTestPersister().retrieveAll() : null;
            // Exactly one test in the database is taken without asking. With zero or several
            // tests, or no list at all, the test selection handler decides, and it may leave test
            // null.
            if (tests != null && tests.size() == 1)
                this.test = tests.get(0);
            else testSelectionMenuItem_actionPerformed(null); // ansonsten: In die Testauswahl
        }
        else if (persisterFactory != null)
            this.test = test;
        // Stored only after the connection and test were resolved, so the login and selection
        // dialogs above can still appear even when the window is meant to be fixed.
        this.fixedConnectionAndTest = fixedConnectionAndTest;
        // Second refresh, now with the resolved connection, test and fixed flag, so the menus and
        // status bar show the real state.
        refreshMenuStates();
        // The frame becomes visible only after the connection and test have been resolved and the
        // states refreshed.
        show();
    }

    /** Konstruktor */
    public ConfigFrame() {
        // Starts with no factory and no test, so the connection comes from the ini file or the
        // login dialog and the test from the database or the selection dialog.
        this(null, null);
    }

    // Component initialization
    private void jbInit() throws Exception {
        // Initial size and title. The constructor's later pack() call replaces this size with the
        // preferred size.
        this.setSize(new Dimension(859, 618));
        this.setTitle("Verwaltung");
        titledBorder1 = new TitledBorder("");
        mainPanel.setLayout(borderLayout1);
        dbStatusLabel.setBorder(BorderFactory.createEtchedBorder());
        dbStatusLabel.setEditable(false);
        dbStatusLabel.setText("dbStatusLabel");
        dbStatusLabel.setColumns(20);
        testStatusLabel.setEnabled(true);
        testStatusLabel.setBorder(BorderFactory.createEtchedBorder());
        testStatusLabel.setEditable(false);
        testStatusLabel.setText("testStatusLabel");
        testStatusLabel.setColumns(30);
        statusBar.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        // The action panel is created before the menus. Both paths use the same lazy getters, so
        // each action object exists only once whichever creates it first.
        this.setContentPane(mainPanel);
        mainPanel.add(statusBar, BorderLayout.SOUTH);
        mainPanel.add(getActionsPanel(), java.awt.BorderLayout.CENTER);
        // Test status comes first in the left-aligned FlowLayout, the database status after it.
        statusBar.add(testStatusLabel, null);
        statusBar.add(dbStatusLabel, null);
        // Menu order on the bar: test and database, persons, test data.
        mainMenuBar.add(getTestAndDBMenu());
        mainMenuBar.add(getPersonMenu());
        mainMenuBar.add(getTestDataMenu());
        this.setJMenuBar(mainMenuBar);
    }

    /**
     * Lazily builds the test data menu from the shared actions. refreshMenuStates enables or
     * disables the whole menu depending on whether a test is selected.
     */
    private JMenu getTestDataMenu() {
        if (testDataMenu == null) {
            testDataMenu = new JMenu("Testdaten");

            // Node, item and subtest lists appear both here and as buttons in the test panel,
            // because the same action objects are reused there.
            testDataMenu.add(new JMenuItemX(getNodeListAction()));

            testDataMenu.add(new JMenuItemX(getItemListAction()));
            testDataMenu.add(new JMenuItemX(getSubtestListAction()));
            testDataMenu.addSeparator();
            // The separators split the menu into test structure lists, session and result views,
            // and data export.
            testDataMenu.add(new JMenuItemX(getTestSessionAdminAction()));
            testDataMenu.add(new JMenuItemX(getTestResultAnswerListAction()));
            testDataMenu.add(new JMenuItemX(getTestResultAction()));
            testDataMenu.addSeparator();
            testDataMenu.add(new JMenuItemX(getDataExportAction()));
        }
        return testDataMenu;
    }

    DSAction itemListMenuItem;

    /**
     * Same pattern as the other action getters: create once, forward the action event to the
     * matching handler, set text, info text and icon, and set visibility from the feature set once
     * at creation. Later calls return the cached object.
     */
    private DSAction getItemListAction() {
        if (itemListMenuItem == null) {
            itemListMenuItem = new DSAction();
            itemListMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    itemListMenuItem_actionPerformed(e);
                }
            });
            itemListMenuItem.setText("Item-Liste anzeigen");
            itemListMenuItem.setInfo("Zeigt eine Liste aller Items des Tests an.");
            itemListMenuItem.setIconName("Edit.png");
            // Visibility comes only from the feature set here; refreshMenuStates does not change
            // it for this action.
            itemListMenuItem.setVisible(getFeatureSet().isCfgMenuItemList());
        }
        return itemListMenuItem;
    }

    DSAction nodeListAction;

    /**
     * Creates the node list action once. Unlike the item list action, no icon name is set.
     */
    private DSAction getNodeListAction() {
        if (nodeListAction == null) {
            nodeListAction = new DSAction();
            nodeListAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    nodeListMenuItem_actionPerformed(e);
                }
            });
            nodeListAction.setText("Knoten-Liste anzeigen");
            nodeListAction.setInfo("Ein Test besteht aus einer verzweigten Baumstruktur von Item-, " + "Bedingungs- und anderern Knoten. Hier können Sie diese Struktur als Text anzeigen.");
            // The feature set alone decides visibility for the node list, checked once when the
            // action is first created.
            nodeListAction.setVisible(getFeatureSet().isCfgMenuNodeList());
        }
        return nodeListAction;
    }

    /**
     * Creates the export action once. Its handler opens ResearchOutputDialog with this frame as
     * owner.
     */
    private DSAction getDataExportAction() {
        if (dataExportAction == null) {
            dataExportAction = new DSAction();
            dataExportAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dataExportMenuItem_actionPerformed(e);
                }
            });
            dataExportAction.setText("Datenausgabe von Stichproben");
            dataExportAction.setInfo("Zur Weiterverarbeitung mit anderen Programmen können hier die gespeicherten " + "Daten in technischer Form ausgegeben werden.");
            dataExportAction.setIconName("Portfolio.png");
            // Visibility for the export entry is read once from the feature set's research data
            // switch.
            dataExportAction.setVisible(getFeatureSet().isCfgMenuShowResearchData());
        }
        return dataExportAction;
    }

    DSAction testResultAnswerListMenuItem;

    /**
     * Creates the answer list action once. Its handler opens a session browser with an answer text
     * template.
     */
    private DSAction getTestResultAnswerListAction() {
        if (testResultAnswerListMenuItem == null) {
            testResultAnswerListMenuItem = new DSAction();
            testResultAnswerListMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    testResultAnswerListMenuItem_actionPerformed(e);
                }
            });
            // This action sets no icon name, unlike the clear text protocol action below.
            testResultAnswerListMenuItem.setText("Testergebnisse - Antworten");
            testResultAnswerListMenuItem.setInfo("Ermöglicht die Ausgabe aller Antworten, die zu bei einzelnen Sitzung zu einem Fragebogen " + "gegeben wurden.");
            testResultAnswerListMenuItem.setVisible(getFeatureSet().isCfgMenuTestResultsAnswers());
        }
        return testResultAnswerListMenuItem;
    }

    /**
     * Creates the clear text protocol action once. Its handler opens a session browser without a
     * template.
     */
    private DSAction getTestResultAction() {
        if (testResultAction == null) {
            testResultAction = new DSAction();
            testResultAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    testResultMenuItem_actionPerformed(e);
                }
            });
            testResultAction.setText("Testergebnisse - Klartextprotokoll");
            testResultAction.setInfo("Hier kann das Klartextprotokoll zu einer einzelnen Sitzung ausgegeben werden.");
            testResultAction.setIconName("paper_48.png");
            testResultAction.setVisible(getFeatureSet().isCfgMenuTestResultsClearText());
        }
        return testResultAction;
    }

    /**
     * Creates the session administration action once. It is hidden regardless of the feature set,
     * yet it is still added to the test data menu and the results panel.
     */
    private DSAction getTestSessionAdminAction() {
        if (testSessionAdminAction == null) {
            testSessionAdminAction = new DSAction();
            testSessionAdminAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });
            testSessionAdminAction.setVisible(false);
            testSessionAdminAction.setText("Testsitzungen verwalten");
            testSessionAdminAction.setInfo("Hier erhalten Sie die Liste aller durchgeführten Sitzungen.");
        }
        return testSessionAdminAction;
    }

    /**
     * Kreiert den Person-Menü-Eintrag.
     * 
     * @return das entstandene JMenu-Objekt.
     */
    private JMenu getPersonMenu() {
        // Builds the person menu from the four person actions and, after a separator, the
        // idiosyncratic text action. Their labels and visibility are later rewritten by
        // refreshMenuStates from the selected test.
        if (personMenu == null) {
            personMenu = new JMenu("Personen");
            personMenu.add(new JMenuItemX(getEditInterviewersAction()));
            personMenu.add(new JMenuItemX(getEditProbandsAction()));
            personMenu.add(new JMenuItemX(getEditTopicsAction()));
            personMenu.add(new JMenuItemX(getEditRepetitionsAction()));
            personMenu.addSeparator();
            personMenu.add(new JMenuItemX(getEditIdiosyncraticTextsAction()));
        }
        return personMenu;
    }

    /**
     * The repetition action starts with its visibility from the feature set. refreshMenuStates
     * replaces the text and visibility whenever a test is selected.
     */
    private DSAction getEditRepetitionsAction() {
        if (editRepetitionsMenuItem == null) {
            editRepetitionsMenuItem = new DSAction();
            editRepetitionsMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editRepetitionsMenuItem_actionPerformed(e);
                }
            });
            editRepetitionsMenuItem.setText("Testwiederholungen pflegen");
            editRepetitionsMenuItem.setInfo("Hier lässt sich die entsprechende Liste einsehen und bearbeiten.");
            editRepetitionsMenuItem.setIconName("Todo_48.png");
            editRepetitionsMenuItem.setVisible(getFeatureSet().isCfgMenuEditRepetitions());
        }
        return editRepetitionsMenuItem;
    }

    /**
     * The idiosyncratic text action's visibility is later tied both to the feature set and to the
     * test actually having texts entered beforehand.
     */
    private DSAction getEditIdiosyncraticTextsAction() {
        if (editIdiosyncraticTextsAction == null) {
            editIdiosyncraticTextsAction = new DSAction();
            editIdiosyncraticTextsAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editIdiosyncraticTextsMenuItem_actionPerformed(e);
                }
            });
            editIdiosyncraticTextsAction.setText("Idiosynkratische Textteile pflegen");
            editIdiosyncraticTextsAction.setInfo("Tests können für einzelne Probanden individualisiert werden. Hier können individuelle Textteile festgelegt werden.");
            editIdiosyncraticTextsAction.setIconName("navigate_48.png");
            editIdiosyncraticTextsAction.setVisible(getFeatureSet().isCfgMenuIdiosyncraticTexts());
        }
        return editIdiosyncraticTextsAction;
    }

    /**
     * Topic, proband and interviewer actions share the same info text. Their labels are rewritten
     * from the test's descriptions in refreshMenuStates.
     */
    private DSAction getEditTopicsAction() {
        if (editTopicsAction == null) {
            editTopicsAction = new DSAction();
            editTopicsAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editTopicsMenuItem_actionPerformed(e);
                }
            });
            editTopicsAction.setText("Beurteilungsgegenstände pflegen");
            editTopicsAction.setInfo("Hier lässt sich die entsprechende Liste einsehen und bearbeiten.");
            editTopicsAction.setIconName("users_two_48.png");
            editTopicsAction.setVisible(getFeatureSet().isCfgMenuTopicsList());
        }
        return editTopicsAction;
    }

    /**
     * Creates the proband action once. Its visibility depends on the proband settings of the test
     * once a test is selected.
     */
    private DSAction getEditProbandsAction() {
        if (editProbandsAction == null) {
            editProbandsAction = new DSAction();
            editProbandsAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editProbandsMenuItem_actionPerformed(e);
                }
            });
            editProbandsAction.setText("Probanden pflegen");
            editProbandsAction.setInfo("Hier lässt sich die entsprechende Liste einsehen und bearbeiten.");
            editProbandsAction.setIconName("users_two_48.png");
            editProbandsAction.setVisible(getFeatureSet().isCfgMenuProbandsList());
        }
        return editProbandsAction;
    }

    /**
     * Creates the interviewer action once. Its label is replaced by the test's interviewer
     * description plus " editieren..." during refresh.
     */
    private DSAction getEditInterviewersAction() {
        if (editInterviewersAction == null) {
            editInterviewersAction = new DSAction();
            editInterviewersAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editInterviewersMenuItem_actionPerformed(e);
                }
            });
            editInterviewersAction.setText("Interviewer pflegen");
            editInterviewersAction.setInfo("Hier lässt sich die entsprechende Liste einsehen und bearbeiten.");
            editInterviewersAction.setIconName("interviewer_48.png");
            editInterviewersAction.setVisible(getFeatureSet().isCfgMenuInterviewerList());
        }
        return editInterviewersAction;
    }

    /**
     * Builds the first menu: test selection and settings, then connect and disconnect, then close,
     * separated into three groups.
     */
    private JMenu getTestAndDBMenu() {
        if (testAndDBMenu == null) {
            testAndDBMenu = new JMenu("Test und DB");
            testAndDBMenu.add(new JMenuItemX(getTestSelectionAction()));
            testAndDBMenu.add(new JMenuItemX(getTestSettingsAction()));
            testAndDBMenu.addSeparator();
            testAndDBMenu.add(new JMenuItemX(getDbConnectAction()));
            testAndDBMenu.add(new JMenuItemX(getDbDisconnectMenuItem()));
            testAndDBMenu.addSeparator();
            testAndDBMenu.add(new JMenuItemX(getApplicationCloseMenuItem()));
        }
        return testAndDBMenu;
    }

    /**
     * The disconnect entry is enabled only while connected and never in fixed mode.
     */
    private DSAction getDbDisconnectMenuItem() {
        if (dbDisconnectAction == null) {
            dbDisconnectAction = new DSAction();
            dbDisconnectAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dbDisconnectMenuItem_actionPerformed(e);
                }
            });
            dbDisconnectAction.setText("DB-Verbindung trennen");
            dbDisconnectAction.setVisible(getFeatureSet().isCfgMenuDbDisconnect());
        }
        return dbDisconnectAction;
    }

    /**
     * Creates the close action once. It is reached from this menu and from the window close
     * listener.
     */
    private DSAction getApplicationCloseMenuItem() {
        if (applicationCloseAction == null) {
            applicationCloseAction = new DSAction();
            applicationCloseAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applicationCloseMenuItem_actionPerformed(e);
                }
            });
            applicationCloseAction.setText("Schließen");
            applicationCloseAction.setVisible(getFeatureSet().isCfgMenuApplicationClose());
        }
        return applicationCloseAction;
    }

    /**
     * The connect entry is enabled only while persisterFactory is null and never in fixed mode.
     */
    private DSAction getDbConnectAction() {
        if (dbConnectMenuItem == null) {
            dbConnectMenuItem = new DSAction();
            dbConnectMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dbConnectMenuItem_actionPerformed(e);
                }
            });
            dbConnectMenuItem.setText("Mit DB verbinden ...");
            dbConnectMenuItem.setVisible(getFeatureSet().isCfgMenuDbConnect());
        }
        return dbConnectMenuItem;
    }

    /**
     * The test settings action needs a selected test; refreshMenuStates enables it only then.
     */
    private DSAction getTestSettingsAction() {
        if (testSettingsMenuItem == null) {
            testSettingsMenuItem = new DSAction();
            testSettingsMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    testSettingsMenuItem_actionPerformed(e);
                }
            });
            testSettingsMenuItem.setText("Testeinstellungen");
            testSettingsMenuItem.setVisible(getFeatureSet().isCfgMenuTestsettings());
        }
        return testSettingsMenuItem;
    }

    /**
     * The test selection action needs a connection; it is disabled while disconnected and in fixed
     * mode.
     */
    private DSAction getTestSelectionAction() {
        if (testSelectionAction == null) {
            testSelectionAction = new DSAction();
            testSelectionAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    testSelectionMenuItem_actionPerformed(e);
                }
            });
            testSelectionAction.setText("Test wählen...");
            testSelectionAction.setVisible(getFeatureSet().isCfgMenuTestSelection());
        }
        return testSelectionAction;
    }

    /**
     * Zeigt Dialog zur Anmeldung bei Datenbank an.
     * 
     * @return das neue PersisterFactory-Objekt oder <code>null</code>, wenn die
     *         Anmeldung fehlgeschlagen ist.
     */
    public static PersisterFactory login() {
        // Creates the login dialog and returns its resulting factory, which is null when the login
        // failed according to the contract above.
        dbLoginDialog firstLoginDialog = new dbLoginDialog();
        return firstLoginDialog.getPersisterFactory();
    }

    /**
     * Schließt die Verbindung zur Datenbank.
     * 
     * @param persisterFactory das PersisterFactory-Objekt, das die Verbindung
     *            bezeichnet.
     */
    public static void logout(PersisterFactory persisterFactory) {
        // Null-safe, so disconnecting while not connected does nothing.
        if (persisterFactory != null)
            persisterFactory.close();
    }

    /**
     * Zeigt Dialog zur Auswahl des Tests an.
     * 
     * @param pf der PersisterFactory für den Datenbankzugriff.
     * @return das gewählte Test-Objekt oder <code>null</code>, wenn der Dialog
     *         abgebrochen wurde.
     */
    public static Test selectTest(PersisterFactory pf)
    {
        // Without a connection there is nothing to list, so null is returned and no dialog opens.
        // A cancelled dialog also yields null.
        if (pf != null) {
            TestSelectionDialog tsf = new TestSelectionDialog(pf, true, null);
            return tsf.getTest();
        }
        else
            return null;
    }

    /**
     * Recomputes the UI state from persisterFactory, test and fixedConnectionAndTest. Every
     * handler that changes the connection or the test calls it afterwards. It requires jbInit to
     * have created all referenced actions, including testInfoAction, which only the test panel's
     * button getter creates.
     */
    void refreshMenuStates() {
        // The connection part: exactly one of connect and disconnect is enabled, and test
        // selection needs a connection.
        if (this.persisterFactory != null) {
            dbConnectMenuItem.setEnabled(false);
            dbDisconnectAction.setEnabled(true);
            testSelectionAction.setEnabled(true);
            dbStatusLabel.setText("Mit DB verbunden");
        }
        else {
            dbConnectMenuItem.setEnabled(true);
            dbDisconnectAction.setEnabled(false);
            testSelectionAction.setEnabled(false);
            dbStatusLabel.setText("Nicht mit DB verbunden");
        }
        // Per-test part: labels and visibility of the person actions follow the test's own
        // descriptions and settings. This also queries the database for idiosyncratic texts on
        // every refresh.
        if (test != null) {
            // The feature set is read again here, because person action visibility combines test
            // settings with the feature switches instead of keeping the value set at creation.
            FeatureSet fs = TestDesigner.getFeatureSet();
            testSettingsMenuItem.setEnabled(true);
            personMenu.setEnabled(true);
            testDataMenu.setEnabled(true);
            testStatusLabel.setText("Test: " + test.dbTestName);
            editInterviewersAction.setText(test.dbInterviewerDescription + " editieren...");
            // Example: if the interviewer is relevant, its input mode is "Listenauswahl" and the
            // interviewer list feature is on, the action becomes visible. If the mode is anything
            // else, it is hidden.
            editInterviewersAction.setVisible(isPersonActionVisible(test.dbInterviewerRelevant, test.dbInterviewerInputMode, fs.isCfgMenuInterviewerList()));
            editProbandsAction.setText(test.dbProbandDescription + " editieren...");
            editProbandsAction.setVisible(isPersonActionVisible(test.dbProbandRelevant, test.dbProbandInputMode, fs.isCfgMenuProbandsList()));
            editTopicsAction.setText(test.dbTopicDescription + " editieren...");
            editTopicsAction.setVisible(isPersonActionVisible(test.dbTopicRelevant, test.dbTopicInputMode, fs.isCfgMenuTopicsList()));
            editRepetitionsMenuItem.setText(test.dbRepetitionDescription + " editieren...");
            editRepetitionsMenuItem.setVisible(isPersonActionVisible(test.dbRepetitionRelevant, test.dbRepetitionInputMode, fs.isCfgMenuEditRepetitions()));
            // Shown only when the test has at least one text entered beforehand and the feature
            // switch allows it.
            editIdiosyncraticTextsAction.setVisible(idiosyncraticTextsAvailable(test) && fs.isCfgMenuIdiosyncraticTexts());
            // The test info entry appears only when the test names a non-empty info file; null and
            // "" both hide it.
            testInfoAction.setVisible((test.dbTestInfoFileName != null) && !"".equals(test.dbTestInfoFileName));
            // The visibility values just set are combined with OR. If no person action is visible,
            // the whole person panel is hidden instead of showing an empty frame.
            boolean anyPersonVisible = editInterviewersAction.isVisible();
            anyPersonVisible |= editProbandsAction.isVisible();
            anyPersonVisible |= editTopicsAction.isVisible();
            anyPersonVisible |= editRepetitionsMenuItem.isVisible();
            anyPersonVisible |= editIdiosyncraticTextsAction.isVisible();
            getPersonActionsPanel().setVisible(anyPersonVisible);
        }
        else {
            testSettingsMenuItem.setEnabled(false);
            personMenu.setEnabled(false);
            testDataMenu.setEnabled(false);
            testStatusLabel.setText("Kein Test gewählt");
        }
        // Applied last so that it overrides the enables set above. Example: connected and fixed,
        // so connect, disconnect and selection all end up disabled.
        if (this.fixedConnectionAndTest) {
            dbConnectMenuItem.setEnabled(false);
            dbDisconnectAction.setEnabled(false);
            testSelectionAction.setEnabled(false);
        }
    }

    private boolean isPersonActionVisible(boolean dbPersonRelevant, String dbPersonInputMode, boolean featureEnabled) {
        // All three conditions must hold: the person type is relevant, the input mode is one of
        // the three listed strings, and the feature is enabled. A null or unlisted mode makes
        // equals return false, so the action is hidden.
        if (dbPersonRelevant && ("Eingabe & Vergleich".equals(dbPersonInputMode) || "Listenauswahl".equals(dbPersonInputMode) || "Eintragung".equals(dbPersonInputMode)) && featureEnabled) return true;
        return false;
    }

    /**
     * Prüft, ob der Test mind. einen idiosynkratischen Text hat, der vorher
     * eingegeben wird.
     */
    private boolean idiosyncraticTextsAvailable(Test test) {
        // Requires a non-null persisterFactory, because it is dereferenced directly. It is called
        // only from the branch of refreshMenuStates where a test is selected.
        List<IdiosyncraticText> idioTexts = persisterFactory.getIdiosyncraticPersister().retrieveAllOfTest(test);
        boolean available = false;
        if (idioTexts != null) {
            // The loop checks every text without stopping early. One entry with dbInputWhen equal
            // to "VORHER" is enough for true, while a null or empty list gives false.
            for (IdiosyncraticText idio : idioTexts)
                if ("VORHER".equals(idio.dbInputWhen)) available = true;
        }
        return available;
    }

    void dbConnectMenuItem_actionPerformed(ActionEvent e) {
        // Replaces the factory with the login result, which may be null, then refreshes so the
        // menus show the new connection state.
        this.persisterFactory = ConfigFrame.login();
        refreshMenuStates();
    }

    /**
     * Closes the current connection if there is one, then drops both the factory and the test,
     * because the test was loaded through that connection. The refresh then disables all
     * test-dependent menus.
     */
    void dbDisconnectMenuItem_actionPerformed(ActionEvent e) {
        ConfigFrame.logout(this.persisterFactory);
        this.persisterFactory = null;
        this.test = null;
        refreshMenuStates();
    }

    void applicationCloseMenuItem_actionPerformed(ActionEvent e) {
        // Disconnects first so that the connection is closed before the JVM exits.
        dbDisconnectMenuItem_actionPerformed(e);
        System.exit(0);
    }

    void testSelectionMenuItem_actionPerformed(ActionEvent e) {
        // Replaces the current test even when the dialog is cancelled or there is no connection;
        // in both cases the result is null and the test menus become disabled.
        this.test = ConfigFrame.selectTest(persisterFactory);
        refreshMenuStates();
    }

    void editInterviewersMenuItem_actionPerformed(ActionEvent e) {
        // Uses the selected test's interviewer description as the dialog title, so a test must be
        // set. This is why refreshMenuStates disables the person menu when no test is selected.
        PersonBrowsePanel personBrowser = new PersonBrowsePanel(this, Person.INTERVIEWER);
        new SelectionDialog(this, personBrowser, test.dbInterviewerDescription + " editieren");
    }

    /**
     * @return Returns the persisterFactory.
     */
    public PersisterFactory getPersisterFactory() {
        return persisterFactory;
    }

    /**
     * @return Returns the test.
     */
    public Test getTest() {
        return test;
    }

    void editProbandsMenuItem_actionPerformed(ActionEvent e) {
        PersonBrowsePanel personBrowser = new PersonBrowsePanel(this, Person.PROBAND);
        // Same browser as for interviewers with the proband person type. The extra arguments 10
        // and false are passed on to SelectionDialog unchanged.
        new SelectionDialog(this, personBrowser, test.dbProbandDescription + " editieren", 10, false);
    }

    void editTopicsMenuItem_actionPerformed(ActionEvent e) {
        PersonBrowsePanel personBrowser = new PersonBrowsePanel(this, Person.TOPIC);
        // Topic variant of the person browser, titled from the test's topic description.
        new SelectionDialog(this, personBrowser, test.dbTopicDescription + " editieren", 10, false);
    }

    void editRepetitionsMenuItem_actionPerformed(ActionEvent e) {
        PersonBrowsePanel personBrowser = new PersonBrowsePanel(this, Person.REPETITION);
        // Repetition variant of the person browser, titled from the test's repetition description.
        new SelectionDialog(this, personBrowser, test.dbRepetitionDescription + " editieren", 10, false);
    }

    void editIdiosyncraticTextsMenuItem_actionPerformed(ActionEvent e) {
        // The assignment panel receives this frame, from which it can read the connection and
        // test. The editor is shown right after construction.
        EditorDialog idioEditor = new EditorDialog(this, new IdioAssignmentPanel(this), "Idiosynkratische Textteile pflegen");
        idioEditor.show();
    }

    /**
     * Cached test tree, rebuilt by getTheTestTree whenever the selected test's id no longer
     * matches the cached tree's test.
     */
    private TestNode theTestTree;

    public TestNode getTheTestTree() {
        // Rebuilds when nothing is cached or the cached tree belongs to another test, for example
        // after a new test was selected. Requires a selected test, because getTest() is
        // dereferenced.
        if (theTestTree == null || theTestTree.getTest().dbId != this.getTest().dbId) {
            // The tree is built through the current connection, so this needs a non-null
            // persisterFactory.
            TreeFactory treeFactory = new TreeFactory(getPersisterFactory());
            theTestTree = treeFactory.createTestTree(this.getTest());
        }
        return theTestTree;
    }

    /**
     * Single tree model handed out by getTestTreeModel. Its root is replaced rather than the model
     * recreated, so holders of the model keep a valid reference.
     */
    private DefaultTreeModel testTreeModel = null;

    private HelpBroker hb;

    public DefaultTreeModel getTestTreeModel() {
        if (testTreeModel == null)
            testTreeModel = new DefaultTreeModel(getTheTestTree());
        // setRoot runs on every call, so after a test change the same model carries the rebuilt
        // tree and notifies its listeners of the structure change.
        testTreeModel.setRoot(getTheTestTree());
        return testTreeModel;
    }

    void dataExportMenuItem_actionPerformed(ActionEvent e) {
        // Opens the research output dialog with this frame as owner and shows it immediately.
        ResearchOutputDialog resDialog = new ResearchOutputDialog(this);
        resDialog.show();
    }

    public void testSettingsMenuItem_actionPerformed(ActionEvent e) {
        TestEditPanel tep = new TestEditPanel(this);
        // Limited edit mode is set before the panel is placed in the editor dialog, which is then
        // shown.
        tep.setLimitedEdit(true);
        EditorDialog testEditor = new EditorDialog(this, tep, "Testeinstellungen bearbeiten");
        testEditor.show();
    }

    public void testResultMenuItem_actionPerformed(ActionEvent e) {
        // A null template selects the clear text protocol, while the answer list handler passes a
        // template instead.
        TestSessionBrowsePanel testSessionBrowser = new TestSessionBrowsePanel(this, null);
        testSessionBrowser.setHideNewEditDelete(true);
        // The first text labels the select button, shown on two lines through HTML. The second
        // labels the close button.
        testSessionBrowser.setSelectButtonTexts("<html>Klartext-Ausgabe<br>der markierten Sitzung</html>", "Schließen");
        testSessionBrowser.setAdditionalInfo("Suchen einer Sitzung anhand der Sitzungsnummer oder anhand von Namen oder Datum (Suchtext)");
        new SelectionDialog(this, testSessionBrowser, "Klartextprotokoll für Testsitzung");
    }

    public HelpBroker getHelpBroker() {
        return hb;
    }

    /**
     * Fixed answer: this frame always reports advanced mode. isFullEdition and isIntegratedEdition
     * below are fixed answers of the same kind.
     */
    public boolean isAdvancedMode() {
        return true;
    }

    private JPanel actionsPanel = null;

    private JPanel personActionsPanel = null;

    private JPanel testDataPanel = null;

    private JLabel personenInfoLabel = null;

    private JLabel testDataInfoLabel = null;

    private IconButtonWithInfo interviewerIconButtonWithInfo = null;

    private IconButtonWithInfo probandIconButtonWithInfo = null;

    private IconButtonWithInfo topicIconButtonWithInfo = null;

    private IconButtonWithInfo repetitionIconButtonWithInfo = null;

    private IconButtonWithInfo idioIconButtonWithInfo = null;

    private JLabel dummyLabel1 = null;

    private IconButtonWithInfo nodeListIconButtonWithInfo = null;

    private IconButtonWithInfo itemListIconButtonWithInfo = null;

    private IconButtonWithInfo testSessionsIconButtonWithInfo = null;

    private IconButtonWithInfo testResultsAnswerListIconButtonWithInfo = null;

    private IconButtonWithInfo testResultsIconButtonWithInfo = null;

    private IconButtonWithInfo dataExportIconButtonWithInfo = null;

    private JLabel dummyLabel2 = null;

    private IconButtonWithInfo subtestListIconButtonWithInfo = null;

    private DSAction subtestListAction;

    private IconButtonWithInfo testInfoIconButtonWithInfo = null;

    private DSAction testInfoAction;

    private JPanel testActionsPanel = null;

    private JLabel dummyLabel11 = null;

    private JLabel testInfoLabel = null;

    void testResultAnswerListMenuItem_actionPerformed(ActionEvent e) {
        // Text template with placeholders in braces. It is handed to the session browser to format
        // each answer of a session.
        String evalTextTemplate = "{TrimNewLine}{Iteminstruktion}\n{Itemfrage}\n{Zusatzinstruktion}\n" + "<bold>Antwort(en):</bold> {Skalenwert} - {Antworttext}\n" + "{FreierKommentar}\n";

        // The answer list browser hides new, edit and delete like the protocol browser, but sets
        // no additional search hint.
        TestSessionBrowsePanel testSessionBrowser = new TestSessionBrowsePanel(this, evalTextTemplate);
        testSessionBrowser.setHideNewEditDelete(true);
        testSessionBrowser.setSelectButtonTexts("Antworten anzeigen", "Schließen");
        new SelectionDialog(this, testSessionBrowser, "Antworten für Testsitzung");
    }

    void nodeListMenuItem_actionPerformed(ActionEvent e) {
        // Delegates to the lister with this frame, which supplies the test and connection.
        ItemAndNodeLister.showNodeList(this);
    }

    void itemListMenuItem_actionPerformed(ActionEvent e) {
        // The list is shown only when the item list settings dialog feature is off; when that
        // feature is on, this handler does nothing. The boolean flags are passed through
        // unchanged.
        if (!getFeatureSet().isCfgDlgItemListSettings())
            ItemAndNodeLister.showItemList(this, false, true, true, false);
    }

    public boolean isFullEdition() {
        return true;
    }

    public boolean isIntegratedEdition() {
        return false;
    }

    /**
     * Delegates to the static TestDesigner feature set, so every action getter and
     * refreshMenuStates read the same switches.
     */
    public FeatureSet getFeatureSet() {
        return TestDesigner.getFeatureSet();
    }

    /**
     * This method initializes actionsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getActionsPanel() {
        // Three columns in one row: persons at gridx 0, test at gridx 1 and results at gridx 2.
        // Each gets weightx 0.3, so extra width is split evenly.
        if (actionsPanel == null) {
            GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
            gridBagConstraints44.gridx = 1;
            gridBagConstraints44.fill = GridBagConstraints.BOTH;
            gridBagConstraints44.weightx = 0.3;
            // The test column has weighty 0.1 compared with 1.0 for the others, so it takes less
            // of the extra height.
            gridBagConstraints44.weighty = 0.1;
            gridBagConstraints44.insets = new java.awt.Insets(10, 10, 15, 15);
            gridBagConstraints44.gridy = 0;
            GridBagConstraints grid7 = new java.awt.GridBagConstraints();
            grid7.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid7.gridy = 4;
            grid7.gridx = 0;
            GridBagConstraints grid6 = new java.awt.GridBagConstraints();
            grid6.gridx = 2;
            grid6.fill = java.awt.GridBagConstraints.BOTH;
            grid6.weightx = 0.3;
            grid6.weighty = 1.0;
            grid6.insets = new java.awt.Insets(10, 15, 15, 10);
            grid6.gridy = 0;
            GridBagConstraints grid4 = new java.awt.GridBagConstraints();
            grid4.gridx = 0;
            grid4.weightx = 0.3;
            grid4.fill = java.awt.GridBagConstraints.BOTH;
            grid4.weighty = 1.0;
            grid4.insets = new java.awt.Insets(10, 10, 15, 15);
            grid4.gridy = 0;
            actionsPanel = new JPanel();
            actionsPanel.setLayout(new java.awt.GridBagLayout());
            // The person panel getter is cached, so refreshMenuStates later hides the same
            // instance that is added here.
            actionsPanel.add(getPersonActionsPanel(), grid4);
            actionsPanel.add(getTestDataPanel(), grid6);
            actionsPanel.add(getTestActionsPanel(), gridBagConstraints44);
        }
        return actionsPanel;
    }

    /**
     * This method initializes personActionsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPersonActionsPanel() {
        if (personActionsPanel == null) {
            // grid14 holds an empty filler label in the bottom row with weighty 1.0. It takes the
            // spare height so the buttons stay at the top.
            GridBagConstraints grid14 = new java.awt.GridBagConstraints();
            grid14.gridx = 0;
            grid14.fill = java.awt.GridBagConstraints.BOTH;
            grid14.weighty = 1.0;
            // The row numbers skip values. Empty GridBagLayout rows take no space, so the gaps
            // only fix the order.
            grid14.gridy = 8;
            dummyLabel1 = new JLabel();
            GridBagConstraints grid13 = new java.awt.GridBagConstraints();
            grid13.gridx = 0;
            grid13.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid13.gridy = 6;
            GridBagConstraints grid12 = new java.awt.GridBagConstraints();
            grid12.gridx = 0;
            grid12.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid12.gridy = 5;
            GridBagConstraints grid11 = new java.awt.GridBagConstraints();
            grid11.gridx = 0;
            grid11.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid11.gridy = 4;
            GridBagConstraints grid8 = new java.awt.GridBagConstraints();
            grid8.gridx = 0;
            grid8.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid8.gridy = 2;
            GridBagConstraints grid10 = new java.awt.GridBagConstraints();
            grid10.gridx = 0;
            grid10.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid10.gridy = 1;
            GridBagConstraints grid2 = new java.awt.GridBagConstraints();
            grid2.gridx = 0;
            grid2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            // Only the info label row has weightx 1.0, which stretches the single column to the
            // panel's width.
            grid2.weightx = 1.0D;
            grid2.gridy = 0;
            personenInfoLabel = new JLabel();
            personenInfoLabel.setText("<html>Hier können Sie Personen einsehen.</html>");
            personActionsPanel = new JPanel();
            personActionsPanel.setLayout(new java.awt.GridBagLayout());
            // Bold titled border; the title "Personen" matches the person menu.
            javax.swing.border.TitledBorder title = BorderFactory.createTitledBorder(null, "Personen", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11), java.awt.Color.black);
            personActionsPanel.setBorder(title);
            personActionsPanel.add(personenInfoLabel, grid2);
            personActionsPanel.add(getInterviewerIconButtonWithInfo(), grid10);
            personActionsPanel.add(getProbandIconButtonWithInfo(), grid8);
            personActionsPanel.add(getTopicIconButtonWithInfo(), grid11);
            personActionsPanel.add(getRepetitionIconButtonWithInfo(), grid12);
            personActionsPanel.add(getIdioIconButtonWithInfo(), grid13);
            personActionsPanel.add(dummyLabel1, grid14);
        }
        return personActionsPanel;
    }

    /**
     * This method initializes testDataPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getTestDataPanel() {
        // Same filler technique as the person panel. All cells use gridx 1, which in this panel's
        // own grid is the only column.
        if (testDataPanel == null) {
            GridBagConstraints grid9 = new java.awt.GridBagConstraints();
            grid9.gridx = 1;
            grid9.fill = java.awt.GridBagConstraints.BOTH;
            grid9.weighty = 1.0;
            // Filler in the last row (9) with weighty 1.0 pushes the result buttons upward.
            grid9.gridy = 9;
            dummyLabel2 = new JLabel();
            GridBagConstraints grid8 = new java.awt.GridBagConstraints();
            grid8.gridx = 1;
            grid8.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid8.gridy = 7;
            GridBagConstraints grid5 = new java.awt.GridBagConstraints();
            grid5.gridx = 1;
            grid5.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid5.gridy = 6;
            GridBagConstraints grid3 = new java.awt.GridBagConstraints();
            grid3.gridx = 1;
            grid3.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid3.gridy = 5;
            GridBagConstraints grid1 = new java.awt.GridBagConstraints();
            grid1.gridx = 1;
            grid1.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid1.weightx = 0.3;
            grid1.gridy = 4;
            GridBagConstraints grid = new java.awt.GridBagConstraints();
            grid.gridx = 1;
            grid.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid.weightx = 1.0;
            grid.gridy = 0;
            testDataInfoLabel = new JLabel();
            testDataInfoLabel.setText("<html>Hier können Sie Testergebnisse abrufen.</html>");
            testDataPanel = new JPanel();
            testDataPanel.setLayout(new java.awt.GridBagLayout());
            javax.swing.border.TitledBorder title = BorderFactory.createTitledBorder(null, "Ergebnisse", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11), java.awt.Color.black);
            testDataPanel.setBorder(title);
            testDataPanel.add(testDataInfoLabel, grid);
            // Buttons run top to bottom by gridy: sessions, answer list, clear text protocol,
            // export.
            testDataPanel.add(getTestSessionsIconButtonWithInfo(), grid1);
            testDataPanel.add(getTestResultsAnswerListIconButtonWithInfo(), grid3);
            testDataPanel.add(getTestResultsIconButtonWithInfo(), grid5);
            testDataPanel.add(getDataExportIconButtonWithInfo(), grid8);
            testDataPanel.add(dummyLabel2, grid9);
        }
        return testDataPanel;
    }

    /**
     * This method initializes interviewerIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getInterviewerIconButtonWithInfo() {
        // Same pattern as the other button getters: create once and bind it to the shared action.
        // The button then carries the same action object as the menu entry.
        if (interviewerIconButtonWithInfo == null) {
            interviewerIconButtonWithInfo = new IconButtonWithInfo();
            interviewerIconButtonWithInfo.setAction(getEditInterviewersAction());
        }
        return interviewerIconButtonWithInfo;
    }

    /**
     * This method initializes probandIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getProbandIconButtonWithInfo() {
        if (probandIconButtonWithInfo == null) {
            probandIconButtonWithInfo = new IconButtonWithInfo();
            probandIconButtonWithInfo.setAction(getEditProbandsAction());
        }
        return probandIconButtonWithInfo;
    }

    /**
     * This method initializes topicIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getTopicIconButtonWithInfo() {
        if (topicIconButtonWithInfo == null) {
            topicIconButtonWithInfo = new IconButtonWithInfo();
            topicIconButtonWithInfo.setAction(getEditTopicsAction());
        }
        return topicIconButtonWithInfo;
    }

    /**
     * This method initializes repetitionIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getRepetitionIconButtonWithInfo() {
        if (repetitionIconButtonWithInfo == null) {
            repetitionIconButtonWithInfo = new IconButtonWithInfo();
            repetitionIconButtonWithInfo.setAction(getEditRepetitionsAction());
        }
        return repetitionIconButtonWithInfo;
    }

    /**
     * This method initializes idioIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getIdioIconButtonWithInfo() {
        if (idioIconButtonWithInfo == null) {
            idioIconButtonWithInfo = new IconButtonWithInfo();
            idioIconButtonWithInfo.setAction(getEditIdiosyncraticTextsAction());
        }
        return idioIconButtonWithInfo;
    }

    /**
     * This method initializes nodeListIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getNodeListIconButtonWithInfo() {
        if (nodeListIconButtonWithInfo == null) {
            nodeListIconButtonWithInfo = new IconButtonWithInfo();
            // The node list button uses the same action object as the node list menu entry, so
            // both share its visibility.
            nodeListIconButtonWithInfo.setAction(getNodeListAction());
        }
        return nodeListIconButtonWithInfo;
    }

    /**
     * This method initializes itemListIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getItemListIconButtonWithInfo() {
        if (itemListIconButtonWithInfo == null) {
            itemListIconButtonWithInfo = new IconButtonWithInfo();
            itemListIconButtonWithInfo.setAction(getItemListAction());
        }
        return itemListIconButtonWithInfo;
    }

    /**
     * This method initializes testSessionsIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getTestSessionsIconButtonWithInfo() {
        if (testSessionsIconButtonWithInfo == null) {
            testSessionsIconButtonWithInfo = new IconButtonWithInfo();
            // This button is bound to the session administration action, which is set invisible
            // when it is created.
            testSessionsIconButtonWithInfo.setAction(getTestSessionAdminAction());
        }
        return testSessionsIconButtonWithInfo;
    }

    /**
     * This method initializes testResultsAnswerListIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getTestResultsAnswerListIconButtonWithInfo() {
        if (testResultsAnswerListIconButtonWithInfo == null) {
            testResultsAnswerListIconButtonWithInfo = new IconButtonWithInfo();
            testResultsAnswerListIconButtonWithInfo.setAction(getTestResultAnswerListAction());
        }
        return testResultsAnswerListIconButtonWithInfo;
    }

    /**
     * This method initializes testResultsIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getTestResultsIconButtonWithInfo() {
        if (testResultsIconButtonWithInfo == null) {
            testResultsIconButtonWithInfo = new IconButtonWithInfo();
            testResultsIconButtonWithInfo.setAction(getTestResultAction());
        }
        return testResultsIconButtonWithInfo;
    }

    /**
     * This method initializes dataExportIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getDataExportIconButtonWithInfo() {
        if (dataExportIconButtonWithInfo == null) {
            dataExportIconButtonWithInfo = new IconButtonWithInfo();
            dataExportIconButtonWithInfo.setAction(getDataExportAction());
        }
        return dataExportIconButtonWithInfo;
    }

    /**
     * This method initializes subtestListIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getSubtestListIconButtonWithInfo() {
        if (subtestListIconButtonWithInfo == null) {
            subtestListIconButtonWithInfo = new IconButtonWithInfo();
            subtestListIconButtonWithInfo.setAction(getSubtestListAction());
        }
        return subtestListIconButtonWithInfo;
    }

    /**
     * This method initializes subtestListAction
     * 
     * @return util.DSAction
     */
    private DSAction getSubtestListAction() {
        // Creates the subtest list action once. Unlike most action getters, it applies no
        // feature-set visibility, so it keeps the default of a new DSAction.
        if (subtestListAction == null) {
            subtestListAction = new DSAction();

            subtestListAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    subtestList_actionPerformed(e);
                }
            });
            subtestListAction.setText("Subtest-Liste anzeigen");
            subtestListAction.setInfo("Hier können Sie eine Liste der im Fragebogen definierten Subtests anzeigen.");
            subtestListAction.setIconName("onebit_18.png");
        }
        return subtestListAction;
    }

    /**
     * Benutzer möchte die Subtest-Liste einsehen.
     */
    protected void subtestList_actionPerformed(ActionEvent e) {
        SubtestBrowsePanel sbp = new SubtestBrowsePanel(this);
        // The subtest browser is read-only: new, edit and delete are hidden, and only a close text
        // is given for the select button, with null for the second button.
        sbp.setHideNewEditDelete(true);
        sbp.setSelectButtonTexts("Schließen", null);
        // Unlike the person dialogs, true is passed as the last argument to SelectionDialog.
        new SelectionDialog(this, sbp, "Subtests ansehen", 10, true);
    }

    /**
     * This method initializes testInfoIconButtonWithInfo
     * 
     * @return util.IconButtonWithInfo
     */
    private IconButtonWithInfo getTestInfoIconButtonWithInfo() {
        if (testInfoIconButtonWithInfo == null) {
            testInfoIconButtonWithInfo = new IconButtonWithInfo();
            // Only this button sets an explicit title in addition to its action.
            testInfoIconButtonWithInfo.setTitle("Test-Info");
            testInfoIconButtonWithInfo.setAction(getTestInfoAction());
        }
        return testInfoIconButtonWithInfo;
    }

    /**
     * This method initializes testInfoAction
     * 
     * @return util.DSAction
     */
    private DSAction getTestInfoAction() {
        // Creates the test info action once. Its visibility is set only in refreshMenuStates, from
        // the test's info file name.
        if (testInfoAction == null) {
            testInfoAction = new DSAction();
            testInfoAction.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    testInfoFile_actionPerformed(e);
                }
            });
            testInfoAction.setText("Test-Info anzeigen");
            testInfoAction.setInfo("Hier können Sie allgemeine Informationen zum Fragebogen erhalten.");
            testInfoAction.setIconName("Info_center_48.png");
        }
        return testInfoAction;
    }

    protected void testInfoFile_actionPerformed(ActionEvent e) {
        Test t = getTest();
        // The document is looked up by the file name stored on the test, within that test, through
        // the current connection.
        String fileDocumentName = t.dbTestInfoFileName;
        FileDocumentPersister fdp = getPersisterFactory().getFileDocumentPersister();
        List<FileDocument> fileDocumentList = fdp.retrieveByName(t, fileDocumentName);
        // With no match, an error dialog names the missing file. With one or more matches, only
        // the first one's file data is opened through its absolute path.
        if (fileDocumentList.isEmpty())
            JOptionPane.showMessageDialog(this, "Testinformationsdokument konnte nicht gefunden werden:\n" + fileDocumentName, "Dokument nicht gefunden", JOptionPane.ERROR_MESSAGE);
        else FileUtil.showFile(fileDocumentList.get(0).getFileData().getAbsolutePath());
    }

    /**
     * This method initializes testActionsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getTestActionsPanel() {
        if (testActionsPanel == null) {
            GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
            // Row 0 holds the info label. It is added last, but GridBagLayout places it by gridy,
            // not by the order of adding.
            gridBagConstraints45.gridx = 0;
            gridBagConstraints45.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints45.gridy = 0;
            testInfoLabel = new JLabel();
            testInfoLabel.setText("<html>Hier können Sie Informationen zum Test abrufen.</html>");
            GridBagConstraints grid17 = new java.awt.GridBagConstraints();
            grid17.gridx = 0;
            grid17.fill = java.awt.GridBagConstraints.BOTH;
            grid17.weightx = 0.0;
            grid17.weighty = 1.0;
            // Bottom filler in row 6 with weighty 1.0 keeps the buttons at the top.
            grid17.gridy = 6;
            dummyLabel11 = new JLabel();
            dummyLabel11.setText("");
            GridBagConstraints grid15 = new java.awt.GridBagConstraints();
            grid15.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid15.gridy = 4;
            grid15.gridx = 0;
            GridBagConstraints grid16 = new java.awt.GridBagConstraints();
            grid16.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid16.gridy = 5;
            grid16.weightx = 1.0;
            grid16.gridx = 0;
            GridBagConstraints grid14 = new java.awt.GridBagConstraints();
            grid14.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid14.gridy = 2;
            grid14.gridx = 0;
            GridBagConstraints grid13 = new java.awt.GridBagConstraints();
            grid13.fill = java.awt.GridBagConstraints.HORIZONTAL;
            grid13.gridy = 1;
            grid13.weightx = 1.0;
            grid13.gridx = 0;
            testActionsPanel = new JPanel();
            testActionsPanel.setLayout(new java.awt.GridBagLayout());
            javax.swing.border.TitledBorder title = BorderFactory.createTitledBorder(null, "Test", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), java.awt.Color.black);
            testActionsPanel.setBorder(title);
            // Visual order by gridy: test info (1), item list (2), node list (4), subtest list
            // (5), independent of the order of the add calls.
            testActionsPanel.add(getTestInfoIconButtonWithInfo(), grid13);
            testActionsPanel.add(getItemListIconButtonWithInfo(), grid14);
            testActionsPanel.add(getSubtestListIconButtonWithInfo(), grid16);
            testActionsPanel.add(getNodeListIconButtonWithInfo(), grid15);
            testActionsPanel.add(dummyLabel11, grid17);
            testActionsPanel.add(testInfoLabel, gridBagConstraints45);
        }
        return testActionsPanel;
    }
}

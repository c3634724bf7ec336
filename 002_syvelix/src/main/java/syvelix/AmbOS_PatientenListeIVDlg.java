/*
 * Lists the patients of an IV project across the institutions that take part in it, and copies
 * patient data between the institutions' databases. Choosing a project refills the institution
 * combo. Choosing an institution, or "-Alle-", starts a background load that queries each
 * institution database, labels each patient's access type and rebuilds the shared table. A table
 * click sets selectedPatient, which the share, handover and patient-file buttons act on. Those
 * actions open one AmbOS_Session per institution, copy the client, its sessions, tests, answers,
 * diagnoses and linked rows into the target database, and then close the connections.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Answer;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Patient_Haus_Arzt;
import brilario.AmbOS_Patient_ZugriffInstitut;
import brilario.AmbOS_Person;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Testsession;
import brilario.AmbOS_Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Every handler uses the inherited field session as the main database session. Each institution
 * database is reached through separate AmbOS_Session objects that the handlers build for each
 * action and close again once they are done.
 */
public class AmbOS_PatientenListeIVDlg extends AmbOS_Dialog {

    private TherOS_JComboBox jComboBoxInst = new TherOS_JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JComboBox jComboBoxProjekt = new TherOS_JComboBox();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButtonCancel = new JButton();
    private JButton jButtonPatUebergabe = new JButton();
    private JButton jButtonPrint = new JButton();
    /**
     * Filled once in jbInit from the main session, in the same order as the project combo items.
     * Every handler finds the chosen project by comparing getProjekt_bez() with the combo text.
     */
    private Vector ivProjekteVec = new Vector();
    /**
     * Replaced each time a project is chosen and again by the background loads.
     * jComboBoxInst_itemStateChanged searches it by institution name, so it must belong to the
     * project currently shown.
     */
    private Vector ivInstitutionVec = new Vector();
    /**
     * Rebuilt from scratch by the loading threads. The table's model rows are created in this
     * vector's order, and table_mouseClicked relies on that order to map a row back to a patient.
     */
    private Vector patientenVector = new Vector();
    /**
     * Null until a table row is clicked. The share, handover and patient-file buttons do nothing
     * while it is null, and the two module dialogs insert sessions for this patient.
     */
    private AmbOS_Patient selectedPatient = null;
    private JButton jButtonReadOnly = new JButton();
    private JButton jButtonPatAkte = new JButton();
    private TherOS_JPanel jPanelUebergabe = new TherOS_JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Starts the copy of all project patients of all institutions into the main database, which is
     * the data the report is built from.
     */
    private JButton jButtonHoleDatenZumBricht = new JButton();

    /**
     * Any exception from jbInit is only printed, so the caller still gets a dialog that may be
     * only partly built.
     */
    public AmbOS_PatientenListeIVDlg(AmbOS_MainFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content pane has no layout manager, so every component placed on it directly needs
     * setBounds. The two buttons placed inside jPanelUebergabe are positioned by XYLayout
     * constraints instead. The project combo is filled last, after its item listener is
     * registered, so a selection event raised while filling reaches
     * jComboBoxProjekt_itemStateChanged and fills the institution combo.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(834, 649));

        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);

        jComboBoxInst.setBounds(new Rectangle(515, 20, 300, 30));
        jComboBoxInst.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxInst.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                jComboBoxInst_itemStateChanged(e);
            }
        });
        jLabel1.setText("Institution");
        jLabel1.setBounds(new Rectangle(425, 20, 90, 30));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel2.setText("Projekt");
        jLabel2.setBounds(new Rectangle(15, 20, 70, 30));
        jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxProjekt.setBounds(new Rectangle(95, 20, 240, 30));
        jComboBoxProjekt.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxProjekt.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                jComboBoxProjekt_itemStateChanged(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(15, 85, 800, 315));
        jButtonCancel.setText("Schließen");
        jButtonCancel.setBounds(new Rectangle(620, 570, 195, 30));
        jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonPatUebergabe.setText("Patient-Übergabe");
        jButtonPatUebergabe.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPatUebergabe.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonPatUebergabe_actionPerformed(e);
            }
        });
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(15, 570, 195, 30));
        jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPrint.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonPrint_actionPerformed(e);
            }
        });
        jButtonReadOnly.setText("Ansicht-Freigabe");
        jButtonReadOnly.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonReadOnly.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonReadOnly_actionPerformed(e);
            }
        });
        jButtonPatAkte.setText("Patienten-Akte");
        jButtonPatAkte.setBounds(new Rectangle(620, 410, 195, 30));
        jButtonPatAkte.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPatAkte.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonPatAkte_actionPerformed(e);
            }
        });
        jPanelUebergabe.setBounds(new Rectangle(15, 405, 440, 150));
        jPanelUebergabe.setBorder(BorderFactory.createTitledBorder("Freigabe"));
        jPanelUebergabe.setBackground(new Color(212, 216, 226));
        // XYLayout places each child by the XYConstraints given when it is added. The x and y
        // values are relative to the panel, for example (15, 85) is measured from the panel's
        // top-left corner, not from the dialog.
        jPanelUebergabe.setLayout(xYLayout1);
        jButtonHoleDatenZumBricht.setText("Daten für Bericht aktualisieren");
        jButtonHoleDatenZumBricht.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonHoleDatenZumBricht.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonHoleDatenZumBricht_actionPerformed(e);
            }
        });

        // This 400-pixel-wide button sits in a row below the two 195-pixel buttons, which start at
        // x 15 and x 230 on row y 5.
        jPanelUebergabe.add(jButtonHoleDatenZumBricht, new XYConstraints(15, 85, 400, 30));

        jPanelUebergabe.add(jButtonReadOnly, new XYConstraints(15, 5, 195, 30));
        jPanelUebergabe.add(jButtonPatUebergabe, new XYConstraints(230, 5, 195, 30));
        cp.add(jPanelUebergabe, null);
        cp.add(jButtonPatAkte, null);
        cp.add(jButtonPrint, null);
        cp.add(jButtonCancel, null);
        cp.add(jScrollPane1, null);
        cp.add(jComboBoxProjekt, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jComboBoxInst, null);

        // Combo item i shows the Bezeichnung of ivProjekteVec element i. The lookups in the
        // handlers rely on this matching order.
        ivProjekteVec = session.getIV_Projekte();
        for (int i = 0; i < ivProjekteVec.size(); i++) {
            AmbOS_Projekt projekt = (AmbOS_Projekt) ivProjekteVec.elementAt(i);
            jComboBoxProjekt.addItem(projekt.getProjekt_bez());
        }

    }

    void init() {
    }

    /**
     * Copies the selected patient from the institution chosen in the combo (the source) to another
     * institution that the user picks (the target). The method opens a session for each, looks up
     * the project by name in the target, and creates or updates the patient there. It then enrols
     * the patient in the project, runs the intake-module dialog, and copies the held IV-specific
     * sessions with their tests and answers. Last it copies the diagnoses, service roles, project
     * links, person rows and family-doctor rows.
     */
    private void jButtonReadOnly_actionPerformed(ActionEvent e) {
        String selProjekt = (String) jComboBoxProjekt.getSelectedItem();
        String selInst = (String) jComboBoxInst.getSelectedItem();
        // With "-Alle-" there is no single source institution, so the action stops here.
        if (selInst.equals("-Alle-")) {
            return;
        }
        AmbOS_Session aktuelleBehandSession = null;
        AmbOS_Projekt projekt = null;
        for (int i = 0; i < ivProjekteVec.size(); i++) {
            projekt = (AmbOS_Projekt) ivProjekteVec.elementAt(i);
            if (selProjekt.equals(projekt.getProjekt_bez())) {
                break;
            }
        }
        if (projekt != null && selectedPatient != null) {
            // The institutions come from the main session. The one whose name equals the combo
            // text becomes the source session, and every other name becomes a choice for the
            // target.
            Vector institutionVec = projekt.getAlleInstitute(session);
            Vector tmpVec = new Vector();
            for (int i = 0; i < institutionVec.size(); i++) {
                AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
                if (selInst.equals(ivInstitut.getInstitut_name())) {
                    aktuelleBehandSession = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
                    aktuelleBehandSession.loadData();
                } else {
                    tmpVec.add(ivInstitut.getInstitut_name());
                }
            }
            // The source institution is left out of the choices, so the target picked below always
            // differs from it by name.
            Object[] possibleValues = tmpVec.toArray();
            String selectedValue = (String) JOptionPane.showInputDialog(
                    this, "Auswählen", "Institution",
                    JOptionPane.INFORMATION_MESSAGE, null,
                    possibleValues, possibleValues[0]);
            // showInputDialog returns null when the user cancels, and then nothing is written.
            if (selectedValue == null) {
                return;
            }

            // Only the first institution whose name equals the chosen value is used. The return
            // after its block ends the method, so the rest of the list is not checked.
            for (int i = 0; i < institutionVec.size(); i++) {
                AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
                if (selectedValue.equals(ivInstitut.getInstitut_name())) {
                    AmbOS_Session sessionNew = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
                    sessionNew.loadData();
                    if (sessionNew != null) {
                        // Single quotes are doubled so that the name stays inside the SQL string
                        // literal. For example, the name "Kinder's" becomes the condition
                        // UPPER(PROJEKT_BEZEICHNUNG)='KINDER''S'.
                        String sqlWhere = "UPPER(PROJEKT_BEZEICHNUNG)='" + selProjekt.toUpperCase().replace("'", "''") + "'";
                        AmbOS_DataSource ds1 = new AmbOS_DataSource(sessionNew, "PROJEKT", "*", sqlWhere, "");
                        Vector projektVec = ds1.getObjectArray();
                        // The target database has to hold a project of the same name, because the
                        // patient is enrolled into that row (projektLoc) further down.
                        if (projektVec.size() == 0) {
                            JOptionPane.showMessageDialog(this, "Kein Projekt ", "Es wurde kein " + selProjekt + " gefunden!", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        AmbOS_Projekt projektLoc = (AmbOS_Projekt) projektVec.elementAt(0);
                        String sqlCmd = "";
                        // The patient is first looked up in the target by its patient number. A
                        // match turns the copy into an update of that row, built from
                        // selectedPatient.
                        AmbOS_Patient patient = sessionNew.getPatientUeberNrVomSpeicher(selectedPatient.getPatient_nr());
                        if (patient != null) {
                            sqlCmd = selectedPatient.getUpdateCmdForIV(patient);
                        } else {
                            // If no number matches, the patient is looked up by internal chiffre,
                            // surname and first name. A hit there is the same person stored under
                            // another number.
                            patient = sessionNew.getPatientUeberInterneChiffreId(
                                    selectedPatient.getInterChiffre(), selectedPatient.getPatName(), selectedPatient.getPatVorname());
                            if (patient != null) {
                                int retVal = JOptionPane.showConfirmDialog(
                                        this,
                                        "Ein Patient mit gleichen Namen aber mit anderen ID gefunden!\n"
                                        + "Möchten Sie ID von gefundenen Patienten anpassen?",
                                        "Sind Sie sicher?",
                                        JOptionPane.YES_NO_OPTION);
                                if (retVal != JOptionPane.YES_OPTION) {
                                    return;
                                }
                                // Renumbers the existing target patient to the source number.
                                // After this, the update and every row copied below, all keyed by
                                // KLIENT_NR, refer to one client in the target.
                                AmbOS_Utils.changePatientenId(patient.getPatient_nr(), selectedPatient.getPatient_nr(), sessionNew);
                                sqlCmd = selectedPatient.getUpdateCmdForIV(patient);
                            } else {
                                // Neither lookup found the patient, so a full insert into the
                                // target is built instead.
                                sqlCmd = selectedPatient.getInsertCmdForIV();
                            }
                        }

                        // The command is run through the main session's data source with
                        // sessionNew as the target session. All later copying happens only when
                        // this create or update reports success.
                        if (session.ds.executeCommand(sqlCmd, sessionNew)) {
                            // Projekt-Klient
                            projektLoc.patientAufnehmen(sessionNew, selectedPatient.getPatient_nr());
                            // Opens the intake-module dialog and inserts the chosen intake session
                            // into both the target and the source database.
                            aufnahmeModul(sessionNew, aktuelleBehandSession);
                            Vector AblaufPlan = selectedPatient.getAblaufplan(aktuelleBehandSession);
                            for (int j = 0; j < AblaufPlan.size(); j++) {
                                AmbOS_Sitzung sitzung = (AmbOS_Sitzung) AblaufPlan.elementAt(j);
                                // Only sessions that are IV-specific and that have taken place are
                                // copied. The test rows of a session are written only if the
                                // session row itself was inserted.
                                if (sitzung.istIvSpezifisch() && sitzung.isStattGefunden()) {
                                    if (session.ds.executeCommand(sitzung.getInsertCmd(sessionNew), sessionNew)) {
                                        Vector testplan = sitzung.getTestplan();
                                        for (int k = 0; k < testplan.size(); k++) {
                                            AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) testplan.elementAt(k);
                                            AmbOS_Testsession ts = sts.getTestsession(aktuelleBehandSession);
                                            // The test session row is inserted before the row
                                            // linking it to the sitting, and the answers and
                                            // standard subtest values come after both.
                                            session.ds.executeCommand(ts.getInsertCmd(), sessionNew);
                                            session.ds.executeCommand(sts.getInsertCmd(), sessionNew);
                                            Vector answerVec = ts.getAnswerVec(aktuelleBehandSession);
                                            for (int l = 0; l < answerVec.size(); l++) {
                                                AmbOS_Answer ans = (AmbOS_Answer) answerVec.elementAt(l);
                                                session.ds.executeCommand(ans.getInsertCmd(), sessionNew);
                                            }
                                            ts.speicherSubtestStdWerte(sessionNew);
                                        }
                                    }
                                }
                            }
                            // This KLIENT_NR filter is reused for each table below that is keyed
                            // by the client number. Each set of rows is read from the source and
                            // inserted into the target one row at a time.
                            String cmdSql = "KLIENT_NR=" + selectedPatient.getPatient_nr();
                            AmbOS_DataSource ds = new AmbOS_DataSource(aktuelleBehandSession, "ZPT_DIAGNOSE", "*", cmdSql, "");
                            Vector vec = ds.getObjectArray();
                            for (int m = 0; m < vec.size(); m++) {
                                AmbOS_Patient_Diagnose obDiag = (AmbOS_Patient_Diagnose) vec.elementAt(m);
                                if (obDiag != null) {
                                    obDiag.executeInsertCmd(sessionNew);
                                }
                            }
                            // Dienstleistung Rolle
                            ds = new AmbOS_DataSource(aktuelleBehandSession, "ZPT_KLIENT_DIENSTL_ROLLE", "*", cmdSql, "");
                            vec = ds.getObjectArray();
                            for (int m = 0; m < vec.size(); m++) {
                                AmbOS_Klient_Dienstl_Rolle ob = (AmbOS_Klient_Dienstl_Rolle) vec.elementAt(m);
                                if (ob != null) {
                                    session.ds.executeCommand(ob.getInsertCmd(), sessionNew);
                                }
                            }
                            // Projekt
                            ds = new AmbOS_DataSource(aktuelleBehandSession, "KLIENT_PROJEKT", "*", cmdSql, "");
                            vec = ds.getObjectArray();
                            for (int m = 0; m < vec.size(); m++) {
                                AmbOS_Klient_projekt ob = (AmbOS_Klient_projekt) vec.elementAt(m);
                                if (ob != null) {
                                    session.ds.executeCommand(ob.getInsertCmd(), sessionNew);
                                }
                            }
                            // Person
                            String newCmd = "NAME='" + selectedPatient.getPatient_nr() + "'";
                            ds = new AmbOS_DataSource(aktuelleBehandSession, "PERSON", "*", newCmd, "");
                            vec = ds.getObjectArray();
                            for (int m = 0; m < vec.size(); m++) {
                                AmbOS_Person ob = (AmbOS_Person) vec.elementAt(m);
                                if (ob != null) {
                                    session.ds.executeCommand(ob.getInsertCmd(), sessionNew);
                                }
                            }
                            // Person Haus-Arzt
                            ds = new AmbOS_DataSource(aktuelleBehandSession, "ZPT_PAT_HAUS_ARZT", "*", cmdSql, "");
                            vec = ds.getObjectArray();
                            for (int m = 0; m < vec.size(); m++) {
                                AmbOS_Patient_Haus_Arzt ob = (AmbOS_Patient_Haus_Arzt) vec.elementAt(m);
                                if (ob != null) {
                                    session.ds.executeCommand(ob.getInsertCmd(), sessionNew);
                                }
                            }
                        }

                        // Both sessions are closed after the copy, whether or not the create or
                        // update succeeded. A failure while closing is only printed.
                        try {
                            sessionNew.getDbConnection().close();
                            aktuelleBehandSession.getDbConnection().close();
                            System.out.println("Datenbank-Verbindung ist geschlossen!-Erfolgreich");
                        } catch (Exception exp) {
                            System.out.println("Datenbank-Verbindung ist geschlossen!-Fehler");
                            System.out.println(exp.getMessage());
                        }

                    }
                    return;
                }
            } // for
        }

    }

    /**
     * Hands the selected patient's main treatment over to another institution. The source is the
     * institution chosen in the combo and the target is picked in a dialog. The method records the
     * target's access, sets the target as the current treating institution in both databases and
     * updates the patient in the target. It then copies the IV-specific sessions with their tests,
     * runs the handover-module dialog and copies the diagnoses and linked rows.
     */
    private void jButtonPatUebergabe_actionPerformed(ActionEvent e) {
        String instName = "";
        String status = "";
        if (globalTable != null) {
            if (globalTable.getSelectedRow() != -1) {
                int selectRowNo = globalTable.getSelectedRow();
                instName = (String) globalTable.getModel().getValueAt(selectRowNo, 2);
                status = (String) globalTable.getModel().getValueAt(selectRowNo, 3);
            }
        }
        String selProjekt = (String) jComboBoxProjekt.getSelectedItem();
        String selInst = (String) jComboBoxInst.getSelectedItem();
        AmbOS_Projekt projekt = null;
        for (int i = 0; i < ivProjekteVec.size(); i++) {
            projekt = (AmbOS_Projekt) ivProjekteVec.elementAt(i);
            if (selProjekt.equals(projekt.getProjekt_bez())) {
                break;
            }
        }

        // Unlike the share action, this check on "-Alle-" sits in the same condition as the
        // project and patient checks, so all three must pass before any session is opened.
        if (projekt != null && selectedPatient != null && !selInst.equals("-Alle-")) {
            AmbOS_Session aktuelleBehandSession = null;
            Vector institutionVec = projekt.getAlleInstitute(session);
            Vector tmpVec = new Vector();
            for (int i = 0; i < institutionVec.size(); i++) {
                AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
                if (selInst.equals(ivInstitut.getInstitut_name())) {
                    aktuelleBehandSession = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
                    aktuelleBehandSession.loadData();
                } else {
                    tmpVec.add(ivInstitut.getInstitut_name());
                }
            }
            // The choices are the project's other institutions, built the same way as in
            // jButtonReadOnly_actionPerformed.
            Object[] possibleValues = tmpVec.toArray();
            String selectedValue = (String) JOptionPane.showInputDialog(
                    this, "Auswählen", "Institution",
                    JOptionPane.INFORMATION_MESSAGE, null,
                    possibleValues, possibleValues[0]);
            if (selectedValue == null) {
                return;
            }
            AmbOS_Patient copy = null;
            for (int i = 0; i < institutionVec.size(); i++) {
                AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
                if (selectedValue.equals(ivInstitut.getInstitut_name())) {
                    AmbOS_Session sessionNew = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
                    sessionNew.loadData();
                    if (sessionNew != null) {
                        // Here the patient is read from the source database, not from the target
                        // as in the share action. The handover starts from the source's stored
                        // state of the patient.
                        AmbOS_Patient patient = aktuelleBehandSession.getPatientUeberNrVomSpeicher(selectedPatient.getPatient_nr());
                        if (patient != null) {
                            // The access record holds the client number and the target's IV
                            // project ID, and it is written into the target database.
                            AmbOS_Patient_ZugriffInstitut instZugriff = new AmbOS_Patient_ZugriffInstitut();
                            instZugriff.setKlientNr(selectedPatient.getPatient_nr());
                            instZugriff.setBehandNrInIV(sessionNew.getIvInstitutObjekt().getIvProjekID());
                            String newCmdSql = instZugriff.getInsertCmd();
                            session.ds.executeCommand(newCmdSql, sessionNew);

                            // The target's IV project ID is stored as the current treater number
                            // in both databases. After that, showPatListe labels the target
                            // "Hauptbehandler" for this patient, and the source falls back to
                            // "parallel Zugriff" or "nur zum Lesen".
                            patient.setAktuellerBehandNrInIV(sessionNew.getIvInstitutObjekt().getIvProjekID());
                            patient.speichereaktuellerBehandNr(sessionNew);
                            patient.speichereaktuellerBehandNr(aktuelleBehandSession);
                            // The update command is built from selectedPatient against a copy of
                            // the patient that already carries the new treater number.
                            copy = patient.copy();
                            String sqlCmd = selectedPatient.getUpdateCmdForIV(copy);
                            if (session.ds.executeCommand(sqlCmd, sessionNew)) {
                                // IV-spezifische Sitzungen übertragen
                                Vector AblaufPlan = selectedPatient.getAblaufplan(aktuelleBehandSession);
                                for (int j = 0; j < AblaufPlan.size(); j++) {
                                    AmbOS_Sitzung sitzung = (AmbOS_Sitzung) AblaufPlan.elementAt(j);
                                    // Every IV-specific session is copied, whether or not it took
                                    // place. Only the sessions that took place are given the
                                    // target's IV project ID before their insert.
                                    if (sitzung.istIvSpezifisch()) {
                                        if (sitzung.isStattGefunden()) {
                                            sitzung.setIvProjekID(sessionNew.getIvInstitutObjekt().getIvProjekID());
                                        }
                                        if (session.ds.executeCommand(sitzung.getInsertCmd(sessionNew), sessionNew)) {
                                            Vector testplan = sitzung.getTestplan();
                                            for (int k = 0; k < testplan.size(); k++) {
                                                AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) testplan.elementAt(k);
                                                AmbOS_Testsession ts = sts.getTestsession(aktuelleBehandSession);
                                                session.ds.executeCommand(ts.getInsertCmd(), sessionNew);
                                                session.ds.executeCommand(sts.getInsertCmd(), sessionNew);
                                                Vector answerVec = ts.getAnswerVec(aktuelleBehandSession);
                                                for (int l = 0; l < answerVec.size(); l++) {
                                                    AmbOS_Answer ans = (AmbOS_Answer) answerVec.elementAt(l);
                                                    session.ds.executeCommand(ans.getInsertCmd(), sessionNew);
                                                }
                                                ts.speicherSubtestStdWerte(sessionNew);
                                            }
                                        }
                                    }
                                }
                                // The handover module runs on its own background thread and
                                // returns once the module transfer has finished, so the copying
                                // of diagnoses and related rows below follows the transfer.
                                uebergabeModul(sessionNew);
                                // The same KLIENT_NR filter is reused for the diagnosis, role,
                                // project and family-doctor tables. The PERSON table uses its own
                                // NAME filter.
                                String cmdSql = "KLIENT_NR=" + selectedPatient.getPatient_nr();

                                AmbOS_DataSource ds = new AmbOS_DataSource(aktuelleBehandSession, "ZPT_DIAGNOSE", "*", cmdSql, "");
                                Vector vec = ds.getObjectArray();
                                for (int m = 0; m < vec.size(); m++) {
                                    AmbOS_Patient_Diagnose obDiag = (AmbOS_Patient_Diagnose) vec.elementAt(m);
                                    if (obDiag != null) {
                                        obDiag.executeInsertCmd(sessionNew);
                                    }
                                }

                                // Dienstleistung Rolle
                                ds = new AmbOS_DataSource(aktuelleBehandSession, "ZPT_KLIENT_DIENSTL_ROLLE", "*", cmdSql, "");
                                vec = ds.getObjectArray();
                                for (int m = 0; m < vec.size(); m++) {
                                    AmbOS_Klient_Dienstl_Rolle ob = (AmbOS_Klient_Dienstl_Rolle) vec.elementAt(m);
                                    if (ob != null) {
                                        session.ds.executeCommand(ob.getInsertCmd(), sessionNew);
                                    }
                                }

                                // Projekt
                                ds = new AmbOS_DataSource(aktuelleBehandSession, "KLIENT_PROJEKT", "*", cmdSql, "");
                                vec = ds.getObjectArray();
                                for (int m = 0; m < vec.size(); m++) {
                                    AmbOS_Klient_projekt ob = (AmbOS_Klient_projekt) vec.elementAt(m);
                                    if (ob != null) {
                                        session.ds.executeCommand(ob.getInsertCmd(), sessionNew);
                                    }
                                }
                                // Person
                                String newCmd = "NAME='" + selectedPatient.getPatient_nr() + "'";
                                ds = new AmbOS_DataSource(aktuelleBehandSession, "PERSON", "*", newCmd, "");
                                vec = ds.getObjectArray();
                                for (int m = 0; m < vec.size(); m++) {
                                    AmbOS_Person ob = (AmbOS_Person) vec.elementAt(m);
                                    if (ob != null) {
                                        session.ds.executeCommand(ob.getInsertCmd(), sessionNew);
                                    }
                                }

                                // Person Haus-Arzt
                                ds = new AmbOS_DataSource(aktuelleBehandSession, "ZPT_PAT_HAUS_ARZT", "*", cmdSql, "");
                                vec = ds.getObjectArray();
                                for (int m = 0; m < vec.size(); m++) {
                                    AmbOS_Patient_Haus_Arzt ob = (AmbOS_Patient_Haus_Arzt) vec.elementAt(m);
                                    if (ob != null) {
                                        session.ds.executeCommand(ob.getInsertCmd(), sessionNew);
                                    }
                                }

                            }
                            // The connections are closed here on the path where the patient was
                            // found in the source, whatever the result of the update. A failure
                            // while closing is only printed.
                            try {
                                sessionNew.getDbConnection().close();
                                aktuelleBehandSession.getDbConnection().close();
                                System.out.println("Datenbank-Verbindung ist geschlossen!-Erfolgreich");
                            } catch (Exception exp) {
                                System.out.println("Datenbank-Verbindung ist geschlossen!-Fehler");
                                System.out.println(exp.getMessage());
                            }
                        }
                    }
                }
            }
            return;
        }
    }

    /**
     * The button closes the dialog through disposeZpt.
     */
    private void jButtonCancel_actionPerformed(ActionEvent e) {
        this.disposeZpt();
    }

    /**
     * Does nothing until a list has been loaded, because only then do the table and its sorter
     * exist. The heading names the institution unless "-Alle-" is selected, for example
     * "IV-Projekt-Patienten-Liste von X" for institution X.
     */
    private void jButtonPrint_actionPerformed(ActionEvent e) {
        if (globalTherOS_TableSorter != null && globalTable != null) {
            String selInstitut = (String) jComboBoxInst.getSelectedItem();
            String printHeading = "";
            if (selInstitut.equals("-Alle-")) {
                printHeading = "IV-Projekt-Patienten-Liste";
            } else {
                printHeading = "IV-Projekt-Patienten-Liste von " + selInstitut;
            }
            // The rows are exported through the sorter, so the document follows the row order
            // shown on screen.
            this.createHtmlDocFromJTable(printHeading, globalTherOS_TableSorter, globalTable);
        }
    }

    /**
     * Only SELECTED events load a list. A change of selection also raises a DESELECTED event for
     * the old item, which would otherwise start a second load.
     */
    private void jComboBoxInst_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String selProjekt = (String) jComboBoxProjekt.getSelectedItem();
            AmbOS_Projekt projekt = null;
            for (int i = 0; i < ivProjekteVec.size(); i++) {
                projekt = (AmbOS_Projekt) ivProjekteVec.elementAt(i);
                if (selProjekt.equals(projekt.getProjekt_bez())) {
                    break;
                }
            }
            String selInstitut = (String) jComboBoxInst.getSelectedItem();
            // Passing null as the institution tells showPatListe to gather the patients of every
            // institution in the project.
            if (selInstitut.equals("-Alle-")) {
                showPatListe(null, projekt);
                return;
            }

            // The institution object is taken from ivInstitutionVec by name. That vector was
            // filled for the current project when the project was chosen.
            AmbOS_IV_Instituten institut = null;
            for (int i = 0; i < ivInstitutionVec.size(); i++) {
                institut = (AmbOS_IV_Instituten) ivInstitutionVec.elementAt(i);
                if (selInstitut.equals(institut.getInstitut_name())) {
                    break;
                }
            }
            if (projekt != null && institut != null) {
                showPatListe(institut, projekt);
                this.repaint();
            }
        }
    }

    /**
     * Rebuilds the institution combo for the newly chosen project, with "-Alle-" as its first
     * entry. Clearing the combo and adding items can raise institution selection events, which in
     * turn load a list.
     */
    private void jComboBoxProjekt_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String selProjekt = (String) jComboBoxProjekt.getSelectedItem();
            AmbOS_Projekt projekt = null;
            for (int i = 0; i < ivProjekteVec.size(); i++) {
                projekt = (AmbOS_Projekt) ivProjekteVec.elementAt(i);
                if (selProjekt.equals(projekt.getProjekt_bez())) {
                    break;
                }
            }
            jComboBoxInst.removeAllItems();
            jComboBoxInst.addItem("-Alle-");
            if (projekt != null) {
                // Also refreshes ivInstitutionVec. jComboBoxInst_itemStateChanged looks up the
                // chosen name in this vector, so it must match the items just added.
                ivInstitutionVec = projekt.getAlleInstitute(session);
                for (int i = 0; i < ivInstitutionVec.size(); i++) {
                    AmbOS_IV_Instituten institut = (AmbOS_IV_Instituten) ivInstitutionVec.elementAt(i);
                    jComboBoxInst.addItem(institut.getInstitut_name());
                }
            }
        }
    }

    /**
     * Loads the patient list on a new thread while a wait box is shown. For each institution the
     * thread finds the project's local number by name, reads the KLIENT_PROJEKT links and loads
     * each client. It then labels the client's access type and rebuilds the table from
     * patientenVector. With a null institution, every institution of the project is queried one
     * after another.
     */
    void showPatListe(AmbOS_IV_Instituten inst, AmbOS_Projekt p) {
        final AmbOS_Projekt projekt = p;
        final AmbOS_IV_Instituten institut = inst;
        final AmbOS_WaitMessageBoxProgBar waitMessageBox =
                new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!  Liste wird geladen!");
        Thread datenEinlesen = new Thread() {

            public void run() {
                // A new vector is assigned here and not cleared in place, so each load starts
                // empty and a previous list is not added to.
                patientenVector = new Vector();
                if (institut == null) {
                    // In the all-institutions mode the project's institutions are fetched again
                    // from the main session, which also replaces ivInstitutionVec.
                    ivInstitutionVec = projekt.getAlleInstitute(session);
                    for (int i = 0; i < ivInstitutionVec.size(); i++) {
                        AmbOS_IV_Instituten projIntst = (AmbOS_IV_Instituten) ivInstitutionVec.elementAt(i);
                        AmbOS_Session instSession = projIntst.getSession();
                        if (instSession != null) {
                            // The project number is taken from the institution's own PROJEKT row,
                            // matched by name with upper-casing on both sides. That local number
                            // then filters KLIENT_PROJEKT in the same database.
                            String sqlWhere = "UPPER(PROJEKT_BEZEICHNUNG)='" + projekt.getProjekt_bez().toUpperCase().replace("'", "''") + "'";
                            AmbOS_DataSource ds1 = new AmbOS_DataSource(instSession, "PROJEKT", "*", sqlWhere, "");
                            Vector projektVec = ds1.getObjectArray();
                            if (projektVec.size() > 0) {
                                AmbOS_Projekt projektLoc = (AmbOS_Projekt) projektVec.elementAt(0);
                                sqlWhere = "projekt_nr=" + projektLoc.getP_no();
                                ds1 = new AmbOS_DataSource(instSession, "KLIENT_PROJEKT", "*", sqlWhere, "");
                                // Up to 10000 link rows are fetched per round trip, while each
                                // client query below asks for a single row.
                                ds1.setFetchSize(10000);
                                Vector projektKlientVector = ds1.getObjectArray();
                                for (int j = 0; j < projektKlientVector.size(); j++) {
                                    AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt) projektKlientVector.elementAt(j);
                                    // Each enrolled client is loaded with its own KLIENT query by
                                    // number, so a project with n clients costs n queries per
                                    // institution.
                                    AmbOS_DataSource ds = new AmbOS_DataSource(instSession, "KLIENT", "*", "KLIENT_NR=" + kp.getKlient_nr(), "");
                                    ds.setFetchSize(1);
                                    Vector klientVec = ds.getObjectArray();
                                    if (klientVec.size() > 0) {
                                        AmbOS_Patient klient = (AmbOS_Patient) klientVec.elementAt(0);
                                        // Clients that istMusterfall() reports as sample cases are
                                        // left out of the list.
                                        if (!klient.istMusterfall()) {
                                            // If the institution's IV project ID equals the
                                            // client's current treater number, the label is
                                            // "Hauptbehandler". Otherwise it is "parallel Zugriff"
                                            // when hatZugriffsRechte holds for the institution's
                                            // location, and "nur zum Lesen" when it does not. For
                                            // example, a client whose current treater number
                                            // belongs to another institution and who has no access
                                            // rights here is shown as "nur zum Lesen".
                                            if (!instSession.getIvInstitutObjekt().getIvProjekID().equals(klient.getAktuellerBehandNrInIV())) {
                                                if (klient.hatZugriffsRechte(instSession, instSession.getSTANDORTID())) {
                                                    klient.setBehandlerInst(instSession.getIvInstitutObjekt().getInstitut_name());
                                                    klient.setBehandlerStatus("parallel Zugriff");
                                                } else {
                                                    klient.setBehandlerInst(instSession.getIvInstitutObjekt().getInstitut_name());
                                                    klient.setBehandlerStatus("nur zum Lesen");
                                                }
                                            } else {
                                                klient.setBehandlerInst(instSession.getIvInstitutObjekt().getInstitut_name());
                                                klient.setBehandlerStatus("Hauptbehandler");
                                            }
                                            // A client enrolled at several institutions is added
                                            // once per institution, each time with that
                                            // institution's name and label.
                                            patientenVector.add(klient);
                                        }
                                    }
                                }
                            }
                            // Each institution's connection is closed as soon as its queries are
                            // done, before the next institution is read. A failure while closing
                            // is only printed.
                            try {
                                instSession.getDbConnection().close();
                                System.out.println("Datenbank-Verbindung ist geschlossen!-Erfolgreich");
                            } catch (Exception exp) {
                                System.out.println("Datenbank-Verbindung ist geschlossen!-Fehler");
                                System.out.println(exp.getMessage());
                            }
                        }
                    }
                } else {
                    // Same logic as the loop above, but for the one chosen institution only.
                    AmbOS_Session instSession = institut.getSession();
                    if (instSession != null) {
                        String sqlWhere = "UPPER(PROJEKT_BEZEICHNUNG)='" + projekt.getProjekt_bez().toUpperCase().replace("'", "''") + "'";
                        AmbOS_DataSource ds1 = new AmbOS_DataSource(instSession, "PROJEKT", "*", sqlWhere, "");
                        Vector projektVec = ds1.getObjectArray();
                        if (projektVec.size() > 0) {
                            AmbOS_Projekt projektLoc = (AmbOS_Projekt) projektVec.elementAt(0);
                            sqlWhere = "projekt_nr=" + projektLoc.getP_no();
                            ds1 = new AmbOS_DataSource(instSession, "KLIENT_PROJEKT", "*", sqlWhere, "");
                            ds1.setFetchSize(10000);
                            Vector projektKlientVector = ds1.getObjectArray();
                            for (int j = 0; j < projektKlientVector.size(); j++) {
                                AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt) projektKlientVector.elementAt(j);
                                AmbOS_DataSource ds = new AmbOS_DataSource(instSession, "KLIENT", "*", "KLIENT_NR=" + kp.getKlient_nr(), "");
                                ds.setFetchSize(1);
                                Vector klientVec = ds.getObjectArray();
                                if (klientVec.size() > 0) {
                                    AmbOS_Patient klient = (AmbOS_Patient) klientVec.elementAt(0);
                                    if (!klient.istMusterfall()) {
                                        if (!instSession.getIvInstitutObjekt().getIvProjekID().equals(klient.getAktuellerBehandNrInIV())) {
                                            if (klient.hatZugriffsRechte(instSession, instSession.getSTANDORTID())) {
                                                klient.setBehandlerInst(instSession.getIvInstitutObjekt().getInstitut_name());
                                                klient.setBehandlerStatus("parallel Zugriff");
                                            } else {
                                                klient.setBehandlerInst(instSession.getIvInstitutObjekt().getInstitut_name());
                                                klient.setBehandlerStatus("nur zum Lesen");
                                            }
                                        } else {
                                            klient.setBehandlerInst(instSession.getIvInstitutObjekt().getInstitut_name());
                                            klient.setBehandlerStatus("Hauptbehandler");
                                        }
                                        patientenVector.add(klient);
                                    }
                                }
                            }
                        }
                        try {
                            instSession.getDbConnection().close();
                            System.out.println("Datenbank-Verbindung ist geschlossen!-Erfolgreich");
                        } catch (Exception exp) {
                            System.out.println("Datenbank-Verbindung ist geschlossen!-Fehler");
                            System.out.println(exp.getMessage());
                        }
                    }
                }

                // The column order Name, Vorname, Institution, Zugriffsart is relied on by the
                // index reads in the handover.
                Vector columnNamesV = new Vector();
                columnNamesV.add("Name");
                columnNamesV.add("Vorname");
                columnNamesV.add("Institution");
                columnNamesV.add("Zugriffsart");
                Vector rowData = new Vector();
                for (int i = 0; i < patientenVector.size(); i++) {
                    AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
                    Vector colData = new Vector();
                    colData.add(klient.getPatName());
                    colData.add(klient.getPatVorname());
                    colData.add(klient.getBehandlerInst());
                    colData.add(klient.getBehandlerStatus());
                    rowData.add(colData);
                }
                // A new model, sorter and table are built on every load. The sorter gets the
                // table's header so that clicks on a column header sort the rows.
                TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
                globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
                globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
                globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
                globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
                // The new table replaces whatever the scroll pane's viewport showed before.
                jScrollPane1.getViewport().add(globalTable, null);
                // The click listener is attached to each new table. The earlier table and its
                // listener go out of view together.
                globalTable.addMouseListener(new java.awt.event.MouseAdapter() {

                    public void mouseClicked(MouseEvent e) {
                        table_mouseClicked(e);
                    }
                });

                // The wait box is stopped only after the table is in place, so it covers the whole
                // load.
                waitMessageBox.stop();
            } // run
        };
        datenEinlesen.start();
    }

    /**
     * Clicking a row sets selectedPatient. A double click also opens the patient's edit display.
     */
    private void table_mouseClicked(MouseEvent e) {
        if (patientenVector != null) {
            int selectRowNo = -1;
            if (globalTable != null) {
                if (globalTable.getSelectedRow() != -1) {
                    selectRowNo = globalTable.getSelectedRow();
                    // The sorter maps the row on screen to its model row, and the model rows were
                    // built in patientenVector order, so the clicked row's own patient is taken,
                    // also when several rows show the same names.
                    int modelRowNo = globalTherOS_TableSorter.modelIndex(selectRowNo);
                    if (modelRowNo < patientenVector.size()) {
                        selectedPatient = (AmbOS_Patient) patientenVector.elementAt(modelRowNo);
                    }
                }
            }
            int noOfClick = e.getClickCount();
            // Every double click first runs the selection code above, so the dialog shows the
            // patient of the row that was just clicked.
            if (noOfClick == 2) {
                if (selectedPatient != null) {
                    AmbOS_Dialog dlg = new AmbOS_Patient_Edit_Anzeige(this, "", true,
                            selectedPatient, true, false);
                    // The dialog size is capped to the screen and the dialog is centred. For
                    // example, on a 1280x1024 screen a 900x1100 dialog is capped to a height of
                    // 1024 and placed at x (1280-900)/2 = 190 and y 0.
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = dlg.getSize();
                    if (dialogSize.height > screenSize.height) {
                        dialogSize.height = screenSize.height;
                    }
                    if (dialogSize.width > screenSize.width) {
                        dialogSize.width = screenSize.width;
                    }
                    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                    dlg.visible(true);
                }
            }
        }
    }

    /**
     * Opens the patient file of the selected patient in the database of the institution that
     * currently treats them. That institution is the one whose IV project ID equals the patient's
     * current treater number.
     */
    private void jButtonPatAkte_actionPerformed(ActionEvent e) {
        String selProjekt = (String) jComboBoxProjekt.getSelectedItem();
        AmbOS_Projekt projekt = null;
        for (int i = 0; i < ivProjekteVec.size(); i++) {
            projekt = (AmbOS_Projekt) ivProjekteVec.elementAt(i);
            if (selProjekt.equals(projekt.getProjekt_bez())) {
                break;
            }
        }
        if (projekt != null && selectedPatient != null) {
            AmbOS_Session aktuelleBehandSession = null;
            Vector institutionVec = projekt.getAlleInstitute(session);
            for (int i = 0; i < institutionVec.size(); i++) {
                AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
                System.out.println(ivInstitut.getInstitut_name());
                selectedPatient.getAktuellerBehandNrInIV();
                System.out.println(selectedPatient.getAktuellerBehandNrInIV());

                System.out.println(selectedPatient.getAktuellerBehandNrInIV());
                // If several institutions match, the last match in the list wins, because the loop
                // does not stop early.
                if (ivInstitut.getIvProjekID().equals(selectedPatient.getAktuellerBehandNrInIV())) {
                    aktuelleBehandSession = ivInstitut.getSession();
                }
            }
            // The institution session loads its data and small tables and is marked as the
            // "VERWALTUNG" application before the file dialog uses it.
            aktuelleBehandSession.loadData();
            aktuelleBehandSession.loadSmallTableData(true);
            aktuelleBehandSession.setAppName("VERWALTUNG");
            // The session plan passed to the file dialog is read through the main session, while
            // the dialog itself works on the institution's session.
            Vector sitzungenVector = selectedPatient.getAblaufplan(session);
            AmbOS_Dialog dlg = new AmbOS_PatientenAkteVerwaltung(this, "", selectedPatient, aktuelleBehandSession, true, sitzungenVector);
            dlg.setSession(aktuelleBehandSession);

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            dlg.visible(true);
        }

    }

    /**
     * Copies every non-sample patient of the chosen project from every institution into the main
     * database on a background thread. For each patient it copies the client row, the project
     * link, all sessions that took place with their tests and answers, and the diagnoses. Data
     * already stored for a patient number is deleted once per run before that number is first
     * copied.
     */
    private void jButtonHoleDatenZumBricht_actionPerformed(ActionEvent e) {
        final AmbOS_WaitMessageBoxProgBar waitMessageBox =
                new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!  Liste wird geladen!");
        Thread datenEinlesen = new Thread() {

            public void run() {
                String selProjekt = (String) jComboBoxProjekt.getSelectedItem();
                AmbOS_Projekt projekt = null;
                for (int i = 0; i < ivProjekteVec.size(); i++) {
                    projekt = (AmbOS_Projekt) ivProjekteVec.elementAt(i);
                    if (selProjekt.equals(projekt.getProjekt_bez())) {
                        break;
                    }
                }
                // patientenVector is replaced with a new, empty vector at the start of this run.
                patientenVector = new Vector();
                // Holds the patient numbers already deleted in this run. A patient enrolled at two
                // institutions is deleted only before its first copy, so the second institution's
                // rows are added to the first.
                Vector geloeschteKlienten = new Vector();
                ivInstitutionVec = projekt.getAlleInstitute(session);
                for (int i = 0; i < ivInstitutionVec.size(); i++) {
                    AmbOS_IV_Instituten projIntst = (AmbOS_IV_Instituten) ivInstitutionVec.elementAt(i);
                    AmbOS_Session instSession = projIntst.getSession();
                    if (instSession != null) {
                        String sqlWhere = "UPPER(PROJEKT_BEZEICHNUNG)='" + projekt.getProjekt_bez().toUpperCase().replace("'", "''") + "'";
                        AmbOS_DataSource ds1 = new AmbOS_DataSource(instSession, "PROJEKT", "*", sqlWhere, "");
                        Vector projektVec = ds1.getObjectArray();
                        if (projektVec.size() > 0) {
                            AmbOS_Projekt projektLoc = (AmbOS_Projekt) projektVec.elementAt(0);
                            sqlWhere = "projekt_nr=" + projektLoc.getP_no();
                            ds1 = new AmbOS_DataSource(instSession, "KLIENT_PROJEKT", "*", sqlWhere, "");
                            ds1.setFetchSize(10000);
                            Vector projektKlientVector = ds1.getObjectArray();
                            for (int j = 0; j < projektKlientVector.size(); j++) {
                                AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt) projektKlientVector.elementAt(j);
                                AmbOS_DataSource ds = new AmbOS_DataSource(instSession, "KLIENT", "*", "KLIENT_NR=" + kp.getKlient_nr(), "");
                                ds.setFetchSize(1);
                                Vector klientVec = ds.getObjectArray();
                                if (klientVec.size() > 0) {
                                    AmbOS_Patient klient = (AmbOS_Patient) klientVec.elementAt(0);
                                    if (!klient.istMusterfall()) {
                                        // Before the first copy of this patient number in a run,
                                        // all data stored for it in the main database is deleted.
                                        // Copying again then replaces the data instead of adding
                                        // it twice.
                                        if (!geloeschteKlienten.contains(klient.getPatient_nr())) {
                                            AmbOS_Utils.datenLoeschen(klient.getPatient_nr(), session);
                                            geloeschteKlienten.add(klient.getPatient_nr());
                                        }
                                        // Klient
                                        session.ds.executeCommand(klient.getInsertCmdForIV(), session);
                                        // The link row is given the main database's project number
                                        // before it is inserted. For example, a link stored under
                                        // project number 7 in an institution is written with
                                        // number 3 if the project has number 3 in the main
                                        // database.
                                        kp.setProjekt_nr(projekt.getP_no());
                                        session.ds.executeCommand(kp.getInsertCmd(), session);
                                        // The client is read back from the main database. Its
                                        // sessions are copied only if the client row is actually
                                        // there.
                                        ds = new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR=" + kp.getKlient_nr(), "");
                                        ds.setFetchSize(1);
                                        Vector tempvec = ds.getObjectArray();
                                        if (tempvec.size() > 0) {
                                            // Here every session that took place is copied, not
                                            // only the IV-specific ones. Tests and answers are
                                            // copied only for the sessions whose own insert
                                            // succeeded.
                                            Vector AblaufPlan = klient.getAlleStattGefSitzungen(instSession);
                                            for (int k = 0; k < AblaufPlan.size(); k++) {
                                                AmbOS_Sitzung sitzung = (AmbOS_Sitzung) AblaufPlan.elementAt(k);
                                                if (session.ds.executeCommand(sitzung.getInsertCmd(session), session)) {
                                                    Vector sitzTestsessions = sitzung.getTestplan();
                                                    for (int t = 0; t < sitzTestsessions.size(); t++) {
                                                        AmbOS_Sitzung_Testsession sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(t);
                                                        AmbOS_Testsession testsession = sitzTestSession.getTestsession(instSession);
                                                        session.ds.executeCommand(testsession.getInsertCmd(), session);
                                                        session.ds.executeCommand(sitzTestSession.getInsertCmd(), session);
                                                        Vector ansVec = testsession.getAnswerVec(instSession);
                                                        for (int a = 0; a < ansVec.size(); a++) {
                                                            AmbOS_Answer ans = (AmbOS_Answer) ansVec.elementAt(a);
                                                            session.ds.executeCommand(ans.getInsertCmd(), session);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Diagnoses are copied whether or not the client row was
                                        // found in the main database.
                                        String cmdSql = "KLIENT_NR=" + klient.getPatient_nr();
                                        ds = new AmbOS_DataSource(instSession, "ZPT_DIAGNOSE", "*", cmdSql, "");
                                        Vector vec = ds.getObjectArray();
                                        for (int m = 0; m < vec.size(); m++) {
                                            AmbOS_Patient_Diagnose obDiag = (AmbOS_Patient_Diagnose) vec.elementAt(m);
                                            if (obDiag != null) {
                                                obDiag.executeInsertCmd(session);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // As in showPatListe, each institution's connection is closed after its
                        // patients are copied, and a failure while closing is only printed.
                        try {
                            instSession.getDbConnection().close();
                            System.out.println("Datenbank-Verbindung ist geschlossen!-Erfolgreich");
                        } catch (Exception exp) {
                            System.out.println("Datenbank-Verbindung ist geschlossen!-Fehler");
                            System.out.println(exp.getMessage());
                        }
                    }
                }
                // The wait box is stopped once every institution has been processed.
                waitMessageBox.stop();
            } // run
        };
        datenEinlesen.start();

    }

    /**
     * Lets the user choose a module prototype from the target's ZPT_PROJ_COMBINATION rows whose
     * text contains "MODUL" in any case, and finds the choice by name. It then builds the selected
     * patient's session plan from that prototype in the target session, on a worker thread it
     * waits for.
     */
    void uebergabeModul(AmbOS_Session zielSession) {
        final AmbOS_Session patSession = zielSession;
        AmbOS_DataSource ds = new AmbOS_DataSource(patSession, "ZPT_PROJ_COMBINATION", "*", "UPPER(PROJ_COMB_TEXT) LIKE '%MODUL%'", "");
        Vector projCombiVec = ds.getObjectArray();
        AmbOS_Ablaufplanprototyp projekt_combTmp = null;
        AmbOS_Ablaufplanprototyp selProjekt_combTmp = null;
        Vector tmpV = new Vector();
        for (int i = 0; i < projCombiVec.size(); i++) {
            projekt_combTmp = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
            tmpV.add(projekt_combTmp.getName());
        }
        Object[] possibleValues = tmpV.toArray();
        String selectedValue = (String) JOptionPane.showInputDialog(
                this, "Auswählen                                                ", "Übergabe-Modul",
                JOptionPane.INFORMATION_MESSAGE, null,
                possibleValues, possibleValues[0]);
        if (selectedValue != null) {
            for (int j = 0; j < projCombiVec.size(); j++) {
                projekt_combTmp = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(j);
                if (selectedValue.equals(projekt_combTmp.getName())) {
                    selProjekt_combTmp = projekt_combTmp;
                    break;
                }
            }
        }
        // Final copies of the chosen prototype and of the target session, so that the anonymous
        // thread can capture them.
        final AmbOS_Ablaufplanprototyp projekt_comb = selProjekt_combTmp;
        final AmbOS_WaitMessageBoxProgBar waitMessageBox =
                new AmbOS_WaitMessageBoxProgBar(this, "Modul wird übertragen!");
        Thread datenEinlesen = new Thread() {

            public void run() {
                selectedPatient.createAblaufplan(patSession, projekt_comb, new Vector());
            } // run
        };
        datenEinlesen.start();
        try {
            datenEinlesen.join();
        } catch (InterruptedException ie) {
            // The interrupt flag is set again so that code running later on this thread can still
            // see the interruption.
            Thread.currentThread().interrupt();
        }
        // Stopped here and not in the thread: dispose from another thread waits for the event
        // thread, which is blocked in join.
        waitMessageBox.stop();
    }

    /**
     * Lets the user choose an intake session type from the target's SITZUNGSTYPEN whose names
     * contain "ANNAHME" in any case. The type is found by name. If the user cancels, no session is
     * inserted.
     */
    void aufnahmeModul(AmbOS_Session patSession, AmbOS_Session akulleSession) {
        AmbOS_DataSource ds = new AmbOS_DataSource(patSession, "SITZUNGSTYPEN", "*", "UPPER(SITZUNGSTYPEN_NAME) LIKE '%ANNAHME%'", "");
        Vector vec = ds.getObjectArray();
        AmbOS_Sitzungstyp annahmeTyp = null;
        AmbOS_Sitzungstyp selAnnahmeTyp = null;
        Vector tmpV = new Vector();
        for (int i = 0; i < vec.size(); i++) {
            annahmeTyp = (AmbOS_Sitzungstyp) vec.elementAt(i);
            tmpV.add(annahmeTyp.getName());
        }
        Object[] possibleValues = tmpV.toArray();
        String selectedValue = (String) JOptionPane.showInputDialog(
                this, "Auswählen                                                ", "Annahme-Modul",
                JOptionPane.INFORMATION_MESSAGE, null,
                possibleValues, possibleValues[0]);
        if (selectedValue != null) {
            for (int i = 0; i < vec.size(); i++) {
                annahmeTyp = (AmbOS_Sitzungstyp) vec.elementAt(i);
                if (selectedValue.equals(annahmeTyp.getName())) {
                    selAnnahmeTyp = annahmeTyp;
                    break;
                }
            }
        }

        if (selAnnahmeTyp != null) {
            // The same intake session is inserted into both the target and the source database, so
            // both record the intake.
            selectedPatient.insertEineSitzung(selAnnahmeTyp, patSession);
            selectedPatient.insertEineSitzung(selAnnahmeTyp, akulleSession);
        }
    }

} // class

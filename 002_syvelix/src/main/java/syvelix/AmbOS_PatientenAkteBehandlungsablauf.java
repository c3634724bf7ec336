/*
 * Shows one patient's session plan in a table and routes the user from a chosen session to
 * editing, questionnaires, goals, diagnoses, notes and related dialogs. The constructor calls
 * jbInit, which reloads the patient from the database and then calls init. init rebuilds the table
 * from the patient's sessions and fills sitzungenVector in step with the rows, so a table row
 * index doubles as an index into that vector. The selection state (selectedSitzung, selectRowNo,
 * selectedLine) lives in the base class and is shared by init, setSelected, the mouse handler and
 * every button handler. Toggling the checkbox sets gesamtPlan and calls init again.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_IdioTextForIndividual;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Testsession;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * <p>Titel: Ablaufplan des Patienten <br>
 * <p>Beschreibung: Darstellung des Ablaufplans eines Patienten <br>
 */

public class AmbOS_PatientenAkteBehandlungsablauf extends AmbOS_PatientenAkteBasis {
    /**
     * Holds the session table; init swaps a new table into its viewport on every rebuild.
     */
    private JScrollPane jScrollPane1 = new JScrollPane();                                                //Tabelle mit Rollup
    /**
     * Toggles between the filtered plan and the full plan by setting gesamtPlan and rebuilding the
     * table.
     */
    private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();

    /**
     * Set only when the parent dialog's own parent is a AmbOS_FrameBehandlungsablauf; otherwise it
     * stays null.
     */
    private AmbOS_FrameBehandlungsablauf parentMainFram = null;
    /**
     * The session handed to the edit path; it is assigned just before the edit(false) calls and
     * through setAktuelleSitzung.
     */
    private AmbOS_Sitzung aktuelleSitzung;

    /**
     * ColorRenderer greys rows 0 through this index only while it is above 0, so at its starting
     * value of 0 no row is greyed.
     */
    private int colorGrayBisRowNr = 0; //Zeilen bis zu dieser Nummer haben grauen Hintergrund
    /**
     * Gates the double-click branch in table_mouseClicked; setDoppelKlick sets it back to true,
     * and so does sitzungBearbeiten when no row is selected.
     */
    private boolean mouseDopKlick = true;
    /**
     * init sets this to false once it preselects the first future session; while it is still true
     * at the end of init, the last listed session becomes selectedSitzung.
     */
    private boolean ablaufplanEnde = true;
    /**
     * When true, init lists every session regardless of who may edit its type, and the
     * patient-role row cutoff is skipped.
     */
    private boolean gesamtPlan = false;
    private JSeparator jSeparator1 = new JSeparator();

    /**
     * Saves the caller's state into inherited fields before jbInit runs, because jbInit and init
     * read patient and bearbIsDinstl. An exception thrown by jbInit is only printed, so the dialog
     * can open with a partly built layout.
     */
    public AmbOS_PatientenAkteBehandlungsablauf(AmbOS_Dialog parent, String title, boolean isDienstleister, AmbOS_Patient sel_patient) {
        super(parent, title, true);
        parentDialog = parent;
        if (parentDialog.getParent() instanceof AmbOS_FrameBehandlungsablauf) {
            parentMainFram = (AmbOS_FrameBehandlungsablauf) parentDialog.getParent();
        }
        patient = sel_patient;
        bearbIsDinstl = isDienstleister;

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an absolutely positioned layout, sets the title from the case number, reloads the
     * patient and fills the table through init.
     */
    private void jbInit() throws Exception {
        // Read before setSize below, so oldWidth holds the size the dialog had before this method
        // resized it.
        Dimension dialogSize = getSize();
        oldWidth = dialogSize.width;
        width = 725;

        setSize(new Dimension(880, 575));
        TherOS_JPanel cp = new TherOS_JPanel();
        // With a null layout, each component is placed only by its setBounds call.
        cp.setLayout(null);
        setContentPane(cp);

        // The clone ID is added to the title only when cloning is active and the patient's clone
        // ID is non-empty.
        if (session.isKlonenAktiv() && patient.getCloneID().length() > 0) {
            setTitle("Patientenakte von : " + patient.getFallNr() + "/" + patient.getCloneID());
        }
        else {
            setTitle("Patientenakte von : " + patient.getFallNr());
        }
        setResizable(true);

        jCheckBoxCheckAll.setFont(new Font("Dialog", Font.BOLD, 12));
        jScrollPane1.setBounds(new Rectangle(10, 10, 850, 490));
        jCheckBoxCheckAll.setText("Alle Sitzungen anzeigen");
        jCheckBoxCheckAll.setBounds(new Rectangle(10, 505, 165, 25));
        jCheckBoxCheckAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jCheckBoxCheckAll_actionPerformed(e);
            }
        });


        cp.add(jSeparator1, null);
        cp.add(jScrollPane1, null);

        jSeparator1.setBounds(new Rectangle(9, 577, 1105, 10));
        // Replaces the text set a few lines above; the checkbox shows this label.
        jCheckBoxCheckAll.setText("Gesamtablauf");
        cp.add(jCheckBoxCheckAll, null);

        // Swaps the patient passed in for a fresh copy fetched by patient number, so init reads
        // the current sessions and projects.
        patient = session.getPatientUeberNrDB(patient.getPatient_nr());

        init();
    }

    public void start() {
        // Hands this dialog to an AmbOS_Thread and runs it on a new thread; what that thread does
        // is not defined here.
        Thread aktThread = new Thread(new AmbOS_Thread(this));
        aktThread.start();
    }

    @Override
    public void init() {
        // Refreshes the inherited project list of the patient on each rebuild.
        projVecPatient = patient.getProjekte(session);

        Vector rowData = new Vector();
        // Removes the old table first, because a new table is added to the same viewport further
        // down.
        if (globalTable != null) jScrollPane1.getViewport().remove(globalTable);
        int i = 0;
        int sitzNrET = 1;
        int sitzNr = 0;

        // The width settings below address columns 0 to 7, which match the eight values added to
        // every row.
        columnNamesV = AmbOS_Sitzung.getColsNamesDienst();
        Vector myVec = new Vector();

        // 10 serves as a starting marker. At the first future session it becomes 10 plus that
        // row's number. Example: the first future session lands in row 3, so the value becomes 13,
        // and for the patient role without gesamtPlan the loop stops at list index 14. If the
        // first future session is row 0, the value stays 10 and no cutoff applies.
        int letzteStattgefSitz = 10;
        if (session.getBearbeiterRolle() != null && session.getBearbeiterRolle().equals("PATIENT"))
            myVec = patient.getSitzungenToShowToPatient(session);
        else
            myVec = patient.getAblaufplan(session);

        // Element k of this vector is the session shown in model row k, and the table handlers
        // rely on that.
        sitzungenVector = new Vector();
        int selIndex = 0;
        // Maps a session type's level-2 name to the next number to hand out. The first session of
        // a type gets 1 and the map stores 2; the next gets 2 and the map stores 3.
        Hashtable sitzungsTypenZaehlung = new Hashtable();
        AmbOS_Sitzung vorigeSitzung = null;
        Integer value = null;
        // With a current patient in the session, rows are filtered and numbered per type; without
        // one, the else branch lists every session unfiltered.
        if (session.getPatient() != null) {
            for (i = 0; i < myVec.size(); i++) {
                // The patient-role cutoff compares the list index i with a value built from the
                // row counter sitzNr. It only applies once a future session has moved the value
                // above 10.
                if (session.getBearbeiterRolle().equals("PATIENT") && letzteStattgefSitz > 10 && i > letzteStattgefSitz && !gesamtPlan) break;
                AmbOS_Sitzung sitzung = (AmbOS_Sitzung) (myVec.elementAt(i));
                AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);

                // A session becomes a row when the full plan is requested, when its type lists the
                // current editor, or when the provider role is THERAPEUT. Skipped sessions still
                // become vorigeSitzung at the end of the loop.
                if (gesamtPlan || sitzTyp.isBearbeiter(session.getBearbeiter()) || session.getDienstleisterRolle().equals("THERAPEUT")) {
                    sitzungenVector.add(sitzung);

                    Vector colData = new Vector();
                    // Numbering counts only the rows shown, not the list position, so filtered-out
                    // sessions leave no gaps.
                    colData.add(new Integer(sitzNr + 1));
                    // Counted types get a running number per level-2 type name; every other type
                    // shows "X" in this column.
                    if (sitzTyp.istMitZaelung(session)) {
                        //z.B. (Grpo. mit Fam.)-1

                        if (vorigeSitzung != null && sitzung.getDatum().equals(vorigeSitzung.getDatum())) {
                            vorigeSitzung.getSitzungsTyp(session);
                            value = (Integer) sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));

                            if (value == null) {
                                sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(2));
                                value = new Integer(1);
                            }
                            else
                                sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(value.intValue() + 1));
                            colData.add(value.toString());
                        }
                        else {
                            value = (Integer) sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
                            if (value == null) {
                                sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(2));
                                value = new Integer(1);
                            }
                            else
                                sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(value.intValue() + 1));
                            colData.add(value.toString());
                        }
                    }
                    else colData.add("X"); //z.B. Gruppe mit Fam.
                    // "(T)" marks a session that already has entries in its test plan.
                    if (sitzung.getTestplan().size() > 0)
                        colData.add(sitzung.getSitzungstypName(session) + "(T)");
                    else
                        colData.add(sitzung.getSitzungstypName(session));

                    // A session dated before the plan reference date counts as held: its date is
                    // shown and it becomes selectedSitzung. The loop overwrites this each time, so
                    // the last held row wins.
                    if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) { //Erledigt - Dienst
                        colData.add(sitzung.getDatumString());
                        selectedSitzung = (AmbOS_Sitzung) (sitzungenVector.elementAt(sitzNr));
                        selIndex = sitzNr;

                    }
                    else {
                        // Fires only for the first future row, because afterwards the value is no
                        // longer 10.
                        if (letzteStattgefSitz == 10) letzteStattgefSitz += sitzNr;
                        colData.add("");
                        // Preselection happens only when no earlier row selection was returned
                        // (selectedLine 0 and selectRowNo -1). The first future row then becomes
                        // selectRowNo, and for editors who are not service providers it also
                        // becomes selectedSitzung.
                        if (selectedLine == 0 && selectRowNo == -1) { //wenn von irgenwo kein TabelleRow Rückgabe
                            ablaufplanEnde = false;
                            selectRowNo = sitzNr;
                            if (!bearbIsDinstl) {
                                selectedSitzung = ((AmbOS_Sitzung) sitzungenVector.elementAt(sitzNr));
                            }
                        }

                    }
                    // A duration of 0 is shown as an empty cell.
                    if (sitzung.getDauer() != 0) colData.add(new Integer(sitzung.getDauer()).toString());
                    else colData.add("");
                    // Patients see "--" instead of the supervisor's name.
                    if (!session.getBearbeiterRolle().equals("PATIENT"))
                        colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(sitzung.getSupervisor_nr())));
                    else colData.add("--");
                    AmbOS_Dienstleister di = sitzung.getTherapeut(session);
                    if (di != null) colData.add(di.getNameVoname());
                    else colData.add("");

                    // The planned date is shown with its time unless the time part reads "00:00"
                    // or "--"; then only the date is shown.
                    String tmpSt = TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_geplant());
                    if (!tmpSt.equals("00:00") && !tmpSt.equals("--")) colData.add(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant()));
                    else colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant()));
                    rowData.add(colData);
                    sitzNr++;
                }
                // Updated for every list element, including filtered ones, so the same-date
                // comparison uses the list neighbour, not the previous visible row.
                vorigeSitzung = sitzung;
            }
        }
        else {
            // Without a current patient, every session becomes a row, numbered by list position as
            // a String. No cutoff and no preselection apply.
            sitzungenVector = new Vector();
            for (i = 0; i < myVec.size(); i++) {
                AmbOS_Sitzung sitzung = (AmbOS_Sitzung) (myVec.elementAt(i));
                AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);

                sitzungenVector.add(sitzung);
                Vector colData = new Vector();
                colData.add(new Integer(i + 1).toString());
                // The second column counts only individual-therapy sessions, starting at 1; other
                // types leave it empty.
                if (sitzTyp.istEinzelTherapieTyp()) {
                    colData.add(new Integer(sitzNrET));
                    sitzNrET++;
                }
                else
                    colData.add("");

                colData.add(sitzung.getSitzungstypName(session));

                if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) { //Erledigt
                    colData.add(sitzung.getDatumString());
                }
                else
                    colData.add("");
                if (sitzung.getDauer() != 0) colData.add(new Integer(sitzung.getDauer()).toString());
                else colData.add("");
                colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(sitzung.getSupervisor_nr())));
                AmbOS_Dienstleister di = sitzung.getTherapeut(session);
                if (di != null) colData.add(di.getNameVoname());
                else colData.add("");

                String tmpSt = TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_geplant());
                if (!tmpSt.equals("00:00") && !tmpSt.equals("--")) colData.add(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant()));
                else colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant()));

                rowData.add(colData);
            }
        }

        // The table is built on a sorter that wraps the model holding rowData.
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        if (bearbIsDinstl) {
            tableModel.setEditableColumn(0);
        }
        globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preferred widths in the order number, count, session type, date held, duration,
        // supervisor, therapist, planned date.
        TableColumn col = globalTable.getColumnModel().getColumn(0);        //Nummer
        col.setPreferredWidth(25);
        col = globalTable.getColumnModel().getColumn(1);        //Zählung
        col.setPreferredWidth(30);
        col = globalTable.getColumnModel().getColumn(2);        //Sitz.-Art
        col.setPreferredWidth(190);
        col = globalTable.getColumnModel().getColumn(3);        //Datum
        col.setPreferredWidth(140);
        col = globalTable.getColumnModel().getColumn(4);        //Dauer
        col.setPreferredWidth(70);

        col = globalTable.getColumnModel().getColumn(5);        //Supervisor
        col.setPreferredWidth(100);
        col = globalTable.getColumnModel().getColumn(6);        //Therapeut
        col.setPreferredWidth(130);
        col = globalTable.getColumnModel().getColumn(7);        //geplantes Datum
        col.setPreferredWidth(150);
        // The grey and bold renderer is used only when the institute name starts with "ZPT",
        // compared in upper case.
        if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
            globalTable.setDefaultRenderer(Object.class, new ColorRenderer(true));
        }

        jScrollPane1.getViewport().add(globalTable, null);
        // The listener is attached to each new table, because init replaces the table object on
        // every call.
        globalTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                table_mouseClicked(e);
            }
        });
        // If no future session was preselected, the last listed session is selected. An empty list
        // leaves selectedSitzung as it was.
        if (ablaufplanEnde) { //kein selected in Tabelle
            if (sitzungenVector.size() > 0) {
                selectedSitzung = (AmbOS_Sitzung) sitzungenVector.lastElement();
            }

        }
    }

//  setzt selektierte Sitzung
    @Override
    void setSelected() {
        selectedSitzung = null;
        if (sitzungenVector != null && globalTable != null) {
            if (globalTable.getSelectedRow() != -1) {
                selectRowNo = globalTable.getSelectedRow();
                selectedLine = globalTable.getSelectedRow();
                selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
            }
        }

    }


    /**
     * A single click records the selected row, its session and the following session. A double
     * click, while mouseDopKlick allows it, creates the test plan and branches on the session date
     * and the provider role.
     */
    private void table_mouseClicked(MouseEvent e) {
        // Cleared first so that a click without a selected row leaves no stale session behind.
        selectedSitzung = null;

        Date date = TherOS_Format.getDateForAblaufPlan();
        int noOfClick = e.getClickCount();
        if (sitzungenVector != null && globalTable != null) {
            if (globalTable.getSelectedRow() != -1) {
                selectRowNo = globalTable.getSelectedRow();
                selectedLine = globalTable.getSelectedRow();
                String etSitzNr = globalTable.getModel().getValueAt(selectRowNo, 2).toString();
                if (!etSitzNr.equals("")) etSitzNr += ". ";

                selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
                // On the last row selectedSitzungNext is not touched and keeps whatever value it
                // had before.
                if (selectRowNo + 1 < sitzungenVector.size()) selectedSitzungNext = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo + 1);
                patient.getLetzteTherapieDatum(session);
                System.out.println("NoOfKlick: " + noOfClick);
                if (noOfClick == 2 && mouseDopKlick) {
                    selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
                    selectedSitzung.testplanAnlegen(session);
                    boolean followsNotStattgefundeneSitzung = false;
                    // followsNotStattgefundeneSitzung is false on every path, so fragebogenAufruf
                    // always receives false from this handler.
                    if (selectedSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                        followsNotStattgefundeneSitzung = false;
                    }
                    // A session dated strictly after the reference date has not happened yet. The
                    // ZPT_HIWI_FB and FB-ASSISTENT roles get no action for such sessions; every
                    // other role goes to edit.
                    if (!selectedSitzung.getDatum().before(date) && !selectedSitzung.getDatum().equals(date)) { //Sitzung noch nicht stattgefunden
                        if (!session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
                            aktuelleSitzung = selectedSitzung;
                            edit(false); //Bei test nicht bearbeiten
                        }
                    }
                    else if (!session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("ZPT_HIWI") && !session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
                        if (!selectedSitzung.istFolgtVonStattGefundeneGleicheSitzung(session)) {
                            fragebogenAufruf(selectedSitzung, followsNotStattgefundeneSitzung);
                            new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\n" + "Das System schaltet sich automatisch aus!", 3000);
                            session.saveLogoutTime();
                            session.closeConn(getClass().getName());
                            // System.exit stops the JVM here, after the logout time is saved and
                            // the connection is closed.
                            System.exit(0);
                            disposeZpt();
                        }
                    }
                    else {
                        // The three questionnaire roles run the questionnaires directly; only
                        // ZPT_HIWI is also logged out and the dialog closed.
                        fragebogenAufruf(selectedSitzung, followsNotStattgefundeneSitzung);
                        if (session.getDienstleisterRolle().equals("ZPT_HIWI")) {
                            logout();
                            disposeZpt();
                        }
                    }

                }
            }
        }
    }

//  fügt ein
    private void jButtonEinfuegen_actionPerformed(ActionEvent e) {
        // Inserts a session of a type the user picks after the selected row. It is refused when
        // the following session has already taken place, because an insert would then land before
        // a held session.
        if (globalTable != null) {
            if (globalTable.getSelectedRow() != -1) {
                selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(globalTable.getSelectedRow());
                if (globalTable.getSelectedRow() < globalTable.getRowCount() - 1) {
                    AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(globalTable.getSelectedRow()+1);
                    if (nextSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                        javax.swing.JOptionPane.showMessageDialog(this, "Einfügen nicht möglich!");
                        return;
                    }
                    if (selectedSitzung != null) {
                        showSitzTypAuswahlDlg("Sitzungytyp auswählen");
                        // sitzungstypNr is filled by showSitzTypAuswahlDlg; only a value above 0
                        // leads to an insert.
                        if (sitzungstypNr > 0) {
                            insertEineSitzungInTabelle(sitzungstypNr);
                            // Moves the selection index onto the new row before init rebuilds the
                            // table.
                            selectRowNo += 1;
                            updateSitzungsVec();
                            init();
                        }
                    }
                }
                else {
                    if (selectedSitzung != null) {
                        showSitzTypAuswahlDlg("Sitzungytyp auswählen");
                        if (sitzungstypNr > 0) {
                            insertEineSitzungInTabelle(sitzungstypNr);
                            selectRowNo += 1;
                            updateSitzungsVec();
                            init();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the selected session to edit or exec depending on whether it took place, the user's
     * role and the video settings.
     */
    public void sitzungBearbeiten() {
        setSelected();

        if (selectedSitzung != null) {
            selectedSitzung.testplanAnlegen(session);
            // For a held session with the video app set to "JA", a video-flagged type and a client
            // who allows video, the session opens in edit; otherwise exec runs it. The logout call
            // afterwards does nothing in this class.
            if (selectedSitzung.isStattGefunden()) {
                if (session.VIDEO_APP.toUpperCase().equals("JA")) {
                    AmbOS_Sitzungstyp sitztyp = selectedSitzung.getSitzungsTyp(session);
                    AmbOS_Patient klient = selectedSitzung.getKlient(session);

                    if (sitztyp.getVideoFlagBol() && klient.isVideoErlaubnis()) {
                        edit(false); //Bei test nicht bearbeiten
                    }
                    else {
                        exec(selectedSitzung, false, 0);
                    }
                }
                else {
                    exec(selectedSitzung, false, 0);
                }

                logout();
            }
            else if (session.getBearbeiterRolle().equals("PATIENT")) {
                if (selectedSitzung.getSitzungsTyp(session).isBearbeiter(1)) {
                    aktuelleSitzung = selectedSitzung;
                    edit(false); //Bei test nicht bearbeiten
                }
                else {
                    aktuelleSitzung = selectedSitzung;
                    selectedSitzung = selectedSitzung.naechsteSitzungForPatient(session);
                    if (selectedSitzung != null) aktuelleSitzung = selectedSitzung;
                    edit(false);
                }
            }
            else {
                // This branch only runs for sessions that have not taken place, so these three
                // roles always get the message and return.
                if (session.getDienstleisterRolle().equals("FB-ASSISTENT") || session.getDienstleisterRolle().equals("ZPT_HIWI") || session.getDienstleisterRolle().equals("ZPT_HIWI_FB")) {
                    if (!selectedSitzung.isStattGefunden()) {
                        JOptionPane.showMessageDialog(this, "Erst muss der Therapeut oder die " + "Verwaltung Sitzungsdatum eintragen\n" + "Danach können die Fargebögen beantwotet werden!");
                        return;
                    }

                    exec(selectedSitzung, false, 0);
                    logout();
                }
                else {

                    // Other roles must be listed as editors of the session type, looked up by the
                    // number of their role name.
                    int rollenNr = AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle());
                    if (!selectedSitzung.getSitzungsTyp(session).isBearbeiter(rollenNr)) {
                        JOptionPane.showMessageDialog(this, "Auf dieser Sitzung kein Zugriff als " + session.getDienstleisterRolle());
                        return;
                    }

                    if (session.VIDEO_APP.toUpperCase().equals("JA")) {
                        String message = "";
                        boolean noVBand = false;
                        // Gathers the logged-in therapist's held sessions of video-flagged types
                        // whose DVD_NR column is null, one line each, and shows them before
                        // editing continues.
                        for (int i = 0; i < sitzungenVector.size(); i++) {
                            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
                            if (sitzung.getTherapeut_nr() == session.getLogin_therapeut().getTherapeut_nr()) {
                                Object DVD_NR = session.ds.getValueObject("SITZUNGEN", "DVD_NR", session, "SITZUNGS_NR=" + sitzung.getSitzungs_nr());
                                AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);

                                if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()) && sitzTyp.getVideoFlagBol() && DVD_NR == null) {
                                    message += sitzTyp.getName() + " am " + TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) +
                                               "\n";
                                    noVBand = true;
                                }
                            }
                        }
                        if (noVBand) { //noch keine VBAndNr eingetragen
                            AmbOS_Output_Dialog dl = new AmbOS_Output_Dialog(this, "Bei den folgenden Sitzungen fehlt die DVD/VBand_Nr.", true, message);
                            Dimension dlgSize;
                            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                            dlgSize = dl.getSize();
                            if (dlgSize.height > screenSize.height) dlgSize.height = screenSize.height;
                            if (dlgSize.width > screenSize.width) dlgSize.width = screenSize.width;
                            // Centres the dialog after clamping its size to the screen. Example: a
                            // 1280 pixel wide screen and an 880 pixel wide dialog give x = (1280 -
                            // 880) / 2 = 200.
                            dl.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
                            dl.visible(true);
                        }
                    }

                }

                aktuelleSitzung = selectedSitzung;
                edit(false); //Bei test nicht bearbeiten
            }
        }
        else {
            // With no selection nothing is opened, and double click and the checkbox are enabled
            // again.
            mouseDopKlick = true;
            jCheckBoxCheckAll.setEnabled(true);
        }
    }

    public void setAktuelleSitzung(AmbOS_Sitzung sitzung) {
        aktuelleSitzung = sitzung;
    }


    private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    @Override
    public void setDoppelKlick() {
        // Re-enables double-click handling and the checkbox.
        mouseDopKlick = true;
        jCheckBoxCheckAll.setEnabled(true);
    }

    private void jButtonPrintAblaufplan_actionPerformed(ActionEvent e) {
        print();
    }

    //  zeigt alle Ablaufplän
    private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
        // Reads the checkbox state into gesamtPlan and rebuilds the table; closing the window then
        // goes through WinClose.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                WinClose(e);
            }
        });
        gesamtPlan = jCheckBoxCheckAll.isSelected();
        init();
    }

    /**
     * ZPT_HIWI_FB and FB-ASSISTENT users only close the dialog; other roles call logout first.
     */
    private void WinClose(WindowEvent e) {
        if (session.getDienstleisterRolle().equals("ZPT_HIWI_FB") || session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
            disposeZpt();
        }
        else {
            logout();
            disposeZpt();
        }

    }

    private void jButtonTestExec_actionPerformed(ActionEvent e) {
        setSelected();
        dateneingabe();
    }

    /**
     * Expects selectedSitzung to be set; when it is null, the first call on it throws a
     * NullPointerException. A session dated on the reference date passes the first check, because
     * after() is strict.
     */
    void dateneingabe() {
        if (selectedSitzung.getDatum().after(TherOS_Format.getDateForAblaufPlan())) {
            JOptionPane.showMessageDialog(this, "Bitte erst die Sitzungsdaten eingeben!");
            return;
        }

        // Questionnaire entry is blocked when a later held session of the same kind follows.
        if (selectedSitzung.istFolgtVonStattGefundeneGleicheSitzung(session)) {
            JOptionPane.showMessageDialog(this, "Eingabe der Tests ist nicht möglich!");
            return;
        }

        boolean followsNotStattgefundeneSitzung = false;

        if (selectedSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
            followsNotStattgefundeneSitzung = false;
        }
        fragebogenAufruf(selectedSitzung, followsNotStattgefundeneSitzung);
        // For patients, entry ends with a thank-you message, the logout time is saved and the
        // process exits.
        if (session.getBearbeiterRolle().equals("PATIENT")) {
            new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\n Das System schaltet sich automatisch aus!", 3000);
            session.saveLogoutTime();
            System.exit(0);
        }

    }


    /**
     * Runs a session's questionnaires, in the patient role once per reference-person role the user
     * picks. For non-patient roles the collected list stays empty, so only istKiJuPatient decides
     * between a direct exec and the branch below.
     */
    public void fragebogenAufruf(AmbOS_Sitzung sitzungsExec, boolean neuSitzung) {
        Vector bezugspersonUebgabeVec = new Vector();
        if (session.getBearbeiterRolle().equals("PATIENT")) {
            AmbOS_Sitzungstyp sitzTyp = sitzungsExec.getSitzungsTyp(session);
            //zu bearbeitende Bezugspersonen
            Vector bezugspersonVec = sitzTyp.getBezugspersonRollen(session);
            // Keeps only the reference-person roles for which this session has test plan entries.
            for (int i = 0; i < bezugspersonVec.size(); i++) {
                AmbOS_Rollen bRolle = (AmbOS_Rollen) bezugspersonVec.elementAt(i);
                if (sitzungsExec.getTestPlanBezogenAufBearb(bRolle.getRollenNr(), session).size() > 0)
                    bezugspersonUebgabeVec.add(bRolle);
            }

            // No role with a test plan means there is nothing to answer, so the patient process
            // exits here.
            if (bezugspersonUebgabeVec.size() == 0) {
                JOptionPane.showMessageDialog(this, "Es gibt keinen Testplan für Ptn. bzw. für Bezugsperson bei dieser Sitzung!");
                session.saveLogoutTime();
                System.exit(0);
            }
            // A child or youth patient, or more than one role, opens the reference-person
            // selection dialog before any questionnaire runs.
            if (patient.istKiJuPatient() || bezugspersonUebgabeVec.size() > 1) {
                AmbOS_Dialog dlg = new AmbOS_BezugspersonAuswahl(this, bezugspersonUebgabeVec, sitzungsExec);
                Dimension dlgSize;
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                dlgSize = dlg.getSize();
                if (dlgSize.height > screenSize.height) dlgSize.height = screenSize.height;
                if (dlgSize.width > screenSize.width) dlgSize.width = screenSize.width;
                dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
                dlg.visible(true);
            }
        }
        if (!patient.istKiJuPatient() && bezugspersonUebgabeVec.size() <= 1) {
            exec(sitzungsExec, neuSitzung, 0);
        }
        else {
            if (session.getBearbeiterRolle().equals("PATIENT")) {
                // Asks repeatedly who answers next until the session's list of reference persons
                // is empty. The loop condition ensures the list is not empty, so possibleValues[0]
                // exists. Cancelling leaves the list unchanged and shows the prompt again.
                while (session.getBearbBezugsPersonen().size() > 0) {
                    Vector rollenVec = new Vector();
                    Integer bezRoll;
                    for (int i = 0; i < session.getBearbBezugsPersonen().size(); i++) {
                        bezRoll = (Integer) session.getBearbBezugsPersonen().elementAt(i);
                        String rolle = AmbOS_Session.smallTableDict.getRolleName(bezRoll);
                        rollenVec.add(rolle);
                    }

                    Object[] possibleValues = rollenVec.toArray();
                    String selectedValue = (String) JOptionPane.showInputDialog(this, "Bitte auswählen, wer zunächst die Fragebogen vorgelegt bekommen soll?         ", "Fragebogen-Bearbeiter-Auswahl", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);

                    if (selectedValue != null) {
                        Integer selRolle = AmbOS_Session.smallTableDict.getRollenNr(selectedValue);
                        if (selRolle != null) {
                            // selRolle is an Integer, so Vector.remove(Object) removes the entry
                            // equal to it rather than the entry at that index.
                            session.getBearbBezugsPersonen().remove(selRolle);
                            exec(sitzungsExec, neuSitzung, selRolle);
                        }
                    }
                }
                return;
            }
            else
                //hier muss nicht Bezugsperson Dialog mehr aufgerufen werden
                exec(sitzungsExec, neuSitzung, 0);
        }
    }

    private void jButtonTestplan_actionPerformed(ActionEvent e) {
        setSelected();

        if (sitzungenVector != null && patient != null && selectedSitzung != null) {
            AmbOS_Dialog patient_Testplan = new AmbOS_Testplan_Patient_SitzungDlg(this, "", false, patient, selectedSitzung, sitzungenVector);
            Dimension dlgSize;
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            dlgSize = patient_Testplan.getSize();
            if (dlgSize.height > screenSize.height) dlgSize.height = screenSize.height;
            if (dlgSize.width > screenSize.width) dlgSize.width = screenSize.width;
            patient_Testplan.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
            patient_Testplan.visible(true);
        }
    }

    /**
     * Needs a selected session, and only opens appointments for sessions that have not taken
     * place; init then shows the changes.
     */
    private void jButtonTermine_actionPerformed(ActionEvent e) {
        setSelected();
        if (!selectedSitzung.isStattGefunden()) {
            termineDailog(selectedSitzung, patient);
            init();
        }
    }

    /**
     * Adds every session of a chosen project combination to the patient, 11 days apart, in one
     * batch.
     */
    private void jButtonAddAblaufplan_actionPerformed(ActionEvent e) {
        setSelected();

        Vector tmpV = new Vector();
        Calendar calenderDate = Calendar.getInstance();
        // The start date is 1 January 3000, keeping the current time of day. It moves to the
        // latest stored session date plus 11 days only when that date is on or after it. Example:
        // with a latest date before that, the sessions fall on 1, 12 and 23 January 3000.
        calenderDate.set(3000, Calendar.JANUARY, 1);
        Long sitzId = new Long(0);
        Integer sitzTypNr = new Integer(0);
        Date maxDate = (Date)session.ds.getMaxValueObject("SITZUNGEN", "SITZUNGS_DATUM", session, "");
        if (maxDate.compareTo(calenderDate.getTime()) == 0 || maxDate.after(calenderDate.getTime())) {
            calenderDate.setTime(maxDate);
            calenderDate.add(Calendar.DATE, 11);
        }
        String tbl = "ZPT_PROJ_COMBINATION";
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, tbl, "*", "", "");
        Vector projCombiVec = dataSource.getObjectArray();
        AmbOS_Ablaufplanprototyp projekt_comb = new AmbOS_Ablaufplanprototyp();
        for (int i = 0; i < projCombiVec.size(); i++) {
            projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
            tmpV.add(projekt_comb.getName());
        }

        Object[] possibleValues = tmpV.toArray();
        String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen                                                ", "Ein Projekt bzw. eine Projektcombination", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);

        if (selectedValue == null)
            return;

        AmbOS_WaitMessageBoxProgBar therOS_WaitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");

        // Takes the first combination whose name matches the choice; the names come from the same
        // list, so a match is found.
        for (int i = 0; i < projCombiVec.size(); i++) {
            projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);

            if (selectedValue.equals(projekt_comb.getName()))
                break;
        }

        Hashtable ablaufplan = projekt_comb.getAblaufplan(session);

        // Sessions are created in the sorted order of the plan's keys, each getting the next date
        // in turn.
        Vector v = new Vector(ablaufplan.keySet());
        Collections.sort(v);
        Iterator it = v.iterator();
        int i = 0;

        Vector sqlCommads = new Vector();

        while (it.hasNext()) {
            ++i;
            // Each session takes its number from the database sequence before its insert command
            // is built; all commands run together in the batch below.
            sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
            sitzTypNr = (Integer)ablaufplan.get(it.next());

            AmbOS_Sitzung sitzung = new AmbOS_Sitzung();

            sitzung.setDatum(calenderDate.getTime());
            sitzung.setKlient_nr(patient.getPatient_nr());
            sitzung.setSitzungs_nr(sitzId);
            sitzung.setSitzungstyp_nr(sitzTypNr);
            sitzung.setMerkmal("-");
            calenderDate.add(Calendar.DATE, 11);
            sqlCommads.add(sitzung.getInsertCmd(session));
        }
        session.ds.executeCommandsBatch(sqlCommads, session);
        therOS_WaitMessageBox.dispose();
        init();
    }


    /**
     * Does nothing in this class, so the logout() calls in this class have no effect unless a
     * subclass overrides it.
     */
    @Override
    public void logout() {
    }

    /**
     * Records whether a session has a DVD recording. A number already stored (not 0) can be
     * changed after confirmation. Otherwise the user picks "no DVD" or enters a number.
     */
    private void jButtonVB_actionPerformed(ActionEvent e) {
        setSelected();    //rowNo, selectedSitzung
        if (session.getDienstleisterRolle().equals("ZPT_HIWI") || session.getDienstleisterRolle().equals("ZPT_HIWI_FB") || session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
            JOptionPane.showMessageDialog(this, "Diese Funktion gibt es nur für Therapeuten!");
            return;
        }

        // Here 0 means no number has been entered, so a session marked "Keine DVD" is asked again
        // next time.
        if (selectedSitzung.getDvd_nr() != 0) {
            long oldVideoBandNr = selectedSitzung.getDvd_nr();
            int retVal = JOptionPane.showConfirmDialog(this, "Es wurde schon DVD-Nr.(" + oldVideoBandNr + ") eingetragen.\n" +
                    "Möchten Sie ändern?", "DVD-Nr.", JOptionPane.YES_NO_OPTION);
            if (retVal != JOptionPane.YES_OPTION) {
                return;
            }
            setVideoBandNr(oldVideoBandNr);
        }
        else {
            Object[] possibleValues = {"Keine DVD", "DVD-Nr.-Eingabe"};
            int selectedValue = JOptionPane.showOptionDialog(null, "DVD-Aufzeichnung", "DVD-Nr.", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, possibleValues, possibleValues[0]);
            if (selectedValue == JOptionPane.CLOSED_OPTION) return;
            if (selectedValue == 0) {
                JOptionPane.showMessageDialog(this, "Bestätigen:\n" + "Keine DVD-Aufzeichnung vorhanden!");
                // Writing 0 makes DVD_NR non-null, which satisfies the missing-DVD check in
                // sitzungBearbeiten, since that check looks only for null.
                String updateStringNew = "UPDATE SITZUNGEN SET DVD_NR=0 WHERE SITZUNGS_NR=" + selectedSitzung.getSitzungs_nr();
                session.ds.executeCommand(updateStringNew, session);

            }
            else setVideoBandNr(0);
        }
    }

    private void jButtonStammdaten_actionPerformed(ActionEvent e) {
        if (patient != null) {
            AmbOS_Dialog patientDlg = new AmbOS_Patient_Edit_Anzeige(this, "", true, patient, true, false);
            Dimension dlgSize;
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            dlgSize = patientDlg.getSize();
            if (dlgSize.height > screenSize.height) dlgSize.height = screenSize.height;
            if (dlgSize.width > screenSize.width) dlgSize.width = screenSize.width;
            patientDlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
            patientDlg.visible(true);
        }
    }





    /**
     * Lets the user print or edit a patient's or therapist's goals, based on the first test
     * session of the chosen goal questionnaire. Without any goal text yet, it goes straight to
     * editing.
     */
    private void jButtonZiele_actionPerformed(ActionEvent e) {

        if (patient != null) {
            if (session.getDbConnection() == null)
                session.createConnection();
            int gasNr = AmbOS_Session.GAS_PT_FB_NR;
            int bearbeiter = 0; //1.Pat  2. Therapeut
            Object[] options1 = {"Patienten", "Therapeuten"};
            int res = JOptionPane.showOptionDialog(this, "Bitte auswählen!", "Ziele", JOptionPane.DEFAULT_OPTION,
                                                   JOptionPane.WARNING_MESSAGE, null,
                                                   options1, null);
            if (res == JOptionPane.CLOSED_OPTION)
                return;
            // Choice 0 selects the patient questionnaire with editor 1; any other choice selects
            // the therapist questionnaire with editor 2.
            if (res == 0) {
                gasNr = AmbOS_Session.GAS_PT_FB_NR;
                bearbeiter = 1;
            }
            else {
                gasNr = AmbOS_Session.GAS_TH_FB_NR;
                bearbeiter = 2;
            }
            Vector zileVecBefore = new Vector();
            AmbOS_Testsession firstTestSession = patient.getFirstTestSessionForTest(session, gasNr, bearbeiter);

            if (firstTestSession == null) {
                JOptionPane.showMessageDialog(this, "Ziele können nicht eingegeben werden!\n" +
                                              "Es wurde kein Ziel Fragebogen gefunden!\n" +
                                              "Bitte fügen Sie erst Ziel Fragebogen (GAS)in DU-Testplan ein!\n");
                return;
            }
            zileVecBefore = getIdeoTexteForTest(firstTestSession);

            // Printing is offered only when goal texts already exist.
            if (zileVecBefore.size() > 0) {
                Object[] options2 = {"Drucken", "Bearbeiten"};
                int res1 = JOptionPane.showOptionDialog(this, "Bitte auswählen!", "Ziele", JOptionPane.DEFAULT_OPTION,
                                                        JOptionPane.WARNING_MESSAGE, null,
                                                        options2, null);
                if (res1 == JOptionPane.CLOSED_OPTION)
                    return;
                if (res1 == 0) {
                    String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
                    com.lowagie.text.Font font14 = FontFactory.getFont("Times-Roman", 14.0F, com.lowagie.text.Font.NORMAL);
                    com.lowagie.text.Font font12 = FontFactory.getFont("Times-Roman", 12.0F, com.lowagie.text.Font.NORMAL);
                    com.lowagie.text.Font fontFett12 = FontFactory.getFont("Times-Roman", 12.0F, com.lowagie.text.Font.BOLDITALIC);
                    com.lowagie.text.Font font10 = FontFactory.getFont("Times-Roman", 10.0F, com.lowagie.text.Font.NORMAL);

                    // A4 page with margins of 50 points on the left and 20 points on the right,
                    // top and bottom.
                    Document document = new Document(PageSize.A4, 50, 20, 20, 20);
                    try {
                        // step 2:
                        PdfWriter.getInstance(document, new FileOutputStream(fileName));
                        // step 3:
                        document.addAuthor("Zpt");
                        document.addSubject("Zile");

                        // step 4:
                        document.open();
                        // Reads the goal texts of this test and person directly, skipping empty
                        // ones and ordered by IDIONO.
                        String sqlWhere = "TESTID=" + firstTestSession.getTestID() +
                                          " AND PERSONID =" + firstTestSession.getTopicID() +
                                          " AND TEXT IS NOT NULL" ;
                        AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "IDIOSYNCRATICTEXTFORINDIVIDUAL", "*", sqlWhere, "ORDER BY IDIONO");
                        Vector ideoTexteVec1 = ds1.getObjectArray();
                        String anrede = "";
                        // The salutation depends on sex "W" or "M"; any other value leaves it out.
                        if (patient.getSex().equals("W")) {
                            anrede = "Frau ";
                        } else if (patient.getSex().equals("M"))
                            anrede = "Herrn ";
                        Paragraph p = new Paragraph(new Phrase("Ziele von " + anrede + patient.getPatNameVorname(), fontFett12));
                        document.add(p);
                        p = new Paragraph(new Phrase("\n", font10));
                        document.add(p);

                        for (int i = 0; i < ideoTexteVec1.size(); i++) {
                            AmbOS_IdioTextForIndividual ob = (AmbOS_IdioTextForIndividual) ideoTexteVec1.elementAt(i);
                            Vector scalePoints = ob.getScalePoints(session);

                            //erzeuge eine Tabelle
                            Table scaleTable = new Table(2);
                            int[] headerwidths1 = {5, 95};
                            scaleTable.setWidths(headerwidths1);
                            scaleTable.setWidth(100);

                            p = new Paragraph(new Phrase(ob.getIdioText(), font14));
                            Cell cell = new Cell();
                            cell.add(p);
                            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                            cell.setVerticalAlignment(Cell.ALIGN_TOP);
                            cell.setBorderWidth(0);
                            cell.setColspan(2);
                            scaleTable.addCell(cell);

                            AmbOS_AnswerscalePoint scaleP;

                            for (int j = 0; j < scalePoints.size(); j++) {
                                scaleP = (AmbOS_AnswerscalePoint) scalePoints.elementAt(j);

                                cell = new Cell();
                                // The bullet image is loaded again for every scale point and
                                // scaled to 40 percent.
                                Image image = Image.getInstance(getSystemResourceAsByte("TherOS_icons/Aufzaehlung.jpg"));
                                image.scalePercent(40);
                                cell.add(image);
                                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                                cell.setVerticalAlignment(Cell.ALIGN_BOTTOM);
                                cell.setBorderWidth(0);
                                scaleTable.addCell(cell);

                                p = new Paragraph(new Phrase(scaleP.getAnswerText(), font12));
                                cell = new Cell();
                                cell.add(p);
                                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                                cell.setBorderWidth(0);
                                scaleTable.addCell(cell);
                            }


                            scaleTable.setBorderWidth(0);
                            // Keeps each row from being split across a page break.
                            scaleTable.setCellsFitPage(true);
                            document.add(scaleTable);
                            p = new Paragraph(new Phrase("\n", font10));
                            document.add(p);
                        }

                        // step 5: we close the document
                        document.close();
                        // The PDF is sent to the printer only after document.close() has written
                        // it out; any exception is only printed.
                        sendToPrinter(fileName);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                else
                    zieleBearbeiten(bearbeiter, gasNr, firstTestSession);
            }
            else
                zieleBearbeiten(bearbeiter, gasNr, firstTestSession);
        }
    }

    /**
     * Before showing the diagnosis dialog, stores DSM and ICD diagnoses from past sessions when
     * none exist yet for the patient.
     */
    private void jButtonDiagnose_actionPerformed(ActionEvent e) {
        if (patient != null) {
            String sqlWhere = "KLIENT_NR=" + patient.getPatient_nr();
            Vector diRollen = AmbOS_Session.smallTableDict.getRollenVec();

            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
            Vector diagnoseVev = ds.getObjectArray();
            if (diagnoseVev.size() == 0) { //falls DSM ICD schon ausgefüllt wurden, wurde schon Diagnose von SW gespeichert

                Vector statgefundeneSitz = patient.getStattGefundeneSitzungen(session);
                // For each held session and each role other than PATIENT, a diagnosis is saved per
                // test type found in the session's test plan. The role's position j in the role
                // list is passed on. Example: 3 sessions and 4 roles including PATIENT give up to
                // 3 × 3 × 2 = 18 calls.
                for (int i = 0; i < statgefundeneSitz.size(); i++) { //for each Sitzung
                    AmbOS_Sitzung sitzung = (AmbOS_Sitzung)statgefundeneSitz.elementAt(i);
                    for (int j = 0; j < diRollen.size(); j++) { //for each Rolle, nicht für Patienten
                        AmbOS_Rollen rolle = (AmbOS_Rollen)diRollen.elementAt(j);
                        if (rolle.getRolle().toUpperCase().equals("PATIENT")) continue;
                        if (sitzung.isTestInTestPlan(AmbOS_Session.DSM_FB_NR)) {
                            patient.speichereDiagnose(session, sitzung, j, "DSM");
                        }
                        if (sitzung.isTestInTestPlan(AmbOS_Session.ICD_FB_NR)) {
                            patient.speichereDiagnose(session, sitzung, j, "ICD");
                        }
                    }
                }
            }

            AmbOS_Patienten_DiagnoseDlg outPutDialog = new AmbOS_Patienten_DiagnoseDlg(this, "", true, patient);
            Dimension dlgSize;
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            dlgSize = outPutDialog.getSize();
            if (dlgSize.height > screenSize.height) dlgSize.height = screenSize.height;
            if (dlgSize.width > screenSize.width) dlgSize.width = screenSize.width;
            outPutDialog.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
            outPutDialog.visible(true);
        }
    }

    private void jButtonPtnNotizen_actionPerformed(ActionEvent e) {
        // Opens notes for the whole patient: no session and an empty session list are passed.
        AmbOS_Dialog dlg = new AmbOS_NotizenDlg(this, patient, null, new Vector());
        Dimension dlgSize;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        dlgSize = dlg.getSize();
        if (dlgSize.height > screenSize.height) dlgSize.height = screenSize.height;
        if (dlgSize.width > screenSize.width) dlgSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
        dlg.visible(true);
    }

    private void jButtonStdZusammenfassung_actionPerformed(ActionEvent e) {
        AmbOS_Dialog outPutDialog = new AmbOS_ZusammenFassungSitzDlg(this, patient);
        Dimension dlgSize;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        dlgSize = outPutDialog.getSize();
        if (dlgSize.height > screenSize.height) dlgSize.height = screenSize.height;
        if (dlgSize.width > screenSize.width) dlgSize.width = screenSize.width;
        outPutDialog.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
        outPutDialog.visible(true);

    }

    /**
     * One JLabel draws every cell of the table, so each call must set the font, background, border
     * and text again or values from the last cell would remain.
     */
    public class ColorRenderer extends JLabel implements TableCellRenderer {
        Border unselectedBorder = null;
        Border selectedBorder = null;
        /**
         * When false, no border is set at all and only the background and text change per cell.
         */
        boolean isBordered = true;

        public ColorRenderer(boolean isBordered) {
            this.isBordered = isBordered;
            setOpaque(true); //MUST do this for background to show up.
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            this.setFont(new Font("Dialog", Font.BOLD, 12));
            // Rows up to colorGrayBisRowNr are light grey when that value is above 0; all other
            // rows are white.
            if (row <= colorGrayBisRowNr && colorGrayBisRowNr > 0)
                this.setBackground(Color.LIGHT_GRAY);
            else
                this.setBackground(Color.WHITE);
            if (isBordered) {
                // A selected cell gets a 1 pixel border in the table's selection colour and a grey
                // background that replaces the row colour. Both borders are created once and then
                // reused.
                if (isSelected) {
                    if (selectedBorder == null) {
                        selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1,
                                table.getSelectionBackground());
                    }
                    this.setBorder(selectedBorder);
                    this.setBackground(Color.GRAY);
                }
                else {
                    if (unselectedBorder == null) {
                        unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0,
                                table.getBackground());
                    }
                    this.setBorder(unselectedBorder);
                }
            }

            // A null cell value shows as an empty text.
            if (value != null) this.setText(value.toString());
            else this.setText("");

            return this;
        }
    }

    /**
     * Opens the notes dialog for the selected session with the full session list; the selection is
     * passed as it is, including null.
     */
    void notizenFuerDieSitzung() {
        AmbOS_Dialog dlg = new AmbOS_NotizenDlg(this, null, selectedSitzung, sitzungenVector);
        Dimension dlgSize;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        dlgSize = dlg.getSize();
        if (dlgSize.height > screenSize.height) dlgSize.height = screenSize.height;
        if (dlgSize.width > screenSize.width) dlgSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
        dlg.visible(true);
    }

}

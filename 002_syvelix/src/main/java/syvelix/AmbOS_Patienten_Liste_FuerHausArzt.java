/*
 * Shows the patients assigned to one doctor (the `AmbOS_Arzt` passed in) as a sortable table,
 * reloaded from the KLIENT table on a background thread whenever one of two radio-button pairs
 * changes. The pairs choose between current or only closed therapies and between real names or
 * chiffre/case numbers. `jbInit` builds the fixed-position layout and then calls `init`, which
 * queries, builds the rows and replaces the table in the scroll pane. Clicking a row resolves it
 * back to an `AmbOS_Patient` through the hidden ID column, and a double click opens a
 * patient-record dialog chosen by the session's role. The PDF button exports whatever table `init`
 * last installed.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Arzt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

/**
 * Maske fuer den HausArzt
 */

public class AmbOS_Patienten_Liste_FuerHausArzt extends AmbOS_Dialog
{
    /**
     * `columnNamesV` is rebuilt on every load, with 7 headers when the session is connected to a
     * practice and 6 otherwise. `patientenVector` holds the `AmbOS_Patient` objects of the last
     * query and is searched to map a clicked row back to its patient.
     */
    private Vector columnNamesV, patientenVector;
    /**
     * Set by a row click. It keeps its previous value when no row is selected, and it is what
     * `patientenAkte` opens.
     */
    private AmbOS_Patient selectedPatient;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButtonSchliessen = new JButton();
    private TherOS_JButtonPDF jButtonDrucken = new TherOS_JButtonPDF();
    private JSeparator jSeparator1 = new JSeparator();
    public Vector projVecPatient = new Vector();
    private TherOS_JPanel cp = new TherOS_JPanel();
    private TherOS_JRadioButton jCheckBoxAbgeschTH = null,
                            jCheckBoxAktuelleTH = new TherOS_JRadioButton();
    /**
     * Written by the listeners, but `init` recomputes it from `jCheckBoxAktuelleTH` before every
     * query, so the radio button is what decides.
     */
    private boolean abGeschlossenTH = false;
    private ButtonGroup buttonGroup = new ButtonGroup(),
                        buttonGroup2 = new ButtonGroup();
    private TherOS_JRadioButton jCheckBoxMitNamen = null, jCheckBoxMitSchifere = null;
    /**
     * Must be non-null: its name is read for the title and the PDF file name, and its id restricts
     * the query.
     */
    private AmbOS_Arzt ha = null;

    /**
     * Any exception from building the UI is only printed, so the dialog can still be constructed
     * with a partial layout.
     */
    public AmbOS_Patienten_Liste_FuerHausArzt(AmbOS_Dialog parent, AmbOS_Arzt ha)
    {
        super(parent, "", true);
        this.ha = ha;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses absolute positioning. The two radio rows sit at y=5 and y=38 above the scroll pane at
     * y=73, and the buttons sit at y=540 below the separator at y=530.
     */
    private void jbInit() throws Exception
    {
        setSize(new Dimension(1092, 620));
        cp.setLayout(null);
        setContentPane(cp);
        setTitle("Patientenliste für: " + ha.getNameVoname());
        jScrollPane1.setBounds(new Rectangle(10, 73, 1065, 407));
        jButtonSchliessen.setText("Schließen");
        jButtonSchliessen.setBounds(new Rectangle(880, 540, 195, 30));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSchliessen_actionPerformed(e);
            }
        });
      	jButtonDrucken.setText("PDF-Ausgabe");
        jButtonDrucken.setBounds(new Rectangle(10, 540, 195, 30));
        jButtonDrucken.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonDrucken.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDrucke_actionPerformed(e);
            }
        });
        jCheckBoxAktuelleTH.setText("aktuelle Therapien anzeigen");
        jCheckBoxAktuelleTH.setBounds(new Rectangle(10, 5, 317, 30));
        jCheckBoxAktuelleTH.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jCheckBoxAktuelleTH.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBoxMitAbgeschTH_actionPerformed(e);
            }
        });

        jSeparator1.setBounds(new Rectangle(10, 530, 1065, 5));
        cp.add(jSeparator1, null);
        cp.add(jButtonDrucken, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jScrollPane1, null);
        cp.add(jCheckBoxAktuelleTH, null);
        // The three getters create their radio buttons lazily here, so these calls must come
        // before the `ButtonGroup.add` lines, which read the fields directly and would otherwise
        // get null.
        cp.add(getJCheckBoxAbgeschTH(), null);
        cp.add(getJCheckBoxMitNamen(), null);
        cp.add(getJCheckBoxMitSchifere(), null);
        // Together with `jCheckBoxMitNamen` being preselected in its getter, the first load shows
        // current therapies with real names.
        jCheckBoxAktuelleTH.setSelected(true);

		// Gruppiere die RButtons untereinander (es kann jeweils nur einer angeklickt sein)
		buttonGroup.add(jCheckBoxAktuelleTH);
		buttonGroup.add(jCheckBoxAbgeschTH);
		buttonGroup2.add(jCheckBoxMitNamen);
		buttonGroup2.add(jCheckBoxMitSchifere);
        // Called last because it reads the selection state of both radio pairs.
        init();
    }

    /**
     * Runs the query and the table build on a new thread while a progress box is shown, and stops
     * the box at the end of `run`. Every radio toggle calls this again, so each change re-queries
     * the database rather than filtering rows already loaded.
     */
    void init()
    {
        final AmbOS_WaitMessageBoxProgBar waitMessageBox =
            new AmbOS_WaitMessageBoxProgBar(AmbOS_Patienten_Liste_FuerHausArzt.this, "Die Daten werden geladen!");
        Thread datenEinlesen = new Thread()
        {
            public void run()
            {
                int anzahl = 0;
                // The old table is detached first. If the query then returns null, no new table is
                // added and the view stays empty.
                if (globalTable != null)
                    jScrollPane1.getViewport().remove(globalTable);

                // The extra Boolean "Karte gelesen?" column is added only under this condition,
                // and the same check is repeated per row below, so header count and row length
                // stay equal.
                if (getSession().istVerbindungMitPraxis())
                {
                    String [] columnNames = new String []
                                        { "ID",
                                        "Name",
                                        "Diensleister",
                                        "Supervisor",
                                        "Karte gelesen?",
                                        "1. H.Diagnose",
                                        "2. H.Diagnose" };
                    columnNamesV = new Vector(Arrays.asList(columnNames));
                }
                else
                {
                    String [] columnNames = new String []
                                        { "ID",
                                        "Name",
                                        "Diensleister",
                                        "Supervisor",
                                        "1. H.Diagnose",
                                        "2. H.Diagnose" };
                    columnNamesV = new Vector(Arrays.asList(columnNames));
                }

                String sqlWhere = "arzt_nr="+ha.getId();
                if (jCheckBoxAktuelleTH.isSelected())
                    abGeschlossenTH = false;
                else
                    abGeschlossenTH = true;
                // Both variants exclude archived rows (ACHIVIERT 'N', empty or NULL). The
                // closed-therapies choice additionally requires ZUSTAND='E'.
                if (abGeschlossenTH)
                    sqlWhere+=" AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL) AND ZUSTAND='E'";
                else
                    sqlWhere+=" AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)";

                AmbOS_DataSource ds =
                    new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere, "order by name,vorname");
                // Large fetch size so the whole result list is read in few round trips.
                ds.setFetchSize(10000);
                patientenVector = ds.getObjectArray();

                if (patientenVector != null)
                {
                    Vector rowData = new Vector();
                    for (int i=0;i<patientenVector.size();i++)
                    {
                        AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                        // When the session does not generate case ids, each listed patient's case
                        // number is overwritten and saved on every load. It is the first letter of
                        // the patient name, a dot, and `getDatumString()`; a name beginning with
                        // "M" gives "M." plus that date text.
                        if (!session.generateFallID)
                        {
                            klient.setFallNr(klient.getPatName().charAt(0)+"."+klient.getDatumString());
                            klient.executeUpdateCmd(session);
                        }
                        klient.fuegeEineSitzungUeberKrit(session);
                        // Only the first two main diagnoses are shown. Missing ones are filled
                        // with the placeholder text so every row has both diagnosis columns.
                        Vector haupDiag = klient.getHauptDiagnosenVecAlsText(session);
                        anzahl++;
                        Vector colData = new Vector();
                        // Column 0 carries the patient ID that row clicks read back, and it is
                        // hidden further down.
                        colData.add(klient.getID_Long());
                        if (jCheckBoxMitNamen.isSelected())
                            colData.add(klient.getPatNameVorname());
                        else
                        {
                            // In chiffre mode, the case number is used when present; when it is
                            // empty, a chiffre is generated from the patient.
                            if (klient.getFallNr().length()==0)
                                colData.add(klient.createGesetzlicheChiffre());
                            else
                                colData.add(klient.getFallNr());
                        }
                        colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
                        colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getSupervisor_nr())));
                        if (getSession().istVerbindungMitPraxis())
                            colData.add(new Boolean(klient.liegtScheinFuerAktuellenQuartalVor(session)));
                        if (haupDiag.size()==0)
                        {
                            colData.add("Keine Diagnose liegt vor");
                            colData.add("Keine Diagnose liegt vor");
                        }
                        else
                            if (haupDiag.size()==1)
                            {
                                colData.add(haupDiag.elementAt(0));
                                colData.add("Keine Diagnose liegt vor");
                            }
                            else
                            {
                                colData.add(haupDiag.elementAt(0));
                                colData.add(haupDiag.elementAt(1));
                            }
                        rowData.add(colData);
                    }
                    // The model is wrapped in a sorter, which becomes the table's model, and the
                    // sorter is given the header so header clicks can sort.
                    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
                    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
                    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
                    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
                    globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
                    globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    // Min and max width of 0 hide the ID column visually while keeping it in the
                    // model for lookups.
                    globalTable.getColumn("ID").setMinWidth(0);
                    globalTable.getColumn("ID").setMaxWidth(0);
                    jScrollPane1.getViewport().add(globalTable, null);
                    globalTable.addMouseListener(new MouseAdapter()
                    {
                        public void mouseClicked(MouseEvent e)
                        {
                            table_mouseClicked(e);
                        }
                    });
                }
                waitMessageBox.stop();
            }
        };
        datenEinlesen.start();
    }

    /**
     * Resolves the selected row to a patient on every click, then opens the record only when the
     * click count is exactly 2. A click with no row selected still triggers on a double click and
     * opens the previously selected patient.
     */
    private void table_mouseClicked(MouseEvent e)
    {
        if (patientenVector != null)
        {
            int selectRowNo = -1;
            if ((globalTable != null) && (globalTable.getSelectedRow() != -1))
            {
                selectRowNo = globalTable.getSelectedRow();
                // Reads column 0 through the table's model, which is the sorter, and compares it
                // with `getPatient_nr`. The ID column must therefore hold the patient number for
                // the match to succeed; without a match, `selectedPatient` is unchanged.
                Long patNr = (Long)globalTable.getModel().getValueAt(selectRowNo,0);
                for (int i=0;i<patientenVector.size();i++)
                {
                    AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                    if (klient.getPatient_nr() == patNr.longValue())
                    {
                        selectedPatient = klient;
                        break;
                    }
                }
            }
            int noOfClick = e.getClickCount();
            if (noOfClick == 2)
                patientenAkte();
        }
    }

    /**
     * Performs the same row-to-patient lookup as the click handler, without opening anything.
     */
    void setSelectedPatient()
    {
        if (patientenVector != null)
        {
            int selectRowNo = -1;
            if ((globalTable != null) && (globalTable.getSelectedRow() != -1))
            {
                selectRowNo = globalTable.getSelectedRow();
                Long patNr = (Long)globalTable.getModel().getValueAt(selectRowNo,0);
                for (int i=0;i<patientenVector.size();i++)
                {
                    AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                    if (klient.getPatient_nr() == patNr.longValue())
                    {
                        selectedPatient = klient;
                        break;
                    }
                }
            }
        }
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }

    /**
     * Exports only once a table exists, which means a load has finished with a non-null result.
     * The file name joins the doctor's name with special characters removed and the session's
     * service-provider role.
     */
    private void jButtonDrucke_actionPerformed(ActionEvent e)
    {
        if ( (globalTherOS_TableSorter != null) && (globalTable != null) )
			createHtmlDocFromJTable("Patienten_Liste_"+TherOS_Format.removeSonderZeichen(ha.getNameVoname())+
                                    "_"+session.getDienstleisterRolle(), globalTherOS_TableSorter, globalTable);
    }

    /**
     * Chooses the record dialog by role, checked in order: administration, then IVOS, then every
     * other role. The administration branch loads the patient from the session's in-memory store
     * by number, while the other branches pass the row's object directly.
     */
    private void patientenAkte()
    {
        if (selectedPatient != null)
        {
            if (session.istVerwaltung())
            {
                AmbOS_Patient patient = session.getPatientUeberNrVomSpeicher(selectedPatient.getPatient_nr());
                Vector sitzungenVector = selectedPatient.getAblaufplan(session);
                AmbOS_Dialog dlg = new AmbOS_PatientenAkteVerwaltung(this, "", patient, null, false, sitzungenVector);
                // `getSize` returns a copy, so clamping changes only the position computation and
                // not the dialog. For a 1400-wide dialog on a 1280-wide screen, the width is
                // clamped to 1280 and x becomes (1280-1280)/2 = 0, which keeps the dialog's corner
                // on screen.
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height)
                    dialogSize.height = screenSize.height;
                if (dialogSize.width > screenSize.width)
                    dialogSize.width = screenSize.width;
                dlg.setLocation((screenSize.width-dialogSize.width)/2,
                                (screenSize.height-dialogSize.height)/2);
                dlg.visible(true);
            }
            else
                if (session.istIvos())
                {
                    session.setPatient(selectedPatient);
                    AmbOS_PatientakteIV dlg = new AmbOS_PatientakteIV(this, "", true, selectedPatient);
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = dlg.getSize();
                    if (dialogSize.height > screenSize.height)
                        dialogSize.height = screenSize.height;
                    if (dialogSize.width > screenSize.width)
                        dialogSize.width = screenSize.width;
                    dlg.setLocation((screenSize.width-dialogSize.width)/2,
                                    (screenSize.height-dialogSize.height)/2);
                    dlg.visible(true);
                }
                else
                {
                    // Only the therapist role makes the selected patient the session's current
                    // patient; other service-provider roles open the record without changing it.
                    if (session.getBearbeiterRolle().toUpperCase().equals("THERAPEUT"))
                        session.setPatient(selectedPatient);
                    AmbOS_PatientenAkteDienstleister dlg = new AmbOS_PatientenAkteDienstleister(this, "", true, selectedPatient, selectedPatient.getAblaufplan(session));
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = dlg.getSize();
                    if (dialogSize.height > screenSize.height)
                        dialogSize.height = screenSize.height;
                    if (dialogSize.width > screenSize.width)
                        dialogSize.width = screenSize.width;
                    dlg.setLocation((screenSize.width-dialogSize.width)/2,
                                    (screenSize.height-dialogSize.height)/2);
                    dlg.visible(true);
                }

        }
    }

    /**
     * All four radio buttons route here. Both branches end in a full reload, because `init` reads
     * the radio state itself.
     */
    private void jCheckBoxMitAbgeschTH_actionPerformed(ActionEvent e)
    {
        if (jCheckBoxAktuelleTH.isSelected())
        {
            abGeschlossenTH = false;
            init();
        }
        else
        {
            abGeschlossenTH = true;
            init();
        }
    }

        /**
         * This is the second button of the therapy pair. Its listener sets the flag before
         * delegating, although `init` recomputes the flag anyway.
         */
        private TherOS_JRadioButton getJCheckBoxAbgeschTH() {
            if (jCheckBoxAbgeschTH == null) {
                jCheckBoxAbgeschTH = new TherOS_JRadioButton();
                jCheckBoxAbgeschTH.setBounds(new Rectangle(10, 38, 317, 30));
                jCheckBoxAbgeschTH.setText("nur abgeschlossene Therapien anzeigen");
                jCheckBoxAbgeschTH.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
				jCheckBoxAbgeschTH.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        abGeschlossenTH = true;
                        jCheckBoxMitAbgeschTH_actionPerformed(e);
                    }
                });
            }
            return jCheckBoxAbgeschTH;
    }

        /**
         * Preselected, so the first load shows names in column 1.
         */
        private TherOS_JRadioButton getJCheckBoxMitNamen() {
            if (jCheckBoxMitNamen == null) {
                jCheckBoxMitNamen = new TherOS_JRadioButton();
                jCheckBoxMitNamen.setBounds(new Rectangle(410, 5, 210, 30));
				jCheckBoxMitNamen.setSelected(true);
				jCheckBoxMitNamen.setText("Liste mit Name");
                jCheckBoxMitNamen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
                jCheckBoxMitNamen.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jCheckBoxMitAbgeschTH_actionPerformed(e);
                    }
                });
            }
            return jCheckBoxMitNamen;
    }

        /**
         * Selects chiffre/case-number mode, with the same reload behaviour as its partner button.
         */
        private TherOS_JRadioButton getJCheckBoxMitSchifere() {
            if (jCheckBoxMitSchifere == null) {
                jCheckBoxMitSchifere = new TherOS_JRadioButton();
                jCheckBoxMitSchifere.setBounds(new Rectangle(410, 39, 210, 30));
                jCheckBoxMitSchifere.setText("Liste mit Chiffre/Fall-Nr");
                jCheckBoxMitSchifere.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
                jCheckBoxMitSchifere.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jCheckBoxMitAbgeschTH_actionPerformed(e);
                    }
                });
            }
            return jCheckBoxMitSchifere;
    }
}

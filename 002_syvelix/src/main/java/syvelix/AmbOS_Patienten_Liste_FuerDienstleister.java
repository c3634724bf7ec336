/*
 * Shows a dialog that lists one service provider's clients in a sortable table. Radio buttons
 * switch between current and closed therapies and between names and case codes. The constructor
 * builds the fixed layout in jbInit, which then calls one of three loaders: init for the
 * provider's own clients in the given role, initSup for those of the provider's clients that
 * belong to a given supervisor, or initDetaliert for one row per supervision session. Each loader
 * runs on its own thread, rebuilds the headers and rows, and swaps the table in the scroll pane. A
 * selected row is mapped back to a patient through the hidden ID column, which opens the patient
 * file.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_TherapieZustand;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * The dialog state is shared in three ways. The loaders write columnNamesV, patientenVector,
 * globalTable and globalTherOS_TableSorter. The selection methods read them to turn a clicked row
 * back into an AmbOS_Patient. globalTable, globalTherOS_TableSorter and session are not declared
 * here, so they come from AmbOS_Dialog.
 */
public class AmbOS_Patienten_Liste_FuerDienstleister extends AmbOS_Dialog
{
    /**
     * Header list for the table now shown, rebuilt by every loader. Its order must match the order
     * in which each row's cells are added, because the table model pairs them by position.
     */
    private Vector columnNamesV;
    /**
     * Every client returned by the last query. The loaders assign it and table_mouseClicked and
     * setSelectedPatient search it. In initSup it can hold more clients than there are rows,
     * because rows are filtered after loading. The lookup still works, since it searches by
     * number.
     */
    private Vector patientenVector;
    /**
     * The patient that the last row lookup found. patientenAkte and jButtonTermine_actionPerformed
     * replace it with a freshly loaded copy before opening their dialogs.
     */
    private AmbOS_Patient selectedPatient;

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButtonSchliessen = new JButton();
    private TherOS_JButtonPDF jButtonDrucken = new TherOS_JButtonPDF();
    private JButton jButtonPatientakte = new JButton();
    private JButton jButtonTermine = new JButton();

    /**
     * Records whether the per-session view was the last one requested. The checkbox handlers set
     * it after starting a loader; nothing in this class reads it back.
     */
    private boolean detaliert = false;
    private TherOS_JCheckBox jCheckBoxDetaleirt = new TherOS_JCheckBox();
    /**
     * Role string passed in by the caller. "SUPERVISOR" makes init list clients by supervisor
     * number. "THERAPEUT" lists them by therapist number. Any other value is turned into a role
     * number and matched against the client/provider/role assignment table.
     */
    private String zptRolle = "";
    /**
     * The provider whose clients are listed. It must be non-null, because jbInit reads its name
     * for the title and every query uses its therapist number.
     */
    private AmbOS_Dienstleister aktuelleDienstl;
    private JSeparator jSeparator1 = new JSeparator();
    public Vector projVecPatient = new Vector();
    /**
     * When non-null, jbInit and the radio handlers call initSup instead of init. initSup then
     * keeps only the clients whose supervisor number equals this provider's therapist number.
     */
    private AmbOS_Dienstleister supervisor = null;
    private TherOS_JPanel cp = new TherOS_JPanel();
    private JButton jButtonDatenAusUSB = null;
    private TherOS_JRadioButton jCheckBoxAbgeschTH = null;
    private TherOS_JRadioButton jCheckBoxAktuelleTH = new TherOS_JRadioButton();
    /**
     * Closed-therapy flag. Every loader recomputes it from jCheckBoxAktuelleTH before building its
     * query, so the values that the handlers write beforehand are overwritten.
     */
    private boolean abGeschlossenTH = false;
    /**
     * Makes "current" and "closed only" mutually exclusive. buttonGroup2 does the same for "with
     * name" and "with case code".
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    private ButtonGroup buttonGroup2 = new ButtonGroup();
    private TherOS_JRadioButton jCheckBoxMitNamen = null;
    private TherOS_JRadioButton jCheckBoxMitSchifere = null;

    /**
     * Builds the dialog on top of the main frame. The stored role, provider and supervisor must be
     * set before jbInit, because jbInit starts the first load. If jbInit throws, the error is only
     * printed and the dialog stays partly built.
     */
    public AmbOS_Patienten_Liste_FuerDienstleister(AmbOS_MainFrame parent, String title, boolean modal,
                                                   String rolle, AmbOS_Dienstleister dl, AmbOS_Dienstleister sup)
    {
        super(parent, title, modal);
        zptRolle = rolle;
        aktuelleDienstl = dl;
        supervisor = sup;
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as the main-frame constructor, but owned by another dialog. That lets the list be
     * opened from inside a dialog.
     */
    public AmbOS_Patienten_Liste_FuerDienstleister(AmbOS_Dialog parent, String title, boolean modal,
                                                   String rolle, AmbOS_Dienstleister dl, AmbOS_Dienstleister sup)
    {
        super(parent, title, modal);
        zptRolle = rolle;
        aktuelleDienstl = dl;
        supervisor = sup;
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lays out all components with absolute bounds on a null layout in a 1092 by 620 window, wires
     * each control to its handler, and sets the default choices. As its last step it starts the
     * first data load.
     */
    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(1092, 620));
        cp.setLayout(null);
        this.setContentPane(cp);
        // The title is built from the provider's name, so a null provider fails here, before any
        // data is loaded.
        this.setTitle("Patientenliste für: " + aktuelleDienstl.getNameVoname());
        jScrollPane1.setBounds(new Rectangle(10, 73, 1065, 407));

        jButtonSchliessen.setText("Schließen");
        jButtonSchliessen.setBounds(new Rectangle(880, 540, 195, 30));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        // Each button forwards to a named handler method. This keeps the listener classes small
        // and lets the handlers also be called directly.
        jButtonSchliessen.addActionListener(new ActionListener()
                                              {
                                                  public void actionPerformed(ActionEvent e)
                                                  {
                                                      jButtonSchliessen_actionPerformed(e);
                                                  }
                                              });
        jButtonDrucken.setText("PDF-Ausgabe");
        jButtonDrucken.setBounds(new Rectangle(10, 540, 195, 30));
        jButtonDrucken.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonDrucken.addActionListener(new ActionListener()
                                           {
                                               public void actionPerformed(ActionEvent e)
                                               {
                                                   jButtonDrucke_actionPerformed(e);
                                               }
                                           });

        jButtonPatientakte.setText("Patientenakte");
        jButtonPatientakte.setBounds(new Rectangle(10, 490, 195, 32));
        jButtonPatientakte.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonPatientakte.addActionListener(new ActionListener()
                                               {
                                                   public void actionPerformed(ActionEvent e)
                                                   {
                                                       jButtonPatientakte_actionPerformed(e);
                                                   }
                                               });

        jButtonTermine.setText("Termine");
        jButtonTermine.setBounds(new Rectangle(15, 630, 150, 30));
        jButtonTermine.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonTermine.addActionListener(new ActionListener()
                                           {
                                               public void actionPerformed(ActionEvent e)
                                               {
                                                   jButtonTermine_actionPerformed(e);
                                               }
                                           });

        jCheckBoxAktuelleTH.setText("aktuelle Therapien anzeigen");
        jCheckBoxAktuelleTH.setBounds(new Rectangle(10, 5, 317, 30));
        jCheckBoxAktuelleTH.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        // Selecting "current therapies" reloads the list through the shared radio handler. Because
        // the two therapy buttons are grouped, this fires only when the user changes the choice.
        jCheckBoxAktuelleTH.addActionListener(new ActionListener()
                                         {
                                             public void actionPerformed(ActionEvent e)
                                             {
                                                 jCheckBoxMitAbgeschTH_actionPerformed(e);
                                             }
                                         });
        // The detail checkbox switches between the per-client list and the per-session list built
        // by initDetaliert.
        jCheckBoxDetaleirt.setText("Alle Supervisionssitzungen auflisten");
        jCheckBoxDetaleirt.setBounds(new Rectangle(789, 8, 285, 30));
        jCheckBoxDetaleirt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jCheckBoxDetaleirt.addActionListener(new ActionListener()
                                              {
                                                  public void actionPerformed(ActionEvent e)
                                                  {
                                                      jCheckBoxDetaleirt_actionPerformed(e);
                                                  }
                                              });
        // Components are added in paint order. Their positions come entirely from the setBounds
        // calls above, because the layout is null.
        jSeparator1.setBounds(new Rectangle(10, 530, 1065, 5));
        cp.add(jSeparator1, null);
        cp.add(jButtonDrucken, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jButtonPatientakte, null);
        cp.add(jScrollPane1, null);
        cp.add(jCheckBoxAktuelleTH, null);
        zptRolle.equals("SUPERVISOR");
        // The USB import button is added only when the session enables that feature. Its getter
        // creates and wires it the first time it is called.
        if (session.performFB_USB)
        {
            cp.add(this.getJButtonDatenAusUSB(), null);
        }
        // The lazy getters must run before the buttons are grouped and before a loader starts.
        // Grouping and the loader threads both read these fields, which stay null until a getter
        // has created them.
        cp.add(this.getJCheckBoxAbgeschTH(), null);
        cp.add(this.getJCheckBoxMitNamen(), null);
        cp.add(this.getJCheckBoxMitSchifere(), null);
        // The defaults are current therapies and case codes. getJCheckBoxMitNamen selects "with
        // name" when it creates it, but selecting jCheckBoxMitSchifere after both are in
        // buttonGroup2 clears that, so the first list shows codes.
        jCheckBoxAktuelleTH.setSelected(true);
        buttonGroup.add(jCheckBoxAktuelleTH);
        buttonGroup.add(jCheckBoxAbgeschTH);
        buttonGroup2.add(jCheckBoxMitNamen);
        buttonGroup2.add(jCheckBoxMitSchifere);
        jCheckBoxMitSchifere.setSelected(true);        
        jCheckBoxDetaleirt.setSelected(false);
        // A null supervisor means the provider's own list. Otherwise the list is narrowed to one
        // supervisor's clients.
        if(supervisor == null)
        {
           init();
        }
        else
        {
           initSup();
        }
    }

    /**
     * Loads the list for the provider in the role given by zptRolle. A wait box is shown first,
     * and the query and table build run on a separate thread. There are two layouts: a supervisor
     * view with the last supervision date and the number of sessions since then, and a provider
     * view with therapist, supervisor, optional card status and two diagnoses.
     */
    void init()
    {
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
        Thread datenEinlesen = new Thread()
                               {
                                   public void run()
                                   {
                                     try
                                     {
                                       int anzahl = 0;
                                       // The old table is removed from the viewport before a new
                                       // one is built. Otherwise repeated reloads would stack
                                       // several tables in the scroll pane.
                                       if (globalTable != null)
                                       {
                                         jScrollPane1.getViewport().remove(globalTable);
                                       }
                                       AmbOS_DataSource ds;
                                       String sqlWhere = "";
                                       String sqlWhereTmp;
                                       // The supervisor view selects clients by SUPERVISOR_NR.
                                       // Sample cases are excluded (MUSTERFALL='N') and archived
                                       // ones too (ACHIVIERT='N'). ZUSTAND='E' marks closed
                                       // therapies. Unlike the provider branch, archive values
                                       // that are empty or NULL do not match here.
                                       if (zptRolle.equals("SUPERVISOR"))
                                       {
                                         if (jCheckBoxAktuelleTH.isSelected())
                                         {
                                           abGeschlossenTH = false;
                                         }
                                         else
                                         {
                                           abGeschlossenTH = true;
                                         }
                                         columnNamesV = new Vector();

                                         // The ID column is always first. table_mouseClicked and
                                         // setSelectedPatient read the patient number from model
                                         // column 0, and the table hides this column by giving it
                                         // zero width.
                                         columnNamesV.add("ID");
                                         if(jCheckBoxMitNamen.isSelected())
                                         {
                                           // The header names the clone ID only when cloning is
                                           // active. Each row then appends "/cloneID" only for
                                           // clients that have a non-empty clone ID.
                                           if(session.isKlonenAktiv())
                                           {
                                             columnNamesV.add("Name, Vorname/Klon-ID");
                                           }
                                           else
                                           {
                                             columnNamesV.add("Name, Vorname");
                                           }
                                         }
                                         else
                                         {
                                           columnNamesV.add("Chiffre");
                                         }
                                         columnNamesV.add("Diensleister");
                                         columnNamesV.add("Letzte SV-Sitzung am");
                                         columnNamesV.add("(Anzahl) Sitzungen seit letzter SV-Sitzung");

                                         // A worked example: a supervisor with therapist number 7
                                         // and "closed only" chosen gives SUPERVISOR_NR=7 AND
                                         // MUSTERFALL='N'  AND ACHIVIERT='N' AND ZUSTAND='E'. The
                                         // other case differs only in ZUSTAND!='E'.
                                         if (abGeschlossenTH)
                                         {
                                           sqlWhere = "SUPERVISOR_NR=" + aktuelleDienstl.getTherapeut_nr() +
                                               " AND MUSTERFALL='N'" + "  AND ACHIVIERT='N' AND ZUSTAND='E'";
                                         }
                                         else
                                         {
                                           sqlWhere = "SUPERVISOR_NR=" + aktuelleDienstl.getTherapeut_nr() +
                                               " AND MUSTERFALL='N'" + " AND ACHIVIERT='N' AND ZUSTAND!='E'";
                                         }
                                         ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere,
                                             "order by name,vorname");

                                         // A large fetch size asks the data source to read the
                                         // rows in few round trips. The provider branch uses 10000
                                         // instead.
                                         ds.setFetchSize(100000);
                                         patientenVector = ds.getPatientenSimpleVector();

                                       Vector rowData = new Vector();
                                         for (int i = 0; i < patientenVector.size(); i++)
                                         {
                                           AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
                                           // When the session does not generate case IDs, each
                                           // listed client gets a code from
                                           // createGesetzlicheChiffre, stored through
                                           // speicherFallNr. Building the list therefore writes to
                                           // every client shown.
                                           if (session.generateFallID == false)
                                           {
                                               klient.speicherFallNr(session, klient.createGesetzlicheChiffre());
                                           }
                                           // getTherapeut is called for each client before its row
                                           // is built. Its return value is not kept here.
                                           klient.getTherapeut(session);

                                           anzahl++;
                                           Vector colData = new Vector();
                                           // Cell order must follow columnNamesV: ID, name or
                                           // code, provider, last supervision date, and the count
                                           // since then. Five cells are added for five headers.
                                           colData.add(klient.getID_Long());

                                           if(jCheckBoxMitNamen.isSelected())
                                           {
                                             if(session.isKlonenAktiv() && klient.getCloneID().length()>0)
                                             {
                                               colData.add(klient.getPatNameVorname() + "/" + klient.getCloneID());
                                             }
                                             else
                                             {
                                               colData.add(klient.getPatNameVorname());
                                             }
                                           }
                                           else
                                           {
                                             colData.add(klient.getFallNr());
                                           }
                                           colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
                                           colData.add(klient.getLetSupSitzungDatum(session));
                                           colData.add(klient.getAnzahlETseitletzteSupSitzung(session));

                                           rowData.add(colData);
                                         }

                                         // The model is wrapped in a TherOS_TableSorter, and the
                                         // table uses the sorter as its model.
                                         // globalTable.getModel() therefore returns the sorter,
                                         // and a selected view row reads the ID in the order the
                                         // user sorted by.
                                         TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
                                         globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
                                         globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
                                         // Linking the sorter to the table header lets header
                                         // clicks reach the sorter, which is how the user sorts
                                         // columns.
                                         globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

                                         globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
                                         // Single selection keeps getSelectedRow unambiguous for
                                         // the row-to-patient lookup.
                                         globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                                         //the ID-column will not be displayed
                                         globalTable.getColumn("ID").setMinWidth(0);
                                         globalTable.getColumn("ID").setMaxWidth(0);

                                         //Preferred widths of the visible columns
                                         TableColumn col = globalTable.getColumnModel().getColumn(1);
                                         col.setPreferredWidth(10);
                                         col = globalTable.getColumnModel().getColumn(2);
                                         col.setPreferredWidth(10);
                                         col = globalTable.getColumnModel().getColumn(3);
                                         col.setPreferredWidth(10);

                                         //Show the table in the scroll pane.
                                         jScrollPane1.getViewport().add(globalTable, null);
                                         // Every rebuilt table needs its own listener, because the
                                         // previous table and its listener are discarded on
                                         // reload.
                                         globalTable.addMouseListener(new MouseAdapter()
                                                                       {
                                                                           public void mouseClicked(MouseEvent e)
                                                                           {
                                                                               table_mouseClicked(e);
                                                                           }
                                                                       });
                                       }//Ende Supervisor
                                       else
                                       {
                                           // The provider view adds a "card read?" column only
                                           // when the session is connected to a practice. That
                                           // makes 7 headers instead of 6. The rows below check
                                           // the same condition again, so headers and cells line
                                           // up only if the connection state stays the same during
                                           // the load.
                                           if(getSession().istVerbindungMitPraxis())
                                           {
                                             columnNamesV = new Vector();

                                             columnNamesV.add("ID");
                                             if(jCheckBoxMitNamen.isSelected())
                                               {
                                                 if(session.isKlonenAktiv())
                                                 {
                                                   columnNamesV.add("Name, Vorname/Klon-ID");
                                                 }
                                                 else
                                                 {
                                                   columnNamesV.add("Name, Vorname");
                                                 }
                                               }
                                               else
                                               {
                                                 columnNamesV.add("Chiffre");
                                               }
                                             columnNamesV.add("Diensleister");
                                             columnNamesV.add("Supervisor");
                                             columnNamesV.add("Karte gelesen?");
                                             columnNamesV.add("1.Skid-Diagnose");
                                             columnNamesV.add("2.Skid-Diagnose");
                                           }
                                           else
                                           {
                                            columnNamesV = new Vector();

                                            columnNamesV.add("ID");
                                            if(jCheckBoxMitNamen.isSelected())
                                               {
                                                 if(session.isKlonenAktiv())
                                                 {
                                                   columnNamesV.add("Name, Vorname/Klon-ID");
                                                 }
                                                 else
                                                 {
                                                   columnNamesV.add("Name, Vorname");
                                                 }
                                               }
                                               else
                                               {
                                                 columnNamesV.add("Chiffre");
                                               }

                                             columnNamesV.add("Diensleister");
                                             columnNamesV.add("Supervisor");
                                            columnNamesV.add("1.Skid-Diagnose");
                                            columnNamesV.add("2.Skid-Diagnose");
                                           }
                                           // For roles other than THERAPEUT, the client numbers
                                           // come from ZPT_KLIENT_DIENSTL_ROLLE rows for this
                                           // provider and role number. They are joined with commas
                                           // into an IN list, so clients 5, 9 and 12 give
                                           // KLIENT_NR IN (5,9,12). With no matching rows the list
                                           // is empty and the clause reads KLIENT_NR IN ().
                                           if(!zptRolle.equals("THERAPEUT"))
                                           {
                                             Integer rollenNo = AmbOS_Session.smallTableDict.getRollenNr(zptRolle);
                                             sqlWhereTmp = "";
                                             String sqlWhereDienst = "DIENSTL_NR=" + aktuelleDienstl.getTherapeut_nr() +
                                                                     " AND ROLLEN_NR=" + rollenNo;
                                             AmbOS_DataSource ds2 = new AmbOS_DataSource(session, "ZPT_KLIENT_DIENSTL_ROLLE",
                                                                    "*",sqlWhereDienst, "order by KLIENT_NR");

                                             Vector patDienstVector = ds2.getObjectArray();
                                             AmbOS_Klient_Dienstl_Rolle dienstRolle;
                                             for(int j = 0; j < patDienstVector.size(); j++)
                                             {
                                               dienstRolle = (AmbOS_Klient_Dienstl_Rolle)patDienstVector.elementAt(j);
                                               if(sqlWhereTmp.length() != 0)
                                               {
                                                 sqlWhereTmp += ",";
                                               }
                                               sqlWhereTmp += dienstRolle.getKlient_nr();
                                             }
                                             sqlWhereTmp = "KLIENT_NR IN (" + sqlWhereTmp + ")";
                                             // sqlWhere is still empty in this branch, so the IN
                                             // clause becomes the whole filter so far and no
                                             // leading AND is added.
                                             if(sqlWhere.length() != 0)
                                             {
                                               sqlWhere += " AND ";
                                             }
                                             sqlWhere += sqlWhereTmp;
                                           }
                                           else
                                           {
                                               // A therapist sees exactly the clients whose
                                               // THERAPEUT_NR is their own number; no assignment
                                               // table is involved.
                                               sqlWhere = "THERAPEUT_NR=" + aktuelleDienstl.getTherapeut_nr();
                                           }

                                           if(jCheckBoxAktuelleTH.isSelected())
                                           {
                                             abGeschlossenTH = false;
                                           }
                                           else
                                           {
                                             abGeschlossenTH = true;
                                           }
                                           // Rows count as not archived when ACHIVIERT is 'N',
                                           // empty or NULL. "Closed" means ZUSTAND='E', or, if the
                                           // dictionary knows the phase "E-Therapiebeendet", a
                                           // THERAPIE_PHASE equal to that phase's ID.
                                           if (abGeschlossenTH)
                                           {
                                            AmbOS_TherapieZustand thPase = AmbOS_Session.smallTableDict.getThPaseOb("E-Therapiebeendet");
                                            if(thPase != null)
                                            {
                                              sqlWhere  += " AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)" + 
                                            		       " AND (ZUSTAND='E' OR THERAPIE_PHASE="+thPase.getId() +")";
                                            }
                                            else
                                            {
                                              sqlWhere  += " AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL) AND ZUSTAND='E'";                                            	
                                            }
                                           }
                                           else
                                           {
                                               // For current therapies both conditions must fail:
                                               // ZUSTAND!='E' and THERAPIE_PHASE different from the
                                               // end phase's ID. Under SQL's three-valued logic, a
                                               // row whose ZUSTAND or THERAPIE_PHASE is NULL fails
                                               // a != test and is not listed.
                                               AmbOS_TherapieZustand thPase = AmbOS_Session.smallTableDict.getThPaseOb("E-Therapiebeendet");
                                               if(thPase != null)
                                               {
                                                 sqlWhere  += " AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)"+
                                                 		     " AND (ZUSTAND!='E' AND THERAPIE_PHASE!="+thPase.getId() +")";
                                               }
                                               else
                                               {
                                                 sqlWhere  += " AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL) AND ZUSTAND!='E'";                                            	
                                               }
                                           }
                                         ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere,"order by name,vorname");
                                         ds.setFetchSize(10000);
                                         patientenVector = ds.getPatientenSimpleVector();
                                       // If no client vector comes back, nothing is built. The old
                                       // table has already been removed, so the scroll pane stays
                                       // empty.
                                       if(patientenVector != null)
                                         {
                                         Vector rowData = new Vector();
                                          for(int i = 0; i < patientenVector.size(); i++)
                                           {
                                             AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                                           if (session.generateFallID == false)
                                             {
                                                 klient.speicherFallNr(session, klient.createGesetzlicheChiffre());
                                             }
                                             // fuegeEineSitzungUeberKrit is run on every listed
                                             // client before its diagnoses are read, so listing
                                             // clients also has this side effect.
                                             klient.fuegeEineSitzungUeberKrit(session);
                                             Vector skidDiag = klient.getSkidDiagnosenVec(session);
                                               anzahl++;
                                               Vector colData = new Vector();
                                             colData.add(klient.getID_Long());

                                             if(jCheckBoxMitNamen.isSelected())
                                             {
                                               if(session.isKlonenAktiv() && klient.getCloneID().length()>0)
                                               {
                                                 colData.add(klient.getPatNameVorname() + "/" + klient.getCloneID());
                                               }
                                               else
                                               {
                                                 colData.add(klient.getPatNameVorname());
                                               }
                                             }
                                             else
                                             {
                                               colData.add(klient.getFallNr());
                                             }

                                             colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
                                             // Therapist and supervisor numbers are turned into
                                             // display names through the session's shared lookup
                                             // table, smallTableDict.
                                             colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getSupervisor_nr())));

                                             if(getSession().istVerbindungMitPraxis())
                                                {
                                                  // The card cell is a Boolean from
                                                  // liegtScheinFuerAktuellenQuartalVor. It is added
                                                  // under the same condition as its header.
                                                  colData.add(Boolean.valueOf(klient.liegtScheinFuerAktuellenQuartalVor(session)));
                                                }
                                               // Exactly two diagnosis cells are always added. No
                                               // diagnosis fills both with "Keine Diagnose liegt
                                               // vor". One diagnosis fills the second with that
                                               // text. With three or more, only the first two are
                                               // shown.
                                               if(skidDiag.size() == 0)
                                               {
                                                   colData.add("Keine Diagnose liegt vor");
                                                   colData.add("Keine Diagnose liegt vor");
                                               }
                                               else if(skidDiag.size() == 1)
                                               {
                                                   AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose)skidDiag.elementAt(0);
                                                   colData.add(diag.getDiagnoseText(session));
                                                   colData.add("Keine Diagnose liegt vor");
                                               }
                                               else
                                               {
                                                   AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose)skidDiag.elementAt(0);
                                                   colData.add(diag.getDiagnoseText(session));
                                                   AmbOS_Patient_Diagnose diag1 = (AmbOS_Patient_Diagnose)skidDiag.elementAt(1);
                                                   colData.add(diag1.getDiagnoseText(session));
                                               }
                                             rowData.add(colData);
                                           }

                                         // The table is built and hidden-ID configured as in the
                                         // supervisor view, without the preferred-width settings.
                                         TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
                                         globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
                                         globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
                                         globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

                                         globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
                                         globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                                         //the ID-column will not be displayed
                                         globalTable.getColumn("ID").setMinWidth(0);
                                         globalTable.getColumn("ID").setMaxWidth(0);

                                         //Show the table in the scroll pane.
                                         jScrollPane1.getViewport().add(globalTable, null);
                                         globalTable.addMouseListener(new MouseAdapter()
                                                                       {
                                                                               public void mouseClicked(MouseEvent e)
                                                                               {
                                                                                   table_mouseClicked(e);
                                                                               }
                                                                       });
                                         }
                                       } //Ende Dienstleister
                                     }
                                     finally
                                     {
                                       // The wait box is closed at the end of the thread, also
                                       // when loading fails.
                                       waitMessageBox.stop();
                                     }
                                   }
                               };
        datenEinlesen.start();
    }//init()


    /**
     * Loads the provider's clients that belong to the given supervisor. It uses the column layout
     * of init's provider view, but reads by THERAPEUT_NR alone and filters by supervisor in
     * memory. Unlike init, it does not check for THERAPIE_PHASE, so "closed" here means
     * ZUSTAND='E' only.
     */
    void initSup()
    {
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
        Thread datenEinlesen = new Thread()
                               {
                                   public void run()
                                   {
                                       int anzahl = 0;  
                                       if (globalTable != null)
                                       {
                                           jScrollPane1.getViewport().remove(globalTable);
                                       }
                                       AmbOS_DataSource ds;
                                       String sqlWhere = "";
                                           if(getSession().istVerbindungMitPraxis())
                                           {
                                             columnNamesV = new Vector();

                                             columnNamesV.add("ID");
                                             if(jCheckBoxMitNamen.isSelected())
                                               {
                                                 if(session.isKlonenAktiv())
                                                 {
                                                   columnNamesV.add("Name, Vorname/Klon-ID");
                                                 }
                                                 else
                                                 {
                                                   columnNamesV.add("Name, Vorname");
                                                 }
                                               }
                                               else
                                               {
                                                 columnNamesV.add("Chiffre");
                                               }
                                             columnNamesV.add("Diensleister");
                                             columnNamesV.add("Supervisor");
                                             columnNamesV.add("Karte gelesen?");
                                             columnNamesV.add("1.Skid-Diagnose");
                                             columnNamesV.add("2.Skid-Diagnose");
                                           }
                                           else
                                           {
                                            columnNamesV = new Vector();

                                            columnNamesV.add("ID");
                                            if(jCheckBoxMitNamen.isSelected())
                                               {
                                                 if(session.isKlonenAktiv())
                                                 {
                                                   columnNamesV.add("Name, Vorname/Klon-ID");
                                                 }
                                                 else
                                                 {
                                                   columnNamesV.add("Name, Vorname");
                                                 }
                                               }
                                               else
                                               {
                                                 columnNamesV.add("Chiffre");
                                               }

                                             columnNamesV.add("Diensleister");
                                             columnNamesV.add("Supervisor");
                                            columnNamesV.add("1.Skid-Diagnose");
                                            columnNamesV.add("2.Skid-Diagnose");
                                           }

                                           // The query covers all of the provider's non-archived
                                           // clients in the chosen therapy state. The supervisor
                                           // filter is applied per client in the loop below.
                                           sqlWhere = "THERAPEUT_NR=" + aktuelleDienstl.getTherapeut_nr();

                                           if(jCheckBoxAktuelleTH.isSelected())
                                           {
                                             abGeschlossenTH = false;
                                           }
                                           else
                                           {
                                             abGeschlossenTH = true;
                                           }
                                           if (abGeschlossenTH)
                                           {
                                             sqlWhere += " AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL) AND ZUSTAND='E'";
                                           }
                                           else
                                           {
                                        	   sqlWhere += " AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL) AND ZUSTAND!='E'";
                                           }
                                         ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere,"order by name,vorname");
                                         ds.setFetchSize(10000);
                                         patientenVector = ds.getPatientenSimpleVector();
                                         if(patientenVector != null)
                                         {
                                           Vector rowData = new Vector();
                                         for(int i = 0; i < patientenVector.size(); i++)
                                           {
                                             AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                                             // Only clients whose supervisor number equals the
                                             // given supervisor's therapist number get a row. The
                                             // others stay in patientenVector but are not shown
                                             // and get no code stored.
                                             if(supervisor.getTherapeut_nr() == klient.getSupervisor_nr())
                                             {
                                               if (session.generateFallID == false)
                                               {
                                                   klient.speicherFallNr(session, klient.createGesetzlicheChiffre());
                                               }
                                               klient.fuegeEineSitzungUeberKrit(session);
                                               Vector skidDiag = klient.getSkidDiagnosenVec(session);
                                               anzahl++;
                                               Vector colData = new Vector();
                                               colData.add(klient.getID_Long());

                                             if(jCheckBoxMitNamen.isSelected())
                                             {
                                               if(session.isKlonenAktiv() && klient.getCloneID().length()>0)
                                               {
                                                 colData.add(klient.getPatNameVorname() + "/" + klient.getCloneID());
                                               }
                                               else
                                               {
                                                 colData.add(klient.getPatNameVorname());
                                               }
                                             }
                                             else
                                             {
                                               colData.add(klient.getFallNr());
                                             }

                                               colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
                                               colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getSupervisor_nr())));

                                               // The same per-row card check as in init, so the
                                               // cell count matches the 6 or 7 headers.
                                               if(getSession().istVerbindungMitPraxis())
                                                {
                                                  colData.add(Boolean.valueOf(klient.liegtScheinFuerAktuellenQuartalVor(session)));
                                                }
                                            // As in init, exactly two diagnosis cells are added
                                            // whether zero, one or more diagnoses exist.
                                            if(skidDiag.size() == 0)
                                            {
                                                colData.add("Keine Diagnose liegt vor");
                                                colData.add("Keine Diagnose liegt vor");
                                            }
                                            else if(skidDiag.size() == 1)
                                            {
                                                AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose)skidDiag.elementAt(0);
                                                colData.add(diag.getDiagnoseText(session));
                                                colData.add("Keine Diagnose liegt vor");
                                            }
                                            else
                                            {
                                                AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose)skidDiag.elementAt(0);
                                                colData.add(diag.getDiagnoseText(session));
                                                AmbOS_Patient_Diagnose diag1 = (AmbOS_Patient_Diagnose)skidDiag.elementAt(1);
                                                colData.add(diag1.getDiagnoseText(session));
                                            }
                                               rowData.add(colData);
                                         }
                                      }

                                     // An empty filter result still produces a table with headers
                                     // and no rows, because the model is built after the loop.
                                     TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
                                     globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
                                     globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
                                     globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

                                     globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
                                     globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                                         //the ID-column will not be displayed
                                         globalTable.getColumn("ID").setMinWidth(0);
                                         globalTable.getColumn("ID").setMaxWidth(0);

                                         //Show the table in the scroll pane.
                                        jScrollPane1.getViewport().add(globalTable, null);
                                        globalTable.addMouseListener(new MouseAdapter()
                                                                         {
                                                                                 public void mouseClicked(MouseEvent e)
                                                                                 {
                                                                                     table_mouseClicked(e);
                                                                                 }
                                                                         });
                                         }
                                       // The wait box is closed as the last step of the thread,
                                       // after the table is in place.
                                       waitMessageBox.stop();
                                   }
                               };
        datenEinlesen.start();
    } //initSup()


    /**
     * Builds the per-session view for a supervisor: one row for each supervision session of each
     * of the supervisor's clients, with its date and the number of treatment sessions before it. A
     * client with three supervision sessions gives three rows that share one hidden ID. A client
     * with none gives no row.
     */
    void initDetaliert()
    {
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
        Thread datenEinlesen = new Thread()
                               {
                                   public void run()
                                   {
                                       int anzahl = 0;
                                       if (globalTable != null)
                                       {
                                         jScrollPane1.getViewport().remove(globalTable);
                                       }
                                       AmbOS_DataSource ds;
                                       String sqlWhere = "";
                                       if(jCheckBoxAktuelleTH.isSelected())
                                       {
                                           abGeschlossenTH = false;
                                       }
                                       else
                                       {
                                           abGeschlossenTH = true;
                                       }

                                       columnNamesV = new Vector();

                                       columnNamesV.add("ID");
                                       columnNamesV.add("Name, Vorname");
                                       columnNamesV.add("Diensleister");
                                       columnNamesV.add("Datum SupSitz");
                                       columnNamesV.add("Davor ET-Sitzungen");

                                         // Sample cases are excluded with MUSTERFALL!='J'.
                                         // "Closed" adds ZUSTAND='E'. The other case adds no state
                                         // or archive filter, so current, closed and archived
                                         // clients are all listed.
                                         if(abGeschlossenTH)
                                         {
                                           sqlWhere = "SUPERVISOR_NR=" +aktuelleDienstl.getTherapeut_nr() + " AND MUSTERFALL!=" + "'J'" +  " AND ZUSTAND='E'";
                                         }
                                         else
                                         {
                                           sqlWhere = "SUPERVISOR_NR=" +aktuelleDienstl.getTherapeut_nr() + " AND MUSTERFALL!=" + "'J'" + " ";
                                         }

                                         ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere,"order by name,vorname");
                                         ds.setFetchSize(10000);
                                         // This loader reads its clients with getObjectArray
                                         // instead of getPatientenSimpleVector. The loop casts
                                         // each element to AmbOS_Patient.
                                         patientenVector = ds.getObjectArray();

                                         Vector rowData = new Vector();

                                         for(int i = 0; i < patientenVector.size(); i++)
                                         {
                                             AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                                             // Without generated IDs, the case number is set to
                                             // the first letter of the name, a dot and
                                             // getDatumString(), and is saved with
                                             // executeUpdateCmd. charAt(0) requires a non-empty
                                             // name.
                                             if (session.generateFallID == false)
                                             {
                                                 klient.setFallNr(klient.getPatName().charAt(0) + "." + klient.getDatumString());
                                                 klient.executeUpdateCmd(session);
                                             }

                                             klient.getTherapeut(session);
                                             anzahl++;
                                             Vector superSitzungenVec = klient.getSupervisionSitzungen(session);
                                             for(int j = 0; j < superSitzungenVec.size(); j++)
                                             {
                                                 AmbOS_Sitzung sitzung = (AmbOS_Sitzung)superSitzungenVec.elementAt(j);
                                                 Vector colData = new Vector();
                                                 colData.add(klient.getID_Long());
                                                 // The name cell follows the radio choice. For codes
                                                 // it falls back to a freshly created code when the
                                                 // stored case number is empty, without saving that
                                                 // code.
                                                 if(jCheckBoxMitNamen.isSelected())
                                                 {
                                                     colData.add(klient.getPatNameVorname());
                                                 }
                                                 else
                                                 {
                                                   if(klient.getFallNr().length() == 0)
                                                   {
                                                     colData.add(klient.createGesetzlicheChiffre());
                                                   }
                                                   else
                                                   {
                                                     colData.add(klient.getFallNr());
                                                   }
                                                 }
                                                 colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
                                                 colData.add(sitzung.getDatum());
                                                 // The count comes from the session object, so each
                                                 // supervision row shows how many treatment sessions
                                                 // came before that particular date.
                                                 colData.add(new Integer(sitzung.getET_SitzungenAnzahlDavor(session)));
                                                 rowData.add(colData);
                                             }
                                         }
                                         TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
                                         globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
                                         globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
                                         globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

                                         globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
                                         //the ID-column will not be displayed
                                         globalTable.getColumn("ID").setMinWidth(0);
                                         globalTable.getColumn("ID").setMaxWidth(0);

                                         globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                                     //Show the table in the scroll pane.
                                         jScrollPane1.getViewport().add(globalTable, null);
                                         globalTable.addMouseListener(new MouseAdapter()
                                                                       {
                                                                               public void mouseClicked(MouseEvent e)
                                                                               {
                                                                                   table_mouseClicked(e);
                                                                               }
                                                                      });
                                       waitMessageBox.stop();
                                   }
                               };
        datenEinlesen.start();
    }

    /**
     * Turns the clicked row into selectedPatient by reading the Long ID from model column 0. It
     * matches that ID against getPatient_nr() in a linear search of patientenVector. A double
     * click then opens the patient file. When no row is selected, selectedPatient keeps its
     * earlier value.
     */
    private void table_mouseClicked(MouseEvent e)
    {
        if(patientenVector != null)
        {
            int selectRowNo = -1;
            if (globalTable != null && globalTable.getSelectedRow() != -1)
            {
                selectRowNo = globalTable.getSelectedRow();
                Long patNr = (Long)globalTable.getModel().getValueAt(selectRowNo, 0);
                for(int i = 0; i < patientenVector.size(); i++)
                {
                    AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                    if(klient.getPatient_nr() == patNr.longValue())
                    {
                        selectedPatient = klient;
                        break;
                    }
                }
            }
            // A single click only updates the selection. A click count of 2 opens the file for
            // whatever selectedPatient is after the lookup.
            int noOfClick = e.getClickCount();
            if (noOfClick == 2)
            {
                patientenAkte();
            }
        }
    }

    /**
     * The same row-to-patient lookup as table_mouseClicked, without any click handling. The
     * buttons call it so they act on the row that is currently selected.
     */
    void setSelectedPatient()
    {
        if(patientenVector != null)
        {
            int selectRowNo = -1;
            if (globalTable != null && globalTable.getSelectedRow() != -1)
            {
                selectRowNo = globalTable.getSelectedRow();
                Long patNr = (Long)globalTable.getModel().getValueAt(selectRowNo, 0);
                for(int i = 0; i < patientenVector.size(); i++)
                {
                    AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                    if(klient.getPatient_nr() == patNr.longValue())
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
     * Runs only after a loader has built a table. The output name is "Patienten_Liste_", then the
     * logged-in therapist's name with special characters removed, "_" and the session's provider
     * role, for example Patienten_Liste_ followed by the cleaned name and _SUPERVISOR.
     */
    private void jButtonDrucke_actionPerformed(ActionEvent e)
    {
        if (globalTherOS_TableSorter != null && globalTable != null)
        {
            createHtmlDocFromJTable("Patienten_Liste_" + TherOS_Format.removeSonderZeichen(session.getLogin_therapeut().getName()) +
                                    "_" + session.getDienstleisterRolle(),
                                     globalTherOS_TableSorter, globalTable);
        }
    }


    /**
     * Opens the patient file that fits the session type: an administration file, an IV file, or a
     * provider file. Each branch first reloads the patient from the database by number, so the
     * dialog gets current data and not the copy held by the list.
     */
    private void patientenAkte()
    {
        if (selectedPatient != null)
        {
            if (session.istVerwaltung())
            {
                selectedPatient = session.getPatientUeberNrDB(selectedPatient.getPatient_nr());
                Vector sitzungenVector = selectedPatient.getAblaufplan(session);
                // The administration file receives the schedule returned by getAblaufplan, and no
                // session patient is set.
                AmbOS_Dialog dlg = new AmbOS_PatientenAkteVerwaltung(this, "", selectedPatient, null, false, sitzungenVector);
                // Centres the dialog on the screen, with its size clipped to the screen first. For
                // a 1920 by 1080 screen and a 1092 by 620 dialog, the location is ((1920-1092)/2,
                // (1080-620)/2) = (414, 230). A dialog taller than the screen is placed at y = 0.
                java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                java.awt.Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height)
                {
                    dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width)
                {
                    dialogSize.width = screenSize.width;
                }
                dlg.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
                dlg.visible(true);
            }
            else if (session.istIvos())
            {
                selectedPatient = session.getPatientUeberNrDB(selectedPatient.getPatient_nr());
                // In the IV branch the schedule is loaded on the patient, but the return value is
                // not passed on. The patient also becomes the session's current patient before the
                // file opens.
                selectedPatient.getAblaufplan(session);
                session.setPatient(selectedPatient);
                AmbOS_PatientakteIV dlg = new AmbOS_PatientakteIV(this, "", true, selectedPatient);
                java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                java.awt.Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height)
                {
                    dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width)
                {
                    dialogSize.width = screenSize.width;
                }
                dlg.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
                dlg.visible(true);
            }
            else//Dienstleister
            {
                selectedPatient = session.getPatientUeberNrDB(selectedPatient.getPatient_nr());
                Vector sitzungenVector = selectedPatient.getAblaufplan(session);
                // The role is compared in upper case, so "therapeut" also matches. Only then is
                // the patient made the session's current patient.
                if (session.getBearbeiterRolle().toUpperCase().equals("THERAPEUT"))
                {
                   session.setPatient(selectedPatient);
                }
                AmbOS_PatientenAkteDienstleister dlg = new AmbOS_PatientenAkteDienstleister(this, "", true, selectedPatient, sitzungenVector);
                java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                java.awt.Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height)
                {
                    dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width)
                {
                    dialogSize.width = screenSize.width;
                }
                dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                dlg.visible(true);
            }
        }
    }

    /**
     * Reads the selection before opening, because a row can be selected with the keyboard without
     * firing a mouse click.
     */
    private void jButtonPatientakte_actionPerformed(ActionEvent e)
    {
        setSelectedPatient();
        patientenAkte();
    }


    /**
     * Shows the appointments of the selected row's patient. Unlike patientenAkte, it reloads the
     * patient through getPatientUeberNrVomSpeicher, and it centres the dialog the same way.
     */
    private void jButtonTermine_actionPerformed(ActionEvent e)
        {
            setSelectedPatient();
        if(selectedPatient != null)
        {
          selectedPatient = session.getPatientUeberNrVomSpeicher(selectedPatient.getPatient_nr());
          AmbOS_Dialog patientZileDlg = new AmbOS_Patient_Termine(this, "", selectedPatient);
          java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          java.awt.Dimension dialogSize = patientZileDlg.getSize();
          if (dialogSize.height > screenSize.height)
          {
              dialogSize.height = screenSize.height;
          }
          if (dialogSize.width > screenSize.width)
          {
              dialogSize.width = screenSize.width;
          }
          patientZileDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                     (screenSize.height - dialogSize.height) / 2);
          patientZileDlg.visible(true);

        }
    }

/**
 * Shared handler for all four radio buttons. It rebuilds the list with the detail loader when the
 * detail checkbox is selected, and otherwise with init or initSup depending on supervisor. Both
 * branches do the same apart from the flag value, and the loaders read the radio state themselves.
 */
private void jCheckBoxMitAbgeschTH_actionPerformed(ActionEvent e)
{
  if(jCheckBoxAktuelleTH.isSelected())
  {
    abGeschlossenTH = false;
    if(jCheckBoxDetaleirt.isSelected())
    {
        initDetaliert();
        detaliert = true;
    }
    else
    {
        if(supervisor == null)
           init();
        else
           initSup();
        detaliert = false;
    }
  }
  else
  {
    abGeschlossenTH = true;
    if(jCheckBoxDetaleirt.isSelected())
    {
        initDetaliert();
        detaliert = true;
    }
    else
    {
        if (supervisor == null)
           init();
        else
           initSup();
        detaliert = false;
    }
  }
}

    /**
     * Switches between the per-session list and the per-client list. Turning the detail view off
     * goes back to init or initSup, the same way the radio handler does.
     */
    private void jCheckBoxDetaleirt_actionPerformed(ActionEvent e)
    {
      if(jCheckBoxDetaleirt.isSelected())
      {
          initDetaliert();
          detaliert = true;
      }
      else
      {
          if (supervisor == null)
             init();
          else
             initSup();
          detaliert = false;
      }
    }

    /**
     * Creates the USB import button on first call and returns the same instance afterwards. jbInit
     * calls it only when the session's USB flag is set.
     */
    private JButton getJButtonDatenAusUSB()
    {
        if (jButtonDatenAusUSB == null)
        {
            jButtonDatenAusUSB = new JButton();
            jButtonDatenAusUSB.setBounds(new Rectangle(223, 490, 272, 32));
            jButtonDatenAusUSB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
            jButtonDatenAusUSB.setText("Daten aus USB-Stick lesen");
            jButtonDatenAusUSB.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    datenImportFromUSB_Stick();
                }
            });
        }
        return jButtonDatenAusUSB;
    }

    /**
     * Creates the "closed only" radio button on first use. Its listener sets the flag and then
     * calls the shared reload handler, which works out the flag again from jCheckBoxAktuelleTH.
     */
    private TherOS_JRadioButton getJCheckBoxAbgeschTH()
    {
        if (jCheckBoxAbgeschTH == null)
        {
            jCheckBoxAbgeschTH = new TherOS_JRadioButton();
            jCheckBoxAbgeschTH.setBounds(new Rectangle(10, 38, 317, 30));
            jCheckBoxAbgeschTH.setText("nur abgeschlossene Therapien anzeigen");
            jCheckBoxAbgeschTH.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
            jCheckBoxAbgeschTH.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    abGeschlossenTH = true;
                    jCheckBoxMitAbgeschTH_actionPerformed(e);
                }
            });
        }
        return jCheckBoxAbgeschTH;
    }

    /**
     * This method initializes jCheckBoxMitNamen
     */
    private TherOS_JRadioButton getJCheckBoxMitNamen()
    {
        // Creates the button selected. jbInit's later selection of the case-code button in the
        // same group clears it.
        if (jCheckBoxMitNamen == null)
        {
            jCheckBoxMitNamen = new TherOS_JRadioButton();
            jCheckBoxMitNamen.setBounds(new Rectangle(410, 5, 210, 30));
            jCheckBoxMitNamen.setSelected(true);
            jCheckBoxMitNamen.setText("Liste mit Name");
            jCheckBoxMitNamen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
            jCheckBoxMitNamen.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    jCheckBoxMitAbgeschTH_actionPerformed(e);
                }
            });
        }
        return jCheckBoxMitNamen;
    }

    /**
     * This method initializes jCheckBoxMitSchifere
     */
    private TherOS_JRadioButton getJCheckBoxMitSchifere()
    {
        // Selecting either name or case code reloads the list, because the loaders pick the header
        // and the cell contents from this choice.
        if (jCheckBoxMitSchifere == null)
        {
            jCheckBoxMitSchifere = new TherOS_JRadioButton();
            jCheckBoxMitSchifere.setBounds(new Rectangle(410, 39, 210, 30));
            jCheckBoxMitSchifere.setText("Liste mit Chiffre/Fall-Nr");
            jCheckBoxMitSchifere.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
            jCheckBoxMitSchifere.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    jCheckBoxMitAbgeschTH_actionPerformed(e);
                }
            });
        }
        return jCheckBoxMitSchifere;
    }
}

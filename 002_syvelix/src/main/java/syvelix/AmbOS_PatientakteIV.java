/*
 * Shows one patient's sessions in a sortable table and opens the related views and dialogs from
 * buttons around it. init() builds the table rows and, alongside them, sitzungenVector, whose
 * element i is the session behind row i. It also picks the row and session that are selected at
 * start. The table click handler and the button handlers read and update the shared selection
 * fields selectRowNo, selectedLine and selectedSitzung, and then act on selectedSitzung. The
 * session's role strings decide the layout, which rows appear, what a double click does, and
 * whether closing the dialog logs out. Session editing, questionnaire runs, printing and shutdown
 * go through inherited methods such as edit, exec, print and disposeZpt.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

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

import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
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
 * Fields used here but not declared here, such as patient, session, bearbIsDinstl,
 * sitzungenVector, globalTable, selectRowNo, selectedLine and selectedSitzung, belong to
 * AmbOS_PatientenAkteBasis. They are shared with its methods.
 */
public class AmbOS_PatientakteIV extends AmbOS_PatientenAkteBasis {
    
    private JScrollPane jScrollPane1 = new JScrollPane();
     private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
     private JButton jButtonEdit = new JButton();
    private TherOS_JCheckBox jCheckBoxCheckAll= new TherOS_JCheckBox();
    private JButton jButtonTestExec = new JButton();
    private JButton jButtonTestplanBearbeiten= new JButton();
    private TherOS_JPanel jButtonPanel= new TherOS_JPanel();
    private TherOS_JButtonPDF jButtonPrintAblauf = new TherOS_JButtonPDF();
    /**
     * Holds the parent's own parent, but only when that is an AmbOS_FrameBehandlungsablauf;
     * otherwise it stays null.
     */
    private AmbOS_FrameBehandlungsablauf parentMainFram= null;
     /**
      * The session handed to edit(false). It is set by a patient double click, by the edit button
      * and by setAktuelleSitzung.
      */
     private AmbOS_Sitzung aktuelleSitzung;
    /**
     * Read by ColorRenderer: rows 0 up to this index get a light gray background, but only while
     * the value is above 0. At 0, no row is shaded.
     */
    private int colorGrayBisRowNr= 0;
    /**
     * Gates the double-click branch of table_mouseClicked. start() clears it for
     * non-service-provider roles. setDoppelKlick and the edit button with nothing selected set it
     * again.
     */
    private boolean  mouseDopKlick= true;
    /**
     * Starts true, and init only ever clears it, when it picks the first session not yet held.
     * While it is still true, the end of init makes the last listed session the selected one.
     */
    private boolean ablaufplanEnde = true;
    /**
     * Mirrors the check box. When true, init lists every session, including those whose type the
     * current Bearbeiter does not work on, and drops the patient row limit.
     */
    private boolean gesamtPlan = false;
    private JSeparator jSeparator1 = new JSeparator();
    private JButton jButtonStammdaten = new JButton();
    private JButton jButtonZiele = new JButton();
    private JButton jButtonDiagnose = new JButton();
    private JButton jButtonNotizen = new JButton();
    private JButton jButtonStdZF = new JButton();
    private JLabel jLabelSitzungTests = new JLabel();
  
  
    /**
     * Passes true as the third super argument. It keeps the parent dialog and reaches its parent
     * to fill parentMainFram. Any exception from jbInit is only printed, so the dialog can open
     * only partly built.
     */
    public AmbOS_PatientakteIV(AmbOS_Dialog parent, String title, boolean isDienstleister, AmbOS_Patient sel_patient) {
       super(parent, title, true);
       parentDialog= parent;
       if (parentDialog.getParent() instanceof AmbOS_FrameBehandlungsablauf) {
           parentMainFram= (AmbOS_FrameBehandlungsablauf) parentDialog.getParent();
       }
       
      this.patient= sel_patient;
        
      bearbIsDinstl= isDienstleister;
       
       try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
       
  }
        /**
         * Builds an absolute layout: the content pane and the button panel both use a null layout,
         * so every component appears only at the bounds set here. The role check at the end picks
         * between a reduced patient window and the full window, and then init fills the table.
         */
        private void jbInit() throws Exception {
            // The size is read before setSize below, so oldWidth keeps the size the dialog had on
            // construction, not 1000.
            Dimension dialogSize = getSize();
            oldWidth= dialogSize.width; 
            width= 725;
            this.setSize(new Dimension(1000,680));
        
                
            // With a null layout, a component added without setBounds has zero size and stays
            // invisible.
            TherOS_JPanel cp= new TherOS_JPanel();
            cp.setLayout(null);
            this.setContentPane(cp);
            this.setTitle("Patientenakte von : " + patient.getPatName() + ", " + patient.getPatVorname());
            this.setResizable(true);
            jCheckBoxCheckAll.setFont(new Font("Dialog", Font.BOLD, 12));
            jScrollPane1.setBounds(new Rectangle(10, 10, 735, 490));
            jButtonAbbrechen.setText("Zurück");
            jButtonAbbrechen.setBounds(new Rectangle(755, 560, 225, 40));
            jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 12));
            jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jButtonAbbrechen_actionPerformed(e);
                    }
                });
            jButtonEdit.setText("Sitzungsdaten eingeben");
            jButtonEdit.setBounds(new Rectangle(8, 395, 210, 40));
            jButtonEdit.setFont(new Font("Dialog", Font.BOLD, 14));
            jButtonEdit.addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jButtonEdit_actionPerformed(e);
                    }
                });
            jCheckBoxCheckAll.setText("Alle Sitzungen anzeigen");
            jCheckBoxCheckAll.setBounds(new Rectangle(20, 505, 175, 25));
            jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jCheckBoxCheckAll_actionPerformed(e);
                    }
                });
        jButtonTestExec.setText("Testdaten eingeben");
        jButtonTestExec.setBounds(new Rectangle(25, 405, 195, 40));
        jButtonTestExec.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonTestExec.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonTestExec_actionPerformed(e);
                }
            });
        jButtonTestplanBearbeiten.setText("Testplan");
        jButtonTestplanBearbeiten.setBounds(new Rectangle(8, 188, 210, 30));
        jButtonTestplanBearbeiten.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonTestplanBearbeiten.setToolTipText("Für ausgewählte Sitzung");
        jButtonTestplanBearbeiten.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonTestplanAnzeigen_actionPerformed(e);
                }
            });
        jButtonPrintAblauf.setText("PDF-Ausgabe");
        jButtonPrintAblauf.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonPrintAblauf.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonPrintAblaufplan_actionPerformed(e);
                }
            });
        jButtonPrintAblauf.setBounds(new Rectangle(10, 560, 210, 40));
        jLabelSitzungTests.setBounds(new Rectangle(220, 500, 525, 35));
        jLabelSitzungTests.setFont(new Font("Dialog", Font.BOLD, 12));
            jButtonTestplanBearbeiten.setText("Testplan");
            cp.add(jLabelSitzungTests, null);
            cp.add(jSeparator1, null);
            cp.add(jScrollPane1, null);
            jSeparator1.setBounds(new Rectangle(0, 540, 985, 2));
            jButtonStammdaten.setText("Stammdaten");
            jButtonStammdaten.setBounds(new Rectangle(8, 3, 210, 30));
            jButtonStammdaten.setFont(new Font("Dialog", Font.BOLD, 14));
            jButtonStammdaten.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonStammdaten_actionPerformed(e);
                }
            });
            jButtonZiele.setText("Therapieziele");
            jButtonZiele.setBounds(new Rectangle(8, 38, 210, 30));
            jButtonZiele.setFont(new Font("Dialog", Font.BOLD, 14));
            jButtonZiele.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonZiele_actionPerformed(e);
                }
            });
            jButtonDiagnose.setText("Diagnosen");
            jButtonDiagnose.setBounds(new Rectangle(8, 73, 210, 30));
            jButtonDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
            jButtonDiagnose.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonDiagnose_actionPerformed(e);
                }
            });
            jButtonNotizen.setText("Notizen/Protokoll");
            jButtonNotizen.setBounds(new Rectangle(8, 108, 210, 30));
            jButtonNotizen.setFont(new Font("Dialog", Font.BOLD, 14));
            jButtonNotizen.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonNotizen_actionPerformed(e);
                }
            });
            jButtonStdZF.setText("Std. Zusammenfassung");
            jButtonStdZF.setBounds(new Rectangle(8, 148, 210, 30));
            jButtonStdZF.setFont(new Font("Dialog", Font.BOLD, 14));
            jButtonStdZF.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonStdZF_actionPerformed(e);
                }
            });
      // These bounds replace the ones set earlier for the same buttons. For the four buttons that
      // go into jButtonPanel, the coordinates are relative to that panel, not to the dialog.
      jButtonAbbrechen.setBounds(new Rectangle(755, 560, 210, 40));
        jButtonTestExec.setBounds(new Rectangle(25, 390, 210, 40));
        jButtonEdit.setBounds(new Rectangle(0, 420, 210, 30));
        jButtonTestplanBearbeiten.setBounds(new Rectangle(0, 460, 210, 30));
        jButtonPanel.add(jButtonStdZF, null);
        jButtonPanel.add(jButtonNotizen, null);
        jButtonPanel.add(jButtonDiagnose, null);
        jButtonPanel.add(jButtonZiele, null);
        jButtonPanel.add(jButtonStammdaten, null);
            // The test plan button goes into the panel only for sessions that are not
            // administration sessions.
            if (!session.istVerwaltung()) {
                jButtonPanel.add(jButtonTestplanBearbeiten, null);
            }
            jButtonPanel.setBounds(new Rectangle(755, 10, 225, 490));
            jButtonPanel.setLayout(null);
            jButtonPanel.setBackground(new Color(204, 255, 204));
            jButtonPanel.add(jButtonEdit, null);
            cp.add(jButtonPanel, null);
              cp.add(jButtonAbbrechen, null);
              cp.add(jButtonPrintAblauf, null);
            cp.add(jCheckBoxCheckAll, null);
            // Branch taken for roles other than the two questionnaire roles, and only when the
            // user is not a service provider. The window is shrunk to 765x575. The button panel
            // and the back button start at x=755, so only a 10 px strip of them is left inside
            // that width, and the PDF button at y=560 lies below the bottom.
            if (!session.getDienstleisterRolle().equals("FB-ASSISTENT") && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !bearbIsDinstl) {
                this.jCheckBoxCheckAll.setText("Gesamtablauf");
                this.setSize(new Dimension(765, 575));
                cp.add(jCheckBoxCheckAll, null);
            } else {
                // These components are already children of cp. Swing's add removes a component
                // from its current parent first, so this only moves them to the end of the child
                // order and creates no duplicates.
                cp.add(jButtonPanel, null);
                cp.add(jButtonAbbrechen, null);
                cp.add(jButtonPrintAblauf, null);
                cp.add(jCheckBoxCheckAll, null);
         }
     
          this.init();
    }
    
    /**
     * Runs only for users who are neither service providers nor in the two questionnaire roles. It
     * blocks double clicks and the check box, then starts an AmbOS_Thread on this dialog. Both
     * stay off until setDoppelKlick runs or the edit button is pressed with nothing selected.
     */
    public void start() {
        if (!bearbIsDinstl && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
            mouseDopKlick= false;
            new Thread(new AmbOS_Thread(this)).start();
            jCheckBoxCheckAll.setEnabled(false);

        }
    }

    /**
     * Rebuilds the whole table from the database on every call. Patients get the sessions meant
     * for them, everyone else gets the process plan. Each listed session is appended to
     * sitzungenVector and to rowData in the same step, so row index and vector index match.
     * Selection fields left over from earlier calls decide which row gets highlighted.
     */
    @Override
    public void init() {
        projVecPatient= patient.getProjekte(session);
        Vector rowData= new Vector();
        // The old table is taken out of the viewport before a new one is added, so repeated calls
        // do not stack tables.
        if (globalTable != null) jScrollPane1.getViewport().remove(globalTable);
        int i= 0;
        int sitzNrET= 1;
        int sitzNr= 0;
        columnNamesV = AmbOS_Sitzung.getColsNamesIV();
        Vector myVec= new Vector();
        // Limit for patients, with 10 as the starting value. The first not-yet-held row adds its
        // row number once. Example: if that row is row 3, the limit becomes 13, and the loop stops
        // after myVec index 13. A patient then sees at most ten entries past that point unless
        // gesamtPlan is set. If the first such row is row 0, the value stays 10 and the next one
        // sets it.
        int letzteStattgefSitz = 10;
        if (session.getBearbeiterRolle() != null && session.getBearbeiterRolle().equals("PATIENT")) {
            myVec= patient.getSitzungenToShowToPatient(session); 
        } else {
            myVec = patient.getAblaufplan(session); //Nur fuer Dienstleister
        }
        sitzungenVector = new Vector();
        // Maps each level-2 type name to the next number to hand out. The first hit shows 1 and
        // stores 2, later hits show the stored value and store one more. Three sessions of the
        // same level-2 type therefore show 1, 2 and 3.
        Hashtable sitzungsTypenZaehlung= new Hashtable();
        if (myVec != null) {
            // A patient set on the session selects the per-patient listing. Otherwise the else
            // branch lists the whole plan.
            if  (session.getPatient() != null) {
                for (i=0; i < myVec.size() &&
                     (!session.getBearbeiterRolle().equals("PATIENT") ||  letzteStattgefSitz <= 10 || i <= letzteStattgefSitz || gesamtPlan); i++) {
                     
                        AmbOS_Sitzung sitzung= (AmbOS_Sitzung) myVec.elementAt(i);
                        AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
                        // A skipped entry is added neither to sitzungenVector nor to rowData,
                        // which keeps the two aligned. sitzNr counts only the rows actually added,
                        // so it can fall behind i.
                        if (!gesamtPlan && !sitzTyp.isBearbeiter(session.getBearbeiter())) continue;
                        sitzungenVector.add(sitzung);
                        Vector colData= new Vector();
                        // Spalte 0
                        colData.add(new Integer(sitzNr+1).toString());    
                        if (sitzTyp.istMitZaelung(session)) {  // Spalte 1
                            Object obj = sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
                            Integer value= (Integer) obj;
                            if (value == null) {
                                sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(2));
                                value = new Integer(1);
                            } else {
                                sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(value.intValue()+1));
                            }
                            colData.add(value);
                        } else  {
                            // Types without counting show "X" in column 1 instead of a number.
                            colData.add("X");
                        } 
                        colData.add(sitzung.getSitzungstypName(session));   // Spalte 2;
                        // A session dated on or after the plan date counts as not yet held, so its
                        // date column is left blank.
                        if (!sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                            if (letzteStattgefSitz == 10) {
                                letzteStattgefSitz += sitzNr;
                            }
                            colData.add("");                  // Spalte 3 Datum
                            // Applies only while no row has been chosen, that is when selectedLine
                            // is 0 and selectRowNo is -1. The first open session becomes the row
                            // to select, and ablaufplanEnde is cleared so the end of init does not
                            // override the choice.
                            if (selectedLine == 0 && selectRowNo == -1) {
                                ablaufplanEnde= false;
                                selectRowNo= sitzNr;
                                if (!bearbIsDinstl) {
                                    // sitzNr is still the index of the session added just above,
                                    // so this is the current session.
                                    selectedSitzung= (AmbOS_Sitzung) sitzungenVector.elementAt(sitzNr); 
                                }
                            }
                        } else {
                            colData.add(sitzung.getDatumString());
                            // Every past row overwrites selectedSitzung, so the last past row in
                            // the list wins over the earlier ones.
                            selectedSitzung= (AmbOS_Sitzung) sitzungenVector.elementAt(sitzNr); 
                        }
                        // A duration of 0 shows as an empty cell, not "0".
                        if (sitzung.getDauer() != 0) {   // Spalte 4 Dauer
                            colData.add(new Integer(sitzung.getDauer()).toString());
                        } else {
                            colData.add("");      
                        }
                        // Spalte 5,6
                        if (!session.getBearbeiterRolle().equals("PATIENT")) {             
                            // Non-patients see the supervisor's name from the shared dictionary.
                            // Patients see "--".
                            colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(sitzung.getSupervisor_nr()))); // Supervisor
                        } else {
                            colData.add("--");
                        }
                        AmbOS_Dienstleister di= sitzung.getTherapeut(session);
                        if (di != null) {
                            colData.add(di.getNameVoname());   // Sitzungsdurchfuehrender
                        } else {
                             colData.add("");
                        }
                        // Spalte 7
                        String tmpSt= TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_geplant());
                        // A planned time of "00:00", or the "--" placeholder, means no time was
                        // planned, so only the date is shown. Otherwise date and time are shown.
                        if (tmpSt.equals("00:00") || tmpSt.equals("--")) {
                            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant())); 
                        } else {
                            colData.add(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant())); 
                        }
                        rowData.add(colData);   
                        sitzNr++;
                }
            } else {
                    sitzungenVector= new Vector();
                    // Lists every session without a role filter or row limit and sets no
                    // selection. Rows here carry seven values, one fewer than in the branch above,
                    // because the performer column is left out.
                    for (i=0; i < myVec.size(); i++) {   // Für Dienstleister - gesamt Ablaufplan
                        AmbOS_Sitzung sitzung= (AmbOS_Sitzung) myVec.elementAt(i);
                        AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
                        sitzungenVector.add(sitzung);
                        Vector colData= new Vector();
                        colData.add(new Integer(i+1).toString());     // Spalte 0
                        // Column 1 numbers only single-therapy sessions, 1, 2, 3 in order. Every
                        // other row leaves it blank.
                        if (sitzTyp.istEinzelTherapieTyp()) {
                            colData.add(new Integer(sitzNrET));    // Spalte 1
                            sitzNrET++;
                        } else {
                            colData.add("");    // Spalte 1
                        }    
                        colData.add(sitzung.getSitzungstypName(session));                           // Spalte 2
                        // Uses the opposite test to the branch above with the same meaning: only
                        // sessions dated before the plan date show their date.
                        if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                            colData.add(sitzung.getDatumString());                                       // 3 Datum
                        } else {
                            colData.add("");     
                        }
                        if (sitzung.getDauer() != 0) {                           // 4 Dauer
                            colData.add(new Integer(sitzung.getDauer()).toString());
                        } else {
                            colData.add("");      
                        }
                        colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(sitzung.getSupervisor_nr()))); // Spalte 5
                        // Spalte 6 Datum
                        String tmpSt= TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_geplant());
                        if (tmpSt.equals("00:00") || tmpSt.equals("--")) {
                            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant())); 
                        } else {
                            colData.add(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant())); 
                        }
                        rowData.add(colData);
                    }
            }
        }  
        // The table sees the data through the sorter wrapped around the model, so the view order
        // can differ from the model order.
        TherOS_TableModel tableModel= new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable= new TherOS_Table(globalTherOS_TableSorter, false);
        if (bearbIsDinstl) {
            tableModel.setEditableColumn(0);
        }    
        globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // When the first open session was chosen, the row highlighted is the one before it, if its
        // index is above 1. Example: first open session at row 4 gives row 3 highlighted.
        // selectedSitzung still points at the open session.
        if (selectedLine == 0 && selectRowNo != -1) {
            if (selectRowNo > 1) selectRowNo--;
            if (globalTable.getRowCount() > 0 && selectRowNo < globalTable.getRowCount()) {
                    globalTable.setRowSelectionInterval(selectRowNo, selectRowNo);
            }
        } else if (globalTable.getRowCount() > 0 && selectRowNo == -1) { 
            selectRowNo = globalTable.getRowCount()-1;
            globalTable.setRowSelectionInterval(selectRowNo, selectRowNo);
        }
        // Widths are set for columns 0 to 6, so the table must have at least seven columns. Any
        // column after that keeps its default width.
        TableColumn col = globalTable.getColumnModel().getColumn (0);
        col.setPreferredWidth (40);
        col = globalTable.getColumnModel().getColumn (1);
        col.setPreferredWidth (40);
        col = globalTable.getColumnModel().getColumn (2);
        col.setPreferredWidth (190);
        col = globalTable.getColumnModel().getColumn (3);
        col.setPreferredWidth (140);
        col = globalTable.getColumnModel().getColumn (4);
        col.setPreferredWidth (70);
        col = globalTable.getColumnModel().getColumn (5);
        col.setPreferredWidth (100);
        col = globalTable.getColumnModel().getColumn (6);
        col.setPreferredWidth (130);
        globalTable.setFont(new Font("Dialog",Font.BOLD,12));  
        jScrollPane1.getViewport().add(globalTable, null);
        // The listener goes on the newly created table, so each rebuild has exactly one click
        // listener.
        globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                       table_mouseClicked(e);
                       
            }
        });
    // Brings back a row the user picked earlier, if it still exists. A click on row 0 sets
    // selectedLine to 0, which init treats the same as no choice.
    if (selectRowNo != -1 && selectedLine != 0) {
        if (globalTable.getRowCount() > 0 && globalTable.getRowCount() > selectRowNo) {
            globalTable.setColumnSelectionAllowed(false);
            globalTable.setRowSelectionAllowed(true);
            globalTable.setRowSelectionInterval(selectRowNo, selectRowNo);
        }
    }
    // If no open session took the selection, the last listed session becomes the selected one,
    // even where the past-session loop set another.
    if (ablaufplanEnde && sitzungenVector.size() > 0) {
        selectedSitzung= (AmbOS_Sitzung) sitzungenVector.lastElement(); 
    }
  } // end init
    
    /**
     * Runs the edit button's own handler, as a click would, and only for users who are not service
     * providers.
     */
    public void doEdit() {
        if (!bearbIsDinstl) { 
              jButtonEdit.doClick();      //Fuer Therapeut
        }
    }
    
   @Override
   void setSelected() {
       selectedSitzung= null;
       if (sitzungenVector != null && globalTable != null && globalTable.getSelectedRow() != -1) {
            selectRowNo= globalTable.getSelectedRow();
            selectedLine= globalTable.getSelectedRow();
            selectedSitzung= (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
        }        
    }
     
    /**
     * A single click updates the selection and shows or hides the edit button. A double click is
     * acted on only when mouseDopKlick is set and the Bearbeiter role is PATIENT. For a held
     * session it starts the questionnaires; otherwise it opens the session for editing.
     */
    private void table_mouseClicked(MouseEvent e) {
        selectedSitzung= null;
        // The plan date is read once, so every comparison in this handler uses the same value.
        Date date= TherOS_Format.getDateForAblaufPlan();
        if (sitzungenVector != null && globalTable != null && globalTable.getSelectedRow() != -1) {
            selectRowNo= globalTable.getSelectedRow();
            selectedLine= globalTable.getSelectedRow();
            String etSitzNr = globalTable.getModel().getValueAt(selectRowNo,2).toString();
            if (!etSitzNr.equals("")) etSitzNr+= ". ";
            selectedSitzung= (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
            // Only set when a following row exists; on the last row it keeps whatever it held
            // before.
            if (sitzungenVector.size() > selectRowNo+1) selectedSitzungNext= (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo+1);
            int noOfClick = e.getClickCount();
            patient.getLetzteTherapieDatum(session);
            if (noOfClick == 2 && mouseDopKlick) {
               selectedSitzung= (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
                
                if ( session.getBearbeiterRolle().equals("PATIENT")) {
                   // On or before the plan date counts as held. FB-ASSISTENT always runs the
                   // questionnaires. Other patients run them only if no held session of the same
                   // type follows. After the run, a thank-you message shows for 3000 ms, the
                   // logout time and connection are closed, and the JVM exits.
                   if (selectedSitzung.getDatum().before(date) || selectedSitzung.getDatum().equals(date)) { 
                       if (session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
                           fragebogenAufruf(selectedSitzung, session.getDienstleisterRolle());
                       } else if (!selectedSitzung.istFolgtVonStattGefundeneGleicheSitzung(session)) {
                           fragebogenAufruf(selectedSitzung, session.getDienstleisterRolle());
                           new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\nDas System schaltet sich automatisch aus!", 3000L);            
                           session.saveLogoutTime();
                           session.closeConn(this.getClass().getName());
                           System.exit(0);
                           disposeZpt();
                       }
                   } else if (!session.getDienstleisterRolle().equals("FB-ASSISTENT")){
                        aktuelleSitzung= selectedSitzung;
                        edit(false);  
                    }
                }   
            } else if (noOfClick == 1) { // Für  Dienstleister und Patient 
                 selectedSitzung= (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
                 if (session.getIvInstitutObjekt() != null) {
                       if (selectedSitzung.getIvProjekID().equals(session.getIvInstitutObjekt().getIvProjekID()) && !session.istVerwaltung()) {
                           jButtonPanel.add(jButtonEdit, null);   
                       } else {
                           jButtonPanel.remove(jButtonEdit);
                       }
                   } else {
                       jButtonPanel.add(jButtonEdit, null);   
                   }
                   // The panel uses a null layout, so adding or removing the button shows only
                   // after a repaint.
                   jButtonPanel.repaint();
                   this.repaint();
            }
        }
    }      

     /**
      * Inserts a new session after the selected row. If a following row exists and is already
      * held, insertion is refused. showSitzTypAuswahlDlg leaves the chosen type in sitzungstypNr,
      * and a value above 0 means a type was picked. selectRowNo is moved one row down before the
      * vector is refreshed and init rebuilds the table.
      */
     private void jButtonEinfuegen_actionPerformed(ActionEvent e) {
          if (globalTable != null && globalTable.getSelectedRow() != -1) {
              selectedSitzung= (AmbOS_Sitzung) sitzungenVector.elementAt(globalTable.getSelectedRow());
              if (globalTable.getSelectedRow() < globalTable.getRowCount()-1) {
                  AmbOS_Sitzung nextSitzung= (AmbOS_Sitzung) sitzungenVector.elementAt(globalTable.getSelectedRow()+1);
                  if (nextSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                       JOptionPane.showMessageDialog(this, "Einfügen nicht möglich!");
                  }  else if (selectedSitzung != null) {
                        showSitzTypAuswahlDlg("Sitzungytyp auswählen");
                        if (sitzungstypNr > 0) {
                            insertEineSitzungInTabelle(sitzungstypNr);
                            selectRowNo++;
                            updateSitzungsVec();
                            init();
                        }
                   }
             } else {
                 if (selectedSitzung != null) {
                        showSitzTypAuswahlDlg("Sitzungytyp auswählen");
                        if (sitzungstypNr > 0) {
                            insertEineSitzungInTabelle(sitzungstypNr);
                            selectRowNo++;
                            updateSitzungsVec();
                            init();
                        }
                 }
            }
        }      
    }
    
    /**
     * Picks how the selected session is opened. A held session by another therapist goes to exec.
     * Patients get edit, moved to the next patient session if needed. The questionnaire roles may
     * only open held sessions. Other service providers need a matching role and get a missing-DVD
     * list first.
     */
    private void jButtonEdit_actionPerformed(ActionEvent e) {
         
          if (selectedSitzung != null) {
                if (selectedSitzung.isStattGefunden() && selectedSitzung.getTherapeut_nr() != session.getLogin_therapeut().getTherapeut_nr()) {
                    exec(selectedSitzung, false,0);
              } else if (session.getBearbeiterRolle().equals("PATIENT")) {
                     // Bearbeiter 1 must match for the patient to edit this session. Otherwise the
                     // next patient session is used, and the selected one is kept when none
                     // follows. selectedSitzung is then left null in that case.
                     if (selectedSitzung.getSitzungsTyp(session).isBearbeiter(1)) {
                          aktuelleSitzung= selectedSitzung;
                          edit(false); 
                     } else {
                         aktuelleSitzung= selectedSitzung;
                         selectedSitzung= selectedSitzung.naechsteSitzungForPatient(session);
                         if (selectedSitzung != null) aktuelleSitzung= selectedSitzung;
                         edit(false);
                     }
                   
              } else if (session.getDienstleisterRolle().equals("FB-ASSISTENT") || session.getDienstleisterRolle().equals("ZPT_HIWI") || session.getDienstleisterRolle().equals("ZPT_HIWI_FB")) {
                   if ( selectedSitzung.isStattGefunden()) {
                        exec(selectedSitzung, false,0);
                   } else {
                            JOptionPane.showMessageDialog(this, "Erst muss der Therapeut oder die Verwaltung Sitzungsdatum eintragen\nDanach können die Fargebögen beantwotet werden!");
                            return;
                   }
              } else {      // Dienstleister
                   // The role name is turned into its number through the dictionary. isBearbeiter
                   // on the session type then decides access.
                   int rollenNr= AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle());
                   if (selectedSitzung.getSitzungsTyp(session).isBearbeiter(rollenNr)) {
                      // Only when VIDEO_APP equals "JA" in any letter case. The check covers the
                      // listed sessions this therapist held before the plan date whose type has
                      // the video flag. Each of them needs a database lookup, and a null DVD_NR
                      // adds a line of the form "name am date".
                      if (session.VIDEO_APP.toUpperCase().equals("JA")) {
                         String message = "";
                         boolean ausgabeMessage = false;
                         for (int i=0; i < sitzungenVector.size(); i++) {
                             AmbOS_Sitzung sitzung = (AmbOS_Sitzung)  sitzungenVector.elementAt(i);
                             if (sitzung.getTherapeut_nr() == session.getLogin_therapeut().getTherapeut_nr()) {
                                Object DVD_NR = session.ds.getValueObject("SITZUNGEN", "DVD_NR", session, "SITZUNGS_NR=" + sitzung.getSitzungs_nr()); 
                                AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
                                if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                                    if (sitzTyp.getVideoFlagBol() && DVD_NR == null) {
                                        message += sitzTyp.getName() + " am " + TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "\n";
                                        ausgabeMessage = true;
                                    }
                                }
                            }
                         }
                         if (ausgabeMessage) {
                            // Like the other dialogs here, it is clamped to the screen size and
                            // centered. Example: 1000x680 on a 1280x1024 screen goes to (140,
                            // 172).
                            AmbOS_Output_Dialog dl = new AmbOS_Output_Dialog(this, "Bei den folgenden Sitzungen fehlt die DVD/VBand_Nr.", true, message);
                            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                            Dimension dialogSize = dl.getSize();
                            if (dialogSize.height > screenSize.height) {
                                 dialogSize.height = screenSize.height;
                            }
                            if (dialogSize.width > screenSize.width) {
                                 dialogSize.width = screenSize.width;
                            }
                            dl.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                            dl.visible(true);
                         }
                      }
                      // The edit dialog opens whether or not the DVD warning was shown.
                      aktuelleSitzung= selectedSitzung;
                      edit(false); 
                      
                  } else {
                        JOptionPane.showMessageDialog(this, "Auf dieser Sitzung kein Zugriff als " + session.getDienstleisterRolle());
                        return;
                  }
             }
        } else {
                    // With nothing selected, the button only re-enables double clicks and the
                    // check box, the same as setDoppelKlick.
                    mouseDopKlick= true;
                    jCheckBoxCheckAll.setEnabled(true);
         }
    }  
   
    /**
     * Lets other code choose the session that edit(false) works on.
     */
    public void setAktuelleSitzung(AmbOS_Sitzung sitzung) {
        aktuelleSitzung= sitzung;
    }  
    
    private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }    
    
    @Override
    public void setDoppelKlick() {
        mouseDopKlick= true;
        jCheckBoxCheckAll.setEnabled(true);
    }
    
    private void jButtonPrintAblaufplan_actionPerformed(ActionEvent e) {
       print();
   }    
   
   /**
    * The close handler is registered here, so closing the window goes through WinClose only once
    * the box has been clicked. The box's new state becomes gesamtPlan, and the table is rebuilt.
    */
   private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
        this.addWindowListener( new WindowAdapter() {
              public void windowClosing( WindowEvent e ) {
                  WinClose(e); 
            }
        });
        gesamtPlan = this.jCheckBoxCheckAll.isSelected();
        this.init();
    } 
   
    /**
     * For roles other than the two questionnaire roles, closing calls logout, which in this class
     * exits the JVM. The other roles only dispose the dialog.
     */
    private void WinClose(WindowEvent e) {
        if (!session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("FB-ASSISTENT")) {    
            logout();
            disposeZpt();
        } else {
            disposeZpt();
        }
    } 
    
    /**
     * Reads the table selection first, so the data entry acts on the highlighted row.
     */
    private void jButtonTestExec_actionPerformed(ActionEvent e) {
        setSelected();
        dateneingabe();  
    }

    /**
     * Refused when the session is dated after the plan date; a session on that date is accepted.
     * Tests are started only if no held session of the same type follows. For patients, the logout
     * time is then saved and the JVM exits.
     */
    void dateneingabe() {
        if (selectedSitzung.getDatum().after(TherOS_Format.getDateForAblaufPlan())) {
            JOptionPane.showMessageDialog(this, "Bitte erst die Sitzungsdaten eingeben!");
            return;
        }
        if (!selectedSitzung.istFolgtVonStattGefundeneGleicheSitzung(session) ) {
            fragebogenAufruf(selectedSitzung, session.getLogin_therapeut().getNameVoname());
            if (session.getBearbeiterRolle().equals("PATIENT")) {
                new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\n Das System schaltet sich automatisch aus!", 3000L);            
                session.saveLogoutTime();
                System.exit(0); 
            }
        } else {
            JOptionPane.showMessageDialog(this, "Eingabe der Tests ist nicht möglich!");
        }
    }

/**
 * A session dated before the plan date is passed to exec with false, any other with true.
 * Afterwards, patients outside the two questionnaire roles are logged out, which exits the JVM.
 */
public void fragebogenAufruf(AmbOS_Sitzung sitzungsExec, String interviewerName) {
    TherOS_Format.getDateForAblaufPlan();
    if  (sitzungsExec.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
        exec(sitzungsExec, false , 0);
    } else {
        exec(sitzungsExec, true , 0);
    }

    if (session.getBearbeiterRolle().equals("PATIENT") && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
        logout();
        disposeZpt();
    } 
}
    
    /**
     * Opens the test plan for the highlighted row only when a patient, the session list and a
     * selected session are all present.
     */
    private void jButtonTestplanAnzeigen_actionPerformed(ActionEvent e) {
        setSelected();
        if (sitzungenVector != null && patient != null && selectedSitzung != null) {
            AmbOS_Dialog patient_Testplan = new AmbOS_Testplan_Patient_SitzungDlg(this, "", false, patient, selectedSitzung, sitzungenVector);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = patient_Testplan.getSize();
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            patient_Testplan.setLocation((screenSize.width -  dialogSize.width) / 2, (screenSize.height -  dialogSize.height) / 2);
            patient_Testplan.visible(true); 
        }
    }
    
   /**
    * Ends the whole JVM directly. It does not save the logout time or close the connection, unlike
    * the patient double-click path.
    */
   @Override
   public void logout() {
       System.exit(0);
    }
    
    private void jButtonStammdaten_actionPerformed(ActionEvent e) {
        if (patient != null) {
            AmbOS_Dialog dlg;
            // For Ivos sessions, the fourth argument is the negation of datenSindNuZuLesen.
            // Otherwise it is always true.
            if (session.istIvos()) {
                dlg= new AmbOS_Patient_Edit_Anzeige(this, "", true, patient, !patient.datenSindNuZuLesen(session), false);
            } else {
                dlg = new AmbOS_Patient_Edit_Anzeige(this, "", true, patient, true, false);
            }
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
     * Asks whose goals to use: "Patienten" picks the patient GAS number and Bearbeiter 1. Any
     * other answer except closing picks the therapist GAS number and 2. Without a first test
     * session for it, nothing more happens. If goal texts exist, the user chooses between printing
     * a PDF and editing; if none exist, editing starts directly.
     */
    private void jButtonZiele_actionPerformed(ActionEvent e) {
        if (patient != null) {
            int gasNr= AmbOS_Session.GAS_PT_FB_NR;
            int bearbeiter = 0;
            Object[] options1 = {"Patienten", "Therapeuten"};
            int res= JOptionPane.showOptionDialog(this,
                 "Bitte auswählen!", "Ziele",
                 JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options1,null);  
            if (res == JOptionPane.CLOSED_OPTION) return;
            if (res == 0) {
                 gasNr= AmbOS_Session.GAS_PT_FB_NR;
                 bearbeiter= 1;
            } else {
                 gasNr= AmbOS_Session.GAS_TH_FB_NR;
                 bearbeiter= 2;
            }    
            Vector zileVecBefore= new Vector();
            AmbOS_Testsession firstTestSession = patient.getFirstTestSessionForTest(session, gasNr, bearbeiter);
            if (firstTestSession == null) {
                   JOptionPane.showMessageDialog(this, "Ziele können nicht eingegeben werden!\nEs wurde kein Ziel Fragebogen gefunden!\nBitte fügen Sie erst Ziel Fragebogen (GAS)"
                                                        + "in DU-Testplan ein!\n");
                   return;
            } 
            zileVecBefore= getIdeoTexteForTest(firstTestSession);
       
            if (zileVecBefore.size() > 0) {
                Object[] options2 = {"Drucken", "Bearbeiten"};
                int res1= JOptionPane.showOptionDialog(this,
                    "Bitte auswählen!", "Ziele",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options2,null); 
                if (res1 == JOptionPane.CLOSED_OPTION) return;
                // showOptionDialog returns the index of the chosen option, and YES_OPTION is 0, so
                // this matches "Drucken".
                if (res1 == JOptionPane.YES_OPTION) {   // Drucken
                    String fileName= GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath(); 
                    com.lowagie.text.Font font14 = FontFactory.getFont(FontFactory.TIMES_ROMAN, 14, com.lowagie.text.Font.NORMAL);
                    com.lowagie.text.Font font12 = FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, com.lowagie.text.Font.NORMAL);
                    com.lowagie.text.Font fontFett12 = FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, com.lowagie.text.Font.BOLD + com.lowagie.text.Font.ITALIC);
                    com.lowagie.text.Font font10 = FontFactory.getFont(FontFactory.TIMES_ROMAN, 10, com.lowagie.text.Font.NORMAL);
                        
                    // A4 with margins of 50 left and 20 right, top and bottom, in the order iText
                    // takes them.
                    Document document = new com.lowagie.text.Document(PageSize.A4, 50, 20, 20, 20);
                    try {
                        PdfWriter.getInstance(document, new FileOutputStream(fileName));
                        document.addAuthor("Zpt");
                        document.addSubject("Zile");
                        document.open(); 
            
                        // The goal texts are read again here, with empty texts left out and
                        // ordered by IDIONO, instead of reusing zileVecBefore. The IDs are joined
                        // into the SQL text.
                        String sqlWhere= "TESTID=" + firstTestSession.getTestID() +
                                         " AND PERSONID =" + firstTestSession.getTopicID() +
                                         " AND TEXT IS NOT NULL"; 
                        AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "IDIOSYNCRATICTEXTFORINDIVIDUAL", "*", sqlWhere, "ORDER BY IDIONO");
                        Vector ideoTexteVec = ds1.getObjectArray();
                        String anrede= "";
                        // Salutation by sex code: "W" and "M" get one, any other value gets none.
                        if (patient.getSex().equals("W")) {
                            anrede= "Frau ";
                        } else if (patient.getSex().equals("M")) {
                            anrede= "Herrn ";
                        }
                        com.lowagie.text.Paragraph p = new com.lowagie.text.Paragraph(new com.lowagie.text.Phrase("Ziele von "+ anrede + patient.getPatNameVorname(), fontFett12));
                        document.add(p); 
                        p = new com.lowagie.text.Paragraph(new com.lowagie.text.Phrase("\n", font10));
                        document.add(p); 
                        for (int i=0; i < ideoTexteVec.size(); i++) {
                            AmbOS_IdioTextForIndividual ob= (AmbOS_IdioTextForIndividual) ideoTexteVec.elementAt(i);
                            Vector scalePoints= ob.getScalePoints(session);
                            // Each goal gets a two-column table split 5/95 percent. The goal text
                            // spans both columns, then each scale point adds a row with a bullet
                            // image, scaled to 40 percent, and its answer text.
                            com.lowagie.text.Table scaleTable = new com.lowagie.text.Table(2);
                            int headerwidths1[] = {5, 95}; // percentages
                            scaleTable.setWidths(headerwidths1);
                            scaleTable.setWidth(100);
                            p = new com.lowagie.text.Paragraph(new com.lowagie.text.Phrase(ob.getIdioText(), font14));
                            com.lowagie.text.Cell cell = new com.lowagie.text.Cell();
                            cell.add(p); 
                            cell.setHorizontalAlignment(com.lowagie.text.Cell.ALIGN_LEFT);
                            cell.setVerticalAlignment(com.lowagie.text.Cell.ALIGN_TOP);
                            cell.setBorderWidth(0);
                            cell.setColspan(2);
                            scaleTable.addCell(cell);   
                            for (int j=0; j < scalePoints.size(); j++) {
                                AmbOS_AnswerscalePoint scaleP= (AmbOS_AnswerscalePoint) scalePoints.elementAt(j);
                                cell = new com.lowagie.text.Cell();
                                Image image = Image.getInstance(getSystemResourceAsByte("TherOS_icons/Aufzaehlung.jpg")); 
                                image.scalePercent((float)40);
                                cell.add(image);
                                cell.setHorizontalAlignment(com.lowagie.text.Cell.ALIGN_LEFT);
                                cell.setVerticalAlignment(com.lowagie.text.Cell.ALIGN_BOTTOM);
                                cell.setBorderWidth(0);
                                scaleTable.addCell(cell);
                                p = new com.lowagie.text.Paragraph(new com.lowagie.text.Phrase(scaleP.getAnswerText(),font12));
                                cell = new com.lowagie.text.Cell();
                                cell.add(p); 
                                cell.setHorizontalAlignment(com.lowagie.text.Cell.ALIGN_LEFT);
                                cell.setVerticalAlignment(com.lowagie.text.Cell.ALIGN_TOP);
                                cell.setBorderWidth(0);
                                scaleTable.addCell(cell);  
                            }    
                            scaleTable.setBorderWidth(0);
                            scaleTable.setCellsFitPage(true);
                            document.add(scaleTable);   
                            p = new com.lowagie.text.Paragraph(new com.lowagie.text.Phrase("\n", font10));
                            document.add(p);
                        }              

                        // The document is closed before printing so the file is complete. Any
                        // failure is only printed to the stack trace, and the user gets no
                        // message.
                        document.close();
                        sendToPrinter(fileName);
                    } catch(Exception e1) {
                        e1.printStackTrace();
                    }   
                } else {
                    zieleBearbeiten(bearbeiter, gasNr, firstTestSession); 
                }
            } else {     // Wenn GAS Fragebogen noch nicht ausgefüllt
                zieleBearbeiten(bearbeiter, gasNr, firstTestSession);
            } 
        }     
    }
    
       
    /**
     * Seeds diagnoses when the client has none in ZPT_DIAGNOSE. Each held session whose test plan
     * has the DSM test gets one entry per non-patient role, so 2 such sessions and 3 such roles
     * give 6 calls. The index j in the role vector is passed, not a role number. The diagnosis
     * dialog opens afterwards in both cases.
     */
    private void jButtonDiagnose_actionPerformed(ActionEvent e) {
        if (patient != null) {
           String sqlWhere= "KLIENT_NR=" +  patient.getPatient_nr();
           Vector diRollen= AmbOS_Session.smallTableDict.getRollenVec();
           AmbOS_DataSource ds= new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
           Vector diagnoseVev= ds.getObjectArray();

            if (diagnoseVev.size() == 0) {
                Vector statgefundeneSitz= patient.getStattGefundeneSitzungen(session);
                for (int i = 0; i < statgefundeneSitz.size(); i++) {
                    AmbOS_Sitzung sitzung= (AmbOS_Sitzung) statgefundeneSitz.elementAt(i);
                    for (int j = 0; j < diRollen.size(); j++) {
                        AmbOS_Rollen rolle= (AmbOS_Rollen) diRollen.elementAt(j);
                        if (!rolle.getRolle().toUpperCase().equals("PATIENT")) {
                            if  (sitzung.isTestInTestPlan(AmbOS_Session.DSM_FB_NR) )  {    
                                patient.speichereDiagnose(session, sitzung, j, "DSM");
                            }
                        }
                    }
                }
            }
            AmbOS_Patienten_DiagnoseDlg outPutDialog= new AmbOS_Patienten_DiagnoseDlg (this, "", true, patient);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = outPutDialog.getSize();
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            outPutDialog.setLocation((screenSize.width -  dialogSize.width) / 2, (screenSize.height -  dialogSize.height) / 2);
            outPutDialog.visible(true);
        }
   }   
     
    private void jButtonNotizen_actionPerformed(ActionEvent e) {
        // Opens the notes dialog with null and an empty vector as its last two arguments.
        AmbOS_Dialog dlg =new AmbOS_NotizenDlg(this, patient, null, new Vector());
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width -  dialogSize.width) / 2, (screenSize.height -  dialogSize.height) / 2);
        dlg.visible(true);
   }
    
    /**
     * Opens the session summary dialog for the patient, clamped to the screen and centered like
     * the others.
     */
    private void jButtonStdZF_actionPerformed(ActionEvent e) {
        AmbOS_Dialog outPutDialog= new AmbOS_ZusammenFassungSitzDlg(this, patient);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = outPutDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        outPutDialog.setLocation((screenSize.width -  dialogSize.width) / 2, (screenSize.height -  dialogSize.height) / 2);
        outPutDialog.visible(true);
    }
   
    /**
     * Renders a cell as a bold label. Rows up to colorGrayBisRowNr are light gray, the rest white.
     * When bordered, a selected cell turns gray with a one-pixel border in the table's selection
     * color. Without a border, selection is not shown.
     */
    public class ColorRenderer extends JLabel implements TableCellRenderer {
        Border unselectedBorder = null;       // Use if (isBordered == true)
        Border selectedBorder = null;         // null will get default border
        boolean isBordered = true;
            
    public ColorRenderer(boolean isBordered) {
        this.isBordered = isBordered;
        setOpaque(true); //MUST do this for background to show up.
    }
    public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
        setFont(new Font("Dialog",Font.BOLD,12));
        // Example: with colorGrayBisRowNr at 3, rows 0 to 3 are shaded, four rows in all.
        if (row <= colorGrayBisRowNr && colorGrayBisRowNr > 0) {
            setBackground(Color.LIGHT_GRAY);
        } else setBackground(Color.WHITE);
            
        if (isBordered) {
            if (isSelected) {
                // Each border is created once, on first use, from the first table that asks, and
                // then reused for later cells.
                if (selectedBorder == null) {
                    selectedBorder = BorderFactory.createMatteBorder(1,1,1,1,
                                              table.getSelectionBackground());
                }
                setBorder(selectedBorder);
                setBackground(Color.GRAY);
            } else {
                if (unselectedBorder == null) {
                    unselectedBorder = BorderFactory.createMatteBorder(0,0,0,0,
                                              table.getBackground());
                }
                setBorder(unselectedBorder);
             }
        }
        // A null value renders as an empty cell, not as "null".
        if (value != null)
            setText(value.toString());
        else {
            setText("");
        }
        return this;
    }
 }   
   
  
    
}

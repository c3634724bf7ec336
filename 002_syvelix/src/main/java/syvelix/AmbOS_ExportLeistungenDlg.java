/*
 * Modal dialog that lists patients who had billable sessions in a chosen date range and writes
 * their services to a line-based export file for the billing program named by the session, plus a
 * semicolon-separated protocol file. A search selects Sitzungstypen, Mandant and dates, runs on a
 * worker thread, fills globalTable, and stores the quarter and the Sitzungstyp filter in fields.
 * Export-Leistungen is enabled only after that search. It reads those fields and the checked table
 * rows, and every record passes through setLengthString and writeInFile. A second search lists
 * patients without a Schein and disables export.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonExport;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_Kl_Schein_Quartal;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Bewilligung;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTypElefantExtraLeistung;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Utils;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class AmbOS_ExportLeistungenDlg extends AmbOS_Dialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JLabel jLabel1 = new JLabel();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
    private TherOS_JButtonExport jButtonExport = new TherOS_JButtonExport();
    /**
     * Sitzungstyp objects in the same order as the rows built for tableModelSitzTyp, replaced each
     * time initSitzungsTypen runs. The searches match checked row names against it to collect type
     * numbers.
     */
    private Vector sitzungstypenVector;
    private TherOS_TableModel tableModelSitzTyp;
    private TherOS_Table tableSitzTyp;
    /**
     * Patients found by the searches: suchen and suchenZpt append to it, while
     * patOhneScheineSuchen replaces it with a new vector.
     */
    private Vector quartalPatientenVector;
    /**
     * SQL fragment of the form " AND SITZUNGSTYPEN_NR IN (...)" set by the last search that had a
     * type checked. exportLeistungen appends it to each patient's session query, so export covers
     * the types that were checked at search time.
     */
    private String sitzungsTypen = "";
    /**
     * Range text "von-bis" assigned by exportLeistungen and shown in the result label and the
     * multiple-Schein message of the searches.
     */
    private String selZeitRaum = "";
    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
    private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();
    private JLabel jLabel3 = new JLabel();
    /**
     * Patients returned by AmbOS_Utils.getQuartalsPatForHAB for the export quarter. A patient gets
     * a Hausarztbrief-Porto record only if listed here.
     */
    private Vector patHausArztBrf;
    /**
     * Quarter key derived from the Von date by TherOS_Format.getQuatalVonDatum. It is used to look
     * up each patient's Schein and to pick the Bewilligungen that fall in the quarter.
     */
    private String quartalInput = "";
    /**
     * Counts exportLeistung calls during one export and is reset at the start of each export.
     */
    private int expoSitzAnzahl = 0;
    /**
     * Counts every session walked in the export loop, with or without a Ziffer, and is shown next
     * to expoSitzAnzahl in the final message.
     */
    private int sitzAnzahl = 0;
    private JButton jButtonPatOhneScheine = new JButton();
    private TherOS_JTextfield jTextFieldExpoprtPath = new TherOS_JTextfield(128);
    private JLabel jLabel4 = new JLabel();
    private JButton jButtonExportDatei = new JButton();
    /**
     * Path taken from the text field after the "..." file dialog closes.
     */
    private String exportDateiName = "";
    private AmbOS_Dialog thisDialog;
    /**
     * Mandant chosen at search time, where "-Alle-" means no STANDORT filter. exportLeistung and
     * the 8001 record pass it to getExtern_nr to pick the external number that belongs to this
     * Mandant.
     */
    private String selectedOrt = "-Alle-";
    private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
    private TherOS_JPanel cp = new TherOS_JPanel();
    private JLabel jLabel = null;
    private TherOS_JComboBox jComboBoxZeitRaum = null;
    private JLabel jLabelVon = null;
    private JLabel jLabelBis = null;
    private TherOS_JTextfieldDatum jTextFieldVon = null;
    private TherOS_JTextfieldDatum jTextFieldBis = null;
    /**
     * Entries of jComboBoxZeitRaum. initQuartal compares the selection with these exact strings,
     * so renaming an entry means renaming it in both places.
     */
    private Vector timePeriods;
    private TherOS_JCheckBox jCheckBoxAlleSitzungsTypen = null;
    private JButton jButtonUpdateKontingen = null;
    
    /**
     * The parent dialog is created modal with an empty title, which jbInit replaces. An exception
     * from jbInit is only printed, so the dialog can still open partly built.
     */
    public AmbOS_ExportLeistungenDlg(AmbOS_MainFrame parent) {
        super(parent,"",true);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Component initialization.
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setSize(1137,693);
        // With a null layout nothing is positioned automatically, so every component below needs
        // its own setBounds call before it becomes visible.
        cp.setLayout(null);
        this.setContentPane(cp);
        // The title shows the billing program from the session. exportLeistung, exportDiagnose and
        // exportLeistungen switch record codes on the same value (PSYCHODAT, SMARTY, ELEFANT).
        this.setTitle("Export für "+session.getABRECHNUNGSPROGRAMM());
        jLabelBis = new JLabel();
        jLabelBis.setBounds(new Rectangle(961, 61, 27, 24));
        jLabelBis.setText("Bis:");
        jLabelVon = new JLabel();
        jLabelVon.setBounds(new Rectangle(812, 60, 28, 25));
        jLabelVon.setText("Von:");
        jLabel = new JLabel();
        jLabel.setBounds(new Rectangle(786, 12, 86, 30));
        jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel.setText("Zeitraum:");
        jScrollPane1.setBounds(new Rectangle(15, 55, 295, 475));
        jLabel1.setText("Export Leistungen für Sitzungstypen:");
        jLabel1.setBounds(new Rectangle(15, 10, 295, 35));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        jScrollPane2.setBounds(new Rectangle(365, 90, 740, 440));
        jLabel2.setText("");
        jLabel2.setBounds(new Rectangle(365, 60, 442, 25));
        jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setBounds(new Rectangle(929, 608, 175, 30));
        jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jButtonSuchen.setText("Patienten Suchen");
        jButtonSuchen.setBounds(new Rectangle(511, 558, 206, 41));
        jButtonSuchen.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSuchen_actionPerformed(e);
            }
        });
        jButtonExport.setText("Export-Leistungen");
        jButtonExport.setBounds(new Rectangle(15, 558, 204, 41));
        jButtonExport.setFont(new Font("Dialog", Font.BOLD, 14));
        // Export stays disabled until a service search has filled globalTable with a check-box
        // column. patOhneScheineSuchen disables it again.
        jButtonExport.setEnabled(false);
        jButtonExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonExport_actionPerformed(e);
            }
        });
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(930, 558, 175, 41));
        jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPrint_actionPerformed(e);
            }
        });
        jComboBoxStandOrt.setBounds(new Rectangle(440, 15, 228, 30));
        jLabel3.setText("Mandant:");
        jLabel3.setBounds(new Rectangle(365, 15, 71, 30));
        jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPatOhneScheine.setText("Pat. ohne Scheine");
        jButtonPatOhneScheine.setBounds(new Rectangle(740, 558, 175, 41));
        jButtonPatOhneScheine.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPatOhneScheine.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPatOhneScheine_actionPerformed(e);
            }
        });
        jTextFieldExpoprtPath.setBounds(new Rectangle(130, 610, 620, 30));
        jTextFieldExpoprtPath.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel4.setText("Export-Datei:");
        jLabel4.setBounds(new Rectangle(20, 610, 109, 30));
        jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonExportDatei.setText("...");
        jButtonExportDatei.setBounds(new Rectangle(760, 610, 50, 30));
        jButtonExportDatei.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonExportDatei.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonExportDatei_actionPerformed(e);
            }
        });
        jCheckBoxCheckAll.setText("Alle auswählen");
        jCheckBoxCheckAll.setBounds(new Rectangle(365, 530, 166, 17));
        jCheckBoxCheckAll.setToolTipText("null");
        jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxCheckAll_actionPerformed(e);
            }
        });
        cp.add(jButtonExportDatei, null);
        cp.add(jLabel4, null);
        cp.add(jTextFieldExpoprtPath, null);
        cp.add(jButtonPatOhneScheine, null);
        cp.add(jLabel3,null);
        cp.add(jComboBoxStandOrt,null);
        cp.add(jButtonPrint,  null);
        cp.add(jButtonExport,  null);
        cp.add(jButtonSuchen, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jLabel2, null);
        cp.add(jScrollPane2, null);
        cp.add(jLabel1, null);
        cp.add(jScrollPane1, null);
        cp.add(jLabel, null);
        // The patient "Alle auswählen" box starts checked but is only placed on the panel by a
        // search. That search also marks every row as checked, so box and rows agree at first.
        jCheckBoxCheckAll.setSelected(true);
        cp.add(jLabelVon, null);
        cp.add(getJTextFieldVon(), null);
        cp.add(jLabelBis, null);
        cp.add(getJTextFieldBis(), null);
        timePeriods = new Vector();
        timePeriods.add("Diesen Monat");
        timePeriods.add("Letzten Monat");
        timePeriods.add("Dieses Quartal");
        timePeriods.add("Letztes Quartal");
        timePeriods.add("Zeitraum definieren");
        // The item listener calls initQuartal, which writes jTextFieldVon and jTextFieldBis. Both
        // were created above through their getters, so they exist before any selection change can
        // fire.
        jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
        jComboBoxZeitRaum.setBounds(new Rectangle(878, 12, 223, 30));
        jComboBoxZeitRaum.setFont(new Font("Dialog", Font.BOLD, 14));   
        jComboBoxZeitRaum.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboBoxZeitRaum_itemStateChanged(e);
            }
        });
        cp.add(jComboBoxZeitRaum, null);
        cp.add(getJCheckBoxAlleSitzungsTypen(), null);
        // Must exist before any search runs, because suchen and suchenZpt only append to it.
        quartalPatientenVector = new Vector();
        // init runs last because it fills the date fields and the Mandant combo box that were
        // created above.
        init();
    }


    /**
     * Swing fires both a deselect and a select event for one change, and getSelectedItem already
     * returns the new entry in both. initQuartal therefore runs twice with the same result, which
     * is harmless because it only writes the fields.
     */
    private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e) {
        initQuartal();
        this.repaint();

    }

    /**
     * Prepares the dialog's data. It ensures the EXPORT-GRUND-PAUSCHALE setting row exists, sets
     * the default export path, fills the Mandant combo box, builds the Sitzungstyp table with
     * every row checked, and sets Von/Bis to the current month.
     */
    void init(){
        String sqlCmd = "ATTRIBUTE='EXPORT-GRUND-PAUSCHALE'";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",
                                            sqlCmd,"");
        Vector v = ds.getObjectArray();
        // When no row exists, one is inserted with an empty value. exportLeistungen treats
        // anything other than JA/Nein as unanswered, asks which Pauschale to export, and then
        // reads element 0 of this query, which depends on this row existing.
        if (v.size()==0){
            AmbOS_Global_Setting  gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ",session);
            gs.setId(id.intValue());
            gs.setAttribute("EXPORT-GRUND-PAUSCHALE");
            gs.setValue("");
            gs.setVersteckt("JA");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(),session);
        }
        // The default file is KISLeistung.dat in an ExportImport folder below the program home
        // directory. The backslash separator is part of the string, and exportLeistungen uses the
        // same separator for the protocol path.
        jTextFieldExpoprtPath.setText(""+AmbOS_Session.programm_home_dir+
        "ExportImport\\KISLeistung.dat");
        // "-Alle-" is added once at the top, and a Mandant entry with that same text is skipped so
        // it is not listed twice.
        jComboBoxStandOrt.addItem("-Alle-");
        Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
        for (int i=0;i<standOrteVec.size();i++){
            AmbOS_Mandant standOrt = 
                (AmbOS_Mandant)standOrteVec.elementAt(i);
            if (!standOrt.getStandort().equals("-Alle-"))
               jComboBoxStandOrt.addItem(standOrt.getStandort());
        }
        // true checks every billable Sitzungstyp row, which matches the Sitzungstyp "Alle
        // auswählen" box that starts checked.
        initSitzungsTypen(true);
       
        
        // This is the same computation as the "Diesen Monat" branch of initQuartal. Day 1 gives
        // Von, and getActualMaximum gives the month's last day for Bis, for example 29 in a
        // leap-year February.
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.DATE,1);
        Date von = currentDate.getTime();
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentDate.set(Calendar.DATE,maxNoOfDay);
        Date bis = currentDate.getTime();
        jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
        jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
          
        
        
        
    }
    
    /**
     * Rebuilds the Sitzungstyp table from the SITZUNGSTYPEN table, ordered by name, with every
     * check box set to the given value. The Sitzungstyp "Alle auswählen" box calls this, so
     * toggling it discards any individual checks.
     */
    void initSitzungsTypen(boolean selected){
        sitzungstypenVector = new Vector();
        // Removing the previous table before adding the new one keeps a single table in the scroll
        // pane.
        if (tableSitzTyp != null) jScrollPane1.remove(tableSitzTyp);
        Vector rowData = new Vector();
        Vector columnNames = new Vector();
        columnNames.add("");
        columnNames.add("Sitzungstypen");
        AmbOS_DataSource ds1 = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*",
                            "","order by SITZUNGSTYPEN_NAME");
        Vector sitzTypenVec = ds1.getObjectArray();
        for (int i=0;i<sitzTypenVec.size();i++){
            AmbOS_Sitzungstyp  sitzTyp = (AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
            // Only billable types get a row, and each one is added to sitzungstypenVector at the
            // same time, so both hold the same types in the same order.
            if (sitzTyp.istAbrechenBar()) {
                Vector colData = new Vector();
                colData.add(new Boolean(selected));
                colData.add(sitzTyp.getSitzungstypName());
                rowData.add(colData);
                sitzungstypenVector.add(sitzTyp);
            }
        }
        tableModelSitzTyp = new TherOS_TableModel(rowData,columnNames);  
        // Only the check-box column is editable. The Sitzungstyp names stay read-only.
        tableModelSitzTyp.setEditableColumn(0);
        TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelSitzTyp);
        tableSitzTyp = new TherOS_Table(sorter,false);
        sorter.setTableHeader(tableSitzTyp.getTableHeader());
        TableColumn col0 = tableSitzTyp.getColumnModel().getColumn(0); 
        col0.setPreferredWidth(30);
        TableColumn col1 = tableSitzTyp.getColumnModel().getColumn(1); 
        // The name column takes the rest of the scroll pane. With the bounds set in jbInit, 295 -
        // 18 - 30 gives 247, next to the 30 given to column 0.
        col1.setPreferredWidth(jScrollPane1.getWidth()-18-30);
        tableSitzTyp.setColumnSelectionAllowed(false);
        tableSitzTyp.setRowSelectionAllowed(true);
        jScrollPane1.getViewport().add(tableSitzTyp, null);
    }
    
    /**
     * Sets Von/Bis from the entry chosen in jComboBoxZeitRaum. Each branch uses Calendar to find
     * the first and last day of a month or quarter, and "Zeitraum definieren" clears both fields
     * for manual input. A null or unknown selection leaves the fields as they are.
     */
    void initQuartal(){
        String zeitRaum = (String)this.jComboBoxZeitRaum.getSelectedItem();
        Date von = null;
        Date bis = null;
        if (zeitRaum != null && zeitRaum.equals("Diesen Monat")){
            Calendar currentDate = Calendar.getInstance();
            currentDate.set(Calendar.DATE,1);
            von = currentDate.getTime();
            int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            currentDate.set(Calendar.DATE,maxNoOfDay);
            bis = currentDate.getTime();
            jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
            jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
        }
        if (zeitRaum != null && zeitRaum.equals("Letzten Monat")){
            Calendar currentDate = Calendar.getInstance();
            // Going back one month before fixing the day lets Calendar handle the year. In January
            // this gives December of the previous year, and day 1 then gives Von.
            currentDate.add(Calendar.MONTH,-1);
            currentDate.set(Calendar.DATE,1);
            von = currentDate.getTime();
            int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            currentDate.set(Calendar.DATE,maxNoOfDay);
            bis = currentDate.getTime();
            jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
            jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
        }
        if (zeitRaum != null && zeitRaum.equals("Dieses Quartal")){
            Calendar currentDate = Calendar.getInstance();
            currentDate.set(Calendar.DATE,1);
            // Calendar months are 0-based, so 0-2 is the first quarter. For example, month 4 (May)
            // sets APRIL as the first month of the quarter.
            int month = currentDate.get(Calendar.MONTH);
            if (month >=0 && month <=2) {
                currentDate.set(Calendar.MONTH,Calendar.JANUARY);
            }else if (month >=3 && month <=5){
                currentDate.set(Calendar.MONTH,Calendar.APRIL);
            }else if (month >=6 && month <=8){
                currentDate.set(Calendar.MONTH,Calendar.JULY);
            }else if (month >=9 && month <=11){
                currentDate.set(Calendar.MONTH,Calendar.OCTOBER);
             }
            von = currentDate.getTime();
            // Because the day is already 1, adding two months cannot spill into a further month.
            // From April this lands on June, whose maximum day, 30, becomes Bis.
            currentDate.add(Calendar.MONTH,2);
            int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            currentDate.set(Calendar.DATE,maxNoOfDay);
            bis = currentDate.getTime();
            jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
            jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
        }
        if (zeitRaum != null && zeitRaum.equals("Letztes Quartal")){
            Calendar currentDate = Calendar.getInstance();
            // Day 1 is set before going back three months, and the same quarter mapping follows.
            // In February (month 1), minus three gives November of the previous year, whose
            // quarter starts in OCTOBER, so the range becomes the previous year's last quarter.
            currentDate.set(Calendar.DATE,1);
            currentDate.add(Calendar.MONTH,-3);
            int month = currentDate.get(Calendar.MONTH);
            if (month >=0 && month <=2) {
                currentDate.set(Calendar.MONTH,Calendar.JANUARY);
            }else if (month >=3 && month <=5){
                currentDate.set(Calendar.MONTH,Calendar.APRIL);
            }else if (month >=6 && month <=8){
                currentDate.set(Calendar.MONTH,Calendar.JULY);
            }else if (month >=9 && month <=11){
                currentDate.set(Calendar.MONTH,Calendar.OCTOBER);
             }
            von = currentDate.getTime();
            currentDate.add(Calendar.MONTH,2);
            int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            currentDate.set(Calendar.DATE,maxNoOfDay);
            bis = currentDate.getTime();
            jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
            jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
        }
        // Empty fields make the date parsing in the searches and in export fail with the format
        // message, so the user must type both dates as TT.MM.JJJJ before searching.
        if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren")){
            jTextFieldVon.setText("");
            jTextFieldBis.setText("");
        }
        
    }
    
    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    	this.disposeZpt();
      }
    
    
    /**
     * Runs the export on a separate thread so the wait box can show per-patient messages. The
     * boolean result of exportLeistungen is not used. Afterwards, the session connection named
     * after the anonymous thread class is closed and the wait box is stopped.
     */
    private void jButtonExport_actionPerformed(ActionEvent e) {
        AmbOS_WaitMessageBoxProgBarMitWindowMessage waitMessageBox = new 
        AmbOS_WaitMessageBoxProgBarMitWindowMessage(this,
        "Leistungen werden in der Export-Datei geschrieben!");
        expoSitzAnzahl=0;
        Thread datenEinlesen = new Thread() {
            public void run() {
                exportLeistungen(waitMessageBox);
                getSession().closeConn(this.getClass().getName());
                waitMessageBox.stop();
            }
        };
        datenEinlesen.start();
    }

    /**
     * Loads the patient list on a worker thread. closeConn and stop run after suchen returns,
     * whether it finished or stopped early on a date or selection message.
     */
    private void jButtonSuchen_actionPerformed(ActionEvent e) {
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new 
        AmbOS_WaitMessageBoxProgBar(this,"Die Daten werden geladen!");
        Thread datenEinlesen = new Thread() {
            public void run() {
                suchen();
                getSession().closeConn(this.getClass().getName());
                waitMessageBox.stop();
            }
        };
        datenEinlesen.start();

    }

    /**
     * Same search as suchen, with the KLIENT condition starting with a space and "-Alle-" compared
     * case-insensitively. Every client number found is also printed to standard output.
     */
    void suchenZpt(){ 
        String vonStr = jTextFieldVon.getText();
        String bisStr = jTextFieldBis.getText();
        Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
        Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
        // Either date failing to parse stops here with the format hint, leaving the previous table
        // and fields unchanged.
        if (von == null || bis == null){
            JOptionPane.showMessageDialog(this,"Datum-Format fehler!"+
                    "\nRichtig TT.MM.JJJJ");
            return; 
        }
        vonStr = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
        bisStr = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);
        // quartalInput is set before the Sitzungstyp check, so it changes even when the search
        // then stops because nothing is checked.
        quartalInput = TherOS_Format.getQuatalVonDatum(von);
        Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
        Vector tmpVec = new Vector();
        for (int l=0;l<standOrteVec.size();l++){
            AmbOS_Mandant stOrt = 
                (AmbOS_Mandant)standOrteVec.elementAt(l);
            if (!stOrt.getStandort().equals("-Alle-"))
               tmpVec.add(stOrt.getStandort());
        }  
        selectedOrt = (String)jComboBoxStandOrt.getSelectedItem();  
        Vector patNoVector = new Vector();
        // The range ends are compared in SQL as the strings produced by the formatter above, and
        // DISTINCT returns each client number once.
        String sitzungCmd = "SELECT DISTINCT(KLIENT_NR)"+
        " FROM SITZUNGEN WHERE SITZUNGS_DATUM>='"+vonStr+"'"+
        " AND SITZUNGS_DATUM<='"+bisStr+
        "'";
        String sitzTypen = "";
        String sitzTypName="";
        boolean atLeastOneSelected = false;
        for (int i=0;i<tableModelSitzTyp.getRowCount();i++){
            Boolean selected =
                (Boolean)tableModelSitzTyp.getValueAt(i,0);
            sitzTypName = (String)tableModelSitzTyp.getValueAt(i,1);
            if (selected) {
                for (int j=0;j<sitzungstypenVector.size();j++) {                      
                    AmbOS_Sitzungstyp sitzTyp = 
                        (AmbOS_Sitzungstyp)sitzungstypenVector.elementAt(j);
                    if (sitzTyp.getName().equals(sitzTypName)) {
                        if (sitzTypen.length() == 0) {
                            sitzTypen += sitzTyp.getSitzTypNr();
                        }else{
                            sitzTypen += ","+sitzTyp.getSitzTypNr(); 
                        }
                        atLeastOneSelected = true;
                    }
                }
            }
        }
        if (atLeastOneSelected) {
            sitzungCmd += " AND SITZUNGSTYPEN_NR IN ("+
            sitzTypen+")";
            sitzungsTypen = " AND SITZUNGSTYPEN_NR IN ("+
            sitzTypen+")";
            // fetchExtern can return null. In that case no patient is collected and the table is
            // still rebuilt, empty.
            ResultSet rs = session.ds.fetchExtern(sitzungCmd,session);
            if (rs != null) {
                try {
                    while(rs.next()){
                        patNoVector.add(new Long(rs.getLong(1)));
                    }
                    rs.getStatement().close();
                    
                }catch(SQLException sqle){
                    if (AmbOS_Session.ISDEBUG)
                    System.out.println(sqle.getMessage());
                }
            }
            String sqlCmd = "";
            String patMitMehrScheine = "";
            Vector rowData = new Vector();
            Collections.sort(patNoVector);
            int anzahl = 0;
            for (int i=0; i < patNoVector.size();i++){
                Long patNo = (Long)patNoVector.elementAt(i);
                System.out.println(patNo);
                if (patNo.longValue() == -374692967L)
                    System.out.println(patNo);
                // Mandant and Musterfall filters are applied per client by a separate KLIENT
                // query. Numbers with no matching client add no row and are not counted in anzahl.
                if (!selectedOrt.equalsIgnoreCase("-Alle-")){
                    sqlCmd = " KLIENT_NR="+patNo+" AND MUSTERFALL='N' AND "+
                    "STANDORT='"+selectedOrt+"'";
                }else{
                    sqlCmd = " KLIENT_NR="+patNo+" AND MUSTERFALL='N'";
                }
                AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "KLIENT","*",sqlCmd,"");
                ds.setFetchSize(10);
                Vector patientenVector = ds.getObjectArray();
                if (patientenVector.size() > 0){
                    AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
                    quartalPatientenVector.add(klient);
                    Vector colData = new Vector();
                    colData.add(new Boolean(true));
                    colData.add(klient.getID_Long());
                    colData.add(klient.getPatName());
                    colData.add(klient.getPatVorname());
                    colData.add(new Long(klient.getElefant_nr()));
                    colData.add(klient.getScheinObjektNrn(quartalInput));
                   
                    // The Schein lookup runs twice per patient, once for the cell and once to test
                    // for the "Fehlerhafte Scheine" marker that collects names for the warning.
                    if (klient.getScheinObjektNrn(quartalInput).equals(
                            "Fehlerhafte Scheine"))
                        patMitMehrScheine += klient.getPatName()+"\n";
                    colData.add(klient.getZustand());
                    colData.add(klient.getStandort());
                    anzahl++;
                    rowData.add(colData);
                }
            }
            
            Vector columnNames = new Vector();
            columnNames.add("");
            columnNames.add("Nr.");
            columnNames.add("Name");
            columnNames.add("Vorname");
            columnNames.add("Praxis-ProgrammNr.");
            columnNames.add("ScheinNr Nr.");
            columnNames.add("Status");
            columnNames.add("Mandant");
            TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNames);  
            tableModel.setEditableColumn(0);
            // The sorter wraps the new model, and globalTable reads through it, so later
            // getValueAt calls on globalTable use view order.
            globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
            globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
            globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
          
             
            jScrollPane2.getViewport().add(globalTable, null);
            jLabel2.setText("Patienten mit Leistungen in Zeitraum("+selZeitRaum+"): "+anzahl);
            jButtonExport.setEnabled(true);
            // Adding the patient "Alle auswählen" box here ties it to a table whose column 0 holds
            // Booleans.
            this.cp.add(jCheckBoxCheckAll,null);
            this.repaint();
            if (patMitMehrScheine.length()>0)
                JOptionPane.showMessageDialog(this,"Folgende Patienten haben mehrere"+
                        " Scheine für die Zeitraum"+
                   "("+selZeitRaum+")\n"
                    +patMitMehrScheine+
                   "Bitte korrigieren Sie das Gültigkeitsdatum von Scheine\n"+
                   "oder löschen Sie die falsche Scheine","Fehlerhafte Scheine",
                JOptionPane.INFORMATION_MESSAGE);
            return;    
        }
        JOptionPane.showMessageDialog(this,"Sitzungstypen auswählen!","Export",JOptionPane.INFORMATION_MESSAGE);
     
     
    }
    /**
     * Collects patients with sessions of the checked Sitzungstypen between Von and Bis, filters
     * them by Mandant and MUSTERFALL='N', and shows them in globalTable with every row checked. It
     * stores quartalInput and sitzungsTypen for exportLeistungen, and lists patients whose Schein
     * lookup returns "Fehlerhafte Scheine".
     */
    void suchen(){ 
        String vonStr = jTextFieldVon.getText();
        String bisStr = jTextFieldBis.getText();
        Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
        Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
        // An unparseable date stops the search with a message before any field or table changes.
        if (von == null || bis == null){
            JOptionPane.showMessageDialog(this,"Datum-Format fehler!"+
                    "\nRichtig TT.MM.JJJJ");
            return; 
        }
        // Reformatting the parsed dates gives the SQL a uniform date string, whatever form the
        // user typed that the parser accepted.
        vonStr = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
        bisStr = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);
        // The quarter comes from Von alone. A range spanning two quarters still uses the Schein of
        // the quarter that contains Von.
        quartalInput = TherOS_Format.getQuatalVonDatum(von);
        Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
        Vector tmpVec = new Vector();
        for (int l=0;l<standOrteVec.size();l++){
            AmbOS_Mandant stOrt = 
                (AmbOS_Mandant)standOrteVec.elementAt(l);
            if (!stOrt.getStandort().equals("-Alle-"))
               tmpVec.add(stOrt.getStandort());
        }  
        selectedOrt = (String)jComboBoxStandOrt.getSelectedItem();  
        Vector patNoVector = new Vector();
        String sitzungCmd = "SELECT DISTINCT(KLIENT_NR)"+
        " FROM SITZUNGEN WHERE SITZUNGS_DATUM>='"+vonStr+"'"+
        " AND SITZUNGS_DATUM<='"+bisStr+
        "'";
        String sitzTypen = "";
        String sitzTypName="";
        boolean atLeastOneSelected = false;
        // For each checked row, the row text is matched by getName against sitzungstypenVector and
        // the type number appended, comma-separated. For example, checked types numbered 3 and 7
        // give "3,7". Several types with the same name would all be added.
        for (int i=0;i<tableModelSitzTyp.getRowCount();i++){
            Boolean selected =
                (Boolean)tableModelSitzTyp.getValueAt(i,0);
            sitzTypName = (String)tableModelSitzTyp.getValueAt(i,1);
            if (selected) {
                for (int j=0;j<sitzungstypenVector.size();j++) {                      
                    AmbOS_Sitzungstyp sitzTyp = 
                        (AmbOS_Sitzungstyp)sitzungstypenVector.elementAt(j);
                    if (sitzTyp.getName().equals(sitzTypName)) {
                        if (sitzTypen.length() == 0) {
                            sitzTypen += sitzTyp.getSitzTypNr();
                        }else{
                            sitzTypen += ","+sitzTyp.getSitzTypNr(); 
                        }
                        atLeastOneSelected = true;
                    }
                }
            }
        }
        // With nothing checked, no query runs, sitzungsTypen keeps its previous value, and the
        // user is asked to choose Sitzungstypen.
        if (atLeastOneSelected) {
            sitzungCmd += " AND SITZUNGSTYPEN_NR IN ("+
            sitzTypen+")";
            // Saved for exportLeistungen, so export filters sessions by the types checked at this
            // search, not by later clicks in the Sitzungstyp table.
            sitzungsTypen = " AND SITZUNGSTYPEN_NR IN ("+
            sitzTypen+")";
            ResultSet rs = session.ds.fetchExtern(sitzungCmd,session);
            if (rs != null) {
                try {
                    while(rs.next()){
                        patNoVector.add(new Long(rs.getLong(1)));
                    }
                    // The statement behind the result set is closed after reading. On an
                    // SQLException the numbers read so far are kept, and the message is printed
                    // only in debug mode.
                    rs.getStatement().close();
                    
                }catch(SQLException sqle){
                    if (AmbOS_Session.ISDEBUG)
                    System.out.println(sqle.getMessage());
                }
            }
            String sqlCmd = "";
            Vector rowData = new Vector();
            String patMitMehrScheine = "";
            // The Long numbers sort ascending, so rows start out in client-number order.
            Collections.sort(patNoVector);
            int anzahl = 0;
            for (int i=0; i < patNoVector.size();i++){               
                Long patNo = (Long)patNoVector.elementAt(i);
                // One KLIENT query per number. With a Mandant chosen, STANDORT must match it
                // exactly, and Musterfall patients are always left out.
                if (!selectedOrt.equals("-Alle-")){
                    sqlCmd = "KLIENT_NR="+patNo+" AND MUSTERFALL='N' AND "+
                    "STANDORT='"+selectedOrt+"'";
                }else{
                    sqlCmd = "KLIENT_NR="+patNo+" AND MUSTERFALL='N'";
                }
                AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "KLIENT","*",sqlCmd,"");
                ds.setFetchSize(10);
                Vector patientenVector = ds.getObjectArray();
                if (patientenVector.size() > 0){
                    AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
                    quartalPatientenVector.add(klient);
                    // Column positions are read back by index. Export and the Kontingent update
                    // cast column 0 to Boolean and column 1 to the client ID, and export reads
                    // column 4, so changing this order breaks them.
                    Vector colData = new Vector();
                    colData.add(new Boolean(true));
                    colData.add(klient.getID_Long());
                    colData.add(klient.getPatName());
                    colData.add(klient.getPatVorname());
                    colData.add(new Long(klient.getElefant_nr()));
                    colData.add(klient.getScheinObjektNrn(quartalInput));
                    // getScheinObjektNrn returns the text "Fehlerhafte Scheine" for a patient with
                    // a conflicting Schein. Their names are gathered for one message shown after
                    // the table.
                    if (klient.getScheinObjektNrn(quartalInput).equals(
                            "Fehlerhafte Scheine"))
                        patMitMehrScheine += klient.getPatName()+"\n";
                    colData.add(klient.getZustand());
                    colData.add(klient.getStandort());
                    anzahl++;
                    rowData.add(colData);
                }
            }
            
            Vector columnNames = new Vector();
            columnNames.add("");
            columnNames.add("Nr.");
            columnNames.add("Name");
            columnNames.add("Vorname");
            columnNames.add("Praxis-ProgrammNr.");
            columnNames.add("ScheinNr Nr.");
            columnNames.add("Status");
            columnNames.add("Mandant");
            TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNames);  
            // Only the check column is editable, so users can uncheck patients to leave them out
            // of the export.
            tableModel.setEditableColumn(0);
            globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
            globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
            globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());     
            // A viewport holds a single view, so adding the new table replaces whatever list was
            // shown before.
            jScrollPane2.getViewport().add(globalTable, null);
            jLabel2.setText("Patienten mit Leistungen in Zeitraum("+selZeitRaum+"): "+anzahl);
            // Export becomes available, and the patient "Alle auswählen" box is placed, only once
            // a table with Booleans in column 0 exists.
            jButtonExport.setEnabled(true);
            this.cp.add(jCheckBoxCheckAll,null);
            this.repaint();
            // The warning follows the table update, so the list is already visible when the user
            // reads which Scheine to correct.
            if (patMitMehrScheine.length()>0)
                JOptionPane.showMessageDialog(this,"Folgende Patienten haben mehrere"+
                        " Scheine für die Zeitraum"+
                   "("+selZeitRaum+")\n"
                    +patMitMehrScheine+
                   "Bitte korrigieren Sie das Gültigkeitsdatum von Scheine\n"+
                   "oder löschen Sie die falsche Scheine","Fehlerhafte Scheine",
                JOptionPane.INFORMATION_MESSAGE);
            return;    
        }
        JOptionPane.showMessageDialog(this,"Sitzungstypen auswählen!","Export",JOptionPane.INFORMATION_MESSAGE);
     
     
    }
    
    // Stellt der Zeile ihre dreistellige Gesamtlänge voran (inkl. Längenfeld und Zeilenende)
    String setLengthString(String in){
        // Worked example: "4100" plus "12345" is 9 characters, len = 14, and the result is
        // "014410012345". Lengths 1-9 get two leading zeros and 10-99 one. From 100 on the number
        // is used as is, so input of 995 characters or more gives a four-digit prefix.
        int len = in.length()+5;
        if (len < 10)
           in = "00"+len+in;
        else if (len >= 10 && len<100)
           in = "0"+len+in;
        else if (len >= 100)
           in = len+in;   
        return in;
        
        
    }
    /**
     * Each record is printed to standard output and written with a CRLF ending. writeBytes keeps
     * only the low eight bits of each char, so every character becomes one byte. Write errors are
     * caught and printed only in debug mode, so the export continues past a failed line.
     */
    @Override
    void writeInFile(DataOutputStream dOutPut,String toWrite){
        System.out.println(toWrite);
        try{
            dOutPut.writeBytes(toWrite+"\r\n");
        }catch(Exception e2){
            if (AmbOS_Session.ISDEBUG)
                System.out.println("Error "+e2.getMessage());
        }   
    }
    

/**
 * Turns whatever globalTable currently holds, the service list or the list without Scheine, into a
 * document via createHtmlDocFromJTable. Before any search it does nothing.
 */
private void jButtonPrint_actionPerformed(ActionEvent e) {
    if (globalTherOS_TableSorter != null && globalTable != null)
       this.createHtmlDocFromJTable("Patienten ExportListe ",globalTherOS_TableSorter,
               globalTable);
    }
    
    /**
     * Writes one service block for a session: 4100 with the Schein number, 5099 with the session
     * number (PSYCHODAT only), 5000 with the date, 5001 with the Ziffer, 5005 with the multiplier,
     * and 5006 with the therapist's external number when that is not 0. Returns false, writing
     * nothing, when the session has no Schein; otherwise returns true.
     */
    private boolean exportLeistung(DataOutputStream dout,String leistung,
     AmbOS_Sitzung sitzung,int multiplikator,int zusatzNr){
        // The counter rises before the Schein check, so calls that return false are counted in the
        // final message too.
        expoSitzAnzahl++;
        String zusatzNrStr = "";
        String fileLineTmp = "";
        String fileLine = "";
        // Two-digit suffix: 3 gives "_03" and 12 gives "_12". Callers pass 0 for sessions and
        // their extra services, 1 for the Pauschale, and 3 for Hausarztbrief-Porto.
        if (zusatzNr<10) zusatzNrStr = "_0"+zusatzNr;
        else zusatzNrStr = "_"+zusatzNr;
        AmbOS_Kl_Schein_Quartal klSchein = 
            sitzung.getScheinObjekt(session); 
        if (klSchein == null) return false;
        fileLineTmp = "4100"+klSchein.getSchein_nr();
        fileLine = setLengthString(fileLineTmp);
        writeInFile(dout,fileLine);
        if (session.getABRECHNUNGSPROGRAMM().equals("PSYCHODAT")){
            // The session number is written in full, without a fraction, so 1234 becomes "1234".
            String bd_String_ohneKomma = Long.toString(sitzung.getSitzungs_nr());
            System.out.println(bd_String_ohneKomma);
            fileLineTmp = "5099"+bd_String_ohneKomma+zusatzNrStr;
            fileLine = setLengthString(fileLineTmp);
            writeInFile(dout,fileLine);
        }
        fileLineTmp = "5000"+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum());
        fileLine = setLengthString(fileLineTmp);
        writeInFile(dout,fileLine);
        
        fileLineTmp = "5001"+leistung;
        fileLine = setLengthString(fileLineTmp);
        writeInFile(dout,fileLine);
        System.out.println(fileLine+"Leistung");
        // A multiplier of 2 gives "5005002", whose 7 characters give the prefix "012".
        fileLineTmp = "500500"+multiplikator;
        fileLine = setLengthString(fileLineTmp);
        writeInFile(dout,fileLine);
        String dienstExternNr = "";
        AmbOS_Dienstleister dienst =
            session.getDienstleisterUeberNr(sitzung.getTherapeut_nr());
        // When no therapist is found for the session's number, the institute manager supplies the
        // external number.
        if (dienst == null){
            dienst = session.getInstitutObjekt().getInstitutManager(session);
        }
        if (dienst != null ){
             dienstExternNr = ""+dienst.getExtern_nr(session,selectedOrt);
             // The number is compared as text, and "0" leaves out the 5006 line.
             if (!dienstExternNr.equals("0")){
                fileLineTmp = "5006"+dienstExternNr;
                fileLine = setLengthString(fileLineTmp);
                System.out.println(fileLine);
                writeInFile(dout,fileLine);
             }
            
        } 
        return true;
    
    }
    /**
     * Writes the client's diagnoses that have a non-empty ICD code and returns those codes in
     * order for the protocol file. With nurHauptDiagnose set, only Hauptdiagnosen are considered.
     * SMARTY gets 6002/6003 records. Any other program gets 6000/6001, plus 6009 with the treating
     * therapist's external number when that is above 0.
     */
    private Vector exportDiagnose(DataOutputStream dout,AmbOS_Patient klient,
            boolean nurHauptDiagnose){
        Vector diagnosenVec = new Vector();
        String fileLineTmp = "";
        String fileLine = "";
        Vector diagnoseVec = klient.getSkidDiagnosenVec(session);
            for (int i=0;i<diagnoseVec.size();i++) {
                AmbOS_Patient_Diagnose d = (AmbOS_Patient_Diagnose)diagnoseVec.elementAt(i);
                if (nurHauptDiagnose) {
                  if (d.istHauptdiagnose()){
                    String diagnose = d.getICD_Code(session);
                    if (diagnose.length() > 0) {
                        // The SMARTY branch writes only code and text, with no therapist record.
                        if (session.getABRECHNUNGSPROGRAMM().equals("SMARTY")){
                            fileLineTmp = "6002"+diagnose;
                            fileLine = setLengthString(fileLineTmp);
                            writeInFile(dout,fileLine);
                            fileLineTmp = "6003"+d.getBehandAnlassTextAbrech(session);
                            fileLine = setLengthString(fileLineTmp);
                            writeInFile(dout,fileLine);
                        }else{
                            fileLineTmp = "6000"+diagnose;
                            fileLine = setLengthString(fileLineTmp);
                            writeInFile(dout,fileLine);
                            fileLineTmp = "6001"+d.getBehandAnlassTextAbrech(session);
                            fileLine = setLengthString(fileLineTmp);
                            writeInFile(dout,fileLine);
                            // The therapist comes from the session linked to the diagnosis. The
                            // Mandant is read again from the combo box at this moment, not from
                            // the selectedOrt field set by the search.
                            AmbOS_Sitzung sitzung = d.getSitzung(session); 
                            AmbOS_Dienstleister di = sitzung.getTherapeut(session);
                            if (di != null){
                              String selectedOrt = (String)jComboBoxStandOrt.
                                getSelectedItem();
                              int exterID = di.getExtern_nr(session,selectedOrt);
                              if (exterID> 0){
                                  fileLineTmp = "6009"+di.getExtern_nr(session,selectedOrt);
                                  fileLine = setLengthString(fileLineTmp);
                                  writeInFile(dout,fileLine);
                              }
                            }
                        }
                        // Only codes that were actually written are returned, so the protocol
                        // lists the same diagnoses as the export file.
                        diagnosenVec.add(diagnose);
                    }
                  }
                }else{
                    // The "Alle Diagnosen" path writes the same records as above, without the
                    // Hauptdiagnose filter.
                    String diagnose = d.getICD_Code(session);    
                    if (diagnose.length() > 0) {
                        if (session.getABRECHNUNGSPROGRAMM().equals("SMARTY")){
                            fileLineTmp = "6002"+diagnose;
                            fileLine = setLengthString(fileLineTmp);
                            writeInFile(dout,fileLine);
                            fileLineTmp = "6003"+d.getBehandAnlassTextAbrech(session);
                            fileLine = setLengthString(fileLineTmp);
                            writeInFile(dout,fileLine);
                        }else{
                            fileLineTmp = "6000"+diagnose;
                            fileLine = setLengthString(fileLineTmp);
                            writeInFile(dout,fileLine);
                            fileLineTmp = "6001"+d.getBehandAnlassTextAbrech(session);
                            fileLine = setLengthString(fileLineTmp);
                            writeInFile(dout,fileLine);
                            AmbOS_Sitzung sitzung = d.getSitzung(session);   
                            AmbOS_Dienstleister di = sitzung.getTherapeut(session);
                            if (di != null){
                              String selectedOrt = (String)jComboBoxStandOrt.
                                getSelectedItem();
                              int exterID = di.getExtern_nr(session,selectedOrt);
                              if (exterID> 0){
                                  fileLineTmp = "6009"+di.getExtern_nr(session,selectedOrt);
                                  fileLine = setLengthString(fileLineTmp);
                                  writeInFile(dout,fileLine);
                              }
                            }
                        }
                        diagnosenVec.add(diagnose);
                    }
                }
            }
        return diagnosenVec;
    }

    /**
     * Runs the search for patients without a Schein on a worker thread. The reset counter is only
     * read by export.
     */
    private void jButtonPatOhneScheine_actionPerformed(ActionEvent e) {
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new 
        AmbOS_WaitMessageBoxProgBar(this,"Bitte warten, Daten werden geladen!");
        expoSitzAnzahl=0;
        Thread datenEinlesen = new Thread() {
            public void run() {
                patOhneScheineSuchen();
                waitMessageBox.stop();
            }
        };
        datenEinlesen.start();
    }
    
    /**
     * Lists patients who had sessions between Von and Bis, who have sessions counted for billing
     * in that range, and who have no Schein for the quarter of Von. It replaces globalTable with a
     * five-column table that has no check-box column, so it disables export and removes the
     * patient "Alle auswählen" box, since both expect Booleans in column 0.
     */
    void patOhneScheineSuchen(){
        this.jButtonExport.setEnabled(false);
        this.cp.remove(this.jCheckBoxCheckAll);
        // The Mandant goes into a local variable. The selectedOrt field keeps the value from the
        // last service search.
        String selectedOrt = (String)jComboBoxStandOrt.getSelectedItem();
        Vector patNoVector = new Vector();
        quartalPatientenVector = new Vector();
        Date vonDatum = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
        Date bisDatum = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBis.getText());
        if (vonDatum == null || bisDatum == null){
            JOptionPane.showMessageDialog(this,"Datum-Format fehler!"+
                    "\nRichtig TT.MM.JJJJ");
            return;
        }
        String vonText = TherOS_Format.dateTostringToDDMMYYYYToShow(vonDatum);
        String bisText = TherOS_Format.dateTostringToDDMMYYYYToShow(bisDatum);
        // Unlike suchen, this query has no Sitzungstyp filter, so sessions of every type count.
        String sitzungCmd = "SELECT DISTINCT(KLIENT_NR)"+
        " FROM SITZUNGEN WHERE SITZUNGS_DATUM>='"+vonText+"'"+
        " AND SITZUNGS_DATUM<='"+bisText+
        "'";
       
        ResultSet rs = session.ds.fetchExtern(sitzungCmd,session);
        if (rs != null) {
            try {
                while(rs.next()){
                    patNoVector.add(new Long(rs.getLong(1)));
                }
                rs.getStatement().close();
                
            }catch(SQLException sqle){
                if (AmbOS_Session.ISDEBUG)
                System.out.println(sqle.getMessage());
            }
        }
        String sqlCmd = "";
        Vector rowData = new Vector();
        Collections.sort(patNoVector);
        int noPat = 0;
        for (int i=0; i < patNoVector.size();i++){
            Long patNo = (Long)patNoVector.elementAt(i);
            if (!selectedOrt.equals("-Alle-")){
                sqlCmd = "KLIENT_NR="+patNo+" AND MUSTERFALL='N' "+
                " AND STANDORT='"+selectedOrt+"'";
            }else{
                sqlCmd = "KLIENT_NR="+patNo+" AND MUSTERFALL='N'";
            }
            String vonStr = jTextFieldVon.getText();
            String bisStr = jTextFieldBis.getText();
            Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
            TherOS_Format.stringToDateToDDMMYYYY(bisStr);
            // quartalInput is recomputed from Von here, so after this search it matches the
            // displayed range.
            quartalInput = TherOS_Format.getQuatalVonDatum(von);
            AmbOS_DataSource ds1 = new AmbOS_DataSource(session,"KLIENT","*",sqlCmd,"");
            ds1.setFetchSize(10);
            Vector patientenVector = ds1.getObjectArray();
            if (patientenVector.size() > 0){
                AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
                // A patient is listed only when this call returns at least one session for the
                // range and no Schein exists for the quarter.
                Vector v1 =klient.getStattGefundeneSitzunenVonBisFuerAbrechnung(session,vonText,bisText);
                if (v1.size()>0 && klient.getScheinObjekt(quartalInput)==null){
                    quartalPatientenVector.add(klient);
                    Vector colData = new Vector();
                    colData.add(new Long(klient.getElefant_nr()));
                    colData.add(klient.getID_Long());
                    colData.add(klient.getPatName());
                    colData.add(klient.getPatVorname());
                    colData.add(klient.getStandort());
                    rowData.add(colData);
                    noPat++;
                } 
            }
        }
       
        Vector columnNames = new Vector();
        columnNames.add("Ext_Nr."); 
        columnNames.add("Pat_Nr.");
        columnNames.add("Name");
        columnNames.add("Vorname");
        columnNames.add("Mandant");
        // No editable column is set, so this list is read-only and has no check boxes.
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNames);  
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        TableColumn col = globalTable.getColumnModel().getColumn(0);
        col.setPreferredWidth(50);
        col = globalTable.getColumnModel().getColumn(1);
        col.setPreferredWidth(50);
        col = globalTable.getColumnModel().getColumn(2);
        col.setPreferredWidth(170);
        col = globalTable.getColumnModel().getColumn(3);
        col.setPreferredWidth(170);
        col = globalTable.getColumnModel().getColumn(4);
        col.setPreferredWidth(120);
        
        
        
        jScrollPane2.getViewport().add(globalTable, null);
        jLabel2.setText("Anzahl der Patienten ohne Schein "+noPat);
           
    }
     
    /**
     * Opens a file dialog starting at the current path and puts the result into the text field and
     * exportDateiName. exportLeistungen reads the text field, so a path typed there directly is
     * used as well.
     */
    private void jButtonExportDatei_actionPerformed(ActionEvent e) {
        String leistungDatei = 
         getFileOpenDialog(jTextFieldExpoprtPath.getText());
        jTextFieldExpoprtPath.setText(leistungDatei);
        String pathToShow = jTextFieldExpoprtPath.getText();
        exportDateiName = jTextFieldExpoprtPath.getText();
    }
  
    
    /**
     * Writes the export file and a protocol CSV for every checked row of globalTable, and returns
     * true once both are done. It asks about Bewilligungen, diagnoses, the Pauschale kind (unless
     * already stored), whose Pauschale, and Hausarztbrief-Porto. It checks that the needed
     * Sitzungstypen and Ziffern exist, and returns false before opening files if a date does not
     * parse, no table exists, or something required is missing.
     */
    boolean exportLeistungen(AmbOS_WaitMessageBoxProgBarMitWindowMessage mBox){ 
        String vonStr = jTextFieldVon.getText();
        String bisStr = jTextFieldBis.getText();
        Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
        Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
        if (von == null || bis == null){
            JOptionPane.showMessageDialog(this,"Datum-Format fehler!"+
                    "\nRichtig TT.MM.JJJJ");
            return false; 
        }
        
        // The range text is kept for the searches' labels. Von is parsed again to fix the quarter
        // used for Scheine, Bewilligungen and Hausarztbrief patients.
        selZeitRaum = jTextFieldVon.getText()+"-"+jTextFieldBis.getText();
        von = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
        quartalInput = TherOS_Format.getQuatalVonDatum(von);
        if (globalTable == null) return false;
        if (selZeitRaum.equals("")) {
            return true;
        }
        DataOutputStream dout = null;
        FileOutputStream fout = null;
        FileOutputStream foutProtokolAlsExcel = null;
        DataOutputStream doutProtokolAlsExcel = null;
        boolean hausArztBeriefPorto = false;
        boolean altersBezogenePauschale = false;
        boolean pauschale = false;
        AmbOS_Sitzungstyp hArztBrPortoSitzTyp = null;
        AmbOS_Sitzungstyp altergroesser60 = null;
        AmbOS_Sitzungstyp alterkleiner60 = null;
        AmbOS_Sitzungstyp alterkBis21 = null;
        AmbOS_Sitzungstyp grundPauschale = null;
        boolean bewilligungsExport = false;
        int retVal1 = JOptionPane.showConfirmDialog(this,
               "Bewilligungsdaten expotieren?",
                "Bewilligungsdaten",
                    JOptionPane.YES_NO_OPTION);
        if(retVal1==JOptionPane.YES_OPTION) bewilligungsExport = true;
         boolean diagnosenExport = false;
        boolean nurHauptDiagnose = false;
        retVal1 = JOptionPane.showConfirmDialog(this,
              "Diagnose expotieren?",
                "Export von Diagnosen",
                JOptionPane.YES_NO_OPTION);
        if(retVal1==JOptionPane.YES_OPTION) {
            diagnosenExport = true;
            Object[] possibleValues0 = {
                                      "Nur Hauptdiagnosen",
                                      "Alle Diagnosen",
                                     };
            int selectedValue0 = JOptionPane.showOptionDialog(
             this,"Welche Diagnosen?", 
               "Diagnosen-Export",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                possibleValues0,
                possibleValues0[0]);
            // showOptionDialog returns the chosen index. OK_OPTION equals 0, the index of "Nur
            // Hauptdiagnosen". Closing the dialog returns -1 and leaves nurHauptDiagnose false, so
            // all diagnoses are exported.
            if (selectedValue0 == JOptionPane.OK_OPTION)
                nurHauptDiagnose = true;
            else if (selectedValue0 == 1)
                nurHauptDiagnose=false;
        }
        // A stored JA or Nein skips the question. pauschale is then on in both cases, and
        // istEXPORT_GRUND_PAUSCHALE chooses between the plain Grundpauschale and the age-based
        // one.
        if(session.getEXPORT_GRUND_PAUSCHALE().equalsIgnoreCase("JA")
        || session.getEXPORT_GRUND_PAUSCHALE().equalsIgnoreCase("Nein")){
            if (session.istEXPORT_GRUND_PAUSCHALE())
               pauschale = true;
            else{
               pauschale = true;
               altersBezogenePauschale = true;
            }   
        }else{
        
            String sqlCmd = "ATTRIBUTE='EXPORT-GRUND-PAUSCHALE'";
            AmbOS_DataSource ds = new AmbOS_DataSource(session,
                            "ZPT_GLOBAL_SETTINGS","*",
                            sqlCmd,"");
            Vector v = ds.getObjectArray(); 
            // Uses the first EXPORT-GRUND-PAUSCHALE row, which init creates when missing.
            AmbOS_Global_Setting  gS = (AmbOS_Global_Setting)v.elementAt(0);
            Object[] possibleValues = { "Alters bezogene Pauschale",
                                        "Grundpauschale",
                                        "Keine Pauschale"};
            int selectedValue = JOptionPane.showOptionDialog(this,
                    "Welche Pauschale möchten Sie exportieren?",
                     "Pauschale", 
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                   possibleValues,
                   possibleValues[0]);
            // Answer 0 stores "Nein" (age-based) and 1 stores "JA" (Grundpauschale), so later
            // exports skip this question. "Keine Pauschale" or a closed dialog turns the Pauschale
            // off and writes back the unchanged value, so the question returns next time.
            if (selectedValue == 0) {
                pauschale = true;
                altersBezogenePauschale = true;
                gS.setValue("Nein");
                session.setEXPORT_GRUND_PAUSCHALE("Nein");
            }else if (selectedValue == 1){ 
                pauschale = true;
                gS.setValue("JA");
                session.setEXPORT_GRUND_PAUSCHALE("JA");
            }else
               pauschale = false;
            ds.executeCommand(gS.getUpdateCmd(),session); 
        }
        
        AmbOS_Sitzungstyp sitzTypEinzelTherapie = 
            AmbOS_Session.smallTableDict.getSitzTypMitName("Einzeltherapiesitzung");
        // If a Sitzungstyp "Einzeltherapiesitzung" exists, it needs Ziffern for both states K and
        // L. Otherwise export stops before any file is touched.
        if (sitzTypEinzelTherapie != null){
            String abrechnugsZifferK = sitzTypEinzelTherapie.getAbrechnungsZiffer("K");
            String abrechnugsZifferL = sitzTypEinzelTherapie.getAbrechnungsZiffer("L");
            if (abrechnugsZifferK.equals("") || abrechnugsZifferL.equals("")){
                JOptionPane.showMessageDialog(this,"Bitte tragen Sie erst Abrechnungsziffer bei"+
                    " Einzeltheraiesitzung ein.",
                         "Abrechnungsziffer-Fehler",
                    JOptionPane.ERROR_MESSAGE);  
                return false;
            }    
        }    
        if (pauschale) {
            altergroesser60 = session.getAltergroesser60();
            alterkleiner60 = session.getAlterkleiner60();
            alterkBis21 = session.getAlterkBis21();
            // All four Pauschale types are loaded; the checks below only require the ones the
            // chosen variant will use.
            grundPauschale = session.getGrundPauschale();
            if (altersBezogenePauschale) {
                boolean kiju=false;
                boolean pp = false;
                Object[] possibleValues1 = {"Psych. Psychotherapeuten",  "KiJu-Therapeuten", "Beide"};
                int selectedValue1 = JOptionPane.showOptionDialog(this,
                        "Export-Pauschele von?",
                         "Export-Pauschele von", 
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        possibleValues1,
                        possibleValues1[0]);
                // Index 0 selects psychotherapists and 1 KiJu. "Beide", or a closed dialog
                // returning -1, selects both, so both sets of types are checked.
                if (selectedValue1 == 0)
                    pp=true;
                else if (selectedValue1 == 1)
                    kiju=true;
                else{
                    kiju=true;
                    pp = true;
                }
                if (kiju) {
                    if (alterkBis21 == null) {
                        JOptionPane.showMessageDialog(this,"Es wurde keinen Sitzungstyp "+
                           "\"Grund-Pauschale  Alter bis 21\" gefunden.\n"+
                          "Um  Alter bezogene Leistungen zu expotieren, mussen Sie diesen Sitzungstyp\n"+
                          "mit entsprechenden Abrecnungszifer anlegen!",
                               "Fehler",
                               JOptionPane.ERROR_MESSAGE);
                        return false;
                    }       
                    // An empty-state lookup here serves only as a presence test. The export itself
                    // asks for the Ziffer with each patient's state.
                    if (alterkBis21.getAbrechnungsZiffer("").equals("")) {
                        JOptionPane.showMessageDialog(this,"Es wurde kein Abrecnungsziffer für "+
                          "Sitzungstyp "+alterkBis21.getName()+" "+"gefunden.\n"+
                          "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                               "Abrecnungsziffer Fehler",
                               JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
                if (pp) {
                    // Psychotherapist Pauschalen need both age types, the one under 60 and the one
                    // for 60 and over, each with a Ziffer.
                    if (altergroesser60 == null || alterkleiner60 == null) {
                        JOptionPane.showMessageDialog(this,"Es wurde keinen "+
                           "\"Grund-Pauschale  Alter größer 60/Alter kleiner 60  (eine "+
                           "oder beiden)\""+" Sitzungstyp gefunden.\n"+
                           "Um  Alter bezogene Leistungen zu expotieren, mussen Sie diese Sitzungstypen\n"+
                           "mit entsprechenden Abrecnungszifer anlegen!",
                               "Fehler",
                               JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    if (alterkleiner60.getAbrechnungsZiffer("").equals("")) {
                        JOptionPane.showMessageDialog(this,"Es wurde kein Abrecnungsziffer für "+
                          "Sitzungstyp "+alterkleiner60.getName()+" "+"gefunden.\n"+
                          "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                               "Abrecnungsziffer Fehler",
                               JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    if (altergroesser60.getAbrechnungsZiffer("").equals("")) {
                        JOptionPane.showMessageDialog(this,"Es wurde kein Abrecnungsziffer für "+
                          "Sitzungstyp "+altergroesser60.getName()+" "+"gefunden.\n"+
                          "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                               "Abrecnungsziffer Fehler",
                               JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }else{
                // The non-age variant needs only the Grundpauschale type and its Ziffer.
                if (grundPauschale==null) {
                        JOptionPane.showMessageDialog(this,"Es wurde keinen "+
                           "\"Grund-Pauschale\" Sitzungstyp gefunden.\n"+
                          "Um  Grund-Pauschal-Leistungen zu expotieren, mussen Sie diesen Sitzungstyp\n"+
                          "mit entsprechenden Abrecnungszifer anlegen!",
                               "Fehler",
                               JOptionPane.ERROR_MESSAGE);
                        return false;
                    }       
                    if (grundPauschale.getAbrechnungsZiffer("").equals("")) {
                        JOptionPane.showMessageDialog(this,"Es wurde kein Abrecnungsziffer für "+
                          "Sitzungstyp "+grundPauschale.getName()+" "+"gefunden.\n"+
                          "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                               "Abrecnungsziffer Fehler",
                               JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
            }
        }
        int retVal = JOptionPane.showConfirmDialog(this,
            "Hausarzt-Berief-Porto expotieren?",
              "Hausarzt-Berief-Porto",
              JOptionPane.YES_NO_OPTION);
        // The Porto type is looked up by its exact name. Without it, export stops before any file
        // is opened.
        if(retVal==JOptionPane.YES_OPTION) {
            hausArztBeriefPorto = true;
            hArztBrPortoSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName(
                    "Hausarztbrief-Portokosten");
            if (hArztBrPortoSitzTyp == null){
                JOptionPane.showMessageDialog(this,"Es wurde keinen "+
                    "\"Hausarztbreif-Portokosten\" Sitzungstyp gefunden.\n"+
                  "Um  Hausarztbreifportokosten zu expotieren, mussen Sie diesen Sitzungstyp neue anlegen!",
                       "Fehler",
                       JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        // The quarter's Hausarztbrief patients are loaded for all Mandanten, whatever Mandant is
        // selected.
        patHausArztBrf = AmbOS_Utils.getQuartalsPatForHAB(quartalInput,session,"-Alle-");
        String leistungDatei= jTextFieldExpoprtPath.getText();
        File tmpFile = new File(leistungDatei);
        String exportPath = tmpFile.getParent();
        // The protocol CSV goes into the folder of the export file, named with a timestamp so each
        // run gets a new file.
        String leistungProtAlsExcel = exportPath+"\\KISLeistung_Protokol_"+
        TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date())
             +".csv";
        try {
            File file = new File(leistungDatei);
            // Existing files are deleted first, so a run never appends to an older export. The
            // boolean results are not checked.
            if (file.exists()){
            boolean deleted = file.delete();
            }
            file = new File(leistungProtAlsExcel);
            if (file.exists()){
            boolean deleted = file.delete();
            }    
            fout = new FileOutputStream(leistungDatei); 
            dout = new DataOutputStream(fout);
            foutProtokolAlsExcel = new FileOutputStream(leistungProtAlsExcel); 
            doutProtokolAlsExcel = new DataOutputStream(foutProtokolAlsExcel);  
        }catch(Exception e1){
            System.err.println("Error-3 "+e1.getMessage());
            JOptionPane.showMessageDialog(this,e1.getMessage());
            return false;
        }
        // The start record uses the same length format: "8000Leistung" has 12 characters, plus 5
        // gives the prefix "017".
        String startLine = "0178000Leistung";
        writeInFile(dout,startLine);
        AmbOS_Patient klient = null;     
        String fileLine = "";
        String fileLineTmp = "";
        AmbOS_Patient klientTmp = null;
        expoSitzAnzahl=0;
        sitzAnzahl=0;
        if (globalTable ==null) return false;
        int anzahl=1;
        // The CSV header has one column per Ziffer from the session's list, in that order. Each
        // patient row below follows the same order.
        String excelStr = "Patient;";
        for (int i=0;i<session.getAbrechnungsZifferVec().size();i++) {
            String abrechZiffer = session.getAbrechnungsZifferVec().elementAt(i);
            excelStr +=abrechZiffer+";";
        }
        excelStr += "Bewiligungsdatum/Stunden;";
        excelStr += "Diagnose(n)";
        writeInFile(doutProtokolAlsExcel,excelStr);
        Date startTime = new Date();
        // Rows are read through the sorted view, so the table's current sort order sets the order
        // of patient blocks in the file.
        for (int i=0;i<globalTable.getRowCount();i++){
            Boolean check = (Boolean)globalTable.getValueAt(i,0);
            if (check) {
                Long patNr = (Long)globalTable.getValueAt(i,1);
                Long externNrLong = (Long)globalTable.getValueAt(i,4);
                klient = session.getPatientUeberNrDB(patNr);
                AmbOS_Kl_Schein_Quartal klScheinQuartal = 
                    klient != null ? klient.getScheinObjekt(quartalInput) : null;
                // Patients are skipped without any record or protocol line if they cannot be
                // loaded, are private, have external number 0, are Musterfall, or have no Schein
                // for the quarter.
                if (klient == null || klient.istPrivatPatient() ||  
                        klient.getElefant_nr()==0 || klient.istMusterfall()
                             || klScheinQuartal == null) continue;
                mBox.setWindowMmessageToShow("Leistungen von Patienten '"+
                        klient.getPatNameVorname()+"' werden exportiert...");
                    // The copy starts each patient's counts from the session's dictionary without
                    // changing that dictionary. The Hashtable copy constructor takes over the same
                    // entries.
                    Hashtable abrechDic = new Hashtable(session.getAbrechZifferDic());
                    // For a finished therapy the billing state replaces the current one. An empty
                    // state becomes "V", and "V" becomes "L" with vorphase set. Every later Ziffer
                    // lookup that uses getZustand sees the changed state.
                    if (klient.isTherapieBeendet(session)) {
                        klient.setZustand(klient.getZustandAbrech());
                    }
                    boolean vorphase = false;
                    if (klient.getZustand().equals("")) klient.setZustand("V");
                    if (klient.getZustand().equals("V")){
                        klient.setZustand("L");
                        vorphase = true;
                    }
                    // Sessions are limited to this client, the Von-Bis range, and the types saved
                    // by the last search, ordered by date.
                    String sqlWhere1 = klient.initWhereCmd()+" AND ";
                    String sqlWhereVonBis = "sitzungs_datum>='"+
                    TherOS_Format.dateTostringToDDMMYYYYToShow(von)+"'"+
                    " AND sitzungs_datum<='"+
                    TherOS_Format.dateTostringToDDMMYYYYToShow(bis)+"'";
                    String sqlWhere = sqlWhere1+sqlWhereVonBis+sitzungsTypen;
                    AmbOS_DataSource ds1 = new AmbOS_DataSource(session,"SITZUNGEN",
                        "*",sqlWhere,"ORDER BY SITZUNGS_DATUM");
                    Vector sitzungenVec = ds1.getObjectArray();
                    // Patients with no matching session write no patient block to the export file
                    // but still get a protocol line.
                    if (sitzungenVec.size() > 0){
                        // The earliest session anchors the Porto and Pauschale records, which take
                        // its Schein and date.
                        AmbOS_Sitzung sitzung = 
                            (AmbOS_Sitzung)sitzungenVec.elementAt(0);
                        // The 3000 record opens the patient block with the external number.
                        // Everything up to the next 3000 record belongs to this patient.
                        fileLineTmp = "3000"+klient.getElefant_nr();
                        fileLine = setLengthString(fileLineTmp);
                        writeInFile(dout,fileLine);
                        if (bewilligungsExport) {
                            Vector bewillgungVec = klient.getBewilligungenVec();
                            for (int bi=0;bi<bewillgungVec.size();bi++) {
                                AmbOS_Patient_Bewilligung bewill =
                                     (AmbOS_Patient_Bewilligung)bewillgungVec.elementAt(bi);
                                // Only Bewilligungen whose Kostenzusage date lies in the export
                                // quarter are written or counted.
                                if (TherOS_Format.istDatumImQuartal(quartalInput,
                                        bewill.getKostenZusageDatum())){
                                    // Each one appends "date/count" to the "Bewiligung" entry,
                                    // separated by spaces, and the protocol prints the result in
                                    // its own column.
                                    String bewillStr = (String)abrechDic.get("Bewiligung");
                                    if (bewillStr != null)
                                      bewillStr += " "+
                                             TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum())+
                                              "/"+bewill.getBewillSitzungAnzahl();
                                    else
                                      bewillStr = 
                                          TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum())+
                                              "/"+bewill.getBewillSitzungAnzahl();
                                    abrechDic.put("Bewiligung",bewillStr);
                                    // The main person's Bewilligung always gets 7000, 7001 and
                                    // 7009, with 7002 only for ELEFANT. For other persons,
                                    // PSYCHODAT gets 7011 and 7010 instead, and the remaining
                                    // programs get 7000, 7001, 7002 and 7009.
                                    if (bewill.istHauptPersonBewill()) {
                                        fileLineTmp = "7000"+TherOS_Format.dateTostringToDDMMYYYYToShow(
                                               bewill.getKostenZusageDatum());                        
                                        fileLine = setLengthString(fileLineTmp);
                                        writeInFile(dout,fileLine);
                                        fileLineTmp = "7001"+bewill.getBewillSitzungAnzahl();
                                        fileLine = setLengthString(fileLineTmp);
                                        writeInFile(dout,fileLine);
                                        if (session.getABRECHNUNGSPROGRAMM().equals("ELEFANT")){    
                                           fileLineTmp = "7002"+TherOS_Format.dateTostringToDDMMYYYYToShow(
         							  bewill.getAntrgaStellDatum()); 
                                           fileLine = setLengthString(fileLineTmp);
                                           writeInFile(dout,fileLine);
         						}
                                        fileLineTmp = "7009"+bewill.getBewill_ziffer(session); 
                                        fileLine = setLengthString(fileLineTmp);
                                        writeInFile(dout,fileLine);
                                    }else{
                                        if (!session.getABRECHNUNGSPROGRAMM().
                                             equalsIgnoreCase("PSYCHODAT")){
                                            fileLineTmp = "7000"+TherOS_Format.dateTostringToDDMMYYYYToShow(
                                                   bewill.getKostenZusageDatum());                        
                                            fileLine = setLengthString(fileLineTmp);
                                            writeInFile(dout,fileLine);
                                            fileLineTmp = "7001"+bewill.getBewillSitzungAnzahl();
                                            fileLine = setLengthString(fileLineTmp);
                                            writeInFile(dout,fileLine);
                                            fileLineTmp = "7002"+TherOS_Format.dateTostringToDDMMYYYYToShow(
             							          bewill.getAntrgaStellDatum()); 
                                            fileLine = setLengthString(fileLineTmp);
                                            writeInFile(dout,fileLine);
                                            fileLineTmp = "7009"+bewill.getBewill_ziffer(session); 
                                            fileLine = setLengthString(fileLineTmp);
                                            writeInFile(dout,fileLine);
                                        }else{
                                           fileLineTmp = "7011"+bewill.getBewillSitzungAnzahl(); 
                                            fileLine = setLengthString(fileLineTmp);
                                            writeInFile(dout,fileLine);
                                            if (session.getABRECHNUNGSPROGRAMM().equals("ELEFANT")){    
	                                           fileLineTmp = "7002"+TherOS_Format.dateTostringToDDMMYYYYToShow(
	         								                   bewill.getAntrgaStellDatum()); 
	                                           fileLine = setLengthString(fileLineTmp);
	                                           writeInFile(dout,fileLine);
	                                        }
                                            fileLineTmp = "7010"+bewill.getBewill_ziffer(session); 
                                            fileLine = setLengthString(fileLineTmp);
                                            writeInFile(dout,fileLine);
                                        }    
                                    } 
                                }
                            }  
                        }
                        AmbOS_Patient patient = session.getPatientUeberNrDB(sitzung.getKlient_nr());
                        AmbOS_Dienstleister dienst = 
                            session.getDienstleisterUeberNr(patient.getTherapeut_nr());
                        // The 8001 record carries the external number of the patient's own
                        // therapist for selectedOrt, written only when above 0.
                        if (dienst != null){
                            int extNr = dienst.getExtern_nr(session,selectedOrt);
                            if (extNr>0){
                                fileLineTmp = "8001"+extNr;
                                fileLine = setLengthString(fileLineTmp);
                                writeInFile(dout,fileLine);
                            }
                        }
                        // 8002 is always written, with the literal text Ja or Nein.
                        if (patient.istBericht(session))
                            fileLineTmp = "8002"+"Ja";
                        else
                            fileLineTmp = "8002"+"Nein";
                        fileLine = setLengthString(fileLineTmp);
                        writeInFile(dout,fileLine);
                        if (session.getABRECHNUNGSPROGRAMM().equalsIgnoreCase("Psyprax")){
                            AmbOS_Dienstleister supervisor =
                                session.getDienstleisterUeberNr(patient.getSupervisor_nr());
                            if (supervisor != null){
                                String dpdienstExternNr = ""+supervisor.getExtern_nr(session,selectedOrt);
                            }
                         }
                        // At most one Porto record per patient: the loop stops at the first match
                        // by patient number. The record uses the earliest session and suffix 3,
                        // and the Ziffer comes from the Porto type for the patient's state.
                        if (klient.istBericht(session) && hausArztBeriefPorto){
                            for (int k=0;k<patHausArztBrf.size();k++) {
                                AmbOS_Patient kl = (AmbOS_Patient)patHausArztBrf.elementAt(k);   
                                if (kl.getPatient_nr()==klient.getPatient_nr()) {
                                   if (hArztBrPortoSitzTyp.getAbrechnungsZiffer(klient.getZustand()).equals("")){
                                       JOptionPane.showMessageDialog(this,"Es wurde kein Abrecnungsziffer für "+
                                        "Sitzungstyp "+hArztBrPortoSitzTyp.getName()+"bezüglich Patientenzustand "+
                                               klient.getZustand()+" gefunden.\n"+
                                         "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n"+
                                         "Bei Patient "+klient.getPatNameVorname(),
                                              "Abrecnungsziffer Fehler",
                                              JOptionPane.ERROR_MESSAGE);
                                        
                                   }
                                   String arZ = hArztBrPortoSitzTyp.getAbrechnungsZiffer(klient.getZustand());
                                   exportLeistung(dout,arZ,sitzung,1,3);
                                  
                                   Integer leistungsZnzahl = (Integer)abrechDic.get(arZ);
                                   if (leistungsZnzahl != null) leistungsZnzahl =
                                       new Integer(leistungsZnzahl.intValue()+1);
                                   else leistungsZnzahl = new Integer(1);
                                   abrechDic.put(arZ,leistungsZnzahl);
                                   
                                   break;
                                }
                            }
                        }
                        // Age brackets: under 22 uses the type up to 21, 22 to 59 the type under
                        // 60, and 60 or more the type over 60. For example, age 21 falls in the
                        // first bracket and age 60 in the last.
                        if (pauschale) {
                            String abbRechZiffAlter = "";
                            if (altersBezogenePauschale) {
                                if (klient.getAlter()<22) {
                                     if (alterkBis21 != null) 
                                       abbRechZiffAlter = alterkBis21.getAbrechnungsZiffer(klient.getZustand());
                                 }else if (klient.getAlter()<60) {
                                    if (alterkleiner60 != null) 
                                       abbRechZiffAlter = alterkleiner60.getAbrechnungsZiffer(klient.getZustand());
                                 }else{
                                    if (altergroesser60 != null) abbRechZiffAlter = altergroesser60.getAbrechnungsZiffer(klient.getZustand());
                                }    
                            }else{
                                if (grundPauschale != null)
                                    abbRechZiffAlter = grundPauschale.getAbrechnungsZiffer(klient.getZustand());
                            }
                            // An empty Ziffer for the patient's state writes no Pauschale and adds
                            // no count.
                            if (abbRechZiffAlter.length()>0) {
                                exportLeistung(dout,abbRechZiffAlter,sitzung,1,1);
                                Integer leistungsZnzahl = (Integer)abrechDic.get(abbRechZiffAlter);
                                if (leistungsZnzahl != null) leistungsZnzahl =
                                    new Integer(leistungsZnzahl.intValue()+1);
                                else leistungsZnzahl = new Integer(1);
                                abrechDic.put(abbRechZiffAlter,leistungsZnzahl);
                            }
                        }
                        boolean leistungExport = false;
                        // Each session adds to sitzAnzahl. Sessions with an empty Ziffer write
                        // nothing and are not counted in the protocol.
                        for (int l=0;l < sitzungenVec.size();l++){
                             sitzung = 
                                 (AmbOS_Sitzung)sitzungenVec.elementAt(l);
                             sitzAnzahl++;
                             AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
                             leistungExport = false;         
                             String abbRechZiff =  sitzung.getAbrecnungsZiffer(session);
                             if (!abbRechZiff.equals("")){
                                 int multiplikator = 1;
                                 // With time-based billing the multiplier is the whole number of
                                 // time units. For example, a duration of 55 with unit 25 gives 55
                                 // / 25 = 2. A unit of 0 keeps the multiplier at 1.
                                 if (sitzTyp.getZeitFlagBol() && sitzTyp.getZeitEinheit()>0){
                                    multiplikator = sitzung.getDauer() / sitzTyp.getZeitEinheit();
                                 }
                                 leistungExport = 
                                   exportLeistung(dout,abbRechZiff,sitzung,multiplikator,0);
                                   // The count rises even when exportLeistung returned false for a
                                   // session without a Schein.
                                   Integer leistungsZnzahl = (Integer)abrechDic.get(abbRechZiff);
                                   if (leistungsZnzahl != null) leistungsZnzahl =
                                       new Integer(leistungsZnzahl.intValue()+1);
                                   else leistungsZnzahl = new Integer(1);
                                   abrechDic.put(abbRechZiff,leistungsZnzahl);
                                
                                 // Extra services are written only when the main service was, each
                                 // with its own multiplier and the Ziffer for the patient's state.
                                 if (leistungExport){
                                    Vector extraLeistungVec = sitzTyp.getExtraLeistungen(session);
                                    for (int m=0;m<extraLeistungVec.size();m++) {
                                        AmbOS_SitzTypElefantExtraLeistung extraSitzTypLeistung =
                                         (AmbOS_SitzTypElefantExtraLeistung)extraLeistungVec.elementAt(m);
                                        AmbOS_Sitzungstyp extraSitzTyp = 
                                            extraSitzTypLeistung.getSitzungstypExtra(session);
                                        if (extraSitzTyp != null ){
                                            int multiP = extraSitzTypLeistung.getMultiplikator();
                                            exportLeistung(dout,extraSitzTyp.getAbrechnungsZiffer(klient.getZustand()),
                                             sitzung,multiP,0);  
                                            // Extra services are counted under the main session's
                                            // Ziffer, so the protocol shows them in that column.
                                            leistungsZnzahl = (Integer)abrechDic.get(abbRechZiff);
                                            if (leistungsZnzahl != null) leistungsZnzahl =
                                               new Integer(leistungsZnzahl.intValue()+1);
                                            else leistungsZnzahl = new Integer(1);
                                            abrechDic.put(abbRechZiff,leistungsZnzahl);
                                        }
                                        
                                    }
                                 }
                             }
                        }    
                    }
                    // Protocol row: the name, then for each Ziffer column a count above 0 or "--",
                    // then the Bewilligungen or "--", then the diagnosis codes joined with "/".
                    excelStr = klient.getPatNameVorname()+";";
                    for (int z=0;z<session.getAbrechnungsZifferVec().size();z++) {
                         String abrechZiffer = session.getAbrechnungsZifferVec().elementAt(z);
                         Integer gInt = (Integer)abrechDic.get(abrechZiffer);
                         if (gInt != null && gInt.intValue()>0)
                             excelStr +=gInt.toString()+";";
                         else
                             excelStr +="--;"; 
                    }
                    String bewill = (String)abrechDic.get("Bewiligung");
                    if (bewill != null)
                        excelStr +=bewill+";";
                    else
                        excelStr +="--;";
                    // Diagnoses are written after the service records, so they close the patient's
                    // block in the export file.
                    if (diagnosenExport){
                        Vector diagVec=exportDiagnose(dout,klient,nurHauptDiagnose);
                        for(int d=0;d<diagVec.size();d++) {
                            String diagStr = (String)diagVec.elementAt(d);
                            if (d>0) excelStr +="/";
                            excelStr +=diagStr; 
                        }
                    }
                    writeInFile(doutProtokolAlsExcel,excelStr);
                    System.out.println(excelStr);
            }
        }                 
        // End record: "8000LeistungEnde" has 16 characters, plus 5 gives "021".
        String lastLine = "0218000LeistungEnde";
        writeInFile(dout,lastLine);        
        // Closing flushes both files. Any failure here only prints "Error-4", and the final
        // message is still shown.
        try {
            dout.close(); 
            fout.close(); 
            doutProtokolAlsExcel.close(); 
            foutProtokolAlsExcel.close();
        }catch(Exception e1){System.err.println("Error-4 ");}
        System.out.println("Anzahl der Sitzungen: "+sitzAnzahl);
        System.out.println("Anzahl der Export-Sitzungen: "+expoSitzAnzahl);
        System.out.println("Start-Time:"+TherOS_Format.dateToDateAndTimeStringToShow(startTime));
        System.out.println("End-Time:"+
              TherOS_Format.dateToDateAndTimeStringToShow(new Date()));
       // The summary reports expoSitzAnzahl, sitzAnzahl and both file paths.
       JOptionPane.showMessageDialog(this,"Der Leistungsexport ist fertig."+
       " Es wurde "+expoSitzAnzahl+" Leistungen exportiert\n"
        +"Gesamtzahl der abrechenbaren Sitzungen ist "+sitzAnzahl+"\n"+
       "Die Export-Datei "+leistungDatei+"\n"+
       "ist bereit zu Import in "+session.getABRECHNUNGSPROGRAMM()+"\n"+
       "Eine ausführliche Export-Protokoll liegt in der Datei "+leistungProtAlsExcel+
               " vor");
       return true;
    }
   
    /**
     * Sets every row's check box through the sorter to the box's state. It only applies while
     * globalTable shows the service list, the only time this box is on the panel.
     */
    private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
        boolean checkValue = jCheckBoxCheckAll.isSelected();
        for (int i=0;i<globalTherOS_TableSorter.getRowCount();i++){
            globalTherOS_TableSorter.setValueAt(new Boolean(checkValue),i,0);
        }
    }

    /**
     * This method initializes jTextFieldVon	
     * 	
     * @return TherOS_JTextfieldDatum	
     */
    private TherOS_JTextfieldDatum getJTextFieldVon() {
        // Created once on the first call. jbInit calls this before init and initQuartal write to
        // the field.
        if (jTextFieldVon == null) {
            jTextFieldVon = new TherOS_JTextfieldDatum();
            jTextFieldVon.setBounds(new Rectangle(846, 59, 109, 26));
            jTextFieldVon.setFont(new Font("Dialog", Font.PLAIN, 14));
        }
        return jTextFieldVon;
    }

    /**
     * This method initializes jTextFieldBis	
     * 	
     * @return TherOS_JTextfieldDatum	
     */
    private TherOS_JTextfieldDatum getJTextFieldBis() {
        // Created once on the first call, like the Von field, and placed to its right.
        if (jTextFieldBis == null) {
            jTextFieldBis = new TherOS_JTextfieldDatum();
            jTextFieldBis.setBounds(new Rectangle(994, 59, 109, 26));
            jTextFieldBis.setFont(new Font("Dialog", Font.PLAIN, 14));
        }
        return jTextFieldBis;
    }
	/**
	 * This method initializes jCheckBoxAlleSitzungsTypen	
	 * 	
	 * @return TherOS_JCheckBox	
	 */
	private TherOS_JCheckBox getJCheckBoxAlleSitzungsTypen() {
		// Toggling rebuilds the Sitzungstyp table with every row set to the new state, replacing
		// any individual checks.
		if (jCheckBoxAlleSitzungsTypen == null) {
			jCheckBoxAlleSitzungsTypen = new TherOS_JCheckBox();
			jCheckBoxAlleSitzungsTypen.setBounds(new Rectangle(15, 531, 166, 17));
			jCheckBoxAlleSitzungsTypen.setText("Alle auswählen");
			jCheckBoxAlleSitzungsTypen.setSelected(true);
			jCheckBoxAlleSitzungsTypen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
				    initSitzungsTypen(jCheckBoxAlleSitzungsTypen.isSelected());
				}
			});
		}
		return jCheckBoxAlleSitzungsTypen;
	}
	/**
	 * This method initializes jButtonUpdateKontingen	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonUpdateKontingen() {
		// Created once on the first call. Its action starts the Kontingent update below.
		if (jButtonUpdateKontingen == null) {
			jButtonUpdateKontingen = new JButton();
			jButtonUpdateKontingen.setBounds(new Rectangle(239, 558, 260, 41));
			jButtonUpdateKontingen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonUpdateKontingen.setText("Kontingent aktualisieren");
			jButtonUpdateKontingen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
				    jButtonUpdateKontingen();
				}
			});
		}
		return jButtonUpdateKontingen;
	}

	/**
	 * On a worker thread, loads each checked row's patient by number and passes it to
	 * session.setAbrechnungsZifferBeiSitzungen with true, showing the name in the wait box. It
	 * casts column 0 to Boolean and column 1 to the client ID, so it needs the table from a
	 * service search.
	 */
	void jButtonUpdateKontingen(){
		AmbOS_WaitMessageBoxProgBarMitWindowMessage waitMessageBox = new 
        AmbOS_WaitMessageBoxProgBarMitWindowMessage(this,
        "Kontingent wird aktualisiert");
		
		expoSitzAnzahl=0;
        Thread datenEinlesen = new Thread() {
            public void run() {
            	for (int i=0;i<globalTable.getRowCount();i++){
	            	Boolean check = (Boolean)globalTable.getValueAt(i,0);
	            	if (check) {
	            		Long patNr = (Long)globalTable.getValueAt(i,1);
	            		Long externNrLong = (Long)globalTable.getValueAt(i,4);
	            		// The patient is loaded from the database by the number in column 1. The
	            		// name from that record feeds the wait message before the update runs.
	            		AmbOS_Patient klientTmp = session.getPatientUeberNrDB(patNr);
	                    waitMessageBox.setWindowMmessageToShow("Kontingent von Patienten '"+
	                        klientTmp.getPatNameVorname()+"' wird aktualisiert...");
	                    session.setAbrechnungsZifferBeiSitzungen(klientTmp,true);
	            	}
            	}
            	waitMessageBox.stop();
            }
        };
        datenEinlesen.start();
	}
}  //  OF CLASS

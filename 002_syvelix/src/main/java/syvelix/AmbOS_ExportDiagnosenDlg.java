/*
 * A modal Swing dialog that lists patients with a diagnosis row and a Schein in the quarter of the
 * chosen start date, then writes the checked patients' diagnoses to a line-based export file. A
 * period choice fills the Von/Bis fields through initQuartal. The search button runs suchen on a
 * background thread, which builds the check-box table and quartalPatientenVector. The export
 * button runs export on another thread, which matches each checked row back to that vector and
 * writes a start record, per patient a 3000 record plus the records from exportDiagnose, and an
 * end record. Every record carries a three-digit length prefix and ends in CR LF, so export needs
 * a prior search.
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
import brilario.AmbOS_Kl_Schein_Quartal;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Session;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Relies on the inherited session, globalTable and globalTherOS_TableSorter; suchen replaces the
 * table, and export, PDF output and the check-all box read it.
 */
public class AmbOS_ExportDiagnosenDlg extends AmbOS_Dialog
{
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
    private TherOS_JButtonExport jButtonExport = new TherOS_JButtonExport();
    private Vector            sitzungstypenVector;
    /**
     * Patients accepted by the last search, in ascending patient-number order; export() finds each
     * checked table row here by patient number, so it must come from the same search as
     * globalTable.
     */
    private Vector            quartalPatientenVector;
    private String                 sitzungsTypen = "";
    /**
     * "Von-Bis" text assigned by export() and shown in the label that suchen writes.
     */
    private String selZeitRaum ="";
    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
    private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();
    private JLabel jLabel3 = new JLabel();
    private Vector patHausArztBrf;
    /**
     * Quarter of the Von date as returned by getQuatalVonDatum; suchen and export both recompute
     * it and use it to pick each patient's Schein.
     */
    private String quartalInput="";
    private int expoSitzAnzahl =0;
    private int sitzAnzahl  =0;
    private JButton jButtonPatOhneScheine = new JButton();
    private TherOS_JTextfield jTextFieldExpoprtPath = new TherOS_JTextfield(128);
    private JLabel jLabel4 = new JLabel();
    private JButton jButtonExportDatei = new JButton();
    /**
     * Directory part of the export path, each separator written as two backslash characters.
     */
    private String exportPath="";
    private String exportDateiName="";
    /**
     * Mandant filter; "-Alle-" means no STANDORT condition in suchen.
     */
    private String selectedOrt ="-Alle-";
    private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
    private TherOS_JPanel cp = new TherOS_JPanel();
    private JLabel jLabel = null;
    private TherOS_JComboBox jComboBoxZeitRaum = null;
    private JLabel jLabelVon = null;
    private JLabel jLabelBis = null;
    private TherOS_JTextfieldDatum jTextFieldVon = null;
    private TherOS_JTextfieldDatum jTextFieldBis = null;
    /**
     * These entries must match the strings initQuartal compares against, or a selection leaves
     * Von/Bis unchanged.
     */
    private Vector              timePeriods;
    
    public AmbOS_ExportDiagnosenDlg(AmbOS_MainFrame parent)
    {
	// Title is left empty here and set in jbInit from the billing program name; true makes the
	// dialog modal.
	super(parent, "", true);
	try
	{
	    jbInit();
	}
	catch(Exception e)
	{
	    // If jbInit fails, the trace is printed and the dialog keeps whatever components were
	    // built up to that point.
	    e.printStackTrace();
	}
    }
    /**
     * Component initialization
     * 
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception
    {
	// With the null layout every component is positioned only by its setBounds rectangle.
	this.setSize(834, 693);
	cp.setLayout(null);
	this.setContentPane(cp);
	this.setTitle("Export für " + session.getABRECHNUNGSPROGRAMM());

	jLabelBis = new JLabel();
	jLabelBis.setBounds(new Rectangle(673, 63, 27, 24));
	jLabelBis.setText("Bis:");
	jLabelVon = new JLabel();
	jLabelVon.setBounds(new Rectangle(524, 62, 28, 25));
	jLabelVon.setText("Von:");
	jLabel = new JLabel();
	jLabel.setBounds(new Rectangle(498, 14, 86, 30));
	jLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jLabel.setHorizontalAlignment(SwingConstants.CENTER);
	jLabel.setText("Zeitraum:");
	jScrollPane2.setBounds(new Rectangle(14, 92, 803, 440));
	jLabel2.setText("");
	jLabel2.setBounds(new Rectangle(14, 62, 505, 25));
	jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jButtonSchliessen.setText("Zurück");
	jButtonSchliessen.setBounds(new Rectangle(641, 610, 175, 30));
	jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jButtonSchliessen.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		jButtonSchliessen_actionPerformed(e);
	    }
	});
	jButtonSuchen.setText("Patienten Suchen");
	jButtonSuchen.setBounds(new Rectangle(239, 560, 206, 41));
	jButtonSuchen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jButtonSuchen.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		jButtonSuchen_actionPerformed(e);
	    }
	});
	jButtonExport.setText("Export-Bewilligungen");
	jButtonExport.setBounds(new Rectangle(11, 559, 221, 41));
	jButtonExport.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	// Stays disabled until suchen has built a table, since export() needs globalTable.
	jButtonExport.setEnabled(false);
	jButtonExport.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		jButtonExport_actionPerformed(e);
	    }
	});
	jButtonPrint.setText("PDF-Ausgabe");
	jButtonPrint.setBounds(new Rectangle(642, 560, 175, 41));
	jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jButtonPrint.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		jButtonPrint_actionPerformed(e);
	    }
	});
	jComboBoxStandOrt.setBounds(new Rectangle(90, 17, 290, 30));
	jLabel3.setText("Mandant:");
	jLabel3.setBounds(new Rectangle(14, 17, 71, 30));
	jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jButtonPatOhneScheine.setText("Pat. ohne Scheine");
	jButtonPatOhneScheine.setBounds(new Rectangle(452, 560, 175, 41));
	jButtonPatOhneScheine.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jTextFieldExpoprtPath.setBounds(new Rectangle(121, 611, 452, 30));
	jTextFieldExpoprtPath.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jLabel4.setText("Export-Datei:");
	jLabel4.setBounds(new Rectangle(14, 610, 109, 30));
	jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jButtonExportDatei.setText("...");
	jButtonExportDatei.setBounds(new Rectangle(583, 611, 50, 30));
	jButtonExportDatei.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jButtonExportDatei.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		jButtonExportDatei_actionPerformed(e);
	    }
	});
	jCheckBoxCheckAll.setText("Alle auswählen");
	jCheckBoxCheckAll.setBounds(new Rectangle(14, 537, 166, 17));
	jCheckBoxCheckAll.setToolTipText("null");
	jCheckBoxCheckAll.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		jCheckBoxCheckAll_actionPerformed(e);
	    }
	});
	cp.add(jButtonExportDatei, null);
	cp.add(jLabel4, null);
	cp.add(jTextFieldExpoprtPath, null);
	cp.add(jButtonPatOhneScheine, null);
	cp.add(jLabel3, null);
	cp.add(jComboBoxStandOrt, null);
	cp.add(jButtonPrint, null);
	cp.add(jButtonExport, null);
	cp.add(jButtonSuchen, null);
	cp.add(jButtonSchliessen, null);
	cp.add(jLabel2, null);
	cp.add(jScrollPane2, null);
	cp.add(jLabel, null);
	// Starts selected to match the rows, which suchen always creates with column 0 set to true.
	jCheckBoxCheckAll.setSelected(true);
	cp.add(jCheckBoxCheckAll, null);
	cp.add(jLabelVon, null);
	// getJTextFieldVon and getJTextFieldBis create the date fields here; init() further down
	// writes into them, so it must run after these calls.
	cp.add(getJTextFieldVon(), null);
	cp.add(jLabelBis, null);
	cp.add(getJTextFieldBis(), null);
	timePeriods = new Vector();
	timePeriods.add("Dieses Quartal");
	timePeriods.add("Letztes Quartal");
	timePeriods.add("Zeitraum definieren");
	// The combo selects its first item while being built, before the listener is added, so no
	// initQuartal runs at startup and the fields keep the values from init().
	jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
	jComboBoxZeitRaum.setBounds(new Rectangle(590, 14, 223, 30));
	jComboBoxZeitRaum.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jComboBoxZeitRaum
		.addItemListener(new java.awt.event.ItemListener()
		{
		    public void itemStateChanged(java.awt.event.ItemEvent e)
		    {
			jComboBoxZeitRaum_itemStateChanged(e);
		    }
		});
	cp.add(jComboBoxZeitRaum, null);
	quartalPatientenVector = new Vector();
	init();
    }
    private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e)
    {
	// itemStateChanged fires for both deselection and selection, so this runs twice per change;
	// each run reads only the current selection, giving the same result.
	initQuartal();
	repaint();
    }
    void init()
    {
	// Default file name in the configured export directory; export() reads the field again, so
	// edits by the user take effect.
	jTextFieldExpoprtPath
		.setText(AmbOS_Session.EXPORT_IMPORT_DIR
			+ "KISDiagnosen.dat");
	String exportDatei = jTextFieldExpoprtPath.getText();
	// The Java literal is two backslash characters, and StringTokenizer treats each character as a
	// delimiter, so the path is split on single backslashes. For a\b\KISDiagnosen.dat the tokens
	// are a, b, KISDiagnosen.dat; the last is dropped and exportPath becomes a, two backslashes,
	// b, two backslashes. A path with only forward slashes gives one token and leaves exportPath
	// empty.
	StringTokenizer st = new StringTokenizer(exportDatei, "\\\\");
	while (st.hasMoreTokens())
	{
	    String t = st.nextToken();
	    if (st.hasMoreTokens())
	    {
		exportPath = exportPath + t;
		exportPath = exportPath + "\\\\";
	    }
	}
	System.out.println(exportPath);
	// "-Alle-" goes first as the no-filter entry; the loop skips a Mandant whose Standort is
	// itself "-Alle-" so it is not listed twice.
	jComboBoxStandOrt.addItem("-Alle-");
	Vector standOrteVec = session.smallTableDict.getStandOrteVec();
	for (int i = 0; i < standOrteVec.size(); i++)
	{
	    AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
	    if (standOrt.getStandort().equals("-Alle-")) continue;
	    jComboBoxStandOrt.addItem(standOrt.getStandort());
	}
	// Default range is the current calendar month: day 1 first, then getActualMaximum gives 28 to
	// 31 for that month.
	Calendar currentDate = Calendar.getInstance();
	currentDate.set(Calendar.DAY_OF_MONTH, 1);
	Date von = currentDate.getTime();
	int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE); 
	currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
	Date bis = currentDate.getTime();
	jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
	jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
    }
    void initQuartal()
    {
	String zeitRaum = (String) jComboBoxZeitRaum.getSelectedItem();
	Date von = null;
	Date bis = null;
	if (zeitRaum != null && zeitRaum.equals("Diesen Monat"))
	{
	    Calendar currentDate = Calendar.getInstance();
	    currentDate.set(Calendar.DAY_OF_MONTH, 1);
	    von = currentDate.getTime();
	    int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE); 
	    currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
	    bis = currentDate.getTime();
	    jTextFieldVon
		    .setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
	    jTextFieldBis
		    .setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
	}
	if (zeitRaum != null && zeitRaum.equals("Letzten Monat"))
	{
	    Calendar currentDate = Calendar.getInstance();
	    currentDate.add(Calendar.MONTH, -1);
	    currentDate.set(Calendar.DAY_OF_MONTH, 1);
	    von = currentDate.getTime();
	    int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE); 
	    currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
	    bis = currentDate.getTime();
	    jTextFieldVon
		    .setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
	    jTextFieldBis
		    .setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
	}
	if (zeitRaum != null && zeitRaum.equals("Dieses Quartal"))
	{
	    Calendar currentDate = Calendar.getInstance();
	    // Day 1 is set before the month changes so a late day cannot overflow into the next month,
	    // e.g. 31 May moved to April would become 1 May.
	    currentDate.set(Calendar.DAY_OF_MONTH, 1);
	    int month = currentDate.get( Calendar.MONTH );
	    // Snaps to the first month of the quarter. In May (month 4) this gives 1 April; adding 2
	    // months reaches June, whose last day is 30, so the range is 01.04.–30.06.
	    if ( month >= 0 && month <= 2 )    // Q1	
	            currentDate.set( Calendar.MONTH, Calendar.JANUARY );    // goto January	
	    else if ( month >= 3 && month <= 5 )    // Q2	
	            currentDate.set( Calendar.MONTH, Calendar.APRIL );    // goto April	
	    else if ( month >= 6 && month <= 8 )    // Q3	
	            currentDate.set( Calendar.MONTH, Calendar.JULY );    // goto July
	    else if ( month >= 9 && month <= 11 )    // Q4	
	            currentDate.set( Calendar.MONTH, Calendar.OCTOBER );    // goto October
	    von = currentDate.getTime();
	    currentDate.add(Calendar.MONTH, 2);
	    int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE); 
	    currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
	    bis = currentDate.getTime();
	    jTextFieldVon
		    .setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
	    jTextFieldBis
		    .setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
	}
	if (zeitRaum != null && zeitRaum.equals("Letztes Quartal"))
	{
	    Calendar currentDate = Calendar.getInstance();
	    currentDate.set(Calendar.DAY_OF_MONTH, 1);
	    // Stepping back three months before snapping lands in the previous quarter, and
	    // Calendar.add carries the year: in February (month 1) the date becomes 1 November of the
	    // prior year, snaps to October, and the range is 01.10.–31.12. of that year.
	    currentDate.add(Calendar.MONTH, -3);
	    
	    int month = currentDate.get( Calendar.MONTH );
	    if ( month >= 0 && month <= 2 )    // Q1	
	            currentDate.set( Calendar.MONTH, Calendar.JANUARY );    // goto January	
	    else if ( month >= 3 && month <= 5 )    // Q2	
	            currentDate.set( Calendar.MONTH, Calendar.APRIL );    // goto April	
	    else if ( month >= 6 && month <= 8 )    // Q3	
	            currentDate.set( Calendar.MONTH, Calendar.JULY );    // goto July
	    else if ( month >= 9 && month <= 11 )    // Q4	
	            currentDate.set( Calendar.MONTH, Calendar.OCTOBER );    // goto October
	    von = currentDate.getTime();
	    currentDate.add(Calendar.MONTH, 2);
	    int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE); 
	    currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
	    bis = currentDate.getTime();
	    jTextFieldVon
		    .setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
	    jTextFieldBis
		    .setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
	}
	if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
	{
	    // Cleared for manual entry; suchen and export reject the fields until both parse as
	    // TT.MM.JJJJ.
	    jTextFieldVon.setText("");
	    jTextFieldBis.setText("");
	}
    }
    private void jButtonSchliessen_actionPerformed(ActionEvent e)
    {
	disposeZpt();
    }
    /**
     * Export der Diagnosen
     *  
     */
    private void jButtonExport_actionPerformed(ActionEvent e)
    {
	// The wait box is created on the event thread; export() runs on a new thread and stop()
	// follows its return whatever it returns, while an unchecked exception would end the thread
	// before stop().
	final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(
		AmbOS_ExportDiagnosenDlg.this,
		"Leistungen werden in der Export-Datei geschrieben!");
	expoSitzAnzahl =0;
	Thread datenEinlesen = new Thread()
	{
	    public void run()
	    {
		export();
		waitMessageBox.stop();
	    }
	};
	datenEinlesen.start();
    }
    private void jButtonSuchen_actionPerformed(ActionEvent e)
    {
	final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(
		AmbOS_ExportDiagnosenDlg.this, "Die Daten werden geladen!");
	Thread datenEinlesen = new Thread()
	{
	    public void run()
	    {
		suchen();
		waitMessageBox.stop();
	    }
	};
	datenEinlesen.start();
    }
    void suchen()
    {
	// Bis is only checked for a valid format; the patient selection depends on the quarter of Von
	// alone.
	String vonStr = jTextFieldVon.getText();
	String bisStr = jTextFieldBis.getText();
	Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
	Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
	if (von != null && bis != null)
	{
	    quartalInput = TherOS_Format.getQuatalVonDatum(von);
	    Vector standOrteVec = session.smallTableDict.getStandOrteVec();
	    Vector tmpVec = new Vector();
	    for (int l = 0; l < standOrteVec.size(); l++)
	    {
		AmbOS_Mandant stOrt = (AmbOS_Mandant) standOrteVec.elementAt(l);
		if (!stOrt.getStandort().equals("-Alle-"))
		    tmpVec.add(stOrt.getStandort());
	    }
	    selectedOrt = (String) jComboBoxStandOrt.getSelectedItem();
	    Vector patNoVector = new Vector();
	    // Candidates are all patients with at least one ZPT_DIAGNOSE row, with no date condition;
	    // the period enters only through the Schein lookup below.
	    final String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM ZPT_DIAGNOSE";
	    ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
	    try
	    {
		if (rs != null)
		{
		    while (rs.next())
		    {
			patNoVector.add(new Integer(rs.getInt(1)));
		    }
		    // On SQLException the vector keeps the numbers read so far and the message is printed
		    // only in debug mode.
		    rs.getStatement().close();
		}
	    }
	    catch (SQLException sqle)
	    {
		if (AmbOS_Session.ISDEBUG)
		{
		    System.out.println(sqle.getMessage());
		}
	    }
	    String sqlCmd = "";
	    Vector rowData = new Vector();
	    // Integer natural order, so table rows and quartalPatientenVector both follow ascending
	    // patient number.
	    Collections.sort(patNoVector);
	    int anzahl = 0;
	    // Cleared so that export() matches rows only against patients from this search.
	    quartalPatientenVector.clear();
	    for (int i = 0; i < patNoVector.size(); i++)
	    {
		Integer patNo = (Integer)patNoVector.elementAt(i);
		// Apostrophes in the Standort are doubled so the name stays one SQL string literal.
		if(!selectedOrt.equals("-Alle-"))
		{
		    sqlCmd = "KLIENT_NR="+patNo+" AND MUSTERFALL='N' AND STANDORT='"
		    + selectedOrt.replace("'", "''") + "'";
		}
		else
		{
		    sqlCmd = "KLIENT_NR="+patNo+" AND MUSTERFALL='N'";
		}
		// One KLIENT query per candidate; MUSTERFALL='N' excludes sample cases here, and export()
		// tests istMusterfall again.
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*",
			sqlCmd, "");
		ds.setFetchSize(1000000000);
		Vector patientenVector = ds.getObjectArray();
		// Only the first matching KLIENT row is used; a patient with no row is skipped.
		if(patientenVector.size()>0)
		{
		    AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
		    AmbOS_Kl_Schein_Quartal qSchein = klient.getScheinObjekt(quartalInput);
		    // Listed only with a positive practice program number and a Schein for quartalInput;
		    // all others are skipped and not counted in anzahl.
		    if (klient.getElefant_nr() > 0 && qSchein != null)
		    {
			quartalPatientenVector.add(klient);
			Vector colData = new Vector();
			// Column layout relied on elsewhere: 0 selection flag, 1 patient ID as Long (export
			// casts it), 4 program number as Long, 5 Schein number.
			colData.add(new Boolean(true));
			colData.add(klient.getID_Long());
			colData.add(klient.getPatName());
			colData.add(klient.getPatVorname());
			colData.add(new Long(klient.getElefant_nr()));
			colData.add(new Integer(qSchein.getSchein_nr()));
			anzahl++;
			rowData.add(colData);
		    }
		}
	    }
	    Vector columnNames = new Vector();
	    columnNames.add("");
	    columnNames.add("Nr.");
	    columnNames.add("Name");
	    columnNames.add("Vorname");
	    columnNames.add("Praxis-ProgrammNr.");
	    columnNames.add("Praxis-ScheinNr.");
	    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
		    columnNames);
	    // Only the selection column can be edited by the user.
	    tableModel.setEditableColumn(0);
	    // Sorting reorders only the view; export() and the check-all box read and write through
	    // the table or sorter, so they follow the displayed order.
	    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
	    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
	    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
	    TableColumn col = globalTable.getColumnModel().getColumn(0);
	    col.setPreferredWidth(30);
	    col = globalTable.getColumnModel().getColumn(1);
	    col.setPreferredWidth(90);
	    col = globalTable.getColumnModel().getColumn(2);
	    col.setPreferredWidth(200);
	    col = globalTable.getColumnModel().getColumn(3);
	    col.setPreferredWidth(200);
	    col = globalTable.getColumnModel().getColumn(4);
	    col.setPreferredWidth(150);
	    col = globalTable.getColumnModel().getColumn(5);
	    col.setPreferredWidth(100);
	    // Setting the view of the viewport replaces the table from any earlier search.
	    jScrollPane2.getViewport().add(globalTable, null);
	    // selZeitRaum holds the range of the last export() call, so this text is empty in the
	    // parentheses until an export has run.
	    jLabel2.setText("Patienten mit Leistungen in Zeitraum("
		    + selZeitRaum + "): " + anzahl);
	    jButtonExport.setEnabled(true);
	    cp.add(jCheckBoxCheckAll, null);
	    this.repaint();
	}
	else
		JOptionPane.showMessageDialog(this,
			"Datum-Format fehler!\nRichtig TT.MM.JJJJ");
    }
    /**
     * Stellt dem String die dreistellige Satzlänge voran (Inhalt plus
     * Längenfeld und Zeilenende).
     *  
     */
    String setLengthString(String in)
    {
	// The added 5 covers the three-digit length field and the CR LF that writeInFile appends.
	// Example: "4100" + "123" has 7 characters, len 12, result "0124100123", which with CR LF is
	// 12 bytes. From 1000 on the prefix has four digits.
	int len = in.length() + 5;
	if (len < 10)
	{
	    in = "00" + len + in;
	}
	else if (len >= 10 && len < 100)
	{
	    in = "0" + len + in;
	}
	else if (len >= 100)
	{
	    in = len + in;
	}
	return in;
    }
    @Override
    void writeInFile(DataOutputStream dOutPut, String toWrite)
    {
	// Every record is also echoed to standard output.
	System.out.println(toWrite);
	try
	{
	    // writeBytes keeps only the low byte of each char, so characters above U+00FF are not
	    // written as typed; a write failure is swallowed and reported only in debug mode.
	    dOutPut.writeBytes(toWrite + "\r\n");
	}
	catch (Exception e2)
	{
	    if (AmbOS_Session.ISDEBUG)
		System.out.println("Error " + e2.getMessage());
	}
    }
    /**
     * PDF - Ausgabe der Tabelle
     *  
     */
    private void jButtonPrint_actionPerformed(ActionEvent e)
    {
        // Does nothing until a search has created the table.
        if(globalTherOS_TableSorter != null && globalTable !=null)
        {
            createHtmlDocFromJTable("Patienten ExportListe ",globalTherOS_TableSorter,globalTable);                
        }
    }
   
    /**
     * Writes record 4100 with the bill number, then a pair of records for each diagnosis that has
     * an ICD code (with nurHauptDiagnose only the main diagnoses). For SMARTY the record types are
     * 6002/6003, otherwise 6000/6001. Returns the ICD codes written, or an empty vector when there
     * is no bill for the quarter.
     */
    private Vector exportDiagnose(DataOutputStream dout,AmbOS_Patient klient,String quartalStr,boolean nurHauptDiagnose)
    {
	// Collects the ICD codes actually written; stays empty when there is no Schein, in which case
	// not even the 4100 record is written.
	Vector diagnosenVec = new Vector();
	String fileLineTmp = "";
	String fileLine = "";
	AmbOS_Kl_Schein_Quartal qSchein = klient.getScheinObjekt(quartalStr);
	if(qSchein != null)
	{
	    fileLineTmp = "4100" + qSchein.getSchein_nr();
	    fileLine = setLengthString(fileLineTmp);
	    writeInFile(dout, fileLine );
	    
	    // An empty ICD code skips the diagnosis; with nurHauptDiagnose false every diagnosis that
	    // has a code passes.
	    Vector diagnoseVec = klient.getSkidDiagnosenVec(session);
	    for(int i=0;i<diagnoseVec.size();i++)
	    {
		AmbOS_Patient_Diagnose d = 
		    (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
		String diagnose = d.getICD_Code(session);
		if(diagnose.length()>0 && (!nurHauptDiagnose || d.istHauptdiagnose()))
		{
		    // Each passing diagnosis yields two consecutive records, the code and then the
		    // treatment-reason text, both length-prefixed.
		    if(session.getABRECHNUNGSPROGRAMM().equals("SMARTY"))
		    {
			fileLineTmp = "6002" + diagnose;
		    }
		    else
		    {
			fileLineTmp = "6000" + diagnose;
		    }
		    fileLine = setLengthString(fileLineTmp);
		    writeInFile(dout, fileLine );
		        
		    if(session.getABRECHNUNGSPROGRAMM().equals("SMARTY"))
		    {
			fileLineTmp = "6003" + d.getBehandAnlassTextAbrech(session);
		    }
		    else
		    {
			fileLineTmp = "6001" + d.getBehandAnlassTextAbrech(session);
		    }
		    fileLine = setLengthString(fileLineTmp);
		    writeInFile(dout, fileLine );
		    diagnosenVec.add(diagnose);
		}
	    }
	    return diagnosenVec;
	}
	return diagnosenVec;
    }
    private void jButtonExportDatei_actionPerformed(ActionEvent e) 
    {
	// The chooser starts at the current field text and its result replaces it; export() reads the
	// field when it runs.
	String leistungDatei = getFileOpenDialog(jTextFieldExpoprtPath
		.getText());
	jTextFieldExpoprtPath.setText(leistungDatei);
	String parentPath = jTextFieldExpoprtPath.getText();
	exportDateiName = jTextFieldExpoprtPath.getText();
	StringTokenizer st = new StringTokenizer(parentPath, "\\\\");
	// Reset so the directory is rebuilt from the new path instead of being appended to the old
	// one.
	exportPath = "";
	while (st.hasMoreTokens())
	{
	    String t = st.nextToken();
	    if (st.hasMoreTokens())
	    {
		exportPath = exportPath + t;
		exportPath = exportPath + "\\\\";
	    }
	}
	System.out.println(exportPath);
    }
    boolean export()
    {
	String vonStr = jTextFieldVon.getText();
	String bisStr = jTextFieldBis.getText();
	Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
	Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
	if (von != null && bis != null)
	{
	    // Returns true once the file is written, false for a date format error, when no search has
	    // run, or when the file cannot be opened.
	    boolean nurHauptDiagnose = false;

//  Auswahl Hauptdiagnase, alle Diagnosen
	    Object[] possibleValues0 =
		{"Nur Hauptdiagnosen", "Alle Diagnosen"
		};
	    // Closing the option dialog returns -1, which leaves nurHauptDiagnose false, so all
	    // diagnoses are exported.
	    int selectedValue0 = JOptionPane.showOptionDialog(this,
		    "Welche Diagnosen?", "Diagnosen-Export",
		    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
		    null, possibleValues0, possibleValues0[0]);
	    if(selectedValue0>=0)
	    {
		if(selectedValue0==0)nurHauptDiagnose=true;
		if(selectedValue0==1)nurHauptDiagnose=false;
	    }	    
//  Auswahl Hauptdiagnase, alle Diagnosen 

	    
	    selZeitRaum =   jTextFieldVon.getText() + "-" + jTextFieldBis.getText();
	    // Recomputed from the current Von text: if the dates were edited after the search, the
	    // rows still come from that search but the Schein lookup uses the new quarter.
	    von = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
	    quartalInput = TherOS_Format.getQuatalVonDatum(von);
	    // Without a prior search nothing is written; this check comes after the diagnosis dialog.
	    if(globalTable==null) return false;
	    if (!selZeitRaum.equals(""))
	    {
		DataOutputStream dout = null;
		FileOutputStream fout = null;

		String leistungDatei = jTextFieldExpoprtPath
		.getText();
		// In Datei schreiben
		try
		{
		    //          Abfrage ob Datei schon vorhanden(Ggf. loeschen)
		    File file = new File(leistungDatei);
		    // Any existing file is replaced; if it cannot be opened the message is shown and no
		    // record is written.
		    if (file.exists()) file.delete();
		    fout = new FileOutputStream(leistungDatei);
		    dout = new DataOutputStream(fout);
		}
		catch (Exception e1)
		{
		    JOptionPane.showMessageDialog(this, e1.getMessage());
		    return false;
		}
//		Start Line
		String startLine = "0178000" + "Leistung";
		// "017" follows the same length rule as setLengthString: 3 digits + 12 characters of
		// "8000Leistung" + 2 for CR LF.
		writeInFile(dout, startLine);
		
		AmbOS_Patient klient = null;
		String fileLine = "";
		String fileLineTmp = "";
		AmbOS_Patient klientTmp =null;
		expoSitzAnzahl =0;
		sitzAnzahl =0;
		if(globalTable==null) return false;
		int anzahl = 1;
		// Rows are visited in view order, and the written records follow that order.
		for(int i=0;i<globalTable.getRowCount();i++)
		{
		    Boolean check = (Boolean)globalTable.getValueAt(i, 0);
		    if(check)
		    {
			Long patNr = (Long)globalTable.getValueAt(i, 1);
			Long externNrLong = (Long)globalTable.getValueAt(i, 4);
			// Linear scan per checked row, comparing the ID column with getPatient_nr.
			for(int j=0;j<quartalPatientenVector.size();j++)
			{
			    klientTmp = (AmbOS_Patient) quartalPatientenVector.elementAt(j);
			    if(klientTmp.getPatient_nr() == patNr.longValue())
			    {
				klient = klientTmp;
				// A patient whose Schein is missing for the recomputed quarter gets the 3000
				// record but no 4100 or diagnosis records.
				if(klient != null && klient.getElefant_nr()!=0 && !klient.istMusterfall())
				{
//				    Satzart 3000 mit der Praxis-Programmnummer des Patienten
				    fileLineTmp = "3000" + klient.getElefant_nr();
				    fileLine = setLengthString(fileLineTmp);
				    writeInFile(dout, fileLine );
				    exportDiagnose(dout,klient,quartalInput,nurHauptDiagnose);
				}
			    }
			}
		    }   
		}
		// The end record has length 021: 3 + 16 characters of "8000LeistungEnde" + 2.
		String lastLine = "0218000" + "LeistungEnde";
		writeInFile(dout, lastLine);
		try
		{
		    // A close failure prints a short message but the method still reports success.
		    dout.close();
		    fout.close();
		}
		catch (Exception e1)
		{
		    System.err.println("Error-4 ");
		}
		return true;
	    }
	    return true;
	}
	else
	    JOptionPane.showMessageDialog(this,
		    "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
	return false;
    }

    private void jCheckBoxCheckAll_actionPerformed(ActionEvent e)
    {
	// Before the first search there is no table to update.
	if (globalTherOS_TableSorter == null) return;
	boolean checkValue = jCheckBoxCheckAll.isSelected();
	// Sets column 0 of every row to the box's state through the sorter, so rows follow the box
	// whatever their sort order.
	for(int i=0;i<globalTherOS_TableSorter.getRowCount();i++)
	{
	    globalTherOS_TableSorter.setValueAt(
		    new Boolean(checkValue), i, 0);
	}
    }
    private TherOS_JTextfieldDatum getJTextFieldVon() {
	// Created on the first call and returned as the same instance afterwards; getJTextFieldBis
	// works the same way for the Bis field.
	if (jTextFieldVon == null) {
	    jTextFieldVon = new TherOS_JTextfieldDatum();
	    jTextFieldVon.setBounds(new Rectangle(558, 61, 109, 26));
	    jTextFieldVon.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
	}
	return jTextFieldVon;
    }
    private TherOS_JTextfieldDatum getJTextFieldBis() {
	if (jTextFieldBis == null) {
	    jTextFieldBis = new TherOS_JTextfieldDatum();
	    jTextFieldBis.setBounds(new Rectangle(706, 61, 109, 26));
	    jTextFieldBis.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
	}
	return jTextFieldBis;
    }

}

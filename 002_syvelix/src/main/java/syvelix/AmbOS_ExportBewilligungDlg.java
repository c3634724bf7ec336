/*
 * Lets the user pick a location and a date range, lists the clients whose approvals have a
 * cost-commitment date in that range, and writes the approvals of the ticked clients into a
 * line-based export file. jbInit builds the form with absolute positions and ends in init, which
 * fills the location box and presets the date fields through initQuartal; changing the period box
 * reruns initQuartal. suchen runs on a worker thread, queries the clients, and stores each one
 * both as a table row and in quartalPatientenVector. exportBewilligungen then looks up each ticked
 * row in that vector by client number. The export button stays disabled until a search has built
 * the table, and every record goes through setLengthString and writeInFile.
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
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Bewilligung;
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
 * Relies on the inherited globalTable and globalTherOS_TableSorter, which stay null until suchen
 * has run once, and on the inherited session for data access, directories and the billing program
 * name.
 */
public class AmbOS_ExportBewilligungDlg extends AmbOS_Dialog
{
	private JScrollPane jScrollPane2 = new JScrollPane();

	private JLabel jLabel2 = new JLabel();

	private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();

	private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();

	private TherOS_JButtonExport jButtonExport = new TherOS_JButtonExport();

	private Vector sitzungstypenVector;

	/**
	 * Clients found by the last suchen, in the order their rows were built; exportBewilligungen
	 * scans it for the client number of each ticked row.
	 */
	private Vector quartalPatientenVector;

	private String sitzungsTypen = "";

	/**
	 * Holds "von-bis" from the dates of the last export; suchen shows it in its result label, so
	 * it is empty until an export has run.
	 */
	private String selZeitRaum = "";

	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();

	private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();

	private JLabel jLabel3 = new JLabel();

	private Vector patHausArztBrf;

	/**
	 * Quarter key derived from a start date; exportBewilligungen passes it to
	 * getQuartalsBewilligungenVec to choose which approvals go into the file.
	 */
	private String quartalInput = "";

	private int expoSitzAnzahl = 0;

	private int sitzAnzahl = 0;

	private JButton jButtonPatOhneScheine = new JButton();

	private TherOS_JTextfield jTextFieldExpoprtPath = new TherOS_JTextfield(128);

	private JLabel jLabel4 = new JLabel();

	private JButton jButtonExportDatei = new JButton();

	/**
	 * Directory part of the export path, rebuilt by init and by
	 * jButtonExportDatei_actionPerformed.
	 */
	private String exportPath = "";

	private String exportDateiName = "";

	/**
	 * Location chosen at the last search; "-Alle-" means the KLIENT query gets no STANDORT
	 * condition.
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
	 * The strings must match the ones initQuartal compares against; a renamed entry would no
	 * longer set any dates.
	 */
	private Vector timePeriods;

	/**
	 * Constructor for the AmbOS_ExportBewilligungDlg object
	 * 
	 * @param parent
	 *            AmbOS_MainFrame
	 */
	public AmbOS_ExportBewilligungDlg(AmbOS_MainFrame parent)
	{
		// Modal dialog with an empty title; jbInit sets the real title.
		super(parent, "", true);
		try
		{
			// An exception while building the form is only printed, so the dialog can still open
			// partly built.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// With the null layout every component gets explicit bounds below, and the dialog size of
		// 834 x 693 is chosen to hold them.
		setSize(834, 693);
		cp.setLayout(null);
		this.setContentPane(cp);
		// The billing program name from the session also selects record variants in
		// exportBewilligungen.
		this.setTitle("Export für " + session.getABRECHNUNGSPROGRAMM());
		jLabelBis = new JLabel();
		jLabelBis.setBounds(new Rectangle(673, 63, 27, 24));
		jLabelBis.setText("Bis:");
		jLabelVon = new JLabel();
		jLabelVon.setBounds(new Rectangle(524, 62, 28, 25));
		jLabelVon.setText("Von:");
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(498, 14, 86, 30));
		jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel.setText("Zeitraum:");
		jScrollPane2.setBounds(new Rectangle(14, 92, 803, 440));
		jLabel2.setText("");
		jLabel2.setBounds(new Rectangle(14, 62, 505, 25));
		jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSchliessen.setText("Zurück");
		jButtonSchliessen.setBounds(new Rectangle(641, 610, 175, 30));
		jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonSchliessen_actionPerformed(e);
			}
		});
		jButtonSuchen.setText("Patienten Suchen");
		jButtonSuchen.setBounds(new Rectangle(239, 560, 206, 41));
		jButtonSuchen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSuchen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonSuchen_actionPerformed(e);
			}
		});
		jButtonExport.setText("Export-Bewilligungen");
		jButtonExport.setBounds(new Rectangle(11, 559, 221, 41));
		jButtonExport.setFont(new Font("Dialog", Font.BOLD, 14));
		// Disabled until suchen has built a table, since exportBewilligungen has no rows to read
		// before that.
		jButtonExport.setEnabled(false);
		jButtonExport.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonExport_actionPerformed(e);
			}
		});
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(642, 560, 175, 41));
		jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPrint_actionPerformed(e);
			}
		});
		jComboBoxStandOrt.setBounds(new Rectangle(90, 17, 290, 30));
		jLabel3.setText("Mandant:");
		jLabel3.setBounds(new Rectangle(14, 17, 71, 30));
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPatOhneScheine.setText("Pat. ohne Scheine");
		jButtonPatOhneScheine.setBounds(new Rectangle(452, 560, 175, 41));
		jButtonPatOhneScheine.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldExpoprtPath.setBounds(new Rectangle(121, 611, 452, 30));
		jTextFieldExpoprtPath.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel4.setText("Export-Datei:");
		jLabel4.setBounds(new Rectangle(14, 610, 109, 30));
		jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonExportDatei.setText("...");
		jButtonExportDatei.setBounds(new Rectangle(583, 611, 50, 30));
		jButtonExportDatei.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonExportDatei.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonExportDatei_actionPerformed(e);
			}
		});
		jCheckBoxCheckAll.setText("Alle auswählen");
		jCheckBoxCheckAll.setBounds(new Rectangle(14, 537, 166, 17));
		jCheckBoxCheckAll.setToolTipText("null");
		jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener()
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
		// Selected from the start to match the rows, which suchen adds already ticked.
		jCheckBoxCheckAll.setSelected(true);
		cp.add(jCheckBoxCheckAll, null);
		cp.add(jLabelVon, null);
		// The lazy getters create the date fields here, before init writes preset dates into them.
		cp.add(getJTextFieldVon(), null);
		cp.add(jLabelBis, null);
		cp.add(getJTextFieldBis(), null);
		
		timePeriods = new Vector();
   	  timePeriods.add("Dieses Quartal");
   	  timePeriods.add("Letztes Quartal");
   	  timePeriods.add("Zeitraum definieren");
   	  
   	  // Built before init runs, because initQuartal reads its selection.
   	  jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
   	  jComboBoxZeitRaum.setBounds(new Rectangle(590, 14, 223, 30));
   	  jComboBoxZeitRaum.setFont(new Font("Dialog", Font.BOLD, 14));
   	  // Swing fires one item event for the deselected entry and another for the selected one;
   	  // initQuartal only reads the current selection, so both calls set the same dates.
   	  jComboBoxZeitRaum.addItemListener(new ItemListener(){
   		  public void itemStateChanged(ItemEvent e){
   			  jComboBoxZeitRaum_itemStateChanged(e);
   		  }
   	  });
   	  cp.add(jComboBoxZeitRaum, null);
		// Created before any search so that suchen can clear and refill it.
		quartalPatientenVector = new Vector();
		init();
	}
	
	private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e){
		initQuartal();
		repaint();
	}

	void init()
	{
		// Presets the export file to KISBewilligungen.dat in the session's export/import
		// directory; the text field is what exportBewilligungen later opens.
		jTextFieldExpoprtPath.setText(session.EXPORT_IMPORT_DIR + "KISBewilligungen.dat");
		String exportDatei = jTextFieldExpoprtPath.getText();
		// The literal holds two backslash characters, but as a delimiter set it just splits on
		// backslash. Every token except the last, the file name, is appended with two backslashes,
		// e.g. C:\Export\KISBewilligungen.dat gives C:\\Export\\. exportPath is not cleared here,
		// so it relies on init running once.
		StringTokenizer st = new StringTokenizer(exportDatei, "\\\\");
		while (st.hasMoreTokens())
		{
			String t = st.nextToken();
			if (st.hasMoreTokens())
			{
				this.exportPath += t;
				this.exportPath += "\\\\";
			}
		}
		System.out.println(this.exportPath);
		// "-Alle-" is added once at the top and skipped in the location list, so it cannot appear
		// twice.
		jComboBoxStandOrt.addItem("-Alle-");
		Vector standOrteVec = session.smallTableDict.getStandOrteVec();
		for (int i = 0; i < standOrteVec.size(); i++)
		{
			AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
			if (!(standOrt.getStandort().equals("-Alle-")))
			{
				jComboBoxStandOrt.addItem(standOrt.getStandort());
			}
		}
		// The fields are first set to the current month, for example 01.05 to 31.05, and then
		// initQuartal() sets them to the quarter of "Dieses Quartal", where the combo box starts.
		Calendar currentDate = Calendar.getInstance();
		// Day 1 is set first, so getActualMaximum gives the length of this month, e.g. a 29-day
		// February yields 01.02 to 29.02.
		currentDate.set(Calendar.DATE, 1);
		Date von = currentDate.getTime();
		int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
		currentDate.set(Calendar.DATE, maxNoOfDay);
		Date bis = currentDate.getTime();
		jTextFieldVon.setText(
				TherOS_Format.dateTostringToDDMMYYYYToShow(von));
		jTextFieldBis.setText(
				TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
		initQuartal();
	}
	
	/**
	 * Sets both date fields from the period box; each branch compares the selection to a fixed
	 * string, and a selection that matches none leaves the fields unchanged.
	 */
	void initQuartal(){
		String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
		Date von = null;
		Date bis = null;
		if(zeitRaum != null && zeitRaum.equals("Diesen Monat")){
			// dieser Monat
			Calendar currentDate = Calendar.getInstance();
			currentDate.set(Calendar.DATE, 1);
			von = currentDate.getTime();
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
			currentDate.set(Calendar.DATE, maxNoOfDay);
			bis = currentDate.getTime();
			jTextFieldVon.setText(
					TherOS_Format.dateTostringToDDMMYYYYToShow(von));
			jTextFieldBis.setText(
					TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
		}
		if(zeitRaum != null && zeitRaum.equals("Letzten Monat")){
			// letzter Monat
			Calendar currentDate = Calendar.getInstance();
			// im moment wird der vormonat auch mit "-1" eingestellt
			currentDate.add(Calendar.MONTH, -1);
			// Day 1 is set after stepping back a month, and getActualMaximum then measures that
			// earlier month, e.g. in March this gives 01.02 to 28.02 in a non-leap year.
			currentDate.set(Calendar.DATE, 1);
			von = currentDate.getTime();
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
			currentDate.set(Calendar.DATE, maxNoOfDay);
			bis = currentDate.getTime();
			jTextFieldVon.setText(
					TherOS_Format.dateTostringToDDMMYYYYToShow(von));
			jTextFieldBis.setText(
					TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
		}
		if(zeitRaum != null && zeitRaum.equals("Dieses Quartal")){
			// diese Quartal
			Calendar currentDate = Calendar.getInstance();
			// Day 1 is set before the month moves to the quarter start, so a day such as 31 cannot
			// roll into the next month when the month becomes a shorter one.
			currentDate.set(Calendar.DATE, 1);
			// Calendar months are zero-based, so 0 to 2 is the first quarter. Example: 15 May
			// gives month 4, which maps to April, so the start is 01.04; two months later is June,
			// whose last day gives 30.06.
			int month = currentDate.get(Calendar.MONTH);
			if(month >=0 && month <=2){ // Januar, Februar, Maerz
				currentDate.set(Calendar.MONTH, Calendar.JANUARY);
			}else if(month >=3 && month <=5){ // April, Mai, Juni
				currentDate.set(Calendar.MONTH, Calendar.APRIL);
			}else if(month >=6 && month <=8){ // Juli, August, September
				currentDate.set(Calendar.MONTH, Calendar.JULY);
			}else if(month >=9 && month <=11){ // Oktober, November, Dezember
				currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
			}
			von = currentDate.getTime();
			// Two months after the quarter start is its last month; the date is still on day 1, so
			// the add cannot be clamped.
			currentDate.add(Calendar.MONTH, 2);
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
			currentDate.set(Calendar.DATE, maxNoOfDay);
			bis = currentDate.getTime();
			jTextFieldVon.setText(
					TherOS_Format.dateTostringToDDMMYYYYToShow(von));
			jTextFieldBis.setText(
					TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
		}
		if(zeitRaum != null && zeitRaum.equals("Letztes Quartal")){
			// letzte Quartal
			Calendar currentDate = Calendar.getInstance();
			currentDate.set(Calendar.DATE, 1);
			// Going back three months from day 1 always lands in the previous quarter, which the
			// mapping below snaps to its first month. For example, 15 February goes to 1 November
			// of the prior year and gives 01.10 to 31.12 of that year.
			currentDate.add(Calendar.MONTH, -3); // vor jedenfalls 3 Monate
			int month = currentDate.get(Calendar.MONTH);
			if(month >=0 && month <=2){ // Januar, Februar, Maerz
				currentDate.set(Calendar.MONTH, Calendar.JANUARY);
			}else if(month >=3 && month <=5){ // April, Mai, Juni
				currentDate.set(Calendar.MONTH, Calendar.APRIL);
			}else if(month >=6 && month <=8){ // Juli, August, September
				currentDate.set(Calendar.MONTH, Calendar.JULY);
			}else if(month >=9 && month <=11){ // Oktober, November, Dezember
				currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
			}
			von = currentDate.getTime();
			currentDate.add(Calendar.MONTH, 2);
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
			currentDate.set(Calendar.DATE, maxNoOfDay);
			bis = currentDate.getTime();
			jTextFieldVon.setText(
					TherOS_Format.dateTostringToDDMMYYYYToShow(von));
			jTextFieldBis.setText(
					TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
		}
		if(zeitRaum != null && zeitRaum.equals("Zeitraum definieren")){
			// Both fields are emptied so the user enters the range by hand.
			jTextFieldVon.setText("");
			jTextFieldBis.setText("");
		}
	}

	/**
	 * Action Handler für Button Schliessen
	 * 
	 * @param e
	 *            ActionEvent
	 */
	private void jButtonSchliessen_actionPerformed(ActionEvent e)
	{
		this.disposeZpt();
	}

	/**
	 * Action Handler für Button Export
	 * 
	 * @param e
	 *            ActionEvent
	 */
	private void jButtonExport_actionPerformed(ActionEvent e)
	{
		// The wait box is created before the worker starts, and the worker stops it once
		// exportBewilligungen returns, so it stays up for the whole file write.
		final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
				"Leistungen werden in der Export-Datei geschrieben!");
		expoSitzAnzahl = 0;
		Thread datenEinlesen = new Thread()
		{
			public void run()
			{
				exportBewilligungen();
				waitMessageBox.stop();
			}
		};
		datenEinlesen.start();
	}

	/**
	 * Action Handler für Button Suchen
	 * 
	 * @param e
	 *            ActionEvent
	 */
	private void jButtonSuchen_actionPerformed(ActionEvent e)
	{
		// The same wait-box pattern as the export: the box stays up until suchen returns on the
		// worker thread.
		final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
				"Die Daten werden geladen!");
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

	/**
	 * Sucht die Klienten
	 */
	void suchen()
	{
		// Both fields must parse as DD.MM.YYYY; otherwise the user sees a message and the current
		// table stays as it was.
		String vonStr = jTextFieldVon.getText();
		String bisStr = jTextFieldBis.getText();
		Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
		Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
		if (von == null || bis == null)
		{
			JOptionPane.showMessageDialog(this, "Datum-Format fehler!\n" + "Richtig TT.MM.JJJJ");
			return;
		}
		quartalInput = TherOS_Format.getQuatalVonDatum(von);
		// Standort Vector
		Vector standOrteVec = session.smallTableDict.getStandOrteVec();
		Vector tmpVec = new Vector();
		for (int l = 0; l < standOrteVec.size(); l++)
		{
			AmbOS_Mandant stOrt = (AmbOS_Mandant) standOrteVec.elementAt(l);
			if (!stOrt.getStandort().equals("-Alle-"))
			{
				tmpVec.add(stOrt.getStandort());
			}
		}
		
		// The location is read at search time; the export later filters only through the rows this
		// search produced.
		selectedOrt = (String) jComboBoxStandOrt.getSelectedItem();
		Vector patNoVector = new Vector();
		// Hochkommas werden verdoppelt, damit die Eingabe die SQL-Anweisung nicht veraendern kann
		String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM ZPT_BEWILLIGUNG " + "WHERE KOSTENZUSAGE_DATUM>='"
				+ jTextFieldVon.getText().replace("'", "''") + "' AND KOSTENZUSAGE_DATUM<='"
				+ jTextFieldBis.getText().replace("'", "''") + "'";
		// If fetchExtern returns null, no client numbers are collected and the table is still
		// rebuilt, now empty.
		ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
		if (rs != null)
		{
			try
			{
				while (rs.next())
				{
					patNoVector.add(new Long(rs.getLong(1)));
				}
				// Closing the owning statement also closes its result set.
				rs.getStatement().close();
			}
			catch (SQLException sqle)
			{
				// On an SQL error while reading, the numbers read so far are kept and the message
				// is printed only in debug mode.
				if (session.ISDEBUG)
				{
					System.out.println(sqle.getMessage());
				}
			}
		}
		String sqlCmd = "";
		Vector rowData = new Vector();
		// Sorting the Long numbers ascending sets the initial row order before any sorting by the
		// table header.
		Collections.sort(patNoVector);
		int anzahl = 0;
		// Cleared so that the vector holds only this search's clients, which are what
		// exportBewilligungen matches against.
		quartalPatientenVector.clear();
		for (int i = 0; i < patNoVector.size(); i++)
		{
			Long patNo = (Long) patNoVector.elementAt(i);
			if (!selectedOrt.equals("-Alle-"))
			{
				sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N' AND STANDORT='" + selectedOrt.replace("'", "''") + "'";
			}
			else
			{
				sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";
			}
			// One KLIENT query is run per client number, and only its first match is used.
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlCmd , "");
			ds.setFetchSize(1000000000);
			Vector patientenVector = ds.getObjectArray();
			if (patientenVector.size() > 0)
			{
				AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
				// Clients without a positive practice-program number are left out of both the
				// table and quartalPatientenVector; the 3000 record written for each exported
				// client carries this number.
				if (klient.getElefant_nr() > 0)
				{
					quartalPatientenVector.add(klient);
					Vector colData = new Vector();
					// Column 0 starts ticked, matching the preselected "Alle auswählen" box;
					// columns 1 and 4 hold the Longs that exportBewilligungen casts back.
					colData.add(new Boolean(true));
					colData.add(klient.getID_Long());
					colData.add(klient.getPatName());
					colData.add(klient.getPatVorname());
					colData.add(new Long(klient.getElefant_nr()));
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
		// Only column 0 is editable, so the user can untick rows. The sorter sits between the
		// model and the table, and connecting it to the header lets clicks on the header reorder
		// the rows.
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
		tableModel.setEditableColumn(0);
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
		// Breite der Spalten
		TableColumn col = globalTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(30);
		col = globalTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(90);
		col = globalTable.getColumnModel().getColumn(2);
		col.setPreferredWidth(250);
		col = globalTable.getColumnModel().getColumn(3);
		col.setPreferredWidth(250);
		col = globalTable.getColumnModel().getColumn(4);
		col.setPreferredWidth(150);
		// A new table replaces the viewport content on every search, so ticks from earlier
		// searches are lost.
		jScrollPane2.getViewport().add(globalTable, null);
		jLabel2.setText("Patienten mit Leistungen in Zeitraum(" + selZeitRaum + "): " + anzahl);
		jButtonExport.setEnabled(true);
		cp.add(jCheckBoxCheckAll, null);
		this.repaint();
	}

	/**
	 * Prefixes a record with a three-digit length that counts the prefix itself, the content and
	 * the CR LF that writeInFile appends: 3 + content + 2, hence the +5. Example: "30001234" has 8
	 * chars, so len is 13 and the result is "01330001234". The fixed start line follows the same
	 * rule, since "8000Leistung" has 12 chars and gets 017.
	 */
	String setLengthString(String in)
	{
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

	/**
	 * Each record is printed to the console and written followed by CR LF. writeBytes keeps only
	 * the low eight bits of each char, so characters outside ISO-8859-1 do not survive. A write
	 * error is reported only in debug mode, and the export goes on with the next record.
	 */
	@Override
	void writeInFile(DataOutputStream dOutPut, String toWrite)
	{
		// Daten schreiben
		System.out.println(toWrite);
		try
		{
			dOutPut.writeBytes(toWrite + "\r\n");
		}
		catch (Exception e2)
		{
			if (session.ISDEBUG)
			{
				System.out.println("Error " + e2.getMessage());
			}
		}
	}

	/**
	 * Action Handler für PrintButton
	 * 
	 * @param e
	 *            ActionEvent
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e)
	{
		// Both are null until the first search, and in that case nothing is printed.
		if (globalTherOS_TableSorter != null && globalTable != null)
		{
			createHtmlDocFromJTable("Patienten ExportListe ", globalTherOS_TableSorter, globalTable);
		}
	}

	/**
	 * Action Handler für ...
	 * 
	 * @param e
	 *            ActionEvent
	 */
	private void jButtonExportDatei_actionPerformed(ActionEvent e)
	{
		// Puts the chosen path into the text field, which exportBewilligungen reads when it opens
		// the file; unlike in init, exportPath is cleared first here and then rebuilt as the
		// directory part.
		String leistungDatei = getFileOpenDialog(jTextFieldExpoprtPath.getText());
		jTextFieldExpoprtPath.setText(leistungDatei);
		String parentPath = jTextFieldExpoprtPath.getText();
		exportDateiName = jTextFieldExpoprtPath.getText();
		StringTokenizer st = new StringTokenizer(parentPath, "\\\\");
		this.exportPath = "";
		while (st.hasMoreTokens())
		{
			String t = st.nextToken();
			if (st.hasMoreTokens())
			{
				this.exportPath += t;
				this.exportPath += "\\\\";
			}
		}
		System.out.println(this.exportPath);
	}

	/**
	 * Exportiert die Bewilligungen der ausgewählten Klienten in eine Datei
	 */
	boolean exportBewilligungen()
	{
		// The same date check as in suchen; an unparsable field stops the export before any file
		// is touched.
		String vonStr = jTextFieldVon.getText();
		String bisStr = jTextFieldBis.getText();
		Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
		Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
		if (von == null || bis == null)
		{
			JOptionPane.showMessageDialog(this, "Datum-Format fehler!\n" + "Richtig TT.MM.JJJJ");
			return false;
		}
		// Recorded after validation, so suchen's label later shows the dates of this export.
		selZeitRaum = jTextFieldVon.getText() + "-" + jTextFieldBis.getText();
		von = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
		// The quarter of the start date decides which approvals each client contributes; apart
		// from validation, the end date is not used here.
		quartalInput = TherOS_Format.getQuatalVonDatum(von);
		// Without a prior search there is no table to read, so nothing is written.
		if (globalTable == null)
		{
			return false;
		}
		if (!selZeitRaum.equals(""))
		{
			DataOutputStream dout = null;
			FileOutputStream fout = null;
			String leistungDatei = jTextFieldExpoprtPath.getText();
			try
			{
				File file = new File(leistungDatei);
				// An existing file is deleted and a new one is opened, so each export replaces the
				// previous file instead of adding to it.
				if (file.exists())
				{
					file.delete();
				}
				fout = new FileOutputStream(leistungDatei);
				dout = new DataOutputStream(fout);
			}
			catch (Exception e1)
			{
				// If the file cannot be opened, the message is shown and no record is written.
				JOptionPane.showMessageDialog(this, e1.getMessage());
				return false;
			}
			// Start-Block wird geschrieben. Wird ein Mal in die Datei
			// geschrieben
			String startLine = "0178000Leistung";
			writeInFile(dout, startLine);
			// Item-Block (PatientenDaten) wird geschrieben.
			AmbOS_Patient klient = null;
			String fileLine = "";
			String fileLineTmp = "";
			AmbOS_Patient klientTmp = null;
			expoSitzAnzahl = 0;
			sitzAnzahl = 0;
			if (globalTable == null)
			{
				return false;
			}
			int anzahl = 1;
			for (int i = 0; i < globalTable.getRowCount(); i++)
			{
				// getValueAt reads through the sorted view, so each visible row is checked
				// whatever the sort order; unticked rows are skipped.
				Boolean check = (Boolean) globalTable.getValueAt(i, 0);
				if (check)
				{
					// Column 1 holds the Long from getID_Long().
					Long patNr = (Long) globalTable.getValueAt(i, 1);
					Long externNrLong = (Long) globalTable.getValueAt(i, 4);
					// Linear scan over the found clients. For a match, the 3000 record with the
					// practice-program number opens the client's block, and its approvals follow.
					for (int j = 0; j < quartalPatientenVector.size(); j++)
					{
						klientTmp = (AmbOS_Patient) quartalPatientenVector.elementAt(j);
						if (klientTmp.getPatient_nr() == patNr.longValue())
						{
							klient = klientTmp;
							// A client marked as Musterfall or without a number writes nothing,
							// not even the 3000 record.
							if (klient != null && klient.getElefant_nr() != 0 && !klient.istMusterfall())
							{
								fileLineTmp = "3000" + klient.getElefant_nr();
								fileLine = setLengthString(fileLineTmp);
								writeInFile(dout, fileLine);
								// The approvals come from the client object for quartalInput, not
								// from the searched date range.
								Vector bewillgungVec = klient.getQuartalsBewilligungenVec(quartalInput);
								for (int bi = 0; bi < bewillgungVec.size(); bi++)
								{
									AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewillgungVec
											.elementAt(bi);
									
											// A main-person approval writes the cost-commitment
											// date (7000), the session count (7001), the
											// application date for ELEFANT only (7002), and the
											// getBewill_ziffer value (7009).
											if (bewill.istHauptPersonBewill())
											{
												fileLineTmp = "7000"
														+ TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum());
												fileLine = setLengthString(fileLineTmp);
												writeInFile(dout, fileLine);
												fileLineTmp = "7001" + bewill.getBewillSitzungAnzahl();
												fileLine = setLengthString(fileLineTmp);
												writeInFile(dout, fileLine);
												if(session.getABRECHNUNGSPROGRAMM().equals("ELEFANT")){
													fileLineTmp = "7002"
															+ TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getAntrgaStellDatum());
													fileLine = setLengthString(fileLineTmp);
													writeInFile(dout, fileLine);
												}
												fileLineTmp = "7009" + bewill.getBewill_ziffer(session);
												fileLine = setLengthString(fileLineTmp);
												writeInFile(dout, fileLine);
											}
											else if(!session.getABRECHNUNGSPROGRAMM().equals("ELEFANT")
               				&& !session.getABRECHNUNGSPROGRAMM().equals("SMARTY")){
												fileLineTmp = "7011" + bewill.getBewillSitzungAnzahl();
												fileLine = setLengthString(fileLineTmp);
												writeInFile(dout, fileLine);
												fileLineTmp = "7010" + bewill.getBewill_ziffer(session);
												fileLine = setLengthString(fileLineTmp);
												writeInFile(dout, fileLine);
											}else{
												fileLineTmp = "7000"
														+ TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum());
												fileLine = setLengthString(fileLineTmp);
												writeInFile(dout, fileLine);
												fileLineTmp = "7001" + bewill.getBewillSitzungAnzahl();
												fileLine = setLengthString(fileLineTmp);
												writeInFile(dout, fileLine);
												if(session.getABRECHNUNGSPROGRAMM().equals("ELEFANT")){
													fileLineTmp = "7002"
															+ TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getAntrgaStellDatum());
													fileLine = setLengthString(fileLineTmp);
													writeInFile(dout, fileLine);
												}
												fileLineTmp = "7009" + bewill.getBewill_ziffer(session);
												fileLine = setLengthString(fileLineTmp);
												writeInFile(dout, fileLine);
											}
								}
							}
						}
					}
				}
			}
			// The end record is written even when no row was ticked, which leaves a file with only
			// the start and end lines.
			String lastLine = "0218000LeistungEnde";
			writeInFile(dout, lastLine);
			// Die Datei wird geschlossen
			try
			{
				// The data stream is closed first, then the file stream; a close error is printed,
				// but the method still returns true.
				dout.close();
				fout.close();
				return true;
			}
			catch (Exception e1)
			{
				System.err.println("Error-4 ");
				return true;
			}
		}
		return true;
	}

	/**
	 * Action Handler für Checkbox Alle auswählen
	 * 
	 * @param e
	 *            ActionEvent
	 */
	private void jCheckBoxCheckAll_actionPerformed(ActionEvent e)
	{
		// Writes the box state into column 0 of every row through the sorter, ticking or unticking
		// all rows at once.
		boolean checkValue = jCheckBoxCheckAll.isSelected();
		for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++)
		{
			globalTherOS_TableSorter.setValueAt(checkValue, i, 0);
		}
	}

	/**
	 * This method initializes jTextFieldVon
	 * 
	 * @return TherOS_JTextfieldDatum
	 */
	private TherOS_JTextfieldDatum getJTextFieldVon()
	{
		// The field is created on the first call only; later calls return the same field, so the
		// reference that init and suchen use is the one added to the form.
		if (jTextFieldVon == null)
		{
			jTextFieldVon = new TherOS_JTextfieldDatum();
			jTextFieldVon.setBounds(new Rectangle(558, 61, 109, 26));
			jTextFieldVon.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldVon;
	}

	/**
	 * This method initializes jTextFieldBis
	 * 
	 * @return TherOS_JTextfieldDatum
	 */
	private TherOS_JTextfieldDatum getJTextFieldBis()
	{
		// The same lazy creation as the start field, so the end field exists before init presets
		// it.
		if (jTextFieldBis == null)
		{
			jTextFieldBis = new TherOS_JTextfieldDatum();
			jTextFieldBis.setBounds(new Rectangle(706, 61, 109, 26));
			jTextFieldBis.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldBis;
	}

}

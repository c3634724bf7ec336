/*
 * Builds a modal dialog that counts billed service units per billing code for every provider of a
 * chosen cohort, over a chosen period, and shows the counts as a table. jbInit lays out the
 * widgets at fixed positions and fills the cohort list. Changing the period selection runs
 * initZeitraum, which writes the period's start and end into the two date fields. The calculate
 * button then runs leistungenUeberzeitRaumBerechnen on a separate thread; it reads those fields
 * and builds rows per provider and patient, a subtotal per provider and a total at the end. The
 * export button writes whatever table the last calculation stored in globalTable to a
 * semicolon-separated file.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonBerechnen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_WB_Jahrgang;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class AmbOS_ArbeitszeitenUeberTherapeutenDlg extends AmbOS_Dialog 
{
  private TherOS_JComboBox jComboBoxZeitRaum;
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelVon = new JLabel();
  private TherOS_JTextfieldDatum jTextFieldDatumVon = new TherOS_JTextfieldDatum();
  private JLabel jLabelBis = new JLabel();
  private TherOS_JTextfieldDatum jTextFieldDatumBis = new TherOS_JTextfieldDatum();
  private TherOS_JButtonBerechnen jButtonBerechnen = new TherOS_JButtonBerechnen();
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  /**
   * Start and end of the period as computed by initZeitraum; the calculation does not read these
   * fields but the date text fields they are written into.
   */
  private java.util.Date von,bis;
  /**
   * Period labels shown in the period combo; initZeitraum and the calculation compare the selected
   * item against these exact strings, so a changed label must be changed there too.
   */
  private java.util.Vector timePeriods;
  private Vector leistungsKatVec;
  
  private TherOS_JPanel cp = new TherOS_JPanel();
  private boolean isLeistung = false;
  private Vector  sonderLeistungVec;
  private int kurzeET = 0;
  private JSeparator jSeparator1 = new JSeparator();
  private JScrollPane jScrollPaneGesamt = new JScrollPane();
  private JLabel jLabel2 = new JLabel();
  private Hashtable hauptDic = null;
  private TherOS_TableModel tableModel ;
  private TherOS_JComboBox jComboBoxKohorten = new TherOS_JComboBox();
  private JLabel jLabel = null;
  private TherOS_JButtonPDF jButtonExportAlsCSV = null;
  private ButtonGroup buttonGroup = new ButtonGroup();
  /**
   * Both radio buttons are created lazily by their getters and share buttonGroup; the calculation
   * checks the Chiffre button to decide what the patient column shows.
   */
  private TherOS_JRadioButton jRadioButtonNamen = null;
  private TherOS_JRadioButton jRadioButtonChiffre = null;

  public AmbOS_ArbeitszeitenUeberTherapeutenDlg(AmbOS_MainFrame parent) 
  {
    // Both constructors differ only in the parent type; each opens a modal dialog with an empty
    // title, and if jbInit throws, the error is printed and the dialog still exists with whatever
    // was set up before the failure.
    super(parent,"",true);
    
    try  {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
  public AmbOS_ArbeitszeitenUeberTherapeutenDlg(AmbOS_Dialog parent) 
  {
    super(parent,"",true);
    
    try  {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception 
  {
	  jLabel = new JLabel();
	  jLabel.setBounds(new Rectangle(16, 14, 87, 26));
	  jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
	  jLabel.setText("Kohorte:");
	  setSize(new Dimension(1120,701));
    // With a null layout every component is placed by its setBounds call; a component added
    // without bounds would not be visible.
    cp.setLayout( null );
    this.setContentPane(cp);
    this.setTitle("Leistungen");
    timePeriods = new Vector();
    timePeriods.add("Diese Woche");
    timePeriods.add("Letzte Woche");
    timePeriods.add("Diesen Monat");
    timePeriods.add("Letzten Monat");
    timePeriods.add("Dieses Quartal");
    timePeriods.add("Letztes Quartal");
    timePeriods.add("Zeitraum definieren");
    timePeriods.add("Alle Leistungen");
    
    // The item listener is attached further down, after the combo is already filled, so the
    // initial selection does not run initZeitraum; the date fields stay empty until the user
    // changes the period.
    jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
    jSeparator1.setBounds(new Rectangle(16, 595, 1088, 5));
    jLabel2.setText("Leistungen im Überblick");
    jLabel2.setBounds(new Rectangle(14, 114, 1088, 25));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 20));
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
    jComboBoxZeitRaum.setBounds(new Rectangle(444, 13, 195, 26));
    jComboBoxZeitRaum.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Zeitraum:");
    jLabel1.setBounds(new Rectangle(368, 14, 72, 26));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelVon.setText("Von:");
    jLabelVon.setBounds(new Rectangle(643, 13, 35, 26));
    jLabelVon.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatumVon.setBounds(new Rectangle(678, 13, 99, 26));
    jTextFieldDatumVon.setFont(new Font("Dialog", Font.PLAIN, 14));
    jLabelBis.setText("Bis:");
    jLabelBis.setBounds(new Rectangle(781, 14, 35, 26));
    jLabelBis.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatumBis.setBounds(new Rectangle(815, 14, 99, 26));
    jTextFieldDatumBis.setFont(new Font("Dialog", Font.PLAIN, 14));
    // Each time the Bis field gains focus, it is overwritten with the Von text, whether or not the
    // field is editable; see jTextFieldDatumBis_focusGained.
    jTextFieldDatumBis.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jTextFieldDatumBis_focusGained(e);
      }
    });
    jButtonBerechnen.setText("Berechnen");
    jButtonBerechnen.setBounds(new Rectangle(922, 14, 184, 26));
    jButtonBerechnen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonBerechnen.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        jButtonBerechnen_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Zurück");
    jButtonCancel.setBounds(new Rectangle(938, 606, 165, 39));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jScrollPaneGesamt.setBounds(new Rectangle(14, 143, 1088, 431));
    cp.add(jSeparator1, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonBerechnen, null);
    cp.add(jScrollPaneGesamt, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxZeitRaum, null);
    jComboBoxZeitRaum.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxZeitRaum_itemStateChanged(e);
      }
    });
    cp.add(jLabel2, null);
    cp.add(jLabelBis, null);
    cp.add(jTextFieldDatumBis, null);
    cp.add(jLabelVon, null);
    cp.add(jTextFieldDatumVon, null);
    cp.add(jLabel2, null);
    jComboBoxKohorten.setBounds(new Rectangle(112, 14, 252, 26));
    jComboBoxKohorten.setFont(new Font("Dialog", Font.BOLD, 14));
    cp.add(jComboBoxKohorten, null);
    cp.add(jLabel, null);
    cp.add(getJButtonExportAlsCSV(), null);
    cp.add(getJRadioButtonNamen(), null);
    cp.add(getJRadioButtonChiffre(), null);
    // The ButtonGroup makes the two radio buttons mutually exclusive; Namen starts selected in its
    // getter.
    buttonGroup.add(getJRadioButtonNamen());
    buttonGroup.add(getJRadioButtonChiffre());
    
    // Cohort names are added as plain strings; the calculation later looks up the cohort object by
    // the selected string, so the combo must hold exactly these names.
    for(int i=0;i<AmbOS_Session.smallTableDict.getWBJahrgangVec().size();i++)
    {
    	String ko = (String)AmbOS_Session.smallTableDict.getWBJahrgangVec().elementAt(i);
    	jComboBoxKohorten.addItem(ko);
    }
  	
  }

  private void jButtonBerechnen_actionPerformed(ActionEvent e) 
  {
    // The calculation runs off the calling thread while the progress box is shown;
    // leistungenUeberzeitRaumBerechnen catches every Exception itself, so stop() is still reached
    // when loading fails.
    isLeistung = false;
    final AmbOS_WaitMessageBoxProgBar waitMessageBox  = new AmbOS_WaitMessageBoxProgBar(this,"Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {
        leistungenUeberzeitRaumBerechnen();
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
    
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) 
  {
    disposeZpt();
  }
  
  private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e) 
  {
    // initZeitraum runs first so the date fields are already filled for the new selection; then
    // only "Zeitraum definieren" lets the user edit them.
    initZeitraum();
    String zeitRaum = (String) jComboBoxZeitRaum.getSelectedItem();  
    if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
    {
      jTextFieldDatumBis.setEditable(true);
      jTextFieldDatumVon.setEditable(true);
    }
    else
    {  
      jTextFieldDatumBis.setEditable(false);
      jTextFieldDatumVon.setEditable(false);
    }
    repaint();
  }
  
  /**
   * Fills von and bis for the selected period and shows them in the date fields. "Alle Leistungen"
   * matches no branch and leaves von and bis as they were. Each Calendar starts at the current
   * time, so the times of day carry over, but only the date is displayed.
   */
  void initZeitraum()
  {
    String zeitRaum = (String) jComboBoxZeitRaum.getSelectedItem();  
    if (zeitRaum != null && zeitRaum.equals("Diese Woche"))
    {
      von = TherOS_Format.getWeek1stDay(new java.util.Date());
      bis = TherOS_Format.getWeekLastDay(new java.util.Date());
    }
    if (zeitRaum != null && zeitRaum.equals("Letzte Woche"))
    {
      Calendar currentDate = Calendar.getInstance();
      // Moving back one week and then asking TherOS_Format for that week's first and last day
      // gives the whole previous week.
      currentDate.add(Calendar.WEEK_OF_YEAR, -1);
      von = TherOS_Format.getWeek1stDay(currentDate.getTime());
      bis = TherOS_Format.getWeekLastDay(currentDate.getTime());
    }  
    if (zeitRaum != null && zeitRaum.equals("Diesen Monat"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DATE, 1);
      von = currentDate.getTime();
      // getActualMaximum gives the real length of the month, for example 29 in a leap-year
      // February, so bis is the last day of the month.
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
    }
    if (zeitRaum != null && zeitRaum.equals("Letzten Monat"))
    {
      Calendar currentDate = Calendar.getInstance();
      // The month is subtracted before the day is set to 1, so day clamping at month ends cannot
      // move the result into the wrong month.
      currentDate.add(Calendar.MONTH, -1);
      currentDate.set(Calendar.DATE, 1);
      von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
    }
    if (zeitRaum != null && zeitRaum.equals("Dieses Quartal"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DATE, 1);
      // Calendar months are 0-based, so 0–2 is the first quarter. Example: in May (4) the month
      // becomes APRIL, von is 1 April, adding two months gives June, and bis is 30 June.
      int month = currentDate.get(Calendar.MONTH);
      if (month>=0 && month<=2)
      {
        currentDate.set(Calendar.MONTH, Calendar.JANUARY);  
      }
      else if (month>=3 && month<=5)
      {
        currentDate.set(Calendar.MONTH, Calendar.APRIL);
      }
      else if (month>=6 && month<=8)
      {
        currentDate.set(Calendar.MONTH, Calendar.JULY);
      }
      else if (month>=9 && month<=11)
      {
        currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
      }
      von = currentDate.getTime();
      // The day is already 1 here, so adding two months lands on the quarter's third month without
      // clamping before its last day is set.
      currentDate.add(Calendar.MONTH, 2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
    }
    if (zeitRaum != null && zeitRaum.equals("Letztes Quartal"))
    {
      Calendar currentDate = Calendar.getInstance();
      // The day is set to 1 and three months are subtracted before the quarter is chosen. Example:
      // in February the date moves to November of the previous year (10), so the range becomes 1
      // October to 31 December of that year.
      currentDate.set(Calendar.DATE, 1);
      currentDate.add(Calendar.MONTH, -3);
      int month = currentDate.get(Calendar.MONTH);
      if (month>=0 && month<=2)
      {
        currentDate.set(Calendar.MONTH, Calendar.JANUARY);  
      }
      else if (month>=3 && month<=5)
      {
        currentDate.set(Calendar.MONTH, Calendar.APRIL);
      }
      else if (month>=6 && month<=8)
      {
        currentDate.set(Calendar.MONTH, Calendar.JULY);
      }
      else if (month>=9 && month<=11)
      {
        currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
      }
      von = currentDate.getTime();
      currentDate.add(Calendar.MONTH, 2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
    }
    if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
    {
      String vonStr = jTextFieldDatumVon.getText();
      String bisStr = jTextFieldDatumBis.getText();
      
      von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
      bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
      // A parse failure only shows the message; the code continues and writes the null values back
      // through the display formatter below.
      if (von == null || bis == null)
      {
        JOptionPane.showMessageDialog(this,"Datum-Format fehler!\nRichtig TT.MM.JJJJ");
      }
    }
    
    // Writing the dates back into the text fields is how the period reaches the calculation, which
    // builds its SQL from the field text.
    String vonStr = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
    String bisStr = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);
    jTextFieldDatumVon.setText(vonStr);
    jTextFieldDatumBis.setText(bisStr);
  }
  
  private void jTextFieldDatumBis_focusGained(FocusEvent e) 
  {
    // Copies the start date into the end field, which suits single-day ranges; any end date typed
    // earlier is replaced.
    jTextFieldDatumBis.setText(jTextFieldDatumVon.getText());
    repaint();
  }

  private TherOS_JButtonPDF getJButtonExportAlsCSV() {
	// The button is created once; later calls return the same instance, so the listener is
	// registered only once.
	if(jButtonExportAlsCSV == null) {
	  jButtonExportAlsCSV = new TherOS_JButtonPDF();
	  jButtonExportAlsCSV.setBounds(new Rectangle(14, 605, 406, 39));
	  jButtonExportAlsCSV.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/Excel.gif")));
	  jButtonExportAlsCSV.setText("Excel-Ausgabe über alle Therapeuten");
      jButtonExportAlsCSV.setFont(new Font("Dialog", Font.BOLD, 14));
	  jButtonExportAlsCSV.addActionListener(new java.awt.event.ActionListener() { 
		public void actionPerformed(java.awt.event.ActionEvent e) {    
		  exportAlsCSV();
		}
	  });
	}
	return jButtonExportAlsCSV;
  }


  /**
   * Writes the current globalTable as text, one line per row, cells joined by ";". Cell values and
   * headers are written as they are, without quoting. After the streams are closed, the file path
   * is passed to sendToPrinter. Any exception, including a cancelled or unusable path, is printed
   * and the export stops.
   */
  void exportAlsCSV()
  {
    try
    {
      FileOutputStream foutProtokolAlsExcel=null;
      DataOutputStream doutProtokolAlsExcel = null;
      String exportDatei = getFileOpenDialog("");
      // An empty path from the file dialog means no file was chosen, so nothing is written.
      if (exportDatei.length() == 0)
      {
        return;
      }
      if (!exportDatei.endsWith(".csv"))
      {
        exportDatei = exportDatei+".csv";
      }
      foutProtokolAlsExcel = new FileOutputStream(exportDatei);
      doutProtokolAlsExcel = new DataOutputStream(foutProtokolAlsExcel);
      String excelStrHeader = "";
      // The header line takes the visible column headers in column-model order, so it matches the
      // row values read by model index only while columns have not been reordered.
      for (int i=0;i<globalTable.getColumnCount();i++)
      {
        TableColumn col = globalTable.getColumnModel().getColumn(i);
        if (excelStrHeader.length()>0)
        {
          excelStrHeader = excelStrHeader + ";";
        }
        excelStrHeader = excelStrHeader+(String)col.getHeaderValue();
      }
      writeInFile(doutProtokolAlsExcel,excelStrHeader);
      for (int i=0;i<globalTable.getRowCount();i++)
      {
        String excelStr = "";
        for (int j=0;j<globalTable.getColumnCount();j++)
        {
          Object value = globalTable.getModel().getValueAt(i,j);
          if (excelStr.length()>0)
          {
            excelStr = excelStr + ";";
          }
          excelStr = excelStr+value.toString();
        }
        writeInFile(doutProtokolAlsExcel,excelStr);
      }
      
      doutProtokolAlsExcel.close();
      foutProtokolAlsExcel.close();
      sendToPrinter(exportDatei);
    }
    catch(Exception e1){e1.printStackTrace();}
  }
    
  
  /**
   * Builds the result table. For each provider of the selected cohort, it loads the sessions in
   * the period, collects the distinct patients, and sums units per billing code into three maps:
   * per patient, per provider and for the whole institute. The per-patient and per-provider maps
   * become rows, followed by a separator row and the institute total.
   */
  void leistungenUeberzeitRaumBerechnen()
  {
    try
    {
      // The cohort string from the combo is turned back into its cohort object, which supplies the
      // list of providers.
      String ko = (String)jComboBoxKohorten.getSelectedItem();
      AmbOS_WB_Jahrgang wbObjekt = session.smallTableDict.getWB_JahrGangObjekt(ko);
      Vector diVec = wbObjekt.getAlleDienstleister(session);
      
      // quotes in the date text are doubled so the SQL literal stays closed
      String vonStr = "'"+jTextFieldDatumVon.getText().replace("'", "''")+"'";
      String bisStr = "'"+jTextFieldDatumBis.getText().replace("'", "''")+"'";
      // Cleared as soon as a provider is processed with a date-limited period; since the selection
      // is read the same way for every provider, it stays true only for "Alle Leistungen".
      boolean alleLeistungen = true;
      // Column order is fixed here: provider, patient, then one column per billing code in session
      // order; every row below adds exactly that many cells.
      Vector<String> tableHeader = new Vector<String>();
      tableHeader.add("Therapeut"); 
      tableHeader.add("Patient");
      for (int i=0;i<session.getAbrechnungsZifferVec().size();i++)
      {
        String abrechZiffer = session.getAbrechnungsZifferVec().elementAt(i);
        tableHeader.add(abrechZiffer);  
      }
      
      // A copy of the session's code map, so the counts added below do not change the session's
      // own map.
      Hashtable abrechDicProInstitut = new Hashtable(session.getAbrechZifferDic());
      Vector   rowData = new Vector();
      for (int d=0;d<diVec.size();d++)
      {
        AmbOS_Dienstleister  dienstleister = (AmbOS_Dienstleister)diVec.elementAt(d);
        Vector alleSitzungen;
        String zeitRaum = (String) jComboBoxZeitRaum.getSelectedItem();
        if (zeitRaum != null && zeitRaum.equals("Alle Leistungen"))
        {
          alleSitzungen = dienstleister.getAlleBezahlbareSitzungen(session, "");
          dienstleister.getAlleSonderLeistungen(session, "");
        }
        else
        {
          // The filter compares SITZUNGS_DATUM with the quoted date text exactly as it appears in
          // the fields.
          String sqlCmd = "SITZUNGS_DATUM>="+vonStr+" AND SITZUNGS_DATUM<="+bisStr;    
          alleSitzungen = dienstleister.getAlleBezahlbareSitzungen(session, sqlCmd);
          dienstleister.getAlleSonderLeistungen(session, sqlCmd);
          alleLeistungen = false;
        }
        // A provider with no billable sessions in the period gets no rows, not even a subtotal.
        if (alleSitzungen.size()>0)
        {
          Vector<AmbOS_Patient> patientenVec = new Vector<AmbOS_Patient>();
          Vector<String> patientenNamenVec = new Vector<String>();
          for (int j=0;j<alleSitzungen.size();j++)
          {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(j);
            AmbOS_Patient kl  = sitzung.getKlient(session);
            // Patients are de-duplicated by object, so two different patients who share the same
            // name and first name each get a row; their name appears twice in patientenNamenVec.
            if (!patientenVec.contains(kl))
            {
              patientenVec.add(kl);
              patientenNamenVec.add(kl.getPatNameVorname());
            }
          }
          // Names are sorted alphabetically, so each provider's patient rows appear in name order
          // and not in session order.
          List<String> theList = Collections.list(patientenNamenVec.elements());
          Collections.sort(theList);
          // Per-provider totals start from a fresh copy for each provider that has sessions.
          Hashtable abrechDicProTh = new Hashtable(session.getAbrechZifferDic());
          for (String patName : theList) 
          {
            AmbOS_Patient pat = null;
            // This finds the first patient object whose name matches and takes it out of
            // patientenVec, so a second entry of the same name finds the other patient.
            for (int i=0;i<patientenVec.size();i++)
            {
              pat = patientenVec.elementAt(i);
              if (pat.getPatNameVorname().equals(patName))
              {
                patientenVec.removeElementAt(i);
                break;
              }
            }
            // The counts come from the patient's held sessions, loaded again here over all
            // providers, not from the sessions listed above; the provider check below keeps only
            // this provider's share.
            Vector leistugenVec = new Vector();
            if (alleLeistungen)
            {
              leistugenVec = pat.getStattGefundeneSitzungen(session);
            }
            else
            {
              leistugenVec = pat.getStattGefundeneSitzungenVonBis(session,vonStr,bisStr);
            }
            Hashtable abrechDicProPat = new Hashtable(session.getAbrechZifferDic());
            for (int s=0;s<leistugenVec.size();s++)
            {
              AmbOS_Sitzung sitzung = (AmbOS_Sitzung)leistugenVec.elementAt(s); 
              if (sitzung.getTherapeut_nr() == dienstleister.getTherapeut_nr())
              {
                // Sessions without a billing code are not counted in any map.
                if (sitzung.getAbrecnungsZiffer().length()>0)
                {
                  Integer leistungsZnzahl = (Integer)abrechDicProPat.get(sitzung.getAbrecnungsZiffer());
                  // A unit count of zero counts as one. Example: three sessions with the same code
                  // and 2, 0 and 1 units add 2+1+1 = 4 to that code.
                  int einheit = (int)sitzung.getEinheiten(session);
                  if (einheit == 0)
                  {
                	  einheit = 1;
                  }
                  if (leistungsZnzahl!=null)
                  {
                    leistungsZnzahl = new Integer(leistungsZnzahl.intValue()+einheit);
                  }
                  else
                  {
                    leistungsZnzahl = new Integer(einheit);
                  }
                  abrechDicProPat.put(sitzung.getAbrecnungsZiffer(), leistungsZnzahl);
                  // -- Therapeuten-Dic
                  Integer leistungsZnzahlProTh = (Integer)abrechDicProTh.get(sitzung.getAbrecnungsZiffer());
                  if (leistungsZnzahlProTh!=null)
                  {
                    leistungsZnzahlProTh = new Integer(leistungsZnzahlProTh.intValue()+einheit);
                  }
                  else
                  {
                    leistungsZnzahlProTh = new Integer(einheit);
                  }
                  abrechDicProTh.put(sitzung.getAbrecnungsZiffer(), leistungsZnzahlProTh);
                  // -- Institut-Dic
                  leistungsZnzahlProTh = (Integer)abrechDicProInstitut.get(sitzung.getAbrecnungsZiffer());
                  if (leistungsZnzahlProTh!=null)
                  {
                    leistungsZnzahlProTh = new Integer(leistungsZnzahlProTh.intValue()+einheit);
                  }
                  else
                  {
                    leistungsZnzahlProTh = new Integer(einheit);
                  }
                  abrechDicProInstitut.put(sitzung.getAbrecnungsZiffer(), leistungsZnzahlProTh);
                }
              } 
            }
            
            Vector colData = new Vector();
            colData.add(dienstleister.getNameVoname());
            // The patient column shows the name unless the Chiffre button is selected, in which
            // case it shows the value from createGesetzlicheChiffre.
            if (!jRadioButtonChiffre.isSelected())
            {
              colData.add(pat.getPatNameVorname());
            }
            else
            {
              colData.add(pat.createGesetzlicheChiffre());	
            }
            // A patient row is kept only if at least one code has a positive count, for example
            // not when all of the patient's sessions in the period belong to other providers.
            boolean eine = false;
            for (int z=0;z<session.getAbrechnungsZifferVec().size();z++)
            {
              String abrechZiffer = session.getAbrechnungsZifferVec().elementAt(z);
              Integer gInt = (Integer)abrechDicProPat.get(abrechZiffer);
              // Missing or non-positive counts are shown as "0", so every code column has a cell.
              if (gInt != null && gInt.intValue()>0)
              {
                colData.add(gInt.toString());
                eine = true;
              }
              else
              {
                colData.add("0");
              }
            }
            if (eine)
            {
              rowData.add(colData);
            }
          }
          // Provider subtotal row, shown with "--" in the patient column and dropped when all its
          // counts are zero.
          Vector colData = new Vector();
          colData.add("Gesamtleistungen");
          colData.add("--");
          boolean eine = false;
          for (int z=0;z<session.getAbrechnungsZifferVec().size();z++)
          {
            String abrechZiffer = session.getAbrechnungsZifferVec().elementAt(z);
            Integer gInt = (Integer)abrechDicProTh.get(abrechZiffer);
            if (gInt != null && gInt.intValue()>0)
            {
              colData.add(gInt.toString());
              eine = true;
            }
            else
            {
              colData.add("0");
            }
          }
          if (eine)
          {
            rowData.add(colData);
          }
        }
      }
      // The separator row is always added, even when no provider produced any rows.
      Vector colData = new Vector();
      colData.add("-----------");
      colData.add("-----------");
      for (int z=0;z<session.getAbrechnungsZifferVec().size();z++)
      {
        colData.add("-----------");
      }
      rowData.add(colData);
      // -- Gesamtleistungen ausgeben     
      colData = new Vector();
      colData.add("Gesamtleistungen");
      colData.add("--");
      boolean eine = false;
      for (int z=0;z<session.getAbrechnungsZifferVec().size();z++)
      {
        String abrechZiffer = session.getAbrechnungsZifferVec().elementAt(z);
        Integer gInt = (Integer)abrechDicProInstitut.get(abrechZiffer);
        if (gInt != null && gInt.intValue()>0)
        {
          colData.add(gInt.toString());
          eine = true;
        }
        else
        {
          colData.add("0");
        }
      }
      if (eine)
      {
        rowData.add(colData);
      }
     
      // A new model and table are built on every run; the viewport holds a single view, so adding
      // the table replaces the previous result.
      TherOS_TableModel tableModelGes = new TherOS_TableModel(rowData,tableHeader);
      // globalTable is what exportAlsCSV reads, so the export reflects the last completed
      // calculation.
      globalTable = new TherOS_Table(tableModelGes,false);
      jScrollPaneGesamt.getViewport().add(globalTable,null);
    }
    catch(Exception e){e.printStackTrace();}
    return;
  }

/**
 * This method initializes jRadioButtonNamen	
 * 	
 * @return GaltaLio.TherOS_JRadioButton	
 */
private TherOS_JRadioButton getJRadioButtonNamen() {
	if (jRadioButtonNamen == null) {
		jRadioButtonNamen = new TherOS_JRadioButton();
		jRadioButtonNamen.setBounds(new Rectangle(922, 50, 184, 27));
		jRadioButtonNamen.setText("Patienten-Namen");
        jRadioButtonNamen.setFont(new Font("Dialog", Font.BOLD, 14));
		// Selected at creation, so patient names are shown until the user chooses the Chiffre
		// button.
		jRadioButtonNamen.setSelected(true);
	}
	return jRadioButtonNamen;
}

/**
 * This method initializes jRadioButtonChiffre	
 * 	
 * @return GaltaLio.TherOS_JRadioButton	
 */
private TherOS_JRadioButton getJRadioButtonChiffre() {
	// Created once; while selected, the calculation fills the patient column with
	// createGesetzlicheChiffre instead of the name.
	if (jRadioButtonChiffre == null) {
		jRadioButtonChiffre = new TherOS_JRadioButton();
		jRadioButtonChiffre.setBounds(new Rectangle(922, 82, 184, 27));
        jRadioButtonChiffre.setFont(new Font("Dialog", Font.BOLD, 14));
		jRadioButtonChiffre.setText("Patienten-Chiffre");
	}
	return jRadioButtonChiffre;
}
  
}

/*
 * Builds session statistics for a date range as a modal Swing dialog, using the chosen patient
 * category, location and set of session types, and lets the user open, print or export the
 * results. Three statistics can be built: per-patient totals with a sum row, one row per session
 * with detail columns, and frequencies keyed by billing code or session type. Each one runs on its
 * own background thread and follows the same path: it selects the distinct patient numbers with
 * sessions in range, loads those patients with the category and location filters, then reads each
 * patient's sessions. Every builder replaces the shared `globalTable`, `globalTherOS_TableSorter`
 * and `tableModelStatistik`, which the PDF, patient-number, CSV and Excel exports and the
 * double-click handler then read. The session-type checklist on the right is rebuilt by `init` and
 * is read back as an SQL `IN` fragment by `getAusgewaehlteSitzungstypen`.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;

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
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Every component sits at fixed pixel bounds on a null layout. The statistic currently shown lives
 * in the table fields this class uses but does not declare (`globalTable`,
 * `globalTherOS_TableSorter`), so each new statistic overwrites the previous one.
 */
public class AmbOS_StatistikSitzungenDialog extends AmbOS_Dialog
{
  /**
   * Patient category filter. Unless "-Alle-" is chosen, both its full text and its first character
   * are matched against ABBRUCH.
   */
  private TherOS_JComboBox jComboBoxAbrecArt = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();
  private TherOS_JTextfieldDatum jTextFieldVon = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldBis = new TherOS_JTextfieldDatum();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JButton jButtonSchliessen = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonPrint = new JButton();
  private JButton jButtonSitzungenProPat = new JButton();
  /**
   * Patients loaded by the most recent statistic. `table_mouseClicked` searches it by patient
   * number to find the row's patient.
   */
  private Vector patientenVector;
  /**
   * Session-type checklist table. `init` replaces it each time the list is rebuilt.
   */
  private TherOS_Table lokalTable;
  /**
   * Set only when a clicked row's number matches a loaded patient; otherwise it keeps its value
   * from an earlier click.
   */
  private AmbOS_Patient selectedPatient;
  /**
   * Headers of the statistic being built; each builder creates a fresh vector before filling its
   * rows.
   */
  private Vector columnNamesV;
  private TherOS_TableModel tableModelStatistik;
  /**
   * Rows of the form [Boolean checked, type name]. Row i of this model belongs to element i of
   * `sitzungstypenVector`.
   */
  private TherOS_TableModel tableModelSitzTypen;
  private JButton jButtonSitzFrequency = new JButton();
  /**
   * Chooses what the PDF button does. Only the frequency button sets it and only the per-patient
   * button clears it; when true, the button writes a CSV instead of going to `printResult`.
   */
  private boolean haeufigkeit = false;
  private JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * Session types shown in the checklist, in the same order as the model rows.
   * `getAusgewaehlteSitzungstypen` looks up type numbers here by row index.
   */
  private Vector sitzungstypenVector;
  /**
   * Its state becomes the check value of every row whenever the checklist is rebuilt.
   */
  private TherOS_JCheckBox jCheckBoxAlle = new TherOS_JCheckBox();
  private JLabel jLabel4 = new JLabel();
  /**
   * Passed to `getDauerEintheit` when units are counted. It starts selected, and its state is read
   * even when the box is not added to the panel.
   */
  private TherOS_JCheckBox jCheckBoxHalb = new TherOS_JCheckBox();
  private JLabel jLabel5 = new JLabel();
  private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();
  /**
   * These fields stay null until their lazy getters run from `jbInit`.
   */
  private TherOS_JCheckBox jCheckBoxAbrechenbareSitzungen = null;
  private TherOS_JComboBox jComboBoxZeitRaum = null;
  private JLabel jLabel11 = null;
  private TherOS_JButtonPDF jButtonExportAlsCSV = null;
  private JButton jButtonAlleSitzungenProPat = null;
  private TherOS_JRadioButton jRadioButtonNamen = null;
  private TherOS_JRadioButton jRadioButtonSchiffere = null;
  /**
   * Makes the name and chiffre radio buttons mutually exclusive once both are added in `jbInit`.
   */
  private ButtonGroup buttonGroup = new ButtonGroup();


  //Construct the dialog
  public AmbOS_StatistikSitzungenDialog(AmbOS_MainFrame parent)
  {
    // Modal dialog; the title is set later in `jbInit`.
    super(parent,"",true);
    try
    {
      // If layout setup throws, the stack trace is printed and the dialog is still returned in
      // whatever state it reached.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
	  // Lays out the controls, fills the location and category combos, sets the default date range
	  // to the current month and builds the session-type checklist.
	  jLabel11 = new JLabel();
	  jLabel11.setBounds(new Rectangle(20, 58, 100, 35));
	  jLabel11.setText("Zeitraum:");
	  jLabel11.setFont(new Font("Dialog", Font.BOLD, 14));
	  this.setSize(new Dimension(1170, 735));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With no layout manager, each `setBounds` call is the component's final position and size.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Statistik");
    jComboBoxAbrecArt.setBounds(new Rectangle(120, 15, 269, 35));
    jComboBoxAbrecArt.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Patientenart:");
    jLabel1.setBounds(new Rectangle(20, 15, 100, 35));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldVon.setBounds(new Rectangle(65, 104, 135, 35));
    jTextFieldVon.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldBis.setBounds(new Rectangle(254, 104, 135, 35));
    jTextFieldBis.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("Von:");
    jLabel2.setBounds(new Rectangle(20, 104, 40, 35));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("Bis:");
    jLabel3.setBounds(new Rectangle(216, 104, 35, 35));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.setText("Schließen");
    jButtonSchliessen.setBounds(new Rectangle(959, 657, 185, 30));
    jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new ActionListener()
    {
       public void actionPerformed(ActionEvent e)
       {
         jButtonSchliessen_actionPerformed(e);
       }
    });
    jScrollPane1.setBounds(new Rectangle(7, 154, 796, 466));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(8, 665, 215, 30));
    jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPrint_actionPerformed(e);
      }
    });
    jButtonSitzungenProPat.setText("Sitzungen pro Patient");
    jButtonSitzungenProPat.setBounds(new Rectangle(240, 629, 215, 30));
    jButtonSitzungenProPat.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSitzungenProPat.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSitzungenProPat_actionPerformed(e);
      }
    });

    jButtonSitzFrequency.setText("Sitzungshäufigkeiten ");
    jButtonSitzFrequency.setBounds(new Rectangle(8, 629, 215, 30));
    jButtonSitzFrequency.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSitzFrequency.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSitzFrequency_actionPerformed(e);
      }
    });

    jScrollPane2.setBounds(new Rectangle(818, 48, 335, 513));
    jCheckBoxAlle.setText("Alle auswählen/abwählen");
    jCheckBoxAlle.setBounds(new Rectangle(853, 594, 220, 25));
    jCheckBoxAlle.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxAlle.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBoxAlle_actionPerformed(e);
      }
    }
    );
    // The select-all box starts checked, to match the `init(true)` call at the end of setup, which
    // builds all rows ticked.
    jCheckBoxAlle.setSelected(true);
    jLabel4.setText("Sitzungstypen:");
    jLabel4.setBounds(new Rectangle(818, 17, 335, 30));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 16));
    jCheckBoxHalb.setText("Halbe Sitzung mitzählen?");
    jCheckBoxHalb.setBounds(new Rectangle(853, 624, 220, 25));
    jCheckBoxHalb.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxHalb.setSelected(true);
    jCheckBoxHalb.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBoxHalb_actionPerformed(e);
      }
    }
    );
    jLabel5.setText("Mandant:");
    jLabel5.setBounds(new Rectangle(393, 16, 75, 35));
    jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxStandOrt.setBounds(new Rectangle(478, 16, 324, 35));
    jComboBoxStandOrt.setFont(new Font("Dialog", Font.BOLD, 14));
    cp.add(jComboBoxStandOrt, null);
    cp.add(jLabel5, null);
    // The half-session checkbox is shown only when the institute name, upper-cased, starts with
    // this prefix. Its default state still applies everywhere else.
    if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
    	cp.add(jCheckBoxHalb, null);
    cp.add(jLabel4, null);
    cp.add(jCheckBoxAlle, null);
    cp.add(jScrollPane2, null);
    cp.add(jButtonSitzFrequency, null);
    cp.add(jButtonSitzungenProPat, null);
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jTextFieldBis, null);
    cp.add(jTextFieldVon, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxAbrecArt, null);
    // The lazy getters run here, before `init` at the end of this method. `init` reads
    // `jCheckBoxAbrechenbareSitzungen`, so it must already exist when `init` runs.
    cp.add(getJCheckBoxAbrechenbareSitzungen(), null);
    cp.add(getJComboBoxZeitRaum(), null);
    cp.add(jLabel11, null);
    cp.add(getJButtonExportAlsCSV(), null);
    cp.add(getJButtonAlleSitzungenProPat(), null);
    cp.add(getJRadioButtonNamen(), null);
    cp.add(getJRadioButtonSchiffere(), null);

    
    // Location names come from the shared dictionary. The chosen text goes straight into the
    // STANDORT filter, and the text "-Alle-" turns that filter off.
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    for(int i=0;i<standOrteVec.size();i++)
    {
      AmbOS_Mandant standOrt = (AmbOS_Mandant)standOrteVec.elementAt(i);
      jComboBoxStandOrt.addItem(standOrt.getStandort());
    }
    // Categories are copied from the session, except any that upper-case to "-KEINE-".
    for (int i = 0; i < session.abbrechnungsArt.size(); i++)
    {
      String abbArt = (String)session.abbrechnungsArt.elementAt(i);
      if (!abbArt.toUpperCase().equals("-KEINE-"))
        jComboBoxAbrecArt.addItem(session.abbrechnungsArt.elementAt(i));
    }
    this.jComboBoxAbrecArt.setSelectedItem("-Alle-");
    // The default range is the first to the last day of the current month. For example, in a
    // 30-day month this gives the 1st and the 30th. Only the day of month is changed, so the time
    // of day is kept.
    Calendar currentDate = Calendar.getInstance(); //Get the current date
    currentDate.set(Calendar.DATE, 1);
    java.util.Date von = currentDate.getTime();
    int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
    currentDate.set(Calendar.DATE, maxNoOfDay);
    java.util.Date bis = currentDate.getTime();
    jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
    jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
    buttonGroup.add(jRadioButtonNamen);
    buttonGroup.add(jRadioButtonSchiffere);
    // Passes a literal true, so every type starts ticked.
    init(true);                             //init table
  }                                         //end of init method

  /**
   * Rebuilds the session-type checklist. Every row starts with the check value `allCheck`, so any
   * individual ticks are lost. When "Nur abrechenbare Sitzungen" is selected, only types whose
   * `istAbrechenBar` is true are listed.
   */
  void init(boolean allCheck)
  {
    Vector rowData = new Vector();
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Typenname");
    // `sitzungstypenVector` is reset together with `rowData` and filled in the same step, so model
    // row i and vector element i always name the same type.
    sitzungstypenVector = new Vector();
    Vector sitzTypenVec = AmbOS_Session.smallTableDict.getSitzungstypenVector();
    for(int i =0;i<sitzTypenVec.size();i++)
    {
      AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
      if(jCheckBoxAbrechenbareSitzungen.isSelected())
      {
        if (sitzTyp.istAbrechenBar())
        {
          Vector colData = new Vector();
          colData.add(allCheck);
          colData.add(sitzTyp.getSitzungstypName());
          rowData.add(colData);
          sitzungstypenVector.add(sitzTyp);
        }
      }
      else
      {
        Vector colData = new Vector();
        colData.add(allCheck);
        colData.add(sitzTyp.getSitzungstypName());
        rowData.add(colData);
        sitzungstypenVector.add(sitzTyp);
      }
    }
    tableModelSitzTypen = new TherOS_TableModel(rowData, columnNames);
    // Only the check column can be edited, so the user toggles types but cannot change their
    // names.
    tableModelSitzTypen.setEditableColumn(0);
    // The type table has its own sorter, so globalTherOS_TableSorter keeps the statistic table.
    TherOS_TableSorter sitzTypenSorter = new TherOS_TableSorter(tableModelSitzTypen);
    lokalTable = new TherOS_Table(sitzTypenSorter,false);
    sitzTypenSorter.setTableHeader(lokalTable.getTableHeader());
    TableColumn col0 = lokalTable.getColumnModel().getColumn(0);
    col0.setPreferredWidth(30);
    TableColumn col1 = lokalTable.getColumnModel().getColumn(1);
    // The name column takes the rest of the pane width. With a 335-pixel pane this is 335 - 18 -
    // 30 = 287.
    col1.setPreferredWidth(jScrollPane2.getWidth()-18-30);
    lokalTable.setColumnSelectionAllowed(false);
    lokalTable.setRowSelectionAllowed(true);
    // Adding to the viewport replaces the table it showed before.
    jScrollPane2.getViewport().add(lokalTable,null);
  }

  /**
   * Runs the export on a background thread behind a progress box. Which export runs is decided by
   * `haeufigkeit` at the moment the thread runs.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e)
  {
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new  AmbOS_WaitMessageBoxProgBar(this,"Leistungen werden aus der Datenbank geholt!");

  Thread datenEinlesen = new Thread()
  {
    public void run()
    {
      if(haeufigkeit==true)
        rechneHaeufigkeit();
      else
        printResult();
      // Inside the anonymous thread, `this` is the thread, so the connection is closed under the
      // thread class's name.
      getSession().closeConn(this.getClass().getName());
      waitMessageBox.stop();
    }
  };
  datenEinlesen.start();
  }

  /**
   * Writes the frequency table as "name;value" lines, one per row in the sorter's current order,
   * and then offers the normal print/export choice.
   */
  private void rechneHaeufigkeit()
  {
    FileOutputStream haefigkeitOutPoutStream = null;
    DataOutputStream haefigkeitOutPutDatei = null;
    try
    {
      String exportDatei = getFileSaveDialog("");
      // An empty path from the save dialog stops the export without writing a file.
      if (exportDatei.length() == 0)
      	return;
      if (!exportDatei.endsWith(".csv"))
        exportDatei = exportDatei + ".csv";

      // The stream opens in append mode, so choosing an existing file adds rows after its current
      // content.
      haefigkeitOutPoutStream = new FileOutputStream(exportDatei,true);
      haefigkeitOutPutDatei = new DataOutputStream(haefigkeitOutPoutStream);
      int noOfRows = globalTable.getRowCount();
      for(int i=0;i<noOfRows;i++)
      {
        // Both columns hold Strings in the frequency table, because the builder stores each total
        // through `toString()`.
        String sitzungstypName = (String)globalTherOS_TableSorter.getValueAt(i,0);
        String haeufigkeit = (String)globalTherOS_TableSorter.getValueAt(i,1);
        String lineStr = sitzungstypName+";"+haeufigkeit;
        haefigkeitOutPutDatei.writeBytes(lineStr+"\n");
      }
      haefigkeitOutPutDatei.close();
      JOptionPane.showMessageDialog(this,"Das Ergebnis wurde in Datei '"+exportDatei+"'gespeichert!");
      int retVal = JOptionPane.showConfirmDialog(this,"Möchten Sie auch drucken?","Drucke?",JOptionPane.YES_NO_OPTION);
      if(retVal==JOptionPane.YES_OPTION)
        printResult();
    }
    catch(Exception exMy)
    {
      // Any failure, including a failed cast or write, is printed only in debug mode, and no
      // message is shown to the user.
      if (AmbOS_Session.ISDEBUG) System.out.println(exMy.getMessage());
    }

  }

  /**
   * Asks the user to choose between a text file of patient numbers in the temp directory and a
   * PDF/HTML document of the current table. Closing the question dialog does nothing.
   */
  private void printResult()
  {
    Object[] possibleValues =
    {
      "Patientennummern-Ausgabe", "PDF-Ausgabe"
    };
    int selectedValue = JOptionPane.showOptionDialog(this, "Wie geht es weiter?", "Fragebogen",
      JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
      null, possibleValues, possibleValues[0]);
    if (selectedValue != JOptionPane.CLOSED_OPTION) //-1: Dialog ohne Auswahl geschlossen
    {
      if (selectedValue == 0) //Patientennummern-Ausgabe
      {
        // Each export gets a new file in the temp directory with a time stamp in its name. The
        // success message is shown only if writing succeeded.
        String fileName = AmbOS_Session.tmpDir+ "PatientenNr_" + TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()) + ".txt";
        try
        {
          FileOutputStream outPoutStream = new FileOutputStream(fileName, true);
          DataOutputStream outPutDatei = new DataOutputStream(outPoutStream);
          int noOfRows = globalTable.getRowCount();
          for(int i=0;i<noOfRows-1;i++) //One row is the sum row
          {
            // Column 0 is read through the sorter, so the file follows the current sort order. In
            // the per-patient tables this column holds a Long, which is written as its text.
            String col1 = String.valueOf(globalTherOS_TableSorter.getValueAt(i, 0));
            // `writeInFile` writes one table value per call into the open stream.
            writeInFile(outPutDatei, col1);
          }
          outPutDatei.close();
          outPoutStream.close();
          JOptionPane.showMessageDialog(this, "Die Patientennummern-Datei wurde unter " + fileName + " gespeichert!", "Fragebogen-Export!", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
          JOptionPane.showMessageDialog(this, "Die Patientennummern-Datei " + fileName + " konnte nicht geschrieben werden!", "Fragebogen-Export!", JOptionPane.ERROR_MESSAGE);
        }
      }
      else
      {
        String tableName = jTextFieldVon.getText()+"_"+jTextFieldBis.getText();
        // The document name joins the Von and Bis field texts, for example "Statistik_" + von +
        // "_" + bis. The current sorter order is passed along with the table.
        createHtmlDocFromJTable("Statistik_" + tableName,globalTherOS_TableSorter,globalTable);
      }
    }
  }

  private void jButtonSitzungenProPat_actionPerformed(ActionEvent e)
  {
    // Clearing the flag makes the PDF button use `printResult` for this table.
    haeufigkeit = false;
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new  AmbOS_WaitMessageBoxProgBar(this,"Die Daten werden geladen!");
	  Thread datenEinlesen = new Thread()
  {
    public void run()
    {
      sitzungenProPatienten();
      getSession().closeConn(this.getClass().getName());
      waitMessageBox.stop();
    }
  };
  datenEinlesen.start();

  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    // Closes the dialog through `disposeZpt`, not through a plain dispose.
    disposeZpt();
  }

  /**
   * Builds one row per patient with sessions in range: the hidden ID, name or chiffre, session
   * count, time units, therapy phase and approval flag, followed by a sum row. It is called from a
   * background thread, and the caller stops the progress box afterwards.
   */
  void sitzungenProPatienten()
  {
	  
	  	// The radio button decides whether the second column shows the patient name or the case
	  	// number, and it also sets that column's header.
	  	boolean chiffre=true;
	  	if(jRadioButtonSchiffere.isSelected())
	  		chiffre = true;
	  	else
	  		chiffre = false;
	    double summeZeitEinheiten = 0;
	    int anzahlAllerSitzungen = 0;
    	int patSumme = 0;
	    columnNamesV = new Vector();
	    columnNamesV.add("ID");
	    if(!chiffre)  columnNamesV.add("Pat-Name");
	    else                  columnNamesV.add("Pat-Chiffre"); 
	    columnNamesV.add("Sitzungs-Anzahl");
	    columnNamesV.add("Sitzungen in Stunden");
	    columnNamesV.add("Therapiephase");
	    columnNamesV.add("Bewillgung");
	    Vector patNoVector = new Vector();
	    Date dateVon = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
	    Date dateBis = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBis.getText());
	    // If either date field cannot be parsed, the method returns and the previous table stays
	    // in place.
	    if(dateVon==null || dateBis==null) return;
	    String datumVon = TherOS_Format.dateTostringToDDMMYYYYToShow(dateVon);
	    String datumBis = TherOS_Format.dateTostringToDDMMYYYYToShow(dateBis);
	    // Both bounds are inclusive, as in the per-patient query below. The dates are re-rendered
	    // through the display format before they are put into the SQL text.
	    String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='"+datumVon+"' AND "+
	                        "SITZUNGS_DATUM<='"+datumBis+"'";
	    // Each call re-reads the checklist. With nothing ticked, the user is told to pick a type
	    // and no query runs.
	    if(getAusgewaehlteSitzungstypen().equals(""))
	    {
	      JOptionPane.showMessageDialog(this,"Mindestens ein Sitzungstyp auswählen");
	      return;
	    }
	    sitzungCmd +=    " AND "+getAusgewaehlteSitzungstypen();
	    String abb = (String)jComboBoxAbrecArt.getSelectedItem();
	    // For a category such as "Kasse", patients match when ABBRUCH is either "K" or "Kasse".
	    String abrechArt = abb.substring(0,1);
	    String sqlPatientNr = "";
	    ResultSet rs = session.ds.fetchExtern(sitzungCmd,session);
	    int gefundenePat=0;
	    if (rs != null)
	    {
	      try
	      {
	        // The loop builds a comma-separated number list for the SQL `IN` clause and fills
	        // `patNoVector` with the same numbers as Longs, which are checked again below.
	        while (rs != null && rs.next())
	        {
	          if(sqlPatientNr.length() > 0)
	            sqlPatientNr = sqlPatientNr + ",";
	          long patNr = rs.getLong(1);
	          sqlPatientNr = sqlPatientNr + patNr;
	          gefundenePat++;
	          patNoVector.add(new Long(rs.getLong(1)));
	        }
	      }
	      catch (java.sql.SQLException sqle)
	      {
	        // A read error ends the loop early. Numbers collected up to that point are still used.
	        if (AmbOS_Session.ISDEBUG) System.out.println(sqle.getMessage());
	      }
	    }
	    String standOrt = (String)jComboBoxStandOrt.getSelectedItem();
	    // Only patients with MUSTERFALL 'N' are loaded, on top of the number list.
	    sqlPatientNr = "KLIENT_NR IN(" + sqlPatientNr +")"+" AND MUSTERFALL='N'";
	    if (!abb.equals("-Alle-"))
	    {
	      sqlPatientNr +=" AND (ABBRUCH='" +abrechArt+"' OR ABBRUCH='"+abb+"')";
	    }
	    if (!standOrt.equals("-Alle-"))
	    {
	      sqlPatientNr +=" AND STANDORT='" +standOrt+"'";
	    }
	    // The rows come from KLIENT, all columns, ordered by name and first name, so the table
	    // rows follow that order.
	    AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*",
	                                                    sqlPatientNr,(new String("order by name,vorname")));
	    ds.setFetchSize(100000);
	    patientenVector = ds.getObjectArray();
	    // A null result ends the method and leaves the current table unchanged.
	    if (patientenVector==null) return;
	    Vector rowData = new Vector();
	    //Für alle gefundene Patienten(die Sitzungen in den Zeitraum haben)
	    for(int i=0;i<patientenVector.size();i++)
	    {
	      AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
	      // Each patient's sessions are fetched again with the same inclusive date bounds and type
	      // fragment as the first query.
	      Vector tmpVector = klient.getStattGefundeneSitzunenVonBisMitNrString(session,datumVon,
                                                                             datumBis,getAusgewaehlteSitzungstypen());
	      double sitzungAnzahl = 0;
	      int einzelTherapieAnzahl = 0;
        for(int j=0;j<tmpVector.size();j++)
        {
          AmbOS_Sitzung sitzung = (AmbOS_Sitzung)tmpVector.elementAt(j);
          AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
          // The time unit depends on the session type's unit and on the half-session box. For
          // example, sessions of 1, 1 and 0.5 units give a count of 3 and 2.5 hours.
          double einheit = sitzung.getDauerEintheit(sitzTyp.getZeitEinheit(),jCheckBoxHalb.isSelected());
          sitzungAnzahl +=einheit;
          einzelTherapieAnzahl++;
        }
	      // A patient gets a row only if its number came from the session query and it has at
	      // least one session in range.
	      if(patNoVector.contains(klient.getID_Long()))
	      {
	        if (tmpVector.size()> 0)
	        {
	          Vector colData = new Vector();
	          colData.add(klient.getID_Long());
	          if(!chiffre)    colData.add(klient.getPatNameVorname());
	          else                    colData.add(klient.getFallNr());
	          // Counts and units are stored as Strings, and the sum row uses the same types in
	          // each column.
	          colData.add(new Integer(einzelTherapieAnzahl).toString());
	          anzahlAllerSitzungen += einzelTherapieAnzahl;
	          colData.add(new Double(sitzungAnzahl).toString());
	          colData.add(klient.getZustand());
	          // The approval column is true when the patient has at least one entry in the
	          // approval list.
	          if(klient.getBewilligungenVec().size()>0)
	            colData.add(true);
	          else
	            colData.add(false);
	
	
	          summeZeitEinheiten += sitzungAnzahl;
	          rowData.add(colData);
	          patSumme++;
	        }
	      }
	    }
			
	    //Summenzeile
	    Vector colData = new Vector();
	    // In the sum row, ID 0 stands in the hidden column. The columns hold the patient count,
	    // the total session count and the total units, and the approval flag is false.
	    colData.add(new Long(0));
	    colData.add("Anzahl(Pat): "+new Integer(patSumme).toString());
	    colData.add(new Integer(anzahlAllerSitzungen).toString());
	    colData.add(new Double(summeZeitEinheiten).toString());
	    colData.add("");
	    colData.add(false);
	    rowData.add(colData);
	    tableModelStatistik = new TherOS_TableModel(rowData, columnNamesV);
	    // Replaces the shared sorter and table. The exports and the click handler read these new
	    // objects from now on.
	    globalTherOS_TableSorter = new TherOS_TableSorter(tableModelStatistik);
	    globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
	    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
	    globalTable.setPreferredScrollableViewportSize(new Dimension(500,70));
	    //ID-Spalte ausblenden
	    globalTable.getColumn("ID").setMinWidth(0);
	    globalTable.getColumn("ID").setMaxWidth(0);
	    jScrollPane1.getViewport().add(globalTable,null);
	    // Each new table gets its own listener, so double-clicking a row opens that patient's
	    // record.
	    globalTable.addMouseListener(new java.awt.event.MouseAdapter()
	    {
	      public void mouseClicked(MouseEvent e)
	      {
	        table_mouseClicked(e);
	      }
	    });
  }

  /**
   * Builds one row per session of every matching patient, with patient, therapist, diagnosis,
   * type, billing code, date, category and supervisor columns. Patient selection works as in
   * `sitzungenProPatienten`, but there is no sum row.
   */
  void alleSitzungenProPatienten()
  {
	  
	  	boolean chiffre=true;
	  	if(jRadioButtonSchiffere.isSelected())
	  		chiffre = true;
	  	else
	  		chiffre = false;
	    double summeZeitEinheiten = 0;
	    int anzahlAllerSitzungen = 0;
    	int patSumme = 0;
	    columnNamesV = new Vector();
	    columnNamesV.add("ID");
	    columnNamesV.add("Sitzungs-ID");
	    columnNamesV.add("Quartal");
	    if(!chiffre)  columnNamesV.add("Pat-Name");
	    else                  columnNamesV.add("Pat-Chiffre"); 
	    columnNamesV.add("Geburtsdatum");
	    columnNamesV.add("Kiju Patient");
	    columnNamesV.add("Therapeut");
	    columnNamesV.add("Diagnose");
	    columnNamesV.add("Sitzungstyp");
	    columnNamesV.add("Abrechnunsziffer");
	    columnNamesV.add("Sitzungsdatum");
	    columnNamesV.add("Honerierungskategorie");
	    columnNamesV.add("Anrechnungsskategorie");
	    columnNamesV.add("Supervisor");
	    Vector patNoVector = new Vector();
	    Date dateVon = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
	    Date dateBis = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBis.getText());
	    // The quarter comes from the Von date alone, so every row shows the same quarter even when
	    // the range covers more than one.
	    String quartalInput = TherOS_Format.getQuatalVonDatum(dateVon);
	    if(dateVon==null || dateBis==null) return;
	    String datumVon = TherOS_Format.dateTostringToDDMMYYYYToShow(dateVon);
	    String datumBis = TherOS_Format.dateTostringToDDMMYYYYToShow(dateBis);
	    String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='"+datumVon+"' AND "+
	                        "SITZUNGS_DATUM<='"+datumBis+"'";
	    if(getAusgewaehlteSitzungstypen().equals(""))
	    {
	      JOptionPane.showMessageDialog(this,"Mindestens ein Sitzungstyp auswählen");
	      return;
	    }
	    sitzungCmd +=    " AND "+getAusgewaehlteSitzungstypen();
	    String abb = (String)jComboBoxAbrecArt.getSelectedItem();
	    String abrechArt = abb.substring(0,1);
	    String sqlPatientNr = "";
	    ResultSet rs = session.ds.fetchExtern(sitzungCmd,session);
	    int gefundenePat=0;
	    if (rs != null)
	    {
	      try
	      {
	        while (rs != null && rs.next())
	        {
	          if(sqlPatientNr.length() > 0)
	            sqlPatientNr = sqlPatientNr + ",";
	          long patNr = rs.getLong(1);
	          sqlPatientNr = sqlPatientNr + patNr;
	          gefundenePat++;
	          patNoVector.add(new Long(rs.getLong(1)));
	        }
	      }
	      catch (java.sql.SQLException sqle)
	      {
	        if (AmbOS_Session.ISDEBUG) System.out.println(sqle.getMessage());
	      }
	    }
	    String standOrt = (String)jComboBoxStandOrt.getSelectedItem();
	    sqlPatientNr = "KLIENT_NR IN(" + sqlPatientNr +")"+" AND MUSTERFALL='N'";
	    if (!abb.equals("-Alle-"))
	    {
	      sqlPatientNr +=" AND (ABBRUCH='" +abrechArt+"' OR ABBRUCH='"+abb+"')";
	    }
	    if (!standOrt.equals("-Alle-"))
	    {
	      sqlPatientNr +=" AND STANDORT='" +standOrt+"'";
	    }
	    AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*",
	                                                    sqlPatientNr,(new String("order by name,vorname")));
	    ds.setFetchSize(100000);
	    patientenVector = ds.getObjectArray();
	    if (patientenVector==null) return;
	    Vector rowData = new Vector();
	    /**Für alle gefundene Patienten(die Sitzungen in den Zeitraum haben)*/
	    for(int i=0;i<patientenVector.size();i++)
	    {
	      AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
	      Vector sitzungenVec = klient.getStattGefundeneSitzunenVonBisMitNrString(session,datumVon,
                                                                                   datumBis,getAusgewaehlteSitzungstypen());

        for(int j=0;j<sitzungenVec.size();j++)
        {
          AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVec.elementAt(j);
          Vector colData = new Vector();
          colData.add(klient.getID_Long());
          colData.add(sitzung.getID_Long());
          colData.add(quartalInput);
          if(!chiffre)    colData.add(klient.getPatNameVorname());
          else                    colData.add(klient.getFallNr());
          colData.add(klient.getGeburts_datumStr());
          if(klient.istKiJuPatient())
        	  colData.add("Ja");
          else
        	  colData.add("Nein");
          colData.add(sitzung.getTherapeut_nameVorname(session));
          // Main diagnoses are joined with commas, for example "A,B". A patient with none gets
          // "--".
          Vector diagnoseVec = klient.getHauptDiagnosenVecAlsICDText(session);
          if(diagnoseVec.size()!=0)
          {
        	  String diagnosen="";
        	  for(int d=0;d<diagnoseVec.size();d++)
        	  {
        		  String diag = (String)diagnoseVec.elementAt(d);
        		  if(diagnosen.length()>0) diagnosen+=",";
        		  diagnosen+=diag;
        	  }
        	  colData.add(diagnosen);
          }
          else
        	  colData.add("--");
          colData.add(sitzung.getSitzungstypName(session));
          // This column uses the no-argument `getAbrecnungsZiffer`, while the frequency statistic
          // calls the overload that takes the session.
          colData.add(sitzung.getAbrecnungsZiffer());
          colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
          colData.add(sitzung.getHonorierungsKatString(session));
          colData.add(sitzung.getAnrechnungsKatString(session));
          colData.add(klient.getSupervisorName(session));
          rowData.add(colData);
        }
	    }
	    // No sum row is added here. Patient-number export still leaves out one row because it
	    // loops to row count minus one.
	    tableModelStatistik = new TherOS_TableModel(rowData, columnNamesV);
	    globalTherOS_TableSorter = new TherOS_TableSorter(tableModelStatistik);
	    globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
	    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
	    globalTable.setPreferredScrollableViewportSize(new Dimension(500,70));
	    //ID-Spalte ausblenden
	    globalTable.getColumn("ID").setMinWidth(0);
	    globalTable.getColumn("ID").setMaxWidth(0);
	    jScrollPane1.getViewport().add(globalTable,null);
	    globalTable.addMouseListener(new java.awt.event.MouseAdapter()
	    {
	      public void mouseClicked(MouseEvent e)
	      {
	        table_mouseClicked(e);
	      }
	    });
  }

  /**
   * On click, finds the patient whose number is in the selected row's hidden column 0, then opens
   * that patient's record on a double click. `getModel()` returns the sorter, so the view row
   * index maps to the right model row.
   */
  private void table_mouseClicked(MouseEvent e)
  {
    if (patientenVector != null)
    {
      int selectRowNo = -1;
      if (globalTable != null && globalTable.getSelectedRow() != -1)
      {
        selectRowNo = globalTable.getSelectedRow();
        Long pNr = (Long)globalTable.getModel().getValueAt(selectRowNo, 0); //patNr steht in der erste Spalte
        for (int i = 0; i < patientenVector.size(); i++)
        {
          AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
          // The sum row carries ID 0, so it only matches a patient numbered 0.
          if (klient.getPatient_nr() == pNr.longValue())
          {
            selectedPatient = klient;
            break;
          }
        }
      }
      int noOfClick = e.getClickCount();
      if (noOfClick == 2 && selectedPatient != null)
      {
        // The record dialog is opened with the patient's sequence plan sessions and the flag
        // false.
        Vector sitzungenVector = selectedPatient.getAblaufplan(session);
        AmbOS_PatientenAkteVerwaltung patient_Ablaufplan =
          new AmbOS_PatientenAkteVerwaltung(this, "", selectedPatient, null,
        		  						   false, sitzungenVector);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = patient_Ablaufplan.getSize();
        // The dialog size is clamped to the screen and the dialog is centred. For example, a
        // 1000x800 dialog on a 1920x1080 screen is placed at (460, 140).
        if (dialogSize.height > screenSize.height)
          dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
          dialogSize.width = screenSize.width;
        patient_Ablaufplan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

        patient_Ablaufplan.visible(true);
      }
    }
  }

  /**
   * Counts time units per billing code on a background thread. Sessions without a code are counted
   * under their session type name instead. This thread stops the progress box itself on every
   * path.
   */
  private void jButtonSitzFrequency_actionPerformed(ActionEvent e)
  {
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new  AmbOS_WaitMessageBoxProgBar(this,"Daten werden geladen!");
    final AmbOS_Dialog thisDialog = this;
    Thread datenEinlesen = new Thread()
    {
      public void run()
      {
        String abb = (String)jComboBoxAbrecArt.getSelectedItem();
        String abrechArt = abb.substring(0, 1);
        Hashtable abrechZifferHaeufigkeitDict = new Hashtable();
        // The flag is set before any check, so the PDF button uses the CSV path even if this run
        // stops early.
        haeufigkeit = true;
        // The old table is removed at the start, so the area stays empty until the new table is
        // added or the run stops.
        if(globalTable!=null) jScrollPane1.getViewport().remove(globalTable);
        columnNamesV = new Vector();
        columnNamesV.add("Abrecnungsziffer/Sitzungstyp");
        columnNamesV.add("Häufigkeit");
        Date dateVon = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
        Date dateBis = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBis.getText());
        if(dateVon==null || dateBis==null)
        {
          // The progress box is stopped before returning, because no caller does it on this
          // thread.
          waitMessageBox.stop();
          return;
        }
        String datumVon = TherOS_Format.dateTostringToDDMMYYYYToShow(dateVon);
        String datumBis = TherOS_Format.dateTostringToDDMMYYYYToShow(dateBis);
        String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='"+datumVon+"' AND "+
                            "SITZUNGS_DATUM<='"+datumBis+"'";
        if(getAusgewaehlteSitzungstypen().equals(""))
        {
          waitMessageBox.stop();
          JOptionPane.showMessageDialog(thisDialog,"Mindestens ein Sitzungstyp auswählen");
          return;
        }
        // This query also sorts by patient number; the patients are loaded in number order below.
        sitzungCmd +=    " AND "+getAusgewaehlteSitzungstypen()+" ORDER BY KLIENT_NR";
        String sqlPatientNr = "";
        ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
        int gefundenePat = 0;
        if (rs != null)
        {
          try
          {
            while (rs != null && rs.next())
            {
              if (sqlPatientNr.length() > 0)
                sqlPatientNr = sqlPatientNr + ",";
              long patNr = rs.getLong(1);
              sqlPatientNr = sqlPatientNr + patNr;
              gefundenePat++;
            }
          }
          catch (java.sql.SQLException sqle)
          {
            if (AmbOS_Session.ISDEBUG)
              System.out.println(sqle.getMessage());
          }
        }
        System.out.println(sqlPatientNr);
        String standOrt = (String)jComboBoxStandOrt.getSelectedItem();
        sqlPatientNr = "KLIENT_NR IN(" + sqlPatientNr +")" + " AND MUSTERFALL='N'";
        if (!abb.equals("-Alle-"))
        {
         sqlPatientNr += " AND (ABBRUCH='" + abrechArt + "' OR ABBRUCH='" + abb + "')";
        }
        if (!standOrt.equals("-Alle-"))
        {
          sqlPatientNr += " AND STANDORT='" +standOrt+"'";
        }
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlPatientNr,
                                                   (new String("order by KLIENT_NR")));
        ds.setFetchSize(100000);
        // Patients are loaded through `getPatientenSimpleVector` here, not `getObjectArray`.
        patientenVector = ds.getPatientenSimpleVector();

    //Für alle gefundene Patienten(die Sitzungen in den Zeitraum haben)
        for (int i = 0; i < patientenVector.size(); i++)
        {
          AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
          Vector sitzungenVector =
            klient.getStattGefundeneSitzunenVonBisMitNrString(session, datumVon,
                                                             datumBis,
                                                             getAusgewaehlteSitzungstypen());
          String abrechZiffer = "";
          for (int j = 0; j < sitzungenVector.size(); j++)
          {
            double einheit = 0;
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(j);
            AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
            abrechZiffer = sitzung.getAbrecnungsZiffer(session);
            einheit =
               sitzung.getDauerEintheit(sitzTyp.getZeitEinheit(), jCheckBoxHalb.isSelected());
            // Sessions with zero units are skipped. For example, two sessions with the same code
            // at 1 and 0.5 units give that code 1.5.
            if (einheit > 0)
            {
              if(abrechZiffer.length()>0)
              {
                Double haeufigkeit = (Double)abrechZifferHaeufigkeitDict.get(abrechZiffer);
                if (haeufigkeit == null)
                  abrechZifferHaeufigkeitDict.put(abrechZiffer, new Double(einheit));
                else
                  abrechZifferHaeufigkeitDict.put(abrechZiffer, new Double(haeufigkeit.doubleValue()+einheit));
              }
              else
              {
                //ohne Abrechnungsziffer wird nach Sitzungstyp gezählt
                System.out.println(klient.getZustand());
                // Codes and type names share one table, so a code equal to a type name is added to
                // the same total.
                String sitzTypName = sitzTyp.getName();
                Double haeufigkeit = (Double)abrechZifferHaeufigkeitDict.get(sitzTypName);
            
                if (haeufigkeit == null)
                  abrechZifferHaeufigkeitDict.put(sitzTypName, new Double(einheit));
                else
                  abrechZifferHaeufigkeitDict.put(sitzTypName, new Double(haeufigkeit.doubleValue()+einheit));
              }
            }
          }
        }
        // Rows follow the Hashtable's key order, which is not sorted until the user sorts the
        // header. Totals are stored as Strings such as "1.5".
        Enumeration eKeys = abrechZifferHaeufigkeitDict.keys();
        Vector rowData = new Vector();
        while(eKeys.hasMoreElements())
        {
          Vector colData = new Vector();
          String abrechZiffer = (String)eKeys.nextElement();
          Double haeufigkeit = (Double)abrechZifferHaeufigkeitDict.get(abrechZiffer);
          colData.add(abrechZiffer);
          colData.add(haeufigkeit.toString());
          rowData.add(colData);
        }
        tableModelStatistik = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModelStatistik);
        globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
        TableColumn col0 = globalTable.getColumnModel().getColumn(0);
        // Fixed widths for the key and count columns.
        col0.setPreferredWidth(567);
        TableColumn col1 = globalTable.getColumnModel().getColumn(1);
        col1.setPreferredWidth(90);
        jScrollPane1.getViewport().add(globalTable, null);
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();

  }

  /**
   * Rebuilds the checklist with every row set to the box's new state.
   */
  private void jCheckBoxAlle_actionPerformed(ActionEvent e)
  {
    init(jCheckBoxAlle.isSelected());
  }

  /**
   * Returns an SQL fragment such as "SITZUNGSTYPEN_NR IN (3,7)" when the types numbered 3 and 7
   * are ticked, or "" when none are. Callers check for "" to reject an empty choice. Rows are read
   * from the model, not the sorted view, so index i matches `sitzungstypenVector`.
   */
  private String getAusgewaehlteSitzungstypen()
  {
    String sitzTypenNr = "";
    boolean atLeastOneSelected = false;
    for(int i=0;i<tableModelSitzTypen.getRowCount();i++)
    {
      Boolean selected = (Boolean)tableModelSitzTypen.getValueAt(i,0);
      if(selected.booleanValue()==true)
      {
        AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzungstypenVector.elementAt(i);
        if(sitzTypenNr.length() == 0)
          sitzTypenNr += sitzTyp.getSitzTypNr();
        else
          sitzTypenNr += ","+sitzTyp.getSitzTypNr();
        atLeastOneSelected=true;
      }
    }
    if(atLeastOneSelected)
      return "SITZUNGSTYPEN_NR IN ("+sitzTypenNr+")";
    else
      return "";
  }

  /**
   * The half-session state is read each time a statistic is built, so a change takes effect on the
   * next run.
   */
  private void jCheckBoxHalb_actionPerformed(ActionEvent e)
  {

  }

	/**
	 * This method initializes jCheckBoxAbrechenbareSitzungen	
	 * 	
	 * @return TherOS_JCheckBox	
	 */
	private TherOS_JCheckBox getJCheckBoxAbrechenbareSitzungen() 
	{
		// Created once. Toggling it rebuilds the checklist with or without non-billable types, and
		// each row's tick is reset to the select-all state.
		if (jCheckBoxAbrechenbareSitzungen == null) 
		{
			jCheckBoxAbrechenbareSitzungen = new TherOS_JCheckBox();
			jCheckBoxAbrechenbareSitzungen.setFont(new Font("Dialog", Font.BOLD, 14));
			jCheckBoxAbrechenbareSitzungen.setBounds(new Rectangle(853, 568, 231, 26));
			jCheckBoxAbrechenbareSitzungen.setText("Nur abrechenbare Sitzungen");
			jCheckBoxAbrechenbareSitzungen.addActionListener(new ActionListener() 
			{
			  public void actionPerformed(ActionEvent e) 
			  {
			    init(jCheckBoxAlle.isSelected());
					repaint();					
			  }
	    });
		}
		return jCheckBoxAbrechenbareSitzungen;
	}

  /**
   * This method initializes jComboBoxZeitRaum  
   *   
   * @return TherOS_JComboBox  
   */
  private TherOS_JComboBox getJComboBoxZeitRaum() 
  {
    // The period choices fill the date fields. "Diesen Monat" is the first item, which matches the
    // default range set in `jbInit`.
    if (jComboBoxZeitRaum == null) 
    {
      Vector timePeriods = new Vector();
      timePeriods.add("Diesen Monat");
      timePeriods.add("Letzten Monat");
      timePeriods.add("Dieses Quartal");
      timePeriods.add("Letztes Quartal");
      timePeriods.add("Zeitraum definieren");
      jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
      jComboBoxZeitRaum.setBounds(new Rectangle(120, 59, 269, 34));
      jComboBoxZeitRaum.addItemListener(new ItemListener() 
	  	{
	    	public void itemStateChanged(ItemEvent e)
	    	{
	    			// An ItemListener fires on both deselect and select. Both calls read the
	    			// current selection, so the fields end with the same values.
	    			initQuartal();
	    			repaint();
	    	}
	    });
    }
    return jComboBoxZeitRaum;
  }

  /**
   * Fills the Von and Bis fields from the chosen period. Each branch starts from the current date,
   * and "Zeitraum definieren" clears both fields for manual entry.
   */
  void initQuartal()
  {
    String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
    Date von = null;
  	Date bis = null;
    if(zeitRaum!= null && zeitRaum.equals("Diesen Monat"))
    {
      Calendar currentDate = Calendar.getInstance(); 
      currentDate.set(Calendar.DATE, 1);
      von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
      jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
      jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
    }
    else if(zeitRaum!= null && zeitRaum.equals("Letzten Monat"))
    {
      Calendar currentDate = Calendar.getInstance(); 
      // The month is moved back first and the day is set to 1 afterwards. From the 31st of a
      // month, the month step lands on the last valid day and the day is then reset to the 1st.
      currentDate.add(Calendar.MONTH,-1);
      currentDate.set(Calendar.DATE, 1);      
      von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
      jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
      jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
    }
    else if(zeitRaum!= null && zeitRaum.equals("Dieses Quartal"))
    {
      Calendar currentDate = Calendar.getInstance(); 
      // The day is set to 1 before the month is changed. On the 31st of May, setting the month to
      // April with day 31 would roll over into May.
      currentDate.set(Calendar.DATE, 1);
      int month =currentDate.get(Calendar.MONTH);
      if(month>= Calendar.JANUARY && month<= Calendar.MARCH)
      {
        currentDate.set(Calendar.MONTH, Calendar.JANUARY);
      }
      else if(month>= Calendar.APRIL && month<= Calendar.JUNE)
      {
        currentDate.set(Calendar.MONTH, Calendar.APRIL);
      }
      else if(month>= Calendar.JULY && month<= Calendar.SEPTEMBER)
      {
        currentDate.set(Calendar.MONTH, Calendar.JULY);
      }
      else if(month>= Calendar.OCTOBER && month<= Calendar.DECEMBER)
      {
        currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
      }
      von = currentDate.getTime();
      // Two months after the quarter's first month is its last month. For example, July 1 becomes
      // September, giving the range July 1 to September 30.
      currentDate.add(Calendar.MONTH, 2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
      jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
      jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
    }
    
    else if(zeitRaum!= null && zeitRaum.equals("Letztes Quartal"))
    {
      Calendar currentDate = Calendar.getInstance(); 
      currentDate.set(Calendar.DATE, 1);
      // Going back three months from the first of the current month and then snapping to that
      // quarter's start gives the previous quarter. In January this yields October 1 to December
      // 31 of the year before.
      currentDate.add(Calendar.MONTH, -3);
      int month =currentDate.get(Calendar.MONTH);
      if(month>= Calendar.JANUARY && month<= Calendar.MARCH)
      {
        currentDate.set(Calendar.MONTH, Calendar.JANUARY);
      }
      else if(month>= Calendar.APRIL && month<= Calendar.JUNE)
      {
        currentDate.set(Calendar.MONTH, Calendar.APRIL);
      }
      else if(month>= Calendar.JULY && month<= Calendar.SEPTEMBER)
      {
        currentDate.set(Calendar.MONTH, Calendar.JULY);
      }
      else if(month>= Calendar.OCTOBER && month<= Calendar.DECEMBER)
      {
        currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
      }
      von = currentDate.getTime();
      currentDate.add(Calendar.MONTH, 2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DATE, maxNoOfDay);
      bis = currentDate.getTime();
      jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
      jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
    }
    else if(zeitRaum!= null && zeitRaum.equals("Zeitraum definieren"))
    {
      // Empty fields cannot be parsed, so a statistic built before new dates are typed returns
      // without building a table.
      jTextFieldVon.setText("");
      jTextFieldBis.setText("");
    }
  }

	/**
	 * This method initializes jButtonExportAlsCSV	
	 * 	
	 * @return TherOS_JButtonPDF	
	 */
	private TherOS_JButtonPDF getJButtonExportAlsCSV() 
	{
		if (jButtonExportAlsCSV == null) 
		{
			jButtonExportAlsCSV = new TherOS_JButtonPDF();
			jButtonExportAlsCSV.setBounds(new Rectangle(240, 665, 215, 30));
			jButtonExportAlsCSV.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/Excel.gif")));
			jButtonExportAlsCSV.setText("Excel-Ausgabe");
			jButtonExportAlsCSV.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonExportAlsCSV.addActionListener(new ActionListener() 
			{

				public void actionPerformed(ActionEvent e) 
				{
					// Exports whatever statistic the shared table and sorter hold at the moment of
					// the click.
					createExcelFromJTable(globalTable,globalTherOS_TableSorter);
				}
			});
		}
		return jButtonExportAlsCSV;
	}

	/**
	 * This method initializes jButtonAlleSitzungenProPat	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAlleSitzungenProPat() 
	{
		if (jButtonAlleSitzungenProPat == null) 
		{
			jButtonAlleSitzungenProPat = new JButton();
			jButtonAlleSitzungenProPat.setBounds(new Rectangle(465, 629, 359, 66));
			jButtonAlleSitzungenProPat.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonAlleSitzungenProPat.setText("<html>Alle Sitzungen pro Patient mit Honerierungs und Anrechnugskategorie</html>");
			jButtonAlleSitzungenProPat.addActionListener(new ActionListener() 
			{

				public void actionPerformed(ActionEvent e) 
				{
					// Starts the all-sessions statistic. It leaves `haeufigkeit` as it was.
					alleSitzungenProPatientenAufruf();
				}
			});
		}
		return jButtonAlleSitzungenProPat;
	}
	
	void alleSitzungenProPatientenAufruf()
	{
	    AmbOS_WaitMessageBoxProgBar waitMessageBox = new  AmbOS_WaitMessageBoxProgBar(this,"Die Daten werden geladen!");
	    Thread datenEinlesen = new Thread()
	  {
	    public void run()
	    {
	    	// Builds the per-session table, closes the connection under the thread class name,
	    	// then stops the progress box.
	    	alleSitzungenProPatienten();
	      getSession().closeConn(this.getClass().getName());
	      waitMessageBox.stop();
	    }
	  };
	  datenEinlesen.start();
	}


	/**
	 * This method initializes jRadioButtonNamen	
	 * 	
	 * @return TherOS_JRadioButton	
	 */
	private TherOS_JRadioButton getJRadioButtonNamen() 
	{
		if (jRadioButtonNamen == null) 
		{
			jRadioButtonNamen = new TherOS_JRadioButton();
			jRadioButtonNamen.setBounds(new Rectangle(418, 104, 175, 33));
			// Names are the default listing. Joining the button group in `jbInit` keeps exactly
			// one of the two selected.
			jRadioButtonNamen.setSelected(true);
			jRadioButtonNamen.setText("Liste mit Name");
			jRadioButtonNamen.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jRadioButtonNamen;
	}

	/**
	 * This method initializes jRadioButtonSchiffere	
	 * 	
	 * @return TherOS_JRadioButton	
	 */
	private TherOS_JRadioButton getJRadioButtonSchiffere() 
	{
		if (jRadioButtonSchiffere == null) 
		{
			jRadioButtonSchiffere = new TherOS_JRadioButton();
			jRadioButtonSchiffere.setBounds(new Rectangle(600, 104, 199, 33));
			// When selected, the case number from `getFallNr` replaces the name in both
			// per-patient statistics.
			jRadioButtonSchiffere.setText("Liste mit Chiffre/Fall-Nr");
			jRadioButtonSchiffere.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jRadioButtonSchiffere;
	}

}

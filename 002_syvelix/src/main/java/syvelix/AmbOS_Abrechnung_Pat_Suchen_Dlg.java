/*
 * Lists patients who have sessions with RECH_ID=0 inside a chosen date range, shows them in a
 * sortable table, and starts invoice creation, saved-invoice browsing or PDF output from that
 * list. The period combo fills the von/bis fields; the search button runs suchen on a background
 * thread, which collects distinct client numbers from SITZUNGEN, loads each client filtered by the
 * selected patient type and rebuilds the table. toLeistungPrint holds the loaded patients
 * alongside the table rows. A click on a row sets selectedPatient, which createAbrecnung needs
 * before it opens anything. Both PDF actions overwrite the same output file and hand it to
 * sendToPrinter.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

public class AmbOS_Abrechnung_Pat_Suchen_Dlg extends AmbOS_Dialog
{
  /**
   * Start of the period; its text goes into the SQL and into the patient queries as typed. It is
   * read-only while a predefined period is selected.
   */
  private TherOS_JTextfieldDatum jTextFieldVon = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldBis = new TherOS_JTextfieldDatum();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
  private TherOS_JButtonBack jButtonschliessen = new TherOS_JButtonBack();

  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Rebuilt on every search and null until the first one, which
   * jButtonListeDrucken_actionPerformed checks before printing.
   */
  private TherOS_Table table;
  /**
   * Set only by table_mouseClicked. suchen does not clear it, so after a new search it can still
   * refer to a patient from an earlier result.
   */
  private AmbOS_Patient selectedPatient;
  /**
   * Column headers filled by init. Column order matters: table_mouseClicked reads column 0 as a
   * Long patient number, and the list printout reads columns 1 and 2 as name and first name.
   */
  private Vector columnNamesV;
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  /**
   * Patients loaded by the last search, in the order their rows were added. It is emptied at the
   * start of each suchen run, after the session query.
   */
  private Vector toLeistungPrint = new Vector();
  private TherOS_JButtonSuchen jButtonAbrechnung = new TherOS_JButtonSuchen();
  private TherOS_JButtonPDF jButtonListeDrucken = new TherOS_JButtonPDF();
  private TherOS_JButtonErstellen jButtonAbrecErstellen = new TherOS_JButtonErstellen();
  private JSeparator jSeparator1 = new JSeparator();
  private JLabel jLabel = null;
  private TherOS_JComboBox jComboBoxZeitraum = null;
  private JLabel jLabel3 = null;
  /**
   * Items come from session.abbrechnungsArt; suchen reads its selection as the patient-type
   * filter.
   */
  private TherOS_JComboBox jComboBoxPatientenArt = null;

  /**
   * Any exception from jbInit is only printed, so the dialog is still constructed, possibly with
   * an incomplete layout.
   */
  public AmbOS_Abrechnung_Pat_Suchen_Dlg(AmbOS_MainFrame parent, String title, boolean modal)
  {
    super(parent,title, modal);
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
   * Uses absolute positioning (null layout), so every component gets explicit bounds. The two
   * combos are created through their lazy getters while being added to the panel.
   */
  private void jbInit() throws Exception
  {
    jLabel3 = new JLabel();
    jLabel3.setBounds(new Rectangle(20, 77, 104, 27));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("Patienten-Art:");
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(101, 43, 38, 27));
    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel.setText("von:");
    this.setSize(new Dimension(901, 601));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    cp.setSize(new Dimension(822, 742));
    this.setContentPane(cp);
    this.setTitle("Patienten f\u00fcr Private-Rechnungen suchen");
    jTextFieldVon.setBounds(new Rectangle(143, 43, 115, 27));
    jTextFieldVon.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldBis.setBounds(new Rectangle(298, 43, 115, 27));
    jTextFieldBis.setFont(new Font("Dialog", Font.PLAIN, 14));
    jLabel1.setText("Zeitraum:");
    jLabel1.setBounds(new Rectangle(20, 10, 74, 27));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("bis:");
    jLabel2.setBounds(new Rectangle(263, 43, 30, 27));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSuchen.setText("<html>Patienten suchen<br>(die in angegebenen Zeitraum die Leistungen haben)</html>");
    jButtonSuchen.setToolTipText("die in angegebenen Zeitraum die Leistungen haben");
    jButtonSuchen.setBounds(new Rectangle(428, 9, 456, 73));
    jButtonSuchen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSuchen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSuchen_actionPerformed(e);
      }
    });
    // Nothing is added to this group.
    ButtonGroup group = new ButtonGroup();
    jButtonschliessen.setText("Zur\u00fcck");
    jButtonschliessen.setBounds(new Rectangle(710, 529, 170, 35));
    jButtonschliessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonschliessen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchlissen_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(20, 115, 862, 343));
    jButtonPrint.setText("Liste der gef. Leistungen drucken");
    jButtonPrint.setBounds(new Rectangle(547, 467, 333, 35));
    jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPrint_actionPerformed(e);
      }
    });
    jButtonAbrechnung.setText("Gesp. Rechnungen");
    jButtonAbrechnung.setBounds(new Rectangle(314, 468, 224, 35));
    jButtonAbrechnung.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonAbrechnung.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonGespAbrechung_actionPerformed(e);
      }
    });
    jButtonListeDrucken.setText("PDF-Ausgabe");
    jButtonListeDrucken.setBounds(new Rectangle(20, 529, 170, 35));
    jButtonListeDrucken.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonListeDrucken.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonListeDrucken_actionPerformed(e);
      }
    });
    jButtonAbrecErstellen.setText("Neue Rechnung erstellen");
    jButtonAbrecErstellen.setBounds(new Rectangle(20, 467, 257, 35));
    jButtonAbrecErstellen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonAbrecErstellen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAbrecErstellen_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(18, 509, 864, 8));
    cp.add(jSeparator1, null);
    cp.add(jButtonAbrecErstellen, null);
    cp.add(jButtonListeDrucken, null);
    cp.add(jButtonAbrechnung, null);
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonschliessen, null);
    cp.add(jButtonSuchen, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldBis, null);
    cp.add(jTextFieldVon, null);
    cp.add(jLabel, null);
    // The period combo's listener is registered before its items are added, so selection changes
    // made during setup already reach jComboBoxZeitRaum_itemStateChanged and can fill the date
    // fields.
    cp.add(getJComboBoxZeitraum(), null);
    cp.add(jLabel3, null);
    // getJComboBoxPatientenArt reads session.abbrechnungsArt, so the session has to be available
    // by this point in construction.
    cp.add(getJComboBoxPatientenArt(), null);
    // Must run before any search, because suchen builds the table model from columnNamesV.
    init();
  }

  void init()
  {
    columnNamesV = new Vector();
    columnNamesV.add("Pat.Nr.");
    columnNamesV.add("Name");
    columnNamesV.add("Vorname");
    columnNamesV.add("Abrechnung");
    columnNamesV.add("Rech.erstellt");
  }

  /**
   * Runs the search on a separate thread so the wait box stays visible while the queries run.
   * After suchen returns, the thread closes the session connection and then stops the wait box.
   */
  private void jButtonSuchen_actionPerformed(ActionEvent e)
  {
      AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Leistungen(Patienten) werden gesucht!");
      Thread datenEinlesen = new Thread()
      {
      public void run()
      {
        suchen();
        // Inside the anonymous Thread, this is the thread object, so the name passed to closeConn
        // is that of the anonymous Thread class, not the dialog.
        getSession().closeConn(this.getClass().getName());
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }

  /**
   * Rebuilds the result table from scratch. If either date field is empty, no query is made and
   * the table ends up with no rows.
   */
  void suchen()
  {
    Vector patNoVector = new Vector();    
    // Both bounds are inclusive, and only sessions with RECH_ID=0 count. DISTINCT yields each
    // client number once, however many sessions that client has in the range.
    if (!jTextFieldVon.getText().equals("") && !jTextFieldBis.getText().equals(""))
    {
      // Hochkommas verdoppeln, damit die Eingabe das SQL nicht aufbricht
      String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE " +
                          "SITZUNGS_DATUM>='" + jTextFieldVon.getText().replace("'", "''") +
                          "' AND SITZUNGS_DATUM<='" + jTextFieldBis.getText().replace("'", "''") + "' AND RECH_ID=0";

      ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
      if (rs != null)
      {
        try
        {
          while (rs.next())
          {
            patNoVector.add(new Long(rs.getLong(1)));
          }
        }
        catch (SQLException sqle)
        {
          // An SQL error is printed only in debug mode. Client numbers read before the error are
          // kept and still processed.
          if (AmbOS_Session.ISDEBUG)
            System.out.println(sqle.getMessage());
        }
      }
    }

    // jetzt alle klienten holen  
    toLeistungPrint.removeAllElements();
    // The filter matches ABBRUCH either against the first character of the selected type or
    // against the full text. For example, a selection "Privat" matches 'P' or 'Privat'. An empty
    // selected string would make substring(0,1) throw.
    String patArt = (String)jComboBoxPatientenArt.getSelectedItem();
    String abbRech = patArt.substring(0,1);
    Vector rowData = new Vector();
    int anzahl = 0;
    Boolean isRechung = false;
    for (int i = 0; i < patNoVector.size(); i++)
    {
      Long patNr = (Long) patNoVector.elementAt(i);
      String sqlCmd = "KLIENT_NR=" + patNr.longValue();
      // Comparing in upper case makes "-alle-" in any letter case disable the type filter.
      if (!patArt.toUpperCase().equals("-ALLE-"))
      {
        sqlCmd += " AND (ABBRUCH='"+abbRech+"' OR ABBRUCH='"+patArt+"')";
      }
      // Runs one KLIENT query per client number. Clients whose type does not match return an empty
      // vector and are skipped, so the table can have fewer rows than patNoVector has entries.
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*",sqlCmd,"order by name,vorname");
      // Only element 0 of the result is used, so a single fetched row is enough.
      ds.setFetchSize(1);
      Vector temVec = ds.getPatientenSimpleVector();
      if (temVec.size() > 0)
      {
        AmbOS_Patient klient = (AmbOS_Patient) temVec.elementAt(0);
        // Becomes the Boolean "Rech.erstellt" column for the same von/bis range.
        isRechung = klient.isRechnungErstellt(session, jTextFieldVon.getText(), jTextFieldBis.getText());
        toLeistungPrint.add(klient);
        Vector colData = new Vector();
        colData.add(klient.getID_Long());
        colData.add(klient.getPatName());
        colData.add(klient.getPatVorname());
        colData.add(klient.getAbrechungart());
        colData.add(isRechung);
        rowData.add(colData);
        anzahl++;
      }
    }
    // Each search creates a new model, sorter and table. globalTherOS_TableSorter is kept because
    // the list printout reads its rows through it.
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(globalTherOS_TableSorter,false);
    
    globalTherOS_TableSorter.setTableHeader(table.getTableHeader());
    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // Adding to the viewport makes the new table the scroll pane's view, which replaces the
    // previous search result.
    jScrollPane1.getViewport().add(table, null);

    // The listener is attached to the new table, so each search's table has exactly one click
    // handler.
    table.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        table_mouseClicked(e);
      }
    });
  }

  /**
   * Resolves the clicked row to a patient and opens invoice creation on a double-click.
   */
  private void table_mouseClicked(MouseEvent e)
  {
    if (toLeistungPrint != null)
    {
      int selectRowNo = -1;
      if (table != null && table.getSelectedRow() != -1)
      {
        selectRowNo = table.getSelectedRow();
        // Column 0 holds the Long from klient.getID_Long(), which is matched against
        // toLeistungPrint by value because the row index is not used as an index into that vector.
        Long pNummer =  (Long)table.getModel().getValueAt(selectRowNo, 0);
        // This is a linear scan that stops at the first patient with the same number.
        for (int i = 0; i < toLeistungPrint.size(); i++)
        {
          AmbOS_Patient klient = (AmbOS_Patient) toLeistungPrint.elementAt(i);
          if (klient.getID_Long().longValue() == pNummer.longValue())
          {
            selectedPatient = klient;
            break;
          }
        }
      }
      // Sobald die Maustaste zwei Mal gedrückt wurde, öffnet sich die Rechnungserstellung
      int noOfClick = e.getClickCount();
      // The double-click check runs even when no row is selected, in which case createAbrecnung
      // works with whatever selectedPatient already holds.
      if (noOfClick == 2)
      {
        createAbrecnung();
      }
    }
  }

  /**
   * Does nothing until a patient has been selected. Otherwise it fetches that patient's sessions
   * for the current von/bis range and passes them to the invoice dialog.
   */
  void createAbrecnung()
  {
    if (selectedPatient != null)
    {
      Vector rechSitzungen = selectedPatient.getStattGefundeneSitzunenVonBisForRechnung(session, jTextFieldVon.getText(), jTextFieldBis.getText());
      AmbOS_Dialog rechnungAusd = new AmbOS_CreatePatientenRechnungDlg(this, selectedPatient,rechSitzungen);
      // alle dialogen zentriert darstellen.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = rechnungAusd.getSize();

      // Component.getSize returns a copy, so clamping changes only the location calculation, not
      // the dialog's size. An oversized dialog is placed at 0 on that axis. For example, a
      // 1280x1024 screen and a 901x601 dialog give the location (189, 211).
      if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
      if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;

      rechnungAusd.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      rechnungAusd.visible(true);
    }
  }

  private void jButtonSchlissen_actionPerformed(ActionEvent e)
  {
    this.disposeZpt(); 
  }

  private void jButtonPrint_actionPerformed(ActionEvent e)
  {
    createAndPrintLeistungen();
  }

  /**
   * Writes, for each found patient, a header block, one line per session in the range and a
   * separator line, then prints the PDF. Any exception is only printed.
   */
  void createAndPrintLeistungen()
  {
    boolean leistungenFlag = false;
    Document document = new Document(PageSize.A4, 20, 20, 20, 20);
    String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
    // schon da, alt weg
    File tmpFile = new File(fileName);
    boolean exists = tmpFile.exists();
    if (exists)
    {
      tmpFile.delete();
    }
    try
    {
      PdfWriter.getInstance(document, new FileOutputStream(fileName));
      document.addAuthor("Zpt");
      document.addSubject("Leistungen");
      document.open();
      com.lowagie.text.Font font = FontFactory.getFont(FontFactory.HELVETICA, 10, com.lowagie.text.Font.NORMAL);

      // alle Leistungen
      String thName = "";
      // With no patients from the last search, the method returns before anything is written or
      // printed.
      if (toLeistungPrint.size() == 0)
        return;
      for (int i = 0; i < toLeistungPrint.size(); i++)
      {
        AmbOS_Patient klient = (AmbOS_Patient) toLeistungPrint.elementAt(i);
        thName = "";
        // getTherapeut is called again for the name; without a therapist the line shows an empty
        // name.
        if (klient.getTherapeut(session) != null)
        {
          thName = klient.getTherapeut(session).getNameVoname();
        }
        Paragraph p = new Paragraph(new Phrase("Name des Patienten: " + klient.getPatName() + "," + klient.getPatVorname() + "\n", font));
        document.add(p);
        p = new Paragraph(new Phrase("Name des Therapeuten: " + thName + "\n", font));
        document.add(p);
        p = new Paragraph(new Phrase("Therapiezustand: " + klient.getZustand() + "\n", font));
        document.add(p);
        p = new Paragraph(new Phrase("Abrechnungsmodus: " + klient.getAbrechungart() + "\n", font));
        document.add(p);
        p =
            new Paragraph(new Phrase("Datum des Anerkennungsbescheid: " + TherOS_Format.dateTostringToDDMMYYYYToShow(klient.getBewilligungs_datum())
                + "\n", font));
        document.add(p);

        p = new Paragraph(new Phrase("Sitz_datum         Dauer     EBM-Ziffer      Sitz-Typ\n", font));
        document.add(p);
        // Uses the ...FuerAbrechnung session query, not the ...ForRechnung query that
        // createAbrecnung passes to the invoice dialog.
        Vector sitzungenVec = klient.getStattGefundeneSitzunenVonBisFuerAbrechnung(session, jTextFieldVon.getText(), jTextFieldBis.getText());
        for (int j = 0; j < sitzungenVec.size(); j++)
        {
          AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(j);
          String dauer = new Integer(sitzung.getDauer()).toString();
          // Pads the duration with '-' up to four characters so the columns line up. For example,
          // 45 becomes "45--", 5 becomes "5---", and values with four or more digits stay
          // unchanged.
          for (int k = 0; k < 4; k++)
          {
            if (dauer.length() < 4)
              dauer += "-";
          }
          String datum = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum());
          String sitzTyp = sitzung.getSitzungsTyp(session).getName();
          // The billing code depends on both the session type and the patient's Zustand, so the
          // same session type can print different codes.
          String ebmZiffer = sitzung.getSitzungsTyp(session).getAbrechnungsZiffer(klient.getZustand());

          p = new Paragraph(new Phrase(datum + "         " + dauer + "           " + ebmZiffer + "                " + sitzTyp + "\n", font));
          document.add(p);
          leistungenFlag = true;
        }
        p = new Paragraph(new Phrase("===============================================================================\n", font));
        document.add(p);
      }
      
      // The flag is set only when at least one session line was written for some patient.
      // Otherwise the user is told so and nothing is sent to the printer.
      if (!leistungenFlag)
      {
        // Falls keine Leistungsdatensätze vorhanden sind
        JOptionPane.showMessageDialog(this, "Keine Leistungen gefunden!", "Info", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      document.close();
      sendToPrinter(fileName);
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
  }

  private void jButtonGespAbrechung_actionPerformed(ActionEvent e)
  {
    // Opens the saved-invoices dialog and centres it with the same clamping as in createAbrecnung.
    AmbOS_Dialog abrechnungDialog = new AmbOS_GespeicherteRechnungenDlg(this,"",true);
    // alle dialogen zentriert darstellen.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    Dimension dialogSize = abrechnungDialog.getSize();

    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;

    abrechnungDialog.setLocation((screenSize.width - dialogSize.width) / 2,
        (screenSize.height - dialogSize.height) / 2);

    abrechnungDialog.visible(true);
  }

  /**
   * Prints the currently listed patients as a three-column PDF table with a grey header row.
   */
  private void jButtonListeDrucken_actionPerformed(ActionEvent e)
  {
    // wenn noch nicht gesucht wurde, dann beenden
    if (table == null)
      return;
    Document document = new Document(PageSize.A4, 20, 20, 20, 20);
    String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
    // schon da, alt weg
    File tmpFile = new File(fileName);
    boolean exists = tmpFile.exists();
    if (exists)
    {
      tmpFile.delete();
    }
    try
    {
      PdfWriter.getInstance(document, new FileOutputStream(fileName));
      document.addAuthor("Zpt");
      document.addSubject("PatientenListe");
      document.open();
      com.lowagie.text.Font font = FontFactory.getFont(FontFactory.HELVETICA, 10, com.lowagie.text.Font.NORMAL);
      // table fuer Patienen
      Table patienenTable = new Table(3);
      patienenTable.setPadding(2f);
      // The relative widths 40/40/20 give name and first name equal space and the fixed column a
      // fifth.
      int headerwidthsLeistung[] = { 40, 40, 20 }; // percentage
      patienenTable.setWidths(headerwidthsLeistung);
      patienenTable.setWidth(100f); // percentage
      patienenTable.getDefaultCell().setBorderWidth(1f);
      Cell cell = new Cell(new Phrase("Patienen Name", font));
      cell.setBackgroundColor(new Color(192, 192, 192));
      cell.setBorderColor(new Color(192, 192, 192));
      patienenTable.addCell(cell);
      cell = new Cell(new Phrase("Vorname", font));
      cell.setBackgroundColor(new Color(192, 192, 192));
      cell.setBorderColor(new Color(192, 192, 192));
      patienenTable.addCell(cell);
      cell = new Cell(new Phrase("Karte gelesen?", font));
      cell.setBackgroundColor(new Color(192, 192, 192));
      cell.setBorderColor(new Color(192, 192, 192));
      patienenTable.addCell(cell);

      // Rows are read through the sorter that backs the table, at the same indices the table
      // shows. Columns 1 and 2 must therefore stay name and first name.
      for (int i = 0; i < table.getRowCount(); i++)
      {
        String name = (String)globalTherOS_TableSorter.getValueAt(i, 1);
        cell = new Cell(new Phrase(name, font));
        cell.setBorderWidth(1f);
        patienenTable.addCell(cell);
        String vorname = (String)globalTherOS_TableSorter.getValueAt(i, 2);
        cell = new Cell(new Phrase(vorname, font));
        cell.setBorderWidth(1f);
        patienenTable.addCell(cell);
        // The third column is always filled with "---".
        cell = new Cell(new Phrase("---", font));
        cell.setBorderWidth(1f);
        patienenTable.addCell(cell);
      }
      document.add(patienenTable);
      document.close();
      sendToPrinter(fileName);
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
  }

  private void jButtonAbrecErstellen_actionPerformed(ActionEvent e)
  {
    createAbrecnung();
  }

  /**
   * This method initializes jComboBoxZeitraum	
   * 	
   * @return TherOS_JComboBox	
   */
  private TherOS_JComboBox getJComboBoxZeitraum()
  {
    // Created once, on the first call from jbInit; later calls return the same instance.
    if (jComboBoxZeitraum == null)
    {
      jComboBoxZeitraum = new TherOS_JComboBox();
      jComboBoxZeitraum.setBounds(new Rectangle(101, 10, 313, 27));
      jComboBoxZeitraum.addItemListener(new java.awt.event.ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          jComboBoxZeitRaum_itemStateChanged(e);
        }
      });
      jComboBoxZeitraum.addItem("Diesen Monat");
      jComboBoxZeitraum.addItem("Letzten Monat");
      jComboBoxZeitraum.addItem("Dieses Quartal");
      jComboBoxZeitraum.addItem("Letztes Quartal");
      jComboBoxZeitraum.addItem("Zeitraum definieren");
      jComboBoxZeitraum.setSelectedIndex(0);
    }
    return jComboBoxZeitraum;
  }

  /**
   * Swing sends an ItemEvent for both the deselected and the newly selected item. The handler
   * reads the current selection rather than the event, so running twice gives the same result.
   */
  private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e)
  {
    String zeitRaum = (String)jComboBoxZeitraum.getSelectedItem();
    //Zeitraum definieren
    if (zeitRaum!=null && zeitRaum.equals("Zeitraum definieren"))
    {
      jTextFieldBis.setText("");
      jTextFieldVon.setText("");
      jTextFieldBis.setEditable(true);
      jTextFieldVon.setEditable(true);
    }
    else
    {
      Date von = null;
      Date bis = null;
      if (zeitRaum!=null && zeitRaum.equals("Diese Woche"))
      {
        von = TherOS_Format.getWeek1stDay(new Date());
        bis = TherOS_Format.getWeekLastDay(new Date());
      }
      if (zeitRaum!=null && zeitRaum.equals("Letzte Woche"))
      {
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.WEEK_OF_YEAR,-1);
        von = TherOS_Format.getWeek1stDay(currentDate.getTime());
        bis = TherOS_Format.getWeekLastDay(currentDate.getTime());
      }
      // Sets the day to 1 for the start, then to getActualMaximum for the end, so the range covers
      // a 28-, 29-, 30- or 31-day month correctly.
      if (zeitRaum!=null && zeitRaum.equals("Diesen Monat"))
      {
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.DAY_OF_MONTH,1);
        von = currentDate.getTime();
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
        bis = currentDate.getTime();
      }
      if (zeitRaum!=null && zeitRaum.equals("Letzten Monat"))
      {
        Calendar currentDate = Calendar.getInstance();
        // The month is subtracted before the day is set to 1, and Calendar clamps an overflowing
        // day. On the 31st the result therefore still lands in the previous month.
        currentDate.add(Calendar.MONTH,-1);
        currentDate.set(Calendar.DAY_OF_MONTH,1);
        von = currentDate.getTime();
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
        bis = currentDate.getTime();
      }
      // Moves to the first month of the current quarter on day 1, then adds 2 months and takes
      // that month's last day. For example, month index 4 (May) gives April 1 through June 30.
      if (zeitRaum!=null && zeitRaum.equals("Dieses Quartal"))
      {
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.DAY_OF_MONTH,1);
        int month = currentDate.get(Calendar.MONTH);
        if (month>=0 && month <=2)
        {
          currentDate.set(Calendar.MONTH,Calendar.JANUARY);
        }
        else if (month>=3 && month <=5)
        {
          currentDate.set(Calendar.MONTH,Calendar.APRIL);
        }
        else if (month>=6 && month <=8)
        {
          currentDate.set(Calendar.MONTH,Calendar.JULY);
        }
        else if (month>=9 && month <=11)
        {
          currentDate.set(Calendar.MONTH,Calendar.OCTOBER);
        }
        von = currentDate.getTime();
        currentDate.add(Calendar.MONTH,2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
        bis = currentDate.getTime();
      }
      if (zeitRaum!=null && zeitRaum.equals("Letztes Quartal"))
      {
        Calendar currentDate = Calendar.getInstance();
        // The day is set to 1 before going back 3 months, so the month arithmetic never clamps.
        // From month index 1 (February), this goes to index 10 of the previous year, snaps to
        // October and ends on December 31.
        currentDate.set(Calendar.DAY_OF_MONTH,1);
        currentDate.add(Calendar.MONTH,-3);        
        int month = currentDate.get(Calendar.MONTH);
        if (month>=0 && month <=2)
        {
          currentDate.set(Calendar.MONTH,Calendar.JANUARY);
        }
        else if (month>=3 && month <=5)
        {
          currentDate.set(Calendar.MONTH,Calendar.APRIL);
        }
        else if (month>=6 && month <=8)
        {
          currentDate.set(Calendar.MONTH,Calendar.JULY);
        }
        else if (month>=9 && month <=11)
        {
          currentDate.set(Calendar.MONTH,Calendar.OCTOBER);
        }
        von = currentDate.getTime();
        currentDate.add(Calendar.MONTH,2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentDate.set(Calendar.DAY_OF_MONTH,maxNoOfDay);
        bis = currentDate.getTime();
      }
      // Predefined periods are shown formatted and locked, so a search always uses the computed
      // range until "Zeitraum definieren" is chosen.
      jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
      jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
      jTextFieldBis.setEditable(false);
      jTextFieldVon.setEditable(false);
    }
    repaint();
  }

  /**
   * This method initializes jComboBoxPatientenArt	
   * 	
   * @return TherOS_JComboBox	
   */
  private TherOS_JComboBox getJComboBoxPatientenArt()
  {
    // Created once from jbInit. Selecting index 0 means suchen normally finds a selected item when
    // it reads the patient type.
    if(jComboBoxPatientenArt==null)
    {
      jComboBoxPatientenArt = new TherOS_JComboBox();
      jComboBoxPatientenArt.setBounds(new Rectangle(129, 77, 282, 27));
      for(int i=0;i<session.abbrechnungsArt.size();i++)
        jComboBoxPatientenArt.addItem(session.abbrechnungsArt.elementAt(i));
      jComboBoxPatientenArt.setSelectedIndex(0);
    }
    return jComboBoxPatientenArt;
  }
}

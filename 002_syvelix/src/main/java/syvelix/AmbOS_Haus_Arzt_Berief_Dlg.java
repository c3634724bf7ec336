/*
 * A dialog where the user enters a quarter such as 12006 and picks a location, loads the patients
 * returned for that quarter, and lists them in a table with a tick per row. The search runs on a
 * background thread. It computes the quarter's last day, fetches the patient list and rebuilds the
 * table. The print button reads the ticks back from the table model by list index and passes the
 * ticked patients, the quarter end date and the chosen template to the letter routine.
 * quartalHausArztBrfVector, tableModelHAB and quartalsEndDate are filled by a search and read by
 * printing, so a search has to come first. printLatter writes one A4 PDF page per patient from the
 * stored letter format and saves the quarter end date on each patient.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Brief_Format;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Patient_Haus_Arzt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

public class AmbOS_Haus_Arzt_Berief_Dlg extends AmbOS_Dialog
{

  private TherOS_JTextfield jTextFieldQuartal = new TherOS_JTextfield(128);
  private JLabel jLabel1 = new JLabel();
  private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
  private TherOS_JButtonPDF jButtonDrucken = new TherOS_JButtonPDF();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Patients (AmbOS_Patient) from the last search, null until a search has run; element i belongs
   * to row i of tableModelHAB.
   */
  private Vector quartalHausArztBrfVector;
  private TherOS_JCheckBox jCheckBoxAlle = new TherOS_JCheckBox();
  /**
   * Last calendar day of the searched quarter; set by the search thread and written into each
   * printed patient as the letter date.
   */
  private Date quartalsEndDate = null;
  private JLabel jLabel2 = new JLabel();
  private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();
  /**
   * Created in jbInit rather than here; it shows the size of the last loaded list.
   */
  private JLabel jLabelPatAnzahl = null;
  /**
   * The plain model behind the sorter, kept separately so ticks are read by model row (list order)
   * and not by the sorted view order.
   */
  private TherOS_TableModel tableModelHAB = null;

  /**
   * Both constructors open the dialog modally; a failure in jbInit is only printed, leaving a
   * partly built dialog.
   */
  public AmbOS_Haus_Arzt_Berief_Dlg(syvelix.AmbOS_Dialog parent, String title)
  {
    super(parent, title, true);
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public AmbOS_Haus_Arzt_Berief_Dlg(syvelix.AmbOS_MainFrame parent, String title)
  {
    super(parent, title, true);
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
   * Builds the absolute-positioned layout (null layout, fixed bounds) and wires every listener;
   * the table itself is created later by updateTable.
   */
  private void jbInit() throws Exception
  {
    jLabelPatAnzahl = new JLabel();
    jLabelPatAnzahl.setBounds(new Rectangle(165, 525, 317, 20));
    jLabelPatAnzahl.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelPatAnzahl.setText("Anzahl der Patienten:");
    this.setSize(new Dimension(1030, 650));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Patienten für Hausarztbriefe:");
    jTextFieldQuartal.setBounds(new Rectangle(155, 5, 140, 30));
    // Preset to the quarter before the current one, in the same digit format the search expects.
    jTextFieldQuartal.setText(AmbOS_Utils.getPrevQuartal());
    jLabel1.setText("Quartal (z.B. 12006):");
    jLabel1.setBounds(new Rectangle(10, 5, 145, 30));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSuchen.setText("Patienten suchen");
    jButtonSuchen.setBounds(new Rectangle(10, 560, 193, 34));
    jButtonSuchen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSuchen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSuchen_actionPerformed(e);
      }
    });
    jButtonDrucken.setText("Briefeausgabe");
    jButtonDrucken.setBounds(new Rectangle(232, 560, 188, 34));
    jButtonDrucken.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonDrucken.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDrucken_actionPerformed(e);
      }
    });
    // Pressing Enter in the quarter field starts the same search as the button.
    jTextFieldQuartal.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSuchen_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(843, 560, 160, 34));
    jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(10, 45, 1000, 475));
    jCheckBoxAlle.setText("Alle auswählen");
    jCheckBoxAlle.setBounds(new Rectangle(10, 525, 135, 20));
    jCheckBoxAlle.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxAlle.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBoxAlle_actionPerformed(e);
      }
    });
    cp.add(jComboBoxStandOrt, null);
    cp.add(jLabel2, null);
    cp.add(jCheckBoxAlle, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonDrucken, null);
    cp.add(jButtonSuchen, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldQuartal, null);
    cp.add(jLabelPatAnzahl, null);
    // Starts ticked to match the search, which builds every row ticked.
    jCheckBoxAlle.setSelected(true);
    jLabel2.setText("Mandant:");
    jLabel2.setBounds(new Rectangle(335, 5, 80, 30));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxStandOrt.setBounds(new Rectangle(420, 5, 290, 30));
    // Every location from the session's dictionary except the "-Alle-" entry is offered, so a
    // search is always for one concrete location; the first added entry is the default selection.
    Vector standOrteVec = session.smallTableDict.getStandOrteVec();
    AmbOS_Mandant standOrt;
    for (int i = 0; i < standOrteVec.size(); i++)
    {
      standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
      if (!standOrt.getStandort().equals("-Alle-"))
      {
        jComboBoxStandOrt.addItem(standOrt.getStandort());
      }
    }
  }

  /**
   * Rebuilds model, sorter and table from quartalHausArztBrfVector, giving every row the same tick
   * value; the patient's family doctor and therapist are fetched from the session for each row.
   * The sorter shows rows by Name ascending, but the model keeps list order.
   */
  private void updateTable(boolean checked)
  {
    AmbOS_Patient klient;
    Vector rowData = new Vector();
    for (int i = 0; i < quartalHausArztBrfVector.size(); i++)
    {
      klient = (AmbOS_Patient) quartalHausArztBrfVector.elementAt(i);
      AmbOS_Patient_Haus_Arzt harzt = klient.getHausArzt(session);
     AmbOS_Dienstleister behandl = klient.getTherapeut(session);
      Vector colData = new Vector();
      // Column 0 holds a Boolean, which the print loop casts back when it reads the ticks.
      colData.add(Boolean.valueOf(checked));
      colData.add(klient.getPatName());
      colData.add(klient.getPatVorname());
      colData.add(harzt.getNameMitTitle());
      // Last letter date as stored on the patient, shown as DD.MM.YYYY.
      colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(klient.getHausARZBeriefDatum()));
      colData.add(behandl.getNameVoname());
      rowData.add(colData);
    }
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Name");
    columnNames.add("Vorname");
    columnNames.add("Hausarzt-Name");
    columnNames.add("Letz. Datum");
    columnNames.add("Behandler");
    TherOS_TableModel tableModelPat = new TherOS_TableModel(rowData, columnNames);
    // Only the tick column is editable; the print run reads the ticks back from the model, whose
    // rows follow the loaded list.
    tableModelPat.setEditableColumn(0);
    tableModelHAB = tableModelPat;
    // The sorter is stored in the inherited field; the print thread uses it being non-null as the
    // sign that a table was built.
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModelPat);
    TableColumn col;
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    col = globalTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(25);
    col = globalTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(200);
    col = globalTable.getColumnModel().getColumn(2);
    col.setPreferredWidth(200);
    col = globalTable.getColumnModel().getColumn(3);
    col.setPreferredWidth(200);
    col = globalTable.getColumnModel().getColumn(4);
    col.setPreferredWidth(100);
    col = globalTable.getColumnModel().getColumn(5);
    col.setPreferredWidth(200);
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    globalTherOS_TableSorter.setSortingStatus(1, TherOS_TableSorter.ASCENDING);
    // The new table is added to the viewport; the select-all handler removes the previous table
    // before calling this.
    jScrollPane1.getViewport().add(globalTable, null);

  }

  /**
   * Validates the input on the event thread, asks for confirmation, then loads data on a worker
   * thread behind a wait box.
   */
  private void jButtonSuchen_actionPerformed(ActionEvent e)
  {
    final String quartalInput = jTextFieldQuartal.getText();
    int retVal;
    try
    {
      // Only checks that the whole text is an integer; e.g. "-12006" passes here but fails the
      // first-digit parse in the thread, which then just closes the wait box.
      Integer.parseInt(quartalInput);
    }
    catch (Exception ex1)
    {
      JOptionPane.showMessageDialog(this,
                                    "Bitte Quartal (z.B. 12006) eingeben:",
                                    "Quartal-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    retVal = JOptionPane.showConfirmDialog(this,
                                           "Patienten für Hausarztbriefe für den Quartal:"+quartalInput+"!\n",
                                           "Patienten suchen",JOptionPane.YES_NO_OPTION);
    if (retVal != JOptionPane.YES_OPTION)
    {
      return;
    }
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
        "Die Daten werden geladen!");
    // Work after confirmation runs off the event thread so the wait box can show while the patient
    // list is fetched.
    Thread datenEinlesen = new Thread()
    {

      public void run()
      {
        int quartal = 0;
        int year = 0;
        try
        {
          // The first character is the quarter and the rest the year: "12006" gives quarter 1 and
          // year 2006.
          quartal = Integer.parseInt(quartalInput.substring(0, 1));
          year = Integer.parseInt(quartalInput.substring(1));
        }
        catch (NumberFormatException ex)
        {
          waitMessageBox.stop();
          return;
        }
        Calendar currentDate = Calendar.getInstance();
        // Day 1 is set before year and month so the day cannot spill into the next month, e.g. the
        // 31st moved into April would roll over into May.
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        currentDate.set(Calendar.YEAR, year);
        // Any first digit other than 1 to 4 leaves the month as it is today.
        if (quartal == 1) currentDate.set(Calendar.MONTH, Calendar.JANUARY);
        else if (quartal == 2) currentDate.set(Calendar.MONTH, Calendar.APRIL);
        else if (quartal == 3) currentDate.set(Calendar.MONTH, Calendar.JULY);
        else if (quartal == 4) currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
        // Moving two months to the quarter's third month and then to its last day gives the end
        // date: quarter 1 goes January → March 31, quarter 2 April → June 30, quarter 4 October →
        // December 31.
        currentDate.add(Calendar.MONTH, 2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
        quartalsEndDate = currentDate.getTime();
        String standOrt = (String)jComboBoxStandOrt.getSelectedItem();
        // Searches with the raw quarter text and the selected location; the result replaces the
        // list the print loop reads.
        quartalHausArztBrfVector = AmbOS_Utils.getQuartalsPatForHAB(quartalInput,session,standOrt);
        jLabelPatAnzahl.setText("Anzahl der Patienten: " + quartalHausArztBrfVector.size());
        waitMessageBox.stop();
        // Always builds the table with every row ticked, whatever the select-all box shows.
        updateTable(true);
      }
    };
    datenEinlesen.start();

  }

  /**
   * Lets the user choose a template, then collects ticked patients on a worker thread and hands
   * them to the letter routine.
   */
  private void jButtonDrucken_actionPerformed(ActionEvent e)
  {
    JDialog dlg = new AmbOS_SchablonenSuchenSmallDlg(this, null, true);
    // Center the window
    Dimension dlgSize = dlg.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The dialog size is clamped to the screen so the centring offsets below never go negative.
    if (dlgSize.height > frmSize.height)
    {
      dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width)
    {
      dlgSize.width = frmSize.width;
    }
    dlg.setLocation( (frmSize.width - dlgSize.width) / 2,
                     (frmSize.height - dlgSize.height) / 2);
    dlg.setVisible(true);
    // Read after the template dialog has been shown, so the choice made there can be picked up.
    final String format = getVorlage();
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
        "Hausarzt-Briefe werden vorbereitet!");
    Thread datenEinlesen = new Thread()
    {
      public void run()
      {
        // In this class the sorter is set only by updateTable, so without a prior search nothing
        // is printed and the wait box just closes.
        if (globalTherOS_TableSorter != null)
        {
          FileOutputStream testOutPoutStream = null;
          DataOutputStream testOutPutDatei = null;
          try {
            File file = new File(session.tmpDir + "QuartalsPatienten.txt");
            // The temp file is deleted and reopened in append mode, so it starts empty for each
            // run.
            file.delete();
            testOutPoutStream = new FileOutputStream(session.tmpDir + "QuartalsPatienten.txt", true);
            testOutPutDatei = new DataOutputStream(testOutPoutStream);
          } catch (Exception exMy)
          {
            // A failure to open the file is only logged in debug mode; the streams stay null and
            // the close step below skips them.
            if (AmbOS_Session.ISDEBUG)
              System.out.println(exMy.getMessage());
          }

          AmbOS_Patient klient;
          boolean selected;
          String patName = "";
          String patVornameName = "";
          Vector patHausArtztVec = new Vector();
          // Walks the list by index; e.g. with three patients and the middle one unticked, the
          // first and third are collected in list order.
          for (int i = 0; i < quartalHausArztBrfVector.size(); i++)
          {
            // Rows are read from the model, so the index follows the loaded list and each tick
            // belongs to exactly one patient.
            selected = ((Boolean) tableModelHAB.getValueAt(i, 0)).booleanValue();

            if (selected == false)
            {
              continue;
            }
            klient = (AmbOS_Patient)quartalHausArztBrfVector.elementAt(i);
            patHausArtztVec.add(klient);

          }
          try
          {
            // testOutPutDatei is null when opening failed, which also guards the second stream
            // because both are set in the same try block.
            if (testOutPutDatei != null)
            {
              testOutPutDatei.close();
              testOutPoutStream.close();
            }
          }
          catch (Exception e)
          {
          }
          // The quarter end date comes from the last search; the table is then rebuilt from the
          // same list with every row ticked again.
          printHausArztBriefFurQuartalsPat(patHausArtztVec, quartalsEndDate, format);
          updateTable(true);
        }
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }

  /**
   * disposeZpt is inherited; the dialog performs no other cleanup.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    this.disposeZpt();
  }

  /**
   * Builds one PDF holding a letter per patient, using the first stored letter format named
   * HAUSARZTBRIEF ordered by ID, and passes the file to sendToPrinter when done.
   */
  private void printLatter(Vector patientVec)
  {
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
        "AMBOS_BRIEF_FORMAT", "*",
        "B_NAME='HAUSARZTBRIEF'",
        "order by ID");
    Vector objektVector = myDataSource.getObjectArray();
    // Without a stored format no file is created and no patient date changes.
    if (objektVector.size() == 0)
    {
      JOptionPane.showMessageDialog(this,
                                    "Es wurde kein Hausarztbreif-Format definiert.",
                                    "Hausarztbreif-Format",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    AmbOS_Brief_Format objekt = (AmbOS_Brief_Format) objektVector.elementAt(0);
    final String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
    // A4 with left, right, top and bottom margins of 55, 50, 15 and 10 points.
    Document document = new Document(PageSize.A4, 55, 50, 15, 10);
    Paragraph p;
    Cell cell;
    FontFactory.getFont("Arial", 17,
                                         com.lowagie.text.Font.NORMAL);
    FontFactory.getFont("Arial", 13,
                                            com.lowagie.text.Font.NORMAL);
    FontFactory.getFont("Arial", 12,
                                            com.lowagie.text.Font.NORMAL);
    // Variable names sit one step above the actual point size: font12 is 11 pt, font10 is 9 pt,
    // font8 7 pt, font7 6 pt.
    com.lowagie.text.Font font12 = FontFactory.getFont("Arial", 11,
                                            com.lowagie.text.Font.NORMAL);
    FontFactory.getFont("Arial", 10,
                                            com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font10 = FontFactory.getFont("Arial", 9,
                                            com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font8 = FontFactory.getFont("Arial", 7,
                                           com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font7 = FontFactory.getFont("Arial", 6,
                                           com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font fontFett12 = FontFactory.getFont(FontFactory.TIMES_ROMAN, 12,
        com.lowagie.text.Font.BOLDITALIC);

    AmbOS_Patient patient;
    AmbOS_Patient_Diagnose diagnoseObjekt;
    AmbOS_Patient_Haus_Arzt hausArzt;
    Vector diagnoseVec = new Vector();
    Vector iCDdiagnoseVec = new Vector();
    Image logoImg;
    com.lowagie.text.Image unterschriftImage;
    com.lowagie.text.Image briefkopf_Logoimage1;
    try
    {
      // The writer ties the document to the output file; the file is written only between open and
      // close.
      PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
      document.addAuthor("Ambos");
      document.addSubject("Artztberief");
      // open the Document
      document.open();
      String diagnose = "";
      String anrede = "";
      for (int m=0;m<patientVec.size();m++)
      {
        patient = (AmbOS_Patient) patientVec.elementAt(m);
        // A short status message naming the patient is shown for each letter.
        new AmbOS_Message(this,"Patient ("+patient.getPatNameVorname()+")",1000L);
        // Each patient starts on a new page, so page count equals patient count.
        document.newPage();
        hausArzt = patient.getHausArzt(session);
        diagnose = "";
        anrede = "";
        iCDdiagnoseVec = new Vector();
        // Up to two distinct diagnosis texts are kept in the order of the main diagnoses; a
        // repeated text is skipped and does not count toward the two.
        diagnoseVec = patient.getHauptDiagnosenVec(session);
        // at most two distinct diagnoses are printed
        for (int i = 0; i < diagnoseVec.size(); i++)
        {
          diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVec.elementAt(i);
          diagnose = diagnoseObjekt.getIcdText(session);
          if (!iCDdiagnoseVec.contains(diagnose)) iCDdiagnoseVec.add(diagnose);
          if (iCDdiagnoseVec.size() == 2) break;
        }
        // Header table in a 55:50 split; the left cell pushes the address block down with twelve 6
        // pt blank lines before the format's header line and the doctor's address.
        Table headertable = new Table(2);
        int headerwidths[] = {55, 50};
        headertable.setWidths(headerwidths);
        headertable.setWidth(100);
        cell = new Cell();
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase(objekt.getHeader(),font7));
        cell.add(p);
        p = new Paragraph(new Phrase("Herrn/Frau",font12));
        cell.add(p);
        p = new Paragraph(new Phrase(hausArzt.getNameMitTitle(),font12));
        cell.add(p);
        p = new Paragraph(new Phrase(hausArzt.getAnschrift_strasse(),font12));
        cell.add(p);
        p = new Paragraph(new Phrase(hausArzt.getAnschrift_plz() + " " + hausArzt.getAnschrift_stadt(),font12));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n",font7));
        cell.add(p);
        cell.setBorderWidth(0);
        headertable.addCell(cell);
        // With no logo stream, no cell is added here, so only three cells follow the address: the
        // empty cell takes the right of the first row and the date drops to the left of the second
        // row.
        if (session.getBFlogoFileInputStream() != null)
        {
          try
          {
            logoImg = ImageIO.read(session.
                                                 getBFlogoFileInputStream());
            briefkopf_Logoimage1 = com.lowagie.text.Image.
                getInstance(logoImg, null, false);
            cell = new Cell();
            briefkopf_Logoimage1.setBorder(com.lowagie.text.Image.NO_BORDER);
            cell.add(briefkopf_Logoimage1);
            cell.setBorderWidth(0);
            headertable.addCell(cell);
          }
          catch (Exception ex)
          {
            //kein logo vorhanden
            cell = new Cell(new Phrase("Kein logo vorhanden",font12));
            headertable.addCell(cell);
          }
        }
        cell = new Cell(new Phrase("", font12));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorderWidth(0);
        headertable.addCell(cell);
        cell = new Cell();
        // The leading spaces push today's date, written with the month name, toward the right of
        // its cell.
        p = new Paragraph(new Phrase("                                     "+
                                     TherOS_Format.dateTostringWithMonthName(new Date())
                                     ,font12));
        cell.add(p);
        cell.setBorderWidth(0);
        headertable.addCell(cell);
        headertable.setBorderWidth(0);
        document.add(headertable);

        p = new Paragraph(new Phrase("\n",font10));
        document.add(p);
        p = new Paragraph(new Phrase("\n",font10));
        document.add(p);
        p = new Paragraph(new Phrase("\n",font10));
        p = new Paragraph(new Phrase("Bericht an den Hausarzt gemäß Allgemeine Bestimmungen EBM",fontFett12));
        document.add(p);
        // The salutation word stays empty for patients flagged by istKiJuPatient and for any sex
        // value other than "W" or "M".
        anrede = "";
        if (!patient.istKiJuPatient())
        {
          if (patient.getSex().equals("W"))
            anrede = "Frau ";
          else if (patient.getSex().equals("M"))
            anrede = "Herrn ";
        }
        // Uses the patient's original name together with the birth date in DD.MM.YYYY form.
        p = new Paragraph(new Phrase("betr. "+anrede+patient.getPatVorname()+" "+patient.getOriginalName()+", geb. "+
            TherOS_Format.dateTostringToDDMMYYYYToShow(patient.getGeburts_datum()),fontFett12));
        document.add(p);
        p = new Paragraph(new Phrase("\n",font12));
        document.add(p);
        p = new Paragraph(new Phrase("\n",font12));
        document.add(p);
        p = new Paragraph(new Phrase("Sehr geehrte Frau Kollegin, sehr geehrter Herr Kollege,",font12));
        document.add(p);
        p = new Paragraph(new Phrase("\n",font10));
        document.add(p);
        p = new Paragraph(new Phrase("wir berichten über den o.a. Behandlungsfall.",font12));
        document.add(p);
        p = new Paragraph(new Phrase(anrede+patient.getPatVorname()+" "+patient.getOriginalName()+" befand sich i"+
            "m zurückliegenden Quartal in unserer ambulanten psychotherapeuti"+
            "schen Behandlung.",font12));
        document.add(p);
        // The heading is singular for one diagnosis and plural for two; with none, the block is
        // skipped.
        if (iCDdiagnoseVec.size() > 0)
        {
          if (iCDdiagnoseVec.size() > 1)
            p = new Paragraph(new Phrase("Diagnosen:",font12));
          else
            p = new Paragraph(new Phrase("Diagnose:",font12));
          document.add(p);
          for (int i = 0; i < iCDdiagnoseVec.size(); i++)
          {
            diagnose = (String) iCDdiagnoseVec.elementAt(i);
            p = new Paragraph(new Phrase(diagnose,font10));
            document.add(p);
          }
        }
        // The four-row status table with bullet images appears only when the upper-cased institute
        // name starts with this prefix.
        if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
        {
          Table behandltable = new Table(2);
          // Narrow 5:95 split: bullet image left, status sentence right; the same image, scaled to
          // 40 percent, is reused in each row.
          int headerwidths1[] = {5, 95};
          behandltable.setWidths(headerwidths1);
          behandltable.setWidth(100);
          com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(getSystemResourceAsByte("TherOS_icons/Aufzaehlung.jpg"));
        image.scalePercent(40f);
        for (int bi=0;bi<4;bi++)
        {
          cell = new Cell();
          cell.add(image);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
          cell.setBorderWidth(0);
          behandltable.addCell(cell);
          // The loop index picks the sentence, so all four status options are printed for the
          // reader to mark.
          if (bi == 0)
            p = new Paragraph(new Phrase("Die Behandlung befindet sich im Stadium der Probatorik.",font12));
          else if (bi == 1)
            p = new Paragraph(new Phrase("Die Behandlung dauert zurzeit noch an.",font12));
          else if (bi == 2)
            p = new Paragraph(new Phrase("Die Behandlung wurde vorzeitig beendet.",font12));
          else if (bi == 3)
            p = new Paragraph(new Phrase("Die Behandlung wurde erfolgreich abgeschlossen.",font12));
          cell = new Cell();
          cell.add(p);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          cell.setVerticalAlignment(Element.ALIGN_TOP);
          cell.setBorderWidth(0);
          behandltable.addCell(cell);
        }
        behandltable.setBorderWidth(0);
        document.add(behandltable);
         }
        p = new Paragraph(new Phrase("\n",font10));
        document.add(p);
        p = new Paragraph(new Phrase("\n",font10));
        document.add(p);
        p = new Paragraph(new Phrase("Mit freundlichen Grüßen",font12));
        document.add(p);

        // The signature image is scaled to 75 percent; without one, two blank lines keep room for
        // a handwritten signature.
        if (session.getUnterschriftFileInputStream() != null)
        {
          logoImg = ImageIO.read(session.
                                                 getUnterschriftFileInputStream());
          unterschriftImage = com.lowagie.text.Image.
              getInstance(logoImg, null, false);
          unterschriftImage.scalePercent(75f);
          document.add(unterschriftImage);
        }
        else
        {
          p = new Paragraph(new Phrase("\n",font10));
          document.add(p);
          p = new Paragraph(new Phrase("\n",font10));
          document.add(p);
        }
        // Footer text and two small footer lines come from the same letter format record.
        p = new Paragraph(new Phrase(objekt.getFoot(),font10));
        document.add(p);
        p = new Paragraph(new Phrase(objekt.getFZeile11(),font8));
        document.add(p);
        p = new Paragraph(new Phrase(objekt.getFZeile12(),font8));
        document.add(p);
        // The quarter end date is stored and saved per patient as soon as their page is built,
        // before the document is closed.
        patient.setHausARZBeriefDatum(quartalsEndDate);
        patient.speicherHausARZDatum(session);
      }
      document.close();
      sendToPrinter(fileName);
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
  }

  /**
   * Rebuilds the table with every row set to the box's state, discarding individual ticks made
   * before.
   */
  private void jCheckBoxAlle_actionPerformed(ActionEvent e)
  {
    if (globalTable != null)
    {
      jScrollPane1.getViewport().remove(globalTable);
    }
    updateTable(jCheckBoxAlle.isSelected());

  }
}

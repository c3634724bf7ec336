/*
 * A dialog that builds or reopens one patient invoice. It lists the patient's sessions in a
 * checkbox table with a final sum row, and lets the user set the diagnosis, the amount, the number
 * and the dates. It then writes the invoice and its links to the sessions to the database.
 * Printing first runs the same save, then fills a chosen HTML template's placeholders from the
 * patient, the table and the service providers, renders it to PDF, stores the PDF with the invoice
 * and prints it. The table held in globalTable exists only after showSitzungTabelle has run, which
 * init does; speicher and printHtml read it.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Brief_Schablone;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Patient_Haus_Arzt;
import brilario.AmbOS_Patient_Rechnung;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_CreatePatientenRechnungBernDlg extends AmbOS_Dialog 
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Patient whose sessions, diagnoses and invoice recipient data fill the dialog; for an existing
   * invoice it is taken from that invoice.
   */
  private AmbOS_Patient selectedPat;
  private Vector colNamesVec;
  private JButton jButtonSave = new JButton();
  private TherOS_JTextfield jTextFieldDiagnose = new TherOS_JTextfield(100);
  private JLabel jLabel1 = new JLabel();
  /**
   * Invoice being edited; stays null for a new invoice until speicher creates it, which is why
   * printing always saves first.
   */
  private AmbOS_Patient_Rechnung selectedRechnung = null;;
  /**
   * True until the first successful save. It decides whether speicher inserts or updates and
   * whether the table hides sessions that already belong to an invoice.
   */
  private boolean neuObjekt;
  private String datumStr = "";
  /**
   * Sum of the checked rows' amounts, reset to 0 and rebuilt on every save.
   */
  private double gesamt = 0;
  private int rechnungsNr = 0;
  /**
   * Number shown in the number field when init runs; printHtml later overwrites it with the
   * "number.yy" form.
   */
  private String rechnungsNrStr = "";
  private TherOS_JTextfield jTextFieldDatum = new TherOS_JTextfield(32);
  private JButton jButtonDiagn = new JButton();
  private JButton jButtonBetrag = new JButton();
  private JLabel jLabel = null;
  private TherOS_JTextfield jTextFieldNummer = null;
  private JLabel jLabel2 = null;
  private JLabel jLabel4 = null;
  private TherOS_JTextfieldDatum jTextFieldLimitDatum = null;
  /**
   * Tariff numbers of the checked rows joined with "/", cut to 29 characters before it is stored
   * on the invoice.
   */
  private String gebOrdnung = "";
  /**
   * Sessions the table is built from; the insert button appends to it and rebuilds the table.
   */
  private Vector sitzungenVector = new Vector();
  private JLabel jLabel3 = null;
  private JButton jButtonInsertSitzungen = null;
  private JLabel jLabel5 = null;
  private JEditorPane  jTextAreaEmpfaenger = null;
  private JTextField jTextFieldEmpfaengerAnrede = null;
  /**
   * Recipient data read through the keys "Anrede", "Name", "Vorname", "Strasse" and "Ort". It is
   * filled in jbInit before the recipient pane is created, because that pane reads it.
   */
  private Hashtable<String, String> rechnungemf = new Hashtable<String, String>();

  /**
   * Opens an existing invoice when selectedRech is given, loading its patient and sessions from
   * the database. Otherwise it starts a new invoice for klient with no sessions preloaded.
   */
  public AmbOS_CreatePatientenRechnungBernDlg(AmbOS_Dialog parent, AmbOS_Patient klient, AmbOS_Patient_Rechnung selectedRech)
  {
    super(parent, "", true);
    if (selectedRech != null)
    {
      selectedRechnung = selectedRech;
      selectedPat = selectedRechnung.getKlient(session);
      sitzungenVector = selectedRechnung.getAlleSitzungen(session);
    }
    else
    {
      selectedPat = klient;
      neuObjekt = true;
    }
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
   * Starts a new invoice for klient with a ready list of sessions; in new mode, sessions whose
   * invoice id is not 0 are still filtered out when the table is built.
   */
  public AmbOS_CreatePatientenRechnungBernDlg(AmbOS_Dialog parent, AmbOS_Patient klient, Vector sitzungenVector)
  {
    super(parent, "", true);
    selectedPat = klient;
    neuObjekt = true;
    this.sitzungenVector = sitzungenVector;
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
   * Places every component with absolute bounds on a null-layout panel and wires the buttons.
   * Recipient data is loaded here; it has to happen before getJTextAreaEmpfaenger is called
   * further down, since that getter builds its text from rechnungemf.
   */
  private void jbInit() throws Exception
  {
    setSize(new Dimension(884, 720));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    setContentPane(cp);
    setTitle("Rechnung erstellen/ausdrucken");
    jLabel5 = new JLabel();
    jLabel5.setBounds(new Rectangle(596, 9, 275, 29));
    jLabel5.setText("Rechnung bezahlt am:");
    jLabel3 = new JLabel();
    jLabel3.setBounds(new Rectangle(311, 569, 102, 31));
    jLabel3.setText("bezahlt werden."); 
    jLabel4 = new JLabel();
    jLabel4.setBounds(new Rectangle(12, 568, 148, 30));
    jLabel4.setText("Rechnung muss bis zum");
    jLabel2 = new JLabel();
    jLabel2.setBounds(new Rectangle(592, 215, 135, 28));
    jLabel2.setText("Rechnungsnummer:");
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(592, 187, 135, 28));
    jLabel.setText("Rechnungsdatum:");
    jScrollPane1.setBounds(new Rectangle(12, 246, 850, 284));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(401, 650, 261, 30));
    jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPrint_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(690, 650, 170, 30));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(690, 610, 170, 30));
    jButtonSave.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSave.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSave_actionPerformed(e);
      }
    });
    jTextFieldDiagnose.setBounds(new Rectangle(97, 529, 352, 35));
    jTextFieldDiagnose.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel1.setText("Diagnose:");
    jLabel1.setBounds(new Rectangle(12, 529, 85, 35));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldDatum.setBounds(new Rectangle(727, 186, 135, 28));
    jTextFieldDatum.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14)); 
    jButtonDiagn.setText("Diagnose einfügen");
    jButtonDiagn.setBounds(new Rectangle(449, 530, 187, 35));
    jButtonDiagn.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDiagn.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonDiagn_actionPerformed(e);
        }
      });
    jButtonBetrag.setText("Betrag einfügen");
    jButtonBetrag.setBounds(new Rectangle(692, 530, 170, 35));
    jButtonBetrag.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonBetrag.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonBetrag_actionPerformed(e);
      }
    });
    cp.add(jButtonDiagn, null);
    rechnungemf = selectedPat.getRechnungsempfaengerDaten(session);
    cp.add(jTextFieldDatum, null);
    cp.add(jLabel1, null);
    cp.add(jButtonSave, null);
    cp.add(jTextFieldDiagnose, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonSave, null);
    cp.add(jLabel, null);
    cp.add(getJTextFieldNummer(), null);
    cp.add(jLabel2, null);
    cp.add(jLabel4, null);
    cp.add(getJTextFieldLimitDatum(), null);
    cp.add(jLabel3, null);
    cp.add(getJButtonInsertSitzungen(), null);
    cp.add(jLabel5, null);
    cp.add(getJTextAreaEmpfaenger(), null);
    cp.add(getJTextFieldEmpfaengerAnrede(), null);
 
  }

  /**
   * Fills the fields and then builds the table. The diagnosis falls back to a fixed text, then to
   * the last main diagnosis, and for an existing invoice to its stored diagnosis if that is not
   * empty. The letter salutation is the male form only when the recipient's "Anrede" equals
   * "Herrn" ignoring case; any other value gives the female form.
   */
  void init()
  {   
    jTextFieldDiagnose.setText("Keine Hauptdiagnose erstellt worden");
    Vector diagnoseVec = selectedPat.getHauptDiagnosenVecAlsICDText(session);
    if (diagnoseVec.size() > 0)
    {
      jTextFieldDiagnose.setText((String)diagnoseVec.lastElement());
    
    }
    String rechnungsanrede = rechnungemf.get("Anrede");
    String rechnungsanredename = rechnungemf.get("Name");
    
    if (rechnungsanrede.equalsIgnoreCase("Herrn")) {
    	jTextFieldEmpfaengerAnrede.setText("Sehr geehrter Herr " + rechnungsanredename + ",");
    } else {
    	jTextFieldEmpfaengerAnrede.setText("Sehr geehrte Frau " + rechnungsanredename + ",");
    }
    
    // A new invoice takes its proposed number from the session and today's date; speicher writes
    // the number + 1 back once the invoice is inserted.
    if (neuObjekt)
    {
      rechnungsNrStr = session.getRechnungsNummer();
      datumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());
      jTextFieldDatum.setText(datumStr);
    }
    else//Alte Rechnung
    {
      rechnungsNr = selectedRechnung.getRech_nr();
      rechnungsNrStr = (new Integer(rechnungsNr)).toString();
      datumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(selectedRechnung.getDate());
      jTextFieldDatum.setText(datumStr);
      sitzungenVector = selectedRechnung.getAlleSitzungen(session);
      DecimalFormat df = new DecimalFormat("00.00");
      String s =df.format(selectedRechnung.getBetrag());
      System.out.println (s);
      s = TherOS_Format.convertPoint2Comma(s);
      if (selectedRechnung.getDiagnose().length() > 0)
      {
    	  jTextFieldDiagnose.setText(selectedRechnung.getDiagnose());
      }
      rechnungsNr = selectedRechnung.getRech_nr();
      // Only paid invoices get the payment date appended to the top-right label.
      if (selectedRechnung.istBezahlt()) {
    	  
    	  jLabel5.setText("Rechnung bezahlt am: " + TherOS_Format.dateTostringToDDMMYYYYToShow(selectedRechnung.getBezahlt_Am()));
      }
    }
    jTextFieldNummer.setText(rechnungsNrStr);
    showSitzungTabelle();
  }

  /**
   * Rebuilds the session table from sitzungenVector. Without a fee schedule (getGebOrdId() <= 0)
   * it has 6 columns: check, ID, date, service, duration, amount. With one it has 8, adding the
   * tariff number after the date and the rate before the amount. The rows carry no edits from
   * earlier, so every rebuild resets the checkboxes to true and drops typed amounts.
   */
  void showSitzungTabelle()
  {
    // The old table is removed from the viewport first so that repeated rebuilds do not stack
    // tables.
    if (globalTable != null) jScrollPane1.getViewport().remove(globalTable);
 
    colNamesVec = new Vector();
    colNamesVec.add(new String(" "));
    colNamesVec.add(new String("ID"));
    colNamesVec.add(new String("Datum"));
    if (selectedPat.getGebOrdId() > 0)
    {
      colNamesVec.add(new String("Ziffer nach " +  selectedPat.getGebOrdName(session)));
    }
    colNamesVec.add(new String("Bezeichnung der Leistung"));
    colNamesVec.add(new String("Dauer"));
    if (selectedPat.getGebOrdId() > 0)
    {
      colNamesVec.add(new String("Abrechnungssatz"));
    }
    colNamesVec.add(new String("Betrag"));

    Vector rowData = new Vector();
    for (int i = 0; i < sitzungenVector.size(); i++)
    {
      AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
      AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
      if (neuObjekt)
      {
        // A new invoice skips sessions already billed (invoice id not 0). An existing invoice
        // shows all of its sessions.
        if (sitzung.getRechnungsId() != 0) continue;
        Vector colData = new Vector();
        colData.add(new Boolean(true));
        colData.add(new Long(sitzung.getSitzungs_nr()));
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
        if (selectedPat.getGebOrdId() > 0)
        {
          colData.add(sitzung.getGebOrdnungsNr(session));
        }
        colData.add(sitzTyp.getRechnungsNameFuerRechnung());
        colData.add(sitzung.getDauerStr());
        if (selectedPat.getGebOrdId() > 0)
        {
          colData.add((new Double(sitzung.getS_faktor(session))).toString());
        }
        colData.add(sitzung.getBetragString(session) + " " + session.getRechnungsWaehrung());
        rowData.add(colData);
      }
      else
      {
        Vector colData = new Vector();
        colData.add(new Boolean(true));
        colData.add(new Long(sitzung.getSitzungs_nr()));
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
        if (selectedPat.getGebOrdId() > 0)
        {
          colData.add(sitzung.getGebOrdnungsNr(session));
        }
        colData.add(sitzTyp.getRechnungsNameFuerRechnung());
        colData.add(sitzung.getDauerStr());
        if (selectedPat.getGebOrdId() > 0)
        {
          colData.add((new Double(sitzung.getS_faktor(session))).toString());
        }
        colData.add(sitzung.getBetragString(session) + " " + session.getRechnungsWaehrung());
        rowData.add(colData);
      }
    }

    // Sum row, always last and checked, with ID 0 and "Summe" in the date column. For an existing
    // invoice it shows the stored total; for a new one it stays empty until speicher writes the
    // total.
    Vector colData = new Vector();
    colData.add(new Boolean(true));
    colData.add(new Long(0));
    colData.add("Summe");
    if (selectedPat.getGebOrdId() > 0)
    {
      colData.add("");
    }
    colData.add("");
    colData.add("");
    colData.add("");
    if (!neuObjekt)
    {
      colData.add(selectedRechnung.getBetragString() + session.getRechnungsWaehrung());
    }
    else
    {
      colData.add("");
    }
    rowData.add(colData);
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, colNamesVec);
    globalTable = new TherOS_Table(tableModel,false);
    // Every column except the ID column is marked editable, so the user can untick rows and change
    // dates, names, rates or amounts before saving.
    Vector tmpVec = new Vector();
    tmpVec.add(new Integer(0));
    tmpVec.add(new Integer(2));
    tmpVec.add(new Integer(3));
    tmpVec.add(new Integer(4));
    tmpVec.add(new Integer(5));
    tmpVec.add(new Integer(6));
    tmpVec.add(new Integer(7));
    tableModel.setEditableColumns(tmpVec);
    globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The ID column is forced to width 0 in both layouts, which hides it on screen and also keeps
    // it out of the HTML, because createHTMLFromJTableRechnung skips zero-width columns.
    if (colNamesVec.size() == 8)
    {
      TableColumn col = globalTable.getColumnModel().getColumn(0);
      col.setPreferredWidth(20);
      col = globalTable.getColumnModel().getColumn(1); col.setPreferredWidth(0);
      globalTable.getColumn("ID").setMinWidth(0);
      globalTable.getColumn("ID").setMaxWidth(0);
      col = globalTable.getColumnModel().getColumn(2); col.setPreferredWidth(100);
      col = globalTable.getColumnModel().getColumn(3); col.setPreferredWidth(130);
      col = globalTable.getColumnModel().getColumn(4); col.setPreferredWidth(300); 
      col = globalTable.getColumnModel().getColumn(5); col.setPreferredWidth(85);
      col = globalTable.getColumnModel().getColumn(6); col.setPreferredWidth(150);
      col = globalTable.getColumnModel().getColumn(7); col.setPreferredWidth(85);
    }
    else
    {
      TableColumn col = globalTable.getColumnModel().getColumn(0);
      col.setPreferredWidth(20);
      col = globalTable.getColumnModel().getColumn(1); col.setPreferredWidth(0);
      globalTable.getColumn("ID").setMinWidth(0);
      globalTable.getColumn("ID").setMaxWidth(0);
      col = globalTable.getColumnModel().getColumn(2); col.setPreferredWidth(100);
      col = globalTable.getColumnModel().getColumn(3); col.setPreferredWidth(380);
      col = globalTable.getColumnModel().getColumn(4); col.setPreferredWidth(170);
      col = globalTable.getColumnModel().getColumn(5); col.setPreferredWidth(170);
    }
    jScrollPane1.getViewport().add(globalTable,null);
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
	disposeZpt();
   
  }
	
  /**
   * Prints only after speicher succeeds; a failed save, such as no checked row or a non-numeric
   * number, ends the method with no output. The steps are: build the number with a two-digit year
   * suffix, choose a template, replace the placeholders, resolve the service-provider placeholders
   * one by one, then hand the HTML to createPDFRechnung.
   */
  void printHtml() {
	  if (speicher()) {
	  int year = 0;
	  String jahr = "";
	  if (neuObjekt) {

	  
		  Calendar rightNow = Calendar.getInstance();
		  // The year minus 2000 gives the two-digit suffix, so 2024 gives 24.
		  year = rightNow.get(Calendar.YEAR) - 2000;
		  jahr = (new Integer(rightNow.get(Calendar.YEAR)).toString());
	  } else {
	  		Calendar rightNow = Calendar.getInstance();
	  		rightNow.setTime(selectedRechnung.getDate());
	  		
	  		year = rightNow.get(Calendar.YEAR) - 2000;
	  		jahr = (new Integer(rightNow.get(Calendar.YEAR)).toString());
	  	}
	
	
	// Years below 10 get a leading zero: invoice 57 dated 2007 gives "57.07", dated 2024 gives
	// "57.24".
	if (year < 10) {
		
	rechnungsNrStr = (new Integer(selectedRechnung.getRech_nr()).toString()) + ".0" + year; } else {
		rechnungsNrStr = (new Integer(selectedRechnung.getRech_nr()).toString()) + "." + year;
	}

	String format = "";
	Vector rechnungsScahblonenVec = session.getRechnungSchablonen();

	// With exactly one template its file is read directly. With several, a chooser dialog is
	// centred on the screen with its size clamped to the screen, and the chosen template is read
	// back through getVorlage after the dialog closes.
	if (rechnungsScahblonenVec.size() > 0) {
		if (rechnungsScahblonenVec.size() == 1) {
			AmbOS_Brief_Schablone rechFormat = (AmbOS_Brief_Schablone)rechnungsScahblonenVec.elementAt(0);
		    format = readHtmlDatei(AmbOS_Session.FORMS_DIR+rechFormat.getDateiName());
		} else {
			
		    JDialog dlg = new AmbOS_SchablonenSuchenSmallDlg(this, null);
		    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		    Dimension dialogSize = dlg.getSize();

		    if (dialogSize.height > screenSize.height) {
		      dialogSize.height = screenSize.height;
			}

		    if (dialogSize.width > screenSize.width) {
		      dialogSize.width = screenSize.width;
		    }

		    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

		    dlg.setVisible(true);
		
		    format = this.getVorlage();
		}

		// An empty template, including one where the chooser returned nothing, stops printing with
		// an error message after the invoice has already been saved.
		if (format.length() == 0) {
			JOptionPane.showMessageDialog(this, "Sie habe noch keine Rechnungsvorlage definiert!", "Rechnungsvorlage", JOptionPane.ERROR_MESSAGE);
			return;
		}
		else {
		
			String diagn = jTextFieldDiagnose.getText();
			datumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(selectedRechnung.getDate());

			Hashtable<String, String> rechnungemf = new Hashtable<String, String>();
			rechnungemf = selectedPat.getRechnungsempfaengerDaten(session);
			
	  		// String.replaceAll treats the placeholder as a regex and the inserted value as a
	  		// replacement pattern. A '$' or '\' inside a value is therefore interpreted rather
	  		// than copied, and placeholders missing from the template are simply left alone.
	  		format = format.replaceAll("#1#PatientenName#2#", selectedPat.getPatVorname() + "&nbsp; &nbsp;"+ selectedPat.getPatName());
	  		format = format.replaceAll("#1#Strasse#2#", selectedPat.getStrasse());
	  		format = format.replaceAll("#1#StadtMitPLZ#2#", selectedPat.getPlz()+"&nbsp; &nbsp;"+selectedPat.getStadt());
	  		format = format.replaceAll("#1#GebDatum#2#", selectedPat.getGeburts_datumStr());
	  		format = format.replaceAll("#1#Diagnose#2#", jTextFieldDiagnose.getText());
	  		System.out.println(jTextFieldNummer.getText());
	  		format = format.replaceAll("#1#RechNummer#2#", jTextFieldNummer.getText());
	  		format = format.replaceAll("#1#Datum#2#", datumStr);
			// One HTML rendering of the on-screen table, covering only the checked rows, fills all
			// three table placeholders.
			String htmltable = this.createHTMLFromJTableRechnung(globalTable);
			format = format.replaceAll("#1#Tabelle#2#", htmltable);
			format = format.replaceAll("#1#Leistungen-Tabelle#2#", htmltable);
			String datum = jTextFieldLimitDatum.getText();
			
			// An empty due-date field prints a line of underscores so the date can be filled in by
			// hand.
			if (datum.length() == 0) {
				datum ="______________________";
			}
			String empfaenger = jTextAreaEmpfaenger.getText();
			// The recipient pane holds HTML; it goes through TherOS_Format.htmlOhneBody before
			// being inserted into the template.
			empfaenger = TherOS_Format.htmlOhneBody(empfaenger);
			
			format = format.replaceAll("#1#Pt-Rechnungsempfänger#2#", empfaenger);
			format = format.replaceAll("#1#Pt-EmpfängerAnrede#2#", jTextFieldEmpfaengerAnrede.getText());
			format = format.replaceAll("#1#Pt-Geb_Ordnung#2#", selectedPat.getGebOrdName(session));
			format = format.replaceAll("#1#Pt-Name#2#", selectedPat.getPatName());
			format = format.replaceAll("#1#Pt-Vorname#2#", selectedPat.getPatVorname());
		    format = format.replaceAll("#1#Pt-GebDatum#2#", selectedPat.getGeburts_datumStr());
		    format = format.replaceAll("#1#Pt-Anschrift#2#", selectedPat.getStrasse() + "<br>" + selectedPat.getPlz()+"&nbsp; &nbsp;"+selectedPat.getStadt());
			format = format.replaceAll("#1#Pt-Diagnosen#2#", jTextFieldDiagnose.getText());
			format = format.replaceAll("#1#BezahlDatum#2#", datum);
			
			// Without an assigned therapist the name placeholder becomes a non-breaking space.
			AmbOS_Dienstleister th = selectedPat.getTherapeut(session);
			if (th != null) {
				format = format.replaceAll("#1#Pt-TherapeutName#2#", th.getVorname()+"&nbsp;"+th.getName());}
			else {
				format = format.replaceAll("#1#Pt-TherapeutName#2#", "&nbsp;");
			}
			// The pronoun placeholders in four grammatical cases use male forms when istMaenlich()
			// is true and female forms otherwise.
			if (selectedPat.istMaenlich())
			{
				format = format.replaceAll("#1#Pt-Pro-Nomen-Als Nominativ#2#", "Der Patient ");
				format = format.replaceAll("#1#Pt-Pro-Nomen-Als Akkusativ#2#", "den  Patienten");
				format = format.replaceAll("#1#Pt-Pro-Nomen-Als Genetiv#2#", "des Patienten");
				format = format.replaceAll("#1#Pt-Pro-Nomen-Als Dativ#2#", "dem Patienten");
			}
			else {//weiblich
				format = format.replaceAll("#1#Pt-Pro-Nomen-Als Nominativ#2#", "Die Patientin ");
				format = format.replaceAll("#1#Pt-Pro-Nomen-Als Akkusativ#2#", "die  Patientin");
				format = format.replaceAll("#1#Pt-Pro-Nomen-Als Genetiv#2#", "der Patientin");
				format = format.replaceAll("#1#Pt-Pro-Nomen-Als Dativ#2#", "der Patientin");
			}
			
			
			// The house-doctor placeholders, which use the "#1HA#" prefix, are replaced only when
			// a house doctor exists; otherwise they remain in the output. A doctor whose Anrede
			// equals "frau" gets the female salutation, any other value the male one.
			AmbOS_Patient_Haus_Arzt ha = selectedPat.getHausArzt(session);
			if (ha != null) {
				format = format.replaceAll("#1HA#HA-Name#2#", ha.getName());
				format = format.replaceAll("#1HA#HA-VorName#2#", ha.getVorname());
				format = format.replaceAll("#1HA#HA-Anschrift#2#", ha.getAnschrift_strasse()+"<br>" +ha.getAnschrift_plz()+"&nbsp;"+ha.getAnschrift_stadt());
				format = format.replaceAll("#1HA#HA-Tel:Dienstlich#2#", ha.getTel_nr());
				
				if (ha.getAnrede().equalsIgnoreCase("frau"))
						{
							format = format.replaceAll("#1HA#HA-Anrede#2#", "Sehr geehrte Frau");
						}
				else {
						format = format.replaceAll("#1HA#HA-Anrede#2#", "Sehr geehrter Herr");
					}
				}
				// The payment deadline is today plus the configured number of days, so 30 days
				// from 1 March gives 31 March. With a setting of 0 or less the placeholder is left
				// untouched.
				if (session.getZahlungsfrist() > 0) {
			
				Calendar currentDate = Calendar.getInstance(); 
				currentDate.add(Calendar.DAY_OF_YEAR, session.getZahlungsfrist());
				Date zahlungsfristDay = currentDate.getTime();
				String zahlungsfristDayStr = TherOS_Format.dateTostringToDDMMYYYYToShow(zahlungsfristDay);
				format = format.replaceAll("#1#Zahlungsfrist#2#", zahlungsfristDayStr);
				}
				
			
			String betragText= selectedRechnung.getBetragString();
			String spacedText ="";
			// Inserts two non-breaking spaces after each character, and the comma is then replaced
			// by three more. This spreads the amount into separate boxes for "#1#EZS-Betrag#2#".
			// For example, "12,50" becomes
			// "1&nbsp;&nbsp;2&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;5&nbsp;&nbsp;0&nbsp;&nbsp;".
			for (int i = 0; i <betragText.length(); i++) {
				 char c = betragText.charAt(i);
				spacedText +=c;
				spacedText += ("&nbsp;&nbsp;");
			}
			String spacedCommaText = spacedText.replace(",", "&nbsp;&nbsp;&nbsp;");
			
			format = format.replaceAll("#1#EZS-Betrag#2#", spacedCommaText);
			format = format.replaceAll("#1#Pt-Leistungen-Tabelle#2#", htmltable);
			format = format.replaceAll("#1#Pt-Rechnungsnummer#2#", jTextFieldNummer.getText());
			
			// From here the service-provider placeholders are handled: each runs from "#1DI#" to
			// the next "#2#" and is resolved through getDienstleister for the patient.
			int textLength = format.length();
			System.out.println(textLength);
			// Dienstleister-Platzhalter (#1DI#...#2#) nacheinander ersetzen
			int indexFirst = 0;
			int indexLast = 0;
			while (indexFirst != -1)  {
				String platzHalterText ="";
				// The search starts 3 characters past the previous end marker, which on the first
				// pass means at index 3.
				indexFirst = format.indexOf("#1DI#", indexLast+3);
				indexLast = format.indexOf("#2#",indexFirst+3);	
				System.out.println(indexFirst);
				System.out.println(indexLast);
				if (indexFirst != -1) {
				String platzHalter = format.substring(indexFirst, indexLast+3);
				System.out.println(platzHalter);
				if (platzHalter.startsWith("#1DI#Di-Name")) {
					AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter, selectedPat);
				
					if (dienstleister != null) {platzHalterText = dienstleister.getName();}
				}
				else if (platzHalter.startsWith("#1DI#Di-Vorname")) {
					AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selectedPat);
					if (dienstleister != null) {platzHalterText = dienstleister.getVorname();}
				}
				else if (platzHalter.startsWith("#1DI#Di-GebDatum")) {
					AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selectedPat);
					if (dienstleister != null) {
						platzHalterText = TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum());
					}
				}
				else if (platzHalter.startsWith("#1DI#Di-Tel-Privat")) {
					AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selectedPat);
					if (dienstleister != null) {
						platzHalterText = dienstleister.getPtelefon();
					}
				}
				else if (platzHalter.startsWith("#1DI#Di-Tel-Dienstlich")) {
					AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selectedPat);
					if (dienstleister != null) {
						platzHalterText = dienstleister.getDtelefon();
					}
				}
				else if (platzHalter.startsWith("#1DI#Di-EMail")) {
					AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selectedPat);
					if (dienstleister != null) {
						platzHalterText = dienstleister.getEmail();
					}
				}
				else if (platzHalter.startsWith("#1DI#Di-Anschrift")) {
					AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selectedPat);
					if (dienstleister != null) {
						platzHalterText = dienstleister.getStrasse()+ "&nbsp;" + dienstleister.getStadt();
					}
				}
				
				else if (platzHalter.startsWith("#1DI#Di-Geschlecht")) {
					AmbOS_Dienstleister dienstleister = getDienstleister(platzHalter,selectedPat);
					if (dienstleister != null) {
						platzHalterText = dienstleister.getSexVollWort();
					}
				}
				// The found text is replaced everywhere in the template. An unknown kind, or a
				// missing provider, becomes an empty string.
				format = format.replace(platzHalter ,platzHalterText);
					// indexLast is shifted by the change in length so the next search starts near
					// the end of the inserted text. For example, a 15-character placeholder at
					// index 100 (indexLast 112) replaced by 4 characters moves indexLast to 101.
					int diff = 0;
					if (platzHalter.length() > platzHalterText.length()) {
						diff= platzHalter.length()-platzHalterText.length();
						indexLast = indexLast -diff;
					} else {
						diff= platzHalterText.length()-platzHalter.length();
						indexLast = indexLast +diff;
					}
				
				
			}
			
			
			}
			
			createPDFRechnung(format);	
		} 
	} else {
		JOptionPane.showMessageDialog(this, "Sie habe noch keine Rechnungsvorlage definiert!", "Rechnungsvorlage", JOptionPane.ERROR_MESSAGE);
	}
	}
  }
  /**
   * Deletes the previous PDF, writes the HTML to a temporary file and renders it. If rendering
   * succeeds, the PDF bytes are stored on the invoice, sent to the printer, the temporary HTML is
   * deleted and the dialog closes. If rendering fails the dialog stays open and nothing is stored.
   */
  void createPDFRechnung(String htmlDateiInhalt) {
	  File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
	  if (outputPdf.exists()) {
		  outputPdf.delete();
	  }
	  String header = "";
	  String footer = "";
	  String urlstring = createTmpHTMLDatei(htmlDateiInhalt);
	  
	  if (generatePDF(urlstring, outputPdf, null, null, header, footer)) {
		  if (outputPdf != null) {
			  try {
				FileInputStream fis = new FileInputStream(outputPdf);
				if (fis != null) {
				
					selectedRechnung.setRechnungFileData(fis);
					System.out.println(outputPdf.length());
					selectedRechnung.setFileDataSize((int)outputPdf.length());
					selectedRechnung.speicherPDF_Rechnung(session);
					
				}
			  	}
			  	catch (FileNotFoundException ex) {
			  		ex.printStackTrace();
			  	}
			  sendToPrinter(outputPdf.getAbsolutePath());
			  File tmpFile = new File(urlstring);
			  if (tmpFile.exists()) {
				  tmpFile.delete();
			  }
			  disposeZpt();
		  }
		  
	  }
  }
  
  
	/**
	 * Turns the table into an HTML table. The header and cells start at column 1 and skip
	 * zero-width columns, so the checkbox and the hidden ID column never appear. Only rows whose
	 * checkbox is true get cells. Boolean or empty cells print "-", and "€" becomes its HTML
	 * entity. Because the non-String columns are skipped, the String cast here only sees text
	 * cells.
	 */
	public String createHTMLFromJTableRechnung(TherOS_Table table) {
		
		String tableHtml = "<table style=\"text-align: left; width: 100%;\" border=\"2\"\t cellpadding=\"2\" cellspacing=\"2\"> <tbody>";
		tableHtml += "<tr>";
		//-----------------------------------------Kopfzeile-------------------------------------------
		for (int i = 1; i < table.getColumnCount(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			if (col.getWidth() > 0) {
				String td = "";
				td = "<td style=\"background-color: rgb(192, 192, 192);\">"+ col.getHeaderValue() + "</span></td>";
				tableHtml += td;
			}   
		}
		tableHtml += "</tr>";
		//---------------------------------------------------------------------------------------------------------------	  
		
		for (int i = 0; i < table.getRowCount(); i++) {
			Boolean valueB = (Boolean) table.getModel().getValueAt(i,0);
			if (valueB) {
				tableHtml += "<tr>";
				for (int j = 1; j < table.getColumnCount(); j++) {
					TableColumn col = table.getColumnModel().getColumn(j);
					if (col.getWidth() > 0) { // nur bei den Spalten mit einer Spaltenbreite > 0
						Object value = table.getModel().getValueAt(i, j);
						if (value instanceof Boolean) {
							value = "-";
						}
						if (value.toString().length() == 0) value = "-";
						String value1 = ((String)value).replaceAll("€", "&#8364;");
						String td = "";
						td = "<td>" + value1 + "</td>";
						tableHtml +=td;
					}
				}
			} 
			tableHtml += "</tr>";
		}
		
		tableHtml += "</tbody></table><br>&nbsp;&nbsp;<br>";
		
		
		
		return tableHtml;
	}

  private void jButtonPrint_actionPerformed(ActionEvent e) {
	  this.printHtml();
  }

  /**
   * Saves without printing; a false result shows no message except for a non-numeric invoice
   * number.
   */
  private void jButtonSave_actionPerformed(ActionEvent e)
  {
    speicher();
  }

  /**
   * Saves the invoice and assigns each table row's session to it or releases it. Nothing is
   * written unless at least one row, the always-checked sum row included, is checked. On success
   * the total is written into the sum row's amount cell and the dialog switches to update mode.
   * Returns false on a bad number or a failed insert or update.
   */
  boolean speicher()
  {
    String betrag = "";
    String faktorStr = "1";
    String gebOrd = "";
    gesamt = 0;
    gebOrdnung = "";
    boolean sitzungenAusgew = false;
   
    // Ends an active cell edit first so the value still being typed is part of the table model
    // before it is read.
    if (globalTable != null && globalTable.getCellEditor() != null)
    {
      globalTable.getCellEditor().stopCellEditing();
    }
    int sitzAnzahl = globalTable.getRowCount();

    for (int i = 0; i < sitzAnzahl; i++)
    {
      Boolean selected = (Boolean)globalTable.getValueAt(i, 0);
      if (selected.booleanValue())
      {
        sitzungenAusgew = true;
        break;
      }
    }

    if (!sitzungenAusgew) return false;
//----------------------- Rechnung hinzufügen ----------------------------------------
    if (neuObjekt) 
    {
      // A new invoice gets its database id from the ZPT_RECHNUNG_SEQ sequence and its number from
      // the number field. With 57 in the field, the session keeps "58" as the next proposal.
      selectedRechnung = new AmbOS_Patient_Rechnung();
      selectedRechnung.setId(session.ds.getSequenceNextValue("ZPT_RECHNUNG_SEQ", session).intValue());
      selectedRechnung.setKlient_nr(selectedPat.getPatient_nr());

      String rechNrStr = jTextFieldNummer.getText();
      try
      {
        rechnungsNr = Integer.parseInt(rechNrStr);
      }
      catch (Exception fExp)
      {
        JOptionPane.showMessageDialog(this, "Keine numerische Rechnungsnummer ", "Rechnungsnummer-Format-Fehler", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      selectedRechnung.setRech_nr(rechnungsNr);
      session.setRechnungsNummer(""+(rechnungsNr+1));
    }

    Date rechDatum = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText());
    selectedRechnung.setDate(rechDatum);
    selectedRechnung.setDiagnose(jTextFieldDiagnose.getText());

    if (neuObjekt)
    {
      if (!session.ds.executeCommand(selectedRechnung.getInsertCmd(),session))
      {
        System.out.println(session.getFehler());
        return false;
      }
      // After a successful insert the stored "NÄCHSTE RECHNUNGSNUMMER" setting is also advanced;
      // with 57 it becomes "58". The setting is changed only if that row exists.
      rechnungsNr++;
      //weiter zählen
      String sqlCmd = "UPPER(ATTRIBUTE)=\'NÄCHSTE RECHNUNGSNUMMER\'";
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
      Vector v = ds.getObjectArray();
      if (v.size() > 0)
      {
        AmbOS_Global_Setting gs = (AmbOS_Global_Setting)v.elementAt(0);
        gs.setValue("" + rechnungsNr);
        ds.executeCommand(gs.getUpdateCmd(),session);
      }
    }
    else
    {
      if (!session.ds.executeCommand(selectedRechnung.getUpdateCmd(),session))
      {
        System.out.println(session.getFehler());
        return false;
      }
    }
//--------Abspeichern der Sitzungen-------------------------------
    for (int i = 0; i < sitzAnzahl; i++)
    {
      Boolean selected = (Boolean)globalTable.getValueAt(i, 0);
      Long sitzungsNr = (Long) globalTable.getValueAt(i, 1);
      if (selected.booleanValue())
      {
        // In the 8-column layout, tariff number, rate and amount come from columns 3, 6 and 7. In
        // the 6-column layout only the amount, in column 5, is read, so gebOrd stays empty and
        // faktorStr stays "1" from its initial value or from an earlier 8-column row.
        if (globalTable.getColumnCount() == 8)
        {
          gebOrd = (String)globalTable.getValueAt(i, 3);
          faktorStr = (String)globalTable.getValueAt(i, 6);
          betrag = (String)globalTable.getValueAt(i, 7);
        }
        else
        {
          sitzungsNr = (Long) globalTable.getValueAt(i, 1);
          betrag = (String)globalTable.getValueAt(i, 5);
        }
        
        // The amount cell goes through removeLeters and comma-to-point conversion before parsing.
        // A value that still fails to parse is silently saved as 0, and a bad rate as 1.
        faktorStr = TherOS_Format.convertComma2Point(faktorStr);
        betrag = TherOS_Format.removeLeters(betrag);
        betrag = TherOS_Format.convertComma2Point(betrag);

        double faktorD = 1;
        double betragDoub =0;
        try
        {
          faktorD = Double.parseDouble(faktorStr);
        }
        catch (Exception e) {}

        
        try
        {
          betragDoub = Double.parseDouble(betrag);
        }
        catch (Exception e) {}

        //Sitzung um Datenanken erweitern
        String sqlWhere = "SITZUNGS_NR=" + sitzungsNr;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
        Vector sitzungVec = myDataSource.getObjectArray();
        if (sitzungVec.size() > 0)
        {
          AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungVec.elementAt(0);
          sitzung.setRechnungsId(selectedRechnung.getId());
          sitzung.setBetrag(betragDoub);
          sitzung.setGebOrdNr(gebOrd);
          sitzung.speicherRechnungsNr(session);
          sitzung.speicherBetrag(session);
          sitzung.speicherGebOrdNr(session);
          sitzung.setS_faktor(faktorD);
          sitzung.speicherFaktor(session);

          gesamt += betragDoub;
          if (gebOrdnung.length() > 0)
          {
            gebOrdnung += "/";
          }
          gebOrdnung += gebOrd;
        }
      }
      else//wenn nicht Ausgewählt, dann bei allenSitzungen angabe löschen
      {
        String sqlWhere = "SITZUNGS_NR=" + sitzungsNr;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
        Vector sitzungVec = myDataSource.getObjectArray();
        if (sitzungVec.size() > 0)
        {
          AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungVec.elementAt(0);
          sitzung.setRechnungsId(0);
          sitzung.setBetrag(0);
          sitzung.setGebOrdNr("");
          sitzung.setS_faktor(0);
          sitzung.speicherRechnungsNr(session);
          sitzung.speicherBetrag(session);
          sitzung.speicherGebOrdNr(session);
          sitzung.speicherFaktor(session);
        }
      }
    }

    // Over 30 characters the tariff list is cut to its first 29; 35 characters become 29.
    if (gebOrdnung.length() > 30)
    {
      gebOrdnung = gebOrdnung.substring(0, 29);
    }
    selectedRechnung.setGebOrdn(gebOrdnung);
    selectedRechnung.setBetrag(gesamt);
    selectedRechnung.setDiagnose(jTextFieldDiagnose.getText());
    // A second update stores the total and tariff list, which are only known after the loop; for a
    // new invoice the insert above ran without them.
    session.ds.executeCommand(selectedRechnung.getUpdateCmd(),session);
    
    // The total is formatted with at least two integer digits and two decimals, then given the
    // currency. In a locale that uses '.', 7.5 becomes "07.50", then "07,50" plus the currency.
    DecimalFormat df = new DecimalFormat("00.00");
    String s = df.format(selectedRechnung.getBetrag());
    System.out.println(s);
    s = TherOS_Format.convertPoint2Comma(s);
    s = s + " " + session.getRechnungsWaehrung();
    if (globalTable.getColumnCount() == 8)
    {
      globalTable.setValueAt(s, sitzAnzahl-1, 7);
    }
    else
    {
      globalTable.setValueAt(s, sitzAnzahl-1, 5);
    }
    // From now on saving updates this invoice instead of inserting a new one, and a table rebuild
    // no longer hides the sessions billed on it.
    neuObjekt = false;
    return true;
  }

  /**
   * Offers all of the patient's diagnoses as ICD text and preselects the one matching the current
   * field, or the first one when none matches. Cancelling leaves the field unchanged.
   */
  private void jButtonDiagn_actionPerformed(ActionEvent e)
  {
    
    if (selectedPat == null) {return;}

    Vector diagnosenVec = selectedPat.getAlleDiagnosenVec(session);
    if (diagnosenVec.size() == 0) {return;}
    
    Vector diagnosenTextVec = new Vector();
    int index = 0;
    for (int i=0; i<diagnosenVec.size(); i++)
    {
      AmbOS_Patient_Diagnose ptnDiag = (AmbOS_Patient_Diagnose)diagnosenVec.elementAt(i);
      if (jTextFieldDiagnose.getText().equals(ptnDiag.getIcdText(session)))
      {
        index = i;
      }
      diagnosenTextVec.add(ptnDiag.getIcdText(session));
    }

    Object[] possibleValues = diagnosenTextVec.toArray();
    String selectedValue = (String) JOptionPane.showInputDialog(this,"Bei diesen Patienten liegen folgende Diagnose(n) vor!","Diagnose-Auswählen",JOptionPane.INFORMATION_MESSAGE, null,possibleValues, possibleValues[index]);
    if (selectedValue == null) return;
    jTextFieldDiagnose.setText(selectedValue);
  }

  private void jButtonBetrag_actionPerformed(ActionEvent e)
  {
    // The text entered is placed unchanged in every session row; speicher parses it when saving.
    String betragInput = JOptionPane.showInputDialog(this, "Bitte Betrag eingeben:");
    if (betragInput == null || globalTable == null) return;
    int rows = globalTable.getRowCount();
    // Stops before the last row, so the sum row keeps its total. The amount is the last column
    // in both layouts.
    for( int i =0;i<rows-1;i++)
    {
      globalTable.setValueAt(betragInput, i, globalTable.getColumnCount() - 1);
    }
  }

  /**
   * Changes the date shown in the selected row through the inherited input dialog and inputValue.
   * Only the table cell changes, because speicher does not read the date column.
   */
  private void jButtonDatum_actionPerformed(ActionEvent e)
  {
    int selectRowNo = globalTable.getSelectedRow();
    if (selectRowNo != -1)
    {
      String sitzungsDatum = (String)globalTable.getValueAt(selectRowNo, 2);
      showInputDialogAmbOS("Datum ändern", "Neues Datum(tt.mm.jjjj):", sitzungsDatum, 1, 10);
      if (inputValue.equals("")) return;
      globalTable.setValueAt(inputValue, selectRowNo, 2);
      Long sitzNr = (Long)globalTable.getValueAt(selectRowNo, 1);
    }
  }

  /**
   * The getters below create their component on first call and return the same instance
   * afterwards; jbInit is where each is first called.
   */
  private TherOS_JTextfield getJTextFieldNummer()
  {
    if (jTextFieldNummer == null)
    {
      jTextFieldNummer = new TherOS_JTextfield(32);
      jTextFieldNummer.setBounds(new Rectangle(727, 215, 135, 28));
      jTextFieldNummer.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    }
    return jTextFieldNummer;
  }
 
  private TherOS_JTextfieldDatum getJTextFieldLimitDatum()
  {
    if (jTextFieldLimitDatum == null)
    {
      jTextFieldLimitDatum = new TherOS_JTextfieldDatum();
      jTextFieldLimitDatum.setBounds(new Rectangle(159, 568, 146, 30));
      jTextFieldLimitDatum.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    }
    return jTextFieldLimitDatum;
  }
 
  private JButton getJButtonInsertSitzungen()
  {
    if (jButtonInsertSitzungen == null)
    {
      jButtonInsertSitzungen = new JButton();
      jButtonInsertSitzungen.setBounds(new Rectangle(16, 615, 270, 30));
      jButtonInsertSitzungen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonInsertSitzungen.setText("Eine weitere Sitzung einfügen");
      jButtonInsertSitzungen.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonSitzInsert_actionPerformed(e);
        }
      });
    }
    return jButtonInsertSitzungen;
  }


 
  /**
   * Offers the patient's held sessions that are not yet in sitzungenVector as "date:type
   * name:number". It appends the chosen one and rebuilds the table, which resets all checkboxes
   * and typed amounts. In new mode an inserted session that already has an invoice id is still
   * hidden by the table filter.
   */
  private void jButtonSitzInsert_actionPerformed(ActionEvent e)
  {
    Vector<String> sitzungenSelVector = new Vector<String>();
    Vector<AmbOS_Sitzung> sitzungenVectorNew = new Vector<AmbOS_Sitzung>();
    sitzungenVectorNew = selectedPat.getAlleStattGefSitzungen(session);
   
    for (int i = 0; i < sitzungenVectorNew.size(); i++)
    {
    	boolean schonDrin = false;
    	AmbOS_Sitzung sitzung = sitzungenVectorNew.elementAt(i);
    	for (int j = 0; j < sitzungenVector.size(); j++) {
    		
    		  AmbOS_Sitzung s = (AmbOS_Sitzung) sitzungenVector.elementAt(j);
    		  if (s.getSitzungs_nr() == sitzung.getSitzungs_nr()) {
    			  schonDrin = true;
    			  break;
    		  }
    	  }
    	  if (!schonDrin) {
    	
    	AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
    	sitzungenSelVector.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + ":" + sitzTyp.getName() + ":" +sitzung.getSitzungs_nr());
    	  }
    }

    Object[] possibleValues = sitzungenSelVector.toArray();
    if (possibleValues.length == 0) return;
    String selectedValue = (String) JOptionPane.showInputDialog(this,"Auswählen","Eine Sitzung",JOptionPane.INFORMATION_MESSAGE, null,possibleValues, possibleValues[0]);
    if (selectedValue == null) return;
   
    // The session number is the third ':'-separated part, so this relies on the type name
    // containing no colon.
    String []parts = selectedValue.split(":");
    String sitzNr = parts[2];
    long sitzNrLong = Long.parseLong(sitzNr);
    
    AmbOS_Sitzung sitzung = session.getSitzungUeberNr(sitzNr);
    boolean schonDrin = false;
    
    // The list was already filtered, but the chosen session is checked again so that the same
    // number is never added twice.
    for (int i = 0; i < sitzungenVector.size(); i++) {
    
    	AmbOS_Sitzung s = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
    	if (s.getSitzungs_nr() == sitzNrLong) {
    		schonDrin = true;
    		break;
    	}
    }
    if (!schonDrin) {
   
	    	sitzungenVector.add(sitzung);
	    	showSitzungTabelle();
   }
  }

  /**
   * Shows the recipient as editable HTML built from the recipient data. A key missing from the map
   * appears as the text "null", because string concatenation renders null that way.
   */
  private JEditorPane getJTextAreaEmpfaenger()
  {
    if (jTextAreaEmpfaenger == null)
    {
      jTextAreaEmpfaenger = new JEditorPane();
      jTextAreaEmpfaenger.setBounds(new Rectangle(17, 11, 316, 148));
      jTextAreaEmpfaenger.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
      jTextAreaEmpfaenger.setContentType("text/html");
      String s = rechnungemf.get("Anrede") + "<br>"+rechnungemf.get("Vorname")+"&nbsp;"+rechnungemf.get("Name")+"<br>"+rechnungemf.get("Strasse")+ "<br>" + rechnungemf.get("Ort");
      jTextAreaEmpfaenger.setText(s);
    }
    return jTextAreaEmpfaenger;
  }

  /**
   * Plain text field holding the salutation line that init fills in and printHtml copies into the
   * template.
   */
  private JTextField getJTextFieldEmpfaengerAnrede()
  {
    if (jTextFieldEmpfaengerAnrede == null)
    {
    	jTextFieldEmpfaengerAnrede = new JTextField();
    	jTextFieldEmpfaengerAnrede.setBounds(new Rectangle(13, 212, 399, 32));
    	jTextFieldEmpfaengerAnrede.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
    }
    return jTextFieldEmpfaengerAnrede;
 
  }

}

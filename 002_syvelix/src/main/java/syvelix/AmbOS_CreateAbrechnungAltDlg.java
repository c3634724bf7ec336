/*
 * Builds, saves and prints a patient invoice in a modal dialog. The constructors pick either an
 * existing invoice, whose client and sessions are loaded from it, or a new invoice built from a
 * given list of sessions. Both then call jbInit, which places the widgets and calls init; init
 * fills the letter fields and builds the editable session table that every action reads through
 * tableSorter. speicher writes the invoice row and links the ticked sessions to it, and the PDF
 * action calls it before it reads the saved invoice back to render the letter. The neuObjekt flag
 * decides between insert and update, and it is cleared after the first successful save.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Brief_Format;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Patient_Rechnung;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Uses absolute positioning throughout. globalTable and session are inherited from AmbOS_Dialog,
 * and init and the session-insert action can each replace the table.
 */
public class AmbOS_CreateAbrechnungAltDlg extends AmbOS_Dialog{
	private JScrollPane jScrollPane1 = new JScrollPane();
	private	TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
	private AmbOS_Patient selectedPat;
	/**
	 * Column names for the session table, set in init and reused when
	 * jButtonSitzInsert_actionPerformed rebuilds the table; init hides the column named "ID".
	 */
	private Vector colNamesVec;
	private JButton jButtonSave = new JButton();
	private TherOS_JTextfield jTextFieldDiagnose = new TherOS_JTextfield(50);
	private JLabel jLabel1 = new JLabel();
	private TherOS_JCheckBox jCheckBoxZustand = new TherOS_JCheckBox();
	/**
	 * Null until an existing invoice is passed in or speicher creates one; the PDF action
	 * dereferences it after a successful save.
	 */
	private AmbOS_Patient_Rechnung selectedRechnung = null;
	/**
	 * True only when the session-list constructor is used; speicher sets it to false after a
	 * successful insert, so later saves update the same row.
	 */
	private boolean neuObjekt;
	private String strasse = "";
	private String stadt = "";
	private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldDatum = new TherOS_JTextfield(32); 
	private String datumStr = "";
	private	String anrede = "";
	private JTextArea jTextAreaBriefText = new JTextArea();
	private String diagnose = "";
	private JLabel jLabelGesamt = new JLabel();
	/**
	 * Running total of amounts, reset and re-summed by speicher and by the PDF row loop; the
	 * printed sum is taken from the stored invoice instead.
	 */
	private double gesamt = 0;
	/**
	 * For a new invoice, the highest stored invoice number plus one as computed in init; for an
	 * existing one, the invoice's own number.
	 */
	private int rechnungsNr = 0;
	private String rechnungsNrStr = "";
	private TherOS_JTextfield jTextFieldGebOrd = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldAnrede = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldSehrGeehrte = new TherOS_JTextfield(64);
	private TherOS_JCheckBox jCheckBoxVerwaltung = new TherOS_JCheckBox();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private Long rechnungsNrInt;
    private JButton jButtonDiagn = new JButton();
    private JButton jButtonBetrag = new JButton();
    private JButton jButtonSitzInsert = new JButton();
    private JButton jButtonDatum = new JButton();
    /**
     * Wraps the current table model; every read and write of row values in this class goes through
     * it, so a rebuilt table needs a new sorter.
     */
    private TherOS_TableSorter tableSorter;
    /**
     * Sessions that init turns into rows; it stays an empty Vector when the first constructor
     * receives no invoice.
     */
    private Vector sitzungenVector = new Vector();
	
	
	/**
	 * Opens an existing invoice: its client and sessions replace klient, and neuObjekt stays false
	 * so a save updates the row. With a null invoice, klient is used and the table starts empty.
	 */
	public AmbOS_CreateAbrechnungAltDlg(AmbOS_Dialog parent,
			AmbOS_Patient klient,
			AmbOS_Patient_Rechnung selectedRech
			)
	{
		// session is used only after super, because it belongs to the AmbOS_Dialog base.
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
		}
		
		// Exceptions from building the dialog are only printed, so the dialog can still appear
		// partly initialised.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a new invoice for the given sessions; neuObjekt is set before jbInit so that init
	 * computes a fresh number and skips sessions already billed.
	 */
	public AmbOS_CreateAbrechnungAltDlg(AmbOS_Dialog parent,
			AmbOS_Patient klient,
			Vector sitzungenVector
			)
	{
		super(parent, "", true);			
		selectedPat = klient;			
		neuObjekt = true;
		this.sitzungenVector = sitzungenVector;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The content pane has a null layout, so every component needs explicit bounds inside the 933
	 * by 720 dialog.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(933, 720));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Rechnung erstellen/ausdrucken");
		
		this.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabelGesamt.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jScrollPane1.setBounds(new Rectangle(40, 275, 850, 255));
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(40, 606, 166, 30));
		jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		// Each button listener only forwards to a private handler method further down.
		jButtonPrint.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
		{ jButtonPrint_actionPerformed(e); } });
		
		jButtonSchliessen.setText("Zurück");
		jButtonSchliessen.setBounds(new Rectangle(720, 607, 170, 30));
		jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSchliessen.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
		{ jButtonSchliessen_actionPerformed(e); } });
		
		jButtonSave.setText("Speichern");
		jButtonSave.setBounds(new Rectangle(40, 790, 170, 40));
		jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSave.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
		{ jButtonSave_actionPerformed(e); } });
		
		jTextFieldDiagnose.setBounds(new Rectangle(125, 530, 352, 35));
		jTextFieldDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jLabel1.setText("Diagnose:");
		jLabel1.setBounds(new Rectangle(40, 530, 85, 35));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jCheckBoxZustand.setText("Bezahlt");
		jCheckBoxZustand.setBounds(new Rectangle(790, 10, 90, 30));
		jCheckBoxZustand.setFont(new Font("Dialog", Font.BOLD, 14));
		
		// The "jTextField1" placeholders are overwritten by init, except when init returns early
		// because no invoice format exists.
		jTextFieldStadt.setText("jTextField1");
		jTextFieldStadt.setBounds(new Rectangle(45, 115, 270, 35));
		jTextFieldStadt.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jTextFieldStrasse.setText("jTextField1");
		jTextFieldStrasse.setBounds(new Rectangle(45, 80, 270, 35));
		jTextFieldStrasse.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jTextFieldDatum.setBounds(new Rectangle(755, 185, 135, 35));
		jTextFieldDatum.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jTextAreaBriefText.setBorder(BorderFactory.createLineBorder(Color.gray,1));
		jTextAreaBriefText.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextAreaBriefText.setLineWrap(true);
		jLabelGesamt.setText("Gesamt");
		jLabelGesamt.setBounds(new Rectangle(810, 530, 80, 35));
		jLabelGesamt.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		jTextFieldGebOrd.setBounds(new Rectangle(550, 185, 205, 35));
		jTextFieldGebOrd.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jTextFieldName.setText("jTextField1");
		jTextFieldName.setBounds(new Rectangle(45, 45, 270, 35));
		jTextFieldName.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jTextFieldAnrede.setText("jTextField1");
		jTextFieldAnrede.setBounds(new Rectangle(45, 10, 270, 35));
		jTextFieldAnrede.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jTextFieldSehrGeehrte.setText("jTextField1");
		jTextFieldSehrGeehrte.setBounds(new Rectangle(40, 185, 340, 35));
		jTextFieldSehrGeehrte.setFont(new Font("Dialog", Font.BOLD, 14));		
		
		jCheckBoxVerwaltung.setText("Für Verwaltung");
		jCheckBoxVerwaltung.setBounds(new Rectangle(40, 571, 140, 30));
		jCheckBoxVerwaltung.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jScrollPane2.setBounds(new Rectangle(40, 220, 850, 55));
        jButtonDiagn.setText("Diag.");
        jButtonDiagn.setBounds(new Rectangle(477, 530, 75, 35));
        jButtonDiagn.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDiagn.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
		{ jButtonDiagn_actionPerformed(e); } });
		
        jButtonBetrag.setText("Betrag einfügen");
        jButtonBetrag.setBounds(new Rectangle(605, 530, 170, 35));
        jButtonBetrag.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonBetrag.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
		{ jButtonBetrag_actionPerformed(e); } });
        
        jButtonSitzInsert.setText("Sitzungen einfügen");
        jButtonSitzInsert.setBounds(new Rectangle(515, 607, 195, 30));
        jButtonSitzInsert.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSitzInsert.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
		{ jButtonSitzInsert_actionPerformed(e); } });
        
        jButtonDatum.setText("Datum von einer Sitzung ändern");
        jButtonDatum.setBounds(new Rectangle(216, 607, 270, 30));
        jButtonDatum.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDatum.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
		{ jButtonDatum_actionPerformed(e); } });
        cp.add(jButtonDatum, null);
        cp.add(jButtonSitzInsert, null);
        cp.add(jButtonBetrag, null);
        cp.add(jButtonDiagn, null);
        // The letter body text area sits in the small scroll pane just above the session table.
        jScrollPane2.getViewport().add(jTextAreaBriefText, null);
		cp.add(jScrollPane2, null);
		// The checkbox is added only for institutes whose name starts with the configured prefix;
		// elsewhere it is never shown and stays unticked, so the PDF always gets the footer and
		// the diagnosis line.
		if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
		cp.add(jCheckBoxVerwaltung, null);
		cp.add(jTextFieldSehrGeehrte, null);
		cp.add(jTextFieldAnrede, null);
		cp.add(jTextFieldName, null);
		cp.add(jTextFieldGebOrd, null);
		cp.add(jLabelGesamt, null);
		cp.add(jTextFieldDatum, null);
		cp.add(jTextFieldStrasse, null);
		cp.add(jTextFieldStadt, null);
		cp.add(jCheckBoxZustand, null);
		cp.add(jLabel1, null);
		cp.add(jTextFieldDiagnose, null);
		cp.add(jButtonSchliessen, null);
		cp.add(jButtonPrint, null);
		cp.add(jScrollPane1, null);
		// Runs last because it fills the components above and puts the table into jScrollPane1.
		init();		
	}
	
	/**
	 * Fills the form and rebuilds the session table from sitzungenVector; it is also called again
	 * after Speichern to reload the stored state.
	 */
	void init()
	{		
		// The default text is replaced by the patient's last main diagnosis, and for an existing
		// invoice by its stored diagnosis when that is not empty.
		jTextFieldDiagnose.setText("Keine Hauptdiagnose erstellt worden");
		Vector diagnoseVec = selectedPat.getHauptDiagnosenVecAlsICDText(session);
		if (diagnoseVec.size() > 0)
		{
			jTextFieldDiagnose.setText((String)diagnoseVec.lastElement());
		}
		
		// Reads the invoice letter format by its fixed name, ordered by ID, and uses the first
		// row; without one the method returns before the table is built.
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='RECHNUNGSFORMAT'", "order by ID");
		Vector objektVector = myDataSource.getObjectArray();
		if (objektVector.size() == 0)
		{
			JOptionPane.showMessageDialog(this, "Es wurde kein Rechnungsformat definiert.", "Rechnungsformat", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		AmbOS_Brief_Format objekt = (AmbOS_Brief_Format)objektVector.elementAt(0);
		
		
		strasse = selectedPat.getStrasse();
		// Postcode and city are joined with a space and trimmed for display, so an empty postcode
		// gives just the city without a leading space.
		stadt = selectedPat.getPlz() + " " + selectedPat.getStadt();
		
		jTextAreaBriefText.setText(objekt.getHZeile());
		jTextFieldStrasse.setText(strasse);
		jTextFieldName.setText(selectedPat.getPatVorname() + " " + selectedPat.getPatName());
		jTextFieldStadt.setText(stadt.trim());
		// For any sex code other than W or M, anrede keeps its previous value, which is empty on
		// first use.
		if (selectedPat.getSex().equals("W"))
		{
			anrede = "Frau";
		}
		else if (selectedPat.getSex().equals("M"))
		{
			anrede = "Herrn";
		}
		if (selectedPat.getSex().equals("W"))
		{
			jTextFieldSehrGeehrte.setText("Sehr geehrte Frau " + selectedPat.getPatName()+"!");
		}
		else if (selectedPat.getSex().equals("M"))
		{
			jTextFieldSehrGeehrte.setText("Sehr geehrter Herr " + selectedPat.getPatName()+"!");
		}
		else
		{
			jTextFieldSehrGeehrte.setText("Sehr geehrte " + selectedPat.getPatName()+"!");
		}
		jTextFieldAnrede.setText(anrede);
		// This shows the previous datumStr; both branches below overwrite it with the real date.
		jTextFieldDatum.setText(datumStr);
		colNamesVec = AmbOS_Sitzung.getColsNamesForRechZPT();
		
		if (neuObjekt)
		{
		//rechnungsnr
			rechnungsNrInt = session.ds.getMaxValue("ZPT_RECHNUNG", "RECHNUNGS_NR", session) + 1;
			rechnungsNr = rechnungsNrInt.intValue();
			datumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());
			jTextFieldDatum.setText(datumStr);
			jTextFieldGebOrd.setText("GOÄ/GOP");
		}
		else
		{
			datumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(selectedRechnung.getDate());
			jTextFieldDatum.setText(datumStr);
			jTextFieldGebOrd.setText(selectedRechnung.getGebOrdn());
			// The pattern forces two integer digits, so with a point decimal separator 5.5 becomes
			// "05.50", which is displayed as "05,50".
			DecimalFormat df = new DecimalFormat("00.00");
			String s = df.format(selectedRechnung.getBetrag());
			System.out.println(s);
			s = TherOS_Format.convertPoint2Comma(s);
			jLabelGesamt.setText(s);
			if (selectedRechnung.getDiagnose().length() > 0)
			{
				jTextFieldDiagnose.setText(selectedRechnung.getDiagnose());
			}
			rechnungsNr = selectedRechnung.getRech_nr();
			if (selectedRechnung.istBezahlt())
			{
				jCheckBoxZustand.setSelected(true);
			}
		}
		// Row layout used everywhere by index: 0 tick, 1 session number as Long, 2 Date, 3 billing
		// name, 4 duration text, 5 fee schedule number, 6 amount text.
		Vector rowData = new Vector();
		String meldung = "Für folgende Sitzungen wurde schon eine Rechnung erstellt!\n";
		boolean sitzungFound = false;
		for (int i = 0; i < sitzungenVector.size(); i++)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
			if (neuObjekt)
			{
				// A new invoice takes only sessions with no invoice id; sessions already billed go
				// into the message listed after the table is built.
				if (sitzung.getRechnungsId() == 0)
				{
					Vector colData = new Vector();
					colData.add(new Boolean(true));
					colData.add(new Long(sitzung.getSitzungs_nr()));
					colData.add(sitzung.getDatum());
					colData.add(sitzTyp.getRechnungsNameFuerRechnung());
					// A duration of zero or less leaves the cell empty; the PDF then prints "--".
					if (sitzung.getDauer() > 0)
					{
						colData.add(new Integer(sitzung.getDauer()).toString());
					}
					else
					{
						colData.add("");
					}
					colData.add(sitzung.getGebOrdnungsNr(session));
					colData.add(sitzung.getBetragString(session));				
					rowData.add(colData);
				}
				else
				{
					sitzungFound = true;
					meldung = meldung + sitzung.getSitzungsTyp(session).getName()+" am "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "\n";
				}
			}
			else
			{
				// An existing invoice shows all of its sessions, ticked.
				Vector colData = new Vector();
				colData.add(new Boolean(true));
				colData.add(new Long(sitzung.getSitzungs_nr()));
				colData.add(sitzung.getDatum());
				colData.add(sitzTyp.getRechnungsNameFuerRechnung());
				if (sitzung.getDauer() > 0)
				{
					colData.add(new Integer(sitzung.getDauer()).toString());
				}
				else
				{
					colData.add("");
				}
				colData.add(sitzung.getGebOrdnungsNr(session));
				colData.add(sitzung.getBetragString(session));				
				rowData.add(colData);
			}								
		}
		
		// Model, then sorter, then table; the sorter is given the table header so header clicks
		// reach it.
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, colNamesVec);
		tableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(tableSorter, false);
		tableSorter.setTableHeader(globalTable.getTableHeader());
		
		// Column 1 holds the session number that speicher uses for its lookup, so it is kept out
		// of the editable set.
		Vector tmpVec = new Vector();
		tmpVec.add(new Integer(0));
		tmpVec.add(new Integer(2));
		tmpVec.add(new Integer(3));
		tmpVec.add(new Integer(4));
		tmpVec.add(new Integer(5));
		tmpVec.add(new Integer(6));
		tableModel.setEditableColumns(tmpVec);
		globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col = globalTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(20);
		// ID-Spalte ausblenden
		col = globalTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(0);
		globalTable.getColumn("ID").setMinWidth(0);
        globalTable.getColumn("ID").setMaxWidth(0);
		col = globalTable.getColumnModel().getColumn(2);
		col.setPreferredWidth(140);
		col = globalTable.getColumnModel().getColumn(3);
		col.setPreferredWidth(220);
		col = globalTable.getColumnModel().getColumn(4);
		col.setPreferredWidth(50);
		col = globalTable.getColumnModel().getColumn(5);
		col.setPreferredWidth(330);
		col = globalTable.getColumnModel().getColumn(6);
		col.setPreferredWidth(85);
		jScrollPane1.getViewport().add(globalTable, null);
		// The handler only forwards to table_mouseClicked.
		globalTable.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) { table_mouseClicked(e); }
				});
		
		// The warning dialog is centred on the screen, with its size clamped to the screen so the
		// computed position never goes negative.
		if (sitzungFound)
		{
			AmbOS_Output_Dialog outPutDialog = new AmbOS_Output_Dialog(this, "Für folgende Sitzungen wurde schon eine Rechnung erstellt!", true, meldung);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = outPutDialog.getSize();
			if (dialogSize.height>screenSize.height)
			{
				dialogSize.height=screenSize.height;
			}
			if (dialogSize.width>screenSize.width)
			{
				dialogSize.width=screenSize.width;
			}
			outPutDialog.setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);					
			outPutDialog.visible(true);
		}
		
	}

	private void table_mouseClicked(MouseEvent e) {
	}

	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	/**
	 * Prints only after a successful save: it loads the format, commits any cell edit and calls
	 * speicher, then reads the invoice that speicher stored. It renders the letter to the fixed
	 * PDF output file and hands that path to sendToPrinter. When speicher returns false, nothing
	 * is written.
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='RECHNUNGSFORMAT'", "order by ID");
		Vector objektVector = myDataSource.getObjectArray();
		if (objektVector.size() == 0)
		{
			JOptionPane.showMessageDialog(this, "Es wurde kein Rechnungsformat definiert.", "Rechnungsformat", JOptionPane.ERROR_MESSAGE);
			return;
		}
		AmbOS_Brief_Format objekt = (AmbOS_Brief_Format)objektVector.elementAt(0);
		
		
		// Committing the open cell editor makes a value still being typed visible to speicher and
		// to the row loop below.
		if (globalTable != null)
		{
			if (globalTable.getCellEditor() !=null)
			{
				 globalTable.getCellEditor().stopCellEditing();
			}
		}
		boolean saveOK = speicher();		
		if (saveOK)
		{
		
			//jahr+rechnungsnr
			int year = 0;
			String jahr = "";
			if (neuObjekt)
			{			
				Calendar rightNow = Calendar.getInstance();
				year = rightNow.get(Calendar.YEAR) - 2000 ;
				jahr = new Integer(rightNow.get(Calendar.YEAR)).toString();
			}
			else
			{			
				Calendar rightNow = Calendar.getInstance();
				// The year comes from the invoice date that speicher has just set from the date
				// field.
				rightNow.setTime(selectedRechnung.getDate());
				year = rightNow.get(Calendar.YEAR) - 2000 ;
				jahr = new Integer(rightNow.get(Calendar.YEAR)).toString();
			}
			// The number gets a dot and a two-digit year, e.g. invoice 17 in 2007 gives year 7 and
			// "17.07", and in 2015 gives "17.15".
			if (year < 10)
			rechnungsNrStr = new Integer(selectedRechnung.getRech_nr()).toString() +".0" + year;
			else
			rechnungsNrStr = new Integer(selectedRechnung.getRech_nr()).toString() +"." + year;
			
			diagnose = jTextFieldDiagnose.getText();
			String briefText = jTextAreaBriefText.getText();
			strasse = jTextFieldStrasse.getText();
			stadt = jTextFieldStadt.getText();		
			// The printed date text is taken from the saved invoice, which speicher parsed from
			// the date field.
			datumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(selectedRechnung.getDate());
			// These five headings match table columns 2 to 6, which the row loop copies in the
			// same order.
			Vector columnNamesV = new Vector();
			columnNamesV.add("Datum");
			columnNamesV.add("Leistung");
			columnNamesV.add("Dauer");
			columnNamesV.add("Spez.");
			columnNamesV.add("Betrag");
			
			// A4 page with 50 point margins on every side.
			Document document = new Document(PageSize.A4, 50, 50, 50, 50);
			// The variable names do not give the sizes: font8 is 6 point, font10 is 8 point and
			// font12 is 12 point.
			com.lowagie.text.Font font = FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font8 = FontFactory.getFont("Times-Roman", 6, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font10 = FontFactory.getFont("Times-Roman", 8, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font7 = FontFactory.getFont("Times-Roman", 7, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font fontUndeline = FontFactory.getFont("Times-Roman", 8, com.lowagie.text.Font.UNDERLINE);
			com.lowagie.text.Font fontFett = FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.BOLD);
			com.lowagie.text.Font font12 = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.NORMAL);
			
			String footText = objekt.getFoot() + "\n";
			if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
			footText = footText + objekt.getFZeile11() + " " +rechnungsNrStr+ "\n";
			else
			footText = footText + objekt.getFZeile11() + "\n";
			footText = footText + objekt.getFZeile12() + "\n";
			HeaderFooter footer = new HeaderFooter(new Phrase(footText, font8), false);
			footer.setAlignment(HeaderFooter.ALIGN_CENTER);
			String fileName = "";
			fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
			try
			{
				// Any earlier output file is removed before the writer opens a new stream on the
				// same path.
				File file = new File(fileName) ;
				if (file.exists())
					file.delete();		    		
				PdfWriter.getInstance(document, new FileOutputStream(fileName));
				document.addAuthor("Zpt");
				document.addSubject("Rechnung");
				// The footer has to be set before open() so it applies from the first page; the
				// administration variant has none.
				if (!jCheckBoxVerwaltung.isSelected())
				document.setFooter(footer);
				document.open();
				
				// Two-column letterhead spanning the full width, with relative column widths 55 to
				// 50.
				Table headertable = new Table(2);
				int headerwidths[] = {55, 50};// percentage
				
				headertable.setWidths(headerwidths);
				headertable.setWidth(100);
				Cell cell = new Cell();
				
				//Zeilen
				Paragraph p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);	
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);	
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);	
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);	
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);	
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);	
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);	
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				
				// The sender line from the format is printed in small type above the recipient's
				// address.
				p = new Paragraph(new Phrase(objekt.getHeader(), font7));
				cell.add(p);
				//Klient-Daten
				p = new Paragraph(new Phrase(jTextFieldAnrede.getText(), font12));
				cell.add(p);
				p = new Paragraph(new Phrase(jTextFieldName.getText(), font12));
				cell.add(p);
				p = new Paragraph(new Phrase(strasse, font12));
				cell.add(p);
				p = new Paragraph(new Phrase(stadt, font12));
				cell.add(p);
				
				// Five empty lines close the address cell.
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				cell.setBorderWidth(0);
				headertable.addCell(cell);
				
				
				cell = new Cell();
				// The logo cell is added only when a logo stream exists, and a failed image read
				// puts a text cell there instead. Without a stream, the empty cell becomes the
				// right half of the first row and the date moves to the left of the second row.
				if (session.getBFlogoFileInputStream() != null)
				{
					try{
				Image logoImg = ImageIO.read(session.getBFlogoFileInputStream());
				com.lowagie.text.Image briefkopf_Logoimage1 = com.lowagie.text.Image.getInstance(logoImg, null, false);

				briefkopf_Logoimage1.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
				cell.add(briefkopf_Logoimage1);
				cell.setBorderWidth(0);
				headertable.addCell(cell);}
					catch (Exception ex)
					{
						cell = new Cell(new Phrase("Kein logo vorhanden", font12));
						headertable.addCell(cell);
					}
				}
				
				cell = new Cell(new Phrase("", font12));
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setBorderWidth(0);
				headertable.addCell(cell);
				
				//Datum
				cell = new Cell();
				// The date is written with the month name; its row position depends on whether the
				// logo cell was added.
				if (neuObjekt)
				{
					p = new Paragraph(new Phrase(TherOS_Format.dateTostringWithMonthName(new Date()), font12));
					cell.add(p);
				}
				else
				{
					p = new Paragraph(new Phrase(TherOS_Format.dateTostringWithMonthName(selectedRechnung.getDate()), font12));
					cell.add(p);
				}
				cell.setBorderWidth(0);
				headertable.addCell(cell);
				headertable.setBorderWidth(0);
				document.add(headertable);
				// The subject line carries the number built above, e.g. "Rechnung 17.07".
				p = new Paragraph(new Phrase("Betrifft:    Rechnung "+rechnungsNrStr, font));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font));
				document.add(p);
				p = new Paragraph(new Phrase(jTextFieldSehrGeehrte.getText(), font));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(briefText, font));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				
				// Service table with relative widths 13, 29, 10, 25 and 12 percent for date,
				// service, duration, fee code and amount.
				Table leistungtable = new Table(5);
				leistungtable.setPadding(2.0f);
				int headerwidthsLeistung[] = {13, 29, 10, 25, 12};// percentage
				leistungtable.setWidths(headerwidthsLeistung);
				leistungtable.setWidth(100);
				leistungtable.getDefaultCell().setBorderWidth(0);
				
				// Grey header cells; endHeaders marks them as the header row, which the library
				// repeats when the table breaks across pages.
				for (int i = 0; i < columnNamesV.size(); i++)
				{
					  cell = new Cell(new Phrase((String)columnNamesV.elementAt(i), font));
					  cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
					  cell.setBorderColor(new Color(0xC0, 0xC0, 0xC0));		
					  leistungtable.addCell(cell);
				}
				leistungtable.endHeaders();	
				leistungtable.getDefaultCell().setBorderWidth(1);
				String cellStr = "";
				gesamt = 0;
				int noOfLines = 0;
				// Only ticked rows are printed, and j runs over columns 2 to 6 so the hidden
				// number and the tick column are skipped.
				for (int i = 0; i < globalTable.getRowCount(); i++)
				{
					Boolean selected = (Boolean)tableSorter.getValueAt(i, 0);
					if (selected)
					{
						noOfLines = noOfLines + 1;
						for (int j = 2; j < 7; j++)
						{
							if (j == 2)
							{
								Date date = (Date)tableSorter.getValueAt(i, j);
								cellStr = TherOS_Format.dateTostringToDDMMYYYYToShow(date);
							}
							else
							{
								cellStr = (String)tableSorter.getValueAt(i, j);
							}
							// Duration gets " Min.", the fee code gets the fee schedule field as a
							// prefix, e.g. "GOÄ/GOP 123", and the amount is parsed after
							// comma-to-point, e.g. "45,50" adds 45.5 and prints "45,50 Euro".
							if (j == 4 && cellStr.length() > 0)
							{
								cellStr = cellStr + " Min.";
							}
							else if (j == 5)
							{
								cellStr = jTextFieldGebOrd.getText() + " " + cellStr;
							}
							else if (j == 6 && cellStr.length() > 0)
							{
								String betrag = cellStr;
								betrag = TherOS_Format.convertComma2Point(betrag);
								double betragDoub = Double.parseDouble(betrag);
								gesamt = gesamt + betragDoub;
								cellStr = cellStr + " Euro";
							}
							// An empty cell prints as "--" so the grid keeps every column filled.
							if (cellStr.length() == 0) cellStr = "--";
							cell = new Cell(new Phrase(cellStr, font));
							cell.setBorderWidth(1);
							leistungtable.addCell(cell);
						}
					}
				}
				// "Summe" spans the first four columns, so the total lands in the amount column.
				cell = new Cell(new Phrase("Summe", font));
				cell.setColspan(4);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				leistungtable.addCell(cell);
				
				// The printed total is the amount stored on the invoice, reloaded through
				// freshData, which speicher summed from the ticked rows; the loop's running total
				// is replaced here.
				gesamt = selectedRechnung.freshData(session).getBetrag();
				// Double.toString gives a point form such as "91.0", which becomes "91,0" before
				// TherOS_Format.ruound formats it.
				String gesamtStr1 = TherOS_Format.convertPoint2Comma(new Double(gesamt).toString());
				String gesamtStr = TherOS_Format.ruound(gesamtStr1);
				cell = new Cell(new Phrase(gesamtStr + " Euro", font));
				leistungtable.addCell(cell);
				document.add(leistungtable);	
				
				
				// The standard letter ends with the diagnosis. The administration variant instead
				// prints an underline rule and a three-column approval form with the year, invoice
				// number, total and the session's Verwendungszweck.
				if (!jCheckBoxVerwaltung.isSelected())
				{
					p = new Paragraph(new Phrase("Diagnose: " + diagnose, font));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					document.add(p);
				}
				else
				{				
					p = new Paragraph(new Phrase("                                                                                                                                                                                     ", fontUndeline));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					document.add(p);
					
					Table footertable = new Table(3);
					int headerwidthsFoot[] = {30, 40, 30};// percentage
					footertable.setWidths(headerwidthsFoot);
					footertable.setWidth(100);
					p = new Paragraph(new Phrase("\nRuhr-Universität Bochum\nder Kanzler - Az.\nHaushaltsjahr "+ jahr, font10));
					cell = new Cell(p);
					cell.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT); 
					
					footertable.addCell(cell);
					p = new Paragraph(new Phrase("Annahme-Anordnung zur Rechnung "+rechnungsNrStr+" über Euro "+gesamtStr+ " Kapitel "+session.getVerwendungsZweck(), fontFett));
					p.setAlignment(Paragraph.ALIGN_CENTER);
					cell = new Cell(p);
					cell.setBorder(com.lowagie.text.Rectangle.BOTTOM);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER); 
					
					footertable.addCell(cell);
					p = new Paragraph(new Phrase("\n\nBar, LZB,P.Giro,Verr.Giro\nBochum, den __________\n_____________________", font10));
					cell = new Cell(p);
					cell.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT); 
					
					footertable.addCell(cell);
					cell = new Cell(new Phrase("Hül-E-Nr.______________\nDie Universitätskasse Bochum wird angewiesen,\nden oben aufgeführten Rechnungsbetrag vom Rechnungsempfänger anzunehmen und zu buchen.\nFälligkeit des Betrages: sofort", 						font));
					cell.setColspan(3);
					cell.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
					footertable.addCell(cell);
					p = new Paragraph(new Phrase("\n\n\n\n_____________________\nNicht Zutreffendes bitte streichen\nBochum, den _____________", font));
					cell = new Cell(p);
					cell.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT); 
					footertable.addCell(cell);
					
					p = new Paragraph(new Phrase("\nrechnerisch richtig\n\n\n_____________________", font));
					cell = new Cell(p);
					cell.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT); 
					footertable.addCell(cell);
					
					p = new Paragraph(new Phrase("\nSachlich richtig\nIm Auftrag\n\n_____________________", font));
					cell = new Cell(p);
					cell.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT); 
					footertable.addCell(cell);
					
					footertable.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
					document.add(footertable);	
					
					p = new Paragraph(new Phrase("\n", font8));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					document.add(p);
				}
				// Closing the document finishes the file before its path is passed to
				// sendToPrinter.
				document.close();
				sendToPrinter(fileName);
				
				
			}
			
			catch (Exception e1)
			{
				JOptionPane.showMessageDialog(this, "PDF-Datei konnte nicht erzeugt werden.");
				e1.printStackTrace();
				return;
			}
		}		
	}


	/**
	 * The form is reloaded through init whether or not the save succeeded.
	 */
	private void jButtonSave_actionPerformed(ActionEvent e) {
		speicher();
		init();
				
	}
	
	/**
	 * Saves the invoice and links every ticked session to it. Returns false when no row is ticked,
	 * when the invoice date is not TT.MM.JJJJ or when the insert or update command fails; in that
	 * case the sessions are left unchanged.
	 */
	boolean speicher()
	{
		String gebOrd = "";
		gesamt = 0;
		boolean saveOK = false;
		// Commits an open cell edit so the tick and amount values read below are current.
		if (globalTable != null)
		{
			 if (globalTable.getCellEditor() != null)
			 {
				 globalTable.getCellEditor().stopCellEditing();
			 }
		}
		// The first pass only checks whether any row is ticked; with none, nothing is written and
		// false is returned.
		int sitzAnzahl = tableSorter.getRowCount();
		for (int i = 0; i < sitzAnzahl; i++)
		{
			Boolean selected = (Boolean)tableSorter.getValueAt(i, 0);
			
			if (selected)
			{
				saveOK = true;
				break;
			}
		}
		if (saveOK)
		{
			// A new invoice gets its id from the sequence and the number reserved in init, then is
			// inserted. Later saves update it, because neuObjekt is cleared once the insert succeeded.
			if (neuObjekt)
			{
				selectedRechnung = new AmbOS_Patient_Rechnung();
				selectedRechnung.setId(session.ds.getSequenceNextValue("ZPT_RECHNUNG_SEQ", session).intValue());				
				selectedRechnung.setKlient_nr(selectedPat.getPatient_nr());
				selectedRechnung.setRech_nr(rechnungsNr);
			}			
			if (jCheckBoxZustand.isSelected())
			{
				selectedRechnung.setRech_zustand("J");
			}
			else
			{
				selectedRechnung.setRech_zustand("N");
			}	 	
			Date rechDatum = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText());
			// A date that does not parse stops the save. For a new invoice the object has been
			// created but not inserted, so a retry creates another one with a new sequence id.
			if (rechDatum == null)
			{
				JOptionPane.showMessageDialog(this, 
						"Datum-Format fehler!\nRichtig TT.MM.JJJJ");
				return false;
			}
			selectedRechnung.setGebOrdn(jTextFieldGebOrd.getText());
			selectedRechnung.setDate(rechDatum);
			selectedRechnung.setDiagnose(jTextFieldDiagnose.getText());
			if (neuObjekt)
			{
				if (!session.ds.executeCommand(selectedRechnung.getInsertCmd(), session))
				{
					return false;
				}
				neuObjekt = false;
			}
			else
			{
				if (!session.ds.executeCommand(selectedRechnung.getUpdateCmd(), session))
				{
					return false;
				}
			}
			
			// aendern
			for (int i = 0; i < sitzAnzahl; i++)
			{
				Boolean selected = (Boolean)tableSorter.getValueAt(i, 0);
				if (selected)
				{
					Long sitzungsNr = (Long)tableSorter.getValueAt(i, 1);
					gebOrd = (String)tableSorter.getValueAt(i, 5);
					String betrag = (String)tableSorter.getValueAt(i, 6);	
					double betragDoub;		
					// An empty amount counts as 0; any other text must parse after comma-to-point,
					// or Double.parseDouble throws and speicher does not catch it.
					if (!betrag.equals(""))
					{
						betrag = TherOS_Format.convertComma2Point((betrag));
						betragDoub = Double.parseDouble(betrag);
					}
					else
					{
						betragDoub = 0;
					}			
					
					String sqlWhere = "SITZUNGS_NR="+sitzungsNr;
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
						// Only sessions found in the database add to the total.
						gesamt += betragDoub;
					}
				}
			}	
			// A second update stores the summed total and the diagnosis; its result is not
			// checked, and saveOK stays true.
			selectedRechnung.setBetrag(gesamt);
			selectedRechnung.setDiagnose(jTextFieldDiagnose.getText());
			session.ds.executeCommand(selectedRechnung.getUpdateCmd(), session);
			neuObjekt = false;
		}
		return saveOK;
	}

	/**
	 * Offers the ICD texts of all the patient's diagnoses and preselects the entry matching the
	 * current field; if several match, the last one wins, and if none match, the first is
	 * preselected. Cancelling leaves the field unchanged.
	 */
	private void jButtonDiagn_actionPerformed(ActionEvent e) {
	    if (selectedPat != null)
		{
			Vector diagnosenVec = selectedPat.getAlleDiagnosenVec(session);
			if (diagnosenVec.size() > 0)
			{
				Vector diagnosenTextVec = new Vector();
				int index = 0;
				for (int i = 0; i < diagnosenVec.size(); i++)
				{
					AmbOS_Patient_Diagnose ptnDiag = (AmbOS_Patient_Diagnose)diagnosenVec.elementAt(i);
					if (jTextFieldDiagnose.getText().equals(ptnDiag.getIcdText(session)))
					{
						index = i;
					}
					diagnosenTextVec.add(ptnDiag.getIcdText(session));
				}
				Object[] possibleValues = diagnosenTextVec.toArray();
				String selectedValue = (String)JOptionPane.showInputDialog(this, "Bei diesen Patienten liegen folgende Diagnose(n) vor!", "Diagnose-Auswählen", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[index]);
				if (selectedValue == null) {	    	
				return;
							}
				jTextFieldDiagnose.setText(selectedValue);							
			}
		}
	}

	/**
	 * Writes the entered text unchanged into the amount column of every row, ticked or not. Cancel
	 * changes nothing; empty text later saves as 0, and other text is checked only when speicher
	 * or the PDF action parses it.
	 */
	private void jButtonBetrag_actionPerformed(ActionEvent e) {
		       String betragInput = JOptionPane.showInputDialog(this, "Bitte Betrag eingeben:");
	    if (betragInput != null)
	    {
	    	if (globalTable != null)
	    	{
	    		int rows = globalTable.getRowCount();
	    		for (int i = 0; i < rows; i++)
	    		{
		    		tableSorter.setValueAt(betragInput, i, 6);
				}
	    	}
	    }
	}

	/**
	 * Rebuilds the table from all sessions already in scope, ticked (for a new invoice, as in init,
	 * only those not yet on an invoice), then adds the sessions in the given date range, unticked.
	 * A session found in both lists appears twice.
	 */
	private void jButtonSitzInsert_actionPerformed(ActionEvent e) {
		// These locals shadow the field, so a later Speichern, which calls init, rebuilds from the
		// original session list and not from this one.
		Vector rowData = new Vector();
		Vector sitzungenVector = new Vector();
		Vector sitzungenVectorNew = new Vector();
			
		String vondatum = 
				JOptionPane.showInputDialog(this, 
						"Von Datum:",
						" ");
		if (vondatum != null && !vondatum.equals("")) {
			String bisdatum = 
				JOptionPane.showInputDialog(this, 
						"Bis Datum:");
			if (bisdatum != null && !bisdatum.equals("")) {
				Date von = TherOS_Format.stringToDateToDDMMYYYY(vondatum);
				Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisdatum);
				if (von != null && bis != null) {
					// The range query receives the raw input strings; the parsed dates serve only
					// to validate their format.
					sitzungenVectorNew = selectedPat.getStattGefundeneSitzunenVonBisFuerAbrechnung(session, vondatum, bisdatum);
					if (neuObjekt)
					{
						sitzungenVector = selectedPat.getAlleStattGefSitzungen(session);
					}
					else
					{
						sitzungenVector = selectedRechnung.getAlleSitzungen(session);
					}
					// The old table is removed from the viewport before the new one is added.
					if (globalTable != null)
					{
						jScrollPane1.getViewport().remove(globalTable);
					}
					for (int i = 0; i < sitzungenVector.size(); i++)
					{
						AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
						if (neuObjekt && sitzung.getRechnungsId() != 0)
							continue;
						AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
						Vector colData = new Vector();
						colData.add(new Boolean(true));
						colData.add(new Long(sitzung.getSitzungs_nr()));
						colData.add(sitzung.getDatum());
						colData.add(sitzTyp.getRechnungsNameFuerRechnung());
						if (sitzung.getDauer() > 0)
						{
							colData.add(new Integer(sitzung.getDauer()).toString());
						}
						else
						{
							colData.add("");
						}
						colData.add(sitzung.getGebOrdnungsNr(session));
						// Amounts here come from getBetrag via Double.toString with point changed
						// to comma, e.g. 45.5 gives "45,5", which speicher converts back when it
						// parses.
						String s = new Double(sitzung.getBetrag(session)).toString();
						s = TherOS_Format.convertPoint2Comma(s);
						colData.add(s);				
						rowData.add(colData);
					}
					
					for (int i = 0; i < sitzungenVectorNew.size(); i++)
					{
						AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVectorNew.elementAt(i);
						AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
						Vector colData = new Vector();
						colData.add(new Boolean(false));
						colData.add(new Long(sitzung.getSitzungs_nr()));
						colData.add(sitzung.getDatum());
						colData.add(sitzTyp.getRechnungsNameFuerRechnung());
						if (sitzung.getDauer() > 0)
						{
							colData.add(new Integer(sitzung.getDauer()).toString());
						}
						else
						{
							colData.add("");
						}
						colData.add(sitzung.getGebOrdnungsNr(session));
						String s = new Double(sitzung.getBetrag(session)).toString();
						s = TherOS_Format.convertPoint2Comma(s);
						colData.add(s);				
						rowData.add(colData);
					}
					
					
					TherOS_TableModel tableModel = new TherOS_TableModel(rowData, colNamesVec);
					tableSorter = new TherOS_TableSorter(tableModel);
			        globalTable = new TherOS_Table(tableSorter, false);
					tableSorter.setTableHeader(globalTable.getTableHeader());
					
					Vector tmpVec = new Vector();
					tmpVec.add(new Integer(0));
					tmpVec.add(new Integer(2));
					tmpVec.add(new Integer(3));
					tmpVec.add(new Integer(4));
					tmpVec.add(new Integer(5));
					tmpVec.add(new Integer(6));
					tableModel.setEditableColumns(tmpVec);
					globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					TableColumn col = globalTable.getColumnModel().getColumn(0);
					col.setPreferredWidth(20);
					// The session number column is given a width of 40 here, not hidden as in
					// init.
					col = globalTable.getColumnModel().getColumn(1);
					col.setPreferredWidth(40);
					col = globalTable.getColumnModel().getColumn(2);
					col.setPreferredWidth(120);
					col = globalTable.getColumnModel().getColumn(3);
					col.setPreferredWidth(200);
					col = globalTable.getColumnModel().getColumn(4);
					col.setPreferredWidth(50);
					col = globalTable.getColumnModel().getColumn(5);
					col.setPreferredWidth(330);
					col = globalTable.getColumnModel().getColumn(6);
					col.setPreferredWidth(85);
					jScrollPane1.getViewport().add(globalTable, null);
					// Repaints the dialog so the swapped table shows at once.
					repaint();
					globalTable.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) { table_mouseClicked(e); }
					});
				}
				else {
					JOptionPane.showMessageDialog(this, 
							"Datum-Format fehler!\nRichtig TT.MM.JJJJ");
					return;
				}

			}
		}
	}

	/**
	 * Changes only the date cell of the selected row; speicher does not store column 2, so the new
	 * date shows in the PDF but is not saved to the session.
	 */
	private void jButtonDatum_actionPerformed(ActionEvent e) {
		int selectRowNo = globalTable.getSelectedRow();
		if (selectRowNo != -1)
		{
			Date sitzungsDatum = (Date)tableSorter.getValueAt(selectRowNo, 2);	
			String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungsDatum);
			// The inherited input dialog leaves its result in inputValue; an empty value cancels
			// the change.
			showInputDialogAmbOS("Datum ändern", "Neues Datum(tt.mm.jjjj):", dataString, 1, 10);
			if (inputValue.equals("")) return;
			// Text that does not parse as TT.MM.JJJJ goes in as the null that
			// stringToDateToDDMMYYYY returns.
			tableSorter.setValueAt(TherOS_Format.stringToDateToDDMMYYYY(inputValue), selectRowNo, 2);
			tableSorter.getValueAt(selectRowNo, 1);
		}
	}

}

/*
 * Shows a dialog that lists sessions whose type is in AmbOS_Session.TH_END_TYPEN and whose date
 * falls in one week lying 6, 12 or 24 months before a chosen week, and prints follow-up papers for
 * the patient picked in that list. The shown week starts at currentDateForPast. The arrow buttons
 * and the date prompt move it and call init, which queries SITZUNGEN for the matching older week
 * and rebuilds the table. A click on a row loads that client's KLIENT record into selectedPatient,
 * and both print buttons do nothing while it is null. The protocol button builds an iText PDF in
 * the temp directory and hands the path to sendToPrinter; the letter button first opens a modal
 * template dialog.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Brief_Format;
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

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Dialog for one follow-up category. The category number KatNo is fixed at construction and picks
 * both how many months the query looks back and how many months are added to the protocol
 * deadline.
 */
public class AmbOS_Kat_VerwaltungDlg extends AmbOS_Dialog
{
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonBrPrint = new JButton();
	private JButton jButtonPrPrint = new JButton();
	/**
	 * Holds the KLIENT rows returned for the last clicked client number; only its first element is
	 * used.
	 */
	private Vector patientenVector;
	private TherOS_Table table;
	/**
	 * Column headers, rebuilt on each init call. The first one, "Nr", carries the client number
	 * and is hidden in the table.
	 */
	private Vector columnNamesV;
	/**
	 * Patient of the last clicked row. It stays set across week changes and is null until a click
	 * has found a KLIENT row.
	 */
	private AmbOS_Patient selectedPatient;
    /**
     * Only the values 6, 12 and 24 change what init queries and what deadline the protocol shows.
     */
    private int KatNo;
    private JButton jButtonVorWoche = new JButton();
    /**
     * First day of the shown week. It starts at the moment the dialog is built and is moved by
     * whole weeks, or set from the date prompt.
     */
    private Calendar currentDateForPast = Calendar.getInstance();
    /**
     * Set to today plus the category's months when the protocol is printed; the date prompt also
     * sets it.
     */
    private Calendar currentDateForFeature = Calendar.getInstance();
    private JLabel jLabel = null;
    /**
     * Created lazily by getJButtonWocheWeiter, so it must be obtained through that getter.
     */
    private JButton jButtonWocheWeiter = null;
    private JButton jButtonVOR = null;
    
	/**
	 * Builds the dialog for a main-frame parent. jbInit runs once here, and any exception it
	 * throws is only printed, which leaves the dialog partly built.
	 */
	public AmbOS_Kat_VerwaltungDlg(AmbOS_MainFrame parent, String title, boolean modal, int katNr)
	{
		super(parent, title, modal);
		this.KatNo = katNr;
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
	 * Same as the main-frame constructor, but for a dialog parent.
	 */
	public AmbOS_Kat_VerwaltungDlg(AmbOS_Dialog parent, String title, boolean modal, int katNr)
	{
		super(parent, title, modal);
		this.KatNo = katNr;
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
	 * Places every component with absolute bounds on a null-layout panel, then shows the first
	 * week and fills the table. init runs last because it puts the table into jScrollPane1, which
	 * is already on the panel by then.
	 */
	private void jbInit() throws Exception
    {
        jLabel = new JLabel();
        jLabel.setBounds(new Rectangle(114, 19, 475, 26));
        jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        // The placeholder text is replaced further down, once the week range is known.
        jLabel.setText("JLabel");
        this.setSize(new Dimension(718, 566));
        TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane( cp);
		jScrollPane1.setBounds(new Rectangle(25, 75, 660, 315));
		jButtonBrPrint.setText("Ptn-Benachrichtigung PDF-Ausgebe");
		jButtonBrPrint.setBounds(new Rectangle(25, 405, 325, 40));
		jButtonBrPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonBrPrint.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonBrPrint_actionPerformed(e);
			}
		});
		jButtonPrPrint.setText("Protokoll über die Benachrichtigung");
		jButtonPrPrint.setBounds(new Rectangle(25, 465, 325, 40));
		jButtonPrPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonPrPrint.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPrPrint_actionPerformed(e);
			}
		});
		jButtonVorWoche.setText("Liste für andere Wochen");
		jButtonVorWoche.setBounds(new Rectangle(360, 405, 325, 40));
		jButtonVorWoche.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonVorWoche.addActionListener(
		new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonVorWoche_actionPerformed(e);
			}
		});
		cp.add(jButtonVorWoche, null);
		cp.add(jButtonPrPrint, null);
		cp.add(jButtonBrPrint, null);
		cp.add(jScrollPane1, null);
		cp.add(jLabel, null);
		// The arrow buttons come from lazy getters that also attach their listeners.
		cp.add(getJButtonWocheWeiter(), null);
		cp.add(getJButtonVOR(), null);

		
		// The end date is a copy of the week start moved forward by seven single days, so for a
		// start day D the label reads D - D+7. currentDateForPast itself is not changed.
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDateForPast.getTime());

        for (int i = 0; i < 7; i++)
        {
        	cal.add(Calendar.DATE, 1);
        }	
        
        jLabel.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(currentDateForPast.getTime()) + " - " + TherOS_Format.dateTostringToDDMMYYYYToShow(cal.getTime()));

		 // Loads the table for the current week with this dialog's category.
		 init(KatNo, currentDateForPast);
	}

	/**
	 * Queries the sessions of one week shifted back by kat months and replaces the table with a
	 * new one built from them. The boundaries are computed on a copy, so wocheDate is left
	 * unchanged. Each call creates a fresh model, sorter, table and mouse listener.
	 */
	void init(int kat, Calendar wocheDate)
	{
		// Works on a copy of wocheDate: clear() resets all fields before setTime loads the
		// instant.
		Calendar aktuelleWoche = Calendar.getInstance();
		aktuelleWoche.clear();
		aktuelleWoche.setTime(wocheDate.getTime());
		columnNamesV = new Vector<Object>();
        columnNamesV.add("Nr");
		columnNamesV.add("Patient-Name");
		columnNamesV.add("Patient-Vorname");
		columnNamesV.add("DU-Post-Datum");
		Date von = null;
		Date bis = null;
		// For kat 6 and a week starting on day D, bis is D minus 6 months and von is seven days
		// before bis, so the query covers the seven days that end where the six-month-old date
		// begins. Any other kat leaves von and bis null.
		if (kat == 6)
		{
			aktuelleWoche.add(Calendar.MONTH, -6);
			bis = aktuelleWoche.getTime();
			aktuelleWoche.add(Calendar.WEEK_OF_YEAR, -1);
			von = aktuelleWoche.getTime();
		}

		// Same pattern twelve months back: bis is D minus 12 months, and von is seven days
		// earlier.
		if (kat == 12)
		{
			aktuelleWoche.add(Calendar.MONTH, -12);
			bis = aktuelleWoche.getTime();
			aktuelleWoche.add(Calendar.WEEK_OF_YEAR, -1);
			von = aktuelleWoche.getTime();
		}

		// Twenty-four months back, still a seven-day window ending at bis.
		if (kat == 24)
		{
			aktuelleWoche.add(Calendar.MONTH, -24);
			bis = aktuelleWoche.getTime();
			aktuelleWoche.add(Calendar.WEEK_OF_YEAR, -1);
			von = aktuelleWoche.getTime();
		}

		// The lower bound is inclusive and the upper bound strict, so a session dated exactly on a
		// boundary is listed in exactly one week. The
		// dates are compared as the formatted strings the display formatter returns.
		String sqlWhere = "SITZUNGS_DATUM>='" + TherOS_Format.dateTostringToDDMMYYYYToShow(von) + "' AND SITZUNGS_DATUM<'"
		+ TherOS_Format.dateTostringToDDMMYYYYToShow(bis) + "' AND SITZUNGSTYPEN_NR IN" + AmbOS_Session.TH_END_TYPEN;
		// Rows come back ordered by client number, so the sessions of one client sit together
		// until a column sort is applied.
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY KLIENT_NR");
		Vector sitzungenVec = ds.getObjectArray();
		// With a null result the method returns before touching the table, so the previous rows
		// and the current selection stay on screen.
		if (sitzungenVec == null)
			return;

		Vector rowData = new Vector();
		// One row per session: hidden client number, surname, first name and session date
		// formatted for display. getKlient is called twice per row, once for each name.
		for (int i = 0; i < sitzungenVec.size(); i++)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
			Vector colData = new Vector();
			colData.add(sitzung.getKlient_nrInt());
			colData.add(sitzung.getKlient(session).getPatName());
			colData.add(sitzung.getKlient(session).getPatVorname());
			colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
			rowData.add(colData);
		}
		// The table shows the data through the sorter rather than through the model directly.
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
		table = new TherOS_Table(sorter,false);
		// Min and max width of zero hide the Nr column while keeping it in the model, where
		// table_mouseClicked reads it at index 0.
		table.getColumn ("Nr").setMinWidth(0);
		table.getColumn ("Nr").setMaxWidth(0);
		sorter.setTableHeader(table.getTableHeader());
		table.setPreferredScrollableViewportSize(new Dimension(500, 70));
		// Single selection means the click handler and the protocol button each work with exactly
		// one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Adding to the viewport makes the new table its view in place of the previous one.
		jScrollPane1.getViewport().add(table, null);
		// The listener is attached to this new table, so clicks on it reach table_mouseClicked.
		table.addMouseListener(
		new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				table_mouseClicked(e);
			}
		});
	}

	/**
	 * Loads the full patient record for the clicked row. A click that leaves no row selected
	 * changes nothing, and a client number with no KLIENT row also keeps the previously selected
	 * patient.
	 */
	private void table_mouseClicked(MouseEvent e)
	{
		int selectRowNo = -1;
		if (table != null && table.getSelectedRow() != -1)
		{
			selectRowNo = table.getSelectedRow();
			// Column 0 holds the hidden client number, and the cast expects it to be a Long.
			Long pNr = (Long) table.getModel().getValueAt(selectRowNo, 0);

			// The number goes into the WHERE clause as its decimal string, so 1234 gives
			// KLIENT_NR=1234.
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR="
					+ pNr.toString(), "");
			patientenVector = ds.getObjectArray();
			if (patientenVector.size() > 0)
			{
				selectedPatient = (AmbOS_Patient) patientenVector.elementAt(0);
			}
		}
	}

	/**
	 * Does nothing until a patient has been selected. Otherwise it shows the template dialog, then
	 * prints a letter for the selected patient using getVorlage().
	 */
	private void jButtonBrPrint_actionPerformed(ActionEvent e)
	{
		if (selectedPatient != null)
		{
			// Created with modal set to true, so setVisible below blocks until the user closes it,
			// and printBrief runs only after that.
			JDialog dlg = new AmbOS_SchablonenSuchenSmallDlg(this, null, true);    
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();    
			Dimension dialogSize = dlg.getSize(); 
			// This if governs only the height clamp; the width clamp, the centering and the
			// display run every time. After clamping, an 800x600 dialog on a 1920x1080 screen goes
			// to (560, 240).
			if (dialogSize.height > screenSize.height)   
				dialogSize.height = screenSize.height;    
				if (dialogSize.width > screenSize.width)   
					dialogSize.width = screenSize.width;   
				dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);    
				dlg.setVisible(true);
				// getVorlage() is read only after the modal dialog has closed.
				printBrief(selectedPatient, (getVorlage()));
		}
	}

	/**
	 * Builds a letter PDF for the given patient. It takes the header and footer text from the
	 * first AMBOS_BRIEF_FORMAT row named HAUSARZTBRIEF, writes to the file from
	 * GaltaLio_2.getPDFAusgabeDatei() and passes that path to sendToPrinter. Without such a row it
	 * shows an error and returns before any file is created.
	 */
	private void printLatter(AmbOS_Patient patient)
	{
	  	AmbOS_DataSource myDataSource = new AmbOS_DataSource(this.session,"AMBOS_BRIEF_FORMAT","*","B_NAME='HAUSARZTBRIEF'","order by ID");
	  	Vector objektVector = myDataSource.getObjectArray();
	  	if (objektVector.size()==0)
	  	{
			JOptionPane.showMessageDialog(this,
					"Es wurde kein Hausarztbreif-Format definiert.",
					"Hausarztbreif-Format",
					JOptionPane.ERROR_MESSAGE);
			return;
	  	}
	  	AmbOS_Brief_Format objekt = (AmbOS_Brief_Format) objektVector.elementAt(0);

		String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
		// A4 page with margins of 55 left, 50 right, 15 top and 10 bottom points.
		Document document = new Document(PageSize.A4, 55, 50, 15, 10);
		// The variable names do not match the point sizes: font12 is 11 pt, font11 is 10 pt,
		// font10 is 9 pt, font8 is 7 pt and font7 is 6 pt.
		com.lowagie.text.Font DEFAULTFONT= FontFactory.getFont("Arial", 17, com.lowagie.text.Font.NORMAL);
		com.lowagie.text.Font HEADERFONT= FontFactory.getFont("Arial", 13, com.lowagie.text.Font.NORMAL);
		com.lowagie.text.Font headerFont2= FontFactory.getFont("Arial", 12, com.lowagie.text.Font.NORMAL);
		com.lowagie.text.Font font12= FontFactory.getFont("Arial", 11, com.lowagie.text.Font.NORMAL);
		com.lowagie.text.Font font11= FontFactory.getFont("Arial", 10, com.lowagie.text.Font.NORMAL);
		com.lowagie.text.Font font10= FontFactory.getFont("Arial", 9, com.lowagie.text.Font.NORMAL);
		com.lowagie.text.Font font8= FontFactory.getFont("Arial", 7, com.lowagie.text.Font.NORMAL);
		com.lowagie.text.Font font7= FontFactory.getFont("Arial", 6, com.lowagie.text.Font.NORMAL);
		com.lowagie.text.Font fontFett12=FontFactory.getFont("Times-Roman",12,com.lowagie.text.Font.BOLDITALIC);
		
		try
		{
			// getInstance binds the writer to the document, and this must happen before open();
			// the returned writer is not used afterwards.
			@SuppressWarnings("unused")
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
			document.addAuthor("Ambos");
			document.addSubject("Katbrief");
			document.open();
			// Two-column header table at full page width, with columns in the ratio 55 to 50.
			Table headertable = new Table(2);

		        int headerwidths[] = {  55, 50 };
		        headertable.setWidths(headerwidths);
		        headertable.setWidth(100);
			// The twelve small blank paragraphs push the address block down inside the left cell,
			// above the format header and the address lines.
			Cell cell = new Cell();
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
			p = new Paragraph(new Phrase(objekt.getHeader(), font7));
			cell.add(p);

			String anrede = "";
			String anrede2 = "";
			// Sex "W" selects the female forms and "M" the male forms. Any other value leaves both
			// strings empty, so the address starts with an empty line and the greeting shows the
			// bare name.
			if (selectedPatient.getSex().equals("W"))
			{
				anrede = "Frau ";
				anrede2 = "Sehr geehrte Frau ";
			}
			else if (selectedPatient.getSex().equals("M"))
			{
				anrede = "Herrn ";
				anrede2 = "Sehr geehrter Herr ";
			}

			p = new Paragraph(new Phrase(anrede, font12));
			cell.add(p);

			p = new Paragraph(new Phrase(patient.getStrasse(), font12));
			cell.add(p);

			p = new Paragraph(new Phrase(patient.getPlz() + " " + patient.getStadt(), font12));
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

			cell.setBorderWidth(0);
			headertable.addCell(cell);
			// Without a logo stream no logo cell is added. If reading or converting the image
			// fails, a text cell saying no logo is present takes its place.
			if (session.getBFlogoFileInputStream() != null)
			{
				try
				{
					BufferedImage logoImg = ImageIO.read(session.getBFlogoFileInputStream());
					com.lowagie.text.Image briefkopf_Logoimage1 = com.lowagie.text.Image.getInstance(logoImg, null, false);
					cell = new Cell();
					briefkopf_Logoimage1.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
					cell.add(briefkopf_Logoimage1);
					cell.setBorderWidth(0);
					headertable.addCell(cell);
				}
				catch (Exception ex)
				{
					cell = new Cell(new Phrase("Kein logo vorhanden", font12));
					headertable.addCell(cell);
				}
			}
			// Empty borderless cell, followed by a cell with today's date written with the month
			// name.
			cell = new Cell(new Phrase("", font12));
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBorderWidth(0);
			headertable.addCell(cell);

			cell = new Cell();
			p = new Paragraph(new Phrase(TherOS_Format.dateTostringWithMonthName(new Date())
					.toString(), font12));
			cell.add(p);
			cell.setBorderWidth(0);
			headertable.addCell(cell);

			headertable.setBorderWidth(0);
			// The header table is the first content of the document; the spacing, the subject line
			// and the body follow it.
			document.add(headertable);
			p = new Paragraph(new Phrase("\n", font10));
			document.add(p);
			p = new Paragraph(new Phrase("\n", font10));
			document.add(p);
			p = new Paragraph(new Phrase("\n", font10));
			p = new Paragraph(new Phrase("betr. Nachuntersuchung in " + session.getInstitutObjekt().getInstitutVollName(), fontFett12));
			document.add(p);
			
			p = new Paragraph(new Phrase("\n", font12));
			document.add(p);
			p = new Paragraph(new Phrase("\n", font12));
			document.add(p);
			p = new Paragraph(new Phrase(anrede2 + patient.getPatName(), font12));
			document.add(p);
			p = new Paragraph(new Phrase("\n", font10));
			document.add(p);
			// The body texts name the institute through the session's institute object, and each
			// text becomes its own paragraph.
			String briefText1 = "Vor längerer Zeit endete Ihre Therapie bei uns in " + session.getInstitutObjekt().getInstitutVollName() + ".";
			String briefText2 = "Uns ist es besonders wichtig, auch die langfristige Wirkung der Behandlung zu erfassen. Wir möchten Sie deshalb darum bitten, an einer Nachuntersuchung im Zentrum für Psychotherapie teilzunehmen. Diese Nachuntersuchung entspricht in wesentlichen Teilen den Diagnostiksitzungen, die auch Ihre Therapie begleitet haben.";
			String briefText3 = "Einer unserer Mitarbeiter wird deshalb in den nächsten Tagen versuchen, Sie telefonisch zu erreichen, um einen Termin zu vereinbaren. Sollte sich zwischenzeitlich Ihre Telefonnummer oder Adresse geändert haben, bitte ich Sie, uns in den nächsten Tagen unter der oben genanten Rufnummer in der Zeit Sprechzeiten anzurufen, damit wir einen Termin vereinbaren können.";
			String briefText4 = "über Ihre Bereitschaft, an den Nachuntersuchungen teilzunehmen und dadurch weitere Forschung und die Verbesserung psychotherapeutischer Behandlung zu unterstützen, würden wir uns sehr freuen.";
		
			

			p = new Paragraph(new Phrase(briefText1, font12));
			document.add(p);
			p = new Paragraph(new Phrase(briefText2, font12));
			document.add(p);
			p = new Paragraph(new Phrase(briefText3, font12));
			document.add(p);
			p = new Paragraph(new Phrase(briefText4, font12));
			document.add(p);
			p = new Paragraph(new Phrase("\n", font10));
			document.add(p);
			p = new Paragraph(new Phrase("\n", font10));
			document.add(p);
			p = new Paragraph(new Phrase("Mit freundlichen Grüßen", font12));
			document.add(p);
			

			// A signature image is added at 75 percent of its size; without one, two blank lines
			// take its place.
			if (session.getUnterschriftFileInputStream() != null)
			{
				BufferedImage unterschriftImg = ImageIO.read(session.getUnterschriftFileInputStream());
				com.lowagie.text.Image unterschriftImage = com.lowagie.text.Image.getInstance(unterschriftImg, null, false);
				unterschriftImage.scalePercent(75);
				document.add(unterschriftImage);
			}
			else
			{
				p = new Paragraph(new Phrase("\n", font10));
				document.add(p);
				p = new Paragraph(new Phrase("\n", font10));
				document.add(p);
			}
			
			
			// The footer text and two small footer lines from the format row close the letter.
			p = new Paragraph(new Phrase(objekt.getFoot(), font10));
			document.add(p);
			p = new Paragraph(new Phrase(objekt.getFZeile11(), font8));
			document.add(p);
			p = new Paragraph(new Phrase(objekt.getFZeile12(), font8));
			document.add(p);
			// close() finishes the PDF file before it is handed to the printer.
			document.close();
			sendToPrinter(fileName);
		}
		catch (Exception e1)
		{
			// Any failure while writing is only printed to the console; no message reaches the
			// user.
			e1.printStackTrace();
		}
	}


	/**
	 * Prints the follow-up protocol for the selected patient. It is a form with contact data, the
	 * deadline, the session date from the selected row and blank lines to fill in by hand. Nothing
	 * happens while no patient is selected.
	 */
	private void jButtonPrPrint_actionPerformed(ActionEvent e)
	{
		if (selectedPatient != null)
		{
			int selectRowNo = table.getSelectedRow();
			// The deadline starts from today, not from the shown week. It is today plus 3 months
			// for category 6, plus 4 for 12, plus 6 for 24, and today itself for any other number.
			currentDateForFeature = Calendar.getInstance();
			if (KatNo == 6)
			{
				currentDateForFeature.add(Calendar.MONTH, 3);
			}

			if (KatNo == 12)
			{
				currentDateForFeature.add(Calendar.MONTH, 4);
			}

			if (KatNo == 24)
			{
				currentDateForFeature.add(Calendar.MONTH, 6);
			}

			String endDatumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(currentDateForFeature.getTime());
			Document document = new Document(PageSize.A4, 50, 50, 50, 50);
			com.lowagie.text.Font font12 = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font8 = FontFactory.getFont("Times-Roman", 8, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font10 = FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font fontFett = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.BOLD);
			com.lowagie.text.Font fontFett16 = FontFactory.getFont("Times-Roman", 16, com.lowagie.text.Font.BOLD);
			com.lowagie.text.Font fontUndeline = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.UNDERLINE);
			com.lowagie.text.Font fontUndelineFet = FontFactory.getFont("Times-Roman", 14, com.lowagie.text.Font.UNDERLINE);
			// The file name is the temp directory, then "KatPrVon", then the surname with special
			// characters removed, then ".pdf". The same surname always maps to the same file, so a
			// later print overwrites it.
			String fileName = AmbOS_Session.tmpDir + "KatPrVon" 
			+ TherOS_Format.removeSonderZeichen(selectedPatient.getPatName());
			String strasse = selectedPatient.getStrasse();
			String stadt = selectedPatient.getAdresse();
			String pTelefon = selectedPatient.getPtelefon();
			String dTelefon = selectedPatient.getDtelefon();
			String pHandy = selectedPatient.getHandy();

			try
			{
				fileName = fileName + ".pdf";
				@SuppressWarnings("unused")
				PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
				document.addAuthor("AmbOS");
				document.addSubject("KatProtokoll");
				document.open();
				Paragraph p = new Paragraph(new Phrase("Protokoll der Katamnesebemühungen (Kat" + KatNo + ")", fontFett16));
				p.setAlignment(Paragraph.ALIGN_LEFT);

				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("PatientIn:           " + selectedPatient.getPatVorname() + " " + selectedPatient.getPatName(), fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);

				document.add(p);
				p = new Paragraph(new Phrase("  " + strasse, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("  " + stadt, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("Telefon          Privat: " + pTelefon, font10));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("                      Dienst.: " + dTelefon, font10));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("                      Handy:   " + pHandy, font10));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				// The therapist's name is looked up through the session for the selected patient.
				p = new Paragraph(new Phrase("TherapeutIn:         " + selectedPatient.getTherapeut(session).getNameVoname(), fontFett));

				p.setAlignment(Paragraph.ALIGN_LEFT);

				document.add(p);

				p = new Paragraph(new Phrase("Katamnese muß erledigt sein vor: " + endDatumStr + "                               ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);

				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);

				// Date of the patient's last therapy session, looked up through the session and
				// formatted for display.
				p = new Paragraph(new Phrase("Letzter Therapiesitzung: "
						+ TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getLetzteETTherapieDatum
										(session)), font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				// Column 3 of the selected row is the formatted session date from init. With no
				// selected row the field stays empty.
				p = new Paragraph(new Phrase("DU-Post am: "
						+ (selectRowNo != -1 ? table.getModel().getValueAt(selectRowNo, 3) : ""), font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				// Both the printed line and the sent line are filled with today's date and the
				// logged-in therapist.
				p = new Paragraph(new Phrase("Brief ausgedruckt am: " + TherOS_Format.dateTostringToDDMMYYYYToShow(new Date())
								+ "       durch " + session.getLogin_therapeut().getNameVoname(), font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("Brief abgeschickt am: " + TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()) + "       durch "
								+ session.getLogin_therapeut().getNameVoname(), font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("Probleme: (Brief zurück, Annahme verweigert etc) + entsprechende Maßnahmen", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				// Runs of spaces in an underlined font render as lines to write on, which is how
				// the numbered problem rows are drawn.
				p = new Paragraph(new Phrase("                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("1)                                                                                                                                                              ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("2)                                                                                                                                                               ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("3)                                                                                                                                                               ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("4)                                                                                                                                                               ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				// Call attempts section: an underlined header row for two date and remark pairs,
				// then five blank underlined lines.
				p = new Paragraph(new Phrase("Telefonische Anrufe (Versuche)", fontUndelineFet));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("Datum                      Bermerkung                              " +
						"Datum                        Bermerkung                            ", fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);

				// Outcome section with labelled fields to complete by hand.
				p = new Paragraph(new Phrase("Endergebnis der Bemühungen am:_________________", fontFett16));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				p = new Paragraph(new Phrase("     Verweigerung:", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("     Telekat durchgeführt am Telefon durch   " +
						"_____________________ am:_________________", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("     Telekat durchgeführt vor Ort durch   " +
						"_____________________ am:_________________", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("     Vereinbarter DU-Termin:", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("     DU-KAT stattgefunden am:", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("     Postalische Katamnese abgeschickt durch   " +
						"_____________________ am:_________________", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("     Post eingegangen am_________________vollständig(ja/nein)?", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("     Fragebogen eingegeben am:_________________durch", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				// The file is closed before sendToPrinter, so the printer gets the complete PDF.
				document.close();
				sendToPrinter(fileName);
			}
			catch (Exception e1)
			{
				// Errors are only printed to the console.
				e1.printStackTrace();
			}
		}

	}

	
	private void jButtonCancel_actionPerformed(ActionEvent e)
	{
		disposeZpt();
	}

	/**
	 * Asks for a start date, prefilled with today, and shows the table for the week that starts
	 * there. The answer is read from inputValue after the prompt returns. An entry that does not
	 * parse leaves both calendars and the table unchanged.
	 */
	private void jButtonVorWoche_actionPerformed(ActionEvent e)

	{
		String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());
		showInputDialogAmbOS("Bitte Datum eigeben:", "Montagsdatum",
				                        dataString, JOptionPane.INFORMATION_MESSAGE, 10);

		if ((TherOS_Format.stringToDateToDDMMYYYY(inputValue)) != null)
		{
			// The parsed date becomes the new week start, so the arrow buttons also move on from
			// it.
			currentDateForPast.setTime(TherOS_Format.stringToDateToDDMMYYYY(inputValue));
			currentDateForFeature.setTime(TherOS_Format.stringToDateToDDMMYYYY(inputValue));
			init(KatNo, currentDateForPast);
		}
	}

	/**
	 * Builds the forward button on the first call and returns the same instance on later calls.
	 */
	private JButton getJButtonWocheWeiter()
    {
		if (jButtonWocheWeiter == null) {
			jButtonWocheWeiter = new JButton();
			jButtonWocheWeiter.setBounds(new Rectangle(620, 13, 65, 40));
			jButtonWocheWeiter.setFont(new Font("Dialog", Font.BOLD, 18));
			jButtonWocheWeiter.setToolTipText("Woche weiter");
			jButtonWocheWeiter.setText(">");
			jButtonWocheWeiter.addActionListener(new ActionListener() {
      
				public void actionPerformed(ActionEvent e) {
					
					// Moves the shown week forward by seven days, sets the label to start - start
					// plus seven days as jbInit does, and reloads the table for the new week.
					currentDateForPast.add(java.util.Calendar.WEEK_OF_YEAR, 1);
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentDateForPast.getTime());

			        for (int i = 0; i < 7; i++)
			        {
			        	cal.add(Calendar.DATE, 1);
			        }	
			        
			        jLabel.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(currentDateForPast.getTime()) + " - " +
			        		TherOS_Format.dateTostringToDDMMYYYYToShow(cal.getTime()));
	
					init(KatNo, currentDateForPast);
				}
			});
		}
		return jButtonWocheWeiter;
	}

	/**
	 * Builds the back button lazily, like the forward button, but it moves the week the other way.
	 */
	private JButton getJButtonVOR() {
		if (jButtonVOR == null) {
			jButtonVOR = new JButton();
			jButtonVOR.setBounds(new Rectangle(25, 13, 65, 40));
			jButtonVOR.setText("<");
			jButtonVOR.setToolTipText("Woche zurück");
			jButtonVOR.setFont(new Font("Dialog", Font.BOLD, 18));
			jButtonVOR.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(ActionEvent e)
				{
    
					// Subtracting one week from currentDateForPast shifts both the label and,
					// through init, the queried week by seven days.
					currentDateForPast.add(java.util.Calendar.WEEK_OF_YEAR, -1);
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentDateForPast.getTime());

			        for (int i = 0; i < 7; i++)
			        {
			        	cal.add(Calendar.DATE, 1);
			        }	
			        
			        jLabel.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(currentDateForPast.getTime()) + " - " +
			        		TherOS_Format.dateTostringToDDMMYYYYToShow(cal.getTime()));
	
					init(KatNo, currentDateForPast);
				}
			});
		}
		return jButtonVOR;
	}
}

/*
 * Lets the user edit the invoice layout stored as the AMBOS_BRIEF_FORMAT row named
 * RECHNUNGSFORMAT: a body line, a small line above the address, three footer lines and a logo. The
 * constructor builds the Swing form in jbInit, which ends by calling init. init loads the first
 * matching row into the text fields, or starts a fresh AmbOS_Brief_Format when none exists. The
 * newObjekt flag records which of these cases applies and steers preview, save and logo storage.
 * Preview copies the fields into that object, renders a sample A4 PDF with iText filled with
 * placeholder patient and service data, and sends it to the printer. Save inserts or updates the
 * row and closes the dialog.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_ImagePanel;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Brief_Format;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Dialog whose text fields map one-to-one onto getters and setters of the AmbOS_Brief_Format held
 * in objekt. The two tabs sit in a scroll pane because the header tab lays components out down to
 * y=640, beyond the 560-pixel-high scroll area.
 */
public class AmbOS_Rechnungs_FormatDlg extends AmbOS_Dialog {
    /**
     * Holds the Header text, printed in 7-point type just above the salutation in the preview's
     * address block.
     */
    private TherOS_JTextfield jTextField11 = new TherOS_JTextfield(77);
    /**
     * Holds HZeile, which the preview prints as the body paragraph after the greeting.
     */
    private TherOS_JTextfield jTextField4 = new TherOS_JTextfield(130);
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private TherOS_JPanel jPanelBriefkopf = new TherOS_JPanel();
    private TherOS_JPanel jPanelBriefFuss = new TherOS_JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButtonVorschau = new JButton();
    private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
    private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
    /**
     * Stays true until init finds a stored RECHNUNGSFORMAT row. While true, preview does nothing,
     * save inserts with a new sequence id, and a picked logo is kept only on objekt instead of
     * being written at once.
     */
    private boolean newObjekt = true;
    private XYLayout xYLayout3 = new XYLayout();
    /**
     * The three footer fields map to Foot, FZeile11 and FZeile12 in that order and are printed as
     * three centred lines of the PDF footer.
     */
    private TherOS_JTextfield jTextFieldFussZeile1 = new TherOS_JTextfield(130);
    private TherOS_JTextfield jTextFieldFussZeile2 = new TherOS_JTextfield(130);
    private TherOS_JTextfield jTextFieldFussZeile3 = new TherOS_JTextfield(64);
    /**
     * Set by init, either to the loaded row or to a new empty object; every handler below
     * dereferences it, so they rely on init having run.
     */
    private AmbOS_Brief_Format objekt = null;
    private TherOS_ImagePanel jPanelBriefKopfLogo;
    private String briefText = "";
    /**
     * Decoded logo used by the preview; null when no logo stream exists or it could not be
     * decoded, in which case the PDF header gets no logo cell.
     */
    private Image logoImg = null;
    private JButton jButtonLogo = new JButton();
    private JLabel jLabelLogo = new JLabel();
    private boolean newLogoFile = false;
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Builds a non-modal dialog with no parent and an empty title, which jbInit then replaces with
     * its own title.
     */
    public AmbOS_Rechnungs_FormatDlg() {
        this(null, "", false);
    }
    /**
     * Exceptions from building the form are only printed, so a failure part-way leaves a partly
     * built dialog, and if it happens before init runs, objekt stays null.
     */
    public AmbOS_Rechnungs_FormatDlg(AmbOS_MainFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Lays out the content pane with absolute bounds (null layout) and the two tab panels with
     * XYLayout; the buttons share the row at y=590, just below the scroll pane that ends at y=570.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(1070, 680));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Privatrechnungsformat");
        this.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel1.setText("Aktueller Datum");
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel2.setText("<html>Patientname<br>Anschrift</html>");
        jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jTabbedPane1.setFont(new Font("Dialog", Font.BOLD, 14));
        jPanelBriefkopf.setFont(new Font("Dialog", Font.BOLD, 14));
        jPanelBriefkopf.setLayout(xYLayout2);
        jPanelBriefFuss.setFont(new Font("Dialog", Font.BOLD, 14));
        jPanelBriefFuss.setLayout(xYLayout3);
        jButtonVorschau.setText("Vorschau");
        jButtonVorschau.setBounds(new Rectangle(10, 590, 215, 35));
        jButtonVorschau.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonVorschau.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonVorschau_actionPerformed(e);
                    }
                });
        jButtonSave.setText("Speichern");
        jButtonSave.setBounds(new Rectangle(235, 590, 235, 35));
        jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSave.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonSave_actionPerformed(e);
                    }
                });
        jButtonCancel.setText("Zurück");
        jButtonCancel.setBounds(new Rectangle(800, 590, 235, 35));
        jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonCancel_actionPerformed(e);
                    }
                });
        // The logo area at x=485 gets one of three contents: the decoded image, an error label
        // with the exception text, or a large placeholder reading Logo when the session has no
        // logo stream.
        if (session.getRFlogoFileInputStream() != null) {
            try {
                logoImg = ImageIO.read(session.getRFlogoFileInputStream());
                // ImageIO.read returns null rather than throwing when no registered reader accepts
                // the data, so in that case nothing at all is placed in the logo area.
                if (logoImg != null) {
                    jPanelBriefKopfLogo = new TherOS_ImagePanel(logoImg);
                    jPanelBriefKopfLogo.setBorder(BorderFactory.createLineBorder(Color.black, 1));
                    jPanelBriefkopf.add(jPanelBriefKopfLogo, new XYConstraints(485, 20, 530, 540));
                }
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                jLabelLogo.setText("Fehler:\n" + ex.getMessage());
                jLabelLogo.setFont(new Font("Dialog", Font.BOLD, 40));
                jLabelLogo.setBorder(BorderFactory.createLineBorder(Color.black, 1));
                jLabelLogo.setHorizontalAlignment(SwingConstants.CENTER);
                jLabelLogo.setForeground(Color.blue);
                jPanelBriefkopf.add(jLabelLogo, new XYConstraints(485, 20, 530, 540));
            }
        } else {
            jLabelLogo.setText("Logo");
            jLabelLogo.setFont(new Font("Dialog", Font.BOLD, 80));
            jLabelLogo.setBorder(BorderFactory.createLineBorder(Color.black, 1));
            jLabelLogo.setHorizontalAlignment(SwingConstants.CENTER);
            jLabelLogo.setForeground(Color.blue);
            jPanelBriefkopf.add(jLabelLogo, new XYConstraints(485, 20, 530, 540));
        }
        jTextFieldFussZeile1.setFont(new Font("Dialog", Font.BOLD, 13));
        jTextFieldFussZeile1.setHorizontalAlignment(SwingConstants.CENTER);
        jTextFieldFussZeile2.setHorizontalAlignment(SwingConstants.CENTER);
        jTextFieldFussZeile3.setHorizontalAlignment(SwingConstants.CENTER);
        // The body-line field sits at y=600 with height 40, so the header panel extends to 640
        // pixels and only becomes fully visible by scrolling.
        jPanelBriefkopf.add(jTextField4, new XYConstraints(5, 600, 1010, 40));
        jPanelBriefkopf.add(jLabel2, new XYConstraints(5, 359, 465, 140));
        jTextField11.setFont(new Font("Dialog", Font.PLAIN, 12));
        jPanelBriefkopf.add(jTextField11, new XYConstraints(5, 320, 465, 25));
        jPanelBriefkopf.add(jLabel1, new XYConstraints(485, 560, 160, 35));
        jTabbedPane1.addTab("Rechnungskopf", jPanelBriefkopf);
        jPanelBriefFuss.add(jTextFieldFussZeile3, new XYConstraints(20, 115, 985, 35));
        jPanelBriefFuss.add(jTextFieldFussZeile2, new XYConstraints(20, 80, 985, 35));
        jPanelBriefFuss.add(jTextFieldFussZeile1, new XYConstraints(20, 45, 985, 35));
        jTabbedPane1.addTab("Rechnungsfuss", jPanelBriefFuss);
        cp.add(jButtonCancel, null);
        cp.add(jButtonSave, null);
        cp.add(jButtonVorschau, null);
        // The vertical scroll bar is always shown; the tabbed pane is placed into its viewport
        // later, in init.
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setBounds(new Rectangle(10, 10, 1040, 560));
        cp.add(jButtonLogo, null);
        cp.add(jScrollPane1, null);
        jTextField4.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldFussZeile2.setFont(new Font("Dialog", Font.BOLD, 13));
        jTextFieldFussZeile3.setFont(new Font("Dialog", Font.BOLD, 13));
        jButtonLogo.setText("Logo ändern");
        jButtonLogo.setBounds(new Rectangle(485, 590, 235, 35));
        jButtonLogo.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonLogo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonLogo_actionPerformed(e);
                    }
                });
        // init must run last because it fills text fields created above and attaches the tabs to
        // the scroll pane.
        init();
    }
    /**
     * Loads the format through the filter B_NAME='RECHNUNGSFORMAT'; with several matches only the
     * first in ID order is used, so with the default ascending sort the lowest ID wins.
     */
    void init() {
        jScrollPane1.getViewport().add(jTabbedPane1, null);
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='RECHNUNGSFORMAT'", "order by ID");
        Vector objektVector = myDataSource.getObjectArray();
        if (objektVector.size() > 0) {
            newObjekt = false;
            objekt = (AmbOS_Brief_Format) objektVector.elementAt(0);
            jTextField4.setText(objekt.getHZeile());
            jTextField11.setText(objekt.getHeader());
            jTextFieldFussZeile1.setText(objekt.getFoot());
            jTextFieldFussZeile2.setText(objekt.getFZeile11());
            jTextFieldFussZeile3.setText(objekt.getFZeile12());
        } else {
            // No stored row: a blank object is prepared and newObjekt stays true, so save will
            // insert it.
            objekt = new AmbOS_Brief_Format();
        }
    }
    /**
     * Preview is skipped entirely until a stored row exists. Otherwise the current field contents
     * are copied into objekt without writing to the database, so the PDF shows unsaved edits.
     */
    private void jButtonVorschau_actionPerformed(ActionEvent e) {
        if (newObjekt) return;
        objekt.setHZeile(jTextField4.getText());
        objekt.setHeader(jTextField11.getText());
        objekt.setFoot(jTextFieldFussZeile1.getText());
        objekt.setFZeile11(jTextFieldFussZeile2.getText());
        objekt.setFZeile12(jTextFieldFussZeile3.getText());
        vorschauPrint();
    }
    /**
     * Builds a sample invoice PDF from objekt's texts and logoImg plus fixed placeholder values
     * (invoice number, salutation, address, three dummy service rows, a zero total). It writes the
     * PDF to the file given by GaltaLio_2.getPDFAusgabeDatei and hands that path to sendToPrinter.
     */
    private void vorschauPrint() {
        Calendar rightNow = Calendar.getInstance();
        int year = rightNow.get(Calendar.YEAR);
        year -= 2000;
        int year1 = rightNow.get(Calendar.YEAR);
        String yearstring = new Integer(year1).toString();
		
        String rechnungsNrStr = "RechnungsNr.008";
        int i = 0;
        String diagnose = "Diagnose" ;
        String briefText = objekt.getHZeile();

        String GebDatumStr = "02-07-2012";
        String anrede = "Herrn/Frau";
        String strasse = "Strasse";
        String stadt = "PLZ Ort";
		
        Date myDate = new Date();
        GebDatumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(myDate);
		Vector columnNamesV = new Vector(); // Spaltennamen der Leistungstabelle
		columnNamesV.add("Datum");
		columnNamesV.add("Leistung");
		columnNamesV.add("Dauer");
		columnNamesV.add("Spez.");
		columnNamesV.add("Betrag");
        // A4 page with 50-point margins on all four sides.
        Document document = new Document(PageSize.A4, 50, 50, 50, 50);
        com.lowagie.text.Font font = FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.NORMAL);
        com.lowagie.text.Font font8 = FontFactory.getFont("Times-Roman", 6, com.lowagie.text.Font.NORMAL);
        com.lowagie.text.Font font5 = FontFactory.getFont("Times-Roman", 8, com.lowagie.text.Font.NORMAL);
        com.lowagie.text.Font font7 = FontFactory.getFont("Times-Roman", 7, com.lowagie.text.Font.NORMAL);
        com.lowagie.text.Font font2 = FontFactory.getFont("Times-Roman", 8, com.lowagie.text.Font.UNDERLINE);
        com.lowagie.text.Font font3 = FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.BOLD);
        com.lowagie.text.Font font12 = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.NORMAL);
        // The three footer texts are joined with newlines into one 6-point phrase; the false
        // argument to HeaderFooter means no page number is appended.
        String footText = objekt.getFoot() + "\n";
        footText = footText + objekt.getFZeile11() + "\n";
        footText = footText + objekt.getFZeile12();
        HeaderFooter footer = new HeaderFooter(new Phrase(footText, font8), false);
        footer.setAlignment(Element.ALIGN_CENTER);
        
		String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
        try {
            File file = new File(fileName);
            // An existing output file is deleted first, so the writer starts from an empty file.
            if (file.exists()) file.delete();
            PdfWriter.getInstance(document, new FileOutputStream(fileName));

            document.addAuthor("Zpt");
            document.addSubject("Rechnung");
            // The footer is attached before open so that it applies from the first page on.
            document.setFooter(footer);
            document.open();
            Table headertable = new Table(2);
            // Relative widths: the address column gets 55 of 105 parts, about 52 percent, and the
            // logo column about 48 percent.
            int[] headerwidths = { 55, 50 };
            headertable.setWidths(headerwidths);
            headertable.setWidth(100);
            Paragraph p;
            Cell cell;
            // Left header cell: 12 blank 7-point lines push the address down, then come the Header
            // text, the salutation and three placeholder address lines, then 5 more blank lines.
            cell = new Cell();
            for (i = 0; i < 12; i++) {
                p = new Paragraph(new Phrase("\n", font7));
                cell.add(p);
            }
            p = new Paragraph(new Phrase(objekt.getHeader(), font7));
            cell.add(p);
            p = new Paragraph(new Phrase(anrede, font12));
            cell.add(p);
            p = new Paragraph(new Phrase("Patient-Name", font12));
            cell.add(p);
            p = new Paragraph(new Phrase("Patient-Anschrift-Strasse", font12));
            cell.add(p);
            p = new Paragraph(new Phrase("PLZ Hausarzt-Anschrift-Ort", font12));
            cell.add(p);
            for (i = 0; i < 5; i++) {
                p = new Paragraph(new Phrase("\n", font7));
                cell.add(p);
            }

            cell.setBorderWidth(0);
            headertable.addCell(cell);
            cell = new Cell();

            // The logo cell is added only when an image exists, which shifts the following cells.
            // With a logo, the four cells form two rows (address | logo, empty | date). Without
            // it, the empty cell falls beside the address and the date starts a second row in the
            // left column.
            if (logoImg != null) {
                com.lowagie.text.Image briefkopf_Logoimage1 = com.lowagie.text.Image.getInstance(logoImg, null, false);
                briefkopf_Logoimage1.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
                cell.add(briefkopf_Logoimage1);
                cell.setBorderWidth(0);
                headertable.addCell(cell);
            }
            cell = new Cell(new Phrase("", font12));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setBorderWidth(0);
            headertable.addCell(cell);
            cell = new Cell();
            // The date uses the month-name format from TherOS_Format and is always today's date.
            p = new Paragraph(new Phrase(TherOS_Format.dateTostringWithMonthName(new Date()), font12));
            cell.add(p);
            cell.setBorderWidth(0);
            headertable.addCell(cell);
            headertable.setBorderWidth(0);
            document.add(headertable);
            p = new Paragraph(new Phrase("\n", font));
            document.add(p);
            p = new Paragraph(new Phrase("Betrifft:    Rechnung " + rechnungsNrStr, font));
            p.setAlignment(Element.ALIGN_LEFT);
            document.add(p);
            p = new Paragraph(new Phrase("\n", font));
            document.add(p);
            p = new Paragraph(new Phrase("Sehr geehrter Herr Mustermann ", font));
            p.setAlignment(Element.ALIGN_LEFT);
            document.add(p);
            p = new Paragraph(new Phrase(briefText, font));
            p.setAlignment(Element.ALIGN_LEFT);
            document.add(p);
            Table leistungtable = new Table(5);
            leistungtable.setPadding(2);
            // Relative column widths summing to 89, so for example Leistung gets 29/89, about 33
            // percent of the full table width.
            int[] headerwidthsLeistung = { 13, 29, 10, 25, 12 };

            leistungtable.setWidths(headerwidthsLeistung);
            leistungtable.setWidth(100);
            // The default cell border is 0 for the header row and set back to 1 after endHeaders;
            // each cell below also sets its own border width explicitly.
            leistungtable.getDefaultCell().setBorderWidth(0);
            for (i = 0; i < columnNamesV.size(); i++) {
                cell = new Cell(new Phrase((String) columnNamesV.elementAt(i), font));
                cell.setBackgroundColor(new Color(192, 192, 192));
                cell.setBorderColor(new Color(192, 192, 192));
                leistungtable.addCell(cell);
            }
            // endHeaders marks the grey row added above as the table's header, separating it from
            // the body rows that follow.
            leistungtable.endHeaders();
            leistungtable.getDefaultCell().setBorderWidth(1);
            // Three identical dummy rows of five cells each, matching the five columns.
            for (i = 0; i < 3; i++) {
                cell = new Cell(new Phrase("Datum", font));
                cell.setBorderWidth(1);

                leistungtable.addCell(cell);
                cell = new Cell(new Phrase("Leistung", font));
                cell.setBorderWidth(1);

                leistungtable.addCell(cell);
                cell = new Cell(new Phrase("Dauer", font));
                cell.setBorderWidth(1);

                leistungtable.addCell(cell);
                cell = new Cell(new Phrase("Spezifikation", font));
                cell.setBorderWidth(1);

                leistungtable.addCell(cell);
                cell = new Cell(new Phrase("Betrag(\u20ac)", font));
                cell.setBorderWidth(1);

                leistungtable.addCell(cell);
            }
            // Summe spans the first four columns, so that together with the total cell the last
            // row has exactly five columns.
            cell = new Cell(new Phrase("Summe", font));
            cell.setColspan(4);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            leistungtable.addCell(cell);
            // The total is a fixed 0.0 passed through TherOS_Format.ruound before display.
            String gesamtStr1 = "0.0";
            String gesamtStr = TherOS_Format.ruound(gesamtStr1);

            cell = new Cell(new Phrase(gesamtStr + " Euro", font));
            leistungtable.addCell(cell);
            document.add(leistungtable);

            p = new Paragraph(new Phrase("Diagnose: " + diagnose, font));
            p.setAlignment(Element.ALIGN_LEFT);
            document.add(p);
            document.close();
            // The document is closed before printing so the file is complete on disk.
            sendToPrinter(fileName);
        } catch (Exception e1) {
            // Any exception while writing or printing lands here, and the message shown always
            // refers to the rechnungslogo.gif file under AmbOS_Session.helpFiles.
            JOptionPane.showMessageDialog(this, "Rechnungslogo-Datei nicht gefunden.\nBitte erzeugen Sie " + AmbOS_Session.helpFiles +
                                          "rechnungslogo.gif \n" + "Datei um Rechnungen auszudrucken!");
            e1.printStackTrace();
        }

    }
    /**
     * Copies the five text fields into objekt. A new object is inserted under a fresh id from
     * AMBOS_BRIEF_KOPF_SEQ with the fixed name RECHNUNGSFORMAT, which is what init searches for; a
     * loaded row is updated instead. The dialog is closed in both cases.
     */
    private void jButtonSave_actionPerformed(ActionEvent e) {
        if (newObjekt) {
            // getSequenceNextValue returns a Long; intValue narrows it to the int id the object
            // stores.
            Long id = session.ds.getSequenceNextValue("AMBOS_BRIEF_KOPF_SEQ", session);
            objekt.setId(id.intValue());
            objekt.setName("RECHNUNGSFORMAT");
            objekt.setHZeile(jTextField4.getText());
            objekt.setHeader(jTextField11.getText());
            objekt.setFoot(jTextFieldFussZeile1.getText());
            objekt.setFZeile11(jTextFieldFussZeile2.getText());
            objekt.setFZeile12(jTextFieldFussZeile3.getText());
            objekt.setHZeile(jTextField4.getText());
            session.ds.executeCommand(objekt.getInsertCmd(), session);
        } else {
            objekt.setHZeile(jTextField4.getText());
            objekt.setHeader(jTextField11.getText());
            objekt.setFoot(jTextFieldFussZeile1.getText());
            objekt.setFZeile11(jTextFieldFussZeile2.getText());
            objekt.setFZeile12(jTextFieldFussZeile3.getText());
            session.ds.executeCommand(objekt.getUpdateCmd(), session);
        }
        disposeZpt();
    }
    /**
     * Closes without saving, so field edits held only in objekt are dropped with the dialog. A
     * logo stored by the logo button for an existing row has already been written.
     */
    private void jButtonCancel_actionPerformed(ActionEvent e) {
        disposeZpt();
    }
    /**
     * Lets the user pick a new logo file, starting in helpFiles; a null or empty path, or a file
     * rejected by checkImageSize, ends without any change.
     */
    private void jButtonLogo_actionPerformed(ActionEvent e) {
        String newPath = getFileOpenDialog(AmbOS_Session.helpFiles);
        if (newPath == null || newPath.length() == 0) return;
        System.out.println(newPath);
        try {
            File file = new File(newPath);
            if (!checkImageSize(newPath)) return;
            // Two streams on the same file: fisTest is consumed by ImageIO.read to check that the
            // image decodes, while fis stays unread so objekt can store the full file contents.
            FileInputStream fis = new FileInputStream(file);
            FileInputStream fisTest = new FileInputStream(file);
            logoImg = ImageIO.read(fisTest);
            if (logoImg != null) {
                objekt.setLogoFile(fis);
                // The stored size comes from File.length cast to int, matching the stream handed
                // over above.
                objekt.setLogoFileSize((int) file.length());
                // An existing row gets the logo saved at once; for a new row it stays on objekt
                // only. The dialog's logo panel is not rebuilt, but logoImg now feeds the next
                // preview.
                if (!newObjekt) objekt.saveLogoFile(session);
                newLogoFile = true;
            }
        } catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage() + " in the specified directory.");
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            JOptionPane.showMessageDialog(this, "Format-Fehler: Das Logo-Bild muss JPEG bzw. JPG sein!");
        }
    }
    /**
     * Picks a file and attaches it to objekt as the signature image together with its length;
     * nothing is decoded or written to the database here.
     */
    private void jButtonUnterschrift_actionPerformed(ActionEvent e) {
        String newPath = getFileOpenDialog(AmbOS_Session.helpFiles);
        System.out.println(newPath);
        try {
            File file = new File(newPath);
            FileInputStream fis = new FileInputStream(file);
            objekt.setUnterschriftFile(fis);
            objekt.setUnterschriftFileSize((int) file.length());
        } catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage() + " in the specified directory.");
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }
}

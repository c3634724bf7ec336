/*
 * Edits the stored letter format named HAUSARZTBRIEF, which holds one header text, three footer
 * lines, a logo image and a signature image, and can render them into a PDF letter for printing.
 * The constructor builds two tabs and loads the logo and signature images from session streams. It
 * then calls init, which reads the first matching AMBOS_BRIEF_FORMAT row into objekt and the text
 * fields, or starts a new object when no row exists. The newObjekt flag set there decides the
 * later paths: preview needs a stored row, save either inserts or updates, and the image buttons
 * write to the database at once only for a stored row. Save and cancel both close through
 * disposeZpt.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_ImagePanel;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Brief_Format;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;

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
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Uses the inherited session field for the image streams, the user home folder and the data access
 * calls.
 */
public class AmbOS_Hausarztbrief_FormatDlg extends AmbOS_Dialog {
  private TherOS_JTextfield jTextFieldHeader = new TherOS_JTextfield(77);
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private TherOS_JPanel jPanelBriefkopf = new TherOS_JPanel();
  private TherOS_JPanel jPanelBriefFuss = new TherOS_JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JButton jButtonVorschau = new JButton();
  private JButton jButtonSave = new JButton();
  private JButton jButtonCancel = new JButton();
  /**
   * True until init finds a stored row. Save does not reset it, so for a new format it stays true
   * until the dialog closes.
   */
  private boolean newObjekt= true;
  private XYLayout xYLayout3 = new XYLayout();
  private TherOS_ImagePanel jPanel1;
  private JLabel jLabel3 = new JLabel();
  private TherOS_JTextfield jTextFieldFussZeile1 = new TherOS_JTextfield(64);
  private TherOS_JTextfield jTextFieldFussZeile2 = new TherOS_JTextfield(64);
  private TherOS_JTextfield jTextFieldFussZeile3 = new TherOS_JTextfield(64);
  /**
   * Holds either the first stored row or a fresh object from init. Only preview and save copy the
   * text fields into it, so between clicks it can lag behind the screen.
   */
  private AmbOS_Brief_Format objekt = null;
  private JLabel jLabelUnterschrift = new JLabel();
  private JLabel jLabelLogo = new JLabel();
  private TherOS_ImagePanel jPanelBriefKopfLogo;
  private JButton jButtonLogo = new JButton();
  /**
   * Read from the session at start and replaced when a chosen logo file decodes. The PDF draws
   * this image; the logo panel on screen is not rebuilt.
   */
  private Image logoImg = null;
  /**
   * Decoded once during construction. Choosing a new signature file does not replace it, so the
   * PDF keeps the old image until the dialog is reopened.
   */
  private Image unterschroftImg = null;
  private JButton jButtonUnterschrift = new JButton();
  /**
   * Set once a chosen logo decodes. It makes save write the file data again, even for a row that
   * already existed.
   */
  private boolean newLogoFile = false;
  private JScrollPane jScrollPane1 = new JScrollPane();

  /**
   * Passes a null parent, an empty title and non-modal; jbInit sets the visible title afterwards.
   */
  public AmbOS_Hausarztbrief_FormatDlg() {
    this(null, "", false);
  }
  /**
   * Any exception from building the layout is only printed. Construction still completes, so the
   * dialog can be shown only partly built.
   */
  public AmbOS_Hausarztbrief_FormatDlg(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The content pane uses a null layout, so the buttons and the scroll pane rely on their
   * setBounds values, while the two tab panels place children by XYLayout constraints. The method
   * ends with init, so the database is read only after every field and panel exists.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(1070, 680));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Hausarztbriefformat");
    this.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Aktueller Datum");
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("<html>Hausarztname<br>Anschrift</html>");
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    xYLayout1.setWidth(1066);
    xYLayout1.setHeight(671);
    jTabbedPane1.setFont(new Font("Dialog", Font.BOLD, 14));
    jPanelBriefkopf.setFont(new Font("Dialog", Font.BOLD, 14));
    jPanelBriefkopf.setLayout(xYLayout2);
    jPanelBriefFuss.setFont(new Font("Dialog", Font.BOLD, 14));
    jPanelBriefFuss.setLayout(xYLayout3);
    // Sits just right of the signature box, which spans x 30 to 410 and y 345 to 460.
    jPanelBriefFuss.add(jButtonUnterschrift,  new XYConstraints(415, 425, 105, 30));
    jButtonVorschau.setText("Vorschau");
    jButtonVorschau.setBounds(new Rectangle(15, 590, 215, 35));
    jButtonVorschau.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonVorschau.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonVorschau_actionPerformed(e);
      }
    });
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(240, 590, 235, 35));
    jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(805, 590, 235, 35));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jLabel3.setText("Mit freundlichen Grüßen");
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 16));
    jTextFieldFussZeile1.setFont(new Font("Dialog", Font.BOLD, 13));
    jTextFieldFussZeile1.setHorizontalAlignment(SwingConstants.CENTER);
    jTextFieldFussZeile2.setHorizontalAlignment(SwingConstants.CENTER);
    jTextFieldFussZeile3.setHorizontalAlignment(SwingConstants.CENTER);
    jButtonLogo.setText("Logo ändern");
    jButtonLogo.setBounds(new Rectangle(485, 590, 205, 35));
    jButtonLogo.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonLogo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonLogo_actionPerformed(e);
      }
    });
    jButtonUnterschrift.setText("Ändern");
    jButtonUnterschrift.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonUnterschrift.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUnterschrift_actionPerformed(e);
      }
    });

    // getBFlogoFileInputStream is called once for the null test and again for decoding. If
    // ImageIO.read returns null because no reader fits the data, nothing is placed in the logo
    // area; only an exception shows the error label.
    if(this.session.getBFlogoFileInputStream() != null) {
      try {        
        logoImg = ImageIO.read(this.session.getBFlogoFileInputStream());
        if(logoImg != null) {
          jPanelBriefKopfLogo = new TherOS_ImagePanel(logoImg);
          jPanelBriefKopfLogo.setBorder(BorderFactory.createLineBorder(Color.black, 1));
          // The image panel, the error label and the plain label all use the same 530x570 box at
          // 485,20, so at most one of them fills the right side of the header tab.
          jPanelBriefkopf.add(jPanelBriefKopfLogo, new XYConstraints(485, 20, 530, 570));
        }
      }
      catch(Exception ex) {
        System.out.println(ex.getMessage());
        jLabelLogo.setText("Fehler:\n" + ex.getMessage());
        jLabelLogo.setFont(new Font("Dialog", Font.BOLD, 40));
        jLabelLogo.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabelLogo.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelLogo.setForeground(Color.blue);
        jPanelBriefkopf.add(jLabelLogo, new XYConstraints(485, 20, 530, 570));
      }
    }
    else {
      // With no stored logo, an 80-point "Logo" label marks the area.
      jLabelLogo.setText("Logo");
      jLabelLogo.setFont(new Font("Dialog", Font.BOLD, 80));
      jLabelLogo.setBorder(BorderFactory.createLineBorder(Color.black, 1));
      jLabelLogo.setHorizontalAlignment(SwingConstants.CENTER);
      jLabelLogo.setForeground(Color.blue);
      jPanelBriefkopf.add(jLabelLogo, new XYConstraints(485, 20, 530, 570));
    }
    // Follows the logo pattern, except that a read error shows the same "Unterschrift" label as
    // the no-file case rather than the error text.
    if(this.session.getUnterschriftFileInputStream() != null) {
      try {        
        this.unterschroftImg = ImageIO.read(this.session.getUnterschriftFileInputStream());
        if(unterschroftImg != null) {
            jPanel1 = new TherOS_ImagePanel(unterschroftImg);
            jPanel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
            jPanelBriefFuss.add(jPanel1, new XYConstraints(30, 345, 380, 115));
        }
      }
      catch(Exception ex) {
        System.out.println(ex.getMessage());
        jLabelUnterschrift.setText("Unterschrift");
        jLabelUnterschrift.setFont(new Font("Dialog", Font.BOLD, 40));
        jLabelUnterschrift.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabelUnterschrift.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelUnterschrift.setForeground(Color.blue);
        jPanelBriefFuss.add(jLabelUnterschrift, new XYConstraints(30, 345, 380, 115));
      }
    }
    else {
      jLabelUnterschrift.setText("Unterschrift");
      jLabelUnterschrift.setFont(new Font("Dialog", Font.BOLD, 40));
      jLabelUnterschrift.setBorder(BorderFactory.createLineBorder(Color.black, 1));
      jLabelUnterschrift.setHorizontalAlignment(SwingConstants.CENTER);
      jLabelUnterschrift.setForeground(Color.blue);
      jPanelBriefFuss.add(jLabelUnterschrift, new XYConstraints(30, 345, 380, 115));
    }    
    // The header field ends at y 345, just above the 140-high address box at y 359. The PDF prints
    // the header line in the same place, directly before the address lines.
    jPanelBriefkopf.add(jLabel2, new XYConstraints(5, 359, 465, 140));
    jTextFieldHeader.setFont(new Font("Dialog", Font.PLAIN, 12));
    jPanelBriefkopf.add(jTextFieldHeader, new XYConstraints(5, 320, 465, 25));
    jPanelBriefkopf.add(jLabel1, new XYConstraints(480, 590, 160, 35));
    this.jTabbedPane1.addTab("Briefkopf", jPanelBriefkopf);
    // The footer fields stack at y 470, 505 and 535, in the order the PDF prints them: FussZeile1
    // as the foot line at 10 point, then the two 8-point lines.
    jPanelBriefFuss.add(jTextFieldFussZeile3, new XYConstraints(30, 535, 380, 25));
    jPanelBriefFuss.add(jTextFieldFussZeile2, new XYConstraints(30, 505, 380, 30));
    jPanelBriefFuss.add(jTextFieldFussZeile1, new XYConstraints(30, 470, 380, 35));
    jPanelBriefFuss.add(jLabel3, new XYConstraints(30, 310, 270, 35));
    // This 1040x560 box becomes the scrolled frame around the tabs once init puts the tabbed pane
    // into its viewport.
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setBounds(new Rectangle(10, 10, 1040, 560));
    this.jTabbedPane1.addTab("Brieffuss", jPanelBriefFuss);
    // Every button sits at y 590, below the scroll pane, which ends at y 570.
    cp.add(jButtonLogo, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonSave, null);
    cp.add(jButtonVorschau, null);
    cp.add(jScrollPane1, null);
    this.init();
  }
  void init() {
    // Putting the tabbed pane into the viewport makes it the scrolled view. init is only called at
    // the end of jbInit, so this happens once.
    jScrollPane1.getViewport().add(jTabbedPane1, null);
    // Selects every column of the rows whose B_NAME is HAUSARZTBRIEF, ordered by ID, so element 0
    // is the row with the lowest ID.
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(this.session, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='HAUSARZTBRIEF'",
                                                         "order by ID");
    Vector objektVector = myDataSource.getObjectArray();
    // Only the first row is used; further rows with the same name are ignored. Header maps to the
    // header field, Foot to FussZeile1, FZeile11 to FussZeile2 and FZeile12 to FussZeile3; preview
    // and save copy back with the same mapping.
    if(objektVector.size() > 0) {
      this.newObjekt = false;
      objekt = (AmbOS_Brief_Format) objektVector.elementAt(0);
      jTextFieldHeader.setText(objekt.getHeader());
      jTextFieldFussZeile1.setText(objekt.getFoot());
      jTextFieldFussZeile2.setText(objekt.getFZeile11());
      jTextFieldFussZeile3.setText(objekt.getFZeile12());
    }
    else
      objekt = new AmbOS_Brief_Format();
  }

  /**
   * Does nothing until a stored row exists. Otherwise it copies the fields into objekt without
   * writing them to the database, so unsaved edits appear in the PDF and are lost if the user
   * cancels.
   */
  private void jButtonVorschau_actionPerformed(ActionEvent e) {
    if(this.newObjekt)
      return;
    objekt.setHeader(jTextFieldHeader.getText());
    objekt.setFoot(jTextFieldFussZeile1.getText());
    objekt.setFZeile11(jTextFieldFussZeile2.getText());
    objekt.setFZeile12(jTextFieldFussZeile3.getText());

    this.printLatter();
  }

  /**
   * A new row takes its ID from the AMBOS_BRIEF_KOPF_SEQ sequence and the name HAUSARZTBRIEF. That
   * name is the value init filters on, so the next opening of the dialog finds this row.
   */
  private void jButtonSave_actionPerformed(ActionEvent e) {
    if(newObjekt) {
      Long id = session.ds.getSequenceNextValue("AMBOS_BRIEF_KOPF_SEQ", session);
      objekt.setId(id.intValue());
      objekt.setName("HAUSARZTBRIEF");
      objekt.setHeader(jTextFieldHeader.getText());
      objekt.setFoot(jTextFieldFussZeile1.getText());
      objekt.setFZeile11(jTextFieldFussZeile2.getText());
      objekt.setFZeile12(jTextFieldFussZeile3.getText());
      session.ds.executeCommand(objekt.getInsertCmd(), session);
    }
    else {
      objekt.setHeader(jTextFieldHeader.getText());
      objekt.setFoot(jTextFieldFussZeile1.getText());
      objekt.setFZeile11(jTextFieldFussZeile2.getText());
      objekt.setFZeile12(jTextFieldFussZeile3.getText());
      session.ds.executeCommand(objekt.getUpdateCmd(), session);
    }
    // For an existing row the logo and signature were already written when chosen. For a new row
    // they can only be written here, after the insert has created the row.
    if(this.newLogoFile || this.newObjekt)
      objekt.saveFileData(session);
    this.disposeZpt();
  }

  /**
   * Discards text edits. A logo or signature already chosen for a stored row has been written by
   * its button handler, and cancel does not undo that.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e) {
    this.disposeZpt();
  }

  /**
   * Builds a PDF from the HTML form files in FORMS_DIR by way of a temporary file and prints it.
   * The temporary file is deleted only when generatePDF reports success.
   */
  void createAndOpenPDF() {
    File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
    String header = readHtmlDatei(AmbOS_Session.FORMS_DIR + "BriefHeader.html");
    String footer = readHtmlDatei(AmbOS_Session.FORMS_DIR + "BriefFooter.html");

    String htmlDateiInhalt = readHtmlDatei(AmbOS_Session.FORMS_DIR + "Hausarztbriefformat.html");
    String urlstring = createTmpHTMLDatei(htmlDateiInhalt);
    if(this.generatePDF(urlstring, outputPdf, null, null, header, footer)) {
      sendToPrinter(outputPdf.getAbsolutePath());
      File tmpFile = new File(urlstring);
      if(tmpFile.exists()) 
        tmpFile.delete();
    }
  }
  /**
   * Builds the letter with iText into the file named by getPDFAusgabeDatei and passes its path to
   * sendToPrinter. Only the header, the three foot lines, the logo and the signature come from
   * this dialog; the recipient, patient line, diagnoses and treatment lines are fixed text. Any
   * exception is printed, and then nothing is sent.
   */
  private void printLatter() {
    String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
    // A4 page with margins in points: left 55, right 50, top 15, bottom 10.
    Document document = new Document(PageSize.A4, 55, 50, 15, 10);
    com.lowagie.text.Font font18 = FontFactory.getFont("Times-Roman", 18, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font14 = FontFactory.getFont("Times-Roman", 14, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font13 = FontFactory.getFont("Times-Roman", 13, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font12 = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font11 = FontFactory.getFont("Times-Roman", 11, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font10 = FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font8 = FontFactory.getFont("Times-Roman", 8, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font7 = FontFactory.getFont("Times-Roman", 7, com.lowagie.text.Font.NORMAL);
    // Combines the bold and italic style flags with a bitwise OR, so this font is both.
    com.lowagie.text.Font fontFett12 = FontFactory.getFont("Times-Roman", 12, (com.lowagie.text.Font.BOLD | com.lowagie.text.Font.ITALIC));
    try {
      // getInstance binds the document to the output stream and must come before open. The
      // returned writer is not used further.
      PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
      document.addAuthor("Zpt");
      document.addSubject("Artztberief");
      document.open();
      document.newPage();     
      Paragraph p;

      String diagnose = "";
      Vector diagnoseVec = new Vector();
      diagnoseVec.add("1. Diagnose");
      diagnoseVec.add("2. Diagnose");

      // The relative widths 55 and 50 give columns of about 52.4% and 47.6% (55/105 and 50/105) of
      // a table that spans 100% of the text width.
      Table headertable = new Table(2);
      int[] headerwidths = {55, 50};
      headertable.setWidths(headerwidths);
      headertable.setWidth(100);
      // Twelve blank 7-point paragraphs push the header line and the four address lines down; five
      // more blank lines follow them.
      Cell cell = new Cell();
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
      p = new Paragraph(new Phrase("\n", font7));
      cell.add(p);
      // The stored header text prints in 7 point directly above the recipient lines.
      p = new Paragraph(new Phrase(objekt.getHeader(), font7));
      cell.add(p);
      p = new Paragraph(new Phrase("Herrn/Frau", font12));
      cell.add(p);
      p = new Paragraph(new Phrase("Hausarzt-Name", font12));
      cell.add(p);
      p = new Paragraph(new Phrase("Hausarzt-Anschrift-Strasse", font12));
      cell.add(p);
      p = new Paragraph(new Phrase("PLZ Hausarzt-Anschrift-Ort", font12));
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

      cell = new Cell();
      // The logo cell is added only when an image exists. With a logo the table holds four cells
      // in two rows. Without one it holds three: the empty cell moves to the right of the address
      // and the date drops to the second row's left column.
      if(this.logoImg != null) {
        // A null colour with forceBW false keeps the logo in colour.
        com.lowagie.text.Image briefkopf_Logoimage1 = com.lowagie.text.Image.getInstance(logoImg, null, false);
        briefkopf_Logoimage1.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
        cell.add(briefkopf_Logoimage1);
        cell.setBorderWidth(0);
        headertable.addCell(cell);
      }

      cell = new Cell(new Phrase("", font12));
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setBorderWidth(0);
      headertable.addCell(cell);
      cell = new Cell();
      // Leading spaces push the date, written with the month name, toward the right inside its
      // cell.
      p = new Paragraph(new Phrase("                                      "+TherOS_Format.dateTostringWithMonthName(new Date()), font12));
      cell.add(p);
      cell.setBorderWidth(0);
      headertable.addCell(cell);
      headertable.setBorderWidth(0);
      document.add(headertable);


      p = new Paragraph(new Phrase("\n", font10));
      document.add(p);
      p = new Paragraph(new Phrase("\n", font10));
      document.add(p);
      p = new Paragraph(new Phrase("\n", font10));
      p = new Paragraph(new Phrase("Bericht an den Hausarzt gemäß Allgemeine Bestimmungen EBM", fontFett12));
      document.add(p);
      String anrede = "";
      String anrede1 = "";
      anrede = "Herrn";
      anrede1 = "Der";
      // The salutation is fixed to "Herrn", and today's date follows "geb.".
      p = new Paragraph(new Phrase("betr. "+anrede+" Noname Mustermann , geb. "+
                                       TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()), fontFett12));

      document.add(p);
      p = new Paragraph(new Phrase("\n", font12));
      document.add(p);
      p = new Paragraph(new Phrase("\n", font12));
      document.add(p);
      p = new Paragraph(new Phrase("Sehr geehrte Frau Kollegin, sehr geehrter Herr Kollege,", font12));
      document.add(p);
      p = new Paragraph(new Phrase("\n", font10));
      document.add(p);
      p = new Paragraph(new Phrase("wir berichten über den o.a. Behandlungsfall.", font12));
      document.add(p);
      p = new Paragraph(new Phrase(anrede1+" oben angegebene Pat. befand sich im zurückliegenden Quartal in unserer " +
                                   "ambulanten psychotherapeutischen Behandlung.", font12));
      document.add(p);
      // With the two fixed entries, size 2 is greater than 1, so the heading reads "Diagnosen:".
      if(diagnoseVec.size() > 1)
        p = new Paragraph(new Phrase("Diagnosen:", font12));
      else
        p = new Paragraph(new Phrase("Diagnose:", font12));
      document.add(p);
      for(int i=0; i<diagnoseVec.size(); i++) {
        String diag = (String) diagnoseVec.elementAt(i);
        p = new Paragraph(new Phrase(diag, font10));
        document.add(p);
      }

      // Two columns at 5% and 95%: a narrow bullet column and a wide text column.
      Table behandltable = new Table(2);
      int[] headerwidths1 = {5, 95};
      behandltable.setWidths(headerwidths1);
      behandltable.setWidth(100);

      // Loaded once from the resource, scaled to 40%, and the same instance is added to each of
      // the four rows.
      com.lowagie.text.Image imagePdf = com.lowagie.text.Image.getInstance(getSystemResourceAsByte("TherOS_icons/Aufzaehlung.jpg"));
      imagePdf.scalePercent(40);
      // Each pass adds two cells, which fill one row: the bullet, then the text. bi values 0 to 3
      // pick the four status sentences, so the preview shows all four.
      for(int bi=0; bi<4; bi++) {
        cell = new Cell();
        cell.add(imagePdf);
        cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
        cell.setVerticalAlignment(Cell.ALIGN_BOTTOM);
        cell.setBorderWidth(0);
        behandltable.addCell(cell);
        if(bi == 0)
          p = new Paragraph(new Phrase("Die Behandlung befindet sich im Stadium der Probatorik.", font12));
        else if(bi == 1)
          p = new Paragraph(new Phrase("Die Behandlung dauert zurzeit noch an.", font12));
        else if(bi == 2)
          p = new Paragraph(new Phrase("Die Behandlung wurde vorzeitig beendet.", font12));
        else if(bi == 3)
          p = new Paragraph(new Phrase("Die Behandlung wurde erfolgreich abgeschlossen.", font12));
            cell = new Cell();
            cell.add(p);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setBorderWidth(0);
            behandltable.addCell(cell);
      }
      behandltable.setBorderWidth(0);
      document.add(behandltable);
      p = new Paragraph(new Phrase("\n", font10));
      document.add(p);
      p = new Paragraph(new Phrase("\n", font10));
      document.add(p);
      p = new Paragraph(new Phrase("Mit freundlichen Grüßen", font12));
      document.add(p);
      // The signature prints at 75% scale. Without one, two blank lines keep room for a
      // handwritten signature.
      if(this.unterschroftImg != null) {
        com.lowagie.text.Image image1 = com.lowagie.text.Image.getInstance(unterschroftImg, null, false);
        image1.scalePercent(75);
        document.add(image1);
      }
      else {
        p = new Paragraph(new Phrase("\n", font10));
        document.add(p);
        p = new Paragraph(new Phrase("\n", font10));
        document.add(p);
      }

      // The foot line prints in 10 point and the two following lines in 8 point.
      p = new Paragraph(new Phrase(objekt.getFoot(), font10));
      document.add(p);
      p = new Paragraph(new Phrase(objekt.getFZeile11(), font8));
      document.add(p);
      p = new Paragraph(new Phrase(objekt.getFZeile12(), font8));
      document.add(p);

      // The document is closed before printing so the file is complete on disk when sendToPrinter
      // reads it.
      document.close();
      sendToPrinter(fileName);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lets the user pick a new logo, starting the file dialog in the user's home folder. A null or
   * empty path, as from a cancelled dialog, changes nothing.
   */
  private void jButtonLogo_actionPerformed(ActionEvent e) {
    String newPath = getFileOpenDialog(this.session.getUserHome());
    if(newPath != null && newPath.length() != 0) {
      System.out.println(newPath);
      try {
        File file = new File(newPath);
        // If checkImageSize rejects the file, the handler returns here and nothing changes.
        if(!checkImageSize(newPath)) {
          return;
        }
        // Two streams are opened on the same file. One is decoded to check the image and update
        // logoImg; the other is passed to objekt unread, because decoding consumes the stream it
        // reads.
        FileInputStream fis = new FileInputStream(file);
        FileInputStream fisTest = new FileInputStream(file);
        logoImg = ImageIO.read(fisTest);
        if(logoImg != null) {
          objekt.setLogoFile(fis);
          // The file length is cast to int for the stored size.
          objekt.setLogoFileSize((int) file.length());
          // A stored row gets the logo written at once. A new row gets it only on save, after the
          // insert has created the row.
          if(!newObjekt)
            objekt.saveLogoFile(session);
          // This makes save call saveFileData again, even for a stored row.
          newLogoFile = true;
        }
      }
      catch(FileNotFoundException ex) {
        System.out.println(ex.getMessage()+" in the specified directory.");
      }
      catch(IOException ex) {
        System.out.println(ex.getMessage());
      }
      catch(Exception ex) {
        System.out.println(ex.getMessage());
        JOptionPane.showMessageDialog(this, "Format-Fehler: Das Logo-Bild muss JPEG bzw. JPG sein!");
      }
    }
  }

  /**
   * Unlike the logo, the signature file is stored without decoding it first and without checking
   * its size: for an existing row immediately, for a new row on save after the insert. The preview
   * image does not change until the dialog is reopened.
   */
  private void jButtonUnterschrift_actionPerformed(ActionEvent e) {
    String newPath = getFileOpenDialog(this.session.getUserHome());
    System.out.println(newPath);
    // A null or empty path, as from a cancelled file dialog, leaves everything unchanged.
    if(newPath == null || newPath.length() == 0)
      return;
    try {
      File file = new File(newPath);
      FileInputStream fis = new FileInputStream(file);
      objekt.setUnterschriftFile(fis);
      // The file length is cast to int for the stored size, just as for the logo.
      objekt.setUnterschriftFileSize((int) file.length());
      if(!newObjekt)
        objekt.saveUnterschriftFile(session);
    }
    catch(FileNotFoundException ex) {
      System.out.println(ex.getMessage()+" in the specified directory.");
    }
    catch(IOException ex) {
      System.out.println(ex.getMessage());
    }
  }
}

/*
 * Shows a modal dialog tied to one letter template that is passed in at construction and stored
 * for both of its actions. One button opens a template-editing dialog for that template, centred
 * on the screen. Another reads the template's HTML file from the forms directory, copies it into a
 * temporary HTML file, renders that into the PDF output file and sends the PDF to the printer. The
 * third closes the dialog.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Brief_Schablone;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;

public class AmbOS_Rechnungs_FormatHtmlDlg extends AmbOS_Dialog {
  private JButton jButtonVorschau = new JButton();
  private JButton jButtonCancel = new JButton();
  private JButton jButtonRumf = null;
  /**
   * Both the edit and the preview action pass or dereference this template, so it must be non-null
   * before either button is pressed.
   */
  private AmbOS_Brief_Schablone selectedObject; 
  
  public AmbOS_Rechnungs_FormatHtmlDlg(AmbOS_MainFrame parent,AmbOS_Brief_Schablone vorlage) {
    super(parent, "", true);
    selectedObject = vorlage;
    // If building the layout throws, the exception is only printed and the dialog is still
    // constructed.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  public AmbOS_Rechnungs_FormatHtmlDlg(AmbOS_Dialog parent,AmbOS_Brief_Schablone vorlage) {
    super(parent, "", true);
    selectedObject = vorlage;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Component initialization.
   *
   * @throws java.lang.Exception
   *
   */

  private void jbInit()
      throws Exception {
    setSize(new Dimension(659, 336));
    TherOS_JPanel cp= new TherOS_JPanel();
    // With a null layout, each component is shown only at the bounds set on it.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Hausarztbriefformat");
    this.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonVorschau.setText("Vorschau");
    jButtonVorschau.setBounds(new Rectangle(60, 232, 235, 35));
    jButtonVorschau.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonVorschau.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonVorschau_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(355, 232, 235, 35));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    cp.add(jButtonCancel, null);
    cp.add(jButtonVorschau, null);
    // The edit button is created through its lazy getter, so this call makes sure it exists before
    // it is added.
    cp.add(getJButtonRumf(), null);
  }

  void init() {
  }

  private void jButtonVorschau_actionPerformed(ActionEvent e) {
    createAndOpenPDF();
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }
  
  void createAndOpenPDF()
  {
  File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
  String header = "";
  String footer = "";
  String htmlDateiInhalt = "";
  // The file to load is the forms directory prefix joined directly to the template's file name.
  String ladeDatei = AmbOS_Session.FORMS_DIR + selectedObject.getDateiName();

  htmlDateiInhalt = readHtmlDatei(ladeDatei);
  String urlstring = createTmpHTMLDatei(htmlDateiInhalt);
  // Printing and deleting the temporary HTML file both happen only when generatePDF reports
  // success.
  if (generatePDF(urlstring, outputPdf, null, null, header, footer))
  {
    sendToPrinter(outputPdf.getAbsolutePath());    
    // The value returned by createTmpHTMLDatei is used here as a file path for the cleanup.
    File tmpFile = new File(urlstring);
    if (tmpFile.exists())
    {
      tmpFile.delete();
    }
  }
  }

  /**
   * This method initializes jButtonRumf	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getJButtonRumf() {
    // The button is built once, so later calls return the same instance.
    if (jButtonRumf == null) {
      jButtonRumf = new JButton();
      jButtonRumf.setBounds(new Rectangle(29, 82, 598, 57));
      jButtonRumf.setText("Rechnungsrumf bearbeiten");
      jButtonRumf.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          openSchablone();
        }
      });     
    }
    return jButtonRumf;
  }
  void openSchablone()
  {
    AmbOS_Rechnung_SchablonenDlg dlg = new  AmbOS_Rechnung_SchablonenDlg(this, selectedObject);
    Dimension dlgSize = dlg.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The size is clamped to the screen so that the centring offsets below never go negative.
    if (dlgSize.height > frmSize.height) {
      dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
      dlgSize.width = frmSize.width;
    }
    // For example, an 800x600 dialog on a 1920x1080 screen is placed at (560, 240).
    dlg.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
    dlg.setVisible(true);

  }
}

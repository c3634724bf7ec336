/*
 * Shows a block of output text in a modal-capable dialog, with a close button and a PDF export.
 * The constructor stores the text and calls jbInit. jbInit treats the text as HTML if it contains
 * "html", showing it in a JEditorPane, and otherwise shows it in a read-only, wrapping text area.
 * That same flag later decides which PDF routine the print button uses.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AmbOS_Output_Dialog extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonSchlieessen = new TherOS_JButtonBack();
  private String output;
  private JTextArea jTextArea1 = new JTextArea();
  private JEditorPane jEditorPane1;
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private String myTitle = "";
  /**
   * Set only by the AmbOS_Dialog constructor; the close handler uses it to refresh a parent
   * message dialog.
   */
  private JDialog parentDlg = null;
  private boolean html = false;

  public AmbOS_Output_Dialog(AmbOS_Dialog parent, String title, boolean modal, String ausgabe) {
    super(parent, title, modal);
    // This constructor also records the parent and title. The main-frame constructor below does
    // not, so there the PDF title stays "" and closing refreshes no parent.
    parentDlg = parent;
    output = ausgabe;
    myTitle = title;
    // Turns off the default close action of the window frame.
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    try {
      jbInit();
      }catch(Exception e) {
        e.printStackTrace();
      }
  }

   public AmbOS_Output_Dialog(AmbOS_MainFrame parent, String title, boolean modal, String ausgabe) {
    super(parent, title, modal);
    output = ausgabe;
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
     try {
       jbInit();
       }catch(Exception e) {
         e.printStackTrace();
       }
   }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(910, 560));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    // Any occurrence of "html" selects HTML mode, even inside plain text. For example,
    // "<html><body>..." is rendered as HTML.
    if (output.indexOf( "html") != -1) html = true;

    jScrollPane1.setBounds(new Rectangle(35, 20, 845, 395));
    jButtonSchlieessen.setText("Schlie\u00dfen");
    jButtonSchlieessen.setBounds(new Rectangle(690, 470, 190, 30));
    jButtonSchlieessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchlieessen.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jButtonSchlieessen_actionPerformed(e);
      }
    });


    if (html) {
      jEditorPane1 = new JEditorPane("text/html",output);
    }
    else jTextArea1.setText(output);
    jTextArea1.setEditable(false);
    jTextArea1.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextArea1.setLineWrap(true);
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(475, 470, 190, 30));
    jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jButtonPrint_actionPerformed(e);
      }
    });
    cp.add(jButtonPrint, null);
     cp.add(jButtonSchlieessen, null);

    // Only one of the two views is put into the scroll pane, matching the html flag.
    if (html) jScrollPane1.getViewport().add(jEditorPane1, null);
    else  jScrollPane1.getViewport().add(jTextArea1, null);
    cp.add(jScrollPane1, null);

   }

private void jButtonSchlieessen_actionPerformed(ActionEvent e) {
  // Before the dialog is disposed, a parent that is an AmbOS_NachrichtenDlg gets its init called,
  // so it can reload.
  if ((parentDlg != null) & (parentDlg instanceof AmbOS_NachrichtenDlg)) {
    ((AmbOS_NachrichtenDlg)parentDlg).init();
  }
  disposeZpt();
}

private void jButtonPrint_actionPerformed(ActionEvent e) {
  if (html) {
    // In HTML mode the editor's current markup is read back into output before it is converted to
    // a PDF and opened.
    output = jEditorPane1.getText();
    createAndOpenPDF(output);
  }
  else {
    String ausgabe = jTextArea1.getText();
    // The text is copied into a fresh JTextArea, and that copy is passed to the PDF routine along
    // with myTitle.
    JTextArea myTextArea = new JTextArea();
    myTextArea.setText(ausgabe);
    createPdfFileFromTextArea(myTextArea,myTitle);
  }
}

}

/*
 * Presents an HTML report read-only in a fixed-layout dialog. An explanatory label, a label with
 * the test name, a PDF button and a back button surround it. The constructor stores the report
 * text and the patient, test, date and session-type values, then calls jbInit. jbInit places every
 * component at fixed pixel positions and ends by calling init, which loads the text and puts the
 * editor into the scroll pane's viewport. The PDF button reads the editor's HTML back and passes
 * it to the inherited createAndOpenPDF(String).
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Diese Bildscherm wird verwendet zur Anzeige von HTML-Berichten
 * Es gibt nur zwei Aktionen mt den HTML-Berichten:
    *  -Drucken
    *  -Abbrechen
*/

public class AmbOS_Html_Output_Dialog extends AmbOS_Dialog
{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonBack jButtonSchlieessen = new TherOS_JButtonBack();
    private String output;
    private JEditorPane jEditorPane1;
    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
    private String patientName;
    private String testName;
    private Date sitzDatum;
    private String Sitzungstyp;
    private JLabel jLabel1 = new JLabel();
    private String titleToShow = "";

    public AmbOS_Html_Output_Dialog(AmbOS_Dialog parent, String title,
                             boolean modal,String ausgabe,
                             String patName,String test,Date date,
                             String sitzungT)
    {
        // All values are stored before jbInit runs, because jbInit reads output, testName and
        // titleToShow.
        super(parent, title, modal);
        output=ausgabe;
        patientName=patName;
        testName=test;
        sitzDatum=date;
        Sitzungstyp=sitzungT;
        titleToShow=title;

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // Any setup failure is only printed, so the dialog may open with missing components.
            e.printStackTrace();
        }
    }

    private JLabel jLabel = null;
    //Component initialization
    private void jbInit() throws Exception
    {
        jLabel = new JLabel();
        jLabel.setBounds(new Rectangle(20, 1, 715, 35));
        jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel.setText("Sie können den folgenden Text mit Copy und Paste auch in andere Dokumente übertragen. ");
        // The editor is built here from output instead of at field declaration, because output is
        // only known once the constructor has run.
        jEditorPane1 = new JEditorPane("text/html", output);
        this.setSize(new Dimension(1012, 650));
        TherOS_JPanel cp = new TherOS_JPanel();
        // Null layout: each component is positioned by its setBounds call. The scroll pane spans y
        // 75 to 555, so the buttons at y 570 sit just below it.
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle(this.titleToShow);
        jScrollPane1.setBounds(new Rectangle(20, 75, 970, 480));
        jButtonSchlieessen.setText("Zurück");
        jButtonSchlieessen.setBounds(new Rectangle(535, 570, 177, 30));
        jButtonSchlieessen.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSchlieessen.setToolTipText("Diese Maske schließen");
        jButtonSchlieessen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSchlieessen_actionPerformed(e);
            }
        });
        jEditorPane1.setContentType("text/html");
        // Read-only, unlike the letter and document dialogs; users can still select and copy text,
        // as the top label tells them.
        jEditorPane1.setEditable(false);
        jEditorPane1.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(331, 570, 179, 30));
        jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPrint.setToolTipText("Bericht ausdrucken/ speichern");
        jButtonPrint.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonPrint_actionPerformed(e);
            }
        });
        jLabel1.setText(testName);
        jLabel1.setBounds(new Rectangle(20, 38, 715, 35));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        jEditorPane1.setFont(new Font("Dialog", Font.BOLD, 14));
        cp.add(jLabel1, null);
        cp.add(jButtonPrint, null);
        cp.add(jButtonSchlieessen, null);
        cp.add(jScrollPane1, null);
        cp.add(jLabel, null);
        // init must run after the editor exists, since it fills the editor and adds it to the
        // viewport; calling it earlier would dereference a null jEditorPane1.
        init();
    }

    void init()
    {

        jEditorPane1.setText(output);
        // The editor is added to the viewport here rather than at construction of jScrollPane1,
        // because the editor is created in jbInit.
        jScrollPane1.getViewport().add(jEditorPane1, null);
        jEditorPane1.setCaretPosition(0);
    }

    private void jButtonSchlieessen_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }

    private void WinClose(WindowEvent e)
    {
        // The prompt offers OK and Cancel; the result is compared against OK_OPTION below.
        int anwser =
            JOptionPane.showConfirmDialog(
                this,
                "Do you want to close",
                "information",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE);
        // Only a click on OK exits; cancel or closing the prompt keeps the
        // application running.
        if (anwser == JOptionPane.OK_OPTION)
        {
            // Logout time is saved and the connection closed before System.exit, since nothing
            // after exit runs.
            new AmbOS_Message(this,"Vielen Dank für Ihre Mitarbeit!\n Das System schaltet sich automatisch aus!",3000L);
            session.saveLogoutTime();
            this.closeConn();
            System.exit(0);
        }
    }

    private void jButtonPrint_actionPerformed(ActionEvent e) {
        // getText returns HTML regenerated from the editor's document, so output is overwritten
        // with that form before being passed to PDF creation.
        output = jEditorPane1.getText();
        createAndOpenPDF(output);

    }
}

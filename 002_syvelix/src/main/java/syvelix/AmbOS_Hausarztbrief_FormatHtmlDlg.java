/*
 * Shows a small dialog built around one HTML letter-format template in the session's forms
 * directory. One button hands the template to an inherited editing method, another turns it into a
 * PDF and passes that file on for printing, and a third closes the dialog. Both actions build the
 * same path, AmbOS_Session.FORMS_DIR plus the fixed file name. A preview therefore reads whatever
 * the last edit saved.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;

public class AmbOS_Hausarztbrief_FormatHtmlDlg extends AmbOS_Dialog
{


    private JButton jButtonVorschau = new JButton();
    private JButton jButtonCancel = new JButton();


    public AmbOS_Hausarztbrief_FormatHtmlDlg()
    {
        this( null, "" , false);
    }
    public AmbOS_Hausarztbrief_FormatHtmlDlg( AmbOS_MainFrame parent,String title, boolean modal )
    {
        super(parent,title,modal);
        // A failure in jbInit is only printed, so the constructor still returns, possibly with a
        // partly built dialog.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(659, 336));
        TherOS_JPanel cp = new TherOS_JPanel();
        // With a null layout every child needs explicit bounds, as each button below gets; a
        // component without setBounds would stay at zero size.
        cp.setLayout(null);
        this.setContentPane(cp);
         this.setTitle("Hausarztbriefformat");
        this.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonVorschau.setText("Vorschau");
        jButtonVorschau.setBounds(new Rectangle(60, 232, 235, 35));
        jButtonVorschau.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonVorschau.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonVorschau_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Abbrechen");
        jButtonCancel.setBounds(new Rectangle(355, 232, 235, 35));
        jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        cp.add(jButtonCancel, null);
        cp.add(jButtonVorschau, null);
        // The edit button comes from a lazy getter, so calling it again returns the same instance.
        cp.add(getJButtonBriefrumf(), null);
    }
    private void jButtonVorschau_actionPerformed(ActionEvent e)
    {
        createAndOpenPDF();

    }
    private void jButtonCancel_actionPerformed(ActionEvent e) {
        disposeZpt();
    }
    void createAndOpenPDF(){

        File outputPdf = GaltaLio_2.getPDFAusgabeDatei();

        String header = "";

        String footer = "";


        // The template is read at click time, not at construction, so edits saved between clicks
        // are picked up.
        String htmlDateiInhalt = readHtmlDatei(AmbOS_Session.FORMS_DIR + "Hausarztbriefformat.html");

        String urlstring = createTmpHTMLDatei(htmlDateiInhalt);


        // The temporary HTML path is both the PDF source and the file deleted afterwards; if
        // generatePDF returns false, nothing is printed and the temp file stays.
        if (generatePDF(urlstring,outputPdf,null,null, header, footer)){
            sendToPrinter(outputPdf.getAbsolutePath());
            File tmpFile = new File(urlstring);
            if (tmpFile.exists()){tmpFile.delete();}
        }

    }
    private JButton jButtonBriefrumf = null;
    /**
     * This method initializes jButtonBriefrumf
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonBriefrumf() {
        if (jButtonBriefrumf == null) {
            jButtonBriefrumf = new JButton();
            jButtonBriefrumf.setBounds(new Rectangle(29, 82, 598, 57));
            jButtonBriefrumf.setText("Briefrumf bearbeiten");
            jButtonBriefrumf.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    openHTML_DateiWithKompoZer(AmbOS_Session.FORMS_DIR + "Hausarztbriefformat.html");
                }
            });
        }
        return jButtonBriefrumf;
    }


}

/*
 * Shows an HTML text document in an editable modal dialog and renders the edited text to a PDF
 * with a page header and footer. Before display, the input is stripped of small-tag markup. When
 * the PDF button is pressed, the header is built from an institution logo image if one is found in
 * an image directory under the working directory. Otherwise the header holds the institution's
 * full name from the session. The footer carries page-count placeholders and the current date.
 * Temporary HTML file creation, PDF generation and printing are inherited from AmbOS_Dialog.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonAbbrechen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.GaltaLio_2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Diese Bildscherm wird verwendet zur Anzeige von einem HTML-Textdokument
 * Es gibt nur zwei Aktionen mt dem HTML-Brief:
    *  -Drucken
    *  -Abbrechen
*/

public class AmbOS_Html_Dokument_Dialog extends AmbOS_Dialog
{

    private TherOS_JButtonAbbrechen schliessenButton = new TherOS_JButtonAbbrechen();
    private String output;
    private JEditorPane papierfassungEditorPane;
    private String patientName;
    private String testName;
    private Date sitzDatum;
    private String Sitzungstyp;
    private String titleToShow = "";
    private TherOS_JButtonPDF jButtonPrint = null;
    private javax.swing.JScrollPane jScrollPane = null;
    private File outputPdf    = null;

    public AmbOS_Html_Dokument_Dialog(AmbOS_Dialog parent, String title,String ausgabe,File outputPdf)
    {
        super(parent, title, true);
        output=ausgabe;
        titleToShow=title;
        // A null outputPdf is replaced on the first PDF request and then reused for every later
        // one.
        this.outputPdf=outputPdf;

        try
        {
            jbInit();
            init();

        }
        catch (Exception e)
        {
            // The input must not be null: replaceAll in jbInit would then throw, and the exception
            // is only printed here, leaving the dialog without its pane.
            e.printStackTrace();
        }
    }


    private void jbInit() throws Exception
    {
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.insets = new Insets(10, 8, 10, 12);
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.ipadx = 56;
        gridBagConstraints3.ipady = 8;
        gridBagConstraints3.gridx = 0;
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.ipadx = 954;
        gridBagConstraints2.ipady = 423;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new Insets(5, 5, 7, 10);
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.insets = new Insets(10, 0, 10, 13);
        gridBagConstraints11.gridy = 1;
        gridBagConstraints11.ipadx = 56;
        gridBagConstraints11.anchor = GridBagConstraints.EAST;
        gridBagConstraints11.ipady = 8;
        gridBagConstraints11.gridx = 1;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(10, 6, 8, 345);
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.ipadx = 56;
        gridBagConstraints1.ipady = 8;
        gridBagConstraints1.gridx = 0;
        JPanel cp = new JPanel();
        this.setContentPane(cp);
        // Both opening and closing small tags are removed, so text that was shown reduced returns
        // to normal size in the pane and in the PDF. The patterns contain no regex metacharacters,
        // so they match literally.
        output = output.replaceAll("<small>", "");
        output = output.replaceAll("</small>", "");

        papierfassungEditorPane = new JEditorPane("text/html", output);
        // Editable so that changes typed by the user are what createAndOpenPDF reads back through
        // getText.
        papierfassungEditorPane.setEditable(true);
        // The dialog is 986 pixels wide, while the scroll pane's ipadx of 954 widens its minimum
        // size; the grid shares out remaining space by the weights of 1.
        this.setSize(new Dimension(986,546));
        cp.setLayout(new GridBagLayout());
        this.setTitle(this.titleToShow);
        schliessenButton.setText("Schliessen");
        schliessenButton.setToolTipText("Diese Maske schließen");
        schliessenButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                schliessenButton_actionPerformed(e);
            }
        });
        papierfassungEditorPane.setFont(new Font("Dialog", Font.BOLD, 14));
        cp.add(schliessenButton, gridBagConstraints11);
        cp.add(getJScrollPane(), gridBagConstraints2);
        cp.add(gButtonPrint(), gridBagConstraints3);
    }

    void init()
    {

        papierfassungEditorPane.setText(output);
        // Moving the caret to 0 keeps the view at the top of the document after setText.
        papierfassungEditorPane.setCaretPosition(0);
    }

    private void schliessenButton_actionPerformed(ActionEvent e)
    {
        dispose();
    }

    private TherOS_JButtonPDF gButtonPrint() {
        if (jButtonPrint == null) {
            jButtonPrint = new TherOS_JButtonPDF();
            jButtonPrint.setText("Als Pdf speichern/Öffnen");
            jButtonPrint.setToolTipText("Als Pdf speichern/Öffnen");
            jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    createAndOpenPDF();
                }
            });
        }
        return jButtonPrint;
    }
    void createAndOpenPDF(){

        // Unlike the letter dialog, an existing file at the obtained path is not deleted before
        // generation.
        if (this.outputPdf==null){
            this.outputPdf = GaltaLio_2.getPDFAusgabeDatei();
        }
        String htmlDateiInhalt = papierfassungEditorPane.getText();

        String praxisName = session.getInstitutObjekt().getInstitutVollName();

        // An empty name is replaced by a prompt text, so the header always shows something when no
        // logo is found.
        if (praxisName.length()==0){praxisName="Bitte in Institute-Stammdatei Institut-Name eintragen";}



        // The directory is resolved against the current working directory, so the logo is found
        // only when the program starts from the folder that contains it.
        File ambosBilder = new File("Ambos_Bilder");
        String logoUrl = "";
        boolean logoExist = false;
        if (ambosBilder.exists()){
            String ambosBilderAbs=ambosBilder.getAbsolutePath();
            // The path is joined with a backslash separator, which matches Windows-style paths.
            // The logo counts only if the directory and the file both exist.
            File logo = new File(ambosBilderAbs+"\\InstitutsLogo.gif");

            if (logo.exists()){
                logoUrl=logo.getAbsolutePath();
                logoExist=true;
            }
        }
        // Kopfzeile: Logo, falls vorhanden, sonst der Praxisname
        String header = "";
        if (logoExist){
            header = "<body><table width=930 bgcolor=#f0f0fc><tr><td valign=top><p></td><td align=right><img style=width: 384px; height: 78px; src=file:///"+logoUrl+"></td></tr></table>";
        }
        else{
            header = "<body><table width=930 bgcolor=#f0f0fc><tr><td valign=top><div style=\"text-align: center;\"><big style=\"color: rgb(51, 102, 255); font-style: italic;\"><big>"+praxisName+"</big></big></div></b></td><td align=right></td></tr></table>";
        }
        // The ${page} and ${total} tokens are passed unchanged to generatePDF. The date is
        // formatted from the moment of the click, not from when the dialog opened.
        String footer = "<body><table width=930 bgcolor=#f0f0fc><tr><td valign=top>Seite ${page} von ${total}</b></td><td align=right>Bearbeitet am:"+TherOS_Format.dateTostringToDDMMYYYYToShow(new Date())+"</td></tr></table>";

        String urlstring = createTmpHTMLDatei(htmlDateiInhalt);

        // Header and footer apply only to this PDF path; the letter dialog passes empty strings.
        // If generation fails, the temporary HTML file is kept and nothing is printed.
        if (generatePDF(urlstring,this.outputPdf,null,null, header, footer)){
            sendToPrinter(this.outputPdf.getAbsolutePath());
            File tmpFile = new File(urlstring);
            if (tmpFile.exists()){tmpFile.delete();}
        }

    }

    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private javax.swing.JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new javax.swing.JScrollPane();
            jScrollPane.setViewportView(papierfassungEditorPane);
        }
        return jScrollPane;
    }


}

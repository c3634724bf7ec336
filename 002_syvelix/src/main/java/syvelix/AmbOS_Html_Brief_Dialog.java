/*
 * Displays an HTML letter in an editable pane inside a modal dialog and can turn the edited text
 * into a PDF. The constructor stores the HTML, the title and an optional target PDF file. It then
 * runs jbInit, which builds the pane from that HTML, and init, which loads it again and moves the
 * caret to the top. The PDF button reads the pane's current text, so user edits reach the PDF; the
 * close button disposes the dialog. On success the PDF path is handed on for printing and the
 * temporary HTML file is removed.
 */
package syvelix;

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
 * Diese Bildscherm wird verwendet zur Anzeige von einem HTML-Brief
 * Es gibt nur zwei Aktionen mt dem HTML-Brief:
    *  -Drucken
    *  -Abbrechen
*/

public class AmbOS_Html_Brief_Dialog extends AmbOS_Dialog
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
    /**
     * Null means no target was supplied; createAndOpenPDF then obtains one and keeps it for later
     * clicks.
     */
    private File outputPdf    = null;

    public AmbOS_Html_Brief_Dialog(AmbOS_Dialog parent, String title,String ausgabe,File outputPdf)
    {
        super(parent, title, true);
        // The fields must be set before jbInit, because the editor pane is created from output and
        // the title from titleToShow.
        output=ausgabe;
        titleToShow=title;
        this.outputPdf=outputPdf;

        try
        {
            jbInit();
            init();

        }
        catch (Exception e)
        {
            // Errors from either setup step are only printed; if jbInit fails, init is skipped and
            // the dialog may lack its pane.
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
        // The scroll pane spans both columns of row 0 and, with weight 1 in both directions, takes
        // all extra space when the dialog grows. ipadx and ipady enlarge its minimum size by 954
        // by 423 pixels.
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
        // The close button sits in column 1 of row 1, pushed to the right edge; the PDF button
        // takes column 0 of the same row.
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
        papierfassungEditorPane = new JEditorPane("text/html", output);
        // Editable on purpose: createAndOpenPDF reads getText, so corrections typed here end up in
        // the PDF.
        papierfassungEditorPane.setEditable(true);
        this.setSize(new Dimension(1036,546));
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
        // Caret at 0 makes the viewport show the start of the letter rather than scrolling to the
        // end of the inserted text.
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

        // Only a self-chosen file is cleared first; a file passed in by the caller is never
        // deleted here. Because the field is assigned, later clicks reuse that file and skip this
        // block.
        if (this.outputPdf==null){
            this.outputPdf = GaltaLio_2.getPDFAusgabeDatei();
            if (this.outputPdf.exists()){
                this.outputPdf.delete();
            }
        }
        // getText returns the HTML rebuilt from the editor's document, so its markup may differ in
        // form from the string originally passed in.
        String htmlDateiInhalt = papierfassungEditorPane.getText();

        String header = "";

        String footer = "";

        String urlstring = createTmpHTMLDatei(htmlDateiInhalt);

        // If generatePDF returns false, nothing is printed and the temporary HTML file is left in
        // place.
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
            // The editor must already be assigned, as jbInit does before calling this getter;
            // otherwise the viewport would receive null.
            jScrollPane.setViewportView(papierfassungEditorPane);
        }
        return jScrollPane;
    }


}

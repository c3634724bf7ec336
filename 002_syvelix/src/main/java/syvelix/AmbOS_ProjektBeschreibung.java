/*
 * A Swing dialog that shows, edits, saves and exports as PDF the description of one project. The
 * constructor keeps the project and loads its stored description through the session, then jbInit
 * lays out every component at fixed pixel positions and calls init to fill the inputs. The field
 * projektBeschreibung is shared by all handlers, and whether it is null decides their path. When
 * it is null, saving inserts a new description; otherwise it updates the loaded one, and only
 * success closes the dialog. The PDF button writes the project name, the loaded description fields
 * and the current text area into a file and passes it to sendToPrinter.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_FProjektbeschreibung;
import brilario.AmbOS_Projekt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Diese Klasse bietet die Eingabemöglichkeit der Projektbeschreibung.
 */
public class AmbOS_ProjektBeschreibung extends AmbOS_Dialog {
    /**
     * Project whose description is edited; its name fills the header label and the PDF title, and
     * its number links a newly inserted description to it.
     */
    private AmbOS_Projekt selectedProjekt;

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea jTextArea1 = new JTextArea();
    private JLabel jLabel1 = new JLabel();
    private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    /**
     * Loaded once in the constructor and never reloaded here. Null means no description was found,
     * which makes saving insert a new record and makes the PDF skip the field block.
     */
    private AmbOS_FProjektbeschreibung projektBeschreibung;
    private JLabel jLabelProjekt = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    /**
     * Patient count as text; on save it is turned into an int by TherOS_Format.convertStringToInt.
     */
    private TherOS_JTextfield jTextFieldPatAnzahl = new TherOS_JTextfield(32);
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    /**
     * Therapist count as text, parsed the same way as the patient count when saving.
     */
    private TherOS_JTextfield jTextFieldThAnzahl = new TherOS_JTextfield(5);
    private TherOS_JTextfield jTextFieldPatDiag = new TherOS_JTextfield(500);
    private TherOS_JTextfield jTextFieldPatMerkmal = new TherOS_JTextfield(500);
    private TherOS_JTextfield jTextFieldThMerkmal = new TherOS_JTextfield(500);
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    /**
     * The four date inputs are filled through TherOS_Format.dateTostringToDDMMYYYYToShow and read
     * back through TherOS_Format.stringToDateToDDMMYYYY, so both methods must accept the same text
     * form.
     */
    private TherOS_JTextfieldDatum jTextFieldErwBeginn =
            new TherOS_JTextfieldDatum();
    private TherOS_JTextfieldDatum jTextFieldBeendetAm =
            new TherOS_JTextfieldDatum();
    private TherOS_JTextfieldDatum jTextFieldBeschlAm =
            new TherOS_JTextfieldDatum();
    private TherOS_JTextfieldDatum jTextFieldVorausEnde =
            new TherOS_JTextfieldDatum();
    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();

    /**
     * Konstruktor
     *
     * @param parent  AmbOS_Dialog
     * @param title   String
     * @param modal   boolean
     * @param projekt AmbOS_Projekt
     */
    public AmbOS_ProjektBeschreibung(AmbOS_Dialog parent, String title,
                                     boolean modal, AmbOS_Projekt projekt) {
        // session is not declared in this class, so it comes from AmbOS_Dialog and must be usable
        // before jbInit runs.
        super(parent, title, modal);
        selectedProjekt = projekt;
        // The description is loaded before jbInit because init, called at the end of jbInit,
        // copies it into the inputs.
        if (selectedProjekt != null)
            projektBeschreibung = selectedProjekt.getProjektbeschreibung(session);
        // Any exception while building the layout is only printed, so the dialog still exists even
        // if it was built only partly.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialisierung der Klasse. Basis Methode
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setTitle("Projektbeschreibung");
        TherOS_JPanel cp = new TherOS_JPanel();
        // With a null layout nothing is positioned automatically; each component needs its own
        // setBounds, and moving one means checking it against the fixed 857 by 633 dialog size.
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setSize(new Dimension(857, 633));
        // The description area sits in a scroll pane starting at y 290, below the date row at y
        // 220 and the "Beschreibung:" label at y 255.
        jScrollPane1.setBounds(new Rectangle(25, 290, 795, 230));
        jTextArea1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        // Line wrap is on but word wrap is not set, so long lines wrap at the character where the
        // width runs out.
        jTextArea1.setLineWrap(true);
        jLabel1.setText("Beschreibung:");
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel1.setBounds(new Rectangle(25, 255, 105, 35));
        jButtonSpeichern.setText("Speichern");
        jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSpeichern.setBounds(new Rectangle(25, 540, 190, 30));
        // Each button only forwards its event to a private handler further down in this class.
        jButtonSpeichern.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSpeichern_actionPerformed(e);
            }
        });
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSchliessen.setBounds(new Rectangle(630, 540, 190, 30));
        jButtonSchliessen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        // Placeholder text only; init replaces it with the project name.
        jLabelProjekt.setText("ProjektName");
        jLabelProjekt.setBounds(new Rectangle(25, 20, 290, 30));

        jLabelProjekt.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        jLabelProjekt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

        // The top row at y 20 reads from left to right: project name, "Anzahl:", then "Patienten:"
        // with its field at x 495, then "Therapeuten:" with its field at x 710.
        jLabel2.setText("Anzahl:");
        jLabel2.setBounds(new Rectangle(335, 20, 55, 30));
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel3.setText("Therapeutenmerkmal:");
        jLabel3.setBounds(new Rectangle(25, 145, 165, 30));
        jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel4.setText("Patientenmerkmal:");
        jLabel4.setBounds(new Rectangle(25, 105, 145, 30));
        jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        // The asterisk matches the save handler's message, which names starred fields whenever the
        // update or insert command returns false.
        jLabel5.setText("Patientendiagnose*:");
        jLabel5.setBounds(new Rectangle(25, 65, 145, 30));
        jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldPatAnzahl.setBounds(new Rectangle(495, 20, 110, 30));
        jTextFieldPatAnzahl.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jLabel6.setText("Therapeuten:");
        jLabel6.setBounds(new Rectangle(610, 20, 95, 30));
        jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel7.setText("Patienten:");
        jLabel7.setBounds(new Rectangle(410, 20, 85, 30));
        jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldThAnzahl.setBounds(new Rectangle(710, 20, 110, 30));
        jTextFieldThAnzahl.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        // The three wide text inputs share x 185 and width 635, so their right edge at 820 lines
        // up with the scroll pane and the buttons.
        jTextFieldPatDiag.setBounds(new Rectangle(185, 65, 635, 30));
        jTextFieldPatDiag.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jTextFieldPatMerkmal.setBounds(new Rectangle(185, 105, 635, 30));
        jTextFieldPatMerkmal.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jTextFieldThMerkmal.setBounds(new Rectangle(185, 145, 635, 30));
        jTextFieldThMerkmal.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        // The date row uses four columns: Erw. Beginn at x 180, Vorauss. Ende at 345, Beschlossen
        // at 515 and Beendet at 690. The labels sit at y 185 and the fields at y 220, though the
        // code sets them up in a different order.
        jLabel8.setText("Erwünsch. Beginn:");
        jLabel8.setBounds(new Rectangle(180, 185, 140, 25));
        jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldErwBeginn.setBounds(new Rectangle(180, 220, 130, 25));
        jTextFieldErwBeginn.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jLabel9.setText("Beschlossen am:");
        jLabel9.setBounds(new Rectangle(515, 185, 135, 25));
        jLabel9.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel10.setText("Beendet am:");
        jLabel10.setBounds(new Rectangle(690, 185, 130, 25));
        jLabel10.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel11.setText("Vorauss. Ende:");
        jLabel11.setBounds(new Rectangle(345, 185, 140, 25));
        jLabel11.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldBeendetAm.setBounds(new Rectangle(690, 220, 130, 25));
        jTextFieldBeendetAm.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jTextFieldBeschlAm.setBounds(new Rectangle(515, 220, 135, 25));
        jTextFieldBeschlAm.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        // Every input is emptied before init runs; when no description was loaded, they stay empty
        // and only the project label is filled.
        jTextArea1.setText("");
        jTextFieldBeendetAm.setText("");
        jTextFieldErwBeginn.setText("");
        jTextFieldThMerkmal.setText("");
        jTextFieldPatMerkmal.setText("");
        jTextFieldPatDiag.setText("");
        jTextFieldPatDiag.setText("");
        jTextFieldThAnzahl.setText("");
        jTextFieldPatAnzahl.setText("");
        jTextFieldPatAnzahl.setText("");
        jTextFieldBeschlAm.setText("");
        jTextFieldVorausEnde.setText("");

        jTextFieldVorausEnde.setBounds(new Rectangle(345, 220, 130, 25));
        jTextFieldVorausEnde.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(230, 540, 220, 30));
        jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        // The PDF button at x 230 sits between Speichern at x 25 and Zurück at x 630 in the bottom
        // row at y 540.
        jButtonPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPrint_actionPerformed(e);
            }
        });
        // With a null layout the order of the add calls does not change where a component appears;
        // only its bounds do.
        cp.add(jButtonPrint, null);
        cp.add(jTextFieldVorausEnde, null);
        cp.add(jTextFieldBeschlAm, null);
        cp.add(jTextFieldBeendetAm, null);
        cp.add(jLabel11, null);
        cp.add(jLabel10, null);
        cp.add(jLabel9, null);
        cp.add(jTextFieldErwBeginn, null);
        cp.add(jLabel8, null);
        cp.add(jTextFieldThMerkmal, null);
        cp.add(jTextFieldPatMerkmal, null);
        cp.add(jTextFieldPatDiag, null);
        cp.add(jTextFieldThAnzahl, null);
        cp.add(jLabel7, null);
        cp.add(jLabel6, null);
        cp.add(jTextFieldPatAnzahl, null);
        cp.add(jLabel5, null);
        cp.add(jLabel4, null);
        cp.add(jLabel3, null);
        cp.add(jLabel2, null);
        cp.add(jLabelProjekt, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jButtonSpeichern, null);
        cp.add(jLabel1, null);
        // The text area goes into the scroll pane's viewport, not straight into the panel, so a
        // long description scrolls inside the 795 by 230 box.
        jScrollPane1.getViewport().add(jTextArea1, null);
        cp.add(jScrollPane1, null);
        // init runs last so that its values overwrite the empty texts set above.
        init();
    }

    /**
     * Initialisiert alle Elemente
     */
    void init() {
        // The project label is always set. All other inputs are filled only when a description was
        // loaded.
        jLabelProjekt.setText(selectedProjekt.getProjekt_bez());
        if (projektBeschreibung != null) {
            // The count is wrapped in an Integer and turned back into text, so a stored count of 0
            // shows as "0", not as an empty field.
            jTextFieldPatAnzahl.setText((new Integer(projektBeschreibung.
                    getAnzahl_pat())).toString());
            jTextFieldThAnzahl.setText((new Integer(projektBeschreibung.
                    getAnzahl_th())).toString());
            jTextFieldPatDiag.setText(projektBeschreibung.getDiag_pat());
            jTextFieldPatMerkmal.setText(projektBeschreibung.getMerkmal_pat());
            jTextFieldThMerkmal.setText(projektBeschreibung.getMerkmal_th());
            // Stored dates are turned into display text by the same formatter the PDF export uses.
            jTextFieldErwBeginn.setText(TherOS_Format.
                                                dateTostringToDDMMYYYYToShow(projektBeschreibung.
                                                                                     getErwuenscht_beginn()));
            jTextFieldBeendetAm.setText(TherOS_Format.
                                                dateTostringToDDMMYYYYToShow(projektBeschreibung.
                                                                                     getBeendet_am()));
            jTextFieldBeschlAm.setText(TherOS_Format.
                                               dateTostringToDDMMYYYYToShow(projektBeschreibung.
                                                                                    getBeschlossen_am
                                                                                            ()));
            jTextFieldVorausEnde.setText(TherOS_Format.
                                                 dateTostringToDDMMYYYYToShow(projektBeschreibung.
                                                                                       getVoraus_ende
                                                                                               ()));
            jTextArea1.setText(projektBeschreibung.getBeschreibung());
        }
    }

    /**
     * Methode gibt die Daten der Eingabefelder in die Projektbeschreibung
     *
     * @param e ActionEvent
     */
    private void jButtonSpeichern_actionPerformed(ActionEvent e) {
        // Update path: every input is copied into the loaded object, so the in-memory object
        // changes even if the update then fails.
        if (projektBeschreibung != null) {
            // How text that is not a number becomes an int depends on
            // TherOS_Format.convertStringToInt; an empty field is passed along as it is.
            projektBeschreibung.setAnzahl_pat(TherOS_Format.
                                                convertStringToInt(
                                                        jTextFieldPatAnzahl.
                                                                getText()));
            projektBeschreibung.setAnzahl_th(TherOS_Format.
                                               convertStringToInt(
                                                       jTextFieldThAnzahl.
                                                               getText()));
            projektBeschreibung.setDiag_pat(this.jTextFieldPatDiag.getText());
            projektBeschreibung.setMerkmal_pat(this.jTextFieldPatMerkmal.getText());
            projektBeschreibung.setMerkmal_th(this.jTextFieldThMerkmal.
                                                getText());
            projektBeschreibung.setErwuenscht_beginn
                    (TherOS_Format.
                            stringToDateToDDMMYYYY(jTextFieldErwBeginn.
                                                           getText()));
            projektBeschreibung.setBeendet_am(TherOS_Format.
                                                stringToDateToDDMMYYYY(
                                                        jTextFieldBeendetAm.
                                                                getText()));
            projektBeschreibung.setBeschlossen_am(TherOS_Format.
                                                    stringToDateToDDMMYYYY(
                                                            jTextFieldBeschlAm.
                                                                    getText()));
            projektBeschreibung.
                    setVoraus_ende(TherOS_Format.
                                           stringToDateToDDMMYYYY(
                                                   jTextFieldVorausEnde.
                                                           getText()));
            projektBeschreibung.setBeschreibung(jTextArea1.getText());
            // Any false result is shown as the starred-fields message, whatever caused it. The
            // method then returns, and the dialog stays open so the user can correct the inputs.
            if (!projektBeschreibung.executeUpdateCmd(session)) {
                JOptionPane.showMessageDialog(this,
                                              "Mit * gekennzeichnete Felder dürfen nicht leer sein!");
                return;

            } else {
                // The change date is set only after executeUpdateCmd has returned true.
                projektBeschreibung.setAenderungsdatum(new Date());
            }
        }
        // neue Projektbeschreibung. Eintragen
        else {
            // Insert path: a new object is built in a local variable that shadows the field. It is
            // tied to the project by setProjektNr with the project's number, then filled with the
            // same conversions as the update path.
            AmbOS_FProjektbeschreibung projektBeschreibung = new AmbOS_FProjektbeschreibung();
            projektBeschreibung.setProjektNr(selectedProjekt.getP_no());
            projektBeschreibung.setAnzahl_pat(TherOS_Format.
                                                convertStringToInt(
                                                        jTextFieldPatAnzahl.
                                                                getText()));
            projektBeschreibung.setAnzahl_th(TherOS_Format.
                                               convertStringToInt(
                                                       jTextFieldThAnzahl.
                                                               getText()));
            projektBeschreibung.setDiag_pat(this.jTextFieldPatDiag.getText());
            projektBeschreibung.setMerkmal_pat(this.jTextFieldPatMerkmal.getText());
            projektBeschreibung.setMerkmal_th(this.jTextFieldThMerkmal.
                                                getText());
            projektBeschreibung.setErwuenscht_beginn
                    (TherOS_Format.
                            stringToDateToDDMMYYYY(jTextFieldErwBeginn.
                                                           getText()));
            projektBeschreibung.setBeendet_am(TherOS_Format.
                                                stringToDateToDDMMYYYY(
                                                        jTextFieldBeendetAm.
                                                                getText()));
            projektBeschreibung.setBeschlossen_am(TherOS_Format.
                                                    stringToDateToDDMMYYYY(
                                                            jTextFieldBeschlAm.
                                                                    getText()));
            projektBeschreibung.
                    setVoraus_ende(TherOS_Format.
                                           stringToDateToDDMMYYYY(
                                                   jTextFieldVorausEnde.
                                                           getText()));
            projektBeschreibung.setBeschreibung(jTextArea1.getText());
            // Unlike the update path, the change date is set before the command runs, so it is
            // part of the object handed to executeInsertCmd.
            projektBeschreibung.setAenderungsdatum(new java.util.Date());

            // On a false result the insert path warns and returns the same way as the update path,
            // leaving the dialog open.
            if (!projektBeschreibung.executeInsertCmd(session)) {
                JOptionPane.showMessageDialog(this,
                                              "Mit * gekennzeichnete Felder dürfen nicht leer sein!");
                return;
            }
        }
        // Reached only after a successful update or insert, because each failure branch returns
        // first.
        disposeZpt();
    }

    /**
     * Diese Methode schließt den Dialog
     *
     * @param e ActionEvent
     */
    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        // Closes without saving; edits not yet saved are discarded, and the loaded object stays as
        // it was.
        disposeZpt();
    }


    /**
     * Methode gibt das Dokument formatiert als PDF auf dem Drucker aus
     *
     * @param e ActionEvent
     */

    private void jButtonPrint_actionPerformed(ActionEvent e) {

        // Starts empty so that sendToPrinter below still gets a value when fetching the output
        // file throws.
        String fileName = "";
        try {

            fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();

            // An A4 page with 50-point margins on all four sides. The writer must be bound to the
            // document with PdfWriter.getInstance before open, or the content is not written to
            // the stream.
            com.lowagie.text.Document document = new com.lowagie.text.Document(com.lowagie.text.PageSize.A4, 50, 50, 50, 50);
            com.lowagie.text.pdf.PdfWriter.getInstance(document, new java.io.FileOutputStream(fileName));
            document.addAuthor("Ambos");
            document.addSubject("Projektbeschreibung");
            document.open();

            // Each phrase ends with "\n", which places every entry on its own line; the title is
            // set in 18-point Helvetica and the rest in 12 point.
            com.lowagie.text.Phrase p = new com.lowagie.text.Phrase("Projekt: " + selectedProjekt.getProjekt_bez() + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 18, com.lowagie.text.Font.NORMAL));
            document.add(p);

            // These values come from the description object, not from the inputs, so edits not yet
            // saved do not appear. Dates go through the same formatter as in init.
            if (projektBeschreibung != null) {
            p = new com.lowagie.text.Phrase("Patientenanzahl: " + (new Integer(projektBeschreibung.
                    getAnzahl_pat())).toString() + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);

            p = new com.lowagie.text.Phrase("Therapeutenanzahl: " + (new Integer(projektBeschreibung.
                    getAnzahl_th())).toString() + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);

            p = new com.lowagie.text.Phrase("Diagnose: " + projektBeschreibung.getDiag_pat() + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);

            p = new com.lowagie.text.Phrase("Patientenmerkmal: " + projektBeschreibung.getMerkmal_pat() + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);

            p = new com.lowagie.text.Phrase("Therapeutenmerkmal: " + projektBeschreibung.getMerkmal_th() + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);

            p = new com.lowagie.text.Phrase("Beginn am: " + TherOS_Format.
                    dateTostringToDDMMYYYYToShow(projektBeschreibung.getErwuenscht_beginn()) + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);

            p = new com.lowagie.text.Phrase("Beendet am: " + TherOS_Format.
                    dateTostringToDDMMYYYYToShow(projektBeschreibung.getBeendet_am()) + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);

            p = new com.lowagie.text.Phrase("Beschlossen am: " + TherOS_Format.
                    dateTostringToDDMMYYYYToShow(projektBeschreibung.getBeschlossen_am()) + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);

            p = new com.lowagie.text.Phrase("Vorausende am: " + TherOS_Format.
                    dateTostringToDDMMYYYYToShow(projektBeschreibung.getVoraus_ende()) + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);
            }

            // Two phrases that hold only a line break leave blank lines between the field block
            // and the description text.
            p = new com.lowagie.text.Phrase("\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);

            p = new com.lowagie.text.Phrase("\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);

            // Unlike the fields above, the description text is read from the text area, so it
            // includes edits that were not saved.
            p = new com.lowagie.text.Phrase(jTextArea1.getText() + "\n", com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL));
            document.add(p);
            // close ends the document. Any exception thrown earlier in the try block is only
            // printed, and close is then skipped.
            document.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs after the try block whether or not the PDF was written, with the path that was set,
        // or with the empty string if getting the file failed.
        sendToPrinter(fileName);
    }

}

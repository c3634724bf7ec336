/*
 * Dialog that creates a new band record or edits an existing one. The constructor stores whether a
 * new record is wanted and which record is being edited. jbInit lays out the fields and then calls
 * init, which fills them from the record when there is one. The save button either inserts a new
 * row with a number drawn from the database sequence or writes the edited fields back, and closes
 * the dialog in both cases. The other handlers share the same fields and record.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;

import brilario.AmbOS_Video_Band;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Diese Klasse bzw diese Maske ist für das Kassette "Band" zuständig!
 */
public class AmbOS_Video_Neu_Edit extends AmbOS_Dialog {
/**
 * Deklarierung u Defenierung der Allgemeine Felder.
 */
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelBandNr = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private TherOS_JTextfield jTextFieldBandTitel = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldBenutzer = new TherOS_JTextfield(64);
  private TherOS_JTextfieldDatum jTextFieldErstbenutzung = new TherOS_JTextfieldDatum();
  private JButton jButtonSpeichern = new JButton();
  /**
   * Decides between insert and update when saving. init instead decides by whether selectedObjekt
   * is null, so a caller that passes true together with a record sees its values but saves them as
   * a new row.
   */
  private boolean forNewObject;
  /**
   * Holds the band number last computed from ZPT_VIDEO_BAND_SEQ.
   */
  private Long maxVideoBandNr;
  /**
   * The record being edited, or null for a new band. jButtonEntleer_actionPerformed uses it
   * directly, so it must not be null there.
   */
  private AmbOS_Video_Band selectedObjekt;
  private JLabel jLabelLetzteTherapieDatum = new JLabel();

  /**
   * Konstruktor
   *
   * @param parent AmbOS_Dialog
   * @param title String
   * @param modal boolean
   */
  public AmbOS_Video_Neu_Edit(AmbOS_Dialog parent, String title, boolean modal,
                              boolean newObjekt,AmbOS_Video_Band vBandObjekt) {
    super(parent, title, modal);
    forNewObject = newObjekt;
    selectedObjekt = vBandObjekt;
    try {
      // jbInit ends by calling init, so the fields are already filled when the constructor
      // returns.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * JBuilder initialisation
   */
  private void jbInit() throws Exception {
  this.setSize(new Dimension(683, 342));
  TherOS_JPanel cp = new TherOS_JPanel();
  // With a null layout, each component below is placed only by its setBounds rectangle.
  cp.setLayout(null);
	setContentPane(cp);
  this.setTitle("DVD:");
  this.setFont(new Font("Dialog", Font.BOLD, 14));
  jLabel1.setText("Band Nr.:");
  jLabel1.setBounds(new Rectangle(25, 25, 105, 30));
  jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
  // "DVD Nr." stays as the label text for a new band, because only init replaces it with a real
  // number.
  jLabelBandNr.setText("DVD Nr.");
  jLabelBandNr.setBounds(new Rectangle(160, 25, 115, 30));
  jLabelBandNr.setFont(new Font("Dialog", Font.BOLD, 14));
  jLabelBandNr.setBorder(BorderFactory.createLineBorder(Color.black, 1));
  jLabel2.setText("DVD Titel:");
  jLabel2.setBounds(new Rectangle(285, 20, 80, 35));
  jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
  jLabel5.setText("Erst Aufzeichnung am:");
  jLabel5.setBounds(new Rectangle(25, 80, 165, 30));
  jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
  jLabel8.setText("Benutzer:");
  jLabel8.setBounds(new Rectangle(25, 165, 75, 30));
  jLabel8.setFont(new Font("Dialog", Font.BOLD, 14));
  jTextFieldBandTitel.setBounds(new Rectangle(375, 20, 265, 30));
  jTextFieldBandTitel.setFont(new Font("Dialog", Font.BOLD, 14));
  jTextFieldBenutzer.setBounds(new Rectangle(100, 165, 545, 30));
  jTextFieldBenutzer.setFont(new Font("Dialog", Font.BOLD, 14));
  jTextFieldErstbenutzung.setBounds(new Rectangle(190, 80, 115, 30));
  jTextFieldErstbenutzung.setFont(new Font("Dialog", Font.BOLD, 14));
  jButtonSpeichern.setText("Speichern");
  jButtonSpeichern.setBounds(new Rectangle(255, 235, 165, 40));
  jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
  jButtonSpeichern.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      jButtonSpeichern_actionPerformed(e);
    }
  });
  jLabelLetzteTherapieDatum.setText("Letzte Aufzeichnung am:");
  jLabelLetzteTherapieDatum.setBounds(new Rectangle(25, 120, 400, 30));
  jLabelLetzteTherapieDatum.setFont(new Font("Dialog", Font.BOLD, 14));
  cp.add(jLabelLetzteTherapieDatum, null);
  cp.add(jButtonSpeichern, null);
  cp.add(jTextFieldErstbenutzung, null);
  cp.add(jTextFieldBenutzer, null);
  cp.add(jLabel8, null);
  cp.add(jLabel5, null);
  cp.add(jLabel2, null);
  cp.add(jTextFieldBandTitel, null);
  cp.add(jLabelBandNr, null);
  cp.add(jLabel1, null);
  // Must come after the components are created and added, because init writes into them.
  init();
  }

  /**
   * Felder initialisation
   */
  void init() {
    // A null record leaves every field empty and the first-use date editable.
    if (selectedObjekt != null) { //UPDATE
      jLabelBandNr.setText(new Long(selectedObjekt.getBand_nr()).toString());
      jTextFieldBandTitel.setText(selectedObjekt.getBand_titel());
      jTextFieldBenutzer.setText(selectedObjekt.getBenutzer());
      jTextFieldErstbenutzung.setText(selectedObjekt.getErstbenutzung());
      // The first-use date is locked once a record exists. jButtonEntleer_actionPerformed still
      // overwrites it through code.
      jTextFieldErstbenutzung.setEditable(false);
      jLabelLetzteTherapieDatum.setText("Letzte Th-Sitzung(auf dieser DVD) am: " +
                                        TherOS_Format.
                                        dateTostringToDDMMYYYYToShow(
          selectedObjekt.getLetzteSitzungsdatum()));
    }
  }

  /**
   * Diese Methode ist für die Speicherung in DB
   * und für die Aufbereitung der SQL-Befehle mit dieser geänderten Daten zuständig.
   *
   * @param e ActionEvent
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    if (forNewObject) {
      // For a new band the number is the sequence value plus one. For example, a sequence value of
      // 41 gives band number 42.
      maxVideoBandNr = session.ds.getSequenceNextValue(
            "ZPT_VIDEO_BAND_SEQ", session);
      maxVideoBandNr = new Long(maxVideoBandNr.intValue() + 1);

      //neues Band erzeugen und in DB speichern.
      AmbOS_Video_Band v_band = new AmbOS_Video_Band();
      v_band.setBand_nr(maxVideoBandNr.intValue());
      v_band.setBand_titel(jTextFieldBandTitel.getText());
      v_band.setBenutzer(jTextFieldBenutzer.getText());
      v_band.setErstbenutzung(jTextFieldErstbenutzung.getText());
      // A new band always gets access "A", timer "T" and category "T". None of these can be
      // entered in the form.
      v_band.setZugrif("A");
      v_band.setTimer("T");
      v_band.setKategorie("T");
      session.ds.executeCommand(v_band.getInsertCmd(), session);
      disposeZpt();
    }
    else if (selectedObjekt != null) {
        selectedObjekt.setBand_titel(jTextFieldBandTitel.getText());
        selectedObjekt.setBenutzer(jTextFieldBenutzer.getText());
        selectedObjekt.setErstbenutzung(jTextFieldErstbenutzung.getText());
        // The record is changed in place before the update command is built from it, so the
        // caller's object holds the new values even if the statement fails.
        session.ds.executeCommand(selectedObjekt.getUpdateCmd(), session);
        disposeZpt();
    }
  }

  /**
   * Diese Methode ist für die Abbruch zuständig.
   *
   * @param ae ActionEvent
   */
  private void jButtonAbbrechen_actionPerformed(ActionEvent ae) {
    disposeZpt();
  }

  /**
   * Saves without closing the dialog. Unlike the save button it uses the sequence value without
   * adding one. It also keeps the newly built band in selectedObjekt, so later update code reaches
   * it. forNewObject is left set, so each call while it is true draws a new number and inserts
   * another row.
   */
  private void jButtonSpeichernCp_actionPerformed(ActionEvent ae) {
    if (forNewObject) {
      maxVideoBandNr = session.ds.getSequenceNextValue(
          "ZPT_VIDEO_BAND_SEQ", session);
      selectedObjekt = new AmbOS_Video_Band();
      selectedObjekt.setBand_nr(maxVideoBandNr.intValue());
    }
    selectedObjekt.setBand_titel(jTextFieldBandTitel.getText());
    selectedObjekt.setBenutzer(jTextFieldBenutzer.getText());
    selectedObjekt.setErstbenutzung(jTextFieldErstbenutzung.getText());
    if (forNewObject) {
      session.ds.executeCommand(selectedObjekt.getInsertCmd(), session);
    }
    else {
      session.ds.executeCommand(selectedObjekt.getUpdateCmd(), session);
    }
  }

  /**
   * Diese Methode ist zur Löschung der Inhalt eines Bandes und Zuweisung dieses
   * Bandes in den Schrank2 dient!
   *
   * @param ae ActionEvent
   */
  private void jButtonEntleer_actionPerformed(ActionEvent ae) {
    // Resets the band to an empty state: title "Leerband", user "Schrank2", and today's date as
    // the first-use date. The update is sent before deleteVideoInhalte runs. The form shows the
    // same values that are stored.
    Date date = new Date();
    jTextFieldBandTitel.setText("Leerband");
    jTextFieldBenutzer.setText("Schrank2");
    jTextFieldErstbenutzung.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(date));
    selectedObjekt.setBand_titel(jTextFieldBandTitel.getText());
    selectedObjekt.setBenutzer(jTextFieldBenutzer.getText());
    selectedObjekt.setErstbenutzung(jTextFieldErstbenutzung.getText());
    session.ds.executeCommand(selectedObjekt.getUpdateCmd(), session);
    selectedObjekt.deleteVideoInhalte(session);
  }
}

/*
 * A modal dialog records a special service of type "Hospitation" for one patient and one service
 * provider. The constructor stores both, then jbInit lays out the fields and calls init, which
 * fills the combo boxes from the session's lookup tables and from the patient's past sessions. On
 * OK the handler validates the date and duration and rejects a second entry for the same provider
 * and session. It then builds an AmbOS_Sonderleistung, asks for confirmation and inserts it. After
 * a successful insert it refreshes the parent dialog, sends a message to the patient's therapist
 * and closes.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sonderleistung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AmbOS_InsertSonderLeistungDlg extends AmbOS_Dialog {
   private TherOS_JComboBox  jComboBoxSitzTyp = new TherOS_JComboBox();
   private TherOS_JTextfieldDatum  jTextFieldDatum = new TherOS_JTextfieldDatum();
   private TherOS_JComboBox  jComboBoxSitzung = new TherOS_JComboBox();
   private JLabel jLabel1 = new JLabel();
   private JLabel jLabel2 = new JLabel();
   private JLabel jLabel3 = new JLabel();
   private JButton jButtonOk = new JButton();
   private JButton jButtonCancel = new JButton();
   /**
    * Holds the same entries as jComboBoxSitzung, joined with ";" without spaces; init fills it.
    */
   private Vector sitzungen = new Vector();
   /**
    * Kept so that OK can call init() on it after an insert; the cast there requires it to be an
    * AmbOS_ArbeitszeitenSonderleistungenDlg, or a ClassCastException follows.
    */
   private AmbOS_Dialog parentDialog;
   private TherOS_JComboBox jComboBoxHonorKat = new TherOS_JComboBox();
   private JLabel jLabel4 = new JLabel();
   private TherOS_JComboBox jComboBoxRolle = new TherOS_JComboBox();
   private JLabel jLabel5 = new JLabel();
   private JLabel jLabel6 = new JLabel();
   private TherOS_JTextfield jTextFieldDauer = new TherOS_JTextfield(3);
   private AmbOS_Patient selectedPatient = null;
   private AmbOS_Dienstleister dienstleister = null;
   /**
    * Created in jbInit rather than here; init removes it together with jComboBoxAnrechKat when
    * there is at most one settlement category.
    */
   private JLabel jLabel = null;
   private TherOS_JComboBox jComboBoxAnrechKat = new TherOS_JComboBox();
   private TherOS_JPanel cp = new TherOS_JPanel();

  
  /**
   * patient and dienstl must be set before jbInit runs, because jbInit ends by calling init, which
   * reads both; an exception there is only printed, so the dialog may stay partly filled.
   */
  public AmbOS_InsertSonderLeistungDlg(AmbOS_Dialog parent, AmbOS_Patient patient, AmbOS_Dienstleister dienstl) {
    super(parent, "", true);
    this.selectedPatient = patient;
    parentDialog = parent;
    this.dienstleister  = dienstl;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  
  }
  /**
   * Uses absolute positioning on a null layout, so each label and field gets explicit bounds in
   * rows of 40 px height; moving a row means editing both the label's and the field's Rectangle.
   */
  private void jbInit() throws Exception {
      jLabel = new JLabel();
      jLabel.setBounds(new Rectangle(13, 217, 129, 40));
      jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabel.setText("Anrechnungskat:");
      setSize(new Dimension(511, 521));
      cp.setLayout(null);
      setContentPane(cp);
    this.setTitle("Einfügen von Hospitation:");
    jComboBoxSitzTyp.setBounds(new Rectangle(145, 30, 335, 40));
    jTextFieldDatum.setBounds(new Rectangle(145, 77, 335, 40));
    jComboBoxSitzung.setBounds(new Rectangle(145, 124, 335, 40));
    jTextFieldDatum.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Leistungstyp:");
    jLabel1.setBounds(new Rectangle(13, 30, 130, 40));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("Leistungsdatum:");
    jLabel2.setBounds(new Rectangle(13, 77, 130, 40));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("Leistungssitzung:");
    jLabel3.setBounds(new Rectangle(13, 124, 130, 40));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonOk.setText("OK");
    jButtonOk.setBounds(new Rectangle(50, 420, 155, 45));
    jButtonOk.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(295, 420, 155, 45));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jComboBoxHonorKat.setBounds(new Rectangle(145, 171, 335, 40));
    jComboBoxHonorKat.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxAnrechKat.setBounds(new Rectangle(145, 217, 335, 40));
    jComboBoxAnrechKat.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("Honorierungskat:");
    jLabel4.setBounds(new Rectangle(13, 171, 130, 40));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxRolle.setBounds(new Rectangle(145, 268, 335, 40));
    jComboBoxRolle.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel5.setText("Als:");
    jLabel5.setBounds(new Rectangle(13, 268, 130, 40));
    jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel6.setText("Dauer:");
    jLabel6.setBounds(new Rectangle(13, 328, 130, 40));
    jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDauer.setBounds(new Rectangle(145, 328, 110, 40));
    cp.add(jTextFieldDauer, null);
    cp.add(jLabel6, null);
    cp.add(jLabel5, null);
    cp.add(jComboBoxRolle, null);
    cp.add(jLabel4, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonOk, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxSitzung, null);
    cp.add(jTextFieldDatum, null);
    cp.add(jComboBoxSitzTyp, null);
    cp.add(jLabel, null);
    cp.add(jComboBoxAnrechKat, null);
    cp.add(jComboBoxHonorKat, null);
    // Presets today's date in the display format so OK works without typing; the OK handler parses
    // the same format back.
    jTextFieldDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
    init();
  }
  
  /**
   * Fills every combo box and preselects index 0 in each non-empty one, so that OK reads a
   * selection without the user touching them.
   */
  void init() {
    Vector anrechVec = AmbOS_Session.smallTableDict.getAnrechnungsKatVec();
    for (int i = 0; i < anrechVec.size(); i++) {
      AmbOS_LeistungsAnrechnungArt ob = (AmbOS_LeistungsAnrechnungArt)anrechVec.elementAt(i);
      jComboBoxAnrechKat.addItem(ob.getAnrechnungsArt());
    }
    if (jComboBoxAnrechKat.getItemCount() > 0)
      jComboBoxAnrechKat.setSelectedIndex(0);
    // A single category stays selected even after its combo is removed, so OK still stores its id;
    // with no categories the selection is null and no id is set.
    if (anrechVec.size() <= 1) {
      cp.remove(jComboBoxAnrechKat);
      cp.remove(jLabel);
    }
    Vector behStVec = AmbOS_Session.smallTableDict.getHonorierungsKatVec();
    for (int i = 0; i < behStVec.size(); i++) {
      AmbOS_LeistungsHonorierungArt ob = (AmbOS_LeistungsHonorierungArt)behStVec.elementAt(i);
      jComboBoxHonorKat.addItem(ob.getBehandlungsStelle());
    }
    if (jComboBoxHonorKat.getItemCount() > 0)
      jComboBoxHonorKat.setSelectedIndex(0);
   
    // Same rule as for the settlement categories: the honorarium row is hidden unless there is a
    // real choice between two or more entries.
    if (behStVec.size() <= 1) {
      cp.remove(jComboBoxHonorKat);
      cp.remove(jLabel4);
    }
    // Offers only the roles this provider holds for the selected patient, shown by name; OK maps
    // the chosen name back to its number.
    Vector dinstRollenVec = selectedPatient.getDienstleisterRollenVec(session, dienstleister.getTherapeut_nr());
    for (int i = 0; i < dinstRollenVec.size(); i++) {
      AmbOS_Klient_Dienstl_Rolle klDiRl = (AmbOS_Klient_Dienstl_Rolle)dinstRollenVec.elementAt(i);
      jComboBoxRolle.addItem(AmbOS_Session.smallTableDict.getRolleName(new Integer(klDiRl.getRollen_nr())));
    }
    if (jComboBoxRolle.getItemCount() > 0)
      jComboBoxRolle.setSelectedIndex(0);
    Vector sitzungenVector = selectedPatient.getStattGefundeneSitzungen(session);
    for (int i = 0; i < sitzungenVector.size(); i++) {
      AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
      // Lists only sessions dated before the cutoff returned by getDateForAblaufPlan, so later
      // sessions cannot be chosen.
      if ((TherOS_Format.getDateForAblaufPlan().after(sitzung.getDatum()))) {
          sitzungen.add(sitzung.getSitzungs_nr() + ";" +
                        TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + 
                        ";" +
                        sitzung.getSitzungsTyp(session).getName());
          // Display text is "number; date; type"; OK takes the text before the first ";" as the
          // session number, e.g. "12; <date>; <type>" gives "12".
          jComboBoxSitzung.addItem(sitzung.getSitzungs_nr() + "; " +
                                   TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + 
                                   "; " +
                                   sitzung.getSitzungsTyp(session).getName());
      }
    }
    // The session-type combo always gets exactly this one entry, so every record inserted here has
    // the Hospitation type number.
    AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName("Hospitation");
    jComboBoxSitzTyp.addItem(sitzTyp.getName());
  }

  /**
   * Checks run in a set order, and each failure shows a message and returns before anything is
   * written: empty date, unparsable date, duplicate entry, non-numeric duration.
   */
  private void jButtonOk_actionPerformed(ActionEvent e) {
    if(jTextFieldDatum.getText().equals("")) {
       JOptionPane.showMessageDialog(this,"Bitte geben Sie Sitzungsdatum ein!", "Sitzungsdatum",JOptionPane.ERROR_MESSAGE);
       return;
    }
    // A null result marks text that does not match DD.MM.YYYY.
    Date myDate = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText());
    if(myDate == null)  {
        JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
        return;
    }
    String rolle = (String)jComboBoxRolle.getSelectedItem();
    String selectedSitzung = (String)jComboBoxSitzung.getSelectedItem();
    // With no session listed, the combo has no selection and the handler ends without inserting or
    // showing a message.
    if (selectedSitzung != null) {
      String sitzNr = "0";
      StringTokenizer st = new StringTokenizer(selectedSitzung, ";");
      // The token is the number written by init, so the new Integer call below can parse it.
      sitzNr = st.nextToken();
      //Prüfe ob für diesen Dienstleister und diese Sitzung bereits eine Sonderleistung eingetragen ist
      String sqlWhere = "DIENSTL_NR=" + dienstleister.getTherapeut_nr() + " AND SITZUNGS_NR=" + sitzNr;
      // The lookup matches only provider and session, not date or type, so a provider can hold one
      // special service per session.
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SONDERLEISTUNG", "*",  sqlWhere, "ORDER BY DATUM");
      ds.setFetchSize(10);
      Vector v =ds.getObjectArray();
      if (v.size() > 0) {
         JOptionPane.showMessageDialog(this, "Diese Leistung ist bereits eingetragen!", "Fehler", JOptionPane.ERROR_MESSAGE);
         return;
       }
         
      int therapeutNr = dienstleister.getTherapeut_nr();
      String selectedSitzungTyp = (String)jComboBoxSitzTyp.getSelectedItem();
      Integer sitzungstypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(selectedSitzungTyp);
      AmbOS_Sonderleistung sonderLeistung = new  AmbOS_Sonderleistung();
      String dauer = jTextFieldDauer.getText();
      // An empty duration is stored as 0; text such as "abc" makes new Integer throw and stops the
      // insert.
      if (!dauer.equals("")) {
        try {
          sonderLeistung.setDauer(new Integer(dauer));
        } catch (NumberFormatException ex) {
          JOptionPane.showMessageDialog(this, "Bitte geben Sie die Dauer als Zahl ein!", "Dauer", JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
      else
         sonderLeistung.setDauer(0);
      sonderLeistung.setDienstl_nr(therapeutNr);
      // Parses the field text again instead of reusing myDate; it is the same text, so the result
      // matches.
      sonderLeistung.setLeistungsdatum(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText()));
      sonderLeistung.setSitzungstyp(sitzungstypNr);
      sonderLeistung.setSitzungs_nr(new Integer(sitzNr).intValue());
      String behandlOrtSt = (String)jComboBoxHonorKat.getSelectedItem();
      // Null only when the combo has no items; the record then keeps whatever default
      // AmbOS_Sonderleistung gives for this field.
      if (behandlOrtSt != null) {
        int id = AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandlOrtSt).getId();
        sonderLeistung.setBehandlungStelle(id);
      }
      String anrechKat = (String)jComboBoxAnrechKat.getSelectedItem();
      if (anrechKat != null) {
        int  id = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrechKat).getId();
        sonderLeistung.setAnrechnungsKat(id);
      }
      sonderLeistung.setRolle(AmbOS_Session.smallTableDict.getRollenNr(rolle));
    
      
      // Shows only date and type, e.g. "<date>,Hospitation", joined by a comma without a space.
      String confirmMessage = jTextFieldDatum.getText() + "," + selectedSitzungTyp;
      // Choosing No or closing the prompt leaves the dialog open and inserts nothing.
      int retVal = JOptionPane.showConfirmDialog(this, confirmMessage, "Bitte bestätigen Sie zum Einfügen!", JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION) {
        // A false result from the insert is reported to the user as a duplicate entry, and the
        // dialog stays open.
        if (!session.ds.executeCommand(sonderLeistung.getInsertCmd() ,session)) {  
           JOptionPane.showMessageDialog(this, "Diese Leistung ist bereits eingetragen!", "Fehler", JOptionPane.ERROR_MESSAGE);
           return;
         }
        ((AmbOS_ArbeitszeitenSonderleistungenDlg)parentDialog).init();
        JOptionPane.showMessageDialog(this, "Es wird über diese Leistung eine E-Mail an Therapeut gesendet!", "E-Mail an Therapeut", JOptionPane.INFORMATION_MESSAGE);
        String content = "Der Therapeut " + dienstleister.getNameVoname() + " hat " + 
        				   " bei dem Patienten " +  selectedPatient.getPatName() + "," + selectedPatient.getPatVorname() + 
        				   " eine Sonderleistung " +  selectedSitzungTyp +  " für das Datum " +
        				    jTextFieldDatum.getText() + " eingetragen";
        // Sent from the logged-in therapist to the patient's therapist under the subject
        // "Sonderleistung"; it uses the date text as entered.
        sendNachricht("Sonderleistung", selectedPatient.getTherapeut(session), session.getLogin_therapeut(), content);
        disposeZpt();
       }
    }  
  }
  
  

  /**
   * Closes the dialog without writing anything.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e) {
     disposeZpt();
  }
}

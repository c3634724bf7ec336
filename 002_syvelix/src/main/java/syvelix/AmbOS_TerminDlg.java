/*
 * Modal Swing dialog that books a room time slot for a patient session, a therapy group or a
 * free-text entry on one day. A constructor stores the context, jbInit lays out the widgets and
 * picks which ones appear, and init looks up the room, builds the start date and fills the
 * duration and therapist choices. The OK handler validates the input, checks for conflicts and
 * then runs speicherTermin on a background thread. speicherTermin writes one room appointment per
 * time unit and updates the booked session. The shared fields thRaum, cal and terminDate are set
 * in init and read by every later step.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Raum_Reservierung;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Th_Raum;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The dialog has a session variant and a parent-dialog variant; only the parent-dialog variant
 * sets parentDlg and therapieGr.
 */
public class AmbOS_TerminDlg extends AmbOS_Dialog{
  private JLabel jLabelPatName = new JLabel();
  private TherOS_JComboBox jComboBoxSitzungen = new TherOS_JComboBox();
  private JLabel jLabelSitzung = new JLabel();
  private TherOS_JTextfield jTextSitzung = new TherOS_JTextfield(24);
  private JLabel jLabel1 = new JLabel();
  private TherOS_JComboBox jComboBoxStunde = new TherOS_JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JButton jButtonOK = new JButton();
  private JButton jButtonSchliessen = new JButton();
  private AmbOS_Patient patient;
  /**
   * Index of the start slot in session.stundenVecET; each slot is one ET_TAKT unit, and later
   * units are stundeId+1, stundeId+2 and so on.
   */
  private int stundeId;
  private String raumStr;
  /**
   * Stays null when no ZPT_TH_RAUM row matches raumStr, and then the OK button does nothing.
   */
  private AmbOS_Th_Raum thRaum = null;
  private AmbOS_Tag_Monat tagMonat = null;
  private JLabel jLabelZeit = new JLabel();
  private AmbOS_Termin_Tag_Sicht parentDlg;
  private AmbOS_Sitzung sitzungForTermin;
  private java.util.Date terminDate;
  private Calendar cal;
  private TherOS_JComboBox jComboBoxTherapeut = new TherOS_JComboBox();
  /**
   * Therapists that OK searches by display name to turn the selected or shown name back into an
   * AmbOS_Dienstleister.
   */
  private Vector thVector;
  private JLabel labelTherapeut = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private TherOS_JTextfield jTextFieldDauer = new TherOS_JTextfield(3);
  private JLabel jLabel8 = new JLabel();
  /**
   * When true, the entered minutes are added to the session's existing duration instead of
   * replacing it.
   */
  private boolean zeitAddieren = false;
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private AmbOS_Therapie_Gruppe therapieGr = null;
  private AmbOS_Stunde stunde;



  public AmbOS_TerminDlg(JFrame parent, String title,AmbOS_Patient pat, AmbOS_Sitzung sitzung, String raum, AmbOS_Tag_Monat tagMonatIn, int stundeId, boolean add,AmbOS_Session s) {
    super(parent, title, true);
    this.session = s;
    this.patient = pat;
    this.raumStr = raum;
    this.tagMonat = tagMonatIn;
    this.stundeId = stundeId;
    this.sitzungForTermin = sitzung;
    // stundeId must be a valid index into stundenVecET, or elementAt throws before the dialog is
    // built.
    this.stunde = (AmbOS_Stunde)session.stundenVecET.elementAt(stundeId);
    zeitAddieren =add;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_TerminDlg(AmbOS_Dialog parent, String title,AmbOS_Patient pat, AmbOS_Sitzung sitzung, String raum,  AmbOS_Tag_Monat tagMonatIn,int stundeId,boolean add,AmbOS_Therapie_Gruppe thGr) {
    super(parent, title, true);
    this.patient = pat;
    this.raumStr = raum;
    this.tagMonat = tagMonatIn;
    this.stundeId = stundeId;
    // The parent is cast to AmbOS_Termin_Tag_Sicht, so passing any other AmbOS_Dialog throws
    // ClassCastException; the day view is later reloaded after each insert and may be closed.
    this.parentDlg = (AmbOS_Termin_Tag_Sicht)parent;
    this.sitzungForTermin = sitzung;
    // Same range rule for stundeId as in the other constructor.
    this.stunde = (AmbOS_Stunde)session.stundenVecET.elementAt(stundeId);
    zeitAddieren = add;
    this.therapieGr = thGr;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception{

    this.setSize(new Dimension(610, 474));
    TherOS_JPanel cp = new TherOS_JPanel();
    // A null layout means every component is placed by the setBounds calls below.
    cp.setLayout(null);
    this.setContentPane(cp);
    jLabelPatName.setText("Patient:");
    jLabelPatName.setBounds(new Rectangle(40, 20, 530, 25));
    jLabelPatName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jLabelPatName.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,1));
    // The session combo and the session label share the same bounds; only one of them is added
    // further down.
    jComboBoxSitzungen.setBounds(new Rectangle(135, 80, 435, 45));
    jLabelSitzung.setBounds(new Rectangle(135, 80, 435, 45));
    jLabelSitzung.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,1));
    jTextSitzung.setBounds(new Rectangle(135, 85, 180, 25));
    jTextSitzung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel1.setText("Sitzung:");
    jLabel1.setBounds(new Rectangle(40, 85, 90, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxStunde.setBounds(new Rectangle(155, 145, 90, 25));
    jLabel2.setText("Raumbelegung:");
    jLabel2.setBounds(new Rectangle(40, 145, 110, 25));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel3.setText("Minuten");
    jLabel3.setBounds(new Rectangle(255, 145, 70, 25));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel4.setText("Therapieraum:");
    jLabel4.setBounds(new Rectangle(340, 145, 225, 25));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel4.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,1));
    jButtonOK.setText("OK");
    jButtonOK.setBounds(new Rectangle(75, 400, 190, 30));
    jButtonOK.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Schließen");
    jButtonSchliessen.setBounds(new Rectangle(320, 400, 190, 30));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jLabelZeit.setText("Termin:  Um");
    jLabelZeit.setBounds(new Rectangle(40, 305, 525, 25));
    jLabelZeit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabelZeit.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,1));
    labelTherapeut.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,1));
    jComboBoxTherapeut.setBounds(new Rectangle(175, 340, 390, 25));
    labelTherapeut.setBounds(new Rectangle(160, 340, 405, 25));
    jLabel5.setText("Mitarbeiter:");
    jLabel5.setBounds(new Rectangle(40, 340, 125, 25));
    jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel7.setText("Sitzungsdauer:");
    jLabel7.setBounds(new Rectangle(40, 175, 110, 25));
    jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jTextFieldDauer.setBounds(new Rectangle(155, 175, 90, 25));
    jTextFieldDauer.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel8.setText("Minuten");
    jLabel8.setBounds(new Rectangle(255, 175, 70, 25));
    jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel6.setText("Achtung:");
    jLabel6.setBounds(new Rectangle(40, 210, 70, 20));
    jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel6.setForeground(Color.red);
    jLabel9.setText("Bei Exposition außerhalb des Therapieraums");
    jLabel9.setBounds(new Rectangle(105, 210, 295, 20));
    jLabel9.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel10.setText("* Sitzungsdauer ohne evtl. Nachbesprechung");
    jLabel10.setBounds(new Rectangle(105, 235, 295, 20));
    jLabel10.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel11.setText("* für Nachbesprechung ggf. weiteren Termin eintragen");
    jLabel11.setBounds(new Rectangle(105, 260, 345, 20));
    jLabel11.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    // Only an administrator booking for a non-group entry picks a therapist from the combo; every
    // other case shows a fixed name in labelTherapeut.
    if (session.istVerwaltung() && therapieGr ==null)
      cp.add(jComboBoxTherapeut,null);
    else
      cp.add(labelTherapeut, null);
    cp.add(jLabel11, null);
    cp.add(jLabel10, null);
    cp.add(jLabel9, null);
    cp.add(jLabel6, null);
    cp.add(jLabel8, null);
    cp.add(jTextFieldDauer, null);
    cp.add(jLabel7, null);
    cp.add(jLabel5, null);
    cp.add(jLabelZeit, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonOK, null);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxStunde, null);
    cp.add(jLabel1, null);
    // With a patient, a given session or a group shows a fixed label, and otherwise the patient's
    // open sessions are offered. Without a patient, the free-text field is shown instead,
    // prefilled with the group name for group bookings.
    if (patient !=null){
      if (this.sitzungForTermin ==null && therapieGr == null)
        cp.add(jComboBoxSitzungen, null);
      else
        cp.add(jLabelSitzung, null);
      cp.add(jLabelPatName, null);
    }else{
      if (therapieGr != null)
         jTextSitzung.setText(therapieGr.getGr_name());
      jLabel1.setText("Termin für:");
      cp.add(jTextSitzung, null);
    }
    // init runs after the widgets are added, so it can fill the combos and labels that were just
    // placed.
    init();
  }

  void init(){
    // Hochkommas im Raumnamen verdoppeln, damit der SQL-String gültig bleibt
    String sqlstr = "RAUMNAME='"+String.valueOf(raumStr).replace("'", "''")+"'";
    // When several rooms match the name, the one with the lowest ID is taken.
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_TH_RAUM", "*", sqlstr,"ORDER BY ID");
    Vector raumVec = myDataSource.getObjectArray();
    if (raumVec.size()>0)
      thRaum = (AmbOS_Th_Raum)raumVec.elementAt(0);
    jLabel4.setText("Therapieraum: "+raumStr);
    cal = Calendar.getInstance();
    // The same getMonat value is passed to Calendar.MONTH and used to index TherOS_Format.monate,
    // so both readings rely on the same month numbering.
    cal.set(Calendar.YEAR,tagMonat.getJahr());
    cal.set(Calendar.MONTH,tagMonat.getMonat());
    cal.set(Calendar.DATE,tagMonat.getTag());
    int hour = stunde.getHour();
    int minuten = stunde.getMin();
    cal.set(Calendar.HOUR_OF_DAY,hour);
    cal.set(Calendar.MINUTE,minuten);
    cal.set(Calendar.SECOND,0);
    // terminDate is the start of the first slot, with seconds cleared, and later becomes the
    // session's planned date.
    terminDate = cal.getTime();
    System.out.println(TherOS_Format.dateToDateAndTimeStringToShow(terminDate));
    jLabelZeit.setText("Zeit:  Um " + stunde.getStunde()+ " Am " + tagMonat.getTag()+
                                                              ". " + TherOS_Format.monate[tagMonat.getMonat()] +" " + tagMonat.getJahr()) ;
    int myDauer = 0;
    // Offers one duration per slot count, from 1 to the number of slots. For example, with ET_TAKT
    // 15 and 40 slots the entries are 15, 30, up to 600 minutes.
    for (int i=1;i< session.stundenVecET.size()+1;i++){
      myDauer = i*session.ET_TAKT;
      jComboBoxStunde.addItem(new Integer(myDauer));
    }
    // The defaults are set before the item listener is added at the end of init, so these calls do
    // not trigger the room check.
    jComboBoxStunde.setSelectedItem(new Integer(60));
    jTextFieldDauer.setText("50");
    if (therapieGr != null){
      jLabelPatName.setText("Gruppe: "+ therapieGr.getGr_name());
      jLabelSitzung.setText("Gruppentermin");
      // For an administrator, the group's first therapist is shown and also made the session's
      // login therapist, which later becomes the booking owner.
      if (session.istVerwaltung()){
        Vector grTherapeuten = therapieGr.getTherapeuten(session);
        if (grTherapeuten.size()>0){
          AmbOS_Dienstleister grTh = (AmbOS_Dienstleister)grTherapeuten.elementAt(0);
          labelTherapeut.setText(grTh.getNameVoname());
          session.setLogin_therapeut(grTh);
        }
      }else
        labelTherapeut.setText(session.getLogin_therapeut().getNameVoname());
      // Loads all therapists ordered by name so that OK can match the label text back to a
      // Dienstleister object.
      AmbOS_DataSource dataSource = new AmbOS_DataSource(session,"THERAPEUT","*","","order by name");
      thVector = dataSource.getObjectArray();
    }else{
      if (session.istVerwaltung()){
       // An administrator chooses from the active service providers; thVector keeps the same order
       // as the combo entries.
       thVector = AmbOS_Session.smallTableDict.getAktiveDienstleisterVec();
       if (thVector!=null){
         if (thVector.size()>0){
          for (int i=0;i<thVector.size();i++){
            AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)thVector.elementAt(i);
            jComboBoxTherapeut.addItem(therapeut.getNameVoname());
          }
         }
       }
      }else{
        labelTherapeut.setText(session.getLogin_therapeut().getNameVoname());
      }
      if (sitzungForTermin !=null){
        jLabelSitzung.setText(sitzungForTermin.getSitzungsTyp(session).getName());
      }if (patient != null){
        jLabelPatName.setText("Patient: "+patient.getPatName()+","+patient.getPatVorname());
        // Without a given session, the combo offers the patient's open sessions as "number;name".
        if (sitzungForTermin ==null){
          Vector offeneSitzungen = patient.getNichtStattgefSitzungenToShowToPatient(session);
          for (int i=0;i<offeneSitzungen.size();i++){
            AmbOS_Sitzung mySitz = (AmbOS_Sitzung)offeneSitzungen.elementAt(i);
            // The text before the ';' is parsed back into the session number in the OK handler.
            jComboBoxSitzungen.addItem(mySitz.getSitzungs_nr()+";"+mySitz.getSitzungstypName(session));
          }
        }
      }
    }
    // Added last, so the combo filling and the default selection above do not fire the occupancy
    // check.
    jComboBoxStunde.addItemListener( new ItemListener(){
      public void itemStateChanged(ItemEvent e) {
         jComboBoxStunde_itemStateChanged(e);
       }
    });
  }


  private void jButtonOK_actionPerformed(ActionEvent e) {
   if (thRaum != null){
     int dauerEinheiten,dauerGeplant;
     dauerEinheiten=dauerGeplant=0;
     try{
       // Minutes are rounded up to whole time units. With ET_TAKT 15, 50 minutes gives 50%15=5, so
       // 3+1=4 units, while 45 gives exactly 3. Non-numeric text is caught and reported.
       dauerGeplant = Integer.parseInt(jTextFieldDauer.getText());
       if (dauerGeplant%session.ET_TAKT != 0)
        dauerEinheiten =((dauerGeplant/ session.ET_TAKT)+ 1);
       else
        dauerEinheiten =(dauerGeplant/session.ET_TAKT);
     }catch(Exception ex){
        JOptionPane.showMessageDialog(this,"Sitzungsdauer-Format fehler!\nBitte nur Ziffer eingeben!");
       return;
     }

     // A free-text entry needs its "Termin für:" text; patient and group bookings get their label
     // elsewhere.
     if (patient ==null && sitzungForTermin ==null && jTextSitzung.getText().equals("")){
        JOptionPane.showMessageDialog(this,"Pflicht-Feld \"Termin für:\"");
       return;
     }
     AmbOS_Dienstleister therapeut =null;
     if (session.istVerwaltung()){
      String thName;
      if (therapieGr == null)
        thName = (String)jComboBoxTherapeut.getSelectedItem();
      else
        thName = labelTherapeut.getText();
      if (thVector !=null){
        if (thVector.size()>0){
          // Takes the first therapist whose display name equals the selected or shown name.
          for (int j=0;j<thVector.size();j++){
            therapeut = (AmbOS_Dienstleister)thVector.elementAt(j);
            if (thName.equals(therapeut.getNameVoname()))
              break;
          }
        }
      }
      if (therapeut !=null){
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.terminDate);
        // Standing reservations are keyed by weekday, slot and room, so the weekday is taken from
        // the actual appointment date.
        int aktuellerWochenTag = cal.get(Calendar.DAY_OF_WEEK);
        String sql = "STUNDE="+stundeId+" AND WOCHEN_TAG="+aktuellerWochenTag +" AND RAUM_ID="+this.thRaum.getId();
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_DIENSTL_RAUM_RESERVIERUNG","*", sql, "ORDER BY ID");
        Vector vec = ds.getObjectArray();
        // Only the first matching reservation is compared; if it belongs to another provider, the
        // user must confirm the booking.
        if (vec.size()>0){
          AmbOS_Dienstl_Raum_Reservierung diReserv = (AmbOS_Dienstl_Raum_Reservierung) vec.elementAt(0);
          if (diReserv.getDienstleister() != therapeut.getTherapeut_nr()){
            AmbOS_Stunde stunde = (AmbOS_Stunde)session.stundenVecET.elementAt(stundeId);
            int retVal = JOptionPane.showConfirmDialog(this,"Der Raum "+thRaum.getRaumName()+" um "+
                                        stunde.getStunde()+" für "+diReserv.getDienstleisterObject(session).getNameVoname()+" reserviert!\n"+
                                        "Möchten trotzdem den Raum buchen?","Termin",JOptionPane.YES_NO_OPTION);
            if (retVal != JOptionPane.YES_OPTION)
              return;
          }
        }
      }
     }
     int sitzungsNr =0;
     if (therapieGr ==null && patient !=null){
       if (sitzungForTermin == null){
         String sitzNrStr  = (String)jComboBoxSitzungen.getSelectedItem();
         // Parses the number in front of ';' from the combo text, for example "123;…" gives
         // session 123, and then loads that session.
         sitzungsNr = Integer.parseInt(sitzNrStr.substring(0,sitzNrStr.indexOf(";"))) ;
         String sqlStr = "SITZUNGS_NR="+sitzungsNr;
         AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"SITZUNGEN", "*", sqlStr,"");
         Vector sitzungVec = myDataSource.getObjectArray();
         if (sitzungVec.size()>0)
           sitzungForTermin = (AmbOS_Sitzung)sitzungVec.elementAt(0);
       }
      Vector termineVec = sitzungForTermin.getTermine(session);
      if (termineVec.size()>0){
        AmbOS_Raum_Termin raumTermin =(AmbOS_Raum_Termin)termineVec.elementAt(0);
        Object[] possibleValues = { "Alten Termin löschen", "Termin reservieren", "Abbrechen" };
        // Option indices are 0 to delete the old appointments, 1 to keep them and add a new one,
        // and 2 to cancel. Closing the window returns CLOSED_OPTION and continues just like option
        // 1.
        int selectedValue = JOptionPane.showOptionDialog(this,"Termin für die Sitzung: "+sitzungForTermin.getSitzungsTyp(session).getName() +" schon vereinbart!"+
                                              "\nam :" + TherOS_Format.dateToDateAndTimeStringToShow(raumTermin.getTermin_date() ),"Termin ändern?",JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,possibleValues,possibleValues[0]);
        if (selectedValue != JOptionPane.CLOSED_OPTION){
         if (selectedValue == 0){
            int retVal = JOptionPane.showConfirmDialog(this,"Es wird alter Termin gelöscht!","Termin ändern?",JOptionPane.YES_NO_OPTION);
            if (retVal != JOptionPane.YES_OPTION)
              return;
             // Option 0 deletes every stored appointment of the session, not only the first one
             // shown.
             for (int i=0;i<termineVec.size();i++){
               raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(i);
               raumTermin.delteTermin(session);
             }
         }else if (selectedValue == 2)
           return;
        }
       }
     }
      String sqlStr;
      // Room id 0 is also written by speicherTermin for units beyond the room length, so for that
      // room only the logged-in therapist's own entries count as occupied.
      if (thRaum.getId() ==0){
         sqlStr = "STUNDE="+stundeId+" AND TAG_ID="+tagMonat.getId()+" AND RAUM_ID="+ thRaum.getId()+ " AND DIENSTL_ID="+session.getLogin_therapeut().getTherapeut_nr();
      }else
        sqlStr = "STUNDE="+stundeId+" AND TAG_ID="+tagMonat.getId()+" AND RAUM_ID="+ thRaum.getId();
      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN", "*", sqlStr,"ORDER BY STUNDE");
      Vector raumVec = myDataSource.getObjectArray();
      // Only the start slot is checked here; the following slots are checked in speicherTermin.
      if (raumVec.size()>0){
        JOptionPane.showMessageDialog(this,"Es ist "+stunde.getStundeAnzeige()+" schon belegt","Info",JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,"Bitte warten...   Der Termin wird gespeichert!");
      // The values are copied into final locals so the anonymous thread can read them.
      final AmbOS_Dienstleister myTherapeut = therapeut;
      final int myDauerEinheiten = dauerEinheiten;
      final int myDauerGeplant = dauerGeplant;
      // Saving runs off the event thread while the wait box is shown, and the box is stopped once
      // speicherTermin returns.
      java.lang.Thread datenEinlesen = new java.lang.Thread(){
         public void run()
         {
           speicherTermin(myTherapeut, myDauerEinheiten, myDauerGeplant);
            waitMessageBox.stop();
         }
      };
      datenEinlesen.start();
    }
  }


  void speicherTermin(AmbOS_Dienstleister therapeut,int dauerEinheiten,int dauerGeplant){
    String sqlStr = "";
    int stundenIdTmp =stundeId;
     // The combo holds the room occupancy length in minutes, which is separate from the planned
     // session length in dauerGeplant.
     int minDauer = (Integer)jComboBoxStunde.getSelectedItem();
     // Non-administrators may not book a room for longer than the session's configured maximum; a
     // maximum of 0 or less means no limit applies.
     if (!session.istVerwaltung() && session.getMaximaleTerminBuchungsZeitInMin() > 0 &&
                          minDauer >session.getMaximaleTerminBuchungsZeitInMin() ){
       JOptionPane.showMessageDialog(this,"Raum-Buchung über "+session.getMaximaleTerminBuchungsZeitInMin() +" nicht möglich!"
                                    ,"Raumbuchung-Fehler",JOptionPane.ERROR_MESSAGE);
       return;
     }

    // Room units are limited to the slots left in the day. For example, ET_TAKT 15, 60 minutes and
    // stundeId 38 of 40 slots gives min(4, 2) = 2.
    int dauer =Math.min(minDauer/session.ET_TAKT, session.stundenVecET.size()-stundeId);
    // The first slot was already checked in the OK handler, so this loop only matters for more
    // than one unit. It starts again at stundeId and stops at the first occupied slot without
    // writing anything.
    if (dauer >1){
      for (int i=0;i<dauer;i++){
         AmbOS_Stunde stunde = (AmbOS_Stunde)session.stundenVecET.elementAt(stundenIdTmp);
         String myStundeStr = stunde.getStunde();
         if (thRaum.getId() ==0){
            sqlStr = "STUNDE="+stundenIdTmp+" AND TAG_ID="+tagMonat.getId()+" AND RAUM_ID="+ thRaum.getId()+ " AND DIENSTL_ID="+session.getLogin_therapeut().getTherapeut_nr();
         }else
           sqlStr = "STUNDE="+stundenIdTmp+" AND TAG_ID="+tagMonat.getId()+" AND RAUM_ID="+ thRaum.getId();
         AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN", "*", sqlStr,"ORDER BY STUNDE");
         Vector raumVec = ds.getObjectArray();
         if (raumVec.size()>0){
           JOptionPane.showMessageDialog(this,"Es ist "+myStundeStr+" schon belegt","Fehler",JOptionPane.ERROR_MESSAGE);
           return;
         }
         stundenIdTmp++;
      }
    }
    stundenIdTmp =stundeId;
    int newDauer =0;
    // One record is written per unit of whichever is longer, the room length or the session
    // length. For example, 4 room units and 6 session units give 6 records.
    if (dauer <dauerEinheiten)
      newDauer = dauerEinheiten;
    else
      newDauer = dauer;
    int attachedTerminId = 0;
    // Each record after the first stores the id of the record written before it, forming a chain
    // that starts with 0.
    for (int i=0;i<newDauer;i++){
      // cal is not moved inside the loop, so every record carries the same start date and differs
      // only in its slot index.
      Date tmpDate = cal.getTime();
      AmbOS_Raum_Termin raumTermin = new  AmbOS_Raum_Termin();
      int id = session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ",session).intValue();
      raumTermin.setId(id);
      raumTermin.setStunde(stundenIdTmp);
      // Every record stores the room length in units, not its own position in the chain.
      raumTermin.setDauer(dauer);
      raumTermin.setTag(tagMonat.getId());
      raumTermin.setAttachedTerminId(attachedTerminId);
      if (sitzungForTermin != null)
        raumTermin.setFreieKommentar(sitzungForTermin.getSitzungstypName(session));
      else
        raumTermin.setFreieKommentar(jTextSitzung.getText());
      attachedTerminId = id;
     // Units within the room length get the room, and the remaining session units get room 0. With
     // 4 room units and 6 records, records 5 and 6 have room 0.
     if ( i<dauer)
       raumTermin.setRaumNr(thRaum.getId());
     else
       raumTermin.setRaumNr(0);
     if (session.istVerwaltung()){
      if (therapeut !=null)
        raumTermin.setDienstleister(therapeut.getTherapeut_nr());
     }else
        raumTermin.setDienstleister(session.getLogin_therapeut().getTherapeut_nr());
     // Group bookings set session 0 and the group number; patient bookings without a resolved
     // session store client and session 0.
     if (this.therapieGr ==null){
      if (patient !=null && sitzungForTermin !=null){
        raumTermin.setKlientNr(patient.getPatient_nr());
        raumTermin.setSitzungsNr(sitzungForTermin.getSitzungs_nr());
      }else{
        raumTermin.setKlientNr(0L);
        raumTermin.setSitzungsNr(0L);
      }
      raumTermin.setGruppenNr(0);
     }else{
       raumTermin.setSitzungsNr(0L);
       raumTermin.setGruppenNr(this.therapieGr.getGr_nr());
     }
     raumTermin.setTermin_date(tmpDate);
     stundenIdTmp++;
     // The day counter and the parent view are updated only after a successful insert.
     if (raumTermin.executeInsertCmd(session)){
      tagMonat.upTerminCounter(session);
      if (parentDlg !=null)
        parentDlg.reload();
     }
    }
    if (therapieGr ==null && sitzungForTermin != null){// Patiententermin
      // A copy is taken before the changes so that getUpdateCmd can build its command from the old
      // and new state; an empty string means there is nothing to execute.
      AmbOS_Sitzung copy =sitzungForTermin.copy();
      if (!session.istVerwaltung())
        sitzungForTermin.setTherapeut_nr(session.getLogin_therapeut().getTherapeut_nr());
      else if (therapeut !=null)
        sitzungForTermin.setTherapeut_nr(therapeut.getTherapeut_nr());

      System.out.println(TherOS_Format.dateToDateAndTimeStringToShow(terminDate));
      sitzungForTermin.setDatum_geplant(terminDate);
      // With zeitAddieren, for example an existing duration of 50 plus a new 50 gives 100 minutes.
      if (zeitAddieren)
        dauerGeplant = sitzungForTermin.getDauer()+dauerGeplant;
      sitzungForTermin.setDauer(dauerGeplant);
      String updateString = sitzungForTermin.getUpdateCmd(copy,session);
      if (!updateString.equals("")){
        session.ds.executeCommand(updateString,session);
        String sitzungsTyp = sitzungForTermin.getSitzungsTyp(session).getName();
       // When an administrator books, the session's therapist gets a message from the system user,
       // and the patient is named only by the internal chiffre id.
       if (session.istVerwaltung()){
        String mailContent="Patient: "+sitzungForTermin.getKlient(session).createInternChiffreId()+
            "\nSitzung: "+sitzungsTyp+
            "\nTermin: "+ TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungForTermin.getDatum_geplant())+
            "um "+ this.stunde.getStunde()+"\nRaum "+ this.raumStr +
            "\n\nGruß\nIhre Verwaltung";
        sendNachricht("Termin für "+sitzungsTyp+ " wurde eingetragen" ,sitzungForTermin.getTherapeut(session),session.getSYSTEN_BENUTZER(),mailContent);
       }
      }
    }
    disposeZpt();
    // After a session booking from a day view, the day view and that view's own parent dialog are
    // closed as well.
    if (sitzungForTermin != null && parentDlg !=null){
      parentDlg.disposeZpt();
      parentDlg.parentDialog.disposeZpt();
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    // Tells the parent day view that the dialog was left without booking.
    if (parentDlg !=null)
      parentDlg.cancel = true;
    disposeZpt();
  }

  private void jComboBoxStunde_itemStateChanged(ItemEvent e) {
    // Acts only once the combo holds one entry per slot, which init guarantees before adding the
    // listener.
    if (jComboBoxStunde.getItemCount() ==session.stundenVecET.size()){
      if  (e.getStateChange() == e.SELECTED){
        int minDauer = (Integer)jComboBoxStunde.getSelectedItem();
        // Checks every unit from the start slot for the newly chosen length, against the same room
        // rules as the OK handler.
        int dauer =minDauer/session.ET_TAKT;
        int stundenIdTmp =stundeId;
        for (int i=0;i<dauer;i++){
           AmbOS_Stunde stunde = (AmbOS_Stunde)session.stundenVecET.elementAt(stundenIdTmp);
           String myStundeStr = stunde.getStunde();
           String sqlStr = "";
           if (thRaum.getId() ==0){
              sqlStr = "STUNDE="+stundenIdTmp+" AND TAG_ID="+tagMonat.getId()+" AND RAUM_ID="+ thRaum.getId()+ " AND DIENSTL_ID="+session.getLogin_therapeut().getTherapeut_nr();
           }else
             sqlStr = "STUNDE="+stundenIdTmp+" AND TAG_ID="+tagMonat.getId()+" AND RAUM_ID="+ thRaum.getId();
           AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN", "*", sqlStr,"ORDER BY STUNDE");
           Vector raumVec = myDataSource.getObjectArray();
           if (raumVec.size()>0){
             JOptionPane.showMessageDialog(this,"Es ist "+myStundeStr+" schon belegt","Fehler",JOptionPane.ERROR_MESSAGE);
             // Falls back to the longest length that ends before the occupied slot. With ET_TAKT
             // 15, choosing 60 minutes when the third slot (i=2) is taken selects index 1, which
             // is 30 minutes. If the first slot is taken, i-1 is -1 and the selection is cleared.
             jComboBoxStunde.setSelectedIndex(i-1) ;
             return;
           }
           stundenIdTmp++;
         }
         // If every slot is free, the chosen room length also becomes the planned session
         // duration, which the user can still edit.
         jTextFieldDauer.setText(jComboBoxStunde.getSelectedItem().toString());
      }else if (e.getStateChange() == e.DESELECTED){}

    }else if (jComboBoxStunde.getItemCount() >0){
       jComboBoxStunde.setSelectedIndex(0) ;
    }
  }
}

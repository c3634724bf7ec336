/*
 * Modal dialog that edits one therapy session record of a patient, saves it and then sends the
 * notifications and questionnaire calls that follow from it. The constructor keeps the record
 * being edited and a snapshot copy of it. jbInit then lays out the absolutely positioned widgets,
 * loads the client-level billing category rows and hands over to init, which fills and locks the
 * fields. Clicking save runs jButtonSpeichern_actionPerformed, which validates and confirms the
 * input, stores date and time, and calls setAttributes to move the widget values into the record.
 * It then builds an update command by diffing the record against the snapshot and dispatches
 * follow-up work according to the user's roles. The record, the snapshot, the two category objects
 * and the bezugsperson table are state shared across these methods, so their order of calls
 * matters.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_JTextfieldTime;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Automatische_Nachrichten_System;
import brilario.AmbOS_BezugsPerson_Sitzung;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Kl_AnrechnungsKat;
import brilario.AmbOS_Dienstl_Kl_HonorierungsKat;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_Klient_BezugsPerson;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Proj_Meldung;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_SitzungEinfuegenWenn;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstyp_Meldung;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_TherapieZustand;
import brilario.AmbOS_Video_Band;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * Dialog for one session. The fields session, globalTable and globalTherOS_TableSorter are used
 * here without being declared in this class, so they come from the AmbOS_Dialog hierarchy. The
 * content pane uses a null layout, so every widget is placed by the explicit bounds given in
 * jbInit and the panel getters.
 */
public class AmbOS_Sitzung_Edit extends AmbOS_Dialog {
  /**
   * Date the session actually took place. jbInit prefills it with today, and init replaces that
   * only for sessions dated before the Ablaufplan cutoff date.
   */
  private TherOS_JTextfieldDatum jTextFieldDatum;
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  /**
   * Planned date of the session; init makes it read-only in every branch, so it is display-only.
   */
  private TherOS_JTextfieldDatum jTextFieldDatumGeplant;
  /**
   * Duration in minutes. On save it is parsed with Integer.parseInt, and only when the session
   * type carries the time flag.
   */
  private TherOS_JTextfield jTextFieldDauer = new TherOS_JTextfield(32);
  /**
   * Supervisor selection. The first entry is "-kein-", and the remaining entries follow the order
   * of superVisorenVec; setAttributes matches the chosen text by name.
   */
  private TherOS_JComboBox jComboBoxSupervisior = new TherOS_JComboBox();
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private JButton jButtonAbbrechen = new JButton();
  /**
   * The record being edited, received from the caller and changed in place by init, the save
   * handler and setAttributes.
   */
  private AmbOS_Sitzung sitzung;
  /**
   * Snapshot taken in the constructor before init runs. Its isStattGefunden value decides whether
   * the save counts as the first recording of the session, and getUpdateCmd diffs the edited
   * record against it.
   */
  private AmbOS_Sitzung copy;
  private boolean callForNew = false;
  private TherOS_JComboBox jComboBoxSitzTypen = new TherOS_JComboBox();
  private JLabel jLabel6 = new JLabel();
  /**
   * Management mode flag from the constructor. It chooses between the administrative and the
   * therapist branch in init, in the save handler and in setAttributes.
   */
  private boolean verwaltung;
  private boolean isDienstleister;

  private TherOS_JCheckBox jCheckBoxVideoProblem = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxErrorVedBandNr = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxKeinVideo = new TherOS_JCheckBox();
  private TherOS_JTextfield jTextFieldV_BandNR = new TherOS_JTextfield(32);
  private JLabel jLabel7 = new JLabel();

  private AmbOS_Patient klient;
  /**
   * Same object as parentDlg, typed as AmbOS_Dialog. It is used for centring, showing and
   * disposing the parent window.
   */
  private AmbOS_Dialog parentDialog;
  private JLabel jLabelNoSitzungen = new JLabel();
  /**
   * Planned date read in init; only its null check is used, to keep the planned-date field
   * read-only.
   */
  private Date datumGeplant = null;
  private Date oldDate = null;
  private Long videoBandNr;
  /**
   * Active supervisors loaded in init. It is the source for the supervisor combo, for the
   * supervisor prompt on save and for the name lookup in setAttributes.
   */
  private Vector superVisorenVec;
  /**
   * True when the client has no row in ZPT_DIENST_KL_BEHANDL_STELLE. Only then may
   * non-administrative users pick a honorierung category, and setAttributes inserts a client-level
   * row for it.
   */
  private boolean honoKatChangeAble = false;
  /**
   * Same rule as honoKatChangeAble, but for the AMBOS_DIENST_KL_ANRECH_KAT table and the
   * anrechnung combo.
   */
  private boolean anrechKatChangeAble = false;
  /**
   * First client-level honorierung row found in jbInit, or null. In management mode setAttributes
   * updates it, or creates and inserts a new one when it is null.
   */
  private AmbOS_Dienstl_Kl_HonorierungsKat honorierungsKatObject = null;
  /**
   * First client-level anrechnung row found in jbInit, or null; handled the same way as
   * honorierungsKatObject.
   */
  private AmbOS_Dienstl_Kl_AnrechnungsKat anrechrungsKatObject = null;
  private JLabel jLabel2 = new JLabel();
  private TherOS_JTextfieldTime jTextFieldZeitVon;
  private JLabel jLabel9 = new JLabel();
  /**
   * Set in init for non-administrative users when the session date is not before the Ablaufplan
   * cutoff. It is passed on to the parent's fragebogenAufruf calls after saving.
   */
  private boolean neuSitzung = false;
  /**
   * Type of the edited session, resolved once at the start of jbInit. The panel builders and most
   * checks in the save handler read it, so it must be set before they run. A type change made in
   * setAttributes does not update this field.
   */
  private AmbOS_Sitzungstyp sitzTyp = null;
  /**
   * Parent window typed as AmbOS_PatientenAkteBasis, for its init, terminCheck, weitereTermine,
   * logout and setDoppelKlick methods and for the instanceof dispatch to specific patient-record
   * views.
   */
  private AmbOS_PatientenAkteBasis parentDlg = null;
  private JLabel jLabel10 = new JLabel();
  /**
   * Start and end of the previous calendar quarter, computed in jbInit from the current date.
   */
  private Date letztesQuartalVon = null;
  private Date letztesQuartalBis = null;
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JLabel jLabelAnrech = null;
  private TherOS_JComboBox jComboBoxAnrechnungsKat = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxHonorierungsKat = new TherOS_JComboBox();
  /**
   * Set in jbInit when the session's type number belongs to the level-2 category "Supervision".
   */
  private boolean istSupSitzung = false;
  private JScrollPane jScrollPaneBezugsPersonen = null;
  private TherOS_JCheckBox jCheckBoxBezugsPeson = null;
  /**
   * Reference persons of the client, reloaded each time BezugsPersonen builds the participant
   * table.
   */
  private Vector bezugsPVec = new Vector();
  private TherOS_JPanel jPanelPatAkteDaten = null;
  /**
   * Management-only checkboxes. When ticked on save, the supervisor, honorierung or anrechnung
   * value of this session is copied to all of the client's sessions from this date on. They are
   * created lazily by their getters.
   */
  private TherOS_JCheckBox jCheckBoxDatenUebernahmeSUP = null;
  private TherOS_JPanel jPanelVideo = null;
  private TherOS_JPanel jPanelSitzungZeiten = null;
  private TherOS_JCheckBox jCheckBoxDatenUebernahmeHONKAT = null;
  private TherOS_JCheckBox jCheckBoxDatenUebernahmeANRECHKAT = null;

  /**
   * Receives the parent record window, dialog title, management flag, the session to edit, a
   * new-object flag, the patient and a bearbeiter flag, then builds the dialog.
   */
  public AmbOS_Sitzung_Edit(AmbOS_PatientenAkteBasis parent,
                        String title,
                        boolean manage,
                        AmbOS_Sitzung selectedSitz,
                        boolean newObject, AmbOS_Patient patient,
                        boolean bearbeiter)
  {
    // The third argument makes the dialog modal, so the parent waits until this dialog is
    // disposed.
    super(parent,title,true);
    // The window close button does nothing. The dialog is left only through its two buttons, which
    // dispose it or hand back to the parent.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    parentDlg = parent;
    parentDialog = parent;
    sitzung = selectedSitz;
    // The snapshot is taken before jbInit and init run. Changes init makes to the record, such as
    // setting the client's main supervisor, therefore show up in the update diff on save.
    copy = selectedSitz.copy();
    callForNew = newObject;
    verwaltung = manage;
    isDienstleister = bearbeiter;
    klient = patient;
    oldDate = selectedSitz.getDatum();
    // Any exception from building the dialog is only printed, and the constructor returns with a
    // partly built dialog.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Builds the widgets in a fixed order. sitzTyp must be resolved first, because the time panel
   * and the video-panel checks read it. The category flags must be set before init, which reads
   * them to lock the combos.
   */
  private void jbInit() throws Exception
  {
    {
      // Label for the anrechnung combo, created here because it is only placed when
      // getJPanelPatAkteDaten adds the category rows.
      jLabelAnrech =  new JLabel();
      jLabelAnrech.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabelAnrech.setBounds(new Rectangle(7, 95, 182, 30));
      jLabelAnrech.setText("Anrechnungskategorie:");
    }

    sitzTyp = sitzung.getSitzungsTyp( session );
    jTextFieldDatum = new TherOS_JTextfieldDatum();
    jTextFieldZeitVon = new TherOS_JTextfieldTime();
    // Today's date is the default shown for the date the session took place; init overwrites it
    // only for sessions before the Ablaufplan cutoff.
    jTextFieldDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow( new Date() ));
    jTextFieldDatum.setBounds(new Rectangle(224, 51, 95, 25));
    jTextFieldDatumGeplant = new TherOS_JTextfieldDatum();
    // Fixed window size of 910 by 625 pixels, with a null layout so that all child bounds are
    // absolute.
    this.setSize(new Dimension(910, 625));
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Bearbeiten: Sitzung von: "+klient.getPatNameVorname());
    jTextFieldDatum.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Sitzung stattgefunden am:");
    jLabel1.setBounds(new Rectangle(4, 51, 195, 25));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("Ursprünglich geplant zum:");
    jLabel3.setBounds(new Rectangle(4, 23, 195, 25));
    // The label says "originally planned" only when a planned date exists; otherwise it reads
    // simply "Geplant zum:".
    if (sitzung.getDatum_geplant()!=null)
      jLabel3.setText("Ursprünglich geplant zum:");
    else
      jLabel3.setText("Geplant zum:");
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("Dauer:");
    jLabel4.setBounds(new Rectangle(343, 83, 51, 25));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel5.setText("Supervisor:");
    jLabel5.setBounds(new Rectangle(7, 23, 182, 30));
    jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatumGeplant.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatumGeplant.setBounds(new Rectangle(224, 23, 95, 25));

    jTextFieldDauer.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDauer.setBounds(new Rectangle(397, 84, 45, 25));
    jComboBoxSupervisior.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxSupervisior.setBounds(new Rectangle(196, 23, 205, 30));
    jComboBoxHonorierungsKat.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxHonorierungsKat.setBounds(new Rectangle(196, 58, 205, 30));
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(172, 541, 255, 38));
    jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
    // Save routes to jButtonSpeichern_actionPerformed, which does all validation and persistence.
    jButtonSpeichern.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonAbbrechen.setText("Eintrag einer anderen Sitzung");
    jButtonAbbrechen.setBounds(new Rectangle(447, 541, 255, 38));
    jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
    // The second button does not save; it hands control back to the parent window through
    // jButtonAbbrechen_actionPerformed.
    jButtonAbbrechen.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jButtonAbbrechen_actionPerformed(e);
      }
    });
    jLabel6.setText("Honorierungskategorie:");
    jLabel6.setBounds(new Rectangle(7, 58, 182, 30));
    jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxVideoProblem.setText("Gab es Problem mit Videoaufzeichnung?");
    jCheckBoxVideoProblem.setBounds(new Rectangle(5, 30, 445, 25));
    jCheckBoxVideoProblem.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxVideoProblem.addActionListener(new ActionListener() 
    {

      public void actionPerformed(ActionEvent e)
      {
        jCheckBoxVideoProblem_actionPerformed(e);
      }
    });
    jComboBoxAnrechnungsKat.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxAnrechnungsKat.setBounds(new Rectangle(195, 95, 205, 30));
    jLabel7.setText("DVD/Video Nr.:");
    jLabel7.setBounds(new Rectangle(5, 101, 115, 25));
    jLabel7.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldV_BandNR.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldV_BandNR.setBounds(new Rectangle(121, 101, 258, 25));
    jLabelNoSitzungen.setBounds(new Rectangle(10, 5, 840, 45));
    jLabelNoSitzungen.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
    jLabelNoSitzungen.setText("Restkontingent bewilligter Stunden:");
    jLabelNoSitzungen.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxErrorVedBandNr.setText("Videoaufzeichenung aus anderen Gründen nicht möglich!");
    jCheckBoxErrorVedBandNr.setBounds(new Rectangle(5, 49, 445, 25));
    jCheckBoxErrorVedBandNr.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxErrorVedBandNr.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jCheckBoxErrorVedBandNr_actionPerformed(e);
      }
    });
    jCheckBoxKeinVideo.setText("Dieses mal keine Videoaufzeichnug!");
    jCheckBoxKeinVideo.setBounds(new Rectangle(5, 73, 445, 25));
    jCheckBoxKeinVideo.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldZeitVon.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldZeitVon.setBounds(new Rectangle(223, 84, 95, 25));
    jLabel2.setText("Beginn der Sitzung um:");
    jLabel2.setBounds(new Rectangle(3, 84, 195, 25));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel9.setText("(HH:MM)");
    jLabel9.setBounds(new Rectangle(223, 109, 95, 20));
    jLabel9.setFont(new Font("Dialog", Font.BOLD, 12));
    jLabel10.setText("Min.");
    jLabel10.setBounds(new Rectangle(443, 84, 40, 25));
    jLabel10.setFont(new Font("Dialog", Font.BOLD, 12));

    cp.add(jLabelNoSitzungen, null);
    cp.add(jButtonAbbrechen, null);
    cp.add(jButtonSpeichern, null);

    // The participant table is added here only if the checkbox already reports itself as selected.
    // Otherwise BezugsPersonen adds it when the user ticks the box.
    if (getJCheckBoxBezugsPeson().isSelected())
      cp.add(getJScrollPaneBezugsPersonen(), null);
    // The participant checkbox is shown only when the client has at least one reference person.
    if (klient.getNurBezugspersonen(session).size()>0)
     cp.add(getJCheckBoxBezugsPeson(), null);

    cp.add(jComboBoxSitzTypen, null);
    // Marks the session as a supervision session when its type number matches any type under the
    // level-2 category "Supervision"; the loop stops at the first match. The loop variable shadows
    // the sitzTyp field only inside the loop.
    AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = AmbOS_Session.smallTableDict.getSitzEbene2("Supervision");
    Vector sitzTypenVec = sitzTypEbene2.getSitzTypen(session);
    for (int i = 0; i < sitzTypenVec.size(); i++)
    {
      AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
      if (sitzung.getSitzungstyp_nr()==sitzTyp.getSitzTypNr())
      {
        istSupSitzung = true;
        break;
      }
    }
    // The panel with supervisor and category fields is shown only for these two parent record
    // views.
    if (parentDlg instanceof  AmbOS_PatientenAkteVerwaltung ||
        parentDlg instanceof  AmbOS_PatientenAkteDienstleister)
      cp.add(getJPanelPatAkteDaten(), null);
    cp.add(getJPanelSitzungZeiten(), null);

    jComboBoxSitzTypen.setBounds(new Rectangle(10, 60, 876, 35));
    jComboBoxSitzTypen.setFont(new Font("Dialog", Font.BOLD, 14));
    // The video panel appears only when the video feature is switched on for the installation, the
    // session type carries the video flag and the client has video consent. The three listed
    // dienstleister roles are excluded.
    if (session.VIDEO_APP.toUpperCase().equals("JA") && sitzTyp.getVideoFlagBol() && klient.isVideoErlaubnis()) 
    {
      if (!session.getDienstleisterRolle().equals("ZPT_HIWI_FB")
      && !session.getDienstleisterRolle().equals("ZPT_HIWI")
      && !session.getDienstleisterRolle().equals("FB-ASSISTENT")
      ) 
      {
        cp.add(getJPanelVideo(), null);
      }  
    }
    // Only administrative sessions may change the session type; for everyone else the combo is
    // disabled and shown in blue.
    if (!session.istVerwaltung())
    {
      jComboBoxSitzTypen.setEnabled(false);
      jComboBoxSitzTypen.setForeground(Color.blue);
    }

    // Computes the previous quarter. Example: on 15 May the day becomes 1, giving 1 May; minus
    // three months gives 1 Feb; February falls in January to March, so the month is set to
    // January, giving 1 Jan. On 20 Jan the same steps give 1 Oct of the previous year.
    Calendar currentDate = Calendar.getInstance();
    currentDate.set(Calendar.DAY_OF_MONTH, 1);
    currentDate.add(Calendar.MONTH, -3);
    int month = currentDate.get(Calendar.MONTH);
    if (month >= Calendar.JANUARY && month <= Calendar.MARCH)
      currentDate.set(Calendar.MONTH, Calendar.JANUARY);
    else if(month >= Calendar.APRIL && month <= Calendar.JUNE)
      currentDate.set(Calendar.MONTH, Calendar.APRIL);
    else if(month >= Calendar.JULY && month <= Calendar.SEPTEMBER)
      currentDate.set(Calendar.MONTH, Calendar.JULY);
    else if(month >= Calendar.OCTOBER && month <= Calendar.DECEMBER)
      currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
    letztesQuartalVon = currentDate.getTime();

    // From the quarter start, plus two months reaches the quarter's last month, and the day is set
    // to that month's actual maximum. For example, 1 Jan becomes 1 Mar and then 31 Mar. Because
    // the day is already 1, adding months cannot be clipped by month lengths.
    currentDate.add(Calendar.MONTH, 2);
    int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
    currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
    letztesQuartalBis = currentDate.getTime();

    int thNr = 0;
    if (session.istVerwaltung())
    {
      thNr = klient.getTherapeut_nr();
    }
    else
      thNr = session.getLogin_therapeut().getTherapeut_nr();

    // Client-level category rows are looked up by client number only. Only the first row returned
    // is kept, and the result is cast to the category class expected for each table.
    String sqlWhere = "KLIENT_NR" + "=" + sitzung.getKlient_nr() ;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIENST_KL_BEHANDL_STELLE", "*", sqlWhere,"");
    Vector myVec = ds.getObjectArray();
    // No row means the category has not been fixed for this client yet, so the combo stays
    // selectable.
    if (myVec.size()==0)
      honoKatChangeAble = true;
    else
    {
      honorierungsKatObject = (AmbOS_Dienstl_Kl_HonorierungsKat)myVec.elementAt(0);
      honoKatChangeAble = false;
    }

    ds = new AmbOS_DataSource(session, "AMBOS_DIENST_KL_ANRECH_KAT", "*", sqlWhere,"");
    myVec = ds.getObjectArray();
    if (myVec.size()==0)
      anrechKatChangeAble = true;
    else
    {
      anrechrungsKatObject = (AmbOS_Dienstl_Kl_AnrechnungsKat)myVec.elementAt(0);
      anrechKatChangeAble = false;
    }
    // init must run after the category flags and objects are set, since it locks the combos based
    // on them.
    init();
  }

  /**
   * Fills the combos and fields from the session dictionaries and the record, and sets editability
   * by mode and date. It writes the client's main supervisor into the record when the session has
   * none.
   */
  void init()
  {
    superVisorenVec = AmbOS_Session.smallTableDict.getAktiveSupervisorenVec();
    jTextFieldDatumGeplant.setEditable(false);
    // Shows the remaining approved hours, for example "Patient: 5". A "Bezugsperson:" figure is
    // added only when the client has reference-person approvals.
    String kontString = "Restkontingent bewilligter Stunden ";
    kontString += " Patient: "+(new Integer(klient.getRestKontigenPatient(session))).toString();
    if (klient.getBezugspersonBewilligungen(session).size()>0)
      kontString += " Bezugsperson: "+(new Integer(klient.getRestKonkigentBezugsperson(session))).toString();
    jLabelNoSitzungen.setText(kontString);

    Vector sitzugstypenNameVec = AmbOS_Session.smallTableDict.getSitzungsTypeNamenVec();
    for (int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++)
    {
      String behandlungsStelle = (String)session.LeistungsHonorierungArtVec.elementAt(i);
      jComboBoxHonorierungsKat.addItem(behandlungsStelle);
    }
    // Preselects the session's own honorierung category. If it has none, the client-level row's
    // category is used. If neither resolves, the selection is left as the combo has it.
    AmbOS_LeistungsHonorierungArt object = AmbOS_Session.smallTableDict.getHonorierungsKatOb(sitzung.getHonorierungsKat());
    if (object != null)
      jComboBoxHonorierungsKat.setSelectedItem(object.getBehandlungsStelle());
    else if (honorierungsKatObject!=null)
    {
      object = AmbOS_Session.smallTableDict.getHonorierungsKatOb(honorierungsKatObject.getBehandlungsStelle());
      if (object != null)
        jComboBoxHonorierungsKat.setSelectedItem(object.getBehandlungsStelle());
    }

    for (int i = 0; i < session.LeistungsAnrechnungArtVec.size(); i++)
    {
      String anrechKat = (String)session.LeistungsAnrechnungArtVec.elementAt(i);
      jComboBoxAnrechnungsKat.addItem(anrechKat);
    }
    // Same preselection rule as for honorierung, applied to the anrechnung category.
    AmbOS_LeistungsAnrechnungArt ob = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(sitzung.getAnrechnungsKat());
    if (ob != null)
      jComboBoxAnrechnungsKat.setSelectedItem(ob.getAnrechnungsArt());
    else if (anrechrungsKatObject!=null)
    {
      ob = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrechrungsKatObject.getAnrechKat());
      if (ob != null)
        jComboBoxAnrechnungsKat.setSelectedItem(ob.getAnrechnungsArt());
    }

    // For sessions before the Ablaufplan cutoff that have a stored timestamp, its time is shown.
    // Otherwise the time of the first room appointment is used, and the field stays empty when
    // there is no appointment.
    if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())
        && sitzung.getDatum_timestamp() != null)
    {
      jTextFieldZeitVon.setText(TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_timestamp()));
    }
    else
    {
      Vector termineVec = sitzung.getTermine(session);
      if (termineVec.size()>0)
      {
        AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(0);
        raumTermin.getTermin_date();
        jTextFieldZeitVon.setText(TherOS_Format.dateToOnlyTimeString(raumTermin.getTermin_date()));
      }
    }
    // A stored duration of 0 means no duration, so the field is left empty.
    if (sitzung.getDauer() != 0 )
    {
      jTextFieldDauer.setText((new Integer(sitzung.getDauer())).toString());
    }
    // Only sessions dated before the cutoff show their stored date; later ones keep today's date
    // from jbInit as the proposal.
    if (sitzung.getDatum().compareTo(TherOS_Format.getDateForAblaufPlan()) < 0)
    {
      jTextFieldDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
    }
    datumGeplant = sitzung.getDatum_geplant();
    jTextFieldDatumGeplant.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant()));
    // "-kein-" is added first, so supervisor i from superVisorenVec sits at combo position i+1.
    jComboBoxSupervisior.addItem("-kein-");
    for (int i = 0; i < superVisorenVec.size(); i++)
    {
      AmbOS_Dienstleister supervisior = (AmbOS_Dienstleister)superVisorenVec.elementAt(i);
      jComboBoxSupervisior.addItem(supervisior.getNameVoname());
    }
    // If the session has no supervisor, the client's main supervisor is selected and written into
    // the record. The snapshot was taken earlier, so this change counts as an edit in the update
    // diff.
    AmbOS_Dienstleister SitzSup = sitzung.getSupervisior(session);
    if (SitzSup!= null)
    {
      jComboBoxSupervisior.setSelectedItem(SitzSup.getNameVoname());
    }
    else
    {
      AmbOS_Dienstleister hauptSup = sitzung.getKlient(session).getSupervisor( session);
      if (hauptSup!= null)
      {
        jComboBoxSupervisior.setSelectedItem(hauptSup.getNameVoname());
        sitzung.setSupervisor_nr(hauptSup.getTherapeut_nr());
      }
    }
    for (int i = 0; i < sitzugstypenNameVec.size(); i++)
    {
      String sitzTypStr = (String)sitzugstypenNameVec.elementAt(i);
      jComboBoxSitzTypen.addItem(sitzTypStr);
    }
    jComboBoxSitzTypen.setSelectedItem(sitzung.getSitzungstypName(session));
    // In management mode only the DVD number is filled and every field stays editable. For other
    // users, sessions before the cutoff become read-only and the buttons are relabelled "Weiter"
    // and "Zurück"; later sessions are flagged as new.
    if (verwaltung)
    {
      if (sitzung.getDvd_nr() != 0 )
      {
        Long dvdLong = new Long(sitzung.getDvd_nr());
        jTextFieldV_BandNR.setText(dvdLong.toString());

      }
    }
    else
    {
      if (sitzung.getDvd_nr() != 0 )
      {
        Long dvdLong = new Long(sitzung.getDvd_nr());
        jTextFieldV_BandNR.setText(dvdLong.toString());
      }
      if (datumGeplant != null)
      {
        jTextFieldDatumGeplant.setEditable(false);
      }
      if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
      {
        jTextFieldDatum.setEditable(false);
        jTextFieldZeitVon.setEditable(false);
        jTextFieldDauer.setEditable(false);
        jButtonSpeichern.setText("Weiter");
        jButtonAbbrechen.setText("Zurück");
      }
      else
        neuSitzung = true;
      // Once a client-level category row exists, non-administrative users cannot change that
      // category.
      if (!honoKatChangeAble)
        jComboBoxHonorierungsKat.setEnabled(false);
      if (!anrechKatChangeAble)
        jComboBoxAnrechnungsKat.setEnabled(false);
    }

    if (session.istVerwaltung())
      jComboBoxSupervisior.setEnabled(true);
    else
      jComboBoxSupervisior.setEnabled(true);
  }

  /**
   * Save flow: checks quota and confirmations, validates and stores date and time, settles the
   * supervisor, calls setAttributes, then handles video data, auto-inserted sessions, the update
   * diff and role-specific follow-ups. Any early return leaves the dialog open.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e)
  {
    // Blocks saving when the session quota is used up, but only if the session was not already
    // recorded as held. Re-editing a held session is still allowed.
    if (session.getRemSessions() < 1 && !copy.isStattGefunden())
    {
      JOptionPane.showMessageDialog(this, "Es sind alle Sitzungen verbraucht!\n" +
      "Bitte wenden Sie an Ihre Ambulanz-Verwaltung.");
      return;
    }
    int retVal;
    // Administrators confirm the type chosen in the combo. Other users confirm the record's
    // current type further down, after the skip and per-day checks.
    if (verwaltung)
    {
      String selectedSitzTyp = (String)jComboBoxSitzTypen.getSelectedItem();
      retVal = JOptionPane.showConfirmDialog( this,
                                              "Sitzungstyp: "+selectedSitzTyp,
                                              "Sind Sie sicher?",
                                              JOptionPane.YES_NO_OPTION);
    if (retVal != JOptionPane.YES_OPTION)
        return;
    }
    else
    {
      // When the session has this warning enabled, the names of all open supervision-type sessions
      // returned for this session are collected. If any exist, a message goes to the client's
      // supervisor, or to the main administrator when the client has none.
      if (session.nachrichtWennSupSitzungUeberSpr)
      {
        Vector offeneSitzungenVec = klient.getAlleOffeneSitzungenSitzung(session, sitzung);
        String typenName = "";
        boolean skip = false;
        for (int st = 0; st < offeneSitzungenVec.size(); st++)
        {
          AmbOS_Sitzung mySitzung = (AmbOS_Sitzung)offeneSitzungenVec.elementAt(st);
          if (mySitzung.istSupervisionTyp(session))
          {
            skip = true;
            typenName += mySitzung.getSitzungstypName(session)+"\n";
          }
        }
        if (skip)
        {
          AmbOS_Dienstleister aktSup = klient.getSupervisor( session);
          if (aktSup != null)
          {
            String contant = "Therapeut: "+session.getLogin_therapeut().getNameVoname()+"\n";
            contant += "hat bei Patienten: "+klient.getPatNameVorname()+"\n";
            contant += "folgende Sitzungen übersprungen\n";
            contant += typenName;
            sendNachricht("Ablaufplan wurde nicht eingehalten",
                          aktSup, session.getLogin_therapeut(),
                          contant);
          }
          else
          {
            String contant = "Therapeut: "+session.getLogin_therapeut().getNameVoname()+"\n";
            contant += "hat bei Patienten: "+klient.getPatNameVorname()+"\n";
            contant += "folgende Sitzungen übersprungen\n";
            contant += typenName;
            sendNachricht("Ablaufplan wurde nicht eingehalten",
                          session.getHAUPTVERWALTER(), session.getLogin_therapeut(),
                          contant);
          }
        }
      }

      // A positive value of getAnEinemTagErlaubt limits how many sessions of this type one
      // therapist may enter for this client on one day. The limit applies only to non-IV clients
      // and only when a date is entered.
      int anEinemTag = sitzTyp.getAnEinemTagErlaubt();
      if (!klient.istIvPatient(session) && (anEinemTag > 0) && !klient.istIvPatient(session) && !jTextFieldDatum.getText().equals( "" ))
      {
        String sqlWhere = klient.initWhereCmd();
        // The typed date is put into the SQL with single quotes doubled, so a quote in the text
        // cannot end the string literal.
        sqlWhere += " AND SITZUNGS_DATUM='" + jTextFieldDatum.getText().replace("'", "''") + "'";
        sqlWhere += " AND SITZUNGSTYPEN_NR=" + sitzung.getSitzungstyp_nr();
        sqlWhere += " AND THERAPEUT_NR=" + session.getLogin_therapeut().getTherapeut_nr();
        sqlWhere += " AND SITZUNGS_NR!=" + sitzung.getSitzungs_nr();
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,"");
        Vector sitzungenVector = ds.getObjectArray();
        // Counts other sessions with the same date, type and therapist, excluding this one. Saving
        // is refused when the count equals the limit; for example, a limit of 1 with one existing
        // session gives 1 == 1, which is refused.
        if (sitzungenVector.size() == anEinemTag)
        {
          String st1 = "";
          if (anEinemTag == 1)
            st1 = "Es darf nur eine Sitzungen eingetragen werden, bitte wenden Sie sich an Verwaltung";
          else
            st1 = "Es darf nur "+anEinemTag+" Sitzungen eingetragen werden, bitte wenden Sie sich an Verwaltung";
          JOptionPane.showMessageDialog(this, st1);
          return;
        }
      }

      retVal = JOptionPane.showConfirmDialog( this,
                                              "Sitzungstyp: "+sitzTyp.getName(),
                                              "Sind Sie sicher?",
                                              JOptionPane.YES_NO_OPTION);
      if (retVal != JOptionPane.YES_OPTION)
        return;
      // The category warnings are skipped for the PATIENT bearbeiter role and the three listed
      // dienstleister roles.
      if (!session.getBearbeiterRolle().equals("PATIENT") && 
          !session.getDienstleisterRolle().equals("ZPT_HIWI_FB")
      && !session.getDienstleisterRolle().equals("ZPT_HIWI") 
      && !session.getDienstleisterRolle().equals("FB-ASSISTENT")
      )
      {
        // The warning appears only while the category is still open for the client and there is a
        // real choice of more than one entry, since the pick then applies to the whole therapy.
        if (honoKatChangeAble && session.LeistungsHonorierungArtVec.size() > 1)
        {
          retVal = JOptionPane.showConfirmDialog( this,
                                                  "Es handelt sich um ein "+(String)jComboBoxHonorierungsKat.getSelectedItem()+" Honorierungskategorie"+
                                                  "\nDiese Kategorie wird für ganze Therapie dieses Patienten gelten!",
                                                  "Sind Sie sicher?",
                                                  JOptionPane.YES_NO_OPTION);
          if (retVal != JOptionPane.YES_OPTION)
              return;
        }
        if (anrechKatChangeAble  && session.LeistungsAnrechnungArtVec.size() > 1)
        {
          retVal = JOptionPane.showConfirmDialog( this,
                                                  "Es handelt sich um ein "+(String)jComboBoxAnrechnungsKat.getSelectedItem()+" Anrechnungskategorie"+
                                                  "\nDiese Kategorie wird für ganze Therapie dieses Patienten gelten!",
                                                  "Sind Sie sicher?",
                                                  JOptionPane.YES_NO_OPTION);
          if (retVal != JOptionPane.YES_OPTION)
            return;
        }
      }
    }
    // Date and time are validated and stored for sessions on or after the Ablaufplan cutoff, and
    // for administrators on any session. Older sessions of other users skip this block, matching
    // their read-only fields.
    if (!sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()) || session.istVerwaltung())
    {
      Date currentDate = new Date();
      // Checks run in a fixed order: empty, unparsable, in the future, outside the current
      // quarter, then too many days back. The first failure shows a message and aborts.
      if (jTextFieldDatum.getText().equals(""))
      {
        JOptionPane.showMessageDialog(this, "Pflichtfeld Datum");
        return ;
      }
      Date myDate = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText());
      Date dateHeute = TherOS_Format.setHourMinSecToZero(new Date());
      if (myDate == null)
      {
        JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
        return;
      }

      // The parsed date is compared with the current moment including the time of day, so today's
      // date parsed at midnight passes and tomorrow's does not.
      if (TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText()).after(currentDate))
      {
        JOptionPane.showMessageDialog(this, "Sitzungsdatum darf nicht in Zukunft sein!");
        return;
      }

      // Dates outside the current quarter are refused for non-administrators unless the session
      // allows editing sessions of the last quarter.
      if (!TherOS_Format.liegtDatumImAktuellenQuartal(myDate))
      {
        if (!session.istVerwaltung())
        {
          if (!session.isBearbeitungVonSitzungenDesLetztenQuartalsErlaubt() )
          {
            JOptionPane.showMessageDialog(this, "Eintrag der Sitzung nur für das aktuelle Quartal möglich!");
            return;
          }
        }
      }
      else if (!myDate.equals(dateHeute))
      {
        if (!session.istVerwaltung())
        {
          if (session.getSitzungenInnerHalbTagenEintragen() > -1)
          {
            long diff = TherOS_Format.getDateDiffInDays(myDate, dateHeute);
            if (diff > session.getSitzungenInnerHalbTagenEintragen())
            {
              if (session.getSitzungenInnerHalbTagenEintragen() == 0)
                JOptionPane.showMessageDialog(this, "Eintrag der Sitzung nur innerhalb am gleichen Tag möglich!");
              else
                JOptionPane.showMessageDialog(this, "Eintrag der Sitzung nur innerhalb "+session.getSitzungenInnerHalbTagenEintragen()+" Tage möglich!");
              return;
            }
          }
        }
      }
      // For types with the time flag, start time and duration are required. The date and time are
      // combined as "date, HH:MM", confirmed, and then stored together with the duration through
      // setAndSaveDateAndTime.
      if (sitzTyp.getZeitFlagBol())
      {
        if (jTextFieldZeitVon.getText().equals("") )
        {
          JOptionPane.showMessageDialog(this, "Pflichtfelder Datum,Uhrzeit um)!");
          return ;
        }
        String dauerStr = jTextFieldDauer.getText();
        int dauer;
        try
        {
          // Any duration text that Integer.parseInt rejects, including an empty field, stops the
          // save with a message.
          dauer = Integer.parseInt(dauerStr);
        }
        catch (Exception fEx)
        {
          JOptionPane.showMessageDialog(this, "Format-Fehler(Dauer) "+dauerStr+"\nBitte Dauer nur in Minuten-Zahl eingeben!");
          return;
        }
        Date date1 = TherOS_Format.StringToDateAndTimeToShow(jTextFieldDatum.getText()+", "+jTextFieldZeitVon.getText());
        if (date1 == null)
        {
          JOptionPane.showMessageDialog(this, "Datum/Uhrzeit-Format fehler!\nRictig HH:MM");
          return;
        }

        retVal = JOptionPane.showConfirmDialog(this,
                                               "Sitzungsdatum: "+jTextFieldDatum.getText()+"\nUm: "+jTextFieldZeitVon.getText()+
                                               " Dauer: "+dauer,
                                               "Sind Sie sicher?",
                                               JOptionPane.YES_NO_OPTION);
        if (retVal != JOptionPane.YES_OPTION)
            return;

        System.out.println(TherOS_Format.dateToTimeStringToShow(date1));

        if (sitzung != null)
        {
          sitzung.setDauer(dauer);
          sitzung.setAndSaveDateAndTime(session, date1);
        }
      }
      else
      {
        // Types without the time flag are stored at 00:00 with duration 0.
        Date date1 = TherOS_Format.StringToDateAndTimeToShow(jTextFieldDatum.getText()+", 00:00");
        if (date1 == null)
        {
          JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
          return;
        }
        retVal = JOptionPane.showConfirmDialog(this,
                                               "Sitzungsdatum: "+jTextFieldDatum.getText(),
                                               "Sind Sie sicher?",
                                               JOptionPane.YES_NO_OPTION);
        if (retVal != JOptionPane.YES_OPTION)
            return;
        if (sitzung != null)
        {
          sitzung.setDauer(0);
          sitzung.setAndSaveDateAndTime(session, date1);
        }
      }
    }
    // Settles the session's supervisor in the AMBOS program. setAttributes, which runs next, sets
    // the supervisor number again from the supervisor combo, or to 0 for "-kein-".
    if ( session.getPROGRAMM_NAME().toUpperCase().equals("AMBOS"))
    {
      AmbOS_Dienstleister aktSup = sitzung.getKlient(session).getSupervisor( session);
      // A therapist whose client has no supervisor is asked to pick one. Choosing "-Noch nicht
      // entschieden-" or cancelling leaves things unchanged.
      if (session.getBearbeiterRolle().equals("THERAPEUT") && aktSup == null)
      {
        Vector tmpVec = new Vector();
        tmpVec.add("-Noch nicht entschieden-");
        for (int i = 0; i < superVisorenVec.size(); i++)
        {
          AmbOS_Dienstleister sup = (AmbOS_Dienstleister)superVisorenVec.elementAt(i);
          tmpVec.add(sup.getNameVoname());
        }
        Object[] possibleValues = tmpVec.toArray();
        String selectedValue = (String)JOptionPane.showInputDialog(
            this, "Sie haben für noch keinen Supervisor eingegeben!",
            "Bitte wählen Sie jetzt!", JOptionPane.INFORMATION_MESSAGE,
            null, possibleValues, possibleValues[0]);
        if (selectedValue!=null && !selectedValue.equals("-Noch nicht entschieden-"))
        {
          for (int i = 0; i < superVisorenVec.size(); i++)
          {
            // Entries look like "Name, Vorname". The part before the comma is the surname, and the
            // part from two characters after the comma is the first name. Both must match a
            // supervisor, who is then stored on the session and the patient and notified of the
            // new case.
            int indexNew = selectedValue.indexOf(",");
            String subString = selectedValue.substring(0, indexNew);
            String subString1 = selectedValue.substring(indexNew + 2, selectedValue.length());
            AmbOS_Dienstleister supervisor = (AmbOS_Dienstleister)superVisorenVec.elementAt(i);
            if (subString.equals(supervisor.getName()) && subString1.equals(supervisor.getVorname()))
            {
              sitzung.setSupervisor_nr(supervisor.getTherapeut_nr());
              AmbOS_Patient myPatient = sitzung.getKlient( session);
              myPatient.setSupervisor_nr(supervisor.getTherapeut_nr());
              myPatient.speicherSupervisor(session);
              String contant = "Neuer Supervisons-Fall\n";
              contant += "Patient Name: " + myPatient.getPatNameVorname()+"\n";
              contant += "Therapeut Name: " + session.getLogin_therapeut().getNameVoname()+"\n";
              sendNachricht("Neuer Supervisons-Fall", supervisor, session.getLogin_therapeut(), contant);
              break;
            }
          }
        }
      }
      else if (aktSup != null)
      {
        sitzung.setSupervisor_nr(aktSup.getTherapeut_nr());
      }
      else
        sitzung.setSupervisor_nr(0);
    }

    // setAttributes returning false ends the save with the dialog still open. Everything after
    // depends on it succeeding.
    if (setAttributes())
    {
      // The project notices, the billing code and the ticked participants are written before the
      // video checks. A later return in the video block therefore leaves them in place while the
      // dialog stays open.
      nachrichtToProjektMitarbeiter();
      sitzung.speicherAbrechnungsZiffer(session, klient.getZustand());
      speicherZusaetzlicheTielnehmer();
      // Video data is handled only for non-administrative users outside the PATIENT bearbeiter
      // role and the three listed dienstleister roles, and only for video-flagged types of
      // consenting clients when the video feature is on.
      if (session.VIDEO_APP.toUpperCase().equals("JA") && 
          !verwaltung && 
          !session.getBearbeiterRolle().equals("PATIENT") &&
          sitzTyp.getVideoFlagBol() && 
          !session.getDienstleisterRolle().equals("ZPT_HIWI_FB") &&
          !session.getDienstleisterRolle().equals("FB-ASSISTENT") && 
          !session.getDienstleisterRolle().equals("ZPT_HIWI") &&
          sitzTyp.getVideoFlagBol() && klient.isVideoErlaubnis())
      {
        // With none of the three video checkboxes ticked, a band number is required. It must be
        // non-zero, must exist in VIDEO_BAND and must be accepted by setVideo_BandNo; otherwise
        // the owning title and user of that band are shown.
        if (!jCheckBoxVideoProblem.isSelected() && !jCheckBoxErrorVedBandNr.isSelected() && !jCheckBoxKeinVideo.isSelected())
        {
          long v_BandNr = TherOS_Format.convertStringToLong(jTextFieldV_BandNR.getText().trim());
          if (v_BandNr == 0)
          {
            JOptionPane.showMessageDialog(this, "DVD/Video Nr. richtig eingeben."+jTextFieldV_BandNR.getText());
            return;
          }
          AmbOS_DataSource datesource = new AmbOS_DataSource(session, "VIDEO_BAND", "*", "BAND_NR=" + v_BandNr,"");
          if (datesource.getObjectArray().size()==0)
          {
            JOptionPane.showMessageDialog(this, "Falsche DVD/Video Nr.:" + jTextFieldV_BandNR.getText());
            return;
          }

          if(!sitzung.setVideo_BandNo(session, v_BandNr, 0))
          {
            String sqlWhere = "BAND_NR=" + v_BandNr;
            AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "VIDEO_BAND","*", sqlWhere,"");
            Vector videoBandVec = myDataSource.getObjectArray();
            AmbOS_Video_Band videoBand = (AmbOS_Video_Band)videoBandVec.elementAt(0);
            JOptionPane.showMessageDialog(this,"Dieses DVD/Video gehört anderen Patienten:"+videoBand.getBand_titel()+"\n von Therapeut: "+videoBand.getBenutzer());
            return;
          }
        }
        else if (jCheckBoxVideoProblem.isSelected())
        {
          String videoStoerungszeit = null;
          String raumNr = null;
          videoStoerungszeit = JOptionPane.showInputDialog(this, "Bitte für die Video-Störung die Zeit eingeben:");
          while (videoStoerungszeit == null || videoStoerungszeit.equals(""))
          {
            videoStoerungszeit = JOptionPane.showInputDialog(this, "Bitte für die Video-Störung die Zeit eingeben:");
          }
          raumNr = null;
          while (raumNr == null || raumNr.equals(""))
          {
            raumNr = JOptionPane.showInputDialog(this, "Bitte für die Video-Stürung die RaumNr. eingeben:");
          }
          String mailText = " Dienstleister: "+session.getLogin_therapeut().getNameVoname()+"\n";
          mailText += " Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + " um " + videoStoerungszeit + "\n";
          mailText += " in Raum " + raumNr + "\n";
          for (int i = 0; i < session.getVideoVerwalterDienstleister().size(); i++)
          {
            AmbOS_Dienstleister Videodienstl = (AmbOS_Dienstleister)session.getVideoVerwalterDienstleister().elementAt(i);
            sendNachricht("Video-Störung", Videodienstl, session.getLogin_therapeut(),
                          mailText);
          }
        }
        else if (jCheckBoxErrorVedBandNr.isSelected())
        {
          // invoke mail
          String mailText = " Pat. Name: "+sitzung.getKlient_name(session)+"\n";
          mailText += " Dienstleister: "+session.getLogin_therapeut().getNameVoname()+"\n";
          mailText += " Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "\n";
          mailText += " Der/Die Therapeut/in hat angegeben:\n";
          mailText += " Videoaufzeichenung aus anderen Gründen nicht möglich!";
          mailText += " Bitte bei Verwaltung melden.\n";
          for (int i = 0; i < session.getVideoVerwalterDienstleister().size(); i++)
          {
            AmbOS_Dienstleister Videodienstl = (AmbOS_Dienstleister)session.getVideoVerwalterDienstleister().elementAt(i);
            sendNachricht("Videoaufzeichnung", Videodienstl, session.getLogin_therapeut(),
                          mailText);
          }
        }
        else if (jCheckBoxKeinVideo.isSelected())
        {
          String upSt = "UPDATE SITZUNGEN SET DVD_NR=0 WHERE SITZUNGS_NR=" + sitzung.getSitzungs_nr();
          session.ds.executeCommand(upSt, session);
        }
      }
      sitzung.setAenderungsdatum(new Date());
      // The remaining steps run only when the snapshot was not yet held, so they happen on the
      // first recording of a session and not on re-edits.
      if (!copy.isStattGefunden())
      {
        // Auto-insert types add a follow-up session of the same type. When the insert depends on
        // the approved quota, it is added only if the client still has quota for the type.
        if (sitzTyp.istAutoInsert())
        {
          if (sitzTyp.istAutoInsertAbhVonBewillKonti())
          {
            // The snapshot is passed on, so the inserted session takes the date the record had
            // when the dialog opened.
            if (klient.hatKontigentForSitzTyp(session, sitzTyp))
               insertSitzung(copy);
          }
          else
            insertSitzung(copy);
        }
        int reinfolge = klient.getAktuelleReinfolge(session);
        sitzung.setReinfolge(reinfolge);
        // In ZPT installations, types whose name starts with "AUSGEF" ask whether the session is
        // to be billed, notify the administration and the therapist, and set Zubezahlen to "J" or
        // "N".
        if ((session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") )&&
            (sitzTyp.getName().toUpperCase().startsWith("AUSGEF")))
        {
          int retVal1 = JOptionPane.showConfirmDialog( this,
                                                      "Soll diese ausgef. Sitzung in Rechnung gestellt werden?",
                                                      "In Rechnung stellen?",
                                                      JOptionPane.YES_NO_OPTION);
          if (retVal1 == JOptionPane.YES_OPTION)
          {
            // invoke mail
            String mailText = " Bitte diese Sitzung in Rechnung stellen\" Pat. Name: "+sitzung.getKlient_name(session)+"\n";
            mailText += " Therapeut: "+session.getLogin_therapeut().getNameVoname()+"\n";
            mailText += " Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())+"\n";
            mailText += " Sitzungstyp: "+sitzTyp.getName()+"\n";
            sendNachricht("Ausgef. Sitzung in Rechnung", session.getHAUPTVERWALTER(), session.getLogin_therapeut(), mailText);

            String contantth = "Pat. "+sitzung.getKlient_name(session)+" hat ausgefallene Sitzung zu bezahlen.\n";
            contantth += "Bitte schicke Sie sie/ihn zu Verwaltung um Betrag für diese Sitzung zu bezahlen.\n";
            contantth += "Betrag soll dort bar entrichtet werden!";
            sendNachricht("Ausgef. Sitzung", session.getLogin_therapeut(), session.getSYSTEN_BENUTZER(), contantth);
            sitzung.setZubezahlen("J");
          }
          else
          {
        	  sitzung.setZubezahlen("N");
          }
        }
      }

      // The update command contains the differences between the edited record and the snapshot. An
      // empty command means nothing changed, and the following steps are skipped.
      String updateString = sitzung.getUpdateCmd(copy, session);
      if (!updateString.equals(""))
      {
        if (session.ds.executeCommand(updateString, session))
        {
          if (sitzung.getDatum_geplant() != null)
          {
            String datumGeplantStr = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant());
            TherOS_Format.stringToDateToDDMMYYYY(datumGeplantStr);
            // When the actual time lies before the planned date, the session's room appointments
            // are deleted.
            if (sitzung.getDatum_timestamp().getTime() <  sitzung.getDatum_geplant().getTime())
            {
              sitzung.deleteTermine( session);
            }
          }
          Integer sitzTypNr = new Integer(sitzung.getSitzungstyp_nr());
          // For therapy-end types, both phases THERAPIEBEENDET and ABGESCHLOSSEN are applied when
          // they exist. The second one is stored last and is the one that remains.
          if (session.thEndeTypenVec.contains(sitzTypNr))
          {
            AmbOS_TherapieZustand tPhase = AmbOS_Session.smallTableDict.getThPaseOb("THERAPIEBEENDET");
            if (tPhase != null)
            {
              klient.setThPase(tPhase.getId());
              klient.setZustand("E");
              klient.speicherThPase(session);
            }
            tPhase = AmbOS_Session.smallTableDict.getThPaseOb("ABGESCHLOSSEN");
            if (tPhase != null)
            {
              klient.setThPase(tPhase.getId());
              klient.setZustand("E");
              klient.speicherThPase(session);
            }
          }
        }
      }

      // Non-administrative follow-ups: system messages to the administration, to the therapist
      // (role 2) and to each role the client has a dienstleister for. Project messages are shown
      // as dialogs, and then the automatic message rules are run.
      if (!verwaltung)
      {
        AmbOS_Sitzungstyp_Meldung meldung =sitzung.getMeldungVerwaltung(session);
        if (meldung != null)
        {
          sendNachricht("Systemnachricht", session.getHAUPTVERWALTER(), session.getHAUPTVERWALTER(), meldung.getMeldung());
        }
        meldung =sitzung.getMeldung(session, 2);
        if (meldung != null)
        {
          sendNachricht("Systemnachricht", klient.getTherapeut(session), session.getHAUPTVERWALTER(), meldung.getMeldung());
        }
        Vector dienstLVec = klient.getDienstleisterNrVec(session);
        for (int m = 0; m < dienstLVec.size(); m++)
        {
          AmbOS_Klient_Dienstl_Rolle klDienstRolle = (AmbOS_Klient_Dienstl_Rolle)dienstLVec.elementAt(m);
          meldung = sitzung.getMeldung(session, klDienstRolle.getRollen_nr());
          if (meldung != null)
          {
            AmbOS_Dienstleister di = klDienstRolle.getDienstleister(session);
            sendNachricht("Systemnachricht", di, session.getHAUPTVERWALTER(), meldung.getMeldung());
          }
        }
        Vector projekteVec = klient.getProjekte(session);
        for (int i = 0; i < projekteVec.size(); i++)
        {
          AmbOS_Projekt fProjekt = (AmbOS_Projekt)projekteVec.elementAt(i);
          AmbOS_Proj_Meldung meldungObjekt = fProjekt.getMeldungForSitzTypNr( session, sitzTyp.getSitzTypNr(), session.getBearbeiter());
          if (meldungObjekt != null)
          {
            JOptionPane.showMessageDialog(this, meldungObjekt.getMeldung());
          }
        }
        // Each rule counts held sessions of category X and notifies the rule's roles when the
        // count exceeds getX_mal. The count starts from the last held session of the "not yet
        // held" category if there is one, and covers all held sessions otherwise. For example,
        // with getX_mal 2, three sessions give 3 > 2 and the message is sent.
        Vector nachrichtSystemVec = sitzTyp.getAmbOS_Automatische_Nachrichten_SystemVec(session);
        for (int n = 0; n < nachrichtSystemVec.size(); n++)
        {
          AmbOS_Automatische_Nachrichten_System nSystem = (AmbOS_Automatische_Nachrichten_System)nachrichtSystemVec.elementAt(n);
          AmbOS_Sitzungstypen_Kat ebene1_1 =  AmbOS_Session.smallTableDict.getSitzEbene1(nSystem.getSitzTypX_mal_StattGef());
          AmbOS_Sitzungstypen_Kat ebene1_2 =  AmbOS_Session.smallTableDict.getSitzEbene1(nSystem.getNochNichtStattGef());
          AmbOS_Sitzung sitzung2 = klient.getLetztestattGefSitzungVomTypen(session, ebene1_2.getSitzungsTypenUeberKat2AlsStr(session));
          if (sitzung2 != null)
          {
            Vector stattGefVec = klient.getAlleSitzungenAbDatumVomTypen(session, sitzung2.getDatum(), ebene1_1.getSitzungsTypenUeberKat2AlsStr(session));
            if (stattGefVec.size() > nSystem.getX_mal())
            {
              Vector rollenVec = nSystem.getAlleDienstleisterRollen(session);
              for (int r = 0; r < rollenVec.size(); r++)
              {
                AmbOS_Rollen rolle = (AmbOS_Rollen)rollenVec.elementAt(r);
                if (rolle.istTherapeut())
                {
                  sendNachricht(nSystem.getNachricht_name(), klient.getTherapeut(session), session.getHAUPTVERWALTER(),
                                nSystem.getNachricht() + ":\n" + "Therapeut: "+klient.getTherapeutName(session)+"\n" +
                                "Patient: "+klient.getPatNameVorname());
                }
                else if (rolle.istSupervisor())
                {
                  sendNachricht(nSystem.getNachricht_name(), klient.getSupervisor( session), session.getHAUPTVERWALTER(),
                                nSystem.getNachricht() + ":\n" + "Therapeut: "+klient.getTherapeutName(session)+"\n" +
                                "Patient: "+klient.getPatNameVorname());
                }
                else if (rolle.istVerwaltung() || rolle.istSup_verwaltung())
                {
                  Vector diVec = rolle.getAlleDienstleister(session);
                  for (int d = 0; d < diVec.size(); d++)
                  {
                    AmbOS_Dienstleister di = (AmbOS_Dienstleister)diVec.elementAt(d);
                    sendNachricht(nSystem.getNachricht_name(), di, session.getHAUPTVERWALTER(),
                                  nSystem.getNachricht() + ":\n" + "Therapeut: "+klient.getTherapeutName(session)+"\n" +
                                  "Patient: "+klient.getPatNameVorname());
                  }
                }
                else
                {
                  AmbOS_Dienstleister di = klient.getDienstleisterFueRolle(session, rolle.getRollenNr());
                  if (di != null)
                  {
                    sendNachricht(nSystem.getNachricht_name(), di, session.getHAUPTVERWALTER(),
                                  nSystem.getNachricht() + ":\n" + "Therapeut: "+klient.getTherapeutName(session)+"\n"+
                                  "Patient: "+klient.getPatNameVorname());
                  }
                }
              }
            }

          }
          else
          {
            Vector stattGefVec = klient.getAlleStattGefSitzungenVomTypen(session, ebene1_1.getSitzungsTypenUeberKat2AlsStr(session));
            if (stattGefVec.size() > nSystem.getX_mal())
            {
              Vector rollenVec = nSystem.getAlleDienstleisterRollen(session);
              for (int r = 0; r < rollenVec.size(); r++)
              {
                AmbOS_Rollen rolle = (AmbOS_Rollen)rollenVec.elementAt(r);
                if (rolle.istTherapeut())
                {
                  sendNachricht(nSystem.getNachricht_name(), klient.getTherapeut(session), session.getHAUPTVERWALTER(),
                                nSystem.getNachricht());
                }
                else if (rolle.istSupervisor())
                {
                  sendNachricht(nSystem.getNachricht_name(), klient.getSupervisor( session), session.getHAUPTVERWALTER(),
                                nSystem.getNachricht());
                }
                else
                {
                  AmbOS_Dienstleister di = klient.getDienstleisterFueRolle(session, rolle.getRollenNr());
                  if (di != null)
                  {
                    sendNachricht(nSystem.getNachricht_name(), di, session.getHAUPTVERWALTER(),
                                  nSystem.getNachricht());
                  }
                }
              }
            }
          }
        }
        // For the PATIENT bearbeiter role, a session not followed by a held session of the same
        // type leads to appointment checks, the questionnaire call, a thank-you message, logout
        // and System.exit. The whole program ends here.
        if (session.getBearbeiterRolle().equals("PATIENT"))
        {
          if (!sitzung.istFolgtVonStattGefundeneGleicheSitzung(session) 
              && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB")
              && !session.getDienstleisterRolle().equals("ZPT_HIWI")
              && !session.getDienstleisterRolle().equals("FB-ASSISTENT"))
          {
            if ((!sitzung.istDiagnostikTermin(session)
                 || AmbOS_Session.probaTypen.contains(new Integer(sitzung.getSitzungstyp_nr())))
                && session.istTerminRaumPlanAktiv() && parentDlg!=null)
            {
              if (parentDlg.terminCheck(sitzung))
                parentDlg.weitereTermine(sitzung);
            }
            if (parentDlg instanceof AmbOS_PatientakteIV)
            {
              ((AmbOS_PatientakteIV)parentDlg).fragebogenAufruf(sitzung, session.getLogin_therapeut().getNameVoname());
            }
            else if (parentDlg instanceof AmbOS_PatientenAkteBehandlungsablauf)
            {
              ((AmbOS_PatientenAkteBehandlungsablauf)parentDlg).fragebogenAufruf(sitzung, neuSitzung);
            }
            else if (parentDlg instanceof AmbOS_PatientenAkteDienstleister)
            {
              ((AmbOS_PatientenAkteDienstleister)parentDlg).fragebogenAufruf(sitzung, neuSitzung);
            }
            new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\n Das System schaltet sich automatisch aus!",3000);
            session.saveLogoutTime();
            parentDlg.logout();
            dispose();
            session.saveLogoutTime();
            System.exit(0);
          }
          else if (session.getDienstleisterRolle().equals("ZPT_HIWI_FB") ||
                   session.getDienstleisterRolle().equals("ZPT_HIWI") ||
                   session.getDienstleisterRolle().equals("FB-ASSISTENT") 
                   )
          {
            if (parentDlg instanceof AmbOS_PatientakteIV)
            {
              ((AmbOS_PatientakteIV)parentDlg).fragebogenAufruf(sitzung, "FB-Assistant");
            }
            else if (parentDlg instanceof AmbOS_PatientenAkteBehandlungsablauf)
            {
              ((AmbOS_PatientenAkteBehandlungsablauf)parentDlg).fragebogenAufruf(sitzung, neuSitzung);
            }
            else if (parentDlg instanceof AmbOS_PatientenAkteDienstleister)
            {
              ((AmbOS_PatientenAkteDienstleister)parentDlg).fragebogenAufruf(sitzung, neuSitzung);
            }
            if (session.getDienstleisterRolle().equals("ZPT_HIWI"))
            {
              parentDialog.dispose();
            }
            dispose();
          }
        }
        else if (sitzung.fragebogenVorLegen( session) == 0 )
        {
          if (session.getBearbeiterRolle().equals("KATBEAUFTRAGTER/VERWALTUNG") ||
              session.getDienstleisterRolle().equals("ZPT_HIWI_FB") ||
              session.getDienstleisterRolle().equals("FB-ASSISTENT")
              )
          {
            if (parentDlg instanceof AmbOS_PatientakteIV)
            {
              ((AmbOS_PatientakteIV)parentDlg).fragebogenAufruf(sitzung,"FB-Assistant");
            }
            else if (parentDlg instanceof AmbOS_PatientenAkteBehandlungsablauf)
            {
              ((AmbOS_PatientenAkteBehandlungsablauf)parentDlg).fragebogenAufruf(sitzung, neuSitzung);
            }
            else if (parentDlg instanceof AmbOS_PatientenAkteDienstleister)
            {
              ((AmbOS_PatientenAkteDienstleister)parentDlg).fragebogenAufruf(sitzung, neuSitzung);
            }
            dispose();
          }
          else
          {
            AmbOS_Sitzung naechsteSitzung = sitzung.naechsteSitzungOverAll(session);
            if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") )
            {
              if (naechsteSitzung != null && naechsteSitzung.istDiagnostikTermin(session))
              {
                 // The warning appears when either check fails, one run with the current
                 // bearbeiter and one with bearbeiter 1, and only before a diagnostic session.
                 if (!pruefeZieleComplete(klient, session.getBearbeiter()) || !pruefeZieleComplete(klient, 1))
                 {
                   JOptionPane.showMessageDialog(this, "Achtung: Es sind Ziele noch offen!\nBitte geben Sie sie am Verwaltung ab!");
                 }
              }
            }
            else if ( session.getPROGRAMM_NAME().toUpperCase().equals("AMBOS") && naechsteSitzung != null)
            {
              pruefeIdioTexteComplete(naechsteSitzung, session.getBearbeiter());
              pruefeIdioTexteComplete(naechsteSitzung, 1);
              AmbOS_Sitzung ueberNaechsteSitzung = naechsteSitzung.naechsteSitzungOverAll(session);
              if (ueberNaechsteSitzung != null)
              {
                pruefeIdioTexteComplete(ueberNaechsteSitzung, session.getBearbeiter());
                pruefeIdioTexteComplete(ueberNaechsteSitzung, 1);
                AmbOS_Sitzung ueberUeberNaechsteSitzung = ueberNaechsteSitzung.naechsteSitzungOverAll(session);
                if (ueberUeberNaechsteSitzung != null)
                {
                  pruefeIdioTexteComplete(ueberUeberNaechsteSitzung, session.getBearbeiter());
                  pruefeIdioTexteComplete(ueberUeberNaechsteSitzung, 1);
                }
              }
            }
            if (parentDlg instanceof AmbOS_PatientakteIV)
            {
              ((AmbOS_PatientakteIV)parentDlg).fragebogenAufruf(sitzung,"FB-Assistant");
            }
            else if (parentDlg instanceof AmbOS_PatientenAkteBehandlungsablauf)
            {
              ((AmbOS_PatientenAkteBehandlungsablauf)parentDlg).fragebogenAufruf(sitzung, neuSitzung);
            }
            else if (parentDlg instanceof AmbOS_PatientenAkteDienstleister)
            {
              ((AmbOS_PatientenAkteDienstleister)parentDlg).fragebogenAufruf(sitzung, neuSitzung);
            }
            // On the first recording, each patient project whose marker type equals this session's
            // type inserts its configured session type into the Ablaufplan.
            if (!copy.isStattGefunden())
            {
              Vector projVecPatient = klient.getProjekte(session);
              for (int pi = 0; pi < projVecPatient.size(); pi++)
              {
                AmbOS_Projekt fp = (AmbOS_Projekt)projVecPatient.elementAt(pi);
                Vector sitzungEinfuegenVec =  fp.getSitzTypEinfuegenSofortKrit( session);
                for (int j = 0; j < sitzungEinfuegenVec.size(); j++)
                {
                  AmbOS_SitzungEinfuegenWenn se = (AmbOS_SitzungEinfuegenWenn)sitzungEinfuegenVec.elementAt(j);
                  int markSt = se.getMarkerSitzTyp();
                  if (markSt == sitzung.getSitzungstyp_nr())
                  {
                    klient.sitzungInAblaufplanEinfuegen(se.getSitzTypEingefuegt(), session);
                  }
                }
              }
            }
            parentDlg.init();
            dispose();
          }
        }
        else
        {
          AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNG_TESTSESSION", "*", "SITZUNGS_NR='" + sitzung.getSitzungs_nr() + "' and BEARBEITER=" + session.getBearbeiter(), "order by REINFOLGE");
          Vector obArray = ds.getObjectArray();
          if (obArray.size()!=0)
          {
            if (sitzung.fragebogenVorLegen(session) == 1)
            {
              JOptionPane.showMessageDialog(this, "Die Fragebögen zu dieser Sitzung können nicht bearbeitet werden,\n"+
                                                  "weil eine Sitzung gleiches Sitzungstyp nach dieser Sitzung schon stattgefunden.\n"+
                                                  "Um solche Sitzungen zu bearbeiten wenden Sie sich bitte an Verwaltung.");
            }

           else
            {
              JOptionPane.showMessageDialog(this, "Die Fragebögen zu dieser Sitzung können nicht bearbeitet werden,\n"+
                                                  "weil sie länger als "+session.getTherapieFrist()+" Tage ET bzw. "+session.getDiagnostikFrist()+" Du's zurückliegt.\n"+
                                                  "Um solche Sitzungen zu bearbeiten wenden Sie sich bitte an Verwaltung.");

            }
          }
        }
        parentDlg.init();
      }
      else // verwaltung
      {
        Vector folgendeSitzungen = klient.getAlleSitzungenAbDatum( session, sitzung.getDatum());
        for (int s = 0; s < folgendeSitzungen.size(); s++)
        {
          AmbOS_Sitzung fs = (AmbOS_Sitzung)folgendeSitzungen.elementAt(s);
          if (getJCheckBoxDatenUebernahmeSUP().isSelected())
          {
            fs.setSupervisor_nr(sitzung.getSupervisor_nr());
            fs.speicherSupervisorNr(session);
          }
          if (getJCheckBoxDatenUebernahmeHONKAT().isSelected())
          {
            fs.setHonorierungsKat(sitzung.getHonorierungsKat());
            fs.speicherHonorierungssKat(session);
          }
          if (getJCheckBoxDatenUebernahmeANRECHKAT().isSelected())
          {
            fs.setAnrechnungsKat(sitzung.getAnrechnungsKat());
            fs.speicherAnrechnungsKat(session);
          }
        }
        ((AmbOS_PatientenAkteVerwaltung)parentDialog).init();
      }
      dispose();
    }
  }

  /**
   * Moves widget values into the record and persists the parts that are stored separately. Returns
   * false when the date is empty, when a category is "Unbekannt" or when a type change is
   * declined; true otherwise, even if reading the video file fails.
   */
  boolean setAttributes()
  {
    if (!jTextFieldDatum.getText().equals("") )
    {
      Date date1=null;
      // The time is included only for time-flagged types, matching how the save handler stored the
      // date.
      if (sitzTyp.getZeitFlagBol())
        date1 = TherOS_Format.StringToDateAndTimeToShow(jTextFieldDatum.getText()+", "+jTextFieldZeitVon.getText());
      else
        date1 = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText());
      sitzung.setDatum(date1);
      // Administrators are asked which dienstleister held the session; cancelling either prompt
      // keeps the current therapist.
      if (session.istVerwaltung())
      {
        setTherapeut(sitzung);
      }

      // The supervisor is matched by display name; a name with no match leaves the previous number
      // unchanged. Only a matched supervisor is saved immediately; the 0 for "-kein-" reaches the
      // database through the update diff.
      String selectedSupervisior = (String)jComboBoxSupervisior.getSelectedItem();
      if (!selectedSupervisior.equals("-kein-"))
      {
        for (int i = 0; i < superVisorenVec.size(); i++)
        {
          AmbOS_Dienstleister sup = (AmbOS_Dienstleister)superVisorenVec.elementAt(i);
          if (selectedSupervisior.equals(sup.getNameVoname()))
          {
            sitzung.setSupervisor_nr(sup.getTherapeut_nr());
            sitzung.speicherSupervisorNr(session);
            break;
          }
        }
      }
      else
        sitzung.setSupervisor_nr(0);

      // With categories configured, "Unbekannt" is rejected and any other entry is stored as its
      // id. With no categories configured, the id is set to 0.
      if (session.LeistungsHonorierungArtVec.size() > 0)
      {
        String hono = (String)jComboBoxHonorierungsKat.getSelectedItem();
        if (hono != null && !hono.equals("Unbekannt"))
        {
        AmbOS_LeistungsHonorierungArt object = AmbOS_Session.smallTableDict.getHonorierungsKatOb(hono);
        sitzung.setHonorierungsKat(object.getId());
        }
        else
        {
          String behandFall = (String)jComboBoxHonorierungsKat.getSelectedItem();

          if (behandFall.equals("Unbekannt"))
          {
            JOptionPane.showMessageDialog(this, "Honorierungskategorie darf nicht \"Unbekant\" sein!");
            return false;
          }
        }
      }
      else
        sitzung.setHonorierungsKat(0);

      if (session.LeistungsAnrechnungArtVec.size() > 0)
      {
        String anrech = (String)jComboBoxAnrechnungsKat.getSelectedItem();
        if (anrech != null && !anrech.equals("Unbekannt"))
        {
          AmbOS_LeistungsAnrechnungArt object = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrech);
          sitzung.setAnrechnungsKat(object.getId());
        }
        else
        {
          String behandFall = (String)jComboBoxAnrechnungsKat.getSelectedItem();

          if (behandFall.equals("Unbekannt"))
          {
            JOptionPane.showMessageDialog(this, "Anrechnungskategorie darf nicht \"Unbekant\" sein!");
            return false;
          }
        }

      }
      else
        sitzung.setAnrechnungsKat(0);


      // Administrators always write the chosen categories to the client level. The existing row is
      // updated, or a new one is inserted when there is none and the session has a therapist.
      if (verwaltung)
      {
        if (anrechrungsKatObject != null)
        {
          String anrechKat = (String)jComboBoxAnrechnungsKat.getSelectedItem();
          if (anrechKat != null)
          {
            anrechrungsKatObject.setAnrechKat(AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrechKat).getId());
            session.ds.executeCommand(anrechrungsKatObject.getUpdateCmd(), session);
          }
        }
        else if (sitzung.getTherapeut_nr() != 0)
        {
          String anrechKat = (String)jComboBoxAnrechnungsKat.getSelectedItem();
          if (anrechKat != null)
          {
            anrechrungsKatObject = new AmbOS_Dienstl_Kl_AnrechnungsKat();
            anrechrungsKatObject.setDienstleisterNr(sitzung.getTherapeut_nr());
            anrechrungsKatObject.setKlientNr(sitzung.getKlient_nr());
            anrechrungsKatObject.setAnrechKat(AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrechKat).getId());
            session.ds.executeCommand(anrechrungsKatObject.getInsertCmd(), session);
          }
        }
        if (honorierungsKatObject != null)
        {
          String merkmal = (String)jComboBoxHonorierungsKat.getSelectedItem();
          if (merkmal != null)
          {
            honorierungsKatObject.setBehandlungsStelle(AmbOS_Session.smallTableDict.getHonorierungsKatOb(merkmal).getId());
            session.ds.executeCommand(honorierungsKatObject.getUpdateCmd(), session);
          }
        }
        else if (sitzung.getTherapeut_nr() != 0)
        {
          String merkmal = (String)jComboBoxHonorierungsKat.getSelectedItem();
          if (merkmal != null)
          {
            honorierungsKatObject = new AmbOS_Dienstl_Kl_HonorierungsKat();
            honorierungsKatObject.setDienstleisterNr(sitzung.getTherapeut_nr());
            honorierungsKatObject.setKlientNr(sitzung.getKlient_nr());
            honorierungsKatObject.setBehandlungsStelle(AmbOS_Session.smallTableDict.getHonorierungsKatOb(merkmal).getId());
            session.ds.executeCommand(honorierungsKatObject.getInsertCmd(), session);
          }
        }

        // A changed type is compared with the old one for every project combination and every
        // role. Any difference in the test plans asks for confirmation, and declining restores the
        // old type in the combo.
        String selectedSitzTyp = (String)jComboBoxSitzTypen.getSelectedItem();
        Integer sizTypNo = AmbOS_Session.smallTableDict.getSitzungsTypNr(selectedSitzTyp);
        // This local shadows the sitzTyp field, so the field keeps the type from when the dialog
        // opened, and later checks in the save handler use that type.
        AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName(selectedSitzTyp);
        if (sitzung.getSitzungstyp_nr() != sizTypNo.intValue())
        {
          AmbOS_Sitzungstyp sitztypNew  = new AmbOS_Sitzungstyp();
          sitztypNew.setSitzTypNr(sizTypNo);
          Vector rollenVec = AmbOS_Session.smallTableDict.getRolleNrVec();
          boolean flag = false;
          AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","","ORDER BY COMB_ID");
          Vector projCombiVec =  ds.getObjectArray();
          for (int k = 0; k < projCombiVec.size(); k++)
          {
            AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(k);
            for (int i = 0; i < rollenVec.size(); i++)
            {
              int rolle =  ((Integer)rollenVec.elementAt(i)).intValue();
              // The inner break only leaves the role loop. The flag stays true once set, so a
              // single difference anywhere triggers the question.
              if (!sitzTyp.equalsIntTestplan( sitztypNew, rolle, projekt_comb.getID(), session))
              {
                flag = true;
                break;
              }
            }
          }
          if (flag)
          {
            int retVal = JOptionPane.showConfirmDialog( this,
                                                    "Sie haben Sitzungstyp geändert.\n" +
                                                    "Die Testpläne sind unterschiedlich, trotzdem ändern?",
                                                    "Sitzungstyp ändern",
                                                    JOptionPane.YES_NO_OPTION);
            if ( retVal != JOptionPane.YES_OPTION)
            {
              jComboBoxSitzTypen.setSelectedItem(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sitzung.getSitzungstyp_nr())));
              return false;
            }
          }
          sitzung.setSitzungstyp_nr(sizTypNo);
        }
        if (selectedSitzTyp==null)
          selectedSitzTyp = "";
      }
      else
      {
        // For users other than KATBEAUFTRAGTER/VERWALTUNG, the three listed roles book the session
        // on the client's therapist in the THERAPEUT role. Everyone else books it on themselves
        // under their own role.
        if (!session.getDienstleisterRolle().equals("KATBEAUFTRAGTER/VERWALTUNG"))
        {
          if (session.getDienstleisterRolle().equals("ZPT_HIWI_FB")
           || session.getDienstleisterRolle().equals("ZPT_HIWI")
           || session.getDienstleisterRolle().equals("FB-ASSISTENT")
          )
          {
            AmbOS_Patient patient =sitzung.getKlient( session);
            sitzung.setTherapeut_nr(patient.getTherapeut_nr());
            sitzung.setRollen_nr(AmbOS_Session.smallTableDict.getRollenNr("THERAPEUT"));
          }
          else
          {
            sitzung.setTherapeut_nr(session.getLogin_therapeut().getTherapeut_nr());
            sitzung.setRollen_nr(AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle()));
            // Outside the PROJEKTVERWALTER role, categories still open for the client are fixed by
            // inserting client-level rows, which locks them for later sessions.
            if (!session.getBearbeiterRolle().equals("PROJEKTVERWALTER"))
            {
              String merkmal = (String)jComboBoxHonorierungsKat.getSelectedItem();
              if ( honoKatChangeAble && merkmal != null)
              {
                AmbOS_Session.smallTableDict.getHonorierungsKatOb(merkmal).getId();
                AmbOS_Dienstl_Kl_HonorierungsKat behandlungsObject = new AmbOS_Dienstl_Kl_HonorierungsKat();
                behandlungsObject.setDienstleisterNr(sitzung.getTherapeut_nr());
                behandlungsObject.setKlientNr(sitzung.getKlient_nr());
                behandlungsObject.setBehandlungsStelle(AmbOS_Session.smallTableDict.getHonorierungsKatOb(merkmal).getId());
                session.ds.executeCommand(behandlungsObject.getInsertCmd(), session);
              }
              String anrechKat = (String)jComboBoxAnrechnungsKat.getSelectedItem();
              if ( anrechKatChangeAble && anrechKat != null)
              {
                AmbOS_Dienstl_Kl_AnrechnungsKat anrechrungsKatObjectNew = new AmbOS_Dienstl_Kl_AnrechnungsKat();
                anrechrungsKatObjectNew.setDienstleisterNr(sitzung.getTherapeut_nr());
                anrechrungsKatObjectNew.setKlientNr(sitzung.getKlient_nr());
                anrechrungsKatObjectNew.setAnrechKat(AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrechKat).getId());
                session.ds.executeCommand(anrechrungsKatObjectNew.getInsertCmd(), session);
              }
            }
          }
        }
      }
      if (sitzung.istDU_Post(session))
        klient.speicherDuPost(session);

      // With the video interface on, a configured path other than "0" and no video file name yet
      // stored, the files in that directory whose names begin with the client's case number are
      // offered for selection.
      if (session.isVideoSchnittstelleAktiv() && !session.getVideoDateiPfad().equals("0") && sitzung.getVideoDateiName().length()==0)
      {
        Vector videoFileNames = new Vector();
        Hashtable tampDic = new Hashtable();
        File videoDir = new File(session.getVideoDateiPfad());
        if (videoDir.exists() &&videoDir.isDirectory())
        {
          File[] videoFiles = videoDir.listFiles();
          for (int i = 0; i < videoFiles.length; i++)
          {
            String fileName = TherOS_Format.getFileNameWithoutExtension(videoFiles[i]);
            if (fileName.startsWith(klient.getFallNrOhneZero()))
            {
              videoFileNames.add(TherOS_Format.getVideoInfos(fileName));
              // The display text maps back to the real file name. Two files with the same display
              // text keep only the later mapping.
              tampDic.put(TherOS_Format.getVideoInfos(fileName), videoFiles[i].getName());
            }
          }
          if (videoFileNames.size()>0)
          {
            Object[] possibleValues = videoFileNames.toArray();
            String selectedValue = (String)JOptionPane.showInputDialog(this, "Auswählen", "Video", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
            if (selectedValue!=null)
            {
              try
              {
                String fileName = (String)tampDic.get(selectedValue);
                // The first line of the chosen file becomes the session's video file name. The
                // file is read as ISO-8859-1 and deleted afterwards, and the path is joined with a
                // backslash.
                FileInputStream fis = new FileInputStream(videoDir.getAbsolutePath()+"\\"+fileName);
                BufferedInputStream bis = new BufferedInputStream(fis);
                BufferedReader dis = new BufferedReader(new InputStreamReader(bis,"ISO-8859-1"));
                String record = null;
                if((record=dis.readLine()) != null)
                {
                  sitzung.setVideoDateiName(record);
                  sitzung.speicherVideoDateiName(session);
                }
                dis.close();
                bis.close();
                fis.close();
                File videoInfoFile = new File(videoDir.getAbsolutePath()+"\\"+fileName);
                videoInfoFile.delete();
                return true;
              }
              catch (Exception e)
              {
                e.printStackTrace();
                return true;
              }
            }
          }
        }
      }
      return true;
    }
    else
      return false;
  }

  /**
   * Leaves without saving: disposeZpt closes this dialog, and the parent is centred on screen,
   * clamped to the screen size, and shown again. For example, a 1400x700 parent on a 1280x1024
   * screen is clamped to 1280 wide and placed at 0, 162.
   */
  private void jButtonAbbrechen_actionPerformed(ActionEvent e)
  {
    disposeZpt();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = parentDialog.getSize();
    if (dialogSize.height > screenSize.height)
    {
        dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width)
    {
        dialogSize.width = screenSize.width;
    }
    parentDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    parentDialog.visible(true);
    if (parentDlg!=null)
      parentDlg.setDoppelKlick();
  }


  private void jCheckBoxVideoProblem_actionPerformed(ActionEvent e)
  {

  }

  private void jCheckBoxErrorVedBandNr_actionPerformed(ActionEvent e)
  {

  }

  /**
   * Lets an administrator assign the dienstleister who held the session. First a role is chosen
   * when the type allows several, then a person with that role. Role 1 is never offered, and a
   * single allowed role 1 leads straight to the "no dienstleister" message.
   */
  private void setTherapeut(AmbOS_Sitzung mySitzung)
 {
   Vector rollIdVec = sitzTyp.getRollenIds();
   Vector dientVec = new Vector();
   AmbOS_Rollen rolleObj = new AmbOS_Rollen();
   if ( rollIdVec.size() > 0 )
   {
     Object[] possibleValues1 = null;
     if ( rollIdVec.size() != 1 )
     {
       Vector rolNamenVector = new Vector();
       for ( int i = 0; i < rollIdVec.size(); i++ )
       {
         Integer rolNo = (Integer)rollIdVec.elementAt( i );
         if ( rolNo.intValue() != 1 )
         {
           String rolle = AmbOS_Session.smallTableDict.getRolleName( rolNo );
           rolNamenVector.add( rolle );
         }
       }
       possibleValues1 = rolNamenVector.toArray();
       String selectedValue1 = (String)JOptionPane.showInputDialog(
           this, "Auswählen", "Bearbeiter", JOptionPane.INFORMATION_MESSAGE,
           null, possibleValues1, possibleValues1[0] );
       // Cancelling the role choice keeps the session's therapist and role unchanged.
       if ( selectedValue1 == null )
         return;
       Integer rolNo = AmbOS_Session.smallTableDict.getRollenNr( selectedValue1 );
       rolleObj.setRollenNr( rolNo );
       dientVec = rolleObj.getAlleDienstleister( session );
     }
     else
     {
       Integer rolle = (Integer)rollIdVec.elementAt( 0 );
       rolleObj = new AmbOS_Rollen();
       if ( rolle.intValue() != 1 )
       {
         rolleObj.setRollenNr(rolle);
         dientVec = rolleObj.getAlleDienstleister( session );
       }
     }
     if ( dientVec.size() > 0 )
     {
       Object[] possibleValues = null;
       Vector thNamenVector = new Vector();
       for ( int i = 0; i < dientVec.size(); i++ )
       {
         AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)dientVec.elementAt( i );
         thNamenVector.add( therapeut.getNameVoname() );
       }
       if ( thNamenVector.size() > 0 )
       {
         // Names are sorted alphabetically, and the chosen name is resolved back to a
         // dienstleister through the dictionary.
         Collections.sort(thNamenVector);
         possibleValues = thNamenVector.toArray();
         String selectedValue = (String)JOptionPane.showInputDialog(
             this,
           "Dienstleister für diese Sitzung:                                                ",
             "Dienstleister", JOptionPane.INFORMATION_MESSAGE,
             null, possibleValues, possibleValues[0] );
         if ( selectedValue != null )
         {
           AmbOS_Dienstleister therapeut =  AmbOS_Session.smallTableDict.getDienstleisterMitNameVorname(selectedValue);
           mySitzung.setTherapeut_nr( therapeut.getTherapeut_nr() );
           mySitzung.setRollen_nr( rolleObj.getRollenNr() );
         }
       }
     }
     else
     {
       JOptionPane.showMessageDialog( this, "Es gibt keinen Dienstleister mit Rolle "+
                                      AmbOS_Session.smallTableDict.getRolleName((Integer)rolleObj.getRollenNr()));
       return;
     }
   }
 }

 /**
  * Notifies project staff about the saved session, but only when the client has a therapist. For
  * each project, the same text goes to every employee when the project's all-messages flag is set,
  * otherwise only when the project sends messages for this session type.
  */
 private void nachrichtToProjektMitarbeiter()
  {
    if (klient.getTherapeut( session) !=  null)
    {
      Vector projekte = klient.getProjekte(session);
      for (int i = 0; i < projekte.size(); i++)
      {
        AmbOS_Projekt fp = (AmbOS_Projekt)projekte.elementAt(i);
        String contant = "Patient: "+klient.getPatNameVorname()+"\n";
        contant += "Therapeut: "+klient.getTherapeut(session).getNameVoname()+"\n";
        // The type line starts with the session's repetition number, for example "3." followed by
        // the type name.
        contant += "Sitzungstyp: "+(new Integer(sitzung.sitzungsRepitation(session))).toString();
        contant += "."+sitzTyp.getName() + "\n";
        contant += "Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum());

        Vector mitarbeiterVec = fp.getAllMitarbeiter(session);
        for (int j = 0; j < mitarbeiterVec.size(); j++)
        {
          AmbOS_FProjektDienstleister di = (AmbOS_FProjektDienstleister)mitarbeiterVec.elementAt(j);
          if (fp.getMsg_flag_allBol())
          {
            sendNachricht("Patienten Meldung", di.getDienstleister(session), session.getLogin_therapeut(),
                          contant);
          }
          else
          {
            if (fp.sendMsgForSitzTyp(session, sitzung.getSitzungstyp_nr()))
            {
              sendNachricht("Patienten Meldung", di.getDienstleister(session), session.getLogin_therapeut(),
                            contant);
            }
          }
        }
      }
    }
  }
  /**
   * Adds a new session row of the same client, type, therapist and date as the given session, with
   * a fresh number from the session sequence. Its test plan is stored only when the insert command
   * succeeds.
   */
  void insertSitzung(AmbOS_Sitzung s)
    {
      AmbOS_Sitzung neuSitzung =  new AmbOS_Sitzung();
      neuSitzung.setKlient_nr( s.getKlient_nr());
      neuSitzung.setSitzungstyp_nr(s.getSitzungstyp_nr());
      neuSitzung.setTherapeut_nr(s.getTherapeut_nr());
      if (sitzTyp.istPatBearbeiter())
        neuSitzung.setBearbeiter_Pat("J");
      else
        neuSitzung.setBearbeiter_Pat("N");
      neuSitzung.setMerkmal("-");
      neuSitzung.setDatum(s.getDatum());
      Long sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session);
      neuSitzung.setSitzungs_nr(sitzId);
      if (session.ds.executeCommand(neuSitzung.getInsertCmd(session),session))
      {
        neuSitzung.speicherTestplan(session, s,null,0,new Vector());
      }
    }

    /**
     * Lazily creates the scroll pane for the participant table; it is put on the content pane only
     * while the participant box is ticked.
     */
    private JScrollPane getJScrollPaneBezugsPersonen() {
      if (jScrollPaneBezugsPersonen == null) {
        jScrollPaneBezugsPersonen = new JScrollPane();
        jScrollPaneBezugsPersonen.setBounds(new Rectangle(525, 129, 363, 246));
      }
      return jScrollPaneBezugsPersonen;
    }

    /**
     * Lazily creates the participant checkbox. Each toggle calls BezugsPersonen to show and
     * rebuild, or to hide, the table.
     */
    private TherOS_JCheckBox getJCheckBoxBezugsPeson() {
      if (jCheckBoxBezugsPeson == null) {
        jCheckBoxBezugsPeson = new TherOS_JCheckBox();
        jCheckBoxBezugsPeson.setBounds(new Rectangle(525, 100, 320, 30));
        jCheckBoxBezugsPeson.setText("Teilnehmer an der Sitzung:");
        jCheckBoxBezugsPeson.setFont(new Font("Dialog", Font.BOLD, 14));
        jCheckBoxBezugsPeson.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            BezugsPersonen();
          }
        });
      }
     return jCheckBoxBezugsPeson;
    }


    /**
     * Ticking the box rebuilds the table: the patient's and the therapist's reference persons are
     * pre-ticked, and the client's other reference persons are unticked. Earlier ticks are
     * discarded on each rebuild, and unticking only removes the pane.
     */
    void BezugsPersonen()
    {
      if (jCheckBoxBezugsPeson.isSelected())
      {
        cp.add(getJScrollPaneBezugsPersonen(), null);
        bezugsPVec = klient.getNurBezugspersonen( session );
        Vector columnNamesV = new Vector();
        columnNamesV.add("ID");
        columnNamesV.add("");
        columnNamesV.add("Name");
        columnNamesV.add("Beziehung");

        Vector rowData = new Vector();
        AmbOS_Klient_BezugsPerson bezPat = klient.getBezugspersonPat(session);
        if (bezPat != null)
        {
          Vector colData = new Vector();
          colData.add(new Integer(bezPat.getId()));
          colData.add(new Boolean(true));
          colData.add(bezPat.getName());
          colData.add(bezPat.getBeziehungZuPat());
          rowData.add(colData);
        }
        AmbOS_Klient_BezugsPerson bezTh = klient.getBezugspersonTh(session);
        if (bezTh != null)
        {
          Vector colData = new Vector();
          colData.add(new Integer(bezTh.getId()));
          colData.add(new Boolean(true));
          colData.add(bezTh.getName());
          colData.add(bezTh.getBeziehungZuPat());
          rowData.add(colData);
        }
        for (int i = 0; i < bezugsPVec.size(); i++)
        {
          AmbOS_Klient_BezugsPerson beP  = (AmbOS_Klient_BezugsPerson)bezugsPVec.elementAt(i);
          Vector colData = new Vector();
          colData.add(new Integer(beP.getId()));
          colData.add(new Boolean(false));
          colData.add(beP.getName());
          colData.add(beP.getBeziehungZuPat());
          rowData.add(colData);
        }
        // The model is wrapped in the sorter that speicherZusaetzlicheTielnehmer reads rows from,
        // so both use the shared sorter field.
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
        globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The ID column has zero width, so it is hidden but still holds the id read when saving.
        globalTable.getColumn("ID").setMinWidth(0);
        globalTable.getColumn("ID").setMaxWidth(0);
        // Only column 1, the Boolean tick column, can be edited.
        tableModel.setEditableColumn(1);
        TableColumn col = globalTable.getColumnModel().getColumn(1);
        col.setPreferredWidth(30);

        col = globalTable.getColumnModel().getColumn(2);
        col.setPreferredWidth(150);

        col = globalTable.getColumnModel().getColumn(3);
        col.setPreferredWidth(140);
        jScrollPaneBezugsPersonen.getViewport().add(globalTable, null);
      }
      else
      {
        cp.remove(getJScrollPaneBezugsPersonen());
      }
      repaint();
    }

    /**
     * For each ticked row, inserts a link between that reference person's id and this session.
     * This relies on BezugsPersonen having built the sorter when the box was ticked.
     */
    void speicherZusaetzlicheTielnehmer()
    {
      if (jCheckBoxBezugsPeson.isSelected())
      {
        for (int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++)
        {
          Boolean selected = (Boolean)globalTherOS_TableSorter.getValueAt(i, 1);
          if (selected.booleanValue())
          {
            Integer bpNo =  (Integer)globalTherOS_TableSorter.getValueAt(i, 0);
            AmbOS_BezugsPerson_Sitzung bpObjekt = new AmbOS_BezugsPerson_Sitzung();
            bpObjekt.setBezugsPersonId(bpNo);
            bpObjekt.setSitzungsNr(sitzung.getSitzungs_nr());
            session.ds.executeCommand(bpObjekt.getInsertCmd(), session);
          }
        }
      }
    }

    /**
     * Lazily builds the supervisor and category panel. Category rows appear only when more than
     * one option exists, and the propagation checkboxes only for administrators. Rows sit at
     * heights 23, 58 and 95, next to their checkboxes.
     */
    private TherOS_JPanel getJPanelPatAkteDaten() {
      if (jPanelPatAkteDaten == null) {
        jPanelPatAkteDaten = new TherOS_JPanel();
        jPanelPatAkteDaten.setLayout(null);
        jPanelPatAkteDaten.setBounds(new Rectangle(5, 378, 884, 147));
        jPanelPatAkteDaten.setBorder(BorderFactory.createTitledBorder(null, "Patientenakte bezugene Daten", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
        if (session.istVerwaltung())
          jPanelPatAkteDaten.add(getJCheckBoxDatenUebernahmeSUP(), null);
        jPanelPatAkteDaten.add(jComboBoxSupervisior, null);
        if (session.LeistungsHonorierungArtVec.size() > 1)
        {
          jPanelPatAkteDaten.add(jLabel6, null);
          jPanelPatAkteDaten.add(jComboBoxHonorierungsKat, null);
          if (session.istVerwaltung())
            jPanelPatAkteDaten.add(getJCheckBoxDatenUebernahmeHONKAT(), null);
        }
        if (session.LeistungsAnrechnungArtVec.size() > 1)
        {
          jPanelPatAkteDaten.add(jLabelAnrech, null);
          jPanelPatAkteDaten.add(jComboBoxAnrechnungsKat, null);
          if (session.istVerwaltung())
            jPanelPatAkteDaten.add(getJCheckBoxDatenUebernahmeANRECHKAT(), null);
        }
        jPanelPatAkteDaten.add(jLabel5, null);
        jPanelPatAkteDaten.add(jComboBoxSupervisior, null);
      }
      return jPanelPatAkteDaten;
    }


    /**
     * Propagation box for the supervisor, placed on the supervisor row of the patient-record
     * panel.
     */
    private TherOS_JCheckBox getJCheckBoxDatenUebernahmeSUP() {
      if (jCheckBoxDatenUebernahmeSUP == null) {
        jCheckBoxDatenUebernahmeSUP = new TherOS_JCheckBox();
        jCheckBoxDatenUebernahmeSUP.setBounds(new Rectangle(406, 28, 451, 25));
        jCheckBoxDatenUebernahmeSUP.setText("Sollen diese Daten für alle nachfolgenden Sitzungen übernommen werden?");
      }
      return jCheckBoxDatenUebernahmeSUP;
    }

    /**
     * Lazily builds the video panel with the band number field and the three exception checkboxes
     * read by the save handler.
     */
    private TherOS_JPanel getJPanelVideo() {
      if (jPanelVideo == null) {
        jPanelVideo = new TherOS_JPanel();
        jPanelVideo.setLayout(null);
        jPanelVideo.setBounds(new Rectangle(5, 242, 514, 135));
        jPanelVideo.setBorder(BorderFactory.createTitledBorder(null, "Video-Informationen", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
        jPanelVideo.add(jLabel7, null);
        jPanelVideo.add(jTextFieldV_BandNR, null);
        jPanelVideo.add(jCheckBoxKeinVideo, null);
        jPanelVideo.add(jCheckBoxErrorVedBandNr, null);
        jPanelVideo.add(jCheckBoxVideoProblem, null);
      }
      return jPanelVideo;
    }

    /**
     * Lazily builds the date panel. Start time and duration fields are added only for time-flagged
     * types; the two date fields are always included.
     */
    private TherOS_JPanel getJPanelSitzungZeiten() {
      if (jPanelSitzungZeiten == null) {
        jPanelSitzungZeiten = new TherOS_JPanel();
        jPanelSitzungZeiten.setLayout(null);
        jPanelSitzungZeiten.setBounds(new Rectangle(5, 103, 513, 137));
        jPanelSitzungZeiten.setBorder(BorderFactory.createTitledBorder(null, "Sizungszeiten", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
        if (sitzung!=null && sitzTyp.getZeitFlagBol())
        {
          jPanelSitzungZeiten.add(jLabel10, null);
          jPanelSitzungZeiten.add(jLabel4, null);
          jPanelSitzungZeiten.add(jTextFieldDauer, null);
          jPanelSitzungZeiten.add(jTextFieldZeitVon, null);
          jPanelSitzungZeiten.add(jLabel2, null);
          jPanelSitzungZeiten.add(jLabel9, null);
        }
        jPanelSitzungZeiten.add(jLabel1, null);
        jPanelSitzungZeiten.add(jTextFieldDatum, null);
        jPanelSitzungZeiten.add(jLabel3, null);
        jPanelSitzungZeiten.add(jTextFieldDatumGeplant, null);
      }
      return jPanelSitzungZeiten;
    }

    /**
     * Propagation box for the honorierung category, on that row of the patient-record panel.
     */
    private TherOS_JCheckBox getJCheckBoxDatenUebernahmeHONKAT() {
      if (jCheckBoxDatenUebernahmeHONKAT == null) {
        jCheckBoxDatenUebernahmeHONKAT = new TherOS_JCheckBox();
        jCheckBoxDatenUebernahmeHONKAT.setBounds(new Rectangle(406, 63, 451, 25));
        jCheckBoxDatenUebernahmeHONKAT.setText("Sollen diese Daten für alle nachfolgenden Sitzungen übernommen werden?");
      }
      return jCheckBoxDatenUebernahmeHONKAT;
    }

    /**
     * Propagation box for the anrechnung category, on that row of the patient-record panel.
     */
    private TherOS_JCheckBox getJCheckBoxDatenUebernahmeANRECHKAT() {
      if (jCheckBoxDatenUebernahmeANRECHKAT == null) {
        jCheckBoxDatenUebernahmeANRECHKAT = new TherOS_JCheckBox();
        jCheckBoxDatenUebernahmeANRECHKAT.setBounds(new Rectangle(406, 100, 451, 25));
        jCheckBoxDatenUebernahmeANRECHKAT.setText("Sollen diese Daten für alle nachfolgenden Sitzungen übernommen werden?");
      }
      return jCheckBoxDatenUebernahmeANRECHKAT;
    }
}

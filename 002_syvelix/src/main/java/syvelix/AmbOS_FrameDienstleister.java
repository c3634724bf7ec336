/*
 * Builds the main window shown to a logged-in service provider and opens one dialog per task from
 * its buttons. jbInit lays out every component with fixed pixel bounds on a null-layout panel, but
 * adds only the role-independent controls. setMenuActive later reads the session's role and module
 * flags and adds the role-specific buttons, so it must run after the session knows who is logged
 * in. Every handler builds its dialog, clamps the dialog's size to the screen, centres it and
 * shows it. The session passed to the constructor is shared by all of these steps and supplies the
 * role, the therapist and the database access.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_JButtonExit;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Katamnese;
import brilario.AmbOS_Session;
import brilario.AmbOS_Therapie_Gruppe;
import brilario.AmbOS_WB_Jahrgang;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
 * <p>Title: AmbOS_FrameDienstleister</p>
 *
 * <p>Description: Hauptmaske f\u00fcr die Dienstleister</p>
 */

public class AmbOS_FrameDienstleister extends AmbOS_MainFrame {

  /**
   * Heading label. jbInit adds it once, and several role branches in setMenuActive add it again,
   * which leaves it in place on cp.
   */
  private JLabel jLabel1 = new JLabel();

  /**
   * All of these buttons are built when the frame is created, but a button shows up only once it
   * is added to cp, either in jbInit or by the matching role branch of setMenuActive.
   */
  private JButton jButtonPatientListe = new JButton();
  private JButton jButtonLeistungenHonerierung = new JButton();
  private JButton jButtonFb = new JButton();
  private JButton jButtonStundenplan = new JButton();
  private JButton jButtonGruppenTherapie = new JButton();
  private JButton jButtonNachrichten = new JButton();
  private JButton jButtonHandbuch = new JButton();
  private JButton jButtonPassword = new JButton();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();

  private JButton jButtonProjektDaten = new JButton();
  private JButton jButtonDatenAusgabe = new JButton();
  private JButton jButtonFbAsisstDateneingabe = new JButton();
  private JButton jButtonKat = new JButton();
  private JButton jButtonStundenplanNur = new JButton();
  /**
   * Content pane with a null layout. Every child therefore needs explicit bounds, and visibility
   * is controlled only by whether a child has been added.
   */
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JButton jButtonLeistungenForAnrechnung = new JButton();
  private JButton jButtonRaumReservierung = new JButton();
  private JButton jButtonSV_SitzungEintragen = new JButton();
  private JButton jButtonAbfrageLeistungenSVS = new JButton();
  private JButton jButtonHospitation = new JButton();
  /**
   * Stays null until getJButtonExit builds it on first use, so the same instance is returned every
   * time.
   */
  private TherOS_JButtonExit jButtonExit = null;

  /*****************Konstruktor**************************************************/
  public AmbOS_FrameDienstleister(AmbOS_Session aktSession) {
    // The session has to be set before jbInit runs, because jbInit reads
    // getSession().getLeerLaufZeit() to decide whether to start the idle thread.
    setSession(aktSession);
    // A failure inside jbInit is only printed. The frame is still constructed, possibly with part
    // of its layout missing.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // jLabelDatumZeit is inherited from the parent frame. Here it only gets its position and
    // style, and it is added to cp near the end of jbInit.
    this.jLabelDatumZeit.setBounds(new Rectangle(225, 81, 390, 31));
    this.jLabelDatumZeit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
    this.jLabelDatumZeit.setHorizontalAlignment(SwingConstants.CENTER);
    this.jLabelDatumZeit.setForeground(Color.blue);

    this.setTitle("AmbOS-Dienstleister");
    // With no layout manager, the setBounds calls below are the only thing that places components.
    // A component without bounds would be zero-sized and invisible.
    cp.setLayout(null);
    this.setSize(new Dimension(964, 586));
    this.setContentPane(cp);
    Toolkit tk = Toolkit.getDefaultToolkit();
    // The image panel is sized from the screen with a 50-pixel inset. On a 1280x1024 screen it
    // gets bounds (50, 50, 1180, 774), keeping 100 pixels of width and 250 of height free around
    // it.
    Dimension ds = tk.getScreenSize();
        therOS_ImagePanel.setBounds(new Rectangle(50,50,ds.width-100, ds.height-250));
    jLabel1.setText("Was wollen Sie tun?");
    jLabel1.setBounds(new Rectangle(369, 106, 365, 72));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 36));
    jLabel1.setForeground(Color.blue);
    jButtonPatientListe.setText("Patienten-Liste");
    jButtonPatientListe.setBounds(new Rectangle(23, 105, 298, 45));
    jButtonPatientListe.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonPatientListe.setToolTipText(
        "Hier k\u00f6nnen Sie die Liste eigner Patienten aufrufen");
    // Each listener only forwards the event to a private handler method further down, so changing
    // what a button does means editing that handler, not this wiring.
    jButtonPatientListe.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPatientListe_actionPerformed(e);
      }
    });
    jButtonLeistungenHonerierung.setText("Leistungskonto f\u00fcr Honorierung");
    jButtonLeistungenHonerierung.setBounds(new Rectangle(23, 283, 298, 45));
    jButtonLeistungenHonerierung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonLeistungenHonerierung.setToolTipText(
        "Hier k\u00f6nnen Sie die erbrachte Leistungen aufrufen");
    jButtonLeistungenHonerierung.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonLeistungen_actionPerformed(e);
      }
    });
    jButtonRaumReservierung.setBounds(new Rectangle(23, 405, 298, 45));
    jButtonRaumReservierung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonRaumReservierung.setText("Therapieraum-Reservierungen");
    jButtonRaumReservierung.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          jButtonRaumReservierung_actionPerformed(e);
      }
    });
    jButtonLeistungenForAnrechnung.setBounds(new Rectangle(355, 283, 298, 45));
    jButtonLeistungenForAnrechnung.setToolTipText("Hier k\u00f6nnen Sie die erbrachte Leistungen aufrufen");
    jButtonLeistungenForAnrechnung.setText("Leistungskonto f\u00fcr Anrechnung");
    jButtonLeistungenForAnrechnung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    // This listener calls leistungenForAnrechnung directly without passing the event. It runs the
    // same catalogue checks as the honorarium button but opens a different dialog.
    jButtonLeistungenForAnrechnung.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          leistungenForAnrechnung();
      }
    });
    jButtonFb.setText("Fragebogen-Liste");
    jButtonFb.setBounds(new Rectangle(23, 345, 298, 45));
    jButtonFb.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonFb.setToolTipText(
        "Hier k\u00f6nnen Sie die Liste der Fragebogen ansehen, Papierfassung ausdrucken und Probelauf starten");
    jButtonFb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonFb_actionPerformed(e);
      }
    });
    jButtonStundenplan.setText("Stundenplan");
    jButtonStundenplan.setBounds(new Rectangle(23, 467, 298, 45));
    jButtonStundenplan.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonStundenplan.setToolTipText(
        "Hier k\u00f6nnen Sie die eigne Termine verwalten");
    jButtonStundenplan.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonStundenplan_actionPerformed(e);
      }
    });
    jButtonGruppenTherapie.setText("Gruppen-Therapie");
    jButtonGruppenTherapie.setBounds(new Rectangle(355, 405, 298, 45));
    jButtonGruppenTherapie.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonGruppenTherapie.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonGruppenTherapie_actionPerformed(e);
      }
    });
    jButtonNachrichten.setText("Nachrichten lesen/versenden");
    jButtonNachrichten.setBounds(new Rectangle(678, 286, 245, 45));
    jButtonNachrichten.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonNachrichten.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          jButtonNachrichten_actionPerformed(e);
      }
    });
    jButtonHandbuch.setText("Handbuch");
    jButtonHandbuch.setBounds(new Rectangle(678, 405, 245, 45));
    jButtonHandbuch.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonHandbuch.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          jButtonHandbuch_actionPerformed(e);
      }
    });
    jButtonPassword.setText("Kennwort \u00e4ndern");
    jButtonPassword.setBounds(new Rectangle(678, 346, 245, 45));
    jButtonPassword.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonPassword.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPassword_actionPerformed(e);
      }
    });
    jLabel2.setText("Ambos-Dienstleister-Modul");
    jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setBounds(new Rectangle(2, 0, 955, 40));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 40));
    jLabel2.setForeground(SystemColor.activeCaption);
    jLabel3.setText("--");
    // jLabel3 starts as a placeholder and is overwritten with the role name by setMenuActive.
    jLabel3.setBounds(new Rectangle(155, 45, 525, 36));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 20));
    jLabel3.setHorizontalAlignment(SwingConstants.CENTER);

    jButtonProjektDaten.setText("Projekt-Daten");
    jButtonProjektDaten.setBounds(new Rectangle(55, 105, 190, 45));
    jButtonProjektDaten.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonProjektDaten.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonProjektDaten_actionPerformed(e);
      }
    });

    jButtonDatenAusgabe.setText("Daten-Ausgabe");
    jButtonDatenAusgabe.setBounds(new Rectangle(55, 165, 190, 45));
    jButtonDatenAusgabe.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDatenAusgabe.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          datenausgabe_actionPerformed();
      }
    });
    jButtonFbAsisstDateneingabe.setText("Daten-Eingeben");
    // This button shares its bounds with jButtonHospitation. setMenuActive adds them in different
    // branches (FB-ASSISTENT role versus the default branch), so no single call places both on cp.
    jButtonFbAsisstDateneingabe.setBounds(new Rectangle(355, 465, 298, 45));
    jButtonFbAsisstDateneingabe.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonFbAsisstDateneingabe.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonFbAsisstDateneingabe_actionPerformed(e);
      }
    });
    jButtonKat.setText("Katamnese");
    jButtonKat.setBounds(new Rectangle(296, 406, 190, 45));
    jButtonKat.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonKat.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonKat_actionPerformed(e);
      }
    });
    // Added only in the supervisor branch of setMenuActive. Its handler checks the role again
    // before doing anything.
    jButtonSV_SitzungEintragen.setBounds(new Rectangle(24, 167, 298, 45));
    jButtonSV_SitzungEintragen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSV_SitzungEintragen.setText("Supervisionssitzung eintragen");
    jButtonSV_SitzungEintragen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSV_SitzungEintragen_actionPerformed(e);
      }
    });
    jButtonAbfrageLeistungenSVS.setBounds(new Rectangle(24, 225, 298, 45));
    jButtonAbfrageLeistungenSVS.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAbfrageLeistungenSVS.setText("\u00dcberblick aller Supervisionsstunden");
    jButtonAbfrageLeistungenSVS.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAbfrageLeistungenSVS_actionPerformed(e);
      }
    });
    // Same rectangle as jButtonFbAsisstDateneingabe. It appears only in the default role branch
    // when the training module is active.
    jButtonHospitation.setBounds(new Rectangle(355, 465, 298, 45));
    jButtonHospitation.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonHospitation.setText("Hospitationsdaten eingeben");
    jButtonHospitation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Hospitationsdaten();
      }
    });
    // Only controls that every role sees are added here: password, handbook, messages, the two
    // labels, exit and date/time. The rest waits for setMenuActive.
    cp.add(jButtonPassword, null);
    cp.add(jButtonHandbuch, null);
    cp.add(jButtonNachrichten, null);
    cp.add(jLabel3, null);
    cp.add(jLabel1, null);
    jButtonStundenplanNur.setText("Stundenplan");
    // This button is wider and taller than the others and uses an 18-point font. It is the only
    // button the STUNDENPLAN role receives.
    jButtonStundenplanNur.setBounds(new Rectangle(22, 435, 554, 75));
    jButtonStundenplanNur.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
    jButtonStundenplanNur.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonStundenplanNur_actionPerformed(e);
      }
    });
    cp.add(jLabel2, null);
    // getJButtonExit creates the exit button on this first call. Its listener calls the inherited
    // fileExit_ActionPerformed.
    cp.add(getJButtonExit(), null);
    cp.add(this.jLabelDatumZeit, null);

     // An idle-timeout value above zero starts a background thread that receives this frame. A
     // value of zero or less starts no thread at all.
     if(this.getSession().getLeerLaufZeit()>0){
      Thread tt = new Thread(new AmbOS_Thread_AutoExit(this));
      tt.start();
    }

  }

    /**
    * Erfassung der Hospitations- und sonstiger Arbeitszeiten
    */
  void Hospitationsdaten(){
     // Opens the form for hospitation and other working times, handing over the therapist taken
     // from the session.
     AmbOS_ArbeitszeitenSonderleistungenDlg dlg = new AmbOS_ArbeitszeitenSonderleistungenDlg(this,"",true,this.getSession().getLogin_therapeut());
        // getSize returns a new Dimension, so clamping it below changes only the values used for
        // positioning, not the dialog's real size. The clamp keeps the centred coordinates from
        // going negative.
        Dimension dlgSize = dlg.getSize();
        Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (dlgSize.height > frmSize.height) {
          dlgSize.height = frmSize.height;
        }
        if (dlgSize.width > frmSize.width) {
          dlgSize.width = frmSize.width;
        }
        // Centring example: an 800x600 dialog on a 1280x1024 screen is placed at (240, 212). A
        // 1400-pixel-wide dialog on the same screen is clamped to 1280, which puts x at 0.
        dlg.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
        dlg.visible(true);

  }
/***************************************************************************
 *  Blendet die Schaltfl\u00e4chen passend zur Rolle des angemeldeten
 *  Dienstleisters ein.
 ***************************************************************************/
  public void setMenuActive() {
    // Shows the role name in jLabel3, so the user can see which branch below selected the buttons.
    this.jLabel3.setText(getSession().getDienstleisterRolle());
    // Roles are compared after toUpperCase, so "Supervisor" matches too. A supervisor reaches this
    // branch only while the training module is active; otherwise no later test matches
    // "SUPERVISOR" and the default branch is used.
    if(this.getSession().istAusbildungsmodulAktiv() && this.getSession().getDienstleisterRolle().toUpperCase().equals("SUPERVISOR")){

      cp.add(jButtonPatientListe, null);
      cp.add(jButtonFb, null);

      cp.add(jLabel1, null);
      cp.add(jButtonStundenplan, null);
      // The therapist list button and the invoices panel are built lazily by their getters on this
      // first call.
      cp.add(getJButtonThListe(), null);
      cp.add(jButtonAbfrageLeistungenSVS, null);
      // The return value of this istRHAP call is not used here.
      // jButtonSV_SitzungEintragen_actionPerformed and jButtonAbfrageLeistungenSVS_actionPerformed
      // query it again when they run.
      this.getSession().istRHAP();
      cp.add(jButtonSV_SitzungEintragen, null);
      cp.add(getJPanelRechnungen(), null);
    }
    else if (this.getSession().istForschungsmodulAktiv() && (this.getSession().getDienstleisterRolle().toUpperCase().equals("FORSCHER")||
        this.getSession().getDienstleisterRolle().toUpperCase().equals("PROJEKTVERWALTER"))) {
      cp.add(jButtonDatenAusgabe, null);
      cp.add(jButtonProjektDaten, null);
      cp.add(jButtonFb, null);
      cp.add(jLabel1, null);

    }
    else if (this.getSession().getDienstleisterRolle().toUpperCase().equals("KATBEAUFTRAGTER/VERWALTUNG")) {
      cp.add(jButtonKat, null);
      cp.add(jLabel1, null);
    }
    else if (this.getSession().getDienstleisterRolle().toUpperCase().equals("FB-ASSISTENT")) {

      // The questionnaire assistant receives only the data-entry button, which opens the
      // therapy-session editor.
      cp.add(jButtonFbAsisstDateneingabe, null);
      cp.add(jLabel1, null);

    }
    //nur Stundenplan
    else if (this.getSession().getDienstleisterRolle().toUpperCase().equals("STUNDENPLAN")) {
      // The STUNDENPLAN role always takes this branch. If appointment and room planning is off, no
      // task button is added, and only the controls from jbInit remain.
      if(this.getSession().istTerminRaumPlanAktiv())
        cp.add(this.jButtonStundenplanNur, null);
    }
    else {
        // Default branch for every other role string, and also for supervisors and researchers
        // whose module is inactive.
        cp.add(jButtonPatientListe, null);
        cp.add(jButtonFb, null);
        // The training module adds four buttons: credit ledger, supervision-hours overview,
        // honorarium ledger and hospitation entry.
        if(getSession().istAusbildungsmodulAktiv()){
          cp.add(jButtonLeistungenForAnrechnung, null);
          cp.add(jButtonAbfrageLeistungenSVS, null);
          cp.add(jButtonLeistungenHonerierung, null);
          cp.add(jButtonHospitation, null);
        }
        if(this.getSession().istTerminRaumPlanAktiv()){
          cp.add(jButtonRaumReservierung, null);
          cp.add(jButtonStundenplan, null);
        }
        // These buttons were already added above. Adding a component that is already in cp keeps
        // it as a single child instead of duplicating it.
        cp.add(jButtonFb, null);
        cp.add(jButtonPatientListe, null);
        cp.add(jLabel1, null);
        // The group therapy button needs both the module flag and a group containing the logged-in
        // therapist. The handler checks group membership again when clicked.
        if(getSession().istGruppenTherapieAktiv() && getSession().getLogin_therapeut().thGruppeFound(getSession()))
         cp.add(jButtonGruppenTherapie, null);
    }
    // Components added after the frame is visible only appear after a repaint, which is requested
    // here once all branches have run.
    this.repaint();

  }


  private void jMenuItemAnmelden_actionPerformed(ActionEvent e) {
    // Delegates to login, which reloads the table data before showing the login mask.
    this.login();
  }

  /**
   * Zum Anmelden eines Dienstleisters am System.
   * Vor dem Aufruf des Dialogs werden die Tabellendaten neu eingelesen
   */
  public void login() {
    // The wait box is created before the thread starts and must be final so the anonymous thread
    // can stop it.
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,"Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
        public void run() {
          // The order matters: the table data finishes loading first, then the wait box is closed,
          // and only then is the login mask opened. The mask therefore sees freshly loaded data.
          getSession().loadSmallTableData(false);
          waitMessageBox.stop();
          loginmaskeDienstleister();
        }
      };
      // start returns at once, so login does not wait for the loading or for the mask.
      datenEinlesen.start();
  }


  private void loginmaskeDienstleister() {
      // Builds the service-provider login dialog and centres it with the same clamp-and-centre
      // steps as the other handlers.
      AmbOS_Dialog loginDialog = new AmbOS_LoginmaskeDienstleister(this, "", true);
      Dimension dlgSize = loginDialog.getSize();
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      if (dlgSize.height > frmSize.height) {
        dlgSize.height = frmSize.height;
      }
      if (dlgSize.width > frmSize.width) {
        dlgSize.width = frmSize.width;
      }
      loginDialog.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
      loginDialog.visible(true);
   }




  private void jButtonSV_SitzungEintragen_actionPerformed(ActionEvent e) {
    // The button does nothing for any role other than SUPERVISOR.
    if (this.getSession().getDienstleisterRolle().toUpperCase().equals("SUPERVISOR")){
      // If the session reports istRHAP, an information message is shown instead of the entry
      // dialog.
      if(this.getSession().istRHAP()){
        JOptionPane.showMessageDialog(this,"Die Funktion kann erst ab 01.01.2012 benutzt werden","Supervisions-Sitzung",JOptionPane.INFORMATION_MESSAGE);
      }
      else{
        AmbOS_Dialog dlg = new AmbOS_SupersionSitzungenEintragenSupDlg(this, this.getSession().getLogin_therapeut());
        Dimension dlgSize = dlg.getSize();
        Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (dlgSize.height > frmSize.height) {
          dlgSize.height = frmSize.height;
        }
        if (dlgSize.width > frmSize.width) {
          dlgSize.width = frmSize.width;
        }
        dlg.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
        dlg.visible(true);
      }
    }
  }

  private void jMenuIteProjektDaten_actionPerformed(ActionEvent e) {
    // Opens the project search dialog without first checking for projects, unlike
    // jButtonProjektDaten_actionPerformed.
    AmbOS_Dialog projektSuchDialog=new AmbOS_ProjektSuchenDlg(this, "", true);
    Dimension dlgSize = projektSuchDialog.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > frmSize.height) {
       dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
       dlgSize.width = frmSize.width;
    }
    projektSuchDialog.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
    projektSuchDialog.visible(true);
  }

  private void jMenuItemKat_actionPerformed(ActionEvent e) {
    // Collects the names of all follow-up assessment records, ordered by ID, as the choices for
    // the selection box.
    Vector v = new Vector();
    AmbOS_DataSource ds = new AmbOS_DataSource(getSession(), "AMBOS_KATAMNESE", "*",
        "", "order by ID");
    Vector objektVector = ds.getObjectArray();
    for (int i = 0; i < objektVector.size(); i++) {
      AmbOS_Katamnese o = (AmbOS_Katamnese) objektVector.elementAt(i);
      v.add(o.getName());
    }
    Object[] possibleValues = v.toArray();

    // The first entry is preselected. showInputDialog returns null when the user cancels or closes
    // the box.
    Object selectedValue = JOptionPane.showInputDialog(this,
        "Ausw\u00e4hlen", "Katamnese", JOptionPane.INFORMATION_MESSAGE, null,
        possibleValues, possibleValues[0]);
    if (selectedValue == null) {
      return;
    }
    // The chosen name is matched back to its record by name. If several records share that name, a
    // dialog is shown for each match, each with that record's month count.
    for (int i = 0; i < objektVector.size(); i++) {
      AmbOS_Katamnese objekt = (AmbOS_Katamnese) objektVector.elementAt(i);
      if (((String) selectedValue).equals(objekt.getName())) {
        AmbOS_Dialog katamneseDlg = new AmbOS_Kat_VerwaltungDlg(this, "", true,
            objekt.getMonate());
        Dimension dlgSize = katamneseDlg.getSize();
        Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (dlgSize.height > frmSize.height) {
          dlgSize.height = frmSize.height;
        }
        if (dlgSize.width > frmSize.width) {
          dlgSize.width = frmSize.width;
        }
        katamneseDlg.setLocation( (frmSize.width - dlgSize.width) / 2,
                                 (frmSize.height - dlgSize.height) / 2);
        katamneseDlg.visible(true);
      }
    }
  }

  private void jMenuItemKat12_actionPerformed(ActionEvent e) {
    // Passes the fixed value 12 where the list-driven path passes objekt.getMonate().
    AmbOS_Dialog katamneseDlg = new AmbOS_Kat_VerwaltungDlg(this, "", true, 12);
    Dimension dlgSize = katamneseDlg.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > frmSize.height) {
      dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
      dlgSize.width = frmSize.width;
    }
    katamneseDlg.setLocation( (frmSize.width - dlgSize.width) / 2,
                             (frmSize.height - dlgSize.height) / 2);
    katamneseDlg.visible(true);

  }

  private void jMenuItemKat24_actionPerformed(ActionEvent e) {
    // Same as the 12-month handler, but passes the fixed value 24.
    AmbOS_Dialog katamneseDlg = new AmbOS_Kat_VerwaltungDlg(this, "", true, 24);
    Dimension dlgSize = katamneseDlg.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > frmSize.height) {
      dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
      dlgSize.width = frmSize.width;
    }
    katamneseDlg.setLocation( (frmSize.width - dlgSize.width) / 2,
                             (frmSize.height - dlgSize.height) / 2);
    katamneseDlg.visible(true);
  }


  private void jMenuItemSitzungsStatistik_actionPerformed(ActionEvent e) {
    // Opens the session statistics dialog, which needs only this frame, and centres it.
    AmbOS_Dialog StatistikDlg = new AmbOS_StatistikSitzungenDialog(this);
    Dimension dlgSize = StatistikDlg.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > frmSize.height) {
      dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
      dlgSize.width = frmSize.width;
    }
    StatistikDlg.setLocation( (frmSize.width - dlgSize.width) / 2,
                             (frmSize.height - dlgSize.height) / 2);
    StatistikDlg.visible(true);

  }

  private void jMenuItemPatientenStatistik_actionPerformed(ActionEvent e) {
    // Opens the extended patient search mask and centres it on the screen.
    AmbOS_Dialog StatistikDlg = new AmbOS_Patienten_Erweiterte_Suchmaske(this,"",true);
    Dimension dlgSize = StatistikDlg.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > frmSize.height) {
      dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
      dlgSize.width = frmSize.width;
    }
    StatistikDlg.setLocation( (frmSize.width - dlgSize.width) / 2,
                             (frmSize.height - dlgSize.height) / 2);
    StatistikDlg.visible(true);
  }

  /**
   * Liste der Patienten aufrufen
   */
  private void jButtonPatientListe_actionPerformed(ActionEvent e){

     // Passes the role and the logged-in therapist, so the dialog can limit the list to this
     // provider. The last argument is null.
     AmbOS_Dialog patientDialog = new AmbOS_Patienten_Liste_FuerDienstleister(this,"",true, getSession().getDienstleisterRolle(),getSession().getLogin_therapeut(),null);
      Dimension dlgSize = patientDialog.getSize();
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      if (dlgSize.height > frmSize.height) {
        dlgSize.height = frmSize.height;
      }
      if (dlgSize.width > frmSize.width) {
        dlgSize.width = frmSize.width;
      }
      patientDialog.setLocation( (frmSize.width - dlgSize.width) / 2,
                               (frmSize.height - dlgSize.height) / 2);
      patientDialog.visible(true);
  }

  private void jButtonLeistungen_actionPerformed(ActionEvent e) {
    // First guard: a therapist without a training-year object gets a message and no dialog.
    AmbOS_WB_Jahrgang jahrgang=getSession().getLogin_therapeut().getWb_jahrgangObjekt(getSession());
    if(jahrgang==null){
      JOptionPane.showMessageDialog(this,"Es wurde kein Leistungskatalog f\u00fcr Sie gefunden.\n"+
                          "Bitte \u00fcberpr\u00fcfen Sie Weiterbildungsjahgangseintrag");
      return;
    }
    // Second guard: a training year whose service catalogue is empty also stops here, with a
    // message that also mentions the catalogue.
    if(jahrgang.getLeistungskatalog(getSession()).size()==0){
      JOptionPane.showMessageDialog(this,"Es wurde kein Leistungskatalog f\u00fcr Sie gefunden.\n"+
                          "Bitte \u00fcberpr\u00fcfen Sie Weiterbildungsjahgangseintrag/Leistungskatalog");
      return;
    }
    
    // Reached only when both guards pass. It opens the honorarium ledger with a null last
    // argument.
    AmbOS_Dialog arbeitsZeiten = new AmbOS_ArbeitszeitenHonorierungDlg(this, "", true, null);
    Dimension dlgSize = arbeitsZeiten.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > frmSize.height) {
      dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
      dlgSize.width = frmSize.width;
    }
    arbeitsZeiten.setLocation( (frmSize.width - dlgSize.width) / 2,
                              (frmSize.height - dlgSize.height) / 2);
    arbeitsZeiten.visible(true);
  }

  private void jButtonFb_actionPerformed(ActionEvent e) {
    // This dialog gets false as its third argument, whereas most other dialogs in this frame get
    // true.
    AmbOS_Dialog fbDialog = new AmbOS_FboegenDlg(this, "", false);

    Dimension dlgSize = fbDialog.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > frmSize.height) {
      dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
      dlgSize.width = frmSize.width;
    }
    fbDialog.setLocation( (frmSize.width - dlgSize.width) / 2,
                         (frmSize.height - dlgSize.height) / 2);
    fbDialog.visible(true);
  }

  private void jButtonStundenplan_actionPerformed(ActionEvent e) {
    // Opens the appointment view with a null second argument.
    // jButtonStundenplanNur_actionPerformed opens the same view.
    AmbOS_Dialog terminPlan=new AmbOS_DienstleisterTerminAnzeige(this,null);

    Dimension dlgSize = terminPlan.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > frmSize.height) {
      dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
      dlgSize.width = frmSize.width;
    }
    terminPlan.setLocation( (frmSize.width - dlgSize.width) / 2,
                         (frmSize.height - dlgSize.height) / 2);

    terminPlan.visible(true);
  }

  private void jButtonGruppenTherapie_actionPerformed(ActionEvent e) {
    boolean gruppeFound=false;
    // Loads every therapy group sorted by name so the logged-in therapist's number can be checked
    // against each one.
    AmbOS_DataSource ds = new AmbOS_DataSource(getSession(),
                                               "ZPT_THERAPIE_GRUPPE",
                                               "*",
                                               "",
                                               "ORDER BY GR_NAME");
    Vector obArray = ds.getObjectArray();
    int thNr=getSession().getLogin_therapeut().getTherapeut_nr();
    // Linear scan that stops at the first group listing the therapist. One match is enough to open
    // the dialog.
    for(int i=0;i<obArray.size();i++){
      AmbOS_Therapie_Gruppe thGruppe=(AmbOS_Therapie_Gruppe)obArray.elementAt(i);
      if(thGruppe.isTherapeut(getSession(),thNr)){
        gruppeFound=true;
        break;
      }
    }

    // With a match, the group dialog opens and the method returns. With none, the user gets a
    // message instead.
    if(gruppeFound){
      AmbOS_Dialog bearbDialog = new AmbOS_Therapie_Gruppe_DienstleisterDlg(this, "", true);
      Dimension dlgSize = bearbDialog.getSize();
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      if (dlgSize.height > frmSize.height) {
        dlgSize.height = frmSize.height;
      }
      if (dlgSize.width > frmSize.width) {
        dlgSize.width = frmSize.width;
      }

      bearbDialog.setLocation( (frmSize.width - dlgSize.width) / 2,
                              (frmSize.height - dlgSize.height) / 2);
      bearbDialog.visible(true);
      return;
    }
    else{
        JOptionPane.showMessageDialog(this,"Es wurde keine Therapiegruppe f\u00fcr Sie gefunden.");
    }

  }

  private void jButtonPassword_actionPerformed(ActionEvent e) {
    // Asterisks mask the input. The same field is shown twice, once for the new password and once
    // to repeat it.
    JPasswordField passwordField = new JPasswordField(30);
    passwordField.setEchoChar('*');

    // DEFAULT_OPTION shows only an OK button. Closing the window returns a value other than
    // OK_OPTION, and then nothing changes.
    int ret=JOptionPane.showConfirmDialog(this,passwordField,"Neues Kennwort eingeben",JOptionPane.DEFAULT_OPTION);
    if (ret==JOptionPane.OK_OPTION){
      String inputString=new String(passwordField.getPassword());
      // Clears the field so the second prompt starts empty while the first entry stays in
      // inputString.
      passwordField.setText("") ;
      ret=JOptionPane.showConfirmDialog(this,passwordField,"Neues Kennwort wiederholen",JOptionPane.DEFAULT_OPTION);
      if (ret==JOptionPane.OK_OPTION){
        String inputString1=new String(passwordField.getPassword());
        // The password is saved only if the first entry is non-empty and both entries are equal.
        // Every other case, including an empty first entry, gets the mismatch message.
        if (!inputString.equals("") && inputString.equals(inputString1)){
          TherOS_Crypt therOS_Crypt= new TherOS_Crypt();
          // The encoded string from TherOS_Crypt is stored on the therapist object, which is then
          // persisted through the session.
          String passwdCod=therOS_Crypt.encryptOld(inputString);
          getSession().getLogin_therapeut().setPassword(passwdCod);
          getSession().getLogin_therapeut().speicherPasswort(getSession());
          JOptionPane.showMessageDialog(this,"Kennwort ist ge\u00e4ndert");
          return;
        }
        else{
          JOptionPane.showMessageDialog(this,"Eingabefehler! Passw\u00f6rter stimmen nicht \u00fcberein.");
          return;

        }
      }
    }

  }

  private void jButtonHandbuch_actionPerformed(ActionEvent e) {
    // Delegates to the inherited openHandbuecher.
    this.openHandbuecher();
  }

  private void jButtonNachrichten_actionPerformed(ActionEvent e) {
    // Opens the message dialog for the logged-in therapist, so it can read and send messages as
    // that user.
    AmbOS_Dialog dlg = new AmbOS_NachrichtenDlg(this, "", this.getSession().getLogin_therapeut());
    Dimension dlgSize = dlg.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > frmSize.height) {
      dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
      dlgSize.width = frmSize.width;
    }
    dlg.setLocation( (frmSize.width - dlgSize.width) / 2,
                    (frmSize.height - dlgSize.height) / 2);
    dlg.visible(true);
  }


  private void jButtonProjektDaten_actionPerformed(ActionEvent e) {
    // The project search dialog opens only if the logged-in therapist has at least one research
    // project. An empty list produces a message.
    Vector obArray = getSession().getLogin_therapeut().getFProjekte(getSession());
    if(obArray.size()==0){
      JOptionPane.showMessageDialog(this,"Kein Projekt gefunden!");
      return;
    }

    AmbOS_Dialog projektSuchDialog=new AmbOS_ProjektSuchenDlg(this, "", true);
    Dimension dlgSize = projektSuchDialog.getSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > frmSize.height) {
       dlgSize.height = frmSize.height;
    }
    if (dlgSize.width > frmSize.width) {
       dlgSize.width = frmSize.width;
    }
    projektSuchDialog.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
    projektSuchDialog.visible(true);

  }


  private void jButtonFbAsisstDateneingabe_actionPerformed(ActionEvent e) {
    // Opens the therapy-session editor with false as the third argument. This is the only task
    // offered to the questionnaire assistant role.
    AmbOS_Dialog bearbDialog = new AmbOS_TherapieSitzungBearbeiten(this, "", false);
      Dimension dlgSize = bearbDialog.getSize();
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      if (dlgSize.height > frmSize.height) {
        dlgSize.height = frmSize.height;
      }
      if (dlgSize.width > frmSize.width) {
        dlgSize.width = frmSize.width;
      }

      bearbDialog.setLocation( (frmSize.width - dlgSize.width) / 2,
                              (frmSize.height - dlgSize.height) / 2);
      bearbDialog.visible(true);
  }


  private void jButtonKat_actionPerformed(ActionEvent e) {
      // Same steps as jMenuItemKat_actionPerformed: list the names, let the user pick one, then
      // open a dialog for each record with that name, using its month count.
      Vector v = new Vector();
      AmbOS_DataSource ds = new AmbOS_DataSource(getSession(), "AMBOS_KATAMNESE", "*",
          "", "order by ID");
      Vector objektVector = ds.getObjectArray();
      for (int i = 0; i < objektVector.size(); i++) {
        AmbOS_Katamnese o = (AmbOS_Katamnese) objektVector.elementAt(i);
        v.add(o.getName());
      }
      Object[] possibleValues = v.toArray();
      Object selectedValue = JOptionPane.showInputDialog(this,
        "Ausw\u00e4hlen", "Katamnese", JOptionPane.INFORMATION_MESSAGE, null,
        possibleValues, possibleValues[0]);
      if (selectedValue == null) {
        return;
      }
      for (int i = 0; i < objektVector.size(); i++) {
        AmbOS_Katamnese objekt = (AmbOS_Katamnese) objektVector.elementAt(i);
        if (((String) selectedValue).equals(objekt.getName())) {
          AmbOS_Dialog katamneseDlg = new AmbOS_Kat_VerwaltungDlg(this, "", true,
              objekt.getMonate());
          Dimension dlgSize = katamneseDlg.getSize();
          Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
          if (dlgSize.height > frmSize.height) {
            dlgSize.height = frmSize.height;
          }
          if (dlgSize.width > frmSize.width) {
            dlgSize.width = frmSize.width;
          }
          katamneseDlg.setLocation( (frmSize.width - dlgSize.width) / 2,
                                   (frmSize.height - dlgSize.height) / 2);
          katamneseDlg.visible(true);
        }
      }
 }

 private void jButtonStundenplanNur_actionPerformed(ActionEvent e) {
   // Same view as jButtonStundenplan_actionPerformed, reached from the single large button shown
   // to the STUNDENPLAN role.
   AmbOS_Dialog terminPlan=new AmbOS_DienstleisterTerminAnzeige(this,null);

  Dimension dlgSize = terminPlan.getSize();
  Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
  if (dlgSize.height > frmSize.height) {
    dlgSize.height = frmSize.height;
  }
  if (dlgSize.width > frmSize.width) {
    dlgSize.width = frmSize.width;
  }
  terminPlan.setLocation( (frmSize.width - dlgSize.width) / 2,
                       (frmSize.height - dlgSize.height) / 2);

  terminPlan.visible(true);
 }

 private void leistungenForAnrechnung(){
   // Same two guards as the honorarium ledger: a training year must exist and its service
   // catalogue must not be empty.
   AmbOS_WB_Jahrgang jahrgang=getSession().getLogin_therapeut().getWb_jahrgangObjekt(getSession());
   if(jahrgang==null){
     JOptionPane.showMessageDialog(this,"Es wurde kein Leistungskatalog f\u00fcr Sie gefunden.\n"+
                         "Bitte \u00fcberpr\u00fcfen Sie Weiterbildungsjahgangseintrag");
     return;
   }
   if(jahrgang.getLeistungskatalog(getSession()).size()==0){
     JOptionPane.showMessageDialog(this,"Es wurde kein Leistungskatalog f\u00fcr Sie gefunden.\n"+
                         "Bitte \u00fcberpr\u00fcfen Sie Weiterbildungsjahgangseintrag/Leistungskatalog");
     return;
   }
   
   // Only the dialog class differs from jButtonLeistungen_actionPerformed: this opens the credit
   // ledger instead of the honorarium ledger.
   AmbOS_Dialog arbeitsZeiten=new  AmbOS_ArbeitszeitenAnrechnungDlg(this,"",true,null);
   Dimension dlgSize = arbeitsZeiten.getSize();
   Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
   if (dlgSize.height > frmSize.height) {
     dlgSize.height = frmSize.height;
   }
   if (dlgSize.width > frmSize.width) {
     dlgSize.width = frmSize.width;
   }
   arbeitsZeiten.setLocation( (frmSize.width - dlgSize.width) / 2,
                             (frmSize.height - dlgSize.height) / 2);
   arbeitsZeiten.visible(true);
 }


 private void jButtonRaumReservierung_actionPerformed(ActionEvent e) {
  // Opens the room reservation view. setMenuActive shows this button only while appointment and
  // room planning is active.
  AmbOS_DienstRaumReservierungsSichtDlg dlg = new AmbOS_DienstRaumReservierungsSichtDlg(this);
  Dimension dlgSize = dlg.getSize();
  Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
  if (dlgSize.height > frmSize.height) {
    dlgSize.height = frmSize.height;
  }
  if (dlgSize.width > frmSize.width) {
    dlgSize.width = frmSize.width;
  }
  dlg.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
  dlg.visible(true);
 }

 private void jButtonAbfrageLeistungenSVS_actionPerformed(ActionEvent e) {
   AmbOS_Dialog dlg=null;
   // istRHAP decides which of two supervisor working-time dialogs opens. Both receive the
   // logged-in therapist.
   if(this.getSession().istRHAP()){
      dlg= new AmbOS_ArbeitszeitenSupervisorenDlgNeue(this, this.getSession().getLogin_therapeut());
   }
   else{
      dlg= new AmbOS_ArbeitszeitenSupervisorenDlg(this, this.getSession().getLogin_therapeut());
   }

   Dimension dlgSize = dlg.getSize();
   Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
   if (dlgSize.height > frmSize.height) {
     dlgSize.height = frmSize.height;
   }
   if (dlgSize.width > frmSize.width) {
     dlgSize.width = frmSize.width;
   }
   dlg.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
   dlg.visible(true);

 }
  /**
   * Diese Methode initialisiert jButtonExit
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonExit() {
    // Lazy creation: the button and its listener are built on the first call only. Later calls
    // return the same instance, so adding it again does not create a second listener.
    if (jButtonExit == null) {
      jButtonExit = new TherOS_JButtonExit();
      jButtonExit.setBounds(new Rectangle(678, 465, 245, 45));
      jButtonExit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonExit.setText("Verlassen");
      jButtonExit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
           fileExit_ActionPerformed();
        }
      });
    }
    return jButtonExit;
  }

//Supervision

private JButton jButtonEinzelsupervision = null;
  /**
   * Diese Methode initialisiert jButtonEinzelsupervision
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonEinzelsupervision() {
    // Built when getJPanelRechnungen first fills the invoices panel. Its bounds are relative to
    // that panel, not to cp.
    if (jButtonEinzelsupervision == null) {
      jButtonEinzelsupervision = new JButton();
      jButtonEinzelsupervision.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonEinzelsupervision.setBounds(new Rectangle(12, 26, 300, 45));
      jButtonEinzelsupervision.setText("Einzel-Supervision");
      jButtonEinzelsupervision.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonThListeFuerSup_actionPerformed(e);
        }
      });
    }
    return jButtonEinzelsupervision;
  }

  private void jButtonThListeFuerSup_actionPerformed(ActionEvent e) {
       // Opens the individual-supervision invoice dialog for the logged-in supervisor.
       AmbOS_Dialog dlg = new AmbOS_EinzelSupervisionRechnungenDlg(this, this.getSession().getLogin_therapeut());
       Dimension dlgSize = dlg.getSize();
       Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
       if (dlgSize.height > frmSize.height) {
         dlgSize.height = frmSize.height;
       }
       if (dlgSize.width > frmSize.width) {
         dlgSize.width = frmSize.width;
       }
       dlg.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
       dlg.visible(true);
   }

   private JButton jButtonSupGruppen = null;
   /**
    * Diese Methode initialisiert jButtonSupGruppen
    *
    * @return javax.swing.JButton
    */
   private JButton getJButtonSupGruppen() {
     // Second button in the invoices panel, placed 53 pixels below the individual-supervision
     // button.
     if (jButtonSupGruppen == null) {
       jButtonSupGruppen = new JButton();
       jButtonSupGruppen.setFont(new Font("Dialog", Font.BOLD, 14));
       jButtonSupGruppen.setBounds(new Rectangle(12,79,300,45));
       jButtonSupGruppen.setText("Gruppen-Supervision");
       jButtonSupGruppen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            jButtonSupGruppen_actionPerformed(e);
            }
        });
     }
     return jButtonSupGruppen;
   }


   private void jButtonSupGruppen_actionPerformed(ActionEvent e) {
     // Opens the group-supervision dialog for the logged-in supervisor.
     AmbOS_Dialog dlg = new AmbOS_Supervision_Gruppe_Dlg(this, this.getSession().getLogin_therapeut());
     Dimension dlgSize = dlg.getSize();
     Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
     if (dlgSize.height > frmSize.height) {
       dlgSize.height = frmSize.height;
     }
     if (dlgSize.width > frmSize.width) {
       dlgSize.width = frmSize.width;
     }
     dlg.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
     dlg.visible(true);
   }

  private TherOS_JPanel jPanelRechnungen = null;

  /**
   * Diese Methode initialisiert jPanelRechnungen
   *
   * @return TherOS_JPanel
   */
  private TherOS_JPanel getJPanelRechnungen() {
    // The panel is created and filled on the first call only. Later calls return the same panel,
    // so its three buttons are added just once.
    if (jPanelRechnungen == null) {
      jPanelRechnungen = new TherOS_JPanel();
      jPanelRechnungen.setLayout(null);
      // The children inside use the panel's own null layout. For example, the
      // individual-supervision button at (12, 26) ends up at (356, 315) in the frame.
      jPanelRechnungen.setBounds(new Rectangle(344, 289, 325, 226));
      jPanelRechnungen.setBorder(BorderFactory.createTitledBorder(null,
                                                                  "Rechnungen erstellen", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", Font.BOLD, 16), new Color(51, 51, 51)));
      jPanelRechnungen.add(getJButtonEinzelsupervision(), null);
      jPanelRechnungen.add(getJButtonSupGruppen(), null);
      jPanelRechnungen.add(getJButtonErstellteRechnungen(), null);
    }
    return jPanelRechnungen;
  }

   private JButton jButtonThListe = null;
    /**
     * Diese Methode initialisiert jButtonThListe
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonThListe() {
      // Created on demand for the supervisor branch of setMenuActive, which is the only place that
      // adds it to cp.
      if (jButtonThListe == null) {
        jButtonThListe = new JButton();
        jButtonThListe.setBounds(new Rectangle(23, 289, 298, 45));
        jButtonThListe.setText("Therapeuten-Liste");
        jButtonThListe.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonThListe.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonThListe_actionPerformedactionPerformed();
          }
        });
      }
      return jButtonThListe;
    }


    private void jButtonThListe_actionPerformedactionPerformed() {
      // Opens the list of therapists assigned to the logged-in supervisor.
      AmbOS_Dialog dlg = new AmbOS_TherapeutenListeVonSupervisorenDlg(this, this.getSession().getLogin_therapeut());
      Dimension dlgSize = dlg.getSize();
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      if (dlgSize.height > frmSize.height) {
        dlgSize.height = frmSize.height;
      }
      if (dlgSize.width > frmSize.width) {
        dlgSize.width = frmSize.width;
      }
      dlg.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
      dlg.visible(true);
    }


    private JButton jButtonErstellteRechnungen = null;
    /**
     * Diese Methode initialisiert jButtonErstellteRechnungen
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonErstellteRechnungen() {
      // Third button in the invoices panel, at y 172 inside the panel's 226-pixel height.
      if (jButtonErstellteRechnungen == null) {
        jButtonErstellteRechnungen = new JButton();
        jButtonErstellteRechnungen.setBounds(new Rectangle(12, 172, 299, 45));
        jButtonErstellteRechnungen.setText("Erstellte Rechnungen");
        jButtonErstellteRechnungen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonErstellteRechnungen.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
          jButtonErstellteRechnungen_actionPerformed(e);
           }
        });
      }
      return jButtonErstellteRechnungen;
    }

    private void jButtonErstellteRechnungen_actionPerformed(ActionEvent e) {
      // Opens the list of invoices already created for the logged-in supervisor.
      AmbOS_Dialog dlg = new AmbOS_ErstellteRechnungenVonSupervisorenDlg(this, this.getSession().getLogin_therapeut());
      Dimension dlgSize = dlg.getSize();
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      if (dlgSize.height > frmSize.height) {
        dlgSize.height = frmSize.height;
      }
      if (dlgSize.width > frmSize.width) {
        dlgSize.width = frmSize.width;
      }
      dlg.setLocation( (frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
      dlg.visible(true);
    }

} // FrameDienstleister

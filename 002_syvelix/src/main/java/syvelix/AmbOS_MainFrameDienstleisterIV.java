/*
 * Builds the main window for service-provider and researcher users: a null-layout frame whose menu
 * bar starts with only the Datei menu and gains role-specific menus once a login completes. jbInit
 * creates every menu and item and wires them to handlers, most of which open a dialog centred on
 * the screen. login loads table data on a worker thread and then shows the login mask.
 * setMenuActive and the Abmelden handler switch between the logged-in and logged-out states by
 * adding and removing the same menu objects on the shared menuBar, and by toggling the Anmelden,
 * Abmelden and password items. The session set in the constructor supplies the role, the user and
 * the database connection to the handlers.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_JMenu;
import GaltaLio.TherOS_JMenuItem;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Katamnese;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

import ralritix.Research;

/**
 * Beschreibung: Menü, Sicht Dienstleister/Forscher IV
 */
public class AmbOS_MainFrameDienstleisterIV extends AmbOS_MainFrame {
  private TherOS_JMenuItem menuExit = new TherOS_JMenuItem();
  private TherOS_JMenuItem jMenuItemChangePasswort = new TherOS_JMenuItem();
  private TherOS_JMenu menuFile = new TherOS_JMenu();
  /**
   * Shared bar that holds Datei from the start. setMenuActive appends role menus to it and the
   * Abmelden handler takes them off again, so both methods must name the same menu fields.
   */
  private JMenuBar menuBar = new JMenuBar();
  private TherOS_JMenuItem jMenuItemAnmelden = new TherOS_JMenuItem();
  private TherOS_JMenuItem jMenuItemAbmelden = new TherOS_JMenuItem();
  private TherOS_JMenu jMenuForscher = new TherOS_JMenu();
  private TherOS_JMenuItem jMenuIteProjektDaten = new TherOS_JMenuItem();
  private TherOS_JMenu jMenuPatienten = new TherOS_JMenu();
  private TherOS_JMenuItem jMenuItemPatientDaten = new TherOS_JMenuItem();
  private TherOS_JMenu jMenuThGruppen = new TherOS_JMenu();
  private TherOS_JMenuItem jMenuItemGruppenDaten = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemTestBeschreibung = new TherOS_JMenuItem();
  private TherOS_JMenu jMenuKat = new TherOS_JMenu();
  private TherOS_JMenuItem jMenuItemKat = new TherOS_JMenuItem();
  private TherOS_JMenu jMenuQuartalsStatistik = new TherOS_JMenu();
  private TherOS_JMenuItem jMenuItemSitzungsStatistik = new TherOS_JMenuItem();
  private TherOS_JMenuItem jMenuItemPatientenStatistik = new TherOS_JMenuItem();
  private TherOS_JMenuItem jMenuTerminDlg = new TherOS_JMenuItem();
  private TherOS_JMenu jMenuFragbogen = new TherOS_JMenu();
  private TherOS_JMenuItem jMenuItemForsungsmaske = new TherOS_JMenuItem();
  private TherOS_JMenuItem jMenuItemCSVDatenausgabe = new TherOS_JMenuItem();
  /**
   * Login name line placed near the bottom of the screen. The Abmelden handler empties it.
   */
  private JLabel jLabelLoginName = new JLabel();
  private TherOS_JMenuItem jMenuItemInfo = new TherOS_JMenuItem();
  private TherOS_JMenu jMenuNachrichten = new TherOS_JMenu();
  private TherOS_JMenuItem jMenuNeuNachricht = new TherOS_JMenuItem();
  private TherOS_JMenuItem jMenuAlleNachrichten = new TherOS_JMenuItem();
  private TherOS_JMenuItem jMenuItemGTBearbeiten = new TherOS_JMenuItem();
  private TherOS_JMenu jMenuGruppenTerapie = new TherOS_JMenu();
  private TherOS_JMenu jMenuStundenplan = new TherOS_JMenu();
  private TherOS_JMenu jMenuSitzung = new TherOS_JMenu();
  private TherOS_JMenuItem jMenuItemBearbeiten = new TherOS_JMenuItem();

  //Construct the frame
  public AmbOS_MainFrameDienstleisterIV(AmbOS_Session session) {
    // The session is stored before the menus are built, so each handler and setMenuActive can read
    // the role, user and connection from it.
    setSession(session);
    try {
      jbInit();
    }
    catch (Exception e) {
      // Any failure while building is only printed. The frame is still constructed, possibly with
      // part of its menus unwired.
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    this.setJMenuBar(menuBar);
    // With no layout manager, every child needs explicit bounds, which is why the setBounds calls
    // below size them from the screen.
    this.getContentPane().setLayout(null);
    this.setTitle("Dienstleister/Forscher-Info" + "(" + ambosVer + ")");
    this.setFont(new Font("Dialog", Font.BOLD, 14));
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Leaves a 50-pixel margin on the left, top and right and 200 pixels below. On a 1920x1080
    // screen the panel is 1820x830 at (50,50).
    therOS_ImagePanel.setBounds(new Rectangle(50, 50, screenSize.width - 100, screenSize.height - 250));
    // Puts the label 64 pixels above the bottom edge at a fixed width of 690, e.g. y = 1016 on a
    // 1080-pixel-high screen.
    jLabelLoginName.setBounds(new Rectangle(0, screenSize.height - 64, 690, 35));

    jLabelLoginName.setFont(new Font("Dialog", Font.BOLD, 18));
    jLabelLoginName.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelLoginName.setText("test");

    menuFile.setText("Datei");
    jMenuItemAnmelden.setText("Anmelden");
    // Each listener only forwards to a private handler further down, so all behaviour lives in
    // those handlers.
    jMenuItemAnmelden.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAnmelden_actionPerformed(e);
      }
    });
    jMenuItemAbmelden.setText("Abmelden");
    jMenuItemAbmelden.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAbmelden_actionPerformed(e);
      }
    });

    jMenuForscher.setText("Projekte");
    jMenuIteProjektDaten.setText("Projektdaten");
    jMenuIteProjektDaten.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuIteProjektDaten_actionPerformed(e);
      }
    });
    jMenuPatienten.setText("Patienten");
    jMenuItemPatientDaten.setText("Patienten");
    jMenuItemPatientDaten.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPatientDaten_actionPerformed(e);
      }
    });
    jMenuTerminDlg.setText("Stundenplan");
    jMenuTerminDlg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuTerminDlg_actionPerformed(e);
      }
    });
    jMenuThGruppen.setText("Therapiegruppen");
    jMenuItemGruppenDaten.setText("Gruppendaten");
    jMenuItemGruppenDaten.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemGruppenDaten_actionPerformed(e);
      }
    });
    menuItemTestBeschreibung.setText("Fragebögen");
    menuItemTestBeschreibung.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuItemTestBeschreibung_actionPerformed(e);
      }
    });
    jMenuQuartalsStatistik.setText("Patienten-Statistik");
    jMenuItemSitzungsStatistik.setText("Sitzungs-Statistik");
    jMenuItemSitzungsStatistik.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        jMenuItemSitzungsStatistik_actionPerformed(ae);
      }
    });
    // Both statistics items go into Patienten-Statistik, which setMenuActive shows for the
    // VERWALTUNG and LEITUNG roles.
    jMenuQuartalsStatistik.add(jMenuItemSitzungsStatistik);
    jMenuItemPatientenStatistik.setText("Patienten-erweiterte-Suchmaske");
    jMenuItemPatientenStatistik.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        jMenuItemPatientenStatistik_actionPerformed(ae);
      }
    });
    jMenuQuartalsStatistik.add(jMenuItemPatientenStatistik);
    jMenuFragbogen.setText("Fragebögen");
    jMenuItemForsungsmaske.setText("Datenausgabe");
    jMenuItemForsungsmaske.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        jMenuItemForsungsmaske_ActionPerformed(ae);
      }
    });
    jMenuItemInfo.setText("Info");
    jMenuItemInfo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemInfo_actionPerformed(e);
      }
    });
    jMenuKat.setText("Katamnese");
    jMenuItemKat.setText("Katamnese bearbeiten");
    menuExit.setText("Beenden");
    // Beenden goes straight to the inherited exit handler without passing the event.
    menuExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        fileExit_ActionPerformed();
      }
    });
    jMenuItemChangePasswort.setText("Kennwort ändern");
    jMenuItemChangePasswort.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        jMenuItemChangePasswort_ActionPerformed(ae);
      }
    });

    jMenuItemKat.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        jMenuItemKat_actionPerformed(ae);
      }
    }
    );
    jMenuItemCSVDatenausgabe.setText("Datenausgabe als CSV-Format");
    jMenuStundenplan.setText("Stundenplan");
    jMenuNachrichten.setText("Nachrichten");
    jMenuNeuNachricht.setText("Neue Nachricht erfassen");
    jMenuAlleNachrichten.setText("Alle Nachrichten");
    // Nachrichten is filled here but is attached to the bar only by setMenuActive, after every
    // role branch.
    jMenuNachrichten.add(jMenuNeuNachricht);
    jMenuNachrichten.add(jMenuAlleNachrichten);
    jMenuNeuNachricht.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuNeuNachricht_actionPerformed(e);
      }
    });
    jMenuAlleNachrichten.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuAlleNachrichten_actionPerformed(e);
      }
    });
    jMenuGruppenTerapie.setText("Therapie-Gruppen");
    jMenuItemGTBearbeiten.setText("Gruppentherapie");
    jMenuItemGTBearbeiten.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jMenuItemGTBearbeiten_actionPerformed(e);
      }
    });

    jMenuSitzung.setText("Behandlungsablauf");
    jMenuItemBearbeiten.setText("Sitzung bearbeiten");
    jMenuItemBearbeiten.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemBearbeiten_actionPerformed(e);
      }
    });
    jMenuSitzung.add(jMenuItemBearbeiten);
    // Datei holds, in order, Info, Anmelden, Abmelden, Kennwort ändern and Beenden. It is the only
    // menu placed on the bar before login.
    menuFile.add(jMenuItemInfo);
    menuFile.add(jMenuItemAnmelden);
    menuFile.add(jMenuItemAbmelden);
    menuFile.add(jMenuItemChangePasswort);
    menuFile.add(menuExit);
    menuBar.add(menuFile);
    jMenuKat.add(jMenuItemKat);

    // Projekte gets project data, questionnaires and data export. The questionnaire item is added
    // again to Fragebögen a few lines below.
    jMenuForscher.add(jMenuIteProjektDaten);
    jMenuForscher.add(menuItemTestBeschreibung);
    jMenuForscher.add(jMenuItemForsungsmaske);
    
    jMenuPatienten.add(jMenuItemPatientDaten);
    jMenuStundenplan.add(jMenuTerminDlg);
    jMenuThGruppen.add(jMenuItemGruppenDaten);
    jMenuGruppenTerapie.add(jMenuItemGTBearbeiten);
    jMenuFragbogen.add(menuItemTestBeschreibung);
    // Abmelden stays disabled until setMenuActive switches the frame to the logged-in state.
    jMenuItemAbmelden.setEnabled(false);
    // Launches AmbOS_Thread_AutoExit on its own thread with this frame as soon as the frame is
    // built, independent of any login.
    new Thread(new AmbOS_Thread_AutoExit(this)).start();
  }

  /**
   * Asks twice for the new password in the same field, which is cleared between the prompts. The
   * encrypted value is set on the session's logged-in user and saved through speicherPasswort only
   * if both entries match and the first is not empty.
   */
  private void jMenuItemChangePasswort_ActionPerformed(ActionEvent e) {
    JPasswordField passwordField = new JPasswordField(30);
    passwordField.setEchoChar('*');
    // DEFAULT_OPTION shows a single OK button. Closing the dialog returns a different value, so
    // the method then ends without any change.
    int ret = JOptionPane.showConfirmDialog(this, passwordField, "Neues Kennwort eingeben", JOptionPane.DEFAULT_OPTION);
    if (ret == JOptionPane.OK_OPTION) {
      String inputString = new String(passwordField.getPassword());
      // Clearing the field makes the second prompt start empty, so the user must type the password
      // again rather than just confirm the first entry.
      passwordField.setText("");
      int ret1 = JOptionPane.showConfirmDialog(this, passwordField, "Neues Kennwort wiederholen", JOptionPane.DEFAULT_OPTION);
      if (ret1 == JOptionPane.OK_OPTION) {
        String inputString1 = new String(passwordField.getPassword());
        // Rejects an empty first entry and any mismatch, e.g. "abc" followed by "abd". In that
        // case the stored password stays unchanged.
        if (inputString.equals("") || !inputString.equals(inputString1)) {
          JOptionPane.showMessageDialog(this, "Eingabefehler! Passwörter stimmen nicht überein.");
          return;
        }

        TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
        // Only the value returned by encryptOld is handed to the user object, not the typed text.
        String passwdCod = therOS_Crypt.encryptOld(inputString);

        this.getSession().getLogin_therapeut().setPassword(passwdCod);
        // setPassword changes the in-memory user first. speicherPasswort is then called with the
        // session, so it sees the new value.
        this.getSession().getLogin_therapeut().speicherPasswort(this.getSession());
        JOptionPane.showMessageDialog(this, "Kennwort ist geändert");
        return;
      }
    }
  }

  /**
   * Opens the session-editing dialog. It is the only item of Behandlungsablauf, which
   * setMenuActive shows just for the FB-ASSISTENT role.
   */
  private void jMenuItemBearbeiten_actionPerformed(ActionEvent e) {
    AmbOS_Dialog bearbDialog = new AmbOS_TherapieSitzungBearbeiten(this ,"",false);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = bearbDialog.getSize();
    // Clamps the size used for centring to the screen so the offsets computed below never go
    // negative. For example, an 800x600 dialog on a 1920x1080 screen lands at (560,240), and a
    // dialog 2000 pixels wide lands at x = 0.
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    bearbDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    bearbDialog.visible(true);

  }  
  
  
  /**
   * Picks the menus by an exact, case-sensitive match on the session's role string, and the first
   * match wins. Any role not listed gets Patienten, Fragebögen, Stundenplan and Therapie-Gruppen;
   * for example, LEITUNG gets only Patienten-Statistik followed by Nachrichten. A null role throws
   * NullPointerException at the first equals.
   */
  public void setMenuActive() {
    if (getSession().getDienstleisterRolle().equals("VERWALTUNG")) {
      menuBar.add(jMenuForscher);
      menuBar.add(jMenuFragbogen);
      menuBar.add(jMenuQuartalsStatistik);
    } else if (getSession().getDienstleisterRolle().equals("LEITUNG")) {
      menuBar.add(jMenuQuartalsStatistik);
    } else if (getSession().getDienstleisterRolle().equals("FORSCHER") ||
               getSession().getDienstleisterRolle().equals("PROJEKTVERWALTER")
    ) {
      menuBar.add(jMenuForscher);
      menuBar.add(jMenuFragbogen);
    } else if (getSession().getDienstleisterRolle().equals("KATBEAUFTRAGTER/VERWALTUNG")) {
      menuBar.add(jMenuKat);
    } else if(getSession().getDienstleisterRolle().equals("SUPERVISOR")){
    	menuBar.add(jMenuPatienten);
    } else if(getSession().getDienstleisterRolle().equals("FB-ASSISTENT")){
        menuBar.add(jMenuSitzung);
    }else if(getSession().getDienstleisterRolle().equals("STUNDENPLAN")){
    	menuBar.add(jMenuStundenplan);
    } else {
      menuBar.add(jMenuPatienten);
      menuBar.add(jMenuFragbogen);
      menuBar.add(jMenuStundenplan);
      menuBar.add(jMenuGruppenTerapie);
    }
    // Nachrichten is appended after every branch, so it always comes after the role menus.
    menuBar.add(jMenuNachrichten);
    // Puts the Datei items into the logged-in state, the reverse of what the Abmelden handler
    // does.
    jMenuItemAbmelden.setEnabled(true);
    jMenuItemAnmelden.setEnabled(false);
    jMenuItemChangePasswort.setEnabled(true);
    // Sets the same bar again and repaints so the added menus show up right away.
    this.setJMenuBar(menuBar);
    this.repaint();
  }

  private void jMenuItemAnmelden_actionPerformed(ActionEvent e) {
    login();
  }

  /**
   * Reads the session's small tables on a new thread so the menu event thread is not blocked when
   * this is called from Anmelden. The wait box is stopped before the login mask opens, and the
   * mask is opened from that worker thread.
   */
  public void login() {
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {
        // The login mask opens only after loading has returned, because the three steps run in
        // sequence on this one thread.
        getSession().loadSmallTableData(false);
        waitMessageBox.stop();
        loginmaskeDienstleister();
      }
    };
    datenEinlesen.start();
  }

  /**
   * Centres the login dialog with the same clamp-and-halve rule that the dialog handlers in this
   * class use.
   */
  private void loginmaskeDienstleister() {
    AmbOS_Dialog loginDialog = new AmbOS_LoginmaskeDienstleister(this, "", true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = loginDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    loginDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    loginDialog.visible(true);
  }


  /**
   * Opens the group-therapy dialog behind Therapie-Gruppen, which setMenuActive shows for roles it
   * does not match by name.
   */
  private void jMenuItemGTBearbeiten_actionPerformed(ActionEvent e) {
    AmbOS_Dialog bearbDialog = new AmbOS_Therapie_Gruppe_DienstleisterDlg(this,"",true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = bearbDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    bearbDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    bearbDialog.visible(true);
  }

  public void setTimeAnzeige() {
  }

  /**
   * Removes every menu that setMenuActive can add, plus Therapiegruppen. Removing a menu that is
   * not on the bar leaves the bar unchanged, so this handler does not need to know the role.
   */
  private void jMenuItemAbmelden_actionPerformed(ActionEvent e) {
    menuBar.remove(jMenuForscher);
    menuBar.remove(jMenuPatienten);
    menuBar.remove(jMenuThGruppen);
    menuBar.remove(jMenuQuartalsStatistik);
    menuBar.remove(jMenuFragbogen);
    menuBar.remove(jMenuKat);
    menuBar.remove(jMenuNachrichten);
    menuBar.remove(jMenuStundenplan);
    menuBar.remove(jMenuGruppenTerapie);
    menuBar.remove(jMenuSitzung);
    // Clears the login name and restores the logged-out states of the Datei items. The session
    // object is not touched here.
    jLabelLoginName.setText("");
    jMenuItemAbmelden.setEnabled(false);
    jMenuItemChangePasswort.setEnabled(false);
    jMenuItemAnmelden.setEnabled(true);
    this.repaint();
  }

  /**
   * Passes the role, the logged-in user and null as the last argument to the patient list.
   * Reachable from Patienten for SUPERVISOR and for roles that setMenuActive does not match.
   */
  private void jMenuItemPatientDaten_actionPerformed(ActionEvent e) {
    AmbOS_Dialog patientDialog = new AmbOS_Patienten_Liste_FuerDienstleister(this, "", true, getSession().getDienstleisterRolle(), getSession().getLogin_therapeut(), null);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = patientDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    patientDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    patientDialog.visible(true);
  }

  /**
   * Opens the group search dialog from Gruppendaten.
   */
  private void jMenuItemGruppenDaten_actionPerformed(ActionEvent e) {
    AmbOS_Dialog Gruppen_Suchen = new AmbOS_Th_Gruppe_Suchen(this, "", true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = Gruppen_Suchen.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    Gruppen_Suchen.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    Gruppen_Suchen.visible(true);
  }

  /**
   * Opens the project search dialog from Projekte > Projektdaten.
   */
  private void jMenuIteProjektDaten_actionPerformed(ActionEvent e) {
    AmbOS_Dialog projektSuchDialog = new AmbOS_ProjektSuchenDlg(this, "", true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = projektSuchDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    projektSuchDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    projektSuchDialog.visible(true);
  }

  /**
   * Opens the questionnaire dialog. The same handler serves the Fragebögen item wherever it sits
   * in the menus.
   */
  private void menuItemTestBeschreibung_actionPerformed(ActionEvent e) {
    AmbOS_Dialog fbDialog = new AmbOS_FboegenDlg(this, "", false);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = fbDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    fbDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    fbDialog.visible(true);
  }

  /**
   * Builds the list of follow-up names from AMBOS_KATAMNESE, lets the user pick one, and then
   * opens the administration dialog with that record's getMonate value.
   */
  private void jMenuItemKat_actionPerformed(ActionEvent e) {

    
    Vector v = new Vector();
    // Rows come back ordered by ID, so the names appear in the picker in ID order.
    AmbOS_DataSource ds = new AmbOS_DataSource(getSession(), "AMBOS_KATAMNESE", "*",  "", "order by ID");
    Vector objektVector = ds.getObjectArray();
    for (int i = 0; i < objektVector.size(); i++) {
      AmbOS_Katamnese o = (AmbOS_Katamnese) objektVector.elementAt(i);
      v.add(o.getName());
    }
    
    Object[] possibleValues = v.toArray();
    // ohne Katamnesen gibt es keinen Vorgabewert
    String selectedValue = (String) JOptionPane.showInputDialog(this,
            "Auswählen", "Katamnese",
            JOptionPane.INFORMATION_MESSAGE, null,
            possibleValues, possibleValues.length > 0 ? possibleValues[0] : null);
    // Cancelling or closing the picker yields null, and then nothing opens.
    if (selectedValue == null) return;

    // Matches by name, so if two records share a name, each opens a dialog, one after the other in
    // ID order.
    for (int i = 0; i < objektVector.size(); i++) {
      AmbOS_Katamnese objekt = (AmbOS_Katamnese) objektVector.elementAt(i);
      if (selectedValue.equals(objekt.getName())) {
        // The record's getMonate value goes into the same constructor position where the two
        // handlers below pass the fixed values 12 and 24.
        AmbOS_Dialog katamneseDlg = new AmbOS_Kat_VerwaltungDlg(this, "", true, objekt.getMonate());
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = katamneseDlg.getSize();
        if (dialogSize.height > screenSize.height) {
          dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
          dialogSize.width = screenSize.width;
        }
        katamneseDlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        katamneseDlg.visible(true);
      }
    }
  }

  /**
   * Opens the same administration dialog with the fixed value 12 instead of a record's getMonate.
   */
  private void jMenuItemKat12_actionPerformed(ActionEvent e) {
    AmbOS_Dialog katamneseDlg = new AmbOS_Kat_VerwaltungDlg(this, "", true, 12);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = katamneseDlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    katamneseDlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    katamneseDlg.visible(true);
  }

  /**
   * Same as the handler above, but with the fixed value 24.
   */
  private void jMenuItemKat24_actionPerformed(ActionEvent e) {
    AmbOS_Dialog katamneseDlg = new AmbOS_Kat_VerwaltungDlg(this, "", true, 24);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = katamneseDlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    katamneseDlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    katamneseDlg.visible(true);
  }

  /**
   * Opens the session statistics from Patienten-Statistik > Sitzungs-Statistik.
   */
  private void jMenuItemSitzungsStatistik_actionPerformed(ActionEvent e) {
    AmbOS_Dialog StatistikDlg = new AmbOS_StatistikSitzungenDialog(this);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = StatistikDlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    StatistikDlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    StatistikDlg.visible(true);
  }

  /**
   * Opens the extended patient search, the second item of Patienten-Statistik.
   */
  private void jMenuItemPatientenStatistik_actionPerformed(ActionEvent e) {
    AmbOS_Dialog StatistikDlg = new AmbOS_Patienten_Erweiterte_Suchmaske(this, "", true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = StatistikDlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    StatistikDlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    StatistikDlg.visible(true);
  }

  /**
   * Opens the schedule dialog from Stundenplan, passing null as its second argument.
   */
  private void jMenuTerminDlg_actionPerformed(ActionEvent e){
    AmbOS_Dialog terminPlan = new AmbOS_DienstleisterTerminAnzeige(this, null);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = terminPlan.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    terminPlan.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    terminPlan.visible(true);
  }


  /**
   * Hands the session's database connection and this frame to Research.startResearch, then calls
   * closeConn with this class name. Any exception is only printed to standard error, and if
   * startResearch throws, closeConn is skipped.
   */
  private void jMenuItemForsungsmaske_ActionPerformed(ActionEvent ae) {
    try {
      Research.startResearch(getSession().getDbConnection(), "", this);
      getSession().closeConn(this.getClass().getName());
    } catch(Exception ex) {
      System.err.println("Fehler: " + ex);
    }
  }


  /**
   * Opens the version info dialog from Datei > Info, which is available before login as well.
   */
  private void jMenuItemInfo_actionPerformed(ActionEvent e) {
    AmbOS_Dialog infoDlg = new AmbOS_VersionsinfoAMBOS(this, "", true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = infoDlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    infoDlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    infoDlg.visible(true);
  }


  /**
   * Opens the message editor, passing null for both further arguments.
   */
  private void jMenuNeuNachricht_actionPerformed(ActionEvent e) {
    AmbOS_Dialog dlg = new AmbOS_NachrichtEdit(this, null, null);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }

  /**
   * Opens the message list for the session's logged-in user.
   */
  private void jMenuAlleNachrichten_actionPerformed(ActionEvent e) {
    AmbOS_Dialog dlg = new AmbOS_NachrichtenDlg(this, "", getSession().getLogin_therapeut());
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }
   
}

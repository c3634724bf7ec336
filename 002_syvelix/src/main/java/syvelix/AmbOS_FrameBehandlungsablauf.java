/*
 * Main window for the treatment workflow: it builds a menu bar whose session menu stays disabled
 * until setMenuActive is called, and whose menu items open dialogs centred on the screen. Login
 * first loads table data through the shared session on a background thread behind a wait box, then
 * opens the login dialog on the event thread. Logout only toggles the menus back. A key listener
 * on the frame watches for a fixed key sequence that ends the program through the same path as the
 * Beenden menu item.
 */
package syvelix;

import GaltaLio.TherOS_JMenu;
import GaltaLio.TherOS_JMenuItem;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Hauptfenster für den Behandlungsablauf: Anmeldung, Abmeldung und Aufruf der<br>
 * Bearbeitung von Therapiesitzungen und Gruppentherapien.
 */
public class AmbOS_FrameBehandlungsablauf extends AmbOS_MainFrame
{
  private TherOS_JMenuItem menuFileExit = new TherOS_JMenuItem();
  private TherOS_JMenu menuAnmelden = new TherOS_JMenu();
  private JMenuBar menuBar = new JMenuBar();
  private TherOS_JMenuItem loginMenuItem = new TherOS_JMenuItem();
  private TherOS_JMenu jMenuSitzung = new TherOS_JMenu();
  private TherOS_JMenuItem jMenuItemBearbeiten = new TherOS_JMenuItem();
  private TherOS_JMenuItem jMenuItemGTBearbeiten = new TherOS_JMenuItem();
  private TherOS_JMenuItem jMenuItemLohout = new TherOS_JMenuItem();
  /**
   * Key codes typed since the last Ctrl press; it stays null until Ctrl is first pressed, so other
   * keys are ignored until then.
   */
  private Vector exitVector;
  private JLabel jLabelLoginName = new JLabel();
  /**
   * Passed unchanged to the session editing dialog opened by bearbeiten.
   */
  private boolean dienstList = false;

  public AmbOS_FrameBehandlungsablauf(boolean dienst, AmbOS_Session session)
  {
    // The session is set before jbInit runs, so anything built there can already reach it; an
    // exception from jbInit is only printed, which can leave the frame partly built.
    setSession(session);
    dienstList = dienst;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setJMenuBar(menuBar);
    TherOS_JPanel cp = new TherOS_JPanel();
    // A null layout means the login name label is placed only by the absolute bounds set on it
    // below.
    cp.setLayout(null);
    this.setContentPane(cp);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.setSize(new Dimension(screenSize.width, screenSize.height));
    this.setTitle("Behandlungsablauf (" + ambosVer);

    //Menu
    this.menuAnmelden.setText("Datei");
    this.loginMenuItem.setText("Anmelden");
    this.loginMenuItem.addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent e) { loginMenuItem_actionPerformed(e); } });

    this.jMenuSitzung.setText("Behandlungsablauf");
    this.jMenuItemBearbeiten.setText("Sitzung bearbeiten");
    this.jMenuItemBearbeiten.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemBearbeiten_actionPerformed(e);
      }
    });

    this.jMenuItemGTBearbeiten.setText("Gruppentherapie");
    this.jMenuItemGTBearbeiten.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemGTBearbeiten_actionPerformed(e);
      }
    });

    this.jMenuItemLohout.setText("Abmelden");
    this.jMenuItemLohout.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemLohout_actionPerformed(e);
      }
    });

    this.jLabelLoginName.setBounds(new Rectangle(0, 315, 590, 40));
    this.jLabelLoginName.setFont(new Font("Dialog", Font.BOLD, 18));
    this.jLabelLoginName.setHorizontalAlignment(SwingConstants.CENTER);

    this.menuFileExit.setText("Beenden");
    this.menuFileExit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        fileExit_ActionPerformed();
      }
    });

    this.menuAnmelden.add(loginMenuItem);
    this.menuAnmelden.add(this.jMenuItemLohout);

    this.menuAnmelden.add(menuFileExit);
    this.menuBar.add(menuAnmelden);
    this.jMenuSitzung.add(this.jMenuItemBearbeiten);
    this.jMenuSitzung.add(this.jMenuItemGTBearbeiten);
    this.menuBar.add(jMenuSitzung);
    cp.add(this.jLabelLoginName, null);

    // Only the session menu starts disabled, so both Anmelden and Abmelden are enabled until
    // setMenuActive or logout toggles them.
    this.jMenuSitzung.setEnabled(false);

    this.addKeyListener(
        new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        this_keyPressed(e);
      }
    });
  }

  public void start()
  {
    new Thread(new AmbOS_Thread(this)).start();
  }

  private void loginMenuItem_actionPerformed(ActionEvent e)
  {
    login();
  }

  public void login()
  {
    // The wait box is created on the calling thread and stopped from the loading thread once
    // loadSmallTableData returns.
    final AmbOS_WaitMessageBoxProgBar waitMessageBox =
        new AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
    Thread datenEinlesen = new Thread()
    {
      public void run()
      {
        // Runs on a background thread so the wait message can show while the data loads; the login
        // dialog is handed to the event thread once loading has finished.
        getSession().loadSmallTableData(false);
        waitMessageBox.stop();
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            loginmaskeBehandlung();
          }
        });
      }
    };
    datenEinlesen.start();
  }

  private void loginmaskeBehandlung()
  {
    AmbOS_Dialog loginDialog = new AmbOS_LoginmaskeBehandlung(this, "", true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = loginDialog.getSize();

    // Clamping to the screen keeps the centring offsets from going negative. With a 1920x1080
    // screen and an 800x600 dialog the location is (560, 240); a 2000-wide dialog is clamped to
    // 1920, giving x = 0.
    if(dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;

    if(dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;

    loginDialog.setLocation( (screenSize.width - dialogSize.width) / 2,
                            (screenSize.height - dialogSize.height) / 2);
    loginDialog.visible(true);
  }

  /**
   * Counterpart of logout: it enables the session menu and Abmelden and disables Anmelden.
   */
  public void setMenuActive()
  {
    this.jMenuSitzung.setEnabled(true);
    this.loginMenuItem.setEnabled(false);
    this.jMenuItemLohout.setEnabled(true);
  }

  private void jMenuItemBearbeiten_actionPerformed(ActionEvent e)
  {
    bearbeiten();
  }

  void bearbeiten()
  {
    // Same sizing and centring as the login dialog; dienstList is what differs between windows
    // built with different constructor flags.
    AmbOS_Dialog bearbDialog = new AmbOS_TherapieSitzungBearbeiten(this, "", dienstList);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = bearbDialog.getSize();

    if(dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;

    if(dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;

    bearbDialog.setLocation( (screenSize.width - dialogSize.width) / 2,
                            (screenSize.height - dialogSize.height) / 2);
    bearbDialog.visible(true);
  }

  private void jMenuItemGTBearbeiten_actionPerformed(ActionEvent e)
  {
    bearbeitenGT();
  }

  void bearbeitenGT()
  {
    // Opens the group therapy dialog, centred the same way as the other dialogs.
    AmbOS_Dialog bearbDialog = new AmbOS_Therapie_Gruppe_DienstleisterDlg(this, "", true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = bearbDialog.getSize();

    if(dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;

    if(dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;

    bearbDialog.setLocation( (screenSize.width - dialogSize.width) / 2,
                            (screenSize.height - dialogSize.height) / 2);
    bearbDialog.visible(true);
  }

  private void jMenuItemLohout_actionPerformed(ActionEvent e)
  {
    logout();
  }

  /**
   * Only the menu states change here; the session and the loaded data are left as they are.
   */
  public void logout()
  {
    this.jMenuSitzung.setEnabled(false);
    this.loginMenuItem.setEnabled(true);
    this.jMenuItemLohout.setEnabled(false);
  }

  private void this_keyPressed(KeyEvent e)
  { //Tastenfolge Strg, C, E, N, D, E beendet das Programm
    // Each Ctrl press discards any earlier keys and starts a new sequence, so pressing Ctrl again
    // mid-sequence restarts it.
    if(e.getKeyCode() == java.awt.event.KeyEvent.VK_CONTROL)
    {
      exitVector = new Vector();
      exitVector.add(new Integer(e.getKeyCode()));
    }
    else
      if(exitVector != null)
      {
        exitVector.add(new Integer(e.getKeyCode()));
      }

    // The match is tested only when exactly six codes are stored. For example Ctrl, C, E, N, D, E
    // reaches size 6 and exits, while Ctrl, C, X, N, D, E fails once; later keys push the size
    // past 6, so nothing matches again until the next Ctrl.
    if(exitVector != null && exitVector.size() == 6)
      if(exitVector.elementAt(0).equals(new Integer(KeyEvent.VK_CONTROL)) &&
         exitVector.elementAt(1).equals(new Integer(KeyEvent.VK_C)) &&
         exitVector.elementAt(2).equals(new Integer(KeyEvent.VK_E)) &&
         exitVector.elementAt(3).equals(new Integer(KeyEvent.VK_N)) &&
         exitVector.elementAt(4).equals(new Integer(KeyEvent.VK_D)) &&
         exitVector.elementAt(5).equals(new Integer(KeyEvent.VK_E)))
        //VK_E fileExit
        fileExit_ActionPerformed();
  }

  private void jMenuItemInfo_actionPerformed(ActionEvent e)
  {
    // Opens the version info dialog, sized and centred like the other dialogs.
    AmbOS_Dialog infoDlg = new AmbOS_VersionsinfoAMBOS(this, "", true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = infoDlg.getSize();

    if(dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;

    if(dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;

    infoDlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                        (screenSize.height - dialogSize.height) / 2);
    infoDlg.visible(true);
  }

  public void setTimeAnzeige()
  {

  }

}

/*
 * Builds a fixed-size dialog with three tabs: a descriptive about text, a two-column table of
 * version details, and two feature check boxes that show session settings and, in administrative
 * sessions, can change them. The constructor runs jbInit, which places every component with
 * absolute bounds and then calls init to fill the table and set the check boxes from the session.
 * The save button is added only when session.istVerwaltung() is true, and init disables both boxes
 * otherwise, so other users see the settings read-only. Both buttons end by calling disposeZpt.
 */
package syvelix;

import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class AmbOS_VersionsinfoIVOS extends AmbOS_Dialog {


  private JButton jButtonOK = new JButton();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private TherOS_JPanel jPanelAbout = new TherOS_JPanel();
  private TherOS_JPanel jPanelVersion = new TherOS_JPanel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JPanel jPanel1 = new TherOS_JPanel();
  private TherOS_JCheckBox jCheckBoxVideo = new TherOS_JCheckBox();
  private JButton jButtonSave = new JButton();
  private TherOS_JCheckBox jCheckBoxTerminRaum = new TherOS_JCheckBox();
  private JLabel jLabelProj = new JLabel();

  /**
   * Passes no parent, an empty title and non-modal to the full constructor; jbInit replaces the
   * title anyway.
   */
  public AmbOS_VersionsinfoIVOS() {

    this(null, "", false);
  }



  public AmbOS_VersionsinfoIVOS(AmbOS_MainFrame parent, String title, boolean modal) {

    super(parent, title, modal);
    // Layout errors are printed and swallowed, so the caller still gets a dialog, possibly only
    // partly built.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }



  private void jbInit() throws Exception {

    setSize(new Dimension(643, 474));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout, a child only gets a size from its own setBounds call; without one it
    // stays zero-sized and invisible.
    cp.setLayout(null);
    setContentPane(cp);
    setTitle("Integrierte-Versogungs-Organisations-System IVOS");
    setFont(new Font("Dialog", Font.BOLD, 12));
    Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/Ambos.png"));

    /****************************Buttons******************************************/
    jButtonOK.setText("Schließen");
    jButtonOK.setBounds(new Rectangle(195, 390, 215, 35));
    jButtonOK.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonOK.addActionListener(new java.awt.event.ActionListener() {

   public void actionPerformed(ActionEvent e) {

     jButtonSchliessen_actionPerformed(e);
   }
    });




    
    jTabbedPane1.setBounds(new Rectangle(25, 50, 590, 325));
    jPanelAbout.setLayout(null);
    jPanelVersion.setLayout(null);
    jScrollPane1.setBounds(new Rectangle(5, 5, 500, 290));
    jPanel1.setLayout(null);


    jCheckBoxVideo.setText("Video");
    jCheckBoxVideo.setBounds(new Rectangle(35, 35, 115, 25));
    jCheckBoxVideo.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(140, 245, 220, 30));
    jButtonSave.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jCheckBoxTerminRaum.setText("Termin-Raum-Planung");
    jCheckBoxTerminRaum.setBounds(new Rectangle(35, 65, 180, 25));
    jCheckBoxTerminRaum.setFont(new Font("Dialog", Font.BOLD, 14));
    // Reads the program name from the inherited session, so session has to be usable before jbInit
    // runs.
    jLabelProj.setText("<html>Integrierte-Versorgungs-Organisations-System " + session.getPROGRAMM_NAME() + "<br>" +
                       "entwickelt von<br>" +
                       "&nbsp &nbsp &nbsp &nbsp Prof. Dr. Anna Beispiel<br>" +
                       "&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Max Muster<br>" +
                       "&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Erik Probe</html>");
    jLabelProj.setBounds(new Rectangle(15, 5, 545, 275));
    jLabelProj.setFont(new Font("Dialog", Font.BOLD, 18));
    jLabelProj.setVerticalAlignment(SwingConstants.TOP);
    jLabelProj.setOpaque(true);


    jPanelAbout.add(jLabelProj, null);
    jPanelVersion.add(jScrollPane1, null);
    jTabbedPane1.addTab("About", jPanelAbout);
    jTabbedPane1.addTab("Versionsinfo", jPanelVersion);
    // Without the save button there is no way to apply check box changes from this dialog.
    if (session.istVerwaltung()) {
      jPanel1.add(jButtonSave, null);
    }

    jPanel1.add(jCheckBoxTerminRaum, null);
    jPanel1.add(jCheckBoxVideo, null);
    jTabbedPane1.addTab("Programm-Auswahl", jPanel1);





    cp.add(jTabbedPane1, null);
    cp.add(jButtonOK, null);
    jCheckBoxVideo.setSelected(false);

    // Runs last, so the table goes into a scroll pane already on the versions tab and the session
    // value replaces the unconditional video reset above.
    init();
  }

  private void init() {

  Vector rowData = new Vector();
  // Hashtable refuses null values, so each version field must be non-null or put throws and init
  // stops.
  Hashtable infoPointsDict = new Hashtable();
  infoPointsDict.put("IVOS-Version","Version "+ambosVer);
  infoPointsDict.put("Testbaum-Version",testbaumVer);
  infoPointsDict.put("Graphics-Version",graficsVer);
  infoPointsDict.put("Research-Version",researchVer);
  infoPointsDict.put("Update-Info",update);
  infoPointsDict.put("Datenbank","PostgreSQL 8.3.x");
  infoPointsDict.put("JRE","1.6.xx");

  // Hashtable enumeration does not follow insertion order, so the rows may appear in any order;
  // each key becomes one row of key and value.
  Enumeration eKeys = infoPointsDict.keys();
  while (eKeys.hasMoreElements()) {

    String key = (String)eKeys.nextElement();
    Vector colData = new Vector();
    colData.add(key);
    colData.add(infoPointsDict.get(key));
    rowData.add(colData);
  }

  // Both column names are empty strings, so the table header shows no captions.
  Vector columnNamesV = new Vector();
  columnNamesV.add("");
  columnNamesV.add("");
  TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
  tableModel.setEditableColumn(0);
  globalTable = new TherOS_Table(tableModel,false);
  jScrollPane1.getViewport().add(globalTable,null);

    // Both boxes take their state from the session on every init call, whatever was ticked before.
    jCheckBoxVideo.setSelected(session.istVideoAppAktiv());
    jCheckBoxTerminRaum.setSelected(session.istTerminRaumPlanAktiv());
    if (!session.istVerwaltung()) {
      jCheckBoxVideo.setEnabled(false);
      jCheckBoxTerminRaum.setEnabled(false);
    }
  }

/***********************Button-Actions***********************/
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {

    disposeZpt();
  }



  private void jButtonSave_actionPerformed(ActionEvent e) {
    // A setter is called only when the box differs from the current session state, so unchanged
    // settings are not written again.
    if (session.istVideoAppAktiv()!=jCheckBoxVideo.isSelected()) {
      session.setVideoApp(jCheckBoxVideo.isSelected());
    }
    if (session.istTerminRaumPlanAktiv()!=jCheckBoxTerminRaum.isSelected()) {
      session.setTerminRaumApp(jCheckBoxTerminRaum.isSelected());
    }
    disposeZpt();
  }

}

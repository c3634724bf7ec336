/*
 * Shows, edits and evaluates the test plan of one patient Sitzung in a modal dialog, one role at a
 * time. The constructor stores the patient, the current Sitzung and the ordered list of Sitzungen,
 * then jbInit creates the plan, lays out the widgets by absolute position and fills the role
 * combo. init rebuilds the table for one role number and also writes back order numbers and
 * deletes repeated entries. Most button handlers read the hidden TestID and order columns of the
 * selected row, find the matching entry in testSitzSessionVec, change the database and then reload
 * the plan and call init again. The shared state is aktuelleSitzung, testSitzSessionVec,
 * tableTestplan and the inherited globalTherOS_TableSorter.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_AnswerBackup;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Person;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testsession;

import entity.Person;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import ralritix.AutoShow;
import ralritix.FeatureSet;
import ralritix.GraphicsEval;
import ralritix.GraphicsEvalData;
import ralritix.TestPerformer;
import ralritix.TestRuntimeConfig;

import screen.dialogs.TestCompleteState;

/**
 * Relies on members inherited from AmbOS_Dialog: session (database access and permissions),
 * globalTherOS_TableSorter, inputValue, parentDialog, disposeZpt, createHtmlDocFromJTable,
 * checkIdiosyncraticTexts, setAndSavePerson and the three-argument getPersonId.
 */
public class AmbOS_Testplan_Patient_SitzungDlg extends AmbOS_Dialog
{

    
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JComboBox jComboBoxBearbeiter = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JButton jButtonSchiessen = new JButton();

  /**
   * Patient whose plan is shown; its name goes into the title, the PDF heading and the chart
   * labels.
   */
  private AmbOS_Patient selectedPatient;
  /**
   * Sitzung being shown; the previous and next buttons replace it with a neighbour from
   * sitzungenVector.
   */
  private AmbOS_Sitzung aktuelleSitzung;
  private Vector columnNamesV;
  /**
   * Every role from the shared dictionary; jbInit filters it down to the roles that the Sitzung or
   * its type allows.
   */
  private Vector rollenVec;
  /**
   * Replaced on every init call; the old instance is taken out of the scroll pane's viewport
   * before the new one is added.
   */
  private TherOS_Table tableTestplan;
  private TherOS_JComboBox jComboTest = new TherOS_JComboBox();
  private JButton jButtonInsert = new JButton();
  private JButton jButtonDelete = new JButton();
  /**
   * Plan entries for the role last passed to init; delete, change, report and chart handlers
   * reload it for their own role before they search it.
   */
  private Vector testSitzSessionVec;
  /**
   * Sitzungen in the order used for navigation; grafikZeigen walks all of them to compute values
   * before drawing.
   */
  private Vector sitzungenVector;
  private JButton jButtonPrev = new JButton();
  private JButton jButtonNext = new JButton();
  private Date date;
  private boolean verwaltung;
  /**
   * Reset by init and set when at least one listed test is completed.
   */
  private boolean completeFlag = false;
  private JButton jButtonKlarText = new JButton();
  private JButton jButtonDrucke = new JButton();
  /**
   * Cut-off date set in jbInit; showKlarTextHtml and jButtonIdioText_actionPerformed choose their
   * branch by comparing the Sitzung date with it.
   */
  private Date startDate;
  private JButton jButtonChange = new JButton();
  private JLabel jLabelSitzungsNameDatum = new JLabel();
  private JButton jButtonGrafikMaskeBipolar = new JButton();
  private JButton jButtonVerlaufskurve = null;
  private JButton jButtonIdioText = new JButton();
  private JButton jButtonZeit = new JButton();
  private JSeparator jSeparator1 = new JSeparator();
  private JSeparator jSeparator2 = new JSeparator();
  private JSeparator jSeparator3 = new JSeparator();
  private JLabel jLabel3 = new JLabel();
  private AmbOS_Sitzungstyp sitzungstyp = null;
  private TherOS_JPanel cp = new TherOS_JPanel();
  private TherOS_JComboBox jComboBoxKat1 = null;
  private TherOS_JComboBox jComboBoxKat2 = null;
  private JLabel jLabelKat1 = null;
  private JLabel jLabelKat11 = null;
  /**
   * Entry last matched by a table click or by testDurchfuehren.
   */
  private AmbOS_Sitzung_Testsession selectedsitzTestsession = null;
  private JButton jButtonSync = null;
  private JButton jButtonDurchfuehren = null;
  
  /**
   * Delegates with no parent dialog, an empty title, management off and no patient, Sitzung or
   * Sitzung list.
   */
  public AmbOS_Testplan_Patient_SitzungDlg() {
    this(null, "",false,  null, null,null);
  }
  
  /**
   * Always modal. The fields are assigned before jbInit because jbInit reads all of them. Any
   * exception from jbInit is printed, which leaves the dialog only partly built.
   */
  public AmbOS_Testplan_Patient_SitzungDlg(AmbOS_Dialog parent,String title,boolean manage, AmbOS_Patient patient, AmbOS_Sitzung sitzung,Vector sitzungen) {
    super(parent, title, true);
    selectedPatient = patient;
    aktuelleSitzung=sitzung;
    sitzungenVector=sitzungen;
    verwaltung=manage;
    // Reads the type through the inherited session, so session must already be set when this
    // constructor runs.
    sitzungstyp=sitzung.getSitzungsTyp(session);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  
  /**
   * Builds the whole dialog. It first makes sure the Sitzung has a plan, then places every widget
   * by pixel bounds and adds the editing controls according to permissions. It fills the role
   * combo from the roles the Sitzung and its type allow and runs init for the preselected role.
   * Last, it fills the test combo with released tests.
   */
  private void jbInit() throws Exception
  {
    // Runs before anything reads the plan, so init and the handlers find the plan's entries.
    aktuelleSitzung.testplanAnlegen(session);
    jLabelKat11 = new JLabel();
    jLabelKat11.setBounds(new Rectangle(895, 125, 118, 27));
    jLabelKat11.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelKat11.setText("FB-Kategorie 2");
    
    jLabelKat1 = new JLabel();
    jLabelKat1.setBounds(new Rectangle(895, 68, 118, 28));
    jLabelKat1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelKat1.setText("FB-Kategorie 1");
    Calendar calenderDate = Calendar.getInstance();
    // This gives 31 December 2999.
    calenderDate.set(2999, Calendar.DECEMBER,31);
     date= calenderDate.getTime();
    Calendar calenderDate1 = Calendar.getInstance();
    // Sessions dated before startDate are matched by test id and order number
    // in the report and idio-text actions; later ones are matched by test id alone or handled
    // differently.
    calenderDate1.set(2005, Calendar.OCTOBER,17);
    startDate= calenderDate1.getTime();
    // The content panel uses no layout manager, so every component added below needs explicit
    // bounds to become visible.
    this.setSize(new Dimension(1233, 619));
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("");
    jScrollPane1.setBounds(new Rectangle(15, 115, 864, 385));
    jComboBoxBearbeiter.setBounds(new Rectangle(999, 10, 210, 30));
    // A role change rebuilds the table for the role number looked up from the chosen role name.
    jComboBoxBearbeiter.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxBearbeiter_itemStateChanged(e);
      }
    });
    jLabel1.setText("Bearbeiter:");
    jLabel1.setBounds(new Rectangle(896, 10, 100, 30));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchiessen.setText("Schließen");
    jButtonSchiessen.setBounds(new Rectangle(1031, 535, 180, 35));
    jButtonSchiessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchiessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchiessen_actionPerformed(e);
      }
    });
    jComboTest.setBounds(new Rectangle(895, 212, 316, 30));
    jComboTest.setFont(new Font("Dialog", Font.BOLD, 14));
    // The tooltip shows the full test name, which can be wider than the combo.
    jComboTest.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboTest.setToolTipText((String)jComboTest.getSelectedItem());
      }
    });
    jButtonInsert.setText("< Einfügen");
    jButtonInsert.setBounds(new Rectangle(895, 247, 100, 25));
    jButtonInsert.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonInsert.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonInsert_actionPerformed(e);
      }
    });
    jButtonDelete.setText("Löschen >");
    jButtonDelete.setBounds(new Rectangle(1010, 247, 100, 25));
    jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonDrucke.setText("PDF-Ausgabe");
    jButtonDrucke.setBounds(new Rectangle(15, 535, 180, 35));
    jButtonDrucke.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonDrucke.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDrucken_actionPerformed(e);
      }
    });
    jButtonChange.setText("Ersetzen");
    jButtonChange.setBounds(new Rectangle(1120, 247, 89, 25));
    jButtonChange.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonChange.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChange_actionPerformed(e);
      }
    });
    jLabelSitzungsNameDatum.setText("Sitzung: ");
    jLabelSitzungsNameDatum.setBounds(new Rectangle(15, 10, 865, 30));
    jLabelSitzungsNameDatum.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
    jLabelSitzungsNameDatum.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonGrafikMaskeBipolar.setText("Grafikmaske-Bipolar");
    jButtonGrafikMaskeBipolar.setBounds(new Rectangle(896, 377, 314, 36));
    jButtonGrafikMaskeBipolar.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonGrafikMaskeBipolar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonGrafikMaskeBiploar_actionPerformed(e);
      }
    });
    jButtonIdioText.setText("Idio-Texte/Ziele");
    jButtonIdioText.setBounds(new Rectangle(1063, 320, 147, 35));
    jButtonIdioText.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonIdioText.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonIdioText_actionPerformed(e);
      }
    });
    jButtonZeit.setText("Zeit einstellen-Bonus");
    jButtonZeit.setBounds(new Rectangle(896, 320, 156, 35));
    jButtonZeit.setFont(new Font("Dialog", Font.PLAIN, 12));
    jButtonZeit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonZeit_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(15, 515, 1195, 8));
    jSeparator2.setBounds(new Rectangle(896, 365, 315, 5));
    jSeparator3.setBounds(new Rectangle(896, 310, 315, 2));
    jLabel3.setText("Frageboge aus der Liste auswählen:");
    jLabel3.setBounds(new Rectangle(895, 184, 265, 27));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    
    // Components added here are shown to every user; the editing controls below depend on
    // permissions.
    cp.add(jButtonIdioText, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonGrafikMaskeBipolar, null);
    cp.add(jLabelSitzungsNameDatum, null);
    cp.add(jButtonDrucke, null);
    cp.add(jButtonKlarText, null);
    cp.add(jButtonNext, null);
    cp.add(jButtonPrev, null);
    cp.add(jButtonSchiessen, null);
    // Both category combos are created even for users who never see them, because the category 1
    // handler clears and refills jComboBoxKat2 and needs it to exist.
    getJComboBoxKat1();
    getJComboBoxKat2();
    // Management users get insert, delete and replace. Other users get insert only with the insert
    // permission and delete and replace only with the change permission.
    if (session.istVerwaltung()){
        cp.add(jLabel3, null);
        cp.add(jComboTest, null);
        cp.add(jButtonInsert, null);
        cp.add(getJComboBoxKat1(), null);
        cp.add(getJComboBoxKat2(), null);
        cp.add(jLabelKat1,null);
        cp.add(jLabelKat11, null);
        cp.add(jButtonDelete, null);
        cp.add(jButtonChange, null);
    }
    else {
      if(session.therapeutDarfTestInTestplanEinfuegen){
          cp.add(jLabel3, null);
          cp.add(jComboTest, null);
          cp.add(jButtonInsert, null);
          cp.add(getJComboBoxKat1(), null);
          cp.add(getJComboBoxKat2(), null);
          cp.add(jLabelKat1,null);
          cp.add(jLabelKat11, null);
      }
      if(session.therapeutDarfTestInTestplanAendern){
        cp.add(jButtonDelete, null);
        cp.add(jButtonChange, null);
      }
    }
    // The time button needs both management access and an active bonus system.
    if(session.istVerwaltung() && session.istBonusAktivSystemAktiv())cp.add(jButtonZeit, null);
    cp.add(jSeparator3, null);
    cp.add(jSeparator2, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxBearbeiter, null);
    cp.add(jScrollPane1, null);
    cp.add(getJButtonVerlaufskurve(), null);
    cp.add(getJButtonSync(), null);
    
    // The perform-test button is added only when the program home directory path contains the
    // given folder name.
    if(AmbOS_Session.programm_home_dir.indexOf("Eclipse_Work") != -1){
    	cp.add(getJButtonDurchfuehren(), null);
    }
    
    // A role is offered when its number is listed for this Sitzung or for its Sitzung type; the
    // two id vectors are checked with contains, so either list is enough.
    Vector rollIdVec=aktuelleSitzung.getRollenIds();
    AmbOS_Sitzungstyp sitzTyp=aktuelleSitzung.getSitzungsTyp(session);
    Vector rollIdVec2=sitzTyp.getRollenIds();
    rollenVec=AmbOS_Session.smallTableDict.getRollenVec();
    // With an empty role dictionary the combo stays empty, init is never called and no table is
    // built.
    if(rollenVec.size() > 0){
      // Management, project administrator, researcher and supervisor users see every allowed role.
      // If PATIENT is among them it is preselected and the plan is built for role number 1, the
      // number that startGrafik and grafikZeigen also treat as the patient.
      if(session.istVerwaltung() || session.getBearbeiterRolle().equals("PROJEKTVERWALTER") || session.getBearbeiterRolle().equals("FORSCHER") || session.getBearbeiterRolle().equals("SUPERVISOR")){
        boolean rollPat=false;
        for(int i=0;i<rollenVec.size();i++){
          AmbOS_Rollen rolle=(AmbOS_Rollen)rollenVec.elementAt(i);
          if(rollIdVec.contains(new Integer(rolle.getRollenNr())) || rollIdVec2.contains(new Integer(rolle.getRollenNr())) ){
            if(rolle.getRolle().toUpperCase().equals("PATIENT")) rollPat=true;
            jComboBoxBearbeiter.addItem(rolle.getRolle());
          }
        }
        // When PATIENT is not among the allowed roles, no role is explicitly selected and init is
        // not called from this branch.
        if(rollPat) {
          jComboBoxBearbeiter.setSelectedItem("PATIENT");
          init(1);
        }
      }else{
        // Other users only see allowed PATIENT or reference-person roles, plus their own role.
        for(int i=0;i<rollenVec.size();i++){
          AmbOS_Rollen rolle=(AmbOS_Rollen)rollenVec.elementAt(i);
          if(rollIdVec.contains(new Integer(rolle.getRollenNr())) || rollIdVec2.contains(new Integer(rolle.getRollenNr()))){
            if(rolle.getRolle().toUpperCase().equals("PATIENT") || rolle.istBezugsPerson() ){
              jComboBoxBearbeiter.addItem(rolle.getRolle());
            }
          }
        }
        // The user's own role is appended without a duplicate check, so it can appear twice in the
        // combo. init receives session.getBearbeiter() here rather than a role number looked up
        // from the combo.
        jComboBoxBearbeiter.addItem(session.getBearbeiterRolle());
        jComboBoxBearbeiter.setSelectedItem(session.getBearbeiterRolle());
        init(session.getBearbeiter());
        
      }
    }
    jButtonKlarText.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonKlarText_actionPerformed(e);
      }
    });
    jButtonKlarText.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonKlarText.setBounds(new Rectangle(896, 465, 315, 35));
    jButtonKlarText.setText("Klartextbericht");
    jButtonNext.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNext_actionPerformed(e);
      }
    });
    jButtonNext.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonNext.setBounds(new Rectangle(220, 50, 185, 40));
    jButtonNext.setText("Nächste Sitzung");
    jButtonPrev.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrev_actionPerformed(e);
      }
    });
    jButtonPrev.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonPrev.setBounds(new Rectangle(15, 50, 185, 40));
    jButtonPrev.setText("Vorherige Sitzung");
    // Placeholder entry; Insert and Change stop when the dictionary returns no test number for the
    // chosen name.
    jComboTest.addItem("-Keine-");
    Vector testVec=AmbOS_Session.smallTableDict.getTestVec();
    for(int i=0;i<testVec.size();i++){
      AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
      // Only tests released for this session are offered.
      if (test.istFreigegeben(session)){
        jComboTest.addItem(test.getTestname());
      }
    }
    
  }
  
  /**
   * Rebuilds the plan table for one role number. It keeps the first entry of each test id and
   * numbers the kept entries 1, 2, 3 in plan order, saving each new number to the database. Later
   * entries with an already seen test id are deleted from the database. Example: entries with test
   * ids 7, 3, 7, 5 give rows 7/1, 3/2, 5/3, and the second 7 is deleted. The table then gets a
   * hidden TestID column, fixed widths and a click listener.
   */
  void init (int bearbiter){
      
      // Removes the previous table so the viewport never holds two tables.
      if(tableTestplan!=null)jScrollPane1.getViewport().remove(tableTestplan);
      Vector rowData = new Vector();
      // Local column list; the header names must match the getColumn lookups below.
      Vector columnNamesV = new Vector();
      columnNamesV.add(new String("TestID"));
      columnNamesV.add(new String("Reihenfolge"));
      columnNamesV.add(new String("Test Name"));
      columnNamesV.add(new String("Durchgeführt"));
      columnNamesV.add(new String("am"));
      
      System.out.println(bearbiter);
      Vector<Integer> testsVec = new Vector<Integer>();
      // Cleared on each rebuild so the flag only describes the Sitzung and role now shown.
      completeFlag=false;
      String sitzTypName=AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(aktuelleSitzung.getSitzungstyp_nr()));
      this.setTitle("Testplan von Patienten: " + selectedPatient.getPatName());
      // The Sitzung date appears in the label only for Sitzungen dated before the cut-off returned
      // by getDateForAblaufPlan.
      if(aktuelleSitzung.getDatum().getTime()<TherOS_Format.getDateForAblaufPlan().getTime())
          jLabelSitzungsNameDatum.setText("Sitzung: " + sitzTypName + " von " +aktuelleSitzung.getDatumString());
      else
          jLabelSitzungsNameDatum.setText("Sitzung: " + sitzTypName);
      // Fresh plan entries for the role; the handlers later match selected rows against this
      // vector.
      testSitzSessionVec=aktuelleSitzung.getTestPlanBezogenAufBearb(bearbiter,session);
      
      AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(aktuelleSitzung.getSitzungstyp_nr()));
      // Order numbers restart at 1 on every rebuild, so the stored order always becomes gapless
      // for the listed role.
      int r=1;
      for(int j=0;j<testSitzSessionVec.size();j++){
        AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
        // testsVec records the test ids already shown; the else branch deletes each repeat from
        // the database.
        if( !testsVec.contains(new Integer(sitzTestsession.getTestId()))){
            testsVec.add(new Integer(sitzTestsession.getTestId()));
            sitzTestsession.setReinfolge(r++);
            // Writes the new order number back at once, so the stored order equals the row order
            // shown.
            session.ds.executeCommand(sitzTestsession.getUpdateCmd(),session);
            Vector colData=new Vector();
            colData.add(new Integer(sitzTestsession.getTestId()));
            colData.add(new Integer(sitzTestsession.getReinfolge()));
            colData.add(AmbOS_Session.smallTableDict.getTestName(new Integer(sitzTestsession.getTestId())));
            // istTestCompleted is queried once for the flag column and again for the date column.
            colData.add(Boolean.valueOf(sitzTestsession.istTestCompleted(session)));
            if(sitzTestsession.istTestCompleted(session)){
                completeFlag=true;
                // With no stored test date, a completed test shows the Sitzung date for Sitzungen
                // before the plan cut-off and stays blank for later ones.
                if(sitzTestsession.getTestdate().equals("")){
                    if(aktuelleSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())  )
                        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(aktuelleSitzung.getDatum()));
                    else colData.add("");
                }else colData.add(sitzTestsession.getTestdate());
                
            }else colData.add("");
            rowData.add(colData);
        } else  session.ds.executeCommand(sitzTestsession.getDeleteCmd(),session);
      }
      
      // Create the table
      TherOS_TableModel tableModelTestplan=new TherOS_TableModel(rowData,columnNamesV);
      tableModelTestplan.setEditableColumn(0);
      // The sorter wraps the model; most handlers read row values through it using the table's
      // selected row index.
      globalTherOS_TableSorter = new TherOS_TableSorter(tableModelTestplan);
      tableTestplan=new TherOS_Table(globalTherOS_TableSorter,false);
      tableTestplan.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // TestID is kept in the model for the handlers but hidden by forcing its width to zero.
      tableTestplan.getColumn("TestID").setMinWidth(0);
      tableTestplan.getColumn("TestID").setMaxWidth(0);
      
      // Columns 1 to 4 get preferred widths; column 0 stays at zero width.
      TableColumn col= tableTestplan.getColumnModel().getColumn(1);
      col.setPreferredWidth(40);
      col= tableTestplan.getColumnModel().getColumn(2);
      col.setPreferredWidth(650);
      col= tableTestplan.getColumnModel().getColumn(3);
      col.setPreferredWidth(50);
      col= tableTestplan.getColumnModel().getColumn(4);
      col.setPreferredWidth(180);
      
      jScrollPane1.getViewport().add(tableTestplan, null);
      
      // Each rebuild attaches a new listener to the new table; the old table is discarded with its
      // own listener.
      tableTestplan.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
              table_mouseClicked(e);
          }
      });
  }
  
  
  
  
  /**
   * Handles a click on the plan table. It reads test id, order and name from the selected row,
   * finds the matching plan entry, stores it in selectedsitzTestsession and loads its test
   * session. The idio-text button is added only when checkIdiosyncraticTexts reports texts for
   * that test session. With no selection, id 0 and order 0 match nothing and the button is
   * removed.
   */
  private void table_mouseClicked(MouseEvent e) {
      Integer testID=new Integer(0);
      Integer r=new Integer(0);
      AmbOS_Testsession testSession=null;
      
      String testName="";
      if(tableTestplan!=null && tableTestplan.getSelectedRow()!=-1){
          int selectRowNo=tableTestplan.getSelectedRow();
          testID=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,0);
          r=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,1);
          testName=(String)globalTherOS_TableSorter.getValueAt(selectRowNo,2);
      }
      // The table is present here because the listener exists only on a built table.
      tableTestplan.setToolTipText(testName);
      for(int j=0;j<testSitzSessionVec.size();j++){
          AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
          // Entries are matched by test id and order number together.
          if(sitzTestsession.getTestId()==testID.intValue() && sitzTestsession.getReinfolge()==r.intValue()){
              selectedsitzTestsession=sitzTestsession;
              testSession=sitzTestsession.getTestsession(session);
              break;
          }
      }
      
      if(testSession!=null){
          boolean idioTxtVorgesehen=checkIdiosyncraticTexts(testSession);
          if(idioTxtVorgesehen)cp.add(jButtonIdioText, null);
          else cp.remove(jButtonIdioText);
      }else cp.remove(jButtonIdioText);
      
      // Repaint so that adding or removing the button shows at once.
      repaint();
      
  }
  
  
  
  /**
   * Runs for both the deselect and the select event of a change, so init can run twice; each run
   * reads the item currently selected.
   */
  private void jComboBoxBearbeiter_itemStateChanged(ItemEvent e) {
    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    if(tableTestplan!=null)jScrollPane1.getViewport().remove(tableTestplan);
    init(bearb);
  }
  
  private void jButtonSchiessen_actionPerformed(ActionEvent e) {
    // Closing goes through the inherited disposeZpt.
    disposeZpt();
  }
  
  
  /**
   * Exports the current table as a document titled with the Sitzung type. Project administrators
   * and researchers get the patient number in the title instead of the name.
   */
  private void jButtonDrucken_actionPerformed(ActionEvent e) {
    String szString= aktuelleSitzung.getSitzungstypName(session);
    if(session.getBearbeiterRolle().equals("PROJEKTVERWALTER") ||  session.getBearbeiterRolle().equals("FORSCHER"))
      szString="Testplan von Patient Nr."+selectedPatient.getID_Long()+"("+szString+")";
    else szString="Testplan von "+ selectedPatient.getPatNameVorname() + "("+szString+")";
    // No export happens until init has built a table and its sorter.
    if(globalTherOS_TableSorter!=null && tableTestplan!=null) createHtmlDocFromJTable(szString,globalTherOS_TableSorter,tableTestplan);
  }
  
  /**
   * Inserts the test chosen in the combo into the plan for the current role, after the selected
   * row or at the end. It creates a new test session with person ids, inserts the plan entry with
   * order+1 and shifts later entries of this role by one. Then it reloads the plan, rebuilds the
   * table and reselects the test name.
   */
  private void jButtonInsert_actionPerformed(ActionEvent e) {
    String testname=(String)jComboTest.getSelectedItem();
    Integer test_nr=AmbOS_Session.smallTableDict.getTestNr(testname);
    if(test_nr==null)return;
    Integer reinfolge=new Integer(0);
    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    int testsessionId=0;
    // Insertion point. A selected row gives its order; an empty table gives 0, so the new entry
    // gets order 1; no selection in a filled table gives the row count, which appends the entry.
    // Example: orders 1 to 4 with order 2 selected give the new entry order 3, and the old orders
    // 3 and 4 become 4 and 5.
    if(tableTestplan!=null && tableTestplan.getSelectedRow()!=-1){
      int selectRowNo=tableTestplan.getSelectedRow();
      reinfolge=(Integer)tableTestplan.getModel().getValueAt(selectRowNo,1);
    }else if(tableTestplan!=null && tableTestplan.getRowCount()==0) reinfolge=new Integer(0);
    else if(tableTestplan.getSelectedRow()==-1 && tableTestplan.getRowCount()!=0) reinfolge=new Integer(tableTestplan.getRowCount());
    
    // The duplicate check covers the whole plan, not just the current role; the message names the
    // role that already has the test.
    if(aktuelleSitzung.isTestInTestPlan(test_nr)){
      AmbOS_Sitzung_Testsession sts=aktuelleSitzung.getSitzTestSessionForTest(session,test_nr);
      String bearbeiter1=AmbOS_Session.smallTableDict.getRolleName(new Integer(sts.getBearbeiter()));
      JOptionPane.showMessageDialog(this,"Dieses Test ist schon in Testplan für Bearbeiter: " + bearbeiter1);
      return;
    }
    
    // The test session id comes from a database sequence and is reused for the plan entry below.
    testsessionId=session.ds.getSequenceNextValue("TestSessionSeq",session).intValue();
    AmbOS_Testsession testsession=new AmbOS_Testsession();
    testsession.setID(testsessionId);
    testsession.setTestID(test_nr.intValue());
    // A new test session starts as not completed.
    testsession.setTestCompleted("N");
    String dienstlNo = new StringBuilder().append(aktuelleSitzung.getKlient(session).getTherapeut_nr()).toString();
    String klientNo =new StringBuilder().append( aktuelleSitzung.getKlient_nr()).toString();
    
    // Interviewer is keyed by the therapist number and topic by the client number. The proband is
    // the client when the role is PATIENT and the therapist otherwise.
    int INTERVIEWER=getPersonId(Person.INTERVIEWER, test_nr.intValue(),dienstlNo);
    int TOPIC=getPersonId(Person.TOPIC, test_nr.intValue(),klientNo);
    int PROBAND;
    
    if(bearbeiter.equals("PATIENT"))
      PROBAND=getPersonId(Person.PROBAND,test_nr.intValue(),klientNo);
    else PROBAND=getPersonId(Person.PROBAND,test_nr.intValue(),dienstlNo);
    
    testsession.setInterviewerID(INTERVIEWER);
    testsession.setTopicID(TOPIC);
    testsession.setProbandID(PROBAND);
    // The plan entry is inserted only when the test session insert reports success.
    if(session.ds.executeCommand(testsession.getInsertCmd(),session)){
      AmbOS_Sitzung_Testsession sitzTestSession=new AmbOS_Sitzung_Testsession();
      sitzTestSession.setSitzungs_nr(aktuelleSitzung.getSitzungs_nr());
      sitzTestSession.setTestsession_id(testsessionId);
      sitzTestSession.setBearbeiter(bearb);
      sitzTestSession.setReinfolge(reinfolge.intValue()+1);
      sitzTestSession.setTestId(test_nr);
      session.ds.executeCommand(sitzTestSession.getInsertCmd(),session);
    }
    // Shifts only the entries loaded by the last init, that is, the current role's entries with an
    // order greater than the insertion point, and sends the updates as one batch.
    Vector sqlCommands=new Vector();
    for(int j=0;j<testSitzSessionVec.size();j++){
      AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
      if(sitzTestsession.getReinfolge() > reinfolge.intValue()){
        int tempInt=sitzTestsession.getReinfolge();
        sitzTestsession.setReinfolge(tempInt+1);
        sqlCommands.add(sitzTestsession.getUpdateCmd());
      }
      
    }
    session.ds.executeCommandsBatch(sqlCommands,session);
    
    // Reload before init so the new entry and the shifted orders show up in the rebuilt table.
    aktuelleSitzung.loadTestplan(session);
    init(bearb);
    jComboTest.setSelectedItem(testname);
  }
  
  
  /**
   * Deletes the selected row. For a completed test it asks for confirmation and the super
   * password, then clears the results but keeps the entry in the plan. For an open test it removes
   * every entry of this role with that test id, together with its test session.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    // No selection means nothing to delete.
    if(tableTestplan.getSelectedRow()==-1) return;
    Boolean completed=false;
    Integer testID=new Integer(0);
    Integer r=new Integer(0);
    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    if(tableTestplan!=null && tableTestplan.getSelectedRow()!=-1){
      int selectRowNo=tableTestplan.getSelectedRow();
      testID=(Integer)tableTestplan.getModel().getValueAt(selectRowNo,0);
      r=(Integer)tableTestplan.getModel().getValueAt(selectRowNo,1);
      completed=(Boolean)tableTestplan.getModel().getValueAt(selectRowNo,3);
    }
    if(completed.booleanValue()){
      int retVal = JOptionPane.showConfirmDialog(this, "Testergebnis liegt vor!\nMöchten Sie Testergebnis löschen?", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
      if(retVal == JOptionPane.YES_OPTION){
        // The inherited dialog stores the typed text in inputValue, which is compared right after.
        showInputDialogAmbOS("Passwort","Passwort","",2,30);
        if(inputValue.equals(session.SUPERPASSWORT)){
          
          testSitzSessionVec=aktuelleSitzung.getTestPlanBezogenAufBearb(bearb,session);
          for(int j=0;j<testSitzSessionVec.size();j++){
            AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
            if(sitzTestsession.getTestId()==testID.intValue() && sitzTestsession.getReinfolge()==r.intValue()){
              AmbOS_Testsession testsession = sitzTestsession.getTestsession(session);
              // Raw data, completion flag, answers and diagnosis rows are all removed, so the
              // entry shows as not done after reload.
              sitzTestsession.deleteRohdaten(session);
              testsession.setTestCompleted("N");
              // For the DSM or ICD form the Sitzung's diagnosis for the entry's role is also
              // removed.
              if(testsession.getTestID()== AmbOS_Session.DSM_FB_NR || testsession.getTestID()== AmbOS_Session.ICD_FB_NR){
                aktuelleSitzung.deleteDiagnose(session,sitzTestsession.getBearbeiter());
              }
              session.ds.executeCommand(testsession.getUpdateCmdTestCompleted(), session);
              session.ds.executeCommand(testsession.getDeleteAnswerCmd(), session);
              session.ds.executeCommand(testsession.getDeleteFromDiagnoseCmd(), session);
            }
          }
          // Reload and rebuild so the cleared result shows as not done.
          if(tableTestplan!=null){
              jScrollPane1.getViewport().remove(tableTestplan);
              aktuelleSitzung.loadTestplan(session);
              init(bearb);
          }
        }else{
          JOptionPane.showMessageDialog(this,"Falsches Passwort!");return;
        }
      }else return;
    }else{
        // Open tests are matched by test id only, so each entry of this role for the test is
        // removed.
        testSitzSessionVec=aktuelleSitzung.getTestPlanBezogenAufBearb(bearb,session);
        for(int j=0;j<testSitzSessionVec.size();j++){
            AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
           
            
            if(sitzTestsession.getTestId()==testID.intValue()){
                AmbOS_Testsession ts=sitzTestsession.getTestsession(session);
                session.ds.executeCommand(sitzTestsession.getDeleteCmd(), session);
                // The test session delete is skipped when the entry has no test session.
                if(ts!=null) session.ds.executeCommand(ts.getDeleteCmd(), session);
                session.ds.executeCommand(sitzTestsession.getDeleteCmd(), session);
                // Also removes the entry from the Sitzung's in-memory plan so the following init
                // does not list it again.
                aktuelleSitzung.getTestplan().remove(sitzTestsession);
                
            }
            
        }
        init(bearb);
    }
  }
  
  /**
   * Moves to the previous Sitzung in sitzungenVector, found by Sitzung number, and rebuilds for
   * the current role. At index 0 the Sitzung stays the same and init only refreshes.
   */
  private void jButtonPrev_actionPerformed(ActionEvent e) {
    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    for(int i=0;i<sitzungenVector.size();i++){
      AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
      if(aktuelleSitzung.getSitzungs_nr()==tmpSitzung.getSitzungs_nr() && i> 0){
        aktuelleSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i-1);
        break;
      }
    }
    init(bearb);
    
  }
  
  /**
   * Moves to the next Sitzung; at the last index the Sitzung stays the same. Example: with three
   * Sitzungen and the current one at index 1, index 2 is shown; pressing again keeps index 2.
   */
  private void jButtonNext_actionPerformed(ActionEvent e) {
    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    for(int i=0;i<sitzungenVector.size();i++){
      AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
      if(aktuelleSitzung.getSitzungs_nr()==tmpSitzung.getSitzungs_nr() && i< sitzungenVector.size()-1){
        aktuelleSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i+1);
        break;
      }
    }
    init(bearb);
  }
  
  private void jButtonKlarText_actionPerformed(ActionEvent e) {
    showKlarTextHtml();
  }
  
  /**
   * Shows the plain-text HTML report for the selected row, but only when that test is completed.
   * It finds the plan entry for the current role, asks it for HTML output and opens a document
   * dialog centred on screen. Nothing happens without a selection, because completed then stays
   * false.
   */
  void showKlarTextHtml(){
    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    
    String klatextAusgabe="";
    AmbOS_Testsession testSession=null;
    int selectRowNo=0;
    Boolean completed=false;
    Integer testID=new Integer(0);
    Integer r=new Integer(0);
    String testName="Testname";
    AmbOS_Sitzung_Testsession sitzTestsession=null;
    if(tableTestplan!=null && tableTestplan.getSelectedRow()!=-1){
      selectRowNo=tableTestplan.getSelectedRow();
      testID=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,0);
      r=(Integer)tableTestplan.getModel().getValueAt(selectRowNo,1);
      testName=(String)globalTherOS_TableSorter.getValueAt(selectRowNo,2);
      completed=(Boolean)globalTherOS_TableSorter.getValueAt(selectRowNo,3);
    }
    if(completed.booleanValue()){
      AmbOS_Sitzung sitzung=null;
      testSitzSessionVec=aktuelleSitzung.getTestPlanBezogenAufBearb(bearb,session);
      // For earlier Sitzungen the entry must match id and order; otherwise the first entry with
      // the test id is used.
      if(aktuelleSitzung.getDatum().before(startDate)){
        for(int j=0;j<testSitzSessionVec.size();j++){
          sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
          if(sitzTestsession.getTestId()==testID.intValue() && sitzTestsession.getReinfolge()==r.intValue()){
            sitzung = sitzTestsession.getSitzung(session);
            testSession = sitzTestsession.getTestsession(session);
            break;
          }
        }
      }else{
        for(int j=0;j<testSitzSessionVec.size();j++){
          sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
          if(sitzTestsession.getTestId()==testID.intValue()){
            sitzung = sitzTestsession.getSitzung(session);
            testSession = sitzTestsession.getTestsession(session);
            break;
          }
        }
      }
      // All three must be found; otherwise no dialog opens.
      if(testSession!=null && sitzung!=null&& sitzTestsession!=null){
        String textAusgabe=sitzTestsession.getKlarTextAusgabe(session,"HTML",true);
        AmbOS_Html_Dokument_Dialog outPutDialog = new AmbOS_Html_Dokument_Dialog(this,"Klartext-Bericht: ",textAusgabe, null);
        Dimension dialogSize = outPutDialog.getSize();
        Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog size is clamped to the screen before centring. Example: a 1400x600 dialog on
        // a 1280x1024 screen is placed at (0, 212).
        if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        
        outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
        outPutDialog.visible(true);
      }
    }
  }
  
  /**
   * Replaces the selected test with the one chosen in the combo by changing the test id of its
   * test session. The plan entry's own test id is updated as well. Completed tests cannot be
   * replaced.
   */
  private void jButtonChange_actionPerformed(ActionEvent e) {
    // No selection, so nothing to replace.
    if(tableTestplan.getSelectedRow()==-1) return;
    Boolean completed=false;
    Integer testID=new Integer(0);
    Integer r=new Integer(0);
    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    String testname=(String)jComboTest.getSelectedItem();
    Integer test_nr=AmbOS_Session.smallTableDict.getTestNr(testname);
    // The placeholder or an unknown name yields no number and stops here.
    if(test_nr==null)return;
    
    if(tableTestplan!=null && tableTestplan.getSelectedRow()!=-1){
      int selectRowNo=tableTestplan.getSelectedRow();
      testID=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,0);
      r=(Integer)tableTestplan.getModel().getValueAt(selectRowNo,1);
      completed=(Boolean)globalTherOS_TableSorter.getValueAt(selectRowNo,3);
    }
    if(completed.booleanValue()){
      JOptionPane.showMessageDialog(this,"Ausgeführter Test kann nicht ersetz werden!");
      return;
    }
    
    // Same whole-plan duplicate check as insert; the target test must not already be planned for
    // any role.
    if(aktuelleSitzung.isTestInTestPlan(test_nr)){
      AmbOS_Sitzung_Testsession sts=aktuelleSitzung.getSitzTestSessionForTest(session,test_nr);
      String bearbeiter1=AmbOS_Session.smallTableDict.getRolleName(new Integer(sts.getBearbeiter()));
      JOptionPane.showMessageDialog(this,"Dieses Test ist schon in Testplan für Bearbeiter: " + bearbeiter1);
      return;
    }
    // The entry is matched by id and order; its order number stays the same.
    testSitzSessionVec=aktuelleSitzung.getTestPlanBezogenAufBearb(bearb,session);
    for(int j=0;j<testSitzSessionVec.size();j++){
      AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
      if(sitzTestsession.getTestId()==testID.intValue() && sitzTestsession.getReinfolge()==r.intValue()){
        AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
        testSession.setTestID(test_nr.intValue());
        session.ds.executeCommand(testSession.getUpdateCmd(), session);
        sitzTestsession.setTestId(test_nr);
        session.ds.executeCommand(sitzTestsession.getUpdateCmd(), session);
      }
    }
    // Rebuild so the new test name shows in the same row.
    init(bearb);
  }
  
  /**
   * Opens the bipolar chart for the selected completed test. If the test session has no answers, a
   * message is shown, the completed flag is reset to N in the database and the method returns.
   * Otherwise charting goes to grafikZeigen.
   */
  private void jButtonGrafikMaskeBiploar_actionPerformed(ActionEvent e) {
    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    
    Boolean completed=false;
    Integer testID=new Integer(0);
    Integer r=new Integer(0);
    String testName="Testname";
    AmbOS_Sitzung_Testsession sitzTestsession=null;
    if(tableTestplan!=null && tableTestplan.getSelectedRow()!=-1){
      int selectRowNo=tableTestplan.getSelectedRow();
      testID=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,0);
      r=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,1);
      testName=(String)globalTherOS_TableSorter.getValueAt(selectRowNo,2);
      completed=(Boolean)globalTherOS_TableSorter.getValueAt(selectRowNo,3);
    }
    if(completed.booleanValue()){
      testSitzSessionVec=aktuelleSitzung.getTestPlanBezogenAufBearb(bearb,session);
      for(int j=0;j<testSitzSessionVec.size();j++){
        sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
        // The loop breaks on the entry with the selected id and order.
        if(sitzTestsession.getTestId()==testID.intValue() && sitzTestsession.getReinfolge()==r.intValue()){
          break;
        }
      }
      
      AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
      // A completed test without answer rows is marked open again, so the next init shows it as
      // not done.
      if(testSession.getAnswerVec(session).size()==0){
        
        JOptionPane.showMessageDialog(this,"Es liegen keine Antwort-Daten vor");
        testSession.setTestCompleted("N");
        session.ds.executeCommand(testSession.getUpdateCmdTestCompleted(), session);
        return;
      }
      grafikZeigen(testSession, AutoShow.CHART_BIPOLAR);
    }
  }
  
  
  /**
   * Same flow as the bipolar handler but asks grafikZeigen for the line chart.
   */
  private void jButtonGrafikMaskeVerlaufskurve_actionPerformed(ActionEvent e) {
    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    
    Boolean completed=false;
    Integer testID=new Integer(0);
    Integer r=new Integer(0);
    String testName="Testname";
    AmbOS_Sitzung_Testsession sitzTestsession=null;
    if(tableTestplan!=null && tableTestplan.getSelectedRow()!=-1){
      int selectRowNo=tableTestplan.getSelectedRow();
      testID=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,0);
      r=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,1);
      testName=(String)globalTherOS_TableSorter.getValueAt(selectRowNo,2);
      completed=(Boolean)globalTherOS_TableSorter.getValueAt(selectRowNo,3);
    }
    if(completed.booleanValue()){
      testSitzSessionVec=aktuelleSitzung.getTestPlanBezogenAufBearb(bearb,session);
      for(int j=0;j<testSitzSessionVec.size();j++){
        sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
        if(sitzTestsession.getTestId()==testID.intValue() && sitzTestsession.getReinfolge()==r.intValue()){
          break;
        }
      }
      
      
      AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
      if(testSession.getAnswerVec(session).size()==0){
        
        JOptionPane.showMessageDialog(this,"Es liegen keine Antwort-Daten vor");
        testSession.setTestCompleted("N");
        session.ds.executeCommand(testSession.getUpdateCmdTestCompleted(), session);
        return;
      }
      grafikZeigen(testSession, AutoShow.CHART_LINE);
    }
  }
  
  
  /**
   * Prepares a test session and opens the chart tool on the calling thread. It restores answers
   * from backup when none exist, saves subtest standard values, fills in missing person ids and
   * saves them. It then builds the therapist and patient labels and starts GraphicsEval with the
   * config dialog, closing the connection afterwards. A null test session does nothing.
   */
  void startGrafik (AmbOS_Testsession ts){
    
    if(ts!=null){
      Vector ansVec=ts.getAnswerVec(session);
     
     
      // With no answer rows, each backup row is reinserted through its original insert command
      // before values are computed.
      if(ansVec.size()==0){
        Vector ansBackupVec=ts.getAnswerBackUpVec(session);
        for(int i=0;i < ansBackupVec.size();i++){
          AmbOS_AnswerBackup ansBackUp =(AmbOS_AnswerBackup)ansBackupVec.elementAt(i);
          session.ds.executeCommand(ansBackUp.getInsertCmdOrg(), session);
        }
      }
      
      ts.speicherSubtestStdWerte(session);
      // Patienten und Bearbeiterinfo fuer Grafikbild
      String interViewer="";
      String proband="";
      interViewer=new StringBuilder().append( selectedPatient.getTherapeut_nr()).toString();
      proband=new StringBuilder().append( selectedPatient.getID_Long()).toString();
      
      int INTERVIEWER=getPersonId(session,Person.INTERVIEWER,ts.getTestID(),interViewer);
      int TOPIC=getPersonId(session,Person.TOPIC,ts.getTestID(),proband);
      
      String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
      int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
      int PROBAND;
      // Role number 1 takes the patient number as proband; any other role takes the therapist
      // number.
      if(bearb==1){
         PROBAND=getPersonId(session,Person.PROBAND,ts.getTestID(),proband);
      }else{
         PROBAND=getPersonId(session,Person.PROBAND,ts.getTestID(),interViewer);
      }
      // Only ids still at 0 are replaced, so person ids set earlier are kept.
      if(ts.getInterviewerID()==0) ts.setInterviewerID(INTERVIEWER);
      if(ts.getTopicID()==0) ts.setTopicID(TOPIC);
      if(ts.getProbandID()==0) ts.setProbandID(PROBAND);
      session.ds.executeCommand(ts.getUpdateCmd(), session);
      try
      {
        // The chart tool needs an open connection, so one is created when missing.
        if (session.getDbConnection()==null) session.createConnection();
        String thName="Unbekannt";
        String ptName="Unbekannt";
        AmbOS_Dienstleister th = selectedPatient.getTherapeut(session);
        if (th!=null) thName=th.getNameVoname();
        // Without the clear-name setting the label is the case number or, when that is empty, the
        // legal cipher. With the setting it is the name. An active clone id is appended after a
        // slash. Example: case number F12 and clone id 2 give F12/2, then the answering role is
        // added after a line break.
        if(!session.isGrafikAusdruckMitKlarTextName()){
            if (selectedPatient.getFallNr().length()==0){
                if(session.isKlonenAktiv() && selectedPatient.getCloneID().length()>0)ptName=new StringBuilder(String.valueOf(selectedPatient.createGesetzlicheChiffre())).append("/").append(selectedPatient.getCloneID()).toString();
                else ptName=selectedPatient.createGesetzlicheChiffre();
            }else{ 
                if(session.isKlonenAktiv() && selectedPatient.getCloneID().length()>0)ptName=new StringBuilder(String.valueOf(selectedPatient.getFallNr())).append("/").append(selectedPatient.getCloneID()).toString();
                else ptName=selectedPatient.getFallNr();
            }
        }else{
            if(session.isKlonenAktiv() && selectedPatient.getCloneID().length()>0)ptName=new StringBuilder(String.valueOf(selectedPatient.getPatNameVorname())).append("/").append(selectedPatient.getCloneID()).toString();
            else ptName=selectedPatient.getPatNameVorname();
        }
        ptName=new StringBuilder(String.valueOf(ptName)).append("<br>Beantwortet von: ").append(jComboBoxBearbeiter.getSelectedItem()).toString();
        thName=new StringBuilder(String.valueOf(thName)).append("<br>Sitzung von: ").append(aktuelleSitzung.getDatumString()).toString();
        GraphicsEval.setFeatureSet(FeatureSet.AMBOS_FULL);
        GraphicsEval.startGraphics(session.getDbConnection(),session.DBPASSWORD,ts.getID(),this.parentDialog, AutoShow.CONFIG_DIALOG,thName, ptName);
        // The connection is closed after the chart tool returns; any exception is only printed to
        // the error stream.
        getSession().closeConn(this.getClass().getName());
      }
      catch (Exception ex)
      {
        System.err.println("Fehler: " + ex);
        
      }
    }
  }
  //Anzeigen in Grafik
  private void grafikZeigen(AmbOS_Testsession testSession, AutoShow autoShow){
    if(testSession!=null){
      
      String meldung="";
      meldung="Bitte warten:Subskalen-Werte werden  berechnet!!";
      int retVal=0;
      // Kept in a local because inside the anonymous Thread, this refers to the thread, not to the
      // dialog.
      AmbOS_Dialog thisDlg = this;
      final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,meldung);
      // Copied to a final local so the inner class can read it.
      final int testid=testSession.getTestID();
      
      Thread datenEinlesen=new Thread(){
        public void run(){
          
          //Zuerst Subskalen-Stdwerte berechnen
          for(int i=0;i<sitzungenVector.size();i++){
           AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
           String sqlWhere="SITZUNGS_NR="+ sitzung.getSitzungs_nr();
           AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_SITZUNG_TESTSESSION","*",sqlWhere,"order by REINFOLGE");
           Vector testSitzSessionVec = ds.getObjectArray();
           for(int j=0;j<testSitzSessionVec.size();j++){
             AmbOS_Sitzung_Testsession sitzungTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
             if(sitzungTestsession.istTestCompleted(session)){
                // Only completed entries of the charted test are computed; other tests are
                // skipped.
                if(testid==sitzungTestsession.getTestId()){
                    AmbOS_Testsession testSession = sitzungTestsession.getTestsession(session);
                    
                    testSession.speicherSubtestStdWerte(session);
                    
                    
                }
            }
          }
          }
          
          
          // Same backup restore as startGrafik, applied to the charted test session.
          Vector ansVec=testSession.getAnswerVec(session);
          
          
          if(ansVec.size()==0){
            Vector ansBackupVec=testSession.getAnswerBackUpVec(session);
            for(int i=0;i < ansBackupVec.size();i++){
              AmbOS_AnswerBackup ansBackUp =(AmbOS_AnswerBackup)ansBackupVec.elementAt(i);
              session.ds.executeCommand(ansBackUp.getInsertCmdOrg(), session);
            }
          }
          
          
          testSession.speicherSubtestStdWerte(session);
          
          String interViewer="";
          String proband="";
          interViewer=new StringBuilder().append( selectedPatient.getTherapeut_nr()).toString();
          proband=new StringBuilder().append( selectedPatient.getID_Long()).toString();
          // The wait box closes before person lookup and chart start, so those steps run without
          // the progress display.
          waitMessageBox.stop();
          int INTERVIEWER=getPersonId(session,Person.INTERVIEWER, testSession.getTestID(),interViewer);
          int TOPIC=getPersonId(session,Person.TOPIC, testSession.getTestID(),proband);
          String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
          int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
          int PROBAND;
          if(bearb==1){
            PROBAND=getPersonId(session,Person.PROBAND,testSession.getTestID(),proband);
          }else{
            PROBAND=getPersonId(session,Person.PROBAND,testSession.getTestID(),interViewer);
          }
          if(testSession.getInterviewerID()==0) testSession.setInterviewerID(INTERVIEWER);
          if(testSession.getTopicID()==0) testSession.setTopicID(TOPIC);
          if(testSession.getProbandID()==0) testSession.setProbandID(PROBAND);
          session.ds.executeCommand(testSession.getUpdateCmd(), session);
          
          try
          {
            String thName="Unbekannt";
            String ptName="Unbekannt";
            AmbOS_Dienstleister th = selectedPatient.getTherapeut(session);
            if (th!=null) thName=th.getNameVoname();
            if(!session.isGrafikAusdruckMitKlarTextName()){
                if (selectedPatient.getFallNr().length()==0){
                    if(session.isKlonenAktiv() && selectedPatient.getCloneID().length()>0)ptName=new StringBuilder(String.valueOf(selectedPatient.createGesetzlicheChiffre())).append("/").append(selectedPatient.getCloneID()).toString();
                    else ptName=selectedPatient.createGesetzlicheChiffre();
                }else{ 
                    if(session.isKlonenAktiv() && selectedPatient.getCloneID().length()>0)ptName=new StringBuilder(String.valueOf(selectedPatient.getFallNr())).append("/").append(selectedPatient.getCloneID()).toString();
                    else ptName=selectedPatient.getFallNr();
                }
            }else{
                if(session.isKlonenAktiv() && selectedPatient.getCloneID().length()>0)ptName=new StringBuilder(String.valueOf(selectedPatient.getPatNameVorname())).append("/").append(selectedPatient.getCloneID()).toString();
                else ptName=selectedPatient.getPatNameVorname();
            }
            ptName=new StringBuilder(String.valueOf(ptName)).append("<br>Beantwortet von: ").append( jComboBoxBearbeiter.getSelectedItem()).toString();
            thName=new StringBuilder(String.valueOf(thName)).append("<br>Sitzung von: ").append(aktuelleSitzung.getDatumString()).toString();
            // No feature set is set here, unlike startGrafik; any exception is printed and the
            // thread ends.
            GraphicsEval.startGraphics(session.getDbConnection(), session.DBPASSWORD, testSession.getID(),thisDlg,autoShow, thName, ptName);
          }
          catch (Exception ex)
          {  ex.printStackTrace();
          System.err.println("Fehler: " + ex);
          }
        }
        
        
      };
      datenEinlesen.start();
      
    }
    
  }
  
  // Anzeigen Als Prtokoll
  private void grafikZeigenAlsProtokoll(AmbOS_Testsession testSession, AutoShow autoShow){
    try{
      if(testSession!=null){
        Vector ansVec=testSession.getAnswerVec(session);
        if(ansVec.size()==0){
          Vector ansBackupVec=testSession.getAnswerBackUpVec(session);
          for(int i=0;i < ansBackupVec.size();i++){
            AmbOS_AnswerBackup ansBackUp =(AmbOS_AnswerBackup)ansBackupVec.elementAt(i);
            session.ds.executeCommand(ansBackUp.getInsertCmdOrg(), session);
          }
        }
       
        testSession.speicherSubtestStdWerte(session);
        if(autoShow.equals(AutoShow.CHART_LINE)){
          AmbOS_Test test=testSession.getTest(session);
          Vector subTestVec=test.getSubtests(session);
          GraphicsEvalData vKurveGrafik=createGrafik(testSession,  autoShow);
          // The counter keeps file names distinct when several images share one timestamp.
          // Example: stamp plus 1.png, then stamp plus 2.png.
          int fileNameAddiotion = 1;
          String s="<html><head> </head><body>Patient: "+ selectedPatient.getPatNameVorname()+"<br>"+"Therapeut: "+selectedPatient.getTherapeutName(session)+"<br>"+"Fragebogen: "+test.getTestname()+"<br>"+"Datum: "+aktuelleSitzung.getDatumString()+"<br>";
          for(int i=0;i<subTestVec.size();i++){
            AmbOS_Subtest subTest=(AmbOS_Subtest)subTestVec.elementAt(i);
            String fileName =AmbOS_Session.BILDER_PATH+TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date())+fileNameAddiotion+".png";
            fileNameAddiotion++;
            // Each image is written under BILDER_PATH and referenced by a file URL in the HTML.
            vKurveGrafik.writeGraph2File(subTest.getSubtestNo(), fileName);
            String tableklarText=vKurveGrafik.getHtmlTable(subTest.getSubtestNo());
            s = s + "<p></p>";
            s = s + "<big>"+subTest.getSubtestname()+"</big>";
            s = s + "<p><img alt=\"Grafik wurde nicht gefunden\"\tsrc=\"file:///"+fileName+"\"></p>";
            s = s + "<br>"+tableklarText;
          }
          s = s + "</body></html>";
          AmbOS_Html_Dokument_Dialog outPutDialog = new AmbOS_Html_Dokument_Dialog(this,"Test-Bericht: ",s,null);
          Dimension dialogSize = outPutDialog.getSize();
          Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
          if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
          
          outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
          outPutDialog.visible(true);
          return;
        }else{
          AmbOS_Test test=testSession.getTest(session);
          Vector subTestVec=test.getSubtests(session);
          AmbOS_Subtest subTestForBip=null;
          // Only the first subtest is charted in the bipolar case.
          if(subTestVec.size()>0) subTestForBip=(AmbOS_Subtest)subTestVec.elementAt(0);
          GraphicsEvalData vBipolarGrafik=createGrafik(testSession, AutoShow.CHART_BIPOLAR );
          String fileName =AmbOS_Session.BILDER_PATH+TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date())+"bipolar-Grafik.png";
          vBipolarGrafik.writeGraph2File(subTestForBip.getSubtestNo(), fileName);
          String tableklarText= vBipolarGrafik.getHtmlTable(subTestForBip.getSubtestNo());
         
          String s="<html><head></head><body>Patient: "+ selectedPatient.getPatNameVorname()+"<br>"+"Therapeut: "+selectedPatient.getTherapeutName(session)+"<br>"+"Fragebogen: "+test.getTestname()+"<br>"+"Datum: "+aktuelleSitzung.getDatumString()+"<br>";
          s = s + "<p><img alt=\"Grafik wurde nicht gefunden\"\tsrc=\"file:///"+fileName+"\"><p>";
          s = s  + tableklarText+"</body>"+"</html>";
          AmbOS_Html_Dokument_Dialog outPutDialog = new AmbOS_Html_Dokument_Dialog(this,"Test-Bericht: ",s,null);
          Dimension dialogSize = outPutDialog.getSize();
          Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
          if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
          
          outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
          outPutDialog.visible(true);
          return;
        }
      }
    }
    catch (Exception exc)
    {
      System.out.println(exc.getMessage());
      exc.printStackTrace();
      return;
    }
  }
  /**
   * Opens the idio texts of the selected test, but only for Sitzungen on or after startDate.
   * Non-management users are shown the texts read-only when the patient already answered that test
   * for the chosen role. Otherwise, and always for management users, the person ids are saved and
   * TestPerformer opens the texts for editing. Exceptions from TestPerformer are only printed.
   */
  private void jButtonIdioText_actionPerformed(ActionEvent e) {
    AmbOS_Testsession testSession=null;
    Boolean completed=false;
    Integer testID=new Integer(0);
    Integer r=new Integer(0);
    String testName="Testname";
    AmbOS_Sitzung_Testsession sitzTestsession=null;
    if(tableTestplan!=null && tableTestplan.getSelectedRow()!=-1){
      int selectRowNo=tableTestplan.getSelectedRow();
      testID=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,0);
      r=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,1);
      testName=(String)globalTherOS_TableSorter.getValueAt(selectRowNo,2);
      completed=(Boolean)globalTherOS_TableSorter.getValueAt(selectRowNo,3);
    }
    if(!aktuelleSitzung.getDatum().before(startDate)){
      AmbOS_Sitzung sitzung=null;
      // Searches the vector from the last init without reloading it, matching by id and order.
      for(int j=0;j<testSitzSessionVec.size();j++){
        sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
        if(sitzTestsession.getTestId()==testID.intValue() && sitzTestsession.getReinfolge()==r.intValue()){
          sitzung = sitzTestsession.getSitzung(session);
          testSession = sitzTestsession.getTestsession(session);
          break;
        }
      }
      // No matching entry means nothing to edit.
      if(testSession==null) return;
      String bearbeiterStr=(String)jComboBoxBearbeiter.getSelectedItem();
      int bearbeiter=AmbOS_Session.smallTableDict.getRollenNr(bearbeiterStr);
      if(!session.istVerwaltung()){// Keine Bearbeitung, wenn der Fragebogen fuer diese Person schon ausgefuellt ist und nicht als Verwaltung eingeloggt
        // testSession is not null here, because the method returns above when no row matched.
        if(selectedPatient.isTestAnswered(session, bearbeiter, testSession.getTestID() ) ) {
          JOptionPane.showMessageDialog(this, "Idio-Texte können nicht bearbeitet werden,\nweil Fragebogen-Ergebnisse mit eingegebenen Idio-Texten vorliegen.\nZum Anschauen werden sie hier angezeigt!");
          Vector ideoTexteVec=getIdeoTexteForTest(testSession);
          String tmpStr="";
          // Each text ends with a line break in the read-only view.
          for(int i=0; i < ideoTexteVec.size() ; i++){
              tmpStr =tmpStr + (String)ideoTexteVec.elementAt(i);
              tmpStr =tmpStr + "\n";
          }
          AmbOS_Output_Dialog outPutDialog = new AmbOS_Output_Dialog(this, "Idiosynkratiche Texte", false, tmpStr);
          Dimension dialogSize = outPutDialog.getSize();
          Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
          if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
          
          outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
          outPutDialog.visible(true);
          return;
        }
        
        String dienstlNo = new StringBuilder().append(aktuelleSitzung.getKlient(session).getTherapeut_nr()).toString();
        String klientNo =new StringBuilder().append( aktuelleSitzung.getKlient_nr()).toString();
        // Person ids are saved before the texts are filled in; the management branch below does
        // the same steps.
        setAndSavePerson( testSession,bearbeiterStr, dienstlNo,klientNo);
        try
        {
          TestPerformer.fillIdiosyncraticTexts(session.getDbConnection(), testSession.getID(),"F" );
        }
        catch (Exception ex)
        {
          System.err.println("Fehler: " + ex);
        }
      }else{
        String dienstlNo = new StringBuilder().append(aktuelleSitzung.getKlient(session).getTherapeut_nr()).toString();
        String klientNo =new StringBuilder().append( aktuelleSitzung.getKlient_nr()).toString();
        setAndSavePerson( testSession,bearbeiterStr, dienstlNo,klientNo);
        try
        {
          TestPerformer.fillIdiosyncraticTexts(session.getDbConnection(), testSession.getID(),"F" );
        }
        catch (Exception ex)
        {
          System.err.println("Fehler: " + ex);
        }
      }
    }
    
  }
  
  /**
   * Sets a date and time on the test sessions of the listed plan. It proposes the selected entry's
   * stored test date, reformatted for display when it parses. A cancelled prompt returns, and an
   * input that cannot be parsed shows an error. A valid input is saved on every entry of
   * testSitzSessionVec, not only the selected one; then the plan is reloaded and the table
   * rebuilt.
   */
  private void jButtonZeit_actionPerformed(ActionEvent e) {
    AmbOS_Testsession testSession=null;
    Boolean completed=false;
    Integer testID=new Integer(0);
    Integer r=new Integer(0);
    String testName="Testname";
    AmbOS_Sitzung_Testsession sitzTestsession=null;
    if(tableTestplan!=null && tableTestplan.getSelectedRow()!=-1){
      int selectRowNo=tableTestplan.getSelectedRow();
      testID=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,0);
      r=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,1);
      testName=(String)globalTherOS_TableSorter.getValueAt(selectRowNo,2);
      completed=(Boolean)globalTherOS_TableSorter.getValueAt(selectRowNo,3);
      
    }
    for(int j=0;j<testSitzSessionVec.size();j++){
      sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
      if(sitzTestsession.getTestId()==testID.intValue() && sitzTestsession.getReinfolge()==r.intValue()){
        testSession = sitzTestsession.getTestsession(session);
        break;
      }
    }
    // When no row is selected or none matches, the proposed value is empty.
    String prevTime = testSession!=null ? testSession.getTestdate() : "";
    // If the stored value does not parse, the raw string is proposed unchanged.
    Date tmpDate  = TherOS_Format.stringTotimeStamp(prevTime);
    if(tmpDate!=null)prevTime = TherOS_Format.dateToDateAndTimeStringToShow(tmpDate);

    String dateTime = JOptionPane.showInputDialog(this,"Bitte Datum und Zeit in richtigen Format(TT.MM.JJJJ, SS:MM) eingeben:",prevTime);
    if(dateTime==null)return;
    Date testTime =TherOS_Format.StringToDateAndTimeToShow (dateTime);
    if(testTime== null){
        JOptionPane.showMessageDialog(this,"Format-Fehler, Versuchen Sie es nocmal");
        return;
    }
    // Each entry of the current role's plan gets the same timestamp.
    for(int j=0;j<testSitzSessionVec.size();j++){
      sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
      testSession = sitzTestsession.getTestsession(session);
      testSession.setTestdate (TherOS_Format.dateToDateAndTimeStringToShow(testTime));
      session.ds.executeUpdateCommand(testSession.getUpdateCmd(), session);
    }
    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    if(tableTestplan!=null)jScrollPane1.getViewport().remove(tableTestplan);
    aktuelleSitzung.loadTestplan(session);
    init(bearb);
  }
  
 
    /**
     * Created on first call only; later calls return the same button.
     */
    private JButton getJButtonVerlaufskurve() {
        if (jButtonVerlaufskurve == null) {
            jButtonVerlaufskurve = new JButton();
            jButtonVerlaufskurve.setBounds(new Rectangle(896, 422, 314, 36));
            jButtonVerlaufskurve.setFont(new Font("Dialog", Font.BOLD, 14));
            jButtonVerlaufskurve.setText("Grafik-Verlaufskurve");
            jButtonVerlaufskurve
            .addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jButtonGrafikMaskeVerlaufskurve_actionPerformed(e);
                }
            });
        }
        return jButtonVerlaufskurve;
    }
    
    
    /**
     * Created on first call. It loads every test ordered by CATEGORY1 and adds each distinct
     * non-empty category 1 after a placeholder. The listener is attached only after filling, so
     * adding items fires no category handler.
     */
    private JComboBox getJComboBoxKat1() {
        if (jComboBoxKat1 == null) {
            jComboBoxKat1 = new TherOS_JComboBox();
            jComboBoxKat1.setBounds(new Rectangle(895, 96, 314, 30));
            jComboBoxKat1.setFont(new Font("Dialog", Font.BOLD, 14));
            AmbOS_DataSource ds=new AmbOS_DataSource(session,"TEST","*","","order by CATEGORY1");
            // Fetch size 400 sets how many rows the data source asks for per round trip.
            ds.setFetchSize(400);
            Vector testVec=ds.getObjectArray();
            Vector tmpVec=new Vector();
            jComboBoxKat1.addItem("-Keine-");
            if(testVec!=null){
                for(int i=0; i<testVec.size();i++){
                    AmbOS_Test test=(AmbOS_Test)testVec.elementAt(i);
                    // tmpVec keeps the categories already added, so each value appears once.
                    if(!tmpVec.contains(test.getCategory1())){
                        if(!test.getCategory1().equals("")){
                            tmpVec.add(test.getCategory1());
                            jComboBoxKat1.addItem(test.getCategory1());
                        }
                        
                    }
                }
                
            }
            jComboBoxKat1.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    jComboBoxKat1_itemStateChanged(e);
                }
            });
        }
        return jComboBoxKat1;
    }
    
    /**
     * Reacts only to the select event. The placeholder refills the test combo with all released
     * tests and no placeholder, then selects the first. Any other category fills category 2 with
     * its distinct non-empty values and refills the test combo with the category's released tests,
     * ordered by ID.
     */
    private void jComboBoxKat1_itemStateChanged(ItemEvent e) {
        boolean inserted=false;
        if(e.getStateChange()==ItemEvent.SELECTED){
            jComboBoxKat2.removeAllItems();
            
            String kat1=(String)jComboBoxKat1.getSelectedItem();
            if(kat1.equals("-Keine-")){
                jComboTest.removeAllItems();
                Vector testVec=AmbOS_Session.smallTableDict.getTestVec();
                for(int i=0;i<testVec.size();i++){
                    AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
                    if (test.istFreigegeben(session)){
                        jComboTest.addItem(test.getTestname());
                    }
                }
                if(jComboTest.getItemCount() >0) jComboTest.setSelectedIndex(0);
                return;
            }
            
            // The category value is quoted with sqlQuote before it is placed in the filter.
            AmbOS_DataSource dataSource =new AmbOS_DataSource(session,"TEST","*","CATEGORY1='"+sqlQuote(kat1)+"'","order by CATEGORY2");
            dataSource.setFetchSize(400);
            Vector testVec=dataSource.getObjectArray();
            if(testVec.size()>0){
                Vector tmpVec=new Vector();
                for(int i=0;i< testVec.size(); i++){
                    AmbOS_Test test=(AmbOS_Test)testVec.elementAt(i);
                    if(!tmpVec.contains(test.getCategory2())){
                        if(!test.getCategory2().equals("")){
                            tmpVec.add(test.getCategory2());
                            jComboBoxKat2.addItem(test.getCategory2());
                            inserted=true;
                        }
                    }
                }
                
            }
            // Selects the first category 2 value only when at least one was added.
            if(inserted && jComboBoxKat2.getItemCount() > 0){
                jComboBoxKat2.setSelectedIndex(0);
            }
            
            // The test list rebuilt here is filtered by category 1 alone.
            jComboTest.removeAllItems();
            dataSource =new AmbOS_DataSource(session,"TEST","*","CATEGORY1='"+sqlQuote(kat1)+"'","order by ID");
            dataSource.setFetchSize(400);
            testVec=dataSource.getObjectArray();
            jComboTest.addItem("-Keine-");
            for(int i=0;i<testVec.size();i++){
                AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
                if (test.istFreigegeben(session)){
                    jComboTest.addItem(test.getTestname());
                }
            }
        }
    }
    
    /**
     * Created on first call with no items; the category 1 handler fills it.
     */
    private JComboBox getJComboBoxKat2() {
        if (jComboBoxKat2 == null) {
            jComboBoxKat2 = new TherOS_JComboBox();
            jComboBoxKat2.setBounds(new Rectangle(895, 152, 314, 32));
            jComboBoxKat2.setFont(new Font("Dialog", Font.BOLD, 14));
            
            jComboBoxKat2.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    jComboBoxKat2_itemStateChanged(e);
                }
            });
        }
        return jComboBoxKat2;
    }
    
    /**
     * On select, refills the test combo with released tests matching both categories, ordered by
     * ID, after a placeholder.
     */
    private void jComboBoxKat2_itemStateChanged(ItemEvent e) {
        if(e.getStateChange()==ItemEvent.SELECTED){
            String kat1=(String)jComboBoxKat1.getSelectedItem();
            String kat2=(String)jComboBoxKat2.getSelectedItem();
            jComboTest.removeAllItems();
            int i=0;
            
            AmbOS_DataSource dataSource =new AmbOS_DataSource(session,"TEST","*","CATEGORY1='"+sqlQuote(kat1)+"' AND CATEGORY2='"+sqlQuote(kat2)+"'","order by ID");
            dataSource.setFetchSize(400);
            Vector testVec=dataSource.getObjectArray();
            jComboTest.addItem("-Keine-");
            for( i=0;i<testVec.size();i++){
                AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
                if (test.istFreigegeben(session)){
                    jComboTest.addItem(test.getTestname());
                }
            }
            
        }
        
        
    }
    
    // Doppelt einfache Anfuehrungszeichen fuer SQL-Stringliterale
    private static String sqlQuote(String value){
        // Null passes through; string concatenation then renders it as null.
        if(value==null) return null;
        // Example: O'Neil becomes O''Neil, so the value stays one SQL literal.
        return value.replace("'", "''");
    }
    
    /**
     * Returns the PERSON id for a name, role and test id. The first matching row wins. Otherwise a
     * new id is taken from the PERSONSEQ sequence, a row is inserted and that id is returned. Name
     * and role are quoted with sqlQuote.
     */
    public  int getPersonId(AmbOS_Session session,String bearbeiter,int testID, String name){
        String sqlCmd ="NAME='"+ sqlQuote(name) +"' AND ROLE='"+sqlQuote(bearbeiter)+"' AND TESTID="+testID;
        AmbOS_DataSource ds=new AmbOS_DataSource(session,"PERSON","*",sqlCmd,"");
        Vector personVec = ds.getObjectArray();
        AmbOS_Person person = null;
        if (personVec.size() >0 ){
            person=(AmbOS_Person)personVec.elementAt(0);
            return person.getId();
        }
        int personNextId=session.ds.getSequenceNextValue("PERSONSEQ",session).intValue();
        person=new AmbOS_Person();
        person.setId(personNextId);
        person.setName(name);
        person.setRole(bearbeiter);
        person.setTestId(testID);
        session.ds.executeCommand(person.getInsertCmd(),session);
        return person.getId();
    }
    
    /**
     * Created on first call; a click runs sync and then rebuilds the table for the selected role.
     */
    private JButton getJButtonSync() {
        if (jButtonSync == null) {
            jButtonSync = new JButton();
            jButtonSync.setBounds(new Rectangle(896, 276, 312, 29));
            jButtonSync.setText("Mit Sitzungstyp synchronisieren");
            jButtonSync.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    sync();
                    String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
                    int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
                    if(tableTestplan!=null)jScrollPane1.getViewport().remove(tableTestplan);
                    init(bearb);
                }
            });
        }
        return jButtonSync;
    }
    
    /**
     * Lets the user pick a plan prototype and a sync mode, then asks the Sitzung to synchronise
     * its plan. The prototype named Standard, in any case, is preselected; if several match, the
     * last wins, and if none does, the first is used. Cancelling either dialog changes nothing.
     */
    void sync(){
        AmbOS_Ablaufplanprototyp projekt_comb=null;
        AmbOS_Ablaufplanprototyp    selProjekt_combTmp=null;
        Vector tmpV=new Vector();
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION", "*","", "ORDER BY PROJ_COMB_TEXT");
        Vector projCombiVec = ds.getObjectArray();
        int index=0;
        for(int i=0; i< projCombiVec.size(); i++ ){
            projekt_comb=(AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
            tmpV.add(projekt_comb.getName());
            if(projekt_comb.getName().equalsIgnoreCase("Standard")) index = i;
        }
        Object[] possibleValues = tmpV.toArray();
        String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen                                                ",
                "Ablaufplanprototyp", JOptionPane.INFORMATION_MESSAGE, null,
                possibleValues, possibleValues[index]);
        if(selectedValue != null){
            
            for(int i=0; i< projCombiVec.size(); i++ ){
                projekt_comb=(AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
                // Prototypes are found by exact name, and the first match is used.
                if(selectedValue.equals(projekt_comb.getName())){
                    selProjekt_combTmp=projekt_comb;
                    break;
                }
            }
            Object[] possibleValues1 = { "Den alten Testplan komplett löschen",
            "Nur neue Tests aus Sitzungstypstestplan ergäzen"};
            int selectedValue1 = JOptionPane.showOptionDialog(this,
                    "Wie möchten Sie den Testplan synchronisieren?",
                    "Testplan synchronisieren", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, possibleValues1,
                    possibleValues1[0]);
            if(selectedValue1!=JOptionPane.CLOSED_OPTION){
                
                // The first option passes true, which clears the old plan; the second passes
                // false, which only adds tests that are new.
                if(selectedValue1==0){
                    aktuelleSitzung.testplanSynchronisieren(session, selProjekt_combTmp.getID(),true);
                    return;
                }else aktuelleSitzung.testplanSynchronisieren(session, selProjekt_combTmp.getID(),false);
                
            }
            return;
        }
        
    }
    
    /**
     * Created on first call; only added to the panel when jbInit's path check passes.
     */
    private JButton getJButtonDurchfuehren() {
        if (jButtonDurchfuehren == null) {
            jButtonDurchfuehren = new JButton();
            jButtonDurchfuehren.setBounds(new Rectangle(250, 535, 323, 35));
            jButtonDurchfuehren.setFont(new Font("Dialog", Font.BOLD, 14));
            jButtonDurchfuehren.setText("Testwerte nachtragen/Test durchführen");
            jButtonDurchfuehren.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    testDurchfuehren();
                }
            });
        }
        return jButtonDurchfuehren;
    }
    
    /**
     * Runs the selected test in TestPerformer when it is not yet completed. Skipping questions is
     * allowed and the fade effect is switched off. After the run, auto-commit is switched back on.
     * Only a COMPLETED result stores the dates and the completed flag, saves standard values and a
     * backup, stores DSM or ICD diagnoses and rebuilds the table.
     */
    private void testDurchfuehren(){
    	Integer testID=new Integer(0);
        Integer r=new Integer(0);
        AmbOS_Testsession testSession=null;
        
        String testName="";
        if(tableTestplan!=null && tableTestplan.getSelectedRow()!=-1){
            int selectRowNo=tableTestplan.getSelectedRow();
            testID=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,0);
            r=(Integer)globalTherOS_TableSorter.getValueAt(selectRowNo,1);
            testName=(String)globalTherOS_TableSorter.getValueAt(selectRowNo,2);
        }
        tableTestplan.setToolTipText(testName);
        for(int j=0;j<testSitzSessionVec.size();j++){
        	AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
            if(sitzTestsession.getTestId()==testID.intValue() && sitzTestsession.getReinfolge()==r.intValue()){
            	selectedsitzTestsession=sitzTestsession;
                testSession=sitzTestsession.getTestsession(session);
                break;
            }
        }
        // No matching entry means nothing to run.
        if(testSession==null) return;
        
        if (!testSession.istTestCompleted())
        {
          TestRuntimeConfig testRuntimeconfig = TestPerformer.getTestRuntimeConfig();
          testRuntimeconfig.setSkipQuestionsAllowed(true);
          TestCompleteState completedState = null; 
          try
          {
            FeatureSet fs=FeatureSet.AMBOS_FULL;
            fs.setPerformerFadeEnabled(false);
            // Location 2 passes its own id to the performer; every other location passes -1.
            if (session.getSTANDORTID_Int()==2)
            {
              
              completedState = TestPerformer.performTest(session.getDbConnection(), session.DBPASSWORD,testSession.getID().longValue(), false,session.getSTANDORTID_Int(), fs);
                             
            }
            else
            {
              completedState = TestPerformer.performTest(session.getDbConnection(), session.DBPASSWORD,testSession.getID().longValue(), false,-1, fs);
            }
            
          }
          catch (Exception ex)
          {
            // On failure the error is shown and completedState stays null, so nothing is saved
            // below.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,"Fehler in Testbaum: " + ex.getMessage());
          }
          try
          {
            // Auto-commit is restored whatever the test run did to the connection.
            session.getDbConnection().setAutoCommit(true);
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
          
          
          if (completedState== TestCompleteState.COMPLETED ){
            // The Sitzung date is stored as a date only and the test date with time.
            testSession.setSitzungsdate(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
            testSession.setTestdate(TherOS_Format.dateToDateAndTimeStringToShow(new Date()));
            testSession.setTestCompleted("Y");
            System.out.println(testSession.getUpdateCmd());
            session.ds.executeUpdateCommand(testSession.getUpdateCmd(), session);
            
            testSession.speicherSubtestStdWerte(session);
            aktuelleSitzung.speicherInBackupTable(testSession, session);
            if(testSession.getTestID()==AmbOS_Session.DSM_FB_NR){
                // The diagnosis is stored under session.getBearbeiter(), not the role chosen in
                // the combo.
                selectedPatient.speichereDiagnose(session,aktuelleSitzung,session.getBearbeiter(),"DSM");
            }
            if(testSession.getTestID()==AmbOS_Session.ICD_FB_NR){
                selectedPatient.speichereDiagnose(session,aktuelleSitzung,session.getBearbeiter(),"ICD");
            }
            
            // Reload and rebuild so the row shows as completed with its date.
            aktuelleSitzung.loadTestplan(session);
            String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
            int bearb=AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
            if(tableTestplan!=null)jScrollPane1.getViewport().remove(tableTestplan);
            init(bearb);
          }
        }
    }

}

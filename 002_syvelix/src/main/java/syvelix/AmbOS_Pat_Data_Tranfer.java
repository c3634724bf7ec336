/*
 * A Swing dialog that copies one patient's records from the database of one institution (A) into
 * that of another (B). init reads the institution names from the sections of a local INI file and
 * lists them in both combo boxes. Each side's connect button opens or closes its own
 * AmbOS_Session, built from the settings of the selected section. Both search buttons fill a
 * patient table, but only side A's search sets the table field that the transfer button reads. The
 * transfer reads the patient and its dependent rows through sessionA and writes them through
 * sessionB, and closing the dialog closes both connections.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_IniFile;
import GaltaLio.TherOS_JButtonOK;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Answer;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Kl_Schein_Quartal;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Patient_Haus_Arzt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Testsession;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AmbOS_Pat_Data_Tranfer extends JDialog
{
  private JSeparator jSeparator1 = new JSeparator(SwingConstants.VERTICAL);
  private TherOS_JButtonOK jButtonTranfer = new TherOS_JButtonOK();
  private XYLayout xYLayout1 = new XYLayout();
  private TherOS_JComboBox jComboBoxStandOrtA = new TherOS_JComboBox();
  private JLabel jLabelSTA = new JLabel();
  private TherOS_JPanel jPanelA = new TherOS_JPanel();
  private JScrollPane jScrollPaneA = new JScrollPane() ;
  private JButton jButtonSuchenA = new JButton();
  private TherOS_JTextfield jTextFieldNameA = new TherOS_JTextfield(64);
  private TherOS_JTextfield jTextFieldVornameA = new TherOS_JTextfield(64);
  private JLabel jLabelNameA = new JLabel();
  private JLabel jLabelVornameA = new JLabel();
  private TherOS_JComboBox jComboBoxStandOrtB = new TherOS_JComboBox();
  private JLabel jLabelSTB = new JLabel();
  private TherOS_JPanel jPanelB = new TherOS_JPanel();
  private JScrollPane jScrollPaneB = new JScrollPane() ;
  private JButton jButtonSuchenB = new JButton();
  private TherOS_JTextfield jTextFieldNameB = new TherOS_JTextfield(64);
  private TherOS_JTextfield jTextFieldVornameB = new TherOS_JTextfield(64);
  private JLabel jLabelNameB = new JLabel();
  private JLabel jLabelVornameB = new JLabel();
  private JButton jButtonSchliessen = new JButton();
  private JButton jButtonVerbindenA = new JButton();
  private JButton jButtonVerbindenB = new JButton();
  /**
   * Maps each INI section name to that section's Hashtable of settings. It is null until init has
   * read the INI file, and a selected combo box entry is used as the key to look up the settings
   * for a session.
   */
  private Hashtable standOrteHashtable =null;
  /**
   * Each session is replaced on every connect attempt, and the old one is not closed first. A
   * field stays null until its side's first connect.
   */
  private AmbOS_Session sessionA,sessionB;
  /**
   * These flags drive the toggle in the connect handlers: true means the next click closes the
   * connection, false means it opens one.
   */
  private boolean verbundenA=false;
  private boolean verbundenB=false;
  /**
   * Only side A's search assigns this field, and the transfer reads its selected row, so the
   * transfer stays disabled until a search has run on A.
   */
  private TherOS_Table table;
  /**
   * Both search handlers overwrite this list, and the transfer does not read it.
   */
  private Vector                  patientenVector = new Vector();

  public  AmbOS_Pat_Data_Tranfer()
  {
    // Builds a dialog with no owner frame, an empty title and no modality. jbInit then sets the
    // real title.
    this(null,"",false);
  }

  public  AmbOS_Pat_Data_Tranfer(Frame parent,String title, boolean modal)
  {
    super(parent, title, modal);
    // A failure while building the layout is only printed, so the dialog is still created, though
    // it may be incomplete.
    try  {  jbInit() ;  } catch(Exception e)  { e.printStackTrace(); }
  }

  private void jbInit() throws Exception
  {
    // The content pane has no layout manager, so its direct children need the explicit setBounds
    // rectangles below. The two panels lay out their own children through XYConstraints instead.
    this.setSize(new Dimension(932, 637));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Patientendaten Übertragen");

    jSeparator1.setBounds(new Rectangle(460, 0, 5, 605));
    jComboBoxStandOrtA.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jComboBoxStandOrtB.setBounds(new Rectangle(595, 20, 315, 35));
    jComboBoxStandOrtB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jLabelSTA.setText("Institution-A");
    jLabelSTA.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jLabelSTB.setText("Institution-B");
    jLabelSTB.setBounds(new Rectangle(475, 20, 115, 35));
    jLabelSTB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jButtonTranfer.setText("Daten von A nach B übertragen");
    jButtonTranfer.setBounds(new Rectangle(125, 555, 305, 35));
    jButtonTranfer.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jButtonTranfer.addActionListener
                              (new java.awt.event.ActionListener()
                               { public void actionPerformed(ActionEvent e)
                                 { jButtonTranfer_actionPerformed(e);
                                 }
                               });
    jPanelA.setBounds(new Rectangle(10, 0, 445, 550));
    // Panel B is given this same XYLayout instance at its own setLayout call.
    jPanelA.setLayout(xYLayout1);
    jButtonSuchenA.setText("Patient suchen");
    jButtonSuchenA.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSuchenA.addActionListener
                              (new java.awt.event.ActionListener()
                               { public void actionPerformed(ActionEvent e)
                                 { jButtonSuchenA_actionPerformed(e);
                                 }
                               });
    jTextFieldNameA.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jTextFieldVornameA.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jLabelNameA.setText("Name");
    jLabelNameA.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabelVornameA.setText("Vorname");
    jLabelVornameA.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jPanelA.add(jButtonVerbindenA, new XYConstraints(255, 55, 165, 35));
    jPanelA.add(jLabelVornameA, new XYConstraints(5, 170, 75, 35));
    jPanelA.add(jLabelNameA, new XYConstraints(5, 115, 75, 35));
    jPanelA.add(jTextFieldVornameA, new XYConstraints(80, 170, 185, 35));
    jPanelA.add(jTextFieldNameA, new XYConstraints(80, 115, 185, 35));
    jPanelA.add(jButtonSuchenA, new XYConstraints(270, 170, 150, 35));
    jPanelA.add(jScrollPaneA, new XYConstraints(15, 220, 405, 325));
    jPanelA.add(jComboBoxStandOrtA, new XYConstraints(105, 15, 315, 35));
    jPanelA.add(jLabelSTA, new XYConstraints(5, 15, 95, 35));
    jPanelB.setBounds(new Rectangle(475, 0, 445, 550));
    jPanelB.setLayout(xYLayout1);
    jButtonSuchenB.setText("Patient suchen");
    jButtonSuchenB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSuchenB.addActionListener
                              (new java.awt.event.ActionListener()
                               { public void actionPerformed(ActionEvent e)
                                 { jButtonSuchenB_actionPerformed(e);
                                 }
                               });
    jTextFieldNameB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jTextFieldVornameB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jLabelNameB.setText("Name");
    jLabelNameB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabelVornameB.setText("Vorname");
    jLabelVornameB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.setText("Schließen");
    jButtonSchliessen.setBounds(new Rectangle(670, 555, 225, 35));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jButtonSchliessen.addActionListener
                             (new java.awt.event.ActionListener()
                              { public void actionPerformed(ActionEvent e)
                                { jButtonSchliessen_actionPerformed(e);
                                }
                              });
    jButtonVerbindenA.setText("Verbinden...");
    jButtonVerbindenA.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jButtonVerbindenA.addActionListener
                             (new java.awt.event.ActionListener()
                              {  public void actionPerformed(ActionEvent e)
                                 {  jButtonVerbindenA_actionPerformed(e);
                                 }
                              });
    jButtonVerbindenB.setText("Verbinden...");
    jButtonVerbindenB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
    jButtonVerbindenB.addActionListener
                             (new java.awt.event.ActionListener()
                              {  public void actionPerformed(ActionEvent e)
                                 {  jButtonVerbindenB_actionPerformed(e);
                                 }
                              });
    jPanelB.add(jButtonVerbindenB, new XYConstraints(250, 55, 170, 35));
    jPanelB.add(jLabelVornameB, new XYConstraints(5, 170, 75, 35));
    jPanelB.add(jLabelNameB, new XYConstraints(5, 115, 75, 35));
    jPanelB.add(jTextFieldVornameB, new XYConstraints(80, 170, 185, 35));
    jPanelB.add(jTextFieldNameB, new XYConstraints(80, 115, 185, 35));
    jPanelB.add(jButtonSuchenB, new XYConstraints(270, 170, 150, 35));
    jPanelB.add(jScrollPaneB, new XYConstraints(15, 220, 405, 325));
    jPanelB.add(jComboBoxStandOrtB, new XYConstraints(105, 15, 315, 35));
    jPanelB.add(jLabelSTB, new XYConstraints(5, 15, 95, 35));
    cp.add(jButtonSchliessen, null);
    cp.add(jPanelA, null);
    cp.add(jPanelB, null);
    cp.add(jButtonTranfer, null);
    cp.add(jSeparator1, null);
    // init must run after all components exist, because it adds items to both combo boxes.
    init() ;
  }

  void init()
  {
    // The OS name and login name are only used to choose the fixed program directory below.
    String osName = System.getProperty("os.name") ;
    String loginName = System.getProperty("user.name") ;
    String programm_home_dir = "" ;

    try
    { File f = new File(System.getProperty("java.class.path"));
      programm_home_dir=f.getParent()+"\\";
      System.out.println("programmVerzeichnis : "+programm_home_dir);

      // Auf dem Entwicklungsrechner festes Programmverzeichnis verwenden
      if  (loginName.toUpperCase().equals("DEVUSER") && osName.indexOf("Windows") != -1 )
      { programm_home_dir = "C:"+"\\"+"Ambos"+"\\";
      }

      // Each section of this INI file describes one institution, and getSections returns those
      // sections keyed by name.
      TherOS_IniFile  therOS_IniFile = new TherOS_IniFile(programm_home_dir+"ambos-Multizentrich-Local.ini");
      // If reading the file fails, the exception message is printed and standOrteHashtable keeps
      // its previous value.
      standOrteHashtable = therOS_IniFile.getSections() ;
    }
    catch(Exception e)
    {  System.out.println(e.getMessage());
    }

    // Both combo boxes are filled in the same loop, so they list the same names in the same order.
    // That order is the Hashtable's key order, not an alphabetical one.
    Enumeration f = standOrteHashtable.keys() ;
    while (f.hasMoreElements())
    {String standOrt = (String)f.nextElement();
     jComboBoxStandOrtA.addItem(standOrt);
     jComboBoxStandOrtB.addItem(standOrt);

    }

  }

  /**
   * Copies the selected patient from A to B. The selected row is read from the result table of the
   * last search in A, so the copy always takes a patient's number found in A. Both sessions must
   * be connected, or nothing happens.
   */
  private void jButtonTranfer_actionPerformed(ActionEvent e)
  {
   if (table==null || table.getSelectedRow()==-1 ||
       sessionA==null || sessionA.getDbConnection()==null ||
       sessionB==null || sessionB.getDbConnection()==null  ) return ;

   // The selected row index is read again here, after the guard has ruled out -1.
   int selectRowNo=table.getSelectedRow();

   // Column 0 holds the Long ID that the A search put into each row. The "Nr" column is hidden,
   // but it is still present in the model.
   Long patNr = (Long)table.getModel().getValueAt(selectRowNo,0);
   // The WHERE text is built directly from the number. For example, patNr 4711 gives
   // "KLIENT_NR=4711".
   AmbOS_DataSource ds = new AmbOS_DataSource(sessionA,"KLIENT","*","KLIENT_NR="+patNr,"") ;
   ds.setFetchSize(25) ;

   Vector patvec= ds.getObjectArray() ;
   // Only the first record found is copied. With no match, nothing is written to B.
   if(patvec.size()>0)
   {
     AmbOS_Patient pat=(AmbOS_Patient)patvec.elementAt(0) ;
     // The patient row is inserted into B first, before the rows that depend on it.
     pat.executeInsertCmd(sessionB) ;

     // Ablaufplan holen
     Vector ablaufplan=pat.getAblaufplan(sessionA);
     // For each session of the patient's schedule read from A, the session row is inserted first.
     // Its test sessions and their answers follow.
     for (int j=0 ; j<ablaufplan.size();j++)
     { AmbOS_Sitzung sitzung = (AmbOS_Sitzung)ablaufplan.elementAt(j) ;
       sessionB.ds.executeCommand(sitzung.getInsertCmd(sessionB),sessionB) ;

       Vector testplan = sitzung.getTestplan() ;
       for ( int k=0 ; k<testplan.size() ; k++ )
       {
         AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession)testplan.elementAt(k) ;
         // Null entries in a test plan are skipped.
         if (sts != null)
         {
           AmbOS_Testsession ts = sts.getTestsession(sessionA) ;
           // executeCommand returns a boolean. Only when the test session insert returns true are
           // the link row and the answers inserted, so a test session that fails to insert brings
           // none of its dependents into B.
           if (sessionB.ds.executeCommand(ts.getInsertCmd(),sessionB) )
           {
           sessionB.ds.executeCommand(sts.getInsertCmd(),sessionB) ;

           Vector answerVec = ts.getAnswerVec(sessionA) ;
           for (int l=0 ; l<answerVec.size() ; l++ )
           {
            AmbOS_Answer ans = (AmbOS_Answer)answerVec.elementAt(l) ;
            sessionB.ds.executeCommand(ans.getInsertCmd(),sessionB) ;
           }
          }
           // This runs for every non-null link, whether or not the inserts into B succeeded, and
           // it works on sessionA, not sessionB.
           ts.speicherSubtestStdWerte(sessionA);
         }
       }
     }
    // This filter uses the patient number of the record just read. The diagnosis, quarter and
    // family-doctor queries below all reuse it.
    String cmdSql="KLIENT_NR="+pat.getPatient_nr() ;
    ds = new AmbOS_DataSource(sessionA,"ZPT_DIAGNOSE","*",cmdSql,"") ;
    Vector vec= ds.getObjectArray() ;
    for (int m=0 ; m<vec.size() ; m++ )
    { AmbOS_Patient_Diagnose obDiag = (AmbOS_Patient_Diagnose)vec.elementAt(m) ;
      if (obDiag!=null)
      { obDiag.executeInsertCmd(sessionB);
      }
    }
    ds = new AmbOS_DataSource(sessionA,"ZPT_KL_SCHEIN_QURTAL","*",cmdSql,"") ;
    vec= ds.getObjectArray() ;
    for (int m=0 ; m<vec.size() ; m++ )
    { AmbOS_Kl_Schein_Quartal ob = (AmbOS_Kl_Schein_Quartal)vec.elementAt(m) ;
      if (ob!=null)
      { ob.executeInsertCmd(sessionB);
      }
    }
    // Unlike the two blocks before it, this block inserts through sessionB.ds.executeCommand with
    // getInsertCmd() rather than through executeInsertCmd(sessionB).
    ds = new AmbOS_DataSource(sessionA,"ZPT_PAT_HAUS_ARZT","*",cmdSql,"") ;
    vec= ds.getObjectArray() ;
    for (int m=0 ; m<vec.size() ; m++ )
    { AmbOS_Patient_Haus_Arzt ob = (AmbOS_Patient_Haus_Arzt)vec.elementAt(m) ;
      if (ob!=null)
      { sessionB.ds.executeCommand(ob.getInsertCmd(),sessionB);
      }
    }

   }

  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    // Any exception from the close is swallowed, including one raised because no connection
    // exists. The dialog is therefore always disposed.
    if (sessionA!=null)
     { try {  sessionA.getDbConnection().close();
           }
       catch(Exception ex){}
     }
    if (sessionB!=null)
    {try  { sessionB.getDbConnection().close();
          }
     catch(Exception ex){}
    }

   this.dispose();
  }

  private void jButtonSuchenA_actionPerformed(ActionEvent e)
  {
   // Without a live connection on A, the search does nothing and the table keeps its previous
   // contents.
   if(sessionA==null || sessionA.getDbConnection()==null ) return ;
   TherOS_Crypt therOS_Crypt = new TherOS_Crypt() ;
   // The typed name and first name are passed through encryptOld before the query. The LIKE
   // conditions therefore compare the NAME and VORNAME columns with the encrypted text, not with
   // the plain input.
   String suchName  = therOS_Crypt.encryptOld(jTextFieldNameA.getText()) ;
   String suchVorname=therOS_Crypt.encryptOld(jTextFieldVornameA.getText() ) ;

   String sqlWhere = "" ;
   // Each non-empty term adds a prefix match, joined by AND when both are present. The result has
   // the form " NAME like 'x%' AND VORNAME like 'y%'", where x and y are the encrypted terms. Any
   // single quote in them is doubled so it stays inside the SQL literal.
   if (suchName.length() != 0)
   { if (sqlWhere.length() !=0) sqlWhere +=" AND" ;
     sqlWhere += " NAME like '" +suchName.replace("'","''")+"%'" ;
   }
   if (suchVorname.length() != 0)
   { if (sqlWhere.length() !=0) sqlWhere +=" AND" ;
     sqlWhere += " VORNAME like '" +suchVorname.replace("'","''")+"%'" ;
   }
   // Results are sorted by name and then by first name, and at most 100 rows are fetched per round
   // trip.
   AmbOS_DataSource ds = new AmbOS_DataSource(sessionA,"KLIENT","*",sqlWhere,"order by name,vorname") ;
   ds.setFetchSize(100) ;
   patientenVector = ds.getObjectArray() ;
   
   if  (patientenVector != null)
   { Vector rowData = new Vector() ;
      for (int i=0 ; i<patientenVector.size(); i++)
   {
  AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i) ;
  Vector colData = new Vector() ;
  // Each row holds the ID, name and first name in that order. The transfer relies on the ID being
  // at index 0.
  colData.add(klient.getID_Long());
  colData.add(klient.getPatName()) ;
  colData.add(klient.getPatVorname()) ;
  rowData.add(colData) ;
    }

    Vector columnNamesV = new Vector() ;
    columnNamesV.add("Nr") ;
    columnNamesV.add("Name") ;
    columnNamesV.add("Vorname") ;

   TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV) ;
   TherOS_TableSorter  therOS_TableSorter = new TherOS_TableSorter(tableModel);
   // A new table is built on every search, and assigning it to the field is what makes this result
   // list the source for the transfer.
   table = new TherOS_Table(therOS_TableSorter,false) ;
   therOS_TableSorter.setTableHeader(table.getTableHeader()) ;

    // Nr-Spalte ausblenden
    table.getColumn("Nr").setMinWidth(0);
    table.getColumn("Nr").setMaxWidth(0);

    // Single selection ensures the transfer gets exactly one selected row.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION) ;

    // Adding the new table to the viewport replaces the previous search result that was shown
    // there.
    jScrollPaneA.getViewport().add(table ,null);
   }
  }

  /**
   * Same search as for A, but against institution B. Its result table is kept apart from the shared
   * table, so a transfer still takes its row from A's list.
   */
  private void jButtonSuchenB_actionPerformed(ActionEvent e)
  {
   if(sessionB==null || sessionB.getDbConnection()==null ) return ;
   TherOS_Crypt therOS_Crypt = new TherOS_Crypt() ;
   String suchName  = therOS_Crypt.encryptOld(jTextFieldNameB.getText()) ;
   String suchVorname=therOS_Crypt.encryptOld(jTextFieldVornameB.getText() ) ;

   String sqlWhere = "" ;
   if (suchName.length() != 0)
   { if (sqlWhere.length() !=0) sqlWhere +=" AND" ;
     sqlWhere += " NAME like '" +suchName.replace("'","''")+"%'" ;
   }
   if (suchVorname.length() != 0)
   { if (sqlWhere.length() !=0) sqlWhere +=" AND" ;
     sqlWhere += " VORNAME like '" +suchVorname.replace("'","''")+"%'" ;
   }
   AmbOS_DataSource ds = new AmbOS_DataSource(sessionB,"KLIENT","*",sqlWhere,"order by name,vorname") ;
   ds.setFetchSize(100) ;
   // This overwrites the same list that the A search fills.
   patientenVector = ds.getObjectArray() ;
   
   if  (patientenVector != null)
   { Vector rowData = new Vector() ;
      for (int i=0 ; i<patientenVector.size(); i++)
   {
  AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i) ;
  Vector colData = new Vector() ;
  colData.add(klient.getID_Long());
  colData.add(klient.getPatName()) ;
  colData.add(klient.getPatVorname()) ;
  rowData.add(colData) ;
    }

    Vector columnNamesV = new Vector() ;
    columnNamesV.add("Nr") ;
    columnNamesV.add("Name") ;
    columnNamesV.add("Vorname") ;

   TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV) ;
   TherOS_TableSorter  therOS_TableSorter = new TherOS_TableSorter(tableModel);
   TherOS_Table table = new TherOS_Table(therOS_TableSorter,false) ;
   therOS_TableSorter.setTableHeader(table.getTableHeader()) ;

    // Nr-Spalte ausblenden
    table.getColumn("Nr").setMinWidth(0);
    table.getColumn("Nr").setMaxWidth(0);

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION) ;

    // This table is shown only in B's scroll pane and is never stored in a field.
    jScrollPaneB.getViewport().add(table ,null);
   }
  }


  private void jButtonVerbindenA_actionPerformed(ActionEvent e)
  {
   // When already connected, the click closes the connection. Otherwise it opens a new session for
   // the institution selected in the combo box.
   if (verbundenA)
   { if (sessionA!=null)
     { try  { sessionA.getDbConnection().close();
              // The flag and the button text are reset only after close returns. If close throws,
              // the side still counts as connected.
              verbundenA=false ;
              // The text set here is "Verbinden" without the dots that jbInit uses.
              this.jButtonVerbindenA.setText("Verbinden");
          }
      catch(Exception ex){}
     }
   }
   else
   {
   Hashtable  standOrtAHT  ;
   String selStandOrtA = (String) jComboBoxStandOrtA.getSelectedItem() ;
   // The selected section name is used as the key into the INI sections, and that section's
   // settings build the session.
   standOrtAHT = (Hashtable) standOrteHashtable.get(selStandOrtA) ;
   // The new session replaces sessionA even if it fails to connect. In that case the flag stays
   // false and only a message naming the institution is printed.
   sessionA = new   AmbOS_Session(standOrtAHT,false);
   Connection dbConnection =sessionA.getDbConnection()  ;
   if (dbConnection==null )
   { System.out.println("Datenbank "+selStandOrtA);
   }
   else
   { this.jButtonVerbindenA.setText("Trennen");
     verbundenA=true ;
   }
   }
   // The panel is repainted so that the new button text is shown.
   this.jPanelA.repaint();
  }

  private void jButtonVerbindenB_actionPerformed(ActionEvent e)
  {
    // This mirrors the connect toggle of side A, using sessionB, verbundenB and B's combo box.
    if (verbundenB)
    { if (sessionB!=null)
      {  try 
              {  
                sessionB.getDbConnection().close();
                // As on side A, the flag and the text change only if close returns normally.
                verbundenB=false ;
                this.jButtonVerbindenB.setText("Verbinden");
                }
     catch(Exception ex){}
     
      }
   } 
     else
   {
  Hashtable  standOrtB  ;
   String selStandOrtB = (String) jComboBoxStandOrtB.getSelectedItem() ;
   standOrtB = (Hashtable) standOrteHashtable.get(selStandOrtB) ;
   // sessionB is replaced even when no connection is made, and the transfer guard then sees a
   // session whose connection is null.
   sessionB = new   AmbOS_Session(standOrtB,false);
   Connection dbConnection = sessionB.getDbConnection();
   
   if (dbConnection==null )
   { System.out.println("Datenbank "+selStandOrtB);
   }
   else
   { this.jButtonVerbindenB.setText("Trennen");
     verbundenB=true ;
    }
  
   
  }
   this.jPanelB.repaint();
  }

}

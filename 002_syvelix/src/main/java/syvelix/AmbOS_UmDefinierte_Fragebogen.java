/*
 * Shows a dialog that lists redefined questionnaires from ZPT_TEST_UMDEF and exports answer data
 * to CSV files. On construction, init reads each distinct NEW_TESTNO into the left table. Clicking
 * a row reloads testVec for that number, fills the right item table and sets newTestNr, which the
 * designer button needs before it opens TestDesigner. The generate button does not depend on any
 * selection: it walks past sessions and writes a name/date protocol plus three semicolon-separated
 * files through writeInFile. The close button closes the session connection and disposes the
 * dialog.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Answer;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_TestUmdef;
import brilario.AmbOS_Testsession;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import ralritix.TestDesigner;

public class AmbOS_UmDefinierte_Fragebogen extends JDialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButtonGenerateData = new JButton();
  private JButton jButtonCancel = new JButton();
  private TherOS_Table testTable;
  private TherOS_Table itemTable;
  /**
   * Rebuilt on every test-row click; holds only the ZPT_TEST_UMDEF rows whose new item still
   * resolves, so deleted items are excluded.
   */
  private Vector itemsToAnswerGenerate;
  /**
   * Rows of the most recently loaded NEW_TESTNO group, first set by init and replaced on each
   * click; table_mouseClicked ignores clicks while it is null or empty.
   */
  private Vector testVec;
  /**
   * Stays null until a test row is clicked; designer does nothing while it is null.
   */
  private Integer newTestNr = null;
  private AmbOS_Session session = null;
  private JButton jButtonDesigner = null;

  /**
   * Both constructors run the same setup; an exception from jbInit is only printed, so the dialog
   * can appear only partly built.
   */
  public AmbOS_UmDefinierte_Fragebogen(JFrame parent,AmbOS_Session s)
  {
    super(parent,"",false);
    session = s;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_UmDefinierte_Fragebogen(JDialog parent,AmbOS_Session s)
  {
    super(parent,"",false);
    session = s;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses a null layout, so every component is placed by absolute bounds sized for the fixed
   * 980x660 window.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(980, 660));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Umdefinierte Frageb\u00F6gen:");
    jScrollPane1.setBounds(new Rectangle(5, 45, 420, 510));
    jScrollPane2.setBounds(new Rectangle(450, 45, 515, 510));
    jLabel1.setText("Items:");
    jLabel1.setBounds(new Rectangle(450, 10, 110, 30));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setBounds(new Rectangle(5, 10, 210, 30));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonGenerateData.setText("Antwortdaten erzeugen");
    jButtonGenerateData.setBounds(new Rectangle(65, 580, 290, 30));
    jButtonGenerateData.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonGenerateData.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonGenerateData_actionPerformed(e);
        }
      });
    jButtonCancel.setText("Schlie\u00DFen");
    jButtonCancel.setBounds(new Rectangle(770, 580, 190, 30));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonCancel_actionPerformed(e);
        }
      });
    cp.add(jButtonCancel, null);
    cp.add(jButtonGenerateData, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jScrollPane2, null);
    cp.add(jScrollPane1, null);
    // The designer button is created lazily by its getter, which jbInit calls once here.
    cp.add(getJButtonDesigner(), null);
    // Runs last so the test table goes into a scroll pane that is already placed on the content
    // pane.
    init();
  }

  /**
   * Builds the left table with one row per distinct new test number, read from ZPT_TEST_UMDEF.
   */
  void init()
  {
    Vector columnNamesV = new Vector();
    columnNamesV.add("Test Nr.");
    columnNamesV.add("Test Name");

    Vector checkVec = new Vector();
    Vector rowData = new Vector();
    String sitzungCmd = "SELECT DISTINCT(NEW_TESTNO) FROM ZPT_TEST_UMDEF ORDER BY NEW_TESTNO";
    if(AmbOS_Session.ISDEBUG)
      System.out.println(sitzungCmd);


    // fetchExtern may return null; the table is then built empty and later clicks are ignored.
    ResultSet rs = session.ds.fetchExtern(sitzungCmd,session);
    if(rs!=null)
    {
      try{
        while(rs.next())
        {

          // For each distinct number, loads every ZPT_TEST_UMDEF row with that number, inlining
          // the number into the where clause.
          AmbOS_DataSource dataSource = new AmbOS_DataSource(session,"ZPT_TEST_UMDEF","*","NEW_TESTNO=" + rs.getInt(1),"");
          testVec =    dataSource.getObjectArray();



          for(int i=0;i<testVec.size();i++)
          {
            AmbOS_TestUmdef testUmdef = (AmbOS_TestUmdef)testVec.elementAt(i);

            Integer neuTestNr = new Integer(testUmdef.getNeuTestNo());
            // checkVec removes duplicates: if NEW_TESTNO 5 has three item rows, the loop sees 5
            // three times but adds the row "5, test name" only once.
            if(!checkVec.contains(neuTestNr))
            {
               checkVec.add(neuTestNr);
               Vector colData = new Vector();
               colData.add(neuTestNr);
               colData.add(testUmdef.getNewTest(session).getTestname());
               rowData.add(colData);
            }
          }
        }
      }
      catch(SQLException sqle)
      {
        // A database error is printed only in debug mode; rows collected before the error are
        // still shown.
        if(AmbOS_Session.ISDEBUG)
          System.out.println(sqle.getMessage());
      }
    }


    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
    testTable = new TherOS_Table(sorter,false);
    // Connecting the sorter to the header lets the user sort by clicking a column heading.
    sorter.setTableHeader(testTable.getTableHeader());
    testTable.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });

    testTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Widths 60 and 330 together fit the 420-pixel-wide left scroll pane.
    TableColumn col = testTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(60);
    col = testTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(330);
    jScrollPane1.getViewport().add(testTable, null);
 }

 private void table_mouseClicked(MouseEvent e) {
   if(testVec!=null&&testVec.size()>0)
   {

    // Removes the previous item table before the new one is added, so the viewport shows only the
    // current test's items.
    if(itemTable!=null)
      jScrollPane2.getViewport().remove(itemTable);
    itemsToAnswerGenerate = new Vector();
    Vector columnNamesV = new Vector();
    columnNamesV.add("Item");
    columnNamesV.add("Org. Testnr.");

    Vector rowData = new Vector();
    int selectRowNo = testTable.getSelectedRow();   //Selected row
    // Reads the new test number from column 0 of the selected row through the table's current
    // model.
    Integer neuTestNr = (Integer)testTable.getModel().getValueAt(selectRowNo,0);
    newTestNr = neuTestNr;

    // Reloads testVec with only the rows for the clicked number, which replaces the group that
    // init left there.
    AmbOS_DataSource dataSource = new AmbOS_DataSource(session,"ZPT_TEST_UMDEF","*","NEW_TESTNO=" + newTestNr,"");
    testVec =    dataSource.getObjectArray();
    for(int i=0;i<testVec.size();i++)
    {
       AmbOS_TestUmdef testUmdef = (AmbOS_TestUmdef)testVec.elementAt(i);

       if(testUmdef.getNeuTestNo()==neuTestNr.intValue())
       {

         Vector colData = new Vector();
         AmbOS_Item item = testUmdef.getNewItem(session);
         // A null item means the referenced item no longer exists; the row then shows a notice and
         // "--" and is not added to itemsToAnswerGenerate.
         if(item!=null)
         {
           itemsToAnswerGenerate.add(testUmdef);
           colData.add(item.getItemName());
           colData.add(new Integer(testUmdef.getOrgTestNo()));
         }
         else
         {
           colData.add("Item wurde nachtr\u00E4glich (aus Testbaum)"+
                       " gel\u00F6scht!");
           colData.add("--");
         }
         rowData.add(colData);
       }
    }

    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
    itemTable = new TherOS_Table(sorter,false);
    sorter.setTableHeader(itemTable.getTableHeader());
    itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    TableColumn col = itemTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(380);
    col = itemTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(100);
    // Widths 380 and 100 fit the 515-pixel-wide right scroll pane.
    jScrollPane2.getViewport().add(itemTable, null);
  }
 }

 /**
  * Reloads session data, then writes four files under C:\Ambos\ExportImport, one row per
  * qualifying session.
  */
 private void jButtonGenerateData_actionPerformed(ActionEvent e) {
   session.loadData();
   session.loadSmallTableData(false);
   FileOutputStream foutProtokol = null;
   DataOutputStream doutProtokol = null;
   String importProt =  "C:\\Ambos\\ExportImport\\Import_Protokol_insertNewTests.txt";

   FileOutputStream foutProtokolCSV = null;
   DataOutputStream doutProtokolCSV = null;
   String pathevDatenCSV =  "C:\\Ambos\\ExportImport\\PATHEV.CSV";

   FileOutputStream foutProtokol20 = null;
   DataOutputStream doutProtokol20 = null;
   String pathevDaten20 =  "C:\\Ambos\\ExportImport\\PATERWA.CSV";
   FileOutputStream foutProtokol126 = null;

   DataOutputStream doutProtokol126 = null;
   String pathevDaten126 =  "C:\\Ambos\\ExportImport\\THEBEWE.CSV";
   // Each file is deleted if present and recreated, so every run starts from empty files. Any
   // failure is swallowed; the affected stream stays null and writeInFile then drops every write
   // to it.
   try{
      File f = new File(importProt);
      if(f.exists())
        f.delete();
      foutProtokol        = new FileOutputStream(importProt);
      doutProtokol        = new DataOutputStream(foutProtokol);

      f = new File(pathevDatenCSV);
      if(f.exists())
        f.delete();
      foutProtokolCSV    = new FileOutputStream(pathevDatenCSV);
      doutProtokolCSV    = new DataOutputStream(foutProtokolCSV);

      f = new File(pathevDaten20);
      if(f.exists())
        f.delete();
      foutProtokol20   = new FileOutputStream(pathevDaten20);
      doutProtokol20   = new DataOutputStream(foutProtokol20);

      f = new File(pathevDaten126);
      if(f.exists())
        f.delete();
      foutProtokol126   = new FileOutputStream(pathevDaten126);
      doutProtokol126   = new DataOutputStream(foutProtokol126);
   }
   catch(Exception ex){}

   // The 11 item columns match the 11 answers appended to csvStr further down.
   String csvStrHeader = "PatientenNr;Geschlecht;GebDatum;SitzungsNr;Sitzungsdatum;Sitzungstyp";
   csvStrHeader += ";Item-1; Item-2; Item-3; Item-4; Item-5; Item-6; Item-7; Item-8; Item-9; Item-10; Item-11";
   this.writeInFile(doutProtokolCSV,csvStrHeader);

   // 19 item columns, one per answer of test 20 written by the k loop.
   String csvStrHeader20 = "PatientenNr;Geschlecht;GebDatum;SitzungsNr;Sitzungsdatum;Sitzungstyp";
   csvStrHeader20 += ("; Item-1; Item-2; Item-3; Item-4; Item-5; Item-6; Item-7; Item-8; Item-9; Item-10;"+
                    " Item-11; Item-12; Item-13; Item-14; Item-15; Item-16; Item-17; Item-18; Item-19");

   this.writeInFile(doutProtokol20,csvStrHeader20);

   // 17 item columns, one per answer of test 126 written by the m loop.
   String csvStrHeader126 = "PatientenNr;Geschlecht;GebDatum;SitzungsNr;Sitzungsdatum;Sitzungstyp";
   csvStrHeader126 += "; Item-1; Item-2; Item-3; Item-4; Item-5; Item-6; Item-7; Item-8; Item-9; Item-10;"+
                       " Item-11; Item-12; Item-13; Item-14; Item-15; Item-16; Item-17";
   this.writeInFile(doutProtokol126,csvStrHeader126);

   // Selects sessions dated before the date from TherOS_Format and not of type 469, ordered by
   // date.
   AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGEN","*",
                                              " SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString() +" AND  "
                                              + " SITZUNGSTYPEN_NR!=469",
                                              "order by SITZUNGS_DATUM");
   ds.setFetchSize(100000);
   Vector sitzungenVec = ds.getObjectArray();

   int antraege = 0;


   for(int i=0;i<sitzungenVec.size();i++)
   {
     boolean missingValue = false;
     AmbOS_Sitzung testSitzung = (AmbOS_Sitzung)sitzungenVec.elementAt(i);
     // Only sessions whose test plan contains both test 20 and test 126 are exported.
     if(testSitzung.isTestInTestPlan(20)&&testSitzung.isTestInTestPlan(126))
     {
        AmbOS_Patient patient = testSitzung.getKlient(session);

        String csvStr =  patient.getPatient_nr()+";"+ patient.getSex()+";"+
                          patient.getGeburts_datumStr()+";"+
                                   testSitzung.getSitzungs_nr()+";"+testSitzung.getDatum()+";"+
                                   testSitzung.getSitzungstypName(session);
        // The protocol gets the patient's name and the session date for each such session, whether
        // or not the tests were completed.
        this.writeInFile(doutProtokol,patient.getPatNameVorname());
        this.writeInFile(doutProtokol,testSitzung.getDatumString());

        AmbOS_Testsession testsession20 = testSitzung.getTestSessionForTest(session,20);
        AmbOS_Testsession testsession126 = testSitzung.getTestSessionForTest(session,126);
        // Rows are written only when both test sessions are complete.
        if(testsession20.istTestCompleted()&&testsession126.istTestCompleted())
        {
           String csvStr20 = csvStr;
           // k runs from 0 to 18, so item numbers 1 to 19 are requested. A single missing answer
           // suppresses the whole row instead of writing a shorter one that would not line up with
           // the header.
           for(int k=0;k<19;k++)
           {
             AmbOS_Answer ans  = testsession20.getAnswerForItemNo(session,k+1);
             if(ans!=null)
               csvStr20+=(";"+ans.getAnswerScaleValue());
              else
                missingValue = true;
           }
           if(!missingValue)
             this.writeInFile(doutProtokol20,csvStr20);
           // The flag is reset so that test 126's row is judged on its own answers.
           missingValue = false;

           String csvStr126 = csvStr;
           for(int m=0;m<17;m++)
           {
             AmbOS_Answer ans  = testsession126.getAnswerForItemNo(session,m+1);
             if(ans!=null)
               csvStr126+=(";"+ans.getAnswerScaleValue());
              else
                missingValue = true;
           }
           if(!missingValue)
             this.writeInFile(doutProtokol126,csvStr126);
           // The flag is reset again before the combined row is judged.
           missingValue = false;

          // The combined PATHEV row takes answers in this fixed order: test 20 item 1, test 126
          // item 1, test 20 items 4, 7 and 9, test 126 item 10, test 20 item 11, test 126 item 14,
          // item 17 of both tests, then test 20 item 19. That is 11 values, matching the header.
          AmbOS_Answer ans  = testsession20.getAnswerForItemNo(session,1);
          if(ans!=null)
            csvStr+=(";"+ans.getAnswerScaleValue());
           else
             missingValue = true;

          ans  = testsession126.getAnswerForItemNo(session,1);
          if(ans!=null)
            csvStr+=(";"+ans.getAnswerScaleValue());
           else
             missingValue = true;

           ans  = testsession20.getAnswerForItemNo(session,4);
           if(ans!=null)
             csvStr+=(";"+ans.getAnswerScaleValue());
            else
              missingValue = true;

            ans  = testsession20.getAnswerForItemNo(session,7);
            if(ans!=null)
              csvStr+=(";"+ans.getAnswerScaleValue());
             else
               missingValue = true;

           ans  = testsession20.getAnswerForItemNo(session,9);
           if(ans!=null)
             csvStr+=(";"+ans.getAnswerScaleValue());
            else
              missingValue = true;

           ans  = testsession126.getAnswerForItemNo(session,10);
           if(ans!=null)
             csvStr+=(";"+ans.getAnswerScaleValue());
            else
              missingValue = true;

           ans  = testsession20.getAnswerForItemNo(session,11);
           if(ans!=null)
             csvStr+=(";"+ans.getAnswerScaleValue());
            else
              missingValue = true;

           ans  = testsession126.getAnswerForItemNo(session,14);
           if(ans!=null)
             csvStr+=(";"+ans.getAnswerScaleValue());
            else
              missingValue = true;

            ans  = testsession20.getAnswerForItemNo(session,17);
            if(ans!=null)
              csvStr+=(";"+ans.getAnswerScaleValue());
             else
               missingValue = true;

             ans  = testsession126.getAnswerForItemNo(session,17);
             if(ans!=null)
               csvStr+=(";"+ans.getAnswerScaleValue());
              else
                missingValue = true;

           ans  = testsession20.getAnswerForItemNo(session,19);
           if(ans!=null)
             csvStr+=(";"+ans.getAnswerScaleValue());
            else
              missingValue = true;

           // antraege counts the rows written to PATHEV.CSV.
           if(!missingValue)
           {
             this.writeInFile(doutProtokolCSV,csvStr);
             antraege++;
           }
        }
     }
   }

   // Streams are closed in creation order; the first exception, for example from a stream that was
   // never opened, ends the remaining closes silently.
   try{
      doutProtokol.close();
      foutProtokol.close();
      doutProtokolCSV.close();
      foutProtokolCSV.close();
      doutProtokol20.close();
      foutProtokol20.close();
      doutProtokol126.close();
      foutProtokol126.close();
   }catch(Exception ex){}

 }

 /**
  * Closes the session's connection before disposing the dialog.
  */
 private void jButtonCancel_actionPerformed(ActionEvent e) {
   session.closeConn("");
   this.dispose();
 }

 /**
  * Opens the designer for the most recently clicked test number. It marks the test tree as open
  * and creates a database connection if none exists. Exceptions are printed to stderr.
  */
 private void designer() {
   if (newTestNr != null) {
     try {
       session.setIsTestbaumOpen(true);
       if (session.getDbConnection() == null)
         session.createConnection();
       // Passes the session connection, the password constant and the test number widened to long.
       TestDesigner.design(session.getDbConnection(),session.DBPASSWORD,
                           newTestNr.longValue());
     }
     catch (Exception ex) {
       System.err.println("Fehler: " + ex);
     }
   }
 }

 /**
  * Lazily creates the designer button with its position, font and listener, then returns the same
  * instance on later calls.
  */
 private JButton getJButtonDesigner() {
   if (jButtonDesigner == null) {
     jButtonDesigner = new JButton();
     jButtonDesigner.setBounds(new Rectangle(376, 581, 298, 30));
     jButtonDesigner.setFont(new Font("Dialog", Font.BOLD, 14));
     jButtonDesigner.setText("Fragebogen bearbeiten");
     jButtonDesigner.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         designer();
       }
     });
   }
   return jButtonDesigner;
 }

 /**
  * Echoes each line to stdout, then writes it with a CRLF terminator.
  */
 void writeInFile(DataOutputStream dOutPut,String toWrite)
 {
    System.out.println(toWrite);
    try
    {
     // writeBytes keeps only the low eight bits of each char, so characters outside Latin-1 are
     // altered. A null stream or a write error is only reported in debug mode.
     dOutPut.writeBytes(toWrite+ "\r\n");
    }
    catch(Exception e2)
    {
     if(AmbOS_Session.ISDEBUG)
       System.out.println("Error "+e2.getMessage());
    }
 }
}

/*
 * A Swing dialog that links diagnoses to questionnaires (Fragebögen) for one combination of
 * ablaufplanPrototypNr, sitzTypNr and bearbeiter. The dsm flag chooses DSM or ICD-10 data
 * throughout. Two pairs of cascading combo boxes narrow the lists: each handler replaces
 * diagnoseVector or fbVector from AmbOS_Session.smallTableDict and then calls ladenDiag or
 * ladenFb, which rebuild the left or right checkbox table from that vector. Saving inserts one
 * AmbOS_SitzTyp_Diagnose_Fragebogen record for every checked diagnosis paired with every checked
 * questionnaire. Deleting works on the single selected diagnosis row and asks before removing its
 * existing links, and the nested ColorRenderer highlights diagnosis texts that start with an
 * asterisk.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTyp_Diagnose_Fragebogen;
import brilario.AmbOS_Test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
  * Diagnose und Fragebogen Zuordnung Dialog.
  */
  

public class AmbOS_Diag_FB_ZuordnungDlg extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private TherOS_JComboBox jComboBoxFbVerz1 = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxFbVerz2 = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JComboBox jComboBoxDiagVerz1 = new TherOS_JComboBox();
  private JLabel jLabel5 = new JLabel();
  private TherOS_JComboBox jComboBoxDiagVerz2 = new TherOS_JComboBox();
  private JLabel jLabel6 = new JLabel();

  /**
   * Current questionnaire source list, filled with AmbOS_Test objects; written by the Fb combo
   * handlers or ladenFb(true) and read by every ladenFb call.
   */
  private Vector fbVector;
  /**
   * Current diagnosis source list, filled with AmbOS_AnswerscalePoint objects; written by the
   * diagnosis combo handlers or ladenDiag(true) and read by every ladenDiag call.
   */
  private Vector diagnoseVector;
  private TherOS_Table tableDiagnose;
  private TherOS_Table tableFragebogen;
  private TherOS_TableModel tableModelDiag;
  private TherOS_TableModel tableModelFb;
  private JLabel jLabel7 = new JLabel();
  /**
   * These three values scope every lookup of existing links and are copied into each inserted
   * record, so they must be set before jbInit runs.
   */
  private int ablaufplanPrototypNr = 0;
  private int sitzTypNr = 0;
  private int bearbeiter = 0;
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  /**
   * True selects DSM lists, lookups and the "DSM" record type; false selects the ICD-10
   * counterparts.
   */
  private boolean dsm = false;
  private TherOS_JCheckBox jCheckBoxAlleDiagnose = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxAlleFb = new TherOS_JCheckBox();
  
  /**
   * Stores the scope values before calling jbInit, because init, ladenFb and ladenDiag read them
   * while building the first tables. Any exception during setup is only printed, so the dialog can
   * still open with a partly built layout.
   */
  public AmbOS_Diag_FB_ZuordnungDlg(AmbOS_Dialog parent,String title,int ablaufplanPrototypNr,int sitzTypNr, int bearbeiter, boolean dsm) {
    super(parent,title,true);
    this.ablaufplanPrototypNr = ablaufplanPrototypNr;
    this.sitzTypNr = sitzTypNr;
    this.bearbeiter = bearbeiter;
    this.dsm = dsm;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Places every component with fixed pixel bounds on a null-layout panel and wires each listener
   * to its handler method. The listeners are attached before init fills the combo boxes, so any
   * selection event raised while filling already reaches the handlers. The final three calls must
   * stay in this order: init fills the category boxes, then ladenFb(true) and ladenDiag(true) load
   * the complete lists and set fbVector and diagnoseVector, which later ladenFb(false) and
   * ladenDiag(false) calls depend on.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(983, 685));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    // The window title is the only visible hint of which classification (DSM or ICD-10) the dialog
    // is editing.
    if (dsm) {
      this.setTitle("DSM-Fragebogen");
    }else {this.setTitle("ICD-10-Fragebogen");}
    
    jScrollPane1.setBounds(new Rectangle(15, 140, 450, 400));
    jButtonSave.setText("Zuordnung speichern");
    jButtonSave.setBounds(new Rectangle(15, 600, 236, 35));
    jButtonSave.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });

    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(760, 600, 195, 35));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });

    jScrollPane2.setBounds(new Rectangle(505, 140, 450, 400));
    jComboBoxFbVerz1.setBounds(new Rectangle(640, 40, 315, 35));
    jComboBoxFbVerz1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxFbVerz1.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxFbVerz1_itemStateChanged(e);
      }
    });

    jComboBoxFbVerz2.setBounds(new Rectangle(640, 90, 315, 35));
    jComboBoxFbVerz2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxFbVerz2.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxFbVerz2_itemStateChanged(e);
      }
    });

    jLabel1.setText("Fb. Verz. 1:");
    jLabel1.setBounds(new Rectangle(500, 40, 140, 35));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel2.setText("Fb. Verz. 2:");
    jLabel2.setBounds(new Rectangle(500, 90, 140, 35));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel3.setText("Fragebögen auswählen:");
    jLabel3.setBounds(new Rectangle(500, 0, 185, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel4.setText("Diagnose auswählen:");
    jLabel4.setBounds(new Rectangle(15, 0, 200, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxDiagVerz1.setBounds(new Rectangle(145, 40, 320, 35));
    jComboBoxDiagVerz1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxDiagVerz1.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxDiagVerz1_itemStateChanged(e);
      }
    });

    jLabel5.setText("Diagnose Verz. 1:");
    jLabel5.setBounds(new Rectangle(20, 40, 125, 35));
    jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxDiagVerz2.setBounds(new Rectangle(145, 90, 320, 35));
    jComboBoxDiagVerz2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxDiagVerz2.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxDiagVerz2_itemStateChanged(e);
      }
    });

    jLabel6.setText("Diagnose Verz. 2:");
    jLabel6.setBounds(new Rectangle(20, 90, 125, 35));
    jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    // This hint is always shown, whether or not any diagnosis in the list already has linked
    // questionnaires.
    jLabel7.setText("Zugeordnete Fragbögen gefunden, Liste mit Doppelklick.");
    jLabel7.setBounds(new Rectangle(15, 565, 450, 30));
    jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel7.setForeground(Color.red);
    jButtonDelete.setText("Zuordnung löschen");
    jButtonDelete.setBounds(new Rectangle(258, 600, 207, 35));
    jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });

    jCheckBoxAlleDiagnose.setText("Alle auswählen");
    jCheckBoxAlleDiagnose.setBounds(new Rectangle(15, 545, 135, 25));
    jCheckBoxAlleDiagnose.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jCheckBoxAlleDiagnose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxAlleDiagnose_actionPerformed(e);
      }
    });

    jCheckBoxAlleFb.setText("Alle auswählen");
    jCheckBoxAlleFb.setBounds(new Rectangle(500, 545, 135, 25));
    jCheckBoxAlleFb.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jCheckBoxAlleFb.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxAlleFb_actionPerformed(e);
      }
    });

    cp.add(jCheckBoxAlleFb, null);
    cp.add(jCheckBoxAlleDiagnose, null);
    cp.add(jButtonDelete, null);
    cp.add(jLabel7, null);
    cp.add(jLabel6, null);
    cp.add(jComboBoxDiagVerz2, null);
    cp.add(jLabel5, null);
    cp.add(jComboBoxDiagVerz1, null);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxFbVerz2, null);
    cp.add(jComboBoxFbVerz1, null);
    cp.add(jScrollPane2, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonSave, null);
    cp.add(jScrollPane1, null);
    init();
    ladenFb(true);
    ladenDiag(true);
  }
  
  /*============================= Functions ===============================*/
  void init() {
    // "-Keine-" at index 0 is the "no filter" sentinel; every handler detects it by string
    // equality, so renaming it means changing each equals check as well.
    jComboBoxFbVerz1.addItem("-Keine-");
    Vector testKat1Vec = AmbOS_Session.smallTableDict.getTestKat1Vec();
    for( int i=0;i<testKat1Vec.size();i++){
      String testKat1Str = (String) testKat1Vec.elementAt(i);
      jComboBoxFbVerz1.addItem(testKat1Str);
    }//for
    jComboBoxFbVerz1.setSelectedIndex(0);
    
    Vector folder1Vec = new Vector();
    // The empty Vector created above is replaced in both branches; dsm picks the DSM or the ICD
    // folder list for the first diagnosis filter.
    if(dsm){
      folder1Vec = AmbOS_Session.smallTableDict.getFolder1DSMVec();
    }else{folder1Vec = AmbOS_Session.smallTableDict.getFolder1ICDVec();}
    jComboBoxDiagVerz1.addItem("-Keine-");
    for(int i=0;i<folder1Vec.size();i++){
      String folder1 = (String) folder1Vec.elementAt(i);
      jComboBoxDiagVerz1.addItem(folder1);
    }//for
    jComboBoxDiagVerz1.setSelectedIndex(0);

  }//init
 
  /**
   * With alle=true it first resets diagnoseVector to the complete DSM or ICD list; with false it
   * renders whatever a combo handler last stored, so diagnoseVector must be non-null before the
   * first false call. Each call builds a new model, sorter and table and hands the table to
   * jScrollPane1, so every checkbox starts cleared again.
   */
  public void ladenDiag(boolean alle){
    Vector columnNamesV = new Vector();
    columnNamesV.add(new String(" "));
    columnNamesV.add(new String("Nr"));
    columnNamesV.add(new String("Diagnose"));
    Vector rowData = new Vector();
    if(alle){
      if(dsm){
        diagnoseVector = AmbOS_Session.smallTableDict.getDsmDiagnosenVec(); 
      }else{diagnoseVector = AmbOS_Session.smallTableDict.getIcdDiagnosenVec();}
    }//if
    for(int i=0;i<diagnoseVector.size();i++) {
      AmbOS_AnswerscalePoint diagnose = (AmbOS_AnswerscalePoint) diagnoseVector.elementAt(i);
      Vector colData = new Vector();
      // Column 0 holds the checkbox value, column 1 the diagnosis scale value as a Double (the key
      // that save, delete and double-click read back), and column 2 the display text.
      colData.add(Boolean.valueOf(false));
      colData.add(new Double(diagnose.getScaleValue()));
      // The text is produced for the current scope and dsm flag; ColorRenderer treats a leading
      // "*" in it as a marker, strips it and colours the cell.
      colData.add(diagnose.getAnswerTextMitFbMeldung(session,ablaufplanPrototypNr,sitzTypNr,bearbeiter,dsm));
      rowData.add(colData);
    } //for alle Diagnosen
    tableModelDiag = new TherOS_TableModel(rowData,columnNamesV);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelDiag);
    tableModelDiag.setEditableColumn(0);
    tableDiagnose = new TherOS_Table(sorter,false);
    sorter.setTableHeader(tableDiagnose.getTableHeader());
    tableDiagnose.setPreferredScrollableViewportSize(new Dimension(500, 70));
    tableDiagnose.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Setting both the minimum and maximum width to 0 hides the Nr column on screen while its key
    // stays reachable through getValueAt(row, 1).
    tableDiagnose.getColumn("Nr").setMinWidth(0);
    tableDiagnose.getColumn("Nr").setMaxWidth(0);
    TableColumn col = tableDiagnose.getColumnModel().getColumn(0);
    col.setPreferredWidth(40);
    col = tableDiagnose.getColumnModel().getColumn(2);
    col.setPreferredWidth(400);
    // The listener has to be attached again on every rebuild because a new table object replaces
    // the old one each time.
    tableDiagnose.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    //Farbe ändern
    tableDiagnose.setDefaultRenderer(Object.class, new ColorRenderer(true));
    // A JViewport shows a single view, so adding the new table replaces the previously displayed
    // one.
    jScrollPane1.getViewport().add(tableDiagnose, null);
  }//ladenDiag
  /**Wird Liste mit Doppelklick angezeigt, Antwort Skalapunkte 
   * Text in dem zugeordnet Fragbögen stehen. */
  private void table_mouseClicked(MouseEvent e) {
    // Nothing happens without a table or without a selected row, because the key is read from the
    // selected row.
    if(tableDiagnose == null || tableDiagnose.getSelectedRow() == -1) {
      return;
    }
    int selectRowNo = tableDiagnose.getSelectedRow();
    Boolean sel = (Boolean)tableDiagnose.getValueAt(selectRowNo,0);
    Double value = (Double)tableDiagnose.getValueAt(selectRowNo,1);
    String diagName = (String)tableDiagnose.getValueAt(selectRowNo,2);
    
    // A single click only selects the row; only a click count of exactly 2 opens the list.
    int noOfClick = e.getClickCount();
    if (noOfClick == 2) {
      // The diagnosis is looked up again by its scale value and the dsm flag, and its links are
      // fetched for the dialog's current scope.
      AmbOS_AnswerscalePoint diagnose = session.getDiagnoseObjekt(value,dsm);
      Vector fbVec = diagnose.getFragebogenVecBezDiagnose(session,ablaufplanPrototypNr,sitzTypNr,bearbeiter,dsm);
      // If no questionnaire is linked, no message appears at all.
      if(fbVec.size()>0){
        String meldung = "Frabebögen zu Diagnose:\n"+diagName+"\n";
        for(int i=0;i<fbVec.size();i++){
          AmbOS_SitzTyp_Diagnose_Fragebogen fb = (AmbOS_SitzTyp_Diagnose_Fragebogen)fbVec.elementAt(i);
          meldung += fb.getTest(session).getTestname()+"\n";
        }//for
        JOptionPane.showMessageDialog(this,meldung,"Frabebögen zu Diagnose",JOptionPane.INFORMATION_MESSAGE);
      }//if hat Fb
    } //if DoppelKlick
  } //table_mouseClicked
    
  /**
   * Works like ladenDiag: alle=true resets fbVector to every test, and false renders the filtered
   * vector. The table gets no mouse listener and no custom renderer, and it replaces the previous
   * view in jScrollPane2.
   */
  public void ladenFb(boolean alle){
    Vector columnNamesV = new Vector();
    columnNamesV.add(new String(" "));
    columnNamesV.add(new String("Nr"));
    columnNamesV.add(new String("Test-Name"));
    Vector rowData = new Vector();
    if(alle){
      fbVector = AmbOS_Session.smallTableDict.getTestVec();
    }//if
    for(int i=0;i<fbVector.size();i++) {
      AmbOS_Test test = (AmbOS_Test)fbVector.elementAt(i);
      Vector colData = new Vector();
      colData.add(Boolean.valueOf(false));
      // The test number is stored as an Integer, which the save handler casts back when it
      // collects the checked rows.
      colData.add(new Integer(test.getTest_nr()));
      colData.add(test.getTestname());
      rowData.add(colData);
    } //for alle Fb
    tableModelFb = new TherOS_TableModel(rowData,columnNamesV);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelFb);
    tableModelFb.setEditableColumn(0);
    tableFragebogen = new TherOS_Table(sorter,false);
    sorter.setTableHeader(tableFragebogen.getTableHeader());
    tableFragebogen.setPreferredScrollableViewportSize(new Dimension(500, 70));
    tableFragebogen.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableFragebogen.getColumn("Nr").setMinWidth(0);
    tableFragebogen.getColumn("Nr").setMaxWidth(0);
    TableColumn col = tableFragebogen.getColumnModel().getColumn(0);
    col.setPreferredWidth(40);
    col = tableFragebogen.getColumnModel().getColumn(2);
    col.setPreferredWidth(400);
    jScrollPane2.getViewport().add(tableFragebogen, null);
  }//ladenFb
  
  /**
   * Reads column 0 of every displayed row in both tables and collects the keys of the checked
   * rows: Double scale values for diagnoses and Integer test numbers for questionnaires.
   */
  private void jButtonSave_actionPerformed(ActionEvent e) {
    Vector selectedDiagnoseVec = new Vector();
    Vector selectedFbVec = new Vector();
    for(int i=0;i<tableDiagnose.getRowCount();i++){
      Boolean value = (Boolean)tableDiagnose.getValueAt(i,0);
      if(value.booleanValue()){
        Double diagValu = (Double)tableDiagnose.getValueAt(i,1);
        selectedDiagnoseVec.add(diagValu);
      }//if
    }//for
    for(int i=0;i<tableFragebogen.getRowCount();i++){
      Boolean value = (Boolean)tableFragebogen.getValueAt(i,0);
      if(value.booleanValue()){
        Integer fbNr = (Integer)tableFragebogen.getValueAt(i,1);
        selectedFbVec.add(fbNr);
      }//if
    }//for
    // A one-sided selection only shows a warning and keeps the dialog open. If both lists are
    // empty, neither check fires and the dialog closes without inserting anything.
    if(selectedDiagnoseVec.size()>0 && selectedFbVec.size() == 0){
      JOptionPane.showMessageDialog(this,"Sie habe Diagnose(n) ausgewählt, aber kein Fragebogen!");
      return;
    }
    if(selectedDiagnoseVec.size()==0 && selectedFbVec.size()>0){
      JOptionPane.showMessageDialog(this,"Sie habe Fragebogen ausgewählt, aber keine Diagnose!");
      return;
    }
    // Every checked diagnosis is paired with every checked questionnaire. For example, 2 diagnoses
    // and 3 questionnaires give 2 × 3 = 6 insert commands, each built from a new record object.
    // Existing links are not checked here, so what happens to an already stored pair depends on
    // the insert command.
    for(int i=0;i<selectedDiagnoseVec.size();i++){
      Double diagNr = (Double)selectedDiagnoseVec.elementAt(i);
      for(int j=0;j<selectedFbVec.size();j++){
        Integer fbNr = (Integer)selectedFbVec.elementAt(j);
        AmbOS_SitzTyp_Diagnose_Fragebogen diagFbOjekt = new AmbOS_SitzTyp_Diagnose_Fragebogen();
        diagFbOjekt.setAblaufplanProtoTypNr(ablaufplanPrototypNr);
        diagFbOjekt.setSitztyoNr(sitzTypNr);
        diagFbOjekt.setDiagnoseNr(diagNr);
        diagFbOjekt.setFb_nr(fbNr);
        diagFbOjekt.setBearbeiter(bearbeiter);
        if(dsm){
          // The record type string "DSM" or "ICD" follows the dialog's dsm flag, not the diagnosis
          // itself.
          diagFbOjekt.setDiagnoseFb("DSM");
        }else{diagFbOjekt.setDiagnoseFb("ICD");}
        session.ds.executeCommand(diagFbOjekt.getInsertCmd(),session);
      }//inner for
    }//outer for
  // The dialog closes once the last insert command has been executed.
  disposeZpt();
  }

  /**
   * Closes the dialog without saving; any checked rows are discarded.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * On SELECTED, it refills the second questionnaire filter with the distinct non-empty category2
   * values of the tests in the chosen category1 and narrows fbVector to those tests. Choosing
   * "-Keine-" restores the full test list and leaves the second box empty.
   */
  private void jComboBoxFbVerz1_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      jComboBoxFbVerz2.removeAllItems();
      // This list records the category2 values already added, so each one appears only once in the
      // box.
      Vector tmpVec = new Vector(); // damit keine Doppelten 
      if( jComboBoxFbVerz1.getItemCount()>0){
        String fbKat1 = (String) jComboBoxFbVerz1.getSelectedItem();
        if(!fbKat1.equals("-Keine-")){
          fbVector = AmbOS_Session.smallTableDict.getTestVecForKat1(fbKat1);
          jComboBoxFbVerz2.addItem("-Keine-");
          for(int i=0;i<fbVector.size();i++){
            AmbOS_Test test =(AmbOS_Test)fbVector.elementAt(i);
            // For example, tests with category2 values "A", "", "A" and "B" produce the items
            // "-Keine-", "A" and "B".
            if(!tmpVec.contains(test.getCategory2()) && !test.getCategory2().equals("")){
              tmpVec.add(test.getCategory2());
              jComboBoxFbVerz2.addItem(test.getCategory2());
            }//if
          }//for
        }else{fbVector = AmbOS_Session.smallTableDict.getTestVec();}
      } //if
      // The second filter starts at its "-Keine-" entry whenever it has items.
      if(jComboBoxFbVerz2.getItemCount()>0){
        jComboBoxFbVerz2.setSelectedIndex(0);
      }//if
    }//if item change
    // This call sits outside the SELECTED check, so it also runs for DESELECTED events and then
    // redraws the table from the unchanged fbVector.
    ladenFb(false);
  }//jComboBoxFbVerz1_itemStateChanged

  /**
   * It acts only on SELECTED. A real second folder filters by both folders, while "-Keine-" falls
   * back to filtering by the first folder alone, so the table never shows more than the first
   * filter allows.
   */
  private void jComboBoxDiagVerz2_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED){
      String diagVerz1 = (String) jComboBoxDiagVerz1.getSelectedItem();
      String diagVerz2 = (String) jComboBoxDiagVerz2.getSelectedItem();
      if(!diagVerz2.equals("-Keine-")){
        if(dsm){
          diagnoseVector = AmbOS_Session.smallTableDict.getAlleDiagnoseBezFolder1And2DSMVec(diagVerz1,diagVerz2);
        }else{diagnoseVector = AmbOS_Session.smallTableDict.getAlleDiagnoseBezFolder1And2ICDVec(diagVerz1,diagVerz2);}
      }else{
        if(dsm){
          diagnoseVector = AmbOS_Session.smallTableDict.getAlleDiagnoseBezFolder1DSMVec(diagVerz1);
        }else{diagnoseVector = AmbOS_Session.smallTableDict.getAlleDiagnoseBezFolder1ICDVec(diagVerz1);}
      }//else
      ladenDiag(false);
    }//if state change
  }//jComboBoxDiagVerz2_itemStateChanged

  /**
   * The second diagnosis box is emptied on every event, before the state check. On SELECTED it is
   * refilled with the sub-folders of the chosen first folder and diagnoseVector is narrowed to
   * that folder. "-Keine-" restores the complete DSM or ICD list and leaves the second box empty.
   */
  private void jComboBoxDiagVerz1_itemStateChanged(ItemEvent e) {
    jComboBoxDiagVerz2.removeAllItems();
    if (e.getStateChange() == ItemEvent.SELECTED){
      if(jComboBoxDiagVerz1.getItemCount()>0){
        String diagVerz1 = (String) jComboBoxDiagVerz1.getSelectedItem();
        if(!diagVerz1.equals("-Keine-")){
          if(dsm){
            diagnoseVector = AmbOS_Session.smallTableDict.getAlleDiagnoseBezFolder1DSMVec(diagVerz1);
          }else{diagnoseVector = AmbOS_Session.smallTableDict.getAlleDiagnoseBezFolder1ICDVec(diagVerz1);}
          jComboBoxDiagVerz2.addItem("-Keine-");
          Vector folder2Vec = new Vector();
          if(dsm){
            folder2Vec = AmbOS_Session.smallTableDict.getFolder2DSMVec(diagVerz1);
          }else{folder2Vec = AmbOS_Session.smallTableDict.getFolder2ICDVec(diagVerz1);}
          for(int i=0;i<folder2Vec.size();i++){
            String folder2 = (String) folder2Vec.elementAt(i);
            jComboBoxDiagVerz2.addItem(folder2);
          }//for
        }else{
          if(dsm){
            diagnoseVector = AmbOS_Session.smallTableDict.getDsmDiagnosenVec();
          }else{diagnoseVector = AmbOS_Session.smallTableDict.getIcdDiagnosenVec();}
        }
      }//if
      if(jComboBoxDiagVerz2.getItemCount()>0){
        jComboBoxDiagVerz2.setSelectedIndex(0);
      }//if
    }//if state change
    // This call is outside the SELECTED check, so DESELECTED events also redraw the table from the
    // current diagnoseVector.
    ladenDiag(false);
  }//jComboBoxDiagVerz1_itemStateChanged

  /**
   * The category1 value is taken from the first box, so a category2 filter always applies inside
   * the chosen category1. "-Keine-" in the second box reverts to the category1 list.
   */
  private void jComboBoxFbVerz2_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED){
      String fbKat1 = (String) jComboBoxFbVerz1.getSelectedItem();
      String fbKat2 = (String) jComboBoxFbVerz2.getSelectedItem();
      if(!fbKat2.equals("-Keine-")){
        fbVector = AmbOS_Session.smallTableDict.getTestVecForKat2(fbKat1,fbKat2);
      }else{
        fbVector = AmbOS_Session.smallTableDict.getTestVecForKat1(fbKat1);
      }
    }//if state change
  // This call runs for every event, including DESELECTED, and then redraws the table from the
  // current fbVector.
  ladenFb(false);
  }//jComboBoxFbVerz2_itemStateChanged

  /**
   * It works on the highlighted row of the diagnosis table, not on the checked rows. It looks up
   * that diagnosis's existing links for the current scope and does nothing, without any message,
   * when there are none.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    if(tableDiagnose == null || tableDiagnose.getSelectedRow() == -1) {
      return;
    }//if
    int selectRowNo = tableDiagnose.getSelectedRow();
    Double value = (Double)tableDiagnose.getValueAt(selectRowNo,1);
    String diagName = (String)tableDiagnose.getValueAt(selectRowNo,2);
    AmbOS_AnswerscalePoint diagnose = session.getDiagnoseObjekt(value,dsm);
    Vector fbVec = diagnose.getFragebogenVecBezDiagnose(session,ablaufplanPrototypNr,sitzTypNr,bearbeiter,dsm);
    if(fbVec.size()>0){
      String meldung = "Es sind folgende Frabebögen zu Diagnose:\n"+diagName+"\nzugeordnet\n";
      for(int i=0;i<fbVec.size();i++){
        AmbOS_SitzTyp_Diagnose_Fragebogen fb = (AmbOS_SitzTyp_Diagnose_Fragebogen)fbVec.elementAt(i);
        meldung += fb.getTest(session).getTestname()+"\n";
      }//for
      meldung+="Möchten Sie alle löschen?";
      // YES deletes every listed link at once. Any other answer, including closing the prompt,
      // which returns CLOSED_OPTION, leads to one separate confirmation per questionnaire.
      int retVal = JOptionPane.showConfirmDialog(this,meldung,"Zuordnung löschen?",JOptionPane.YES_NO_OPTION);
      if(retVal == JOptionPane.YES_OPTION){
        for(int i=0;i<fbVec.size();i++){
          AmbOS_SitzTyp_Diagnose_Fragebogen fb = (AmbOS_SitzTyp_Diagnose_Fragebogen)fbVec.elementAt(i);
          session.ds.executeCommand(fb.getDeleteCmd(),session);
        }//for I
      }else{
        // In this branch each link is confirmed and deleted on its own, so the user can keep some
        // of the links and remove others.
        for(int i=0;i<fbVec.size();i++){
          AmbOS_SitzTyp_Diagnose_Fragebogen fb = (AmbOS_SitzTyp_Diagnose_Fragebogen)fbVec.elementAt(i);
          int retVal1 = JOptionPane.showConfirmDialog(this, fb.getTest(session).getTestname(),
                                                   "Zuordnung löschen?", JOptionPane.YES_NO_OPTION);
          if(retVal1 == JOptionPane.YES_OPTION){
            session.ds.executeCommand(fb.getDeleteCmd(),session);
          }//if deleten ja
        }//for II
      }//else
    }//if fbVec.size()>0
  }//jButtonDelete_actionPerformed

  /**
   * Only the rows currently shown, meaning those left after the diagnosis filters, are set or
   * cleared. The values are written through the table into the model that the save handler later
   * reads.
   */
  private void jCheckBoxAlleDiagnose_actionPerformed(ActionEvent e) {
    if(jCheckBoxAlleDiagnose.isSelected()){
      for(int i=0;i<tableDiagnose.getRowCount();i++){
        tableDiagnose.setValueAt(true,i,0);
      }//for
      return;
    }//if
    for(int i=0;i<tableDiagnose.getRowCount();i++){
      tableDiagnose.setValueAt(false,i,0);
    }//for
  }//jCheckBoxAlleDiagnose_actionPerformed

  /**
   * Behaves like the diagnosis variant: all currently shown questionnaire rows are checked or
   * unchecked together to match the checkbox.
   */
  private void jCheckBoxAlleFb_actionPerformed(ActionEvent e) {
    if(jCheckBoxAlleFb.isSelected()){
      for(int i=0;i<tableFragebogen.getRowCount();i++){
        tableFragebogen.setValueAt(true,i,0);
      }//for
      return;
    }//if
    for(int i=0;i<tableFragebogen.getRowCount();i++){
      tableFragebogen.setValueAt(false,i,0);
    }//for
  }//jCheckBoxAlleFb_actionPerformed

  /** Zeichenvorschrift für die Tabelle-Cells.
  */
 public class ColorRenderer extends JLabel implements TableCellRenderer {
   Border unselectedBorder = null;
   Border selectedBorder = null;
   boolean isBordered = true;
   public ColorRenderer(boolean isBordered) {
     setOpaque(true); //MUST do this for background to show up.
   }
   /**
    *  Methode aus Interface TableCellRenderer
    */
   public Component getTableCellRendererComponent(JTable table,
                                              Object value,
                                              boolean isSelected,
                                              boolean hasFocus,
                                              int row,
                                              int column) {
     // The background is chosen first from the "*" marker (red, bold font) or white, and a
     // selected row then overrides it with light gray. For example, an unselected "*X" shows red
     // "X", and the same cell when selected shows gray "X".
     String valueStr = (String)value;
     if (valueStr != null && valueStr.startsWith("*")) { // Diagnose hat Fb zugeordnet
       setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
       setBackground(Color.RED);
     }else{//Normal
       setBackground(Color.WHITE);
     }
     if (isSelected) {
       setBackground(Color.LIGHT_GRAY);
     }//if
     // A null value yields empty text; otherwise the leading "*" is removed by substring(1), so
     // the marker itself is never displayed.
     if(value != null){
       if (valueStr.startsWith("*")) { // Diagnose hat Fb zugeordnet
         setText(value.toString().substring(1));
       }else{setText(value.toString());}
     }else{ setText("");}
   // The same label instance is returned for every cell, which is why the background and text are
   // set again on every call instead of being carried over from the previous cell.
   return this;
   }//getTableCellRendererComponent
 }//ColorRenderer
}

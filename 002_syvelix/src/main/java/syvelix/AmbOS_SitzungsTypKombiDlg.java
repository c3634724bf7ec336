/*
 * Edits the list of session types combined with one master session type of a project. jbInit
 * builds a fixed-position form, loads the stored combinations for the given master and queues one
 * delete command for each loaded row. init then turns the working list into a sortable table with
 * a hidden ID column. Anfügen and Löschen change only the in-memory list and the delete queue, and
 * the "..." button picks the master. Nothing reaches the database until save, which runs every
 * queued delete and then inserts every row of the list.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzungsTypKombi;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class  AmbOS_SitzungsTypKombiDlg extends AmbOS_Dialog {

  private JButton jButtonSave = new JButton();
  private JButton jButtonCancel = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonInsert = new JButton();
  private JButton jButtonDelete = new JButton();
  /**
   * Working list of AmbOS_SitzungsTypKombi rows shown in the table; save inserts exactly these
   * rows.
   */
  private Vector kombinierteSitzTypenVec = new Vector();
  /**
   * Delete command strings run on save: one per row loaded at start, plus one per row removed with
   * Löschen.
   */
  private Vector deleteCmdVec = new Vector();
  private TherOS_JTextfield jTextFieldHauptSitzTyp = new TherOS_JTextfield(64);
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private AmbOS_Projekt fPprojekt = null;
  /**
   * Master session type; may be null when the dialog opens, and is then set by the "..." button or
   * looked up by name on save.
   */
  private AmbOS_Sitzungstyp hauptSitzTyp;
  private JButton jButtonSitzTyp = new JButton();

  /**
   * Exceptions from building the form are printed and not rethrown, so construction still
   * completes.
   */
  public AmbOS_SitzungsTypKombiDlg(AmbOS_Dialog parent, AmbOS_Projekt projekt, AmbOS_Sitzungstyp masterTyp) {
    super(parent, "", true);
    fPprojekt = projekt;
    hauptSitzTyp = masterTyp;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(534, 515));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    jButtonSave.setText("Speichern");
    jTextFieldHauptSitzTyp.setEditable(false);
    jButtonSave.setBounds(new Rectangle(30, 430, 190, 35));
    jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSave.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
      });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(290, 430, 190, 35));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
      });
    jScrollPane1.setBounds(new Rectangle(25, 170, 480, 180));
    jButtonInsert.setText("Anfügen");
    jButtonInsert.setBounds(new Rectangle(25, 360, 135, 30));
    jButtonInsert.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonInsert.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonInsert_actionPerformed(e);
      }
      });
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(370, 360, 135, 30));
    jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonDelete.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
      });
    jTextFieldHauptSitzTyp.setBounds(new Rectangle(25, 65, 380, 35));
    jTextFieldHauptSitzTyp.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Zu Testplan von Sitzungstyp");
    jLabel1.setBounds(new Rectangle(25, 20, 210, 35));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("wird Testplan/Testpläne von folgenden Sitzungstypen angehängt.");
    jLabel2.setBounds(new Rectangle(25, 135, 480, 25));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSitzTyp.setText("...");
    jButtonSitzTyp.setBounds(new Rectangle(420, 65, 85, 35));
    jButtonSitzTyp.setFont(new Font("Dialog", Font.BOLD, 20));
    jButtonSitzTyp.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSitzTyp_actionPerformed(e);
      }
      });
    cp.add(jButtonSitzTyp, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldHauptSitzTyp, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonInsert, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonSave, null);
    // Without a master type nothing is loaded, so the list and the delete queue both start empty.
    if(hauptSitzTyp != null){
      kombinierteSitzTypenVec = fPprojekt.getKombiSitzungstypen(session, hauptSitzTyp);
      // Stored rows are deleted on save before all rows are inserted again.
      for(int i=0; i<kombinierteSitzTypenVec.size(); i++){
        deleteCmdVec.add(((AmbOS_SitzungsTypKombi)kombinierteSitzTypenVec.elementAt(i)).getDeleteCmd());
      }
    }
    if(hauptSitzTyp != null){
      jTextFieldHauptSitzTyp.setText(hauptSitzTyp.getName());
    }
    init();
  }

  /**
   * Builds a new model, sorter and table from the whole working list on every call and puts the
   * new table into the scroll pane; insert and delete call it after each change. Each row holds
   * the combined type number as an Integer under "ID" and that type's name in the visible column.
   */
  void init(){
    Vector columnNamesV = new Vector();
    columnNamesV.add("ID");
    columnNamesV.add("Sitzungstypen");

    Vector rowData = new Vector();
    for(int i=0; i<kombinierteSitzTypenVec.size(); i++){
      AmbOS_SitzungsTypKombi object = (AmbOS_SitzungsTypKombi)kombinierteSitzTypenVec.elementAt(i);
      Vector colData = new Vector();
      colData.add(new Integer(object.getKombiSitzTyp()));
      colData.add(object.getKombiSitzTypObjekt(session).getName());
      rowData.add(colData);
    }

    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);

    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    // Adds listener to the table header to sort the rows
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    // Rend extra column unsichtbar
    globalTable.getColumn("ID").setMinWidth(0);
    // Min and max width zero hide the column, but its values stay in the model, where Löschen
    // reads them.
    globalTable.getColumn("ID").setMaxWidth(0);
    jScrollPane1.getViewport().add(globalTable, null);
  }

  /**
   * Runs every queued delete command first, then gives each row the current master number, runs
   * its insert command, and closes the dialog. With an empty list only the deletes run before the
   * dialog closes.
   */
  private void jButtonSave_actionPerformed(ActionEvent e) {
    for(int i=0; i<deleteCmdVec.size(); i++){
      String cmd = (String)deleteCmdVec.elementAt(i);
      session.ds.executeCommand(cmd, session);
    }
    for(int i=0; i<kombinierteSitzTypenVec.size(); i++){
      AmbOS_SitzungsTypKombi object = (AmbOS_SitzungsTypKombi)kombinierteSitzTypenVec.elementAt(i);
      // With no master type set, the master is looked up once by the name in the text field and
      // then reused for every row.
      String sitzTypName = jTextFieldHauptSitzTyp.getText();
      if(hauptSitzTyp == null){
        hauptSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName(sitzTypName);
        // If no type has the typed name, the method returns before any insert and the dialog stays
        // open.
        if(hauptSitzTyp == null){
          return;
        }
        object.setMasterSitzTyp(hauptSitzTyp.getSitzTypNr());
      }
      else{
        object.setMasterSitzTyp(hauptSitzTyp.getSitzTypNr());
      }
      session.ds.executeCommand(object.getInsertCmd(), session);
    }
    disposeZpt();
  }

  /**
   * Opens the type chooser, which leaves its result in sitzungstypNr; only a number above zero
   * counts as a choice. The new row gets the project number and the chosen type. Its master number
   * is set here only if a master is already known; otherwise save sets it. Nothing checks for a
   * type already in the list, so the same type can be added twice.
   */
  private void jButtonInsert_actionPerformed(ActionEvent e) {
    showSitzTypAuswahlDlg("Sitzungytyp auswählen");
    if(sitzungstypNr > 0){
      AmbOS_SitzungsTypKombi newObject = new AmbOS_SitzungsTypKombi();
      newObject.setProjektId(fPprojekt.getP_no());
      newObject.setKombiSitzTyp(sitzungstypNr);
      if(hauptSitzTyp != null){
        newObject.setMasterSitzTyp(hauptSitzTyp.getSitzTypNr());
      }
      kombinierteSitzTypenVec.add(newObject);
      init();
    }
  }

  /**
   * Reads the hidden ID from column 0 of the selected row, removes the first list entry with that
   * combined type number, queues its delete command and rebuilds the table. With no selection (row
   * -1) nothing happens. If a type is listed twice, one click removes only one entry.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    if(globalTable != null){
      int selRow = globalTable.getSelectedRow();
      if(selRow != -1){
        Integer id = (Integer)globalTable.getValueAt(selRow, 0);
        for(int i=0; i<kombinierteSitzTypenVec.size(); i++){
          AmbOS_SitzungsTypKombi object = (AmbOS_SitzungsTypKombi)kombinierteSitzTypenVec.elementAt(i);
          if(object.getKombiSitzTyp() == id.intValue()){
            kombinierteSitzTypenVec.remove(object);
            deleteCmdVec.add(object.getDeleteCmd());
            init();
            // The loop has to stop here because the list was just changed and the table rebuilt.
            break;
          }
        }
      }
    }
  }

  /**
   * Closes without running any command, so queued deletes and added rows are dropped.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Changes only the master; the list and the delete commands loaded for the previous master are
   * kept.
   */
  private void jButtonSitzTyp_actionPerformed(ActionEvent e) {
    showSitzTypAuswahlDlg("Sitzungytyp auswählen");
    if(sitzungstypNr > 0){
      // The chosen type becomes the master used on save and is shown in the text field.
      AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstypNr);
      hauptSitzTyp = sitzTyp;
      jTextFieldHauptSitzTyp.setText(sitzTyp.getName());
      repaint();
    }
  }

}

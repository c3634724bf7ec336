/*
 * Lists all doctor entries of one patient in a sortable table and lets the user delete, insert,
 * edit or open the family-doctor dialog. init loads the entries through the patient, builds rows
 * of ID, name, first name and function, and replaces the table in the scroll pane. A mouse click
 * resolves the clicked row back to an entry by ID and stores it in selectedObjekt, which delete
 * and edit then use; a double click opens the edit dialog. Insert and edit open
 * AmbOS_Patient_Arzt_Dlg centered on the screen, and delete runs the entry's delete command and
 * then rebuilds the table.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Arzt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * list dialog of the doctors of a patient
 */
public class AmbOS_Patient_Arzt_ListeDlg extends AmbOS_Dialog {

  private static final long serialVersionUID = 1L;
  private TherOS_JPanel jContentPane = null;
  private JScrollPane jScrollPaneBezugsPersonen = null;
  private JButton jButtonDelete = null;
  private JButton jButtonInsert = null;
  private AmbOS_Patient selectedPatient=null;
  /**
   * Holds the entries behind the current table. The click handler searches it by ID, so it must
   * come from the same init call that built the rows.
   */
  private Vector arztPVec = new Vector();
  /**
   * Set by the last table click. It stays set after a delete or reload until another row is
   * clicked.
   */
  private AmbOS_Patient_Arzt selectedObjekt=null;
  private TherOS_JButtonBack jButtonAbbrechen = null;
  private JButton jButtonHausArzt = null;

  public AmbOS_Patient_Arzt_ListeDlg(AmbOS_Dialog parent, AmbOS_Patient patient) {
    super(parent, "", true);
    selectedPatient = patient;
    initialize();
  }

  /**
   * This method initializes this
   *
   * @return void
   */
  private void initialize() {
    this.setSize(736, 452);
    // The patient must not be null, since the title and init both dereference it.
    this.setTitle("Ärzteliste von: "+selectedPatient.getPatNameVorname());
    this.setContentPane(getJContentPane());
    init();
  }

  public void init() {
    // Each call reloads from the database and builds a new model, sorter and table. That lets the
    // delete handler refresh the view by simply calling init again.
    arztPVec = selectedPatient.getAlleAerzte(session);
    Vector columnNamesV = new Vector();
    columnNamesV.add("ID");
    columnNamesV.add("Name");
    columnNamesV.add("Vorname");
    columnNamesV.add("Funktion");
    Vector rowData =new Vector();
    for (int i=0;i<arztPVec.size();i++){
      AmbOS_Patient_Arzt arzt = (AmbOS_Patient_Arzt)arztPVec.elementAt(i);
      Vector colData = new Vector();
      // The ID is kept as the hidden first column so a clicked row can be traced back to its entry
      // whatever the sort order.
      colData.add(Integer.valueOf(arzt.getId()));
      colData.add(arzt.getName());
      colData.add(arzt.getVorname());
      colData.add(arzt.getFunktion());
      rowData.add(colData);
     }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    //Table
    globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
    globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A minimum and maximum width of 0 hide the ID column on screen while its values stay readable
    // from the model.
    globalTable.getColumn("ID").setMinWidth(0);
    globalTable.getColumn("ID").setMaxWidth(0);
    globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
      table_mouseClicked(e);
      }
    });
    // A JViewport holds a single view, so adding the new table replaces the one from a previous
    // init call.
    jScrollPaneBezugsPersonen.getViewport().add(globalTable, null);

  }

  private void table_mouseClicked(MouseEvent e) {
    int selectRowNo = -1;
    if ((globalTable != null) &&
        (globalTable.getSelectedRow() != -1)) {
      selectRowNo = globalTable.getSelectedRow();
      // Reads column 0 through the table's model, which is the sorter, and converts the visible
      // row back to an entry ID.
      Integer aNr = (Integer)globalTable.getModel().getValueAt(selectRowNo, 0);
      for (int i=0;i<arztPVec.size();i++){
        AmbOS_Patient_Arzt beP = (AmbOS_Patient_Arzt)arztPVec.elementAt(i);
        if (beP.getId()==aNr.intValue()){
          selectedObjekt=beP;
         }
       }
      // Entries with ID 0 cannot be deleted; the delete button is disabled for them. This matches
      // the edit dialog, which locks such entries.
      if (aNr.intValue()==0){
        jButtonDelete.setEnabled(false);
       }
      else{
        jButtonDelete.setEnabled(true);
       }
    }
    // The row is resolved first, so a double click opens the editor on the row just clicked. A
    // double click before any row is selected does nothing, because editArzt checks for null.
    int noOfClick = e.getClickCount();
    if (noOfClick == 2) {
      editArzt();
    }

  }

  /**
   * This method initializes jContentPane
   *
   * @return javax.swing.JPanel
   */
  private TherOS_JPanel getJContentPane() {
    if (jContentPane == null) {
      jContentPane = new TherOS_JPanel();
      jContentPane.setLayout(null);
      jContentPane.add(getJScrollPaneBezugsPersonen(), null);
      jContentPane.add(getJButtonDelete(), null);
      jContentPane.add(getJButtonInsert(), null);
      jContentPane.add(getJButtonAbbrechen(), null);
      jContentPane.add(getJButtonHausArzt(), null);
    }
    return jContentPane;
  }

  /**
   * This method initializes jScrollPaneBezugsPersonen
   *
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getJScrollPaneBezugsPersonen() {
    if (jScrollPaneBezugsPersonen == null) {
      jScrollPaneBezugsPersonen = new JScrollPane();
      jScrollPaneBezugsPersonen.setBounds(new Rectangle(15, 15, 696, 296));
    }
    return jScrollPaneBezugsPersonen;
  }

  /**
   * This method initializes jButtonDelete
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonDelete() {
    if (jButtonDelete == null) {
      jButtonDelete = new JButton();
      jButtonDelete.setBounds(new Rectangle(23, 372, 212, 32));
      jButtonDelete.setText("Löschen");
      jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Without a prior selection, nothing is deleted, but the table is still reloaded.
          if (selectedObjekt!=null){
            session.ds.executeCommand(selectedObjekt.getDeleteCmd(), session);
          }
          init();
        }
      });
    }
    return jButtonDelete;
  }

  /**
   * This method initializes jButtonInsert
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonInsert() {
    if (jButtonInsert == null) {
      jButtonInsert = new JButton();
      jButtonInsert.setBounds(new Rectangle(258, 372, 212, 32));
      jButtonInsert.setText("Einfügen");
      jButtonInsert.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          insertArzt();
        }
      });
    }
    return jButtonInsert;
  }
  /**
   * insert action
   */
  void insertArzt(){
    // Passing null as the entry makes the edit dialog create a new one. The list itself is not
    // reloaded here after the dialog returns.
    AmbOS_Dialog patient_Edit = new AmbOS_Patient_Arzt_Dlg(this, selectedPatient, null);
    Dimension dlgSize;
    // Center dialog
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    dlgSize = patient_Edit.getSize();
    if (dlgSize.height > screenSize.height)
      dlgSize.height = screenSize.height;
    if (dlgSize.width > screenSize.width)
      dlgSize.width = screenSize.width;
    patient_Edit.setLocation( (screenSize.width - dlgSize.width) / 2,
                             (screenSize.height - dlgSize.height) / 2);
    patient_Edit.visible(true);
  }

  /**
   * edit action
   */
  void editArzt(){
    // Nothing opens until a row has been clicked, since the dialog needs an existing entry to
    // edit.
    if (selectedObjekt!=null){
      AmbOS_Dialog patient_Edit = new AmbOS_Patient_Arzt_Dlg(this, selectedPatient,selectedObjekt);
      Dimension dlgSize;
      // Center dialog
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      dlgSize = patient_Edit.getSize();
      if (dlgSize.height > screenSize.height)
        dlgSize.height = screenSize.height;
      if (dlgSize.width > screenSize.width)
        dlgSize.width = screenSize.width;
      patient_Edit.setLocation( (screenSize.width - dlgSize.width) / 2,
                               (screenSize.height - dlgSize.height) / 2);
      patient_Edit.visible(true);
    }

  }

  /**
   * This method initializes jButtonAbbrechen
   *
   * @return javax.swing.JButton
   */
  private TherOS_JButtonBack getJButtonAbbrechen() {
    if (jButtonAbbrechen == null) {
      jButtonAbbrechen = new TherOS_JButtonBack();
      jButtonAbbrechen.setBounds(new Rectangle(493, 372, 212, 32));
      jButtonAbbrechen.setText("Zurück");
      jButtonAbbrechen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          disposeZpt();
        }
      });
    }
    return jButtonAbbrechen;
  }

  /**
   * This method initializes jButtonHausArzt
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonHausArzt() {
    if (jButtonHausArzt == null) {
      jButtonHausArzt = new JButton();
      jButtonHausArzt.setBounds(new Rectangle(493, 329, 212, 32));
      jButtonHausArzt.setText("Haus-Arzt");
      jButtonHausArzt.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          hausArzt();
        }
      });
    }
    return jButtonHausArzt;
  }
  /**
   * haus arzt action
   */
  void hausArzt(){
    // Opens the family-doctor dialog for the current patient. The false flag and null last
    // argument are passed through as they stand.
    AmbOS_Haus_Arzt_Dlg haus_Arzt_DlgDialog = new AmbOS_Haus_Arzt_Dlg(this, "", selectedPatient, false, null);
    Dimension dlgSize;
    // Center dialog
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    dlgSize = haus_Arzt_DlgDialog.getSize();
    if (dlgSize.height > screenSize.height)
      dlgSize.height = screenSize.height;
    if (dlgSize.width > screenSize.width)
      dlgSize.width = screenSize.width;
    haus_Arzt_DlgDialog.setLocation( (screenSize.width - dlgSize.width) / 2,
                             (screenSize.height - dlgSize.height) / 2);
    haus_Arzt_DlgDialog.visible(true);
  }

}

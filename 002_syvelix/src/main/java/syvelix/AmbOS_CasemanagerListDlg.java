/*
 * Shows a dialog that lists case managers from the AM_IV_CASEMANGER source in a sortable table and
 * offers buttons to create, edit or delete an entry and to change its password. The constructor
 * builds the layout, then init loads the records into caseManagerVec and builds the table from
 * them. Each row-based handler reads the hidden ID from the selected row and searches
 * caseManagerVec for the matching record. The password handler encrypts the new value and writes
 * it back through the record's own update command, using the session inherited from the base
 * dialog.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonPassword;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Casemanager;
import brilario.AmbOS_DataSource;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_CasemanagerListDlg extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
  private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  /**
   * Records loaded by init; the button handlers search it by ID, so it must be filled before any
   * handler runs.
   */
  private Vector caseManagerVec;
  private TherOS_JButtonPassword jButtonKennwort = new TherOS_JButtonPassword();

  public AmbOS_CasemanagerListDlg(AmbOS_MainFrame parent) {
    super(parent, "", true);
    try {
      // If layout or loading throws, the trace is printed and the dialog is still constructed,
      // possibly without a table.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(764, 550));

    TherOS_JPanel cp = new TherOS_JPanel();
    // With no layout manager, every component below is placed by the absolute bounds set on it.
    cp.setLayout(null);
    this.setContentPane(cp);

    this.setTitle("Casemanagerliste");
    jScrollPane1.setBounds(new Rectangle(15, 15, 725, 375));
    jButtonNeu.setText("Neu");
    jButtonNeu.setBounds(new Rectangle(15, 410, 210, 35));
    jButtonNeu.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonNeu.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNeu_actionPerformed(e);
      }
    });
    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setBounds(new Rectangle(245, 410, 240, 35));
    jButtonEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEdit_actionPerformed(e);
      }
    });
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(500, 410, 240, 35));
    jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Zurück");
    jButtonCancel.setBounds(new Rectangle(500, 460, 240, 35));
    jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonKennwort.setText("Kennwort ändern");
    jButtonKennwort.setBounds(new Rectangle(15, 460, 210, 35));
    jButtonKennwort.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonKennwort.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonKennwort_actionPerformed(e);
      }
    });
    cp.add(jButtonKennwort, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonEdit, null);
    cp.add(jButtonNeu, null);
    cp.add(jScrollPane1, null);

    // Loading runs last, after jScrollPane1 has its bounds, because the table is added into that
    // pane's viewport.
    init();
  }

  private void init() {
    // Reads every column of AM_IV_CASEMANGER; the two empty arguments are passed through as given.
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "AM_IV_CASEMANGER", "*", "", "");
    caseManagerVec = ds.getObjectArray();

    // Daten bereitstellen
    Vector rowData = new Vector();
    for (int i=0; i<caseManagerVec.size(); i++) {
      AmbOS_Casemanager casemanager = (AmbOS_Casemanager) caseManagerVec.elementAt(i);

      Vector colData = new Vector();
      // The ID goes into column 0 as an Integer, because the handlers cast column 0 back to
      // Integer.
      colData.add(new Integer(casemanager.getId()));
      colData.add(casemanager.getCasemanager_name());
      rowData.add(colData);
    }

    Vector columnNamesV = new Vector();
    columnNamesV.add("ID");
    columnNamesV.add("Casemanager");

    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    // The sorter wraps the model, so a row's position in the view need not match its index in
    // caseManagerVec; this is why the handlers find the record by ID rather than by row number.
    TherOS_TableSorter therOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(therOS_TableSorter, false);

    therOS_TableSorter.setTableHeader(globalTable.getTableHeader());

    // ID-Spalte ausblenden
    globalTable.getColumn("ID").setMinWidth(0);
    // Setting both minimum and maximum width to 0 hides the ID column while it stays in the model
    // for the handlers to read.
    globalTable.getColumn("ID").setMaxWidth(0);

    jScrollPane1.getViewport().add(globalTable, null);
  }

  private void jButtonNeu_actionPerformed(ActionEvent e) {

    JDialog dlg = new AmbOS_CasemanagerDlg(this, null, true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    // getSize returns a copy, so clamping only affects the centring maths, keeping the location
    // from going negative on a small screen.
    if (dialogSize.height > screenSize.height) { dialogSize.height = screenSize.height; }
    if (dialogSize.width > screenSize.width) { dialogSize.width = screenSize.width; }
    // Centres the dialog; for example, an 800x600 dialog on a 1280x1024 screen lands at (240,
    // 212).
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.setVisible(true);

  }

  private void jButtonEdit_actionPerformed(ActionEvent e) {

    // Does nothing when no row is selected (getSelectedRow returns -1) or the table was never
    // built.
    if (globalTable == null || globalTable.getSelectedRow() == -1) return;

    // Selektierten Eintrag bestimmen:
    AmbOS_Casemanager casemanager = null;
    int selectRowNo = globalTable.getSelectedRow();
    // Column 0 is the hidden ID column set up in init.
    Integer id = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
    String name = (String) globalTable.getModel().getValueAt(selectRowNo, 1);

    for (int i = 0; i < caseManagerVec.size(); i++) {
      casemanager = (AmbOS_Casemanager) caseManagerVec.elementAt(i);
      // break stops the loop with casemanager pointing at the record whose ID matches the selected
      // row.
      if (casemanager.getId() == id.intValue())  {
        break;
      }
    }

    // Dialog für bearbeiten aufrufen
    JDialog dlg = new AmbOS_CasemanagerDlg(this, casemanager, false);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height) { dialogSize.height = screenSize.height; }
    if (dialogSize.width > screenSize.width) { dialogSize.width = screenSize.width; }
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.setVisible(true);
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
    // Same guard and ID lookup as the edit handler.
    if (globalTable == null || globalTable.getSelectedRow() == -1) return;

    // Selektierten Eintrag bestimmen:
    AmbOS_Casemanager casemanager = null;
    int selectRowNo = globalTable.getSelectedRow();
    Integer id = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
    String name = (String) globalTable.getModel().getValueAt(selectRowNo, 1);

    for (int i = 0; i < caseManagerVec.size(); i++) {
      casemanager = (AmbOS_Casemanager) caseManagerVec.elementAt(i);
      if (casemanager.getId() == id.intValue())  {
        break;
      }
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    // Closing is delegated to the inherited disposeZpt.
    disposeZpt();
  }

  private void jButtonKennwort_actionPerformed(ActionEvent e) {

    // A row must be selected, because the new password is stored on that row's record.
    if (globalTable == null || globalTable.getSelectedRow() == -1) return;

    // Selektierten Eintrag bestimmen:
    AmbOS_Casemanager casemanager = null;
    int selectRowNo = globalTable.getSelectedRow();
    Integer id = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
    String name = (String) globalTable.getModel().getValueAt(selectRowNo, 1);

    for (int i = 0; i < caseManagerVec.size(); i++) {
      casemanager = (AmbOS_Casemanager) caseManagerVec.elementAt(i);
      if (casemanager.getId() == id.intValue())  {
        break;
      }
    }

    // Neues Kennwort ändern:
    showInputDialogAmbOS("Passwort", "Neues Passwort eingeben!", "", 2, 30);

    // inputValue is an inherited field that the input dialog fills; the first entry is trimmed
    // before it is checked.
    String newPassword = inputValue.trim();
    // An empty or blank first entry cancels the change without a message.
    if (newPassword.equals("")) return;

    showInputDialogAmbOS("Passwort", "Neues Passwort wiederholen!", "", 2, 30);
    // The second entry is not trimmed, so only an exactly empty entry cancels here.
    if (inputValue.equals("")) return;

    // The trimmed first entry is compared with the untrimmed second entry: "abc " then "abc"
    // matches, but "abc" then " abc" does not.
    if (newPassword.trim().equals(inputValue)) {
      // Kennwort verschlüsseln:
      TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
      // The second entry is the one encrypted; after a match it equals the trimmed first entry.
      String passwdCod = therOS_Crypt.encryptOld(inputValue);
      casemanager.setPasswort(passwdCod);
      // Writes the changed record back using the session of the base dialog.
      casemanager.executeUpdateCmd(session);
    } else {
      // On a mismatch nothing is saved and the user has to start again from the button.
      JOptionPane.showMessageDialog(this, "Eingabefehler! Passwörter stimmen nicht überein.");
    }


  }
}

/*
 * Shows a modal dialog for creating or editing a supervision group: its name, supervisor,
 * location, hour quota and member list. The constructor decides between a new and an existing
 * group, then jbInit builds the fixed-position layout and init fills the fields and loads the
 * current members into the table. Adding or removing a member does not touch the database; each
 * change rebuilds the table model and the table in memory. Only Speichern writes anything: it
 * checks the quota against the members' remaining target hours, inserts the group if it is new,
 * replaces all stored member links, updates the group, refreshes the parent dialog and closes.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Session;
import brilario.AmbOS_Supervision_Gruppe;
import brilario.AmbOS_SupervisorGR2Therapeut;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class AmbOS_Supervision_Gruppe_Edit
    extends AmbOS_Dialog {
	private static final long serialVersionUID = 1408619544145943090L;
private TherOS_JTextfield jTextFieldGrName;
  private JLabel jLabel1 = new JLabel();
  private JButton jButtonSpeichern = new JButton();
  private JButton jButtonAbbrechen = new JButton();
  private TherOS_Table tableTh;
  /**
   * The group being edited; a fresh, unsaved object when the constructor got null, in which case
   * neue is true until the insert succeeds.
   */
  private AmbOS_Supervision_Gruppe selectedSupGruppe = null;
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JButton jButtonAddTherapeut = new JButton();
  /**
   * Column headers shared by every table model this dialog builds; the "ID" entry is looked up by
   * name to hide that column.
   */
  private Vector columnNamesVTh = new Vector();
  /**
   * True while the group has no database row yet; it decides whether saving inserts first and
   * whether the quota field is editable.
   */
  private boolean neue = false;
  private JButton jButtonRemTherapeut = new JButton();
  /**
   * Unsorted model behind tableTh; tableTh itself wraps a sorter over it, so both are replaced
   * together whenever the member list changes.
   */
  private TherOS_TableModel tableModelTh;
  private JLabel jLabel = null;
  private JComboBox jComboBoxSupervisor = null;
  private JLabel jLabel2 = null;
  private JTextField jTextFieldKontingent = null;
  private JLabel jLabel4 = null;
  /**
   * Supervisor given by the caller; when set, a new group takes its number instead of the combo
   * box selection.
   */
  private AmbOS_Dienstleister supervisor = null;
  /**
   * Active supervisors from the session dictionary; the supervisor combo box shows their display
   * names, and those names are matched back to these objects.
   */
  private Vector supvVec = new Vector();
  private AmbOS_Supervision_Gruppe_Dlg parentDlg = null;
  private TherOS_JComboBox jComboBoxStandOrt = null;
  private JLabel jLabel11 = null;

  /**
   * A null supGruppe means a new group. The parent must be an AmbOS_Supervision_Gruppe_Dlg, or the
   * cast below fails; it is refreshed after a save.
   */
  public AmbOS_Supervision_Gruppe_Edit(AmbOS_Dialog parent, String title, AmbOS_Supervision_Gruppe supGruppe,
                                       AmbOS_Dienstleister sup) {
    super(parent, title, true);
    if (supGruppe != null) {
      selectedSupGruppe = supGruppe;
    }
    else {
      selectedSupGruppe = new AmbOS_Supervision_Gruppe();
      neue = true;
    }
    if (sup != null) {
      supervisor = sup;
    }

    parentDlg = (AmbOS_Supervision_Gruppe_Dlg) parent;
    // Errors during layout building are only printed, so the dialog can still open half built.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    jLabel11 = new JLabel();
    jLabel11.setBounds(new Rectangle(33, 111, 132, 37));
    jLabel11.setText("Mandant:");
    jLabel11.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4 = new JLabel();
    jLabel4.setBounds(new Rectangle(307, 374, 74, 30));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("Stunden");
    jLabel2 = new JLabel();
    jLabel2.setBounds(new Rectangle(55, 374, 101, 30));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("Kontingent:");
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(16, 13, 94, 29));
    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel.setText("Supervisor:");
    jTextFieldGrName = new TherOS_JTextfield(30);
    this.setSize(new Dimension(505, 539));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Supervisanden-Gruppe bearbeiten");
    jTextFieldGrName.setBounds(new Rectangle(174, 52, 310, 35));
    jTextFieldGrName.setFont(new Font("Dialog", Font.PLAIN, 14));
    jLabel1.setText("Gruppenname:");
    jLabel1.setBounds(new Rectangle(39, 52, 119, 35));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(52, 450, 160, 30));
    jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonAbbrechen.setText("Abbrechen");
    jButtonAbbrechen.setBounds(new Rectangle(263, 450, 160, 30));
    jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAbbrechen_actionPerformed(e);
      }
    });
    jScrollPane2.setBounds(new Rectangle(25, 162, 445, 123));
    jButtonAddTherapeut.setText("Zuordnen");
    jButtonAddTherapeut.setBounds(new Rectangle(26, 291, 115, 35));
    jButtonAddTherapeut.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonAddTherapeut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAddTherapeut_actionPerformed(e);
      }
    });
    jButtonRemTherapeut.setText("Löschen");
    jButtonRemTherapeut.setBounds(new Rectangle(355, 289, 115, 35));
    jButtonRemTherapeut.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonRemTherapeut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonRemTherapeut_actionPerformed(e);
      }
    });
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonAddTherapeut, null);
    cp.add(jButtonRemTherapeut, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonAddTherapeut, null);
    cp.add(jButtonRemTherapeut, null);
    cp.add(jScrollPane2, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldGrName, null);
    cp.add(jButtonAbbrechen, null);
    cp.add(jLabel, null);

    // The supervisor list must be loaded before the combo box getter runs, because the getter
    // fills its items from supvVec.
    supvVec = AmbOS_Session.smallTableDict.getAktiveSupervisorenVec();
    jComboBoxSupervisor = getJComboBoxSupervisor();
    // neue is already set by the constructor, so the getter knows here whether the quota field may
    // be edited.
    jTextFieldKontingent = getJTextFieldKontingent();
    cp.add(getJComboBoxStandOrt(), null);
    cp.add(jLabel11, null);
    cp.add(jComboBoxSupervisor, null);
    cp.add(jTextFieldKontingent, null);
    cp.add(jLabel4, null);
    cp.add(jLabel2, null);
    // Runs last because it writes into the quota field and location combo box created just above.
    init();
  }

  void init() {
    jButtonAddTherapeut.setEnabled(true);
    jButtonSpeichern.setEnabled(true);
    columnNamesVTh.add(new String("ID"));
    columnNamesVTh.add(new String("Supervisanden"));
    if (!neue) {
      jTextFieldGrName.setText(selectedSupGruppe.getGr_name());
      // For an existing group the quota is shown but locked by its getter, so Speichern re-saves
      // the stored value.
      jTextFieldKontingent.setText(new Integer(selectedSupGruppe.getKontingent()).toString());
      jComboBoxStandOrt.setSelectedItem(selectedSupGruppe.getMandant());
      // The location of an existing group cannot change, since its members were chosen for that
      // location.
      jComboBoxStandOrt.setEnabled(false);
    }
    // Also sets tableModelTh, which the add and remove handlers read without a null check.
    showTableTherapeut();
  }

  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    String kontStr = jTextFieldKontingent.getText();
    int konti = 0;
    // Text that is not a whole number leaves the quota at 0.
    try {
      konti = Integer.parseInt(kontStr);
    }
    catch (Exception e1) {
    }
    // Starts high so that the first member's remaining hours replace it; with no members it stays
    // at 10000 and any quota up to that passes.
    int minimalRest = 10000;
    // For each member, remaining hours are their target group sessions minus the quota sum of
    // every group they belong to. Example: target 20 and groups of 5 and 8 give 7; another member
    // with 12 left gives minimalRest 7, so a quota of 10 asks for confirmation.
    for (int i = 0; i < tableTh.getModel().getRowCount(); i++) {
      Integer th_nr = (Integer) tableTh.getModel().getValueAt(i, 0);
      AmbOS_Dienstleister supVisand = session.getDienstleisterUeberNr(th_nr);
      int gesamKont = 0;
      Vector supGruppen = supVisand.getAlleSupervisiongruppenAlsTh(session);
      for (int g = 0; g < supGruppen.size(); g++) {
        AmbOS_Supervision_Gruppe gr = (AmbOS_Supervision_Gruppe) supGruppen.elementAt(g);
        gesamKont += gr.getKontingent();
      }
      int restKonti = supVisand.sollGruppenSupSitzungen(session) - gesamKont;
      if (minimalRest > restKonti) {
        minimalRest = restKonti;
      }
    }
    if (konti > minimalRest) {
      int retVal = JOptionPane.
          showConfirmDialog(this,
                            "Der eingebene Kontingen überschreitet den Soll-Wert des Gruppen-Supervisions-Kontingent!\n" +
                            "Der Wert soll höchstens " + minimalRest +
                            " Stunden sein!\n" +
                            "Möchten Sie trotzdem Kontingent zuweisen?",
                            "Kontingent ist zu hoch", JOptionPane.YES_NO_OPTION);
      if (retVal != JOptionPane.YES_OPTION) {
        return;
      }
    }
    // A new group needs its id from the sequence before the member links can refer to it in
    // saveTherapeuten.
    if (neue) {
      selectedSupGruppe.setGr_name(jTextFieldGrName.getText());
      Long nextGruppenNr = session.ds.
          getSequenceNextValue("AMBOS_SUPERVISION_GRUPPE_SEQ",
                               this.getSession());
      selectedSupGruppe.setId(nextGruppenNr.intValue());
      if (supervisor == null) {
        // The supervisor is found by display name; the first supervisor with an equal name wins,
        // and if none matches no supervisor id is set.
        String selSupName = (String) jComboBoxSupervisor.getSelectedItem();
        for (int i = 0; i < supvVec.size(); i++) {
          AmbOS_Dienstleister sup = (AmbOS_Dienstleister) supvVec.elementAt(i);
          if (sup.getNameVoname().equals(selSupName)) {
            selectedSupGruppe.setSupervisoId(sup.getTherapeut_nr());
            break;
          }
        }
      }
      else {
        selectedSupGruppe.setSupervisoId(supervisor.getTherapeut_nr());
      }
      selectedSupGruppe.setKontingent(konti);
      // On a failed insert the error is shown and the dialog stays open with neue still true, so
      // the user can try again.
      if (!selectedSupGruppe.executeInsertCmd(session)) {
        JOptionPane.showMessageDialog(this, session.getFehler(),
                                      "Speicher Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      neue = false;
    }
    // Member links are written before the group row is updated; name and quota are set again so
    // that an existing group also gets the edited values.
    saveTherapeuten();
    selectedSupGruppe.setGr_name(jTextFieldGrName.getText());
    selectedSupGruppe.setKontingent(konti);
    selectedSupGruppe.executeUpdateCmd(session);
    // The parent list is refreshed before this dialog is closed.
    parentDlg.init();
    disposeZpt();
  }

  private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Offers the selected supervisor's supervisees at the selected location who are not yet in the
   * table, and appends the chosen one as a new row.
   */
  private void jButtonAddTherapeut_actionPerformed(ActionEvent e) {
    String mandant = (String) jComboBoxStandOrt.getSelectedItem();
    String selSupName = (String) jComboBoxSupervisor.getSelectedItem();
    Vector supVisandenVec = new Vector();
    for (int i = 0; i < supvVec.size(); i++) {
      AmbOS_Dienstleister sup = (AmbOS_Dienstleister) supvVec.elementAt(i);
      if (sup.getNameVoname().equals(selSupName)) {
        // Stays empty when no supervisor name matches the combo box selection, which leads to the
        // first message below.
        supVisandenVec = sup.getAlleSupervisandenListe(session, mandant);
        break;
      }
    }
    if (supVisandenVec.size() == 0) {
      JOptionPane.showMessageDialog(this,
                                    "Es gibt keinen Supervisanden für ausgewählte Supervisor und Mandant!",
                                    "Kein Supervisand",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    AmbOS_Dienstleister therapeut = null;
    Vector tmpV = new Vector();
    for (int i = 0; i < supVisandenVec.size(); i++) {
      therapeut = (AmbOS_Dienstleister) supVisandenVec.elementAt(i);
      boolean found = false;
      if (tableModelTh != null) {
        String thName = therapeut.getNameVoname();
        // Membership is checked by display name, ignoring case, in the name column.
        for (int j = 0; j < tableModelTh.getRowCount(); j++) {
          String str = (String) tableModelTh.getValueAt(j, 1);
          if (str.equalsIgnoreCase(thName)) {
            found = true;
            break;
          }
        }
      }
      if (!found) {
        tmpV.add(therapeut.getNameVoname());
      }
    }
    if (tmpV.size() == 0) {
      JOptionPane.showMessageDialog(this,
                                    "Es gibt keinen weiteren Supervisanden für ausgewählte Supervisor und Mandant!",
                                    "Kein Supervisand",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Sorted only for display in the choice dialog; the pick is mapped back to a person by exact
    // name.
    Collections.sort(tmpV);
    Object[] possibleValues = tmpV.toArray();
    String selectedValue = (String) JOptionPane.showInputDialog(this,
        "Auswählen                                                ",
        "Ein Therapeut für Gruppentherapie",
        JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
        possibleValues[0]);

    // A null result means the choice dialog was cancelled, and nothing changes.
    if (selectedValue != null) {
      for (int i = 0; i < supVisandenVec.size(); i++) {
        therapeut = (AmbOS_Dienstleister) supVisandenVec.elementAt(i);
        if (selectedValue.equals(therapeut.getNameVoname())) {
          break;
        }
      }
      if (therapeut != null) {
        if (tableTh != null) {
          jScrollPane2.getViewport().remove(tableTh);
        }
        Vector rowData = new Vector();
        // Rows are copied from the unsorted model, so the rebuilt table keeps insertion order and
        // not the user's sort.
        for (int i = 0; i < tableModelTh.getRowCount(); i++) {
          Vector colData = new Vector();
          colData.add(tableModelTh.getValueAt(i, 0));
          colData.add(tableModelTh.getValueAt(i, 1));
          rowData.add(colData);
        }
        // The first member added fixes the group's location, so the location combo box is locked
        // from here on.
        selectedSupGruppe.setMandant(mandant);
        jComboBoxStandOrt.setEnabled(false);
        Vector colData = new Vector();
        colData.add(new Integer(therapeut.getTherapeut_nr()));
        colData.add(therapeut.getNameVoname());
        rowData.add(colData);
        tableModelTh = new TherOS_TableModel(rowData, columnNamesVTh);
        TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelTh);
        tableTh = new TherOS_Table(sorter, false);
        tableTh.setFont(new Font("Dialog", Font.BOLD, 14));
        sorter.setTableHeader(tableTh.getTableHeader());
        tableTh.setPreferredScrollableViewportSize(new Dimension(500, 70));
        tableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Zero minimum and maximum width hide the id column while keeping its value readable for
        // saving and removal.
        tableTh.getColumn("ID").setMinWidth(0);
        tableTh.getColumn("ID").setMaxWidth(0);
        jScrollPane2.getViewport().add(tableTh, null);
      }
    }
  }

  private void jButtonRemTherapeut_actionPerformed(ActionEvent e) {
    // This is the row index of the view at the moment of the click; the member id shown in that
    // row is read through the sorter, and the row with that id is left out of the rebuilt model.
    int selectRowNo = tableTh.getSelectedRow();
    if (selectRowNo != -1) {
      Object selectedId = tableTh.getModel().getValueAt(selectRowNo, 0);
      if (tableTh != null) {
        jScrollPane2.getViewport().remove(tableTh);
      }
      Vector rowData = new Vector();
      for (int i = 0; i < tableModelTh.getRowCount(); i++) {
        // Every row holding the selected id is left out, so duplicate rows for one member are all
        // removed.
        if (!selectedId.equals(tableModelTh.getValueAt(i, 0))) {
          Vector colData = new Vector();
          colData.add(tableModelTh.getValueAt(i, 0));
          colData.add(tableModelTh.getValueAt(i, 1));
          rowData.add(colData);
        }
      }
      tableModelTh = new TherOS_TableModel(rowData, columnNamesVTh);
      // With no members left, the location may be chosen again.
      if (tableModelTh.getRowCount() == 0) {
        jComboBoxStandOrt.setEnabled(true);
      }
      TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelTh);
      tableTh = new TherOS_Table(sorter, false);
      tableTh.setFont(new Font("Dialog", Font.BOLD, 14));
      sorter.setTableHeader(tableTh.getTableHeader());
      tableTh.setPreferredScrollableViewportSize(new Dimension(500, 70));
      tableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tableTh.getColumn("ID").setMinWidth(0);
      tableTh.getColumn("ID").setMaxWidth(0);
      jScrollPane2.getViewport().add(tableTh, null);
    }
  }

  /**
   * Rebuilds the table from the members stored in the database for the group, replacing any table
   * shown so far.
   */
  void showTableTherapeut() {
    if (tableTh != null) {
      jScrollPane2.getViewport().remove(tableTh);
    }
    Vector rowData = new Vector();
    // Each row holds the member number, hidden, and the display name.
    Vector therapeutenVec = selectedSupGruppe.getSupervisanden(session);
    for (int i = 0; i < therapeutenVec.size(); i++) {
      AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) therapeutenVec.
          elementAt(i);
      Vector colData = new Vector();
      colData.add(new Integer(therapeut.getTherapeut_nr()));
      colData.add(therapeut.getNameVoname());
      rowData.add(colData);
    }
    tableModelTh = new TherOS_TableModel(rowData, columnNamesVTh);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelTh);
    tableTh = new TherOS_Table(sorter, false);
    tableTh.setFont(new Font("Dialog", Font.BOLD, 14));
    sorter.setTableHeader(tableTh.getTableHeader());
    tableTh.setPreferredScrollableViewportSize(new Dimension(500, 70));
    tableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableTh.getColumn("ID").setMinWidth(0);
    tableTh.getColumn("ID").setMaxWidth(0);
    jScrollPane2.getViewport().add(tableTh, null);
  }

  /**
   * Replaces the stored member list with the table contents: all existing links of the group are
   * deleted, then one link is inserted per row.
   */
  void saveTherapeuten() {
    if (tableTh != null) {
      selectedSupGruppe.deleteAlleSupervisanden(session);
      for (int i = 0; i < tableTh.getModel().getRowCount(); i++) {
        // Read through the sorter, so rows come in display order; order does not matter for the
        // links.
        Integer th_nr = (Integer) tableTh.getModel().getValueAt(i, 0);
        // Rows without a number are skipped instead of being written.
        if (th_nr != null) {
          AmbOS_SupervisorGR2Therapeut thGr_th = new
              AmbOS_SupervisorGR2Therapeut();
          thGr_th.setGr_id(selectedSupGruppe.getId());
          thGr_th.setTherapeut_nr(th_nr);
          session.ds.executeCommand(thGr_th.getInsertCmd(), session);
        }
      }
    }
  }

  /**
   * Created once, then returned on later calls. Items are display names of the active supervisors.
   */
  private JComboBox getJComboBoxSupervisor() {
    if (jComboBoxSupervisor == null) {
      jComboBoxSupervisor = new JComboBox();
      jComboBoxSupervisor.setBounds(new Rectangle(116, 13, 369, 29));
       for (int i = 0; i < supvVec.size(); i++) {
        AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) supvVec.elementAt(i);
        jComboBoxSupervisor.addItem(dienst.getNameVoname());
      }
       // This local variable hides the field of the same name; only the group's own supervisor is
       // used here.
       AmbOS_Dienstleister supervisor =
          selectedSupGruppe.getSupervisor(this.session);
      // A group that already has a supervisor keeps it: the combo box shows that name and is
      // locked.
      if (supervisor != null) {
        jComboBoxSupervisor.setSelectedItem(supervisor.getNameVoname());
        jComboBoxSupervisor.setEnabled(false);
      }
    }
    return jComboBoxSupervisor;
  }

  /**
   * Created once; the quota can be typed only for a new group.
   */
  private JTextField getJTextFieldKontingent() {
    if (jTextFieldKontingent == null) {
      jTextFieldKontingent = new JTextField();
      jTextFieldKontingent.setBounds(new Rectangle(157, 374, 145, 30));
      if (!neue) {
        jTextFieldKontingent.setEditable(false);
      }
    }
    return jTextFieldKontingent;
  }


  /**
   * Created once and filled with location names from the session dictionary. The entry "-alle-",
   * compared ignoring case, is left out, since a group belongs to one location.
   */
  private TherOS_JComboBox getJComboBoxStandOrt() {
    if (jComboBoxStandOrt == null) {
      jComboBoxStandOrt = new TherOS_JComboBox();
      jComboBoxStandOrt.setBounds(new Rectangle(174, 111, 308, 37));
      jComboBoxStandOrt.setFont(new Font("Dialog", Font.BOLD, 14));
      Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
      for (int i = 0; i < standOrteVec.size(); i++) {
        AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
        if (!standOrt.getStandort().equalsIgnoreCase("-alle-")) {
          jComboBoxStandOrt.addItem(standOrt.getStandort());
        }
      }
    }
    return jComboBoxStandOrt;
  }
} // eo class

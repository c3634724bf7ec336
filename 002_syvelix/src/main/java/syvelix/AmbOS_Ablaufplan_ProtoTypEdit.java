/*
 * Provides a modal dialog for editing an AmbOS_Ablaufplanprototyp record: its name, a group flag
 * and the list of projects assigned to it. Construction builds a fixed-position layout, fills a
 * combo box from every row of the PROJEKT table and, for an existing record, loads its assignments
 * from ZPT_PROJKOMB_PROJEKT. Insert and delete change only the in-memory list kombiProjekte, and
 * each change rebuilds the table through init(). Saving inserts or updates the record, rewrites
 * all of its assignment rows, opens AmbOS_Ablaufplan_Sitzungstypenfolge for it, refreshes the
 * parent dialog when there is one, and disposes this dialog.
 */
package syvelix;

import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Ablaufplanprototyp2Projekt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Projekt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.table.TableColumn;

public class AmbOS_Ablaufplan_ProtoTypEdit extends AmbOS_Dialog {

   private TherOS_JTextfield jTextFieldPrjKombName   = new TherOS_JTextfield(50);
   private JLabel jLabel1                            = new JLabel();
   private TherOS_JComboBox jComboBoxProjekte        = new TherOS_JComboBox();
   private JScrollPane jScrollPane1                  = new JScrollPane();
   private JButton jButtonInsert                     = new JButton();
   private JButton jButtonDelete                     = new JButton();
   private JButton jButtonSave                       = new JButton();
   private JButton jButtonCancel                     = new JButton();
   /**
    * The record being edited; on an update save it must be non-null, because its setters are
    * called without a check.
    */
   private AmbOS_Ablaufplanprototyp proj_Combination;
   /**
    * Chooses insert or update at save time; when true, any record passed in is replaced by a fresh
    * one at save.
    */
   private boolean newObjekt;
   /**
    * All projects in the same order as the combo box, which is shifted by one because the combo
    * box begins with the "-Kein-" entry.
    */
   private Vector alleProjekte                       = new Vector();
   /**
    * Working list of assignments; Insert and Delete edit only this list, and nothing reaches the
    * database until Save.
    */
   private Vector kombiProjekte                      = new Vector();
   private TherOS_Table table;
   /**
    * Set by a table click and not cleared after Delete, so it can still point to an entry that is
    * no longer in the list.
    */
   private AmbOS_Ablaufplanprototyp2Projekt selProj_Komb_Projekt;
   private JLabel jLabel3                            = new JLabel();
   /**
    * Set only by the dialog constructor; it stays null when the main-frame constructor is used, so
    * Save then skips the parent refresh.
    */
   private AmbOS_Ablaufplan_ProtoTyp parentDlg;
   private AmbOS_MainFrame parentFrame;
   private JTabbedPane jTabbedPane1                  = new JTabbedPane();
   private TherOS_JPanel jPanelProjekte              = new TherOS_JPanel();
   private TherOS_JCheckBox jCheckBoxIstGruppen      = new TherOS_JCheckBox();

   public AmbOS_Ablaufplan_ProtoTypEdit(AmbOS_Dialog parent, String title, boolean newObjektIn, AmbOS_Ablaufplanprototyp objekt) {
      super(parent, title, true);
      proj_Combination = objekt;
      newObjekt = newObjektIn;
      // The cast throws ClassCastException outside the try block if the parent dialog is not an
      // AmbOS_Ablaufplan_ProtoTyp.
      parentDlg = (AmbOS_Ablaufplan_ProtoTyp)parent;
      try {
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public AmbOS_Ablaufplan_ProtoTypEdit(AmbOS_MainFrame parent, String title, boolean newObjektIn, AmbOS_Ablaufplanprototyp objekt) {
      super(parent, title, true);
      proj_Combination = objekt;
      newObjekt = newObjektIn;
      parentFrame = parent;
      try {
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void jbInit() throws Exception {
      this.setSize(new Dimension(777, 664));
      TherOS_JPanel cp = new TherOS_JPanel();
      // With no layout manager, every component below is placed only by its setBounds rectangle.
      cp.setLayout(null);
      this.setContentPane(cp);
      this.setTitle("Ablaufplanprototyp");
      jTextFieldPrjKombName.setBounds(new Rectangle(205, 15, 445, 30));
      jTextFieldPrjKombName.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabel1.setText("Ablaufplanprototypname:");
      jLabel1.setBounds(new Rectangle(15, 15, 185, 30));
      jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
      jComboBoxProjekte.setBounds(new Rectangle(15, 40, 280, 30));
      jComboBoxProjekte.setFont(new Font("Dialog", Font.BOLD, 14));
      jScrollPane1.setBounds(new Rectangle(320, 40, 340, 315));
      jButtonInsert.setText("Einfügen");
      jButtonInsert.setBounds(new Rectangle(15, 80, 120, 30));
      jButtonInsert.setFont(new Font("Dialog", Font.BOLD, 12));
      jButtonInsert.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            jButtonInsert_actionPerformed(e);
         }
      });
      jButtonDelete.setText("Löschen");
      jButtonDelete.setBounds(new Rectangle(170, 80, 125, 30));
      jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 12));
      jButtonDelete.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonDelete_actionPerformed(e);
         }
      });
      jButtonSave.setText("Speichern");
      jButtonSave.setBounds(new Rectangle(75, 355, 150, 30));
      jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonSave.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonSave_actionPerformed(e);
         }
      });
      jButtonCancel.setText("Abbrechen");
      jButtonCancel.setBounds(new Rectangle(275, 560, 150, 30));
      jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonCancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonCancel_actionPerformed(e);
         }
      });
      jLabel3.setText("Kombinierte Projekte:");
      jLabel3.setBounds(new Rectangle(320, 10, 175, 30));
      jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
      jTabbedPane1.setBounds(new Rectangle(30, 80, 700, 450));
      jTabbedPane1.setFont(new Font("Dialog", Font.BOLD, 14));
      jPanelProjekte.setLayout(null);
      jPanelProjekte.setFont(new Font("Dialog", Font.BOLD, 14));
      jCheckBoxIstGruppen.setText("Ist Gruppen Ablaufplan Prototyp");
      jCheckBoxIstGruppen.setBounds(new Rectangle(15, 150, 280, 30));
      jCheckBoxIstGruppen.setFont(new Font("Dialog", Font.BOLD, 14));
      jPanelProjekte.add(jCheckBoxIstGruppen, null);
      jPanelProjekte.add(jComboBoxProjekte, null);
      jPanelProjekte.add(jButtonInsert, null);
      jPanelProjekte.add(jButtonDelete, null);
      jPanelProjekte.add(jScrollPane1, null);
      jPanelProjekte.add(jLabel3, null);
      jPanelProjekte.add(jButtonSave, null);
      cp.add(jButtonCancel, null);
      cp.add(jLabel1, null);
      cp.add(jTextFieldPrjKombName, null);
      jTabbedPane1.addTab("Projekte", jPanelProjekte);
      // Projects are read sorted by PROJEKT_BEZEICHNUNG, and the combo box is filled in that same
      // order.
      AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "PROJEKT", "*", "", "ORDER BY PROJEKT_BEZEICHNUNG");
      alleProjekte = ds1.getObjectArray();
      // When the PROJEKT query returns no rows, the record's name, group flag and assignments are
      // not loaded into the form either.
      if (alleProjekte.size() > 0) {
         jTabbedPane1.addTab("Projekte", jPanelProjekte);
         // "-Kein-" matches no entry in alleProjekte, so Insert returns without doing anything
         // while it is selected.
         jComboBoxProjekte.addItem("-Kein-");
         for (int i = 0; i < alleProjekte.size(); i++) {
            AmbOS_Projekt projekt = (AmbOS_Projekt)alleProjekte.elementAt(i);
            jComboBoxProjekte.addItem(projekt.getProjekt_bez());
         }
         if (proj_Combination != null) {
            jTextFieldPrjKombName.setText(proj_Combination.getName());
            jCheckBoxIstGruppen.setSelected(proj_Combination.getGruppenAblaufPlanPTBol());
            // Assignments belong to this record through PROJKOMB_NR, which equals the record's ID,
            // and are read in project-number order.
            AmbOS_DataSource ds2 = new AmbOS_DataSource(session, "ZPT_PROJKOMB_PROJEKT", "*", "PROJKOMB_NR=" + proj_Combination.getID(), "ORDER BY PROJEKT_NR");
            kombiProjekte = ds2.getObjectArray();
         }
      }
      cp.add(jTabbedPane1, null);
      init();
   }

   /**
    * Builds a new model, sorter and table from kombiProjekte on every call, so the table always
    * shows the current working list; it runs once during construction and again after each Insert
    * or Delete that changes the list.
    */
   void init() {
      Vector columnNames = new Vector();
      columnNames.add("Projekt-Nr.");
      columnNames.add("Projekt-Name");
      Vector rowData = new Vector();
      for (int i = 0; i < kombiProjekte.size(); i++) {
         AmbOS_Ablaufplanprototyp2Projekt proj_Komb_Projekt = (AmbOS_Ablaufplanprototyp2Projekt)kombiProjekte.elementAt(i);
         AmbOS_Projekt projekt = proj_Komb_Projekt.getFprojekt(session);
         Vector colData = new Vector();
         // Column 0 holds the project number as an Integer, because table_mouseClicked casts it
         // back to match the selected row to an assignment.
         colData.add(new Integer(projekt.getP_no()));
         colData.add(projekt.getProjekt_bez());
         colData.add(projekt.getPl_name(session));
         rowData.add(colData);
      }
      TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
      TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
      table = new TherOS_Table(sorter, false);
      sorter.setTableHeader(table.getTableHeader());
      table.setPreferredScrollableViewportSize(new Dimension(500, 70));
      TableColumn col0 = table.getColumnModel().getColumn(0);
      col0.setPreferredWidth(80);
      TableColumn col1 = table.getColumnModel().getColumn(1);
      col1.setPreferredWidth(250);
      // A JViewport shows a single view, so adding the new table replaces the one built by the
      // previous call.
      jScrollPane1.getViewport().add(table, null);
      table.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            table_mouseClicked(e);
         }
      });
   }

   /**
    * Maps a click on exactly one row to its assignment by project number; a multi-row selection or
    * an empty selection is ignored, and the earlier choice then stays in effect.
    */
   private void table_mouseClicked(MouseEvent e) {
      int selectRowNo = -1;
      if (table == null || table.getSelectedRow() == -1 || table.getSelectedRowCount() != 1) {
         return;
      }
      selectRowNo = table.getSelectedRow();
      Integer pNo = (Integer)table.getModel().getValueAt(selectRowNo, 0);
      for (int i = 0; i < kombiProjekte.size(); i++) {
         AmbOS_Ablaufplanprototyp2Projekt object = (AmbOS_Ablaufplanprototyp2Projekt)kombiProjekte.elementAt(i);
         if (object.getProjekt_nr() == pNo.intValue()) {
            selProj_Komb_Projekt = object;
         }
      }
   }

   /**
    * Looks the chosen project up by its display name, so when two projects share a name, the one
    * later in alleProjekte is used.
    */
   private void jButtonInsert_actionPerformed(ActionEvent e) {
      String selectedProj = (String)jComboBoxProjekte.getSelectedItem();
      AmbOS_Projekt selectedPrj = null;
      for (int i = 0; i < alleProjekte.size(); i++) {
         AmbOS_Projekt fprojekt = (AmbOS_Projekt)alleProjekte.elementAt(i);
         if (selectedProj.equals(fprojekt.getProjekt_bez())) {
            selectedPrj = fprojekt;
         }
      }
      if (selectedPrj == null)
         return;
      // Blocks duplicates by project number; choosing a project that is already listed leaves the
      // list and the table unchanged.
      boolean found = false;
      for (int i = 0; i < kombiProjekte.size(); i++) {
         AmbOS_Ablaufplanprototyp2Projekt proj_Komb_Projekt = (AmbOS_Ablaufplanprototyp2Projekt)kombiProjekte.elementAt(i);
         if (proj_Komb_Projekt.getProjekt_nr() == selectedPrj.getP_no()) {
            found = true;
         }
      }
      if (found == false) {
         // The new assignment holds only the project number; its PROJKOMB number is filled in at
         // save time, once the record's ID is known.
         AmbOS_Ablaufplanprototyp2Projekt proj_Komb_Projekt = new AmbOS_Ablaufplanprototyp2Projekt();
         proj_Komb_Projekt.setProjekt_nr(selectedPrj.getP_no());
         kombiProjekte.add(proj_Komb_Projekt);
         init();
      }
   }

   /**
    * Removes the clicked assignment from the working list only; the database rows change only when
    * Save rewrites them.
    */
   private void jButtonDelete_actionPerformed(ActionEvent e) {
      if (selProj_Komb_Projekt != null) {
         kombiProjekte.remove(selProj_Komb_Projekt);
         init();
      }
   }

   /**
    * Closes the dialog without saving; changes to the name, the flag and the list are discarded.
    */
   private void jButtonCancel_actionPerformed(ActionEvent e) {
      disposeZpt();
   }

   /**
    * A new record first takes its ID from the sequence ZPT_PROJ_COMBINATION_SEQ, and the checkbox
    * is stored as "J" or "N".
    */
   private void jButtonSave_actionPerformed(ActionEvent e) {
      if (newObjekt) {
         proj_Combination = new AmbOS_Ablaufplanprototyp();
         Long combiNo = session.ds.getSequenceNextValue("ZPT_PROJ_COMBINATION_SEQ", session);
         proj_Combination.setID(combiNo.intValue());
         proj_Combination.setName(jTextFieldPrjKombName.getText());
         if (jCheckBoxIstGruppen.isSelected()) {
            proj_Combination.setGruppenAblaufPlanPT("J");
         }
         else {
            proj_Combination.setGruppenAblaufPlanPT("N");
         }
         // If the insert fails, the session error is shown and the method returns before any
         // assignment rows are written.
         if (!proj_Combination.executeInsertCmd(session)) {
            JOptionPane.showMessageDialog(this,
                                          session.getFehler(), "Speicher Fehler",
                                          JOptionPane.ERROR_MESSAGE);
            return;
         }
      }
      else {
         proj_Combination.setName(jTextFieldPrjKombName.getText());
         if (jCheckBoxIstGruppen.isSelected()) {
            proj_Combination.setGruppenAblaufPlanPT("J");
         }
         else {
            proj_Combination.setGruppenAblaufPlanPT("N");
         }
         // Unlike the insert path, the result of the update is not checked, so the code below runs
         // either way.
         session.ds.executeCommand(proj_Combination.getUpdateCmd(), session);
      }
      // replace the stored project assignments with the current list
      String sqlCmd = "DELETE FROM ZPT_PROJKOMB_PROJEKT WHERE PROJKOMB_NR=" + proj_Combination.getID();
      // Deleting every row for this ID before re-inserting means entries removed in the dialog
      // disappear, while kept entries are written again.
      session.ds.executeCommand(sqlCmd, session);
      if (kombiProjekte.size() > 0) {
         for (int i = 0; i < kombiProjekte.size(); i++) {
            AmbOS_Ablaufplanprototyp2Projekt proj_Komb_Projekt = (AmbOS_Ablaufplanprototyp2Projekt)kombiProjekte.elementAt(i);
            // Each assignment gets the current ID here, which covers entries added in this session
            // and the ID a new record has just received.
            proj_Komb_Projekt.setProJektKomb_nr(proj_Combination.getID());
            session.ds.executeCommand(proj_Komb_Projekt.getInsertCmd(), session);
         }
      }
      if (proj_Combination != null) {
         // Opens the follow-up dialog for the saved record, using this dialog as its parent.
         AmbOS_Dialog projektAblauDialog = new AmbOS_Ablaufplan_Sitzungstypenfolge(this, "", true, proj_Combination);
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         // The dialog size is clamped to the screen before centring; for example, an 800x600
         // dialog on a 1280x1024 screen is placed at (240, 212).
         Dimension dialogSize = projektAblauDialog.getSize();
         if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
         if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
         projektAblauDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
         projektAblauDialog.visible(true);
      }
      // Lets the parent dialog reload, so the saved record shows up there; this happens only when
      // this dialog was opened from another dialog.
      if (parentDlg != null)
         parentDlg.init();
      disposeZpt();
   }
}

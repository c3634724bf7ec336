/*
 * Edits one AmbOS_Ablaufplanprototyp record, meaning its name and the projects linked to it, in a
 * modal dialog. jbInit builds the fixed-position form and loads every project into the combo box.
 * When an existing record is given, jbInit also loads that record's link rows into kombiProjekte.
 * init then rebuilds the table from that list. Insert and delete change only the in-memory list
 * and call init again; the database is written only by save, which stores the record, replaces all
 * its link rows and then refreshes or opens the parent list dialog.
 */
package syvelix;

import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonSpeichern;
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
import javax.swing.table.TableColumn;

public class AmbOS_AblaufplanPT_NameDlg extends AmbOS_Dialog {
  private TherOS_JTextfield jTextFieldPrjKombName = new TherOS_JTextfield(50);
  private JLabel jLabel1 = new JLabel();
  private TherOS_JComboBox jComboBoxProjekte = new TherOS_JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonInsert = new JButton();
  private JButton jButtonDelete = new JButton();
  private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
  private TherOS_JButtonDelete jButtonCancel = new TherOS_JButtonDelete();

  private AmbOS_Ablaufplanprototyp proj_Combination;
  private boolean newObjekt;
  /**
   * All PROJEKT rows ordered by name, in the same order as the combo box items; insert finds the
   * chosen project by matching its name against this list.
   */
  private Vector alleProjekte = new Vector();
  /**
   * Working list of link objects shown in the table; it starts empty for a new record and is
   * written to the database only on save.
   */
  private Vector kombiProjekte = new Vector();
  /**
   * Replaced by a fresh table on every init call.
   */
  private TherOS_Table table;
  /**
   * Set by a single-row table click and used by delete to pick the link to remove.
   */
  private AmbOS_Ablaufplanprototyp2Projekt selProj_Komb_Projekt;
  private JLabel jLabel3 = new JLabel();
  /**
   * Only the constructor taking a dialog sets this, and only the one taking the main frame sets
   * parentFrame; save uses whichever is set to decide what to show afterwards.
   */
  private AmbOS_Ablaufplan_ProtoTyp parentDlg;
  private AmbOS_MainFrame parentFrame;
  
  public AmbOS_AblaufplanPT_NameDlg(AmbOS_Dialog parent, String title, boolean newObjektIn, AmbOS_Ablaufplanprototyp kombinationIn) {
    super(parent, title, true);
    proj_Combination = kombinationIn;
    newObjekt = newObjektIn;
    // The cast requires the parent to be an AmbOS_Ablaufplan_ProtoTyp; any other dialog throws
    // ClassCastException before the form is built.
    this.parentDlg = (AmbOS_Ablaufplan_ProtoTyp)parent;
    
    // An exception from jbInit is only printed, so the dialog can still be shown with a partly
    // built form.
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public AmbOS_AblaufplanPT_NameDlg(AmbOS_MainFrame parent, String title, boolean newObjektIn, AmbOS_Ablaufplanprototyp kombinationIn) {
    super(parent, title, true);
    proj_Combination = kombinationIn;
    newObjekt = newObjektIn;
    this.parentFrame = parent;
    
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception {
    this.setSize(new Dimension(674, 494));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Ablaufplanprototyp");
    jTextFieldPrjKombName.setBounds(new Rectangle(205, 15, 445, 30));
    jTextFieldPrjKombName.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Ablaufplanprototypname:");
    jLabel1.setBounds(new Rectangle(15, 15, 185, 30));
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jComboBoxProjekte.setBounds(new Rectangle(15, 90, 280, 30));
    jComboBoxProjekte.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("Forschungsprojkte:");
    jLabel2.setBounds(new Rectangle(15, 60, 155, 30));
    jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jScrollPane1.setBounds(new Rectangle(310, 90, 340, 315));
    jButtonInsert.setText("Einf\u00fcgen");
    jButtonInsert.setBounds(new Rectangle(15, 130, 120, 30));
    jButtonInsert.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jButtonInsert.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonInsert_actionPerformed(e);
      }
    });
    jButtonDelete.setText("L\u00f6schen");
    jButtonDelete.setBounds(new Rectangle(165, 130, 125, 30));
    jButtonDelete.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jButtonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(310, 420, 150, 30));
    jButtonSave.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(495, 420, 150, 30));
    jButtonCancel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jLabel3.setText("Kombinierte Projekte:");
    jLabel3.setBounds(new Rectangle(310, 60, 175, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    cp.add(jLabel3, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonSave, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonInsert, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxProjekte, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldPrjKombName, null);

    // Each project's name becomes a combo item, so two projects with the same name show as two
    // equal entries.
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "PROJEKT", "*", "", "ORDER BY PROJEKT_BEZEICHNUNG");
    alleProjekte = ds.getObjectArray();
    for (int i=0; i<alleProjekte.size(); i++) {
      AmbOS_Projekt projekt = (AmbOS_Projekt)alleProjekte.elementAt(i);
      jComboBoxProjekte.addItem(projekt.getProjekt_bez());
    }

    // With no record given, the name field stays blank and kombiProjekte stays empty, so the table
    // starts with no rows.
    if (proj_Combination != null) {
      jTextFieldPrjKombName.setText(proj_Combination.getName());
      ds = new AmbOS_DataSource(session, "ZPT_PROJKOMB_PROJEKT", "*", "PROJKOMB_NR=" + proj_Combination.getID(), "ORDER BY PROJEKT_NR");
      this.kombiProjekte = ds.getObjectArray();
    }
    // Must run after kombiProjekte is loaded, because the table rows are built from it.
    init();
  }

  /**
   * Builds a new model, sorter and table each time and places the table in the scroll pane, so
   * every insert or delete redraws the full list.
   */
  void init() {
    Vector columnNames = new Vector();
    columnNames.add("Projekt-Nr.");
    columnNames.add("Projekt-Name");

    Vector rowData = new Vector();
    for (int i=0; i<kombiProjekte.size(); i++) {
      AmbOS_Ablaufplanprototyp2Projekt proj_Komb_Projekt = (AmbOS_Ablaufplanprototyp2Projekt)kombiProjekte.elementAt(i);
      AmbOS_Projekt projekt = proj_Komb_Projekt.getFprojekt(session);
      Vector colData = new Vector();
      // Column 0 holds the project number as an Integer; table_mouseClicked reads it back to find
      // the matching link object.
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
    jScrollPane1.getViewport().add(table, null);
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
  }

  /**
   * Returns without changing the earlier selection when nothing or several rows are selected.
   * Otherwise it maps the clicked row's project number back to its link object in kombiProjekte.
   */
  private void table_mouseClicked(MouseEvent e) {
    int selectRowNo = -1;
    if (table == null || table.getSelectedRow() == -1 || table.getSelectedRowCount() != 1) return;
    selectRowNo = table.getSelectedRow();
    Integer p_no = (Integer)table.getModel().getValueAt(selectRowNo, 0);
    
    for (int i=0; i<kombiProjekte.size(); i++) {
      AmbOS_Ablaufplanprototyp2Projekt object = (AmbOS_Ablaufplanprototyp2Projekt)kombiProjekte.elementAt(i);
      // Insert rejects duplicate project numbers, so at most one entry matches here.
      if (object.getProjekt_nr() == p_no.intValue()) {
        selProj_Komb_Projekt = object;
      }
    }    
  }

  /**
   * The combo box holds only names, so the project is found by name; if several projects share a
   * name, the loop keeps the last one in alleProjekte.
   */
  private void jButtonInsert_actionPerformed(ActionEvent e) {
    String selectedProj = (String)jComboBoxProjekte.getSelectedItem();
    AmbOS_Projekt selectedPrj = null;
    
    for (int i=0; i<alleProjekte.size(); i++) {
      AmbOS_Projekt fprojekt = (AmbOS_Projekt)alleProjekte.elementAt(i);
      if (selectedProj.equals(fprojekt.getProjekt_bez())) {
        selectedPrj = fprojekt;
      }
    }
    
    // The project number is compared against every existing link, so choosing a project that is
    // already linked changes nothing.
    if (selectedPrj != null) {
      boolean found = false;
      for (int i=0; i<kombiProjekte.size(); i++) {
        AmbOS_Ablaufplanprototyp2Projekt proj_Komb_Projekt = (AmbOS_Ablaufplanprototyp2Projekt)kombiProjekte.elementAt(i);
        if (proj_Komb_Projekt.getProjekt_nr() == selectedPrj.getP_no()) {
          found = true;
          break;
        }
      }
      if (! found) {
        // Only the project number is set here; the record's number is assigned to every link
        // during save.
        AmbOS_Ablaufplanprototyp2Projekt proj_Komb_Projekt = new AmbOS_Ablaufplanprototyp2Projekt();
        proj_Komb_Projekt.setProjekt_nr(selectedPrj.getP_no());
        kombiProjekte.add(proj_Komb_Projekt);
        init();
      }      
    }
  }

  /**
   * Removes the link from memory only; the database row is deleted when save rewrites all links.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    if (selProj_Komb_Projekt != null) {
      kombiProjekte.remove(selProj_Komb_Projekt);
      init();
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Saves the record, then rewrites its link rows to exactly match kombiProjekte.
   */
  private void jButtonSave_actionPerformed(ActionEvent e) {
    // At least one project is required, so saving with an empty list only shows a message and
    // leaves the dialog open.
    if (kombiProjekte.size() == 0) {
      JOptionPane.showMessageDialog(this, "Es mu\u00df min. ein Projekt zugeordnet werden!");
      return;
    }

    if (newObjekt) {
      proj_Combination = new AmbOS_Ablaufplanprototyp();
      // A new record takes its number from the database sequence before it is inserted.
      Long combiNo = session.ds.getSequenceNextValue("ZPT_PROJ_COMBINATION_SEQ", session);
      proj_Combination.setID(combiNo.intValue());
      proj_Combination.setName(jTextFieldPrjKombName.getText());

      // A failed insert shows the session error and returns before any link rows are written.
      if (! proj_Combination.executeInsertCmd(session)) {
        JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    else {
      // For an existing record the new name is kept in memory until getUpdateCmd writes it at the
      // end.
      proj_Combination.setName(jTextFieldPrjKombName.getText());
    }

    // Deleting all link rows and inserting the current list again handles additions and removals
    // together.
    String sqlCmd = "DELETE FROM ZPT_PROJKOMB_PROJEKT WHERE PROJKOMB_NR=" + proj_Combination.getID();
    session.ds.executeCommand(sqlCmd, session);
    
    String p_nos = "";
    for (int i=0; i<kombiProjekte.size(); i++) {
      AmbOS_Ablaufplanprototyp2Projekt proj_Komb_Projekt = (AmbOS_Ablaufplanprototyp2Projekt)kombiProjekte.elementAt(i);
      proj_Komb_Projekt.setProJektKomb_nr(proj_Combination.getID());
      session.ds.executeCommand(proj_Komb_Projekt.getInsertCmd(), session);
      // Builds a comma-separated list in list order; for example, links to projects 12 and 7 give
      // "12,7", with no trailing comma after the last one.
      p_nos += proj_Komb_Projekt.getProjekt_nr();
      if (i < kombiProjekte.size() - 1) {
        p_nos += ",";
      }
    }
    proj_Combination.setProj_comb_no(p_nos);
    session.ds.executeCommand(proj_Combination.getUpdateCmd(), session);
    
    // If opened from the list dialog, that dialog reloads to show the change; if opened from the
    // main frame, a new list dialog is opened instead.
    if (parentDlg != null) {
      parentDlg.init();
    }
    else if (parentFrame != null) {
      AmbOS_Dialog ablaufplanDialog = new AmbOS_Ablaufplan_ProtoTyp(parentFrame, null);
      //Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = ablaufplanDialog.getSize();
      // The size is capped at the screen size so the centering below never gives a negative
      // position.
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      // For example, a 1280x1024 screen and an 800x600 dialog give a location of (240, 212).
      ablaufplanDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      ablaufplanDialog.visible(true);
    }

    // The dialog is closed only after every write and the parent update have run.
    disposeZpt();
  }
}

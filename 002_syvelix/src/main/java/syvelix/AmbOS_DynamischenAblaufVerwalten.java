/*
 * Lets the user pick a project from a table and open one of two per-project dialogs for it: the
 * dynamic therapy flow or the flow-plan prototype generator. jbInit lays out the fixed-position
 * window and then calls init. init loads all projects sorted by name into obArray and builds a
 * sortable table whose hidden first column holds each project's id. Both button handlers read that
 * id from the selected row, find the matching project in obArray, store it in selectedProjekt and
 * show the chosen dialog centred on the screen. A click does nothing unless exactly one row is
 * selected.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Projekt;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class AmbOS_DynamischenAblaufVerwalten extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_Table table;
  /**
   * Projects in the order loaded; the handlers search this list for the id read from the table, so
   * it must hold the same objects the table was built from.
   */
  private Vector obArray = new Vector();
  private AmbOS_Projekt selectedProjekt;
  private JButton jButtonDynamischeAblauf = new JButton();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private JSeparator jSeparator1 = new JSeparator();
  private JButton jButtonAblPT = new JButton();

  /**
   * The two constructors differ only in the parent type; both create a modal dialog.
   */
  public AmbOS_DynamischenAblaufVerwalten(AmbOS_MainFrame parent) {
    super(parent, "", true);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_DynamischenAblaufVerwalten(AmbOS_Dialog parent) {
    super(parent, "", true);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setSize(new Dimension(820, 620));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Dynamischen Therapieablauf Verwalten");

    jScrollPane1.setBounds(new Rectangle(30, 20, 750, 440));
    jButtonDynamischeAblauf.setText("Dynamischer Therapieablauf");
    jButtonDynamischeAblauf.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDynamischeAblauf.setBounds(new Rectangle(30, 480, 240, 30));
    jButtonDynamischeAblauf.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDynamischeAblauf_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(620, 530, 160, 30));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    cp.add(jButtonAblPT, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonDynamischeAblauf, null);
    jSeparator1.setBounds(new Rectangle(30, 520, 745, 5));
    jButtonAblPT.setText("Ablaufplan-Prototypen");
    jButtonAblPT.setBounds(new Rectangle(565, 480, 215, 30));
    jButtonAblPT.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAblPT.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAblPT_actionPerformed(e);
      }
    });
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);
    init();
  }

  public void init() {
    // The empty where clause selects every project, sorted by its name.
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "PROJEKT", "*", "", "order by PROJEKT_BEZEICHNUNG");
    obArray = ds.getObjectArray();
    int i = 0;
    if (obArray != null) {
      // An empty result is reported to the user before the dialog is closed.
      if (obArray.size() == 0) {
        JOptionPane.showMessageDialog(this, "Kein Projekt gefunden!");
        disposeZpt();
      }
      Vector columnNamesV = new Vector();
      columnNamesV.add(new String("Nr"));
      columnNamesV.add(new String("Projekt"));
      Vector rowData = new Vector();
      for (i = 0; i < obArray.size(); i++) {
        AmbOS_Projekt projekt = (AmbOS_Projekt) obArray.elementAt(i);
        Vector colData = new Vector();
        // The id goes in column 0 so that the handlers can read it back; column 1 shows the
        // project name.
        colData.add(projekt.getID());
        colData.add(projekt.getProjekt_bez());
        rowData.add(colData);
      }
      TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
      TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
      // The table is built on the sorter rather than directly on the model, and the sorter is
      // attached to the table's header.
      table = new TherOS_Table(sorter, false);
      sorter.setTableHeader(table.getTableHeader());
      // Setting both the minimum and maximum width to 0 hides the Nr column while the id stays in
      // the model.
      table.getColumn("Nr").setMinWidth(0);
      table.getColumn("Nr").setMaxWidth(0);
      jScrollPane1.getViewport().add(table, null);
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void jButtonDynamischeAblauf_actionPerformed(ActionEvent e) {
    int i = 0;
    Integer pNo;
    int selectRowNo = -1;
    // Acts only when a table exists and exactly one row is selected; otherwise the click does
    // nothing.
    if ( (table != null) && (table.getSelectedRow() != -1) && (table.getSelectedRowCount() == 1)) {
      selectRowNo = table.getSelectedRow();
      // Reads the id from column 0 of the table's model at the selected row and casts it to
      // Integer, so project ids must be Integer values.
      pNo = (Integer) table.getModel().getValueAt(selectRowNo, 0);
      for (i = 0; i < obArray.size(); i++) {
        AmbOS_Projekt fprojekt = (AmbOS_Projekt) obArray.elementAt(i);
        // equals compares the Integer values rather than object identity, and the break stops at
        // the first project with that id.
        if (fprojekt.getID().equals(pNo)) {
          this.selectedProjekt = fprojekt;
          AmbOS_Dialog fProjekt_Anzeige = new AmbOS_DynamischenAblaufProjekt(this, this.selectedProjekt);
          // Anzeigen des Dialogs
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = fProjekt_Anzeige.getSize();
          // The size is clamped to the screen only to compute the position. For example, a 900x700
          // dialog on a 1920x1080 screen is placed at (510, 190), and a dialog wider than the
          // screen gets x = 0.
          if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
          }
          if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
          }
          fProjekt_Anzeige.setLocation( (screenSize.width - dialogSize.width) / 2,
                                       (screenSize.height - dialogSize.height) / 2);
          fProjekt_Anzeige.visible(true);
          break;
        }
      }
    } //end if
  }

  /**
   * Uses the same selection check and project lookup as the dynamic-flow button, but opens the
   * prototype dialog for the project.
   */
  private void jButtonAblPT_actionPerformed(ActionEvent e) {
    int i = 0;
    Integer pNo;
    int selectRowNo = -1;
    if ( (table != null) && (table.getSelectedRow() != -1) && (table.getSelectedRowCount() == 1)) {
      selectRowNo = table.getSelectedRow();
      pNo = (Integer) table.getModel().getValueAt(selectRowNo, 0);
      for (i = 0; i < obArray.size(); i++) {
        AmbOS_Projekt fprojekt = (AmbOS_Projekt) obArray.elementAt(i);
        if (fprojekt.getID().equals(pNo)) {
          this.selectedProjekt = fprojekt;
          // Generator Ablaufplan-Prototyp zum Projekt
          AmbOS_Dialog ablaufplanDialog = new AmbOS_Ablaufplan_ProtoTyp(this, this.selectedProjekt);
          // Anzeigen des Dialogs
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = ablaufplanDialog.getSize();
          if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
          }
          if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
          }
          ablaufplanDialog.setLocation( (screenSize.width - dialogSize.width) / 2,
                                       (screenSize.height - dialogSize.height) / 2);
          // The dialog is shown only for the first matching project; the break then ends the
          // search.
          ablaufplanDialog.visible(true);
          break;
        }
      }
    } //end if
  }

}

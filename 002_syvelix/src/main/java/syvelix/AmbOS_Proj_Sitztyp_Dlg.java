/*
 * Modal dialog that shows and edits the list of session types linked to one project for project
 * messages. init() asks the project for these session types and shows their names in a one-column
 * sortable table, replacing any earlier table. Insert lets the user choose a session type through
 * the inherited chooser, then reads the inherited sitzungstypNr, stores a project and session type
 * link, reports a failed insert with the session's error text, and reloads. Delete turns the
 * selected name back into a number and removes the matching link before reloading.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Proj_Sitztyp;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_Proj_Sitztyp_Dlg extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonInsert = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JButton jButtonDelete = new JButton();
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  /**
   * init() calls methods on this project, so it must be set before jbInit runs, as the constructor
   * does; a null project makes init throw, and the constructor only prints that exception.
   */
  private AmbOS_Projekt forschungsprojekt = null;
  /**
   * Overwritten by every table click and by every delete; nothing else in this dialog reads it.
   */
  private String sitzTypName = "";

 public AmbOS_Proj_Sitztyp_Dlg(AmbOS_Dialog parent, String title, AmbOS_Projekt projekt) {

    super(parent, title, true);
    forschungsprojekt = projekt;
    try  {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setSize(new Dimension(476, 512));
    TherOS_JPanel cp = new TherOS_JPanel();
    // Absolute positioning: each component below is placed by its own setBounds call.
    cp.setLayout(null);
    setContentPane(cp);
    setTitle("Projekt-Nachricht für Sitzungstypen");
    setFont(new Font("Dialog", Font.BOLD, 14));
    jScrollPane1.setBounds(new Rectangle(15, 30, 435, 365));
    jButtonInsert.setText("Einfügen");
    jButtonInsert.setBounds(new Rectangle(15, 405, 180, 30));
    jButtonInsert.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonInsert.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
          jButtonInsert_actionPerformed(e);
      }
    });

    jLabel1.setText("Sitzungstypen");
    jLabel1.setBounds(new Rectangle(15, 0, 120, 30));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(270, 405, 180, 30));
    jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonDelete.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
          jButtonDelete_actionPerformed(e);
      }
    });

    jButtonCancel.setText("Schließen");
    jButtonCancel.setBounds(new Rectangle(150, 445, 180, 30));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
          jButtonCancel_actionPerformed(e);
      }
    });


    cp.add(jButtonCancel, null);
    cp.add(jButtonDelete, null);
    cp.add(jLabel1, null);
    cp.add(jButtonInsert, null);
    cp.add(jScrollPane1, null);
    init();
  }

 private void init() {

        // The old table is removed from the viewport before the reloaded one is added.
        if ( globalTable != null ) {
          jScrollPane1.getViewport().remove( globalTable );
        }
        Vector rowData = new Vector();
        Vector columnNames = new Vector();

        columnNames.add("Sitzungstypen");

        // Each element is an AmbOS_Sitzungstyp; only its name is shown.
        Vector sitzTypen = forschungsprojekt.getMsgSitzungstypen(session);

        for (int i = 0; i < sitzTypen.size(); i++) {
          AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzTypen.elementAt(i);
          Vector colData = new Vector();
          colData.add(sitzTyp.getName());
          rowData.add(colData);
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        // The sorter is rebuilt on every reload, so it is linked to the new table's header each
        // time.
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        globalTable.setFont(new Font("Dialog", Font.BOLD, 14));
	    globalTable.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
         table_mouseClicked(e);
        }
      });
	 jScrollPane1.getViewport().add(globalTable, null);
}

	/**
	 * Remembers only the name of the selected session type; the delete button reads the current
	 * selection again before using that name.
	 */
	private void table_mouseClicked(MouseEvent e) {
  if ((globalTable != null) && (globalTable.getSelectedRow() != -1)) {
      int selectRowNo = globalTable.getSelectedRow();
      sitzTypName = (String) globalTable.getModel().getValueAt(selectRowNo, 0);
   }
  }

  private void jButtonInsert_actionPerformed(ActionEvent e) {
     showSitzTypAuswahlDlg("Sitzungytyp auswählen");
	     // Only a number above zero leads to an insert; otherwise the dialog is left as it was.
	     if (sitzungstypNr > 0) {
    	        AmbOS_Proj_Sitztyp neuProjSitzung = new AmbOS_Proj_Sitztyp();
    	        neuProjSitzung.setProj_nr(forschungsprojekt.getP_no());
    	        neuProjSitzung.setSitzungstypen_nr(sitzungstypNr);
    	        // On failure the method returns before init(), so the table keeps its previous
    	        // rows.
    	        if(!session.ds.executeCommand(neuProjSitzung.getInsertCmd(), session)) {
		          JOptionPane.showMessageDialog(this,session.getFehler(), "Speicher Fehler" ,JOptionPane.ERROR_MESSAGE);
		          return;
    	        }
    	        init();
    }
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
     // The name of the currently selected row is turned back into a number through the
     // dictionary; with no row selected, nothing is deleted.
     int selectRowNo = globalTable.getSelectedRow();
     if (selectRowNo == -1) {
       return;
     }
     sitzTypName = (String) globalTable.getModel().getValueAt(selectRowNo, 0);
     // The number comes from the name alone, so the link removed is the one for whatever number
     // the dictionary gives for that name.
     int sitzTypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName);
  	 // A fresh object carrying only the project and session type numbers is built just to produce
  	 // the delete command.
  	 AmbOS_Proj_Sitztyp neuProjSitzung = new AmbOS_Proj_Sitztyp();
  	 neuProjSitzung.setProj_nr(forschungsprojekt.getP_no());
   	 neuProjSitzung.setSitzungstypen_nr(sitzTypNr);
  	 session.ds.executeCommand(neuProjSitzung.getDeleteCmd(), session);
  	 // The table is reloaded after the delete command whether or not that command succeeded.
  	 init();
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }
 }

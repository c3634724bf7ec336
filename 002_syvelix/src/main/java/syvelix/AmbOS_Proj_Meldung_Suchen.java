/*
 * Modal dialog that lists the messages of one project and lets the user create, edit or delete
 * them. init() loads every ZPT_PROJ_MELDUNG row with the project's number, ordered by ID, keeps
 * the loaded objects in meldungVec and builds a sortable table whose first column holds the id. A
 * table click matches that id against meldungVec and stores the hit in selectedMeldung, which the
 * edit and delete buttons then act on. Deleting clears the selection and calls init() again to
 * rebuild the list.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Proj_Meldung;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_Proj_Meldung_Suchen extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
  private Vector columnNamesV;
  private Vector meldungVec;
  /**
   * Project whose messages are listed; it goes into the WHERE clause and is passed on to the edit
   * dialog for new and changed entries.
   */
  private int projectNr;
  /**
   * Null until a table click finds a match; the edit button does nothing while it is null.
   */
  private AmbOS_Proj_Meldung selectedMeldung;

  public AmbOS_Proj_Meldung_Suchen(AmbOS_Dialog parent, String title, int projNr) {
    super(parent, title, true);
    projectNr = projNr;
    try  {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setSize(new Dimension(667, 523));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With no layout manager every component is placed by the setBounds calls below, in pixels of
    // the 667 by 523 dialog.
    cp.setLayout(null);
    setContentPane(cp);
    this.setTitle("Meldungen für Projekt:");
    jScrollPane1.setBounds(new Rectangle(30, 15, 600, 400));
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(495, 445, 135, 35));
    jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonNeu.setText("Neu");
    jButtonNeu.setBounds(new Rectangle(30, 445, 135, 35));
    jButtonNeu.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonNeu.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonNeu_actionPerformed(e);
      }
    });

    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(340, 445, 135, 35));
    jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonDelete.addActionListener(new ActionListener() {

   	 public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });

    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setBounds(new Rectangle(185, 445, 135, 35));
    jButtonEdit.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonEdit.addActionListener(new ActionListener() {

   	 public void actionPerformed(ActionEvent e) {
        jButtonEdit_actionPerformed(e);
      }
    });
    cp.add(jButtonEdit, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonNeu, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);

    init();
  }


	public void init() {
		// On a reload the table left by the previous init() is taken out before a new one is
		// built.
		if (globalTable != null) {
  		jScrollPane1.remove(globalTable);
		}

		columnNamesV = new Vector();
		columnNamesV.add(new String("Id"));
		columnNamesV.add(new String("Sitzungstyp"));
		columnNamesV.add(new String("Meldung"));
		columnNamesV.add(new String("Bearbeiter"));

		// For projectNr 42 this gives the condition PROJ_NO=42.
		String sqlWhere = ("PROJ_NO=").concat(String.valueOf(projectNr));

		AmbOS_DataSource myDataSource =
		new AmbOS_DataSource(session,
		                     "ZPT_PROJ_MELDUNG",
		                     "*",
		                     sqlWhere,
		                     "order by ID"
		                    );

	  // Each element is cast to AmbOS_Proj_Meldung below and again in the click handler.
	  meldungVec = myDataSource.getObjectArray();

	  Vector rowData = new Vector();

	  // Builds one row per message in the order of columnNamesV: id, session type name, message
	  // text and the editor's role name, both names looked up by number in the shared dictionary.
	  for (int i = 0; i < meldungVec.size() ; i++ ) {
	    AmbOS_Proj_Meldung meldung = (AmbOS_Proj_Meldung)meldungVec.elementAt(i);
	    Vector colData = new Vector();
	    colData.add(new Integer(meldung.getId()));
	    colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(meldung.getSitz_typ_nr())));
	    colData.add(meldung.getMeldung());
	    colData.add(AmbOS_Session.smallTableDict.getRolleName(new Integer(meldung.getBearbeiter())));
	    rowData.add(colData);
	  }

    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		// The table shows the sorter, not the model, so the click handler reads the id through the
		// sorter as well.
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    // Id column stays in the model for lookup but is not shown
    globalTable.getColumn("Id").setMinWidth(0);
    globalTable.getColumn("Id").setMaxWidth(0);
		jScrollPane1.getViewport().add(globalTable, null);
	  // Each rebuilt table gets its own listener, since the previous table and its listener are
	  // discarded.
	  globalTable.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
	 	   table_mouseClicked(e);
		  }
	  });
	}

	private void table_mouseClicked(MouseEvent e) {
	  int selRow = globalTable.getSelectedRow();
	  // Column 0 is the Id column, so the cell value is the entity's id even though the column has
	  // zero width.
	  Integer id = (Integer)globalTherOS_TableSorter.getValueAt(selRow, 0);
    // Linear search for the first message with that id; if none matches, the previous
    // selectedMeldung is kept.
    for (int i = 0; i < meldungVec.size() ; i++ ) {
	    AmbOS_Proj_Meldung meldung = (AmbOS_Proj_Meldung)meldungVec.elementAt(i);
	    if (id.intValue() == meldung.getId()) {
	      selectedMeldung = meldung;
	      break;
	    }
	  }
	}


  private void jButtonNeu_actionPerformed(ActionEvent e) {

    // New entries pass null as the entity and true as the flag, where the edit button passes the
    // selected entity and false.
    AmbOS_Dialog meldungDlg  = new AmbOS_Edit_Meldung(this,"",true,null,projectNr);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = meldungDlg.getSize();
		// getSize returns a copy, so these clamps only change the computed position: a dialog
		// larger than the screen is placed at 0 instead of a negative offset. With a 1280 pixel
		// wide screen and a 600 pixel wide dialog, x is (1280 - 600) / 2 = 340.
		if ( dialogSize.height > screenSize.height ) {  dialogSize.height = screenSize.height; }
		if ( dialogSize.width > screenSize.width ) { dialogSize.width = screenSize.width; }
		meldungDlg.setLocation( (screenSize.width - dialogSize.width) / 2, ( screenSize.height - dialogSize.height ) / 2);
		meldungDlg.visible(true);
  }


  private void jButtonEdit_actionPerformed(ActionEvent e) {
    if (selectedMeldung != null) {
      AmbOS_Dialog meldungDlg  = new AmbOS_Edit_Meldung(this,"",false,selectedMeldung,projectNr);
		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		  Dimension dialogSize = meldungDlg.getSize();
		  if ( dialogSize.height > screenSize.height ) {  dialogSize.height = screenSize.height; }
		  if ( dialogSize.width > screenSize.width ) { dialogSize.width = screenSize.width; }
		  meldungDlg.setLocation( (screenSize.width - dialogSize.width) / 2, ( screenSize.height - dialogSize.height ) / 2);
		  meldungDlg.visible(true);
    }
  }

  private void jButtonDelete_actionPerformed(ActionEvent ae) {
    // The question is asked even with no selection; answering yes then only reloads the list.
    int retVal = JOptionPane.showConfirmDialog(this, "Wiklich löschen?", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);

    if (retVal == JOptionPane.YES_OPTION) {
      if (selectedMeldung != null) {
         session.ds.executeCommand(selectedMeldung.getDeleteCmd(), session);
      }
      // Reloading also rebuilds meldungVec, so the selection is cleared and no longer points at
      // the deleted entity.
      selectedMeldung = null;
      init();
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent ae) {
    disposeZpt();
  }

}

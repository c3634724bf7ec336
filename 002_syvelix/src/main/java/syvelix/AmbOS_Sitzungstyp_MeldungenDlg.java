/*
 * Lists the messages set up for one session type in a table and lets the user add, edit or delete
 * them. The constructor stores the type, then jbInit places the buttons and calls init, which
 * loads the records from ZPT_SITZUNGSTYP_MELDUNG where EBENE_3 equals the type number, ordered by
 * ROLLEN_NR. The table is rebuilt from those records. init can run again: Delete runs the record's
 * delete command and then calls init. Edit and Delete map the selected view row through the sorter
 * to an index into meldungVec, so the vector and the table must come from the same init run. New
 * and Edit open a message dialog centred on the screen.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstyp_Meldung;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;

public class AmbOS_Sitzungstyp_MeldungenDlg extends AmbOS_Dialog
{

  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonEdit = new JButton();
  private JButton jButtonDelete = new JButton();
  private JButton jButtonCancel = new JButton();
  private JButton jButtonNeu = new JButton();

  /**
   * Session type whose messages are shown. It must be non-null, because jbInit reads its name and
   * init reads its number.
   */
  private AmbOS_Sitzungstyp sitzTyp = null;
  /**
   * Records from the last init, in the same order as the table model rows.
   */
  private Vector meldungVec = null;


  public AmbOS_Sitzungstyp_MeldungenDlg(AmbOS_Dialog parent, String title, AmbOS_Sitzungstyp sitzTyp)
  {
    super(parent, title, true);
    // This must be set before jbInit, which uses sitzTyp for the title and the query.
    this.sitzTyp = sitzTyp;
    try {
      jbInit();
    }
    catch(Exception e) {
      // Setup errors are only printed, so the dialog may still be shown even if it is only partly
      // built.
      e.printStackTrace();
    }
  }



  private void jbInit() throws Exception
  {
    setSize(new Dimension(559, 525));

    TherOS_JPanel cp = new TherOS_JPanel();

    // With a null layout, the bounds set on each component decide where it sits. The 559 by 525
    // size fits the scroll pane, which runs from x 25 to 530, and the lower button row, which ends
    // at y 480.
    cp.setLayout(null);

    setContentPane(cp);
    setTitle("Nachrichten für Sitzungstyp: " + sitzTyp.getName());

    jScrollPane1.setBounds(new Rectangle(25, 5, 505, 365));
    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setBounds(new Rectangle(200, 385, 155, 40));
    jButtonEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  jButtonEdit_actionPerformed(e);
	}
      });

    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(375, 385, 155, 40));
    jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  jButtonDelete_actionPerformed(e);
	}
      });

    jButtonCancel.setText("Schließen");
    jButtonCancel.setBounds(new Rectangle(375, 440, 155, 40));
    jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

	public void actionPerformed(ActionEvent e) {
	  jButtonCancel_actionPerformed(e);
	}
      });

    jButtonNeu.setText("Neu");
    jButtonNeu.setBounds(new Rectangle(25, 385, 155, 40));
    jButtonNeu.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonNeu.addActionListener(new java.awt.event.ActionListener() {

	public void actionPerformed(ActionEvent e) {
	  jButtonNeu_actionPerformed(e);
	}
      });
    cp.add(jButtonNeu, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonEdit, null);
    cp.add(jScrollPane1, null);

    init();
  }




  public void init()
  {

    // Taking the old table out of the viewport stops a rerun from leaving it behind the new one.
    // globalTable is inherited and is null before the first run.
    if(globalTable != null) {
      jScrollPane1.getViewport().remove(globalTable);
    }

    // For example, a type number of 7 gives the filter "EBENE_3=7".
    String sqlString = "EBENE_3=" + sitzTyp.getSitzTypNr();
    AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYP_MELDUNG", "*", sqlString, "order by ROLLEN_NR");
    meldungVec = dataSource.getObjectArray();

    Vector colNamesVec = new Vector();
    colNamesVec.add("Ebene1");
    colNamesVec.add("Ebene2");
    colNamesVec.add("Nachricht an");
    colNamesVec.add("Wenn Wiederholung");

    Vector rowData = new Vector();
    for(int i=0; i<meldungVec.size(); i++) {
      AmbOS_Sitzungstyp_Meldung meld = (AmbOS_Sitzungstyp_Meldung)meldungVec.elementAt(i);
      Vector colData = new Vector();

      int ebene1 = meld.getSitzungsTypEbene1();
      int ebene2 = meld.getSitzungsTypEbene2();

      // A level value of 0 means no level is set, so "-" is shown instead of looking up a name.
      if(ebene1 != 0) {
	colData.add(AmbOS_Session.smallTableDict.getSitzEbene1(ebene1).getName());
      }
      else {
	colData.add("-");
      }

      if(ebene2 != 0) {
	colData.add(AmbOS_Session.smallTableDict.getSitzEbene2(ebene2).getName());
      }
      else {
	colData.add("-");
      }

      // The role number is turned into a display name through the shared dictionary.
      colData.add(AmbOS_Session.smallTableDict.getRolleName(Integer.valueOf(meld.getRollen_nr())));

      colData.add((new Integer(meld.getWiederholung())).toString());
      rowData.add(colData);
    }

    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, colNamesVec);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    // Linking the sorter to the header lets the view order differ from the model order, which is
    // why modelIndex is used later.
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    globalTable.addMouseListener(new MouseAdapter() {
	public void mouseClicked(MouseEvent e)  {
	  table_mouseClicked(e);
	}
      });

    // A width of 0 hides the two level columns on screen, but they stay in the model.
    globalTable.getColumn("Ebene1").setMinWidth(0);
    globalTable.getColumn("Ebene1").setMaxWidth(0);

    globalTable.getColumn("Ebene2").setMinWidth(0);
    globalTable.getColumn("Ebene2").setMaxWidth(0);

    jScrollPane1.getViewport().add(globalTable, null);
  }



  private void table_mouseClicked(MouseEvent e)
  {
    // A double click goes through the Edit button, so it follows the same path, including the
    // check for no selection.
    int noOfClick = e.getClickCount();
    if(noOfClick == 2) {
      jButtonEdit.doClick();
    }
  }


  private void jButtonNeu_actionPerformed(ActionEvent e)
  {
    // New passes true and no record, while Edit passes false and the selected record.
    AmbOS_Dialog dlg = new AmbOS_Sitzungstyp_MeldungDlg(this, "", true, null, sitzTyp);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    // Dialog nicht größer als der Bildschirm
    if(dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if(dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    // Clamping keeps the position from going negative. For example, a 1920 by 1080 screen and a
    // 600 by 500 dialog give a location of (660, 290).
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

    dlg.visible(true);
  }

  private void jButtonEdit_actionPerformed(ActionEvent e)
  {
    int selectedRow = globalTable.getSelectedRow();
    // getSelectedRow returns -1 when no row is selected, and then nothing happens.
    if(selectedRow == -1) {
      return;
    }
    else {

      // Edit and delete take the record of the selected row's model row: the rows are built in
      // the order of meldungVec, one per record.
      AmbOS_Sitzungstyp_Meldung meld = (AmbOS_Sitzungstyp_Meldung)meldungVec.elementAt(globalTherOS_TableSorter.modelIndex(selectedRow));

      AmbOS_Dialog dlg = new AmbOS_Sitzungstyp_MeldungDlg(this, "", false, meld, sitzTyp);

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      // Dialog nicht größer als der Bildschirm
      if(dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if(dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

      dlg.visible(true);
    }
  }


  private void jButtonDelete_actionPerformed(ActionEvent e)
  {
    int selectedRow = globalTable.getSelectedRow();
    if(selectedRow == -1) {
      return;
    }
    else {

      AmbOS_Sitzungstyp_Meldung meld = (AmbOS_Sitzungstyp_Meldung)meldungVec.elementAt(globalTherOS_TableSorter.modelIndex(selectedRow));
      // The record's own delete command runs through the session's data source. The following init
      // reloads the records, so meldungVec and the rows match again.
      session.ds.executeCommand(meld.getDeleteCmd(), session);
      init();
    }
  }


  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    // Closing goes through the inherited disposeZpt and does not reload anything.
    disposeZpt();
  }
}

/*
 * A dialog that lists institutions in a sortable table and offers new, edit, delete and
 * contact-info actions on the selected row. jbInit places every component with absolute bounds and
 * ends by calling init. init loads the institutions, either from the given project or, when there
 * is no project, straight from table AM_IV_INSTITUTEN ordered by name, and then rebuilds the
 * table. Each row handler reads the hidden ID of the selected row and looks up the matching object
 * in alleInstituteVec, which init fills. Without a project, only the contact-info and back buttons
 * are added.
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
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_InstituteListeIVDlg
        extends AmbOS_Dialog {

    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
    private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
    private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();

    private JScrollPane jScrollPane2 = new JScrollPane();
    private TherOS_Table table;
    /**
     * Holds the institution objects loaded by the last init; the handlers match the selected row's
     * ID against this list, so it must match the rows shown in the table.
     */
    private Vector alleInstituteVec = new Vector();
    /**
     * When null, init reads the institution table directly, and jbInit leaves out the new, edit
     * and delete buttons.
     */
    private AmbOS_Projekt projekt = null;


    /**
     * Any exception from jbInit is only printed, so the dialog can open partly built.
     */
    public AmbOS_InstituteListeIVDlg(AmbOS_MainFrame parent, AmbOS_Projekt projekt){
        super(parent, "", true);
        this.projekt = projekt;
        try  {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as the other constructor except that the owner is a dialog instead of the main frame.
     */
    public AmbOS_InstituteListeIVDlg(AmbOS_Dialog parent, AmbOS_Projekt projekt){
        super(parent, "", true);
        this.projekt = projekt;
        try  {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(633, 503));
        TherOS_JPanel cp = new TherOS_JPanel();
        // With a null layout, every component shows only where its setBounds puts it.
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Stammdatei Institution");


        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSchliessen.setBounds(new Rectangle(403, 330, 200, 35));
        jButtonSchliessen.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });

        jButtonDelete.setText("Löschen");
        jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonDelete.setBounds(new Rectangle(404, 118, 200, 35));
        jButtonDelete.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed(e);
            }
        });

        jButtonEdit.setText("Bearbeiten");
        jButtonEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonEdit.setBounds(new Rectangle(404, 66, 200, 35));
        jButtonEdit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                jButtonEdit_actionPerformed(e);
            }
        });

        jButtonNeu.setText("Neu");
        jButtonNeu.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonNeu.setBounds(new Rectangle(404, 15, 200, 35));
        jButtonNeu.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                jButtonNeu_actionPerformed(e);
            }
        });


        jScrollPane2.setBounds(new Rectangle(20, 15, 345, 350));


        // This button is a field declared further down; its initializer runs with the other field
        // initializers before the constructor body, so it is not null here.
        jButtonKontaktInfos.setText("Kontakt-Infos");
        jButtonKontaktInfos.setBounds(new Rectangle(404, 176, 200, 35));
        jButtonKontaktInfos.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonKontaktInfos.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                jButtonKontaktInfos_actionPerformed(e);
            }
        });


        // These bounds replace the ones set above and put the four buttons in two rows of two
        // under the 345-pixel-wide table.
        jButtonNeu.setBounds(new Rectangle(20, 375, 150, 35));
        jButtonEdit.setBounds(new Rectangle(215, 375, 150, 35));
        jButtonDelete.setBounds(new Rectangle(20, 425, 150, 35));
        jButtonSchliessen.setBounds(new Rectangle(215, 425, 150, 35));

        cp.add(jButtonKontaktInfos, null);
        cp.add(jScrollPane2, null);
        // The buttons that change data are added only when a project is given; their listeners are
        // attached either way.
        if(projekt!=null){
            cp.add(jButtonNeu, null);
            cp.add(jButtonEdit, null);
            cp.add(jButtonDelete, null);
        }
        cp.add(jButtonSchliessen, null);

        // Runs last, so the scroll pane exists before the table is placed in it.
        init();
    }

    public void init()  {
        if(projekt!=null)alleInstituteVec = projekt.getAlleInstitute(session); 
        else{
            // The arguments give the table, all columns, an empty condition and an ordering by
            // institution name.
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "AM_IV_INSTITUTEN", "*", "", "ORDER BY INSTITUT_NAME");
            alleInstituteVec = ds.getObjectArray();
        }
        
        AmbOS_IV_Instituten inst;
        Vector rowData = new Vector();
        // Each row gets two cells: the ID as an Integer in column 0 and the name in column 1. The
        // handlers read the cells back in that order.
        for(int i=0;i<alleInstituteVec.size();i++){
            inst = (AmbOS_IV_Instituten)alleInstituteVec.elementAt(i);
            Vector colData = new Vector();
            colData.add(new Integer(inst.getId()));
            colData.add(inst.getInstitut_name());
            rowData.add(colData);
        }
        Vector columnNamesV = new Vector();
        columnNamesV.add("ID");
        columnNamesV.add("Angemeldete Institution");
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        // The table uses the sorter as its model, and the sorter's header hookup lets a click on a
        // column header sort by that column.
        TherOS_TableSorter therOS_TableSorter = new TherOS_TableSorter(tableModel);
        
        table = new TherOS_Table(therOS_TableSorter, false);
        therOS_TableSorter.setTableHeader(table.getTableHeader());
    
        // A width of 0 hides the ID column but keeps its value in the model, where the handlers
        // read it.
        table.getColumn("ID").setMinWidth(0);
        table.getColumn("ID").setMaxWidth(0);

        // Adding to the viewport replaces its view, so each call to init swaps the old table for
        // the new one.
        jScrollPane2.getViewport().add(table, null);
    }


    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }


    private void jButtonDelete_actionPerformed(ActionEvent e) {
        // Returns without doing anything when no row is selected.
        if(table == null || table.getSelectedRow()==-1)return;
        int selectRowNo = table.getSelectedRow();
        int retVal;
        Integer id = (Integer)table.getModel().getValueAt(selectRowNo, 0);
        String name = (String)table.getModel().getValueAt(selectRowNo, 1);
        retVal =
            JOptionPane.showConfirmDialog(
                                          this,
                                          "Möchten Sie wirklich Institution "
                                          + '"' + name + '"' + " löschen!"
                                          + '\n',
                                          "Institution löschen",
                                          JOptionPane.YES_NO_OPTION);
            if (retVal == JOptionPane.YES_OPTION) {
            AmbOS_IV_Instituten inst;
            // Linear search by ID; only the first match is handled, and the handler then returns.
            for (int i = 0; i < alleInstituteVec.size(); i++){
                inst = (AmbOS_IV_Instituten) alleInstituteVec.elementAt(i);
                if (id.intValue() == inst.getId()) {
                  // Tabelle in der eigenen Datenbank der Institution leeren
                  AmbOS_Session mySession = inst.getSession(); 
                  // Runs on the institution's own session, so it clears AM_IV_INSTITUTEN in that
                  // institution's database, not in the current one.
                  session.ds.executeCommand("DELETE FROM AM_IV_INSTITUTEN", mySession);
                  // Any failure while closing the connection or the log is ignored, so the delete
                  // on the current session below still runs.
                  try {
                      mySession.getDbConnection().close();
                      System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen");
                      mySession.closLogDatei();
                  }catch(Exception ex){
                  }
                  // Removes the institution's own record through the current session, using the
                  // command the object builds for itself.
                  session.ds.executeCommand(inst.getDeleteCmd(), session);
                  alleInstituteVec.remove(inst);
                  // Reloads from the project or the database and builds a new table, so the view
                  // shows the state after the delete.
                  init();
                  return;
                }
            }
        }
    }


    private void jButtonEdit_actionPerformed(ActionEvent e) {
        if(table == null || table.getSelectedRow()==-1)return;
        int selectRowNo = table.getSelectedRow();
        Integer id = (Integer)table.getModel().getValueAt(selectRowNo, 0);
        String name = (String)table.getModel().getValueAt(selectRowNo, 1);

        AmbOS_IV_Instituten inst;
        for (int i = 0; i < alleInstituteVec.size(); i++){
            inst = (AmbOS_IV_Instituten) alleInstituteVec.elementAt(i);
            if (id.intValue() == inst.getId()) {
                // The false flag opens the detail dialog on an existing institution, while the
                // new-button handler passes null and true.
                JDialog dlg = new AmbOS_InstitutIVDlg(this, inst, projekt, false);
                // getSize returns a copy, so clamping it changes only the computed position, not
                // the dialog's size. For example, a 600×400 dialog on a 1920×1080 screen lands at
                // (660, 340), and a dialog larger than the screen lands at 0.
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height)
                    dialogSize.height = screenSize.height;
                if (dialogSize.width > screenSize.width)
                    dialogSize.width = screenSize.width;
                dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                dlg.setVisible(true);
                return;
            }
        }
    }


    private void jButtonNeu_actionPerformed(ActionEvent e) {
        // Opens the same detail dialog with no institution and the flag set to true; this dialog
        // does not reload its list at this point.
        JDialog dlg = new AmbOS_InstitutIVDlg(this, null, projekt, true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.setVisible(true);
    } 

    /**
     * A field declared between methods; it is still set before the constructor body runs.
     */
    private JButton jButtonKontaktInfos = new JButton();

    private void jButtonKontaktInfos_actionPerformed(ActionEvent e) {
        if(table == null || table.getSelectedRow()==-1)return;
        int selectRowNo = table.getSelectedRow();
        Integer id = (Integer)table.getModel().getValueAt(selectRowNo, 0);
        String name = (String)table.getModel().getValueAt(selectRowNo, 1);

        AmbOS_IV_Instituten inst;
        for (int i = 0; i < alleInstituteVec.size(); i++){
            inst = (AmbOS_IV_Instituten) alleInstituteVec.elementAt(i);
            if (id.intValue() == inst.getId()) {
                // Builds a second session from the institution's own settings table, so the
                // contact dialog works on that institution's data.
                AmbOS_Session sessionNew = new AmbOS_Session(inst.getInstitutHashtable(), true);
                JDialog dlg = new AmbOS_InstitutCM_EditDlg(this, sessionNew);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height)
                    dialogSize.height = screenSize.height;
                if (dialogSize.width > screenSize.width)
                    dialogSize.width = screenSize.width;
                dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                dlg.setVisible(true);
                return;
            }
        }
    }
}

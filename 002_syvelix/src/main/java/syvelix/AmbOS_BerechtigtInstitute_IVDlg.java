/*
 * Shows and edits the institutions allowed for a session type of a plan prototype, keeping the
 * list in memory until Save. jbInit loads the rows for the plan's first session type number into
 * alleInstituteVec, and init builds a fresh table from that vector each time it changes. Insert
 * and Delete change only the vector, and Insert picks new entries from the project's institutes by
 * name. Save deletes and rewrites the ZPT_SITZTYP_INSTITUTION rows for each session type the plan
 * returns, each time from the same in-memory list, then closes the dialog.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Sitztyp_institution;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_BerechtigtInstitute_IVDlg
    extends AmbOS_Dialog
{
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
    private TherOS_JButtonEditNew jButtonInsert = new TherOS_JButtonEditNew();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private TherOS_Table table;
    /**
     * Holds the AmbOS_Sitztyp_institution entries loaded by jbInit and changed by Insert and
     * Delete; init and Save read only from this vector.
     */
    private Vector alleInstituteVec = new Vector();
    private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
    private AmbOS_Ablaufplanprototyp ablaufplanPT = null;
    private AmbOS_Projekt projekt = null;
    /**
     * Session type number the list was loaded for, taken from the plan's first session type;
     * inserted entries start with this number until Save overwrites it.
     */
    private int sitzTypNr;

    public AmbOS_BerechtigtInstitute_IVDlg(AmbOS_Dialog parent,
            AmbOS_Ablaufplanprototyp abPT,
            AmbOS_Projekt projekt)
    {
        // The fields are assigned before jbInit because jbInit reads ablaufplanPT to load the
        // list; an exception there is only printed, and the dialog is still constructed, possibly
        // without its table.
        super(parent, "", true);
        ablaufplanPT = abPT;
        this.projekt = projekt;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(391, 503));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Berechtigte Institution");
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jButtonDelete.setText("Löschen");
        jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed(e);
            }
        });
        jButtonInsert.setText("Einfügen");
        jButtonInsert.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonInsert.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e) {
                jButtonInsert_actionPerformed(e);
            }
        });
        // Null layout with absolute bounds: the table area spans y 15 to 352, the Insert/Delete
        // row sits at y 375 and the Save/Back row at y 425.
        jScrollPane2.setBounds(new Rectangle(20, 15, 345, 337));
        jButtonSave.setText("Speichern");
        jButtonSave.setBounds(new Rectangle(20, 425, 150, 30));
        jButtonSave.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSave.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e) {
                jButtonSave_actionPerformed(e);
            }
        });
        jButtonInsert.setBounds(new Rectangle(20, 375, 150, 30));
        jButtonDelete.setBounds(new Rectangle(215, 375, 150, 30));
        jButtonSchliessen.setBounds(new Rectangle(215, 425, 150, 30));
        cp.add(jButtonSave, null);
        cp.add(jScrollPane2, null);
        cp.add(jButtonInsert, null);
        cp.add(jButtonDelete, null);
        cp.add(jButtonSchliessen, null);
        // The where clause is built from an int, so it holds only the number; rows come back
        // ordered by INSTITUTION_ID and become the dialog's working list.
        sitzTypNr = ablaufplanPT.getErsteSitzungsTypNr(this.session);
        String sqlWhere = "SITZTYPNR=" + sitzTypNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(this.session, "ZPT_SITZTYP_INSTITUTION", "*", sqlWhere, "ORDER BY INSTITUTION_ID");
        alleInstituteVec = ds.getObjectArray();
        init();
    }

    public void init()
    {
        // Each row is [institution id, institution name looked up through the session], so model
        // column 0 holds the ID that Delete reads back.
        Vector rowData = new Vector();
        for (int i = 0; i < alleInstituteVec.size(); i++) {
            AmbOS_Sitztyp_institution instSitzTyp = (AmbOS_Sitztyp_institution) alleInstituteVec.elementAt(i);
            Vector colData = new Vector();
            colData.add(instSitzTyp.getInst_id());
            colData.add(instSitzTyp.getInstitutionName(this.session));
            rowData.add(colData);
        }
        Vector columnNamesV = new Vector();
        columnNamesV.add("ID");
        columnNamesV.add("Berechtigte Institution");
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        TherOS_TableSorter therOS_TableSorter = new TherOS_TableSorter(tableModel);
        table = new TherOS_Table(therOS_TableSorter, false);
        therOS_TableSorter.setTableHeader(table.getTableHeader());
        // Setting both min and max width to 0 hides the ID column in the view while it stays in
        // the model.
        table.getColumn("ID").setMinWidth(0);
        table.getColumn("ID").setMaxWidth(0);
        // Adding to the viewport replaces its previous view, so each call swaps in the newly built
        // table instead of stacking tables.
        jScrollPane2.getViewport().add(table, null);
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e)
    {
        this.disposeZpt();
    }

    private void jButtonDelete_actionPerformed(ActionEvent e)
    {
        // With no row selected getSelectedRow is -1, and the method returns without asking.
        if (table == null || table.getSelectedRow() == -1) {
            return;
        }
        int selectRowNo = table.getSelectedRow();
        String id = (String) table.getModel().getValueAt(selectRowNo, 0);
        String name = (String) table.getModel().getValueAt(selectRowNo, 1);
        int retVal = JOptionPane.showConfirmDialog(this,
                "Möchten Sie wirklich Institution \"" + name + "\" löschen!\n",
                "Institution löschen", JOptionPane.YES_NO_OPTION);
        // Only the in-memory vector changes here; the database rows stay until Save, and Back
        // discards the removal. Each removal is followed by init so the table shows the shortened
        // list.
        if (retVal == JOptionPane.YES_OPTION) {
            for (int i = 0; i < alleInstituteVec.size(); i++) {
                AmbOS_Sitztyp_institution instSitzTyp = (AmbOS_Sitztyp_institution) alleInstituteVec.elementAt(i);
                if (id.equals(instSitzTyp.getInst_id())) {
                    alleInstituteVec.remove(instSitzTyp);
                    this.init();
                }
            }
        }
    }

    private void jButtonInsert_actionPerformed(ActionEvent e)
    {
        // Without a project there is no list to choose from and the button does nothing.
        if (projekt != null) {
            Vector institutionVec = projekt.getAlleInstitute(this.session);
            Vector tmpVec = new Vector();

            for (int i = 0; i < institutionVec.size(); i++) {
                AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
                tmpVec.add(ivInstitut.getInstitut_name());
            }
            // The choices are institution names only; with an empty list there is nothing to
            // choose, and duplicate names resolve to the first match below.
            Object possibleValues[] = tmpVec.toArray();
            if (possibleValues.length == 0) {
                return;
            }
            String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen",
                    "Institution", JOptionPane.INFORMATION_MESSAGE, null,
                    possibleValues, possibleValues[0]);
            // A null result means the input dialog was cancelled or closed.
            if (selectedValue == null) {
                return;
            }
            for (int i = 0; i < institutionVec.size(); i++) {
                AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
                if (selectedValue.equals(ivInstitut.getInstitut_name())) {
                    // The new entry takes the current sitzTypNr and the institute's getIvProjekID
                    // value as its institution id; it is not checked against entries already in
                    // the list, and the method returns after the first name match.
                    AmbOS_Sitztyp_institution sitzTypInst = new AmbOS_Sitztyp_institution();
                    sitzTypInst.setSitzungsTypenNr(sitzTypNr);
                    sitzTypInst.setInst_id(ivInstitut.getIvProjekID());
                    alleInstituteVec.add(sitzTypInst);
                    init();
                    return;
                }
            }
        }
    }

    private void jButtonSave_actionPerformed(ActionEvent e)
    {
        // Each session type of the plan gets the same list: its existing rows are deleted, then
        // each entry is stamped with that type number and inserted again. Example: with types 4
        // and 7 and two entries, this runs two deletes and four inserts, and the entries end up
        // carrying 7.
        Vector sitzungsTypenNrVec = ablaufplanPT.getAblaufplanSitzungsTypen(this.session);
        for (int i = 0; i < sitzungsTypenNrVec.size(); i++) {
            // This local shadows the field of the same name; the field keeps the number the list
            // was loaded for.
            Integer sitzTypNr = (Integer) sitzungsTypenNrVec.elementAt(i);
            String cmd = "DELETE FROM ZPT_SITZTYP_INSTITUTION WHERE SITZTYPNR=" + sitzTypNr;
            this.session.ds.executeCommand(cmd, this.session);
            for (int j = 0; j < alleInstituteVec.size(); j++) {
                AmbOS_Sitztyp_institution instSitzTyp = (AmbOS_Sitztyp_institution) alleInstituteVec.elementAt(j);
                instSitzTyp.setSitzungsTypenNr(sitzTypNr);
                this.session.ds.executeCommand(instSitzTyp.getInsertCmd(), this.session);
            }
        }
        this.disposeZpt();
    }
}

/*
 * Reads all session types ordered by name and filters them in memory by level-1 category and name
 * fragment. The level-1 category of a type is found through its level-2 category. Each search
 * rebuilds a sortable table. A row click sets the selected type, which Bearbeiten and Testplan
 * need, and a double click opens the editor. Every child dialog is centred on screen by zeigen,
 * and one search runs while the dialog is built.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;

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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Search and list of the session types (table SITZUNGSTYPEN), filtered by level-1 category and a
 * part of the name. From the list a session type is created or edited (AmbOS_Sitzungstyp_Edit,
 * which also reaches the type's messages) and its test plan per schedule template is edited
 * (AmbOS_Testplan_Sitztyp). "Ebene 1" and "Ebene 2" open the lists of the level-1 and level-2
 * categories (AmbOS_ListenDlg), where they are made and edited. After saving,
 * AmbOS_Sitzungstyp_Edit calls showResultingTable.
 */
public class AmbOS_SitzungstypSuchen extends AmbOS_Dialog {

    /**
     * Combo entry meaning no category filter; suchen compares against it with equals.
     */
    private static final String ALLE = "-Alle-";

    private TherOS_JComboBox jComboBoxEbene1 = new TherOS_JComboBox();
    private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
    private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
    private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
    private JButton jButtonTestplan = new JButton();
    private JButton jButtonEbene1 = new JButton();
    private JButton jButtonEbene2 = new JButton();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();

    /**
     * Types currently in the table, in model order; a clicked row's type is found here by its
     * number.
     */
    private Vector sitzTypVec = new Vector();
    /**
     * Set back to null by every table rebuild; a row click or showResultingTable sets it again.
     */
    private AmbOS_Sitzungstyp selectedSitzTyp;

    public AmbOS_SitzungstypSuchen(AmbOS_MainFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setSize(new Dimension(860, 600));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        setContentPane(cp);
        setTitle("Sitzungstypen");
        add(cp, new JLabel("Ebene 1:"), 15, 15, 80, 30);
        add(cp, jComboBoxEbene1, 95, 15, 250, 30);
        add(cp, new JLabel("Name:"), 365, 15, 60, 30);
        add(cp, jTextFieldName, 425, 15, 230, 30);
        add(cp, jButtonSuchen, 670, 15, 160, 30);
        // Placed directly rather than through add, so the scroll pane keeps its default font.
        jScrollPane1.setBounds(new Rectangle(15, 60, 815, 370));
        cp.add(jScrollPane1, null);
        add(cp, jButtonEbene1, 15, 445, 180, 35);
        add(cp, jButtonEbene2, 210, 445, 180, 35);
        add(cp, jButtonNeu, 15, 500, 180, 35);
        add(cp, jButtonEdit, 210, 500, 180, 35);
        add(cp, jButtonTestplan, 405, 500, 180, 35);
        add(cp, jButtonSchliessen, 650, 500, 180, 35);
        jButtonSuchen.setText("Suchen");
        jButtonNeu.setText("Neu");
        jButtonEdit.setText("Bearbeiten");
        jButtonTestplan.setText("Testplan");
        jButtonEbene1.setText("Ebene 1");
        jButtonEbene2.setText("Ebene 2");
        jButtonSchliessen.setText("Zurück");

        // One listener dispatches by source; Enter in the name field starts a search like the
        // Suchen button.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                button_actionPerformed(e.getSource());
            }
        };
        jButtonSuchen.addActionListener(listener);
        jTextFieldName.addActionListener(listener);
        jButtonNeu.addActionListener(listener);
        jButtonEdit.addActionListener(listener);
        jButtonTestplan.addActionListener(listener);
        jButtonEbene1.addActionListener(listener);
        jButtonEbene2.addActionListener(listener);
        jButtonSchliessen.addActionListener(listener);

        // Added first so that the default filter shows every category.
        jComboBoxEbene1.addItem(ALLE);
        Vector ebene1 = AmbOS_Session.smallTableDict.getKategorieNamenVec();
        for (int i = 0; i < ebene1.size(); i++)
            jComboBoxEbene1.addItem(ebene1.elementAt(i));
        jComboBoxEbene1.setSelectedItem(ALLE);
        // First search while the dialog is built, so the table is already filled when it opens.
        suchen();
    }

    /**
     * Every component placed this way gets pixel bounds and a bold 14-point font.
     */
    private static void add(TherOS_JPanel cp, JComponent c, int x, int y, int w, int h) {
        c.setBounds(new Rectangle(x, y, w, h));
        c.setFont(new Font("Dialog", Font.BOLD, 14));
        cp.add(c, null);
    }

    /**
     * Actions that need no selection are tested first; only Bearbeiten and Testplan reach the null
     * test that asks for a selection.
     */
    private void button_actionPerformed(Object source) {
        if (source == jButtonSuchen || source == jTextFieldName) {
            suchen();
        } else if (source == jButtonNeu) {
            // A null type with the flag true opens the editor for a new type.
            zeigen(new AmbOS_Sitzungstyp_Edit(this, "", null, true));
        } else if (source == jButtonEbene1) {
            // The list dialogs are told which category table to edit by its name.
            zeigen(new AmbOS_ListenDlg(this, "Sitzungstypen Ebene 1", "ZPT_SITZUNGSTYPEN_KAT"));
        } else if (source == jButtonEbene2) {
            zeigen(new AmbOS_ListenDlg(this, "Sitzungstypen Ebene 2", "ZPT_SITZUNGSTYPEN_KAT2"));
        } else if (source == jButtonSchliessen) {
            disposeZpt();
        } else if (selectedSitzTyp == null) {
            JOptionPane.showMessageDialog(this, "Bitte einen Sitzungstyp auswählen!");
        } else if (source == jButtonEdit) {
            zeigen(new AmbOS_Sitzungstyp_Edit(this, "", selectedSitzTyp, false));
        } else if (source == jButtonTestplan) {
            Vector rollen = selectedSitzTyp.getRollenIds();
            // The type's first role id is passed as the editor; a type with no roles gives 0. For
            // example, role ids [7, 3] give 7.
            int bearbeiter = rollen.size() > 0 ? ((Integer) rollen.elementAt(0)).intValue() : 0;
            zeigen(new AmbOS_Testplan_Sitztyp(this, "", true, selectedSitzTyp, bearbeiter, 0));
        }
    }

    /** Level-1 category name of a session type, through its level-2 category. */
    private String getEbene1Name(AmbOS_Sitzungstyp st) {
        // Level-2 category by the id stored on the type; null when the lookup table does not know
        // that id.
        AmbOS_Sitzungstypen_Kat2 kat2 = AmbOS_Session.smallTableDict.getSitzEbene2(st.getSitzungstypen_kat2());
        // Types without a known level-2 category get an empty level-1 name in both the table and
        // the category filter.
        if (kat2 == null)
            return "";
        return AmbOS_Session.smallTableDict.getKategorieName(new Integer(kat2.getKat1_id()));
    }

    /** Reads the session types from the database and shows those matching category and name. */
    void suchen() {
        String ebene1 = (String) jComboBoxEbene1.getSelectedItem();
        // Trimmed and upper-cased, so the name filter is a case-insensitive substring test: "ergo"
        // matches "Ergotherapie". An empty field disables the name filter.
        String namePart = jTextFieldName.getText().trim().toUpperCase();
        // Every row of the table is read on each search, with an empty condition; all filtering
        // happens in the loop below.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, AmbOS_Sitzungstyp.tableName, "*", "", "ORDER BY SITZUNGSTYPEN_NAME");
        Vector alle = ds.getObjectArray();
        sitzTypVec = new Vector();
        for (int i = 0; i < alle.size(); i++) {
            AmbOS_Sitzungstyp st = (AmbOS_Sitzungstyp) alle.elementAt(i);
            // With a category chosen, a type is kept only if its derived level-1 name equals the
            // combo text exactly.
            if (ebene1 != null && !ebene1.equals(ALLE) && !ebene1.equals(getEbene1Name(st)))
                continue;
            if (namePart.length() > 0 && st.getName().toUpperCase().indexOf(namePart) == -1)
                continue;
            sitzTypVec.add(st);
        }
        showTable();
    }

    /**
     * Called by AmbOS_Sitzungstyp_Edit after the type was saved: the list is read again and the
     * saved type selected.
     */
    public void showResultingTable(AmbOS_Sitzungstyp sitzTyp) {
        // Searches again with the current filters. If those filters exclude the saved type, no row
        // is selected and selectedSitzTyp stays null.
        suchen();
        for (int row = 0; row < globalTable.getRowCount(); row++) {
            // Column 0 holds the type number; reading it through the sorter gives the number of
            // the row as displayed, which matches the table row index.
            if (((Integer) globalTherOS_TableSorter.getValueAt(row, 0)).intValue() == sitzTyp.getSitzTypNr()) {
                // No break follows, so with duplicate numbers the last matching row ends up
                // selected.
                globalTable.setRowSelectionInterval(row, row);
                selectedSitzTyp = sitzTyp;
            }
        }
    }

    private void showTable() {
        Vector rowData = new Vector();
        for (int i = 0; i < sitzTypVec.size(); i++) {
            AmbOS_Sitzungstyp st = (AmbOS_Sitzungstyp) sitzTypVec.elementAt(i);
            Vector colData = new Vector();
            // Column 0 must stay the type number: table_mouseClicked and showResultingTable find
            // the type by it.
            colData.add(new Integer(st.getSitzTypNr()));
            colData.add(st.getName());
            colData.add(st.getKuerzel());
            colData.add(getEbene1Name(st));
            colData.add(AmbOS_Session.smallTableDict.getKategorie2Name(new Integer(st.getSitzungstypen_kat2())));
            colData.add(new Integer(st.getZeitEinheit()));
            rowData.add(colData);
        }
        Vector columnNames = new Vector();
        columnNames.add("Nr.");
        columnNames.add("Sitzungstyp");
        columnNames.add("Kürzel");
        columnNames.add("Ebene 1");
        columnNames.add("Ebene 2");
        columnNames.add("Zeiteinheit");
        // The old table is taken out of the viewport before the new one is added, so only one
        // table is shown.
        if (globalTable != null)
            jScrollPane1.getViewport().remove(globalTable);
        globalTherOS_TableSorter = new TherOS_TableSorter(new TherOS_TableModel(rowData, columnNames));
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        // Linking the header lets a click on a column title sort the rows.
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        globalTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        jScrollPane1.getViewport().add(globalTable, null);
        // Cleared because the rows are new; a previous selection would no longer match a row.
        selectedSitzTyp = null;
        // Each rebuilt table gets its own listener, as the old table and its listener are
        // discarded.
        globalTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                table_mouseClicked(e);
            }
        });
    }

    private void table_mouseClicked(MouseEvent e) {
        int row = globalTable.getSelectedRow();
        if (row == -1)
            return;
        // Going through the sorter with the view row keeps the lookup right after the user has
        // sorted by a column.
        int nr = ((Integer) globalTherOS_TableSorter.getValueAt(row, 0)).intValue();
        for (int i = 0; i < sitzTypVec.size(); i++) {
            AmbOS_Sitzungstyp st = (AmbOS_Sitzungstyp) sitzTypVec.elementAt(i);
            if (st.getSitzTypNr() == nr)
                selectedSitzTyp = st;
        }
        // Selection is already set here, so a double click goes the same way as the Bearbeiten
        // button.
        if (e.getClickCount() == 2)
            button_actionPerformed(jButtonEdit);
    }

    private void zeigen(AmbOS_Dialog dlg) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = dlg.getSize();
        // Centred on screen, clamped to 0 when the dialog is larger than the screen. On a 1280x800
        // screen an 860x600 dialog lands at (210, 100).
        dlg.setLocation(Math.max(0, (screenSize.width - size.width) / 2), Math.max(0, (screenSize.height - size.height) / 2));
        dlg.visible(true);
    }
}

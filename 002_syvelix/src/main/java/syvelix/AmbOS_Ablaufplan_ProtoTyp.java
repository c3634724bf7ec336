/*
 * Shows schedule templates in a sortable table and routes each button to a child dialog or to
 * deletion. init() reads every template, keeps in prototypVec those that pass the project filter,
 * and builds one table row per kept template. A click on a row looks that row's number up in
 * prototypVec to set selectedPrototyp. Every action except Neu and Zurück needs that selection.
 * init() clears it, so the user must select again after any reload.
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
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * List of the schedule templates (Ablaufplan-Prototypen, table ZPT_PROJ_COMBINATION). Opened for a
 * research project it lists only the templates combined with that project. From here a template
 * is created or edited (AmbOS_Ablaufplan_ProtoTypEdit), its projects are assigned
 * (AmbOS_AblaufplanPT_NameDlg), its sequence of session types is edited
 * (AmbOS_Ablaufplan_Sitzungstypenfolge) or it is deleted. The child dialogs call init() after
 * saving so the list shows the change.
 */
public class AmbOS_Ablaufplan_ProtoTyp extends AmbOS_Dialog {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
    private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
    private JButton jButtonProjekte = new JButton();
    private JButton jButtonAblauf = new JButton();
    private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();

    /**
     * Null means no project filter: init() then lists every template.
     */
    private AmbOS_Projekt projekt;
    /**
     * Holds exactly the templates that have a table row. It is replaced on each init() and
     * searched by ID when a row is clicked.
     */
    private Vector prototypVec = new Vector();
    /**
     * Set only by a table click and reset to null by init().
     */
    private AmbOS_Ablaufplanprototyp selectedPrototyp;

    /**
     * Both constructors differ only in the parent type. An exception from jbInit() is only
     * printed, so the dialog may then open partly built.
     */
    public AmbOS_Ablaufplan_ProtoTyp(AmbOS_MainFrame parent, AmbOS_Projekt projekt) {
        super(parent, "", true);
        this.projekt = projekt;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AmbOS_Ablaufplan_ProtoTyp(AmbOS_Dialog parent, AmbOS_Projekt projekt) {
        super(parent, "", true);
        this.projekt = projekt;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setSize(new Dimension(760, 540));
        TherOS_JPanel cp = new TherOS_JPanel();
        // Null layout: every component is placed by the absolute bounds given below.
        cp.setLayout(null);
        setContentPane(cp);
        setTitle(projekt == null ? "Ablaufplanprototypen"
                : "Ablaufplanprototypen zum Projekt: " + projekt.getProjekt_bez());
        jScrollPane1.setBounds(new Rectangle(15, 15, 720, 400));
        cp.add(jScrollPane1, null);
        button(cp, jButtonNeu, "Neu", 15, 430);
        button(cp, jButtonEdit, "Bearbeiten", 195, 430);
        button(cp, jButtonProjekte, "Projekte zuordnen", 375, 430);
        button(cp, jButtonAblauf, "Sitzungstypenfolge", 555, 430);
        button(cp, jButtonDelete, "Löschen", 15, 470);
        button(cp, jButtonSchliessen, "Zurück", 555, 470);
        init();
    }

    /**
     * Each listener hands its own button to button_actionPerformed, which tells the actions apart
     * by object identity.
     */
    private void button(TherOS_JPanel cp, final JButton b, String text, int x, int y) {
        b.setText(text);
        b.setBounds(new Rectangle(x, y, 180, 32));
        b.setFont(new Font("Dialog", Font.BOLD, 14));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                button_actionPerformed(b);
            }
        });
        cp.add(b, null);
    }

    /** Reloads the templates (of the project, if one was given) and rebuilds the table. */
    void init() {
        // Loads every template sorted by its text. The project filter is applied afterwards in
        // memory, at the cost of one getProjekte query per template.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, AmbOS_Ablaufplanprototyp.tableName, "*", "", "ORDER BY PROJ_COMB_TEXT");
        Vector alle = ds.getObjectArray();
        prototypVec = new Vector();
        Vector rowData = new Vector();
        for (int i = 0; i < alle.size(); i++) {
            AmbOS_Ablaufplanprototyp pt = (AmbOS_Ablaufplanprototyp) alle.elementAt(i);
            Vector projekte = pt.getProjekte(session);
            String projektNamen = "";
            // Starts true when there is no project, so each template is kept. Otherwise it becomes
            // true only when some assignment's project number equals the project's P_no; for
            // example, with P_no 7 and assignments to 3 and 7, the template is kept.
            boolean zumProjekt = projekt == null;
            for (int j = 0; j < projekte.size(); j++) {
                AmbOS_Ablaufplanprototyp2Projekt zuordnung = (AmbOS_Ablaufplanprototyp2Projekt) projekte.elementAt(j);
                if (projekt != null && zuordnung.getProjekt_nr() == projekt.getP_no())
                    zumProjekt = true;
                // An assignment whose project cannot be loaded adds no name to the Projekte
                // column, but it still counts for the filter above.
                AmbOS_Projekt p = zuordnung.getFprojekt(session);
                if (p != null)
                    projektNamen += (projektNamen.length() > 0 ? ", " : "") + p.getProjekt_bez();
            }
            if (!zumProjekt)
                continue;
            prototypVec.add(pt);
            Vector colData = new Vector();
            // Column 0 must hold the ID as an Integer, because table_mouseClicked casts it back.
            colData.add(new Integer(pt.getID()));
            colData.add(pt.getName());
            colData.add(pt.getGruppenAblaufPlanPTBol() ? "Ja" : "Nein");
            colData.add(projektNamen);
            rowData.add(colData);
        }
        Vector columnNames = new Vector();
        columnNames.add("Nr.");
        columnNames.add("Ablaufplanprototyp");
        columnNames.add("Gruppe");
        columnNames.add("Projekte");
        // Removes the old table first, so the viewport does not hold two tables after a reload.
        if (globalTable != null)
            jScrollPane1.getViewport().remove(globalTable);
        // The sorter wraps a fresh model, and row indices taken through it are in the order shown
        // on screen.
        globalTherOS_TableSorter = new TherOS_TableSorter(new TherOS_TableModel(rowData, columnNames));
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        globalTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        globalTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        globalTable.getColumnModel().getColumn(2).setPreferredWidth(60);
        globalTable.getColumnModel().getColumn(3).setPreferredWidth(360);
        jScrollPane1.getViewport().add(globalTable, null);
        // A template selected before the reload may be gone or changed, so the selection is
        // dropped.
        selectedPrototyp = null;
        // Each new table gets its own listener, since the old table is discarded together with its
        // listener.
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
        // The ID is read through the sorter at the selected view row, so a header sort does not
        // mismatch row and template. It is then found by a linear search in prototypVec.
        int id = ((Integer) globalTherOS_TableSorter.getValueAt(row, 0)).intValue();
        for (int i = 0; i < prototypVec.size(); i++) {
            AmbOS_Ablaufplanprototyp pt = (AmbOS_Ablaufplanprototyp) prototypVec.elementAt(i);
            if (pt.getID() == id)
                selectedPrototyp = pt;
        }
        // A double click acts like Bearbeiten, using the selection set just above.
        if (e.getClickCount() == 2)
            button_actionPerformed(jButtonEdit);
    }

    private void button_actionPerformed(JButton b) {
        // Zurück and Neu are handled before the selection check because they do not need a
        // template.
        if (b == jButtonSchliessen) {
            disposeZpt();
            return;
        }
        if (b == jButtonNeu) {
            // Neu passes true and null, while Bearbeiten passes false and the selected template.
            zeigen(new AmbOS_Ablaufplan_ProtoTypEdit(this, "", true, null));
            return;
        }
        if (selectedPrototyp == null) {
            JOptionPane.showMessageDialog(this, "Bitte einen Ablaufplanprototyp auswählen!");
            return;
        }
        if (b == jButtonEdit)
            zeigen(new AmbOS_Ablaufplan_ProtoTypEdit(this, "", false, selectedPrototyp));
        else if (b == jButtonProjekte)
            zeigen(new AmbOS_AblaufplanPT_NameDlg(this, "", false, selectedPrototyp));
        else if (b == jButtonAblauf)
            zeigen(new AmbOS_Ablaufplan_Sitzungstypenfolge(this, "", true, selectedPrototyp));
        else if (b == jButtonDelete)
            loeschen();
    }

    /**
     * Deletes the selected template after a confirmation: first its test plans and session type
     * sequence, then its project assignments and the template itself.
     */
    void loeschen() {
        int retVal = JOptionPane.showConfirmDialog(this, "Ablaufplanprototyp \"" + selectedPrototyp.getName()
                + "\" wirklich löschen?", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
        if (retVal != JOptionPane.YES_OPTION)
            return;
        // The || chain stops at the first step that returns false, so the later steps then do not
        // run and the session's error text is shown.
        if (!selectedPrototyp.deleteAblaufplan(session)
                || !session.ds.executeCommand(selectedPrototyp.deleteProjektZuordnung(), session)
                || !session.ds.executeCommand(selectedPrototyp.getDeleteCmd(), session)) {
            JOptionPane.showMessageDialog(this, session.getFehler(), "Lösch-Fehler", JOptionPane.ERROR_MESSAGE);
        }
        // Reloads even after a failure, so the list shows whatever the steps that ran have already
        // deleted.
        init();
    }

    private void zeigen(AmbOS_Dialog dlg) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = dlg.getSize();
        // Centres the dialog, and Math.max keeps it at 0 if it is larger than the screen; for
        // example, a 760x540 dialog on a 1280x1024 screen is placed at (260, 242).
        dlg.setLocation(Math.max(0, (screenSize.width - size.width) / 2), Math.max(0, (screenSize.height - size.height) / 2));
        dlg.visible(true);
    }
}

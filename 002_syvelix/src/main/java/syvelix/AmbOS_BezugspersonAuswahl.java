/*
 * Lets the user tick which reference persons are present and hands the chosen role numbers to the
 * session. init lists only those roles from the passed vector for which sitzungsExec returns a
 * non-empty result from getTestPlanBezogenAufBearb, each with an unticked checkbox. OK maps ticked
 * rows back to role numbers by name, stores them with setBearbBezugsPersonen and closes, or keeps
 * the dialog open while nothing is ticked.
 */
package syvelix;

import GaltaLio.TherOS_JButtonOK;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Rollen;
import brilario.AmbOS_Sitzung;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

public class AmbOS_BezugspersonAuswahl
    extends AmbOS_Dialog
{
    private TherOS_JButtonOK jButtonOK = new TherOS_JButtonOK();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private Vector bezugspersopnVec = new Vector();
    private AmbOS_Sitzung sitzungsExec;

    public AmbOS_BezugspersonAuswahl(AmbOS_Dialog parent, Vector bezugspersopnVec, AmbOS_Sitzung sitzungsExec)
    {
        super(parent, "", true);
        // Both values are kept before jbInit runs, since jbInit calls init, which reads them to
        // build the rows.
        this.bezugspersopnVec = bezugspersopnVec;
        this.sitzungsExec = sitzungsExec;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Initialisierung der Komponenten
    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(501, 480));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Bezugsperson-Auswahl");
        jButtonOK.setText("OK");
        jButtonOK.setBounds(new Rectangle(120, 355, 250, 50));
        jButtonOK.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(50, 25, 395, 270));
        cp.add(jScrollPane1, null);
        cp.add(jButtonOK, null);
        init();
    }

    void init()
    {
        // Four columns where the first and third hold fixed text, so a row reads "Ist <role> da?"
        // followed by the checkbox in column 3.
        Vector columnNamesV = new Vector();
        columnNamesV.add("");
        columnNamesV.add("Bezugsperson");
        columnNamesV.add("");
        columnNamesV.add("");
        Vector rowData = new Vector();
        for (int i = 0; i < bezugspersopnVec.size(); i++) {
            AmbOS_Rollen bRolle = (AmbOS_Rollen) bezugspersopnVec.elementAt(i);
            if (sitzungsExec.getTestPlanBezogenAufBearb(bRolle.getRollenNr(), this.session).size() > 0) {
                Vector colData = new Vector();
                colData.add("Ist");
                colData.add(bRolle.getRolle());
                colData.add("da?");
                colData.add(Boolean.valueOf(false));
                rowData.add(colData);
            }
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        // Only column 3, the checkbox, is made editable.
        tableModel.setEditableColumn(3);
        // globalTherOS_TableSorter and globalTable are not declared in this class; OK reads the
        // ticks back through this same sorter.
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);

        TableColumn col = globalTable.getColumnModel().getColumn(0);
        col.setPreferredWidth(20);
        col = globalTable.getColumnModel().getColumn(1);
        col.setPreferredWidth(100);
        col = globalTable.getColumnModel().getColumn(2);
        col.setPreferredWidth(20);
        col = globalTable.getColumnModel().getColumn(3);
        col.setPreferredWidth(20);

        jScrollPane1.getViewport().add(globalTable, null);
    }

    private void jButtonOK_actionPerformed(ActionEvent e)
    {
        Vector rollenIdVec = new Vector();
        for (int i = 0; i < globalTable.getRowCount(); i++) {
            // The checkbox is read as Boolean, matching the Boolean false put in by init; rows are
            // matched to roles by display name, so each role sharing a ticked name adds its
            // number.
            Boolean value = (Boolean) globalTherOS_TableSorter.getValueAt(i, 3);
            String rollenName = (String) globalTherOS_TableSorter.getValueAt(i, 1);
            if (value.booleanValue()) {
                for (int j = 0; j < bezugspersopnVec.size(); j++) {
                    AmbOS_Rollen bRolle = (AmbOS_Rollen) bezugspersopnVec.elementAt(j);
                    if (rollenName.equals(bRolle.getRolle())) {
                        rollenIdVec.add(new Integer(bRolle.getRollenNr()));
                        System.out.println(bRolle.getRollenNr());
                    }
                }
            }
        }
        // With nothing ticked the dialog shows a hint and stays open, so the session is only
        // updated with at least one role number.
        if (rollenIdVec.size() == 0) {
            JOptionPane.showMessageDialog(this, "Bitte wählen min. eine Person aus!");
            return;
        }
        this.session.setBearbBezugsPersonen(rollenIdVec);
        this.disposeZpt();
    }
}

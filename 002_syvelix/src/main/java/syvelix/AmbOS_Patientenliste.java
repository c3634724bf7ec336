/*
 * Displays a given list of patients as a one-column sortable table of their IDs, with a count
 * label and a PDF export. The constructor stores the vector and title, `jbInit` lays out
 * fixed-position components, and `init` builds the table once; nothing reloads afterwards.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Patient;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Maske fuer eine Liste von Patientennummern
 */

public class AmbOS_Patientenliste extends AmbOS_Dialog
{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButtonPrint = new JButton();
    private JButton jButtonCancel = new JButton();
    /**
     * Supplied by the caller and read as `AmbOS_Patient` elements. It must be non-null because its
     * size goes into the label.
     */
    private Vector patientenVec;
    private String title;
    private JLabel jLabel1 = new JLabel();

    public AmbOS_Patientenliste(AmbOS_Dialog parent, String title, Vector patVec)
    {
        super(parent, title, true);
        this.patientenVec = patVec;
        this.title = title;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        setSize(new Dimension(579, 607));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        setContentPane(cp);
        setTitle(title);
        jScrollPane1.setBounds(new Rectangle(10, 15, 555, 480));
    	jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(40, 535, 235, 35));
        jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonPrint.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonPrint_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Schließen");
        jButtonCancel.setBounds(new Rectangle(300, 535, 235, 35));
        jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        // The count label shows the size of the vector passed in, which equals the table's row
        // count since `init` adds one row per element.
        jLabel1.setText("Patientanzahl: " + patientenVec.size());
        jLabel1.setBounds(new Rectangle(10, 500, 210, 25));
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        cp.add(jLabel1, null);
        cp.add(jButtonCancel, null);
        cp.add(jButtonPrint, null);
        cp.add(jScrollPane1, null);
        init();
    }

    /**
     * Each row holds a single `getID_Long()` value. The model is wrapped in a sorter that becomes
     * the table's model, and the sorter is given the header so column clicks sort.
     */
    private void init()
    {
        String [] columnNames = new String [] { "Patient Nr." };
        Vector columnNamesV = new Vector(Arrays.asList(columnNames));
        Vector rowData = new Vector();
        for (int i=0;i<patientenVec.size();i++)
        {
            AmbOS_Patient klient = (AmbOS_Patient)patientenVec.elementAt(i);
            Vector colData = new Vector();
            colData.add(klient.getID_Long());
            rowData.add(colData);
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV); 
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        jScrollPane1.getViewport().add(globalTable, null);
    }

    /**
     * Exports only when the table exists. The file name uses the logged-in therapist's surname
     * with special characters removed, plus the session role, rather than anything from the list.
     */
    private void jButtonPrint_actionPerformed(ActionEvent e)
    {
        if ( (globalTherOS_TableSorter != null) && (globalTable != null) )
			createHtmlDocFromJTable("Patienten_Liste_"+TherOS_Format.removeSonderZeichen(session.getLogin_therapeut().getName())+
                                    "_"+session.getDienstleisterRolle(), globalTherOS_TableSorter, globalTable);
    }

    private void jButtonCancel_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }
}

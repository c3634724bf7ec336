/*
 * Modal dialog showing, for one patient, a two-column table of session types and their hour
 * counts, taken from patient.zusammenfassungVonStattGefSitz. jbInit lays out the buttons and fills
 * the level combo box with three entries, preselecting "Ebene-2". It then starts a background
 * thread that runs init and stops the wait box afterwards. init can be called more than once: it
 * removes any earlier table from the viewport, builds a new one, and stores it in the inherited
 * globalTable and globalTherOS_TableSorter fields. The PDF button then hands those same fields to
 * createHtmlDocFromJTable.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Patient;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

// Dialog für stattgefundene Sitzungen nach Sitzungstypen-Ebene
public class AmbOS_ZusammenFassungSitzDlg
    extends AmbOS_Dialog
{
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonCancel = new JButton();
	private JButton jButtonPDFAusgabe = new JButton();
    /**
     * Must not be null: both the title in jbInit and the data loading in init call methods on it.
     */
    private AmbOS_Patient patient;
	private JLabel jLabel1 = new JLabel();
    private TherOS_JComboBox jComboBoxSitzTypEbene = new TherOS_JComboBox();

    public AmbOS_ZusammenFassungSitzDlg(AmbOS_Dialog parent, AmbOS_Patient patient)
    {
        super(parent, "", true);
        this.patient = patient;
        try
        {
            // Exceptions are only printed, so the dialog is still created even if setup fails.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void jbInit() throws Exception
    {

        this.setSize(new Dimension(895, 594));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Zusammengefasste Sitzungen von "+patient.getPatNameVorname());

        jScrollPane1.setBounds(new Rectangle(20, 70, 850, 415));
		jButtonCancel.setText("Schließen");
		jButtonCancel.setBounds(new Rectangle(610, 495, 260, 40));
		jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		
        jButtonPDFAusgabe.setText("PDF-Ausgabe");
		jButtonPDFAusgabe.setBounds(new Rectangle(20, 495, 260, 40));
		jButtonPDFAusgabe.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonPDFAusgabe.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPDFAusgabe_actionPerformed(e);
			}
		});
        
        jLabel1.setText("Sitzungstypen-Ebene:");
		jLabel1.setBounds(new Rectangle(20, 20, 165, 35));
		jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		
        jComboBoxSitzTypEbene.setBounds(new Rectangle(185, 20, 325, 35));
		jComboBoxSitzTypEbene.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jComboBoxSitzTypEbene.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        });
		
		cp.add(jButtonPDFAusgabe, null);
        cp.add(jButtonCancel, null);
        cp.add(jScrollPane1, null);
        
        jComboBoxSitzTypEbene.addItem("Ebene-1");
        jComboBoxSitzTypEbene.addItem("Ebene-2");
        jComboBoxSitzTypEbene.addItem("Ebene-3");
        jComboBoxSitzTypEbene.setSelectedItem("Ebene-2");

        // Wartemeldung, während die Daten im Hintergrund geladen werden
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!");

        // Loading runs on its own thread, so jbInit returns at once and the table appears only
        // when init adds it to the viewport.
        Thread datenEinlesen = new Thread()
        {
            public void run()
            {
				init();	
                // Reached only if init returns normally; if init throws, this stop call is
                // skipped.
                waitMessageBox.stop();
            }
        };
        datenEinlesen.start();

    }
	
    private void init() {
		// Removing the previous table keeps repeated calls from stacking several tables in the
		// same viewport.
		if (globalTable != null) {
			jScrollPane1.getViewport().remove(globalTable);
		}
    	Vector columnNamesV = new Vector();	
    	columnNamesV.add("Sitzungen");
    	columnNamesV.add("Stunden-Anzahl");
    	Vector rowData = new Vector();
		
		// Maps each session type to its Integer hour count; the cast on the next lines depends on
		// that value type.
		Hashtable zusammenFassung = patient.zusammenfassungVonStattGefSitz(session);
		Vector v = new Vector(zusammenFassung.keySet());
		// Keys are sorted in their natural order, so the types "B" and "A" produce rows A then B;
		// the keys must be mutually comparable, or the sort throws.
		Collections.sort(v);
		
		for (int i = 0; i < v.size(); i++) {
			Object sitzTyp = v.elementAt(i);
			Integer std = (Integer)zusammenFassung.get(sitzTyp);
			
            Vector colData = new Vector();
            colData.add(sitzTyp);
            // Hours are stored as text, so 12 becomes "12" in the second column.
            colData.add(std.toString());
            rowData.add(colData);			
		}
		
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        // Kept in inherited fields so the PDF handler can reach the current sorter and table.
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
       
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        
        jScrollPane1.getViewport().add(globalTable, null);
		
	}
    
   
    // Ausgabe der Tabelle als Dokument
    private void jButtonPDFAusgabe_actionPerformed(ActionEvent e)
    {
		// If either field is still null, the click does nothing.
		if (globalTherOS_TableSorter != null && globalTable != null) {
			// The document title uses the patient's internal chiffre ID, while the dialog title
			// shows the patient's name.
			createHtmlDocFromJTable("Stunden-Zusammenfassung von: "+patient.createInternChiffreId(), globalTherOS_TableSorter, globalTable);
		}   
    }
	
    private void jButtonCancel_actionPerformed(ActionEvent e)
    {
		disposeZpt();
	}
}

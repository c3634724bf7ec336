/*
 * Lists every KLIENT record except Musterfall patients, showing number, name and first name in a
 * sortable table, with the row count in a label. The constructor calls jbInit, which places the
 * components and then calls init to load the data and build the table. The print button passes the
 * table and its sorter to createHtmlDocFromJTable, and the close button calls disposeZpt.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Übersicht: Liste der IV-Projekt-Patienten
 * 
 * 
 */
public class AmbOS_PatientenListeCMDlg extends AmbOS_Dialog {

	private JScrollPane jScrollPane1 = new JScrollPane();

	private JButton jButtonCancel = new JButton();

	private JButton jButtonPrint = new JButton();

	// Liste aller Patienten
	private Vector patientenVector = new Vector();

	private JLabel jLabel1 = new JLabel();

	/**
	 * Standard Konstruktor
	 */
	public AmbOS_PatientenListeCMDlg(AmbOS_MainFrame parent, String title, boolean modal) {
		super(parent, title, modal);

		// Exceptions from jbInit are only printed, so the dialog can appear without a table if
		// init failed.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void jbInit() throws Exception {

		this.setSize(new Dimension(834, 649));

		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);

		jScrollPane1.setBounds(new Rectangle(15, 20, 800, 475));

		jButtonCancel.setText("Schließen");
		jButtonCancel.setBounds(new Rectangle(620, 570, 195, 30));
		jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});

		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(15, 570, 195, 30));
		jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});
		jLabel1.setBounds(new Rectangle(15, 500, 370, 35));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		cp.add(jLabel1, null);
		cp.add(jButtonPrint, null);
		cp.add(jButtonCancel, null);
		cp.add(jScrollPane1, null);
		this.init();

	}

	void init() {
		// Loads all KLIENT rows ordered by KLIENT_NR as patient objects.
		AmbOS_DataSource ds = new AmbOS_DataSource( session, "KLIENT", "*", "", "ORDER BY KLIENT_NR");

		patientenVector = ds.getObjectArray();
		Vector columnNamesV = new Vector();
		columnNamesV.add("Nr.");
		columnNamesV.add("Name");
		columnNamesV.add("Vorname");
		Vector rowData = new Vector();
		for (int i = 0; i < patientenVector.size(); i++) {
			AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
			// Musterfall patients are skipped, so they are neither shown nor counted.
			if( !klient.istMusterfall() ) {
				Vector colData = new Vector();
				colData.add(klient.getID_Long());
				colData.add(klient.getPatName());
				colData.add(klient.getPatVorname());
				rowData.add(colData);
			}
		}

		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);

		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
		globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
		// Preferred widths are 30 for the number and 200 each for name and first name.
		TableColumn col = globalTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(30);

		col = globalTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(200);

		col = globalTable.getColumnModel().getColumn(2);
		col.setPreferredWidth(200);

		jScrollPane1.getViewport().add(globalTable, null);
		// The count is taken from rowData, so it leaves out the Musterfall patients and matches
		// the number of rows in the table.
		jLabel1.setText("Anzahl der IV-Projekt-Patienten: " + rowData.size());
	}

	private void jButtonCancel_actionPerformed(ActionEvent e) {
		this.disposeZpt();
	}

	private void jButtonPrint_actionPerformed(ActionEvent e) {
		// Both fields are set by init; if init did not complete, the button does nothing.
		if (globalTherOS_TableSorter != null && globalTable != null) {
			this.createHtmlDocFromJTable("IV-Projekt-Patienten-Liste", globalTherOS_TableSorter, globalTable);
		}

	}

}

/*
 * Shows one patient's appointments as a grid, one row per appointment, with columns for the date
 * and time, a "Sonder Termin" column, and one column per room from ZPT_TH_RAUM in ID order. The
 * constructor stores the patient and calls jbInit, which lays out the panel and then calls init to
 * load rooms and appointments and build the table. Clicking the button disposes the dialog.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Th_Raum;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Termine eines Patienten
 * 
 * 
 */
public class AmbOS_Patient_Termine extends AmbOS_Dialog {

	private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();

	private JScrollPane jScrollPane1 = new JScrollPane();
	private Vector columnNamesV;
	private AmbOS_Patient selectedPatient;
	private Vector termineVec;

	/**
	 * Standard Konstruktor
	 */
	public AmbOS_Patient_Termine(AmbOS_Dialog parent, String title, AmbOS_Patient patient) {
		// Parent muss unbedingt ein Dialog sein !!!
		super(parent, title, true);
		// Must be set before jbInit, which uses the patient for the title and for loading
		// appointments.
		selectedPatient = patient;
		try {
			// Any exception from building the dialog is printed and the dialog is still created.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		this.setSize(new Dimension(1022, 699));

		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		// Moves the dialog to (10, 10) with the same 1022x699 size set above.
		this.setBounds(new Rectangle(10, 10, 1022, 699));
		this.setTitle("Termine von " + selectedPatient.getPatName() + "," + selectedPatient.getPatVorname());
		jButtonSchliessen.setText("Zurück");
		jButtonSchliessen.setBounds(new Rectangle(835, 610, 155, 45));
		jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonSchliessen_actionPerformed(e);
			}
		});
		jScrollPane1.setBounds(new Rectangle(25, 60, 969, 540));
		cp.add(jScrollPane1, null);
		cp.add(jButtonSchliessen, null);

		init();

	}

	void init() {

		columnNamesV = new Vector();
		columnNamesV.add("");
		Vector rowData = new Vector();
		Vector colData = new Vector();

		// Rooms are read ordered by ID, which fixes the order of the room columns after "Sonder
		// Termin".
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", "", "ORDER BY ID");
		Vector raumVec = myDataSource.getObjectArray();
		columnNamesV.add("Sonder Termin");
		for (int i = 0; i < raumVec.size(); i++) {
			AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum) raumVec.elementAt(i);
			columnNamesV.add(thRaum.getRaumName());
		}

		termineVec = selectedPatient.getTermine( session );

		for (int i = 0; i < termineVec.size(); i++) {
			AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin) termineVec.elementAt(i);
			colData = new Vector();
			colData.add(TherOS_Format.timeStampTostringToShow(termin.getTermin_date()));
			// k runs over the headers after the date, so the session type name lands at index k+1,
			// under the header of the room raumVec holds at k-1, matched by its ID (room 0 is
			// AUSSERHALB). The "Sonder Termin" cell (k = 0) stays empty.
			for (int k = 0; k < columnNamesV.size() - 1; k++) {
				// With two rooms the headers are "", "Sonder Termin", R1, R2 (size 4), so k runs 0
				// to 2; an appointment in R2 matches at k = 2 (raumVec index 1), and its text
				// becomes cell 3 under R2.
				if (k > 0 && termin.getRaumNr() == ((AmbOS_Th_Raum) raumVec.elementAt(k - 1)).getId()) {
					// The cell shows the name of the session type of the appointment's session,
					// reached through two session lookups.
					colData.add(termin.getSitzung( session ).getSitzungsTyp( session ).getName());
				} else {
					colData.add("");
				}
			}
			rowData.add(colData);
		}

		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
		globalTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		globalTable.setRowHeight(40);
		// The date column is given 170 pixels and every other column 130.
		for (int k = 0; k < columnNamesV.size(); k++) {
			TableColumn col = globalTable.getColumnModel().getColumn(k);
			if (k == 0)
				col.setPreferredWidth(170);
			else
				col.setPreferredWidth(130);
		}
		globalTable.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});
		jScrollPane1.getViewport().add(globalTable, null);
	}

	private void table_mouseClicked(MouseEvent e) {
	}

	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		dispose();
	}

}

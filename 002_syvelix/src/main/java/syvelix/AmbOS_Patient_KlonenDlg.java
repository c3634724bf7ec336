/*
 * Shows the patient it was given (name, first name, birth date), lists the patients that patient
 * reports as its clones, and creates a new clone under a clone id picked or typed in the combo
 * box. The constructor builds the content pane lazily through the getters. It then calls init to
 * fill the header labels and showClonedPatient to rebuild the clone table from session data.
 * klonen copies the patient, gives the copy a new number from a database sequence and inserts it,
 * rebuilding the table only if the insert succeeds. A double click on a table row opens that
 * clone's patient record in a new dialog, started from a background thread.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Patient;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Klonen eines Patienten und Anzeige seiner Klone
 * 
 * 
 */
public class AmbOS_Patient_KlonenDlg extends AmbOS_Dialog {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private TherOS_JButtonSpeichern jButtonSpeichern = null;

	private TherOS_JButtonBack jButtonAbbrechen = null;

	/**
	 * Set by table row clicks and read when a double click opens the record; null until a clicked
	 * row's number matches a patient in patientenVector.
	 */
	private AmbOS_Patient selectedPatient = null;

	/**
	 * The patient being cloned; it feeds the header labels, the clone list and every copy made by
	 * klonen, so it must not be null.
	 */
	private AmbOS_Patient geklontPatient = null;

	private JLabel jLabel = null;

	private JLabel jLabel1 = null;

	private JLabel jLabelName = null;

	private JLabel jLabelVorName = null;

	private JLabel jLabel11 = null;

	private JLabel jLabelGebDatum = null;

	private JLabel jLabel2 = null;

	private JScrollPane jScrollPaneGeklontePatienten = null;
	
	/**
	 * Clones loaded by the last showClonedPatient; table_mouseClicked searches it by patient
	 * number, so it has to be reloaded together with the table.
	 */
	private Vector patientenVector = new Vector();
	/**
	 * Editable, so the clone id may be one of the session's ids or free text typed by the user.
	 */
	private JComboBox jComboBoxCloneID = null;

	public AmbOS_Patient_KlonenDlg(AmbOS_Dialog parent, AmbOS_Patient patient) {
		// Parent muss unbedingt ein Dialog sein !!!
		super(parent, "", true);
		// Stored before initialize, because init and showClonedPatient both read this patient.
		geklontPatient = patient;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setSize(634, 487);
		this.setTitle("AmbOS-Patienten-Klonen");
		// The content pane must exist before init, since getJContentPane creates the labels that
		// init writes into.
		this.setContentPane(getJContentPane());
		init();
		showClonedPatient();
	}

	void init() {
		jLabelName.setText(geklontPatient.getPatName());
		jLabelVorName.setText(geklontPatient.getPatVorname());
		jLabelGebDatum.setText(geklontPatient.getGeburts_datumStr());
		this.repaint();
	}

	void showClonedPatient() {

		// globalTable is inherited, and this method runs again after each successful clone, so any
		// previous table is taken out before a new one is built.
		if( globalTable != null ) {
			this.jScrollPaneGeklontePatienten.remove(globalTable);
		}
		Vector columnNamesV = new Vector();
		columnNamesV.add("ID");
		columnNamesV.add("Name, Vorname");
		columnNamesV.add("Klon-id");
		
		Vector rowData = new Vector();
		// Reloaded from the session on every call, so a clone just inserted by klonen shows up in
		// the rebuilt table.
		patientenVector = geklontPatient.getGeklontePatienten( session );
		for (int i = 0; i < patientenVector.size(); i++) {
			AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
			Vector colData = new Vector();
			// Column 0 holds the ID as a Long; table_mouseClicked casts it back to Long and
			// compares it with getPatient_nr to find the clicked patient.
			colData.add(klient.getID_Long());
			colData.add(klient.getPatNameVorname());
			colData.add(klient.getCloneID());
			rowData.add(colData);
		}

		TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
				columnNamesV);
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);

		globalTherOS_TableSorter
				.setTableHeader(globalTable.getTableHeader());
		globalTable
				.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		// Min and max width 0 hide the ID column while its value stays in the model for the click
		// lookup.
		globalTable.getColumn("ID").setMinWidth(0);
		globalTable.getColumn("ID").setMaxWidth(0);
		// Fill the scrollpane
		jScrollPaneGeklontePatienten.getViewport().add(globalTable, null);
		this.repaint();
		globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});
	}

	private void table_mouseClicked(MouseEvent e) {
		if (patientenVector != null) {
			int selectRowNo = -1;
			// getSelectedRow returns -1 when nothing is selected; then selectedPatient keeps
			// whatever it held before.
			if (globalTable != null && globalTable.getSelectedRow() != -1) {
				selectRowNo = globalTable.getSelectedRow();
				Long pNr = (Long) globalTable.getModel().getValueAt(selectRowNo,
						0);
				// A linear search for the patient whose number equals the hidden ID; the first
				// match wins, and the loop stops there.
				for (int i = 0; i < patientenVector.size(); i++) {
					AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
					if (klient.getPatient_nr() == pNr.longValue()) {
						selectedPatient = klient;
						break;
					}
				}
			}
			// A single click only updates selectedPatient; a click count of exactly 2 also opens
			// the record.
			int noOfClick = e.getClickCount();
			if (noOfClick == 2)
				Patientenakte();
		}
	}

	private void Patientenakte() {
		// Copied into a final local so the thread works with the patient selected at the moment of
		// the double click.
		final AmbOS_Patient gewaehlterPatient = selectedPatient;
		if (gewaehlterPatient != null) {
			final AmbOS_Patient_KlonenDlg thisDlg = this;
			Thread datenEinlesen = new Thread() {
				public void run() {
					// Loads the patient again by number from the database instead of using the
					// list object, then fetches its sessions for the record dialog.
					AmbOS_Patient aktPatient = session
							.getPatientUeberNrDB(gewaehlterPatient
									.getPatient_nr());
					Vector sitzungenVector = aktPatient
							.getAblaufplan( session );
					aktPatient.createInternChiffreId();
					// The internal chiffre id is created and saved before either record dialog is
					// built.
					aktPatient.speicherInterneChiffre( session );
					AmbOS_Dialog dlg;
					// The session decides which record dialog is used; only the non-Ivos dialog
					// gets the session list.
					if( session.istIvos() ) {
						dlg = new AmbOS_PatientakteIV(thisDlg, "", true, aktPatient);
					} else {
						dlg = new AmbOS_PatientenAkteVerwaltung(thisDlg, "",
								aktPatient, null, false, sitzungenVector);
					}

					// Make sure We're visible
					Dimension screenSize = Toolkit.getDefaultToolkit()
							.getScreenSize();
					Dimension dialogSize = dlg.getSize();
					// Clamping to the screen size keeps the centring offsets from going negative,
					// e.g. a 1000x800 dialog on a 1280x1024 screen is placed at (140, 112).
					if (dialogSize.height > screenSize.height) {
						dialogSize.height = screenSize.height;
					}
					if (dialogSize.width > screenSize.width) {
						dialogSize.width = screenSize.width;
					}
					dlg.setLocation((screenSize.width - dialogSize.width) / 2,
							(screenSize.height - dialogSize.height) / 2);

					dlg.visible( true );
				}
			};
			// thread starten
			datenEinlesen.start();
		}
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(11, 84, 101, 23));
			jLabel2.setText("Klone-id");
			jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelGebDatum = new JLabel();
			jLabelGebDatum.setBounds(new Rectangle(459, 13, 127, 23));
			jLabelGebDatum.setText("JLabel");
			jLabelGebDatum.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel11 = new JLabel();
			jLabel11.setBounds(new Rectangle(360, 13, 98, 23));
			jLabel11.setText("Geburtdatum:");
			jLabel11.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelVorName = new JLabel();
			jLabelVorName.setBounds(new Rectangle(120, 48, 221, 23));
			jLabelVorName.setText("JLabel");
			jLabelVorName.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelName = new JLabel();
			jLabelName.setBounds(new Rectangle(120, 13, 221, 23));
			jLabelName.setText("JLabel");
			jLabelName.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(11, 48, 101, 23));
			jLabel1.setText("Vorname:");
			jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(11, 13, 101, 23));
			jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel.setText("Name:");
			jContentPane = new JPanel();
			// A null layout means every component is positioned only by the bounds set on it.
			jContentPane.setLayout(null);
			jContentPane.add(getJButtonSpeichern(), null);
			jContentPane.add(getJButtonAbbrechen(), null);
			jContentPane.add(jLabel, null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabelName, null);
			jContentPane.add(jLabelVorName, null);
			jContentPane.add(jLabel11, null);
			jContentPane.add(jLabelGebDatum, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(getJScrollPaneGeklontePatienten(), null);
			jContentPane.add(getJComboBoxCloneID(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jButtonSpeichern
	 * 
	 * @return TherOS_JButtonSpeichern
	 */
	private TherOS_JButtonSpeichern getJButtonSpeichern() {
		if (jButtonSpeichern == null) {
			jButtonSpeichern = new TherOS_JButtonSpeichern();
			jButtonSpeichern.setText("Klonen und Speichern");
			jButtonSpeichern.setBounds(new Rectangle(178, 128, 259, 33));
			jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					klonen();
				}
			});
		}
		return jButtonSpeichern;
	}
	
	void klonen() {
		// Because the combo box is editable, the selected item may be typed text; it is cast to
		// String as is.
		String cloneID = (String)jComboBoxCloneID.getSelectedItem();
		int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie Patiente: " + geklontPatient.getPatNameVorname() + "\n" +
				"mit Klon-id: " + cloneID + " klonen.", "Patienten klonen", JOptionPane.YES_NO_OPTION );
		// Nothing is copied or stored unless the user answers Yes.
		if( retVal == JOptionPane.YES_OPTION ) {
			AmbOS_Patient klonPatient = geklontPatient.copy();
			// The clone's patient number comes from the sequence "Zpt_Klient_seq"; intValue
			// narrows the Long to an int for setPatient_nr.
			Long seqInt = session.ds.getSequenceNextValue("Zpt_Klient_seq", session );
			klonPatient.setPatient_nr(seqInt.intValue());
			klonPatient.setCloneID(cloneID);
			klonPatient.createInternChiffreId();
			
			// Only when the insert succeeds is the clone registered with the session and the table
			// rebuilt.
			if( klonPatient.executeInsertCmd( session ) ) {
				session.addNewPatient( klonPatient );
				this.showClonedPatient();
			}
		}
	}

	/**
	 * This method initializes jButtonAbbrechen
	 * 
	 * @return TherOS_JButtonBack
	 */
	private TherOS_JButtonBack getJButtonAbbrechen() {
		if (jButtonAbbrechen == null) {
			jButtonAbbrechen = new TherOS_JButtonBack();
			jButtonAbbrechen.setBounds(new Rectangle(180, 414, 259, 33));
			jButtonAbbrechen.setText("Zurück");
			jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					disposeZpt();
				}
			});
		}
		return jButtonAbbrechen;
	}

	/**
	 * This method initializes jScrollPaneGeklontePatienten
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneGeklontePatienten() {
		if (jScrollPaneGeklontePatienten == null) {
			jScrollPaneGeklontePatienten = new JScrollPane();
			jScrollPaneGeklontePatienten.setBounds(new Rectangle(13, 191, 598,
					199));
		}
		return jScrollPaneGeklontePatienten;
	}

	/**
	 * This method initializes jComboBoxCloneID	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBoxCloneID() {
		if (jComboBoxCloneID == null) {
			jComboBoxCloneID = new JComboBox();
			// Fills the choices from session.getCloneIds while the content pane is built, so the
			// session must already be set during construction.
			for( int i=0; i < session.getCloneIds().size(); i++ ) {
				jComboBoxCloneID.addItem(session.getCloneIds().elementAt(i));
			}
			jComboBoxCloneID.setBounds(new Rectangle(120, 84, 491, 23));
			jComboBoxCloneID.setEditable(true);
		}
		return jComboBoxCloneID;
	}
}

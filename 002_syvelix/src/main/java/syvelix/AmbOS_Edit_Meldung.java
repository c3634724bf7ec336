package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_Proj_Meldung;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Dialog for creating or editing one project message: session type, editor role and free text. The
 * same form serves both cases, and newObject decides whether saving inserts or updates.
 */
public class AmbOS_Edit_Meldung extends AmbOS_Dialog {

	// Variablen

	private TherOS_JComboBox jComboBoxSitzTypen = new TherOS_JComboBox();
	private JTextArea jTextAreaMeldung = new JTextArea();
	private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
	private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
	private AmbOS_Proj_Meldung selectedMeldung;
	private boolean newObject;
	private int projektNr;
	private JDialog parentDialog;
	private TherOS_JComboBox jComboBoxBearbeiter = new TherOS_JComboBox();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();

	// Konstruktor ohne Übergabeparameter

	public AmbOS_Edit_Meldung() {
		// Opens with no parent, no message and project number 0 in edit mode. init() then reads
		// getBearbeiter() from a null message, and jbInit's catch swallows the exception.
		this(null, "", false, null, 0);
	}

	/**
	 * Detailansicht Meldungen
	 * 
	 * @param parent  übergeordneter Dialog
	 * @param title   Titel des Fensters
	 * @param newObj  Markierung für ein neues Objekt
	 * @param meldung ausgewählte Meldung
	 * @param projNr  Projektnummer
	 */
	public AmbOS_Edit_Meldung(AmbOS_Dialog parent, String title, boolean newObj, AmbOS_Proj_Meldung meldung,
			int projNr) {
		// Modal, so the caller blocks until this dialog is disposed.
		super(parent, title, true);

		this.selectedMeldung = meldung;
		this.newObject = newObj;
		this.projektNr = projNr;
		this.parentDialog = parent;

		// Any failure during layout or data loading is only printed, and the dialog still opens,
		// possibly only half filled.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//////////////////// Initiale Methoden ////////////////////

	private void jbInit() throws Exception {

		this.setSize(new Dimension(656, 490));

		// Erstelle Contentpane, lege fest, dass keine Panelelemente der Contentpane
		// vorgeschrieben sind
		// Setze Contentpane auf das erzeugte Objekt

		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);

		this.setContentPane(cp);

		// Konfiguriere die Panelelemente hinsichtlich: Größe, Position und Textfarbe

		// Dropdown Menü Sitzungstypen
		this.jComboBoxSitzTypen.setBounds(new Rectangle(10, 25, 375, 30));
		this.jComboBoxSitzTypen.setFont(new Font("Dialog", Font.BOLD, 14));

		// Textfeld Meldung
		this.jTextAreaMeldung.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jTextAreaMeldung.setBounds(new Rectangle(35, 95, 575, 245));
		this.jTextAreaMeldung.setWrapStyleWord(true);
		this.jTextAreaMeldung.setLineWrap(true);

		// Rahmen um das Textfeld
		this.jTextAreaMeldung.setBorder(BorderFactory.createLineBorder(Color.black, 1));

		// Speichern Button
		this.jButtonSave.setText("Speichern");
		this.jButtonSave.setBounds(new Rectangle(120, 385, 175, 35));
		this.jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jButtonSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonSave_actionPerformed(e);
			}
		});

		// Zurück Button
		this.jButtonSchliessen.setText("Zurück");
		this.jButtonSchliessen.setBounds(new Rectangle(375, 385, 175, 35));
		this.jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jButtonSchliessen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonSchliessen_actionPerformed(e);
			}
		});

		// Dropdown Bearbeiter
		this.jComboBoxBearbeiter.setBounds(new Rectangle(425, 25, 215, 30));

		// Label Meldungen
		this.jLabel1.setText("Meldung:");
		this.jLabel1.setBounds(new Rectangle(10, 60, 85, 30));
		this.jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));

		// Label Sitzungstyp
		this.jLabel2.setText("Sitzungstyp:");
		this.jLabel2.setBounds(new Rectangle(10, 0, 105, 25));
		this.jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));

		// Label Bearbeiter
		this.jLabel3.setText("Bearbeiter:");
		this.jLabel3.setBounds(new Rectangle(425, 0, 95, 25));
		this.jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));

		// Füge die konfigurierten Panelelemente in die Contentpane ein

		cp.add(this.jLabel3, null);
		cp.add(this.jLabel2, null);
		cp.add(this.jLabel1, null);
		cp.add(this.jComboBoxBearbeiter, null);
		cp.add(this.jButtonSchliessen, null);
		cp.add(this.jButtonSave, null);
		cp.add(this.jTextAreaMeldung, null);
		cp.add(this.jComboBoxSitzTypen, null);

		// Must run after the combo boxes exist. Preselecting the stored values only works once the
		// lists are filled.
		this.init();
	} // jbInit()

	// Daten in den Draratec anzeigen

	void init() {

		// Fülle Contentpanelements (ComboBoxen) mit Daten aus den Datatableelementen

		// Fülle ComboBox Bearbeiter
		Vector rollenVec = AmbOS_Session.smallTableDict.getRolleVecForTest();

		// Items are added as plain role names. Saving maps the chosen name back to a number, so
		// the names need to be unique to round-trip.
		for (int i = 0; i < rollenVec.size(); i++) {
			String rolle = (String) rollenVec.elementAt(i);
			this.jComboBoxBearbeiter.addItem(rolle);
		} // for

		// Fülle ComboBox Sitzungstypen
		Vector sitzTypNamenVec = AmbOS_Session.smallTableDict.getSitzungsTypeNamenVec();

		for (int i = 0; i < sitzTypNamenVec.size(); i++) {
			String sitzTypNameTmp = (String) sitzTypNamenVec.elementAt(i);
			this.jComboBoxSitzTypen.addItem(sitzTypNameTmp);
		} // for

		// Wenn das gewählte Element nicht neu ist - hole die Bezeichnungen aus den
		// Datatables
		// und schreibe diese in die Contentpanelemente

		if (!this.newObject) {
			// Hole Bezeichnung Bearbeiter aus BearbeiterTable
			this.jComboBoxBearbeiter.setSelectedItem(
					AmbOS_Session.smallTableDict.getRolleName(Integer.valueOf(this.selectedMeldung.getBearbeiter())));
			// Hole Bezeichnung der Sitzung aus der SitzungsTabelle
			String sitzTypName = AmbOS_Session.smallTableDict
					.getSitzungsTypName(Integer.valueOf(this.selectedMeldung.getSitz_typ_nr()));
			// If the stored number has no matching name, setSelectedItem leaves the selection
			// unchanged, so the first type stays selected and is saved on the next update.
			this.jComboBoxSitzTypen.setSelectedItem(sitzTypName);
			this.jTextAreaMeldung.setText(this.selectedMeldung.getMeldung());
		} // if

	} // init()

	//////////////////// Controller Methoden ///////////////////

	// Speichern
	private void jButtonSave_actionPerformed(ActionEvent e) {

		// Hole SitzungNr und Bearbeiter aus den Contentpaneelements

		String sitzTypName = (String) this.jComboBoxSitzTypen.getSelectedItem();
		// The numbers are looked up by display name at save time, not kept from loading.
		int sitzTypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName);

		String selRolle = (String) this.jComboBoxBearbeiter.getSelectedItem();
		int rollenId = AmbOS_Session.smallTableDict.getRollenNr(selRolle);

		// For a new message, an empty text saves nothing but still refreshes the parent and closes
		// the dialog. For an existing message, clearing the text also lands in this branch, so the
		// stored row is left untouched rather than updated to empty.
		if ((this.newObject) || (this.jTextAreaMeldung.getText().equals(""))) {

			if (!this.jTextAreaMeldung.getText().equals("")) {
				// Wenn es sich um ein neues Objekt handelt - lege es in der Datenbank an

				int id = session.ds.getSequenceNextValue("ZPT_PROJ_MELDUNG_SEQ", session).intValue();

				// A fresh object replaces the reference, so the caller's object passed in is not
				// modified on insert.
				this.selectedMeldung = new AmbOS_Proj_Meldung();
				this.selectedMeldung.setId(id);
				this.selectedMeldung.setProjekt_nr(this.projektNr);
				this.selectedMeldung.setSitz_typ_nr(sitzTypNr);
				this.selectedMeldung.setBearbeiter(rollenId);
				this.selectedMeldung.setMeldung(this.jTextAreaMeldung.getText());

				if (!session.ds.executeCommand(this.selectedMeldung.getInsertCmd(), session)) {
					JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler",
							JOptionPane.ERROR_MESSAGE);
					// On a failed write the dialog stays open with its input, so the user can
					// retry.
					return;
				}
			} // if
		} else {
			// Wenn es sich um ein bestehendes Objekt handelt - aktualisiere die Datenbank
			// mit dem neuen Text
			this.selectedMeldung.setSitz_typ_nr(sitzTypNr);
			this.selectedMeldung.setMeldung(this.jTextAreaMeldung.getText());
			this.selectedMeldung.setBearbeiter(rollenId);

			// The fields are already set on selectedMeldung before the write. After a failed
			// update, the in-memory object differs from the database.
			if (!session.ds.executeCommand(this.selectedMeldung.getUpdateCmd(), session)) {
				JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} // if

		((AmbOS_Proj_Meldung_Suchen) parentDialog).init();

		// Schließe das Meldungsfenster
		disposeZpt();
	}

	// Schließen
	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		// Schließe das Meldungsfenster
		disposeZpt();
	}

} // class

/*
 * Swing dialog that shows, edits or creates one patient record and writes it back through the
 * session's data layer. The constructor stores the patient and the mode flags, jbInit places every
 * component at fixed pixel bounds and adds some of them only for certain modes or session
 * settings, and init then fills the combo boxes from session lookup tables and loads the patient's
 * values. Saving runs validation, then setObjektAttributes copies the form onto selectedPatient,
 * encrypting some fields. It then performs an update or an insert plus follow-up writes: project
 * links, location, tariff and fee-schedule ids, and notification messages. The remaining buttons
 * open sub-dialogs that work on the same selectedPatient object. The old fall number and billing
 * type that init records are compared with the form during saving, so init must run before any
 * save.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Ablaufplanprototyp2Projekt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_Geb_Ordnung;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Krankenkasse;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_RechnungsTarife;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_TherapieZustand;
import brilario.AmbOS_Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Patient form dialog. It relies on the session field and on the sendNachricht, sendNachrichtAnCM
 * and disposeZpt methods that it inherits from AmbOS_Dialog rather than declaring them here.
 */
public class AmbOS_Patient_Edit_Anzeige extends AmbOS_Dialog {

	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JLabel jLabel6 = new JLabel();
	private JLabel jLabel7 = new JLabel();
	private JLabel jLabel11 = new JLabel();
	private JLabel jLabel12 = new JLabel();
	private JLabel jLabel15 = new JLabel();
	private JLabel jLabel16 = new JLabel();
	private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldVorname = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(80);
	private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(80);
	private TherOS_JTextfield jTextFieldPTelefon = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldDTelefon = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldHandy = new TherOS_JTextfield(16);
	private TherOS_JTextfield jTextFieldEMail = new TherOS_JTextfield(62);
	/**
	 * Date fields hold free text; saving parses it with TherOS_Format.stringToDateToDDMMYYYY and
	 * rejects any text for which that returns null.
	 */
	private TherOS_JTextfieldDatum jTextFieldGebDatum = new TherOS_JTextfieldDatum();
	private TherOS_JTextfieldDatum jTextFieldAnmeldung = new TherOS_JTextfieldDatum();
	/**
	 * Created in jbInit from AmbOS_Utils.familienstandArt; only the first character of the chosen
	 * entry is stored on the patient.
	 */
	private TherOS_JComboBox jComboBoxFS;
	/**
	 * Filled in jbInit from session.abbrechnungsArt with the "-ALLE-" entry left out; the full
	 * text of the selection is stored as the billing type.
	 */
	private TherOS_JComboBox jComboBoxAbbrechnugsArt = new TherOS_JComboBox();
	/**
	 * Created in jbInit from AmbOS_Utils.sexArt; as with marital status, only the first character
	 * of the selection is stored.
	 */
	private TherOS_JComboBox jComboBoxSex;
	private TherOS_JComboBox jComboBoxKK = new TherOS_JComboBox();
	private TherOS_JComboBox jComboBoxTherapeut = new TherOS_JComboBox();
	private TherOS_JComboBox jComboBoxSupervisor = new TherOS_JComboBox();
	private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
	private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
	private JLabel jLabel110 = new JLabel();
	/**
	 * The record the form reads from and writes into; saving replaces it with a fresh copy loaded
	 * from the database.
	 */
	private AmbOS_Patient selectedPatient;
	private AmbOS_Patient copy;
	/**
	 * Active therapists in combo order, offset by one because "-keine-" is inserted first; saving
	 * matches by display name, not by index.
	 */
	private Vector thVector;
	/**
	 * Active supervisors; matched at save time by splitting the selected display text into surname
	 * and first name.
	 */
	private Vector supervisorVec;
	/**
	 * Read-only mode disables inputs and leaves out the save, confidentiality, reference-person,
	 * extra-characteristics and clone buttons.
	 */
	private boolean isReadOnly = false;
	/**
	 * True when the dialog creates a new patient; the constructor then forces isReadOnly to false,
	 * so a new record is always editable.
	 */
	private boolean callForNew = false;
	private TherOS_JPanel jPanel2 = new TherOS_JPanel();
	private JLabel jLabel28 = new JLabel();
	private JLabel jLabel114 = new JLabel();
	private JLabel jLabel115 = new JLabel();
	private Vector krankenKassenVec;
	private AmbOS_Dialog parentDlg;
	private JLabel jLabelKK = new JLabel();
	private JLabel jLabel117 = new JLabel();
	private TherOS_JCheckBox jCheckBoxMusterFall = new TherOS_JCheckBox();
	private TherOS_JCheckBox jCheckBoxHausArzt = new TherOS_JCheckBox();
	private TherOS_JCheckBox jCheckBoxFormVorgelet = new TherOS_JCheckBox();
	/**
	 * Billing type as loaded by init; sendNachricht only sends its probatory-session message when
	 * this value is exactly "-".
	 */
	private String abrechnungsArtOld = "";
	/**
	 * Created in jbInit and used by setObjektAttributes to encrypt name, first name, street and
	 * city with the session database key.
	 */
	private TherOS_Crypt therOS_Crypt = null;
	private TherOS_JButtonErstellen jButtonErweiterte = new TherOS_JButtonErstellen();
	private TherOS_JCheckBox jCheckBoxVertraulich = new TherOS_JCheckBox();
	private TherOS_JTextfield jTextFieldVertraulichMsg = new TherOS_JTextfield(100);
	private JLabel jLabel8 = new JLabel();
	private TherOS_JTextfield jTextFieldPLZ = new TherOS_JTextfield(5);
	private TherOS_JCheckBox jCheckBoxKiJu = new TherOS_JCheckBox();
	/**
	 * Content pane with null layout, so every component added to it must have its bounds set
	 * explicitly.
	 */
	private TherOS_JPanel cp = new TherOS_JPanel();
	/**
	 * The fields from here to the end are created lazily by the get... methods below; they stay
	 * null until their getter runs.
	 */
	private TherOS_JButtonErstellen jButtonNotizen = null;
	private JLabel jLabel = null;
	private TherOS_JTextfield jTextFieldFallNr = null;
	private JLabel jLabel9 = null;
	private TherOS_JComboBox jComboBoxTarif = null;
	/**
	 * Starts as "Standard" and is overwritten in init with the patient's stored tariff name, but
	 * only for existing patients.
	 */
	private String tarifAmAnfang = "Standard";
	private String anfangGebOrdnung = "";
	/**
	 * Fall number as loaded; setObjektAttributes compares the field with it to decide between
	 * keeping, taking a typed value or generating a new one.
	 */
	private String fallNrStrOld = "";
	private JLabel jLabel91 = null;
	private TherOS_JComboBox jComboBoxGebOrdnung = null;
	private JButton jButtonBezugsperon = null;
	private JButton jButtonKlonen = null;
	private JLabel jLabel10 = null;
	private TherOS_JComboBox jComboBoxCloneID = null;
	/**
	 * Set by setObjektAttributes when name or first name differ from the stored values; no shown
	 * code resets it, so once true it stays true for this dialog.
	 */
	private boolean nameChanged = false;
	private JButton jButtonWeitereMerkmalen = null;

	public AmbOS_Patient_Edit_Anzeige(AmbOS_Dialog parent, String title, boolean modal, AmbOS_Patient patient, boolean readOnly,
			boolean newObject) {
		// A null patient gets a fresh AmbOS_Patient, so later code can call getters on
		// selectedPatient without null checks; copy is only taken from a passed patient.
		super(parent, title, modal);
		if (patient != null) {
			selectedPatient = patient;
			copy = patient.copy();
		} else
			selectedPatient = new AmbOS_Patient();
		isReadOnly = readOnly;
		callForNew = newObject;
		// Creation mode overrides any readOnly argument.
		if (callForNew)
			isReadOnly = false;
		parentDlg = parent;
		try {
			// Exceptions from building the form are printed only, so the dialog object still
			// exists but may be partly built.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the component tree. Session settings decide which optional controls are added, and
	 * the method ends with init, which depends on the combo boxes created here.
	 */
	private void jbInit() throws Exception {
		jLabel10 = new JLabel();
		jLabel10.setBounds(new Rectangle(13, 530, 111, 24));
		jLabel10.setText("Klon-Id");
		jLabel10.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel91 = new JLabel();
		jLabel91.setBounds(new Rectangle(376, 440, 128, 24));
		jLabel91.setText("Gebührenordnung:");
		jLabel91.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel9 = new JLabel();
		jLabel9.setBounds(new Rectangle(376, 407, 128, 25));
		jLabel9.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel9.setText("Abrechnungssatz:");
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(11, 68, 127, 25));
		jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel.setText("Fall-Nr.:");
		therOS_Crypt = new TherOS_Crypt();
		// Fixed window size; together with the null layout below, all positions are absolute
		// pixels within this 980 by 713 area.
		this.setSize(new Dimension(980, 713));
		cp.setLayout(null);
		this.setContentPane(cp);
		// The second number is shown only when getElefant_nr is non-zero: patient 17 with value 0
		// gives "Patient: (17) Name", and with value 42 gives "Patient: (17/42) Name".
		if (!callForNew) {
			if (selectedPatient.getElefant_nr() == 0)
				this.setTitle(
						"Patient: (" + selectedPatient.getPatient_nr() + ") " + selectedPatient.getPatName());
			else
				this.setTitle("Patient: (" + selectedPatient.getPatient_nr() + "/" + selectedPatient.getElefant_nr() + ") "
						+ selectedPatient.getPatName());
		} else
			this.setTitle("Neuer Patient");
		jLabel1.setText("Name: *");
		jLabel1.setBounds(new Rectangle(11, 102, 127, 25));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel2.setText("Vorname: *");
		jLabel2.setBounds(new Rectangle(376, 102, 128, 25));
		jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel3.setText("Straße:");
		jLabel3.setBounds(new Rectangle(11, 137, 127, 25));
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel4.setText("Privat:");
		jLabel4.setBounds(new Rectangle(51, 21, 55, 25));
		jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel5.setText("Familienstand:");
		jLabel5.setBounds(new Rectangle(376, 210, 128, 25));
		jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel6.setText("Geb. Datum: *");
		jLabel6.setBounds(new Rectangle(11, 207, 127, 25));
		jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel7.setText("Anmeldedatum: *");
		jLabel7.setBounds(new Rectangle(11, 247, 127, 25));
		jLabel7.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel11.setText("Email:");
		jLabel11.setBounds(new Rectangle(376, 247, 128, 25));
		jLabel11.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel12.setText("Dienstlich:");
		jLabel12.setBounds(new Rectangle(51, 54, 85, 25));
		jLabel12.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel15.setText("Patientenart:");
		jLabel15.setBounds(new Rectangle(376, 312, 128, 25));
		jLabel15.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel16.setText("Geschlecht:");
		jLabel16.setBounds(new Rectangle(376, 281, 128, 25));
		jLabel16.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldName.setBounds(new Rectangle(156, 102, 200, 25));
		jTextFieldName.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldVorname.setBounds(new Rectangle(506, 102, 200, 25));
		jTextFieldVorname.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldStrasse.setBounds(new Rectangle(156, 137, 200, 25));
		jTextFieldStrasse.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldStadt.setBounds(new Rectangle(506, 172, 200, 25));
		jTextFieldStadt.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldPTelefon.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldPTelefon.setBounds(new Rectangle(146, 21, 195, 25));
		jTextFieldDTelefon.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldDTelefon.setBounds(new Rectangle(146, 54, 195, 25));
		jTextFieldGebDatum.setBounds(new Rectangle(156, 207, 200, 25));
		jTextFieldGebDatum.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldAnmeldung.setBounds(new Rectangle(156, 247, 200, 25));
		jTextFieldAnmeldung.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabelKK.setText("Krankenkasse:");
		jLabelKK.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabelKK.setBounds(new Rectangle(13, 491, 111, 25));
		jLabel117.setText("Supervisor:");
		jLabel117.setBounds(new Rectangle(376, 376, 128, 25));
		jLabel117.setFont(new Font("Dialog", Font.BOLD, 14));
		jCheckBoxMusterFall.setText("Muster-Patient");
		jCheckBoxMusterFall.setBounds(new Rectangle(11, 467, 140, 25));
		jCheckBoxMusterFall.setFont(new Font("Dialog", Font.BOLD, 14));
		jCheckBoxHausArzt.setText("Hausarzt");
		jCheckBoxHausArzt.setBounds(new Rectangle(266, 417, 90, 20));
		jCheckBoxHausArzt.setFont(new Font("Dialog", Font.BOLD, 14));
		// Ticking Hausarzt does not simply toggle; the handler opens the GP dialog and then resets
		// the tick from stored data.
		jCheckBoxHausArzt.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBoxHausArzt_actionPerformed(e);
			}
		});
		jCheckBoxFormVorgelet.setText("Erklärung vorgelegt?");
		jCheckBoxFormVorgelet.setBounds(new Rectangle(11, 417, 250, 20));
		jCheckBoxFormVorgelet.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonErweiterte.setText("Erweiterte Einstellungen");
		jButtonErweiterte.setBounds(new Rectangle(251, 582, 243, 33));
		jButtonErweiterte.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonErweiterte.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonErweiterte_actionPerformed(e);
			}
		});
		jCheckBoxVertraulich.setText("Vertraulich");
		jCheckBoxVertraulich.setBounds(new Rectangle(10, 20, 130, 35));
		jCheckBoxVertraulich.setFont(new Font("Dialog", Font.BOLD, 18));
		// The confidentiality checkbox adds or removes the red message field at runtime instead of
		// only enabling it.
		jCheckBoxVertraulich.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBoxVertraulich_actionPerformed(e);
			}
		});
		jTextFieldVertraulichMsg.setBounds(new Rectangle(155, 15, 550, 40));
		jTextFieldVertraulichMsg.setBackground(Color.red);
		jTextFieldVertraulichMsg.setFont(new Font("Dialog", Font.BOLD, 20));
		jLabel8.setText("PLZ:");
		jLabel8.setBounds(new Rectangle(11, 175, 127, 25));
		jLabel8.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldPLZ.setBounds(new Rectangle(156, 175, 200, 25));
		jTextFieldPLZ.setFont(new Font("Dialog", Font.BOLD, 14));
		jCheckBoxKiJu.setText("KiJu-Patient");
		jCheckBoxKiJu.setBounds(new Rectangle(11, 440, 140, 25));
		jCheckBoxKiJu.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKK.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKK.setBounds(new Rectangle(128, 491, 425, 25));
		jComboBoxKK.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		jButtonSpeichern.setText("Speichern");
		jButtonSpeichern.setBounds(new Rectangle(18, 636, 215, 35));
		jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSpeichern_actionPerformed(e);
			}
		});
		jButtonAbbrechen.setText("Zurück");
		jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAbbrechen_actionPerformed(e);
			}
		});
		jLabel110.setText("Therapeut:");
		jLabel110.setBounds(new Rectangle(376, 344, 128, 25));
		jLabel110.setFont(new Font("Dialog", Font.BOLD, 14));
		// Groups the three phone fields; bounds of components added to this panel are relative to
		// the panel, not to the dialog.
		jPanel2.setBounds(new Rectangle(11, 287, 345, 125));
		jPanel2.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
		jPanel2.setLayout(null);
		jLabel28.setText("Telefon:");
		jLabel28.setBounds(new Rectangle(1, 1, 65, 20));
		jLabel28.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel28.setFocusable(false);
		jLabel114.setText("Handy:");
		jLabel114.setBounds(new Rectangle(51, 86, 85, 25));
		jLabel114.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldHandy.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldHandy.setBounds(new Rectangle(146, 86, 195, 25));
		jLabel115.setText("Stadt:");
		jLabel115.setBounds(new Rectangle(376, 172, 128, 25));
		jLabel115.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldEMail.setBounds(new Rectangle(506, 247, 200, 25));
		jTextFieldEMail.setFont(new Font("Dialog", Font.BOLD, 14));
		jPanel2.add(jTextFieldHandy, null);
		jPanel2.add(jLabel114, null);
		jPanel2.add(jLabel28, null);
		jPanel2.add(jLabel4, null);
		jPanel2.add(jTextFieldPTelefon, null);
		jPanel2.add(jLabel12, null);
		jPanel2.add(jTextFieldDTelefon, null);
		cp.add(jCheckBoxKiJu, null);
		cp.add(jTextFieldPLZ, null);
		cp.add(jLabel8, null);
		// The message field is added at startup only for a confidential patient; otherwise it
		// appears only after the checkbox is ticked.
		if (selectedPatient.istVertraulich()) {
			jCheckBoxVertraulich.setSelected(true);
			jTextFieldVertraulichMsg.setText(selectedPatient.getVertraulich_meldung());
			cp.add(jTextFieldVertraulichMsg, null);
		}
		jComboBoxFS = new TherOS_JComboBox(AmbOS_Utils.familienstandArt);
		for (int i = 0; i < session.abbrechnungsArt.size(); i++) {
			String abbArt = (String) session.abbrechnungsArt.elementAt(i);
			// The comparison is on the upper-cased text, so "-Alle-" or "-alle-" are skipped as
			// well.
			if (!abbArt.toUpperCase().equals("-ALLE-"))
				jComboBoxAbbrechnugsArt.addItem(session.abbrechnungsArt.elementAt(i));
		}
		jComboBoxSex = new TherOS_JComboBox(AmbOS_Utils.sexArt);
		jComboBoxFS.setBounds(new Rectangle(506, 210, 200, 25));
		jComboBoxAbbrechnugsArt.setBounds(new Rectangle(506, 312, 200, 25));
		jComboBoxSex.setBounds(new Rectangle(506, 281, 200, 25));
		jComboBoxTherapeut.setBounds(new Rectangle(506, 344, 200, 25));
		jComboBoxSupervisor.setBounds(new Rectangle(506, 376, 200, 25));
		jComboBoxSupervisor.setFont(new Font("Dialog", Font.BOLD, 14));

		jComboBoxFS.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxAbbrechnugsArt.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxSex.setFont(new Font("Dialog", Font.BOLD, 14));
		cp.add(jComboBoxSex, null);
		cp.add(jComboBoxFS, null);
		cp.add(jComboBoxAbbrechnugsArt, null);
		cp.add(jComboBoxTherapeut, null);
		cp.add(jComboBoxSupervisor, null);
		cp.add(jComboBoxKK, null);
		cp.add(jLabel117, null);
		cp.add(jTextFieldEMail, null);
		cp.add(jLabel115, null);
		cp.add(jPanel2, null);
		cp.add(jLabel110, null);
		cp.add(jTextFieldAnmeldung, null);
		cp.add(jTextFieldGebDatum, null);
		cp.add(jTextFieldStadt, null);
		cp.add(jTextFieldStrasse, null);
		cp.add(jTextFieldVorname, null);
		cp.add(jTextFieldName, null);
		cp.add(jLabel16, null);
		cp.add(jLabel15, null);
		cp.add(jLabel11, null);
		cp.add(jLabel7, null);
		cp.add(jLabel6, null);
		cp.add(jLabel5, null);
		cp.add(jLabel3, null);
		cp.add(jLabel2, null);
		cp.add(jLabel1, null);
		cp.add(jCheckBoxMusterFall, null);
		cp.add(jButtonAbbrechen, null);
		cp.add(jLabelKK, null);
		jComboBoxTherapeut.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonAbbrechen.setBounds(new Rectangle(765, 636, 197, 35));
		// Called unconditionally so the fall-number field exists even when it is not shown; init
		// and setObjektAttributes use it directly and would fail on null.
		this.getJTextFieldFallNr();
		if (session.generateFallID) {
			cp.add(this.getJTextFieldFallNr(), null);
			cp.add(jLabel, null);
		}
		// Controls that only make sense for an existing record, such as notes and GP data, are
		// left out when creating a patient.
		if (!callForNew) {
			cp.add(jButtonErweiterte, null);
			cp.add(jCheckBoxFormVorgelet, null);
			cp.add(jCheckBoxHausArzt, null);
			cp.add(getJButtonNotizen(), null);
		}
		// Read-only branch: text fields become non-editable and combos and checkboxes disabled,
		// while the Save button is simply never added.
		if (isReadOnly) {
			jTextFieldHandy.setEditable(false);
			jTextFieldEMail.setEditable(false);
			jTextFieldName.setEditable(false);
			jTextFieldVorname.setEditable(false);
			jTextFieldStrasse.setEditable(false);
			jTextFieldStadt.setEditable(false);
			jTextFieldPTelefon.setEditable(false);
			jTextFieldDTelefon.setEditable(false);
			jTextFieldGebDatum.setEditable(false);
			jTextFieldAnmeldung.setEditable(false);
			jTextFieldPLZ.setEditable(false);
			jButtonAbbrechen.setText("Zurück");
			jCheckBoxMusterFall.setEnabled(false);
			jCheckBoxFormVorgelet.setEnabled(false);
			jCheckBoxHausArzt.setEnabled(false);
			jButtonErweiterte.setText("Erweiterte Infos...");
			jTextFieldVertraulichMsg.setFocusable(false);
			this.jTextFieldFallNr.setEditable(false);
			jComboBoxFS.setEnabled(false);
			jComboBoxAbbrechnugsArt.setEnabled(false);
			jComboBoxSex.setEnabled(false);
			jComboBoxKK.setEnabled(false);
			jComboBoxTherapeut.setEnabled(false);
			jComboBoxSupervisor.setEnabled(false);
		} else {
			cp.add(jButtonSpeichern, null);
			cp.add(jCheckBoxVertraulich, null);
			cp.add(getJButtonBezugsperon(), null);
			// The extra-characteristics button is offered only when the session defines at least
			// one variable patient characteristic.
			if (this.getSession().getVariableMermalenPat().size() > 0) {
			  cp.add(this.getJButtonWeitereMerkmalen(), null);
			}
		}
		// Both combos are created even when hidden, because init selects into them and saving
		// always reads their selection; a hidden combo keeps "-keine-" or the value init set.
		this.getJComboBoxTarif();
		this.getJComboBoxGebOrdnung();
		if (session.rechnungsTarifVec.size() > 0) {
			cp.add(jLabel9, null);
			cp.add(this.getJComboBoxTarif(), null);
		}
		if (session.gebOrdnungVec.size() > 0) {
			cp.add(jLabel91, null);
			cp.add(this.getJComboBoxGebOrdnung(), null);
		}
		// Clone controls appear only when cloning is active; the clone button needs an editable
		// dialog, while the id combo is shown in both modes.
		if (session.isKlonenAktiv()) {
			cp.add(jLabel10, null);
			cp.add(this.getJComboBoxCloneID(), null);
			if (!isReadOnly)
				cp.add(this.getJButtonKlonen(), null);
		}
		// Must come last: it fills and selects the combos created above.
		this.init();
	}

	/**
	 * Loads lookup lists into the combos and copies the patient's values into the form. For a new
	 * patient it selects defaults instead. It also records the old fall number, billing type,
	 * tariff and fee schedule for comparison during saving.
	 */
	public void init() {
		fallNrStrOld = selectedPatient.getFallNr();
		krankenKassenVec = AmbOS_Session.smallTableDict.getKrankenKassenVec();
		// With no insurers in the lookup table a placeholder text is the only item; saving then
		// finds no insurer of that name and stores insurer number 0.
		if (krankenKassenVec.size() > 0) {
			for (int i = 0; i < krankenKassenVec.size(); i++) {
				AmbOS_Krankenkasse kkasse = (AmbOS_Krankenkasse) krankenKassenVec.elementAt(i);
				jComboBoxKK.addItem(kkasse.getName());
			}
			// New patients get the first insurer; existing ones are selected by the insurer name
			// the patient object resolves through the session.
			if (callForNew)
				jComboBoxKK.setSelectedIndex(0);
			else {
				System.out.println(selectedPatient.getKassen_name(session));
				jComboBoxKK.setSelectedItem(selectedPatient.getKassen_name(session));
			}
		} else
			jComboBoxKK.addItem("Es keinen Krankenkasseneintrag in System!");
		supervisorVec = AmbOS_Session.smallTableDict.getAktiveSupervisorenVec();
		// "-keine-" is always item 0, so index 0 means no supervisor both here and when saving.
		jComboBoxSupervisor.addItem("-keine-");
		for (int i = 0; i < supervisorVec.size(); i++) {
			AmbOS_Dienstleister supervisor = (AmbOS_Dienstleister) supervisorVec.elementAt(i);
			jComboBoxSupervisor.addItem(supervisor.getNameVoname());
		}
		// Stored sex is a one-letter code matched against the start of each entry: a stored "m"
		// selects the first entry starting with "M"; with no match the combo keeps its default.
		for (int i = 0; i < jComboBoxSex.getItemCount(); i++) {
			String string = (String) jComboBoxSex.getItemAt(i);
			if (string.startsWith(selectedPatient.getSex().toUpperCase())) {
				jComboBoxSex.setSelectedIndex(i);
				break;
			}
		}
		for (int i = 0; i < jComboBoxFS.getItemCount(); i++) {
			String string = (String) jComboBoxFS.getItemAt(i);
			// Same prefix match for marital status, which is also stored as its first letter only.
			if (string.startsWith(selectedPatient.getFamilielenstand().toUpperCase())) {
				jComboBoxFS.setSelectedIndex(i);
				break;
			}
		}
		for (int i = 0; i < jComboBoxAbbrechnugsArt.getItemCount(); i++) {
			String string = (String) jComboBoxAbbrechnugsArt.getItemAt(i);
			// A one-character billing code is matched by prefix; any longer stored value is
			// selected by its full text, and that assignment repeats on every pass of the loop.
			if (selectedPatient.getAbrechungart().length() == 1) {
				if (string.startsWith(selectedPatient.getAbrechungart().toUpperCase())) {
					jComboBoxAbbrechnugsArt.setSelectedIndex(i);
					break;
				}
			} else
				jComboBoxAbbrechnugsArt.setSelectedItem(selectedPatient.getAbrechungart());
		}
		abrechnungsArtOld = selectedPatient.getAbrechungart();
		// Institutes whose name starts with "ZPT" give new patients "-keine-" as billing type; all
		// others preselect the first entry starting with "G".
		if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
			if (callForNew)
				jComboBoxAbbrechnugsArt.setSelectedItem("-keine-");
		} else if (callForNew) {
			for (int i = 0; i < jComboBoxAbbrechnugsArt.getItemCount(); i++) {
				String string = (String) jComboBoxAbbrechnugsArt.getItemAt(i);
				if (string.startsWith("G")) {
					jComboBoxAbbrechnugsArt.setSelectedItem(string);
					break;
				}
			}
		}
		thVector = AmbOS_Session.smallTableDict.getAktiveTherapeutenVec();
		jComboBoxTherapeut.addItem("-keine-");
		for (int i = 0; i < thVector.size(); i++) {
			AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) thVector.elementAt(i);
			jComboBoxTherapeut.addItem(dienst.getNameVoname());
		}
		// New patients get marital status "Unbekannt" and keep therapist "-keine-" at index 0;
		// existing ones have their therapist number turned back into the display name.
		if (callForNew)
			jComboBoxFS.setSelectedItem("Unbekannt");
		else
			jComboBoxTherapeut.setSelectedItem(AmbOS_Session.smallTableDict
					.getTherapeutNameVorname(new Integer(selectedPatient.getTherapeut_nr())));
		// The supervisor number is resolved with the same therapist name lookup, so supervisors
		// share the therapist name table.
		if (!callForNew)
			jComboBoxSupervisor.setSelectedItem(AmbOS_Session.smallTableDict
					.getTherapeutNameVorname(new Integer(selectedPatient.getSupervisor_nr())));
		else
			jComboBoxSupervisor.setSelectedIndex(0);
		if (selectedPatient != null) {
			jTextFieldName.setText(selectedPatient.getPatName());
			jTextFieldVorname.setText(selectedPatient.getPatVorname());
			jTextFieldStrasse.setText(selectedPatient.getStrasse());
			System.out.println(selectedPatient.getPlz());
			// An empty postcode or the text "unbekannt" (any case) leaves the PLZ field empty
			// instead of showing it.
			if (selectedPatient.getPlz().length() > 0 && !selectedPatient.getPlz().equalsIgnoreCase("unbekannt"))
				jTextFieldPLZ.setText(selectedPatient.getPlz());
			jTextFieldStadt.setText(selectedPatient.getStadt());
			jTextFieldPTelefon.setText(selectedPatient.getPtelefon());
			jTextFieldDTelefon.setText(selectedPatient.getDtelefon());
			// The birth date is shown only when set; an empty field later blocks saving.
			if (selectedPatient.getGeburts_datum() != null)
				jTextFieldGebDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getGeburts_datum()));
		}
		// Remaining values exist only for stored patients; the starting tariff and fee-schedule
		// names are kept in fields as well as selected.
		if (!callForNew) {
			if (selectedPatient.getHausArzt(session) != null)
				jCheckBoxHausArzt.setSelected(true);
			else
				jCheckBoxHausArzt.setSelected(false);
			if (selectedPatient.istHausarztFormVorgelegt())
				jCheckBoxFormVorgelet.setSelected(true);
			else
				jCheckBoxFormVorgelet.setSelected(false);
			if (selectedPatient.istMusterfall())
				jCheckBoxMusterFall.setSelected(true);
			else
				jCheckBoxMusterFall.setSelected(false);
			jCheckBoxKiJu.setSelected(selectedPatient.istKiJuPatient());
			if (selectedPatient.getAnmeldung() != null)
				jTextFieldAnmeldung.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getAnmeldung()));
			jTextFieldHandy.setText(selectedPatient.getHandy());
			jTextFieldEMail.setText(selectedPatient.getEmail());
			this.jTextFieldFallNr.setText(selectedPatient.getFallNr());
			tarifAmAnfang = selectedPatient.getTarifName(session);
			this.jComboBoxTarif.setSelectedItem(tarifAmAnfang);
			anfangGebOrdnung = selectedPatient.getGebOrdName(session);
			this.jComboBoxGebOrdnung.setSelectedItem(anfangGebOrdnung);
		}
	}

	/**
	 * Asks whether to save: "Ja" triggers the full save handler through the button, "Nein" closes
	 * without saving, and closing the question dialog leaves the form open.
	 */
	void speicherAnfrage() {
		Object[] possibleValues = { "Ja", "Nein" };
		int selectedValue = JOptionPane.showOptionDialog(this, "Die Änderungen sollen gespeichert werden?", "Speichern",
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, possibleValues, possibleValues[0]);
		if (selectedValue != JOptionPane.CLOSED_OPTION) {
			if (selectedValue == 0)
				jButtonSpeichern.doClick();
			if (selectedValue == 1)
				this.disposeZpt();
		}
	}

	/**
	 * Save handler. It validates required fields, writes the record through update or insert, then
	 * adds project links, location, tariff, fee schedule and messages. It reloads the patient and
	 * closes; a new patient's file dialog opens first.
	 */
	private void jButtonSpeichern_actionPerformed(ActionEvent e) {
		// Checks run in this order and the first failure stops the save with a message; nothing
		// has been written at that point.
		if (this.jTextFieldName.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "Feld Name darf nicht leer sein");
			return;
		}
		if (this.jTextFieldVorname.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "Feld Vorname darf nicht leer sein");
			return;
		}
		if (this.jTextFieldGebDatum.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "Feld Geburtsdatum darf nicht leer sein");
			return;
		}
		// A non-empty date that the formatter cannot parse into dd.mm.yyyy is rejected as well.
		if (TherOS_Format.stringToDateToDDMMYYYY(this.jTextFieldGebDatum.getText()) == null) {
			JOptionPane.showMessageDialog(this, "Falsches Datumformat(tt.mm.jjjj), Geburtsdatum");
			return;
		}

		if (this.jTextFieldAnmeldung.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "Feld Anmeldedatum darf nicht leer sein");
			return;
		}

		if (TherOS_Format.stringToDateToDDMMYYYY(this.jTextFieldAnmeldung.getText()) == null) {
			JOptionPane.showMessageDialog(this, "Falsches Datumformat(tt.mm.jjjj), Anmeldedatum");
			return;
		}

		// The change date is set before the form is copied, so it is part of the update or insert
		// below.
		selectedPatient.setAenderungsdatum(new java.util.Date());
		Vector tmpVec = new Vector();
		Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
		// setObjektAttributes can still refuse, for example on a duplicate patient or a taken fall
		// number; it shows its own message and nothing is stored.
		if (!setObjektAttributes())
			return;
		if (!callForNew) {
			// A failed update shows the session's error text and aborts before the log, chiffre id
			// and therapist writes that follow.
			if(!selectedPatient.executeUpdateCmd(session)) {
				JOptionPane.showMessageDialog(this, session.getFehler());
				return;
			}
			selectedPatient.speicherAenderungsProtokoll(session);
			selectedPatient.speichereInterneChffereId(session);
			selectedPatient.speicherTherapeut(session);
			session.updatePatient(selectedPatient);
			// The name question comes after the update has already been written; any answer other
			// than "Ja" only skips the remaining steps and leaves the dialog open, while "Ja"
			// clears the stored elefant number.
			if (nameChanged) {
				Object[] possibleValues = { "Ja", "Nein" };
				int selectedValue = JOptionPane
						.showOptionDialog(
								this,
								"Der Patientenname bzw. Patientenvorname wurde geändert\n"
										+ "Es gab eine Zuordnung mit Abrechnungsprogramm, durch diese Änderung geht diese Zuordnung verloren.\n"
										+ "Möchten Sie trotzdem die Änderung durchführen?",
								"Patientenname/vorname", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
								possibleValues, possibleValues[0]);
				if (selectedValue != 0)
					return;
				selectedPatient.setElefantNrNull(session);
			}
		} else {
			// The new patient number comes from the database sequence before the insert, so
			// follow-up rows can use it right away.
			Long seqInt = session.ds.getSequenceNextValue("Zpt_Klient_seq", session);
			selectedPatient.setPatient_nr(seqInt.intValue());
			if (!selectedPatient.executeInsertCmd(session)) {
				JOptionPane.showMessageDialog(this, session.getFehler());
				return;
			}
			selectedPatient.speichereInterneChffereId(session);
			// A typed fall number is stored separately, and only when the field is not empty.
			if (jTextFieldFallNr.getText().length() > 0)
				selectedPatient.speicherFallNr(session, this.jTextFieldFallNr.getText());
			session.addNewPatient(selectedPatient);
			// When the institute takes part in an IV project with a non-empty project id, that id
			// is stored as the patient's current treatment number.
			if (session.istAktivInIVProjekt() && (!session.getInstitutObjekt().getIvProjekID().equals(""))) {
				selectedPatient.setAktuellerBehandNrInIV(session.getInstitutObjekt().getIvProjekID());
				selectedPatient.speichereaktuellerBehandNr(session);
			}
			// Role and project assignments for new patients; see setOthers.
			setOthers();
		}
		// Runs for existing and new patients: every default project gets a link row, and its staff
		// are messaged only when executeCommand reports that the insert succeeded.
		Vector projektVector = AmbOS_Session.smallTableDict.getFProjektVec();
		for (int i = 0; i < projektVector.size(); i++) {
			AmbOS_Projekt fProjekt = (AmbOS_Projekt) projektVector.elementAt(i);
			if (fProjekt.istDefaultProjekt()) {
				AmbOS_Klient_projekt klp = new AmbOS_Klient_projekt();
				klp.setKlient_nr(selectedPatient.getPatient_nr());
				klp.setProjekt_nr(fProjekt.getP_no());
				if (session.ds.executeCommand(klp.getInsertCmd(), session)) {
					Vector mitarbeiterVec = fProjekt.getAllMitarbeiter(session);
					for (int j = 0; j < mitarbeiterVec.size(); j++) {
						AmbOS_FProjektDienstleister di = (AmbOS_FProjektDienstleister) mitarbeiterVec.elementAt(j);
						String contant = "In Projekt: " + fProjekt.getName() + "\n";
						contant = contant + "Name: " + selectedPatient.getPatName() + " Vorname: "
								+ selectedPatient.getPatVorname();
						sendNachricht("Neuer Patient in Projekt", di.getDienstleister(session),
								session.getSYSTEN_BENUTZER(), contant);
					}
				}
			}
		}
		// A patient without a location must pick one; cancelling returns null and the prompt
		// reappears, so the user cannot leave without choosing. "-Alle-" is not offered.
		if (selectedPatient.getStandort().equals("")) {
			for (int i = 0; i < standOrteVec.size(); i++) {
				AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
				if (!standOrt.getStandort().equals("-Alle-"))
					tmpVec.add(standOrt.getStandort());
			}
			Object[] possibleValues = tmpVec.toArray();
			String selectedValue = null;
			while (selectedValue == null) {
				selectedValue = (String) JOptionPane.showInputDialog(null, "Auswählen", "Mandant",
						JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
			}
			// A zero elefant number is explicitly cleared in storage before the location is saved.
			if (selectedPatient.getElefant_nr() == 0)
				selectedPatient.setElefantNrNull(session);
			selectedPatient.setStandort(selectedValue);
			selectedPatient.speicherStandOrt(session, selectedValue);
		}
		// Tarif-Nr. speichern
		String tarif = (String) this.jComboBoxTarif.getSelectedItem();
		// The tariff id is found by name, with quotes doubled for the SQL text; "-keine-" or any
		// name not in AMBOS_RECHNUNGSTARIFE stores id 0.
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_RECHNUNGSTARIFE", "*",
				"TARIF_NAME='" + String.valueOf(tarif).replace("'", "''") + "'", "ORDER BY TARIF_NAME");
		Vector rechTafirVec = ds.getObjectArray();
		if (rechTafirVec.size() > 0) {
			AmbOS_RechnungsTarife tf = (AmbOS_RechnungsTarife) rechTafirVec.elementAt(0);
			selectedPatient.setRechungsTarif(tf.getId());
			selectedPatient.speicherRechnungsTarifID(session);
		} else {
			selectedPatient.setRechungsTarif(0);
			selectedPatient.speicherRechnungsTarifID(session);
		}
		String gebOrd = (String) this.jComboBoxGebOrdnung.getSelectedItem();
		// The fee schedule id is resolved the same way from AMBOS_GEB_ORDNUNG, with 0 when no row
		// matches.
		ds = new AmbOS_DataSource(session, "AMBOS_GEB_ORDNUNG", "*",
				"NAME='" + String.valueOf(gebOrd).replace("'", "''") + "'", "ORDER BY NAME");
		Vector gebOrdVec = ds.getObjectArray();
		if (gebOrdVec.size() > 0) {
			AmbOS_Geb_Ordnung geb = (AmbOS_Geb_Ordnung) gebOrdVec.elementAt(0);
			selectedPatient.setGebOrdId(geb.getId());
			selectedPatient.speicherGebOrdnungID(session);
		} else {
			selectedPatient.setGebOrdId(0);
			selectedPatient.speicherGebOrdnungID(session);
		}
		if (session.generateFallID) {
			// The fall number is announced only when it was empty at load time and is now set; the
			// wording follows istMaenlich.
			if ((selectedPatient.getFallNr().length() > 0) && (fallNrStrOld.length() == 0)) {
				if (selectedPatient.istMaenlich()) {
					JOptionPane.showMessageDialog(this,
							"Der Patient wurde unter Fall-Nr.: " + selectedPatient.getFallNr() + " gespeichert",
							"Patienten-FallNr.", JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(this,
							"Die Patientin wurde unter Fall-Nr.: " + selectedPatient.getFallNr() + " gespeichert",
							"Patienten-FallNr.", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
		// Reloads the row from KLIENT by number so the message check below sees the stored state,
		// then replaces it again with the session's copy.
		ds = new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR=" + selectedPatient.getPatient_nr(), "");
		ds.setFetchSize(2);
		selectedPatient = (AmbOS_Patient) ds.getObjectArray().elementAt(0);
		this.sendNachricht();
		selectedPatient = session.getPatientUeberNrDB(selectedPatient.getPatient_nr());
		// These calls fetch plan and therapist for the reloaded object before any follow-up dialog
		// uses it.
		selectedPatient.getAblaufplan(session);
		selectedPatient.getTherapeut(session);
		// After creating a patient the patient file dialog opens, centred on screen with its size
		// clamped to the screen size.
		if (callForNew) {
			AmbOS_PatientenAkteVerwaltung dlg = new AmbOS_PatientenAkteVerwaltung(this, "", selectedPatient, null, false,
					new Vector());
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			dlg.visible(true);
		}
		// Both the update and the insert path end by closing this dialog.
		this.disposeZpt();
	}

	/**
	 * Closes without writing anything; changes already typed into the form are dropped.
	 */
	private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
		this.disposeZpt();
	}

	/**
	 * Copies the form onto selectedPatient and returns false when the data must not be saved.
	 * Refusal cases are empty name fields, a duplicate of another patient, and a typed fall number
	 * already used elsewhere. Fields set before a refusal remain on the object.
	 */
	boolean setObjektAttributes() {
		if (this.jTextFieldName.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "Name muß eingetragen werden");
			return false;
		}
		if (this.jTextFieldVorname.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "Vorname muß eingetragen werden");
			return false;
		}
		// The confidentiality flag is stored as "J" or "N"; the message text is copied only while
		// the box is ticked, so unticking keeps the old text.
		if (this.jCheckBoxVertraulich.isSelected()) {
			selectedPatient.setVertraulich("J");
			selectedPatient.setVertraulich_meldung(jTextFieldVertraulichMsg.getText());
		} else
			selectedPatient.setVertraulich("N");
		String oldName = selectedPatient.getPatName();
		String oldVorname = selectedPatient.getPatVorname();
		String newName = this.jTextFieldName.getText().trim();
		String newVorname = this.jTextFieldVorname.getText().trim();
		// Compares the current name and first name with the trimmed form text; any difference
		// marks the name as changed for the question during saving.
		if (!oldName.equals(newName) || !oldVorname.equals(newVorname))
			nameChanged = true;
		// The database key is stored on the patient before the four text fields are encrypted with
		// it; postcode, phones, mobile and e-mail are stored as typed, and only the two phone
		// fields are trimmed.
		selectedPatient.setDatenbank_key(session.getDatenbank_key());
		selectedPatient.setName(therOS_Crypt.encryptNew(jTextFieldName.getText().trim(), session.getDatenbank_key()));
		selectedPatient.setVorname(therOS_Crypt.encryptNew(jTextFieldVorname.getText().trim(), session.getDatenbank_key()));
		selectedPatient
				.setStrasse(therOS_Crypt.encryptNew(jTextFieldStrasse.getText().trim(), session.getDatenbank_key()));
		selectedPatient.setStadt(therOS_Crypt.encryptNew(jTextFieldStadt.getText().trim(), session.getDatenbank_key()));
		selectedPatient.setPlz(this.jTextFieldPLZ.getText());
		selectedPatient.setPtelefon(this.jTextFieldPTelefon.getText().trim());
		selectedPatient.setDtelefon(this.jTextFieldDTelefon.getText().trim());
		selectedPatient.setHandy(this.jTextFieldHandy.getText());
		selectedPatient.setEmail(this.jTextFieldEMail.getText());
		selectedPatient.setGeburts_datum(TherOS_Format.stringToDateToDDMMYYYY(this.jTextFieldGebDatum.getText()));
		selectedPatient.setAnmeldung(TherOS_Format.stringToDateToDDMMYYYY(this.jTextFieldAnmeldung.getText()));
		// Looks for a patient with the same internal chiffre id, name and first name; a hit with
		// the same patient number is this record itself and is allowed.
		AmbOS_Patient ptn = session.getPatientUeberInterneChiffreId(selectedPatient.createInternChiffreId(),
				selectedPatient.getPatName(), selectedPatient.getPatVorname());
		if ((ptn != null) && (ptn.getPatient_nr() != selectedPatient.getPatient_nr())) {
			JOptionPane.showMessageDialog(this, "Patient (mit gleicher Name, Vorname, Geb. Datum) gibt es schon!");
			return false;
		}
		if (this.jCheckBoxMusterFall.isSelected())
			selectedPatient.setMusterfall("J");
		else
			selectedPatient.setMusterfall("N");
		// KiJu patients are moved to the location "KiJu-Therapeuten", but only if that location
		// exists; otherwise their location is unchanged.
		if (this.jCheckBoxKiJu.isSelected()) {
			selectedPatient.setKiJuPatient("J");
			Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
			for (int i = 0; i < standOrteVec.size(); i++) {
				AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
				if (standOrt.getStandort().equals("KiJu-Therapeuten")) {
					selectedPatient.setStandort("KiJu-Therapeuten");
					break;
				}
			}
		} else
			selectedPatient.setKiJuPatient("N");
		if (this.jCheckBoxFormVorgelet.isSelected())
			selectedPatient.setHausarztForm("J");
		else
			selectedPatient.setHausarztForm("N");
		String fs = (String) jComboBoxFS.getSelectedItem();
		String abb = (String) jComboBoxAbbrechnugsArt.getSelectedItem();
		String sex = (String) jComboBoxSex.getSelectedItem();
		// Only the first character of sex and marital status is stored; the billing type keeps the
		// full combo text.
		selectedPatient.setSex(sex.substring(0, 1));
		selectedPatient.setAbrechungart(abb);
		selectedPatient.setFamilielenstand(fs.substring(0, 1));
		// The clone combo exists only when cloning is active; "-keine-" in any case is stored as
		// an empty clone id.
		if (jComboBoxCloneID != null) {
			String clonID = (String) jComboBoxCloneID.getSelectedItem();
			if (!clonID.equalsIgnoreCase("-keine-"))
				selectedPatient.setCloneID(clonID);
			else
				selectedPatient.setCloneID("");
		}
		// New patients start in the first therapy state whose name begins with "V" (any case); if
		// no such state exists, phase and state stay as they were.
		if (callForNew) {
			AmbOS_TherapieZustand thZustand = null;
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_THERAPIEZUSTAND", "*", "", "");
			Vector vec = ds.getObjectArray();
			for (int i = 0; i < vec.size(); i++) {
				AmbOS_TherapieZustand thZ = (AmbOS_TherapieZustand) vec.elementAt(i);
				if (thZ.getTherapieZustand().toUpperCase().startsWith("V")) {
					thZustand = thZ;
					break;
				}
			}
			if ((thZustand != null) && (thZustand != null)) {
				selectedPatient.setThPase(thZustand.getId());
				selectedPatient.setZustand("V");
			}
		}
		// The insurer number is looked up by the selected name; with no match it becomes 0 and the
		// insurer name field on the patient is left unchanged.
		String kasse = (String) jComboBoxKK.getSelectedItem();
		String sqlWhere = "NAME='" + String.valueOf(kasse).replace("'", "''") + "'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "KRANKENKASSE", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();
		if (v.size() > 0) {
			AmbOS_Krankenkasse kk = (AmbOS_Krankenkasse) v.elementAt(0);
			selectedPatient.setKkasse_nr(kk.getID());
			selectedPatient.setKassen_name(kasse);
		} else
			selectedPatient.setKkasse_nr(0);
		// Therapist and fall number are set together. With "-keine-" both are cleared, including
		// the stored fall number. A name that matches no entry in thVector changes neither.
		if (thVector != null && thVector.size() > 0) {
			String thName = (String) jComboBoxTherapeut.getSelectedItem();
			if (!thName.equals("-keine-")) {
				for (int i = 0; i < thVector.size(); i++) {
					AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) thVector.elementAt(i);
					if (therapeut.getNameVoname().equals(thName)) {
						if (session.generateFallID) {
							// Case one: a non-empty field that differs from the loaded fall number
							// is taken as typed, but it is refused if another patient already
							// holds it.
							if ((jTextFieldFallNr.getText().length() > 0) && !fallNrStrOld.equals(jTextFieldFallNr.getText())) {
								selectedPatient.setFallNr(jTextFieldFallNr.getText());
								AmbOS_Patient tmpPat = session.getPatientUeberChiffre(this.jTextFieldFallNr.getText());
								if ((tmpPat != null) && (tmpPat.getPatient_nr() != selectedPatient.getPatient_nr())) {
									JOptionPane.showMessageDialog(this,
											"Die eingegeben Fall-Nummer ist schon für anderen Patienten vergeben!");
									return false;
								}
							} else if ((fallNrStrOld.length() == 0) || (jTextFieldFallNr.getText().length() == 0)) {
								// Generated form is the therapist number padded to four digits
								// followed by the next patient count padded to at least two:
								// therapist 7 with largest id 4 gives "0007"+"05" = "000705",
								// therapist 123 with 11 gives "012312".
								int patNr = therapeut.getLargestPatientFallID(session) + 1;
								int thNr = therapeut.getTherapeut_nr();
								String patNrStr = "";
								if (patNr < 10)
									patNrStr = "0" + patNr;
								else
									patNrStr = "" + patNr;
								String thNrStr = "";
								if (thNr < 10)
									thNrStr = "000" + thNr;
								else if (thNr < 100)
									thNrStr = "00" + thNr;
								else if (thNr < 1000)
									thNrStr = "0" + thNr;
								else
									thNrStr = "" + thNr;
								String fallID = "" + thNrStr + patNrStr;
								selectedPatient.setFallNr(fallID);
							}
						} else
							selectedPatient.setFallNr(selectedPatient.createGesetzlicheChiffre());
						selectedPatient.setTherapeut_nr(therapeut.getTherapeut_nr());
						break;
					}
				}
			} else {
				selectedPatient.setTherapeut_nr(0);
				selectedPatient.setFallNrNull(session);
				selectedPatient.setFallNr("");
			}
		}
		if (supervisorVec != null && supervisorVec.size() > 0) {
			String supName = (String) jComboBoxSupervisor.getSelectedItem();
			// The supervisor text is split at the first comma, and everything after the comma and
			// one following character is the first name: "Name, Vorname" gives "Name" and
			// "Vorname", which must equal the supervisor's stored fields.
			if (!supName.equals("-keine-")) {
				for (int i = 0; i < supervisorVec.size(); i++) {
					int index = supName.indexOf(",");
					String subString = supName.substring(0, index);
					String subString1 = supName.substring(index + 2, supName.length());
					AmbOS_Dienstleister supervisor = (AmbOS_Dienstleister) supervisorVec.elementAt(i);
					if (subString.equals(supervisor.getName()) && subString1.equals(supervisor.getVorname())) {
						selectedPatient.setSupervisor_nr(supervisor.getTherapeut_nr());
						// Returns as soon as a supervisor matches; if none matches, the supervisor
						// number keeps its previous value.
						return true;
					}
				}
			} else
				selectedPatient.setSupervisor_nr(0);
		}
		return true;
	}

	/**
	 * Called only for newly inserted patients. It links every staff member holding role 12 to the
	 * patient and adds a link to each default project. Unless the patient is a sample case, it
	 * messages project staff, and it also messages through sendNachrichtAnCM for projects whose
	 * description starts with "IV".
	 */
	void setOthers() {
		AmbOS_Rollen KatBeauftragterRolle = new AmbOS_Rollen();
		// Number and name of the role are both set here, so getAlleDienstleister runs on a role
		// object that was never loaded from storage.
		KatBeauftragterRolle.setRollenNr(12);
		KatBeauftragterRolle.setRolle("KATBEAUFTRAGTER/VERWALTUNG");
		Vector dinstlVec = KatBeauftragterRolle.getAlleDienstleister(session);
		for (int i = 0; i < dinstlVec.size(); i++) {
			AmbOS_Dienstleister dienstl = (AmbOS_Dienstleister) dinstlVec.elementAt(i);
			AmbOS_Klient_Dienstl_Rolle dr = new AmbOS_Klient_Dienstl_Rolle();
			dr.setKlient_nr(selectedPatient.getPatient_nr());
			dr.setDienstleister_nr(dienstl.getTherapeut_nr());
			dr.setRollen_nr(12);
			session.ds.executeCommand(dr.getInsertCmd(), session);
		}
		Vector projektVector = AmbOS_Session.smallTableDict.getFProjektVec();
		for (int i = 0; i < projektVector.size(); i++) {
			AmbOS_Projekt fProjekt = (AmbOS_Projekt) projektVector.elementAt(i);
			if (fProjekt.istDefaultProjekt()) {
				AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
				kp.setKlient_nr(selectedPatient.getPatient_nr());
				kp.setProjekt_nr(fProjekt.getP_no());
				// Messages follow only a successful link insert, so staff are not notified about a
				// link that was not written.
				if (session.ds.executeCommand(kp.getInsertCmd(), session)) {
					if (!selectedPatient.istMusterfall()) {
						if (fProjekt.getProjekt_bez().startsWith("IV")) {
							sendNachrichtAnCM("Neuer Patient in " + session.getINSTITUT_NAME(),
									selectedPatient.getPatNameVorname());
						}
						Vector mitarbeiterVec = fProjekt.getAllMitarbeiter(session);
						for (int j = 0; j < mitarbeiterVec.size(); j++) {
							AmbOS_FProjektDienstleister di = (AmbOS_FProjektDienstleister) mitarbeiterVec.elementAt(j);
							String contant = "In Projekt: " + kp.getFprojekt(session).getName() + "\n";
							contant = contant + "Name: " + selectedPatient.getPatName() + " Vorname: "
									+ selectedPatient.getPatVorname();
							sendNachricht("Neuer Patient in Projekt", di.getDienstleister(session),
									session.getSYSTEN_BENUTZER(), contant);
						}
					}
				}
			}
		}
	}

	/**
	 * Creates the flow plan from the "IV-Anfang" template, if such a row exists. The creation runs
	 * on a separate thread while the wait box is shown, and the thread stops the box when
	 * finished.
	 */
	void createAblaufPlanIV() {
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_PROJ_COMBINATION", "*", "PROJ_COMB_TEXT='IV-Anfang'", "");
		Vector projCombiVec = ds.getObjectArray();
		if (projCombiVec.size() > 0) {
			AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(0);
			final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Ablaufplan wird erstellt!");
			Thread datenEinlesen = new Thread() {
				public void run() {
					selectedPatient.createAblaufplan(session, projekt_comb, new Vector());
					waitMessageBox.stop();
				}
			};
			datenEinlesen.start();
		}
	}

	/**
	 * After a yes/no confirmation, lists all flow-plan templates sorted by name with "Standard"
	 * preselected (index 0 if none has that name). It links the patient to every project of the
	 * chosen template and messages each project's mailing list. Plan creation then runs on a
	 * background thread.
	 */
	void createAblaufPlan() {
		int retValue = JOptionPane.showConfirmDialog(this, "Möchte Sie Ablaufplan für "
				+ selectedPatient.getPatNameVorname() + " erstellen", "Ablaufplan-Erstellen", JOptionPane.YES_NO_OPTION);
		if (retValue == JOptionPane.YES_OPTION) {
			AmbOS_Ablaufplanprototyp projekt_combTmp = null;
			AmbOS_Ablaufplanprototyp selProjekt_combTmp = null;
			Vector tmpV = new Vector();
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_PROJ_COMBINATION", "*", "", "ORDER BY PROJ_COMB_TEXT");
			Vector projCombiVec = ds.getObjectArray();
			int index = 0;
			for (int i = 0; i < projCombiVec.size(); i++) {
				projekt_combTmp = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
				tmpV.add(projekt_combTmp.getName());
				// If several templates are named "Standard" in any case, the last one found is
				// preselected.
				if (projekt_combTmp.getName().equalsIgnoreCase("Standard"))
					index = i;
			}
			Object[] possibleValues = tmpV.toArray();
			String selectedValue = (String) JOptionPane.showInputDialog(this,
					"Auswählen                                                ", "Ablaufplanprototyp",
					JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[index]);
			// Cancelling the choice leaves selProjekt_combTmp null, so no links, messages or plan
			// are created.
			if (selectedValue != null) {
				for (int i = 0; i < projCombiVec.size(); i++) {
					projekt_combTmp = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
					if (selectedValue.equals(projekt_combTmp.getName())) {
						selProjekt_combTmp = projekt_combTmp;
						break;
					}
				}
			}
			if (selProjekt_combTmp != null) {
				Vector projekt2AbPTVec = selProjekt_combTmp.getProjekte(session);
				for (int i = 0; i < projekt2AbPTVec.size(); i++) {
					AmbOS_Ablaufplanprototyp2Projekt abPT2Pr = (AmbOS_Ablaufplanprototyp2Projekt) projekt2AbPTVec.elementAt(i);
					AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
					kp.setKlient_nr(selectedPatient.getPatient_nr());
					kp.setProjekt_nr(abPT2Pr.getProjekt_nr());
					if (session.ds.executeCommand(kp.getInsertCmd(), session)) {
						AmbOS_Projekt projekt = abPT2Pr.getFprojekt(session);
						Vector proMailListe = projekt.getMailVerteiler(session);
						for (int j = 0; j < proMailListe.size(); j++) {
							AmbOS_Dienstleister mitArb = (AmbOS_Dienstleister) proMailListe.elementAt(j);
							String contant = "In Projekt: " + projekt.getName() + "\n";
							contant = contant + "Name: " + selectedPatient.getPatNameVorname();
							sendNachricht("Neuer Patient in Projekt", mitArb, session.getSYSTEN_BENUTZER(), contant);
						}
					}
				}
				// A final copy is needed because the anonymous thread class below captures it.
				final AmbOS_Ablaufplanprototyp projekt_comb = selProjekt_combTmp;
				final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
						"Ablaufplan wird erstellt!");
				Thread datenEinlesen = new Thread() {
					public void run() {
						selectedPatient.createAblaufplan(session, projekt_comb, new Vector());
						waitMessageBox.stop();
					}
				};
				datenEinlesen.start();
			}
		}
	}

	/**
	 * Looks up the selected insurer by name and shows its name, street and place in an info box;
	 * nothing happens when no row matches.
	 */
	private void jButtonMehr_actionPerformed(ActionEvent e) {
		String kkName = (String) jComboBoxKK.getSelectedItem();
		String sqlCmd = "NAME='" + String.valueOf(kkName).replace("'", "''") + "'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "KRANKENKASSE", "*", sqlCmd, "order by NAME");
		Vector kkVector = ds.getObjectArray();
		if (kkVector.size() > 0) {
			AmbOS_Krankenkasse kkasse = (AmbOS_Krankenkasse) kkVector.elementAt(0);
			JOptionPane.showMessageDialog(this, kkasse.getNameStrasseOrt(), "Info", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * In read-only mode the GP dialog opens only when a GP is stored; in edit mode it always opens
	 * so one can be entered.
	 */
	private void jCheckBoxHausArzt_actionPerformed(ActionEvent e) {
		if (isReadOnly) {
			if (selectedPatient.getHausArzt(session) != null) {
				AmbOS_Haus_Arzt_Dlg haus_Arzt_DlgDialog = new AmbOS_Haus_Arzt_Dlg(this, "", selectedPatient, isReadOnly, null);
				// Centres the dialog, shrinking the size used for the calculation to the screen so
				// the position never goes negative; the other sub-dialogs repeat this pattern.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = haus_Arzt_DlgDialog.getSize();
				if (dialogSize.height > screenSize.height)
					dialogSize.height = screenSize.height;
				if (dialogSize.width > screenSize.width)
					dialogSize.width = screenSize.width;
				haus_Arzt_DlgDialog.setLocation((screenSize.width - dialogSize.width) / 2,
						(screenSize.height - dialogSize.height) / 2);
				haus_Arzt_DlgDialog.visible(true);
			}
		} else {
			AmbOS_Haus_Arzt_Dlg haus_Arzt_DlgDialog = new AmbOS_Haus_Arzt_Dlg(this, "", selectedPatient, isReadOnly, null);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = haus_Arzt_DlgDialog.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			haus_Arzt_DlgDialog.setLocation((screenSize.width - dialogSize.width) / 2,
					(screenSize.height - dialogSize.height) / 2);
			haus_Arzt_DlgDialog.visible(true);
		}
		// Afterwards the tick is reset from stored data, so it shows whether a GP exists rather
		// than what the user clicked.
		if (selectedPatient.getHausArzt(session) != null)
			jCheckBoxHausArzt.setSelected(true);
		else
			jCheckBoxHausArzt.setSelected(false);
	}

	/**
	 * Sends the patient's therapist a reminder about probatory sessions. It runs only when the
	 * loaded billing type was "-", a therapist is set and a probatory session exists. The first
	 * letter of the current billing selection picks the text.
	 */
	private void sendNachricht() {
		if (selectedPatient.getTherapeut(session) != null) {
			String abb = (String) jComboBoxAbbrechnugsArt.getSelectedItem();
			String mailContent = "";
			AmbOS_Sitzung sitzung = selectedPatient.getLetzteProbaSitzung(session);
			if (sitzung == null)
				return;
			java.util.Date letzteThDatum = sitzung.getDatum();
			String abrechnungsArt = abb.substring(0, 1);
			int restProbaAnzahl = 0;
			// Codes A, F, B, E, U and N count remaining sessions as 5 minus those held: 3 held
			// gives "noch 2". 5 or more held gives the text that none are available, and code B
			// adds a note about Beihilfe.
			if (abrechnungsArtOld.equals("-")) {
				if (abrechnungsArt.toUpperCase().equals("A") || abrechnungsArt.toUpperCase().equals("F")
						|| abrechnungsArt.toUpperCase().equals("B") || abrechnungsArt.toUpperCase().equals("E")
						|| abrechnungsArt.toUpperCase().equals("U") || abrechnungsArt.toUpperCase().equals("N")) {
					restProbaAnzahl = 5 - selectedPatient.getProbaSitzVec(session).size();
					if (restProbaAnzahl > 0) {
						mailContent = "Liebe Therapeutin, lieber Therapeut,\n" + "im Behandlungsfall "
								+ selectedPatient.getPatNameVorname() + " stehen nach der Sitzung vom "
								+ TherOS_Format.dateTostringToDDMMYYYYToShow(letzteThDatum) + " noch " + restProbaAnzahl
								+ " "
								+ " probatorische Einzeltherapiesitzungen "
								+ "zur Verfügung.\n"
								+ "Bis zur letzten probatorischen Sitzung bitte unbedingt die weitere Kostenübernahme klären. "
								+ "Darüber hinausgehende Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung und "
								+ "einer Selbstzahlererklärung möglich!";
						if (abrechnungsArt.toUpperCase().equals("B"))
							mailContent += "\n"
									+ "Bitte beachten, dass die Beihilfe nach Ablauf der Probatorik keine weiteren Kosten für Therapiesitzungen übernimmt, die vor der Bewilligung durchgeführt werden!";
					} else {
						mailContent = "Liebe Therapeutin, lieber Therapeut,\n" + "im Behandlungsfall "
								+ selectedPatient.getPatNameVorname() + " stehen keine probatorischen Einzeltherapiesitzungen "
								+ "zur Verfügung oder es ist unklar, ob welche zur Verfügung stehen.\n"
								+ "Bitte unbedingt und unverzüglich die "
								+ "Kostenübernahme klären! Weitere Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung "
								+ "und einer Selbstzahlererklärung möglich!";
					}
				} else {
					// Codes P and S always get the "none available" text; any other code leaves
					// mailContent empty and no message is sent.
					if (abrechnungsArt.toUpperCase().equals("P") || abrechnungsArt.toUpperCase().equals("S"))
						mailContent = "Liebe Therapeutin, lieber Therapeut,\n"
								+ "im Behandlungsfall "
								+ selectedPatient.getPatNameVorname()
								+ " stehen keine probatorischen Einzeltherapiesitzungen "
								+ "zur Verfügung oder es ist unklar, ob welche zur Verfügung stehen.\n"
								+ "Bitte unbedingt und unverzüglich die "
								+ "Kostenübernahme klären! Weitere Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung "
								+ "und einer Selbstzahlererklärung möglich!";
				}
				if (mailContent.length() > 0) {
					sendNachricht("Probatorische Einzeltherapiesitzungen", selectedPatient.getTherapeut(session),
							session.getSYSTEN_BENUTZER(), mailContent);
				}
			}
		}
	}

	/**
	 * In edit mode the form is first copied onto the patient so the extended-settings dialog sees
	 * current values; its dialogs may appear, and the sub-dialog opens whatever it returns.
	 */
	private void jButtonErweiterte_actionPerformed(ActionEvent e) {
		if (selectedPatient != null) {
			if (!isReadOnly)
				this.setObjektAttributes();
			AmbOS_Dialog patientDlg = new AmbOS_Patienten_ErweiterteEinstellungDlg(this, "", selectedPatient, isReadOnly);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = patientDlg.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			patientDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			patientDlg.visible(true);
		}
	}

	/**
	 * Adds or removes the red message field; its text survives removal, and repaint shows the
	 * change without a layout manager.
	 */
	private void jCheckBoxVertraulich_actionPerformed(ActionEvent e) {
		if (jCheckBoxVertraulich.isSelected())
			cp.add(jTextFieldVertraulichMsg, null);
		else
			cp.remove(jTextFieldVertraulichMsg);
		repaint();
	}

	/**
	 * Lazily creates the notes button on first call; jbInit adds it only for existing patients.
	 */
	private JButton getJButtonNotizen() {
		if (jButtonNotizen == null) {
			jButtonNotizen = new TherOS_JButtonErstellen();
			jButtonNotizen.setBounds(new Rectangle(18, 582, 215, 33));
			jButtonNotizen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonNotizen.setText("Notizen");
			jButtonNotizen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonPtnNotizen_actionPerformed();
				}
			});
		}
		return jButtonNotizen;
	}

	/**
	 * Opens the notes dialog for this patient, centred on screen like the other sub-dialogs.
	 */
	private void jButtonPtnNotizen_actionPerformed() {
		AmbOS_Dialog dlg = new AmbOS_NotizenDlg(this, selectedPatient, null, new Vector());
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if (dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
			dialogSize.width = screenSize.width;
		dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		dlg.visible(true);
	}

	/**
	 * Created on first call with fixed bounds but no font; jbInit calls it even when generated
	 * fall ids are off, so the field is never null afterwards.
	 */
	private TherOS_JTextfield getJTextFieldFallNr() {
		if (jTextFieldFallNr == null) {
			jTextFieldFallNr = new TherOS_JTextfield(32);
			jTextFieldFallNr.setBounds(new Rectangle(156, 67, 200, 25));
		}
		return jTextFieldFallNr;
	}

	/**
	 * "-keine-" first, then the session's tariff names; saving resolves the selected name to an id
	 * and stores 0 for "-keine-".
	 */
	private TherOS_JComboBox getJComboBoxTarif() {
		if (jComboBoxTarif == null) {
			jComboBoxTarif = new TherOS_JComboBox();
			jComboBoxTarif.setBounds(new Rectangle(506, 407, 200, 25));
			jComboBoxTarif.setFont(new Font("Dialog", Font.BOLD, 14));
			jComboBoxTarif.addItem("-keine-");
			for (int i = 0; i < session.rechnungsTarifVec.size(); i++) {
				String s = (String) session.rechnungsTarifVec.elementAt(i);
				jComboBoxTarif.addItem(s);
			}
		}
		return jComboBoxTarif;
	}

	/**
	 * Same structure as the tariff combo, filled from session.gebOrdnungVec and resolved by name
	 * when saving.
	 */
	private TherOS_JComboBox getJComboBoxGebOrdnung() {
		if (jComboBoxGebOrdnung == null) {
			jComboBoxGebOrdnung = new TherOS_JComboBox();
			jComboBoxGebOrdnung.setBounds(new Rectangle(506, 439, 200, 25));
			jComboBoxGebOrdnung.setFont(new Font("Dialog", Font.BOLD, 14));
			jComboBoxGebOrdnung.addItem("-keine-");
			for (int i = 0; i < session.gebOrdnungVec.size(); i++) {
				String s = (String) session.gebOrdnungVec.elementAt(i);
				jComboBoxGebOrdnung.addItem(s);
			}
		}
		return jComboBoxGebOrdnung;
	}

	/**
	 * Lazily created; the icon is loaded from the class path, and jbInit adds the button only in
	 * edit mode.
	 */
	private JButton getJButtonBezugsperon() {
		if (jButtonBezugsperon == null) {
			jButtonBezugsperon = new JButton();
			jButtonBezugsperon.setBounds(new Rectangle(512, 582, 210, 33));
			jButtonBezugsperon.setText("Bezugspersonen");
			jButtonBezugsperon.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonBezugsperon.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/users_two_32.png")));
			jButtonBezugsperon.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					bezugsPersonen();
				}
			});
		}
		return jButtonBezugsperon;
	}

	/**
	 * With stored reference persons the list dialog opens; with none, the single-entry dialog
	 * opens with null as its first argument so that one can be added.
	 */
	void bezugsPersonen() {
		Vector bezugsperonen = selectedPatient.getAlleBezugspersonen(session);
		if (bezugsperonen.size() > 0) {
			AmbOS_Patient_BezugspersonListeDlg dlg = new AmbOS_Patient_BezugspersonListeDlg(this, selectedPatient);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			dlg.visible(true);
		} else {
			AmbOS_Patient_BezugspersonDlg dlg = new AmbOS_Patient_BezugspersonDlg(this, null, selectedPatient);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			dlg.visible(true);
		}
	}

	/**
	 * This method initializes jButtonKlonen
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonKlonen() {
		// Shares the reference-person icon and sits on the bottom row beside the Save button;
		// jbInit adds it only when cloning is active and the dialog is editable.
		if (jButtonKlonen == null) {
			jButtonKlonen = new JButton();
			jButtonKlonen.setBounds(new Rectangle(251, 636, 243, 35));
			jButtonKlonen.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/users_two_32.png")));
			jButtonKlonen.setText("Klonen");
			jButtonKlonen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonKlonen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonKlonen_actionPerformed(e);
				}
			});
		}
		return jButtonKlonen;
	}

	/**
	 * Opens the clone dialog for the current patient object, centred on screen.
	 */
	private void jButtonKlonen_actionPerformed(ActionEvent e) {
		if (selectedPatient != null) {
			AmbOS_Dialog patientDlg = new AmbOS_Patient_KlonenDlg(this, selectedPatient);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = patientDlg.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			patientDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			patientDlg.visible(true);
		}
	}

	/**
	 * This method initializes jComboBoxCloneID
	 * 
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxCloneID() {
		// "-keine-" first, then the session's clone ids; the patient's own id is preselected. The
		// combo is editable in edit mode so a new id can be typed, and setObjektAttributes reads
		// the selection.
		if (jComboBoxCloneID == null) {
			jComboBoxCloneID = new TherOS_JComboBox();
			jComboBoxCloneID.addItem("-keine-");
			for (int i = 0; i < session.getCloneIds().size(); i++)
				jComboBoxCloneID.addItem(session.getCloneIds().elementAt(i));
			jComboBoxCloneID.setBounds(new Rectangle(128, 530, 425, 24));
			jComboBoxCloneID.setSelectedItem(selectedPatient.getCloneID());
			jComboBoxCloneID.setFont(new Font("Dialog", Font.BOLD, 14));
			if (isReadOnly)
				jComboBoxCloneID.setEnabled(false);
			else
				jComboBoxCloneID.setEditable(true);

		}
		return jComboBoxCloneID;
	}

	/**
	 * This method initializes jButtonWeitereMerkmalen
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonWeitereMerkmalen() {
		// Lazily created; jbInit adds it only in edit mode and only when the session defines
		// variable patient characteristics.
		if (jButtonWeitereMerkmalen == null) {
			jButtonWeitereMerkmalen = new JButton();
			jButtonWeitereMerkmalen.setBounds(new Rectangle(512, 637, 210, 34));
			jButtonWeitereMerkmalen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonWeitereMerkmalen.setText("Weitere Merkmalen");
			jButtonWeitereMerkmalen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonWeitereMerkmalen_actionPerformed(e);
				}
			});
		}
		return jButtonWeitereMerkmalen;
	}

	/**
	 * Opens the variable-characteristics dialog for the "PATIENTEN" category with this patient,
	 * centred on screen.
	 */
	private void jButtonWeitereMerkmalen_actionPerformed(ActionEvent e) {
		if (selectedPatient != null) {
			AmbOS_Dialog patientDlg = new AmbOS_WeitereVariableMerkmalenDlg(this, "PATIENTEN", selectedPatient, null);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = patientDlg.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			patientDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			patientDlg.visible(true);
		}
	}

}

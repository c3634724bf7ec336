/*
 * Lets the user view and change stored export/import settings kept as rows of the
 * ZPT_GLOBAL_SETTINGS table: the Praxis-Programm name, two JA/Nein import assignment flags and the
 * choice between the two flat-rate export options. jbInit lays out the components at fixed
 * coordinates and then calls init, which makes sure the EXPORT-GRUND-PAUSCHALE row exists and
 * copies current values from the session into the controls. Saving reads each setting row back,
 * writes JA or Nein (or the new program name) through update commands, then closes the dialog and
 * calls neuStart. The session, disposeZpt and neuStart are not declared here and come from
 * AmbOS_Dialog.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Global_Setting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Description: Export-Import-Einstellungen
 *  Auswahl des Praxis-Programms, der Import-Zuordnungen
 *  (Patienten-Therapeut, Patienten-Mandant) und der Export-Pauschale
 */
public class AmbOS_Export_Import_EinstellungenDlg extends AmbOS_Dialog {

	private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	private JPanel jPanelImportEinstellung = null;
	private JPanel jPanelExportEinstellung = null;
	private JCheckBox jCheckBoxPatTherapeutZuordnung = null;
	private JCheckBox jCheckBoxPatMandantZuordnung = null;
	private JRadioButton jRadioButtonGrundPauschale = null;
	private JRadioButton jRadioButtonAltersBezPauschale = null;
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JLabel jLabel = null;
	private JComboBox jComboBoxPVS = null;

	/**
	 * Constructor
	 *
	 * @param parent
	 *            DasParent
	 */

	public AmbOS_Export_Import_EinstellungenDlg(AmbOS_MainFrame parent) {
		// Modal dialog with an empty title; jbInit sets the real title. An exception from jbInit
		// is printed and not rethrown, so the constructor returns normally even if the layout was
		// only partly built.
		super(parent, "", true);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialisiert die Darstellung
	 *
	 * @exception Exception
	 *                bei Fehlern
	 */
	private void jbInit() throws Exception {
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(22, 19, 132, 27));
		jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel.setText("Praxis-Programm:");
		this.setSize(new Dimension(532, 507));
		this.setTitle("Export-Import-Einstellungen");
		final TherOS_JPanel cp = new TherOS_JPanel();
		// Null layout means every component is placed only by its setBounds rectangle. The 532x507
		// dialog size is chosen so the buttons at y 420 with height 35 still fit.
		cp.setLayout(null);
		setContentPane(cp);

		jButtonSave.setText("Speichern");
		jButtonSave.setBounds(new Rectangle(54, 420, 185, 35));
		jButtonSave.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jButtonSave.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				jButtonSave_actionPerformed(e);
			}
		});

		jButtonCancel.setText("Zurück");
		jButtonCancel.setBounds(new Rectangle(284, 420, 180, 35));
		jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
		cp.add(jButtonCancel, null);
		cp.add(jButtonSave, null);
		// The panel getters lazily create the check boxes and radio buttons. They must run before
		// the ButtonGroup setup and init below, because those read the fields directly.
		cp.add(getJPanelImportEinstellung(), null);
		cp.add(getJPanelExportEinstellung(), null);
		cp.add(jLabel, null);
		cp.add(getJComboBoxPVS(), null);

		// Grouping makes the two radio buttons mutually exclusive. It has to come after
		// getJPanelExportEinstellung, since until then both fields are still null.
		buttonGroup.add(jRadioButtonGrundPauschale);
		buttonGroup.add(jRadioButtonAltersBezPauschale);
		init();

	}

	/**
	 * Copies stored values into the controls, so it must run after the check boxes and radio
	 * buttons exist. If the EXPORT-GRUND-PAUSCHALE row is missing, it is inserted here. That lets
	 * the save handler take element 0 of that query without finding an empty result.
	 */
	void init() {

		// Die Einstellung, ob nach Grund-Pauschale exportiert werden soll oder
		// nach Alter-Bezogene-Pauschale
		String sqlCmd = "ATTRIBUTE='EXPORT-GRUND-PAUSCHALE'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "");
		Vector v = ds.getObjectArray();

		if (v.size() == 0) {
			// The new row gets the next value of ZPT_GLOBAL_SETT_SEQ as its id and an empty value,
			// with Versteckt set to JA and Technisch set to Nein.
			final AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
			final Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
			gs.setId(id.intValue());
			gs.setAttribute("EXPORT-GRUND-PAUSCHALE");
			gs.setValue("");
			gs.setVersteckt("JA");
			gs.setTechnisch("Nein");
			gs.setRemarks("");

			ds.executeCommand(gs.getInsertCmd(), session);

		}

		jCheckBoxPatTherapeutZuordnung.setSelected(session.sollThPtnZuordnungSpeichern());
		jCheckBoxPatMandantZuordnung.setSelected(session.sollMandPtnZuordnungSpeichern());

		// Only JA or Nein, ignoring case, preselects a radio button. Any other value, such as the
		// empty value of a freshly inserted row, leaves both unselected. A later save then writes
		// the row back unchanged, because neither radio branch in the save handler runs.
		if (session.getEXPORT_GRUND_PAUSCHALE().equalsIgnoreCase("JA") || session.getEXPORT_GRUND_PAUSCHALE().equalsIgnoreCase("Nein")) {
			if (session.istEXPORT_GRUND_PAUSCHALE()) {
				jRadioButtonGrundPauschale.setSelected(true);
			} else {
				jRadioButtonAltersBezPauschale.setSelected(true);
			}
		}

	}

	/**
	 * Reaktion auf Speichern
	 *
	 * @param e
	 *            Ein ActionEvent
	 */
	private void jButtonSave_actionPerformed(ActionEvent e) {

		// Each setting follows the same cycle: query, take element 0, set the value, execute its
		// update command. The two assignment rows are expected to exist already. An empty result
		// makes elementAt(0) throw ArrayIndexOutOfBoundsException, and the settings that follow it
		// are not written.
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*",
				"ATTRIBUTE='THERAPEUTEN-PAT-ZUORDNUNG-SP'", "");
		Vector basisVec = ds.getObjectArray();

		AmbOS_Global_Setting gS = (AmbOS_Global_Setting) basisVec.elementAt(0);

		if (jCheckBoxPatTherapeutZuordnung.isSelected()) {
			gS.setValue("JA");
		} else {
			gS.setValue("Nein");
		}

		ds.executeCommand(gS.getUpdateCmd(), session);

		ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", "ATTRIBUTE='MANDANTEN-PAT-ZUORDNUNG-SP'", "");
		basisVec = ds.getObjectArray();
		gS = (AmbOS_Global_Setting) basisVec.elementAt(0);
		if (jCheckBoxPatMandantZuordnung.isSelected()) {
			gS.setValue("JA");
		} else {
			gS.setValue("Nein");
		}

		ds.executeCommand(gS.getUpdateCmd(), session);

		String sqlCmd = "ATTRIBUTE='EXPORT-GRUND-PAUSCHALE'";
		ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "");
		Vector v = ds.getObjectArray();

		gS = (AmbOS_Global_Setting) v.elementAt(0);

		if (jRadioButtonGrundPauschale.isSelected()) {
			gS.setValue("JA");
			// The session copy is set alongside the row so it matches the value just written.
			session.setEXPORT_GRUND_PAUSCHALE("JA");
		} else if (jRadioButtonAltersBezPauschale.isSelected()) {
			gS.setValue("Nein");
			session.setEXPORT_GRUND_PAUSCHALE("Nein");
		}
		ds.executeCommand(gS.getUpdateCmd(), session);

		// The combo holds only the String names added in getJComboBoxPVS. With no items the
		// selection would be null, and the comparison below would throw.
		final String newPVS = (String) jComboBoxPVS.getSelectedItem();

		// ob sich das Abrechnungsprogramm geändert hat?
		if (!newPVS.equalsIgnoreCase(session.getABRECHNUNGSPROGRAMM())) {

			// UPPER on the column matches the attribute in any letter case. With several matches,
			// only the row with the lowest ID (first under ORDER BY ID) is updated; with none, the
			// new name is not stored. The session value itself is not changed here.
			sqlCmd = "UPPER(ATTRIBUTE)='ABRECHNUNGSPROGRAMM'";
			ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
			v = ds.getObjectArray();
			if (v.size() > 0) {

				gS = (AmbOS_Global_Setting) v.elementAt(0);
				gS.setValue(newPVS);
				ds.executeCommand(gS.getUpdateCmd(), session);

			}

		}

		// Runs after every save, whether or not any value changed: the dialog closes first, then
		// neuStart is called.
		disposeZpt();
		neuStart();

	}

	/**
	 * Reaktion auf Zurück
	 *
	 * @param e
	 *            Ein ActionEvent
	 */
	private void jButtonCancel_actionPerformed(ActionEvent e) {

		// Leaves without writing anything, so edits made in the controls are discarded.
		this.disposeZpt();
	}

	/**
	 * This method initializes jPanelImportEinstellung
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelImportEinstellung() {
		if (jPanelImportEinstellung == null) {
			jPanelImportEinstellung = new JPanel();
			jPanelImportEinstellung.setLayout(null);
			jPanelImportEinstellung.setBounds(new Rectangle(21, 117, 477, 97));
			jPanelImportEinstellung.setBorder(
					BorderFactory.createTitledBorder(null, "Import-Einstellungen", TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 14), new Color(51, 51, 51)));
			// Check-box bounds are relative to this titled panel, not to the dialog.
			jPanelImportEinstellung.add(getJCheckBoxPatTherapeutZuordnung(), null);
			jPanelImportEinstellung.add(getJCheckBoxPatMandantZuordnung(), null);
		}
		return jPanelImportEinstellung;
	}

	/**
	 * This method initializes jPanelExportEinstellung
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelExportEinstellung() {
		if (jPanelExportEinstellung == null) {
			jPanelExportEinstellung = new JPanel();
			jPanelExportEinstellung.setLayout(null);
			jPanelExportEinstellung.setBounds(new Rectangle(21, 229, 477, 164));
			jPanelExportEinstellung.setBorder(
					BorderFactory.createTitledBorder(null, "Export-Einstellungen", TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 14), new Color(51, 51, 51)));
			jPanelExportEinstellung.add(getJRadioButtonGrundPauschale(), null);
			jPanelExportEinstellung.add(getJRadioButtonAltersBezPauschale(), null);
		}
		return jPanelExportEinstellung;
	}

	/**
	 * This method initializes jCheckBoxPatTherapeutZuordnung
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxPatTherapeutZuordnung() {
		if (jCheckBoxPatTherapeutZuordnung == null) {
			jCheckBoxPatTherapeutZuordnung = new JCheckBox();
			jCheckBoxPatTherapeutZuordnung.setBounds(new Rectangle(27, 23, 438, 28));
			jCheckBoxPatTherapeutZuordnung.setFont(new Font("Dialog", Font.BOLD, 14));
			jCheckBoxPatTherapeutZuordnung.setText("Patienten-Therapeut-Zuordnung Impotieren");
		}
		return jCheckBoxPatTherapeutZuordnung;
	}

	/**
	 * This method initializes jCheckBoxPatMandantZuordnung
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxPatMandantZuordnung() {
		if (jCheckBoxPatMandantZuordnung == null) {
			jCheckBoxPatMandantZuordnung = new JCheckBox();
			jCheckBoxPatMandantZuordnung.setBounds(new Rectangle(27, 59, 438, 28));
			jCheckBoxPatMandantZuordnung.setText("Patienten-Therapeut-Mandant Impotieren");
			jCheckBoxPatMandantZuordnung.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jCheckBoxPatMandantZuordnung;
	}

	/**
	 * This method initializes jRadioButtonGrundPauschale
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonGrundPauschale() {
		if (jRadioButtonGrundPauschale == null) {
			jRadioButtonGrundPauschale = new JRadioButton();
			jRadioButtonGrundPauschale.setBounds(new Rectangle(33, 24, 417, 28));
			jRadioButtonGrundPauschale.setText("Grund-Pauschale exportieren (Sitzungstyp: Grund-Pauschale)");
		}
		return jRadioButtonGrundPauschale;
	}

	/**
	 * This method initializes jRadioButtonAltersBezPauschale
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonAltersBezPauschale() {
		if (jRadioButtonAltersBezPauschale == null) {
			jRadioButtonAltersBezPauschale = new JRadioButton();
			// The taller 77 px bounds leave room for the four lines of HTML text set below.
			jRadioButtonAltersBezPauschale.setBounds(new Rectangle(33, 63, 417, 77));
			jRadioButtonAltersBezPauschale.setText(
					"<html>Alters bezogene-Pauschale exportieren<br> (Sitzungstypen: Grund-Pauschale Alter größer 60,<br>Grund-Pauschale Alter kleiner 60,<br>Grund-Pauschale Alter bis 21)</html>");
		}
		return jRadioButtonAltersBezPauschale;
	}

	/**
	 * This method initializes jComboBoxPVS
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxPVS() {
		if (jComboBoxPVS == null) {
			jComboBoxPVS = new JComboBox();
			jComboBoxPVS.setBounds(new Rectangle(163, 19, 335, 27));
			jComboBoxPVS.setFont(new Font("Dialog", Font.BOLD, 14));

			// Items appear in the order of the vector returned by TherOS_Format.
			final Vector pvsVec = TherOS_Format.getAbrechnungsProgNamenVec();
			for (int i = 0; i < pvsVec.size(); i++) {
				final String pvs = (String) pvsVec.elementAt(i);
				jComboBoxPVS.addItem(pvs);
			}
			// setSelectedItem only selects an item equal to the stored name. If none matches, the
			// first added item stays selected, because adding to an empty combo selects it. Saving
			// would then store that first name as a change.
			jComboBoxPVS.setSelectedItem(session.getABRECHNUNGSPROGRAMM());
		}
		return jComboBoxPVS;
	}

}

/*
 * Lets a user edit one letter template record (its name and two-level category, saved by insert or
 * update through the session) and offers buttons that open the template's HTML file, render it to
 * a PDF for printing, and copy placeholder markers to the system clipboard. The constructor stores
 * the template, the new flag and the level-1 name, then initialize builds the components through
 * lazy getters and init fills the role and category combos. Choosing a level-1 name reloads the
 * level-2 combo through an item listener. Saving and opening both replace schabloneObjekt, and
 * each placeholder button goes through inZwischenablege, which builds the marker text.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Brief_Schablone;
import brilario.AmbOS_Brief_Schablone_Ebene1;
import brilario.AmbOS_Brief_Schablone_Ebene2;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class AmbOS_SchablonenEditDlg extends AmbOS_Dialog {
	private static final long serialVersionUID = 1L;
	private TherOS_JPanel jContentPane = null;
	private JButton jButtonSpeichern = null;
	private TherOS_JPanel jPanelSchablone = null;
	private TherOS_JTextfield jTextFieldName = null;
	private TherOS_JComboBox jComboBoxEbebe1 = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private TherOS_JComboBox jComboBoxEbebe2 = null;
	private TherOS_JPanel jPanelDiStammDaten = null;
	private JButton jButtonDiStammDatenZwischenSpeicher = null;
	private TherOS_JComboBox jComboBoxDiStammDaten = null;
	private TherOS_JComboBox jComboBoxDiRollen = null;
	private TherOS_JPanel jPanelHAStammDaten = null;
	private JButton jButtonHAStammDatenZwischenSpeicher = null;
	private TherOS_JComboBox jComboBoxHAStammDaten = null;
	private JButton jButtonOpen = null;
	/**
	 * The template being edited. Save replaces it with a new object while callForNew is true, and
	 * the open button replaces it with the copy re-read from the database, so later actions work
	 * on that copy.
	 */
	private AmbOS_Brief_Schablone schabloneObjekt = null;
	/**
	 * True for a new template until the first save inserts it; from then on save updates. While it
	 * is true at init time, the level-1 combo is disabled and neither the name nor level 2 is
	 * prefilled.
	 */
	private boolean callForNew = false;
	/**
	 * Level-1 categories loaded from the session in init; save and the level-1 listener look
	 * entries up here by display name, and the first entry with a matching name wins.
	 */
	private Vector ebene1Vector = new Vector<AmbOS_Brief_Schablone_Ebene1>();
	/**
	 * Holds the level-2 list last loaded for a level-1 entry, overwritten by each level-1 change
	 * and by each save.
	 */
	private Vector<?> ebene2Vec = new Vector<AmbOS_Brief_Schablone_Ebene2>();
	private JButton jButtonFreiePlatzhalter = null;
	/**
	 * All roles from the session's small-table dictionary; init takes only the service-provider
	 * roles from it.
	 */
	private Vector rollenRaletedToPatient;
	/**
	 * Keeps a reference to the dialog so anonymous listeners can pass it as message-box parent,
	 * where this would mean the listener itself.
	 */
	private AmbOS_Dialog thisDlg = null;
	private JButton jButtonDatum = null;
	private JButton jButtonVorschau = null;
	private TherOS_JPanel jPanelPatStammDatenRechnung = null;
	private JButton jButtonPatStammDatenZwischenSpeicherRechnung = null;
	private TherOS_JComboBox jComboBoxPatStammDatenRechnung = null;
	private JButton jButtonInstitutsName = null;
	private JButton jButtonSelectedQuartal = null;
	/**
	 * Set before initialize runs; it feeds the window title, the initial level-1 selection and the
	 * choice of patient placeholder list in getJComboBoxPatStammDatenRechnung.
	 */
	private String ebene1Name = "";
	private JButton jButtonListenPlatzHalter = null;
	private TherOS_JButtonBack jButtonCancel = null;
	private JPanel jPanel1 = null;
	private JButton jButtonZahlungsfrist = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private TherOS_JPanel jPanel33 = null;
	private JLabel jLabel41 = null;
	private JLabel jLabel411 = null;
	private JButton jButtonRechnungsBetrag = null;

	public AmbOS_SchablonenEditDlg(AmbOS_Dialog parent,
								AmbOS_Brief_Schablone schablone,
								boolean newObjekt,
								String ebene1Name) {
		// The title is left empty here and set in initialize once ebene1Name is known.
		super(parent, "", true);
		schabloneObjekt = schablone;
		callForNew = newObjekt;
		// Must be assigned before initialize, since building the content pane reads ebene1Name to
		// choose the patient placeholder items.
		this.ebene1Name = ebene1Name;
		thisDlg = this;
		initialize();
	}

	private void initialize() {
		// All panels use absolute bounds, so this fixed size of 962 by 728 is what keeps the
		// bottom button panel, placed at y 613 with height 77, inside the window.
		this.setSize(962, 728);
		this.setTitle("AmbOS " + ebene1Name);
		this.setContentPane(getJContentPane());
		// init runs after the content pane is built because it fills combos that only exist once
		// the getters have run.
		init();
	}

	void init() {
		// These getters are lazy, so here they just return the panels getJContentPane already
		// created; the calls make sure the role combo exists before it is filled.
		getJPanelDiStammDaten();
		getJPanelHAStammDaten();
		getJPanelPatStammDatenRechnung();
		rollenRaletedToPatient = AmbOS_Session.smallTableDict.getRollenVec();
		// Keeps only service-provider roles and skips PATIENT, so the role combo lists the roles a
		// Di placeholder can refer to; the chosen role name ends up after a colon in the marker.
		for (int i = 0; i < rollenRaletedToPatient.size(); i++) {
			AmbOS_Rollen rolle = (AmbOS_Rollen) rollenRaletedToPatient.elementAt(i);
			if (rolle.istDienstleister()) {
				if (rolle.getRolle().equals("PATIENT")) {
					continue;
				}
				jComboBoxDiRollen.addItem(rolle.getRolle());
			}
		}
		// ebene1Vector must be set before the level-1 combo gets items, since the item listener
		// reads it whenever the selection changes.
		ebene1Vector = session.getSchabloneEbene1();
		for (int i = 0; i < ebene1Vector.size(); i++) {
			AmbOS_Brief_Schablone_Ebene1 eb1 = (AmbOS_Brief_Schablone_Ebene1) ebene1Vector.elementAt(i);
			jComboBoxEbebe1.addItem(eb1.getName());
		}
		// Selecting the passed level-1 name lets the item listener reload the level-2 combo with
		// that category's entries.
		jComboBoxEbebe1.setSelectedItem(ebene1Name);
		if (callForNew == false) {
			jTextFieldName.setText(schabloneObjekt.getName());
			// For an existing template, level 2 is selected after the listener has filled the
			// level-2 combo, so its name has to be among that category's entries to show up.
			AmbOS_Brief_Schablone_Ebene2 ebene2 = schabloneObjekt.getAmbOS_Brief_Schablone_Ebene2(session);
			jComboBoxEbebe2.setSelectedItem(ebene2.getName());
		} else {
			// A new template keeps the level-1 category it was opened for; only level 2 and the
			// name can be chosen.
			jComboBoxEbebe1.setEnabled(false);
		}
	}
	
	private TherOS_JPanel getJContentPane() {
		// Built once; later calls return the same pane. Panels stack top to bottom at y 14
		// (template data), 127 (placeholder heading), 174 (patient), 266 (service provider), 359
		// (family doctor), 474 (other placeholders) and 613 (open, preview, back).
		if (jContentPane == null) {
				jLabel411 = new JLabel();
				jLabel411.setBounds(new Rectangle(13, 127, 925, 45));
				jLabel411.setFont(new Font("Dialog", Font.BOLD, 14));
				jLabel411.setForeground(Color.white);
				jLabel411.setBorder(BorderFactory.createLineBorder(Color.black, 2));
				jLabel411.setOpaque(true);
				jLabel411.setHorizontalAlignment(SwingConstants.CENTER);
				jLabel411.setHorizontalTextPosition(SwingConstants.CENTER);
				jLabel411.setText("<html><p style=\"text-align:center\">Platzhalter<br> (Markieren/speichern Sie jeweils einen Platzhalter und fügen ihn dann in der Schablone an der gewünschten Stelle ein.)");
				jLabel411.setBackground(new Color(0, 102, 180));
			jContentPane = new TherOS_JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(getJPanelSchablone(), null);
			jContentPane.add(getJPanelHAStammDaten(), null);
			jContentPane.add(getJPanelDiStammDaten(), null);
			jContentPane.add(getJPanelPatStammDatenRechnung(), null);
			jContentPane.add(getJPanel1(), null);
			jContentPane.add(getJPanel33(), null);
			jContentPane.add(jLabel411, null);
		}
		return jContentPane;
	}

	private JButton getJButtonSpeichern() {
		if (jButtonSpeichern == null) {
			jButtonSpeichern = new JButton();
			jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSpeichern.setBounds(new Rectangle(709, 57, 191, 32));
			jButtonSpeichern.setText("Speichern");
			jButtonSpeichern.addActionListener(new java.awt.event.
								ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonSpeichern();
				}
			});
		}
		return jButtonSpeichern;
	}

	/**
	 * Writes the form back to the template. For a new template a fresh object is created and
	 * inserted on the first click on Speichern; later clicks update that same row.
	 */
	void jButtonSpeichern() {
		// A new object is created only while the template has not been inserted yet; setting
		// callForNew to false after the insert makes the next click update this object instead.
		if (callForNew) {
			schabloneObjekt = new AmbOS_Brief_Schablone();
		}
		schabloneObjekt.setName(jTextFieldName.getText());
		String kategorie = (String)jComboBoxEbebe1.getSelectedItem();
		String kategorie2 = (String)jComboBoxEbebe2.getSelectedItem();
		// Finds the level-1 entry whose name is selected, loads its level-2 entries and takes the
		// ids of the level-2 entry with the selected name. Both ids are set together, and only
		// when both names match; otherwise the object keeps the ids it already had.
		for (int i = 0; i < ebene1Vector.size(); i++) {
			AmbOS_Brief_Schablone_Ebene1 eb1 = (AmbOS_Brief_Schablone_Ebene1)ebene1Vector.elementAt(i);
			if (kategorie.equals(eb1.getName())) {
				ebene2Vec = eb1.getEbene2Vec(session);
				for (int j = 0; j < ebene2Vec.size(); j++) {
					AmbOS_Brief_Schablone_Ebene2 eb2 = (AmbOS_Brief_Schablone_Ebene2)ebene2Vec.elementAt(j);
					if (kategorie2.equals(eb2.getName())) {
						schabloneObjekt.setDokEbene1(eb1.getId());
						schabloneObjekt.setDokEbene2(eb2.getId());
						break;
					}
				}
			// Stops after the first level-1 name match whether or not a level-2 match was found.
			break;
			}
		}
		if (callForNew == false) {
			schabloneObjekt.executeUpdateCmd(session);
		} else {
			// For an insert the id comes from the AMBOS_SCHABLONE_SEQ sequence and is narrowed to
			// int before the row is written.
			Long id = session.ds.getSequenceNextValue("AMBOS_SCHABLONE_SEQ", session);
			schabloneObjekt.setId(id.intValue());
			schabloneObjekt.executeInsertCmd(session);
			// From here on this dialog treats the template as existing, so another save updates
			// the same row.
			callForNew = false;
		}
	}

	private TherOS_JPanel getJPanelSchablone() {
		if (jPanelSchablone == null) {
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(451, 18, 66, 32));
			jLabel1.setText("Ebene 2:");
			jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(13, 18, 66, 32));
			jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel.setText("Ebene 1:");
			jPanelSchablone = new TherOS_JPanel();
			jPanelSchablone.setLayout(null);
			// Inside this panel the level-1 combo sits at x 92 and level 2 at x 527, with the name
			// field and the save button on the row below at y 57.
			jPanelSchablone.setBounds(new Rectangle(14, 14, 921, 99));
			jPanelSchablone.setBorder(BorderFactory.createTitledBorder(null, "Schablonen-Daten", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 14), new Color(51, 51, 51)));
			jPanelSchablone.add(getJButtonSpeichern(), null);
			jPanelSchablone.add(getJTextFieldName(), null);
			jPanelSchablone.add(getJComboBoxEbebe1(), null);
			jPanelSchablone.add(jLabel, null);
			jPanelSchablone.add(jLabel1, null);
			jPanelSchablone.add(getJComboBoxEbebe2(), null);
		}
		return jPanelSchablone;
	}

	private TherOS_JTextfield getJTextFieldName() {
		if (jTextFieldName == null) {
			jTextFieldName = new TherOS_JTextfield(50);
			jTextFieldName.setBounds(new Rectangle(13, 57, 682, 32));
			jTextFieldName.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldName;
	}

	private TherOS_JComboBox getJComboBoxEbebe1() {
		if (jComboBoxEbebe1 == null) {
			jComboBoxEbebe1 = new TherOS_JComboBox();
			jComboBoxEbebe1.setBounds(new Rectangle(92, 18, 335, 32));
			jComboBoxEbebe1.setFont(new Font("Dialog", Font.BOLD, 14));
			// Fires on selection changes, including those caused while init fills and selects the
			// combo, and rebuilds the level-2 combo each time.
			jComboBoxEbebe1.addItemListener(new java.awt.event.ItemListener() { 
				public void itemStateChanged(java.awt.event.ItemEvent e) {    
					jComboBoxEbebe1_actionPerformed(e);
				}
			});
		}
		return jComboBoxEbebe1;
	}

	private void jComboBoxEbebe1_actionPerformed(ItemEvent e) {
		// Cleared first so entries of the previous category never stay in the list.
		jComboBoxEbebe2.removeAllItems();
		String kategorie = (String)jComboBoxEbebe1.getSelectedItem();
		for (int i = 0; i < ebene1Vector.size(); i++) {
			AmbOS_Brief_Schablone_Ebene1 eb1 = (AmbOS_Brief_Schablone_Ebene1)ebene1Vector.elementAt(i);
			// Only the first level-1 entry with the selected name is used; if none matches, the
			// level-2 combo stays empty.
			if (kategorie.equals(eb1.getName())) {
				ebene2Vec = eb1.getEbene2Vec(session);
				for (int j = 0; j < ebene2Vec.size(); j++) {
					AmbOS_Brief_Schablone_Ebene2 eb2 = (AmbOS_Brief_Schablone_Ebene2)ebene2Vec.elementAt(j);
					jComboBoxEbebe2.addItem(eb2.getName());
				}
				// Preselects the first level-2 entry so save finds a selected name whenever the
				// category has entries.
				if (jComboBoxEbebe2.getItemCount() > 0) {
					jComboBoxEbebe2.setSelectedIndex(0);
				}
				break;
			}
		}
	}

	private TherOS_JComboBox getJComboBoxEbebe2() {
		if (jComboBoxEbebe2 == null) {
			jComboBoxEbebe2 = new TherOS_JComboBox();
			jComboBoxEbebe2.setBounds(new Rectangle(527, 18, 372, 32));
			jComboBoxEbebe2.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxEbebe2;
	}

	private TherOS_JPanel getJPanelDiStammDaten() {
		if (jPanelDiStammDaten == null) {
			jLabel4 = new JLabel();
			jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel4.setBounds(new Rectangle(1, 1, 925, 26));
			jLabel4.setOpaque(true);
			jLabel4.setForeground(Color.white);
			jLabel4.setBackground(new Color(0, 102, 180));
			jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
			jLabel4.setText("Dientsleister-Stammdaten als Platzhalter");
			jPanelDiStammDaten = new TherOS_JPanel();
			jPanelDiStammDaten.setLayout(null);
			jPanelDiStammDaten.setBounds(new Rectangle(13, 266, 928, 82));
			jPanelDiStammDaten.setBorder(BorderFactory.createLineBorder(Color.black, 2));
			jPanelDiStammDaten.add(getJButtonDiStammDatenZwischenSpeicher(), null);
			jPanelDiStammDaten.add(getJComboBoxDiStammDaten(), null);
			jPanelDiStammDaten.add(getJComboBoxDiRollen(), null);
			jPanelDiStammDaten.add(jLabel4, null);
		}
		return jPanelDiStammDaten;
	}

	private JButton getJButtonDiStammDatenZwischenSpeicher() {
		if (jButtonDiStammDatenZwischenSpeicher == null) {
			jButtonDiStammDatenZwischenSpeicher = new JButton();
			jButtonDiStammDatenZwischenSpeicher.setBounds(new Rectangle(709, 37, 191, 32));
			jButtonDiStammDatenZwischenSpeicher.setText("In Zwischen-Speicher");
			jButtonDiStammDatenZwischenSpeicher.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonDiStammDatenZwischenSpeicher.addActionListener(new java.awt.event.
								ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The role and field chosen in this row's two combos are read only when the
					// button is pressed.
					inZwischenablege("Di-Platzhalter");
				}
			});
		}
		return jButtonDiStammDatenZwischenSpeicher;
	}

	private TherOS_JComboBox getJComboBoxDiStammDaten() {
		if (jComboBoxDiStammDaten == null) {
			jComboBoxDiStammDaten = new TherOS_JComboBox();
			// Fixed field names; the selected one is put into the Di marker together with the
			// chosen role.
			jComboBoxDiStammDaten.addItem("Di-Name");
			jComboBoxDiStammDaten.addItem("Di-Vorname");
			jComboBoxDiStammDaten.addItem("Di-GebDatum");
			jComboBoxDiStammDaten.addItem("Di-Tel-Privat");
			jComboBoxDiStammDaten.addItem("Di-Tel-Dienstlich");
			jComboBoxDiStammDaten.addItem("Di-EMail");
			jComboBoxDiStammDaten.addItem("Di-Anschrift");
			jComboBoxDiStammDaten.addItem("Di-Geschlecht");
			jComboBoxDiStammDaten.setBounds(new Rectangle(272, 37, 429, 32));
			jComboBoxDiStammDaten.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxDiStammDaten;
	}

	private TherOS_JComboBox getJComboBoxDiRollen() {
		if (jComboBoxDiRollen == null) {
			jComboBoxDiRollen = new TherOS_JComboBox();
			jComboBoxDiRollen.setBounds(new Rectangle(11, 37, 259, 32));
			jComboBoxDiRollen.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxDiRollen;
	}

	private TherOS_JPanel getJPanelHAStammDaten() {
		if (jPanelHAStammDaten == null) {
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(1, 1, 925, 26));
			jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel3.setOpaque(true);
			jLabel3.setForeground(Color.white);
			jLabel3.setBackground(new Color(0, 102, 180));
			jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
			jLabel3.setText("Hausarzt-Stammdaten als Platzhalter");
			jPanelHAStammDaten = new TherOS_JPanel();
			jPanelHAStammDaten.setLayout(null);
			jPanelHAStammDaten.setBounds(new Rectangle(13, 359, 928, 82));
			jPanelHAStammDaten.setBorder(BorderFactory.createLineBorder(Color.black, 2));
			jPanelHAStammDaten.setFont(new Font("Dialog", Font.PLAIN, 14));
			jPanelHAStammDaten.add(getJButtonHAStammDatenZwischenSpeicher(), null);
			jPanelHAStammDaten.add(getJComboBoxHAStammDaten(), null);
			jPanelHAStammDaten.add(jLabel3, null);
		}
		return jPanelHAStammDaten;
	}

	private JButton getJButtonHAStammDatenZwischenSpeicher() {
		if (jButtonHAStammDatenZwischenSpeicher == null) {
			jButtonHAStammDatenZwischenSpeicher = new JButton();
			jButtonHAStammDatenZwischenSpeicher.setBounds(new Rectangle(709, 37, 191, 32));
			jButtonHAStammDatenZwischenSpeicher.setText("In Zwischen-Speicher");
			jButtonHAStammDatenZwischenSpeicher.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonHAStammDatenZwischenSpeicher.addActionListener(new java.awt.event.
								ActionListener() {
				public void actionPerformed(ActionEvent e) {
					inZwischenablege("HA-Platzhalter");
				}
			});
		}
		return jButtonHAStammDatenZwischenSpeicher;
	}

	private TherOS_JComboBox getJComboBoxHAStammDaten() {
		if (jComboBoxHAStammDaten == null) {
			jComboBoxHAStammDaten = new TherOS_JComboBox();
			// Fixed field names copied into the HA marker by inZwischenablege.
			jComboBoxHAStammDaten.addItem("HA-Anrede");
			jComboBoxHAStammDaten.addItem("HA-Name");
			jComboBoxHAStammDaten.addItem("HA-VorName");
			jComboBoxHAStammDaten.addItem("HA-Anschrift");
			jComboBoxHAStammDaten.addItem("HA-Tel:Dienstlich");
			jComboBoxHAStammDaten.setBounds(new Rectangle(239, 37, 462, 32));
			jComboBoxHAStammDaten.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxHAStammDaten;
	}

	private JButton getJButtonOpen() {
		if (jButtonOpen == null) {
			jButtonOpen = new JButton();
			jButtonOpen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonOpen.setBounds(new Rectangle(79, 26, 196, 33));
			jButtonOpen.setText("Schablone öffnen");
			jButtonOpen.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {  
					// The template is re-read by id from AMBOS_BRIEF_SCHABLONE; no row means it
					// has not been saved yet, so the user is told to save first instead of opening
					// a file.
					if (schabloneObjekt != null) {
						AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_BRIEF_SCHABLONE", "*", "ID=" + schabloneObjekt.getId(), "ORDER BY ID");
						Vector v = ds.getObjectArray();
						if (v.size() == 0) {
							JOptionPane.showMessageDialog(thisDlg, "Bitte speichern Sie erst die Schablone unter einen gültigen Namen", "Schablone speichern", JOptionPane.ERROR_MESSAGE);
							return;
						}
						// Works on the database copy from here on, so the file name reflects what
						// is stored.
						schabloneObjekt = (AmbOS_Brief_Schablone)v.elementAt(0);
						String dateiName = schabloneObjekt.getDateiName();
						// With no stored file name, one is derived from the template name with
						// special characters removed plus .html and written back with
						// updateDateiName, so later opens and previews use the same file.
						if (dateiName.equals("")) {
							dateiName = TherOS_Format.removeSonderZeichen(schabloneObjekt.getName());
							schabloneObjekt.setDateiName(dateiName + ".html");
							schabloneObjekt.updateDateiName(session);
						}
						// The file is looked up under the session's forms directory.
						openHTML_DateiWithKompoZer(AmbOS_Session.FORMS_DIR + schabloneObjekt.getDateiName());
					} else {
						// Same message as for an unsaved row, shown when there is no template
						// object at all.
						JOptionPane.showMessageDialog(thisDlg, "Bitte speichern Sie erst die Schablone unter einen gültigen Namen", "Schablone speichern", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return jButtonOpen;
	}

	private JButton getJButtonFreiePlatzhalter() {
		if (jButtonFreiePlatzhalter == null) {
			jButtonFreiePlatzhalter = new JButton();
			jButtonFreiePlatzhalter.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonFreiePlatzhalter.setBounds(new Rectangle(235, 11, 227, 44));
			jButtonFreiePlatzhalter.setText("Idiosynkratische Platzhalter");
			jButtonFreiePlatzhalter.addActionListener(new java.awt.event.
								ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Routed to the free-placeholder branch, which asks for a label before copying
					// anything.
					inZwischenablege("Idiosynkratische Platzhalter");
				}
			});
		}
		return jButtonFreiePlatzhalter;
	}

	void kopieToZwischeSpeicher(String text) {
		// Replaces the system clipboard contents with the plain text; passing null as owner means
		// no callback when another program takes the clipboard.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	/**
	 * Builds the marker text for the requested placeholder kind and copies it to the clipboard, so
	 * the user can paste it into the template. Example: with HA-Name selected the HA branch copies
	 * #1HA#HA-Name#2#; with Di-Name and a role R selected the Di branch copies #1DI#Di-Name:R#2#.
	 */
	void inZwischenablege(String funktion) {
		if (funktion.equals("Idiosynkratische Platzhalter")) {
			// Free placeholders use $1$ and $2$ around the typed label instead of the # markers,
			// so a label Anlass gives $1$Anlass$2$; an empty label still copies $1$$2$.
			inputValue = JOptionPane.showInputDialog(this, "Bitte geben Sie eine Bezeichnung für diesen Platzhalter\nDer Text für diesen Platzhalter wird bei der Erstellung des Dokuments gefragt");
			// dialog cancelled
			if (inputValue == null) {
				return;
			}
			kopieToZwischeSpeicher("$1$" + inputValue + "$2$");
		} else if (funktion.equals("HA-Platzhalter")) {
			String haPlatzhalter = (String)jComboBoxHAStammDaten.getSelectedItem();
			kopieToZwischeSpeicher("#1HA#" + haPlatzhalter + "#2#");
		} else if (funktion.equals("Di-Platzhalter")) {
			String selRolle = (String)jComboBoxDiRollen.getSelectedItem();
			String diStammDaten = (String)jComboBoxDiStammDaten.getSelectedItem();
			kopieToZwischeSpeicher("#1DI#" + diStammDaten + ":" + selRolle + "#2#");
		} else if (funktion.equals("Pt-Platzhalter")) {
			String ptDaten = (String)jComboBoxPatStammDatenRechnung.getSelectedItem();
			kopieToZwischeSpeicher("#1Pt#" + ptDaten + "#2#");
		} else if (funktion.equals("Aktuelles Datum")) {
			kopieToZwischeSpeicher("#1#Aktuelles Datum#2#");
		} else if (funktion.equals("StammdatenRechnung")) {
			// The patient button sends StammdatenRechnung, so its marker has no Pt tag: Pt-Name
			// gives #1#Pt-Name#2#.
			String ptDaten = (String)jComboBoxPatStammDatenRechnung.getSelectedItem();
			kopieToZwischeSpeicher("#1#" + ptDaten + "#2#");
		} else if (funktion.equals("Institutsname")) {
			kopieToZwischeSpeicher("#1#Institutsname#2#");
		} else {
			// Every other kind is wrapped as it is: Quartal gives #1#Quartal#2#, and the list,
			// payment-term and EZS buttons send Liste, Zahlungsfrist and EZS-Betrag the same way.
			kopieToZwischeSpeicher("#1#" + funktion + "#2#");
		}
	}

	private JButton getJButtonDatum() {
		if (jButtonDatum == null) {
			jButtonDatum = new JButton();
			jButtonDatum.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonDatum.setBounds(new Rectangle(466, 71, 227, 44));
			jButtonDatum.setText("aktuelles Datum");
			jButtonDatum.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {  
					// Has its own branch, which copies the fixed marker #1#Aktuelles Datum#2#.
					inZwischenablege("Aktuelles Datum");
				}
			});
		}
		return jButtonDatum;
	}


	private JButton getJButtonVorschau() {
		if (jButtonVorschau == null) {
			jButtonVorschau = new JButton();
			jButtonVorschau.setText("Vorschau als PDF");
			jButtonVorschau.setBounds(new Rectangle(366, 26, 196, 33));
			jButtonVorschau.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonVorschau.addActionListener(new java.awt.event.
								ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonVorschau_actionPerformed(e);
				}
			});
		}
		return jButtonVorschau;
	}

	private void jButtonVorschau_actionPerformed(ActionEvent e) {
		// Without a template object the preview does nothing.
		if (schabloneObjekt != null) {
			File vorlage = new File(AmbOS_Session.FORMS_DIR + schabloneObjekt.getDateiName());
			// Stops with a message when the template file is not found under the forms directory,
			// before any output file is chosen.
			if (! vorlage.exists()) {
				JOptionPane.showMessageDialog(this, "Vorlage-Datei eixistiert nicht!", "Vorlage", JOptionPane.ERROR_MESSAGE);
				return;
			}
			int i = 0;
			File outputPdf = null;
			// pick an output file that does not exist yet
			for (outputPdf = GaltaLio_2.getPDFAusgabeDatei(); outputPdf.exists(); outputPdf = GaltaLio_2.getPDFAusgabeDatei("Ausgabe" + i)) {
				i++;
			}

			String urlstring;
			String header = "";
			String footer = "";

			// The template HTML is read and written to a temporary file, whose path is the input
			// for the PDF rendering with empty header and footer.
			String htmlDateiInhalt = readHtmlDatei(AmbOS_Session.FORMS_DIR + schabloneObjekt.getDateiName());
			urlstring = createTmpHTMLDatei(htmlDateiInhalt);
			
			// Printing and removing the temporary HTML file happen only when generatePDF reports
			// success.
			if (generatePDF(urlstring, outputPdf, null, null, header, footer)) {
				sendToPrinter(outputPdf.getAbsolutePath());
				File tmpFile = new File(urlstring);
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			}
		}
	}

	private TherOS_JPanel getJPanelPatStammDatenRechnung() {
		if (jPanelPatStammDatenRechnung == null) {
			jLabel41 = new JLabel();
			jLabel41.setBounds(new Rectangle(1, 1, 925, 26));
			jLabel41.setOpaque(true);
			jLabel41.setForeground(Color.white);
			jLabel41.setBackground(new Color(0, 102, 180));
			jLabel41.setText("Patienten-Stammdaten als Platzhalter");
			jLabel41.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel41.setHorizontalTextPosition(SwingConstants.CENTER);
			jLabel41.setFont(new Font("Dialog", Font.BOLD, 14));
			jPanelPatStammDatenRechnung = new TherOS_JPanel();
			jPanelPatStammDatenRechnung.setLayout(null);
			// Sits under the placeholder heading at y 174; it is the first of three placeholder
			// rows, each 82 high with a combo and a copy button at x 709.
			jPanelPatStammDatenRechnung.setBounds(new Rectangle(13, 174, 925, 82));
			jPanelPatStammDatenRechnung.setBorder(BorderFactory.createLineBorder(Color.black, 2));
			jPanelPatStammDatenRechnung.add(getJButtonPatStammDatenZwischenSpeicherRechnung(), null);
			jPanelPatStammDatenRechnung.add(getJComboBoxPatStammDatenRechnung(), null);
			jPanelPatStammDatenRechnung.add(jLabel41, null);
		}
		return jPanelPatStammDatenRechnung;
	}

	private JButton getJButtonPatStammDatenZwischenSpeicherRechnung() {
		if (jButtonPatStammDatenZwischenSpeicherRechnung == null) {
			jButtonPatStammDatenZwischenSpeicherRechnung = new JButton();
			jButtonPatStammDatenZwischenSpeicherRechnung.setBounds(new Rectangle(709, 37, 191, 32));
			jButtonPatStammDatenZwischenSpeicherRechnung.setText("In Zwischen-Speicher");
			jButtonPatStammDatenZwischenSpeicherRechnung.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonPatStammDatenZwischenSpeicherRechnung.addActionListener(new java.awt.event.
								ActionListener() {
				public void actionPerformed(ActionEvent e) {
					inZwischenablege("StammdatenRechnung");
				}
			});
		}
		return jButtonPatStammDatenZwischenSpeicherRechnung;
	}

	private TherOS_JComboBox getJComboBoxPatStammDatenRechnung() {
		if (jComboBoxPatStammDatenRechnung == null) {
			jComboBoxPatStammDatenRechnung = new TherOS_JComboBox();
			jComboBoxPatStammDatenRechnung.setBounds(new Rectangle(239, 37, 462, 32));
			jComboBoxPatStammDatenRechnung.setFont(new Font("Dialog", Font.BOLD, 14));
			// The field list depends on the category: for Rechnungen in any letter case it offers
			// invoice fields, for other categories general patient data. Because ebene1Name is
			// fixed in the constructor, the list is chosen once per dialog.
			if (ebene1Name.equalsIgnoreCase("Rechnungen")) {
				jComboBoxPatStammDatenRechnung.addItem("Pt-Rechnungsempfänger");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Name");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Vorname");
				jComboBoxPatStammDatenRechnung.addItem("Pt-GebDatum");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Diagnosen");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Pro-Nomen-Als-Nominativ");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Pro-Nomen-Als-Akkusativ");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Pro-Nomen-Als-Genetiv");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Pro-Nomen-Als-Dativ");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Leistungen-Tabelle");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Rechnungsnummer");
				jComboBoxPatStammDatenRechnung.addItem("Pt-BezahlDatum");
				jComboBoxPatStammDatenRechnung.addItem("Pt-EmpfängerAnrede");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Geb_Ordnung");
				jComboBoxPatStammDatenRechnung.addItem("Pt-TherapeutName");
			} else {
				jComboBoxPatStammDatenRechnung.addItem("Pt-Fall Nr");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Anrede");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Name");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Vorname");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Familienstand");
				jComboBoxPatStammDatenRechnung.addItem("Pt-GebDatum");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Geschlecht");
				jComboBoxPatStammDatenRechnung.addItem("Pt-AnmeldeDatum");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Tel:Privat");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Tel:Dienstlich");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Tel:Handy");
				jComboBoxPatStammDatenRechnung.addItem("Pt-EMail");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Anschrift");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Strasse");
				jComboBoxPatStammDatenRechnung.addItem("Pt-StadtMitPLZ");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Diagnosen");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Pro-Nomen-Als-Nominativ");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Pro-Nomen-Als-Akkusativ");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Pro-Nomen-Als-Genetiv");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Pro-Nomen-Als-Dativ");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Anrede-Mit-Begrüssung");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Anzahl-Stzungen");
				jComboBoxPatStammDatenRechnung.addItem("Pt-Rest-kontingent");
			}
		}
		return jComboBoxPatStammDatenRechnung;
	}

	private JButton getJButtonInstitutsName() {
		if (jButtonInstitutsName == null) {
			jButtonInstitutsName = new JButton();
			jButtonInstitutsName.setText("Name der Einrichtung");
			jButtonInstitutsName.setBounds(new Rectangle(4, 71, 227, 44));
			jButtonInstitutsName.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonInstitutsName.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {  
					// Has its own branch, which copies the fixed marker #1#Institutsname#2#.
					inZwischenablege("Institutsname");
				}
			});
		}
		return jButtonInstitutsName;
	}

	private JButton getJButtonSelectedQuartal() {
		if (jButtonSelectedQuartal == null) {
			jButtonSelectedQuartal = new JButton();
			jButtonSelectedQuartal.setText("Quartal");
			jButtonSelectedQuartal.setBounds(new Rectangle(235, 71, 227, 44));
			jButtonSelectedQuartal.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSelectedQuartal.addActionListener(new java.awt.event.
								ActionListener() {
				public void actionPerformed(ActionEvent e) {
					inZwischenablege("Quartal");
				}
			});
		}
		return jButtonSelectedQuartal;
	}

	private JButton getJButtonListenPlatzHalter() {
		if (jButtonListenPlatzHalter == null) {
			jButtonListenPlatzHalter = new JButton();
			jButtonListenPlatzHalter.setText("Listen-Platzhalter");
			jButtonListenPlatzHalter.setBounds(new Rectangle(4, 11, 227, 44));
			jButtonListenPlatzHalter.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonListenPlatzHalter.addActionListener(new java.awt.event.
								ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Sends Liste, which the generic branch turns into #1#Liste#2#.
					inZwischenablege("Liste");
				}
			});
		}
		return jButtonListenPlatzHalter;
	}

	private TherOS_JButtonBack getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new TherOS_JButtonBack();
			jButtonCancel.setText("Zurück");
			// Back closes the dialog through disposeZpt; nothing is saved on this path.
			jButtonCancel.setBounds(new Rectangle(653, 26, 196, 33));
			jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonCancel.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {  
					disposeZpt();
				}
			});
		}
		return jButtonCancel;
	}

	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(null);
			// Bottom row with open, preview and back, laid out with absolute positions inside a
			// plain JPanel.
			jPanel1.setBounds(new Rectangle(13, 613, 928, 77));
			jPanel1.add(getJButtonOpen(), null);
			jPanel1.add(getJButtonVorschau(), null);
			jPanel1.add(getJButtonCancel(), null);
		}
		return jPanel1;
	}

	private JButton getJButtonZahlungsfrist() {
		if (jButtonZahlungsfrist == null) {
			jButtonZahlungsfrist = new JButton();
			jButtonZahlungsfrist.setText("Zahlungsfrist");
			jButtonZahlungsfrist.setBounds(new Rectangle(697, 71, 227, 44));
			jButtonZahlungsfrist.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonZahlungsfrist.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					inZwischenablege("Zahlungsfrist");
				}
			});
		}
		return jButtonZahlungsfrist;
	}


	private TherOS_JPanel getJPanel33() {
		if (jPanel33 == null) {
			jPanel33 = new TherOS_JPanel();
			jPanel33.setLayout(null);
			// Holds the seven buttons whose markers need no combo choice, in two rows of 227 by 44
			// at y 11 and y 71.
			jPanel33.setBounds(new Rectangle(13, 474, 928, 127));
			jPanel33.setBorder(BorderFactory.createLineBorder(Color.black, 2));
			jPanel33.add(getJButtonInstitutsName(), null);
			jPanel33.add(getJButtonSelectedQuartal(), null);
			jPanel33.add(getJButtonDatum(), null);
			jPanel33.add(getJButtonZahlungsfrist(), null);
			jPanel33.add(getJButtonListenPlatzHalter(), null);
			jPanel33.add(getJButtonFreiePlatzhalter(), null);
			jPanel33.add(getJButtonRechnungsBetrag(), null);
		}
		return jPanel33;
	}

	private JButton getJButtonRechnungsBetrag() {
		if (jButtonRechnungsBetrag == null) {
			jButtonRechnungsBetrag = new JButton();
			jButtonRechnungsBetrag.setBounds(new Rectangle(468, 11, 227, 44));
			jButtonRechnungsBetrag.setText("Betrag für EZS");
			jButtonRechnungsBetrag.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonRechnungsBetrag.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					// Sends EZS-Betrag, which falls through to the generic branch and becomes
					// #1#EZS-Betrag#2#.
					inZwischenablege("EZS-Betrag");
				}
			});
		}
		return jButtonRechnungsBetrag;
	}

}

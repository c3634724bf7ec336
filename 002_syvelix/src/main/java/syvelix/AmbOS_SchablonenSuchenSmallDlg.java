/*
 * Modal dialog for picking a letter template from a three-level hierarchy: the Ebene 1 combo box
 * fills the Ebene 2 combo box, the Ebene 2 selection loads that group's templates into a table,
 * and a click on a row picks a template. jbInit registers the listeners before init fills the
 * boxes, so filling them already triggers the cascade down to the table. weiter then reads the
 * chosen template's HTML file and asks the user for the text of each $1$…$2$ placeholder. Without
 * a patient, the result goes back to the parent dialog; with a patient, a patient letter is built
 * and shown in a new dialog.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Brief_Schablone;
import brilario.AmbOS_Brief_Schablone_Ebene1;
import brilario.AmbOS_Brief_Schablone_Ebene2;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Diese Draratec dient zum Erstellen von Therapie-Briefe. Es wirden 3-stufige Brief-Schablone verwendet: Ebene 1,2
 * und 3. <br>
 * "Ebene 1" enth\u00e4lt Kategorie. <br>
 * "Ebene 2" enth\u00e4lt Schablonen-Gruppe. <br>
 * "Ebene 3" enth\u00e4lt eigentlichen Brief-Schablone. <br>
 *
 */
public class AmbOS_SchablonenSuchenSmallDlg extends AmbOS_Dialog {

	private static final long serialVersionUID = 1L;
	private JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Templates of the currently selected Ebene 2 group, and the source both for the table rows
	 * and for the ID lookup after a click.
	 */
	private Vector<?> schablonenVector = new Vector<Object>();
	private Vector<?> ebene1Vector = new Vector<Object>();
	private Vector<?> ebene2Vec = new Vector<Object>();
	/**
	 * Set by a table click and read by weiter; stays null until a row with a matching ID has been
	 * clicked, so the button does nothing before then.
	 */
	private AmbOS_Brief_Schablone selectedObject;

	private JButton jButtonBriefErstellen = new JButton();
	private JLabel jLabel3 = new JLabel();
	private TherOS_JComboBox jComboBoxKategorie1 = new TherOS_JComboBox();
	private TherOS_JComboBox jComboBoxKategorie2 = new TherOS_JComboBox();
	private JLabel jLabel2 = new JLabel();
	private JSeparator jSeparator1 = new JSeparator();
	private JButton jButtonSchliessen = null;
	/**
	 * Decides the path in weiter: null hands the template back to the parent, non-null builds and
	 * shows a patient letter.
	 */
	private AmbOS_Patient selpatient = null;
	private AmbOS_Dialog parentDlg = null;
	private boolean serienBrief = false;

	public AmbOS_SchablonenSuchenSmallDlg(AmbOS_Dialog parent, AmbOS_Patient pat) {
		super(parent, "", true);
		selpatient = pat;
		parentDlg = parent;
		try {
			// An exception here is only printed, so the dialog is still constructed, possibly only
			// partly laid out.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AmbOS_SchablonenSuchenSmallDlg(AmbOS_Dialog parent, AmbOS_Patient pat, boolean serienBrief) {
		super(parent, "", true);
		this.selpatient = pat;
		this.parentDlg = parent;
		this.serienBrief = serienBrief;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(645, 482));
		TherOS_JPanel cp = new TherOS_JPanel();
		// Null layout, so every component below needs explicit bounds from setBounds.
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Vorlage ausw\u00e4hlen");
		jScrollPane1.setBounds(new Rectangle(15, 90, 607, 213));

		jComboBoxKategorie1.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKategorie2.setFont(new Font("Dialog", Font.BOLD, 14));

		jButtonBriefErstellen.setText("Vorlage ausw\u00e4hlen");
		jButtonBriefErstellen.setBounds(new Rectangle(15, 310, 605, 82));
		jButtonBriefErstellen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonBriefErstellen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				weiter();
			}
		});
		cp.add(jSeparator1, null);
		cp.add(jLabel2, null);
		cp.add(jComboBoxKategorie2, null);
		cp.add(jLabel3, null);
		cp.add(jComboBoxKategorie1, null);
		cp.add(jButtonBriefErstellen, null);
		cp.add(jScrollPane1, null);
		cp.add(getJButtonSchliessen(), null);

		jComboBoxKategorie1.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				jComboBoxKategorie1_actionPerformed(e);
			}
		});
		jComboBoxKategorie2.setBounds(new Rectangle(166, 46, 315, 30));
		jComboBoxKategorie2.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				jComboBoxKategorie2_itemStateChanged(e);
			}
		});
		jLabel2.setText("Ebene 2:");
		jLabel2.setBounds(new Rectangle(101, 46, 65, 30));
		jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
		jSeparator1.setBounds(new Rectangle(13, 404, 607, 2));
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel3.setBounds(new Rectangle(101, 10, 65, 30));
		jLabel3.setText("Ebene 1:");
		jComboBoxKategorie1.setBounds(new Rectangle(166, 10, 315, 30));

		// Called last so the item listeners are already attached, and filling the combo boxes
		// builds the Ebene 2 list and the table.
		init();
	}

	void init() {
		jComboBoxKategorie1.removeAllItems();
		jComboBoxKategorie2.removeAllItems();

		// The invoice dialog as parent restricts the choice to the single invoice Ebene 1 entry;
		// ebene1Vector stays empty on this path, so the Ebene 1 handler matches nothing here and
		// Ebene 2 is filled directly below.
		if (this.parentDlg instanceof AmbOS_CreatePatientenRechnungDlg) {
			AmbOS_Brief_Schablone_Ebene1 eb1 = session.getRechnungSchabloneEbene1();
			jComboBoxKategorie1.addItem(eb1.getName());
			jComboBoxKategorie1.setSelectedIndex(0);
			ebene2Vec = eb1.getEbene2Vec(session);
			for (int j = 0; j < ebene2Vec.size(); j++) {
				AmbOS_Brief_Schablone_Ebene2 eb2 = (AmbOS_Brief_Schablone_Ebene2) ebene2Vec.elementAt(j);
				jComboBoxKategorie2.addItem(eb2.getName());
			}
			if (jComboBoxKategorie2.getItemCount() > 0) {
				jComboBoxKategorie2.setSelectedIndex(0);
			}
		} else {

			ebene1Vector = session.getSchabloneEbene1();
			for (int i = 0; i < ebene1Vector.size(); i++) {
				AmbOS_Brief_Schablone_Ebene1 eb1 = (AmbOS_Brief_Schablone_Ebene1) ebene1Vector.elementAt(i);
				// Only Ebene 1 entries with an ID greater than 1 are offered in the general case.
				if (eb1.getId() > 1) {
					jComboBoxKategorie1.addItem(eb1.getName());
				}
			}
			jComboBoxKategorie1.setSelectedIndex(0);
		}
	}

	/**
	 * Rebuilds the whole table from schablonenVector on every call, replacing the previous table
	 * and its mouse listener.
	 */
	public void showResultingTable() {

		if (globalTable != null) {
			jScrollPane1.remove(globalTable);
		}

		int selectedIndex = -1;
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		Vector<String> columnNames = new Vector<String>();

		columnNames.add("ID");
		columnNames.add("Ebene-1");
		columnNames.add("Ebene-2");
		columnNames.add("Ebene-3");

		for (int i = 0; i < schablonenVector.size(); i++) {
			AmbOS_Brief_Schablone schab = (AmbOS_Brief_Schablone) schablonenVector.elementAt(i);
			Vector<Object> colData = new Vector<Object>();

			// The template ID sits in column 0 so table_mouseClicked can map a row back to its
			// object.
			colData.add(Integer.valueOf(schab.getID()));
			colData.add(schab.getAmbOS_Brief_Schablone_Ebene1(session).getName());
			colData.add(schab.getAmbOS_Brief_Schablone_Ebene2(session).getName());
			colData.add(schab.getName());
			rowData.add(colData);
		}
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

		// Setting minimum and maximum width to zero hides the ID column while keeping its value in
		// the model.
		globalTable.getColumn("ID").setMinWidth(0);
		globalTable.getColumn("ID").setMaxWidth(0);
		globalTable.setFont(new Font("Dialog", Font.BOLD, 14));
		jScrollPane1.getViewport().add(globalTable, null);

		globalTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});
	}

	private void table_mouseClicked(MouseEvent e) {
		int i = 0;
		int selectRowNo = -1;
		if (globalTable != null) {
			if (globalTable.getSelectedRow() != -1) {
				selectRowNo = globalTable.getSelectedRow();
				Integer id = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
				// Linear search over the current templates without a break, so if two templates
				// shared an ID the last one would win.
				for (i = 0; i < schablonenVector.size(); i++) {
					AmbOS_Brief_Schablone object = (AmbOS_Brief_Schablone) schablonenVector.elementAt(i);
					if (object.getId() == id.intValue()) {
						selectedObject = object;
					}
				}
			}
		}
		int noOfClick = e.getClickCount();
		// A single click only selects; a double click both selects and confirms, as the button
		// does.
		if (noOfClick == 2) {
			weiter();
		}
	}

	void weiter() {
		if (selectedObject != null) {
			if (selpatient==null) {
				// The template file name is resolved relative to AmbOS_Session.FORMS_DIR.
				String format = readHtmlDatei(AmbOS_Session.FORMS_DIR + selectedObject.getDateiName());
				format = replaceIdioPlatzhalter(format);
				this.parentDlg.setVorlage(format);
				disposeZpt();
			} else {
				String format = readHtmlDatei(AmbOS_Session.FORMS_DIR + selectedObject.getDateiName());

				format = replaceIdioPlatzhalter(format);

				String patBrief = briefErstellen(format, selpatient, null);

				AmbOS_Html_Brief_Dialog outPutDialog = new AmbOS_Html_Brief_Dialog(this, selectedObject.getName(),
						patBrief, null);

				// Clamps the dialog size to the screen before centring, e.g. an 800x1200 dialog on
				// a 1920x1080 screen is placed at (560, 0).
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = outPutDialog.getSize();
				if (dialogSize.height > screenSize.height) {
					dialogSize.height = screenSize.height;
				}
				if (dialogSize.width > screenSize.width) {
					dialogSize.width = screenSize.width;
				}
				outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,
						(screenSize.height - dialogSize.height) / 2);

				outPutDialog.visible(true);
			}
		}
	}

	/**
	 * Replaces each $1$name$2$ placeholder with text entered by the user and prints the length and
	 * indexes to standard output along the way. Each pass searches for the next $1$ from indexLast
	 * + 3 and then for the next $2$ after it. The loop ends once no further $1$ is found.
	 */
	String replaceIdioPlatzhalter(String format) {

		int textLength = format.length();
		System.out.println(textLength);

		int indexFirst = 0;
		int indexLast = 0;
		while (indexFirst != -1) {
			indexFirst = format.indexOf("$1$", indexLast + 3);
			indexLast = format.indexOf("$2$", indexFirst + 3);

			System.out.println(indexFirst);
			System.out.println(indexLast);

			if (indexFirst != -1) {

				String platzHalter = format.substring(indexFirst, indexLast + 3);
				System.out.println(platzHalter);
				// Drops the three-character markers on both sides, so "$1$Ort$2$" yields the name
				// "Ort" shown in the prompt.
				String platzHalterName = platzHalter.substring(3, platzHalter.length() - 3);

				String klarText = JOptionPane.showInputDialog(this,
						"Bitte geben Sie den Text f\u00fcr idiosynkratrische Platzhalter(" + platzHalterName + "):");

				// Cancelled or empty input becomes two spaces, so the placeholder is still removed
				// from the text.
				if (klarText == null || klarText.length() == 0) {
					klarText = "  ";
				}
				// String.replace swaps every identical occurrence of the placeholder, not just the
				// one found.
				format = format.replace(platzHalter, klarText);

				// Shifts indexLast by the length change so the next search starts right after the
				// inserted text. Example: "$1$Ort$2$" at indexFirst 10 gives indexLast 16 and an
				// end at 19. Entering "Bonn" shortens the text by 5, so indexLast becomes 11 and
				// the next search starts at 14, the end of "Bonn".
				int diff = 0;
				if (platzHalter.length() > klarText.length()) {
					// Der Text ist kuerzer als der Platzhalter
					diff = platzHalter.length() - klarText.length();
					indexLast = indexLast - diff;
				} else {
					// Der Text ist laenger als der Platzhalter
					diff = klarText.length() - platzHalter.length();
					indexLast = indexLast + diff;
				}
			}
		}
		return format;
	}

	@Override
	String orgPlatzhalter(String st) {
		st = st.substring(4, st.length() - 3);
		return st;
	}

	/**
	 * Resolves a placeholder such as prefix:role to a service provider of the selected patient.
	 * The part after the first colon is the role. "THERAPEUT", in any case, returns the patient's
	 * therapist, and any other role is mapped to a role number through smallTableDict. Requires a
	 * non-null selpatient and at least one colon after stripping.
	 */
	AmbOS_Dienstleister getDienstleister(String platzHalter) {
		String rolle;
		String[] parts;
		platzHalter = orgPlatzhalter(platzHalter);
		parts = platzHalter.split(":");
		rolle = parts[1];
		AmbOS_Dienstleister dienstleister = null;
		if (rolle.toUpperCase().equals("THERAPEUT")) {
			dienstleister = this.selpatient.getTherapeut(session);
		} else {
			int rollInt = AmbOS_Session.smallTableDict.getRollenNr(rolle);
			dienstleister = this.selpatient.getDienstleisterFueRolle(session, rollInt);
		}
		return dienstleister;
	}

	/**
	 * Rebuilds the Ebene 2 entries for the chosen Ebene 1 name, using the first entry with that
	 * name. Selecting the first Ebene 2 item fires the Ebene 2 handler, which loads the templates;
	 * the table is then redrawn here as well.
	 */
	private void jComboBoxKategorie1_actionPerformed(ItemEvent e) {
		jComboBoxKategorie2.removeAllItems();
		// Ebene 2 Items updaten
		String kategorie = (String) jComboBoxKategorie1.getSelectedItem();
		for (int i = 0; i < ebene1Vector.size(); i++) {
			AmbOS_Brief_Schablone_Ebene1 eb1 = (AmbOS_Brief_Schablone_Ebene1) ebene1Vector.elementAt(i);
			if (kategorie.equals(eb1.getName())) {
				this.ebene2Vec = eb1.getEbene2Vec(session);
				for (int j = 0; j < ebene2Vec.size(); j++) {
					AmbOS_Brief_Schablone_Ebene2 eb2 = (AmbOS_Brief_Schablone_Ebene2) ebene2Vec.elementAt(j);
					jComboBoxKategorie2.addItem(eb2.getName());
				}
				if (jComboBoxKategorie2.getItemCount() > 0) {
					jComboBoxKategorie2.setSelectedIndex(0);
				}
				break;
			}
		}

		showResultingTable();
	}

	private void jComboBoxKategorie2_itemStateChanged(ItemEvent e) {
		// The selection is null when the box has just been emptied by removeAllItems, in which
		// case the templates are not reloaded.
		String kategorie2 = (String) jComboBoxKategorie2.getSelectedItem();
		if (kategorie2 != null) {
			for (int j = 0; j < ebene2Vec.size(); j++) {
				AmbOS_Brief_Schablone_Ebene2 eb2 = (AmbOS_Brief_Schablone_Ebene2) ebene2Vec.elementAt(j);
				if (kategorie2.equals(eb2.getName())) {
					// Only the first Ebene 2 entry with a matching name is used; if none matches,
					// schablonenVector keeps the previous group's templates.
					this.schablonenVector = eb2.getAlleBriefSchablone(session);
					break;
				}
			}
			showResultingTable();
		}
		showResultingTable();
	}

	/**
	 * Lazily creates the close button on first call; jbInit calls it once while building the
	 * layout.
	 */
	private JButton getJButtonSchliessen() {
		if (jButtonSchliessen == null) {
			jButtonSchliessen = new JButton();
			jButtonSchliessen.setBounds(new Rectangle(385, 415, 233, 33));
			jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSchliessen.setText("Schlie\u00dfen");
			jButtonSchliessen.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					disposeZpt();
				}
			});
		}
		return jButtonSchliessen;
	}

} /*EOF*/

/*
 * Edits one session type (Sitzungstyp) or creates a new one, with reads through AmbOS_DataSource
 * queries and writes through session.ds. jbInit places every widget on a null-layout panel, adding
 * some only under session settings, the time flag or edit mode. It then loads tariffs and fee
 * schedules and calls init, which copies selectedSitzTyp into the fields and builds the role,
 * billing-code, extra-service, tariff and fee-schedule tables. Insert and delete buttons for those
 * side tables write to the database at once and rebuild the affected table; the save button copies
 * the fields and checked roles into selectedSitzTyp and inserts or updates it. A newly inserted
 * type closes this dialog and reopens in edit mode on the reloaded record, where the side tables,
 * which link rows by getSitzTypNr, become visible.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Geb_Ordnung;
import brilario.AmbOS_Geb_Ordnung_Sitztyp;
import brilario.AmbOS_RechnungsTarife;
import brilario.AmbOS_RechnungsTarife_Sitztyp;
import brilario.AmbOS_Rolle_Sitztyp;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTypElefantExtraLeistung;
import brilario.AmbOS_Sitztyp_AbrecnungsZiffer;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class AmbOS_Sitzungstyp_Edit extends AmbOS_Dialog {
	private TherOS_Table tableAbrechZiff;
	private TherOS_Table tableRollen;
	private TherOS_Table tableExtraLeistung;

	private  TherOS_TableModel tableModelRollen;
	private TherOS_TableModel tableModel1AbrechZiff;
	private TherOS_TableModel tableModel1ExtraLeistung;

	private TherOS_JTextfield jTextFieldSitzTypName;
	private JLabel jLabel2 = new JLabel();
	
	private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
	private TherOS_JButtonDelete jButtonAbbrechen = new TherOS_JButtonDelete();
	/**
	 * The type being edited. Both constructors make it non-null, and the save and checkbox
	 * handlers change it in memory before anything is written.
	 */
	private AmbOS_Sitzungstyp selectedSitzTyp;
	/**
	 * True when the dialog creates a type: the side tables and their buttons are not added, the
	 * flag checkboxes are not preloaded, and saving inserts instead of updating.
	 */
	private boolean callForNew = false;
	/** Vektor von Namen aller Sitzungstypkategorie1 */
	private Vector sitzKatNrVec,sitzKatNamenVec;
	
	private JLabel jLabel4 = new JLabel();
	/** Vaterfenster */
	private AmbOS_Dialog parentDialog;
	/**
	 * Only the main-frame constructor sets this, and only the dialog constructor sets
	 * parentDialog, so one of the two always stays null.
	 */
	private AmbOS_FrameVerwaltung parentFrame;
	private JScrollPane jScrollPane1 = new JScrollPane();
	/** Vektor von gewählteb (selectierten) Rollen */
	private Vector sitzTypRollen;
	
	private JLabel jLabel5 = new JLabel();
	private JLabel jLabel11 = new JLabel();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JButton jButtonEinfuegenAbrecZiff = new JButton();
	private JButton jButtonLoeschenAbrecZiff = new JButton();
	private JLabel jLabel6 = new JLabel();
	
	private TherOS_JTextfield jTextFieldDVDWochen = new TherOS_JTextfield(32);
	private JLabel jLabel7 = new JLabel();
	private TherOS_JComboBox jComboBoxKategorie1 = new TherOS_JComboBox();
	private TherOS_JComboBox jComboBoxKategorie2 = new TherOS_JComboBox();

	private JLabel jLabel9 = new JLabel();
	private JLabel jLabel10 = new JLabel();
	private TherOS_JTextfield jTextFieldKuezel = new TherOS_JTextfield(4);
	/** aktuelle Kategorie1 Object */
	private AmbOS_Sitzungstypen_Kat kat1Obj;
	/** Kategorie2 Vektor */
	private Vector kat2Vec;
	
	private TherOS_JCheckBox jCheckBoxVideo = new TherOS_JCheckBox();
	private TherOS_JCheckBox jCheckBoxZeit = new TherOS_JCheckBox();
	private JLabel jLabel3 = new JLabel();
	
	private TherOS_JTextfield jTextFieldZeit = new TherOS_JTextfield(5);
	private JScrollPane jScrollPane3 = new JScrollPane();
	private JLabel jLabel12 = new JLabel();
	private JButton jButtonExtraElfInsert = new JButton();
	private JButton jButtonExtraElfDelete = new JButton();
	private JLabel jLabel13 = new JLabel();
	private TherOS_JTextfield jTextFieldRechnungsname;
	private JLabel jLabel8 = new JLabel();
	private JButton jButtonMeldungen = new JButton();
	private JLabel jLabel14 = new JLabel();
	private JLabel jLabel15 = new JLabel();
	private TherOS_JCheckBox jCheckBoxHalbeEinheit = new TherOS_JCheckBox();
	private TherOS_JCheckBox jCheckBoxAutoInsert =new TherOS_JCheckBox();
	private TherOS_JCheckBox jCheckBoxEinfuegenAbhBewill = new TherOS_JCheckBox();
	/**
	 * Content pane with a null layout: every widget is placed by setBounds, and the checkbox
	 * handlers add and remove widgets on it while the dialog is open.
	 */
	private TherOS_JPanel cp = new TherOS_JPanel();

	/**
	 * A null sitzTyp is replaced by a new empty AmbOS_Sitzungstyp, so later code can call getters
	 * on selectedSitzTyp without null checks.
	 */
	public AmbOS_Sitzungstyp_Edit(AmbOS_Dialog parent, String title, AmbOS_Sitzungstyp sitzTyp, boolean newObjekt) {
		super(parent, title, true);
		if(sitzTyp != null)
			selectedSitzTyp = sitzTyp;
		else
			selectedSitzTyp = new AmbOS_Sitzungstyp();
		// callForNew must be set before jbInit, because jbInit reads it to choose the title, the
		// save button text and which widgets to add.
		callForNew = newObjekt;
		parentDialog = parent;
		try
		{
			// Any exception from building the dialog is only printed, so the dialog can still open
			// with only part of its widgets.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * The parent must be an AmbOS_FrameVerwaltung at run time, or the cast on the next line throws
	 * a ClassCastException before any widget is built.
	 */
	public AmbOS_Sitzungstyp_Edit(AmbOS_MainFrame parent, String title, AmbOS_Sitzungstyp sitzTyp, boolean newObjekt) {
		super(parent, title, true);
		parentFrame = (AmbOS_FrameVerwaltung)parent;
		if(sitzTyp != null)
			selectedSitzTyp = sitzTyp;
		else
			selectedSitzTyp = new AmbOS_Sitzungstyp();
		callForNew = newObjekt;
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds and places the widgets, loads the tariff and fee-schedule lists, and calls init last,
	 * so that every field init writes to already exists.
	 */
	private void jbInit() throws Exception {
		// These four labels are declared with null initializers near the end of the class; field
		// initializers run before the constructor body, so the objects made here are not
		// overwritten afterwards.
		jLabel17 = new JLabel();
		jLabel17.setBounds(new Rectangle(677, 479, 313, 28));
		// The label text uses the currency from the session at the moment the dialog is built.
		jLabel17.setText("Grund-Betrag für Supervisoren(in " + session.rechnungsWaehrung+"):");
		jLabel16 = new JLabel();
		jLabel16.setBounds(new Rectangle(649, 125, 333, 20));
		jLabel16.setText("Gebührenordnung- nicht GKV:");
		jLabel16.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel1 = new JLabel();
		jLabel1.setBounds(new Rectangle(649, 293, 145, 17));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel1.setText("Satz-Art- nicht GKV:");
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(10, 326, 307, 22));
		jLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabel.setText("Anzahl der Sitzungen an einem Tag erlaubt:");
		jTextFieldSitzTypName = new TherOS_JTextfield(64);
		jTextFieldRechnungsname = new TherOS_JTextfield(64);
		if(callForNew)
			this.setTitle("Neuer Sitzungstyp");
		else
			this.setTitle("Sitzungstyp bearbeiten");
		this.setSize(new Dimension(1014, 645));
		cp.setLayout(null);
		this.setContentPane(cp);
		jTextFieldSitzTypName.setBounds(new Rectangle(215, 42, 310, 25));
		jTextFieldSitzTypName.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jLabel2.setText("Bearbeiter:");
		jLabel2.setBounds(new Rectangle(10, 100, 90, 25));
		jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		// For a new type the save button is labelled as an intermediate save, because saving
		// reopens the dialog in edit mode instead of ending the work.
		if(callForNew)
			jButtonSpeichern.setText("Zwischen speichern"); 
		else
			jButtonSpeichern.setText("Speichern");
		jButtonSpeichern.setBounds(new Rectangle(10, 569, 211, 35));
		jButtonSpeichern.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		
		jTextFieldDVDWochen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSpeichern_actionPerformed(e);
			}
		});
		jButtonAbbrechen.setText("Abbrechen");
		jButtonAbbrechen.setBounds(new Rectangle(676, 569, 211, 35));
		jButtonAbbrechen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAbbrechen_actionPerformed(e);
			}
		});
		
		jScrollPane1.setFont(new Font("Dialog", Font.PLAIN, 14));
		jLabel11.setBounds(new Rectangle(399, 293, 185, 17));
		jLabel11.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jLabel11.setText("Abrechnungsziffer-GKV:");
		jScrollPane2.setFont(new Font("Dialog", Font.PLAIN, 14));
		jScrollPane2.setBounds(new Rectangle(399, 315, 235, 110));
		jButtonEinfuegenAbrecZiff.setText("Einfügen");
		jButtonEinfuegenAbrecZiff.setBounds(new Rectangle(399, 431, 105, 25));
		jButtonEinfuegenAbrecZiff.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonEinfuegenAbrecZiff_actionPerformed(e);
			}
		});
		jButtonLoeschenAbrecZiff.setText("Löschen");
		jButtonLoeschenAbrecZiff.setBounds(new Rectangle(529, 431, 105, 25));
		jButtonLoeschenAbrecZiff.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonLoeschenAbrechZiff_actionPerformed(e);
			}
		});

		jCheckBoxVideo.setText("Videoaufzeichnung erforderlich");
		jCheckBoxVideo.setBounds(new Rectangle(10, 350, 205, 25));
		jCheckBoxVideo.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jCheckBoxZeit.setText("Zeiteingabe erforderlich");
		jCheckBoxZeit.setBounds(new Rectangle(10, 375, 205, 25));
		jCheckBoxZeit.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jCheckBoxZeit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBoxZeit_actionPerformed(e);
			}
		});
		
		jLabel6.setText("DVD/Videobandrückgabe in");
		jLabel6.setBounds(new Rectangle(10, 481, 168, 25));
		jLabel6.setFont(new Font("Dialog", Font.BOLD, 12));
		jTextFieldDVDWochen.setBounds(new Rectangle(192, 481, 85, 25));
		jLabel7.setText("Wochen");
		jLabel7.setBounds(new Rectangle(278, 482, 55, 25));
		jLabel7.setFont(new Font("Dialog", Font.BOLD, 12));
		jComboBoxKategorie2.setBounds(new Rectangle(520, 10, 300, 25));
		jComboBoxKategorie2.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKategorie2.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jComboBoxKategorie2_itemStateChanged(e);
			}
		});
		jLabel9.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel9.setBounds(new Rectangle(425, 10, 95, 25));
		jLabel9.setText("Ebene 2:");
		// The auto-insert checkbox is shown only for types that need time entry, and the dependent
		// checkbox only when auto-insert is already on; jCheckBoxZeit_actionPerformed and
		// jCheckBoxAutoInsert_actionPerformed keep this rule while the dialog is open.
		if(selectedSitzTyp.getZeitFlagBol())
		{
			cp.add(jCheckBoxAutoInsert, null);
			if(selectedSitzTyp.istAutoInsert())
				cp.add(jCheckBoxEinfuegenAbhBewill, null);
		}
		// The half-unit checkbox appears only when the upper-cased institute name starts with
		// "ZPT", and the billing-code insert handler tests the same prefix.
		if(session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
			cp.add(jCheckBoxHalbeEinheit, null);
		cp.add(jLabel8, null);
		cp.add(jTextFieldRechnungsname, null);
		cp.add(jLabel13, null);
		if(selectedSitzTyp.getZeitFlagBol())
		{
			cp.add(jTextFieldZeit, null);
			cp.add(jLabel3, null);
			cp.add(jLabel14, null);
			cp.add(jLabel15, null);
		}
		cp.add(jLabel10, null);
		cp.add(jLabel9, null);
		cp.add(jComboBoxKategorie2, null);
		cp.add(jLabel7, null);
		cp.add(jTextFieldDVDWochen, null);
		cp.add(jLabel6, null);
		cp.add(jCheckBoxZeit, null);
		cp.add(jCheckBoxVideo, null);
		cp.add(jLabel5, null);
		cp.add(jLabel4, null);
		cp.add(jComboBoxKategorie1, null);
		cp.add(jButtonAbbrechen, null);
		cp.add(jTextFieldSitzTypName, null);
		cp.add(jButtonSpeichern, null);
		// Calling the getter here creates jTextFieldAnEinemTagErlaubt, which init then fills
		// directly through the field.
		cp.add(getJTextFieldAnEinemTagErlaubt(), null);
		cp.add(jLabel, null);
		cp.add(jScrollPane1, null);
		// The abbreviation field is added only with the research module active, matching the save
		// check that rejects an empty abbreviation in that case; its label jLabel10 is added
		// either way.
		if(session.istForschungsmodulAktiv()) 
			cp.add(jTextFieldKuezel, null);
		// The side tables all link rows to selectedSitzTyp.getSitzTypNr(), so they and the message
		// button are offered only when editing an existing type.
		if(!callForNew) //// nur wenn man bearbeitet will
		{
			cp.add(jButtonMeldungen, null);
			cp.add(jButtonLoeschenAbrecZiff, null);
			cp.add(jButtonEinfuegenAbrecZiff, null);
			cp.add(jScrollPane2, null);
			cp.add(jLabel11, null);
			cp.add(jButtonExtraElfDelete, null);
			cp.add(jButtonExtraElfInsert, null);
			cp.add(jLabel12, null);
			cp.add(jScrollPane3, null);
			cp.add(jLabel2, null);
			// Tariff and fee-schedule widgets depend on the session's own lists; init later builds
			// their tables under the same tests, which guarantees the scroll panes created by the
			// getters here exist.
			if(session.rechnungsTarifVec.size() > 0 )
			{
				cp.add(jLabel1, null);
				cp.add(getJScrollPaneRechTarife(), null);
				cp.add(getJButtonEinfuegenRechTarif(), null);
				cp.add(getJButtonLoeschenRechTarif(), null);
			}	
			if(session.gebOrdnungVec.size() > 0 )
			{
				cp.add(jLabel16, null);
				cp.add(getJScrollPaneGebOrdnung(), null);
				cp.add(getJButtonEinfuegenGebOrdnung(), null);
				cp.add(getJButtonLoeschenGebOrdnung(), null);
			}	
			// The base amount for supervisors is offered only when the type's category-2 name is
			// "supervision" in any letter case, the same test the save handler uses.
			if(selectedSitzTyp.getSitzungstypen_kat2Name().equalsIgnoreCase("supervision"))   
			{
				cp.add(jLabel17, null);
				cp.add(getJTextFieldGrundBetrag(), null);
			}
			
		} 
		jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel4.setBounds(new Rectangle(10, 10, 95, 25));
		jLabel4.setText("Ebene 1:");
		jComboBoxKategorie1.setBounds(new Rectangle(115, 10, 300, 25));
		// The listener is registered before init fills this combo box, so adding and selecting
		// items in init already runs jComboBoxKategorie_itemStateChanged and refills category 2.
		jComboBoxKategorie1.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jComboBoxKategorie_itemStateChanged(e);
			}
		});

		jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel5.setBounds(new Rectangle(10, 42, 195, 25));
		jLabel5.setText("Ebene 3: Sitzungstypname");
		jComboBoxKategorie1.setFont(new Font("Dialog", Font.BOLD, 14));

		jScrollPane1.setBounds(new Rectangle(10, 125, 365, 192));
		jLabel10.setText("Kürzel*:");
		jLabel10.setBounds(new Rectangle(595, 42, 65, 25));
		jLabel10.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldKuezel.setBounds(new Rectangle(670, 42, 95, 25));
		jLabel3.setText("Zeit für Einheit  (Für Statistik):");
		jLabel3.setBounds(new Rectangle(10, 406, 172, 25));
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 12));
		jTextFieldZeit.setBounds(new Rectangle(192, 406, 85, 25));
		jTextFieldZeit.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jScrollPane3.setBounds(new Rectangle(400, 150, 235, 98));
		jLabel12.setText("Export zusätzlicher Leistungen:");
		jLabel12.setBounds(new Rectangle(400, 125, 235, 20));
		jLabel12.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonExtraElfInsert.setText("Einfügen");
		jButtonExtraElfInsert.setBounds(new Rectangle(400, 254, 105, 25));
		jButtonExtraElfInsert.setFont(new Font("Dialog", Font.BOLD, 12));
		jButtonExtraElfInsert.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonExtraElfInsert_actionPerformed(e);
			}
		});
		jButtonExtraElfDelete.setText("Löschen");
		jButtonExtraElfDelete.setBounds(new Rectangle(530, 254, 105, 25));
		jButtonExtraElfDelete.setFont(new Font("Dialog", Font.BOLD, 12));
		jButtonExtraElfDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonExtraElfDelete_actionPerformed(e);
			}
		});
		
		jLabel13.setText("Bezeichnung für Rechnung:");
		jLabel13.setBounds(new Rectangle(10, 70, 200, 25));
		jLabel13.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jTextFieldRechnungsname.setBounds(new Rectangle(215, 70, 310, 25));
		jTextFieldRechnungsname.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jLabel8.setText("(Relevant für Forschermaske)");
		jLabel8.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabel8.setBounds(new Rectangle(595, 70, 389, 54));
		jButtonMeldungen.setText("Meldungen definieren...");
		jButtonMeldungen.setBounds(new Rectangle(229, 569, 211, 35));
		jButtonMeldungen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		jButtonMeldungen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonMeldungen_actionPerformed(e);
			}
		});
		jLabel14.setText("(in Minuten, 0 für Pauschal)");
		jLabel14.setBounds(new Rectangle(10, 428, 165, 18));
		jLabel15.setText("Min.");
		jLabel15.setBounds(new Rectangle(282, 406, 45, 25));
		jLabel15.setFont(new Font("Dialog", Font.BOLD, 14));
		jCheckBoxHalbeEinheit.setText("wird halbe Einheit gezählt?");
		jCheckBoxHalbeEinheit.setBounds(new Rectangle(10, 446, 205, 25));
		jCheckBoxHalbeEinheit.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		
		jCheckBoxAutoInsert.setText(": Wenn dieser Sitzungstypen im Ablaufplan verbraucht ist, wird eine Sitzung gleichen Typs eingefügt.");
		jCheckBoxAutoInsert.setBounds(new Rectangle(10, 501, 665, 25));
		jCheckBoxAutoInsert.setFont(new Font("Dialog", Font.PLAIN, 14));
		jCheckBoxAutoInsert.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBoxAutoInsert_actionPerformed(e);
			}
		});
		
		jCheckBoxEinfuegenAbhBewill.setText("Ist die obige Einfügung abhängig von bewilligten Stunden?");
		jCheckBoxEinfuegenAbhBewill.setBounds(new Rectangle(10, 531, 450, 25));
		jCheckBoxEinfuegenAbhBewill.setFont(new Font("Dialog", Font.PLAIN, 14));
		// Both lists must be loaded before init, because showRechnungsTarife and showGebOrdnung
		// iterate rechTafirVec and gebOrdnungVec to build one row per entry.
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_RECHNUNGSTARIFE","*", "", "ORDER BY TARIF_NAME");
		rechTafirVec = ds.getObjectArray();
		ds = new AmbOS_DataSource(session,"AMBOS_GEB_ORDNUNG","*", "", "ORDER BY NAME");
		gebOrdnungVec = ds.getObjectArray();
		init();
	}

	/**
	 * Fills the fields from selectedSitzTyp and rebuilds all tables. It runs once, from the
	 * constructor: tariff and fee schedule inserts or deletes rebuild only their own table, so
	 * unsaved edits stay, and jComboBoxKategorie1, which is not cleared first, is filled once.
	 */
	void init()
	{
		jTextFieldSitzTypName.setText(selectedSitzTyp.getSitzungstypName());
		jTextFieldRechnungsname.setText(selectedSitzTyp.getRechnungsName());
		// Integer values are shown as plain decimal text, for example 3 becomes "3"; the save
		// handler parses these three numeric fields back with Integer.parseInt.
		jTextFieldAnEinemTagErlaubt.setText(new Integer(selectedSitzTyp.getAnEinemTagErlaubt()).toString());
		jTextFieldDVDWochen.setText(new Integer(selectedSitzTyp.getDvd_RueckgabeFrist()).toString());
		jTextFieldKuezel.setText(selectedSitzTyp.getKuerzel());
		jTextFieldZeit.setText(new Integer(selectedSitzTyp.getZeitEinheit()).toString());
		// For a new type the checkboxes keep their unchecked defaults instead of copying the empty
		// object's flags.
		if(!callForNew) //// nur wenn man bearbeitet 
		{
			jCheckBoxVideo.setSelected(selectedSitzTyp.getVideoFlagBol()); 
			jCheckBoxZeit.setSelected(selectedSitzTyp.getZeitFlagBol());
			jCheckBoxHalbeEinheit.setSelected(selectedSitzTyp.getHelbeEinheitBol());
			jCheckBoxAutoInsert.setSelected(selectedSitzTyp.istAutoInsert());
			jCheckBoxEinfuegenAbhBewill.setSelected(selectedSitzTyp.istAutoInsertAbhVonBewillKonti());
		}
		sitzKatNamenVec = session.smallTableDict.getKategorieNamenVec();
		sitzKatNrVec = session.smallTableDict.getKategorieNrVec();
		// The first entry is a placeholder, followed by every category-1 name in dictionary order.
		jComboBoxKategorie1.addItem("Auswählen");
		for(int i = 0; i < sitzKatNamenVec.size();i++)
			jComboBoxKategorie1.addItem(sitzKatNamenVec.elementAt(i));
		// The current category 2 is looked up by the ID stored in the type; if no row matches, the
		// category-1 box is not set to a real category.
		AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT2", "*", "ID="+selectedSitzTyp.getSitzungstypen_kat2(), "");
		Vector obArray1 = dataSource1.getObjectArray();
		if((obArray1 != null)  && (obArray1.size() > 0))
		{
			AmbOS_Sitzungstypen_Kat2 kategorie2 = (AmbOS_Sitzungstypen_Kat2)obArray1.elementAt(0);
			// Order matters: selecting the category-1 name makes the listener refill
			// jComboBoxKategorie2, so the category-2 name selected on the next line is already in
			// the list.
			jComboBoxKategorie1.setSelectedItem(kategorie2.getKat1Name());
			jComboBoxKategorie2.setSelectedItem(session.smallTableDict.getKategorie2Name(kategorie2.getID()));
		}
		else
			jComboBoxKategorie1.setSelectedItem("-Auswählen-");
		
		Vector columnNamesV = new Vector();
		columnNamesV.add(" ");
		columnNamesV.add("Bearbeiter-Rolle");
		
		Vector rowData = new Vector();
		// One row per role from the dictionary; a role is ticked when its number, from
		// getRollenNr, is among the type's stored role IDs.
		Vector rollenVec = session.smallTableDict.getRolleVecForTest();
		Vector rollenIDVec = selectedSitzTyp.getRollenIds();
		for(int i=0; i < rollenVec.size(); i++) 
		{
			Vector colData = new Vector();
			String rolle = (String) rollenVec.elementAt(i);
			Integer rolleId = session.smallTableDict.getRollenNr(rolle);
			if(rollenIDVec.contains(rolleId))
				colData.add(new Boolean(true));
			else
				colData.add(new Boolean(false));
			colData.add(rolle);
			rowData.add(colData);
		}
		tableModelRollen = new TherOS_TableModel(rowData, columnNamesV);
		// The sorter wraps the model, but setAttributes reads tableModelRollen itself, so sorting
		// the visible table does not change which roles are saved.
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModelRollen);
		tableRollen = new TherOS_Table(globalTherOS_TableSorter,false);
		globalTherOS_TableSorter.setTableHeader(tableRollen.getTableHeader());
		TableColumn col0 = tableRollen.getColumnModel().getColumn(0);
		col0.setPreferredWidth(40);
		TableColumn col1 = tableRollen.getColumnModel().getColumn(1);
		col1.setPreferredWidth(320);
		// Only the tick column is editable, so the role names read back in setAttributes stay as
		// loaded.
		tableModelRollen.setEditableColumn(0);
		jScrollPane1.getViewport().add(tableRollen, null);
		// Side tables are built only when editing, matching the widgets jbInit added under the
		// same conditions.
		if(!callForNew) //// nur wenn man bearbeitet 
		{
			showAbrechnungsZiffer();
			showExtraElefantLeistungen();
			if(session.rechnungsTarifVec.size() > 0 )
			{
				showRechnungsTarife();
			}
			if(session.gebOrdnungVec.size() > 0 )
			{
				showGebOrdnung();
			}
		} 
	}
	/** zeigt alle Gebührenordnungen mit Geb. Nr. und Grundbetrag */
	private void showGebOrdnung()
	{
		// Builds one row per fee schedule in gebOrdnungVec: linked schedules show their fee number
		// and base amount, unlinked ones show empty cells so they can still be selected for
		// insertion.
		Vector columnNamesV1 = new Vector();
		columnNamesV1.add(new String("Gebührenordnung"));
		columnNamesV1.add(new String("Geb. Nr."));
		columnNamesV1.add(new String("Grundbetrag"));
		Vector rowData1 = new Vector();
		for(int i = 0 ; i <  gebOrdnungVec.size();i++)
		{
			AmbOS_Geb_Ordnung obj = (AmbOS_Geb_Ordnung) gebOrdnungVec.elementAt(i);
			// The link row for this type and schedule ID; null means the type has no entry for
			// that schedule.
			AmbOS_Geb_Ordnung_Sitztyp gebOrdSitz = selectedSitzTyp.getGebOrdObjectForTarifID(session, obj.getId());
			if(gebOrdSitz != null)
			{
				Vector colData1 = new Vector();
				colData1.add(obj.getName());
				colData1.add(gebOrdSitz.getGebNr());
				// Double.toString gives the decimal text, for example 12.5 becomes "12.5", which
				// then passes through TherOS_Format.convertPoint2Comma and gets the session
				// currency appended.
				Double f = new Double(gebOrdSitz.getFaktor());
				String s = f.toString();
				s = TherOS_Format.convertPoint2Comma(s);
				colData1.add(s +" "+session.getRechnungsWaehrung());
				rowData1.add(colData1);
			}
			else
			{
				Vector colData1 = new Vector();
				colData1.add(obj.getName());
				colData1.add("");
				colData1.add("");
				rowData1.add(colData1);
			}
		}
		// A new model and table are created on every call; adding the table to the viewport
		// replaces its previous view, so the old selection is lost after each insert or delete.
		tableModelGebOrdnung = new  TherOS_TableModel(rowData1, columnNamesV1);
		tableGebOrdnung  = new TherOS_Table(tableModelGebOrdnung, true);
		jScrollPaneGebOrdnung.getViewport().add(tableGebOrdnung, null);
		
	}
	/** zeigt alle Tarifname mit Betrag */
	private void showRechnungsTarife()
	{
		// Builds one row per tariff in rechTafirVec, with the type's factor followed by " fach"
		// where a link exists and an empty cell where none exists.
		Vector columnNamesV1 = new Vector();
		columnNamesV1.add("Abrechnungssatz");
		columnNamesV1.add("Steigerungsfaktor");
		Vector rowData1 = new Vector();
		for(int i = 0 ; i <  rechTafirVec.size();i++)
		{
			AmbOS_RechnungsTarife tarifObj = (AmbOS_RechnungsTarife) rechTafirVec.elementAt(i);
			AmbOS_RechnungsTarife_Sitztyp tarifSitz = selectedSitzTyp.getarifObjectForTarifID(session, tarifObj.getId());
			if(tarifSitz != null)
			{
				Vector colData1 = new Vector();
				colData1.add(tarifObj.getTarifName());
				// The factor comes from getBetragD as its decimal text, so 1.5 is shown from "1.5"
				// after the point-to-comma conversion.
				String s = tarifSitz.getBetragD().toString();
				s = TherOS_Format.convertPoint2Comma(s);
				colData1.add(s +" fach");
				rowData1.add(colData1);
			}
			else
			{
				Vector colData1 = new Vector();
				colData1.add(tarifObj.getTarifName());
				colData1.add("");
				rowData1.add(colData1);
			}
		}
		tableModelRechTarife = new  TherOS_TableModel(rowData1, columnNamesV1);
		tableRechTarife  = new TherOS_Table(tableModelRechTarife, true);
		jScrollPaneRechTarife.getViewport().add(tableRechTarife, null);
	}
	
	/** zeigt die Abrechnungsziffer an  */
	private void showAbrechnungsZiffer()
	{
		Vector columnNamesV1 = new Vector();
		columnNamesV1.add(new String("Abrechnungsziffer"));
		columnNamesV1.add(new String("Kriterien"));
		
		// Rows come from the billing codes held in selectedSitzTyp, so after an insert or delete
		// this table reflects whatever addAbrechnugsZiffer or deleteAbrechnugsZiffer left in that
		// object.
		Vector abrecnugsZiffer  =  selectedSitzTyp.getAbrechnungsZiffVec();
		Vector rowData1 = new Vector();
		for(int i =0 ; i <  abrecnugsZiffer.size();i++)
		{
			AmbOS_Sitztyp_AbrecnungsZiffer abZif = (AmbOS_Sitztyp_AbrecnungsZiffer)abrecnugsZiffer.elementAt(i);
			Vector colData1 = new Vector();
			colData1.add(abZif.getAbrechnungsziffer());
			colData1.add(abZif.getZiffer_krit());
			rowData1.add(colData1);
		}
		// Column 0 holds the code and column 1 the criterion;
		// jButtonLoeschenAbrechZiff_actionPerformed reads them back by these positions.
		tableModel1AbrechZiff = new  TherOS_TableModel(rowData1, columnNamesV1);
		tableAbrechZiff  = new TherOS_Table(tableModel1AbrechZiff, true);
		jScrollPane2.getViewport().add(tableAbrechZiff, null);
	}
	
		/** zeigt die  ExtraLeistungen an  */
	private void showExtraElefantLeistungen()
	{
		Vector columnNamesV1 = new Vector();
		columnNamesV1.add(new String("Sitzungstyp"));
		columnNamesV1.add("Multiplikator");
		
		// Extra services are fetched through the session each call; entries whose referenced
		// session type cannot be resolved are skipped, so the table can have fewer rows than the
		// vector.
		Vector extraElefantLeistVec  =  selectedSitzTyp.getExtraLeistungen(session);
		Vector rowData1 = new Vector();
		for(int i =0 ; i <  extraElefantLeistVec.size();i++)
		{
			AmbOS_SitzTypElefantExtraLeistung extraElfLeistungen = (AmbOS_SitzTypElefantExtraLeistung)extraElefantLeistVec.elementAt(i);
			AmbOS_Sitzungstyp extSitzTyp = extraElfLeistungen.getSitzungstypExtra(session);
			if(extSitzTyp != null)
			{    
				Vector colData1 = new Vector();
				// Column 0 shows the extra session type's name;
				// jButtonExtraElfDelete_actionPerformed finds the type again by this name.
				colData1.add(extraElfLeistungen.getSitzungstypExtra(session).getName());
				colData1.add(new Integer(extraElfLeistungen.getMultiplikator()).toString());
				rowData1.add(colData1);	
			}
		}
		tableModel1ExtraLeistung = new  TherOS_TableModel(rowData1, columnNamesV1);
		tableExtraLeistung  = new TherOS_Table(tableModel1ExtraLeistung, true);
		jScrollPane3.getViewport().add(tableExtraLeistung, null);
	}
	/** Speichert alle Daten in der Datenbank */
	private void jButtonSpeichern_actionPerformed(ActionEvent e) {

		try
		{
			// All three numbers are parsed before anything is stored, so text such as "abc" or an
			// empty field shows one error and leaves these values unchanged. The time field is
			// parsed even when it is hidden, using whatever text it still holds.
			int dvdFrist = Integer.parseInt(jTextFieldDVDWochen.getText());
			int zeitEinheit = Integer.parseInt(jTextFieldZeit.getText());
			int anEinemTag = Integer.parseInt(jTextFieldAnEinemTagErlaubt.getText()); 
			if(jCheckBoxZeit.isSelected())
				selectedSitzTyp.setTimeFlag("J");
			else
				selectedSitzTyp.setTimeFlag("N");
	
			selectedSitzTyp.setDvd_RueckgabeFrist(dvdFrist);
			selectedSitzTyp.setZeitEinheit(zeitEinheit);
			selectedSitzTyp.setAnEinemTagErlaubt(anEinemTag);
		}
		catch(Exception exMy)
		{
			JOptionPane.showMessageDialog(this, "DVD/Videoband rückgabefrist/Zeiteinheit/Anzahl der Sitzungen an einem Tag erlaubt-Format", "Fehler", JOptionPane.ERROR_MESSAGE);
			return;
		}
	
		// Names are copied into selectedSitzTyp before the abbreviation check, so an early return
		// below leaves them changed in memory but not written.
		selectedSitzTyp.setSitzungstypName(jTextFieldSitzTypName.getText());
		selectedSitzTyp.setRechnungsName(jTextFieldRechnungsname.getText());
		// With the research module active, an abbreviation of only spaces counts as empty;
		// otherwise any abbreviation, including none, is accepted.
		if(session.istForschungsmodulAktiv() && jTextFieldKuezel.getText().trim().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Das Feld \" Kürzel \" darf nicht leer sein", "Fehler", JOptionPane.ERROR_MESSAGE);
			return;
		}
		selectedSitzTyp.setKuerzel(jTextFieldKuezel.getText());
		String sitzKategorie2 = (String)jComboBoxKategorie2.getSelectedItem();
		// A null selection, which happens when category 1 found no match and the box stayed empty,
		// or the placeholder, ends in the "Ebene 2 auswählen" error.
		if((sitzKategorie2 != null) && (!sitzKategorie2.equals("-Auswählen-")))
		{
			int sitzKatgorieNr2 = session.smallTableDict.getKategorie2Nr(sitzKategorie2);
			selectedSitzTyp.setSitzungstypen_kat2(sitzKatgorieNr2);
			if(jCheckBoxVideo.isSelected())
				selectedSitzTyp.setVideoFlag("J");
			else
				selectedSitzTyp.setVideoFlag("N");
			// Every saved type gets "J" for this flag, whatever its previous value.
			selectedSitzTyp.setMerkmal_jaNein("J");
			if(jCheckBoxHalbeEinheit.isSelected())
				selectedSitzTyp.setHelbeEinheit("J");
			else
				selectedSitzTyp.setHelbeEinheit("N");
			if(jCheckBoxAutoInsert.isSelected())
				selectedSitzTyp.setAutoInsert("J");
			else
				selectedSitzTyp.setAutoInsert("N");
			if(jCheckBoxEinfuegenAbhBewill.isSelected())
				selectedSitzTyp.setAutoInsertAbhVonBewillKonti("J");
			else
				selectedSitzTyp.setAutoInsertAbhVonBewillKonti("N");
			if(callForNew)
			{
				// The type number comes from the database sequence; it must be set before the
				// insert and before setAttributes, which copies it into each role link.
				Long sitzTypNr =  session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session);
				selectedSitzTyp.setSitzTypNr(sitzTypNr.intValue());
				if(!session.ds.executeCommand(selectedSitzTyp.getInsertCmd(), session))
				{
					JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Roles are written only after the insert succeeded, because each role link refers
				// to the new type number.
				setAttributes();
				// Reloading the small-table data lets the dictionary lookups used by the reopened
				// dialog see the new type.
				session.loadSmallTableData(false);
				disposeZpt();
				// The record is read back by its number so the reopened dialog works on the stored
				// state instead of this in-memory object.
				String sqlString = "SITZUNGSTYPEN_NR=" + selectedSitzTyp.getSitzTypNr();
				AmbOS_DataSource ds2 = new AmbOS_DataSource(session,"SITZUNGSTYPEN", "*", sqlString, "");
				Vector vec = ds2.getObjectArray();
				if(vec.size() > 0)
				{
					selectedSitzTyp = (AmbOS_Sitzungstyp)vec.elementAt(0);
					// The new dialog gets this dialog as parent and opens in edit mode; if the
					// reread finds no row, nothing opens.
					AmbOS_Dialog sitzTypEditDialog = new AmbOS_Sitzungstyp_Edit(this,"", selectedSitzTyp, false);
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					Dimension dialogSize = sitzTypEditDialog.getSize();
					if(dialogSize.height > screenSize.height)
						dialogSize.height = screenSize.height;
					if(dialogSize.width > screenSize.width)
						dialogSize.width = screenSize.width;
					// The size is first clamped to the screen, then centred: a 1014 x 645 dialog
					// on a 1920 x 1080 screen is placed at (453, 217), because integer division
					// drops the half pixel.
					sitzTypEditDialog.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height) / 2);
					sitzTypEditDialog.visible(true);
				}
			}
			else
			{
				// The duplicate abbreviation check runs before anything is written, so a clash
				// only shows an error and keeps the dialog open.
				if(session.istForschungsmodulAktiv())
				{
					// The query looks for another type with the same abbreviation while excluding
					// this type's own number; single quotes in the abbreviation are doubled by
					// escapeSql.
					String sqlString = "KUERZEL='" + escapeSql(selectedSitzTyp.getKuerzel()) + "'" +
					" AND SITZUNGSTYPEN_NR!=" + selectedSitzTyp.getSitzTypNr();
					AmbOS_DataSource ds = new AmbOS_DataSource(getSession(),"SITZUNGSTYPEN", "*", sqlString, "");
					Vector v = ds.getObjectArray();
					if(v.size() > 0)
					{
						AmbOS_Sitzungstyp sit = (AmbOS_Sitzungstyp)v.elementAt(0);
						JOptionPane.showMessageDialog(this, "Das Küzel \"" + selectedSitzTyp.getKuerzel() + "\" wird bei dem Sitzungstyp \""+ sit.getName() +"\" eingetragen! .\n"+
								  "Es muss Sitzungstypskuzen UNIQUE sein, damit die Variable für SPSS erstellt werden können .", 
								  "Sitzungstypen-kürzel", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// Roles are written before the update command, so a failed update returns with the
				// roles already stored.
				setAttributes();
				// An empty update command is skipped without error; the update runs only when
				// getUpdateCmd returns text.
				if(!selectedSitzTyp.getUpdateCmd().equals("") && !session.ds.executeCommand(selectedSitzTyp.getUpdateCmd(),session))
				{
					JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(selectedSitzTyp.getSitzungstypen_kat2Name().equalsIgnoreCase("supervision"))
				{
					// If the amount field was never shown, the getter creates an empty one here,
					// the parse fails and betrag stays 0.
					String grungBetragSupStr =  TherOS_Format.convertComma2Point(getJTextFieldGrundBetrag().getText());
					double betrag = 0.0;
					try
					{
						betrag = Double.parseDouble(grungBetragSupStr);
					}catch(Exception e1){}
					// Only a positive amount is stored: empty, zero, negative or unparsable text
					// leaves the stored base amount unchanged.
					if(betrag > 0)
					{
						selectedSitzTyp.setGrund_betrag_bei_sup(betrag);
						selectedSitzTyp.speicherGrund_betrag_bei_sup(session);
					}
				}
				// A search dialog parent refreshes its result table with the saved type; other
				// parents are not informed.
				if(parentDialog != null && parentDialog instanceof AmbOS_SitzungstypSuchen)
					((AmbOS_SitzungstypSuchen)parentDialog).showResultingTable(selectedSitzTyp);
				session.loadSmallTableData(false);
				disposeZpt();
				neuStart();
			}
		}
		else
			JOptionPane.showMessageDialog(this, "Ebene 2 auswählen", "Fehler", JOptionPane.ERROR_MESSAGE);
	}

	private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}
	/** speichert die gewählten Rollen in der Datenbank  */
	void setAttributes()
	{
		// Rebuilds the role links from the ticked rows of tableModelRollen, sets the change date
		// and hands them to speicherRollen.
		sitzTypRollen = new Vector();
		Vector rollenVec = session.smallTableDict.getRolleVecForTest();
		for(int i = 0; i < rollenVec.size(); i++)
		{
			// Rows are read by model index, matching the order init used from getRolleVecForTest;
			// the dictionary must still return as many roles as the table has rows.
			Boolean selected = (Boolean) tableModelRollen.getValueAt(i,0);
			String rolle = (String) tableModelRollen.getValueAt(i,1);
			if(selected.booleanValue())
			{
				AmbOS_Rolle_Sitztyp rolleSitzTyp = new AmbOS_Rolle_Sitztyp();
				rolleSitzTyp.setRollenNr(session.smallTableDict.getRollenNr(rolle));
				// Each link uses the current type number, so for a new type this method must run
				// after setSitzTypNr.
				rolleSitzTyp.setSitzungsTypenNr(selectedSitzTyp.getSitzTypNr());
				sitzTypRollen.add(rolleSitzTyp);
			}
		}
		selectedSitzTyp.setAenderungsdatum(new java.util.Date());
		selectedSitzTyp.speicherRollen(sitzTypRollen,session);
	}
	/** Kategorie2 mit Nummer des ausgewählten Kategorie1 laden  */
	private void jComboBoxKategorie_itemStateChanged(ItemEvent e) {
		// Category 2 is cleared first on every change so entries from the previously selected
		// category 1 never remain.
		jComboBoxKategorie2.removeAllItems();
		String kategorie1 = (String)jComboBoxKategorie1.getSelectedItem();
		if(!kategorie1.equals("-Auswählen-"))
		{
			// The category name is quoted with doubled single quotes; only the first match by ID
			// is used.
			String sqlWhere = "KATEGORIE_NAME=" + "'" + escapeSql(kategorie1) + "'";
			AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT","*",sqlWhere,"order by ID");
			Vector kat1Vec = ds.getObjectArray();
			// With no matching category, jComboBoxKategorie2 stays empty and kat1Obj and kat2Vec
			// keep their previous values.
			if(kat1Vec.size() > 0)
			{
				kat1Obj = (AmbOS_Sitzungstypen_Kat)kat1Vec.elementAt(0);
				kat2Vec = kat1Obj.getKat2Vec(session);
				// A category 1 without subcategories shows only the placeholder, which the save
				// handler rejects.
				if(kat2Vec.size() == 0)
					jComboBoxKategorie2.addItem("-Auswählen-");
				for(int i = 0; i < kat2Vec.size(); i++)
				{
					AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(i);
					jComboBoxKategorie2.addItem(kat2Obj.getName());
				}
			}			
		}
	}
	/** Abrechnungsziffer einfügen */
	private void jButtonEinfuegenAbrecZiff_actionPerformed(ActionEvent e) {
	
		AmbOS_Sitztyp_AbrecnungsZiffer abrechnungsZiffer = new AmbOS_Sitztyp_AbrecnungsZiffer();
		String abrechnugsZiffer;
		String krit = null;
		// Cancelling the first prompt ends the insert without any change.
		abrechnugsZiffer  = JOptionPane.showInputDialog(this, "Bitte Abrechnungsziffer eingeben:");
		if(abrechnugsZiffer == null)
			return;
		String abb = "";
		// The prompt repeats until the code has at most 8 characters; cancelling a repeat leaves
		// the code null and skips the rest.
		while(abrechnugsZiffer.length() > 8) 
		{	
			abrechnugsZiffer  = JOptionPane.showInputDialog(this, "Eingabe ist länger als 8 Zeichen, Bitte nochmal Abrechnungsziffer eingeben:");
			if(abrechnugsZiffer == null)
				break;
		}
		if(abrechnugsZiffer != null)
		{
		
			abrechnungsZiffer.setAbrechnungsziffer(abrechnugsZiffer);
			// ZPT institutes type the criterion by hand; all others pick a therapy phase and use
			// its first letter.
			if(session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
			{
				krit  = JOptionPane.showInputDialog(this, "Bitte Abrechnungszifferkriterien eingeben(L/K/P/B/US/A für Alle):");
				if(krit == null)
					return;
				// The typed criterion must be at most one character; cancelling a repeat leaves
				// krit null, so nothing is inserted below.
				while(krit.length() > 1)
				{
					krit  = JOptionPane.showInputDialog(this, "Eingabe ist länger als 1 Zeichen, Bitte nochmal Abrechnungszifferkriterien eingeben:");
					if(krit == null)
						break;
				}
			}
			else
			{
				Vector therapiePhaseVec = session.therapieZustandSuch;
				Vector therapiePhaseVec1 = new Vector();
				for(int i = 0; i < therapiePhaseVec.size(); i++)
				{
					String st = (String)therapiePhaseVec.elementAt(i);
					// Phases equal to "-keine-" or starting with V or E in any case are left out
					// of the choice list.
					if(!st.equals("-keine-") && !st.toUpperCase().startsWith("V") && !st.toUpperCase().startsWith("E"))
						therapiePhaseVec1.add(st);
					
				}
				// "Alle" is always appended, so possibleValues has at least one entry and
				// possibleValues[0] exists as the default choice.
				therapiePhaseVec1.add("Alle");
				Object[] possibleValues =  therapiePhaseVec1.toArray();
				abb = (String) JOptionPane.showInputDialog(this, "Auswählen", "Abrechnungsart", 
								JOptionPane.QUESTION_MESSAGE, null, possibleValues, possibleValues[0]);
				if(abb == null)
					return;
				// Only the first letter is kept, so choosing "Alle" stores the criterion "A".
				krit = abb.substring(0,1);
			}
			if(krit != null)
			{
				// The duplicate test uses the code only, so the same code cannot be entered twice
				// even with a different criterion.
				if(selectedSitzTyp.istVomAbrechnugsZiffer(abrechnungsZiffer.getAbrechnungsziffer()))
				{
					JOptionPane.showMessageDialog(this, "Es gibt  schon einen Eintrag für " + abb, "Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Criteria are stored in upper case, so typing "l" stores "L".
				abrechnungsZiffer.setZiffer_krit(krit.toUpperCase());
				// A false result from addAbrechnugsZiffer is reported as an existing entry and the
				// table is not rebuilt.
				if(!selectedSitzTyp.addAbrechnugsZiffer(abrechnungsZiffer,session))
				{
					JOptionPane.showMessageDialog(this, "Eintrag gibt es schon", "Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				showAbrechnungsZiffer();
			}
		}
	}
	/** Abrechnungsziffer löschen */
	private void jButtonLoeschenAbrechZiff_actionPerformed(ActionEvent e) {
		
		// The selected row is read from the table, and its code and criterion together identify
		// the entry to delete; with no selection nothing happens.
		int selectedRow = tableAbrechZiff.getSelectedRow();
		AmbOS_Sitztyp_AbrecnungsZiffer abrechnungsZiffer = new AmbOS_Sitztyp_AbrecnungsZiffer();
		if(selectedRow != -1)
		{
			String ziffer = (String)tableAbrechZiff.getValueAt(selectedRow, 0);
			String krit = (String)tableAbrechZiff.getValueAt(selectedRow, 1);
			abrechnungsZiffer.setAbrechnungsziffer(ziffer);
			abrechnungsZiffer.setZiffer_krit(krit);
			selectedSitzTyp.deleteAbrechnugsZiffer(abrechnungsZiffer,session);
			showAbrechnungsZiffer();
		}
	}

	private void jComboBoxKategorie2_itemStateChanged(ItemEvent e) {
		String sitzKategorie2 = (String)jComboBoxKategorie2.getSelectedItem();
		if((sitzKategorie2 != null) && (!sitzKategorie2.equals("-Auswählen-")))
		{
			int sitzKatgorieNr2 = session.smallTableDict.getKategorie2Nr(sitzKategorie2);
			for(int i =0; i < kat2Vec.size();i++)
			{
				AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(i);
				if(kat2Obj.getId() == sitzKatgorieNr2)
					break;
			}
		}
	}

	private void jButtonExtraElfInsert_actionPerformed(ActionEvent e) {
		
		showSitzTypAuswahlDlg("Sitzungytyp auswählen");
		// An insert happens only when sitzungstypNr is positive after the selection dialog
		// returns.
		if(sitzungstypNr > 0)
		{
			AmbOS_SitzTypElefantExtraLeistung obj = new AmbOS_SitzTypElefantExtraLeistung();
			obj.setSitzungstypNr(selectedSitzTyp.getSitzTypNr());
			obj.setExtraLeistungsNr(sitzungstypNr);
			int multiplikator = 0;
			// The prompt repeats while the multiplier is 0: non-numeric text and "0" both ask
			// again, while negative numbers are accepted.
			while(multiplikator == 0)
			{	
				String multiplikatorStr =  JOptionPane.showInputDialog(this, "Bitte Multiplikator eingeben:", "1");
				// Abbrechen beendet die Eingabe ohne Einfügen
				if(multiplikatorStr == null)
					return;
				try
				{
					multiplikator = Integer.parseInt(multiplikatorStr);
				} catch(Exception ex1) 
				{
					if(AmbOS_Session.ISDEBUG)
						System.out.println(ex1.getMessage());
				}
			}
			obj.setMultiplikator(multiplikator);
			// The result of the insert is not checked; the table is rebuilt either way.
			session.ds.executeCommand(obj.getInsertCmd(), session);
			showExtraElefantLeistungen();
		}
	}
	
	private void jButtonExtraElfDelete_actionPerformed(ActionEvent e) {
		
		// Deleting needs a built table and a selected row; without either, nothing happens.
		if(tableExtraLeistung != null  && tableExtraLeistung.getSelectedRow() != -1)
		{
			// All session types are loaded in number order to turn the shown name back into a
			// number.
			AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGSTYPEN","*","", "order by SITZUNGSTYPEN_NR");
			Vector sitzTypVector = ds.getObjectArray();
			int selectRowNo = tableExtraLeistung.getSelectedRow();
			String sitzTypName = (String) tableExtraLeistung.getModel().getValueAt(selectRowNo, 0);
			for(int i = 0; i < sitzTypVector.size(); i++)
			{
				AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypVector.elementAt(i);
				// The first type with an equal name wins, so when several types share a name the
				// one with the lowest number is used.
				if(sitzTypName.equals(sitzTyp.getName()))
				{
					AmbOS_SitzTypElefantExtraLeistung obj = new AmbOS_SitzTypElefantExtraLeistung();
					obj.setSitzungstypNr(selectedSitzTyp.getSitzTypNr());
					obj.setExtraLeistungsNr(sitzTyp.getSitzTypNr());
					// The link is identified by this type's number and the extra service's number,
					// and the loop stops after the first match.
					session.ds.executeCommand(obj.getDeleteCmd(), session );
					showExtraElefantLeistungen();
					break;
				}
			}
		}
	}

	/** Meldungen definieren für den Sitzungstypen */
	private void jButtonMeldungen_actionPerformed(ActionEvent e) {
		
		// Opens the message dialog for this type, centred with the same clamping rule as the
		// reopened edit dialog in the save handler.
		if(selectedSitzTyp != null)
		{
			AmbOS_Dialog dlg = new AmbOS_Sitzungstyp_MeldungenDlg(this, "", selectedSitzTyp);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if(dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if(dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
				dlg.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height) / 2);
				dlg.visible(true);
		}
		
	}

	private void jCheckBoxAutoInsert_actionPerformed(ActionEvent e) {
		
		// Container.add first removes the checkbox from its current parent, so ticking again does
		// not add it twice.
		if(jCheckBoxAutoInsert.isSelected())
			cp.add(jCheckBoxEinfuegenAbhBewill, null);
		else
		{
			// Unticking hides the dependent checkbox and clears its flag in memory, so a later
			// save stores "N" for it.
			cp.remove(jCheckBoxEinfuegenAbhBewill);
			jCheckBoxEinfuegenAbhBewill.setSelected(false);
			selectedSitzTyp.setAutoInsertAbhVonBewillKonti("N");
		}
		repaint();
	}

	private void jCheckBoxZeit_actionPerformed(ActionEvent e) {
	
		// Ticking the time checkbox shows the time-unit field, its labels and the auto-insert
		// checkbox.
		if(jCheckBoxZeit.isSelected())
		{
			cp.add(jCheckBoxAutoInsert, null);
			cp.add(jTextFieldZeit, null);
			cp.add(jLabel3, null);
			cp.add(jLabel14, null);
			cp.add(jLabel15, null);

		}
		else
		{
			// Unticking hides those widgets, unticks auto-insert and clears the time unit and
			// auto-insert flag in selectedSitzTyp; the time field keeps its text.
			cp.remove(jCheckBoxAutoInsert);
			jCheckBoxAutoInsert.setSelected(false);
			cp.remove(jTextFieldZeit);
			cp.remove(jLabel3);
			cp.remove(jLabel14);
			cp.remove(jLabel15);
			selectedSitzTyp.setZeitEinheit(0);
			selectedSitzTyp.setAutoInsert("N");
		}
		repaint();
	}

	/**
	 * The widgets declared from here on start as null and are created either in jbInit or by the
	 * lazy getters below.
	 */
	private JLabel jLabel = null; 
	private TherOS_JTextfield jTextFieldAnEinemTagErlaubt = null;
	private JLabel jLabel1 = null;
	private TherOS_Table tableRechTarife = null;
	private TherOS_TableModel tableModelRechTarife = null;
	private JScrollPane jScrollPaneRechTarife = null;
	/**
	 * Tariffs and fee schedules loaded in jbInit, sorted by name; the side tables are built from
	 * these, not from the session's lists of the same kind.
	 */
	private Vector rechTafirVec = new Vector();
	private Vector gebOrdnungVec = new Vector();
	private TherOS_Table tableGebOrdnung = null;
	private TherOS_TableModel tableModelGebOrdnung = null;
	private JLabel jLabel16 = null;
	private JScrollPane jScrollPaneGebOrdnung = null;
	private JButton jButtonEinfuegenGebOrdnung = null;
	private JButton jButtonLoeschenGebOrdnung = null;
	
	private JButton jButtonEinfuegenRechTarif = null;
	private JButton jButtonLoeschenRechTarif = null;
	private JLabel jLabel17 = null;
	private JTextField jTextFieldGrundBetrag = null;
	
	/**
	 * This method initializes jTextFieldAnEinemTagErlaubt	
	 * 	
	 * @return TherOS_JTextfield	
	 */
	private TherOS_JTextfield getJTextFieldAnEinemTagErlaubt() {
		// Created on first call only; jbInit makes the first call, so init can then set the text
		// directly.
		if (jTextFieldAnEinemTagErlaubt == null) {
			jTextFieldAnEinemTagErlaubt = new TherOS_JTextfield(2);
			jTextFieldAnEinemTagErlaubt.setBounds(new Rectangle(328, 325, 49, 23));
			jTextFieldAnEinemTagErlaubt.setFont(new Font("Dialog", Font.PLAIN, 14));
			jTextFieldAnEinemTagErlaubt.setHorizontalAlignment(SwingConstants.CENTER);
			// The default of 1 is replaced by init with the type's stored value.
			jTextFieldAnEinemTagErlaubt.setText("1");
		}
		return jTextFieldAnEinemTagErlaubt;
	}
	/**
	 * This method initializes jScrollPaneRechTarife	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneRechTarife() {
		// Created only when jbInit finds tariffs in the session, which is also the only case in
		// which showRechnungsTarife adds a table to it.
		if (jScrollPaneRechTarife == null) {
			jScrollPaneRechTarife = new JScrollPane();
			jScrollPaneRechTarife.setBounds(new Rectangle(649, 315, 342, 110));
		}
		return jScrollPaneRechTarife;
	}
	/**
	 * This method initializes jButtonEinfuegenRechTarif	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonEinfuegenRechTarif() {
		if (jButtonEinfuegenRechTarif == null) {
			jButtonEinfuegenRechTarif = new JButton();
			jButtonEinfuegenRechTarif.setBounds(new Rectangle(649, 431, 105, 25));
			jButtonEinfuegenRechTarif.setText("Einfügen");
			jButtonEinfuegenRechTarif.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {   
					insertRechTarife();
				}
			});
		}
		return jButtonEinfuegenRechTarif;
	}

	/**
	 * Links the selected tariff to this type with an amount the user types in, then rebuilds the
	 * tariff table.
	 */
	void insertRechTarife()
	{
		// With no selected row, nothing happens and no prompt opens.
		int selectedRow = tableRechTarife.getSelectedRow();
		if (selectedRow != -1){
			String tarifName = (String)tableRechTarife.getValueAt(selectedRow, 0);
			
			String betragStr = JOptionPane.showInputDialog(this, "Bitte den Abrechnungssatz eingeben:");
			// Cancel or empty input ends without change.
			if(betragStr != null && betragStr.length() > 0)
			{
				betragStr =  TherOS_Format.convertComma2Point(betragStr);
				double betrag = 0.0;
				try
				{
					betrag = Double.parseDouble(betragStr);
				}catch(Exception e1){}
				// Only a positive amount is stored: "1.5" is inserted as 1.5, while "0" or "x"
				// leaves betrag at 0 and nothing happens.
				if(betrag > 0)
				{
					// The tariff is found again by its shown name; with several equal names, the
					// first in name order is used.
					String sql = "TARIF_NAME='" + escapeSql(tarifName)+"'"; 
					AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_RECHNUNGSTARIFE", "*", sql,"ORDER BY TARIF_NAME");
					Vector tarifVec = ds.getObjectArray();
					if(tarifVec.size() > 0)
					{
						AmbOS_RechnungsTarife t = (AmbOS_RechnungsTarife)tarifVec.elementAt(0);
						AmbOS_RechnungsTarife_Sitztyp techTarifSitztyp = new 	AmbOS_RechnungsTarife_Sitztyp();
						techTarifSitztyp.setRechnungsTarif_id(t.getId());
						techTarifSitztyp.setBetrag(betrag);
						techTarifSitztyp.setSitzungsTypenNr(selectedSitzTyp.getSitzTypNr());
						// A failed insert is reported as an existing entry together with the
						// session's error text, and the table keeps its old rows.
						if(!session.ds.executeCommand(techTarifSitztyp.getInsertCmd(),session ))
						{
							JOptionPane.showMessageDialog(this, "Eintrag gibt es schon\n"+session.getFehler(), "Fehler", JOptionPane.ERROR_MESSAGE);
							return;
						}
						showRechnungsTarife();
					}	
				}	
			}	
		}
	}   
	/**
	 * This method initializes jButtonLoeschenRechTarif	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonLoeschenRechTarif() {
		// Created only when jbInit finds tariffs in the session; its listener deletes the link of
		// the selected tariff.
		if (jButtonLoeschenRechTarif == null) {
			jButtonLoeschenRechTarif = new JButton();
			jButtonLoeschenRechTarif.setBounds(new Rectangle(886, 431, 105, 25));
			jButtonLoeschenRechTarif.setText("Löschen");
			jButtonLoeschenRechTarif.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonLoeschenRechTarif_actionPerformed(e);
				}
			});
		}
		return jButtonLoeschenRechTarif;
	}

	private void jButtonLoeschenRechTarif_actionPerformed(ActionEvent e) {   
		
		// With no selected row, nothing happens; the amount read from column 1 is not used to
		// select the link.
		int selectedRow = tableRechTarife.getSelectedRow();
		if (selectedRow != -1)
		{
			String tarifName = (String)tableRechTarife.getValueAt(selectedRow, 0);
			String betrag = (String)tableRechTarife.getValueAt(selectedRow, 1);
			// Every tariff whose name equals the selected one is deleted, not only the first; the
			// tariff table is rebuilt after each successful delete.
			for(int i = 0; i < rechTafirVec.size(); i++)
			{
				AmbOS_RechnungsTarife tarifObj = (AmbOS_RechnungsTarife)rechTafirVec.elementAt(i);
				if(tarifObj.getTarifName().equals(tarifName))
				{
					AmbOS_RechnungsTarife_Sitztyp tarifSitz = selectedSitzTyp.getarifObjectForTarifID(session, tarifObj.getId());
					if(tarifSitz != null)
					{
						
						if( session.ds.executeCommand(tarifSitz.getDeleteCmd(),session))
							showRechnungsTarife();
					}
				}
			}
		}
	}
	

	/**
	 * This method initializes jScrollPaneGebOrdnung	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneGebOrdnung() {
		// Created only when jbInit finds fee schedules in the session, which is also the only case
		// in which showGebOrdnung adds a table to it.
		if (jScrollPaneGebOrdnung == null) {
			jScrollPaneGebOrdnung = new JScrollPane();
			jScrollPaneGebOrdnung.setBounds(new Rectangle(649, 150, 342, 98));
		}
		return jScrollPaneGebOrdnung;
	}
	/**
	 * This method initializes jButtonEinfuegenGebOrdnung	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonEinfuegenGebOrdnung() {
		if (jButtonEinfuegenGebOrdnung == null) {
			jButtonEinfuegenGebOrdnung = new JButton();
			jButtonEinfuegenGebOrdnung.setBounds(new Rectangle(649, 254, 105, 25));
			jButtonEinfuegenGebOrdnung.setText("Einfügen");
			jButtonEinfuegenGebOrdnung.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {   
					insertGebOrdnung();
				}
			});
		}
		return jButtonEinfuegenGebOrdnung;
	}

	/**
	 * Links the selected fee schedule to this type with a fee number and a base amount, both
	 * entered in prompts.
	 */
	void insertGebOrdnung()
	{
		int selectedRow = tableGebOrdnung.getSelectedRow();
		if (selectedRow != -1){
			String gebOrd = (String)tableGebOrdnung.getValueAt(selectedRow, 0);
			String gebNr = JOptionPane.showInputDialog(this, "Bitte den Geb.Nr.  eingeben:");
			// Only cancel stops here: an empty fee number is accepted and stored as typed.
			if(gebNr != null)
			{
				String sql = "NAME='" + escapeSql(gebOrd)+"'"; 
				AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_GEB_ORDNUNG", "*", sql,"ORDER BY NAME");
				Vector gebOrdVec = ds.getObjectArray();
				if(gebOrdVec.size() > 0)
				{
					AmbOS_Geb_Ordnung g = (AmbOS_Geb_Ordnung)gebOrdVec.elementAt(0);
					AmbOS_Geb_Ordnung_Sitztyp gs = new 	AmbOS_Geb_Ordnung_Sitztyp();
					gs.setGebOrdnungId(g.getId());
					gs.setGebNr(gebNr);
					gs.setSitzungsTypenNr(selectedSitzTyp.getSitzTypNr());
					
					
					String sFaktorStr = JOptionPane.showInputDialog(this, "Bitte den Grundbetrag eingeben:");
					// Cancelling or leaving the amount empty ends without an insert, even though a
					// fee number was entered.
					if(sFaktorStr != null && sFaktorStr.length() > 0)
					{
						sFaktorStr = TherOS_Format.convertComma2Point(sFaktorStr);
						double  sFaktor = 0.;
						try
						{
							sFaktor = Double.parseDouble(sFaktorStr);
						}
						catch(Exception e1){}
						// The amount must be positive after parsing; unparsable text leaves
						// sFaktor at 0 and nothing is inserted.
						if(sFaktor > 0)
						{	
							gs.setFaktor(sFaktor);
							// A failed insert shows the session's error and keeps the old table.
							if(!session.ds.executeCommand(gs.getInsertCmd(),session ))
							{
								JOptionPane.showMessageDialog(this, "Eintrag gibt es schon\n"+session.getFehler(), "Fehler", JOptionPane.ERROR_MESSAGE);
								return;
							}
							showGebOrdnung();
						}
					}
				}	
			}	
		}
	}   
	/**
	 * This method initializes jButtonLoeschenGebOrdnung	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonLoeschenGebOrdnung() {
		// Created only when jbInit finds fee schedules in the session; its listener calls
		// deleteGebOrdnung.
		if (jButtonLoeschenGebOrdnung == null) {
			jButtonLoeschenGebOrdnung = new JButton();
			jButtonLoeschenGebOrdnung.setBounds(new Rectangle(886, 254, 105, 25));
			jButtonLoeschenGebOrdnung.setText("Löschen");
			jButtonLoeschenGebOrdnung.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {   
					deleteGebOrdnung();
				}
			});
		}
		return jButtonLoeschenGebOrdnung;
	}

	/**
	 * Deletes the link between the selected fee schedule and this type and rebuilds the table when
	 * the command succeeds.
	 */
	void deleteGebOrdnung()
	{
		int selectedRow = tableGebOrdnung.getSelectedRow();
		if (selectedRow != -1){
			String gebOrd = (String)tableGebOrdnung.getValueAt(selectedRow, 0);
			// The schedule is found again by its shown name; only the first row in name order is
			// used, and the link is identified by that schedule's ID and this type's number.
			String sql = "NAME='" + escapeSql(gebOrd)+"'"; 
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_GEB_ORDNUNG", "*", sql,"ORDER BY NAME");
			Vector gebOrdVec = ds.getObjectArray();
			if(gebOrdVec.size() > 0)
			{
				AmbOS_Geb_Ordnung g = (AmbOS_Geb_Ordnung)gebOrdVec.elementAt(0);
				AmbOS_Geb_Ordnung_Sitztyp gs = new 	AmbOS_Geb_Ordnung_Sitztyp();
				gs.setGebOrdnungId(g.getId());
				gs.setSitzungsTypenNr(selectedSitzTyp.getSitzTypNr());
				if(session.ds.executeCommand(gs.getDeleteCmd(),session ))
				{
					showGebOrdnung();
				}
			}	
		}
	}   
	/**
	 * This method initializes jTextFieldGrundBetrag	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldGrundBetrag() {
		// Created on first call; the save handler may call this even when jbInit never added the
		// field to the panel.
		if (jTextFieldGrundBetrag == null) {
			jTextFieldGrundBetrag = new JTextField();
			jTextFieldGrundBetrag.setBounds(new Rectangle(677, 507, 198, 28));
			jTextFieldGrundBetrag.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldGrundBetrag;
	}

	/** verdoppelt einfache Hochkommas für SQL-Stringliterale */
	private static String escapeSql(String s)
	{
		// A null input gives null, which string concatenation in the callers turns into the text
		// "null".
		if(s == null)
			return null;
		// Every single quote is doubled, so "a'b" becomes "a''b" and stays inside the quoted SQL
		// literal built by the caller.
		return s.replace("'", "''");
	}
}

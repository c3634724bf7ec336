/*
 * A Swing dialog that lists the catalog entries (ZPT_LEISTUNGSKAT rows) of one cohort chosen in a
 * combo box, and lets the user create, edit, delete and copy them to other cohorts. jbInit places
 * all components with fixed bounds, then calls init, which loads the cohorts from ZPT_WB_JAHRGANG,
 * fills the combo box and hands the chosen cohort to setKatalogTable. setKatalogTable rebuilds the
 * table from the rows whose JAHRGANG_AB equals that cohort's id. A table click sets
 * selectedLeistungsKat, which edit, delete and single copy need; a combo change clears it and
 * reloads. The session flag for one shared catalog decides whether init reassigns every entry to
 * the first cohort, and whether the copy button or an info label is shown.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_LeistungskatalogForAnrechnung;
import brilario.AmbOS_LeistungskatalogForHonorierung;
import brilario.AmbOS_Session;
import brilario.AmbOS_WB_Jahrgang;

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
import javax.swing.ListSelectionModel;

public class AmbOS_Leistungskatalog_Suchen extends AmbOS_Dialog {

	//	Variablen  ------------------------------------------------------------------------------------------
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonNeu = new JButton();
	private JButton jButtonEdit = new JButton();
	/**
	 * Entries currently shown in the table; replaced by every setKatalogTable call, searched by id
	 * on table clicks and iterated entry by entry by the copy-all handler.
	 */
	private Vector leistungsKatVec;
	private TherOS_Table table;
	/**
	 * Entry picked by the last table click; reset to null when the cohort changes, and edit,
	 * delete and single copy do nothing while it is null.
	 */
	private AmbOS_Leistungskatalog selectedLeistungsKat ;
	private JLabel jLabel1 = new JLabel();
	private TherOS_JComboBox jComboBoxWBJ = new TherOS_JComboBox();
	/**
	 * Cohort objects used with the combo box index as position; ordered by JAHRGANG in per-cohort
	 * mode and by ID in shared mode, and reloaded by JAHRGANG in the copy handlers.
	 */
	private Vector wbJahrgangVec;
	private JButton jButtonEditDelete = new JButton();
	/**
	 * Last combo index, used by init to choose the starting cohort and by delete to reload the
	 * cohort being shown.
	 */
	private int selIndex = 0 ;
	private JButton jButtonCopyAlle = new JButton();
	private JButton jButtonCopy = new JButton();
	private JLabel jLabel = null;

	//Konstruktor  -------------------------------------------------------------------------------------------------
	public AmbOS_Leistungskatalog_Suchen(AmbOS_MainFrame parent, String title, boolean modal) {
		super(parent,title,modal);
		try {
			//	Initialisierung des Formulars
			jbInit();
		}
		catch(Exception e) {
			// Failures while building the form are only printed, so the dialog may open partly
			// built.
			e.printStackTrace();
		}
	}

	//Komponent Initialization    -------------------------------------------------------------------------------------------------------

	private void jbInit() throws Exception  {
		// Info label that replaces the single-copy button when one catalog is shared by all
		// cohorts.
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(353, 25, 337, 30));
		jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel.setText("Es gilt eine Leistungskatalog f\u00fcr alle Kohorten");
        // Layout
		this.setSize(new Dimension(762, 697));
		TherOS_JPanel cp = new TherOS_JPanel();
		// With no layout manager, every component relies on the setBounds call made for it.
		cp.setLayout(null);
		setContentPane(cp);
		this.setTitle("Leistungskatalog f\u00fcr Kohorten");
		jScrollPane1.setBounds(new Rectangle(25, 80, 716, 450));
		jButtonNeu.setText("Neu");
		jButtonNeu.setBounds(new Rectangle(25, 540, 115, 35));
		jButtonNeu.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonNeu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				jButtonNeu_actionPerformed(e);
			}
		});
		jButtonEdit.setText("Bearbeiten");
		jButtonEdit.setBounds(new Rectangle(153, 540, 140, 35));
		jButtonEdit.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonEdit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				jButtonEdit_actionPerformed(e);
			}
		});
		jLabel1.setText("Kohorten");
		jLabel1.setBounds(new Rectangle(25, 25, 110, 30));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 16));
		jComboBoxWBJ.setBounds(new Rectangle(155, 25, 190, 30));
		jComboBoxWBJ.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				jComboBoxWBJ_itemStateChanged(e);
			}
		});
		jButtonEditDelete.setText("L\u00f6schen");
		jButtonEditDelete.setBounds(new Rectangle(305, 540, 140, 35));
		jButtonEditDelete.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonEditDelete.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				jButtonDelete_actionPerformed(e);
			}
		});
		jButtonCopy.setText("Ausgew\u00e4hlten Sitzungstyp nach anderen Kohorten kopieren");
		jButtonCopy.setBounds(new Rectangle(25, 600, 659, 35));
		jButtonCopy.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonCopy.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				jButtonCopy_actionPerformed(e);
			}
		});
		jButtonCopyAlle.setText("Kopieren(alle) nach");
		jButtonCopyAlle.setBounds(new Rectangle(25, 610, 195, 35));
		jButtonCopyAlle.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonCopyAlle.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				jButtonCopyAlle_actionPerformed(e);
			}
		});
		cp.add(jButtonEditDelete, null);
		cp.add(jComboBoxWBJ, null);
		cp.add(jLabel1, null);
		cp.add(jButtonEdit, null);
		cp.add(jButtonNeu, null);
		cp.add(jScrollPane1, null);
		// The shared-catalog flag decides which of the two components is added; the other is never
		// put on the panel.
		if (session.isGleicheLeistungskatalogFuerAlleKohorten()){
			cp.add(jLabel, null);
		}else{
			cp.add(jButtonCopy, null);
		}
		// Runs last because it fills the combo box and the scroll pane created above.
		this.init();
	}

	//	Methoden   ---------------------------------------------------------------------------------------------------------------
	public void init(){
		// Per-cohort mode: every cohort is offered, sorted by its JAHRGANG value.
		if (!session.isGleicheLeistungskatalogFuerAlleKohorten()){
			AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_WB_JAHRGANG","*", "" , "ORDER BY JAHRGANG"  );
			wbJahrgangVec =	ds.getObjectArray();
			
			// ComboBox f\u00fcr definierte Jahrg\u00e4nge
			for (int i=0; i<wbJahrgangVec.size();i++){
				AmbOS_WB_Jahrgang wB_Jahrgang = (AmbOS_WB_Jahrgang)wbJahrgangVec.elementAt(i);
				jComboBoxWBJ.addItem(wB_Jahrgang.getJahrgang());
			}
			// selIndex starts at 0, so the first cohort is shown; elementAt throws if the table
			// holds no cohorts.
			jComboBoxWBJ.setSelectedIndex(this.selIndex);
			this.setKatalogTable((AmbOS_WB_Jahrgang)wbJahrgangVec.elementAt(this.selIndex));
		}else{
			// Shared mode: sorting by ID makes element 0 the cohort with the lowest id, and only
			// that cohort goes into the combo box.
			AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_WB_JAHRGANG","*", "" , "ORDER BY ID"  );
			wbJahrgangVec =	ds.getObjectArray();
			// ComboBox f\u00fcr den 1. definierten Jahrgang; alle Leistungen werden diesem Jahrgang zugeordnet
			AmbOS_WB_Jahrgang wB_Jahrgang = (AmbOS_WB_Jahrgang)wbJahrgangVec.elementAt(0);
			jComboBoxWBJ.addItem(wB_Jahrgang.getJahrgang());
			jComboBoxWBJ.setSelectedIndex(0);
			AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_LEISTUNGSKAT",
																										 "*","",
																										 "ORDER BY ID");
			leistungsKatVec = 	myDataSource.getObjectArray();
			// Each catalog row is set to the first cohort and written back to the database every
			// time the dialog opens, so the filtered table below then shows them all.
			for (int i=0; i<leistungsKatVec.size();i++){
				AmbOS_Leistungskatalog leistung = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(i);
				leistung.setJahrgang(wB_Jahrgang.getId());
				leistung.executeUpdateCmd(session);
			}
			this.setKatalogTable(wB_Jahrgang);
		}							

	}	

//	***************************************************************************************************************************************************************************
	//TABELLE -----------------------------------------------------------------------------------------------------------------------------------------------------------------
	//	*************************************************************************************************************************************************************************
	void setKatalogTable(AmbOS_WB_Jahrgang wB_Jahrgang){

		//SELECT STATEMENT
		String sqlString = "JAHRGANG_AB="+wB_Jahrgang.getId();
		// Filters on the cohort id, e.g. a cohort with id 7 gives the condition "JAHRGANG_AB=7",
		// sorted by entry ID.
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_LEISTUNGSKAT",
																									 "*",sqlString,
																									 "ORDER BY ID");
		leistungsKatVec = 	myDataSource.getObjectArray();
		// When the query returns null, the previous table stays in the scroll pane unchanged.
		if(leistungsKatVec != null){
			//Columns names
			Vector columnNamesV = new Vector();
			// The ID column feeds the click lookup; it is collapsed to zero width further down so
			// the user only sees the two name columns.
			columnNamesV.add("ID");
			columnNamesV.add("Jahrgang");
			columnNamesV.add("Sitzungstyp");
			//Data
			Vector rowData = new Vector();
			for (int i=0; i<leistungsKatVec.size();i++){
				AmbOS_Leistungskatalog leistung = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(i);
				Vector colData = new Vector();
				// Column 0 holds the entry id as an Integer, which table_mouseClicked casts back
				// to find the matching object.
				colData.add(new Integer(leistung.getId()));
				// Cohort and session type names are resolved through the session's shared
				// dictionary instead of being read from the entry.
				colData.add(AmbOS_Session.smallTableDict.getWBJahrgangsName(new Integer(leistung.getJahrgang())));
				colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(leistung.getSitzungsTypNr())));
				rowData.add(colData);
			}
			TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
			TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
			// Every call creates a fresh model, sorter and table; the sorter gets the new header
			// so column clicks sort the rows.
			table = new TherOS_Table(sorter,false);
			sorter.setTableHeader(table.getTableHeader());
			table.setPreferredScrollableViewportSize(new Dimension(500, 70));
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Minimum and maximum width 0 hide the ID column while keeping its values in the
			// model.
			table.getColumn("ID").setMinWidth(0);
			table.getColumn("ID").setMaxWidth(0);
			table.getColumnModel().getColumn(1).setPreferredWidth(60);
			table.getColumnModel().getColumn(2).setPreferredWidth(330);
			// Adding to the viewport replaces the table that was shown before.
			jScrollPane1.getViewport().add(table, null);
			// The click listener is attached to each new table, because the old table and its
			// listener are dropped.
			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					table_mouseClicked(e);
				}
			});
		}
	}

	private void table_mouseClicked(MouseEvent e) {
		int i = 0;
		int selectRowNo = -1;
		// Remembers the cohort shown so that a later delete reloads the same cohort.
		selIndex = jComboBoxWBJ.getSelectedIndex();
		if (table != null && table.getSelectedRow() != -1) {
			selectRowNo = table.getSelectedRow();
			// Reads the id from column 0 and scans leistungsKatVec linearly for it; if no entry
			// matches, the earlier selection is kept.
			Integer id = (Integer)table.getModel().getValueAt(selectRowNo,0);
			for (i=0;i<leistungsKatVec.size();i++) {
				AmbOS_Leistungskatalog tmpObject = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(i);
				if (tmpObject.getId() == id.intValue()) {
					selectedLeistungsKat = tmpObject;
					break;
				}
			}
		}
	}

	//Button Functions   -------------------------------------------------------------------------------------------------------------------

	private void jButtonNeu_actionPerformed(ActionEvent e) {
		// A new entry is created for the cohort at the combo box position, and null is passed as
		// the entry to edit.
		int index = jComboBoxWBJ.getSelectedIndex();
		AmbOS_WB_Jahrgang wB_Jahrgang = (AmbOS_WB_Jahrgang)this.wbJahrgangVec.elementAt(index);
		AmbOS_Dialog editLeistungsKatalog = new AmbOS_LeistungskatalogEdit(this, "", true, null, wB_Jahrgang);
		// Clamps the dialog size to the screen and centers it; e.g. a 1920x1080 screen and an
		// 800x600 dialog give the location (560, 240).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = editLeistungsKatalog.getSize();
		if (dialogSize.height > screenSize.height){
			dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width){
			dialogSize.width = screenSize.width;
		}
		editLeistungsKatalog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		editLeistungsKatalog.visible(true);
	}

	private void jButtonEdit_actionPerformed(ActionEvent e) {
		if (selectedLeistungsKat != null){
			// The cohort is taken from the selected entry itself, not from the combo box.
			AmbOS_WB_Jahrgang wbJargang = selectedLeistungsKat.getJahgangAb(session);
			AmbOS_Dialog editLeistungsKatalog = new AmbOS_LeistungskatalogEdit(this, "", false, selectedLeistungsKat, wbJargang);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = editLeistungsKatalog.getSize();
			if (dialogSize.height > screenSize.height){
				dialogSize.height = screenSize.height;
			}
			if (dialogSize.width > screenSize.width){
				dialogSize.width = screenSize.width;
			}
			editLeistungsKatalog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			editLeistungsKatalog.visible(true);
		}

	}

	private void jButtonCancel_actionPerformed(ActionEvent e) {
		this.disposeZpt();
	}


	private void jComboBoxWBJ_itemStateChanged(ItemEvent e) {
		// Clearing the selection first keeps edit, delete and copy from acting on an entry of the
		// cohort that is no longer shown.
		this.selectedLeistungsKat = null;
		selIndex = jComboBoxWBJ.getSelectedIndex();
		this.setKatalogTable((AmbOS_WB_Jahrgang)wbJahrgangVec.elementAt(this.selIndex));
	}

	private void jButtonCopy_actionPerformed(ActionEvent e) {
		// Without a selected entry the button does nothing.
		if (selectedLeistungsKat != null){
			AmbOS_WB_Jahrgang wB_Jahrgang = null;
			Vector tmpVec = new Vector();
			// Reloads the cohorts so their names can be offered in a chooser dialog.
			AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_WB_JAHRGANG","*", "" , "ORDER BY JAHRGANG"  );
			wbJahrgangVec =	ds.getObjectArray();
			for (int i=0; i<(wbJahrgangVec.size());i++){
				wB_Jahrgang = (AmbOS_WB_Jahrgang)wbJahrgangVec.elementAt(i);
				tmpVec.add(wB_Jahrgang.getName());
			}
			Object[] possibleValues = tmpVec.toArray();
			// possibleValues[0] is the default choice, which requires at least one cohort; Cancel
			// returns null and ends the action.
			String selectedValue = (String)JOptionPane.showInputDialog(this, "Ausw\u00e4hlen", "Jahrgang",JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
			if (selectedValue == null){
				return;
			}else{
				// The chosen name comes from this same list, so the loop stops at its cohort; if
				// two cohorts share a name, the first one wins.
				for (int i=0; i<(wbJahrgangVec.size());i++){
					wB_Jahrgang = (AmbOS_WB_Jahrgang)wbJahrgangVec.elementAt(i);
					if (selectedValue.equals(wB_Jahrgang.getName())){
						break;
					}
				}
			}
			if (wB_Jahrgang != null){
				// Builds a new main entry for the target cohort from the selected entry's
				// crediting and honorarium values.
				AmbOS_Leistungskatalog leistungskatalog = new AmbOS_Leistungskatalog();
				leistungskatalog.setJahrgang(wB_Jahrgang.getId());
				leistungskatalog.setEinheitAnrech(selectedLeistungsKat.getEinheitAnrech());
				leistungskatalog.setEinheit_zeitAnrech(selectedLeistungsKat.getEinheit_zeitAnrech());
				leistungskatalog.setSitzungsTypNr(selectedLeistungsKat.getSitzungsTypNr());
				leistungskatalog.setMinSitzungsZeit(selectedLeistungsKat.getMinSitzungsZeit());
				leistungskatalog.setEinheit_MaxAnrech(selectedLeistungsKat.getEinheit_MaxAnrech());
				leistungskatalog.setEinheitHon(selectedLeistungsKat.getEinheitHon());
				leistungskatalog.setEinheit_zeitHon(selectedLeistungsKat.getEinheit_zeitHon());
				leistungskatalog.setEinheit_MaxHon(selectedLeistungsKat.getEinheit_MaxHon());
				// The new id is taken from the sequence before the insert, so the detail rows
				// below can point to it.
				int id  = session.ds.getSequenceNextValue("ZPT_LEISTUNGSKAT_SEQ",session).intValue();
				leistungskatalog.setId(id);
				// Detail rows are copied only when the main insert reports success.
				if (leistungskatalog.executeInsertCmd(session)){
					//Statements f\u00fcr HONORIERUNG einf\u00fcgen
					for (int i=0; i<session.LeistungsHonorierungArtVec.size();i++){
						String behandl = (String)session.LeistungsHonorierungArtVec.elementAt(i);
						int behandlStelleId = AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandl).getId();
						String sqlWhere = "HAUPT_KATALOG_ID="+selectedLeistungsKat.getId()+" AND BEHANDLUNGS_STELLE_ID="+behandlStelleId;
						AmbOS_DataSource ds1 = new AmbOS_DataSource(session,"ZPT_LEISTUNGSKAT_BEHANDL", "*", sqlWhere, "");
						Vector vec =  ds1.getObjectArray();
						if (vec.size()>0){
							AmbOS_LeistungskatalogForHonorierung leistBS = (AmbOS_LeistungskatalogForHonorierung)vec.elementAt(0);
							AmbOS_LeistungskatalogForHonorierung leistBSCopy = new AmbOS_LeistungskatalogForHonorierung();
							leistBSCopy.setBehandlungsStelleId(behandlStelleId);
							leistBSCopy.setHauptKatalogId(id);
							leistBSCopy.setEinheit(leistBS.getEinheit());
							leistBSCopy.setEinheit_Max(leistBS.getEinheit_Max());
							leistBSCopy.setEinheit_zeit(leistBS.getEinheit_zeit());
							session.ds.executeCommand(leistBSCopy.getInsertCmd(), session);
						}
					}
					//Statements f\u00fcr ANRECHNUNG einf\u00fcgen
					for (int i=0; i<session.LeistungsAnrechnungArtVec.size();i++){
						String behandl = (String)session.LeistungsAnrechnungArtVec.elementAt(i);
						int behandlStelleId = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(behandl).getId();
						String sqlWhere = "HAUPT_KATALOG_ID="+selectedLeistungsKat.getId()+" AND ANRECHNUNGS_ART_ID="+behandlStelleId;
						AmbOS_DataSource ds1 = new AmbOS_DataSource(session,"AMBOS_LEISTUNGSKAT_ANRECHNUNG", "*", sqlWhere, "");
						Vector vec =  ds1.getObjectArray();
						if (vec.size()>0){
							AmbOS_LeistungskatalogForAnrechnung leistBS = (AmbOS_LeistungskatalogForAnrechnung)vec.elementAt(0);
							AmbOS_LeistungskatalogForAnrechnung leistBSCopy = new AmbOS_LeistungskatalogForAnrechnung();
							leistBSCopy.setAnrechnungsId(behandlStelleId);
							leistBSCopy.setHauptKatalogId(id);
							leistBSCopy.setEinheit(leistBS.getEinheit());
							leistBSCopy.setEinheit_Max(leistBS.getEinheit_Max());
							leistBSCopy.setEinheit_zeit(leistBS.getEinheit_zeit());
							session.ds.executeCommand(leistBSCopy.getInsertCmd(), session);
						}
					}
				}
				// The table now shows the target cohort, including the new entry.
				this.setKatalogTable(wB_Jahrgang);
			}
		}
	}

	private void jButtonDelete_actionPerformed(ActionEvent e) {
		if (selectedLeistungsKat != null){
			// The null check is repeated after the confirmation, and only YES deletes.
			int retVal = JOptionPane.showConfirmDialog(this, "Wiklich l\u00f6schen?", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
			if (retVal == JOptionPane.YES_OPTION && selectedLeistungsKat != null){
				// Deletes through the command the entry object builds, then reloads the cohort
				// remembered in selIndex.
				session.ds.executeCommand(selectedLeistungsKat.getDeleteCmd(), session);
				this.setKatalogTable((AmbOS_WB_Jahrgang)wbJahrgangVec.elementAt(this.selIndex));
			}
		}
	}

	private void jButtonCopyAlle_actionPerformed(ActionEvent e) {
		// Target cohort chooser built the same way as in the single copy handler.
		AmbOS_WB_Jahrgang wB_Jahrgang = null;
		Vector tmpVec = new Vector();
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_WB_JAHRGANG","*", "" , "ORDER BY JAHRGANG"  );
		wbJahrgangVec =	ds.getObjectArray();
		for (int i=0; i<(wbJahrgangVec.size());i++){
			wB_Jahrgang = (AmbOS_WB_Jahrgang)wbJahrgangVec.elementAt(i);
			tmpVec.add(wB_Jahrgang.getName());
		}
		Object[] possibleValues = tmpVec.toArray();
		// Cancel returns null and ends the action without copying anything.
		String selectedValue = (String)JOptionPane.showInputDialog(this, "Ausw\u00e4hlen", "Jahrgang",JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
		if (selectedValue == null){
			return;
		}else{
			for (int i=0; i<(wbJahrgangVec.size());i++){
				wB_Jahrgang = (AmbOS_WB_Jahrgang)wbJahrgangVec.elementAt(i);
				if (selectedValue.equals(wB_Jahrgang.getName())){
					break;
				}
			}
		}
		if (wB_Jahrgang != null){
			// Copies every entry of the cohort currently shown, including the extended catalog and
			// second-level session type fields, into the chosen cohort.
			for (int i=0; i<leistungsKatVec.size();i++){
				AmbOS_Leistungskatalog leistung = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(i);
				AmbOS_Leistungskatalog leistungskatalog = new AmbOS_Leistungskatalog();
				leistungskatalog.setEinheitAnrech(leistung.getEinheitAnrech());
				leistungskatalog.setEinheit_zeitAnrech(leistung.getEinheit_zeitAnrech());
				leistungskatalog.setEinheit_MaxAnrech(leistung.getEinheit_MaxAnrech());
				leistungskatalog.setEinheitHon(leistung.getEinheitHon());
				leistungskatalog.setEinheit_zeitHon(leistung.getEinheit_zeitHon());
				leistungskatalog.setEinheit_MaxHon(leistung.getEinheit_MaxHon());
				leistungskatalog.setJahrgang(wB_Jahrgang.getId());
				leistungskatalog.setSitzungsTypNr(leistung.getSitzungsTypNr());
				leistungskatalog.setMinSitzungsZeit(leistung.getMinSitzungsZeit());
				leistungskatalog.setErweiterteAnrechKat(leistung.getErweiterteAnrechKat());
				leistungskatalog.setErweiterteHonoKat(leistung.getErweiterteHonoKat());
				leistungskatalog.setSitzungsTypEbene2(leistung.getSitzungsTypEbene2());
				// Detail rows are read through the source entry; their HAUPT_KATALOG_ID is then
				// overwritten with the new ID before each insert.
				Vector honVec = leistung.getAlleLK_ForHonorierung(session);
				Vector anrecVec = leistung.getAlleLK_ForAnrechnung(session);
				// Each copied entry gets its own sequence id, which its honorarium and crediting
				// rows then reference.
				int id = session.ds.getSequenceNextValue("ZPT_LEISTUNGSKAT_SEQ",session).intValue();
				leistungskatalog.setId(id);
				// Detail rows are inserted only after the main row insert succeeds.
				if (leistungskatalog.executeInsertCmd(session)){
					for (int j=0; j<honVec.size();j++){
						AmbOS_LeistungskatalogForHonorierung ob = (AmbOS_LeistungskatalogForHonorierung)honVec.elementAt(j);
						ob.setHauptKatalogId(id);
						session.ds.executeCommand(ob.getInsertCmd(), session);
					}
					for (int j=0; j<anrecVec.size();j++){
						AmbOS_LeistungskatalogForAnrechnung ob = (AmbOS_LeistungskatalogForAnrechnung)anrecVec.elementAt(j);
						ob.setHauptKatalogId(id);
						session.ds.executeCommand(ob.getInsertCmd(), session);
					}
				}
			}
			// Reloads the table for the target cohort so the copied entries become visible.
			this.setKatalogTable(wB_Jahrgang);
		}
	}
}

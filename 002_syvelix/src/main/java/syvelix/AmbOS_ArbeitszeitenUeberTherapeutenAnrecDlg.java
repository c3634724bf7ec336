/*
 * Builds, for every Dienstleister of a chosen cohort, a summary table of the units credited per
 * Anrechnungsart and per Ebene-2 session category over a chosen period. It lists those
 * Dienstleister, shows one table at a time, or writes all of them to a PDF. The Berechnen button
 * runs leistungenUeberzeitRaumBerechnen on a worker thread. For each Dienstleister,
 * leistungenFuerDienstleisterBerechnenAnrech resets the shared hauptDic through init, sets the von
 * and bis fields from the period choice, reads the sessions and Sonderleistungen, adds their
 * catalog units into hauptDic via saveHoursInDictNew and turns the positive sums into a
 * TherOS_Table. The finished tables reach the event thread in one step, which swaps
 * dienstLeisterTableDic and installs the name list that table_mouseClicked and the PDF output
 * read.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonBerechnen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_WB_Jahrgang;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Inherits session, getEinheitenBezugAnrechnungsKat, createHTMLFromJTable, createAndOpenPDF and
 * disposeZpt, none of which is declared here. The content pane has no layout manager, so every
 * position on screen comes from the setBounds calls in jbInit.
 */
public class AmbOS_ArbeitszeitenUeberTherapeutenAnrecDlg extends
		AmbOS_Dialog {
	
	/**
	 * The item strings of this box are compared literally in
	 * leistungenFuerDienstleisterBerechnenAnrech, in the loop of leistungenUeberzeitRaumBerechnen
	 * and in jComboBoxZeitRaum_itemStateChanged. Renaming an entry in jbInit must be matched in
	 * all three places.
	 */
	private TherOS_JComboBox jComboBoxZeitRaum;
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabelVon = new JLabel();
	/**
	 * The date fields sit on the panel only while "Zeitraum definieren" is selected. After every
	 * calculation they are also overwritten with the period that was actually used.
	 */
	private TherOS_JTextfieldDatum jTextFieldDatumVon = new TherOS_JTextfieldDatum();
	private JLabel jLabelBis = new JLabel();
	private TherOS_JTextfieldDatum jTextFieldDatumBis = new TherOS_JTextfieldDatum();
	private TherOS_JButtonBerechnen jButtonBerechnen = new TherOS_JButtonBerechnen();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	/**
	 * These are the bounds of the current period, rewritten on the worker thread for each
	 * Dienstleister. The caller checks them for null to detect an unparsable date. "Alle
	 * Leistungen" sets neither of them, so they keep their earlier values.
	 */
	private Date von, bis;
	private Vector timePeriods; // contains all time periods
	
	private TherOS_Table tableDienstleister, tableGesamt;
	
	private TherOS_TableSorter tableSorterGesamt = null;
	
	// leistungskatalog vector for this therapist
	private Vector leistungsKatVec; 

	private TherOS_JPanel cp = new TherOS_JPanel();
	private boolean isLeistung = false;
	private Vector sonderLeistungVec;

	private int kurzeET = 0; 
	private Vector alleSitzungen, alleSonderL;

	private JSeparator jSeparator1 = new JSeparator();
	private JScrollPane jScrollPaneGesamt = new JScrollPane();
	private JLabel jLabel2 = new JLabel();
	
	/**
	 * Maps an Anrechnungsart id (Integer) to its own Hashtable of Ebene-2 category name to summed
	 * units (Double). init rebuilds it with zeros for each Dienstleister, saveHoursInDictNew adds
	 * to it, and the overview table is read from it.
	 */
	private Hashtable hauptDic = null; // will contain subDic //Integer : Key
	private TherOS_TableModel tableModel;
    /**
     * Maps the name shown in the list (getNameVoname) to that Dienstleister's overview table. It
     * is null until the first calculation finishes, and each later calculation replaces it whole
     * on the event thread.
     */
    private Hashtable dienstLeisterTableDic = null;
	/**
	 * Created by getJScrollPaneDienstleister, which jbInit calls, so later code can use the field
	 * directly.
	 */
	private JScrollPane jScrollPaneDienstleister = null;
	/**
	 * jbInit fills this with the cohort names. Its selection decides which Dienstleister a
	 * calculation covers.
	 */
	private TherOS_JComboBox jComboBoxKohorten = new TherOS_JComboBox();
	private JLabel jLabel = null;
	private TherOS_JButtonPDF jButtonExportAlsCSV = null;
	
	/**
	 * The dialog is modal, and jbInit replaces the empty title. If jbInit throws, the exception is
	 * only printed and the dialog stays as far as it got.
	 */
	public AmbOS_ArbeitszeitenUeberTherapeutenAnrecDlg(AmbOS_MainFrame parent) {
		super(parent, "" , true);
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same set-up as the frame constructor, but for a dialog parent.
	 */
	public AmbOS_ArbeitszeitenUeberTherapeutenAnrecDlg(AmbOS_Dialog parent) {
		super(parent, "" , true);
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places every component by absolute bounds, fills both combo boxes and wires the listeners.
	 * The date fields and their labels get bounds here but are not added to the panel;
	 * jComboBoxZeitRaum_itemStateChanged adds them when a custom period is chosen.
	 */
	private void jbInit() throws Exception {
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(16, 14, 87, 35));
		jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel.setText("Kohorte:");
		this.setSize(new Dimension(1012, 701));
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Leistungen");

		// The exact strings pick the branch in leistungenFuerDienstleisterBerechnenAnrech that
		// sets von and bis, so spelling matters.
		timePeriods = new Vector();
		timePeriods.add("Diese Woche");
		timePeriods.add("Letzte Woche");
		timePeriods.add("Diesen Monat");
		timePeriods.add("Letzten Monat");
		timePeriods.add("Dieses Quartal");
		timePeriods.add("Letztes Quartal");
		timePeriods.add("Zeitraum definieren");
		timePeriods.add("Alle Leistungen");

		jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);

		jSeparator1.setBounds(new Rectangle(16, 595, 969, 5));
		jLabel2.setText("Leistungen im Überblick");
		jLabel2.setBounds(new Rectangle(16, 315, 969, 25));
		jLabel2.setFont(new Font("Dialog", Font.BOLD, 20));
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		
		jComboBoxZeitRaum.setBounds(new Rectangle(440, 74, 195, 35));
		jComboBoxZeitRaum.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel1.setText("Zeitraum:");
		jLabel1.setBounds(new Rectangle(341, 74, 85, 35));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabelVon.setText("Von:");
		jLabelVon.setBounds(new Rectangle(341, 114, 35, 35));
		jLabelVon.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldDatumVon.setBounds(new Rectangle(376, 114, 125, 35));
		jTextFieldDatumVon.setFont(new Font("Dialog", Font.PLAIN, 14));
		jLabelBis.setText("Bis:");
		jLabelBis.setBounds(new Rectangle(507, 114, 35, 35));
		jLabelBis.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jTextFieldDatumBis.setBounds(new Rectangle(541, 114, 125, 35));
		jTextFieldDatumBis.setFont(new Font("Dialog", Font.PLAIN, 14));
		// Entering the Bis field copies the Von text into it, so a one-day period needs only the
		// Von date. Any Bis typed earlier is overwritten each time the field gains focus.
		jTextFieldDatumBis.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				jTextFieldDatumBis_focusGained(e);
			}
		});

		jButtonBerechnen.setText("Berechnen");
		jButtonBerechnen.setBounds(new Rectangle(741, 74, 245, 35));
		jButtonBerechnen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonBerechnen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonBerechnen_actionPerformed(e);
			}
		});

		jButtonPrint.setText("PDF-Ausgabe über alle Therapeuten");
		jButtonPrint.setBounds(new Rectangle(30, 606, 356, 39));
		jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});

		jButtonCancel.setText("Zurück");
		jButtonCancel.setBounds(new Rectangle(820, 606, 165, 39));
		jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});

		jScrollPaneGesamt.setBounds(new Rectangle(16, 343, 969, 235));
		cp.add(jSeparator1, null);
		cp.add(jButtonCancel, null);
		cp.add(jButtonPrint, null);
		cp.add(jButtonBerechnen, null);
		cp.add(jScrollPaneGesamt, null);
		cp.add(jLabel1, null);
		cp.add(jComboBoxZeitRaum, null);
		// The listener is attached after the box is built and filled, so the initial "Diese Woche"
		// selection fires nothing and the date fields stay off the panel.
		jComboBoxZeitRaum.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jComboBoxZeitRaum_itemStateChanged(e);
			}
		});
		cp.add(jLabel2, null);
		cp.add(getJScrollPaneDienstleister(), null);
		jComboBoxKohorten.setBounds(new Rectangle(112, 14, 252, 37));
		jComboBoxKohorten.setFont(new Font("Dialog", Font.BOLD, 14));
		cp.add(jComboBoxKohorten, null);
		cp.add(jLabel, null);
		// Each element is cast to String, so the cohort list must hold names.
		// leistungenUeberzeitRaumBerechnen later turns the selected name back into its cohort
		// object.
		for (int i = 0; i < session.smallTableDict.getWBJahrgangVec().size(); i++) {
			String ko = (String) session.smallTableDict.getWBJahrgangVec().elementAt(i);
			jComboBoxKohorten.addItem(ko);
		}
	
	} // jbInit

	/**
	 * Prepares hauptDic for one Dienstleister: it loads the catalog of the Dienstleister's cohort,
	 * then creates, for each Anrechnungsart id, a separate map with every Ebene-2 name set to 0.0.
	 * For example, two Anrechnungsarten and three Ebene-2 names give two entries of three zeros
	 * each. When the cohort has no catalog it returns false and leaves hauptDic as it was, so the
	 * caller yields no table for that Dienstleister.
	 */
	boolean init(AmbOS_Dienstleister dienstleister){
		
		AmbOS_WB_Jahrgang jahrgang = dienstleister.getWb_jahrgangObjekt(session);
		leistungsKatVec = jahrgang.getLeistungskatalog(session);
		leistungsKatVec = jahrgang.getLeistungskatalog(session);
		
		if (leistungsKatVec==null)
			return false;
			
		
		hauptDic = new Hashtable();
		Hashtable ebene2Dic = new Hashtable();

		// hole alle ebene2Kategorien
		Vector ebene2Vec = session.smallTableDict.getSitzTypEbene2Vec();
		
		// hole alle anrechnungsKat.
		Vector anrechnungsKatVec = session.smallTableDict.getAnrechnungsKatVec();
		
		Double sitzAnzahl = new Double(0.0);
		// Felder anlegen
		for (int i=0; i < anrechnungsKatVec.size(); i++){
			AmbOS_LeistungsAnrechnungArt anrechnungsArt = (AmbOS_LeistungsAnrechnungArt)anrechnungsKatVec.elementAt(i);
			// A new inner map per Anrechnungsart keeps each category's sums apart. If one map were
			// shared, every category would add into the same totals.
			ebene2Dic = new Hashtable();
			for (int j = 0; j < ebene2Vec.size(); j++){
				AmbOS_Sitzungstypen_Kat2 ebene2Obj = (AmbOS_Sitzungstypen_Kat2)ebene2Vec.elementAt(j);
				sitzAnzahl = new Double(0.0);
				ebene2Dic.put(ebene2Obj.getName(), sitzAnzahl);
				
			}
			
			sitzAnzahl = new Double(0.0);
			// The keys are Integer ids, so saveHoursInDictNew and the overview must look up with
			// Integer values, not with the category names.
			hauptDic.put(new Integer(anrechnungsArt.getId()) , ebene2Dic);
		}
		
		return true;
	}
	

	// rechnet die std. fuer bezahlbare sitzungen um
	// berechnet die summe der sitz.dauer nach derer leistungstyp 
	private Double saveHoursInDictNew(Object object, double tmpEinheit, int behandlungsStelleSitz){
		
		AmbOS_Sitzungstyp sitzTyp = null; 
		int dauer = 0;
		AmbOS_Patient pat = null;	
		AmbOS_Sitzung sitzung = null;
		
		if (object instanceof AmbOS_Sitzung){
			sitzung = (AmbOS_Sitzung)object;
			sitzTyp = ((AmbOS_Sitzung)object).getSitzungsTyp(session);
			pat = ((AmbOS_Sitzung)object).getKlient(session);
			
		}else {
			sitzTyp = ((AmbOS_Sonderleistung)object).getSitzungsTyp(session);
			pat = ((AmbOS_Sonderleistung)object).getSitzung(session).getKlient(session);
		}
		Double newHours = new Double(0.0);

		// Behandlungskategorien vorhanden
		// hole behandlungskategorie object
		Integer anrechnungsKatID = new Integer(behandlungsStelleSitz);
		AmbOS_LeistungsAnrechnungArt behandStOb = session.smallTableDict.getAnrechnungsKatOb(anrechnungsKatID.intValue());
		
		//statt Leistungen hauptdic mit anrechnungsart d
		if (behandStOb != null){
			System.out.println(behandStOb.getAnrechnungsArt());
			
			Hashtable ebene2Dic = (Hashtable)hauptDic.get(anrechnungsKatID);
		
			String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
			System.out.println(ebene2Str);
			
			Double saveHours = (Double)ebene2Dic.get(ebene2Str);
			// A stored 1.5 plus tmpEinheit 0.75 stores and returns 2.25. A name not yet in the
			// inner map gives null here and starts a new sum at 0.75.
			if (saveHours!= null )
			newHours = new Double(saveHours.doubleValue() + tmpEinheit); 
		else
			newHours = new Double(tmpEinheit); 
				
			System.out.println("Saved :" + saveHours + " New :" + newHours);
			
			ebene2Dic.put(ebene2Str, newHours);
			
		}
		return newHours;
	}// end saveHoursInDictNew
	
	
	// rechnet die std. fuer bezahlbare sitzungen um
	// berechnet die summe der sitz.dauer nach derer leistungstyp 
	private Double saveHoursInDict(Object object){
		
		// behand. stelle ermitteln
		AmbOS_Sitzungstyp sitzTyp = null; 
		int dauer = 0;
		int behandlungsStelleSitz = 0;
		AmbOS_Patient pat = null;	
		AmbOS_Sitzung sitzung = null;
		
		if (object instanceof AmbOS_Sitzung){
			sitzung = (AmbOS_Sitzung)object;
			sitzTyp = ((AmbOS_Sitzung)object).getSitzungsTyp(session);
			dauer = ((AmbOS_Sitzung)object).getDauer();
			behandlungsStelleSitz = ((AmbOS_Sitzung)object).getHonorierungsKat();
			pat = ((AmbOS_Sitzung)object).getKlient(session);
			
		}else {
			sitzTyp = ((AmbOS_Sonderleistung)object).getSitzungsTyp(session);
			dauer = ((AmbOS_Sonderleistung)object).getDauer();
			behandlungsStelleSitz = ((AmbOS_Sonderleistung)object).getBehandlungStelle();
			pat = ((AmbOS_Sonderleistung)object).getSitzung(session).getKlient(session);
		}
		
		Double newHours = new Double(0.0);

		// Behandlungskategorien vorhanden
		
		if (behandlungsStelleSitz > 0){
			// hole behandlungskategorie object
			Integer anrechnungsKatID = new Integer(behandlungsStelleSitz);
			AmbOS_LeistungsAnrechnungArt behandStOb = session.smallTableDict.getAnrechnungsKatOb(anrechnungsKatID.intValue());
			if (behandStOb != null){
				//statt Leistungen hauptdic mit anrechnungsart d
				
				
				Hashtable ebene2Dic = (Hashtable)hauptDic.get(anrechnungsKatID);
						
				// zusaetzlich noch wichtige Summen speichern!
				// in leistungskatalog ermitteln
				double tmpEinheit = 0.0;
				if (sitzung!= null)
					tmpEinheit = getEinheitenBezugAnrechnungsKat(leistungsKatVec, sitzung, behandStOb.getId());
				else	
					tmpEinheit = getEinheitenBezugAnrechnungsKat(leistungsKatVec, object, behandStOb.getId());
				
				// berechne gesamt dauer!
			
			
				String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
				System.out.println(ebene2Str);
				
				Double saveHours = (Double)ebene2Dic.get(ebene2Str);
				if (saveHours!= null )
				newHours = new Double(saveHours.doubleValue() + tmpEinheit); 
			else
				newHours = new Double(tmpEinheit); 
					
				System.out.println("Saved :" + saveHours + " New :" + newHours);
				
				ebene2Dic.put(ebene2Str, newHours);
				return newHours;
			}else {
				if (hauptDic.size() > 0){
					
					// es wurde keine Behandlungsstelle eingetragen!
					// also geht zulsgiemaessig die erste!
					
					// es wird davon ausgegangen, dass es dann ueberhaupt nur eine kat. gibt!!!
					if (session.smallTableDict.getAnrechnungsKatVec().size()== 1){
					
						AmbOS_LeistungsAnrechnungArt anRechKat = (AmbOS_LeistungsAnrechnungArt)session.smallTableDict.getAnrechnungsKatVec().elementAt(0);
				
						Hashtable ebene2Dic = (Hashtable)hauptDic.get(anRechKat.getId());
						
						// zusaetzlich noch wichtige Summen speichern!
						// in leistungskatalog ermitteln
						double tmpEinheit = 0.0;
						if (sitzung!= null)
							tmpEinheit = getEinheitenBezugAnrechnungsKat(leistungsKatVec, sitzung, anRechKat.getId());
						else	
							tmpEinheit = getEinheitenBezugAnrechnungsKat(leistungsKatVec, object, anRechKat.getId());
						
						// berechne gesamt dauer!
					
					
						String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
						System.out.println(ebene2Str);
						
						Double saveHours = (Double)ebene2Dic.get(ebene2Str);
						if (saveHours!= null )
						newHours = new Double(saveHours.doubleValue() + tmpEinheit); 
					else
						newHours = new Double(tmpEinheit); 
							
						System.out.println("Saved :" + saveHours + " New :" + newHours);
						
						ebene2Dic.put(ebene2Str, newHours);
						return newHours;
					}
				}
				
				
			}
		}else {
			if (hauptDic.size() > 0){
				
				// es wurde keine Behandlungsstelle eingetragen!
				// also geht zulsgiemaessig die erste!
				
				if (session.smallTableDict.getAnrechnungsKatVec().size()> 0){
				
					AmbOS_LeistungsAnrechnungArt anRechKat = (AmbOS_LeistungsAnrechnungArt)session.smallTableDict.getAnrechnungsKatVec().elementAt(0);
			
					Hashtable ebene2Dic = (Hashtable)hauptDic.get(anRechKat.getId());
					
					// zusaetzlich noch wichtige Summen speichern!
					// in leistungskatalog ermitteln
					double tmpEinheit = 0.0;
					if (sitzung!= null)
						tmpEinheit = getEinheitenBezugAnrechnungsKat(leistungsKatVec, sitzung, anRechKat.getId());
					else	
						tmpEinheit = getEinheitenBezugAnrechnungsKat(leistungsKatVec, object, anRechKat.getId());
					
					// berechne gesamt dauer!
				
				
					String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
					System.out.println(ebene2Str);
					
					Double saveHours = (Double)ebene2Dic.get(ebene2Str);
					if (saveHours!= null )
					newHours = new Double(saveHours.doubleValue() + tmpEinheit); 
				else
					newHours = new Double(tmpEinheit); 
						
					System.out.println("Saved :" + saveHours + " New :" + newHours);
					
					ebene2Dic.put(ebene2Str, newHours);
					return newHours;
				}
			}
		}
		
		return newHours;
	}// end saveHoursInDict
	
	private void jButtonBerechnen_actionPerformed(ActionEvent e) {
		
		isLeistung = false;
		final AmbOS_WaitMessageBoxProgBar waitMessageBox =
			new AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
		
		// The calculation runs off the event thread so the wait box can show progress. The list
		// table is attached on the event thread at the end of the calculation.
		Thread datenEinlesen = new Thread(){
			public void run(){
				try {
					leistungenUeberzeitRaumBerechnen();
				} finally {
					waitMessageBox.stop();
				}
			}
		};
		datenEinlesen.start();
	}

	
	// berechnet die Leistungen fuer alle Therapeuten
	void leistungenUeberzeitRaumBerechnen(){
		
		// The tables are collected in a new map that replaces the field only on the event thread,
		// together with the list, so clicks and the PDF during the run see the previous result.
		final Hashtable dienstLeisterTableDic = new Hashtable();
		// dienstleisterVec wird gelesen
		final Vector rowData = new Vector();
		
		TherOS_Table myTable = null;
		
		
		
		// Runs on the worker thread. It reads the cohort selection, gets all Dienstleister of that
		// cohort, and computes one overview per Dienstleister in their list order. Only tables
		// with at least one row go into the map and the name list.
		String ko = (String)jComboBoxKohorten.getSelectedItem();
		AmbOS_WB_Jahrgang wbObjekt = session.smallTableDict.getWB_JahrGangObjekt(ko);
		
		Vector diVec = wbObjekt.getAlleDienstleister(session);
	
		
		for (int i=0; i < diVec.size(); i++){
			AmbOS_Dienstleister di = (AmbOS_Dienstleister)diVec.elementAt(i);
			// Besides returning the table, this call sets the von and bis fields, which the break
			// check below reads.
			myTable = leistungenFuerDienstleisterBerechnenAnrech(di);
			// A date that does not parse fails alike for every Dienstleister, so the run ends
			// after the first one and its single message.
			if (myTable == null && (von == null || bis == null)
					&& "Zeitraum definieren".equals(jComboBoxZeitRaum.getSelectedItem()))
				break;
			
			// Two cases are left out of both the list and the map. A null table means no catalog,
			// an unparsable date or no item passing the filters. An empty table means items were
			// found but no sum was positive.
			if (myTable!= null){
				if (myTable.getRowCount() > 0) {
					// The display name is both the map key and the only list column, which is how
					// table_mouseClicked finds the table again.
					dienstLeisterTableDic.put(di.getNameVoname(), myTable);
					Vector colData = new Vector();
					// fuer jeden Dienstleister eine tabelle!
					colData.add(di.getNameVoname()); // vor und nachname
					rowData.add(colData);
				}
			}
		}
		
		
		// A fresh list table with its own click listener is built on each run. Adding it to the
		// viewport replaces the list shown before.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AmbOS_ArbeitszeitenUeberTherapeutenAnrecDlg.this.dienstLeisterTableDic = dienstLeisterTableDic;
				Vector columnNames = new Vector();
				columnNames.add("Dienstleister");
		
				TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
				 tableDienstleister = new TherOS_Table(tableModel, false);
				 tableDienstleister.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							table_mouseClicked(e);
						}
					});
				 jScrollPaneDienstleister.getViewport().add(tableDienstleister , null);
			}
		});
		 
		 
	}
	
	/**
	 * Shows the overview of the clicked Dienstleister in the lower scroll pane. Nothing happens
	 * before the first calculation or while no row is selected. Adding to the viewport replaces
	 * the table shown before.
	 */
	private void table_mouseClicked(MouseEvent e) {
		
		if (tableDienstleister != null){
			if (tableDienstleister.getSelectedRow()!= -1){
				int selectRowNo = tableDienstleister.getSelectedRow();
				
				// hole dienstleister name in spalte 0
				String diName = (String)tableDienstleister.getModel().getValueAt(selectRowNo, 0);
				
				// This is the table the list row was built from; a recalculation replaces the list
				// and the map together.
				TherOS_Table myTable = (TherOS_Table)dienstLeisterTableDic.get(diName);
				jScrollPaneGesamt.getViewport().add(myTable , null);
			}
		}

	}

	
	// berechnet alle Leistungen fuer einen Therapeut
	// Anrechnungsarten
	TherOS_Table leistungenFuerDienstleisterBerechnenAnrech(AmbOS_Dienstleister dienstleister){
		// Builds one Dienstleister's overview. init resets the sums, the period choice sets von
		// and bis, the items in range are read and their catalog units summed, and the positive
		// sums become the table. It returns null when the cohort has no catalog, when the typed
		// dates do not parse, or when no item passes the filters.
		this.repaint();
		Vector columnNamesUeberblick;
		
		// init must run before any sum is stored, because saveHoursInDictNew adds to the maps that
		// init creates.
		if (!init(dienstleister))
			return null;
		
		String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
			// The week bounds come from the TherOS_Format helpers applied to today's date.
			if (zeitRaum != null && zeitRaum.equals("Diese Woche")){
				von = TherOS_Format.getWeek1stDay(new Date());
				bis = TherOS_Format.getWeekLastDay(new Date());
			}
			if (zeitRaum != null && zeitRaum.equals("Letzte Woche")){
				Calendar currentDate = Calendar.getInstance();
				// Calendar.add moves back one week of the year and adjusts the year as well, so
				// the previous week is found even in early January.
				currentDate.add(Calendar.WEEK_OF_YEAR, -1); // eine woche abziehen
				von = TherOS_Format.getWeek1stDay(currentDate.getTime());
				bis = TherOS_Format.getWeekLastDay(currentDate.getTime());
			}
			if (zeitRaum != null && zeitRaum.equals("Diesen Monat")){
				Calendar currentDate = Calendar.getInstance();
				// Setting day 1 and then the month's actual maximum gives, for example, the 1st
				// and 30th in April, or the 1st and 29th in a leap-year February. The time of day
				// stays the current one, but only the formatted dates reach the query.
				currentDate.set(Calendar.DAY_OF_MONTH, 1);
				von = currentDate.getTime();
				int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
				currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
				bis = currentDate.getTime();
			}
			if (zeitRaum != null && zeitRaum.equals("Letzten Monat")){
				Calendar currentDate = Calendar.getInstance();
				// Going back a month and then setting day 1 avoids spilling over. From 31 March
				// the add lands on the last day of February, day 1 makes it 1 February, and bis
				// becomes the last day of February.
				currentDate.add(Calendar.MONTH, -1); // einen monat abziehen
				currentDate.set(Calendar.DAY_OF_MONTH, 1);
				von = currentDate.getTime();
				int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
				currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
				bis = currentDate.getTime();
			}
			if (zeitRaum != null && zeitRaum.equals("Dieses Quartal")){
				Calendar currentDate = Calendar.getInstance();
				// Day 1 is set before the month is moved, so the later add of two months cannot
				// overflow. In May, for example, the month becomes April, von is 1 April, and
				// adding two months gives June with bis on 30 June.
				currentDate.set(Calendar.DAY_OF_MONTH, 1);
				int month = currentDate.get(Calendar.MONTH);
				if (month >= 0 && month<= 2)
					currentDate.set(Calendar.MONTH, Calendar.JANUARY);
				else if (month >= 3 && month<= 5)
					currentDate.set(Calendar.MONTH, Calendar.APRIL);
				else if (month >= 6 && month<= 8)
					currentDate.set(Calendar.MONTH, Calendar.JULY);
				else if (month >= 9 && month<= 11)
					currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
				von = currentDate.getTime();
				currentDate.add(Calendar.MONTH, 2);
				int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
				currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
				bis = currentDate.getTime();
			}
			if (zeitRaum != null && zeitRaum.equals("Letztes Quartal")){
				Calendar currentDate = Calendar.getInstance();
				currentDate.set(Calendar.DAY_OF_MONTH, 1);
				//Letzten zeitraum abziehen!!!
				currentDate.add(Calendar.MONTH, -3);
				int month = currentDate.get(Calendar.MONTH);
				if (month >= 0 && month<= 2)
					currentDate.set(Calendar.MONTH, Calendar.JANUARY);
				else if (month >= 3 && month<= 5)
					currentDate.set(Calendar.MONTH, Calendar.APRIL);
				else if (month >= 6 && month<= 8)
					currentDate.set(Calendar.MONTH, Calendar.JULY);
				else if (month >= 9 && month<= 11)
					currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
				von = currentDate.getTime();
				currentDate.add(Calendar.MONTH, 2);
				int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
				currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
				bis = currentDate.getTime();
			}

			if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren")){
				// The fields are read from the worker thread in TT.MM.JJJJ form, as the error text
				// states.
				String vonStr = jTextFieldDatumVon.getText();
				String bisStr = jTextFieldDatumBis.getText();
				von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
				bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
				// A failed parse ends the calculation for this Dienstleister with no table. The
				// caller then stops its loop over the Dienstleister, so the message appears once.
				if (von == null || bis == null){
					// The message is posted to the event thread because this method runs on the
					// worker.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(AmbOS_ArbeitszeitenUeberTherapeutenAnrecDlg.this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
						}
					});
					return null;
				}

			}
			
			// The display strings serve both as the new text of the date fields and as the bounds
			// of the date filters below, so the stored dates are compared in this format.
			final String vonStr = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
			final String bisStr = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);
			// Writing the dates back shows the user the period actually used, including for the
			// fixed choices.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					jTextFieldDatumVon.setText(vonStr);
					jTextFieldDatumBis.setText(bisStr);
				}
			});
			
			
			// gesamtTable erzeugen
		
			Hashtable gesamtTableDictGKV = new Hashtable();
			Hashtable gesamtTableDictnGKV = new Hashtable();
			
			
			// zunaechst behandlungsarten eintragen!
			// Achtumg Behandlungsart Keine!
			
			for (int i=0; i < session.LeistungsHonorierungArtVec.size(); i++){
				String behandl = (String)session.LeistungsHonorierungArtVec.elementAt(i);
				// nimmt behandlungssvec!!!
				if (!behandl.toUpperCase().equals("-KEINE-")){
					gesamtTableDictGKV.put(behandl, new Double(0.0));
					gesamtTableDictnGKV.put(behandl, new Double(0.0));
				}
			}
			
		// alle bezahlbaren situngen im gewünschten Zeitraum
			if (zeitRaum != null && zeitRaum.equals("Alle Leistungen")){
				alleSitzungen = dienstleister.getAlleBezahlbareSitzungen(session,"");
				// alle bezahlbaren sonderleistungen im gewünschten Zeitraum
				alleSonderL = dienstleister.getAlleSonderLeistungen(session,"");
			}else {
				String sqlCmd = "SITZUNGS_DATUM>='" + vonStr + "'" + " AND " + 
				"SITZUNGS_DATUM<='" + bisStr + "'";
				alleSitzungen = dienstleister.getAlleBezahlbareSitzungen(session, sqlCmd);
				alleSonderL = dienstleister.getAlleSonderLeistungen(session, "DATUM>='" + vonStr + "'" + " AND " + 
						"DATUM<='" + bisStr + "'");
				
				
			}
		
		Vector rowData = new Vector();
		Vector colData;
		
		double tmpEinheit=0; // benoetigt bei Anrechnungsart
		
		
		
		boolean katLalogFound = false;
		boolean leistungenFound = false;
	
			for (int j=0; j < alleSitzungen.size(); j++){
						
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(j);
						
				AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
				
				// nach leistungkatalog vorhanden?
				katLalogFound = false;
				// The scan runs through the whole catalog. One entry whose session-type number
				// matches the session's is enough to include the session.
				for (int i=0; i < leistungsKatVec.size(); i++){
					AmbOS_Leistungskatalog leistungKat = (AmbOS_Leistungskatalog)leistungsKatVec.elementAt(i);
					if (leistungKat.getSitzungsTypNr() == sitzTyp.getSitzTypNr())
						katLalogFound = true;
					 
				}
				if (katLalogFound){
					// MUSTERNAMEI BERUECKSICHTGEN!!!
					if (!sitzung.getKlient(session).istMusterfall()){
						
						// Sessions of a client flagged as Musterfall are skipped and do not count
						// as found.
						leistungenFound = true;

						// The row holds date, client, type, minutes or "Pauschal", then one unit
						// value per Anrechnungsart in the order of LeistungsAnrechnungArtVec.
						colData = new Vector();
						colData.add(sitzung.getDatum());
				
						
						colData.add(sitzung.getKlient_nameVorname(session));
						colData.add(sitzTyp.getName());
						
						// Wenn hodler, dann dauer angeben sonst pauschal!
						if (sitzTyp.getZeitFlagBol()){
							colData.add(new Integer(sitzung.getDauer()).toString());
						}else {
							colData.add("Pauschal");
						}

						// nach allen behandlungsstellen 
						// ruft aus leistungkatalog       
						for (int i=0; i < session.LeistungsAnrechnungArtVec.size(); i++){
							// The name from LeistungsAnrechnungArtVec is mapped to its
							// Anrechnungsart object, so that the numeric id can key both the
							// catalog lookup and hauptDic.
							String anrechKat = (String)session.LeistungsAnrechnungArtVec.elementAt(i);
							// hole behandlungkatgorie system id
							AmbOS_LeistungsAnrechnungArt behandObj = session.smallTableDict.getAnrechnungsKatOb(anrechKat);

							// The inherited getEinheitenBezugAnrechnungsKat gives the units the
							// catalog credits for this session under this Anrechnungsart.
							tmpEinheit = getEinheitenBezugAnrechnungsKat(leistungsKatVec, sitzung, behandObj.getId());

							// nehme nur die mit einheit > 0.0 -> Leistungskatalog und minutenanzahl!
							if (tmpEinheit > 0.0){
								saveHoursInDictNew(sitzung, tmpEinheit, behandObj.getId()); // einheit 
								System.out.println(anrechKat);
								System.out.println(tmpEinheit);

							}
							colData.add(new Double(tmpEinheit).toString());
						}

						rowData.add(colData);

				
					}// if nicht musterfall!!!
					
				}
				
							
			} // for alleSitzungen
	
			
			// nach den leistungen auch die sonderleistungen
			for (int j=0; j < alleSonderL.size(); j++){
				AmbOS_Sonderleistung sLeistung = (AmbOS_Sonderleistung)alleSonderL.elementAt(j);
				AmbOS_Sitzung mySitzung = sLeistung.getSitzung(session);
				// Sonderleistungen without an owning session are skipped entirely, because the row
				// label and the sum lookup both go through that session.
				if (mySitzung != null){
					leistungenFound = true;

					colData = new Vector();
					colData.add(sLeistung.getLeistungsdatum());
					

					// bei gruppensitzung zusaetzlich gruppenname angeben!
					if (!mySitzung.getGruppenName(session).equals("")){
						colData.add(mySitzung.getGruppenName(session));
					}else {
						colData.add(mySitzung.getKlient_nameVorname(session));
					}
					
					colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sLeistung.getSitzungstyp())));
					
					AmbOS_Sitzungstyp sitzTyp = sLeistung.getSitzungsTyp(session);
					
					// Wenn hodler, dann dauer angeben sonst pauschal!
					if (sitzTyp.getZeitFlagBol()){
						colData.add(new Integer(sLeistung.getDauer()).toString()); 
					}else {
						colData.add("Pauschal");
					}
					

					// nach allen behandlungsstehlen 
					// ruft aus leistungkatalog       
					for (int i=0; i < session.LeistungsAnrechnungArtVec.size(); i++){
						String behandl = (String)session.LeistungsAnrechnungArtVec.elementAt(i);
						
						// Here the name is turned into its id in one expression, and that id keys
						// both the catalog lookup and hauptDic.
						int behandId = session.smallTableDict.getAnrechnungsKatOb(behandl).getId(); 
						
						tmpEinheit = getEinheitenBezugAnrechnungsKat(leistungsKatVec, sLeistung, behandId);
						
						if (tmpEinheit > 0.0){
							saveHoursInDictNew(sLeistung, tmpEinheit, behandId);
						}
						colData.add(new Double(tmpEinheit).toString());
					}
					// abgerechnet wird immer auf nein gesetzt, da kein abrechnungsvector fuer sonderleistungen vorhanden ist!
					colData.add("-");
					colData.add(new Boolean(false));

					rowData.add(colData);
				}
			} // for alleSonderL

			// The overview is built only when at least one item passed the filters. It is made
			// from the sums in hauptDic, not from the item rows.
			if (leistungenFound) {
				
			
				
				// Ueberblick-Tabelle im unteren Banner
				// anrechnungsarten in keinem ->> nicht anzeigen!
				
				Vector headerVec = new Vector();
				Vector behandlStVec = new Vector();
				Vector behandlStVecGefil = new Vector();
				Hashtable headerVecGefil = new Hashtable();
				Double saveHours;
				Vector ebene2Name = new Vector();
				
				// Ids and display names are gathered in two parallel vectors from a single pass
				// over hauptDic, so index i of one matches index i of the other. Their order is
				// whatever the Hashtable yields.
				Enumeration eKeys = hauptDic.keys();
				
				while (eKeys.hasMoreElements())	{
					Integer behandStId = (Integer)eKeys.nextElement();
					behandlStVec.add(behandStId);
					
					
					AmbOS_LeistungsAnrechnungArt behandStOb = session.smallTableDict.getAnrechnungsKatOb(behandStId.intValue());
					headerVec.add(behandStOb.getAnrechnungsArt());
					System.out.println(behandStOb.getAnrechnungsArt());
					
				}
				
				
				
				// An Anrechnungsart becomes a column only if some Ebene-2 sum under it is above
				// zero; headerVecGefil keeps its name for the header. Every Ebene-2 name seen
				// under any category is collected once into ebene2Name.
				for (int i=0; i < behandlStVec.size(); i++){
					Integer id = (Integer)behandlStVec.elementAt(i);
					String st = (String)headerVec.elementAt(i);
					System.out.println(st);
					
					Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
					Enumeration eKeysEbene2 = ebene2Dic.keys();
					

					while (eKeysEbene2.hasMoreElements())	{
						String ebene2Str = (String)eKeysEbene2.nextElement();
						if (!ebene2Name.contains(ebene2Str))
							ebene2Name.add(ebene2Str);
						
						saveHours = (Double)ebene2Dic.get(ebene2Str);
					
						if (saveHours > 0){
							if (!behandlStVecGefil.contains(id)){
								behandlStVecGefil.add(id);
								headerVecGefil.put(id, st);
							}
						}
						
						System.out.println(st + ": " + ebene2Str + " :" + saveHours);
						
					}
					
				}
				
			
				columnNamesUeberblick = new Vector();
				Vector gesRowData = new Vector();
				Vector gesColData = new Vector();
				
				
				// sortiere ebene2 Name Vec.
				Collections.sort(ebene2Name);
				Collections.sort(behandlStVecGefil);
				
				// An Ebene-2 name becomes a row only if at least one kept column has a positive
				// sum for it. Names with only zeros under the kept columns are dropped.
				for (int j=0; j < ebene2Name.size(); j++){
					String ebene2Str = (String)ebene2Name.elementAt(j);
					
					// hauptDic enthält immer alle kat. 
					// ->nur gekuerzte darstellen!
					// nur ebene 2 namen darstellen nue wwenn anrechnungsarten vorhanden
					boolean found = false;
					double gesamt = 0;
					for (int i=0; i < behandlStVecGefil.size(); i++){
						Integer id = (Integer)behandlStVecGefil.elementAt(i);
						Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
						saveHours = (Double)ebene2Dic.get(ebene2Str);
						// Every category dictionary comes from init with the same Ebene-2 keys,
						// but a name that saveHoursInDictNew added to only one category gives
						// null in the others; it counts as 0.
						if (saveHours != null && saveHours > 0){
							found = true;
							break;
						}
					}// for Enumeration
					
					if (found){
						gesColData = new Vector();
						gesColData.add(ebene2Str);
						for (int i=0; i < behandlStVecGefil.size(); i++){
							Integer id = (Integer)behandlStVecGefil.elementAt(i);
							Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
							
							saveHours = (Double)ebene2Dic.get(ebene2Str);
							// Each cell is rounded to two decimals before it is added to the
							// total, and the total is rounded again. For example, 1.256 becomes
							// round(125.6)/100 = 1.26; with a second cell of 0.5 the Gesamt cell
							// shows 1.76.
							double ergebnis = saveHours == null ? 0 : Math.round(saveHours * 100) / 100.0;
							gesamt = gesamt + ergebnis;
							
							gesColData.add(new Double(ergebnis).toString());
						}
						double ergebnis = Math.round(gesamt * 100) / 100.0;
						gesColData.add(new Double(ergebnis).toString());
						gesRowData.add(gesColData);
					}
					
				}
				
				// The header has an empty first column for the Ebene-2 names, one column per kept
				// Anrechnungsart in sorted id order, and Gesamt last, matching the cell order of
				// every row.
				columnNamesUeberblick.add("");
				for (int i=0; i < behandlStVecGefil.size(); i++){
					Integer id = (Integer)behandlStVecGefil.elementAt(i);
					String st = (String)headerVecGefil.get(id);
					columnNamesUeberblick.add(st);
					
					
				}
				
				columnNamesUeberblick.add("Gesamt");
				
				
				TherOS_TableModel tableModelGes = new TherOS_TableModel(gesRowData,columnNamesUeberblick);
				tableGesamt = new  TherOS_Table(tableModelGes, false);
				
				// Integer division shares 900 pixels among the columns. For example, two kept
				// categories give four columns of 225 each.
				int colWidth = 900/ columnNamesUeberblick.size();
				for (int k=0; k < columnNamesUeberblick.size(); k++) {
					TableColumn col = tableGesamt.getColumnModel().getColumn(k);
					col.setPreferredWidth(colWidth);
				}
				
				// The tableGesamt field is overwritten by each later Dienstleister. The caller
				// keeps every table in its map.
				return tableGesamt;

			}
		
		
		return null;
	}
	
	
		
	// print out the tabelle der Leistungen über alle Nutzer
	// html is used in pdf creation process
	void createPdfFileFromTablesPD4ML() {
		// Builds one HTML page for the PDF: a centered title with the period from the date fields,
		// then, for each stored Dienstleister in name order, a shaded heading and the HTML that
		// createHTMLFromJTable makes of its overview. The page then goes to createAndOpenPDF.
		String html= "<html lang=\"de-de\"><head>  <meta content=\"text/html; charset=ISO-8859-1http-equiv=\"content-type\"><title></title></head><body>";
		
		// The dates come from the fields, which each calculation fills with the period it used.
		String vonStr = jTextFieldDatumVon.getText();
		String bisStr = jTextFieldDatumBis.getText();
		
		String html1 = "<div style=\"text-align: center;\"><font size=\"+3\">" +
		"Therapeutleistungen: von " +
				vonStr + " bis " + bisStr + "</font></div><br>" +
				"<br>";
		
		// The PDF lists Dienstleister sorted by name. Without a calculation, dienstLeisterTableDic
		// is null here, so the print button calls this only after one.
		Enumeration eKeys =  dienstLeisterTableDic.keys();
    	// Collections.list copies the keys into a list so they can be sorted. The sort uses plain
    	// String order, so case and umlauts follow character codes rather than German dictionary
    	// order.
    	List<String> list = Collections.list(eKeys);
    	Collections.sort(list); // nach namen sortieren
    
    	String html2 = "<br>";
		dienstLeisterTableDic.elements();
        for (String diName : list) {
           
           TherOS_Table myTable =  (TherOS_Table)dienstLeisterTableDic.get(diName);
           
           html2 += "<br>";
           // erzeuge ueberschrift
           html2 += "<p align=center bgcolor=#f0f0fc>" + diName + "</p>";
      	   html2 += this.createHTMLFromJTable(myTable);
           
           
        }

       
		
		String html3 = "</body></html>";
		
		html += html1 + html2 + html3;

		createAndOpenPDF(html);

		
	}

	
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		// The tables exist only after a calculation has run. Before that, the button does nothing.
		if (dienstLeisterTableDic == null)
			return;
		createPdfFileFromTablesPD4ML();
	}

	/**
	 * Closing is handed to the inherited disposeZpt.
	 */
	private void jButtonCancel_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	/**
	 * Runs for both the deselect and the select event of one change. Each time it reads the
	 * current selection, so both calls reach the same result. Container.add of a component already
	 * on the panel moves it rather than duplicating it, and remove of a component that is absent
	 * does nothing.
	 */
	private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e) {
		
		String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
		if (zeitRaum != null){
			
			// bei auswahl einbis - von datum anzeigen
			if (zeitRaum.equals("Zeitraum definieren")){
				
				cp.add(jTextFieldDatumBis, null);
				cp.add(jLabelBis, null);
				cp.add(jTextFieldDatumVon, null);
				cp.add(jLabelVon, null);
			}else {
				cp.remove(jTextFieldDatumBis);
				cp.remove(jLabelBis);
				cp.remove(jTextFieldDatumVon);
				cp.remove(jLabelVon);
			}	
		}
		repaint();
		
	}

	private void jTextFieldDatumBis_focusGained(FocusEvent e) {
		jTextFieldDatumBis.setText(jTextFieldDatumVon.getText());
		repaint();
	}
		   

	
	public  class TableRenderer extends   JPanel implements 
	TableCellRenderer 
	{
		
		Border unselectedBorder = null;
	    Border selectedBorder = null;
	    boolean isBordered = true;
	    
	    
	    public TableRenderer(boolean isBordered){
	       
	        this.isBordered = isBordered;
	    
	        setOpaque(true);
	    }

	    public Component getTableCellRendererComponent(
	                            JTable table, 
	                            Object value,
	                            boolean isSelected, 
	                            boolean isFocused, 
	                            int row, int column) {
	     
	          
	        add(table);
	       
			return this;

	    }
	   
	}
// renders color in label an cell
	public class ColorRenderer extends JLabel implements TableCellRenderer {
    
	
	
	Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;
  
    
      public ColorRenderer(boolean isBordered)
      {
          this.isBordered = isBordered;
          setOpaque(true);
      }

      /**
       * Colours cells by row index only: row 0 is white on blue, row 1 black on cyan, and other
       * rows get a white background. The value's toString becomes the text, and null shows as
       * empty. The same label instance is returned for every cell.
       */
      public Component getTableCellRendererComponent(
                              JTable table, 
                              Object value,
                              boolean isSelected,
                              boolean isFocused, 
                              int row, int column) {
          
          this.setFont(new Font("Dialog", Font.BOLD, 14));
          if (row == 0){
        	  setBackground(Color.BLUE);
        	  setForeground(Color.WHITE);
          }else if (row == 1){
        	  setBackground(Color.CYAN);
        	  setForeground(Color.BLACK);
          }else
        	  setBackground(Color.WHITE);
          if (value!= null)
        	  this.setText(value.toString());
          else
        	  this.setText("");
          
          
    return this;
      }
	}

	
	/**
	 * This method initializes jScrollPaneDienstleister	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneDienstleister() {
		// Creates the pane only on the first call. Later calls return the same instance with the
		// bounds already set.
		if (jScrollPaneDienstleister == null) {
			jScrollPaneDienstleister = new JScrollPane();
			jScrollPaneDienstleister.setBounds(new Rectangle(16, 75, 317, 233));
		}
		return jScrollPaneDienstleister;
	}

	
} // class AmbOS_ArbeitszeitenUeberTherapeutenAnrecDlg

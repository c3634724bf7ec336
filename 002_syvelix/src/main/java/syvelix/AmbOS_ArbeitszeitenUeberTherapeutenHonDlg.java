/*
 * Computes, for each therapist of a chosen cohort, the units their sessions and special services
 * earned in a chosen period, broken down by level-2 session type and Honorierung category, and
 * shows and exports the result. The Berechnen button starts a background thread that handles one
 * therapist at a time: init resets the shared hauptDic, the period combo sets von and bis,
 * sessions and special services are loaded, their units are added through saveHoursInDictNew, and
 * hauptDic is turned into a summary table. Tables that have rows are stored by name in
 * dienstLeisterTableDic and listed on the left. Clicking a name shows its table below, and the PDF
 * button renders all stored tables as HTML. Because hauptDic, leistungsKatVec, von and bis are
 * shared fields, init must run before any units are added for a therapist.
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

import brilario.AmbOS_Dienstl_Kl_HonorierungsKat;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_LeistungsHonorierungArt;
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
 * Modal dialog whose components sit at absolute bounds on cp. Its fields carry state from one
 * calculation step to the next, so the methods depend on the order in which the Berechnen thread
 * calls them.
 */
public class AmbOS_ArbeitszeitenUeberTherapeutenHonDlg extends AmbOS_Dialog
{
    private TherOS_JComboBox jComboBoxZeitRaum;
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabelVon = new JLabel();
	private TherOS_JTextfieldDatum jTextFieldDatumVon = new TherOS_JTextfieldDatum();
	private JLabel jLabelBis = new JLabel();
	private TherOS_JTextfieldDatum jTextFieldDatumBis = new TherOS_JTextfieldDatum();
	private TherOS_JButtonBerechnen jButtonBerechnen = new TherOS_JButtonBerechnen();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();

	/**
	 * Start and end of the period in the current calculation, set per therapist on the background
	 * thread and used for the date fields and the queries. For Alle Leistungen no branch sets
	 * them, so they keep their previous values.
	 */
	private Date von;
	private Date bis;

	/**
	 * Period labels. leistungenFuerDienstleisterBerechnenHonor and
	 * jComboBoxZeitRaum_itemStateChanged compare the selection against these exact strings, so a
	 * renamed label must be renamed there as well.
	 */
	private Vector timePeriods;
	
	private TherOS_Table table;
	private TherOS_Table tableDienstleister;
	private TherOS_Table tableGesamt;
	private TherOS_TableSorter tableSorterGesamt = null;
	
	/**
	 * Leistungskatalog of the current therapist's cohort, loaded by init. A session counts only if
	 * its type number appears here, and every unit lookup receives it.
	 */
	private Vector leistungsKatVec;
	private TherOS_JPanel cp = new TherOS_JPanel();

	private boolean isLeistung = false;
	private Vector sonderLeistungVec;
	private int kurzeET = 0;
	
	/**
	 * Sessions and special services of the therapist being processed. They are overwritten for
	 * each therapist, so after a run they hold the last one's data.
	 */
	private Vector alleSitzungen;
	private Vector alleSonderL;
	
	private JSeparator jSeparator1 = new JSeparator();
	private JScrollPane jScrollPaneGesamt = new JScrollPane();
	private JLabel jLabel2 = new JLabel();
	/**
	 * Maps a category id (Integer) to a table of level-2 session type name to accumulated units
	 * (Double). init replaces it for each therapist, so totals never carry over from one therapist
	 * to the next.
	 */
	private Hashtable hauptDic = null;
	private TherOS_TableModel tableModel;
	/**
	 * Therapist name to that therapist's summary table. It stays null until the first calculation
	 * has finished on the event thread, which the PDF button checks.
	 */
	private Hashtable dienstLeisterTableDic = null;
	private JScrollPane jScrollPaneDienstleister = null;
	private TherOS_JComboBox jComboBoxKohorten = new TherOS_JComboBox();
	private JLabel jLabel = null;
	/**
	 * Both constructors open the dialog modal with an empty title, which jbInit then replaces. An
	 * exception from jbInit is only printed, which leaves a partly built dialog.
	 */
	public AmbOS_ArbeitszeitenUeberTherapeutenHonDlg(AmbOS_MainFrame parent)
	{
		super(parent, "", true);
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public AmbOS_ArbeitszeitenUeberTherapeutenHonDlg(AmbOS_Dialog parent)
	{
		super(parent, "", true);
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
	 * Places every component by absolute bounds on cp, whose layout is null. The Von/Bis fields
	 * and their labels get bounds here but are not added. jComboBoxZeitRaum_itemStateChanged adds
	 * them only while Zeitraum definieren is selected.
	 */
	private void jbInit() throws Exception
	{
	    jLabel = new JLabel();
	    jLabel.setBounds(new Rectangle(16, 14, 87, 35));
	    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
	    jLabel.setText("Kohorte:");
	    this.setSize(new Dimension(1012, 701));
	    cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Leistungen");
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
		jLabel2.setText("Leistungen im \u00dcberblick");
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
		jTextFieldDatumBis.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				jTextFieldDatumBis_focusGained(e);
			}
		});
		jButtonBerechnen.setText("Berechnen");
		jButtonBerechnen.setBounds(new Rectangle(741, 74, 245, 35));
		jButtonBerechnen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonBerechnen.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonBerechnen_actionPerformed(e);
			}
		});
		jButtonPrint.setText("PDF-Ausgabe aller Therapeuten");
		jButtonPrint.setBounds(new Rectangle(30, 615, 318, 41));
		jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPrint.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPrint_actionPerformed(e);
			}
		});
		jButtonCancel.setText("Zur\u00fcck");
		jButtonCancel.setBounds(new Rectangle(820, 615, 165, 41));
		jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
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
		jComboBoxZeitRaum.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jComboBoxZeitRaum_itemStateChanged(e);
			}
		});
		cp.add(jLabel2, null);
		// Creating the list pane here means it exists before the calculation's event-thread step
		// adds the therapist list to its viewport.
		cp.add(getJScrollPaneDienstleister(), null);
		jComboBoxKohorten.setBounds(new Rectangle(112, 14, 252, 37));
		jComboBoxKohorten.setFont(new Font("Dialog", Font.BOLD, 14));
		cp.add(jComboBoxKohorten, null);
		cp.add(jLabel, null);
        
        // The combo holds cohort names, not objects. leistungenUeberzeitRaumBerechnen looks the
        // selected name up again with getWB_JahrGangObjekt.
        for(int i = 0; i < AmbOS_Session.smallTableDict.getWBJahrgangVec().size(); i++ )
        {
            String ko = (String)AmbOS_Session.smallTableDict.getWBJahrgangVec().elementAt(i);
            jComboBoxKohorten.addItem( ko );
        }
	}
    
	/**
	 * Prepares hauptDic for one therapist. It returns false, and the caller then returns null,
	 * when the therapist's cohort or its Leistungskatalog is missing. Otherwise every Honorierung
	 * category gets a fresh table in which each level-2 session type name starts at 0, so later
	 * steps can add to any known pair without creating it first.
	 */
	boolean init(AmbOS_Dienstleister dienstleister)
	{
		AmbOS_WB_Jahrgang jahrgang = dienstleister.getWb_jahrgangObjekt(session);
		if(jahrgang == null)
			return false;
		leistungsKatVec = jahrgang.getLeistungskatalog(session);
		if(leistungsKatVec == null)
			return false;
		hauptDic = new Hashtable();
		Hashtable ebene2Dic = new Hashtable();
		Vector ebene2Vec = AmbOS_Session.smallTableDict.getSitzTypEbene2Vec();
		Vector behandlVec = AmbOS_Session.smallTableDict.getHonorierungsKatVec();
		Double sitzAnzahl = new Double(0);
		for(int i = 0; i < behandlVec.size(); i++)
		{
			AmbOS_LeistungsHonorierungArt behandlStelle = (AmbOS_LeistungsHonorierungArt)behandlVec.elementAt(i);
			// Each category gets its own map, so adding units under one category leaves the others
			// untouched.
			ebene2Dic = new Hashtable();
			for(int j = 0; j < ebene2Vec.size(); j++)
			{
				AmbOS_Sitzungstypen_Kat2 ebene2Obj = (AmbOS_Sitzungstypen_Kat2)ebene2Vec.elementAt(j);
				sitzAnzahl = new Double(0);
				ebene2Dic.put(ebene2Obj.getName(), sitzAnzahl);
			}
			// For institute names that start with either prefix, each category also gets a
			// Probatorik entry at 0, unless the level-2 list already supplied that name.
			if(	session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") || 
					session.getINSTITUT_NAME().toUpperCase().startsWith("RHAP"))
			{
				sitzAnzahl = new Double(0);
				Double test = (Double)ebene2Dic.get("Probatorik");
				if(test == null)
					ebene2Dic.put("Probatorik", sitzAnzahl);
			}
			// Keys are Integer ids. Lookups in the other methods pass an Integer or an autoboxed
			// int, and both match these keys by value.
			hauptDic.put(new Integer(behandlStelle.getId()), ebene2Dic);
		}
		return true;
	}
	/**
	 * Adds tmpEinheit to the total for the entry's level-2 type under the given category and
	 * returns the new total. Example: with 2.0 already stored and tmpEinheit 1.5, it stores and
	 * returns 3.5. When the category lookup returns null, nothing is stored and 0 is returned. It
	 * relies on init having given hauptDic a table for that id.
	 */
	private Double saveHoursInDictNew(Object object, double tmpEinheit, int behandlungsStelleSitz)
	{
		AmbOS_Sitzungstyp sitzTyp = null;
		AmbOS_Patient pat = null;
		AmbOS_Sitzung sitzung = null;
		if(object instanceof AmbOS_Sitzung)
		{
			sitzung = (AmbOS_Sitzung)object;
			sitzTyp = ((AmbOS_Sitzung)object).getSitzungsTyp(session);
			pat = ((AmbOS_Sitzung)object).getKlient(session);
		}
		else
		{
			sitzTyp = ((AmbOS_Sonderleistung)object).getSitzungsTyp(session);
			pat = ((AmbOS_Sonderleistung)object).getSitzung(session).getKlient(session);
		}
		Double newHours = new Double(0);
		Integer behandlStID = new Integer(behandlungsStelleSitz); 
		AmbOS_LeistungsHonorierungArt behandStOb = AmbOS_Session.smallTableDict.getHonorierungsKatOb( behandlStID.intValue() );
		if(behandStOb != null)
		{
			Hashtable ebene2Dic = (Hashtable)hauptDic.get(behandlStID);
			String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session); 
			System.out.println(ebene2Str);
			// A level-2 name that init did not create gives null here, so its total starts at
			// tmpEinheit.
			Double saveHours = (Double)ebene2Dic.get(ebene2Str);
			if(saveHours != null)
				newHours = new Double(saveHours.doubleValue() + tmpEinheit);
			else
				newHours = new Double(tmpEinheit);
			ebene2Dic.put(ebene2Str, newHours);
			// The table was already changed in place, so putting it back leaves hauptDic pointing
			// at the same object.
			hauptDic.put(behandlStID, ebene2Dic);
		}
		return newHours;
	}
	/**
	 * Works out the units of one session or special service itself and adds them to hauptDic. The
	 * category is chosen in three steps: the entry's own category when it is above 0 and known;
	 * when it is above 0 but unknown, only if exactly one category exists; and when it is 0 or
	 * less, the patient's Behandlungsstelle or else the first category in the list. It returns the
	 * new total, or 0 when no category applies.
	 */
	private Double saveHoursInDict(Object object)
	{
		AmbOS_Sitzungstyp sitzTyp = null; 
		int dauer = 0;
		int behandlungsStelleSitz = 0;
		AmbOS_Patient pat = null;
		AmbOS_Sitzung sitzung = null;
		if(object instanceof AmbOS_Sitzung)
		{
			sitzung = (AmbOS_Sitzung)object;
			sitzTyp = ((AmbOS_Sitzung)object).getSitzungsTyp(session);
			dauer = ((AmbOS_Sitzung)object).getDauer();
			behandlungsStelleSitz = ((AmbOS_Sitzung)object).getHonorierungsKat();
			pat = ((AmbOS_Sitzung)object).getKlient(session);			
		}
		else
		{
			// A special service takes its type, duration and category from itself, but its patient
			// from its linked session.
			sitzTyp = ((AmbOS_Sonderleistung)object).getSitzungsTyp(session);
			dauer = ((AmbOS_Sonderleistung)object).getDauer();
			behandlungsStelleSitz = ((AmbOS_Sonderleistung)object).getBehandlungStelle();
			pat = ((AmbOS_Sonderleistung)object).getSitzung(session).getKlient(session);
		}
		Double newHours = new Double(0);
		if(behandlungsStelleSitz > 0)// entry has its own Honorierungskategorie
		{
			Integer behandlStID = new Integer(behandlungsStelleSitz); 
			AmbOS_LeistungsHonorierungArt behandStOb = AmbOS_Session.smallTableDict.getHonorierungsKatOb( behandlStID.intValue() );
			if(behandStOb != null)
			{
				Hashtable ebene2Dic = (Hashtable)hauptDic.get(behandlStID);
				double tmpEinheit = 0.0;
				// Java picks the overload by static type, so the call with sitzung and the call
				// with object can reach different overloads of getEinheitenBezugHonorierung.
				if(sitzung != null)
					tmpEinheit = getEinheitenBezugHonorierung(leistungsKatVec, sitzung, behandlStID);
				else
					tmpEinheit = getEinheitenBezugHonorierung(leistungsKatVec, object,  behandlStID);
				String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
				System.out.println(ebene2Str);
				Double saveHours = (Double)ebene2Dic.get(ebene2Str);
				if(saveHours != null)
				{
					newHours = new Double(saveHours.doubleValue() + tmpEinheit);
				}
				else
					newHours = new Double(tmpEinheit);
				ebene2Dic.put(ebene2Str, newHours);
				hauptDic.put(behandlStID, ebene2Dic);
			}
			else //if there is only one "Behandlungsstelle" than use it
			{
				if(hauptDic.size() > 0 && AmbOS_Session.smallTableDict.getHonorierungsKatVec().size() == 1)
				{
					behandStOb = (AmbOS_LeistungsHonorierungArt)AmbOS_Session.smallTableDict.getHonorierungsKatVec().elementAt(0);
					Hashtable ebene2Dic = (Hashtable)hauptDic.get(behandlStID);
					double tmpEinheit = 0.0;
					if(sitzung != null)
						tmpEinheit = getEinheitenBezugHonorierung(leistungsKatVec, sitzung, behandlStID);
					else
						tmpEinheit = getEinheitenBezugHonorierung(leistungsKatVec, object,  behandlStID);
					String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
					System.out.println(ebene2Str);
					Double saveHours = (Double)ebene2Dic.get(ebene2Str);
					if(saveHours != null)
					{
						newHours = new Double(saveHours.doubleValue() + tmpEinheit);
					}
					else
						newHours = new Double(tmpEinheit);
					ebene2Dic.put(ebene2Str, newHours);
					hauptDic.put(behandlStID, ebene2Dic);
				}
			}
		}
		else// fall back to the patient's Behandlungsstelle or the first category
		{
			// This branch needs init to have filled hauptDic and at least one category to exist.
			// Otherwise nothing is added and 0 is returned.
			if(hauptDic.size() > 0 && AmbOS_Session.smallTableDict.getHonorierungsKatVec().size() > 0)
			{
				AmbOS_Dienstl_Kl_HonorierungsKat bs = pat.getBehandlStelle(session);
				AmbOS_LeistungsHonorierungArt honoKat = null;
				if(bs != null)
					honoKat = AmbOS_Session.smallTableDict.getHonorierungsKatOb(bs.getBehandlungsStelle());
				else
					honoKat = (AmbOS_LeistungsHonorierungArt)AmbOS_Session.smallTableDict.getHonorierungsKatVec().elementAt(0);
				if(honoKat != null)
				{
					double tmpEinheit = 0.0;
					if(sitzung != null)
						tmpEinheit = getEinheitenBezugHonorierung(leistungsKatVec, sitzung, honoKat.getId());
					else
						tmpEinheit = getEinheitenBezugHonorierung(leistungsKatVec, object,  honoKat.getId());
					// getId() is autoboxed to Integer, so it finds the key that init stored.
					Hashtable ebene2Dic = (Hashtable)hauptDic.get(honoKat.getId());
					String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
					System.out.println(ebene2Str);
					Double saveHours = (Double)ebene2Dic.get(ebene2Str);
					if(saveHours != null)
					{
						newHours = new Double(saveHours.doubleValue() + tmpEinheit);
					}
					else
						newHours = new Double(tmpEinheit);
					ebene2Dic.put(ebene2Str, newHours);
					hauptDic.put(new Integer(honoKat.getId()), ebene2Dic);
				}
			}			
		}
		return newHours;
	}

    /**
     * Shows the wait box, starts the calculation thread and returns at once. The results reach the
     * dialog later through SwingUtilities.invokeLater.
     */
    private void jButtonBerechnen_actionPerformed(ActionEvent e)
    {  
        isLeistung = false;
		final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");

        // The work runs on its own thread so the dialog stays responsive while sessions are
        // loaded; the list it builds is then attached to its scroll pane on the event thread.
        Thread datenEinlesen = new Thread()
        {
            public void run()
            {  
            	// Closing the wait box here, after the report has been built on this background
            	// thread, keeps it up for the whole load; the finally also closes it when the
            	// calculation throws.
            	try
            	{
            		leistungenUeberzeitRaumBerechnen();
            	}
            	finally
            	{
            		waitMessageBox.stop();
            	}
            }
        };
        datenEinlesen.start();
    } 
    /**
     * Runs on the calculation thread. For each therapist of the cohort selected in
     * jComboBoxKohorten, it builds a summary table and keeps it if it has at least one row, in the
     * order that getAlleDienstleister returns the therapists. Two therapists with the same
     * getNameVoname share one map key: the later table replaces the earlier one, while both names
     * are listed.
     */
    void leistungenUeberzeitRaumBerechnen()
    {
    	// Rebuilt on every run, so a therapist who had results in an earlier run but none now
    	// vanishes from both the list and the PDF. The new map replaces the field only on the
    	// event thread, together with the list, so clicks and the PDF during the run see the
    	// previous result.
    	final Hashtable dienstLeisterTableDic = new Hashtable();
    	// The list rows and the map are filled only on this thread and handed over to the event
    	// thread after the loop, so the event thread never sees them half filled.
    	final Vector rowData = new Vector();
    	TherOS_Table myTable = null;
        String ko = (String)jComboBoxKohorten.getSelectedItem();
    	AmbOS_WB_Jahrgang wbObjekt = AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(ko);
    	Vector diVec = wbObjekt.getAlleDienstleister(session);
    	for(int i = 0; i < diVec.size(); i++)
    	{
    		AmbOS_Dienstleister di = (AmbOS_Dienstleister)diVec.elementAt(i);
			// Each call resets hauptDic, von and bis, so the therapists have to be processed one
			// after another on this thread.
			myTable = leistungenFuerDienstleisterBerechnenHonor(di);
			// A date that does not parse fails alike for every therapist, so the run ends after
			// the first one and its single message.
			if(myTable == null && (von == null || bis == null)
					&& "Zeitraum definieren".equals(jComboBoxZeitRaum.getSelectedItem()))
				break;
			if(myTable != null && myTable.getRowCount() > 0)
			{
				dienstLeisterTableDic.put(di.getNameVoname(), myTable);
				Vector colData = new Vector();
				colData.add(di.getNameVoname());
				rowData.add(colData);
			}
    	}
		// The new list table replaces the old one in the viewport together with its own mouse
		// listener, so listeners from earlier runs go away with the old table.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				AmbOS_ArbeitszeitenUeberTherapeutenHonDlg.this.dienstLeisterTableDic = dienstLeisterTableDic;
				Vector columnNames = new Vector();
				columnNames.add("Dienstleister");
				TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
				tableDienstleister = new TherOS_Table(tableModel, false);
				tableDienstleister.addMouseListener(new MouseAdapter()
				{
					public void mouseClicked(MouseEvent e)
					{
						table_mouseClicked(e);
					}
				});
				jScrollPaneDienstleister.getViewport().add(tableDienstleister, null);
			}
		});
    }
    /**
     * The name in column 0 of the selected row is the key into dienstLeisterTableDic. Adding the
     * found table to the lower viewport replaces the table that was shown there.
     */
    private void table_mouseClicked(MouseEvent e)
    {
    	if(tableDienstleister == null || tableDienstleister.getSelectedRow() == -1)
    		return;
    	int selectRowNo = tableDienstleister.getSelectedRow();
    	String diName = (String)tableDienstleister.getModel().getValueAt(selectRowNo, 0);
    	TherOS_Table myTable = (TherOS_Table)dienstLeisterTableDic.get(diName);    
		jScrollPaneGesamt.getViewport().add( myTable, null);
    }

	/**
	 * Builds one therapist's summary table, also kept in tableGesamt. It returns null when init
	 * fails, when a custom date does not parse, or when the period holds no session found in the
	 * catalog and no special service with a linked session. The steps run in this order: reset
	 * hauptDic, resolve the period, update the date fields, load entries, add their units, then
	 * turn hauptDic into the table.
	 */
	TherOS_Table leistungenFuerDienstleisterBerechnenHonor(AmbOS_Dienstleister dienstleister)
    {  
		repaint();
		if( !init( dienstleister ) )
			return null;
		String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
		if(zeitRaum != null && zeitRaum.equals("Diese Woche"))
		{
			von = TherOS_Format.getWeek1stDay(new Date());
			bis = TherOS_Format.getWeekLastDay(new Date());
		}
		if(zeitRaum != null && zeitRaum.equals("Letzte Woche"))
		{
			// Moving back one week first gives the week helpers a date that lies inside last week.
			Calendar currentDate = Calendar.getInstance();
			currentDate.add(Calendar.WEEK_OF_YEAR, -1);
			von = TherOS_Format.getWeek1stDay(currentDate.getTime());
			bis = TherOS_Format.getWeekLastDay(currentDate.getTime());
		}
		if(zeitRaum != null && zeitRaum.equals("Diesen Monat"))
		{
			// Only the day changes, so von keeps today's time of day. Example: on 14 March, von is
			// 1 March and bis is 31 March, because getActualMaximum returns 31.
			Calendar currentDate = Calendar.getInstance();
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			von = currentDate.getTime();
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			bis = currentDate.getTime();
		}
		if(zeitRaum != null && zeitRaum.equals("Letzten Monat"))
		{
			// Calendar.add clamps the day, so on 31 March stepping back gives 28 or 29 February.
			// Day 1 then makes von 1 February, and bis is the last day of February.
			Calendar currentDate = Calendar.getInstance();
			currentDate.add(Calendar.MONTH, -1);
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			von = currentDate.getTime();
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			bis = currentDate.getTime();
		}
		if(zeitRaum != null && zeitRaum.equals("Dieses Quartal"))
		{
			// Setting day 1 before changing the month stops a day such as 31 from rolling into the
			// next month; 31 May set to April would otherwise become 1 May. Example: on 15 August
			// the month is 7 and becomes July, so von is 1 July. Adding two months gives 1
			// September, and bis is 30 September.
			Calendar currentDate = Calendar.getInstance();
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			int month = currentDate.get(Calendar.MONTH);
			
			if(month >= 0 && month <= 2 )
				currentDate.set(Calendar.MONTH, Calendar.JANUARY);
			else if(month >= 3 && month <= 5 )
				currentDate.set(Calendar.MONTH, Calendar.APRIL);
			else if(month >= 6 && month <= 8 )
				currentDate.set(Calendar.MONTH, Calendar.JULY);
			else if(month >= 9 && month <= 11 )
				currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
			
			von = currentDate.getTime();
			
			currentDate.add(Calendar.MONTH, 2);
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			
			bis = currentDate.getTime();
		}
		if(zeitRaum != null && zeitRaum.equals("Letztes Quartal"))
		{
			// Going back three months from day 1 lands in the previous quarter, even across a year
			// boundary. Example: on 10 February, 1 February minus three months is 1 November of
			// the previous year. Month 10 maps to October, so von is 1 October and bis is 31
			// December.
			Calendar currentDate = Calendar.getInstance();
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			currentDate.add(Calendar.MONTH, -3);
			int month = currentDate.get(Calendar.MONTH);
			
			if(month >= 0 && month <= 2 )
				currentDate.set(Calendar.MONTH, Calendar.JANUARY);
			else if(month >= 3 && month <= 5 )
				currentDate.set(Calendar.MONTH, Calendar.APRIL);
			else if(month >= 6 && month <= 8 )
				currentDate.set(Calendar.MONTH, Calendar.JULY);
			else if(month >= 9 && month <= 11 )
				currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
			
			von = currentDate.getTime();
			
			currentDate.add(Calendar.MONTH, 2);
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			
			bis = currentDate.getTime();
		}
		
		if(zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
		{
			String vonStr = jTextFieldDatumVon.getText();
			String bisStr = jTextFieldDatumBis.getText();
			von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
			bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
			// Either date failing to parse stops this therapist with a message; the caller then
			// stops its loop over the therapists, so the message appears once.
			if(von == null || bis == null)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						JOptionPane.showMessageDialog(AmbOS_ArbeitszeitenUeberTherapeutenHonDlg.this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
					}
				});
				return null;
			}
		}
		// The same strings fill the date fields and the query bounds. The PDF header reads those
		// fields, so it shows the period used, and the fields are written on the event thread even
		// while they are hidden.
		final String vonStr = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
		final String bisStr = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				jTextFieldDatumVon.setText(vonStr);
				jTextFieldDatumBis.setText(bisStr);
			}
		});
		Hashtable gesamtTableDictGKV = new Hashtable();
		Hashtable gesamtTableDictnGKV = new Hashtable();
		for(int i = 0; i < session.LeistungsHonorierungArtVec.size(); i ++)
		{
			String behandl = (String)session.LeistungsHonorierungArtVec.elementAt(i);
			if(!behandl.toUpperCase().equals("-KEINE-"))
			{
				gesamtTableDictGKV.put(behandl, new Double(0));
				gesamtTableDictnGKV.put(behandl, new Double(0));
			}
		}
		// Alle Leistungen loads with an empty filter. Every other period filters both lists by
		// date, including both end dates.
		if(zeitRaum != null && zeitRaum.equals("Alle Leistungen"))
		{
			alleSitzungen = dienstleister.getAlleBezahlbareSitzungen(session, "");
			alleSonderL = dienstleister.getAlleSonderLeistungen(session, "");
		}
		else
		{
			String sqlCmd = "SITZUNGS_DATUM>='"+vonStr+"' AND SITZUNGS_DATUM<='"+bisStr+"'";
			alleSitzungen = dienstleister.getAlleBezahlbareSitzungen(session, sqlCmd);
			alleSonderL = dienstleister.getAlleSonderLeistungen(session, "DATUM>='"+vonStr+"' AND DATUM<='"+bisStr+"'");
		}
		Vector rowData = new Vector();
		Vector colData;
		double tmpEinheit = 0.0;
		boolean katLalogFound = false;
		boolean leistungenFound = false;
		// A session counts only when its type number appears in the cohort's Leistungskatalog.
		// Sessions whose client is flagged istMusterfall are skipped even then.
		for(int j = 0; j < alleSitzungen.size(); j++)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(j);
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
			katLalogFound = false;
			for(int i = 0; i < leistungsKatVec.size(); i ++ )
			{
				AmbOS_Leistungskatalog leistungKat = (AmbOS_Leistungskatalog)leistungsKatVec.elementAt(i);
				if(leistungKat.getSitzungsTypNr() == sitzTyp.getSitzTypNr())
				{
					katLalogFound = true;
				}
			}
			if(katLalogFound)
			{
				if(sitzung.getKlient(session).istMusterfall())
					continue;
				// The flag is set for any counted session, even if all its units are 0. The
				// summary can then have no rows, and the caller drops the therapist because
				// getRowCount is 0.
				leistungenFound = true;
				colData = new Vector();
		    	colData.add(sitzung.getDatum());
		    	colData.add(sitzung.getKlient_nameVorname(session));
		    	colData.add(sitzTyp.getName());
		    	if(sitzTyp.getZeitFlagBol())
		    		colData.add(new Integer(sitzung.getDauer()).toString());
		    	else
		    		colData.add("Pauschal");
		    	// For each category name, the units of this session under that category are looked
		    	// up. Only positive units go into hauptDic, so a category that earns nothing keeps
		    	// the zero totals from init.
		    	for(int l = 0; l < session.LeistungsHonorierungArtVec.size(); l ++ )
		    	{
		    		String behandl = (String)session.LeistungsHonorierungArtVec.elementAt(l);
		    		AmbOS_LeistungsHonorierungArt behandObj = AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandl);
	    			tmpEinheit = getEinheitenBezugHonorierung(leistungsKatVec, sitzung, behandObj.getId());
	    			if(tmpEinheit > 0)
	    				saveHoursInDictNew(sitzung, tmpEinheit, behandObj.getId());
	    			colData.add(new Double(tmpEinheit).toString());
		    	}
		    	rowData.add(colData);
			}
		}
		for(int j = 0; j < alleSonderL.size(); j++)
		{
			AmbOS_Sonderleistung sLeistung = (AmbOS_Sonderleistung)alleSonderL.elementAt(j);
			AmbOS_Sitzung mySitzung = sLeistung.getSitzung(session);
			// Special services without a linked session are skipped. For the others, a group name
			// is used in place of the client's name.
			if(mySitzung != null)
			{
				leistungenFound = true;
				colData = new Vector();
				colData.add(sLeistung.getLeistungsdatum());
				if(!mySitzung.getGruppenName(session).equals(""))
					colData.add(mySitzung.getGruppenName(session));
				else
					colData.add(mySitzung.getKlient_nameVorname(session));
				colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sLeistung.getSitzungstyp())));
				AmbOS_Sitzungstyp sitzTyp = sLeistung.getSitzungsTyp(session);
		    	if(sitzTyp.getZeitFlagBol())
		    		colData.add(new Integer(sLeistung.getDauer()).toString());
		    	else
		    		colData.add("Pauschal");
		    	for(int i = 0; i < session.LeistungsHonorierungArtVec.size(); i ++ )
		    	{
					String behandl = (String)session.LeistungsHonorierungArtVec.elementAt(i);
					int behandId = AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandl).getId();
	    			tmpEinheit = getEinheitenBezugHonorierung(leistungsKatVec, sLeistung, behandId);
	    			if(tmpEinheit > 0)
	    				saveHoursInDictNew(sLeistung, tmpEinheit, behandId);
	    			colData.add(new Double(tmpEinheit).toString());
		    	}
		    	colData.add("-");
		    	colData.add(false);
				rowData.add(colData);
			}
		}
    	if(leistungenFound)
    	{
    		Vector headerVec = new Vector();
    		Vector behandlStVec = new Vector();
    		Vector behandlStVecGefil = new Vector();
    		Hashtable headerVecGefil = new Hashtable();
    		Vector<String> ebene2Name = new Vector();
    		// behandlStVec and headerVec are filled in the same step, so index i refers to the
    		// same category in both. Hashtable key order is unspecified, and the kept ids are
    		// sorted below so the column order does not depend on it.
    		Enumeration eKeys = hauptDic.keys();
    		while(eKeys.hasMoreElements()) 
    		{
    			Integer behandStId = (Integer) eKeys.nextElement();
    			behandlStVec.add(behandStId);
    			AmbOS_LeistungsHonorierungArt behandStOb = AmbOS_Session.smallTableDict.getHonorierungsKatOb( behandStId.intValue() );
				headerVec.add(behandStOb.getBehandlungsStelle());
				System.out.println(behandStOb.getBehandlungsStelle());
    		}
    		// keep only categories that have at least one entry above zero
    		for(int i = 0; i < behandlStVec.size(); i++)
    		{
    			Integer id = (Integer)behandlStVec.elementAt(i);
    			String st =  (String)headerVec.elementAt(i);
    			System.out.println(st);
    			Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
    			Enumeration eKeysEbene2 = ebene2Dic.keys();
        		while(eKeysEbene2.hasMoreElements()) 
        		{
        			String ebene2Str = (String) eKeysEbene2.nextElement();
        			if(!ebene2Name.contains(ebene2Str))
        				ebene2Name.add(ebene2Str);
        			Double saveHours = (Double)ebene2Dic.get(ebene2Str);
        			if(saveHours > 0.0 && !behandlStVecGefil.contains(id))
        			{
        				behandlStVecGefil.add(id);
        				headerVecGefil.put(id, st);
        			}
        			System.out.println(st + ": " + ebene2Str + " :"+ saveHours);
        		}
    		}    		
    		Vector columnNamesUeberblick = new Vector();
            Vector gesRowData = new Vector();
            Vector gesColData = new Vector();
            // Rows follow the alphabetical order of the level-2 names, and columns follow
            // ascending category id.
            Collections.sort(ebene2Name);
            Collections.sort(behandlStVecGefil);
            // A level-2 name gets a row only if some kept category has a positive total for it.
            for(int m = 0; m < ebene2Name.size(); m++)
            {
    			String ebene2Str = ebene2Name.elementAt(m);
            	boolean found = false;
            	double gesamt = 0;
            	for(int i = 0; i < behandlStVecGefil.size(); i++)
            	{
	    			Integer id = (Integer)behandlStVecGefil.elementAt(i);
	    			Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
	    			// Every kept category has every name that init created, but a name added to
	    			// only one category's table gives null here; it counts as 0.
	    			Double saveHours = (Double)ebene2Dic.get(ebene2Str);
	    			if(saveHours != null && saveHours > 0)
	    			{
	    				found = true;
	    				break;
	    			}    			
            	}
            	if(found)
            	{
                	gesColData = new Vector();
                	gesColData.add(ebene2Str);
                	for(int i = 0; i < behandlStVecGefil.size(); i++)
                	{
    	    			Integer id = (Integer)behandlStVecGefil.elementAt(i);
    	    			Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
    	    			Double saveHours = (Double)ebene2Dic.get(ebene2Str);
    	    			// Each cell is rounded to two decimals. Gesamt sums the rounded cells and
    	    			// then rounds again. Example: 2.6667 and 1.333 become 2.67 and 1.33, and
    	    			// Gesamt is 4.0.
    	    			double ergebnis = saveHours == null ? 0 : Math.round(saveHours*100.0)/100.0;
    	    			gesamt = gesamt + ergebnis;
    	    			gesColData.add(new Double(ergebnis).toString());
                	}
                	double ergebnis = Math.round(gesamt*100.0)/100.0;
                	gesColData.add(new Double(ergebnis).toString());
                	gesRowData.add(gesColData);            		
            	}
            }            	
            // The first column, whose header is empty, holds the level-2 names. Each kept category
            // follows under its Behandlungsstelle name, and Gesamt comes last.
            columnNamesUeberblick.add("");
        	for(int i = 0; i < behandlStVecGefil.size(); i++)
        	{
    			Integer id = (Integer)behandlStVecGefil.elementAt(i);
    			String st = (String)headerVecGefil.get(id);
    			columnNamesUeberblick.add(st);
        	}
    		columnNamesUeberblick.add("Gesamt");
        	TherOS_TableModel tableModelGes = new TherOS_TableModel(gesRowData, columnNamesUeberblick);
        	tableGesamt = new TherOS_Table(tableModelGes, false);
        	// Integer division spreads 900 pixels evenly as preferred widths. With two kept
        	// categories there are four columns, each 225 wide.
        	int colWidth = 900 / columnNamesUeberblick.size();
        	for(int k = 0; k < columnNamesUeberblick.size(); k++)
        	{
        		TableColumn col = tableGesamt.getColumnModel().getColumn(k);
        		col.setPreferredWidth(colWidth);
        	}
    		return tableGesamt;
    	}
    	return null;
    }
	/**
	 * Builds one HTML document for all therapists in dienstLeisterTableDic, sorted by name. Each
	 * therapist gets a centred name line followed by createHTMLFromJTable of their summary, and
	 * the document goes to createAndOpenPDF. The period in the header comes from the current text
	 * of the date fields, which the last calculation filled but which the user may have edited
	 * since.
	 */
	void createPdfFileFromTablesPD4ML()
	{
		String html = "<html lang=\"de-de\"><head>  " + 
		"<meta content=\"text/html; charset=ISO-8859-1" +
		"http-equiv=\"content-type\">" +
		"<title></title></head><body>";
		String vonStr = jTextFieldDatumVon.getText();
		String bisStr = jTextFieldDatumBis.getText();
		String st1 = "<div style=\"text-align: center;\"><font size=\"+3\">" +
			"Therapeutleistungen: von " + vonStr +" bis "+bisStr+"</font></div><br><br>";
		String st = "";
		Enumeration eKeys = dienstLeisterTableDic.keys();
		List<String> list = Collections.list(eKeys);
		Collections.sort(list);
		st = "<br>";
		dienstLeisterTableDic.elements();
		for(String diName:list)
		{
			TherOS_Table myTable = (TherOS_Table)dienstLeisterTableDic.get(diName);
			st += "<br>";
			st += "<p align=center bgcolor=#f0f0fc>"+ diName + "</p>";
			st += createHTMLFromJTable(myTable);			
		}
		String st2 = "</body></html>";
		html = html + st1 + st + st2;
		createAndOpenPDF(html);
	}

    private void jButtonPrint_actionPerformed(ActionEvent e)
    {			
		// The tables exist only after a calculation has run. Before that, the button does nothing.
		if (dienstLeisterTableDic == null)
			return;
		createPdfFileFromTablesPD4ML();
     }

    /**
     * The dialog closes through the inherited disposeZpt.
     */
    private void jButtonCancel_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }

	/**
	 * Runs for both the deselect event and the select event, and reads the current selection each
	 * time, so only the final choice matters. Container.add moves a component that is already a
	 * child instead of adding it twice, and removing a component that is absent does nothing, so
	 * repeated events leave the layout consistent.
	 */
	private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e)
	{
		String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
		if(zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
		{
			cp.add(jTextFieldDatumBis, null);
			cp.add(jLabelBis, null);
			cp.add(jTextFieldDatumVon, null);
			cp.add(jLabelVon, null);
		}
		else
		{
			cp.remove(jTextFieldDatumBis);
			cp.remove(jLabelBis);
			cp.remove(jTextFieldDatumVon);
			cp.remove(jLabelVon);
		}
		repaint();
	}
    /**
     * Renderer that adds the JTable it is asked to render into itself and returns itself. The
     * value, selection, focus and cell position are not used.
     */
    public class TableRenderer extends JPanel implements TableCellRenderer
    {
        Border unselectedBorder = null;
        Border selectedBorder = null;
        boolean isBordered = true;
        public TableRenderer(boolean isBordered)
        {
            this.isBordered = isBordered;
            setOpaque(true); 
        }

        public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, 
        		boolean hasFocus, int row, int column) 
        {
        	this.add(table);
            return this;
        }
    }
	/**
	 * Label renderer that colours cells by row index: row 0 is white on blue, row 1 is black on
	 * cyan, and later rows get a white background. A null value is shown as empty text.
	 */
	public class ColorRenderer extends JLabel implements TableCellRenderer
	{
		Border unselectedBorder = null;
		Border selectedBorder = null;
		boolean isBordered = true;

		public ColorRenderer(boolean isBordered)
		{
			this.isBordered = isBordered;
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			setFont(new Font("Dialog", Font.BOLD, 14));
			if(row == 0)
			{
				setBackground(Color.BLUE);
				setForeground(Color.WHITE);
			}
			else if(row == 1)
			{
				setBackground(Color.CYAN);
				setForeground(Color.BLACK);
			}
			else
			{
				setBackground(Color.WHITE);
			}
			if(value != null)
				setText(value.toString());
			else
				setText("");
			return this;
		}
	}
	/**
	 * Each time Bis gains focus, its text is replaced by the text of Von. A one-day range is
	 * therefore the default, and any earlier text in Bis is lost.
	 */
	private void jTextFieldDatumBis_focusGained(FocusEvent e)
	{
		jTextFieldDatumBis.setText(jTextFieldDatumVon.getText());
		this.repaint();
	}

	/**
	 * Creates the therapist list pane on the first call and returns the same pane afterwards.
	 * jbInit calls it, so later code can use the field directly.
	 */
	private JScrollPane getJScrollPaneDienstleister()
	{
		if(jScrollPaneDienstleister == null)
		{
			jScrollPaneDienstleister = new JScrollPane();
			jScrollPaneDienstleister.setBounds(new Rectangle(16, 75, 317, 233));
		}
		return jScrollPaneDienstleister;
	}
}

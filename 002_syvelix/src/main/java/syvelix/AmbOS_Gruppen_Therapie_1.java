/*
 * Swing dialog for recording group therapy sessions and the related credits (Sonderleistung
 * records) of the logged-in therapist. The combo box lists only groups that include that
 * therapist. Choosing a group rebuilds three tables: the group's patients, its therapists, and its
 * session plan. "Sitzung eintragen" takes the selected plan row, a date, a duration and a
 * supervisor, and inserts one session per checked patient who is confirmed as present; it can then
 * add a credit for the last inserted session. "Gutschriften" adds a credit for a session already
 * held and picked in the plan table; both handlers rely on the table fields, the group patient
 * vector, the held-session list and the current group left behind by the last group selection.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Uses the inherited session, the input dialog showInputDialogAmbOS with its result field
 * inputValue, and disposeZpt to close.
 */
public class AmbOS_Gruppen_Therapie_1 
     extends AmbOS_Dialog 
   
{
	/**
	 * Holds group names only, so every handler looks the group up again by name in
	 * ZPT_THERAPIE_GRUPPE.
	 */
	private TherOS_JComboBox jComboBoxTherapieGruppe = new TherOS_JComboBox();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TherOS_JButtonEditNew jButtonSitzungEintragen = new TherOS_JButtonEditNew();
	private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
	
	/**
	 * Each model is replaced whenever its table is rebuilt for a newly selected group.
	 */
	private TherOS_TableModel tableModelPat,tableModelTh,tableModelSitzungen;
	/**
	 * Stays null until a group has been shown; jButtonSitzungEintragen_actionPerformed returns at
	 * once while either vector is null.
	 */
	private Vector grPatientenVec = null,grTherapeutVec=null;
	/**
	 * Plan table rows: held sessions first, in list order, then the plan entries that are still
	 * open.
	 */
	private Vector rowData;
	
	private AmbOS_Ablaufplanprototyp fProjekt; 
	/**
	 * Maps a 1-based plan position (Integer) to a session type number; setHashTableToTableNew
	 * removes the positions that a held session of the same type fills.
	 */
	private Hashtable ablaufplan = new Hashtable();
	private TherOS_Table jTablePatient,jTableAblaufplan,jTableTh;
	private Date sitzungsDatum = null;	
	private boolean showFlag=false;
	/**
	 * Kept across clicks; it changes only when the selected row's type name maps to a number.
	 */
	private int sitzTypNr=0;	
	/**
	 * Group currently in use, set by setAblaufTable and by both button handlers from the combo box
	 * name.
	 */
	private AmbOS_Therapie_Gruppe thGruppe;
	/**
	 * One session per distinct date, in the order getSitzungen returns them; index i matches row i
	 * of the plan table.
	 */
	private Vector stattgefundeneSitzungen;
	private JLabel jLabel1 = new JLabel();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JScrollPane jScrollPane3 = new JScrollPane();
	private JLabel jLabel4 = new JLabel();
	private TherOS_JButtonErstellen jButtonGutSchrift = new TherOS_JButtonErstellen();
	
	public AmbOS_Gruppen_Therapie_1(AmbOS_MainFrame parent, String title, boolean modal)
               	
	{
		super(parent, title, modal);
		
	    // An exception from jbInit is only printed, so the dialog can still open with some of its
	    // parts missing.
	    try 
   		 {
		    jbInit();
	     }
	    catch(Exception e) 
		    { e.printStackTrace(); }
		
	}
	
	/**
	 * Lays out every component with absolute bounds and calls init last, after the combo box
	 * listener has been registered.
	 */
	private void jbInit() 
	   throws Exception 
	
	{
		this.setSize(new Dimension(951, 610));
		TherOS_JPanel cp = new TherOS_JPanel();
		// With a null layout, the setBounds calls alone decide position and size.
		cp.setLayout(null);
		setContentPane(cp);
		
	    this.setTitle("Gruppentherapie");
	    
	    jComboBoxTherapieGruppe.setBounds(new Rectangle(80, 25, 841, 35));
		jComboBoxTherapieGruppe.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxTherapieGruppe.addItemListener(new ItemListener() 
		                                         { public void itemStateChanged(ItemEvent e)
		                                        	 {jComboBoxTherapieGruppe_itemStateChanged(e);}
		                                         });
		jScrollPane1.setBounds(new Rectangle(355, 90, 567, 370));
		jScrollPane1.setFont(new Font("Dialog", Font.BOLD, 14));
		
		jButtonSitzungEintragen.setText("Sitzung eintragen");
		jButtonSitzungEintragen.setBounds(new Rectangle(315, 520, 210, 30));
		jButtonSitzungEintragen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSitzungEintragen.addActionListener(new ActionListener() 
		                                           { public void actionPerformed(ActionEvent e)
		                                              { jButtonSitzungEintragen_actionPerformed(e);}
		                                           });
		jButtonAbbrechen.setText("Zurück");
		jButtonAbbrechen.setBounds(new Rectangle(580, 520, 210, 30));
		jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonAbbrechen.addActionListener(new ActionListener() 
		                                    { public void actionPerformed(ActionEvent e)
		                                         { jButtonAbbrechen_actionPerformed(e);} 
		                                    });
		jLabel1.setText("Ablaufplan:");
		jLabel1.setBounds(new Rectangle(355, 61, 95, 29));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jScrollPane2.setBounds(new Rectangle(15, 90, 310, 200));
		jLabel2.setText("Gruppe:");
		jLabel2.setBounds(new Rectangle(15, 25, 60, 35));
		jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel3.setText("Patienten:");
		jLabel3.setBounds(new Rectangle(15, 60, 75, 30));
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
		jScrollPane3.setBounds(new Rectangle(15, 325, 310, 135));
		jLabel4.setText("Therapeuten:");
		jLabel4.setBounds(new Rectangle(15, 295, 100, 30));
		jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonGutSchrift.setText("Gutschriften");
		jButtonGutSchrift.setBounds(new Rectangle(15, 520, 245, 30));
		jButtonGutSchrift.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonGutSchrift.addActionListener(new ActionListener() 
		                                        { public void actionPerformed(ActionEvent e)
		                                             {jButtonGutSchrift_actionPerformed(e);} 
		                                        });
		cp.add(jButtonGutSchrift, null);
		cp.add(jLabel4, null);
		cp.add(jScrollPane3, null);
		cp.add(jLabel3, null);
		cp.add(jLabel2, null);
		cp.add(jScrollPane2, null);
		cp.add(jLabel1, null);
		cp.add(jButtonAbbrechen, null);
		cp.add(jButtonSitzungEintragen, null);
		cp.add(jScrollPane1, null);
		cp.add(jComboBoxTherapieGruppe, null);
		
		// Filling the combo box here can, as with a plain JComboBox, select the first group and
		// fire the listener, so the tables appear without user action.
		init();
		
	}
	@SuppressWarnings("unchecked")
	void init()
	
	{
		// Loads all groups sorted by name and adds only those where isTherapeut is true for the
		// logged-in therapist; the local thGruppe hides the field, so the field stays untouched.
		boolean gruppeFound = false;
//		 Vector Gruppen in Combo
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_THERAPIE_GRUPPE","*","","ORDER BY GR_NAME");	
		Vector obArray = ds.getObjectArray();
		int thNr =  session.getLogin_therapeut().getTherapeut_nr();
		AmbOS_Therapie_Gruppe thGruppe;
		
		for( int i=0; i < obArray.size();i++)
		    {
				thGruppe = (AmbOS_Therapie_Gruppe)obArray.elementAt(i);
				if(thGruppe.isTherapeut(session,thNr))
				    {
						jComboBoxTherapieGruppe.addItem(thGruppe.getGr_name());
						gruppeFound = true;
				    }
			
		    }
		
	}
	
	private void jButtonAbbrechen_actionPerformed(ActionEvent e) 
	
	{
		// Closes the dialog through the inherited disposeZpt, without saving anything.
		disposeZpt();
	}
	
	private void jButtonSitzungEintragen_actionPerformed(ActionEvent e) 
	
	{
		// Requires that a group has been shown; the checked patients are then read from the
		// patient table.
		if(grPatientenVec==null || grTherapeutVec==null)
		    return;
		
		Vector<Long> selPat = new Vector<Long>();
		Boolean sel;
		Long patID;
		
		// Column 0 holds the Boolean checkbox and column 1 the hidden Long patient number, as
		// showPatienten builds them.
		for(int i=0;i<jTablePatient.getRowCount();i++)
			{
				sel=(Boolean)jTablePatient.getValueAt(i,0);
				if(sel){
					patID = (Long)jTablePatient.getValueAt(i,1);
					selPat.add(patID);
					}
				}
		
		long sitzungsNr=0;
//		 Ablaufplan-Tabelle auslesen
		if(jTableAblaufplan == null)
		    return;
		// The plan table is null when the group has no linked plan, and without a selected row
		// there is no session type to record.
		int selectRowNo=jTableAblaufplan.getSelectedRow( );
		
		if(selectRowNo == -1)
		    return;
		
		// Column 1 holds the type name; it is turned back into a type number below through
		// smallTableDict.
		String sitzTypName = (String)jTableAblaufplan.getModel().getValueAt(selectRowNo,1);
		
//		 Date eingeben
		Date date = new Date();
		String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(date);
		// Prefills today's date as text; the entered text lands in inputValue, and an empty string
		// cancels.
		this.showInputDialogAmbOS("Sitzungsdatum","Aktuelle Sitzungsdatum",dataString,1,10);
		if(this.inputValue.equals(""))
		    return;
		 
		sitzungsDatum = TherOS_Format.stringToDateToDDMMYYYY(this.inputValue);
		
//		aktuelle Gruppe bestimmen
		String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
		// escapeSql doubles quotes in the group name before it is placed in the SQL literal.
		String sqlWhere = "GR_NAME='"+escapeSql(selectedGruppe)+"'";
		fProjekt = new AmbOS_Ablaufplanprototyp();
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_THERAPIE_GRUPPE","*",sqlWhere,"");	
		Vector obArray = ds.getObjectArray();		
		if(obArray != null && obArray.size() > 0  )
		    {
				// Each patient gets a separate session row, so any stored session of this group on
				// the same date means the group session already exists.
				thGruppe=(AmbOS_Therapie_Gruppe)obArray.elementAt(0);
//				 Sitzungen für diese Gruppe
				Vector sitzungenVector = thGruppe.getSitzungen(session,"");
//			        check, ob die Sitzung nicht für diese Gruppe bereits eingetragen ist	
				for(int i=0;i<sitzungenVector.size();i++)
				    {
						AmbOS_Sitzung sitzungTmp=(AmbOS_Sitzung)sitzungenVector.elementAt(i);
						if(sitzungsDatum.equals(sitzungTmp.getDatum()))
						    {
						JOptionPane.showMessageDialog(this,"Für diese Gruppe ist die Sitzung bereits eingetragen");
						return;
						    }
				    }								
			    }						
//		    Sitzungstyp nr bekommen
		Integer tmpInt=AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName);
		// If the name maps to no number, sitzTypNr keeps its current value; 0 means no type is
		// known and the block below is skipped.
		if(tmpInt != null)
		    sitzTypNr = tmpInt;
		
		if(grPatientenVec != null &&  sitzTypNr != 0 && sitzungsDatum != null)
		    {			
				// A null result means the dialog was cancelled.
				String inputString = JOptionPane.showInputDialog(this,"Bitte Dauer eingeben:");
				if(inputString == null)
					return;
				// A result of 0 is rejected as an invalid duration.
				int dauer = TherOS_Format.convertStringToInt(inputString);
				if(dauer == 0)
				    { 
				    	JOptionPane.showMessageDialog(this,"Bitte Dauer richtig eingeben!");
				    	return;
				    }				

                // Builds the choice list from the names of the active supervisors.
                Vector superVisorenVec = AmbOS_Session.smallTableDict.getAktiveSupervisorenVec();
				
//				neue Auswahlliste generieren
				Vector tmpVec1 = new Vector();
				for(int i=0;i<superVisorenVec.size();i++)
				    {
						AmbOS_Dienstleister sup = (AmbOS_Dienstleister)superVisorenVec.elementAt(i);
						tmpVec1.add(sup.getNameVoname());
				    }
				AmbOS_Dienstleister supervisor;
				AmbOS_Dienstleister ausGewsup = null;
				
//				Pop-Up Auswahldialog anzeigen
				Object[] possibleValues1 = tmpVec1.toArray();
				// Returns the chosen name, or null on cancel; cancelling skips every insert below.
				String selectedValue1 = (String) JOptionPane.showInputDialog(this,
		                "Sie haben für noch keinen Supervisor eingegeben!", "Bitte wählen Sie jetzt!",
		                JOptionPane.INFORMATION_MESSAGE, null,
		                possibleValues1, possibleValues1[0]);
				if(selectedValue1 != null)
				    {
				    	
				    	
				    // Matches names ignoring case, without breaking out of the loop, so the last
				    // matching supervisor wins.
				    for(int i=0;i<superVisorenVec.size();i++)
					    {
							supervisor = (AmbOS_Dienstleister)superVisorenVec.elementAt(i);
//							 Name + Vorname 
							if(supervisor.getNameVoname().equalsIgnoreCase(selectedValue1))
				            				ausGewsup = supervisor;
					    }
				    	
				    	
				boolean insertedSonder = false;
				for(int i=0;i<grPatientenVec.size();i++)
				    {
				    	AmbOS_Patient patient = (AmbOS_Patient)grPatientenVec.elementAt(i);
				    	
				    // Only checked patients are asked about, and each one needs a separate yes/no
				    // attendance confirmation.
				    if(selPat.contains(new Long(patient.getPatient_nr())))
				    	{
						int retVal = JOptionPane.showConfirmDialog(this,patient.getPatName()+","+patient.getPatVorname(),"Anwesenheit?",JOptionPane.YES_NO_OPTION);
				    	if(retVal == JOptionPane.YES_OPTION)
				    	    {
				    		// Every inserted session gets a new key from the Zpt_Sitzungen_seq
				    		// sequence.
				    		Long sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session);
				    		AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
				    		neuSitzung.setSitzungs_nr(sitzId);
				    		neuSitzung.setKlient_nr(patient.getPatient_nr());
				    		neuSitzung.setSitzungstyp_nr(sitzTypNr);
				    		neuSitzung.setGruppen_nr(thGruppe.getGr_nr());
				    		neuSitzung.setDatum(sitzungsDatum);
				    		neuSitzung.setDauer(dauer);				    		
				                
				    		// If no supervisor name matched, the patient's own supervisor is used
				    		// instead.
				    		if(ausGewsup ==null)
				    		    neuSitzung.setSupervisor_nr(patient.getSupervisor_nr());
				    		else
				    		    neuSitzung.setSupervisor_nr(ausGewsup.getTherapeut_nr());
				    		neuSitzung.setTherapeut_nr(session.getLogin_therapeut().getTherapeut_nr());
				    		
				    		neuSitzung.setMerkmal("-");
				    		    
				    		// sitzungsNr keeps only the last successful insert: if three patients
				    		// are confirmed and only the first and third inserts succeed, the
				    		// third's number is kept.
				    		if(session.ds.executeCommand(neuSitzung.getInsertCmd(session),session))
				    		    sitzungsNr = neuSitzung.getSitzungs_nr();				    		
				    		}
				    	}
				    }				    	
				
//				Gutschriften eintragen
				if(sitzungsNr !=0)				
				    {
		// The credit is tied to that single session number and to the logged-in therapist, with no
		// further patient rows.
		AmbOS_Dienstleister therapeut = session.getLogin_therapeut();
		AmbOS_Sonderleistung sonderleistung;        
			  	 					
        boolean neuEintragen = false;
        sonderleistung = new AmbOS_Sonderleistung();
        
			Vector tmpVec = new Vector();				
			// The honoring categories come from the session list LeistungsHonorierungArtVec, in
			// that list's order.
			for(int i=0;i<session.LeistungsHonorierungArtVec.size();i++)
				    {
						String st = (String)session.LeistungsHonorierungArtVec.elementAt(i);
						tmpVec.add(st);						
				    }
            String selectedValue;
        
			Object[] possibleValues = tmpVec.toArray();
//				Pop-Up Auswahldialog anzeigen
			selectedValue = (String) JOptionPane.showInputDialog(this,
		                    "Auswählen", "Honorierungskategorie",
		                    JOptionPane.INFORMATION_MESSAGE, null,
		                    possibleValues, possibleValues[0]);
			// Cancelling here stops the credit only; the sessions inserted above stay in the
			// database.
			if(selectedValue == null)
			return;
			// The chosen category name is mapped to its id, which is stored as the treatment
			// place.
			int behandlOrt = (AmbOS_Session.smallTableDict.getHonorierungsKatOb(selectedValue)).getId();
			
	        
            	//   Sonderleistung dieses Therapeuten für diese Sitzung ermitteln        				
            	String sqlWhere1 = "DIENSTL_NR="+therapeut.getTherapeut_nr() +" AND SITZUNGS_NR="+sitzungsNr;
            	// Looks for an existing credit of this therapist for this session; an empty result
            	// allows a new one.
            	AmbOS_DataSource ds1 = new AmbOS_DataSource(session,"ZPT_SONDERLEISTUNG","*",sqlWhere1,"ORDER BY DATUM");
            	ds1.setFetchSize(10);
            	Vector v = ds1.getObjectArray();            	
            	//Leistung noch nicht eingetragen
            	if(v.size() == 0)   neuEintragen = true;
            			    
			if(neuEintragen)
			     {
			         	sonderleistung.setSitzungs_nr(sitzungsNr);
			         	sonderleistung.setDienstl_nr(therapeut.getTherapeut_nr());				
				        sonderleistung.setLeistungsdatum(sitzungsDatum);				
				        sonderleistung.setSitzungstyp(sitzTypNr);			
				        sonderleistung.setBehandlungStelle(behandlOrt);			
				        // The role number comes from the session's current provider role.
				        sonderleistung.setRolle(AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle()));
				        sonderleistung.setDauer(dauer);			
				        
				        // The message tells the user that other staff must enter their own
				        // credits.
				        if(session.ds.executeCommand(sonderleistung.getInsertCmd(),session))
				         { 	
				            	JOptionPane.showMessageDialog(this,"Gutschriften für diese Leistung sind eingefügt\nAndere Mitarbeiter müssen selbst eintragen") ;
				            	insertedSonder = true;
				            
				         } 
		
		// Rebuilds the plan table so the new date appears as a held session; this runs only when a
		// new credit was attempted.
		setAblaufTable();
				     }	
				
				    }
				    }
		    }
		
		
	}
	
	/**
	 * Returns true only for the marks A, a, P and p, and false for every other string.
	 */
	boolean isMermalOk(String merkmal)
	
	{
		if(merkmal.equals("A"))
		    return true;
		if(merkmal.equals("a"))
		    return true;
		if(merkmal.equals("P"))
		    return true;
		if(merkmal.equals("p"))
		    return true;
		
		return false;
	}
	
	/**
	 * Rebuilds all three views for the group that is now selected.
	 */
	private void jComboBoxTherapieGruppe_itemStateChanged(ItemEvent e) 
	
	{
		setAblaufTable();
		showPatienten();
		showTherapeuten();
	}
	
	private void setAblaufTable()
	
	{
		String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
		String sqlWhere = "GR_NAME='"+escapeSql(selectedGruppe)+"'";
		fProjekt = new AmbOS_Ablaufplanprototyp();
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_THERAPIE_GRUPPE","*",sqlWhere,"");	
		Vector obArray = ds.getObjectArray();
		// If no group matches the name, the tables and the held-session list keep their previous
		// content.
		if(obArray.size() > 0)
		    {
				stattgefundeneSitzungen = new Vector();
//				 Gruppe aktuell
				thGruppe=(AmbOS_Therapie_Gruppe)obArray.elementAt(0);
//				 Sitzungen für diese Gruppe
				Vector sitzungen = thGruppe.getSitzungen(session,"");
				Vector dates = new Vector();
//				 Stattgefundene Sitzungen erstellen

				for(int i=0;i<sitzungen.size();i++)
				    {
						AmbOS_Sitzung sitzung=(AmbOS_Sitzung)sitzungen.elementAt(i);
//				      Check: Mehrfaches eintragen an einem Tag???
						if(!dates.contains(sitzung.getDatum()))
						    {
								dates.add(sitzung.getDatum());
								stattgefundeneSitzungen.add(sitzung);
						    }
				    }
				
				// A group number of 0 means no plan is linked, and the plan table is removed.
				if(thGruppe.getPrj_comb_nr() != 0)
				    {
						fProjekt.setID(thGruppe.getPrj_comb_nr());
						// Loads the position-to-type map of the linked plan;
						// setHashTableToTableNew removes entries from this map.
						ablaufplan = fProjekt.getAblaufplan(session);
						setHashTableToTableNew(ablaufplan);
				    }
				else if(jTableAblaufplan != null)
				    {
						// Removing the table makes both buttons return early, since they need a
						// plan table.
						jScrollPane1.getViewport().remove(jTableAblaufplan);
						jTableAblaufplan = null;
						jScrollPane1.repaint();
				    }
		    }						
		
	}
	
//	 Konvertiere Hashtable mit AP in Tabelle und stelle dar       
	void setHashTableToTableNew(Hashtable hashTable)
	
	{		
		// Merges the held sessions with the plan map. For the plan {1:A, 2:B, 3:C} and the held
		// sessions A and then C, position 1 is removed but position 2 stays (B differs from C).
		// The rows are then 1 A, 2 C with their dates, followed by the open entries 2 B and 3 C,
		// which have empty date and duration cells.
		Vector columnNamesV = new Vector();
		columnNamesV.add("");
		columnNamesV.add("Sitzungstyp");	
		columnNamesV.add("Stattgef. am");	
		columnNamesV.add("Dauer");			
				
        Integer key;
       
        int Max = hashTable.size();		
       	
//		    falls schon eine Tabelle gemalt ist		
		if(jTableAblaufplan != null)
//		    zuerst altes wegschmeißen, sonst werden zwei Tabellen angezeigt		 
			jScrollPane1.getViewport().remove(jTableAblaufplan); 
		
		// Rebuilds the field rowData; a row index below the held-session count always stands for a
		// held session, which jButtonGutSchrift_actionPerformed relies on.
		rowData = new Vector();
		for(int i=0;i<stattgefundeneSitzungen.size();i++)
		    {
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung)stattgefundeneSitzungen.elementAt(i);				
				// Held session i is compared with plan position i+1, so order alone decides the
				// match.
				Integer sitzTypnr = (Integer)hashTable.get(new Integer(i+1));					  				
				if(sitzTypnr != null && sitzTypnr.intValue()==sitzung.getSitzungstyp_nr())
				    hashTable.remove(new Integer(i+1));				    				
				
				Vector colData = new Vector();				  		    
				colData.add(new Integer(i+1));
				colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sitzung.getSitzungstyp_nr())));
				colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
				colData.add(new Integer(sitzung.getDauer()));
				rowData.add(colData);
		    }
		// The open entries follow Hashtable enumeration order, which is not sorted by position.
		Enumeration eKeys = hashTable.keys();
		while(eKeys.hasMoreElements())
		    {
				key = (Integer)eKeys.nextElement();
				Vector colData = new Vector();
				colData.add(key);
				Integer sitzTypnr = (Integer)hashTable.get(key);
				colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(sitzTypnr));
				colData.add("");
				colData.add("");
				rowData.add(colData);				  		    
		    }			
	
// 			Tabelle generieren	
		tableModelSitzungen = new TherOS_TableModel(rowData,columnNamesV);
		jTableAblaufplan = new TherOS_Table(tableModelSitzungen,false);
		// Only column 0 can be edited; selection is limited to one row, which the buttons read.
		tableModelSitzungen.setEditableColumn(0);
		TableColumn col = jTableAblaufplan.getColumnModel().getColumn(0);
		col.setPreferredWidth(30);
//		  Sitzungs-Typ
		col = jTableAblaufplan.getColumnModel().getColumn(1);
		col.setPreferredWidth(200);		
//   Stattgefunden am		
		col = jTableAblaufplan.getColumnModel().getColumn(2);
		col.setPreferredWidth(110);		
//    Dauer
		col = jTableAblaufplan.getColumnModel().getColumn(3);		
		col.setPreferredWidth(60);
		jScrollPane1.getViewport().add(jTableAblaufplan, null);	
		jTableAblaufplan.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);			
	}
	
	private void showPatienten()
	
	{
		Vector rowData = new Vector();
//		 falls schon eine Tabelle gemalt ist		
	    if(jTablePatient != null)
	//      zuerst altes wegschmeißen, sonst werden zwei Tabellen angezeigt		 
		    jScrollPane1.getViewport().remove(jTablePatient); 				    
		
	    
	    String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
	    String sqlWhere = "GR_NAME='"+escapeSql(selectedGruppe)+"'";
		Vector columnNamesV = new Vector();
		columnNamesV.add("");
		columnNamesV.add("ID");
		columnNamesV.add("Patient");
		
    	AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,"ZPT_THERAPIE_GRUPPE","*",sqlWhere,"");
    	Vector obArray = dataSource1.getObjectArray();
    	if(obArray != null && obArray.size() > 0)
    	    {
    			AmbOS_Therapie_Gruppe thGruppe=(AmbOS_Therapie_Gruppe)obArray.elementAt(0);
    			grPatientenVec = thGruppe.getPatienten(session);
		
	      // Each patient starts as checked, so all are included unless the user clears a box.
	      for(int i=0; i<grPatientenVec.size(); i++)
		     {
		      	AmbOS_Patient patient = (AmbOS_Patient)grPatientenVec.elementAt(i);
				Vector colData = new Vector();				  		    
				colData.add(new Boolean(true));			  
				colData.add(new Long(patient.getPatient_nr()));
				colData.add(patient.getPatNameVorname());
				rowData.add(colData);
		     }
			
	
// 			Generiere Tabelle			
    	tableModelPat = new TherOS_TableModel(rowData,columnNamesV);
    	jTablePatient = new TherOS_Table(tableModelPat,false);
    	tableModelPat.setEditableColumn(0);
		// Width 0 hides the patient number, which stays in the model for
		// jButtonSitzungEintragen_actionPerformed to read.
		jTablePatient.getColumn("ID").setMinWidth(0);
		jTablePatient.getColumn("ID").setMaxWidth(0);
		jTablePatient.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);			
	
//   Checkboxen		    
		TableColumn col = jTablePatient.getColumnModel().getColumn(0);
		col.setPreferredWidth(50);	
		// The patient table goes into the upper left scroll pane, below the "Patienten:" label.
		jScrollPane2.getViewport().add(jTablePatient, null);	
		
		
    	}
	}
	
	private void showTherapeuten()
	
	{
			Vector rowData = new Vector();
//			 falls schon eine Tabelle gemalt ist		
		    if(jTableTh != null)
		//	      zuerst altes wegschmeißen, sonst werden zwei Tabellen angezeigt		 
			    jScrollPane1.getViewport().remove(jTableTh); 				    
			
		    
		    String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
		    String sqlWhere = "GR_NAME='"+escapeSql(selectedGruppe)+"'";
			Vector columnNamesV = new Vector();
			columnNamesV.add("");
			columnNamesV.add("Therapeut");			
			
	    	AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,"ZPT_THERAPIE_GRUPPE","*",sqlWhere,"");
	    	Vector obArray = dataSource1.getObjectArray();
	    	if(obArray != null && obArray.size() > 0)
	    	    {
	    			AmbOS_Therapie_Gruppe thGruppe=(AmbOS_Therapie_Gruppe)obArray.elementAt(0);
	    			// Each therapist row starts with a checked box, followed by the name.
	    			grTherapeutVec = thGruppe.getTherapeuten(session);
			
		      for(int i=0; i<grTherapeutVec.size();i++)
			     {
			      	AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)grTherapeutVec.elementAt(i);
					Vector colData = new Vector();				  		    
					colData.add(new Boolean(true));			  
					colData.add(therapeut.getNameVoname());
					rowData.add(colData);
			     }
				
		
// 			Generiere Tabelle			
	    	tableModelTh = new TherOS_TableModel(rowData,columnNamesV);
	    	jTableTh = new TherOS_Table(tableModelTh,false);
	    	tableModelTh.setEditableColumn(0);
			jTableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);			
		
	//   Checkboxen		    
			TableColumn col = jTableTh.getColumnModel().getColumn(0);
			col.setPreferredWidth(50);			
			col = jTableTh.getColumnModel().getColumn(1);
			// Gives the name column the remaining width, for example 310 - 5 - 50 = 255 for the
			// 310-wide scroll pane.
			col.setPreferredWidth(jScrollPane3.getWidth()-5-50);
			jScrollPane3.getViewport().add(jTableTh, null);						
	    	}
	}
	private void jButtonGutSchrift_actionPerformed(ActionEvent e) 
	
	{
		boolean situngSchonEingetragen = false;		
		if(jTableAblaufplan == null)
		    return;
			
		int selectRowNo=jTableAblaufplan.getSelectedRow( );
		if(selectRowNo == -1)
		return;
		// Rows after the held sessions are open plan entries: with two held sessions, selecting
		// row 2 shows this message.
		if(selectRowNo > stattgefundeneSitzungen.size()-1)
		    {
		JOptionPane.showMessageDialog(this,"Bitte erst die Sitzung eingetragen!");
		return;
		    }
		
		
		
		
		AmbOS_Sitzung sitzung=(AmbOS_Sitzung)stattgefundeneSitzungen.elementAt(selectRowNo);
		// The date text in column 2 filters the group's sessions below, and the Integer duration
		// in column 3 becomes the credit duration.
		String datum = (String)jTableAblaufplan.getModel().getValueAt(selectRowNo,2);
		Integer dauer = (Integer)jTableAblaufplan.getModel().getValueAt(selectRowNo,3);
		  
		AmbOS_Dienstleister therapeut = session.getLogin_therapeut();
		AmbOS_Sonderleistung sonderleistung;        
			
			
		String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
		String sqlWhere = "GR_NAME='"+escapeSql(selectedGruppe)+"'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_THERAPIE_GRUPPE","*",sqlWhere,"");	
		Vector obArray = ds.getObjectArray();
		if(obArray.size() > 0)
		    {
				thGruppe=(AmbOS_Therapie_Gruppe)obArray.elementAt(0);
//					 Sitzungen für diese Gruppe
				Vector sitzungen = thGruppe.getSitzungen(session,datum);        	    	
//					        check, ob die Gutschrift für diese Sitzung bereits eingetragen ist	
				for(int i=0;i<sitzungen.size();i++)
				    {
						AmbOS_Sitzung s=(AmbOS_Sitzung)sitzungen.elementAt(i);
						if(therapeut.istLeistungEingetragen(session,s))
						    {
								situngSchonEingetragen = true;
								break;
						    }							
				    }			      				
		    }
	
			
			
			
		 
		   
		if(situngSchonEingetragen)
		    {
		JOptionPane.showMessageDialog(this,"Für diese  Sitzung ist die Gutschrift bereits eingetragen!");
		return;
		    }        
		
		   
		 
        sonderleistung = new AmbOS_Sonderleistung();
        
			Vector tmpVec = new Vector();				
			for(int i=0;i<session.LeistungsHonorierungArtVec.size();i++)
				    {
						String st = (String)session.LeistungsHonorierungArtVec.elementAt(i);
						tmpVec.add(st);						
				    }
            String selectedValue;
        
			Object[] possibleValues = tmpVec.toArray();
//					 Pop-Up Auswahldialog anzeigen
			selectedValue = (String) JOptionPane.showInputDialog(this,
			         "Auswählen", "Honorierungskategorie",
			         JOptionPane.INFORMATION_MESSAGE, null,
			         possibleValues, possibleValues[0]);
			if(selectedValue == null)
			    return;
			// The category id is stored as the treatment place, as in the session handler.
			int behandlOrt = (AmbOS_Session.smallTableDict.getHonorierungsKatOb(selectedValue)).getId();
			
	        {
       // Number, date and type come from the held session, while the duration comes from the table
       // cell.
       sonderleistung.setSitzungs_nr(sitzung.getSitzungs_nr());
       sonderleistung.setDienstl_nr(therapeut.getTherapeut_nr());				
		           sonderleistung.setLeistungsdatum(sitzung.getDatum());				
		           sonderleistung.setSitzungstyp(sitzung.getSitzungstyp_nr());			
		           sonderleistung.setBehandlungStelle(behandlOrt);			
		           sonderleistung.setRolle(AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle()));
		           sonderleistung.setDauer(dauer);

	           //Insert into DB
		        if(session.ds.executeCommand(sonderleistung.getInsertCmd(),session))
		         { 	
		           	JOptionPane.showMessageDialog(this,"Gutschriften für diese Leistung sind erfolgreich eingefügt");
		         } 
		     }	
		
	    
		
	}
	
//	 Hochkommas für SQL-Literale verdoppeln
	private static String escapeSql(String value)
	
	{
		if(value == null)
		    return null;
		// Doubles each single quote, for example a'b becomes a''b; null input returns null.
		return value.replace("'", "''");
	}
}

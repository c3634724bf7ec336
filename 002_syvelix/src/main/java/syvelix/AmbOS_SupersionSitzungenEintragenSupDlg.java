/*
 * Lets the logged-in supervisor record supervision sessions for a chosen set of patients and then
 * store one summary record of that supervision. initialize loads the supervisor's groups that
 * still have quota, the selectable session types and the supervisees, and fills the left therapist
 * table. Clicking a therapist fills the middle patient table, and the arrow buttons move patients
 * to and from the right-hand selection list. The tables share selPatientenVector,
 * selectedTherapeut, sel_Gruppe and thpeutenVector, and each table is rebuilt from scratch
 * whenever these change. The save button reads the selection table, updates or inserts one session
 * per patient, and writes the summary.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Supervision_Gruppe;
import brilario.AmbOS_Supervisionsleistungen;
import brilario.AmbOS_SupervisorGR2Therapeut;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * session and globalTherOS_TableSorter are used throughout but not declared in this class, so they
 * come from AmbOS_Dialog or its ancestors. Components use absolute bounds and are created lazily
 * by their getters.
 */
public class AmbOS_SupersionSitzungenEintragenSupDlg extends AmbOS_Dialog {

	private static final long serialVersionUID = 1L;
	private TherOS_JPanel jContentPane = null;
	private JLabel jLabel = null;
	private TherOS_JComboBox jComboBox_SV_Sitzung = null;
	private JScrollPane jScrollPaneTherapeuten = null;
	private JLabel jLabel1 = null;
	private JScrollPane jScrollPanePatienten = null;
	private JButton jButtonSV_Sitzung_Eintragen = null;
	/**
	 * The supervisor passed to the constructor. Its therapist number becomes SUPERVISOR_NR in the
	 * patient query, and its lists supply the groups and supervisees.
	 */
	private AmbOS_Dienstleister aktuelleDienstl;
	private Vector patientenVector = null;
	private TherOS_Table therapeutTable = null;
	/**
	 * Source rows of the therapist table. It is replaced whenever the session type or the group
	 * changes, and the click handler searches it by therapist number.
	 */
	private Vector thpeutenVector = null;
	/**
	 * Patients moved to the right-hand list. showPatienten hides these from the middle table by
	 * patient number, so a patient never appears in both lists at once.
	 */
	private Vector<AmbOS_Patient> selPatientenVector = null;
	private TherOS_Table patTable = null;
	private TherOS_Table selPatTable = null;

	private JScrollPane jScrollPaneSelPatienten = null;
	private JLabel jLabel2 = null;
	private TherOS_JTextfieldDatum jTextFieldDatum = null;
	private JLabel jLabel3 = null;
	private JButton jButtonAddToListEinzel = null;
	private JLabel jLabel5 = null;
	private TherOS_JComboBox jComboBoxSupGruppe = null;
	private ButtonGroup buttonGroup=new ButtonGroup();
	/**
	 * Set only in group mode, from the group combo's selected name. Saving a group session and
	 * adding a supervisee both read it.
	 */
	private AmbOS_Supervision_Gruppe sel_Gruppe=null;
	/**
	 * Holds only those groups whose restKontingent is greater than zero, filled once in
	 * initialize.
	 */
	private Vector supGruppenVec=new Vector();
	private JButton jButtonAddInDieListeAlle = null;
	private JButton jButtonAddTherapeut = null;
	/**
	 * The therapist whose patients the middle table shows. Mode and group changes reset it to
	 * null, and the Einzel summary reads its number.
	 */
	private AmbOS_Dienstleister selectedTherapeut=null;
	private JButton jButtonDeleteFromListeEnzel = null;
	private JButton jButtonDeleteFrimListeAlle = null;
	private JLabel jLabel6 = null;
	private TherOS_JComboBox jComboBoxDauer = null;
	private TherOS_JRadioButton jRadioButtonSchiffere = null;
	private TherOS_JRadioButton jRadioButtonNamen = null;

	/**
	 * aktuelleDienstl must be assigned before initialize, because initialize queries that
	 * supervisor's groups and supervisees.
	 */
	public AmbOS_SupersionSitzungenEintragenSupDlg(AmbOS_MainFrame parent,AmbOS_Dienstleister di) {
		super(parent,"",true);
		aktuelleDienstl=di;
		initialize();

	}

	private void initialize() {
				
		this.setSize(956,548);
		this.setTitle("Supervisionssitzung-Eintragen");
		// Building the content pane first creates jComboBox_SV_Sitzung and the radio buttons,
		// which the loops below fill and group.
		this.setContentPane(getJContentPane());
		
		Vector tmpVec=aktuelleDienstl.getAlleSupvisandenGruppen(session, "");
		for(int i=0;i<tmpVec.size();i++)
		{
			AmbOS_Supervision_Gruppe supGruppen=(AmbOS_Supervision_Gruppe)tmpVec.elementAt(i);
			// Groups with no remaining quota are dropped, so the group combo never offers a group
			// that is used up.
			if(supGruppen.restKontingent(session)>0)
				supGruppenVec.add(supGruppen);
		}
		// Only the session types under the "Supervision" level-2 category are offered. The type
		// named "Supervisionssitzung" is left out (compared case-insensitively), and the save
		// logic uses getSupervisionSitzung as a placeholder type.
		AmbOS_Sitzungstypen_Kat2 sitzTypEbene2=AmbOS_Session.smallTableDict.getSitzEbene2("Supervision");
		Vector sitzTypenVec=sitzTypEbene2.getSitzTypen(session);
		for(int i=0;i<sitzTypenVec.size();i++){
			AmbOS_Sitzungstyp sitzTyp=(AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
			if(!sitzTyp.getName().equalsIgnoreCase("Supervisionssitzung"))	
				jComboBox_SV_Sitzung.addItem(sitzTyp.getName());
		}
		thpeutenVector=aktuelleDienstl.getAlleSupervisandenListe(session, "");
		// Putting both radio buttons in one ButtonGroup keeps exactly one display mode selected.
		// The Chiffre button starts selected in its getter.
		buttonGroup.add(jRadioButtonNamen);
		buttonGroup.add(jRadioButtonSchiffere);
		showTherapeuten();
	}

	/**
	 * The supervision-group label, the group combo and the add-supervisee button are not added
	 * here. jComboBox_SV_Sitzung_itemStateChanged adds and removes them when the group session
	 * type is chosen.
	 */
	private TherOS_JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel6 = new JLabel();
			jLabel6.setBounds(new Rectangle(647, 124, 115, 20));
			jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
			jLabel6.setText("TT.MM.JJJJ");
			jLabel5 = new JLabel();
			jLabel5.setBounds(new Rectangle(14, 57, 163, 33));
			jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel5.setText("Supervisionsgruppe:");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(908, 94, 30, 28));
			jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel3.setText("Min.");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(586, 94, 60, 28));
			jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel2.setText("Datum:");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(762, 94, 58, 28));
			jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel1.setText("Dauer:");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(14, 16, 163, 34));
			jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel.setText("Supervisionssitzung:");
			jContentPane = new TherOS_JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getJComboBox_SV_Sitzung(), null);
			jContentPane.add(getJScrollPaneTherapeuten(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getJScrollPanePatienten(), null);
			jContentPane.add(getJButtonSV_Sitzung_Eintragen(), null);
			jContentPane.add(getJScrollPaneSelPatienten(), null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(getJTextFieldDatum(), null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(getJButtonAddToListEinzel(), null);
			jContentPane.add(getJButtonAddInDieListeAlle(), null);
			jContentPane.add(getJButtonDeleteFromListeEnzel(), null);
			jContentPane.add(getJButtonDeleteFrimListeAlle(), null);
			jContentPane.add(jLabel6, null);
			jContentPane.add(getJComboBoxDauer(), null);
			jContentPane.add(getJRadioButtonSchiffere(), null);
			jContentPane.add(getJRadioButtonNamen(), null);
		}
		return jContentPane;
	}
	
    /**
     * Builds a two-column table with a hidden ID column and the therapist name, sorted ascending
     * on column 1. The click handler reads column 0 back as an Integer and compares it with
     * getTherapeut_nr.
     */
    void showTherapeuten(){
		
		Vector rowData=new Vector();
		for (int i=0;i<thpeutenVector.size();i++)	{
			
			AmbOS_Dienstleister therapeut=(AmbOS_Dienstleister)thpeutenVector.elementAt(i);
			Vector colData =new Vector();
			colData.add(therapeut.getID());
			colData.add(therapeut.getNameVoname());

			rowData.add(colData);
			
		}
		
		Vector columnNamesV=new Vector(); 
		columnNamesV.add("ID");
		columnNamesV.add("Therapeut");
				
		TherOS_TableModel tableModel =new TherOS_TableModel(rowData,columnNamesV);
		tableModel.setEditableColumn(0);
		// The shared sorter field is overwritten by every table build, so afterwards it refers to
		// whichever table was built most recently.
		globalTherOS_TableSorter =new TherOS_TableSorter(tableModel);
		globalTherOS_TableSorter.setSortingStatus(1,TherOS_TableSorter.ASCENDING); 
		therapeutTable =new TherOS_Table(globalTherOS_TableSorter,false);
		globalTherOS_TableSorter.setTableHeader(therapeutTable.getTableHeader());
		
       	// ID column is hidden
       	therapeutTable.getColumn("ID").setMinWidth(0); 
		therapeutTable.getColumn("ID").setMaxWidth(0); 
		therapeutTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A JViewport holds a single view, so adding the new table replaces the previous therapist
		// table.
		jScrollPaneTherapeuten.getViewport().add(therapeutTable, null);
		
		// Each rebuild creates a fresh table, so the listener is attached to the new table here
		// rather than once in a getter.
		therapeutTable.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				therapeutTable_mouseClicked(e);
	        }	
		});
		
		
	}
	
	
	/**
	 * Returns without action when no row is selected. Otherwise it finds the therapist with the
	 * matching number by linear search, makes it selectedTherapeut and reloads the patients. If no
	 * therapist matches, the previous selection stays.
	 */
	private void therapeutTable_mouseClicked(MouseEvent e){
		
		if(therapeutTable==null || therapeutTable.getSelectedRow()==-1)
			return;
		int selectRowNo=therapeutTable.getSelectedRow();
		Integer thID=(Integer)therapeutTable.getModel().getValueAt(selectRowNo,0);
		for(int i=0;i<thpeutenVector.size();i++){
			
			AmbOS_Dienstleister th=(AmbOS_Dienstleister)thpeutenVector.elementAt(i);
			if(thID.intValue()==th.getTherapeut_nr()){
				selectedTherapeut=th;
				showPatienten();
				return;
			}
			
		}
 	}
	
	/**
	 * Loads the selected therapist's patients for this supervisor, excluding MUSTERFALL and
	 * archived rows, ordered by name and first name. With no therapist selected, patThVector stays
	 * empty and the table shows no rows.
	 */
	void showPatienten(){
		
		if(patTable!=null){
			// The old table is removed before rebuilding, and the viewport add below then installs
			// the new one.
			jScrollPanePatienten.remove(patTable);
		}
		
		
		Vector patThVector=new Vector();
		if(selectedTherapeut!=null){
			
			    String sqlWhere="THERAPEUT_NR="+selectedTherapeut.getTherapeut_nr()+
			    " AND SUPERVISOR_NR="+aktuelleDienstl.getTherapeut_nr()+
			    " AND MUSTERFALL='N' AND ACHIVIERT='N'";
				AmbOS_DataSource ds=new AmbOS_DataSource(session,"KLIENT","*",sqlWhere,"order by name,vorname");
				// A fetch size of 100000 is set before getObjectArray reads all matching rows.
				ds.setFetchSize(100000);
			    patThVector=ds.getObjectArray();
			    
		}
		Vector rowData=new Vector();
		
		if(selPatientenVector==null)
			selPatientenVector=new Vector<AmbOS_Patient>();
		
		for (int i=0;i<patThVector.size();i++)	{
			
			AmbOS_Patient klient=(AmbOS_Patient)patThVector.elementAt(i);
			boolean alreadySel=false;
			// Skips any patient already in the selection list, matched by patient number. For
			// example, if a therapist has patients 5, 7 and 9 and 7 is selected, only 5 and 9 are
			// shown.
			for(int j=0;j<selPatientenVector.size();j++){
				AmbOS_Patient pat=selPatientenVector.elementAt(j);
				if(pat.getPatient_nr()==klient.getPatient_nr()){
					alreadySel=true;
					break;
				}
				
			}
			if(alreadySel)
				continue;
			
			Vector colData =new Vector();
			// Column 0 holds the Long ID, which addToList casts back to Long to look the patient
			// up again.
			colData.add(klient.getID_Long());
			// The radio button is read only when a table is rebuilt. Toggling it takes effect at
			// the next rebuild, not immediately.
			if(jRadioButtonSchiffere.isSelected())
				colData.add(klient.getFallNr());
			else
			    colData.add(klient.getPatNameVorname());
			rowData.add(colData);
			
		}
		
		Vector columnNamesV=new Vector(); 
		columnNamesV.add("ID");
		columnNamesV.add("Patient");
				
		TherOS_TableModel tableModel =new TherOS_TableModel(rowData,columnNamesV);
		tableModel.setEditableColumn(0);
		globalTherOS_TableSorter =new TherOS_TableSorter(tableModel);
		patTable =new TherOS_Table(globalTherOS_TableSorter,false);
		globalTherOS_TableSorter.setTableHeader(patTable.getTableHeader());
		
       
       	patTable.getColumn("ID").setMinWidth(0); 
		patTable.getColumn("ID").setMaxWidth(0); 
		tableModel.setEditableColumn(0);
        // The preferred width of 30 is clamped by the min and max width of 0 set above, so the ID
        // column stays invisible.
        TableColumn col=patTable.getColumnModel().getColumn(0);
        col.setPreferredWidth(30); 
		patTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPanePatienten.getViewport().add(patTable, null);
		
	}
	
	
	private JButton getJButtonAddToListEinzel() {
		if (jButtonAddToListEinzel == null) {
			jButtonAddToListEinzel = new JButton();
			jButtonAddToListEinzel.setBounds(new Rectangle(573, 183, 71, 27));
			jButtonAddToListEinzel.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonAddToListEinzel.setText(">");
			jButtonAddToListEinzel.addActionListener(new ActionListener() {
				 public void actionPerformed(ActionEvent e) {
					addToList(false);
				}
			});
		}
		return jButtonAddToListEinzel;
	}

	/**
	 * With alle set, every row of the patient table is copied to the selection; otherwise only the
	 * selected row is, and nothing is copied when no row is selected. Afterwards the selection
	 * table is rebuilt and showPatienten is called, which makes the moved patients disappear from
	 * the middle table.
	 */
	private void addToList(boolean alle) {
		if(selPatientenVector==null)
			selPatientenVector=new Vector<AmbOS_Patient>();
		if(patTable!=null){
		     if(alle){
		    	 
		    	 for(int i=0;i<patTable.getRowCount();i++){
		    		    Long patNr=(Long)patTable.getModel().getValueAt(i,0); 
		    		    // Looks up the full patient object in the session by the Long ID taken
		    		    // from the hidden column.
		    		    AmbOS_Patient selPat=session.getPatientUeberNrVomSpeicher(patNr);
		    			selPatientenVector.add(selPat);
		    	 }
		     }
		     else{
				int selectRowNo=patTable.getSelectedRow();
				if(selectRowNo!=-1){
					Long patNr=(Long)patTable.getModel().getValueAt(selectRowNo,0); 
					AmbOS_Patient selPat=session.getPatientUeberNrVomSpeicher(patNr);
					selPatientenVector.add(selPat);
				}
				
		     }
		}
		if(selPatTable!=null){
			jScrollPaneSelPatienten.remove(selPatTable);
		}
		Vector rowData=new Vector();
		for (int i=0;i<selPatientenVector.size();i++)	{
			
			AmbOS_Patient klient=selPatientenVector.elementAt(i);
			Vector colData =new Vector();
			colData.add(klient.getID_Long());
			if(jRadioButtonSchiffere.isSelected())
			    colData.add(klient.getFallNr());
			else
				colData.add(klient.getPatNameVorname());
			rowData.add(colData);
			
		}
		
		Vector columnNamesV=new Vector(); 
		columnNamesV.add("ID");
		columnNamesV.add("Ausgew\u00e4hlte Patienten");
				
		TherOS_TableModel tableModel =new TherOS_TableModel(rowData,columnNamesV);
		tableModel.setEditableColumn(0);
		globalTherOS_TableSorter =new TherOS_TableSorter(tableModel);
		selPatTable =new TherOS_Table(globalTherOS_TableSorter,false);
		globalTherOS_TableSorter.setTableHeader(selPatTable.getTableHeader());
		
       
       	selPatTable.getColumn("ID").setMinWidth(0); 
		selPatTable.getColumn("ID").setMaxWidth(0); 
		tableModel.setEditableColumn(0);
        TableColumn col=selPatTable.getColumnModel().getColumn(0);
        col.setPreferredWidth(30); 
        
		selPatTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPaneSelPatienten.getViewport().add(selPatTable, null);
		String selectesSitzung=(String)jComboBox_SV_Sitzung.getSelectedItem();

		// In the single-supervision mode the therapist table is disabled after each add. This
		// keeps the selection to one therapist's patients, matching selectedTherapeut, whose
		// number the summary record later stores.
		if(selectesSitzung.equalsIgnoreCase(session.getEinzelSupervisionSitzung().getSitzungstypName())&&
		   therapeutTable!=null)
		{
			therapeutTable.setEnabled(false);
		}
		showPatienten();
	 }
	/**
	 * With alle set, the selection is replaced by a new empty Vector. Otherwise the selected row's
	 * patient is removed using Vector.remove(Object), which relies on equals matching the object
	 * stored by addToList; both come from the same session lookup.
	 */
	private void removeFromList(boolean alle) {
		if(selPatientenVector==null)
			selPatientenVector=new Vector<AmbOS_Patient>();
		
		if(alle){
	    	selPatientenVector=new Vector();
	     }
	     else if(selPatTable!=null && selPatTable.getSelectedRow()!=-1){
			int selectRowNo=selPatTable.getSelectedRow();
			Long patNr=(Long)selPatTable.getModel().getValueAt(selectRowNo,0); 
			AmbOS_Patient selPat=session.getPatientUeberNrVomSpeicher(patNr);
			selPatientenVector.remove(selPat);	
	     }
	
		if(selPatTable!=null){
			jScrollPaneSelPatienten.remove(selPatTable);
		}
		Vector rowData=new Vector();
		for (int i=0;i<selPatientenVector.size();i++)	{
			
			AmbOS_Patient klient=selPatientenVector.elementAt(i);
			Vector colData =new Vector();
			colData.add(klient.getID_Long());
			colData.add(klient.getPatNameVorname());
			rowData.add(colData);
			
		}
		
		Vector columnNamesV=new Vector(); 
		columnNamesV.add("ID");
		columnNamesV.add("Ausgew\u00e4hlte Patienten");
				
		TherOS_TableModel tableModel =new TherOS_TableModel(rowData,columnNamesV);
		tableModel.setEditableColumn(0);
		globalTherOS_TableSorter =new TherOS_TableSorter(tableModel);
		selPatTable =new TherOS_Table(globalTherOS_TableSorter,false);
		globalTherOS_TableSorter.setTableHeader(selPatTable.getTableHeader());
		
       
       	selPatTable.getColumn("ID").setMinWidth(0); 
		selPatTable.getColumn("ID").setMaxWidth(0); 
		tableModel.setEditableColumn(0);
        TableColumn col=selPatTable.getColumnModel().getColumn(0);
        col.setPreferredWidth(30); 
        
		selPatTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPaneSelPatienten.getViewport().add(selPatTable, null);
		String selectesSitzung=(String)jComboBox_SV_Sitzung.getSelectedItem();

		// In single-supervision mode the therapist table stays disabled while patients are
		// selected and is re-enabled once the list is empty, so a different therapist can be
		// chosen.
		if(selectesSitzung.equalsIgnoreCase(session.getEinzelSupervisionSitzung().getSitzungstypName())&&
		   therapeutTable!=null)
		{
			if(selPatientenVector.size()>0)
			   therapeutTable.setEnabled(false);
			else
			   therapeutTable.setEnabled(true);
		}
		// Refreshes the middle table so that removed patients reappear there.
		showPatienten();
	}
	
	   
	
	private TherOS_JComboBox getJComboBox_SV_Sitzung() {
		if (jComboBox_SV_Sitzung == null) {
			jComboBox_SV_Sitzung = new TherOS_JComboBox();
			jComboBox_SV_Sitzung.setBounds(new Rectangle(181, 17, 428, 34));
			jComboBox_SV_Sitzung.setFont(new Font("Dialog", Font.BOLD, 14));
			// JComboBox sends item events for both the deselection and the selection of one
			// change. The handler therefore runs on both, and only when istRHAP is true.
			jComboBox_SV_Sitzung.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
				   	
					if(getSession().istRHAP())
						jComboBox_SV_Sitzung_itemStateChanged();
					
				}
			});
		}
		return jComboBox_SV_Sitzung;
	}
	  /**
	   * Switches between group mode and the other modes. Afterwards it always clears the chosen
	   * therapist, the patient table and the selection, so no selection survives a change of
	   * session type.
	   */
	  void jComboBox_SV_Sitzung_itemStateChanged(){
		  
		 if(therapeutTable!=null)  
		     therapeutTable.setEnabled(true);
			String selectesSitzung=(String)jComboBox_SV_Sitzung.getSelectedItem();
			// Group mode shows the group combo, fills it with the names of the groups that have
			// remaining quota, and loads the supervisees of the group that ends up selected.
			if(selectesSitzung.equalsIgnoreCase(session.getGruppenSupervisionSitzung().getSitzungstypName())){
				if(supGruppenVec.size()>0){
					jContentPane.add(jLabel5, null);
					jContentPane.add(getJComboBoxSupGruppe(), null);
					jComboBoxSupGruppe.removeAllItems();
					for(int i=0;i<supGruppenVec.size();i++){
						AmbOS_Supervision_Gruppe supGruppen=(AmbOS_Supervision_Gruppe)supGruppenVec.elementAt(i);
						jComboBoxSupGruppe.addItem(supGruppen.getGr_name());
				    }
					// After refilling, the selected item is the first name added, so sel_Gruppe
					// becomes the first group whose name equals it.
					String selGruppeStr=(String)jComboBoxSupGruppe.getSelectedItem();
					for(int i=0;i<supGruppenVec.size();i++){
						AmbOS_Supervision_Gruppe supGruppen=(AmbOS_Supervision_Gruppe)supGruppenVec.elementAt(i);
						if(supGruppen.getGr_name().equals(selGruppeStr)){
							sel_Gruppe=supGruppen;
							break;
						}
							
				   }
					thpeutenVector=sel_Gruppe.getSupervisanden(session);
					showTherapeuten();
					jContentPane.add(getJButtonAddTherapeut(), null);
 				}else{
 					jContentPane.remove(jLabel5);
					jContentPane.remove(getJComboBoxSupGruppe());
					jContentPane.remove(getJButtonAddTherapeut());
 					thpeutenVector=new Vector();
 					showTherapeuten();
 				}
 					
			}else{
				// For any other type the full supervisee list is reloaded and the group controls
				// are removed.
				thpeutenVector=aktuelleDienstl.getAlleSupervisandenListe(session, "");
				jContentPane.remove(jLabel5);
				jContentPane.remove(getJComboBoxSupGruppe());
				jContentPane.remove(getJButtonAddTherapeut());
				showTherapeuten();
			}
			// selectedTherapeut is cleared before showPatienten so that the patient table comes
			// out empty. removeFromList(true) then empties the selection, and repaint is needed
			// because components were added or removed.
			selectedTherapeut=null;
			showPatienten();
		    removeFromList(true);
			repaint();
	}

	private JScrollPane getJScrollPaneTherapeuten() {
		if (jScrollPaneTherapeuten == null) {
			jScrollPaneTherapeuten = new JScrollPane();
			jScrollPaneTherapeuten.setBounds(new Rectangle(13, 146, 282, 283));
		}
		return jScrollPaneTherapeuten;
	}

	private JScrollPane getJScrollPanePatienten() {
		if (jScrollPanePatienten == null) {
			jScrollPanePatienten = new JScrollPane();
			jScrollPanePatienten.setBounds(new Rectangle(298, 146, 265, 283));
		}
		return jScrollPanePatienten;
	}

	private JButton getJButtonSV_Sitzung_Eintragen() {
		if (jButtonSV_Sitzung_Eintragen == null) {
			jButtonSV_Sitzung_Eintragen = new JButton();
			jButtonSV_Sitzung_Eintragen.setBounds(new Rectangle(652, 434, 286, 34));
			jButtonSV_Sitzung_Eintragen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSV_Sitzung_Eintragen.setText("Supervisionssitzungen eintragen");
			jButtonSV_Sitzung_Eintragen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButtonSV_Sitzung_Eintragen_actionPerformed();
				}
			});
		}
		return jButtonSV_Sitzung_Eintragen;
	}

	
	/**
	 * Records the chosen supervision session for every selected patient and then writes one
	 * Supervisionsleistungen record summarizing it. It returns early if nothing is selected,
	 * if the duration is not a number, or if the date is invalid or in the future.
	 */
	void jButtonSV_Sitzung_Eintragen_actionPerformed(){
		
		// With nothing selected, the method returns silently without any dialog.
		if(selPatTable==null || selPatTable.getRowCount()==0)
			return;
		
		String selSitzTypStr=(String)jComboBox_SV_Sitzung.getSelectedItem();
		// The session type is resolved from the displayed name through the session's small-table
		// dictionary.
		AmbOS_Sitzungstyp selSitztyp=AmbOS_Session.smallTableDict.getSitzTypMitName(selSitzTypStr);
		String dauerStr=(String)jComboBoxDauer.getSelectedItem();
		int dauer;
		try{
			   dauer=Integer.parseInt(dauerStr);
		}catch(Exception fEx){
			// Text that is not a whole number of minutes aborts the method before any query or
			// write.
			JOptionPane.showMessageDialog(this,"Format-Fehler(Dauer) "+dauerStr+"\nBitte Dauer nur in Minuten-Zahl eingeben!");
			return;
		}
		
		// The date must be in TT.MM.JJJJ form; a null result means it could not be parsed.
		Date myDate=TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText());
		if(myDate==null){
			JOptionPane.showMessageDialog(this,"Datum/Uhrzeit-Format fehler!\nRictig Datum:TT.MM.JJJJ");
			return;
		}
		// A date after the current moment is rejected, so no session can be recorded in the
		// future.
		if(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText()).after(new Date())){
      					JOptionPane.showMessageDialog(this,"Sitzungsdatum darf nicht in Zukunft sein!");
      					return;
				}
		// Builds the HTML list of patients, as case numbers or names depending on the radio
		// button. It is shown in the confirmation dialog and later stored as the summary's patient
		// list.
		String patListe="";
		for(int i=0;i<selPatTable.getRowCount();i++){
		 	 Long patNr=(Long)selPatTable.getModel().getValueAt(i,0); 
		     AmbOS_Patient selPat=session.getPatientUeberNrVomSpeicher(patNr);
		     if(jRadioButtonSchiffere.isSelected())
		             patListe+=selPat.getFallNr()+"<br>";
		     else
				     patListe+=selPat.getPatNameVorname()+"<br>";
		}
		
				String meldung="<html>Sie m\u00f6chten bei folgenden Patienten Supervisionssitzungen eingetragen!<br>"+
				                patListe+
								"</html>";
				int retVal=JOptionPane.showConfirmDialog(this,meldung,"Supervisions-Sitzung eintragen",javax.swing.JOptionPane.YES_NO_OPTION);
				// Any answer other than Yes, including closing the dialog, aborts the method with
				// nothing written.
				if(retVal!=JOptionPane.YES_OPTION)
					return;
		

		// Joins distinct therapist names with <br>. Duplicates are found by substring search in
		// the joined text; for example, patients of A, B and A give "A<br>B". The result is stored
		// as the Merkmal of every session and of the summary.
		String superVisandenListe="";
		for(int i=0;i<selPatTable.getRowCount();i++){
			 Long patNr=(Long)selPatTable.getModel().getValueAt(i,0); 
		     AmbOS_Patient selPat=session.getPatientUeberNrVomSpeicher(patNr);
		     String thname=selPat.getTherapeutName(session);
		     if(superVisandenListe.indexOf(thname)!=-1)
		     	continue;
		    if(superVisandenListe.length()>0)
		     		superVisandenListe+="<br>";     	
			 superVisandenListe+=thname;
		}
		
		System.out.println(superVisandenListe);
		
		// Collects a comma-separated list of the numbers of the sessions whose update or insert
		// succeeded, for the summary record.
		String sitzungenListe="";
		for(int i=0;i<selPatTable.getRowCount();i++){
		   
			Long patNr=(Long)selPatTable.getModel().getValueAt(i,0); 
		    AmbOS_Patient selPat=session.getPatientUeberNrVomSpeicher(patNr);
		   
			
			// A patient who already has a visible session of this type on this date is skipped, so
			// saving the same entry twice creates no duplicate. Skipped patients still appear in
			// patListe.
			String sqlWhere=selPat.initWhereCmd()+
				            " AND SITZUNGS_DATUM="+TherOS_Format.dateTostringToYYYYMMDDForDB(myDate)+
					        "AND "+
					        "SITZUNGSTYPEN_NR="+selSitztyp.getSitzTypNr()+
					        " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
			AmbOS_DataSource ds=new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
			Vector v=ds.getObjectArray();
			if (v.size() != 0)
				continue;
			
			// reuse a planned supervision placeholder session if one exists, otherwise create a new one
			AmbOS_Sitzungstyp supSitzungPlatzHalter=session.getSupervisionSitzung();
			// Looks for visible sessions of the placeholder type dated on or after
			// getDateForAblaufPlanString; the earliest by date and then session number is used.
			sqlWhere=selPat.initWhereCmd()+
			" AND SITZUNGSTYPEN_NR="+supSitzungPlatzHalter.getSitzTypNr()+
			" AND SITZUNGS_DATUM>="+TherOS_Format.getDateForAblaufPlanString()+
			" AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
	
          
			AmbOS_Sitzung supSitzung=null;
			
			ds=new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
			
			v=ds.getObjectArray(); 
			if(v.size()>0){
			
			   supSitzung=(AmbOS_Sitzung)v.elementAt(0);
			   // The copy is taken before the setters run and is passed to getUpdateCmd together
			   // with the changed session.
			   AmbOS_Sitzung copy=supSitzung.copy();
			   supSitzung.setTherapeut_nr(selPat.getTherapeut_nr());
			   supSitzung.setSupervisor_nr(session.getLogin_therapeut().getTherapeut_nr());
			   supSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
			   supSitzung.setBearbeiter_Pat("N");
			   supSitzung.setDatum(myDate);
			   // The placeholder is converted in place to the chosen supervision type, with the
			   // entered date and duration.
			   supSitzung.setSitzungstyp_nr(selSitztyp.getSitzTypNr());
			   supSitzung.setDauer(dauer);
			   supSitzung.setDatum_timestamp(myDate);
			   supSitzung.setMerkmal(superVisandenListe);
			  
			   if(session.ds.executeCommand(supSitzung.getUpdateCmd(copy, session),session )){
			   	 if(sitzungenListe.length()>0)
			   	 	sitzungenListe+=",";
			
				   sitzungenListe+=supSitzung.getSitzungs_nr();
			   }
			}else{
				supSitzung=new AmbOS_Sitzung();
				supSitzung.setKlient_nr(selPat.getPatient_nr());
				supSitzung.setSitzungstyp_nr(selSitztyp.getSitzTypNr());
				supSitzung.setTherapeut_nr(selPat.getTherapeut_nr());
				supSitzung.setSupervisor_nr(session.getLogin_therapeut().getTherapeut_nr());
				supSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
				supSitzung.setBearbeiter_Pat("N");
				supSitzung.setDatum(myDate);
				supSitzung.setDatum_timestamp(myDate);
				supSitzung.setDauer(dauer);
				supSitzung.setAblaufplanPT_ID(selPat.getProjCombNr());
				supSitzung.setMerkmal(superVisandenListe);
				// A new session gets its number from the Zpt_Sitzungen_seq sequence before the
				// insert command is built.
				Long sitzId=session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session);
				supSitzung.setSitzungs_nr(sitzId);
				if(session.ds.executeCommand(supSitzung.getInsertCmd(session),session )){
					if(sitzungenListe.length()>0)
					 	sitzungenListe+=",";
				
						sitzungenListe+=supSitzung.getSitzungs_nr();
					
				}
			}
			
			
			// Here the type is compared with getName of the group type, while elsewhere
			// getSitzungstypName is used. Group sessions store the group ID; all other types store
			// 0.
			if(selSitzTypStr.equalsIgnoreCase(session.getGruppenSupervisionSitzung().getName())){
				supSitzung.setSupGruppeId(sel_Gruppe.getId());
				supSitzung.speicherSpervisionGrId(session);
		    }else{
		    	supSitzung.setSupGruppeId(0);
		    	supSitzung.speicherSpervisionGrId(session);
		    }
			// testplanAnlegen runs for every patient who was not skipped, whether or not the
			// update or insert above reported success.
			supSitzung.testplanAnlegen(session);
			
		}
		// One summary record is written per save, however many patients were processed, with its
		// ID taken from a separate sequence.
		Long id=session.ds.getSequenceNextValue("AMBOS_SUPERVISIONSLEISTUNGEN_SEQ", session);
		AmbOS_Supervisionsleistungen supLeistung= new AmbOS_Supervisionsleistungen();
		supLeistung.setId(id);
		supLeistung.setSupvisorID(session.getLogin_therapeut().getTherapeut_nr());
		supLeistung.setDauer(dauer);
		supLeistung.setDatum(myDate);
		
		// A group summary stores the group ID with supervisand 0. Any other type stores
		// selectedTherapeut's number and is always recorded under the single-supervision session
		// type number.
		if(selSitzTypStr.equalsIgnoreCase(session.getGruppenSupervisionSitzung().getName())){
			
			supLeistung.setSupervisandID(0);
			supLeistung.setGruppenID(sel_Gruppe.getId());
			supLeistung.setSitzungstypID(session.getGruppenSupervisionSitzung().getSitzTypNr());
	    }else{
	    	supLeistung.setGruppenID(0);
	    	supLeistung.setSupervisandID(selectedTherapeut.getTherapeut_nr());
	    	supLeistung.setSitzungstypID(session.getEinzelSupervisionSitzung().getSitzTypNr());
	    }
		supLeistung.setMerkmal(superVisandenListe);
		supLeistung.setPatListe(patListe);
		supLeistung.setSitzungenListe(sitzungenListe);
		supLeistung.executeInsertCmd(session);
		
		meldung="<html>Es wurden Supervisionssitzungen bei folgenden Patienten eingetragen<br>"+
				patListe+
				"</html>";
		
		JOptionPane.showMessageDialog(this,meldung,"Supervisions-Sitzung",JOptionPane.INFORMATION_MESSAGE);
		// The dialog closes only after the success message; every early return above leaves it
		// open.
		disposeZpt();
	}

	private JScrollPane getJScrollPaneSelPatienten() {
		if (jScrollPaneSelPatienten == null) {
			jScrollPaneSelPatienten = new JScrollPane();
			jScrollPaneSelPatienten.setBounds(new Rectangle(651, 146, 286, 283));
		}
		return jScrollPaneSelPatienten;
	}

	
	private TherOS_JTextfieldDatum getJTextFieldDatum() {
		if (jTextFieldDatum == null) {
			jTextFieldDatum = new TherOS_JTextfieldDatum();
			jTextFieldDatum.setBounds(new Rectangle(647, 94, 115, 28));
			jTextFieldDatum.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldDatum;
	}

	private TherOS_JComboBox getJComboBoxSupGruppe() {
		if (jComboBoxSupGruppe == null) {
			jComboBoxSupGruppe = new TherOS_JComboBox();
			jComboBoxSupGruppe.setBounds(new Rectangle(181, 57, 428, 33));
			jComboBoxSupGruppe.setFont(new Font("Dialog", Font.BOLD, 14));
			jComboBoxSupGruppe.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					jComboBoxSupGruppe_itemStateChanged();
				}
			});
		}
		return jComboBoxSupGruppe;
	}
	/**
	 * Finds the group by its displayed name, reloads that group's supervisees, and clears the
	 * chosen therapist, the patient table and the selection, just as a change of session type
	 * does.
	 */
	void jComboBoxSupGruppe_itemStateChanged(){
		String selGruppeStr=(String)jComboBoxSupGruppe.getSelectedItem();
		for(int i=0;i<supGruppenVec.size();i++){
			AmbOS_Supervision_Gruppe supGruppen=(AmbOS_Supervision_Gruppe)supGruppenVec.elementAt(i);
			if(supGruppen.getGr_name().equals(selGruppeStr)){
				sel_Gruppe=supGruppen;
				break;
			}      
		}  
		thpeutenVector=sel_Gruppe.getSupervisanden(session);
		showTherapeuten();
		selectedTherapeut=null;
		showPatienten();
	     removeFromList(true);
	}
	private JButton getJButtonAddInDieListeAlle() {
		if (jButtonAddInDieListeAlle == null) {
			jButtonAddInDieListeAlle = new JButton();
			jButtonAddInDieListeAlle.setBounds(new Rectangle(573, 217, 71, 27));
			jButtonAddInDieListeAlle.setText(">>");
			jButtonAddInDieListeAlle.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					addToList(true);
				}
			});
		}
		return jButtonAddInDieListeAlle;
	}

	private JButton getJButtonAddTherapeut() {
		if (jButtonAddTherapeut == null) {
			jButtonAddTherapeut = new JButton();
			jButtonAddTherapeut.setBounds(new Rectangle(13, 435, 246, 33));
			jButtonAddTherapeut.setText("Supervisanden einf\u00fcgen");
			jButtonAddTherapeut.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonAddTherapeut.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButtonAddTherapeutactionPerformed();
				}
			});
		}
		return jButtonAddTherapeut;
	}
	/**
	 * Offers the supervisees of the group's mandant in a selection dialog. Cancelling returns null
	 * and changes nothing; otherwise the group-to-therapist link is inserted and the therapist
	 * table is reloaded from the group.
	 */
	void jButtonAddTherapeutactionPerformed(){
		
		Vector obArray=aktuelleDienstl.getAlleSupervisandenListe(session,sel_Gruppe.getMandant());
	    AmbOS_Dienstleister therapeut=null;
	    Vector tmpV=new Vector();
		if(obArray!=null){
			for(int i=0;i<obArray.size();i++){
				  therapeut=(AmbOS_Dienstleister)obArray.elementAt(i);
				  tmpV.add(therapeut.getNameVoname());
		    }
		}
		Object[] possibleValues = tmpV.toArray();
		// The initial value is the first entry, or null when the list is empty.
		String selectedValue = (String) JOptionPane.showInputDialog(
		    this,"Ausw\u00e4hlen                                                ", "Ein Therapeut f\u00fcr Gruppentherapie", JOptionPane.INFORMATION_MESSAGE, null,       
		    possibleValues, possibleValues.length>0 ? possibleValues[0] : null);
		if(selectedValue !=null){
			// The chosen string comes from the same names, so the search stops at the matching
			// therapist.
			for(int i=0;i<obArray.size();i++){
				  therapeut=(AmbOS_Dienstleister)obArray.elementAt(i);
				  if(selectedValue.equals(therapeut.getNameVoname()))
			           break;
		    }
			if(therapeut!=null){
					 AmbOS_SupervisorGR2Therapeut thGr_th=new AmbOS_SupervisorGR2Therapeut();
					 thGr_th.setGr_id(sel_Gruppe.getId()); 
					 thGr_th.setTherapeut_nr(therapeut.getTherapeut_nr());
					 session.ds.executeCommand(thGr_th.getInsertCmd(), session);
					 thpeutenVector=sel_Gruppe.getSupervisanden(session);
					 showTherapeuten();
				}
		}
 		
	}
		
	private JButton getJButtonDeleteFromListeEnzel() {
		if (jButtonDeleteFromListeEnzel == null) {
			jButtonDeleteFromListeEnzel = new JButton();
			jButtonDeleteFromListeEnzel.setBounds(new Rectangle(574, 316, 71, 27));
			jButtonDeleteFromListeEnzel.setText("<");
			jButtonDeleteFromListeEnzel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					removeFromList(false);
				}
			});
		}
		return jButtonDeleteFromListeEnzel;
	}

	private JButton getJButtonDeleteFrimListeAlle() {
		if (jButtonDeleteFrimListeAlle == null) {
			jButtonDeleteFrimListeAlle = new JButton();
			jButtonDeleteFrimListeAlle.setBounds(new Rectangle(574, 353, 71, 27));
			jButtonDeleteFrimListeAlle.setText("<<");
			jButtonDeleteFrimListeAlle.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					removeFromList(true);    
				}
			});
		}
		return jButtonDeleteFrimListeAlle;
	}
	
	/**
	 * Fills ten duration choices in 45-minute steps: i=0 gives "0", i=1 gives "45", and i=9 gives
	 * "405".
	 */
	private TherOS_JComboBox getJComboBoxDauer() {
		if (jComboBoxDauer == null) {
			jComboBoxDauer = new TherOS_JComboBox();
			jComboBoxDauer.setBounds(new Rectangle(818, 94, 91, 28));
			int dauer=0;
			for(int i=0;i<10;i++){
				jComboBoxDauer.addItem(""+dauer);
				dauer+=45;
			}
		}
		return jComboBoxDauer;
	}

	private TherOS_JRadioButton getJRadioButtonSchiffere() {
		if (jRadioButtonSchiffere == null) {
			jRadioButtonSchiffere = new TherOS_JRadioButton();
			jRadioButtonSchiffere.setBounds(new Rectangle(299, 119, 121, 24));
			jRadioButtonSchiffere.setText("Liste mit Chiffre");
			// Preselected, so case numbers are the default display in all three tables.
			jRadioButtonSchiffere.setSelected(true);
		}
		return jRadioButtonSchiffere;
	}

	/**
	 * The alternative display mode, which shows the patient's name and first name instead of the
	 * case number.
	 */
	private TherOS_JRadioButton getJRadioButtonNamen() {
		if (jRadioButtonNamen == null) {
			jRadioButtonNamen = new TherOS_JRadioButton();
			jRadioButtonNamen.setBounds(new Rectangle(437, 119, 124, 24));
			jRadioButtonNamen.setText("Liste mit Name");
		}
		return jRadioButtonNamen;
	}

	
}

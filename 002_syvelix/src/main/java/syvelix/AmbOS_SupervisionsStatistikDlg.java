/*
 * Shows supervision records from the AMBOS_SUP_STATISTIK table in a modal dialog as a sortable
 * table, filtered by the cohort chosen in one combo box and optionally by a therapist chosen in a
 * second, and lets the user add, delete and export entries. Each change of either combo box
 * rebuilds the whole table from a fresh query. showListe builds the cohort view and
 * showListeTherapeut the therapist view, and both replace the inherited globalTable and
 * globalTherOS_TableSorter that the export buttons and delete read. The flag bezAufTherapeut
 * records which of the two built the current table. Every table ends with a 'Gesamt' row of
 * totals, and a hidden ID column carries each record's key.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_SupervisionsStatistik;
import brilario.AmbOS_WB_Jahrgang;

import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AmbOS_SupervisionsStatistikDlg extends AmbOS_Dialog{
    private static final long serialVersionUID = 1L;

    private JPanel jContentPane = null; 

    private JScrollPane jScrollPane = null;

    private JButton jButtonEintragen = null;

    private JComboBox jComboBoxKohorte = null;

    private JLabel jLabel = null;

    private JButton jButtonPdf = null;

    private JButton jButtonExcel = null;

    /**
     * Cohort object for the current cohort selection; showListe, showListeTherapeut and the insert
     * handler each look it up again from the combo text before using it.
     */
    private AmbOS_WB_Jahrgang selKohorte = null;

    private JLabel jLabel1 = null;

    /**
     * Therapist filter; it sits on the content pane only while a specific cohort is selected, and
     * showListe rebuilds its entries from that cohort's service providers on every run.
     */
    private JComboBox jComboBoxTherapeut = null;

    private JButton jButtonDelete = null;

    /**
     * True when the table was last built by showListeTherapeut, false after showListe; delete
     * reads it to rebuild the same view after removing a row.
     */
    private boolean bezAufTherapeut = false;
    
	public AmbOS_SupervisionsStatistikDlg(AmbOS_MainFrame parent) {
		// Modal dialog with an empty title, which initialize then sets.
		super(parent,"", true);
		initialize();
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(1095, 689);
        this.setTitle("AmbOS-Supervisionsstatistik");
        // Building the content pane creates the cohort combo box, whose listener already runs
        // showListe while the box is being filled; the explicit call below builds the table again
        // once the pane is installed.
        this.setContentPane(getJContentPane());
        showListe();
	}
	
	void showListe(){
		if(globalTable != null)
				jScrollPane.getViewport().remove(globalTable);
		String kohortest = (String)jComboBoxKohorte.getSelectedItem();
		selKohorte = AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(kohortest);
		// The lower-case text still matches the '-Alle-' item because equalsIgnoreCase ignores
		// case.
		if(!kohortest.equalsIgnoreCase("-alle-")){
			getJComboBoxTherapeut();
			jComboBoxTherapeut.removeAllItems();
			// Adding the first item to the emptied box selects it, which fires the therapist
			// listener and runs showListeTherapeut in the middle of this method; the table built
			// there is replaced when this method attaches its own and resets bezAufTherapeut.
			jComboBoxTherapeut.addItem("-Alle-");
			Vector dieVec = selKohorte.getAlleDienstleister(session);
			for(int i=0;i<dieVec.size();i++){
				AmbOS_Dienstleister di = (AmbOS_Dienstleister)dieVec.elementAt(i);
				jComboBoxTherapeut.addItem(di.getNameVoname());
			}
			// Adding a component that already belongs to the pane moves it rather than duplicating
			// it, so repeated runs leave one box.
			jContentPane.add(getJComboBoxTherapeut(),null);
		}else{
			jContentPane.remove(getJComboBoxTherapeut());
		}
		
		// Loads every record ordered by therapist number; the cohort filter is applied in the loop
		// below, not in the query.
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_SUP_STATISTIK","*","","order by THERAPEUT_NR");
		Vector supStatistikVec = ds.getObjectArray();
	    Vector colNamesVec = new Vector();
		colNamesVec.add(new String("ID"));
		colNamesVec.add(new String("Kostenstelle"));
		colNamesVec.add(new String("Datum"));
		colNamesVec.add(new String("Therapeut"));
		colNamesVec.add(new String("Stunden(Einzel)"));
		colNamesVec.add(new String("Stunden(Gruppen)"));
		colNamesVec.add(new String("Betrag(Euro)"));
		colNamesVec.add(new String("Supervisor"));
		colNamesVec.add(new String("Supervision"));
		Vector rowData = new Vector();
		
		// Running totals for the 'Gesamt' row; only records that pass the cohort filter add to
		// them.
		int gesamtStundenEnzel = 0;
		int gesamtStundenGruppen = 0;
		double gesBetrag = 0;
		for(int i=0;i< supStatistikVec.size() ;i++){
			AmbOS_SupervisionsStatistik supObj = (AmbOS_SupervisionsStatistik)supStatistikVec.elementAt(i);
			AmbOS_Dienstleister th = supObj.getTherapeut(session);
			String supName = supObj.getSitzungstypObj(session).getName();
            // With '-Alle-' every record becomes a row; otherwise a record is kept only when its
            // therapist's cohort id equals the selected cohort's id.
            if(kohortest.equalsIgnoreCase("-alle-")){
                Vector colData = new Vector();
    			colData.add(new Long(supObj.getId()));
    			colData.add(supObj.getKostenstelle());
    			colData.add(supObj.getDate());
    			colData.add(supObj.getTherapeut(session).getNameVoname());
    			// The session type picks the hours column: a name starting with 'Einzel' in any
    			// case, e.g. 'Einzelsupervision' with 3 hours, gives 3 and 0, while any other
    			// name, e.g. a group type with 2 hours, gives 0 and 2.
    			if(supName.toUpperCase().startsWith("EINZEL")){
    				colData.add(new Long(supObj.getStundenAnzahl()));
    				colData.add(new Long(0));
    				gesamtStundenEnzel += supObj.getStundenAnzahl();
    			}else{
    				colData.add(new Long(0));
    				colData.add(new Long(supObj.getStundenAnzahl()));
    				gesamtStundenGruppen += supObj.getStundenAnzahl();
    			}
    			// Pattern '00.00' pads to at least two integer digits and exactly two decimals, so
    			// 5.5 becomes '05.50' and 1234.5 '1234.50' before the point is turned into a
    			// comma; the running total keeps the unrounded double.
    			DecimalFormat df = new DecimalFormat("00.00");
    			String s = df.format(supObj.getBetragAbsolut());
    			System.out.println(s);
    			s = TherOS_Format.convertPoint2Comma(s);
    			colData.add(s);
    			gesBetrag += supObj.getBetragAbsolut();
    			colData.add(supObj.getSupervisor(session).getNameVoname());
    			colData.add(supName);
    			
    			rowData.add(colData);
            }else{
                // Same row building as the branch above, applied only to records whose therapist
                // belongs to the chosen cohort.
                if(th.getWb_jahrgang() == selKohorte.getId()){      
                	Vector colData = new Vector();
        			colData.add(new Long(supObj.getId()));
        			colData.add(supObj.getKostenstelle());
        			colData.add(supObj.getDate());
        			colData.add(supObj.getTherapeut(session).getNameVoname());
        			if(supName.toUpperCase().startsWith("EINZEL")){
        				colData.add(new Long(supObj.getStundenAnzahl()));
        				colData.add(new Long(0));
        				gesamtStundenEnzel += supObj.getStundenAnzahl();
        			}else{
        				colData.add(new Long(0));
        				colData.add(new Long(supObj.getStundenAnzahl()));
        				gesamtStundenGruppen += supObj.getStundenAnzahl();
        			}
        			DecimalFormat df = new DecimalFormat("00.00");
        			String s = df.format(supObj.getBetragAbsolut());
        			System.out.println(s);
        			s = TherOS_Format.convertPoint2Comma(s);
        			colData.add(s);
        			gesBetrag += supObj.getBetragAbsolut();
        			colData.add(supObj.getSupervisor(session).getNameVoname());
        			colData.add(supName);
        			
        			rowData.add(colData);
                }
            }
		}
		
		
		// Totals row with ID 0 in the hidden column, 'Gesamt' under Kostenstelle, no date, and the
		// summed hours and amount; it is an ordinary row, so the sorter moves it along with the
		// others.
		Vector colData = new Vector();
		colData.add(new Long(0));
		colData.add("Gesamt");
		colData.add(null);
		colData.add("");
		colData.add(new Long(gesamtStundenEnzel));
		colData.add(new Long(gesamtStundenGruppen));
		DecimalFormat df = new DecimalFormat("00.00");
		String s = df.format(gesBetrag);
		System.out.println(s);
		s = TherOS_Format.convertPoint2Comma(s);
		colData.add(s);
		colData.add("");
		colData.add("");
		rowData.add(colData);
		
		// The model is wrapped in the sorter and the sorter in the table; replacing the inherited
		// fields makes export and delete see this table.
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData,colNamesVec);
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter ,false);
		// Zero width hides the ID column while its values stay at column 0, where delete reads the
		// record key.
		globalTable.getColumn("ID").setMinWidth(0);
		globalTable.getColumn("ID").setMaxWidth(0);
		
		// Linking the header lets clicks on column titles sort through the sorter.
		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
		jScrollPane.getViewport().add(globalTable, null);
		// Reset after any nested therapist rebuild, so delete redraws the cohort view.
		bezAufTherapeut = false;

	}

	/**
	 * Rebuilds the table for the therapist combo: a therapist found by name gives that therapist's
	 * records with split hours and amounts, while text that finds no therapist gives the cohort's
	 * records in a shorter layout with one hours column and no amount.
	 */
	void showListeTherapeut(){
		bezAufTherapeut = true;
		if(globalTable != null)
			jScrollPane.getViewport().remove(globalTable);
		// The selected text is '-Alle-' or a therapist name; it is turned into a therapist object
		// by exact name lookup.
		String thString = (String)jComboBoxTherapeut.getSelectedItem();
		AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNameVorname(thString);
		if(therapeut != null){
			//Bestimmten Therapeuten nehmen
			AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_SUP_STATISTIK","*","THERAPEUT_NR="+therapeut.getTherapeut_nr(),"order by DATUM");
			Vector supStatistikVec = ds.getObjectArray();
		    Vector colNamesVec = new Vector();
			colNamesVec.add(new String("ID"));
			colNamesVec.add(new String("Kostenstelle"));
			colNamesVec.add(new String("Datum"));
			colNamesVec.add(new String("Therapeut"));
			colNamesVec.add(new String("Stunden(Einzel)"));
			colNamesVec.add(new String("Stunden(Gruppen)"));
			colNamesVec.add(new String("Betrag(Euro)"));
			colNamesVec.add(new String("Supervisor"));
            colNamesVec.add(new String("Supervision"));
			Vector rowData = new Vector();
			
			// Totals and row building follow the same Einzel/Gruppen split and amount formatting
			// as showListe.
			int gesamtStundenEnzel = 0;
			int gesamtStundenGruppen = 0;
			double gesBetrag = 0;
			for(int i=0;i< supStatistikVec.size() ;i++){
				AmbOS_SupervisionsStatistik supObj = (AmbOS_SupervisionsStatistik)supStatistikVec.elementAt(i);
				String supName = supObj.getSitzungstypObj(session).getName();
				Vector colData = new Vector();
    			colData.add(new Long(supObj.getId()));
    			colData.add(supObj.getKostenstelle());
    			colData.add(supObj.getDate());
    			colData.add(supObj.getTherapeut(session).getNameVoname());
    			if(supName.toUpperCase().startsWith("EINZEL")){
    				colData.add(new Long(supObj.getStundenAnzahl()));
    				colData.add(new Long(0));
    				gesamtStundenEnzel += supObj.getStundenAnzahl();
    			}else{
    				colData.add(new Long(0));
    				colData.add(new Long(supObj.getStundenAnzahl()));
    				gesamtStundenGruppen += supObj.getStundenAnzahl();
    			}
    			DecimalFormat df = new DecimalFormat("00.00");
    			String s = df.format(supObj.getBetragAbsolut());
    			System.out.println(s);
    			s = TherOS_Format.convertPoint2Comma(s);
    			colData.add(s);
    			gesBetrag += supObj.getBetragAbsolut();
    			colData.add(supObj.getSupervisor(session).getNameVoname());
    			colData.add(supName);

                rowData.add(colData);
			}
			
			
			// Nine-cell totals row matching the nine columns of this layout.
			Vector colData = new Vector();
			colData.add(new Long(0));
			colData.add("Gesamt");
			colData.add(null);
			colData.add("");
			colData.add(new Long(gesamtStundenEnzel));
			colData.add(new Long(gesamtStundenGruppen));
			DecimalFormat df = new DecimalFormat("00.00");
			String s = df.format(gesBetrag);
			System.out.println(s);
			s = TherOS_Format.convertPoint2Comma(s);
			colData.add(s);
			colData.add("");
			colData.add("");
			rowData.add(colData);
			
			TherOS_TableModel tableModel = new TherOS_TableModel(rowData,colNamesVec);
			globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
			globalTable = new TherOS_Table(globalTherOS_TableSorter ,false);
			globalTable.getColumn("ID").setMinWidth(0);
			globalTable.getColumn("ID").setMaxWidth(0);
			
			globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
			jScrollPane.getViewport().add(globalTable, null);
		}else{
			//Alle Therapeuten nehmen
			String kohortest = (String)jComboBoxKohorte.getSelectedItem();
			selKohorte = AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(kohortest);
			AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_SUP_STATISTIK","*","","order by THERAPEUT_NR");
			Vector supStatistikVec = ds.getObjectArray();
		    Vector colNamesVec = new Vector();
			colNamesVec.add(new String("ID"));
			colNamesVec.add(new String("Kostenstelle"));
			colNamesVec.add(new String("Datum"));
			colNamesVec.add(new String("Therapeut"));
			colNamesVec.add(new String("Stunden"));
			colNamesVec.add(new String("Supervisor"));
            colNamesVec.add(new String("Supervision"));
			Vector rowData = new Vector();
			
			// Einzel and group hours are summed together in this layout.
			int gesamtStunden = 0;
			for(int i=0;i< supStatistikVec.size() ;i++){
				AmbOS_SupervisionsStatistik supObj = (AmbOS_SupervisionsStatistik)supStatistikVec.elementAt(i);
				AmbOS_Dienstleister th = supObj.getTherapeut(session);
                if(kohortest.equalsIgnoreCase("-alle-")){
                    Vector colData = new Vector();
        			colData.add(new Long(supObj.getId()));
        			colData.add(supObj.getKostenstelle());
        			colData.add(supObj.getDate());
        			colData.add(supObj.getTherapeut(session).getNameVoname());
        			colData.add(new Long(supObj.getStundenAnzahl()));
        			colData.add(supObj.getSupervisor(session).getNameVoname());
		        	colData.add(supObj.getSitzungstypObj(session).getName());
		        	rowData.add(colData);
		        	gesamtStunden += supObj.getStundenAnzahl();
                }else{
                    if(th.getWb_jahrgang() == selKohorte.getId()){      
                		Vector colData = new Vector();
        				colData.add(new Long(supObj.getId()));
        				colData.add(supObj.getKostenstelle());
        				colData.add(supObj.getDate());
        				colData.add(supObj.getTherapeut(session).getNameVoname());
        				colData.add(new Long(supObj.getStundenAnzahl()));
        				colData.add(supObj.getSupervisor(session).getNameVoname());
			        	colData.add(supObj.getSitzungstypObj(session).getName());
			        	rowData.add(colData);
			        	gesamtStunden += supObj.getStundenAnzahl();
                    }
                }
			}
			
			
			// Seven-cell totals row matching this layout's columns.
			Vector colData = new Vector();
			colData.add(new Long(0));
			colData.add("Gesamt");
			colData.add(null);
			colData.add("");
			colData.add(new Long(gesamtStunden));
			colData.add("");
			colData.add("");
			rowData.add(colData);
			
			TherOS_TableModel tableModel = new TherOS_TableModel(rowData,colNamesVec);
			globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
			globalTable = new TherOS_Table(globalTherOS_TableSorter ,false);
			globalTable.getColumn("ID").setMinWidth(0);
			globalTable.getColumn("ID").setMaxWidth(0);
			
			globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
			jScrollPane.getViewport().add(globalTable, null);
			
		}
	}

	
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
		  	jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(445, 17, 61, 16));
			jLabel1.setText("Therapeut:");
		  	jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(6, 18, 48, 16));
			jLabel.setText("Kohorte:");
			jContentPane = new JPanel();
			// Null layout: each component is placed by the bounds set in its getter. The scroll
			// pane is added before the cohort combo because filling that combo already fires
			// showListe, which uses jScrollPane; the therapist combo is left out here because
			// showListe adds or removes it.
			jContentPane.setLayout(null);
			jContentPane.add(getJScrollPane(), null);
			jContentPane.add(getJButtonEintragen(), null);
			jContentPane.add(getJComboBoxKohorte(), null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getJButtonPdf(), null);
			jContentPane.add(getJButtonExcel(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getJButtonDelete(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(6, 56, 1067, 533));
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jButtonEintragen	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonEintragen() {
		if (jButtonEintragen == null) {
			jButtonEintragen = new JButton();
			jButtonEintragen.setBounds(new Rectangle(13, 603, 255, 36));
			jButtonEintragen.setText("Supervision eintragen");
			jButtonEintragen.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    

					// Runs the chain of prompts that creates a new record.
					jButtonEintragen_actionPerformed();
				}
			});
		}
		return jButtonEintragen;
	}

	/**
	 * Collects a new record through a chain of modal prompts and inserts it; cancelling the
	 * therapist, supervisor or session-type choice, or an empty date, ends without saving, and
	 * only a successful insert refreshes the list.
	 */
	void jButtonEintragen_actionPerformed(){
		String kohortest = (String)jComboBoxKohorte.getSelectedItem();
		selKohorte = AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(kohortest);
		// Without a resolved cohort object the button does nothing.
		if(selKohorte == null)
			return;
		Vector dienstVec = selKohorte.getAlleDienstleister(session);
		Vector thNamenVector = new Vector();
		for(int i=0;i<dienstVec.size();i++){
			AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)dienstVec.elementAt(i);
			// Only active therapists are offered, sorted by name; with none active, no prompt
			// appears.
			if(therapeut.istAktive(session))
				thNamenVector.add(therapeut.getNameVoname());
		}
		if(thNamenVector.size() > 0){
			Collections.sort(thNamenVector);
			Object[] possibleValues = thNamenVector.toArray();
			String selectedValue = (String)JOptionPane.showInputDialog(this,
					"Therapeut für diese Sitzung:                                                ",
					"Therapeut",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
			if(selectedValue != null){
				// The chosen name is turned back into a therapist object by name lookup.
				AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNameVorname(selectedValue);
				String kostenStelle = JOptionPane.showInputDialog(this,"Kosten-Stelle:");
				java.util.Date heute = new java.util.Date();
				String dateHeute = TherOS_Format.dateTostringToDDMMYYYYToShow(heute);
				// showInputDialogAmbOS leaves its result in the inherited inputValue, which is
				// read on the next line.
				showInputDialogAmbOS("Datum", "Sup-Sitzungsdatum(tt.mm.jjjj):", dateHeute, 1,10);
				if(inputValue.equals(""))
					return;
				java.util.Date datum = TherOS_Format.stringToDateToDDMMYYYY(inputValue);
				String stundenStr = JOptionPane.showInputDialog(this,"Anzahl(Stunden):");
				// Hours and base amount are typed as text and parsed into int and double.
				int stundenAnzahl = TherOS_Format.convertStringToInt(stundenStr);
				String betragStr = JOptionPane.showInputDialog(this,"Grund-Betrag:");
				double betrag = TherOS_Format.convertStringToDouble(betragStr);
				Vector superVisorenVec = AmbOS_Session.smallTableDict.getAktiveSupervisorenVec();
				Vector tmpVec = new Vector();
				for(int i=0;i<superVisorenVec.size();i++){
					AmbOS_Dienstleister sup = (AmbOS_Dienstleister)superVisorenVec.elementAt(i);
					tmpVec.add(sup.getNameVoname());
				}
				possibleValues = tmpVec.toArray();
				selectedValue = (String)JOptionPane.showInputDialog(this,
						"Supervisor eingegeben!",
						"Supervisor",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
				if(selectedValue != null){
					AmbOS_Dienstleister supervisor = AmbOS_Session.smallTableDict.getDienstleisterMitNameVorname(selectedValue);
					
					// Offered session types are those under the second-level category
					// 'Supervision'; the chosen type's name later decides, through its 'Einzel'
					// prefix, which hours column the record appears in.
					AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = AmbOS_Session.smallTableDict.getSitzEbene2("Supervision");
					Vector sitzTypenVec = sitzTypEbene2.getSitzTypen(session);
					Vector tmpVec2 = new Vector();
					for(int i=0;i< sitzTypenVec.size();i++){
						AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
						tmpVec2.add(sitzTyp.getName());
					}
					possibleValues = tmpVec2.toArray();
					String supervisionSitzung = (String)JOptionPane.showInputDialog(this,
							"Supervisionssitzung eingegeben!",
							"Supervisionssitzung",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
					
					if(supervisionSitzung != null){
						AmbOS_Sitzungstyp selSitztyp = AmbOS_Session.smallTableDict.getSitzTypMitName(supervisionSitzung);
						
						
						AmbOS_SupervisionsStatistik supStatistik = new AmbOS_SupervisionsStatistik();
						// The key comes from the database sequence, so it is known before the
						// insert and stored as an int.
						Long id = session.ds.getSequenceNextValue("AMBOS_SUP_STATISTIK_SEQ",session);
						supStatistik.setId(id.intValue());
						supStatistik.setKostenstelle(kostenStelle);
						supStatistik.setTherapeutNr(therapeut.getTherapeut_nr());
						supStatistik.setDate(datum);
						supStatistik.setStundenAnzahl(stundenAnzahl);
						supStatistik.setSupervisorNr(supervisor.getTherapeut_nr());
						supStatistik.setSitzungsTypenNr(selSitztyp.getSitzTypNr());
						supStatistik.setBetrag(betrag);
						if(supStatistik.executeInsertCmd(session)){
							// On success the cohort view is rebuilt so the new record appears,
							// even if the therapist view was shown.
							showListe();
							return;
						}
					}
				}
			}
		}
		return;
	}
	

	/**
	 * This method initializes jComboBoxKohorte	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBoxKohorte() {
		if (jComboBoxKohorte == null) {
			jComboBoxKohorte = new JComboBox();
			jComboBoxKohorte.setBounds(new Rectangle(66, 11, 369, 28));
		    // The listener is registered before the items are added, so adding '-Alle-' as the
		    // first item selects it and runs showListe. It ignores the event's state change, so
		    // switching cohorts, which fires a deselect and a select event, rebuilds the table
		    // twice.
		    jComboBoxKohorte.addItemListener(new ItemListener(){
		        public void itemStateChanged(ItemEvent e){
		      				showListe();
		      	}
		      });
		    
		    jComboBoxKohorte.addItem("-Alle-");
			// Cohort names come from the session's cached list; each is turned back into an object
			// with getWB_JahrGangObjekt when selected.
			for(int i=0;i< AmbOS_Session.smallTableDict.getWBJahrgangVec().size();i++){
				String ko = (String)AmbOS_Session.smallTableDict.getWBJahrgangVec().elementAt(i);
				jComboBoxKohorte.addItem(ko);
			}
		}
		return jComboBoxKohorte;
	}

	/**
	 * This method initializes jButtonPdf	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonPdf() {
		if (jButtonPdf == null) {
			jButtonPdf = new JButton();
			jButtonPdf.setBounds(new Rectangle(549, 603, 255, 35));
			jButtonPdf.setText("Pdf-Ausgabe");
			jButtonPdf.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// Exports the table from the most recent rebuild, whichever view built it,
					// under the given title.
					createHtmlDocFromJTable("Supervision-Statistik",globalTherOS_TableSorter,globalTable);

				}
			});
		}
		return jButtonPdf;
	}

	/**
	 * This method initializes jButtonExcel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonExcel() {
		if (jButtonExcel == null) {
			jButtonExcel = new JButton();
			jButtonExcel.setBounds(new Rectangle(817, 602, 255, 36));
			jButtonExcel.setText("Excel-Ausgabe");
			jButtonExcel.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					
					// Exports the table from the most recent rebuild.
					createExcelFromJTable(globalTable,globalTherOS_TableSorter);

				}
			});
		}
		return jButtonExcel;
	}


	void excelAusgabe(){
	}
	/**
	 * This method initializes jComboBoxTherapeut	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBoxTherapeut() {
		if (jComboBoxTherapeut == null) {
			jComboBoxTherapeut = new JComboBox();
			jComboBoxTherapeut.setBounds(new Rectangle(517, 11, 427, 28));
			// Fires while showListe empties and refills the box as well as on user choices.
			jComboBoxTherapeut.addItemListener(new ItemListener(){
		        public void itemStateChanged(ItemEvent e){
		        	showListeTherapeut();
		      	}
		      });

		}
		return jComboBoxTherapeut;
	}

	/**
	 * This method initializes jButtonDelete	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonDelete() {
		if (jButtonDelete == null) {
			jButtonDelete = new JButton();
			jButtonDelete.setBounds(new Rectangle(281, 603, 255, 36));
			jButtonDelete.setText("Eintrag löschen");
			jButtonDelete.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					delete();
				}
			});
		}
		return jButtonDelete;
	}
	
	/**
	 * Removes the selected row's record by the ID in the hidden first column, then rebuilds the
	 * view named by bezAufTherapeut; with no table or no selected row it does nothing.
	 */
	void delete(){
		if(globalTable != null){
			if(globalTable.getSelectedRow() == -1)
				return;
			int selectRowNo = globalTable.getSelectedRow();
			// The table reads through the sorter, so the selected view row yields the ID of the
			// record shown there even after re-sorting; the totals row yields 0.
			Long id = (Long)globalTable.getValueAt(selectRowNo,0);
			String sqlStatement = "DELETE FROM AMBOS_SUP_STATISTIK WHERE ID="+id;
			session.ds.executeCommand(sqlStatement,session);
			if( bezAufTherapeut)
				showListeTherapeut();
			else
				showListe();
		}
	}
	
}

/*
 * Lists the supervision services of one provider in a sortable table and lets administration users
 * edit or delete a single entry. The constructor fixes the provider and the role. Then jbInit lays
 * out the dialog and calls init, which loads group and single supervision services, merges them
 * and builds the table model. The edit and delete handlers read the hidden ID of the selected row
 * and reload that record from AMBOS_SUPERVISIONSLEISTUNGEN. They also change the sessions linked
 * to it, then call init again so the table is rebuilt from fresh data. The role decides both the
 * dialog title and which queries fill the table.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_MultiLineCellRenderer;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Supervisionsleistungen;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class AmbOS_ArbeitszeitenSupervisorenDlgNeue extends AmbOS_Dialog {
	
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	private JSeparator jSeparator1 = new JSeparator();
	private Hashtable hauptDic = null;
	TherOS_JPanel cp = new TherOS_JPanel();
	/**
	 * Compared with "THERAPEUT" in jbInit and init: that value shows the services the provider
	 * received, and any other value shows the services the provider gave.
	 */
	private String rolle = "";
	private AmbOS_Dienstleister selectedDienstleister = null;
	/**
	 * Rebuilt on each init call; once loaded it holds the group entries followed by the single
	 * entries from eizelLeistungen, and it is the list the table rows are built from.
	 */
	private Vector gruppenSupLeistungen = new Vector();
	private Vector eizelLeistungen = new Vector();
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JPanel jPanelVerwaltung = null;
	private JButton jButtonAendern = null;
	private JButton jButtonDelete = null;
	
	/**
	 * The role comes from the session, and a null di shows the logged-in therapist; both are set
	 * before jbInit because the title and init read them.
	 */
	public AmbOS_ArbeitszeitenSupervisorenDlgNeue( AmbOS_MainFrame parent, AmbOS_Dienstleister di) {
		super(parent, "", true);
		if ( di != null ) 
		     selectedDienstleister = di;
		else selectedDienstleister =  session.getLogin_therapeut();
		rolle = session.getBearbeiterRolle();
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Works like the other constructor, but the caller supplies the role instead of the session's
	 * own.
	 */
	public AmbOS_ArbeitszeitenSupervisorenDlgNeue( AmbOS_Dialog parent, AmbOS_Dienstleister di, String rolle) {
		super(parent, "", true);
		 
		if ( di != null ) 
		     selectedDienstleister = di;
		else selectedDienstleister =  session.getLogin_therapeut();
		
		this.rolle = rolle;
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	//Component initialization
	private void jbInit() throws Exception  {
		
		jLabel1 = new JLabel();
		jLabel1.setBounds(new Rectangle(16, 603, 369, 33));
		jLabel1.setText("Gruppensupervisionsstunden");
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(17, 562, 369, 32));
		jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel.setText("Einzelsupervisionsstunden");
		
		this.setSize(new Dimension(1168, 776));
		cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		
		if (rolle.equals("THERAPEUT") )
		     this.setTitle("Erhalten Supervisionsleistungen  von: " + selectedDienstleister.getNameVoname());
		else this.setTitle("Erbrachte Supervisionsleistungen  von: " + selectedDienstleister.getNameVoname());
		
		
		jSeparator1.setBounds(new Rectangle(32, 686, 1111, 8));
		
		jScrollPane1.setBounds(new Rectangle(18, 18, 1125, 535));
		
		
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(32, 704, 165, 30));
		jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});
		
		jButtonCancel.setText("Zur\u00FCck");
		jButtonCancel.setBounds(new Rectangle(978, 704, 165, 30));
		jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
		
		cp.add(jSeparator1, null);
		cp.add(jButtonCancel, null);
		cp.add(jButtonPrint, null);
		cp.add(jScrollPane1, null);
		
		// The hour-count labels are only added for the therapist role, which matches init filling
		// their text only in that case.
		if (rolle.equals("THERAPEUT") )
		{
		    cp.add(jLabel, null);
		    cp.add(jLabel1, null);
		}
		
		// The edit and delete buttons are only placed for administration sessions.
		if ( session.istVerwaltung() )
			cp.add(getJPanelVerwaltung(), null);
		
		init();
	}
	
	
	/**
	 * May run many times: the old table is first removed from the viewport so that the new one
	 * replaces it instead of being added beside it.
	 */
	void  init()
	{
		if (globalTable != null)
			jScrollPane1.getViewport().remove(globalTable);
		
		gruppenSupLeistungen = new Vector();
		eizelLeistungen = new Vector();
		
		if (rolle.equals("THERAPEUT")) 
		{
			gruppenSupLeistungen = selectedDienstleister.getAlleGrupenSupLeistungenAlsTh(session);
			eizelLeistungen = selectedDienstleister.getAlleEinzelSupLeistungenAlsTh(session);
			
			// These counts are fetched from the provider separately, not counted from the lists
			// just loaded.
			jLabel1.setText(selectedDienstleister.anzahlAllerStundenGruSupLeistungen(session) + " Gruppensupervisionsstunden"); 
			jLabel.setText(selectedDienstleister.getAnzahlEinzelSupSitzungen(session) + " Einzelsupervisionsstunden"); 
		}
		else 
		{
			gruppenSupLeistungen = selectedDienstleister.getAlleGrupenSupLeistungenAlsSup(session, "");
			eizelLeistungen = selectedDienstleister.getAlleEinzelSupLeistungenAlsSup(session);
		}
		
		// Group entries come first and single entries after them; the table sorter can reorder
		// them for display.
		gruppenSupLeistungen.addAll(eizelLeistungen);
		
		Vector columnNamesV = new Vector();
		columnNamesV.add("ID");
		columnNamesV.add("Leistung");
		
		columnNamesV.add("SupervisandInen");
		columnNamesV.add("Patienten");
		
		columnNamesV.add("Leistungsdatum");
		columnNamesV.add("Dauer");
		columnNamesV.add("Einheit");
		
		
		
		
		Vector rowData = new Vector();
		
		// Each service becomes one row whose seven values follow the column order above; duration
		// and units are shown as Double strings, so 2 becomes "2.0" and 1.5 stays "1.5".
		for(int i=0; i< gruppenSupLeistungen.size(); i++)
		{
			
			AmbOS_Supervisionsleistungen supLeistung = (AmbOS_Supervisionsleistungen) gruppenSupLeistungen.elementAt(i);
			Vector colData = new Vector();
			
			// The ID must stay a Long in column 0, because both handlers cast getValueAt(row, 0)
			// back to Long.
			colData.add( new Long( supLeistung.getId() ) );
			
			colData.add(supLeistung.getSitzungstypName(session));
			colData.add(supLeistung.getMerkmal());
			colData.add(supLeistung.getPatListe());
			colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(supLeistung.getDatum()));
			colData.add(new Double(supLeistung.getDauer()).toString());
			colData.add(new Double(supLeistung.getEinheiten(session)).toString());
			
			rowData.add(colData);
		}
		
		
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
		
		// A zero width hides the ID from view while keeping it in the model for the edit and
		// delete handlers.
		globalTable.getColumn("ID").setMinWidth(0);
		globalTable.getColumn("ID").setMaxWidth(0);
		
		globalTable.setDefaultRenderer(Object.class, new TherOS_MultiLineCellRenderer());
		
	
		
		// A fixed height of 100 works with the multi-line renderer so that longer patient lists
		// show on several lines.
		globalTable.setRowHeight(100);
		
		jScrollPane1.getViewport().add(globalTable, null);
		
    }
	
	
	
	
	private void jButtonCancel_actionPerformed(ActionEvent e) {
		disposeZpt();
	}
	
	
	
	
	/**
	 * Exports the table with its current sorting; it does nothing until init has built a table.
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		
		if ( (globalTherOS_TableSorter != null) && (globalTable != null ) )
			createHtmlDocFromJTable("Supervisionsliste von: " + selectedDienstleister.getNameVoname(), globalTherOS_TableSorter, globalTable);
	}
	
	
	
	
	
	/**
	 * Built once on first call; the same panel and buttons are returned afterwards.
	 */
	private JPanel getJPanelVerwaltung() {
		if (jPanelVerwaltung == null) {
			jPanelVerwaltung = new JPanel();
			jPanelVerwaltung.setLayout(null);
			jPanelVerwaltung.setBounds(new Rectangle(848, 565, 294, 106));
			jPanelVerwaltung.add(getJButtonAendern(), null);
			jPanelVerwaltung.add(getJButtonDelete(), null);
		}
		return jPanelVerwaltung;
	}
	
	
	
	
	private JButton getJButtonAendern() {
		if (jButtonAendern == null) {
			jButtonAendern = new JButton();
			jButtonAendern.setBounds(new Rectangle(11, 10, 266, 37));
			jButtonAendern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jButtonAendern.setText("Leistungsdaten ändern");
			jButtonAendern.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					  jButtonAendern_actionPerformed();
				}
			});
		}
		return jButtonAendern;
	}
	
	
	
	
	
	
	/**
	 * Acts only after a Yes and with a row selected; the record is reloaded by its ID, so the
	 * billing check and the change use stored data rather than the table's copy.
	 */
	void jButtonAendern_actionPerformed() 
	{
		int retVal = JOptionPane.showConfirmDialog(this, "Es werden damit auch die Leistung aus den Patienten-Akten der jeweiligen Ptn. geändert.", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
		if ( retVal == JOptionPane.YES_OPTION )
		{
			if ( (globalTable != null) && (globalTable.getSelectedRow() != -1) )
			{ 	
				int selectRowNo = globalTable.getSelectedRow();
				Long id = (Long) globalTable.getModel().getValueAt(selectRowNo,0 );
				
				String sqlWhere = "ID=" + id;
				AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_SUPERVISIONSLEISTUNGEN", "*", sqlWhere, "ORDER BY DATUM");
				ds.setFetchSize(0);
				Vector supLeistungen = ds.getObjectArray();
				
				if (supLeistungen.size() > 0)
				{
					AmbOS_Supervisionsleistungen supLeistung= (AmbOS_Supervisionsleistungen) supLeistungen.elementAt(0); 
					// A non-zero invoice ID means the service is already billed, and then nothing
					// is changed.
					if (supLeistung.getRechnungsID() != 0)
					{ 
						JOptionPane.showMessageDialog(this, "Es wurde schon eine Rechnung für diese Leistung erstellt!", "Ändern ist nicht möglich", JOptionPane.ERROR_MESSAGE);
						return;
					}
					String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(supLeistung.getDatum());
					// showInputDialogAmbOS leaves the entry in inputValue; an empty entry, or a
					// date the parser returns as null, ends the edit before anything is saved.
					showInputDialogAmbOS("Datum ändern", "Neues Datum(tt.mm.jjjj):", dataString, JOptionPane.INFORMATION_MESSAGE, 10);
					if (inputValue.equals(""))
						return;
					
					Date newDate =  TherOS_Format.stringToDateToDDMMYYYY(inputValue);
					if ( newDate == null )
						return;
					
					showInputDialogAmbOS("Dauer", "Dauer eingeben", (supLeistung.getDauer()) + "", JOptionPane.QUESTION_MESSAGE, 10);
					if (inputValue.equals(""))
						return;
					
					// Only whole numbers pass: "45" is accepted, while "45.5" makes parseInt throw
					// and the method returns without saving.
					int dauer = 0 ;
					try{
						dauer = Integer.parseInt(inputValue);
					}
					catch(NumberFormatException exp)
					{
						return;
					}
					
					supLeistung.setDatum(newDate);
					supLeistung.setDauer(dauer);
					
					// Linked sessions are changed only if the record update succeeds; each one
					// gets the new date, the new duration and the session's supervision session
					// type.
					if ( supLeistung.executeUpdateCmd(session) )
					{
						AmbOS_Sitzungstyp supSitzung = session.getSupervisionSitzung();
						
						Vector alleSitzungen =  supLeistung.getAlleSupervisionssitzungenVec(session);
						for (int i=0; i< alleSitzungen.size(); i++)
						{
							AmbOS_Sitzung s = (AmbOS_Sitzung) alleSitzungen.elementAt(i);
							s.setDatum(newDate);
							s.setDauer(dauer);
							s.setSitzungstyp_nr(supSitzung.getSitzTypNr());
							session.ds.executeCommand(s.getUpdateCmd(), session);
						}
					}
					// Reloads the table whether or not the update succeeded.
					init();
				}
			}
		}
		
	}
	
	
	
	private JButton getJButtonDelete() {
		if (jButtonDelete == null) {
			jButtonDelete = new JButton();
			jButtonDelete.setBounds(new Rectangle(11, 57, 267, 37));
			jButtonDelete.setText("Leistung löschen");
			jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonDelete_actionPerformed();
				}
			});
		}
		return jButtonDelete;
	}
	
	
	
	
	
	/**
	 * Uses the same guards as the edit; the linked sessions are kept but reset to
	 * getDateForAblaufPlan, duration 0 and the supervision type before the record itself is
	 * deleted.
	 */
	void jButtonDelete_actionPerformed() 
	{
		int retVal = JOptionPane.showConfirmDialog(this, "Es werden damit auch die Leistung aus den Patienten-Akten der jeweiligen Ptn. gelöscht.", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
		if ( retVal == JOptionPane.YES_OPTION )
		{
			if ( (globalTable != null) && (globalTable.getSelectedRow() != -1) )
			{ 	
				int selectRowNo = globalTable.getSelectedRow();
				Long id = (Long) globalTable.getModel().getValueAt(selectRowNo,0);
				
				String sqlWhere = "ID=" + id;
				AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_SUPERVISIONSLEISTUNGEN", "*", sqlWhere, "ORDER BY DATUM");
				ds.setFetchSize(0);
				Vector supLeistungen = ds.getObjectArray();
				if (supLeistungen.size() > 0)
				{
					AmbOS_Supervisionsleistungen supLeistung= (AmbOS_Supervisionsleistungen) supLeistungen.elementAt(0); 
					
					// An already billed service cannot be deleted, and its sessions are left
					// untouched.
					if (supLeistung.getRechnungsID() != 0)
					{ 
						JOptionPane.showMessageDialog(this, "Es wurde schon eine Rechnung für diese Leistung erstellt!", "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					AmbOS_Sitzungstyp supSitzung = session.getSupervisionSitzung();
					
					Vector alleSitzungen =  supLeistung.getAlleSupervisionssitzungenVec(session);
					for (int i=0; i< alleSitzungen.size(); i++)
					{
						AmbOS_Sitzung s = (AmbOS_Sitzung) alleSitzungen.elementAt(i);
						
						s.setDatum(TherOS_Format.getDateForAblaufPlan());
						s.setDauer(0);
						s.setSitzungstyp_nr(supSitzung.getSitzTypNr());
						session.ds.executeCommand(s.getUpdateCmd(), session);
					}
					supLeistung.executeDeleteCmd(session);
				}
				// Refreshes even when no record matched the ID.
				init();
			}
		}
	}
	
	
}

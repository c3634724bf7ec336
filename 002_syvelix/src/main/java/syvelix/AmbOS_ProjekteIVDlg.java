/*
 * Lists the IV projects read from the session in a sortable table and lets the user pick one,
 * create or delete one, or open sub-dialogs for its description, editing, flow-plan prototypes,
 * dynamic flow, institutions and patient statistics. A row click stores the matching project in
 * selectedProjekt, which most button handlers read and skip when it is null. Creating or deleting
 * a project writes through session.ds and then calls init() to rebuild the table. The sync handler
 * copies the selected project and much of the local configuration (tests, roles, session types,
 * test plans, dynamic criteria, mail criteria, two global settings) from the local session into
 * the database of one chosen institution, mostly by insert-or-update or by delete-then-insert.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablauf_Prot;
import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Ablaufplanprototyp2Projekt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_FB_Beschreibung;
import brilario.AmbOS_FProjektbeschreibung;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_IV_Projekt2Institut;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_KritAbhAblaufErg2AblProt;
import brilario.AmbOS_KritAbhAblaufPlanErgaen;
import brilario.AmbOS_KritAbhAblaufPlanErgaenBedingung;
import brilario.AmbOS_KritAbhTestplan2Test;
import brilario.AmbOS_KritAbhTestplanErgaen;
import brilario.AmbOS_KritAbhTestplanErgaenBedingung;
import brilario.AmbOS_KritAbh_Erg_Von_Testplan;
import brilario.AmbOS_KritAbh_Erg_Von_TestplanBedingung;
import brilario.AmbOS_KritAbh_Tests;
import brilario.AmbOS_Mail_Kriterien;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Rolle_Sitztyp;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTyp_Diagnose_Fragebogen;
import brilario.AmbOS_SitzungEinfuegenWenn;
import brilario.AmbOS_SitzungsTypKombi;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testplan_Prot;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ProgressMonitor;

import ralritix.TestDesigner;

/**
 * Dialog built on AmbOS_Dialog; it relies on the inherited session, disposeZpt(), visible(),
 * showInputDialogAmbOS() and inputValue, whose code lives in the base class.
 */
public class AmbOS_ProjekteIVDlg extends AmbOS_Dialog {
	
	private TherOS_JTextfield jTextFieldPL_name = new TherOS_JTextfield(32);
	private JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Created anew by each init() call; stays null when the session returns no project list.
	 */
	private TherOS_Table table=null;
	private TherOS_Table table1=null;
	/**
	 * Projects from session.getIV_Projekte(); the table rows are built from it in the same order,
	 * but a click is mapped back to an element by comparing IDs, not by position.
	 */
	private Vector obArray = new Vector();
	/**
	 * Set by table_mouseClicked and not reset by init(), so it keeps the last clicked project
	 * across a table rebuild.
	 */
	private AmbOS_Projekt selectedProjekt=null;
	private JButton jButtonNeuProjekt = new JButton();
	private JButton jButtonProjBeschr = new JButton();
	private JButton jButtonEditProjekt = new JButton();
	private JButton jButtonSchliessen1 = new JButton();
	private JButton jButtonDelete = new JButton();
	private JSeparator jSeparator1 = new JSeparator();
	private JButton jButtonAblaufPT = new JButton();
	private JButton jButtonDynamischAblauf = new JButton();
	private JButton jButtonInstitutionen = new JButton();
	private JButton jButtonSync = new JButton();
	private JButton jButtonPatStatistik = new JButton();
	
	

	/**Default constructor
	 * @param parent 
	 */
	public AmbOS_ProjekteIVDlg(AmbOS_MainFrame parent, String title, boolean modal) {
		// An exception from jbInit is only printed, so the dialog still opens with whatever
		// components were set up before the failure.
		super(parent, title, modal);
		try{
			jbInit();
		}
		catch(Exception e){
			e.printStackTrace();
		}	}
	
	
	
	/**
	 * Same setup as the other constructor, for a dialog opened from another dialog instead of the
	 * main frame.
	 */
	public AmbOS_ProjekteIVDlg(AmbOS_Dialog parent, String title, boolean modal) {
		super(parent, title, modal);
		try{
			jbInit();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**Component initialization
	 */
	private void jbInit() throws Exception  {
		// The content pane below uses a null layout, so every component needs explicit bounds;
		// 820x620 leaves room for the close button at y 530 with height 30.
		setSize(new Dimension(820, 620));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		setContentPane(cp);
		setTitle("IV-Projekte");
		jTextFieldPL_name.setBounds(new Rectangle(140, 70, 245, 35));
		jTextFieldPL_name.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
		jScrollPane1.setBounds(new Rectangle(30, 20, 750, 350));
		// Buttons form a grid with columns at x 30, 200, 370 and 580 and rows at y 420 and 465;
		// statistics sits above at y 380 and close below the separator at y 505.
		jButtonNeuProjekt.setText("Neues Projekt");
		jButtonNeuProjekt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonNeuProjekt.setBounds(new Rectangle(30, 465, 160, 30));
		jButtonNeuProjekt.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			     jButtonNeuProjekt_actionPerformed(e);
			   } 
			 });
		
		jButtonProjBeschr.setText("Beschreibung");
		jButtonProjBeschr.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonProjBeschr.setBounds(new Rectangle(200, 420, 160, 30));
		jButtonProjBeschr.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
			jButtonBeschreibung_actionPerformed(e);
		      } 
		 });		
		
		jButtonEditProjekt.setText("Bearbeiten");
		jButtonEditProjekt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonEditProjekt.setBounds(new Rectangle(30, 420, 160, 30));
		jButtonEditProjekt.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			   jButtonEditProjekt_actionPerformed(e);
			 } 
			});		
		
		jButtonSchliessen1.setText("Schließen");
		jButtonSchliessen1.setBounds(new Rectangle(620, 530, 160, 30));
		jButtonSchliessen1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonSchliessen1.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			     jButtonSchliessen_actionPerformed(e);
			   } 
			 });
		cp.add(jButtonPatStatistik, null);
		cp.add(jButtonSync, null);
		cp.add(jButtonInstitutionen, null);
		cp.add(jButtonDynamischAblauf, null);
		cp.add(jButtonAblaufPT, null);
		cp.add(jSeparator1, null);
		cp.add(jButtonEditProjekt, null);
		jButtonDelete.setText("Löschen");
		jButtonDelete.setBounds(new Rectangle(200, 465, 160, 30));
		jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonDelete.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			     jButtonDelete_actionPerformed(e);
			   } 
			 });
		jSeparator1.setBounds(new Rectangle(30, 505, 745, 5));
		jButtonAblaufPT.setText("Ablaufplan-Prototypen");
		jButtonAblaufPT.setBounds(new Rectangle(370, 420, 200, 30));
		jButtonAblaufPT.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonAblaufPT.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			     jButtonAblaufPT_actionPerformed(e);
			   } 
			 });
		jButtonDynamischAblauf.setText("Dynamischer Ablauf");
		jButtonDynamischAblauf.setBounds(new Rectangle(370, 465, 200, 30));
		jButtonDynamischAblauf.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonDynamischAblauf.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			     jButtonDynamischAblauf_actionPerformed(e);
			   } 
			 });
		jButtonInstitutionen.setText("Institutionen");
		jButtonInstitutionen.setBounds(new Rectangle(580, 420, 200, 30));
		jButtonInstitutionen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonInstitutionen.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			     jButtonInstitutionen_actionPerformed(e);
			   } 
			 });
		jButtonSync.setText("Sync. mit Institutionen");
		jButtonSync.setBounds(new Rectangle(580, 465, 200, 30));
		jButtonSync.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonSync.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			     jButtonSync_actionPerformed(e);
			   } 
			 });
		jButtonPatStatistik.setText("Patienten-Statistik");
		jButtonPatStatistik.setBounds(new Rectangle(30, 380, 235, 30));
		jButtonPatStatistik.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonPatStatistik.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
			     jButtonPatStatistik_actionPerformed(e);
			   } 
			 });
		
		cp.add(jButtonSchliessen1, null);
		cp.add(jButtonProjBeschr, null);
		cp.add(jScrollPane1, null);
		cp.add(jButtonDelete, null);
		cp.add(jButtonNeuProjekt, null);
		// init() runs last, after jScrollPane1 is already on the content pane, so the table it
		// builds appears in a visible viewport.
		init();
	}
	
	/**
	 * Builds the project table; called from jbInit and again after an insert or delete. A null
	 * list leaves the view untouched; an empty list shows a message and calls disposeZpt(), after
	 * which an empty table is still built.
	 */
	void init(){
		obArray = session.getIV_Projekte();
		int i =0;
		if (obArray != null) {
			if (obArray.size() == 0) {
				JOptionPane.showMessageDialog(this, "Kein Projekt gefunden!");
				disposeZpt();
			}
			Vector columnNames = new Vector();
			columnNames.add("ID");
			columnNames.add("Projekte");
			Vector rowData = new Vector();
			// Each row holds the project ID and its name, e.g. project 7 "Studie A" gives the row
			// (7, "Studie A").
			for(i=0;i<obArray.size(); i++) {		    		
				AmbOS_Projekt projekt = (AmbOS_Projekt) obArray.elementAt(i);
				Vector colData = new Vector();
				colData.add(projekt.getID());
				colData.add(projekt.getProjekt_bez());
				rowData.add(colData);
			}
			// The sorter wraps the model and gets the header so clicking a column heading sorts
			// the rows.
			TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
			TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);	
			table=new TherOS_Table(sorter, false);
			sorter.setTableHeader(table.getTableHeader());
			table.setPreferredScrollableViewportSize(new Dimension(500, 70));
			// Width 0 hides the ID column while keeping it in the model, where a click reads it
			// back.
			table.getColumn("ID").setMinWidth(0);
			table.getColumn("ID").setMaxWidth(0);
			// JViewport.add replaces the current view, so a rebuild swaps the old table for the
			// new one.
			jScrollPane1.getViewport().add(table, null);
			// Each rebuilt table gets its own listener, since the previous one was attached to the
			// replaced table.
			table.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					table_mouseClicked(e);
				}
			});
		}
	}
	
	/**
	 * Picks the project for a click only when exactly one row is selected. It reads column 0 of
	 * the model at the selected row index and searches obArray for the project whose ID equals
	 * that value; with no match the previous selection stays.
	 */
	private void table_mouseClicked(MouseEvent e){
		int i=0;
		int selectRowNo=-1;
		if((table!=null)){
			if (table.getSelectedRow()!=-1){
				if (table.getSelectedRowCount()==1){
						selectRowNo=table.getSelectedRow();
						// The cast holds because init filled column 0 with the values returned by
						// getID().
						Integer pNo=(Integer)table.getModel().getValueAt(selectRowNo,0);
						for(i=0;i<obArray.size(); i++) {
							AmbOS_Projekt fprojekt=(AmbOS_Projekt)obArray.elementAt(i);
							if (fprojekt.getID().equals(pNo)){
								selectedProjekt=fprojekt;
								break;
							}
						}
				}
			}
		}
	}
	
	/**
	 * Closes through the base class disposeZpt() rather than dispose().
	 */
	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}
	
	/**
	 * Opens the description dialog for the selected project. With no stored description the user
	 * is asked first: No ends here, Yes opens the same dialog so a new description can be entered.
	 */
	private void jButtonBeschreibung_actionPerformed(ActionEvent e) {
		if (selectedProjekt != null) {
			AmbOS_FProjektbeschreibung pb = selectedProjekt.getProjektbeschreibung(session);
			if (pb == null) {
				int retValue = JOptionPane.showConfirmDialog(this, "Es gibt für Projekt: " + selectedProjekt.getProjekt_bez() + " keine Beschreibung.", "Möchten Sie neue eingeben?",  JOptionPane.YES_NO_OPTION);
				if (retValue != JOptionPane.YES_OPTION)
					return;
			}
			AmbOS_Dialog fProjekt_Beschreibung = new AmbOS_ProjektBeschreibung(this, "", true, selectedProjekt);
			// Centers on screen: with a 1920x1080 screen and an 820x620 dialog the location is
			// ((1920-820)/2, (1080-620)/2) = (550, 230). A dialog larger than the screen is
			// clamped first so the position becomes 0 instead of negative; only this copy of the
			// size changes, not the dialog.
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = fProjekt_Beschreibung.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			fProjekt_Beschreibung.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2);
			fProjekt_Beschreibung.visible(true);
		}
	}
	
	/**
	 * Opens the edit dialog non-modal (third argument false), centered like the description
	 * dialog.
	 */
	private void jButtonEditProjekt_actionPerformed(ActionEvent e) {
		if (selectedProjekt != null) {
			AmbOS_Dialog fProjekt_Anzeige = new AmbOS_Projekt_AnzeigeEditDlg(this, "", false, false, selectedProjekt);
			Dimension screenSize  = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = fProjekt_Anzeige.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			fProjekt_Anzeige.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2);
			fProjekt_Anzeige.visible(true);
		}
	}

	/**
	 * Asks for a project name; an empty inputValue leaves the database and table as they are.
	 */
	private void jButtonNeuProjekt_actionPerformed(ActionEvent e) {
		showInputDialogAmbOS("Projekt-Bezeichnung", "Projekt-Bezeichnung eingeben", "", 0, 64);
		if (!inputValue.equals("")) {
			// This local variable shadows the field, so creating a project does not change the
			// current selection.
			AmbOS_Projekt selectedProjekt = new AmbOS_Projekt();
			selectedProjekt.setProjekt_bez(inputValue);
			// "J" marks the new row as an IV project.
			selectedProjekt.setIv_Projekt("J");
			// The project number comes from the database sequence Zpt_projekt_seq, narrowed to int
			// for setP_no.
			Long id = session.ds.getSequenceNextValue("Zpt_projekt_seq", session);
			selectedProjekt.setP_no(id.intValue());
			session.ds.executeCommand(selectedProjekt.getInsertCmd(), session);
			// Re-reads the projects so the new one shows in a fresh table.
			init();
		}
	}
	
	/**
	 * Deletes the selected project only when it has neither flow-plan prototypes nor project
	 * combinations; either check that finds rows shows an error and returns before any delete.
	 */
	private void jButtonDelete_actionPerformed(ActionEvent e) {
		if (selectedProjekt != null) {
			Vector alleAblaufplanPT = selectedProjekt.getAblaufplanPT(session);
			if (alleAblaufplanPT.size() > 0) {
				 JOptionPane.showMessageDialog(this, "Zugeordnete Ablaufplan-Prototypen gefunden!", "Löschen ist nicht möglich", javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			Vector alleKombi = selectedProjekt.getProjektKombi(session);
			if (alleKombi.size() > 0) {
				 JOptionPane.showMessageDialog(this, "Zugeordnete Ablaufplanprototypen  gefunden!", "Löschen ist nicht möglich", javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Runs the project's delete command, then init() rebuilds the table from the database.
			session.ds.executeCommand(selectedProjekt.getDeleteCmd(), session);
			init();
		}	
	}
	
	/**
	 * Opens the flow-plan prototype dialog for the selected project, centered on screen.
	 */
	private void jButtonAblaufPT_actionPerformed(ActionEvent e) {
		if (selectedProjekt != null) {
			AmbOS_Dialog ablaufplanDialog = new AmbOS_Ablaufplan_ProtoTyp(this, selectedProjekt);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = ablaufplanDialog.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			ablaufplanDialog.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2);
			ablaufplanDialog.visible(true);
		}
	}
	
	/**
	 * Opens the dynamic flow dialog for the selected project, centered on screen.
	 */
	private void jButtonDynamischAblauf_actionPerformed(ActionEvent e) {
		if (selectedProjekt != null) {
			AmbOS_Dialog dlg = new AmbOS_DynamischenAblaufProjekt(this, selectedProjekt);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			dlg.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2);
			dlg.visible(true);
		}
	}
	
	/**
	 * Opens the institution list for the selected project, centered on screen.
	 */
	private void jButtonInstitutionen_actionPerformed(ActionEvent e) {
		if (selectedProjekt != null) {
			AmbOS_Dialog dlg = new AmbOS_InstituteListeIVDlg(this, selectedProjekt);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			dlg.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2);
			dlg.visible(true);
		}
	}
	
	/**
	 * Copies the selected project and local configuration into one institution database. Steps run
	 * in a fixed order: project, patient links, institutes, tests, roles, prototypes with their
	 * session types, remaining session types, test plans, dynamic criteria, combined types, mail
	 * criteria, global settings. Local data is read through session and written through mySession;
	 * commands are all sent with session.ds but target mySession.
	 */
	private void jButtonSync_actionPerformed(ActionEvent e) {
		if (selectedProjekt != null) {
			Vector sessionVec = new Vector();
			Vector newSessionVec = new Vector();
			// Names of the institutes linked to the project in the local database become the
			// choices offered to the user.
			Vector institutionVec = selectedProjekt.getAlleInstitute(session);
			Vector tmpVec = new Vector();
			for (int i = 0; i < institutionVec.size(); i++) {
				AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
				tmpVec.add(ivInstitut.getInstitut_name());
			}
			Object[] possibleValues = tmpVec.toArray();
			// Ohne zugeordnete Institution gibt es nichts zu synchronisieren
			if (possibleValues.length == 0)
				return;
			// The first name is preselected; cancelling returns null and ends the sync with
			// nothing written.
			String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen", "Institution", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
			if (selectedValue == null)
				return;
			// The first institute whose name equals the choice wins, so a later institute with the
			// same name is never used.
			for (int i = 0; i < institutionVec.size(); i++) {
				AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
				if (selectedValue.equals(ivInstitut.getInstitut_name())) {
					// An open session for the institute's "dbname" is reused; otherwise a new one
					// is built from the institute's settings and also recorded in newSessionVec so
					// its connection is closed at the end.
					String dbName = (String) ivInstitut.getInstitutHashtable().get("dbname");
					AmbOS_Session s = session.getIvInstutSession(dbName);
					if (s == null) {
						s = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
						sessionVec.add(s);
						newSessionVec.add(s);
					}
					else
						sessionVec.add(s);
					break;
				}
			}
			// Syncrhronisieren!!!
			for (int s = 0; s < sessionVec.size(); s++) {
				// sessionVec holds at most one session because the search above stops at the first
				// match.
				AmbOS_Session mySession = (AmbOS_Session) sessionVec.elementAt(s);
				// A session without a database connection is skipped with no message.
				if (mySession.getDbConnection() != null) {
					// The target session's data is loaded before any command is sent to it.
					mySession.loadData();
					// When inserting the project succeeds, its local description is copied too;
					// when the insert returns false, the project row is updated instead and the
					// description is not sent.
					if (session.ds.executeCommand(selectedProjekt.getInsertCmd(), mySession)) {
						// Projektbeschreibung
						AmbOS_FProjektbeschreibung pb = selectedProjekt.getProjektbeschreibung(session);
						if (pb != null)
							pb.executeInsertCmd(mySession);
					}
					else
						session.ds.executeCommand(selectedProjekt.getUpdateCmd(), mySession);
					
					// Looks up a target project with the same name; sqlLiteral escapes quotes in
					// the name, and only the first row is used.
					AmbOS_DataSource dsP = new AmbOS_DataSource(mySession, "PROJEKT", "*", "PROJEKT_BEZEICHNUNG='" + sqlLiteral(selectedProjekt.getProjekt_bez()) + "'", "");
					dsP.setFetchSize(1);
					Vector prVec = dsP.getObjectArray();
					if (prVec.size() > 0) {
						// Projekt existiert mit andere Nummer, diese müssen neu zugeordnet werden!!!
						AmbOS_Projekt locProjekt = (AmbOS_Projekt) prVec.elementAt(0);
						// A same-named project under another number has its patient links moved:
						// each link is deleted and reinserted with the local number, e.g. links of
						// target project 7 move to local project 12.
						if (locProjekt.getP_no() != selectedProjekt.getP_no()) {
							Vector patientenVec = locProjekt.getAlleProjekt2Patienten(mySession);
							for (int pt = 0; pt < patientenVec.size(); pt++) {
								AmbOS_Klient_projekt k2p = (AmbOS_Klient_projekt) patientenVec.elementAt(pt);
								session.ds.executeCommand(k2p.getDeleteCmd(), mySession);
								k2p.setProjekt_nr(selectedProjekt.getP_no());
								session.ds.executeCommand(k2p.getInsertCmd(), mySession);
							}
						}
					}
	// Institute
					Vector instVec = selectedProjekt.getAlleInstitute(session);
					// Each local institute of the project ends up linked to it in the target,
					// whether the institute row is new or only updated.
					for (int i = 0; i < instVec.size(); i++) {
						AmbOS_IV_Instituten inst = (AmbOS_IV_Instituten) instVec.elementAt(i);
						// Insert succeeded: only the link row follows; insert returned false: the
						// institute row is updated, then the link row is inserted.
						if (session.ds.executeCommand(inst.getInsertCmd(), mySession)) {
							AmbOS_IV_Projekt2Institut projekt2Inst = new AmbOS_IV_Projekt2Institut();
							projekt2Inst.setInstitut_id(inst.getId());
							projekt2Inst.setProjekt_id(selectedProjekt.getP_no());
							session.ds.executeCommand(projekt2Inst.getInsertCmd(), mySession);
						}
						else {
							session.ds.executeCommand(inst.getUpdateCmd(), mySession);
							
							AmbOS_IV_Projekt2Institut projekt2Inst = new AmbOS_IV_Projekt2Institut();
							projekt2Inst.setInstitut_id(inst.getId());
							projekt2Inst.setProjekt_id(selectedProjekt.getP_no());
							session.ds.executeCommand(projekt2Inst.getInsertCmd(), mySession);
						}
					}
	// Test
					AmbOS_DataSource ds2 = new AmbOS_DataSource(session, "TEST", "*", "", "");
					ds2.setFetchSize(1000);
					Vector testVec = ds2.getObjectArray();
					for (int i = 0; i < testVec.size(); i++) {
						AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
						AmbOS_FB_Beschreibung testBesch = test.get_beschreibung();
						// A target test matches by number or by name, e.g. test 5 named "ABC"
						// gives ID=5 OR TESTNAME='ABC'; only tests with no match are transferred.
						String sql = "ID=" + test.getTest_nr() + " OR TESTNAME='" + sqlLiteral(test.getTestname()) + "'";
						AmbOS_DataSource ds1 = new AmbOS_DataSource(mySession, "TEST", "*", sql, "");
						ds1.setFetchSize(1);
						Vector myTestVec = ds1.getObjectArray();
						if (myTestVec.size() == 0) {
							// Export goes to a temporary .fb file named after the test ID; an old
							// file of that name is deleted first.
							String fbFileName = AmbOS_Session.tmpDir + "TestToExport&" + test.getID().toString() + ".fb";
							System.out.println(fbFileName);
							File file = new File(fbFileName);
							boolean exists = file.exists();
							if (exists)
								file.delete();
							try {
								// Exports the test from the local connection, then imports the
								// file into the target; the import returns the test's number
								// there.
								TestDesigner.exportTest(session.getDbConnection(), test.getID().longValue(), fbFileName);
								ProgressMonitor pg = new ProgressMonitor(this, null, "Test Import läauft...", 0, 100);
								long testNo = TestDesigner.importTest(mySession.getDbConnection(), test.getID().longValue(), fbFileName, pg, null, null);
								// The name is written again on the imported test's number so it
								// equals the local name.
								String update = "UPDATE TEST SET TESTNAME='" + sqlLiteral(test.getTestname()) + "' WHERE ID=" + testNo;
								session.ds.executeCommand(update, mySession);
								if (testBesch != null)
									session.ds.executeCommand(testBesch.getInsertCmd(), mySession);
							}
							catch (Exception ex) {
								// A failing export or import is only printed; the loop continues
								// with the next test.
								System.err.println("Fehler: " + ex);
							}
						}
					}
	// Rollen
		            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", "", "order by ROLLE");
		            Vector objektVector = ds.getObjectArray();
		            for (int i = 0; i < objektVector.size(); i++) {
		            	AmbOS_Rollen rolle = (AmbOS_Rollen) objektVector.elementAt(i);
		            	rolle.executeInsertCmd(mySession);
		            }
					// Collects the session type numbers handled in the prototype pass so the
					// second pass over all session types skips them.
					Vector intVec = new Vector();
	// Projekt2Ablaufplan??? und Sitzungstypen, Rolle2Sitzungstyp und Testplan
					intVec = new Vector();
					// Prototypes of the project in the local database; each is copied along with
					// the session types its flow plan uses.
					Vector abPTVec = selectedProjekt.getAblaufplanPT(session);
					for (int i = 0; i < abPTVec.size(); i++) {
						AmbOS_Ablaufplanprototyp abPT = (AmbOS_Ablaufplanprototyp) abPTVec.elementAt(i);
						// Flag GruppenAblaufplanPT auf false!!
						abPT.setGruppenAblaufPlanPT("N");
						// After insertion the prototype is linked to the project by project number
						// and prototype ID.
						abPT.executeInsertCmd(mySession);
						
						AmbOS_Ablaufplanprototyp2Projekt abPT2P = new AmbOS_Ablaufplanprototyp2Projekt();
						abPT2P.setProjekt_nr(selectedProjekt.getP_no());
						abPT2P.setProJektKomb_nr(abPT.getID());
						session.ds.executeCommand(abPT2P.getInsertCmd(), mySession);
						// The target's flow plan for this prototype is deleted so the entries
						// inserted in the loop below replace it.
						abPT.deleteAblaufplan(mySession);
						// Ein Ablaufplan wird in den Datenbanken gelöscht, um dann wieder eingefügen zu können
						Vector ablPTSitzVec = abPT.getAblaufplanAlsVec(session);
						// Every flow-plan entry is inserted into the target, but the session-type
						// block runs once per type number, the first time it appears.
						for (int j = 0; j < ablPTSitzVec.size(); j++) {
							AmbOS_Ablauf_Prot ablPTSitz = (AmbOS_Ablauf_Prot) ablPTSitzVec.elementAt(j);
							if (!intVec.contains(new Integer(ablPTSitz.getSitzungstyp_nr()))) {
								intVec.add(new Integer(ablPTSitz.getSitzungstyp_nr()));
								// The session type comes from the small table dictionary; its
								// level-2 category is matched in the target by name, and if found
								// the type takes the target's category ID.
								AmbOS_Sitzungstyp st = AmbOS_Session.smallTableDict.getSitzTypMitNr(ablPTSitz.getSitzungstyp_nr());
								AmbOS_Sitzungstypen_Kat2 eb2 = st.getSitztyp_Ebene2Obj(session);
								String sqlCmd = "NAME='" + sqlLiteral(eb2.getName()) + "'";
								ds = new AmbOS_DataSource(mySession, "ZPT_SITZUNGSTYPEN_KAT2", "*", sqlCmd, "");
								Vector obArray = ds.getObjectArray();
								if (obArray.size() > 0) {
									AmbOS_Sitzungstypen_Kat2 eb2a = (AmbOS_Sitzungstypen_Kat2) obArray.elementAt(0);
									st.setSitzungstypen_kat2(eb2a.getId());
								}
								else {
									// No level-2 category in the target: it gets the target's
									// maximum ID plus one, e.g. max 12 gives 13, and its level-1
									// category is looked up by KATEGORIE_NAME.
									AmbOS_Sitzungstypen_Kat eb1 = eb2.getKat1(session);
									int maxNo1 = session.ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT2", "ID", mySession).intValue();
									eb2.setId(maxNo1 + 1);
									sqlCmd = "KATEGORIE_NAME='" + sqlLiteral(eb1.getName()) + "'";
									ds = new AmbOS_DataSource(mySession, "ZPT_SITZUNGSTYPEN_KAT", "*", sqlCmd, "");
									obArray = ds.getObjectArray();
									if (obArray.size() == 0) {
										// Übergeordnete Kategorie gibt es nicht auch noch, dann wird diese eingefügt!
										int maxNo = session.ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT", "ID", mySession).intValue();
										// A missing level-1 category is numbered the same way and
										// inserted before the level-2 row that carries its ID; the
										// session type takes both new IDs.
										eb1.setId(maxNo + 1);
										eb2.setKat1_id(eb1.getID());
										st.setSitzungstypen_kat1(eb1.getId());
										st.setSitzungstypen_kat2(eb2.getId());
										session.ds.executeCommand(eb1.getInsertCmd(), mySession);
										session.ds.executeCommand(eb2.getInsertCmd(), mySession);
									}
									else {
										// An existing level-1 category in the target is reused and
										// only the new level-2 row is inserted.
										AmbOS_Sitzungstypen_Kat eb1a = (AmbOS_Sitzungstypen_Kat) obArray.elementAt(0);
										eb2.setKat1_id(eb1a.getID());
										st.setSitzungstypen_kat1(eb1a.getId());
										st.setSitzungstypen_kat2(eb2.getId());
										session.ds.executeCommand(eb2.getInsertCmd(), mySession);
									}
								}
								// A false result from the insert sends the update command for the
								// session type instead.
								if (!session.ds.executeCommand(st.getInsertCmd(), mySession))
									session.ds.executeCommand(st.getUpdateCmd(), mySession);
								// Fragebögen
								Vector diVec = abPT.getTestPlanFuerDiagSitzTyp(mySession, st.getSitzTypNr());
								// Questionnaire assignments for this type are read from the target
								// and deleted, then the local ones are inserted.
								for (int di = 0; di < diVec.size(); di++) {
									AmbOS_SitzTyp_Diagnose_Fragebogen ob = (AmbOS_SitzTyp_Diagnose_Fragebogen) diVec.elementAt(di);
									session.ds.executeCommand(ob.getDeleteCmd(), mySession);
								}
								Vector diVec1 = abPT.getTestPlanFuerDiagSitzTyp(session, st.getSitzTypNr());
								for (int di = 0; di < diVec1.size(); di++) {
									AmbOS_SitzTyp_Diagnose_Fragebogen ob = (AmbOS_SitzTyp_Diagnose_Fragebogen) diVec1.elementAt(di);
									session.ds.executeCommand(ob.getInsertCmd(), mySession);
								}
								
	// Nachrichtensystem
								AmbOS_DataSource ds3 = new AmbOS_DataSource(session, "ZPT_MAIL_KRIT", "*", "SITZUNGSTYP_NR="+st.getSitzTypNr(), "order by SITZUNGSTYP_NR");
								// Mail criteria for this session type are inserted, or updated
								// when the insert returns false.
								Vector nachritSystemVec = ds3.getObjectArray();
								for (int ns = 0; ns < nachritSystemVec.size(); ns++) {
									AmbOS_Mail_Kriterien nsKrit = (AmbOS_Mail_Kriterien) nachritSystemVec.elementAt(ns);
									if (!session.ds.executeCommand(nsKrit.getInsertCmd(), mySession))
										session.ds.executeCommand(nsKrit.getUpdateCmd(), mySession);
								}
								// Zugeordnete Rollen & Testplan
								Vector rollenIDVec = st.getRollenIds();
								// The target's test plan for the type is deleted before the role
								// loop inserts, per role, the role link and that role's test plans
								// for this prototype.
								st.deleteTestPlan(mySession);
								for(int l=0; l<rollenIDVec.size(); l++){
									Integer rolleId=(Integer)rollenIDVec.elementAt(l);
									AmbOS_Rolle_Sitztyp rst = new AmbOS_Rolle_Sitztyp();
									rst.setSitzungsTypenNr(st.getSitzTypNr());
									rst.setRollenNr(rolleId);
									session.ds.executeCommand(rst.getInsertCmd(), mySession);
									Vector testplanVec = st.getTestplanVec(rolleId, abPT.getID(), session);
									for (int k = 0; k < testplanVec.size(); k++) {
										AmbOS_Testplan_Prot testPT = (AmbOS_Testplan_Prot) testplanVec.elementAt(k);
										session.ds.executeCommand(testPT.getInsertCmd(), mySession);
									}
								}
							}
							// Komplette Ablaufplan bei mySession einfügen
							session.ds.executeCommand(ablPTSitz.getInsertCmd(), mySession);
						}
					}
				    // Second pass over all local session types, skipping those already handled for
				    // a prototype; categories are resolved by name and numbered max plus one as in
				    // the first pass.
				    ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "", "order by SITZUNGSTYPEN_NAME");
			        Vector vec = ds.getObjectArray();
					for (int i = 0; i < vec.size(); i ++) {
						AmbOS_Sitzungstyp st = (AmbOS_Sitzungstyp) vec.elementAt(i);
						// Compares each type's getID() with the type numbers collected in intVec.
						if (!intVec.contains(st.getID())) {
							AmbOS_Sitzungstypen_Kat2 eb2 = st.getSitztyp_Ebene2Obj(session);
							String sqlCmd = "NAME='" + sqlLiteral(eb2.getName()) + "'";
							ds = new AmbOS_DataSource(mySession, "ZPT_SITZUNGSTYPEN_KAT2", "*", sqlCmd, "");
							Vector obArray = ds.getObjectArray();
							if (obArray.size() > 0) {
								AmbOS_Sitzungstypen_Kat2 eb2a = (AmbOS_Sitzungstypen_Kat2) obArray.elementAt(0);
								st.setSitzungstypen_kat2(eb2a.getId());
							}
							else {
								AmbOS_Sitzungstypen_Kat eb1 = eb2.getKat1(session);
								int maxNo1 = session.ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT2", "ID", mySession).intValue();
								eb2.setId(maxNo1 + 1);
								sqlCmd = "KATEGORIE_NAME='" + sqlLiteral(eb1.getName()) + "'";
								ds = new AmbOS_DataSource(mySession, "ZPT_SITZUNGSTYPEN_KAT", "*", sqlCmd, "");
								obArray = ds.getObjectArray();
								if (obArray.size() == 0) {
									// Übergeordnete Kategorie gibt es nicht auch noch, dann wird diese eingefügt!
									int maxNo = session.ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT", "ID", mySession).intValue();
									eb1.setId(maxNo + 1);
									eb2.setKat1_id(eb1.getID());
									session.ds.executeCommand(eb1.getInsertCmd(), mySession);
									session.ds.executeCommand(eb2.getInsertCmd(), mySession);
								}
								else {
									AmbOS_Sitzungstypen_Kat eb1a = (AmbOS_Sitzungstypen_Kat) obArray.elementAt(0);
									eb2.setKat1_id(eb1a.getID());
									session.ds.executeCommand(eb2.getInsertCmd(), mySession);
								}
							}
							// Insert the session type, or update it when the insert returns false.
							if (!session.ds.executeCommand(st.getInsertCmd(), mySession))
								session.ds.executeCommand(st.getUpdateCmd(), mySession);
							
	// Nachrichtensystem
							AmbOS_DataSource ds3 = new AmbOS_DataSource(session, "ZPT_MAIL_KRIT", "*", "SITZUNGSTYP_NR="+st.getSitzTypNr(), "order by SITZUNGSTYP_NR");
							Vector nachritSystemVec = ds3.getObjectArray();
							for (int ns = 0; ns < nachritSystemVec.size(); ns++) {
								AmbOS_Mail_Kriterien nsKrit = (AmbOS_Mail_Kriterien) nachritSystemVec.elementAt(ns);
								if (!session.ds.executeCommand(nsKrit.getInsertCmd(), mySession))
									session.ds.executeCommand(nsKrit.getUpdateCmd(), mySession);
							}
							// The target's test plan for the type is cleared before the role loop
							// refills it.
							st.deleteTestPlan(mySession);
	// Zugeordnete Rollen & Testplan
							Vector rollenIDVec = st.getRollenIds();
							for(int l=0; l<rollenIDVec.size(); l++){
								Integer rolleId=(Integer)rollenIDVec.elementAt(l);
								AmbOS_Rolle_Sitztyp rst = new AmbOS_Rolle_Sitztyp();
								rst.setSitzungsTypenNr(st.getSitzTypNr());
								rst.setRollenNr(rolleId);
								session.ds.executeCommand(rst.getInsertCmd(), mySession);
								// Here the complete test plan of the type is used, not one limited
								// to a prototype, and it is fetched again for each role.
								Vector testplanVec = st.getKompletTestplanVec(session);
								for(int k = 0; k < testplanVec.size(); k++){
									AmbOS_Testplan_Prot testPT = (AmbOS_Testplan_Prot) testplanVec.elementAt(k);
									session.ds.executeCommand(testPT.getInsertCmd(), mySession);
								}
							}
							// Fragebögen
							Vector diVec = st.getTestPlanFuerDiagnose(mySession);
							// Questionnaire assignments are replaced: target rows for the type are
							// deleted, then local rows inserted.
							for (int di = 0; di < diVec.size(); di++) {
								AmbOS_SitzTyp_Diagnose_Fragebogen ob = (AmbOS_SitzTyp_Diagnose_Fragebogen) diVec.elementAt(di);
								session.ds.executeCommand(ob.getDeleteCmd(), mySession);
							}
							Vector diVec1 = st.getTestPlanFuerDiagnose(session);
							for (int di = 0; di < diVec1.size(); di++) {
								AmbOS_SitzTyp_Diagnose_Fragebogen ob = (AmbOS_SitzTyp_Diagnose_Fragebogen) diVec1.elementAt(di);
								session.ds.executeCommand(ob.getInsertCmd(), mySession);
							}
						}
					}
	// Testplan für die Sitzungstypen aktualisieren, nachdem Ablaufplan-Prototypen eingefügt wurde
					ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "", "order by SITZUNGSTYPEN_NAME");
			        // Third pass after the prototypes exist in the target: every local type's
			        // complete test plan is inserted again. Entries whose prototype name equals
			        // STANDARD ignoring case ("Standard" matches) are pointed at the target's
			        // standardAblaufplanPTNr; others keep their local prototype number.
			        Vector vecT = ds.getObjectArray();
					for (int i = 0; i < vecT.size(); i ++) {
						AmbOS_Sitzungstyp st = (AmbOS_Sitzungstyp) vecT.elementAt(i);
						Vector testplanVec = st.getKompletTestplanVec(session);
						for (int k = 0; k < testplanVec.size(); k++) {
							AmbOS_Testplan_Prot testPT = (AmbOS_Testplan_Prot) testplanVec.elementAt(k);
							if (testPT.geAblaufplanprototypName(session).toUpperCase().equals("STANDARD"))
								testPT.setProjekt_comb_Nr(mySession.standardAblaufplanPTNr);
							session.ds.executeCommand(testPT.getInsertCmd(), mySession);
						}
					}

	// Dynamische - Einfügen von Sitzungstyp Krit.
					// Zuerst löschen
					selectedProjekt.deleteSitzTypEinfuegenKritAlle(mySession);
					// After the target's dynamic session-insertion criteria are deleted, the local
					// ones are inserted.
					Vector SitzungEinfuegenDynamisch = selectedProjekt.getSitzTypEinfuegenKritAlle(session);
					for (int i = 0; i < SitzungEinfuegenDynamisch.size(); i++) {
						AmbOS_SitzungEinfuegenWenn ob = (AmbOS_SitzungEinfuegenWenn) SitzungEinfuegenDynamisch.elementAt(i);
						session.ds.executeCommand(ob.getInsertCmd(), mySession);
					}
	// Dynamische - Einfügen von Ablaufplan Krit.
	// Zuerst in mySession bestehende Kriterien mit den Bedingungen löschen!!!
					Vector ablaufplanErgVec = selectedProjekt.getAblaufplanErg(0, mySession, false);
					for (int i = 0; i < ablaufplanErgVec.size(); i++) {
						AmbOS_KritAbhAblaufPlanErgaen ob = (AmbOS_KritAbhAblaufPlanErgaen) ablaufplanErgVec.elementAt(i);
						Vector bedVec = ob.getBedingungsVec(mySession);
						for (int j = 0; j < bedVec.size(); j++) {
							AmbOS_KritAbhAblaufPlanErgaenBedingung ob1 = (AmbOS_KritAbhAblaufPlanErgaenBedingung) bedVec.elementAt(j);
							session.ds.executeCommand(ob1.getDeleteCmd(), mySession);
						}
						Vector ablPTVec = ob.getAblaufplanErg(mySession);
						for (int j = 0; j < ablPTVec.size(); j++) {
							AmbOS_KritAbhAblaufErg2AblProt ob2 = (AmbOS_KritAbhAblaufErg2AblProt) ablPTVec.elementAt(j);
							session.ds.executeCommand(ob2.getDeleteCmd(), mySession);
						}
						session.ds.executeCommand(ob.getDeleteCmd(), mySession);
					}
					// Nun einfügen
					ablaufplanErgVec = selectedProjekt.getAblaufplanErg(0, session, false);
					// Local flow-plan criteria are inserted; their conditions and prototype links
					// follow only when inserting the criterion returns true.
					for (int i = 0; i < ablaufplanErgVec.size(); i++) {
						AmbOS_KritAbhAblaufPlanErgaen ob = (AmbOS_KritAbhAblaufPlanErgaen) ablaufplanErgVec.elementAt(i);
						if (session.ds.executeCommand(ob.getInsertCmd(), mySession)) {
							Vector bedVec = ob.getBedingungsVec(session);
							for (int j = 0; j < bedVec.size(); j++) {
								AmbOS_KritAbhAblaufPlanErgaenBedingung ob1 = (AmbOS_KritAbhAblaufPlanErgaenBedingung) bedVec.elementAt(j);
								session.ds.executeCommand(ob1.getInsertCmd(), mySession);
							}
							Vector ablPTVec = ob.getAblaufplanErg(session);
							for (int j = 0; j < ablPTVec.size(); j++) {
								AmbOS_KritAbhAblaufErg2AblProt ob2 = (AmbOS_KritAbhAblaufErg2AblProt) ablPTVec.elementAt(j);
								session.ds.executeCommand(ob2.getInsertCmd(), mySession);
							}
							session.ds.executeCommand(ob.getInsertCmd(), mySession);
						}
					}
	// Kombinierte Sitzungstypen
					selectedProjekt.deleteKombiSitzungstypen(mySession);
					// After the target's combined session types are deleted, the local ones are
					// inserted.
					Vector kombinierteSitzTypenVec = selectedProjekt.getKombiSitzungstypen(session);
					for (int i = 0; i < kombinierteSitzTypenVec.size(); i++) {
						AmbOS_SitzungsTypKombi ob = (AmbOS_SitzungsTypKombi) kombinierteSitzTypenVec.elementAt(i);
						session.ds.executeCommand(ob.getInsertCmd(), mySession);
					}
	// Dynamische - Einfügen von Test Krit.
	// Zuerst in mySession bestehende Kriterien mit den Bedingungen löschen!!!
					Vector testEinfuegKrit = selectedProjekt.getTestEinfuegKrit(0, mySession, false);
					for (int i = 0; i < testEinfuegKrit.size(); i++) {
						AmbOS_KritAbh_Erg_Von_Testplan ob = (AmbOS_KritAbh_Erg_Von_Testplan) testEinfuegKrit.elementAt(i);
						Vector testsVec = ob.getTestVec(mySession);
						for( int j = 0; j < testsVec.size(); j++) {
							AmbOS_KritAbh_Tests ob1 = (AmbOS_KritAbh_Tests)testsVec.elementAt(j);
							session.ds.executeCommand(ob1.getDeleteCmd(), mySession);
						}
						Vector bedingungVec = ob.getBedingungsVec(mySession);
						for (int j = 0; j < bedingungVec.size(); j++) {
							AmbOS_KritAbh_Erg_Von_TestplanBedingung ob2 = (AmbOS_KritAbh_Erg_Von_TestplanBedingung) bedingungVec.elementAt(j);
							ob2.executeDeleteCmd(mySession);
						}
						session.ds.executeCommand(ob.getDeleteCmd(), mySession);
					}
					// Nun einfügen
					testEinfuegKrit = selectedProjekt.getTestEinfuegKrit(0, session, false);
					// Local test-insertion criteria are inserted; tests and conditions follow only
					// when the criterion insert returns true.
					for (int i = 0; i < testEinfuegKrit.size(); i++) {
						AmbOS_KritAbh_Erg_Von_Testplan ob = (AmbOS_KritAbh_Erg_Von_Testplan) testEinfuegKrit.elementAt(i);
						if (session.ds.executeCommand(ob.getInsertCmd(), mySession)) {
							Vector testsVec = ob.getTestVec(session);
							for( int j = 0; j < testsVec.size(); j++) {
								AmbOS_KritAbh_Tests ob1 = (AmbOS_KritAbh_Tests)testsVec.elementAt(j);
								session.ds.executeCommand(ob1.getInsertCmd(), mySession);
							}
							Vector bedingungVec = ob.getBedingungsVec(session);
							for (int j = 0; j < bedingungVec.size(); j++) {
								AmbOS_KritAbh_Erg_Von_TestplanBedingung ob2 = (AmbOS_KritAbh_Erg_Von_TestplanBedingung) bedingungVec.elementAt(j);
								ob2.executeInsertCmd(mySession);
							}
						}
					}
					
	// Dynamische - Einfügen von Testplan Krit.
	// Zuerst in mySession bestehende Kriterien mit den Bedingungen löschen!!!
					Vector testPlanErgaenVec = selectedProjekt.getTestplanplanErg(0, mySession, false);
					for (int i = 0; i < testPlanErgaenVec.size(); i++) {
						AmbOS_KritAbhTestplanErgaen ob = (AmbOS_KritAbhTestplanErgaen) testPlanErgaenVec.elementAt(i);
						Vector bedVec = ob.getBedingungsVec(mySession);
						for (int j = 0; j < bedVec.size(); j++) {
							AmbOS_KritAbhTestplanErgaenBedingung ob1 = (AmbOS_KritAbhTestplanErgaenBedingung) bedVec.elementAt(j);
							session.ds.executeCommand(ob1.getDeleteCmd(), mySession);
						}
						Vector testplanVec = ob.getTestplanErg(mySession);
						for (int j = 0; j < testplanVec.size(); j++) {
							AmbOS_KritAbhTestplan2Test ob2 = (AmbOS_KritAbhTestplan2Test) testplanVec.elementAt(j);
							session.ds.executeCommand(ob2.getDeleteCmd(), mySession);
						}
						session.ds.executeCommand(ob.getDeleteCmd(), mySession);
					}
					// Nun einfügen
					testPlanErgaenVec = selectedProjekt.getTestplanplanErg(0, session, false);
					// Local test-plan criteria are inserted; conditions and test links follow only
					// when the criterion insert returns true.
					for (int i = 0; i < testPlanErgaenVec.size(); i++) {
						AmbOS_KritAbhTestplanErgaen ob = (AmbOS_KritAbhTestplanErgaen) testPlanErgaenVec.elementAt(i);
						if (session.ds.executeCommand(ob.getInsertCmd(), mySession)) {
							Vector bedVec = ob.getBedingungsVec(session);
							for (int j = 0; j < bedVec.size(); j++) {
								AmbOS_KritAbhTestplanErgaenBedingung ob1 = (AmbOS_KritAbhTestplanErgaenBedingung) bedVec.elementAt(j);
								session.ds.executeCommand(ob1.getInsertCmd(), mySession);
							}
							Vector testplanVec = ob.getTestplanErg(session);
							for (int j = 0; j < testplanVec.size(); j++) {
								AmbOS_KritAbhTestplan2Test ob2 = (AmbOS_KritAbhTestplan2Test) testplanVec.elementAt(j);
								session.ds.executeCommand(ob2.getInsertCmd(), mySession);
							}
						}
					}
	// Nachrichtensystem
					ds = new AmbOS_DataSource(mySession, "ZPT_MAIL_KRIT", "*", "", "order by SITZUNGSTYP_NR");
					Vector vec1 = ds.getObjectArray();
					for (int i = 0; i < vec1.size(); i++) {
						AmbOS_Mail_Kriterien mailKriterien = (AmbOS_Mail_Kriterien) vec1.elementAt(i);
						session.ds.executeCommand(mailKriterien.getDeleteCmd(), mySession);
					}
					ds = new AmbOS_DataSource(session, "ZPT_MAIL_KRIT", "*", "", "order by SITZUNGSTYP_NR");
					vec1 = ds.getObjectArray();
					for (int i = 0; i < vec1.size(); i++) {
						AmbOS_Mail_Kriterien mailKriterien = (AmbOS_Mail_Kriterien) vec1.elementAt(i);
						if (!session.ds.executeCommand(mailKriterien.getInsertCmd(), mySession))
							session.ds.executeCommand(mailKriterien.getUpdateCmd(), mySession);
					}
	// Globale Einstellungen ICD_FBNR und DSM_FBNR übernehmen
					String sqlCmd = "UPPER(ATTRIBUTE)='ICD_FBNR'";
					AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
					Vector v1 = ds1.getObjectArray();
					if (v1.size() > 0) {
						AmbOS_Global_Setting gs = (AmbOS_Global_Setting) v1.elementAt(0);
						ds1 = new AmbOS_DataSource(mySession, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
						Vector v = ds1.getObjectArray();
						if (v.size() > 0) {
							AmbOS_Global_Setting gs1 = (AmbOS_Global_Setting) v.elementAt(0);
							gs1.setValue(gs.getValue());
							gs1.setRemarks(gs.getRemarks());
							session.ds.executeCommand(gs1.getUpdateCmd(), mySession);
						}
						else {
							AmbOS_Global_Setting gs1 = new AmbOS_Global_Setting();
							gs1.setAttribute(gs.getAttribute());
							gs1.setValue(gs.getValue());
							gs1.setRemarks(gs.getRemarks());
							session.ds.executeCommand(gs1.getInsertCmd(), mySession);
						}
					}
					// Same transfer for the DSM_FBNR setting.
					sqlCmd = "UPPER(ATTRIBUTE)='DSM_FBNR'";
					ds1 = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
					v1 = ds1.getObjectArray();
					if (v1.size() > 0) {
						AmbOS_Global_Setting gs = (AmbOS_Global_Setting) v1.elementAt(0);
						ds1 = new AmbOS_DataSource(mySession, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
						Vector v = ds1.getObjectArray();
						if (v.size() > 0) {
							AmbOS_Global_Setting gs1 = (AmbOS_Global_Setting) v.elementAt(0);
							gs1.setValue(gs.getValue());
							gs1.setRemarks(gs.getRemarks());
							session.ds.executeCommand(gs1.getUpdateCmd(), mySession);
						}
						else {
							AmbOS_Global_Setting gs1 = new AmbOS_Global_Setting();
							gs1.setAttribute(gs.getAttribute());
							gs1.setValue(gs.getValue());
							gs1.setRemarks(gs.getRemarks());
							session.ds.executeCommand(gs1.getInsertCmd(), mySession);
						}
					}
					// Verbindungen schliessen
					try {
						// Reports the finished sync, then closes the connection only for a session
						// created in this handler; errors from the message or the close are
						// ignored.
						JOptionPane.showMessageDialog(this, "Syncrhronisation zu der Institution " + mySession.getINSTITUT_NAME() + " " + "ist ferting", "Synchronisation", javax.swing.JOptionPane.INFORMATION_MESSAGE);
						if (newSessionVec.contains(mySession))
							mySession.getDbConnection().close();
					}
					catch (Exception e1) {
					}
				}
			}
		}
	}
	
	/**
	 * Opens the statistics dialog without checking the selection, so selectedProjekt is passed as
	 * is, null included.
	 */
	private void jButtonPatStatistik_actionPerformed(ActionEvent e) {
		AmbOS_Dialog StatistikDlg = new AmbOS_Statistik_von_FragebogenDlg(this, true, session, selectedProjekt);
		Dimension screenSize  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = StatistikDlg.getSize();
		if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
		StatistikDlg.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
		StatistikDlg.visible(true);
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal, e.g. Test 'A' becomes
	 * Test ''A''; null is returned unchanged.
	 */
	private static String sqlLiteral(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}
	

}

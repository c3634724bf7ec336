/*
 * Lets a user add extra tests to the test plans of one project's patients. init loads the
 * project's patients into a checkbox table, fills the role combo box and builds a checkbox table
 * of all tests; choosing a role rebuilds a checkbox table of that role's session types. The save
 * button calls speichern, which gathers the ticked session types, tests and patients. On a
 * background thread it creates the test plan of each open session of each ticked type and adds
 * each ticked test for the chosen role, recording every inserted test in a PDF that goes to
 * sendToPrinter. All three tables share one layout: a hidden ID column 0, an editable Boolean
 * column 1 and a name column 2, and the getSelected methods map ticked IDs back to their source
 * vectors.
 */
package syvelix;

import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Test;

import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class AmbOS_ChangeTestplanProjektPtnDlg extends AmbOS_Dialog {
	private static final long serialVersionUID = 1L;
	private TherOS_JPanel jContentPane = null;
	private TherOS_JComboBox jComboBoxBearbeiter = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JScrollPane jScrollPaneSitzungstypen = null;

	private JScrollPane jScrollPaneFB = null;
	private JButton jButtonSave = null;

	private AmbOS_Projekt selectedProjekt=null;
	/**
	 * Patients shown in tablePtn, one per model row; getSelectedPtn looks ticked IDs up here.
	 */
	private Vector patientenVector = new Vector();
	private TherOS_TableModel tableModelSitzTyp;
	private TherOS_Table tableSitzTyp;
	private TherOS_TableModel tableModelFB;
	private TherOS_Table tableFB;
	/**
	 * Tests from the dictionary that back tableFB; getSelectedFragebogen matches ticked rows
	 * against this list.
	 */
	private Vector fbVector = new Vector();
	/**
	 * Session types of the currently chosen role, replaced by the combo box listener together with
	 * tableModelSitzTyp.
	 */
	private Vector sitzTypVec = new Vector();
	private JScrollPane jScrollPanePtn = null;
	private TherOS_TableModel tableModelPtn;
	private TherOS_Table tablePtn;
	private TherOS_JCheckBox jCheckBoxCheckAll = null;
	/**
	 * Kept as a field so the check-all box can write through the sorter's view rows.
	 */
	private TherOS_TableSorter sorterPtn = null;
	
	public AmbOS_ChangeTestplanProjektPtnDlg(AmbOS_Dialog parent, AmbOS_Projekt projekt) {
		super(parent,"", true);
		this.selectedProjekt =projekt;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(1137, 565);
		// The content pane must exist before init, because init reads the scroll pane widths and
		// adds tables to their viewports; with init first, jScrollPanePtn would still be null.
		this.setContentPane(getJContentPane());

		init();
	}
	void init(){
		AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!  Ptn.-Liste wird geladen!");
		patientenVector = new Vector();
		
		// For project number 7 the condition reads projekt_nr=7.
		String sqlWhere = new StringBuilder("projekt_nr=").append(selectedProjekt.getP_no()).toString();
		AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "KLIENT_PROJEKT", "*", sqlWhere,"");
		ds1.setFetchSize(1000000000);
		Vector projektKlientVector = ds1.getObjectArray();
		Vector columnNamesV = new Vector();
		columnNamesV.add("ID");
		columnNamesV.add("");
		columnNamesV.add("Ptn.-Name");
		Vector rowData = new Vector();
		// One KLIENT query is run per project link and only its first row is used; patients whose
		// istMusterfall() is true are skipped, so they appear neither in the table nor in
		// patientenVector.
		for (int i=0; i< projektKlientVector.size(); i++) {
			AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt) projektKlientVector.elementAt(i);
			AmbOS_DataSource dataSource2 = new AmbOS_DataSource(session, "KLIENT", "*"
                    , new StringBuilder("KLIENT_NR=").append(kp.getKlient_nr()).toString(),"");
			dataSource2.setFetchSize(1000000000);
			Vector klientVec = dataSource2.getObjectArray();
			if (klientVec!=null && klientVec.size()>0) {
				AmbOS_Patient klient = (AmbOS_Patient) klientVec.elementAt(0);
				if (!klient.istMusterfall()) {
					this.patientenVector.add(klient);
					Vector colData = new Vector();
					colData.add(klient.getID_Long());
					// Patients start ticked, matching the check-all box, which starts selected.
					colData.add(true);
					colData.add(klient.getPatNameVorname());
					rowData.add(colData);
				}
			}
		}
		tableModelPtn = new TherOS_TableModel(rowData, columnNamesV);
		sorterPtn = new TherOS_TableSorter(tableModelPtn);
		tablePtn = new TherOS_Table(sorterPtn, false);
		sorterPtn.setTableHeader(tablePtn.getTableHeader());
		// Only the checkbox column can be edited; ID and name stay read-only.
		tableModelPtn.setEditableColumn(1);
		tablePtn.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Width 0 hides the ID column while its value stays in the model, where the getSelected
		// methods read it from column 0.
		tablePtn.getColumn("ID").setMinWidth(0);
		tablePtn.getColumn("ID").setMaxWidth(0);
		TableColumn col = tablePtn.getColumnModel().getColumn(1);
		col.setPreferredWidth(30);
		col = tablePtn.getColumnModel().getColumn(2);
		// With the scroll pane 322 wide, the name column gets 322 - 18 - 30 = 274.
		col.setPreferredWidth(jScrollPanePtn.getWidth() - 18 -30);
		tablePtn.setColumnSelectionAllowed(false);
		tablePtn.setRowSelectionAllowed(true);
		jScrollPanePtn.getViewport().add(tablePtn, null);
		// The wait box covers only the patient loading; the combo box and test table are built
		// after it is stopped.
		waitMessageBox.stop();	


		Vector rollenVec =AmbOS_Session.smallTableDict.getRolleVecForTest();
		for (int i=0; i< rollenVec.size(); i++) {
			String rolle = ((String) rollenVec.elementAt(i));
			this.jComboBoxBearbeiter.addItem(rolle);
		}
		// Selecting the role goes through the combo box's item listener, which builds the
		// session-type table; tableModelSitzTyp, which getSelectedSitzTypen reads, is only created
		// there.
		jComboBoxBearbeiter.setSelectedItem("PATIENT");
		rowData = new Vector();
		fbVector = AmbOS_Session.smallTableDict.getTestVec();
		columnNamesV = new Vector();
		columnNamesV.add("ID");
		columnNamesV.add("");
		columnNamesV.add("Test-Name");
		for (int i=0; i< fbVector.size(); i++) {
			AmbOS_Test test = (AmbOS_Test) this.fbVector.elementAt(i);
			Vector colData = new Vector();
			// The test number becomes the row ID as an Integer, which getSelectedFragebogen later
			// casts back.
			colData.add(new Integer(test.getTest_nr()));
			// Tests start unticked, so nothing is added unless the user picks tests.
			colData.add(false);
			colData.add(test.getTestname());
			rowData.add(colData);
		}
		tableModelFB = new TherOS_TableModel(rowData, columnNamesV);
		TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelFB);
		tableFB = new TherOS_Table(sorter, false);
		sorter.setTableHeader(this.tableFB.getTableHeader());
		tableModelFB.setEditableColumn(1);
		tableFB.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableFB.getColumn("ID").setMinWidth(0);
		tableFB.getColumn("ID").setMaxWidth(0);
		col = tableFB.getColumnModel().getColumn(1);
		col.setPreferredWidth(30);
		col = tableFB.getColumnModel().getColumn(2);
		// With the scroll pane 381 wide, the test name column gets 381 - 18 - 30 = 333.
		col.setPreferredWidth(jScrollPaneFB.getWidth() - 18 -30);
		tableFB.setColumnSelectionAllowed(false);
		tableFB.setRowSelectionAllowed(true);
		jScrollPaneFB.getViewport().add(tableFB, null);
	
	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return TherOS_JPanel
	 */
	private TherOS_JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(11, 14, 971, 38));
			jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel1.setText("Einf\u00fcgen zus\u00e4tzlicher Tests in Testpl\u00e4ne von Projekt-Ptn. bei ausgew\u00e4hlten Sitzungstypen und Bearbeitern");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(11, 59, 92, 31));
			jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel.setText("Bearbeiter");
			jContentPane = new TherOS_JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(getJComboBoxBearbeiter(), null);
			jContentPane.add(jLabel, null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getJScrollPaneSitzungstypen(), null);
			jContentPane.add(getJScrollPaneFB(), null);
			jContentPane.add(getJButtonSave(), null);
			jContentPane.add(getJScrollPanePtn(), null);
			jContentPane.add(getJCheckBoxCheckAll(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jComboBoxBearbeiter	
	 * 	
	 * @return TherOS_JComboBox	
	 */
	private TherOS_JComboBox getJComboBoxBearbeiter() {
		if (jComboBoxBearbeiter == null) {
			jComboBoxBearbeiter = new TherOS_JComboBox();
			jComboBoxBearbeiter.setBounds(new Rectangle(113, 59, 241, 31));
			jComboBoxBearbeiter.setFont(new Font("Dialog", Font.BOLD, 14));
			jComboBoxBearbeiter.addItemListener(new java.awt.event.ItemListener() {   
				// Rebuilds the session-type table from scratch for the selected role, so ticks on
				// session types are lost whenever this runs.
				public void itemStateChanged(java.awt.event.ItemEvent e) {    
					String selRolle = (String) jComboBoxBearbeiter.getSelectedItem();
					int rollenNr = AmbOS_Session.smallTableDict.getRollenNr(selRolle);
					// sitzTypVec is replaced here, before the new table is built, so the rows and
					// the list used for lookup come from the same call.
					sitzTypVec = session.getSitztypenFuerRolle(rollenNr);
					if (tableSitzTyp != null) 
						jScrollPaneSitzungstypen.remove(tableSitzTyp);
					Vector rowData = new Vector();
					Vector columnNames = new Vector();
					columnNames.add("ID");
					columnNames.add("");
					columnNames.add("Sitzungstyp");
 					for (int i=0;i< sitzTypVec.size(); i++) {
 						AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzTypVec.elementAt(i);
 						Vector colData = new Vector();
 						colData.add(sitzTyp.getID());
 						colData.add(false);
 						colData.add(sitzTyp.getSitzungstypName());
 						rowData.add(colData);
 					}
					tableModelSitzTyp = new TherOS_TableModel(rowData, columnNames);
					tableModelSitzTyp.setEditableColumn(1);
					TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelSitzTyp);
					tableSitzTyp = new TherOS_Table(sorter, false);
					sorter.setTableHeader(tableSitzTyp.getTableHeader());
					tableModelSitzTyp.setEditableColumn(1);
					tableSitzTyp.getColumn("ID").setMinWidth(0);
					tableSitzTyp.getColumn("ID").setMaxWidth(0);
					TableColumn col = tableSitzTyp.getColumnModel().getColumn(1);
				 	col.setPreferredWidth(30);
				 	col = tableSitzTyp.getColumnModel().getColumn(2);
				 	// With the scroll pane 379 wide, the name column gets 379 - 18 - 30 = 331.
				 	col.setPreferredWidth(jScrollPaneSitzungstypen.getWidth() - 18 -30);
				 	tableSitzTyp.setColumnSelectionAllowed(false);
					tableSitzTyp.setRowSelectionAllowed(true);
				 	// Adding to the viewport makes the new table its view, replacing the one built
				 	// on an earlier run.
				 	jScrollPaneSitzungstypen.getViewport().add(tableSitzTyp, null);

				 	System.out.println("itemStateChanged()"); 
				}
			});
		}
		return jComboBoxBearbeiter;
	}

	/**
	 * This method initializes jScrollPaneSitzungstypen	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneSitzungstypen() {
		if (jScrollPaneSitzungstypen == null) {
			jScrollPaneSitzungstypen = new JScrollPane();
			jScrollPaneSitzungstypen.setBounds(new Rectangle(9, 102, 379, 338));
		}
		return jScrollPaneSitzungstypen;
	}

	/**
	 * This method initializes jScrollPaneFB	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneFB() {
		if (jScrollPaneFB == null) {
			jScrollPaneFB = new JScrollPane();
			jScrollPaneFB.setBounds(new Rectangle(395, 102, 381, 338));
		}
		return jScrollPaneFB;
	}

	/**
	 * This method initializes jButtonSave	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonSave() {
		if (jButtonSave == null) {
			jButtonSave = new JButton();
			jButtonSave.setBounds(new Rectangle(366, 477, 278, 33));
			jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSave.setText("Testpl\u00e4ne \u00e4ndern");
			jButtonSave.addActionListener(new java.awt.event.ActionListener() {   
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					speichern();
				}
			});
		}
		return jButtonSave;
	}

	/**
	 * Walks the model rows, not the sorted view, and for each ticked row adds every entry of
	 * sitzTypVec whose ID matches the row's hidden ID. It needs the role listener to have run,
	 * because tableModelSitzTyp is created there.
	 */
	Vector getSelectedSitzTypen() {
		Vector selectedSitzTypenVec = new Vector();
		for (int i=0; i< tableModelSitzTyp.getRowCount(); i++) {
			Integer sitzTypID = (Integer) tableModelSitzTyp.getValueAt(i, 0);
			Boolean selected = (Boolean) tableModelSitzTyp.getValueAt(i, 1);
			if (selected) {
				for (int j=0; j<sitzTypVec.size(); j++) {
					AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) this.sitzTypVec.elementAt(j);
					if (sitzTypID.intValue()   == sitzTyp.getID().intValue()) {
						selectedSitzTypenVec.add(sitzTyp);
					}
				}
			}
		}
		return selectedSitzTypenVec;
	}
	
	/**
	 * Same pattern as getSelectedSitzTypen: ticked rows of the test model are matched by intValue
	 * against getID() of the entries in fbVector.
	 */
	Vector getSelectedFragebogen() {
		Vector selectedFBVec = new Vector();
		for (int i=0; i< tableModelFB.getRowCount(); i++) {
			Integer fbId = (Integer) tableModelFB.getValueAt(i, 0);
			Boolean selected = (Boolean) tableModelFB.getValueAt(i, 1);
			if (selected) {
				for (int j=0; j<fbVector.size(); j++) {
					AmbOS_Test test = (AmbOS_Test) this.fbVector.elementAt(j);
					if (fbId.intValue()   == test.getID().intValue()) {
						selectedFBVec.add(test);
					}
				}
			}
		}
		return selectedFBVec;
	}
	
	/**
	 * IDs are compared with longValue, because == on two Long objects would compare references
	 * rather than values.
	 */
	Vector getSelectedPtn() {
		Vector selectedPtnVec = new Vector();
		for (int i=0; i< tableModelPtn.getRowCount(); i++) {
			Long ptnId = (Long) tableModelPtn.getValueAt(i, 0);
			Boolean selected = (Boolean) tableModelPtn.getValueAt(i, 1);
			if (selected) {
				for (int j=0; j<patientenVector.size(); j++) {
					AmbOS_Patient ptn = (AmbOS_Patient) this.patientenVector.elementAt(j);
					if (ptnId.longValue()   == ptn.getID_Long().longValue()) {
						selectedPtnVec.add(ptn);
					}
				}
			}
		}
		return selectedPtnVec;
	}

	/**
	 * Returns without any message when no session type or no test is ticked. Patients are not
	 * checked here, so with none ticked the thread still writes an empty PDF and sends it on.
	 */
	void speichern() {
		// A final reference to the dialog, because inside the thread and Runnable classes below
		// this names those inner objects.
		final AmbOS_Dialog parentDlg = this;
		final Vector selectedSitzTypVec = getSelectedSitzTypen();
		final Vector selectedFBVec = getSelectedFragebogen();
		if (selectedSitzTypVec.size()==0 || selectedFBVec.size()==0 )
			return;
		String selRolle = (String) jComboBoxBearbeiter.getSelectedItem();
		// The role is resolved on the calling thread before the worker starts, so later combo box
		// changes don't affect this run.
		final int rollenNr = AmbOS_Session.smallTableDict.getRollenNr(selRolle);
		final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten! \u00c4nderunden werden gespeichert");
		// The work runs on a separate thread so the wait box can show while sessions are changed.
		// Any exception stops the work at that point and is shown to the user; changes already
		// made stay in place.
		Thread datenEinlesen = new Thread () {
			public void run() { 
				try {
					// Any earlier output file is deleted first so the PDF is written fresh.
					String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
					File f = new File(fileName);
					if (f.exists()==true) f.delete();
					// iText page: A4 with left, right, top and bottom margins of 20, 20, 50 and 50
					// points.
					Document document = new Document(PageSize.A4, 20, 20, 50, 50);
					PdfWriter.getInstance(document, new FileOutputStream(fileName));
					document.addAuthor("Ambos");
		            document.addSubject("Change Testplan");
		            document.open();
	 				// The ticked patients are read from the table when the thread runs, not when
	 				// the button was pressed.
	 				Vector ptnVector = getSelectedPtn();
	 				for (int i=0; i< ptnVector.size(); i++) {
	 					AmbOS_Patient klient = (AmbOS_Patient) ptnVector.elementAt(i);
	 					Phrase p = 	new Phrase(new StringBuilder().append(klient.getPatNameVorname()).append("\n").toString(), FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD));
		 				document.add(p);
	 					for (int j=0;j< selectedSitzTypVec.size(); j++) {
	 						 AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) selectedSitzTypVec.elementAt(j);
	 						 // Only the patient's open sessions of this type are changed.
	 						 Vector sitzungenVec = klient.getOffeneSitzungenVomTyp(sitzTyp.getID(), session);
	 						 // Indented line with the session count and the type name, for example
	 						 // 3 followed by the type's name.
	 						 p = 	new Phrase(new StringBuilder("                ").append(sitzungenVec.size()).append(" ").append(sitzTyp.getName()).append("\n").toString(), FontFactory.getFont(FontFactory.HELVETICA, 12, Font.PLAIN));
		 				     document.add(p);
	 						 // Shows the patient's name and the session count for each session
	 						 // type in turn.
	 						 new AmbOS_Message(parentDlg,new StringBuilder("<html> ").append(klient.getPatNameVorname()).append("<br>").append(sitzungenVec.size()).append(" Sitzungen</html>").toString(), 2000);
	 						 for (int k=0; k< sitzungenVec.size(); k++) {
	 							 AmbOS_Sitzung s= (AmbOS_Sitzung) sitzungenVec.elementAt(k);
	 							 // The test plan is created before any test is added; only
	 							 // additions that return true are written to the PDF.
	 							 s.testplanAnlegen(session);
	 							 for (int l=0; l< selectedFBVec.size(); l++) {
	 								AmbOS_Test test = (AmbOS_Test) selectedFBVec.elementAt(l);
	 								boolean ok = s.addOneTestPlanBezogenAufBearb(rollenNr, session, test.getID());
	 								if (ok) {
	 									 p = 	new Phrase(new StringBuilder("                        ").append(test.getTestname()).append(" eingef\u00fcgt\n").toString(), FontFactory.getFont(FontFactory.HELVETICA, 12, Font.PLAIN));
		 				     			document.add(p);
	 								}
	 							 }
	 						 }
	 					}
	 				}
					// The document is closed before sendToPrinter so that the file is complete.
					document.close();
					sendToPrinter(fileName);
					// Inside run, this is the anonymous thread object, so its class name, not the
					// dialog's, is passed to closeConn; this line is skipped when an exception is
					// thrown.
					getSession().closeConn(this.getClass().getName());
				} catch (final Exception e) {
					e.printStackTrace();
					// The error dialog is posted to the Swing event thread instead of being shown
					// from this worker thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(parentDlg, "Fehler beim \u00c4ndern der Testpl\u00e4ne!\n" + e.getMessage());
						}
					});
				}
				// Reached after both success and a caught exception, so the wait box always closes
				// once run gets this far.
				waitMessageBox.stop();
			}
		};
		datenEinlesen.start();
	}
	
	/**
	 * This method initializes jScrollPanePtn	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPanePtn() {
		if (jScrollPanePtn == null) {
			jScrollPanePtn = new JScrollPane();
			jScrollPanePtn.setBounds(new Rectangle(788, 100, 322, 339));
		}
		return jScrollPanePtn;
	}

	/**
	 * This method initializes jCheckBoxCheckAll	
	 * 	
	 * @return TherOS_JCheckBox	
	 */
	private TherOS_JCheckBox getJCheckBoxCheckAll() {
		if (jCheckBoxCheckAll == null) {
			jCheckBoxCheckAll = new TherOS_JCheckBox();
			jCheckBoxCheckAll.setBounds(new Rectangle(790, 442, 212, 23));
			jCheckBoxCheckAll.setText("Alle ausw\u00e4hlen/anw\u00e4hlen");
			// Starts selected because every patient row starts ticked.
			jCheckBoxCheckAll.setSelected(true);
			jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener() {   
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					jCheckBoxCheckAll_actionPerformed(e);
				}
			});
		}
		return jCheckBoxCheckAll;
	}

	/**
	 * Writes the box's state into column 1 of every row through the sorter; since all rows are
	 * set, their sort order doesn't matter.
	 */
	private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
		boolean checkValue = this.jCheckBoxCheckAll.isSelected();
		for (int i= 0; i<sorterPtn.getRowCount(); i++	) {
			sorterPtn.setValueAt(checkValue, i, 1);
		}
	}

}

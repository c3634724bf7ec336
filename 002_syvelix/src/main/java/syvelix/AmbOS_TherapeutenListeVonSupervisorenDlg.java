/*
 * Shows, in a modal dialog, the supervisees of one supervisor for the location chosen in the combo
 * box. Choosing a location calls init, which rebuilds the table in the inherited globalTable and
 * globalTherOS_TableSorter fields. Each row has a hidden ID column. setSelectet or a mouse click
 * reads that ID back from the selected row and looks the provider up in the session's small table
 * dictionary, storing it in selectedDienstleister. The message button and the patient-list actions
 * (button or double click) both work on that stored provider. The PDF button exports the current
 * table.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonMessage;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Session;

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
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

public class AmbOS_TherapeutenListeVonSupervisorenDlg extends AmbOS_Dialog {


	private JScrollPane jScrollPane1 = new JScrollPane();


	/**
	 * Header names for the table model, rebuilt on every init call.
	 */
	private Vector columnNamesV;
	/**
	 * Provider of the currently selected row, or null when no row is selected; it is reset at the
	 * start of every selection lookup.
	 */
	private AmbOS_Dienstleister selectedDienstleister;
	/**
	 * Supervisor whose supervisees are listed; set before jbInit because init already needs it.
	 */
	private AmbOS_Dienstleister selectedSupervisor;
	
	// Elemente aus Button-Panel
	private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonMessage jButtonNachricht = new TherOS_JButtonMessage();
	private JSeparator jSeparator1 = new JSeparator();
	private AmbOS_Dialog dlg = null;
	private JButton jButtonPatListe = null;
	/**
	 * Supervisees returned for the current location; replaced on every init call.
	 */
	private Vector thpeutenVector = new Vector();
	private JLabel jLabel = null;
	private TherOS_JComboBox jComboBoxStandOrt = null;
	private File outputPdfMailFile = null;

	/**
	 * Any exception from building the dialog is only printed, so the dialog can still be returned
	 * partly built.
	 */
	public AmbOS_TherapeutenListeVonSupervisorenDlg(AmbOS_MainFrame parent, AmbOS_Dienstleister sup) {
		super(parent, "", true);
		try {
			this.selectedSupervisor = sup;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public AmbOS_TherapeutenListeVonSupervisorenDlg(AmbOS_Dialog parent, AmbOS_Dienstleister sup) {
		super(parent, "", true);
		try {
			this.selectedSupervisor = sup;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lays out all components with absolute bounds on a null layout, then fills the table once
	 * through init.
	 */
	private void jbInit() throws Exception {
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(14, 10, 85, 32));
		jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel.setText("Mandant:");
		TherOS_JPanel cp = new TherOS_JPanel();
		
		cp.setLayout(null);
		this.setSize(new Dimension(889, 577));
		this.setTitle("Therapeutenliste");
		this.setContentPane(cp);
		jScrollPane1.setBounds(new Rectangle(10, 59, 849, 339));
		
		
		//////////////////////////////
		//		 Button-Panel
		/////////////////////////////
		
		cp.add(jSeparator1, null);
		cp.add(jButtonNachricht, null);
		cp.add(jButtonPrint, null);
		cp.add(jButtonSchliessen, null);
		
		cp.add(jScrollPane1, null);
		cp.add(getJButtonPatListe(), null);
		cp.add(jLabel, null);
		// The combo box is created and filled here, before init runs, because init reads its
		// selected item to choose the location.
		cp.add(getJComboBoxStandOrt(), null);
		
		
		jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSchliessen_actionPerformed(e);
			}
		});
		
		jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

		jButtonSchliessen.setBounds(new Rectangle(695, 505, 155, 30));
		jButtonSchliessen.setText("Zur\u00fcck");
		
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(13, 505, 176, 30));
		jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});

		
		jButtonNachricht.setText("Nachricht senden");
		jButtonNachricht.setBounds(new Rectangle(10, 441, 198, 30));
		jButtonNachricht.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonNachricht.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNachricht_actionPerformed(e);
			}
		});

		jSeparator1.setBounds(new Rectangle(10, 487, 849, 5));
		// Removes any file already present at the PDF output path before the dialog is used.
		outputPdfMailFile = GaltaLio_2.getPDFAusgabeDatei();
		if(this.outputPdfMailFile.exists()){
			outputPdfMailFile.delete();
		}
		init();
	}
	
	/**
	 * Called once at construction and again on every combo box item change, so it must rebuild the
	 * table from scratch each time.
	 */
	void init(){
		

		// Removes the old table from the viewport so repeated location changes replace the table
		// instead of stacking tables.
		if(globalTable != null){
			jScrollPane1.getViewport().remove(globalTable);
		}
		String mandant = (String)  this.jComboBoxStandOrt.getSelectedItem();
		// The selected location string is passed on as the location filter, so the list only holds
		// supervisees for that location.
		thpeutenVector = this.selectedSupervisor.getAlleSupervisandenListe(session, mandant);
		
		Vector rowData = new Vector();
		for (int i = 0; i < thpeutenVector.size(); i++) {
			AmbOS_Dienstleister supervisand = (AmbOS_Dienstleister)thpeutenVector.elementAt(i);
			Vector colData = new Vector();
			// Column 0 holds the provider number as an Integer; setSelectet and table_mouseClicked
			// cast it back to Integer, so this type must stay.
			colData.add(new Integer(supervisand.getTherapeut_nr()));
			colData.add(supervisand.getName());
			colData.add(supervisand.getVorname());
			rowData.add(colData);
		}


		columnNamesV = new Vector();
		columnNamesV.add("ID");
		columnNamesV.add("Name");
		columnNamesV.add("Vorname");
		
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
		
		globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
		globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Zero min and max width hide the ID column from the user while keeping it in the model
		// for the selection lookup.
		globalTable.getColumn("ID").setMinWidth(0);
		globalTable.getColumn("ID").setMaxWidth(0);
		
		jScrollPane1.getViewport().add(globalTable, null);
		// Each rebuilt table gets its own listener; the old table's listener goes away with the
		// removed table.
		globalTable.addMouseListener(
	            new MouseAdapter() {

	                public void mouseClicked(MouseEvent e) {
	                	table_mouseClicked(e);
	                }
	            }
	    );	
		
	}

	/**
	 * Maps the selected row to a provider by reading column 0 of the table's model and looking
	 * that number up; it leaves null when nothing is selected.
	 */
	void setSelectet() {
		this.selectedDienstleister = null;
		int selectRowNo = -1;
		if (globalTable != null && globalTable.getSelectedRow() != -1) {
			selectRowNo = globalTable.getSelectedRow();
			Integer thId = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
			this.selectedDienstleister = AmbOS_Session.smallTableDict.getDienstleisterMitNr(thId);	
		}
	}

	
	/**
	 * Does the same lookup as setSelectet, then opens the patient list only on a double click
	 * (click count 2).
	 */
	private void table_mouseClicked(MouseEvent e) {
		
		this.selectedDienstleister = null;
		int selectRowNo = -1;
				
		if (globalTable != null && globalTable.getSelectedRow() != -1) {
			selectRowNo = globalTable.getSelectedRow();
			Integer thId = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
			this.selectedDienstleister = AmbOS_Session.smallTableDict.getDienstleisterMitNr(thId);
			
		}
		
		int noOfClick = e.getClickCount();
		if (noOfClick == 2){
			patListe();
		}
	
	}

	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}
	
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		if(globalTherOS_TableSorter != null && globalTable != null){
			// Exports the rows as they are currently sorted, under the title given here.
			createHtmlDocFromJTable("Dienstleister-Liste", globalTherOS_TableSorter, globalTable);
		}
		
	}

	private void jButtonNachricht_actionPerformed(ActionEvent e) {
		// Without a selected row nothing happens; a row must be selected first.
		setSelectet();
		if(this.selectedDienstleister != null){
			AmbOS_Nachricht selectedNachricht = new AmbOS_Nachricht();
			// Addressed from the selected provider to the logged-in provider of the session.
			selectedNachricht.setToDienstleisterNr(this.selectedDienstleister.getTherapeut_nr());
			selectedNachricht.setFromDienstleisterNr(session.getLogin_therapeut().getTherapeut_nr());
					
			dlg = new AmbOS_NachrichtEdit(this,selectedNachricht, selectedDienstleister);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			// Clamps the dialog size to the screen so the centring offsets cannot go negative; for
			// example, on a 1920x1080 screen a 400x300 dialog is placed at (760, 390).
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

			dlg.visible(true);		
		}	
		
	}



	private JButton getJButtonPatListe() {
		if (jButtonPatListe == null) {
			jButtonPatListe = new JButton();
			jButtonPatListe.setBounds(new Rectangle(222, 443, 200, 30));
			jButtonPatListe.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonPatListe.setText("Patienten-Liste");
			jButtonPatListe.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Refreshes the selection before opening, because a row may have been chosen
					// with the keyboard and not with a click.
					setSelectet();
					patListe();
				}
			});
		}
		
		return jButtonPatListe;
	}
	
	/**
	 * Opens the patient list for the stored provider and supervisor, centred with the same
	 * clamping rule as the message dialog; it passes selectedDienstleister as is, which is null
	 * when no row is selected.
	 */
	void patListe() {
		AmbOS_Dialog patientDialog = new AmbOS_Patienten_Liste_FuerDienstleister(this, "", true, "THERAPEUT", selectedDienstleister, selectedSupervisor);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = patientDialog.getSize();
		if (dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
			dialogSize.width = screenSize.width;
		patientDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

		patientDialog.visible(true);
					
	}

	private TherOS_JComboBox getJComboBoxStandOrt() {
		if (jComboBoxStandOrt == null) {
			jComboBoxStandOrt = new TherOS_JComboBox();
			jComboBoxStandOrt.setBounds(new Rectangle(107, 12, 332, 29));
			jComboBoxStandOrt.setFont(new Font("Dialog", Font.BOLD, 14));
			// Every selection change rebuilds the table through init.
			jComboBoxStandOrt.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					init();
				}
			});
			// jCBStandORt
			Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
			for (int i = 0; i < standOrteVec.size(); i++) {
				AmbOS_Mandant standOrt = (AmbOS_Mandant)standOrteVec.elementAt(i);
				// The "-alle-" entry is compared ignoring case and is never offered, so only
				// single locations can be chosen.
				if(!standOrt.getStandort().equalsIgnoreCase("-alle-")){
					jComboBoxStandOrt.addItem(standOrt.getStandort());
				}
				
			}

		}
		return jComboBoxStandOrt;
	}

	
	
}

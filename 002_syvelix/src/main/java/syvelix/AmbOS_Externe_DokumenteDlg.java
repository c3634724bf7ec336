/*
 * Shows a patient's or a session's stored external documents in a sortable table and lets the user
 * delete one, open one or store a new file. The constructor stores the patient and session and
 * calls initialize, which builds the fixed-position form and then init. init loads the document
 * list into dokVector and rebuilds the table, keeping each document's ID in a hidden first column.
 * Every button handler reads that ID from the selected row, and each successful change calls init
 * again so the table and dokVector stay in step with the database.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Externe_Dateien;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;

/**
 * Dialog zur Verwaltung der externen Dokumente eines Patienten oder einer Sitzung.
 */
public class AmbOS_Externe_DokumenteDlg extends AmbOS_Dialog {
	private static final long serialVersionUID = 1L;
	private TherOS_JPanel jContentPane = null;
	private JScrollPane jScrollPaneDokument = null;
	private JButton jButtonDelete = null;
	private JButton jButtonAnsehen = null;
	private JButton jButtonDokSpeicher = null;

	private AmbOS_Patient patient = null;
	private AmbOS_Sitzung sitzung = null;
	/**
	 * Documents currently listed; the delete handler looks up the selected ID here, so it must
	 * come from the same init call that built the table.
	 */
	private Vector dokVector = new Vector();
	private TherOS_JButtonBack jButtonSchliessen = null;
	
	public AmbOS_Externe_DokumenteDlg(
			AmbOS_Dialog parent,
			AmbOS_Patient sel_patient,
			AmbOS_Sitzung sel_Sitzung) {
		super(parent, "", true);
		patient = sel_patient;
		sitzung = sel_Sitzung;
		// Either sel_patient or sel_Sitzung must be non-null, because initialize uses the session
		// for the title whenever the patient is null.
		initialize();
	}

	/**
	 * Init the form
	 */
	private void initialize() {
		this.setSize(909, 553);
		if (patient != null)
			this.setTitle("Gespeicherte Dokumente von Patient : " + patient.getPatNameVorname());
		else 
			this.setTitle("Gespeicherte Dokumente von Sitzung: " + sitzung.getSitzungstypName(session));
		
		this.setContentPane(getJContentPane());
		init();
	}
	
	/**
	 * Initialize the form (after every change in database)
	 */
	void init() {
	    // The previous table is removed first; without this each reload would add another table to
	    // the same viewport.
	    if (globalTable != null)
	        jScrollPaneDokument.getViewport().remove(globalTable);
	    
	    
	    // The patient takes precedence when both are given; if both were null, dokVector would
	    // keep its earlier contents.
	    if (patient != null)
	    	dokVector = patient.getAlleDokumente(session); 
	    else
		if (sitzung != null)
		  	dokVector = sitzung.getAlleDokumente(session); 
	    
	    
	    Vector columnNamesV = new Vector();
	    columnNamesV.add(new String("ID"));
	    columnNamesV.add(new String("Dokumentn")); 
	    columnNamesV.add(new String("Sitzung/Datum")); 
		Vector rowData = new Vector();
		
		for (int i=0; i<dokVector.size(); i++ ) { 
			AmbOS_Externe_Dateien extdateien = (AmbOS_Externe_Dateien) dokVector.elementAt(i); 
			Vector colData = new Vector();
			colData.add(new Integer(extdateien.getId()));
			colData.add(extdateien.getDateiname());
			colData.add(extdateien.getSitzungsName(session));
			rowData.add(colData);
		}	    

        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV); 

        //see also: GaltaLio.TherOS_TableSorter
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        // The table is built on the sorter rather than on the raw model, and the sorter is given
        // the header so that clicking a column sorts by it.
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        
        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

        /** Hide ID column */
		globalTable.getColumn("ID").setMinWidth(0);
		// Min and max width 0 hide the ID column while it stays column 0, where the handlers read
		// the document ID.
		globalTable.getColumn("ID").setMaxWidth(0);

        jScrollPaneDokument.getViewport().add(globalTable, null);


	}	
	
	private TherOS_JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new TherOS_JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(getJScrollPaneDokument(), null);			
			jContentPane.add(getJButtonDelete(), null);
			jContentPane.add(getJButtonAnsehen(), null);
			jContentPane.add(getJButtonDokSpeicher(), null);
			jContentPane.add(getJButtonSchliessen(), null);
		}
		return jContentPane;
	}

	
	/**
	 * This method initializes jScrollPaneDokument	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneDokument() {
		if (jScrollPaneDokument == null) {
			jScrollPaneDokument = new JScrollPane();
			// Layout is absolute: the list fills the top of the 909x553 dialog and the four
			// buttons sit below it at y 465, each 191 wide and 218 apart, starting at x 27.
			jScrollPaneDokument.setBounds(new Rectangle(8, 9, 882, 436));
		}
		return jScrollPaneDokument;
	}


	private JButton getJButtonDelete() {
		if (jButtonDelete == null) {
			jButtonDelete = new JButton();
			jButtonDelete.setBounds(new Rectangle(27, 465, 191, 41));
			jButtonDelete.setText("Dokument löschen");
			jButtonDelete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {    

					AmbOS_Externe_Dateien selDok = null;

					if (globalTable == null ||
						globalTable.getSelectedRow() == -1)
						return;

					int selectRowNo = globalTable.getSelectedRow();
					Integer dokId = (Integer)(globalTable.getModel().getValueAt(selectRowNo,0)); 
					
					
					// The document is taken from dokVector rather than reloaded, so its delete
					// command belongs to the list the table was built from.
					for (int i=0; i<dokVector.size(); i++ ) { 
						AmbOS_Externe_Dateien extdateien = (AmbOS_Externe_Dateien) dokVector.elementAt(i);
						if (extdateien.getId() ==dokId.intValue()){
							selDok =extdateien;
							break;
						}
					}

					if (selDok == null)
						return;

					// When the dialog was opened for a patient, the session of the chosen document
					// is taken for this deletion only, so that its document flag can be reset.
					AmbOS_Sitzung dokSitzung = sitzung;
					if (dokSitzung == null)
						dokSitzung = selDok.getSitzung(session);
					
					// Nothing is refreshed unless the delete command reports success.
					if (session.ds.executeCommand(selDok.getDeleteCmd(), session)) { 
						init();
						// ist noch ein Dokument gespeichert ??
						// falls nein, dann sitzung aktualisieren
						if (dokSitzung != null) {
							// A fresh list is read for the document's session, apart from the
							// dialog's dokVector; only when it is empty is the session's document
							// flag set back to "N".
							Vector dokVector = dokSitzung.getAlleDokumente(session);
							if (dokVector.size() == 0)
							    dokSitzung.speicherDokumentFlag(session,"N");
						}	
					}
					
				}
			});
		}
		return jButtonDelete;
	}

	private JButton getJButtonAnsehen() {
		if (jButtonAnsehen == null) {
			jButtonAnsehen = new JButton();
			jButtonAnsehen.setBounds(new Rectangle(245, 465, 191, 41));
			jButtonAnsehen.setText("Dokument ansehen");
			jButtonAnsehen.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {    
					dokAnsehen();
				}
			});
		}
		return jButtonAnsehen;
	}
	/**
	 * öffnet das dokument zur Ansicht
	 */
	void dokAnsehen(){
		AmbOS_Externe_Dateien selDok = null;

		if (globalTable == null ||
				globalTable.getSelectedRow() == -1)
				return;

			int selectRowNo = globalTable.getSelectedRow();
			Integer dokId = (Integer)(globalTable.getModel().getValueAt(selectRowNo,0));

			// The record is read again by ID through getAmbOS_Externe_DateiMitData, and the file
			// content is taken from that read for display.
			AmbOS_DataSource ds = new 	AmbOS_DataSource(session, "AMBOS_EXTERNE_DATEIEN", "*", "ID="+dokId.intValue(), "");
			Vector v = ds.getAmbOS_Externe_DateiMitData();
			if (v.size() >0) {
				AmbOS_Externe_Dateien extdateien = (AmbOS_Externe_Dateien) v.elementAt(0); 
				selDok =extdateien;
				
				/* jetzt wird das Dokument als temporaere Datei ins Tmp-Verzeichnis abgespeichert */
				InputStream inputStream;
				File f;
				try {
					// The file keeps its stored name inside the temporary directory and is marked
					// for removal when the program exits.
					f = new File(AmbOS_Session.tmpDir+selDok.getDateiname());
					f.deleteOnExit();
					inputStream = selDok.getFileData();
					OutputStream out = new FileOutputStream(f);
					byte buf[]=new byte[1024];
					int len;
					// The content is copied in 1024-byte blocks until read returns no more bytes;
					// the finished file path is then handed to sendToPrinter.
					while((len=inputStream.read(buf))>0)
						out.write(buf,0,len);
					out.close();
					inputStream.close();
					sendToPrinter(f.getAbsolutePath());
				} catch (IOException e) { 
				}
			// TODO: Exception berücksichtigen
				
			}
	}
	
	private JButton getJButtonDokSpeicher() {
		if (jButtonDokSpeicher == null) {
			jButtonDokSpeicher = new JButton();
			jButtonDokSpeicher.setBounds(new Rectangle(463, 465, 191, 41));
			jButtonDokSpeicher.setText("neues Dokument speichern");
			jButtonDokSpeicher.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {    
					String newPath= getFileOpenDialog("");
					// A null or empty path from the file dialog means nothing was chosen, and
					// nothing is stored.
					if (newPath == null || newPath.length() == 0) return;
					
					System.out.println(newPath);
					try
				    {
						File file = new File(newPath);
						FileInputStream fis = new FileInputStream(file);
				    	
						if (fis !=null){
							AmbOS_Externe_Dateien extDok = new AmbOS_Externe_Dateien();
							// The new document's ID comes from the database sequence before the
							// insert, so the record and its file data use the same key.
							Long id = session.ds.getSequenceNextValue("AMBOS_EXTERNE_DATEIEN_SEQ", session);
							extDok.setId(id.intValue());
							if (sitzung !=null){
								extDok.setKlientNr(sitzung.getKlient_nr());
								// Documents added while a session is open belong to that session's
								// client; from a patient they get the patient number and session
								// number 0.
								extDok.setSitzungsNr((int)sitzung.getSitzungs_nr());
							} 
							else {
								extDok.setKlientNr(patient.getPatient_nr());
								extDok.setSitzungsNr(0);
								
							}
								
							extDok.setDateiname(file.getName());
							extDok.setFileData(fis);
							extDok.setFileDataSize((int)(file.length()));
							// The file content is written with speicherDatei only after the insert
							// succeeds. Only a session's document flag is set to "J", and init
							// then reloads the list.
							if (extDok.executeInsertCmd(session)){
								extDok.speicherDatei(session);
								if (sitzung != null)
									sitzung.speicherDokumentFlag(session, "J");
								init();
							}
						}
				    }
				    catch (Exception ex)
				    {
				    	// Any failure while reading the file or storing it is printed to the
				    	// console and leaves the list unchanged.
				    	System.out.println(ex.getMessage());
				    }             
				}
			});
		}
		return jButtonDokSpeicher;
	}
	
	/**
	 * This method initializes jButtonSchliessen	
	 * 	
	 * @return TherOS_JButtonBack	
	 */
	private TherOS_JButtonBack getJButtonSchliessen() {
		if (jButtonSchliessen == null) {
			jButtonSchliessen = new TherOS_JButtonBack();
			jButtonSchliessen.setBounds(new Rectangle(681, 465, 191, 41));
			jButtonSchliessen.setText("Zurück");
			jButtonSchliessen.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {    
					// The back button closes the dialog through the base dialog's disposeZpt.
					disposeZpt();
				}
			});
		}
		return jButtonSchliessen;
	}
}

/*
 * Dialog that lists the variable attributes of one kind, each with a tick box, pre-ticks those
 * already assigned to the given patient or Dienstleister, and writes the ticked set back when OK
 * is pressed. The constructor stores the kind and the owner, then jbInit lays out the dialog and
 * calls init, which builds the inherited globalTable and globalTherOS_TableSorter. The OK handler
 * later reads those same two fields row by row. When a patient is given, its assignments are all
 * deleted and the ticked ones are inserted again; for a Dienstleister, each listed attribute is
 * deleted and re-inserted one at a time.
 */
package syvelix;

import GaltaLio.TherOS_JButtonOK;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_VariableMerkmale2Dienstleister;
import brilario.AmbOS_VariableMerkmale2Patient;
import brilario.AmbOS_Varible_Merkmalen;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/*
	 * Darstellung aller zusätzlichen Merkmale, damit ein Haken dazugesetzt werden kann
	 * 
	 */


public class AmbOS_WeitereVariableMerkmalenDlg
    extends AmbOS_Dialog
{
    private TherOS_JButtonOK jButtonOK = new TherOS_JButtonOK();
	private JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Chooses the attribute list in init and forms part of the title; it must not be null, since
	 * init calls equals on it and the resulting exception would only be printed by the
	 * constructor.
	 */
	private String merkmalArt = "";
/*
	 * Bei merkmalArt = "PATIENTEN" ist patient ein Objekt, bei merkmalArt = "DIENSTLEISTER" ist es null
	 * 
	 */

	private AmbOS_Patient patient = null;

/*
	 * Bei merkmalArt = "PATIENTEN" ist dienstleister null   
	 * 
	 */
    public AmbOS_WeitereVariableMerkmalenDlg(AmbOS_Dialog parent, String merkmalArt, AmbOS_Patient pat, AmbOS_Dienstleister di)
    {
        super(parent, "", true);
        this.patient = pat;
        this.merkmalArt = merkmalArt;
        // Field initializers run before this constructor body, so the later "= null" initializer
        // on this field does not overwrite the value set here, and init already sees it.
        dienstleister = di;
        try
        {
            // Any failure while building or loading is only printed, so the dialog can still open
            // with an empty table area.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void jbInit() throws Exception
    {

        this.setSize(new Dimension(501, 480));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Variable-Merkmalen-"+merkmalArt);

        jButtonOK.setText("OK");
        jButtonOK.setBounds(new Rectangle(120, 355, 250, 50));
        jButtonOK.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(50, 25, 395, 270));

        cp.add(jScrollPane1, null);
        cp.add(jButtonOK, null);


        // Runs last, after merkmalArt, patient and dienstleister have been set by the constructor,
        // because init depends on all three.
        init();
    }

	/**
	 * Replaced in init by the session's list for the current kind; every element is cast to
	 * AmbOS_Varible_Merkmalen there.
	 */
	private Vector variableMerkmalen = new Vector();
	private AmbOS_Dienstleister dienstleister = null;

/*
	 * Darstellung aller zusätzlichen Merkmale, damit ein Haken dazugesetzt werden kann
	 * 
	 */
	void init() {
    	Vector columnNamesV = new Vector();	
    	columnNamesV.add("ID");
    	columnNamesV.add("");
    	columnNamesV.add("Variable-Merkmalen");
    	
		if (merkmalArt.equals("PATIENTEN")) {
			variableMerkmalen = session.getVariableMermalenPat();
		} else
		if (merkmalArt.equals("DIENSTLEISTER")) {
			variableMerkmalen = session.getVariableMermalenDinst();
		} else {
			variableMerkmalen = session.getVariableMermalenSitzungen();
		}
		
		
		Vector<Integer> mermakIds = new Vector<Integer>();
		// The patient is checked first, so if both owners are passed, only the patient's
		// assignments are pre-ticked and only the patient's are saved.
		if (patient != null) {
			Vector merkmalVec = patient.getAlleVariableMerkmalen(session);
			for (int i = 0; i < merkmalVec.size(); i++) {
				AmbOS_VariableMerkmale2Patient m = (AmbOS_VariableMerkmale2Patient)merkmalVec.elementAt(i);
			    mermakIds.add(new Integer(m.getMerkmalID()));
			}
		} else
		if (dienstleister != null) {
			Vector merkmalVec = dienstleister.getAlleVariableMerkmalen(session);
			for (int i = 0; i < merkmalVec.size(); i++) {
				AmbOS_VariableMerkmale2Dienstleister m = (AmbOS_VariableMerkmale2Dienstleister)merkmalVec.elementAt(i);
			    mermakIds.add(new Integer(m.getMerkmalID()));
			}
		}
		
    	Vector rowData = new Vector();
    	for (int i = 0; i < variableMerkmalen.size(); i++) {	 
    		AmbOS_Varible_Merkmalen merkmal = (AmbOS_Varible_Merkmalen)variableMerkmalen.elementAt(i);
            Vector colData = new Vector();
            colData.add(new Integer(merkmal.getId()));
            // contains compares Integer values with equals, so an attribute with ID 7 that the
            // owner already has becomes the row [7, true, name].
            if (mermakIds.contains(new Integer(merkmal.getId()))) {
            	// Autoboxed to Boolean; the OK handler casts column 1 back to Boolean and unboxes
            	// it.
            	colData.add(true);
            } else {
            	colData.add(false);
            }
            colData.add(merkmal.getVarName());
            rowData.add(colData);           
        }
        
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        
        // A width of zero hides the ID from the user, yet it stays in the model, where the OK
        // handler reads it as column 0.
        globalTable.getColumn("ID").setMinWidth(0);
        globalTable.getColumn("ID").setMaxWidth(0);
        
        // Haken-Spalte schmal halten und editierbar machen
        TableColumn col = globalTable.getColumnModel().getColumn(1);        
        col.setPreferredWidth(10);
        tableModel.setEditableColumn(1);
        jScrollPane1.setToolTipText("Diese Variable können unter Basiseinstellungen \"Variable Merkmale\" verwaltet werden");
        globalTable.setToolTipText("Diese Variable können unter Basiseinstellungen \"Variable Merkmale\" verwaltet werden");
        
        jScrollPane1.getViewport().add(globalTable, null);
	}
	
/*
	 * Speichern der Änderungen in den zugehörigen Dialog und Schließen des Dialogs
	 * 
	 */
    private void jButtonOK_actionPerformed(ActionEvent e)
    {
		// Saving happens for a patient or a dienstleister; with neither, OK just closes the dialog
		// without writing anything.
		if (patient != null) {
			// Clearing every existing assignment first means that an unticked box simply gets no
			// new row, with no separate delete needed.
			patient.deleteAlleVariableMerkmalen(session);
		
			for (int i = 0; i < globalTable.getRowCount(); i++) {
		        // All values are read from the sorter with the same index i, so the ID and the
		        // tick always come from the same displayed row.
		        Integer id = (Integer)globalTherOS_TableSorter.getValueAt(i, 0);
		        Boolean value = (Boolean)globalTherOS_TableSorter.getValueAt(i, 1);
		        String mermal = (String)globalTherOS_TableSorter.getValueAt(i, 2);
		        if (value) {
		        	if (patient != null) {
		            	AmbOS_VariableMerkmale2Patient merkmalOb = new AmbOS_VariableMerkmale2Patient();
		            	merkmalOb.setMerkmalID(id);
		            	// The link row pairs the attribute ID with the patient number.
		            	merkmalOb.setPatientenNr(patient.getPatient_nr());
		            	session.ds.executeCommand(merkmalOb.getInsertCmd(), session);
	        		}
		        }
			}
		} else
		if (dienstleister != null) {
			// Each row's assignment is deleted, and inserted again if its box is ticked.
			for (int i = 0; i < globalTable.getRowCount(); i++) {
				AmbOS_VariableMerkmale2Dienstleister merkmalOb = new AmbOS_VariableMerkmale2Dienstleister();
				merkmalOb.setMerkmalID((Integer)globalTherOS_TableSorter.getValueAt(i, 0));
				// The Dienstleister is identified by its therapist number.
				merkmalOb.setDienstleisterNr(dienstleister.getTherapeut_nr());
				session.ds.executeCommand(merkmalOb.getDeleteCmd(), session);
				if ((Boolean)globalTherOS_TableSorter.getValueAt(i, 1)) {
					session.ds.executeCommand(merkmalOb.getInsertCmd(), session);
				}
			}
		}
        // Closes the dialog once every command has been sent.
        disposeZpt();
    }
   

}

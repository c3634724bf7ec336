/*
 * Lists every answer scale point of scale 1 of the DSM test next to the ICD scale point it is
 * translated to, and writes the same pairs to a semicolon-separated export file. The constructor
 * lays out the dialog, and the layout step then calls init, which queries the data, fills the
 * table model and attaches a click listener. A double click on a row opens an edit dialog for that
 * row's translation. Closing the dialog reads the changeddat flag: if it is set, every stored
 * patient diagnosis is translated again on a background thread before the dialog is disposed.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DSM2ICD_Translation;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.table.TableColumn;

public class AmbOS_DSM2ICD_Dlg extends AmbOS_Dialog {
	
	private static final long serialVersionUID = -5584739347731438990L;
	
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
    private JSeparator jSeparator1 = new JSeparator();
    
    /**
     * Starts false and changes only through setChangeddat; the back button reads it to decide
     * whether stored diagnoses must be translated again.
     */
    private boolean changeddat = false;

	public AmbOS_DSM2ICD_Dlg(AmbOS_MainFrame parent) {
		super(parent, "", true);

		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
        // Grid: the scroll pane fills row 0 across both columns, the separator spans row 1, and
        // row 2 holds the PDF button at the west of column 0 and the back button at the east of
        // column 1.
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.insets = new Insets(8, 1, 8, 26);
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.ipadx = 40;
        gridBagConstraints3.ipady = 1;
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        gridBagConstraints3.gridx = 1;
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.ipadx = 1037;
        gridBagConstraints2.ipady = 497;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.insets = new Insets(15, 25, 8, 25);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(8, 24, 8, 357);
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.ipadx = 1;
        gridBagConstraints1.ipady = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.gridx = 0;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 24, 4, 26);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 1040;
        gridBagConstraints.ipady = 3;
        gridBagConstraints.gridwidth = 2;
		setSize(new Dimension(1098, 619));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(new GridBagLayout());
        setContentPane(cp);
		setTitle("DSM-ICD");
		jButtonCancel.setText("Zurück");
		jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        cp.add(jSeparator1, gridBagConstraints);
        cp.add(jButtonPrint, gridBagConstraints1);
        cp.add(jScrollPane1, gridBagConstraints2);
        cp.add(jButtonCancel, gridBagConstraints3);
        jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                jButtonPrint_actionPerformed(e);
            }
        });
		// The table is built only after the scroll pane has been added, because init puts the
		// table into that pane's viewport.
		init();
	}

	public void init() {
		
		DataOutputStream dout = null;
		try {
        	FileOutputStream fout = null;
        	// If the fixed export path cannot be opened, dout stays null; CSV writing is then
        	// skipped while the table is still built.
        	fout = new FileOutputStream("C:\\Ambos\\ExportImport\\DSM2ICD.csv");
    		dout = new DataOutputStream(fout);

		} catch(Exception e1) {
        	System.err.println("Error-1 " + e1.getMessage());
        }
		
		Vector<String> columnHeader = new Vector<String>();
		columnHeader.add("DSM-Skalapunkt");
		columnHeader.add("DSM-Diagnose");
		columnHeader.add("ICD-Skalapunkt");
		columnHeader.add("ICD-Diagnose");
		
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		// Only scale 1 of the DSM test is listed, sorted by scale value, so rows start in
		// ascending DSM order.
		String sqlWhere = "TESTID="+AmbOS_Session.DSM_FB_NR+" AND SCALENO=1";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "ORDER BY SCALEVALUE");
		Vector<AmbOS_AnswerscalePoint> ansScaleVec = ds.getObjectArray();
		for(int i=0; i<ansScaleVec.size(); i++) {
			AmbOS_AnswerscalePoint ansScalePoint = ansScaleVec.elementAt(i);
			String dsm2icd="";

			AmbOS_DSM2ICD_Translation dsmIcd = ansScalePoint.getAmbos_DSM2ICDUeberDSM(session);
			Vector<Object> colData = new Vector<Object>();
			// Column 0 must hold a Double, because table_mouseClicked casts it back to Double to
			// look the row up again.
			colData.add(new Double(ansScalePoint.getScaleValue()));
			colData.add(ansScalePoint.getAnswerText());
			
			dsm2icd+=ansScalePoint.getScaleValue()+";";
			dsm2icd+=ansScalePoint.getAnswerText()+";";

			if(dsmIcd != null) {
				AmbOS_AnswerscalePoint icdSkalaPunkt = dsmIcd.getICDAnswerSkaleObject(session);
				
				// The ICD value is formatted to two decimals, and any decimal comma is turned into
				// a point, so 3.5 shows as "3.50" in both the table and the file.
				DecimalFormat f = new DecimalFormat("#0.00"); 
				String s = f.format(icdSkalaPunkt.getScaleValue());
				
				colData.add(TherOS_Format.convertComma2Point(s));
				colData.add(icdSkalaPunkt.getAnswerText());
				
				dsm2icd+=TherOS_Format.convertComma2Point(s) + ";";
				dsm2icd+=icdSkalaPunkt.getAnswerText()+";";

			}
			else {
				// With no translation the table shows empty cells, while the CSV line gets "-" so
				// it still has four fields, e.g. a value, a text, then "-;-;".
				colData.add("");
				colData.add("");
				dsm2icd+="-;";
				dsm2icd+="-;";
			}
			rowData.add(colData);
			if(dout != null) {
				try {
					// Each row becomes one line ending in CRLF, encoded with the platform default
					// charset.
					dout.write((dsm2icd + "\r\n").getBytes());
				} catch(Exception e1) {
					System.err.println("Error-2 " + e1.getMessage());
				}
			}
		}

		if(dout != null) {
			try {
				// The file is closed only after the loop, so all rows go into one export per
				// opening of the dialog.
				dout.close();
			} catch(Exception e1) {
				System.err.println("Error-3 " + e1.getMessage());
			}
		}

		TherOS_TableModel tableModel = new TherOS_TableModel( rowData, columnHeader );
		// The sorter wraps the model and is bound to the table header, so clicking a header can
		// reorder rows.
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

		TableColumn col = globalTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(90);
		col = globalTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(422);
		col = globalTable.getColumnModel().getColumn(2);
		col.setPreferredWidth(90);
		col = globalTable.getColumnModel().getColumn(3);
		col.setPreferredWidth(422);

		jScrollPane1.getViewport().add(globalTable, null);

        globalTable.addMouseListener(new MouseAdapter() {
			@Override
        	public void mouseClicked(MouseEvent e) { table_mouseClicked(e); }
        });
		
	}

	private void table_mouseClicked(MouseEvent e) {
		if(globalTable != null) {
			int selectRow = globalTable.getSelectedRow();
			// The clicked row's DSM scale value is used as the key to query the scale point again,
			// instead of reading the other cells.
			Double scaleValue = (Double)globalTable.getModel().getValueAt(selectRow, 0);
			
			String sqlWhere = "TESTID="+AmbOS_Session.DSM_FB_NR+" AND SCALENO=1 AND SCALEVALUE="+scaleValue;
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "ORDER BY SCALEVALUE");
			Vector<AmbOS_AnswerscalePoint> ansScaleVec = ds.getObjectArray();
			
			// Takes the first match, which assumes every listed DSM value still exists in the
			// table.
			AmbOS_AnswerscalePoint ansScalePoint = ansScaleVec.elementAt(0);
			AmbOS_DSM2ICD_Translation dsmIcd = ansScalePoint.getAmbos_DSM2ICDUeberDSM(session);
			
			if(dsmIcd == null) {
				// A row without a translation gets a new, unsaved translation preset with the DSM
				// scale value, so the edit dialog can create a mapping for it.
				dsmIcd = new AmbOS_DSM2ICD_Translation();
				dsmIcd.setScalePointDSM(scaleValue);
			}

			// Single clicks only select; only a double click opens the editor.
			if(dsmIcd != null && e.getClickCount() == 2) {
				AmbOS_Dialog dlg = new AmbOS_DSM2ICD_Edit_Dlg(this, dsmIcd);
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = dlg.getSize();
				// The dialog size is clamped to the screen before centring, e.g. an 800x600 dialog
				// on a 1920x1080 screen is placed at (560, 240).
				if(dialogSize.height > screenSize.height)
					dialogSize.height = screenSize.height;
				if(dialogSize.width > screenSize.width)
					dialogSize.width = screenSize.width;
				dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
				dlg.visible(true);
			}
		}
	}

	private void jButtonCancel_actionPerformed(ActionEvent e) {
		if(isChangeddat()){
			JOptionPane.showMessageDialog(this,  
					"Die Diagnosen müssen neue Übersetzt werden weil Sie die Zuordnung DSM<->ICD geändert haben!",
					"Diagnosen-Übersetzung", JOptionPane.INFORMATION_MESSAGE);
			
			// The box is final so the thread below can stop it once all diagnoses are done.
			final AmbOS_WaitMessageBoxProgBar waitMessageBox=new AmbOS_WaitMessageBoxProgBar(this, "Die Diagnosen werden übersetzt!");
			
			Thread datenEinlesen = new Thread(){
	            @Override
				public void run() {
					// Loads all rows of the diagnosis table, in session order, and saves each
					// diagnosis again through speichereICD_DSM_Diagnose.
					AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", "", "ORDER BY SITZUNGS_NR");
					ds.setFetchSize(0);
					Vector<AmbOS_Patient_Diagnose> diagnoseVec = ds.getObjectArray();
					for(int i=0; i<diagnoseVec.size(); i++) {
						AmbOS_Patient_Diagnose d = diagnoseVec.elementAt(i);
						d.speichereICD_DSM_Diagnose(session);
					}
	            		
    				waitMessageBox.stop();

					// Disposal waits until every diagnosis has been processed, so the dialog stays
					// open while the thread runs.
					disposeZpt();
	            }
	        };
			
			datenEinlesen.start();
		}
		else
			disposeZpt();
	}

	private void jButtonPrint_actionPerformed(ActionEvent e) {
		// Both objects are created at the end of init, so the PDF output is skipped if init did
		// not get that far.
		if(globalTherOS_TableSorter != null && globalTable != null)
			createHtmlDocFromJTable("Diagnose DSM ICD", globalTherOS_TableSorter, globalTable);
	}

	/**
	 * @param changeddat the changeddat to set
	 */
	public void setChangeddat(boolean changeddat) {
		// Setting true makes the next use of the back button translate all diagnoses again before
		// closing.
		this.changeddat = changeddat;
	}

	/**
	 * @return the changeddat
	 */
	public boolean isChangeddat() {
		return changeddat;
	}
}

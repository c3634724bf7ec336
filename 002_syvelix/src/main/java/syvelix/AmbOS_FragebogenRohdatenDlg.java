/*
 * A dialog for pulling raw questionnaire results out of the database, showing them in a sortable
 * table and saving that table as a semicolon-separated file. The user picks a session type and a
 * questionnaire, and a radio button chooses between item answers and subtest standard values.
 * Pressing the load button reads the sessions on a background thread and keeps only those whose
 * test is completed. It builds one row per session: four fixed columns plus one column per item or
 * subtest. It then hands the rows and columnNamesV to the event thread, which builds the inherited
 * globalTable and globalTherOS_TableSorter. The export reads that table, sorter and column list,
 * so a load must run before it.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Answer;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Subtest_stdwerte;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testsession;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class AmbOS_FragebogenRohdatenDlg extends AmbOS_Dialog{
	private static final long serialVersionUID = 1L;

	/**
	 * Content pane for the whole dialog. Every control is placed on it by initialize in a
	 * four-column GridBagLayout.
	 */
	TherOS_JPanel cp = new TherOS_JPanel();

	private JScrollPane jScrollPane = null;

	private JComboBox jComboBoxTest = null;

	private JComboBox jComboBoxSitzungsTyp = null;

	private JButton jButtonGetDaten = null;

	private JLabel jLabel = null;

	private JLabel jLabel1 = null;

	/**
	 * Filled once, when the session-type combo is built. The loaders look a type up by its
	 * selected name rather than by index, so the leading "-alle-" entry does not shift any lookup.
	 */
	private Vector sitzungstypenVector = new Vector();

	/**
	 * Holds the tests in the same order as the names shown in the questionnaire combo.
	 */
	private Vector testVector = new Vector();

	private JButton jButtonExport = null;

	/**
	 * Column headers for the current table. Each load replaces this list before the table is
	 * built. The export takes its header names from here by column index, so the list must match
	 * the table's columns.
	 */
	private Vector columnNamesV = new Vector();

	private TherOS_JRadioButton jRadioButtonItem = null;

	private TherOS_JRadioButton jRadioButtonSubtest = null;
	
	/**
	 * Makes the item and subtest radio buttons exclusive. The item button starts selected, so a
	 * load without any choice reads item answers.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();

	public AmbOS_FragebogenRohdatenDlg(AmbOS_MainFrame parent){
		super(parent,"",true);
		initialize();
	}

	/**
	 * Lays out four grid rows. Row 0 holds the two labels and combos, row 1 the radio buttons and
	 * the load button, row 2 the table area spanning all four columns, and row 3 the export
	 * button. The dialog fills the screen width and the screen height less 50 pixels.
	 */
	private void initialize() {
		GridBagConstraints radioSubtestConstraints = new GridBagConstraints();
		radioSubtestConstraints.insets = new Insets(12, 2, 6, 345);
		radioSubtestConstraints.gridy = 1;
		radioSubtestConstraints.ipadx = 9;
		radioSubtestConstraints.ipady = 5;
		radioSubtestConstraints.fill = GridBagConstraints.HORIZONTAL;
		radioSubtestConstraints.gridx = 1;
		GridBagConstraints radioItemConstraints = new GridBagConstraints();
		radioItemConstraints.insets = new Insets(12, 14, 6, 1);
		radioItemConstraints.gridy = 1;
		radioItemConstraints.ipadx = 31;
		radioItemConstraints.ipady = 5;
		radioItemConstraints.gridx = 0;
		GridBagConstraints exportConstraints = new GridBagConstraints();
		exportConstraints.insets = new Insets(7, 2, 22, 6);
		exportConstraints.gridy = 3;
		exportConstraints.ipadx = 337;
		exportConstraints.ipady = 7;
		exportConstraints.gridx = 1;
		GridBagConstraints fragebogenLabelConstraints = new GridBagConstraints();
		fragebogenLabelConstraints.insets = new Insets(10, 7, 12, 3);
		fragebogenLabelConstraints.gridy = 0;
		fragebogenLabelConstraints.ipadx = 18;
		fragebogenLabelConstraints.ipady = 13;
		fragebogenLabelConstraints.gridx = 2;
		GridBagConstraints sitzungstypLabelConstraints = new GridBagConstraints();
		sitzungstypLabelConstraints.insets = new Insets(10, 14, 12, 1);
		sitzungstypLabelConstraints.gridy = 0;
		sitzungstypLabelConstraints.ipadx = 19;
		sitzungstypLabelConstraints.ipady = 13;
		sitzungstypLabelConstraints.gridx = 0;
		GridBagConstraints getDatenConstraints = new GridBagConstraints();
		getDatenConstraints.insets = new Insets(12, 3, 6, 42);
		getDatenConstraints.gridy = 1;
		getDatenConstraints.ipadx = 293;
		getDatenConstraints.ipady = 3;
		getDatenConstraints.gridx = 3;
		GridBagConstraints sitzungstypComboConstraints = new GridBagConstraints();
		sitzungstypComboConstraints.fill = GridBagConstraints.VERTICAL;
		sitzungstypComboConstraints.gridx = 1;
		sitzungstypComboConstraints.gridy = 0;
		sitzungstypComboConstraints.ipadx = 424;
		sitzungstypComboConstraints.ipady = 4;
		sitzungstypComboConstraints.weightx = 1.0;
		sitzungstypComboConstraints.insets = new Insets(10, 2, 12, 6);
		GridBagConstraints testComboConstraints = new GridBagConstraints();
		testComboConstraints.fill = GridBagConstraints.VERTICAL;
		testComboConstraints.gridx = 3;
		testComboConstraints.gridy = 0;
		testComboConstraints.ipadx = 357;
		testComboConstraints.ipady = 4;
		testComboConstraints.weightx = 1.0;
		testComboConstraints.insets = new Insets(10, 3, 12, 42);
		GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
		scrollPaneConstraints.fill = GridBagConstraints.BOTH;
		scrollPaneConstraints.gridwidth = 4;
		scrollPaneConstraints.gridx = 0;
		scrollPaneConstraints.gridy = 2;
		scrollPaneConstraints.ipadx = 1038;
		scrollPaneConstraints.ipady = 466;
		scrollPaneConstraints.weightx = 1.0;
		// The scroll pane is the only cell with a vertical weight, so it takes all extra height
		// when the dialog is resized.
		scrollPaneConstraints.weighty = 1.0;
		scrollPaneConstraints.insets = new Insets(7, 14, 6, 42);
		jLabel1 = new JLabel();
		jLabel1.setText("Fragebogen:");
		jLabel = new JLabel();
		jLabel.setText("Sitzungstyp:");
		cp.setLayout(new GridBagLayout());
		// The scroll pane starts empty; each load later puts its new table into the viewport.
		cp.add(getJScrollPane(), scrollPaneConstraints);
		cp.add(getJComboBoxTest(), testComboConstraints);
		cp.add(getJComboBoxSitzungsTyp(), sitzungstypComboConstraints);
		cp.add(getJButtonGetDaten(), getDatenConstraints);
		cp.add(jLabel, sitzungstypLabelConstraints);
		cp.add(jLabel1, fragebogenLabelConstraints);
		cp.add(getJButtonExport(), exportConstraints);
		cp.add(getJRadioButtonItem(), radioItemConstraints);
		cp.add(getJRadioButtonSubtest(), radioSubtestConstraints);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSize.width, screenSize.height - 50);
		this.setContentPane(cp);
		this.setTitle("Fragebogen-Daten");
		// Grouping works here because the getters called at the add steps have already created
		// both buttons.
		buttonGroup.add(jRadioButtonItem);
		buttonGroup.add(jRadioButtonSubtest);
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
		}
		return jScrollPane;
	}

	/**
	 * Builds the combo once and lists test names in the vector's order. The loaders map the
	 * selected name back to a test number with getTestNr.
	 */
	private JComboBox getJComboBoxTest() {
		if (jComboBoxTest == null) {
			jComboBoxTest = new JComboBox();
			testVector = AmbOS_Session.smallTableDict.getTestVec();
			for (int i = 0; i < testVector.size(); i++) {
				AmbOS_Test test = (AmbOS_Test) testVector.elementAt(i);
				jComboBoxTest.addItem(test.getTestname());
			}
		}
		return jComboBoxTest;
	}

	/**
	 * "-alle-" comes before the real type names. Whenever the lookup by the selected name returns
	 * null, the loaders leave out the session-type condition.
	 */
	private JComboBox getJComboBoxSitzungsTyp() {
		if (jComboBoxSitzungsTyp == null) {
			jComboBoxSitzungsTyp = new JComboBox();
			jComboBoxSitzungsTyp.addItem("-alle-");
			sitzungstypenVector = AmbOS_Session.smallTableDict.getSitzungstypenVector();
			for (int i = 0; i < sitzungstypenVector.size(); i++) {
				AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(i);
				jComboBoxSitzungsTyp.addItem(sitzTyp.getSitzungstypName());
			}
		}
		return jComboBoxSitzungsTyp;
	}

	/**
	 * Pressing this button loads the data; the called method fetches rows and does not write any
	 * file.
	 */
	private JButton getJButtonGetDaten() {
		if (jButtonGetDaten == null) {
			jButtonGetDaten = new JButton();
			jButtonGetDaten.setText("Hole bitte die Daten");
			jButtonGetDaten.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButtonExportCSV();
				}
			});
		}
		return jButtonGetDaten;
	}

	/**
	 * Runs the load on a separate thread so the event thread stays free while the wait box shows.
	 * The radio state is read on that thread to pick items or subtests, and the wait box is
	 * stopped after the loader returns.
	 */
	void jButtonExportCSV() {
		final AmbOS_WaitMessageBoxProgBar waitMessageBox 
		          = new AmbOS_WaitMessageBoxProgBar(this, "Daten werden aus der Datenbank geholt....");
		Thread datenEinlesen = new Thread(){
			public void run(){
				if(jRadioButtonItem.isSelected())
					holeDatenItems();
				else holeDatenSubtests();
				
			waitMessageBox.stop();
			}
		};
		datenEinlesen.start();
   }

	/**
	 * Resolves the chosen type and test, builds the headers from the test's items, then walks the
	 * sessions in date order. Sessions are skipped when the test is not in their plan, the patient
	 * is a Musterfall, or the test session is not completed. For example, with items 1, 2 and 3
	 * and answers only for 1 and 3, a row reads patient number, type name, date, test number,
	 * value of item 1, "999999.0", value of item 3.
	 */
	void holeDatenItems() {
		String selSitzTypStr = (String) jComboBoxSitzungsTyp.getSelectedItem();
		AmbOS_Sitzungstyp selSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName(selSitzTypStr);
		String selTestStr = (String) jComboBoxTest.getSelectedItem();
		int selTtestNr = AmbOS_Session.smallTableDict.getTestNr(selTestStr);
		AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(selTtestNr);
		Vector itemVec = test.getItems(session);
		columnNamesV = new Vector();
		columnNamesV.add("Patienten-Nr.");
		columnNamesV.add("Sitzungstyp");
		columnNamesV.add("Datum");
		columnNamesV.add("Test-ID");
		for (int i = 0; i < itemVec.size(); i++) {
			AmbOS_Item item = (AmbOS_Item) itemVec.elementAt(i);
			columnNamesV.add("Item-" +  item.getItemNr());
		}
		final Vector rowData = new Vector();
		// With a type number of 4 the condition reads "SITZUNGSTYPEN_NR=4 AND SITZUNGS_DATUM<"
		// followed by the formatted cutoff date. Without a type only the date bound remains.
		String sqlWhere = "";
		if(selSitzTyp != null)
			sqlWhere = "SITZUNGSTYPEN_NR=" +  selSitzTyp.getSitzTypNr() +  " AND SITZUNGS_DATUM<" +  TherOS_Format.getDateForAblaufPlanString();
		else sqlWhere = "SITZUNGS_DATUM<" +  TherOS_Format.getDateForAblaufPlanString();
		AmbOS_DataSource ds =  new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
		ds.setFetchSize(0);
		Vector sitzungenVec = ds.getObjectArray();
		for(int i=0;i<sitzungenVec.size();i++){
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVec.elementAt(i);
			AmbOS_Patient pat = sitzung.getKlient(session);
			if(!sitzung.isTestInTestPlan(selTtestNr)
					|| pat.istMusterfall()){
				continue;
			}
		   AmbOS_Testsession ts = sitzung.getTestSessionForTest(session,selTtestNr);
		   // Only completed test sessions produce a row.
		   if(!ts.istTestCompleted()) continue;
		   Vector colData = new Vector();
		   colData.add((new Long(sitzung.getKlient_nr())).toString());
		   colData.add(sitzung.getSitzungstypName(session));
		   colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
		   colData.add((new Integer(selTtestNr)).toString());
		   // Tracks whether at least one item has an answer. A session whose values are all 999999
		   // is dropped instead of being added as an empty row.
		   boolean antwortFound = false;
		   for(int j=0;j< itemVec.size();j++){
		   	  AmbOS_Item item = (AmbOS_Item)itemVec.elementAt(j);
				AmbOS_Answer ans = ts.getAnswerForItemNo(session,item.getItemNr());
				if(ans != null){
					// Every cell is stored as a String, which the CSV export relies on when it
					// casts cell values.
					colData.add((new Double(ans.getAnswerScaleValue())).toString());
					antwortFound = true;
				}
				// 999999 marks a missing answer
				else colData.add((new Double(999999)).toString());
		   }
		   if(antwortFound) rowData.add(colData);
		}
		// Shows the row count before the table is built; with no rows the table still gets its
		// header columns.
		// The message, the table and the viewport are Swing work, so they run on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(AmbOS_FragebogenRohdatenDlg.this, 
				              "Anzahl der Durchführungen: " +  rowData.size(), 
				              "Anzahl der Durchführungen",
				              JOptionPane.INFORMATION_MESSAGE);
				// Each load builds a new model, sorter and table and replaces the inherited
				// fields. A previous table's sort order is therefore not kept.
				TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
				globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
				globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
				globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
				// With auto-resize off the columns keep their preferred widths: 100 for the first
				// two and 90 for the rest. A long item list then scrolls sideways instead of being
				// squeezed.
				globalTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		      TableColumn col = globalTable.getColumnModel().getColumn(0);
		      col.setPreferredWidth(100);
  
				col = globalTable.getColumnModel().getColumn(1);
				col.setPreferredWidth(100);
				for (int i = 2; i < columnNamesV.size(); i++) {
					col = globalTable.getColumnModel().getColumn(i);
					col.setPreferredWidth(90);
				}
				// JViewport.add sets the table as the viewport's single view, replacing whatever
				// table an earlier load showed.
				jScrollPane.getViewport().add(globalTable, null);
			}
		});
	}
	
	/**
	 * Builds the same row layout as the item loader, but with one column per subtest filled from
	 * getStdwert. Unlike the item loader it does not skip Musterfall patients.
	 */
	void holeDatenSubtests() {
		String selSitzTypStr = (String) jComboBoxSitzungsTyp.getSelectedItem();
		AmbOS_Sitzungstyp selSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName(selSitzTypStr);
		String selTestStr = (String) jComboBoxTest.getSelectedItem();
		int selTtestNr = AmbOS_Session.smallTableDict.getTestNr(selTestStr);
		AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(selTtestNr);
		Vector subtestVec = test.getSubtests(session);
		columnNamesV = new Vector();
		columnNamesV.add("Patienten-Nr.");
		columnNamesV.add("Sitzungstyp");
		columnNamesV.add("Datum");
		columnNamesV.add("Test-ID");
		for (int i = 0; i < subtestVec.size(); i++) {
			AmbOS_Subtest subtest = (AmbOS_Subtest) subtestVec.elementAt(i);
			columnNamesV.add("Subtest-" +  subtest.getSubtestNo());
		}
		final Vector rowData = new Vector();
		
		String sqlWhere = "";
		if(selSitzTyp != null)
			sqlWhere = "SITZUNGSTYPEN_NR=" +  selSitzTyp.getSitzTypNr() +  " AND SITZUNGS_DATUM<" +  TherOS_Format.getDateForAblaufPlanString();
		else sqlWhere = "SITZUNGS_DATUM<" +  TherOS_Format.getDateForAblaufPlanString();
		AmbOS_DataSource ds =  new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
		ds.setFetchSize(1000000000);
		Vector sitzungenVec = ds.getObjectArray();		
		
		for(int i=0;i<sitzungenVec.size();i++){
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVec.elementAt(i);
			if(!sitzung.isTestInTestPlan(selTtestNr)){
				continue;
			}
		   AmbOS_Testsession ts = sitzung.getTestSessionForTest(session,selTtestNr);
		   // Called for every session whose plan contains the test, before the completion check,
		   // so it also runs for sessions skipped just below.
		   ts.speicherSubtestStdWerte(session);
		   if(!ts.istTestCompleted()) continue;
		   Vector colData = new Vector();
		   colData.add((new Long(sitzung.getKlient_nr())).toString());
		   colData.add(sitzung.getSitzungstypName(session));
		   colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
		   colData.add((new Integer(selTtestNr)).toString());
		   // A row is kept only if at least one subtest has a value object. Subtests without one
		   // show "999999.0".
		   boolean antwortFound = false;
		   for(int j=0;j< subtestVec.size();j++){
		   	  AmbOS_Subtest subtest = (AmbOS_Subtest)subtestVec.elementAt(j);
				AmbOS_Subtest_stdwerte subtestWerrt = ts.getSubtestValueObjekt(session, subtest.getSubtestNo());
				if(subtestWerrt != null){
					colData.add((new Double(subtestWerrt.getStdwert())).toString());
					antwortFound = true;
				}
				// 999999 marks a missing value
				else colData.add((new Double(999999)).toString());
		   }
		   if(antwortFound) rowData.add(colData);
		}		
		
		// The message, the table and the viewport are Swing work, so they run on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(AmbOS_FragebogenRohdatenDlg.this, 
				              "Anzahl der Durchführungen: " +  rowData.size(), 
				              "Anzahl der Durchführungen",
				              JOptionPane.INFORMATION_MESSAGE);
				TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
				globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
				globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
				globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
				globalTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		      TableColumn col = globalTable.getColumnModel().getColumn(0);
		      col.setPreferredWidth(100);
  
				col = globalTable.getColumnModel().getColumn(1);
				col.setPreferredWidth(100);
				for (int i = 2; i < columnNamesV.size(); i++) {
					col = globalTable.getColumnModel().getColumn(i);
					col.setPreferredWidth(90);
				}
				jScrollPane.getViewport().add(globalTable, null);
			}
		});
	}	
	
	

	/**
	 * Wires the CSV export; it works on whatever table the last load built.
	 */
	private JButton getJButtonExport() {
		if (jButtonExport == null) {
			jButtonExport = new JButton();
			jButtonExport.setText("Export als CSV");
			jButtonExport.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButtonCSV_actionPerformed();
				}
			});
		}
		return jButtonExport;
	}

	/**
	 * Asks for a file name under AmbOS_Session.tmpDir and adds ".csv" unless the name already ends
	 * in .csv in any letter case. An existing file is deleted so that the append-mode stream
	 * starts empty. The header line is written first, then one line per table row, with ";"
	 * between cells. Any exception is only printed, so a failed save shows no message.
	 */
	private void jButtonCSV_actionPerformed() {
		FileOutputStream outPoutStream = null;
		DataOutputStream outPutDatei = null;
		String dateiName = getFileSaveDialog(AmbOS_Session.tmpDir);
		try {
			if (!dateiName.toUpperCase().endsWith(".CSV")) dateiName += ".csv";
			File file = new File(dateiName);
			if (file.exists()) file.delete();
			outPoutStream = new FileOutputStream(dateiName, true);
			outPutDatei = new DataOutputStream(outPoutStream);
			String headerString = "";
			// The loop bound comes from the table and the names from columnNamesV. These agree
			// because the table was built from that same list.
			for (int i = 0; i < globalTable.getColumnCount(); i++) {
				headerString += (String) columnNamesV.elementAt(i);
				if (i < globalTable.getColumnCount() - 1)
					headerString += ";";
			}
			writeInFile(outPutDatei, headerString);
			for (int i = 0; i < globalTable.getRowCount(); i++) {
				String eineZeile = "";
				for (int j = 0; j < globalTable.getColumnCount(); j++) {
					// Reading through the sorter with the view row index writes rows in the order
					// the user has sorted the table.
					String cellValue = (String) globalTherOS_TableSorter.getValueAt(i, j);
					eineZeile += cellValue;
					if (j < globalTable.getColumnCount() - 1)
						eineZeile += ";";
				}
				writeInFile(outPutDatei, eineZeile);
			}
			outPutDatei.close();
			outPoutStream.close();
			JOptionPane.showMessageDialog(this, "Die Datei wurde unter " +  dateiName +  " gespeichert!");
		} catch (Exception exMy) {
			exMy.printStackTrace();
		}

	}

	/**
	 * Created selected, so item answers are the default load mode.
	 */
	private TherOS_JRadioButton getJRadioButtonItem() {
		if (jRadioButtonItem == null) {
			jRadioButtonItem = new TherOS_JRadioButton();
			jRadioButtonItem.setText("Items");
			jRadioButtonItem.setSelected(true);
		}
		return jRadioButtonItem;
	}

	/**
	 * Choosing this button makes the load thread call holeDatenSubtests instead of holeDatenItems.
	 */
	private TherOS_JRadioButton getJRadioButtonSubtest() {
		if (jRadioButtonSubtest == null) {
			jRadioButtonSubtest = new TherOS_JRadioButton();
			jRadioButtonSubtest.setText("Subtests   ");
		}
		return jRadioButtonSubtest;
	}

}

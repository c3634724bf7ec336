/*
 * Edits the ordered test plan of one Sitzungstyp for a chosen role and Ablaufplanprototyp, and
 * shows it as a two-column table built from the testPlan hashtable. init fills the role,
 * prototype, category and test combo boxes and records the starting role and prototype pair; init1
 * then loads the plan through getTestplan and draws it. The insert, delete, import and clear
 * handlers only change the in-memory testPlan and redraw the table. Writes go through setTestplan
 * on Save and, once init has recorded the starting pair, before each role change. Rows in
 * AMBOS_DIAG_FB_SITZTYP for the same prototype, Sitzungstyp and role mark a diagnosis-specific
 * plan, which is reported through meldung as an extra table row or handled by the diagnosis
 * buttons.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTyp_Diagnose_Fragebogen;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testplan_Prot;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_Testplan_SitztypDlg extends AmbOS_Dialog
{
	private TherOS_JComboBox 	jComboBoxTest 			= new TherOS_JComboBox();

	private JScrollPane 		jScrollPane1 			= new JScrollPane();

	private JButton 			jButtonInsert 			= new JButton();

	private JButton 			jButtonDelete 			= new JButton();

	private JButton 			jButtonScliessen 		= new JButton();

	private JButton jButtonSpeichern = new JButton();

	private AmbOS_Sitzungstyp selectedSitzTyp;

	//Key = Reihefolge, Value = test_nr
	private Hashtable testPlan = new Hashtable();
	private JLabel jLabel1 = new JLabel();
	/**
	 * Reihenfolge of the clicked row. 0 means no row is chosen, or the meldung row was clicked; in
	 * that case the next insert appends at the end.
	 */
	private Integer selectedIndex = new Integer(0);
	/**
	 * Role number whose plan is loaded and saved. It starts as the constructor argument and is
	 * re-read from jComboBoxBearb by the role and prototype handlers.
	 */
	private int testBearbeiter;

	private TherOS_JComboBox jComboBoxKat1	= new TherOS_JComboBox();
	private TherOS_JComboBox jComboBoxKat2	= new TherOS_JComboBox();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JButton jButtonImport 		= new JButton();
	private JButton jButtonTestPlanDelete = new JButton();

	private JLabel jLabel5 = new JLabel();
	private TherOS_JComboBox jComboBoxProjKombi =  new TherOS_JComboBox();
	private JLabel jLabelProjKombi =  new JLabel();
	/**
	 * Ablaufplanprototyp records from ZPT_PROJ_COMBINATION, used to turn a selected display name
	 * back into an ID. It holds all prototypes when projektCombiId is 0 and otherwise only the
	 * matching one, until an import reloads the full list.
	 */
	private Vector projCombiVec;

	private TherOS_JComboBox jComboBoxBearb 			= new TherOS_JComboBox();
	private JLabel jLabel6 = new JLabel();
	/**
	 * 0 lets the user pick the prototype in jComboBoxProjKombi. Any other value fixes the
	 * prototype, and its name is shown in jLabelProjKombi at the same bounds.
	 */
	private int projektCombiId = 0;
	/**
	 * Prototype ID, paired with oldBearbeiter, of the plan currently held in testPlan. The role
	 * handler saves testPlan under this pair before it loads another role's plan.
	 */
	private int projektCombiIdold = 0;

	private JButton jButtonPrint = new JButton();
	private JSeparator jSeparator2 = new JSeparator();
	private JButton jButtonUeberDiagnose = new JButton();
	/**
	 * Text for the diagnosis hint. When it is non-empty, setHashTableToTable adds it as an extra
	 * row with Reihenfolge 0.
	 */
	private String meldung = "";
	/**
	 * Role number paired with projektCombiIdold. While it is 0, the role handler skips its
	 * automatic save.
	 */
	private int oldBearbeiter = 0;
	/**
	 * Created on first use by getJButtonUeberDiagnoseDelete.
	 */
	private JButton jButtonUeberDiagnoseDelete = null;

	public AmbOS_Testplan_SitztypDlg()
	{
		this(null, "", false, null, 0, 0);
	}

	public AmbOS_Testplan_SitztypDlg(AmbOS_Dialog parent, String title, boolean modal,
			AmbOS_Sitzungstyp sitzTyp, int bearbeiter, int projKombId)
	{
		super(parent, title, modal);

		selectedSitzTyp = sitzTyp;
		testBearbeiter = bearbeiter;
		projektCombiId = projKombId;

		try
		{
			// Exceptions from building the UI are only printed, including those from the database
			// loads in init and init1, so the dialog can end up partly filled.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
//	Component initialization
	private void jbInit() throws Exception
	{
		setSize(new Dimension(1131, 660));
		TherOS_JPanel cp = new TherOS_JPanel();
		// With no layout manager, each component is placed only by its setBounds rectangle, so any
		// new component needs explicit bounds to appear.
		cp.setLayout(null);
		setContentPane(cp);
		setTitle("Testplan für Sitzung: " + selectedSitzTyp.getName());
		jComboBoxTest.setBounds(new Rectangle(301, 139, 813, 25));
		jScrollPane1.setBounds(new Rectangle(10, 200, 700, 311));
		jButtonInsert.setText("Ausgewählter Test einfügen");
		jButtonInsert.setBounds(new Rectangle(452, 169, 257, 25));
		jButtonInsert.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonInsert.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonInsert_actionPerformed(e);
            }
        });
		jButtonDelete.setText("Ausgewählter Test  löschen");
		jButtonDelete.setBounds(new Rectangle(464, 519, 248, 30));
		jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonDelete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        });
		jButtonScliessen.setText("Schließen");
		jButtonScliessen.setBounds(new Rectangle(936, 580, 180, 30));
		jButtonScliessen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonScliessen_actionPerformed(e);
            }
        });
		jButtonSpeichern.setText("Speichern");
		jButtonSpeichern.setBounds(new Rectangle(731, 580, 180, 30));
		jButtonSpeichern.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSpeichern_actionPerformed(e);
            }
        });

		cp.add(jButtonUeberDiagnose, null);
		cp.add(jSeparator2, null);
		cp.add(jButtonPrint, null);
		cp.add(jLabel6, null);
		cp.add(jComboBoxBearb, null);

		// Only one of the two components is added. Both get the same rectangle below, so the
		// prototype is either selectable or shown as a fixed label.
		if (projektCombiId == 0)
			cp.add(jComboBoxProjKombi, null);
		else
			cp.add(jLabelProjKombi, null);
	    cp.add(jLabel5, null);
	    cp.add(jButtonTestPlanDelete, null);
	    cp.add(jButtonImport, null);
	    cp.add(jLabel4, null);
		cp.add(jLabel3, null);
		cp.add(jComboBoxKat2, null);
		cp.add(jComboBoxKat1, null);
		cp.add(jLabel1, null);
		cp.add(jButtonSpeichern, null);
		cp.add(jButtonScliessen, null);
		cp.add(jButtonDelete, null);
		cp.add(jButtonInsert, null);
		cp.add(jScrollPane1, null);
		cp.add(jComboBoxTest, null);
		// The getter both creates the button and wires its listener before it is added.
		cp.add(getJButtonUeberDiagnoseDelete(), null);

		jButtonTestPlanDelete.setText("Testplan löschen");
		jButtonTestPlanDelete.setBounds(new Rectangle(723, 334, 385, 35));
		jButtonTestPlanDelete.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonTestPlanDelete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonTestPlanDelete_actionPerformed(e);
            }
        });
		jLabel5.setText("Testplan für Ablaufplanprototyp:");
		jLabel5.setBounds(new Rectangle(3, 1, 295, 25));
		jLabel5.setFont(new Font("Dialog", Font.BOLD, 16));
		jComboBoxProjKombi.setBounds(new Rectangle(301, 1, 385, 25));
		jComboBoxProjKombi.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabelProjKombi.setBounds(new Rectangle(301, 1, 385, 25));
		jLabelProjKombi.setFont(new Font("Dialog", Font.BOLD, 14));

		// The listeners are registered before init runs, so items added to the combo boxes during
		// init already reach the handlers.
		jComboBoxProjKombi.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxProjKombi_itemStateChanged(e);
            }
        });
		jComboBoxBearb.setBounds(new Rectangle(301, 29, 385, 25));
		jComboBoxBearb.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxBearb_itemStateChanged(e);
            }
        });
		jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel6.setText("für Bearbeiter:");
		jLabel6.setBounds(new Rectangle(174, 29, 124, 25));
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(10, 580, 160, 30));
		jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonPrint_actionPerformed(e);
            }
        });
		jSeparator2.setBounds(new Rectangle(10, 556, 1107, 9));
		jButtonUeberDiagnose.setText("Testplan über Diagnose anzeigen/festlegen");
		jButtonUeberDiagnose.setBounds(new Rectangle(722, 201, 385, 35));
		jButtonUeberDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonUeberDiagnose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonUeberDiagnose_actionPerformed(e);
            }
        });
		jButtonImport.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		jButtonImport_actionPerformed(e);
        	}
        });
		jButtonImport.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonImport.setBounds(new Rectangle(722, 291, 385, 35));
		jButtonImport.setText("Testplan eines anderen Sitzungstyps importieren");
		jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonScliessen.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxTest.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKat2.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKat1.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKat2.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxKat2_itemStateChanged(e);
            }
        });
		jComboBoxKat1.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxKat1_itemStateChanged(e);
            }
        });
		jLabel4.setBounds(new Rectangle(174, 110, 124, 25));
		jLabel4.setText("Kategorie2:");
		jLabel3.setText("Kategorie1:");
		jLabel3.setBounds(new Rectangle(174, 81, 124, 25));
		jScrollPane1.setFont(new Font("Dialog", Font.PLAIN, 14));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKat2.setBounds(new Rectangle(301, 110, 385, 25));
		jComboBoxKat1.setBounds(new Rectangle(301, 81, 385, 25));
		jLabel1.setBounds(new Rectangle(61, 139, 237, 25));
		jLabel1.setText("Aus der Liste ein Test auswählen:");


		// init must run before init1, because init1 reads the selected prototype name and
		// projCombiVec, which init fills.
		init();
		init1();
	}

	/**
	 * Fills the role, prototype, category and test combo boxes from the Sitzungstyp, the session
	 * dictionary and the database. It then records the starting prototype and role as the pair the
	 * first role change saves to.
	 */
	void init()
	{
		//Rollen
		Vector rollenIDVec = selectedSitzTyp.getRollenIds();
		for (int i=0; i<rollenIDVec.size(); i++)
		{
			Integer rolleId = (Integer)rollenIDVec.elementAt(i);
			jComboBoxBearb.addItem(AmbOS_Session.smallTableDict.getRolleName(rolleId));
		}
		// Selects the constructor's role. testBearbeiter is converted to its name because the
		// combo holds role names, not numbers.
		jComboBoxBearb.setSelectedItem(AmbOS_Session.smallTableDict.getRolleName(
										new Integer(testBearbeiter)));

		//Projekt
		if (projektCombiId == 0)
		{
			// All prototypes, sorted by PROJ_COMB_TEXT, fill the combo, and "Standard" is
			// requested as the selection when the list is non-empty.
			AmbOS_DataSource ds = new AmbOS_DataSource(session,
									  "ZPT_PROJ_COMBINATION",
									  "*",
									  "",
									  "ORDER BY PROJ_COMB_TEXT");

			this.projCombiVec = ds.getObjectArray();
			for (int i = 0; i < this.projCombiVec.size(); i++)
			{
				AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp) this.projCombiVec.
					elementAt(i);
				this.jComboBoxProjKombi.addItem(projekt_comb.getName());
			}
			if (jComboBoxProjKombi.getItemCount() > 0)
				jComboBoxProjKombi.setSelectedItem("Standard");
		}
		else
		{
			// A fixed prototype is loaded by COMB_ID alone, and only the first record returned
			// supplies the label text.
			AmbOS_DataSource dataSource = new AmbOS_DataSource(session,
								  "ZPT_PROJ_COMBINATION",
								  "*",
								  "COMB_ID=" +
								  projektCombiId,
								  "ORDER BY PROJ_COMB_TEXT");

			this.projCombiVec = dataSource.getObjectArray();
			if (this.projCombiVec.size() > 0)
			{
				AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp) this.projCombiVec.
					elementAt(0);
				jLabelProjKombi.setText(projekt_comb.getName());
			}
		}

		//Kat1 und Kat2
		AmbOS_DataSource ds = new AmbOS_DataSource(session,
									"TEST",
									"*",
									"",
									"order by CATEGORY1");

		ds.setFetchSize(400);
		Vector testVec = ds.getObjectArray();
		Vector tmpVec = new Vector();
		// "-Keine-" stays at index 0 and stands for no category filter; the Kat1 handler checks
		// for this exact text.
		jComboBoxKat1.addItem("-Keine-");

		if (testVec != null)
		{
			for (int i=0; i<testVec.size(); i++)
			{
				AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
				// Collects each distinct non-empty CATEGORY1 once, in query order. For example,
				// the values A, A, "", B yield the entries -Keine-, A, B.
				if (!tmpVec.contains(test.getCategory1()) && !test.getCategory1().equals(""))
				{
					tmpVec.add(test.getCategory1());
					jComboBoxKat1.addItem(test.getCategory1());
				}
			}
		}
		if (jComboBoxKat1.getItemCount() > 0)
			jComboBoxKat1.setSelectedIndex(0);

		// The test list starts unfiltered, with every name from the session dictionary.
		jComboBoxTest.removeAllItems();
		Vector testNamenVec = AmbOS_Session.smallTableDict.getTestNamenVec();
		for (int i=0; i<testNamenVec.size(); i++)
		{
			jComboBoxTest.addItem(testNamenVec.elementAt(i));
		}
		if (jComboBoxTest.getItemCount() > 0)
			jComboBoxTest.setSelectedIndex(0);


		AmbOS_Ablaufplanprototyp projekt_comb = null;
		String selectedProjCombi = "";
		if (projektCombiId == 0)
			selectedProjCombi = (String) jComboBoxProjKombi.getSelectedItem();
		else
			selectedProjCombi = jLabelProjKombi.getText();

		// Resolves the shown prototype name to its record; the loop stops at the first record
		// whose getName equals it.
		for (int i = 0; i < this.projCombiVec.size(); i++)
		{
			projekt_comb = (AmbOS_Ablaufplanprototyp) this.projCombiVec.elementAt(i);
			if (selectedProjCombi.equals(projekt_comb.getName()))
				break;
		}
		String bearbStr = (String)jComboBoxBearb.getSelectedItem();
		// These two values become the save target of the first role change.
		projektCombiIdold = projekt_comb.getID();
		oldBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);

	}

	/**
	 * Loads testPlan for testBearbeiter and the current prototype and draws it. With a fixed
	 * prototype and no stored plan, the standard prototype's plan is shown instead.
	 */
	void init1()
	{
		if (projektCombiId == 0)
		{
			AmbOS_Ablaufplanprototyp projekt_comb = null;
			String selectedProjCombi = "";
			selectedProjCombi = (String) jComboBoxProjKombi.getSelectedItem();

			for (int i = 0; i < this.projCombiVec.size(); i++)
			{
				projekt_comb = (AmbOS_Ablaufplanprototyp) this.projCombiVec.elementAt(i);
				if (selectedProjCombi.equals(projekt_comb.getName()))
					break;
			}
			testPlan = selectedSitzTyp.getTestplan(this.testBearbeiter, projekt_comb.getID(), session);
			// updateMeldung has to run before drawing, since setHashTableToTable adds the hint row
			// only if meldung is already set.
			this.updateMeldung();
			this.setHashTableToTable(testPlan);
		}
		else
		{
			this.testPlan = this.selectedSitzTyp.getTestplan(this.testBearbeiter, this.projektCombiId, this.session);
			if (this.testPlan.size() == 0 && this.meldung.length() <= 0)
			{
				JOptionPane.showMessageDialog(this,
						  "Es ist noch kein Testplan für diesn Ablaufplanprototyp definiert!\n" +
						  "Zu nächst wird Standard-Testplan angezeigt");
				// session.standardAblaufplanPTNr supplies the fallback plan. testPlan now holds
				// those entries, and Save writes them under projektCombiId, because the save
				// handler uses that field directly in this mode.
				this.testPlan = selectedSitzTyp.getTestplan(this.testBearbeiter, this.session.standardAblaufplanPTNr,
						this.session);
				this.setHashTableToTable(this.testPlan);
			}
			else
			{
				this.updateMeldung();
				this.setHashTableToTable(this.testPlan);
			}
		}
	}

	/**
	 * Rebuilds the table from keys 1..size of the given hashtable, so the keys must run
	 * contiguously from 1. For example, {1:7, 2:12} gives the rows (1, name of test 7) and (2,
	 * name of test 12).
	 */
	void setHashTableToTable(Hashtable hashtble)
	  {
		Vector columnNamesV = new Vector();
		columnNamesV.add("Reihenfolge");
		columnNamesV.add("Test Name");

		// The previous table is taken out of the viewport first, so the new one replaces it rather
		// than being added beside it.
		if (globalTable != null)
			jScrollPane1.getViewport().remove(globalTable);

		int testplanTestAnzahl = hashtble.size();

		Vector rowData = new Vector();
		for (int i = 1; i < testplanTestAnzahl + 1; i++)
		{
			Vector colData = new Vector();
			colData.add(new Integer(i));
			String testName = AmbOS_Session.smallTableDict.getTestName((Integer) hashtble.get(new Integer(i)));
			colData.add(testName);
			rowData.add(colData);
		}
		// The hint row uses Reihenfolge 0, which matches no plan key. Delete ignores it, and
		// clicking it sets selectedIndex to 0.
		if (this.meldung.length() > 0)
		{
			Vector colData = new Vector();
			colData.add(new Integer(0));
			colData.add(this.meldung);
			rowData.add(colData);

		}
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		// A new sorter and table are created on every redraw and stored in
		// globalTherOS_TableSorter and globalTable, which the click, delete and print handlers
		// read.
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		this.globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
		globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
		globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col = globalTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(580);
		jScrollPane1.getViewport().add(globalTable, null);

		// Each new table needs its own click listener, because the old table is discarded together
		// with its listener.
		globalTable.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                jTable1_mouseClicked(e);
            }
        });
		// Resetting to 0 means the next insert appends, unless the user clicks a row again.
		selectedIndex = new Integer(0);
	  }

	/**
	 * Stores the Reihenfolge from column 0 of the clicked row in selectedIndex. The value is read
	 * through globalTable's model, which is the sorter set up in setHashTableToTable.
	 */
	private void jTable1_mouseClicked(MouseEvent e)
	{
		int i = 0;

		int selectRowNo = -1;
		// Only a single selected row updates selectedIndex; in any other case the previous value
		// stays.
		if (globalTable != null && globalTable.getSelectedRow() != -1
				&& globalTable.getSelectedRowCount() == 1)
		{
			selectRowNo = globalTable.getSelectedRow();
			selectedIndex = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
		}
	}

	/**
	 * Writes testPlan through setTestplan for testBearbeiter and the current prototype, then
	 * closes the dialog with disposeZpt.
	 */
	private void jButtonSpeichern_actionPerformed(ActionEvent e)
	{
		if (projektCombiId == 0)
		{
			AmbOS_Ablaufplanprototyp projekt_comb = null;
			String selectedProjCombi = "";
			if (projektCombiId == 0)
				selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
			else
				selectedProjCombi = jLabelProjKombi.getText();

			for (int i=0; i<projCombiVec.size(); i++)
			{
				projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
				if (selectedProjCombi.equals(projekt_comb.getName()))
					break;
			}
			System.out.println("==========================="+testPlan);
			// The prototype ID comes from the record whose name matches the combo selection.
			selectedSitzTyp.setTestplan(testPlan, testBearbeiter, projekt_comb.getID(), session);
		}
		else
		{
			System.out.println("==========================="+testPlan);
			selectedSitzTyp.setTestplan(testPlan, testBearbeiter, projektCombiId, session);
		}
		disposeZpt();
	}

	private void jButtonScliessen_actionPerformed(ActionEvent e)
	{
		disposeZpt();
	}

	/**
	 * Adds the test chosen in jComboBoxTest to testPlan, either at the end or directly after the
	 * selected row, then redraws the table.
	 */
	private void jButtonInsert_actionPerformed(ActionEvent e)
	{
		Integer test_nr = new Integer(0);
		Hashtable testplanCopy = new Hashtable();
		String testname = (String) jComboBoxTest.getSelectedItem();
		AmbOS_Ablaufplanprototyp projekt_comb = null;
		String selectedProjCombi = "";
		if (projektCombiId == 0)
			selectedProjCombi = (String) jComboBoxProjKombi.getSelectedItem();
		else
			selectedProjCombi = jLabelProjKombi.getText();

		for (int i = 0; i < this.projCombiVec.size(); i++)
		{
			projekt_comb = (AmbOS_Ablaufplanprototyp) this.projCombiVec.elementAt(i);
			if (selectedProjCombi.equals(projekt_comb.getName()))
				break;
		}
		// Duplicate check: if the test_nr already appears in the vector that
		// getKompletTestplanVecForAblPT returns for this prototype, an info message is shown and
		// the insert stops.
		Vector kompletenTestplan = selectedSitzTyp.getKompletTestplanVecForAblPT(session, projekt_comb.getID());
		int size = testPlan.size();
		test_nr = AmbOS_Session.smallTableDict.getTestNr(testname);

		for (int i = 0; i < kompletenTestplan.size(); i++)
		{
			AmbOS_Testplan_Prot tPt = (AmbOS_Testplan_Prot) kompletenTestplan.elementAt(i);
			if (test_nr.intValue() == tPt.getTest_nr())
			{
				JOptionPane.showMessageDialog(this, "Dieser Test wurde bereits eingefügt", "Info",
											  JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}

		// With no row selected, the test takes the next key; for example, size 3 puts it at key 4.
		if (selectedIndex.intValue() == 0)
		{
			testPlan.put(new Integer(size + 1), test_nr);
		}
		else
		{
			// Builds size+1 entries in testplanCopy. Keys up to selectedIndex are copied, the new
			// test goes right after them, and later entries shift up by one. Example:
			// {1:A,2:B,3:C} with selectedIndex 2 and new test X gives {1:A,2:B,3:X,4:C}.
			if (size > 0)
			{
				for (int i = 1; i < size + 2; i++)
				{
					if (i <= selectedIndex.intValue())
						testplanCopy.put(new Integer(i), testPlan.get(new Integer(i)));
					else if (i == selectedIndex.intValue() + 1)
						testplanCopy.put(new Integer(i), test_nr);
					else
						testplanCopy.put(new Integer(i), testPlan.get(new Integer(i - 1)));
				}

				// Writing back over the same keys needs no clear, because the copy covers every
				// old key plus one more.
				for (int i = 1; i < testplanCopy.size() + 1; i++)
				{
					testPlan.put(new Integer(i), testplanCopy.get(new Integer(i)));
				}
			}
			else
				testPlan.put(new Integer(1), test_nr);
		}
		setHashTableToTable(testPlan);
	}

	/**
	 * Removes the selected row's test and renumbers the rest; nothing happens when no row is
	 * selected.
	 */
	private void jButtonDelete_actionPerformed(ActionEvent e)
	{
		if (globalTable.getSelectedRow() != -1)
		{
			selectedIndex = (Integer) globalTable.getModel().getValueAt(globalTable.getSelectedRow(), 0);
			// Row 0 is the meldung row and holds no test.
			if (selectedIndex.intValue() == 0)
				return;
			Hashtable testplanCopy = new Hashtable();
			int i= 0;
			// Builds size-1 entries: keys before the deleted one keep their value, and each later
			// key takes its successor's value. Example: deleting 2 from {1:A,2:B,3:C} gives i=1 to
			// A and i=2 to C, so {1:A,2:C}.
			for ( i=1; i<testPlan.size(); i++)
			{
				if (i < selectedIndex.intValue())
					testplanCopy.put(new Integer(i), testPlan.get(new Integer(i)));
				else
					testplanCopy.put(new Integer(i), testPlan.get(new Integer(i+1)));
			}
			// Clearing drops the now-unused highest key before the renumbered entries are written
			// back.
			testPlan.clear();

			for (i=1; i<testplanCopy.size()+1; i++)
			{
				testPlan.put(new Integer(i), testplanCopy.get(new Integer(i)));
			}
			setHashTableToTable(testPlan);
		}
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String sqlQuote(String value)
	{
		// Example: a'b becomes a''b, and null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * On a new Kat1 selection, refills Kat2 with that category's distinct CATEGORY2 values, and
	 * refills the test list with all tests of that category ordered by ID.
	 */
	private void jComboBoxKat1_itemStateChanged(ItemEvent e)
	{

		if (e.getStateChange() == e.SELECTED)
		{
			int i=0;
			boolean inserted = false;
			jComboBoxKat2.removeAllItems();

			String kat1 = (String)jComboBoxKat1.getSelectedItem();

			if (kat1.equals("-Keine-"))
			{
				jComboBoxTest.removeAllItems();
				Vector testNamenVec = AmbOS_Session.smallTableDict.getTestNamenVec();
				for (i=0; i<testNamenVec.size(); i++)
				{
					jComboBoxTest.addItem(testNamenVec.elementAt(i));
				}
				if (jComboBoxTest.getItemCount() > 0)
					jComboBoxTest.setSelectedIndex(0);
				return;
			}

			AmbOS_DataSource dataSource = new AmbOS_DataSource(session,
									"TEST",
									"*",
									"CATEGORY1='" + sqlQuote(kat1) + "'",
									"order by CATEGORY2");
			dataSource.setFetchSize(400);
			Vector testVec = dataSource.getObjectArray();
			// Kat2 is filled from the query ordered by CATEGORY2, skipping empty and repeated
			// values. Index 0 is selected only if something was added.
			if (testVec.size() > 0)
			{
				Vector tmpVec = new Vector();
				for (i=0; i<testVec.size(); i++)
				{
					AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
					if (!tmpVec.contains(test.getCategory2())  && !test.getCategory2().equals(""))
					{
						tmpVec.add(test.getCategory2());
						jComboBoxKat2.addItem(test.getCategory2());
						inserted = true;
					}
				}
				if (inserted)
				{
					if (jComboBoxKat2.getItemCount() > 0)
						jComboBoxKat2.setSelectedIndex(0);
				}
			}

			// Because this refill comes after Kat2 is set, the test list ends up with all tests of
			// kat1, not just those of the first Kat2 value.
			jComboBoxTest.removeAllItems();
			dataSource = new AmbOS_DataSource(session,
									"TEST",
									"*",
									"CATEGORY1='" + sqlQuote(kat1) + "'",
									"order by ID");
			dataSource.setFetchSize(400);
			testVec = dataSource.getObjectArray();

			for (i=0; i<testVec.size(); i++)
			{
				AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
				jComboBoxTest.addItem(test.getTestname());
			}
		}
	}

	/**
	 * Narrows the test list to tests matching both the selected Kat1 and Kat2, ordered by ID;
	 * quotes in either value are doubled by sqlQuote.
	 */
	private void jComboBoxKat2_itemStateChanged(ItemEvent e)
	{

		if (e.getStateChange() == e.SELECTED)
		{
			String kat1 = (String)jComboBoxKat1.getSelectedItem();
			String kat2 = (String)jComboBoxKat2.getSelectedItem();
			jComboBoxTest.removeAllItems();

			int i=0;

			AmbOS_DataSource dataSource = new AmbOS_DataSource(session,
									"TEST",
									"*",
									"CATEGORY1='" + sqlQuote(kat1) +"' AND CATEGORY2='"+sqlQuote(kat2)+"'",
									"order by ID");
			dataSource.setFetchSize(400);
			Vector testVec = dataSource.getObjectArray();

			for (i=0; i<testVec.size(); i++)
			{
				AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
				jComboBoxTest.addItem(test.getTestname());
			}
		}
	}

	/**
	 * Copies another Sitzungstyp's plan, for a chosen prototype and role, into testPlan. It either
	 * replaces the plan or appends tests not yet present; nothing is stored until Save or a role
	 * change.
	 */
	private void jButtonImport_actionPerformed(ActionEvent e)
	{
		showSitzTypAuswahlDlg("Sitzungytyp auswählen");
		// sitzungstypNr is read after showSitzTypAuswahlDlg returns, and only a value above 0
		// continues.
		if (sitzungstypNr > 0)
		{
			AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstypNr);
			AmbOS_Ablaufplanprototyp projekt_comb = null;
			AmbOS_DataSource ds = new AmbOS_DataSource(session,
										  "ZPT_PROJ_COMBINATION",
										  "*",
										  "",
										  "ORDER BY PROJ_COMB_TEXT");

			// projCombiVec is reloaded with every prototype so that any of them can be picked as
			// the source, and it keeps this full list afterwards.
			this.projCombiVec = ds.getObjectArray();
			Vector temVec = new Vector();
			for (int i = 0; i < this.projCombiVec.size(); i++)
			{
				projekt_comb = (AmbOS_Ablaufplanprototyp) this.projCombiVec.
					elementAt(i);
				temVec.add(projekt_comb.getName());
			}

			Object possibleValues1[] = temVec.toArray();
			Object selectedValue1 = JOptionPane.showInputDialog(this,
					"Auswählen                                                ",
															   "Ambaufplanprototyp",
															   JOptionPane.
					INFORMATION_MESSAGE,
															   null,
															   possibleValues1,
															   possibleValues1[0]);

			// Cancelling the prototype choice returns null and aborts. Otherwise projekt_comb is
			// the record whose name was picked.
			if (selectedValue1 != null)
			{
				for (int i = 0; i < this.projCombiVec.size(); i++)
				{
					projekt_comb = (AmbOS_Ablaufplanprototyp) this.projCombiVec.
						elementAt(i);
					if (((String) selectedValue1).equals(projekt_comb.getName()))
					{
						break;
					}
				}
			}
			else
				return;

			//Rollen
			Vector rollenIDVec = sitzTyp.getRollenIds();
			// The role names of the source Sitzungstyp are offered, and the choice is mapped back
			// to a role number with getRollenNr.
			Vector rollenVec = new Vector();
			for (int i=0; i<rollenIDVec.size(); i++)
			{
				Integer rolleId = (Integer)rollenIDVec.elementAt(i);
				rollenVec.add(AmbOS_Session.smallTableDict.getRolleName(rolleId));
			}
			Object possibleValues2[] = rollenVec.toArray();
			Object selectedValue2 = JOptionPane.showInputDialog(this,
															   "Auswählen",
					"Bearbeiter", JOptionPane.INFORMATION_MESSAGE,
					null, possibleValues2, possibleValues2[0]);

			if (selectedValue2 == null)
			{
				return;
			}

			int bearbeiter = AmbOS_Session.smallTableDict.getRollenNr((String)selectedValue2);


			Hashtable testPlanImport = sitzTyp.getTestplan(bearbeiter, projekt_comb.getID(), session);
			if (testPlanImport.size() == 0)
			{
				JOptionPane.showMessageDialog(this,
											  "Kein Testplan vorhanden",
											  "Testplan",
											  JOptionPane.ERROR_MESSAGE);
				return;
			}

			Object[] possibleValues3 = {"Ersetzen", "Ergänzen"};
			// Returns 0 for Ersetzen, 1 for Ergänzen, or -1 when the dialog is closed. -1 matches
			// neither branch and leaves testPlan unchanged.
			int selectedValue3 = JOptionPane.showOptionDialog(this,
					"Testplan-Import",
					"Testplan",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					possibleValues3,
					possibleValues3[0]);


			if (selectedValue3 == 0)
			{
				// Replace: testPlan now refers to the imported hashtable itself.
				testPlan = testPlanImport;
				setHashTableToTable(testPlanImport);
			}

			if (selectedValue3 == 1)
			{
				// The existing count is taken before appending, so only the original entries are
				// checked for duplicates.
				int testplanTestAnzahlPrev = testPlan.size();

				int testplanTestAnzahl = testPlanImport.size();
				int rf = testPlan.size()+1;
				boolean found = false;

				// Appends each imported test not found among the original entries at the next key.
				// Example: testPlan {1:A,2:B} and import {1:B,2:C}; rf starts at 3, B is found,
				// and C is put at 3, giving {1:A,2:B,3:C}.
				for (int i = 1; i < testplanTestAnzahl + 1; i++)
				{
					Integer testNr = (Integer) testPlanImport.get(new Integer(i));

					for (int j = 1; j < testplanTestAnzahlPrev + 1; j++)
				   {
					   found = false;
					   Integer testNrPrev = (Integer) testPlan.get(new Integer(j));
					   if (testNr.intValue() == testNrPrev.intValue())
					   {
						   found = true;
						   break;
					   }
				   }
				   if (!found)
					   testPlan.put(new Integer(rf++), testNr);
				}
				setHashTableToTable(testPlan);
			}
		}
	}

	/**
	 * Empties the in-memory plan and redraws; the stored plan changes only when this empty plan is
	 * later written.
	 */
	private void jButtonTestPlanDelete_actionPerformed(ActionEvent e)
	{
		testPlan  = testPlan = new Hashtable();
		setHashTableToTable(testPlan);
	}

	/**
	 * On a new prototype selection, reloads testPlan for the current role and that prototype and
	 * sets meldung if a diagnosis-specific plan exists. It then makes this pair the save target of
	 * the next role change.
	 */
	private void jComboBoxProjKombi_itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == e.SELECTED)
		{
			// meldung is cleared first, so a hint from the previous prototype is not carried over.
			this.meldung = "";
			String bearbStr = (String)jComboBoxBearb.getSelectedItem();
			testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
			AmbOS_Ablaufplanprototyp projekt_comb = null;
			String selectedProjCombi = "";
			if (projektCombiId == 0)
				selectedProjCombi = (String) jComboBoxProjKombi.getSelectedItem();
			else
				selectedProjCombi = jLabelProjKombi.getText();

			for (int i = 0; i < this.projCombiVec.size(); i++)
			{
				projekt_comb = (AmbOS_Ablaufplanprototyp) this.projCombiVec.elementAt(i);
				if (selectedProjCombi.equals(projekt_comb.getName()))
					break;
			}
			// The current testPlan is replaced without being written, so unsaved edits for the
			// previous prototype are dropped here, unlike in the role handler.
			testPlan = selectedSitzTyp.getTestplan(testBearbeiter, projekt_comb.getID(), session);
			// A row in AMBOS_DIAG_FB_SITZTYP for this prototype, Sitzungstyp and role marks a
			// diagnosis-specific plan.
			String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projekt_comb.getID() + " AND SITZTYP_NR=" +
								  this.selectedSitzTyp.getSitzTypNr() +" AND BEARBEITER="+testBearbeiter;
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP",
								  "*", sqlWhere, "");
			Vector vec = ds.getObjectArray();
			if (vec.size() > 0)
			{
				this.meldung = "Es gibt einen diagnosenspezifischen Testplan";
			}
			setHashTableToTable(testPlan);
			projektCombiIdold = projekt_comb.getID();
			oldBearbeiter = testBearbeiter;
		}
	}

	/**
	 * Sets the diagnosis hint when AMBOS_DIAG_FB_SITZTYP has rows for projektCombiId, the
	 * Sitzungstyp and testBearbeiter. With no rows, meldung keeps its prior value.
	 */
	private void updateMeldung()
	{
		String sqlWhere = "ABLAUF_PROTOTYP_NR=" + this.projektCombiId + " AND SITZTYP_NR=" +
		this.selectedSitzTyp.getSitzTypNr() + " AND BEARBEITER=" +
		this.testBearbeiter;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,
												   "AMBOS_DIAG_FB_SITZTYP",
												   "*", sqlWhere,
												   "");
		Vector vec = ds.getObjectArray();
		if (vec.size() > 0)
			this.meldung = "Es gibt einen diagnosenspezifischen Testplan";

	}

	/**
	 * On a new role selection, first saves testPlan under the previous role and prototype, then
	 * loads and draws the plan for the newly selected role.
	 */
	private void jComboBoxBearb_itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == e.SELECTED)
		{
			if (oldBearbeiter != 0 && projektCombiIdold != 0)
				selectedSitzTyp.setTestplan(testPlan, oldBearbeiter, projektCombiIdold, session);
			meldung = "";
			// projCombiVec stays null until init loads the prototypes, so role selections made
			// while the combo is first filled stop here.
			if (projCombiVec == null) return;
			String bearbStr = (String)jComboBoxBearb.getSelectedItem();
			testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
			oldBearbeiter = testBearbeiter;
			if (projektCombiId == 0)
			{
				AmbOS_Ablaufplanprototyp projekt_comb = null;
				String selectedProjCombi = "";
				if (projektCombiId == 0)
					selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
				else
					selectedProjCombi = jLabelProjKombi.getText();

				for (int i=0; i<projCombiVec.size(); i++)
				{
					projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
					if (selectedProjCombi.equals(projekt_comb.getName()))
						break;
				}
				testPlan = selectedSitzTyp.getTestplan(testBearbeiter, projekt_comb.getID(), session);
				setHashTableToTable(testPlan);
				projektCombiIdold = projekt_comb.getID();
				oldBearbeiter = testBearbeiter;
			}
			else
			{
				testPlan = selectedSitzTyp.getTestplan(testBearbeiter, projektCombiId, session);
				String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projektCombiId + " AND SITZTYP_NR=" +
								  this.selectedSitzTyp.getSitzTypNr() +" AND BEARBEITER="+testBearbeiter;
				AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP",
									  "*", sqlWhere, "");
				Vector vec = ds.getObjectArray();
				if (vec.size() > 0)
				{
					meldung = "Es gibt Testplan über Diagnose";
				}
				setHashTableToTable(testPlan);
				projektCombiIdold = projektCombiId;
				oldBearbeiter = testBearbeiter;
			}
		}
	}

	private void jComboBoxBearb_mousePressed(MouseEvent e)
	{
		meldung = "";
		this.jComboBoxBearb.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxBearb_itemStateChanged(e);
            }
        });
		String bearbStr = (String)jComboBoxBearb.getSelectedItem();
		testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);

		if (projektCombiId == 0)
		{
			AmbOS_Ablaufplanprototyp projekt_comb = null;
			String selectedProjCombi = "";
			if (projektCombiId == 0)
				selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
			else
				selectedProjCombi = jLabelProjKombi.getText();

			for (int i=0; i<projCombiVec.size(); i++)
			{
				projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
				if (selectedProjCombi.equals(projekt_comb.getName()))
					break;
			}
			testPlan = selectedSitzTyp.getTestplan(testBearbeiter, projekt_comb.getID(), session);
			setHashTableToTable(testPlan);
		}
		else
		{
			testPlan = this.selectedSitzTyp.getTestplan(testBearbeiter, projektCombiId, this.session);
			setHashTableToTable(testPlan);
		}
		String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projektCombiId + " AND SITZTYP_NR=" +
								  this.selectedSitzTyp.getSitzTypNr()+" AND BEARBEITER="+testBearbeiter;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP",
							  "*", sqlWhere, "");
		Vector vec = ds.getObjectArray();
		if (vec.size() > 0)
		{
			meldung = "Es gibt Testplan über Diagnose";
		}

	}

	/**
	 * Exports the current table through createHtmlDocFromJTable, titled with the Sitzungstyp name
	 * and the role name. It does nothing before a table exists.
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e)
	{
		if (globalTherOS_TableSorter != null && globalTable != null)
		{
			String bearbStr = (String)jComboBoxBearb.getSelectedItem();
			createHtmlDocFromJTable("Testplan von "+selectedSitzTyp.getName()+"("+bearbStr+")", globalTherOS_TableSorter, globalTable);
		}
	}

	/**
	 * Shows or edits the diagnosis-to-questionnaire assignments for the current prototype,
	 * Sitzungstyp and role. Whether DSM or ICD-10 is used depends on which of the two configured
	 * tests exist.
	 */
	private void jButtonUeberDiagnose_actionPerformed(ActionEvent e)
	{

		String bearbStr = (String)jComboBoxBearb.getSelectedItem();
		testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
		AmbOS_Ablaufplanprototyp projekt_comb = null;
		String selectedProjCombi = "";
		if (projektCombiId == 0)
			selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
		else
			selectedProjCombi = jLabelProjKombi.getText();

		if (selectedProjCombi == null)
			selectedProjCombi = jLabelProjKombi.getText();

		for (int i=0; i<this.projCombiVec.size(); i++)
		{
			projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
			if (selectedProjCombi.equals(projekt_comb.getName()))
			{
				break;
			}
		}

		AmbOS_Test dsmTest = AmbOS_Session.smallTableDict.getTestForNo(AmbOS_Session.DSM_FB_NR);
		AmbOS_Test icdTest = AmbOS_Session.smallTableDict.getTestForNo(AmbOS_Session.ICD_FB_NR);
		boolean dsm = true;
		// With neither questionnaire test configured, only a message is shown.
		if (dsmTest == null && icdTest == null)
		{
			JOptionPane.showMessageDialog(this,
				"Es wurde keinen Eintrag von Diagnose-Fragebogen-Nr.\n" +
				"in Basis-Einstellungen gefunden");
			return;
		}
		// When both exist, the user picks one: closing the dialog aborts, 0 means DSM and 1 means
		// ICD-10. With only one present, that one is used.
		if (dsmTest != null && icdTest != null)
		{
			Object possibleValues[] = {"Diagnose nach DSM", "Diagnose nach ICD-10"};
				int selectedValue = JOptionPane.showOptionDialog(this,
				"Wie geht es weiter?",
				"Diagnose-Fragebogen",
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				possibleValues,
				possibleValues[0]);

			if (selectedValue == JOptionPane.CLOSED_OPTION)
				return;
			if (selectedValue == 0)
				dsm = true;
			if (selectedValue == 1)
				dsm = false;

		}
		else if (dsmTest != null && icdTest == null)
			dsm = true;
		else
			dsm = false;

		Object possibleValues[] = {"Anzeigen", "Bearbeiten"};
			int selectedValue = JOptionPane.showOptionDialog(this,
			"Wie geht es weiter?",
			"Diagnose-Fragebogen",
			JOptionPane.DEFAULT_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			null,
			possibleValues,
			possibleValues[0]);

		if (selectedValue == JOptionPane.CLOSED_OPTION) return;
		// Display mode rebuilds meldung as one "diagnosis ------->test name" line per assignment.
		// meldung keeps this text, so the next table redraw shows it in the row 0 hint.
		if (selectedValue == 0)
		{
			this.meldung = "";
			String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projekt_comb.getID() + " AND SITZTYP_NR=" +
								  this.selectedSitzTyp.getSitzTypNr() +" AND BEARBEITER="+testBearbeiter;
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP",
								  "*", sqlWhere, "");
			Vector vec = ds.getObjectArray();
			for (int i=0; i<vec.size(); i++)
			{
				AmbOS_SitzTyp_Diagnose_Fragebogen fb = (AmbOS_SitzTyp_Diagnose_Fragebogen)vec.elementAt(i);
				this.meldung += fb.getDiagnoseText(session)+"------->"+fb.getTest(session).getTestname()+"\n";
			}
			JOptionPane.showMessageDialog(this, "Diagnosen-Fragebogenzuordnung\n" +this.meldung);
		}


		if (selectedValue == 1)
		{
			// Edit mode opens the assignment dialog with the resolved prototype ID, the
			// Sitzungstyp number, the role and the DSM flag.
			AmbOS_Dialog dlg = new AmbOS_Diag_FB_ZuordnungDlg(this, "", projekt_comb.getID(), this.selectedSitzTyp.getSitzTypNr(),
															  testBearbeiter, dsm);
			// The dialog size is clamped to the screen and the dialog is centred. Example: on a
			// 1920x1080 screen, an 800x600 dialog is placed at (560, 240).
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if (dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
			dialogSize.width = screenSize.width;
			dlg.setLocation((screenSize.width - dialogSize.width) / 2,
					(screenSize.height - dialogSize.height) / 2);
			dlg.visible(true);
		}

	}
	/**
	 * Creates and wires the button on the first call and returns the same instance afterwards.
	 */
	private JButton getJButtonUeberDiagnoseDelete()
	{
		if (jButtonUeberDiagnoseDelete == null)
		{
			jButtonUeberDiagnoseDelete = new JButton();
			jButtonUeberDiagnoseDelete.setBounds(new Rectangle(722, 245, 385, 35));
			jButtonUeberDiagnoseDelete.setText("Testplan über Diagnose löschen");
			jButtonUeberDiagnoseDelete.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonUeberDiagnoseDelete.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonUeberDiagnoseDelete_actionPerformed(e);
				}
			});
		}
		return jButtonUeberDiagnoseDelete;
	}

	/**
	 * Lists every assignment row for the current prototype, Sitzungstyp and testBearbeiter, and
	 * after a Yes runs each row's delete command through session.ds.
	 */
	private void jButtonUeberDiagnoseDelete_actionPerformed(ActionEvent e)
	{
		AmbOS_Ablaufplanprototyp projekt_comb = null;
		String selectedProjCombi = "";
		if (projektCombiId == 0)
			selectedProjCombi = (String)jComboBoxProjKombi.getSelectedItem();
		else
			selectedProjCombi = jLabelProjKombi.getText();

		for (int i=0; i<this.projCombiVec.size(); i++)
		{
			projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
			if (selectedProjCombi.equals(projekt_comb.getName()))
			{
				break;
			}
		}
		this.meldung = "";
		// testBearbeiter is used as a handler last set it, not re-read from the role combo.
		String sqlWhere = "ABLAUF_PROTOTYP_NR=" + projekt_comb.getID() + " AND SITZTYP_NR=" +
							  this.selectedSitzTyp.getSitzTypNr() +" AND BEARBEITER="+testBearbeiter;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIAG_FB_SITZTYP",
							  "*", sqlWhere, "");
		Vector vec = ds.getObjectArray();
		for (int i=0; i<vec.size(); i++)
		{
			AmbOS_SitzTyp_Diagnose_Fragebogen fb = (AmbOS_SitzTyp_Diagnose_Fragebogen)vec.elementAt(i);
			this.meldung += fb.getDiagnoseText(session)+"------->"+fb.getTest(session).getTestname()+"\n";
		}
		this.meldung += "Möchten Sie alle löschen?";
		int retVal = JOptionPane.showConfirmDialog(this,
												   this.meldung, "Zuordnung löschen?", JOptionPane.YES_NO_OPTION);
		if (retVal == JOptionPane.YES_OPTION)
		{
			// Each row is deleted by its own command, and the table and meldung are not refreshed
			// afterwards.
			for (int i=0; i<vec.size(); i++)
			{
				AmbOS_SitzTyp_Diagnose_Fragebogen fb = (AmbOS_SitzTyp_Diagnose_Fragebogen)vec.elementAt(i);
				session.ds.executeCommand(fb.getDeleteCmd(), session);
			}
		}

	}

}

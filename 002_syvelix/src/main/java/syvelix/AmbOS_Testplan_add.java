/*
 * Dialog that builds or edits the test plan of one or more selected sessions, in one of two modes
 * chosen by the constructor flag. In edit mode the right-hand table shows the first session's plan
 * for the given Bearbeiter. There, the insert, replace and delete buttons each write straight to
 * the database for every selected session and then call init to reload all lists and tables. In
 * the other mode, inserts only extend the right-hand table in memory, and Speichern writes every
 * listed test into each session's plan that lacks it before closing. Two category combo boxes
 * narrow the test combo box, whose selected name is mapped to a test number through the shared
 * test dictionary.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testsession;

import entity.Person;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Testplan hinzufügen bzw. ändern
 */
public class AmbOS_Testplan_add extends AmbOS_Dialog {
	/**
	 * Holds test names; the insert, replace and save actions turn the selected name into a test
	 * number through the shared test dictionary.
	 */
	private TherOS_JComboBox jComboBoxTest = new TherOS_JComboBox();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonInsert = new JButton();
	private JButton jButtonScliessen = new JButton();
	private JButton jButtonSpeichern = new JButton();
	private Vector testsVector;
	private Hashtable testPlan = new Hashtable();
	private Vector rowData;
	/**
	 * jTable1 lists the selected sessions; jTable2 is the plan table, whose column 0 holds the
	 * position and column 1 the test name.
	 */
	private TherOS_Table jTable1;
	private TherOS_Table jTable2;
	private Vector columnNamesV;
	private Vector columnNamesVTest;
	private JLabel jLabel1 = new JLabel();
	private Integer selectedIndex = new Integer(0);
	/**
	 * Bearbeiter number: selects which plan entries of a session are read and is stored on every
	 * new link row; in Speichern the value 1 makes the client number the source of the proband id.
	 */
	private int testBearbeiter;
	private TherOS_JComboBox jComboBoxKat1 = new TherOS_JComboBox();
	private TherOS_JComboBox jComboBoxKat2 = new TherOS_JComboBox();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	/**
	 * Selected sessions; every database change loops over all of them, while element 0 alone
	 * supplies the displayed plan and the duplicate check in edit mode.
	 */
	private Vector sitzungen;
	private AmbOS_Patient selectedPatient;
	/**
	 * Command batches reused by every action; they are cleared before each session is handled, and
	 * what goes into each depends on the action.
	 */
	private Vector sqlCommands1;
	private Vector sqlCommands2;
	private JScrollPane jScrollPane2 = new JScrollPane();
	private Vector rowDataTest;
	private TherOS_TableModel tableModelTest;
	private TherOS_TableModel tableModel;
	private JButton jButtonDelete = new JButton();
	private int testsessionId = 0;
	private boolean verwaltung;
	/**
	 * Set by init when any displayed plan entry reports its test as completed.
	 */
	private boolean completeFlag = false;
	private JButton jButtonChange = new JButton();
	/**
	 * True selects edit mode, with direct database changes and the Ersetzen and Löschen buttons;
	 * false selects build mode, with an in-memory list saved by Speichern.
	 */
	private boolean isEqualTestplanFlag = true;

	/**
	 * Fields are assigned before jbInit because jbInit ends in init, which reads the sessions, the
	 * Bearbeiter and the mode flag; an exception during setup is only printed, leaving a partly
	 * built dialog.
	 */
	public AmbOS_Testplan_add(AmbOS_Dialog parent, String title, boolean modal,
			Vector selectedSitzungen, int bearbeiter,
			AmbOS_Patient patient, boolean testplanFlag) {
		super(parent, title, modal);
		sitzungen = selectedSitzungen;
		testBearbeiter = bearbeiter;
		selectedPatient = patient;
		isEqualTestplanFlag = testplanFlag;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays out all components at absolute pixel positions on a null-layout panel, wires the
	 * listeners and finally loads the data through init.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(972, 500));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Ausgewählte Sitzungen");

		jComboBoxTest.setBounds(new Rectangle(580, 165, 355, 30));
		jScrollPane1.setBounds(new Rectangle(10, 20, 160, 425));

		jButtonInsert.setText("< Einfügen");

		jButtonInsert.setBounds(new Rectangle(580, 210, 115, 30));
		jButtonInsert.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonInsert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonInsert_actionPerformed(e);
			}
		});
		jButtonScliessen.setText("Schließen");
		jButtonScliessen.setBounds(new Rectangle(765, 395, 160, 45));
		jButtonScliessen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonScliessen_actionPerformed(e);
			}
		});
		jButtonSpeichern.setText("Speichern");
		jButtonSpeichern.setBounds(new Rectangle(585, 395, 160, 45));
		jButtonSpeichern.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSpeichern_actionPerformed(e);
			}
		});
		cp.add(jLabel4, null);
		cp.add(jLabel3, null);
		cp.add(jComboBoxKat2, null);
		cp.add(jComboBoxKat1, null);
		cp.add(jLabel1, null);
		// Only the buttons of the active mode are added, so Speichern is not shown in edit mode
		// and Ersetzen and Löschen are not shown in build mode; the hidden buttons are still
		// configured below.
		if (!isEqualTestplanFlag) {
			cp.add(jButtonSpeichern, null);
		} else {
			cp.add(jButtonChange,null);
			cp.add(jButtonDelete,null);
		}
		cp.add(jButtonScliessen, null);
		cp.add(jButtonInsert, null);
		cp.add(jScrollPane1, null);
		cp.add(jComboBoxTest, null);
		cp.add(jScrollPane2, null);

		rowData = new Vector();

		jButtonChange.setText("Ersetzen");
		jButtonChange.setBounds(new Rectangle(835, 210, 105, 30));
		jButtonChange.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonChange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonChange_actionPerformed(e);
			}
		});
		jButtonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed(e);
			}
		});
		jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonDelete.setBounds(new Rectangle(710, 210, 110, 30));
		jButtonDelete.setText("Löschen >");
		jScrollPane2.setBounds(new Rectangle(170, 20, 385, 425));
		jScrollPane2.setFont(new Font("Dialog", Font.PLAIN, 14));
		jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonScliessen.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxTest.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKat2.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKat1.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKat2
				.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						jComboBoxKat2_itemStateChanged(e);
					}
				});
		jComboBoxKat1
				.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						jComboBoxKat1_itemStateChanged(e);
					}
				});

		jLabel4.setBounds(new Rectangle(580, 75, 85, 30));
		jLabel4.setText("Kategorie2:");
		jLabel3.setText("Kategorie1:");
		jLabel3.setBounds(new Rectangle(580, 20, 85, 30));
		jScrollPane1.setFont(new Font("Dialog", Font.PLAIN, 14));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxKat2.setBounds(new Rectangle(700, 70, 235, 35));
		jComboBoxKat1.setBounds(new Rectangle(700, 15, 235, 35));
		jLabel1.setBounds(new Rectangle(580, 135, 255, 30));
		jLabel1.setText("Aus der Liste ein Test auswählen:");
		// init runs after the category listeners are attached, so filling and selecting the first
		// category can already trigger the dependent refresh of the second category and test
		// lists.
		init();
	}

	/**
	 * Reloads everything shown from the database and is called again after each database change in
	 * edit mode, replacing both tables with freshly built ones.
	 */
	void init() {
		for (int i = 0; i < sitzungen.size(); i++) {
			AmbOS_Sitzung sitzung1 = (AmbOS_Sitzung) sitzungen.elementAt(0);
			sitzung1.testplanAnlegen(super.session);
		}
		AmbOS_Sitzung sitzung1 = (AmbOS_Sitzung) sitzungen.elementAt(0);
		columnNamesVTest = new Vector();
		columnNamesVTest.add(new String("Eingefügte Tests"));

		sqlCommands1 = new Vector();
		sqlCommands2 = new Vector();

		// Distinct non-empty first categories, in CATEGORY1 order, fill the first category box;
		// tmpVec keeps out repeats because many tests share a category.
		AmbOS_DataSource categoryDataSource = new AmbOS_DataSource(
				super.session, "TEST", "*", "", "order by CATEGORY1");
		categoryDataSource.setFetchSize(400);
		Vector testVec = categoryDataSource.getObjectArray();
		Vector tmpVec = new Vector();
		jComboBoxKat1.removeAllItems();
		if (testVec != null) {
			for (int i = 0; i < testVec.size(); i++) {
				AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
				if (!tmpVec.contains(test.getCategory1())
						&& !test.getCategory1().equals("")) {
					tmpVec.add(test.getCategory1());
					jComboBoxKat1.addItem(test.getCategory1());
				}
			}
		}
		jComboBoxKat1.setSelectedIndex(0);

		// The test box first lists every test ordered by name, unfiltered by category.
		jComboBoxTest.removeAllItems();
		AmbOS_DataSource dataSource = new AmbOS_DataSource(
				super.session, "TEST", "*", "", "order by TESTNAME");
		dataSource.setFetchSize(1000);
		testVec = dataSource.getObjectArray();
		for (int i = 0; i < testVec.size(); i++) {
			AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
			jComboBoxTest.addItem(test.getTestname());
		}
		columnNamesV = new Vector();
		columnNamesV.add("Ausg. Sitzungen");

		// The old session table is removed from the viewport before a new one is added, since init
		// can run many times.
		if (jTable1 != null) {
			jScrollPane1.getViewport().remove(jTable1);
		}
		rowData = new Vector();
		// Left table: one row per selected session holding the name of its session type.
		for (int i = 0; i < sitzungen.size(); i++) {
			Vector colData = new Vector();
			AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung) sitzungen
					.elementAt(i);
			colData.add(nextSitzung.getSitzungsTyp(super.session).getName());
			rowData.add(colData);
		}

		TherOS_TableModel tableModelSitzung = new TherOS_TableModel(rowData,
				columnNamesV);
		jTable1 = new TherOS_Table(tableModelSitzung, true);
		jScrollPane1.getViewport().add(jTable1, null);

		// Edit mode: right table rows are position and test name for the first session's plan
		// entries of this Bearbeiter, with the name looked up by test id.
		if (isEqualTestplanFlag) {
			rowData = new Vector();

			Vector testSitzSessionVec = sitzung1.getTestPlanBezogenAufBearb(
					testBearbeiter, super.session);
			if (testSitzSessionVec != null && testSitzSessionVec.size() > 0) {
				for (int j = 0; j < testSitzSessionVec.size(); j++) {
					AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession) testSitzSessionVec
							.elementAt(j);
					Vector colData = new Vector();
					colData.add(new Integer(sitzTestsession.getReinfolge()));
					colData
							.add(AmbOS_Session.smallTableDict.getTestName(new Integer(
									sitzTestsession.getTestId())));
					if (sitzTestsession.istTestCompleted(super.session)) {
						completeFlag = true;
					}
					rowData.add(colData);
				}
			}
			columnNamesVTest = new Vector();
			columnNamesVTest.add(new String(""));
			columnNamesVTest.add(new String("Testname"));
			TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
					columnNamesVTest);
			jTable2 = new TherOS_Table(tableModel, false);
			jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			TableColumn col = jTable2.getColumnModel().getColumn(0);
			col.setPreferredWidth(40);
			col = jTable2.getColumnModel().getColumn(1);
			col.setPreferredWidth(340);
			jScrollPane2.getViewport().add(jTable2, null);
		} else {
			columnNamesVTest = new Vector();
			columnNamesVTest.add(new String(""));
			columnNamesVTest.add(new String("Testname"));
			rowData = new Vector();
			TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
					columnNamesVTest);
			jTable2 = new TherOS_Table(tableModel, false);
			jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			TableColumn col = jTable2.getColumnModel().getColumn(0);
			col.setPreferredWidth(40);
			col = jTable2.getColumnModel().getColumn(1);
			col.setPreferredWidth(340);
			jScrollPane2.getViewport().add(jTable2, null);
		}
	}

	/**
	 * Closes through disposeZpt without saving; in build mode the rows listed so far are dropped.
	 */
	private void jButtonScliessen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	/**
	 * Edit mode inserts the chosen test after the selected row in every session and shifts later
	 * entries back; build mode appends it to the in-memory table.
	 */
	private void jButtonInsert_actionPerformed(ActionEvent e) {
		if (isEqualTestplanFlag) {
			AmbOS_Sitzung sitzung1 = (AmbOS_Sitzung) sitzungen.elementAt(0);
			String testname = (String) jComboBoxTest.getSelectedItem();
			Integer test_nr = AmbOS_Session.smallTableDict.getTestNr(testname);
			Integer reinfolge = new Integer(0);
			int bearb = testBearbeiter;
			int testsessionId = 0;

			// The new entry goes to reinfolge + 1. With positions 1 to 5 and the row holding 3
			// selected, the new test gets 4 and old 4 and 5 become 5 and 6; with no selection
			// reinfolge is the row count 5, so it gets 6 and nothing shifts; an empty table gives
			// position 1.
			if (jTable2 != null && jTable2.getSelectedRow() != -1) {
				int selectRowNo = jTable2.getSelectedRow();
				reinfolge = (Integer) jTable2.getModel().getValueAt(
						selectRowNo, 0);
			} else if (jTable2 != null && jTable2.getRowCount() == 0) {
				reinfolge = new Integer(0);
			} else if (jTable2.getSelectedRow() == -1
					&& jTable2.getRowCount() != 0) {
				reinfolge = new Integer(jTable2.getRowCount());
			}
			// The duplicate check uses the first session only; a match aborts before anything is
			// written.
			if (sitzung1.isTestInTestPlan(test_nr)) {
				JOptionPane.showMessageDialog(this,
						"Dieser Test ist bereits im Testplan!");
				return;
			}
			for (int i = 0; i < sitzungen.size(); i++) { // Für jede Sitzung
				// Anlegen des Testsessionobjektes
				sqlCommands1.removeAllElements();
				sqlCommands2.removeAllElements();
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen
						.elementAt(i);
				// Existing entries are read before the batches run, so the new row is not among
				// those shifted.
				Vector testSitzSessionVec = sitzung
						.getTestPlanBezogenAufBearb(bearb, super.session);
				// Each session gets its own id from the database sequence, so the same test is
				// stored as a separate test session for each session.
				testsessionId = super.session.ds.getSequenceNextValue(
						"TestSessionSeq", super.session).intValue();
				AmbOS_Testsession testsession = new AmbOS_Testsession();
				testsession.setID(testsessionId);
				testsession.setTestID(test_nr);
				testsession.setTestCompleted("N");
				AmbOS_Sitzung_Testsession sitzTestSession = new AmbOS_Sitzung_Testsession();
				sitzTestSession.setSitzungs_nr(sitzung.getSitzungs_nr());
				sitzTestSession.setTestsession_id(testsessionId);
				sitzTestSession.setBearbeiter(bearb);
				sitzTestSession.setReinfolge(reinfolge.intValue() + 1);
				sitzTestSession.setTestId(test_nr);
				// The test session row goes into the first batch, which runs before the batch with
				// the link row that carries its id.
				sqlCommands1.add(testsession.getInsertCmd());
				sqlCommands2.add(sitzTestSession.getInsertCmd());

				// Folgenden Tests sind um 1 neu durchnumeriert
				for (int j = 0; j < testSitzSessionVec.size(); j++) {
					AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession) testSitzSessionVec
							.elementAt(j);
					// Only entries strictly behind the insertion point move, each by one step,
					// freeing position reinfolge + 1 for the new entry.
					if (sitzTestsession.getReinfolge() > reinfolge
							.intValue()) {
						int tempInt = sitzTestsession.getReinfolge();
						sitzTestsession.setReinfolge(tempInt + 1);
						sqlCommands2.add(sitzTestsession.getUpdateCmd());
					}
				}
				super.session.ds.executeCommandsBatch(sqlCommands1,
						super.session);
				super.session.ds.executeCommandsBatch(sqlCommands2,
						super.session);
			}
			// Reloads so the table shows the new positions; the rebuilt table also drops the
			// previous selection.
			init();
		} else if (jTable2 != null) {
			rowData = new Vector();

			String testname = (String) jComboBoxTest.getSelectedItem();
			Integer test_nr = AmbOS_Session.smallTableDict.getTestNr(testname);
			Integer reinfolge = new Integer(0);
			int bearb = testBearbeiter;

			// Build mode numbers the new row as row count + 1, so two listed tests give position
			// 3; the loop over column 1 blocks the same test name from being listed twice.
			reinfolge = new Integer(jTable2.getRowCount() + 1);
			String testNamePrev = "";
			for (int i = 0; i < jTable2.getRowCount(); i++) {
				testNamePrev = (String) jTable2.getModel().getValueAt(i,
						1);
				if (testname.equals(testNamePrev)) {
					JOptionPane.showMessageDialog(this,
							"Dieser Test ist bereits im Testplan!");
					return;
				}
			}
			// The table model is rebuilt from a copy of the current rows plus the new one, and a
			// new table replaces the old.
			for (int i = 0; i < jTable2.getRowCount(); i++) {
				Vector colData = new Vector();
				colData.add(jTable2.getModel().getValueAt(i, 0));
				colData.add(jTable2.getModel().getValueAt(i, 1));
				rowData.add(colData);
			}
			Vector colData = new Vector();
			colData.add(reinfolge);
			colData.add(testname);
			rowData.add(colData);

			if (jTable2 != null) {
				jScrollPane2.remove(jTable2);
			}
			columnNamesVTest = new Vector();
			columnNamesVTest.add(new String(""));
			columnNamesVTest.add(new String("Testname"));
			TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
					columnNamesVTest);
			jTable2 = new TherOS_Table(tableModel, false);
			jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			TableColumn col = jTable2.getColumnModel().getColumn(0);
			col.setPreferredWidth(40);
			col = jTable2.getColumnModel().getColumn(1);
			col.setPreferredWidth(340);
			jScrollPane2.getViewport().add(jTable2, null);
		}
	}

	private void jButtonSpeichern_actionPerformed(ActionEvent e) {
		// Only build mode saves here; in edit mode each change was already written when its button
		// was pressed.
		if (!isEqualTestplanFlag) {
			if (jTable2 != null) {
				int bearb = testBearbeiter;
				int testsessionId = 0;

				Integer rfolge = new Integer(0);
				String testName = "";
				int testReinFolge = 1;
				// Outer loop over the listed tests in table order, inner loop over the sessions,
				// so each session receives the tests in the listed order.
				for (int i = 0; i < jTable2.getRowCount(); i++) { // Für
					// jede
					// Zeile
					// Testplan
					rfolge = (Integer) jTable2.getModel().getValueAt(i, 0);
					testName = (String) jTable2.getModel().getValueAt(i, 1);
					Integer test_nr = AmbOS_Session.smallTableDict
							.getTestNr(testName);

					for (int j = 0; j < sitzungen.size(); j++) {
						sqlCommands1.removeAllElements();
						sqlCommands2.removeAllElements();
						AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen
								.elementAt(j);
						// Tests a session already has are skipped, so saving into sessions with
						// partial plans adds only what is missing.
						sitzung.testplanAnlegen(super.session);
						if (!sitzung.isTestInTestPlan(test_nr)) {
							Vector testSitzSessionVec = sitzung
									.getTestPlanBezogenAufBearb(bearb,
											super.session);
							// The new position follows the last entry returned for this
							// Bearbeiter, or is 1 for an empty plan; a last entry at 4 gives 5.
							if (testSitzSessionVec.size() > 0) {
								AmbOS_Sitzung_Testsession sitzTestSession1 = (AmbOS_Sitzung_Testsession) testSitzSessionVec
										.lastElement();
								testReinFolge = sitzTestSession1
										.getReinfolge() + 1;
							} else {
								testReinFolge = 1;
							}
							testsessionId = super.session.ds
									.getSequenceNextValue(
											"TestSessionSeq",
											super.session).intValue();
							AmbOS_Testsession testsession = new AmbOS_Testsession();
							testsession.setID(testsessionId);
							testsession.setTestID(test_nr);
							testsession.setTestCompleted("N");
							// The interviewer id comes from the therapist number of the session's
							// client and the topic id from the client number; the proband comes
							// from the client number when the Bearbeiter is 1 and from the
							// therapist number otherwise.
							String dienstlNo = "" + sitzung.getKlient(super.session).getTherapeut_nr();
							String klientNo = "" + sitzung.getKlient_nr();
							int INTERVIEWER = getPersonId(Person.INTERVIEWER, test_nr, dienstlNo);
							int TOPIC = getPersonId(Person.TOPIC, test_nr, klientNo);
							int PROBAND;
							if (bearb == 1) {
								PROBAND = getPersonId(Person.PROBAND, test_nr, klientNo);
							} else {
								PROBAND = getPersonId(Person.PROBAND, test_nr, dienstlNo);
							}
							testsession.setInterviewerID(INTERVIEWER);
							testsession.setTopicID(TOPIC);
							testsession.setProbandID(PROBAND);
							
							AmbOS_Sitzung_Testsession sitzTestSession = new AmbOS_Sitzung_Testsession();
							sitzTestSession.setSitzungs_nr(sitzung
									.getSitzungs_nr());
							sitzTestSession
									.setTestsession_id(testsessionId);
							sitzTestSession.setBearbeiter(bearb);
							sitzTestSession.setReinfolge(testReinFolge);
							sitzTestSession.setTestId(test_nr);
							sqlCommands1.add(testsession.getInsertCmd());
							sqlCommands2.add(sitzTestSession.getInsertCmd());
							// Batches run per session and test, test session first, so each link
							// row is written after the test session it points to.
							super.session.ds.executeCommandsBatch(
									sqlCommands1, super.session);
							super.session.ds.executeCommandsBatch(
									sqlCommands2, super.session);
						}
					}
				}
				// The dialog closes after saving; with an empty table nothing is written, but it
				// still closes.
				disposeZpt();
			}
		}
	}

	// Escapes single quotes for use inside an SQL string literal
	private static String escapeSql(String value) {
		// Doubles each single quote, so the value Kind's becomes Kind''s; null is returned
		// unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Repopulates the second category box with distinct non-empty CATEGORY2 values of the chosen
	 * first category, then lists the tests of that first category by name.
	 */
	private void jComboBoxKat1_itemStateChanged(ItemEvent e) {
		int i = 0;
		boolean inserted = false;
		jComboBoxKat2.removeAllItems();
		String kat1 = (String) jComboBoxKat1.getSelectedItem();
		AmbOS_DataSource dataSource = new AmbOS_DataSource(
				super.session, "TEST", "*", "CATEGORY1='" + escapeSql(kat1) + "'",
				"order by CATEGORY2");
		dataSource.setFetchSize(400);
		Vector testVec = dataSource.getObjectArray();
		if (testVec.size() > 0) {
			Vector tmpVec = new Vector();
			for (i = 0; i < testVec.size(); i++) {
				AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
				if (!tmpVec.contains(test.getCategory2())
						&& !test.getCategory2().equals("")) {
					tmpVec.add(test.getCategory2());
					jComboBoxKat2.addItem(test.getCategory2());
					inserted = true;
				}
			}
			// Selecting index 0 is guarded because the box stays empty when every test of this
			// category has a blank second category.
			if (inserted) {
				jComboBoxKat2.setSelectedIndex(0);
			}
		}
		// The test list is then refilled with every test of the first category, whatever second
		// category was selected above.
		jComboBoxTest.removeAllItems();
		dataSource = new AmbOS_DataSource(super.session, "TEST",
				"*", "CATEGORY1='" + escapeSql(kat1) + "'", "order by TESTNAME");
		dataSource.setFetchSize(400);
		testVec = dataSource.getObjectArray();
		for (i = 0; i < testVec.size(); i++) {
			AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
			jComboBoxTest.addItem(test.getTestname());
		}
	}

	/**
	 * Narrows the test box to tests matching both selected categories, ordered by name, with both
	 * values passed through escapeSql.
	 */
	private void jComboBoxKat2_itemStateChanged(ItemEvent e) {
		String kat1 = (String) jComboBoxKat1.getSelectedItem();
		String kat2 = (String) jComboBoxKat2.getSelectedItem();
		jComboBoxTest.removeAllItems();
		int i = 0;
		AmbOS_DataSource dataSource = new AmbOS_DataSource(
				super.session, "TEST", "*", "CATEGORY1='" + escapeSql(kat1)
						+ "' AND CATEGORY2='" + escapeSql(kat2) + "'",
				"order by TESTNAME");
		dataSource.setFetchSize(400);
		Vector testVec = dataSource.getObjectArray();
		for (i = 0; i < testVec.size(); i++) {
			AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
			jComboBoxTest.addItem(test.getTestname());
		}
	}

	/**
	 * Removes the entry at the selected position from every session's plan and moves each later
	 * entry up by one; deleting position 2 of 1 to 4 leaves 1, 2 and 3, where the old 3 and 4
	 * became 2 and 3.
	 */
	private void jButtonDelete_actionPerformed(ActionEvent e) {
		if (isEqualTestplanFlag) {
			if (jTable2.getSelectedRow() == -1) {
				return;
			}
			Integer reinfolge = new Integer(0);
			if (jTable2 != null && jTable2.getSelectedRow() != -1) {
				int selectRowNo = jTable2.getSelectedRow();
				reinfolge = (Integer) jTable2.getModel().getValueAt(
						selectRowNo, 0);
			}
			for (int i = 0; i < sitzungen.size(); i++) {
				sqlCommands1.removeAllElements();
				sqlCommands2.removeAllElements();
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen
						.elementAt(i);
				Vector testSitzSessionVec = sitzung
						.getTestPlanBezogenAufBearb(testBearbeiter,
								super.session);
				for (int j = 0; j < testSitzSessionVec.size(); j++) {
					AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession) testSitzSessionVec
							.elementAt(j);
					// Entries are matched by position, not by test, so each session loses whatever
					// test sits at that position.
					if (sitzTestsession.getReinfolge() == reinfolge
							.intValue()) {
						sqlCommands1.add(sitzTestsession.getDeleteCmd());
						sqlCommands2.add(sitzTestsession.getTestsession(
								super.session).getDeleteCmd());
					} else if (sitzTestsession.getReinfolge() > reinfolge
							.intValue()) {
						int tempInt = sitzTestsession.getReinfolge();
						sitzTestsession.setReinfolge(tempInt - 1);
						sqlCommands2.add(sitzTestsession.getUpdateCmd());
					}
				}
				// The renumbering updates and the test session delete run before the batch that
				// deletes the link row.
				super.session.ds.executeCommandsBatch(sqlCommands2,
						super.session);
				super.session.ds.executeCommandsBatch(sqlCommands1,
						super.session);
			}
			init();
		}
	}

	/**
	 * Replaces the test at the selected position in every session with the test chosen in the box,
	 * keeping the position and the existing test session id; only the test id of the test session
	 * row changes.
	 */
	private void jButtonChange_actionPerformed(ActionEvent e) {
		if (isEqualTestplanFlag) {
			if (jTable2.getSelectedRow() == -1) {
				return;
			}
			sqlCommands1.removeAllElements();
			Integer reinfolge = new Integer(0);
			String testname = (String) jComboBoxTest.getSelectedItem();
			Integer test_nr = AmbOS_Session.smallTableDict.getTestNr(testname);
			if (jTable2 != null && jTable2.getSelectedRow() != -1) {
				int selectRowNo = jTable2.getSelectedRow();
				reinfolge = (Integer) jTable2.getModel().getValueAt(
						selectRowNo, 0);
			}
			for (int i = 0; i < sitzungen.size(); i++) {
				sqlCommands1.removeAllElements();
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen
						.elementAt(i);
				Vector testSitzSessionVec = sitzung
						.getTestPlanBezogenAufBearb(testBearbeiter,
								super.session);
				for (int j = 0; j < testSitzSessionVec.size(); j++) {
					AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession) testSitzSessionVec
							.elementAt(j);
					// Matched by position, as in delete, so each session changes whatever test it
					// holds at that position.
					if (sitzTestsession.getReinfolge() == reinfolge
							.intValue()) {
						AmbOS_Testsession testSession = sitzTestsession
								.getTestsession(super.session);
						testSession.setTestID(test_nr);
						sqlCommands1.add(testSession.getUpdateCmd());
					}
				}
				super.session.ds.executeCommandsBatch(sqlCommands1,
						super.session);
			}
			init();
		}
	}
}

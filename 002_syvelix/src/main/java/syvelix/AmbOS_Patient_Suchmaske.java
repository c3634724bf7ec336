/*
 * Provides a patient search dialog. The filter fields sit at fixed pixel positions, and the combo
 * boxes are filled from the session's cached lookup tables. suchen turns the filled-in fields into
 * a SQL WHERE clause for the KLIENT table, or, when no condition results, into one of the
 * session's name lookups. The hits go into a sortable table whose hidden first column holds the
 * patient number, and clicks map that number back to selectedPatient for the record, letter and
 * delete actions. Opening a record first creates an Ablaufplan when the patient has none, and plan
 * creation, record loading and CSV export run on separate threads.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonAkte;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Ablaufplanprototyp2Projekt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Testsession;
import brilario.AmbOS_TherapieZustand;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Search dialog over patients. The inherited session, globalTable and globalTherOS_TableSorter
 * carry the database access and the current result table between the methods here.
 */
public class AmbOS_Patient_Suchmaske extends AmbOS_Dialog
{
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldVorname = new TherOS_JTextfield(32);
	private TherOS_JComboBox jComboBoxTh = new TherOS_JComboBox();
	private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
	private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
	private TherOS_JButtonAkte jButtonPatientenakte = new TherOS_JButtonAkte();
	private JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Dienstleister objects in the same order as the items after '-keine-' in jComboBoxTh; suchen
	 * walks it to map the chosen text back to a provider.
	 */
	private Vector therapeutVector;
	/**
	 * Column headers for the result table; each row built in suchen must supply exactly one value
	 * per entry, nine in all.
	 */
	private Vector columnNamesV;
	/**
	 * Patients returned by the last query, before the name prefix filter; row selection looks
	 * patients up here by their number.
	 */
	private Vector patientenVector;
	/**
	 * Patient the single-patient actions work on; reset to null at the start of each search and
	 * set from the selected table row.
	 */
	private AmbOS_Patient selectedPatient = null;
	private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
	/**
	 * Holds the Ablaufplan of the patient whose record was last opened.
	 */
	private Vector sitzungenVector;
	private TherOS_JTextfieldDatum jTextFieldGebDatum;
	private JLabel jLabel4 = new JLabel();
	private TherOS_JComboBox jComboBoxProjekte = new TherOS_JComboBox();
	private JLabel jLabel5 = new JLabel();
	/**
	 * Project objects behind jComboBoxProjekte, matched by name in suchen.
	 */
	private Vector obArrayProjekt;
	private JLabel jLabel6 = new JLabel();
	private TherOS_JComboBox jComboBoxDienstRolle = new TherOS_JComboBox();
	private JLabel jLabel7 = new JLabel();
	/**
	 * Text pre-filled into the name field by init; empty unless the second constructor passes a
	 * search string.
	 */
	private String initSuchString = "";
	private TherOS_JTextfield jTextFieldNr = new TherOS_JTextfield(32);
	private JLabel jLabel11 = new JLabel();
	private TherOS_JCheckBox jCheckBoxMuster = new TherOS_JCheckBox();
	private JSeparator jSeparator1 = new JSeparator();
	private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();
	private JLabel jLabel12 = new JLabel();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
	private TherOS_JCheckBox jCheckBoxKJPPatient = new TherOS_JCheckBox();
	private JSeparator jSeparator2 = new JSeparator();
	private TherOS_JCheckBox jCheckBoxArchiviert = new TherOS_JCheckBox();
	private TherOS_JPanel cp = new TherOS_JPanel();
	private JLabel jLabel = null;
	private TherOS_JTextfield jTextFieldFallNr = null;
	private TherOS_JButtonPDF jButtonBriefPDF = null;
	private TherOS_JButtonPDF jButtonSerienBriefPDF = null;
	private TherOS_JCheckBox jCheckBoxSelectAll = null;
	private TherOS_JButtonPDF jButtonExportAlsCSV = null;

	/**
	 * Patients that passed both the query and the name prefix filter, in query order; the CSV
	 * export and the hit counter read it.
	 */
	private Vector<AmbOS_Patient> gefundenePat = new Vector<AmbOS_Patient>();
	private JLabel jLabel8 = null;

	private TherOS_JComboBox jComboBoxPtnArt = null;

	private TherOS_JComboBox jComboBoxThStatus = null;

	private JLabel jLabel81 = null;

	private TherOS_JComboBox jComboBoxKlonId = null;

	/**
	 * Hit counter; it is only added to the panel when cloning is active, but suchen updates its
	 * text in every case.
	 */
	private JLabel jLabel9 = null;

	/**
	 * Opens the dialog with an empty name field. Any exception while building the UI is only
	 * printed, so the dialog may be left partly built.
	 */
	public AmbOS_Patient_Suchmaske( syvelix.AmbOS_MainFrame parent, String title, boolean modal )
	{
		super( parent, title, modal );
		initSuchString = "";
		try
		{

			jbInit();
		}
		catch( Exception e )
		{

			e.printStackTrace();
		}
	}

	/**
	 * Opens the dialog from another dialog with the name field pre-filled with suchString; the
	 * search itself is not started here.
	 */
	public AmbOS_Patient_Suchmaske( AmbOS_Dialog parent, String title, boolean modal, String suchString )
	{
		super( parent, title, modal );
		initSuchString = suchString;
		try
		{

			jbInit();
		}
		catch( Exception e )
		{

			e.printStackTrace();
		}
	}

	/**
	 * Lays out all controls with absolute bounds on a null layout and wires their listeners. The
	 * lazily built components are created here before init runs, because init and suchen read
	 * them.
	 */
	private void jbInit() throws Exception
	{
		jLabel9 = new JLabel();
		jLabel9.setBounds(new Rectangle(170, 533, 291, 22));
		jLabel9.setText("Anzahl der gefundene Ptn.:");
		jLabel81 = new JLabel();
		jLabel81.setBounds(new Rectangle(765, 49, 70, 25));
		jLabel81.setText("Klon-ID:");
		jLabel81.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel8 = new JLabel();
		jLabel8.setBounds(new Rectangle(765, 120, 70, 25));
		jLabel8.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel8.setText("Ptn. Art:");
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(400, 203, 110, 32));
		jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel.setText("Fall-Nr.:");
		jTextFieldGebDatum = new TherOS_JTextfieldDatum();
		this.setSize(new Dimension(1121, 707));
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Patienten suchen");
		this.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel1.setText("Name:");
		jLabel1.setBounds(new Rectangle(15, 10, 115, 25));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel2.setText("Dienstleister:");
		jLabel2.setBounds(new Rectangle(15, 85, 115, 25));
		jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel3.setText("Vorname:");
		jLabel3.setBounds(new Rectangle(15, 50, 115, 25));
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldName.setBounds(new Rectangle(135, 10, 255, 25));
		jTextFieldName.setFont(new Font("Dialog", Font.BOLD, 14));
		// Pressing Enter in the name field runs a search.
		jTextFieldName.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jTextFieldNameEnter_actionPerformed(e);
			}
		});
		jTextFieldName.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				jTextFieldName_keyReleased(e);
			}
		});
		jTextFieldVorname.setBounds(new Rectangle(135, 50, 255, 25));
		jTextFieldVorname.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldVorname.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jTextFieldVornameEnter_actionPerformed(e);
			}
		});
		jTextFieldVorname.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				jTextFieldVorname_keyReleased(e);
			}
		});
		jComboBoxTh.setBounds(new Rectangle(135, 85, 255, 25));
		jComboBoxTh.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSchliessen.setText("Zur\u00fcck");
		jButtonSchliessen.setBounds(new Rectangle(840, 621, 262, 39));
		jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonSchliessen_actionPerformed(e);
			}
		});
		jButtonSuchen.setText("Suchen");
		jButtonSuchen.setBounds(new Rectangle(840, 203, 262, 32));
		jButtonSuchen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSuchen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonSuchen_actionPerformed(e);
			}
		});
		jButtonPatientenakte.setText("Patientenakte");
		jButtonPatientenakte.setBounds(new Rectangle(840, 565, 262, 30));
		jButtonPatientenakte.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPatientenakte.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPatientenakte_actionPerformed(e);
			}
		});
		jScrollPane1.setBounds(new Rectangle(15, 240, 1086, 289));
		jButtonNeu.setText("Neu");
		jButtonNeu.setBounds(new Rectangle(15, 565, 135, 30));
		jButtonNeu.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonNeu.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonNeu_actionPerformed(e);
			}
		});
		jTextFieldGebDatum.setBounds(new Rectangle(525, 10, 230, 25));
		jTextFieldGebDatum.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldGebDatum.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jTextFieldGebDatumEnter_actionPerformed(e);
			}
		});
		jLabel4.setText("Geburtsdatum:");
		jLabel4.setBounds(new Rectangle(400, 10, 110, 25));
		jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxProjekte.setBounds(new Rectangle(525, 50, 230, 25));
		jComboBoxProjekte.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel5.setText("Projekt:");
		jLabel5.setBounds(new Rectangle(400, 45, 110, 25));
		jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel6.setText("Als:");
		jLabel6.setBounds(new Rectangle(400, 85, 110, 25));
		jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
		jComboBoxDienstRolle.setBounds(new Rectangle(525, 85, 230, 25));
		jComboBoxDienstRolle.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel7.setText("Th. Status:");
		jLabel7.setBounds(new Rectangle(15, 120, 115, 25));
		jLabel7.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldNr.setBounds(new Rectangle(135, 203, 253, 32));
		jTextFieldNr.setFont(new Font("Dialog", Font.BOLD, 14));
		// The patient number field reuses the name field's Enter handler, so Enter here also runs
		// suchen.
		jTextFieldNr.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jTextFieldNameEnter_actionPerformed(e);
			}
		});
		jLabel11.setText("Patienten-Nr.:");
		jLabel11.setBounds(new Rectangle(15, 203, 115, 32));
		jLabel11.setFont(new Font("Dialog", Font.BOLD, 14));
		jCheckBoxMuster.setText("Muster-Patienten");
		jCheckBoxMuster.setBounds(new Rectangle(135, 159, 125, 20));
		jCheckBoxMuster.setFont(new Font("Dialog", Font.BOLD, 11));
		jSeparator1.setBounds(new Rectangle(15, 190, 1085, 15));
		jComboBoxStandOrt.setBounds(new Rectangle(525, 120, 230, 25));
		jComboBoxStandOrt.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel12.setText("Mandant:");
		jLabel12.setBounds(new Rectangle(400, 120, 110, 25));
		jLabel12.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(15, 621, 280, 39));
		jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPrint_actionPerformed(e);
			}
		});
		jButtonDelete.setText("L\u00f6schen");
		jButtonDelete.setBounds(new Rectangle(161, 565, 135, 30));
		jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonDelete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonDelete_actionPerformed(e);
			}
		});
		jCheckBoxKJPPatient.setText("KiJu-Patient");
		jCheckBoxKJPPatient.setBounds(new Rectangle(298, 159, 90, 20));
		jCheckBoxKJPPatient.setFont(new Font("Dialog", Font.BOLD, 11));
		cp.add(jCheckBoxKJPPatient, null);
		jSeparator2.setBounds(new Rectangle(15, 610, 1086, 2));
		jCheckBoxArchiviert.setText("Archivierte Patienten");
		jCheckBoxArchiviert.setBounds(new Rectangle(400, 159, 150, 20));
		jCheckBoxArchiviert.setFont(new Font("Dialog", Font.BOLD, 11));
		cp.add(jCheckBoxArchiviert, null);
		cp.add(jSeparator2, null);
		cp.add(jButtonDelete, null);
		cp.add(jButtonPrint, null);
		cp.add(jLabel12, null);
		cp.add(jComboBoxStandOrt, null);
		cp.add(jSeparator1, null);
		cp.add(jCheckBoxMuster, null);
		cp.add(jLabel11, null);
		cp.add(jTextFieldNr, null);
		cp.add(jLabel7, null);
		cp.add(jComboBoxDienstRolle, null);
		cp.add(jLabel6, null);
		cp.add(jLabel5, null);
		cp.add(jComboBoxProjekte, null);
		cp.add(jLabel4, null);
		cp.add(jTextFieldGebDatum, null);
		cp.add(jButtonNeu, null);
		cp.add(jScrollPane1, null);
		cp.add(jButtonPatientenakte, null);
		cp.add(jButtonSuchen, null);
		cp.add(jButtonSchliessen, null);
		cp.add(jComboBoxTh, null);
		cp.add(jTextFieldVorname, null);
		cp.add(jTextFieldName, null);
		cp.add(jLabel3, null);
		cp.add(jLabel2, null);
		cp.add(jLabel1, null);
		// Creates the case-number field first; the later getter call returns the same instance, so
		// it is added to the panel only once.
		this.getJTextFieldFallNr();
		// The label depends on the session setting, case numbers when the session generates case
		// IDs and a cipher otherwise; the field is searched the same way in both cases.
		if(session.generateFallID)
		{
			jLabel.setText("Fall-Nr.:");
		}
		else
		{
			jLabel.setText("Chiffre:");
		}
		cp.add(this.getJTextFieldFallNr(), null);
		cp.add(jLabel, null);
		this.getJButtonBriefPDF();
		this.getJButtonSerienBriefPDF();
		// The clone combo is built even when cloning is inactive, since suchen reads its selected
		// item unconditionally; when it is never added to the panel it keeps '-keine-' and adds no
		// condition.
		this.getJComboBoxKlonId();
		cp.add(this.getJButtonBriefPDF(), null);
		cp.add(this.getJButtonSerienBriefPDF(), null);
		cp.add(this.getJCheckBoxSelectAll(), null);
		cp.add(this.getJButtonExportAlsCSV(), null);
		cp.add(jLabel8, null);
		cp.add(this.getJComboBoxPtnArt(), null);
		cp.add(this.getJComboBoxThStatus(), null);
		// The clone filter, its label and the hit counter appear only when the session has cloning
		// switched on.
		if(session.isKlonenAktiv())
		{
			cp.add(jLabel81, null);
			cp.add(this.getJComboBoxKlonId(), null);
			cp.add(jLabel9, null);
		}
		// init fills the combos, so it has to run after all of them exist.
		this.init();
	}

	/**
	 * Fills the combo boxes from AmbOS_Session.smallTableDict and prepares the column headers.
	 * Each list combo gets a placeholder at index 0 that suchen treats as no filter.
	 */
	void init()
	{
		Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
		// Without any locations the Mandant combo and its label are removed; the combo then stays
		// empty, its selection is null and suchen skips the location filter.
		if(standOrteVec.size() > 0)
		{
			for(int i = 0; i < standOrteVec.size(); i++)
			{
				AmbOS_Mandant standOrt = (AmbOS_Mandant)standOrteVec.elementAt(i);
				jComboBoxStandOrt.addItem(standOrt.getStandort());
			}
			// Preselects '-Alle-', which suchen treats as no location filter; this only takes
			// effect if the location list contains that text.
			jComboBoxStandOrt.setSelectedItem("-Alle-");
		}
		else
		{
			cp.remove(jComboBoxStandOrt);
			cp.remove(jLabel12);
		}
		jTextFieldName.setText(initSuchString);
		sitzungenVector = new Vector();
		columnNamesV = new Vector();
		columnNamesV.add("ID");
		columnNamesV.add(" ");
		// With cloning on, the name column also shows the clone ID after a slash, as built in
		// suchen.
		if(session.isKlonenAktiv())
		{
			columnNamesV.add("Name, Vorname/KlonID");
		}
		else
		{
			columnNamesV.add("Name, Vorname");
		}
		columnNamesV.add("Diensleister");
		columnNamesV.add("Supervisor");
		columnNamesV.add("Anmeldedatum");
		columnNamesV.add("Karte gelesen?");
		columnNamesV.add("Mandant");
		columnNamesV.add("Th.Status");
		therapeutVector = AmbOS_Session.smallTableDict.getDienstleisterVec();
		// The placeholder goes in first, so the providers follow at indices 1 to n in
		// therapeutVector order.
		jComboBoxTh.insertItemAt("-keine-", 0);
		if(therapeutVector != null)
		{
			for(int i = 0; i < therapeutVector.size(); i++)
			{
				AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)therapeutVector.elementAt(i);
				jComboBoxTh.addItem(therapeut.getNameVoname());
			}
			jComboBoxTh.setSelectedIndex(0);
		}
		// Projects follow '-keine-' in list order and are matched back by name in suchen.
		obArrayProjekt = AmbOS_Session.smallTableDict.getFProjektVec();
		jComboBoxProjekte.insertItemAt("-keine-", 0);
		if(obArrayProjekt != null)
		{
			for(int i = 0; i < obArrayProjekt.size(); i++)
			{
				AmbOS_Projekt projekt = (AmbOS_Projekt)obArrayProjekt.elementAt(i);
				jComboBoxProjekte.addItem(projekt.getName());
			}
			jComboBoxProjekte.setSelectedIndex(0);
		}
		Vector rollenVector = AmbOS_Session.smallTableDict.getRollenVec();
		// '-Alle-' at index 0 makes suchen search both patient columns plus all role assignments
		// of the provider.
		jComboBoxDienstRolle.insertItemAt("-Alle-", 0);
		if(rollenVector != null)
		{
			for(int i = 0; i < rollenVector.size(); i++)
			{
				AmbOS_Rollen rolle = (AmbOS_Rollen)rollenVector.elementAt(i);
				// Only roles flagged as provider roles are offered; suchen maps the texts
				// THERAPEUT and SUPERVISOR to patient columns and any other name to a role number.
				if(rolle.istDienstleister())
				{
					jComboBoxDienstRolle.addItem(rolle.getName());
				}
			}
			jComboBoxDienstRolle.setSelectedIndex(0);
		}
		jTextFieldName.requestFocusInWindow();
	}

	private void jButtonSuchen_actionPerformed(ActionEvent e)
	{
		suchen();
	}

	/**
	 * Runs a search and rebuilds the result table. A non-zero patient number alone decides the
	 * query; otherwise a non-empty case number decides it; only when both are empty are the
	 * provider, date, project, status, type, clone, location and checkbox filters combined with
	 * AND. Name and first name are applied afterwards as case-insensitive prefix filters on the
	 * loaded patients.
	 */
	public void suchen()
	{
		// The previous table is removed from the viewport before the new one is added, so only one
		// result table is shown at a time.
		if(globalTable != null)
		{
			jScrollPane1.getViewport().remove(globalTable);
		}
		patientenVector = new Vector();
		gefundenePat = new Vector<AmbOS_Patient>();
		selectedPatient = null;
		String patientNrStr = jTextFieldNr.getText();
		// A result of 0 counts as no patient number, so the case-number and other filters are used
		// instead.
		long patientNr = TherOS_Format.convertStringToLong(patientNrStr);
		String sqlWhere = new String();
		boolean fallNr = false;
		AmbOS_TherapieZustand thPase = null;
		if(patientNr != 0)
		{
			sqlWhere = "KLIENT_NR=" + patientNr;
		}
		else
		{
			if(!jTextFieldFallNr.getText().equals(""))
			{
				String fallNrStr = jTextFieldFallNr.getText();
				// Prefix match on the case number; single quotes are doubled, so input O'B becomes
				// FALL_NR LIKE 'O''B%'.
				sqlWhere = "FALL_NR LIKE '" + fallNrStr.replace("'", "''") + "%'";
				fallNr = true;
			}
			else
			{
				selectedPatient = null;
				String selectedStatus = (String)jComboBoxThStatus.getSelectedItem();
				String selectedPtnArt = (String)jComboBoxPtnArt.getSelectedItem();
				String selectedTh = (String)jComboBoxTh.getSelectedItem();
				String selectedKlonID = (String)jComboBoxKlonId.getSelectedItem();
				String suchGebDatumStr = this.jTextFieldGebDatum.getText();
				Date suchGebDatum = TherOS_Format.stringToDateToDDMMYYYY( jTextFieldGebDatum.getText() );
				String selectedProj = (String)jComboBoxProjekte.getSelectedItem();
				String selectedOrt = (String)jComboBoxStandOrt.getSelectedItem();

				// '-keine-' at index 0 means no provider filter.
				if(!selectedTh.equals("-keine-"))
				{
					AmbOS_Dienstleister therapeut = null;
					for(int i = 0; i < therapeutVector.size(); i++)
					{
						therapeut = (AmbOS_Dienstleister)therapeutVector.elementAt(i);
						// The combo text is split at the first comma and the first name starts two
						// characters later, which fits an item of the form 'Name, Vorname': for
						// 'Abc, Def' the index is 3, giving 'Abc' and 'Def'.
						int index = selectedTh.indexOf(",");
						String subString = selectedTh.substring( 0, index );
						String subString1 = selectedTh.substring( index + 2, selectedTh.length() );
						if(subString.equals(therapeut.getName()) && subString1.equals(therapeut.getVorname()))
						{

							break;
						}
					}
					if(therapeut != null)
					{
						// The role combo decides which link is searched: THERAPEUT and SUPERVISOR
						// use the patient's own columns, '-Alle-' combines both with the role
						// assignment table, and any other role uses only the assignment table
						// filtered by its role number.
						String dienstRolleString = (String)jComboBoxDienstRolle.getSelectedItem();
						if(dienstRolleString.equals("THERAPEUT"))
						{
							if(sqlWhere.length() != 0)
							{
								sqlWhere += " AND ";
							}
							sqlWhere += "THERAPEUT_NR=" + therapeut.getTherapeut_nr();
						}
						else if(dienstRolleString.equals("SUPERVISOR"))
						{
							if(sqlWhere.length() != 0)
							{
								sqlWhere += " AND ";
							}
							sqlWhere += "SUPERVISOR_NR=" + therapeut.getTherapeut_nr();
						}
						else if(dienstRolleString.equals("-Alle-"))
						{
							if(sqlWhere.length() != 0)
							{
								sqlWhere += " AND ";
							}
							// For provider 7 this yields (THERAPEUT_NR=7 OR SUPERVISOR_NR=7),
							// closed with the parenthesis so the group can be reopened below.
							sqlWhere += "(THERAPEUT_NR=" + therapeut.getTherapeut_nr();
							if(sqlWhere.length() != 0)
							{
								sqlWhere += " OR ";
							}
							sqlWhere += "SUPERVISOR_NR=" + therapeut.getTherapeut_nr() + ")";
							String sqlWhereTmp = "";
							String sqlWhereDienst = "DIENSTL_NR=" + therapeut.getTherapeut_nr();
							// Collects every patient assigned to this provider in any role; the
							// numbers are joined with commas.
							AmbOS_DataSource myDataSource2 = new AmbOS_DataSource(session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhereDienst, "order by KLIENT_NR");
							Vector patDienstVector = myDataSource2.getObjectArray();
							for(int j = 0; j < patDienstVector.size(); j++)
							{
								AmbOS_Klient_Dienstl_Rolle dienstRolle = (AmbOS_Klient_Dienstl_Rolle)patDienstVector.elementAt(j);
								if(sqlWhereTmp.length() != 0)
								{
									sqlWhereTmp += ",";
								}
								sqlWhereTmp += dienstRolle.getKlient_nr();
							}
							if(sqlWhereTmp.length() != 0)
							{
								// With clients 3 and 5 the clause ends as (THERAPEUT_NR=7 OR
								// SUPERVISOR_NR=7 OR KLIENT_NR IN (3,5)); if no assignment exists
								// the bracketed pair stays as it is.
								sqlWhereTmp = "KLIENT_NR IN (" + sqlWhereTmp + ")";
								// This joins with OR inside the closing parenthesis of the
								// therapist/supervisor group, so later filters apply to all three
								// parts.
								if(sqlWhere.length() != 0)
								{
									sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 1) + " OR ";
								}
								sqlWhere += sqlWhereTmp + ")";
							}
						}
						else
						{
							// Role number for the chosen role text, used to restrict the
							// assignment rows to that role.
							Integer rollenNo = AmbOS_Session.smallTableDict.getRollenNr(dienstRolleString);
							String sqlWhereTmp = "";
							String sqlWhereDienst = "DIENSTL_NR=" + therapeut.getTherapeut_nr() + " AND ROLLEN_NR=" + rollenNo;
							AmbOS_DataSource myDataSource2 = new AmbOS_DataSource(session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhereDienst, "order by KLIENT_NR");
							Vector patDienstVector = myDataSource2.getObjectArray();
							for(int j = 0; j < patDienstVector.size(); j++)
							{
								AmbOS_Klient_Dienstl_Rolle dienstRolle = (AmbOS_Klient_Dienstl_Rolle)patDienstVector.elementAt(j);
								if(sqlWhereTmp.length() != 0)
								{
									sqlWhereTmp += ",";
								}
								sqlWhereTmp += dienstRolle.getKlient_nr();
							}
							// If the provider has no patient in this role, no condition is added
							// here.
							if(sqlWhereTmp.length() > 0)
							{
								sqlWhereTmp = "KLIENT_NR IN (" + sqlWhereTmp + ")";
								if(sqlWhere.length() != 0)
								{
									sqlWhere += " AND ";
								}
								sqlWhere += sqlWhereTmp;
							}
						}
					}
				}

				// The date condition is added only when the text parsed as a date; the raw text is
				// then reformatted for the query, and the leading space joins it to ' AND'.
				if(suchGebDatum != null)
				{
					if(sqlWhere.length() != 0)
					{
						sqlWhere += " AND";
					}
					sqlWhere = sqlWhere + " GEBURTS_DATUM=" + TherOS_Format.stringToNewDateString(suchGebDatumStr);
				}
				String sqlWhere2 = "";
				// The project is matched by name; the first match contributes KLIENT_NR IN (...)
				// listing its patients, and a project without patients adds no condition.
				if(!selectedProj.equals("-keine-"))
				{
					for(int i = 0; i < obArrayProjekt.size(); i++)
					{
						AmbOS_Projekt fProjekt = (AmbOS_Projekt)obArrayProjekt.elementAt(i);
						if(fProjekt.getName().equals(selectedProj))
						{
							String sqlWhere1 = "PROJEKT_NR=" + fProjekt.getP_no();
							AmbOS_DataSource myDataSource1 = new AmbOS_DataSource(session, "KLIENT_PROJEKT", "*", sqlWhere1, "order by KLIENT_NR");
							Vector patProjVector = myDataSource1.getObjectArray();
							for(int j = 0; j < patProjVector.size(); j++)
							{
								AmbOS_Klient_projekt klientProjekt = (AmbOS_Klient_projekt)patProjVector.elementAt(j);
								if(sqlWhere2.length() != 0)
								{
									sqlWhere2 += ",";
								}
								sqlWhere2 += klientProjekt.getKlient_nr();
							}
							if(sqlWhere2.length() > 0)
							{
								sqlWhere2 = "KLIENT_NR IN (" + sqlWhere2 + ")";
								if(sqlWhere.length() != 0)
								{
									sqlWhere += " AND ";
								}
								sqlWhere += sqlWhere2;
							}
							break;
						}
					}
				}
				// The status text is mapped to its phase object and compared by that object's ID.
				if(!selectedStatus.equals("-keine-"))
				{
					thPase = AmbOS_Session.smallTableDict.getThPaseOb(selectedStatus);
					String abbRech = selectedStatus.substring( 0, 1 );
					if(sqlWhere.length() != 0)
					{
						sqlWhere += " AND ";
					}
					sqlWhere += "THERAPIE_PHASE=" + thPase.getId();
				}
				// Matches either the first letter or the full text of the chosen type, so for
				// 'Abc' the condition is (ABBRUCH='A' OR ABBRUCH='Abc').
				if(!selectedPtnArt.equals("-keine-"))
				{
					String abbRech = selectedPtnArt.substring( 0, 1 );
					if(sqlWhere.length() != 0)
					{
						sqlWhere += " AND ";
						sqlWhere += "(ABBRUCH='"+abbRech+"' OR ABBRUCH='" + selectedPtnArt + "')";
					}
					else
					{
						sqlWhere += " (ABBRUCH='"+abbRech+"' OR ABBRUCH='" + selectedPtnArt + "')";
					}
				}

				if(!selectedKlonID.equals("-keine-"))
				{
					if(sqlWhere.length() != 0)
					{
						sqlWhere += " AND ";
					}
					sqlWhere += "CLONE_ID='" + selectedKlonID + "'";
				}
				// A null selection occurs when the location combo was left empty in init.
				if(selectedOrt != null && (!selectedOrt.equals("-Alle-")))
				{
					if(sqlWhere.length() != 0)
					{
						sqlWhere += " AND ";
					}
					sqlWhere += "STANDORT='" + selectedOrt + "'";
				}
				// Each of the three check boxes narrows the result to rows whose flag column holds
				// 'J'; unchecked they add nothing, so flagged patients are still found.
				if(jCheckBoxMuster.isSelected())
				{
					if(sqlWhere.length() != 0)
					{
						sqlWhere += " AND ";
					}
					sqlWhere += "MUSTERFALL='J'";
				}

				if(jCheckBoxArchiviert.isSelected())
				{
					if(sqlWhere.length() != 0)
					{
						sqlWhere += " AND ";
					}
					sqlWhere += "ACHIVIERT='J'";
				}
				if(jCheckBoxKJPPatient.isSelected())
				{
					if(sqlWhere.length() != 0)
					{
						sqlWhere += " AND ";
					}
					sqlWhere += "KIJU_PATIENT='J'";
				}
			}
		}
		String name = jTextFieldName.getText();
		String vorName = jTextFieldVorname.getText();
		// With no SQL condition at all, the session's name-based lookups are used; which one
		// depends on which of the two name fields is filled, and with both empty the full patient
		// vector is taken.
		if(sqlWhere.length() == 0)
		{
			if(name.length() > 0 && vorName.length() == 0)
			{
				patientenVector = session.getPatientVecUeberName(name);
			}
			else if(name.length() > 0 && vorName.length() > 0)
			{
				patientenVector = session.getPatientVecUeberNameVorname(name, vorName);
			}
			else if(name.length() == 0 && vorName.length() > 0)
			{
				patientenVector = session.getPatientVecUeberVorName(vorName);
			}
			else
			{
				patientenVector = session.getPatientenVector();
			}
		}
		else
		{
			// Otherwise KLIENT is queried with the built clause, ordered by name and first name.
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere, "order by name,vorname");
			ds.setFetchSize(0);
			patientenVector = ds.getPatientenSimpleVector();
		}

		// A null vector leaves the old table removed and only updates the counter, which then
		// shows 0.
		if(patientenVector != null)
		{
			System.out.println(patientenVector.size());
			Vector rowData = new Vector();
			boolean found = false;
			for(int i = 0; i < patientenVector.size(); i++)
			{
				AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
				// Both name fields are checked again here, also after a SQL query that ignored
				// them, so every shown row matches the typed prefixes: name 'ab' keeps 'Abel' but
				// not 'Mabel'.
				found = false;
				// Hier name/vorname testen
				if(!name.equals("") && !vorName.equals(""))
				{
					if(klient.getPatName().toUpperCase().startsWith(name.toUpperCase()) && klient.getPatVorname().toUpperCase().startsWith(vorName.toUpperCase()))
					{
						found = true;
					}
				}
				else if(!name.equals("") && vorName.equals(""))
				{
					if(klient.getPatName().toUpperCase().startsWith(name.toUpperCase()))
					{
						found = true;
					}
				}
				else if(name.equals("") && !vorName.equals(""))
				{
					if(klient.getPatVorname().toUpperCase().startsWith(vorName.toUpperCase()))
					{
						found = true;
					}
				}
				else
				{
					found = true;
				}

				// Hier gefundenen patienten erzeugen
				if(found)
				{
					// Row values follow columnNamesV: hidden ID, checkbox starting unchecked,
					// name, provider, supervisor, registration date, card-read flag, location and
					// status.
					Vector colData = new Vector();
					colData.add(klient.getID_Long());
					colData.add(false);
					// The clone ID is appended only for patients that have one.
					if(session.isKlonenAktiv() && klient.getCloneID().length() > 0)
					{
						colData.add(klient.getPatNameVorname() + "/" + klient.getCloneID());
					}
					else
					{
						colData.add(klient.getPatNameVorname());
					}
					colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
					colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getSupervisor_nr())));
					colData.add(klient.getAnmeldung());
					colData.add(klient.liegtScheinFuerAktuellenQuartalVor(session));
					colData.add(klient.getStandort());
					colData.add(klient.getThPaseString(session));
					rowData.add(colData);
					gefundenePat.add(klient);
				}
			}
			TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
			// The sorter wraps the model and is linked to the table header.
			globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
			globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
			globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
			globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
			// At most one row can be selected, so setSelected and the mouse handler resolve a
			// single patient.
			globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The ID column stays in the model for lookups but is hidden by forcing its width to
			// 0.
			globalTable.getColumn("ID").setMinWidth(0);
			globalTable.getColumn("ID").setMaxWidth(0);
			// Only the checkbox column can be edited; serienBriefe, ausgewaelteLoeschen and
			// selectAll read or write it.
			tableModel.setEditableColumn(1);
			TableColumn col = globalTable.getColumnModel().getColumn(1);
			col.setPreferredWidth(30);
			col = globalTable.getColumnModel().getColumn(2);
			col.setPreferredWidth(200);
			col = globalTable.getColumnModel().getColumn(3);
			col.setPreferredWidth(100);
			col = globalTable.getColumnModel().getColumn(4);
			col.setPreferredWidth(100);
			col = globalTable.getColumnModel().getColumn(5);
			col.setPreferredWidth(120);
			col = globalTable.getColumnModel().getColumn(6);
			col.setPreferredWidth(80);
			col = globalTable.getColumnModel().getColumn(7);
			col.setPreferredWidth(120);
			jScrollPane1.getViewport().add(globalTable, null);
			this.repaint();
			// A fresh listener is attached to each new table, since the table object is replaced
			// on every search.
			globalTable.addMouseListener(new java.awt.event.MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					table_mouseClicked(e);
				}
			});
		}
		jLabel9.setText("Anzahl der gefundene Ptn.: " + gefundenePat.size());
	}

	/**
	 * Sets selectedPatient from the selected table row by reading the hidden ID in column 0 and
	 * searching patientenVector for that number; with no row selected or no table, selectedPatient
	 * keeps its value.
	 */
	void setSelected()
	{
		if(patientenVector != null)
		{
			int selectRowNo = -1;
			if(globalTable != null)
			{
				if(globalTable.getSelectedRow() != -1)
				{
					selectRowNo = globalTable.getSelectedRow();
					Long pNr = (Long)globalTable.getModel().getValueAt(selectRowNo, 0);
					for(int i = 0; i < patientenVector.size(); i++)
					{
						AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
						if(klient.getPatient_nr() == pNr)
						{
							selectedPatient = klient;
							break;
						}
					}
				}
				else
				{
					return;
				}
			}
		}
	}

	/**
	 * Same lookup as setSelected; a double click then presses the record button, which runs
	 * jButtonPatientenakte_actionPerformed.
	 */
	private void table_mouseClicked(MouseEvent e)
	{
		if(patientenVector != null)
		{
			int selectRowNo = -1;
			if(globalTable != null)
			{
				if(globalTable.getSelectedRow() != -1)
				{
					selectRowNo = globalTable.getSelectedRow();
					Long pNr = (Long)globalTable.getModel().getValueAt(selectRowNo, 0);
					for(int i = 0; i < patientenVector.size(); i++)
					{
						AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
						if(klient.getPatient_nr() == pNr)
						{
							selectedPatient = klient;
							break;
						}
					}
				}
			}
			System.out.println(TherOS_Format.replaceUmlautZeichen(selectedPatient.getPatName()));
			int noOfClick = e.getClickCount();
			if(noOfClick == 2)
			{
				this.jButtonPatientenakte.doClick();
			}
		}
	}

	private void jButtonSchliessen_actionPerformed(ActionEvent e)
	{
		this.disposeZpt();
	}

	/**
	 * Opens the record of selectedPatient. A patient without Ablaufplan entries first goes through
	 * plan creation, the IV variant for an IV session; the creation methods open the record
	 * themselves afterwards.
	 */
	private void jButtonPatientenakte_actionPerformed(ActionEvent e)
	{
		if(selectedPatient != null)
		{
			if(selectedPatient.getAblaufplan(session).size() == 0)
			{
				if(session.istIvos())
				{
					createAblaufPlanIV();
				}
				else
				{
					createAblaufPlan();
				}
			}
			else
			{
				this.Patientenakte();
			}
		}
	}

	/**
	 * Refreshes the selection, then on a separate thread reloads the patient from the database,
	 * reads its Ablaufplan, creates and stores an internal cipher ID, and opens the record dialog
	 * matching the session type.
	 */
	private void Patientenakte()
	{
		this.setSelected();
		if(selectedPatient != null)
		{
			final AmbOS_Patient_Suchmaske thisDlg = this;
			Thread datenEinlesen = new Thread()
			{
				public void run()
				{
					// The patient is reloaded so the record shows the database state rather than
					// the search row.
					selectedPatient = session.getPatientUeberNrDB(selectedPatient.getPatient_nr());
					sitzungenVector = selectedPatient.getAblaufplan(session);
					selectedPatient.createInternChiffreId();
					selectedPatient.speicherInterneChiffre(session);
					AmbOS_Dialog dlg;
					if(session.istIvos())
					{
						dlg = new AmbOS_PatientakteIV(thisDlg, "", true, selectedPatient);
					}
					else
					{
						dlg = new AmbOS_PatientenAkteVerwaltung(thisDlg, "", selectedPatient, null, false, sitzungenVector);
					}
					// Centres the dialog, clamped to the screen: a 1121x707 dialog on a 1920x1080
					// screen is placed at (399, 186).
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					Dimension dialogSize = dlg.getSize();
					if(dialogSize.height > screenSize.height)
					{
						dialogSize.height = screenSize.height;
					}
					if(dialogSize.width > screenSize.width)
					{
						dialogSize.width = screenSize.width;
					}
					dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
					dlg.visible(true);
				}
			};
			datenEinlesen.start();
		}
	}

	/**
	 * Opens the patient editor without a patient, to create a new one, centred like the other
	 * dialogs.
	 */
	private void jButtonNeu_actionPerformed(ActionEvent e)
	{
		AmbOS_Dialog patient_Edit = new AmbOS_Patient_Edit_Anzeige(this, "", true, null, false, true );
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = patient_Edit.getSize();
		if(dialogSize.height > screenSize.height)
		{
			dialogSize.height = screenSize.height;
		}
		if(dialogSize.width > screenSize.width)
		{
			dialogSize.width = screenSize.width;
		}
		patient_Edit.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		patient_Edit.visible(true);
	}

	private void jTextFieldNameEnter_actionPerformed(ActionEvent e)
	{
		suchen();
	}

	private void jTextFieldGebDatumEnter_actionPerformed(ActionEvent e)
	{
		suchen();
	}

	private void jTextFieldVornameEnter_actionPerformed(ActionEvent e)
	{
		suchen();
	}

	/**
	 * Nothing happens until a search has built a table.
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e)
	{
		if(globalTherOS_TableSorter != null && globalTable != null)
		{
			createHtmlDocFromJTable("Patienten-Liste", globalTherOS_TableSorter, globalTable);
		}
	}

	/**
	 * Deletes the selected patient after a confirmation. Past sessions, those dated before the
	 * reference date from getDateForAblaufPlanString, only change the wording of the question;
	 * both answers run the same deletion.
	 */
	private void jButtonDelete_actionPerformed(ActionEvent e)
	{
		this.setSelected();
		if(selectedPatient == null)
		{
			return;
		}
		String sqlWhere = "KLIENT_NR=" + selectedPatient.getPatient_nr() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		Vector ablaufplan = ds.getObjectArray();
		if(ablaufplan.size() > 0)
		{
			int retVal = JOptionPane.showConfirmDialog(this, "Der Patient " + selectedPatient.getPatNameVorname() + " hat stattgefundene Sitzungen in Ablaufplan.\nM\u00f6chten Sie den Ptn wirklich l\u00f6schen?", "Patient l\u00f6schen?", JOptionPane.YES_NO_OPTION);
			if(retVal == JOptionPane.YES_OPTION)
			{
				// Dependent records go first and the KLIENT row last; only when that final command
				// succeeds is the patient cache reloaded and the search re-run.
				selectedPatient.deleteTermine(session);
				selectedPatient.deleteProjekte(session);
				selectedPatient.deleteDienstleisterZuOrd(session);
				selectedPatient.deleteHausArzt(session);
				selectedPatient.deleteSitzungen(session);
				if(session.ds.executeCommand(selectedPatient.getDeleteCmd(), session))
				{
					session.loadPatientenVec(true);
					this.suchen();
				}
			}
		}
		else
		{
			int retVal = JOptionPane.showConfirmDialog(this, "M\u00f6chten Sie den Ptn. " + selectedPatient.getPatNameVorname() + " wirklich l\u00f6schen?", "Patient l\u00f6schen?", JOptionPane.YES_NO_OPTION);
			if(retVal == JOptionPane.YES_OPTION)
			{
				selectedPatient.deleteTermine(session);
				selectedPatient.deleteProjekte(session);
				selectedPatient.deleteDienstleisterZuOrd(session);
				selectedPatient.deleteHausArzt(session);
				selectedPatient.deleteSitzungen(session);
				if(session.ds.executeCommand(selectedPatient.getDeleteCmd(), session))
				{
					session.loadPatientenVec(true);
					this.suchen();
				}
			}
		}
	}

	/**
	 * Offers to create an Ablaufplan for selectedPatient. Declining opens the record directly.
	 * Accepting lets the user choose a prototype, links the patient to each of its projects,
	 * notifies each project's mail list, and builds the plan on a worker thread before opening the
	 * record.
	 */
	void createAblaufPlan()
	{
		int retValue = JOptionPane.showConfirmDialog(this, "M\u00f6chte Sie Ablaufplan f\u00fcr " + selectedPatient.getPatNameVorname() + " erstellen", "Ablaufplan-Erstellen", JOptionPane.YES_NO_OPTION);
		if(retValue == JOptionPane.YES_OPTION)
		{
			AmbOS_Ablaufplanprototyp projekt_combTmp = null;
			AmbOS_Ablaufplanprototyp selProjekt_combTmp = null;
			Vector tmpV = new Vector();
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_PROJ_COMBINATION", "*", "", "ORDER BY PROJ_COMB_TEXT");
			Vector projCombiVec = ds.getObjectArray();
			int index = 0;
			for(int i = 0; i < projCombiVec.size(); i++)
			{
				projekt_combTmp = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
				tmpV.add(projekt_combTmp.getName());
				// The preselected choice is the last prototype whose name starts with 'Anfang', or
				// the first one if none does.
				if(projekt_combTmp.getName().startsWith("Anfang"))
				{
					index = i;
				}
			}
			Object[] possibleValues = tmpV.toArray();
			String selectedValue = (String)JOptionPane.showInputDialog(this, "Ausw\u00e4hlen                                                ", "Ablaufplanprototyp", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[index]);

			if(selectedValue != null)
			{
				for(int i = 0; i < projCombiVec.size(); i++)
				{
					projekt_combTmp = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
					if(selectedValue.equals(projekt_combTmp.getName()))
					{
						selProjekt_combTmp = projekt_combTmp;
						break;
					}
				}
			}
			// Auswahl abgebrochen: kein Ablaufplan
			if(selProjekt_combTmp == null)
			{
				return;
			}
			// Each project of the chosen prototype gets a KLIENT_PROJEKT row for this patient.
			Vector projekt2AbPTVec = selProjekt_combTmp.getProjekte(session);
			for(int i = 0; i < projekt2AbPTVec.size(); i++)
			{
				AmbOS_Ablaufplanprototyp2Projekt abPT2Pr = (AmbOS_Ablaufplanprototyp2Projekt)projekt2AbPTVec.elementAt(i);
				AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
				kp.setKlient_nr(selectedPatient.getPatient_nr());
				kp.setProjekt_nr(abPT2Pr.getProjekt_nr());
				// Notifications are sent only for projects whose link row was inserted; each mail
				// list member gets one message naming the project and the patient.
				if(session.ds.executeCommand(kp.getInsertCmd(), session))
				{
					AmbOS_Projekt projekt = abPT2Pr.getFprojekt(session);
					Vector proMailListe = projekt.getMailVerteiler(session);
					for(int j = 0; j < proMailListe.size(); j++)
					{
						AmbOS_Dienstleister mitArb = (AmbOS_Dienstleister)proMailListe.elementAt(j);
						String contant = "In Projekt: " + projekt.getName() + "\n";
						contant += "Name: " + selectedPatient.getPatNameVorname();
						sendNachricht("Neuer Patient in Projekt", mitArb, session.getSYSTEN_BENUTZER(), contant);
					}
				}
			}
			final AmbOS_Ablaufplanprototyp final_projekt_comb = selProjekt_combTmp;
			final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Ablaufplan wird erstellt!");
			final AmbOS_Dialog thisDialog = this;
			// Plan creation runs off the dialog's thread while a wait box is shown; the box is
			// stopped before the success message, and the record opens after it.
			Thread datenEinlesen = new Thread()
			{
				public void run()
				{
					selectedPatient.createAblaufplan(session, final_projekt_comb, new Vector());
					waitMessageBox.stop();
					JOptionPane.showMessageDialog(thisDialog, "Ablaufplan wurde erfolgreich erstellt!", "Info", JOptionPane.INFORMATION_MESSAGE);
					selectedPatient.getAblaufplan(session);
					Patientenakte();
				}
			};
			datenEinlesen.start();
		}
		else
		{
			Patientenakte();
		}
	}

	/**
	 * IV variant: uses the fixed prototype 'IV-Anfang' without asking. If no such prototype
	 * exists, nothing happens and the record is not opened.
	 */
	void createAblaufPlanIV()
	{
		// The prototype is looked up by its exact text, and only the first match is used.
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_PROJ_COMBINATION", "*", "PROJ_COMB_TEXT='IV-Anfang'", "");
		Vector projCombiVec = ds.getObjectArray();
		if(projCombiVec.size() > 0)
		{
			AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(0);

			Vector projekt2AbPTVec = projekt_comb.getProjekte(session);
			for(int i = 0; i < projekt2AbPTVec.size(); i++)
			{
				AmbOS_Ablaufplanprototyp2Projekt abPT2Pr = (AmbOS_Ablaufplanprototyp2Projekt)projekt2AbPTVec.elementAt(i);
				AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
				kp.setKlient_nr(selectedPatient.getPatient_nr());
				kp.setProjekt_nr(abPT2Pr.getProjekt_nr());
				if(session.ds.executeCommand(kp.getInsertCmd(), session))
				{
					AmbOS_Projekt projekt = abPT2Pr.getFprojekt(session);
					Vector proMailListe = projekt.getMailVerteiler(session);
					for(int j = 0; j < proMailListe.size(); j++)
					{
						AmbOS_Dienstleister mitArb = (AmbOS_Dienstleister)proMailListe.elementAt(j);
						String contant = "In Projekt: " + projekt.getName() + "\n";
						contant += "Name: " + selectedPatient.getPatNameVorname();
						sendNachricht("Neuer Patient in Projekt", mitArb, session.getSYSTEN_BENUTZER(), contant);
					}
				}
			}
			final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Ablaufplan wird erstellt!");
			final AmbOS_Dialog thisDialog = this;
			Thread datenEinlesen = new Thread()
			{
				public void run()
				{
					selectedPatient.createAblaufplan(session, projekt_comb, new Vector());
					JOptionPane.showMessageDialog(thisDialog, "Ablaufplan wurde erfolgreich erstellt!", "Info", JOptionPane.INFORMATION_MESSAGE);
					waitMessageBox.stop();
					Patientenakte();
				}
			};
			datenEinlesen.start();
		}
	}

	private void jTextFieldName_keyReleased(KeyEvent e)
	{
		if(jTextFieldName.getText().equals(""))
		{}
		else
		{}
	}

	private void jTextFieldVorname_keyReleased(KeyEvent e)
	{
		if(jTextFieldVorname.getText().equals(""))
		{}
		else
		{}
	}

	/**
	 * This method initializes jTextFieldFallNr
	 * 
	 * @return GaltaLio.TherOS_JTextfield
	 */
	private TherOS_JTextfield getJTextFieldFallNr()
	{
		// Created once; later calls return the same field. Enter in it runs a search.
		if(jTextFieldFallNr == null)
		{
			jTextFieldFallNr = new TherOS_JTextfield(32);
			jTextFieldFallNr.setBounds(new Rectangle(525, 203, 230, 32));
			jTextFieldFallNr.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					suchen();
				}
			});
		}
		return jTextFieldFallNr;
	}

	/**
	 * This method initializes jButtonBriefPDF
	 * 
	 * @return GaltaLio.TherOS_JButtonPDF
	 */
	private TherOS_JButtonPDF getJButtonBriefPDF()
	{
		if(jButtonBriefPDF == null)
		{
			jButtonBriefPDF = new TherOS_JButtonPDF();
			jButtonBriefPDF.setBounds(new Rectangle(340, 565, 170, 30));
			jButtonBriefPDF.setText("PDF- Briefausgabe");
			// Clicking opens the single-letter template dialog for selectedPatient.
			jButtonBriefPDF.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					briefDlg();
				}
			});
		}
		return jButtonBriefPDF;
	}

	/**
	 * Reloads selectedPatient from the database so the letter uses current data, then opens the
	 * template dialog for it; without a selection only a hint is shown.
	 */
	void briefDlg()
	{
		if(this.selectedPatient != null)
		{
			selectedPatient = session.getPatientUeberNrDB(selectedPatient.getPatient_nr());
			JDialog dlg = new AmbOS_SchablonenSuchenSmallDlg( this, selectedPatient);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if(dialogSize.height > screenSize.height)
			{
				dialogSize.height = screenSize.height;
			}
			if(dialogSize.width > screenSize.width)
			{
				dialogSize.width = screenSize.width;
			}
			dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			dlg.setVisible(true);
		}
		else
		{
			JOptionPane.showMessageDialog(this, "Bitte w\u00e4hlen Sie erst den Patienten aus!", "Info", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private TherOS_JButtonPDF getJButtonSerienBriefPDF()
	{
		// Created once; clicking starts serienBriefe.
		if(jButtonSerienBriefPDF == null)
		{
			jButtonSerienBriefPDF = new TherOS_JButtonPDF();
			jButtonSerienBriefPDF.setBounds(new Rectangle(527, 565, 230, 30));
			jButtonSerienBriefPDF.setText("PDF- Serien-Briefausgabe");
			jButtonSerienBriefPDF.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					serienBriefe();
				}
			});
		}
		return jButtonSerienBriefPDF;
	}
	
	/**
	 * Collects every patient whose checkbox in column 1 is ticked, reloading each from the
	 * database, then opens the template dialog in serial mode and prints letters for them with
	 * today's date and the template read through getVorlage after the dialog's setVisible call
	 * returns.
	 */
	void serienBriefe()
	{
		if(this.globalTable != null)
		{
			Vector selectedPatienten = new Vector();
			for(int i = 0; i < globalTable.getRowCount(); i++)
			{
				// Column 1 holds Boolean values, as set in suchen and selectAll.
				Boolean selected = (Boolean)globalTable.getModel().getValueAt(i, 1);
				if(selected)
				{
					// The hidden column 0 gives the patient number used to find the patient in
					// patientenVector.
					Long pNr = (Long)globalTable.getModel().getValueAt(i, 0);
					for(int j = 0; j < patientenVector.size(); j++)
					{
						AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(j);
						if(klient.getPatient_nr() == pNr)
						{
							klient = session.getPatientUeberNrDB(klient.getPatient_nr());
							selectedPatienten.add(klient);
							break;
						}
					}
				}
			}
			// With no ticked rows a hint asks the user to tick the first column.
			if(selectedPatienten.size() > 0)
			{
					JDialog dlg = new AmbOS_SchablonenSuchenSmallDlg( this, null, true );
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					Dimension dialogSize = dlg.getSize();
					if(dialogSize.height > screenSize.height)
					{
						dialogSize.height = screenSize.height;
					}
					if(dialogSize.width > screenSize.width)
					{
						dialogSize.width = screenSize.width;
					}
					dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
					dlg.setVisible(true);
					String format = this.getVorlage();
					this.printHausArztBriefFurQuartalsPat(selectedPatienten, new Date(), format);
			}
			else
			{
				JOptionPane.showMessageDialog(this, "Bitte w\u00e4hlen Sie erst die Patienten mit H\u00e4kchen  in erster Spalte aus!", "Info", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * Deletes every ticked patient without a confirmation. For each one the past sessions are
	 * removed bottom-up, answers, test session, session link and then the session itself, before
	 * the patient's other dependents and the KLIENT row; suchen rebuilds the table at the end.
	 */
	private void ausgewaelteLoeschen()
	{
		if(this.globalTable != null)
		{
			Vector selectedPatienten = new Vector();
			for(int i = 0; i < globalTable.getRowCount(); i++)
			{
				Boolean selected = (Boolean)globalTable.getModel().getValueAt(i, 1);
				if(selected)
				{
					Long pNr = (Long)globalTable.getModel().getValueAt(i, 0);
					for(int j = 0; j < patientenVector.size(); j++)
					{
						AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(j);
						if(klient.getPatient_nr() == pNr)
						{
							selectedPatienten.add(klient);
							break;
						}
					}
				}
			}
			// selectedPatient is overwritten for each deleted patient and is reset to null by the
			// final suchen.
			for(int k = 0; k < selectedPatienten.size(); k++)
			{
				selectedPatient = (AmbOS_Patient)selectedPatienten.elementAt(k);
				String sqlWhere = "KLIENT_NR=" + selectedPatient.getPatient_nr() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();
				AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
				Vector ablaufplan = ds.getObjectArray();
				for(int i = 0; i < ablaufplan.size(); i++)
				{
					AmbOS_Sitzung s = (AmbOS_Sitzung)ablaufplan.elementAt(i);
					Vector sitzTestsessions = s.getTestplan();
					for(int j = 0; j < sitzTestsessions.size(); j++)
					{
						AmbOS_Sitzung_Testsession sitzTestSession = (AmbOS_Sitzung_Testsession)sitzTestsessions.elementAt(j);
						// Null entries in a test plan are skipped.
						if(sitzTestSession != null)
						{
							AmbOS_Testsession testsession = sitzTestSession.getTestsession(session);
							testsession.deleteAnswerVec(session);
							session.ds.executeCommand(testsession.getDeleteCmd(), session);
							session.ds.executeCommand(sitzTestSession.getDeleteCmd(), session);
						}
					}
					session.ds.executeCommand(s.getDeleteCmd(), session);
				}
				selectedPatient.deleteTermine(session);
				selectedPatient.deleteProjekte(session);
				selectedPatient.deleteDienstleisterZuOrd(session);
				selectedPatient.deleteHausArzt(session);
				selectedPatient.deleteSitzungen(session);
				session.ds.executeCommand(selectedPatient.getDeleteCmd(), session);
			}
			this.suchen();
		}
	}

	/**
	 * This method initializes jCheckBoxSelectAll
	 * 
	 * @return GaltaLio.TherOS_JCheckBox
	 */
	private TherOS_JCheckBox getJCheckBoxSelectAll()
	{
		if(jCheckBoxSelectAll == null)
		{
			// Created once; toggling it calls selectAll.
			jCheckBoxSelectAll = new TherOS_JCheckBox();
			jCheckBoxSelectAll.setBounds(new Rectangle(14, 533, 134, 22));
			jCheckBoxSelectAll.setText("alle ausw\u00e4hlen");
			jCheckBoxSelectAll.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectAll();
				}
			});
		}
		return jCheckBoxSelectAll;
	}

	/**
	 * Copies the state of the select-all box into the checkbox column of every row, ticking or
	 * clearing all of them.
	 */
	void selectAll()
	{
		if(this.globalTable != null)
		{
			for(int i = 0; i < globalTable.getRowCount(); i++)
			{
				globalTable.getModel().setValueAt(new Boolean(jCheckBoxSelectAll.isSelected()), i, 1);
			}
		}
	}
	/**
	 * This method initializes jButtonExportAlsCSV	
	 * 	
	 * @return GaltaLio.TherOS_JButtonPDF	
	 */
	private TherOS_JButtonPDF getJButtonExportAlsCSV() 
	{
		if(jButtonExportAlsCSV == null)
		{
			// Created once; its icon is loaded from the classpath resource
			// /TherOS_icons/Excel.gif.
			jButtonExportAlsCSV = new TherOS_JButtonPDF();
			jButtonExportAlsCSV.setBounds(new Rectangle(433, 621, 324, 39));
			jButtonExportAlsCSV.setText("Excel-Ausgabe");
			jButtonExportAlsCSV.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/Excel.gif")));
			jButtonExportAlsCSV.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonExportAlsCSV.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					exportVarFestlegen();
				}
			});
		}
		return jButtonExportAlsCSV;
	}

	/**
	 * Lets the user pick export variables, kept in the session, then writes a semicolon-separated
	 * file of the found patients on a worker thread. The selection dialog has to close before
	 * getSelectedExportVariabelVec is read; if nothing is selected no file is written.
	 */
	void exportVarFestlegen()
	{
		JDialog dlg = new AmbOS_Export_Var_AuswahlDlg(this, session.exportPatVariabelVec);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if(dialogSize.height > screenSize.height)
		{
			dialogSize.height = screenSize.height;
		}
		if(dialogSize.width > screenSize.width)
		{
			dialogSize.width = screenSize.width;
		}
		dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		dlg.setVisible(true);
		if(session.getSelectedExportVariabelVec().size() > 0)
		{
			final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten die Export-Datei wird erstellt!");
			final AmbOS_Dialog thisDialog = this;
			Thread datenEinlesen = new Thread()
			{
				public void run()
				{
					try
					{
						FileOutputStream foutProtokolAlsExcel = null;
						DataOutputStream doutProtokolAlsExcel = null;
						// The file name comes from the inherited file dialog; .csv is appended
						// when missing, so 'liste' becomes 'liste.csv'.
						String exportDatei = getFileOpenDialog("");
						// An empty file name cancels the export; the wait box is stopped before
						// returning.
						if(exportDatei.length() == 0)
						{
							waitMessageBox.stop();
							return;
						}
						if(!exportDatei.endsWith(".csv"))
						{
							exportDatei = exportDatei + ".csv";
						}
						foutProtokolAlsExcel = new FileOutputStream(exportDatei);
						doutProtokolAlsExcel = new DataOutputStream(foutProtokolAlsExcel);
						// Header row: the selected variable names joined by semicolons, so Name
						// and Vorname give 'Name;Vorname'.
						String headerExportString = "";
						for(int i = 0; i < session.getSelectedExportVariabelVec().size(); i++)
						{
							String var = session.getSelectedExportVariabelVec().elementAt(i);
							if(headerExportString.length() > 0)
							{
								headerExportString += ";";
							}
							headerExportString += var;
						}
						writeInFile(doutProtokolAlsExcel, headerExportString);
						// One line per patient in gefundenePat, so the export follows the search
						// order, not the table's sort order, and holds only patients that passed
						// the name filter.
						for(int i = 0; i < gefundenePat.size(); i++)
						{
							AmbOS_Patient pat = gefundenePat.elementAt(i);
							String exportStr = pat.exportString(session, session.getSelectedExportVariabelVec());
							writeInFile(doutProtokolAlsExcel, exportStr);
						}
						doutProtokolAlsExcel.close();
						foutProtokolAlsExcel.close();
						// After both streams are closed the file path is handed to sendToPrinter;
						// any exception is printed, and the wait box is stopped in either case.
						sendToPrinter(exportDatei);
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
					waitMessageBox.stop();
				}
			};
			datenEinlesen.start();
		}
	}

	/**
	 * This method initializes jComboBoxPtnArt
	 * 
	 * @return GaltaLio.TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxPtnArt()
	{
		// Offers every entry of session.abbrechnungsArt except '-Alle-'; suchen treats '-keine-'
		// as no type filter.
		if(jComboBoxPtnArt == null)
		{
			jComboBoxPtnArt = new TherOS_JComboBox();
			jComboBoxPtnArt.setBounds(new Rectangle(840, 120, 262, 25));
			jComboBoxPtnArt.setFont(new Font("Dialog", Font.BOLD, 14));
			for(int i = 0; i < session.abbrechnungsArt.size(); i++)
			{
				if(!session.abbrechnungsArt.elementAt(i).equals("-Alle-"))
				{
					jComboBoxPtnArt.addItem(session.abbrechnungsArt.elementAt(i));
				}
			}
			jComboBoxPtnArt.setSelectedItem("-keine-");
		}
		return jComboBoxPtnArt;
	}

	/**
	 * This method initializes jComboBoxThStatus
	 * 
	 * @return GaltaLio.TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxThStatus()
	{
		// Lists the session's therapieZustandSuch entries with '-keine-' preselected; suchen maps
		// any other entry to a phase ID.
		if(jComboBoxThStatus == null)
		{
			jComboBoxThStatus = new TherOS_JComboBox();
			jComboBoxThStatus.setBounds(new Rectangle(135, 120, 253, 25));
			jComboBoxThStatus.setFont(new Font("Dialog", Font.BOLD, 14));
			for(int i = 0; i < session.therapieZustandSuch.size(); i++)
			{
				jComboBoxThStatus.addItem(session.therapieZustandSuch.elementAt(i));
			}
			jComboBoxThStatus.setSelectedItem("-keine-");
		}
		return jComboBoxThStatus;
	}
	/**
	 * This method initializes jComboBoxKlonId	
	 * 	
	 * @return GaltaLio.TherOS_JComboBox	
	 */
	private TherOS_JComboBox getJComboBoxKlonId()
	{
		// Offers '-keine-' followed by the session's clone IDs; '-keine-' adds no CLONE_ID
		// condition.
		if(jComboBoxKlonId == null)
		{
			jComboBoxKlonId = new TherOS_JComboBox();
			jComboBoxKlonId.setBounds(new Rectangle(840, 48, 262, 25));
			jComboBoxKlonId.addItem("-keine-");
			Vector cloneIDVec = session.getCloneIds();
			for(int i = 0; i < cloneIDVec.size(); i++)
			{
				jComboBoxKlonId.addItem(cloneIDVec.elementAt(i));
			}
			jComboBoxKlonId.setSelectedItem("-keine-");
			jComboBoxKlonId.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxKlonId;
	}
}

/*
 * Provides a modal Swing dialog in which the logged-in therapist records one supervision session
 * for any number of their own patients. The session type, duration, date, time and supervisor
 * apply to all chosen patients. The constructor builds the absolutely positioned layout through
 * lazy getters, then init fills the two combo boxes from the shared lookup dictionary and loads
 * the therapist's patients into a checkbox table. The button runs sitzungEintragen, which checks
 * the inputs and, for each ticked row, skips, reschedules or inserts a session before closing the
 * dialog.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_JTextfieldTime;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class AmbOS_SupersionSitzungenEintragenThDlg extends AmbOS_Dialog 
{
	private static final long serialVersionUID = 1L;
	private TherOS_JPanel jContentPane = null;
	private JLabel jLabel = null;
	private TherOS_JComboBox jComboBox_SV_Sitzung = null;
	private JLabel jLabel1 = null;
	private TherOS_JTextfield jTextFieldDauer = null;
	private JScrollPane jScrollPanePatienten = null;
	private JButton jButtonSV_Sitzung_Eintragen = null;
	private Vector patientenVector = null;
	private Vector thpeutenVector = null;
	private Vector selPatientenVector = null;
	/**
	 * Column 0 holds the tick flag as a Boolean, column 1 the hidden patient id as a Long, and
	 * column 2 the display name; sitzungEintragen reads columns 0 and 1 back by row index.
	 */
	private TherOS_Table patTable = null;
	private JLabel jLabel2 = null;
	private TherOS_JTextfieldDatum jTextFieldDatum = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private TherOS_JTextfieldTime jTextFieldZeit = null;
	private JLabel jLabel5 = null;
	private TherOS_JComboBox jComboBoxSupervisor = null;

	public AmbOS_SupersionSitzungenEintragenThDlg(AmbOS_MainFrame parent)
	{
		// The title is passed empty here and set in initialize; true makes the dialog modal.
		super(parent,"",true);
		initialize();
	}

	/**
	 * getJContentPane must run before init, because init fills the combo boxes and the scroll pane
	 * that the getters create; reversing the order would leave those fields null.
	 */
	private void initialize()
	{
		this.setSize(956, 466);
		this.setTitle("Supervisionssitzung-Eintragen");
		this.setContentPane(getJContentPane());
		init();
	}

	/**
	 * Builds the panel only on the first call. The null layout means every component is placed
	 * solely by its setBounds rectangle, so moving one component needs its own bounds changed.
	 */
	private TherOS_JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			jLabel5 = new JLabel();
			jLabel5.setBounds(new Rectangle(30, 58, 163, 34));
			jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel5.setText("Supervisor:");
			jLabel4 = new JLabel();
			jLabel4.setBounds(new Rectangle(818, 17, 28, 34));
			jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel4.setText("um:");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(578, 17, 38, 34));
			jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel3.setText("Min.");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(633, 17, 60, 34));
			jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel2.setText("Datum:");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(452, 17, 61, 34));
			jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel1.setText("Dauer:");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(30, 16, 163, 34));
			jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel.setText("Supervisionssitzung:");
			jContentPane = new TherOS_JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getJComboBox_SV_Sitzung(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getJTextFieldDauer(), null);
			jContentPane.add(getJScrollPanePatienten(), null);
			jContentPane.add(getJButtonSV_Sitzung_Eintragen(), null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(getJTextFieldDatum(), null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(getJTextFieldZeit(), null);
			jContentPane.add(jLabel5, null);
			jContentPane.add(getJComboBoxSupervisor(), null);
		}
		return jContentPane;
	}
	
	void init()
	{
		// The session combo lists the types of the "Supervision" category, except the one named
		// "Supervisionssitzung", which is skipped regardless of case.
		AmbOS_Sitzungstypen_Kat2 sitzTypEbene2=AmbOS_Session.smallTableDict.getSitzEbene2("Supervision");
		Vector sitzTypenVec=sitzTypEbene2.getSitzTypen(session);
		for (int i=0;i<sitzTypenVec.size();i++)
		{
			AmbOS_Sitzungstyp sitzTyp=(AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
			if (!sitzTyp.getName().equalsIgnoreCase("Supervisionssitzung"))
				jComboBox_SV_Sitzung.addItem(sitzTyp.getName());
		}
		
		// The combo keeps only display names, so sitzungEintragen has to find the supervisor
		// record again by that name.
		Vector supervisorenVec=AmbOS_Session.smallTableDict.getAktiveSupervisorenVec();
		for (int i=0;i<supervisorenVec.size();i++)
		{
			AmbOS_Dienstleister supV=(AmbOS_Dienstleister)supervisorenVec.elementAt(i);
			jComboBoxSupervisor.addItem(supV.getNameVoname());
		}
		
		// Restricts the list to the login therapist's patients whose MUSTERFALL and ACHIVIERT
		// flags are both 'N'; the therapist number is concatenated straight into the SQL text.
		String sqlWhere="THERAPEUT_NR="+session.getLogin_therapeut().getTherapeut_nr()+
			  " AND MUSTERFALL='N' AND ACHIVIERT='N'";
		AmbOS_DataSource ds=
			new AmbOS_DataSource(session,"KLIENT","*",sqlWhere,"order by name,vorname");
		ds.setFetchSize(100000);
		Vector patThVector=ds.getObjectArray();
		Vector rowData=new Vector();
		// Every patient starts unticked, and the order of the three cells must match columnNamesV.
		for (int i=0;i<patThVector.size();i++)
		{
			AmbOS_Patient klient=(AmbOS_Patient)patThVector.elementAt(i);
			Vector colData=new Vector();
			colData.add(new Boolean(false));
			colData.add(klient.getID_Long());
			colData.add(klient.getPatNameVorname());
			rowData.add(colData);
		}
		Vector columnNamesV=new Vector();
		columnNamesV.add("");
		columnNamesV.add("ID");
		columnNamesV.add("Patient");
		TherOS_TableModel tableModel =new TherOS_TableModel(rowData,columnNamesV);
		// Only the checkbox column is editable, so the id and name cannot be changed in the table.
		tableModel.setEditableColumn(0);
		// The table shows the model through the sorter, and the header link lets a click sort the
		// rows. Because sitzungEintragen reads both the flag and the id through
		// patTable.getModel() at the same row index, they stay paired after sorting.
		globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		patTable = new TherOS_Table(globalTherOS_TableSorter,false);
		globalTherOS_TableSorter.setTableHeader(patTable.getTableHeader());

		// Setting the minimum and maximum width to 0 hides the ID column from view while its value
		// stays available for the lookup.
		patTable.getColumn("ID").setMinWidth(0);
		patTable.getColumn("ID").setMaxWidth(0);
		tableModel.setEditableColumn(0);
		
		TableColumn col=patTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(30);
		
		col=patTable.getColumnModel().getColumn(2);
		col.setPreferredWidth(200);
	
		// Single selection governs only row highlighting; several patients can still be chosen by
		// ticking their checkboxes.
		patTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		jScrollPanePatienten.getViewport().add(patTable,null);
	}

	private TherOS_JComboBox getJComboBox_SV_Sitzung()
	{
		if (jComboBox_SV_Sitzung == null)
		{
			jComboBox_SV_Sitzung = new TherOS_JComboBox();
			jComboBox_SV_Sitzung.setBounds(new Rectangle(201, 17, 243, 34));
			jComboBox_SV_Sitzung.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBox_SV_Sitzung;
	}

	private TherOS_JTextfield getJTextFieldDauer()
	{
		if (jTextFieldDauer == null)
		{
			jTextFieldDauer = new TherOS_JTextfield(2);
			jTextFieldDauer.setBounds(new Rectangle(519, 17, 53, 34));
			jTextFieldDauer.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldDauer;
	}

	private JScrollPane getJScrollPanePatienten()
	{
		if (jScrollPanePatienten == null)
		{
			jScrollPanePatienten = new JScrollPane();
			jScrollPanePatienten.setBounds(new Rectangle(632, 63, 286, 311));
		}
		return jScrollPanePatienten;
	}

	private JButton getJButtonSV_Sitzung_Eintragen()
	{
		if (jButtonSV_Sitzung_Eintragen == null)
		{
			jButtonSV_Sitzung_Eintragen = new JButton();
			jButtonSV_Sitzung_Eintragen.setBounds(new Rectangle(633, 388, 286, 34));
			jButtonSV_Sitzung_Eintragen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSV_Sitzung_Eintragen.setText("Supervisionssitzungen eintragen");
			// The only path to saving; nothing is written until this button is pressed.
			jButtonSV_Sitzung_Eintragen.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					sitzungEintragen();
				}
			});
		}
		return jButtonSV_Sitzung_Eintragen;
	}
	
	/**
	 * Validates duration, date and time before touching the database, so any bad field aborts with
	 * a message and no session is written. It then handles each ticked patient independently and
	 * closes the dialog.
	 */
	void sitzungEintragen()
	{
		String selSitzTyp=(String)jComboBox_SV_Sitzung.getSelectedItem();
		AmbOS_Sitzungstyp selSitztyp=AmbOS_Session.smallTableDict.getSitzTypMitName(selSitzTyp);
		String dauerStr=jTextFieldDauer.getText();
		// Any integer text passes, for example "45" gives 45; "45 Min" or an empty field throws
		// and returns with an error message.
		int dauer=0;
		try
		{
			dauer=Integer.parseInt(dauerStr);
		}
		catch(Exception fEx)
		{
			JOptionPane.showMessageDialog(this,
				"Format-Fehler(Dauer) "+dauerStr+
				"\nBitte Dauer nur in Minuten-Zahl eingeben!");
			return;
		}
		// Joins the two fields as "date, time", for example "03.02.2020, 14:30". A null result
		// means either part could not be parsed.
		Date myDate=TherOS_Format.StringToDateAndTimeToShow(jTextFieldDatum.getText()+", "+
				jTextFieldZeit.getText());
		if (myDate==null)
		{
			JOptionPane.showMessageDialog(this,"Datum/Uhrzeit-Format fehler!\nRictig Datum:TT.MM.JJJJ  Zeit um:  HH:MM");
			return;
		}
		// Only the date field is compared with the current moment; the time field plays no part in
		// this check.
		if (TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText()).after(new Date()))
		{
			JOptionPane.showMessageDialog(this,"Sitzungsdatum darf nicht in Zukunft sein!");
			return;
		}
		
		String supvName=(String)jComboBoxSupervisor.getSelectedItem();
		// Resolves the chosen supervisor's display name back to its provider record, whose
		// therapist number is stored on the session.
		AmbOS_Dienstleister selSupV=AmbOS_Session.smallTableDict.getDienstleisterMitNameVorname(supvName);
		
		// Rows whose checkbox is false are passed over entirely.
		for (int i=0;i<patTable.getRowCount();i++)
		{
			Boolean sel=(Boolean)patTable.getModel().getValueAt(i,0);
			if (sel.booleanValue())
			{
				Long patNr=(Long)patTable.getModel().getValueAt(i,1);
				// The patient object comes from the session's in-memory store by id, not from a
				// fresh query.
				AmbOS_Patient selPat=session.getPatientUeberNrVomSpeicher(patNr);
				// Looks for a visible session of the chosen type on the same day. If one exists, v
				// is not empty and this patient is left unchanged.
				String sqlWhere=
					selPat.initWhereCmd()+
					" AND SITZUNGS_DATUM="+TherOS_Format.dateTostringToYYYYMMDDForDB(myDate)+
					" AND "+
					"SITZUNGSTYPEN_NR="+selSitztyp.getSitzTypNr()+
					" AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
				AmbOS_DataSource ds=
						new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,
						"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
				Vector v=ds.getObjectArray();
				if (v.size()==0)
				{
					// no session of this type on that date: take over an existing one from the plan, otherwise create a new one
					sqlWhere=
						selPat.initWhereCmd()+
						" AND SITZUNGSTYPEN_NR="+selSitztyp.getSitzTypNr()+
						" AND SITZUNGS_DATUM>="+TherOS_Format.getDateForAblaufPlanString()+
						" AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
					ds=
						new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,
						"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
					v=ds.getObjectArray();
					if (v.size()>0)
					{
						AmbOS_Sitzung supSitzung=(AmbOS_Sitzung)v.elementAt(0);
						// The copy is taken before any setter runs, so getUpdateCmd receives the
						// unchanged state next to the modified object.
						AmbOS_Sitzung copy=supSitzung.copy();
						// The planned session is reassigned to the current therapist, supervisor
						// and project, and moved to the entered date, time and duration.
						supSitzung.setTherapeut_nr(session.getLogin_therapeut().getTherapeut_nr());
						supSitzung.setSupervisor_nr(selSupV.getTherapeut_nr());
						supSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
						supSitzung.setBearbeiter_Pat("N");
						supSitzung.setDatum(myDate);
						supSitzung.setDauer(dauer);
						supSitzung.setDatum_timestamp(myDate);
						session.ds.executeCommand(supSitzung.getUpdateCmd(copy,session),session);
					}
					else
					{
						// Reached only when the patient has neither a same-day session nor a
						// planned one of this type, so a fresh row is built from scratch.
						AmbOS_Sitzung supSitzung=new AmbOS_Sitzung();
						supSitzung.setKlient_nr(selPat.getPatient_nr());
						supSitzung.setSitzungstyp_nr(selSitztyp.getSitzTypNr());
						supSitzung.setTherapeut_nr(session.getLogin_therapeut().getTherapeut_nr());
						supSitzung.setSupervisor_nr(selSupV.getTherapeut_nr());
						supSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
						supSitzung.setBearbeiter_Pat("N");
						supSitzung.setDatum(myDate);
						supSitzung.setDauer(dauer);
						supSitzung.setAblaufplanPT_ID(selPat.getProjCombNr());
						// The session number comes from the database sequence and must be set
						// before getInsertCmd builds the insert.
						Long sitzId=	session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session);
						supSitzung.setSitzungs_nr(sitzId);
						session.ds.executeCommand(supSitzung.getInsertCmd(session),session);
						// The test plan check runs after the insert, so speicherTestplan works on
						// a session that already exists.
						boolean testPlanVorhanden=supSitzung.getSitzungsTyp(session).
							isTestplanvorhandenUeberHaupt(session);
						if (testPlanVorhanden)
							supSitzung.speicherTestplan(session,null,null,selPat.getProjCombNr(),new Vector());
					}
				}
				
			}
		}
		// Runs only after every ticked row has been processed; an early validation return leaves
		// the dialog open for correction.
		disposeZpt();
	}

	private TherOS_JTextfieldDatum getJTextFieldDatum()
	{
		if (jTextFieldDatum == null)
		{
			jTextFieldDatum = new TherOS_JTextfieldDatum();
			jTextFieldDatum.setBounds(new Rectangle(694, 17, 115, 34));
			jTextFieldDatum.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldDatum;
	}

	/**
	 * Its text follows the date after ", " when sitzungEintragen parses the combined date and
	 * time.
	 */
	private TherOS_JTextfieldTime getJTextFieldZeit()
	{
		if (jTextFieldZeit == null)
		{
			jTextFieldZeit = new TherOS_JTextfieldTime();
			jTextFieldZeit.setBounds(new Rectangle(850, 17, 68, 34));
			jTextFieldZeit.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldZeit;
	}

	private TherOS_JComboBox getJComboBoxSupervisor()
	{
		if (jComboBoxSupervisor == null)
		{
			jComboBoxSupervisor = new TherOS_JComboBox();
			jComboBoxSupervisor.setBounds(new Rectangle(201, 58, 415, 34));
			jComboBoxSupervisor.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxSupervisor;
	}
}

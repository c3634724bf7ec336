/*
 * Shows one patient's sessions as an eight-column table inside a dialog, with buttons around it
 * for actions on the selected session or on the whole patient. The constructor stores the patient,
 * the service-provider flag and the session vector. jbInit then lays out the absolutely positioned
 * components, starts a background load of contingent data when the patient has approvals, reloads
 * the patient from the database and calls init to fill the table. A row click sets
 * selectedSitzung, selectRowNo and selectedLine, fills the two info labels and enables the session
 * buttons; the button handlers first call setSelected to re-read the selection. Table row
 * positions serve directly as indices into sitzungenVector, so the handlers here that change that
 * vector call init afterwards.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JPanelInnen;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Klient_BezugsPerson;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * session, patient, sitzungenVector, globalTable, selectedSitzung and the other selection fields
 * are not declared here, so they come from AmbOS_PatientenAkteBasis; this class adds the layout,
 * the row contents and the handlers.
 */
public class AmbOS_PatientenAkteDienstleister  
	extends AmbOS_PatientenAkteBasis 
{
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
	private JButton jButtonEinfuegen = new JButton();
	private JButton jButtonEdit = new JButton();
	private JButton jButtonTermine = new JButton();	
	private JButton jButtonTestplan = new JButton();	
	private TherOS_JPanel jButtonPanel = new TherOS_JPanel();
	private TherOS_JButtonPDF jButtonPrintAblauf = new TherOS_JButtonPDF();
	/**
	 * Only set when the parent dialog's own parent is an AmbOS_FrameBehandlungsablauf; otherwise
	 * it stays null.
	 */
	private AmbOS_FrameBehandlungsablauf parentMainFram = null;
	private JButton jButtonVidBand = new JButton();
  	/**
  	 * The session that edit(false) works on; it is assigned just before each edit call here, or
  	 * from outside through setAktuelleSitzung.
  	 */
  	private AmbOS_Sitzung aktuelleSitzung;
  	/**
  	 * Read by ColorRenderer: rows 0 to this index are painted light gray, but only while the value
  	 * is above 0. For example, 3 grays rows 0 to 3, and 0 grays none.
  	 */
  	private int colorGrayBisRowNr = 0;
  	/**
  	 * Gates double-click handling in table_mouseClicked; setDoppelKlick and a press of the edit
  	 * button with nothing selected set it back to true.
  	 */
  	private boolean mouseDopKlick = true;
  	/**
  	 * Starts true and is cleared by init once it meets the first session not yet in the past; if
  	 * it is still true at the end of init, the last session is selected.
  	 */
  	private boolean ablaufplanEnde = true; // wenn ablaufplan beendet, dann
  											// letzte Situng auswaehlen
	private JSeparator jSeparator1 = new JSeparator();
	private JButton jButtonStammdaten = new JButton();
	private JButton jButtonZiele = new JButton();
	private JButton jButtonDiagnose = new JButton();
	private JButton jButtonPtnNotizen = new JButton();
	private JButton jButtonStdZusammenfassung = new JButton();
	/**
	 * The fields set to null here are created lazily by their get methods, so code must go through
	 * the getter or run after it has been called.
	 */
	private JButton jButtonNotizenFuerSitzung = null;
	private JLabel jLabel = null;
	private JButton jButtonUSB_Vorbereiten = null;
	private TherOS_JButtonPDF jButtonSitzungsDokumente = null;
	private TherOS_JButtonPDF jButtonAllgemeineDok = null;
	private TherOS_JPanelInnen jPanelSitzungen = null;
	private JButton jButtonZusatzInfo = null;
	private JLabel jLabel1 = null;
	private JLabel jLabelSitzungZusatzInfo = null;
	private TherOS_JButtonPDF jButtonPrintStammdaten = null;
	private JButton jButtonKontiAktualisieren = null;
	private TherOS_JPanelInnen jPanelKontingent = null;
	private JButton jButtonBezugspersonen = null;
	private JButton jButtonAerzte = null;
    
	/**
	 * The patient, the flag and the vector are stored before jbInit because jbInit reads patient
	 * and init iterates sitzungenVector.
	 */
	public AmbOS_PatientenAkteDienstleister(
            AmbOS_Dialog parent, String title, 
            boolean isDienstleister, AmbOS_Patient sel_patient,Vector ablaufplan)
	{
		super(parent, title, true);
		
		this.parentDialog = parent;
		
		// Reads the parent dialog's parent without a null check, so parent must be non-null here.
		if(parentDialog.getParent() instanceof AmbOS_FrameBehandlungsablauf) 
			parentMainFram = (AmbOS_FrameBehandlungsablauf)parentDialog.getParent();
		
 		this.patient = sel_patient;
        this.bearbIsDinstl = isDienstleister;
		sitzungenVector = ablaufplan;
 		
        // An exception from jbInit is only printed, so the dialog can end up partly built with no
        // table.
        try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the fixed layout (null layout managers, explicit bounds), wires each button to its
	 * handler, then reloads the patient and calls init. The contingent panel and its worker thread
	 * appear only when the patient has at least one approval.
	 */
	private void jbInit() throws Exception 
	{
		jLabelSitzungZusatzInfo = new JLabel();
		jLabelSitzungZusatzInfo.setBounds(new Rectangle(10, 426, 850, 31));
		jLabelSitzungZusatzInfo.setText("");
		jLabel1 = new JLabel();
		jLabel1.setBounds(new Rectangle(10, 390, 850, 31));
		jLabel1.setText("");
		jLabel = new JLabel();
		jLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel.setBounds(new Rectangle(31, 3, 178, 23));
		jLabel.setText("Kontingent-Info");
		
		// The size before setSize is kept in oldWidth, and width is set to 725. The dialog itself
		// becomes 1136 by 748.
		Dimension dialogSize = this.getSize();
		oldWidth = dialogSize.width;
		width=725;
		this.setSize(new Dimension(1136, 748) );
		
		TherOS_JPanel cp=new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		
		// With cloning active and a non-empty clone id the title shows "case number/clone id", for
		// example "Patientenakte von : 123/2"; otherwise only the case number is shown.
		if(session.isKlonenAktiv() && patient.getCloneID().length() > 0)
			this.setTitle("Patientenakte von : " + patient.getFallNr() +"/" +patient.getCloneID());
		else
			this.setTitle("Patientenakte von : " + patient.getFallNr());
	    
		this.setResizable(true);
		jScrollPane1.setBounds(new Rectangle(10, 10, 850, 375));
		
		jButtonAbbrechen.setText("Zurück");
		jButtonAbbrechen.setBounds(new Rectangle(869, 664, 234, 40));
		jButtonAbbrechen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		// Each listener only forwards to a private handler, so behaviour changes belong in the
		// handler methods, not in jbInit.
		jButtonAbbrechen.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAbbrechen_actionPerformed(e);
			}
		});
		
		jButtonEinfuegen.setText("Sitzung einfügen");
		jButtonEinfuegen.setBounds(new Rectangle(308, 114, 256, 36));
		jButtonEinfuegen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonEinfuegen.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonEinfuegen_actionPerformed(e);
			}
		});
		jButtonTermine.setText("Termine vereinbaren");
		jButtonTermine.setBounds(new Rectangle(579, 14, 256, 36));
		jButtonTermine.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonTermine.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonTermine_actionPerformed(e);
			}
		});				
		jButtonEdit.setText("Sitzungsdaten eingeben");
		jButtonEdit.setBounds(new Rectangle(308, 64, 256, 36));
		jButtonEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonEdit_actionPerformed(e);
			}
		});
	
		jButtonTestplan.setText("Testplan");
		jButtonTestplan.setBounds(new Rectangle(308, 14, 256, 36));
		jButtonTestplan.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonTestplan.setToolTipText("Für ausgewählte Sitzung");
		jButtonTestplan.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonTestplan_actionPerformed(e);
			}
		});
		
		jButtonPrintAblauf.setText("PDF-Ausgabe");
		jButtonPrintAblauf.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jButtonPrintAblauf.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPrintAblaufplan_actionPerformed(e);
			}
		});
		
		jButtonPrintAblauf.setBounds(new Rectangle(10, 664, 210, 40));
		
		jButtonVidBand.setText("DVD-NR");
		jButtonVidBand.setBounds(new Rectangle(580, 114, 256, 36));
		jButtonVidBand.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonVidBand.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonVB_actionPerformed(e);
			}
		});
		
		jButtonTestplan.setText("Testplan");
		

		cp.add(jSeparator1, null);
		cp.add(jScrollPane1, null);
		
		jSeparator1.setBounds(new Rectangle(11, 645, 1105, 10));
		
		jButtonStammdaten.setText("Stammdaten");
		jButtonStammdaten.setBounds(new Rectangle(13, 0, 227, 30));
		jButtonStammdaten.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonStammdaten.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonStammdaten_actionPerformed(e);
			}
		});
		jButtonZiele.setText("Therapieziele");
		jButtonZiele.setBounds(new Rectangle(13, 35, 227, 30));
		jButtonZiele.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonZiele.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonZiele_actionPerformed(e);
			}
		});
	
		jButtonDiagnose.setText("Diagnosen");
		jButtonDiagnose.setBounds(new Rectangle(13, 70, 227, 30));
		jButtonDiagnose.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonDiagnose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonDiagnose_actionPerformed(e);
			}
		});
	
		jButtonPtnNotizen.setText("Notizen für Ptn. Akte");
		jButtonPtnNotizen.setBounds(new Rectangle(13, 105, 227, 30));
		jButtonPtnNotizen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonPtnNotizen.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonPtnNotizen_actionPerformed(e);
			}
		});
		
		jButtonStdZusammenfassung.setText("Std. Zusammenfassung");
		jButtonStdZusammenfassung.setBounds(new Rectangle(13, 143, 227, 30));
		jButtonStdZusammenfassung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonStdZusammenfassung.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonStdZusammenfassung_actionPerformed(e);
			}
		});
		jButtonPanel.add(jButtonStdZusammenfassung, null);
		jButtonPanel.add(jButtonPtnNotizen, null);
		jButtonPanel.add(jButtonDiagnose, null);
		jButtonPanel.add(jButtonZiele, null);
		jButtonPanel.add(jButtonStammdaten, null);
	
		// The right-hand column panel uses a null layout, so every button added to it needs its
		// own bounds, as given in each getter.
		jButtonPanel.setBounds(new Rectangle(869, 7, 252, 631));
		jButtonPanel.setLayout(null);
		jButtonPanel.add(getJButtonAllgemeineDok(), null);
		jButtonPanel.add(getJButtonPrintStammdaten(), null);
		cp.add(jButtonPanel, null);
		cp.add(jButtonAbbrechen, null);
		cp.add(jButtonPrintAblauf, null);
		cp.add(getJPanelSitzungen(), null);
		cp.add(jLabel1, null);
		cp.add(jLabelSitzungZusatzInfo, null);
		
//  Infos zu Kontingent
		if(patient.getBewilligungenVec().size() > 0)
		{
			// Runs kontingentInfo off the event thread so the dialog can open before the
			// contingent data is loaded.
			Thread datenEinlesen = new Thread()
			{
				public void run()
				{
					kontingentInfo();
				}
			};
			
			datenEinlesen.start();
		}
		
//  Verschiedene Buttons gesperrt, bis Sitzung ausgewählt wird		
		jButtonTestplan.setEnabled(false);
		jButtonEdit.setEnabled(false);
		jButtonEinfuegen.setEnabled(false);
		jButtonTermine.setEnabled(false);
		jButtonVidBand.setEnabled(false);
		// The contingent panel is added under the same approvals condition as the loader thread
		// above.
		jButtonPanel.add(getJButtonBezugspersonen(), null);
		jButtonPanel.add(getJButtonAerzte(), null);
		if(patient.getBewilligungenVec().size() > 0)
		{
			jButtonPanel.add(getJPanelKontingent(), null);
		}
		// Replaces the patient passed to the constructor with a fresh database copy by patient
		// number, so init and every later handler use the reloaded object.
		patient = session.getPatientUeberNrDB(patient.getPatient_nr());
		init();
	}
				
	/**
	 * Rebuilds the whole table from sitzungenVector. Each row holds: running number, per-type
	 * count or "X", type name, held date, duration, supervisor, therapist and planned date. It
	 * also decides which session is preselected, then installs a new table, renderer and mouse
	 * listener.
	 */
	public void init()
	{
		int i = 0;
				
		projVecPatient = patient.getProjekte(session);		

		Vector rowData = new Vector();
				
		// Takes the previous table out of the viewport first, otherwise repeated init calls would
		// stack tables in the scroll pane.
		if (globalTable != null)
			jScrollPane1.getViewport().remove(globalTable);

		int sitzNrET = 1;
		int sitzNr = 0;
		columnNamesV = AmbOS_Sitzung.getColsNamesDienst();

		int selIndex = 0;
		// Maps each level-2 type object name to the next number to hand out for that type. It is
		// local, so counting restarts on every init call.
		Hashtable sitzungsTypenZaehlung = new Hashtable();
		AmbOS_Sitzung vorigeSitzung = null;
		Integer value = null;
		for (i = 0; i < sitzungenVector.size(); i++)		
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);	
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
						

			Vector colData = new Vector();
			colData.add(new Integer(sitzNr + 1));
			// Counted types get their per-type number in column 1; other types get "X".
			if (sitzTyp.istMitZaelung(session))
			{
				// laufende Nummer je Sitzungstyp (Ebene 2)
				if (vorigeSitzung != null
						&& sitzung.getDatum().equals(vorigeSitzung.getDatum()))
				{
					vorigeSitzung.getSitzungsTyp(session);
					value = (Integer) sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
										
					// On the first session of a type the counter stores 2 and the row shows 1;
					// later sessions show the stored value and store it plus one. Types A, A, B, A
					// are shown as 1, 2, 1, 3.
					if (value == null)
					{
						sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(2));
						value = new Integer(1);
					}
					else
					{
						sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(value.intValue() + 1));
					}
					
					colData.add(value.toString());
				}
				else
				{
					// A different date from the previous session gives the same counting as the
					// same-date branch, so the date comparison does not change the numbers shown.
					value = (Integer)sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
										
					if (value == null)
					{
						sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(2));
						value = new Integer(1);
					}
					else
					{
						sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(value.intValue() + 1));
					}										
					colData.add(value.toString());
				}
			} 
			else colData.add("X");

			// Each past session overwrites selectedSitzung and selIndex, so after the loop they
			// point at the last past session in vector order.
			String sitzTypName = this.getSitzName(sitzung);
			colData.add(sitzTypName);
			// Only sessions dated before TherOS_Format.getDateForAblaufPlan() show their date;
			// later ones get an empty date cell.
			if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
			{
				colData.add(sitzung.getDatumString());				
				selectedSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(sitzNr);
				selIndex = sitzNr;
			}
			else
			{
				colData.add("");				
				
				// Only when nothing has been selected yet (selectedLine 0 and selectRowNo -1) does
				// the first upcoming session become the row to select. Only users who are not
				// service providers also get it as selectedSitzung, overriding the last past
				// session.
				if(selectedLine == 0 && selectRowNo == -1)
				{
					ablaufplanEnde = false;
					selectRowNo = sitzNr;
					
					if(!this.bearbIsDinstl)
						selectedSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(sitzNr);
				}
			}

			// A duration of 0 is shown as an empty cell rather than "0".
			if (sitzung.getDauer() != 0)
			{
				colData.add(new Integer(sitzung.getDauer()).toString());
			}
			else
			{
				colData.add("");		
			}

			// The PATIENT role sees "--" instead of the supervisor's name.
			if (! session.getBearbeiterRolle().equals("PATIENT"))
			{
				colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(
										new Integer(sitzung.getSupervisor_nr())));
			}
			else
			{
				colData.add("--");
			}

			AmbOS_Dienstleister di = sitzung.getTherapeut(session);
			if(di != null)
				colData.add(di.getNameVoname());
			else colData.add("");

			// A planned time of "00:00", or "--", is shown as the date alone; any other time is
			// shown as date plus time.
			String tmpSt = TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_geplant());
						
			if (tmpSt.equals("00:00") || tmpSt.equals("--"))
				colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant()));
			else
				colData.add(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant()));
				
			rowData.add(colData);
			sitzNr++;			
			vorigeSitzung = sitzung;		
		}

		// The table sits on a sorter over the model, while the handlers index sitzungenVector by
		// table row.
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
   	    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
		globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
		
   	    // Only service providers get column 0 (the running number) editable.
   	    if (bearbIsDinstl)
   	    	tableModel.setEditableColumn(0);
		
		globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Preferred widths for the eight columns; the count matches the eight values added per row
		// above, so adding a column means adding a value and a width.
		TableColumn col = globalTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(25);

		col = globalTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(30);

		col = globalTable.getColumnModel().getColumn(2);
		col.setPreferredWidth(190);

		col = globalTable.getColumnModel().getColumn(3);
		col.setPreferredWidth(140);

		col = globalTable.getColumnModel().getColumn(4);
		col.setPreferredWidth(70);

		col = globalTable.getColumnModel().getColumn(5);
		col.setPreferredWidth(100);
		
		col = globalTable.getColumnModel().getColumn(6);
		col.setPreferredWidth(130);

		col = globalTable.getColumnModel().getColumn(7);
		col.setPreferredWidth(150);

		// The gray-and-border renderer is installed only when the institute name starts with
		// "ZPT", compared case-insensitively.
		if(session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
		{
           this.globalTable.setDefaultRenderer(Object.class, new AmbOS_PatientenAkteDienstleister.ColorRenderer(true));
		}
					
		jScrollPane1.getViewport().add(globalTable, null);		
		// The listener is attached to the freshly created table, since the old table and its
		// listener were removed above.
		globalTable.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				table_mouseClicked(e);
			}
		});
				
		// Without any upcoming session the last session is selected, matching the note on
		// ablaufplanEnde.
		if(ablaufplanEnde && this.sitzungenVector.size() > 0)
		{
			selectedSitzung = (AmbOS_Sitzung) this.sitzungenVector.lastElement();
		}
	}

	/**
	 * Triggers the edit button programmatically, so it runs jButtonEdit_actionPerformed for users
	 * who are not service providers.
	 */
	public void doEdit()
	{
		if(!bearbIsDinstl)
			jButtonEdit.doClick();
	}
	
	/**
	 * Copies the table's current row into selectRowNo, selectedLine and selectedSitzung. Callers
	 * rely on selectedSitzung being null when no row is selected.
	 */
	void setSelected()
	{
		// Cleared first so that an early return leaves no stale session behind.
		selectedSitzung = null;
		
		if (sitzungenVector == null || globalTable == null
				                    || globalTable.getSelectedRow() == -1)
			return;
		
		selectRowNo = globalTable.getSelectedRow();
		selectedLine = globalTable.getSelectedRow();
		selectedSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);		
	}
	
   	/**
   	 * Handles single and double clicks on the table. Both first refresh the selection fields and
   	 * the edit button's label; a double click then opens data entry, the questionnaire or the test
   	 * plan depending on role. A single click fills the info labels, and every path that returns at
   	 * the end enables the session buttons.
   	 */
   	private void table_mouseClicked(MouseEvent e)
	{
		selectedSitzung = null;						
		Date date = TherOS_Format.getDateForAblaufPlan();
		
		int noOfClick = e.getClickCount();

		// Returns with selectedSitzung null and the session buttons unchanged when no row is
		// selected.
		if (sitzungenVector == null || globalTable == null
				|| globalTable.getSelectedRow() == -1)
			return;
		

		
		selectRowNo = globalTable.getSelectedRow();
		selectedLine = globalTable.getSelectedRow();
		
		// Column 2 of the model holds the session type name. A non-empty value gets ". " appended
		// for use in the open-tests label.
		String etSitzNr = globalTable.getModel().getValueAt(selectRowNo,2).toString(); 
	    if(!etSitzNr.equals(""))
			etSitzNr += ". ";
		
		selectedSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
		
		// On the last row selectedSitzungNext is not updated and keeps its previous value.
		if(selectRowNo + 1 < sitzungenVector.size())
		{
			selectedSitzungNext = (AmbOS_Sitzung)(sitzungenVector.elementAt(selectRowNo + 1));
		}		
		

		this.patient.getLetzteTherapieDatum(session);
		// Sets the edit button's label. A session that took place shows "Fragebogen eingeben",
		// except when the video application is on and the type has no video flag or the patient
		// has no video permission; a session that has not taken place shows "Sitzungsdaten
		// eingeben".
		if(selectedSitzung.isStattGefunden())
		{
			if (this.session.VIDEO_APP.toUpperCase().equals("JA"))
			{
				AmbOS_Sitzungstyp sitztyp = 
								selectedSitzung.getSitzungsTyp(session);
				if(sitztyp.getVideoFlagBol() == true &&
						patient.isVideoErlaubnis())
					jButtonEdit.setText("Fragebogen eingeben");
				else jButtonEdit.setText("Sitzungsdaten eingeben");
			}
			else
				jButtonEdit.setText("Fragebogen eingeben");
		}
		else
			jButtonEdit.setText("Sitzungsdaten eingeben");
		
		System.out.println("NoOfKlick: " + noOfClick);
		
		// Double clicks are acted on only while mouseDopKlick is true.
		if (noOfClick == 2 && mouseDopKlick)
		{			
					
	        selectedSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);				   
			// flag is false on both branches, so fragebogenAufruf always receives false as its
			// new-session argument from here.
			boolean flag = false;
			
			if(selectedSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))             
				flag = false;
			
			// The PATIENT role works directly on the session; other roles are sent through the
			// test plan or edit button.
			if (session.getBearbeiterRolle().equals("PATIENT"))
			{				
			    // A session dated strictly after the plan date opens data entry (edit) instead of
			    // questionnaires.
			    if(!selectedSitzung.getDatum().before(date) && 
						!selectedSitzung.getDatum().equals(date))
				{
					if(!session.getDienstleisterRolle().equals("ZPT_HIWI_FB") ||
							!session.getDienstleisterRolle().equals("FB-ASSISTENT"))
					{
						aktuelleSitzung = selectedSitzung;
						edit(false);
					}
				}
				else if(!session.getDienstleisterRolle().equals("ZPT_HIWI_FB") &&
						!session.getDienstleisterRolle().equals("ZPT_HIWI") &&
						!session.getDienstleisterRolle().equals("FB-ASSISTENT"))
				{
					// The questionnaire runs only if no later held session of the same kind
					// exists. After the thank-you message, the logout time is saved, the
					// connection is closed and the process exits through System.exit.
					if(!selectedSitzung.istFolgtVonStattGefundeneGleicheSitzung(session))
					{					
						fragebogenAufruf(selectedSitzung,flag);
																							
						new AmbOS_Message(this,
											"Vielen Dank für Ihre Mitarbeit!\n" +
											"Das System schaltet sich automatisch aus!",3000);						
						session.saveLogoutTime();
						session.closeConn(this.getClass().getName());
						System.exit(0);					
					    this.disposeZpt();
					}									
				}			
				else
				{
					// Questionnaire path for the assistant roles; only ZPT_HIWI is logged out and
					// the dialog disposed afterwards.
					fragebogenAufruf(selectedSitzung,flag);						
					if(session.getDienstleisterRolle().equals("ZPT_HIWI"))
					{
						this.logout();
						this.disposeZpt();
					}
				}
			}
			else
			{				
				// Goes to the test plan when the current user has already worked on it, otherwise
				// to data entry, by simulating the matching button press.
				if(selectedSitzung.isTestplanBearbeitet(session, session.getBearbeiter()))
					jButtonTestplan.doClick();
				else 
					jButtonEdit.doClick();
			}
		}
		else if (noOfClick == 1)
		{
			selectedSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
			
			if(selectedSitzung.isStattGefunden())
			{ 
				
				// A DVD number of 0 counts as "none" and adds no DVD text to the label.
				long DVD_Nr = selectedSitzung.getDvd_nr();
				String DVDStr = "";
				if (DVD_Nr != 0)
					DVDStr = " DVD-Nr.: " + DVD_Nr;

			    String bearbeiterNamen = "";    	
		    	// bearbeiterNamen is filled with the user's role only when that user still has
		    	// unfinished tests. Its emptiness picks between the "open tests" and the "all
		    	// tests done" wording.
		    	if(!selectedSitzung.isTestplanBearbeitet(session, session.getBearbeiter()))
			    	bearbeiterNamen = session.getBearbeiterRolle();
			    
			    if(bearbeiterNamen.length() > 0)
					 jLabel1.setText("Es gibt offene Tests für " + 
							 				 etSitzNr + ".  " + selectedSitzung.getSitzungstypName(session) + 
							 				 " (" + bearbeiterNamen + "(" + TherOS_Format.dateTostringToDDMMYYYYToShow(selectedSitzung.getDatum()) + "))!" 
							 				 + DVDStr);
			    else  jLabel1.setText( 
			    				"Für " + (selectRowNo + 1) + ".  " + selectedSitzung.getSitzungstypName(session) + " alle Tests bearbeitet!" +
			    				"(" + TherOS_Format.dateTostringToDDMMYYYYToShow(selectedSitzung.getDatum()) + "))!"  + DVDStr);
			}		   
			else
			{		   	   
				jLabel1.setText("");
			}
			
			String info = "";
			
			// Participants are appended one after another with the relationship in brackets; the
			// video file name follows when one is set.
			Vector zusaetzTeilnem = selectedSitzung.getAlleTeilnehmer(session);
			  
			if(zusaetzTeilnem.size() > 0)
			{
				info = "Teilnehmer:";
				for(int i = 0; i < zusaetzTeilnem.size(); i++)
				{
					AmbOS_Klient_BezugsPerson beP = 
									(AmbOS_Klient_BezugsPerson)zusaetzTeilnem.elementAt(i);
					
					info += beP.getVorname() +
					        " " +
					        beP.getName() + 
						    "(" + beP.getBeziehungZuPat() + ")";					
				}
			}
			
			if(!selectedSitzung.getVideoDateiName().equals(""))
			{
				info += "Video-Aufzeichnung:";
				info += selectedSitzung.getVideoDateiName();						
			}
		
			this.jLabelSitzungZusatzInfo.setText(info);
			this.jLabelSitzungZusatzInfo.setToolTipText(info);
		}

		// performFB_USB is checked first, so the USB button, which is created only under that
		// flag, is never touched when it does not exist.
		if(session.performFB_USB && selectedSitzung.isStattGefunden())
			jButtonUSB_Vorbereiten.setEnabled(true);
		
		// Session buttons become usable once a row is selected, including buttons that
		// getJPanelSitzungen did not add to the panel.
		jButtonNotizenFuerSitzung.setEnabled(true);
		jButtonSitzungsDokumente.setEnabled(true);
		jButtonTestplan.setEnabled(true);
		jButtonTermine.setEnabled(true);
		jButtonEdit.setEnabled(true);
		jButtonVidBand.setEnabled(true);
		jButtonZusatzInfo.setEnabled(true);
		jButtonEinfuegen.setEnabled(true);
	}
   	
	/**
	 * Inserts a new session after the selected row, with a type chosen by the user. Insertion is
	 * refused when the next session already lies before the plan date.
	 */
	private void jButtonEinfuegen_actionPerformed(ActionEvent e)
	{
		if (globalTable != null)
		{
			if (globalTable.getSelectedRow() != -1)
			{
				selectedSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(
												globalTable.getSelectedRow());
				
				// The next-session check applies only when a row follows the selection; after the
				// last row a session can always be added.
				if (globalTable.getSelectedRow() < globalTable.getRowCount() -1)
				{
					AmbOS_Sitzung nextSitzung = 
						(AmbOS_Sitzung)sitzungenVector.elementAt(globalTable.getSelectedRow() +1);
	
					if (nextSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
					{
						JOptionPane.showMessageDialog(this,	"Einfügen nicht möglich!");
					}
					else if (selectedSitzung != null)
					{
						showSitzTypAuswahlDlg("Sitzungytyp auswählen");
						// showSitzTypAuswahlDlg leaves the chosen type in sitzungstypNr; a value
						// of 0 or less means nothing was chosen.
						if (sitzungstypNr > 0)
						{
							insertEineSitzungInTabelle(sitzungstypNr);
							// Insert, then advance selectRowNo to the new row, then refresh
							// sitzungenVector, then rebuild the table. init must come last because
							// it reads the updated vector.
							selectRowNo++;
							updateSitzungsVec();
							init();
						}
					}
				}
				else if (selectedSitzung != null)
				{
					showSitzTypAuswahlDlg("Sitzungytyp auswählen");

					if (sitzungstypNr > 0)
					{
						insertEineSitzungInTabelle(sitzungstypNr);
						selectRowNo++;
						updateSitzungsVec();
						init();
					}
				}
			}
		}
	}

	/**
	 * Opens the right data-entry path for the selected session. A session that took place goes to
	 * edit or exec depending on the video settings; otherwise a test plan is created first and the
	 * PATIENT role, assistant roles and other roles branch apart.
	 */
	private void jButtonEdit_actionPerformed(ActionEvent e)
	{
		setSelected();
		
			// With no selection, only the double-click gate is re-armed.
			if (selectedSitzung != null)			
			{			
				// The extra braces inside this branch only group the statements.
				if(selectedSitzung.isStattGefunden() )
				{				
					{
						 if (this.session.VIDEO_APP.toUpperCase().equals("JA"))
						 {
							AmbOS_Sitzungstyp sitztyp = selectedSitzung.getSitzungsTyp(session);
							AmbOS_Patient klient = selectedSitzung.getKlient(session);
							if(sitztyp.getVideoFlagBol() == true &&
											klient.isVideoErlaubnis())
								edit(false);
							else
								exec(selectedSitzung, false,0);					
						}
						else exec(selectedSitzung, false,0);
						
						this.logout();
					}
				}			
				else
				{
					// The test plan is created before any edit so the later steps find one for
					// this session.
					selectedSitzung.testplanAnlegen(session);
				
					if(this.session.getBearbeiterRolle().equals("PATIENT"))
					{
						// Role number 1 is passed to isBearbeiter here. If the type has no such
						// entry, the patient is moved to the next session meant for them, falling
						// back to the selected one when there is none.
						if(selectedSitzung.getSitzungsTyp(session).isBearbeiter(1))
						{
							aktuelleSitzung = selectedSitzung;
							edit(false);
						}
						else 
						{
							aktuelleSitzung = selectedSitzung;	
							selectedSitzung = selectedSitzung.naechsteSitzungForPatient(session);
							 if(selectedSitzung != null)
							     aktuelleSitzung = selectedSitzung;
							
							edit(false);
						}						
					}
					else
					{			
					 // Assistant roles may only fill in questionnaires for sessions that took
					 // place, so they get a message and return when the session has not.
					 if(session.getDienstleisterRolle().equals("FB-ASSISTENT") || 
							session.getDienstleisterRolle().equals("ZPT_HIWI")   ||
							session.getDienstleisterRolle().equals("ZPT_HIWI_FB") )
					 {
						if(!selectedSitzung.isStattGefunden())
						{
							JOptionPane.showMessageDialog(this, "Erst muss der Therapeut oder die Verwaltung Sitzungsdatum eintragen\n" +
									"Danach können die Fargebögen beantwotet werden!");
							return;
						}
						exec(selectedSitzung, false, 0);		
						this.logout();
					 }
					
					 else
					 {
			    		    // Other roles need their role number listed as an editor of the
			    		    // session type; without it they get a message and the edit does not
			    		    // run.
			    		    int rollenNr = AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle());					
						if(!selectedSitzung.getSitzungsTyp(session).isBearbeiter(rollenNr))
						{
							JOptionPane.showMessageDialog(this, "Auf dieser Sitzung kein Zugriff als " + 
					    		    		session.getDienstleisterRolle());
							return;
						}
						else if (this.session.VIDEO_APP.toUpperCase().equals("JA"))
						{
							String message = "";
							boolean flag = false;
							
							// vergangene Videositzungen des Therapeuten ohne DVD-Nr. sammeln
							for (int i = 0; i < sitzungenVector.size();i++)
							{
								AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
								if (sitzung.getTherapeut_nr() == session.getLogin_therapeut().getTherapeut_nr())
								{
									// Reads DVD_NR from the database per session rather than from
									// the session object, so a null there means no answer was ever
									// recorded.
									Object DVD_NR = session.ds.getValueObject("SITZUNGEN", "DVD_NR", 
																  session, "SITZUNGS_NR=" + 
																  sitzung.getSitzungs_nr()); 
									AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
									// Only past video-type sessions with no DVD entry are listed.
									// Sessions marked "Keine DVD" hold 0, not null, and are
									// therefore left out.
									if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())
											&& sitzTyp.getVideoFlagBol() && DVD_NR == null)
									{
										message += sitzTyp.getName() + " am " + 
												  TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + 
												  "\n";
										flag = true;																	
									}
								}
							}
							if (flag)
							{
								AmbOS_Output_Dialog dl =
									new AmbOS_Output_Dialog(this, 
											                "Bei den folgenden Sitzungen fehlt die DVD/VBand_Nr.",
											                true, message);
				
								// The same centering recurs in many handlers: clamp the dialog
								// size to the screen, then place it at half the spare space. A
								// 1920x1080 screen and an 800x600 dialog give location (560, 240).
								Dimension screenSize = 
											Toolkit.getDefaultToolkit().getScreenSize();
								Dimension dialogSize = dl.getSize();
					            if (dialogSize.height > screenSize.height)
						            dialogSize.height = screenSize.height;
					            if (dialogSize.width > screenSize.width)
						            dialogSize.width = screenSize.width;
					            dl.setLocation((screenSize.width - dialogSize.width) / 2, 
									               (screenSize.height - dialogSize.height) / 2);
					            dl.visible(true);
							
							}	
						}
					 }
					 // Reached after the role checks for every role other than PATIENT that did
					 // not return above.
					 aktuelleSitzung = selectedSitzung;	
					 edit(false);
					}				
				}
			}
			else mouseDopKlick = true;
	}
	
	public void setAktuelleSitzung(AmbOS_Sitzung sitzung)
	{
		aktuelleSitzung = sitzung;
	}
	
	private void jButtonAbbrechen_actionPerformed(ActionEvent e)
	{
		disposeZpt();
	}

	public void setDoppelKlick()
	{
		mouseDopKlick = true;
	}

	private void jButtonPrintAblaufplan_actionPerformed(ActionEvent e)
	{
		print();
	}

	/**
	 * Assistant roles only dispose the dialog; every other role is logged out first.
	 */
	private void WinClose(WindowEvent e)
	{
		if(!session.getDienstleisterRolle().equals("ZPT_HIWI_FB") &&
		   !session.getDienstleisterRolle().equals("FB-ASSISTENT"))
		{	
			this.logout();		
			this.disposeZpt();			
		}		
		else 
			this.disposeZpt();
	}

	/**
	 * Empty here, so the calls to logout in this class do nothing unless a subclass overrides it.
	 */
	public void logout()
	{
	}
	
	private void jButtonTestExec_actionPerformed(ActionEvent e)
	{							
		setSelected();		
		dateneingabe();
	}
	
	/**
	 * Starts questionnaire entry for selectedSitzung, which the caller must have set. Sessions
	 * after the plan date and sessions followed by a held session of the same kind are rejected
	 * with a message.
	 */
	void dateneingabe()
	{
		// Uses after(), so a session dated exactly at the plan date still passes.
		if(selectedSitzung.getDatum().after(TherOS_Format.getDateForAblaufPlan()))
		{
			JOptionPane.showMessageDialog(this, "Bitte erst die Sitzungsdaten eingeben!");					
			return;
		}

		 if(!selectedSitzung.istFolgtVonStattGefundeneGleicheSitzung(session))	
		 {				 					
				boolean flag = false;			
				
				if(selectedSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))             
					flag = false;
				
				fragebogenAufruf(selectedSitzung,flag);
						
				// For the PATIENT role the program ends after the questionnaire, once the logout
				// time is saved.
				if (session.getBearbeiterRolle().equals("PATIENT"))
				{
					new AmbOS_Message(this,
								"Vielen Dank für Ihre Mitarbeit!\n " +
								"Das System schaltet sich automatisch aus!",3000);							
					session.saveLogoutTime();
					System.exit(0);
				}			
			}
			else JOptionPane.showMessageDialog(this, "Eingabe der Tests ist nicht möglich!");
	}

	/**
	 * Runs the questionnaires for a session. For the PATIENT role it first narrows the
	 * reference-person roles to those with a test plan in this session and shows the selection
	 * dialog. For child or youth patients it then runs exec once per remaining role; all other
	 * cases run exec once with role 0.
	 */
	public void fragebogenAufruf(AmbOS_Sitzung sitzungsExec, boolean neuSitzung)
	{
		if (session.getBearbeiterRolle().equals("PATIENT"))
		{
			AmbOS_Sitzungstyp sitzTyp = sitzungsExec.getSitzungsTyp(session);
			Vector bezugspersonVec = sitzTyp.getBezugspersonRollen(session);
			Vector bezugspersonUebgabeVec = new Vector();
			
			// nur Rollen uebernehmen, fuer die es in dieser Sitzung einen Testplan gibt
			for (int i = 0; i < bezugspersonVec.size(); i++)
			{
				AmbOS_Rollen bRolle = (AmbOS_Rollen)bezugspersonVec.elementAt(i);
				// Keeps a role only when the session's test plan holds at least one entry for that
				// role number.
				if (sitzungsExec.getTestPlanBezogenAufBearb(bRolle.getRollenNr(), session).size() > 0)
					bezugspersonUebgabeVec.add(bRolle);
			}
			
			// No matching role ends the program after the message, so the code below always has at
			// least one role in this branch.
			if (bezugspersonUebgabeVec.size() == 0)
			{
				JOptionPane.showMessageDialog(this,
						"Es gibt keinen Testplan für Ptn. bzw. für Bezugsperson bei dieser Sitzung!");
				session.saveLogoutTime();
				System.exit(0);
			}
			
			// The size check is always true at this point, because size 0 exits above.
			if (patient.istKiJuPatient() || bezugspersonUebgabeVec.size() > 0)
			{
				AmbOS_Dialog dlg = 
					new AmbOS_BezugspersonAuswahl(this, bezugspersonUebgabeVec, sitzungsExec);
				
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
		
		// For the PATIENT role the loop below consumes the reference-person roles stored in
		// session, one exec per role.
		if (patient.istKiJuPatient())
		{
			if (session.getBearbeiterRolle().equals("PATIENT"))
			{
				// Only an empty list ends the loop. A cancelled choice, or a name with no role
				// number, leaves the list unchanged and asks again.
				while (session.getBearbBezugsPersonen().size() > 0)
				{
					Vector rollenVec = new Vector();
					for (int i = 0; i < session.getBearbBezugsPersonen().size(); i++)
					{
						Integer bezRoll = (Integer)session.getBearbBezugsPersonen().elementAt(i);
						String rolle = AmbOS_Session.smallTableDict.getRolleName(bezRoll);
						rollenVec.add(rolle);
					}
					
					Object[] possibleValues = rollenVec.toArray();
					// possibleValues[0] is safe here because the loop condition guarantees at
					// least one role.
					String selectedValue = (String)JOptionPane.showInputDialog(this,
							"Bitte auswählen, wer zunächst die Fragebogen vorgelegt bekommen soll?         ",
							"Fragebogen-Bearbeiter-Auswahl",
							JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
							possibleValues[0]);
					
					// The chosen role is removed before exec runs, so each role is worked through
					// once.
					if (selectedValue != null)
					{
						Integer selRolle = AmbOS_Session.smallTableDict.getRollenNr(selectedValue);
						if (selRolle != null)
						{
							session.getBearbBezugsPersonen().remove(selRolle);
							exec(sitzungsExec, neuSitzung, selRolle);
						}
					}
				}
				// Returns so the single exec call below does not run a second time for this path.
				return;
			}
			exec(sitzungsExec, neuSitzung, 0);
		}
		else
			exec(sitzungsExec, neuSitzung, 0);
	}

	private void jButtonTestplan_actionPerformed(ActionEvent e)
	{
		setSelected();
		testplan();
	}

	private void jButtonTermine_actionPerformed(ActionEvent e)
	{
		setSelected();
		
		// Appointments can be arranged only for sessions that have not taken place; the table is
		// rebuilt afterwards to show the new planned date.
		if(selectedSitzung != null && !selectedSitzung.isStattGefunden())
		{
			termineDailog(selectedSitzung,patient);		
			init();
		}	
	}	

	/**
	 * Creates a whole schedule of sessions from a chosen project combination. Each session type in
	 * the combination's plan gets a new session, starting from a computed date and spaced 11 days
	 * apart, and all inserts run as one batch.
	 */
	private void jButtonAddAblaufplan_actionPerformed(ActionEvent e)
	{
		setSelected();
		
		Vector tmpV = new Vector();
		
		Calendar calenderDate = Calendar.getInstance();
		// The start date defaults to 1 January of year 3000, at the current time of day.
		calenderDate.set(3000, Calendar.JANUARY, 1);

		Long sitzId = new Long(0);
		Integer sitzTypNr = new Integer(0);

		// Datum von letzter Sitzung
		Date maxDate = (Date)session.ds.getMaxValueObject("SITZUNGEN", "SITZUNGS_DATUM", 
																	session, "");
		
		// The start moves only when the database's latest session date is on or after that
		// default; then it becomes that latest date plus 11 days.
		if (maxDate.compareTo(calenderDate.getTime()) == 0
				|| maxDate.after(calenderDate.getTime()))
		{
			calenderDate.setTime(maxDate);
			calenderDate.add(Calendar.DAY_OF_MONTH, 11);
		}
		
		// Loads every project combination without a filter; possibleValues[0] below needs at least
		// one row.
		AmbOS_DataSource dataSource = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION", "*", "", "");
		Vector projCombiVec =  dataSource.getObjectArray();
		
		AmbOS_Ablaufplanprototyp projekt_comb = new AmbOS_Ablaufplanprototyp();
		for (int i = 0; i < projCombiVec.size(); i++)
		{
			projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
			tmpV.add(projekt_comb.getName());
				
 		}
		
		Object[] possibleValues = tmpV.toArray();
		String selectedValue = (String)JOptionPane.showInputDialog(this,
				"Auswählen                                                ",
				"Ein Projekt bzw. eine Projektcombination",
				JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
				possibleValues[0]);
		
		if (selectedValue != null)
		{
			AmbOS_WaitMessageBoxProgBar therOS_WaitMessageBox = 
				new AmbOS_WaitMessageBoxProgBar(this,"Die Daten werden geladen!");	
			
			// Finds the combination whose name matches the choice; the first match wins if names
			// repeat.
			for (int i = 0; i < projCombiVec.size(); i++)
			{
				projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
				if(selectedValue.equals(projekt_comb.getName()))
				    break;				
 		     }

			
			Hashtable ablaufplan = projekt_comb.getAblaufplan(session);
			Vector v = new Vector(ablaufplan.keySet());
			// Sorting the keys of the plan fixes the creation order, so sessions get ascending
			// dates in key order.
			Collections.sort(v);
			Iterator it = v.iterator();
			int i = 0; 
			Vector sqlCommads = new Vector();
			while(it.hasNext())
			{
				i++;
				// Each session takes its number from the database sequence before its insert
				// command is built.
				sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
				sitzTypNr= (Integer)ablaufplan.get(it.next());
				
				AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
				sitzung.setDatum(calenderDate.getTime());
				sitzung.setKlient_nr(patient.getPatient_nr());
				sitzung.setSitzungs_nr(sitzId);
				sitzung.setSitzungstyp_nr(sitzTypNr);
				sitzung.setMerkmal("-");
				// Moves the date 11 days further for the next session. A start of 3000-01-01 gives
				// 3000-01-01, 3000-01-12, 3000-01-23 and so on.
				calenderDate.add(Calendar.DAY_OF_MONTH, 11);
				
				sqlCommads.add(sitzung.getInsertCmd(session));
			}
			
			// All inserts are sent together after the loop; the wait box is disposed only after
			// the batch call returns.
			session.ds.executeCommandsBatch(sqlCommads,session);
			therOS_WaitMessageBox.dispose();
			
			this.init();		
		}
	}

	/**
	 * Records the DVD number of the selected session. Assistant roles are turned away; an existing
	 * number needs confirmation before setVideoBandNr gets it to change.
	 */
	private void jButtonVB_actionPerformed(ActionEvent e)
	{
		setSelected();
		
		if (session.getDienstleisterRolle().equals("ZPT_HIWI") || 
				session.getDienstleisterRolle().equals("ZPT_HIWI_FB") ||
				session.getDienstleisterRolle().equals("FB-ASSISTENT"))
		{
			JOptionPane.showMessageDialog(this,
						"Diese Funktion gibt es nur für Therapeuten!");
			return;
		}
		
		if (selectedSitzung == null)
			return;
		
		// A non-zero number counts as already entered; only a "yes" answer leads on to change it.
		if (selectedSitzung.getDvd_nr() != 0)
		{
			long oldVideoBandNr = selectedSitzung.getDvd_nr();
			int retVal = JOptionPane.showConfirmDialog(this, 
											"Es wurde schon DVD-Nr.(" + oldVideoBandNr + ") eingetragen.\nMöchten Sie ändern?",
						                            "DVD-Nr.",
						                            JOptionPane.YES_NO_OPTION);
			
			if (retVal != JOptionPane.YES_OPTION )
				return;
			
			setVideoBandNr(oldVideoBandNr);
		}
		else
		{		
			// showOptionDialog returns the index of the button pressed. "Keine DVD" is index 0,
			// which equals YES_OPTION, and "DVD-Nr.-Eingabe" is index 1; closing the dialog gives
			// CLOSED_OPTION (-1).
			Object[] possibleValues = {"Keine DVD", "DVD-Nr.-Eingabe"};
			int selectedValue = JOptionPane.showOptionDialog(null,
					"DVD-Aufzeichnung",
					"DVD-Nr.",
					JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, possibleValues, possibleValues[0]);
			
			if(selectedValue == JOptionPane.CLOSED_OPTION)
				return;
			
			// "Keine DVD" writes 0 directly to DVD_NR, which the video check in the edit handler
			// treats as answered.
			if (selectedValue == JOptionPane.YES_OPTION)
			{
				JOptionPane.showMessageDialog(this, "Bestätigen:\nKeine DVD-Aufzeichnung vorhanden!");
 			    String updateStringNew = 
							"UPDATE SITZUNGEN SET DVD_NR=0 " + 
							"WHERE SITZUNGS_NR=" + selectedSitzung.getSitzungs_nr();
 			    session.ds.executeCommand(updateStringNew, session);
			}
			else
				setVideoBandNr(0);
		}
	}
	
	/**
	 * Opens the patient master-data dialog centered on screen; nothing happens without a patient.
	 */
	private void jButtonStammdaten_actionPerformed(ActionEvent e)
	{		
		if ( patient != null)			
		{		
			AmbOS_Dialog patientDlg = 
				new AmbOS_Patient_Edit_Anzeige( this, "", true, patient, true,false);			
			
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = patientDlg.getSize();
			if (dialogSize.height > screenSize.height)
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width)
				dialogSize.width = screenSize.width;
			patientDlg.setLocation((screenSize.width - dialogSize.width) / 2,
					(screenSize.height - dialogSize.height) / 2);
			patientDlg.visible(true);					
		}		
	}
	
	private void jButtonZiele_actionPerformed(ActionEvent e)
	{
		Ziele_actionPerformed();
	}
		
	/**
	 * Opens the diagnosis dialog. When the patient has no stored diagnoses yet, it first builds
	 * them from the DSM and ICD questionnaires in the test plans of sessions that took place.
	 */
	private void jButtonDiagnose_actionPerformed(ActionEvent e)
	{
		if (patient == null)
			return;
		
		String sqlWhere = "KLIENT_NR=" + patient.getPatient_nr();
		Vector diRollen = AmbOS_Session.smallTableDict.getRollenVec();
		
		AmbOS_DataSource ds = new AmbOS_DataSource( session, "ZPT_DIAGNOSE",
													"*", sqlWhere, "ORDER BY SITZUNGS_NR"); 
		
		Vector diagnoseVev = ds.getObjectArray();
		
		// Diagnoses are generated only when the query for this patient returns no rows, so
		// existing data is not duplicated.
		if (diagnoseVev.size() == 0)
		{
			Vector statgefundeneSitz = patient.getStattGefundeneSitzungen(session);
			
			for (int i = 0; i < statgefundeneSitz.size(); i++)
			{
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung)statgefundeneSitz.elementAt(i);
				
				for (int j = 0; j < diRollen.size();j++)
				{
					AmbOS_Rollen rolle = 	(AmbOS_Rollen)diRollen.elementAt(j);
					// The PATIENT role is skipped. speichereDiagnose receives j, the position in
					// the role vector, not a role number.
					if (! rolle.getRolle().toUpperCase().equals("PATIENT"))
					{
						if (sitzung.isTestInTestPlan(AmbOS_Session.DSM_FB_NR))
							patient.speichereDiagnose(session, sitzung, j, "DSM");
						if (sitzung.isTestInTestPlan(AmbOS_Session.ICD_FB_NR))
							patient.speichereDiagnose(session, sitzung, j, "ICD");
					}
				}
			}
		}		
		AmbOS_Patienten_DiagnoseDlg outPutDialog = 
						new AmbOS_Patienten_DiagnoseDlg(this, "",true, patient);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = outPutDialog.getSize();

		if (dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
			dialogSize.width = screenSize.width;
		outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
		outPutDialog.visible(true);	
	}
	
    /**
     * Opens the notes dialog for the patient record, with no session and an empty session list.
     */
    private void jButtonPtnNotizen_actionPerformed(ActionEvent e)
	{
   		AmbOS_Dialog dlg =
			new AmbOS_NotizenDlg(this, patient, null, new Vector());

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
    
    /**
     * Opens the session summary dialog for the patient, centered on screen.
     */
    private void jButtonStdZusammenfassung_actionPerformed(ActionEvent e)
	{
		
		AmbOS_Dialog outPutDialog = 
					new AmbOS_ZusammenFassungSitzDlg(this, patient);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = outPutDialog.getSize();

		if (dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
			dialogSize.width = screenSize.width;
		outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
		outPutDialog.visible(true);	
	}
    
    /**
     * An inner class, so it reads colorGrayBisRowNr from the enclosing dialog. One label instance
     * renders every cell, so each call sets background, border and text again.
     */
    public class ColorRenderer extends JLabel implements javax.swing.table.TableCellRenderer 
    {
    	  Border unselectedBorder = null;
    	  Border selectedBorder = null;
    	  boolean isBordered = true;

    	  public ColorRenderer(boolean isBordered) 
    	  {
    	    this.isBordered = isBordered;
    	    
    	    setOpaque(true); 
    	  }
    	  /**
    	   * row is the view row passed in by the table, and the gray band is measured against it.
    	   */
    	  public Component getTableCellRendererComponent(
    	                            JTable table,
    	                            Object value,
    	                            boolean isSelected,
    	                            boolean hasFocus,
    	                            int row,
    	                            int column) {
    		  
    		  this.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    		  // The gray band applies only while colorGrayBisRowNr is above 0.
    		  if(row <= colorGrayBisRowNr &&
    			 colorGrayBisRowNr > 0)
    		  {
    			 setBackground(Color.LIGHT_GRAY);
    		  }
    		  else setBackground(Color.WHITE); 
    	  
    	    // With borders on, a selected cell gets a one-pixel border in the table's selection
    	    // colour and a gray background that overrides the band; unselected cells get a
    	    // zero-width border.
    	    if (isBordered) 
    	    {
    	      if (isSelected) 
    	      {
    	        // Both borders are created once on first use, from the colours of the table that
    	        // was rendering at that moment.
    	        if (selectedBorder == null) 
    	        {
    	          selectedBorder = BorderFactory.createMatteBorder(
    	                                        1,1,1,1,
    	                                        table.getSelectionBackground());
    	        }
    	        setBorder(selectedBorder);
    	        setBackground(Color.GRAY); 
    	      } 
    	      else 
    	      {
    	        if (unselectedBorder == null) 
    	        {
    	          unselectedBorder = BorderFactory.createMatteBorder(
    	                                          0,0,0,0, table.getBackground());
    	        }
    	        setBorder(unselectedBorder);
    	      }
    	    }

    	    // A null cell value shows as empty text instead of keeping the previous cell's text.
    	    if(value != null)
    	    {
    	        setText(value.toString() );
    	    }
    	    else
    	    {
    	    	setText("");
    	    }
    	    
    	    return this;
    	  }
    	}
/**
 * This method initializes jButtonNotizenFuerSitzung	
 * 	
 * @return javax.swing.JButton	
 */
private JButton getJButtonNotizenFuerSitzung() 
{
	// Created disabled; table_mouseClicked enables it once a row is selected.
	if (jButtonNotizenFuerSitzung == null)
	{
		jButtonNotizenFuerSitzung = new JButton();
		jButtonNotizenFuerSitzung.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonNotizenFuerSitzung.setBounds(new Rectangle(12, 14, 281, 36));
		jButtonNotizenFuerSitzung.setText("Notizen/Protokoll");
		jButtonNotizenFuerSitzung.setEnabled(false);
		jButtonNotizenFuerSitzung.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				notizenFuerDieSitzung();
			}
		});	
	}
	return jButtonNotizenFuerSitzung;
}
	/**
	 * Opens the notes dialog for the selected session together with the whole session list, and
	 * without a patient.
	 */
	void notizenFuerDieSitzung()
	{
   		AmbOS_Dialog dlg =
			new AmbOS_NotizenDlg(this, null, selectedSitzung, sitzungenVector);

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
	/**
	 * This method initializes jScrollPaneKontigentInfo	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneKontigentInfo() 
	{
		// The scroll pane that kontiAktualisieren clears and the contingent loader fills.
		if (jScrollPaneKontigentInfo == null)
		{	
			jScrollPaneKontigentInfo = new JScrollPane();
			jScrollPaneKontigentInfo.setBounds(new Rectangle(2, 26, 231, 104));
		}
		return jScrollPaneKontigentInfo;
	}
	/**
	 * This method initializes jButtonUSB_Vorbereiten	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonUSB_Vorbereiten()
	{
		// Created only when performFB_USB is set (see getJPanelSitzungen); it starts disabled and
		// is enabled for sessions that took place.
		if (jButtonUSB_Vorbereiten == null)
		{
			jButtonUSB_Vorbereiten = new JButton();
			jButtonUSB_Vorbereiten.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonUSB_Vorbereiten.setText("Sitzung für USB-Stick vorbereiten");
			jButtonUSB_Vorbereiten.setBounds(new Rectangle(12, 114, 281, 36));
			jButtonUSB_Vorbereiten.setEnabled(false);
			jButtonUSB_Vorbereiten.addActionListener(
					new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							jButtonExport_actionPerformed(e);
						}
					} );
		}
		return jButtonUSB_Vorbereiten;
	}
	/**
	 * This method initializes jButtonSitzungsDokumente	
	 * 	
	 * @return GaltaLio.TherOS_JButtonPDF	
	 */
	private TherOS_JButtonPDF getJButtonSitzungsDokumente()
	{
		// Starts disabled and is enabled by a row click; it opens the external documents of the
		// selected session.
		if (jButtonSitzungsDokumente == null)
		{
			jButtonSitzungsDokumente = new TherOS_JButtonPDF();
			jButtonSitzungsDokumente.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSitzungsDokumente.setText("Sitzungsdokumente");
			jButtonSitzungsDokumente.setBounds(new Rectangle(12, 64, 281, 36));
			jButtonSitzungsDokumente.setEnabled(false);
			jButtonSitzungsDokumente.addActionListener(
					new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							externeDokumenteVonSitzung();
						}
					});
		}
		return jButtonSitzungsDokumente;
	}
	/**
	 * This method initializes jButtonAllgemeineDok	
	 * 	
	 * @return GaltaLio.TherOS_JButtonPDF	
	 */
	private TherOS_JButtonPDF getJButtonAllgemeineDok() 
	{
		// Patient-level documents, so this button stays enabled without a selected session.
		if (jButtonAllgemeineDok == null)
		{
			jButtonAllgemeineDok = new TherOS_JButtonPDF();
			jButtonAllgemeineDok.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jButtonAllgemeineDok.setBounds(new Rectangle(14, 181, 227, 30));
			jButtonAllgemeineDok.setText("Allgemeine Dokumente");
			jButtonAllgemeineDok.addActionListener(
					new java.awt.event.ActionListener() 
					{
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					externeDokumente();
				}
			});
		}
		return jButtonAllgemeineDok;
	}
	/**
	 * This method initializes jPanelSitzungen	
	 * 	
	 * @return GaltaLio.TherOS_JPanelInnen	
	 */
	private TherOS_JPanelInnen getJPanelSitzungen() 
	{
		// Adds only the buttons allowed by the session settings, then disables all session buttons
		// until a row is selected. It must run after jbInit has set up jButtonTestplan,
		// jButtonEdit and the others, since it adds those instances.
		if (jPanelSitzungen == null)
		{
			jPanelSitzungen = new TherOS_JPanelInnen();
			jPanelSitzungen.setLayout(null);
			jPanelSitzungen.setBounds(new Rectangle(10, 465,850, 166));
			jPanelSitzungen.add(getJButtonNotizenFuerSitzung(), null);
			jPanelSitzungen.add(getJButtonSitzungsDokumente(), null);
			jPanelSitzungen.add(jButtonTestplan, null);
			// The appointments, DVD, USB and insert buttons appear only when their session setting
			// is on; buttons left out still get enabled and disabled along with the rest.
			if(getSession().istTerminRaumPlanAktiv())
			     jPanelSitzungen.add(jButtonTermine, null);
			jPanelSitzungen.add(jButtonEdit, null);
			if (session.istVideoAppAktiv())
                 jPanelSitzungen.add(jButtonVidBand, null);
			if(session.performFB_USB)
			{
				jPanelSitzungen.add(getJButtonUSB_Vorbereiten(), null);
				jButtonUSB_Vorbereiten.setEnabled(false);				
			}
			jPanelSitzungen.add(getJButtonZusatzInfo(), null);
			if (session.isTherapeutDarfSitzungenEinfuegen())
			{
				jPanelSitzungen.add(jButtonEinfuegen, null);
			}
			
			// Uses getJButtonZusatzInfo and the other getters above first, so none of these fields
			// is still null here.
			jButtonNotizenFuerSitzung.setEnabled(false);
			jButtonSitzungsDokumente.setEnabled(false);
			jButtonTestplan.setEnabled(false);
			jButtonTermine.setEnabled(false);
			jButtonEdit.setEnabled(false);
			jButtonVidBand.setEnabled(false);
			jButtonZusatzInfo.setEnabled(false);
			jButtonEinfuegen.setEnabled(false);
		}
		return jPanelSitzungen;
	}
	/**
	 * This method initializes jButtonZusatzInfo	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonZusatzInfo() 
	{
		// Created disabled like the other session buttons; it opens the additional information for
		// the selected session.
		if (jButtonZusatzInfo == null)
		{
			jButtonZusatzInfo = new JButton();
			jButtonZusatzInfo.setBounds(new Rectangle(580, 64, 256, 36));
			jButtonZusatzInfo.setText("Zusatz-Info");
			jButtonZusatzInfo.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonZusatzInfo.setEnabled(false);
			jButtonZusatzInfo.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					zusaetzlicheInfos();
				}
			});
		}
		return jButtonZusatzInfo;
	}
	/**
	 * This method initializes jButtonPrintStammdaten	
	 * 	
	 * @return GaltaLio.TherOS_JButtonPDF	
	 */
	private TherOS_JButtonPDF getJButtonPrintStammdaten() 
	{
		// Exports the patient's master data as a PDF and does not depend on the selected session.
		if (jButtonPrintStammdaten == null)
		{
			jButtonPrintStammdaten = new TherOS_JButtonPDF();
			jButtonPrintStammdaten.setBounds(new Rectangle(14, 219, 227, 30));
			jButtonPrintStammdaten.setText("Stammdaten als PDF");
			jButtonPrintStammdaten.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonPrintStammdaten.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					printStammDaten();
				}
			});
			
			
		}
		return jButtonPrintStammdaten;
	}
	/**
	 * This method initializes jButtonKontiAktualisieren	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonKontiAktualisieren() 
	{
		// Lives in the contingent panel, so it exists only for patients with approvals.
		if (jButtonKontiAktualisieren == null)
		{
			jButtonKontiAktualisieren = new JButton();
			jButtonKontiAktualisieren.setText("Kontingent aktualisieren");
			jButtonKontiAktualisieren.setBounds(new Rectangle(20, 140, 197, 25));
			jButtonKontiAktualisieren.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					kontiAktualisieren();
				}
			});
		}
		return jButtonKontiAktualisieren;
	}
	/**
	 * Clears the shown contingent table, shows a wait box and recomputes billing digits and
	 * contingent info on a worker thread. The wait box is stopped from that thread once both steps
	 * are done.
	 */
	void kontiAktualisieren()
	{
	    if(tableKontingentInfo != null) 
	    	jScrollPaneKontigentInfo.getViewport().remove(tableKontingentInfo);
		
  	    AmbOS_WaitMessageBoxProgBar waitMessageBox = 
  	    				 new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!");
             		
		// The recomputation runs only when the patient has approvals, which the contingent panel
		// holding this button also requires.
		if(patient.getBewilligungenVec().size() > 0)
		{
			Thread datenEinlesen = new Thread()
			{
				public void run()
				{
					// Billing digits are recomputed before kontingentInfo, so the contingent view
					// reflects them.
					session.setAbrechnungsZifferBeiSitzungen(patient,false);
					kontingentInfo();
		      	    waitMessageBox.stop();	
				}
			};
			
			datenEinlesen.start();
		}
	}

	/**
	 * This method initializes jPanelKontingent	
	 * 	
	 * @return GaltaLio.TherOS_JPanelInnen	
	 */
	private TherOS_JPanelInnen getJPanelKontingent() 
	{
		// Holds the header label, the contingent scroll pane and the refresh button; it is added
		// to the dialog only when approvals exist.
		if (jPanelKontingent == null)
		{
			jPanelKontingent = new TherOS_JPanelInnen();
			jPanelKontingent.setLayout(null);
			jPanelKontingent.setBounds(new Rectangle(7, 450, 234, 174));
			jPanelKontingent.add(jLabel, null);
			jPanelKontingent.add(getJScrollPaneKontigentInfo(), null);
			jPanelKontingent.add(getJButtonKontiAktualisieren(), null);
		}
		return jPanelKontingent;
	}
	/**
	 * This method initializes jButtonBezugspersonen	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonBezugspersonen()
	{
		if (jButtonBezugspersonen == null)
		{
			jButtonBezugspersonen = new JButton();
			jButtonBezugspersonen.setBounds(new Rectangle(14, 262, 227, 30));
			// getResource returns null when the icon is not on the classpath, and ImageIcon then
			// fails, so the icon files must ship with the application.
			jButtonBezugspersonen.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/users_two_32.png")));
			jButtonBezugspersonen.setText("Bezugspersonen");
			jButtonBezugspersonen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonBezugspersonen.addActionListener(
					new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							bezugsPersonen();
						}
					});
		}
		return jButtonBezugspersonen;
	}
	/**
	 * With existing reference persons it opens the list dialog; otherwise it opens the
	 * single-person dialog with no person given, to enter a new one.
	 */
	void bezugsPersonen()
	{
		Vector bezugsperonen = patient.getAlleBezugspersonen(session);
		
		if(bezugsperonen.size() > 0)
		{
			AmbOS_Patient_BezugspersonListeDlg dlg =
			      	new AmbOS_Patient_BezugspersonListeDlg(this, patient);
	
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
		else
		{
			AmbOS_Patient_BezugspersonDlg dlg =
      			new AmbOS_Patient_BezugspersonDlg(this, null, patient); 
			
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
	 * This method initializes jButtonAerzte	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAerzte()
	{
		if (jButtonAerzte == null)
		{
			jButtonAerzte = new JButton();
			jButtonAerzte.setBounds(new Rectangle(14, 300, 227, 30));
			// The icon is loaded from the classpath like the reference-person icon; the padded
			// text spacing is part of the button's look.
			jButtonAerzte.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/doctor_icon.jpg")));
			jButtonAerzte.setText("       Ärzte             ");
			jButtonAerzte.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonAerzte.addActionListener(
					new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							patAerzte();
						}
					});
		}
		return jButtonAerzte;
	}
}

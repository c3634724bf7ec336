/*
 * Dialog for viewing and editing a patient's extended settings: video consent for research and
 * teaching, Mandant/Standort, IV and insurance numbers, therapy phase, approval dates, project
 * membership and extra service providers per role, plus a table of approved versus remaining
 * sessions per billing code. The constructor calls jbInit, which places every control by absolute
 * bounds and then calls init to fill them from the patient and the session's lookup tables, then
 * kontingentInfo. On save, setObjektAttributes copies the fields into the patient,
 * setDienstLeisterRollenVec folds the provider ticks into allDienstleister for
 * speicherDienstleister, and assignedProjekte writes the project links. The provider table, the
 * role held in object and the shared allDienstleister/allreadyassigned vector must stay in step
 * across role switches.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_TherapieZustand;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Reads the inherited session field throughout for database access, lookups and message sending.
 */
public class AmbOS_Patienten_ErweiterteEinstellungDlg extends AmbOS_Dialog
{
    
    private JLabel  jLabel8              = new JLabel();
    
    private JLabel  jLabel10             = new JLabel();
    
    private JLabel  jLabel17             = new JLabel();
    
    private JLabel  jLabel18             = new JLabel();
    
    private TherOS_JTextfieldDatum jTextFieldBewildatum = new TherOS_JTextfieldDatum();

    private TherOS_JTextfieldDatum jTextFieldAntragStellDatum = new TherOS_JTextfieldDatum();
    
    private TherOS_JComboBox jComboBoxVideoF      = new TherOS_JComboBox();
    
    private TherOS_JComboBox jComboBoxVideoL      = new TherOS_JComboBox();
    
    private TherOS_JComboBox jComboBoxDienstl = new TherOS_JComboBox();
    
    private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();
    
    private JLabel  jLabel19              = new JLabel();
    
    private TherOS_JButtonSpeichern jButtonSpeichern      = new TherOS_JButtonSpeichern();
    
    private TherOS_JButtonBack   jButtonAbbrechen      = new TherOS_JButtonBack();
    
    /**
     * The same object the caller passed in, not a copy, so every setter called here changes the
     * caller's patient directly.
     */
    private AmbOS_Patient      selectedPatient;
    
    /**
     * Snapshot of the patient at opening; only set when a non-null patient is passed in.
     */
    private AmbOS_Patient      copy;
    
    /**
     * Master list of all projects from the session lookup table; row i of the project table is
     * built from element i, and assignedProjekte relies on that row count.
     */
    private Vector projektVector;  // von FProjekten
    
    /**
     * Providers for the role currently shown; row i of the provider table corresponds to element
     * i, so the list must not change while that table is displayed.
     */
    private Vector diestlVec;
    
    private JLabel             jLabelProjekt       = new JLabel();
    
    private JScrollPane        jScrollPaneProjekt  = new JScrollPane();
    
    private TherOS_Table        jTableProjekte      = null;
    
    private TherOS_Table        jTableDienstleister = null;
    
    private TherOS_TableModel   tableModelProjekte;
    
    private TherOS_TableModel   tableModelDienstleister;
    
    private JLabel             jLabel25            = new JLabel();
    
    private JLabel             jLabel26            = new JLabel();
    
    private JLabel             jLabel27            = new JLabel();
    
    private TherOS_JPanel            jPanel6             = new TherOS_JPanel();
    
    /**
     * Roles from the session lookup table; an empty list hides the whole provider section.
     */
    private Vector             rollenRaletedToPatient;
    
    private JLabel             jLabel116           = new JLabel();
    
    private JScrollPane        jScrollPaneDienstleister = new JScrollPane();
    
    private TherOS_JTextfield       jTextFieldVF  = new TherOS_JTextfield(32);
    
    private TherOS_JTextfield       jTextFieldVL  = new TherOS_JTextfield(32);
    
    private TherOS_JTextfield       jTextFieldSex  = new TherOS_JTextfield(32);
    
    private TherOS_JTextfield       jTextFieldAbrechnung  = new TherOS_JTextfield(32);
    
    private TherOS_JTextfield       jTextFieldFS  = new TherOS_JTextfield(32);
    
    private TherOS_JTextfield       jTextFieldTherapeut  = new TherOS_JTextfield(32);
    
    private TherOS_JTextfield       jTextFieldSupervisor  = new TherOS_JTextfield(32);
    
    /**
     * Holds the role whose providers the table currently shows; its role number is stamped on
     * every assignment built from the table, so it must only change after the old table's ticks
     * are merged.
     */
    private AmbOS_Rollen object;
    
    /**
     * Working set of patient-provider-role assignments passed to speicherDienstleister on save;
     * after init it is the very same Vector as allreadyassigned.
     */
    private Vector allDienstleister      = new Vector();
    
    /**
     * Assignments used to tick provider rows; because it shares its Vector with allDienstleister,
     * merged changes show up here and ticks survive switching between roles.
     */
    private Vector allreadyassigned;
    
    private JLabel             jLabelKKa            = new JLabel();
    
    private JLabel             KrankenKasseLabel    = new JLabel();
    
    private JButton            jButtonBewill        = new JButton();
    
    private JButton            jButtonScheine       = new JButton();
    
    private JLabel             jLabel1              = new JLabel();
    
    private JLabel             jLabel2              = new JLabel();
    
    private JLabel             jLabel3              = new JLabel();
    
    private JLabel             jLabel4              = new JLabel();
    
    private TherOS_JTextfield       jTextFieldIV_FallNr       = new TherOS_JTextfield(32);
    
    private TherOS_JTextfield       jTextFieldIVPatientNr       = new TherOS_JTextfield(32);
    
    private TherOS_JTextfield   jTextFieldVersichNr   = new TherOS_JTextfield(32);
    
    private TherOS_JTextfield   jTextFieldThPase   = new TherOS_JTextfield(32);
    
    /**
     * When true, the editing buttons are never added and the input controls are disabled.
     */
    private  boolean isReadOnly = false;

    private JButton            jButtonChangeThPase = new JButton();
    
    private JButton            jButtonStandOrtAendern = new JButton();

    private TherOS_JPanel cp = new TherOS_JPanel();

    private TherOS_JButtonErstellen jButtonNotizen = null;

    private JScrollPane jScrollPaneKontigentInfo = null;

    private JScrollPane jScrollPaneZusammenFassung = null;

    public AmbOS_Patienten_ErweiterteEinstellungDlg(AmbOS_Dialog parent, String title,
            AmbOS_Patient patient,  boolean readOnly)
    {
        super(parent, title, true);
		
        // With no patient given, an empty patient is used and copy stays null.
        if (patient != null)
        {
            selectedPatient = patient;
            copy = patient.copy();
        }
        else
            selectedPatient = new AmbOS_Patient();
        
        isReadOnly = readOnly;
        // A failure during layout is only printed, so the dialog can still open partly built.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception
    {
    	// With a null layout every component needs explicit setBounds; a component added without
    	// bounds stays invisible.
    	setSize(new Dimension(701, 666));        
    	cp.setLayout(null);
    	setContentPane(cp);
    	
        // Title shows number then name, e.g. "Patient: (42) Meier".
        setTitle("Patient: (" + selectedPatient.getPatient_nr() + ") " + selectedPatient.getPatName());
        
        jLabel8.setText("Videoerlaubnis:");
        jLabel8.setBounds(new Rectangle(1, 1, 120, 25));
        jLabel8.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jLabel10.setText("Th.Phase");
        jLabel10.setBounds(new Rectangle(375, 295, 80, 25));
        jLabel10.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jLabel17.setText("Lehre:");
        jLabel17.setBounds(new Rectangle(1, 71, 50, 30));
        jLabel17.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jLabel18.setText("Bewill. Datum:");
        jLabel18.setBounds(new Rectangle(375, 80, 120, 25));
        jLabel18.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jTextFieldBewildatum.setBounds(new Rectangle(560, 80, 120, 25));
        jTextFieldBewildatum.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jTextFieldFS.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldAbrechnung.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldSex.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldTherapeut.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldSupervisor.setFont(new Font("Dialog", Font.BOLD, 14));

        jLabelKKa.setText("KKasse:");
        jLabelKKa.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabelKKa.setBounds(new Rectangle(755, 230, 60, 25));
        
        KrankenKasseLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        KrankenKasseLabel.setBounds(new Rectangle(820, 230, 240, 25));
        KrankenKasseLabel.setBorder(BorderFactory.createLineBorder(Color.black,
                1));
        
        jTextFieldSupervisor.setBounds(new Rectangle(505, 305, 200, 30));
        
        jComboBoxStandOrt.setBounds(new Rectangle(80, 15, 200, 25));
        jComboBoxStandOrt.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jButtonBewill.setText("Bewilligungen");
        jButtonBewill.setBounds(new Rectangle(545, 110, 135, 30));
        jButtonBewill.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonBewill.addActionListener(new java.awt.event.ActionListener()
{
            public void actionPerformed(ActionEvent e)
            {
                jButtonBewill_actionPerformed(e);
            }
        });
        
        jButtonScheine.setText("Scheine");
        jButtonScheine.setBounds(new Rectangle(375, 110, 155, 30));
        jButtonScheine.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonScheine.addActionListener(new java.awt.event.ActionListener()
{
            public void actionPerformed(ActionEvent e)
            {
                jButtonScheine_actionPerformed(e);
            }
        });
        
        
        jTextFieldThPase.setBounds(new Rectangle(450, 295, 185, 25));
        // The phase text cannot be typed; it only changes through the "..." button handler, which
        // sets both the patient's state and phase id.
        jTextFieldThPase.setEditable(false);
        jTextFieldThPase.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jButtonChangeThPase.setText("...");
        jButtonChangeThPase.setBounds(new Rectangle(640, 295, 40, 25));
        jButtonChangeThPase.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonChangeThPase.addActionListener(new java.awt.event.ActionListener()
{
            public void actionPerformed(ActionEvent e)
            {
                jButtonChangeThPase_actionPerformed(e);
            }
        });
        
        jButtonStandOrtAendern.setText("Ändern");
        jButtonStandOrtAendern.setBounds(new Rectangle(285, 15, 80, 25));
        jButtonStandOrtAendern.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonStandOrtAendern_actionPerformed(e);
            }
        });
        
        jLabel1.setText("Mandant:");
        jLabel1.setBounds(new Rectangle(10, 15, 70, 25));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jLabel2.setText("Versisch. Nr.");
        jLabel2.setBounds(new Rectangle(375, 335, 90, 25));
        jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jTextFieldVersichNr.setBounds(new Rectangle(475, 335, 205, 25));
        jTextFieldVersichNr.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jLabel3.setText("IV-Fall Nr.");
        jLabel3.setBounds(new Rectangle(10, 311, 80, 25));
        jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jLabel4.setText("IV-Patient Nr.");
        jLabel4.setBounds(new Rectangle(10, 346, 100, 25));
        jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jTextFieldIV_FallNr.setBounds(new Rectangle(115, 311, 200, 25));
        jTextFieldIV_FallNr.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jTextFieldIVPatientNr.setBounds(new Rectangle(115, 346, 200, 25));
        jTextFieldIVPatientNr.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jTextFieldVF.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldVL.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel19.setText("Forschung:");
        jLabel19.setBounds(new Rectangle(1, 31, 80, 30));
        jLabel19.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jButtonSpeichern.setText("Zwischen speichern");
        jButtonSpeichern.setBounds(new Rectangle(12, 573, 225, 35));
        jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSpeichern.addActionListener(new java.awt.event.ActionListener()
{
            public void actionPerformed(ActionEvent e)
            {
                jButtonSpeichern_actionPerformed(e);
            }
        });
        
        jButtonAbbrechen.setText("Zurück");
        jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener()
{
            public void actionPerformed(ActionEvent e)
            {
                jButtonAbbrechen_actionPerformed(e);
            }
        });
        
        jLabelProjekt.setText("Projekte:");
        jLabelProjekt.setBounds(new Rectangle(375, 395, 75, 25));
        jLabelProjekt.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jScrollPaneProjekt.setBounds(new Rectangle(375, 425, 305, 110));
        jScrollPaneProjekt.setBorder(BorderFactory.createLineBorder(Color.gray,
                1));
        
        jLabel25.setText("Letzte Änderung am:");
        jLabel25.setBounds(new Rectangle(375, 15, 155, 25));
        jLabel25.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jLabel26.setText("Letzte Änderung:");
        jLabel26.setBounds(new Rectangle(560, 15, 120, 25));
        jLabel26.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel26.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        
        jLabel27.setText("Antragsstellungsdatum:");
        jLabel27.setBounds(new Rectangle(375, 55, 180, 25));
        jLabel27.setFont(new Font("Dialog", Font.BOLD, 14));
        
        jTextFieldAntragStellDatum.setBounds(new Rectangle(560, 55, 120, 25));
        jTextFieldAntragStellDatum.setFont(new Font("Dialog", Font.BOLD, 14));

        // The listener does not check getStateChange, so it runs for every item event of the role
        // box and always rebuilds the table from the currently selected item.
        jComboBoxDienstl.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboBoxDienstl_itemStateChanged(e);
            }
        });
        jPanel6.setBounds(new Rectangle(10, 60, 305, 110));
        jPanel6.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        jPanel6.setLayout(null);
        jLabel116.setText("Weitere Dienstleister:");
        jLabel116.setBounds(new Rectangle(10, 395, 157, 25));
        jLabel116.setFont(new Font("Dialog", Font.BOLD, 14));
        jScrollPaneDienstleister.setBounds(new Rectangle(10, 425, 356, 110));
        jPanel6.add(jLabel8, null);
        jPanel6.add(jLabel19, null);
        jPanel6.add(jLabel17, null);
        jPanel6.add(jComboBoxVideoF, null);
        
        jPanel6.add(jComboBoxVideoL, null);
        // For non-IV patients the IV fields are hidden but still filled by init and read by
        // setObjektAttributes, so their stored values are written back unchanged.
        if(selectedPatient.istIvPatient(session))
        {
        	cp.add(jTextFieldIVPatientNr, null);
        	cp.add(jTextFieldIV_FallNr, null);
        	cp.add(jLabel4, null);
        	cp.add(jLabel3, null);
        }
        cp.add(jTextFieldVersichNr, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jTextFieldThPase, null);
        cp.add(jPanel6, null);
        cp.add(jTextFieldAntragStellDatum, null);
        cp.add(jLabel27, null);
        cp.add(jLabel26, null);
        cp.add(jLabel25, null);
        cp.add(jTextFieldBewildatum, null);
        cp.add(jLabel18, null);
        cp.add(jLabel10, null);
        cp.add(jComboBoxStandOrt, null);
        jComboBoxDienstl.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldBewildatum.setEditable(false);
        jTextFieldAntragStellDatum.setEditable(false);
        
        // The role selector and provider table are only shown when the session knows at least one
        // role.
        rollenRaletedToPatient = AmbOS_Session.smallTableDict.getRollenVec();
        if (rollenRaletedToPatient.size() > 0)
        {
        	cp.add(jComboBoxDienstl, null);
        	cp.add(jScrollPaneDienstleister, null);
        	
        	cp.add(jLabel116, null);
        }

        // In edit mode the approval, certificate, save and phase buttons are added; in read-only
        // mode they are left out and the inputs are disabled instead, while "Zurück" is added in
        // both cases.
        if (isReadOnly == false)
        {
        	cp.add(jButtonBewill, null);
        	cp.add(jButtonScheine, null);
        	
        	cp.add(jButtonSpeichern, null);
            jButtonAbbrechen.setText("Zurück");
            cp.add(jButtonChangeThPase, null);
        }
        else
        {
            jTextFieldIV_FallNr.setEditable(false);
            jTextFieldIVPatientNr.setEditable(false);
            jTextFieldVersichNr.setEditable(false);
            jComboBoxStandOrt.setEditable(false);
            jTextFieldThPase.setEditable(false);
            jTextFieldBewildatum.setEditable(false);
            jTextFieldAntragStellDatum.setEditable(false);
            jComboBoxVideoF.setEnabled(false);
            jComboBoxVideoL.setEnabled(false);
            jComboBoxDienstl.setEnabled(false);
            jComboBoxStandOrt.setEnabled(false);
        }
        
        cp.add(jButtonAbbrechen, null);
        
        projektVector = AmbOS_Session.smallTableDict.getFProjektVec();
        
        cp.add(jScrollPaneProjekt, null);
        
        cp.add(jLabelProjekt, null);
        // Item order matters: index 0, 1 and 2 are set from the patient's stored selection index,
        // and setObjektAttributes maps the chosen text back to "X", "N" or "J".
        jComboBoxVideoF.addItem("Noch nicht eingetragen");
        jComboBoxVideoF.addItem("Nein");
        jComboBoxVideoF.addItem("Ja");
        
        jComboBoxVideoL.addItem("Noch nicht eingetragen");
        jComboBoxVideoL.addItem("Nein");
        jComboBoxVideoL.addItem("Ja");
        jComboBoxDienstl.setBounds(new Rectangle(167, 395, 199, 25));
        jComboBoxVideoF.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxVideoF.setBounds(new Rectangle(106, 26, 195, 30));
        jComboBoxVideoL.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxVideoL.setBounds(new Rectangle(106, 66, 195, 30));
        jButtonAbbrechen.setBounds(new Rectangle(451, 573, 225, 35));
	    // A non-zero Elefant number locks the Mandant choice; in edit mode the "Ändern" button is
	    // offered to unlock it.
	    if(selectedPatient.getElefant_nr() != 0)
	    {
	    	jComboBoxStandOrt.setEnabled(false);
	    	if(isReadOnly == false)
	    		cp.add(jButtonStandOrtAendern, null);	    	
	    }
    	
	    // The quota scroll pane must exist before kontingentInfo runs, because kontingentInfo uses
	    // the field directly instead of the getter.
	    cp.add(getJButtonNotizen(), null);
	    	    
	    cp.add(getJScrollPaneKontingent(), null);
	    
        
        // init fills the controls before the quota table is built; the order between the two calls
        // does not matter to each other, but both need the components created above.
        init();
        kontingentInfo();               
              
    }

    /**
     * Builds the quota table: one row per billing code from the patient's approvals, with the
     * approved count and the remainder after subtracting the sessions already held for that code.
     */
    public void kontingentInfo()
    {
    
    Vector rowData = new Vector();

    Vector columnNames = new Vector();

        columnNames.add("");
        columnNames.add("Bewilligt");
        columnNames.add("Rest");
        
        // Keys are billing-code strings and values are Integer counts; the casts below fail if the
        // map holds other types.
        Hashtable bewilHash = selectedPatient.getBewilligungenDic(session);

        
        // Hashtable enumeration has no defined order, so row order can differ between openings.
        Enumeration eKeys = bewilHash.keys();
        while(eKeys.hasMoreElements())
        {
		Vector colData = new Vector(); 

        	String abrechZiffer = (String)eKeys.nextElement();
        	Integer bewilStd = (Integer)bewilHash.get(abrechZiffer);
        	
        	colData.add(abrechZiffer);
        	colData.add(bewilStd);
        	
	        int anzahlSitz = selectedPatient.getAnzalSitzungenBezogenAufAbrechZiffer(session, abrechZiffer);
    	    
			// Remainder = approved minus held sessions, e.g. 25 approved and 10 held gives 15; it
			// goes negative if more sessions were held than approved.
			colData.add(new Integer(bewilStd.intValue() - anzahlSitz));
	
		    rowData.add(colData);
        	
        }        
        
        TherOS_TableModel tableModel1 = new TherOS_TableModel(rowData, columnNames);
        TherOS_Table table1 = new TherOS_Table(tableModel1, false); 
        // A viewport shows one view, so adding a new table replaces whatever was shown before.
        jScrollPaneKontigentInfo.getViewport().add(table1, null);
  }    
    
    /**
     * Builds a sorted summary of held sessions per session type with their hour counts, replacing
     * any previous summary table in its scroll pane.
     */
    private void zusammenFassung()
    {
		// The old table is removed first so a rebuild does not leave the previous summary visible.
		if(globalTable != null)
    		jScrollPaneZusammenFassung.getViewport().remove(globalTable);

    	Vector columnNamesV = new Vector();
    	columnNamesV.add("Sitzungen");
    	columnNamesV.add("Stunden-Anzahl");
    	
    	Vector rowData = new Vector();
    	
    	Hashtable zusammenFassung = selectedPatient.zusammenfassungVonStattGefSitz(session);
      	// Copying the keys into a Vector allows sorting; Collections.sort needs the keys to be
      	// mutually comparable, e.g. all Strings.
      	Vector v = new Vector(zusammenFassung.keySet());
    	Collections.sort(v);
    	
    	for(int i = 0; i < v.size(); i++)
    	{
	   		Vector colData = new Vector();
	    	Object sitzTyp = v.elementAt(i);
	    	Integer std = (Integer)zusammenFassung.get(sitzTyp);
		    colData.add(sitzTyp);
	    	colData.add(std.toString());
			rowData.add(colData);
    	}
    	
    	 TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
         // Wraps the model in the inherited sorter and table fields so the rebuilt summary can be
         // sorted by column.
         globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
         globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
         jScrollPaneZusammenFassung.getViewport().add(globalTable, null);        
    }

    /**
     * Loads all values from the patient and lookup tables into the controls; it must run after the
     * components are created and before any save.
     */
    public void init()
    {
        // Starts with an empty role; setDienstLeisterRollenVec fills in the selected role's number
        // and name.
        this.object = new AmbOS_Rollen();

        allreadyassigned = selectedPatient.getDienstleisterNrVec(session);
        // Both fields now point to one Vector, so later adds and removes on allDienstleister also
        // change what allreadyassigned reports.
        allDienstleister = allreadyassigned;
		
		Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
		
		for(int i = 0; i < standOrteVec.size(); i++)
		{
			AmbOS_Mandant standOrt = (AmbOS_Mandant)standOrteVec.elementAt(i);
			jComboBoxStandOrt.addItem(standOrt.getStandort());
		}
		
		// Selects the patient's stored location; a location not in the lookup list leaves the
		// previous selection in place.
		jComboBoxStandOrt.setSelectedItem(selectedPatient.getStandort());		
        
        for (int i = 0; i < rollenRaletedToPatient.size(); i++)
        {
            AmbOS_Rollen rolle = (AmbOS_Rollen) rollenRaletedToPatient.elementAt(i);
            // Only provider roles are offered, and the PATIENT and THERAPEUT roles are excluded
            // even if flagged as providers.
            if(rolle.istDienstleister() == true && !rolle.getRolle().equals("PATIENT") && !rolle.getRolle().equals("THERAPEUT"))
            	jComboBoxDienstl.addItem(rolle.getRolle());
        }
        
        jComboBoxVideoF.setSelectedIndex(selectedPatient.getVideiFSelIndex());
        jComboBoxVideoL.setSelectedIndex(selectedPatient.getVideiLSelIndex());
        Integer anzahlPatientSitzungen = new Integer(selectedPatient.getAnzahlPatientSitzungen(session));
        Integer anzahlBezugspersonSitzungen = new Integer(selectedPatient.getAnzalBezugspersonSitzungen(session));
        
        jLabel26.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getAenderungsdatum()));
        // Dates are shown as DD.MM.YYYY; a missing date leaves the field empty.
        if (selectedPatient.getBewilligungs_datum() != null)
            jTextFieldBewildatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getBewilligungs_datum()));
        
        if (selectedPatient.getAntragStellungsDatum() != null)
            jTextFieldAntragStellDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getAntragStellungsDatum()));

        jTextFieldThPase.setText(selectedPatient.getThPaseString(session));

        // IV numbers are shown as plain integers, so an unset number appears as "0" and is saved
        // back as 0.
        jTextFieldIV_FallNr.setText((new Integer(selectedPatient.getIvFallNr()).toString()));
        
        jTextFieldIVPatientNr.setText((new Integer(selectedPatient.getIvPatientNr()).toString()));
        
        jTextFieldVersichNr.setText(selectedPatient.getVersichungsNr());        
        // Reloaded here so projektVector matches the rows built below even if the lookup table
        // changed since jbInit.
        projektVector = AmbOS_Session.smallTableDict.getFProjektVec(); 
        
        // Without any projects the project table and its model are never created, and the method
        // stops here.
        if (projektVector.size() > 0)
        {
        	Vector columnNames = new Vector();
        	columnNames.add(new String(""));
        	columnNames.add(new String("Projekt-Bezeichnung"));
        	
        	Vector vec = selectedPatient.getProjekte(session);
        	Vector rowData = new Vector();
        	
        	// One row per known project: column 0 is a checkbox ticked when the patient already
        	// belongs to that project, column 1 is the description.
        	for (int i = 0; i < projektVector.size(); i++)
        	{
        		AmbOS_Projekt fProjekt = (AmbOS_Projekt) projektVector.elementAt(i);
        		
        		Vector colData = new Vector();
        		boolean found = false;
        		for (int j = 0; j < vec.size(); j++)
        		{
        			AmbOS_Projekt kp = (AmbOS_Projekt)vec.elementAt(j);
            		// Projects are matched by number; the inner loop stops at the first match.
            		if (fProjekt.getP_no() == kp.getP_no())
            		{
            			found = true;
            			break;
            		}
        		}
        		if (found) colData.add(new Boolean(true));
        		else
        			colData.add(new Boolean(false));
        		
        		colData.add(fProjekt.getProjekt_bez());
        		
        		rowData.add(colData);
        	}
            tableModelProjekte = new TherOS_TableModel(rowData, columnNames);
            jTableProjekte = new TherOS_Table(tableModelProjekte, false);
            // Only the checkbox column can be edited, so users can tick or untick membership but
            // not rename projects.
            tableModelProjekte.setEditableColumn(0);
            TableColumn col0 = jTableProjekte.getColumnModel().getColumn(0);
            col0.setPreferredWidth(40);
            TableColumn col1 = jTableProjekte.getColumnModel().getColumn(1);
            col1.setPreferredWidth(245);	                    	        	       
            jTableProjekte.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 14));
            jTableProjekte.getTableHeader().setBackground(Color.BLUE);
            jTableProjekte.getTableHeader().setForeground(Color.WHITE);
            jScrollPaneProjekt.getViewport().add(jTableProjekte, null);
            
            jTableProjekte.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jTableProjekte.setFont(new Font("Dialog", Font.BOLD, 14));
            
        }
        else
            return;
    }

    /**
     * Saves the dialog: validate and copy fields, merge the provider ticks, store the providers,
     * write project links, notify the members of newly joined projects, then close.
     */
    private void jButtonSpeichern_actionPerformed(ActionEvent e)
    {

        // On a number format error the dialog stays open and nothing is stored.
        if (setObjektAttributes() == false)
            return;
        
        // Folds the ticks of the currently shown provider table into allDienstleister, since ticks
        // are otherwise only merged when the role changes.
        setDienstLeisterRollenVec();
        
        selectedPatient.speicherDienstleister(allDienstleister, session);
        
        // Read before assignedProjekte writes, so it reflects the memberships that existed when
        // the dialog was saved.
        Vector projekte = selectedPatient.getProjekte(session);
        // Inserts and deletes project links and returns only the newly inserted ones; in
        // single-project mode it returns an empty list, so no messages go out.
        Vector newProjekte = assignedProjekte();
        boolean found = false;
        for (int i = 0; i < newProjekte.size(); i++)
        {
            AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt)newProjekte.elementAt(i);
            found = false;
            for (int j = 0; j < projekte.size(); j++)
            {
                AmbOS_Projekt projekt = (AmbOS_Projekt)projekte.elementAt(j);
                if (kp.getProjekt_nr() == projekt.getP_no())
                {
                    found = true;
                    break;
                }
            }
            // A project the patient was not in before: every member of that project gets a message
            // naming the project and the patient.
            if (found == false)
            {
            	AmbOS_Projekt fp = kp.getFprojekt(session);
                Vector mitarbeiterVec = fp.getAllMitarbeiter(session);
                
                for(int j = 0; j < mitarbeiterVec.size(); j++)
                {
                    AmbOS_FProjektDienstleister di = (AmbOS_FProjektDienstleister)mitarbeiterVec.elementAt(j);
                    String contant = "In Projekt: " + kp.getFprojekt(session).getName() + "\n";
                    
                    contant = contant + "Name: " + selectedPatient.getPatName() + " Vorname: " + selectedPatient.getPatVorname();
                    // Sent with the session's system user as sender.
                    sendNachricht("Neuer Patient in Projekt", di.getDienstleister(session), session.getSYSTEN_BENUTZER(), contant);
                }
            	
            	
            	
            }
        }
       // Closes after saving; any edits not handled above are not persisted here.
       disposeZpt();
    }
    
    private void jButtonAbbrechen_actionPerformed(ActionEvent e)
    {    
       // Closes without copying field edits into the patient; changes already made through the
       // phase button or the Mandant unlock stay on the patient object.
       disposeZpt();    
    }
    
    /**
     * Validates the IV numbers and copies all edited fields into the patient; returns false
     * without changing the patient if a number cannot be parsed.
     */
    boolean setObjektAttributes()
    {
    	int ivFallNr = 0;
    	int ivPatientNr = 0;
    	
        // The message is set just before each parse, so a failure reports the field that caused
        // it; empty fields keep the value 0.
        String felerStr = "";
        try
        {
        	if(!jTextFieldIV_FallNr.getText().equals(""))
            {
                felerStr = "Formatfehler(IV-Fall Nr.)";
                ivFallNr = Integer.parseInt(jTextFieldIV_FallNr.getText());
            }
            if(!jTextFieldIVPatientNr.getText().equals(""))
            {
                felerStr = "Formatfehler(IV-Patient Nr.)";
                ivPatientNr = Integer.parseInt(jTextFieldIVPatientNr.getText());
            }
        }
        catch (Exception ex){
            JOptionPane.showMessageDialog(this, felerStr, "Format-Fehler", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // No further writes happen before validation succeeds, so a failed save leaves the patient
        // untouched.
        selectedPatient.setStandort((String)jComboBoxStandOrt.getSelectedItem());        
        selectedPatient.setIvFallNr(ivFallNr);
        selectedPatient.setIvPatientNr(ivPatientNr);
        selectedPatient.setVersichungsNr(jTextFieldVersichNr.getText());        
        
        String vf = (String)jComboBoxVideoF.getSelectedItem();
        String vl =(String) jComboBoxVideoL.getSelectedItem();

        // Stored as one letter: "Noch nicht eingetragen" becomes "X", "Nein" becomes "N" and "Ja"
        // becomes "J".
        if (vf.equals("Noch nicht eingetragen")) selectedPatient.setVideo_forschung("X");
        else selectedPatient.setVideo_forschung(vf.substring(0, 1));
        
        if (vl.equals("Noch nicht eingetragen")) selectedPatient.setVideo_lehre("X");
        else selectedPatient.setVideo_lehre(vl.substring(0, 1));
        return true;
    }
    
    
    /**
     * Writes the patient's project links to the database and returns the newly inserted links.
     */
    Vector assignedProjekte()
    {
    	// With only one project in the session, the patient is just linked to the standard project
    	// if not already in it, and the table is ignored.
    	if(session.projekteAnzahl == 1)
    	{
    		AmbOS_Projekt stProjekt = session.standardProjekt;

            if(selectedPatient.istInProjekt(session, stProjekt.getP_no()) == false)
    		{
            	AmbOS_Klient_projekt kp = new  AmbOS_Klient_projekt();
                kp.setKlient_nr(selectedPatient.getPatient_nr());
                kp.setProjekt_nr(stProjekt.getP_no());
                session.ds.executeCommand(kp.getInsertCmd(), session);    			
    		}
    		// An empty result means the caller sends no project notifications.
    		return new Vector();
    	}
    	
    	Vector projekte = selectedPatient.getProjekte(session);
        Vector projVector = new Vector();
        boolean found = false;
        // Assumes the project table was built with one row per entry of projektVector.
        for (int i = 0; i < projektVector.size(); i++)
        {
        	Boolean selected = (Boolean)tableModelProjekte.getValueAt(i, 0);
        	String projektBez = (String)tableModelProjekte.getValueAt(i, 1);
        	// The project number is looked up by its description, not taken from projektVector.
        	Integer p_no = AmbOS_Session.smallTableDict.getProjektNr(projektBez);

        	if (selected.booleanValue())
            {
				AmbOS_Klient_projekt kp = new  AmbOS_Klient_projekt();
                kp.setKlient_nr(selectedPatient.getPatient_nr());
                kp.setProjekt_nr(p_no.intValue());
                found = false;
                // Checks the memberships read at the start; only projects the patient was not yet
                // in are inserted and returned.
                for (int j = 0; j < projekte.size(); j++)
                {
                    AmbOS_Projekt kp1 = (AmbOS_Projekt)projekte.elementAt(j);
                    if (kp.getProjekt_nr() == kp1.getP_no())
                    {
                        found = true;
                    }
                }
                if (found == false)
                {
                    session.ds.executeCommand(kp.getInsertCmd(), session);
                    projVector.add(kp);
                }
            }
            else
            {
            	// A delete is issued for every unticked row, whether or not the patient was linked
            	// to that project.
            	AmbOS_Klient_projekt kp = new  AmbOS_Klient_projekt();
                kp.setKlient_nr(selectedPatient.getPatient_nr());
                kp.setProjekt_nr(p_no.intValue());
                session.ds.executeCommand(kp.getDeleteCmd(), session);
			}
        }
        return projVector;
    }
    
    /**
     * Returns assignments for every ticked row of the provider table, using the role currently
     * held in object.
     */
    Vector assignedDienstleister()
    {
        Vector kl_dienst_rollVector = new Vector();
        
        for (int i = 0; i < diestlVec.size(); i++)
        {
        	Boolean selected = (Boolean)tableModelDienstleister.getValueAt(i, 0);
        	
        	String diName = (String)tableModelDienstleister.getValueAt(i, 1);
        	// Rows are resolved to provider numbers by displayed name; rows whose name has no
        	// number are skipped.
        	Integer di_no = AmbOS_Session.smallTableDict.getTherapeutNr(diName);
        	
        	if (selected.booleanValue() && di_no != null)
            {
            	AmbOS_Klient_Dienstl_Rolle dr = new AmbOS_Klient_Dienstl_Rolle();
                dr.setKlient_nr(selectedPatient.getPatient_nr());
                dr.setDienstleister_nr(di_no.intValue());
                // The role comes from object, so this must be called before object is switched to
                // a new role.
                dr.setRollen_nr(object.getRollenNr());
                kl_dienst_rollVector.add(dr);   
            }
        }
        return kl_dienst_rollVector;
    }
    
    /**
     * Mirror of assignedDienstleister for unticked rows, used to drop assignments the user
     * removed.
     */
    Vector notAssignedDienstleister()
    {
        Vector kl_dienst_rollVector = new Vector();
        
        for (int i = 0; i < diestlVec.size(); i++)
        {
        	Boolean selected = (Boolean)tableModelDienstleister.getValueAt(i, 0);
        	        	
        	String diName = (String)tableModelDienstleister.getValueAt(i, 1);
        	Integer di_no = AmbOS_Session.smallTableDict.getTherapeutNr(diName);
            
        	if (!selected.booleanValue() && di_no != null)
            {
        		
            	AmbOS_Klient_Dienstl_Rolle dr = new AmbOS_Klient_Dienstl_Rolle();
                dr.setKlient_nr(selectedPatient.getPatient_nr());
                dr.setDienstleister_nr(di_no.intValue());
                dr.setRollen_nr(object.getRollenNr());
                kl_dienst_rollVector.add(dr);  
            }
        }
        
        return kl_dienst_rollVector;
    }
    private void jComboBoxDienstl_itemStateChanged(ItemEvent e)
    {
    	setDienstLeisterRollenVec();
    }
    
    /**
     * Merges the ticks of the provider table currently shown into allDienstleister, then rebuilds
     * the table for the role now selected in the combo box.
     */
    void setDienstLeisterRollenVec()
    {
    	// Nothing to merge on the first call, when no table exists yet or it has no rows.
    	if(jTableDienstleister != null && jTableDienstleister.getRowCount() > 0)
    	{
	    	// Read while object and diestlVec still describe the table on screen, so ticks are
	    	// tagged with the role they were made under.
	    	Vector assDinst = assignedDienstleister();
	        	            
	        boolean found = false;
	        // Adds each ticked provider-role pair that is not yet in the working set; matching is
	        // by role and provider number.
	        for (int i = 0; i < assDinst.size(); i++)
	        {
	            AmbOS_Klient_Dienstl_Rolle dr = (AmbOS_Klient_Dienstl_Rolle)assDinst.elementAt(i);
	            found = false;
	            for (int j = 0; j < allDienstleister.size(); j++)
	            {		
	                AmbOS_Klient_Dienstl_Rolle dr1 = (AmbOS_Klient_Dienstl_Rolle)allDienstleister.elementAt(j);
	                if (dr.getRollen_nr() == dr1.getRollen_nr() &&
	                        dr.getDienstleister_nr() == dr1.getDienstleister_nr())
	                {
	                    found = true;
	                }
	            }
	            if (found == false)
	            {
	                allDienstleister.add(assDinst.elementAt(i));
	            }
	        }
	    	// Each unticked pair that is present in the working set is removed from it.
	    	Vector notAssDinst = notAssignedDienstleister();
	        	            
	        AmbOS_Klient_Dienstl_Rolle dr1 = null;
	        	                 
	        for (int i = 0; i < notAssDinst.size(); i++)
	        {
	            AmbOS_Klient_Dienstl_Rolle dr = (AmbOS_Klient_Dienstl_Rolle)notAssDinst.elementAt(i);
	            
	            found = false;
	            for (int j = 0; j < allDienstleister.size(); j++)
	            {		
	                dr1 = (AmbOS_Klient_Dienstl_Rolle)allDienstleister.elementAt(j);
	                if (dr.getRollen_nr() == dr1.getRollen_nr() &&
	                        dr.getDienstleister_nr() == dr1.getDienstleister_nr())
	                {
	                    found = true;
	                    break;
	                }
	            }
	            
	            
	            // The inner loop breaks on a match, so dr1 is the matching element at this point.
	            if (found == true && dr1 != null)
	            {
	                allDienstleister.remove(dr1);
	            }
	        }
	        // The old table is removed before the new one is built; if the role lookup below
	        // fails, the pane stays empty.
	        jScrollPaneDienstleister.getViewport().remove(jTableDienstleister);
    	}
        Vector columnNames = new Vector();
        columnNames.add(new String(""));
        columnNames.add(new String("Dienstleister-Name"));
        
    	// Example: switching from role A to role B merges A's ticks above, then shows B's
    	// providers below.
    	String rolle = (String)jComboBoxDienstl.getSelectedItem();
    	Integer rollenNr = AmbOS_Session.smallTableDict.getRollenNr(rolle);
		
		// An unknown role name leaves object and diestlVec unchanged.
		if(rollenNr == null)
			return;
    	
		// From here on object describes the new role, matching the rows built next.
		object.setRollenNr(rollenNr);
        object.setRolle(rolle);
        
        // Row order in the new table follows this list, which assignedDienstleister and
        // notAssignedDienstleister later rely on.
        diestlVec = object.getAlleDienstleister(session);
        
        Vector rowData = new Vector();
        
        boolean found = false;
        
        
        for (int i = 0; i < diestlVec.size(); i++)
        {
            found = false;
            AmbOS_Dienstleister dienstObject = (AmbOS_Dienstleister)diestlVec.elementAt(i);
            AmbOS_Klient_Dienstl_Rolle klDiRl = new AmbOS_Klient_Dienstl_Rolle();
            
            klDiRl.setKlient_nr(selectedPatient.getPatient_nr());
            klDiRl.setDienstleister_nr(dienstObject.getTherapeut_nr());
            klDiRl.setRollen_nr(rollenNr.intValue());
            
			Vector colData = new Vector();
		
            // Since allreadyassigned is the working set, a provider ticked earlier for this role
            // is shown ticked again after switching back.
            for (int j = 0; j < allreadyassigned.size(); j++)
            {
                AmbOS_Klient_Dienstl_Rolle klDiRlTmp = (AmbOS_Klient_Dienstl_Rolle)allreadyassigned.elementAt(j);
                if (klDiRlTmp.getDienstleister_nr() == klDiRl.getDienstleister_nr() &&
                        klDiRlTmp.getRollen_nr() == klDiRl.getRollen_nr())
                {
                    found = true;
                    break;
                }
            }
            if (found)
            {    
				colData.add(new Boolean(true));	            
	        }
            else     
				colData.add(new Boolean(false));	            
            
			colData.add(dienstObject.getNameVoname());
			rowData.add(colData);
        }
            
		tableModelDienstleister = new TherOS_TableModel(rowData, columnNames);
        jTableDienstleister = new TherOS_Table(tableModelDienstleister, false);
        jTableDienstleister.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableDienstleister.setFont(new Font("Dialog", Font.BOLD, 14));
        
        // Only the checkbox column is editable.
        tableModelDienstleister.setEditableColumn(0);
        
        jTableDienstleister.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 14));
        jTableDienstleister.getTableHeader().setBackground(Color.BLUE);
        jTableDienstleister.getTableHeader().setForeground(Color.WHITE);
        
	    TableColumn col0 = jTableDienstleister.getColumnModel().getColumn(0);
            col0.setPreferredWidth(40);
	    TableColumn col1 = jTableDienstleister.getColumnModel().getColumn(1);
            col1.setPreferredWidth(245);
        
	    // The new table becomes the viewport's view.
	    jScrollPaneDienstleister.getViewport().add(jTableDienstleister, null);
    }
    
    
    /**
     * Opens the approvals dialog for this patient, centred on the screen.
     */
    private void jButtonBewill_actionPerformed(ActionEvent e)
    {
        AmbOS_Pat_BewilligungenDlg dlg = new AmbOS_Pat_BewilligungenDlg(this, "", selectedPatient);
        Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = dlg.getSize();
        if (size.height > frameSize.height) size.height = frameSize.height;
        if (size.width > frameSize.width) size.width = frameSize.width;
        // Centres the dialog, with its size first clamped to the screen; e.g. a 600x400 dialog on
        // a 1920x1080 screen is placed at (660, 340).
        dlg.setLocation((frameSize.width - size.width) / 2, (frameSize.height - size.height) / 2);
        dlg.visible(true);
    }
    
    /**
     * Opens the certificates dialog for this patient, centred the same way.
     */
    private void jButtonScheine_actionPerformed(ActionEvent e)
    {
        AmbOS_Pat_ScheineDlg dlg = new AmbOS_Pat_ScheineDlg(this, "", selectedPatient);
        Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = dlg.getSize();
        
        if (size.height > frameSize.height) size.height = frameSize.height;
        if (size.width > frameSize.width) size.width = frameSize.width;
        dlg.setLocation((frameSize.width - size.width) / 2, (frameSize.height - size.height) / 2);
        dlg.visible(true);
    }
    
    /**
     * Lets the user pick a therapy phase from the session's list and stores the chosen state and
     * phase id on the patient.
     */
    private void jButtonChangeThPase_actionPerformed(ActionEvent e)
    {
    	Vector thZustand = session.therapieZustandSuch;
    	// The options must be Strings, since the chosen value is cast to String; the first option
    	// is preselected.
    	Object[] possibleValues = thZustand.toArray();
    	String abb = (String)JOptionPane.showInputDialog(
                               this,"Auswählen",
                               "Therapiephase",
                               JOptionPane.INFORMATION_MESSAGE,
                               null,possibleValues, possibleValues[0]);
    	              	
        // Cancelling yields null and "-keine-" means no choice; in both cases the patient is left
        // unchanged.
        if (abb != null && !abb.equals("-keine-"))
        {
        	// The patient's state is the first character of the chosen text.
        	selectedPatient.setZustand(abb.substring(0,1));
        
        	// The phase object is looked up by the displayed text; its id is stored and its name
        	// is shown in the field.
        	AmbOS_TherapieZustand thPase = AmbOS_Session.smallTableDict.getThPaseOb(abb);
        	selectedPatient.setThPase(thPase.getId());
    
        	jTextFieldThPase.setText(thPase.getTherapieZustand());
    	} 
    }
 
    
	/**
	 * Unlocks the Mandant choice for patients linked to a billing program.
	 */
	private void jButtonStandOrtAendern_actionPerformed(ActionEvent e)
	{
	    // For billing programs other than Psychoplan and ELEFANT, the user must confirm that the
	    // stored link is lost before the Mandant is unlocked.
	    if ((!session.getABRECHNUNGSPROGRAMM().equalsIgnoreCase("Psychoplan")) && (!session.getABRECHNUNGSPROGRAMM().equalsIgnoreCase("ELEFANT")))
	    {
	        int retVal = JOptionPane.showConfirmDialog(this, "Es wurde eine Zuordeung für " + session.getABRECHNUNGSPROGRAMM() + " gespeichert!\n" +
	        						   "Wenn Sie Mandant ändern, geht diese Zuordnung verloren.\n" +
	        						   "Um Leistungen zu exportieren, müssen Sie den Patient von Abrechungspropgramm noch mal importieren!" +
	        						   "Trotzdem ändern?", "Mandant ändern",
	                                               JOptionPane.YES_NO_OPTION);
	        if (retVal == JOptionPane.YES_OPTION)
	        {
	            // Clears the patient's Elefant number so the link no longer applies.
	            selectedPatient.setElefantNrNull(session);					
				AmbOS_Session.smallTableDict.getStandOrteVec();
				jComboBoxStandOrt.setEnabled(true);
				// The button is removed once used; repaint clears its image from the absolutely
				// laid out panel.
				cp.remove(jButtonStandOrtAendern);
				repaint();
	        }
	    }
	    else
	    {
			// For Psychoplan or ELEFANT the Mandant is unlocked without asking and the Elefant
			// number is kept.
			AmbOS_Session.smallTableDict.getStandOrteVec();
			jComboBoxStandOrt.setEnabled(true);
			cp.remove(jButtonStandOrtAendern);
			repaint();        
		 }

	}
	
	/**
	 * Creates the notes button on first call and returns the same instance afterwards.
	 */
	private JButton getJButtonNotizen()
	{
		if(jButtonNotizen == null)
		{
			jButtonNotizen = new TherOS_JButtonErstellen();
			jButtonNotizen.setBounds(new Rectangle(249, 573, 191, 35));
			jButtonNotizen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonNotizen.setText("Notizen");
			jButtonNotizen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					jButtonPtnNotizen_actionPerformed();
				}
			});

  		  	    }    		 			
	    
		return jButtonNotizen;		
	
	}
	
	/**
	 * Opens the notes dialog for this patient with no further context and an empty list, centred
	 * on the screen.
	 */
	private void jButtonPtnNotizen_actionPerformed()
	{
	    AmbOS_Dialog dlg = new AmbOS_NotizenDlg(this, selectedPatient,null, new Vector());
	    Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension size = dlg.getSize();
	    if (size.height > frameSize.height) size.height = frameSize.height;
	    if (size.width > frameSize.width) size.width = frameSize.width;
	    dlg.setLocation((frameSize.width - size.width) / 2, (frameSize.height - size.height) / 2);
	    dlg.visible(true);		
	}
	
	/**
	 * Creates the quota scroll pane on first call; kontingentInfo depends on this having run.
	 */
	private JScrollPane getJScrollPaneKontingent()
	{
		if(jScrollPaneKontigentInfo == null)
		{
			jScrollPaneKontigentInfo = new JScrollPane();
			jScrollPaneKontigentInfo.setBounds(new Rectangle(375, 149, 304, 88));
		};  		          		
   		return jScrollPaneKontigentInfo;
	}
	/**
	 * Creates the session-summary scroll pane on first call; zusammenFassung uses the field
	 * directly and needs it to exist.
	 */
	private JScrollPane getJScrollPaneZusammenFassung()
	{

		if(jScrollPaneZusammenFassung == null)
		{
			jScrollPaneZusammenFassung = new JScrollPane();
			jScrollPaneZusammenFassung.setBounds(new Rectangle(10, 178, 305, 117));
   		          		
		};
		
   		return jScrollPaneZusammenFassung;		
	}


}

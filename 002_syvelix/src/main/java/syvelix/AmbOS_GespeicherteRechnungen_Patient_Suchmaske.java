/*
 * Shows a patient search dialog. It turns the filter fields into a SQL WHERE clause for the KLIENT
 * table, or uses the session's name lookups when no filter is set, and lists the hits in a
 * sortable table. The shared fields hold the last search: patientenVector is the raw result,
 * gefundenePat holds the rows actually shown, and selectedPatient is the row picked by a click.
 * jbInit builds the fixed layout and then calls init, which fills the combo boxes. Every later
 * action depends on suchen having run first: opening the patient record (after creating a schedule
 * if none exists), deleting, letters and CSV export.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonAkte;
import GaltaLio.TherOS_JButtonBack;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Dialog with absolute positioning. globalTable, globalTherOS_TableSorter, session and the print,
 * export and message helpers come from AmbOS_Dialog.
 */
public class AmbOS_GespeicherteRechnungen_Patient_Suchmaske extends AmbOS_Dialog{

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
   * Dienstleister objects from the session dictionary. suchen scans this list to turn the provider
   * combo text back into an object, so it must match the texts init put into jComboBoxTh.
   */
  private Vector therapeutVector;

  /**
   * Header names for the result table. Their order must match the order in which suchen adds
   * values to each row's colData.
   */
  private Vector columnNamesV;

  /**
   * Unfiltered result of the last query, before the name/first-name prefix filter. Row selection
   * and the checkbox actions map the hidden ID column back to objects in this list.
   */
  private Vector patientenVector;

  /**
   * Patient picked in the table. suchen resets it to null, and a row click, setSelected or
   * ausgewaelteLoeschen set it again.
   */
  private AmbOS_Patient selectedPatient=null;

  /**
   * Schedule sessions of the patient opened in Patientenakte. They are passed to the non-IV record
   * dialog.
   */
  private Vector sitzungenVector;

  private TherOS_JTextfieldDatum jTextFieldGebDatum;

  private JLabel jLabel4 = new JLabel();

  private TherOS_JComboBox jComboBoxProjekte = new TherOS_JComboBox();

  private JLabel jLabel5 = new JLabel();

  /**
   * Project list shown in jComboBoxProjekte. suchen matches the selected name against it to find
   * the project number.
   */
  private Vector obArrayProjekt;

  private JLabel jLabel6 = new JLabel();

  private TherOS_JComboBox jComboBoxDienstRolle = new TherOS_JComboBox();

  private JLabel jLabel7 = new JLabel();

  /**
   * Text placed in the name field by init. It is empty for the main-frame constructor.
   */
  private String initSuchString="";

  private TherOS_JTextfield jTextFieldNr = new TherOS_JTextfield(32);

  private JLabel jLabel11 = new JLabel();

  private TherOS_JCheckBox jCheckBoxMuster = new TherOS_JCheckBox();

  private JSeparator jSeparator1 = new JSeparator();

  private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();

  private JLabel jLabel12 = new JLabel();

  private TherOS_JCheckBox jCheckBoxKJPPatient = new TherOS_JCheckBox();

  private TherOS_JCheckBox jCheckBoxArchiviert = new TherOS_JCheckBox();

  private TherOS_JPanel cp = new TherOS_JPanel();

  private JLabel jLabel = null;

  private TherOS_JTextfield jTextFieldFallNr = null;

  /**
   * Patients that passed the prefix filter, in the order they were added as rows. The CSV export
   * writes exactly this list.
   */
  private Vector<AmbOS_Patient> gefundenePat = new Vector<AmbOS_Patient>();

  /**
   * Opens with an empty name field. An exception from jbInit is only printed, so the dialog may
   * exist with a partly built layout.
   */
  public AmbOS_GespeicherteRechnungen_Patient_Suchmaske(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent,title, modal);
	initSuchString="";
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Variant opened from another dialog. suchString prefills the name field, but no search runs
   * until the user starts one.
   */
  public AmbOS_GespeicherteRechnungen_Patient_Suchmaske(AmbOS_Dialog parent, String title, boolean modal,String suchString) {
	    super(parent,title, modal);
	    initSuchString=suchString;
	    try {
	      jbInit();
	    }
	    catch(Exception e) {
	      e.printStackTrace();
	    }
	  }

  /**
   * These fields are created lazily by their getXxx methods, or in jbInit for the labels.
   */
  private JLabel jLabel8 = null;

  private TherOS_JComboBox jComboBoxPtnArt = null;

  private TherOS_JComboBox jComboBoxThStatus = null;

  private JLabel jLabel81 = null;

  private TherOS_JComboBox jComboBoxKlonId = null;

  private JButton jButtonRechnungenMahnungenAnzeigen = null;

  private JButton jButtonRechnungenMahnungenAendern = null;

  private JButton jButtonGeldeingangEintragen = null;

  /**
   * Builds every component with fixed bounds on the null-layout panel, attaches Enter and click
   * handlers that all end in suchen, and finally calls init to fill the combos.
   */
  private void jbInit() throws Exception {
	  jLabel81 = new JLabel();
	  jLabel81.setBounds(new Rectangle(765, 49, 70, 25));
	  jLabel81.setText("Klon-ID:");
	  jLabel81.setFont(new Font("Dialog", Font.BOLD, 14));
	  jLabel8 = new JLabel();
	  jLabel8.setBounds(new Rectangle(765, 120, 70, 25));
	  jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	  jLabel8.setText("Ptn. Art:");
	  jLabel = new JLabel();
	  jLabel.setBounds(new Rectangle(400, 203, 110, 32));
	  jLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	  jLabel.setText("Fall-Nr.:");
	  jTextFieldGebDatum=new TherOS_JTextfieldDatum();
	this.setSize(new Dimension(1121, 707));
    // With a null layout, each component is shown only where its setBounds places it, so a new
    // control needs explicit bounds.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Es werden alle Patienten aufgeführt, für die in diesem Zeitraum eine Rechnungen erstellt wurde");
    this.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel1.setText("Name:");
    jLabel1.setBounds(new Rectangle(15, 10, 115, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel2.setText("Dienstleister:");
    jLabel2.setBounds(new Rectangle(15, 85, 115, 25));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel3.setText("Vorname:");
    jLabel3.setBounds(new Rectangle(15, 50, 115, 25));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldName.setBounds(new Rectangle(135, 10, 255, 25));
    jTextFieldName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    // Pressing Enter in the name field runs the same search as the Suchen button.
    jTextFieldName.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jTextFieldNameEnter_actionPerformed(e);
      }
    });

    // Key releases go to jTextFieldName_keyReleased, which returns without changing anything.
    jTextFieldName.addKeyListener(new java.awt.event.KeyAdapter() {

      public void keyReleased(KeyEvent e) {
        jTextFieldName_keyReleased(e);
      }
    });
    jTextFieldVorname.setBounds(new Rectangle(135, 50, 255, 25));
    jTextFieldVorname.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldVorname.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jTextFieldVornameEnter_actionPerformed(e);
      }
    });
    jTextFieldVorname.addKeyListener(new java.awt.event.KeyAdapter() {

      public void keyReleased(KeyEvent e) {
        jTextFieldVorname_keyReleased(e);
      }
    });
    jComboBoxTh.setBounds(new Rectangle(135, 85, 255, 25));
    jComboBoxTh.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(913, 621, 189, 39));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonSuchen.setText("Suchen");
    jButtonSuchen.setBounds(new Rectangle(840, 203, 262, 32));
    jButtonSuchen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSuchen_actionPerformed(e);
      }
    });
    jButtonPatientenakte.setText("Patientenakte");
    jButtonPatientenakte.setBounds(new Rectangle(710, 621, 189, 39));
    jButtonPatientenakte.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonPatientenakte.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButtonPatientenakte_actionPerformed(e);
        }
      });
    jScrollPane1.setBounds(new Rectangle(15, 240, 1086, 289));
    jTextFieldGebDatum.setBounds(new Rectangle(525, 10, 230, 25));
    jTextFieldGebDatum.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldGebDatum.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jTextFieldGebDatumEnter_actionPerformed(e);
      }
    });
    jLabel4.setText("Geburtsdatum:");
    jLabel4.setBounds(new Rectangle(400, 10, 110, 25));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxProjekte.setBounds(new Rectangle(525, 50, 230, 25));
    jComboBoxProjekte.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel5.setText("Projekt:");
    jLabel5.setBounds(new Rectangle(400, 45, 110, 25));
    jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel6.setText("Als:");
    jLabel6.setBounds(new Rectangle(400, 85, 110, 25));
    jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxDienstRolle.setBounds(new Rectangle(525, 85, 230, 25));
    jComboBoxDienstRolle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel7.setText("Th. Status:");
    jLabel7.setBounds(new Rectangle(15, 120, 115, 25));
    jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldNr.setBounds(new Rectangle(135, 203, 253, 32));
    jTextFieldNr.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    // Enter in the patient-number field also calls the name-field handler and therefore suchen.
    jTextFieldNr.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jTextFieldNameEnter_actionPerformed(e);
      }
    });
    jLabel11.setText("Patienten-Nr.:");
    jLabel11.setBounds(new Rectangle(15,203, 115, 32));
    jLabel11.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jCheckBoxMuster.setText("Muster-Patienten");
    jCheckBoxMuster.setBounds(new Rectangle(135, 159, 125, 20));
    jCheckBoxMuster.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
    jSeparator1.setBounds(new Rectangle(15, 190, 1085, 15));
    jComboBoxStandOrt.setBounds(new Rectangle(525, 120, 230, 25));
    jComboBoxStandOrt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel12.setText("Mandant:");
    jLabel12.setBounds(new Rectangle(400, 120, 110, 25));
    jLabel12.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jCheckBoxKJPPatient.setText("KiJu-Patient");
    jCheckBoxKJPPatient.setBounds(new Rectangle(298, 159, 90, 20));
    jCheckBoxKJPPatient.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
    cp.add(jCheckBoxKJPPatient, null);
    jCheckBoxArchiviert.setText("Archivierte Patienten");
    jCheckBoxArchiviert.setBounds(new Rectangle(400, 159, 150, 20));
    jCheckBoxArchiviert.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
    cp.add(jCheckBoxArchiviert, null);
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
    // Creates the case-number field early so it exists before the label text is chosen and before
    // it is added.
    getJTextFieldFallNr();
    // Only the label text depends on generateFallID; suchen filters the same field as a FALL_NR
    // prefix either way.
    if(session.generateFallID)
    	jLabel.setText("Fall-Nr.:");
    else
    	jLabel.setText("Chiffre:");
    cp.add(getJTextFieldFallNr(), null);
    cp.add(jLabel, null);
    // The clone-ID combo is created even when cloning is off, because suchen reads its selection
    // in every filter search; only adding it to the panel depends on isKlonenAktiv.
    getJComboBoxKlonId();
    cp.add(jLabel8, null);
    cp.add(getJComboBoxPtnArt(), null);
    cp.add(getJComboBoxThStatus(), null);

    // The clone-ID label and combo and the three bottom-left buttons appear only when cloning is
    // active. Their getters still return the same instances if called again.
    if(session.isKlonenAktiv())
    {
    	cp.add(jLabel81, null);
    	cp.add(getJComboBoxKlonId(), null);
        cp.add(getJButtonRechnungenMahnungenAnzeigen(), null);
        cp.add(getJButtonRechnungenMahnungenAendern(), null);
        cp.add(getJButtonGeldeingangEintragen(), null);
    }    init();
  }

  /**
   * Fills the location, provider, project and role combos from AmbOS_Session.smallTableDict and
   * defines the table columns. The first entry of each combo is a sentinel that suchen reads as
   * "no filter".
   */
  void init() {
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    // When there are no locations, the combo and its label are taken off the panel. The combo
    // keeps no items, and suchen guards this with its null check on selectedOrt.
    if(standOrteVec.size()>0)
    {
    	for(int i=0;i<standOrteVec.size();i++)
    	{
    		AmbOS_Mandant standOrt=(AmbOS_Mandant)standOrteVec.elementAt(i);
    		jComboBoxStandOrt.addItem(standOrt.getStandort());
    	}
    	jComboBoxStandOrt.setSelectedItem("-Alle-");
    }
    else
    {
    	cp.remove(jComboBoxStandOrt);
    	cp.remove(jLabel12);
    }
    // Prefills the name field with the constructor's search string, which is empty when opened
    // from the main frame.
    jTextFieldName.setText(initSuchString);
    sitzungenVector=new Vector();
    columnNamesV = new Vector();
    columnNamesV.add("ID");
    columnNamesV.add(" ");
    // The name column header mentions the clone ID only when suchen will append it as "Name,
    // Vorname/ID".
    if(session.isKlonenAktiv())
    	columnNamesV.add("Name, Vorname/KlonID");
    else
    	columnNamesV.add("Name, Vorname");
    columnNamesV.add("Diensleister");
    columnNamesV.add("Supervisor");
    columnNamesV.add("Anmeldedatum");
    columnNamesV.add("Karte gelesen?");
    columnNamesV.add("Mandant");
    columnNamesV.add("Th.Status");
    therapeutVector = AmbOS_Session.smallTableDict.getDienstleisterVec();
    // "-keine-" is inserted at index 0 before the provider names, and suchen skips the provider
    // filter when this text is selected.
    jComboBoxTh.insertItemAt("-keine-",0);
    if (therapeutVector!=null) {
      for (int i = 0; i < therapeutVector.size(); i++) {
        // Each item uses getNameVoname, which suchen expects in the form "Name, Vorname" because
        // it splits at the comma and skips the following space.
        AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) therapeutVector.elementAt(i);
        jComboBoxTh.addItem(therapeut.getNameVoname());
      }
      jComboBoxTh.setSelectedIndex(0);
    }
    obArrayProjekt = AmbOS_Session.smallTableDict.getFProjektVec();
    jComboBoxProjekte.insertItemAt("-keine-",0);
    if (obArrayProjekt!=null) {
      for (int i = 0; i < obArrayProjekt.size(); i++) {
        AmbOS_Projekt projekt = (AmbOS_Projekt) obArrayProjekt.elementAt(i);
        jComboBoxProjekte.addItem(projekt.getName());
      }
      jComboBoxProjekte.setSelectedIndex(0);
    }
    Vector rollenVector = AmbOS_Session.smallTableDict.getRollenVec();
    // "-Alle-" means no particular role. suchen then matches the provider as therapist, as
    // supervisor or through any role assignment.
    jComboBoxDienstRolle.insertItemAt("-Alle-",0);
    if (rollenVector!=null) {
      for (int i = 0; i < rollenVector.size(); i++) {
        AmbOS_Rollen rolle = (AmbOS_Rollen) rollenVector.elementAt(i);
        // Only roles whose istDienstleister is true become choices. Their names are looked up
        // again with getRollenNr in suchen.
        if(rolle.istDienstleister())
          jComboBoxDienstRolle.addItem(rolle.getName());
      }
      jComboBoxDienstRolle.setSelectedIndex(0);
    }
    jTextFieldName.requestFocusInWindow();
  }

  private void jButtonSuchen_actionPerformed(ActionEvent e) {
	  suchen();
  }
  /**
   * Discards the old table and rebuilds the result. A non-zero patient number wins and searches
   * only KLIENT_NR. Otherwise a non-empty case-number field searches only FALL_NR. Otherwise all
   * combo, date and checkbox filters are ANDed. Name and first name never enter the SQL; they are
   * applied afterwards as case-insensitive prefix filters.
   */
  public void suchen()
  {
    // Removes the previous table from the viewport so the new one replaces it and is not stacked
    // beside it.
    if(globalTable!=null)
    	jScrollPane1.getViewport().remove(globalTable);
    patientenVector = new Vector();
    gefundenePat = new Vector<AmbOS_Patient>();
    selectedPatient=null;
    String patientNrStr=jTextFieldNr.getText();
    // A converted value of 0 counts as "no patient number given" and falls through to the next
    // mode.
    long patientNr=TherOS_Format.convertStringToLong(patientNrStr);
    String sqlWhere = new String();
    boolean fallNr=false;
    AmbOS_TherapieZustand thPase=null;
    if(patientNr!=0)
    {
     sqlWhere="KLIENT_NR="+patientNr;
    }
    else
  	  if(!jTextFieldFallNr.getText().equals(""))
  	  {
  		  String fallNrStr=jTextFieldFallNr.getText();
  	    // Doubling single quotes keeps the text inside the SQL literal, and the trailing % makes
  	    // it a prefix match: "12" becomes FALL_NR LIKE '12%', and an input containing O'B becomes
  	    // O''B.
  	    sqlWhere="FALL_NR LIKE '"+fallNrStr.replace("'", "''")+"%'";
  	    fallNr=true;
  	  }
    else
    {
	     selectedPatient=null;
	     String selectedStatus = (String) jComboBoxThStatus.getSelectedItem();
	     String selectedPtnArt = (String) jComboBoxPtnArt.getSelectedItem();
	     String selectedTh = (String) jComboBoxTh.getSelectedItem();
	     String selectedKlonID = (String) jComboBoxKlonId.getSelectedItem();
	     String suchGebDatumStr=jTextFieldGebDatum.getText();
	     Date suchGebDatum = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldGebDatum.getText());
	     String selectedProj = (String) jComboBoxProjekte.getSelectedItem();
	     String selectedOrt = (String) jComboBoxStandOrt.getSelectedItem();
	     // Finds the provider object for the selected text. Example: "Müller, Anna" has its comma
	     // at index 6, so subString is "Müller" and subString1 starts at index 8 with "Anna". The
	     // loop breaks when both parts match.
	     if (!selectedTh.equals("-keine-")) {
	       AmbOS_Dienstleister therapeut = null;
	       for (int i = 0; i < therapeutVector.size(); i++) {
	         therapeut = (AmbOS_Dienstleister) therapeutVector.elementAt(i);
	         int index = selectedTh.indexOf(",");
	         String subString = selectedTh.substring(0, index);
	         String subString1 = selectedTh.substring(index + 2, selectedTh.length());
	         if (subString.equals(therapeut.getName()) && subString1.equals(therapeut.getVorname())) {
	           break;
	         }
	       }
	       if (therapeut != null) {
	         String dienstRolleString = (String) jComboBoxDienstRolle.getSelectedItem();
	         // The role combo decides the column: THERAPEUT filters THERAPEUT_NR and SUPERVISOR
	         // filters SUPERVISOR_NR.
	         if (dienstRolleString.equals("THERAPEUT")) {
	           if (sqlWhere.length() != 0) {
	             sqlWhere += " AND ";
	           }
	           sqlWhere += "THERAPEUT_NR=" + therapeut.getTherapeut_nr();
	         }
	         else if(dienstRolleString.equals("SUPERVISOR")) {
	           if (sqlWhere.length() != 0) {
	             sqlWhere += " AND ";
	           }
	           sqlWhere += "SUPERVISOR_NR=" + therapeut.getTherapeut_nr();
	         }
	         else if (dienstRolleString.equals("-Alle-")) {
	           if (sqlWhere.length() != 0) {
	             sqlWhere += " AND ";
	           }
	           sqlWhere += "(THERAPEUT_NR=" + therapeut.getTherapeut_nr();
	           if (sqlWhere.length() != 0) {
	             sqlWhere += " OR ";
	           }
	           sqlWhere += "SUPERVISOR_NR=" + therapeut.getTherapeut_nr();

	           String sqlWhereTmp="";
	           String sqlWhereDienst="DIENSTL_NR=" + therapeut.getTherapeut_nr();
	           AmbOS_DataSource myDataSource2 = new AmbOS_DataSource(session,
	               "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhereDienst,"order by KLIENT_NR");
	           Vector patDienstVector = myDataSource2.getObjectArray();
	           for(int j=0;j<patDienstVector.size();j++)
	           {
	        	   AmbOS_Klient_Dienstl_Rolle dienstRolle=(AmbOS_Klient_Dienstl_Rolle)patDienstVector.elementAt(j);
		           if (sqlWhereTmp.length() != 0) {
			             sqlWhereTmp += ",";
			           }
			           sqlWhereTmp += dienstRolle.getKlient_nr();
	           }
	           if(sqlWhereTmp.length()!=0)
	           {
		           sqlWhereTmp = "KLIENT_NR IN ("+sqlWhereTmp+")";
		           if (sqlWhere.length() != 0) {
		             sqlWhere += " OR ";
		           }
		           sqlWhere +=sqlWhereTmp;
	           }
	           sqlWhere += ")";
	         }
	        else
	        {
		         // Any other role is restricted through ZPT_KLIENT_DIENSTL_ROLLE rows for this
		         // provider and that role number. The collected client numbers are ANDed as
		         // KLIENT_NR IN (...).
		         Integer rollenNo=AmbOS_Session.smallTableDict.getRollenNr(dienstRolleString);
		         String sqlWhereTmp="";
		         String sqlWhereDienst="DIENSTL_NR=" + therapeut.getTherapeut_nr()+" AND ROLLEN_NR="+rollenNo;
		         AmbOS_DataSource myDataSource2 = new AmbOS_DataSource(session,
		             "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhereDienst,"order by KLIENT_NR");
		         Vector patDienstVector = myDataSource2.getObjectArray();
		         for(int j=0;j<patDienstVector.size();j++)
		         {
		        	 AmbOS_Klient_Dienstl_Rolle dienstRolle=(AmbOS_Klient_Dienstl_Rolle)patDienstVector.elementAt(j);
			           if (sqlWhereTmp.length() != 0) {
				             sqlWhereTmp += ",";
				           }
				           sqlWhereTmp += dienstRolle.getKlient_nr();
		         }
		         if(sqlWhereTmp.length()>0)
		         {
			         sqlWhereTmp = "KLIENT_NR IN ("+sqlWhereTmp+")";
			         if (sqlWhere.length() != 0) {
			             sqlWhere += " AND ";
			           }
			         sqlWhere +=sqlWhereTmp;
		         }
	         }
	       }
	     }
	     // Only a date that parses adds the GEBURTS_DATUM condition. The appended " AND" needs the
	     // leading space of the next piece to stay valid SQL.
	     if(suchGebDatum!=null)
	     {
		     if (sqlWhere.length() != 0) {
		         sqlWhere += " AND";
		       }
		     sqlWhere += " GEBURTS_DATUM="+TherOS_Format.stringToNewDateString(suchGebDatumStr);
	     }
	     String sqlWhere2 = "";
	     // Collects all client numbers linked to the chosen project in KLIENT_PROJEKT and ANDs
	     // them as KLIENT_NR IN (...). The break stops at the first project with that name.
	     if (!selectedProj.equals("-keine-")) {
	       for (int i = 0; i < obArrayProjekt.size(); i++) {
	         AmbOS_Projekt fProjekt = (AmbOS_Projekt) obArrayProjekt.elementAt(i);
	         if (fProjekt.getName().equals(selectedProj)) {
	           String sqlWhere1 = "PROJEKT_NR=" + fProjekt.getP_no();
	           AmbOS_DataSource myDataSource1 = new AmbOS_DataSource(session,
	               "KLIENT_PROJEKT", "*", sqlWhere1,"order by KLIENT_NR");
	           Vector patProjVector = myDataSource1.getObjectArray();
	           for (int j = 0; j < patProjVector.size(); j++) {
	             AmbOS_Klient_projekt klientProjekt = (AmbOS_Klient_projekt) patProjVector.elementAt(
	                 j);
	             if (sqlWhere2.length() != 0) {
	               sqlWhere2 += ",";
	             }
	             sqlWhere2 += klientProjekt.getKlient_nr();
	           }
	           if(sqlWhere2.length()>0)
	           {
		           sqlWhere2 = "KLIENT_NR IN ("+sqlWhere2+")";
		           if (sqlWhere.length() != 0) {
		               sqlWhere += " AND ";
		             }
		           sqlWhere +=sqlWhere2;
	           }
	           else
	           {
		           // A project without linked patients matches no patient.
		           if (sqlWhere.length() != 0) {
		               sqlWhere += " AND ";
		             }
		           sqlWhere +="1=0";
	           }
	           break;
	         }
	       }
	     }
	     if (!selectedStatus.equals("-keine-")) {
             // The status text is mapped to its phase object through the dictionary, and the
             // filter uses that object's id.
             thPase = AmbOS_Session.smallTableDict.getThPaseOb(selectedStatus);
	    	 String abbRech = selectedStatus.substring(0,1);
	         if (sqlWhere.length() != 0) {
	           sqlWhere += " AND ";
	         }
	         sqlWhere += "THERAPIE_PHASE=" + thPase.getId();
	       }
	     if (!selectedPtnArt.equals("-keine-")) {
	    	 // ABBRUCH may hold either the first character of the chosen text or the full text.
	    	 // For an entry "Xyz" the condition is (ABBRUCH='X' OR ABBRUCH='Xyz').
	    	 String abbRech = selectedPtnArt.substring(0,1);
	         if (sqlWhere.length() != 0) {
	           sqlWhere += " AND ";
	           sqlWhere += "(ABBRUCH='"+abbRech+"' OR ABBRUCH='"+selectedPtnArt+"')";
	         }
	         else
	         {
	           sqlWhere += " (ABBRUCH='"+abbRech+"' OR ABBRUCH='"+selectedPtnArt+"')";
	         }
	       }
	    if (!selectedKlonID.equals("-keine-")) {
		    	 if (sqlWhere.length() != 0) {
			           sqlWhere += " AND ";
			         }
			         sqlWhere += "CLONE_ID='" + selectedKlonID+"'";
			     }
	     // selectedOrt is null when init removed the empty location combo, and "-Alle-" means
	     // every location.
	     if(selectedOrt!=null&&!selectedOrt.equals("-Alle-"))
	     {
		     if (sqlWhere.length() != 0) {
		           sqlWhere += " AND ";
		         }
		         sqlWhere += "STANDORT='" + selectedOrt+"'";
	     }
	     // Each checked box narrows the result to rows whose flag column is 'J'. Unchecked boxes
	     // add no condition, so they never exclude flagged patients.
	     if (jCheckBoxMuster.isSelected()) {
	         if (sqlWhere.length() != 0) {
	           sqlWhere += " AND ";
	         }
	         sqlWhere += "MUSTERFALL='J'";
	       }
	     if (jCheckBoxArchiviert.isSelected()) {
	         if (sqlWhere.length() != 0) {
	           sqlWhere += " AND ";
	         }
	         sqlWhere += "ACHIVIERT='J'";
	       }
	     if (jCheckBoxKJPPatient.isSelected()) {
	         if (sqlWhere.length() != 0) {
	           sqlWhere += " AND ";
	         }
	         sqlWhere += "KIJU_PATIENT='J'";
	       }
    }
    String name = jTextFieldName.getText();
    String vorName = jTextFieldVorname.getText();
    // Without any SQL condition, the session's own patient lookups are used, chosen by which of
    // the two name fields is filled. With both empty it falls back to the full patient vector.
    if(sqlWhere.length()==0)
    {
      if(name.length()>0&&vorName.length()==0)
    	patientenVector = session.getPatientVecUeberName(name);
      else if(name.length()>0&&vorName.length()>0)
      	patientenVector = session.getPatientVecUeberNameVorname(name,vorName);
      else if(name.length()==0&&vorName.length()>0)
        patientenVector = session.getPatientVecUeberVorName(vorName);
      else
        patientenVector = session.getPatientenVector();
    }
    else
    {
    	  // Filtered searches query KLIENT directly, sorted by name and first name.
    	  AmbOS_DataSource ds=new AmbOS_DataSource(session,"KLIENT","*", sqlWhere,"order by name,vorname");
    	  ds.setFetchSize(0);
    	  patientenVector = ds.getPatientenSimpleVector();
    }
    // With no result the old table is already removed, so the area stays empty.
    if(patientenVector==null)
      return;
    System.out.println(patientenVector.size());
    Vector rowData = new Vector();
    boolean found=false;
    // Keeps a patient only if the filled name fields are prefixes of the stored values, ignoring
    // case. Example: name "mü" matches "Müller" because both sides become "MÜ". With both fields
    // empty every patient is kept.
    for (int i = 0; i < patientenVector.size(); i++) {
      AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
      found=false;
      if(!name.equals("")&&!vorName.equals(""))
      {
        if(klient.getPatName().toUpperCase().startsWith(name.toUpperCase())
           && klient.getPatVorname().toUpperCase().startsWith(vorName.toUpperCase()))
        {
          found=true;
        }
      }
      else
      if(!name.equals("")&&vorName.equals(""))
      {
        if(klient.getPatName().toUpperCase().startsWith(name.toUpperCase()))
        {
          found=true;
        }
      }
      else
      if(name.equals("")&&!vorName.equals(""))
      {
        if(klient.getPatVorname().toUpperCase().startsWith(vorName.toUpperCase()))
        {
          found=true;
        }
      }
      else
      found=true;

      if(found)
      {
      Vector colData = new Vector();
      // Column 0 holds the hidden ID Long that the row-to-patient lookups read. Column 1 starts as
      // unchecked Boolean false and is the only editable column.
      colData.add(new Long(klient.getID_Long()));
      colData.add(new Boolean(false));
      // The clone ID is appended only when cloning is active and the patient has a non-empty one,
      // which gives "Name, Vorname/ID".
      if(session.isKlonenAktiv()&&klient.getCloneID().length()>0)
	      colData.add(klient.getPatNameVorname()+"/"+klient.getCloneID());
      else
          colData.add(klient.getPatNameVorname());
      colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
      colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getSupervisor_nr())));
      colData.add(klient.getAnmeldung());
      // Column 6 is computed per patient through the session for the current quarter, so it costs
      // a call for each row.
      colData.add(new Boolean(klient.liegtScheinFuerAktuellenQuartalVor(session)));
      colData.add(klient.getStandort());
      colData.add(klient.getThPaseString(session));
      rowData.add(colData);
      // gefundenePat receives the patients in model row order, before any sorting by the table
      // header.
      gefundenePat.add(klient);
      }
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
	// The sorter wraps the model and is bound to the header, so clicking a header can reorder the
	// rows.
	globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
    globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Width 0 hides the ID column while its values stay readable through
    // getModel().getValueAt(row, 0).
    globalTable.getColumn("ID").setMinWidth(0);
    globalTable.getColumn("ID").setMaxWidth(0);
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
    repaint();
    // The click listener is attached to each newly built table, because the previous table and its
    // listener were discarded.
    globalTable.addMouseListener(new java.awt.event.MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
  }

  /**
   * Copies the selected row into selectedPatient by matching the hidden column 0 value against
   * getPatient_nr in patientenVector. Without a selected row, selectedPatient keeps its previous
   * value.
   */
  void setSelected()
  {
    if(patientenVector==null)
      return;
    int selectRowNo = -1;
    if (globalTable != null && globalTable.getSelectedRow() != -1) {
      selectRowNo = globalTable.getSelectedRow();
      Long pNr = (Long) globalTable.getModel().getValueAt(selectRowNo, 0);
      for (int i = 0; i < patientenVector.size(); i++) {
        AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
        if (klient.getPatient_nr()==pNr.longValue()) {
          selectedPatient = klient;
          break;
        }
      }
    }

  }

  /**
   * Updates selectedPatient the same way as setSelected and prints the name with umlauts replaced.
   * A double click then presses the record button, so it follows the same path as a manual press.
   */
  private void table_mouseClicked(MouseEvent e) {
    if(patientenVector==null)
      return;
    int selectRowNo = -1;
    if (globalTable != null && globalTable.getSelectedRow() != -1) {
      selectRowNo = globalTable.getSelectedRow();
      Long pNr = (Long) globalTable.getModel().getValueAt(selectRowNo, 0);
      for (int i = 0; i < patientenVector.size(); i++) {
        AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
        if (klient.getPatient_nr() == pNr.longValue()) {
          selectedPatient = klient;
          break;
        }
      }
    }
    System.out.println(TherOS_Format.replaceUmlautZeichen(selectedPatient.getPatName()));
    int noOfClick = e.getClickCount();
    if (noOfClick == 2) {
      jButtonPatientenakte.doClick();
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Does nothing without a selection. A patient with an empty schedule is first offered schedule
   * creation (the IV variant when istIvos), and that path opens the record afterwards; otherwise
   * the record opens at once.
   */
  private void jButtonPatientenakte_actionPerformed(ActionEvent e) {
      if(selectedPatient!=null)
      {
        if (selectedPatient.getAblaufplan(session).size() == 0)
        if(session.istIvos())
        	createAblaufPlanIV();
        else
        	createAblaufPlan();
        else
          Patientenakte();
      }
    }

  /**
   * Re-reads the selection, then uses a background thread to reload the patient from the database,
   * load its schedule and create and store the internal chiffre id. It then opens the IV or the
   * standard record dialog.
   */
  private void Patientenakte()
  {
      setSelected();
      if (selectedPatient != null) {
          // Kept in a final local because inside the anonymous Thread "this" refers to the thread,
          // while the record dialogs need this dialog as their parent.
          final AmbOS_GespeicherteRechnungen_Patient_Suchmaske thisDlg = this;
          Thread datenEinlesen = new Thread() {
            public void run() {
              selectedPatient = session.getPatientUeberNrDB(selectedPatient.
                  getPatient_nr());
              sitzungenVector = selectedPatient.getAblaufplan(session);
              selectedPatient.createInternChiffreId();
              selectedPatient.speicherInterneChiffre(session);
              AmbOS_Dialog dlg = null;
              if(session.istIvos())
            	  dlg= new AmbOS_PatientakteIV(thisDlg, "", true, selectedPatient);
              else
                  dlg = new AmbOS_PatientenAkteVerwaltung(thisDlg, "",
                          selectedPatient, null, false, sitzungenVector);
              // Centers the dialog after clamping its size to the screen. Example: a 1920x1080
              // screen and a 1121x707 dialog give the location (399, 186), since integer division
              // drops the halves.
              Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
              Dimension dialogSize = dlg.getSize();
              if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
              }
              if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
              }
              dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                              (screenSize.height - dialogSize.height) / 2);
              dlg.visible(true);
            }
          };
          datenEinlesen.start();
    }

  }

  private void jButtonNeu_actionPerformed(ActionEvent e) {
    // Opens a new-patient edit dialog with null as the patient, centered on the screen in the same
    // way as the record dialog.
    AmbOS_Dialog patient_Edit = new AmbOS_Patient_Edit_Anzeige(this, "", true,null,false, true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = patient_Edit.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    patient_Edit.setLocation( (screenSize.width - dialogSize.width) / 2,
                     (screenSize.height - dialogSize.height) / 2);
    patient_Edit.visible(true);
  }

  private void jTextFieldNameEnter_actionPerformed(ActionEvent e) {
	  suchen();
  }

  private void jTextFieldGebDatumEnter_actionPerformed(ActionEvent e) {
	  suchen();
  }

  private void jTextFieldVornameEnter_actionPerformed(ActionEvent e) {
	  suchen();
  }

  /**
   * Builds an HTML document titled Patienten-Liste from the current sorter and table. Before any
   * search both are null and nothing happens.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
    if(globalTherOS_TableSorter==null||globalTable==null)
      return;
    createHtmlDocFromJTable("Patienten-Liste",globalTherOS_TableSorter, globalTable);
  }


  /**
   * Deletes the selected patient after a confirmation. The warning text changes when there are
   * sessions dated before getDateForAblaufPlanString, but both branches run the same steps:
   * related records first, then the patient's own delete command. Only when that command succeeds
   * are the session's patient cache reloaded and the search repeated.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    setSelected();
    String sqlWhere="KLIENT_NR="+selectedPatient.getPatient_nr()+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString();
    AmbOS_DataSource ds=new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"");
    Vector ablaufplan=ds.getObjectArray();
    if(ablaufplan.size()>0)
    {
      int retVal = JOptionPane.showConfirmDialog(this,
          "Der Patient " + selectedPatient.getPatNameVorname() +
          " hat stattgefundene Sitzungen in Ablaufplan.\n"
          +"Möchten Sie den Ptn wirklich löschen?", "Patient löschen?", JOptionPane.YES_NO_OPTION);

        if (retVal == JOptionPane.YES_OPTION) {
        	selectedPatient.deleteTermine(session);
        	selectedPatient.deleteProjekte(session);
        	selectedPatient.deleteDienstleisterZuOrd(session);
        	selectedPatient.deleteHausArzt(session);
        	selectedPatient.deleteSitzungen(session);
        	if(session.ds.executeCommand(selectedPatient.getDeleteCmd(), session))
	        {
        		session.loadPatientenVec(true);
	          suchen();
	        }
        }
    }
    else
    {
      int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie den Ptn. " +
          selectedPatient.getPatNameVorname() + " wirklich löschen?", "Patient löschen?",
                                                 JOptionPane.YES_NO_OPTION);

      if (retVal == JOptionPane.YES_OPTION) {
        selectedPatient.deleteTermine(session);
        selectedPatient.deleteProjekte(session);
        selectedPatient.deleteDienstleisterZuOrd(session);
        selectedPatient.deleteHausArzt(session);
        selectedPatient.deleteSitzungen(session);
        if(session.ds.executeCommand(selectedPatient.getDeleteCmd(), session))
        {
        	session.loadPatientenVec(true);
          suchen();
        }
      }
    }
  }

/**
 * Asks whether to create a schedule. On yes, the user picks a prototype from ZPT_PROJ_COMBINATION,
 * the patient is linked to each of its projects, and every member of each project's mail list is
 * messaged. A background thread then builds the schedule and opens the record. On no, the record
 * opens directly.
 */
void createAblaufPlan()
  {
    int retValue=JOptionPane.showConfirmDialog(this,"Möchte Sie Ablaufplan für "+selectedPatient.getPatNameVorname()+" erstellen","Ablaufplan-Erstellen",JOptionPane.YES_NO_OPTION);
    // OK_OPTION and YES_OPTION share the value 0 in Swing, so this test accepts the Yes button.
    if(retValue==JOptionPane.OK_OPTION)
    {
      AmbOS_Ablaufplanprototyp projekt_combTmp=null;
      AmbOS_Ablaufplanprototyp selProjekt_combTmp=null;
      Vector tmpV=new Vector();
      AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","","ORDER BY PROJ_COMB_TEXT");
      Vector projCombiVec=ds.getObjectArray();
      int index=0;
      for(int i=0;i<projCombiVec.size();i++)
      {
        projekt_combTmp=(AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        tmpV.add(projekt_combTmp.getName());
        // index ends at the last prototype whose name starts with "Anfang", or stays 0, and that
        // entry is preselected in the choice dialog.
        if(projekt_combTmp.getName().startsWith("Anfang"))
          index=i;
      }
	  Object[] possibleValues = tmpV.toArray();
	  String selectedValue = (String) JOptionPane.showInputDialog(this,"Auswählen                                                ", "Ablaufplanprototyp",
	      JOptionPane.QUESTION_MESSAGE, null, possibleValues, possibleValues[index]);
      if(selectedValue!=null)
      {
        for(int i=0;i<projCombiVec.size();i++)
        {
          projekt_combTmp=(AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
          if(selectedValue.equals(projekt_combTmp.getName()))
          {
            selProjekt_combTmp=projekt_combTmp;
            break;
          }
        }
      }
      Vector projekt2AbPTVec=selProjekt_combTmp.getProjekte(session);
      for(int i=0;i<projekt2AbPTVec.size();i++)
      {
        AmbOS_Ablaufplanprototyp2Projekt abPT2Pr=(AmbOS_Ablaufplanprototyp2Projekt)projekt2AbPTVec.elementAt(i);
        AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
        kp.setKlient_nr(selectedPatient.getPatient_nr());
        kp.setProjekt_nr(abPT2Pr.getProjekt_nr());
        // Notifications go out only for project links whose insert command succeeded.
        if(session.ds.executeCommand(kp.getInsertCmd(),session))
        {
          AmbOS_Projekt projekt=abPT2Pr.getFprojekt(session);
          Vector proMailListe=projekt.getMailVerteiler(session);
          for(int j=0;j<proMailListe.size();j++)
          {
            AmbOS_Dienstleister mitArb=(AmbOS_Dienstleister)proMailListe.elementAt(j);
            {
              String contant="In Projekt: "+projekt.getName()+"\n";
              contant+="Name: "+selectedPatient.getPatNameVorname();
              sendNachricht("Neuer Patient in Projekt",mitArb,session.getSYSTEN_BENUTZER(),contant);
            }
          }
        }
      }
      final AmbOS_Ablaufplanprototyp projekt_comb=selProjekt_combTmp;
      // The wait box stays up while the thread builds the schedule and is stopped before the
      // success message.
      final AmbOS_WaitMessageBoxProgBar waitMessageBox=new AmbOS_WaitMessageBoxProgBar(this, "Ablaufplan wird erstellt!");
      final AmbOS_Dialog thisDialog=this;
      Thread datenEinlesen=new Thread()
     {
       public void run()
       {
         // The schedule is built from the chosen prototype with an empty Vector as the third
         // argument. Afterwards Patientenakte reloads the patient from the database before opening
         // the record.
         selectedPatient.createAblaufplan(session,projekt_comb,new Vector());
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
 * IV variant without prompts: it always uses the prototype whose PROJ_COMB_TEXT is 'IV-Anfang',
 * links its projects and notifies as in createAblaufPlan. If that prototype is missing, nothing
 * happens and no record opens.
 */
void createAblaufPlanIV()
{
  AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","PROJ_COMB_TEXT='IV-Anfang'","");
  Vector projCombiVec=ds.getObjectArray();
  if(projCombiVec.size()>0)
  {
    AmbOS_Ablaufplanprototyp projekt_comb=(AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(0);
    Vector projekt2AbPTVec=projekt_comb.getProjekte(session);
    for(int i=0;i<projekt2AbPTVec.size();i++)
    {
      AmbOS_Ablaufplanprototyp2Projekt abPT2Pr=(AmbOS_Ablaufplanprototyp2Projekt)projekt2AbPTVec.elementAt(i);
      AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
      kp.setKlient_nr(selectedPatient.getPatient_nr());
      kp.setProjekt_nr(abPT2Pr.getProjekt_nr());
      if(session.ds.executeCommand(kp.getInsertCmd(),session))
      {
        AmbOS_Projekt projekt=abPT2Pr.getFprojekt(session);
        Vector proMailListe=projekt.getMailVerteiler(session);
        for(int j=0;j<proMailListe.size();j++)
        {
          AmbOS_Dienstleister mitArb=(AmbOS_Dienstleister)proMailListe.elementAt(j);
          {
            String contant="In Projekt: "+projekt.getName()+"\n";
            contant+="Name: "+selectedPatient.getPatNameVorname();
            sendNachricht("Neuer Patient in Projekt",mitArb,session.getSYSTEN_BENUTZER(),contant);
          }
        }
      }
    }
    final AmbOS_WaitMessageBoxProgBar waitMessageBox=new AmbOS_WaitMessageBoxProgBar(this, "Ablaufplan wird erstellt!");
    final AmbOS_Dialog thisDialog=this;
    Thread datenEinlesen=new Thread()
   {
     public void run()
     {
       selectedPatient.createAblaufplan(session,projekt_comb,new Vector());
       // Here the success message is shown before the wait box is stopped, so both are visible
       // until the message is closed.
       JOptionPane.showMessageDialog(thisDialog, "Ablaufplan wurde erfolgreich erstellt!", "Info", JOptionPane.INFORMATION_MESSAGE);
       waitMessageBox.stop();
       Patientenakte();
     }
   };
   datenEinlesen.start();

  }
}

   /**
    * Returns in both cases, so key releases have no effect on the search.
    */
   private void jTextFieldName_keyReleased(KeyEvent e) {
     if(jTextFieldName.getText().equals(""))
       return;
   }

   private void jTextFieldVorname_keyReleased(KeyEvent e) {
     if(jTextFieldVorname.getText().equals(""))
       return;
   }

/**
 * Lazy getter: jbInit calls it twice, but the field is built only once. Enter in it starts a
 * search.
 */
private TherOS_JTextfield getJTextFieldFallNr() {
	  if(jTextFieldFallNr == null) {
		  jTextFieldFallNr = new TherOS_JTextfield(32);
		  jTextFieldFallNr.setBounds(new Rectangle(525, 203, 230, 32));
		  jTextFieldFallNr.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  suchen();
		  }
		  });
	  }
	return jTextFieldFallNr;
	}

	/**
	 * Reloads the selected patient from the database and opens the template dialog for that one
	 * patient. Without a selection it only shows a hint.
	 */
	void briefDlg()
	{
		if(selectedPatient!=null)
		{
		    selectedPatient=session.getPatientUeberNrDB(selectedPatient.getPatient_nr());
		    JDialog dlg=new AmbOS_SchablonenSuchenSmallDlg(this,selectedPatient);
	        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	        Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height) {
              dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
              dialogSize.width = screenSize.width;
            }
            dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                            (screenSize.height - dialogSize.height) / 2);
            dlg.setVisible(true);
		}
		else
		{
			JOptionPane.showMessageDialog(this,"Bitte wählen Sie erst den Patienten aus!", "Info", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Collects the patients whose row checkbox in column 1 is set, reloading each from the
	 * database. It shows the template dialog and, after setVisible returns, prints letters for all
	 * of them dated today in the format returned by getVorlage. Without checked rows it only shows
	 * a hint.
	 */
	void serienBriefe()
	{
		if(globalTable!=null)
	    {
		  Vector selectedPatienten=new Vector();
		  for(int i=0;i<globalTable.getRowCount();i++)
		  {
			Boolean selected= (Boolean)globalTable.getModel().getValueAt(i, 1);
			// Column 1 holds the Boolean that was created as false in suchen and is unboxed here.
			if(selected)
		    {
			 Long pNr = (Long) globalTable.getModel().getValueAt(i, 0);
		     for (int j = 0; j < patientenVector.size(); j++) {
			   AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(j);
			   if (klient.getPatient_nr()==pNr.longValue()) {
			     klient=session.getPatientUeberNrDB(klient.getPatient_nr());
			     selectedPatienten.add(klient);
			     break;
			    }
			 }
		   }
		 }
		  if(selectedPatienten.size()>0)
		  {
			  JDialog dlg=new AmbOS_SchablonenSuchenSmallDlg(this, null, true);
		      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		      Dimension dialogSize = dlg.getSize();
	          if (dialogSize.height > screenSize.height) {
	            dialogSize.height = screenSize.height;
	          }
	          if (dialogSize.width > screenSize.width) {
	            dialogSize.width = screenSize.width;
	          }
	          dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
	                          (screenSize.height - dialogSize.height) / 2);
	          dlg.setVisible(true);
	          String format=getVorlage();
			  printHausArztBriefFurQuartalsPat(selectedPatienten, new Date(), format);
		  }
		  else
		  {
				JOptionPane.showMessageDialog(this,"Bitte wählen Sie erst die Patienten mit Häkchen  in erster Spalte aus!", "Info", JOptionPane.INFORMATION_MESSAGE);
		  }
	    }
	}

	/**
	 * Deletes every checked patient without asking. For each one it removes sessions dated before
	 * getDateForAblaufPlanString together with their test sessions and answers, then the related
	 * records and the patient row. A new search then runs, which also resets selectedPatient to
	 * null.
	 */
	private void ausgewaelteLoeschen()
	{
		if(globalTable!=null)
	    {
		  Vector selectedPatienten=new Vector();
		  for(int i=0;i<globalTable.getRowCount();i++)
		  {
			Boolean selected= (Boolean)globalTable.getModel().getValueAt(i, 1);
			if(selected)
		    {
			 Long pNr = (Long) globalTable.getModel().getValueAt(i, 0);
		     for (int j = 0; j < patientenVector.size(); j++) {
			   AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(j);
			   if (klient.getPatient_nr()==pNr.longValue()) {
			     selectedPatienten.add(klient);
			     break;
			    }
			 }
		   }
		 }
		  for(int k=0;k<selectedPatienten.size();k++)
		  {
			 // selectedPatient is reused as the loop variable because the delete helpers are
			 // called on it.
			 selectedPatient = (AmbOS_Patient)selectedPatienten.elementAt(k);
			 String sqlWhere="KLIENT_NR="+selectedPatient.getPatient_nr()+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString();
			 AmbOS_DataSource ds=new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"");
			 Vector ablaufplan=ds.getObjectArray();
			 for(int i=0;i<ablaufplan.size();i++)
			 {
				AmbOS_Sitzung s=(AmbOS_Sitzung)ablaufplan.elementAt(i);
				Vector sitzTestsessions=s.getTestplan();
		        for(int j=0;j<sitzTestsessions.size();j++)
		        {
		          AmbOS_Sitzung_Testsession sitzTestSession=
		            (AmbOS_Sitzung_Testsession)sitzTestsessions.elementAt(j);
		          if(sitzTestSession!=null)
		          {
		        	// Answers and the test session are deleted before the link record, and all
		        	// test links are deleted before the session itself.
		        	AmbOS_Testsession testsession=sitzTestSession.getTestsession(session);
		        	testsession.deleteAnswerVec(session);
		            session.ds.executeCommand(testsession.getDeleteCmd(),session);
		            session.ds.executeCommand(sitzTestSession.getDeleteCmd(),session);
		          }
		        }
		        session.ds.executeCommand(s.getDeleteCmd(),session);
			 }
	         selectedPatient.deleteTermine(session);
	         selectedPatient.deleteProjekte(session);
	         selectedPatient.deleteDienstleisterZuOrd(session);
	         selectedPatient.deleteHausArzt(session);
	         selectedPatient.deleteSitzungen(session);
	         session.ds.executeCommand(selectedPatient.getDeleteCmd(), session);
		  }
		  suchen();
	    }
	}

	/**
	 * Lets the user choose export variables. If any are chosen, a background thread asks for a
	 * file, writes a ";" separated header and one line per patient in gefundenePat, and passes the
	 * file to sendToPrinter. All rows of the last search are exported, whether or not they are
	 * checked.
	 */
	void exportVarFestlegen()
	{
	    JDialog dlg=new AmbOS_Export_Var_AuswahlDlg(this,session.exportPatVariabelVec);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
          dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
          dialogSize.width = screenSize.width;
        }
        dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                        (screenSize.height - dialogSize.height) / 2);
        dlg.setVisible(true);
        if(session.getSelectedExportVariabelVec().size()>0)
        {
    	 final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
    	         "Bitte warten die Export-Datei wird erstellt!");
         final AmbOS_Dialog thisDialog = this;
         Thread datenEinlesen = new Thread() {
           public void run() {
             try {
           	  FileOutputStream foutProtokolAlsExcel=null;
           	  DataOutputStream doutProtokolAlsExcel=null;
           	  String exportDatei=getFileOpenDialog("");
           	  // An empty path ends the export, but only after stopping the wait box so it does not
           	  // stay open.
           	  if(exportDatei.length()==0)
           	  {
           		  waitMessageBox.stop();
           		  return;
           	  }
           	  // Adds the .csv extension when missing: "liste" becomes "liste.csv", while
           	  // "liste.csv" stays unchanged.
           	  if(!exportDatei.endsWith(".csv"))
           		  exportDatei+=".csv";
           	  foutProtokolAlsExcel=new FileOutputStream(exportDatei);
           	  doutProtokolAlsExcel=new DataOutputStream(foutProtokolAlsExcel);
           	  String headerExportString="";
           	  // Joins the selected variable names with ";", with no separator before the first: A
           	  // and B give "A;B".
           	  for(int i=0;i<session.getSelectedExportVariabelVec().size();i++)
           	  {
           		  String var=session.getSelectedExportVariabelVec().elementAt(i);
                  if(headerExportString.length()>0)
                  {
                	  headerExportString+=";";
                  }
                  headerExportString+=var;
           	  }
           	  writeInFile(doutProtokolAlsExcel,headerExportString);
           	  for(int i=0;i<gefundenePat.size();i++)
           	  {
           		  AmbOS_Patient pat=gefundenePat.elementAt(i);
           		  String exportStr=pat.exportString(session,session.getSelectedExportVariabelVec());
                  writeInFile(doutProtokolAlsExcel,exportStr);
           	  }
           	  doutProtokolAlsExcel.close();
           	  foutProtokolAlsExcel.close();
           	  sendToPrinter(exportDatei);
             }
             catch(Exception e1)
             {
           	  e1.printStackTrace();
             }
             // Runs after the try and after the catch, so the wait box also closes when writing
             // fails.
             waitMessageBox.stop();
           }
         };
         datenEinlesen.start();
        }
	}
	/**
	 * This method initializes jComboBoxPtnArt
	 *
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxPtnArt() {
		// Fills the combo from session.abbrechnungsArt without its "-Alle-" entry and preselects
		// "-keine-", which suchen treats as no filter.
		if(jComboBoxPtnArt == null) {
			jComboBoxPtnArt = new TherOS_JComboBox();
			jComboBoxPtnArt.setBounds(new Rectangle(840, 120, 262, 25));
			jComboBoxPtnArt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			for(int i=0;i<session.abbrechnungsArt.size();i++)
			{
				if(!session.abbrechnungsArt.elementAt(i).equals("-Alle-"))
				jComboBoxPtnArt.addItem(session.abbrechnungsArt.elementAt(i));
			}
			jComboBoxPtnArt.setSelectedItem("-keine-");
		}
		return jComboBoxPtnArt;
	}

	/**
	 * This method initializes jComboBoxThStatus
	 *
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxThStatus() {
		// Entries come from session.therapieZustandSuch. "-keine-" is preselected and skips the
		// THERAPIE_PHASE filter in suchen.
		if(jComboBoxThStatus == null) {
			jComboBoxThStatus = new TherOS_JComboBox();
			jComboBoxThStatus.setBounds(new Rectangle(135, 120, 253, 25));
			jComboBoxThStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			for(int i=0;i<session.therapieZustandSuch.size();i++)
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
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxKlonId() {
		// "-keine-" comes first, followed by the session's clone IDs. suchen compares the selected
		// text with CLONE_ID only when it is not "-keine-".
		if(jComboBoxKlonId == null) {
			jComboBoxKlonId = new TherOS_JComboBox();
			jComboBoxKlonId.setBounds(new Rectangle(840, 48, 262, 25));
			jComboBoxKlonId.addItem("-keine-");
			Vector cloneIDVec=session.getCloneIds();
			for(int i=0;i<cloneIDVec.size();i++)
				jComboBoxKlonId.addItem(cloneIDVec.elementAt(i));
			jComboBoxKlonId.setSelectedItem("-keine-");
			jComboBoxKlonId.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxKlonId;
	}

	/**
	 * This method initializes jButtonRechnungenMahnungenAnzeigen
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonRechnungenMahnungenAnzeigen() {
		// The HTML text centers the label on two lines. This button and the next two share the
		// bottom row at x 15, 196 and 382.
		if(jButtonRechnungenMahnungenAnzeigen == null) {
			jButtonRechnungenMahnungenAnzeigen = new JButton();
			jButtonRechnungenMahnungenAnzeigen.setBounds(new Rectangle(15, 557, 169, 103));
			jButtonRechnungenMahnungenAnzeigen.setText("<html><p style=\"text-align:center\">Rechnung / <br> Mahnung anzeigen</html>");
			jButtonRechnungenMahnungenAnzeigen.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jButtonRechnungenMahnungenAnzeigen;
	}

	/**
	 * This method initializes jButtonRechnungenMahnungenAendern
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonRechnungenMahnungenAendern() {
		if(jButtonRechnungenMahnungenAendern == null) {
			jButtonRechnungenMahnungenAendern = new JButton();
			jButtonRechnungenMahnungenAendern.setBounds(new Rectangle(196, 557, 169, 103));
			jButtonRechnungenMahnungenAendern.setText("<html><p style=\"text-align:center\">Rechnung / <br> Mahnung ändern</html>");
			jButtonRechnungenMahnungenAendern.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jButtonRechnungenMahnungenAendern;
	}

	/**
	 * This method initializes jButtonGeldeingangEintragen
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonGeldeingangEintragen() {
		if(jButtonGeldeingangEintragen == null) {
			jButtonGeldeingangEintragen = new JButton();
			jButtonGeldeingangEintragen.setBounds(new Rectangle(382, 557, 169, 103));
			jButtonGeldeingangEintragen.setText("<html><p style=\"text-align:center\">Geldeingang<br>eintragen</html>");
			jButtonGeldeingangEintragen.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jButtonGeldeingangEintragen;
	}

}

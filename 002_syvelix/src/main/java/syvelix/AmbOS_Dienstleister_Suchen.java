/*
 * Provides a search dialog that lists service providers (Dienstleister) matching the entered
 * filters and opens follow-up dialogs for whichever provider is selected. jbInit places every
 * control at fixed coordinates and ends with init(), which fills the three filter combo boxes from
 * AmbOS_Session.smallTableDict. suchen() builds an SQL WHERE clause from the filters and loads the
 * rows through AmbOS_DataSource. It then filters them again in memory by the Aktiv checkbox and
 * the role combo, and rebuilds the table. selectedDienstleister, therapeutSuchVec and gefObjecte
 * are the shared state: the first is set from the table selection and read by nearly every button
 * action; the other two hold the last query result and the rows actually shown.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonMessage;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JButtonTermine;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Dienstleister_Rollen;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_WB_Jahrgang;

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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Subclass of AmbOS_Dialog, which supplies session, globalTable, globalTherOS_TableSorter,
 * disposeZpt, createHtmlDocFromJTable, getFileOpenDialog, writeInFile and sendToPrinter. Some
 * actions re-read the table selection through setSelectet() first: statistics, edit, appointments
 * and delete. The others read selectedDienstleister exactly as the last click or setSelectet left
 * it.
 */
public class AmbOS_Dienstleister_Suchen extends AmbOS_Dialog{
  private JButton jButtonNeu = new JButton();
  private JButton jButtonStatAnzeigen = new JButton();
  private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
  private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
  private JLabel jLabel3 = new JLabel();
  private TherOS_JTextfield jTextFieldVorname = new TherOS_JTextfield(32);
  private JLabel jLabel4 = new JLabel();
  /**
   * Created inside jbInit rather than at declaration, so it is null until jbInit runs.
   */
  private TherOS_JTextfieldDatum jTextFieldGebDatum;
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
  private JLabel jLabel1 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Full, unfiltered result of the last query. setSelectet and table_mouseClicked search it
   * linearly by therapist number to map a table row back to its object.
   */
  private Vector therapeutSuchVec;
  /**
   * Column headers for the result table, loaded once in jbInit. Column widths are set for indices
   * 0 to 4, so this vector must supply at least five names.
   */
  private Vector columnNamesV;
  /**
   * Provider the action buttons work on. It stays null until a row is picked, and each button
   * handler returns or does nothing while it is null.
   */
  private AmbOS_Dienstleister selectedDienstleister;
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JComboBox jComboBoxStandort = new TherOS_JComboBox();
  private TherOS_JButtonTermine jButtonTermine = new TherOS_JButtonTermine();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonMessage jButtonNachricht = new TherOS_JButtonMessage();
  private TherOS_JButtonMessage jButtonNachrichten = new TherOS_JButtonMessage();
  private TherOS_JComboBox jComboBoxDiRolle = new TherOS_JComboBox();
  private JLabel jLabel5 = new JLabel();
  private JSeparator jSeparator1 = new JSeparator();
  private TherOS_JComboBox jComboBoxKohorten = new TherOS_JComboBox();
  private JLabel jLabel6 = new JLabel();
  /**
   * Holds the most recently opened child dialog. It is overwritten by each action and never read
   * back here.
   */
  private AmbOS_Dialog dlg =null;
  private JButton jButtonLeistungsausdruckAnrechnung = null;
  private JButton jButtonSonderleistungen = null;
  private JButton jButtonPatListe = null;
  private JLabel jLabel = null;
  private TherOS_JComboBox jComboBoxNationalty = null;
  private TherOS_JButtonPDF jButtonExportAlsCSV = null;
  /**
   * The providers that passed the in-memory filters, in the same order as the table rows. The CSV
   * export walks this vector, so the export always reflects the last successful search, not the
   * current sort order.
   */
  private Vector<AmbOS_Dienstleister> gefObjecte = new Vector<AmbOS_Dienstleister>();
  private JButton jButtonSupervisandenListe = null;
  private JButton jButtonSupervisionsgruppen = null;
  private JButton jButtonSupervisionsstunden = null;

  public AmbOS_Dienstleister_Suchen(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    // An exception from jbInit is only printed, so the dialog can still be constructed with a
    // partly built layout.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the whole UI on a null-layout panel, so every component needs explicit bounds. The
   * lazily created buttons and the nationality box come from their getters, which construct each
   * one only on first call. The dialog is 891 by 670 pixels, and the result table sits in a scroll
   * pane at y 183 to 414 above the button rows.
   */
  private void jbInit() throws Exception {
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(15, 147, 155, 29));
    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel.setText("Staatsangehöhigkeit:");
    jTextFieldGebDatum = new TherOS_JTextfieldDatum();
    TherOS_JPanel cp=new TherOS_JPanel();
    // With no layout manager, components that are never given bounds (for example jLabel6 before
    // its setBounds call further down) stay invisible until their bounds are set. Here all of them
    // get bounds later in the method.
    cp.setLayout( null );
    this.setSize(new Dimension(891, 670));
    this.setTitle("Dienstleister: Suchen");
    this.setContentPane(cp);
    jButtonNeu.setText("Neu");
    jButtonNeu.setBounds(new Rectangle(10, 503, 155, 30));
    jButtonNeu.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonNeu.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNeu_actionPerformed(e);
      }
    });
    jButtonStatAnzeigen.setText("Leistungskonto für Honorierung");
    jButtonStatAnzeigen.setBounds(new Rectangle(360, 503, 284, 30));
    jButtonStatAnzeigen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonStatAzeigen_actionPerformed(e);
      }
    });
    jButtonStatAnzeigen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setBounds(new Rectangle(174, 503, 173, 30));
    jButtonEdit.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEdit_actionPerformed(e);
      }
    });
    jButtonSuchen.setText("Suchen");
    jButtonSuchen.setBounds(new Rectangle(674, 146, 195, 30));
    jButtonSuchen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSuchen_actionPerformed(e);
      }
    });
    jLabel3.setText("Vorname:");
    jLabel3.setBounds(new Rectangle(16, 60, 85, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jTextFieldVorname.setBounds(new Rectangle(115, 60, 231, 30));
    jTextFieldVorname.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
    jTextFieldVorname.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextFieldVornameEnter_actionPerformed(e);
      }
    });
    jLabel4.setText("Geburtsdatum:");
    jLabel4.setBounds(new Rectangle(354, 16, 120, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jTextFieldGebDatum.setBounds(new Rectangle(484, 16, 230, 30));
    jTextFieldGebDatum.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
    jTextFieldGebDatum.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextFieldGebDatumEnter_actionPerformed(e);
      }
    });
    jTextFieldName.setBounds(new Rectangle(115, 15, 231, 30));
    jTextFieldName.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
    jTextFieldName.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextFieldNameEnter_actionPerformed(e);
      }
    });
    jLabel1.setText("Name:");
    jLabel1.setBounds(new Rectangle(16, 15, 85, 30));
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jScrollPane1.setBounds(new Rectangle(10, 183, 866, 231));
    jComboBoxDiRolle.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    cp.add(jLabel6, null);
    cp.add(jComboBoxKohorten, null);
    cp.add(jSeparator1, null);
    cp.add(jLabel5, null);
    cp.add(jComboBoxDiRolle, null);
    cp.add(jButtonNachrichten, null);
    cp.add(jButtonNachricht, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonTermine, null);
    cp.add(jComboBoxStandort, null);
    cp.add(jLabel2, null);
    cp.add(jCheckBoxAktiv, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldName, null);
    cp.add(jTextFieldGebDatum, null);
    cp.add(jLabel4, null);
    cp.add(jTextFieldVorname, null);
    cp.add(jLabel3, null);
    cp.add(jButtonSuchen, null);
    cp.add(jButtonEdit, null);
    cp.add(jButtonStatAnzeigen, null);
    cp.add(jButtonNeu, null);
    cp.add(getJButtonLeistungsausdruckAnrechnung(), null);
    cp.add(getJButtonSonderleistungen(), null);
    cp.add(getJButtonPatListe(), null);
    cp.add(jLabel, null);
    cp.add(getJComboBoxNationalty(), null);
    cp.add(getJButtonExportAlsCSV(), null);
    // The supervision-group and supervisee-list buttons are added only for sessions where
    // istRHAP() is true. For other sessions they are never created.
    if (session.istRHAP()){
        cp.add(getJButtonSupervisionsgruppen(), null);
        cp.add(getJButtonSupervisandenListe(), null);

    }
    // The supervision-hours button is added for every session type. Its handler chooses between
    // two dialog classes based on istRHAP().
    cp.add(getJButtonSupervisionsstunden(), null);
    // Header names must be in place before the first suchen() call, which builds the table model
    // from them.
    columnNamesV = AmbOS_Dienstleister.getColsNames();
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.setBounds(new Rectangle(701, 600, 155, 35));
    jButtonSchliessen.setText("Zurück");
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(10, 600, 179, 35));
    jButtonPrint.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    jCheckBoxAktiv.setText("Aktiv");
    jCheckBoxAktiv.setBounds(new Rectangle(727, 107, 80, 30));
    jCheckBoxAktiv.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("Mandant:");
    jLabel2.setBounds(new Rectangle(354, 61, 120, 30));
    jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jComboBoxStandort.setBounds(new Rectangle(484, 61, 231, 30));
    jComboBoxStandort.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonTermine.setText("Alle Termine");
    jButtonTermine.setBounds(new Rectangle(174, 547, 173, 30));
    jButtonTermine.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonTermine.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonTermine_actionPerformed(e);
      }
    });
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(10, 547, 155, 30));
    jButtonDelete.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonNachricht.setText("Nachricht senden");
    jButtonNachricht.setBounds(new Rectangle(658, 546, 198, 30));
    jButtonNachricht.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonNachricht.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNachricht_actionPerformed(e);
      }
    });
    jButtonNachrichten.setText("Alle Nachrichten");
    jButtonNachrichten.setBounds(new Rectangle(656, 502, 200, 30));
    jButtonNachrichten.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonNachrichten.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNachrichten_actionPerformed(e);
      }
    });
    jComboBoxDiRolle.setBounds(new Rectangle(484, 106, 231, 30));
    jLabel5.setText("Dienstl. Rolle:");
    jLabel5.setBounds(new Rectangle(354, 106, 120, 30));
    jLabel5.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jSeparator1.setBounds(new Rectangle(13, 585, 837, 5));
    jComboBoxKohorten.setBounds(new Rectangle(115, 105, 231, 30));
    jComboBoxKohorten.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel6.setText("Kohorten:");
    jLabel6.setBounds(new Rectangle(16, 105, 85, 30));
    jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));

    // Runs last so the combo boxes already exist and have their bounds when they are filled.
    this.init();

  }

  /**
   * Opens the edit dialog in "new" mode (fourth argument true), passing the current selection
   * along. init() is called again afterwards.
   */
  private void jButtonNeu_actionPerformed(ActionEvent e) {
	  dlg = new AmbOS_Dienstleister_Edit_Anzeige(this,"",false,true,selectedDienstleister);

      // The centering block below is repeated in every dialog-opening handler. Each dimension is
      // clamped to the screen and the dialog is centred. On a 1920 by 1080 screen, the 891 by 670
      // size used here would give (1029/2, 410/2) = (514, 205) with integer division.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();

      if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
      if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;

      dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
      // Re-runs the combo-box filling after visible(true) returns. init() only adds items and
      // never clears them.
      this.init();
  }

  /**
   * Fills the Kohorten, role and Mandant combos, each starting with the "-Alle-" entry. suchen()
   * treats "-Alle-" as "no filter" in every combo, so the sentinel must stay the exact same
   * string.
   */
  void init(){
	  // The cohort entries are plain strings from getWBJahrgangVec. suchen() turns the chosen one
	  // back into a number through getWBJahgangsNr.
	  jComboBoxKohorten.addItem("-Alle-");
	    for(int i=0;i<AmbOS_Session.smallTableDict.getWBJahrgangVec().size();i++){
	        String ko=(String)AmbOS_Session.smallTableDict.getWBJahrgangVec().elementAt(i);
	        jComboBoxKohorten.addItem(ko);
	    }
	    // The role combo shows AmbOS_Rollen names. suchen() maps the chosen name back to a role
	    // number with getRollenNr, so displayed names must be unique for that lookup.
	    Vector rollenVector = AmbOS_Session.smallTableDict.getDiRollenVec();
	    jComboBoxDiRolle.insertItemAt("-Alle-",0);

	    // With no role vector the combo holds only "-Alle-", and the role filter in suchen() then
	    // never narrows the list.
	    if(rollenVector !=null){
	    for(int i=0; i<rollenVector.size();i++){
	        AmbOS_Rollen rolle= (AmbOS_Rollen)rollenVector.elementAt(i);
	        jComboBoxDiRolle.addItem(rolle.getName());
	        }
	       jComboBoxDiRolle.setSelectedIndex(0);
	    }
	    // The Mandant combo lists the Standort strings of the Mandant objects, and suchen()
	    // compares the STANDORT column directly against them.
	    jComboBoxStandort.addItem("-Alle-");
	    Vector standOrteVec=AmbOS_Session.smallTableDict.getStandOrteVec();
	    for(int i=0;i<standOrteVec.size();i++){
	      AmbOS_Mandant standOrt=(AmbOS_Mandant)standOrteVec.elementAt(i);
	      // A Mandant whose Standort is itself "-Alle-" is skipped so the sentinel is not listed
	      // twice.
	      if(!standOrt.getStandort().equals("-Alle-")){
	    	  jComboBoxStandort.addItem(standOrt.getStandort());
	      }
	    }
  }

  /**
   * Opens the honorarium statement. It first re-reads the selection, then requires that the
   * provider has a training-year object and that this object's Leistungskatalog is non-empty. Each
   * failed check shows a message and returns without opening anything.
   */
  private void jButtonStatAzeigen_actionPerformed(ActionEvent e) {
    setSelectet();
    if(selectedDienstleister !=null){
        AmbOS_WB_Jahrgang jahrgang =selectedDienstleister.getWb_jahrgangObjekt( this.session);
        if(jahrgang ==null){
            JOptionPane.showMessageDialog(this,"Es wurde kein Leistungskatalog für "+
                                              selectedDienstleister.getNameVoname()+" gefunden.\n"+
                                              "Bitte überprüfen Sie Weiterbildungsjahgangseintrag");
        	return;
        }else{
            // A training year that exists but has an empty catalogue gets a separate message
            // pointing at the catalogue entry.
            if(jahrgang.getLeistungskatalog(this.session).size()==0){
                JOptionPane.showMessageDialog(this,"Es wurde kein Leistungskatalog für "+
                        selectedDienstleister.getNameVoname()+" gefunden.\n"+
                        "Bitte überprüfen Sie Weiterbildungsjahgangseintrag/Leistungskatalog");
        	return;
            }
        }
        // The third argument is true here, while the "new" and edit dialogs pass the
        // role-dependent flags instead.
        dlg = new AmbOS_ArbeitszeitenHonorierungDlg(this,"",true,selectedDienstleister);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
          dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
          dialogSize.width = screenSize.width;
        dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);

    }

  }

  /**
   * Refreshes selectedDienstleister from the table before editing, unlike the Enter and
   * double-click paths, which rely on the value already set.
   */
  private void jButtonEdit_actionPerformed(ActionEvent e) {
    setSelectet();
    edit();
  }

  /**
   * Opens the edit dialog for selectedDienstleister in "existing" mode. It does nothing when no
   * provider is selected.
   */
  private void edit(){
      boolean readOnly=false;
	  if(selectedDienstleister !=null){
          System.out.println(session.getDienstleisterRolle());
          System.out.println("VERWALTUNG-BESCHRÄNKT");
          // A session whose Dienstleister role is exactly "VERWALTUNG-BESCHRÄNKT" gets the dialog
          // with readOnly true. Every other role gets it editable.
          if(	session.getDienstleisterRolle().equals("VERWALTUNG-BESCHRÄNKT"))readOnly=true;

		  // The fourth argument false marks an existing record, as opposed to the true passed by
		  // the "Neu" handler.
		  dlg = new AmbOS_Dienstleister_Edit_Anzeige(this,"",readOnly,false,selectedDienstleister);

          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = dlg.getSize();

          if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;

          dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

          dlg.visible(true);
	  }
  }

  /**
   * Clears the selection before searching, because the rebuilt table no longer shows the old row
   * as selected.
   */
  private void jButtonSuchen_actionPerformed(ActionEvent e) {
	  selectedDienstleister = null;
	  suchen("");
  }

  /**
   * Runs the search and replaces the result table. A non-empty nameStr overrides the Name field;
   * every caller here passes "". The SQL condition covers name, first name, birth date, Mandant,
   * nationality and cohort. The Aktiv checkbox and the role combo are applied afterwards in Java,
   * per provider, through session queries.
   */
  public void suchen(String nameStr){
      String suchName= jTextFieldName.getText();
      String suchVorname= jTextFieldVorname.getText();
      // Single quotes are doubled so the text can sit inside an SQL string literal. For example,
      // O'Neil becomes O''Neil. Name, Standort and nationality get the same treatment below.
      suchVorname= suchVorname.replace("'","''");
      String suchGebDatumStr= jTextFieldGebDatum.getText();
      // The birth date only becomes a condition when the text is non-empty and this parse returns
      // a non-null Date. Text that does not parse is silently ignored instead of causing an error.
      Date  suchGebDatum=TherOS_Format.stringToDateToDDMMYYYY(jTextFieldGebDatum.getText());
      String sqlWhere =new String();
      String selectedOrt=(String)jComboBoxStandort.getSelectedItem();
      String dienstRolleString=(String)jComboBoxDiRolle.getSelectedItem();
      // The override is applied before quote doubling, so nameStr is escaped the same way as typed
      // text.
      if(!nameStr.equals("")) {suchName = nameStr;};
      suchName = suchName.replace("'","''");
      // Each block adds " and" or " AND " only when a condition is already present, so the clause
      // never starts with a connector. For example, Name "mey" with Mandant "Nord" gives "
      // UPPER(NAME) like 'X%' AND STANDORT='Nord'", where X is convertStringToUpperCase of "mey".
      if (suchName.length() != 0) {

          if (sqlWhere.length() != 0)
              sqlWhere +=   " and";
          // The trailing % makes this a prefix match against the upper-cased column.
          sqlWhere += " UPPER(NAME) like " + "'"
                  + TherOS_Format.convertStringToUpperCase(suchName) +  "%'";
      }

      if (suchVorname.length() != 0) {

          if (sqlWhere.length() != 0)
              sqlWhere +=   " and";

          sqlWhere += " UPPER(VORNAME) like " + "'"
                  + TherOS_Format.convertStringToUpperCase(suchVorname) + "%'";
     }

      // The date is appended in whatever form stringToNewDateString produces, without surrounding
      // quotes added here.
      if (suchGebDatumStr.length() != 0 && suchGebDatum !=null) {

          if (sqlWhere.length() != 0)
              sqlWhere +=   " and";

          sqlWhere += " GEBURTSDATUM="
                  + TherOS_Format.stringToNewDateString(suchGebDatumStr);
      }

      // Standort, nationality and cohort are all skipped when their combo shows "-Alle-". A null
      // selection would make these equals calls fail, so each combo needs a selected item.
      if(!selectedOrt.equals("-Alle-")){
        if(sqlWhere.length()!=0) sqlWhere +=" AND ";
        sqlWhere +="STANDORT='"+selectedOrt.replace("'","''")+"'";
      }

      String nationalty = (String)jComboBoxNationalty.getSelectedItem();
      // The nationality combo is filled from TherOS_Format.getLaenderListe(), and its selected
      // string is compared directly with the NATIONALTY column.
      if(!nationalty.equals("-Alle-")){
        if(sqlWhere.length()!=0) sqlWhere +=" AND ";
        sqlWhere +="NATIONALTY='"+nationalty.replace("'","''")+"'";
      }

      String ko =(String)jComboBoxKohorten.getSelectedItem();
      // The cohort filter compares by number. The selected cohort name is translated into its
      // training-year number and matched against WB_JAHRGANG.
      if(!ko.equals("-Alle-")){

    	  if(sqlWhere.length()!=0) sqlWhere +=" AND ";
          // An empty sqlWhere (all filters at "-Alle-" or blank) is passed to AmbOS_DataSource
          // unchanged, and the query then carries no condition from this method.
          int wbInit= AmbOS_Session.smallTableDict.getWBJahgangsNr(ko);
          sqlWhere +="WB_JAHRGANG="+wbInit;


      }

    // Reads all columns of THERAPEUT, ordered by name and then first name, so the table starts in
    // that order before any header sorting.
    AmbOS_DataSource ds= new AmbOS_DataSource(session,"THERAPEUT","*",sqlWhere,"order by name,vorname");
    therapeutSuchVec =ds.getObjectArray();
    // When the data source returns null, the previous table, therapeutSuchVec's old contents for
    // lookup purposes, and gefObjecte all stay as they were.
    if(therapeutSuchVec!=null){
      Vector rowData= new Vector();
      // Cleared only once a result exists, so gefObjecte always matches the rows that are about to
      // be shown.
      this.gefObjecte.clear();
      for (int i=0;i<therapeutSuchVec.size();i++){
        AmbOS_Dienstleister dienstleister= (AmbOS_Dienstleister)therapeutSuchVec.elementAt(i);
        // With Aktiv checked, a provider must first pass istAktiveInRolle (role argument 0, with
        // the session's role list). Only then does the role filter apply. With Aktiv unchecked,
        // the role filter alone decides.
        if(jCheckBoxAktiv.isSelected()){
        	if(dienstleister.istAktiveInRolle( this.session,0,AmbOS_Session.smallTableDict.getRollenDienstleisterObjektVec())){
        	    // "-Alle-" accepts every provider. Otherwise istInRolle is checked for the role
        	    // number of the chosen name. All four accepting branches build the same
        	    // five-column row: number, name, first name, birth date as DD.MM.YYYY, cohort.
        	    if(dienstRolleString.equals("-Alle-")){
        	    	Vector colData = new Vector();
                	colData.add(new Integer(dienstleister.getTherapeut_nr()));
                	colData.add(dienstleister.getName());
                	colData.add(dienstleister.getVorname());
                	colData.add( TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
                    colData.add(dienstleister.getKohorte(this.session));
                	rowData.add(colData);
                    this.gefObjecte.add(dienstleister);

        	    }else{
        	    	// The role number is looked up again for every provider. It depends only on
        	    	// the combo value, so the result is the same on each pass.
        	    	int diRolNo =AmbOS_Session.smallTableDict.getRollenNr(dienstRolleString);
        	    	if(dienstleister.istInRolle(this.session,diRolNo)){
        	    	Vector colData = new Vector();
                	colData.add(new Integer(dienstleister.getTherapeut_nr()));
                	colData.add(dienstleister.getName());
                	colData.add(dienstleister.getVorname());
                	colData.add( TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
                	colData.add(dienstleister.getKohorte(this.session));
                	rowData.add(colData);
                    this.gefObjecte.add(dienstleister);

                	}
        	    }

        }
        }else{
        	// The unchecked-Aktiv path applies the same role test as above, without the activity
        	// check.
        	if(dienstRolleString.equals("-Alle-")){
            	Vector colData = new Vector();
            	colData.add(new Integer(dienstleister.getTherapeut_nr()));
            	colData.add(dienstleister.getName());
            	colData.add(dienstleister.getVorname());
            	colData.add( TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
            	colData.add(dienstleister.getKohorte(this.session));
            	rowData.add(colData);
                this.gefObjecte.add(dienstleister);

    	    }else{
    	    	int diRolNo =AmbOS_Session.smallTableDict.getRollenNr(dienstRolleString);
    	    	if(dienstleister.istInRolle(this.session,diRolNo)){
            	Vector colData = new Vector();
            	colData.add(new Integer(dienstleister.getTherapeut_nr()));
            	colData.add(dienstleister.getName());
            	colData.add(dienstleister.getVorname());
            	colData.add( TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
            	colData.add(dienstleister.getKohorte(this.session));
            	rowData.add(colData);
                this.gefObjecte.add(dienstleister);

            	}
    	    }
        }
      }
      // A new model, sorter and table are created on every search. The sorter is attached to the
      // table header so clicking a header sorts the rows.
      TherOS_TableModel tableModel =new TherOS_TableModel(rowData,columnNamesV);
      globalTherOS_TableSorter =new TherOS_TableSorter(tableModel);
      // The second constructor argument is false. The table is stored in the inherited
      // globalTable, which setSelectet, the print action and the click handlers read.
      globalTable=new TherOS_Table(globalTherOS_TableSorter,false);
      globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

      this.globalTable.setPreferredScrollableViewportSize(new Dimension(500,70));
      this.globalTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
      // The widths for indices 0 to 4 match the five values added per row. Column 0 is kept narrow
      // because it only holds the therapist number.
      TableColumn col0 = this.globalTable.getColumnModel().getColumn(0);
      col0.setPreferredWidth(40);
      TableColumn col1 = this.globalTable.getColumnModel().getColumn(1);
      col1.setPreferredWidth(270);
      TableColumn col2 = this.globalTable.getColumnModel().getColumn(2);
      col2.setPreferredWidth(270);
      TableColumn col3 = this.globalTable.getColumnModel().getColumn(3);
      col3.setPreferredWidth(88);
      TableColumn col4 = this.globalTable.getColumnModel().getColumn(4);
      col4.setPreferredWidth(180);

      // A JViewport shows a single child, so adding the new table replaces the previous one in the
      // scroll pane.
      jScrollPane1.getViewport().add(globalTable, null);
      // The listeners are attached to the freshly built table. The previous table, with its
      // listeners, is dropped from the viewport.
      globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          table_mouseClicked(e);
        }
      });
      // Enter in the table calls edit(), which works on the selectedDienstleister that was last
      // set by a click or by setSelectet.
      globalTable.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          jTable1_keyPressed(e);
        }
      });

    }
  }

  /**
   * Resets selectedDienstleister and then sets it from the selected table row. It stays null when
   * there is no table, no selected row, or no provider in therapeutSuchVec with that number.
   */
  void setSelectet(){
      selectedDienstleister =null;
      int selectRowNo=-1;
      if(globalTable !=null &&globalTable.getSelectedRow() !=-1){
    	  selectRowNo= globalTable.getSelectedRow();
    	  // Reads column 0, the therapist number stored as Integer, from the table's model at the
    	  // selected row index. The number is then matched against therapeutSuchVec, not against
    	  // gefObjecte.
    	  Integer diNr=(Integer)globalTable.getModel().getValueAt(selectRowNo, 0);
    	  // Linear search that stops at the first provider with an equal number. With n results
    	  // this costs up to n comparisons per lookup.
    	  for(int i=0;i<therapeutSuchVec.size();i++){
    		AmbOS_Dienstleister dienstleister= (AmbOS_Dienstleister)therapeutSuchVec.elementAt(i);
    		if(diNr.intValue()==dienstleister.getTherapeut_nr()){
    			selectedDienstleister=dienstleister;
    		    break;
    		}
    	  }
      }else{
      	return;
      }

  }

  /**
   * Does the same row-to-provider lookup as setSelectet, but without clearing
   * selectedDienstleister first. If no provider matches, the previous selection stays. A double
   * click then opens the edit dialog.
   */
  private void table_mouseClicked(MouseEvent e) {
      int i=0;
      Integer diNr;
      int selectRowNo=-1;
      // A click that leaves no row selected returns before the click count is checked, so no edit
      // is opened.
      if(globalTable !=null &&globalTable.getSelectedRow() !=-1){
    	  selectRowNo= globalTable.getSelectedRow();
    	  diNr=(Integer)globalTable.getModel().getValueAt(selectRowNo, 0);
    	  for(i=0;i<therapeutSuchVec.size();i++){
    		AmbOS_Dienstleister dienstleister= (AmbOS_Dienstleister)therapeutSuchVec.elementAt(i);
    		if(diNr.intValue()==dienstleister.getTherapeut_nr()){
    			selectedDienstleister=dienstleister;
    		    break;
    		}
    	  }
      }else{
      	return;
      }


    // A single click only selects. Exactly two clicks open edit(); a triple click's count of 3
    // does nothing here.
    int noOfClick=e.getClickCount();
    if(noOfClick==2){
      edit();
    }
  }

  /**
   * Pressing Enter in any of the three text fields starts the same search as the Suchen button.
   * Unlike the button, these handlers do not clear selectedDienstleister first.
   */
  private void jTextFieldVornameEnter_actionPerformed(ActionEvent e) {
      this.suchen("");
    }

  private void jTextFieldGebDatumEnter_actionPerformed(ActionEvent e) {
      this.suchen("");
  }

  private void jTextFieldNameEnter_actionPerformed(ActionEvent e) {
      this.suchen("");

  }

  /**
   * Closes the dialog through the inherited disposeZpt.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
      this.disposeZpt();
  }

  /**
   * Only VK_ENTER is handled; every other key falls through to the table's default behaviour.
   */
  private void jTable1_keyPressed(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ENTER){
      edit();
    }
  }

  /**
   * Generates the PDF/HTML list from the current sorter and table, so the output follows the
   * on-screen sort order. It does nothing before the first successful search.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
      if(this.globalTherOS_TableSorter !=null && this.globalTable!=null)
          this.createHtmlDocFromJTable("Dienstleister-Liste",globalTherOS_TableSorter,globalTable);
  }

  /**
   * Re-reads the selection and opens the appointment view for that provider. It does nothing when
   * no row maps to a provider.
   */
  private void jButtonTermine_actionPerformed(ActionEvent e) {
    setSelectet();
      if(selectedDienstleister !=null){
          dlg=new AmbOS_DienstleisterTerminAnzeige(this,selectedDienstleister);
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = dlg.getSize();
          if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;

          dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
          dlg.visible(true);
      }

  }

  /**
   * Deletes the selected provider only after a yes/no confirmation and a chain of dependency
   * checks. Patients (in any of three relations), sessions, appointments, special services,
   * research projects and message-system entries are checked in turn. The first non-empty list
   * shows an error and stops the deletion.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
      setSelectet();
      Vector alleSitzungen;
      Vector alleTermine;
      Vector alleSonderLeistungen;
      Vector alleProjekte;
      Vector nachrichtenSystem;
      Vector alleRollenObjekte;
      AmbOS_Dienstleister_Rollen rolDi;

      // Without a selection nothing is asked or checked.
      if(this.selectedDienstleister==null)return;
      int retVal =JOptionPane.showConfirmDialog(this,"Dienstleister:"+selectedDienstleister.getNameVoname(), "Dienstleister löschen", JOptionPane.YES_NO_OPTION);
      if(retVal != JOptionPane.YES_OPTION) return;
      // All three patient lists are fetched before any is tested, so every patient query runs even
      // when the first one already blocks the deletion.
      Vector allePatienten =selectedDienstleister.getAllePatientenAlsTh(this.session, false);
      Vector allePatienenUeberRolle =selectedDienstleister.getAllePatientenUeberRollen(this.session);
      Vector allePatientenAlsSup =selectedDienstleister.getAllePatientenAlsSup(this.session);
      // Any patient linked as therapist, through a role, or as supervisor blocks the deletion.
      if(allePatienten.size()>0 ||allePatienenUeberRolle.size()>0 || allePatientenAlsSup.size()>0){
          JOptionPane.showMessageDialog(this,"Zugeordnete Patienten Therapeut/Dienstleister/Supervisor gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
          return;
      }
      // Each remaining check runs only after the previous one found nothing, so later queries are
      // skipped as soon as one dependency is found.
      alleSitzungen =selectedDienstleister.getAlleSitzungen(this.session,"");
      if(alleSitzungen.size()>0){
          JOptionPane.showMessageDialog(this,"Zugeordnete Sitzungen gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
          return;
      }
      alleTermine=selectedDienstleister.getAlleTermine(this.session);
      if(alleTermine.size()>0){
          JOptionPane.showMessageDialog(this,"Zugeordnete Termine gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
          return;
      }
      alleSonderLeistungen=selectedDienstleister.getAlleSonderLeistungen(this.session,"");
      if(alleSonderLeistungen.size()>0){
          JOptionPane.showMessageDialog(this,"Zugeordnete Sonderleistungen gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
          return;
      }

      alleProjekte=selectedDienstleister.getFProjekte(this.session);
      if(alleProjekte.size()>0){
          JOptionPane.showMessageDialog(this,"Zugeordnete Forschungsprojekte gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
          return;
      }
      nachrichtenSystem =selectedDienstleister.getAlleNachrichtenDeff(this.session);
      if(nachrichtenSystem.size()>0){
          JOptionPane.showMessageDialog(this,"Zugeordnete Nachrichen-System gefunden!","Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
          return;
      }

      // Role assignments are removed one at a time with their own delete commands before the
      // provider record itself. This leaves no assignment row referring to the removed provider.
      alleRollenObjekte=this.selectedDienstleister.getRollenVector(this.session);
      for(int i=0;i<alleRollenObjekte.size();i++){
          rolDi=(AmbOS_Dienstleister_Rollen)alleRollenObjekte.elementAt(i);
          this.session.ds.executeCommand(rolDi.getDeleteCmd(),this.session);
      }
      // Deletes the provider row after all its role rows are gone.
      selectedDienstleister.executeDeleteCmd(this.session);

      // Re-runs the search so the deleted provider disappears from the table and from gefObjecte.
      this.suchen("");
  }

  /**
   * Offers the provider's roles, except "PATIENT", as choices, then opens that provider's patient
   * list for the chosen role. It uses selectedDienstleister as last set and does not call
   * setSelectet.
   */
  private void jButtonPatListe_actionPerformed(ActionEvent e) {
      if(this.selectedDienstleister !=null){
          // Role ids come back as Integer objects and are turned into names through smallTableDict
          // before being shown.
          Vector rollenIdsVec = selectedDienstleister.getRollenIds(this.session);
          Vector rollenVec = new Vector();
          String  rolle;
          Integer  rollenNr;
          String selectedValue;
          if(rollenIdsVec!=null){
              for(int i=0;i<rollenIdsVec.size();i++){
                rollenNr=(Integer)rollenIdsVec.elementAt(i);
                      rolle=AmbOS_Session.smallTableDict.getRolleName(rollenNr);
                      // Only the name "PATIENT" is excluded. Every other role name is offered in
                      // the order the ids were returned.
                      if(!rolle.equals("PATIENT"))
                          rollenVec.add(rolle);
              }
          }
          // The first offered role is preselected in the input dialog.
          Object[] possibleValues =rollenVec.toArray();
          selectedValue =(String)JOptionPane.showInputDialog(
                 this, "Auswählen","Dienstleister Rolle",
                      JOptionPane.QUESTION_MESSAGE, null,possibleValues, possibleValues[0]);
          // Cancel returns null from showInputDialog, and then no list is opened.
          if(selectedValue !=null){
              dlg = new AmbOS_Patienten_Liste_FuerDienstleister(this,"",true,selectedValue,selectedDienstleister,null);
              Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
              Dimension dialogSize = dlg.getSize();
              if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
              if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
              dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
              dlg.visible(true);
          }
      }
  }

  /**
   * Prepares a new message addressed to the selected provider, with the logged-in user's own
   * therapist number as sender, and opens the message editor on it.
   */
  private void jButtonNachricht_actionPerformed(ActionEvent e) {
      if(selectedDienstleister !=null){
          AmbOS_Nachricht selectedNachricht =new AmbOS_Nachricht();
          // The message is linked by therapist numbers, not by object references, before the
          // editor sees it.
          selectedNachricht.setToDienstleisterNr(this.selectedDienstleister.getTherapeut_nr());
          selectedNachricht.setFromDienstleisterNr(this.session.getLogin_therapeut().getTherapeut_nr());
          dlg =new AmbOS_NachrichtEdit(this,selectedNachricht,selectedDienstleister);
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = dlg.getSize();
          if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
          dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
          dlg.visible(true);

      }
  }

  /**
   * Opens the message overview for the selected provider. It returns early without a selection.
   */
  private void jButtonNachrichten_actionPerformed(ActionEvent e) {
      if(selectedDienstleister ==null)
          return;
      dlg=new AmbOS_NachrichtenDlg(this,"",selectedDienstleister);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
      if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
      dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
  }

  /**
   * Lazy getter: the button is built and wired on the first call only. jbInit calls it once while
   * assembling the panel.
   */
  private JButton getJButtonLeistungsausdruckAnrechnung() {
		if(jButtonLeistungsausdruckAnrechnung == null) {
			jButtonLeistungsausdruckAnrechnung = new JButton();
			jButtonLeistungsausdruckAnrechnung.setBounds(new Rectangle(361, 548, 284, 29));
			jButtonLeistungsausdruckAnrechnung.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonLeistungsausdruckAnrechnung.setText("Leistungskonto für Anrechnung");
			jButtonLeistungsausdruckAnrechnung.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// The println runs after the statement dialog has been opened.
					leistungsAusdruckForAnrechnung();
					System.out.println("actionPerformed()");
					
				}
			});
		}
		return jButtonLeistungsausdruckAnrechnung;
	}

	/**
	 * Same preconditions as the honorarium statement: a training year with a non-empty
	 * Leistungskatalog. When they hold, it opens the crediting (Anrechnung) statement dialog. It
	 * uses selectedDienstleister without calling setSelectet.
	 */
	private void leistungsAusdruckForAnrechnung(){
	      if(selectedDienstleister !=null){
	          AmbOS_WB_Jahrgang jahrgang =selectedDienstleister.getWb_jahrgangObjekt( this.session);
	          if(jahrgang ==null){
	              JOptionPane.showMessageDialog(this,"Es wurde kein Leistungskatalog für "+
	                                                selectedDienstleister.getNameVoname()+" gefunden.\n"+
	                                                "Bitte überprüfen Sie Weiterbildungsjahgangseintrag");
	          	return;
	          }else{
	              if(jahrgang.getLeistungskatalog(this.session).size()==0){
	                  JOptionPane.showMessageDialog(this,"Es wurde kein Leistungskatalog für "+
	                                                     selectedDienstleister.getNameVoname()+" gefunden.\n"+
	                                                     "Bitte überprüfen Sie Weiterbildungsjahgangseintrag/Leistungskatalog");
	              	return;
	              }
	          }
	          dlg = new AmbOS_ArbeitszeitenAnrechnungDlg(this,"",true,selectedDienstleister);
	          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	          Dimension dialogSize = dlg.getSize();
	          if (dialogSize.height > screenSize.height)
	            dialogSize.height = screenSize.height;
	          if (dialogSize.width > screenSize.width)
	            dialogSize.width = screenSize.width;
	          dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
	          dlg.visible(true);

	      }
	  	
	}
	
	/**
	 * Lazy getter for the button labelled for entering hospitation data. Its handler calls
	 * Hospitationsdaten().
	 */
	private JButton getJButtonSonderleistungen() {
		if(jButtonSonderleistungen == null) {
			jButtonSonderleistungen = new JButton();
			jButtonSonderleistungen.setBounds(new Rectangle(360, 463, 284, 30));
			jButtonSonderleistungen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSonderleistungen.setText("Hospitationsdaten eingeben");
			jButtonSonderleistungen.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					Hospitationsdaten();
					
				}

			});
		}
		return jButtonSonderleistungen;
	}
	
	/**
	 * Opens the special-services working-time dialog for the selected provider, with no catalogue
	 * check. It does nothing without a selection.
	 */
	void Hospitationsdaten(){
	      if(this.selectedDienstleister !=null){
	          dlg = new AmbOS_ArbeitszeitenSonderleistungenDlg(this,"",true,selectedDienstleister);
	          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	          Dimension dialogSize = dlg.getSize();
	          if (dialogSize.height > screenSize.height)
	            dialogSize.height = screenSize.height;
	          if (dialogSize.width > screenSize.width)
	            dialogSize.width = screenSize.width;
	          dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
	          dlg.visible(true);

	      } 
	}

	/**
	 * Lazy getter whose button delegates to jButtonPatListe_actionPerformed.
	 */
	private JButton getJButtonPatListe() {
		if(jButtonPatListe == null) {
			jButtonPatListe = new JButton();
			jButtonPatListe.setBounds(new Rectangle(656, 463, 200, 30));
			jButtonPatListe.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonPatListe.setText("Patienten-Liste");
			jButtonPatListe.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					jButtonPatListe_actionPerformed(e);
					
				}
			});
		}
		return jButtonPatListe;
	}
	/**
	 * Lazy getter for the supervision-hours button. jbInit adds it regardless of session type.
	 */
	private JButton getJButtonSupervisionsstunden() {
		if(jButtonSupervisionsstunden == null) {
			jButtonSupervisionsstunden = new JButton();
			jButtonSupervisionsstunden.setBounds(new Rectangle(11, 464, 336, 29));
			jButtonSupervisionsstunden.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSupervisionsstunden.setText("Abruf von Supervisionstunden");
			jButtonSupervisionsstunden.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonAbfrageLeistungenSVS_actionPerformed();
					
				}
				
			});
		}
		return jButtonSupervisionsstunden;
	}

	/**
	 * Asks whether the hours should be queried in the provider's SUPERVISOR or THERAPEUT role,
	 * then opens the matching working-time dialog with that role name.
	 */
	private void jButtonAbfrageLeistungenSVS_actionPerformed(){
	      if(this.selectedDienstleister !=null){
			Vector rollenVec = new Vector();
			// Only these two fixed role names are offered, in this order, so SUPERVISOR is
			// preselected.
			rollenVec.add("SUPERVISOR");
			rollenVec.add("THERAPEUT");
			Object[] possibleValues =rollenVec.toArray();
			String selectedValue =(String)JOptionPane.showInputDialog(
			       this, "Auswählen","Als Dienstleister-Rolle",
			            JOptionPane.QUESTION_MESSAGE, null,possibleValues, possibleValues[0]);
			if(selectedValue !=null){
				AmbOS_Dialog dlg=null;
			    // Sessions with istRHAP() true get the AmbOS_ArbeitszeitenSupervisorenDlgNeue
			    // variant; all others get AmbOS_ArbeitszeitenSupervisorenDlg. Both take the same
			    // three arguments.
			    if(this.getSession().istRHAP())	
			    	dlg = new AmbOS_ArbeitszeitenSupervisorenDlgNeue(this,
			    			selectedDienstleister,selectedValue);
			    else
			    	dlg = new AmbOS_ArbeitszeitenSupervisorenDlg(this,
			    			selectedDienstleister,selectedValue);
			
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height)
                  dialogSize.height = screenSize.height;
                if (dialogSize.width > screenSize.width)
                  dialogSize.width = screenSize.width;
                dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                dlg.visible(true);
			}
	      }
		
	}

	/**
	 * Lazy getter for the nationality filter. suchen() reads its selected item, so this box must
	 * exist before the first search; jbInit guarantees that.
	 */
	private TherOS_JComboBox getJComboBoxNationalty() {
		if(jComboBoxNationalty == null) {
			// Items come straight from TherOS_Format.getLaenderListe(). suchen() treats the entry
			// "-Alle-" as "no nationality filter".
			jComboBoxNationalty = new TherOS_JComboBox(TherOS_Format.getLaenderListe());
			jComboBoxNationalty.setFont(new Font("Dialog", Font.BOLD, 14));
			jComboBoxNationalty.setBounds(new Rectangle(174, 146, 173, 30));
		}
		return jComboBoxNationalty;
	}

	/**
	 * Lazy getter for the Excel/CSV export button, which shows an icon loaded from the classpath
	 * resource /TherOS_icons/Excel.gif.
	 */
	private TherOS_JButtonPDF getJButtonExportAlsCSV() {
		if(jButtonExportAlsCSV == null) {
			jButtonExportAlsCSV = new TherOS_JButtonPDF();
			jButtonExportAlsCSV.setBounds(new Rectangle(210, 600, 348, 35));
			jButtonExportAlsCSV.setIcon(new ImageIcon(getClass().getResource("/TherOS_icons/Excel.gif")));
			jButtonExportAlsCSV.setText("Excel-Ausgabe");
			jButtonExportAlsCSV.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonExportAlsCSV.addActionListener(
		               new ActionListener() {
		          			public void actionPerformed(ActionEvent e) {
		          				exportVarFestlegen();
		          			}
		           });

		}
		return jButtonExportAlsCSV;
	}

	/**
	 * Lets the user choose export variables, then writes a semicolon-separated file with one
	 * header line and one line per provider in gefObjecte, and hands the file to sendToPrinter.
	 * Any exception is printed and the method returns.
	 */
	void exportVarFestlegen(){
	     JDialog dlg=null;
	     // The selection dialog works on session.exportThVariabelVec. Its result is read back
	     // afterwards from session.getSelectedExportVariabelVec().
	     dlg = new AmbOS_Export_Var_AuswahlDlg(this,this.session.exportThVariabelVec);
	     Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	     Dimension dialogSize = dlg.getSize();

	     if (dialogSize.height > screenSize.height)
	       dialogSize.height = screenSize.height;
	     if (dialogSize.width > screenSize.width)
	       dialogSize.width = screenSize.width;
	       dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

	     dlg.setVisible(true);

	     // With no variables selected, nothing is asked or written.
	     if(this.session.getSelectedExportVariabelVec().size()>0){
	           try{
	                 FileOutputStream foutProtokolAlsExcel=null;
	                 DataOutputStream doutProtokolAlsExcel=null;
	                 String exportDatei;
	                 String exportString;
	                 AmbOS_Dienstleister di;
	                 exportDatei=this.getFileOpenDialog("");
	                 // An empty path from the file dialog counts as cancel and ends the export
	                 // before any file is opened.
	                 if(exportDatei.length()==0)return;
	                 // Adds the extension when it is missing. For example, "liste" becomes
	                 // "liste.csv", while "liste.csv" stays unchanged.
	                 if(!exportDatei.endsWith(".csv"))exportDatei=exportDatei+".csv";
	                 foutProtokolAlsExcel = new FileOutputStream(exportDatei);
	                 doutProtokolAlsExcel  = new DataOutputStream (foutProtokolAlsExcel  );

	                 String var;
	                 String headerExportString="";
	                 // Joins the selected variable names with ";" and no trailing separator. For
	                 // example, NAME and VORNAME give "NAME;VORNAME".
	                 for(int i=0;i<this.session.getSelectedExportVariabelVec().size();i++){
	                     var=this.session.getSelectedExportVariabelVec().elementAt(i);
	                     if(headerExportString.length()>0)headerExportString=headerExportString+";";
	                     headerExportString=headerExportString+var;
	                 }

	                 writeInFile(doutProtokolAlsExcel,headerExportString);
	                 // Each row comes from the provider's own exportString for the same variable
	                 // list, so the column order matches the header.
	                 for(int i=0;i<this.gefObjecte.size();i++){
	                    di=this.gefObjecte.elementAt(i);
	                    exportString=di.exportString(this.session,this.session.getSelectedExportVariabelVec());
	                    writeInFile(doutProtokolAlsExcel,exportString);
	                 }
	                 doutProtokolAlsExcel.close();
	                 foutProtokolAlsExcel.close();
	                 // The streams are closed before the file is passed on, so the whole content
	                 // has been flushed to disk by then.
	                 sendToPrinter(exportDatei);
	             }catch(Exception e1){
	             	e1.printStackTrace();
	                 return;
	             }
	       }

	}

	/**
	 * Lazy getter for the supervisee-list button. jbInit only adds it when istRHAP() is true.
	 */
	private JButton getJButtonSupervisandenListe() {
		if(jButtonSupervisandenListe == null) {
			jButtonSupervisandenListe = new JButton();
			jButtonSupervisandenListe.setBounds(new Rectangle(10, 428, 336, 29));
			jButtonSupervisandenListe.setText("Supervisanden-Liste");
			jButtonSupervisandenListe.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSupervisandenListe.addActionListener(
		               new ActionListener() {
		          			public void actionPerformed(ActionEvent e) {
		          				jButtonThListeFuerSup_actionPerformed( e);
		          			}
		           });

		}
		return jButtonSupervisandenListe;
	}

	/**
	 * Opens the list of therapists supervised by the selected provider. It does nothing without a
	 * selection.
	 */
	private void jButtonThListeFuerSup_actionPerformed(ActionEvent e) {
	      if(this.selectedDienstleister !=null){
	            AmbOS_Dialog dlg= new AmbOS_TherapeutenListeVonSupervisorenDlg(this,this.selectedDienstleister);
	            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	            Dimension dialogSize = dlg.getSize();
	            if (dialogSize.height > screenSize.height)
	              dialogSize.height = screenSize.height;
	            if (dialogSize.width > screenSize.width)
	              dialogSize.width = screenSize.width;

	            dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
	            dlg.visible(true);

	      }
	}

	/**
	 * Lazy getter for the supervision-groups button. Like the supervisee list, it is only placed
	 * on the panel for RHAP sessions.
	 */
	private JButton getJButtonSupervisionsgruppen() {
		if(jButtonSupervisionsgruppen == null) {
			jButtonSupervisionsgruppen = new JButton();
			jButtonSupervisionsgruppen.setBounds(new Rectangle(359, 427, 285, 28));
			jButtonSupervisionsgruppen.setText("Supervisions-Gruppen");
			jButtonSupervisionsgruppen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSupervisionsgruppen.addActionListener(
		               new ActionListener() {
		          			public void actionPerformed(ActionEvent e) {
		          				jButtonSupGruppen_actionPerformed( e);
		          			}
		           });

		}
		return jButtonSupervisionsgruppen;
	}
	


	  /**
	   * Opens the supervision-group dialog for the selected provider, using selectedDienstleister
	   * as last set by a click or setSelectet.
	   */
	  private void jButtonSupGruppen_actionPerformed(ActionEvent e) {
	      if(this.selectedDienstleister !=null){
	            AmbOS_Dialog dlg= new AmbOS_Supervision_Gruppe_Dlg(this,this.selectedDienstleister);
	            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	            Dimension dialogSize = dlg.getSize();
	            if (dialogSize.height > screenSize.height)
	              dialogSize.height = screenSize.height;
	            if (dialogSize.width > screenSize.width)
	              dialogSize.width = screenSize.width;

	            dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
	            dlg.visible(true);

	      }
	  }

}

/*
 * Shows a modal Swing dialog that lists supervision groups for one location (Mandant): either the
 * groups of a given supervisor or every row of AMBOS_SUPERVISION_GRUPPE for that location. The
 * displayed set depends on whether the session is in administration mode (istVerwaltung).
 * Administration users get buttons to create, edit and delete groups. Other users get a detail
 * view of unbilled sessions and a billing run instead. For each row flagged with open invoices,
 * the billing run builds an HTML invoice from a form template, renders it to PDF, stores it with
 * the session links, and collects it in one temporary mail file, to which a cover sheet with
 * per-group totals is then added before the file is mailed and printed. The handlers share
 * selectedSupGruppe, selectedSupervisor, sv_gruppenVec, von/bis and that mail file, so init() must
 * have built the table before any selection or billing step runs.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Supervision_Gruppe;
import brilario.AmbOS_Supervisionsleistungen;
import brilario.AmbOS_SupvisorenRechnung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AmbOS_Supervision_Gruppe_Dlg extends AmbOS_Dialog {
	private static final long serialVersionUID = -6045068637933069679L;



	private  JButton jButtonSchliessen = new JButton();

	private  JButton jButtonEdit = new JButton();

  private JScrollPane jScrollPane1 = new JScrollPane();

  /**
   * Groups loaded by the last init(); selection handlers and the billing run map the hidden ID
   * column back to these objects by comparing ids.
   */
  private Vector sv_gruppenVec ;

  private JButton jButtonDelete = new JButton();

  /**
   * globale Variable um den DbSatz (Gruppe) zu identifizieren
   */
  private AmbOS_Supervision_Gruppe selectedSupGruppe = null;

  /**
   * neue Gruppe in der DB speichern
   */
  private  JButton jButtonNeu = new JButton();

  private JLabel jLabel = null;

  /**
   * der globale Supervisor
   */
  private AmbOS_Dienstleister selectedSupervisor = null;

  /**
   * Created lazily and only added for non-administration sessions, like jButtonRechnungErstellen.
   */
  private JButton jButtonOffeneSitzungen = null;

  private JButton jButtonRechnungErstellen = null;

  /**
   * die Rechnung temp. in diesem File speichern, um per eMail zu verschicken !!!
   */
  private File outputPdfMailFile = null;

  private TherOS_JComboBox jComboBoxStandOrt = null;

  private JLabel jLabel1 = null;

  /**
   * Billing period printed as #zeitraum# on the cover sheet; set once in jbInit and afterwards
   * only widened by rechnungErstellenSuperVisand, so it spans every session billed since the
   * dialog was built.
   */
  private Date von = null;
  private Date bis = null;

  /**
   * A null supervisor keeps selectedSupervisor null, which makes init() load every group of the
   * chosen location instead of one supervisor's groups; any exception from jbInit is only printed,
   * leaving the dialog partly built.
   */
  public AmbOS_Supervision_Gruppe_Dlg(AmbOS_MainFrame parent, AmbOS_Dienstleister sup) {
    super(parent, "", true);
    try {
    	if (sup!=null)
    		selectedSupervisor = sup;
      jbInit();
    }
    catch (Exception e) {
    	e.printStackTrace();
    }
  }



  /**
   * Same as the frame constructor, for dialogs opened from another AmbOS_Dialog.
   */
  public AmbOS_Supervision_Gruppe_Dlg(AmbOS_Dialog parent, AmbOS_Dienstleister sup) {
    super(parent, "", true);
    try {
        if (sup!=null)
            selectedSupervisor = sup;
      jbInit();
    }
    catch (Exception e) {
        e.printStackTrace();
    }
  }
  /**
   * Builds an absolute layout (null layout manager, fixed bounds) and then loads the table; the
   * combo box must exist before init() runs, because init() reads its selected location.
   */
  private void jbInit() throws Exception {
	  jLabel1 = new JLabel();
	  jLabel1.setBounds(new Rectangle(22, 59, 93, 29));
	  jLabel1.setText("Mandant:");
	  jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
	  jLabel = new JLabel();
	  jLabel.setBounds(new Rectangle(15, 12, 605, 38));
	  jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
	  if (selectedSupervisor!=null)
		  jLabel.setText("Supervisor: " + selectedSupervisor.getNameVoname());

	  setSize(new Dimension(646, 495));
	  TherOS_JPanel cp = new TherOS_JPanel();
	  cp.setLayout(null);
	  setContentPane(cp);
	  setTitle("Supervisionsgruppen");
	  jButtonSchliessen.setText("Schließen");
	  jButtonSchliessen.setBounds(new Rectangle(497, 414, 120, 30));
	  jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
	  jButtonSchliessen.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButtonSchliessen_actionPerformed(e);
		  }
	  });
	  jButtonEdit.setText("Bearbeiten");
	  jButtonEdit.setBounds(new Rectangle(7, 414, 137, 30));
	  jButtonEdit.setFont(new Font("Dialog", Font.BOLD, 14));
	  jButtonEdit.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButtonEdit_actionPerformed(e);
		  }
	  });
	  jScrollPane1.setBounds(new Rectangle(7, 98, 623, 246));
	  jButtonDelete.setText("Löschen");
	  jButtonDelete.setBounds(new Rectangle(353, 413, 120, 30));
	  jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
	  jButtonDelete.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButtonDelete_actionPerformed(e);
		  }
	  });
	  jButtonNeu.setText("Neu");
	  jButtonNeu.setBounds(new Rectangle(170, 414, 120, 30));
	  jButtonNeu.setFont(new Font("Dialog", Font.BOLD, 14));
	  jButtonNeu.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButtonNeu_actionPerformed(e);
		  }
	  });
	  // The two button sets are exclusive: administration sessions get Neu/Löschen/Bearbeiten, all
	  // others get the detail view and billing buttons, checked again below with the negated
	  // condition.
	  if (session.istVerwaltung()) {
		  cp.add(jButtonNeu, null);
		  cp.add(jButtonDelete, null);
		  cp.add(jButtonEdit, null);
	  }
	  cp.add(jScrollPane1, null);
	  cp.add(jButtonSchliessen, null);
	  cp.add(jLabel, null);
	  if (!session.istVerwaltung()) {
		  cp.add(getJButtonOffeneSitzungen(), null);
		  cp.add(getJButtonRechnungErstellen(), null);
	  }
	  cp.add(getJComboBoxStandOrt(), null);
	  cp.add(jLabel1, null);
	  // The temp file is created only to obtain a unique path; if creation throws,
	  // outputPdfMailFile stays null and the exists() check below is reached with it.
	  try {
		  String dateStr = TherOS_Format.dateTostringForFileName(new Date());
		  outputPdfMailFile = File.createTempFile("Supervisionrechnung_"+dateStr, ".pdf" );
		  outputPdfMailFile.deleteOnExit();

	  } catch (IOException ex) {
		  ex.printStackTrace();


	  }
	  // Removing the file right away makes its absence mean "no invoice collected yet", which
	  // rechnungErstellenSuperVisand checks to decide between copying and merging.
	  if (outputPdfMailFile.exists())
		  outputPdfMailFile.delete();
	  // bis starts at 01.01.1970, so the first billed session date later than that replaces it;
	  // von is lowered whenever a session date lies before its start value.
	  von = TherOS_Format.getDateForAblaufPlan();
	  bis = TherOS_Format.stringToDateToDDMMYYYY("01.01.1970");
	  init();
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * globale Tabelle der Supervisionsgruppen darstellen !
   */
  public void init() {

	  // Removes the previous table from the viewport so that repeated calls (combo change, delete,
	  // billing run) do not stack tables.
	  if (globalTable!=null)
		  jScrollPane1.getViewport().remove(globalTable);

	  // The selected location string filters both the supervisor's groups and the direct query.
	  String mandant = (String)jComboBoxStandOrt.getSelectedItem();
	  if (selectedSupervisor!=null)
		  sv_gruppenVec = selectedSupervisor.getAlleSupvisandenGruppen(session, mandant);
	  else {
		  // Builds the WHERE condition, e.g. location "Nord" gives MANDANT='Nord', ordered by ID.
		  String  sqlStr = "MANDANT='" + mandant +"'";
		  AmbOS_DataSource dsN = new AmbOS_DataSource(session, "AMBOS_SUPERVISION_GRUPPE","*", sqlStr  , "ORDER BY ID");
		  sv_gruppenVec = dsN.getObjectArray();
	  }
	  // Column order is relied on by index elsewhere: column 0 holds the group id and column 4 the
	  // Boolean open-invoice flag read by the billing run.
	  Vector rowData = new Vector();
	  Vector columnNamesV = new Vector();
	  //ID
	  columnNamesV.add(new String("ID"));
	  columnNamesV.add(new String("Gruppenname"));
	  columnNamesV.add(new String("Mandant"));
	  columnNamesV.add(new String("Rest-Kontingent"));
	  columnNamesV.add("Offene Rechnung?");
	  for (int i = 0; i < sv_gruppenVec.size(); i++) {
		  // eine Gruppe        bearbeiten
		  AmbOS_Supervision_Gruppe gruppe = (AmbOS_Supervision_Gruppe) sv_gruppenVec.elementAt(i);
		  Vector colData = new Vector();
		  //ID der GRUPPE
		  colData.add(new Integer(gruppe.getId()));
		  colData.add(gruppe.getGr_name());
		  colData.add(gruppe.getMandant());
//		  Rest-Kontingent der Gruppe
		  colData.add(gruppe.restKontingent(session));
//		gibt es noch offene Rechnungen?
		  colData.add(gruppe.istOffeneRechnungen(session));
		  rowData.add(colData);
	  }
	  TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
	  globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
	  globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
	  //ID
	  globalTable.getColumn("ID").setMinWidth(0);
	  globalTable.getColumn("ID").setMaxWidth(0);
	  globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

	  globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
	  globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  // Every click, single or double, goes through table_mouseClicked so the selection fields
	  // follow the table.
	  globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
		  public void mouseClicked(MouseEvent e) {
			  table_mouseClicked(e);
		  }
	  });
	  jScrollPane1.getViewport().add(globalTable, null);
  }

  /**
   * Resolves the clicked row to its group and also replaces selectedSupervisor with that group's
   * supervisor, which later edit, detail and billing calls use.
   */
  private void table_mouseClicked(MouseEvent e) {
	  // With no selected row the search runs for id 0; if no group has that id, the previous
	  // selection stays in place.
	  Integer grId = new Integer(0);
	  if (globalTable != null && globalTable.getSelectedRow() != -1) {
		  int selectRowNo = globalTable.getSelectedRow();
		  grId = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
	  }
	  if (grId != null && sv_gruppenVec != null) {
		  for (int i = 0; i < sv_gruppenVec.size(); i++) {
			  AmbOS_Supervision_Gruppe gruppe = (AmbOS_Supervision_Gruppe) sv_gruppenVec.elementAt(i);
			  if (gruppe.getId() == grId.intValue()) {
				  selectedSupGruppe = gruppe;
				  selectedSupervisor = selectedSupGruppe.getSupervisor(session);
				  break;
			  }
		  }
	  }
	  // A double click opens the same editor as the Bearbeiten button, after the selection above
	  // has been updated.
	  int noOfClick = e.getClickCount();
	  if (noOfClick == 2) {//Doppelklick
		  edit(true);
	  }
  }

  private void jButtonEdit_actionPerformed(ActionEvent e) {
	  edit(false);
  }

  /**
   * Repeats the row-to-group lookup without changing selectedSupervisor, so the editor receives
   * the supervisor from the constructor or from the last click.
   */
  void edit(boolean readFlag) {
	  Integer grId = new Integer(0);
	  if (globalTable != null && globalTable.getSelectedRow() != -1) {
		  int selectRowNo = globalTable.getSelectedRow();
		  grId = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
	  }
	  if (grId != null && sv_gruppenVec != null) {
		  for (int i = 0; i < sv_gruppenVec.size(); i++) {
			  AmbOS_Supervision_Gruppe gruppe = (AmbOS_Supervision_Gruppe) sv_gruppenVec.elementAt(i);
			  if (gruppe.getId() == grId.intValue()) {
				  selectedSupGruppe = gruppe;
				  break;
			  }
		  }
	  }
	  // Centres the editor on screen after clamping its size to the screen, e.g. a 646x495 dialog
	  // on 1920x1080 is placed at (637, 292).
	  if (selectedSupGruppe != null) {
		  AmbOS_Dialog Gruppen_Edit = new AmbOS_Supervision_Gruppe_Edit(this, "", selectedSupGruppe, selectedSupervisor);
		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		  Dimension dialogSize = Gruppen_Edit.getSize();
		  if (dialogSize.height > screenSize.height)
			  dialogSize.height = screenSize.height;
		  if (dialogSize.width > screenSize.width)
			  dialogSize.width = screenSize.width;
		  Gruppen_Edit.setLocation( (screenSize.width - dialogSize.width) / 2,
				  (screenSize.height - dialogSize.height) / 2);
		  Gruppen_Edit.visible(true);
	  }
  }



  /**
   * Deletion works on the last resolved selection; nothing happens when no group has been selected
   * yet.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    if(selectedSupGruppe !=null) {
//    	gibt es fuer die Gruppe stattgefundene Sitzungen ?
      Vector sitzungen =  selectedSupGruppe.getAlleGruppenSupLeistungen(session) ;
      // Any recorded session (billed or not) blocks deletion, so the group's history keeps its
      // group row.
      if (sitzungen.size() >0) {
        JOptionPane.showMessageDialog(this,
            "Diese Gruppe hat stattgefundene Sitzungen!",
            "Löschen ist nicht möglich",
            JOptionPane.ERROR_MESSAGE);
        return;
    }
	    int retVal = JOptionPane.showConfirmDialog(this, "Die Gruppe "
	    		+selectedSupGruppe.getGr_name()+ " wirklich löchen?",
				"Löchen",
				JOptionPane.YES_NO_OPTION);
      // The supervisand rows are removed before the group row, and the table is rebuilt so the
      // deleted group disappears from sv_gruppenVec too.
      if (retVal == JOptionPane.YES_OPTION) {
		  // FIRST DELETE !!!!!!!!!!!!!!!!!SUPERVISANDEN
		  // DANN DELETE SUPERVISIONS GRUPPE !
		  selectedSupGruppe.deleteAlleSupervisanden(session);
		  session.ds.executeCommand(selectedSupGruppe.getDeleteCmd(), session);

		  init();
      }

    }
  }

  /**
   * A null group tells the editor to create a new record for the current supervisor, which is null
   * when the dialog lists all groups of a location.
   */
  private void jButtonNeu_actionPerformed(ActionEvent e) {
	  AmbOS_Dialog Gruppen_Edit = new AmbOS_Supervision_Gruppe_Edit(this, "", null,selectedSupervisor);
	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	  Dimension dialogSize = Gruppen_Edit.getSize();
	  if (dialogSize.height > screenSize.height)
		  dialogSize.height = screenSize.height;
	  if (dialogSize.width > screenSize.width)
		  dialogSize.width = screenSize.width;
	  Gruppen_Edit.setLocation( (screenSize.width - dialogSize.width) / 2,
			  (screenSize.height - dialogSize.height) / 2);
	  Gruppen_Edit.visible(true);
  }

  /**
   * This method initializes jButtonOffeneSitungen
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonOffeneSitzungen() {
    // Created on first call only; jbInit calls it once for non-administration sessions.
    if (jButtonOffeneSitzungen == null) {
      jButtonOffeneSitzungen = new JButton();
      jButtonOffeneSitzungen.setBounds(new Rectangle(382, 361, 248, 30));
      jButtonOffeneSitzungen.setText("Detailansicht");
      jButtonOffeneSitzungen.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonOffeneSitzungen.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          jButtonOffeneSitzungen_actionPerformed(e);
        }
      });
    }
    return jButtonOffeneSitzungen;
  }

  /**
   * Anzeigen aller nicht abgerechneter Sitzungen
   * @param e
   */
  private void jButtonOffeneSitzungen_actionPerformed(ActionEvent e) {
	  // Opens the list of unbilled sessions for the selected group, centred like the editor;
	  // without a selection the button does nothing.
	  if(selectedSupGruppe !=null) {
		  AmbOS_Dialog dlg = new  AmbOS_OffeneSupervisonSitzungenDlg(this,selectedSupGruppe, selectedSupervisor);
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
   * This method initializes jButtonRechnungErstellen
   *
   * @return javax.swing.JButton
   */
  private  JButton getJButtonRechnungErstellen() {
	  // Lazily created, like the detail button, and only shown to non-administration sessions.
	  if (jButtonRechnungErstellen == null) {
		  jButtonRechnungErstellen = new JButton();
		  jButtonRechnungErstellen.setBounds(new Rectangle(7, 361, 349, 30));
		  jButtonRechnungErstellen.setText("Gesamtrechnung aller Gruppen-SV erstellen");
		  jButtonRechnungErstellen.setFont(new Font("Dialog", Font.BOLD, 14));
		  jButtonRechnungErstellen.addActionListener(new java.awt.event.ActionListener() {
			  public void actionPerformed(java.awt.event.ActionEvent e) {
				  jButtonRechnungErstellen_actionPerformed();
			  }
		  });
	  }
	  return jButtonRechnungErstellen;
  }

  /**
   * Runs the billing run on a separate thread while the progress box is shown; after it, init()
   * rebuilds the table so the open-invoice flags reflect the new invoices, and the box is stopped.
   */
  private void jButtonRechnungErstellen_actionPerformed() {
          AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Rechnunge werden erstellt!");
          Thread datenEinlesen = new Thread() {
              @Override
			public void run() {
                  rechnungenUeberSupervisionsGruupen();
                  init();
                  waitMessageBox.stop();
              }
          };
          datenEinlesen.start();

  }

  /**
   * Works only on rows currently in globalTable, so the location filter decides which groups are
   * billed.
   */
  private void rechnungenUeberSupervisionsGruupen() {
	  // nur Gruppen, deren Daten sind in der globalTable !
	  Vector columnNamesV = new Vector();
	  columnNamesV.add("Supervisionsgruppe");
	  columnNamesV.add( "Betrag("+session.rechnungsWaehrung+")");

	  Vector rowData = new Vector();
	  double gesamtBetrag =0;
	  // Cleared so that the loop below leaves only groups with open invoices as selectedSupGruppe.
	  selectedSupGruppe = null;
	  // Rows are read through the sorter by view index; column 0 is the id and column 4 the open
	  // flag, cast to Boolean and unboxed in the if.
	  for (int i=0; i < globalTable.getRowCount();i++) {
		  Integer grId  = (Integer)globalTherOS_TableSorter.getValueAt(i,0);
		  Boolean isOpen = (Boolean) globalTherOS_TableSorter.getValueAt(i,4);
		  if (isOpen) {
			  // offene Rechnungen vorhanden !!
			  for (int j=0; j < sv_gruppenVec.size();j++) {
				  AmbOS_Supervision_Gruppe gruppe = (AmbOS_Supervision_Gruppe) sv_gruppenVec.elementAt(j);
				  if (gruppe.getId() == grId.intValue()) {
					  selectedSupGruppe = gruppe;
					  break;
				  }
			  }

			  // Returns 0 for a group without unbilled sessions or without its form template; the
			  // returned amount is added to the cover total either way.
			  double betrag = rechnungErstellenSuperVisand(selectedSupGruppe);
			  System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
			  System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));



			  Vector colData = new Vector();
			  colData.add(selectedSupGruppe.getGr_name());
			  colData.add( new Double(betrag));
			  // E.g. two groups billing 160.0 and 240.0 give a Gesamtbetrag row of 400.0.
			  gesamtBetrag = gesamtBetrag +betrag;
			  rowData.add(colData);
		  }
	  }
	  // Gesamtbetrag:
	  Vector colData = new Vector();
	  colData.add("Gesamtbetrag");
	  colData.add( new Double(gesamtBetrag));
	  rowData.add(colData);
	  System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
	  System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));


      TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
      TherOS_TableSorter myTherOS_TableSorter  = new TherOS_TableSorter(tableModel);
      TherOS_Table myTable = new TherOS_Table(myTherOS_TableSorter,false);
      // The two-column summary table is turned into HTML for the #Liste# placeholder.
      String tableStr = createHTMLFromJTable(myTable);
	  String mandant = (String)jComboBoxStandOrt.getSelectedItem();
      String format = "";
      // The cover template is chosen per location; an empty result falls back to the bare table
      // wrapped in html tags.
      format = readHtmlDatei(AmbOS_Session.FORMS_DIR+ "Rechnung_gSupervision_Deckblatt_"+mandant+".html");
      if (format.length()>0) {
          format = format.replaceAll("#Liste#", tableStr);
          // Placeholders are replaced with the supervisor's name, address and bank data, today's
          // date and the widened von–bis period.
          format = format.replaceAll("#supervisionname#",selectedSupervisor.getVorname()+"&nbsp;"+ selectedSupervisor.getName() );
          format = format.replaceAll("#straße#",selectedSupervisor.getStrasse());
          format = format.replaceAll("#Stadt#",selectedSupervisor.getStadt());
          format = format.replaceAll("#kontoNr#",selectedSupervisor.getKontoNr());
          format = format.replaceAll("#blz#",selectedSupervisor.getBlz());
          format = format.replaceAll("#bank#", selectedSupervisor.getBank());
          format = format.replaceAll("#datum#", TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
          format = format.replaceAll("#zeitraum#", TherOS_Format.dateTostringToDDMMYYYYToShow(von) +" - "+ TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
      } else
      	format = "<html>" + tableStr + "</html>";
      String htmlTmpFile = createTmpHTMLDatei(format);
      // The cover PDF path is cleared first so generatePDF writes a fresh file.
      File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
      if (outputPdf.exists())
      	outputPdf.delete();
  	  String header = "";
  	  String footer = "";
      // Only when the cover PDF was produced is it combined with the collected group invoices,
      // passed to doMerge ahead of the mail file.
      if  (generatePDF(htmlTmpFile, outputPdf, null, null, header, footer)) {
          // Deckblatt mit den erstellten Gruppenrechnungen vereinen und per Mail verschicken
    	  List<InputStream> list = new ArrayList<InputStream>();
          try {

        	  list.add(new FileInputStream(outputPdf));
        	  list.add(new FileInputStream(outputPdfMailFile));

              File mergPdf = GaltaLio_2.getPDFAusgabeDatei("Merge");
              OutputStream out = new FileOutputStream(mergPdf);
              doMerge(list, out);
              // The mail file is replaced by the merged result, so the attachment holds cover plus
              // all invoices of this run.
              outputPdfMailFile.delete();
              GaltaLio_2.copyFile(mergPdf, outputPdfMailFile);
          } catch (Exception e) {

        	  e.printStackTrace();
          }
          String nachricht = "Diese Nachricht wird von AmbOS gesendet!";
          String subject = "Rechnung Supervisionsleistungen";
          // The mail goes to the supervisor's stored address; success and failure each show a
          // message, and printing follows in both cases.
          if (sendMailMitAnlage(selectedSupervisor.getEmail(), nachricht, subject,outputPdfMailFile.getAbsolutePath())) {
        	  JOptionPane.showMessageDialog(this,"Die erstellte Rechnung wird Ihnen als PDF per Mail("+
        			  selectedSupervisor.getEmail()+"( zugeschickt.\n"
        			  +"Sie können sie anschliessend ausdrucken, unterschreiben und an die Ambulanz-Leitung schicken!\n"
        			  +"Es wird im Folgenden die Rechnung mit PDF-Reader zum Drucken/Anschauen geöffnet! "
        			  ,"Supervisionsrechnung",JOptionPane.INFORMATION_MESSAGE);
          }
          else
        	  JOptionPane.showMessageDialog(this,"Die erstellte Rechnung konnte Ihnen als PDF per Mail("+selectedSupervisor.getEmail()+") nicht geschickt werden. Bitte überprüfen Sie Ihre EMail-Addresse. "
        			  ,"Supervisionsrechnung",JOptionPane.ERROR_MESSAGE);
          // in jedem Fall an den Drucker schicken
          sendToPrinter(outputPdfMailFile.getAbsolutePath());
      }
	}


  /**
   * erstellt die Rechnung ueber alle nicht abgerechneten Sitzungen der Gruppe,
   * speichert sie als PDF in der DB, haengt sie an die Mail-Datei an
   * und liefert den Gesamtbetrag
   */
	private  double rechnungErstellenSuperVisand(AmbOS_Supervision_Gruppe SV_Gruppe) {
		// Only sessions of the group that do not yet carry an invoice id are billed.
		Vector offeneSitzungenVec = SV_Gruppe.getNichtAbgerechneteGruppenSupLeistungen(session);
		// With nothing to bill, no PDF is made and the mail file, von and bis stay unchanged.
		if (offeneSitzungenVec.size() == 0) {
			return 0;
		}
		int gesamtStunden = 0;
		double gesamtBetrag = 0D;
		Vector columnNamesV = new Vector();
		columnNamesV.add("Bezeichnung");
		columnNamesV.add("Datum");
		columnNamesV.add("Dauer");
		columnNamesV.add("Anzahl Stunden");
		columnNamesV.add( "Betrag("+session.rechnungsWaehrung+")");

		Vector rowData = new Vector();
		for (int i=0; i<offeneSitzungenVec.size();i++) {
			AmbOS_Supervisionsleistungen leistung  = (AmbOS_Supervisionsleistungen)offeneSitzungenVec.elementAt(i);
			// Widens the billing period to include this session's date on either side.
			if (leistung.getDatum().before(von))
				von = leistung.getDatum();
			if (bis.before(leistung.getDatum()))
				bis = leistung.getDatum();

			Vector colData = new Vector();
			colData.add(leistung.getSitzungstypName(session));
			colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(leistung.getDatum()));
			if  (leistung.getDauer() > 0)
				colData.add(new Integer(leistung.getDauer()).toString()+ " Min." );
			else
				colData.add("-");
			//Anzahl der Einheiten: Dauer geteilt durch die Zeiteinheit des Sitzungstyps
			//DAUER IN MIN
			AmbOS_Sitzungstyp sitzTyp  = leistung.getSitzungsTyp(session);
			// Units are whole multiples of the session type's time unit: 90 min with unit 45 gives
			// 2, 100 min gives 2 (remainder dropped), and a unit of 0 counts the session as 1.
			int zeitEinheit  = sitzTyp.getZeitEinheit();
			int dauer = leistung.getDauer();
			int einheit = 1;
			if (zeitEinheit > 0 )
				einheit = dauer/zeitEinheit;
			// addieren
			colData.add(new Integer(einheit).toString());
			gesamtStunden += einheit;

			String st ="";
			double betrag=0D;
			// Each row costs the supervisor's per-unit rate times the units, e.g. rate 80.0 × 2 =
			// 160.0, which Double.toString renders as "160.0" before convertPoint2Comma.
			betrag = selectedSupervisor.getEs_betrag();
			betrag = betrag * einheit;
			st = new Double(betrag).toString();
			st = TherOS_Format.convertPoint2Comma(st);
			gesamtBetrag += betrag;
			colData.add( st);
			rowData.add(colData);
		}

		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		TherOS_TableSorter myTherOS_TableSorter  = new TherOS_TableSorter(tableModel);
		TherOS_Table myTable = new TherOS_Table(myTherOS_TableSorter,false);
		String format = "";
		// The template is chosen by the group's location; if it is empty, the method returns 0
		// without saving, so these sessions stay unbilled.
		format = readHtmlDatei(AmbOS_Session.FORMS_DIR+ "Rechnung_gSupervision_"+SV_Gruppe.getMandant()+".html");
		if (format.length()>0) {
			// Only "m" (any case) yields "Herrn"; every other value, including empty, yields
			// "Frau".
			if  (selectedSupervisor.getSex().equalsIgnoreCase("m"))
				format = format.replaceAll("#anrede#","Herrn");
			else
				format = format.replaceAll("#anrede#","Frau");
			format = format.replaceAll("#supervisionname#",selectedSupervisor.getVorname()+"&nbsp;"+ selectedSupervisor.getName());
			format = format.replaceAll("#straße#",selectedSupervisor.getStrasse());
			format = format.replaceAll("#Stadt#",selectedSupervisor.getStadt());
			format = format.replaceAll("#kontoNr#",selectedSupervisor.getKontoNr());
			format = format.replaceAll("#blz#",selectedSupervisor.getBlz());
			format = format.replaceAll("#bank#", selectedSupervisor.getBank());
			format = format.replaceAll("#datum#", TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
			String tableStr = createHTMLFromJTable(myTable);
			format = format.replaceAll("#Liste#", tableStr);
			format = format.replaceAll("#gesamtzahl# ", new Integer(gesamtStunden).toString());
			String st  = new Double(gesamtBetrag).toString();
			st = TherOS_Format.convertPoint2Comma(st);
			format = format.replaceAll("#gesamtbetrag#",st);
			Vector supervisandenVec =  SV_Gruppe.getSupervisanden(session);
			String wbJagang = "";
			String teilnehmerName = "";
			// Builds comma-separated lists of training years and participant names, e.g. two
			// participants give "A&nbsp;B,C&nbsp;D".
			for (int i=0; i < supervisandenVec.size();i++) {
				AmbOS_Dienstleister di = (AmbOS_Dienstleister)supervisandenVec.elementAt(i);
				if (wbJagang.length()>0) {
					wbJagang = wbJagang +",";
					teilnehmerName = teilnehmerName +",";
				}
				wbJagang = wbJagang+ di.getWb_jahrgangName(session);
				teilnehmerName = teilnehmerName + di.getVorname()+ "&nbsp;" + di.getName();
			}
			format = format.replaceAll("#lerhrgang#",wbJagang);
			format = format.replaceAll("#teilnemer#",teilnehmerName);
			format = format.replaceAll("#gruupe#",SV_Gruppe.getGr_name());
			// #gruppen-stunden# shows the group's supervision hours and #gesamt-stunden# its
			// contingent.
			st = new StringBuilder().append(SV_Gruppe.getSupStundenAnzahl(session)).toString();
			format = format.replaceAll("#gruppen-stunden#",st);
			format = format.replaceAll("#gesamt-stunden#",new StringBuilder().append(SV_Gruppe.getKontingent()).toString());

			File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
			if (outputPdf.exists())
				outputPdf.delete();
			String header = "";
			String footer = "";
			String urlstring = createTmpHTMLDatei(format);
			// The invoice is stored and collected only if the PDF was produced; the amount is
			// returned once the template exists, and only a failed saveRechnung returns 0.
			if  (generatePDF(urlstring, outputPdf, null, null, header, footer)) {
				if (!saveRechnung(outputPdf, offeneSitzungenVec, SV_Gruppe, gesamtBetrag))
					return 0;
				try {
					// The first invoice of a run is copied into the mail file; each later one is
					// merged, passed to doMerge ahead of what was already collected.
					if (!outputPdfMailFile.exists() ) {
						GaltaLio_2.copyFile(outputPdf, outputPdfMailFile);
						outputPdf.delete();
					} else {
						List<InputStream> list = new ArrayList<InputStream>();
						list.add(new FileInputStream(outputPdf));
						list.add(new FileInputStream(outputPdfMailFile));
						File mergPdf = GaltaLio_2.getPDFAusgabeDatei("Merge");
						OutputStream out = new FileOutputStream(mergPdf);
						doMerge(list, out);
						outputPdfMailFile.delete();
						GaltaLio_2.copyFile(mergPdf, outputPdfMailFile);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
			return gesamtBetrag;
		}
		return 0;

	}
	/**
	 * speichert die Rechnungs-Pdf in der DB; false, wenn das Speichern misslingt
	 */
	private boolean saveRechnung(File pdfFile, Vector sitzungen, AmbOS_Supervision_Gruppe SV_Gruppe, double gesamtBetrag ) {
		// Stores one invoice row with the PDF and then marks each billed session with the invoice
		// id; any failure ends in the catch below.
		try {
			FileInputStream fis = new FileInputStream(pdfFile);
			if (fis != null) {
	        	// The invoice number counts the supervisor's existing invoices, e.g. three
	        	// existing ones give Name-YYYY/4 with the current year.
	        	int rechAnzahl = selectedSupervisor.getAlleRechnungen(session).size();
	        	Calendar calenderDate = Calendar.getInstance();
	        	int jahr = calenderDate.get(Calendar.YEAR);
	        	//      UM ID-zu generieren!!!
	                Long maxValue = session.ds.getSequenceNextValue("AMBOS_SUP_RECHNUNG_SEQ", session);
	                AmbOS_SupvisorenRechnung supRech = new AmbOS_SupvisorenRechnung();
	                supRech.setRech_nr(selectedSupervisor.getName()+"-"+jahr+"/"+(rechAnzahl+1));
	                supRech.setId(maxValue.intValue());
	                // Participant id 0 with a group id set marks this as a group invoice rather
	                // than one for a single supervisand.
	                supRech.setTeinehmerID(0);
	                supRech.setGruppeID(SV_Gruppe.getId());
	                supRech.setMandant(SV_Gruppe.getMandant());
	                supRech.setBetrag(gesamtBetrag);
	                supRech.setDate(new Date());
	                supRech.setFileDataSize((int) pdfFile.length());
	                supRech.setSupervisorID(selectedSupervisor.getTherapeut_nr());
					supRech.setRechnungFileData(fis);
					// The invoice row insert and the PDF storage must both succeed; otherwise the
					// exception below is raised.
					if (!supRech.executeInsertCmd(session) || !supRech.speicherPDF_Rechnung(session))
						throw new Exception("Die Rechnung konnte nicht gespeichert werden!");

					String cmd = "UPDATE SITZUNGEN SET RECH_ID ="+maxValue + "  WHERE SITZUNGS_NR=";
					// Sitzungen mit der Rechnungs-ID in der DB speichern
					for (int i=0; i < sitzungen.size(); i++ ) {
						// Each billed session gets the new invoice id and is saved; the first
						// failure stops the loop.
						AmbOS_Supervisionsleistungen leistung  = (AmbOS_Supervisionsleistungen)sitzungen.elementAt(i);
						leistung.setRechnungsID(maxValue.intValue());
						if (!leistung.speicherRechnungsNr(session))
							throw new Exception("Die Rechnung konnte nicht gespeichert werden!");
					}
				}
		} catch (Exception ex) {
			// Any failure, including one after the insert (the invoice may then be stored while
			// some sessions are left unmarked), is shown and reported to the caller, which then
			// neither counts nor mails this invoice.
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Supervisionsrechnung", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Created once; its list holds every location except the "-alle-" entry.
	 */
	private TherOS_JComboBox getJComboBoxStandOrt() {
		if (jComboBoxStandOrt == null) {
			jComboBoxStandOrt = new TherOS_JComboBox();
			jComboBoxStandOrt.setBounds(new Rectangle(121, 59, 300, 29));
			jComboBoxStandOrt.setFont(new Font("Dialog", Font.BOLD, 14));
			// Every item event reloads the table, so switching location immediately shows that
			// location's groups; the field is assigned before items are added, so init() can read
			// it.
			jComboBoxStandOrt.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					init();
				}
			});

			Vector standOrteVec= AmbOS_Session.smallTableDict.getStandOrteVec();
			for (int i=0; i < standOrteVec.size(); i++) {
				AmbOS_Mandant standOrt = (AmbOS_Mandant)standOrteVec.elementAt(i);
				// für Standort "-alle-"   kommt niemals in Betracht !!!!
				if (!standOrt.getStandort().equalsIgnoreCase("-alle-"))
					jComboBoxStandOrt.addItem(standOrt.getStandort());
			}

		}
		return jComboBoxStandOrt;
	}


}

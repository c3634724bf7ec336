/*
 * Edits one questionnaire description (AmbOS_FB_Beschreibung) in a modal dialog and writes it back
 * to the database. The constructor stores the description and the new-object flag, then jbInit
 * lays out the controls with absolute bounds and uses the session's role to decide whether a save
 * button appears. init then fills a two-column label/value table, the checkboxes, the owner list
 * and the gender combo from the description. Clicking a row opens a text dialog for that value,
 * and Save copies every row and control back into the same object, inserts or updates it, and
 * makes the parent dialog reload. Linking the other-gender questionnaire writes that
 * questionnaire's description at once.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FB_Beschreibung;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AmbOS_Fragebogen_BeschreibungDlg extends AmbOS_Dialog {

  private JButton jButtonCancel = new JButton();
  private JLabel jLabelTestName = new JLabel();
  /**
   * The description being edited; Save writes the edited values into this same object before
   * sending it to the database.
   */
  private AmbOS_FB_Beschreibung fbBeschreibung;
  private JButton jButtonSave = new JButton();
  private TherOS_JTextfield jTextFieldXTage = new TherOS_JTextfield(10);
  private TherOS_JCheckBox jCheckBoxVorlageFlag = new TherOS_JCheckBox();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JComboBox jComboBoxOwner = new TherOS_JComboBox();
  private JLabel jLabel3 = new JLabel();
  /**
   * Dienstleister holding the FORSCHER role, loaded in init; the owner combo shows only their
   * names, and Save maps the chosen name back to a therapist number through this list.
   */
  private Vector alleForscher;
  /**
   * True when fbBeschreibung is not yet stored: Save then sends an insert instead of an update,
   * the save button is always offered, and the owner combo preselects the logged-in therapist.
   */
  private boolean newObject = false;
  private TherOS_JCheckBox jCheckBoxFreigabe = new TherOS_JCheckBox();
  private JButton jButtonAusgabe = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  private TherOS_JComboBox jComboBoxGeschlecht = new TherOS_JComboBox();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabelFB = new JLabel();
  private TherOS_JPanel cp = new TherOS_JPanel();
  /**
   * Stays null unless session.isHti_modul_aktiv() is true; getJCheckBoxLizenzBeiDalvotix creates
   * it lazily.
   */
  private TherOS_JCheckBox jCheckBoxLizenzBeiDalvotix = null;

  public AmbOS_Fragebogen_BeschreibungDlg() {
    this(null, "", false, null);
  }

  /**
   * fb must not be null, because jbInit reads its intern name and gender right away; an exception
   * during setup is only printed and the dialog stays partly built.
   */
  public AmbOS_Fragebogen_BeschreibungDlg(AmbOS_Dialog parent, String title,
      boolean newObj, AmbOS_FB_Beschreibung fb) {
    super(parent, title, true);
    this.fbBeschreibung = fb;
    this.newObject = newObj;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    this.setSize(new Dimension(900, 730));
    // Null layout: every control is placed by its setBounds rectangle, and components are shown or
    // hidden by adding them to or removing them from cp.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Fragebogen-Beschreibung:");
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(641, 664, 205, 30));
    jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jLabelTestName.setText(fbBeschreibung.getInternName());
    jLabelTestName.setBounds(new Rectangle(26, 30, 570, 30));
    jLabelTestName.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelTestName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(309, 664, 205, 30));
    jButtonSave.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jCheckBoxVorlageFlag
        .setText("Nicht mehr vorlegen, wenn bereits eine weitere Sitzung des gleichen Typs stattfand.");
    jCheckBoxVorlageFlag.setBounds(new Rectangle(26, 75, 665, 20));
    jCheckBoxVorlageFlag.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldXTage.setBounds(new Rectangle(265, 100, 55, 25));
    jTextFieldXTage.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
    jLabel2.setText("Vorlegen nur innerhalb Tage:");
    jLabel2.setBounds(new Rectangle(26, 100, 210, 25));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    cp.add(jComboBoxGeschlecht, null);
    cp.add(jLabel1, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonAusgabe, null);
    cp.add(jCheckBoxFreigabe, null);
    // The release checkbox is read-only except for the LEITUNG role or Verwaltung users, but Save
    // still writes its state back for everyone.
    jCheckBoxFreigabe.setEnabled(false);
    if (session.getDienstleisterRolle().equals("LEITUNG") || session.istVerwaltung()) {
      jCheckBoxFreigabe.setEnabled(true);
    }
    cp.add(jLabel3, null);
    cp.add(jComboBoxOwner, null);
    cp.add(jLabel2, null);
    cp.add(jTextFieldXTage, null);
    cp.add(jCheckBoxVorlageFlag, null);
    // Case managers always get a save button. Anyone else gets it only with the LEITUNG role, as
    // Verwaltung, for a new object, or as the owner. Without it, Cancel is relabelled to close, so
    // the dialog is view-only.
    if (!session.istCaseManager()) {
      if (session.getDienstleisterRolle().equals("LEITUNG") || session.istVerwaltung() || newObject
          || fbBeschreibung.getOwner() == session.getLogin_therapeut().getTherapeut_nr()) {
        cp.add(jButtonSave, null);
      } else {
        jButtonCancel.setText("Schließen");
      }
    } else {
      cp.add(jButtonSave, null);
    }
    cp.add(jLabelTestName, null);
    cp.add(jButtonCancel, null);
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel3.setBounds(new Rectangle(450, 95, 140, 30));
    jLabel3.setText("Verantwortliche(r):");
    jCheckBoxFreigabe.setText("Fragebogen freigegeben");
    jCheckBoxFreigabe.setBounds(new Rectangle(635, 30, 205, 30));
    jCheckBoxFreigabe.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAusgabe.setText("PDF-Ausgabe");
    jButtonAusgabe.setBounds(new Rectangle(21, 664, 205, 30));
    jButtonAusgabe.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAusgabe.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAusgabe_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(23, 234, 857, 404));
    jLabel1.setText("Dieser Test ist für:");
    jLabel1.setBounds(new Rectangle(26, 140, 135, 30));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxGeschlecht.setBounds(new Rectangle(185, 140, 120, 30));
    jComboBoxGeschlecht.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    // The listener is registered before the items are added, so the addItem calls below and the
    // setSelectedItem calls in init already run jComboBoxGeschlecht_itemStateChanged.
    jComboBoxGeschlecht.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxGeschlecht_itemStateChanged(e);
      }
    });
    jLabel4.setText("Für anderen Geschlecht ist der FB:");
    jLabel4.setBounds(new Rectangle(315, 140, 260, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabelFB.setText("Fragebogen");
    jLabelFB.setBounds(new Rectangle(577, 140, 303, 30));
    jLabelFB.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabelFB.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelFB.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jLabelFB_mouseClicked(e);
      }
    });
    jComboBoxOwner.setBounds(new Rectangle(595, 95, 230, 30));
    jComboBoxGeschlecht.addItem("Unisex");
    jComboBoxGeschlecht.addItem("Weiblich");
    jComboBoxGeschlecht.addItem("Männlich");
    String sex = fbBeschreibung.getGeschlect();
    // The Dalvotix license checkbox is created only when the HTI module is active. init() and the
    // save step rely on that, and it is built disabled, so it only shows the stored value.
    if (session.isHti_modul_aktiv()) {
      cp.add(getJCheckBoxLizenzBeiDalvotix(), null);
    }
    // Gender code "U" (unisex) hides the label and field for the other-gender questionnaire; "W"
    // or "M" shows them.
    if (!sex.equals("U")) {
      cp.add(jLabelFB, null);
      cp.add(jLabel4, null);
    }
    // init must run last, because it fills controls that were created and placed above.
    init();
  }

  /**
   * Builds the table and control values from fbBeschreibung. Each row pairs a fixed label with the
   * current value, and Save recognises rows only by these labels.
   */
  void init() {
    // Tabelle erzeugen:
    Vector columnNamesV = new Vector();
    columnNamesV.add("");
    columnNamesV.add("");
    Vector rowData = new Vector();
    Vector colData = new Vector();
    colData.add("ABKÜRZUNG");
    colData.add(fbBeschreibung.getKuerzel());
    rowData.add(colData);
    colData = new Vector();
    colData.add("AUTOREN");
    colData.add(fbBeschreibung.getAutoren());
    rowData.add(colData);
    colData = new Vector();
    colData.add("UMPOLUNG");
    colData.add(fbBeschreibung.getUmpolung());
    rowData.add(colData);
    colData = new Vector();
    colData.add("VEROEFFENTLICHT");
    colData.add(fbBeschreibung.getVeroeffentlicht());
    rowData.add(colData);
    colData = new Vector();
    colData.add("ORIGINAL");
    colData.add(fbBeschreibung.getOriginal());
    rowData.add(colData);
    colData = new Vector();
    colData.add("BESCHREIBUNG");
    colData.add(fbBeschreibung.getBeschreibung());
    rowData.add(colData);
    colData = new Vector();
    colData.add("SUBSKALEN ITEM");
    colData.add(fbBeschreibung.getSubskalen_item());
    rowData.add(colData);
    colData = new Vector();
    colData.add("LITERATUR KRITERIEN");
    colData.add(fbBeschreibung.getKrit_lit());
    rowData.add(colData);
    colData = new Vector();
    colData.add("WEITERE LITERATUR");
    colData.add(fbBeschreibung.getWeitere_lit());
    rowData.add(colData);
    colData = new Vector();
    colData.add("KOMMENTAR");
    colData.add(fbBeschreibung.getKommentar());
    rowData.add(colData);
    colData = new Vector();
    colData.add("EINSATZ BEGINN");
    // Dates are shown as DD.MM.YYYY-style strings and parsed back with
    // TherOS_Format.stringToDateToDDMMYYYY on save, so an edited date must keep that format.
    colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(fbBeschreibung.getZpt_einsatz()));
    rowData.add(colData);
    colData = new Vector();
    colData.add("MESSZEITPUNKT");
    colData.add(fbBeschreibung.getMesszeitpunkt());
    rowData.add(colData);
    colData = new Vector();
    colData.add("EINSATZ ENDE");
    colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(fbBeschreibung.getEinsatz_ende()));
    rowData.add(colData);
    colData = new Vector();
    colData.add("FUNKTION");
    colData.add(fbBeschreibung.getFunktion_zpt());
    rowData.add(colData);
    colData = new Vector();
    colData.add("EINGABE DATUM");
    colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(fbBeschreibung.getEingabe_datum()));
    rowData.add(colData);
    colData = new Vector();
    colData.add("ÄNDERUNGS PROTOKOLL");
    colData.add(fbBeschreibung.getAenderungsprotokoll());
    rowData.add(colData);
    colData = new Vector();
    colData.add("AUSWERTEREGEL");
    colData.add(fbBeschreibung.getAuswerte_regel());
    rowData.add(colData);
    colData = new Vector();
    colData.add("MULTIPLIKATOR");
    // Shown as Double.toString, e.g. 2 becomes "2.0", which Double.parseDouble reads back on save.
    colData.add(new Double(fbBeschreibung.getMultiplikator()).toString());
    rowData.add(colData);
    colData = new Vector();
    colData.add("BEGRUENDUNG FÜR TESTDURCHFUEHRUNG 1");
    colData.add(fbBeschreibung.getBegruendung_fuer_testdurchfuehrung_1());
    rowData.add(colData);
    colData = new Vector();
    colData.add("BEGRUENDUNG FÜR TESTDURCHFUEHRUNG 2");
    colData.add(fbBeschreibung.getBegruendung_fuer_testdurchfuehrung_2());
    rowData.add(colData);
    colData = new Vector();
    colData.add("LIZENZ BEI ANDEREN VERLAG");
    colData.add(fbBeschreibung.getLizenzBeiAnderenVerlag());
    rowData.add(colData);
    colData = new Vector();
    colData.add("TEST FORM");
    colData.add(fbBeschreibung.getTestForm());
    rowData.add(colData);

    // Save reads rows through globalTherOS_TableSorter and matches each by its column-0 label, so
    // row order does not matter, but the labels here must equal those in
    // jButtonSave_actionPerformed.
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    globalTable = new TherOS_Table(tableModel, false);
    // Only the value column is editable in place; the labels stay fixed so the save lookup keeps
    // working.
    tableModel.setEditableColumn(1);
    globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    TableColumn col = globalTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(170);
    col = globalTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(640);
    // Together with the 200-pixel row height below, the wrapping text-area renderer lets long
    // texts such as literature or descriptions show several lines per cell.
    globalTable.setDefaultRenderer(Object.class, new ColorRenderer(true));
    globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    globalTable.setRowHeight(200);
    jScrollPane1.getViewport().add(globalTable, null);
    if (session.isHti_modul_aktiv()) {
      // This runs only when the checkbox was created in jbInit. Otherwise
      // jCheckBoxLizenzBeiDalvotix is still null.
      if (fbBeschreibung.getLizenzBeiDalvotix().equalsIgnoreCase("J")) {
        jCheckBoxLizenzBeiDalvotix.setSelected(true);
      } else {
        jCheckBoxLizenzBeiDalvotix.setSelected(false);
      }
    }
    jCheckBoxFreigabe.setSelected(fbBeschreibung.getFreigabeBol());
    // The day count is shown as plain integer text and read back with
    // TherOS_Format.convertStringToInt on save.
    String tmpStr = new Integer(fbBeschreibung.getWiedervorlageInnerHalb()).toString();
    jTextFieldXTage.setText(tmpStr);
    jCheckBoxVorlageFlag.setSelected(fbBeschreibung.getVorlageFlagBol());
    // Loads the role row whose upper-cased name is FORSCHER. With no such row, alleForscher and
    // the owner combo stay empty, and Save then leaves the owner unchanged.
    AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*",
        "UPPER(ROLLE)='FORSCHER'", "");
    Vector rolleVec = dataSource.getObjectArray();
    if (rolleVec.size() > 0) {
      AmbOS_Rollen forscherRolle = (AmbOS_Rollen) rolleVec.elementAt(0);
      alleForscher = forscherRolle.getAlleDienstleister(session);
      String selectedOwner = "";
      // If several researchers match the owner number, the last one found becomes selectedOwner,
      // because the loop has no break.
      for (int i = 0; i < alleForscher.size(); i++) {
        AmbOS_Dienstleister forscher = (AmbOS_Dienstleister) alleForscher.elementAt(i);
        jComboBoxOwner.addItem(forscher.getNameVoname());
        if (fbBeschreibung.getOwner() == forscher.getTherapeut_nr()) {
          selectedOwner = forscher.getNameVoname();
        }
      }
      if (jComboBoxOwner.getItemCount() > 0) {
        if (!newObject) {
          // An existing description preselects its stored owner's name, while a new one preselects
          // the logged-in therapist's name.
          jComboBoxOwner.setSelectedItem(selectedOwner);
        } else {
          jComboBoxOwner.setSelectedItem(session.getLogin_therapeut().getNameVoname());
        }
      }
    }
    if (session.istCaseManager() || session.istVerwaltung()
        || (session.getDienstleisterRolle().equals("LEITUNG"))
        || (fbBeschreibung.getOwner() == session.getLogin_therapeut().getTherapeut_nr())) {
    } else {
    }
    String sex = fbBeschreibung.getGeschlect();

    // Maps the stored one-letter code to the combo text: "U" to Unisex, "W" to Weiblich, and any
    // other code to Männlich.
    if (sex.equals("U")) {
      jComboBoxGeschlecht.setSelectedItem("Unisex");
    } else {
      if (sex.equals("W")) {
        jComboBoxGeschlecht.setSelectedItem("Weiblich");
      } else {
        jComboBoxGeschlecht.setSelectedItem("Männlich");
      }
      // For a gender-specific questionnaire, the linked other-gender test is looked up by its ID
      // in the shared smallTableDict, and a marker text is shown when no test has that ID.
      AmbOS_Test test = AmbOS_Session.smallTableDict
          .getTestForNo(fbBeschreibung.getTestIdAndererGeschlecht());
      if (test != null) {
        jLabelFB.setText(test.getTestname());
      } else {
        jLabelFB.setText("Test nicht gefunden!");
      }
    }
  }

  /**
   * Edits the clicked row's value in an AmbOS_Input_Area_Dialog titled with the row label. The
   * result is read from the inherited inputValue after visible(true) returns, and a null or empty
   * result leaves the cell unchanged.
   */
  private void table_mouseClicked(MouseEvent e) {
    // Wert der gewählten Zeile im Eingabedialog bearbeiten
    int i = 0;
    int selectRowNo = -1;
    if ((globalTable != null && globalTable.getSelectedRow() != -1)) {
      selectRowNo = globalTable.getSelectedRow();
      String var = (String) globalTable.getValueAt(selectRowNo, 0);
      String value = (String) globalTable.getValueAt(selectRowNo, 1);
      AmbOS_Input_Area_Dialog inputDialog = new AmbOS_Input_Area_Dialog(this, var, value);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = inputDialog.getSize();
      // Clamps the dialog size to the screen so the centring offsets are never negative; e.g. a
      // 600x400 dialog on a 1920x1080 screen is placed at (660, 340).
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      inputDialog.setLocation((screenSize.width - dialogSize.width) / 2,
          (screenSize.height - dialogSize.height) / 2);
      inputDialog.visible(true);
      if (inputValue != null && !inputValue.equals("")) {
        globalTable.setValueAt(inputValue, selectRowNo, 1);
      }
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Copies all edits into fbBeschreibung, then inserts or updates it. On a database error the
   * dialog stays open with its edits and shows session.getFehler().
   */
  private void jButtonSave_actionPerformed(ActionEvent e) {
    // Ends any in-cell edit first, so text still being typed into a cell is committed to the model
    // before the rows are read.
    if (globalTable != null && globalTable.getCellEditor() != null) {
      globalTable.getCellEditor().stopCellEditing();
    }
    for (int i = 0; i < globalTable.getRowCount(); i++) {
      String var = (String) globalTherOS_TableSorter.getValueAt(i, 0);
      String value = (String) globalTherOS_TableSorter.getValueAt(i, 1);
      if (var.equals("ABKÜRZUNG"))
        fbBeschreibung.setKuerzel(value);
      if (var.equals("AUTOREN"))
        fbBeschreibung.setAutoren(value);
      if (var.equals("UMPOLUNG"))
        fbBeschreibung.setUmpolung(value);
      if (var.equals("VEROEFFENTLICHT"))
        fbBeschreibung.setVeroeffentlicht(value);
      if (var.equals("ORIGINAL"))
        fbBeschreibung.setOriginal(value);
      if (var.equals("BESCHREIBUNG"))
        fbBeschreibung.setBeschreibung(value);
      if (var.equals("SUBSKALEN ITEM"))
        fbBeschreibung.setSubskalen_item(value);
      if (var.equals("LITERATUR KRITERIEN"))
        fbBeschreibung.setKrit_lit(value);
      if (var.equals("WEITERE LITERATUR"))
        fbBeschreibung.setWeitere_lit(value);
      if (var.equals("KOMMENTAR"))
        fbBeschreibung.setKommentar(value);
      if (var.equals("EINSATZ BEGINN"))
        fbBeschreibung.setZpt_einsatz(TherOS_Format.stringToDateToDDMMYYYY(value));
      if (var.equals("MESSZEITPUNKT"))
        fbBeschreibung.setMesszeitpunkt(value);
      if (var.equals("EINSATZ ENDE"))
        fbBeschreibung.setEinsatz_ende(TherOS_Format.stringToDateToDDMMYYYY(value));
      if (var.equals("FUNKTION"))
        fbBeschreibung.setFunktion_zpt(value);
      if (var.equals("EINGABE DATUM"))
        fbBeschreibung.setEingabe_datum(TherOS_Format.stringToDateToDDMMYYYY(value));
      if (var.equals("ÄNDERUNGS PROTOKOLL"))
        fbBeschreibung.setAenderungsprotokoll(value);
      if (var.equals("AUSWERTEREGEL"))
        fbBeschreibung.setAuswerte_regel(value);
      // A value that is not numeric, including an empty one, makes Double.parseDouble throw
      // NumberFormatException, and the save stops before any database command.
      if (var.equals("MULTIPLIKATOR")) {
        double multi = Double.parseDouble(value);
        fbBeschreibung.setMultiplikator(multi);
      }
      if (var.equals("BEGRUENDUNG FÜR TESTDURCHFUEHRUNG 1"))
        fbBeschreibung.setBegruendung_fuer_testdurchfuehrung_1(value);
      if (var.equals("BEGRUENDUNG FÜR TESTDURCHFUEHRUNG 2"))
        fbBeschreibung.setBegruendung_fuer_testdurchfuehrung_2(value);
      if (var.equals("LIZENZ BEI ANDEREN VERLAG"))
        fbBeschreibung.setLizenzBeiAnderenVerlag(value);
      if (var.equals("TEST FORM"))
        fbBeschreibung.setTestForm(value);
    }
    // Stamps the last-change time on every save, for inserts as well as updates.
    fbBeschreibung.setLetzte_aenderung(new Date());
    // Checkbox existiert nur bei aktivem HTI-Modul
    if (jCheckBoxLizenzBeiDalvotix != null) {
      if (jCheckBoxLizenzBeiDalvotix.isSelected()) {
        fbBeschreibung.setLizenzBeiDalvotix("J");
      } else {
        fbBeschreibung.setLizenzBeiDalvotix("N");
      }
    }
    if (jCheckBoxVorlageFlag.isSelected()) {
      fbBeschreibung.setVorlageFlag("J");
    } else {
      fbBeschreibung.setVorlageFlag("N");
    }
    fbBeschreibung
        .setWiedervorlageInnerHalb(TherOS_Format.convertStringToInt(jTextFieldXTage.getText()));
    fbBeschreibung.setFreigabeBol(jCheckBoxFreigabe.isSelected());
    // Geschlecht
    String sex = (String) jComboBoxGeschlecht.getSelectedItem();
    // The first letter of the combo text is the stored code: Unisex gives "U", Weiblich "W",
    // Männlich "M", matching what init maps back.
    fbBeschreibung.setGeschlect(sex.substring(0, 1));
    // Forscher:
    if (jComboBoxOwner.getItemCount() > 0) {
      String verantwortlicher = (String) jComboBoxOwner.getSelectedItem();
      for (int i = 0; i < alleForscher.size(); i++) {
        AmbOS_Dienstleister forscher = (AmbOS_Dienstleister) alleForscher.elementAt(i);
        if (forscher.getNameVoname().equals(verantwortlicher)) {
          fbBeschreibung.setOwner(forscher.getTherapeut_nr());
          break;
        }
      }
    }
    String cmd = "";
    // After a successful insert or update, the shared small-table data is reloaded and the parent
    // is told to reload via ladenAusDB, so parentDialog must be an AmbOS_FboegenDlg or the cast
    // throws ClassCastException.
    if (newObject) {
      cmd = fbBeschreibung.getInsertCmd();
      if (!session.ds.executeCommand(cmd, this.session)) {
        JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      session.loadSmallTableData(false);
      ((AmbOS_FboegenDlg) parentDialog).ladenAusDB();
      disposeZpt();
    } else {
      if (!fbBeschreibung.executeUpdateCmd(session)) {
        JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      session.loadSmallTableData(false);
      ((AmbOS_FboegenDlg) parentDialog).ladenAusDB();
      disposeZpt();
    }
  }

  /*****************************************************************************
   * 
   * @param e - ActionEvent
   ****************************************************************************/
  private void jButtonAusgabe_actionPerformed(ActionEvent e) {
    if ((globalTherOS_TableSorter != null && globalTable != null)) {
      createHtmlDocFromJTable("Beschreibung von Fragebogen: " + this.fbBeschreibung.getInternName(),
          globalTherOS_TableSorter, globalTable);
    }
  }

  /**
   * Links another test as the other-gender version. The inherited showFragebogebAuswahlDlg leaves
   * the chosen ID in testID, and only a positive value counts as a choice.
   */
  private void jLabelFB_mouseClicked(MouseEvent e) {
    showFragebogebAuswahlDlg("Fragebogen auswählen", true, "", null);
    if (testID > 0) {
      AmbOS_Test testSel = AmbOS_Session.smallTableDict.getTestForNo(testID);
      jLabelFB.setText((testSel).getTestname());
      // This description records the link now but is stored only by Save. The chosen test's own
      // description gets the reverse link and the opposite gender, and is written immediately.
      fbBeschreibung.setTestIdAndererGeschlecht((testSel).getID());
      AmbOS_FB_Beschreibung besch = (testSel).get_beschreibung();
      // When the chosen test has no description, the link on this description and the label text
      // have already been set before the error message and return.
      if (besch == null) {
        JOptionPane.showMessageDialog(this, "Test kann nicht zugeordnet werden!",
            "Beschreibung fehlt!", JOptionPane.ERROR_MESSAGE);
        return;
      }
      besch.setTestIdAndererGeschlecht((fbBeschreibung).getFb_nr());
      String sex = (String) jComboBoxGeschlecht.getSelectedItem();
      jComboBoxGeschlecht.addItem("Weiblich");
      jComboBoxGeschlecht.addItem("Männlich");
      // A current gender of Weiblich gives the linked questionnaire "M"; any other selection gives
      // it "W".
      if (sex.equals("Weiblich")) {
        besch.setGeschlect("M");
      } else {
        besch.setGeschlect("W");
      }
      session.ds.executeCommand(besch.getUpdateCmd(), session);
      repaint();
    }
  }

  /**
   * Shows the other-gender label and field for any gender except Unisex. Because Container.add
   * first removes a component from its old parent, repeated events never add duplicates.
   */
  private void jComboBoxGeschlecht_itemStateChanged(ItemEvent e) {
    String sex = (String) jComboBoxGeschlecht.getSelectedItem();
    if (!sex.startsWith("U")) {
      cp.add(jLabelFB, null);
      cp.add(jLabel4, null);
    } else {
      cp.remove(jLabelFB);
      cp.remove(jLabel4);
    }
    repaint();
  }

  /**
   * Renders every cell as a non-editable, word-wrapping text area in bold 14-point Dialog, showing
   * the value's toString or an empty text for null.
   */
  public class ColorRenderer extends JTextArea implements TableCellRenderer {
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;

    public ColorRenderer(boolean isBordered) {
      this.isBordered = isBordered;
      setOpaque(true); //MUST do this for background to show up.
      this.setLineWrap(true);
      this.setWrapStyleWord(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      this.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      this.setLineWrap(true);
      this.setEditable(false);
      this.setLineWrap(true);
      if (value != null)
        this.setText(value.toString());
      else
        this.setText("");
      return this;
    }

  }

  /**
   * Creates the license checkbox once, places it below the gender row, and keeps it disabled so it
   * only displays the stored "J"/"N" value.
   */
  private TherOS_JCheckBox getJCheckBoxLizenzBeiDalvotix() {
    if (jCheckBoxLizenzBeiDalvotix == null) {
      jCheckBoxLizenzBeiDalvotix = new TherOS_JCheckBox();
      jCheckBoxLizenzBeiDalvotix.setBounds(new Rectangle(26, 195, 180, 25));
      jCheckBoxLizenzBeiDalvotix.setText("Lizenz bei Dalvotix");
      jCheckBoxLizenzBeiDalvotix.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jCheckBoxLizenzBeiDalvotix.setEnabled(false);
    }
    return jCheckBoxLizenzBeiDalvotix;
  }

}

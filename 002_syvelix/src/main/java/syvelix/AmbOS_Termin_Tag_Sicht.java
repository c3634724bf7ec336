/*
 * Shows one day of a room booking calendar as a Swing grid. Rows are the time slots in
 * session.stundenVecET, and the columns are the rooms of the selected location, with a time column
 * on each side. init queries the day row, the room reservations and the room appointments, fills a
 * table model and caches the table, its sorter and its appointment list under a location/day/month
 * key. getTerminFor, istZeitBelegtVonDinst, the popup actions and the PDF export all read whatever
 * init last built or restored. Delete, buffer-then-insert and new-appointment flows write to the
 * database, send messages and rebuild with reload true; the day buttons shift the day, month and
 * year counters first.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JMenuItem;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Raum_Reservierung;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Monat_Jahr;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Th_Raum;
import brilario.AmbOS_Therapie_Gruppe;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AmbOS_Termin_Tag_Sicht extends AmbOS_Dialog {
  private JLabel jLabelTagAnzeige = new JLabel();
  private JButton jButtonPrevDay = new JButton();
  private JButton jButtonNextDay = new JButton();
  private JButton jButtonKalender = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Header vector built by init: "Uhrzeit", one entry per room name, then "Uhrzeit" again, so room
   * columns are always indices 1 to size()-2.
   */
  private Vector columnNamesV;
  private TherOS_Table tableTagSicht;
  /**
   * Day of month currently shown; the day buttons change it and pass it back into init.
   */
  private int akt_tag;
  private int akt_jahr;
  /**
   * Month as a zero-based index: it is used directly as Calendar.MONTH and as the index into
   * TherOS_Format.monate, and the day buttons wrap it between 11 and 0.
   */
  private int akt_monat;
  /**
   * Database id of the month row; the day buttons step it by one whenever akt_monat changes, so it
   * relies on consecutive month ids.
   */
  private int akt_monatId;
  /**
   * Id of the loaded ZPT_TAG_MONAT row; terminDlg and the insert action use it as the target day.
   */
  private int aktTagId;
  /**
   * Day row of the last full build in init; terminDlg takes the calendar date from it, and the
   * delete action replaces it with the row whose counter it lowers.
   */
  private AmbOS_Tag_Monat tagMonat;
  /**
   * Day row that was shown when an appointment was put into the buffer.
   */
  private AmbOS_Tag_Monat tagMonatObjectInSpeicher;
  private AmbOS_Sitzung sitzungForTermin = null;
  /**
   * Session of the buffered appointment, or null when it has no session number; the insert action
   * then moves all of that session's appointments.
   */
  private AmbOS_Sitzung sitzungForTerminInPuffer = null;
  /**
   * Buffer filled by the move-to-buffer action with at most one appointment; it is recreated empty
   * on each use of that action.
   */
  private Vector termineVecInPuffer;
  private AmbOS_Patient selectedPatient = null;
  private JPopupMenu popUp = new JPopupMenu();
  private TherOS_JMenuItem menuItemDelete = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemMoveInPuffer = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemInsert = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemNewTermin = new TherOS_JMenuItem();
  /**
   * Rooms of the current location as returned by the session; init rebuilds it on every full
   * build.
   */
  private Vector raumVec;
  public AmbOS_Dialog parentDialog = null;
  /**
   * Name of the room column last chosen by a click or by the Weiter button; dlgForNewTermin passes
   * it to terminDlg as the room name.
   */
  private String thRaum = "";
  private JButton jButtonSchliessen = new JButton();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private JButton jButtonWeiter = new JButton();
  private JLabel jLabel3 = new JLabel();
  /**
   * Passed unchanged to AmbOS_TerminDlg; nothing in this class changes it.
   */
  private boolean zeitAdieren = false;
  private AmbOS_Therapie_Gruppe therapieGr = null;
  /**
   * Reset to false each time dlgForNewTermin starts.
   */
  public boolean cancel = false;
  /**
   * Location name; it must not be null when jbInit runs, because jbInit calls equals on it, and
   * init overwrites it from the combo box on every call.
   */
  private String standOrt = null;
  private String standOrt_prev = "";
  private TherOS_JComboBox jComboBoxStandort = new TherOS_JComboBox();
  private JLabel jLabel4 = new JLabel();
  private JSeparator jSeparator1 = new JSeparator();
  /**
   * Weekday of the shown date as Calendar.DAY_OF_WEEK, except that Saturday (7) is stored as 0, so
   * Sunday is 1, Monday 2 and so on up to Friday 6; the reservation queries filter on this value.
   */
  private int aktuellerWochenTag = 1;
  private Date aktuellesDatum = null;
  /**
   * Cache of built tables keyed by "location|day|monthId"; a combo box switch with reload false
   * reuses an entry instead of querying again.
   */
  private Hashtable mandantTerminVecTable = new Hashtable();
  /**
   * Appointments placed in the grid now shown; getTerminFor, istZeitBelegtVonDinst and the
   * renderer search it, so it must always belong to the same build as tableTagSicht.
   */
  private Vector termineVecGl = new Vector();
  /**
   * Same keys as mandantTerminVecTable, each mapped to {sorter, appointment vector} so a cache hit
   * can restore both alongside the table.
   */
  private Hashtable mandantBuildTable = new Hashtable();

  public AmbOS_Termin_Tag_Sicht(AmbOS_Dialog parent, String title, boolean modal,
                                int tag, int monat, int jahr, int monatId, AmbOS_Sitzung sitzung,
                                AmbOS_Patient patient, AmbOS_Therapie_Gruppe thGr, String stOrt) {
    // The parameters are stored before jbInit because jbInit ends by calling init, which reads
    // akt_tag, akt_monatId, akt_monat, standOrt and the patient.
    super(parent, title, modal);
    parentDialog = parent;
    akt_tag = tag;
    akt_monat = monat;
    akt_jahr = jahr;
    akt_monatId = monatId;
    sitzungForTermin = sitzung;
    selectedPatient = patient;
    therapieGr =  thGr;
    standOrt = stOrt;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Layout: row 0 holds the location label (x 0), the location combo (x 1, the only cell with
    // horizontal weight), the previous-day button (x 2), the day label (x 3-4) and the next-day
    // button (x 5). Row 1 is the table, spanning all six columns and taking all extra space. Row 2
    // holds the hint label, "Termin eintragen" and "Zurück zum Monat". Row 3 is a separator. Row 4
    // holds PDF output and close.
    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.insets = new Insets(15, 0, 8, 0);
    gridBagConstraints11.gridx = 3;
    gridBagConstraints11.gridy = 0;
    gridBagConstraints11.ipadx = 298;
    gridBagConstraints11.ipady = 26;
    gridBagConstraints11.fill = GridBagConstraints.BOTH;
    gridBagConstraints11.gridwidth = 2;
    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.insets = new Insets(15, 13, 8, 10);
    gridBagConstraints10.gridy = 0;
    gridBagConstraints10.ipadx = 45;
    gridBagConstraints10.ipady = 0;
    gridBagConstraints10.gridx = 2;
    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.insets = new Insets(15, 13, 8, 150);
    gridBagConstraints9.gridy = 0;
    gridBagConstraints9.ipadx = 45;
    gridBagConstraints9.ipady = 0;
    gridBagConstraints9.gridx = 5;
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.insets = new Insets(3, 100, 5, 0);
    gridBagConstraints8.gridx = 4;
    gridBagConstraints8.gridy = 2;
    gridBagConstraints8.ipadx = 21;
    gridBagConstraints8.ipady = 4;
    gridBagConstraints8.gridwidth = 2;
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.fill = GridBagConstraints.BOTH;
    gridBagConstraints7.gridwidth = 6;
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 1;
    gridBagConstraints7.ipadx = 967;
    gridBagConstraints7.ipady = 548;
    gridBagConstraints7.weightx = 1.0;
    gridBagConstraints7.weighty = 1.0;
    gridBagConstraints7.insets = new Insets(9, 25, 2, 19);
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.insets = new Insets(2, 100, 40, 0);
    gridBagConstraints6.gridx = 4;
    gridBagConstraints6.gridy = 4;
    gridBagConstraints6.ipadx = 79;
    gridBagConstraints6.ipady = 4;
    gridBagConstraints6.gridwidth = 2;
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.insets = new Insets(2, 24, 40, 100);
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 4;
    gridBagConstraints5.ipadx = 19;
    gridBagConstraints5.ipady = 0;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.gridwidth = 2;
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.insets = new Insets(3, 90, 5, 20);
    gridBagConstraints4.gridy = 2;
    gridBagConstraints4.ipadx = 29;
    gridBagConstraints4.ipady = 4;
    gridBagConstraints4.gridx = 3;
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.insets = new Insets(3, 25, 5, 9);
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.ipadx = 0;
    gridBagConstraints3.ipady = 14;
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.gridwidth = 3;
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.fill = GridBagConstraints.BOTH;
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.ipadx = 243;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.insets = new Insets(15, 0, 8, 0);
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(15, 25, 8, 0);
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.ipadx = 20;
    gridBagConstraints1.ipady = 9;
    gridBagConstraints1.gridx = 0;
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(5, 23, 2, 21);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.ipadx = 970;
    gridBagConstraints.ipady = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth = 6;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The fixed size is replaced by the full screen size on the next line, so the dialog opens at
    // screen size.
    this.setSize(new Dimension(1022, 762));
    this.setSize(screenSize);
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(new GridBagLayout());
    setContentPane(cp);
    // Provisional text only; init replaces it with the weekday and month name.
    jLabelTagAnzeige.setText(akt_tag + ". " + akt_monat + " (" + akt_jahr + ")");
    jLabelTagAnzeige.setFont(new Font("Dialog", Font.BOLD, 16));
    jLabelTagAnzeige.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelTagAnzeige.setHorizontalAlignment(SwingConstants.CENTER);
    jButtonPrevDay.setText("<");
    jButtonPrevDay.setFont(new Font("Dialog", Font.BOLD, 18));
    jButtonPrevDay.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonPrevDay_actionPerformed(e);
      }
    });
    jButtonNextDay.setText(">");
    jButtonNextDay.setFont(new Font("Dialog", Font.BOLD, 18));
    jButtonNextDay.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonNextDay_actionPerformed(e);
      }
    });
    // The listener for this button is added further down, after the components are placed.
    jButtonKalender.setText("Zurück zum Monat");
    jButtonKalender.setFont(new Font("Dialog", Font.BOLD, 12));
    cp.add(jSeparator1, gridBagConstraints);
    cp.add(jLabel4, gridBagConstraints1);
    cp.add(jComboBoxStandort, gridBagConstraints2);
    cp.add(jLabel3, gridBagConstraints3);
    cp.add(jButtonWeiter, gridBagConstraints4);
    cp.add(jButtonPrint, gridBagConstraints5);
    cp.add(jButtonSchliessen, gridBagConstraints6);
    cp.add(jScrollPane1, gridBagConstraints7);
    cp.add(jButtonKalender, gridBagConstraints8);
    cp.add(jButtonNextDay, gridBagConstraints9);
    cp.add(jButtonPrevDay, gridBagConstraints10);
    cp.add(jLabelTagAnzeige, gridBagConstraints11);
    jButtonKalender.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonKalender_actionPerformed(e);
      }
    });
    session.istVerwaltung();
    menuItemDelete.setText("Termin löschen");
    menuItemMoveInPuffer.setText("In Zwischenspeicher ablegen");
    menuItemInsert.setText("Einfügen");
    menuItemNewTermin.setText("Neuer Termin");
    popUp.add(menuItemNewTermin);
    popUp.add(menuItemDelete);
    // Delete, move and insert start disabled; table_mouseClicked enables the first two for the
    // clicked cell, and insert is only enabled after an appointment has been buffered.
    menuItemDelete.setEnabled(false);
    popUp.add(menuItemMoveInPuffer);
    menuItemMoveInPuffer.setEnabled(false);
    popUp.add(menuItemInsert);
    menuItemInsert.setEnabled(false);
    menuItemNewTermin.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        dlgForNewTermin();
      }
    });
    // With a preselected patient the close button reads "Weiter..." (continue), otherwise
    // "Abbrechen" (cancel); both call the same handler.
    if(selectedPatient != null)  {
      jButtonSchliessen.setText("Weiter...");
    }
    else  {
      jButtonSchliessen.setText("Abbrechen");
    }
    jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    jButtonWeiter.setText("Termin eintragen");
    jButtonWeiter.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonWeiter.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonWeiter_actionPerformed(e);
      }
    });
    jLabel3.setText("* Uhrzeit-Beginn anklicken, weiter mit -Termin eintragen-");
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 12));
    jComboBoxStandort.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("Mandant:");
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    menuItemDelete.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jMenuItemDelete_actionPerformed(e);
      }
    });
    menuItemMoveInPuffer.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jMenuItemInPuffer_actionPerformed(e);
      }
    });
    menuItemInsert.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jMenuItemInsert_actionPerformed(e);
      }
    });
    // The popup background is set once here; the menu items keep their own look.
    popUp.setBackground(Color.GRAY);
    //Combox Standort füllen
    Vector standOrteVec = session.smallTableDict.getStandOrteVec();
    // Each location except the pseudo entry "-Alle-" becomes a combo item, so that value can never
    // be selected in the combo.
    if(standOrteVec.size() > 0)
    for (int i = 0; i < standOrteVec.size(); i++) {
      AmbOS_Mandant mandant = (AmbOS_Mandant)standOrteVec.elementAt(i);
      if(! mandant.getStandort().equals("-Alle-"))
        jComboBoxStandort.addItem(mandant.getStandort());
    }
    if(standOrteVec.size() > 0)   {
      // The stored location is selected before the listener is attached, so this preselection does
      // not trigger a second init through jComboBoxStandort_itemStateChanged.
      jComboBoxStandort.setSelectedItem(standOrt);
      jComboBoxStandort.addItemListener(new ItemListener()  {
        public void itemStateChanged(ItemEvent e) {
          jComboBoxStandort_itemStateChanged(e);
        }
      });
    }
    else   {
      // Without any location the combo and its label are removed from the panel.
      cp.remove(jComboBoxStandort);
      cp.remove(jLabel4);
    }
    // "-Alle-" is not among the combo items, so in that case whatever the combo currently holds
    // becomes the location.
    if(standOrt.equals("-Alle-"))
      standOrt = (String)jComboBoxStandort.getSelectedItem();
    // The first build may use the cache; since the cache is empty at this point it always queries
    // the database.
    init(akt_tag, akt_monatId, akt_monat, false);
  }
  /**
   * Rebuilds the day grid for the selected location. Each built table is cached in
   * mandantTerminVecTable under its location name and day. With reload false, switching back to a location
   * reuses the cached table without querying the database. With reload true, the grid is always
   * rebuilt and then replaces the cache entry.
   */
  public void init(int tag, int monatId, int monat, boolean reload) {
    // The old table is detached first because the viewport gets either a cached table or a new one
    // below.
    if(tableTagSicht !=  null)
      jScrollPane1.getViewport().remove(tableTagSicht);
    // The location is always taken from the combo, so a caller changes the location only through
    // the combo selection.
    standOrt = (String)jComboBoxStandort.getSelectedItem();
    // Example: location "A", day 5, month id 42 give the key "A|5|42".
    String cacheKey = standOrt + "|" + tag + "|" + monatId;
    tableTagSicht = (TherOS_Table)mandantTerminVecTable.get(cacheKey);
    // On a hit the sorter and appointment list are restored with the table, because delete,
    // insert, the renderer and the PDF export read globalTherOS_TableSorter and termineVecGl.
    // tagMonat, aktTagId, raumVec and the day label keep the values of the last full build on this
    // path.
    if(!reload && tableTagSicht != null) {
      Object[] build = (Object[])mandantBuildTable.get(cacheKey);
      globalTherOS_TableSorter = (TherOS_TableSorter)build[0];
      termineVecGl = (Vector)build[1];
      jScrollPane1.getViewport().add(tableTagSicht, null);
      return;
    }
    // Loads the day row by day number and month id; the first row by id is used, and with no row
    // tagMonat and aktTagId keep their previous values.
    String sqlstr = "TAG=" + tag + " AND MONAT_ID=" + monatId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", sqlstr, "ORDER BY ID");
    Vector tagVec = ds.getObjectArray();
    if (tagVec.size() > 0) {
      tagMonat = (AmbOS_Tag_Monat)tagVec.elementAt(0);
      aktTagId = tagMonat.getId();
    }
    // Only year, month and day are set, so the time fields keep the current clock time; the date
    // is used for the weekday and for the reservation query.
    Calendar cal  = Calendar.getInstance();
    cal.set(Calendar.YEAR, tagMonat.getJahr());
    cal.set(Calendar.MONTH, tagMonat.getMonat());
    cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag());
    aktuellesDatum = cal.getTime();
    aktuellerWochenTag = cal.get(Calendar.DAY_OF_WEEK);
    // Example: a Saturday gives DAY_OF_WEEK 7, stored as 0; a Monday gives 2 and stays 2.
    if(aktuellerWochenTag == 7)
      aktuellerWochenTag = 0;
    // The year shown comes from akt_jahr, the month name from the zero-based monat index.
    jLabelTagAnzeige.setText(GaltaLio_2.getWochenTagName(aktuellerWochenTag) +", den " +
             tag +". " + TherOS_Format.monate[monat] + " (" + akt_jahr + ")");
    //Erste Zeile : Header
    columnNamesV = new Vector();
    columnNamesV.add("Uhrzeit");
    //Datenzeilen
    Vector rowData = new Vector();
    Vector colData = new Vector();
    // Builds an SQL list of room ids for the appointment query, e.g. rooms 3, 7 and 9 give
    // "(3,7,9)".
    String raumNrn = "(";
    // alle Räume, die für Standort zur Verfügung stehen
    if (session.istVerwaltung())
      raumVec = session.getTherapieRaemeForVerwaltung(standOrt);
    else
      raumVec = session.getTherapieRaemeForDienst(standOrt);
    // Each room adds one column header in the order the session returned the rooms.
    for (int i = 0; i < raumVec.size(); i++) {
      AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum)raumVec.elementAt(i);
      columnNamesV.add(thRaum.getRaumName());
      if (i > 0)
        raumNrn += ",";
      raumNrn += thRaum.getId();
    }
    raumNrn += ")";
    // Closing time column, so the table reads the time at both edges.
    columnNamesV.add("Uhrzeit");
    String klientName = "";
    //Reservierung für Dienstleister und Räume
    String sql = "WOCHEN_TAG=" + aktuellerWochenTag +
                 " AND MANDANT='" + standOrt + "'" +
                 " AND  RESERVIERUNGSDATUM=" +
                 TherOS_Format.dateTostringToYYYYMMDDForDB(aktuellesDatum);
    ds = new AmbOS_DataSource(session, "AMBOS_DIENSTL_RAUM_RESERVIERUNG", "*", sql, "ORDER BY ID");
    Vector vec = ds.getObjectArray();
    //alle Uhrzeiten durchlaufen
    for (int j = 0; j < session.stundenVecET.size(); j++) {  // eine Zeile
      colData = new Vector();
      AmbOS_Stunde stunde = (AmbOS_Stunde)session.stundenVecET.elementAt(j);  //Zelle 1. Spalte
      colData.add(stunde.getStundeAnzeige());
      //alle Spalten
      for (int k = 1; k < columnNamesV.size() -1; k++) {
        String thRaumName = (String)columnNamesV.elementAt(k);
        AmbOS_Th_Raum thRaumOb = session.getRaumUeberName(thRaumName);
        boolean found = false;
        for (int l = 0; l < vec.size(); l++) {
          AmbOS_Dienstl_Raum_Reservierung diReserv = (AmbOS_Dienstl_Raum_Reservierung)
              vec.elementAt(l);
          if (diReserv.getRaumNr() == thRaumOb.getId() &&
              diReserv.getStunde() == stunde.getId()) {
            colData.add("Reserviert für\n" + diReserv. getDienstleisterObject(session).getNameVoname());
            found = true;
            break;
          }
        }
        // Every room cell gets a value, so each row always has columnNamesV.size() entries and
        // setValueAt below never hits a short row.
        if (!found)
          colData.add("");
      }
      colData.add(stunde.getStundeAnzeige());
      rowData.add(colData);
    }
    // Model, sorter and table are chained; all later cell and header reads go through
    // globalTherOS_TableSorter.
    TherOS_TableModel tableModelTagSicht = new TherOS_TableModel(rowData, columnNamesV);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModelTagSicht);
    tableTagSicht  = new TherOS_Table(globalTherOS_TableSorter, false);
    tableTagSicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Single row selection together with column selection lets the user pick exactly one cell,
    // which every action reads as slot (row) and room (column).
    tableTagSicht.setColumnSelectionAllowed(true);
    tableTagSicht.setRowHeight(50);
    String sqlStr = "";

    // alle Termine aller Dienstleister
    if (session.istVerwaltung())
      sqlStr = "TAG_ID=" + tagMonat.getId() + " AND RAUM_ID>0 AND RAUM_ID IN " + raumNrn;
    else
      sqlStr = "TAG_ID=" + tagMonat.getId() + " AND RAUM_ID>-1 AND RAUM_ID IN " + raumNrn;
    ds = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr,
                                "ORDER BY RAUM_ID, STUNDE");
    // Ordered by room and slot; this replaces the appointment list that getTerminFor searches.
    termineVecGl = ds.getObjectArray();
    String cellStr = "";
    //alle Zellen
    for (int i = 0; i < termineVecGl.size(); i++) {
      AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineVecGl.elementAt(i);
      klientName = "";
      AmbOS_Patient patient = raumTermin.getPatient(session);
      if (patient != null)
        klientName = patient.getPatName() + "," + patient.getPatVorname() + "\n";
      String therapeutName = session.smallTableDict.getTherapeutNameVorname(new Integer(raumTermin.
          getDienstleister())) + "\n";
      if ( raumTermin.getGruppenNr() != 0)
        cellStr = therapeutName + "Gruppen-Sitzung\n";
      else if ( session.istVerwaltung())
        cellStr = therapeutName + klientName + raumTermin.getFreieKommentar();
      else if ( raumTermin.getRaumNr() > 0) {
        if (session.getLogin_therapeut().getTherapeut_nr() == raumTermin.getDienstleister() &&
            ! session.getBearbeiterRolle().equals("PATIENT"))
          cellStr = therapeutName + klientName + raumTermin.getFreieKommentar() + "\n" +
              raumTermin.getZeit(session);
        else if (patient != null && session.getBearbeiterRolle().equals("PATIENT") &&
                 session.getPatient() != null &&
                 session.getPatient().getPatient_nr() == patient.getPatient_nr()) {
          therapeutName = session.smallTableDict.getTherapeutName(new Integer(
              raumTermin.getDienstleister())) + "\n";
          cellStr = therapeutName + klientName + raumTermin.getFreieKommentar() + "\n" +
              raumTermin.getZeit(session);
        }
        else
          cellStr = therapeutName + "\n" + raumTermin.getZeit(session);
      }
      else  // Therapie-Zeit ausserhalb
        if (session.getLogin_therapeut().getTherapeut_nr() == raumTermin.getDienstleister()) {
        if (patient != null  &&
            session.getBearbeiterRolle().equals("PATIENT") &&
            session.getPatient() != null &&
            session.getPatient().getPatient_nr() == patient.getPatient_nr())
          cellStr = therapeutName + klientName + raumTermin.getFreieKommentar() + "\n" +
              raumTermin.getZeit(session);
        else
          cellStr = therapeutName + "\n" + raumTermin.getZeit(session);
      }
      else
        cellStr = "";
      // The column is found by room name, not id; colNo stays 0 when no room column has that name,
      // and the appointment is then not placed. With two rooms of the same name, the first column
      // is used.
      String raumname = session.smallTableDict.getTherapieRaumName(new Integer(
          raumTermin.getRaumNr()));
      int colNo = 0;
      for (int k = 1; k < columnNamesV.size() -1; k++) {
        String colName = (String)columnNamesV.elementAt(k);
        if (colName.equals(raumname)) {
          colNo = k;
          break;
        }
      }
      // An appointment overwrites any reservation text already in the same cell.
      if (colNo > 0)
        tableModelTagSicht.setValueAt(cellStr, raumTermin.getStunde(), colNo);
    }
    //Column Breiten
    for (int k = 0; k < columnNamesV.size();  k++) {
      TableColumn col = tableTagSicht.getColumnModel().getColumn(k);
      col.setPreferredWidth(90);
      col.setCellRenderer(new ColorRenderer(true, session.getLogin_therapeut()));
    }
    // The listener is attached once per built table; cached tables keep theirs when reused.
    tableTagSicht.addMouseListener(new java.awt.event.MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    // Both caches are written together so a later cache hit restores a matching table, sorter and
    // appointment list.
    mandantTerminVecTable.put(cacheKey, tableTagSicht);
    mandantBuildTable.put(cacheKey, new Object[] {globalTherOS_TableSorter, termineVecGl});
    jScrollPane1.getViewport().add(tableTagSicht, null);
  }

  /**
   * Deletes the appointment in the selected cell with all appointments attached to it, after role,
   * date and ownership checks, then rebuilds the grid.
   */
  private void jMenuItemDelete_actionPerformed(ActionEvent e) {
    if (tableTagSicht == null || tableTagSicht.getSelectedRow() == -1 ||
        tableTagSicht.getSelectedColumn() == -1)
      return;
    String thRaumName = "";
    int selectedRowNo = -1;
    int selectedCol = -1;
    selectedRowNo = tableTagSicht.getSelectedRow();
    selectedCol = tableTagSicht.getSelectedColumn();
    // Column name to room number via the dictionary, row index to time slot; getTerminFor then
    // searches termineVecGl with both.
    thRaumName = globalTherOS_TableSorter.getColumnName(selectedCol);
    int thRaumId = session.smallTableDict.getTherapieRaumNr(thRaumName);
    AmbOS_Stunde stunde = (AmbOS_Stunde)session.stundenVecET.elementAt(selectedRowNo);
    AmbOS_Raum_Termin raumTermin = getTerminFor(selectedRowNo, thRaumId);
    String sitzungsTyp = "";
    // An empty cell or one that only holds a reservation has no appointment, and nothing happens.
    if (raumTermin != null) {
      AmbOS_Dienstl_Raum_Reservierung r;
      r = raumTermin.diRaumReservierung(session);
      boolean deleteReser = false;
      if (r != null) {
        // The reservation question comes before the date and ownership checks, so the answer has
        // no effect if a later check returns.
        int retVal = JOptionPane.showConfirmDialog(this,
            "Dieser Termin war auch für Sie reserviert, möchten Sie die Reservierung auch  löschen?",
            "Reservierung löschen", JOptionPane.YES_NO_OPTION);
        if (retVal == JOptionPane.YES_OPTION )
          deleteReser = true;
      }
      //Termin liegt in Vergangenheit, kann nicht gelöscht  werden
      long currnetTime = new Date().getTime();
      long terminTime = raumTermin.getTermin_date().getTime();
      // Only the administration may delete an appointment whose date lies in the past.
      if (! session.istVerwaltung() && currnetTime > terminTime) {
        JOptionPane. showMessageDialog(this,
                                       "Dieser Termin liegt in Vergangenheit, " +
                                       "Termin löschen ist nicht möglich.", "Fehler",
                                       JOptionPane.ERROR_MESSAGE);
        return;

      }
      AmbOS_Dienstleister dienstleister = raumTermin.getTherapeut(session);
      AmbOS_Patient patient = raumTermin.getPatient(session);
      // für Gruppensitzung - keine Sitzung
      AmbOS_Sitzung terminsSitzung = raumTermin.getSitzung(session);
      // 1 equals JOptionPane.NO_OPTION; each branch below assigns a new value.
      int retVal = 1;
      // A single-patient appointment with a session also requires that the session date is not
      // before TherOS_Format.getDateForAblaufPlan() and, outside the administration, that the
      // logged-in therapist owns it.
      if (!raumTermin.istGruppenTermin() && patient != null &&
          terminsSitzung != null) {
        if (terminsSitzung.getDatum().before(TherOS_Format.
                                             getDateForAblaufPlan())) {
          JOptionPane.
              showMessageDialog(this,
                                "Diese Sitzung ist schon statt gefunden, " +
                                "Termin löschen ist nicht möglich.", "Fehler",
                                JOptionPane.ERROR_MESSAGE);
          return;
        }
        // Therapeut darf nur eigene Termine löschen.
        if (! session.istVerwaltung()&&
                 session.getLogin_therapeut().getTherapeut_nr() !=  raumTermin.
                 getDienstleister()) {
          JOptionPane.
              showMessageDialog(this,
                                "Sie dürfen diesen Termin nicht löschen," +
                                "\nBitte sprechen Sie mit zuständigens Dienstleister oder Verwaltung",
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
          return;
        }

        sitzungsTyp = terminsSitzung.getSitzungsTyp(session).getName();
        retVal = JOptionPane.showConfirmDialog(this,
            "Möchten Sie Termin mit Patient: " +
            patient.getPatName() + "," +
            patient.getPatVorname() + "        \n" +
            "Therapeut: " + dienstleister.getNameVoname() + "          \n" +
            "Sitzung: " + sitzungsTyp + "löschen",
            "Termin löschen", JOptionPane.YES_NO_OPTION);
      }
      else if (raumTermin.istGruppenTermin()) {
        retVal = JOptionPane.showConfirmDialog(this,
                                               "Möchten Sie Termin von Grupen-Sitzung löschen",
                                               "Termin löschen",
                                               JOptionPane.YES_NO_OPTION);
      }
      else {
        // Appointments without patient or session are confirmed by their free comment.
        retVal = JOptionPane.showConfirmDialog(this,
            "Möchten Sie Termin " +raumTermin.getFreieKommentar() +" löschen",
            "Termin löschen", JOptionPane.YES_NO_OPTION);
      }

      if (retVal == JOptionPane.YES_OPTION) {
        //alle Termine dieser Sitzung
        Vector termineVec = raumTermin.getAlleAttachedTermine(session);
        int tagId = 0;
        for (int i = 0; i < termineVec.size(); i++) {
          raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(i);
          tagId = raumTermin.getTag();
          session.ds.executeCommand(raumTermin.getDeleteCmd(), session);
        }
        // The reservation is deleted only after the appointments and only if the user agreed in
        // the first dialog.
        if (deleteReser)
          r.executeDeleteCmd(session);
        //Termine-Anzahl aktualisieren
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", "ID=" + tagId, "ORDER BY ID");
        Vector tagVec = ds.getObjectArray();
        if (tagVec.size() > 0) {
          tagMonat = (AmbOS_Tag_Monat) tagVec.elementAt(0);
          tagMonat.downTerminVorhanden(session);
        }
        // raumTermin now refers to the last attached appointment; its session's planned date and
        // duration are cleared before the grid is rebuilt and the therapist is notified.
        if (!raumTermin.istGruppenTermin() && terminsSitzung != null) {
          terminsSitzung.setDatumGeplantToNull(session);
          terminsSitzung.setDauerToZero(session);
          init(akt_tag, akt_monatId, akt_monat, true);
          // The administration sends as the system user; a therapist sends as the therapist of
          // sitzungForTermin.
          if (session.istVerwaltung()) {
            String mailContent = "Patient: " +
                                 terminsSitzung.getKlient(session).
                                 createGesetzlicheChiffre()
                                 + "\nSitzung: " + sitzungsTyp + "\nTermin: " +
                                 TherOS_Format.
                                 dateTostringToDDMMYYYYToShow(terminsSitzung.
                getDatum_geplant())
                                 + "um " + stunde.getStunde() +
                                 "\n\nGruß\n" +
                                 "Ihre Verwaltung";
            sendNachricht("Termin wurde gelöscht",
                          dienstleister,
                          session.getSYSTEN_BENUTZER(), mailContent);
          }
          else {
            String mailContent = "Patient: " +
                                 terminsSitzung.getKlient(session).
                                 createGesetzlicheChiffre()
                                 + "\nSitzung: " + sitzungsTyp +
                                 "\nTermin war: am " +
                                 TherOS_Format.
                                 dateTostringToDDMMYYYYToShow(terminsSitzung.
                getDatum_geplant())
                                 + "um " + stunde.getStunde() +
                                 "\n\nGruß\n" +
                                 terminsSitzung.getTherapeut(session).
                                 getNameVoname();
            sendNachricht("Termin wurde gelöscht", dienstleister,
                          sitzungForTermin.getTherapeut(session), mailContent);
          }
        }
        // The grid is rebuilt after every confirmed deletion, bypassing the cache so the removed
        // cells disappear.
        init(akt_tag, akt_monatId, akt_monat, true);
      }
    }
  }

  /**
   * Puts the appointment of the selected cell into the buffer for a later insert.
   */
  private void jMenuItemInPuffer_actionPerformed(ActionEvent e) {
    if (tableTagSicht == null || tableTagSicht.getSelectedRow() == -1 ||
        tableTagSicht.getSelectedColumn() == -1)
      return;
    String thRaumName = "";
    int selectedRowNo = -1;
    int selectedCol = -1;
    AmbOS_Raum_Termin raumTermin = null;
    termineVecInPuffer = new Vector();
    selectedRowNo = tableTagSicht.getSelectedRow();
    selectedCol = tableTagSicht.getSelectedColumn();
    thRaumName = globalTherOS_TableSorter.getColumnName(selectedCol);
    int thRaumId = session.smallTableDict.getTherapieRaumNr(thRaumName);
    raumTermin = getTerminFor(selectedRowNo, thRaumId);
    // An empty cell leaves the buffer empty and the insert item unchanged.
    if (raumTermin != null){
      termineVecInPuffer.add(raumTermin);
      // Session number 0 marks an appointment without a session; the insert then moves the
      // attached appointments instead of the session's appointments.
      if(raumTermin.getSitzungsNr() != 0)
        sitzungForTerminInPuffer = raumTermin.getSitzung(session);
      else
        sitzungForTerminInPuffer = null;
      tagMonatObjectInSpeicher = tagMonat;
      menuItemInsert.setEnabled(true);
    }

  }

  /**
   * Moves the buffered appointment (or its whole session) to the selected cell, checks that every
   * needed slot is free, updates the rows, adjusts both day counters, notifies the therapist and
   * rebuilds.
   */
  private void jMenuItemInsert_actionPerformed(ActionEvent e) {
    String thRaumName = "";
    int selectedRowNo = -1;
    int selectedCol = -1;
    int stundeId = 0;
    AmbOS_Th_Raum thRaum = null;
    int dauer = 0;
    Vector termineToMoveVec = new Vector();
    AmbOS_Raum_Termin raumTerminToMove = null;
    // Without a selected cell the insert item is disabled, so a new selection and a new buffer are
    // needed.
    if (tableTagSicht == null || tableTagSicht.getSelectedRow() == -1 ||
        tableTagSicht.getSelectedColumn() == -1) {
      menuItemInsert.setEnabled(false);
      return;
    }
    selectedRowNo = tableTagSicht.getSelectedRow();
    selectedCol = tableTagSicht.getSelectedColumn();
    thRaumName = globalTherOS_TableSorter.getColumnName(selectedCol);
    // in Ausserhalb - nicht möglich
    if (thRaumName.equals("AUSSERHALB")) {
      JOptionPane.showMessageDialog(this,
          "Verschieben in \"Ausserhalb\" nicht erlaubt!",
          "Verschieben", JOptionPane.ERROR_MESSAGE);
      return;
    }
    AmbOS_Stunde stundeNeuerTermin = (AmbOS_Stunde)session.stundenVecET.elementAt(selectedRowNo);
    // With a buffered session all its appointments move and the duration is their count; otherwise
    // the attached appointments of the buffered appointment are used.
    if (sitzungForTerminInPuffer != null) {
      termineToMoveVec = sitzungForTerminInPuffer.getTermine(session);
      dauer = sitzungForTerminInPuffer.getTermine(session).size();
    }
    else if (termineVecInPuffer.size() > 0) {
      raumTerminToMove = (AmbOS_Raum_Termin)termineVecInPuffer.elementAt(0);
      termineToMoveVec = raumTerminToMove.getAlleAttachedTermine(session);
      dauer = termineToMoveVec.size();
    }
    //Überprüfen, ob alle Stunden (ZeitId) frei ist im akt. Raum

    stundeId = selectedRowNo;
    thRaum = session.getRaumUeberName(thRaumName);
      if (getTerminFor(stundeId, thRaum.getId()) != null) {
        JOptionPane.showMessageDialog(this,
            "Es ist " + stundeNeuerTermin.getStundeAnzeige() + " schon belegt", "Fehler",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
    int stundenIdTmp = stundeId;
    // Example: target row 10 with three slots checks rows 10, 11 and 12; a row at or past the end
    // of stundenVecET stops the move. The check uses termineVecGl, so the appointment's own
    // current slots count as occupied.
    if (dauer > 1) {
      for (int i = 0; i <  dauer; i++) {
        if (stundenIdTmp >= session.stundenVecET.size()) {
          JOptionPane.showMessageDialog(this,
            "Der Termin passt nicht mehr in diesen Tag",
            "Fehler", JOptionPane.ERROR_MESSAGE);
          return;
        }
        AmbOS_Stunde stunde = (AmbOS_Stunde)
          session.stundenVecET.elementAt(stundenIdTmp);
        if (getTerminFor(stundenIdTmp, thRaum.getId()) != null) {
            JOptionPane.showMessageDialog(this,
              "Es ist " + stunde.getStunde() + " schon belegt",
               "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
            }
            stundenIdTmp += 1;
       }
    }
    // Datum für neue Zeit
    String sqlstr = "ID=" + aktTagId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", sqlstr, "ORDER BY ID");
    Vector tagVec = ds.getObjectArray();
    if (tagVec.size() > 0) {
      tagMonat = (AmbOS_Tag_Monat) tagVec.elementAt(0);
    }
    sqlstr = "ID=" + tagMonat.getMonatId();
    AmbOS_Monat_Jahr monatJahr = null;
    ds = new AmbOS_DataSource(session, "ZPT_MONAT_JAHR", "*", sqlstr, "ORDER BY ID");
    Vector jahrVec = ds.getObjectArray();
    if (jahrVec.size() > 0) {
      monatJahr = (AmbOS_Monat_Jahr)jahrVec.elementAt(0);
    }
    Calendar cal  = Calendar.getInstance();
    cal.set(Calendar.YEAR, monatJahr.getJahr());
    cal.set(Calendar.MONTH, monatJahr.getMonat());
    cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag());
    // The new appointment time is the start of the target slot, with seconds set to 0.
    int hour = stundeNeuerTermin.getHour();
    int minuten = stundeNeuerTermin.getMin();
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, minuten);
    cal.set(Calendar.SECOND, 0);
    AmbOS_Tag_Monat tagMonatOld = null;
    stundenIdTmp = stundeId;
    // Old slot, room and day are read from the first appointment before the loop overwrites them,
    // for the message and the counter update.
    AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)
            termineToMoveVec.elementAt(0);
    int std = raumTermin.getStunde();
    AmbOS_Stunde stundeAlt = (AmbOS_Stunde)session.stundenVecET.elementAt(std);
    String stundeStrAlt = stundeAlt.getStunde();
    AmbOS_Th_Raum raumAlt = raumTermin.getRaum(session);
    Date neuTermin = cal.getTime();
    tagMonatOld = raumTermin.getTagMonat(session);
    // Consecutive slots starting at the target row; every row gets the same day, room and start
    // date-time.
    for (int i = 0; i < dauer; i++) {
      raumTermin = (AmbOS_Raum_Termin) termineToMoveVec.elementAt(i);
      raumTermin.setStunde(stundenIdTmp);
      raumTermin.setTag(aktTagId);
      raumTermin.setRaumNr(thRaum.getId());
      raumTermin.setTermin_date(neuTermin);
      raumTermin.executeUpdateCmd(session);
      stundenIdTmp += 1;
    }
    // The old day's counter goes down here and the new day's counter goes up after the messages.
    if (tagMonatOld != null)
      tagMonatOld.downTerminVorhanden(session);
    if (sitzungForTerminInPuffer != null) {
      // The unchanged copy lets getUpdateCmd build a command only for what differs; an empty
      // string means nothing is written.
      AmbOS_Sitzung copy = sitzungForTerminInPuffer.copy();
      Date oldTermin = sitzungForTerminInPuffer.getDatum_geplant();
      sitzungForTerminInPuffer.setDatum_geplant(cal.getTime());
      String updateString = sitzungForTerminInPuffer.getUpdateCmd(copy, session);
      if (!updateString.equals(""))
        session.ds.executeCommand(updateString, session);
      // The administration notifies the session's therapist as the system user, a therapist
      // notifies as itself.
      if (session.istVerwaltung()) {
        String mailContent = "<html>" + "Patient: " +
          sitzungForTerminInPuffer.getKlient(session).createInternChiffreId() +
          "<br>Sitzung: " +
          sitzungForTerminInPuffer.getSitzungstypName(session) + "<br>Alter Termin: " +
          TherOS_Format.dateTostringToDDMMYYYYToShow(oldTermin) +
          " um " + stundeStrAlt + "in Raum: " + raumAlt.getRaumName() + "<br>Neuer Termin am : " +
          TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungForTerminInPuffer.getDatum_geplant()) +
          "um " + stundeNeuerTermin.getStunde() + " im Raum: " + thRaum.getRaumName() + "<br>Gruß<br>Ihre Verwaltung</html>";
        sendNachricht("Termin wurde verschoben", sitzungForTerminInPuffer.getTherapeut(session),
                      session.getSYSTEN_BENUTZER(), mailContent);
      }
      else {
        String mailContent = "<html>" + "Patient: " +
          sitzungForTerminInPuffer.getKlient(session).createInternChiffreId() +
          "<br>Sitzung: " +
          sitzungForTerminInPuffer.getSitzungstypName(session) + "<br>Alter Termin: " +
          TherOS_Format.dateTostringToDDMMYYYYToShow(oldTermin) +
          " um " + stundeStrAlt  + "in Raum: " + raumAlt.getRaumName() + "<br>Neuer Termin am : " +
          TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungForTerminInPuffer.getDatum_geplant()) +
          "um " + stundeNeuerTermin.getStunde() + " im Raum: " + thRaum.getRaumName() +  "<br>Gruß</html>" +
      session.getLogin_therapeut().getNameVoname();
        sendNachricht("Termin wurde verschoben", sitzungForTerminInPuffer.getTherapeut(session),
                      session.getLogin_therapeut(), mailContent);

      }
    }
    else {
      // Without a session the message describes the appointment by its free comment.
      if (session.istVerwaltung()) {
        String mailContent = "<html>" +"Termin: " + raumTerminToMove.getFreieKommentar() +
          " in Raum: " + raumAlt.getRaumName() + "<br> Neuer Termin am : " +
          TherOS_Format.dateTostringToDDMMYYYYToShow(raumTerminToMove.getTermin_date()) +
          " um "  + stundeNeuerTermin.getStunde() + " im Raum: " + thRaum.getRaumName() +
         "<br> Gruß<br>Ihre Verwaltung</html>";
        sendNachricht("Termin wurde verschoben", raumTerminToMove.getTherapeut(session),
                      session.getSYSTEN_BENUTZER(), mailContent);
      }
      else {
        String mailContent = "<html>" +"Termin: " +
                             raumTerminToMove.getFreieKommentar() +
                             "in Raum: " + raumAlt.getRaumName() +
                             "<br>Neuer Termin am : " +
                             TherOS_Format.dateTostringToDDMMYYYYToShow(
                                     raumTerminToMove.getTermin_date()) +
                             "um " + stundeNeuerTermin.getStunde() +
                             " im Raum: " + thRaum.getRaumName()
                             + "<br>Gruß</html>" +
                             session.getLogin_therapeut().getNameVoname();
        sendNachricht("Termin wurde verschoben", raumTerminToMove.getTherapeut(session),
                      session.getLogin_therapeut(), mailContent);
      }
    }
    // Insert is disabled again after the move, though the buffer keeps its content until the next
    // move-to-buffer.
    tagMonat.upTerminCounter(session);
    reload();
    menuItemInsert.setEnabled(false);
  }
  /**
   * Rebuilds the current day, always bypassing the cache.
   */
  public void reload(){
    init(akt_tag, akt_monatId, akt_monat, true);
  }

  /**
   * Sets the popup item states for the clicked cell, then shows the popup on a right click or
   * opens a new appointment on a double click into a free cell.
   */
  private void table_mouseClicked(MouseEvent e) {
    int selectedRowNo = -1;
    int selectedCol = -1;
    // All items are reset first, so states from a previous cell never carry over.
    menuItemDelete.setEnabled(false);
    menuItemMoveInPuffer.setEnabled(false);
    menuItemNewTermin.setEnabled(true);
    //Zelle direkt selektieren auch wenn mit  rechte Maustaste
    int rowAtPoint = tableTagSicht.rowAtPoint(e.getPoint());
    int colAtPoint = tableTagSicht.columnAtPoint(e.getPoint());
    // Selecting the cell under the pointer makes right clicks act on the cell that was clicked,
    // not on an older selection.
    tableTagSicht.setRowSelectionInterval(rowAtPoint, rowAtPoint);
    tableTagSicht.setColumnSelectionInterval(colAtPoint, colAtPoint);
    if (tableTagSicht == null || tableTagSicht.getSelectedRow() == -1 ||
        tableTagSicht.getSelectedColumn() == -1)
      return;
    selectedRowNo = tableTagSicht.getSelectedRow();
    selectedCol = tableTagSicht.getSelectedColumn();
    // Stores the room name for a later new-appointment dialog.
    thRaum = globalTherOS_TableSorter.getColumnName(selectedCol);
    // Feld ist belegt
    if (! isTerminFeldFrei(selectedRowNo, selectedCol)) {
      String newValue = (String)tableTagSicht.getValueAt(selectedRowNo, selectedCol);
      String dinstlName = session.getLogin_therapeut().getNameVoname();
      //Wenn anderen Dienstl, kann kein Löschen
      if (newValue.indexOf(dinstlName) != -1)
        menuItemDelete.setEnabled(true);
      menuItemMoveInPuffer.setEnabled(true);
      menuItemNewTermin.setEnabled(false);
    }
    //Verwaltung kann alles löschen
    if (session.istVerwaltung()) {
      menuItemDelete.setEnabled(true);
      menuItemMoveInPuffer.setEnabled(true);
      menuItemNewTermin.setEnabled(true);
    }
    // BUTTON3 is the right mouse button.
    if (e.getButton() == e.BUTTON3) {
      int x = e.getX();
      int y = e.getY();
      popUp.show(tableTagSicht, x, y);
    }
    else{
      int noOfClick = e.getClickCount();
      // A double click only opens the dialog on a free cell; occupied cells ignore it.
      if (noOfClick == 2)
        if (isTerminFeldFrei(selectedRowNo, selectedCol))
          dlgForNewTermin();
    }
  }

  /**
   * A cell counts as free when it is empty or holds only a reservation; whether the reservation
   * belongs to the user is checked later in terminDlg.
   */
  boolean isTerminFeldFrei(int selRowNo, int selectedColNo) {
    String value = (String)tableTagSicht.getValueAt(selRowNo, selectedColNo);
    if (value.startsWith("Reserviert"))
      return true;
    if (value.length() == 0)
      return true;
    return false;
  }
  // Sicht - Therapeut, Patient
  private void dlgForNewTermin() {
    // Starts a new appointment for the selected free cell; a therapy group gets no patient,
    // otherwise the preselected patient is used.
    cancel = false;
    if (tableTagSicht == null || tableTagSicht.getSelectedRow() == -1 ||
        tableTagSicht.getSelectedColumn() == -1)
      return;
    int selectedRowNo = tableTagSicht.getSelectedRow();
    int selectedColNo = tableTagSicht.getSelectedColumn();
    if (!isTerminFeldFrei(selectedRowNo, selectedColNo))
      return;
    if (therapieGr != null)
      terminDlg(null, thRaum, aktTagId, selectedRowNo, akt_monatId);
    else
      terminDlg(selectedPatient, thRaum, aktTagId, selectedRowNo, akt_monatId);
  }

  /**
   * Steps back one day, crossing month and year borders, and rebuilds.
   */
  private void jButtonPrevDay_actionPerformed(ActionEvent e) {
    if(tableTagSicht != null)
      jScrollPane1.getViewport().remove(tableTagSicht);
    // Example: day 1 of March (akt_monat 2) becomes the last day of February in akt_jahr, 28 or
    // 29; day 1 of January becomes 31 December of the year before.
    if(akt_tag > 1)
      akt_tag--;
    else if (akt_tag == 1  && akt_monat > 0) {
      akt_monatId--;
      akt_monat--;
      Calendar cal = Calendar.getInstance();
      // The day is set to 1 before the month so a current day such as 31 cannot roll the calendar
      // into the following month before getActualMaximum is read.
      cal.set(Calendar.DAY_OF_MONTH, 1);
      cal.set(Calendar.MONTH, akt_monat);
      cal.set(Calendar.YEAR, akt_jahr);
      int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
      akt_tag= maxNoOfDay;
    }
    else if (akt_tag == 1  && akt_monat == 0) {
      akt_monatId--;
      akt_monat= 11;
      akt_jahr--;
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.MONTH, akt_monat);
      cal.set(Calendar.YEAR, akt_jahr);
      int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
      akt_tag = maxNoOfDay;
    }
    init(akt_tag, akt_monatId, akt_monat, true);
  }

  /**
   * Steps forward one day, crossing month and year borders, and rebuilds.
   */
  private void jButtonNextDay_actionPerformed(ActionEvent e) {
    if(tableTagSicht != null)
      jScrollPane1.getViewport().remove(tableTagSicht);
    Calendar cal = Calendar.getInstance();
    // Day 1 first, for the same rollover reason as in the previous-day handler.
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(Calendar.MONTH, akt_monat);
    cal.set(Calendar.YEAR, akt_jahr);
    int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    // Example: 28 February of a non-leap year has maximum 28, so it becomes 1 March; 31 December
    // becomes 1 January of akt_jahr + 1.
    if(akt_tag < maxNoOfDay)
      akt_tag++;
    else if(akt_monat < 11){
      akt_tag = 1;
      akt_monatId++;
      akt_monat++;
    }
    else if (akt_monat == 11) {
      akt_jahr++;
      akt_tag = 1;
      akt_monatId++;
      akt_monat= 0;
    }
    init(akt_tag, akt_monatId, akt_monat, true);
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    // The cast requires the parent passed to the constructor to be an AmbOS_Termin_Monat_Sicht;
    // any other type throws ClassCastException.
    disposeZpt();
    // zum Abbrechen der ZPT - dlg session.schliessen
    ((AmbOS_Termin_Monat_Sicht)parentDialog).schliessen();
  }
  /**
   neuer Termin wird angelegt
   */
  private void terminDlg(AmbOS_Patient pat, String raumName, int tag,
                         int stundeId, int monatId) {
    //der gewählte Raum ist nicht für jeden verfügbar
    if (!session.istVerwaltung()) {
      // Outside the administration, a reservation for this slot, weekday, room and date that
      // belongs to another provider blocks the new appointment with an info message.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.YEAR, tagMonat.getJahr());
      cal.set(Calendar.MONTH, tagMonat.getMonat());
      cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag());
      AmbOS_Th_Raum thRaumOb = session.getRaumUeberName(raumName);
      String sql = "STUNDE=" + stundeId + " AND WOCHEN_TAG=" + aktuellerWochenTag +
                   " AND RAUM_ID=" + thRaumOb.getId() +
                   " AND RESERVIERUNGSDATUM=" +
                   TherOS_Format.dateTostringToYYYYMMDDForDB(cal.getTime());

      AmbOS_DataSource ds = new AmbOS_DataSource(session,
          "AMBOS_DIENSTL_RAUM_RESERVIERUNG", "*", sql, "ORDER BY ID");
      Vector vec = ds.getObjectArray();
      if (vec.size() > 0) {
        AmbOS_Dienstl_Raum_Reservierung diReserv = (AmbOS_Dienstl_Raum_Reservierung)
                                                   vec.elementAt(0);
        if (diReserv.getDienstleister() != session.getLogin_therapeut().
            getID().intValue()) {
          AmbOS_Stunde stunde = (AmbOS_Stunde)session.stundenVecET.
                                elementAt(stundeId);
          JOptionPane.showMessageDialog(this, "Der Raum " + raumName +
                                        " um " + stunde.getStunde() +" für "+
                                        diReserv.getDienstleisterObject(session).getNameVoname() +
                                        " reserviert!"
                                        , "Info", JOptionPane.
                                        INFORMATION_MESSAGE);
          return;
        }
      }
    }
    // The day row for the dialog is loaded by id; without a row the dialog receives null.
    String sqlstr = "ID=" + tag;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", sqlstr, "ORDER BY ID");
    Vector tagVec = ds.getObjectArray();
    AmbOS_Tag_Monat tagMonatDlg = null;
    if (tagVec.size() > 0)
    tagMonatDlg = (AmbOS_Tag_Monat) tagVec.elementAt(0);
    // Appointment date at midnight, taken from tagMonat.
    Calendar cal  = Calendar.getInstance();
    cal.set(Calendar.YEAR, tagMonat.getJahr());
    cal.set(Calendar.MONTH, tagMonat.getMonat());
    cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag());

// Überprüfen ob Termine für die freigeschalteten Wochen liegen
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    // Bookings may reach at most the given number of weeks ahead, counted from now; example: 2
    // weeks allow dates up to 14 days from today. Only non-administration users are refused, and a
    // value of 0 turns the limit off.
    if (session.getTermineFreiGeschaltetFuer() >  0) {
      int tage = session.getTermineFreiGeschaltetFuer() * 7;
      Calendar calHeute =  Calendar.getInstance();
      for(int i= 0; i<tage; i++) {
        calHeute.add(Calendar.DAY_OF_YEAR, 1);
        System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(calHeute.getTime()));
      }
      System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(calHeute.getTime()));
      Date dateAfterXWeek = calHeute.getTime();
      System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(cal.getTime()));
      if (!session.istVerwaltung() && cal.getTime().after(dateAfterXWeek)) {
        JOptionPane.showMessageDialog(this, "Termin über  " +
                                      session.getTermineFreiGeschaltetFuer() +
                                      "  Wochen ist nicht möglich!");
        return;
      }
    }
    // hour is the current clock hour, not the slot hour.
    Calendar cal2  = Calendar.getInstance();
      int hour = cal2.get(Calendar.HOUR_OF_DAY);
      cal2.set(Calendar.HOUR_OF_DAY, 0);
      cal2.set(Calendar.MINUTE, 0);
      cal2.set(Calendar.SECOND, 0);
        Date date1 = TherOS_Format.setHourMinSecToZero(cal.getTime());
        Date date2 = TherOS_Format.setHourMinSecToZero(cal2.getTime());
      if (!session.istVerwaltung()) {
        // Example: begin 8 and end 18 give t1 7 and t2 19, so booking is accepted while the clock
        // hour is between 7 and 18.
        int t1 = session.TH_BEGINN_ZEIT - 1;
        int t2 = session.TH_ENDE_ZEIT + 1;
        System.out.println("t1" + t1);
        System.out.println("t2" + t2);
        System.out.println("hour" + hour);
        if ( (hour >= t2) || (hour < t1)){
          JOptionPane.showMessageDialog(this, "Termin-Vereinbarung ist zwischen " + t2 + ":00" + "-" +
                                        t1 +
                                        ":00 Uhr nicht möglich!");
          return;
        }
      }
     // Dates are compared without time, so booking for today is still accepted.
     if (date1.getTime() < date2.getTime()) {
      JOptionPane.showMessageDialog(this, "Termin in Vergangenheit nicht möglich!");
      return;
    }
    // The dialog is centred on the screen after being clamped to the screen size.
    AmbOS_Dialog therminDlg = new AmbOS_TerminDlg(this, "", pat, sitzungForTermin,
                                                  raumName, tagMonatDlg, stundeId,
                                                  zeitAdieren, therapieGr);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = therminDlg.getSize();
    if (dialogSize.height > screenSize.height)  {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    therminDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                         (screenSize.height - dialogSize.height) / 2);
    therminDlg.visible(true);
  }


  private void jButtonKalender_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Writes the day grid to a landscape A4 PDF in parts of eight room columns each, each part on
   * its own page, then hands the file to sendToPrinter.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
    Document document;
    Cell cell;
    Table datatable;
    int noOfCols;
    String fileName = "";
    try {
      fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
      File file = new File(fileName);
      // Any previous output file is deleted before writing.
      if (file.exists())
        file.delete();
      document = new Document(PageSize.A4.rotate(), 0, 0, 0, 0  );
      PdfWriter.getInstance(document, new FileOutputStream(fileName)) ;
      document.addAuthor(session.getLogin_therapeut().getNameVoname());
      document.addSubject(jLabelTagAnzeige.getText());
      document.newPage();
      Vector tmpVec = new Vector();
      // Only room columns count here; the leading time column is added to each part and the
      // trailing one is not printed.
      noOfCols = globalTherOS_TableSorter.getColumnCount() -2; //ohne erste und letzte Uhrzeit
      int startSpalte = 1;
      // Part starts are 1, 9, 17 and so on; example: 10 rooms give starts 1 and 9.
      for (; startSpalte <= noOfCols; startSpalte += 8) {
        tmpVec.add(new Integer(startSpalte));
      }
      document.open();
      Integer anfang = null;
      Integer ende = null;
      int seite = 1;
      for (int teilIndex = 0; teilIndex < tmpVec.size(); teilIndex++) { // je 8 Raum-Spalten ein Teil
        anfang = (Integer)tmpVec.elementAt(teilIndex);                  //1,9,17 ...
        // ende is exclusive: with 10 rooms part 1 covers columns 1 to 8 (colAnzahl 9 with the time
        // column) and part 2 covers 9 and 10 (ende 11, colAnzahl 3).
        if (teilIndex < tmpVec.size() - 1)
          ende = (Integer)tmpVec.elementAt(teilIndex + 1);
        else
          ende = new Integer(noOfCols + 1);    // +1 wegen der Schleife <.
        //colAnzahl
        int colAnzahl = ende.intValue() - anfang.intValue() + 1;
        System.out.println(colAnzahl);
        System.out.println(anfang);
        System.out.println(ende);
        //Table
        datatable = new  Table(colAnzahl);
        datatable.setCellsFitPage(true);
        datatable.setPadding(colAnzahl);
        datatable.setSpacing(0);
        int[] headerwidths = new int[colAnzahl];
        Vector pdfHeader = new Vector();
        int headerNo = 0;
        //Header erste Spalte
        TableColumn col = tableTagSicht.getColumnModel().getColumn(0);
        // Header widths come from the on-screen column widths; columns with width 0 are skipped.
        if ((col.getWidth() > 0) && headerNo < colAnzahl) {
          headerwidths[headerNo] = col.getWidth();
          pdfHeader.add(col.getHeaderValue());
          headerNo = headerNo + 1;
        }
        for (int i = anfang; i < ende.intValue(); i++) {
          col = tableTagSicht.getColumnModel().getColumn(i);
          if ( (col.getWidth() > 0)&& headerNo < colAnzahl) {
            headerwidths[headerNo] = col.getWidth();
            pdfHeader.add(col.getHeaderValue());
            headerNo = headerNo + 1;
          }
        }
        datatable.setWidths(headerwidths);
        datatable.setWidth(100);
        //Header der Tabelle
        cell = new Cell(new  Phrase(jLabelTagAnzeige.getText() + "  (Teil:" + seite  + " von " +
                                    tmpVec.size() + ")",
                                   FontFactory.getFont(FontFactory.HELVETICA,
            16, Font.BOLD)));
        seite += 1;
        cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
        cell.setLeading(10);
        cell.setColspan(colAnzahl);
        cell.setBackgroundColor(new Color(139, 197, 255));
        datatable.addCell(cell);
        datatable.getDefaultCell().setBorderWidth(2);
        datatable.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_CENTER);
        for (int i = 0; i < pdfHeader.size(); i++) {
          cell = new Cell(new  Phrase((String)pdfHeader.elementAt(i),
                     FontFactory.getFont(FontFactory.HELVETICA, 12,
                                         Font.BOLD)));
          if(i== 0)
            cell.setBackgroundColor(new Color(139, 197, 255));
          else
            cell.setBackgroundColor(new Color(200, 227, 254));
          datatable.addCell(cell);
        }
        // Marks the rows added so far as the table header.
        datatable.endHeaders();
        //Columns und Datas
        datatable.getDefaultCell().setBorderWidth(1);
        datatable.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
        // Row count comes from the table and values from the sorter; empty cells print as "-", and
        // only non-empty room cells are shaded.
        for (int i = 0;  i < tableTagSicht.getRowCount();  i++) {
          String value = (String)globalTherOS_TableSorter.getValueAt(i, 0);
          if (value.equals(""))
            value = "-";
          System.out.println(value);
          cell = new Cell(new  Phrase(value.toString(), FontFactory.getFont(FontFactory.HELVETICA, 8,
              Font.PLAIN)));
          cell.setBackgroundColor(new Color(139, 197, 255));
          datatable.addCell(cell);

          for (int j = anfang; j < ende.intValue(); j++) {
            value = (String)globalTherOS_TableSorter.getValueAt(i, j);
            if (value.equals(""))
              value = "-";
            System.out.println(value);
            cell = new Cell(new  Phrase(value.toString(), FontFactory.getFont(FontFactory.HELVETICA, 8,
                Font.PLAIN)));
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            if (!value.equals("-"))
              cell.setBackgroundColor(new Color(200, 227, 254));
            datatable.addCell(cell);
          }
        }
        document.add(datatable);
        document.newPage();
      }
      document.close();
    }
    catch (Exception e1) {
      e1.printStackTrace();
    }
    // sendToPrinter is called even when writing failed, since it sits after the catch.
    sendToPrinter(fileName);
  }

  /**
   * Exports any sorter and table to a PDF with a printed-by header (when a therapist is logged in)
   * and a date footer, then hands it to sendToPrinter; returns false when writing fails, in which
   * case nothing is sent.
   */
  public boolean createPdfFile(String tableName, TherOS_TableSorter
                               therOS_TableSorter,
                               TherOS_Table table, boolean pageRotate) {
    Document document;
    Cell cell;
    Table datatable;
    String fileName = "";
    try {
      fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
      File file = new File(fileName);
      if (file.exists())
        file.delete();
      if (!pageRotate)
        document = new Document(PageSize.A4, 20, 20, 50,
                                50); //Hockformat rand: l,r,o,u
      else
        document = new Document(PageSize.A4.rotate(), 20, 20, 50,
                                50); //Querformat rand: l,r,o,u
      PdfWriter.getInstance(document, new FileOutputStream(fileName));
      document.addAuthor("Ambos");
      document.addSubject(tableName);
      document.newPage();
      String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow(new Date());
      if (session.getLogin_therapeut() != null) {
        HeaderFooter header = new  HeaderFooter(new Phrase("Ausgedruckt von: " +
            session.getLogin_therapeut().getNameVoname()),
                                                          false);
          document.setHeader(header);
       }
      HeaderFooter footer = new  HeaderFooter(new Phrase("Ausgeduckt am: " + currentDateString),
                                              false);
      document.setFooter(footer);
      document.open();
      //Anzahl der sichtbaren Spalten
      int colAnzahl = 0;
      for (int i = 0; i < therOS_TableSorter.getColumnCount(); i++) {
        TableColumn col = table.getColumnModel().getColumn(i);
        if (col.getWidth() > 0) {
          colAnzahl  += 1;
        }
      }
      datatable = new Table(colAnzahl);
      datatable.setCellsFitPage(true);
      datatable.setPadding(colAnzahl);
      datatable.setSpacing(0);
      int[] headerwidths = new int[colAnzahl];
      //Vector mit Headerzelle
      Vector pdfHeader = new Vector();
      int headerNo = 0;
      //Header
      for (int i = 0; i < therOS_TableSorter.getColumnCount(); i++) {
        TableColumn col = table.getColumnModel().getColumn(i);
        if ( (col.getWidth() > 0)  && headerNo < colAnzahl) {
          headerwidths[headerNo] = col.getWidth();
          System.out.println(col.getPreferredWidth());
          pdfHeader.add(col.getHeaderValue());
          headerNo += 1;
        }
      }
      datatable.setWidths(headerwidths);
      datatable.setWidth(100);
      //Header der Tabelle
      cell = new Cell(new  Phrase(tableName,
                                                FontFactory.getFont(FontFactory.HELVETICA,
          16, Font.BOLD)));
      cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
      cell.setLeading(30);
      cell.setColspan(colAnzahl);
      cell.setBackgroundColor(new Color(192, 192, 192));
      datatable.addCell(cell);
      datatable.getDefaultCell().setBorderWidth(2);
      datatable.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_CENTER);
      for (int i = 0; i < pdfHeader.size(); i++) {
        datatable.addCell(new  Phrase( (String)pdfHeader.elementAt(i),
                                                  FontFactory.getFont(FontFactory.HELVETICA, 8,
                Font.BOLD)));
      }
      datatable.endHeaders();
      datatable.getDefaultCell().setBorderWidth(1);
      datatable.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
      //Columns
      for (int i = 0; i < table.getRowCount(); i++) {
        for (int j = 0; j < table.getColumnCount(); j++) {
          TableColumn col = table.getColumnModel().getColumn(j);
          if (col.getWidth() > 0)  {
            cell = null;
            String value = (String)therOS_TableSorter.getValueAt(i, j);
            if (value.equals(""))
              value = "-";
            // Values longer than 10 characters are cut to their first 9: "Musterraum A" (12
            // characters) prints as "Musterrau".
            if (value.length() > 10)
              value = value.substring(0, 9);
            cell = new Cell(new  Phrase(value.toString(), FontFactory.getFont(FontFactory.HELVETICA, 8,
                Font.PLAIN)));
            datatable.addCell(cell);
          }
        }
      }
      document.add(datatable);
      document.close();
    }
    catch (Exception e1) {
      e1.printStackTrace();
      return false;
    }
    sendToPrinter(fileName);
    return true;
  }

  /**
   Öffnet Termin-Dlg für Therapeut und Patient
   */
  private void jButtonWeiter_actionPerformed(ActionEvent e) {
    int selectedRowNo = -1;
    int selectedCol = -1;
    // Resets the popup item states, stores the selected room name and opens the new-appointment
    // flow for the selected cell.
    menuItemDelete.setEnabled(false);
    menuItemMoveInPuffer.setEnabled(false);
    menuItemNewTermin.setEnabled(true);
    if (tableTagSicht == null || tableTagSicht.getSelectedRow() == -1 ||
        tableTagSicht.getSelectedColumn() == -1)
      return;
    selectedRowNo = tableTagSicht.getSelectedRow();
    selectedCol = tableTagSicht.getSelectedColumn();
    thRaum = globalTherOS_TableSorter.getColumnName(selectedCol);
    dlgForNewTermin();
  }

  private void jComboBoxStandort_itemStateChanged(ItemEvent e) {
    // A combo change fires a DESELECTED and a SELECTED event; only the latter rebuilds, and with
    // reload false it reuses a cached table for that location.
    if(e.getStateChange() == e.SELECTED){
      if(tableTagSicht != null)
        jScrollPane1.getViewport().remove(tableTagSicht);
      init(akt_tag, akt_monatId, akt_monat, false);
    }
  }

  /**
   * True when the given slot has an appointment of the given provider in the grid now shown; the
   * renderer uses it to mark the time columns.
   */
  public boolean istZeitBelegtVonDinst(int zeitId, int dienstlNr) {
    AmbOS_Raum_Termin rTermin = null;
    for (int i = 0; i < termineVecGl.size(); i++) {
       rTermin = (AmbOS_Raum_Termin)termineVecGl.elementAt(i);
       if (rTermin.getStunde() == zeitId && rTermin.getDienstleister() ==  dienstlNr)
         return true;
     }
    return false;
  }
  /**
   * Returns the first appointment in termineVecGl with that slot and room id, or null when the
   * cell holds none.
   */
  public AmbOS_Raum_Termin getTerminFor(int zeitId, int raumNo) {
    AmbOS_Raum_Termin rTermin = null;
    for (int i = 0; i < termineVecGl.size(); i++) {
       rTermin = (AmbOS_Raum_Termin)termineVecGl.elementAt(i);
       if (rTermin.getStunde() == zeitId && rTermin.getRaumNr() ==  raumNo)
         return rTermin;
     }
    return null;
  }

  // komplexe Render
   public class ColorRenderer extends JTextArea implements TableCellRenderer {
     /**
      * One renderer instance is reused for every cell of its column, so each call sets text, font,
      * colours and border again to avoid values left over from the previous cell. Borders are
      * created lazily and kept.
      */
     Border unselectedBorder = null;
     Border selectedBorder = null;
     boolean isBordered = true;
     String dinstlName = "";
     AmbOS_Dienstleister dienstl;
     public ColorRenderer(boolean isBordered, AmbOS_Dienstleister dienstleister) {
       this.isBordered = isBordered;
       setOpaque(true);
       // The logged-in therapist's name is read once; cells starting with it are shown in blue.
       dinstlName = dienstleister.getNameVoname();
       dienstl = dienstleister;
     }

     public Component getTableCellRendererComponent(JTable table,
         Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row,
                                                    int column) {
       // The value is cast to String; init only puts strings into the model.
       String newValue = (String)value;
       setText(newValue);
       // Uhrzeit-Spalten (erste und letzte)
        if (column < 1 || column == table.getColumnCount() -1) {
          if (column != 0 && column != table.getColumnCount() -1)
            setFont(new Font("Dialog", Font.PLAIN, 10));
          else
           setFont(new Font("Dialog", Font.BOLD, 12));
          if (istZeitBelegtVonDinst(row, dienstl.getTherapeut_nr()) &&
              !session.istVerwaltung()) {
            setForeground(Color.WHITE);
            setBackground(Color.BLUE);
          }
          else {
            setForeground(Color.BLACK);
            setBackground(Color.WHITE);
          }
        }
        else {
          // Room cells: reservations red, the user's own appointments blue, other appointments
          // light blue, empty cells white.
          setFont(new Font("Dialog", Font.PLAIN, 10));
          if (newValue.length() > 0) {
            if (newValue.indexOf("Reserviert") == 0) {
              setBackground(Color.RED);
              setForeground(Color.WHITE);
            }
            // dinstlName
            else if (newValue.indexOf(dinstlName) == 0) {
              setForeground(Color.WHITE);
              setBackground(Color.BLUE);
            }
            else {
              setBackground(new Color(200, 227, 254));
              setForeground(Color.BLACK);
            }
          }
          else {
            setForeground(Color.BLACK);
            setBackground(Color.WHITE);
          }

        }
       if (isBordered) {
         // A selected cell gets a border in the table's selection colour and a light grey
         // background that replaces the colour chosen above.
         if (isSelected) {
           if (selectedBorder == null) {
             selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1,
                                                              table.
                 getSelectionBackground());
           }
           setBorder(selectedBorder);
           setBackground(Color.LIGHT_GRAY);
         }
         else {
           if (unselectedBorder == null) {
             unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0,
                                                                table.
                 getBackground());
           }
           // Unselected cells always get a new 2 pixel white line border.
           setBorder(BorderFactory.createLineBorder(Color.WHITE, 2));
         }
       }
       setToolTipText("Erst anklicken und dann die rechte Maustaste");
       return this;
     }
   }


  /**
   * Draws the table onto two landscape pages of a PDF, each clipped to 500 by 500 points, and
   * hands the file to sendToPrinter.
   */
  private void print(){
   Document document = new Document( PageSize.A4.rotate() );
   // step 2:
   // we create a writer that listens to the document
   // and directs a PDF-stream to a file
   String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
   File file = new File(fileName);
   if (file.exists())
     file.delete();
   try {
     PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
     // step 3:
     // we open the document

     document.open();
     // step 4:
     // we grab the ContentByte and do some stuff with it
     PdfContentByte cb = writer.getDirectContent();
     cb.saveState();
     // createGraphicsShapes draws text as vector shapes; the second page uses createGraphics,
     // which writes PDF fonts.
     Graphics2D g2 = cb.createGraphicsShapes(500, 500);
     Shape oldClip = g2.getClip();
     g2.clipRect(0, 0, 500, 500);
     tableTagSicht.print(g2);
     // The clip is restored before dispose and restoreState so the content stream is left in its
     // prior state for the next page.
     g2.setClip(oldClip);
     g2.dispose();
     cb.restoreState();
     document.newPage();
     cb.saveState();
     g2 = cb.createGraphics(500, 500);
     oldClip = g2.getClip();
     g2.clipRect(0, 0, 500, 500);
     tableTagSicht.print(g2);
     g2.setClip(oldClip);
     g2.dispose();
     cb.restoreState();
   }
   catch (Exception e) {
      e.printStackTrace();
      System.err.println(e.getMessage());
   }
   // step 5:
   // we close the document
   document.close();
   // Called after close even when drawing failed.
   sendToPrinter(fileName);
  }

}

/*
 * Shows, for one site, one weekday and one calendar week, a grid of hours by therapy rooms that
 * marks which rooms service providers have reserved, and lets the user add or release
 * reservations. initialize fills the site, weekday and week combo boxes and then calls init, which
 * queries the database and rebuilds the table. Each combo change and each reserve or release
 * action ends in another init call. The fields wochenTag, aktuelleJahr and aktuelleWocheImJahr
 * carry the current selection between the listeners, init and reservierungFreigeben.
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
import brilario.AmbOS_Dienstl_Raum_Reservierung;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Session;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Th_Raum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *
 *  Dialog für die Anzeige und Wartung der Therapieraumreservierungen 
 */
public class AmbOS_DienstRaumReservierungsSichtDlg extends AmbOS_Dialog {

  private static final long serialVersionUID = 1L;
  private TherOS_JPanel jContentPane = null;
  private JLabel jLabelMandant = null;
  private TherOS_JComboBox jComboBoxMandant = null;
  private JLabel jLabelWochenTag = null;
  private TherOS_JComboBox jComboBoxWochenTag = null;
  private JScrollPane jScrollPaneTagesPlan = null;
  private JButton jButtonReservieren = null;
  private JButton jButtonFreigeben = null;

  /**
   * Table header built by init: "Uhrzeit", then one name per room found for the site, then
   * "Uhrzeit" again; init and ColorRenderer treat the first and last columns as time columns.
   */
  private Vector columnNamesV;
  /**
   * Rooms loaded by the most recent init call, in ID order.
   */
  private Vector raumVec;

  /**
   * Replaced by a new table on every init call; null until the first one.
   */
  private TherOS_Table tableTagSicht;
  /**
   * Weekday id from GaltaLio_2.getWochenTagId for the selected weekday name; used both as the
   * Calendar DAY_OF_WEEK value and as the WOCHEN_TAG column value in queries.
   */
  private int wochenTag = 1;
  private JLabel jLabel = null;
  private TherOS_JComboBox jComboBoxWocheJahr = null;
  private JLabel jLabel1 = null;
  private JButton jButtonWocheBack = null;
  private JButton jButtonWocheForword = null;
  private JButton jButtonKopieToNextYear = null;
  /**
   * Week number and week-based year parsed from the week combo; set by initialize and
   * comboBoxWocheJahrChange and read by reservierungFreigeben, while init reads the combo itself.
   */
  private int aktuelleWocheImJahr = 0;
  private int aktuelleJahr = 0;
  
  public AmbOS_DienstRaumReservierungsSichtDlg (AmbOS_MainFrame parent) {
    // The true argument makes the dialog modal.
    super (parent, "", true);
    initialize();
  }
  
  /**
   * The content pane must be built first, because its getters create the combo boxes that the
   * following lines fill; init runs last, once every combo has a selection.
   */
  private void initialize() {
    this.setSize(new Dimension(1000, 750));
    this.setContentPane(getJContentPane());
    
    // Every site except "-Alle-" becomes a combo entry; with no sites the combo and its label are
    // removed and the combo stays empty, so the mandant passed to init is null.
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    if (standOrteVec.size() > 0) {
      for (int i = 0; i < standOrteVec.size(); i++) {
        AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
        if (!standOrt.getStandort().equals("-Alle-"))
          jComboBoxMandant.addItem(standOrt.getStandort());
      }
      jComboBoxMandant.setSelectedIndex(0);
    }
    else {
      getContentPane().remove(jComboBoxMandant);
      getContentPane().remove(jLabelMandant);
    }
    
    // These texts are what getWochenTagId receives and what reservieren passes on.
    jComboBoxWochenTag.addItem ("Montag");
    jComboBoxWochenTag.addItem ("Dienstag");
    jComboBoxWochenTag.addItem ("Mittwoch");
    jComboBoxWochenTag.addItem ("Donnerstag");
    jComboBoxWochenTag.addItem ("Freitag");
    jComboBoxWochenTag.addItem ("Samstag");
    jComboBoxWochenTag.addItem ("Sonntag");
    jComboBoxWochenTag.setSelectedIndex(0);

    String wochenTagName = (String) jComboBoxWochenTag.getSelectedItem();
    wochenTag = GaltaLio_2.getWochenTagId (wochenTagName);
    
    String mandant = (String) jComboBoxMandant.getSelectedItem();
    
    // Lists each week from today up to one year ahead as "week/weekYear". getWeekYear keeps the
    // year consistent with the week, so a late-December day that falls in week 1 yields "1/" with
    // the following year rather than the current one.
    Calendar cal = Calendar.getInstance();
    Calendar calAfterOneYear = Calendar.getInstance();
    calAfterOneYear.add(Calendar.YEAR, 1);
    while (cal.getTime().before(calAfterOneYear.getTime()) ) {
      int woche = cal.get(Calendar.WEEK_OF_YEAR);
      int year  = cal.getWeekYear();
      jComboBoxWocheJahr.addItem(woche + "/" + year);
      cal.add (Calendar.WEEK_OF_YEAR, 1);
    }
    
    // The first entry is the current week; its parts seed aktuelleJahr and aktuelleWocheImJahr.
    jComboBoxWocheJahr.setSelectedIndex(0);
    String selWoche     = (String) jComboBoxWocheJahr.getSelectedItem();
    String [] parts     = selWoche.split ("/");
    String woche        = parts[0];
    String jahr         = parts[1];
    int year            = Integer.parseInt (jahr);
    int week            = Integer.parseInt (woche);
    aktuelleJahr        = Integer.parseInt (jahr);
    aktuelleWocheImJahr = Integer.parseInt (woche);
    
    Calendar calNew = Calendar.getInstance();
    calNew.set (Calendar.YEAR, year);
    calNew.set (Calendar.WEEK_OF_YEAR, week);
    calNew.set (Calendar.DAY_OF_WEEK, wochenTag); 

    // The Monday and Friday of the chosen week give the range shown in jLabel1 as "start-end".
    calNew.set (Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    String weekStart = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew.getTime());
    
    calNew.set (Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
    String weekEnd = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew.getTime());
    jLabel1.setText(weekStart + "-" + weekEnd);
    init(mandant);
  }
  

  /**
   * Rebuilds the whole grid for a site: one query for the rooms, then one reservation query per
   * hour and room. With 10 hours and 4 rooms that makes 40 reservation queries. The old table is
   * removed from the viewport first so only the new one is shown.
   */
  private void init(String standOrt) {
    if (tableTagSicht != null) {
      jScrollPaneTagesPlan.getViewport().remove(tableTagSicht);
    }
    
    // The date queried is the chosen weekday (wochenTag) inside the chosen "week/year" entry.
    String selWoche = (String) jComboBoxWocheJahr.getSelectedItem();
    String [] parts = selWoche.split ("/");
    String woche    = parts[0];
    String jahr     = parts[1];
    int year        = Integer.parseInt (jahr);
    int week        = Integer.parseInt (woche);
    Calendar cal    = Calendar.getInstance();
    cal.set (Calendar.YEAR, year);
    cal.set (Calendar.WEEK_OF_YEAR, week);
    cal.set (Calendar.DAY_OF_WEEK, wochenTag); 
    
    columnNamesV = new Vector();
    columnNamesV.add("Uhrzeit");
    Vector rowData = new Vector();
    Vector colData = new Vector();
    // Rooms with ID above 0 that are not blocked (BLOCKED null or not 'J'), belonging to the site
    // or stored with a site of "-ALLE-" in any case. The site name passes through sqlStringLiteral
    // so a quote in it does not end the SQL literal.
    AmbOS_DataSource ds = new AmbOS_DataSource (session, 
                                               "ZPT_TH_RAUM", 
                                               "*", 
                                               "ID>0 AND (BLOCKED!='J' OR BLOCKED IS NULL) AND (STANDORT='" + sqlStringLiteral(standOrt) + "' OR UPPER(STANDORT)='-ALLE-')", 
                                               "ORDER BY ID");
    raumVec = ds.getObjectArray();
    for (int i = 0; i < raumVec.size(); i++) {
      AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum) raumVec.elementAt(i);
      columnNamesV.add(thRaum.getRaumName());
    }
    columnNamesV.add ("Uhrzeit");
    
    String klientName = "";
    String sqlStr     = "";
    // One row per hour in session.stundenVecET, in that order; the row index is later used as an
    // index into the same vector.
    for (int j = 0; j < session.stundenVecET.size(); j++) {
      colData = new Vector();
      AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(j);
      colData.add(stunde.getStundeAnzeige());
      // k runs from 1 to size minus 2, skipping the two time columns; each room is looked up again
      // by its header name.
      for (int k = 1; k < columnNamesV.size() - 1; k++) {
        String thRaumName       = (String) columnNamesV.elementAt(k);
        AmbOS_Th_Raum thRaum    = session.getRaumUeberName(thRaumName);
        // A slot matches on hour id, weekday id, room id and the exact date of the chosen weekday.
        String sql              = "STUNDE=" + stunde.getId() + " AND " +
                                  "WOCHEN_TAG=" + wochenTag + " AND " + 
                                  "RAUM_ID=" + thRaum.getId() + " AND " +
                                  "RESERVIERUNGSDATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(cal.getTime());
        ds = new AmbOS_DataSource (session, 
                                   "AMBOS_DIENSTL_RAUM_RESERVIERUNG", 
                                   "*", 
                                   sql, 
                                   "ORDER BY ID");
        Vector vec = ds.getObjectArray();
        // Only the first match in ID order is shown. An empty string marks a free slot, which
        // ColorRenderer relies on for its colour.
        if (vec.size() > 0) {
          AmbOS_Dienstl_Raum_Reservierung diReserv = (AmbOS_Dienstl_Raum_Reservierung) vec.elementAt(0);
          colData.add("Reserviert für\n" + diReserv.getDienstleisterObject(session).getNameVoname());
        }
        else
          colData.add("");
      }
      colData.add(stunde.getStundeAnzeige());
      rowData.add(colData);
    }
    
    TherOS_TableModel tableModelTagSicht = new TherOS_TableModel (rowData, columnNamesV);
    // The sorter is kept in the inherited globalTherOS_TableSorter so reservierungFreigeben can
    // map a selected column back to its room name.
    globalTherOS_TableSorter = new TherOS_TableSorter (tableModelTagSicht);
    tableTagSicht = new TherOS_Table (globalTherOS_TableSorter, false);
    // Single selection with column selection allowed lets getSelectedRow and getSelectedColumn
    // pick out one cell.
    tableTagSicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableTagSicht.setColumnSelectionAllowed(true);
    // Height 50 leaves room for the two-line "Reserviert für" text.
    tableTagSicht.setRowHeight(50);
    tableTagSicht.addMouseListener (new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    
    // Every column, time columns included, gets the same renderer; it tells them apart by column
    // index.
    for (int k = 0; k < columnNamesV.size(); k++) {
      TableColumn col = tableTagSicht.getColumnModel().getColumn(k);
      col.setPreferredWidth(100);
      col.setCellRenderer (new ColorRenderer(true));
    }
    
    jScrollPaneTagesPlan.getViewport().add(tableTagSicht, null);
  }
  
  /**
   * Doubles each single quote so the value fits inside an SQL string literal, e.g. a'b becomes
   * a''b; null stays null.
   */
  private static String sqlStringLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }
  
  private void table_mouseClicked(MouseEvent e) {
    int selectedRowNo = -1;
    int selectedCol = -1;
    if (tableTagSicht != null && tableTagSicht.getSelectedRow() != -1 && tableTagSicht.getSelectedColumn() != -1) {
      String tagName = (String) jComboBoxWochenTag.getSelectedItem();
      selectedRowNo = tableTagSicht.getSelectedRow();
      selectedCol   = tableTagSicht.getSelectedColumn();
      String thRaumName = globalTherOS_TableSorter.getColumnName(selectedCol);
      AmbOS_Th_Raum thRaum = session.getRaumUeberName(thRaumName);
      int  wochenTageId = GaltaLio_2.getWochenTagId(tagName);
    }
  }
  
  /**
   * This method initializes jContentPane
   * 
   * @return TherOS_JPanel
   */
  private TherOS_JPanel getJContentPane() {
    // Built once; a null layout places every component at fixed bounds chosen for the 1000x750
    // dialog.
    if (jContentPane == null) {
      jLabel1 = new JLabel();
      jLabel1.setBounds(new Rectangle(736, 40, 245, 22));
      jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
      jLabel1.setText("JLabel");
      jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabel = new JLabel();
      jLabel.setBounds(new Rectangle(659, 6, 67, 35));
      jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabel.setText("Woche:");
      jLabelWochenTag = new JLabel();
      jLabelWochenTag.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabelWochenTag.setBounds(new Rectangle(330, 6, 97, 35));
      jLabelWochenTag.setText("Wochentag:");
      jLabelMandant = new JLabel();
      jLabelMandant.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabelMandant.setBounds(new Rectangle(7, 9, 74, 32));
      jLabelMandant.setText("Mandant:");
      
      jContentPane = new TherOS_JPanel();
      jContentPane.setLayout(null);
      jContentPane.add(jLabelMandant, null);
      jContentPane.add(getJComboBoxMandant(), null);
      jContentPane.add(jLabelWochenTag, null);
      jContentPane.add(getJComboBoxWochenTag(), null);
      jContentPane.add(getJScrollPaneTagesPlan(), null);
      // Only administration sessions get the reserve button; the release button is added for
      // everyone and checks rights itself.
      if (session.istVerwaltung()) 
        jContentPane.add(getJButtonReservieren(), null);
      jContentPane.add(getJButtonFreigeben(), null);
      jContentPane.add(jLabel, null);
      jContentPane.add(getJComboBoxWocheJahr(), null);
      jContentPane.add(jLabel1, null);
      jContentPane.add(getJButtonWocheBack(), null);
      jContentPane.add(getJButtonWocheForword(), null);
    }
    return jContentPane;
  }
  
  /**
   * This method initializes jComboBoxMandant
   * 
   * @return TherOS_JComboBox
   */
  private TherOS_JComboBox getJComboBoxMandant() {
    if (jComboBoxMandant == null) {
      jComboBoxMandant = new TherOS_JComboBox();
      jComboBoxMandant.setFont(new Font("Dialog", Font.BOLD, 14));
      jComboBoxMandant.setBounds(new Rectangle(83, 6, 247, 35));
      // A selection change fires DESELECTED for the old item and then SELECTED for the new one,
      // and the model already holds the new item when DESELECTED arrives. Reacting only to
      // DESELECTED rebuilds once per change. The SELECTED event fired when initialize adds the
      // first item does not trigger init early.
      jComboBoxMandant.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent e) {
          if (e.getStateChange() == ItemEvent.DESELECTED) {
            String wochenTagName = (String) jComboBoxWochenTag.getSelectedItem();
            // The weekday is read again so wochenTag matches the combo before init queries.
            wochenTag = GaltaLio_2.getWochenTagId (wochenTagName);
            String mandant = (String) jComboBoxMandant.getSelectedItem();
            init ( mandant);
          }
          
        }
      });
    }
    return jComboBoxMandant;
  }
  
  /**
   * This method initializes jComboBoxWochenTag
   * 
   * @return TherOS_JComboBox
   */
  private TherOS_JComboBox getJComboBoxWochenTag() {
    if (jComboBoxWochenTag == null) {
      jComboBoxWochenTag = new TherOS_JComboBox();
      jComboBoxWochenTag.setFont(new Font("Dialog", Font.BOLD, 14));
      jComboBoxWochenTag.setBounds(new Rectangle(432, 6, 222, 35));
      jComboBoxWochenTag.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent e) {
          if (e.getStateChange() == ItemEvent.DESELECTED) {
            // Same handling as the site combo: at DESELECTED time getSelectedItem already returns
            // the newly chosen weekday.
            String wochenTagName = (String) jComboBoxWochenTag.getSelectedItem();
            wochenTag = GaltaLio_2.getWochenTagId (wochenTagName);
            String mandant = (String) jComboBoxMandant.getSelectedItem();
            init (mandant);
          }
        }
      });
    }
    return jComboBoxWochenTag;
  }
  
  /**
   * This method initializes jScrollPaneTagesPlan
   * 
   * @return JScrollPane
   */
  private JScrollPane getJScrollPaneTagesPlan() {
    if (jScrollPaneTagesPlan == null) {
      jScrollPaneTagesPlan = new JScrollPane();
      jScrollPaneTagesPlan.setBounds(new Rectangle(8, 63, 973, 593));
    }
    return jScrollPaneTagesPlan;
  }
  
  /**
   * This method initializes jButtonReservieren
   * 
   * @return JButton
   */
  private JButton getJButtonReservieren() {
    if (jButtonReservieren == null) {
      jButtonReservieren = new JButton();
      jButtonReservieren.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonReservieren.setBounds(new Rectangle(269, 670, 249, 36));
      jButtonReservieren.setText("Reservieren");
      jButtonReservieren.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          reservieren();
        }
      });
    }
    return jButtonReservieren;
  }
  
  /**
   * Opens the reservation dialog with the current site, the "week/year" text and the weekday name.
   * The dialog is centred on screen after its size is clamped to the screen. init runs after
   * visible(true) returns, reloading the grid from the database.
   */
  void reservieren() {
    String mandant = (String) jComboBoxMandant.getSelectedItem();
    String selWoche = (String) jComboBoxWocheJahr.getSelectedItem();
    String selWocheTag = (String) jComboBoxWochenTag.getSelectedItem();
    AmbOS_DienstRaumReservierungDlg dlg = new AmbOS_DienstRaumReservierungDlg(this, mandant, selWoche, selWocheTag);      
    Dimension screenSize = java.awt.Toolkit.getDefaultToolkit ().getScreenSize ();
    Dimension dialogSize = dlg.getSize();
        
    // Example: a dialog 1200 wide on a 1024 wide screen is treated as 1024 wide, giving x = (1024
    // - 1024) / 2 = 0.
    if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
        
    if (dialogSize.width > screenSize.width )
        dialogSize.width = screenSize.width;
        
    dlg.setLocation ((screenSize.width - dialogSize.width ) / 2,
                     (screenSize.height - dialogSize.height ) / 2);
    dlg.visible (true);
    init (mandant);
  }
  
  /**
   * This method initializes jButtonFreigeben
   * 
   * @return JButton
   */
  private JButton getJButtonFreigeben() {
    if (jButtonFreigeben == null) {
      jButtonFreigeben = new JButton();
      jButtonFreigeben.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonFreigeben.setBounds(new Rectangle(8, 669, 249, 36));
      jButtonFreigeben.setText("Freigeben");
      jButtonFreigeben.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          reservierungFreigeben();
        }
      });
    }
    return jButtonFreigeben;
  }
  
  /**
   * Deletes the reservation in the selected cell. It needs a selected cell; the row index selects
   * the hour from session.stundenVecET and the column name selects the room. The date comes from
   * aktuelleJahr, aktuelleWocheImJahr and the weekday.
   */
  void reservierungFreigeben() {
    int selectedRowNo = -1;
    int selectedCol = -1;
    if (tableTagSicht != null && tableTagSicht.getSelectedRow() != -1 && tableTagSicht.getSelectedColumn() != -1) {
      String tagName = (String) jComboBoxWochenTag.getSelectedItem();
      selectedRowNo = tableTagSicht.getSelectedRow();
      selectedCol   = tableTagSicht.getSelectedColumn();
      String thRaumName = globalTherOS_TableSorter.getColumnName(selectedCol);
      AmbOS_Th_Raum thRaum = session.getRaumUeberName(thRaumName);
      int  wochenTgId = GaltaLio_2.getWochenTagId(tagName);
      AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(selectedRowNo);
      
      Calendar calNew = Calendar.getInstance();
      calNew.set (Calendar.YEAR, aktuelleJahr);
      calNew.set (Calendar.WEEK_OF_YEAR, aktuelleWocheImJahr);
      calNew.set (Calendar.DAY_OF_WEEK, wochenTgId);
      
      System.out.println (TherOS_Format.dateToDateAndTimeStringToShow(calNew.getTime()));
      
      // Same slot criteria as init uses to display the cell, so the record found is the one whose
      // name the cell shows.
      String sql = "STUNDE=" + stunde.getId() + " AND " +
                   "WOCHEN_TAG=" + wochenTag + " AND " + 
                   "RAUM_ID=" + thRaum.getId() + " AND " +
                   "RESERVIERUNGSDATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(calNew.getTime());
      
      AmbOS_DataSource ds = new AmbOS_DataSource (session, 
                                                  "AMBOS_DIENSTL_RAUM_RESERVIERUNG", 
                                                  "*", 
                                                  sql, 
                                                  "ORDER BY ID");
      Vector vec = ds.getObjectArray();
      // A free cell finds no record, so nothing happens and the grid is not reloaded.
      if (vec.size() > 0) {
        AmbOS_Dienstl_Raum_Reservierung diReserv = (AmbOS_Dienstl_Raum_Reservierung) vec.elementAt(0);
        // Nur die Verwaltung oder der reservierende Dienstleister darf freigeben
        if (session.istVerwaltung() || diReserv.getDienstleister() == session.getLogin_therapeut().getTherapeut_nr()) {
          // Follow-up reservations are fetched before asking. After the first yes, a second
          // question decides only whether those follow-ups are deleted. The selected reservation
          // itself is deleted after the first yes either way.
          Vector folgeTermine = diReserv.getAlleFolgeReservierungenVec(session);
              int retVal = JOptionPane.showConfirmDialog (this, 
                                                          "Möchte Sie die Reservierung wirklich löschen?", 
                                                          "Reservierung löschen?", 
                                                          JOptionPane.YES_NO_OPTION);
              if (retVal == JOptionPane.YES_OPTION) {
               if (folgeTermine.size() > 0) {
                int retVal1 = JOptionPane.showConfirmDialog (this, 
                                                             "Diese Reservierung hat auch Wiederholungen," +
                                                             "die in Zukunft liegen , möchte Sie sie auch löschen?", 
                                                             "Zukunftige Wiederholungen löschen?", 
                                                             JOptionPane.YES_NO_OPTION);
                if (retVal1 == JOptionPane.YES_OPTION) {
                  for (int w = 0; w < folgeTermine.size(); w++) {
                    AmbOS_Dienstl_Raum_Reservierung folgeReser = (AmbOS_Dienstl_Raum_Reservierung) folgeTermine.elementAt(w);
                    folgeReser.executeDeleteCmd(session);
                  }
                }
               }
                System.out.println (TherOS_Format.dateToDateAndTimeStringToShow(diReserv.getReservierungsDatum()));
                System.out.println (diReserv.getRaumNr());
                System.out.println (diReserv.getStunde());
                diReserv.executeDeleteCmd(session);
              }
            // Reload runs whenever the user was allowed to release, even if both questions were
            // answered no.
            String mandant = (String) jComboBoxMandant.getSelectedItem();
            init (mandant);
          }
      } 
    }
  }
  
  /**
   * One text area is reused to paint every cell, so each call sets text, font, colours and border
   * anew. Time columns are bold 14 on white. Room cells are plain 10, red when the text is
   * non-empty (reserved) and green when empty (free). A selected cell turns light grey whatever
   * its state.
   */
  public class ColorRenderer extends JTextArea implements TableCellRenderer {
    
    /**
     * Created lazily on first use and reused for later cells.
     */
    Border unselectedBorder  = null;
    Border selectedBorder    = null;
    boolean isBordered       = true;

    public ColorRenderer(boolean isBordered) {
      this.isBordered = isBordered;
      setOpaque (true);
    }

    public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // The cast holds because init fills every model cell with a String.
      String newValue = (String) value;
      setText(newValue);
      if (column < 1 || column == table.getColumnCount() - 1) {
        if (column == 0 || column == table.getColumnCount() - 1)
          setFont(new Font ("Dialog",  Font.BOLD, 14));
        else
          setFont(new Font ("Dialog",  Font.PLAIN, 12));
        setForeground(Color.BLACK);
        setBackground(Color.WHITE);
      }
      else {
        setFont(new Font ("Dialog",  Font.PLAIN, 10));
        if (newValue.length() > 0) {
          setForeground(Color.BLACK);
          setBackground(Color.RED);
        }
        else {
          setForeground(Color.BLACK);
          setBackground(Color.GREEN);
        }
      }
      
      if (isBordered) {
        if (isSelected) {
          if (selectedBorder == null) {
            // A 1-pixel matte border in the table's selection colour marks the selected cell.
            selectedBorder = BorderFactory.createMatteBorder(1,1,1,1, table.getSelectionBackground());
          }
          setBorder (selectedBorder);
          // This runs after the red/green choice, so selection overrides the reserved/free colour.
          setBackground(Color.LIGHT_GRAY);
        } 
        else {
          if (unselectedBorder == null) {
            // A zero-width matte border, so unselected cells draw no visible edge.
            unselectedBorder = BorderFactory.createMatteBorder(0,0,0,0, table.getBackground());
          }
          setBorder (unselectedBorder);
        }
      }
      setToolTipText("=============");
      return this;
    }
  }
  
  /**
   * This method initializes jComboBoxWocheJahr
   * 
   * @return TherOS_JComboBox
   */
  private TherOS_JComboBox getJComboBoxWocheJahr() {
    if (jComboBoxWocheJahr == null) {
      jComboBoxWocheJahr = new TherOS_JComboBox();
      jComboBoxWocheJahr.setBounds(new Rectangle(771, 5, 164, 35));
      jComboBoxWocheJahr.setFont(new Font("Dialog", Font.BOLD, 14));
      // Handles only DESELECTED, like the other combos. comboBoxWocheJahrChange runs first so the
      // week fields and the date label are current; init then reloads the grid.
      jComboBoxWocheJahr.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent e) {
          if (e.getStateChange() == ItemEvent.DESELECTED) {
            comboBoxWocheJahrChange();
            String wochenTagName = (String) jComboBoxWochenTag.getSelectedItem();
            wochenTag = GaltaLio_2.getWochenTagId (wochenTagName);
            String mandant = (String) jComboBoxMandant.getSelectedItem();
            init (mandant);
          }
        }
      });
    }
    return jComboBoxWocheJahr;
  }
  
  /**
   * Splitting the "week/year" item on "/" gives the week number before and the week-based year
   * after. These go into aktuelleWocheImJahr and aktuelleJahr, and the Monday-to-Friday range in
   * jLabel1 is refreshed from them.
   */
  void comboBoxWocheJahrChange() {
    String selWoche     = (String) jComboBoxWocheJahr.getSelectedItem();
    String [] parts     = selWoche.split ("/");
    String woche        = parts[0];
    String jahr         = parts[1];
    aktuelleJahr        = Integer.parseInt (jahr);
    aktuelleWocheImJahr = Integer.parseInt (woche);
    
    Calendar calNew = Calendar.getInstance();
    calNew.set (Calendar.YEAR, aktuelleJahr);
    calNew.set (Calendar.WEEK_OF_YEAR, aktuelleWocheImJahr);
    calNew.set (Calendar.DAY_OF_WEEK, wochenTag); 
    
    // Setting DAY_OF_WEEK to Monday and then to Friday within the same week and year yields that
    // week's first and fifth working days for the label.
    calNew.set (Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    String weekStart = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew.getTime());
    
    calNew.set (Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
    String weekEnd = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew.getTime());
    jLabel1.setText(weekStart + "-" + weekEnd);

    repaint();
  }
  
  /**
   * This method initializes jButtonWocheBack
   * 
   * @return JButton
   */
  private JButton getJButtonWocheBack() {
    if (jButtonWocheBack == null) {
      jButtonWocheBack = new JButton();
      jButtonWocheBack.setBounds(new Rectangle(729, 5, 42, 35));
      jButtonWocheBack.setText("<");
      // Steps one week back, stopping at index 0. The index change fires the week combo listener,
      // which does the reload.
      jButtonWocheBack.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          int selIndex = jComboBoxWocheJahr.getSelectedIndex();
          if (selIndex > 0) {
            jComboBoxWocheJahr.setSelectedIndex(selIndex - 1);
          }
        }
      });
    }
    return jButtonWocheBack;
  }
  
  /**
   * This method initializes jButtonWocheForword
   * 
   * @return JButton
   */
  private JButton getJButtonWocheForword() {
    if (jButtonWocheForword == null) {
      jButtonWocheForword = new JButton();
      jButtonWocheForword.setBounds(new Rectangle(935, 5, 42, 35));
      jButtonWocheForword.setText(">");
      jButtonWocheForword.addActionListener(new java.awt.event.ActionListener() {
        // Steps one week forward, stopping at the last of the year's worth of entries; the combo
        // listener reloads the grid.
        public void actionPerformed(java.awt.event.ActionEvent e) {
          int selIndex = jComboBoxWocheJahr.getSelectedIndex();
          if (selIndex < jComboBoxWocheJahr.getItemCount() - 1) {
            jComboBoxWocheJahr.setSelectedIndex(selIndex + 1);
          }
        }
      });
    }
    return jButtonWocheForword;
  }
  
  /**
   * This method initializes jButtonKopieToNextYear
   * 
   * @return JButton
   */
  private JButton getJButtonKopieToNextYear() {
    // Builds the button that runs kopierenFurNextYear.
    if (jButtonKopieToNextYear == null) {
      jButtonKopieToNextYear = new JButton();
      jButtonKopieToNextYear.setBounds(new Rectangle(532, 670, 449, 36));
      jButtonKopieToNextYear.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonKopieToNextYear.setText("Reservierungen für nächstes Jahr Kopieren");
      jButtonKopieToNextYear.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          kopierenFurNextYear();
        }
      });
    }
    return jButtonKopieToNextYear;
  }
  
  /**
   * For each reservation that session.getAlleReservierungenFurJahr returns for the current
   * calendar year, walks its follow-up reservations in the order given. It inserts each one that
   * istTerminSchonDa reports as not yet present.
   */
  void kopierenFurNextYear() {
    Calendar calVon = Calendar.getInstance();
    int jahr = calVon.get (Calendar.YEAR);
    Calendar tempCal = Calendar.getInstance();
    Vector reservierungVec = session.getAlleReservierungenFurJahr (jahr);
    for (int i = 0; i < reservierungVec.size(); i++) {
      AmbOS_Dienstl_Raum_Reservierung reserv = (AmbOS_Dienstl_Raum_Reservierung) reservierungVec.elementAt(i);
      Vector alleFolgeTermine = reserv.getAlleFolgeReservierungenVec(session);
      // Reset to 0 for each reservation, so each chain of inserted follow-ups starts without a
      // predecessor.
      int vorigenResId = 0;
      for (int r = 0; r < alleFolgeTermine.size(); r++) {
        AmbOS_Dienstl_Raum_Reservierung fReser = (AmbOS_Dienstl_Raum_Reservierung) alleFolgeTermine.elementAt(r);
        tempCal.setTime(fReser.getReservierungsDatum());
        System.out.println (TherOS_Format.dateToDateAndTimeStringToShow(fReser.getReservierungsDatum()));
        
        Calendar cal = Calendar.getInstance();
        cal.set (Calendar.DAY_OF_WEEK, fReser.getWochenTagtag());
        cal.set (Calendar.WEEK_OF_YEAR, fReser.getWeakOfYear());
        cal.set (Calendar.YEAR, tempCal.get (Calendar.YEAR));
        System.out.println (TherOS_Format.dateToDateAndTimeStringToShow(cal.getTime()));
        
        fReser.setReservierungsDatum (tempCal.getTime());
        // An insert takes a fresh id from the sequence and links back to the id of the last record
        // inserted in this chain. Example: follow-ups A, B and C all absent gives A previous 0, B
        // previous A's new id, C previous B's new id. If B already exists, C links to A's id,
        // since vorigenResId changes only on insert.
        if (!fReser.istTerminSchonDa(session)) {
          int id = session.ds.getSequenceNextValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session).intValue();
          fReser.setId(id);
          fReser.setVorigenTerminId(vorigenResId);
          fReser.executeInsertCmd(session);
          vorigenResId = id;
        }
      }
    }
    
  }
}

/*
 * Lists therapists who, in one week, have past room appointments with no matching documented
 * session, with a session held at another time, or with a session more than 20 minutes shorter
 * than planned. The dialog keeps a Monday in currentDate, which the arrow buttons move by seven
 * days and only relabel. The search button runs init on a background thread behind a wait box.
 * init queries month, day, room-appointment and session tables for each weekday and each
 * therapist, then fills the table. Double-clicking a row opens the per-therapist statistics for
 * that week, and the PDF button exports the table.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Monat_Jahr;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Tag_Monat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class AmbOS_DienstleisterTerminStatistikListeDlg extends AmbOS_Dialog {
  private JLabel jLabelWocheAnzeige = new JLabel();
  private JButton jButtonPrevWoche = new JButton();
  private JButton jButtonNextWoche = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JButtonPDF jButtonDrucken = new TherOS_JButtonPDF();
  /**
   * Monday of the displayed week; the arrow buttons move it, and the search and the statistics
   * dialog both read it.
   */
  private Calendar currentDate;
  /**
   * Set by init to the Monday of the searched week.
   */
  private Calendar currentDateStart;
  /**
   * Overwritten by init for each therapist it checks and by a table click; raumStatistik opens the
   * statistics for whatever it holds at that moment.
   */
  private AmbOS_Dienstleister selectedDienstleister = null;
  private JLabel jLabel = null;
  private JButton jButtonUebeltaeterListe = null;


  /**
   * Modal dialog owned by another dialog; an exception from jbInit is only printed, so the dialog
   * may still be shown partly built.
   */
  public AmbOS_DienstleisterTerminStatistikListeDlg(AmbOS_Dialog parent) {
    super(parent, "", true);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as the dialog-owned constructor, but with the main frame as owner.
   */
  public AmbOS_DienstleisterTerminStatistikListeDlg(AmbOS_MainFrame parent) {
    super(parent, "", true);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Places every component at fixed pixel positions on a null-layout panel and wires the buttons;
   * the table is not filled here, so the list stays empty until the search button runs init.
   */
  private void jbInit() throws Exception {
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(25, 75, 501, 54));
    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel.setText("<html>Folgende Therapeuten haben in dieser Woche umsonst Termine geplant oder Sitzungen noch nicht dokumentiert.</html>");
    this.setSize(new Dimension(1022, 720));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setBounds(new Rectangle(10, 10, 550, 609));
    jLabelWocheAnzeige.setText("Wochen-Übersicht");
    jLabelWocheAnzeige.setBounds(new Rectangle(127, 33, 300, 25));
    jLabelWocheAnzeige.setFont(new Font("Dialog", Font.BOLD, 18));
    jLabelWocheAnzeige.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelWocheAnzeige.setHorizontalAlignment(SwingConstants.CENTER);
    jButtonPrevWoche.setText("<");
    jButtonPrevWoche.setBounds(new Rectangle(27, 32, 90, 25));
    jButtonPrevWoche.setFont(new Font("Dialog", Font.BOLD, 18));
    jButtonPrevWoche.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrevWoche_actionPerformed(e);
      }
    });
    jButtonNextWoche.setText(">");
    jButtonNextWoche.setBounds(new Rectangle(436, 33, 90, 25));
    jButtonNextWoche.setFont(new Font("Dialog", Font.BOLD, 18));
    jButtonNextWoche.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNextWoche_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(16, 141, 510, 343));
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(300, 540, 225, 30));
    jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonDrucken.setText("PDF-Ausgabe");
    jButtonDrucken.setBounds(new Rectangle(15, 540, 225, 30));
    jButtonDrucken.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonDrucken.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDrucken_actionPerformed(e);
      }
    });
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonDrucken, null);
    cp.add(jButtonNextWoche, null);
    cp.add(jButtonPrevWoche, null);
    cp.add(jLabelWocheAnzeige, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel, null);
    cp.add(getJButtonUebeltaeterListe(), null);

    // currentDate starts as today and is moved to the Monday of the same calendar week as the
    // default locale defines it; the arrow handlers keep it on a Monday by moving exactly seven
    // days.
    currentDate = Calendar.getInstance();
    // Tage-Woche wird auf den Montag gesetzt:
    currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    // The label shows the week number of that Monday followed by its year in parentheses.
    int weekNoInYear = currentDate.get(Calendar.WEEK_OF_YEAR);
    int jahr = currentDate.get(Calendar.YEAR);
    jLabelWocheAnzeige.setText(weekNoInYear + ". Woche(" +
                               jahr + ")");
  }

  /**
   * Builds the offender table for six consecutive days starting at weekToShow, which callers pass
   * as the Monday in currentDate; a therapist is added to the collection once per problem found,
   * so duplicates are expected before the table is built.
   */
  void init(Calendar weekToShow) {
    // Works on a copy, because the day loop below advances it while the caller's currentDate must
    // stay on the displayed Monday.
    weekToShow = (Calendar) weekToShow.clone();
    currentDateStart = Calendar.getInstance();
    currentDateStart.setTime(weekToShow.getTime());
    // Tage-Woche wird auf den Montag gesetzt:
    currentDateStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    String sqlWhere = "";
    String sqlStr = "";

    Vector dienstVec = new Vector();
    // Alle Dienstleister holen:
    Vector alleDienstleisterVec = session.getAlleDienstleister();
    for (int i = 0; i < 6; i++) {   // Montag bis Samstag
      int akt_monat = weekToShow.get(Calendar.MONTH);
      int akt_jahr = weekToShow.get(Calendar.YEAR);
      int tagHeute = weekToShow.get(Calendar.DAY_OF_MONTH);
      // Monat und Jahr rausfinden:
      sqlWhere = "JAHR=" + akt_jahr + " AND MONAT=" + akt_monat;
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_MONAT_JAHR",
          "*", sqlWhere, "");
      Vector jahrMonVec = ds.getObjectArray();
      if (jahrMonVec.size() > 0) {
        AmbOS_Monat_Jahr jahrMonat = (AmbOS_Monat_Jahr) jahrMonVec.elementAt(0);
        sqlWhere = "MONAT_ID=" + jahrMonat.getId() + " AND TAG=" + tagHeute;
        AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "ZPT_TAG_MONAT",
            "*", sqlWhere, "order by TAG");
        Vector tageVec = ds1.getObjectArray();
        // tagMonat stays null when the day has no row, and the therapist loop condition then ends
        // at once.
        AmbOS_Tag_Monat tagMonat = null;
        if (tageVec.size() > 0) {
          tagMonat = (AmbOS_Tag_Monat) tageVec.elementAt(0);
        }
        // Jetzt muß für jeden Dienstleister der Termineplan dieses Tages
        // abgefragt werden:
        for (int d = 0; tagMonat != null && d < alleDienstleisterVec.size(); d++) {
          selectedDienstleister = (AmbOS_Dienstleister) alleDienstleisterVec.
              elementAt(d);
          // Only appointments that are not attached to another appointment and that have a room
          // are checked.
          sqlStr = "TAG_ID=" + tagMonat.getId() +
              " AND DIENSTL_ID=" + selectedDienstleister.getTherapeut_nr() +
              " AND ATTACHED_TERMIN_ID=0 AND RAUM_ID>0";
          AmbOS_DataSource ds2 = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN",
              "*", sqlStr, "ORDER BY STUNDE,TERMIN_DATE");
          Vector termineVec = ds2.getObjectArray();
          // Now is taken afresh for each therapist; appointments not earlier than this moment are
          // skipped below.
          long currentDateLong = new Date().getTime();
          for (int j = 0; j < termineVec.size(); j++) {
            AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVec.
                elementAt(j);
            AmbOS_Sitzung terminSitzung = raumTermin.getSitzung(session);
            // Wenn Termin liegt in Zukunft, ist kein Problem, daß Sitzung nicht
            // angelegt ist.
            // Wir machen nur was, wenn Termin in der Vergangenheit liegt..
            Date terminDate = raumTermin.getTermin_date();
            long timeLong = terminDate.getTime();
            if (timeLong < currentDateLong) {
              // With an attached session there are three outcomes. If it is not held, a session
              // with the same therapist and exact timestamp is searched for. If it is held at a
              // different timestamp, the therapist is flagged. If it is held at the same
              // timestamp, the duration check decides.
              if (terminSitzung != null) {
                // Wenn der Zeitraum der Sitzung und des Termins zu knapp
                // abweichen, kommt keine Meldung:
                if (!terminSitzung.isStattGefunden()) {
                  // Sitzung ist angelegt, aber nicht statt gefunden:
                  // Sitzung zum Termin-Zeitpunkt suchen
                  String terminDateStr = "'" +
                      TherOS_Format.dateToDateAndTimeStringToShow(terminDate) +
                      "'";
                  // The timestamp is matched as the text from TherOS_Format, so only a session
                  // stored with exactly this date and time counts as found.
                  String sqlStr1 = "THERAPEUT_NR=" +
                      selectedDienstleister.getTherapeut_nr() +
                      " AND DATUM_TIMESTAMP=" + terminDateStr;
                  AmbOS_DataSource ds3 = new AmbOS_DataSource(session, "SITZUNGEN",
                      "*", sqlStr1, "");
                  Vector sitzVec = ds3.getObjectArray();
                  if (sitzVec.size() == 0) { // Nichts gefunden
                    dienstVec.add(selectedDienstleister);
                  }
                }
                else if (terminDate.getTime() !=
                    terminSitzung.getDatum_timestamp().getTime()) {
                  // Sitzung wurde an einem anderen Datum gemacht, Problem!
                  dienstVec.add(selectedDienstleister);
                }
                else {
                  // Wir schauen, ob die Differenz größer als 20 min. ist
                  int tmpInt = raumTermin.getDauer();
                  // Planned minutes are the appointment length in time units times ET_TAKT. For
                  // example, with 4 units and ET_TAKT 15 the plan is 60 minutes: a 35-minute
                  // session gives diff 25 and flags the therapist, while a 45-minute one gives 15
                  // and does not. A longer session gives a negative diff and never flags.
                  int stDauer = tmpInt * session.ET_TAKT;
                  int sitzDauer = terminSitzung.getDauer();
                  int diff = stDauer - sitzDauer;
                  if (diff > 20) {
                    dienstVec.add(selectedDienstleister);
                  }
                }
              }
              else {
                // Sitzung ist nicht am Termin angehängt, daher wird sie
                // über Therapeut und Termin-Zeitpunkt gesucht:
                String terminDateStr = "'" +
                    TherOS_Format.dateToDateAndTimeStringToShow(terminDate) +
                    "'";
                String sqlStr1 = "THERAPEUT_NR=" +
                    selectedDienstleister.getTherapeut_nr() +
                    " AND DATUM_TIMESTAMP=" + terminDateStr;
                AmbOS_DataSource ds3 = new AmbOS_DataSource(session, "SITZUNGEN",
                    "*", sqlStr1, "");
                Vector sitzVec = ds3.getObjectArray();
                if (sitzVec.size() == 0) { // Nichts gefunden
                  // D a s   P r o b l e m!
                  dienstVec.add(selectedDienstleister);
                }
                else { // Sitz ist gefunden
                  // Only the first matching session is compared; further sessions at the same time
                  // are not looked at.
                  AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzVec.elementAt(0);
                  // Wir schauen, ob die Differenz größer als 20 min. ist
                  int tmpInt = raumTermin.getDauer();
                  int stDauer = tmpInt * session.ET_TAKT;
                  int sitzDauer = sitzung.getDauer();
                  int diff = stDauer - sitzDauer;
                  if (diff > 20) {
                    dienstVec.add(selectedDienstleister);
                  }
                }
              }
            }
          } // for j
        }
      }
      // Immer noch for i
      // Wir nehmen den nächsten Tag:
      weekToShow.roll(Calendar.DAY_OF_YEAR, true);
      // Wenn es der 1. Tag des neuen Jahres wird..
      if (weekToShow.get(Calendar.DAY_OF_YEAR) == 1) {
        // roll never leaves the current year, so rolling past 31 December lands on 1 January of
        // the same year; this second roll moves it on, e.g. 31.12. of year N becomes 1.1. of year
        // N+1.
        weekToShow.roll(Calendar.YEAR, true);
      }
    } // for i
    // Rows are deduplicated by the getNameVoname string, so the first collected entry per name
    // yields one row with therapist number, name and the value of getKohorte.
    Vector columnNamesV = new Vector();
    columnNamesV.add("Nr.");
    columnNamesV.add("Name");
    columnNamesV.add("Jahrgang");
    Vector rowData = new Vector();
    Vector colData = new Vector();
    Vector dienstNrVec = new Vector();

    for (int j = 0; j < dienstVec.size(); j++) {
      AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) dienstVec.elementAt(j);
      if (!dienstNrVec.contains(dienst.getNameVoname())) {
        dienstNrVec.add(dienst.getNameVoname());
        colData = new Vector();
        colData.add(new Integer(dienst.getTherapeut_nr()));
        colData.add(dienst.getNameVoname());
        colData.add(dienst.getKohorte(session));
        rowData.add(colData);
      }
    }
    // The model is wrapped in the sorter, which is linked to the table header; table and sorter go
    // into the inherited fields that the click handler and the PDF export read.
    TherOS_TableModel tableModelWochenSicht = new TherOS_TableModel(rowData,
        columnNamesV);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModelWochenSicht);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    TableColumn col0 = globalTable.getColumnModel().getColumn(0);
    col0.setPreferredWidth(50);
    TableColumn col1 = globalTable.getColumnModel().getColumn(1);
    col1.setPreferredWidth(340);
    TableColumn col2 = globalTable.getColumnModel().getColumn(2);
    col2.setPreferredWidth(100);
    globalTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });

    // The viewport holds a single view, so the new table replaces the one from a previous search.
    jScrollPane1.getViewport().add(globalTable, null);
  }

  /**
   * With no selected row nothing happens. Otherwise the therapist number is read from column 0 of
   * the selected row and resolved through the session, so a single click only selects and a double
   * click also opens the statistics.
   */
  private void table_mouseClicked(MouseEvent e) {
    int i = 0;
    int selectRowNo = -1;
    if (globalTable == null || globalTable.getSelectedRow() == -1) {
    }
    else {
      selectRowNo = globalTable.getSelectedRow();
      Integer diNr = (Integer)globalTable.getModel().getValueAt(selectRowNo,0);
      selectedDienstleister = session.getDienstleisterUeberNr(diNr);
      int noOfClick = e.getClickCount();
      if (noOfClick == 2) {
        raumStatistik();
      }
    }
  }

  /**
   * Opens the per-therapist statistics for the week in currentDate and centres it, clamping the
   * size used for placement to the screen; e.g. a 1000x700 dialog on a 1920x1080 screen is placed
   * at (460, 190).
   */
  private void raumStatistik() {
    if (selectedDienstleister != null) {
      AmbOS_DienstleisterTerminStatistik dlg = new
          AmbOS_DienstleisterTerminStatistik(this,
          selectedDienstleister, this.currentDate);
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
  }

  /**
   * Moves currentDate back seven days, one day at a time. Rolling back from 1 January gives 31
   * December of the same year, so the year is rolled back too. The table is not recomputed until
   * the search button is pressed again.
   */
  private void jButtonPrevWoche_actionPerformed(ActionEvent e) {
    // Ein Tag zurück.. sieben mal
    for (int i=0; i<7; i++) {
      currentDate.roll(Calendar.DAY_OF_YEAR, false);
      if (currentDate.get(Calendar.MONTH)==Calendar.DECEMBER &&
          currentDate.get(Calendar.DAY_OF_MONTH)==31) {
        currentDate.roll(Calendar.YEAR, false);
      }
    }
    System.out.println(currentDate.get(Calendar.DAY_OF_WEEK));
    int weekNoInYear = currentDate.get(Calendar.WEEK_OF_YEAR);
    int jahr = currentDate.get(Calendar.YEAR);
    jLabelWocheAnzeige.setText(weekNoInYear + ". Woche(" +
                               jahr + ")");
    repaint();
  }

  /**
   * Forward counterpart: seven single-day rolls, with the year rolled forward whenever the day
   * becomes 1 January; only the label changes here.
   */
  private void jButtonNextWoche_actionPerformed(ActionEvent e) {
    // Um einen Tag vor..
    for (int i=0; i<7; i++) {
      currentDate.roll(Calendar.DAY_OF_YEAR, true);
      if (currentDate.get(Calendar.DAY_OF_YEAR)==1) {
        currentDate.roll(Calendar.YEAR, true);
      }
    }
    System.out.println(currentDate.get(Calendar.DAY_OF_WEEK));
    int weekNoInYear = currentDate.get(Calendar.WEEK_OF_YEAR);
    int jahr = currentDate.get(Calendar.YEAR);
    jLabelWocheAnzeige.setText(weekNoInYear + ". Woche(" +
                               jahr + ")");
    repaint();
  }

  /**
   * Closes the dialog through the inherited disposeZpt.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void jButtonDrucken_actionPerformed(ActionEvent e) {
    // Exports only when both the sorter and the table exist.
    if (globalTherOS_TableSorter!=null && globalTable != null) {
      // The table lists several therapists, so the title names the list and not one therapist.
      createHtmlDocFromJTable("Übeltäter-Liste", globalTherOS_TableSorter, globalTable);
    }
  }

  /**
   * Creates the search button on the first call and returns the same instance afterwards; jbInit
   * calls it once when adding it to the panel.
   */
  private JButton getJButtonUebeltaeterListe() {
    if (jButtonUebeltaeterListe == null) {
      jButtonUebeltaeterListe = new JButton();
      jButtonUebeltaeterListe.setBounds(new Rectangle(15, 494, 512, 33));
      jButtonUebeltaeterListe.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonUebeltaeterListe.setText("Übeltäter suchen");
      jButtonUebeltaeterListe.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
          {
          uebeltaeterListe();
        } 
      });
    }
    return jButtonUebeltaeterListe;
  }
  /**
   * Runs the search off the event thread so the wait box with its progress bar can be shown. init
   * reads currentDate as it is when the thread starts, and the box is stopped after init returns.
   */
  void uebeltaeterListe() {
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new
      AmbOS_WaitMessageBoxProgBar(
      this, "Bitte warten... Übeltäter werden gesucht!");
    Thread datenEinlesen = new Thread() {
        public void run() {
          init(currentDate);
          waitMessageBox.stop();
        }
      };
      datenEinlesen.start();
  }
}

/*
 * Shows a modal weekly grid for one session-type category and lets the user edit slot capacities
 * in ZPT_SONDERTERMINPLAN or book, list, prepare and delete appointments in ZPT_RAUM_TERMIN. The
 * grid has one row per entry of session.stundenVecDiagnostik and one column per weekday from
 * Monday to Friday. init builds the grid from the database with one query per cell, in either
 * capacity mode or booking-overview mode. The right-click popup actions read the selected cell
 * back as an hour index (the row) and a day id derived from the column header. currentDate is the
 * shared cursor: init advances it by five days while labelling the columns, so reload and the week
 * buttons first move it back to a Monday before calling init again. Capacity rows hold belegbar
 * and belegt counts; each booking made here raises belegt through addBelegung, and each deletion
 * lowers it through downBelegung.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JMenuItem;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sonderterminplan;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Tag_Monat;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The dialog keeps its state in fields that every handler shares. Each call to init replaces the
 * table and its model. Booking can fill in selectedPatient and selectedSitzung during the call.
 */
public class AmbOS_SonderTerminPlan_Sicht extends AmbOS_Dialog
{

  private JLabel jLabelWocheAnzeige = new JLabel();
  private JButton jButtonPrevWoche = new JButton();
  private JButton jButtonNextWoche = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Header list of the current grid. The first entry is empty and heads the hour column; the next
   * five are weekday date strings, which the handlers and kopieTermine parse back into dates.
   */
  private Vector columnNamesV;
  private TherOS_Table tableWochenSicht;
  private TherOS_TableModel tableModelWochenSicht;
  private JPopupMenu popUp = new JPopupMenu();
  private TherOS_JMenuItem menuItemDelete = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemTerminBuchen = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemNewTerminFreigabe = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemGebuchteTermin = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemGebuchteTerminDelete = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemGebuchteTerminVorbereitet = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemRestTerminDelete = new TherOS_JMenuItem();
  /**
   * Receives the header text of the last clicked column in table_mouseClicked.
   */
  private String thRaum = "";
  private JButton jButtonSchliessen = new JButton();
  /**
   * Week cursor that init changes in place. It goes in pointing at a Monday and comes out five
   * days later, so any caller must rewind it before building the same week again.
   */
  private Calendar currentDate;
  private JLabel jLabelSizungstyp = new JLabel();
  private AmbOS_Sitzung selectedSitzung;
  private AmbOS_Patient selectedPatient;
  private AmbOS_Sitzungstyp selectedSitzTyp;
  private JButton jButtonDrucken = new JButton();
  private JButton jButtonUebersicht = new JButton();
  private JLabel jLabelMeldung = new JLabel();
  /**
   * Mode flag: false shows capacities and true shows booked appointments. reload and both week
   * buttons pass it to init.
   */
  private boolean uebersicht = false;
  /**
   * The category name filters and tags booking rows in ZPT_RAUM_TERMIN. Its number, looked up in
   * smallTableDict, is the SITZUNGSTYPEBENE1 key of every capacity query.
   */
  private String sitzungstypEbene1Name = "";
  private int sitzEbene1Nr = 0;
  private JButton jButtonTerminBuchen = new JButton();
  /**
   * Service provider acting in this dialog; it stays null when the dialog is opened from the main
   * frame. jbInit uses it to decide whether the admin buttons appear. The non-admin filters and
   * the booking path read its therapist number.
   */
  private AmbOS_Dienstleister dienstleister = null;
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JButton jButtonKopieXWochen = null;

  public AmbOS_SonderTerminPlan_Sicht(AmbOS_Dialog parent, String title, AmbOS_Sitzung sitzung,
    AmbOS_Patient patient, String sitzTypeEbene1, AmbOS_Dienstleister dl)
  {
    // This constructor always opens the dialog modally. Patient and session may be null, and the
    // booking handler then asks for them.
    super(parent, title, true);
    dienstleister = dl;
    currentDate = Calendar.getInstance();
    selectedPatient = patient;
    selectedSitzung = sitzung;
    sitzungstypEbene1Name = sitzTypeEbene1;
    // The category number is looked up once here and reused in every ZPT_SONDERTERMINPLAN query of
    // this dialog.
    sitzEbene1Nr = AmbOS_Session.smallTableDict.getKategorieNr(sitzungstypEbene1Name);
    try
    {
      // An exception while building the UI is only printed, so the dialog can still be shown half
      // built.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public AmbOS_SonderTerminPlan_Sicht(AmbOS_MainFrame parent, String title, boolean modal, String sitzTypeEbene1)
  {
    // This entry point takes no patient, session or provider, so dienstleister stays null. For an
    // admin session this shows the PDF and copy buttons instead of the booking button.
    super(parent, title, modal);
    currentDate = Calendar.getInstance();
    sitzungstypEbene1Name = sitzTypeEbene1;
    sitzEbene1Nr = AmbOS_Session.smallTableDict.getKategorieNr(sitzungstypEbene1Name);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // Component initialization
  private void jbInit() throws Exception
  {
    // Absolute layout: the content pane has no layout manager, so every component is placed with
    // setBounds.
    this.setSize(new Dimension(1158, 710));
    cp.setLayout(null);
    this.setContentPane(cp);
    jLabelWocheAnzeige.setText("Wochen-Übersicht");
    jLabelWocheAnzeige.setBounds(new Rectangle(365, 65, 300, 25));
    jLabelWocheAnzeige.setFont(new Font("Dialog", Font.BOLD, 18));
    jLabelWocheAnzeige.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelWocheAnzeige.setHorizontalAlignment(SwingConstants.CENTER);
    jButtonPrevWoche.setText("<");
    jButtonPrevWoche.setBounds(new Rectangle(255, 65, 90, 25));
    jButtonPrevWoche.setFont(new Font("Dialog", Font.BOLD, 18));
    jButtonPrevWoche.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPrevWoche_actionPerformed(e);
      }
    });
    jButtonNextWoche.setText(">");
    jButtonNextWoche.setBounds(new Rectangle(685, 65, 90, 25));
    jButtonNextWoche.setFont(new Font("Dialog", Font.BOLD, 18));
    jButtonNextWoche.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonNextWoche_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(9, 100, 1130, 500));
    // Admins without a provider get PDF output and week copying. Every other user gets a booking
    // button, which calls the same handler as the popup's booking item.
    if (session.istVerwaltung() && dienstleister == null)
    {
      cp.add(jButtonDrucken, null);
      cp.add(getJButtonKopieXWochen(), null);
    }
    else
      cp.add(jButtonTerminBuchen, null);

    cp.add(jLabelMeldung, null);
    cp.add(jButtonUebersicht, null);
    cp.add(jLabelSizungstyp, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonNextWoche, null);
    cp.add(jButtonPrevWoche, null);
    cp.add(jLabelWocheAnzeige, null);
    // The menu items are created and wired here, but init decides which of them are attached to
    // popUp for the current mode and role.
    menuItemDelete.setText("Verfügbarkeit löschen");
    menuItemTerminBuchen.setText("Termin buchen");
    menuItemNewTerminFreigabe.setText("Zur Verfügung stellen");
    menuItemGebuchteTermin.setText("Alle Termine anzeigen");
    menuItemGebuchteTerminVorbereitet.setText("Termin ist vorbereitet!");
    menuItemGebuchteTerminDelete.setText("Gebuchten Termin löschen");
    menuItemRestTerminDelete.setText("Restliche freie löschen");
    menuItemNewTerminFreigabe.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemInsertVerfuegung_actionPerformed(e);
      }
    });
    menuItemGebuchteTerminDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemGebuchteTerminDelete_actionPerformed(e);
      }
    });
    menuItemGebuchteTermin.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemGebuchteTermine_actionPerformed(e);
      }
    });
    menuItemGebuchteTerminVorbereitet.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemGebuchteTerminVorbereiten_actionPerformed(e);
      }
    });
    menuItemDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemDelete_actionPerformed(e);
      }
    });
    menuItemTerminBuchen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemTerminBuchen_actionPerformed(e);
      }
    });
    menuItemRestTerminDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemRestTerminDelete_actionPerformed(e);
      }
    });
    popUp.setBackground(Color.GRAY);
    jButtonSchliessen.setText("Schließen");
    jButtonSchliessen.setBounds(new Rectangle(961, 624, 175, 30));
    jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    // The large title shows the category name passed to the constructor.
    jLabelSizungstyp.setText(sitzungstypEbene1Name);
    jLabelSizungstyp.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelSizungstyp.setBounds(new Rectangle(255, 0, 520, 50));
    jLabelSizungstyp.setFont(new Font("Bitstream Vera Serif", Font.BOLD, 30));
    jButtonDrucken.setText("PDF-Ausgabe");
    jButtonDrucken.setBounds(new Rectangle(770, 624, 175, 30));
    jButtonDrucken.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonDrucken.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDrucken_actionPerformed(e);
      }
    });
    jButtonUebersicht.setText("Terminübersicht");
    jButtonUebersicht.setBounds(new Rectangle(197, 625, 189, 30));
    jButtonUebersicht.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonUebersicht.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonUebersicht_actionPerformed(e);
      }
    });
    // Legend for the asterisk that init puts in front of unprepared bookings; init adds the label
    // only in overview mode.
    jLabelMeldung.setText("( * noch vorzubereiten)");
    jLabelMeldung.setBounds(new Rectangle(9, 625, 181, 30));
    jLabelMeldung.setFont(new Font("Dialog", Font.BOLD, 16));
    jLabelMeldung.setForeground(Color.red);
    jButtonTerminBuchen.setText("Termin buchen");
    jButtonTerminBuchen.setBounds(new Rectangle(580, 625, 225, 30));
    jButtonTerminBuchen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonTerminBuchen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemTerminBuchen_actionPerformed(e);
      }
    });
    // The cursor is moved to Monday of the current week before the first build, because init
    // labels five consecutive days starting wherever the cursor is.
    currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    init(currentDate, false);
  }

  /**
   * Rebuilds the grid for the week that starts at weekToShow, which is expected to be a Monday.
   * The mode comes from the parameter uebersicht, not the field of the same name. As a side effect
   * weekToShow ends up five days later, and reload and the week buttons depend on that.
   */
  public void init(Calendar weekToShow, boolean uebersicht)
  {

    // The legend is shown only in overview mode, because only that mode draws the asterisk
    // markers.
    if (uebersicht)
    {
      cp.add(jLabelMeldung, null);
    }
    else
    {
      cp.remove(jLabelMeldung);
    }
    repaint();
    // Week number and year are read before the header loop moves the calendar on.
    int weekNoInYear = weekToShow.get(Calendar.WEEK_OF_YEAR);
    int jahr = weekToShow.get(Calendar.YEAR);
    jLabelWocheAnzeige.setText(weekNoInYear + ". Woche(" + jahr + ")");
    columnNamesV = new Vector();
    columnNamesV.add("");
    Vector rowData = new Vector();
    Vector colData = new Vector();
    // 1. Spaltenüberschriften generieren
    for (int i = 0; i < 5; i++)
    {
      // Each header is the formatted date of the current day. stringToDateWithWeekDay later parses
      // these strings back, so the two formats must stay matched.
      columnNamesV.add(TherOS_Format.dateTostringWithWeekDay(weekToShow.getTime()));
      // roll changes the day of the year without carrying into the year. When it wraps to day 1,
      // the year is rolled forward by hand, so rolling on from the last day of a year lands on day
      // 1 of the next year.
      weekToShow.roll(Calendar.DAY_OF_YEAR, true);
      if (weekToShow.get(Calendar.DAY_OF_YEAR) == 1)
      {
        weekToShow.roll(Calendar.YEAR, true);
      }
    }
    // One row per hour entry. The row index j is stored as STUNDE in bookings and as STUNDEN_ID in
    // capacity rows, so the order of stundenVecDiagnostik must stay the same between writing and
    // reading.
    for (int j = 0; j < session.stundenVecDiagnostik.size(); j++)
    {
      colData = new Vector();
      AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecDiagnostik.elementAt(j);
      colData.add(stunde.getStunde());
      for (int k = 1; k < columnNamesV.size(); k++)
      {
        String colName = (String) columnNamesV.elementAt(k);
        // Each cell turns its column header back into a date and then into the TAG_ID that both
        // tables use.
        Date selectedDate = TherOS_Format.stringToDateWithWeekDay(colName);
        int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate, session);
        if (uebersicht)
        { // Übersicht der gebuchten Termine
          String celString = "";
          // Bookings made by this dialog carry RAUM_ID -1 and the category name, and that is what
          // selects them here. The name goes through sqlStringLiteral, so a quote inside it cannot
          // end the literal.
          String sqlStr = "STUNDE=" + j + " AND TAG_ID=" + dateId +
            " AND RAUM_ID=-1" + " AND SITZUNGYTYP_KAT1=" + sqlStringLiteral(sitzungstypEbene1Name);
          AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
            "ZPT_RAUM_TERMIN", "*", sqlStr, "ORDER BY STUNDE");
          Vector termineVec = myDataSource.getObjectArray();
          for (int l = 0; l < termineVec.size(); l++)
          {
            AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(l);
            AmbOS_Patient patient = raumTermin.getPatient(session);
            // Non-admin users see only bookings of patients whose therapist number equals the
            // provider's; admins see every booking on the slot.
            if (!session.istVerwaltung())
            { //für eigenen Dienstleister
              if (patient.getTherapeut_nr() == dienstleister.getTherapeut_nr())
              {
                // A prepared booking shows the last name, the first two letters of the first name
                // and the free comment. An unprepared booking gets a leading '* ', which matches
                // the red legend label.
                if (raumTermin.ist_Vorbereitet())
                {
                  celString += patient.getPatName()
                    + "," + patient.getPatVorname().substring(0, 2)
                    + "(" + raumTermin.getFreieKommentar() + ")\n";
                }
                else
                {
                  celString += "* " + patient.getPatName() +
                    "," + patient.getPatVorname().substring(0, 2)
                    + "(" + raumTermin.getFreieKommentar() + ")\n";
                }
              }
            }
            else
            { // für Verwaltung
              if (raumTermin.ist_Vorbereitet())
              {
                celString += patient.getPatName()
                  + "," + patient.getPatVorname().substring(0, 2)
                  + "(" + raumTermin.getFreieKommentar() + ")\n";
              }
              else
              {
                celString += "* " + patient.getPatName() +
                  "," + patient.getPatVorname().substring(0, 2)
                  + "(" + raumTermin.getFreieKommentar() + ")\n";
              }
            }
          }

          // When no booking matches, an empty string is stored. The renderer paints it white, and
          // the click handler keeps the booked-appointment items disabled for it.
          colData.add(celString);
          // Switches the popup contents for overview mode. This runs for every cell, but adding or
          // removing the same items again leaves the same set of items.
          if (session.istVerwaltung())
          {
            popUp.remove(menuItemNewTerminFreigabe);
            popUp.remove(menuItemDelete);
            popUp.add(menuItemGebuchteTermin);
            popUp.remove(menuItemRestTerminDelete);
            popUp.add(menuItemGebuchteTerminVorbereitet);
          }
          // Overview mode never offers booking, only deletion of booked appointments.
          popUp.remove(menuItemTerminBuchen);
          popUp.add(menuItemGebuchteTerminDelete);
        }
        else
        { // Verfügbarkeit für ausgewählten Sitzungstyp
          // Capacity rows are keyed by category number, hour index and day id. When several rows
          // match, only the first one is used.
          String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
            + " AND STUNDEN_ID=" + j + " AND TAG_ID=" + dateId;
          AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
            "*", sqlWhere, "");
          Vector obArrayMy = dataSourceMy.getObjectArray();
          if (obArrayMy.size() > 0)
          {
            AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan) obArrayMy.elementAt(0);
            // Free places are belegbar minus belegt. For example, 3 and 1 give '2 mal Betreuung
            // verfügbar', while 3 and 3 give '-Gebucht-'.
            int verfuegbar = sonderTermin.getBelegbar() - sonderTermin.getBelegt();
            if (verfuegbar > 0)
            {
              colData.add(new Integer(verfuegbar).toString() + " mal Betreuung verfügbar");
            }
            else
            {
              colData.add("-Gebucht-");
            }
          }
          else
          {
            // Without a capacity row the cell shows the session's placeholder text, and
            // ColorRenderer compares cell text against it to paint the cell white.
            colData.add(session.getTextFuerSonderTerminPlan());
          }
          if (session.istVerwaltung())
          {
            // In capacity mode admins can add, delete or trim capacity.
            popUp.add(menuItemNewTerminFreigabe);
            popUp.add(menuItemDelete);
            popUp.remove(menuItemGebuchteTermin);
            popUp.add(menuItemRestTerminDelete);
            popUp.remove(menuItemGebuchteTerminVorbereitet);
          }
          // The popup offers booking only when the dialog was opened for a patient.
          if (selectedPatient != null)
          {
            popUp.add(menuItemTerminBuchen);
          }
          popUp.remove(menuItemGebuchteTerminDelete);
        }
      }
      rowData.add(colData);
    }
    // Every call creates a new model and table. Handlers therefore read tableWochenSicht and
    // tableModelWochenSicht at the moment they run.
    tableModelWochenSicht = new TherOS_TableModel(rowData, columnNamesV);
    tableWochenSicht = new TherOS_Table(tableModelWochenSicht, false);
    tableWochenSicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Single selection together with column selection makes getSelectedRow and getSelectedColumn
    // identify exactly one cell.
    tableWochenSicht.setColumnSelectionAllowed(true);
    // Rows are 50 pixels high so that several newline-separated bookings fit in the text-area
    // renderer.
    tableWochenSicht.setRowHeight(50);
    for (int k = 0; k < columnNamesV.size(); k++)
    {
      TableColumn col = tableWochenSicht.getColumnModel().getColumn(k);
      if (k == 0)
      {
        col.setPreferredWidth(50);
      }
      else
      {
        col.setPreferredWidth(180);
        // Only the date columns use ColorRenderer; the hour column keeps the default renderer.
        col.setCellRenderer(new ColorRenderer(true));
      }
    }
    // Each new table gets its own mouse listener, and the previous table is dropped together with
    // its listener.
    tableWochenSicht.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        table_mouseClicked(e);
      }
    });
    // Places the new table as the view of the scroll pane's viewport.
    jScrollPane1.getViewport().add(tableWochenSicht, null);
  }

  /**
   * Builds a quoted SQL string literal by doubling each single quote. For example, a'b becomes
   * 'a''b', and null becomes the empty literal ''.
   */
  private static String sqlStringLiteral(String value)
  {
    return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
  }

  /**
   * Removes the capacity row behind the selected cell, but only while nothing is booked on it. If
   * the cell has no row, nothing happens.
   */
  private void jMenuItemDelete_actionPerformed(ActionEvent e)
  {
    // Every popup handler starts with this guard, because the menu can be opened before any cell
    // is selected.
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1
      && tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      // The day id comes from the column header string written by init, not from currentDate,
      // which already points past the shown week.
      String selectedDatumStr = tableModelWochenSicht.getColumnName(selectedCol);
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate, session);
      String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
        + " AND STUNDEN_ID=" + selectedRowNo + " AND TAG_ID=" + dateId;
      AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
        "*", sqlWhere, "");
      Vector obArrayMy = dataSourceMy.getObjectArray();
      if (obArrayMy.size() > 0)
      {
        AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan) obArrayMy.elementAt(0);
        // Booked appointments store this row's id through setIdForSonderTermin during booking, so
        // a row with bookings is kept and the user gets the booking count instead.
        if (sonderTermin.getBelegt() > 0)
        {
          JOptionPane.showMessageDialog(AmbOS_SonderTerminPlan_Sicht.this,
                                        "Kann nicht gelöscht werden!" +
                                        "\n Termin wurde " + sonderTermin.getBelegt() + " mal gebucht.",
                                        "Löschen",
                                        JOptionPane.PLAIN_MESSAGE);
          return;
        }
        session.ds.executeCommand(sonderTermin.getDeleteCmd(), session);
        // Only the edited cell is rewritten; the grid is not rebuilt.
        tableModelWochenSicht.setValueAt(session.getTextFuerSonderTerminPlan(), selectedRowNo, selectedCol);
      }
    }
  }

  /**
   * Creates or changes the capacity of the selected slot and can copy it to the same slot in later
   * weeks. Example: a slot with 1 booking set to 3 is updated to belegbar 3, and its cell then
   * shows '2 mal Betreuung verfügbar'.
   */
  private void jMenuItemInsertVerfuegung_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1
      && tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = tableModelWochenSicht.getColumnName(selectedCol);
      AmbOS_Sonderterminplan sonderTermin;
      boolean newVerfueg = false;
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate, session);
      String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
        + " AND STUNDEN_ID=" + selectedRowNo + " AND TAG_ID=" + dateId;
      AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
        "*", sqlWhere, "");
      Vector obArrayMy = dataSourceMy.getObjectArray();
      if (obArrayMy.size() > 0)
      {
        int retVal = JOptionPane.showConfirmDialog(this, "Verfügbarkeit ist schon eingetragen!"
                                                   + "\nMöchten Sie ändern?", "Verfügbarkeit ändern?",
                                                   JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the dialog, cancels.
        if (retVal != JOptionPane.YES_OPTION)
        {
          return;
        }
        // For an existing row, its current bookings decide below whether the new value is
        // accepted.
        sonderTermin = (AmbOS_Sonderterminplan) obArrayMy.elementAt(0);
      }
      else
      {
        newVerfueg = true;
        sonderTermin = new AmbOS_Sonderterminplan();
      }
      String inputValue = JOptionPane.showInputDialog(this, "Bitte verfügbare Paralleltermine eingeben:");
      // Cancel or an empty entry leaves everything unchanged.
      if (inputValue != null && !inputValue.equals(""))
      {
        try
        {
          // Input that is not a number throws here, and the catch below shows the number message.
          int verfuegbarkeitNr = Integer.parseInt(inputValue);
          int belegt = 0;
          if (newVerfueg)
          {
            // A new slot is inserted only for a positive value, with its id taken from
            // ZPT_SONDERTERMINPLAN_SEQ. Zero creates nothing.
            if (verfuegbarkeitNr > 0)
            {
              Long id = session.ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", session);
              sonderTermin.setId(id.intValue());
              sonderTermin.setSitzungstypEbene1(sitzEbene1Nr);
              sonderTermin.setStundenId(selectedRowNo);
              sonderTermin.setTagId(dateId);
              sonderTermin.setBelegbar(verfuegbarkeitNr);
              session.ds.executeCommand(sonderTermin.getInsertCmd(), session);
            }
          }
          else
          {
            // belegt is counted from the linked appointments, not read from the row's own counter.
            belegt = sonderTermin.getSonderTermine(session).size();
            if (belegt > 0)
            {
              // Capacity may not drop below the bookings. With 2 booked, entering 1 shows a
              // message and stores nothing, while entering 2 or more is saved.
              if (belegt > verfuegbarkeitNr)
              {
                JOptionPane.showMessageDialog(AmbOS_SonderTerminPlan_Sicht.this,
                                              "Es sind schon " + sonderTermin.getSonderTermine(session).size(),
                                              "Schon belegt", JOptionPane.PLAIN_MESSAGE);
                return;
              }
              sonderTermin.setBelegbar(verfuegbarkeitNr);
              session.ds.executeCommand(sonderTermin.getUpdateCmd(), session);
            }
            else
            {
              // With no bookings, 0 deletes the row and a positive value updates it.
              if (verfuegbarkeitNr == 0)
              {
                session.ds.executeCommand(sonderTermin.getDeleteCmd(), session);
              }
              else if (verfuegbarkeitNr > 0)
              {
                sonderTermin.setBelegbar(verfuegbarkeitNr);
                session.ds.executeCommand(sonderTermin.getUpdateCmd(), session);
              }
            }
          }
          // This question comes after the selected slot is already saved, so anything that fails
          // from here on does not undo that change.
          int retVal = JOptionPane.showConfirmDialog(this,
                                                 "Möchten Sie diese Einstellung für weitere Wochen für diese Zeit speichern?",
                                                 "Einstellung für weitere Wochen", JOptionPane.YES_NO_OPTION);
          if (retVal == JOptionPane.YES_OPTION)
          {
            inputValue = JOptionPane.showInputDialog(this, "Bitte geben Sie Wochen Anzahl:");
            // Cancelling this dialog returns null and parseInt throws. The catch then shows the
            // number message; the selected slot stays changed, and no later week is touched.
            int wochenAnzahl = Integer.parseInt(inputValue);
            // The calendar's starting value has no effect, because setTime replaces it on every
            // pass.
            Calendar calendar = new GregorianCalendar(2009, Calendar.DECEMBER, 31, 0, 0, 0);
            for (int w = 0; w < wochenAnzahl; w++)
            {
              calendar.setTime(selectedDate);
              Calendar nextWeekDate = (Calendar) calendar.clone();
              // Pass w targets the same weekday w+1 weeks after the selected date. For example, 3
              // weeks writes the rows one, two and three weeks later.
              nextWeekDate.add(Calendar.WEEK_OF_YEAR, 1 + w);
              int dateIdNextWeek = AmbOS_Tag_Monat.getTagIdForDate(nextWeekDate.getTime(), session);
              String sqlWhereNexWeek = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
                + " AND STUNDEN_ID=" + selectedRowNo + " AND TAG_ID=" + dateIdNextWeek;
              AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
                "*", sqlWhereNexWeek, "");
              Vector vec = ds.getObjectArray();
              if (vec.size() > 0)
              {
                AmbOS_Sonderterminplan nextWeek = (AmbOS_Sonderterminplan) vec.elementAt(0);
                // As for the selected slot, a week keeps its row when it has more bookings than
                // the new capacity.
                if (nextWeek.getSonderTermine(session).size() > verfuegbarkeitNr)
                  continue;
                if (verfuegbarkeitNr > 0)
                {
                  // Later weeks get the capacity; 0 deletes their rows.
                  nextWeek.setBelegbar(sonderTermin.getBelegbar());
                  session.ds.executeCommand(nextWeek.getUpdateCmd(), session);
                }
                else if (verfuegbarkeitNr == 0)
                {
                  session.ds.executeCommand(nextWeek.getDeleteCmd(), session);
                }
              }
              else
              {
                // A week without a row gets a new one only for a positive value; 0 or less leaves
                // it without a row.
                if (verfuegbarkeitNr > 0)
                {
                  AmbOS_Sonderterminplan nextWeek = new AmbOS_Sonderterminplan();
                  Long id = session.ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", session);
                  nextWeek.setId(id.intValue());
                  nextWeek.setSitzungstypEbene1(sitzEbene1Nr);
                  nextWeek.setStundenId(selectedRowNo);
                  nextWeek.setTagId(dateIdNextWeek);
                  // sonderTermin.getBelegbar() equals the entered value here and in the update
                  // branch above, because every path that reaches this loop with a positive value
                  // stored that value on sonderTermin.
                  nextWeek.setBelegbar(sonderTermin.getBelegbar());
                  session.ds.executeCommand(nextWeek.getInsertCmd(), session);
                }
              }
            }
          }
          // The cell shows the places left after the existing bookings. Entering 3 with 1 booked
          // shows 2; entering exactly the booked count shows '-Gebucht-'.
          verfuegbarkeitNr = verfuegbarkeitNr - belegt;
          if (verfuegbarkeitNr == 0)
          {
            tableModelWochenSicht.setValueAt("-Gebucht-", selectedRowNo, selectedCol);
            return;
          }
          tableModelWochenSicht.setValueAt(new Integer(verfuegbarkeitNr).toString() + " mal Betreuung verfügbar", selectedRowNo, selectedCol);
        }
        catch (Exception myEx)
        {
          // Any exception in the block ends here with the number message, including one from the
          // database calls.
          JOptionPane.showMessageDialog(this, "Bitte gültige Zahl eingeben.",
                                        "Eingabe", JOptionPane.PLAIN_MESSAGE);
          return;
        }
      }
    }
  }

  /**
   * Caps the selected slot at its current bookings so no free place remains. For example, belegbar
   * 5 with 2 booked becomes 2, and the cell shows '-Gebucht-'.
   */
  public void jMenuItemRestTerminDelete_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1
      && tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = tableModelWochenSicht.getColumnName(selectedCol);
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate, session);
      String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
        + " AND STUNDEN_ID=" + selectedRowNo + " AND TAG_ID=" + dateId;
      AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
        "*", sqlWhere, "");
      Vector obArrayMy = dataSourceMy.getObjectArray();
      if (obArrayMy.size() > 0)
      {
        AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan) obArrayMy.elementAt(0);
        sonderTermin.setBelegbar(sonderTermin.getSonderTermine(session).size());
        session.ds.executeCommand(sonderTermin.getUpdateCmd(), session);
        tableModelWochenSicht.setValueAt("-Gebucht-", selectedRowNo, selectedCol);
      }
    }
  }

  /**
   * Lets the user pick one booked patient of the selected slot and deletes that patient's
   * appointments there. For each one it clears the linked session's appointment and lowers the
   * slot's belegt count.
   */
  public void jMenuItemGebuchteTerminDelete_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1
      && tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = tableModelWochenSicht.getColumnName(selectedCol);
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate, session);
      String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
        + " AND STUNDEN_ID=" + selectedRowNo + " AND TAG_ID=" + dateId;
      AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
        "*", sqlWhere, "");
      Vector obArrayMy = dataSourceMy.getObjectArray();
      if (obArrayMy.size() > 0)
      {
        AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan) obArrayMy.elementAt(0);
        Vector sondTermineVec = sonderTermin.getSonderTermine(session);
        Vector patientVec = new Vector();
        Vector namenVec = new Vector();
        for (int i = 0; i < sondTermineVec.size(); i++)
        {
          AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin) sondTermineVec.elementAt(i);
          AmbOS_Patient myPatient = termin.getPatient(session);
          // Non-admin users may pick only patients whose therapist number equals the provider's;
          // admins may pick any booked patient.
          if (!session.istVerwaltung() &&
            myPatient.getTherapeut_nr() == dienstleister.getTherapeut_nr())
          {
            patientVec.add(termin.getPatient(session));
          }
          else if (session.istVerwaltung())
          {
            patientVec.add(termin.getPatient(session));
          }
        }
        // When no eligible patient exists, no dialog appears and nothing changes.
        if (patientVec.size() > 0)
        {
          for (int i = 0; i < patientVec.size(); i++)
          {
            AmbOS_Patient patient = (AmbOS_Patient) patientVec.elementAt(i);
            namenVec.add(patient.getPatName() + "," + patient.getPatVorname());
          }
          Object[] possibleValues = namenVec.toArray();
          String name, vorName;
          // The list shows 'Name,Vorname' entries with the first entry preselected; cancel returns
          // null.
          String namenString = (String) JOptionPane.showInputDialog(this,
                                                                    "Termin löschen", "Termin von Patienten",
                                                                    JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
          if (namenString == null)
          {
            return;
          }
          // The choice is split at its first comma back into last and first name, which are then
          // compared with the collected patients.
          name = namenString.substring(0, namenString.indexOf(","));
          vorName = namenString.substring(namenString.indexOf(",") + 1, namenString.length());
          for (int i = 0; i < patientVec.size(); i++)
          {
            AmbOS_Patient patient = (AmbOS_Patient) patientVec.elementAt(i);
            if (name.equals(patient.getPatName())
              && vorName.equals(patient.getPatVorname()))
            {
              for (int j = 0; j < sondTermineVec.size(); j++)
              {
                AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin) sondTermineVec.elementAt(j);
                // Every appointment of the matched client number on this slot is removed.
                if (termin.getKlientNr() == patient.getPatient_nr())
                {
                  AmbOS_Sitzung terminSitzung = termin.getSitzung(session);
                  if (terminSitzung != null)
                  {
                    // A linked session first has its appointment cleared. Then the booking row is
                    // deleted and the slot's count lowered.
                    terminSitzung.terminLoeschen(session);
                  }
                  session.ds.executeCommand(termin.getDeleteCmd(), session);
                  sonderTermin.downBelegung(session);
                  // reload rewinds currentDate by the five days that init added, so the same week
                  // is shown again with the change.
                  reload();
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Marks one not-yet-prepared appointment of the selected slot as prepared and records who
   * prepared it in the free comment. Nothing happens when the category number is 0.
   */
  public void jMenuItemGebuchteTerminVorbereiten_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1
      && tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = tableModelWochenSicht.getColumnName(selectedCol);
      if (sitzEbene1Nr != 0)
      {
        Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
        int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate, session);
        String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
          + " AND STUNDEN_ID=" + selectedRowNo + " AND TAG_ID=" + dateId;
        AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
          "*", sqlWhere, "");
        Vector obArrayMy = dataSourceMy.getObjectArray();
        if (obArrayMy.size() > 0)
        {
          AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan) obArrayMy.elementAt(0);
          Vector sondTermineVec = sonderTermin.getSonderTermine(session);
          Vector patientVec = new Vector();
          Vector namenVec = new Vector();
          for (int i = 0; i < sondTermineVec.size(); i++)
          {
            AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin) sondTermineVec.elementAt(i);
            // Only unprepared appointments appear in the choice list.
            if (!termin.ist_Vorbereitet())
            {
              patientVec.add(termin.getPatient(session));
            }

          }
          if (patientVec.size() > 0)
          {
            for (int i = 0; i < patientVec.size(); i++)
            {
              AmbOS_Patient patient = (AmbOS_Patient) patientVec.elementAt(i);
              namenVec.add(patient.getPatName() + "," + patient.getPatVorname());
            }
            Object[] possibleValues = namenVec.toArray();
            String name, vorName;
            String namenString = (String) JOptionPane.showInputDialog(this,
                                                                      "Termin vorbereitet?", "Termin von Patienten",
                                                                      JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
            if (namenString == null)
            {
              return;
            }
            name = namenString.substring(0, namenString.indexOf(","));
            vorName = namenString.substring(namenString.indexOf(",") + 1, namenString.length());
            for (int i = 0; i < patientVec.size(); i++)
            {
              AmbOS_Patient patient = (AmbOS_Patient) patientVec.elementAt(i);
              if (name.equals(patient.getPatName())
                && vorName.equals(patient.getPatVorname()))
              {
                for (int j = 0; j < sondTermineVec.size(); j++)
                {
                  AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin) sondTermineVec.elementAt(j);
                  if (termin.getKlientNr() == patient.getPatient_nr())
                  {
                    String inputValue = "";
                    // The question repeats until a non-empty name is given; cancelling returns
                    // null and reopens it.
                    while (inputValue == null || inputValue.equals(""))
                    {
                      inputValue = JOptionPane.showInputDialog(this, "Vorbeitet durch:", "");
                    }
                    // Appends to the existing comment, so 'Kurs' with input X becomes 'Kurs-Vorb.
                    // von X', and sets the prepared flag to 1.
                    String freieKomment = termin.getFreieKommentar() +
                      "-Vorb. von " + inputValue;
                    termin.setFreieKommentar(freieKomment);
                    termin.setIst_Vorbereitet(1);
                    termin.executeUpdateCmd(session);
                    reload();
                    // Stops after the first matching appointment, so a patient with several
                    // bookings on the slot needs one call per booking.
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Lists every appointment on the selected slot together with its preparation state, or 'Keine'
   * when there is none. The list is not filtered by provider.
   */
  public void jMenuItemGebuchteTermine_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1
      && tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = tableModelWochenSicht.getColumnName(selectedCol);
      if (sitzEbene1Nr != 0)
      {
        Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
        int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate, session);
        String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
          + " AND STUNDEN_ID=" + selectedRowNo + " AND TAG_ID=" + dateId;
        AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
          "*", sqlWhere, "");
        Vector obArrayMy = dataSourceMy.getObjectArray();
        if (obArrayMy.size() > 0)
        {
          AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan) obArrayMy.elementAt(0);
          Vector sondTermineVec = sonderTermin.getSonderTermine(session);
          String namenString = "";
          for (int i = 0; i < sondTermineVec.size(); i++)
          {
            AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin) sondTermineVec.elementAt(i);
            AmbOS_Patient patient = termin.getPatient(session);
            if (termin.ist_Vorbereitet())
            {
              namenString += (patient.getPatName() + "," + patient.getPatVorname() + "-vorbereitet!\n");
            }
            else
            {
              namenString += (patient.getPatName() + "," + patient.getPatVorname() + "-Bitte vorbereiten!\n");
            }
          }
          if (namenString.length() == 0)
          {
            namenString = "Keine";
          }
          JOptionPane.showMessageDialog(this, namenString, "Patienten", JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }
  }

  /**
   * Books the selected slot for a patient. It checks the date, asks for confirmation, finds or
   * creates the capacity row and resolves the patient and optionally an open session. It then
   * writes an appointment with RAUM_ID -1 and the category name and raises the slot's belegt
   * count. selbstBtr records that the capacity row was created in this call for self-supervision.
   */
  public void jMenuItemTerminBuchen_actionPerformed(ActionEvent e)
  {
    boolean selbstBtr = false;
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1
      && tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = tableModelWochenSicht.getColumnName(selectedCol);
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      // Formatting today to a day string and parsing it back drops the time of day. A slot on
      // today is therefore allowed, and only earlier days are refused.
      Date heute = TherOS_Format.stringToDateToDDMMYYYY(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
      System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedDate));
      System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(heute));
      int compInt = selectedDate.compareTo(heute);
      if (compInt < 0)
      {
        JOptionPane.showMessageDialog(this, "Termin in Vergangenheit nicht möglich",
                                      "Tut mir Leid!", JOptionPane.ERROR_MESSAGE);
        return;
      }
      int retVal;
      // The row index leads back to the hour entry, which supplies the time in the confirmation
      // and later the appointment's hour and minute.
      AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecDiagnostik.elementAt(selectedRowNo);
      if (selectedSitzung != null)
      {
        retVal = JOptionPane.showConfirmDialog(AmbOS_SonderTerminPlan_Sicht.this,
                                               "Sitzung: " + selectedSitzung.getSitzungstypName(session) +
                                               "\nUm: " + stunde.getStunde() + " am: " + selectedDatumStr,
                                               "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
      }
      else
      {
        retVal = JOptionPane.showConfirmDialog(AmbOS_SonderTerminPlan_Sicht.this,
                                               "Um: " + stunde.getStunde() + " am: " + selectedDatumStr,
                                               "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
      }
      if (retVal == JOptionPane.YES_OPTION)
      {
        selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
        int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate, session);
        String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
          + " AND STUNDEN_ID=" + selectedRowNo + " AND TAG_ID=" + dateId;
        AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
          "*", sqlWhere, "");
        Vector obArrayMy = dataSourceMy.getObjectArray();
        AmbOS_Sonderterminplan sonderTermin = null;
        if (obArrayMy.size() > 0)
        {
          sonderTermin = (AmbOS_Sonderterminplan) obArrayMy.elementAt(0);
          // A full slot is refused; for example, belegbar 2 with belegt 2 gives the message.
          if (sonderTermin.getBelegbar() <= sonderTermin.getBelegt())
          {
            JOptionPane.showMessageDialog(this, "Alle Termine sind schon gebucht.",
                                          "Tut mir Leid!", JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
        else
        {
          // Without a capacity row the user may take over supervision. Agreeing creates a row with
          // one place for this slot.
          retVal = JOptionPane.showConfirmDialog(AmbOS_SonderTerminPlan_Sicht.this,
                                                 "Es gibt keine Betreuung in Verwaltung, würden Sie diese selber übernehmen?",
                                                 "Betreuungsübernahme", JOptionPane.YES_NO_OPTION);
          if (retVal != JOptionPane.YES_OPTION)
          {
            return;
          }
          sonderTermin = new AmbOS_Sonderterminplan();
          Long id = session.ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", session);
          sonderTermin.setId(id.intValue());
          sonderTermin.setSitzungstypEbene1(sitzEbene1Nr);
          sonderTermin.setStundenId(selectedRowNo);
          sonderTermin.setTagId(dateId);
          sonderTermin.setBelegbar(1);
          session.ds.executeCommand(sonderTermin.getInsertCmd(), session);
          selbstBtr = true;
        }

        // When a session was passed in, patient and session selection is skipped, and the booking
        // uses selectedPatient as it was given.
        if (selectedSitzung == null)
        {
          if (selectedPatient == null)
          {
            // Candidates come from the provider's own patients and from patients reached through
            // roles. A name already in the list is skipped, so two patients with the same name
            // appear only once.
            Vector patientenVec = dienstleister.getAllePatientenAlsTh(session, true);
            Vector patientenNamen = new Vector();
            AmbOS_Patient patient = null;
            for (int i = 0; i < patientenVec.size(); i++)
            {
              patient = (AmbOS_Patient) patientenVec.elementAt(i);
              patientenNamen.add(patient.getPatName() + "," + patient.getPatVorname());
            }
            Vector patientenVec1 = dienstleister.getAllePatientenUeberRollen(session);
            for (int i = 0; i < patientenVec1.size(); i++)
            {
              patient = (AmbOS_Patient) patientenVec1.elementAt(i);
              if (!patientenNamen.contains(patient.getPatName() + "," + patient.getPatVorname()))
              {
                patientenNamen.add(patient.getPatName() + "," + patient.getPatVorname());
              }
            }
            if (patientenNamen.size() == 0)
            {
              JOptionPane.showMessageDialog(
                this,
                "Sie haben keine zugeordneten Patienten!",
                "Termin", JOptionPane.INFORMATION_MESSAGE);
              // The capacity row created above for self-supervision is removed again, because
              // nothing will be booked on it.
              if (selbstBtr)
              {
                session.ds.executeCommand(sonderTermin.getDeleteCmd(), session);
              }
              return;
            }
            Object[] possibleValues = patientenNamen.toArray();
            // The list is sorted alphabetically by its 'Name,Vorname' strings.
            Arrays.sort(possibleValues);

            // Ein Mal anklicken um Patient auszuwählen
            String selectedValue = (String) JOptionPane.showInputDialog(
              this, "Auswählen                                                ",
              "Patient auswählen", JOptionPane.INFORMATION_MESSAGE, null,
              possibleValues, possibleValues[0]);

            // ausgewählten Patienten in den geladenen Patientenlisten suchen
            if (selectedValue != null)
            {
              String name = selectedValue.substring(0, selectedValue.indexOf(","));
              String vorname = selectedValue.substring(selectedValue.indexOf(",") + 1, selectedValue.length());
              // The choice is matched by name, first in the therapist list and then in the role
              // list. If the user cancelled, selectedPatient stays null and no appointment is
              // written.
              for (int i = 0; i < patientenVec.size(); i++)
              {
                patient = (AmbOS_Patient) patientenVec.elementAt(i);
                if (name.equals(patient.getPatName()) && vorname.equals(patient.getPatVorname()))
                {
                  selectedPatient = patient;
                  break;
                }
              }
              if (selectedPatient == null)
              {
                for (int i = 0; i < patientenVec1.size(); i++)
                {
                  patient = (AmbOS_Patient) patientenVec1.elementAt(i);
                  if (name.equals(patient.getPatName()) && vorname.equals(patient.getPatVorname()))
                  {
                    selectedPatient = patient;
                    break;
                  }
                }
              }
            }
          }
          else
          {
            Vector zwischenVec = new Vector();
            session.setBearbeiter(1);
            Vector offeneSitzungen = selectedPatient.getNichtStattgefSitzungenToShowToPatient(session);
            if (offeneSitzungen.size() > 0)
            { // wir zeigen alle offene Sitzungen
              for (int i = 0; i < offeneSitzungen.size(); i++)
              {
                AmbOS_Sitzung mySitz = (AmbOS_Sitzung) offeneSitzungen.elementAt(i);
                if (mySitz.getSitzungsTyp(session).getSitzungstypen_kat1Name()
                  .equals(sitzungstypEbene1Name))
                {
                  // Entries read 'number;type name'. The number before the semicolon is parsed
                  // below to find the chosen session again.
                  zwischenVec.add(mySitz.getSitzungs_nr() + ";" + mySitz.getSitzungstypName(session));
                }
              }
              // If no open session matches the category, no choice is offered and the booking goes
              // on without a session, as when the patient has no open sessions.
              Object[] possibleValues1 = zwischenVec.toArray();
              String sitzNrStr = possibleValues1.length == 0 ? null : (String) JOptionPane.showInputDialog(
                this, "Bitte eine Sitzung zum Termin auswählen!                                                          ",
                "Alle offene Sitzungen", JOptionPane.INFORMATION_MESSAGE, null,
                possibleValues1, possibleValues1[0]);

              if (sitzNrStr != null)
              {
                int sitzungsNr = Integer.parseInt(sitzNrStr.substring(0, sitzNrStr.indexOf(";")));
                // Sitzung übertragen
                for (int i = 0; i < offeneSitzungen.size(); i++)
                {
                  AmbOS_Sitzung mySitz = (AmbOS_Sitzung) offeneSitzungen.elementAt(i);
                  if (mySitz.getSitzungs_nr() == sitzungsNr)
                  {
                    selectedSitzung = mySitz;
                    break;
                  }
                }
              }
            }
          }
        }
        if (selectedPatient != null)
        {
          // Termin in ZPT_RAUM_TERMIN einspeichern
          Calendar cal = Calendar.getInstance();
          // The appointment time is the slot's day plus the hour entry's hour and minute, with
          // seconds set to 0.
          cal.setTime(selectedDate);

          int hour = stunde.getHour();
          int minuten = stunde.getMin();
          cal.set(Calendar.HOUR_OF_DAY, hour);
          cal.set(Calendar.MINUTE, minuten);
          cal.set(Calendar.SECOND, 0);

          Date terminDate = cal.getTime();

          AmbOS_Raum_Termin raumTermin = new AmbOS_Raum_Termin();
          // The id comes from ZPT_TERMIN_SEQ. The duration is 0 and the room is -1, which is the
          // value the overview and PDF queries filter on. The provider's therapist number is read
          // here, so booking needs a provider.
          int id = session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", session).intValue();
          raumTermin.setId(id);
          raumTermin.setStunde(selectedRowNo);
          raumTermin.setDauer(0);
          raumTermin.setTag(dateId);
          // Links the appointment to the capacity row's id.
          raumTermin.setIdForSonderTermin(sonderTermin.getId());
          raumTermin.setRaumNr( -1);
          raumTermin.setDienstleister(dienstleister.getTherapeut_nr());
          if (selectedSitzung == null)
          {
            String freieKommentar = null;
            // Without a session a non-empty label is required; cancelling reopens the prompt.
            while (freieKommentar == null || freieKommentar.equals(""))
            {
              freieKommentar = JOptionPane.showInputDialog(this, "Bitte Terminbezeichnung eingeben:");
            }
            freieKommentar = freieKommentar.trim();
            // The provider's name is appended to the label, plus a self-supervision note when the
            // capacity row was created in this call.
            if (selbstBtr)
            {
              raumTermin.setFreieKommentar(freieKommentar + " ("
                                           + dienstleister.getName() +
                                           ", Mit Th. selbst Betreuung )");
            }
            else
            {
              raumTermin.setFreieKommentar(freieKommentar + " ("
                                           + dienstleister.getName() +
                                           ")");
            }
          }
          else
          {
            raumTermin.setSitzungsNr(selectedSitzung.getSitzungs_nr());
            if (selbstBtr)
            {
              raumTermin.setFreieKommentar(selectedSitzung.getSitzungstypName(session)
                                           +
                                           "(Mit Therapeutenbetreuung)");
            }
            else
            {
              raumTermin.setFreieKommentar(selectedSitzung.getSitzungstypName(session));
            }
            // getUpdateCmd receives this copy taken before the changes, and the returned command
            // is run only when it is not empty.
            AmbOS_Sitzung copy = selectedSitzung.copy();
            if (!session.istVerwaltung())
            {
              // A non-admin user becomes the session's therapist by booking it.
              selectedSitzung.setTherapeut_nr(dienstleister.getTherapeut_nr());
              selectedSitzung.getTherapeut(session).getEmail();
            }
            // The session's planned date becomes the appointment time.
            selectedSitzung.setDatum_geplant(terminDate);
            String updateString = selectedSitzung.getUpdateCmd(copy, session);
            if (!updateString.equals(""))
            {
              session.ds.executeCommand(updateString, session);
            }
          }
          raumTermin.setKlientNr(selectedPatient.getPatient_nr());
          raumTermin.setTermin_date(terminDate);
          // The category name stored here is what the overview query matches in SITZUNGYTYP_KAT1.
          raumTermin.setSizungsTypKat1(sitzungstypEbene1Name);
          // belegt is raised only when the insert reports success.
          if (raumTermin.executeInsertCmd(session))
          {
            sonderTermin.addBelegung(session);
            JOptionPane.showMessageDialog(AmbOS_SonderTerminPlan_Sicht.this,
                                          selectedPatient.getPatNameVorname() + "\n" +
                                          "Termin ist erfolgreich gebucht!", "Termin", JOptionPane.INFORMATION_MESSAGE);
            disposeZpt();
          }

        }
        // The dialog closes after every confirmed booking attempt, whether or not an appointment
        // was written.
        disposeZpt();
      }
    }
  }

  /**
   * Rewinds currentDate by the five days that the last init added and rebuilds the same week in
   * the current mode. Because roll keeps the year, landing on the last day of the year rolls the
   * year back as well.
   */
  public void reload()
  {
    for (int i = 0; i < 5; i++)
    {
      currentDate.roll(Calendar.DAY_OF_YEAR, false);
      if (currentDate.get(Calendar.MONTH) == Calendar.DECEMBER && currentDate.get(Calendar.DATE) == 31)
      {
        currentDate.roll(Calendar.YEAR, false);
      }
    }
    this.init(currentDate, uebersicht);
  }

  /**
   * Keeps the booked-appointment items disabled for empty cells and opens the popup on a right
   * click. The popup actions then work on the table's current selection.
   */
  private void table_mouseClicked(MouseEvent e)
  {
    int selectedRowNo = -1;
    int selectedCol = -1;
    menuItemGebuchteTermin.setEnabled(false);
    menuItemGebuchteTerminVorbereitet.setEnabled(false);
    menuItemGebuchteTerminDelete.setEnabled(false);
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1
      && tableWochenSicht.getSelectedColumn() != -1)
    {
      selectedRowNo = tableWochenSicht.getSelectedRow();
      selectedCol = tableWochenSicht.getSelectedColumn();
      thRaum = tableModelWochenSicht.getColumnName(selectedCol);
      // Cells hold strings; in overview mode an empty string means no booked appointment.
      String newValue = (String) tableWochenSicht.getValueAt(selectedRowNo, selectedCol);
      if (!newValue.equals(""))
      {
        menuItemGebuchteTermin.setEnabled(true);
        menuItemGebuchteTerminVorbereitet.setEnabled(true);
        menuItemGebuchteTerminDelete.setEnabled(true);
      }
      // A right click shows the popup at the mouse position inside the table.
      if (e.getButton() == MouseEvent.BUTTON3)
      {
        String value = (String) tableWochenSicht.getValueAt(selectedRowNo, selectedCol);
        int x = e.getX();
        int y = e.getY();
        popUp.show(tableWochenSicht, x, y);
      }
      else
      {
        int noOfClick = e.getClickCount();
        if (noOfClick == 2)
        {
          if (this.isTerminFrei())
          {
          }
        }
      }
    }
  }

  boolean isTerminFrei()
  {
    return true;
  }

  /**
   * Goes back one week. init left currentDate on the Saturday after the shown Monday, so twelve
   * days back reach the previous Monday. For example, with Monday 9 shown, the cursor is at 14 and
   * moves to 2.
   */
  private void jButtonPrevWoche_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null)
    {
      // The old table leaves the viewport before the new one is built.
      jScrollPane1.getViewport().remove(tableWochenSicht);
    }
    for (int i = 0; i < 12; i++)
    {
      currentDate.roll(Calendar.DAY_OF_YEAR, false);
      if (currentDate.get(Calendar.MONTH) == Calendar.DECEMBER && currentDate.get(Calendar.DATE) == 31)
      {
        currentDate.roll(Calendar.YEAR, false);
      }
    }

    // init runs on a separate thread while the wait box is shown, and the box is stopped when init
    // returns.
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten, Daten werden geladen!");
    Thread datenEinlesen = new Thread()
    {
      public void run()
      {
        init(currentDate, uebersicht);
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }

  /**
   * Goes forward one week. From the Saturday that init left, two days later is the next Monday;
   * for example, with Monday 9 shown, the cursor moves from 14 to 16.
   */
  private void jButtonNextWoche_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null)
    {
      jScrollPane1.getViewport().remove(tableWochenSicht);
    }
    for (int i = 0; i < 2; i++)
    {
      currentDate.roll(Calendar.DAY_OF_YEAR, true);
      if (currentDate.get(Calendar.DAY_OF_YEAR) == 1)
      {
        currentDate.roll(Calendar.YEAR, true);
      }
    }
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten, Daten werden geladen!");
    Thread datenEinlesen = new Thread()
    {
      public void run()
      {
        init(currentDate, uebersicht);
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    this.disposeZpt();
  }

  /**
   * Writes the shown week to a PDF file and passes the file to sendToPrinter. Each cell lists the
   * appointments for that hour and day, or the free capacity when there are none.
   */
  private void jButtonDrucken_actionPerformed(ActionEvent e)
  {
    // A4 landscape with margins of 20 on each side.
    Document document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
    // Column 1's header is the shown Monday, which is the start of the printed week.
    String selectedDatumStr = tableModelWochenSicht.getColumnName(1);
    Date wochenDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
    Calendar calDrucken = Calendar.getInstance();
    calDrucken.setTime(wochenDate);
    String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
    try
    {
      PdfWriter.getInstance(document, new FileOutputStream(fileName));
      document.addAuthor("Zpt");
      document.addSubject("Wochen Termine");
      document.open();
      // Six columns, the time and five days. The widths 5 and 20 are relative shares of the full
      // table width.
      Table datatable = new Table(6);
      datatable.setCellsFitPage(true);
      datatable.setPadding(4);
      datatable.setSpacing(0);
      int headerwidths[] =
        {
        5, 20, 20, 20, 20, 20};
      datatable.setWidths(headerwidths);
      datatable.setWidth(100);
      // A gray title row spanning all six columns.
      Cell cell = new Cell(new Phrase("Sonder/Du Sitzungen von der Woche : "
                                      + TherOS_Format.dateTostringToDDMMYYYYToShow(calDrucken.getTime()),
                                      FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD)));
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setLeading(30);
      cell.setColspan(6);
      cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
      datatable.addCell(cell);
      Vector pdfHeader = new Vector();
      pdfHeader.add("Zeit");
      for (int i = 0; i < 5; i++)
      {
        pdfHeader.add(TherOS_Format.dateTostringToDDMMYYYYToShow(calDrucken.getTime()));
        calDrucken.roll(Calendar.DAY_OF_YEAR, true);
        if (calDrucken.get(Calendar.DAY_OF_YEAR) == 1)
        {
          calDrucken.roll(Calendar.YEAR, true);
        }
      }
      datatable.getDefaultCell().setBorderWidth(2);
      datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

      for (int i = 0; i < pdfHeader.size(); i++)
      {
        datatable.addCell(new Phrase((String) pdfHeader.elementAt(i),
                                     FontFactory.getFont(FontFactory.HELVETICA, 8, Font.BOLD)));
      }
      // endHeaders marks the rows added so far as the table header, which iText repeats on every
      // page.
      datatable.endHeaders();
      String celString = "";
      for (int j = 0; j < session.stundenVecDiagnostik.size(); j++)
      {
        AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecDiagnostik.elementAt(j);
        cell = new Cell(new Phrase(stunde.getStunde(),
                                   FontFactory.getFont(FontFactory.HELVETICA, 8, Font.PLAIN)));
        cell.setLeading(50);
        datatable.addCell(cell);
        // Each hour row restarts from Monday and moves forward one day per cell.
        calDrucken.setTime(wochenDate);
        for (int i = 0; i < 5; i++)
        {
          Date myDate = calDrucken.getTime();
          int tagId = AmbOS_Tag_Monat.getTagIdForDate(myDate, session);
          celString = "";
          // Unlike the overview query in init, this one has no category condition, so every
          // appointment with RAUM_ID -1 is printed.
          String sqlStr = "STUNDE=" + j + " AND TAG_ID=" + tagId +
            " AND RAUM_ID=" + -1;
          AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
            "ZPT_RAUM_TERMIN", "*", sqlStr, "ORDER BY STUNDE");
          Vector termineVec = myDataSource.getObjectArray();
          for (int k = 0; k < termineVec.size(); k++)
          {
            AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(k);
            AmbOS_Patient patient = raumTermin.getPatient(session);
            // A prepared appointment shows two letters of the first name and '-vorbereitet!'. Any
            // other appointment shows the full first name.
            if (raumTermin.ist_Vorbereitet())
            {
              celString += patient.getPatName()
                + "," + patient.getPatVorname().substring(0, 2)
                + "(" + raumTermin.getSitzungsTypName(session) + "-vorbereitet!)\n";
            }
            else
            {
              celString += patient.getPatName() +
                "," + patient.getPatVorname()
                + "(" + raumTermin.getSitzungsTypName(session) + ")\n";
            }

          }
          // Only cells without appointments fall back to capacity. They show the free places if
          // any remain, nothing when the row is full, and the placeholder text when no row exists.
          if (celString.length() == 0)
          {
            String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
              + " AND STUNDEN_ID=" + j + " AND TAG_ID=" + tagId;
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
              "*", sqlWhere, "");
            Vector vec = ds.getObjectArray();
            if (vec.size() > 0)
            {
              AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan) vec.elementAt(0);
              int verfuegbar = sonderTermin.getBelegbar() - sonderTermin.getBelegt();
              if (verfuegbar > 0)
              {
                celString = (new Integer(verfuegbar)).toString() + " mal Betreuung verfügbar";
              }
            }
            else
            {
              celString = session.getTextFuerSonderTerminPlan();
            }
          }
          cell = new Cell(new Phrase(celString,
                                     FontFactory.getFont(FontFactory.HELVETICA, 8, Font.PLAIN)));
          cell.setLeading(50);
          datatable.addCell(cell);
          calDrucken.roll(Calendar.DAY_OF_YEAR, true);
          if (calDrucken.get(Calendar.DAY_OF_YEAR) == 1)
          {
            calDrucken.roll(Calendar.YEAR, true);
          }
        }
      }
      document.add(datatable);
    }
    catch (Exception e1)
    {
      // After an error the stack trace is printed, and the document is still closed and passed to
      // sendToPrinter.
      e1.printStackTrace();
    }
    document.close();
    sendToPrinter(fileName);
  }

  /**
   * Switches between capacity view and booking overview. The button label names the mode the next
   * click switches to, and reload rebuilds the same week.
   */
  private void jButtonUebersicht_actionPerformed(ActionEvent e)
  {
    if (uebersicht)
    {
      uebersicht = false;
      jButtonUebersicht.setText("Terminübersicht");
    }
    else
    {
      uebersicht = true;
      jButtonUebersicht.setText("Verfügbarkeit");
    }
    reload();
  }

  /**
   * A text-area renderer, so bookings separated by newlines appear on separate lines. Cells with
   * content are painted gray, and empty or placeholder cells white.
   */
  public class ColorRenderer extends JTextArea implements TableCellRenderer
  {

    /**
     * Each border is created on first use and reused for every later cell.
     */
    Border unselectedBorder = null;

    Border selectedBorder = null;

    boolean isBordered = true;

    public ColorRenderer(boolean isBordered)
    {
      this.isBordered = isBordered;
      setOpaque(true); //MUST do this for background to show up.
    }

    public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      setFont(new Font("Dialog", Font.PLAIN, 12));
      String newValue = (String) value;
      setText(newValue);

      // Any text other than the empty string and the placeholder turns gray, such as '-Gebucht-'
      // or a capacity text.
      if (newValue.length() > 0 && !newValue.equals(session.getTextFuerSonderTerminPlan()))
      {
        setBackground(Color.LIGHT_GRAY);
        setForeground(Color.BLACK);
      }
      else
      {
        setForeground(Color.BLACK);
        setBackground(Color.WHITE);
      }

      if (isBordered)
      {
        if (isSelected)
        {
          if (selectedBorder == null)
          {
            // A 5-pixel border in the table's selection color marks the selected cell.
            selectedBorder = BorderFactory.createMatteBorder(5, 5, 5, 5,
              table.getSelectionBackground());
          }
          setBorder(selectedBorder);
          setBackground(Color.LIGHT_GRAY);
          // The second setBackground wins, so a selected cell uses the table's selection color.
          setBackground(table.getSelectionBackground());
        }
        else
        {
          if (unselectedBorder == null)
          {
            // Unselected cells get a border of zero width.
            unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0,
              table.getBackground());
          }
          setBorder(unselectedBorder);
        }
      }

      // The tooltip tells users to select a cell first and then right-click, because the popup
      // actions use the existing selection.
      this.setToolTipText("Erst anklicken und dann die rechte Maustaste");
      return this;
    }

  } // end ColorRenderer

  /**
   * This method initializes jButtonKopieXWochen
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonKopieXWochen()
  {
    // Created once; later calls return the same button.
    if (jButtonKopieXWochen == null)
    {
      jButtonKopieXWochen = new JButton();
      jButtonKopieXWochen.setBounds(new Rectangle(393, 625, 372, 30));
      jButtonKopieXWochen.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonKopieXWochen.setText("Diesen Plan für weitere x Wochen kopieren");
      jButtonKopieXWochen.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          jButtonKopieXWochen_actionPerformed();
        }
      });
    }
    return jButtonKopieXWochen;
  }

  /**
   * Runs the copy on a separate thread behind a wait box, and the box is stopped when kopieTermine
   * returns.
   */
  void jButtonKopieXWochen_actionPerformed()
  {
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Daten werden kopiert!");
    Thread datenEinlesen = new Thread()
    {
      public void run()
      {
        kopieTermine();
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }

  /**
   * Copies every capacity row of the shown week to the same weekday and hour in the next N weeks,
   * updating rows that exist and inserting the missing ones. For example, N=2 with Monday hour 3
   * at capacity 4 sets the two following Mondays at hour 3 to 4. A slot without a row in the shown
   * week leaves the later weeks as they are.
   */
  void kopieTermine()
  {
    String inputValue = JOptionPane.showInputDialog(this, "Bitte geben Sie Wochen Anzahl:");
    if (inputValue == null || inputValue.equals(""))
    {
      return;
    }
    // Input that is not a number makes parseInt throw out of the copy thread.
    int wochenAnzahl = Integer.parseInt(inputValue);
    Calendar calendar = new GregorianCalendar(2009, Calendar.DECEMBER, 31, 0, 0, 0);
    for (int j = 0; j < session.stundenVecDiagnostik.size(); j++)
    {
      AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecDiagnostik.elementAt(j);
      // columnNamesV holds the headers of the week that init built last, so the shown week is the
      // source of the copy.
      for (int k = 1; k < columnNamesV.size(); k++)
      {
        String colName = (String) columnNamesV.elementAt(k);
        Date selectedDate = TherOS_Format.stringToDateWithWeekDay(colName);
        int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate, session);
        String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
          + " AND STUNDEN_ID=" + j + " AND TAG_ID=" + dateId;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
          "*", sqlWhere, "");
        Vector vec = ds.getObjectArray();
        if (vec.size() > 0)
        {
          AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan) vec.elementAt(0);
          for (int w = 0; w < wochenAnzahl; w++)
          {
            calendar.setTime(selectedDate);
            Calendar nextWeekDate = (Calendar) calendar.clone();
            nextWeekDate.add(Calendar.WEEK_OF_YEAR, 1 + w);
            int dateIdNextWeek = AmbOS_Tag_Monat.getTagIdForDate(nextWeekDate.getTime(), session);
            String sqlWhereNexWeek = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr
              + " AND STUNDEN_ID=" + j + " AND TAG_ID=" + dateIdNextWeek;
            ds = new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN",
              "*", sqlWhereNexWeek, "");
            Vector vec1 = ds.getObjectArray();
            if (vec1.size() > 0)
            {
              AmbOS_Sonderterminplan nextWeek = (AmbOS_Sonderterminplan) vec1.elementAt(0);
              // Existing rows receive the capacity without any check of their bookings, unlike the
              // per-slot copy in the availability editor.
              nextWeek.setBelegbar(sonderTermin.getBelegbar());
              session.ds.executeCommand(nextWeek.getUpdateCmd(), session);
            }
            else
            {
              AmbOS_Sonderterminplan nextWeek = new AmbOS_Sonderterminplan();
              // New rows take their ids from ZPT_SONDERTERMINPLAN_SEQ, as in the other insert
              // paths.
              Long id = session.ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", session);
              nextWeek.setId(id.intValue());
              nextWeek.setSitzungstypEbene1(sitzEbene1Nr);
              nextWeek.setStundenId(j);
              nextWeek.setTagId(dateIdNextWeek);
              nextWeek.setBelegbar(sonderTermin.getBelegbar());
              session.ds.executeCommand(nextWeek.getInsertCmd(), session);
            }
          }
        }
      }
    }
  }
}

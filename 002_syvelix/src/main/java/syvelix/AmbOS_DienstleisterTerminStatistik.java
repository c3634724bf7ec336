/*
 * Shows, for one service provider, a one-week grid of past room bookings whose session is missing,
 * not held, timed differently, or more than 10 minutes shorter than the booked slot. There is one
 * text column per day, running Monday to Saturday. The constructor lays out the widgets and calls
 * init. For each of six days from the Monday, init queries the month, day, booking and session
 * tables, joins a text block per flagged booking, and installs a fresh one-row table in the scroll
 * pane. The week is tracked in one Calendar shared with the caller: init advances it day by day,
 * and the previous and next buttons rely on where init leaves it. The PDF button passes the
 * current table to the inherited document export, and the back button disposes the dialog.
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
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Th_Raum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Uses inherited members of AmbOS_Dialog: session for database access and the slot length ET_TAKT,
 * globalTherOS_TableSorter as the sorter of the displayed table, disposeZpt to close, and
 * createHtmlDocFromJTable for the export.
 */
public class AmbOS_DienstleisterTerminStatistik extends AmbOS_Dialog {
    private JLabel jLabelWocheAnzeige = new JLabel();
    private JButton jButtonPrevWoche = new JButton();
    private JButton jButtonNextWoche = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    private TherOS_JButtonPDF jButtonDrucken = new TherOS_JButtonPDF();
    /**
     * Header texts of the day columns, rebuilt by each init call; its size also drives the loop
     * that installs the renderer.
     */
    private Vector columnNamesV;
    /**
     * Week cursor, and the very object the caller passed in, so moving it also moves the caller's
     * Calendar. After an init call it stands six days past the Monday it started on.
     */
    private Calendar currentDate;
    /**
     * Separate copy of the Monday the latest init started from, taken before init advances its
     * argument; used to redraw the same week.
     */
    private Calendar currentDateStart;
    /**
     * Replaced by a new instance on every init call.
     */
    private TherOS_Table tableWochenSicht;
    /**
     * Provider whose bookings are listed; its therapist number filters both the booking query and
     * the session lookups, and its name heads the export title.
     */
    private AmbOS_Dienstleister dienstleister;

    /**
     * Any exception from building the layout or from the first init's database queries is printed
     * and swallowed, so the dialog can still appear with a partial or empty table.
     */
    public AmbOS_DienstleisterTerminStatistik(AmbOS_Dialog parent,
                                              AmbOS_Dienstleister dl, Calendar cal) {
        super(parent, "", true);
        try {
            this.dienstleister = dl;
            this.currentDate = cal;
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout, wires the four buttons to their handlers, then snaps the week cursor to
     * Monday and loads the first week; init must come last because it needs the scroll pane
     * already in place.
     */
    private void jbInit() throws Exception {
        setSize(new Dimension(1022, 720));
        TherOS_JPanel cp = new TherOS_JPanel();
        // Null layout means absolute positioning, so every widget below needs explicit bounds and
        // does not move when the dialog is resized.
        cp.setLayout(null);
        setContentPane(cp);
        this.setBounds(new Rectangle(10, 10, 1022, 699));
        // Placeholder title; init overwrites it with the week number and year.
        jLabelWocheAnzeige.setText("Wochen-Übersicht");
        jLabelWocheAnzeige.setBounds(new Rectangle(365, 30, 300, 25));
        jLabelWocheAnzeige.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
        jLabelWocheAnzeige.setBorder(BorderFactory.createLineBorder(Color.black,
                1));
        jLabelWocheAnzeige.setHorizontalAlignment(SwingConstants.CENTER);
        jButtonPrevWoche.setText("<");
        jButtonPrevWoche.setBounds(new Rectangle(255, 30, 90, 25));
        jButtonPrevWoche.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
        jButtonPrevWoche.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPrevWoche_actionPerformed(e);
            }
        });
        jButtonNextWoche.setText(">");
        jButtonNextWoche.setBounds(new Rectangle(685, 30, 90, 25));
        jButtonNextWoche.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
        jButtonNextWoche.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNextWoche_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(25, 65, 970, 530));
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setBounds(new Rectangle(820, 625, 175, 30));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jButtonDrucken.setText("PDF-Ausgabe");
        jButtonDrucken.setBounds(new Rectangle(580, 625, 225, 30));
        jButtonDrucken.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonDrucken.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDrucken_actionPerformed(e);
            }
        });
        this.session.getDienstleisterRolle().toUpperCase().equals("STUNDENPLAN");
        cp.add(jButtonSchliessen, null);
        cp.add(jButtonDrucken, null);
        cp.add(jButtonNextWoche, null);
        cp.add(jButtonPrevWoche, null);
        cp.add(jLabelWocheAnzeige, null);
        cp.add(jScrollPane1, null);
        // Moves the shared Calendar to the Monday of its current week, as that Calendar defines
        // the week; init treats this day as the first column. Because currentDate is the caller's
        // object, the caller sees this change too.
        currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        init(currentDate);
    }

    /**
     * Rebuilds the table for six days starting at weekToShow and returns how many bookings were
     * listed. weekToShow is advanced in place by one day per column and ends six days later; the
     * previous and next buttons depend on that end position.
     */
    int init(Calendar weekToShow) {
        int anzahl = 0;
        // The copy is made before the loop so that currentDateStart keeps the start day while
        // weekToShow moves forward.
        this.currentDateStart = Calendar.getInstance();
        this.currentDateStart.setTime(weekToShow.getTime());
        int weekNoInYear = weekToShow.get(Calendar.WEEK_OF_YEAR);
        int jahr = weekToShow.get(Calendar.YEAR);
        // Week number and year are read from the first day only.
        jLabelWocheAnzeige.setText(weekNoInYear + ". Woche(" + jahr + ")");
        columnNamesV = new Vector();
        Vector rowData = new Vector();
        Vector colData = new Vector();
        // Starting on a Monday, six iterations cover Monday to Saturday; each adds one header and
        // one cell text, so headers and cells stay paired.
        for (int i = 0; i < 6; i++) {
            this.columnNamesV
                    .add(TherOS_Format.dateTostringWithWeekDay(weekToShow
                            .getTime()));
            // create TerminSicht
            String st = "";
            // nicht gemachte Sitzungen
            int akt_monat = weekToShow.get(Calendar.MONTH);
            int akt_jahr = weekToShow.get(Calendar.YEAR);
            int tagHeute = weekToShow.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based (January is 0) and goes into the MONAT condition
            // unchanged. If no month row matches, the day's cell stays empty.
            String sqlWhere = "JAHR=" + akt_jahr + " AND MONAT=" + akt_monat;
            AmbOS_DataSource ds = new AmbOS_DataSource(session,
                    "ZPT_MONAT_JAHR", "*", sqlWhere, "");
            Vector jahrMonVec = ds.getObjectArray();
            if (jahrMonVec.size() > 0) {
                // Only the first matching month row is used.
                AmbOS_Monat_Jahr jahrMonat = (AmbOS_Monat_Jahr) jahrMonVec
                        .elementAt(0);
                sqlWhere = "MONAT_ID=" + jahrMonat.getId() + " AND TAG="
                        + tagHeute;
                // Looks up the row for this day of the month within that month, again using only
                // the first row; with no row the cell stays empty.
                AmbOS_DataSource ds1 = new AmbOS_DataSource(session,
                        "ZPT_TAG_MONAT", "*", sqlWhere, "order by TAG");
                Vector tageVec = ds1.getObjectArray();
                AmbOS_Tag_Monat tagMonat = null;
                if (tageVec.size() > 0) {
                    tagMonat = (AmbOS_Tag_Monat) tageVec.elementAt(0);
                // Limits the query to this provider's bookings on that day with ATTACHED_TERMIN_ID
                // 0. Ordering by STUNDE, then TERMIN_DATE, keeps a cell's entries in time order.
                String sqlStr = "TAG_ID=" + tagMonat.getId()
                        + " AND DIENSTL_ID=" + this.dienstleister.getTherapeut_nr()

                        + " AND ATTACHED_TERMIN_ID=" + 0; // nur Grundtermine, ohne Serientermine
                AmbOS_DataSource ds2 = new AmbOS_DataSource(session,
                        "ZPT_RAUM_TERMIN", "*", sqlStr,
                        "ORDER BY STUNDE,TERMIN_DATE");
                Vector termineVec = ds2.getObjectArray();
                // The current time is read once per day column; bookings at or after it are
                // skipped, so future days of the shown week stay empty.
                Date curDate = new Date();
                final long currentDateLong = curDate.getTime();

                // Each past booking falls into one of four cases by its linked session: held at
                // the booked time, held at a different time, not held, or no session linked. A
                // listed entry holds the patient name if any, the free comment, the time, the room
                // if any, and a warning, closed by a dashed line; each counts once in anzahl.
                for (int j = 0; j < termineVec.size(); j++) {
                    AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVec
                            .elementAt(j);
                    AmbOS_Sitzung terminSitzung = raumTermin
                            .getSitzung(this.session);
                    Date terminDate = raumTermin.getTermin_date();
                    long timeLong = terminDate.getTime();
                    // nur vergangene Termine
                    if (timeLong < currentDateLong) {
                        // terminDate in past
                        if (terminSitzung != null) {
                            // Sitzung exists
                            if (terminSitzung.isStattGefunden()) {
                                // Sitzung stattgefunden
                                if (terminDate.getTime() == terminSitzung
                                        .getDatum_timestamp().getTime()) {
                                    // Sitzung Datum like Termin
                                    int tmpInt = raumTermin.getDauer();
                                    // Booked length in minutes is the slot count times
                                    // session.ET_TAKT, and diff is how much of it the documented
                                    // session left unused. With 3 slots and an ET_TAKT of 15 the
                                    // booking is 45 minutes: a 30-minute session gives diff 15 and
                                    // is listed, while a 40-minute one gives 5 and is not.
                                    int stDauer = tmpInt
                                            * this.session.ET_TAKT;
                                    int sitzDauer = terminSitzung.getDauer();
                                    int diff = stDauer - sitzDauer;
                                    // The threshold is strict, so exactly 10 unused minutes are
                                    // not reported.
                                    if (diff > 10) {
                                        AmbOS_Patient patient = raumTermin
                                                .getPatient(this.session);
                                        if (patient != null) {
                                            st += patient.getPatNameVorname()
                                                    + "\n";
                                            st += raumTermin
                                                    .getFreieKommentar()
                                                    + "\n";
                                        } else {
                                            st += raumTermin
                                                    .getFreieKommentar()
                                                    + "\n";
                                        }
                                        // In this case the minutes shown are the unused
                                        // difference, not the booked length.
                                        st += raumTermin.getZeit(this.session)
                                                + ", " + diff + " Min" + "\n";
                                        AmbOS_Th_Raum raum = raumTermin
                                                .getRaum(this.session);
                                        // When the room lookup returns null the room line is left
                                        // out; otherwise the room is fetched again to read its
                                        // name.
                                        if (raum != null) {
                                            st += raumTermin.getRaum(
                                                    this.session).getRaumName()
                                                    + "\n";
                                        }
                                        // This case writes a short warning line first, then the
                                        // same three-line warning the other cases use.
                                        st += "Raum wurde umsonst blockiert"
                                                + "\n";
                                        // Sitzungsdokumentation fehlt
                                        st += "Raum wurde umsonst\nblockiert oder"
                                                + "\n"
                                                + "die Sitzung ist  noch"
                                                + "\n"
                                                + "nicht dokumentiert" + "\n";
                                        st += "------------------------------"
                                                + "\n";
                                        anzahl++;
                                    }
                                } else {
                                    // Sitzung Datum not Equal Termin
                                    System.out
                                            .println(TherOS_Format
                                                    .dateToDateAndTimeStringToShow(terminDate));
                                    // Both timestamps go only to standard output; they do not
                                    // appear in the table.
                                    System.out
                                            .println(TherOS_Format
                                                    .dateToDateAndTimeStringToShow(terminSitzung
                                                            .getDatum_timestamp()));
                                    // Whatever the durations, a held session whose timestamp
                                    // differs from its booking is always listed, with the full
                                    // booked length.
                                    int tmpInt = raumTermin.getDauer();
                                    int stDauer = tmpInt
                                            * this.session.ET_TAKT;
                                    AmbOS_Patient patient = raumTermin
                                            .getPatient(this.session);
                                    if (patient != null) {
                                        st += patient.getPatNameVorname() + "\n";
                                        st += raumTermin.getFreieKommentar()
                                                + "\n";
                                    } else {
                                        st += raumTermin.getFreieKommentar()
                                                + "\n";
                                    }
                                    // A booked length of zero or less, from zero slots or a zero
                                    // ET_TAKT, drops the minutes part and shows the time alone.
                                    if (stDauer > 0) {
                                        st += raumTermin.getZeit(this.session)
                                                + ", " + stDauer + " Min" + "\n";
                                    } else {
                                        st += raumTermin.getZeit(this.session)
                                                + "\n";
                                    }
                                    AmbOS_Th_Raum raum = raumTermin
                                            .getRaum(this.session);
                                    if (raum != null) {
                                        st += raumTermin.getRaum(this.session)
                                                .getRaumName()
                                                + "\n";
                                    }
                                    // Sitzung Dokumentationsproblem
                                    st += "Raum wurde umsonst\nblockiert oder"
                                            + "\n"
                                            + "die Sitzung ist  noch"
                                            + "\n"
                                            + "nicht dokumentiert" + "\n";
                                    st += "------------------------------"
                                            + "\n";
                                    anzahl++;
                                }
                            } else { // Sitzung nicht stattgefunden
                                // Session not held: looks for any session record of this provider
                                // at exactly the booking's time. It matches DATUM_TIMESTAMP
                                // against the date-and-time string TherOS_Format produces, quoted
                                // as an SQL literal.
                                String terminDateStr = "'"
                                        + TherOS_Format
                                        .dateToDateAndTimeStringToShow(terminDate)
                                        + "'";
                                String sqlStr1 = "THERAPEUT_NR="
                                        + this.dienstleister.getTherapeut_nr()
                                        + " AND DATUM_TIMESTAMP=" + terminDateStr;
                                AmbOS_DataSource ds3 = new AmbOS_DataSource(
                                        session, "SITZUNGEN", "*", sqlStr1, "");
                                Vector sitzVec = ds3.getObjectArray();
                                // Only an empty result lists the booking, with its full booked
                                // length; if a matching record exists, nothing is added for this
                                // booking.
                                if (sitzVec.size() == 0) {
                                    int tmpInt = raumTermin.getDauer();
                                    int stDauer = tmpInt
                                            * this.session.ET_TAKT;
                                    AmbOS_Patient patient = raumTermin
                                            .getPatient(this.session);
                                    if (patient != null) {
                                        st += patient.getPatNameVorname() + "\n";
                                        st += raumTermin.getFreieKommentar() + "\n";

                                    } else {
                                        st += raumTermin.getFreieKommentar() + "\n";
                                    }
                                    if (stDauer > 0) {
                                        st += raumTermin.getZeit(this.session)
                                                + ", " + stDauer + " Min" + "\n";
                                    } else {
                                        st += raumTermin.getZeit(this.session)
                                                + "\n";
                                    }
                                    AmbOS_Th_Raum raum = raumTermin
                                            .getRaum(this.session);
                                    if (raum != null) {
                                        st += raumTermin.getRaum(this.session)
                                                .getRaumName()
                                                + "\n";
                                    }
                                    // Sitzung Dokumentationsproblem
                                    st += "Raum wurde umsonst\nblockiert oder"
                                            + "\n"
                                            + "die Sitzung ist  noch"
                                            + "\n"
                                            + "nicht dokumentiert" + "\n";
                                    st += "------------------------------" + "\n";
                                    anzahl++;
                                }
                            }
                        } else {
                            // Sitzung nicht dokumentiert
                            String terminDateStr = "'"
                                    + TherOS_Format
                                    .dateToDateAndTimeStringToShow(terminDate)
                                    + "'";
                            // No session linked: the same timestamp lookup decides between
                            // reporting the booking as undocumented and comparing durations with a
                            // session found at that time.
                            String sqlStr1 = "THERAPEUT_NR="
                                    + this.dienstleister.getTherapeut_nr()
                                    + " AND DATUM_TIMESTAMP=" + terminDateStr;
                            AmbOS_DataSource ds3 = new AmbOS_DataSource(
                                    session, "SITZUNGEN", "*", sqlStr1, "");
                            Vector sitzVec = ds3.getObjectArray();
                            if (sitzVec.size() == 0) {
                                int tmpInt = raumTermin.getDauer();
                                int stDauer = tmpInt
                                        * this.session.ET_TAKT;
                                AmbOS_Patient patient = raumTermin
                                        .getPatient(this.session);
                                if (patient != null) {
                                    st += patient.getPatNameVorname() + "\n";
                                    st += raumTermin.getFreieKommentar() + "\n";

                                } else {
                                    st += raumTermin.getFreieKommentar() + "\n";
                                }
                                if (stDauer > 0) {
                                    st += raumTermin.getZeit(this.session)
                                            + ", " + stDauer + " Min" + "\n";
                                } else {
                                    st += raumTermin.getZeit(this.session)
                                            + "\n";
                                }
                                AmbOS_Th_Raum raum = raumTermin
                                        .getRaum(this.session);
                                if (raum != null) {
                                    st += raumTermin.getRaum(this.session)
                                            .getRaumName()
                                            + "\n";
                                }
                                // Sitzung Dokumentationsproblem
                                st += "Raum wurde umsonst\nblockiert oder"
                                        + "\n"
                                        + "die Sitzung ist  noch"
                                        + "\n"
                                        + "nicht dokumentiert" + "\n";
                                st += "------------------------------" + "\n";
                                anzahl++;
                            } else {
                                // With several sessions at that time only the first is compared.
                                // The subtraction and the 10-minute threshold match the
                                // held-session case, and the unused minutes are shown.
                                AmbOS_Sitzung sitz = (AmbOS_Sitzung) sitzVec
                                        .elementAt(0);
                                int tmpInt = raumTermin.getDauer();
                                int stDauer = tmpInt
                                        * this.session.ET_TAKT;
                                int sitzDauer = sitz.getDauer();
                                int diff = stDauer - sitzDauer;
                                if (diff > 10) {
                                    AmbOS_Patient patient = raumTermin
                                            .getPatient(this.session);
                                    if (patient != null) {
                                        st += patient.getPatNameVorname() + "\n";
                                        st += raumTermin.getFreieKommentar()
                                                + "\n";
                                    } else {
                                        st += raumTermin.getFreieKommentar()
                                                + "\n";
                                    }
                                    st += raumTermin.getZeit(this.session)
                                            + ", " + diff + " Min" + "\n";
                                    AmbOS_Th_Raum raum = raumTermin
                                            .getRaum(this.session);
                                    if (raum != null) {
                                        st += raumTermin.getRaum(this.session)
                                                .getRaumName()
                                                + "\n";
                                    }
                                    // Sitzung Dokumentationsproblem
                                    st += "Raum wurde umsonst\nblockiert oder"
                                            + "\n"
                                            + "die Sitzung ist  noch"
                                            + "\n"
                                            + "nicht dokumentiert" + "\n";
                                    st += "------------------------------" + "\n";
                                    anzahl++;
                                }
                            }
                        }
                    }
                } // for (int j = 0; j < termineVec.size(); j++)
                } // if (tageVec.size() > 0)
            } // if (jahrMonVec.size() > 0)
            // The cell text is added even when empty, keeping one cell under each header.
            colData.add(st);
            // roll changes only the day-of-year field and does not carry into the year, so a wrap
            // to day 1 is followed by an explicit year roll. Without it, a week crossing into a
            // new year would continue at the start of the old year.
            weekToShow.roll(Calendar.DAY_OF_YEAR, true);
            if (weekToShow.get(Calendar.DAY_OF_YEAR) == 1) {
                weekToShow.roll(Calendar.YEAR, true);
            }
        } // for (int i = 0; i < 6; i++) {
        // All six day texts form a single table row.
        rowData.add(colData);
        TherOS_TableModel tableModelWochenSicht = new TherOS_TableModel(
                rowData, columnNamesV);
        // Sets the inherited sorter field that jButtonDrucken_actionPerformed reads, so the export
        // uses the week built most recently.
        globalTherOS_TableSorter = new TherOS_TableSorter(
                tableModelWochenSicht);
        tableWochenSicht = new TherOS_Table(globalTherOS_TableSorter, false);
        globalTherOS_TableSorter.setTableHeader(tableWochenSicht
                .getTableHeader());
        // One 800-pixel row gives room for a day's stacked entries as lines of text.
        tableWochenSicht.setRowHeight(800);

        tableWochenSicht.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));

        // Every column gets the text-area renderer, so the newlines in the cell strings show as
        // separate lines.
        for (int k = 0; k < columnNamesV.size(); k++) {
            TableColumn col = tableWochenSicht.getColumnModel().getColumn(k);
            col.setPreferredWidth(50);
            col.setCellRenderer(new ColorRenderer());
        }
        jScrollPane1
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // A viewport holds a single view, so adding the new table replaces the previous week's
        // table.
        jScrollPane1.getViewport().add(tableWochenSicht, null);
        // The count covers all six days of the week.
        return anzahl;
    }

    /**
     * Runs after init has left currentDate six days past the shown Monday, so stepping back 13
     * days lands on the Monday of the previous week. Rolling back from the first day of the year
     * wraps to 31 December of the same year; that day is detected and the year is rolled back as
     * well.
     */
    private void jButtonPrevWoche_actionPerformed(ActionEvent e) {
        for (int i = 0; i < 13; i++) {
            currentDate.roll(Calendar.DAY_OF_YEAR, false);
            if (currentDate.get(Calendar.MONTH) == Calendar.DECEMBER
                    && currentDate.get(Calendar.DAY_OF_MONTH) == 31)
                currentDate.roll(Calendar.YEAR, false);
        }
        init(currentDate);
    }

    /**
     * From the end position init leaves, one day forward is the next Monday; the year wrap is
     * handled as in init's loop.
     */
    private void jButtonNextWoche_actionPerformed(ActionEvent e) {
        currentDate.roll(Calendar.DAY_OF_YEAR, true);
        if (currentDate.get(Calendar.DAY_OF_YEAR) == 1) {
            currentDate.roll(Calendar.YEAR, true);
        }
        init(currentDate);
    }

    // Schliessen
    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        // Closes this dialog through the inherited disposal method.
        this.disposeZpt();
    }

    /**
     * The count printed to standard output covers the calendar week of today, not the week on
     * screen, and does not affect the export.
     */
    private void jButtonDrucken_actionPerformed(ActionEvent e) {
        Date von = null;
        Date bis = null;
        von = TherOS_Format.getWeek1stDay(new Date());
        bis = TherOS_Format.getWeekLastDay(new Date());
        System.out.println(getAnzahlNichtGenutzterRaumTermine(
                this.dienstleister, von, bis));
        // The export runs only once a table has been built; if the first init fails early, these
        // fields stay null.
        if (globalTherOS_TableSorter != null && tableWochenSicht != null) {
            createHtmlDocFromJTable("Termine von: "
                    + dienstleister.getNameVoname(), globalTherOS_TableSorter,
                    tableWochenSicht);
        }
    }

    /**
     * Lets the user pick a level-1 session category and opens a planning dialog for it, then
     * reloads the shown week so changes made there appear.
     */
    private void jButtonTermin_actionPerformed(ActionEvent e) {
        String selectedValue = "";
        getSession();
        // With more than one category the user is asked to pick; exactly one is used directly;
        // with none the code falls back to THERAPIE.
        Vector sitzKatNamenVec1 = AmbOS_Session.smallTableDict
                .sitzTypEbene1RaumTermin();
        if (sitzKatNamenVec1.size() > 1) {
            Vector sitzKatNamenVec = new Vector();
            // Ebene1-Namen sammeln
            for (int i = 0; i < sitzKatNamenVec1.size(); i++) {
                AmbOS_Sitzungstypen_Kat ob = (AmbOS_Sitzungstypen_Kat) sitzKatNamenVec1
                        .elementAt(i);
                sitzKatNamenVec.add(ob.getName());
            }
            Object[] possibleValues = sitzKatNamenVec.toArray();
            selectedValue = (String) JOptionPane.showInputDialog(this,
                    "Auswählen", "Sitzungstypen Ebene 1",
                    JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                    possibleValues[0]);
            // Cancelling the choice returns at once, without opening a dialog or reloading.
            if (selectedValue == null)
                return;
        } else if (sitzKatNamenVec1.size() == 1) {
            AmbOS_Sitzungstypen_Kat ob = (AmbOS_Sitzungstypen_Kat) sitzKatNamenVec1
                    .elementAt(0);
            selectedValue = ob.getName();
        } else {
            selectedValue = "THERAPIE";
        }
        if (selectedValue.equals("THERAPIE")) {
            // Administrative sessions see all locations; other users are limited to the logged-in
            // therapist's location.
            String standOrt = "-Alle-";
            if (!this.session.istVerwaltung()) {
                // Nur Behandler am Standort sehen
                standOrt = this.session.getLogin_therapeut().getStandort();
            }
            AmbOS_Dialog terminPlan = new AmbOS_Termin_Monat_Sicht(this, "",
                    null, null, null, standOrt);
            // The dialog size is capped to the screen before centering, so the computed position
            // is never negative.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = terminPlan.getSize();
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            terminPlan.setLocation((screenSize.width - dialogSize.width) / 2,
                    (screenSize.height - dialogSize.height) / 2);
            terminPlan.visible(true);
        } else {
            // Sonder-Terminzeit
            AmbOS_Dialog sonderTerminPlan = new AmbOS_SonderTerminPlan_Sicht(
                    this, "", null, null, selectedValue, this.dienstleister);
            // Any other category opens the special booking plan for this provider, centered the
            // same way.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = sonderTerminPlan.getSize();
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            sonderTerminPlan.setLocation(
                    (screenSize.width - dialogSize.width) / 2,
                    (screenSize.height - dialogSize.height) / 2);
            sonderTerminPlan.visible(true);
        }
        // init copies currentDateStart into a new object before advancing its argument, so the
        // redraw starts from the same Monday. currentDate is left unchanged by this call.
        this.init(this.currentDateStart);
    }

    /**
     * Cell renderer that shows a day's text as a multi-line text area; each column gets its own
     * instance, which is reused for every cell in that column.
     */
    public class ColorRenderer extends JTextArea implements TableCellRenderer {
        Border unselectedBorder = null;
        Border selectedBorder = null;
        boolean isBordered = true;
        String dinstlName = "";
        AmbOS_Dienstleister dienstl;

        public ColorRenderer() {
            setOpaque(true); // MUST do this for background to show up.
        }

        /**
         * Cells hold the strings built in init, so the cast succeeds; selection and focus do not
         * change how a cell looks.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            String newValue = (String) value;
            setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            setText(newValue);
            return this;
        }
    } // class ColorRenderer

} // public class

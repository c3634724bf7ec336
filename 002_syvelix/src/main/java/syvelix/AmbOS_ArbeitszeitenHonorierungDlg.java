/*
 * Shows the billable sessions and special services of one service provider for a chosen period,
 * and totals their units per honorarium category and level-2 session type. The constructor picks
 * the provider, and jbInit lays out the fixed-position controls and calls init, which fills
 * hauptDic with zero counters. Picking a period in the combo box fills the Von/Bis fields. The
 * calculate button and both radio buttons start leistungenUeberzeitRaumBerechnen on a background
 * thread, which resets hauptDic, builds the detail rows while adding units through
 * saveHoursInDictNew, then derives the overview table from hauptDic. The PDF button exports both
 * tables, so a calculation must run first.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonBerechnen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_WB_Jahrgang;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Uses session, globalTable, globalTherOS_TableSorter, disposeZpt, sendToPrinter and the export
 * and room-booking helpers from AmbOS_Dialog, because none of them is declared here.
 */
public class AmbOS_ArbeitszeitenHonorierungDlg
    extends AmbOS_Dialog {

  private TherOS_JComboBox jComboBoxZeitRaum;
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelVon = new JLabel();
  private TherOS_JTextfieldDatum jTextFieldDatumVon = new TherOS_JTextfieldDatum();
  private JLabel jLabelBis = new JLabel();
  private TherOS_JTextfieldDatum jTextFieldDatumBis = new TherOS_JTextfieldDatum();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBerechnen jButtonBerechnen = new TherOS_JButtonBerechnen();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  /**
   * The period labels are also compared by exact string in jComboBoxZeitRaum_itemStateChanged and
   * leistungenUeberzeitRaumBerechnen, so a label has to be changed in all three places together.
   */
  private Vector timePeriods;
  /**
   * Overview table, rebuilt on each calculation. It stays null when nothing was found, which also
   * keeps the PDF export from running.
   */
  private TherOS_Table tableGesamt;
  private TherOS_TableSorter tableSorterGesamt = null;
  /**
   * Catalogue entries of the provider's WB year, reloaded by init. A session is listed only if its
   * session type number occurs here.
   */
  private Vector leistungsKatVec;
  /**
   * Set once in the constructor, before jbInit runs, because the title, init and every query read
   * it.
   */
  private AmbOS_Dienstleister selectedDienstleister = null;
  /**
   * Both lists are replaced on each calculation by the provider queries, either for the date range
   * or for everything.
   */
  private Vector alleSitzungen;
  private Vector alleSonderL;
  private JSeparator jSeparator1 = new JSeparator();
  private JScrollPane jScrollPaneGesamt = new JScrollPane();
  private JLabel jLabel2 = new JLabel();
  /**
   * Maps an Integer honorarium category id to a Hashtable from level-2 session type name to a
   * Double unit total. init rebuilds it and saveHoursInDictNew adds to it.
   */
  private Hashtable hauptDic = null; //dictionary of dictionary
  private TherOS_TableModel tableModel;
  private TherOS_JPanel cp = new TherOS_JPanel();
  /**
   * Period text for the PDF heading, either "(Alle Leistungen)" or "(Zeitraum: von-bis)". It stays
   * empty until the first calculation.
   */
  private String zeitRaumAnzeige = "";
  private ButtonGroup buttonGroup = new ButtonGroup();
  /**
   * Both radio buttons are created lazily by their getters. They share buttonGroup, so exactly one
   * decides whether the patient column shows case numbers or names.
   */
  private TherOS_JRadioButton jRadioButtonNamen = null;
  private TherOS_JRadioButton jRadioButtonSchiffere = null;

  public AmbOS_ArbeitszeitenHonorierungDlg(AmbOS_MainFrame parent,
                                           String title, boolean modal,
                                           AmbOS_Dienstleister dienstleister) {
    // A null provider falls back to the logged-in therapist. This has to happen before jbInit,
    // which reads selectedDienstleister for the title and in init.
    super(parent, title, modal);
    if (dienstleister != null) {
      selectedDienstleister = dienstleister;
    }
    else {
      selectedDienstleister = session.getLogin_therapeut();
    }
    // An exception during setup is only printed, so the dialog can open partly built.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_ArbeitszeitenHonorierungDlg(AmbOS_Dialog parent, String title,
                                           boolean modal,
                                           AmbOS_Dienstleister dienstleister) {
    // Same setup as the main-frame constructor, but with a dialog as parent.
    super(parent, title, modal);
    if (dienstleister != null) {
      selectedDienstleister = dienstleister;
    }
    else {
      selectedDienstleister = session.getLogin_therapeut();
    }
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
        // Uses absolute positioning (null layout), so every bound below is in pixels within a
        // 1012x689 window.
        this.setSize(new Dimension(1012, 689));
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Erbrachte Leistungen  von: " +
                  selectedDienstleister.getNameVoname() +
                  " auf basis Honorierungskategorien");
    // The insertion order is the display order. The first entry, "Diese Woche", is preselected and
    // matches the default dates set further down.
    timePeriods = new Vector();
    timePeriods.add("Diese Woche");
    timePeriods.add("Letzte Woche");
    timePeriods.add("Diesen Monat");
    timePeriods.add("Letzten Monat");
    timePeriods.add("Dieses Quartal");
    timePeriods.add("Letztes Quartal");
    timePeriods.add("Zeitraum definieren");
    timePeriods.add("Alle Leistungen");
        jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);

        jSeparator1.setBounds(new Rectangle(30, 595, 955, 5));
    jLabel2.setText("Leistungen im Überblick");
    jLabel2.setBounds(new Rectangle(30, 370, 955, 25));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 20));
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        jComboBoxZeitRaum.setBounds(new Rectangle(115, 20, 195, 35));
        jComboBoxZeitRaum.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel1.setText("Zeitraum:");
        jLabel1.setBounds(new Rectangle(30, 20, 85, 35));
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabelVon.setText("Von:");
        jLabelVon.setBounds(new Rectangle(337, 20, 35, 35));
        jLabelVon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldDatumVon.setBounds(new Rectangle(375, 20, 125, 35));
        jTextFieldDatumVon.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jLabelBis.setText("Bis:");
        jLabelBis.setBounds(new Rectangle(504, 20, 35, 35));
        jLabelBis.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldDatumBis.setBounds(new Rectangle(540, 20, 125, 35));
        jTextFieldDatumBis.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        // Gaining focus in the Bis field copies the Von date into it when the field is editable.
        jTextFieldDatumBis.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jTextFieldDatumBis_focusGained(e);
      }
    });
        jScrollPane1.setBounds(new Rectangle(30, 101, 955, 269));
        jButtonBerechnen.setText("Leistungen berechnen");
        jButtonBerechnen.setBounds(new Rectangle(704, 20, 281, 35));
        jButtonBerechnen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        // Each click recalculates on a background thread.
        jButtonBerechnen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonBerechnen_actionPerformed();
      }
    });
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(30, 615, 194, 30));
        jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
        jButtonCancel.setText("Zurück");
        jButtonCancel.setBounds(new Rectangle(820, 615, 165, 30));
        jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    cp.add(jLabel2, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonBerechnen, null);
    cp.add(jScrollPane1, null);
    cp.add(jScrollPaneGesamt, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxZeitRaum, null);
    // The listener is registered after the combo box is filled, so building the list does not fire
    // it. That is why the initial dates are set directly below.
    jComboBoxZeitRaum.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxZeitRaum_itemStateChanged(e);
      }
    });
    cp.add(jLabelBis, null);
    cp.add(jTextFieldDatumBis, null);
    cp.add(jLabelVon, null);
    cp.add(jTextFieldDatumVon, null);
    jScrollPaneGesamt.setBounds(new Rectangle(30, 400, 955, 180));
    // Preset to the current week, because the listener has not fired for the preselected "Diese
    // Woche".
    Date von = TherOS_Format.getWeek1stDay(new Date());
    Date bis = TherOS_Format.getWeekLastDay(new Date());
    jTextFieldDatumBis.setText(TherOS_Format.
                               dateTostringToDDMMYYYYToShow(bis));
    jTextFieldDatumVon.setText(TherOS_Format.
                               dateTostringToDDMMYYYYToShow(von));
    // The date fields stay read-only except for "Zeitraum definieren", where the combo handler
    // unlocks them.
    this.jTextFieldDatumBis.setEditable(false);
    this.jTextFieldDatumVon.setEditable(false);
    // The getters create the radio buttons, so they must run before buttonGroup.add, which would
    // otherwise receive null fields.
    cp.add(getJRadioButtonNamen(), null);
    cp.add(getJRadioButtonSchiffere(), null);
    buttonGroup.add(jRadioButtonNamen);
    buttonGroup.add(jRadioButtonSchiffere);
    // Builds the first zero-filled hauptDic so the dictionary exists before any calculation.
    init();
  }

  void init() {
    // je Honorierungskategorie alle Ebene2-Sitzungstypen mit 0 anlegen
    AmbOS_WB_Jahrgang jahrgang = selectedDienstleister.
        getWb_jahrgangObjekt(session);
    // Reloads the catalogue on each call, so a calculation always filters against the provider's
    // current WB year.
    leistungsKatVec = jahrgang.getLeistungskatalog(session);
    hauptDic = new Hashtable();
    Hashtable ebene2Dic = new Hashtable();
    Vector ebene2Vec = AmbOS_Session.smallTableDict.getSitzTypEbene2Vec();
    Vector behandlVec = AmbOS_Session.smallTableDict.getHonorierungsKatVec();
    Double sitzAnzahl = new Double(0.0);
    // For each honorarium category, creates its own inner table with every level-2 type name set
    // to 0.0. Level-2 types that share a name end up as a single key.
    for (int i = 0; i < behandlVec.size(); i++) {
      AmbOS_LeistungsHonorierungArt behandlStelle =
          (AmbOS_LeistungsHonorierungArt) behandlVec.elementAt(i);
      // A fresh table per category keeps categories from sharing counters.
      ebene2Dic = new Hashtable();
      for (int j = 0; j < ebene2Vec.size(); j++) {
        AmbOS_Sitzungstypen_Kat2 ebene2Obj = (AmbOS_Sitzungstypen_Kat2) ebene2Vec.
            elementAt(j);
        sitzAnzahl = new Double(0.0);
        ebene2Dic.put(ebene2Obj.getName(), sitzAnzahl);
        System.out.println(ebene2Obj.getName());
      }
      // For institutes whose name starts with ZPT or RHAP, ignoring case, adds a "Probatorik"
      // counter unless a level-2 type already has that name. saveHoursInDictNew books probationary
      // sessions there.
      if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") ||
          session.getINSTITUT_NAME().toUpperCase().startsWith("RHAP")) {
        sitzAnzahl = new Double(0.0);
        Double test = (Double) ebene2Dic.get("Probatorik");
        if (test == null) {
          ebene2Dic.put("Probatorik", sitzAnzahl);
        }
      }
      // Keys are Integer ids, and saveHoursInDictNew and the overview loops look them up the same
      // way.
      hauptDic.put(new Integer(behandlStelle.getId()), ebene2Dic);

    }

  }

  /**
   * Adds tmpEinheit to hauptDic[category][level-2 name] and returns the new total, for example 1.5
   * + 0.5 = 2.0, or just tmpEinheit when the key is absent. An AmbOS_Sitzung is used directly, and
   * anything else is cast to AmbOS_Sonderleistung. When the category id is unknown to
   * smallTableDict, nothing changes and 0.0 is returned.
   */
  private Double saveHoursInDictNew(Object object, double tmpEinheit,
                                    int behandlungsStelleSitz) {
    AmbOS_Sitzungstyp sitzTyp = null;
    AmbOS_Patient pat = null;
    AmbOS_Sitzung sitzung = null;
    if (object instanceof AmbOS_Sitzung) {
      sitzung = (AmbOS_Sitzung) object;
      sitzTyp = ( (AmbOS_Sitzung) object).getSitzungsTyp(session);
      pat = ( (AmbOS_Sitzung) object).getKlient(session);
    }
    else {
      sitzTyp = ( (AmbOS_Sonderleistung) object).getSitzungsTyp(session);
      pat = ( (AmbOS_Sonderleistung) object).getSitzung(session).getKlient(session);
    }

    Double newHours = new Double(0);
    Integer behandlStID = new Integer(behandlungsStelleSitz);
    AmbOS_LeistungsHonorierungArt behandStOb = AmbOS_Session.smallTableDict.
        getHonorierungsKatOb(behandlStID.intValue());
    // The category must also be a key of hauptDic, which holds for every id that init took from
    // getHonorierungsKatVec.
    if (behandStOb != null) {
      Hashtable ebene2Dic = (Hashtable) hauptDic.get(behandlStID);
      // Outside ZPT/RHAP institutes, units always go to the level-2 name of the session type.
      if (!session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") &&
          !session.getINSTITUT_NAME().toUpperCase().startsWith("RHAP")) {
        String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
        Double saveHours = (Double) ebene2Dic.get(ebene2Str);
        if (saveHours != null) {
          newHours = new Double(saveHours.doubleValue() + tmpEinheit);
        }
        else {
          newHours = new Double(tmpEinheit);
        }
        ebene2Dic.put(ebene2Str, newHours);
        hauptDic.put(behandlStID, ebene2Dic);
      }
      else {
        // For ZPT/RHAP, probationary sessions go to "Probatorik" instead of their level-2 type.
        // Special services leave sitzung null, so they always take the level-2 branch.
        if (sitzung != null && sitzung.getProbatorischBol(session)) {
          Double saveHours = (Double) ebene2Dic.get("Probatorik");
          System.out.println("Probatorik");
          if (saveHours != null) {
            newHours = new Double(saveHours.doubleValue() + tmpEinheit);
          }
          else {
            newHours = new Double(tmpEinheit);
          }
          ebene2Dic.put("Probatorik", newHours);
        }
        else {
          String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
          System.out.println(ebene2Str);
          Double saveHours = (Double) ebene2Dic.get(ebene2Str);
          if (saveHours != null) {
            newHours = new Double(saveHours.doubleValue() + tmpEinheit);
          }
          else {
            newHours = new Double(tmpEinheit);
          }
          ebene2Dic.put(ebene2Str, newHours);
        }
        // Writing the table back stores the same reference again, so the mutation is already
        // visible in hauptDic.
        hauptDic.put(behandlStID, ebene2Dic);
      }
    }
    return newHours;
  }

  private void jButtonBerechnen_actionPerformed() {
    // The wait box is shown while the calculation runs on a separate thread. The method returns at
    // once.
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
        "Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      // run the main thread
      public void run() {
        try {
          leistungenUeberzeitRaumBerechnen();
        }
        finally {
          // The wait box is stopped in finally, so it also closes when the calculation throws.
          waitMessageBox.stop();
        }
      }
    };
    datenEinlesen.start();

  }

  /**
   * Recalculates everything for the current period. It resets the counters, queries sessions and
   * special services, builds one detail row per service while adding units to hauptDic, then
   * builds the overview from hauptDic and installs both tables.
   */
  void leistungenUeberzeitRaumBerechnen() {
    repaint();
    // Resetting here makes each run start from zero. Without it, totals from earlier runs would
    // add up in the overview.
    init();
    // Old tables are taken out of their viewports first, so the new ones do not stack on top of
    // them.
    if (globalTable != null) {
      jScrollPane1.getViewport().remove(globalTable);
    }

    // tableGesamt and its sorter are cleared, so when this run finds nothing the overview area
    // stays empty and the PDF export does nothing.
    if (tableGesamt != null) {
      jScrollPaneGesamt.getViewport().remove(tableGesamt);
      tableGesamt = null;
      tableSorterGesamt = null;
    }

    String zeitRaum = (String) jComboBoxZeitRaum.getSelectedItem();
    Hashtable gesamtTableDictGKV = new Hashtable();
    Hashtable gesamtTableDictnGKV = new Hashtable();
    // gesamtliste anlegen
    for (int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++) {
      String behandl = (String) session.LeistungsHonorierungArtVec.elementAt(i);
      if (!behandl.toUpperCase().equals("-KEINE-")) {
        gesamtTableDictGKV.put(behandl, new Double(0));
        gesamtTableDictnGKV.put(behandl, new Double(0));
      }
    }

    String vonStr = this.jTextFieldDatumVon.getText();
    String bisStr = this.jTextFieldDatumBis.getText();

    // "Alle Leistungen" passes an empty condition to both queries. Any other choice limits both to
    // the inclusive range between the Von and Bis field texts.
    if (zeitRaum != null && zeitRaum.equals("Alle Leistungen")) {
      alleSitzungen = selectedDienstleister.getAlleBezahlbareSitzungen(session,
          "");
      alleSonderL = selectedDienstleister.getAlleSonderLeistungen(session, "");
      zeitRaumAnzeige = "(Alle Leistungen)";
    }
    else {
      // Hochkommas aus der Eingabe fuer die SQL-Bedingung maskieren
      String vonSql = vonStr.replace("'", "''");
      String bisSql = bisStr.replace("'", "''");
      String sqlCmd = "SITZUNGS_DATUM>='" + vonSql + "' AND " +
          "SITZUNGS_DATUM<='" +
          bisSql + "'";
      alleSitzungen = selectedDienstleister.getAlleBezahlbareSitzungen(session,
          sqlCmd);
      alleSonderL = selectedDienstleister.getAlleSonderLeistungen(session,
          "DATUM>='" + vonSql + "' AND " +
          "DATUM<='" + bisSql + "'");
      // The heading shows the field texts as typed, not the quote-doubled SQL values.
      zeitRaumAnzeige = "(Zeitraum: " + vonStr + "-" + bisStr + ")";
    }

    // aktualisiere die TabellenData
    Vector rowData = new Vector();

    double tmpEinheit = 0;
    boolean katLalogFound = false;
    boolean leistungenFound = false;
    // Counts detail rows that were flagged for the bonus. It ends up in the "Bonus" overview row.
    int bonus = 0;
    for (int j = 0; j < alleSitzungen.size(); j++) {
      AmbOS_Sitzung sitzung = (AmbOS_Sitzung) alleSitzungen.elementAt(j);
      AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
      if (sitzTyp.getSitzTypNr() == 54) {
        System.out.println(sitzTyp.getName());

      }
      // A session is kept only if a catalogue entry has the same session type number and its
      // client is not an istMusterfall case. The search stops at the first match.
      katLalogFound = false;
      for (int i = 0; i < leistungsKatVec.size(); i++) {
        AmbOS_Leistungskatalog leistungKat = (AmbOS_Leistungskatalog)
            leistungsKatVec.
            elementAt(i);

        if (leistungKat.getSitzungsTypNr() == sitzTyp.getSitzTypNr()) {
          katLalogFound = true;
          break;
        }

      }
      if (katLalogFound && !sitzung.getKlient(session).istMusterfall()) {
        leistungenFound = true;
        Vector colData = new Vector();
        // The first four cells are date, patient, session type and duration. Their order must
        // match the first four header names built later.
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
        // With the chiffre radio button selected the case number is shown, otherwise "name, first
        // name".
        if (this.jRadioButtonSchiffere.isSelected()) {
          colData.add(sitzung.getKlient(session).getFallNr());
        }
        else {
          colData.add(sitzung.getKlient_nameVorname(session));
        }
        colData.add(sitzTyp.getName());
        // Time-based types show the duration in minutes. All others show "Pauschal".
        if (sitzTyp.getZeitFlagBol()) {
          colData.add(new Integer(sitzung.getDauer()).toString());
        }
        else {
          colData.add("Pauschal");
        }
        // Adds one unit column per entry of LeistungsHonorierungArtVec except "-KEINE-", in its order. Only
        // positive units are added to the totals, so zero-unit categories leave hauptDic
        // untouched.
        for (int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++) {
          // The "-KEINE-" entry is still priced and, when positive, added to hauptDic even though
          // it gets no column.
          String behandl = (String) session.LeistungsHonorierungArtVec.
              elementAt(i);
          System.out.println(behandl);
          AmbOS_LeistungsHonorierungArt behandObj = AmbOS_Session.smallTableDict.
              getHonorierungsKatOb(behandl);
          tmpEinheit = getEinheitenBezugHonorierung(leistungsKatVec,
              sitzung, behandObj.getId());

          if (tmpEinheit > 0) {
            saveHoursInDictNew(sitzung, tmpEinheit,
                behandObj.getId());
          }

          if (!behandl.toUpperCase().equals("-KEINE-")) {
            colData.add(new Double(tmpEinheit).toString());
          }
        }
        // The bonus cell appears only when BONUS_MIN > 0, matching the header. It is true for a
        // single-therapy session whose time difference is below BONUS_MIN minutes. With BONUS_MIN
        // 10 and a difference of 7, the cell is true and bonus goes up by one.
        if (AmbOS_Session.BONUS_MIN > 0) {
          if (sitzung.istEinzelTherapieTyp(session)) {
            long diff = sitzung.getTimeDiffInMinuten(session);
            if (diff < AmbOS_Session.BONUS_MIN) {
              colData.add(true);
              bonus++;
            }
            else {
              colData.add(false);
            }
          }
          else {
            colData.add(false);
          }
        }
        rowData.add(colData);
      } //end if katLalogFound
    }
    // Special services are not filtered by the catalogue or by istMusterfall. They are skipped
    // only when they have no linked session.
    for (int j = 0; j < alleSonderL.size(); j++) {
      AmbOS_Sonderleistung sLeistung = (AmbOS_Sonderleistung) alleSonderL.
          elementAt(j);
      AmbOS_Sitzung mySitzung = sLeistung.getSitzung(session);
      if (mySitzung != null) {
        leistungenFound = true;
        Vector colData = new Vector();
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sLeistung.
            getLeistungsdatum()));
        // Bei einer Gruppe den Gruppennamen in show rein
        if (this.jRadioButtonSchiffere.isSelected()) {
          colData.add(mySitzung.getKlient(session).getFallNr());
        }
        else if (!mySitzung.getGruppenName(session).equals("")) {
          colData.add(mySitzung.getGruppenName(session));
        }
        else {
          colData.add(mySitzung.getKlient_nameVorname(session));
        }
        // The type name comes from smallTableDict by the service's type id, while the duration
        // rule below uses the service's session type object.
        colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(
            sLeistung.getSitzungstyp())));
        AmbOS_Sitzungstyp sitzTyp = sLeistung.getSitzungsTyp(session);
        if (sitzTyp.getZeitFlagBol()) {
          colData.add(new Integer(sLeistung.getDauer()).toString());
        }
        else {
          colData.add("Pauschal");
        }
        for (int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++) {
          String behandl = (String) session.LeistungsHonorierungArtVec.
              elementAt(i);

          int behandId = AmbOS_Session.smallTableDict.getHonorierungsKatOb(
              behandl).getId();
          tmpEinheit = getEinheitenBezugHonorierung(leistungsKatVec,
              sLeistung, behandId);

          if (tmpEinheit > 0) {
            saveHoursInDictNew(sLeistung, tmpEinheit,
                behandId);
          }
          if (!behandl.toUpperCase().equals("-KEINE-")) {
            colData.add(new Double(tmpEinheit).toString());
          }
        }
        // Special services are never marked for the bonus.
        colData.add(false);
        rowData.add(colData);
      }
    }
    // The overview is built only when at least one row was found. Otherwise the overview area
    // stays empty after the removal above.
    if (leistungenFound) {
      Vector headerVec = new Vector();
      Vector behandlStVec = new Vector();
      Vector behandlStVecGefil = new Vector();
      Hashtable headerVecGefil = new Hashtable();
      //erstelle den Header
      Vector ebene2Name = new Vector();
      // Hashtable key order is unspecified. headerVec is filled in step, so index i in both
      // vectors refers to the same category.
      Enumeration eKeys = hauptDic.keys();
      while (eKeys.hasMoreElements()) {
        Integer behandStId = (Integer) eKeys.nextElement();
        behandlStVec.add(behandStId);
        AmbOS_LeistungsHonorierungArt behandStOb = AmbOS_Session.smallTableDict.
            getHonorierungsKatOb(behandStId.intValue());
        headerVec.add(behandStOb.getBehandlungsStelle());
        System.out.println(behandStOb.getBehandlungsStelle());
      }
      //Honorierungskategorien mit erfassten Werten heraussuchen
      for (int i = 0; i < behandlStVec.size(); i++) {
        Integer id = (Integer) behandlStVec.elementAt(i);
        String st = (String) headerVec.elementAt(i);
        System.out.println(st);
        Hashtable ebene2Dic = (Hashtable) hauptDic.get(id);
        Enumeration eKeysEbene2 = ebene2Dic.keys();
        while (eKeysEbene2.hasMoreElements()) {
          String ebene2Str = (String) eKeysEbene2.nextElement();
          if (!ebene2Name.contains(ebene2Str)) {
            ebene2Name.add(ebene2Str);
          }
          Double saveHours = (Double) ebene2Dic.get(ebene2Str);
          // saveHours is unboxed here. The values come from init or saveHoursInDictNew and are
          // never null.
          if (saveHours > 0) {
            if (!behandlStVecGefil.contains(id)) {
              behandlStVecGefil.add(id);
              headerVecGefil.put(id, st);
            }
          }
          System.out.println(st + ": " + ebene2Str + " :" + saveHours);
        }
      }

      Vector columnNamesUeberblick = new Vector();
      Vector gesRowData = new Vector();
      Vector gesColData = new Vector();
      // Sorting the names alphabetically and the ids in ascending order fixes the row and column
      // order, whatever order the Hashtable produced.
      Collections.sort(ebene2Name);
      Collections.sort(behandlStVecGefil);
      // Writes one row per level-2 name that is positive in at least one kept category. Each cell
      // is rounded to two decimals, and Gesamt sums the rounded cells and rounds again. For
      // example, 1.333 and 0.5 give 1.33 and 0.5, with Gesamt 1.83.
      for (int j = 0; j < ebene2Name.size(); j++) {
        String ebene2Str = (String) ebene2Name.elementAt(j);
        boolean found = false;
        double gesamt = 0;
        for (int i = 0; i < behandlStVecGefil.size(); i++) {
          Integer id = (Integer) behandlStVecGefil.elementAt(i);
          Hashtable ebene2Dic = (Hashtable) hauptDic.get(id);
          Double saveHours = (Double) ebene2Dic.get(ebene2Str);
          if (saveHours != null && saveHours > 0) {
            found = true;
            break;
          }
        }
        if (found) {
          gesColData = new Vector();
          gesColData.add(ebene2Str);
          for (int i = 0; i < behandlStVecGefil.size(); i++) {
            Integer id = (Integer) behandlStVecGefil.elementAt(i);
            Hashtable ebene2Dic = (Hashtable) hauptDic.get(id);
            Double saveHours = (Double) ebene2Dic.get(ebene2Str);
            double ergebnis = saveHours == null ? 0 :
                Math.round(saveHours.doubleValue() * 100) / 100.0;
            gesamt += ergebnis;
            gesColData.add(new Double(ergebnis).toString());
          }
          double ergebnis = Math.round(gesamt * 100) / 100.0;
          gesColData.add(new Double(ergebnis).toString());
          gesRowData.add(gesColData);
        }
      }
      // The bonus row leaves every category cell blank and puts the count in Gesamt. Three flagged
      // sessions show as "3.0".
      if (AmbOS_Session.BONUS_MIN > 0) {
        gesColData = new Vector();
        gesColData.add("Bonus");
        for (int i = 0; i < behandlStVecGefil.size(); i++) {
          gesColData.add("");
        }
        gesColData.add(new Double(bonus).toString());
        gesRowData.add(gesColData);

      }
      // Unused room bookings can only be counted for a concrete date range, so this row is left
      // out for "Alle Leistungen".
      if (!zeitRaum.equals("Alle Leistungen")) {
        // The dates are parsed back from the field texts, so they reflect whatever the user typed
        // under "Zeitraum definieren".
        Date von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
        Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
        int ungenutzteRaume = getAnzahlNichtGenutzterRaumTermine(selectedDienstleister,
            von,
            bis);
        System.out.println(ungenutzteRaume);
        gesColData = new Vector();
        gesColData.add("Ungenutzte Raumbuchungen");
        for (int i = 0; i < behandlStVecGefil.size(); i++) {
          gesColData.add("");
        }
        gesColData.add(new Double(ungenutzteRaume).toString());
        gesRowData.add(gesColData);
      }
      // The header is "Sitzungstypen", then each kept category in the same sorted id order as the
      // cells, then "Gesamt".
      columnNamesUeberblick.add("Sitzungstypen");
      for (int i = 0; i < behandlStVecGefil.size(); i++) {
        Integer id = (Integer) behandlStVecGefil.elementAt(i);
        String st = (String) headerVecGefil.get(id);
        columnNamesUeberblick.add(st);
      }
      columnNamesUeberblick.add("Gesamt");

      TherOS_TableModel tableModelGes = new TherOS_TableModel(gesRowData,
          columnNamesUeberblick);
      // The sorter sits between model and table. The PDF export reads cell values through it.
      tableSorterGesamt = new TherOS_TableSorter(tableModelGes);
      tableGesamt = new TherOS_Table(tableSorterGesamt, false);

      tableSorterGesamt.setTableHeader(tableGesamt.getTableHeader());
      cp.add(jLabel2, null);
      cp.add(jScrollPaneGesamt, null);
      jScrollPaneGesamt.getViewport().add(tableGesamt, null);
    }

    // The detail header has four fixed columns, then one per category except "-KEINE-" in
    // LeistungsHonorierungArtVec order, then "Bonus" if BONUS_MIN > 0. This mirrors how the rows
    // are filled.
    Vector columnNamesV = new Vector();
    columnNamesV.add("Datum");
    columnNamesV.add("Patient");
    columnNamesV.add("Sitzung");
    columnNamesV.add("Dauer");
    for (int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++) {
      String behandl = (String) session.LeistungsHonorierungArtVec.elementAt(i);
      if (!behandl.toUpperCase().equals("-KEINE-")) {
        columnNamesV.add(behandl);
      }
    }
    if (AmbOS_Session.BONUS_MIN > 0) {
      columnNamesV.add("Bonus");
    }

    tableModel = new TherOS_TableModel(rowData, columnNamesV);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    //check colmnt wenn alle 0 rausschmeissen;
    Vector colToRemove = new Vector();
    boolean colNotZeroFound = false;
    for (int i = 4; i < globalTable.getColumnCount(); i++) {
      colNotZeroFound = false;
      for (int j = 0; j < globalTable.getRowCount(); j++) {
        // Values are read by view index before any column is removed, so view and model indexes
        // still agree at this point.
        Object value = globalTherOS_TableSorter.getValueAt(j, i);
        if (!value.toString().equals("0.0")) {
          colNotZeroFound = true;
        }
      }
      if (!colNotZeroFound) {
        TableColumn col = globalTable.getColumnModel().getColumn(i);
        colToRemove.add(col);
      }
    }
    // Columns are removed only after the scan, because removing during it would shift the indexes
    // being checked. They are only removed from the view; the model keeps them.
    for (int i = 0; i < colToRemove.size(); i++) {
      TableColumn col = (TableColumn) colToRemove.elementAt(i);
      globalTable.removeColumn(col);
    }

    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
    globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Only single-row selection is allowed in the detail table.
    jScrollPane1.getViewport().add(globalTable, null);

  }

  /**
   * Exports the overview and the detail table, in that order, with the header texts in the same
   * order. It does nothing until a calculation has produced both tables.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
//  ausgabe mit den tablesortern
    if (globalTherOS_TableSorter == null || globalTable == null ||
        tableSorterGesamt == null || tableGesamt == null) {
      return;
    }
    // The sorters, the tables and tableHeader are passed as parallel vectors, so position 0 is
    // always the overview and position 1 the detail table.
    Vector<TherOS_TableSorter> tsVec = new Vector<TherOS_TableSorter> ();
    tsVec.add(tableSorterGesamt);
    tsVec.add(globalTherOS_TableSorter);

    Vector<TherOS_Table> tVec = new Vector<TherOS_Table> ();
    tVec.add(tableGesamt);
    tVec.add(globalTable);

    // A gap between sorter and table column counts is only printed. In the detail table it is
    // expected, because zero columns are hidden from the view.
    if (tableSorterGesamt.getColumnCount() != tableGesamt.getColumnCount()) {
      System.out.println("======================================" +
                         tableSorterGesamt.getColumnCount());
      System.out.println("======================================" +
                         tableGesamt.getColumnCount());
    }
    if (globalTherOS_TableSorter.getColumnCount() !=
        globalTable.getColumnCount()) {
      System.out.println("======================================" +
                         globalTherOS_TableSorter.getColumnCount());
      System.out.println("======================================" +
                         globalTable.getColumnCount());
    }

    Vector<String> tableHeader = new Vector<String> ();
    tableHeader.add("Gesamt-Übersicht");
    tableHeader.add("Einzeln-Übersicht");
    // The title is HTML with the provider's name and the period text from the last calculation.
    createHtmlDocFromJTableMehrereTabelle("<font size=\"+3\">" +
        "Erbrachte Leistungen von: " +
        selectedDienstleister.getVonameName() +
        "</font><br><font size=\"+1\">" + zeitRaumAnzeige + "</font>",
                                          tsVec, tVec, tableHeader);
  }

  /**
   * Builds a landscape A4 PDF with iText: a grey heading table, the overview table, then the
   * detail table on a new page. It then closes the file and passes it to sendToPrinter. Column
   * widths come from the current Swing column widths.
   */
  private void jButtonPrint_actionPerformedOld(ActionEvent e) {
//wenn tablemodel leer is, passiert nix;
    if (globalTable == null) {
      return;
    }
    String fileName = "";
    //Step 1: Create document
    Document document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
    // The output path comes from GaltaLio_2, and the same path is handed to the printer at the
    // end.
    fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();

    if (globalTable != null) //wenn tablemodel leer is, passiert nix;
    {
      try {
        //Step 2: Associate PDF file to the document
        PdfWriter.getInstance(document, new FileOutputStream(fileName));
        //Step 3: Open the document
        document.addAuthor("Ambos");
        document.addSubject("Kontostand");
        document.open();
        //überschrift
        Table headingtable = new Table(1);
        headingtable.setWidth(100);
        // The heading shows the provider's name and the raw Von/Bis field texts.
        Cell cell = new Cell(new Phrase("Arbeitszeiten von: " +
                                        selectedDienstleister.getNameVoname(),
                                        FontFactory.getFont("Helvetica",
            16, Font.BOLD)));
        cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
        cell.setLeading(30);
        cell.setBackgroundColor(new Color(192, 192, 192));
        headingtable.addCell(cell);
        String vonStr = this.jTextFieldDatumVon.getText();
        String bisStr = this.jTextFieldDatumBis.getText();
        cell = new Cell(new Phrase("Zeitraum: " + vonStr + " bis " + bisStr,
                                   FontFactory.getFont("Helvetica", 16,
            com.lowagie.text.Font.NORMAL)));
        cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
        cell.setLeading(30);
        cell.setBackgroundColor(new Color(192, 192, 192));
        headingtable.addCell(cell);
        document.add(headingtable);
        Paragraph p = new Paragraph();
        document.add(p);

        //die Gesamttabelle
        Table datatableGesamt = new Table(tableGesamt.
                                          getColumnCount());
        datatableGesamt.setCellsFitPage(true);
        datatableGesamt.setPadding(tableGesamt.getColumnCount());
        datatableGesamt.setSpacing(0);
        int headerwidthsGesamt[] = new int[tableGesamt.getColumnCount()];
        TableColumn colGesamt = null;
        Vector pdfHeader = new Vector();
        for (int i = 0; i < tableSorterGesamt.getColumnCount(); i++) {
          colGesamt = tableGesamt.getColumnModel().getColumn(i);
          headerwidthsGesamt[i] = colGesamt.getWidth();
          System.out.println(colGesamt.getPreferredWidth());
          pdfHeader.add(colGesamt.getHeaderValue());
        }

        datatableGesamt.setWidths(headerwidthsGesamt);
        datatableGesamt.setWidth(100);
        cell = new Cell(new Phrase("Überblick",
                                   FontFactory.getFont("Helvetica", 16,
            Font.BOLD)));
        cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
        cell.setLeading(30);
        cell.setColspan(tableGesamt.getColumnCount());
        cell.setBackgroundColor(new Color(192, 192, 192));
        datatableGesamt.addCell(cell);
        // Header cells get a 2-pt border. After endHeaders marks them as repeating header rows,
        // data cells drop back to a 1-pt border.
        datatableGesamt.getDefaultCell().setBorderWidth(2);
        datatableGesamt.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_CENTER);
        for (int i = 0; i < pdfHeader.size(); i++) {
          datatableGesamt.addCell(new Phrase( (String) pdfHeader.elementAt(i),
                                             FontFactory.getFont("Helvetica",
              10, Font.BOLD)));
        }
        datatableGesamt.endHeaders();
        datatableGesamt.getDefaultCell().setBorderWidth(1);
        datatableGesamt.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
        for (int i = 0; i < tableGesamt.getRowCount(); i++) {
          for (int j = 0; j < tableGesamt.getColumnCount(); j++) {
            Object value = tableSorterGesamt.getValueAt(i, j);
            if (value != null) {
              // Overview cells are converted for the PDF: booleans become J/N, dates use the
              // display format, and empty strings or nulls become "-".
              if (value instanceof Boolean) {
                if ( ( (Boolean) value).booleanValue()) {
                  cell = new Cell(new Phrase("J",
                                             FontFactory.getFont("Helvetica", 12,
                      com.lowagie.text.Font.NORMAL)));
                }
                else {
                  cell = new Cell(new Phrase("N",
                                             FontFactory.getFont("Helvetica", 12,
                      com.lowagie.text.Font.NORMAL)));
                }
              }
              else if (value instanceof Date) {
                String s = TherOS_Format.
                    dateTostringToDDMMYYYYToShow( (Date) value);
                cell = new Cell(new Phrase(s,
                                           FontFactory.getFont("Helvetica", 12,
                    com.lowagie.text.Font.NORMAL)));
              }
              else {
                if (value.equals("")) {
                  value = "-";
                }
                cell = new Cell(new Phrase(value.toString(),
                                           FontFactory.getFont("Helvetica", 12,
                    com.lowagie.text.Font.NORMAL)));
              }

            }
            else {
              cell = new Cell(new Phrase("-",
                                         FontFactory.getFont("Helvetica", 12,
                  com.lowagie.text.Font.NORMAL)));
            }
            datatableGesamt.addCell(cell);
          }
        }
        document.add(datatableGesamt);

        // Detailtabelle auf neuer Seite
        document.newPage();
        //die Table
        Table datatable = new Table(globalTable.getColumnCount());
        datatable.setCellsFitPage(true);
        datatable.setTableFitsPage(true);
        datatable.setPadding(4);
        datatable.setSpacing(0);
        int headerwidths[] = new int[globalTable.getColumnCount()];
        TableColumn col = null;
        Vector pdfHeaderDetail = new Vector();
        for (int i = 0; i < globalTable.getColumnCount(); i++) {
          col = globalTable.getColumnModel().getColumn(i);
          headerwidths[i] = col.getWidth();
          System.out.println(col.getPreferredWidth());
          pdfHeaderDetail.add(col.getHeaderValue());
        }

        datatable.setWidths(headerwidths);
        datatable.setWidth(100);
        datatable.getDefaultCell().setBorderWidth(2);
        datatable.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_CENTER);
        for (int i = 0; i < pdfHeaderDetail.size(); i++) {
          cell = new Cell(new Phrase( (String) pdfHeaderDetail.elementAt(i),
                                     FontFactory.getFont("Helvetica", 8,
              com.lowagie.text.Font.NORMAL)));
          cell.setBackgroundColor(new Color(192, 192, 192));
          datatable.addCell(cell);
        }
        datatable.endHeaders();

        datatable.getDefaultCell().setBorderWidth(1);
        datatable.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
        int noOfRows = globalTable.getRowCount();
        int noOfCols = globalTable.getColumnCount();
        for (int i = 0; i < noOfRows; i++) {
          for (int j = 0; j < noOfCols; j++) {
            // Detail values are read through globalTable by view index, so hidden zero columns are
            // left out. Booleans print as "OK" or "-".
            Object ob = globalTable.getValueAt(i, j);
            System.out.println(ob.toString());
            if (ob instanceof Boolean) {
              if ( ( (Boolean) ob).equals(true)) {
                cell = new Cell("OK");
              }
              else {
                cell = new Cell("-");
              }
            }
            else if (ob instanceof Date) {
              cell = new Cell(TherOS_Format.dateTostringToDDMMYYYYToShow( (Date) ob));
            }
            else {
              cell = new Cell(ob.toString());
              // Each detail cell is limited to one line, so long texts are cut off instead of
              // making the row taller.
              cell.setMaxLines(1);
            }
            datatable.addCell(cell);
          }
        }
        document.add(datatable);

      }
      catch (Exception e1) {
        e1.printStackTrace();
      }
      //Step 4: Close the document
      document.close();
      // Ausgabe auf dem Drucker
      this.sendToPrinter(fileName);
    }
  }

  /**
   * Looks up a patient by surname prefix, checks access, and opens AmbOS_InsertSonderLeistungDlg
   * for that patient and the selected provider. It stops on cancel, empty input, no match or no
   * access.
   */
  private void jButtonInsertLeistung_actionPerformed(ActionEvent e) {

    Vector patienten = new Vector();
    new TherOS_Crypt();
    String inputValue = JOptionPane.showInputDialog(this,
        "Patientensuche(über Nachname):");
    if (inputValue == null || inputValue.length() == 0) {
      return;
    }

    // Loads every KLIENT row sorted by name and first name. The prefix is then matched
    // case-sensitively against getPatName in memory.
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", "",
                                               "order by name,vorname");
    ds.setFetchSize(1000000000);
    Vector tempVec = ds.getObjectArray();
    Vector patientenVector = new Vector();
    for (int i = 0; i < tempVec.size(); i++) {
      AmbOS_Patient klient = (AmbOS_Patient) tempVec.elementAt(i);
      String name = klient.getPatName();
      if (name.startsWith(inputValue)) {
        patientenVector.add(klient);
      }
    }

    //Nur die Liste mit Nachnamen anzeigen
    AmbOS_Patient selectedPatient = null;
    if (patientenVector != null && patientenVector.size() > 0) {
      for (int i = 0; i < patientenVector.size(); i++) {
        AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
        patienten.add(klient.getPatName() + "," + klient.getPatVorname());
      }
      Object[] possibleValues = patienten.toArray();
      // The choice list shows "name,first name", and the first entry is preselected.
      String selectedValue = (String) JOptionPane.showInputDialog(
          this,
          "Auswählen                                                ",
          "Ein Patient", JOptionPane.INFORMATION_MESSAGE, null,
          possibleValues, possibleValues[0]);
      if (selectedValue != null) {
        // The chosen text came from this list, so a match is found. When two patients share name
        // and first name, the first one is taken.
        for (int i = 0; i < patientenVector.size(); i++) {
          selectedPatient = (AmbOS_Patient) patientenVector.elementAt(i);
          if (selectedValue.equals(selectedPatient.getPatName() + "," +
                                   selectedPatient.getPatVorname())) {
            break;
          }
        }
        if (selectedPatient != null) {

          // Access requires at least one role of the logged-in therapist for this patient.
          Vector vec = selectedPatient.getDienstleisterRollenVec(session,
              session.getLogin_therapeut().getTherapeut_nr());
          if (vec.size() == 0) {
            JOptionPane.showMessageDialog(this,
                                          "Kein Zugriff auf Patientendaten!");
            return;
          }
          AmbOS_Dialog dlg = new AmbOS_InsertSonderLeistungDlg(this,
              selectedPatient, selectedDienstleister);
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = dlg.getSize();
          // The dialog size is clamped to the screen before centering. A 1012-wide dialog on a
          // 1920-wide screen gets x = (1920 - 1012) / 2 = 454.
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
    }
    else {
      JOptionPane.showMessageDialog(this, "Es wurde kein Patient gefunden");
      return;
    }
  }

  /**
   * Closing goes through the base class's disposeZpt.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Fills and locks the date fields for the chosen period, or clears and unlocks them for
   * "Zeitraum definieren". It hides the fields altogether for "Alle Leistungen".
   */
  private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e) {
    String zeitRaum = (String) jComboBoxZeitRaum.getSelectedItem();
    // The fields are cleared so the user types both dates. The Bis focus handler then prefills Bis
    // with Von.
    if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren")) {
      this.jTextFieldDatumBis.setText("");
      this.jTextFieldDatumVon.setText("");
      this.jTextFieldDatumBis.setEditable(true);
      this.jTextFieldDatumVon.setEditable(true);
    }
    else {
      Date von = null;
      Date bis = null;
      if (zeitRaum != null && zeitRaum.equals("Diese Woche")) {
        von = TherOS_Format.getWeek1stDay(new Date());
        bis = TherOS_Format.getWeekLastDay(new Date());
      }
      if (zeitRaum != null && zeitRaum.equals("Letzte Woche")) {
        // Going back one WEEK_OF_YEAR and then taking that week's first and last day gives the
        // previous full week.
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.WEEK_OF_YEAR, -1);
        von = TherOS_Format.getWeek1stDay(currentDate.getTime());
        bis = TherOS_Format.getWeekLastDay(currentDate.getTime());
      }
      if (zeitRaum != null && zeitRaum.equals("Diesen Monat")) {
        // Runs from day 1 to getActualMaximum of the same month, so a 30-day month gives day 1 to
        // day 30.
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.DATE, 1);
        von = currentDate.getTime();
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE, maxNoOfDay);
        bis = currentDate.getTime();
      }
      if (zeitRaum != null && zeitRaum.equals("Letzten Monat")) {
        // Steps back a month first, then takes its first and last day. This also crosses the year
        // boundary from January.
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.MONTH, -1);
        currentDate.set(Calendar.DATE, 1);
        von = currentDate.getTime();
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE, maxNoOfDay);
        bis = currentDate.getTime();
      }
      if (zeitRaum != null && zeitRaum.equals("Dieses Quartal")) {
        Calendar currentDate = Calendar.getInstance();
        // Day 1 is set before changing the month, so later month steps cannot be pushed over by a
        // day 31. Calendar.MONTH is 0-based, so May is 4 and maps to APRIL. Adding 2 months gives
        // June, whose last day is 30.
        currentDate.set(Calendar.DATE, 1);
        int month = currentDate.get(Calendar.MONTH);
        if (month >= 0 && month <= 2) {
          currentDate.set(Calendar.MONTH, Calendar.JANUARY);
        }
        else if (month >= 3 && month <= 5) {
          currentDate.set(Calendar.MONTH, Calendar.APRIL);
        }
        else if (month >= 6 && month <= 8) {
          currentDate.set(Calendar.MONTH, Calendar.JULY);
        }
        else if (month >= 9 && month <= 11) {
          currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
        }
        von = currentDate.getTime();
        currentDate.add(Calendar.MONTH, 2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE, maxNoOfDay);
        bis = currentDate.getTime();
      }
      if (zeitRaum != null && zeitRaum.equals("Letztes Quartal")) {
        Calendar currentDate = Calendar.getInstance();
        // Setting day 1 before subtracting three months keeps the date valid. In January this
        // lands in October of the previous year, so the range is October to December.
        currentDate.set(Calendar.DATE, 1);
        currentDate.add(Calendar.MONTH, -3);
        int month = currentDate.get(Calendar.MONTH);
        if (month >= 0 && month <= 2) {
          currentDate.set(Calendar.MONTH, Calendar.JANUARY);
        }
        else if (month >= 3 && month <= 5) {
          currentDate.set(Calendar.MONTH, Calendar.APRIL);
        }
        else if (month >= 6 && month <= 8) {
          currentDate.set(Calendar.MONTH, Calendar.JULY);
        }
        else if (month >= 9 && month <= 11) {
          currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
        }
        von = currentDate.getTime();
        currentDate.add(Calendar.MONTH, 2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE, maxNoOfDay);
        bis = currentDate.getTime();
      }
      // For "Alle Leistungen", von and bis stay null here, and the fields are then taken off the
      // panel.
      this.jTextFieldDatumBis.setText(TherOS_Format.
                                      dateTostringToDDMMYYYYToShow(bis));
      this.jTextFieldDatumVon.setText(TherOS_Format.
                                      dateTostringToDDMMYYYYToShow(von));
      this.jTextFieldDatumBis.setEditable(false);
      this.jTextFieldDatumVon.setEditable(false);
    }
    // The date fields and labels are shown only when a period applies. Re-adding a component Swing
    // already holds moves it within the same parent.
    if (zeitRaum != null && zeitRaum.equals("Alle Leistungen")) {
      cp.remove(this.jTextFieldDatumBis);
      cp.remove(this.jLabelBis);
      cp.remove(this.jTextFieldDatumVon);
      cp.remove(this.jLabelVon);
    }
    else {
      cp.add(this.jTextFieldDatumBis, null);
      cp.add(this.jLabelBis, null);
      cp.add(this.jTextFieldDatumVon, null);
      cp.add(this.jLabelVon, null);
    }

    repaint();
  }

  /**
   * Entering the editable Bis field overwrites it with the Von date as a starting value.
   */
  private void jTextFieldDatumBis_focusGained(FocusEvent e) {
    if (this.jTextFieldDatumBis.isEditable()) {
      this.jTextFieldDatumBis.setText(this.jTextFieldDatumVon.getText());
    }
    repaint();
  }

  /**
   * This method initializes jRadioButtonNamen
   *
   * @return TherOS_JRadioButton
   */
  private TherOS_JRadioButton getJRadioButtonNamen() {
    if (jRadioButtonNamen == null) {
      jRadioButtonNamen = new TherOS_JRadioButton();
      jRadioButtonNamen.setBounds(new Rectangle(862, 63, 123, 29));
      jRadioButtonNamen.setText("Liste mit Name");
      // Switching to names reruns the whole calculation, so the patient column is rebuilt from the
      // data.
      jRadioButtonNamen.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonBerechnen_actionPerformed();
        }
      });
    }
    return jRadioButtonNamen;
  }

  /**
   * This method initializes jRadioButtonSchiffere
   *
   * @return TherOS_JRadioButton
   */
  private TherOS_JRadioButton getJRadioButtonSchiffere() {
    if (jRadioButtonSchiffere == null) {
      jRadioButtonSchiffere = new TherOS_JRadioButton();
      jRadioButtonSchiffere.setBounds(new Rectangle(704, 63, 152, 29));
      jRadioButtonSchiffere.setText("Liste mit Chiffre");
      // Preselected, so the first calculation shows case numbers instead of names.
      jRadioButtonSchiffere.setSelected(true);
      // Switching to case numbers also reruns the calculation on the background thread.
      jRadioButtonSchiffere.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonBerechnen_actionPerformed();
        }
      });
    }
    return jRadioButtonSchiffere;
  }

} // end of dialog class

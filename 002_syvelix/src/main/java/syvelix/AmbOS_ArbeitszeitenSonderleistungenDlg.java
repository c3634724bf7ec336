/*
 * Shows the special services recorded for one service provider in a sortable table, and lets the
 * user add new ones, delete them or change their categories. The constructors choose the provider,
 * and jbInit lays out the components and wires the buttons. init then loads the rows from
 * ZPT_SONDERLEISTUNG and builds a fresh table. Each editing handler calls setSelected to map the
 * selected view row through the sorter back to the loaded list, writes the change through the
 * session, and calls init again so the table shows the stored state. Adding an entry goes through
 * a surname search and opens a separate entry dialog.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sonderleistung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Dialog whose shared state is the chosen provider, the loaded list of services and the table
 * currently in the scroll pane; init rebuilds the list and the table, and the button handlers act
 * on them.
 */
public class AmbOS_ArbeitszeitenSonderleistungenDlg
    extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JButtonErstellen jButtonInsertLeistung = new
      TherOS_JButtonErstellen();
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  private Date von;
  private Date bis;
  /** Standardisierte Zeiträume. */
  private Vector timePeriods;
  private TherOS_Table table;
  private TherOS_Table tableLeistung;
  private TherOS_Table tableGesamt;
  private TherOS_TableSorter tableSorterGesamt=null;
  private Vector leistungsKatVec;
  /* die Daten von diesem Therapeuten werden angezeigt. */
  private AmbOS_Dienstleister dienstleister = null;
  private JButton jButtonSetAnrechnungskategorie = new JButton();
  private boolean isLeistung = true;
  /**
   * Services loaded by init in DATUM order; the position of each element equals the model row
   * index of tableLeistung, because both are built by the same loop.
   */
  private Vector sonderLeistungVec;
  /**
   * Service that the next category change or delete applies to; setSelected refreshes it before
   * each such action.
   */
  private AmbOS_Sonderleistung selectedLeistung;
  private int kurzeET = 0;
  private TherOS_JButtonDelete jButtonDeleteLeistung = new TherOS_JButtonDelete();
  private Vector alleSitzungen;
  private Vector alleSonderL;
  private JSeparator jSeparator1 = new JSeparator();
  private Hashtable hauptDic = null;
  private TherOS_TableModel tableModel;
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JButton jButtonSetHonorierungsskategorie = new JButton();

  /** Konstruktor der Dialogklasse
   *  @param parent Referenz auf Parentframe
   *  @param title Uebernschrift des Dialogs
   *  @param modal modal ja oder nein
   *  @param selectedDienstleister anzuzeigender Dienstleister, bei null der angemeldete Therapeut
   */
  public AmbOS_ArbeitszeitenSonderleistungenDlg(AmbOS_MainFrame parent,
                                                                    String title,
                                                                    boolean modal,
                                                                    AmbOS_Dienstleister selectedDienstleister) {
    // session is not declared in this class, so it comes from AmbOS_Dialog and has to be ready
    // once the super constructor returns, before the fallback below reads it.
    super(parent, title, modal);
    if(selectedDienstleister!=null){
      // dienstleister has to be set before jbInit runs, because the title and the query in init
      // both read it.
      dienstleister = selectedDienstleister;
    }else{
      // A null provider argument falls back to the logged-in therapist.
      dienstleister = session.getLogin_therapeut();
    }
    try {
      // Exceptions are only printed, so the dialog can still open with part of its layout missing.
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_ArbeitszeitenSonderleistungenDlg(
                                                                    AmbOS_Dialog parent,
                                                                    String title,
                                                                    boolean modal,
                                                                    AmbOS_Dienstleister selectedDienstleister) {
    super(parent, title, modal);
    if(selectedDienstleister!=null){
      dienstleister = selectedDienstleister;
    }else{
      // Same fallback as the frame-parented constructor; only the parent type differs.
      dienstleister = session.getLogin_therapeut();
    }
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(1012, 525));
    // With a null layout, every component is placed only by its setBounds pixel rectangle, so any
    // new component needs explicit bounds.
    cp.setLayout( null );
    this.setContentPane( cp );
    setTitle("Eingetrage Hospitationen von: "+dienstleister.getNameVoname());

    timePeriods = new Vector();
    timePeriods.add("Diese Woche");
    timePeriods.add("Letzte Woche");
    timePeriods.add("Diesen Monat");
    timePeriods.add("Letzten Monat");
    timePeriods.add("Dieses Quartal");
    timePeriods.add("Letztes Quartal");
    timePeriods.add("Zeitraum definieren");
    jButtonDeleteLeistung.setText("Löschen");
    // The button row at y=380 sits just below the scroll pane, which spans y=19 to 19+351=370.
    jButtonDeleteLeistung.setBounds(new Rectangle(802, 380, 180, 33));
    jButtonDeleteLeistung.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonDeleteLeistung.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(29, 424, 955, 5));
    jButtonSetAnrechnungskategorie.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSetAnrechnungskategorie_actionPerformed(e);
      }
    });
    jButtonSetAnrechnungskategorie.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSetAnrechnungskategorie.setBounds(new Rectangle(29, 380, 262, 33));
    jButtonSetAnrechnungskategorie.setText("Anrechnungskategorie ändern");
    jButtonSetHonorierungsskategorie.setBounds(new Rectangle(299, 380, 297,
        33));
    jButtonSetHonorierungsskategorie.setText("Honorierungskategorie ändern");
    jButtonSetHonorierungsskategorie.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
    jButtonSetHonorierungsskategorie.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSetHonorierungsskategorie_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(30, 19, 955, 351));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(29, 435, 165, 30));
    jButtonPrint.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    jButtonInsertLeistung.setText("Eintragen");
    jButtonInsertLeistung.setBounds(new Rectangle(608, 380, 180, 33));
    jButtonInsertLeistung.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonInsertLeistung.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonInsertLeistung_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Zurück");
    jButtonCancel.setBounds(new Rectangle(819, 435, 165, 30));
    jButtonCancel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    cp.add(jSeparator1, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonInsertLeistung, null);
    cp.add(jButtonSetAnrechnungskategorie, null);
    cp.add(jButtonDeleteLeistung, null);
    cp.add(jButtonSetHonorierungsskategorie, null);
    // init runs last, after the scroll pane has been added to the content pane, because init puts
    // the table into that pane's viewport.
    init();
  }

  /**
   * Dialog wird mit den Sonderleistungen des Dienstleisters initialisiert
   */

  public void init() {
    // Repeated calls to init after edits would otherwise stack old tables in the viewport, so any
    // previous table is removed first.
    if (table != null) {
      jScrollPane1.getViewport().remove(table);
    }
    if (tableLeistung != null) {
      jScrollPane1.getViewport().remove(tableLeistung);
    }
    // The provider filter is built by concatenating the therapist number into the where clause.
    String sqlWhere = "DIENSTL_NR=" + dienstleister.getTherapeut_nr();
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "ZPT_SONDERLEISTUNG", "*",
        sqlWhere, "ORDER BY DATUM");

    // The cast in the loop below needs every element of this array to be an AmbOS_Sonderleistung.
    sonderLeistungVec = ds.getObjectArray();


    // When no rows come back, no table is added, and because the old one was already removed the
    // pane is left empty; this happens, for example, after the last entry is deleted.
    if (sonderLeistungVec.size() > 0) {
      Vector columnNamesV = new Vector();
      /* 0*/columnNamesV.add("Datum");
      /* 1*/columnNamesV.add("Leistung");
      /* 2*/columnNamesV.add("Patientname");
      /* 3*/columnNamesV.add("Dauer");
      /* 4*/columnNamesV.add("Als");
      /* 5*/columnNamesV.add("Honorierungskat");
      /* 6*/columnNamesV.add("Anrechnungskat");

      Vector rowData = new Vector();
      for (int i = 0; i < sonderLeistungVec.size(); i++) {
        AmbOS_Sonderleistung sonderLeistung = (AmbOS_Sonderleistung) sonderLeistungVec.elementAt(
            i);
        Vector colData = new Vector();
        /* choose the right format to show the row  */
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sonderLeistung.
            getLeistungsdatum()));
        colData.add(AmbOS_Session.smallTableDict.
                    getSitzungsTypName(new Integer(sonderLeistung.getSitzungstyp())));

        AmbOS_Sitzung mySitzung = sonderLeistung.getSitzung(session);
        // A service with no linked session shows "-" as its patient name.
        if (mySitzung != null) {
          colData.add(mySitzung.getKlient_nameVorname(session));
        }
        else {
          colData.add("-");
        }
        colData.add(new Integer(sonderLeistung.getDauer()));
        colData.add(AmbOS_Session.smallTableDict.getRolleName(new Integer(sonderLeistung.
            getRolle())));
        AmbOS_LeistungsHonorierungArt honKatOb = AmbOS_Session.smallTableDict.
              getHonorierungsKatOb(sonderLeistung.getBehandlungStelle());
        // An id that has no matching payment category shows "--" instead of a name.
        if(honKatOb!=null){
          colData.add(honKatOb.getBehandlungsStelle());
        }else{
          colData.add("--");
        }
        AmbOS_LeistungsAnrechnungArt anrechKatOb = AmbOS_Session.smallTableDict.
              getAnrechnungsKatOb(sonderLeistung.getAnrechnungsKat());
        if(anrechKatOb!=null){
          colData.add(anrechKatOb.getAnrechnungsArt());
        }else{
          colData.add("--");
        }

        rowData.add(colData);
      }
      TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
          columnNamesV);
      // The sorter wraps the model, so the on-screen row order can differ from the order of
      // sonderLeistungVec; for this reason every selection lookup goes through modelIndex.
      TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
      tableLeistung = new TherOS_Table(sorter, false);
      // Linking the header lets the user sort by clicking a column title.
      sorter.setTableHeader(tableLeistung.getTableHeader());
      tableLeistung.setPreferredScrollableViewportSize(new Dimension(500, 70));
      // A click only records the selected service; the action buttons read the selection again
      // through setSelected.
      tableLeistung.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
              table_mouseClicked(e);
            }
          });
      jScrollPane1.getViewport().add(tableLeistung,null);
    }

  }
  private void jButtonPrint_actionPerformed(ActionEvent e) {
  }

  private void jButtonInsertLeistung_actionPerformed(ActionEvent e) {
    // Every entry is filed under the session type named "Hospitation", so nothing can be added
    // until a type with that name exists.
    AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName("Hospitation");
    if(sitzTyp==null){
      JOptionPane.showMessageDialog(this, "Es wurde kein Sitzungstyp Hospitaion gefunden!\n"+
                                    "Bitte definieren Sie erst den Sitzungstyp Hospitaion","Sitzungstyp Hospitation",JOptionPane.ERROR_MESSAGE );
      return;
    }
    Vector patienten = new Vector();
    new TherOS_Crypt();
        String inputValue = JOptionPane.showInputDialog(
            this,
               "Patientensuche(über Nachname):");

        // A null input means the dialog was cancelled and an empty one means nothing was typed;
        // both end the action.
        if ( (inputValue == null) || (inputValue.length() == 0)) {
          return;
        }
        Vector patientenVector = session.getPatientVecUeberName(inputValue);
        AmbOS_Patient selectedPatient = null;
        AmbOS_Patient klient = null;

        if (patientenVector != null && patientenVector.size() > 0) {
          for (int i = 0; i < patientenVector.size(); i++) {
            klient = (AmbOS_Patient) patientenVector.elementAt(i);
            // Labels take the form surname, comma, first name (for example "Muster,Anna"); the
            // matching step below rebuilds the same label.
            patienten.add(klient.getPatName() + "," +
                          klient.getPatVorname());
          }
          Object[] possibleValues = patienten.toArray();
          String selectedValue = (String) JOptionPane.showInputDialog(
              this, "Auswählen                                                ",
              "Ein Patient", JOptionPane.INFORMATION_MESSAGE,
              null,
              possibleValues,
              possibleValues[0]);

          // A null selection means the user cancelled the choice dialog.
          if (selectedValue != null) { // cancel
            /* es wird ein Patient aus dem Vector Patienten gewählt */
            for (int i = 0; i < patientenVector.size(); i++) {
              // The first patient whose label equals the chosen one is picked, so with two
              // identical names the earlier one in the search result wins.
              selectedPatient = (AmbOS_Patient) patientenVector.elementAt(i);
              if (selectedValue.equals(selectedPatient.getPatName() + "," +
                                       selectedPatient.getPatVorname())) {
                break;
              }
            }
            if (selectedPatient != null) {
              // Access is checked against the roles of the logged-in therapist, not those of the
              // displayed provider; an empty role list refuses access.
              Vector vec = selectedPatient.getDienstleisterRollenVec(session,
                  session.getLogin_therapeut().getTherapeut_nr());
              if (vec.size() == 0) {
                JOptionPane.showMessageDialog(this,
                    "Kein Zugriff auf Patientendaten!");
                return;
              }
              // The new entry is made for the displayed provider and the chosen patient.
              AmbOS_Dialog dlg = new AmbOS_InsertSonderLeistungDlg(this,
                  selectedPatient, dienstleister);
              Dimension screenSize = Toolkit.getDefaultToolkit().
                                     getScreenSize();
              Dimension dialogSize = dlg.getSize();
              // The size is clamped to the screen before centring so the offset is never negative.
              // Example: a screen of 1920x1080 and a dialog of 800x600 give a location of (560,
              // 240); a dialog wider than the screen is placed at x=0.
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
          JOptionPane.showMessageDialog(this,
                                        "Es wurde kein Patient gefunden");
        }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    // Closing goes through disposeZpt, which comes from the parent dialog class.
    this.disposeZpt();
  }

  /**
   * Übernimmt die in der Tabelle ausgewählte Sonderleistung.
   */
  void setSelected(){
    // Resetting to null first means that when no row is selected, the handlers see null and do
    // nothing, instead of acting on an older click.
    selectedLeistung = null;
    if (isLeistung && this.sonderLeistungVec != null) {
      int selectRowNo = -1;
      if (tableLeistung != null &&
          tableLeistung.getSelectedRow() != -1) {
        // modelIndex turns the view row into a model row. Example: after sorting by Dauer, view
        // row 0 may be model row 3, which selects element 3 of sonderLeistungVec.
        selectRowNo = ((TherOS_TableSorter) tableLeistung.getModel()).modelIndex(
            tableLeistung.getSelectedRow());
        selectedLeistung = (AmbOS_Sonderleistung)
                   this.sonderLeistungVec.elementAt(selectRowNo);
      }
    }
  }
  /**
   *
   * @param e MouseEvent
   */
  private void table_mouseClicked(MouseEvent e) {
    // Uses the same mapping as setSelected but keeps the previous selection when no row is
    // selected; the buttons do not depend on this because they call setSelected.
    if (isLeistung && this.sonderLeistungVec != null) {
      int selectRowNo = -1;
      if (tableLeistung != null &&
          tableLeistung.getSelectedRow() != -1) {
        selectRowNo = ((TherOS_TableSorter) tableLeistung.getModel()).modelIndex(
            tableLeistung.getSelectedRow());
        selectedLeistung = (AmbOS_Sonderleistung)
                   this.sonderLeistungVec.elementAt(selectRowNo);
      }
    }
  }

  private void jButtonSetAnrechnungskategorie_actionPerformed(ActionEvent e) {
    // The selection is read again from the table at the moment of the click.
    setSelected();
    if (isLeistung &&selectedLeistung != null) {
      int retVal = JOptionPane.showConfirmDialog(this,
          "Anrechnungskategorie wirklich ändern?", "Sind Sie sicher?",
          JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION) {
        Vector tmpVec = new Vector();
        // The choice list is copied from the session's list of credit category names; the String
        // cast needs every entry to be a name.
        for (int i = 0; i < session.LeistungsAnrechnungArtVec.size(); i++) {
          String st = (String) session.LeistungsAnrechnungArtVec.elementAt(i);
          tmpVec.add(st);
        }
        Object[] possibleValues = tmpVec.toArray();
        String selectedValue = (String) JOptionPane.showInputDialog(
            this,
            "Auswählen", "Anrechnungskategorie",
            JOptionPane.INFORMATION_MESSAGE,
            null,
            possibleValues,
            possibleValues[0]);

        if (selectedValue == null) { // cancel
          return;
        }
        else {
          // The chosen name is mapped back to its category object so that its numeric id, not the
          // name, is stored on the service.
          int behandlOrt = (AmbOS_Session.smallTableDict.
            getAnrechnungsKatOb(selectedValue)).getId();
          selectedLeistung.setAnrechnungsKat(behandlOrt);
          // The new id is written to the service in memory first and then saved; init then reloads
          // from the database so the table shows the stored name.
          selectedLeistung.speicherAnrechnungsKat(session);
          this.init();
        }
      }
    }
  }

  private void jButtonSetHonorierungsskategorie_actionPerformed(ActionEvent e) {
    setSelected();
    if (isLeistung &&selectedLeistung != null) {
      int retVal = JOptionPane.showConfirmDialog(this,
          "Honorierunungskategorie wirklich ändern?", "Sind Sie sicher?",
          JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION) {
        Vector tmpVec = new Vector();
        for (int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++) {
          // Payment category names come from the session list; the String cast has the same need
          // as in the credit category handler.
          String st = (String) session.LeistungsHonorierungArtVec.elementAt(i);
          tmpVec.add(st);
        }
        Object[] possibleValues = tmpVec.toArray();
        String selectedValue = (String) JOptionPane.showInputDialog(
            this,
            "Auswählen", "Honorierunungskategorie",
            JOptionPane.INFORMATION_MESSAGE,
            null,
            possibleValues,
            possibleValues[0]);

        if (selectedValue == null) { // cancel
          return;
        }
        else {
          int behandlOrt = (AmbOS_Session.smallTableDict.
            getHonorierungsKatOb(selectedValue)).getId();
          // The payment category id is kept in the service's Behandlungsstelle field, which is
          // also what init reads to show the Honorierungskat column.
          selectedLeistung.setBehandlungStelle(behandlOrt);
          selectedLeistung.speicherBehandlOrt(session);
          this.init();
        }
      }
    }
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
    setSelected();
    if (isLeistung && selectedLeistung != null) {
      int retVal = JOptionPane.showConfirmDialog(this,
          "Wirklich löschen?", "Sind Sie sicher?",
          JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION) {
        // The service builds its own delete command, which runs through the session's data source;
        // init then reloads, so the deleted row disappears, or the table goes away if it was the
        // last row.
        session.ds.executeCommand(selectedLeistung.getDeleteCmd(),session);
        this.init();
      }
    }
  }


}

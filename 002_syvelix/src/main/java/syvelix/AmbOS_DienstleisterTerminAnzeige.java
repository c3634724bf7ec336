/*
 * Shows a modal week grid of one service provider's appointments for Monday through Saturday, with
 * one column per day and one multi-line cell per appointment. The constructors pick the provider,
 * then jbInit lays out the fixed-position controls and loads the current week through init. For
 * each week, init first asks maxTerminZahl for the largest per-day appointment count, then queries
 * each day again to fill and pad its column. The shared Calendar currentDate is advanced by init
 * itself, so the week buttons step from wherever init left it, while currentDateStart keeps the
 * first shown day so the same week can be reloaded.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonErstellen;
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
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Th_Raum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AmbOS_DienstleisterTerminAnzeige extends AmbOS_Dialog  {
    private JLabel jLabelWocheAnzeige = new JLabel();
  private JButton jButtonPrevWoche = new JButton();
  private JButton jButtonNextWoche = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JButtonPDF jButtonDrucken = new TherOS_JButtonPDF();
  /**
   * Six formatted day headers, rebuilt on every init call and also used to count the columns that
   * get the renderer.
   */
  private Vector columnNamesV;
  /**
   * Walks through the weeks: jbInit sets it to a Monday, and init leaves it six days later, on the
   * Sunday after the shown Saturday.
   */
  private Calendar currentDate;
   /**
    * Copy of the first shown day, taken before init moves its argument, so the week on screen can
    * be loaded again.
    */
   private Calendar currentDateStart;
  private TherOS_Table tableWochenSicht;
    private AmbOS_Dienstleister dienstleister;
    private TherOS_JButtonErstellen jButtonTermin = new TherOS_JButtonErstellen();

  /**
   * A null provider means the dialog shows the appointments of the therapist logged into the
   * session.
   */
  public AmbOS_DienstleisterTerminAnzeige(AmbOS_Dialog parent, AmbOS_Dienstleister dl ) {
    super(parent,"" , true);
    try {
        if(dl == null){
            dienstleister=session.getLogin_therapeut() ;
        }else{
            dienstleister = dl;
        }
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_DienstleisterTerminAnzeige(AmbOS_MainFrame parent, AmbOS_Dienstleister dl ) {
    super(parent,"" , true);
    try {
        if(dl == null){
            dienstleister=session.getLogin_therapeut() ;
        }else{
            dienstleister = dl;
        }
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(1022, 720));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout, every control is placed by the setBounds calls below, in pixels within
    // the 1022-wide dialog.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setBounds(new Rectangle(10, 10, 1022, 699));
    jLabelWocheAnzeige.setText("Wochen-Übersicht");
    jLabelWocheAnzeige.setBounds(new Rectangle(365, 30, 300, 25));
    jLabelWocheAnzeige.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
    jLabelWocheAnzeige.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelWocheAnzeige.setHorizontalAlignment(SwingConstants.CENTER);
    jButtonPrevWoche.setText("<");
    jButtonPrevWoche.setBounds(new Rectangle(255, 30, 90, 25));
    jButtonPrevWoche.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
    jButtonPrevWoche.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrevWoche_actionPerformed(e);
      }
    });
    jButtonNextWoche.setText(">");
    jButtonNextWoche.setBounds(new Rectangle(685, 30, 90, 25));
    jButtonNextWoche.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
    jButtonNextWoche.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNextWoche_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(25, 65, 970, 530));
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(820, 625, 175, 30));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonDrucken.setText("PDF-Ausgabe");
    jButtonDrucken.setBounds(new Rectangle(580, 625, 225, 30));
    jButtonDrucken.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonDrucken.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDrucken_actionPerformed(e);
      }
    });
    jButtonTermin.setText("Termin eintragen");
    jButtonTermin.setBounds(new Rectangle(340, 625, 225, 30));
    jButtonTermin.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jButtonTermin.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonTermin_actionPerformed(e);
      }
    });

    // The entry button is added only if the session allows appointments without a patient or the
    // role is STUNDENPLAN or SUPERVISOR; otherwise it is created but never shown.
    if(session.terminOhnePatErlaubt ||
     session.getDienstleisterRolle().equals("STUNDENPLAN")  ||
     session.getDienstleisterRolle().equals("SUPERVISOR") ){
      cp.add(jButtonTermin, null);
  }

    cp.add(jButtonSchliessen, null);
    cp.add(jButtonDrucken, null);

    cp.add(jButtonNextWoche, null);
    cp.add(jButtonPrevWoche, null);
    cp.add(jLabelWocheAnzeige, null);
    cp.add(jScrollPane1, null);
    currentDate = Calendar.getInstance();
    // Calendar moves to the Monday of the current week as the locale defines it, so with a
    // Sunday-first week, a Sunday jumps ahead to the next Monday.
    currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    init(currentDate);
  }

/**
 * Returns the largest number of top-level appointments (ATTACHED_TERMIN_ID=0) on any of the six
 * days from weekToShow on, and init uses it as the row count. The passed Calendar is moved six
 * days forward, so callers pass a copy.
 */
int maxTerminZahl(Calendar weekToShow){
    currentDateStart = Calendar.getInstance();
    currentDateStart.setTime(weekToShow.getTime());

    int terminZahlMax=0;
    for (int i = 0; i < 6; i++) {
        // Calendar.MONTH is zero-based, so the MONAT lookup matches January as 0, and the
        // ZPT_MONAT_JAHR rows must use the same numbering.
        int akt_monat = weekToShow.get(Calendar.MONTH);
        int akt_jahr = weekToShow.get(Calendar.YEAR);
        int tagHeute = weekToShow.get(Calendar.DAY_OF_MONTH);
        String sqlWhere = "JAHR=" + akt_jahr + " AND " + "MONAT=" + akt_monat;

        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                                 "ZPT_MONAT_JAHR", "*",
                                                 sqlWhere, "");
        Vector jahrMonVec = ds.getObjectArray();
        // With no month row or no day row, a day counts as zero appointments and leaves the
        // maximum unchanged.
        if(jahrMonVec.size()>0){
            AmbOS_Monat_Jahr jahrMonat = (AmbOS_Monat_Jahr)jahrMonVec.elementAt(0);
            sqlWhere = "MONAT_ID="+jahrMonat.getId()+" AND "+
                "TAG="+tagHeute;
            AmbOS_DataSource ds1 = new AmbOS_DataSource(session,
                                                     "ZPT_TAG_MONAT", "*",
                                                     sqlWhere, "order by TAG");
            Vector tageVec = ds1.getObjectArray();
            AmbOS_Tag_Monat tagMonat=null;
            if(tageVec.size()>0){
                tagMonat = (AmbOS_Tag_Monat) tageVec.elementAt(0);
            }
            if(tagMonat!=null){
            String sqlStr="TAG_ID="+tagMonat.getId()+
                  " AND "+
                  "DIENSTL_ID="+dienstleister.getTherapeut_nr() +
                " AND ATTACHED_TERMIN_ID=0";

          AmbOS_DataSource ds2 = new AmbOS_DataSource(session,
                                                 "ZPT_RAUM_TERMIN", "*",
                                                 sqlStr,
                                                 "ORDER BY STUNDE,TERMIN_DATE");
            Vector termineVec = ds2.getObjectArray();

          if(terminZahlMax<termineVec.size()){
            terminZahlMax=termineVec.size();
          }
          }
      }
      // roll never carries into the year, so stepping past 31 December lands on 1 January of the
      // same year. Seeing day 1 then rolls the year forward by one.
      weekToShow.roll(Calendar.DAY_OF_YEAR, true);
      if (weekToShow.get(Calendar.DAY_OF_YEAR) == 1) { //Jahr weiter
        weekToShow.roll(Calendar.YEAR, true);
      }
    }
    return terminZahlMax;
}
  /**
   * Rebuilds the label, headers, cells and table for the six days from weekToShow on, and moves
   * weekToShow six days forward. Each day runs the same three lookups as maxTerminZahl: month row,
   * then day row, then the provider's appointments ordered by hour and time.
   */
  void init(Calendar weekToShow) {

    currentDateStart = Calendar.getInstance();
    currentDateStart.setTime(weekToShow.getTime());

    int weekNoInYear = weekToShow.get(Calendar.WEEK_OF_YEAR);

    int jahr = weekToShow.get(Calendar.YEAR);
    jLabelWocheAnzeige.setText(weekNoInYear + ". Woche" + "(" + jahr + ")");
    Calendar newCal = Calendar.getInstance();
    newCal.setTime(weekToShow.getTime());
    // A copy goes in so that maxTerminZahl's day stepping does not shift the loop below.
    int terminZahlMax= maxTerminZahl(newCal);
    
    Vector<Vector> tagTerminVec = new Vector<Vector>();
    columnNamesV = new Vector();
    for (int i = 0; i < 6; i++) {
      columnNamesV.add(TherOS_Format.dateTostringWithWeekDay(weekToShow.getTime()));
      String st="";
      int akt_monat = weekToShow.get(Calendar.MONTH);
      int akt_jahr = weekToShow.get(Calendar.YEAR);
      int tagHeute = weekToShow.get(Calendar.DAY_OF_MONTH);
      String sqlWhere = "JAHR=" + akt_jahr + " AND " + "MONAT=" + akt_monat;

      AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                               "ZPT_MONAT_JAHR", "*",
                                               sqlWhere, "");
      Vector jahrMonVec = ds.getObjectArray();
        // One day's cell texts, in query order. A day without a month or day row stays empty and
        // is later filled only with placeholders.
        Vector<String> tagVec = new Vector<String>();
        if(jahrMonVec.size()>0){
            AmbOS_Monat_Jahr jahrMonat = (AmbOS_Monat_Jahr)jahrMonVec.elementAt(0);
            sqlWhere = "MONAT_ID="+jahrMonat.getId()+" AND "+
                "TAG="+tagHeute;
            AmbOS_DataSource ds1 = new AmbOS_DataSource(session,
                                                     "ZPT_TAG_MONAT", "*",
                                                     sqlWhere, "order by TAG");
            Vector tageVec = ds1.getObjectArray();
            AmbOS_Tag_Monat tagMonat=null;
            if(tageVec.size()>0){
                tagMonat = (AmbOS_Tag_Monat) tageVec.elementAt(0);
            }
            if(tagMonat!=null){
            String sqlStr="TAG_ID="+tagMonat.getId()+
                  " AND "+
                  "DIENSTL_ID="+dienstleister.getTherapeut_nr() +
                " AND ATTACHED_TERMIN_ID=0";

          AmbOS_DataSource ds2 = new AmbOS_DataSource(session,
                                                 "ZPT_RAUM_TERMIN", "*",
                                                 sqlStr,
                                                 "ORDER BY STUNDE,TERMIN_DATE");
            Vector termineVec = ds2.getObjectArray();

          for(int j=0;j<termineVec.size();j++){
            AmbOS_Raum_Termin raumTermin =  (AmbOS_Raum_Termin) termineVec.elementAt(j);
            int tmpInt=raumTermin.getDauer();
            // Duration in minutes is the stored unit count times the session clock step. For
            // example, getDauer 3 with ET_TAKT 15 gives a time line ending ", 45 Min", and zero
            // units shows the time alone.
            int stDauer= tmpInt*session.ET_TAKT;
            AmbOS_Patient patient = raumTermin.getPatient(session);

            st="";
            // Each cell is built line by line: patient name (only if a patient is attached), free
            // comment, time with optional duration, and room name (only if a room is found).
            if(patient!=null){
                st= patient.getPatNameVorname()+"\n";
                st+= raumTermin.getFreieKommentar()+"\n";
            }else{
                st+= raumTermin.getFreieKommentar()+"\n";
            }
            if(stDauer>0){
                st+= raumTermin.getZeit(session)+", "+stDauer+" Min\n";
            }else{
                st+= raumTermin.getZeit(session)+"\n";
            }
            AmbOS_Th_Raum raum=raumTermin.getRaum(session);
            if(raum!=null){
                st+= raumTermin.getRaum(session).getRaumName()+"\n";
            }
            System.out.println(st);
            tagVec.add(st);
          }
          }
        }
            // Tage mit weniger Terminen auf die Zeilenzahl auffuellen
            int diff= terminZahlMax-tagVec.size();
            // Padding with "--" gives every column terminZahlMax entries, so the row loop below
            // can read index i in each day. A day with more entries than terminZahlMax gets a
            // negative diff and no padding.
            for(int k=0;k<diff;k++){
                tagVec.add("--");
            }

      tagTerminVec.add(tagVec);
      weekToShow.roll(Calendar.DAY_OF_YEAR, true);
      if (weekToShow.get(Calendar.DAY_OF_YEAR) == 1) { //Jahr weiter
        weekToShow.roll(Calendar.YEAR, true);
      }
    }
    Vector rowData = new Vector();
    Vector colData = new Vector();

    Vector tagVecMo=tagTerminVec.elementAt(0);
    Vector tagVecDi=tagTerminVec.elementAt(1);
    Vector tagVecMi=tagTerminVec.elementAt(2);
    Vector tagVecDo=tagTerminVec.elementAt(3);
    Vector tagVecFr=tagTerminVec.elementAt(4);
    Vector tagVecSa=tagTerminVec.elementAt(5);
      rowData = new Vector();
    // Turns the six day columns into table rows: row i holds the i-th appointment of each day, so
    // zero appointments in the week gives an empty table.
    for (int i = 0; i < terminZahlMax; i++) {
      colData = new Vector();
      colData.add(tagVecMo.elementAt(i));
      colData.add(tagVecDi.elementAt(i));
      colData.add(tagVecMi.elementAt(i));
      colData.add(tagVecDo.elementAt(i));
      colData.add(tagVecFr.elementAt(i));
      colData.add(tagVecSa.elementAt(i));
      rowData.add(colData);
    }

    TherOS_TableModel tableModelWochenSicht = new TherOS_TableModel(rowData,
        columnNamesV);
    // The sorter goes into the inherited globalTherOS_TableSorter field, which the PDF handler
    // reads together with tableWochenSicht.
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModelWochenSicht);
    tableWochenSicht = new TherOS_Table(globalTherOS_TableSorter,false);
    globalTherOS_TableSorter.setTableHeader(tableWochenSicht.getTableHeader());
    // A 100-pixel row leaves room for the four-line cell text drawn by ColorRenderer.
    tableWochenSicht.setRowHeight(100);
    tableWochenSicht.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
    for (int k = 0; k < columnNamesV.size(); k++) {
      TableColumn col = tableWochenSicht.getColumnModel().getColumn(k);
      col.setPreferredWidth(50);
      col.setCellRenderer(new ColorRenderer());
    }
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    // A JViewport holds a single view, so adding the new table replaces the one from the previous
    // init call.
    jScrollPane1.getViewport().add(tableWochenSicht, null);

  }

  private void jButtonPrevWoche_actionPerformed(ActionEvent e) {

    // currentDate steht nach init auf dem letzten Tag der angezeigten Woche
    for (int i = 0; i < 13; i++) {
      currentDate.roll(Calendar.DAY_OF_YEAR, false);
            // A backward roll from 1 January wraps to 31 December of the same year, so reaching
            // that date also moves the year back by one.
            if(currentDate.get(Calendar.MONTH)==Calendar.DECEMBER){
                  if (currentDate.get(Calendar.DAY_OF_MONTH) == 31) { //Jahr zurueck
                    currentDate.roll(Calendar.YEAR, false);
            }
    }
    }
    init(currentDate);
  }

  private void jButtonNextWoche_actionPerformed(ActionEvent e) {
    // One day forward from the Sunday left by init is the next Monday. Reaching day 1 of the year
    // means the roll wrapped, so the year is advanced.
    currentDate.roll(Calendar.DAY_OF_YEAR, true);
    if (currentDate.get(Calendar.DAY_OF_YEAR) == 1) { //Jahr weiter
      currentDate.roll(Calendar.YEAR, true);
    }
    init(currentDate);
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void jButtonDrucken_actionPerformed(ActionEvent e) {
        // Both values are set only after init has built a table, so the export runs only once a
        // week is shown.
        if(globalTherOS_TableSorter!=null && tableWochenSicht!=null){
          createHtmlDocFromJTable("Termine von: "+dienstleister.getNameVoname(),
                               globalTherOS_TableSorter, tableWochenSicht);
        }
  }

  /**
   * Draws each cell as a multi-line text area, so the newline-separated lines from init show one
   * under another. Selection and focus do not change the look.
   */
  public class ColorRenderer extends JTextArea
      implements TableCellRenderer
  {
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;
    String dinstlName="";
            AmbOS_Dienstleister dienstl;

    public ColorRenderer() {
      setOpaque(true);
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column) {
        // Every cell value comes from init as a String, either an appointment text or "--".
        String newValue=(String)value;
            this.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
      this.setText(newValue);

      return this;
    }
  }

    /**
     * Opens the month planning dialog for entering an appointment, then reloads the week that was
     * on screen. Administration staff get the "-Alle-" location; everyone else gets the logged-in
     * therapist's location.
     */
    private void jButtonTermin_actionPerformed(ActionEvent e) {
        String standOrt = "-Alle-";
        if(!session.istVerwaltung()){
            standOrt = session.getLogin_therapeut().getStandort();
        }

        AmbOS_Dialog terminPlan = new AmbOS_Termin_Monat_Sicht(this, "", null, null, null, standOrt);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = terminPlan.getSize();
        // The dialog size is capped at the screen size before centering, so the computed position
        // is never negative.
        if (dialogSize.height > screenSize.height) {
          dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
          dialogSize.width = screenSize.width;
        }
        terminPlan.setLocation( (screenSize.width - dialogSize.width) / 2,
                             (screenSize.height - dialogSize.height) / 2);

       terminPlan.visible(true);
        // Reloading from currentDateStart shows the same week with any new entries and leaves
        // currentDate unchanged for the week buttons.
        init(currentDateStart);

    }


}

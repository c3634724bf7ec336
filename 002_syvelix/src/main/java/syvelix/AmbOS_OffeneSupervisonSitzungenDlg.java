/*
 * Shows a modal, fixed-layout dialog listing unbilled supervision services, either for one
 * supervisee with a given supervisor or for a supervision group. The constructors store which mode
 * applies, then jbInit builds the widgets and calls init. init loads the open services, fills the
 * table, and totals the hours and amounts shown in the two labels. The table, its sorter and the
 * session come from the AmbOS_Dialog base class. The PDF button exports the current table through
 * an inherited HTML-document helper, and the back button closes the dialog.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_MultiLineCellRenderer;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Supervision_Gruppe;
import brilario.AmbOS_Supervisionsleistungen;
import brilario.AmbOS_SupvisorenRechnung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.table.TableCellRenderer;

public class AmbOS_OffeneSupervisonSitzungenDlg  extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  /**
   * Set only by the supervisee constructor; whether it is null decides the mode (single or group)
   * in the title, columns, rate and export heading.
   */
  private AmbOS_Dienstleister selectedSupervisand = null;
  /**
   * Set only by the group constructor; in group mode init and jbInit dereference it, so it must
   * not be null then.
   */
  private AmbOS_Supervision_Gruppe supvisionsGruppe = null;
  private JSeparator jSeparator1 = new JSeparator();
  private TherOS_TableModel tableModel;
  private TherOS_JPanel cp = new TherOS_JPanel();
  /**
   * Services not yet billed, reloaded on every init call.
   */
  private Vector offeneSitzungenVec = new Vector();
  /**
   * Set in init to the same Vector object as offeneSitzungenVec, not a copy.
   */
  private Vector alleOffeneSitzungenVec = new Vector();
  /**
   * Must be non-null: init reads its therapist number and its single or group rate for every row.
   */
  private AmbOS_Dienstleister selectedSupervisor = null;
  private JLabel jLabel = null;
  private JLabel jLabel1 = null;
  /**
   * Sum of the per-row unit counts computed in init; reset to 0 there before each reload.
   */
  private int gesamtStunden = 0;
  /**
   * Sum of the per-row amounts (rate times units) computed in init; reset to 0 there before each
   * reload.
   */
  private double gesamtBetrag = 0;
  private String mandant = "";


  /**
   * Opens the dialog for one supervisee. If supervisee is null, jbInit falls back to the group
   * title with no group set, so a supervisee should be passed.
   */
  public AmbOS_OffeneSupervisonSitzungenDlg(AmbOS_Dialog parent, AmbOS_Dienstleister supervisand, AmbOS_Dienstleister supV) {
    super(parent, "",true);
    if (supervisand != null) {
      selectedSupervisand = supervisand;
      mandant = selectedSupervisand.getStandort();
    }
    selectedSupervisor = supV;
    try {
      jbInit();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens the dialog for a supervision group. selectedSupervisand stays null, which puts init into
   * group mode.
   */
  public AmbOS_OffeneSupervisonSitzungenDlg(AmbOS_Dialog parent,  AmbOS_Supervision_Gruppe supGr, AmbOS_Dienstleister supV) {
    super(parent, "",true);
    if (supGr != null) {
      supvisionsGruppe = supGr;
      mandant = supGr.getMandant();
    }
    selectedSupervisor = supV;
    try {
      jbInit();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Places every component at absolute bounds on a null-layout panel, then calls init, which fills
   * the table. Both total labels sit at y 571, just below the scroll pane that ends at y 560 (30 +
   * 530).
   */
  private void jbInit() throws Exception {

    jLabel1 = new JLabel();
    jLabel1.setBounds(new Rectangle(711, 571, 279, 34));
    jLabel1.setText("Gesamtbetrag: ");
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(15, 571, 279, 34));
    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel.setText("Gesamtstundenzahl: ");
    setSize(new Dimension(1012, 776));
    cp=new TherOS_JPanel(); cp.setLayout(null);
    setContentPane(cp);

    // The title picks the mode from selectedSupervisand, matching the branch init later uses for
    // loading rows.
    if (selectedSupervisand != null) {
      setTitle("Offene Supervisionsleistungen  von Supervisand: " + selectedSupervisand.getNameVoname());
    }
    else {
      setTitle("Offene Supervisionsleistungen  von Supervisionsgruppe: "  + supvisionsGruppe.getGr_name());
    }

    jSeparator1.setBounds(new Rectangle(15,686,975,8));
    jScrollPane1.setBounds(new Rectangle(15, 30, 975, 530));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(15, 704, 165, 30));
    jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
            jButtonPrint_actionPerformed(e);
        }
    });
    jButtonCancel.setText("Zur\u00fcck");
    jButtonCancel.setBounds(new Rectangle(825, 704, 165, 30));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    cp.add(jSeparator1, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel, null);
    cp.add(jLabel1, null);
    init();
  }

/**
 * Rebuilds the table from the current open services and recomputes both totals, so it can be
 * called again to refresh the view.
 */
void init() {
  // Takes the previous table out of the viewport so a repeat call replaces the table instead of
  // stacking a second one.
  if (globalTable != null) jScrollPane1.getViewport().remove(globalTable);
  gesamtStunden = 0;
  gesamtBetrag = 0;
  if (selectedSupervisand != null) {
      offeneSitzungenVec = selectedSupervisand.getNichtAbgerechneteEinzelSupLeistungen(session,selectedSupervisor.getTherapeut_nr());
  }
  else {
    offeneSitzungenVec = supvisionsGruppe.getNichtAbgerechneteGruppenSupLeistungen(session);
  }
  alleOffeneSitzungenVec = offeneSitzungenVec;
  Vector columnNamesV = new Vector();
  columnNamesV.add("Bezeichnung");
  columnNamesV.add("Datum");
  columnNamesV.add("Dauer");
  columnNamesV.add("Anzahl Stunden");
  columnNamesV.add("Betrag");
  // Group mode gets a sixth column, filled from each service's getMerkmal value.
  if (selectedSupervisand == null) columnNamesV.add("SupervisandInnen");
  Vector rowData = new Vector();
  for (int i = 0; i < offeneSitzungenVec.size(); i++) {
    AmbOS_Supervisionsleistungen leistung = (AmbOS_Supervisionsleistungen) offeneSitzungenVec.elementAt(i);
    Vector colData = new Vector();
    colData.add(leistung.getSitzungstypName(session));
    colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(leistung.getDatum()));
    // A service with no positive duration shows "-" instead of a minute count.
    if (leistung.getDauer() > 0) {
      colData.add(new Integer(leistung.getDauer()).toString() + " Min.");
    }
    else colData.add("-");
    AmbOS_Sitzungstyp sitzTyp = leistung.getSitzungsTyp(session);
    int zeitEinheit = sitzTyp.getZeitEinheit();
    int dauer = leistung.getDauer();
    int einheit = 1;
    // Units are whole multiples of the session type's time unit, found by integer division. For
    // example, 90 min with a 45-min unit gives 2, and 50 min gives 1. A time unit of 0 or less
    // keeps the default of 1, while a duration of 0 with a positive unit gives 0.
    if (zeitEinheit > 0 ) einheit = dauer / zeitEinheit;
    colData.add(new Integer(einheit).toString());
    gesamtStunden += einheit;
    String st = "";
    double betrag = 0;
    // The hourly rate depends on the mode: getEs_betrag for a single supervisee, getGs_betrag for
    // a group. For example, a rate of 80.0 times 2 units gives 160.0, which is then passed through
    // convertPoint2Comma for display.
    if (selectedSupervisand != null) {
      betrag = selectedSupervisor.getEs_betrag();
      betrag = betrag * (double) einheit;
      st = (new Double(betrag)).toString();
      st = TherOS_Format.convertPoint2Comma(st);
    }
    else {
      betrag = selectedSupervisor.getGs_betrag();
      betrag = betrag * (double) einheit;
      st = (new Double(betrag)).toString();
      st = TherOS_Format.convertPoint2Comma(st);
    }
    gesamtBetrag += betrag;
    colData.add(st);
    if (selectedSupervisand == null) colData.add(leistung.getMerkmal());
    rowData.add(colData);
  }

jLabel.setText("Gesamtstundenzahl: " + gesamtStunden);
// The total is shown with Double.toString, so it keeps the decimal point (e.g. "160.0"), unlike
// the converted cells.
jLabel1.setText("Gesamtbetrag: " + (new Double(gesamtBetrag)).toString());

  TherOS_TableModel tableModel = new TherOS_TableModel (rowData,columnNamesV);
  // The sorter wraps the model and is stored in an inherited field, because the PDF export reads
  // that same field.
  globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
  globalTable = new TherOS_Table(globalTherOS_TableSorter,false);
  globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
  tableModel.setEditableColumn(0);

  // Multi-line cells and 100-pixel rows apply only to group mode with at least one row, so the
  // participant column can wrap.
  if (selectedSupervisand == null && rowData.size() > 0) {
    TableCellRenderer cellRenderer = new TherOS_MultiLineCellRenderer();
    globalTable.setDefaultRenderer(java.lang.Object.class, cellRenderer);
    globalTable.setRowHeight(100);
  }
  jScrollPane1.getViewport().add(globalTable, null);
  this.repaint();
}

/**
 * Exports only after init has built both the sorter and the table. Each is wrapped in a
 * one-element Vector, together with one section heading, because the inherited helper accepts
 * several tables.
 */
private void jButtonPrint_actionPerformed(ActionEvent e) {
  if ((globalTherOS_TableSorter != null) && (globalTable != null)) {
    Vector tsVec = new Vector();
    tsVec.add(globalTherOS_TableSorter);
    Vector tVec = new Vector();
    tVec.add(globalTable);
    Vector<String> tableHeader = new Vector<String>();
    tableHeader.add("Offene Supervisionsleistungen");
    // The heading names the supervisee or the group, following the same mode check as the title.
    if (selectedSupervisand != null)  createHtmlDocFromJTableMehrereTabelle("<font size=\"+3\">Offene Supervisionsleistungen von Supervisand: " + selectedSupervisand.getVonameName() + "</font>", tsVec,tVec,tableHeader);
    else createHtmlDocFromJTableMehrereTabelle("<font size=\"+3\">Offene Supervisionsleistungen von Supervisionsgruppe : " + supvisionsGruppe.getGr_name() + "</font>", tsVec,tVec,tableHeader);
    }
}

private void jButtonCancel_actionPerformed(ActionEvent e) {
  // Closing goes through the inherited disposeZpt and not through dispose.
  disposeZpt();
}

private void rechnungErstellenSuperGr() {
  if (offeneSitzungenVec.size() == 0) return;
  String format = "";
  format = readHtmlDatei(AmbOS_Session.FORMS_DIR + "Rechnung_gSupervision_" + mandant + ".html");
  if (format.length() > 0) {

    if (selectedSupervisor.getSex().equalsIgnoreCase("m")) format = format.replaceAll("#anrede#", "Herrn");
    else format = format.replaceAll("#anrede#", "Frau");

    format = format.replaceAll("#supervisionname#", selectedSupervisor.getVorname() + "&nbsp;" + selectedSupervisor.getName());
    format = format.replaceAll("#stra\u00dfe#", selectedSupervisor.getStrasse());
    format = format.replaceAll("#Stadt#", selectedSupervisor.getStadt());
    format = format.replaceAll("#kontoNr#",selectedSupervisor.getKontoNr());
    format = format.replaceAll("#blz#",selectedSupervisor.getBlz());
    format = format.replaceAll("#bank#",selectedSupervisor.getBank());
    String tableStr = createHTMLFromJTable(globalTable);
    format = format.replaceAll("#Liste#", tableStr);
    format = format.replaceAll("#gesamtzahl# ", (new Integer(gesamtStunden)).toString());
    String st = (new Double(gesamtBetrag)).toString();
    st = TherOS_Format.convertPoint2Comma(st);
    format = format.replaceAll("#gesamtbetrag#", st);
    Vector supervisandenVec = supvisionsGruppe.getSupervisanden(session);
    String wbJagang = "";
    String teilnehmerName = "";
    for (int i = 0; i < supervisandenVec.size(); i++) {
      AmbOS_Dienstleister di = (AmbOS_Dienstleister) supervisandenVec.elementAt(i);
      if (wbJagang.length() > 0) {
        wbJagang+=",";
        teilnehmerName+=",";
      }
      wbJagang+=di.getWb_jahrgangName(session);
      teilnehmerName+=di.getVorname() + "&nbsp;" + di.getName();
    }
    format = format.replaceAll("#lerhrgang#",wbJagang);
    format = format.replaceAll("#teilnemer#",teilnehmerName);
    format = format.replaceAll("#gruupe#",supvisionsGruppe.getGr_name());
    st = "" + supvisionsGruppe.getSupStundenAnzahl(session);
    format = format.replaceAll("#gruppen-stunden#",st);
    format = format.replaceAll("#gesamt-stunden#","" + supvisionsGruppe.getKontingent());


    File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
    if (outputPdf.exists()) outputPdf.delete();
    String header = "";String footer = "";
    String urlstring = createTmpHTMLDatei(format);
    if (generatePDF(urlstring,outputPdf,null,null,header,footer)) {
      sendToPrinter(outputPdf.getAbsolutePath());
      saveRechnung(outputPdf);
      init();
      File tmpFile = new File(urlstring);
      if (tmpFile.exists()) tmpFile.delete();
    }
  }
}

private void rechnungErstellenSuperVisand() {
  if (offeneSitzungenVec.size() == 0) return;
  String format = "";
  format = readHtmlDatei(AmbOS_Session.FORMS_DIR + "Rechnung_eSupervision_" + mandant + ".html");
  if (format.length() > 0) {

    if (selectedSupervisor.getSex().equalsIgnoreCase("m")) format = format.replaceAll("#anrede#", "Herrn");
    else format = format.replaceAll("#anrede#", "Frau");

    format = format.replaceAll("#supervisionname#", selectedSupervisor.getVorname() + "&nbsp;" + selectedSupervisor.getName());
    format = format.replaceAll("#stra\u00dfe#", selectedSupervisor.getStrasse());
    format = format.replaceAll("#Stadt#", selectedSupervisor.getStadt());
    format = format.replaceAll("#kontoNr#",selectedSupervisor.getKontoNr());
    format = format.replaceAll("#blz#",selectedSupervisor.getBlz());
    format = format.replaceAll("#bank#",selectedSupervisor.getBank());
    format = format.replaceAll("#lerhrgang#",selectedSupervisand.getWb_jahrgangName(session));
    String tableStr = createHTMLFromJTable(globalTable);
    format = format.replaceAll("#Liste#", tableStr);
    format = format.replaceAll("#gesamtzahl# ", (new Integer(gesamtStunden)).toString());
    String st = (new Double(gesamtBetrag)).toString();
    st = TherOS_Format.convertPoint2Comma(st);
    format = format.replaceAll("#gesamtbetrag#", st);
    format = format.replaceAll("#teilnehmer#",selectedSupervisand.getNameVoname());
    st = "" + selectedSupervisand.getAnzahlEinzelSupSitzungen(session);
    format = format.replaceAll("#Einzel-stunden#",st);


    File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
    if (outputPdf.exists()) outputPdf.delete();
    String header = "";
    String footer = "";
    String urlstring = createTmpHTMLDatei(format);

    if (generatePDF(urlstring,outputPdf,null,null,header,footer)) {
      sendToPrinter(outputPdf.getAbsolutePath());
      saveRechnung(outputPdf);
      init();
      File tmpFile = new File(urlstring);
      if (tmpFile.exists()) tmpFile.delete();
    }
  }
}

private void saveRechnung(File pdfFile) {
  try {
    FileInputStream fis = new FileInputStream(pdfFile);
    if (fis != null) {
      int rechAnzahl = selectedSupervisor.getAlleRechnungen(session).size();
      Calendar calenderDate = Calendar.getInstance();
      int jahr = calenderDate.get(Calendar.YEAR);
      Long maxValue = (session.ds.getSequenceNextValue("AMBOS_SUP_RECHNUNG_SEQ", session));
      AmbOS_SupvisorenRechnung supRech = new AmbOS_SupvisorenRechnung();
      supRech.setRech_nr(selectedSupervisor.getName() + "-" + jahr + "/" + (rechAnzahl + 1));
      supRech.setId(maxValue.intValue());
      if (selectedSupervisand == null) supRech.setGruppeID(supvisionsGruppe.getId());
      else supRech.setTeinehmerID(selectedSupervisand.getTherapeut_nr());
      supRech.setBetrag(gesamtBetrag);
      supRech.setDate(new java.util.Date());
      supRech.setFileDataSize((int)pdfFile.length());
      supRech.setSupervisorID(selectedSupervisor.getTherapeut_nr());
      supRech.setRechnungFileData(fis);
      supRech.executeInsertCmd(session);
      supRech.speicherPDF_Rechnung(session);
      // jetzt die supervisionsleistungen mit richtiger Rechnungs ID versehen
      for (int i = 0; i < alleOffeneSitzungenVec.size(); i++) {
        AmbOS_Supervisionsleistungen s = (AmbOS_Supervisionsleistungen) alleOffeneSitzungenVec.elementAt(i);
        s.setRechnungsID(maxValue.intValue());
        s.speicherRechnungsNr(session);
      }
    }
  }catch (Exception ex) {
    System.out.println(ex.getMessage());
  }
}

}

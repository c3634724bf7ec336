/*
 * Lets the user pick a date range, either from a preset period in the combo box or typed into the
 * two fields, and loads the stored invoices in that range from ZPT_RECHNUNG into a sortable
 * six-column table. A row is selected by the Anzeigen button or by a double click, and its ID is
 * looked up in rechnungenVec to set selectedRech. edit() then opens a creation dialog when the
 * invoice has no file data, or writes the stored file to the PDF output file and passes its path
 * to sendToPrinter. A search must run before any selection can resolve, because the table and
 * rechnungenVec are only filled there.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonShow;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient_Rechnung;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_GespeicherteRechnungenDlg extends AmbOS_Dialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonShow jButtonAnzeigen = new TherOS_JButtonShow();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Holds the six header names built in init(). Their order must match the order of the values
   * added per row in the search, and column 0 must stay the ID because selection reads it back as
   * an Integer.
   */
  private Vector columnNamesV;
  private TherOS_JTextfieldDatum jTextFieldVon = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldBis = new TherOS_JTextfieldDatum();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
  /**
   * Holds the invoices of the last search that returned a non-null result. Selection maps a table
   * row back to one of these objects by ID.
   */
  private Vector rechnungenVec;
  /**
   * A new table is built on each successful search and replaces the previous one in the scroll
   * pane.
   */
  private TherOS_Table table;
  /**
   * Holds the last invoice resolved from a row. A new search does not reset it, so Anzeigen can
   * still open an invoice from earlier results.
   */
  private AmbOS_Patient_Rechnung selectedRech;
  private TherOS_JComboBox jComboBoxZeitraum = null;
  private JLabel jLabel11 = null;


  /**
   * If jbInit throws, the stack trace is printed and the dialog is still returned, possibly only
   * partly built.
   */
  public AmbOS_GespeicherteRechnungenDlg(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

    public AmbOS_GespeicherteRechnungenDlg(AmbOS_Dialog parent, String title, boolean modal) {
      super(parent, title, modal);
      try {
        jbInit();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }


    /**
     * The content pane uses a null layout, so every component depends on its explicit bounds. The
     * combo box is added after both date fields exist because its listener writes into them.
     */
    private void jbInit() throws Exception {
    jLabel11 = new JLabel();
    jLabel11.setBounds(new Rectangle(5, 5, 88, 30));
    jLabel11.setText("Zeitraum:");
    jLabel11.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jScrollPane1.setBounds(new Rectangle(11, 90, 755, 310));
    this.setSize(new Dimension(790, 500));
    this.setTitle("Gesp. Abrechnungen suchen");
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    jButtonAnzeigen.setText("Anzeigen");
    jButtonAnzeigen.setBounds(new Rectangle(140, 410, 220, 35));
    jButtonAnzeigen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAnzeigen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAnzeigen_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(450, 410, 220, 35));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jTextFieldVon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldVon.setBounds(new Rectangle(93, 44, 120, 35));
    jTextFieldBis.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldBis.setBounds(new Rectangle(286, 44, 120, 35));
    // These defaults (today, and the first day of the current month) are set before the combo box
    // is built, so a selection event fired while the box is filled can overwrite them.
    jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
    jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(TherOS_Format.getErstenDatumDesAktuellenMonat()));
    jLabel1.setText("Von:");
    jLabel1.setBounds(new Rectangle(45, 44, 41, 35));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel2.setText("Bis:");
    jLabel2.setBounds(new Rectangle(235, 45, 41, 35));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSuchen.setText("Rechnungen suchen");
    jButtonSuchen.setBounds(new Rectangle(545, 9, 220, 35));
    jButtonSuchen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    cp.add(jButtonSuchen, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldBis, null);
    cp.add(jTextFieldVon, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonAnzeigen, null);
    cp.add(jScrollPane1, null);
    cp.add(getJComboBoxZeitraum(), null);
    cp.add(jLabel11, null);
    jButtonSuchen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSuchen_actionPerformed(e);
      }
    });
    init();
  }
  /**
   * The six names here also fix how many columns the search sizes (indexes 0 to 5). Adding or
   * removing one means changing the row building and the width settings too.
   */
  void init(){
    columnNamesV = new Vector();
    columnNamesV.add(new String("ID"));
    columnNamesV.add(new String("RechnungsNr"));
    columnNamesV.add(new String("PatientenName"));
    columnNamesV.add(new String("Datum"));
    columnNamesV.add(new String("Betrag"));
    columnNamesV.add(new String("Geb.Ordnen"));
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Runs only when both fields hold text. The text goes into the WHERE clause exactly as shown, so
   * the comparison uses the display format from TherOS_Format, and results are ordered by DATUM.
   */
  private void jButtonSuchen_actionPerformed(ActionEvent e) {
      if((!jTextFieldVon.getText().equals("")) && ((!jTextFieldBis.getText().equals("")))){
          // Hochkommas verdoppeln, damit die Eingabe den SQL-String nicht beenden kann
          String sqlWhere = "DATUM>='"+jTextFieldVon.getText().replace("'", "''")+"' AND DATUM<='"+jTextFieldBis.getText().replace("'", "''")+"'";
          AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_RECHNUNG", "*", sqlWhere, "order by DATUM");
          rechnungenVec = myDataSource.getObjectArray();
          // When the data source returns null, nothing is rebuilt and the table from the previous
          // search stays visible.
          if(rechnungenVec != null){
              Vector rowData = new Vector();
              for(int i=0; i<rechnungenVec.size(); i++){
                  AmbOS_Patient_Rechnung rechnung = (AmbOS_Patient_Rechnung)rechnungenVec.elementAt(i);
                  Vector colData = new Vector();
                  // Each invoice becomes one row of six values in header order. Column 0 must be
                  // an Integer, because setSelected and table_mouseClicked cast it back.
                  colData.add(new Integer(rechnung.getId()));
                  colData.add(new Integer(rechnung.getRech_nr()));
                  colData.add(rechnung.getKlient_name(session));
                  colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(rechnung.getDate()));
                  colData.add(rechnung.getBetragString());
                  colData.add(rechnung.getGebOrdn());
                  rowData.add(colData);
              }
              TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
              TherOS_TableSorter therOS_TableSorter = new TherOS_TableSorter(tableModel);
              // Linking the sorter to the table header makes the columns sortable by clicking
              // them. Rows are later matched by the ID value, not by their position in
              // rechnungenVec.
              table = new TherOS_Table(therOS_TableSorter,false);
              therOS_TableSorter.setTableHeader(table.getTableHeader());
              table.setPreferredScrollableViewportSize(new Dimension(500, 70));
              table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
              TableColumn col = table.getColumnModel().getColumn(0);
              col.setPreferredWidth(40);
              col = table.getColumnModel().getColumn(1);
              col.setPreferredWidth(100);
              col = table.getColumnModel().getColumn(2);
              col.setPreferredWidth(200);
              col = table.getColumnModel().getColumn(3);
              col.setPreferredWidth(100);
              col = table.getColumnModel().getColumn(4);
              col.setPreferredWidth(60);
              col = table.getColumnModel().getColumn(5);
              col.setPreferredWidth(280);
              // Each new table gets its own mouse listener. The listener of the replaced table
              // goes away together with that table.
              jScrollPane1.getViewport().add(table,    null);
              table.addMouseListener( new MouseAdapter(){
                      public void mouseClicked(MouseEvent e){
                          table_mouseClicked(e);
                      }
              });
          }
      }else{
          JOptionPane.showMessageDialog(this, "Bitte überprüfen Sie die Datum-Eingabe!");
      }
  }

  /**
   * Reads the ID in column 0 of the selected row and scans rechnungenVec linearly for the invoice
   * with the same ID. If no row is selected, or no invoice matches, selectedRech keeps its
   * previous value.
   */
  void setSelected(){
      if(rechnungenVec != null){
          int selectRowNo = -1;
          if(table != null && table.getSelectedRow() != -1){
              selectRowNo = table.getSelectedRow();
              Integer rechId = (Integer) table.getModel().getValueAt(selectRowNo, 0);
              for(int i=0; i<rechnungenVec.size(); i++){
                  AmbOS_Patient_Rechnung rechnung = (AmbOS_Patient_Rechnung)rechnungenVec.elementAt(i);
                  if(rechnung.getId() == rechId.intValue()){
                      selectedRech = rechnung;
                      return;
                  }
              }
          }
      }
  }

  /**
   * Resolves the clicked row the same way as setSelected on every click. Only when the click count
   * is exactly 2 does it open the invoice, so single and triple clicks only change the selection.
   */
  private void table_mouseClicked(MouseEvent e) {
      if(rechnungenVec != null){
          int selectRowNo = -1;
          if(table != null && table.getSelectedRow() != -1){
              selectRowNo = table.getSelectedRow();
              Integer rechId = (Integer) table.getModel().getValueAt(selectRowNo, 0);
              for(int i=0; i<rechnungenVec.size(); i++){
                  AmbOS_Patient_Rechnung rechnung = (AmbOS_Patient_Rechnung)rechnungenVec.elementAt(i);
                  if(rechnung.getId() == rechId.intValue()){
                      selectedRech = rechnung;
                      break;
                  }
              }
          }
          int noOfClick = e.getClickCount();
          if(noOfClick == 2){
              edit();
          }
      }
  }

  /**
   * Without a selected row, this opens the previously resolved invoice, or does nothing when none
   * was ever resolved.
   */
  private void jButtonAnzeigen_actionPerformed(ActionEvent e) {
    setSelected();
    edit();
  }

  /**
   * Does nothing while selectedRech is null. Otherwise the file data of the selected invoice
   * decides the path: with none, the creation dialog opens for it; otherwise the stored file is
   * written out and printed.
   */
  void edit(){
      if(selectedRech != null){
          if(selectedRech.getRechnungFileData() == null){
              AmbOS_Dialog rechnungAusd = null;
              rechnungAusd = new AmbOS_CreatePatientenRechnungDlg(this, null, selectedRech);
              // Caps the dialog size at the screen size before centering. For example, a dialog
              // 900 wide on an 800 wide screen is treated as 800 wide, giving x = (800 - 800) / 2
              // = 0.
              Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
              Dimension dialogSize =rechnungAusd.getSize();
              if (dialogSize.height > screenSize.height) {
                  dialogSize.height = screenSize.height;
              }
              if (dialogSize.width  > screenSize.width )
                   dialogSize.width  = screenSize.width;

              rechnungAusd.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
              rechnungAusd.visible(true);
          }else{
              try {
                  File outputPdf = GaltaLio_2.getPDFAusgabeDatei();

                  // Loads the invoice again by ID through session and copies its file data stream,
                  // instead of reusing the stream that selectedRech returned for the null check
                  // above.
                  AmbOS_Patient_Rechnung rechnung = session.getRechnungen(selectedRech.getId());
                  InputStream inputStream = rechnung.getRechnungFileData();
                  OutputStream out =  new FileOutputStream(outputPdf);
                  // Copies in chunks of 1024 bytes until read reports no more data. Both streams
                  // are closed before the path is handed to sendToPrinter.
                  byte buf[]=new byte[1024];
                  int len;
                  while((len=inputStream.read(buf))>0)
                      out.write(buf,0,len);
                  out.close();
                  inputStream.close();
                  sendToPrinter(outputPdf.getAbsolutePath());
              } catch (IOException e) {
                  // Fehler beim Schreiben der PDF-Datei werden ignoriert
              }
          }
      }
  }

    /**
     * Diese Methode initialisiert jComboBoxZeitraum
     *
     * @return TherOS_JComboBox
     */
    private TherOS_JComboBox getJComboBoxZeitraum() {
        if(jComboBoxZeitraum == null) {
            jComboBoxZeitraum = new TherOS_JComboBox();
            jComboBoxZeitraum.setBounds(new Rectangle(93, 4, 313, 31));
            // The listener is registered before the items are added, so selection changes that
            // happen while the box is filled also reach the handler and set the date fields.
            jComboBoxZeitraum.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    jComboBoxZeitRaum_itemStateChanged(e);
                }
            });
            jComboBoxZeitraum.addItem("Diesen Monat");
          jComboBoxZeitraum.addItem("Letzten Monat");
          jComboBoxZeitraum.addItem("Dieses Quartal");
          jComboBoxZeitraum.addItem("Letztes Quartal");
          jComboBoxZeitraum.addItem("Zeitraum definieren");
            jComboBoxZeitraum.setSelectedIndex(0);

        }
        return jComboBoxZeitraum;
    }
  /**
   * Both the deselect and the select event of one change call this method. Because it reads the
   * currently selected item rather than the event, both calls write the same values. The custom
   * range clears and unlocks the fields; every other period computes von and bis and locks them.
   */
  private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e) {
      String zeitRaum = (String)jComboBoxZeitraum.getSelectedItem();

      if(zeitRaum!=null && zeitRaum.equals("Zeitraum definieren")){
          jTextFieldBis.setText("");
          jTextFieldVon.setText("");
          jTextFieldBis.setEditable(true);
          jTextFieldVon.setEditable(true);
      }
      else{

          Date von = null;
          Date bis = null;

          if(zeitRaum!=null && zeitRaum.equals("Diese Woche")){
              von = TherOS_Format.getWeek1stDay(new Date());
              bis = TherOS_Format.getWeekLastDay(new Date());
          }

          if(zeitRaum!=null && zeitRaum.equals("Letzte Woche")){
              java.util.Calendar currentDate = java.util.Calendar.getInstance();
              currentDate.add(java.util.Calendar.WEEK_OF_YEAR, -1);

              von = TherOS_Format.getWeek1stDay(currentDate.getTime());
              bis = TherOS_Format.getWeekLastDay(currentDate.getTime());
          }

          // Setting day 1 gives the start of the month, and getActualMaximum gives the last day of
          // that same month. For example, in a 30-day month bis becomes day 30. The time of day is
          // kept from now, but only the date is shown.
          if(zeitRaum!=null && zeitRaum.equals("Diesen Monat")){
              java.util.Calendar currentDate = java.util.Calendar.getInstance();
              currentDate.set(java.util.Calendar.DAY_OF_MONTH, 1);

              von = currentDate.getTime();
              int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
              currentDate.set(java.util.Calendar.DAY_OF_MONTH, maxNoOfDay);

              bis = currentDate.getTime();

          }

          if(zeitRaum!=null && zeitRaum.equals("Letzten Monat")){
              java.util.Calendar currentDate = java.util.Calendar.getInstance();
              // The month is stepped back before day 1 is set. Calendar.add clamps an overflowing
              // day, so day 31 going back into a 30-day month lands on day 30, and setting day 1
              // afterwards still yields the correct month.
              currentDate.add(java.util.Calendar.MONTH, -1);
              currentDate.set(java.util.Calendar.DAY_OF_MONTH, 1);

              von = currentDate.getTime();
              int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
              currentDate.set(java.util.Calendar.DAY_OF_MONTH, maxNoOfDay);

              bis = currentDate.getTime();
          }

        if(zeitRaum!=null && zeitRaum.equals("Dieses Quartal")){
              java.util.Calendar currentDate = java.util.Calendar.getInstance();
              // Months are zero-based, so each branch snaps to 0, 3, 6 or 9. For example, month 4
              // becomes 3, and von is day 1 of month 3. Adding 2 reaches month 5, whose last day
              // becomes bis.
              currentDate.set(java.util.Calendar.DAY_OF_MONTH, 1);

              int month = currentDate.get(java.util.Calendar.MONTH);

              if(month>=0 && month<=2){
                  currentDate.set(java.util.Calendar.MONTH, 0);
              }
              else if(month>=3 && month<=5){
                  currentDate.set(java.util.Calendar.MONTH, 3);
              }
              else if(month>=6 && month<=8){
                  currentDate.set(java.util.Calendar.MONTH, 6);
              }
              else if(month>=9 && month<=11){
                  currentDate.set(java.util.Calendar.MONTH, 9);
              }

              von = currentDate.getTime();

              currentDate.add(java.util.Calendar.MONTH, 2);

              int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
              currentDate.set(java.util.Calendar.DAY_OF_MONTH, maxNoOfDay);

              bis = currentDate.getTime();

        }

        if(zeitRaum!=null && zeitRaum.equals("Letztes Quartal")){
              java.util.Calendar currentDate = java.util.Calendar.getInstance();
              // Day 1 is set before stepping back three months, so no day clamping can occur. For
              // example, month 1 minus 3 gives month 10 of the previous year, which snaps to 9;
              // the range then runs from day 1 of month 9 to the last day of month 11 of that
              // year.
              currentDate.set(java.util.Calendar.DAY_OF_MONTH, 1);
              currentDate.add(java.util.Calendar.MONTH, -3);

              int month = currentDate.get(java.util.Calendar.MONTH);

              if(month>=0 && month<=2){
                  currentDate.set(java.util.Calendar.MONTH, 0);
              }
              else if(month>=3 && month<=5){
                  currentDate.set(java.util.Calendar.MONTH, 3);
              }
              else if(month>=6 && month<=8){
                  currentDate.set(java.util.Calendar.MONTH, 6);
              }
              else if(month>=9 && month<=11){
                  currentDate.set(java.util.Calendar.MONTH, 9);
              }

              von = currentDate.getTime();

              currentDate.add(java.util.Calendar.MONTH, 2);
              int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
              currentDate.set(java.util.Calendar.DAY_OF_MONTH, maxNoOfDay);

              bis = currentDate.getTime();

        }

          // Shows the computed range and locks both fields, so a preset period can only be changed
          // by selecting another item in the combo box.
          jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
          jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
          jTextFieldBis.setEditable(false);
          jTextFieldVon.setEditable(false);
      }
    this.repaint();
  }
}

/*
 * Lists each item of the older DSM test chosen in the combo box next to its first stored
 * translation, and lets the user open, create, delete and export those translations. init queries
 * the ITEM rows of the chosen test and looks up translations for each item number. It fills
 * dsmTransVec with the translations found and builds a fresh sortable table whose rows are either
 * a translation or a placeholder. A mouse click matches the clicked row back to dsmTransVec and
 * keeps the result in selectedDSM_Translation, which the delete handler uses; a double click opens
 * the edit dialog. Changing the combo selection and deleting both rebuild the table through init.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DSM_Translation;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.table.TableColumn;

/**
 *
 * Graphische Oberfläche, in der
 * die Übersetzungstabelle für die DSM-III R-Items und DSM-IV-Items stehen
 */

public class AmbOS_Dsm_TranslationDlg extends AmbOS_Dialog{

  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Translations shown in the current table, in the order the rows were built; placeholder rows
   * have no entry here. The vector is replaced on each init call.
   */
  private Vector dsmTransVec;
  private TherOS_JButtonEditNew jButtonNew = new TherOS_JButtonEditNew();
  /**
   * Translation matched by the last click; null before any click or when the clicked row matched
   * nothing. The delete handler acts on it.
   */
  private AmbOS_DSM_Translation selectedDSM_Translation;
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private Vector fbVector;
  private JSeparator jSeparator1 = new JSeparator();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JComboBox jComboBoxAlteDSM = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();

  public AmbOS_Dsm_TranslationDlg() {
    // No parent, an empty title and not modal.
    this(null, "", false);
  }


  /**
   * Konstruktor für den Dialog
   *
   * @param parent
   * @param title
   * @param modal
   */
  public AmbOS_Dsm_TranslationDlg(AmbOS_MainFrame parent, String title, boolean modal)
  {
    super(parent, title, modal);
    // Exceptions while building the dialog are only printed; the dialog object is still returned.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  /**
   * Initialisierung der GUI-Elemente des Dialogs
   *
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    Toolkit.getDefaultToolkit().getScreenSize();
    this.setSize(new Dimension(1280, 790));
    TherOS_JPanel cp = new TherOS_JPanel();
    // Null layout: positions come only from the setBounds rectangles, which are sized to fit the
    // 1280x790 window.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("DSM-Übersetzung");
    jScrollPane1.setBounds(new Rectangle(15, 60, 1245, 535));

    jButtonNew.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonNeu_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(1085, 690, 175, 35));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonNew.setText("Neu");
    jButtonNew.setBounds(new Rectangle(15, 620, 185, 35));
    jButtonNew.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(220, 620, 180, 35));
    jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDelete.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDelete_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(15, 670, 1245, 2));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(15, 690, 175, 35));
    jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonPrint.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPrint_actionPerformed(e);
      }
    });
    jComboBoxAlteDSM.setBounds(new Rectangle(155, 10, 345, 35));
    jComboBoxAlteDSM.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel1.setText("Alte DSM");
    jLabel1.setBounds(new Rectangle(15, 15, 95, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    cp.add(jLabel1, null);
    cp.add(jComboBoxAlteDSM, null);
    cp.add(jButtonPrint, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonNew, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);

    // The entries and the first selection are set before the listener is added, so filling the box
    // does not run init; jbInit calls init once at its end instead.
    jComboBoxAlteDSM.addItem("DSM-IIIR");
    jComboBoxAlteDSM.addItem("DSM-IV-Alt");
    jComboBoxAlteDSM.setSelectedIndex(0);

    jComboBoxAlteDSM.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        jComboBoxAlteDSM_itemStateChanged(e);
      }
    });

    init();

  }


  /**
   * initialisieren mit den Daten aus der Datenbank und eintragen in die GUI-Elemente
   */
  public void init(){
    dsmTransVec = new Vector();

    // The combo entry picks the old test id: the first entry maps to 91 and every other entry to
    // 168. sqlCmd filters translations by the old test, and sqlCmd1 filters items by the test
    // itself.
    String dSMOld = (String)jComboBoxAlteDSM.getSelectedItem();

    String sqlCmd = "";
    String sqlCmd1 = "";
    int testId = 0;

    if (dSMOld.equals("DSM-IIIR")){
      sqlCmd = "TESTID_OLD=91";
      sqlCmd1 = "TESTID=91";
      testId = 91;
    }else{
      sqlCmd = "TESTID_OLD=168";
      sqlCmd1 = "TESTID=168";
      testId = 168;
    }

    // Column 0, labelled ID, holds the new scale point and column 1 its answer text; columns 2 to
    // 4 describe the old item. table_mouseClicked reads the cells by these positions and casts
    // them to these value classes, so the order and types must stay in step.
    Vector columnHeader = new Vector();
    columnHeader.add("ID");
    columnHeader.add("Skalapunkt");
    columnHeader.add("Test(alt).");
    columnHeader.add("ItemNo(alt)");
    columnHeader.add("Item(alt)");

    Vector rowData = new Vector();

    AmbOS_Item item = null;

    // One query for the items, ordered by ITEMNO, then one translation query per item.
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ITEM", "*", sqlCmd1, "ORDER BY ITEMNO");
    Vector itemVec = ds.getObjectArray();
    for (int i=0;i<itemVec.size();i++){
      item = (AmbOS_Item)itemVec.elementAt(i);

      // With the first combo entry selected and item number 7, the filter reads TESTID_OLD=91 AND
      // ITEMNO_OLD=7.
      String st = sqlCmd+" AND ITEMNO_OLD="+item.getItemNr();
      AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "ZPT_DSM_TRANSLATION", "*", st, "ORDER BY SCALE_POINT_NEW");
      Vector dsmTransVec1 = ds1.getObjectArray();

      // Only the first translation, the one with the lowest SCALE_POINT_NEW, gets a row and a
      // place in dsmTransVec; further translations of the same old item are not listed.
      if (dsmTransVec1.size()>0){

        AmbOS_DSM_Translation dsmTransObjekt = (AmbOS_DSM_Translation)dsmTransVec1.elementAt(0);

        dsmTransVec.add(dsmTransObjekt);

        Vector colData = new Vector();
        colData.add(new Double(dsmTransObjekt.getScalePointNew().doubleValue()));
        colData.add(dsmTransObjekt.getAnswerScaleText(session));
        colData.add(new Integer(dsmTransObjekt.getTestIdOld()));
        colData.add(new Integer(dsmTransObjekt.getItemNoOld()));
        colData.add(dsmTransObjekt.getItemQuestion(session));

        rowData.add(colData);

      }else{

        // Item ohne Übersetzung: Platzhalterzeile
        Vector colData = new Vector();
        // Scale point 0.0 and the selected test id give the placeholder the same shape as a
        // translation row. Because it has no entry in dsmTransVec, a click finds no match unless a
        // listed translation carries the same three values, and a double click then starts a new
        // translation for this item.
        colData.add(new Double(0.0));
        colData.add("-");
        colData.add(new Integer(testId));
        colData.add(new Integer(item.getItemNr()));
        colData.add(item.getItemQuestion());

        rowData.add(colData);

      }

    }

    // A new model, sorter and table are built on every call and stored in the inherited fields
    // that the print handler also reads; the sorter is given the table header.
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnHeader);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());


    TableColumn col = globalTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(45);
    col = globalTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(580);
    col = globalTable.getColumnModel().getColumn(2);
    col.setPreferredWidth(45);
    col = globalTable.getColumnModel().getColumn(3);
    col.setPreferredWidth(45);
    col = globalTable.getColumnModel().getColumn(4);
    col.setPreferredWidth(600);

    // Each init run adds its new table to the viewport, and the mouse listener is attached to that
    // new table.
    jScrollPane1.getViewport().add(globalTable, null);

    globalTable.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        table_mouseClicked(e);
      }
    });

  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }


  /**
   * Merkt die angeklickte Übersetzung; bei Doppelklick wird sie geöffnet
   *
   * @param e
   */
  private void table_mouseClicked(MouseEvent e)
  {

    // With no table or no selected row there is nothing to do, and the previous selection stays.
    if (globalTable == null || globalTable.getSelectedRow() == -1) return;

    int noOfClick = e.getClickCount();
    selectedDSM_Translation = null;
    int selectRowNo = globalTable.getSelectedRow();

    // The cells are read from the table's model, which is the sorter passed to the table, and cast
    // to the types init put in each column.
    Double scalePointId = (Double)globalTable.getModel().getValueAt(selectRowNo, 0);
    String itemNameNew = (String)globalTable.getModel().getValueAt(selectRowNo, 1);
    Integer testNrOld = (Integer)globalTable.getModel().getValueAt(selectRowNo, 2);
    Integer itemNameNoOld = (Integer)globalTable.getModel().getValueAt(selectRowNo, 3);
    String itemNameOld = (String)globalTable.getModel().getValueAt(selectRowNo, 4);

    // A translation matches when its scale point, old item number and old test id all equal the
    // row's cells, and the first match wins. For example, a row 2.0, -, 91, 7 matches the
    // translation with new scale point 2.0 for old item 7 of test 91.
    for (int i=0;i<dsmTransVec.size();i++){
      AmbOS_DSM_Translation dsmTrans = (AmbOS_DSM_Translation)dsmTransVec.elementAt(i);
      if (dsmTrans.getScalePointNew().doubleValue() == scalePointId.doubleValue() &&
          dsmTrans.getItemNoOld() == itemNameNoOld.intValue() &&
          dsmTrans.getTestIdOld() == testNrOld.intValue()){
        selectedDSM_Translation = dsmTrans;
        break;
      }
    }

    if (noOfClick == 2)
    {

      // A double click on a row without a match starts a new translation already set to that row's
      // old test and item number.
      if (selectedDSM_Translation == null){
        selectedDSM_Translation = new AmbOS_DSM_Translation();
        selectedDSM_Translation.setTestIdOld(testNrOld.intValue());
        selectedDSM_Translation.setItemNoOld(itemNameNoOld.intValue());
      }

      AmbOS_Dialog translationObj = new AmbOS_Dsm_TranslationObjDlg(this, "", true, selectedDSM_Translation);
      // The size is clamped to the screen and the dialog centred: an 800x600 dialog on a 1920x1080
      // screen is placed at 560, 240.
      Dimension dialogSize = translationObj.getSize();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
      if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
      translationObj.setLocation( (screenSize.width - dialogSize.width) / 2,
                                 (screenSize.height - dialogSize.height) / 2);
      translationObj.visible(true);

    }

  }


  /**
   * Button Neu betätigt=> Dialog für eine neue Übersetzung wird geöffnet
   *
   * @param e
   */
  public void jButtonNeu_actionPerformed(ActionEvent e) {

    // Passes no translation, whereas the double-click path always passes one; the placement uses
    // the same clamp and centring.
    AmbOS_Dialog translationObj = new AmbOS_Dsm_TranslationObjDlg(this, "", true, null);
    Dimension dialogSize = translationObj.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    translationObj.setLocation( (screenSize.width - dialogSize.width) / 2,
                               (screenSize.height - dialogSize.height) / 2);
    translationObj.visible(true);

  }


  /**
   * Button Löschen betätigt=> ausgewählte Übersetzung wird gelöscht
   * @param e
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    // Without an earlier click that matched a translation, nothing happens and no question is
    // asked.
    if (selectedDSM_Translation != null){
      int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie wirklich löschen?!", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION){
        // The delete statement comes from the translation object and runs through the session's
        // data source; init then reloads the table for the current combo selection.
        session.ds.executeCommand(selectedDSM_Translation.getDeleteCmd(), session);
        init();
      }
    }
  }


  /**
   * Ausgabe der Übersetzungstabelle
   *
   * @param e
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {

    // Export needs a built table; it passes the title, the sorter and the table to the inherited
    // createHtmlDocFromJTable.
    if (globalTherOS_TableSorter != null && globalTable != null){
      createHtmlDocFromJTable("DSM-Übersetzung", globalTherOS_TableSorter, globalTable);
    }

  }

  private void jComboBoxAlteDSM_itemStateChanged(ItemEvent e) {

    // Any item event from the combo box rebuilds the table for the old test that is now selected.
    init();

  }

}

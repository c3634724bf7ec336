/*
 * Edits one Leistungskatalog entry for a Sitzungstyp within a given Jahrgang, with a crediting
 * panel on the left and an honoring panel on the right. When its "gilt für alle" box is ticked,
 * each panel holds one value set stored in the main row; otherwise it holds one set per category,
 * kept in a per-category table and chosen with the combo above the panel. init fills the form and
 * makes sure a per-category row exists for every category; for a new entry it first inserts a
 * placeholder main row. Switching a category combo writes the panel into the previously shown
 * category's row at once and then loads the new one. Save copies the form through setAttributes,
 * updates the main row and then the category rows currently shown, while Cancel deletes rows only
 * for a new entry.
 */
package syvelix;

import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_LeistungskatalogForAnrechnung;
import brilario.AmbOS_LeistungskatalogForHonorierung;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_WB_Jahrgang;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import oracle.jdeveloper.layout.XYLayout;

/**
 * A modal dialog whose only way out is Save or Cancel. Both close it through disposeZpt, and Save
 * also refreshes the parent list.
 */
public class AmbOS_LeistungskatalogEdit extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelJahrgangAb = new JLabel();
  private JLabel jLabel4 = new JLabel();
  /**
   * The crediting panel's value set: units, minutes per unit and maximum units. It is shown for
   * the selected crediting category or, when "gilt für alle" is ticked, for the main row.
   */
  private TherOS_JTextfield jTextFieldEinheitAnrech = new TherOS_JTextfield(64);
  private TherOS_JTextfield jTextFieldEinheitMinAnrech = new TherOS_JTextfield(64);
  private TherOS_JTextfield jTextFieldEinheitMaxAnrech = new TherOS_JTextfield(64);
  private TherOS_JCheckBox jCheckBoxPauschalAnrech = new TherOS_JCheckBox();
  private TherOS_JPanel jPanel3 = new TherOS_JPanel();
  private JLabel jLabelE = new JLabel();
  private JLabel jLabelPro = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabelODER = new JLabel();
  private JButton jButtonCancel = new JButton();
  private JButton jButtonSpeichern = new JButton();
  /**
   * The entry being edited. For a new entry init gives it a sequence id and inserts it before the
   * user types anything, so every later query can use getId().
   */
  private AmbOS_Leistungskatalog leistungskatalog;
  /**
   * Decides whether init inserts placeholder rows and whether Cancel deletes them again.
   */
  private boolean isForNewObject = false;
  private JLabel jLabel20 = new JLabel();
  private JLabel jLabel21 = new JLabel();
  /**
   * Kept so Save can call init() on it afterwards. Save casts it to AmbOS_Leistungskatalog_Suchen,
   * so the parent must be of that type.
   */
  private AmbOS_Dialog parentDialog = null;
  /**
   * The Jahrgang the entry belongs to. init reads it without a null check, so it must be set.
   */
  private AmbOS_WB_Jahrgang selectedWBJargang = null;
  private JLabel jLabel2 = new JLabel();
  private TherOS_JTextfield jTextFieldMinDauer = new TherOS_JTextfield(64);
  private JLabel jLabelMAX = new JLabel();
  private JLabel jLabel23 = new JLabel();
  private TherOS_JComboBox jComboBoxBehandlungStelle = new TherOS_JComboBox();
  private JLabel jLabel9 = new JLabel();
  private TherOS_JPanel jPanel2 = new TherOS_JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabelEBS = new JLabel();
  private JLabel jLabelMAXHon = new JLabel();
  /**
   * The honoring panel's value set, mirroring the crediting fields but tied to
   * jComboBoxBehandlungStelle.
   */
  private TherOS_JTextfield jTextFieldEinheitMaxHon = new TherOS_JTextfield(64);
  private TherOS_JTextfield jTextFieldEinheitMinHon = new TherOS_JTextfield(64);
  private TherOS_JTextfield jTextFieldEinheitHon = new TherOS_JTextfield(64);
  private JLabel jLabelProHon = new JLabel();
  private JLabel jLabel24 = new JLabel();
  private JLabel jLabelODERBS = new JLabel();
  private TherOS_JCheckBox jCheckBoxPauschalHon = new TherOS_JCheckBox();
  /**
   * The honoring category whose values the panel currently shows. The combo handler needs it
   * because the combo already reports the new item when the DESELECTED event arrives.
   */
  private String jComboBoxBehandlungStelleOldValue = "";
  /**
   * Same role as jComboBoxBehandlungStelleOldValue, for the crediting combo.
   */
  private String jComboBoxAnrechnungsKatOldValue = "";
  private JLabel jLabel6 = new JLabel();
  
  private JLabel jLabel13 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  private TherOS_JComboBox jComboBoxAnrechnungsKat = new TherOS_JComboBox();
  private JLabel jLabel15 = new JLabel();
  /**
   * Ticked means one crediting value set for all categories, kept in the main row. The listener
   * also hides the category combo.
   */
  private TherOS_JCheckBox jCheckBoxAnrechKeine = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxHonorKeine = new TherOS_JCheckBox();
  
  /**
   * The three Sitzungstyp combos start with the full lists from smallTableDict. They are narrowed
   * only when the Ebene 1 or Ebene 2 selection fires an item event.
   */
  private TherOS_JComboBox jComboBoxSitzTypKat = new TherOS_JComboBox(AmbOS_Session.smallTableDict.getKategorieNamenVec());
  private TherOS_JComboBox jComboBoxSitzTypKat2 = new TherOS_JComboBox(AmbOS_Session.smallTableDict.getKategorie2NamenVec());
  private TherOS_JComboBox jComboBoxSitzTyp = new TherOS_JComboBox(AmbOS_Session.smallTableDict.getSitzungsTypeNamenVec());
  /**
   * The content pane uses absolute positioning, so every component below is placed by its
   * setBounds rectangle.
   */
  private TherOS_JPanel cp = new TherOS_JPanel();
  
  /**
   * Keeps the passed entry for editing, or creates an empty one for a new entry. Building the UI
   * then loads data and, for a new entry, already writes rows to the database.
   */
  public AmbOS_LeistungskatalogEdit(AmbOS_Dialog parent, String title, boolean isNewObject, AmbOS_Leistungskatalog object, AmbOS_WB_Jahrgang wbjahrgang){
    super(parent, title, true);
    parentDialog = parent;
    selectedWBJargang = wbjahrgang;
    isForNewObject = isNewObject;
    if (!isNewObject){
      leistungskatalog = object;
    } else {
      leistungskatalog = new AmbOS_Leistungskatalog();
    }
    // If building fails, the stack trace is printed and the dialog is still returned, possibly
    // half filled.
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // With a null layout nothing is recalculated, so removing and re-adding a combo later puts it
    // back at the same bounds.
    cp.setLayout(null);
    this.setSize(new Dimension(782, 699));
    this.setContentPane(cp);
    this.setTitle("Leistungskatalog bearbeiten");
    jLabel1.setText(" Jahrgang:");
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabelJahrgangAb.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel1.setBounds(new Rectangle(20, 100, 90, 35));
    jLabelJahrgangAb.setBounds(new Rectangle(110, 100, 180, 35));
    jComboBoxSitzTyp.setBounds(new Rectangle(115, 60, 630, 35));
    jLabel4.setText("Sitzungstyp:");
    jLabel4.setBounds(new Rectangle(20, 60, 95, 35));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jPanel3.setBounds(new Rectangle(20, 265, 305, 175));
    jPanel3.setBorder(BorderFactory.createLineBorder(Color.gray,1));
    jPanel3.setLayout(null);
    jCheckBoxPauschalAnrech.setText("Pauschal");
    jCheckBoxPauschalAnrech.setBounds(new Rectangle(133, 121, 105, 25));
    jCheckBoxPauschalAnrech.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jCheckBoxPauschalAnrech.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxPauschal_actionPerformed(e);
      }
    });
    jTextFieldEinheitAnrech.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldEinheitAnrech.setBounds(new Rectangle(133, 6, 95, 25));
    jLabelE.setText("Einheit:");
    jLabelE.setBounds(new Rectangle(63, 6, 65, 25));
    jLabelE.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldEinheitMinAnrech.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldEinheitMinAnrech.setBounds(new Rectangle(133, 34, 95, 25));
    jLabelPro.setText("pro");
    jLabelPro.setBounds(new Rectangle(93, 33, 35, 25));
    jLabelPro.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel11.setText("Min.");
    jLabel11.setBounds(new Rectangle(231, 34, 40, 25));
    jLabel11.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabelODER.setText("oder");
    jLabelODER.setBounds(new Rectangle(78, 121, 50, 25));
    jLabelODER.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(460, 620, 220, 30));
    jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(80, 620, 220, 30));
    jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jLabel20.setText("Ebene 2:");
    jLabel20.setBounds(new Rectangle(420, 10, 135, 35));
    jLabel20.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxSitzTypKat.setBounds(new Rectangle(100, 10, 275, 35));
    // Changing Ebene 1 rebuilds the Ebene 2 list, which in turn rebuilds the Sitzungstyp list.
    jComboBoxSitzTypKat.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxSitzTypKat_itemStateChanged(e);
      }
    });
    jLabel21.setText("Ebene 1:");
    jLabel21.setBounds(new Rectangle(20, 10, 80, 35));
    jLabel21.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel2.setText("Minimale Sitzungsdauer:");
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel2.setBounds(new Rectangle(20, 495, 185, 25));
    jTextFieldMinDauer.setBounds(new Rectangle(210, 495, 80, 25));
    jLabelMAX.setText("Max. Einheiten:");
    jLabelMAX.setBounds(new Rectangle(13, 74, 115, 25));
    jLabelMAX.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldEinheitMaxAnrech.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jTextFieldEinheitMaxAnrech.setBounds(new Rectangle(133, 74, 95, 25));
    jLabel23.setText("Min.");
    jLabel23.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel23.setBounds(new Rectangle(295, 495, 40, 25));
    jComboBoxBehandlungStelle.setBounds(new Rectangle(440, 195, 305, 35));
    jComboBoxBehandlungStelle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    // Only the DESELECTED event is acted on. There it saves the old category and loads the new
    // one.
    jComboBoxBehandlungStelle.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxBehandlungStelle_itemStateChanged(e);
      }
    });
    jLabel9.setText("Honorierungskategorien:");
    jLabel9.setBounds(new Rectangle(440, 160, 185, 35));
    jLabel9.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jPanel2.setBounds(new Rectangle(440, 265, 305, 175));
    jPanel2.setLayout(null);
    jPanel2.setBorder(BorderFactory.createLineBorder(Color.gray,1));
    jLabelEBS.setText("Einheit:");
    jLabelEBS.setBounds(new Rectangle(65, 5, 65, 25));
    jLabelEBS.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldEinheitHon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldEinheitHon.setBounds(new Rectangle(137, 5, 95, 25));
    jLabelMAXHon.setText("Max. Einheiten:");
    jLabelMAXHon.setBounds(new Rectangle(14, 81, 115, 25));
    jLabelMAXHon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldEinheitMaxHon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldEinheitMaxHon.setBounds(new Rectangle(136, 80, 95, 25));
    jTextFieldEinheitMinHon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jTextFieldEinheitMinHon.setBounds(new Rectangle(137, 37, 95, 25));
    jLabelProHon.setText("pro");
    jLabelProHon.setBounds(new Rectangle(95, 37, 35, 25));
    jLabelProHon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel24.setText("Min.");
    jLabel24.setBounds(new Rectangle(236, 36, 40, 25));
    jLabel24.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabelODERBS.setText("oder");
    jLabelODERBS.setBounds(new Rectangle(80, 121, 50, 25));
    jLabelODERBS.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jCheckBoxPauschalHon.setText("Pauschal");
    jCheckBoxPauschalHon.setBounds(new Rectangle(137, 121, 105, 25));
    jCheckBoxPauschalHon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel6.setText("Einheiten bezogen auf Honorierungskategorie:");
    jLabel6.setBounds(new Rectangle(440, 235, 305, 30));
    jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel13.setText("Einheiten bezogen auf Anrechnungskategorie:");
    jLabel13.setBounds(new Rectangle(20, 235, 270, 30));
    jLabel13.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel14.setText("(damit eine Leistung gezählt werden kann)");
    jLabel14.setBounds(new Rectangle(20, 525, 275, 30));
    jLabel14.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 13));
    jComboBoxAnrechnungsKat.setBounds(new Rectangle(20, 195, 305, 35));
    jComboBoxAnrechnungsKat.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxAnrechnungsKat.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxAnrechnungsKat_itemStateChanged(e);
      }
    });
    jLabel15.setText("Anrechnungskategorien:");
    jLabel15.setBounds(new Rectangle(20, 160, 185, 35));
    jLabel15.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jCheckBoxAnrechKeine.setText("gilt für alle");
    jCheckBoxAnrechKeine.setBounds(new Rectangle(210, 160, 124, 30));
    jCheckBoxAnrechKeine.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    // Toggles the crediting combo's visibility only. The panel keeps its current values, and Save
    // decides where they are written.
    jCheckBoxAnrechKeine.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxAnrechKeine();
        System.out.println("actionPerformed()");
      }
    });
    jCheckBoxHonorKeine.setText("gilt für alle");
    jCheckBoxHonorKeine.setBounds(new Rectangle(630, 160, 129, 30));
    jCheckBoxHonorKeine.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jCheckBoxHonorKeine.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxHonorKeine();
        System.out.println("actionPerformed()");
      }
    });
    jComboBoxSitzTypKat2.setBounds(new Rectangle(560, 10, 185, 35));
    // Both value panels use absolute positions relative to their own border box.
    jPanel3.add(jLabelODER, null);
    jPanel3.add(jLabel11, null);
    jPanel3.add(jLabelPro, null);
    jPanel3.add(jLabelMAX, null);
    jPanel3.add(jLabelE, null);
    jPanel3.add(jCheckBoxPauschalAnrech, null);
    jPanel3.add(jTextFieldEinheitMinAnrech, null);
    jPanel3.add(jTextFieldEinheitMaxAnrech, null);
    jPanel3.add(jTextFieldEinheitAnrech, null);
    jComboBoxSitzTypKat2.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxSitzTypKat2_itemStateChanged(e);
      }
    });
    jPanel2.add(jCheckBoxPauschalHon, null);
    jPanel2.add(jLabelODERBS, null);
    jPanel2.add(jLabel24, null);
    jPanel2.add(jLabelProHon, null);
    jPanel2.add(jLabelMAXHon, null);
    jPanel2.add(jLabelEBS, null);
    jPanel2.add(jTextFieldEinheitMinHon, null);
    jPanel2.add(jTextFieldEinheitMaxHon, null);
    jPanel2.add(jTextFieldEinheitHon, null);
    cp.add(jCheckBoxHonorKeine, null);
    cp.add(jCheckBoxAnrechKeine, null);
    cp.add(jLabel15, null);
    cp.add(jComboBoxAnrechnungsKat, null);
    cp.add(jLabel14, null);
    cp.add(jLabel13, null);
    cp.add(jLabel6, null);
    cp.add(jPanel2, null);
    cp.add(jLabel9, null);
    cp.add(jComboBoxBehandlungStelle, null);
    cp.add(jComboBoxSitzTypKat2, null);
    cp.add(jLabel21, null);
    cp.add(jComboBoxSitzTypKat, null);
    cp.add(jLabel20, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonCancel, null);
    cp.add(jPanel3, null);
    cp.add(jComboBoxSitzTyp, null);
    cp.add(jLabel4, null);
    cp.add(jTextFieldMinDauer, null);
    cp.add(jLabel23, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jLabelJahrgangAb, null);
    jLabelJahrgangAb.setText("Jahrgang");
    // init runs last because it may remove the category combos from cp, which requires them to
    // have been added above.
    init();
  }
  
  void init(){
  
    // selectedWBJargang must be non-null here.
    jLabelJahrgangAb.setText( selectedWBJargang.getJahrgang());
    
    // The crediting combo is filled from the session's category names. On an empty combo, the
    // first addItem selects that item and fires only a SELECTED event, so the save-and-load
    // handler does not run yet.
    for (int i=0;i<session.LeistungsAnrechnungArtVec.size();i++){
      String behandl = (String) session.LeistungsAnrechnungArtVec.elementAt(i);
      jComboBoxAnrechnungsKat.addItem(behandl);
    }
    
    if (jComboBoxAnrechnungsKat.getItemCount() > 0){      
      jComboBoxAnrechnungsKat.setSelectedIndex(0);
      // The old value is recorded before any DESELECTED event can occur, so the first switch saves
      // into the correct category.
      jComboBoxAnrechnungsKatOldValue = (String) jComboBoxAnrechnungsKat.getSelectedItem();
    }
    
    for (int i=0;i<session.LeistungsHonorierungArtVec.size();i++){
      String behandl = (String) session.LeistungsHonorierungArtVec.elementAt(i);
      jComboBoxBehandlungStelle.addItem(behandl);
    }
    
    if (jComboBoxBehandlungStelle.getItemCount() > 0){      
      jComboBoxBehandlungStelle.setSelectedIndex(0);
      jComboBoxBehandlungStelleOldValue = (String) jComboBoxBehandlungStelle.getSelectedItem();
    }
    
    if (!isForNewObject){
    
      // The boxes show the inverse of the stored extended flags. "J" leaves a box unticked, and
      // "N" ticks it.
      jCheckBoxHonorKeine.setSelected(!leistungskatalog.istErweiterteHonoKat());
      jCheckBoxAnrechKeine.setSelected(!leistungskatalog.istErweiterteAnrechKat());

      jTextFieldMinDauer.setText( new Integer(leistungskatalog.getMinSitzungsZeit()).toString() );
      
      // With per-category honoring, the panel shows the row for the first category, the one just
      // recorded as the old value.
      if (leistungskatalog.istErweiterteHonoKat()){
      
        if (jComboBoxBehandlungStelle.getItemCount() > 0){
          // The category name must resolve in smallTableDict, because getId() is called on the
          // result without a check.
          AmbOS_LeistungsHonorierungArt tmpOb = AmbOS_Session.smallTableDict.getHonorierungsKatOb(jComboBoxBehandlungStelleOldValue);
          int behandlStelleId = tmpOb.getId();
          String sqlWhere = "HAUPT_KATALOG_ID="+leistungskatalog.getId() + " AND BEHANDLUNGS_STELLE_ID="+behandlStelleId;
          AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_LEISTUNGSKAT_BEHANDL","*",sqlWhere,"");
          Vector vec = ds.getObjectArray();
          if (vec.size()>0) {
            AmbOS_LeistungskatalogForHonorierung leistBS = (AmbOS_LeistungskatalogForHonorierung) vec.elementAt(0);
            jTextFieldEinheitHon.setText(new Double(leistBS.getEinheit()).toString());
            jTextFieldEinheitMaxHon.setText(new Double(leistBS.getEinheit_Max()).toString());
            // An Einheit_zeit of 1 is shown as Pauschal, and the minutes field is then left
            // untouched.
            if (leistBS.getEinheit_zeit() == 1){
              jCheckBoxPauschalHon.setSelected(true);
            }  else 
              jTextFieldEinheitMinHon.setText(new Integer(leistBS.getEinheit_zeit()).toString());
          }
          // The combo was already added in jbInit, so this only re-adds it to the same content
          // pane.
          cp.add(jComboBoxBehandlungStelle, null);
        }
              
      } else {
        // Without per-category honoring, the combo is hidden and the panel shows the values held
        // in the main row.
        cp.remove(jComboBoxBehandlungStelle);
        jTextFieldEinheitHon.setText(new Double(leistungskatalog.getEinheitHon()).toString());
        jTextFieldEinheitMaxHon.setText(new Double(leistungskatalog.getEinheit_MaxHon()).toString());
        if (leistungskatalog.getEinheit_zeitHon() == 1){
          jCheckBoxPauschalHon.setSelected(true);
        }  else 
          jTextFieldEinheitMinHon.setText(new Integer((int) leistungskatalog.getEinheit_zeitHon()).toString());
      }
      
      // Same loading rule for crediting: show the first category's row, or the main row's values
      // with the combo hidden.
      if (leistungskatalog.istErweiterteAnrechKat()){
      
        if (jComboBoxAnrechnungsKat.getItemCount() > 0){
          AmbOS_LeistungsAnrechnungArt tmpOb = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(jComboBoxAnrechnungsKatOldValue);
          int behandlStelleId = tmpOb.getId();
          String sqlWhere = "HAUPT_KATALOG_ID="+leistungskatalog.getId() + " AND ANRECHNUNGS_ART_ID="+behandlStelleId;
          AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_LEISTUNGSKAT_ANRECHNUNG","*",sqlWhere,"");
          Vector vec = ds.getObjectArray();
          if (vec.size()>0) {
            AmbOS_LeistungskatalogForAnrechnung tmpObj1 = (AmbOS_LeistungskatalogForAnrechnung) vec.elementAt(0);
            jTextFieldEinheitAnrech.setText(new Double(tmpObj1.getEinheit()).toString());
            jTextFieldEinheitMaxAnrech.setText(new Double(tmpObj1.getEinheit_Max()).toString());
            if (tmpObj1.getEinheit_zeit() == 1){
              jCheckBoxPauschalAnrech.setSelected(true);
            }  else 
              jTextFieldEinheitMinAnrech.setText(new Integer(tmpObj1.getEinheit_zeit()).toString());
          }
          cp.add(jComboBoxAnrechnungsKat, null);
        }
          
      } else {
        jTextFieldEinheitAnrech.setText(new Double(leistungskatalog.getEinheitAnrech()).toString());
        jTextFieldEinheitMaxAnrech.setText(new Double(leistungskatalog.getEinheit_MaxAnrech()).toString());
        if (leistungskatalog.getEinheit_zeitAnrech() == 1){
          jCheckBoxPauschalAnrech.setSelected(true);
        } else 
          jTextFieldEinheitMinAnrech.setText(new Integer(leistungskatalog.getEinheit_zeitAnrech()).toString());
        cp.remove(jComboBoxAnrechnungsKat);
      }
      
      // The order matters. Setting Ebene 1 rebuilds Ebene 2 and setting Ebene 2 rebuilds the
      // Sitzungstyp list, so each must be selected before the next.
      AmbOS_Sitzungstyp sitzTyp = leistungskatalog.getSitzungsTyp(session);
      jComboBoxSitzTypKat.setSelectedItem(sitzTyp.getSitzungstypen_kat1Name());      
      jComboBoxSitzTypKat2.setSelectedItem(sitzTyp.getSitzungstypen_kat2Name());
      jComboBoxSitzTyp.setSelectedItem(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(leistungskatalog.getSitzungsTypNr())));
      
      //prüfen ob die Behandlungsstelle-ids bereits vorhanden sind. Wenn nicht => neue erzeugen
      for (int i=0;i<session.LeistungsHonorierungArtVec.size();i++){
        String behandl = (String) session.LeistungsHonorierungArtVec.elementAt(i);
        int behandlStelleId = AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandl).getId();
        AmbOS_LeistungskatalogForHonorierung leistBS = leistungskatalog.getLK_ForHonorierung(session,behandlStelleId);
        if (leistBS == null){
          leistBS = new AmbOS_LeistungskatalogForHonorierung();
          leistBS.setHauptKatalogId(leistungskatalog.getId());
          leistBS.setBehandlungsStelleId(behandlStelleId);
          session.ds.executeCommand(leistBS.getInsertCmd(),session);
        }
      }
      
      //prüfen ob die Anrechnungsart-ids bereits vorhanden sind. Wenn nicht => neue erzeugen
      for (int i=0;i<session.LeistungsAnrechnungArtVec.size();i++){
        String behandl = (String) session.LeistungsAnrechnungArtVec.elementAt(i);
        int id = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(behandl).getId();
        AmbOS_LeistungskatalogForAnrechnung leistBS = leistungskatalog.getLK_ForAnrechnung(session,id);
        if (leistBS == null){
          leistBS = new AmbOS_LeistungskatalogForAnrechnung();
          leistBS.setHauptKatalogId(leistungskatalog.getId());
          leistBS.setAnrechnungsId(id);
          session.ds.executeCommand(leistBS.getInsertCmd(),session);
        }
      }
      
    } else {
    //new Object
      String s = "DELETE FROM ZPT_LEISTUNGSKAT WHERE JAHRGANG_AB=0 OR SITZUNGSTYPEN_NR=0";
      // Removes main rows with a zero Jahrgang or Sitzungstyp. The placeholder inserted below has
      // Sitzungstyp 0 until Save sets the real one, so any placeholder still in the table is
      // cleared here.
      session.ds.executeCommand(s,session);
      // The id is taken from the sequence before the insert so the per-category rows below can
      // reference it as HAUPT_KATALOG_ID.
      int id = session.ds.getSequenceNextValue("ZPT_LEISTUNGSKAT_SEQ",session).intValue();
      leistungskatalog.setId(id);
      leistungskatalog.setJahrgang(selectedWBJargang.getId());
      // The Sitzungstyp 0 marks this row as a placeholder. Save's update replaces it with the
      // chosen type.
      leistungskatalog.setSitzungsTypNr(0);
      leistungskatalog.executeInsertCmd(session);
      
      // A new entry gets one empty honoring row and one empty crediting row per category, so the
      // combo handlers always find a row to update.
      for (int i=0;i<session.LeistungsHonorierungArtVec.size();i++){
        String behandl = (String) session.LeistungsHonorierungArtVec.elementAt(i);
        int behandlStelleId = AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandl).getId();
        AmbOS_LeistungskatalogForHonorierung leistBS = new AmbOS_LeistungskatalogForHonorierung();
        leistBS.setHauptKatalogId(leistungskatalog.getId());
        leistBS.setBehandlungsStelleId(behandlStelleId);
        session.ds.executeCommand(leistBS.getInsertCmd(),session);
      }
      
      for (int i=0;i<session.LeistungsAnrechnungArtVec.size();i++){
        String anrechnung = (String) session.LeistungsAnrechnungArtVec.elementAt(i);
        int anrechnungId = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrechnung).getId();
        AmbOS_LeistungskatalogForAnrechnung leistBS = new AmbOS_LeistungskatalogForAnrechnung();
        leistBS.setHauptKatalogId(leistungskatalog.getId());
        leistBS.setAnrechnungsId(anrechnungId);
        session.ds.executeCommand(leistBS.getInsertCmd(),session);
      }
  
    }
    
  }

  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    // A format error or missing Sitzungstyp stops here with a message and leaves the dialog open.
    // The entry object may already hold some copied values at that point.
    if (!setAttributes()) return;
    // A false result from the update is read as an existing entry for the same Sitzungstyp and
    // Jahrgang. Nothing else is saved, and the dialog stays open.
    if (!leistungskatalog.executeUpdateCmd(session)){ //existiert?
      String selectedSitzTyp = (String) jComboBoxSitzTyp.getSelectedItem();
      String meldung = "Leistungskatalog für Sitzungstyp "+selectedSitzTyp+" im Jahrgang "+selectedWBJargang.getJahrgang()+" gibt es schon!";
      JOptionPane.showMessageDialog(this,meldung);
      return;
    } 
    
 
    // Only the category currently shown is written here. Other categories were written when the
    // user switched away from them in the combo.
    if (!jCheckBoxHonorKeine.isSelected()){
      String behandlStNew = (String)jComboBoxBehandlungStelle.getSelectedItem();
      int behandlStelleId = AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandlStNew).getId();
      String sqlWhere = "HAUPT_KATALOG_ID="+leistungskatalog.getId() + " AND BEHANDLUNGS_STELLE_ID="+behandlStelleId;
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_LEISTUNGSKAT_BEHANDL","*",sqlWhere,"");
      Vector vec = ds.getObjectArray();
      if (vec.size()>0) {
        // Both Einheit and Max must be filled for the row to be written. An empty minutes field
        // becomes 0, and a failed parse aborts Save after the main row is already updated.
        if (!jTextFieldEinheitHon.getText().equals("") && !jTextFieldEinheitMaxHon.getText().equals("")) {
          AmbOS_LeistungskatalogForHonorierung leistBS = (AmbOS_LeistungskatalogForHonorierung) vec.elementAt(0);
          if (!saveLeistKatBS(leistBS)) return;
        }
      } else if (!jTextFieldEinheitHon.getText().equals("") && !jTextFieldEinheitMaxHon.getText().equals("")) {
        // Reached only if init did not create a row for this category. The row is inserted with
        // only its ids and then filled by an UPDATE.
        AmbOS_LeistungskatalogForHonorierung leistBS;
        leistBS = new AmbOS_LeistungskatalogForHonorierung();
        leistBS.setHauptKatalogId(leistungskatalog.getId());
        leistBS.setBehandlungsStelleId(behandlStelleId);
        session.ds.executeCommand(leistBS.getInsertCmd(),session);
        if (!saveLeistKatBS(leistBS)) return;
      }
    } else {
      // Ticking "gilt für alle" drops every honoring row of this entry, because the values now
      // live in the main row set by setAttributes. The next time init runs for this entry it
      // recreates empty rows.
      String cmd = "DELETE FROM ZPT_LEISTUNGSKAT_BEHANDL WHERE HAUPT_KATALOG_ID="+leistungskatalog.getId();
      session.ds.executeCommand(cmd,session);
    }
    
    
    // Same save rule for the crediting side and its table.
    if (!jCheckBoxAnrechKeine.isSelected()){
      String behandlStNew = (String)jComboBoxAnrechnungsKat.getSelectedItem();
      int behandlStelleId = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(behandlStNew).getId();
      String sqlWhere = "HAUPT_KATALOG_ID="+leistungskatalog.getId() + " AND ANRECHNUNGS_ART_ID="+behandlStelleId;
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_LEISTUNGSKAT_ANRECHNUNG","*",sqlWhere,"");
      Vector vec = ds.getObjectArray();
      if (vec.size()>0) {
        if (!jTextFieldEinheitAnrech.getText().equals("") && !jTextFieldEinheitMaxAnrech.getText().equals("")) {
          AmbOS_LeistungskatalogForAnrechnung leistBS = (AmbOS_LeistungskatalogForAnrechnung) vec.elementAt(0);
          if (!saveLeistKatAnrech(leistBS)) return;
        }
      } else if (!jTextFieldEinheitAnrech.getText().equals("") && !jTextFieldEinheitMaxAnrech.getText().equals("")) {
        AmbOS_LeistungskatalogForAnrechnung leistBS;
        leistBS = new AmbOS_LeistungskatalogForAnrechnung();
        leistBS.setHauptKatalogId(leistungskatalog.getId());
        leistBS.setAnrechnungsId(behandlStelleId);
        session.ds.executeCommand(leistBS.getInsertCmd(),session);
        if (!saveLeistKatAnrech(leistBS)) return;
      }
    } else {
      String cmd = "DELETE FROM AMBOS_LEISTUNGSKAT_ANRECHNUNG WHERE HAUPT_KATALOG_ID="+leistungskatalog.getId();
      session.ds.executeCommand(cmd,session);
    }
    
    // The dialog is closed before the parent list is reloaded, and the cast requires the parent to
    // be an AmbOS_Leistungskatalog_Suchen.
    disposeZpt();
    ((AmbOS_Leistungskatalog_Suchen)parentDialog).init();
  }
  
  /**
   * This copies the form into leistungskatalog without touching the database row itself. It
   * returns false after showing a message when a number cannot be parsed or no sitting type is
   * selected.
   */
  boolean setAttributes(){
    
    String selectedSitzTyp = (String) jComboBoxSitzTyp.getSelectedItem();
    // The Sitzungstyp combo is left empty whenever Ebene 2 is "-keine-" or has no types, so this
    // check catches that case before any lookup.
    if (selectedSitzTyp == null) {
      JOptionPane.showMessageDialog(this,"Kein Sitzungstyp ausgewählt!");
      return false;
    }
    
    AmbOS_Sitzungstypen_Kat2 sitzKat2;
    String kategorie2 = (String) jComboBoxSitzTypKat2.getSelectedItem();
    // The Ebene 2 object is looked up by its displayed name, and its id goes into the main row
    // below.
    sitzKat2 = AmbOS_Session.smallTableDict.getSitzEbene2(kategorie2);
    Integer sitzTyp = AmbOS_Session.smallTableDict.getSitzungsTypNr(selectedSitzTyp);
    
    leistungskatalog.setSitzungsTypNr(sitzTyp);
    leistungskatalog.setSitzungsTypEbene2(sitzKat2.getId());
    leistungskatalog.setJahrgang(selectedWBJargang.getId());
    double einheit=0;
    double einheitPat=0;
    double einheitPrakt=0;
    double einheit_Max=0;
    double einheitPat_Max=0;
    double einheitPrakt_Max=0;
    double einheitZeit = 0;
    double minimaleDauer=0;
    // error holds the label of the field currently being parsed, so the catch block can name it in
    // the message.
    String error="";
 
    if (jCheckBoxAnrechKeine.isSelected()){
      // The per-category crediting rows are not deleted here but by Save, once the main row is
      // written, so a format error or a duplicate sitting type leaves them in place.
      leistungskatalog.setErweiterteAnrechKat("N");
      try{
        error = "Anrechnungskategorie-Einheit";
        if (!jTextFieldEinheitAnrech.getText().equals(""))
          einheit = Double.parseDouble(jTextFieldEinheitAnrech.getText());
        error = "Anrechnungskategorie-EinheitMax";
        if (!jTextFieldEinheitMaxAnrech.getText().equals(""))
          einheit_Max = Double.parseDouble(jTextFieldEinheitMaxAnrech.getText());
        error = "Anrechnungskategorie-Minimaldauer";
        if (!jTextFieldMinDauer.getText().equals(""))
          minimaleDauer = Double.parseDouble(jTextFieldMinDauer.getText());
        error = "Anrechnungskategorie-Min. pro Einheit";
        if (!jCheckBoxPauschalAnrech.isSelected()){
          if (!jTextFieldEinheitMinAnrech.getText().equals(""))
        	einheitZeit = Double.parseDouble(jTextFieldEinheitMinAnrech.getText());
        }
      }catch(NumberFormatException e){
        JOptionPane.showMessageDialog(this,"Formatfehler! "+error);
        if (AmbOS_Session.ISDEBUG) System.out.println(e.getMessage());
        return false;
    	}
      leistungskatalog.setEinheitAnrech(einheit);
      leistungskatalog.setEinheit_MaxAnrech(einheit_Max);
      // The minimum length is parsed as a double and truncated, so "45.9" is stored as 45.
      leistungskatalog.setMinSitzungsZeit((new Double(minimaleDauer)).intValue());
      // Pauschal is encoded as Einheit_zeit 1, and a typed minute value is then ignored.
      if (jCheckBoxPauschalAnrech.isSelected()){
        leistungskatalog.setEinheit_zeitAnrech(1);
      }  else {
        // Minutes are truncated to int here as well, so "30.5" stores 30.
        leistungskatalog.setEinheit_zeitAnrech((new Double(einheitZeit)).intValue());
      }
    } else
      leistungskatalog.setErweiterteAnrechKat("J");
    
    
    // This honoring block reuses einheit, einheit_Max and einheitZeit from the crediting block and
    // resets them first, so that an empty honoring field becomes 0 as above.
    if (jCheckBoxHonorKeine.isSelected()){
      leistungskatalog.setErweiterteHonoKat("N");
      einheit=0;
      einheit_Max=0;
      einheitZeit=0;
      try{
        error = "Honorierungskategorie-Einheit";
        if (!jTextFieldEinheitHon.getText().equals(""))
          einheit = Double.parseDouble(jTextFieldEinheitHon.getText());
        error = "Honorierungskategorie-EinheitMax";
        if (!jTextFieldEinheitMaxHon.getText().equals(""))
          einheit_Max = Double.parseDouble(jTextFieldEinheitMaxHon.getText());
        error = "Honorierungskategorie-Minimaldauer";
        // When both boxes are ticked the minimum length is parsed again here and set again, giving
        // the same result as in the crediting block.
        if (!jTextFieldMinDauer.getText().equals("")) {
          minimaleDauer = Double.parseDouble(jTextFieldMinDauer.getText());
        }
        error = "Honorierungskategorie-Min. pro Einheit";
        if (!jCheckBoxPauschalHon.isSelected()){
          if (!jTextFieldEinheitMinHon.getText().equals("")){
            einheitZeit = Double.parseDouble(jTextFieldEinheitMinHon.getText());
          }
        }
      } catch(NumberFormatException e){
    	JOptionPane.showMessageDialog(this,"Formatfehler! "+error);
    	if (AmbOS_Session.ISDEBUG) System.out.println(e.getMessage());
        return false;
      }
      leistungskatalog.setEinheitHon(einheit);
      leistungskatalog.setEinheit_MaxHon(einheit_Max);
      leistungskatalog.setMinSitzungsZeit((new Double(minimaleDauer)).intValue());
      if (jCheckBoxPauschalHon.isSelected()){
        leistungskatalog.setEinheit_zeitHon(1);
      }  else {
        // Unlike the crediting side, the honoring minutes are passed on as a double without
        // truncation.
        leistungskatalog.setEinheit_zeitHon(einheitZeit);
      }
    } else
      leistungskatalog.setErweiterteHonoKat("J");
  
    // With both boxes unticked neither block above reads the minimum session length, so it is
    // parsed here.
    if (!jCheckBoxAnrechKeine.isSelected() && !jCheckBoxHonorKeine.isSelected()){
      try{
        if (!jTextFieldMinDauer.getText().equals(""))
          minimaleDauer = Double.parseDouble(jTextFieldMinDauer.getText());
      }catch(NumberFormatException e){
        JOptionPane.showMessageDialog(this,"Formatfehler! Minimaldauer");
        return false;
      }
      // Empty input leaves minimaleDauer at 0, which is then stored.
      leistungskatalog.setMinSitzungsZeit((new Double(minimaleDauer)).intValue());
    }
    return true;
  }

  /**
   * For a new entry, undoes init's inserts: first the command from getDeleteAllForKatIDCmd, then
   * the entry's own delete. For an existing entry nothing is rolled back, so rows already written
   * by category switches or by init stay in the database.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e) {
    if (isForNewObject) {
      session.ds.executeCommand(leistungskatalog.getDeleteAllForKatIDCmd(),session);
      session.ds.executeCommand(leistungskatalog.getDeleteCmd(),session);
    }
    disposeZpt();
  }
  
  /**
   * Rebuilds the Ebene 2 list for the selected Ebene 1 name. Clearing and refilling the list fires
   * Ebene 2 item events, so the Sitzungstyp list follows along.
   */
  private void jComboBoxSitzTypKat_itemStateChanged(ItemEvent e) {
    jComboBoxSitzTypKat2.removeAllItems();
    String kategorie = (String) jComboBoxSitzTypKat.getSelectedItem();
    // "-keine-" is the sentinel for no category. It is also used as the only Ebene 2 entry when
    // nothing applies.
    if (!kategorie.equals("-keine-")){
      // Single quotes in the name are doubled so the value stays one SQL string literal.
      String sqlWhere = "KATEGORIE_NAME='" +kategorie.replace("'", "''")+"'";
      AmbOS_DataSource dataSource = new AmbOS_DataSource(session,
                                   "ZPT_SITZUNGSTYPEN_KAT",
                                   "*",
                                   sqlWhere,
                                   "order by ID");
      Vector kat1Vec = dataSource.getObjectArray();
      // Takes the first row with that name, so the name has to exist in ZPT_SITZUNGSTYPEN_KAT.
      AmbOS_Sitzungstypen_Kat kat1Obj = (AmbOS_Sitzungstypen_Kat)kat1Vec.elementAt(0);
      Vector kat2Vec = kat1Obj.getKat2Vec(session);
      if (kat2Vec.size()==0){
        jComboBoxSitzTypKat2.addItem("-keine-");
      }
      for (int i=0;i<kat2Vec.size();i++) {
        AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(i);
        jComboBoxSitzTypKat2.addItem(kat2Obj.getName());
      }
    } else {
      jComboBoxSitzTypKat2.addItem("-keine-");
    } 
    // Index 0 is safe because at least one item was added on every path above.
    jComboBoxSitzTypKat2.setSelectedIndex(0);  
  }
      
  /**
   * This handler ignores the event's state change, so it rebuilds on every item event. While the
   * list is being cleared the selection is null, and it then only empties the Sitzungstyp list.
   */
  private void jComboBoxSitzTypKat2_itemStateChanged(ItemEvent e) {
    jComboBoxSitzTyp.removeAllItems();
    String kategorie2 = (String)jComboBoxSitzTypKat2.getSelectedItem();
    if ((kategorie2==null) || kategorie2.equals("-keine-")) return;
    String sqlWhere="NAME='"+kategorie2.replace("'", "''")+"'";
    AmbOS_DataSource dataSource = new AmbOS_DataSource(session,
                                 "ZPT_SITZUNGSTYPEN_KAT2",
                                 "*",
                                 sqlWhere,
                                 "order by ID");
    Vector kat2Vec = dataSource.getObjectArray();
    // As with Ebene 1, the first row with the given name supplies the Sitzungstyp list.
    AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(0);
    Vector sitzungstypenVector = kat2Obj.getSitzTypen(session);
    for (int j=0; j<sitzungstypenVector.size(); j++){
        AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(j);
        jComboBoxSitzTyp.addItem(sitzTyp.getName());
    }
  }
  
  /**
   * Disables the crediting minutes field while Pauschal is ticked, since the saved value is then 1
   * regardless of the field. The combo handler also calls this with null to resync after loading.
   */
  private void jCheckBoxPauschal_actionPerformed(ActionEvent e) {
    if (jCheckBoxPauschalAnrech.isSelected()){
      jTextFieldEinheitMinAnrech.setEnabled(false);
    } else {
      jTextFieldEinheitMinAnrech.setEnabled(true);
    }
  }

  private void jComboBoxAnrechnungsKat_itemStateChanged(ItemEvent e) {
    // JComboBox reports a change as DESELECTED for the old item and SELECTED for the new one.
    // Acting only on DESELECTED makes each switch save and load exactly once.
    if (e.getStateChange() != java.awt.event.ItemEvent.DESELECTED) return;
    
    // The panel still shows the previous category's values, so they are saved under the id of the
    // old value, not the newly selected item.
    int behandlStelleId = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(jComboBoxAnrechnungsKatOldValue).getId();
    String sqlWhere = "HAUPT_KATALOG_ID="+leistungskatalog.getId() + " AND ANRECHNUNGS_ART_ID="+behandlStelleId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_LEISTUNGSKAT_ANRECHNUNG","*",sqlWhere,"");
    Vector vec = ds.getObjectArray();
    if (vec.size()>0) {
      // The row is written only when Einheit and Max are both filled, so a half-filled panel is
      // discarded on switch. A format error shows a message, but the switch goes ahead and the
      // typed values are lost.
      if (!jTextFieldEinheitAnrech.getText().equals("") && !jTextFieldEinheitMaxAnrech.getText().equals("")) {
        AmbOS_LeistungskatalogForAnrechnung leistBS = (AmbOS_LeistungskatalogForAnrechnung) vec.elementAt(0);
        saveLeistKatAnrech(leistBS);
      }
    } else if (!jTextFieldEinheitAnrech.getText().equals("") && !jTextFieldEinheitMaxAnrech.getText().equals("")) {
      AmbOS_LeistungskatalogForAnrechnung leistBS;
      leistBS = new AmbOS_LeistungskatalogForAnrechnung();
      leistBS.setHauptKatalogId(leistungskatalog.getId());
      leistBS.setAnrechnungsId(behandlStelleId);
      // If the old category has no row yet, one is inserted with only its ids, and the UPDATE then
      // fills it.
      session.ds.executeCommand(leistBS.getInsertCmd(),session);
      saveLeistKatAnrech(leistBS);
    }
    
    String behandlStNew = (String)jComboBoxAnrechnungsKat.getSelectedItem();
    // From here on the new selection counts as the shown category, for the next switch and for
    // Save.
    jComboBoxAnrechnungsKatOldValue = behandlStNew;
    behandlStelleId = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(jComboBoxAnrechnungsKatOldValue).getId();
    sqlWhere = "HAUPT_KATALOG_ID="+leistungskatalog.getId() + " AND ANRECHNUNGS_ART_ID="+behandlStelleId;
    ds = new AmbOS_DataSource(session,"AMBOS_LEISTUNGSKAT_ANRECHNUNG","*",sqlWhere,"");
    vec = ds.getObjectArray();
    // Pauschal is cleared first so a flat-rate flag from the previous category does not carry over
    // when the new row has minutes.
    jCheckBoxPauschalAnrech.setSelected(false);
    if (vec.size()>0) {
      AmbOS_LeistungskatalogForAnrechnung leistBS = (AmbOS_LeistungskatalogForAnrechnung) vec.elementAt(0);
      jTextFieldEinheitAnrech.setText((new Double(leistBS.getEinheit())).toString());
      jTextFieldEinheitMaxAnrech.setText((new Double(leistBS.getEinheit_Max())).toString());
      if (leistBS.getEinheit_zeit() == 1){
        jCheckBoxPauschalAnrech.setSelected(true);
      }  else 
        jTextFieldEinheitMinAnrech.setText((new Integer(leistBS.getEinheit_zeit())).toString());
    } else {
      // A category without a row shows an empty panel, which the next switch or Save writes only
      // once Einheit and Max are filled.
      jTextFieldEinheitAnrech.setText("");
      jTextFieldEinheitMaxAnrech.setText("");
      jTextFieldEinheitMinAnrech.setText("");
    }
    jCheckBoxPauschal_actionPerformed(null);
  }

  /**
   * Honoring counterpart of the crediting combo handler: it saves the panel into the old
   * category's row and loads the new one. It does not resync the enabled state of the minutes
   * field.
   */
  private void jComboBoxBehandlungStelle_itemStateChanged(ItemEvent e){
    if (e.getStateChange() != java.awt.event.ItemEvent.DESELECTED) return;
    
    int behandlStelleId = AmbOS_Session.smallTableDict.getHonorierungsKatOb(jComboBoxBehandlungStelleOldValue).getId();
    String sqlWhere = "HAUPT_KATALOG_ID="+leistungskatalog.getId() + " AND BEHANDLUNGS_STELLE_ID="+behandlStelleId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_LEISTUNGSKAT_BEHANDL","*",sqlWhere,"");
    Vector vec = ds.getObjectArray();
    if (vec.size()>0) {
      if (!jTextFieldEinheitHon.getText().equals("") && !jTextFieldEinheitMaxHon.getText().equals("")) {
        AmbOS_LeistungskatalogForHonorierung leistBS = (AmbOS_LeistungskatalogForHonorierung) vec.elementAt(0);
        saveLeistKatBS(leistBS);
      }
    } else if (!jTextFieldEinheitHon.getText().equals("") && !jTextFieldEinheitMaxHon.getText().equals("")) {
      AmbOS_LeistungskatalogForHonorierung leistBS;
      leistBS = new AmbOS_LeistungskatalogForHonorierung();
      leistBS.setHauptKatalogId(leistungskatalog.getId());
      leistBS.setBehandlungsStelleId(behandlStelleId);
      session.ds.executeCommand(leistBS.getInsertCmd(),session);
      saveLeistKatBS(leistBS);
    }
    
    String behandlStNew = (String)jComboBoxBehandlungStelle.getSelectedItem();
    jComboBoxBehandlungStelleOldValue = behandlStNew;
    behandlStelleId = AmbOS_Session.smallTableDict.getHonorierungsKatOb(jComboBoxBehandlungStelleOldValue).getId();
    sqlWhere = "HAUPT_KATALOG_ID="+leistungskatalog.getId() + " AND BEHANDLUNGS_STELLE_ID="+behandlStelleId;
    ds = new AmbOS_DataSource(session,"ZPT_LEISTUNGSKAT_BEHANDL","*",sqlWhere,"");
    vec = ds.getObjectArray();
    jCheckBoxPauschalHon.setSelected(false);
    if (vec.size()>0) {
      AmbOS_LeistungskatalogForHonorierung leistBS = (AmbOS_LeistungskatalogForHonorierung) vec.elementAt(0);
      jTextFieldEinheitHon.setText((new Double(leistBS.getEinheit())).toString());
      jTextFieldEinheitMaxHon.setText((new Double(leistBS.getEinheit_Max())).toString());
      if (leistBS.getEinheit_zeit() == 1){
        jCheckBoxPauschalHon.setSelected(true);
      }  else 
        jTextFieldEinheitMinHon.setText((new Integer(leistBS.getEinheit_zeit())).toString());
    } else {
      jTextFieldEinheitHon.setText("");
      jTextFieldEinheitMaxHon.setText("");
      jTextFieldEinheitMinHon.setText("");
    }
  }
  
  /**
   * This writes the crediting fields into the given row with an UPDATE. Empty fields become 0, and
   * Pauschal stores Einheit_zeit 1. Minutes are parsed as an int here, so "30.0" fails with a
   * format error. On that error nothing is written and false is returned.
   */
  boolean saveLeistKatAnrech(AmbOS_LeistungskatalogForAnrechnung leistBS){
    double einheit=0;
    double einheit_Max=0;
    int einheitZeit=0;
    String error="";
    try{
      error = "Einheit";
      if (!jTextFieldEinheitAnrech.getText().equals(""))
        einheit = Double.parseDouble(jTextFieldEinheitAnrech.getText());
      error = "EinheitMax";
      if (!jTextFieldEinheitMaxAnrech.getText().equals(""))
        einheit_Max = Double.parseDouble(jTextFieldEinheitMaxAnrech.getText());
      error = "Min. pro Einheit";
      if (!jCheckBoxPauschalAnrech.isSelected()) {
        if (!jTextFieldEinheitMinAnrech.getText().equals(""))
          einheitZeit = Integer.parseInt(jTextFieldEinheitMinAnrech.getText());
      }  
    }catch(NumberFormatException ex){
      JOptionPane.showMessageDialog(this,"Formatfehler! "+error);
      if (AmbOS_Session.ISDEBUG) System.out.println(ex.getMessage());
      return false;
    }
    leistBS.setEinheit(einheit);
    leistBS.setEinheit_Max(einheit_Max);
    if (jCheckBoxPauschalAnrech.isSelected()){
      leistBS.setEinheit_zeit(1);
    } else {
      leistBS.setEinheit_zeit(einheitZeit);
    }
    // The UPDATE runs immediately, also when called from a combo switch, so these values are
    // stored even if the dialog is later cancelled.
    session.ds.executeCommand(leistBS.getUpdateCmd(),session);
    return true;
  }
  
  /**
   * Honoring counterpart of saveLeistKatAnrech. It uses the same rules, with minutes parsed as
   * int, Pauschal stored as 1, and false returned without writing on a format error.
   */
  boolean saveLeistKatBS(AmbOS_LeistungskatalogForHonorierung leistBS){
    double einheit=0;
    double einheit_Max=0;
    int einheitZeit=0;
    String error="";
    try{
      error = "Einheit";
      if (!jTextFieldEinheitHon.getText().equals(""))
        einheit = Double.parseDouble(jTextFieldEinheitHon.getText());
      error = "EinheitMax";
      if (!jTextFieldEinheitMaxHon.getText().equals(""))
        einheit_Max = Double.parseDouble(jTextFieldEinheitMaxHon.getText());
      error = "Min. pro Einheit";
      if (!jCheckBoxPauschalHon.isSelected()){
        if (!jTextFieldEinheitMinHon.getText().equals(""))
          einheitZeit = Integer.parseInt(jTextFieldEinheitMinHon.getText());
      }  
    }catch(NumberFormatException ex){
    	JOptionPane.showMessageDialog(this,"Formatfehler! "+error);
    	if (AmbOS_Session.ISDEBUG) System.out.println(ex.getMessage());
      return false;
    }
    leistBS.setEinheit(einheit);
    leistBS.setEinheit_Max(einheit_Max);
    if (jCheckBoxPauschalHon.isSelected()){
      leistBS.setEinheit_zeit(1);
    }  else {
      leistBS.setEinheit_zeit(einheitZeit);
    }
    // Writes at once, like the crediting save. Save and the combo handler are the only callers.
    session.ds.executeCommand(leistBS.getUpdateCmd(),session);
    return true;
  }

  /**
   * Hides or restores the crediting combo to match the box. The panel values are kept, and Save
   * writes them into the main row or into the shown category's row.
   */
  private void jCheckBoxAnrechKeine() {
    if (jCheckBoxAnrechKeine.isSelected()){
      cp.remove(jComboBoxAnrechnungsKat);
    } else {
      cp.add(jComboBoxAnrechnungsKat, null);
    }
    // Removing a component from a container does not redraw it on its own, so the dialog is
    // repainted explicitly.
    repaint();
  }

  /**
   * The same toggle for the honoring combo, driven by jCheckBoxHonorKeine.
   */
  private void jCheckBoxHonorKeine() {
    if (jCheckBoxHonorKeine.isSelected()){
      cp.remove(jComboBoxBehandlungStelle);
    } else {
      cp.add(jComboBoxBehandlungStelle, null);
    }
    repaint();
  }
}

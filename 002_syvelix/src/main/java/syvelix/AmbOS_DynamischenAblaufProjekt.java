package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_KritAbhAblaufPlanErgaen;
import brilario.AmbOS_KritAbhTestplanErgaen;
import brilario.AmbOS_KritAbh_Erg_Von_Testplan;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzungEinfuegenWenn;
import brilario.AmbOS_SitzungsTypKombi;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Dynamische Ablaufverwaltung eines Forschungsprojekts
 */



public class AmbOS_DynamischenAblaufProjekt extends AmbOS_Dialog {


  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelProjektname = new JLabel();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Project whose rules are listed; init and every tab loader call methods on it directly, so it
   * has to be non-null once the dialog is built.
   */
  private AmbOS_Projekt selectedProjekt ;
  /**
   * Each table stays null until its tab has been shown once, and a fresh instance replaces it on
   * every later show; all button handlers test for null first, so clicking before the tab was ever
   * displayed does nothing.
   */
  private  TherOS_Table dynamischSitzTypenTable, testEinfueKritTable, sitzTypKombiTable,
          kritAbhErgVonAblaufplanTable, kritAbhErgVonTestplanTable;
  /**
   * Read-only field that shows the project name; init fills it and jbInit makes it non-editable.
   */
  private  TherOS_JTextfield jTextFieldProjName = new TherOS_JTextfield(32);
  private TherOS_JPanel jPanelDynamischeSitzungsTypen = new TherOS_JPanel();
  private TherOS_JPanel jPanelKritAbhaeErgaenzungTestplaene = new TherOS_JPanel();
  private TherOS_JPanel jPanelSitzTypenKombi = new TherOS_JPanel();
  private TherOS_JPanel jPanelKritAbhaeErgaenzungAblaufplan = new TherOS_JPanel();
  private TherOS_JPanel jPanelKritAbhaeErgaenzungTestplan = new TherOS_JPanel();
  /**
   * Each vector holds the domain objects from the latest load of one tab:
   * SitzungEinfuegenDynamisch holds AmbOS_SitzungEinfuegenWenn, ablaufplanErgVec holds
   * AmbOS_KritAbhAblaufPlanErgaen, testEinfuegKrit holds AmbOS_KritAbh_Erg_Von_Testplan and
   * testplanErgVec holds AmbOS_KritAbhTestplanErgaen. Handlers map a selected row back to its
   * object by scanning the matching vector for the ID, so the vector and its table must come from
   * the same load.
   */
  private   Vector SitzungEinfuegenDynamisch = new Vector(), ablaufplanErgVec = new Vector(),
          testEinfuegKrit = new Vector(), testplanErgVec = new Vector();
  /**
   * One scroll pane per tab; they share identical bounds because each sits alone in its own panel.
   */
  private JScrollPane jScrollPaneDynamischEinfuegen = new JScrollPane();
  private JScrollPane jScrollPaneKritTestPlaene = new JScrollPane();
  private JScrollPane jScrollPaneSitzTypKombi = new JScrollPane();
  private JScrollPane jScrollPaneAblaufplanErg = new JScrollPane();
  private JScrollPane jScrollPaneKritTestPlan = new JScrollPane();
  /**
   * Each tab gets its own New, Edit and Delete buttons, declared in parallel groups of five.
   */
  private TherOS_JButtonEditNew jButtonNeuKritTestPlaene = new TherOS_JButtonEditNew();
  private TherOS_JButtonEditNew jButtonDynamischNeu = new TherOS_JButtonEditNew();
  private TherOS_JButtonEditNew jButtonSitzTypKombiNeu = new TherOS_JButtonEditNew();
  private TherOS_JButtonEditNew jButtonKritAbhAblauplanNeu = new TherOS_JButtonEditNew();
  private TherOS_JButtonEditNew jButtonNeuKritTestPlan = new TherOS_JButtonEditNew();
  private TherOS_JButtonErstellen jButtonEditKritTestPlaene = new TherOS_JButtonErstellen();
  private TherOS_JButtonErstellen jButtonDynamischEdit = new TherOS_JButtonErstellen();
  private TherOS_JButtonErstellen jButtonSitzTypKombiEdit = new TherOS_JButtonErstellen();
  private TherOS_JButtonErstellen jButtonKritAbhAblauplanEdit = new TherOS_JButtonErstellen();
  private TherOS_JButtonErstellen jButtonEditKritTestPlan = new TherOS_JButtonErstellen();
  private TherOS_JButtonDelete jButtonDeleteKritTestPlaene = new TherOS_JButtonDelete();
  private TherOS_JButtonDelete jButtonDynamischSitzTypDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonDelete jButtonSitzTypKombiDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonDelete jButtonKritAbhAblauplanDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonDelete jButtonDeleteKritTestPlan = new TherOS_JButtonDelete();
  /**
   * Copy buttons: each listener passes a fixed key string to jButtonCopy_actionPerformed, which
   * picks the branch for that tab.
   */
  private JButton jButtonCopyDynamischSitzTyp = new JButton();
  private JButton jButtonCopyKritAbhAblauplan = new JButton();
  private JButton jButtonCopySitzTypKombi = new JButton();
  private JButton jButtonCopyKritTestPlanInst = new JButton();
  private JButton jButtonCopyTestplanErgaenzung = new JButton();



  /**
   * Constructor for opening from another AmbOS_Dialog. The empty title passed to super is replaced
   * in jbInit, once it is known whether a project was given.
   */
  public AmbOS_DynamischenAblaufProjekt(AmbOS_Dialog parent, AmbOS_Projekt projekt) {
    super(parent, "", true);
    parentDialog = parent;
    selectedProjekt = projekt;
    // Any exception from building the layout is printed and swallowed, so the constructor still
    // returns a dialog that may be only partly set up.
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
   * Constructor for opening from the main frame; apart from which parent field is stored it
   * behaves like the dialog-parent constructor.
   */
  public AmbOS_DynamischenAblaufProjekt(AmbOS_MainFrame parent, AmbOS_Projekt projekt) {
    super(parent, "", true);
    parentFrame = parent;
    selectedProjekt = projekt;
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
   * Lays out the content pane, the five tab panels and every button with absolute coordinates,
   * wires all listeners, and ends by calling init.
   */
  private void jbInit() throws Exception
  {
        TherOS_JPanel cp = new TherOS_JPanel();
        // With a null layout nothing is sized automatically, so every component added below needs
        // explicit setBounds.
        cp.setLayout(null);
        this.setContentPane(cp);

        if (selectedProjekt!=null) {
          this.setTitle("Forschungsprojekt: "+selectedProjekt.getProjekt_bez());
        } else
        {
          this.setTitle("Neues Forschungsprojekt");
        }

        // 732 by 662 leaves room for the tabbed pane, which ends at y 70 + 490 = 560, and the
        // close button, which ends at y 575 + 35 = 610, plus window decorations.
        setSize(new Dimension(732, 662));

        jLabel1.setText("Projektname");
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldProjName.setFont(new Font("Dialog", Font.BOLD, 16));

        jLabel1.setBounds(new Rectangle(15, 10, 110, 30));
        jLabelProjektname.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabelProjektname.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabelProjektname.setBounds(new Rectangle(135, 5, 325, 25));
        jTextFieldProjName.setBounds(new Rectangle(125, 10, 585, 30));
        jTextFieldProjName.setEditable(false);
        // The tabbed pane starts at y 70, below the project name row at y 10 to 40.
        jTabbedPane1.setBounds(new Rectangle(15, 70, 695, 490));
        jTabbedPane1.setFont(new Font("Dialog", Font.BOLD, 12));

        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setBounds(new Rectangle(240, 575, 235, 35));
        jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 12));
        // The close button only disposes the dialog; edits are saved by the child editor dialogs,
        // not here.
        jButtonSchliessen.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonSchliessen_actionPerformed(e);
          }
        });
        // componentShown fires whenever the tabbed pane makes this panel visible, so the table is
        // reloaded from the project each time the user switches to the tab, picking up changes
        // saved in editor dialogs in the meantime.
        jPanelDynamischeSitzungsTypen.addComponentListener(new ComponentAdapter() {

          public void componentShown(ComponentEvent e) {
            jPanelDynamischeSitzungsTypen_componentShown(e);
          }
        });
        jPanelKritAbhaeErgaenzungTestplaene.addComponentListener(new ComponentAdapter() {

          public void componentShown(ComponentEvent e) {
            jPanelKritAbhaeErgaenzungTestplaene_componentShown(e);
          }
        });
        // All panels share one button row at panel y 335, below the scroll pane that spans y 15 to
        // 300: New at x 10, Edit at x 160, Delete at x 540.
        jButtonNeuKritTestPlaene.setBounds(new Rectangle(10, 335, 140, 30));
        jButtonDynamischNeu.setBounds(new Rectangle(10, 335, 140, 30));
        jButtonSitzTypKombiNeu.setBounds(new Rectangle(10, 335, 140, 30));
        jButtonKritAbhAblauplanNeu.setBounds(new Rectangle(10, 335, 140, 30));
        jButtonNeuKritTestPlan.setBounds(new Rectangle(10, 335, 140, 30));
        jButtonNeuKritTestPlaene.setText("Neu...");
        jButtonDynamischNeu.setText("Neu...");
        jButtonSitzTypKombiNeu.setText("Neu...");
        jButtonKritAbhAblauplanNeu.setText("Neu...");
        jButtonNeuKritTestPlan.setText("Neu...");
        jButtonNeuKritTestPlaene.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDynamischNeu.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSitzTypKombiNeu.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonKritAbhAblauplanNeu.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonNeuKritTestPlan.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonKritAbhAblauplanDelete.setBounds(new Rectangle(540, 335, 140, 30));
        jButtonDeleteKritTestPlan.setBounds(new Rectangle(540, 335, 140, 30));
        jButtonDynamischSitzTypDelete.setBounds(new Rectangle(540, 335, 140, 30));
        jButtonDeleteKritTestPlaene.setBounds(new Rectangle(540, 335, 140, 30));
        jButtonSitzTypKombiDelete.setBounds(new Rectangle(540, 335, 140, 30));
        jButtonKritAbhAblauplanDelete.setText("Löschen");
        jButtonDeleteKritTestPlan.setText("Löschen");
        jButtonDynamischSitzTypDelete.setText("Löschen");
        jButtonDeleteKritTestPlaene.setText("Löschen");
        jButtonSitzTypKombiDelete.setText("Löschen");
        jButtonKritAbhAblauplanDelete.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDeleteKritTestPlan.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDynamischSitzTypDelete.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDeleteKritTestPlaene.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSitzTypKombiDelete.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonKritAbhAblauplanEdit.setBounds(new Rectangle(160, 335, 140, 30));
        jButtonDynamischEdit.setBounds(new Rectangle(160, 335, 140, 30));
        jButtonEditKritTestPlaene.setBounds(new Rectangle(160, 335, 140, 30));
        jButtonSitzTypKombiEdit.setBounds(new Rectangle(160, 335, 140, 30));
        jButtonEditKritTestPlan.setBounds(new Rectangle(160, 335, 140, 30));
        jButtonKritAbhAblauplanEdit.setText("Bearbeiten...");
        jButtonDynamischEdit.setText("Bearbeiten...");
        jButtonEditKritTestPlaene.setText("Bearbeiten...");
        jButtonSitzTypKombiEdit.setText("Bearbeiten...");
        jButtonEditKritTestPlan.setText("Bearbeiten...");
        jButtonKritAbhAblauplanEdit.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDynamischEdit.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonEditKritTestPlaene.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSitzTypKombiEdit.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonEditKritTestPlan.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCopyDynamischSitzTyp.setText("Kopie");
        jButtonCopyKritAbhAblauplan.setText("Kopie");
        jButtonCopySitzTypKombi.setText("Kopie");
        jButtonCopyKritTestPlanInst.setText("Kopie");
        jButtonCopyTestplanErgaenzung.setText("Kopie");
        // Copy buttons start one row lower at y 370; the copy button of the criteria test plan tab
        // is moved into the main row further down.
        jButtonCopyDynamischSitzTyp.setBounds(new Rectangle(310, 370, 155, 30));
        jButtonCopyKritAbhAblauplan.setBounds(new Rectangle(310, 370, 155, 30));
        jButtonCopySitzTypKombi.setBounds(new Rectangle(310, 370, 155, 30));
        jButtonCopyKritTestPlanInst.setBounds(new Rectangle(310, 370, 155, 30));
        jButtonCopyTestplanErgaenzung.setBounds(new Rectangle(310, 370, 155, 30));
        jButtonCopyDynamischSitzTyp.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCopyKritAbhAblauplan.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCopySitzTypKombi.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCopyKritTestPlanInst.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCopyTestplanErgaenzung.setFont(new Font("Dialog", Font.BOLD, 14));
        // Each table area is 670 by 285, filling the panel width with a 10 pixel margin.
        jScrollPaneDynamischEinfuegen.setBounds(new Rectangle(10, 15, 670, 285));
        jScrollPaneKritTestPlaene.setBounds(new Rectangle(10, 15, 670, 285));
        jScrollPaneSitzTypKombi.setBounds(new Rectangle(10, 15, 670, 285));
        jScrollPaneAblaufplanErg.setBounds(new Rectangle(10, 15, 670, 285));
        jScrollPaneKritTestPlan.setBounds(new Rectangle(10, 15, 670, 285));
        jButtonKritAbhAblauplanNeu.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonKritAbhAblauplanNeu_actionPerformed(e);
          }
        });
        jButtonKritAbhAblauplanEdit.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonKritAbhAblauplanEdit_actionPerformed(e);
          }
        });
        jButtonKritAbhAblauplanDelete.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonKritAbhAblauplanDelete_actionPerformed(e);
          }
        });
        jButtonNeuKritTestPlan.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonNeuKritTestPlan_actionPerformed(e);
          }
        });
        jButtonEditKritTestPlan.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonEditKritTestPlan_actionPerformed(e);
          }
        });
        jButtonDeleteKritTestPlan.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonDeleteKritTestPlan_actionPerformed(e);
          }
        });
        jPanelKritAbhaeErgaenzungTestplan.addComponentListener(new ComponentAdapter() {

          public void componentShown(ComponentEvent e) {
            jPanelKritAbhaeErgaenzungTestplan_componentShown(e);
          }
        });
        jButtonSitzTypKombiNeu.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonSitzTypKombiNeu_actionPerformed(e);
          }
        });
        jButtonSitzTypKombiEdit.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonSitzTypKombiEdit_actionPerformed(e);
          }
        });
        jButtonSitzTypKombiDelete.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonSitzTypKombiDelete_actionPerformed(e);
          }
        });
        jButtonDynamischNeu.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonDynamischNeu_actionPerformed(e);
          }
        });
        jButtonDynamischSitzTypDelete.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonDynamischSitzTypDelete_actionPerformed(e);
          }
        });
        jButtonDynamischEdit.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonDynamischEdit_actionPerformed(e);
          }
        });
        jButtonNeuKritTestPlaene.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonNeuKritTestPlaene_actionPerformed(e);
          }
        });
        jButtonEditKritTestPlaene.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonEditKritTestPlaene_actionPerformed(e);
          }
        });
        jButtonDeleteKritTestPlaene.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonDeleteKritTestPlaene_actionPerformed(e);
          }
        });
        jPanelSitzTypenKombi.addComponentListener(new ComponentAdapter() {

          public void componentShown(ComponentEvent e) {
            jPanelSitzTypenKombi_componentShown(e);
          }
        });
        jPanelKritAbhaeErgaenzungAblaufplan.addComponentListener(new ComponentAdapter() {

          public void componentShown(ComponentEvent e) {
            jPanelKritAbhaeErgaenzungAblaufplan_componentShown(e);
          }
        });
        // Panels use absolute layout, matching the bounds set above.
        jPanelKritAbhaeErgaenzungAblaufplan.setLayout(null);
        jPanelSitzTypenKombi.setLayout(null);
        jPanelKritAbhaeErgaenzungTestplaene.setLayout(null);
        jPanelDynamischeSitzungsTypen.setLayout(null);
        jPanelKritAbhaeErgaenzungTestplan.setLayout(null);
        // Insertion order fixes the tab order; the running-operation tab is first and therefore
        // initially selected.
        jTabbedPane1.addTab("Ergänzung von Testplänen im laufenden Betrieb", jPanelKritAbhaeErgaenzungTestplan);
        jTabbedPane1.addTab("Dynamische Ergänzung von Ablaufplänen", jPanelDynamischeSitzungsTypen);
        jTabbedPane1.addTab("Kriterien-abhängige Ergänzung von Testplänen", jPanelKritAbhaeErgaenzungTestplaene);
        jTabbedPane1.addTab("Testplan eines anderen Sitzungstyps anfügen", jPanelSitzTypenKombi);
        jTabbedPane1.addTab("Kriterien-abhängige Ergänzung von Ablaufplänen", jPanelKritAbhaeErgaenzungAblaufplan);
        jPanelKritAbhaeErgaenzungTestplan.add(jButtonNeuKritTestPlan, null);
        jPanelKritAbhaeErgaenzungTestplan.add(jButtonEditKritTestPlan, null);
        jPanelKritAbhaeErgaenzungTestplan.add(jButtonDeleteKritTestPlan, null);
        jPanelKritAbhaeErgaenzungTestplan.add(jScrollPaneKritTestPlan, null);
        // On this tab the copy button sits next to the other three buttons once its bounds are
        // changed below.
        jPanelKritAbhaeErgaenzungTestplaene.add(jButtonCopyKritTestPlanInst, null);
        jPanelKritAbhaeErgaenzungTestplaene.add(jButtonEditKritTestPlaene, null);
        jPanelKritAbhaeErgaenzungTestplaene.add(jButtonNeuKritTestPlaene, null);
        jPanelKritAbhaeErgaenzungTestplaene.add(jScrollPaneKritTestPlaene, null);
        jPanelKritAbhaeErgaenzungTestplaene.add(jButtonDeleteKritTestPlaene, null);
        jPanelDynamischeSitzungsTypen.add(jButtonDynamischEdit, null);
        jPanelDynamischeSitzungsTypen.add(jButtonDynamischSitzTypDelete, null);
        jPanelDynamischeSitzungsTypen.add(jButtonDynamischNeu, null);
        jPanelDynamischeSitzungsTypen.add(jScrollPaneDynamischEinfuegen, null);
        jPanelSitzTypenKombi.add(jButtonSitzTypKombiDelete, null);
        jPanelSitzTypenKombi.add(jButtonSitzTypKombiEdit, null);
        jPanelSitzTypenKombi.add(jButtonSitzTypKombiNeu, null);
        jPanelSitzTypenKombi.add(jScrollPaneSitzTypKombi, null);
        jPanelKritAbhaeErgaenzungAblaufplan.add(jScrollPaneAblaufplanErg, null);
        jPanelKritAbhaeErgaenzungAblaufplan.add(jButtonKritAbhAblauplanDelete, null);
        jPanelKritAbhaeErgaenzungAblaufplan.add(jButtonKritAbhAblauplanEdit, null);
        jPanelKritAbhaeErgaenzungAblaufplan.add(jButtonKritAbhAblauplanNeu, null);
        // The key strings must match the literals compared in jButtonCopy_actionPerformed exactly;
        // a key that matches none of them makes the click do nothing.
        jButtonCopyDynamischSitzTyp.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonCopy_actionPerformed(e,"DynamischSitzTyp");
          }
        });
        jButtonCopyKritAbhAblauplan.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonCopy_actionPerformed(e,"KritAbhAblauplan");
          }
        });
        jButtonCopyKritTestPlanInst.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonCopy_actionPerformed(e,"KritTestPlaeneInst");
          }
        });
        jButtonCopySitzTypKombi.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButtonCopy_actionPerformed(e,"SitzTypKombi");
          }
        });
        jButtonCopyTestplanErgaenzung.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            // This key is "KritTestPlanInst" (the running-operation tab), distinct from
            // "KritTestPlaeneInst" used by the criteria test plan tab; the two differ only in
            // "Plan" versus "Plaene".
            jButtonCopy_actionPerformed(e,"KritTestPlanInst");
          }
        });
        // Overrides the earlier bounds: x 315 with width 210 ends at 525, which fits between Edit
        // (160 to 300) and Delete (starting at 540) in the row at y 335.
        jButtonCopyKritTestPlanInst.setBounds(new Rectangle(315, 335, 210, 30));
        // Wrapping puts the five long tab titles into several rows instead of a scrolling strip,
        // which is why the tabbed pane gets 490 pixels of height.
        jTabbedPane1.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        cp.add(jTextFieldProjName, null);
        cp.add(jTabbedPane1, null);
        cp.add(jButtonSchliessen, null);
    cp.add(jTextFieldProjName, null);
    cp.add(jLabel1, null);

    // Runs last so the name field already exists when it is filled.
    init();

  }

  /**
   * Copies the project name into the header field; dereferences selectedProjekt without a check.
   */
  void init() {

    jTextFieldProjName.setText(selectedProjekt.getProjekt_bez());

  }

  /**
   * disposeZpt is inherited from AmbOS_Dialog and closes this dialog.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    this.disposeZpt();
  }

  private void jPanelKritAbhaeErgaenzungTestplaene_componentShown(ComponentEvent e) {
     showJPanelKritAbhaeErgaenzungTestplaene();
  }

    /**
     * Public loader for the criteria-dependent test plan tab; the tab's componentShown handler
     * calls it, and so does the delete handler after a confirmed deletion.
     */
    public void showJPanelKritAbhaeErgaenzungTestplaene() {

      // The arguments 0, session and false are passed through to the project unchanged; the
      // resulting vector replaces the one the edit, delete and copy handlers search.
      testEinfuegKrit =  selectedProjekt.getTestEinfuegKrit(0,session,false);

      Vector columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Sitzungstyp");
      columnNamesV.add("Aktiv");

      Vector rowData = new Vector();

      // Builds one row per rule: hidden ID, name of the session type whose test plan is changed,
      // and the active flag.
      for (int i = 0;i<testEinfuegKrit.size();i++) {

         AmbOS_KritAbh_Erg_Von_Testplan objekt = (AmbOS_KritAbh_Erg_Von_Testplan)testEinfuegKrit.elementAt(i);

         Vector colData = new Vector();
         colData.add(new Integer(objekt.getId()));
         // The session type number is resolved through the shared small table dictionary; getName
         // is called on the result unchecked, so each rule has to reference a known session type.
         AmbOS_Sitzungstyp masterTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(objekt.getSitzungsTypNrTestPlanToChange()) ;
         colData.add(masterTyp.getName());
         colData.add(new Boolean(objekt.istAktiv()));

         rowData.add(colData);

      }

       // Model, sorter and table are recreated each time; attaching the sorter to the header lets
       // a header click sort, and the sorter is stored in the inherited globalTherOS_TableSorter,
       // which holds whichever tab was loaded last.
       TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
       globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
       testEinfueKritTable = new TherOS_Table(globalTherOS_TableSorter,false);
       globalTherOS_TableSorter.setTableHeader(testEinfueKritTable.getTableHeader());
       // A width of 0 hides the ID column but keeps it in the model, so handlers can still read it
       // with getValueAt(row, 0). That call goes through the table view, so it returns the ID of
       // the row the user sees even after sorting.
       testEinfueKritTable.getColumn("ID").setMinWidth(0) ;
       testEinfueKritTable.getColumn("ID").setMaxWidth(0) ;


        // A viewport holds a single view, so adding the new table replaces the one from the
        // previous load.
        jScrollPaneKritTestPlaene.getViewport().add( testEinfueKritTable, null );
   }



    private void jPanelDynamischeSitzungsTypen_componentShown(ComponentEvent e) {
    showJPanelDynamischeSitzungsTypen();
    }

    /**
     * Loader for the dynamic insertion tab; besides the tab's componentShown handler, the delete
     * handler calls it to refresh after deletion.
     */
    public void showJPanelDynamischeSitzungsTypen() {

      SitzungEinfuegenDynamisch =  selectedProjekt.getSitzTypEinfuegenKritAlle(session);

      Vector columnNamesV = new Vector();
      columnNamesV.add("ID");
      // The second column mixes two rule forms: it shows either a session type to count or a
      // number of days.
      columnNamesV.add("Sitzungstyp zu zählen/Tage");
      columnNamesV.add("Seit dem Sitzungstyp");
      columnNamesV.add("Sitzungstyp wird eingefügt");

      Vector rowData = new Vector();

      for (int i = 0;i<SitzungEinfuegenDynamisch.size();i++) {

         AmbOS_SitzungEinfuegenWenn objekt = (AmbOS_SitzungEinfuegenWenn)SitzungEinfuegenDynamisch.elementAt(i);

         Vector colData = new Vector();
         colData.add(new Integer(objekt.getId()));

         // A null counting type marks a day-based rule, for example getTageVergangen returning 14
         // shows "14" in the column; otherwise the type name is shown.
         AmbOS_Sitzungstyp masterTyp = objekt.getZaehlerSitzTypObjekt(session) ;

         if ( masterTyp != null ) {
           colData.add(masterTyp.getName());
         } else
         {
            colData.add(new Integer(objekt.getTageVergangen()).toString());
         }
         // Marker and inserted session types are looked up through the object with the session and
         // used unchecked.
         colData.add(objekt.getMarkerSitzTypObjekt(session).getName());
         colData.add(objekt.getSitzTypEingefuegtObjekt(session).getName());

         rowData.add(colData);

      }

       TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
       globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
       dynamischSitzTypenTable = new TherOS_Table(globalTherOS_TableSorter,false);
       globalTherOS_TableSorter.setTableHeader(dynamischSitzTypenTable.getTableHeader());
       dynamischSitzTypenTable.getColumn("ID").setMinWidth(0) ;
       dynamischSitzTypenTable.getColumn("ID").setMaxWidth(0) ;

        jScrollPaneDynamischEinfuegen.getViewport().add(dynamischSitzTypenTable, null );
   }

    /**
     * Deletes the selected dynamic insertion rule. It finds the object with the row's ID, asks for
     * confirmation naming the inserted session type, runs the object's delete command and reloads
     * the tab.
     */
    private void jButtonDynamischSitzTypDelete_actionPerformed(ActionEvent e) {
      if (dynamischSitzTypenTable!=null) {

         int selRow = dynamischSitzTypenTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)dynamischSitzTypenTable.getValueAt(selRow,0);

            for (int i=0;i<SitzungEinfuegenDynamisch.size();i++)
            {

             AmbOS_SitzungEinfuegenWenn objekt = (AmbOS_SitzungEinfuegenWenn)SitzungEinfuegenDynamisch.elementAt(i);

             if ( id.intValue() == objekt.getId() ) {

                int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie "+AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(objekt.getSitzTypEingefuegt()))+" wirklich Löschen","Löschen",JOptionPane.YES_NO_OPTION ) ;
                if ( retVal == JOptionPane.YES_OPTION ) {

                    // The boolean result of executeCommand is not checked here; the tab is
                    // reloaded either way, so a failed delete leaves the row visible.
                    session.ds.executeCommand(objekt.getDeleteCmd(),session);

                    showJPanelDynamischeSitzungsTypen();
                    // Stops scanning after the confirmed deletion, because the vector was just
                    // replaced by the reload; if the user answers No the loop continues, but with
                    // unique IDs no further row matches.
                    break;
                }
             }

            }
         }
       }

    }

    /**
     * Opens the insertion rule editor for the selected row's object; this handler does not reload
     * the table itself.
     */
    private void jButtonDynamischEdit_actionPerformed(ActionEvent e) {

        if (dynamischSitzTypenTable!=null) {

         int selRow = dynamischSitzTypenTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)dynamischSitzTypenTable.getValueAt(selRow,0);


            for (int i=0;i<SitzungEinfuegenDynamisch.size();i++)
            {

             AmbOS_SitzungEinfuegenWenn objekt = (AmbOS_SitzungEinfuegenWenn)SitzungEinfuegenDynamisch.elementAt(i);

             if ( id.intValue() == objekt.getId() ) {

                AmbOS_Dialog dlg = new AmbOS_SitzungEinfuegenDlg(this, objekt,selectedProjekt);
                // Centres the dialog. Its size is clamped to the screen first so the computed
                // origin is never negative; e.g. a 732 by 662 dialog on a 1280 by 1024 screen
                // lands at (274, 181). Only the copied Dimension is clamped, not the dialog's real
                // size.
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height) {
                 dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width) {
                 dialogSize.width = screenSize.width;
                }
                dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                // visible is inherited from AmbOS_Dialog and shows the dialog.
                dlg.visible(true);
                break;
             }

            }
         }
       }


    }

    /**
     * Passing null instead of a rule object opens the same editor in create mode.
     */
    private void jButtonDynamischNeu_actionPerformed(ActionEvent e) {

        AmbOS_Dialog dlg = new AmbOS_SitzungEinfuegenDlg(this, null,selectedProjekt);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
          dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
          dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);



    }

    /**
     * Opens the criteria test plan editor for a new rule: the first flag is true only here, the
     * second flag only in the copy branch, and the object is null.
     */
    private void jButtonNeuKritTestPlaene_actionPerformed(ActionEvent e) {


          AmbOS_Dialog dlg = new AmbOS_TestplanErgaenztKriterien_Edit(this,true,false,null,selectedProjekt);
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = dlg.getSize();
          if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
          }
          if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
          }
          dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
          dlg.visible(true);




    }

    /**
     * Opens the criteria test plan editor on the selected rule with both flags false.
     */
    private void jButtonEditKritTestPlaene_actionPerformed(ActionEvent e) {

       if (testEinfueKritTable!=null) {

         int selRow = testEinfueKritTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)testEinfueKritTable.getValueAt(selRow,0);


            for (int i=0;i<testEinfuegKrit.size();i++)
            {

             AmbOS_KritAbh_Erg_Von_Testplan objekt = (AmbOS_KritAbh_Erg_Von_Testplan)testEinfuegKrit.elementAt(i);

             if ( id.intValue() == objekt.getId() ) {

                AmbOS_Dialog dlg = new AmbOS_TestplanErgaenztKriterien_Edit(this,false,false,objekt,selectedProjekt);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height) {
                  dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width) {
                  dialogSize.width = screenSize.width;
                }
                dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                dlg.visible(true);
                break;
             }

            }
         }
       }



    }

    /**
     * Deletes the selected criteria-dependent test plan rule after confirmation naming the session
     * type whose test plan it changes, then reloads the tab.
     */
    private void jButtonDeleteKritTestPlaene_actionPerformed(ActionEvent e) {

       if (testEinfueKritTable!=null) {

         int selRow = testEinfueKritTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)testEinfueKritTable.getValueAt(selRow,0);


            for (int i=0;i<testEinfuegKrit.size();i++)
            {

             AmbOS_KritAbh_Erg_Von_Testplan objekt = (AmbOS_KritAbh_Erg_Von_Testplan)testEinfuegKrit.elementAt(i);

             if ( id.intValue() == objekt.getId() ) {

                int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie "+AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer( objekt.getSitzungsTypNrTestPlanToChange()))+" wirklich Löschen","Löschen",JOptionPane.YES_NO_OPTION ) ;
                if ( retVal == JOptionPane.YES_OPTION ) {


                   // Tests nur entfernen, wenn die Regel selbst geloescht wurde
                   if ( session.ds.executeCommand(objekt.getDeleteCmd(),session) ) {
                      // Runs the object's second delete command for the rule's tests, only when
                      // the first command reports success.
                      session.ds.executeCommand(objekt.getDeleteTestsCmd(),session);
                   }


                    // Reloading replaces testEinfuegKrit, so the loop must stop right after.
                    showJPanelKritAbhaeErgaenzungTestplaene();
                    break;
                }
             }

            }
         }
       }




    }

    /**
     * Opens the combination editor with no main session type, i.e. for a new combination.
     */
    private void jButtonSitzTypKombiNeu_actionPerformed(ActionEvent e) {

      AmbOS_Dialog dlg = new AmbOS_SitzungsTypKombiDlg(this,selectedProjekt,null);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);




    }

    /**
     * On this tab the hidden column holds the main session type number, not a rule ID, so the
     * selection is resolved through the dictionary instead of a vector scan; an unknown number
     * does nothing.
     */
    private void jButtonSitzTypKombiEdit_actionPerformed(ActionEvent e) {

    if (sitzTypKombiTable!=null) {

         int selRow = sitzTypKombiTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)sitzTypKombiTable.getValueAt(selRow,0);

            AmbOS_Sitzungstyp hauptSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(id);
                                   
            if ( hauptSitzTyp!=null ) {
                 AmbOS_Dialog dlg = new AmbOS_SitzungsTypKombiDlg(this,selectedProjekt,hauptSitzTyp);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height) {
                  dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width) {
                  dialogSize.width = screenSize.width;
                }
                dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                dlg.visible(true);
             }

         }

    }



    }

    /**
     * Deletes all combinations of the selected main session type after confirmation, via the
     * type's own method with the session and project; the table is not rebuilt here.
     */
    private void jButtonSitzTypKombiDelete_actionPerformed(ActionEvent e) {

     if (sitzTypKombiTable!=null) {

         int selRow = sitzTypKombiTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)sitzTypKombiTable.getValueAt(selRow,0);

            AmbOS_Sitzungstyp hauptSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(id);

            if ( hauptSitzTyp!=null ) {

                int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie Sitzungstyp "+hauptSitzTyp.getName()+" Kombination wirklich Löschen","Löschen",JOptionPane.YES_NO_OPTION ) ;
                if ( retVal == JOptionPane.YES_OPTION ) {
                   hauptSitzTyp.kombiSitzungstypenLoeschen(session,selectedProjekt);
                }
            }

        }

       }

    }

    /**
     * Opens the running-operation test plan addition editor for a new rule; the boolean argument
     * is true here and false from the edit and copy handlers.
     */
    private void jButtonNeuKritTestPlan_actionPerformed(ActionEvent e) {
      AmbOS_Dialog dlg = new AmbOS_KretAbhTestplanErgaenEdit(this,"",true,null,selectedProjekt);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);




    }

    /**
     * Opens the criteria-dependent schedule addition editor for a new rule, with the same argument
     * pattern as the test plan variant.
     */
    private void jButtonKritAbhAblauplanNeu_actionPerformed(ActionEvent e) {

      AmbOS_Dialog dlg = new AmbOS_KretAbhAblaufPlanErgaenEdit(this,"",true,null,selectedProjekt);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);



    }

    /**
     * Deletes the selected running-operation rule after confirmation. It runs the object's command
     * for the rule's test links before deleting the rule row from AMB_KRIT_ABH_TP_ERG by ID.
     * Neither command's result is checked, and the table is not reloaded in this handler.
     */
    private void jButtonDeleteKritTestPlan_actionPerformed(ActionEvent e) {

      if ( kritAbhErgVonTestplanTable!=null ) {

         int selRow = kritAbhErgVonTestplanTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)kritAbhErgVonTestplanTable.getValueAt(selRow,0);

            for (int i=0;i<testplanErgVec.size();i++) {

             AmbOS_KritAbhTestplanErgaen objekt = (AmbOS_KritAbhTestplanErgaen)testplanErgVec.elementAt(i);

             if ( objekt.getId() == id.intValue() ) {

                int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie Regel "+objekt.getKritName()+" wirklich Löschen","Löschen",JOptionPane.YES_NO_OPTION ) ;
                if ( retVal == JOptionPane.YES_OPTION ) {

                   session.ds.executeCommand(objekt.deleteKritAbhTestplanErg2TestCmd(),session);
                   // The ID is an int, so the statement reads e.g. " DELETE FROM
                   // AMB_KRIT_ABH_TP_ERG WHERE ID=42".
                   String sqlWhere = " DELETE FROM AMB_KRIT_ABH_TP_ERG WHERE ID="+objekt.getId();
                   session.ds.executeCommand(sqlWhere ,session);

                }
             }
             

            }
            
        }


    }

    }

    /**
     * Deletes the selected schedule addition rule after confirmation: first the object's own
     * deleteAblaufplanErg with the session, then its row in AMB_KRIT_ABH_ABL_ERG by ID; the table
     * is not reloaded here.
     */
    private void jButtonKritAbhAblauplanDelete_actionPerformed(ActionEvent e) {

     if ( kritAbhErgVonAblaufplanTable!=null ) {

         int selRow = kritAbhErgVonAblaufplanTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)kritAbhErgVonAblaufplanTable.getValueAt(selRow,0);

            for (int i=0;i<ablaufplanErgVec.size();i++) {

             AmbOS_KritAbhAblaufPlanErgaen objekt = (AmbOS_KritAbhAblaufPlanErgaen)ablaufplanErgVec.elementAt(i);

             if ( objekt.getId() == id.intValue() ) {

                int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie Regel "+objekt.getKritName()+" wirklich Löschen","Löschen",JOptionPane.YES_NO_OPTION ) ;
                if ( retVal == JOptionPane.YES_OPTION ) {

                   objekt.deleteAblaufplanErg(session);

                   String sqlWhere = " DELETE FROM AMB_KRIT_ABH_ABL_ERG WHERE ID="+objekt.getId();
                   session.ds.executeCommand(sqlWhere ,session);

                }
             }

            }

         }
       }


    }

    /**
     * Opens the running-operation rule editor on the selected object in edit mode.
     */
    private void jButtonEditKritTestPlan_actionPerformed(ActionEvent e) {

       if ( kritAbhErgVonTestplanTable!=null ) {

         int selRow = kritAbhErgVonTestplanTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)kritAbhErgVonTestplanTable.getValueAt(selRow,0);

            for (int i=0;i<testplanErgVec.size();i++) {

             AmbOS_KritAbhTestplanErgaen objekt = (AmbOS_KritAbhTestplanErgaen)testplanErgVec.elementAt(i);

             if ( objekt.getId() == id.intValue() ) {

                 AmbOS_Dialog dlg = new AmbOS_KretAbhTestplanErgaenEdit(this,"",false,objekt,selectedProjekt);

                 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                 Dimension dialogSize = dlg.getSize();
                 if (dialogSize.height > screenSize.height) {
                   dialogSize.height = screenSize.height;
                 }
                 if (dialogSize.width > screenSize.width) {
                   dialogSize.width = screenSize.width;
                 }
                 dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                 dlg.visible(true);

                 break;
             }

            }

        }

      }

 
    }

    /**
     * Opens the schedule addition rule editor on the selected object in edit mode.
     */
    private void jButtonKritAbhAblauplanEdit_actionPerformed(ActionEvent e) {

     if ( kritAbhErgVonAblaufplanTable!=null ) {

         int selRow = kritAbhErgVonAblaufplanTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)kritAbhErgVonAblaufplanTable.getValueAt(selRow,0);

            for (int i=0;i<ablaufplanErgVec.size();i++) {

             AmbOS_KritAbhAblaufPlanErgaen objekt = (AmbOS_KritAbhAblaufPlanErgaen)ablaufplanErgVec.elementAt(i);

             if ( objekt.getId() == id.intValue() ) {

                 AmbOS_Dialog dlg = new AmbOS_KretAbhAblaufPlanErgaenEdit(this,"",false,objekt,selectedProjekt);

                 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                 Dimension dialogSize = dlg.getSize();
                 if (dialogSize.height > screenSize.height) {
                   dialogSize.height = screenSize.height;
                 }
                 if (dialogSize.width > screenSize.width) {
                   dialogSize.width = screenSize.width;
                 }
                 dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                 dlg.visible(true);

                 break;
             }

            }

        }

    }

    }

    /**
     * Loader for the running-operation tab, called only from componentShown. It fills
     * testplanErgVec and shows each rule's ID, criteria name and active flag.
     */
    private void jPanelKritAbhaeErgaenzungTestplan_componentShown(ComponentEvent e) {


      // The arguments 0, session and false are passed through to the project unchanged.
      testplanErgVec =  selectedProjekt.getTestplanplanErg(0,session,false);

      Vector columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("NAME");
      columnNamesV.add("Aktiv");
      Vector rowData = new Vector();

      for (int i = 0;i<testplanErgVec.size();i++) {

         AmbOS_KritAbhTestplanErgaen objekt = (AmbOS_KritAbhTestplanErgaen)testplanErgVec.elementAt(i);

         Vector colData = new Vector();
         colData.add(new Integer(objekt.getId()));
         colData.add(objekt.getKritName());
         colData.add(new Boolean(objekt.istAktiv()));

         rowData.add(colData);

      }

       // Same table setup as the other tabs: sortable header, ID column present in the model but
       // zero width.
       TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
       globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
       kritAbhErgVonTestplanTable = new TherOS_Table(globalTherOS_TableSorter,false);
       globalTherOS_TableSorter.setTableHeader(kritAbhErgVonTestplanTable.getTableHeader());
       kritAbhErgVonTestplanTable.getColumn("ID").setMinWidth(0) ;
       kritAbhErgVonTestplanTable.getColumn("ID").setMaxWidth(0) ;


        jScrollPaneKritTestPlan.getViewport().add(kritAbhErgVonTestplanTable, null );






    }

    /**
     * Loader for the schedule addition tab; like the running-operation tab it shows ID, criteria
     * name and active flag, and refills ablaufplanErgVec for the edit, delete and copy handlers.
     */
    private void jPanelKritAbhaeErgaenzungAblaufplan_componentShown(ComponentEvent e) {

      ablaufplanErgVec =  selectedProjekt.getAblaufplanErg(0,session,false);

      Vector columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("NAME");
      columnNamesV.add("Aktiv");

      Vector rowData = new Vector();

      for (int i = 0;i<ablaufplanErgVec.size();i++) {

         AmbOS_KritAbhAblaufPlanErgaen objekt = (AmbOS_KritAbhAblaufPlanErgaen)ablaufplanErgVec.elementAt(i);

         Vector colData = new Vector();
         colData.add(new Integer(objekt.getId()));
         colData.add(objekt.getKritName());
         colData.add(new Boolean(objekt.istAktiv()));

         rowData.add(colData);

      }

       TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
       globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
       kritAbhErgVonAblaufplanTable = new TherOS_Table(globalTherOS_TableSorter,false);
       globalTherOS_TableSorter.setTableHeader(kritAbhErgVonAblaufplanTable.getTableHeader());
       kritAbhErgVonAblaufplanTable.getColumn("ID").setMinWidth(0) ;
       kritAbhErgVonAblaufplanTable.getColumn("ID").setMaxWidth(0) ;


        jScrollPaneAblaufplanErg.getViewport().add( kritAbhErgVonAblaufplanTable, null );






    }

    /**
     * Loader for the combination tab. It lists each main session type of the project's
     * combinations once, with the type number in the hidden column; it keeps no vector field,
     * because the handlers resolve the number through the dictionary.
     */
    private void jPanelSitzTypenKombi_componentShown(ComponentEvent e) {

        Vector kombinierteSitzTypenVec = selectedProjekt.getKombiSitzungstypen(session);

        Vector columnNamesV = new Vector();
        columnNamesV.add("ID");
        columnNamesV.add("Sitzungstyp");


        Vector rowData = new Vector();
        // jeder Haupt-Sitzungstyp erscheint nur einmal in der Tabelle
        Vector tmpVec  = new Vector();

        for (int i = 0;i<kombinierteSitzTypenVec.size();i++) {

           AmbOS_SitzungsTypKombi objekt = (AmbOS_SitzungsTypKombi)kombinierteSitzTypenVec.elementAt(i);

           AmbOS_Sitzungstyp masterTyp = objekt.getMasterSitzTypObjekt(session) ;

           // Duplicates are detected by type name, not number: combinations (A to B), (A to C) and
           // (D to B) yield the two rows A and D.
           if (!tmpVec.contains(masterTyp.getName())) {

              tmpVec.add(masterTyp.getName());

              Vector colData = new Vector();
              // The main type number stored here is what the edit, delete and copy handlers pass
              // to getSitzTypMitNr.
              colData.add(new Integer(objekt.getMasterSitzTyp()));
              colData.add(masterTyp.getName());
              rowData.add(colData);

           }
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        sitzTypKombiTable = new TherOS_Table(globalTherOS_TableSorter,false);
        globalTherOS_TableSorter.setTableHeader(sitzTypKombiTable.getTableHeader());
        sitzTypKombiTable.getColumn("ID").setMinWidth(0) ;
        sitzTypKombiTable.getColumn("ID").setMaxWidth(0) ;


        jScrollPaneSitzTypKombi.getViewport().add( sitzTypKombiTable, null );

    }

    /**
     * Handles every copy button. DynArt selects exactly one branch, since the five keys are
     * distinct, and each branch also requires its tab's table to exist and a row to be selected.
     * Nothing happens when no project is set.
     */
    private void jButtonCopy_actionPerformed(ActionEvent e, String DynArt) {
        
      if ( selectedProjekt!=null ) {
          
      if ( DynArt.equals("DynamischSitzTyp") && dynamischSitzTypenTable!=null ) {

         int selRow = dynamischSitzTypenTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)dynamischSitzTypenTable.getValueAt(selRow,0);


            for (int i=0;i<SitzungEinfuegenDynamisch.size();i++)
            {

             AmbOS_SitzungEinfuegenWenn objekt = (AmbOS_SitzungEinfuegenWenn)SitzungEinfuegenDynamisch.elementAt(i);

             if ( id.intValue() == objekt.getId() ) {
                 
                 // The selected rule is duplicated with copy() before the editor opens, so the
                 // editor works on the copy and the object in the vector stays unchanged.
                 AmbOS_SitzungEinfuegenWenn copy = objekt.copy();

                AmbOS_Dialog dlg = new AmbOS_SitzungEinfuegenDlg(this, copy,selectedProjekt);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height) {
                 dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width) {
                 dialogSize.width = screenSize.width;
                }
                dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                dlg.visible(true);
                break;
                
             }
             
            }
        }
      }    
      
      // Schedule addition branch: opens the schedule editor with the selected object itself and
      // the edit flag false.
      if ( DynArt.equals("KritAbhAblauplan") && kritAbhErgVonAblaufplanTable!=null ) {
          
        int selRow = kritAbhErgVonAblaufplanTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)kritAbhErgVonAblaufplanTable.getValueAt(selRow,0);

            for (int i=0;i<ablaufplanErgVec.size();i++) {

             AmbOS_KritAbhAblaufPlanErgaen objekt = (AmbOS_KritAbhAblaufPlanErgaen)ablaufplanErgVec.elementAt(i);

             if ( objekt.getId() == id.intValue() ) {

                 AmbOS_Dialog dlg = new AmbOS_KretAbhAblaufPlanErgaenEdit(this,"",false,objekt,selectedProjekt);

                 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                 Dimension dialogSize = dlg.getSize();
                 if (dialogSize.height > screenSize.height) {
                   dialogSize.height = screenSize.height;
                 }
                 if (dialogSize.width > screenSize.width) {
                   dialogSize.width = screenSize.width;
                 }
                 dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                 dlg.visible(true);

                 break;
             }

            }

        }

      }    
      
      // Criteria test plan branch: passes the original object with the second flag true, the only
      // call that sets it, and leaves the object copy to the editor.
      if ( DynArt.equals("KritTestPlaeneInst") && testEinfueKritTable!=null) {
                      
       int selRow = testEinfueKritTable.getSelectedRow();
       if (selRow != -1) {

            Integer id = (Integer)testEinfueKritTable.getValueAt(selRow,0);

            for (int i=0;i<testEinfuegKrit.size();i++)
            {

             AmbOS_KritAbh_Erg_Von_Testplan objekt = (AmbOS_KritAbh_Erg_Von_Testplan)testEinfuegKrit.elementAt(i);

             if ( id.intValue() == objekt.getId() ) {

                AmbOS_Dialog dlg = new AmbOS_TestplanErgaenztKriterien_Edit(this,false,true,objekt,selectedProjekt);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height) {
                  dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width) {
                  dialogSize.width = screenSize.width;
                }
                dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                dlg.visible(true);
                break;
             }

            }
         }
                 
      }   
      
      // Running-operation branch: opens the same editor call as the edit button of that tab.
      if ( DynArt.equals("KritTestPlanInst") && kritAbhErgVonTestplanTable!=null ) {

         int selRow = kritAbhErgVonTestplanTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)kritAbhErgVonTestplanTable.getValueAt(selRow,0);

            for (int i=0;i<testplanErgVec.size();i++) {

             AmbOS_KritAbhTestplanErgaen objekt = (AmbOS_KritAbhTestplanErgaen)testplanErgVec.elementAt(i);

             if ( objekt.getId() == id.intValue() ) {

                 AmbOS_Dialog dlg = new AmbOS_KretAbhTestplanErgaenEdit(this,"",false,objekt,selectedProjekt);

                 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                 Dimension dialogSize = dlg.getSize();
                 if (dialogSize.height > screenSize.height) {
                   dialogSize.height = screenSize.height;
                 }
                 if (dialogSize.width > screenSize.width) {
                   dialogSize.width = screenSize.width;
                 }
                 dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                 dlg.visible(true);

                 break;
             }

            }

        }

    }
      
      
      // Combination branch: resolves the main type by number and opens the combination editor with
      // it, as the edit button does.
      if ( DynArt.equals("SitzTypKombi") && sitzTypKombiTable!=null) {
          
        int selRow = sitzTypKombiTable.getSelectedRow();
         if (selRow != -1) {

            Integer id = (Integer)sitzTypKombiTable.getValueAt(selRow,0);

            AmbOS_Sitzungstyp hauptSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(id);

            if ( hauptSitzTyp!=null ) {
                 AmbOS_Dialog dlg = new AmbOS_SitzungsTypKombiDlg(this,selectedProjekt,hauptSitzTyp);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > screenSize.height) {
                  dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width) {
                  dialogSize.width = screenSize.width;
                }
                dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                dlg.visible(true);
             }

         }
       }
    }
        
    }
}

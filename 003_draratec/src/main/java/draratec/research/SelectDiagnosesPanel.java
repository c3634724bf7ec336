/*
 * Builds a Swing panel where the user picks diagnoses, whether all of them or at least one must
 * apply to a patient, diagnosis kinds and one point in time, and moves these choices between the
 * widgets and a ResearchConfigDetails. setConfig fills the widgets from the config's constraints
 * and getConfig writes the current selections back into that same object. The diagnosis and kind
 * lists are loaded on a worker thread from the answer scale points of a test number chosen by
 * FGSettings and the DSM/ICD toggles. The results are applied on the EDT, and a generation counter
 * drops any result that a newer load has overtaken.
 */
package draratec.research;

import entity.AnswerScalePoint;
import entity.PIT;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.ResearchConfigDetails;
import draratec.general.DividedSelectorPanel;
import draratec.general.HierarchicalListSelectorPanel;
import draratec.general.ListSelectorPanel;
import draratec.general.renderer.SelectorAnswerScalePointRenderer;

import persister.PITPersister;
import persister.PersisterFactory;

import ralritix.FGSettings;

import util.EDTRunnable;
import util.SwingUtil;

public class SelectDiagnosesPanel extends FGPanel {

   private DividedSelectorPanel diagnosesSelectorPanel = null;
   private JPanel allOrAnyPanel = null;
   private JLabel allOrAnyLabel = null;
   private JRadioButton allRadioButton = null;
   private JRadioButton anyRadioButton = null;
   /**
    * Both groups are filled by initBG, so each radio button pair and the DSM/ICD toggle pair can
    * have at most one selected member.
    */
   private ButtonGroup allAnyButtonGroup = new ButtonGroup();
   private ButtonGroup diagnosesTestTypeButtonGroup = new ButtonGroup();
   private JPanel kindPanel = null;
   private JLabel kindHeaderLabel = null;
   private JPanel pitPanel = null;
   private JLabel pitHeaderLabel = null;
   private JScrollPane jScrollPane = null;
   private JList pitList = null;
   private JScrollPane jScrollPane2 = null;
   private JList kindList = null;
   
   
   private JLabel lblBitteWhlenSie;
   private JToggleButton tglbtnDsm;
   private JToggleButton tglbtnIcd;
   private JProgressBar progressBar;
   /**
    * Each refresh increments this counter and keeps its own copy. A loader's EDT step applies its
    * results only while that copy still equals the field, so only the most recent refresh reaches
    * the widgets.
    */
   private int refreshGeneration = 0;

   public SelectDiagnosesPanel() {
       this(null);
   }
   
   /**
    * initBG must run before the preselection below. The DSM button starts out selected, and only
    * the button group deselects it when ICD is selected. A programmatic setSelected fires no
    * ActionEvent, so no list load starts here; loading waits for setConfig.
    */
   public SelectDiagnosesPanel(PersisterFactory pf) {
       super(pf);
       initialize();
       initBG(); 
       if (!FGSettings.getInstance().isDiagnosisMultipleTestsMode()) {
          // hide toggle buttons in single test mode
          getTglbtnDsm().setVisible(false);
          getTglbtnIcd().setVisible(false);
       } else {
          // if in multiple test mode preselect preferred test
          FGSettings.DiagnosisTestType pref = FGSettings.getInstance().getDiagnosisPreferredTestType();
          if (pref == FGSettings.DiagnosisTestType.ICD) {
             getTglbtnIcd().setSelected(true);
          } else {
             // Default to DSM for any other preference
             getTglbtnDsm().setSelected(true);
          }
       }
   }

   /**
    * The getters create the buttons on first use, so the buttons are the same instances that
    * initialize already placed in the layout.
    */
   private void initBG() {
       allAnyButtonGroup.add(getAllRadioButton());
       allAnyButtonGroup.add(getAnyRadioButton());
       diagnosesTestTypeButtonGroup.add(getTglbtnDsm());
       diagnosesTestTypeButtonGroup.add(getTglbtnIcd());
   }
   
   /**
    * getConfig runs first and copies the current kind selections into
    * conf.constraints.tmpDiagnosesKind, so the reload can restore them into the new kind list. A
    * click on the already selected toggle also lands here and reloads the lists.
    */
   private void toggleButtonPressed() {
       refreshDiagnosesSelectorPanels(getPersisterFactory(), (ResearchConfigDetails)getConfig());
   }
   
   /**
    * Clears the widgets and shows a busy bar on the calling thread, then loads the diagnosis and
    * kind lists on a new thread. The worker hands the results to the EDT through an EDTRunnable.
    */
   private void refreshDiagnosesSelectorPanels(final PersisterFactory pf, final ResearchConfigDetails conf) {
       // Update diagnosis panel
       
       getProgressBar().setVisible(true);
       getProgressBar().setIndeterminate(true);
       getDiagnosesSelectorPanel().getSelectorPanel1().clear();
       if (pf != null) {
          // clear diagnosis list
          getDiagnosesSelectorPanel().setList1(new ArrayList<AnswerScalePoint>());
          // also clear diagnosis kind selector
          getKindList().setListData(new Vector<AnswerScalePoint>());
       }
       // The toggle state is read here, before the thread starts, so the worker uses a captured
       // value and never queries the Swing button.
       final boolean dsmSelected = getTglbtnDsm().isSelected();
       // For example, two quick clicks give generations 1 and 2. When the first loader's results
       // arrive, 1 no longer equals the field (2), so they are discarded and the bar stays up
       // until the second loader finishes.
       final int generation = ++refreshGeneration;
       // The lookup runs on a new thread so the panel stays responsive; the progress bar was
       // switched to indeterminate on the EDT before it starts and is hidden again by the EDT
       // runnable below, so the bar shows until the results of the latest refresh arrive.
       Thread t = new Thread() {
          @Override
          public void run() {
          // potentially blocking work to be done in non-EDT thread
          List<AnswerScalePoint> diagnosesList = new ArrayList<AnswerScalePoint>();
          List<AnswerScalePoint> diagnosesKindList = new ArrayList<AnswerScalePoint>();
          // Without a persister factory both lists stay empty. The EDT step still runs, so it
          // empties the kind list and hides the progress bar.
          if (pf != null) {
             FGSettings currentSettings = FGSettings.getInstance();
             int diagTestNo;
             // In single test mode only one test number exists. In multiple test mode the toggle
             // read before the thread started picks the DSM or the ICD test number.
             if (!currentSettings.isDiagnosisMultipleTestsMode()) {
                diagTestNo = currentSettings.getDiagnosisTestNo();
             } else {
                if (dsmSelected) {
                   diagTestNo = currentSettings.getDiagnosisDSMTestNo();
                } else {
                   diagTestNo = currentSettings.getDiagnosisICDTestNo();
                }
             }
             
             // Both lookups use the same test number and differ only in the answer scale number:
             // one scale holds the diagnoses and the other holds the diagnosis kinds.
             diagnosesList = pf.getAnswerScalePointPersister().retrieveAllOfScaleNo(diagTestNo, 
                      currentSettings.getDiagnosisAnswerScaleNo());
             diagnosesKindList = pf.getAnswerScalePointPersister().retrieveAllOfScaleNo(diagTestNo, 
                      currentSettings.getDiagnosisKindAnswerScaleNo());
          }
          // The anonymous runnable can only capture effectively final locals, so the kind list is
          // copied into a final variable. The diagnoses list goes in through setInputValue
          // instead.
          final List<AnswerScalePoint> loadedKindList = diagnosesKindList;
          EDTRunnable<List<AnswerScalePoint>,Object> r  = new EDTRunnable<List<AnswerScalePoint>,Object>() {
             @Override
             public void run() {
                  if (generation != refreshGeneration) {
                     // a newer refresh has been started; its results replace these
                     return;
                  }
                  // conf is captured by reference, so the kind selections restored below are read
                  // from the config when this step runs, not when the refresh started.
                  List<AnswerScalePoint> diagnosesList = getInputValue();
                  // apply the loaded diagnoses in the EDT
                  getDiagnosesSelectorPanel().setList1(diagnosesList);
                  // restore the kind selections stored in the config
                  setListAndSelections(getKindList(), loadedKindList, conf.constraints.tmpDiagnosesKind);
                  // Only the latest generation gets this far, so only it stops and hides the
                  // progress bar that every refresh showed.
                  getProgressBar().setIndeterminate(false);
                  getProgressBar().setVisible(false);
             }               
          };
          r.setInputValue(diagnosesList);
          // perform scheduled work in EDT 
          SwingUtil.executeInEDT(r);
       }};
       t.start();
   }
   
   @Override
   public void setConfig(CommonConfigDetails config) {
       super.setConfig(config);
       
       // The cast needs a ResearchConfigDetails; any other config type throws ClassCastException
       // here.
       ResearchConfigDetails conf = (ResearchConfigDetails) config;
       List<PIT> diagnosesPitList = new ArrayList<PIT>();
       PersisterFactory pf = getPersisterFactory();
       
       // The reload only starts here and finishes later on the EDT. The statements below run
       // without waiting for it.
       refreshDiagnosesSelectorPanels(pf, conf);
       
       if (pf != null) {
          // The point-in-time list is fetched synchronously on the calling thread. If there is no
          // factory, the empty list created above is shown instead.
          diagnosesPitList = ((PITPersister) pf.getPersister(PIT.class)).retrieveAllRelevant(null, PITPersister.getJoin4SessionsWithDiagnoses());    
       }
       getDiagnosesSelectorPanel().setMultiSelectMode(true);
       // Multi-select mode is switched on before the stored diagnoses are applied, so more than
       // one can be marked.
       getDiagnosesSelectorPanel().setSelected(conf.constraints.tmpDiagnoses);
       
       // For any value other than all or any, neither radio button is touched and they keep their
       // previous state.
       switch (conf.constraints.tmpDiagnosesAllOrAny) {
       case all:
          getAllRadioButton().setSelected(true);
          break;
       case any:
          getAnyRadioButton().setSelected(true);
          break;
       default:
          break;
       }
            
       getPitList().setListData(diagnosesPitList.toArray());
       // Passing true scrolls the list so that the restored point in time is visible.
       getPitList().setSelectedValue(conf.constraints.tmpDiagnosesPit, true);
   
   }
 
   @Override
   public CommonConfigDetails getConfig() {
       // The config object kept by the superclass is changed in place and returned. Because the
       // lists are cleared and refilled rather than replaced, code that holds references to them
       // sees the new contents.
       ResearchConfigDetails conf = (ResearchConfigDetails) super.getConfig();
       // Clear and refill the existing list instead of replacing it
       conf.constraints.tmpDiagnoses.clear();
       conf.constraints.tmpDiagnoses.addAll(getDiagnosesSelectorPanel().getSelected());
       
       // If neither radio button is selected, for example after a config with no all/any value,
       // the else branch stores any.
       if (getAllRadioButton().isSelected()) {
          conf.constraints.tmpDiagnosesAllOrAny = ResearchConfigDetails.AllAny.all;
       } else {
          conf.constraints.tmpDiagnosesAllOrAny = ResearchConfigDetails.AllAny.any;
       }
       
       // Same for the kind list
       conf.constraints.tmpDiagnosesKind.clear();
       conf.constraints.tmpDiagnosesKind.addAll(getSelectedKindListElements());
       
       // The value is null when no point in time is selected. The cast holds because setConfig
       // fills this list only with PIT objects.
       conf.constraints.tmpDiagnosesPit =  (PIT) getPitList().getSelectedValue();
       return conf;
   }

   /**
    * Places the components in a four-column grid. Row 0 holds the heading label, progress bar, DSM
    * and ICD. Row 1 holds the diagnosis selector across all columns, row 2 the all/any choice, and
    * row 3 the kind list in column 0 and the point-in-time list in column 1.
    */
   private void initialize() {
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.fill = GridBagConstraints.BOTH;
      gridBagConstraints1.weighty = 0.3;
      gridBagConstraints1.weightx = 0.25;
      gridBagConstraints1.insets = new Insets(0, 0, 0, 7);
      gridBagConstraints1.gridy = 3;
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 1;
      gridBagConstraints2.gridy = GridBagConstraints.RELATIVE;
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 1;
      gridBagConstraints3.weightx = 0.25;
      gridBagConstraints3.weighty = 0.3;
      gridBagConstraints3.fill = GridBagConstraints.BOTH;
      gridBagConstraints3.insets = new Insets(0, 0, 0, 7);
      gridBagConstraints3.gridy = 3;
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = GridBagConstraints.RELATIVE;
      gridBagConstraints4.gridy = GridBagConstraints.RELATIVE;
      GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.insets = new Insets(0, 0, 5, 0);
      gridBagConstraints5.gridx = 0;
      // ipadx adds 209 pixels to the minimum width of the all/any row.
      gridBagConstraints5.ipadx = 209;
      gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints5.gridwidth = 4;
      gridBagConstraints5.gridy = 2;
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.insets = new Insets(0, 0, 5, 0);
      gridBagConstraints6.gridx = 0;
      gridBagConstraints6.gridwidth = 4;
      gridBagConstraints6.fill = GridBagConstraints.BOTH;
      // Extra vertical space is split 0.7 to the diagnosis selector and 0.3 to the row 3 lists,
      // which have weighty 0.3.
      gridBagConstraints6.weighty = 0.7;
      gridBagConstraints6.weightx = 0.25;
      gridBagConstraints6.gridy = 1;
      this.setLayout(new GridBagLayout());
      this.setSize(new Dimension(734, 362));
      GridBagConstraints gbc_lblBitteWhlenSie = new GridBagConstraints();
      gbc_lblBitteWhlenSie.anchor = GridBagConstraints.WEST;
      gbc_lblBitteWhlenSie.insets = new Insets(0, 0, 5, 5);
      gbc_lblBitteWhlenSie.gridx = 0;
      gbc_lblBitteWhlenSie.gridy = 0;
      add(getLblBitteWhlenSie(), gbc_lblBitteWhlenSie);
      GridBagConstraints gbc_progressBar = new GridBagConstraints();
      gbc_progressBar.fill = GridBagConstraints.HORIZONTAL;
      gbc_progressBar.insets = new Insets(0, 0, 5, 5);
      gbc_progressBar.gridx = 1;
      gbc_progressBar.gridy = 0;
      add(getProgressBar(), gbc_progressBar);
      GridBagConstraints gbc_tglbtnDsm = new GridBagConstraints();
      gbc_tglbtnDsm.insets = new Insets(0, 0, 5, 5);
      gbc_tglbtnDsm.gridx = 2;
      gbc_tglbtnDsm.gridy = 0;
      add(getTglbtnDsm(), gbc_tglbtnDsm);
      GridBagConstraints gbc_tglbtnIcd = new GridBagConstraints();
      gbc_tglbtnIcd.insets = new Insets(0, 0, 5, 0);
      gbc_tglbtnIcd.gridx = 3;
      gbc_tglbtnIcd.gridy = 0;
      add(getTglbtnIcd(), gbc_tglbtnIcd);
      this.add(getDiagnosesSelectorPanel(), gridBagConstraints6);
      this.add(getAllOrAnyPanel(), gridBagConstraints5);
      this.add(getKindPanel(), gridBagConstraints1);
      this.add(getPitPanel(), gridBagConstraints3);
   }
   
   /**
    * Built once and combines a hierarchical category/diagnosis selector with a flat list selector.
    * Both use the same answer scale point renderer.
    */
   private DividedSelectorPanel getDiagnosesSelectorPanel() {
      if (diagnosesSelectorPanel == null) {
         diagnosesSelectorPanel = new DividedSelectorPanel(
               "",
               new HierarchicalListSelectorPanel(new SelectorAnswerScalePointRenderer(), 
                     "Kategorien", 
                     "Diagnosen in gewählter Kategorie"),
               new ListSelectorPanel(new SelectorAnswerScalePointRenderer())
            );
      }
      return diagnosesSelectorPanel;
   }

   /**
    * The label and both radio buttons sit left-aligned in one flow row. The panel is built only
    * once.
    */
   private JPanel getAllOrAnyPanel() {
      if (allOrAnyPanel == null) {      
         FlowLayout flowLayout = new FlowLayout();
         flowLayout.setAlignment(FlowLayout.LEFT);
         allOrAnyLabel = new JLabel();
         allOrAnyLabel.setText("Von den Diagnosen müssen für einen Patienten zutreffen:");
         allOrAnyPanel = new JPanel();
         allOrAnyPanel.setLayout(flowLayout);
         allOrAnyPanel.add(allOrAnyLabel, null);
         allOrAnyPanel.add(getAllRadioButton(), null);
         allOrAnyPanel.add(getAnyRadioButton(), null);
      }
      return allOrAnyPanel;
   }


   private JRadioButton getAllRadioButton() {
      if (allRadioButton == null) {
         allRadioButton = new JRadioButton();
         allRadioButton.setText("alle");
         allRadioButton.setOpaque(false);
      }
      return allRadioButton;
   }


   private JRadioButton getAnyRadioButton() {
      if (anyRadioButton == null) {
         anyRadioButton = new JRadioButton();
         anyRadioButton.setText("min. eine");
         anyRadioButton.setOpaque(false);
      }
      return anyRadioButton;
   }

   /**
    * A header label sits above the scrollable kind list. The kind list is a plain JList, so its
    * selection mode is the JList default.
    */
   private JPanel getKindPanel() {
      if (kindPanel == null) {
         GridBagConstraints gridBagConstraints201 = new GridBagConstraints();
         gridBagConstraints201.gridx = 4;
         gridBagConstraints201.gridy = 2;
         kindHeaderLabel = new JLabel();
         kindHeaderLabel.setText("Art:");
         kindPanel = new JPanel();
         kindPanel.setLayout(new BorderLayout());
         kindPanel.add(kindHeaderLabel, BorderLayout.NORTH);
         kindPanel.add(getJScrollPane2(), BorderLayout.CENTER);
      }
      return kindPanel;
   }

   /**
    * Same structure as the kind panel: the header label sits above a scroll pane holding the
    * point-in-time list.
    */
   private JPanel getPitPanel() {
      if (pitPanel == null) {
         GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
         gridBagConstraints1.gridx = GridBagConstraints.RELATIVE;
         gridBagConstraints1.gridy = GridBagConstraints.RELATIVE;
         pitHeaderLabel = new JLabel();
         pitHeaderLabel.setText("Zeitpunkt");
         pitHeaderLabel.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
         pitPanel = new JPanel();
         pitPanel.setLayout(new BorderLayout());
         pitPanel.add(pitHeaderLabel, BorderLayout.NORTH);
         pitPanel.add(getJScrollPane(), BorderLayout.CENTER);
      }
      return pitPanel;
   }

   /**
    * This method initializes jScrollPane
    *
    */
   private JScrollPane getJScrollPane() {
      if (jScrollPane == null) {
         jScrollPane = new JScrollPane();
         jScrollPane.setViewportView(getPitList());
      }
      return jScrollPane;
   }

   /**
    * This method initializes pitList
    *
    * @return javax.swing.JList
    */
   private JList getPitList() {
      if (pitList == null) {
         pitList = new JList();
      }
      return pitList;
   }

   /**
    * This method initializes jScrollPane2
    *
    */
   private JScrollPane getJScrollPane2() {
      if (jScrollPane2 == null) {
         jScrollPane2 = new JScrollPane();
         jScrollPane2.setViewportView(getKindList());
      }
      return jScrollPane2;
   }

   /**
    * This method initializes kindList
    *
    * @return javax.swing.JList
    */
   private JList getKindList() {
      if (kindList == null) {
         kindList = new JList();
      }
      return kindList;
   }
   
   /**
    * Copies the kind list's selected values into a typed list. The casts hold because the list is
    * only filled with AnswerScalePoint lists. With nothing selected the result is empty.
    */
   private List<AnswerScalePoint> getSelectedKindListElements() {
      JList kl = getKindList();
      Object[] selArray = kl.getSelectedValues();
      List<AnswerScalePoint> selList = new ArrayList<AnswerScalePoint>();
      for (Object elem : selArray) {
         selList.add((AnswerScalePoint) elem);
      }
      return selList;      
    }
   private JLabel getLblBitteWhlenSie() {
      if (lblBitteWhlenSie == null) {
         lblBitteWhlenSie = new JLabel("Bitte wählen Sie die gewünschten Diagnosen");
      }
      return lblBitteWhlenSie;
   }
   /**
    * The DSM button is created already selected, so DSM is the active choice until ICD is
    * selected. In single test mode, where both toggles are hidden, it stays that way.
    */
   private JToggleButton getTglbtnDsm() {
      if (tglbtnDsm == null) {
         tglbtnDsm = new JToggleButton("DSM");
         tglbtnDsm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               toggleButtonPressed();
            }
         });
         tglbtnDsm.setSelected(true);
      }
      return tglbtnDsm;
   }
   /**
    * The ICD button starts unselected. Clicking it triggers the same reload as the DSM button.
    */
   private JToggleButton getTglbtnIcd() {
      if (tglbtnIcd == null) {
         tglbtnIcd = new JToggleButton("ICD");
         tglbtnIcd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               toggleButtonPressed();
            }
         });
      }
      return tglbtnIcd;
   }
   private JProgressBar getProgressBar() {
      if (progressBar == null) {
         progressBar = new JProgressBar();
      }
      return progressBar;
   }

   /**
    * The preference is written on every validation, including single test mode, where the hidden
    * DSM toggle stays selected and DSM is stored. The constructor reads this preference to
    * preselect a toggle.
    */
   @Override
   public String checkValuesValid() {
      // persist settings of current toggle button
      if (getTglbtnIcd().isSelected()) {
         FGSettings.getInstance().setDiagnosisPreferredTestType(FGSettings.DiagnosisTestType.ICD);
      } else {
         FGSettings.getInstance().setDiagnosisPreferredTestType(FGSettings.DiagnosisTestType.DSM);
      }
      return super.checkValuesValid(); 
   }

}

/*
 * Shows a modal dialog where the user picks a test (Fragebogen), optionally narrowed by two
 * category filters, plus one of its subtests or items, and hands the choice back to the parent
 * dialog. The two category combos replace the shared fbVector, and ladenFb copies that vector's
 * test names into the test combo. A test selection refills the subtest or item combo. OK turns the
 * chosen names into numbers through AmbOS_Session.smallTableDict and stores them with setTestID,
 * setSubtestNr and setItemNr on the parent. Abbrechen sets all three to 0.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_Item;
import brilario.AmbOS_Session;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Test;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

public class AmbOS_FragebogebAuswahlDlg extends AmbOS_Dialog
{
  private JButton jButtonSchliessen = new JButton();
  private TherOS_JComboBox jComboBoxFbVerz1 = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxFbVerz2 = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  /**
   * Tests currently offered in jComboBoxTest. The category handlers narrow it and ladenFb(true)
   * resets it to all tests; ladenFb reads it on every refill.
   */
  private Vector fbVector;
  /**
   * Receives the result numbers on OK and zeros on cancel or construction.
   */
  private AmbOS_Dialog parentDialog;
  private TherOS_JComboBox jComboBoxTest = new TherOS_JComboBox();
  private JButton jButtonOK = new JButton();
  private JLabel jLabel4 = new JLabel();

  // Bei Detail- Abfragen
  private TherOS_JComboBox jComboBoxSubtest = new TherOS_JComboBox();
  private JLabel jLabelSubtest = new JLabel();
  private TherOS_JComboBox jComboBoxItem = new TherOS_JComboBox();
  private JLabel jLabelItem = new JLabel();
  /**
   * When true, no subtest or item combo is added, and OK sets only the test ID.
   */
  private boolean             nurTest;     // nur die Auswahl eines Tests
  /**
   * "SUBTEST" or "ITEM" picks which detail combo is shown, filled and resolved. When nurTest is
   * false and the value is anything else, neither combo appears.
   */
  private String              unterTestArt;
  private Vector              subTestVec  = new Vector();
  private Vector              itemsVec    = new Vector();
  /**
   * When set, the category filters are not added and the test combo is locked on this test's name.
   */
  private AmbOS_Test          ausgewaelterTest = null;  
  private TherOS_JPanel cp = new TherOS_JPanel();

  /**
   * The third super argument makes the dialog modal. The fields are assigned before jbInit because
   * jbInit reads them to decide which controls to add. An exception in jbInit is only printed, so
   * the dialog may open partly built.
   */
  public AmbOS_FragebogebAuswahlDlg(
                                    AmbOS_Dialog       parent, 
                                    String             title, 
                                    boolean            nurTest, 
                                    String             unterTestArt,
                                    AmbOS_Test            ausgewaelterTest)
  {
    super(parent, title, true);
    this.parentDialog = parent;
    this.nurTest = nurTest;
    this.unterTestArt = unterTestArt;
    this.ausgewaelterTest = ausgewaelterTest;

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    // With a null layout, every control is placed by the pixel bounds set below.
    this.setSize(new Dimension(785, 412));
    cp.setLayout(null);
    this.setContentPane(cp);
    
    jButtonSchliessen.setText("Abbrechen");
    jButtonSchliessen.setBounds(new Rectangle(460, 300, 195, 35));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });

    jComboBoxFbVerz1.setBounds(new Rectangle(235, 45, 315, 35));
    jComboBoxFbVerz1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxFbVerz1.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxFbVerz1_itemStateChanged(e);
      }
    });

    jComboBoxFbVerz2.setBounds(new Rectangle(235, 95, 315, 35));
    jComboBoxFbVerz2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxFbVerz2.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxFbVerz2_itemStateChanged(e);
      }
    });

    jLabel1.setText("Fb. Verz. 1:");
    jLabel1.setBounds(new Rectangle(95, 45, 140, 35));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel2.setText("Fb. Verz. 2:");
    jLabel2.setBounds(new Rectangle(95, 95, 140, 35));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel3.setText("Fragebögen auswählen:");
    jLabel3.setBounds(new Rectangle(95, 5, 185, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxTest.setBounds(new Rectangle(175, 155, 435, 35));
    jComboBoxTest.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxTest.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxTest_itemStateChanged(e);
      }
    });

    jButtonOK.setText("OK");
    jButtonOK.setBounds(new Rectangle(140, 300, 195, 35));
    jButtonOK.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonOK_actionPerformed(e);
      }
    });

    jLabel4.setText("Fragebogen:");
    jLabel4.setBounds(new Rectangle(75, 155, 95, 35));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

    jComboBoxSubtest.setBounds(new Rectangle(175, 210, 435, 35));
    jComboBoxSubtest.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    
    jLabelSubtest.setText("Subtest:");
    jLabelSubtest.setBounds(new Rectangle(75, 210, 95, 35));
    jLabelSubtest.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

    // Shares its bounds with the subtest combo at y 210. Only one of the two pairs is added, so
    // they do not overlap.
    jComboBoxItem.setBounds(new Rectangle(175, 210, 435, 35));
    jComboBoxItem.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    
    jLabelItem.setText("Item:");
    jLabelItem.setBounds(new Rectangle(75, 210, 95, 35));
    jLabelItem.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

    if(nurTest == false)
    {
      if(unterTestArt.equals("SUBTEST"))
      {
        cp.add(jLabelSubtest, null);
        cp.add(jComboBoxSubtest, null);
      }
      else if(unterTestArt.equals("ITEM"))
      {
        cp.add(jLabelItem, null);
        cp.add(jComboBoxItem, null);
      }
    }
    
    
    cp.add(jLabel4, null);
    cp.add(jButtonOK, null);
    cp.add(jComboBoxTest, null);
    cp.add(jLabel3, null);
    
    // Without a preset test, the two category filters are shown. With one, the test list is loaded
    // at once so the preset name can be selected.
    if(ausgewaelterTest == null)
    {
      cp.add(jLabel2, null);
      cp.add(jLabel1, null);
      cp.add(jComboBoxFbVerz2, null);
      cp.add(jComboBoxFbVerz1, null);
    }
    else
    	ladenFb(true);
    cp.add(jButtonSchliessen, null);
    // init zeroes the parent's numbers and fills the first filter. The following ladenFb(true)
    // then starts the test list with every test.
    this.init();
    ladenFb(true);
  }

  /**
   * Starts the parent at test, subtest and item 0, so a selection that never resolves leaves 0.
   * Fills the first filter with "-Keine-" followed by the category-1 names from the dictionary,
   * and selects "-Keine-".
   */
  void init()
  {
    this.parentDialog.setTestID(0);
    this.parentDialog.setSubtestNr(0);
    this.parentDialog.setItemNr(0);

    jComboBoxFbVerz1.addItem("-Keine-");
    Vector testKat1Vec = AmbOS_Session.smallTableDict.getTestKat1Vec();
    for(int i = 0; i < testKat1Vec.size(); i++)
    {
      String testKat1Str = (String)testKat1Vec.elementAt(i);
      jComboBoxFbVerz1.addItem(testKat1Str);
    }
    jComboBoxFbVerz1.setSelectedIndex(0);
  }

  /**
   * With alle true, it reloads the full test list. With false, it reuses fbVector as the category
   * handlers left it, so fbVector must already be set.
   */
  public void ladenFb(boolean alle)
  {
    jComboBoxTest.removeAllItems();
    if(alle == true)
    {
      this.fbVector = AmbOS_Session.smallTableDict.getTestVec();
    }
    for(int i = 0; i < this.fbVector.size(); i++)
    {
      AmbOS_Test test = (AmbOS_Test)fbVector.elementAt(i);
      jComboBoxTest.addItem(test.getTestname());
    }
    // The preset test is reselected and the combo disabled on every refill, so filtering cannot
    // change it.
    if(this.ausgewaelterTest != null)
    {
    	jComboBoxTest.setSelectedItem(this.ausgewaelterTest.getTestname());
    	jComboBoxTest.setEnabled(false);
    }
  }


  /**
   * Cancel zeroes all three parent values, so the parent sees no selection.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    this.parentDialog.setTestID(0);
    this.parentDialog.setSubtestNr(0);
    this.parentDialog.setItemNr(0);
    this.disposeZpt();
  }

  /**
   * For a selected category 1, fills category 2 with "-Keine-" plus each distinct, non-empty
   * category-2 value of that category's tests, in order of first appearance. Example: tests with
   * categories "A", "", "A", "B" give "-Keine-", "A", "B".
   */
  private void jComboBoxFbVerz1_itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      Vector tmpVec = new Vector();
      jComboBoxFbVerz2.removeAllItems();
      if(jComboBoxFbVerz1.getItemCount() > 0)
      {
        String fbKat1 = (String)jComboBoxFbVerz1.getSelectedItem();
        if (!fbKat1.equals("-Keine-"))
        {
          this.fbVector = AmbOS_Session.smallTableDict.getTestVecForKat1(fbKat1);
          jComboBoxFbVerz2.addItem("-Keine-");
          for(int i = 0; i < this.fbVector.size(); i++)
          {
            AmbOS_Test test = (AmbOS_Test)fbVector.elementAt(i);
            if (!tmpVec.contains(test.getCategory2()) && !test.getCategory2().equals(""))
            {
              tmpVec.add(test.getCategory2());
              jComboBoxFbVerz2.addItem(test.getCategory2());
            }
          }
        }
        else
        {
          // "-Keine-" restores the full test list and leaves category 2 empty, so there is nothing
          // to select there.
          this.fbVector = AmbOS_Session.smallTableDict.getTestVec();
         }
      }

      // Resets category 2 to "-Keine-", which leaves the test list at the whole of category 1.
      if(jComboBoxFbVerz2.getItemCount() > 0)
      {
        jComboBoxFbVerz2.setSelectedIndex(0);
      }
    }
    // Runs for every item event, including DESELECTED, so one change refills the test list more
    // than once.
    this.ladenFb(false);
  }

  /**
   * A category 2 other than "-Keine-" narrows the tests to both categories. "-Keine-" falls back
   * to category 1 alone. The refill below also runs on DESELECTED events.
   */
  private void jComboBoxFbVerz2_itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      String fbKat1 = (String) jComboBoxFbVerz1.getSelectedItem();
      String fbKat2 = (String) jComboBoxFbVerz2.getSelectedItem();
      if (!fbKat2.equals("-Keine-")) {
        fbVector = AmbOS_Session.smallTableDict.getTestVecForKat2(fbKat1, fbKat2);
      } else {
        fbVector = AmbOS_Session.smallTableDict.getTestVecForKat1(fbKat1);
      }
    }
    this.ladenFb(false);
  }

  /**
   * Finds the test number from the displayed name and stores it on the parent. It then finds the
   * chosen subtest or item number by name, as unterTestArt requires, and calls disposeZpt.
   */
  private void jButtonOK_actionPerformed(ActionEvent e)
  {
    String testName = (String)this.jComboBoxTest.getSelectedItem();
    int testId = AmbOS_Session.smallTableDict.getTestNr(testName);
    AmbOS_Test selTest = AmbOS_Session.smallTableDict.getTestForNo(testId);
    // Both vectors are reloaded here whatever unterTestArt is, so the name lookup below uses the
    // selected test's current lists.
    this.subTestVec  = selTest.getSubtests(this.session);
    this.itemsVec    = selTest.getItems(this.session);
    this.parentDialog.setTestID(testId);
    
    if(nurTest == false)
    {
      if(unterTestArt.equals("SUBTEST"))
      {
        String subTestName = (String)this.jComboBoxSubtest.getSelectedItem();
        // The first subtest whose name matches wins. If none matches, the parent keeps the subtest
        // number 0 set in init.
        for(int i = 0; i < this.subTestVec.size(); i++)
        {
          AmbOS_Subtest subtest = (AmbOS_Subtest)this.subTestVec.elementAt(i);
          if(subtest.getSubtestname().equals(subTestName))
          {
            this.parentDialog.setSubtestNr(subtest.getSubtestNo());
            break;
          }
        }
      }
      else if(unterTestArt.equals("ITEM"))
      {
        String ItemName = (String)this.jComboBoxItem.getSelectedItem();
        // Same name match for items: the first match sets the item number, and no match leaves 0.
        for(int i = 0; i < this.itemsVec.size(); i++)
        {
          AmbOS_Item item = (AmbOS_Item)this.itemsVec.elementAt(i);
          
          if(item.getItemName().equals(ItemName))
          {
            this.parentDialog.setItemNr(item.getItemNr());
            break;
          }
        }
      
      }
    }
    this.disposeZpt();
  }

  /**
   * Only in detail mode and only on selection: empties both detail combos, then refills the one
   * named by unterTestArt with the subtests or items of the newly chosen test.
   */
  private void jComboBoxTest_itemStateChanged(ItemEvent e)
  {
    if(nurTest == false)
    {
      if (e.getStateChange() == ItemEvent.SELECTED)
      {
        jComboBoxItem.removeAllItems();
        jComboBoxSubtest.removeAllItems();
        
        String testName = (String)this.jComboBoxTest.getSelectedItem();
        // The test is resolved the same way as in the OK handler: name to number, then number to
        // test object.
        int testId = AmbOS_Session.smallTableDict.getTestNr(testName);
        AmbOS_Test selTest = AmbOS_Session.smallTableDict.getTestForNo(testId);
        if(unterTestArt.equals("SUBTEST"))
        {
          this.subTestVec  = selTest.getSubtests(this.session);
          
          for(int i = 0; i < this.subTestVec.size(); i++)
          {
            AmbOS_Subtest subtest = (AmbOS_Subtest)this.subTestVec.elementAt(i);
            jComboBoxSubtest.addItem(subtest.getSubtestname());
          }
        }
        else if(unterTestArt.equals("ITEM"))
        {
          this.itemsVec    = selTest.getItems(this.session);
          for(int i = 0; i < this.itemsVec.size(); i++)
	        {
          	AmbOS_Item item = (AmbOS_Item)this.itemsVec.elementAt(i);
          	jComboBoxItem.addItem(item.getItemName());
	        }
        }
      }
    }
  }
}

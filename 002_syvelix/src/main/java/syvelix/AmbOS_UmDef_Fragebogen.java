/*
 * A modal dialog that builds a new questionnaire test from items of an existing one. init loads
 * every TEST row into fbVector and fills the combo box. The "Hole Items" button then loads the
 * chosen test's ITEM rows into itemVec and lists on the left those that pass istItemLinear. The
 * arrow buttons move items into itemNewVec, whose display strings carry a 1-based position suffix
 * that is rebuilt after each change, and the up and down buttons reorder it. Saving imports a
 * template test, copies each chosen item with its answer scale and points into it, writes one
 * mapping row per item, then closes the dialog and opens TestDesigner on the new test.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_Answerscale;
import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;
import brilario.AmbOS_Session;
import brilario.AmbOS_Test;
import brilario.AmbOS_TestUmdef;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URLClassLoader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitor;

import ralritix.FeatureSet;
import ralritix.TestDesigner;

public class AmbOS_UmDef_Fragebogen extends JDialog
{
  /**
   * Holds the test names of fbVector, added in the same order, so a name leads back to its
   * AmbOS_Test.
   */
  private TherOS_JComboBox jComboBoxTestOrg     = new TherOS_JComboBox();
  /**
   * All TEST rows, loaded once by init; holeItems looks up the chosen name here.
   */
  private Vector           fbVector;
  /**
   * Items of the selected test in ITEMNO order, replaced on each holeItems call and used as the
   * source for the ">>" button.
   */
  private Vector           itemVec;
  private JButton          jButtonSpeichern     = new JButton();
  private JButton          jButtonCancel        = new JButton();
  private JScrollPane      jScrollPaneOrgTestItems = new JScrollPane();
  /**
   * Both lists are replaced by new JList instances in showListOrg and showListNew rather than
   * updated, so these fields always point at the list currently shown.
   */
  private JList            jListItemOrg         = new JList();
  private JList            jListItemNew         = new JList();
  private AmbOS_Test       selectedTest;
  /**
   * Names of the items still shown on the left; entries are removed by equal string value.
   */
  private Vector           itemOrgNameVec;
  /**
   * Display strings of the right list, each being the item name plus ":" and its 1-based position,
   * so entry i always matches itemNewVec element i.
   */
  private Vector           itemNewNameVec;
  /**
   * Chosen items in their new order; null until the first item is moved right.
   */
  private Vector           itemNewVec;
  /**
   * Set by clicks on the lists by rebuilding an item from the clicked display string.
   */
  private AmbOS_Item       selectedItemOrg;
  private AmbOS_Item       selectedItemNew;
  private JScrollPane      jScrollPaneNewTestItems = new JScrollPane();
  private JButton          jButtonToSingel      = new JButton();
  private JButton          jButtonToAll         = new JButton();
  private JButton          jButtonBackAll       = new JButton();
  private JButton          jButtonBackSingel    = new JButton();
  private JButton          jButtonUp            = new JButton();
  private JButton          jButtonDown          = new JButton();
  private JLabel           jLabel3              = new JLabel();
  private JLabel           jLabel4              = new JLabel();
  private TherOS_JPanel    fbUmDefPanel         = new TherOS_JPanel();
  /**
   * Used for every database query and write, and its connection is closed on cancel.
   */
  private AmbOS_Session    session              = null; 
  private JLabel           jLabel               = null;
  /**
   * Created on first call to getJButtonGetItems.
   */
  private JButton          jButtonGetItems      = null;

  public AmbOS_UmDef_Fragebogen(JFrame parent, AmbOS_Session session)
  {
    // Modal dialog owned by the given frame; the title is set later in jbInit.
    super(parent, "", true);
    this.session = session;
    
    try
    {
      // jbInit ends by calling init, so the TEST query runs during construction; any exception is
      // only printed and the dialog is still returned.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Uses absolute positioning throughout: both the content pane and fbUmDefPanel have a null
   * layout, so each component appears only where its setBounds places it.
   */
  private void jbInit() throws Exception
  {
	jLabel = new JLabel();
	jLabel.setBounds(new Rectangle(8, 79, 178, 25));
	jLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	jLabel.setText("Items");
	jButtonDown.setBounds(new Rectangle(920, 350, 30, 55));
    this.setSize(new Dimension(980, 660));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Fragebogen umdefinieren:");
    // Arrow images are looked up as resources on the system class path and set as icons on the up
    // and down buttons.
    Image imgUpArrow = Toolkit.getDefaultToolkit().getImage(URLClassLoader.getSystemResource("upArrow.jpg"));
    Image imgDownArrow = Toolkit.getDefaultToolkit().getImage(URLClassLoader.getSystemResource("downArrow.jpg"));
    
    ImageIcon upButton = new ImageIcon(imgUpArrow);
    ImageIcon downButton = new ImageIcon(imgDownArrow);
    
    jButtonUp.setIcon(upButton);
    jButtonDown.setIcon(downButton);
    
    jComboBoxTestOrg.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

    jButtonSpeichern.setText("Speichern/Zum Designer");
    jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    // Every button listener only forwards the event to a private handler below.
    jButtonSpeichern.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonToSingel.setText(">");
    jButtonToSingel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonToSingel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonToSingel_actionPerformed(e);
      }
    });
    jButtonToAll.setText(">>");
    jButtonToAll.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonToAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonToAll_actionPerformed(e);
      }
    });
    jButtonBackAll.setText("<<");
    jButtonBackAll.setBounds(new Rectangle(420, 430, 60, 25));
    jButtonToAll.setBounds(new Rectangle(420, 270, 60, 25));
    jScrollPaneOrgTestItems.setBounds(new Rectangle(5, 110, 400, 460));
    jScrollPaneNewTestItems.setBounds(new Rectangle(495, 113, 400, 457));
    jButtonCancel.setBounds(new Rectangle(737, 588, 225, 30));
    jButtonSpeichern.setBounds(new Rectangle(6, 589, 225, 30));
    jComboBoxTestOrg.setBounds(new Rectangle(8, 45, 445, 30));
    jButtonToSingel.setBounds(new Rectangle(420, 230, 60, 25));
    jButtonBackAll.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonBackAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonBackAll_actionPerformed(e);
      }
    });
    jButtonBackSingel.setText("<");
    jButtonBackSingel.setBounds(new Rectangle(420, 390, 60, 25));
    jButtonBackSingel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonBackSingel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonBackSingel_actionPerformed(e);
      }
    });
    jButtonUp.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    jButtonUp.setBounds(new Rectangle(920, 275, 30, 65));
    jButtonUp.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonUp_actionPerformed(e);
      }
    });
    jButtonDown.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDown_actionPerformed(e);
      }
    });
    jLabel3.setText("Fragebogen:");
    jLabel3.setBounds(new Rectangle(8, 15, 100, 25));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabel4.setText("Neuer Test mit Namen:");
    jLabel4.setBounds(new Rectangle(495, 15, 175, 25));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    // The panel fills the content pane and carries all controls.
    fbUmDefPanel.setBounds(new Rectangle(0, 0, 980, 630));
    fbUmDefPanel.setLayout(null);
    fbUmDefPanel.add(jLabel4, null);
    fbUmDefPanel.add(jButtonDown, null);
    fbUmDefPanel.add(jButtonUp, null);
    fbUmDefPanel.add(jButtonBackSingel, null);
    fbUmDefPanel.add(jButtonBackAll, null);
    fbUmDefPanel.add(jButtonToAll, null);
    fbUmDefPanel.add(jScrollPaneOrgTestItems, null);
    fbUmDefPanel.add(jScrollPaneNewTestItems, null);
    fbUmDefPanel.add(jButtonCancel, null);
    fbUmDefPanel.add(jButtonSpeichern, null);
    fbUmDefPanel.add(jComboBoxTestOrg, null);
    fbUmDefPanel.add(jButtonToSingel, null);
    fbUmDefPanel.add(jLabel3, null);
    fbUmDefPanel.add(jLabel, null);
    // Calling the lazy getter here both creates the "Hole Items" button and adds it.
    fbUmDefPanel.add(getJButtonGetItems(), null);
    cp.add(fbUmDefPanel, null);
    
    // Runs after the combo box is placed so it can be filled with test names.
    init();
  }
  
  void init()
  {
	// Selects all columns of TEST, no filter, sorted by TESTNAME.
	AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST", "*", "", "order by TESTNAME ");
	dataSource.setFetchSize(1000);
    // An empty result leaves the combo box empty.
    fbVector = dataSource.getObjectArray();
    
    for(int i = 0; i < fbVector.size(); i++)
    {
      AmbOS_Test test = (AmbOS_Test)fbVector.elementAt(i);
      jComboBoxTestOrg.addItem(test.getTestname());
    }   
  }
  
  /**
   * Resolves the chosen combo name to a test, loads that test's items and shows the eligible ones
   * on the left; the right list is left as it is.
   */
  private void holeItems()
  {
	itemOrgNameVec = new Vector();
	
	String selectedTestName = (String)jComboBoxTestOrg.getSelectedItem();
	
	// The scan does not stop on a match, so if two tests share a name the last one in fbVector is
	// used.
	for(int i = 0; i < this.fbVector.size(); i++)
	{
	  AmbOS_Test test = (AmbOS_Test)fbVector.elementAt(i);
	  
	  if(selectedTestName.equals(test.getTestname()))
	  {
		selectedTest = test;	
	  }
	}
	  
    // The test number is appended into the filter string, and items come back sorted by ITEMNO.
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ITEM", "*","TESTID="+ selectedTest.getTest_nr(), "ORDER BY ITEMNO");
	
	myDataSource.setFetchSize(1000);
	this.itemVec = myDataSource.getObjectArray();
			
	for (int i = 0; i < itemVec.size(); i++)
	{
	  AmbOS_Item item = (AmbOS_Item) itemVec.elementAt(i);
	  
	  // Only items passing istItemLinear are shown; the tooltip below describes them as items
	  // connected to just one node.
	  if(item.istItemLinear(session))
	  {
	    itemOrgNameVec.add(item.getItemNameWithNoAndTestId());		
	  }
	}
	this.showListOrg(this.itemOrgNameVec);	
  }
  
  /**
   * Swaps the viewport's list for a new JList built from a snapshot array of the vector, so later
   * changes to the vector show only after another call.
   */
  private void showListOrg(Vector listElements)
  {
    if (jListItemOrg != null)
    {
      jScrollPaneOrgTestItems.getViewport().remove(jListItemOrg);
    }

    Object[] listData = listElements.toArray();
    jListItemOrg = new JList(listData);
    // Each new list needs its own mouse listener because the old list and its listener are
    // dropped.
    jListItemOrg.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
    	jListItemOrg_mouseClicked(e);
      }
    });
    jListItemOrg.setToolTipText("Hier werden nur die Items aufgelistet, die jeweils nur mit einem Knoten verbunden sind!");
    jScrollPaneOrgTestItems.getViewport().add(jListItemOrg, null);
  }

  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    // Closes the session connection before disposing, so the session is not usable for further
    // queries afterwards.
    session.closeConn("");
    this.dispose();
  }

  private void jListItemOrg_mouseClicked(MouseEvent e)
  {   
    // Left entries have no position suffix; the selected string is turned back into an item with
    // getItemFromString.
    String itemName = (String) jListItemOrg.getSelectedValue();
    this.selectedItemOrg = AmbOS_Item.getItemFromString(session, itemName);
  }

  /**
   * Moves one item right. The selection is cleared, so pressing again adds nothing until another
   * item is chosen. The right list is always renumbered 1..n.
   */
  private void jButtonToSingel_actionPerformed(ActionEvent e)
  {   
    if(this.selectedItemOrg != null)
    {    	
      // The name is read before the selection is cleared because it is needed to remove the entry
      // from the left list.
      String itemNameTmp = this.selectedItemOrg.getItemNameWithNoAndTestId();
      	
      if(this.itemNewVec == null)
      {
        itemNewVec = new Vector();
      }
      
      this.itemNewVec.add(this.selectedItemOrg);
      this.selectedItemOrg = null;
      // Vector.remove(Object) drops the first equal string only.
      this.itemOrgNameVec.remove(itemNameTmp);     
      this.showListOrg(this.itemOrgNameVec);
      
      this.itemNewNameVec = new Vector();
      
      // Renumbering from the start keeps suffixes contiguous; with three chosen items they read
      // :1, :2 and :3.
      for(int i = 0; i<this.itemNewVec.size(); i++)
      {
    	AmbOS_Item item = (AmbOS_Item)itemNewVec.elementAt(i);
    	this.itemNewNameVec.add(item.getItemNameWithNoAndTestId() +":" +(i+1));
      }
      this.showListNew(this.itemNewNameVec); 
    }    
  }
  
  /**
   * Same replace-and-rebuild pattern as showListOrg, for the right list.
   */
  private void showListNew(Vector listElements)
  {
    if (jListItemNew != null)
    {
      jScrollPaneNewTestItems.getViewport().remove(jListItemNew);
    }

    Object[] listData = listElements.toArray();
    jListItemNew = new JList(listData);
    jListItemNew.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
    	jListItemNew_mouseClicked(e);
      }
    });
    jScrollPaneNewTestItems.getViewport().add(jListItemNew, null);
  }

  private void jListItemNew_mouseClicked(MouseEvent e)
  {   
    // Right entries include the ":n" position suffix and are passed whole to getItemFromString.
    String itemName = (String) jListItemNew.getSelectedValue();
    this.selectedItemNew = AmbOS_Item.getItemFromString(session, itemName);
  }

  /**
   * Appends every loaded item that is still shown on the left after anything already on the
   * right. The vector is not cleared first. Each one's name is then removed from the left
   * list.
   */
  private void jButtonToAll_actionPerformed(ActionEvent e)
  {
	if(this.itemNewVec == null)
	{
	  itemNewVec = new Vector();
	} 
	
	// Walking itemVec instead of the name list keeps ITEMNO order; if the right list holds item 3
	// and the left shows items 2 and 5, the result is 3, 2, 5, numbered 1 to 3.
	for(int i = 0; i<this.itemVec.size(); i++)
    {
	  AmbOS_Item item = (AmbOS_Item)itemVec.elementAt(i);
      if(this.itemOrgNameVec.contains(item.getItemNameWithNoAndTestId()))
      {
        itemNewVec.add(item);
      }
    }  
	
	this.itemNewNameVec = new Vector();
	
	for(int i = 0; i<this.itemNewVec.size(); i++)
    {
	  AmbOS_Item item = (AmbOS_Item)itemNewVec.elementAt(i);
	  this.itemNewNameVec.add(item.getItemNameWithNoAndTestId() + ":" + (i+1));	  
	  // Names of items already on the right are removed too; removing a string that is not present
	  // leaves the vector unchanged.
	  this.itemOrgNameVec.remove(item.getItemNameWithNoAndTestId());
    }
	this.showListOrg(this.itemOrgNameVec);
	this.showListNew(this.itemNewNameVec);
  }

  /**
   * Removes the clicked item from the right list and renumbers the rest; the left list is not
   * changed.
   */
  private void jButtonBackSingel_actionPerformed(ActionEvent e)
  {
	if(this.selectedItemNew != null)
	{
	  this.itemNewNameVec = new Vector();
		
      for(int i = 0; i<this.itemNewVec.size(); i++)
      {
        AmbOS_Item item = (AmbOS_Item)itemNewVec.elementAt(i);

        // Matches on test id and item number because selectedItemNew is rebuilt from a string and
        // is a different object from the one stored in itemNewVec.
        if(item.getTestId() == this.selectedItemNew.getTestId() && item.getItemNr() == this.selectedItemNew.getItemNr())
        {
           itemNewVec.remove(item);
           // Stops after the first match, so only one entry is removed per press.
           break;
        }		  
      }
      
      for(int i = 0; i<this.itemNewVec.size(); i++)
      {
        AmbOS_Item item = (AmbOS_Item)itemNewVec.elementAt(i);
	    this.itemNewNameVec.add(item.getItemNameWithNoAndTestId() + ":" + (i+1));	
      }  
      this.showListNew(this.itemNewNameVec);	
	}	  
  }

  /**
   * Empties the right list and its item vector; the left list is not rebuilt here.
   */
  private void jButtonBackAll_actionPerformed(ActionEvent e)
  {
	if (jListItemNew != null)
    {
      // showListNew performs this same removal again, so the list is removed once here and then
      // once more there.
      jScrollPaneNewTestItems.getViewport().remove(jListItemNew);
    }
    this.itemNewVec = new Vector();
    this.showListNew(new Vector());
  }

  /**
   * Swaps the selected row with the one above; index 0 and -1 (no selection) do nothing.
   */
  private void jButtonUp_actionPerformed(ActionEvent e)
  {
    int selIndex = this.jListItemNew.getSelectedIndex();
        
    if(selIndex > 0)
    {
      this.itemNewNameVec = new Vector();
      
      AmbOS_Item item1 = (AmbOS_Item) this.itemNewVec.elementAt(selIndex);
      AmbOS_Item item2 = (AmbOS_Item) this.itemNewVec.elementAt(selIndex-1);
      
      // The remove/insert pairs swap the two entries; for [a,b,c] with index 2 the vector goes
      // [a,c], [a,c,c], [a,c], then [a,c,b].
      this.itemNewVec.remove(selIndex-1);
      this.itemNewVec.insertElementAt(item1, selIndex-1);
      this.itemNewVec.remove(selIndex);
      this.itemNewVec.insertElementAt(item2, selIndex);
      
      for(int i = 0; i<this.itemNewVec.size(); i++)
      {
    	AmbOS_Item item = (AmbOS_Item)this.itemNewVec.elementAt(i);
    	this.itemNewNameVec.add(item.getItemNameWithNoAndTestId() + ":" + (i+1));	  
      }
      this.showListNew(this.itemNewNameVec);	
      // The selection is set on the new list so repeated presses keep moving the same item.
      this.jListItemNew.setSelectedIndex(selIndex-1);
    }
  }
  
  /**
   * Swaps the selected row with the one below; the last row stays where it is.
   */
  private void jButtonDown_actionPerformed(ActionEvent e)
  {
    int selIndex = this.jListItemNew.getSelectedIndex();
        
    // selIndex is -1 when nothing is selected
    if(selIndex >= 0 && selIndex < this.itemNewVec.size()-1)
    {
      this.itemNewNameVec = new Vector();
      
      AmbOS_Item item1 = (AmbOS_Item) this.itemNewVec.elementAt(selIndex);
      AmbOS_Item item2 = (AmbOS_Item) this.itemNewVec.elementAt(selIndex+1);
      
      // For [a,b,c] with index 0 the steps give [a,c], [a,a,c], [a,c], then [b,a,c].
      this.itemNewVec.remove(selIndex+1);
      this.itemNewVec.insertElementAt(item1, selIndex+1);
      this.itemNewVec.remove(selIndex);
      this.itemNewVec.insertElementAt(item2, selIndex);
      
      for(int i = 0; i<this.itemNewVec.size(); i++)
      {
    	AmbOS_Item item = (AmbOS_Item)this.itemNewVec.elementAt(i);
    	this.itemNewNameVec.add(item.getItemNameWithNoAndTestId() + ":" + (i+1));	  
      }
      this.showListNew(this.itemNewNameVec);	
      this.jListItemNew.setSelectedIndex(selIndex+1);
    }	  
  }

  /**
   * Builds the new test from the right-hand list. First a template test is imported under a fresh
   * TESTSEQ id. Then, for each chosen item in list order, the code writes a mapping row, a copy of
   * the item's answer scale, the item and the scale points. Every row takes its own sequence
   * value. Any exception is printed and shown in a message box, and the dialog stays open.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e)
  {
    // The template file is read from an FBs folder under the program home directory, joined with a
    // backslash separator.
    String dir = AmbOS_Session.programm_home_dir + "FBs\\";
            
    try
    {
      ProgressMonitor pg = new ProgressMonitor(null, null, "Test Import l\u00e4auft...", 0, 100);
      // The new test id is drawn once and shared by the import, the mapping rows, the copied
      // scales, items and points.
      int newTestId = this.session.ds.getSequenceNextValue("TESTSEQ", this.session).intValue();
      TestDesigner.importTest(this.session.getDbConnection(), newTestId, dir+"Umdeff_Test.fb", pg, null, null);
      
      for(int i = 0; i<this.itemNewVec.size(); i++)
      {
        AmbOS_Item item = (AmbOS_Item) this.itemNewVec.elementAt(i);
      
        // Selecting each row in turn makes the loop read back exactly the display string built for
        // position i.
        this.jListItemNew.setSelectedIndex(i);
        String inputString    = (String)this.jListItemNew.getSelectedValue();      
        // Only the first, second and fourth colon-separated tokens are used, the fourth being the
        // appended position; a string with fewer tokens throws NoSuchElementException, which lands
        // in the catch below.
        StringTokenizer st    = new StringTokenizer(inputString, ":");
        String oldTestId      = st.nextToken();
        String oldItemNr      = st.nextToken();   
      
        st.nextToken();
      
        String itemeNeueNrStr = st.nextToken();
        int itemNeueNr        = Integer.parseInt(itemeNeueNrStr);         
      
        // parsed only to validate the list entry
        Integer.parseInt(oldTestId);
        Integer.parseInt(oldItemNr);
          
        // Each mapping row links the original test and item number to the new test id and
        // position.
        int umDefId = this.session.ds.getSequenceNextValue("ZPT_TEST_UMDEF_SEQ", this.session).intValue();
      
        AmbOS_TestUmdef testUmDef = new AmbOS_TestUmdef();
      
        testUmDef.setId(umDefId);
        testUmDef.setOrgItemNo(item.getItemNr());
        testUmDef.setOrgTestNo(item.getTestId());
        testUmDef.setNeuItemNo(itemNeueNr);
        testUmDef.setNeuTestNo(newTestId);
        
        this.session.ds.executeCommand(testUmDef.getInsertCmd(), this.session);
          
        AmbOS_Item oldItem = AmbOS_Item.getItemFromString(this.session, inputString);        
          
        // The scale and its points are read while the scale still carries its original test id and
        // id, before any setter below changes them.
        AmbOS_Answerscale answerScale = oldItem.getAnswerScale(this.session);        
        Vector scalePointsVec = answerScale.getAnswerScalePonts(this.session);
      
        answerScale.setTestid(newTestId);
      
        int seqValueScale = this.session.ds.getSequenceNextValue("ANSWERSCALESEQ", this.session).intValue();
        answerScale.setId(seqValueScale);
      
        this.session.ds.executeCommand(answerScale.getInsertCmd(), this.session);
         
        // The reloaded item is moved to the new test at its new position and linked to the copied
        // scale's number before it is inserted under a fresh ITEMSEQ id.
        oldItem.setTestId(newTestId);
        oldItem.setItemNr(itemNeueNr);
        oldItem.setAnswerScaleNo(answerScale.getScaleno());
        
        int seqValueItem = this.session.ds.getSequenceNextValue("ITEMSEQ", this.session).intValue();
        oldItem.setId(seqValueItem);
     
        this.session.ds.executeCommand(oldItem.getInsertCmd(), this.session); 
      
        for(int j=0; j<scalePointsVec.size(); j++)
        {
          AmbOS_AnswerscalePoint scalePoint = (AmbOS_AnswerscalePoint)scalePointsVec.elementAt(j);
        
          // Each point's scale number is set to the copied scale's number, and its test id to the
          // new test.
          scalePoint.setScaleNo(answerScale.getScaleno());
          scalePoint.setTestid(newTestId);
          Long seqValueScalePoint = this.session.ds.getSequenceNextValue("ANSWERSCALEPOINTSEQ", this.session);
          scalePoint.setId(seqValueScalePoint.intValue());
        
          this.session.ds.executeCommand(scalePoint.getInsertCmd(), this.session); 
        }
      }

      // The dialog is closed before the designer is opened on the new test with the full feature
      // set.
      this.dispose();
      TestDesigner.design(this.session.getDbConnection(), "", new Integer(newTestId).longValue(), FeatureSet.AMBOS_FULL);
    }
    catch(Exception ex)
    {
      System.err.println("Fehler: "+ex);
      JOptionPane.showMessageDialog(this, "Fehler: "+ex);
    }
  }

  /**
   * This method initializes jButtonGetItems	
   * 	
   * @return javax.swing.JButton	
   */    
  private JButton getJButtonGetItems() {
	// Built on first call only; later calls return the same button, whose action runs holeItems.
	if (jButtonGetItems == null) {
	  jButtonGetItems = new JButton();
	  jButtonGetItems.setBounds(new Rectangle(286, 79, 166, 25));
	  jButtonGetItems.setText("Hole Items");
	  jButtonGetItems.addActionListener(new java.awt.event.ActionListener() {   
	    public void actionPerformed(java.awt.event.ActionEvent e) {    
	      holeItems();   
	    }
	  });
	}
	return jButtonGetItems;
  }
}

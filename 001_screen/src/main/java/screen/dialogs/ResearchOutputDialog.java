/*
 * Builds a dialog for choosing a sample of probands, topics and repetitions, an output format and
 * a data set of items, question-tree nodes or subtests, then turns those choices into
 * tab-separated text shown in a ShowTextDialog. The constructor lays out the widgets in jbInit,
 * fills the three selector tables and the sample sets from the persisters of rootFrame, and then
 * attaches the test tree browser. When the user presses "Auswertung", okButton_actionPerformed
 * reads the active tab into selectionMode and selector, gathers the element, variable-name and
 * answer maps, and hands them with the selected sample sets to one of four generators. The sample
 * sets, maps, selector and selectionMode are fields shared by those generators, and each press of
 * "Auswertung" sets them again.
 */
package screen.dialogs;

import entity.Item;
import entity.Person;
import entity.Subtest;
import entity.Test;
import entity.TreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import persister.AnswerPersister;
import persister.PersisterFactory;
import persister.PersonPersister;
import persister.ResearchOutputRaw;
import persister.ResearchOutputRawTabSeparated;
import persister.Subtest_StdwertePersister;

import screen.frames.RootFrame;
import screen.parts.SelectableRowTable;
import screen.parts.TableInfo;
import screen.parts.TreePanel;

import testtree.BaseNode;
import testtree.NodeNumberPath;
import testtree.QuestionNode;
import testtree.TreeFactory;

import util.SQLString;
import util.SwingUtil;
import util.TableRowCreator;

/**
 * <p>Raw (tab separated)<br>
 * Statistic of the answer scale values.</p>
 */
public class ResearchOutputDialog extends JDialog {
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	JLabel probandLabel = new JLabel();
	JLabel topicLabel = new JLabel();
	JLabel repetitionLabel = new JLabel();
	JButton probandButton = new JButton();
	JButton topicButton = new JButton();
	JButton repetitionButton = new JButton();
	GridLayout gridLayout1 = new GridLayout();
	JPanel jPanel3 = new JPanel();
	TitledBorder titledBorder3;
	JRadioButton outputRawButton = new JRadioButton();
	JRadioButton outputStatisticsButton = new JRadioButton();
	JRadioButton outputSampleButton = new JRadioButton();
	GridLayout gridLayout2 = new GridLayout();
	JTabbedPane basicSetSelection = new JTabbedPane();
	JPanel itemSelectionPanel = new JPanel();
	JPanel nodeSelectionPanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	SelectableRowTable itemSelector = new SelectableRowTable();
	SelectableRowTable nodeSelector = new SelectableRowTable();
  SelectableRowTable subtestSelector = new SelectableRowTable();
  JPanel jPanel5 = new JPanel();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  /**
   * Supplies the current test, the persister factory and the test tree that every table and
   * generator in this dialog reads from.
   */
  private RootFrame rootFrame;
  ButtonGroup outputTypeButtonGroup = new ButtonGroup();
  /**
   * Folder tree model built once from all subtests of the test; it lives in subtestTree on the
   * subtest tab.
   */
  private TreeModel subtestTreeModel;

  public ResearchOutputDialog(RootFrame rootFrame) {
		// The owner is passed only when rootFrame is a Frame; otherwise the dialog gets no owner.
		super(rootFrame instanceof Frame ? (Frame) rootFrame : null);
    this.rootFrame = rootFrame;
		// An exception in the layout code is only printed, so the table and sample setup below
		// still run on a partly built dialog.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

    // Order matters: the item table must be filled before itemMap is taken from it, and itemMap
    // must be set before initNodeTable, whose rows look up item names in it. initSampleSets must
    // also run before initSampleArea, which shows counts from those sets.
    initItemTable();
    initSampleSets();
    initSampleArea();
    itemMap = itemSelector.getElementMap();
    initNodeTable();
    initSubtestTable();

    // The tree browser is created here rather than in jbInit because it needs the test tree model
    // from rootFrame; it fills the left side of the node split pane, whose right side jbInit gave
    // to nodeSelector.
    treeBrowser = new TreePanel(rootFrame);
    treeBrowser.setTestTreeModel(rootFrame.getTestTreeModel());
    treeBrowser.addActionListener(new ActionListener (){
      @Override
      public void actionPerformed(ActionEvent e){
        // Only events whose source is a QuestionNode change the node table; events from any other
        // tree node are ignored.
        if (e.getSource() instanceof QuestionNode) {
          QuestionNode qn = (QuestionNode)e.getSource();
          System.out.println("QuestionNode: "+qn.getItem().dbItemName);
          toggleNodeSelection(qn);
        }
      }
    });
		nodeSplitPane.setLeftComponent(treeBrowser);

		pack();
	}

  /**
   * Fills the subtest table and the folder tree beside it. Columns 2 and 3 are editable, and the
   * variable-name column starts out holding the subtest name, so an untouched row exports under
   * that name. Clicking a folder in the tree reloads the table with only the subtests in that
   * folder.
   */
  private void initSubtestTable() {
    TableInfo<Subtest> ti = new TableInfo<Subtest>() {

      @Override
      public String[] getColumnNames() {
        String[] s = {"<html>Subtest-Nr.</html>","<html>Subtest-Ordner</html>","<html>Subtest-Name</html>","<html>Gewünschten Variablen-Namen eintragen</html>"};
        return s;
      }

      @Override
      public boolean isColEditable(int columnNo) {
        if (columnNo >= 2) return true;
        return super.isColEditable(columnNo);
      }

      @Override
      public Object[] getRowValues(Object o) {
        Subtest subtest = (Subtest)o;
        Object[] rowValues = {new Long(subtest.dbSubtestNo),subtest.dbFolder,subtest.dbSubtestName,subtest.dbSubtestName};
        return rowValues;
      }

      @Override
      public int getColumnWidth(int columnNo) {
        if (columnNo == 0) return 50;
        return super.getColumnWidth(columnNo);
      }
    };
    // Subtests are requested with the "folder" argument, and the tree below is built from this
    // same list.
    List<Subtest> subtestList = rootFrame.getPersisterFactory()
                                         .getSubtestPersister()
                                         .retrieveAllOfTest(rootFrame.getTest(),"folder");
    ti.setElements(subtestList);
    subtestSelector.setTableInfo(ti);

    subtestTreeModel = createSubtestTree(subtestList);
    subtestTree.setModel(subtestTreeModel);
    subtestTree.setRootVisible(true);
    subtestTree.setShowsRootHandles(true);
    subtestTree.addTreeSelectionListener(new TreeSelectionListener(){
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        // Rebuilds the folder string from the selected path, skipping the root: for root > A > B
        // the loop yields "~A~B" and the substring leaves "A~B". Choosing the root itself leaves
        // an empty string, which is passed on as it is.
        TreePath treePath = e.getPath();
        String folder = "";
        for ( int i = 1; i < treePath.getPathCount(); i++ ) {
          folder += "~" + treePath.getPathComponent(i).toString();
        }
        if (folder.length() > 0 ) folder = folder.substring(1);
        List<Subtest> subtestList = rootFrame.getPersisterFactory()
                                             .getSubtestPersister()
                                             .retrieveAllOfTestInFolders(rootFrame.getTest(),folder);
        // The table's existing TableInfo is reused: it gets the new list and is handed back to
        // subtestSelector through the same setTableInfo call that first loaded it.
        TableInfo ti = subtestSelector.getTableInfo();
        ti.setElements(subtestList);
        subtestSelector.setTableInfo(ti);
      }
    });
  }

  /**
   * Every subtest adds its folder path under one root labelled "Alle Subtests"; folders that
   * several subtests share end up as a single branch.
   */
  private TreeModel createSubtestTree(List<Subtest> subtestList) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Alle Subtests");
    for (Subtest subtest : subtestList) {
      insertIntoTree(root,subtest);
    }
    DefaultTreeModel tm = new DefaultTreeModel(root);
    return tm;
  }

  /**
   * Only folder nodes are created; the subtest itself is not added as a leaf. A null or empty
   * folder adds nothing. A folder "A~B" walks or creates root > A > B, reusing any node already
   * made by an earlier subtest.
   */
  private void insertIntoTree(DefaultMutableTreeNode root, Subtest subtest) {
    String folder = subtest.dbFolder == null ? "" : subtest.dbFolder;
    if (folder.equals("")) return;
    String[] path = folder.split("~");
    DefaultMutableTreeNode node = root;
    for (String pathComp : path) {
      node = getTreeNode(node,pathComp);
    }
  }

  /**
   * Enumeriert die Kinder von node und returniert einen Kind-Knoten, dessen Name pathComp ist.
   * Wenn er nicht existiert, wird er erzeugt.
   */
  @SuppressWarnings("unchecked")
  private DefaultMutableTreeNode getTreeNode(DefaultMutableTreeNode node, String pathComp) {
    Enumeration children = node.children();
    DefaultMutableTreeNode foundNode = null;
    while(children.hasMoreElements()) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
      if (child.getUserObject().equals(pathComp)) {
        foundNode = child;
        break;
      }
    }
    // A missing child is appended at the end, so siblings keep the order in which their folders
    // first appear in the subtest list.
    if (foundNode == null) {
      foundNode = new DefaultMutableTreeNode(pathComp);
      node.add(foundNode);
    }
    return foundNode;
  }

  /**
   * The node is identified in the table by its node-number path string, so clicking the same node
   * again in the tree removes it from the selection again.
   */
  void toggleNodeSelection(QuestionNode qn) {
    nodeSelector.toggleSelection(qn.getPathAsNodeNumberString());
  }

  /**
   * Fills the node tab with every question node of the test tree. Only columns 3 and 4, the
   * variable name and the scale-value restriction, can be edited. The item name comes from
   * itemMap, keyed by the item number as a Long; when no item matches, "-" is shown and is also
   * the default variable name.
   */
  private void initNodeTable() {
    TableInfo ti = new TableInfo() {

      @Override
      public String[] getColumnNames() {
        String[] s = {"<html>Knoten-Pfad</html>","<html>Item-Nr.</html>","<html>Item-Name</html>","<html>Gewünschten Variablen-Namen eintragen</html>","<html>Ausgabe beschränken auf Skalenwerte</html>"};
        return s;
      }

      @Override
      public boolean isColEditable(int columnNo) {
        if (columnNo >= 3) return true;
        return false;
      }

      @Override
      public Object[] getRowValues(Object o) {
        QuestionNode node = (QuestionNode)o;
        TreeNode tn = node.getTreeNode();
        Item item = (Item)itemMap.get(new Long(tn.dbItemNo));
        String itemName = (item == null ? "-" : item.dbItemName);
        Object[] rowValues = {node.getPathAsNodeNumberPath(),new Long(tn.dbItemNo),itemName,itemName,""};
        return rowValues;
      }

      @Override
      public int getColumnWidth(int columnNo) {
        if (columnNo == 1) return 50;
        if (columnNo == 0) return -1;
        return super.getColumnWidth(columnNo);
      }
    };
    List<BaseNode> questionNodeList = TreeFactory.getQuestionNodeList(rootFrame.getTheTestTree(),QuestionNode.class,true);
    ti.setElements(questionNodeList);
    nodeSelector.setTableInfo(ti);
  }

  /**
   * For each sample dimension the test marks as relevant, loads the full set of persons and starts
   * the selection as a copy of it, so by default everyone is selected. For a dimension that is not
   * relevant, both sets stay null, and that null selection is what the generators and counter
   * fields receive.
   */
  private void initSampleSets() {
    Test t = rootFrame.getTest();
    PersonPersister pp = rootFrame.getPersisterFactory()
                                  .getPersonPersister();
    if (t.dbProbandRelevant) {
      fullProbandSet = new HashSet<Person>(pp.retrieveProbands(t));
      selectedProbandSet = new HashSet<Person>(fullProbandSet);
    }
    if (t.dbTopicRelevant) {
      fullTopicSet = new HashSet<Person>(pp.retrieveTopics(t));
      selectedTopicSet = new HashSet<Person>(fullTopicSet);
    }
    if (t.dbRepetitionRelevant) {
      fullRepetitionSet = new HashSet<Person>(pp.retrieveRepetitions(t));
      selectedRepetitionSet = new HashSet<Person>(fullRepetitionSet);
    }
  }

  /**
   * Shows the test's own wording for each sample dimension when one is given, and enables a label,
   * counter field and chooser button only for the dimensions the test marks as relevant.
   */
  private void initSampleArea() {
		Test t = rootFrame.getTest();
    if (t == null) return;
		if (t.dbProbandDescription != null && t.dbProbandDescription.length() > 0) {
			probandLabel.setText(t.dbProbandDescription);
			// A proband description also renames the proband-list output option, replacing the
			// default "Proband" text from getOutputProbandListButton.
			outputProbandListButton.setText(getTextProbandRadioButton(t.dbProbandDescription));
		}
		probandLabel.setEnabled(t.dbProbandRelevant);
		probandButton.setEnabled(t.dbProbandRelevant);
		probandField.setEnabled(t.dbProbandRelevant);
    updateCounterField(probandField,selectedProbandSet,fullProbandSet);
		if (t.dbTopicDescription != null && t.dbTopicDescription.length() > 0) {
			topicLabel.setText(t.dbTopicDescription);
		}
		topicLabel.setEnabled(t.dbTopicRelevant);
		topicButton.setEnabled(t.dbTopicRelevant);
		topicField.setEnabled(t.dbTopicRelevant);
    updateCounterField(topicField,selectedTopicSet,fullTopicSet);
		if (t.dbRepetitionDescription != null && t.dbRepetitionDescription.length() > 0) {
			repetitionLabel.setText(t.dbRepetitionDescription);
		}
		repetitionLabel.setEnabled(t.dbRepetitionRelevant);
		repetitionButton.setEnabled(t.dbRepetitionRelevant);
		repetitionField.setEnabled(t.dbRepetitionRelevant);
    updateCounterField(repetitionField,selectedRepetitionSet,fullRepetitionSet);
	}

	/**
	 * Element lookups used by the generators. As the code uses them, itemMap and subtestMap are
	 * keyed by Long numbers and nodeMap by NodeNumberPath. All three are reloaded from the
	 * selectors each time OK is pressed.
	 */
	private Map itemMap = new HashMap();
  private Map nodeMap = new HashMap();
  private Map subtestMap = new HashMap();
  /**
   * Variable names entered in the active selector, keyed like the element maps: Long for items and
   * subtests, NodeNumberPath for nodes.
   */
  private Map<Object,String> varMap = new HashMap<Object,String>();
  private Map answerMap = new HashMap();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * The table of the tab that was active when OK was last pressed; generateSample and
   * generateStatistics read their element list from it.
   */
  SelectableRowTable selector;

  /**
   * Fills the item tab. Columns 2 and 3, the variable name and the scale-value restriction, are
   * editable; the variable name starts out as the item name and the restriction starts empty.
   */
  private void initItemTable() {
    TableInfo ti = new TableInfo() {
      @Override
      public String[] getColumnNames() {
        String[] s = {"<html>Item-Nr.</html>","<html>Item-Name</html>","<html>Gewünschten Variablen-Namen eintragen</html>","<html>Ausgabe beschränken auf Skalenwerte</html>"};
        return s;
      }

      @Override
      public boolean isColEditable(int columnNo) {
        if (columnNo >= 2) return true;
        return super.isColEditable(columnNo);
      }

      @Override
      public Object[] getRowValues(Object o) {
        Item item = (Item)o;
        Object[] rowValues = {new Long(item.dbItemNo.longValue()),item.dbItemName,item.dbItemName,""};
        return rowValues;
      }

      @Override
      public int getColumnWidth(int columnNo) {
        if (columnNo == 0) return 50;
        return super.getColumnWidth(columnNo);
      }
    };
    List itemList = rootFrame.getPersisterFactory().getItemPersister().retrieveAllOfTest(rootFrame.getTest());
    ti.setElements(itemList);
    itemSelector.setTableInfo(ti);
  }

  /**
   * Builds the three numbered sections: 1 sample selection, 2 output type, 3 data set tabs, with
   * the OK and close buttons in the row below. All four output radio buttons share one
   * ButtonGroup, so exactly one output type is active, starting with raw output.
   */
  private void jbInit() throws Exception {
		this.setTitle("Datenausgabe von Stichproben");
		jPanel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"2. Bestimmung der Art der Datenausgabe",TitledBorder.LEADING,TitledBorder.DEFAULT_POSITION,new Font("Tahoma", Font.BOLD, 11),Color.black));
		titledBorder1 = new TitledBorder("");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Stichprobe");
		titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Art der Datenausgabe");
		jPanel1.setLayout(gridBagLayout1);
		jPanel2.setName("");
		jPanel2.setToolTipText("");
		jPanel2.setVerifyInputWhenFocusTarget(true);
		jPanel2.setLayout(new GridBagLayout());
		jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"1. Bestimmung der Personen-/Sitzungs-Stichprobe",TitledBorder.LEADING,TitledBorder.DEFAULT_POSITION,new Font("Tahoma", Font.BOLD, 11),Color.black));
		probandLabel.setText("Probanden");
		topicLabel.setText("Gegenstandsbereiche");
		repetitionLabel.setText("Testwiederholungen");
		probandButton.setEnabled(false);
		probandButton.setText("Auswählen ...");
		probandButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				probandButton_actionPerformed(e);
			}
		});
		topicButton.setEnabled(false);
		topicButton.setMnemonic('0');
		topicButton.setText("Auswählen ...");
		topicButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				topicButton_actionPerformed(e);
			}
		});
		repetitionButton.setEnabled(false);
		repetitionButton.setText("Auswählen ...");
		repetitionButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				repetitionButton_actionPerformed(e);
			}
		});
		gridLayout1.setColumns(3);
		gridLayout1.setHgap(5);
		gridLayout1.setRows(3);
		gridLayout1.setVgap(3);
		jPanel3.setLayout(gridLayout2);
		outputRawButton.setSelected(true);
		outputRawButton.setText("Werte einer Testdurchführung pro Zeile (TAB-getrennt)");
		outputStatisticsButton.setText("Tabelle mit Häufigkeit der Antwortskalenwerte");
		outputSampleButton.setEnabled(true);
		outputSampleButton.setText("Ausgabe der Patienten mit einem definierten Wert");
		gridLayout2.setRows(4);
		nodeSelectionPanel.setEnabled(false);
    nodeSelectionPanel.setLayout(borderLayout2);
		itemSelectionPanel.setLayout(borderLayout1);
    jPanel5.setLayout(flowLayout1);
    cancelButton.setText("Schließen");
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
		okButton.setText("Auswertung");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
    flowLayout1.setAlignment(FlowLayout.RIGHT);
		borderLayout1.setHgap(5);
		borderLayout1.setVgap(3);
		jPanel1.setMinimumSize(new Dimension(930, 600));
		jPanel1.setPreferredSize(new Dimension(930, 600));
		jPanel1.setSize(new Dimension(930, 408));
    jPanel1.setPreferredSize(new Dimension(930, 600));
    probandField.setEnabled(false);
		probandField.setEditable(false);
		probandField.setText("<Alle>");
		topicField.setEnabled(false);
		topicField.setEditable(false);
		topicField.setText("<Alle>");
		repetitionField.setEnabled(false);
		repetitionField.setEditable(false);
		repetitionField.setText("<Alle>");
    nodeSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    nodeSplitPane.setDividerLocation(150);
    nodeSplitPane.setBottomComponent(nodeSelector);
    jPanel3.add(outputRawButton, null);
		jPanel3.add(outputStatisticsButton, null);
		jPanel3.add(outputSampleButton, null);
    // Created lazily so that this call and the button-group call below get the same instance.
    jPanel3.add(getOutputProbandListButton(), null);
    basicSetSelection.add(itemSelectionPanel,     "Items");
    basicSetSelection.add(nodeSelectionPanel,     "Knoten");
    // getSubtestSelectionPanel stores the panel in subtestSelectionPanel, which
    // okButton_actionPerformed later compares with the selected tab.
    basicSetSelection.addTab("Subtests", null, getSubtestSelectionPanel(), null);
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel2.add(probandLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 52, 0));
    jPanel2.add(probandField,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 65, 0));
    jPanel2.add(probandButton,
        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 5, 0));
    jPanel2.add(topicLabel,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
    jPanel2.add(topicField,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 65, 0));
    jPanel2.add(topicButton,
        new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 5, 0));
    jPanel2.add(repetitionLabel,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 7, 0));
    jPanel2.add(repetitionField,
        new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 65, 0));
    jPanel2.add(repetitionButton,
        new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 5, 0));
		itemSelectionPanel.add(itemSelector, BorderLayout.CENTER);

    jPanel1.add(jPanel2,
        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
    jPanel1.add(jPanel3,
        new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
    jPanel1.add(jPanel5,
        new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
    jPanel1.add(getBasicSetSelectionPanel(),
        new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel5.add(okButton, null);
    jPanel5.add(cancelButton, null);
		outputTypeButtonGroup.add(outputRawButton);
		outputTypeButtonGroup.add(outputStatisticsButton);
		outputTypeButtonGroup.add(outputSampleButton);
    outputTypeButtonGroup.add(getOutputProbandListButton());
    nodeSelectionPanel.add(nodeSplitPane, BorderLayout.CENTER);
    nodeSplitPane.add(nodeSelector,    JSplitPane.RIGHT);
	}

	/**
	 * The selected tab decides selectionMode and selector; if it matches none of the three panels,
	 * nothing happens. Subtests cannot be combined with the frequency table, so that choice is
	 * refused before any query runs. The generator chosen by the radio button builds the text,
	 * which is then shown in its own dialog.
	 */
	void okButton_actionPerformed(ActionEvent e) {
    if (basicSetSelection.getSelectedComponent() == itemSelectionPanel) {
      selectionMode = ANSWER_ITEM;
      selector = itemSelector;
    }
    else
    if (basicSetSelection.getSelectedComponent() == nodeSelectionPanel) {
      selectionMode = ANSWER_NODE;
      selector = nodeSelector;
    }
    else if (basicSetSelection.getSelectedComponent() == subtestSelectionPanel) {
      selectionMode = ANSWER_SUB_TEST;
      selector = subtestSelector;
      if (outputStatisticsButton.isSelected()) {
        JOptionPane.showMessageDialog(this,"Für Subtest-Werte kann keine Häufigkeitsverteilung ausgegeben werden!","Auswahl ungültig",JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    else return;
    // The maps are taken again on every press, so edits made in the tables since the last press
    // are picked up; varMap and answerMap come only from the active table.
    itemMap = itemSelector.getElementMap();
    nodeMap = nodeSelector.getElementMap();
    subtestMap = subtestSelector.getElementMap();
    varMap = selector.prepareVarMap();
    answerMap = selector.prepareAnswerMap();
    String outputString = "";
    int[] columnWidths = new int[]{};
    if (outputRawButton.isSelected()) {
      ResearchOutputRaw generator = new ResearchOutputRawTabSeparated(rootFrame,selectionMode,selector,
                                                                      varMap,answerMap,selectedProbandSet,selectedTopicSet,selectedRepetitionSet);
      outputString = generator.generateRaw();
    }
    if (outputStatisticsButton.isSelected()) {
      outputString = generateStatistics();
      // Only the frequency table sets tab widths; the six widths line up with the six
      // tab-separated columns in its header.
      columnWidths = new int[]{20,20,9,9,9,9};  // num of columns must be the same as in outputString!
    }
    if (outputSampleButton.isSelected()) {
      outputString = generateSample();
    }
    if (outputProbandListButton.isSelected()) {
      outputString = generateProbandList();
    }
    ShowTextDialog nld = new ShowTextDialog(rootFrame instanceof Frame ? (Frame) rootFrame : null, "Datenausgabe","Datenausgabe:", outputString,false);
    nld.setTabWidths(columnWidths);
    nld.pack();
    nld.show();
	}

  /**
   * Lists the ID and name of each proband of the test that is also in the selected proband set.
   * Rows follow the order returned by retrieveByRole, and matching goes through Person's equals
   * and hashCode because the set is a HashSet.
   */
  private String generateProbandList() {
    PersisterFactory pf = rootFrame.getPersisterFactory();
    PersonPersister pp = pf.getPersonPersister();
    List<Person> l = pp.retrieveByRole(rootFrame.getTest(), Person.PROBAND);
    StringBuffer s = new StringBuffer();
    s.append("ID\tName\n");
    for (Person person : l) {
      if (selectedProbandSet.contains(person)) {
        s.append(person.dbId+"\t"+person.dbName+"\n");
      }
    }
    return s.toString();
  }

  /**
   * Writes one block per element: a header with its number, name and variable name, then for each
   * scale value an "Antwort-Wert" line followed by one line per matching test run. Result rows
   * hold the element number at index 0 and the scale value at index 1. The proband, topic and
   * repetition IDs sit at indexes 2, 4 and 6, and index 7 holds a further repetition column. Items
   * and node paths are read through AnswerPersister; subtests are read through
   * Subtest_StdwertePersister.
   */
  private String generateSample() {
    String sampleString = "";
    List relevantElementNoList = selector.getRelevantElementNoList();
    List sample;
    if (selectionMode == ANSWER_ITEM || selectionMode == ANSWER_NODE) {
      AnswerPersister ap = rootFrame.getPersisterFactory().getAnswerPersister();
      sample = ap.retrieveSample(rootFrame.getTest(), relevantElementNoList, answerMap,
                                 selectedProbandSet, selectedTopicSet, selectedRepetitionSet,selectionMode);
    }
    else {
      Subtest_StdwertePersister sp = rootFrame.getPersisterFactory().getSubtest_StdwertePersister();
      sample = sp.retrieveSample(rootFrame.getTest(), relevantElementNoList,
                                 selectedProbandSet, selectedTopicSet, selectedRepetitionSet,selectionMode);
    }
    Test t = rootFrame.getTest();
    // The header gets a column only for each relevant dimension; a relevant repetition adds both
    // an ID column and a column named by the description itself.
    sampleString += "Nr.\tSkalenwert\t"+(t.dbProbandRelevant ? t.dbProbandDescription+"-ID\t" : "")+
                                        (t.dbTopicRelevant ? t.dbTopicDescription+"-ID\t" : "")+
                                        (t.dbRepetitionRelevant ? t.dbRepetitionDescription+"-ID\t"+t.dbRepetitionDescription : "")+
                                        "\n";
    Object elementNo = "";
    double answerScaleValue = -999999d;
    Iterator iter = sample.iterator();
    while (iter.hasNext()) {
      String sampleRow = "";
      List resultRow = (List)iter.next();
      Object nextElementNo = resultRow.get(0);
      // Item and subtest numbers may arrive as text such as "12.0", so they go through Double into
      // a Long, here 12, to match the Long keys of the maps. Node paths stay strings.
      if (selectionMode == ANSWER_ITEM || selectionMode == ANSWER_SUB_TEST) nextElementNo = new Long((long)Double.parseDouble(""+nextElementNo));
      else nextElementNo = ""+nextElementNo;
      // A new header is written whenever the key differs from the previous row's, so rows for the
      // same element need to be next to each other to share one header.
      if (!elementNo.equals(nextElementNo)) {
        // Node keys are wrapped in NodeNumberPath because varMap and nodeMap are keyed that way.
        if (selectionMode == ANSWER_NODE) nextElementNo = new NodeNumberPath((String)nextElementNo);
        String varName = varMap.get(nextElementNo);
        if (selectionMode == ANSWER_ITEM) {
          Item it = (Item)itemMap.get(nextElementNo);
          sampleRow += "\nItem Nr. "+nextElementNo+": "+it.dbItemName+" ("+varName+")\n";
        }
        else if (selectionMode == ANSWER_SUB_TEST) {
          Subtest st = (Subtest)subtestMap.get(nextElementNo);
          sampleRow += "\nSubtest Nr. "+nextElementNo+": "+st.dbSubtestName+" ("+varName+")\n";
        }
        else{
          BaseNode nd = (BaseNode)nodeMap.get(nextElementNo);
          sampleRow += "\nKnoten-Pfad "+nextElementNo+": "+nd.getTreeNode().dbNodeName+" ("+varName+")\n";
        }
        answerScaleValue = -999999d; // wenn uebergeordnete Einheit gewechselt hat, Skalenwert auch
      }

      double nextAnswerScaleValue = Double.parseDouble(""+resultRow.get(1));
      // An answer line is written only when the value changes. For rows (5, 1.0), (5, 1.0), (5,
      // 2.0), item 5 gets one header, "Antwort-Wert: 1.0" over two person lines, and then
      // "Antwort-Wert: 2.0" over one.
      if (answerScaleValue != nextAnswerScaleValue) {
        sampleRow += "\tAntwort-Wert: "+nextAnswerScaleValue+"\n";
      }
      elementNo = nextElementNo;
      answerScaleValue = nextAnswerScaleValue;
      // The two leading tabs put the IDs under the ID columns of the header, after the "Nr." and
      // "Skalenwert" columns.
      sampleRow += "\t\t"+
                   (t.dbProbandRelevant ? SQLString.toInt(resultRow.get(2))+"\t" : "")+
                   (t.dbTopicRelevant ? SQLString.toInt(resultRow.get(4))+"\t" : "")+
                   (t.dbRepetitionRelevant ? SQLString.toInt(resultRow.get(6))+"\t"+resultRow.get(7): "")+
                   "\n";
      sampleString += sampleRow;
    }
    return sampleString;
  }

	JTextField probandField = new JTextField();
	JTextField topicField = new JTextField();
	JTextField repetitionField = new JTextField();
  /**
   * Each selected set is a subset of the matching full set; both stay null when the test does not
   * mark that dimension as relevant.
   */
  private Set<Person> selectedProbandSet;
  private Set<Person> fullProbandSet;
  private Set<Person> selectedTopicSet;
  private Set<Person> fullTopicSet;
  private Set<Person> selectedRepetitionSet;
  private Set<Person> fullRepetitionSet;
  /**
   * These mode values are passed unchanged to the persisters and to the raw generator along with
   * the selections.
   */
  private static final int ANSWER_ITEM = 0;
  private static final int ANSWER_NODE = 1;
  private static final int ANSWER_SUB_TEST = 3;
  BorderLayout borderLayout2 = new BorderLayout();
  private int selectionMode;
  JSplitPane nodeSplitPane = new JSplitPane();
  TreePanel treeBrowser;
  JSplitPane subtestSplitPane = new JSplitPane();
  JTree subtestTree = new JTree();
  private JPanel subtestSelectionPanel = null;
  private JPanel basicSetSelectionPanel = null;

  /**
   * The pattern multiplies by 100, so a share of 0.25 is shown as "25.00%".
   */
  DecimalFormat percentDecimalFormat = new DecimalFormat("##0.00%");

  private JRadioButton outputProbandListButton = null;

	/**
	 * Writes one line per pair of element and scale value: variable name, element name, its number
	 * or path, the scale value, its count and its share of all answers for that element. Result
	 * rows hold the element at index 0, the scale value at 1, the count for this value at 2 and
	 * the total count at 3.
	 */
	private String generateStatistics() {
		String statString = "";
		AnswerPersister ap = rootFrame.getPersisterFactory().getAnswerPersister();
    List relevantElementNoList = selector.getRelevantElementNoList();
		List stats = ap.retrieveStatistics(rootFrame.getTest(), relevantElementNoList, answerMap,
                                       selectedProbandSet, selectedTopicSet, selectedRepetitionSet,selectionMode);
    if (selectionMode == ANSWER_ITEM) statString += "Variable\tItem-Name\tItem-Nr.\tSkalenwert\tHäufigkeit\tHäufigkeit %\n";
    else if (selectionMode == ANSWER_NODE) statString += "Variable\tKnoten-Name\tKnoten-Pfad\tSkalenwert\tHäufigkeit\tHäufigkeit %\n";
    else statString += "??? unbekannter selectionMode: "+selectionMode+" ???";
		Iterator iter = stats.iterator();
		while (iter.hasNext()) {
			List resultRow = (List)iter.next();
			Object elementNo = resultRow.get(0);
			if (selectionMode == ANSWER_ITEM) elementNo = new Long((long)Double.parseDouble(""+elementNo));
      else elementNo = ""+elementNo;
			// Numbers may come back as text with decimals, so they are parsed as doubles and then
			// cut to whole numbers.
			long scaleValue = (long)Double.parseDouble(resultRow.get(1) + "");
			long countThisAnswer = (long)Double.parseDouble(resultRow.get(2) + "");
			double countAllAnswers = Double.parseDouble(resultRow.get(3) + "");
      // varMap keys are Long for items and NodeNumberPath for nodes.
      String varName = varMap.get(selectionMode == ANSWER_NODE ? new NodeNumberPath((String)elementNo) : elementNo);
      statString += varName+"\t";
      if (selectionMode == ANSWER_ITEM) {
        Item it = (Item)itemMap.get(elementNo);
        statString += it.dbItemName+"\t"+it.dbItemNo+"\t";
      }
      else {
        // For nodes the element key stays a string and is wrapped in a NodeNumberPath only to look
        // it up in nodeMap.
        NodeNumberPath elementPath = new NodeNumberPath((String)elementNo);
        QuestionNode node = (QuestionNode)nodeMap.get(elementPath);
        statString += node.getTreeNode().dbNodeName+"\t"+node.getPathAsNodeNumberString()+"\t";
      }
			// The long count divided by the double total gives a fraction: 3 of 12 answers gives
			// 0.25, printed as "25.00%".
			statString += scaleValue + "\t" + countThisAnswer + "\t" +
			              percentDecimalFormat.format(countThisAnswer / countAllAnswers)+"\n";
		}
		return statString;
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Shows "k von n" only when the selected and full sets differ in size: 3 of 10 selected gives
	 * "3 von 10". Equal sizes or a null selection give "<Alle>". The tooltip lists the names of
	 * the selected persons.
	 */
	private void updateCounterField(JTextField aField, Set<Person> aSelectedSet, Set <Person>aFullSet) {
    if (aSelectedSet != null && aSelectedSet.size() != aFullSet.size()) aField.setText(aSelectedSet.size()+" von "+aFullSet.size());
		else aField.setText("<Alle>");
    SwingUtil.updateToolTipTable(aField,aSelectedSet,new TableRowCreator(){
      @Override
      public Object[] getColumns(Object person) {
        Object[] o = {((Person)person).dbName};
        return o;
      }
    });
	}

	/**
	 * The chooser gets the selected and full proband sets. The counter is rebuilt from those same
	 * set objects right after show() returns, so it reflects whatever the chooser left in them.
	 */
	void probandButton_actionPerformed(ActionEvent e) {
		JDialog sampleSelectDialog = new SampleSelectDialog(this, rootFrame,
				 selectedProbandSet, fullProbandSet, Person.PROBAND);
		sampleSelectDialog.show();
		updateCounterField(probandField, selectedProbandSet, fullProbandSet);
	}

	void topicButton_actionPerformed(ActionEvent e) {
		JDialog sampleSelectDialog = new SampleSelectDialog(this, rootFrame,
	             selectedTopicSet, fullTopicSet, Person.TOPIC);
		sampleSelectDialog.show();
		updateCounterField(topicField, selectedTopicSet, fullTopicSet);
	}

	void repetitionButton_actionPerformed(ActionEvent e) {
		JDialog sampleSelectDialog = new SampleSelectDialog(this, rootFrame,
	             selectedRepetitionSet, fullRepetitionSet, Person.REPETITION);
		sampleSelectDialog.show();
		updateCounterField(repetitionField, selectedRepetitionSet, fullRepetitionSet);
	}

  /**
   * Built only once: the folder tree on the left and the subtest table on the right, with the
   * divider starting at 150 pixels.
   */
  private JPanel getSubtestSelectionPanel() {
    if (subtestSelectionPanel == null) {
      subtestSelectionPanel = new JPanel();
      subtestSelectionPanel.setLayout(new BorderLayout());
      subtestSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      subtestSplitPane.setDividerLocation(150);
      subtestSplitPane.setTopComponent(subtestTree);
      subtestSplitPane.setBottomComponent(subtestSelector);
      subtestSelectionPanel.add(subtestSplitPane, BorderLayout.CENTER);
    }
    return subtestSelectionPanel;
  }

  /**
   * The tabbed data-set chooser sits in a titled panel. Setting gridx and gridy to -1,
   * GridBagConstraints.RELATIVE, overrides the grid position given in the constructor above.
   */
  private JPanel getBasicSetSelectionPanel() {
    if (basicSetSelectionPanel == null) {
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
              , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0);
      gridBagConstraints10.gridx = -1;
      gridBagConstraints10.gridy = -1;
      basicSetSelectionPanel = new JPanel();
      basicSetSelectionPanel.setLayout(new GridBagLayout());
      basicSetSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "3. Bestimmung und Auswahl der Daten "
              , TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION
              , new Font("Tahoma", Font.BOLD, 11), Color.black));
      basicSetSelectionPanel.add(basicSetSelection, gridBagConstraints10);
    }
    return basicSetSelectionPanel;
  }

  /**
   * Created once with default "Proband" wording; initSampleArea later replaces it with the test's
   * proband description when there is one.
   */
  private JRadioButton getOutputProbandListButton() {
    if (outputProbandListButton == null) {
      outputProbandListButton = new JRadioButton();
      outputProbandListButton.setText(getTextProbandRadioButton("Proband"));
    }
    return outputProbandListButton;
  }

  /**
   * Appends "en" to the description, so "Proband" gives "Ausgabe der gewählten
   * Probanden-Stichprobe".
   */
  private String getTextProbandRadioButton(String probandDesc) {
    return "Ausgabe der gewählten "+probandDesc+"en-Stichprobe";
  }
}

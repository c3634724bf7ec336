/*
 * Provides the main editing window for one test. It reads the test into a tree, edits the selected
 * node in a side panel, and offers toolbar buttons and menus whose actions are created lazily. The
 * constructor first loads the persister buffers and keeps an in-memory export of the test, so that
 * closing without saving can restore it. It then builds the widgets in jbInit, builds the tree,
 * and shows either the wizard panel alone or a tabbed pane with the wizard and the expert tree
 * view. A tree selection reaches this frame through setSelectedNode, which enables or disables the
 * insert actions. refreshAdvancedFunctions shows or hides actions from the feature set, the two
 * menu toggles and the current tab. Closing saves, checks the test labels, and then stores,
 * restores or discards; imports and restores run on background threads that report through a
 * ProgressMonitor.
 */
package screen.frames;

import entity.Entity;
import entity.Test;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitor;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.DefaultEditorKit;
import javax.swing.tree.DefaultTreeModel;

import persister.ExAndImport;
import persister.InstructionPersister;
import persister.ItemPersister;
import persister.PersisterFactory;
import persister.TreeNodePersister;

import ralritix.FeatureSet;
import ralritix.TestDesigner;
import ralritix.TestProperties;
import ralritix.TestRuntimeConfig;

import screen.dialogs.ImportFromOtherTestSettings;
import screen.dialogs.ResearchOutputDialog;
import screen.dialogs.SelectionDialog;
import screen.dialogs.ShowTextDialog;
import screen.dialogs.TestSelectionDialog;
import screen.icons.IconFactory;
import screen.parts.GenerateDoubleQuestionPanel;
import screen.parts.GenerateMultiDecisionPanel;
import screen.parts.GenerateParallelAnswerPanel;
import screen.parts.ItemAndNodeLister;
import screen.parts.ReferencePanel;
import screen.parts.TestTreeSelectionListener;
import screen.parts.TreeNodeSelectionPanel;
import screen.parts.TreePanel;
import screen.parts.browser.AnswerScaleBrowsePanel;
import screen.parts.browser.InstructionBrowsePanel;
import screen.parts.browser.ItemBrowser;
import screen.parts.browser.SubtestBrowsePanel;
import screen.parts.editpanels.CascadedQuestionEditPanel;
import screen.parts.editpanels.ComplexDecisionEditPanel;
import screen.parts.editpanels.EmbeddedQuestionEditPanel;
import screen.parts.editpanels.GotoTreeJumpNodePanel;
import screen.parts.editpanels.ItemEditor;
import screen.parts.editpanels.NodeEditor;
import screen.parts.editpanels.PathInterruptionEditPanel;
import screen.parts.editpanels.SimpleDecisionEditPanel;
import screen.parts.editpanels.SubtestEditor;
import screen.parts.editpanels.TreeJumpEditPanel;
import screen.wizzard.TestWizzardIterator;
import screen.wizzard.WizzardDesigner;

import testtree.BaseNode;
import testtree.IndependentFolderNode;
import testtree.TestNode;
import testtree.TreeFactory;

import util.DSAction;
import util.FileUtil;
import util.HeapWatcher;
import util.JButtonX;
import util.JCheckBoxMenuItemX;
import util.JMenuItemX;
import util.SQLString;
import util.SwingUtil;

/**
 * Serves as the root frame handed to the item browser and the node editor, and as a tree selection
 * listener that initTree registers on treePanel1, so every selection in the tree calls
 * setSelectedNode here.
 */
public class DesignFrame extends JFrame
		implements RootFrame, TestTreeSelectionListener {
	JPanel mainPanel = new JPanel();
	private PersisterFactory persisterFactory;
	private Test test;
	ItemBrowser itemBrowser1 = new ItemBrowser();
	/**
	 * The tree panel receives this frame while persisterFactory and test are still null, because
	 * field initializers run before the constructor body assigns them.
	 */
	TreePanel treePanel1 = new TreePanel(this);
	JSplitPane jSplitPane1 = new JSplitPane();
	JSplitPane jSplitPane2 = new JSplitPane();
	BorderLayout borderLayout1 = new BorderLayout();
	JToolBar buttonPanel = new JToolBar();
	JButton simpleDecisionButton = new JButtonX();
	JButton deleteNodeButton = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	JButton multiDecisionButton = new JButtonX();
	JButton doubleQuestionButton = new JButtonX();
	JButton parallelAnswerButton = new JButtonX();
	/**
	 * Sits on the right of jSplitPane2 and listens to tree selections; when it reports a new
	 * "entity" that is a Test, the constructor's listener passes the change on to this frame.
	 */
	NodeEditor nodeEditor = new NodeEditor();
	JButton cascadedQuestionButton = new JButtonX();
	JButton complexDecisionButton = new JButtonX();
	JButton newQuestionButton = new JButtonX();
	private TestNode theTestTree;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JButton downButton = new JButton();
	JButton upButton = new JButton();
	JButton levelIndentButton = new JButton();
	JButton levelUnIndentButton = new JButton();
	JLabel jLabel1 = new JLabel();
	FlowLayout flowLayout2 = new FlowLayout();
	JButton subtestButton = new JButtonX();
	JButton folderButton = new JButtonX();
	JButton referenceButton = new JButtonX();
	JButton saveButton = new JButtonX();
	JButton openButton = new JButtonX();
	JButton itemListButton = new JButtonX();
	JButton nodeListButton = new JButtonX();
	JButton dataOutputButton = new JButtonX();
	JButton pathInterruptionButton = new JButtonX();
	JButton treeJumpButton = new JButtonX();
	JButton gotoTreeJumpButton = new JButtonX();
	HeapWatcher heapWatcher1 = new HeapWatcher();
	JLabel jLabel2 = new JLabel();
	JButton renumberButton = new JButton();
	JButton embeddedScaleButton = new JButtonX();
	JButton testEndButton = new JButtonX();
	private HelpBroker hb;
	JButton helpButton = new JButtonX();
	JButton helpDirectButton = new JButtonX();
	JButton createExternalEnvironmentButton = new JButtonX();
	JToggleButton enableAdvanced = new JToggleButton();
	JButton wizzardButton = new JButtonX();

	public DesignFrame() {
		this(null, null, null);
	}

	/**
	 * The order matters here: test and persisterFactory must be assigned before backupCurrentTest
	 * reads them, the widgets must exist before initTree and getWizzardPanel use them, and
	 * getWizzardPanel must run before any tab switch or close, because both use the wizz field it
	 * sets.
	 */
	public DesignFrame(PersisterFactory persisterFactory, Test t,
			HelpBroker hb) {
		// t must not be null here; a test named "Demo" gives the title "Test-Designer: Demo", and
		// a null name leaves just "Test-Designer".
		super("Test-Designer" + (t.dbTestName == null ? "" : ": " + t.dbTestName));
		this.persisterFactory = persisterFactory;
		this.test = t;

		// The buffers are loaded before the backup export, and the backup is taken before anything
		// is edited, so a "No" answer on closing restores the test as it was when the window
		// opened.
		persisterFactory.initBuffersIfNescessary(t);
		backupCurrentTest();

		setHelpBroker(hb);
		SwingUtil.addDefaultPopup(hb);
		itemBrowser1.setRootFrame(this);
		nodeEditor.setRootFrame(this);
		// Forwards editor changes only when the new entity is a Test; refreshTest then stores it
		// and fires "test" a second time, with this frame's previous test as the old value.
		nodeEditor.addPropertyChangeListener("entity", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getNewValue() instanceof Test) {
					DesignFrame.this.firePropertyChange("test",evt.getOldValue(),evt.getNewValue());
					refreshTest((Test)evt.getNewValue());
				}
			}
		});
		// An exception from jbInit is only printed, and construction goes on with whatever widgets
		// were already set up.
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Runs once as soon as the menus exist and again at the end of the constructor, after the
		// mode has been fixed by setExpertMode.
		refreshAdvancedFunctions();

		pack();

		// Centers the packed window; for example, a 1920x1080 screen and an 800x600 window give
		// the location (560, 240). That location becomes the normal bounds the frame returns to
		// when it is no longer maximized.
		java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension windowsSize = getSize();
		setLocation(screenSize.width/2 - windowsSize.width/2,
								screenSize.height/2 - windowsSize.height/2);
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		setVisible(true);

		// Builds the tree only after the frame is visible; it reads the test through the persister
		// that was loaded above.
		initTree(t);

		JPanel wp = getWizzardPanel();

		// Without the expert-mode feature only the wizard panel is added, so the tabbed pane
		// holding the tree view is never shown. With the feature, the wizard replaces the
		// placeholder label in tab 0 and the tree stays in tab 1. Both branches start in wizard
		// mode.
		if (!getFeatureSet().isDesignerExpertMode()) {
			getContentPane().add(wp, BorderLayout.CENTER);
			setExpertMode(false);
		} else {
			// Assistent als erster Reiter, Experten-Modus als zweiter Reiter
			tabbedMainPane.setComponentAt(0, wp);
			getContentPane().add(tabbedMainPane, BorderLayout.CENTER);
			setExpertMode(false);
		}

		// The item browser is registered for all of the editor's property changes only at this
		// point, so changes fired by nodeEditor during the earlier setup do not reach it.
		nodeEditor.addPropertyChangeListener(itemBrowser1);
		refreshAdvancedFunctions();
	}

	// Sicherung des Tests beim Öffnen, wird beim Verwerfen der Änderungen zurückgespielt
	byte[] exportedTest = null;

	/**
	 * Exports the whole test into the exportedTest byte array through ExAndImport. Closing a
	 * ByteArrayOutputStream has no effect, so the ignored IOException cannot actually arise.
	 */
	private void backupCurrentTest() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExAndImport.exportTest(getPersisterFactory(), getTest(), out);
		exportedTest = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {}

	}

	/**
	 * Shows a wait cursor and a progress monitor that pops up at once, then re-imports the backup
	 * bytes into the same test id on a worker thread. The window stays open until that thread
	 * finishes and calls dispose.
	 */
	private void restoreTestAndDispose() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final ProgressMonitor pm = new ProgressMonitor(this, "Zurücksetzen läuft...", "", 0, 100);
		pm.setMillisToDecideToPopup(0);
		pm.setMillisToPopup(0);
		pm.setProgress(0);
		this.validate();

		new Thread() {
			public void run() {
				System.out.println("*** restoring " + exportedTest.length + ": " + new String(exportedTest, 0, 20));
				// Passing the current dbId makes the import write the backed-up test over the test
				// that was edited.
				ExAndImport.importTest(persisterFactory,
					getTest().dbId, new ByteArrayInputStream(exportedTest), pm);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				dispose();
			}
		}.start();
	}

	/**
	 * With a null broker nothing is wired up: no help key, no help button, and no context-help
	 * manager. Otherwise the context-help manager answers only for a TreePanel. It gives the help
	 * ID that SwingUtil.getClassNameWithoutPackage derives from the class of the selected node.
	 */
	private void setHelpBroker(HelpBroker hb) {
		this.hb = hb;
		if (hb != null) {
			SwingUtil.enableHelpKey(hb, getRootPane());
			hb.enableHelpOnButton(helpButton, "Testbaum", hb.getHelpSet(), "javax.help.MainWindow", "TestbaumHelp");
			setHelpIDsForButtons(hb);
			CSH.addManager(new CSH.Manager() {

				public HelpSet getHelpSet(Object comp, AWTEvent e) {
					return null;
				}

				public String getHelpIDString(Object comp, AWTEvent e) {
					// Any component other than a TreePanel, and a TreePanel whose selected node
					// yields no class, gets null as its help ID.
					if (comp instanceof TreePanel) {
						Class c = ((TreePanel)comp).getHelpIdForSelectedNode();
						if (c != null) {
							return SwingUtil.getClassNameWithoutPackage(c);
						}
					}
					return null;
				}
			});
		}
	}

	/**
	 * Binds each node-creating toolbar button to the help topic of the editor class for its node
	 * type; the folder, save, open and list buttons get no topic here.
	 */
	private void setHelpIDsForButtons(HelpBroker hb) {
		SwingUtil.enableHelp(newQuestionButton, hb, ItemEditor.class);
		SwingUtil.enableHelp(simpleDecisionButton, hb, SimpleDecisionEditPanel.class);
		SwingUtil.enableHelp(multiDecisionButton, hb, GenerateMultiDecisionPanel.class);
		SwingUtil.enableHelp(complexDecisionButton, hb, ComplexDecisionEditPanel.class);
		SwingUtil.enableHelp(doubleQuestionButton, hb, GenerateDoubleQuestionPanel.class);
		SwingUtil.enableHelp(parallelAnswerButton, hb, GenerateParallelAnswerPanel.class);
		SwingUtil.enableHelp(cascadedQuestionButton, hb, CascadedQuestionEditPanel.class);
		SwingUtil.enableHelp(embeddedScaleButton, hb, EmbeddedQuestionEditPanel.class);
		SwingUtil.enableHelp(referenceButton, hb, ReferencePanel.class);
		SwingUtil.enableHelp(pathInterruptionButton, hb, PathInterruptionEditPanel.class);
		SwingUtil.enableHelp(treeJumpButton, hb, TreeJumpEditPanel.class);
		SwingUtil.enableHelp(gotoTreeJumpButton, hb, GotoTreeJumpNodePanel.class);
		SwingUtil.enableHelp(subtestButton, hb, SubtestEditor.class);
	}

	/**
	 * Builds a fresh TestNode tree from the persisted test. It is called at startup and again
	 * after a sub-tree import. Both listeners are added before setTestTree, so any selection event
	 * that setting the tree produces reaches them.
	 */
	private void initTree(Test t) {
		TreeFactory treeFactory = new TreeFactory(getPersisterFactory());
		theTestTree = treeFactory.createTestTree(t);
		treePanel1.addSelectionListener(this);
		treePanel1.addSelectionListener(nodeEditor);
		treePanel1.setTestTree(theTestTree);
	}


	/**
	 * DO_NOTHING_ON_CLOSE leaves closing entirely to this_windowClosing. Without it the frame
	 * would hide even when a label check or the Cancel answer should keep it open.
	 */
	private void jbInit() throws Exception {
		mainPanel.setLayout(borderLayout1);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setState(Frame.NORMAL);
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		mainPanel.setMinimumSize(new Dimension(500,400));
		itemBrowser1.setBorder(BorderFactory.createEtchedBorder());
		treePanel1.setBorder(BorderFactory.createEtchedBorder());
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPane1.setOpaque(true);
		jSplitPane1.setResizeWeight(1.0);

		// Button-Margin für alle Tree-Buttons
		Insets treeModificationButtonInsets = new Insets(4, 5, 4, 5);

		deleteNodeButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		deleteNodeButton.setText("X");
		deleteNodeButton.setToolTipText("Aktuellen Knoten löschen");
		deleteNodeButton.setMargin(treeModificationButtonInsets);
		deleteNodeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteNodeButton_actionPerformed(e);
			}
		});
		flowLayout1.setAlignment(FlowLayout.LEFT);
		jSplitPane2.setContinuousLayout(false);
		jSplitPane2.setLeftComponent(treePanel1);
		jSplitPane2.setRightComponent(nodeEditor);
		jPanel1.setLayout(borderLayout2);
		downButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		// The Java literal is a backslash followed by a slash, which together draw a downward V;
		// the up button uses the reverse pair.
		downButton.setText("\\/");
		downButton.setToolTipText("Aktuellen Knoten nach unten verschieben");
		downButton.setMargin(treeModificationButtonInsets);
		downButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				downButton_actionPerformed(e);
			}
		});
		upButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		upButton.setText("/\\");
		upButton.setToolTipText("Aktuellen Knoten nach oben verschieben");
		upButton.setMargin(treeModificationButtonInsets);
		upButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				upButton_actionPerformed(e);
			}
		});
		levelIndentButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		levelIndentButton.setText(">|");
		levelIndentButton.setToolTipText("Knoten eine Ebene tiefer verschieben, falls möglich");
		levelIndentButton.setMargin(treeModificationButtonInsets);
		levelIndentButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				levelIndentButton_actionPerformed(e);
			}
		});
		levelUnIndentButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		levelUnIndentButton.setText("|<");
		levelUnIndentButton.setToolTipText("Knoten eine Ebene höher verschieben, falls möglich");
		levelUnIndentButton.setMargin(treeModificationButtonInsets);
		levelUnIndentButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				levelUnIndentButton_actionPerformed(e);
			}
		});
		renumberButton.setText("Renum");
		renumberButton.setToolTipText("Kind-Knoten neu durchnummerieren");
		renumberButton.setMargin(treeModificationButtonInsets);
		renumberButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renumberButton_actionPerformed(e);
			}
		});

		jLabel1.setPreferredSize(new Dimension(10,0));
		jLabel1.setText("");
		jPanel2.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.LEFT);

		// Buttons and menu items share one action instance for each command. With hideActionText
		// set, a toolbar button shows only the action's icon, while the menu items show its text.
		// A toolbar button follows the action's enabled state through Swing's action binding.
		simpleDecisionButton.setAction(getNewSimpleDecisionAction());
		simpleDecisionButton.setHideActionText(hideActionText);

		multiDecisionButton.setAction(getNewMultiDecisionAction());
		multiDecisionButton.setHideActionText(hideActionText);

		doubleQuestionButton.setAction(getNewDoubleQuestionAction());
		doubleQuestionButton.setHideActionText(hideActionText);

		parallelAnswerButton.setAction(getNewParallelAnswerAction());
		parallelAnswerButton.setHideActionText(hideActionText);

		cascadedQuestionButton.setAction(getNewCascadedQuestionAction());
		cascadedQuestionButton.setHideActionText(hideActionText);

		complexDecisionButton.setAction(getNewComplexDecisionAction());
		complexDecisionButton.setHideActionText(hideActionText);

		newQuestionButton.setAction(getNewQuestionAction());
		newQuestionButton.setHideActionText(hideActionText);

		pathInterruptionButton.setAction(getNewPathInterruptionAction());
		pathInterruptionButton.setHideActionText(hideActionText);

		treeJumpButton.setAction(getNewTreeJumpAction());
		treeJumpButton.setHideActionText(hideActionText);

		gotoTreeJumpButton.setAction(getNewGotoTreeJumpAction());
		gotoTreeJumpButton.setHideActionText(hideActionText);

		itemListButton.setAction(getItemListAction());

		nodeListButton.setAction(getNodeListAction());

		dataOutputButton.setAction(getDataOutputAction());

		heapWatcher1.setText("heapWatcher1");
		jLabel2.setPreferredSize(new Dimension(10,0));
		jLabel2.setText("");
		embeddedScaleButton.setAction(getNewEmbeddedQuestionAction());
		embeddedScaleButton.setHideActionText(hideActionText);

		testEndButton.setAction(getNewTestEndAction());
		testEndButton.setHideActionText(hideActionText);

		helpButton.setAction(getHelpAction());
		helpButton.setHideActionText(hideActionText);

		helpDirectButton.setAction(getHelpDirectAction());
		helpDirectButton.setHideActionText(hideActionText);

		createExternalEnvironmentButton.setAction(getExportTestEnvironment());

		subtestButton.setAction(getSubtestEditorAction());

		enableAdvanced.setAction(getExtendedFunctionsAction());

		folderButton.setAction(getNewFolderAction());
		folderButton.setHideActionText(hideActionText);

		referenceButton.setAction(getNewReferenceAction());
		referenceButton.setHideActionText(hideActionText);

		saveButton.setAction(getExportTestAction());
		saveButton.setHideActionText(hideActionText);

		openButton.setAction(getImportTestAction());
		openButton.setHideActionText(hideActionText);

		wizzardButton.setAction(getWizzardAction());

		getContentPane();

		// Tab 0 first holds only a placeholder label; the constructor puts the wizard panel there
		// in expert-feature mode. Tab 1 holds mainPanel with the tree, the editor and the toolbar.
		JLabel l = new JLabel("Simpel!");
		tabbedMainPane = new JTabbedPane();
		tabbedMainPane.add(l, "Einfach");
		tabbedMainPane.add(mainPanel, "Experten-Modus");
		// Each tab switch calls baseExpertModeChanged, which saves the side being left and reloads
		// the side being entered.
		tabbedMainPane.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				baseExpertModeChanged(e);
			}

		});

		// Adding jPanel1 on the left replaces treePanel1, which was set there earlier; the tree
		// now sits inside jPanel1 below the row of move and indent buttons, and nodeEditor stays
		// on the right.
		mainPanel.add(jSplitPane2, BorderLayout.CENTER);
		jSplitPane2.add(nodeEditor, JSplitPane.RIGHT);
		jSplitPane2.add(jPanel1, JSplitPane.LEFT);
		mainPanel.add(buttonPanel, BorderLayout.NORTH);
		jPanel2.add(deleteNodeButton, null);
		jPanel2.add(jLabel1, null);
		jPanel2.add(upButton, null);
		jPanel2.add(downButton, null);
		jPanel2.add(levelUnIndentButton, null);
		jPanel2.add(levelIndentButton, null);
		jPanel2.add(jLabel2, null);
		jPanel2.add(renumberButton, null);
		jPanel1.add(treePanel1, BorderLayout.CENTER);
		jPanel1.add(jPanel2, BorderLayout.NORTH);
		buttonPanel.add(newQuestionButton, null);
		buttonPanel.add(doubleQuestionButton, null);
		buttonPanel.add(parallelAnswerButton, null);
		buttonPanel.add(cascadedQuestionButton, null);
		buttonPanel.add(embeddedScaleButton, null);
		buttonPanel.add(new JLabel("   "));
		buttonPanel.add(simpleDecisionButton, null);
		buttonPanel.add(multiDecisionButton, null);
		buttonPanel.add(complexDecisionButton, null);
		buttonPanel.add(new JLabel("   "));
		buttonPanel.add(pathInterruptionButton, null);
		buttonPanel.add(treeJumpButton, null);
		buttonPanel.add(gotoTreeJumpButton, null);
		buttonPanel.add(testEndButton, null);
		buttonPanel.add(new JLabel("   "));
		buttonPanel.add(folderButton, null);
		buttonPanel.add(referenceButton, null);
		buttonPanel.add(heapWatcher1, null);
		jSplitPane1.setDividerLocation(450);
		// The divider positions are in pixels, so the tree side starts 250 pixels wide.
		jSplitPane2.setDividerLocation(250);

		// Building the menu bar creates every action through the lazy getters. getWindowMenu also
		// reads the feature set here to decide whether the two mode toggles are offered or are
		// switched off.
		setJMenuBar(getDesignFrameMenuBar());

	}

	/**
	 * Tab 0 means wizard mode: the open node editor is saved before it is detached, and the wizard
	 * then reloads from the test. Any other tab means expert mode: the wizard writes its data
	 * first, then the tree is told its whole structure changed and the root node is selected, so
	 * the tree shows what the wizard stored.
	 */
	protected void baseExpertModeChanged(ChangeEvent e) {
		int sel = tabbedMainPane.getSelectedIndex();
		System.out.println("----> sel: " + sel);
		if (sel == 0) {
			// Einfacher Modus:
			System.out.println("--> Einfacher Modus (Wizzard) aktiviert");
			nodeEditor.save();
			nodeEditor.setCurrentEditor(null);
			wizz.refreshData(getTest());
			setExpertMode(false);
		} else {
			// Experten-Modus (Testbaum anzeigen):
			System.out.println("--> Expertenmodus aktiviert");
			wizz.saveData2DB();
			refreshTest(test);
			treePanel1.nodeStructureChanged(theTestTree);
			nodeEditor.setSelectedNode(theTestTree);
			setExpertMode(true);
		}
		refreshAdvancedFunctions();
	}

	/**
	 * ToolTipManager.sharedInstance() is shared by the whole application, so wizard mode switches
	 * tooltips off in every window, not just this one.
	 */
	private void setExpertMode(boolean expertMode) {
		this.expertMode = expertMode;
		ToolTipManager.sharedInstance().setEnabled(expertMode);
	}
	public boolean isExpertMode() {
		return expertMode;
	}

	private JMenuBar designFrameMenuBar;
	private JMenu fileMenu;
	private JMenu editMenu;
	private JMenu insertMenu;
	private JMenu outputMenu;
	private JMenu windowMenu;
	private JMenu helpMenu;
	private DSAction exportTestEnvironmentAction;
	private DSAction importTestAction;
	private DSAction exportTestAction;
	private DSAction newQuestionAction;
	private DSAction newDoubleQuestionAction;
	private DSAction newParallelAnswerAction;
	private DSAction newCascadedQuestionAction;
	private DSAction newEmbeddedQuestionAction;
	private DSAction newSimpleDecisionAction;
	private DSAction newMultiDecisionAction;
	private DSAction newComplexDecisionAction;
	private DSAction newPathInterruptionAction;
	private DSAction newTreeJumpAction;
	private DSAction newGotoTreeJumpAction;
	private DSAction newTestEndAction;
	private DSAction folderAction;
	private DSAction referenceAction;
	private DSAction nodeListAction;
	private DSAction itemListAction;
	private DSAction paperTestListAction;
	private DSAction dataOutputAction;
	private DSAction itemBrowserAction;
	private DSAction answerScaleBrowserAction;
	private DSAction instructionBrowserAction;
	private DSAction subtestEditorAction;
	private DSAction extendedFunctionsAction;
	private DSAction helpDirectAction;
	private DSAction wizzardAction;
	private DSAction helpAction;
	private DSAction importFolderTreeAction;
	private DSAction fullEditionAction;
	private JTabbedPane tabbedMainPane;
	private boolean expertMode;
	/**
	 * Static and never reassigned, so every toolbar button built in jbInit hides its action text.
	 */
	private static boolean hideActionText = true;


	/**
	 * Each lazy getter creates its object once and returns that same instance afterwards. This way
	 * jbInit, the menus and refreshAdvancedFunctions all work on the same actions.
	 */
	private JMenuBar getDesignFrameMenuBar() {
		if (designFrameMenuBar == null) {
			designFrameMenuBar = new JMenuBar();
			designFrameMenuBar.add(getFileMenu());
			designFrameMenuBar.add(getEditMenu());
			designFrameMenuBar.add(getInsertMenu());
			designFrameMenuBar.add(getOutputMenu());
			designFrameMenuBar.add(getWindowMenu());
			designFrameMenuBar.add(getHelpMenu());
		}
		return designFrameMenuBar;
	}

	private JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu("Datei");
			fileMenu.add(new JMenuItemX(getExportTestAction()));
			fileMenu.add(new JMenuItemX(getImportTestAction()));
			fileMenu.add(new JMenuItemX(getExportTestEnvironment()));
			fileMenu.addSeparator();
			fileMenu.add(new JMenuItemX(getImportFolderTreeAction()));
		}
		return fileMenu;
	}

	private DSAction getExportTestEnvironment() {
		if (exportTestEnvironmentAction == null) {
			exportTestEnvironmentAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createExternalEnvironmentButton_actionPerformed(e);
				}
			};
			exportTestEnvironmentAction.setText("Export für CD ...");
		}
		return exportTestEnvironmentAction;
	}

	private DSAction getImportTestAction() {
		if (importTestAction == null) {
			importTestAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					openButton_actionPerformed(e);
				}
			};
			// The HTML break splits the label into two lines wherever the text is shown.
			importTestAction.setText("<html>Test<br>importieren ...</html>");
			importTestAction.setIconName("OpenButton");
		}
		return importTestAction;
	}


	private DSAction getExportTestAction() {
		if (exportTestAction == null) {
			exportTestAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					saveButton_actionPerformed(e);
				}
			};
			exportTestAction.setText("<html>Test exportieren ...</html>");
			exportTestAction.setIconName("SaveButton");
		}
		return exportTestAction;
	}

	private DSAction getImportFolderTreeAction() {
		if (importFolderTreeAction == null) {
			importFolderTreeAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					importFolderTreeButton_actionPerformed(e);
				}
			};
			importFolderTreeAction.setText("<html>Teiltestbaum<br>importieren ...</html>");
		}
		return importFolderTreeAction;
	}

	private Component getEditMenu() {
		if (editMenu == null) {
			editMenu = new JMenu("Bearbeiten");
			editMenu.add(new JMenuItemX(getCutAction()));
			editMenu.add(new JMenuItemX(getCopyAction()));
			editMenu.add(new JMenuItemX(getPasteAction()));
		}
		return editMenu;
	}

	/**
	 * DefaultEditorKit text actions work on the text component that has focus, so one menu entry
	 * serves every text field in the frame. A new instance is made per call, but getEditMenu calls
	 * each getter only once.
	 */
	private Action getCutAction() {
		DefaultEditorKit.CutAction cutAction = new DefaultEditorKit.CutAction();
		cutAction.putValue(Action.SMALL_ICON, IconFactory.getIcon("Cut"));
		cutAction.putValue(Action.NAME, "Ausschneiden");
		return cutAction;
	}

	private Action getCopyAction() {
		DefaultEditorKit.CopyAction copyAction = new DefaultEditorKit.CopyAction();
		copyAction.putValue(Action.SMALL_ICON, IconFactory.getIcon("Copy"));
		copyAction.putValue(Action.NAME, "Kopieren");
		return copyAction;
	}

	private Action getPasteAction() {
		DefaultEditorKit.PasteAction pasteAction = new DefaultEditorKit.PasteAction();
		pasteAction.putValue(Action.SMALL_ICON, IconFactory.getIcon("Paste"));
		pasteAction.putValue(Action.NAME, "Einfügen");
		return pasteAction;
	}

	private Component getInsertMenu() {
		if (insertMenu == null) {
			insertMenu = new JMenu("Einfügen");
			insertMenu.add(new JMenuItemX(getNewQuestionAction()));
			insertMenu.add(new JMenuItemX(getNewDoubleQuestionAction()));
			insertMenu.add(new JMenuItemX(getNewParallelAnswerAction()));
			insertMenu.add(new JMenuItemX(getNewCascadedQuestionAction()));
			insertMenu.add(new JMenuItemX(getNewEmbeddedQuestionAction()));
			insertMenu.addSeparator();
			insertMenu.add(new JMenuItemX(getNewSimpleDecisionAction()));
			insertMenu.add(new JMenuItemX(getNewMultiDecisionAction()));
			insertMenu.add(new JMenuItemX(getNewComplexDecisionAction()));
			insertMenu.addSeparator();
			insertMenu.add(new JMenuItemX(getNewPathInterruptionAction()));
			insertMenu.add(new JMenuItemX(getNewTreeJumpAction()));
			insertMenu.add(new JMenuItemX(getNewGotoTreeJumpAction()));
			insertMenu.add(new JMenuItemX(getNewTestEndAction()));
			insertMenu.addSeparator();
			insertMenu.add(new JMenuItemX(getNewFolderAction()));
			insertMenu.add(new JMenuItemX(getNewReferenceAction()));
		}
		return insertMenu;
	}

	private DSAction getNewQuestionAction() {
		if (newQuestionAction == null) {
			newQuestionAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					newQuestionButton_actionPerformed(e);
				}
			};
			newQuestionAction.setText("<html>Neue Frage ...</html>");
			newQuestionAction.setIconName("QuestionNode");
		}
		return newQuestionAction;
	}

	private DSAction getNewDoubleQuestionAction() {
		if (newDoubleQuestionAction == null) {
			newDoubleQuestionAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doubleQuestionButton_actionPerformed(e);
				}
			};
			newDoubleQuestionAction.setText("<html>Doppelfrage ...</html>");
			newDoubleQuestionAction.setIconName("DoubleQuestionNode");
		}
		return newDoubleQuestionAction;
	}

	private DSAction getNewParallelAnswerAction() {
		if (newParallelAnswerAction == null) {
			newParallelAnswerAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					parallelAnswerButton_actionPerformed(e);
				}
			};
			newParallelAnswerAction.setText("<html>Parallele Antwort ...</html>");
			newParallelAnswerAction.setIconName("ParallelAnswerNode");
		}
		return newParallelAnswerAction;
	}

	private DSAction getNewCascadedQuestionAction() {
		if (newCascadedQuestionAction == null) {
			newCascadedQuestionAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					cascadedQuestionButton_actionPerformed(e);
				}
			};
			newCascadedQuestionAction.setText("<html>Kaskadierende Fragen</html>");
			newCascadedQuestionAction.setIconName("CascadedSelectionNode");
		}
		return newCascadedQuestionAction;
	}

	private DSAction getNewEmbeddedQuestionAction() {
		if (newEmbeddedQuestionAction == null) {
			newEmbeddedQuestionAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					embeddedScaleButton_actionPerformed(e);
				}
			};
			newEmbeddedQuestionAction.setText("<html>Eingebettete Fragen</html>");
			newEmbeddedQuestionAction.setIconName("EmbeddedScaleQuestionNode");
		}
		return newEmbeddedQuestionAction;
	}

	private DSAction getNewSimpleDecisionAction() {
		if (newSimpleDecisionAction == null) {
			newSimpleDecisionAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					simpleDecisionButton_actionPerformed(e);
				}
			};
			newSimpleDecisionAction.setText("<html>Einfache Antwortverzweigung</html>");
			newSimpleDecisionAction.setIconName("SimpleDecisionNode");
		}
		return newSimpleDecisionAction;
	}

	private DSAction getNewMultiDecisionAction() {
		if (newMultiDecisionAction == null) {
			newMultiDecisionAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					multiDecisionButton_actionPerformed(e);
				}
			};
			newMultiDecisionAction.setText("<html>Mehrere Antwortverzweigungen ...</html>");
			newMultiDecisionAction.setIconName("MultiDecisionNode");
		}
		return newMultiDecisionAction;
	}

	private DSAction getNewComplexDecisionAction() {
		if (newComplexDecisionAction == null) {
			newComplexDecisionAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					complexDecisionButton_actionPerformed(e);
				}
			};
			newComplexDecisionAction.setText("<html>Komplexe Antwortverzweigung</html>");
			newComplexDecisionAction.setIconName("ComplexDecisionNode");
		}
		return newComplexDecisionAction;
	}

	private DSAction getNewPathInterruptionAction() {
		if (newPathInterruptionAction == null) {
			newPathInterruptionAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					pathInterruptionButton_actionPerformed(e);
				}
			};
			newPathInterruptionAction.setText("<html>Pfad-Unterbrechung</html>");
			newPathInterruptionAction.setIconName("PathInterruptionNode");
		}
		return newPathInterruptionAction;
	}

	private DSAction getNewTreeJumpAction() {
		if (newTreeJumpAction == null) {
			newTreeJumpAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					treeJumpButton_actionPerformed(e);
				}
			};
			newTreeJumpAction.setText("<html>Baumsprung</html>");
			newTreeJumpAction.setIconName("TreeJumpNode");
		}
		return newTreeJumpAction;
	}

	private DSAction getNewGotoTreeJumpAction() {
		if (newGotoTreeJumpAction == null) {
			newGotoTreeJumpAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					gotoTreeJumpButton_actionPerformed(e);
				}
			};
			newGotoTreeJumpAction.setText("<html>Direkt zu Baumsprung-Knoten springen</html>");
			newGotoTreeJumpAction.setIconName("GotoTreeJumpNode");
		}
		return newGotoTreeJumpAction;
	}

	private DSAction getNewTestEndAction() {
		if (newTestEndAction == null) {
			newTestEndAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					testEndButton_actionPerformed(e);
				}
			};
			newTestEndAction.setText("<html>Test-Ende</html>");
			newTestEndAction.setIconName("TestEndNode");
		}
		return newTestEndAction;
	}

	private DSAction getNewFolderAction() {
		if (folderAction == null) {
			folderAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					folderButton_actionPerformed(e);
				}
			};
			folderAction.setText("<html>Teiltestbaum neu</html>");
			folderAction.setIconName("IndependentFolderNode");
		}
		return folderAction;
	}

	private DSAction getNewReferenceAction() {
		if (referenceAction == null) {
			referenceAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					referenceButton_actionPerformed(e);
				}
			};
			referenceAction.setText("<html>Teiltestbaum auswählen ...</html>");
			referenceAction.setIconName("ReferenceNode");
		}
		return referenceAction;
	}

	private Component getOutputMenu() {
		if (outputMenu == null) {
			outputMenu = new JMenu("Listen-Ausgabe");
			outputMenu.add(new JMenuItemX(getPaperTestListAction()));
			outputMenu.add(new JMenuItemX(getNodeListAction()));
			outputMenu.add(new JMenuItemX(getItemListAction()));
			outputMenu.add(new JMenuItemX(getDataOutputAction()));
		}
		return outputMenu;
	}

	private DSAction getNodeListAction() {
		if (nodeListAction == null) {
			nodeListAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					nodeListButton_actionPerformed(e);
				}
			};
			nodeListAction.setText("<html>Teststruktur ...</html>");
		}
		return nodeListAction;
	}

	private DSAction getPaperTestListAction() {
		if (paperTestListAction == null) {
			paperTestListAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					paperTestListButton_actionPerformed(e);
				}
			};
			paperTestListAction.setText("<html>Papierfassung des Tests ...</html>");
		}
		return paperTestListAction;
	}

	private DSAction getItemListAction() {
		if (itemListAction == null) {
			itemListAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					itemListButton_actionPerformed(e);
				}
			};
			itemListAction.setText("<html>Item-Liste ...</html>");
		}
		return itemListAction;
	}

	private DSAction getDataOutputAction() {
		if (dataOutputAction == null) {
			dataOutputAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dataOutputButton_actionPerformed(e);
				}
			};
			dataOutputAction.setText("<html>Datenausgabe ...</html>");
		}
		return dataOutputAction;
	}

	private Component getWindowMenu() {
		if (windowMenu == null) {
			windowMenu = new JMenu("Fenster");
			windowMenu.add(new JMenuItemX(getItemBrowserAction()));
			windowMenu.add(new JMenuItemX(getAnswerScaleBrowserAction()));
			windowMenu.add(new JMenuItemX(getInstructionBrowserAction()));
			windowMenu.add(new JMenuItemX(getSubtestEditorAction()));
			windowMenu.addSeparator();
			// When the feature set does not offer the toggle, the action is switched off instead
			// of being left at its default of selected. For example, with isMenuAdvancedFunctions
			// false, isAdvancedMode returns false and every action that needs "advanced && full"
			// is hidden.
			if (getFeatureSet().isMenuAdvancedFunctions()) {
				windowMenu.add(new JCheckBoxMenuItemX(getExtendedFunctionsAction()));
			} else {
				getExtendedFunctionsAction().setSelected(false);
			}
			if (getFeatureSet().isMenuExtendedEdition()) {
				windowMenu.add(new JCheckBoxMenuItemX(getFullEditionAction()));
			} else {
				getFullEditionAction().setSelected(false);
			}
		}
		return windowMenu;
	}

	private DSAction getItemBrowserAction() {
		if (itemBrowserAction == null) {
			itemBrowserAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					itemBrowserButton_actionPerformed(e);
				}
			};
			itemBrowserAction.setText("Items pflegen ...");
		}
		return itemBrowserAction;
	}

	private DSAction getAnswerScaleBrowserAction() {
		if (answerScaleBrowserAction == null) {
			answerScaleBrowserAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					answerScaleBrowserButton_actionPerformed(e);
				}
			};
			answerScaleBrowserAction.setText("Antwortskalen pflegen ...");
		}
		return answerScaleBrowserAction;
	}

	private DSAction getInstructionBrowserAction() {
		if (instructionBrowserAction == null) {
			instructionBrowserAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					instructionBrowserButton_actionPerformed(e);
				}
			};
			instructionBrowserAction.setText("Instruktionen pflegen ...");
		}
		return instructionBrowserAction;
	}

	private DSAction getSubtestEditorAction() {
		if (subtestEditorAction == null) {
			subtestEditorAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					subtestButton_actionPerformed(e);
				}
			};
			subtestEditorAction.setText("Subtests pflegen ...");
		}
		return subtestEditorAction;
	}

	private DSAction getExtendedFunctionsAction() {
		if (extendedFunctionsAction == null) {
			extendedFunctionsAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enableAdvanced_actionPerformed(e);
				}
			};
			extendedFunctionsAction.setText("Erweiterte Funktionen");
			// Starts selected, so advanced mode is on unless getWindowMenu switches it off because
			// the feature is missing.
			extendedFunctionsAction.setSelected(true);
		}
		return extendedFunctionsAction;
	}

	private DSAction getFullEditionAction() {
		if (fullEditionAction == null) {
			fullEditionAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Reuses the advanced-mode handler, so toggling the full edition also
					// recomputes visibility and fires "advancedMode".
					enableAdvanced_actionPerformed(e);
				}
			};
			fullEditionAction.setText("Vollständige Version");
			fullEditionAction.setSelected(true);
		}
		return fullEditionAction;
	}

	private Component getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new JMenu("?");
			helpMenu.add(new JMenuItemX(getHelpAction()));
			helpMenu.add(new JMenuItemX(getHelpDirectAction()));
			helpMenu.addSeparator();
			helpMenu.add(new JMenuItemX(getWizzardAction()));
		}
		return helpMenu;
	}

	private DSAction getHelpAction() {
		if (helpAction == null) {
			helpAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Hilfe-Button wird in setHelpBroker über enableHelpOnButton bedient
				}
			};
			helpAction.setText("Hilfe");
			helpAction.setIconName("HelpButton");
		}
		return helpAction;
	}

	private DSAction getHelpDirectAction() {
		if (helpDirectAction == null) {
			helpDirectAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (hb != null) {
						new CSH.DisplayHelpAfterTracking(hb.getHelpSet(), "javax.help.MainWindow", "TestbaumHelp");
					}
				}
			};
			helpDirectAction.setText("Direkthilfe");
			helpDirectAction.setIconName("HelpDirectButton");
		}
		return helpDirectAction;
	}

	private DSAction getWizzardAction() {
		if (wizzardAction == null) {
			wizzardAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					startWizzard();
				}
			};
			wizzardAction.setText("Test-Assistent ...");
			wizzardAction.setIconName("Wizzard-Mini");
		}
		return wizzardAction;
	}
	/**
	 * Output is collected in memory only after showConsole has redirected System.out and
	 * System.err to it; anything printed earlier is not in the buffer.
	 */
	ByteArrayOutputStream consoleAsByteArrayOutputStream = new ByteArrayOutputStream();
	PrintStream console = new PrintStream(consoleAsByteArrayOutputStream);
	private DSAction consoleAction;

	private DSAction getConsoleAction() {
		if (consoleAction == null) {
			consoleAction = new DSAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showConsole();
				}
			};
			consoleAction.setText("Ausgabe-Console öffnen ...");
		}
		return consoleAction;
	}

	/**
	 * Each call redirects both standard streams again and opens a dialog showing the text
	 * collected so far; the dialog does not update as more output arrives.
	 */
	protected void showConsole() {
		System.setOut(console);
		System.setErr(console);
		ShowTextDialog st = new ShowTextDialog(this,
				"Konsole", "Konsolen-Ausgabe", consoleAsByteArrayOutputStream.toString(), false);
		st.pack();
		st.setVisible(true);
	}

	/**
	 * The wizard works directly on the persisted test. The buffers are then loaded again if
	 * needed, and refreshTest tells listeners about the test.
	 */
	protected void startWizzard() {
		Test t = getTest();
		TestDesigner.startWizzard(getPersisterFactory(), t, getTheTestTree());
		persisterFactory.initBuffersIfNescessary(t);
		refreshTest(t);
	}

	/**
	 * Each call makes a new iterator and a new WizzardDesigner and replaces the wizz field, so
	 * saveData2DB and the tab listener use whichever designer was made last.
	 */
	public JPanel getWizzardPanel() {
		JPanel p = new JPanel();
		getPersisterFactory();
		Test t = getTest();
		TestWizzardIterator wizzIt = new TestWizzardIterator(this, true);
		wizzIt.refreshData(t);
		p.setLayout(new BorderLayout());
		wizz = new WizzardDesigner(wizzIt);
		p.add(wizz, BorderLayout.CENTER);
		wizz.nextButtonPressed(false);
		return p;
	}

	public Test getTest() {
		return test;
	}

	public void setTest(Test test) {
		this.test = test;
	}

	public PersisterFactory getPersisterFactory() {
		return persisterFactory;
	}

	public TestNode getTheTestTree() {
		return theTestTree;
	}

	public DefaultTreeModel getTestTreeModel() {
		return treePanel1.getTestTreeModel();
	}

	void deleteNodeButton_actionPerformed(ActionEvent e) {
		treePanel1.deletedSelectedNode();
	}

	void simpleDecisionButton_actionPerformed(ActionEvent e) {
		treePanel1.newSimpleDecisionNode();
	}

	/**
	 * Saves pending edits, then reloads the test by id, so the label checks see the values just
	 * written. A missing short label asks for confirmation when that check is enabled. A missing
	 * or duplicate SPSS label blocks closing when that check is enabled. After that, a changed
	 * test offers Yes (store with the current date and close), No (restore the opening backup and
	 * close) or Cancel (stay open).
	 */
	void this_windowClosing(WindowEvent e) {
		saveData2DB();
		Test t = getPersisterFactory().retrieveTest(getTest().dbId);
		TestRuntimeConfig runtimeConfig = TestRuntimeConfig.getInstance();
		// trim() makes a label of only spaces count as missing, just like null or "".
		if (runtimeConfig.isCheck4TestShortLabelFilled() &&
				(t.dbTestShortLabel == null || t.dbTestShortLabel.trim().equals(""))) {
			int answer = JOptionPane.showConfirmDialog(this,
					"Für diesen Test ist kein Test-Kürzel (Kurzname) definiert.\n"+
					"Möchten Sie den Test trotzdem schließen?",
					"Test-Kürzel fehlt",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Only an explicit No keeps the window; closing the confirmation dialog counts as
			// agreeing to close.
			if (answer == JOptionPane.NO_OPTION) {
				return;
			}
		}
		if (runtimeConfig.isCheck4TestSPPSLabelUniqueness()) {
			if (t.dbTestSPSSLabel == null || t.dbTestSPSSLabel.trim().equals("")) {
				JOptionPane.showMessageDialog(this,
					"Für diesen Test ist kein Test-SPSS-Kürzel definiert.\n"+
					"Schließen des Fensters nicht möglich!\n"+
					"Bitte legen Sie ein eindeutiges SPSS-Kürzel fest.",
					"SPSS-Kürzel fehlt",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (!checkSPSSLabelUnique(t.dbTestSPSSLabel)) {
				return;
			}
		}

		if (getPersisterFactory().isTestChanged(t.getTestId())) {
			int yesnocancel =
				JOptionPane.showConfirmDialog(this,
						"Sollen die Änderungen am Test gespeichert werden?");
			// The default branch covers both Cancel and closing the dialog; the frame stays open
			// and the edits stay in the database.
			switch(yesnocancel) {
			case JOptionPane.YES_OPTION:
				// The reloaded copy t, not the frame's test field, is the one stamped and written
				// back.
				t.dbLastChangeDate = SQLString.getCurrentDate();
				getPersisterFactory().getTestPersister().update(t);
				dispose();
				break;
			case JOptionPane.NO_OPTION:
				restoreTestAndDispose();
				break;
			default:
				break;
			}
		} else
			dispose();
	}

	/**
	 * Passes the current test's id together with the label to the persister's uniqueness check. On
	 * failure it shows the error and returns false, which makes the caller keep the window open.
	 */
	private boolean checkSPSSLabelUnique(String spssLabel) {
		if (! getPersisterFactory().getTestPersister().isSPSSLabelUnique(
				getTest().dbId, spssLabel)) {
			JOptionPane.showMessageDialog(this,
				"Das für diesen Test festgelegte SPSS-Kürzel ist nicht eindeutig. " +
				"Es existiert bereits ein anderer Test mit diesem Kürzel.\n" +
				"Schließen des Fensters nicht möglich!\n" +
				"Bitte legen Sie ein eindeutiges SPSS-Kürzel fest.",
				"SPSS-Kürzel nicht eindeutig",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Besides closing the window, this clears the persister buffers and empties the tree. It also
	 * runs from the restore and import worker threads once they finish.
	 */
	public void dispose() {
		super.dispose();
		persisterFactory.clearBuffers();
		theTestTree.removeAllChildren();
	}

	/**
	 * These handlers only pass the command to the tree panel, which creates, moves or deletes the
	 * node relative to the current selection.
	 */
	void multiDecisionButton_actionPerformed(ActionEvent e) {
		treePanel1.newMultiDecisions();
	}

	void cascadedQuestionButton_actionPerformed(ActionEvent e) {
		treePanel1.newCascadedQuestion();
	}

	void parallelAnswerButton_actionPerformed(ActionEvent e) {
		treePanel1.newParallelAnswer();
	}

	void doubleQuestionButton_actionPerformed(ActionEvent e) {
		treePanel1.newDoubleQuestion();
	}

	void complexDecisionButton_actionPerformed(ActionEvent e) {
		treePanel1.newComplexDecisionNode();
	}

	void newQuestionButton_actionPerformed(ActionEvent e) {
		treePanel1.newQuestion();
	}

	void upButton_actionPerformed(ActionEvent e) {
		treePanel1.moveSelectedNodeUp();
	}

	void downButton_actionPerformed(ActionEvent e) {
		treePanel1.moveSelectedNodeDown();
	}

	void levelIndentButton_actionPerformed(ActionEvent e) {
		treePanel1.indentSelectedNode();
	}

	void levelUnIndentButton_actionPerformed(ActionEvent e) {
		treePanel1.unIndentSelectedNode();
	}

	/**
	 * Each maintenance window is a new panel shown in its own SelectionDialog with this frame as
	 * owner.
	 */
	void itemBrowserButton_actionPerformed(ActionEvent e) {
		ItemBrowser ib = new ItemBrowser(this);
		new SelectionDialog(this, ib, "Items pflegen", 10, false);
	}

	void answerScaleBrowserButton_actionPerformed(ActionEvent e) {
		AnswerScaleBrowsePanel asbp = new AnswerScaleBrowsePanel(this);
		new SelectionDialog(this, asbp, "Antwortskalen pflegen", 10, false);
	}

	void instructionBrowserButton_actionPerformed(ActionEvent e) {
		InstructionBrowsePanel ibp = new InstructionBrowsePanel(this);
		new SelectionDialog(this, ibp, "Instruktionen pflegen", 10, false);
	}

	void subtestButton_actionPerformed(ActionEvent e) {
		SubtestBrowsePanel sbp = new SubtestBrowsePanel(this);
		new SelectionDialog(this, sbp, "Subtests pflegen", 10, false);
	}

	void folderButton_actionPerformed(ActionEvent e) {
		treePanel1.newIndependentFolder();
	}

	void referenceButton_actionPerformed(ActionEvent e) {
		treePanel1.newReferenceNode();
	}

	/**
	 * The suggested file name is a date in yyyy-MM-dd form, a space, the test name with invalid
	 * file name characters removed, and ".tbz". A null name leaves just the date, the space and
	 * the extension. The chosen folder is saved under "DefaultDirectory" in the preferences node
	 * of ExAndImport's package, which the import dialog reads too. The export runs on the calling
	 * thread while the wait cursor is shown.
	 */
	void saveButton_actionPerformed(ActionEvent e) {
		Preferences node =
			Preferences.userNodeForPackage(ExAndImport.class);
		String baseDir = node.get("DefaultDirectory", "");
		JFileChooser fc = new JFileChooser(baseDir);
		Date d = new Date();
		String defaultName = new SimpleDateFormat("yyyy-MM-dd").format(d) +
			" " + FileUtil.removeInvalidCharactersFromFilename(getTest().dbTestName == null ? "" : getTest().dbTestName.trim()) + ".tbz";
		fc.setSelectedFile(new File(baseDir, defaultName));
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File selFile = fc.getSelectedFile();
			node.put("DefaultDirectory", fc.getCurrentDirectory().toString());
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			validate();
			ExAndImport.exportTest(persisterFactory,
	  		getTest(), selFile.getPath());
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	void openButton_actionPerformed(ActionEvent e) {
		Preferences node =
			Preferences.userNodeForPackage(ExAndImport.class);
		String baseDir = node.get("DefaultDirectory", "");
		JFileChooser fc = new JFileChooser(baseDir);
		FileNameExtensionFilter tbAll = new FileNameExtensionFilter(
			"Testbaum-Export-Dateien (*.tb, *.tbz)", "tbz", "tb");
		FileNameExtensionFilter tbZip = new FileNameExtensionFilter(
				"Testbaum-Export (ZIP) mit Datei-Dokumenten (*.tbz)", "tbz");
		FileNameExtensionFilter tbOld = new FileNameExtensionFilter(
				"Testbaum-Export (alt) ohne Datei-Dokumente (*.tb)", "tb");
		fc.addChoosableFileFilter(tbZip);
		fc.addChoosableFileFilter(tbOld);
		fc.addChoosableFileFilter(tbAll);
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			final File selFile = fc.getSelectedFile();
			node.put("DefaultDirectory", fc.getCurrentDirectory().toString());
			int confirm;
			// The integrated edition only offers OK or Cancel, and OK_OPTION has the same value as
			// YES_OPTION, so OK always replaces the current test. Otherwise, No passes id 0 to the
			// import instead of the current test's id.
			if (isIntegratedEdition()) {
				confirm = JOptionPane.showConfirmDialog(this,
					"Der momentan angezeigte Test wird durch den importierten Test ersetzt.",
					"Test ersetzen?",
					JOptionPane.OK_CANCEL_OPTION);
			} else {
				confirm = JOptionPane.showConfirmDialog(this,
					"Soll der momentan angezeigte Test ersetzt werden?",
					"Ersetzen oder neuen Test anlegen?",
					JOptionPane.YES_NO_CANCEL_OPTION);
			}
			// Cancel and closing the dialog both end the import before anything is read.
			if (confirm != JOptionPane.CANCEL_OPTION && confirm != JOptionPane.CLOSED_OPTION) {
				final long nextId;
				if (confirm == JOptionPane.YES_OPTION) {
					nextId = getTest().dbId;
				} else {
					nextId = 0;
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				final ProgressMonitor pm = new ProgressMonitor(this, "Import läuft...", "", 0, 100);
				pm.setMillisToDecideToPopup(0);
				pm.setMillisToPopup(0);
				pm.setProgress(0);
				this.validate();

				new Thread() {
					public void run() {
						ExAndImport.importTest(persisterFactory, nextId, selFile.getPath(), pm);
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						// Only a replacement reopens the designer on the reloaded test and closes
						// this window; after an import with id 0 this window keeps showing the
						// current test.
						if (confirm == JOptionPane.YES_OPTION) {
							Test t = getPersisterFactory().getTestPersister().retrieve(nextId);
							new DesignFrame(getPersisterFactory(), t, hb);
							dispose();
						}
					}}.start();
			}
		}
	}

	/**
	 * Saves whichever side is active: the tree's current selection in expert mode, or the wizard
	 * otherwise. The wizard panel must already exist, which the constructor ensures.
	 */
	private void saveData2DB() {
		if (expertMode) {
			treePanel1.saveCurrentSelection();
		} else {
			wizz.saveData2DB();
		}
	}

	/**
	 * Saves first so that the list is built from the data as currently edited.
	 */
	void itemListButton_actionPerformed(ActionEvent e) {
		saveData2DB();
		ItemAndNodeLister.showItemList(this);
	}

	void nodeListButton_actionPerformed(ActionEvent e) {
		saveData2DB();
		ItemAndNodeLister.showNodeList(this);
	}

	void paperTestListButton_actionPerformed(ActionEvent e) {
		saveData2DB();
		ItemAndNodeLister.showPaperTestList(this);
	}

	void dataOutputButton_actionPerformed(ActionEvent e) {
		ResearchOutputDialog resDialog = new ResearchOutputDialog(this);
		resDialog.setVisible(true);
	}

	void pathInterruptionButton_actionPerformed(ActionEvent e) {
		treePanel1.newPathInterruptionNode();
	}

	void treeJumpButton_actionPerformed(ActionEvent e) {
		treePanel1.newTreeJumpNode();
	}

	void gotoTreeJumpButton_actionPerformed(ActionEvent e) {
		treePanel1.newGotoTreeJumpNode();
	}

	void renumberButton_actionPerformed(ActionEvent e) {
		treePanel1.renumber();
	}

	void embeddedScaleButton_actionPerformed(ActionEvent e) {
		treePanel1.newEmbeddedScaleQuestionNode();
	}

	void testEndButton_actionPerformed(ActionEvent e) {
		treePanel1.newTestEndNode();
	}


	/**
	 * Imports one sub-tree folder from another test in several steps: pick the source test, build
	 * its tree, choose a folder node, choose the import settings, then copy it on a worker thread.
	 * Cancelling or choosing nothing at any step ends the method without changes.
	 */
	protected void importFolderTreeButton_actionPerformed(ActionEvent e) {
		TestSelectionDialog tsd = new TestSelectionDialog(
			getPersisterFactory(), true, "Teiltestbäume importieren: Test wählen", null);
		TestProperties tp = new TestProperties();
		tp.persisterFactory = tsd.getPersisterFactory();
		tp.test = tsd.getTest();
		// A null test from the selection dialog means no source test was chosen.
		if (tp.test == null)
			return;
		TreeFactory tf = new TreeFactory(tp.persisterFactory);
		tp.testTree = tf.createTestTree(tp.test);
		tp.testTreeModel = new DefaultTreeModel(tp.testTree);


		final Test sourceTest = tp.test;
		final Test destTest = getTest();
		TreeNodeSelectionPanel treeBrowser =
			new TreeNodeSelectionPanel(tp, IndependentFolderNode.class);
		SelectionDialog selDialog = new SelectionDialog(
			this, tp, treeBrowser, "Teiltestbaum auswählen", 10, true);
		if (selDialog.isCanceled())
			return;
		final IndependentFolderNode node2Import =
			(IndependentFolderNode)treeBrowser.getSelectedNode();

		if (node2Import == null)
			return;

		final ImportFromOtherTestSettings importSettings =
			new ImportFromOtherTestSettings(this);
		importSettings.setVisible(true);
		if (importSettings.isCanceled())
			return;

		final ProgressMonitor pm = new ProgressMonitor(this, "Teiltestbaum wird importiert ...", "", 0, 100);
		pm.setMillisToDecideToPopup(0);
		pm.setMillisToPopup(0);

		Thread importThread = new Thread() {
			public void run() {
				pm.setNote("Referenzen ermitteln ...");
				pm.setProgress(2);
				// Gathers the folders the chosen node references, then the item numbers used by
				// the node and by each of those folders. The sets hold each item once even when
				// several folders use it.
				Set<IndependentFolderNode> referencedFolders = new HashSet<IndependentFolderNode>();
				node2Import.collectReferencedIndependentFolderNodes(referencedFolders);
				Set<Long> referencedItems = new HashSet<Long>();
				node2Import.collectReferencedItemNos(referencedItems);
				for (IndependentFolderNode folder : referencedFolders) {
					folder.collectReferencedItemNos(referencedItems);
				}
				System.out.println("Referenzierte Items: " + referencedItems);
				System.out.println("Referenzierte Teiltestbäume: " + referencedFolders);
				pm.setNote("Items importieren ...");
				pm.setProgress(5);
				ItemPersister ip = getPersisterFactory().getItemPersister();
				Set<Entity> entitiesNeedingAnswerReferenceRefresh = new HashSet<Entity>();
				// Copies the items into the target test, moving progress from 5 to 50. It returns
				// a map from old to new item numbers and fills the set of entities whose answer
				// references point at tree nodes.
				Map<Long,Long> old2newItemNos = ip.importItems(referencedItems, sourceTest, destTest,
					importSettings.getImpTypeItem(), importSettings.getImpTypeAnswerScale(),
					importSettings.getImpTypeInstruction(), pm, 5, 50,
					entitiesNeedingAnswerReferenceRefresh);
				System.out.println("Item-Nr.-Mapping: " + old2newItemNos);
				System.out.println("Zu aktualisierende Entities bzgl. Antwort-Referenzen: " +
					entitiesNeedingAnswerReferenceRefresh);
				pm.setNote("Knoten importieren ...");
				pm.setProgress(50);
				TreeNodePersister tnp = getPersisterFactory().getTreeNodePersister();
				// The chosen folder is added only now, after its items were collected at the
				// start. This way importNodes copies it together with the folders it references
				// and renumbers its item references through old2newItemNos.
				referencedFolders.add(node2Import);
				Map<Long,Long> old2newNodeNo = tnp.importNodes(sourceTest, destTest,
					referencedFolders, importSettings.getImpTypeFolder(),
					old2newItemNos, pm, 50, 95);
				pm.setNote("Referenzen aktualisieren ...");
				pm.setProgress(80);
				// Node references in items and instructions can only be remapped once the node
				// copy has produced the old-to-new node number map.
				ip.refreshTreeNodeReferences(entitiesNeedingAnswerReferenceRefresh, old2newNodeNo);
				InstructionPersister insp = getPersisterFactory().getInstructionPersister();
				insp.refreshTreeNodeReferences(entitiesNeedingAnswerReferenceRefresh, old2newNodeNo);
				pm.setNote("Baum neu aufbauen ...");
				pm.setProgress(95);
				// Rebuilds the tree from the target test so that the imported folders appear in
				// the view.
				initTree(destTest);
				pm.setProgress(100);
			}
		};
		importThread.start();

	}

	/**
	 * Listeners receive "test" with the previously stored test as the old value; no event is sent
	 * when old and new are equal.
	 */
	public void refreshTest(Test test) {
		Test oldValue = this.test;
		this.test = test;
		firePropertyChange("test", oldValue, test);
	}


	public HelpBroker getHelpBroker() {
		return hb;
	}

	public void save() {
	}

	/**
	 * Called on every tree selection. Each insert action is enabled only where TreePanel allows
	 * that node type below the selection. The folder action is not in this list, so its enabled
	 * state is never changed here.
	 */
	public void setSelectedNode(BaseNode selectedNode) {
		refreshActionEnabledStates(selectedNode);
	}

	private void refreshActionEnabledStates(BaseNode selectedNode) {
		getNewQuestionAction()
				.setEnabled(treePanel1.isNewQuestionAllowed(selectedNode));
		getNewDoubleQuestionAction()
				.setEnabled(treePanel1.isNewDoubleQuestionAllowed(selectedNode));
		getNewParallelAnswerAction()
				.setEnabled(treePanel1.isNewParallelAnswerAllowed(selectedNode));
		getNewCascadedQuestionAction()
				.setEnabled(treePanel1.isNewCascadedQuestionAllowed(selectedNode));
		getNewEmbeddedQuestionAction()
				.setEnabled(treePanel1.isNewEmbeddedScaleQuestionAllowed(selectedNode));

		getNewSimpleDecisionAction()
				.setEnabled(treePanel1.isNewSimpleDecisionAllowed(selectedNode));
		getNewMultiDecisionAction()
				.setEnabled(treePanel1.isNewMultiDecisionAllowed(selectedNode));
		getNewComplexDecisionAction()
				.setEnabled(treePanel1.isNewComplexDecisionAllowed(selectedNode));

		getNewPathInterruptionAction()
				.setEnabled(treePanel1.isNewPathInterruptionAllowed(selectedNode));
		getNewTreeJumpAction()
				.setEnabled(treePanel1.isNewTreeJumpNodeAllowed(selectedNode));
		getNewGotoTreeJumpAction()
				.setEnabled(treePanel1.isNewGotoTreeJumpNodeAllowed(selectedNode));
		getNewTestEndAction()
				.setEnabled(treePanel1.isNewTestEndNodeAllowed(selectedNode));

		getNewReferenceAction()
				.setEnabled(treePanel1.isNewReferenceAllowed(selectedNode));
	}

	/**
	 * Hands the copy of the test environment to FileUtil, with this frame as the owner of any
	 * dialogs it shows.
	 */
	void createExternalEnvironmentButton_actionPerformed(ActionEvent e) {
		FileUtil.copyTestEnvironment(this, false, false, false, true, true);
	}

	/**
	 * Fires "advancedMode" with the old value set to the negation of the new value, so the two
	 * always differ and listeners always get the event.
	 */
	void enableAdvanced_actionPerformed(ActionEvent e) {
		refreshAdvancedFunctions();
		boolean advancedMode = isAdvancedMode();
		firePropertyChange("advancedMode", !advancedMode, advancedMode);
	}

	/**
	 * Shows or hides menus and actions from three switches plus feature flags. Most insert actions
	 * need advanced, full and expert mode all on. For example, with advanced and full on but
	 * expert off, the insert menu, the node list, the window menu and sub-tree import are hidden,
	 * while the environment export stays visible. setAdvancedMode and setFullEdition only change
	 * the selection, so visibility follows at the next call here.
	 */
	private void refreshAdvancedFunctions() {
		FeatureSet fs = getFeatureSet();
		boolean advanced = isAdvancedMode();
		boolean full = isFullEdition();
		boolean expertMode = isExpertMode();

		getFileMenu().setVisible(fs.isDsgMenuFile());
		getExportTestEnvironment()
				.setVisible(advanced && full);
		getImportFolderTreeAction()
				.setVisible(advanced && full && expertMode);
		getInsertMenu().setVisible(expertMode);
		getNewQuestionAction().setVisible(expertMode);
		getNewTestEndAction().setVisible(advanced && full && expertMode);
		getNewMultiDecisionAction().setVisible(advanced && full && expertMode);
		getNewSimpleDecisionAction().setVisible(expertMode);
		getNewComplexDecisionAction().setVisible(advanced && full && expertMode);
		getNewDoubleQuestionAction().setVisible(advanced && full && expertMode);
		getNewParallelAnswerAction().setVisible(advanced && full && expertMode);
		getNewCascadedQuestionAction().setVisible(advanced && full && expertMode);
		getNewEmbeddedQuestionAction().setVisible(advanced && full && expertMode);
		getNewPathInterruptionAction().setVisible(advanced && full && expertMode);
		// The two tree-jump actions also need the direct-jump feature, on top of advanced, full
		// and expert mode.
		getNewTreeJumpAction().setVisible(fs.isDsgDirectJump() && advanced && full && expertMode);
		getNewGotoTreeJumpAction().setVisible(fs.isDsgDirectJump() && advanced && full && expertMode);
		getNewFolderAction().setVisible(advanced && full && expertMode);
		getNewReferenceAction().setVisible(advanced && full && expertMode);

		getNodeListAction().setVisible(expertMode);

		getDataOutputAction().setVisible(fs.isDsgMenuDataOutput());

		getWindowMenu().setVisible(expertMode);

		getHelpMenu().setVisible(fs.isDsgMenuHelp());

		getExtendedFunctionsAction().setVisible(full);

		// Test-Assistent im Menü immer ausgeblendet
		getWizzardAction().setVisible(false);

	}

	public void setAdvancedMode(boolean advanced) {
		getExtendedFunctionsAction().setSelected(advanced);
	}

	public boolean isAdvancedMode() {
		boolean advancedMode = getExtendedFunctionsAction().isSelected();
		return advancedMode;
	}

	public void setFullEdition(boolean full) {
		getFullEditionAction().setSelected(full);
	}

	public boolean isFullEdition() {
		return getFullEditionAction().isSelected();
	}

	/**
	 * Decides which confirmation dialog the test import shows, and so whether importing into a new
	 * id is offered.
	 */
	public boolean isIntegratedEdition() {
		return getPersisterFactory().isIntegratedEdition();
	}

	/**
	 * Set by getWizzardPanel and read by baseExpertModeChanged and saveData2DB, so it must be set
	 * before either runs.
	 */
	private WizzardDesigner wizz;

	/**
	 * Read from TestDesigner on every call instead of being stored, so this frame always uses that
	 * class's current feature set.
	 */
	public FeatureSet getFeatureSet() {
		return TestDesigner.getFeatureSet();
	}

}

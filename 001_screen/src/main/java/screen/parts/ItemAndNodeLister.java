/*
 * Builds text listings of the current test (a node list, an item list and a paper form of the
 * questionnaire) and shows them in a text dialog, or returns them as strings. The static show
 * methods create a modal instance and may first fill and show its settings checkboxes from the
 * user's Preferences. After OK, or when no dialog is used, they start a background thread that
 * calls a generate method and then opens the result dialog. The four show flags are the shared
 * state: they are set by an entry point, by initDetails or by the checkboxes, then handed to a
 * NodeLister or PaperTestLister that walks the test tree. The ProgressMonitor pm is created before
 * each worker starts and stays null on the string-returning paths, which the generate methods
 * check.
 */
package screen.parts;

import entity.Item;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;

import persister.ItemPersister;
import persister.PersisterFactory;

import ralritix.FeatureSet;
import ralritix.TestDesigner;
import ralritix.TestProperties;

import screen.dialogs.ItemListDialog;
import screen.dialogs.ShowTextDialog;
import screen.frames.RootFrame;

import util.SwingUtil;

/**
 * Generiert Knoten- und Itemlisten
 */
public class ItemAndNodeLister extends JDialog {
	/**
	 * Set only when init receives a RootFrame; it supplies the persister factory, current test and
	 * test tree that every generate method reads.
	 */
	RootFrame rootFrame; 
	/**
	 * Loads the "Node" settings into the checkboxes, then blocks in show() until the modal dialog
	 * is disposed; nodeList runs only if OK was pressed, which also stored the chosen settings.
	 */
	public static void showNodeList(JFrame rootFrame){
		ItemAndNodeLister lister = new ItemAndNodeLister(rootFrame);
		// details dialog
		lister.initDetails("Node");
        lister.show();
        if (lister.isConfirmed()){
	        lister.nodeList();
        }
	}
	/**
	 * Goes straight to the paper form without a settings dialog, so the flags keep their field
	 * defaults of true.
	 */
	public static void showPaperTestList(JFrame rootFrame){
		ItemAndNodeLister lister = new ItemAndNodeLister(rootFrame);
		lister.paperTestList();
	}
	/**
	 * Uses the given flags directly, skipping both the settings dialog and Preferences.
	 */
	public static void showItemList(JFrame rootFrame, boolean showScaleName, boolean showScalePoints, boolean showItemInstruction, boolean showAdditionalInstruction){
		ItemAndNodeLister lister = new ItemAndNodeLister(rootFrame);
		lister.showScaleName = showScaleName;
		lister.showScalePoints = showScalePoints;
		lister.showItemInstruction = showItemInstruction;
		lister.showAdditionalInstruction = showAdditionalInstruction;	
		lister.itemList();
	}
	/**
	 * The feature set decides whether the settings dialog appears; without it the fixed defaults
	 * from initDetails2Default are used and nothing is written to Preferences.
	 */
	public static void showItemList(JFrame rootFrame){
		ItemAndNodeLister lister = new ItemAndNodeLister(rootFrame);
		FeatureSet fs = TestDesigner.getFeatureSet();
        // if dialog
        if (fs.isDsgItemListSettingsDialog()){
			// details dialog
			lister.initDetails("Item");
	        lister.show();
	        if (lister.isConfirmed()){
		        lister.itemList();
	        }    
        }else{
        	// no dialog with default settings
        	lister.initDetails2Default();
        	lister.itemList();
        }
	}
	/**
	 * Set the details and the dialog checkboxes to their default values. 
	 */
	private void initDetails2Default(){
		showScaleName = false;
		showScalePoints = true;
		showItemInstruction = false;
		showAdditionalInstruction = false;
		showScaleNameCheckBox.setSelected(false);
		showScalePointsCheckBox.setSelected(true);
		showItemInstructionCheckBox.setSelected(false);
		showAdditionalInstructionCheckBox.setSelected(false);
	}
	/**
	 * Generiert eine Liste der Papierfassung des Fragebogens
	 */
	public static String getPaperTestList(TestProperties tp,boolean showScaleName, boolean showScalePoints, boolean showItemInstruction, boolean showAdditionalInstruction){
		// Runs synchronously on the caller's thread; pm is never created on this path, so the
		// generate method skips its progress updates.
		ItemAndNodeLister list = new ItemAndNodeLister(tp);
		list.showScaleName=showScaleName;
		list.showScalePoints=showScalePoints;
		list.showItemInstruction=showItemInstruction;
		list.showAdditionalInstruction=showAdditionalInstruction;
		return list.generatePaperTestList();
	}
	/**
	 * Generiert eine Liste der Knoten
	 */
	public static String getNodeList(TestProperties tp, boolean showScaleName, boolean showScalePoints, boolean showItemInstruction, boolean showAdditionalInstruction){
		// Same synchronous, monitor-free path as getPaperTestList, producing the indented node
		// list.
		ItemAndNodeLister list = new ItemAndNodeLister(tp);
		list.showScaleName=showScaleName;
		list.showScalePoints=showScalePoints;
		list.showItemInstruction=showItemInstruction;
		list.showAdditionalInstruction=showAdditionalInstruction;		
		return list.generateNodeList();
	}
	/**
	 * Generiert eine Liste der Items
	 */
	public static String getItemList(TestProperties tp, boolean showScaleName, boolean showScalePoints, boolean showItemInstruction, boolean showAdditionalInstruction){
		// Same synchronous path, producing the list of all items of the test sorted by number.
		ItemAndNodeLister list = new ItemAndNodeLister(tp);
		list.showScaleName=showScaleName;
		list.showScalePoints=showScalePoints;
		list.showItemInstruction=showItemInstruction;
		list.showAdditionalInstruction=showAdditionalInstruction;
		return list.generateItemList();
	}
	
	/**
	 * Gets details from persistent preferences data and sets matching dialog items.
	 */
	private void initDetails(String listType){
		// listType becomes the key prefix, so "Node" yields keys such as "NodeShowScaleName"; any
		// key not yet stored reads as true. It must run before updateDetailsFromDialog so that
		// method writes under the same prefix.
		this.listType = listType;
		Preferences node = Preferences.userNodeForPackage(getClass());
		showScaleName = node.getBoolean(listType+"ShowScaleName",true);
		showScalePoints = node.getBoolean(listType+"ShowScalePoints",true);
		showItemInstruction = node.getBoolean(listType+"ShowItemInstruction",true);
		showAdditionalInstruction = node.getBoolean(listType+"ShowAdditionalInstruction",true);
		// set dialog items
		showScaleNameCheckBox.setSelected(showScaleName);
		showScalePointsCheckBox.setSelected(showScalePoints);
		showItemInstructionCheckBox.setSelected(showItemInstruction);
		showAdditionalInstructionCheckBox.setSelected(showAdditionalInstruction);
	}
	
	/**
	 * Gets details from dialog and stores them into the local member variables and the persistent preferences data.
	 */
	private void updateDetailsFromDialog(){
		// get dialog items
		showScaleName = showScaleNameCheckBox.isSelected();
		showScalePoints = showScalePointsCheckBox.isSelected();
		showItemInstruction = showItemInstructionCheckBox.isSelected();
		showAdditionalInstruction = showAdditionalInstructionCheckBox.isSelected();
		// store details
		Preferences node = Preferences.userNodeForPackage(getClass());
		node.putBoolean(listType+"ShowScaleName", showScaleName);
		node.putBoolean(listType+"ShowScalePoints", showScalePoints);
		node.putBoolean(listType+"ShowItemInstruction", showItemInstruction);
		node.putBoolean(listType+"ShowAdditionalInstruction", showAdditionalInstruction);

	}

    /** Returns true if OK button was pressed */
    private boolean isConfirmed()
    {
        return confirmed;
    }
    /**
     * Passes the frame to JDialog as owner, so the modal dialog belongs to it; init then derives
     * parent and dframe from the same object.
     */
    private ItemAndNodeLister(JFrame rootFrame) {
        super(rootFrame);
        init(rootFrame);

    }
    
    /**
     * No owner is passed to JDialog here; init decides from the runtime type which of rootFrame,
     * parent and dframe get set.
     */
    private ItemAndNodeLister(RootFrame rootFrame){
        init(rootFrame);
    }
    
    /**
     * Shared setup for both constructors. rootFrame is set only for a RootFrame, parent for any
     * Container, and dframe only when that container is a Frame, otherwise null. An exception from
     * jbInit is printed and setup continues. The dialog is then packed, centered and made modal,
     * so show() blocks its caller.
     */
    private void init(Object rootFrame){
		if (rootFrame instanceof RootFrame){ this.rootFrame = (RootFrame)rootFrame;}
		if (rootFrame instanceof Container){parent = (Container)rootFrame;}
		if (parent instanceof Frame){dframe = (Frame)parent;}
		else{dframe = null;};
    	try {
	        jbInit();
        } catch (Exception e) {
	        e.printStackTrace();
        }
        pack();
		SwingUtil.centerWindow(this);
		setModal(true);
	}
	Container parent = null;
	Frame dframe;
    /**
     * Recreated by initProgressMonitor for each run and read from the worker thread.
     */
    ProgressMonitor pm;
    JPanel mainPanel = new JPanel();
    JLabel headlineLabel = new JLabel();
    JLabel descriptionLabel = new JLabel();
    JCheckBox showScaleNameCheckBox = new JCheckBox();
    JCheckBox showScalePointsCheckBox = new JCheckBox();
    JCheckBox showItemInstructionCheckBox = new JCheckBox();
    JCheckBox showAdditionalInstructionCheckBox = new JCheckBox();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel fillerPanel = new JPanel();
    /**
     * Each entry point overwrites these before a generate method reads them.
     */
    private boolean showScaleName = true;
    private boolean showScalePoints = true;
    private boolean showItemInstruction = true;
    private boolean showAdditionalInstruction = true;
    /**
     * "Node" or "Item", set by initDetails; used as the Preferences key prefix.
     */
    private String listType;
    /**
     * Liste der Knoten
     */
    private void nodeList(){
		// The wait cursor and the monitor are set on the calling thread. Generation then runs on a
		// new thread, and the text dialog opens only if the monitor was not cancelled.
		showWaitCursor();
		initProgressMonitor("Knotenliste wird erstellt...");


		new Thread(){ public void run(){
		String nodeListText = generateNodeList();
    	// Cancel is checked once, after the whole list has been generated.
    	if (!pm.isCanceled()){
	        // Progress runs 0, then 10 and 50 inside generateNodeList, then 75 and 90 here.
	        pm.setProgress(75);
			ShowTextDialog nld = new ShowTextDialog(dframe, "Knoten-Liste", "", "");
			nld.setSize(800,600);
	        nld.setText(nodeListText);
	        pm.setProgress(90);
	        nld.setVisible(true);
    	}
        // Reaching 100, the monitor's maximum, closes the ProgressMonitor, even when the text
        // dialog was skipped after a cancel.
        pm.setProgress(100);
        showDefaultCursor();
    	}}.start();

    }
    /**
     * Papierfassung des Fragebogens
     */
    private void paperTestList(){
		// Same worker flow as nodeList, producing the paper form in a ShowTextDialog.
		showWaitCursor();
		initProgressMonitor("Papierfassung des Fragebogens wird erstellt...");


		new Thread(){ public void run(){
		String nodeListText = generatePaperTestList();
    	if (!pm.isCanceled()){
	        pm.setProgress(75);
			ShowTextDialog nld = new ShowTextDialog(dframe, "Papierfassung des Fragebogens", "Papierfassung des Fragebogens:", "");
			nld.setSize(800,600);
	        nld.setText(nodeListText);
	        pm.setProgress(90);
	        nld.setVisible(true);
    	}
        pm.setProgress(100);
        showDefaultCursor();
    	}}.start();

    }
	/**
	 * Generiert die Papierfassung des Fragebogens mit Items und Instruktionen
	 */
	private String generatePaperTestList(){
		// The header carries the test's short label, followed by a table with empty cells for a
		// name and a date.
		StringBuffer paperTestListText = new StringBuffer("<underline><bold>Test: "+getTest().dbTestShortLabel+"</bold></underline>\n\n");
		paperTestListText.append("<table border=\"1\" width=\"100%\">");
		paperTestListText.append("<tr><td width=\"20%\">Name:</td><td width=\"80%\">&nbsp;</td></tr>");
		paperTestListText.append("<tr><td>Datum:</td><td>&nbsp;</td></tr>");
		paperTestListText.append("</table>");
		// Buffers are loaded before the lister starts asking the persister factory for items and
		// instructions.
		rootFrame.getPersisterFactory().initBuffersIfNescessary(getTest());
		// The scale name is passed as false here, whatever showScaleName holds.
		PaperTestLister lister = new PaperTestLister(rootFrame, false, showScalePoints, showItemInstruction, showAdditionalInstruction);
		// beginnen mit dem Instruktionstext des Tests
		paperTestListText.append(lister.getInstructionSummaryString("", getTest().dbTestInstructionNo,0)+"\n");
		if(pm!=null){pm.setProgress(10);}
		// Passes depthDelta 0, where generateNodeList passes 1.
		paperTestListText.append(lister.traverseTestTree(rootFrame.getTheTestTree(),0,0));
		if(pm!=null){pm.setProgress(50);}
		return paperTestListText.toString();
	}
	/**
	 * Generiert die Liste der Knotennummern, zugewiesenen Items und Instruktionen
	 */
	private String generateNodeList(){
		// Heading uses the test's full name, where the paper form uses its short label.
		StringBuffer nodeListText = new StringBuffer("<underline><bold>Liste der Knoten des Tests "+getTest().dbTestName+"</bold></underline>\n\n");
		rootFrame.getPersisterFactory().initBuffersIfNescessary(getTest());
		NodeLister lister = new NodeLister(rootFrame,showScaleName,showScalePoints,showItemInstruction,showAdditionalInstruction);
		// beginnen mit dem Instruktionstext des Tests
		nodeListText.append(lister.getInstructionSummaryString("", getTest().dbTestInstructionNo,0)+"\n");
		if(pm!=null){pm.setProgress(10);}
		// With depthDelta 1 the root is at depth 0, its children at 1 and grandchildren at 2, each
		// line indented through SQLString.indent.
		nodeListText.append(lister.traverseTestTree(rootFrame.getTheTestTree(),0,1));
		if(pm!=null){pm.setProgress(50);}
		return nodeListText.toString();
	}
	/**
	 * generate the item list
	 */
	private String generateItemList(){
		StringBuffer itemListText = new StringBuffer("<underline><bold>Liste der Items des Tests "+getTest().dbTestName+"</bold></underline>\n\n");
		ItemPersister ip = getPersisterFactory().getItemPersister();
		getPersisterFactory().initBuffersIfNescessary(getTest());
		if(pm!=null){pm.setProgress(10);}
		// alle Items holen (nach Nummer sortiert)
		List itemList = ip.retrieveAllOfTest(getTest(), "ItemNo");
		// Item summaries here come from the item table, not the tree, so node numbers and node
		// types do not appear.
		NodeLister lister = new NodeLister(rootFrame,showScaleName,showScalePoints,showItemInstruction,showAdditionalInstruction);
		// beginnen mit dem Instruktionstext des Tests
		itemListText.append(lister.getInstructionSummaryString("Test-Instruktion: ", getTest().dbTestInstructionNo,0)+"\n");
		Iterator itemIter = itemList.iterator();
		// Stops early once the monitor is cancelled; the pm==null test covers the string entry
		// points, which have no monitor.
		while(itemIter.hasNext() && (pm==null ||!pm.isCanceled())){
			Item item = (Item)itemIter.next();
			itemListText.append(lister.getItemSummary(item, 0));
		}

		if(pm!=null){pm.setProgress(50);}
		return itemListText.toString();
	}

    /**
     * Resets only dframe, while showWaitCursor sets parent; these are the same object when parent
     * is a Frame.
     */
    private void showDefaultCursor(){
    	if (dframe!=null){
	    	dframe.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
    	}
    }
    
    private ProgressMonitor initProgressMonitor(String message){
        // A 1 ms delay for both the decision and the popup makes the monitor appear almost at
        // once.
        pm = new ProgressMonitor(parent, message, "", 0, 100);
        pm.setMillisToDecideToPopup(1);
        pm.setMillisToPopup(1);
        pm.setProgress(0);
        if(parent!=null){parent.validate();}
        return pm;
    }
    private void showWaitCursor(){
    	if(parent!=null){parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));}
    }
    /**
     * Same worker flow as nodeList, with the item list shown in an ItemListDialog.
     */
    private void itemList() {
		showWaitCursor();
		initProgressMonitor("Itemliste wird erstellt...");
		new Thread(){ public void run(){
		String itemListText = generateItemList();
    	if (!pm.isCanceled()){
	        pm.setProgress(75);
    	    ItemListDialog ild = new ItemListDialog(dframe,"");
            ild.setSize(800,600);
    	    ild.setText(itemListText);
	        pm.setProgress(90);
			ild.setVisible(true);
    	}
        pm.setProgress(100);
        dframe.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	}
    	
    	}.start();

	}
    
    /**
     * Relies on rootFrame, which is set only when init received a RootFrame.
     */
    private PersisterFactory getPersisterFactory(){
    	return rootFrame.getPersisterFactory();
    }
    private Test getTest(){
    	return rootFrame.getTest();
    }

    public ItemAndNodeLister() {
        // With null, init sets neither rootFrame nor parent, and dframe becomes null.
        this((RootFrame)null);
    }
    private void jbInit() throws Exception {
    	// Row 0 holds the headline and row 1 the description; rows 2 and 3 hold the checkboxes in
    	// two columns. Row 4 holds the filler, OK and Cancel. The filler's horizontal weight takes
    	// the spare width, so OK and Cancel sit to the right.
    	GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 1, 3, 1, 0.1, 0.1
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0);
    	// Widened from 3 to 4 columns so the description also spans the Cancel column.
    	gridBagConstraints.gridwidth=4;
        mainPanel.setLayout(gridBagLayout1);
        headlineLabel.setText("Details der Item-/Knotenliste");
        descriptionLabel.setText("<html>Zus\u00e4tzlich zu<ul><li>Testinstruktion<li>Item-Nr.<li>Itemname<li>Item-Text<li>Skalennr.<li>Knotennr.</ul>sollen folgende Details in der Liste ausgegeben werden:");
        showScaleNameCheckBox.setText("Skalennamen");
        showScalePointsCheckBox.setText("Skalenwert und Antworttext");
        showItemInstructionCheckBox.setText("Item-Instruktionen");
        showAdditionalInstructionCheckBox.setText("Zusatz-Instruktion");
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	okButton_actionPerformed(e);
            }
        });
        cancelButton.setText("Abbrechen");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	cancelButton_actionPerformed(e);
            }
        });
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(headlineLabel,  new GridBagConstraints(0, 0, 3, 1, 0.1, 0.1
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(descriptionLabel,gridBagConstraints);
        mainPanel.add(showScaleNameCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.1
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(showScalePointsCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.1
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(showItemInstructionCheckBox, new GridBagConstraints(1, 2, 3, 1, 0.5, 0.1
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(showAdditionalInstructionCheckBox, new GridBagConstraints(1, 3, 3, 1, 0.5, 0.1
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(cancelButton,  new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(okButton,  new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
        mainPanel.add(fillerPanel,  new GridBagConstraints(1, 4, 1, 1, 0.1, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
    }

	/**
	 * Stays false unless OK was pressed; it is read after the modal show() returns.
	 */
	private boolean confirmed = false;
    void okButton_actionPerformed(ActionEvent e) {
    	// Settings are stored before dispose, so the flags and Preferences are current when show()
    	// returns to the static caller.
    	confirmed = true;
    	updateDetailsFromDialog();
    	dispose();
    }

    void cancelButton_actionPerformed(ActionEvent e) {
    	// Cancel leaves the flags and Preferences unchanged, so the caller generates nothing.
    	confirmed = false;
    	dispose();
    }
}

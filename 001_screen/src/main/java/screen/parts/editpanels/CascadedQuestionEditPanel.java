/*
 * Shows a read-only preview of a cascaded selection tree node on a single tab, with no editable
 * fields. The constructor builds the layout in jbInit and then calls updateView. updateView
 * prepares the node with the current test and persister factory and shows the node's own panel, or
 * a notice when no tree node is set.
 */
package screen.parts.editpanels;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import ralritix.TestProperties;

import screen.frames.RootFrame;

import testtree.BaseNode;
import testtree.CascadedSelectionNode;

import util.MyTextPane2;

public class CascadedQuestionEditPanel extends NodeEditPanel {

	JScrollPane previewPanel = new JScrollPane();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel previewTab = new JPanel();
	JTabbedPane tabbedPane = new JTabbedPane();
	BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * jbInit must run before updateView because updatePreview checks the selected tab; if jbInit
	 * throws, the pane has no tabs, getSelectedIndex returns -1 and nothing is drawn.
	 */
	public CascadedQuestionEditPanel(RootFrame rootFrame, CascadedSelectionNode currentTreeNode) {
		super(rootFrame, currentTreeNode);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateView();
	}
		
	public void updateView() {
		updatePreview(false);
	}
	
	/**
	 * Overrides the inherited version, which throws UnsupportedOperationException, so an inherited
	 * save() can run here and persists the entity unchanged.
	 */
	public void updateEntity() {
		//nothing to do
	}

	/**
	 * Renders only while the first tab is selected; save() runs first only when the flag is true,
	 * and updateView passes false.
	 */
	private void updatePreview(boolean updateEntityNescessary) {
		if (tabbedPane.getSelectedIndex() == 0) { //Vorschau
			if (updateEntityNescessary) {
				save();
			}
			BaseNode currNode = getCurrentTreeNode();
			if (currNode != null) {
				// The node needs the frame's test and the persister factory before it can build
				// its preview panel.
				TestProperties tp = new TestProperties();
				tp.test = getRootFrame().getTest();
				tp.persisterFactory = getPersisterFactory();
				currNode.prepareTest(tp);
				MyTextPane2 nodePanel = currNode.getNodePanel();
				previewPanel.setViewportView(nodePanel);
			} else {
				// Shown when the node is not yet inserted into the test tree.
				JLabel l = new JLabel("Diese Funktion steht nur zur Verfügung, wenn das Element im Testbaum eingefügt ist.");	
				previewPanel.setViewportView(l);
			}
		}
	}

	public CascadedQuestionEditPanel() {
		this(null, null);
	}
	private void jbInit() throws Exception {
		previewTab.setLayout(borderLayout2);
		this.setLayout(borderLayout1);
		this.add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.add(previewTab, "Vorschau");
		previewTab.add(previewPanel, BorderLayout.CENTER);		
	}
}

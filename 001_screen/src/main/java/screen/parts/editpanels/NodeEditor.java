/*
 * Shows the edit panel for the node selected in the test tree inside a scroll pane, and passes the
 * panels' property changes on to this editor's own listeners. Selecting a node first saves the
 * panel currently shown. It then takes a panel from a pool keyed by node class, or builds and
 * registers one on first use, and hands it to setCurrentEditor. Panels are created once per key
 * and reused, so each pooled panel gets its listeners only once. "entity" changes are fired again
 * with this editor as source, and all other properties are forwarded as the original event.
 */
package screen.parts.editpanels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import screen.frames.RootFrame;
import screen.parts.ReferencePanel;
import screen.parts.TestTreeSelectionListener;

import testtree.BaseNode;
import testtree.CascadedSelectionNode;
import testtree.ComplexDecisionNode;
import testtree.DoubleQuestionNode;
import testtree.EmbeddedScaleQuestionNode;
import testtree.FolderNode;
import testtree.GotoTreeJumpNode;
import testtree.MultiQuestionNode;
import testtree.ParallelAnswerNode;
import testtree.PathInterruptionNode;
import testtree.QuestionNode;
import testtree.ReferenceNode;
import testtree.SimpleDecisionNode;
import testtree.TestEndNode;
import testtree.TestNode;
import testtree.TreeJumpNode;

public class NodeEditor extends Editor implements
		TestTreeSelectionListener, PropertyChangeListener {


	public void setSelectedNode(BaseNode baseNode) {
		// The new node is stored before the previous panel saves, so getSelectedNode already
		// returns it while that save runs.
		selectedNode = baseNode;

		// Writes back the edits of the panel still on screen before that panel can be pointed at
		// another node of the same class.
		save();
		
		NodeEditPanel thePanel = null;

		
		// Pool key: every shadow node shares the ShadowPanel.class entry whatever its own class,
		// and other nodes use their exact runtime class, so two subclasses of one node type get
		// separate panels.
		Class c = null;
		if (baseNode.isShadow()) {
			c = ShadowPanel.class;
		} else {
			c=baseNode.getClass();
		}
		thePanel = (NodeEditPanel)editPanelPool.get(c);
		
		// A pooled panel is only pointed at the new node and refreshed, because its listeners were
		// already added when it was created.
		if (thePanel!=null) {
			thePanel.setCurrentTreeNode(baseNode);
			thePanel.updateView();
		} else {
		// jeden Knotentyp muss man auswählen können
	
			if (baseNode.isShadow()) {
				thePanel = new ShadowPanel(getRootFrame(), baseNode);
			} else

				if (baseNode instanceof TestNode) {
					thePanel = new TestEditPanel(getRootFrame(),
							(TestNode) baseNode);
				} else if (baseNode instanceof SimpleDecisionNode) {
					thePanel = new SimpleDecisionEditPanel(getRootFrame(),
							(SimpleDecisionNode) baseNode);
				} else if (baseNode instanceof ComplexDecisionNode) {
					thePanel = new ComplexDecisionEditPanel(getRootFrame(),
							(ComplexDecisionNode) baseNode);
				} else if (baseNode instanceof PathInterruptionNode) {
					thePanel = new PathInterruptionEditPanel(getRootFrame(),
							(PathInterruptionNode) baseNode);
				} else if (baseNode instanceof TreeJumpNode) {
					thePanel = new TreeJumpEditPanel(getRootFrame(),
							(TreeJumpNode) baseNode);
				} else if (baseNode instanceof GotoTreeJumpNode) {
					thePanel = new GotoTreeJumpNodePanel(getRootFrame(),
							(GotoTreeJumpNode) baseNode);
				} else if (baseNode instanceof QuestionNode) {
					thePanel = new QuestionEditPanel(getRootFrame(),
							(QuestionNode) baseNode);
				} else if (baseNode instanceof DoubleQuestionNode) {
					thePanel = new DoubleQuestionEditPanel(getRootFrame(),
							(MultiQuestionNode) baseNode);
				} else if (baseNode instanceof ParallelAnswerNode) {
					thePanel = new ParallelAnswerEditPanel(getRootFrame(),
							(ParallelAnswerNode) baseNode);
				}  else if (baseNode instanceof EmbeddedScaleQuestionNode) {
					thePanel = new EmbeddedQuestionEditPanel(getRootFrame(),
					(EmbeddedScaleQuestionNode) baseNode);
				}  else if (baseNode instanceof CascadedSelectionNode) {
					thePanel = new CascadedQuestionEditPanel(getRootFrame(),
							(CascadedSelectionNode) baseNode);
					
				} else if (baseNode instanceof ReferenceNode) {
					thePanel = new ReferencePanel(getRootFrame(), baseNode);
				} else if (baseNode instanceof TestEndNode) {
					thePanel = new EmptyPanel(getRootFrame(), baseNode);
				} else if (baseNode instanceof FolderNode) {
					thePanel = new EmptyPanel(getRootFrame(), baseNode);
				} else {
					thePanel = null;
				}
			
			// Caches the new panel under the same key used for the lookup above, so the next node
			// of this class reuses it.
			editPanelPool.put(c,thePanel);
			
			
			// Fires "entity" again from this editor, so listeners see NodeEditor as the source;
			// propertyChange below ignores that name so it is not delivered twice.
			thePanel.addPropertyChangeListener("entity", new PropertyChangeListener(){

				public void propertyChange(PropertyChangeEvent evt) {
					NodeEditor.this.firePropertyChange("entity", evt.getOldValue(), evt.getNewValue());
				}} );
			
			thePanel.addPropertyChangeListener(this);
		}

			
		setCurrentEditor(thePanel);



	}

	
	/**
	 * Raw map from node class, or ShadowPanel.class for shadow nodes, to the panel built for it;
	 * the code here never removes an entry.
	 */
	Map editPanelPool = new HashMap();
	
	private NodeEditPanel currentEditor;

	public void setCurrentEditor(NodeEditPanel currentEditor) {
		// The outgoing panel is taken off the viewport, and only when a different panel replaces
		// it are its node and entity set to null, so it keeps no reference to the earlier
		// selection.
		if (this.currentEditor!=null) {
			editorScrollPane.getViewport().remove(this.currentEditor);
			if (currentEditor!=this.currentEditor) { // ein wiederverwendetes Panel nicht leeren
				this.currentEditor.setCurrentTreeNode(null);
				this.currentEditor.setEntity(null);
			}
		}
		this.currentEditor = currentEditor;
		
		// Also replaces the placeholder label the first time a node is selected.
		editorScrollPane.getViewport().setView(currentEditor);

	}

	JScrollPane editorScrollPane = new JScrollPane();

	JLabel jLabel1 = new JLabel();

	private BaseNode selectedNode;
	
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	public NodeEditor() {
		this(null);
	}

	public NodeEditor(RootFrame rootFrame) {
		super(rootFrame);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("Knoteneditor");
		editorScrollPane.setBorder(null);
		// Weights of 1.0 on both axes with BOTH fill let the scroll pane take all the space this
		// editor gets, minus 3 and 5 pixel insets.
		this.add(editorScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						3, 5, 3, 5), 0, 0));
		// The centred label is the view until the first node is selected.
		editorScrollPane.getViewport().add(jLabel1, null);
	}

	public BaseNode getSelectedNode() {
		return selectedNode;
	}


	public void save() {
		if (currentEditor!=null) currentEditor.save();

	}

	
	/**
	 * Cached result of super.getPropertyChangeListeners(); it is built on first use and set back
	 * to null whenever a listener is added, so forwarding an event does not rebuild the array each
	 * time.
	 */
	private PropertyChangeListener[] listeners = null;
	

	@Override
	public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
		if (listeners == null) listeners = super.getPropertyChangeListeners();
		return listeners;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		super.addPropertyChangeListener(listener);
		listeners = null;
	}

	@Override
	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		super.addPropertyChangeListener(propertyName, listener);
		listeners = null;
	}

	/**
	 * Passes every event from a child panel, except "entity" which is passed on separately, to the
	 * listeners of this editor registered for all properties or for the event's property name.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if ("entity".equals(evt.getPropertyName())) return;
		PropertyChangeListener[] listeners = getPropertyChangeListeners();
		for (PropertyChangeListener listener : listeners) {
			// Listeners added for one property come back wrapped in a PropertyChangeListenerProxy;
			// for example, a proxy for "name" receives a "name" event but skips a "level" event.
			if (listener instanceof PropertyChangeListenerProxy
					&& !((PropertyChangeListenerProxy) listener).getPropertyName().equals(evt.getPropertyName())) continue;
			listener.propertyChange(evt);
		}
	}



	
}

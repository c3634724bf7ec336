/*
 * Shows an edit panel for the node selected in the test tree, keeping one panel per node class,
 * plus one shared by all shadow nodes, in a pool. On each selection the current panel is saved
 * first; the matching panel is then either rebound to the new node or created and pooled. It is
 * then placed in the scroll pane's viewport. Panels' "entity" events are re-fired with this editor
 * as source, and any property event from a panel is passed on to this editor's listeners through a
 * cached listener array that is cleared whenever a listener is added.
 */
package screen.parts.editpanels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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

public class NodeEditor extends Editor implements TestTreeSelectionListener, PropertyChangeListener {
  @Override
  public void setSelectedNode(BaseNode baseNode) {
      // Saving before the switch writes the previous node's edits, because a pooled panel may be
      // rebound to the new node below.
      this.selectedNode = baseNode;

      if (currentEditor != null)
        currentEditor.save();

      // get/create editor accordingly
      NodeEditPanel thePanel = null;
      Class panelKey = null;

      // All shadow nodes share the ShadowPanel key whatever their own class.
      if (baseNode.isShadow()) {
        panelKey = ShadowPanel.class;
      } else {
        panelKey = baseNode.getClass();
      }

      thePanel = (NodeEditPanel) editPanelPool.get(panelKey);

      // Reuse path: the pooled panel is pointed at the new node and redraws itself.
      if (thePanel != null) {
        // configure editor
        thePanel.setCurrentTreeNode(baseNode);
        thePanel.updateView();
      } else {
        if (baseNode.isShadow()) {
          thePanel = new ShadowPanel(getRootFrame(), baseNode);
        } else if (baseNode instanceof TestNode) {
          thePanel = new TestEditPanel(getRootFrame(), (TestNode) baseNode);
        } else if ((baseNode instanceof SimpleDecisionNode)) {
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
        } else if (baseNode instanceof EmbeddedScaleQuestionNode) {
          thePanel = new EmbeddedQuestionEditPanel(getRootFrame(),
              (EmbeddedScaleQuestionNode) baseNode);
        } else if (baseNode instanceof CascadedSelectionNode) {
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

        // Pooling under the key sends later selections of the same kind into the reuse branch
        // above, so listeners are attached once per panel.
        editPanelPool.put(panelKey, thePanel);
        thePanel.addPropertyChangeListener("entity", new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            firePropertyChange("entity", evt.getOldValue(), evt.getNewValue());
          }
        });
        // The editor also listens to every property of the panel; propertyChange below passes
        // those events on.
        thePanel.addPropertyChangeListener(this);
      }

      setCurrentEditor(thePanel);
  }

  Map editPanelPool = new HashMap();
  private NodeEditPanel currentEditor;

  private void setCurrentEditor(NodeEditPanel currentEditor) {
    // The outgoing panel always leaves the viewport, but it is cleared of node and entity only
    // when a different panel replaces it; a reused panel has already been rebound.
    if (this.currentEditor != null) {
      editorScrollPane.getViewport().remove(this.currentEditor);

      if (currentEditor != this.currentEditor) {
        this.currentEditor.setCurrentTreeNode(null);
        this.currentEditor.setEntity(null);
      }
    }

    this.currentEditor = currentEditor;
    // Until the first selection the viewport shows the "Knoteneditor" label added in jbInit.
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

    // A layout failure is only printed; the editor is still constructed.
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
    this.add(editorScrollPane,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
    editorScrollPane.getViewport().add(jLabel1, null);
  }

  public BaseNode getSelectedNode() {
    return selectedNode;
  }

  public void save() {
    if (currentEditor != null)
      currentEditor.save();
  }

  /**
   * Cached result of the superclass listener lookup; null means it must be fetched again.
   */
  private PropertyChangeListener[] listeners = null;

  public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
    if (listeners == null) {
      // The superclass returns listeners registered for a named property wrapped in
      // PropertyChangeListenerProxy objects, and calling such a proxy forwards the event without
      // checking its name.
      listeners = super.getPropertyChangeListeners();
    }

    return listeners;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    super.addPropertyChangeListener(listener);
    // Clearing the cache makes the next lookup include the listener just added.
    listeners = null;
  }

  public void addPropertyChangeListener(String propertyName,
                                        PropertyChangeListener listener) {
    super.addPropertyChangeListener(propertyName, listener);
    listeners = null;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Because of the proxies, listeners added for "entity" also receive every other event a panel
    // sends here.
    PropertyChangeListener[] listeners = getPropertyChangeListeners();

    for (PropertyChangeListener listener : listeners) {
        listener.propertyChange(evt);
    }
  }
}

package screen.parts;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import screen.frames.RootFrame;
import screen.frames.SelectionFrameInterf;

import testtree.BaseNode;

/** Komponente zur Auswahl eines Baumknotens auf Basis der TreePanel-Komponente.
 *  Es werden zus\u00E4tzlich "W\u00E4hlen"- und "Abbrechen"-Buttons angezeigt; gew\u00E4hlt
 *  werden k\u00F6nnen nur Knoten der erlaubten Typen.
 */
@SuppressWarnings("ALL")
public class TreeNodeSelectionPanel extends Selectable implements TestTreeSelectionListener
  {
  private TreePanel treeBrowser;

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JButton selectButton = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  private BaseNode selectedNode;
  JButton cancelButton = new JButton();
  private List allowedTypes = new ArrayList();

  public TreeNodeSelectionPanel(RootFrame rootFrame)
    {
    // A null class adds no type restriction, so every node is allowed.
    this(rootFrame, null);
    }

  public TreeNodeSelectionPanel(RootFrame rootFrame, Class allowedClass)
    {
    this(rootFrame, allowedClass, null);
    }

  public TreeNodeSelectionPanel(RootFrame rootFrame, Class allowedClass, BaseNode currentNode)
    {
    treeBrowser = new TreePanel(rootFrame);
    treeBrowser.setTestTreeModel(rootFrame.getTestTreeModel());
    treeBrowser.addSelectionListener(this);
    // Must run before setSelectedNode below, which checks the allowed types.
    addAllowedClass(allowedClass);

    try
      {
      jbInit();
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }

    // Enables the select button only if the initial node is allowed.
    treeBrowser.setSelectedNode(currentNode);
    }

  public void setCallbackFrame(SelectionFrameInterf callbackFrame)
    {
    super.setCallbackFrame(callbackFrame);
    // Passed on so the tree panel reaches the same callback frame.
    treeBrowser.setCallbackFrame(callbackFrame);
    }

  public void setSelectWindow(boolean selectWindow)
    {
    super.setSelectWindow(selectWindow);
    treeBrowser.setSelectWindow(selectWindow);
    }

public TreeNodeSelectionPanel()
    {
    this(null);
    }

private void jbInit() throws Exception
    {

    this.setLayout(borderLayout1);
    treeBrowser.setPreferredSize(new Dimension(500, 400));
    selectButton.setEnabled(false);
    selectButton.setText("Wählen");
    selectButton.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        selectButton_actionPerformed(e);
        }
      });
    jPanel1.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    cancelButton.setText("Abbrechen");
    cancelButton.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        cancelButton_actionPerformed(e);
        }
      });
    this.add(treeBrowser, BorderLayout.CENTER);
    // The button row is put in the tree panel, not in this panel.
    treeBrowser.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(selectButton, null);
    jPanel1.add(cancelButton, null);

    }

  /** Wird nach dem Klick „W\u00E4hlen“ ausgef\u00FChrt */
  void selectButton_actionPerformed(ActionEvent e)
    {
    // Closes without changing the canceled flag; setSelectedNode already cleared it.
    getCallbackFrame().dispose();
    }

  public void save()
    {
    }

  public void setSelectedNode(BaseNode selectedNode)
    {
    this.selectedNode = selectedNode;
    // A null node with type restrictions set would throw in the allowed check.
    selectButton.setEnabled(isNodeAllowedAsSelection(selectedNode));
    SelectionFrameInterf cbf = getCallbackFrame();
    if (cbf != null) cbf.setCanceled(false);
    }

  /** True, wenn das gegeben Element als Auswahl erlaubt ist.
   * Ein Element ist als Auswahl erlaubt, wenn der Typ des Elementes
   * in {@link #allowedTypes} gelistet ist, oder wenn keine Typen vorgegeben sind.
   */
  private boolean isNodeAllowedAsSelection(BaseNode selectedNode)
    {
    if (allowedTypes == null || allowedTypes.size() == 0) return true; // jedes Element erlaubt
    return allowedTypes.contains(selectedNode.getClass());
    }

  /** Fügt die gegebene Klasse als TestTree-Element hinzu, für deren Instanzen das
   * TestTree-Element als Selektion gewählt werden darf */
  public void addAllowedClass(final Class c)
    {
    if (c != null)
      allowedTypes.add(c);
    }

  public BaseNode getSelectedNode()
    {
    return this.selectedNode;
    }

  void cancelButton_actionPerformed(ActionEvent e)
    {
    // Marks cancel before closing so the caller ignores the selection.
    getCallbackFrame().setCanceled(true);
    getCallbackFrame().dispose();
    }
  }

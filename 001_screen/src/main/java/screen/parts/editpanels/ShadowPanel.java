package screen.parts.editpanels;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import screen.frames.RootFrame;

import testtree.BaseNode;

/**
 * Dialog element that is used as the editor for shadow nodes of test trees or of sub test trees.
 */
public class ShadowPanel
    extends NodeEditPanel
{
  JPanel mainPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel infoLabel = new JLabel();

  /**
   * Constructor for JBuilder (no root frame scope, no initialization).
   */
  public ShadowPanel()
  {
    // A null node is harmless here because none of the methods use it.
    this((RootFrame) null, (BaseNode) null);
  }

  /**
   * Constructor with reference to the root frame instance and initialization with a specific test tree node.
   */
  public ShadowPanel(RootFrame rootFrame, BaseNode currentTreeNode)
  {
    super(rootFrame, currentTreeNode);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    updateView();
  }

  /**
   * Shadow nodes are not edited here, so there is nothing to display.
   */
  protected void updateView()
  {
    // no action
  }

  /**
   * Shadow nodes are not edited here, so there is nothing to update.
   */
  protected void updateEntity()
  {
    // no action
  }

  /**
   * Shadow nodes are not edited here, so there is nothing to save.
   */
  public void save()
  {
    // no action
  }

  /**
   * Initialize the on-screen components.
   */
  private void jbInit()
    throws Exception
  {
    mainPanel.setLayout(borderLayout2);
    this.setLayout(borderLayout1);
    this.borderLayout1.setHgap(0);
    this.borderLayout1.setVgap(0);
    infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    infoLabel.setText("<html>Dies ist ein Schatten-Knoten eines Teiltestbaums." +
      "<br><br>Um die Eigenschaften zu editieren, wählen Sie bitte" +
      "<br>direkt den Knoten im Teiltestbaum.</html>");
    this.add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(infoLabel, BorderLayout.CENTER);
  }
}

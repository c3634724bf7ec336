/*
 * Renders test-tree nodes as labels showing the node name, its node-number path and an icon from
 * IconFactory, and greys out nodes that are shadows or whose class is not selectable. Other values
 * keep the default tree rendering. The selectable classes and the shadow flag are set through the
 * public methods before rendering.
 */
package screen.parts;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import screen.icons.IconFactory;

import testtree.BaseNode;

@SuppressWarnings("ALL")
public class TestTreeCellRenderer extends DefaultTreeCellRenderer
  {
  private boolean shadowInGray = true;
  private List<Class> selectableNodeClasses = new ArrayList<Class>();

  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus)
    {
    Component c = super.getTreeCellRendererComponent(tree, value, selected,
                                                     expanded, leaf, row,
                                                     hasFocus);
    JLabel l = (JLabel) c; // We know it's a JLabel

    if (value instanceof BaseNode)
      {
      BaseNode tn = (BaseNode) value;
      String path = " (" + tn.getPathAsNodeNumberString() + ")";
      // The brackets and space alone make 3 characters, so the path is appended only when its
      // string is non-empty, e.g. "1.2" gives " (1.2)".
      l.setText(tn.name + (path.length() > 3 ? path : ""));

      // Only the grey case is set here; the superclass sets the normal foreground again on each
      // call.
      if (displayInGray(tn))
        l.setForeground(Color.lightGray);

      Icon i = IconFactory.getIcon(tn);
      // Without an icon for the node, the superclass's default icon stays.
      if (i != null)
        {
        l.setIcon(i);
        }
      }
    return l;
    }

  /** Berechnet, ob das gegebene Element in grau dargestellt werden soll. Das ist
   * der Fall für Shadow-Objekte ({@link BaseNode#isShadow()}), sofern {@link #isShadowInGray()}
   * gesetzt ist, sowie für nicht auswählbare Elemente.
   * */
  private boolean displayInGray(BaseNode tn)
    {
    boolean gray = false;
    gray |= shadowInGray && tn.isShadow();
    gray |= !isSelectableNode(tn);
    return gray;
    }
  
  private boolean isSelectableNode(BaseNode tn)
    {
    if (selectableNodeClasses == null || selectableNodeClasses.isEmpty())
      return true;
    // Matches the exact class only, so instances of subclasses of a listed class count as not
    // selectable.
    return selectableNodeClasses.contains(tn.getClass());
    }

  public void addSelectableNodeClass(Class c)
    {
    this.selectableNodeClasses.add(c);
    }

  public boolean isShadowInGray()
    {
    return shadowInGray;
    }

  public void setShadowInGray(boolean shadowInGray)
    {
    this.shadowInGray = shadowInGray;
    }
  }

/*
 * Stand-in for oracle.jdeveloper.layout.XYLayout (JDeveloper's layout library, not served by
 * any registry): places each component at the position and size of its XYConstraints.
 */
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Positions each visible component at its constraint offset inside the parent's insets, using its
 * preferred size for any width or height of 0 or less. A component without stored constraints is
 * placed at the origin. The preferred size is the fixed width or height when positive, otherwise
 * the furthest component edge plus the right or bottom inset.
 */
public class XYLayout implements LayoutManager2, Serializable
{
  private int width;
  private int height;
  private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

  public XYLayout()
  {
  }

  /** Fixed size of the container; 0 means the size the components need. */
  public XYLayout(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public int getWidth() { return width; }
  public void setWidth(int width) { this.width = width; }
  public int getHeight() { return height; }
  public void setHeight(int height) { this.height = height; }

  public void addLayoutComponent(Component comp, Object constr)
  {
    if (constr instanceof XYConstraints)
      constraints.put(comp, (XYConstraints) constr);
    else
      constraints.put(comp, new XYConstraints());
  }

  public void addLayoutComponent(String name, Component comp)
  {
    constraints.put(comp, new XYConstraints());
  }

  public void removeLayoutComponent(Component comp)
  {
    constraints.remove(comp);
  }

  private XYConstraints getConstraints(Component comp)
  {
    XYConstraints c = constraints.get(comp);
    return c == null ? new XYConstraints() : c;
  }

  /** Bounds of comp inside the insets; sizes of 0 or less take the preferred size. */
  private java.awt.Rectangle bounds(Container parent, Component comp)
  {
    Insets in = parent.getInsets();
    XYConstraints c = getConstraints(comp);
    Dimension pref = (c.width <= 0 || c.height <= 0) ? comp.getPreferredSize() : null;
    return new java.awt.Rectangle(in.left + c.x, in.top + c.y,
        c.width > 0 ? c.width : pref.width, c.height > 0 ? c.height : pref.height);
  }

  public void layoutContainer(Container parent)
  {
    synchronized (parent.getTreeLock()) {
      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component comp = parent.getComponent(i);
        if (comp.isVisible())
          comp.setBounds(bounds(parent, comp));
      }
    }
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int w = 0, h = 0;
      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component comp = parent.getComponent(i);
        if (comp.isVisible()) {
          java.awt.Rectangle r = bounds(parent, comp);
          w = Math.max(w, r.x + r.width);
          h = Math.max(h, r.y + r.height);
        }
      }
      return new Dimension(width > 0 ? width : w + in.right, height > 0 ? height : h + in.bottom);
    }
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container target)
  {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container target) { return 0.5f; }
  public float getLayoutAlignmentY(Container target) { return 0.5f; }
  public void invalidateLayout(Container target) { }

  public String toString()
  {
    return "XYLayout[width=" + width + ",height=" + height + "]";
  }
}

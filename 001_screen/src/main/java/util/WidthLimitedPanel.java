package util;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WidthLimitedPanel
extends JPanel
{
  // The preferred width
  private int preferredWidth;
  
  public JComponent focusComponent;
  
  public WidthLimitedPanel()
  {
    this(new WrapLayout());
  }
  
  public WidthLimitedPanel(LayoutManager layout)
  {
    super(layout);
  }

  /**
   *  Set the preferred width for the layout
   *
   *  @param preferredWidth
   */
  public void setPreferredWidth(int preferredWidth)
  {
    this.preferredWidth = preferredWidth;
  }
  
  public int getPreferredWidth(){
    return preferredWidth;
  }

  /**
   *  Use the preferred width in the layout
   */
  public Dimension getPreferredSize()
  {
    // A width of 0 or less means no limit. Example: with a natural width of 800 and a preferred
    // width of 600 the result is 600, but a minimum of 700 gives 700.
    Dimension size = super.getPreferredSize();

    // Narrow the width to the preferred width, but not below the
    // minimum width
    if (preferredWidth > 0
     && preferredWidth < size.width
    ){
      Dimension minimumSize = getMinimumSize();
      if (preferredWidth > minimumSize.width){
        size.width = preferredWidth;
      }
      else {
        size.width = minimumSize.width;
      }
    }
    // Otherwise the preferredWidth was bigger than the required
    // panel size, so just keep the preferred size

    return size;
  }
}

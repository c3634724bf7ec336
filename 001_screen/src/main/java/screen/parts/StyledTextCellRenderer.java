/*
 * Renders table cells either as an image loaded from a File value or as styled text, and enlarges
 * the row when the rendered content is taller than it.
 */
package screen.parts;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import util.SwingUtil;

/** TableCellRenderer that displays values as styled text (non-HTML) and files as image icons.
 */
@SuppressWarnings("serial")
public class StyledTextCellRenderer extends DefaultTableCellRenderer
  {
  public Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row, int column)
    {
    JLabel c;
    if (value instanceof File)
      {
      c = (JLabel) super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
      File f = (File) value;
      c.setIcon(new ImageIcon(f.getAbsolutePath()));
      }
    else
      {
      c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The same renderer instance paints every cell, so an icon left from an earlier File cell
      // must be cleared.
      c.setIcon(null);
      }
    int width = table.getColumnModel().getColumn(column).getWidth(); 
    c.setSize(width, 10);
    int height = c.getPreferredSize().height;
    //noinspection SuspiciousNameCombination
    c.setSize(width, height);
    height = c.getPreferredSize().height + 2;
    // Row height only grows here, so the tallest cell in a row decides it; e.g. preferred height
    // 40 needs a row of 42.
    if (table.getRowHeight(row) < height)
      table.setRowHeight(row, height);
    return c;
    }

  /**
   * Called by the superclass with the cell value; null becomes empty text.
   */
  protected void setValue(Object value)
    {
    SwingUtil.setStyledText(this, value == null ? "" : value.toString());
    }
  }

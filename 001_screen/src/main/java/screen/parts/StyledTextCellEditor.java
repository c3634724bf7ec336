/*
 * Edits table cells in a JTextPane shown inside a scroll pane, converting between the cell value's
 * string and styled text through SwingUtil. Each getTableCellEditorComponent call records the
 * table and row, loads the value through the custom delegate and sizes that row to the text.
 * Pressing Enter later resizes the same row to the pane's new minimum height.
 */
package screen.parts;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import util.SwingUtil;

/** TableCellEditor based on a styled text component (non-HTML). The row height is adapted
 * to the text when Enter is pressed.
 */
@SuppressWarnings("serial")
public class StyledTextCellEditor extends DefaultCellEditor
  {
  public StyledTextCellEditor(final JTextPane textPane)
    {
    // DefaultCellEditor needs a component, so a throwaway text field is passed and then replaced
    // by the text pane.
    super(new JTextField());

    editorComponent = textPane;
    this.scroll.setViewportView(textPane);
    
    SwingUtil.setStyledText(textPane, "");

    // A single click starts editing instead of the default two.
    this.clickCountToStart = 1;
    this.delegate = new EditorDelegate()
      {
      public void setValue(Object value)
        {
        SwingUtil.setStyledText(textPane, value != null ? value.toString() : "");
        }

      public Object getCellEditorValue()
        {
        String t = null;
          t = SwingUtil.getStyledText(textPane).trim();
        
        return t;
        }
      };
    textPane.addKeyListener(new KeyAdapter()
      {
      public void keyPressed(KeyEvent e)
        {
        // Deferred so the height is measured after the key press has changed the text; it uses the
        // table and row stored by the last getTableCellEditorComponent call, e.g. minimum height
        // 34 gives row height 50.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          SwingUtilities.invokeLater(new Runnable()
            {
            public void run()
              {
              int h = textPane.getMinimumSize().height + 16;
              if (table.getRowHeight(row) != h)
                {
                table.setRowHeight(row, h);
                textPane.requestFocus();
                }
              }
            });
        }
      });
    }

  JScrollPane scroll = new JScrollPane();
  int row;
  JTable table;

  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row, int column)
    {
    this.table = table;
    this.row = row;
    Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
      if (this.scroll.getViewport().getView() != c)
        scroll.setViewportView(c);
    int width = table.getColumnModel().getColumn(column).getWidth(); 
    // Fixing the width first makes the preferred height reflect wrapping at the column width; the
    // row then gets the minimum height plus 15, at least 15, e.g. 30 becomes 45.
    c.setSize(width, 10);
    int height = c.getPreferredSize().height;
    //noinspection SuspiciousNameCombination
    c.setSize(width, height);
    height = Math.max(c.getMinimumSize().height + 15, 15);
    if (table.getRowHeight(row) != height)
      table.setRowHeight(row, height);
    return this.scroll;
    }
  }

/*
 * Renders a table cell by putting an HTML-typed JEditorPane into this scroll pane and returning
 * the scroll pane itself, so one editor pane is reused for every cell and each call resets its
 * colors, border and text.
 */
package GaltaLio;

import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Zusatzklasse um den Text mehrzeilig innerhalb der Tabellenzelle darzustellen.
 */
public class TherOS_MultiLineCellRenderer extends JScrollPane implements
    TableCellRenderer {

  /**
   * The single editor pane shared by all cells; any property not set again in
   * getTableCellRendererComponent keeps the value from the cell rendered before.
   */
  JEditorPane jEditorPane = new JEditorPane();

  public TherOS_MultiLineCellRenderer() {
    jEditorPane.setContentType("text/html");
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    if (isSelected) {
      jEditorPane.setForeground(table.getSelectionForeground());
      jEditorPane.setBackground(table.getSelectionBackground());
    }
    else {
      jEditorPane.setForeground(table.getForeground());
      jEditorPane.setBackground(table.getBackground());
    }
    setFont(table.getFont());

    if (hasFocus) {
      // A focused cell gets the look-and-feel focus border; if it is also editable, the focus
      // colors replace the selection or normal colors set above.
      jEditorPane.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      if (table.isCellEditable(row, column)) {
        jEditorPane.setForeground(UIManager.getColor("Table.focusCellForeground"));
        jEditorPane.setBackground(UIManager.getColor("Table.focusCellBackground"));
      }
    }
    else {
      jEditorPane.setBorder(new EmptyBorder(1, 2, 1, 2));
    }

    jEditorPane.setEditable(true);
    jEditorPane.setText((value == null) ? "" : value.toString());
    // The viewport holds one view, so adding the same pane again on each call keeps it as that
    // view.
    getViewport().add(jEditorPane);

    // never show scrollbars
    setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    return this;
  }

  // this one for our use is just a simple setText() of the JEditorPane
  public void setData(Object value) {
    // Unlike the renderer, a null value here throws NullPointerException from toString.
    jEditorPane.setText(value.toString());
  }

}

/*
 * Renders a table header cell as a centered label in the header's colors and font; a name with a
 * newline becomes HTML with line breaks, any other name stays plain text.
 */
package GaltaLio;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Spaltenkopf, der "\n" im Spaltennamen als Zeilenumbruch zeigt.
 */
public class TherOS_MultiLineHeaderRenderer extends JLabel implements TableCellRenderer
{
  public TherOS_MultiLineHeaderRenderer()
  {
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);
    // Falls back to an etched border when the look and feel defines no header cell border.
    setBorder(UIManager.getBorder("TableHeader.cellBorder") != null
        ? UIManager.getBorder("TableHeader.cellBorder") : BorderFactory.createEtchedBorder());
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
  {
    if (table != null) {
      JTableHeader header = table.getTableHeader();
      if (header != null) {
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
      }
    }
    String text = value == null ? "" : value.toString();
    if (text.indexOf('\n') != -1) {
      // Escaping first keeps "&", "<" and ">" visible as text instead of HTML, so "A<B\nC" shows
      // as the two lines "A<B" and "C".
      text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
      text = "<html><center>" + text.replace("\n", "<br>") + "</center></html>";
    }
    setText(text);
    return this;
  }
}

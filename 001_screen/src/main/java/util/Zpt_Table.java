/*
 * A JTable whose constructors differ only in their model, and which all finish with the same
 * styling in init. That styling sets a grey or white background depending on read-only use,
 * 25-pixel rows, a bold centred header renderer and a grey selection. Enter is rebound so that it
 * moves focus to the next component and re-sends the key press to the table's parent, instead of
 * acting inside the table.
 */
package util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * JTable with a default look; the Enter key moves the focus on.
 *
 */
public class Zpt_Table
extends JTable
{

  public Zpt_Table(final boolean isReadOnly)
  {
    super();

    this.init(isReadOnly);
  }

  /**
   * Create a Table on a TableSorter model.
   *
   * @param isReadOnly
   *          Restriction to visualize readable areas in another color
   */
  public Zpt_Table(final TableSorter sorter, final boolean isReadOnly)
  {
    super(sorter);

    this.init(isReadOnly);
  }

  /**
   * Create a Table with the default view.
   */
  public Zpt_Table(final Zpt_TableModel tableModel, final boolean isReadOnly) {
    super(tableModel);
    init(isReadOnly);
  }

  /**
   * Create a Table with the default view.
   */
  public Zpt_Table(final DefaultTableModel tableModel, final boolean isReadOnly) {
    super(tableModel);
    init(isReadOnly);
  }

  void init(final boolean isReadOnly){
    //Color for read-only Fields
    if(isReadOnly) {
      this.setBackground(new Color(204, 204, 204));
    } else {
      this.setBackground(Color.WHITE);
    }

    // row height
    this.setRowHeight(25);

    JTableHeader header = this.getTableHeader();
    header.setDefaultRenderer(new Zpt_HeaderCellRenderer());

    this.setSelectionBackground(Color.GRAY);
    this.setSelectionForeground(Color.WHITE);

    ignoreKeyEvent(KeyEvent.VK_ENTER);
  }

  /**
   * Replaces any current selection with the single given row.
   */
  public void setSelectedRow(final int row) {
    final ListSelectionModel selectionModel = getSelectionModel();
    selectionModel.setSelectionInterval(row, row);
  }

  /**
   * The binding goes into the map used while the table itself has focus, which Swing consults
   * before the ancestor bindings. A new Object as key cannot clash with an existing action name.
   * Modifiers are 0, so only the bare key is taken over.
   */
  void ignoreKeyEvent(final int keyCode) {
    final InputMap inputMap = getInputMap();
    final ActionMap actionMap = getActionMap();

    final Object actionKey = new Object();
    inputMap.put(KeyStroke.getKeyStroke(keyCode, 0), actionKey);

    actionMap.put(actionKey, new IgnoreKeyAction(this, keyCode));
  }

  // Moves the focus on and passes the key press to the parent
  private static final class IgnoreKeyAction
  extends AbstractAction
  {
    private JComponent component_;
    private int keyCode_;
    private char keyChar_;

    public IgnoreKeyAction(final JComponent component, final int keyCode)
    {
      component_ = component;
      keyCode_ = keyCode;
      // The key code doubles as the character, so VK_ENTER, value 10, gives the newline character.
      keyChar_ = (char) keyCode;
    }

    public void actionPerformed(final ActionEvent e)
    {
      // Focus moves on before the event is re-sent. The parent then receives a pressed event with
      // this table as source and no modifiers; inside a JScrollPane that parent is the viewport.
      component_.transferFocus();

      final Container parent = component_.getParent();
      parent.dispatchEvent(
          new KeyEvent(
              component_,
              KeyEvent.KEY_PRESSED ,
              System.currentTimeMillis(),
              0,
              keyCode_,
              keyChar_
          )
      );
    }
  }

  /**
   * One label is reused for every header cell, so each call resets the text, font, border,
   * alignment and tooltip. Setting it opaque makes the label paint its own background.
   */
  class Zpt_HeaderCellRenderer extends JLabel implements TableCellRenderer {

    public Zpt_HeaderCellRenderer(){
      super();
    }
    /**
     * drawing headerfields
     */
    public Component getTableCellRendererComponent(
        final JTable table,
        final Object value,
        final boolean isSelected,
        final boolean hasFocus,
        final int row,
        final int column)
    {
      // Header values must not be null, because toString is called on them directly.
      setText(value.toString());
      setFont(table.getFont().deriveFont(Font.BOLD));
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      setHorizontalAlignment(JLabel.CENTER);
      setToolTipText("Klicken zum Sortieren");
      setOpaque(true);

      return this;
    }

  }

}

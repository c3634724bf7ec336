/*
 * Presents another TableModel in sorted row order without changing it, and keeps two lazily built
 * row maps between view and model. The sorting directives are kept in priority order. Header
 * clicks and the setters change them, and each change drops the maps and fires a data change so
 * the table re-reads. Cell access translates the view row through modelIndex. Each model event is
 * either passed on, translated to one view row or turned into a full refresh.
 */
package util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Sortierende Sicht auf ein TableModel. Ein Klick auf einen Spaltenkopf schaltet die
 * Spalte zwischen aufsteigend, absteigend und unsortiert um (mit Strg bleiben die
 * anderen Sortierspalten erhalten, mit Umschalt geht es rueckwaerts). Die Zeilen der
 * Sicht werden mit modelIndex/viewIndex auf die Zeilen des Modells abgebildet.
 * Die Werte einer Spalte werden als Comparable verglichen, sonst ueber ihren Text.
 */
public class TableSorter extends AbstractTableModel
{
  /**
   * The direction values are -1, 0 and 1, which the header click handler relies on to cycle with
   * plain arithmetic.
   */
  public static final int DESCENDING = -1;
  public static final int NOT_SORTED = 0;
  public static final int ASCENDING = 1;

  /**
   * Throws ClassCastException for values of different types; compareValues catches it and falls
   * back to text.
   */
  public static final Comparator COMPARABLE_COMPARATOR = new Comparator() {
    public int compare(Object o1, Object o2)
    { return ((Comparable) o1).compareTo(o2);
    }
  };

  public static final Comparator LEXICAL_COMPARATOR = new Comparator() {
    public int compare(Object o1, Object o2)
    { return o1.toString().compareTo(o2.toString());
    }
  };

  /** Eine Sortierspalte mit ihrer Richtung. */
  public static class Directive
  {
    private final int column;
    private final int direction;

    public Directive(int column, int direction)
    {
      this.column = column;
      this.direction = direction;
    }

    public int getColumn()
    { return column;
    }

    public int getDirection()
    { return direction;
    }
  }

  protected TableModel tableModel;

  private JTableHeader tableHeader;
  /**
   * Both maps are null while stale and are rebuilt on demand; viewToModel[v] is the model row
   * shown at view row v.
   */
  private int[] viewToModel;
  private int[] modelToView;
  /**
   * Earlier entries take priority, and a later column only breaks the ties of the earlier ones.
   */
  private List<Directive> sortingColumns = new ArrayList<Directive>();
  /**
   * Keyed by the exact column class, as the wrapped model reports it.
   */
  private final Map<Class, Comparator> columnComparators = new HashMap<Class, Comparator>();
  private final MouseAdapter headerListener = new HeaderClickHandler();
  private final TableModelListener modelListener = new ModelHandler();

  public TableSorter()
  {
  }

  public TableSorter(TableModel tableModel)
  {
    setTableModel(tableModel);
  }

  public TableSorter(TableModel tableModel, JTableHeader tableHeader)
  {
    setTableModel(tableModel);
    setTableHeader(tableHeader);
  }

  public TableModel getTableModel()
  { return tableModel;
  }

  public void setTableModel(TableModel model)
  {
    // The listener moves from the old model to the new one, while the sorting directives stay as
    // they are.
    if (tableModel != null)
      tableModel.removeTableModelListener(modelListener);
    tableModel = model;
    if (tableModel != null)
      tableModel.addTableModelListener(modelListener);
    clearMapping();
    // A structure change makes the table rebuild its columns and re-read all rows.
    fireTableStructureChanged();
  }

  public JTableHeader getTableHeader()
  { return tableHeader;
  }

  /** Haengt den Klick-Handler an den Kopf und zeigt die Sortierrichtung als Pfeil. */
  public void setTableHeader(JTableHeader header)
  {
    if (tableHeader != null) {
      tableHeader.removeMouseListener(headerListener);
      TableCellRenderer r = tableHeader.getDefaultRenderer();
      // Restores the renderer that was wrapped, so replacing the header does not stack arrow
      // renderers.
      if (r instanceof ArrowHeaderRenderer)
        tableHeader.setDefaultRenderer(((ArrowHeaderRenderer) r).delegate);
    }
    tableHeader = header;
    if (tableHeader != null) {
      tableHeader.addMouseListener(headerListener);
      tableHeader.setDefaultRenderer(new ArrowHeaderRenderer(tableHeader.getDefaultRenderer()));
    }
  }

  public boolean isSorting()
  { return !sortingColumns.isEmpty();
  }

  private Directive getDirective(int column)
  {
    for (Directive d : sortingColumns) {
      if (d.column == column)
        return d;
    }
    return null;
  }

  public int getSortingStatus(int column)
  {
    Directive d = getDirective(column);
    return d == null ? NOT_SORTED : d.direction;
  }

  public void setSortingStatus(int column, int status)
  {
    Directive d = getDirective(column);
    // Removing and re-adding moves the column to the end of the list, so it becomes the
    // lowest-priority sort key.
    if (d != null)
      sortingColumns.remove(d);
    if (status != NOT_SORTED)
      sortingColumns.add(new Directive(column, status));
    sortingChanged();
  }

  /** Die Sortierspalten in ihrer Rangfolge (zum Sichern und Wiederherstellen). */
  public List getSortingColumns()
  { return new ArrayList<Directive>(sortingColumns);
  }

  public void setSortingColumns(List columns)
  {
    sortingColumns = new ArrayList<Directive>();
    // The list is expected to hold Directive objects, such as those returned by getSortingColumns.
    if (columns != null)
      sortingColumns.addAll(columns);
    sortingChanged();
  }

  public void cancelSorting()
  {
    sortingColumns.clear();
    sortingChanged();
  }

  public void setColumnComparator(Class type, Comparator comparator)
  {
    if (comparator == null)
      columnComparators.remove(type);
    else
      columnComparators.put(type, comparator);
  }

  protected Comparator getComparator(int column)
  {
    // A comparator registered for the column class wins; otherwise Comparable classes use
    // compareTo and all others compare by toString.
    Class type = tableModel.getColumnClass(column);
    Comparator c = columnComparators.get(type);
    if (c != null)
      return c;
    return Comparable.class.isAssignableFrom(type) ? COMPARABLE_COMPARATOR : LEXICAL_COMPARATOR;
  }

  private void sortingChanged()
  {
    clearMapping();
    fireTableDataChanged();
    if (tableHeader != null)
      tableHeader.repaint();
  }

  private void clearMapping()
  {
    viewToModel = null;
    modelToView = null;
  }

  private int compareRows(int row1, int row2)
  {
    for (Directive d : sortingColumns) {
      Object o1 = tableModel.getValueAt(row1, d.column);
      Object o2 = tableModel.getValueAt(row2, d.column);
      int result;
      // Null sorts before any value in ascending order; since the result is negated for
      // descending, nulls then come last.
      if (o1 == null && o2 == null)
        result = 0;
      else if (o1 == null)
        result = -1; // leere Werte zuerst
      else if (o2 == null)
        result = 1;
      else
        result = compareValues(d.column, o1, o2);
      if (result != 0)
        return d.direction == DESCENDING ? -result : result;
    }
    // The model row order breaks ties and is not negated, so equal rows keep their model order in
    // either direction.
    return row1 - row2; // stabil: sonst gleiche Zeilen behalten die Reihenfolge des Modells
  }

  private int compareValues(int column, Object o1, Object o2)
  {
    try {
      return getComparator(column).compare(o1, o2);
    }
    catch (ClassCastException e) { // gemischte Typen in einer Spalte
      return LEXICAL_COMPARATOR.compare(o1, o2);
    }
  }

  private int[] getViewToModel()
  {
    if (viewToModel == null) {
      // Without sorting the map is the identity, e.g. [0, 1, 2].
      int n = tableModel == null ? 0 : tableModel.getRowCount();
      Integer[] rows = new Integer[n];
      for (int i = 0; i < n; i++)
        rows[i] = Integer.valueOf(i);
      if (isSorting()) {
        // Sorts the model row numbers by compareRows; column values B, C, A sorted ascending give
        // viewToModel [2, 0, 1].
        Arrays.sort(rows, new Comparator<Integer>() {
          public int compare(Integer a, Integer b)
          { return compareRows(a.intValue(), b.intValue());
          }
        });
      }
      viewToModel = new int[n];
      for (int i = 0; i < n; i++)
        viewToModel[i] = rows[i].intValue();
    }
    return viewToModel;
  }

  /** Zeile des Modells zur Zeile der Sicht. */
  public int modelIndex(int viewIndex)
  { return getViewToModel()[viewIndex];
  }

  /** Zeile der Sicht zur Zeile des Modells. */
  public int viewIndex(int modelIndex)
  {
    if (modelToView == null) {
      int[] v2m = getViewToModel();
      modelToView = new int[v2m.length];
      // Inverts the map, so viewToModel [2, 0, 1] gives modelToView [1, 2, 0].
      for (int i = 0; i < v2m.length; i++)
        modelToView[v2m[i]] = i;
    }
    return modelToView[modelIndex];
  }

  // ------------------------------------------------------------ TableModel

  public int getRowCount()
  { return tableModel == null ? 0 : tableModel.getRowCount();
  }

  public int getColumnCount()
  { return tableModel == null ? 0 : tableModel.getColumnCount();
  }

  public String getColumnName(int column)
  { return tableModel.getColumnName(column);
  }

  public Class getColumnClass(int column)
  { return tableModel.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column)
  { return tableModel.isCellEditable(modelIndex(row), column);
  }

  /**
   * Only rows are translated; column indexes pass through unchanged.
   */
  public Object getValueAt(int row, int column)
  { return tableModel.getValueAt(modelIndex(row), column);
  }

  public void setValueAt(Object value, int row, int column)
  { tableModel.setValueAt(value, modelIndex(row), column);
  }

  // ------------------------------------------------------------ Hilfsklassen

  private class ModelHandler implements TableModelListener
  {
    public void tableChanged(TableModelEvent e)
    {
      // Without sorting, view and model rows coincide, so the event is passed on as it is.
      if (!isSorting()) {
        clearMapping();
        fireTableChanged(e);
        return;
      }
      // A header-row event means the structure changed and the column indexes in the directives no
      // longer hold, so sorting is cancelled.
      if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
        cancelSorting();
        fireTableChanged(e);
        return;
      }
      // Eine einzelne geaenderte Zelle ausserhalb der Sortierspalten laesst die Ordnung gleich.
      int column = e.getColumn();
      // Only a single-cell update in an unsorted column, with the inverse map already built, is
      // translated to its view row; any other event rebuilds the order.
      if (e.getFirstRow() == e.getLastRow() && column != TableModelEvent.ALL_COLUMNS
          && getSortingStatus(column) == NOT_SORTED && modelToView != null
          && e.getType() == TableModelEvent.UPDATE) {
        int viewRow = viewIndex(e.getFirstRow());
        fireTableChanged(new TableModelEvent(TableSorter.this, viewRow, viewRow, column, e.getType()));
        return;
      }
      clearMapping();
      fireTableDataChanged();
    }
  }

  private class HeaderClickHandler extends MouseAdapter
  {
    public void mouseClicked(MouseEvent e)
    {
      JTableHeader h = (JTableHeader) e.getSource();
      TableColumnModel columnModel = h.getColumnModel();
      // The click position gives a view column, which is converted to the model column that the
      // directives use.
      int viewColumn = columnModel.getColumnIndexAtX(e.getX());
      if (viewColumn == -1)
        return;
      int column = columnModel.getColumn(viewColumn).getModelIndex();
      if (column == -1)
        return;
      // The status is read before the other columns are cleared, so a plain click still advances
      // this column from its current state.
      int status = getSortingStatus(column);
      if (!e.isControlDown()) {
        sortingColumns.clear();
      }
      // NOT_SORTED -> ASCENDING -> DESCENDING -> NOT_SORTED (mit Umschalt rueckwaerts)
      status = status + (e.isShiftDown() ? -1 : 1);
      // Adding 4 keeps the operand positive for the -2 that Shift can produce. Without Shift, 0
      // goes to 1, 1 to -1 and -1 to 0; with Shift, 0 goes to -1, -1 to 1 and 1 to 0.
      status = (status + 4) % 3 - 1;
      setSortingStatus(column, status);
    }
  }

  private static class Arrow implements Icon
  {
    private final boolean descending;
    private final int size;

    Arrow(boolean descending, int size)
    {
      this.descending = descending;
      this.size = size;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      // At size 12 the triangle is 7 high and starts 2 below y; a descending arrow has its base on
      // top and points down.
      int h = size / 2 + 1;
      int top = y + (size - h) / 2;
      int[] xs = { x, x + size, x + size / 2 };
      int[] ys = descending ? new int[] { top, top, top + h } : new int[] { top + h, top + h, top };
      g.setColor(c.getForeground().darker());
      g.fillPolygon(xs, ys, 3);
    }

    public int getIconWidth()
    { return size;
    }

    public int getIconHeight()
    { return size;
    }
  }

  /** Zeigt den Kopf wie der bisherige Renderer und davor den Pfeil der Sortierrichtung. */
  private class ArrowHeaderRenderer implements TableCellRenderer
  {
    private final TableCellRenderer delegate;

    ArrowHeaderRenderer(TableCellRenderer delegate)
    {
      this.delegate = delegate;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
      Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (c instanceof JLabel) {
        JLabel label = (JLabel) c;
        label.setHorizontalTextPosition(JLabel.LEFT);
        // The directives use model columns, so the view column is converted whenever a table is
        // present.
        int modelColumn = table == null ? column : table.convertColumnIndexToModel(column);
        int status = getSortingStatus(modelColumn);
        // The arrow scales with the header font and is left off for unsorted columns.
        label.setIcon(status == NOT_SORTED ? null : new Arrow(status == DESCENDING, label.getFont().getSize()));
      }
      return c;
    }
  }
}

/*
 * A table model over a Vector of row Vectors and a Vector of column names, both kept by reference,
 * so setValueAt changes the caller's rows. Column types come from the first row. Edit rights come
 * from one column index or, once it is set, from a Vector of Integer column numbers. The setters
 * replace data without firing a table event.
 */
package util;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class Zpt_TableModel
extends AbstractTableModel
{

  private Vector            tableColumnNames;
  private Vector            tableData;
  /**
   * -1 matches no column, so nothing is editable until a column is set.
   */
  private int               editableColumn   = -1;
  private Vector            editableColumns  = null;

  public Zpt_TableModel(final Vector newData, final Vector newColNames)
  {
    this.tableColumnNames = newColNames;
    this.tableData = newData;
  }

  public void setData(final Vector newData)
  {
    this.tableData = newData;
  }

  public void setColumnNames(final Vector newColNames)
  {
    this.tableColumnNames = newColNames;
  }

  // Methoden muessen ueberschrieben werden
  @Override
  public int getColumnCount()
  {
    // Anzahl der Spalten
    return tableColumnNames.size();
  }

  @Override
  public int getRowCount()
  {
    // Anzahl der Zeilen
    return tableData.size();
  }

  @Override
  public String getColumnName(final int col)
  {
    // Spaltenname wird zurückgegeben
    return (String) tableColumnNames.elementAt(col);
  }

  @Override
  public Object getValueAt(final int row, final int col)
  {
    // Zellinhalt zurückgeben
    final Vector rowVec = (Vector) tableData.elementAt(row);
    return rowVec.elementAt(col);
  }

  /**
   * Uses the class of the value in row 0, so Integer cells there give Integer.class and the number
   * renderer. An empty table or a null first cell gives String.
   */
  @Override
  public Class getColumnClass(final int c)
  {
    final String s = "";
    if (getRowCount() > 0 && getValueAt(0, c) != null) {
      return getValueAt(0, c).getClass();
    }
    else {
      return s.getClass();
    }
  }

  public void setEditableColumn(final int colNo)
  {
    editableColumn = colNo;
  }

  public void setEditableColumns(final Vector newColsVec)
  {
    editableColumns = newColsVec;
  }

  // nur die gesetzte Spalte bzw. die Spalten im Vector sind modifizierbar
  @Override
  public boolean isCellEditable(final int row, final int col)
  {
    // The row is ignored. contains relies on Integer.equals, so the Vector must hold Integer
    // objects: a Vector holding 2 makes column 2 editable in every row.
    final Integer colInteger = new Integer(col);
    if (editableColumns == null) {
      if (col == editableColumn) {
        return true;
      }
      else {
        return false;
      }
    }
    else { // Vector mit modifizierbaren Spalten
      if (editableColumns.contains(colInteger)) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  @Override
  public void setValueAt(final Object value, final int row, final int col)
  {
    final Vector rowVec = (Vector) tableData.elementAt(row);
    // A null value is stored as the text --, and listeners are told about this one cell only.
    if (value != null) {
      rowVec.setElementAt(value, col);
    }
    else {
      rowVec.setElementAt("--", col);
    }
    this.fireTableCellUpdated(row, col);
  }

}

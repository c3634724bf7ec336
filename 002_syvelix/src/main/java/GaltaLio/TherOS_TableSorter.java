/*
 * Adds nothing to util.TableSorter; each constructor passes its arguments straight to the matching
 * superclass constructor, so all sorting comes from there.
 */
package GaltaLio;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import util.TableSorter;

/**
 * Sortierende Sicht auf ein Tabellenmodell (siehe util.TableSorter).
 */
public class TherOS_TableSorter extends TableSorter
{
  public TherOS_TableSorter()
  {
  }

  public TherOS_TableSorter(TableModel tableModel)
  {
    super(tableModel);
  }

  public TherOS_TableSorter(TableModel tableModel, JTableHeader tableHeader)
  {
    super(tableModel, tableHeader);
  }
}

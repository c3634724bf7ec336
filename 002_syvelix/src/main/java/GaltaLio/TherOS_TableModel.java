package GaltaLio;

import java.util.Vector;

import util.Zpt_TableModel;

/**
 * Tabellenmodell aus einem Vector von Zeilen-Vectoren und den Spaltennamen;
 * editierbar sind nur die mit setEditableColumn(s) gesetzten Spalten (siehe Zpt_TableModel).
 */
public class TherOS_TableModel extends Zpt_TableModel
{
  /**
   * Only passes rows and column names on. The editing rules come from Zpt_TableModel.
   */
  public TherOS_TableModel(Vector rowData, Vector columnNames)
  {
    super(rowData, columnNames);
  }
}

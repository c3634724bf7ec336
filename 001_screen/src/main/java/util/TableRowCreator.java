/*
 * Turns an element into a one-column row, with a fixed limit of 10 rows.
 */
package util;

public class TableRowCreator {
  
  public Object[] getColumns(Object anElement) {
    Object[] o = new Object[1];
    o[0] = anElement;
    return o;
  }
  
  public int getMaxRowCount(){
    return 10;
  }
  
}

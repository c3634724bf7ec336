/*
 * A single lazily created object whose string form is ?, the JDBC placeholder, when it is
 * concatenated into SQL.
 */
package util;

public class SqlParameter {
  
  private static SqlParameter instance;
  
  private SqlParameter() {
  }
  
  public static SqlParameter getInstance() {
    if (instance == null) instance = new SqlParameter();
    return instance;
  }
  
  public String toString() {
    return "?";
  }
}

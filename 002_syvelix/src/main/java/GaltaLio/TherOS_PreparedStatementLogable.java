/*
 * Each setter binds the value on the wrapped statement and then records a printable form under the
 * same index, and toString merges those forms into the SQL text. The execute methods do not clear
 * the records, so values from earlier calls remain until they are overwritten.
 */
package GaltaLio;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * PreparedStatement, der sich die gesetzten Werte merkt: toString() gibt den SQL-Befehl
 * mit den Werten an Stelle der '?' zurueck (nur fuer das Protokoll, ausgefuehrt wird
 * immer der Befehl mit Parametern).
 */
public class TherOS_PreparedStatementLogable
{
  private final PreparedStatement pstmt;
  private final String sql;
  private final List<Object> werte = new ArrayList<Object>();

  public TherOS_PreparedStatementLogable(Connection connection, String sql) throws SQLException
  {
    this.sql = sql;
    this.pstmt = connection.prepareStatement(sql);
  }

  /**
   * JDBC indexes start at 1, and the list is padded with nulls up to index: setInt(3, 5) on an
   * empty list gives [null, null, 5], and the unset gaps print as "null".
   */
  private void merke(int index, Object wert)
  {
    while (werte.size() < index)
      werte.add(null);
    werte.set(index - 1, wert);
  }

  public void setString(int index, String wert) throws SQLException
  { pstmt.setString(index, wert); merke(index, wert == null ? null : "'" + wert.replace("'", "''") + "'");
  }

  public void setInt(int index, int wert) throws SQLException
  { pstmt.setInt(index, wert); merke(index, Integer.valueOf(wert));
  }

  public void setLong(int index, long wert) throws SQLException
  { pstmt.setLong(index, wert); merke(index, Long.valueOf(wert));
  }

  public void setDouble(int index, double wert) throws SQLException
  { pstmt.setDouble(index, wert); merke(index, Double.valueOf(wert));
  }

  public void setDate(int index, java.sql.Date wert) throws SQLException
  { pstmt.setDate(index, wert); merke(index, wert == null ? null : "'" + wert + "'");
  }

  public void setTimestamp(int index, java.sql.Timestamp wert) throws SQLException
  { pstmt.setTimestamp(index, wert); merke(index, wert == null ? null : "'" + wert + "'");
  }

  public void setObject(int index, Object wert) throws SQLException
  { pstmt.setObject(index, wert); merke(index, wert instanceof String ? "'" + wert + "'" : wert);
  }

  public void setBytes(int index, byte[] wert) throws SQLException
  { pstmt.setBytes(index, wert); merke(index, wert == null ? null : "<" + wert.length + " Bytes>");
  }

  public boolean execute() throws SQLException
  { return pstmt.execute();
  }

  public int executeUpdate() throws SQLException
  { return pstmt.executeUpdate();
  }

  public ResultSet executeQuery() throws SQLException
  { return pstmt.executeQuery();
  }

  public void close() throws SQLException
  { pstmt.close();
  }

  /** Der Befehl mit den gesetzten Werten an Stelle der Parameter. */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    int n = 0;
    boolean inText = false;
    for (int i = 0; i < sql.length(); i++) {
      char c = sql.charAt(i);
      // Each quote flips inText, so a '?' inside a string literal is copied unchanged; a doubled
      // quote flips twice and leaves the state as it was.
      if (c == '\'')
        inText = !inText;
      if (c == '?' && !inText) {
        // Placeholders beyond the recorded values stay "?": for "A=? AND B='?'" with only index 1
        // set to 5 the result is "A=5 AND B='?'".
        sb.append(n < werte.size() ? String.valueOf(werte.get(n)) : "?");
        n++;
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}

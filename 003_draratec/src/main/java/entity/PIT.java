/*
 * Describes a session type in a three-level hierarchy (category 1, category 2, type), each level
 * with an id, a name and a short code. The deepest level with a nonzero id decides both the A/B/C
 * code from getPITString and the short code from getVarCounter. getVarCounter2 pads that code into
 * a fixed-width variable prefix.
 */
package entity;

import draratec.config.Variable;

public class PIT extends Entity implements Cloneable   {
  public int dbKat1ID;
  public String dbKategorie1;
  public String dbShort1;
  public int dbKat2ID;
  public String dbKategorie2;
  public String dbShort2;
  public boolean dbWithCounter;
  public int dbCountIncrement;
  public int dbNumberOfCountedSession;
  public int dbTypID;
  public String dbName;
  public String dbShort3;
  public int dbCountOfTestSessions;

  public PIT()   {

  }


  protected String getDbIdFieldName() {
    return "SITZUNGSTYPEN_NR";
  }


  /**
   * Indents 12 spaces for a type, 6 for category 2 and none for category 1; a test count of 1
   * appends " (1 Test)", and 3 appends " (3 Tests)".
   */
  public String toString()   {
    String s;
    if ((dbName != null) && !dbName.trim().equals(""))   {
      s = "            " + dbName;
    }   else   {
      if ((dbKategorie2 != null) && !dbKategorie2.trim().equals(""))   {
        s = "      " + dbKategorie2;
      }   else   {
        s = dbKategorie1;
      }
    }
    if (dbCountOfTestSessions > 0)   {
      s += " (" + dbCountOfTestSessions + " Test"
           + ((dbCountOfTestSessions != 1) ? "s" : "")
           + ")";
    }
    return s;
  }

  /**
   * For example, dbTypID 0 and dbKat2ID 7 give "B7"; if both are 0 the result is "A" plus
   * dbKat1ID, even when that is 0.
   */
  public String getPITString() {
    String s = "";
    if (dbTypID != 0)   {
      s = "C" + dbTypID;
    }   else   {
      if (dbKat2ID != 0) {
        s = "B" + dbKat2ID;
      } else {
        s = "A" + dbKat1ID;
      }
    }
    return s;
  }


  public String getVarCounter() {
    String s = "";
    if (dbTypID != 0) {
      s = dbShort3;
    } else {
      if (dbKat2ID != 0) {
        s = dbShort2;
      } else {
        s = dbShort1;
      }
    }
    return s;
  }

  /**
   * Long names give 7 characters: the code is padded with underscores or cut to 4, plus the last 3
   * digits of cnt when counted, so "AB" with cnt 5 gives "AB__005". Short names keep only the
   * first 2 characters.
   */
  public String getVarCounter2(int cnt)   {
    String noOfSession = "";
    if (Variable.longVarNames) {
      if (this != null) {
        noOfSession += getVarCounter().trim();
        noOfSession = (noOfSession + "_______").substring(0, 4);
        if (this.dbWithCounter) {
          String no = "000" + cnt;
          no = no.substring(no.length() - 3);
          noOfSession += no;
        }
      }
      noOfSession = (noOfSession + "_______").substring(0, 7);
    } else {
      if (this != null) {
        noOfSession += getVarCounter().trim();
        if (this.dbWithCounter) {
          noOfSession += this.dbShort2.trim();
          String no = "00" + cnt;
          int l = Math.min(noOfSession.length(), 2);
          no = no.substring(no.length() - 2 + l);
          noOfSession += no;
        }
      }
      noOfSession = (noOfSession + "__").substring(0, 2);
    }
    return noOfSession;
  }

  public PIT clone() {

    try  {
        return (PIT) super.clone();
    }catch(CloneNotSupportedException e) {
        e.printStackTrace();
        return null;
    }
  }
  
  public String getPK() {
    return "(PIT-ID = " + this.getDbIdX() +")";
  }
  
  public void setTestId(long testId) {
  }

  public long getTestId() {
    return 0L;
  }
  
}

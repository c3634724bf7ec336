package persister;

import entity.AnswerScalePoint;
import entity.PIT;
import entity.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.SQLString;

/**
 * Persister for retrieving PIT entity objects.
 */
public class PITPersister extends BasePersister {

  public PITPersister(PersisterFactory2 persisterFactory) {
    super(persisterFactory);
  }

  protected Class getEntityClass() {
    return PIT.class;
  }

  public String getNumberFieldName() {
    return "SITZUNGSTYPEN_NR";
  }

  public String getNameFieldName() {
    return "SITZUNGSTYPEN_NAME";
  }

  protected String getTableName() {
    return "zpt_sitzungstypen_kat k1 JOIN zpt_sitzungstypen_kat2 k2 ON k1.id=k2.kat_1_id JOIN sitzungstypen st ON k2.id = st.kategorie_nr";
  }

  /**
   * Retrieve all PITs.
   *
   * @return  List of Entity Objects.
   */
  public List<PIT> retrieveAll() {
    return retrieveAllRelevant(null, null);
  }

  /**
   * Retrieve all relevant PITs without counting test sessions.
   *
   * @param whereCondition  String with the where condition (WHERE not included)
   * @param additionalJoin  additional Join condition 
   * @return  List of PIT entities
   */
  public List<PIT> retrieveAllRelevant(String whereCondition, String additionalJoin) {
    // A null list means no counting is done.
    List<Test> tl = null;
    return retrieveAllRelevant(whereCondition, additionalJoin, tl);
  }
 
  /**
   * Retrieve all relevant PITs and count the completed test sessions
   * of the given test per session type.
   * We need
   * 1st Level: Category
   * 2nd Level: Category, but only with the relevant PITs
   * 3rd Level: the PIT, which is relevant anyways
   *
   * @param whereCondition   String with the where condition (WHERE not included)
   * @return  List of PIT entities
   */
  public List<PIT> retrieveAllRelevant(String whereCondition, String additionalJoin, Test test) {
    List<Test> tl = new ArrayList<Test>();
    tl.add(test);
    return retrieveAllRelevant(whereCondition, additionalJoin, tl);
  }
  
  /**
   * Retrieve all relevant PITs and count the completed test sessions
   * of the given tests per session type.
   * We need
   * 1st Level: Category
   * 2nd Level: Category, but only with the relevant PITs
   * 3rd Level: the PIT, which is relevant anyways
   *
   * @param whereCondition   String with the where condition (WHERE not included)
   * @return  List of PIT entities
   */
  public List<PIT> retrieveAllRelevant(String whereCondition, String additionalJoin, List<Test> tests) {
    // A null or empty condition adds no WHERE clause. Any other text is used as it stands, and the
    // caller must leave out the keyword.
    if (whereCondition == null) whereCondition = "";

    if (!whereCondition.equals("")) {
      whereCondition = (" WHERE " + whereCondition);
    }
    
    // The join text goes between the table name and the WHERE clause, so it must refer to the
    // aliases k1, k2 or st.
    if (additionalJoin == null) additionalJoin = "";
    
    List<PIT> resultList = new ArrayList<PIT>();

    // level 3 rows (filtered), plus one row per level 1 and per level 2 category
    List<List> l = retrieveListListCustomSQL(
      "SELECT k1.ID AS Kat1ID, k1.kategorie_name AS kategorie1, substr(k1.kategorie_name||'  ',1,2) AS short1, " +
             "k2.ID AS Kat2ID, k2.name AS kategorie2, substr(k2.kuerzel||'  ',1,2) AS short2, " +
             "st.sitzungstypen_nr, st.sitzungstypen_name AS name, substr(st.kuerzel||'  ',1,2) AS short3, " +
        "k2.mit_zaehlung, k2.zaehlung_schrittweite " +
        "FROM " + getTableName() + "\n" + additionalJoin + whereCondition + " UNION " +
        " SELECT k1.ID AS Kat1ID, k1.kategorie_name, substr(k1.kategorie_name||'  ',1,2), " +
            "0, ' ', ' ', " +
            "0, ' ', ' ', " +
            "'N', NULL" +
        " FROM zpt_sitzungstypen_kat k1" +
        " UNION " +
        " SELECT k1.ID, k1.kategorie_name, substr(k1.kategorie_name||'  ',1,2), " +
            "k2.ID, k2.name, substr(k2.kuerzel||'  ',1,2), " +
            "0, ' ', ' ', " +
            "k2.mit_zaehlung, k2.zaehlung_schrittweite" +
        " FROM zpt_sitzungstypen_kat k1" +
        " JOIN zpt_sitzungstypen_kat2 k2 ON k1.id=k2.kat_1_id " +
        " ORDER BY 2, 5, 8");
        
    // count the completed test sessions of the given tests per session type
    Map<Integer, Integer> sessionTypeCounterMap = new HashMap<Integer, Integer>();
    boolean withCounterOfTestSessions = tests != null && tests.size() > 0;
    // Both the map and the IN list for session types are built only when tests and rows exist. If
    // the IN list were empty, the SQL would be invalid.
    if (withCounterOfTestSessions && !l.isEmpty() && !tests.isEmpty()) {
      String testIds = "";
      for (Test test : tests) {
        testIds += (testIds.length() > 0 ? ", " : "")+test.dbId;
      }
      testIds = "("+ testIds + ")";
      List<String> sessionTypeList = new ArrayList<String>();
      for (List pitList : l) {
        // The list also holds the 0 from every header row. No session has type 0, so the 0 finds
        // nothing.
        sessionTypeList.add("" + pitList.get(6));
      }
      String sessionTypes = SQLString.concat(sessionTypeList, ",", false);
      sessionTypes = "(" +sessionTypes +")";

      String sql = 
        "SELECT sitzungstypen_nr, COUNT(*) \n" +
        "FROM klient2test k2t\n" + 
        "WHERE testcompleted='Y' AND testid IN "+testIds+" AND k2t.sitzungstypen_nr IN "+sessionTypes+"\n" +
        "GROUP BY sitzungstypen_nr";
        
      List<List> sessionCounters = retrieveListListCustomSQL(sql);
      for (List aCounter : sessionCounters) {
        // The numbers are read as text and parsed again, so the result does not depend on which
        // Number type the driver returns.
        int no = Integer.parseInt("" + aCounter.get(0));
        int cnt = Integer.parseInt("" + aCounter.get(1));
        sessionTypeCounterMap.put(no, cnt);
      }
    }
    
    int lastKat2ID = 0;
    boolean level3exists = false;
    for (List pitList : l) {
      PIT p = new PIT();
      p.dbKat1ID      = Integer.parseInt("" + pitList.get(0));
      p.dbKategorie1  = (String)pitList.get(1);
      p.dbShort1      = (String)pitList.get(2);
      p.dbKat2ID      = Integer.parseInt("" + pitList.get(3));
      p.dbKategorie2  = (String)pitList.get(4);
      p.dbShort2      = (String)pitList.get(5);
      p.dbTypID       = Integer.parseInt("" + pitList.get(6));
      p.dbName        = (String)pitList.get(7);
      p.dbShort3      = (String)pitList.get(8);
      // Only "J" switches the counter on. The header union uses 'N', and NULL reads as the text
      // "null", so both leave it off.
      p.dbWithCounter = ("" + pitList.get(9)).equals("J");
      Object countIncrement = pitList.get(10);
      // A NULL step size, which is always the case for level 1 headers, becomes 0.
      p.dbCountIncrement = countIncrement == null ? 0 : Integer.parseInt("" + countIncrement);

      if (withCounterOfTestSessions) {
        Integer count = sessionTypeCounterMap.get(p.dbTypID);
        // Session types with no completed sessions keep the default count in PIT.
        if (count != null) p.dbCountOfTestSessions = count;
      }
    
      // Starts a new row in the result unless this row is a level 2 header that directly follows a
      // previous level 2 header with no level 3 rows in between. Sorting by category 1 name,
      // category 2 name and session type name places each header first, because ' ' sorts before
      // the names. For example, k1 A, then k2 B, then st C, D gives the order A, A/B, A/B/C,
      // A/B/D.
      if (p.dbTypID != 0 || p.dbKat2ID == lastKat2ID || level3exists) {
        level3exists = false;
      }
      else {
        //new level2 reached.
        //if level2 had no element (level3) which was relevant,
        //the previous level two is not needed and can be removed
        //from the result list.
        PIT last = resultList.get(resultList.size()-1);
        // A level 1 header has Kat2ID 0 and is always kept. Only an empty level 2 header is
        // dropped. A level 2 header that is the last row in the list is never checked, so it stays
        // in the result.
        if (last.dbKat2ID != 0) {
          resultList.remove(last);
        }
      }
      lastKat2ID = p.dbKat2ID;
      // This flag is reset when a new row starts and set again by every level 3 row.
      level3exists |= (p.dbTypID != 0);
      resultList.add(p);
    }
    return resultList;
  }
  
  public static String getJoin4SessionsWithDiagnoses() {
    return 
      "JOIN sitzungen sitz ON st.sitzungstypen_nr = sitz.sitzungstypen_nr " +
      "JOIN zpt_diagnose diag ON sitz.sitzungs_nr=diag.sitzungs_nr ";
  }

  public static String getJoin4SessionsWithTest(Test test) {
    List<Test> l = new ArrayList<Test>();
    l.add(test);
    return getJoin4SessionsWithTests(l);
  }
  
  /**
   * An empty list gives "IN ()", which is not valid SQL, so callers must pass at least one test.
   */
  public static String getJoin4SessionsWithTests(List<Test> tests) {
    String testIds = "";
    for (Test test : tests) {
      if (testIds.length() > 0) testIds += ", ";
      testIds += test.dbId;
    }
    testIds = "("+ testIds + ")";
    // The joined alias k2t is not used in the SELECT list of retrieveAllRelevant. Joining more
    // than one session to the same type repeats a row, and UNION removes the repeats.
    return "JOIN klient2test k2t ON st.sitzungstypen_nr = k2t.sitzungstypen_nr AND testcompleted='Y' AND testid IN "+testIds+" ";
  }
  
  /**
   * This returns the largest number of diagnoses of this kind that any one session of this type
   * has.
   */
  public int getMaxCount4Diagnoses(AnswerScalePoint kind, PIT pit) {
    String sql = 
      "SELECT MAX(anz) \n" +
      "FROM (SELECT COUNT(*) AS anz \n" +
            "FROM diagnums \n" +
            "WHERE art = " + kind.dbScaleValue + "\n" +
            "AND sitztypnum = " + pit.dbTypID + "\n" +
            "GROUP BY sitzungs_nr) diag";
    List l = retrieveStringListCustomSQL(sql);
    try {
      // If there are no matching rows, MAX gives NULL. The parse then fails and 0 is returned.
      int i = Integer.parseInt("" + l.get(0));
      return i;
    }
    catch(NumberFormatException ex) {
      return 0;
    }
  }

  /**
   * This returns the distinct counter values of this session type in the test's sessions, sorted
   * in ascending order. Only sessions whose completion flag is not 'N' and clients who are not
   * sample cases are counted.
   */
  public List<Number> retrieveAllSessionNumbers(Test test, PIT pit) {
    String sql = 
      "SELECT DISTINCT s2t.sitzungstyp_zaehler \n" +
      "FROM sitzung2typ s2t \n" +
      "JOIN testsession ts ON s2t.testsessionid = ts.id \n" +
      "JOIN klient k ON s2t.klient_nr = k.klient_nr \n" +
      "WHERE sitzungstypen_nr=" + pit.dbTypID + "\n" + 
      "AND testid=" + test.dbId + " AND ts.testcompleted<>'N' AND (k.musterfall='N' or k.musterfall IS NULL) \n" +
      "ORDER BY 1";
    List<String> lString = retrieveStringListCustomSQL(sql);
    List<Number> lNumber = new ArrayList<Number>();
    for (Object s : lString) {
      lNumber.add(Long.parseLong("" + s));
    }
    return lNumber;
  }
}

/*
 * Builds SQL for evaluations of client test data and turns the result rows into row lists,
 * PitIdentifier objects, pole descriptions and a merged research result set. Most query methods
 * collect the test ids and the (test, element) tuples of the requested subtests, items or tree
 * nodes. They add a point-in-time condition built from PitIdentifier pairs and, for statistics, a
 * comparison-sample condition, then run the text through retrieveListListCustomSQL. When the
 * database dialect reports no standard deviation support, the statistics methods load the raw
 * values again and fill the deviation column in Java. retrieveResearchData groups the configured
 * variables into sub-selects and then runs the descriptive, diagnosis and value queries into one
 * MyResultSet, in that order. retrievePitsOfRange keeps its last arguments and result in instance
 * fields and reuses them when it is called again with equal arguments.
 */
package persister;

import entity.AnswerScalePoint;
import entity.Item;
import entity.Klient;
import entity.PIT;
import entity.PoleDescription;
import entity.Subtest;
import entity.Test;
import entity.TestSession;
import entity.Therapeut;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import draratec.config.CountType;
import draratec.config.ResearchConfigDetails;
import draratec.config.SampleCompare;
import draratec.config.Variable;
import draratec.graphics.renderer.PitIdentifier;

import ralritix.FGSettings;

import testtree.QuestionNode;

import util.SQLString;

/**
 * Datenbankoperationen für Auswertungen
 */
public class EvaluationPersister extends BasePersister {

  /**
   * Cutoff used as a date literal in several queries: only sessions dated strictly before it are
   * returned, so sessions stored with a far-future date stay out of PIT lists and research data.
   * The field is public, static and not final, so a change to it affects every query built
   * afterwards.
   */
  public static String MIN_DATE_4_SESSION_NOT_YET_COMPLETED = "2999-12-30";

  public EvaluationPersister(PersisterFactory persisterFactory) {
    super(persisterFactory);
  }

  @Override
  protected Class getEntityClass() {
    // This persister has no single entity class, so the base-class handling that depends on one
    // cannot be used here and any call throws. The deprecated overloads in this class also throw
    // and name the PitIdentifier-based variant to use instead.
    throw new UnsupportedOperationException("EvaluationPersister.getEntityClass()");
  }

  /**
   * Lade Rohwerte von Subtests/Skalen der angegebenen Klienten
   * @deprecated {@link #retrieveEvaluation4Subtests(Klient, List, Collection)} verwenden
   * @param k Klient
   * @param subtests Liste von Skalen; jede Skale wird durch ein Subtest-Objekt repräsentiert
   * @param sessionCount Anzahl Sitzungen
   * @param sessionType Sitzungstyp
   * @param thisSessionOnly true-> Sitzungszähler sessionCount des Typs sessionType; false -> die letzten sessionCount Sitzungen des Typs sessionType
   */
  @Deprecated
  public List<List> retrieveEvaluation4Subtests(Klient k, List<Subtest> subtests, int sessionCount, String sessionType, boolean thisSessionOnly) {
    throw new UnsupportedOperationException("retrieveEvaluation4Subtests(Klient k, List<Subtest> subtests, int sessionCount, String sessionType, boolean thisSessionOnly)");
  }

  /**
   * Lade Rohwerte von Subtests/Skalen der angegebenen Klienten
   * @param k Klient
   * @param subtests Liste von Skalen; jede Skale wird durch ein Subtest-Objekt repräsentiert
   * @param pits Liste von Prozessindikatoren
   * @return Zeilen mit den Feldern: testsession.id, Subtestno, StdWert, Sitzungstypen_zähler, pit.name(Sitzungstypen_name), pit.nummer(sitzungstypen_nr), testsession.testid, sitzungs_datum, subtestname, skalenname (Skalenname nicht gesetzt, dafür wird '''' verwendet)
   */
  public List<List> retrieveEvaluation4Subtests(Klient k, List<Subtest> subtests, Collection<PitIdentifier> pits) {
    // Null or empty subtests or PITs return an empty list before any SQL is built. This also keeps
    // the tuple helpers from being called with an empty collection, for which they would return
    // "(null)".
    if (subtests == null || subtests.isEmpty() ||
        pits == null || pits.isEmpty()) {
      return new ArrayList();
    }
    // Three fragments feed the query: the distinct test ids as a plain IN list, the (testid,
    // subtestno) tuples that limit which standard values are joined, and the PIT condition on
    // (counter, session type number). Each result row is one subtest value from one completed
    // session of client k at one of the PITs, ordered by session date.
    String testIds = getUsedTestIdsAsString(subtests, null, null);
    String testIdSubtestNoPairs = getTestIdSubtestNoPairsAsString(subtests);
    String pointInTimeWhere = getPointInTimeWhere(pits);
    String sql =
        "SELECT testsession.id, sstw.SubtestNo, sstw.stdwert, sitzungstyp_zaehler, " +
        "sitzungstypen_name, sitzungstypen_nr, testsession.testid, sitzungs_datum, st.subtestname, '''' " +
        "FROM testsession " +
        "JOIN SITZUNG2TYP ON (testsession.id=Sitzung2Typ.TestSessionId) " +
        "JOIN subtest_stdwerte sstw ON (sstw.testsessionid=testsession.id AND testsession.testid IN " + testIds +
        "AND " + persisterFactory.sql.inTuple(true, 11, new String[]{"testsession.testid", "subtestno"}) + " IN " + testIdSubtestNoPairs + ") " +
        "JOIN subtest st ON st.testid=testsession.testid AND st.subtestno=sstw.subtestno " +
        "WHERE " +
        "testsession.testcompleted<>'N' " +
        pointInTimeWhere +
        " AND sitzung2typ.klient_nr =\t" + k.dbKlient_Nr + " ORDER BY sitzung2typ.sitzungs_datum";
    List<List> l = retrieveListListCustomSQL(sql);
    return l;
  }

  /**
   * The fragment starts with " AND ", so it has to be appended after an existing WHERE condition.
   * It keeps only rows whose (sitzungstyp_zaehler, sitzungstypen_nr) tuple is one of the PITs;
   * with two PITs it reads " AND <tuple> IN (<pit1>,<pit2>) ", each part produced by inTuple and
   * getPitIdPair.
   */
  protected String getPointInTimeWhere(Collection<PitIdentifier> pits) {
    String pitInfos = getPitIdsAsString(pits);
    String pointInTimeWhere = " AND " + persisterFactory.sql.inTuple(true, 11, new String[]{"sitzungstyp_zaehler", "sitzungstypen_nr"}) +
                              " IN " + pitInfos + " ";
    return pointInTimeWhere;
  }

  /**
   * Concatenates one inTuple per subtest, separated by ", ", and wraps the result in parentheses,
   * which gives the right-hand side of a tuple IN condition. The order follows the collection's
   * iteration order. For an empty collection the loop never runs and the result is "(null)", which
   * is why every caller rejects empty input first.
   */
  protected String getTestIdSubtestNoPairsAsString(Collection<Subtest> subtests) {
    String testIdSubtestNoPairs = null;
    for (Subtest subtest : subtests) {
      testIdSubtestNoPairs =
            (testIdSubtestNoPairs == null ? "" : testIdSubtestNoPairs + ", ") +
            persisterFactory.sql.inTuple(true, 11, new String[]{subtest.dbTestId+"", subtest.dbSubtestNo+""});
    }
    testIdSubtestNoPairs = "(" + testIdSubtestNoPairs + ")";
    return testIdSubtestNoPairs;
  }

  /**
   * Uses the same construction as the subtest helper, with one (testid, itemno) tuple per item. An
   * empty collection likewise yields "(null)".
   */
  protected String getTestIdItemNoPairsAsString(Collection<Item> items) {
      String testIdItemNoPairs = null;
      for (Item item : items) {
        testIdItemNoPairs =
              (testIdItemNoPairs == null ? "" : testIdItemNoPairs + ", ") +
              persisterFactory.sql.inTuple(true, 11, new String[]{item.dbTestId+"", item.dbItemNo+""});
      }
      testIdItemNoPairs = "(" + testIdItemNoPairs + ")";
      return testIdItemNoPairs;
    }

  /**
   * Builds (testid, path) tuples for tree nodes. The path from getPathAsNodeNumberString goes
   * through SQLString.escape so it ends up as a quoted literal. This inTuple overload is called
   * without the numeric argument that the numeric pair helpers pass.
   */
  protected String getTestIdTreeNodePathPairsAsString(Collection<QuestionNode> treeNodes) {
    String testIdTreeNodePathPairs = null;
    for (QuestionNode node : treeNodes) {
      testIdTreeNodePathPairs =
            (testIdTreeNodePathPairs == null ? "" : testIdTreeNodePathPairs + ", ") +
            persisterFactory.sql.inTuple(true, new String[]{node.getTreeNode().dbTestId+"",
                                              "" + SQLString.escape(node.getPathAsNodeNumberString())});
            // Pfade müssen im SQL-Ausdruck in Hochkommata stehen: treenodepath IN ('0.1', '0.2', '0.3')
    }
    testIdTreeNodePathPairs = "(" + testIdTreeNodePathPairs + ")";
    return testIdTreeNodePathPairs;
  }

  /**
   * Joins the tuple text that each PitIdentifier produces for itself through getPitIdPair with
   * commas and wraps it in parentheses. The pair order produced there has to line up with the
   * (sitzungstyp_zaehler, sitzungstypen_nr) tuple used in getPointInTimeWhere.
   */
  private String getPitIdsAsString(Collection<PitIdentifier> pits) {
    String pitInfos = null;
    for (PitIdentifier pit : pits) {
      pitInfos =
            (pitInfos == null ? "" : pitInfos + ",") +
            pit.getPitIdPair(persisterFactory.sql);
    }
    pitInfos = "(" + pitInfos + ")";
    return pitInfos;
  }

  /**
   * Lade Item-Werte der angegebenen Klienten mit Bezug zu Testname und Item-Name
   * @deprecated {@link #retrieveEvaluation4Items(Klient, List, Collection)} verwenden
   * @param k
   * @param items
   * @param sessionCount
   * @param sessionType
   * @param thisSessionOnly
   */
  @Deprecated
  public List<List> retrieveEvaluation4Items(Klient k, List<Item> items, int sessionCount, String sessionType, boolean thisSessionOnly) {
    throw new UnsupportedOperationException("retrieveEvaluation4Items(Klient k, List<Item> items, int sessionCount, String sessionType, boolean thisSessionOnly)");
  }

  /**
   * Lade Item-Werte der angegebenen Klienten mit Bezug zu Testname und Item-Name
   * @param k
   * @param items
   * @param pits Liste von Prozessindikatoren
   * @return Zeilen mit den Feldern: answer.TestSessionId, answer.ItemNo, answer.AnswerScaleValue, sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr, answer.testid, sitzungs_datum, it.itemname, '''' (Skalenname)
   */
  public List<List> retrieveEvaluation4Items(Klient k, List<Item> items, Collection<PitIdentifier> pits) {
    if (items == null || items.isEmpty() ||
        pits == null || pits.isEmpty()) {
      return new ArrayList();
    }
    // Items are read from the answer table. The join with SITZUNG2TYP carries the test id list,
    // and the WHERE clause keeps only the requested (testid, itemno) tuples and PITs of client k,
    // so each row is one answer scale value with its session data and item name.
    String testIds = getUsedTestIdsAsString(null, items, null);
    String testIdItemNoPairs = getTestIdItemNoPairsAsString(items);
    String pointInTimeWhere = getPointInTimeWhere(pits);
    String sql =
     "SELECT answer.TestSessionId, answer.ItemNo, answer.AnswerScaleValue, sitzungstyp_zaehler, " +
     "sitzungstypen_name, sitzungstypen_nr," +
     "answer.testid, sitzungs_datum, it.itemname, '''' " +
     "FROM ANSWER " +
     "JOIN SITZUNG2TYP ON (answer.TestSessionId=Sitzung2Typ.TestSessionId AND answer.TestId IN " + testIds + ") " +
     "JOIN item it ON it.testid=answer.testid AND it.itemno=answer.itemno " +
     "WHERE " + persisterFactory.sql.inTuple(true, 11, new String[]{"answer.TestId", "answer.ItemNo"}) + " IN " + testIdItemNoPairs +
     pointInTimeWhere +
     " AND sitzung2typ.klient_nr =\t" + k.dbKlient_Nr + "ORDER BY sitzung2typ.sitzungs_datum";
    List<List> l = retrieveListListCustomSQL(sql);
    return l;
  }

 /**
  * Lade Rohwerte von Baumknoten der angegebenen Klienten
  * @param k Klient
  * @param treeNodes Liste von Baumknoten; jeder Baumknoten wird durch ein QuestionNode-Objekt repräsentiert
  * @param pits Liste von Prozessindikatoren
  * @return Zeilen mit den Feldern: answer.TestSessionId, answer.TreeNodeNo, answer.AnswerScaleValue, sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr,answer.testid, sitzungs_datum, tn.nodename, answer.treenodepath
  */
  public List<List> retrieveEvaluation4TreeNodes(Klient k, Collection<QuestionNode> treeNodes, Collection<PitIdentifier> pits) {
    if (treeNodes == null || treeNodes.isEmpty() ||
        pits == null || pits.isEmpty()) {
      return new ArrayList();
    }
    // Tree-node answers are chosen by (testid, treenodepath) tuples, so the path decides which
    // answers are returned, not only the node number. The path is also returned as the last
    // column, where the other two variants return a literal.
    String testIds = getUsedTestIdsAsString(null, null, treeNodes);
    String testIdItemNoPairs = getTestIdTreeNodePathPairsAsString(treeNodes);
    String pointInTimeWhere = getPointInTimeWhere(pits);
    String sql =
     "SELECT answer.TestSessionId, answer.TreeNodeNo, answer.AnswerScaleValue, sitzungstyp_zaehler, " +
     "sitzungstypen_name, sitzungstypen_nr," +
     "answer.testid, sitzungs_datum, tn.nodename, answer.treenodepath " +
     "FROM ANSWER " +
     "JOIN SITZUNG2TYP ON (answer.TestSessionId=Sitzung2Typ.TestSessionId AND answer.testid IN " + testIds + ") " +
     "JOIN treenode tn ON tn.testid=answer.testid AND tn.treenodeno=answer.treenodeno " +
     "WHERE " + persisterFactory.sql.inTuple(true, new String[]{"answer.TestId", "answer.treenodepath"}) + " IN " + testIdItemNoPairs +
     pointInTimeWhere +
     " AND sitzung2typ.klient_nr =\t" + k.dbKlient_Nr + "ORDER BY sitzung2typ.sitzungs_datum";
    List<List> l = retrieveListListCustomSQL(sql);
    return l;
  }

  /**
   * Lade Statistiken von Subtests/Skalen der angegebenen Klienten. Es wird jeweils der Mittelwert bestimmt.
   * @deprecated {@link #retrieveStatistics4Subtests(Klient, List, Collection, SampleCompare, Map)} verwenden
   * @param k
   * @param subtests Liste von Skalen; jede Skale wird durch ein Subtest-Objekt repräsentiert
   * @param statPoints Liste von Prozessindikatoren
   * @param sc Objekt SampleCompare: welche Vergleichsmengen sollen ausgelesen werden?
   * @param normValueDataSource Erforderliche Subtest-Normwert-Datenquellen (abhaengig vom Test)
   */
  @Deprecated
  public List<List> retrieveStatistics4Subtests(Klient k, List<Subtest> subtests, List<String> statPoints, SampleCompare sc,
                Map<Test, String> normValueDataSource) {
    throw new UnsupportedOperationException("retrieveStatistics4Subtests(Klient k, List<Subtest> subtests, List<String> statPoints, SampleCompare sc, Map<Test, String> normValueDataSource)");
  }

  /**
   * Lade Statistiken von Subtests/Skalen der angegebenen Klienten. Bei speziellen Normwerten werden diese je Prozessindikator geliefert.
    * @param k
   * @param subtests Liste von Skalen; jede Skale wird durch ein Subtest-Objekt repräsentiert
   * @param pits Liste von Prozessindikatoren
   * @param sc Objekt SampleCompare: welche Vergleichsmengen sollen ausgelesen werden?
   * @param normValueDataSource Erforderliche Subtest-Normwert-Datenquellen (abhaengig vom Test)
   * @return Zeilen mit den Feldern: sitzungstyp_zaehler, sitzungstypen_name, SubtestNo, Mittelwert, Standardabweichung, testid, subtestname, sitzungstypen_nr, ''
   */
  @SuppressWarnings("unchecked")
  public List<List> retrieveStatistics4Subtests(Klient k, List<Subtest> subtests, Collection<PitIdentifier> pits, SampleCompare sc,
                Map<Test, String> normValueDataSource) {
    // Only the specialNormValues comparison reads stored norm values. Every other SampleCompare
    // value goes to the four-argument overload, which computes the statistics from the sample's
    // own session data.
    if (sc != SampleCompare.specialNormValues) {
      //  Statistiken netto ermitteln
      return retrieveStatistics4Subtests(k, subtests, pits, sc);
    }
    if (subtests == null || subtests.size() == 0 ||
        pits == null || pits.isEmpty()) {
      return new ArrayList();
    }
    String testIds = getUsedTestIdsAsString(subtests, null, null);
    String testAndSubtestNos = getTestIdSubtestNoPairsAsString(subtests);
    List testAndNormDataSource = new ArrayList();
    // Spezielle Normwerte aufbereiten: Liste von Test-Normdatenquellen-Paaren: "(a,b)" > "((a,b),(a,c),(b,aa),(b,bb))"
    for (Map.Entry<Test, String> entry : normValueDataSource.entrySet()) {
      // Each map entry contributes one (test id, data source name) tuple, with the name escaped as
      // a string literal. The tuples are joined with commas and wrapped in parentheses, so an
      // empty map gives "()", which is handled next.
      testAndNormDataSource.add(persisterFactory.sql.inTuple(true, 100, new String[]{entry.getKey().dbId+"", "" + SQLString.escape(entry.getValue())}));
    }
    String testAndNormDataSourceStr =
      "("+SQLString.concat(testAndNormDataSource, ",", false)+")";
    if (testAndNormDataSourceStr.equals("()")) {
      // Sonderfall: keine Normdatenquelle vorhanden:
      // Trotzdem die Leer-Menge in SQL ausdrücken, da "IN ()" nicht erlaubt ist
      testAndNormDataSourceStr = "("+persisterFactory.sql.inTuple(true, 100, new String[]{"NULL", "NULL"})+")";
    }
    // Norm values are looked up per subtest and must match both the chosen data source for their
    // test and one of the requested (testid, subtestno) tuples. The WHERE conditions on normvalue
    // columns are not true for the NULLs of unmatched LEFT JOIN rows, so a subtest without a
    // matching norm value produces no row.
    String sql =
      "SELECT normvalue.SubtestNo, normvalue.Average, normvalue.StdDeviation, st.testid, st.subtestname " +
      "FROM subtest st " +
      "LEFT JOIN SubtestNormValue normvalue ON (st.testid=normvalue.testid AND st.subtestno=normvalue.subtestno " +
      "AND st.testid IN " + testIds + ") " +
      "WHERE " + persisterFactory.sql.inTuple(true, 100, new String[]{"normvalue.testid", "normvalue.datasourcename"}) + " IN " + testAndNormDataSourceStr + " " +
      " AND " + persisterFactory.sql.inTuple(true, 11, new String[]{"normvalue.testid", "normvalue.subtestno"})+ " IN " + testAndSubtestNos ;
    List<List> normValueList = retrieveListListCustomSQL(sql);
    // Die geladenen Normwerte werden für jeden Prozessindikator wiederholt.
    // Spalten: sitzungstyp_zaehler, sitzungstypen_name, SubtestNo, Average, StdDeviation, testid, subtestname, sitzungstypen_nr, ''
    List<List> l = new ArrayList();
    // The result is the cross product of PITs and norm rows in PIT-major order: 2 PITs and 3 norm
    // rows give 6 rows, the first 3 for the first PIT. The columns are rearranged to the layout of
    // the four-argument statistics overload, so callers can read both kinds of result in the same
    // way.
    for (PitIdentifier pit : pits) {
      for (List normVal : normValueList) {
        ArrayList row = new ArrayList();
        row.add(pit.getPitCounter());
        row.add(pit.getPitDescription());
        row.add(normVal.get(0));
        row.add(normVal.get(1));
        row.add(normVal.get(2));
        row.add(normVal.get(3));
        row.add(normVal.get(4));
        row.add(pit.getPitTypeNo());
        row.add("");
        l.add(row);
      }
    }
    return l;
  }

  
  /**
   * Lade Statistiken von Subtests/Skalen der angegebenen Klienten. Es wird jeweils der Mittelwert bestimmt.
   * @deprecated {@link #retrieveStatistics4Subtests(Klient, List, Collection, SampleCompare)} verwenden
   * @param k
   * @param subtests Liste von Skalen; jede Skale wird durch ein Subtest-Objekt repräsentiert
   * @param statPoints Liste von Prozessindikatoren
   * @param sc Objekt SampleCompare: welche Vergleichsmengen sollen ausgelesen werden?
   */
  @Deprecated
  public List<List> retrieveStatistics4Subtests(Klient k, List<Subtest> subtests, List<String> statPoints, SampleCompare sc) {
    throw new UnsupportedOperationException("retrieveStatistics4Subtests(Klient k, List<Subtest> subtests, List<String> statPoints, SampleCompare sc)");
  }

  /**
   * Lade Statistiken von Subtests/Skalen der angegebenen Klienten. Es werden jeweils Mittelwert und Standardabweichung bestimmt.
   * @param k
   * @param subtests Liste von Skalen; jede Skale wird durch ein Subtest-Objekt repräsentiert
   * @param pits Liste von Prozessindikatoren
   * @param sc Objekt SampleCompare: welche Vergleichsmengen sollen ausgelesen werden?
   * @return Zeilen mit den Feldern: sitzungstyp_zaehler, sitzungstyp_name, subtest_stdwerte.SubtestNo, average(stdwert), stddev(stdwert), testsession.testid, subtest.subtestname, sitzungstypen_nr, '''' (Skalenname)
   */
  public List<List> retrieveStatistics4Subtests(Klient k, List<Subtest> subtests, Collection<PitIdentifier> pits, SampleCompare sc) {
    if (subtests == null || subtests.size() == 0 ||
        pits == null || pits.isEmpty()) {
      return new ArrayList();
    }
    // noCompareSample asks for no comparison statistics, so an empty list is returned without any
    // query.
    if (sc == SampleCompare.noCompareSample) {
      return new ArrayList();
    }
    String testIds = getUsedTestIdsAsString(subtests, null, null);
    String testAndSubtestNos = getTestIdSubtestNoPairsAsString(subtests);
    String pointInTimeWhere = getPointInTimeWhere(pits);
    // The comparison-sample condition decides which clients' sessions enter the averages. For
    // allPatients it is empty, so all completed sessions at the given PITs count. Client k is used
    // only to choose that sample, not as a filter of its own.
    String sampleCompareCondition = getSampleCompareCondition(k, sc);
    // Averages and deviations are grouped by PIT (counter, name, type number) and by subtest, so
    // each row sums up all sample values of one subtest at one PIT. The deviation expression comes
    // from the dialect helper. When the dialect cannot compute it, column 4 is overwritten
    // afterwards.
    String sql =
      "SELECT sitzungstyp_zaehler, sitzungstypen_name, sstw.SubtestNo, avg(stdwert), "+
      persisterFactory.sql.stddev("stdwert")+", testsession.testid, "+
      "st.subtestname, sitzungstypen_nr, '''' "+ // '' = Skalenname
      "FROM testsession " +
      "JOIN SITZUNG2TYP s2t ON (testsession.id=s2t.TestSessionId AND testsession.testid IN " + testIds + ") " +
      "JOIN subtest_stdwerte sstw ON (sstw.testsessionid=testsession.id " +
      " AND " + persisterFactory.sql.inTuple(true, 11, new String[]{"testsession.testid", "sstw.subtestno"}) + " IN " + testAndSubtestNos + ")"+
      "JOIN subtest st ON st.testid=testsession.testid AND st.subtestno=sstw.subtestno "+
      "WHERE testsession.testcompleted<>'N' " +
      pointInTimeWhere +
      sampleCompareCondition +
      " GROUP BY sitzungstyp_zaehler, sitzungstypen_name, sstw.SubtestNo, testsession.testId, subtestname, sitzungstypen_nr";

    List<List> l = retrieveListListCustomSQL(sql);
    // Without a database deviation function, column 4 is filled from raw values. The same PIT
    // fragment, sample condition and tuple list are passed on, so the raw query applies the same
    // session filters as the aggregate.
    if (!persisterFactory.sql.isStdDevSupported()) {
      computeSubtestStdDev4Sample(l, pointInTimeWhere, sampleCompareCondition, testAndSubtestNos);
    }
    return l;
  }

  /**
   * Loads each single value behind the aggregates, one row per subtest value, in the raw layout
   * that filterSample expects: value, testid, subtestno, type number, counter and, in place of a
   * path, the same literal that the aggregate query puts in its column 8.
   */
  private void computeSubtestStdDev4Sample(List<List> l, String pointInTimeWhere, String sampleCompareCondition, String testAndSubtestNos) {
    String sql =
        "SELECT stdwert, testsession.testid, sstw.subtestno, sitzungstypen_nr, "+
        "sitzungstyp_zaehler, '''' FROM testsession " + // '' = Skalenname
        "JOIN SITZUNG2TYP s2t ON (testsession.id=s2t.TestSessionId) " +
        "JOIN subtest_stdwerte sstw ON (sstw.testsessionid=testsession.id "+
        " AND " + persisterFactory.sql.inTuple(true, 11, new String[]{"testsession.testid", "sstw.subtestno"}) + " IN " + testAndSubtestNos + ")"+
        " JOIN subtest st ON st.testid=testsession.testid AND st.subtestno=sstw.subtestno "+
        " WHERE " +
        " testsession.testcompleted<>'N'" +
        pointInTimeWhere +
        sampleCompareCondition;

    List<List> allRawData = retrieveListListCustomSQL(sql);
    // Jetzt von der Gesamt-Liste aller Rohdaten für Standardabweichungen diejenigen filtern, die die Standardabweichung
    // der ursprünglichen Daten-Liste betreffen:
    fillStdDevColumnFromRawData(l, allRawData);
  }

  /**
   * Innerhalb der Liste listWithStdDevColumn2Fill werden die Standardabweichungen berechnet und in Spalte 4 eingesetzt.
   * Erwartete Spalten: 0 sitzungstyp_zaehler, 2 Element-Nr., 5 testid, 7 sitzungstypen_nr, 8 Baumknoten-Pfad (bzw. leer)
   * @param listWithStdDevColumn2Fill
   * @param allRawData4StdDevComputation
   */
  protected void fillStdDevColumnFromRawData(List<List> listWithStdDevColumn2Fill, List<List> allRawData4StdDevComputation) {

    // Every aggregate row scans the whole raw list, so the work grows with the product of both
    // sizes. The rows of the passed list are changed in place; no new list is created.
    for (List row : listWithStdDevColumn2Fill) {
      Object sitzungstyp_zaehler = row.get(0);
      Object elementIdentifier = row.get(2);
      Object testid = row.get(5);
      Object sitzungstypen_nr = row.get(7);
      Object treePath = row.get(8); // Pfad von Baumknoten
      // An empty path becomes null so that filterSample skips the path comparison. Any other
      // value, including the literal the subtest and item queries put in this column, must equal
      // column 5 of a raw row for that row to be counted.
      treePath = "".equals(treePath) ? null : treePath;
      List<Number> population = filterSample(allRawData4StdDevComputation, testid, elementIdentifier, sitzungstypen_nr, sitzungstyp_zaehler, treePath);
      // With fewer than two matching values, variance returns NaN, so such a group gets NaN as its
      // deviation rather than 0.
      double stdDev = stdDev(population);
      row.set(4, stdDev);
    }
  }

  /**
   * Filtert aus der Daten-Liste allRawData diejenigen Werte, die die Standardabweichung betreffen
   * @param allRawData
   * @param testid
   * @param elementNo ist entweder eine Subtest-Nummer oder eine Item-Nummer oder eine Baumknoten-Nummer
   * @param sitzungstypenNr
   * @param sitzungstypZaehler
   * @param treePath Pfad des Baumknotens oder null
   * @return
   */
  private List<Number> filterSample(List<List> allRawData, Object testid, Object elementNo, Object sitzungstypenNr, Object sitzungstypZaehler,
          Object treePath) {
      // Spalten-Nr.: Wert: 0, testid: 1, Element-No: 2, sitzungs-typ-No: 3, sitzungstyp-spezifischer-Zaehler: 4, Pfad: 5
      List<Number> l = new ArrayList();
      for (List row : allRawData) {
        Object value = row.get(0);
        if (!(value instanceof Number)) // keine Zahl -> überspringen
        {
          continue;
        }
        // Matching uses equals on the objects JDBC returned, so the aggregate and raw queries must
        // produce the same Java types for test id, element number, type number and counter; for
        // example, an Integer never equals a Long of the same value.
        if ( testid.equals(row.get(1)) && // passende Test-id ?
             elementNo.equals(row.get(2)) && // passende Element-Nr.?
             sitzungstypenNr.equals(row.get(3)) && // passende PIT-Nr.?
             sitzungstypZaehler.equals(row.get(4)) && // passende PIT-Zaehler?
             ( treePath == null || treePath.equals(row.get(5)) ) // Bei Baumknoten den Pfad mit betrachten
          ) {
          l.add((Number)value);
        }
      }
      return l;
  }

  /**
   * Sample standard deviation as the square root of the n-1 variance. For zero or one value the
   * result is NaN, because Math.sqrt(NaN) is NaN.
   */
  public double stdDev(List <Number> population) {
    return Math.sqrt(variance(population));
  }

  /**
   * Computes the sample variance in one pass with a running-mean update (Welford's method) instead
   * of summing squares. Trace for 2, 4, 6: after 2 the mean is 2 and s is 0; after 4 delta=2,
   * mean=3, s=2*(4-3)=2; after 6 delta=3, mean=4, s=2+3*(6-4)=8. The result is 8/(3-1)=4, so
   * stdDev gives 2.
   */
  public double variance(List<Number> population) {
    long n = 0;
    double mean = 0;
    double s = 0.0;

    for (Object o : population) {
        double x = ((Number)o).doubleValue();
        n++;
        double delta = x - mean;
        mean += delta / n;
        s += delta * (x - mean);

    }
    // Fewer than two values give NaN, because the n-1 divisor would be zero or negative.
    if (n > 1) {
      return s / (n - 1);
    }
    else {
      return Double.NaN;
    }
  }

  /**
   * Lade Statistiken von Items der angegebenen Klienten. Es wird jeweils der Mittelwert und die Standardabweichung bestimmt.
   * @deprecated {@link #retrieveStatistics4Items(Klient, List, Collection, SampleCompare)} verwenden
   * @param k
   * @param items Liste von Items
   * @param statPoints Liste von Prozessindikatoren
   * @param sc Objekt SampleCompare: welche Vergleichsmengen sollen ausgelesen werden?
   */
  @Deprecated
  public List<List> retrieveStatistics4Items(Klient k, List<Item> items, List<String> statPoints, SampleCompare sc) {
    throw new UnsupportedOperationException("retrieveStatistics4Items(Klient k, List<Item> items, List<String> statPoints, SampleCompare sc)");
  }

 /**
   * Lade Statistiken von Items der angegebenen Klienten
   * @param k
   * @param items Liste von Items
   * @param pits Liste von Prozessindikatoren
   * @param sc Objekt SampleCompare: welche Vergleichsmengen sollen ausgelesen werden?
   * @return Zeilen mit den Feldern: sitzungstyp_zaehler, sitzungstyp_name, answer.itemno, average(AnswerScaleValue), stddev(AnswerScaleValue), testid, itemname, sitzungstypen_nr, '''' (Skalenname)
   */
  public List<List> retrieveStatistics4Items(Klient k, List<Item> items, Collection<PitIdentifier> pits, SampleCompare sc) {
    if (items == null || items.size() == 0 ||
        pits == null || pits.isEmpty()) {
      return new ArrayList();
    }
    // As with subtests, noCompareSample returns an empty list without querying.
    if (sc == SampleCompare.noCompareSample) {
      return new ArrayList();
    }
    String testIds = getUsedTestIdsAsString(null, items, null);
    String testIdItemNoPairs = getTestIdItemNoPairsAsString(items);
    String pointInTimeWhere = getPointInTimeWhere(pits);
    String sampleCompareCondition = getSampleCompareCondition(k, sc);
    // Item statistics average the answer scale values, grouped by PIT and by item. Answers come
    // from sessions linked in SITZUNG2TYP that meet the tuple, PIT and sample conditions; column 4
    // is refilled in Java when the dialect has no deviation function.
    String sql =
      "SELECT sitzungstyp_zaehler, sitzungstypen_name, answer.ItemNo, avg(AnswerScaleValue), "+
      persisterFactory.sql.stddev("AnswerScaleValue")+", answer.testid, "+
      "it.itemname, sitzungstypen_nr, '''' "+ // '' = Skalenname
      "FROM answer " +
      "JOIN SITZUNG2TYP s2t ON (answer.TestSessionId=s2t.TestSessionId "+
      "AND answer.testid IN " + testIds + ")"+
      "JOIN item it ON it.testid=answer.testid AND it.itemno=answer.itemno " +
      "WHERE " + persisterFactory.sql.inTuple(true, 11, new String[]{"answer.Testid", "answer.ItemNo"}) + " IN " + testIdItemNoPairs +
      pointInTimeWhere +
      sampleCompareCondition +
      " GROUP BY sitzungstyp_zaehler, sitzungstypen_name, answer.ItemNo, answer.testid, it.itemname, sitzungstypen_nr";
    List<List> l = retrieveListListCustomSQL(sql);
    if (!persisterFactory.sql.isStdDevSupported()) {
      computeItemStdDev4Sample(l, pointInTimeWhere, sampleCompareCondition, testIdItemNoPairs);
    }
    return l;
  }

  /**
   * Raw values for items: answers are joined through testsession so the testcompleted filter
   * applies. The column order matches filterSample: value, testid, itemno, type number, counter
   * and a literal in place of the path.
   */
  private void computeItemStdDev4Sample(List<List> l, String pointInTimeWhere, String sampleCompareCondition, String testAndItemNos) {
    String sql =
        "SELECT AnswerScaleValue, testsession.testid, answer.itemNo, sitzungstypen_nr, "+
        "sitzungstyp_zaehler, '''' FROM testsession " + // '' = Skalenname
        "JOIN SITZUNG2TYP s2t ON (testsession.id=s2t.TestSessionId) " +
        "JOIN answer ON (answer.TestSessionId=s2t.TestSessionId " +
        " AND " + persisterFactory.sql.inTuple(true, 11, new String[]{"answer.Testid", "answer.ItemNo"}) + " IN " + testAndItemNos + ")"+
        " WHERE " +
        " testsession.testcompleted<>'N'" +
        pointInTimeWhere +
        sampleCompareCondition;

    List<List> allRawData = retrieveListListCustomSQL(sql);
    // Jetzt von der Gesamt-Liste aller Rohdaten für Standardabweichungen diejenigen filtern, die die Standardabweichung
    // der ursprünglichen Daten-Liste betreffen:
    fillStdDevColumnFromRawData(l, allRawData);
  }

  /**
   * Returns an SQL fragment that is empty or starts with " AND ", to be appended to a WHERE
   * clause. The diagnosis case keeps clients who share at least one diagnosis of kind 1 with
   * client k and refers to alias s2t, so the query must name SITZUNG2TYP s2t. The therapist case
   * keeps clients of k's therapist. A SampleCompare value without a case, such as noCompareSample
   * or specialNormValues, yields an empty string.
   */
  protected String getSampleCompareCondition(Klient k, SampleCompare sc) {
    String s = "";
    switch (sc) {
      case allPatients: s = ""; break;
      case allPatientsWithSameDiagnosis:
          String sql =
                  "SELECT klient_nr FROM zpt_diagnose WHERE art = 1 AND diagnose IN " +
                  "(SELECT diagnose FROM zpt_diagnose WHERE art=1 AND klient_nr="+k.dbKlient_Nr+")";
          s = " AND s2t.klient_nr IN (" + sql + ") ";
          break;
      case allPatientsOfThisTherapist:
          s = " AND klient_nr IN (SELECT klient_nr FROM klient "+
                  "WHERE therapeut_nr = (" +
                  "SELECT therapeut_nr FROM klient WHERE klient_nr="+k.dbKlient_Nr+")" +
                  ") ";
          break;
    }
    return s;
  }

  /**
   * Ermittle alle Sitzungstypen des Patienten k, die mit einem abgeschlossenen Test der Liste tests belegt wurden.
   * @deprecated
   * @param k
   * @param tests
   * @return Zeilen mit den Feldern: sitzungstypen_name (Klartext-String), sitzungstypen_nr (Zahl)
   */
  @Deprecated
  public List<List> retrieveSessionTypes(Klient k, List<Test> tests) {
    // Builds the id list as Test.dbId values joined by ", " in list order, for example tests 4 and
    // 9 give "(4, 9)". Grouping by name and number lists each session type of client k once,
    // however many completed sessions of these tests it has.
    String testIds = "";
    for (Test test : tests) {
        if (testIds.length() > 0) {
            testIds += ", ";
        }
        testIds += test.dbId;
    }
    testIds = "("+testIds+")";
    String sql = "SELECT sitzungstypen_name, sitzungstypen_nr " +
            " FROM SITZUNG2TYP WHERE klient_nr = " + k.dbKlient_Nr +
            " AND exists (SELECT * FROM testsession WHERE testsession.id = testsessionID AND testsession.testid IN " + testIds +
            " AND testcompleted<>'N') " +
            " GROUP BY sitzungstypen_name, sitzungstypen_nr";
    List<List> l = retrieveListListCustomSQL(sql);
    return l;
  }

  /**
   * @deprecated ist nicht patientenspezifisch
   * Ermittle alle Sitzungstypen samt Zaehler-Werten der Datenbank, die mit einem abgeschlossenen Test der Liste tests belegt wurden.
   * Der Sitzungstyp der Grundbehandlung bleibt unberücksichtigt.
   * @param tests
   * @return Zeilen mit den Feldern: sitzungstyp_zaehler, sitzungstypen_name (Klartext-String), sitzungstypen_nr (Zahl)
   */
  @Deprecated
  public List<List> retrieveSessionTypesAndCounters(List<Test> tests) {
    // Unlike the client-specific methods, this query covers all clients and leaves out the
    // base-treatment session type number configured in FGSettings. Each (counter, name, type
    // number) appears once, sorted by type name and then by counter.
    if (tests == null || tests.isEmpty()) {
      return new ArrayList<List>();
    }
    FGSettings currentSettings = FGSettings.getInstance();
    String testIds = "";
    System.out.println("# Tests: " + tests.size());
    for (Test test : tests) {
      if (testIds.length() > 0) {
        testIds += ", ";
      }
      testIds += test.dbId;
    }
    testIds = "(" + testIds + ")";
    String sql = "SELECT DISTINCT sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr " +
                 " FROM SITZUNG2TYP s2t JOIN testsession ON " +
                 "(s2t.testsessionid=testsession.id  AND testsession.testid IN " + testIds + ")" +
                 "WHERE sitzungstypen_nr <> " + currentSettings.getTherapyBaseSessionTypeNo() +
                 " AND testsession.testcompleted<>'N' " +
                 " GROUP BY sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr" +
                 " ORDER BY sitzungstypen_name, sitzungstyp_zaehler";
    List<List> l = retrieveListListCustomSQL(sql);
    return l;
}

  /**
   * Ermittle alle Z&auml;hlerwerte eines Sitzungstyps des Patienten k, die
   * mit einem abgeschlossenen Test der Liste tests belegt wurden.
   * @param k
   * @param sessionTypeName Name des Sitzungstyps
   * @param tests
   * @return Zeilen mit den Feldern: sitzungstyp_zaehler, sitzungstypen_name,
   * sitzungstypen_nr
   */
  public List<List> retrieveSessionTypeCounters(Klient k, String sessionTypeName, List<Test> tests) {
    String testIds = "";
    for (Test test : tests) {
        if (testIds.length() > 0) {
            testIds += ", ";
        }
        testIds += test.dbId;
    }
    testIds = "("+testIds+")";
    // The session type is matched by its escaped name. Grouping lists each counter value of that
    // type once for client k, in ascending order, counting only sessions with a completed test
    // from the list.
    String sql = "SELECT sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr " +
            " FROM SITZUNG2TYP WHERE sitzungstypen_name = " + SQLString.escape(sessionTypeName) +
            " AND klient_nr = " + k.dbKlient_Nr +
            " AND testsessionID IN (SELECT ID FROM testsession WHERE testsession.testid IN " + testIds +
            " AND testcompleted<>'N') " +
            " GROUP BY sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr" +
            " ORDER BY sitzungstyp_zaehler";
    List<List> l = retrieveListListCustomSQL(sql);
    return l;
  }

  /**
   * Ermittle alle Sitzungen (Prozessindikatoren) des Patienten k, die
   * mit einem abgeschlossenen Test der Liste tests belegt wurden.
   * @param k
   * @param tests
   * @return Liste von PitIdentifier, nach Sitzungsdatum sortiert
   */
  public List<PitIdentifier> retrievePitIdentifiers(Klient k, List<Test> tests) {
    String testIds = "";
    for (Test test : tests) {
        if (testIds.length() > 0) {
            testIds += ", ";
        }
        testIds += test.dbId;
    }
    testIds = "("+testIds+")";
    // Grouping includes the session date, so one counter yields two PITs if it has sessions on two
    // dates. Sessions dated at or after the cutoff are left out, and the result is sorted by date.
    String sql = "SELECT sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr, sitzungs_datum " +
            " FROM SITZUNG2TYP WHERE klient_nr = " + k.dbKlient_Nr +
            " AND testsessionID IN (SELECT id FROM testsession WHERE testsession.testid IN " + testIds +
            " AND testcompleted<>'N') " +
            " AND sitzungs_datum < "+persisterFactory.sql.dateLiteral(MIN_DATE_4_SESSION_NOT_YET_COMPLETED)+ // wichtig, damit
            // noch nicht abgeschlossene (in die Zukunft datierte) Sitzungen nicht angezeigt werden
            " GROUP BY sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr, sitzungs_datum" +
            " ORDER BY sitzungs_datum";
    List<List> l = retrieveListListCustomSQL(sql);
    List<PitIdentifier> pitList = new ArrayList();
    for (List row : l) {
      // Numbers are parsed from their string form so that any numeric JDBC type is accepted. The
      // date column is cast to java.util.Date, which JDBC date and timestamp values extend.
      PitIdentifier pit = new PitIdentifier(Integer.parseInt(row.get(0)+""), row.get(1)+"", Integer.parseInt(row.get(2)+""), (java.util.Date)row.get(3));
      pitList.add(pit);
    }
    return pitList;
  }

  /**
   * Ermittle PIT der Sitzung ts
   * @param ts
   * @return PIT oder null
   */
  public PitIdentifier retrievePitOfTestSession(TestSession ts) {
    String testIds = "";
    String sql = "SELECT sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr, sitzungs_datum " +
            " FROM SITZUNG2TYP WHERE testsessionid = " + ts.dbId;
    List<List> l = retrieveListListCustomSQL(sql);
    PitIdentifier pit = null;
    // With no linked session type the result is null. When several rows exist, only the first row
    // the database returns is used.
    if (!l.isEmpty()) {
      List row = l.get(0);
      pit = new PitIdentifier(Integer.parseInt(row.get(0)+""), row.get(1)+"", Integer.parseInt(row.get(2)+""), (java.util.Date)row.get(3));
    }
    return pit;
  }

  /**
   * Ermittle zu einem Klienten diejenige Sitzung (PIT/Prozessindikator), an der die Tests durchgef. wurden (nur der aktuellste Testtag wird jeweils gesucht)
   * @param k
   * @param subtests Testskalen als Liste von Objekten der Klasse Subtest
   * @param items
   * @param treeNodes
   * @return Den PIT bzw. Sitzungstyp, bei der der Befund durchgeführt wurde, oder null
   */
  public PitIdentifier retrieveLastPit(Klient k, List<Subtest> subtests, List<Item> items, List<QuestionNode> treeNodes) {
    // The subquery finds, for each test, client k's latest completed session date. The outer query
    // returns the sessions at those (testid, date) pairs, newest first. The first row is therefore
    // the PIT of the test done most recently: if test A was last done on day 10 and test B on day
    // 12, B's PIT is returned. Column 5 supplies the type number and column 3 the date.
    String testIds = getUsedTestIdsAsString(subtests, items, treeNodes);
    String sql = "SELECT sitzungstyp_zaehler, sitzungstypen_name, testid, sitzungs_datum, klient_nr, sitzungstypen_nr FROM sitzung2typ "+
                 "JOIN TESTSESSION ON (sitzung2typ.testsessionid = TESTSESSION.id AND testsession.testid IN "+testIds+") "+
                 "WHERE " + persisterFactory.sql.inTuple(true, 20, new String[]{"TESTSESSION.testid", "sitzungs_datum"}) + " IN " +
                   "(SELECT " + persisterFactory.sql.inTuple(20, new String[]{"ts.testid", "MAX(sitzungs_datum)"}) + "FROM TESTSESSION ts "+  // die aktuellsten Testsessions je Test
                   "JOIN sitzung2typ s2t ON (ts.id = s2t.testsessionid) "+
                   "WHERE klient_nr = " + k.dbKlient_Nr + " AND ts.testid IN " + testIds + " AND ts.testcompleted<>'N' GROUP BY ts.testid) " +
                   "AND  klient_nr = " + k.dbKlient_Nr +
                   " AND testid IN " + testIds +
                   " AND testcompleted<>'N' " +
                   "ORDER BY sitzungs_datum DESC";
    List<List> l = retrieveListListCustomSQL(sql);
    if (l.isEmpty()) {
      return null;
    }
    return new PitIdentifier(Integer.parseInt(l.get(0).get(0)+""), l.get(0).get(1)+"", Integer.parseInt(l.get(0).get(5)+""), (java.util.Date)l.get(0).get(3));
  }

  /**
   * An empty id set gives "(0)" so the IN list stays valid SQL. Otherwise the ids are joined by
   * SQLString.concat with "," in HashSet order, so {3, 7} may give "(3,7)" or "(7,3)".
   */
  protected String getUsedTestIdsAsString(Collection<Subtest> subtests, Collection<Item> items, Collection<QuestionNode> treeNodes) {
    Set<Long> testIdSet = getUsedTestIds(subtests, items, treeNodes);
    if (testIdSet.isEmpty()) {
      return "(0)"; // eine leere Liste "()" wäre kein gültiges SQL
    }
    return "("+SQLString.concat(new ArrayList(testIdSet), ",", false)+")";
  }

  /**
   * Collects the distinct test ids from all three element kinds. Null collections are skipped, so
   * callers pass null for kinds they do not use. Tree nodes contribute the test id of their
   * underlying tree node.
   */
  public Set<Long> getUsedTestIds(Collection<Subtest> subtests, Collection<Item> items, Collection<QuestionNode> treeNodes) {
    Set<Long> testIdSet = new HashSet();
    if (subtests != null) {
      for (Subtest subtest : subtests) {
        testIdSet.add(subtest.dbTestId);
      }
    }
    if (items != null) {
      for (Item item : items) {
        testIdSet.add(item.dbTestId);
      }
    }
    if (treeNodes != null) {
      for (QuestionNode treeNode : treeNodes) {
        testIdSet.add(treeNode.getTreeNode().dbTestId);
      }
    }
    return testIdSet;
  }

  /**
   * Ermittle je verwendetem Test den ersten Zeitpunkt (Prozessindikator), an dem
   * der Test für den Klienten k abgeschlossen durchgeführt wurde.
   * @param k
   * @param subtests
   * @param items
   * @param treeNodes
   * @return Abbildung Test-Id auf den ersten PIT bzw. null, falls es noch keinen gibt
   */
  public Map<Long,PitIdentifier> retrieveTest2FirstPitMap(Klient k, Collection<Subtest> subtests, Collection<Item> items, Collection<QuestionNode> treeNodes) {
    // Every used test is first entered with a null value, so tests the client has not completed
    // yet stay in the map as test id → null. Query rows then overwrite these entries with the PIT
    // of the earliest completed session per test. If several sessions share that earliest date,
    // the row read last wins.
    Map<Long,PitIdentifier> test2PitMap = new HashMap();
    Set<Long> testIds = getUsedTestIds(subtests, items, treeNodes);
    for (Long testId : testIds) { // alle Tests eintragen, diese haben ggf. bisl. noch keinen Prozessindikator
      test2PitMap.put(testId, null);
    }
    String testIds1 = getUsedTestIdsAsString(subtests, items, treeNodes);
    String sql = "SELECT sitzungstyp_zaehler, sitzungstypen_name, testid, sitzungs_datum, klient_nr, sitzungstypen_nr FROM sitzung2typ "+
                 "JOIN TESTSESSION ON (sitzung2typ.testsessionid = TESTSESSION.id AND testsession.testid IN "+testIds1+") "+
                 "WHERE " + persisterFactory.sql.inTuple(true, 20, new String[]{"TESTSESSION.testid", "sitzungs_datum"}) + " IN " +
                   "(SELECT " + persisterFactory.sql.inTuple(20, new String[]{"ts.testid", "MIN(sitzungs_datum)"}) + "FROM TESTSESSION ts "+  // die ersten Testsessions je Test
                   "JOIN sitzung2typ s2t ON (ts.id = s2t.testsessionid) "+
                   "WHERE klient_nr = " + k.dbKlient_Nr + " AND ts.testid IN " + testIds1 + " AND ts.testcompleted<>'N' GROUP BY ts.testid) " +
                   "AND  klient_nr = " + k.dbKlient_Nr +
                   " AND testid IN " + testIds1 +
                   " AND testcompleted<>'N'";
    List<List> l = retrieveListListCustomSQL(sql);
    for (List row : l) {
      long testId = Long.parseLong(row.get(2)+"");
      PitIdentifier pitId = new PitIdentifier(Integer.parseInt(row.get(0)+""), row.get(1)+"", Integer.parseInt(row.get(5)+""), (java.util.Date)row.get(3));
      test2PitMap.put(testId, pitId);
    }
    return test2PitMap;
  }

  /**
   * Ermittle alle Zeitpunkte (Prozessindikatoren) der Abfrage, an denen mindestens
   * ein Test (nicht unbedingt ein bestimmter Test) durchgeführt wurde.
   * Nur abgeschlossene Tests werden ermittelt.
   * @param k
   * @param subtests
   * @param items
   * @param treeNodes
   * @param pit1 kleinster PIT der Ergebnismenge oder null
   * @param pit2 groesster PIT der Ergebnismenge oder null
   * @return Zeilen der Sorte PitIdentifier
   */
  private ArrayList lastPitList;
  /**
   * Single-entry cache for retrievePitsOfRange: the last client, test id string, both bounds and
   * the resulting list. A call with equal arguments returns a copy of the stored list without
   * querying, so it returns the earlier result until one of the arguments changes.
   */
  private Klient lastK;
  private PitIdentifier lastPit1, lastPit2;
  private String lastTestIds;
  public List<PitIdentifier> retrievePitsOfRange(Klient k, Collection<Subtest> subtests, Collection<Item> items, Collection<QuestionNode> treeNodes, PitIdentifier pit1, PitIdentifier pit2) {
    String testIds = getUsedTestIdsAsString(subtests, items, treeNodes);
    // The client and both bounds are compared with equals through the null-safe helper. The
    // selection of tests is compared through the built test id string, not through the element
    // collections.
    if (equal(lastK, k)) {
      if (equal(lastTestIds, testIds)) {
        if (equal(lastPit1, pit1) && equal(lastPit2, pit2)) {
          return new ArrayList(lastPitList);
        }
      }
    }
    // The key fields are stored before the query runs and the list is stored at the end. Callers
    // get a copy both when the cache is filled and when it is reused, so changes to a returned
    // list do not reach the cache.
    lastK = k;
    lastTestIds = testIds;
    lastPit1 = pit1;
    lastPit2 = pit2;
    String sqlPit1 = null, sqlPit2 = null;
    // A bound is the earliest completed session date of client k with the given type number and
    // counter among the requested tests, written as a scalar subquery. A bound that matches no
    // session gives NULL there.
    if (pit1 != null) {
      sqlPit1 =
              "(SELECT MIN(sitzungs_datum) FROM TESTSESSION ts " +
              "JOIN sitzung2typ s2t ON (ts.id = s2t.testsessionid AND ts.testid IN "+testIds+") "+
              "WHERE sitzungstypen_nr = " + pit1.getPitTypeNo() +
              " AND sitzungstyp_zaehler = " + pit1.getPitCounter() +
              " AND klient_nr = " + k.dbKlient_Nr +
              " AND ts.testcompleted<>'N' "+
              ")";
    }
    if (pit2 != null) {
      sqlPit2 =
              "(SELECT MIN(sitzungs_datum) FROM TESTSESSION ts " +
              "JOIN sitzung2typ s2t ON (ts.id = s2t.testsessionid AND ts.testid IN "+testIds+") "+
              "WHERE sitzungstypen_nr = " + pit2.getPitTypeNo() +
              " AND sitzungstyp_zaehler = " + pit2.getPitCounter() +
              " AND klient_nr = " + k.dbKlient_Nr +
              " AND ts.testcompleted<>'N' "+
              ")";
    }
    String sqlWhereVonBis = null;
    // Two bounds give an inclusive BETWEEN, one bound gives an open range on that side, and no
    // bound gives no date limit. The text always ends with "WHERE " or with " AND " after the date
    // condition, so the test id condition can follow directly.
    if (sqlPit1 != null && sqlPit2 != null) {
      sqlWhereVonBis = "sitzungs_datum BETWEEN "+sqlPit1 + " AND " + sqlPit2;
    } else if (sqlPit1 != null) {
      sqlWhereVonBis = "sitzungs_datum >= "+sqlPit1;
    } else if (sqlPit2 != null) {
      sqlWhereVonBis = "sitzungs_datum <= "+sqlPit2;
    }
    if (sqlWhereVonBis != null) {
      sqlWhereVonBis = "WHERE "+sqlWhereVonBis+" AND ";
    } else {
      sqlWhereVonBis = "WHERE ";
    }
    // DISTINCT runs over counter, name, date and type number, so a PIT with sessions on two dates
    // appears twice. Rows are ordered by session date and mapped to PitIdentifier, with the type
    // number in column 3 and the date in column 2.
    String sql = "SELECT DISTINCT sitzungstyp_zaehler, sitzungstypen_name, sitzungs_datum, sitzungstypen_nr FROM sitzung2typ " +
                 "JOIN TESTSESSION ON (sitzung2typ.testsessionid = TESTSESSION.id AND klient_nr = "+k.dbKlient_Nr+
                 " AND testid IN "+testIds+") "+
                 sqlWhereVonBis+
                 "testid IN "+testIds+
                 " AND testcompleted<>'N'"+
                 " ORDER BY sitzungs_datum";
    List<List> l = retrieveListListCustomSQL(sql);
    List<PitIdentifier> pitList = new ArrayList();
    for (List row : l) {
      PitIdentifier pit = new PitIdentifier(Integer.parseInt(row.get(0)+""), row.get(1)+"", Integer.parseInt(row.get(3)+""), (java.util.Date)row.get(2));
      pitList.add(pit);
    }
    lastPitList = new ArrayList(pitList);
    return pitList;
  }

  /**
   * Null-safe equality: two nulls are equal, a null first argument never equals a non-null second
   * one, and otherwise o1.equals(o2) decides.
   */
  private boolean equal(Object o1, Object o2) {
    if (o1 == null && o2 == null) {
      return true;
    }
    if (o1 == null) {
      return false;
    }
    if (o1.equals(o2)) {
      return true;
    }
    return false;
  }

  /**
   * Lade Statistiken von allen Items, die den Baumknoten (Fragen) treeNodes zugeordnet sind. Es werden jeweils Mittelwert und Standardabweichung bestimmt.
   * @param k
   * @param treeNodes Liste von Baumknoten einschl. der zugeordneten Items
   * @param pits Liste von Prozessindikatoren
   * @param sc Objekt SampleCompare: welche Vergleichsmengen sollen ausgelesen werden?
   * @return Zeilen mit den Feldern: sitzungstyp_zaehler, sitzungstyp_name, answer.treenodeno, average(AnswerScaleValue), stddev(AnswerScaleValue), testid, nodename, sitzungstypen_nr, answer.treenodepath
   */
  public List<List> retrieveStatistics4TreeNodes(Klient k, Collection<QuestionNode> treeNodes, Collection<PitIdentifier> pits, SampleCompare sc) {
    if (treeNodes == null || treeNodes.size() == 0 ||
        pits == null || pits.isEmpty()) {
      return new ArrayList();
    }
    // As in the other statistics methods, noCompareSample means no comparison sample, so nothing
    // is queried.
    if (sc == SampleCompare.noCompareSample) {
      return new ArrayList();
    }
    String testIds = getUsedTestIdsAsString(null, null, treeNodes);
    String testIdNodePathPairs = getTestIdTreeNodePathPairsAsString(treeNodes);
    String pointInTimeWhere = getPointInTimeWhere(pits);
    String sampleCompareCondition = getSampleCompareCondition(k, sc);
    // Rows are grouped by node number and path as well as by PIT, so one node reached through
    // different paths gives separate rows. The path in column 8 is what
    // fillStdDevColumnFromRawData uses to keep those rows apart.
    String sql =
      "SELECT sitzungstyp_zaehler, sitzungstypen_name, answer.TreeNodeNo, avg(AnswerScaleValue),"+
      persisterFactory.sql.stddev("AnswerScaleValue")+", answer.testid, "+
      "tn.nodename, sitzungstypen_nr, answer.treenodepath "+
      "FROM answer " +
      "JOIN SITZUNG2TYP s2t ON (answer.TestSessionId=s2t.TestSessionId "+
      "AND answer.testid IN " + testIds + ")"+
      "JOIN treenode tn ON tn.testid=answer.testid AND tn.treenodeno=answer.treenodeno " +
      "WHERE " + persisterFactory.sql.inTuple(true, new String[]{"Answer.Testid", "Answer.TreeNodePath"}) + " IN " + testIdNodePathPairs +
      pointInTimeWhere +
      sampleCompareCondition +
      " GROUP BY sitzungstyp_zaehler, sitzungstypen_name, answer.TreeNodeNo, answer.testid, tn.nodename, sitzungstypen_nr, answer.treenodepath";
    List<List> l = retrieveListListCustomSQL(sql);
    if (!persisterFactory.sql.isStdDevSupported()) {
      computeTreeNodeStdDev4Sample(l, pointInTimeWhere, sampleCompareCondition, testIdNodePathPairs);
    }
    return l;
  }

  /**
   * The raw query returns the answer path in column 5, so for tree nodes filterSample compares
   * paths as well as node numbers.
   */
  private void computeTreeNodeStdDev4Sample(List<List> l, String pointInTimeWhere, String sampleCompareCondition, String testIdNodePathPairs) {
    String sql =
      "SELECT AnswerScaleValue, testsession.testid, answer.TreeNodeNo, sitzungstypen_nr, "+
      "sitzungstyp_zaehler, answer.treenodepath FROM testsession "+
      "JOIN SITZUNG2TYP s2t ON (testsession.id=s2t.TestSessionId) " +
      "JOIN answer ON (answer.TestSessionId=s2t.TestSessionId " +
      " AND " + persisterFactory.sql.inTuple(true, new String[]{"Answer.Testid", "Answer.TreeNodePath"}) + " IN " + testIdNodePathPairs + ")"+
      " WHERE " +
      " testsession.testcompleted<>'N'" +
      pointInTimeWhere +
      sampleCompareCondition;

    List<List> allRawData = retrieveListListCustomSQL(sql);
    // Jetzt von der Gesamt-Liste aller Rohdaten für Standardabweichungen diejenigen filtern, die die Standardabweichung
    // der ursprünglichen Daten-Liste betreffen:
    fillStdDevColumnFromRawData(l, allRawData);
  }

  /**
   * Ermittelt alle Pol-Beschreibungen der Subtests/Skalen der Liste subtests
   * @param subtests
   * @return Zeilen der Objektklasse PoleDescription
   */
    public List <PoleDescription> retrievePoleDescriptions4Subtests(List<Subtest> subtests) {
    // A null list gives an empty result. For each subtest, missing pole texts fall back to the
    // label with a sign: a label "X" without descriptions gives left "-X" and right "+X".
    List <PoleDescription> poleDescriptions = new ArrayList();
    if (subtests == null) {
      return poleDescriptions;
    }
    for (Subtest subtest : subtests) {
      PoleDescription pd = new PoleDescription("Subtest");
      pd.testId = subtest.dbTestId;
      pd.scaleOrSubtestNo = subtest.dbSubtestNo;
      pd.elementDescription = subtest.dbSubtestName;
      pd.left = (subtest.dbMinPoleDescription == null || subtest.dbMinPoleDescription.length()==0) ? "-"+subtest.dbSubtestLabel : subtest.dbMinPoleDescription;
      pd.right = (subtest.dbMaxPoleDescription == null || subtest.dbMaxPoleDescription.length()==0) ? "+"+subtest.dbSubtestLabel : subtest.dbMaxPoleDescription;
      pd.poleReversed = subtest.dbReversePoleDisplay;
      // Reversed display swaps the two texts after the fallback is applied, so the "+" text ends
      // up on the left.
      if (pd.poleReversed) {
        // Poldarstellung invertieren
        String r = pd.right;
        pd.right = pd.left;
        pd.left = r;
      }
      // The value range comes from the subtest persister as a two-element array: index 0 is the
      // minimum, index 1 the maximum.
      double[] minMax = persisterFactory.getSubtestPersister().getMinMaxValueOfSubtest(subtest);
      pd.minValue = minMax[0];
      pd.maxValue = minMax[1];
      poleDescriptions.add(pd);
    }
    return poleDescriptions;
  }
  
    /**
     * Ermittelt die Polbeschreibungen aller Items bzw. deren Auspraegungen
     * @param items Liste von Items
     * @return Liste von PoleDescription
     */
  public List <PoleDescription> retrievePoleDescriptions4Items(List<Item> items) {
      List <PoleDescription> poleDescriptions = new ArrayList();
      if (items == null) {
        return poleDescriptions;
      }
      for (Item item : items) {
        PoleDescription pd = new PoleDescription("Item");
        pd.testId = item.dbTestId;
        pd.scaleOrSubtestNo = item.dbItemNo;
        pd.elementDescription = item.dbItemName;
        pd.poleReversed = item.dbReversePoleDisplay;
        // A null answer scale number is looked up as 0. The scan keeps the first point on ties, so
        // with values 1, 3, 3 the maximum is the first point valued 3. Without any points,
        // minValue and maxValue are not set here.
        List<AnswerScalePoint> asp = persisterFactory.getAnswerScalePoints(item.dbTestId.longValue(), item.dbAnswerScaleNo == null ? 0L : item.dbAnswerScaleNo.longValue());
        AnswerScalePoint minPoint = null, maxPoint = null;
        if (asp != null && asp.size() > 0) {
          minPoint = asp.get(0);
          maxPoint = asp.get(0);
          for (AnswerScalePoint point : asp) {
            if (point.dbScaleValue < minPoint.dbScaleValue) {
              minPoint = point;
            }
            if (point.dbScaleValue > maxPoint.dbScaleValue) {
              maxPoint = point;
            }
          }
          pd.minValue = minPoint.dbScaleValue;
          pd.maxValue = maxPoint.dbScaleValue;
        }
        // Achtung: hier noch invertierte Darstellung berücksichtigen:
        if ((item.dbMinPoleDescription != null && item.dbMinPoleDescription.length() > 0) ||
            (item.dbMaxPoleDescription != null && item.dbMaxPoleDescription.length() > 0)) {
          pd.left = pd.poleReversed ? item.dbMaxPoleDescription : item.dbMinPoleDescription;
          pd.right = pd.poleReversed ? item.dbMinPoleDescription : item.dbMaxPoleDescription;
        } else if (minPoint != null && maxPoint != null) {
          pd.left = (minPoint.dbPointName == null || minPoint.dbPointName.length() <= 0) ? minPoint.dbAnswerText : minPoint.dbPointName;
          pd.right = (maxPoint.dbPointName == null || maxPoint.dbPointName.length() <= 0) ? maxPoint.dbAnswerText : maxPoint.dbPointName;
        } else {
          pd.left = "-";
          pd.right = "+";
        }
        poleDescriptions.add(pd);
      }
      return poleDescriptions;
    }

    /**
     * Applies the same rules as for items, using the item attached to each node for test id,
     * answer scale, reversal and pole texts. Number, path and name come from the tree node, and
     * the stored path lets results be matched to a node reached through a given path.
     */
    public List<PoleDescription> retrievePoleDescriptions4TreeNodes(List<QuestionNode> treeNodes) {
      List <PoleDescription> poleDescriptions = new ArrayList();
      if (treeNodes == null) {
        return poleDescriptions;
      }
      for (QuestionNode treeNode : treeNodes) {
        Item item = treeNode.getItem();
        PoleDescription pd = new PoleDescription("TreeNode");
        pd.testId = item.dbTestId;
        pd.scaleOrSubtestNo = treeNode.getTreeNode().dbTreeNodeNo;
        pd.treeNodePath = treeNode.getPathAsNodeNumberString();
        pd.elementDescription = treeNode.getTreeNode().dbNodeName;
        pd.poleReversed = item.dbReversePoleDisplay;
        // As in the item variant, a null dbAnswerScaleNo falls back to 0 here.
        List<AnswerScalePoint> asp = persisterFactory.getAnswerScalePoints(item.dbTestId.longValue(), item.dbAnswerScaleNo == null ? 0L : item.dbAnswerScaleNo.longValue());
        AnswerScalePoint minPoint = null, maxPoint = null;
        if (asp != null && asp.size() > 0) {
          minPoint = asp.get(0);
          maxPoint = asp.get(0);
          for (AnswerScalePoint point : asp) {
            if (point.dbScaleValue < minPoint.dbScaleValue) {
              minPoint = point;
            }
            if (point.dbScaleValue > maxPoint.dbScaleValue) {
              maxPoint = point;
            }
          }
          pd.minValue = minPoint.dbScaleValue;
          pd.maxValue = maxPoint.dbScaleValue;
        }
        // Achtung: hier noch invertierte Darstellung berücksichtigen:
        if ((item.dbMinPoleDescription != null && item.dbMinPoleDescription.length() > 0) ||
            (item.dbMaxPoleDescription != null && item.dbMaxPoleDescription.length() > 0)) {
          pd.left = pd.poleReversed ? item.dbMaxPoleDescription : item.dbMinPoleDescription;
          pd.right = pd.poleReversed ? item.dbMinPoleDescription : item.dbMaxPoleDescription;
        } else if (minPoint != null && maxPoint != null) {
          pd.left = (minPoint.dbPointName == null || minPoint.dbPointName.length() <= 0) ? minPoint.dbAnswerText : minPoint.dbPointName;
          pd.right = (maxPoint.dbPointName == null || maxPoint.dbPointName.length() <= 0) ? maxPoint.dbAnswerText : maxPoint.dbPointName;
        } else {
          pd.left = "-";
          pd.right = "+";
        }
        poleDescriptions.add(pd);
      }
      return poleDescriptions;
    }

  /**
   * Ermittelt alle Daten für die in conf angegebene Studie bzw. Forschungsfrage.
   * @param conf
   * @return beschreibende Daten, Diagnosen und Testwerte der Stichprobe
   */
  public MyResultSet retrieveResearchData(ResearchConfigDetails conf) {
    FGSettings currentSettings = FGSettings.getInstance();
    StringBuffer sqlSample = new StringBuffer();
    // The sample restriction for the value queries is built once for alias k. It opens a WHERE
    // clause when the sample type needs one, and in any case here because dummy cases are excluded
    // by default; the returned flag tells buildValueSql whether to continue with AND.
    boolean alreadyInWherePart = appendSampleSQLPatients(conf, sqlSample, "k");
    alreadyInWherePart = appendSampleSQLTherapists(conf, sqlSample, alreadyInWherePart, "k");
    List<String> subSelects = new ArrayList();
    List<String> subSelectsValue = new ArrayList();
    /* Variablen gruppenweise abarbeiten, je Kombination aus PIT, Test und Datenart */
    Iterator<Variable> varIter = conf.variables.iterator();
    // conf.variables must not be empty, because the first next() call throws
    // NoSuchElementException on an empty list. The first variable sets the starting group key:
    // counter, test and descriptive flag.
    Variable v = varIter.next();
    Test lastTest = v.test;
    Variable.Counter lastSessionCounter = v.counter;
    boolean lastDataTypeIsDescriptive = v.dataType.equals(Variable.DataType.descriptive);
    // Descriptive columns and joins accumulate over all groups and are used once, in the final
    // client query. The pair sets and the value column are emptied each time a group has been
    // turned into a sub-select.
    String columnsDesc = "";
    String joinsDesc = "";
    Set<String> testItemPairs = new HashSet();
    Set<String> testSubtestPairs = new HashSet();
    Set<String> testSubtestSpecialPairs = new HashSet(); // nur Kombinationen der Subtest-Positionen, die ein Sonderverhalten besitzen (z.B. Veraenderungsdaten)
    Set<String> testNodePairs = new HashSet();
    String columnsVal = "", columnsValVarName = "";
    String joinsVal = "";
    String whereConditionsVal = "";
    // Diagnosis variables add no columns. They only collect diagnosis kinds, PIT conditions and
    // short labels keyed "ST" plus type id, which the diagnosis queries use later.
    Set<Integer> diagnosisKinds = new HashSet();
    Set<String> diagnosisPits = new HashSet();
    Map<String,String> diagnosisPitShortLabels = new HashMap();
    String elementId;
    // The outer loop makes one pass per group of consecutive variables. A group ends when the
    // session counter, the test or the descriptive flag changes. Variables with the same key that
    // are not adjacent in conf.variables form separate groups and therefore separate sub-selects.
    while (true) {
      // Element-Kennung in der erzeugten Daten-Tabelle
      elementId = "st.subtestno";
      // aCnt numbers the d-aliases of descriptive joins and restarts at 1 for each group.
      int aCnt = 1;
      int diagCnt = 0;
      columnsVal = ""; columnsValVarName = "";
      // The columnsVal check makes a special value variable the last one of its group: once it has
      // produced an expression, the next variable starts a new group even if its key matches.
      while (v.counter.equals(lastSessionCounter) &&               // gleicher Sitzungstyp
             (v.test == null && lastTest == null || v.test != null && v.test.equals(lastTest)) && // gleicher Test
             v.dataType.equals(Variable.DataType.descriptive) == lastDataTypeIsDescriptive &&  // bisher nur beschreibende Daten oder nur Werte
             // sobald eine Sonderwert-Spalte gebildet wurde, wird für die nächste Variable ein neues SQL-Statement begonnen
             columnsVal.equals("") ) {
        if (v.dataType == Variable.DataType.descriptive) {
            String vc = "";
            if (v.descDiagPit != null) {
                vc = Variable.longVarNames ? v.descDiagPit.getVarCounter2(0) : v.descDiagPit.getVarCounter();
            }
            switch (v.descriptiveDataCategory) {
               case patientAge:
                  // Age in years from the years helper applied to the client's first session date
                  // and birth date. The greatest/nullif wrapper turns results of 200 or more into
                  // NULL and leaves smaller ones as they are: 35 gives 200-165=35, while 250 gives
                  // greatest(0,-50)=0, nullif(0,0)=NULL and so NULL.
                  columnsDesc += ", 200-nullif(greatest(0,200-" +
                   persisterFactory.sql.years("(SELECT MIN(sitzungs_datum) FROM sitzungen si WHERE si.klient_nr=k.klient_nr )", "d"+aCnt+".geburts_datum")+
                   "),0) AS \""+v.getVarName()+"\" ";
                  joinsDesc += "LEFT OUTER JOIN klient d"+aCnt+" " +
                          "ON k.klient_nr=d"+aCnt+".klient_nr ";
                  break;
               case patientSex:
                  columnsDesc += ", k.sex AS \"" + v.getVarName() + "\" ";
                  break;
               case patientMartialStatus:
                  columnsDesc += ", k.familienstand AS \"" + v.getVarName() + "\" ";
                  break;
               case patientJob:
                  columnsDesc += ", k.beruf AS \"" + v.getVarName() + "\" ";
                  break;
               case patientDiagnoses:
                  String pitExpression = getPitExpression(v.descDiagPit);
                  diagnosisKinds.add(v.descDiagKind);
                  diagnosisPits.add("diag."+pitExpression);
                  diagnosisPitShortLabels.put("ST"+v.descDiagPit.dbTypID, vc);
                  break;
               case patientDiagnosesDSM:
                  pitExpression = getPitExpression(v.descDiagPit);
                  diagnosisKinds.add(v.descDiagKind);
                  diagnosisPits.add("diag."+pitExpression);
                  diagnosisPitShortLabels.put("ST"+v.descDiagPit.dbTypID, vc);
                  break;
               case patientDiagnosesICD:
                  pitExpression = getPitExpression(v.descDiagPit);
                  diagnosisKinds.add(v.descDiagKind);
                  diagnosisPits.add("diag."+pitExpression);
                  diagnosisPitShortLabels.put("ST"+v.descDiagPit.dbTypID, vc);
                  break;
               case patientCaseNo:
                  columnsDesc += ", k.fall_nr AS \"" + v.getVarName() + "\" ";
                  break;
               case patientMandant:
                  columnsDesc += ", k.standort AS \"" + v.getVarName() + "\" ";
                  break;
               case patientCloneId:
                  columnsDesc += ", k.clone_id AS \"" + v.getVarName() + "\" ";
                  break;
               case therapistNo:
                  columnsDesc += ", k.therapeut_nr AS \"" + v.getVarName() + "\" ";
                  break;
               case therapistAge:
                  // Uses the same age formula as for patients, but for the therapist: first
                  // session of the client with that therapist against the therapist's birth date,
                  // from a join to therapeut under a group-numbered alias.
                  columnsDesc += ", 200-nullif(greatest(0,200-" +
                          persisterFactory.sql.years(
                          "(SELECT MIN(sitzungs_datum) FROM sitzungen si WHERE si.klient_nr=k.klient_nr AND si.therapeut_nr=d"+aCnt+".therapeut_nr "+
                          ")",      "d"+aCnt+".geburtsdatum")+
                          "),0) AS \"" + v.getVarName() + "\" ";
                  joinsDesc += "LEFT OUTER JOIN therapeut d"+aCnt+" " +
                          "ON k.therapeut_nr=d"+aCnt+".therapeut_nr ";
                  break;
               case therapistExperience:
                  // Counts the sessions of the base-treatment category set in FGSettings that the
                  // client's therapist held before the client's first session.
                  columnsDesc += ", (SELECT COUNT(*) FROM sitzungen si " +
                                 "JOIN sitzungstypen st ON st.sitzungstypen_nr = si.sitzungstypen_nr " +
                                 "WHERE si.therapeut_nr=k.therapeut_nr " + 
                                 "AND st.kategorie_nr = " + currentSettings.getTherapyBaseCategory2No() +
                                 " AND sitzungs_datum < " +
                                 "(SELECT MIN(sitzungs_datum) FROM sitzungen si2 WHERE si2.klient_nr=k.klient_nr)" +
                                 ")" +
                          " AS \"" + v.getVarName() + "\" ";
                  break;
               case therapistSex:
                  columnsDesc += ", t.sex AS \"" + v.getVarName() + "\" ";
                  break;
               case therapyState:
                  columnsDesc += ", k.zustand AS \"" + v.getVarName() + "\" ";
                  break;
               case therapySessionCounter:
                  // Anzahl bisheriger Sitzungen der Grundbehandlungs-Kategorie
                  columnsDesc += ", d"+aCnt+".anzsitz AS \"" + v.getVarName() + "\" ";
                  // Counts the client's sessions of the base-treatment category dated before the
                  // current database date; the count is joined per client.
                  joinsDesc += "LEFT OUTER JOIN (SELECT klient_nr, count(*) AS anzsitz from sitzungen s "
                          + "JOIN sitzungstypen st ON st.sitzungstypen_nr = s.sitzungstypen_nr "
                          + "WHERE sitzungs_datum < "+persisterFactory.sql.sysdate()+" AND st.kategorie_nr = "
                          + currentSettings.getTherapyBaseCategory2No() +
                          " GROUP BY klient_nr) d"+aCnt+" " +
                          "ON k.klient_nr=d"+aCnt+".klient_nr ";
                  break;
               case therapyCanceled:
                  columnsDesc += ", k.abbruch AS \"" + v.getVarName() + "\" ";
                  break;
            }
        } else {
          /* Reguläre Itemauspraegungen bzw. Subtestwerte */
          switch (v.dataType) {
            // Items only add a (test, item number) tuple string; all tuples of the group are
            // queried together after the group ends.
            case item: testItemPairs.add("("+v.item.dbTestId+","+v.item.dbItemNo+")"); break;
            case subscaleValue: 
              // Fall: Forschungsstichprobe stimmt nicht mit der gesamten Patientenstichprobe ueberein:
              boolean subScaleSampleAlreadyInWherePart = false;
              StringBuffer subScaleSampleCondition = new StringBuffer();
              // With a selected sub-scale sample, the patient and therapist restrictions are
              // applied to klient2test rows under alias k2t, preceded by the join. If no
              // restriction text results, the join is left out and the first condition opens with
              // WHERE.
              if (v.subScaleSample == Variable.SubScaleSample.selected) {
                subScaleSampleAlreadyInWherePart = appendSampleSQLPatients(conf, subScaleSampleCondition, "k2t");
                subScaleSampleAlreadyInWherePart = appendSampleSQLTherapists(conf, subScaleSampleCondition, subScaleSampleAlreadyInWherePart, "k2t");
                if (subScaleSampleCondition.length() > 0) {
                  subScaleSampleCondition.insert(0, "JOIN klient2test k2t ON sst.testsessionid=k2t.testsessionid ");
                }
              }

              // Aggregate (Mittelwert, Standardabweichung) beziehen sich jeweils auf die erste Testsitzung je Klient
              String prePitCondition4Aggr;
              // The aggregates use only each client's first session of this test. PostgreSQL gets
              // a tuple IN against the per-client MIN date; other databases use the first_value
              // window function over sessions ordered by date.
              if (persisterFactory.isPostgreSql()) {
                prePitCondition4Aggr = " AND sst.testsessionid IN (SELECT testsessionid FROM klient2test k2t \n"+
                           "WHERE (k2t.klient_nr, k2t.sitzungs_datum) IN (SELECT klient_nr, min(sitzungs_datum) \n" +
                           "FROM klient2test k2t2 \n"+
                           "WHERE testid="+v.subScale.dbTestId+
                           " \n"+
                           "GROUP BY klient_nr) AND testid="+v.subScale.dbTestId+
                           ")";
              } else {
                prePitCondition4Aggr = " AND sst.testsessionid IN (SELECT first_value(testsessionid) over (partition by klient_nr order by sitzungs_datum) FROM klient2test WHERE testid="+v.subScale.dbTestId+")";
              }

              String stdDevPreSQL = "(SELECT STDDEV(stdwert) FROM subtest_stdwerte sst "+
                                    subScaleSampleCondition+
                                    (subScaleSampleAlreadyInWherePart ? " AND " : " WHERE ")+
                                    "sst.subtestno = " +v.subScale.dbSubtestNo +
                                    prePitCondition4Aggr +
                                    ")";
              String avgPreSQL = "(SELECT AVG(stdwert) FROM subtest_stdwerte sst "+
                                    subScaleSampleCondition+
                                    (subScaleSampleAlreadyInWherePart ? " AND " : " WHERE ")+
                                    "sst.subtestno = " +v.subScale.dbSubtestNo +
                                    prePitCondition4Aggr +
                                    ")";

              // computedSubScaleValue only records a tuple for the plain subtest query; the other
              // modes each build one special value expression, which ends the group.
              switch (v.subScaleMode) {
                case computedSubScaleValue:
                  testSubtestPairs.add("("+v.subScale.dbTestId+","+v.subScale.dbSubtestNo+")"); break;
                case subScaleValueInEffectStrength:
                  // (Erstwert - aktueller Wert) / Standardabweichung der Erstwerte
                  String preValueSQL;
                  if (persisterFactory.isPostgreSql()) {
                    preValueSQL = "(SELECT stdwert FROM subtest_stdwerte sst " +
                                "JOIN klient2test k2t ON sst.testsessionid = k2t.testsessionid " +
                                "WHERE k2t.klient_nr=s2t.klient_nr " +
                                "AND k2t.testid = "+v.subScale.dbTestId+
                                " AND sst.subtestno = " +v.subScale.dbSubtestNo+
                                " AND (k2t.klient_nr, sst.testsessionid) IN " +
                                "(SELECT k2t.klient_nr, testsessionid FROM klient2test k2t \n" +
                                "WHERE (k2t.klient_nr, k2t.sitzungs_datum) IN (SELECT klient_nr, min(sitzungs_datum) \n" +
                                "FROM klient2test k2t2 \n" +
                                "WHERE testid="+v.subScale.dbTestId+" \n" +
                                "GROUP BY klient_nr) AND testid="+v.subScale.dbTestId+")" +
                                " LIMIT 1)";
                  }
                  else {
                      preValueSQL = "(SELECT stdwert FROM subtest_stdwerte sst " +
                                "JOIN klient2test k2t ON sst.testsessionid = k2t.testsessionid " +
                                "WHERE k2t.klient_nr=s2t.klient_nr " +
                                "AND k2t.testid = "+v.subScale.dbTestId+
                                " AND sst.subtestno = " +v.subScale.dbSubtestNo+
                                " AND k2t.sitzungs_datum = " +
                                "(" +
                                "SELECT MIN(sitzungs_datum) "+
                                "FROM klient2test k2t2 " +
                                "WHERE k2t.klient_nr=k2t2.klient_nr " +
                                "AND k2t2.testid = "+v.subScale.dbTestId+
                                ")"+
                                ")"; // Subquery
                  }
                      // Effect strength is (first value − current value) / deviation of the first
                      // values: a first value of 60, a current value of 50 and a deviation of 10
                      // give 1.0. The first value is looked up per client through s2t.klient_nr.
                      columnsVal += "("+preValueSQL+ " - st.stdwert)/"+stdDevPreSQL;
                      columnsValVarName = v.getVarName();
                      testSubtestSpecialPairs.add("("+v.subScale.dbTestId+","+v.subScale.dbSubtestNo+")");
                  break;
                case subScaleValuesAsZValues:
                  // Werte werden als z-Werte bezogen auf die Erstwerte dargestellt
                  columnsVal += "(st.stdwert - " +avgPreSQL + ")/"+stdDevPreSQL;
                  columnsValVarName = v.getVarName();
                  testSubtestSpecialPairs.add("("+v.subScale.dbTestId+","+v.subScale.dbSubtestNo+")");
                  break;
                case normValueAvg:
                  // The mean over all stored values of this subtest in the test, independent of
                  // sample and PIT, so every row of the sub-select carries the same number.
                  columnsVal += "(SELECT AVG(stdwert) FROM subtest_stdwerte sst "+
                                    "JOIN testsession ts ON sst.testsessionid = ts.id "+
                                    "WHERE ts.testid = "+v.subScale.dbTestId +
                                    " AND sst.subtestno = " +v.subScale.dbSubtestNo +
                                    ")";
                  columnsValVarName = v.getVarName();
                  testSubtestSpecialPairs.add("("+v.subScale.dbTestId+","+v.subScale.dbSubtestNo+")");
                  break;
                case normValueStdDev:
                  columnsVal += "(SELECT STDDEV(stdwert) FROM subtest_stdwerte sst "+
                                    "JOIN testsession ts ON sst.testsessionid = ts.id "+
                                    "WHERE ts.testid = "+v.subScale.dbTestId +
                                    " AND sst.subtestno = " +v.subScale.dbSubtestNo +
                                    ")";
                  columnsValVarName = v.getVarName();
                  testSubtestSpecialPairs.add("("+v.subScale.dbTestId+","+v.subScale.dbSubtestNo+")");
                  break;
              }
              break;
            // Tree nodes add a (test id, escaped path) tuple, so answers are matched by path.
            case node: testNodePairs.add("("+v.node.getTest().dbId+", "+SQLString.escape(v.node.getPathAsNodeNumberString())+")"); break;
            case sessionDate:
                // The session date comes out as DD.MM.YYYY text. elementId 0 together with the
                // pair (test, 0) makes the tuple filter test only the test id.
                columnsVal += "to_char(s2t.sitzungs_datum, 'DD.MM.YYYY')";
                columnsValVarName = v.getVarName();
                elementId = "0"; // kein Element: Kennung 0
                testSubtestSpecialPairs.add("("+v.test.dbId+","+0+")");
                break;
            case sessionNumber:
                columnsVal += "s2t.sitzungs_nr";
                columnsValVarName = v.getVarName();
                elementId = "0"; // kein Element: Kennung 0
                testSubtestSpecialPairs.add("("+v.test.dbId+","+0+")");
                break;
            case testSessionId:
                columnsVal += "s2t.testsessionid";
                columnsValVarName = v.getVarName();
                elementId = "0"; // kein Element: Kennung 0
                testSubtestSpecialPairs.add("("+v.test.dbId+","+0+")");
                break;
          }
            switch (conf.constraints.constrType) {
                case allTestsAtLastPIT:
                case patientsWithDiagnoses: break;
            }
        }
        // Moves on to the next variable. When none is left, v becomes null, which ends the inner
        // loop and, once this group's SQL is built, the outer loop as well.
        aCnt++;
        if (!varIter.hasNext()) {
          v = null;
          break;
        }
        v = varIter.next();
      }
      if (lastDataTypeIsDescriptive) {
          // Patienten-Spalten auslesen: je Patient genau eine Zeile.
          String sql = "SELECT k.klient_nr AS KLIENT_NR, k.therapeut_nr"+columnsDesc+
                  " FROM klient k " +
                  joinsDesc;
      } else {
        if (!testItemPairs.isEmpty()) {
           // Item-Werte
           String pitJoin = "";
           String pitWhere = "";
           // Counted session types pick the session through a join against the per-client maximum
           // counter. Uncounted ones only need a WHERE fragment, which gets " AND " appended so
           // the tuple condition can follow.
           if (lastSessionCounter.countType != CountType.uncountedSession) {
             pitJoin = getPITSQL4Join(conf, lastSessionCounter);
           } else {
             pitWhere = getPITSQL(lastSessionCounter);
             pitWhere = (pitWhere != null && pitWhere.length() > 0) ? pitWhere + " AND " : "";
           }
           // Item sub-select: one row per client, answer and matching session, tagged 'I', with
           // the counter's toString as counterNum. Only completed sessions dated before the cutoff
           // are included.
           String sql = "SELECT s2t.klient_nr, 'I' AS typ, a.testId, a.itemNo as elementId, '"+lastSessionCounter.toString()+"' AS counterNum , a.answerScaleValue AS value, a.freeComment as FreeComment \n" +
                        "FROM sitzung2typ s2t \n" +
                        pitJoin +
                        "JOIN testsession tsess \n" +
                        "ON s2t.testsessionid=tsess.id \n" +
                        "JOIN answer a ON s2t.testsessionid = a.testsessionid \n" +
                        "WHERE " +
                        pitWhere +
                        persisterFactory.sql.in("(a.TestId, a.ItemNo)", testItemPairs) +
                        " AND tsess.testcompleted<>'N'" +
                        " AND s2t.sitzungs_datum < " +
                              persisterFactory.sql.dateLiteral(MIN_DATE_4_SESSION_NOT_YET_COMPLETED)+" " // wichtig, damit
                        // noch nicht abgeschlossene (in die Zukunft datierte) Sitzungen nicht angezeigt werden
                        ;
           subSelectsValue.add(sql);
           testItemPairs.clear();
        }
        if (!testNodePairs.isEmpty()) {
           // Baumknoten-Werte
           String pitJoin = "";
           String pitWhere = "";
           if (lastSessionCounter.countType != CountType.uncountedSession) {
             pitJoin = getPITSQL4Join(conf, lastSessionCounter);
           } else {
             pitWhere = getPITSQL(lastSessionCounter);
             pitWhere = (pitWhere != null && pitWhere.length() > 0) ? pitWhere + " AND " : "";
           }
           // Tree-node sub-select: tagged 'T', with the answer path as elementId, so the element
           // column holds path text here.
           String sql = "SELECT s2t.klient_nr, 'T' AS typ, a.testId, a.treeNodePath as elementId, '"+lastSessionCounter.toString()+"' AS counterNum , a.answerScaleValue AS value, a.freeComment as FreeComment \n" +
                        "FROM sitzung2typ s2t \n" +
                        pitJoin +
                        "JOIN testsession tsess \n" +
                        "ON s2t.testsessionid=tsess.id \n" +
                        "JOIN answer a ON s2t.testsessionid = a.testsessionid \n" +
                        "WHERE " +
                        pitWhere +
                        persisterFactory.sql.in("(a.TestId, a.treeNodePath)", testNodePairs) +
                        " AND tsess.testcompleted<>'N'" +
                        " AND s2t.sitzungs_datum < " +
                              persisterFactory.sql.dateLiteral(MIN_DATE_4_SESSION_NOT_YET_COMPLETED)+" " // wichtig, damit
                        // noch nicht abgeschlossene (in die Zukunft datierte) Sitzungen nicht angezeigt werden
                        ;
           subSelectsValue.add(sql);
           testNodePairs.clear();
        }
        if (!testSubtestPairs.isEmpty()) {
           // Subtest-Werte
           String pitJoin = "";
           String pitWhere = "";
           if (lastSessionCounter.countType != CountType.uncountedSession) {
             pitJoin = getPITSQL4Join(conf, lastSessionCounter);
           } else {
             pitWhere = getPITSQL(lastSessionCounter);
             pitWhere = (pitWhere != null && pitWhere.length() > 0) ? pitWhere + " AND " : "";
           }
           // Subtest sub-select: tagged 'S', with the stored standard value as value and NULL as
           // comment.
           String sql = "SELECT s2t.klient_nr, 'S' AS typ, tsess.testId, st.subtestno as elementId, '"+lastSessionCounter.toString()+"' AS counterNum , st.stdwert AS value, NULL as FreeComment \n" +
                        "FROM sitzung2typ s2t \n" +
                        pitJoin +
                        "JOIN testsession tsess \n" +
                        "ON s2t.testsessionid=tsess.id \n" +
                        "JOIN subtest_stdwerte st ON s2t.testsessionid = st.testsessionid \n" +
                        "WHERE " +
                        pitWhere +
                        persisterFactory.sql.in("(tsess.TestId, st.subtestno)", testSubtestPairs) +
                        " AND tsess.testcompleted<>'N'" +
                        " AND s2t.sitzungs_datum < " +
                              persisterFactory.sql.dateLiteral(MIN_DATE_4_SESSION_NOT_YET_COMPLETED)+" " // wichtig, damit
                        // noch nicht abgeschlossene (in die Zukunft datierte) Sitzungen nicht angezeigt werden
                        ;
           subSelectsValue.add(sql);
           testSubtestPairs.clear();
        }

        // The special value column is tagged 'X' plus the variable name. The subtest value join st
        // is added only when elementId starts with "s", because the expressions read st.stdwert.
        // The tuple filter is left out when no special pair was recorded.
        if (columnsVal != null && !columnsVal.equals("")) {
          String pitJoin = "";
          String pitWhere = "";
          if (lastSessionCounter.countType != CountType.uncountedSession) {
            pitJoin = getPITSQL4Join(conf, lastSessionCounter);
          } else {
            pitWhere = getPITSQL(lastSessionCounter);
            pitWhere = (pitWhere != null && pitWhere.length() > 0) ? pitWhere + " AND " : "";
          }
          String sql = "SELECT s2t.klient_nr, 'X"+columnsValVarName+"' AS typ, tsess.testId, "+elementId+" as elementId, '"+lastSessionCounter.toString()+"' AS counterNum , "+
                  columnsVal+" AS value, "+
                  "NULL as FreeComment \n" +
                  "FROM sitzung2typ s2t \n" +
                  pitJoin +
                  "JOIN testsession tsess \n" +
                  "ON s2t.testsessionid=tsess.id \n"+
                  (elementId.startsWith("s") ? "JOIN subtest_stdwerte st ON s2t.testsessionid = st.testsessionid \n" : "")+
                  "WHERE " +
                  pitWhere +
                  (testSubtestSpecialPairs.isEmpty() ? "" :
                           persisterFactory.sql.in("(tsess.TestId, "+elementId+")", testSubtestSpecialPairs)
                           + " AND ")+
                  " tsess.testcompleted<>'N'" +
                  " AND s2t.sitzungs_datum < " +
                        persisterFactory.sql.dateLiteral(MIN_DATE_4_SESSION_NOT_YET_COMPLETED)+" " // wichtig, damit
                  // noch nicht abgeschlossene (in die Zukunft datierte) Sitzungen nicht angezeigt werden
                  ;
          subSelectsValue.add(sql);
          columnsVal = ""; columnsValVarName = "";
          testSubtestSpecialPairs.clear();
        }
      }
      // Every group has been turned into SQL before the loop can end here. Otherwise the next
      // variable's key becomes the new group key.
      if (v == null) {
        break;
      }
      // Folgevariable wird betrachtet...
      lastSessionCounter = v.counter;
      lastTest = v.test;
      lastDataTypeIsDescriptive = v.dataType.equals(Variable.DataType.descriptive);
    }
    // Beschreibende Daten, Diagnosen und Testwerte werden getrennt abgefragt und im MyResultSet zusammengeführt
    StringBuffer descSql = new StringBuffer("SELECT k.klient_nr"+columnsDesc+
            " FROM klient k JOIN therapeut t ON k.therapeut_nr=t.therapeut_nr " +
            joinsDesc);
    boolean alreadyInDescWhere = appendSampleSQLPatients(conf, descSql, "k");
    alreadyInDescWhere = appendSampleSQLTherapists(conf, descSql, alreadyInWherePart, "k");
    switch (conf.constraints.constrType) {
        case allTestsAtLastPIT: break;
        case patientsWithDiagnoses:
            if (alreadyInDescWhere) {
                descSql.append(" AND ");
            } else {
                descSql.append(" WHERE ");
            }
            descSql.append(getDiagnosesConstraintSQLExpression(conf.constraints.diagnosesExpression));
            break;
        default:
            break;
    }
    // MyResultSet gets the data in a fixed order: descriptive rows first, then diagnoses for each
    // view, then each value sub-select.
    MyResultSet mrs = new MyResultSet(persisterFactory, conf.variables);
    Statement stmt = null;
    ResultSet rs = null;
    try {
        rs = executeQuery(descSql.toString());
        mrs.addDescriptiveData(rs);
        stmt = rs.getStatement();
        rs.close();
        stmt.close();
        if (!diagnosisKinds.isEmpty()) {
            // Diagnosen je Diagnose-Sicht (allgemein, DSM, ICD) abfragen
            for (int dcCnt = 0; dcCnt < 3; dcCnt++) {
                Variable.DescriptiveDataCategory diagCat = null;
                String diagNumsView = "";
                switch (dcCnt) {
                    case 0:
                        diagCat = Variable.DescriptiveDataCategory.patientDiagnoses;
                        diagNumsView = "diagnums";
                        break;
                    case 1:
                        diagCat = Variable.DescriptiveDataCategory.patientDiagnosesDSM;
                        diagNumsView = "diagnumsDSM";
                        break;
                    case 2:
                        diagCat = Variable.DescriptiveDataCategory.patientDiagnosesICD;
                        diagNumsView = "diagnumsICD";
                        break;
                }
                String pit = SQLString.concat(diagnosisPits, " OR ", false);
                StringBuffer diagSql = new StringBuffer("SELECT k.klient_nr, diag.diagText, diag.art, diag.schweregrad, diag.sicherheit, " +
                        "diag.kat1id, diag.kat2id, diag.sitztypnum \n" +
                        "FROM klient k \n" +
                        "JOIN "+diagNumsView+" diag \n" +
                        "ON k.klient_nr=diag.klient_nr \n " );
                boolean alreadyInDiagWhere = appendSampleSQLPatients(conf, diagSql, "k");
                alreadyInDiagWhere = appendSampleSQLTherapists(conf, diagSql, alreadyInDiagWhere, "k");
                if (alreadyInDiagWhere) {
                    diagSql.append(" AND ");
                } else {
                    diagSql.append(" WHERE ");
                }
                diagSql.append(persisterFactory.sql.in("diag.art", diagnosisKinds) + "\n" +
                          "AND (" + pit + ")");
                rs = executeQuery(diagSql.toString());
                mrs.addDiagData(rs, diagnosisPitShortLabels, diagCat);
            }
        }
        Iterator <String > subSelectIter = subSelectsValue.iterator();
        while (subSelectIter.hasNext()) {
            String subSelect = subSelectIter.next();
            // Each value sub-select is wrapped by buildValueSql with the sample SQL and flag built
            // at the start of the method.
            String valueSql = buildValueSql(subSelect, conf, sqlSample, alreadyInWherePart, currentSettings);
            rs = executeQuery(valueSql.toString());
            mrs.addTestData(rs);
            stmt = rs.getStatement();
            rs.close();
            stmt.close();
        }
        return mrs;
    } catch (SQLException e) {
        String error = "Datenbank-Fehler bei Auswertung: " + e.getMessage() +
                "\nError-Code: " + e.getErrorCode() + "\nSQL-State: " +
                e.getSQLState();
        JOptionPane.showMessageDialog(null, error,
                                      "SQL-Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        System.err.println("**********************\n" + error + "\n**************************");
        e.printStackTrace();
    }
    return mrs;
  }
  
  /**
   * Joins the sub-select to klient k and appends the sample SQL, which was built for alias k. A
   * diagnosis constraint is added with AND or WHERE depending on whether the sample SQL already
   * opened a WHERE clause.
   */
  private String buildValueSql(String subselect, ResearchConfigDetails conf, StringBuffer sqlSample, boolean alreadyInWherePart, FGSettings currentSettings) {
      String valueSql = "SELECT k.klient_nr, ts.* \n"+
              "FROM klient k \n"+
              "JOIN ("+subselect+") ts ON k.klient_nr=ts.klient_nr\n";
      valueSql += sqlSample;

      String sqlConstraints = "";
      currentSettings.getDiagnosisTestNo();
      currentSettings.getDiagnosisAnswerScaleNo();
      switch (conf.constraints.constrType) {
          case allTestsAtLastPIT:
              break;
          case patientsWithDiagnoses:
              sqlConstraints += getDiagnosesConstraintSQLExpression(conf.constraints.diagnosesExpression);
              break;
          default:
              break;
      }

      if (sqlConstraints != null && sqlConstraints.length() > 0) {
          if (alreadyInWherePart) {
              valueSql += " AND ";
          } else {
              valueSql += " WHERE ";
          }
          valueSql += sqlConstraints;
      }
      return valueSql;
  }

  /**
   * Chooses the most specific PIT level that is set, with 0 meaning unset: session type id first,
   * then second-level category, then first-level category. Type 0 and category 5 give "kat2id =
   * 5". The column names are those of the diagnosis views, which callers prefix with "diag.".
   */
  private String getPitExpression(PIT pit) {
    String s = "";
    if (pit.dbTypID != 0) {
      s = "sitztypnum = " + pit.dbTypID;
    } else if (pit.dbKat2ID != 0) {
      s = "kat2id = " + pit.dbKat2ID;
    } else {
      s = "kat1id = " + pit.dbKat1ID;
    }
    return s;
  }

  /**
   * Builds a join to smax, a per-client, per-category maximum of sitzungstyp_zaehler over sz rows
   * that meet the sample patient restriction, without excluding dummy cases, and the counter
   * condition. The s2t rows are then tied to that maximum according to the count type.
   */
  private String getPITSQL4Join(ResearchConfigDetails conf, Variable.Counter sessionCounter) {
    FGSettings currentSettings = FGSettings.getInstance();
    StringBuffer sql = new StringBuffer();
    sql.append(" JOIN (select sz.klient_nr, sz.kat2nr AS kategorie_nr, max(sz.sitzungstyp_zaehler) AS zaehler \n"+
               " FROM sitzung2typ sz \n");
    boolean alreadyInWherePart = appendSampleSQLPatients(conf, sql, "sz", false);
    if (alreadyInWherePart) {
      sql.append(" AND ");
    } else {
      sql.append(" WHERE ");
    }
    switch (sessionCounter.countType) {
        case uncountedSession:
            sql.append(getPITSQL("sz", sessionCounter)+"\n"+
                    " GROUP BY sz.klient_nr, sz.kat2nr) smax \n" +
                    " ON s2t.klient_nr = smax.klient_nr \n" +
                    " AND s2t.kat2nr=smax.kategorie_nr AND s2t.sitzungstyp_zaehler=0 " +
                    "AND s2t.sitzungstypen_nr="+sessionCounter.pitOfSession.dbTypID+" \n");
            break;
        // getPITSQL already limits sz to counter noOfSession, so the maximum equals noOfSession
        // whenever the client has that session, and the join keeps that session.
        case countedSessionAscending:
            sql.append(getPITSQL("sz", sessionCounter)+"\n"+
                    " GROUP BY sz.klient_nr, sz.kat2nr) smax \n" +
                    " ON s2t.klient_nr = smax.klient_nr \n" +
                    " AND s2t.kat2nr=smax.kategorie_nr AND s2t.sitzungstyp_zaehler=smax.zaehler \n");
            break;
        // Descending counts back from the latest session dated up to now: with a maximum of 10 and
        // noOfSession 2 the joined counter is 8.
        case countedSessionDescending:
            sql.append(" sz.kat2nr="+sessionCounter.pitOfSession.dbKat2ID+"\n"+
                    " AND sitzungs_datum <= " + persisterFactory.sql.sysdate() + "\n" +
                    " GROUP BY sz.klient_nr, sz.kat2nr) smax \n" +
                    " ON s2t.klient_nr = smax.klient_nr \n" +
                    " AND s2t.kat2nr=smax.kategorie_nr \n" +
                    " AND smax.zaehler-s2t.sitzungstyp_zaehler="+sessionCounter.noOfSession+" \n");
            break;
        // Relative picks a percentage of the latest counter, rounded and at least 1: noOfSession
        // 50 with a maximum of 10 gives counter 5, and noOfSession 0 gives 1.
        case countedSessionRelative:
            sql.append(" sz.kat2nr="+sessionCounter.pitOfSession.dbKat2ID+"\n"+
                       " AND sitzungs_datum <= " + persisterFactory.sql.sysdate() + "\n" +
                       " GROUP BY sz.klient_nr, sz.kat2nr) smax \n" +
                       " ON s2t.klient_nr = smax.klient_nr \n" +
                       " AND s2t.kat2nr=smax.kategorie_nr \n" +
                       " AND  s2t.sitzungstyp_zaehler = " +
                       "greatest(round("+sessionCounter.noOfSession+"*smax.zaehler/100,0),1) "+
                       "\n");
            break;
    }
    return sql.toString();
  }

  /**
   * Liefert Teile einer WHERE-Bedingung, die auch in Sub-SELECT-Statements gelten können
   * @param lastSessionCounter
   * @return
   */
  private String getPITSQL(Variable.Counter lastSessionCounter) {
      return getPITSQL("s2t", lastSessionCounter);
  }

  /**
   * Builds a condition on table alias tabName. Uncounted matches the session type number;
   * ascending matches the category and counter noOfSession. Descending counts back with 1 meaning
   * the latest: with a maximum of 10, noOfSession 1 gives counter 10 and noOfSession 3 gives 8.
   * Relative uses the same rounded percentage with a floor of 1 as the join variant.
   */
  private String getPITSQL(String tabName, Variable.Counter lastSessionCounter) {
    FGSettings currentSettings = FGSettings.getInstance();
    String sql = "";
    switch (lastSessionCounter.countType) {
        case uncountedSession:
            sql += tabName+".sitzungstypen_nr = "+lastSessionCounter.pitOfSession.dbTypID+" ";
            break;
        case countedSessionAscending:
            sql += tabName+".kat2nr="+lastSessionCounter.pitOfSession.dbKat2ID+" AND "+tabName+".sitzungstyp_zaehler = "+lastSessionCounter.noOfSession+" ";
            break;
        case countedSessionDescending:
            sql += tabName+".kat2nr="+lastSessionCounter.pitOfSession.dbKat2ID+" AND "+
                   "(select max(sitzungstyp_zaehler) from sitzung2typ "+
                   "where "+tabName+".kat2nr="+lastSessionCounter.pitOfSession.dbKat2ID+" AND sitzung2typ.klient_nr = "+tabName+".klient_nr "+
                   "AND sitzung2typ.sitzungs_datum <= "+persisterFactory.sql.sysdate()+")"+
                   "-"+tabName+".sitzungstyp_zaehler+1 = "+lastSessionCounter.noOfSession+" ";
            break;
        case countedSessionRelative:
            sql += tabName+".kat2nr="+lastSessionCounter.pitOfSession.dbKat2ID+" AND sitzungstyp_zaehler = "+
                    "greatest(round("+lastSessionCounter.noOfSession+"*"+
                    "(select max(sitzungstyp_zaehler) "+
                    "from sitzung2typ s2t2 "+
                    "where s2t.klient_nr=s2t2.klient_nr and s2t.kat2nr=s2t2.kat2nr)/100,0),1) ";
            break;
    }
    return sql;
  }

  public boolean appendSampleSQLPatients(ResearchConfigDetails conf, StringBuffer sqlSample, String tableName) {
    return appendSampleSQLPatients(conf, sqlSample, tableName, true);
  }

  /**
   * Appends the sample restriction for alias tableName and returns whether a WHERE clause is now
   * open, so callers can continue with AND or WHERE.
   */
  public boolean appendSampleSQLPatients(ResearchConfigDetails conf, StringBuffer sqlSample, String tableName, boolean excludeDummies) {
      // Beachte alreadyInWhere !
      boolean alreadyInWherePart = false;        
      switch (conf.sample.sampleType) {
         case allPatientsAfterPIT:
             // pointInTime is expected as day.month.year and is rearranged to year-month-day for
             // the date literal. A text with fewer than three dot-separated parts throws
             // ArrayIndexOutOfBoundsException.
             String dateparts[] = conf.sample.pointInTime.split("\\.");
            String dateString = persisterFactory.sql.dateLiteral(dateparts[2]+"-"+dateparts[1]+"-"+dateparts[0]);
            // Keeps clients whose first session before the cutoff is on or after that date. This
            // is a join and adds no WHERE, so the flag stays false.
            sqlSample.append(
                    " JOIN (SELECT klient_nr, MIN(sitzungs_datum) FROM sitzung2typ WHERE sitzungs_datum < " +
                       persisterFactory.sql.dateLiteral(MIN_DATE_4_SESSION_NOT_YET_COMPLETED)+" " + // wichtig, damit
                      // noch nicht abgeschlossene (in die Zukunft datierte) Sitzungen nicht mitgezählt werden
                       "GROUP BY klient_nr " +
                       "HAVING MIN(sitzungs_datum) >= "+dateString+
                       ") si2ty ON si2ty.klient_nr="+tableName+".klient_nr ");
            break;
         case allPatiensByNos:
             // personNo2 of 0 means no upper limit: personNo1 100 with personNo2 0 gives klient_nr
             // >= 100.
             sqlSample.append("WHERE "+tableName+".klient_nr >= " + conf.sample.personNo1);
             if (conf.sample.personNo2 != 0) {
                 sqlSample.append(" AND "+tableName+".klient_nr <= " + conf.sample.personNo2);
             }
             alreadyInWherePart = true;
            break;
         case allProbandFromFile:
             // Reads one client number per line. Blank lines are skipped, and lines that do not
             // parse as a long are gathered in invalidPatientNos and left out of the list. A null
             // file name adds nothing.
             if (conf.sample.fileName != null) {
                 try {
                     BufferedReader in = new BufferedReader(new FileReader(conf.sample.fileName));
                     String zeile = "";
                     List<String> patientNoBuf = new ArrayList(); // Klienten
                     List<String> invalidPatientNos = new ArrayList();
                     while ((zeile = in.readLine()) != null) {
                         zeile = zeile.trim();
                         if (!"".equals(zeile)) {
                             try {
                                Long.parseLong(zeile);
                                patientNoBuf.add(zeile);
                             } catch (NumberFormatException ex) {
                                 invalidPatientNos.add(zeile);
                             }
                         }
                     }
                     in.close();
                     sqlSample.append("WHERE "+persisterFactory.sql.in(tableName+".klient_nr",patientNoBuf));
                     alreadyInWherePart = true;
                 } catch (IOException e1) {
                     e1.printStackTrace();
                     // an unreadable file gives an empty sample, as an empty file does
                     sqlSample.append("WHERE "+persisterFactory.sql.in(tableName+".klient_nr",new ArrayList<String>()));
                     alreadyInWherePart = true;
                 }
             }
             
            break;
         case allPatientsOfResearchNo:
             sqlSample.append("JOIN klient_projekt ON klient_projekt.klient_nr="+tableName+".klient_nr " +
                     "WHERE klient_projekt.projekt_nr="+conf.sample.researchNo);
             alreadyInWherePart = true;
            break;
         default: 
             // allPatients: nichts zu tun
             break;
     }        
     // Dummy cases are excluded unless the caller passes false; rows with musterfall 'N' or NULL
     // remain. This opens or extends a WHERE clause, so the returned flag is then true.
     if (excludeDummies) {
         // Musterfälle aussortieren
         if (alreadyInWherePart) {
             sqlSample.append(" AND ");
         } else {
            sqlSample.append(" WHERE ");
            alreadyInWherePart = true;
         }
         sqlSample.append("("+tableName+".musterfall='N' OR "+tableName+".musterfall IS NULL)");
     }
     return alreadyInWherePart;
  }

  /**
   * A restriction is added only when not all therapists are wanted and at least one is listed; an
   * empty list adds none. The incoming flag chooses between AND and WHERE, and the returned flag
   * is true once a condition was added.
   */
  public boolean appendSampleSQLTherapists(ResearchConfigDetails conf, StringBuffer sqlSample, boolean alreadyInWherePart, String tableName) {
      if (!conf.sample.allTherapists) {
         List<Long> therapistNoBuf = new ArrayList(); // Therapeuten
         for (Therapeut therapist : conf.sample.therapistNos) {
            therapistNoBuf.add(Long.valueOf(therapist.dbTherapeut_Nr));
          }
         if (therapistNoBuf.size() > 0) {
             if (alreadyInWherePart) {
                sqlSample.append(" AND ");
             } else {
                sqlSample.append(" WHERE ");
             }
              sqlSample.append(persisterFactory.sql.in(tableName+".therapeut_nr",therapistNoBuf));
              alreadyInWherePart = true;
         }
     }
     return alreadyInWherePart;
  }

  /**
   * Turns a diagnosis expression into SQL on zpt_diagnose for alias k. UND and ODER become AND and
   * OR, each parenthesised clause is replaced by EXISTS subqueries, and the text between clauses
   * may contain only AND, OR, spaces and parentheses.
   */
  public static String getDiagnosesConstraintSQLExpression(String s) {
      FGSettings fgs = FGSettings.getInstance();
      String diagnosisFieldName = "diagnose";
      // In multiple-tests mode the preferred test type picks the ICD or DSM diagnosis column;
      // otherwise the plain diagnosis column is used.
      if (fgs.isDiagnosisMultipleTestsMode()) {
            if (fgs.getDiagnosisPreferredTestType() == FGSettings.DiagnosisTestType.ICD) {
                diagnosisFieldName = "diagnose_icd";
            } else {
                diagnosisFieldName = "diagnose_dsm";
            }
      }
      s = s.replaceAll("UND", " AND ");
      s = s.replaceAll("ODER", " OR ");
      // Group 1 is the all-or-any keyword, group 4 the diagnosis numbers, group 7 the optional
      // kinds after "mögliche Art", group 10 the time-point level letter A, B or C and group 11
      // its number. For "(Alle Diagnosen = 7, Zeitpunkt = C2)" the groups are 7, C and 2.
      String regExp = "\\(\\s*((Alle Diagnosen)|(Min\\. eine Diagnose))\\s*\\=\\s*([\\d\\.,\\s]+)\\s*(,\\s*(m\u00f6gliche Art)\\s*\\=\\s*([\\d\\.,\\s]+))?(,\\s*(Zeitpunkt)\\s*\\=\\s*([ABC])([\\d]+)\\s*)?\\s*\\)";
      Pattern p = Pattern.compile(regExp, Pattern.UNICODE_CASE);
      Matcher m = p.matcher(s);
      StringBuilder result = new StringBuilder();
      int pos = 0;
      while (m.find()) {
          int start = m.start();
          int end = m.end();
          // Text between two clauses, such as " AND ", is checked and copied unchanged, so
          // parentheses and connectives of the expression survive.
          result.append(checkedConnectives(s.substring(pos, start)));
          String diagAllOrAny = m.group(1);
          String diagNums = m.group(4);
          String art = m.group(7);
          String zeitpunktArt = m.group(10) != null ? m.group(10).toUpperCase() : null;
          String zeitpunkt = m.group(11);
          
          String additionalConstraints = "";
          if (art != null) {
              additionalConstraints += " AND art IN ("+art+")";
          }
          if (zeitpunkt != null) {
              additionalConstraints += " AND "+getPITConstraint(zeitpunktArt, zeitpunkt);
          }
          
          String sql = "";
          // "(Alle Diagnosen = 3,5)" becomes "(EXISTS … diagnose=3 AND EXISTS … diagnose=5)", so
          // both diagnoses are required. "(Min. eine Diagnose = 3,5)" becomes one EXISTS with
          // "diagnose IN (3,5)". Kind and time-point conditions are added inside every EXISTS.
          if (!diagAllOrAny.equals("Min. eine Diagnose")) {
              // Alle Diagnosen
              String[] diags = diagNums.split(",");
              sql += "(";
              for (int i = 0; i < diags.length; i++) {
                  if (i > 0) {
                      sql += " AND ";
                  }
                  sql += "EXISTS (SELECT * FROM zpt_diagnose diag WHERE diag.klient_nr = k.klient_nr AND "+
                         diagnosisFieldName+"="+diags[i]+additionalConstraints+")";
              }
              sql+= ")";
          } else {
              sql = "EXISTS (SELECT * FROM zpt_diagnose diag WHERE diag.klient_nr = k.klient_nr AND "+
                         diagnosisFieldName+" IN ("+diagNums+")"+additionalConstraints+")";
          }
          result.append(sql);
          pos = end;
      }
      result.append(checkedConnectives(s.substring(pos)));
      return result.toString();
  }

  /**
   * Removes the whole words AND and OR and accepts the rest only if it is spaces and parentheses:
   * " AND (" passes, " AND foo" throws IllegalArgumentException.
   */
  private static String checkedConnectives(String part) {
      if (!part.replaceAll("\\b(AND|OR)\\b", "").matches("[\\s()]*")) {
          throw new IllegalArgumentException("Ungültiger Diagnose-Ausdruck: " + part);
      }
      return part;
  }

  /**
   * Level C compares the session type of the diagnosis session with the number. B checks its
   * category against the second-level category id. A checks whether its category belongs to a
   * second-level category under the given first-level category, so "C2" requires session type 2.
   */
  private static String getPITConstraint(String zeitpunktArt, String zeitpunkt) {
      String s = "";
      if (zeitpunktArt.equalsIgnoreCase("C")) {
          s = "(SELECT sitzungstypen_nr FROM sitzungen sitz WHERE sitz.sitzungs_nr=diag.sitzungs_nr) = "+zeitpunkt;
      } else if (zeitpunktArt.equalsIgnoreCase("B")) {
          s = "(SELECT kategorie_nr FROM sitzungstypen st JOIN sitzungen sitz ON st.sitzungstypen_nr=sitz.sitzungstypen_nr " +
                  "WHERE sitz.sitzungs_nr=diag.sitzungs_nr) IN (SELECT id FROM zpt_sitzungstypen_kat2 WHERE id = "+
                  zeitpunkt+")";
      } else { // A
          s = "(SELECT kategorie_nr FROM sitzungstypen st JOIN sitzungen sitz ON st.sitzungstypen_nr=sitz.sitzungstypen_nr " +
                  "WHERE sitz.sitzungs_nr=diag.sitzungs_nr) IN (SELECT k2.id FROM zpt_sitzungstypen_kat k1 "+
                  "JOIN zpt_sitzungstypen_kat2 k2 ON k1.id = k2.kat_1_id WHERE k1.id = "+
                  zeitpunkt+")";
      }
      return s;
  }
}

/*
 * Loads and caches database result rows for one patient and a set of tests, and derives filtered
 * views and statistics from them for evaluation charts. Each getter runs its SQL query through the
 * evaluation persister only on first use and keeps the rows in a field for the bag's lifetime;
 * each row is a List of column values. The evaluation methods filter the patient's own rows by the
 * selected elements and points in time. The statistics methods build fixed-layout rows whose
 * average and standard deviation come either from a comparison sample of patients or from stored
 * norm values. getBag keeps one static instance and builds a new one when its reuse checks fail.
 */
package persister;

import entity.Item;
import entity.Klient;
import entity.Subtest;
import entity.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import draratec.config.GraphicsConfigDetails;
import draratec.config.SampleCompare;
import draratec.graphics.renderer.PitIdentifier;

import testtree.QuestionNode;

/**
 * Rows from the patient queries (subtest, item, tree node) share one column layout: 0 session id,
 * 1 element number, 2 score, 3 session-type counter, 4 session-type name, 5 session-type number, 6
 * test id, 7 session date, 8 element name, 9 tree path or empty string. FilterMatcher and the
 * evaluation filters depend on these positions.
 */
public class DataBag {

  /**
   * Each list below stays null until its getter first loads it; after that the same list is
   * returned, so later database changes are not seen by this instance.
   */
  private List<List> subtestData = null;
  private List<List> itemData = null;
  private List<List> treeNodeData = null;
  private List<List> itemCompareData = null;
  private List<List> subtestCompareData = null;
  private List<List> subtestNormValueData = null;
  /**
   * The patient's session rows ordered by date; after fillInTestIds, column 2 holds the test id
   * instead of the session id, and sessions without a completed test have been removed.
   */
  private List<List> allPits = null;
  private List<Test> tests;
  private Klient k;
  private PersisterFactory2 persisterFactory;
/**
 * The compare queries build their sample condition from this field when they are first loaded.
 */
private SampleCompare sc;

  public DataBag(PersisterFactory2 persisterFactory, GraphicsConfigDetails config) {
    this.tests = config.tests;
    this.k = config.patient;
    this.persisterFactory = persisterFactory;
    sc = config.sampleCompare;
  }

  /**
   * Every getter below follows the same lazy pattern: it loads once while the field is still null
   * and then returns the cached list.
   */
  public List<List> getSubtestData() {
    if (this.subtestData == null) {
      retrieveSubtestData();
    }
    return subtestData;
  }

  public List<List> getItemData() {
    if (this.itemData == null) {
      retrieveItemData();
    }
    return itemData;
  }

  public List<List> getTreeNodeData() {
    if (this.treeNodeData == null) {
      retrieveTreeNodeData();
    }
    return treeNodeData;
  }

  public List<List> getItemCompareData() {
    if (this.itemCompareData == null) {
      retrieveItemCompareData();
    }
    return itemCompareData;
  }

  public List<List> getSubtestCompareData() {
    if (this.subtestCompareData == null) {
      retrieveSubtestCompareData();
    }
    return subtestCompareData;
  }

  public List<List> getSubtestNormValueData() {
    if (this.subtestNormValueData == null) {
      retrieveSubtestNormValueData();
    }
    return subtestNormValueData;
  }

  public List<List> getAllPits() {
    if (allPits == null) {
      retrieveAllPits();
    }
    return allPits;
  }

  /**
   * Reads the patient's session rows dated up to
   * EvaluationPersister.MIN_DATE_4_SESSION_NOT_YET_COMPLETED, ordered by session date. The select
   * order (counter, name, session id, date, patient, type number) fixes the row indexes that
   * getLastPit and getPitsOfRange read.
   */
  private void retrieveAllPits() {
    getTestIds();
    String sql = new StringBuilder(
        "SELECT sitzungstyp_zaehler, sitzungstypen_name, testsessionid, sitzungs_datum, klient_nr, sitzungstypen_nr")
        .append(" FROM sitzung2typ")
        .append(" WHERE klient_nr = ")
        .append(k.dbKlient_Nr)
        .append(" AND sitzungs_datum <= ")
        .append(persisterFactory.sql
            .dateLiteral(EvaluationPersister.MIN_DATE_4_SESSION_NOT_YET_COMPLETED))
        .append(
            " ORDER BY sitzungs_datum").toString();
    allPits = persisterFactory.getEvaluationPersister().retrieveListListCustomSQL(sql);
    // Must run after allPits is assigned, because it rewrites those rows in place.
    fillInTestIds();
  }

  /**
   * Gathers the session ids, queries which of them belong to a completed test, then drops rows
   * without a match and overwrites column 2 with the test id. Example: a row with session id 17,
   * whose testsession row has testid 4 and testcompleted 'Y', ends with 4 at index 2; if that
   * session is marked 'N', the row is removed.
   */
  private void fillInTestIds() {
    Set<Number> testsessionids = new HashSet();
    for (List row : this.allPits) {
      Number id = (Number)row.get(2);
      // Ids are stored as long so that lookups match whatever numeric class the driver returned.
      testsessionids.add(id.longValue());
    }
    String sql = new StringBuilder(
        "SELECT id, testid")
        .append(" FROM testsession")
        .append(" WHERE ")
        .append(persisterFactory.sql.in("id", testsessionids))
        .append (" AND ")
        .append("testsession.testcompleted<>'N' ")
        .toString();
        List<List> sessionid2testidList = persisterFactory.getEvaluationPersister().retrieveListListCustomSQL(sql);
        Map<Long, Long> sessionid2testid = new HashMap();
        for (List row : sessionid2testidList) {
          Number sessionid = (Number)row.get(0);
          Number testid = (Number)row.get(1);
          // Keys and values are normalized to long so that the lookup with sessionid.longValue()
          // below finds them.
          sessionid2testid.put(sessionid.longValue(), testid.longValue());
        }
        // A ListIterator lets rows be removed during iteration without a
        // ConcurrentModificationException.
        ListIterator<List> rowIter = this.allPits.listIterator();
        while (rowIter .hasNext()) {
          List row = rowIter.next();
          Number sessionid = (Number)row.get(2);
          Long testId = sessionid2testid.get(sessionid.longValue());
          if (testId==null) {
            rowIter.remove();
          } else {
          // From here on, column 2 holds the test id, and the callers read it as such.
          row.set (2, testId);
          }
        }
  }

  /**
   * Returns the union of the test ids of all given elements. A null collection is skipped, so null
   * for a kind means none of that kind, and duplicates collapse in the set.
   */
  public Set<Long> getUsedTestIds(
      Collection<Subtest> subtests, Collection<Item> items, Collection<QuestionNode> treeNodes) {

    Set<Long> testIdSet = new HashSet<Long>();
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
   * Returns the most recent session whose test belongs to the given elements, or null when the
   * patient has no sessions or none of them matches. The date comparison is strict, so among rows
   * with the same date the first one in query order wins.
   */
  public PitIdentifier getLastPit(List<Subtest> subtests, List<Item> items, List<QuestionNode> treeNodes) {
    Set<Long> testIdSet = getUsedTestIds(subtests, items, treeNodes);
    List<List> pits = getAllPits();
    if (pits.isEmpty()) {
      return null;
    }
    // Starts the maximum at the epoch, so only session dates after it can become the result.
    Date maxDate = new java.sql.Date(0);
    PitIdentifier maxPit = null;
    for (List row : pits) {
      long testId = ((Number) row.get(2)).longValue();
      if (testIdSet.contains(testId)) {
        Date rowDate = (Date)row.get(3);
        if (maxDate.compareTo(rowDate) < 0) {
          maxDate = rowDate;
          maxPit =
              new PitIdentifier(Integer.parseInt("" + row.get(0)), "" + row.get(1),
                  Integer.parseInt(""+row.get(5)), (Date)row.get(3));
        }
      }
    }
    return maxPit;
  }

  /**
   * Collects sessions of the elements' tests whose dates fall in the inclusive range from pit1's
   * date to pit2's date; a null bound leaves that side open. The result keeps the date order of
   * allPits.
   */
  public List<PitIdentifier> getPitsOfRange(Collection<Subtest> subtests, Collection<Item> items,
      Collection<QuestionNode> treeNodes, PitIdentifier pit1, PitIdentifier pit2) {

    Set<Long> testIdSet = getUsedTestIds(subtests, items, treeNodes);
    List<List> pits = getAllPits();
    List<PitIdentifier> rangeList = new ArrayList();
    PitIdentifier lastPit = null;
    Date lowDate;
    if (pit1 != null) {
      lowDate = pit1.getSessionDate();
    } else {
      lowDate = new Date(0);
    }

    Date highDate;
    if (pit2 != null) {
      highDate = pit2.getSessionDate();
    } else {
      // The Date constructor used here adds 1900 to the year and counts months from 0, so this is
      // 31 December 2999, serving as an open upper bound.
      highDate = new Date(1099, 11, 31);
    }
    for (List row : pits) {
      long testId = ((Number) row.get(2)).longValue();
      Date rowDate = (Date)row.get(3);
      int pitSessionTypeNo = Integer.parseInt(""+row.get(5));
      if (testIdSet.contains(testId) && (lowDate.compareTo(rowDate) <= 0)
          && (highDate.compareTo(rowDate) >= 0)) {

        PitIdentifier pit =
            new PitIdentifier(Integer.parseInt("" + row.get(0)), "" + row.get(1), pitSessionTypeNo,
                (Date)row.get(3));
        // Compares only with the pit of the previous matching row, so duplicates are dropped only
        // when they are adjacent; equal falls back to PitIdentifier.equals here.
        if (!equal(pit, lastPit)) { // remove duplicates!
          rangeList.add(pit);
        }
        // Updated for every matching row, whether or not it was added.
        lastPit = pit;
      }
    }
    return rangeList;
  }

  /**
   * Collects the database ids of the tests from the config, with duplicates collapsed.
   */
  private Collection<Long> getTestIds() {
    Set<Long> testIds = new HashSet<Long>();
    for (Test t : tests) {
      testIds.add(t.dbId);
    }
    return testIds;
  }

  /**
   * Loads the patient's standard value per subtest from completed sessions of the configured
   * tests, ordered by session date, in the shared layout with an empty tree path in column 9.
   */
  void retrieveSubtestData() {
    Collection<Long> testIds = getTestIds();
    String sql = new StringBuilder(
        "SELECT testsession.id, sstw.SubtestNo, sstw.stdwert, sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr, testsession.testid, sitzungs_datum, st.subtestname, ''")
        .append(" FROM testsession")
        .append(" JOIN SITZUNG2TYP ON (testsession.id=Sitzung2Typ.TestSessionId)")
        .append(" JOIN subtest_stdwerte sstw ON (sstw.testsessionid=testsession.id AND ")
        .append(persisterFactory.sql.in("testsession.testid", testIds))
        .append(")")
        .append(" JOIN subtest st ON st.testid=testsession.testid AND st.subtestno=sstw.subtestno ")
        .append("WHERE ")
        .append("testsession.testcompleted<>'N' ")
        .append(" AND sitzung2typ.klient_nr =\t")
        .append(k.dbKlient_Nr)
        .append(
            " ORDER BY sitzung2typ.sitzungs_datum").toString();
    subtestData = persisterFactory.getEvaluationPersister().retrieveListListCustomSQL(sql);
  }

  /**
   * Uses the same layout as retrieveSubtestData, with the answer scale value as score and the item
   * number as element number, taken from the patient's answers to the configured tests.
   */
  void retrieveItemData() {
    Collection<Long> testIds = getTestIds();
    String sql = new StringBuilder(
        "SELECT answer.TestSessionId, answer.ItemNo, answer.AnswerScaleValue, sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr,answer.testid, sitzungs_datum, it.itemname, ''")
        .append(" FROM ANSWER")
        .append(" JOIN SITZUNG2TYP ON (answer.TestSessionId=Sitzung2Typ.TestSessionId AND ")
        .append(persisterFactory.sql.in("answer.testid", testIds))
        .append(")")
        .append(" JOIN item it ON it.testid=answer.testid AND it.itemno=answer.itemno ")
        .append("WHERE sitzung2typ.klient_nr = ")
        .append(k.dbKlient_Nr)
        .append(
            " ORDER BY sitzung2typ.sitzungs_datum").toString();
    itemData = persisterFactory.getEvaluationPersister().retrieveListListCustomSQL(sql);
  }

  /**
   * Returns an SQL fragment starting with AND, to be appended after an existing WHERE condition to
   * narrow the comparison sample. allPatients gives an empty string, meaning no patient
   * restriction. allPatientsWithSameDiagnosis keeps patients who share any art-1 diagnosis with k.
   * allPatientsOfThisTherapist keeps patients of k's therapist.
   */
  protected String getSampleCompareCondition(Klient k, SampleCompare sc) {
    String s = "";
    switch (sc) {
      case allPatients:
        s = "";
        break;
      case allPatientsWithSameDiagnosis:
        s =
            new StringBuilder(
                " AND s2t.klient_nr IN (SELECT klient_nr FROM zpt_diagnose WHERE art = 1 AND diagnose IN (SELECT diagnose FROM zpt_diagnose WHERE art=1 AND klient_nr=")
                .append(k.dbKlient_Nr).append(")) ").toString();
        break;
      case allPatientsOfThisTherapist:
        s =
            new StringBuilder(
                " AND klient_nr IN (SELECT klient_nr FROM klient WHERE therapeut_nr = (SELECT therapeut_nr FROM klient WHERE klient_nr=")
                .append(k.dbKlient_Nr).append(")").append(") ").toString();
        break;
    }
    return s;
  }

  /**
   * Loads answer values from completed sessions of the sampled patients for the configured tests.
   * The column order (value, test id, element number, session-type number, counter, empty tree
   * path) is the layout filterSample reads.
   */
  void retrieveItemCompareData() {
    String sampleCompareCondition = getSampleCompareCondition(this.k, this.sc);
    Collection<Long> testIds = getTestIds();
    String sql = new StringBuilder("SELECT AnswerScaleValue, testsession.testid, answer.itemNo, sitzungstypen_nr, sitzungstyp_zaehler, ''")
        .append(" FROM testsession")
        .append(" JOIN SITZUNG2TYP s2t ON (testsession.id=s2t.TestSessionId)")
        .append(" JOIN answer ON (answer.TestSessionId=s2t.TestSessionId AND ")
        .append(persisterFactory.sql.in("answer.testid", testIds))
        .append(")")
        .append(" WHERE ")
        .append( " testsession.testcompleted<>'N'")      
        .append(sampleCompareCondition).toString();
    this.itemCompareData =
        persisterFactory.getEvaluationPersister().retrieveListListCustomSQL(sql);
  }

  /**
   * Uses the same layout as retrieveItemCompareData with subtest standard values; the join with
   * subtest keeps only rows whose subtest exists for the test.
   */
  void retrieveSubtestCompareData() {
    String sampleCompareCondition = getSampleCompareCondition(this.k, this.sc);
    Collection<Long> testIds = getTestIds();
    String sql =
        new StringBuilder("SELECT stdwert, testsession.testid, sstw.subtestno, sitzungstypen_nr, sitzungstyp_zaehler, ''")
            .append(" FROM testsession")
            .append(" JOIN SITZUNG2TYP s2t ON (testsession.id=s2t.TestSessionId)")
            .append(" JOIN subtest_stdwerte sstw ON (sstw.testsessionid=testsession.id ")
            .append(" AND ")
            .append(persisterFactory.sql.in("testsession.testid", testIds))
            .append(")")
            .append(" JOIN subtest st ON st.testid=testsession.testid AND st.subtestno=sstw.subtestno ")
            .append(" WHERE ")
            .append( " testsession.testcompleted<>'N'")
            .append(sampleCompareCondition).toString();
    this.subtestCompareData =
        persisterFactory.getEvaluationPersister().retrieveListListCustomSQL(sql);
  }

  /**
   * Loads norm values per subtest: 0 subtest number, 1 average, 2 standard deviation, 3 test id, 4
   * subtest name, 5 data source name. The WHERE on normvalue.testid means only subtests that have
   * a norm-value row come back.
   */
  void retrieveSubtestNormValueData() {
    Collection<Long> testIds = getTestIds();
    String sql =
        new StringBuilder("SELECT normvalue.SubtestNo, normvalue.Average, normvalue.StdDeviation, st.testid, st.subtestname, normvalue.datasourcename")
            .append(" FROM subtest st")
            .append(" LEFT JOIN SubtestNormValue normvalue ON (st.testid=normvalue.testid AND st.subtestno=normvalue.subtestno AND ")
            .append(persisterFactory.sql.in("st.testid",testIds) )
            .append(") ")
            .append("WHERE ")
            .append( persisterFactory.sql.in("normvalue.testid",testIds)
              )
            .toString();
    subtestNormValueData =
        persisterFactory.getEvaluationPersister().retrieveListListCustomSQL(sql);
  }

  /**
   * Builds one statistics row per non-null pit and item, pit-major, in nine columns: counter,
   * description, element number, average, standard deviation, test id, element name, session-type
   * number, compare group. The average and deviation come from the cached item comparison rows
   * that match the row's test, item, session type and counter.
   */
  public List<List> getStatistics4Items(List<Item> items, Collection<PitIdentifier> pits,
      SampleCompare sc) {
    List<List> stat = new ArrayList<List>();
    for (PitIdentifier pit : pits) {
      if (pit != null) {
        for (Item i : items) {
          List row = new ArrayList();
          row.add(pit.getPitCounter()); // SitzungstypZaehler
          row.add(pit.getPitDescription()); // SitzungstypName (counter + date)
          row.add(i.dbItemNo); // ElementNo
          row.add(null); // Average
          row.add(null); // StdDeviation
          row.add(i.dbTestId); // TestId
          row.add(i.dbItemName); // ElementDescription
          row.add(pit.getPitTypeNo()); // SitzungstypNr
          row.add(null); // compare group (!="" only for normvalue)
          // get avg and stdDev
          fillInAvgAndStdDev(row, getItemCompareData(), 3, 4, pit, sc);
          stat.add(row);
        }
      }
    }
    return stat;
  }

  /**
   * Works like getStatistics4Items for subtests, drawing its sample from the subtest comparison
   * data.
   */
  public List<List> getStatistics4Subtests(List<Subtest> subtests, Collection<PitIdentifier> pits,
      SampleCompare sc) {
    List<List> stat = new ArrayList<List>();
    for (PitIdentifier pit : pits) {
      if (pit != null) {
        for (Subtest s : subtests) {
          List row = new ArrayList();
          row.add(pit.getPitCounter()); // SitzungstypZaehler
          row.add(pit.getPitDescription()); // SitzungstypName (counter + date)
          row.add(s.dbSubtestNo); // ElementNo
          row.add(null); // Average
          row.add(null); // StdDeviation
          row.add(s.dbTestId); // TestId
          row.add(s.dbSubtestName); // ElementDescription
          row.add(pit.getPitTypeNo()); // SitzungstypNr
          row.add(null); // compare group for nornvalue (!="" only for normvalue)
          // collect all raw data according the passed parameters
          fillInAvgAndStdDev(row, getSubtestCompareData(), 3, 4, pit, sc);
          stat.add(row);
        }
      }
    }
    return stat;
  }

  /**
   * Takes average and deviation from stored norm values instead of a patient sample. For each
   * non-null pit and subtest, it scans all norm rows and keeps each one whose test id, subtest
   * number and data source name match. The expected name for the row's test is looked up in
   * normValueDataSource, and two null names count as equal. Several matching norm rows yield
   * several output rows.
   */
  public List<List> getStatistics4Subtests(List<Subtest> subtests, Collection<PitIdentifier> pits,
      SampleCompare sc, Map<Test, String> normValueDataSource) {
    List<List> normValueList = getSubtestNormValueData();
    List<List> l = new ArrayList<List>();
    for (PitIdentifier pit : pits) {
      if (pit == null) {
        continue;
      }
      for (Subtest s : subtests) {
        // search the correct row from normValueList according to testId, subtestNo and
        // normValueDataSource
        for (List normVal : normValueList) {
          // put the normValue row in the final list normvalueList considering the selected
          // normvaluedatasource only
          Number testId = (Number) normVal.get(3);
          Test test = findTest(normValueDataSource, testId);
          Number subtestNo = (Number) normVal.get(0);
          String normvalueName1 = (String) normVal.get(5);
          String normvalueName2 = normValueDataSource.get(test);
          if (equal(testId, s.dbTestId) && equal(subtestNo, s.dbSubtestNo)
              && equal(normvalueName1, normvalueName2)) {
            // the last field : compare group (!="" only for normvalue)
            ArrayList row = new ArrayList();
            row.add(pit.getPitCounter());
            row.add(pit.getPitDescription());
            row.add(normVal.get(0));
            row.add(normVal.get(1));
            row.add(normVal.get(2));
            row.add(normVal.get(3));
            row.add(normVal.get(4));
            row.add(pit.getPitTypeNo());
            // The empty string marks the row as coming from norm values rather than a sample.
            row.add("");
            l.add(row);
          }
        }
      }
    }

    return l;
  }


  /**
   * Searches the map's keys linearly for the Test whose dbId equals testId, returning null if none
   * matches.
   */
  private Test findTest(Map<Test, String> normValueDataSource, Number testId) {
    Set<Test> tests = normValueDataSource.keySet();
    for (Test t : tests) {
      if (equal(t.dbId, testId)) {
        return t;
      }
    }
    return null;
  }

  /**
   * Reads the selection keys from the statistics row (counter 0, element 2, test id 5, session
   * type 7, tree path 8), collects the matching numeric values and writes their mean and sample
   * deviation into columns colAvg and colStdDev. An empty sample gives NaN for both; a single
   * value gives itself as mean and NaN as deviation.
   */
  private void fillInAvgAndStdDev(List row, List<List> compareData, int colAvg, int colStdDev,
      PitIdentifier pit, SampleCompare sc) {
    Object sitzungstyp_zaehler = row.get(0);
    Object elementIdentifier = row.get(2);
    Object testid = row.get(5); // testId hier
    Object sitzungstypen_nr = row.get(7);
    Object treePath = row.get(8);
    // Treats an empty tree path like null, meaning no path restriction.
    treePath = "".equals(treePath) ? null : treePath; // treat "" like null
    List<Number> population =
        filterSample(compareData, testid, elementIdentifier, sitzungstypen_nr, sitzungstyp_zaehler,
            treePath);
    double avg = avg(population);
    row.set(colAvg, avg);
    double stdDev = stdDev(population);
    row.set(colStdDev, stdDev);
  }

  public double stdDev(List<Number> population) {
    return Math.sqrt(variance(population));
  }

  /**
   * Uses Welford's one-pass method: it keeps a running mean and a sum s of squared deviations,
   * then divides by n - 1 for the sample variance. For 2, 4, 6 the mean goes 2, 3, 4 and s goes 0,
   * 2, 8, so the result is 8 / 2 = 4, and stdDev gives 2. Fewer than two values give NaN.
   */
  public double variance(List<Number> population) {
    long n = 0;
    double mean = 0.0;
    double s = 0.0;
    for (Object o : population) {
      double x = ((Number) o).doubleValue();
      n++;
      double delta = x - mean;
      mean += delta / n;
      s += delta * (x - mean);
    }
    if (n > 1) {
      return s / (n - 1);
    } else {
      return Double.NaN;
    }
  }

  /**
   * Computes a running mean with the same update step as variance; for 2, 4, 6 it goes 2, 3, 4. An
   * empty list gives NaN.
   */
  public double avg(List<Number> population) {
    long n = 0;
    double mean = 0.0;
    for (Object o : population) {
      double x = ((Number) o).doubleValue();
      n++;
      double delta = x - mean;
      mean += delta / n;
    }
    if (n >= 1) {
      return mean;
    }
    return Double.NaN;
  }

  /**
   * Keeps column 0 of every raw row whose columns 1 to 4 equal the test id, element number,
   * session-type number and counter; a null treePath skips the column 5 check. Values that are not
   * a Number, such as SQL NULL, are left out of the sample.
   */
  private List<Number> filterSample(List<List> allRawData, Object testid,
      Object elementNo, Object sitzungstypenNr, Object sitzungstypZaehler, Object treePath) {
    List<Number> l = new ArrayList<Number>();
    for (List row : allRawData) {
      Object value = row.get(0);
      if (value instanceof Number && equal(testid, row.get(1))
          && equal(elementNo, row.get(2))
          && equal(sitzungstypenNr, row.get(3))
          && equal(sitzungstypZaehler, row.get(4)) && (treePath==null || treePath.equals(row.get(5)))) {
        l.add((Number) value);
      }
    }
    return l;
  }

  /**
   * Works like retrieveItemData for tree-node answers, with the node number in column 1, the node
   * name in column 8 and the answer's tree path in column 9, which getEvaluation4TreeNodes
   * compares.
   */
  void retrieveTreeNodeData() {
    Collection<Long> testIds = getTestIds();
    String sql = new StringBuilder(
        "SELECT answer.TestSessionId, answer.TreeNodeNo, answer.AnswerScaleValue, sitzungstyp_zaehler, sitzungstypen_name, sitzungstypen_nr,answer.testid, sitzungs_datum, tn.nodename, answer.treenodepath")
        .append(" FROM ANSWER")
        .append(" JOIN SITZUNG2TYP ON (answer.TestSessionId=Sitzung2Typ.TestSessionId AND ")
        .append(persisterFactory.sql.in("answer.testid", testIds))
        .append(")")
        .append(" JOIN treenode tn ON tn.testid=answer.testid AND tn.treenodeno=answer.treenodeno ")
        .append("WHERE sitzung2typ.klient_nr = ")
        .append(k.dbKlient_Nr)
        .append(
            " ORDER BY sitzung2typ.sitzungs_datum").toString();
    treeNodeData = persisterFactory.getEvaluationPersister().retrieveListListCustomSQL(sql);
  }

  /**
   * Keeps, in source order, the rows that pass both filters; pitFilter runs only for rows whose
   * element matched.
   */
  public List<List> filterData(List<List> sourceData, FilterMatcher matcher) {
    List<List> result = new ArrayList();
    for (List line : sourceData) {
      if (matcher.elementFilter(line)) {
        if (matcher.pitFilter(line)) {
          result.add(line);
        }
      }
    }
    return result;
  }
  
  /**
   * Returns the patient's subtest rows for the given subtests at the given pits. Numbers are
   * compared through their string form parsed as long, so the driver's numeric class does not
   * matter.
   */
  public List<List> getEvaluation4Subtests(final List<Subtest> subtests,
      Collection<PitIdentifier> pits) {
    return filterData(getSubtestData(), new FilterMatcher(pits) {

      @Override public boolean elementFilter(List line) {
        // Reads the test id from column 6 and the subtest number from column 1 of the shared
        // layout.
        long testNo = Long.parseLong(""+line.get(6));
        long subtestNo = Long.parseLong("" + line.get(1));
        for (Subtest s : subtests) {
          if ((testNo == s.dbTestId) && (subtestNo == s.dbSubtestNo)) {
            return true;
          }
        }
        return false;
      }});
  }

  public List<List> getEvaluation4Items(final List<Item> items, Collection<PitIdentifier> pits) {
    return filterData(getItemData(), new FilterMatcher(pits) {

      @Override public boolean elementFilter(List line) {
        long testNo = Long.parseLong(""+line.get(6));
        long itemNo = Long.parseLong(""+line.get(1));
        for (Item i : items) {
          if ((testNo == i.dbTestId) && (itemNo == i.dbItemNo)) {
            return true;
          }
        }
        return false;
      }});
  }

  /**
   * Tree-node rows must also match the node path. Column 9 is turned into a string, so a null path
   * becomes "null" and matches only that text.
   */
  public List<List> getEvaluation4TreeNodes(final Collection<QuestionNode> treeNodes,
      Collection<PitIdentifier> pits) {
    return filterData(getTreeNodeData(), new FilterMatcher(pits) {

      @Override public boolean elementFilter(List line) {
        long testNo = Long.parseLong(""+line.get(6));
        long itemNo = Long.parseLong("" + line.get(1));
        String nodePath = ""+line.get(9);
        for (QuestionNode n : treeNodes) {
          if ((testNo == n.getTreeNode().dbTestId) && (itemNo == n.getItemNo())
              && nodePath.equals(n.getPathAsNodeNumberString())) {
            return true;
          }
        }
        return false;
      }});
  }

  /**
   * Equality that tolerates null and compares numbers by value across boxed types. If o1 is Float
   * or Double, both values are compared as double; if o1 is Byte, Short, Integer or Long, both are
   * compared as long, so Integer 3 equals Long 3. Other types fall back to o1.equals(o2), so the
   * result depends on o1's class and argument order matters.
   */
  private boolean equal(Object o1, Object o2) {
    if (o1 == null && o2 == null) {
      return true;
    }
    if (o1 == null) {
      return false;
    }
    if (o1 instanceof Number && o2 instanceof Number) {
      Number n1 = (Number) o1;
      Number n2 = (Number) o2;
      if (o1 instanceof Float || o1 instanceof Double) {
        double d1 = n1.doubleValue();
        double d2 = n2.doubleValue();
        if (d1 == d2) {
          return true;
        }
        return false;
      } else if (o1 instanceof Byte || o1 instanceof Short || o1 instanceof Integer
          || o1 instanceof Long) {
        long l1 = n1.longValue();
        long l2 = n2.longValue();
        if (l1 == l2) {
          return true;
        }
        return false;
      }
    }
    if (o1.equals(o2)) {
      return true;
    }
    return false;
  }

  /**
   * Subclasses decide which elements a row belongs to. pitFilter matches the row's session type
   * (column 5) and counter (column 3) against any non-null pit in the collection, so an empty
   * collection lets no row through.
   */
  abstract class FilterMatcher {

    private Collection<PitIdentifier> pits;

    FilterMatcher(Collection<PitIdentifier> pits) {
      this.pits = pits;
    }

    abstract public boolean elementFilter(List line);

    public boolean pitFilter(List line) {
      int typeNo =  Integer.parseInt(""+line.get(5));
      int sessionCnt = Integer.parseInt("" + line.get(3));
      for (PitIdentifier pit : pits) {
        if ((pit != null) && (pit.getPitTypeNo() == typeNo)
            && (pit.getPitCounter() == sessionCnt)) {
          return true;
        }
      }
      return false;
    }
  }
  
  
  /**
   * The single shared bag that getBag hands out to its callers.
   */
  public static DataBag bag = null;
  /**
   * Returns the shared bag, replacing it with a new bag with empty caches when there is none, when
   * config.tests does not equal the bag's set of test ids, or when the patient number differs.
   */
  public static DataBag getBag(PersisterFactory2 persisterFactory, GraphicsConfigDetails config) {
    if (bag==null || !config.tests.equals(bag.getTestIds()) || config.patient.dbKlient_Nr!=bag.k.dbKlient_Nr) {
      bag = new DataBag(persisterFactory, config);
    }
    return bag;
  }

}

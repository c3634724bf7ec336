package persister;

import entity.Item;
import entity.Klient;
import entity.Subtest;
import entity.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import draratec.config.SampleCompare;
import draratec.graphics.renderer.PitIdentifier;

import testtree.QuestionNode;

/**
 * Version des EvaluationPersisters, die auf DataBag-APIs beruht
 */
public class EvaluationPersisterNew extends EvaluationPersister {
    /**
     * The bag serves every evaluation, statistics and time point query that is not built from SQL
     * here. The constructor does not set it, so setBag must run before those methods are used.
     */
    private DataBag bag;

    public void setBag(DataBag bag) {
        this.bag = bag;
    }

    public DataBag getBag() {
        return bag;
    }

    /**
     * The factory is also read through persisterFactory.sql, which supplies the database-specific
     * fragments (inTuple, stddev) for the SQL built below.
     */
    public EvaluationPersisterNew(PersisterFactory persisterFactory) {
        super(persisterFactory);
    }

    /**
     * Erzeugt die Rohdarstellung der Daten bezogen auf
     * Subtest-Auswertungswerte zu den gegebenen Zeitpunkten
     *
     * @param k        Klient
     * @param subtests Liste
     * @param pits     Zeitpunkte
     * @return Rohdatenanaloge Darstellung aller Daten
     */

    @Override
    public List<List> retrieveEvaluation4Subtests(Klient k,
                                                  List<Subtest> subtests, Collection<PitIdentifier> pits) {
        // Null or empty subtests or time points return a new empty list without querying the bag.
        // The client k is not passed on, so the bag alone decides whose values come back.
        if (subtests == null || subtests.isEmpty() || pits == null || pits.isEmpty())
            return new ArrayList<>();
        return getBag().getEvaluation4Subtests(subtests, pits);
    }

    /**
     * Erzeugt die Rohdarstellung der Daten bezogen auf
     * Item-Auswertungswerte zu den gegebenen Zeitpunkten
     *
     * @param k     Klient
     * @param items Liste
     * @param pits  Zeitpunkte
     * @return Rohdatenanaloge Darstellung aller Daten
     */

    @Override
    public List<List> retrieveEvaluation4Items(Klient k,
                                               List<Item> items, Collection<PitIdentifier> pits) {
        if (items == null || items.isEmpty() || pits == null || pits.isEmpty())
            return new ArrayList<>();

        return getBag().getEvaluation4Items(items, pits);
    }

    /**
     * Erzeugt die Rohdarstellung der Daten bezogen auf
     * Skalenauswertungswerte zu den gegebenen Zeitpunkten
     *
     * @param k         Klient
     * @param treeNodes Liste
     * @param pits      Zeitpunkte
     * @return Rohdatenanaloge Darstellung aller Daten
     */

    @Override
    public List<List> retrieveEvaluation4TreeNodes(Klient k,
                                                   Collection<QuestionNode> treeNodes, Collection<PitIdentifier> pits) {
        if (treeNodes == null || treeNodes.isEmpty() ||
                pits == null || pits.isEmpty())
            return new ArrayList<>();

        return getBag().getEvaluation4TreeNodes(treeNodes, pits);
    }

    /**
     * Only specialNormValues sends normValueDataSource to the bag. Every other sample falls back
     * to the four-argument overload, which ignores the norm map and runs its own empty checks.
     */
    @Override
    public List<List> retrieveStatistics4Subtests(Klient k, List<Subtest> subtests, Collection<PitIdentifier> pits, SampleCompare sc, Map<Test, String> normValueDataSource) {
        if (sc != SampleCompare.specialNormValues)
            return retrieveStatistics4Subtests(k, subtests, pits, sc);
        if (subtests == null || subtests.size() == 0 || pits == null || pits.isEmpty())
            return new ArrayList<>();
        return getBag().getStatistics4Subtests(subtests, pits, sc, normValueDataSource);
    }

    /**
     * Erzeugt die Rohdarstellung der Stichprobendaten bezogen auf Subtests.
     *
     * @param k        Klient
     * @param subtests Liste bestehend aus Elementen vom Typ {Subtest}
     * @param pits     Liste bestehend aus Elementen vom Typ PitIdentifier,
     *                 die die Auswertungszeitpunkte darstellen
     * @param sc       Vergleichsstichprobe
     * @return Rohdatenanaloge Darstellung aller Daten, leer ohne Vergleichsstichprobe
     */
    @Override
    public List<List> retrieveStatistics4Subtests(Klient k, List<Subtest> subtests, Collection<PitIdentifier> pits, SampleCompare sc) {
        if (subtests == null || subtests.size() == 0 || pits == null || pits.isEmpty())
            return new ArrayList<>();
        // This check follows the emptiness guard, so noCompareSample returns an empty list even
        // when subtests and time points are given.
        if (sc == SampleCompare.noCompareSample)
            return new ArrayList();

        return getBag().getStatistics4Subtests(subtests, pits, sc);
    }

    /**
     * Füllt die StdDev-Spalte von l aus den Rohdaten der Stichprobe.
     */
    private void computeSubtestStdDev4Sample(List<List> l, String pointInTimeWhere,
                                             String sampleCompareCondition, String testAndSubtestNos) {
        // This query fetches one raw value per row, in the column order value, test id, element
        // number, session type number, session counter, path. The order must match what
        // fillStdDevColumnFromRawData reads. Subtests have no tree path, so the sixth column is a
        // constant. Only sessions whose testcompleted is not 'N' are counted.
        String stmt = "SELECT stdwert, testsession.testid, sstw.subtestno, sitzungstypen_nr, sitzungstyp_zaehler, ''''" +
                " FROM testsession JOIN SITZUNG2TYP s2t ON (testsession.id=s2t.TestSessionId)" +
                " JOIN subtest_stdwerte sstw ON (sstw.testsessionid=testsession.id" +
                "  AND " + persisterFactory.sql.inTuple(true, 11, new String[]{"testsession.testid", "sstw.subtestno"}) +
                " IN " + testAndSubtestNos +
                ")" +
                " JOIN subtest st ON st.testid=testsession.testid AND st.subtestno=sstw.subtestno " +
                " WHERE " +
                " testsession.testcompleted<>'N'"
                + pointInTimeWhere
                + sampleCompareCondition;
        // The raw rows are filtered by the same time point and sample conditions as the aggregate,
        // so the filled deviations belong to the same rows of l.
        List<List> allRawData = retrieveListListCustomSQL(stmt);
        fillStdDevColumnFromRawData(l, allRawData);
    }

    /**
     * Erzeugt die Rohdarstellung der Stichprobendaten bezogen auf
     * Item-Auswertungswerte
     *
     * @param k     Klient
     * @param items Liste
     * @param pits  Zeitpunkte
     * @param sc    Vergleichsstichprobe
     * @return Rohdatenanaloge Darstellung aller Daten
     */
    @Override
    public List<List> retrieveStatistics4Items(Klient k, List<Item> items, Collection<PitIdentifier> pits, SampleCompare sc) {
        if (items == null || items.size() == 0 || pits == null || pits.isEmpty())
            return new ArrayList<>();
        if (sc == SampleCompare.noCompareSample)
            return new ArrayList();

        return getBag().getStatistics4Items(items, pits, sc);
    }

    private void computeItemStdDev4Sample(List<List> l,
                                          String pointInTimeWhere, String sampleCompareCondition,
                                          String testAndItemNos) {
        // The column order here matches the subtest variant, so the same fill routine can read
        // both; the item number takes the element column.
        String stmt = "SELECT AnswerScaleValue, testsession.testid, answer.itemNo, sitzungstypen_nr, sitzungstyp_zaehler, ''''" +
                " FROM testsession JOIN SITZUNG2TYP s2t ON (testsession.id=s2t.TestSessionId)" +
                " JOIN answer ON (answer.TestSessionId=s2t.TestSessionId" +
                "  AND " + persisterFactory.sql.inTuple(true, 11, new String[]{"answer.Testid", "answer.ItemNo"}) +
                " IN " + testAndItemNos +
                ")" +
                " WHERE " +
                " testsession.testcompleted<>'N'"
                + pointInTimeWhere
                + sampleCompareCondition;
        List<List> allRawData = retrieveListListCustomSQL(stmt);
        fillStdDevColumnFromRawData(l, allRawData);
    }

    /**
     * Erzeugt die Rohdarstellung der Stichprobendaten bezogen auf
     * Skalenauswertungswerte
     *
     * @param k         Klient
     * @param treeNodes Liste
     * @param pits      Zeitpunkte
     * @param sc        Vergleichsstichprobe
     * @return Rohdatenanaloge Darstellung aller Daten
     */

    @Override
    public List<List> retrieveStatistics4TreeNodes(Klient k,
                                                   Collection<QuestionNode> treeNodes, Collection<PitIdentifier> pits, SampleCompare sc) {
        if (treeNodes == null || treeNodes.size() == 0 || pits == null || pits.isEmpty())
            return new ArrayList<>();
        if (sc == SampleCompare.noCompareSample)
            return new ArrayList();

        // Test ids narrow the join on answer before the tuple filter on (test id, tree node path)
        // is applied.
        String testIds = getUsedTestIdsAsString(null, null, treeNodes);
        String testIdNodePathPairs = getTestIdTreeNodePathPairsAsString(treeNodes);

        String pointInTimeWhere = getPointInTimeWhere(pits);
        String sampleCompareCondition = getSampleCompareCondition(k, sc);

        // Callers read result rows by position, so the select list order matters: counter, type
        // name, node number, mean, deviation, test id, node name, type number, path. The GROUP BY
        // must list every column that is not aggregated.
        String stmt = "SELECT sitzungstyp_zaehler, sitzungstypen_name, answer.TreeNodeNo, avg(AnswerScaleValue)," +
                persisterFactory.sql.stddev("AnswerScaleValue") + ", answer.testid, " +
                "tn.nodename, sitzungstypen_nr, answer.treenodepath " +
                "FROM answer JOIN SITZUNG2TYP s2t ON (answer.TestSessionId=s2t.TestSessionId " +
                "AND answer.testid IN " + testIds + ")" +

                "JOIN testsession ON testsession.id=answer.TestSessionId " +
                "JOIN treenode tn ON tn.testid=answer.testid AND tn.treenodeno=answer.treenodeno " +
                "WHERE testsession.testcompleted<>'N' AND " +
                persisterFactory.sql.inTuple(true, new String[]{"Answer.Testid", "Answer.TreeNodePath"}) +
                " IN " + testIdNodePathPairs +
                pointInTimeWhere +
                sampleCompareCondition +
                " GROUP BY sitzungstyp_zaehler, sitzungstypen_name, answer.TreeNodeNo, answer.testid, tn.nodename, sitzungstypen_nr, answer.treenodepath";
        List<List> l = retrieveListListCustomSQL(stmt);
        // If the database has no stddev function, a second raw query fills the deviation column.
        // It must use the same time point, sample and path filters as this one.
        if (!persisterFactory.sql.isStdDevSupported())
            computeTreeNodeStdDev4Sample(l, pointInTimeWhere, sampleCompareCondition, testIdNodePathPairs);

        return l;
    }

    private void computeTreeNodeStdDev4Sample(List<List> l,
                                              String pointInTimeWhere, String sampleCompareCondition,
                                              String testIdNodePathPairs) {
        // The path is selected as the sixth column so that tree node rows can be matched on both
        // test id and path.
        String stmt = "SELECT AnswerScaleValue, testsession.testid, answer.TreeNodeNo, sitzungstypen_nr, sitzungstyp_zaehler, answer.treenodepath" +
                " FROM testsession JOIN SITZUNG2TYP s2t ON (testsession.id=s2t.TestSessionId)" +
                " JOIN answer ON (answer.TestSessionId=s2t.TestSessionId" +
                "  AND " + persisterFactory.sql.inTuple(true, new String[]{"Answer.Testid", "Answer.TreeNodePath"}) +
                " IN " + testIdNodePathPairs +
                ")" +
                " WHERE " +
                " testsession.testcompleted<>'N'"
                + pointInTimeWhere
                + sampleCompareCondition;
        List<List> allRawData = retrieveListListCustomSQL(stmt);
        fillStdDevColumnFromRawData(l, allRawData);
    }


    /**
     * Liefert den letzten Zeitpunkt für Subtests, Items oder TreeNodes
     *
     * @param k         Klient
     * @param subtests  Liste auszuwertender Subtests
     * @param items     Liste auszuwertender Items
     * @param treeNodes Liste auszuwertender TreeNodes
     * @return Treffer
     */

    @Override
    public PitIdentifier retrieveLastPit(Klient k, List<Subtest> subtests,
                                         List<Item> items, List<QuestionNode> treeNodes) {
        // The client k is not used; the bag resolves the last time point from the given elements
        // alone.
        return getBag().getLastPit(subtests, items, treeNodes);
    }

    /**
     * Liefert die Zeitpunkte des Zeitraums zwischen pit1 und pit2 für
     * die gegebenen Subtests, Items bzw. TreeNodes
     *
     * @param k         Klient
     * @param subtests  Liste auszuwertender Subtests
     * @param items     Liste auszuwertender Items
     * @param treeNodes Liste auszuwertender TreeNodes
     * @param pit1      erster Zeitpunkt
     * @param pit2      letzter Zeitpunkt
     * @return Liste von Treffern
     */

    @Override
    public List<PitIdentifier> retrievePitsOfRange(Klient k,
                                                   Collection<Subtest> subtests, Collection<Item> items, Collection<QuestionNode> treeNodes, PitIdentifier pit1, PitIdentifier pit2) {
        // k is ignored here as well; the range bounds pit1 and pit2 are passed to the bag
        // unchanged.
        return getBag().getPitsOfRange(subtests, items, treeNodes, pit1, pit2);
    }
}

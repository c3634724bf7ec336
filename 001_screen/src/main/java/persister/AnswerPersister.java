package persister;

import entity.Answer;
import entity.Item;
import entity.MultipleAnswers;
import entity.Person;
import entity.Test;
import entity.TestSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ralritix.TestProperties;

import testtree.QuestionNode;
import testtree.TestNode;

/**
 * (Koordiniert) Datenbankzugriffe auf Tabellen vom Typ Answer.
 */
public class AnswerPersister extends BasePersister {
	
	public static final int ITEM_SELECTION_MODE = 0;
	public static final int NODE_SELECTION_MODE = 1;
	public static final int SUBTEST_SELECTION_MODE = 3;

	AnswerPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		try {
			return Class.forName("entity.Answer");
		}
		catch (ClassNotFoundException ex) {
			return null;
		}
	}

	/**
	 * Ties every answer to the given session and saves each one in turn; with resetDbId the ids
	 * are set to 0 before update, so the rows are stored under fresh ids.
	 */
	public void storeMulti(long testSessionId, MultipleAnswers multiAnswer,
			boolean resetDbId) {
		for (int i = 0; i < multiAnswer.answers.length; i++) {
			Answer a = multiAnswer.answers[i];
			a.dbTestSessionId = testSessionId;
			if (resetDbId)
				a.dbId = 0;
			update(a);
		}
	}

	public MultipleAnswers retrieveAnswerFromPreviousPerformance(
			TestProperties testProperties, QuestionNode aNode) {
		if (testProperties == null || testProperties.testsession == null)
			// no session - use no previous answers
			return null;
		// With all three ids 0 the subquery could not pick out a prior session, so no earlier
		// answers are used.
		if (testProperties.testsession.dbInterviewerId == 0
				&& testProperties.testsession.dbProbandId == 0
				&& testProperties.testsession.dbTopicId == 0)
			// session without interviewer, proband and topic - use no previous answers
			return null;

		// the previous session must match interviewer-id, proband-id and topic-id
		List oldAnswers = retrieveMany(
				testProperties.getTest(),
				"TreeNodePath = '"
						+ aNode.getPathAsNodeNumberString()
						+ "' AND ItemNo = "
						+ aNode.getItemNo()
						+ " AND "
						+
				// find the most recent testsession that has been completed
				// with the same interviewer, proband and topic
						"TestSessionId = " + "(SELECT MAX(Id) FROM TestSession "
						+ " WHERE " + " TestId = "
						+ testProperties.test.dbId + " AND "
						+ this.equalsPerson("InterviewerId",
								testProperties.interviewer) + " AND "
						+ this.equalsPerson("ProbandId", testProperties.proband)
						+ " AND "
						+ this.equalsPerson("TopicId", testProperties.topic)
						+ " AND TestCompleted='Y'" + ")"
		);
		if (oldAnswers.size() == 0)
			// no previous answer found
			return null;
		// else: store previous answer as a valid answer
		MultipleAnswers m = new MultipleAnswers(aNode);
		m.answers = (Answer[]) oldAnswers.toArray(new Answer[0]);
		return m;		
	}

	/**
	 * Retrieves previous answers from some other, specifically specified test.
	 */
	public MultipleAnswers retrieveAnswerFromOtherTest(
			TestProperties testProperties, QuestionNode aNode) {
		if (testProperties == null || testProperties.testsession == null)
			// no session - use no previous answers
			return null;
		if (testProperties.testsession.dbInterviewerId == 0
				&& testProperties.testsession.dbProbandId == 0
				&& testProperties.testsession.dbTopicId == 0)
			// session without interviewer, proband and topic - use no previous answers
			return null;
		Item item = aNode.getItem();
		
		List<Test> otherTests = persisterFactory.getTestPersister()
				.retrieveByName(null,
						item.dbAnswerSustainFromTest);
		if(otherTests.size() != 1) return null;
		Test otherTest = otherTests.get(0);
		
		List<Item> otherItems = persisterFactory.getItemPersister()
				.retrieveByName(otherTest,
						item.dbItemName);
		if(otherItems.size() != 1) return null;
		Item otherItem = otherItems.get(0);
		
		// Unlike the previous-performance lookup, this takes the latest completed session of the
		// other test whoever ran it, and matches only by item number.
		List oldAnswers = retrieveMany(
				otherTest,
				"itemNo = "
						+ otherItem.dbItemNo
						+ " AND "
						+
				// find the most recent completed testsession of the other test
						"TestSessionId = " + "(SELECT MAX(Id) FROM TestSession "
						+ " WHERE " + " TestId = "
						+ otherTest.dbId
						+ " AND TestCompleted='Y'" + ")"
		);
		if (oldAnswers.size() == 0)
			// no previous answer found
			return null;
		// else: store previous answer as a valid answer
		MultipleAnswers m = new MultipleAnswers(aNode);
		m.answers = (Answer[]) oldAnswers.toArray(new Answer[0]);
		return m;
	}

	/**
	 * Retrieves all answers from a session.
	 * 
	 * @return a list of answers (of type MultipleAnswers) - one entry per
	 *         treenode that had been answered.
	 */
	public List retrieveAllMultiAnswersFromSession(TestProperties testProperties) {
		TestNode theTestTree = testProperties.getTheTestTree();
		List theAnswers = retrieveMany(testProperties.getTest(),
				"TestSessionId = " + testProperties.testsession.dbId, "ID");
		if (theAnswers.size() == 0)
			return new ArrayList();
		List multiAnswers = new ArrayList();
		long nodeNo = ((Answer) theAnswers.get(0)).dbTreeNodeNo;
		String nodePath = ((Answer) theAnswers.get(0)).dbTreeNodePath;
		List nodeAnswers = new ArrayList();
		Iterator answerIter = theAnswers.iterator();
		while (answerIter.hasNext()) {
			Answer anAnswer = (Answer) answerIter.next();
			// When the node number changes, the collected group is closed and a new group starts
			// with this answer.
			if (nodeNo != anAnswer.dbTreeNodeNo) {
				multiAnswers.add(getMultiAnswer(theTestTree, nodeAnswers,
						nodeNo, nodePath));
				nodeAnswers.clear();
				nodeNo = anAnswer.dbTreeNodeNo;
				nodePath = anAnswer.dbTreeNodePath;
			}
			nodeAnswers.add(anAnswer);
		}
		// The last group is never closed inside the loop, so it is added here; the list is never
		// empty because of the size check above.
		multiAnswers
				.add(getMultiAnswer(theTestTree, nodeAnswers, nodeNo, nodePath));
		return multiAnswers;
	}

	/**
	 * Convenience-method.
	 */
	private MultipleAnswers getMultiAnswer(TestNode theTestTree,
			List nodeAnswers, long nodeId, String treeNodePath) {
		MultipleAnswers m;
		// A stored path finds the node by path; without one the node's db id is used. With no test
		// tree the entry has no node.
		if (treeNodePath != null && treeNodePath.length() > 0) {
			if (theTestTree != null)
				m = new MultipleAnswers((QuestionNode) theTestTree.findNode(
						treeNodePath, QuestionNode.class));
			else
				m = new MultipleAnswers();
		} else {
			// no tree node path: find node with db-id only
			if (theTestTree != null)
				m = new MultipleAnswers((QuestionNode) theTestTree.findNode(
						nodeId, QuestionNode.class));
			else
				m = new MultipleAnswers();
		}
		m.answers = (Answer[]) nodeAnswers.toArray(new Answer[0]);
		return m;
	}

	/**
	 * A missing person matches rows whose id column is NULL or 0, since both are used to mean "no
	 * person".
	 */
	private String equalsPerson(String personIdFKField, Person person) {
		if (person == null)
			return "(" + personIdFKField + " IS NULL OR " + personIdFKField
					+ " = 0)";
		return personIdFKField + " = " + person.dbId;
	}

	/**
	 * Should the answer table use a sequence column?
	 */
	@Override
	boolean isTableInSequenceMode() {
		return true;
	}

	/**
	 * Returns the next available ID for this table. Assumes that this table is
	 * already indexed by a running number.
	 */
	@Override
	public long getNextId() {
		// Makes room for a three-digit location suffix, so ids from different locations cannot
		// clash. Example: running number 42 at location 7 gives 42007. A location id of -1 turns
		// this off.
		long id = super.getNextId();
		// append location id as the last three digits
		if (persisterFactory.locationId > -1)
			id = (id * 1000) + persisterFactory.locationId;
		return id;
	}

	/**
	 * Returns a chunk of available IDs for this table.
	 * 
	 * Assumes that this table is already indexed by a running number.
	 */
	@Override
	protected long[] getNextIds(int idCount) {
		// Same suffix rule as getNextId, applied to every id in the chunk.
		long[] ids = super.getNextIds(idCount);
		// append location id as the last three digits
		if (persisterFactory.locationId > -1) {
			for (int i = 0; i < ids.length; i++)
				ids[i] = (ids[i] * 1000) + persisterFactory.locationId;
			return ids;
		} else
			return ids;
	}

	/**
	 * Deletes all answers of a testsession.
	 */
	public void deleteAllOfTestsession(TestSession testsession) {
		deleteAllOfTestsession(testsession.dbId);
	}

	private void deleteAllOfTestsession(long testsessionId) {
		String whereSql = "testsessionid = " + testsessionId;
		// Passes 0 as the test id, unlike the deprecated method below, which passes the session's
		// test id.
		deleteMany(whereSql, 0);
	}

	@Deprecated
	public void deleteAllSuperfluousAnswersOfTestsession(
			TestSession testsession, Set<Answer> answerSet) {
		// now delete all answers except the actual list of answers..
		List<Long> answerIds = new ArrayList<Long>();
		for (Answer answer : answerSet) {
			answerIds.add(answer.getDbIdX());
		}
		// With an empty set the NOT IN part is dropped, so every answer of the session is deleted.
		String whereSql = "testsessionid = " + testsession.dbId
				+ (answerIds.isEmpty() ? "" : " AND NOT "
						+ persisterFactory.sql.in("id", answerIds));
		deleteMany(whereSql, testsession.dbTestId);
	}
	
	/**
	 * Renumbers an item's answers within one test only, so answers in other tests that share the
	 * item number are left alone.
	 */
	public void updateItemNos(Long testId, Long oldItemNo, Long newItemNo) {
		String sql = "UPDATE " + getTableName() + "\n"
				+  "SET itemNo=" + newItemNo + "\n"
				+  "WHERE testId=" + testId + " AND itemNo=" + oldItemNo;
		
		executeUpdate(testId, sql, null);
		
	}

	/**
	 * Ermittelt die Antworthäufigkeiten je Element und Antwortwert für die
	 * gewählte Stichprobe.
	 * 
	 * @param t
	 *            : angezeigtes Testelement
	 * @param elementNos
	 *            : Liste mit beobachteten Elementnummern (z.B. TreeNode-Pfade)
	 * @param selectionMode
	 *            : @see getSelectionFieldName
	 */
	public List retrieveStatistics(Test t, List elementNos, Map elementAnswers,
			Collection probands, Collection topics,
			Collection testRepetitions, int selectionMode) {

		// Unlike the other modes, SUBTEST_SELECTION_MODE makes getSelectionFieldName throw
		// IllegalArgumentException.
		String selectionField = getSelectionFieldName(selectionMode, "a1");

		// The count of matching sessions is added as a constant column to every row, so each
		// frequency can be set against the sample size.
		String sSQLAnzAntwort = "SELECT count(*) FROM testsession  WHERE testId = "
				+ t.dbId
				+ " "
				+ ResearchHelper.getSampleCondition(probands, topics,
						testRepetitions);
		List tmpList = retrieveStringListCustomSQL(sSQLAnzAntwort);
		long anz = Long.parseLong(tmpList.get(0) + "");

		String sSQL = "SELECT " + selectionField
				+ " AS ElementNo, AnswerScaleValue AS AnswerScaleValue, "
				+ "count(*) AS Haeufigkeit, " + anz + " AnzahlAntworten"
				+ " FROM " + this.getTableName() + " a1"
				+ " INNER JOIN testsession ts ON a1.testsessionid = ts.id"
				+ " WHERE ts.testId = " + t.dbId + "       AND ("
				+ persisterFactory.sql.in(selectionField,
				ResearchHelper.getElementNoList(elementNos, elementAnswers))
				+ // selected elementNos
				"        " + ResearchHelper.getAnswerNos(elementAnswers, selectionField)
				+ "           )"
				+ ResearchHelper.getSampleCondition(probands, topics,
						testRepetitions) + " GROUP BY " + selectionField
				+ ", AnswerScaleValue";

		return retrieveListListCustomSQL(sSQL);
	}

	/**
	 * Gibt die Rohdaten zurück, wie sie die einzelnen Personen gegeben haben.
	 * 
	 * @param t
	 *            : angezeigtes Testelement
	 * @param elementNos
	 *            : Liste mit beobachteten Elementnummern (z.B. TreeNode-Pfade)
	 * @param selectionMode
	 *            : @see getSelectionFieldName
	 * @return List
	 */
	public List<List> retrieveRawData(Test t, List elementNos,
			Map elementAnswers, Collection probands, Collection topics,
			Collection testRepetitions, int selectionMode) {

		String selectionField = getSelectionFieldName(selectionMode);

		String sql = "SELECT testsession.id, " + selectionField
				+ ", answerscalevalue, "
				+ "testsession.InterviewerId, testsession.ProbandId, testsession.TopicId, "
				+ "rep.name, " + "testsession.TestDate, "
				+ "testsession.SessionDate " + " FROM testsession JOIN answer "
				+ "ON testsession.id = answer.testsessionid "
				+ " LEFT JOIN person AS rep "
				+ "ON testsession.testrepetitionid = rep.id "
				+ " WHERE testsession.testid = " + t.dbId + "       AND ("
				+ persisterFactory.sql.in(selectionField, ResearchHelper.getElementNoList(
										elementNos, elementAnswers)) + // selected
																// elementnos
				"      " + ResearchHelper.getAnswerNos(elementAnswers, selectionField)
				+ "           )"
				+ ResearchHelper.getSampleCondition(probands, topics,
						testRepetitions)
				+

				
				"  ORDER BY testsession.id";

		List l = this.retrieveListListCustomSQL(sql);

		List resultList = ResearchHelper.prepareRawData(t, l, elementNos);
		return resultList;
	}

	/**
	 * Convenience-method.
	 */
	private String getSelectionFieldName(int selectionMode) throws IllegalArgumentException{		
		return this.getSelectionFieldName(selectionMode, "answer");
	}
	
	private String getSelectionFieldName(int selectionMode, String tableAlias) throws IllegalArgumentException {
		String selectionField;
		// Only item and node modes have a column; the alias must match the one used in the
		// caller's FROM clause.
		if(selectionMode == ITEM_SELECTION_MODE)selectionField = tableAlias + ".itemno"; 
		else if(selectionMode == NODE_SELECTION_MODE) selectionField = tableAlias + ".TreeNodePath";	
		else throw new IllegalArgumentException("Ungültiger Wert für Parameter selectionMode: " + selectionMode);
		
		return selectionField;
	}



	/**
	 * Findet die Stichprobendaten zu allen beobachteten Elementnummern bzw.
	 * Antworten.
	 * 
	 * @param t
	 *            : angezeigtes Testelement
	 * @param elementNos
	 *            : Liste mit beobachteten Elementnummern (z.B. TreeNode-Pfade)
	 * @param selectionMode
	 *            : @see getSelectionFieldName
	 */
	public List retrieveSample(Test t, List elementNos, Map elementAnswers,
			Collection probands, Collection topics,
			Collection testRepetitions, int selectionMode) {

		String selectionField = getSelectionFieldName(selectionMode, "a");

		String sSQL = "SELECT "
				+ selectionField
				+ ", a.AnswerScaleValue,"
				+ " ts.probandId, prob.name AS probName,"
				+ " ts.topicId, topic.name AS topicName,"
				+ " ts.testrepetitionId, rep.name AS repName"
				+ " FROM TestSession ts INNER JOIN Answer a ON ts.Id = a.testSessionId"
				+ " LEFT OUTER JOIN Person prob ON ts.probandId = prob.Id"
				+ " LEFT OUTER JOIN Person topic ON ts.topicId = topic.Id"
				+ " LEFT OUTER JOIN Person rep ON ts.testrepetitionId = rep.Id"
				+ " WHERE ts.testId = "
				+ t.dbId
				+ "   AND ("
				+ persisterFactory.sql.in(selectionField, ResearchHelper.getElementNoList(
						elementNos, elementAnswers))
				+ // selected elementnos
				"        "
				+ ResearchHelper.getAnswerNos(elementAnswers, selectionField) + "       )"
				+ ResearchHelper.getSampleCondition(probands, topics, testRepetitions) + // wanted
																			// people
				" ORDER BY " + selectionField + ", AnswerScaleValue";

		return retrieveListListCustomSQL(sSQL);
	}

}

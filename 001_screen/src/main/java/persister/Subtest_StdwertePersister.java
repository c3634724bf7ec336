/*
 * Reads and deletes the standard values stored per test session and subtest, and builds research
 * queries over them. These rows have no name field and no generated number; the overriding methods
 * for those throw UnsupportedOperationException. The two research queries join sessions with their
 * standard values and person names, restricted by subtest numbers through ResearchHelper and
 * persisterFactory.sql.in. ResearchHelper also appends the sample conditions.
 */
package persister;

import entity.Subtest;
import entity.Subtest_Stdwerte;
import entity.Test;
import entity.TestSession;

import java.util.Collection;
import java.util.List;

public class Subtest_StdwertePersister extends BasePersister<Subtest_Stdwerte> {

	Subtest_StdwertePersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		return Subtest_Stdwerte.class;
	}

	@Override
	public String getNameFieldName() {
		// No column identifies these rows by name, so name-based lookups are refused.
		throw new javax.help.UnsupportedOperationException("Subtest_Stdwerte haben kein identifizierendes Namensfeld");
	}
	
	@Override
	public String getNumberFieldName() {
		return "SubtestNo";
	}

	public List<Subtest_Stdwerte> retrieveAllOfTestsessionSubtest(TestSession ts) {
		return retrieveAllOfTestsessionId(ts.dbId);
	}
	
	public List<Subtest_Stdwerte> retrieveAllOfTestsessionId(long testsessionId) {
		return retrieveMany("TestSessionId = " + testsessionId, "SubtestNo");
	}
	
	protected long getNextAvailableNumber(String fieldName, Subtest s) {
		throw new javax.help.UnsupportedOperationException("Kann keine Nummer für Subtest_Stdwerte generieren.");
	}

	public void deleteAllOfTestsession(TestSession testsession) {
		if (testsession != null) {
			// Rows are selected by session id; the session's test id is passed along to
			// deleteMany.
			super.deleteMany("TestsessionId = " + testsession.dbId, testsession.dbTestId);
		}
	}
	
    @Override
    public long getNextId() { 
      // Returns 0 instead of a generated id.
      return 0L;
    }


	public List<List> retrieveRawData(Test t, List subtestNos, Collection probandNos, Collection topicNos, Collection testRepetitions, int selectionMode) {
		String selectionField = "subtestno";
		
		// Yields one row per stored value: session id, subtest number, value, interviewer, proband
		// and topic ids, repetition name, test date and session date, sorted by session id. The
		// left join keeps sessions without a repetition person.
		String sql =
			"SELECT testsession.id, "+selectionField+", stdwert, "
			+"testsession.InterviewerId, "
			+"testsession.ProbandId, "
			+"testsession.TopicId, "
			+"rep.name, "
			+"testsession.TestDate, "
			+"testsession.SessionDate "
			+" FROM testsession JOIN subtest_stdwerte st ON testsession.id = st.testsessionid "
			+" LEFT JOIN person AS rep ON testsession.testrepetitionid = rep.id "
			+" WHERE testsession.testid = "+t.dbId+"       AND "
			+persisterFactory.sql.in(selectionField, ResearchHelper.getElementNoList(subtestNos, null))
			+"      "+ResearchHelper.getSampleCondition(probandNos, topicNos, testRepetitions)
			+"  ORDER BY testsession.id";
		
		List l = retrieveListListCustomSQL(sql);
		// ResearchHelper.prepareRawData reshapes the flat rows using the test and the requested
		// subtest numbers.
		List<List> resultList = ResearchHelper.prepareRawData(t, l, subtestNos);
		return resultList;
	}

	
	public List retrieveSample(Test t, List elementNos, Collection probands, Collection topics, Collection testRepetitions, int selectionMode) {
		String selectionField = "s.subtestno";
		// Each row holds subtest number, value, and the ids and names of proband, topic and
		// repetition, sorted by subtest number and then value; outer joins keep sessions whose
		// persons are missing.
		return retrieveListListCustomSQL(
				"SELECT "+selectionField+", s.Stdwert,"
		+ " ts.probandId, prob.name AS probName,"
        + " ts.topicId, topic.name AS topicName,"
        + " ts.testrepetitionId, rep.name AS repName"
        + " FROM TestSession ts INNER JOIN Subtest_Stdwerte s ON ts.Id = s.testSessionId"
        + " LEFT OUTER JOIN Person prob ON ts.probandId = prob.Id"
        + " LEFT OUTER JOIN Person topic ON ts.topicId = topic.Id"
        + " LEFT OUTER JOIN Person rep ON ts.testrepetitionId = rep.Id"
        + " WHERE ts.testId = " + t.dbId
        + "   AND ("
        + persisterFactory.sql.in(selectionField, ResearchHelper.getElementNoList(elementNos, null))
        + "        " 
        + "       )"
         + ResearchHelper.getSampleCondition(probands, topics, testRepetitions)
         + " ORDER BY "+selectionField+", s.Stdwert"
        );
	}


}

/*
 * Persists test sessions and finds the single open session that matches a set of test properties.
 * Its name search looks at the names of the session's persons and at its dates. Lookups combine
 * SQL conditions as strings, with text values passed through SQLString.escape.
 */
package persister;

import entity.TestSession;

import java.util.ArrayList;
import java.util.List;

import ralritix.TestProperties;

import util.SQLString;

public class TestSessionPersister extends BasePersister<TestSession> {

	TestSessionPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		return TestSession.class;
	}

	@Override
	public String getNameClause(String name) {
		// Matches sessions whose interviewer, proband, topic or repetition person has a matching
		// name, or whose test or session date matches. An empty name adds a leading "0=0 OR", so
		// every row matches.
		return ("".equals(name) ? "0=0 OR" : "")
		       + "(InterviewerId IN (select id from person where " + getNameClause(name, "Name") + ")"
	           + "OR ProbandId IN (select id from person where "   + getNameClause(name, "Name") + ")"
	           + "OR TopicId IN (select id from person where "     + getNameClause(name, "Name") + ")"
	           + "OR TestRepetitionId IN (select id from person where "     + getNameClause(name, "Name") + ")"
               + ")"
	           + "OR "   + getNameClause(name, "TestDate")
	           +          "OR " + getNameClause(name, "SessionDate");
	}



	
	public TestSession retrieveByTestProperties(TestProperties testproperties) {
		List<String> whereClause = new ArrayList<String>();
		
		// A missing person is searched as id 0.
		whereClause.add("topicid = " + (testproperties.topic == null ? 0 : testproperties.topic.dbId));
		whereClause.add("interviewerid = " + (testproperties.interviewer == null ? 0 : testproperties.interviewer.dbId));
		whereClause.add("probandid = " + (testproperties.proband == null ? 0 : testproperties.proband.dbId));
		whereClause.add("testrepetitionId = " + (testproperties.repetition == null ? 0 : testproperties.repetition.dbId));
		// Only sessions not yet completed qualify; dates restrict the search only when given and
		// not empty.
		whereClause.add("testcompleted = 'N'");
		
		if (testproperties.date != null && !testproperties.date.equals(""))
			whereClause.add("testDate = " + SQLString.escape(testproperties.date));
		
		if (testproperties.sessionDate != null && !testproperties.sessionDate.equals(""))
			whereClause.add("sessionDate = " + SQLString.escape(testproperties.sessionDate));
			

		
	
		List l = retrieveMany(testproperties.test, SQLString.concat(whereClause, " AND ", false));
		
		// Returns a session only when exactly one matches; none or several give null.
		if (l != null && l.size() == 1)
			return (TestSession)l.get(0);
		else
			return null;
	}
	
	@Override
	public String getNumberFieldName() {
		return "Id";
	}
	
}

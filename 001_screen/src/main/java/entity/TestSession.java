/*
 * Entity for one run of a test, linking the test, interviewer, proband, topic and repetition ids
 * with the dates and a completion flag.
 */
package entity;

import ralritix.TestProperties;

public class TestSession extends Entity {

	public long dbTestId;
	public long dbInterviewerId;
	public long dbProbandId;
	public long dbTopicId;
	public long dbTestRepetitionId;
	public String dbTestDate;
	public String dbSessionDate;
	public String dbTestRepetitionDescription;
	public boolean dbTestCompleted;
	
	public TestSession() {
		
	}
	
	/**
	 * An absent topic, interviewer, proband or repetition maps to id 0, and an absent repetition
	 * also gives an empty description; tp.test is read without a null check, and every new session
	 * starts as not completed.
	 */
	public TestSession(TestProperties tp) {
		dbTopicId = tp.topic == null ? 0 : tp.topic.dbId;
		dbInterviewerId = tp.interviewer == null ? 0 : tp.interviewer.dbId;
		dbProbandId = tp.proband == null ? 0 : tp.proband.dbId;
		dbTestCompleted = false;
		dbTestDate = tp.date;
		dbSessionDate = tp.sessionDate;
		dbTestId = tp.test.dbId;
		dbTestRepetitionId = tp.repetition == null ? 0 : tp.repetition.dbId;
		dbTestRepetitionDescription = tp.repetition == null ? "" : tp.repetition.dbName;
	}

	@Override
	public String getPK() {
		return "(TestsessionId = " + dbId + ")";
	}
	
	@Override
	public void setTestId(long testId) {
		dbTestId = testId;		
	}
	
	@Override
	public long getTestId() {
		return dbTestId;
	}

}

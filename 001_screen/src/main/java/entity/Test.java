/*
 * Entity holding one test's settings: labels, categories, author and version, how user,
 * interviewer, proband, topic and repetition are entered, the date fields, undo, review and wait
 * limits, and three evaluation protocols, each with a show flag, a header and a footer. The test's
 * own id serves as its test id. The protocol accessors map the numbers 1 to 3 onto these field
 * sets.
 */
package entity;

import util.SQLString;

public class Test extends Entity {

	@Override
	public void setTestId(long testId) {
		// do not set testId - it equals with Test.Id
	}

	/**
	 * Returns the entity id, so each test counts as its own owning test.
	 */
	@Override
	public long getTestId() {
		return this.dbId;
	}

	public String dbTestShortLabel;
	public String dbTestSPSSLabel;
	public String dbCategory1;
	public String dbCategory2;
	public String dbTestName;
	public String dbTestAuthor;
	public String dbTestVersion;
	public boolean dbTestClosed;
	public String dbCreationDate;
	public String dbLastChangeDate;
	public boolean dbUserRelevant;
	public String dbUserDescription;
	public String dbUserListInput;
	public String dbUserNameInput;
	
	/**
	 * Each input mode field starts as direct input; the other allowed values are the list
	 * selection and input with compare constants below.
	 */
	public String dbUserInputMode = INPUT_DIRECT_INPUT;
	public boolean dbInterviewerRelevant;
	public String dbInterviewerDescription;
	public String dbInterviewerListInput;
	public String dbInterviewerNameInput;
	public String dbInterviewerInputMode = INPUT_DIRECT_INPUT;
	/**
	 * Proband input is relevant by default and has preset description and name text.
	 */
	public boolean dbProbandRelevant = true;
	public String dbProbandDescription = "Patient";
	public String dbProbandListInput;
	public String dbProbandNameInput = "Nutzer";
	public String dbProbandInputMode = INPUT_DIRECT_INPUT;
	public boolean dbTopicRelevant;
	public String dbTopicDescription;
	public String dbTopicListInput;
	public String dbTopicNameInput;
	public String dbTopicInputMode = INPUT_DIRECT_INPUT;
	public boolean dbRepetitionRelevant;
	public String dbRepetitionDescription;
	public String dbRepetitionListInput;
	public String dbRepetitionNameInput;
	public String dbRepetitionInputMode = INPUT_DIRECT_INPUT;
	/**
	 * Both the test date and the session date are relevant by default.
	 */
	public boolean dbTestDateRelevant = true;
	public String dbTestDateDescription;
	public boolean dbSessionDateRelevant = true;
	public String dbSessionDateDescription;
	public long dbTestInstructionNo;
	public long dbMaxUndoSteps;
	public long dbMaxReviewSteps;
	public long dbMaxWaitTime = 300;
	public boolean dbShowEvaluationText= false;
	public String dbEvaluationHeader;
	public String dbEvaluationFooter;
	public boolean dbShowEvaluationText2;
	public String dbEvaluationHeader2;
	public String dbEvaluationFooter2;
	public boolean dbShowEvaluationText3;
	public String dbEvaluationHeader3;
	public String dbEvaluationFooter3;
	public String dbGraphicsDefaultSettings;
	public String dbGraphicsDefaultSettings2;
	public boolean dbSuspendOfTestAllowed;
	public boolean dbPreliminaryEndOfTestAllowed;
	public boolean dbDirectJumpEnabled;
	public String dbTestInfoFileName;

	/**
	 * The input mode fields hold one of these three strings.
	 */
	public static final String INPUT_LIST_SELECTION = "Listenauswahl";
	public static final String INPUT_DIRECT_INPUT = "Eintragung";
	public static final String INPUT_DIRECT_INPUT_WITH_COMPARE = "Eingabe & Vergleich";
	
	/**
	 * Both dates start as the current date from SQLString, so a new test is stamped when it is
	 * constructed.
	 */
	public Test() {
		dbCreationDate = SQLString.getCurrentDate();
		dbLastChangeDate = SQLString.getCurrentDate();
	}
	
	@Override
	public String toString() {
		return dbId + " - " + dbTestName;
	}

	@Override
	public String getPK() {
		return "(TestId = " + dbId + ")";
	}
	
	/**
	 * Protocol 1 selects the unsuffixed header field, and protocols 2 and 3 select the suffixed
	 * ones; any other number, such as 0 or 4, throws IllegalArgumentException.
	 */
	public String getEvaluationHeader(int protocolNo) {
		switch (protocolNo) {
		case 1:	return dbEvaluationHeader;
		case 2: return dbEvaluationHeader2;
		case 3: return dbEvaluationHeader3;
		default: throw new IllegalArgumentException("Ungültige Protokoll-Nr. für Klartext-Kopf: " + protocolNo);
		}
	}
	
	/**
	 * Uses the same numbering as getEvaluationHeader, applied to the footer fields.
	 */
	public String getEvaluationFooter(int protocolNo) {
		switch (protocolNo) {
		case 1:	return dbEvaluationFooter;
		case 2: return dbEvaluationFooter2;
		case 3: return dbEvaluationFooter3;
		default: throw new IllegalArgumentException("Ungültige Protokoll-Nr. für Klartext-Fuß: " + protocolNo);
		}
	}

	/**
	 * Uses the same mapping for the show flags, all of which start out false.
	 */
	public boolean isShowEvaluationText(int protocolNo) {
		switch (protocolNo) {
		case 1:	return dbShowEvaluationText;
		case 2: return dbShowEvaluationText2;
		case 3: return dbShowEvaluationText3;
		default: throw new IllegalArgumentException("Ungültige Protokoll-Nr. für isShowEvaluationText: " + protocolNo);
		}
	}

}

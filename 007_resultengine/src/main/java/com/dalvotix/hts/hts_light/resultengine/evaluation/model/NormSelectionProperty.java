package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

/**
 * What a specific norm is chosen by: the candidate (age, gender) and the input medium of the test
 * ("" when unknown).
 */
public class NormSelectionProperty {

	private AssessmentCandidate assessmentCandidate;
	/**
	 * Compared by exact equality with a sub norm's medium attribute, which defaults to "-".
	 */
	private String inputMedia;

	public NormSelectionProperty(AssessmentCandidate assessmentCandidate, String inputMedia) {
		this.assessmentCandidate = assessmentCandidate;
		this.inputMedia = inputMedia;
	}

	public AssessmentCandidate getAssessmentCandidate() {
		return assessmentCandidate;
	}

	public String getInputMedia() {
		return inputMedia;
	}
}

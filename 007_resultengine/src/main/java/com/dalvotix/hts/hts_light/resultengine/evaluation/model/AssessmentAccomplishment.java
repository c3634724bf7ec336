/*
 * Carries the duration, date-time and date of one assessment as plain strings, with no parsing or
 * format check; each value stays null until its setter runs.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

public class AssessmentAccomplishment {

    /**
     * All three values are kept as text, so callers format and parse them themselves.
     */
    private String assessmentDuration;
    private String assessmentDateTime;
    private String assessmentDate;

    public String getAssessmentDuration() {
        return assessmentDuration;
    }

    public void setAssessmentDuration(String assessmentDuration) {
        this.assessmentDuration = assessmentDuration;
    }

    public String getAssessmentDateTime() {
        return assessmentDateTime;
    }

    public void setAssessmentDateTime(String assessmentDateTime) {
        this.assessmentDateTime = assessmentDateTime;
    }

    public void setAssessmentDate(String assessmentDate) {
        this.assessmentDate = assessmentDate;
    }

    public String getAssessmentDate() {
        return assessmentDate;
    }
}

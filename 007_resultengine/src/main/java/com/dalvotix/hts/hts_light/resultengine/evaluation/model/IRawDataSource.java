/*
 * Gives access to assessment accomplishment details and additional warnings of a source.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

public interface IRawDataSource {

    AssessmentAccomplishment getAssessmentAccomplishment();

    AdditionalWarnings getAdditionalWarnings();
}

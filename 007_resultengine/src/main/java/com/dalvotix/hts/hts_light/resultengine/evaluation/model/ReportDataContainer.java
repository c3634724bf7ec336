/*
 * Mutable holder that gathers everything one report run needs in a single object: messages, number
 * formatting, accomplishment data, norm selection, form metadata, evaluation selection, assessment
 * parameters, paths, report properties and configuration, plus a free string-keyed map of data
 * objects. Every member is a plain getter and setter pair with no checks, so unset members read as
 * null and the members can be set in any order.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import com.dalvotix.hts.hts_light.resultengine.model.PathContainer;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.ReportConfiguration;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ReportProperties;

import java.util.HashMap;

public class ReportDataContainer {
	
	private ReportMessages reportMessages;
	private ReportNumberFormattingValues reportNumberFormattingValues;
	private AssessmentAccomplishment assessmentAccomplishment;
	private NormSelectionProperty normSelectionProperty;
	private AssessmentFormMeta assessmentMeta;
	
	/**
	 * Names of the report data lists; this class does not use them itself, so nothing here ties
	 * them to the keys of the map below.
	 */
	public enum ReportDataContainerEnum {
		ProfileDiagramDataList, ProfileDiagramDataList1,CharacteristicsOverviewDataList, CharacteristicsOverviewDataList1, ItemEvaluationDataList, ItemEvaluationDataListPre, ItemEvaluationDataListPost, NarrativeReportDataList;
	}
	/**
	 * Starts as an empty map rather than null, so callers can put entries without first calling
	 * the setter.
	 */
	private HashMap<String, Object> reportDataObjects = new HashMap<String, Object>();
	private EvaluationSelection evaluationSelection;
	
	private AssessmentSpecificParameter assessmentSpecificParameter;
	private PathContainer pathContainer;

	private ReportProperties reportProperties;
	
	private ReportConfiguration reportConfiguration;

	/**
	 * Replaces the whole map by reference; entries in the previous map are dropped, and a null
	 * argument makes the getter return null.
	 */
	public void setReportDataObjects(HashMap<String, Object> reportDataObjects) {
		this.reportDataObjects = reportDataObjects;
	}

	/**
	 * Returns the field itself, so changes made by one caller are seen by every other holder of
	 * this container.
	 */
	public HashMap<String, Object> getReportDataObjects() {
		return reportDataObjects;
	}

	public void setAssessmentMeta(AssessmentFormMeta assessmentMeta) {
		this.assessmentMeta = assessmentMeta;
	}

	public AssessmentFormMeta getAssessmentMeta() {
		return assessmentMeta;
	}

	public void setNormSelectionProperty(NormSelectionProperty normSelectionProperty) {
		this.normSelectionProperty = normSelectionProperty;
	}

	public NormSelectionProperty getNormSelectionProperty() {
		return normSelectionProperty;
	}

	public void setEvaluationSelection(EvaluationSelection evaluationSelection) {
		this.evaluationSelection = evaluationSelection;
	}

	public EvaluationSelection getEvaluationSelection() {
		return evaluationSelection;
	}

	public void setAssessmentAccomplishment(
			AssessmentAccomplishment assessmentAccomplishment) {
		this.assessmentAccomplishment = assessmentAccomplishment;
	}

	public AssessmentAccomplishment getAssessmentAccomplishment() {
		return assessmentAccomplishment;
	}

	public void setAssessmentSpecificParameter(
			AssessmentSpecificParameter assessmentSpecificParameter) {
		this.assessmentSpecificParameter = assessmentSpecificParameter;
	}

	public AssessmentSpecificParameter getAssessmentSpecificParameter() {
		return assessmentSpecificParameter;
	}

	public void setReportNumberFormattingValues(
			ReportNumberFormattingValues reportNumberFormattingValues) {
		this.reportNumberFormattingValues = reportNumberFormattingValues;
	}

	public ReportNumberFormattingValues getReportNumberFormattingValues() {
		return reportNumberFormattingValues;
	}

	public void setReportMessages(ReportMessages reportMessages) {
		this.reportMessages = reportMessages;
	}

	public ReportMessages getReportMessages() {
		return reportMessages;
	}

	public void setPathContainer(PathContainer pathContainer) {
		this.pathContainer = pathContainer;
	}

	public PathContainer getPathContainer() {
		return pathContainer;
	}

	/**
	 * @param reportProperties the reportProperties to set
	 */
	public void setReportProperties(ReportProperties reportProperties) {
		this.reportProperties = reportProperties;
	}

	/**
	 * @return the reportProperties
	 */
	public ReportProperties getReportProperties() {
		return reportProperties;
	}

	public void setReportConfiguration(ReportConfiguration reportConfiguration) {
		this.reportConfiguration = reportConfiguration;
	}

	public ReportConfiguration getReportConfiguration() {
		return reportConfiguration;
	}

}

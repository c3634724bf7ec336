/*
 * Carries one dimension's result values and narrative text as plain strings for building a
 * narrative report. A caller fills an instance through the setters and reads it back through the
 * getters. No method derives or checks a value, so each getter returns exactly what was last
 * stored. The no-argument constructor sets most text fields to empty strings so readers can
 * concatenate or compare them without null checks. The next dimension group, the question
 * dimension group and the color still start as null.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model;

import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.DimensionColor;

import java.io.Serializable;

public class NarrativeReportData implements Serializable {

	/**
	 * Fixed so the serialized form is not tied to a compiler-computed identifier; a reading side
	 * whose class declares a different value rejects the stream.
	 */
	private static final long serialVersionUID = -8201544148631365953L;

	private String dimensionId;
	private String dimensionSortNumber;
	private String dimensionName;
	private String dimensionDescription;
	private String dimensionGroup;
	/**
	 * Not set by the constructor, so it stays null until setNextDimensionGroup is called; unlike
	 * most fields here, readers must guard against null.
	 */
	private String nextDimensionGroup;
	private String missingValue;
	private String rawValue;
	/**
	 * Scores such as raw, norm and accuracy are held as text, so callers that compute with them
	 * must parse them and handle the empty-string default.
	 */
	private String normValue;
	private String normAccuracy;
	private String cutOffText;
	private String dimensionDescriptionOppositePole;
	private String standardization;
	private String narrativeData;
	private String narrativeData2;
	private String narrativeNormValue;
	private String narrativeNormMaxValue;
	private String narrativeNextNormValue;
	private String narrativeNextNormMaxValue;
	/**
	 * Also left null by the constructor, unlike the question dimension and question section fields
	 * below it.
	 */
	private String narrativeQuestionDimensionGroup;
	private String narrativeQuestionDimension;
	private String narrativeQuestionSection;
	/**
	 * Starts null; serializing an instance with a non-null color succeeds only if DimensionColor
	 * is itself Serializable.
	 */
	private DimensionColor dimensionColor;

	/**
	 * Sets twenty of the twenty-two String fields through the setters rather than by direct
	 * assignment, so any logic later added to a setter also runs for these defaults.
	 */
	public NarrativeReportData() {
		this.setDimensionId("");
		this.setDimensionDescription("");
		this.setDimensionGroup("");
		this.setDimensionName("");
		this.setDimensionSortNumber("");
		this.setMissingValue("");
		this.setNormValue("");
		this.setNormAccuracy("");
		this.setRawValue("");
		this.setCutOffText("");
		this.setDimensionDescriptionOppositePole("");
		this.setStandardization("");
		this.setNarrativeData("");
		this.setNarrativeData2("");
		this.setNarrativeNormValue("");
		this.setNarrativeNextNormValue("");
		this.setNarrativeNormMaxValue("");
		this.setNarrativeNextNormMaxValue("");
		this.setNarrativeQuestionDimension("");
		this.setNarrativeQuestionSection("");
	}

	public String getDimensionSortNumber() {
		return dimensionSortNumber;
	}

	/**
	 * Setters store the argument as given, including null, which would undo the empty-string
	 * default the constructor provides for that field.
	 */
	public void setDimensionSortNumber(String dimensionSortNumber) {
		this.dimensionSortNumber = dimensionSortNumber;
	}

	public String getDimensionName() {
		return dimensionName;
	}

	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	public String getDimensionDescription() {
		return dimensionDescription;
	}

	public void setDimensionDescription(String dimensionDescription) {
		this.dimensionDescription = dimensionDescription;
	}

	public String getDimensionGroup() {
		return dimensionGroup;
	}

	public void setDimensionGroup(String dimensionGroup) {
		this.dimensionGroup = dimensionGroup;
	}

	public String getMissingValue() {
		return missingValue;
	}

	public void setMissingValue(String missingValue) {
		this.missingValue = missingValue;
	}

	public String getRawValue() {
		return rawValue;
	}

	public void setRawValue(String rawValue) {
		this.rawValue = rawValue;
	}

	public String getNormValue() {
		return normValue;
	}

	public void setNormValue(String normValue) {
		this.normValue = normValue;
	}

	public String getNormAccuracy() {
		return normAccuracy;
	}

	public void setNormAccuracy(String normAccuracy) {
		this.normAccuracy = normAccuracy;
	}

	public String getCutOffText() {
		return cutOffText;
	}

	public void setCutOffText(String cutOffText) {
		this.cutOffText = cutOffText;
	}

	public String getDimensionDescriptionOppositePole() {
		return dimensionDescriptionOppositePole;
	}

	public void setDimensionDescriptionOppositePole(String dimensionDescriptionOppositePole) {
		this.dimensionDescriptionOppositePole = dimensionDescriptionOppositePole;
	}

	public String getStandardization() {
		return standardization;
	}

	public void setStandardization(String standardization) {
		this.standardization = standardization;
	}

	public String getNarrativeData() {
		return narrativeData;
	}

	public void setNarrativeData(String narrativeData) {
		this.narrativeData = narrativeData;
	}

	public String getNarrativeData2() {
		return narrativeData2;
	}

	public void setNarrativeData2(String narrativeData2) {
		this.narrativeData2 = narrativeData2;
	}

	public String getNarrativeNormValue() {
		return narrativeNormValue;
	}

	public void setNarrativeNormValue(String narrativeNormValue) {
		this.narrativeNormValue = narrativeNormValue;
	}
	
	public String getNarrativeNormMaxValue(){
		return this.narrativeNormMaxValue;
	}
	
	public void setNarrativeNormMaxValue(String narrativeNormMaxValue){
		this.narrativeNormMaxValue = narrativeNormMaxValue;
	}
	
	public String getNarrativeNextNormValue(){
		return this.narrativeNextNormValue;
	}
	
	public void setNarrativeNextNormValue(String narrativeNextNormValue){
		this.narrativeNextNormValue = narrativeNextNormValue;
	}
	
	public String getNarrativeNextNormMaxValue(){
		return this.narrativeNextNormMaxValue;
	}
	
	public void setNarrativeNextNormMaxValue(String narrativeNextNormMaxValue){
		this.narrativeNextNormMaxValue = narrativeNextNormMaxValue;
	}
	
	public void setNextDimensionGroup(String nextDimensionGroup) {
		this.nextDimensionGroup = nextDimensionGroup;
	}
	
	public String getNextDimensionGroup(){
		return this.nextDimensionGroup;
	}
	
	/**
	 * Stores the argument in dimensionColor despite the parameter name; the reference itself is
	 * kept, so later changes to that color object show through the getter.
	 */
	public void setDimensionColor(DimensionColor dimensionGroupColor) {
		this.dimensionColor = dimensionGroupColor;
	}
	
	public DimensionColor getDimensionColor(){
		return this.dimensionColor;
	}

	public void setNarrativeQuestionDimension(String narrativeQuestionDimension) {
		this.narrativeQuestionDimension = narrativeQuestionDimension;
	}
	
	public String getNarrativeQuestionDimension(){
		return this.narrativeQuestionDimension;
	}

	public void setNarrativeQuestionSection(String narrativeQuestionSection) {
		this.narrativeQuestionSection = narrativeQuestionSection;
	}

	public String getNarrativeQuestionSection() {
		return this.narrativeQuestionSection;
	}

	public void setDimensionId(String dimensionId) {
		this.dimensionId = dimensionId;
	}

	public String getDimensionId() {
		return this.dimensionId;
	}

	/**
	 * Because this field starts null, calling this setter is the only way a reader gets a non-null
	 * value from getNarrativeQuestionDimensionGroup.
	 */
	public void setNarrativeQuestionDimensionGroup(String narrativeQuestionDimensionGroup) {
		this.narrativeQuestionDimensionGroup = narrativeQuestionDimensionGroup;
	}
	
	public String getNarrativeQuestionDimensionGroup(){
		return this.narrativeQuestionDimensionGroup;
	}

}

/*
 * Holds one dimension's scores, labels and group links as strings for drawing a profile diagram.
 * Besides its own values it carries the next-prefixed norm value, maximum and group, plus the
 * opposite pole's name and description. Instances are filled through the setters and read through
 * the getters, with no conversion or validation in between. The constructor sets every String
 * field to an empty string, so only the color starts as null.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model;

import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.DimensionColor;

import java.io.Serializable;

public class ProfileDiagramData implements Serializable {

	/**
	 * Fixed so the serialized form is not tied to a compiler-computed identifier; a reading side
	 * whose class declares a different value rejects the stream.
	 */
	private static final long serialVersionUID = -6559210369179539345L;

	private String dimensionId;
	private String dimensionSortNumber;
	private String dimensionName;
	private String dimensionNameOppositePole;
	private String dimensionDescription;
	private String dimensionGroup;
	private String missingValue;
	private String rawValue;
	private String normValue;
	/**
	 * The norm value and its maximum are separate strings; nothing here checks that either is
	 * numeric or that the value stays within the maximum.
	 */
	private String normMaxValue;
	private String normAccuracy;
	/**
	 * The next-prefixed fields are plain values on this object and nothing links them to another
	 * instance, so the caller must keep them in step with the dimension they describe.
	 */
	private String nextNormValue;
	private String nextNormMaxValue;
	private String nextDimensionGroup;
	private String narrativeData;
	private String narrativeNormValue;
	private String cutOffText;
	private String dimensionDescriptionOppositePole;
	private String standardization;
	/**
	 * Starts null; serializing an instance with a non-null color succeeds only if DimensionColor
	 * is itself Serializable.
	 */
	private DimensionColor dimensionColor;

	/**
	 * Covers all nineteen String fields, whereas NarrativeReportData's constructor leaves
	 * nextDimensionGroup null; code moving values between the two classes should not assume the
	 * same defaults.
	 */
	public ProfileDiagramData() {
		this.setDimensionId("");
		this.setDimensionDescription("");
		this.setDimensionGroup("");
		this.setDimensionName("");
		this.setDimensionSortNumber("");
		this.setMissingValue("");
		this.setNextDimensionGroup("");
		this.setNextNormValue("");
		this.setNextNormMaxValue("");
		this.setNormValue("");
		this.setNormMaxValue("");
		this.setNormAccuracy("");
		this.setRawValue("");
		this.setNarrativeData("");
		this.setNarrativeNormValue("");
		this.setCutOffText("");
		this.setDimensionDescriptionOppositePole("");
		this.setStandardization("");
		this.setDimensionNameOppositePole("");
	}

	public String getNarrativeData() {
		return narrativeData;
	}

	public void setNarrativeData(String narrativeData) {
		this.narrativeData = narrativeData;
	}

	public String getNextDimensionGroup() {
		return nextDimensionGroup;
	}

	public void setNextDimensionGroup(String nextDimensionGroup) {
		this.nextDimensionGroup = nextDimensionGroup;
	}

	public String getDimensionSortNumber() {
		return dimensionSortNumber;
	}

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

	public String getNextNormValue() {
		return nextNormValue;
	}

	public void setNextNormValue(String nextNormValue) {
		this.nextNormValue = nextNormValue;
	}

	public void setNarrativeNormValue(String narrativeNormValue) {
		this.narrativeNormValue = narrativeNormValue;
	}
	
	public String getNarrativeNormValue(){
		return this.narrativeNormValue;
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
	
	public void setNormMaxValue(String normMaxValue){
		this.normMaxValue = normMaxValue;
	}
	
	public String getNormMaxValue(){
		return this.normMaxValue;
	}
	
	public void setNextNormMaxValue(String nextNormMaxValue){
		this.nextNormMaxValue = nextNormMaxValue;
	}
	
	public String getNextNormMaxValue(){
		return this.nextNormMaxValue;
	}
	
	public void setDimensionNameOppositePole(String dimensionNameOppositePole){
		this.dimensionNameOppositePole = dimensionNameOppositePole;
	}
	
	public String getDimensionNameOppositePole(){
		return this.dimensionNameOppositePole;
	}

	
	/**
	 * An empty id is the default, so an empty string marks an instance whose id was never set;
	 * null appears only if a caller passes it explicitly.
	 */
	public void setDimensionId(String dimensionId) {
		this.dimensionId = dimensionId;
	}

	public String getDimensionId() {
		return this.dimensionId;
	}

	public void setDimensionColor(DimensionColor dimensionColor) {
		this.dimensionColor = dimensionColor;
	}

	public DimensionColor getDimensionColor() {
		return this.dimensionColor;
	}
}

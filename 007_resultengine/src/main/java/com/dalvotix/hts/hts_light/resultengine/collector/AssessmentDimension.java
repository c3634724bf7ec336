/*
 * Holds one assessment dimension as plain strings: its identity, raw and norm scores, accuracy,
 * cut-off, pole names and descriptions, and several narrative texts. Nothing is parsed or
 * calculated here, so each value keeps whatever text format the caller gives it. The constructor
 * and most setters pass input through convertNullToEmptyString, so those fields read back as ""
 * rather than null. The two name getters rewrite underscores to spaces in the stored field itself,
 * so a read changes what later reads return.
 */
package com.dalvotix.hts.hts_light.resultengine.collector;

public class AssessmentDimension {
    /**
     * setId and the constructor store this without null conversion, so it can hold null.
     */
    private String id;
    private String name;
    private String nameOppositePole;
    private String missingValue;
    /**
     * Scores, maxima and accuracy are kept as text; comparing them numerically means parsing them
     * first.
     */
    private String rawValue;
    private String normValue;
    private String normMaxValue;
    private String normAccuracy;
    private String group;
    private String description;
    private String narrativeData;
    private String narrativeData2;
    private String narrativeNormValue;
    /**
     * The constructor does not initialise this field or narrativeQuestionDimensionGroup, so both
     * stay null until their setters run, unlike the other fields, which start as "".
     */
    private String narrativeMaxNormValue;
    private String cutOffValue;
    private String scoreNonZero;
    private String descriptionOppositePole;
    private String standardization;
    private String notMissingValue;
    private String descriptionOverall;
    private String descriptionLowerScore;
    private String descriptionHigherScore;
    private String narrativeQuestionDimension;
    private String narrativeQuestionSection;
    private String narrativeQuestionDimensionGroup;
    
    /**
     * Only group and description go through null conversion here; id and name are stored exactly
     * as passed. For example, new AssessmentDimension("D1", "Self_Control", null, null) leaves
     * group and description as "" and name as "Self_Control" until getName is called.
     */
    public AssessmentDimension(String id, String name, String group, String description) {
    	this.id = id;
        this.name = name;
        this.nameOppositePole = "";
        this.missingValue = "";
        this.rawValue = "";
        this.normValue = "";
        this.normMaxValue = "";
        this.normAccuracy = "";
        this.group = convertNullToEmptyString(group);
        this.description = convertNullToEmptyString(description);
        this.narrativeData = "";
        this.narrativeData2 = "";
        this.narrativeNormValue = "";
        this.cutOffValue = "";
        this.scoreNonZero = "";
        this.descriptionOppositePole = "";
        this.standardization = "";
        this.notMissingValue = "";
        this.descriptionOverall = "";
        this.descriptionLowerScore = "";
        this.descriptionHigherScore = "";
        this.narrativeQuestionDimension = "";
        this.narrativeQuestionSection = "";
    }


	/**
	 * Like the other plain getters, this returns the stored reference unchanged; the null-to-empty
	 * mapping has already happened in the setter.
	 */
	public String getNarrativeData() {
		return narrativeData;
	}
	
	public void setNarrativeData(String narrative) {
		this.narrativeData = convertNullToEmptyString(narrative);
	}
	
	/**
	 * The result is written back to the field, so "Self_Control" becomes "Self Control"
	 * permanently. Every later getName returns the spaced form, and the underscore form cannot be
	 * recovered from this object.
	 */
	public String getName() {
		this.name = this.name.replace("_", " ");
		return name;
	}

	/**
	 * A null argument is stored as "". Underscores are kept here and turn into spaces on the next
	 * getName.
	 */
	public void setName(String name) {
		this.name = convertNullToEmptyString(name);
	}
	
	public String getMissingValue() {
		return missingValue;
	}

	public void setMissingValue(String missingValue) {
		this.missingValue = convertNullToEmptyString(missingValue);
	}

	public String getRawValue() {
		return rawValue;
	}
	
	public void setRawValue(String rawValue) {
		this.rawValue = convertNullToEmptyString(rawValue);
	}
	
	public String getNormValue() {
		return normValue;
	}

	public void setNormValue(String normValue) {
		this.normValue = convertNullToEmptyString(normValue);
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = convertNullToEmptyString(group);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = convertNullToEmptyString(description);
	}

	public String getNarrativeNormValue() {
		return narrativeNormValue;
	}

	public void setNarrativeNormValue(String narrativeNormValue) {
		this.narrativeNormValue = convertNullToEmptyString(narrativeNormValue);
	}

	public String getNormAccuracy() {
		return normAccuracy;
	}

	public void setNormAccuracy(String normAccuracy) {
		this.normAccuracy = convertNullToEmptyString(normAccuracy);
	}

	public String getCutOffValue() {
		return cutOffValue;
	}

	public void setCutOffValue(String cutOffValue) {
		this.cutOffValue = convertNullToEmptyString(cutOffValue);
	}

	public String getDescriptionOppositePole() {
		return descriptionOppositePole;
	}

	public void setDescriptionOppositePole(String descriptionOppositePool) {
		this.descriptionOppositePole = convertNullToEmptyString(descriptionOppositePool);
	}


	public String getStandardization() {
		return standardization;
	}

	public void setStandardization(String standardization) {
		this.standardization = convertNullToEmptyString(standardization);
	}



	public String getNotMissingValue() {
		return notMissingValue;
	}

	public void setNotMissingValue(String notMissingValue) {
		this.notMissingValue = convertNullToEmptyString(notMissingValue);
	}

	public void setNarrativeData2(String narrativeData2) {
		this.narrativeData2 = convertNullToEmptyString(narrativeData2);
	}

	public String getNarrativeData2() {
		return narrativeData2;
	}

	public void setNormMaxValue(String normMaxValue) {
		this.normMaxValue = convertNullToEmptyString(normMaxValue);
	}

	public String getNormMaxValue() {
		return normMaxValue;
	}



	public String getDescriptionOverall() {
		return descriptionOverall;
	}

	public void setDescriptionOverall(String descriptionOverall) {
		this.descriptionOverall = convertNullToEmptyString(descriptionOverall);
	}

	public String getDescriptionLowerScore() {
		return descriptionLowerScore;
	}

	public void setDescriptionLowerScore(String descriptionLowerScore) {
		this.descriptionLowerScore = convertNullToEmptyString(descriptionLowerScore);
	}

	public String getDescriptionHigherScore() {
		return descriptionHigherScore;
	}

	public void setDescriptionHigherScore(String descriptionHigherScore) {
		this.descriptionHigherScore = convertNullToEmptyString(descriptionHigherScore);
	}



	/**
	 * Unlike most setters, this one stores null unchanged.
	 */
	public void setId(String dimensionID) {
		this.id = dimensionID;
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setScoreNonZero(String scoreNonZero) {
		this.scoreNonZero = convertNullToEmptyString(scoreNonZero);
	}
	
	public String getScoreNonZero() {
		return this.scoreNonZero;
	}
	
	/**
	 * Returns the same reference when s is non-null and "" otherwise. It does not trim, so a blank
	 * string such as "  " is kept as is.
	 */
	private String convertNullToEmptyString(String s) {
		String ret = "";
		if(s!=null) {
			ret = s;
		}
		return ret;
	}
	
	public void setNameOppositePole(String nameOppositePole) {
		this.nameOppositePole = convertNullToEmptyString(nameOppositePole);
	}
	
	/**
	 * Same in-place rewrite as getName: "Low_Pole" is stored and returned as "Low Pole" from the
	 * first read on.
	 */
	public String getNameOppositePole() {
		this.nameOppositePole = this.nameOppositePole.replace("_", " ");
		return this.nameOppositePole;
	}
	
	/**
	 * This setter and the three narrativeQuestion setters below store their argument without null
	 * conversion, so null in gives null out.
	 */
	public void setNarrativeMaxNormValue(String narrativeMaxNormValue) {
		this.narrativeMaxNormValue = narrativeMaxNormValue;
	}
	
	public String getNarrativeMaxNormValue() {
		return this.narrativeMaxNormValue;
	}
	
	public void setNarrativeQuestionDimension(String narrativeQuestionDimension) {
		this.narrativeQuestionDimension = narrativeQuestionDimension;
	}
	
	public String getNarrativeQuestionDimension() {
		return this.narrativeQuestionDimension;
	}
	
	public void setNarrativeQuestionSection(String narrativeQuestionSection) {
		this.narrativeQuestionSection = narrativeQuestionSection;
	}
	
	public String getNarrativeQuestionSection() {
		return this.narrativeQuestionSection;
	}
	
	public void setNarrativeQuestionDimensionGroup(String narrativeQuestionDimensionGroup) {
		this.narrativeQuestionDimensionGroup = narrativeQuestionDimensionGroup;
	}
	
	public String getNarrativeQuestionDimensionGroup() {
		return this.narrativeQuestionDimensionGroup;
	}
}

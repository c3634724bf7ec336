/*
 * Collects the layout and content settings for the profile diagram section: polarity, missings,
 * dimension groups, inversion, norm display, page breaks, cell sizes and visibility. The
 * constructor fills in four defaults, and every other value comes from setters that store their
 * arguments without checks. Enum fields left unset stay null and int sizes stay 0, so code that
 * reads them must handle both. Three small enums are nested here, and the others come from the
 * same package.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

public class ProfileDiagramProperties {
	
	/**
	 * A two-value choice that getPolarity reads back. Because it is nested, callers write
	 * ProfileDiagramProperties.ProfileDiagramPolarityEnum.
	 */
	public enum ProfileDiagramPolarityEnum {
		ONE, 
		TWO
	}				

	public enum ProfileDiagramInverseEnum {
		YES, 
		NO
	}				
	
	/*
	 * 'NormAccuracy'
	 */
	public enum NormAccuracyEnum {
		YES, 
		NO
	}	
	
	private ProfileDiagramPolarityEnum polarity;
	private MissingsEnum missings;
	private DimensionGroupsEnum  dimensionGroups;
	private ProfileDiagramInverseEnum inverse; 	
	private NormAccuracyEnum normAccuracy;
	private NormValueCountEnum normValueCount;	
	private TableGroupPageBreakBeforeEnum tableGroupPageBreakBeforeEnum;
	/**
	 * Like the other int sizes except rowHeight, this stays 0 until its setter is called.
	 */
	private int width;
	/*
	 * 'RowHeight'
	 */
	private int rowHeight;
	/*
	 * 'DefinitionCellWidth'
	 */
	private int definitionCellWidth;//TODO What happens if width < keyCellWidth X oppositeCellWidth?
	/*
	 * 'DefinitionOppositeCellWidth'
	 */
	private int definitionOppositeCellWidth;
	/*
	 * 'DescriptionValign'
	 */
	private ValignEnum descriptionValign;
	/*
	 * 'ReportSectionNotVisible'
	 */
	private ReportSectionUnvisibleEnum reportSectionUnvisibleEnum = ReportSectionUnvisibleEnum.FALSE;
	
	/*
	 * 'PageBreaks'
	 */
	private String pageBreakSequence;
	
	/*
	 * 'RawValueWidth'
	 */
	private int rawValueWidth;
	
	/**
	 * Sets the table-group page break to ALWAYS_EXCLUDING_FIRST, the row height to 65, the
	 * description alignment to TOP and the page-break sequence to an empty string. Those four
	 * getters return these values on a fresh object until a setter replaces them.
	 */
	public ProfileDiagramProperties () {
		
		tableGroupPageBreakBeforeEnum = TableGroupPageBreakBeforeEnum.ALWAYS_EXCLUDING_FIRST;
		rowHeight = 65;
		// Goes through the setter rather than assigning the field directly, but the setter only
		// stores the value, so the effect is the same.
		setDescriptionValign (ValignEnum.TOP);
		// Uses an empty string rather than null, so getPageBreakSequence returns a usable string
		// before any configuration is applied.
		setPageBreakSequence ("");

	}
	/*
	 * 'Polarity'
	 */
	public void setPolarity (ProfileDiagramPolarityEnum thePolarity) {

		polarity = thePolarity;		
	}
	
	public ProfileDiagramPolarityEnum getPolarity () {

		return polarity;	
	}
	/*
	 * 'Missings'
	 */
	public void setMissings (MissingsEnum theMissings) {

		missings = theMissings;		
	}

	public MissingsEnum getMissings () {

		return missings;	
	}	
	/*
	 * 'DimensionGroups'
	 */
	public void setDimensionGroups (DimensionGroupsEnum theDimensionGroups) {

		dimensionGroups = theDimensionGroups;				
	}	
	
	public DimensionGroupsEnum getDimensionGroups () {

		return dimensionGroups;	
	}
	/*
	 * 'Inverse'
	 */
	public void setInverse (ProfileDiagramInverseEnum theInverse) {

		inverse = theInverse;				
	}
	public ProfileDiagramInverseEnum getInverse () {

		return inverse;	
	}	
	/*
	 * 'Width'
	 */	
	public void setWidth (int theWidth) {

		width = theWidth;				
	}
	public int getWidth () {

		return width;	
	}	
	/*
	 * 'NormAccuracy'
	 */
	public void setNormAccuracy (NormAccuracyEnum theNormAccuracy) {

		normAccuracy = theNormAccuracy;				
	}

	public NormAccuracyEnum getNormAccuracy () {

		return normAccuracy;	
	}	
	/*
	 * 'NormValueCount'
	 */
	public void setNormValueCount (NormValueCountEnum theNormValueCount) {

		normValueCount = theNormValueCount;				
	}

	public NormValueCountEnum getNormValueCount () {

		return normValueCount;	
	}	

	
	/**
	 * Overwrites the constructor default ALWAYS_EXCLUDING_FIRST and accepts null.
	 */
	public void setTableGroupPageBreakBeforeEnum (TableGroupPageBreakBeforeEnum theTableGroupPageBreakBeforeEnum) {

		tableGroupPageBreakBeforeEnum = theTableGroupPageBreakBeforeEnum;				
	}
	
	public TableGroupPageBreakBeforeEnum getTableGroupPageBreakBeforeEnum () {

		return tableGroupPageBreakBeforeEnum;	
	}
	/*
	 * 'RowHeight'
	 */
	public void setRowHeight (int theRowHeight) {

		// No range check is made, so a zero or negative height is stored as given and replaces the
		// default of 65.
		rowHeight = theRowHeight;				
	}
	public int getRowHeight () {

		return rowHeight;	
	}	
	/*
	 * 'DefinitionCellWidth'
	 */
	public void setDefinitionCellWidth (int theDefinitionCellWidth) {

		definitionCellWidth = theDefinitionCellWidth;				
	}

	public int getDefinitionCellWidth () {

		return definitionCellWidth;	
	}	
	/*
	 * 'DefinitionOppositeCellWidth'
	 */	
	public void setDefinitionOppositeCellWidth (int theDefinitionOppositeCellWidth) {

		definitionOppositeCellWidth = theDefinitionOppositeCellWidth;				
	}
	public int getDefinitionOppositeCellWidth () {

		return definitionOppositeCellWidth;	
	}	
	/*
	 * 'DescriptionValign'
	 */	
	public void setDescriptionValign (ValignEnum theDescriptionValign) {

		descriptionValign = theDescriptionValign;			
	}

	public ValignEnum getDescriptionValign () {

		return descriptionValign;	
	}

	/*
	 * 'ReportSectionNotVisible'
	 */
	public ReportSectionUnvisibleEnum getReportSectionUnvisibleEnum() {

		return reportSectionUnvisibleEnum;
	}
	/**
	 * Null is accepted and overwrites the FALSE default.
	 */
	public void setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum theReportSectionUnvisibleEnum) {

		reportSectionUnvisibleEnum = theReportSectionUnvisibleEnum;				
	}
	
	/*
	 * 'PageBreaks'
	 */
	public void setPageBreakSequence (String thePageBreakSequence)
	{

		// Stores the sequence as raw text; this class does not parse or split it.
		pageBreakSequence = thePageBreakSequence;				
	}

	
	public String getPageBreakSequence () {

		return pageBreakSequence;	
	}

	/*
	 * 'RawValueWidth'
	 */
	public void setRawValueWidth (int theRawValueWidth) {

		// Like the other int sizes, the value is stored without a range check.
		rawValueWidth = theRawValueWidth;				
	}


	public int getRawValueWidth () {

		return rawValueWidth;	

	}
	
}

/*
 * Holds the four report colors, a primary and three secondary ones, for a dimension group. Unlike
 * DimensionColor it carries no id, so a group color is known only by its place in the list of
 * DimensionGroupColors. The colors are written as child elements in a fixed order.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order of the four color elements when XML is written.
 */
@XmlType(propOrder={"primaryColor", "firstSecondaryColor", "secondSecondaryColor", "thirdSecondaryColor"})
public class DimensionGroupColor implements Serializable {

	// Changing this value makes earlier serialized DimensionGroupColor objects fail to
	// deserialize.
	private static final long serialVersionUID = 5734132264400147834L;

	private ReportSectionColor primaryColor;
	
	private ReportSectionColor firstSecondaryColor;
	
	private ReportSectionColor secondSecondaryColor;
	
	private ReportSectionColor thirdSecondaryColor;
	
	// JAXB builds instances through this constructor and then fills them through the setters.
	public DimensionGroupColor() {
		
	}

	// Sets all four colors at once, for building instances in code rather than from XML.
	public DimensionGroupColor(ReportSectionColor primaryColor, ReportSectionColor firstSecondaryColor, ReportSectionColor secondSecondaryColor, ReportSectionColor thirdSecondaryColor) {
		this.primaryColor = primaryColor;
		this.firstSecondaryColor = firstSecondaryColor;
		this.secondSecondaryColor = secondSecondaryColor;
		this.thirdSecondaryColor = thirdSecondaryColor;
	}
	
	public ReportSectionColor getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(ReportSectionColor primaryColor) {
		this.primaryColor = primaryColor;
	}

	public ReportSectionColor getFirstSecondaryColor() {
		return firstSecondaryColor;
	}

	public void setFirstSecondaryColor(ReportSectionColor firstSecondaryColor) {
		this.firstSecondaryColor = firstSecondaryColor;
	}

	public ReportSectionColor getSecondSecondaryColor() {
		return secondSecondaryColor;
	}

	public void setSecondSecondaryColor(ReportSectionColor secondSecondaryColor) {
		this.secondSecondaryColor = secondSecondaryColor;
	}

	public ReportSectionColor getThirdSecondaryColor() {
		return thirdSecondaryColor;
	}

	public void setThirdSecondaryColor(ReportSectionColor thirdSecondaryColor) {
		this.thirdSecondaryColor = thirdSecondaryColor;
	}

}

/*
 * Holds four report colors for one dimension, a primary color and three secondary ones, with the
 * dimension's id. The id is written as an XML attribute and the colors as child elements in a
 * fixed order. Instances are collected by DimensionColors and are Serializable.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists just the four color elements; dimensionId is bound as an attribute, and
 * attributes take no part in element order.
 */
@XmlType(propOrder={"primaryColor", "firstSecondaryColor", "secondSecondaryColor", "thirdSecondaryColor"})
public class DimensionColor implements Serializable {

	// Changing this value makes earlier serialized DimensionColor objects fail to deserialize.
	private static final long serialVersionUID = 7436709195587596846L;

	private ReportSectionColor primaryColor;
	
	private ReportSectionColor firstSecondaryColor;
	
	private ReportSectionColor secondSecondaryColor;
	
	private ReportSectionColor thirdSecondaryColor;
	
	private String dimensionId;
	
	// The no-argument constructor is what JAXB uses to create instances, leaving every field null
	// until its setter runs.
	public DimensionColor() {
		
	}
	
	// This constructor leaves dimensionId null, so callers must set it separately.
	public DimensionColor(ReportSectionColor primaryColor, ReportSectionColor firstSecondaryColor, ReportSectionColor secondSecondaryColor, ReportSectionColor thirdSecondaryColor) {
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

	public void setDimensionId(String dimensionId) {
		this.dimensionId = dimensionId;
	}

	// The id is the only attribute; the colors are elements.
	@XmlAttribute
	public String getDimensionId() {
		return dimensionId;
	}	
	
}

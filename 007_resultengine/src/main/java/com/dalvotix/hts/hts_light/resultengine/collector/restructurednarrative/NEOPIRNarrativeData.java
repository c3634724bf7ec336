/*
 * Holds one row of narrative data for a single dimension, with its section and dimension-group
 * context copied into the same object. Position, value and height are strings, and the colour is a
 * DimensionColor object. It is a plain bean with no defaults and no null handling, so every field
 * stays null until its setter runs, and setters accept null. Because it implements
 * IRestructuredNarrativeData, instances can sit in the list that IRestructuredNarrativeDataSet
 * holds.
 */
package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative;

import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.DimensionColor;

public class NEOPIRNarrativeData implements IRestructuredNarrativeData {
	/**
	 * Positions are kept as text. Nothing here validates them or enforces any ordering between
	 * rows.
	 */
	private String sectionPosition;
	private String sectionTitle;
	private String sectionDescription;
	private String dimensionGroupPosition;
	private String dimensionGroupTitle;
	private String dimensionGroupResultText;
	private String dimensionMissingText;
	private String dimensionId;
	private String dimensionName;
	private String dimensionValue;
	/**
	 * The next and previous values are set separately from dimensionValue. This class does not
	 * derive one from another or link them to other instances.
	 */
	private String dimensionNextValue;
	private String dimensionPreviousValue;
	/**
	 * Heights are strings like the values. Any numeric use requires parsing by the caller.
	 */
	private String dimensionHeight;
	private String dimensionNextHeight;
	/**
	 * Held by reference. The getter returns the same object the setter received, so changes to it
	 * are seen through every holder.
	 */
	private DimensionColor dimensionColor;
	
	public String getSectionTitle() {
		return sectionTitle;
	}
	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}
	public String getSectionDescription() {
		return sectionDescription;
	}
	public void setSectionDescription(String sectionDescription) {
		this.sectionDescription = sectionDescription;
	}	
	public String getDimensionGroupTitle() {
		return dimensionGroupTitle;
	}
	public void setDimensionGroupTitle(String dimesionGroupTitle) {
		this.dimensionGroupTitle = dimesionGroupTitle;
	}
	public String getDimensionGroupResultText() {
		return dimensionGroupResultText;
	}
	public void setDimensionGroupResultText(String dimesionGroupResultText) {
		// Assigns the field without "this." because the parameter name differs from the field
		// name, so nothing is shadowed.
		dimensionGroupResultText = dimesionGroupResultText;
	}
	public String getDimensionName() {
		return dimensionName;
	}
	public void setDimensionName(String dimesionName) {
		this.dimensionName = dimesionName;
	}
	public String getDimensionValue() {
		return dimensionValue;
	}
	public void setDimensionValue(String dimesionValue) {
		this.dimensionValue = dimesionValue;
	}
	
	public void setSectionPosition(String sectionPosition) {
		this.sectionPosition = sectionPosition;
	}
	public String getSectionPosition() {
		return this.sectionPosition;
	}
	
	public void setDimensionGroupPosition(String dimensionGroupPosition) {
		this.dimensionGroupPosition = dimensionGroupPosition;
	}
	public String getDimensionGroupPosition() {
		return this.dimensionGroupPosition;
	}
	/**
	 * Stores the text as given. This class does not tie it to whether dimensionValue is set.
	 */
	public void setDimensionMissingText(String dimensionMissingText) {
		this.dimensionMissingText = dimensionMissingText;
	}
	public String getDimensionMissingText() {
		return this.dimensionMissingText;
	}
	public void setDimensionNextValue(String dimensionNextValue) {
		this.dimensionNextValue = dimensionNextValue;
	}
	public String getDimensionNextValue() {
		return this.dimensionNextValue;
	}
	public void setDimensionId(String dimensionId) {
		this.dimensionId = dimensionId;
	}
	public String getDimensionId() {
		return this.dimensionId;
	}
	/**
	 * No copy is made here. The caller and this object share the same DimensionColor instance.
	 */
	public void setDimensionColor(DimensionColor dimensionColor) {
		this.dimensionColor = dimensionColor;
	}
	public DimensionColor getDimensionColor() {
		return this.dimensionColor;
	}
	public void setDimensionHeight(String dimensionHeight) {
		this.dimensionHeight = dimensionHeight;
	}
	public String getDimensionHeight() {
		return this.dimensionHeight;
	}
	public void setDimensionNextHeight(String dimensionNextHeight) {
		this.dimensionNextHeight = dimensionNextHeight;
	}
	public String getDimensionNextHeight() {
		return this.dimensionNextHeight;
	}
	/**
	 * Plain storage with no null handling, as with every other setter in this class.
	 */
	public void setDimensionPreviousValue(String dimensionPreviousValue) {
		this.dimensionPreviousValue = dimensionPreviousValue;
	}
	public String getDimensionPreviousValue() {
		return this.dimensionPreviousValue;
	}			
}
